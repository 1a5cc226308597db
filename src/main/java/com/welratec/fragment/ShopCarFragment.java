/*
 * Shows the user's shopping cart as a pull-to-refresh list and keeps it in step with the server
 * through Volley POST requests. getShoppingCarList loads the cart, replaces shoppingcatgoodsList,
 * hands that same list to ShoppingCarGoodAdapter and then recomputes the total in dealwithDate.
 * Row actions (plus, minus, the count dialog and the confirmed delete) each send one request, and
 * on success they reload the whole cart instead of patching rows locally. A reload also runs on
 * pull-down, on the reload button and on each AddShopCarEnvent posted through EventBus. Each
 * request shows the progress dialog before it is queued, and its response or error callback
 * dismisses it.
 */
package com.welratec.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.BikeShopCarBean;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.atymall.GoodsDetailActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseFragment;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.AllpurposeBean;
import com.welratec.bean.FlowCheckOutBean;
import com.welratec.bean.ModifyShoppingCarBean;
import com.welratec.bean.ShoppingCarListBean;
import com.welratec.event.AddShopCarEnvent;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.library.swipelistview.BaseSwipeListViewListener;
import com.welratec.library.swipelistview.MaxHSwipeListView;
import com.welratec.library.swipelistview.SwipeListView;
import com.welratec.listeners.ChangePagerListener;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopCarFragment extends BaseFragment implements View.OnClickListener {
    private TextView count_dfk_mall, toBuyView;
    private RelativeLayout actionBar;
    private LinearLayout ll_shopping_emptycart_layout, ll_common_information, ll_shoppe_addview;
    /**
     * 商品信息：合计，去结算
     */
    private LinearLayout ll_count_view;
    private TextView tv_shopping_totalnumber, tv_shopping_totalmoney, tv_shopping_detel;
    private PullToRefreshListView lv_shoppingcar_show_shoppe;
    /**
     * 重新加载的按钮
     */
    private TextView reLoadData;
    private FrameLayout pageContent;
    private ShoppingCarGoodAdapter goodAdapter;
    private View contentView;
    /**
     * Running cart total. dealwithDate resets it to zero and rebuilds it on every successful load,
     * so it always reflects the last list received and never accumulates across reloads.
     */
    private double summoney = 0;
    /**
     * The list currently shown. Each successful load replaces the reference itself rather than
     * copying elements into it, and the adapter is given the same object, so rows and the total
     * come from one list.
     */
    private List<ShoppingCarListBean.DataBean.ContentBean> shoppingcatgoodsList = new ArrayList<>();
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    return;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_mall_shopcar, container, false);
        initViews();
        initView();
        return contentView;
    }

    /**
     * Sets up the title bar through the BaseFragment helpers: padding for a transparent status
     * bar, and a title with a back handler.
     */
    private void initViews() {
        actionBar = (RelativeLayout) contentView.findViewById(R.id.rl_common_title);
        setActionBarPaddingForTransParentStatusBar(actionBar);
        setTitleWithBack(actionBar, "购物车", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setPagerListener(ChangePagerListener pagerListener) {
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds every view the fragment uses, attaches the row adapter, and wires the delete button,
     * the reload button, the empty-cart button and pull-down refresh. It ends by requesting the
     * cart, so all of these views must be found before that call.
     */
    private void initView() {
        reLoadData = (TextView) contentView.findViewById(R.id.tv_reload_data);
        pageContent = (FrameLayout) contentView.findViewById(R.id.fl_page_content);
        lv_shoppingcar_show_shoppe = (PullToRefreshListView) contentView.findViewById(R.id.lv_shoppingcar_show_shoppe);
        tv_shopping_totalmoney = (TextView) contentView.findViewById(R.id.tv_shopping_totalmoney);
        ll_common_information = (LinearLayout) contentView.findViewById(R.id.ll_common_information);
        ll_shopping_emptycart_layout = (LinearLayout) contentView.findViewById(R.id.ll_shopping_emptycart_layout);
        ll_shoppe_addview = (LinearLayout) contentView.findViewById(R.id.ll_shoppe_addview);
        tv_shopping_totalnumber = (TextView) contentView.findViewById(R.id.tv_shopping_totalnumber);
        tv_shopping_detel = (TextView) contentView.findViewById(R.id.tv_shopping_detel);
        ll_count_view = (LinearLayout) contentView.findViewById(R.id.ll_count_view);
        toBuyView = (TextView) contentView.findViewById(R.id.tv_shopping_emptycart_buy);
        // The adapter starts with no list. Its getGoodList lazily creates an empty one, so the
        // list shows zero rows until the first successful response arrives.
        goodAdapter = new ShoppingCarGoodAdapter(getActivity());
        lv_shoppingcar_show_shoppe.setAdapter(goodAdapter);
        tv_shopping_totalnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        toBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_shopping_detel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The delete text sends the cart-delete request directly, with no confirmation
               // dialog in between.
               getDetelShopCar();
            }
        });
        // This information block stays hidden for the life of the fragment; nothing in this class
        // shows it again.
        ll_common_information.setVisibility(View.GONE);
        // A View holds a single click listener, so this call replaces the listener set on
        // toBuyView just above. Taps therefore reach the tv_shopping_emptycart_buy case in
        // onClick.
        toBuyView.setOnClickListener(this);
        reLoadData.setOnClickListener(this);
        // PULL_FROM_START enables only the pull-down gesture, so only onPullDownToRefresh is ever
        // invoked. It simply reloads the cart.
        lv_shoppingcar_show_shoppe.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_shoppingcar_show_shoppe.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getShoppingCarList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        getShoppingCarList();
    }

    /**
     * Rebuilds summoney by multiplying each row's sale price by its quantity and adding the
     * products. For example, rows priced "12.5" x "2" and "3" x "1" give 25.0 + 3.0 = 28.0.
     * Double.valueOf throws NumberFormatException on text that is not numeric. The caller invokes
     * this inside its try block, so such an exception is only printed and the total label keeps
     * its old value.
     */
    private void dealwithDate() {
        summoney = 0;
        int count = 0;
        List<ShoppingCarListBean.DataBean.ContentBean> goodList = shoppingcatgoodsList;
        for (int j = 0; j < goodList.size(); j++) {
            summoney += Double.valueOf(goodList.get(j).getSalePrice()) * Double.valueOf(goodList.get(j).getQuantity());
            count += parseInt(goodList.get(j).getQuantity(), 1);

        }
        // The pattern "##0.00" always prints exactly two decimals, at least one integer digit and
        // no grouping separator. So 28.0 becomes "28.00", 0.5 becomes "0.50" and 1234.5 becomes
        // "1234.50". The label then reads "￥28.00".
        NumberFormat nf = new DecimalFormat("##0.00");
        String value = nf.format(summoney);
        tv_shopping_totalmoney.setText("￥" + value);
        String s = "(" + count + ")";
        int length1 = getResources().getString(R.string.mall_shoppingcar).length();
    }

    /**
     * Loads the cart and sets which panel is visible. On a response it first assumes a non-empty
     * cart by showing the list and the total bar. It then branches on ret: 200 replaces the data,
     * NO_RESULT_FOUND switches to the empty-cart layout, and any other code shows the server
     * message. A network error hides the page and shows the reload button instead.
     */
    private void getShoppingCarList() {
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "http://api.shop.example:38700/pss/order/getshoppingcart",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String respose) {
                        super.onResponse(respose);
                        // Both callbacks call onRefreshComplete, so the pull header collapses
                        // whether the request succeeds or fails.
                        lv_shoppingcar_show_shoppe.onRefreshComplete();
                        // Re-shows the page after an earlier network error, which hid it in favour
                        // of the reload button.
                        if (!pageContent.isShown()) {
                            pageContent.setVisibility(View.VISIBLE);
                        }
                        ll_shoppe_addview.setVisibility(View.VISIBLE);
                        ll_shopping_emptycart_layout.setVisibility(View.GONE);
                        ll_count_view.setVisibility(View.VISIBLE);
                        // Dismissed before parsing, so a parse failure below cannot leave the
                        // progress dialog on screen.
                        dismissProgressDialog();
                        try {
                            ShoppingCarListBean listBean = new Gson().fromJson(respose, ShoppingCarListBean.class);
                            if (listBean.getRet() == 200) {
                                // clear() empties the old list object, which the adapter still
                                // holds. The field then points at the server's list, and
                                // setGoodList gives the adapter that same new reference.
                                shoppingcatgoodsList.clear();
                                shoppingcatgoodsList = listBean.getData().getContent();
                                goodAdapter.setGoodList(shoppingcatgoodsList);
                                goodAdapter.notifyDataSetChanged();
                                // Runs after the list is swapped so the total is computed from the
                                // same rows the adapter shows.
                                dealwithDate();
                            } else if (listBean.getRet() == ResponseCode.NO_RESULT_FOUND) {
                                ll_shopping_emptycart_layout.setVisibility(View.VISIBLE);
                                ll_shoppe_addview.setVisibility(View.GONE);
                                ll_count_view.setVisibility(View.GONE);
                            } else {
                                // A null server message is shown as an empty toast rather than
                                // passed on as null.
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), listBean.getMsg() == null ? "" : listBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new BaseErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                lv_shoppingcar_show_shoppe.onRefreshComplete();
                dismissProgressDialog();
                // The reload button replaces the page content. Its case in onClick hides the
                // button again and calls this method.
                reLoadData.setVisibility(View.VISIBLE);
                pageContent.setVisibility(View.GONE);
                super.onErrorResponse(error);
            }
        }, this) {

            // Sends only the parameters that BaseStringRequest supplies, and logs them.
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = super.getParams();
                LogUtils.i("params is " + params.toString());
                return params;
            }
        };
        if (this != null && !getActivity().isFinishing()) {
        }
        // Shown here and dismissed in whichever callback fires. Callers such as modifyGoodNum rely
        // on this to close the dialog after their own reload.
        showProgressDialog();
        VolleyUtil.getQueue(getActivity()).add(baseStringRequest);
    }
    //删除商品

    private void getDetelShopCar() {
        // Sends the cart-delete request with productid set to "0". On ret 200 it shows the server
        // message and reloads the cart; on any other code it only shows the message. Parse errors
        // are only printed.
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "http://api.shop.example:38700/pss/order/delshoppingcart",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String respose) {
                        super.onResponse(respose);
                        dismissProgressDialog();
                        try {
                            BikeShopCarBean bikeShopCarBean = new Gson().fromJson(respose, BikeShopCarBean.class);
                            if (bikeShopCarBean.getRet() == 200) {
                                ToastUtil.showToast(bikeShopCarBean.getMsg());
                                getShoppingCarList();
                            } else {
                                ToastUtil.showToast(bikeShopCarBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new BaseErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                super.onErrorResponse(error);
            }
        }, null) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = super.getParams();
                // The fixed value "0" is the only product id this request ever sends.
                params.put("productid", "0");
                LogUtils.i("params is " + params.toString());
                return params;
            }
        };
        if (getActivity() != null && !getActivity().isFinishing()) {
        }
        // Tags the request with this fragment. RequestQueue.cancelAll(Object) can match requests
        // by this tag.
        baseStringRequest.setTag(this);
        dismissProgressDialog();

        VolleyUtil.getQueue(getActivity()).add(baseStringRequest);
    }

    /**
     * Sends the new quantity num for the cart row id. On ret 200 it calls getShoppingCarList,
     * which shows the progress dialog again and dismisses it in its own callbacks, so the
     * indicator covers both the change and the reload. On any other outcome, including a parse
     * error or a network error, the dialog is dismissed here instead.
     */
    private void modifyGoodNum(final String id, final String num) {
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "http://api.shop.example:38700/pss/order/changecartnum",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String respose) {
                        super.onResponse(respose);
                        try {
                            ModifyShoppingCarBean bean = new Gson().fromJson(respose, ModifyShoppingCarBean.class);
                            if (bean.getRet() == 200) {
                                // The row is reloaded rather than edited locally, so the displayed
                                // quantity and the total always come from the server's answer.
                                getShoppingCarList();
                            } else {
                                ToastUtil.showToast(getActivity(), bean.getMsg());
                                dismissProgressDialog();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            // A malformed response produces the generic data_error toast instead
                            // of a server message.
                            ToastUtil.showToast(getActivity(), getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgressDialog();
            }
        }, ShopCarFragment.this) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = super.getParams();
                // Both values are captured as final parameters because getParams runs later, when
                // Volley builds the request body.
                params.put("productid", id);
                params.put("quantity", num);
                return params;
            }
        };
        showProgressDialog();
        VolleyUtil.getQueue(getActivity()).add(baseStringRequest);
    }

    /**
     * Opens an editable quantity dialog for row rec_id, prefilled with countNum. The plus and
     * minus icons only change the text in the field. Only confirm sends anything, and it passes
     * the typed text to modifyGoodNum, which reloads the cart on success.
     */
    private void showModifyCountDialog(final String rec_id, int countNum) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_shoppingcar_goodcount, null);
        dialog.setContentView(dialogView);
        dialog.show();

        final EditText countET = (EditText) dialogView.findViewById(R.id.et_dialog_count);
        TextView confirmTV = (TextView) dialogView.findViewById(R.id.tv_tips_dialog_confirm);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.tv_tips_dialog_cancel);
        ImageView addIV = (ImageView) dialogView.findViewById(R.id.iv_dialog_count_add);
        ImageView minusIV = (ImageView) dialogView.findViewById(R.id.iv_dialog_count_minus);
        countET.setText(String.valueOf(countNum));
        // Places the cursor after the last digit so typing extends the current number instead of
        // inserting before it.
        countET.setSelection(String.valueOf(countNum).length());

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that parseInt turns into 0 or less is rejected with a toast, and the dialog
                // stays open. Otherwise the dialog closes at once, and modifyGoodNum reports any
                // server failure.
                if (parseInt(countET.getText().toString(), 0) > 0) {
                    modifyGoodNum(rec_id, countET.getText().toString());
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(getActivity(), "商品数量必须大于0");
                }
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Adds one to the parsed value. For example, "4" becomes "5", and the cursor moves
                // to the end again.
                if (parseInt(countET.getText().toString(), 0) >= 0) {
                    int num = parseInt(countET.getText().toString(), 0) + 1;
                    countET.setText(String.valueOf(num));
                    countET.setSelection(String.valueOf(num).length());
                }
            }
        });
        minusIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts one only while the value is above 1. So "2" becomes "1", and pressing
                // minus again leaves "1" as it is.
                if (parseInt(countET.getText().toString(), 0) > 1) {
                    int count = parseInt(countET.getText().toString(), 0) - 1;
                    countET.setText(String.valueOf(count));
                    countET.setSelection(String.valueOf(count).length());
                }
            }
        });
    }

    private void commit2BuyGoods() {
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "http://mall.example/order/createorder",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String respose) {
                        super.onResponse(respose);
                        dismissProgressDialog();
                        try {
                            FlowCheckOutBean flowCheckOutBean = new Gson().fromJson(respose, FlowCheckOutBean.class);
                            if (flowCheckOutBean.getRet() != 200) {
                                ToastUtil.showToast(getActivity(), flowCheckOutBean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(getActivity(), getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissProgressDialog();
            }
        }, getActivity()) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("service", "Flow.checkout");

                LogUtils.i("Flow.checkout params is " + params.toString());
                String sign = UtilFunction.getInstance().calParamsMD5(params);
                params.put("token", sign);
                return params;
            }
        };

        showProgressDialog();
        VolleyUtil.getQueue(getActivity()).add(baseStringRequest);
    }

    @Override
    public void onClick(View v) {
        // Built up front, but only the empty-cart case uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_reload_data:
                // The button is hidden before the request. A failed request makes it visible again
                // through the error listener.
                reLoadData.setVisibility(View.GONE);
                getShoppingCarList();
                break;
            case R.id.tv_shopping_emptycart_buy:
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
                // and delivers this intent to it. The "position" extra is set to 2.
                intent.setClass(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", 2);
                startActivity(intent);

                break;
            default:
                break;

        }
    }

    /**
     * Runs on the main thread because it touches views through getShoppingCarList. Each posted
     * AddShopCarEnvent reloads the cart, so items added elsewhere appear here. EventBus delivers
     * only to registered subscribers, and onDestroy removes this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddShopCar(AddShopCarEnvent event) {
        getShoppingCarList();
    }

    /**
     * Asks the server to drop the cart item item_id. On ret 200 it shows the returned content text
     * and reloads the cart, and that reload then dismisses the progress dialog. Any other code, a
     * parse error or a network error dismisses the dialog here.
     */
    private void delectSHoppingList(String item_id, final int position) {
        LogUtils.i("page is -------------" + item_id);
        BaseStringRequest baseStringRequest = new BaseStringRequest(Request.Method.POST, "https://devapi.mall.example/Public/task3/",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String respose) {
                        super.onResponse(respose);
                        LogUtils.e("response" + respose);

                        try {
                            AllpurposeBean bean = new Gson().fromJson(respose, AllpurposeBean.class);
                            if (bean.getRet() == 200) {
                                ToastUtil.showToast(getActivity(), bean.getData().getContent());
                                getShoppingCarList();
                            } else {
                                dismissProgressDialog();
                                ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                            }
                        } catch (Exception e) {
                            dismissProgressDialog();
                            e.printStackTrace();

                        }
                    }
                }, new BaseErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                super.onErrorResponse(error);
            }
        }, null) {

            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> params = super.getParams();
                // The service name and item id go into params before the signature is computed, so
                // both are covered by it. Anything put after calParamsMD5 would not be.
                params.put("service", "Flow.drop_goods");
                params.put("parameter", item_id);
                String sign = UtilFunction.getInstance().calParamsMD5(params);
                // The signature is stored under "token", and it is added last so that it is not
                // part of its own input.
                params.put("token", sign);
                LogUtils.i("params is " + params.toString());
                return params;
            }
        };
        if (this != null && !getActivity().isFinishing()) {
        }
        // Shown before the request is queued. The success path leaves it open for
        // getShoppingCarList to dismiss.
        showProgressDialog();
        baseStringRequest.setTag(this);
        VolleyUtil.getQueue(getActivity()).add(baseStringRequest);
    }

    //弹框
    private void createDialogForeIsDelete(String title_msg, String content_msg, android.content.DialogInterface.OnClickListener posListener, android.content.DialogInterface.OnClickListener negListener) {
        // Builds and shows a white-title confirmation dialog. Both row delete triggers in
        // ShoppingCarGoodAdapter use it, passing the confirm and cancel actions as posListener and
        // negListener.
        final IAlertDialog iAlertDialog = new IAlertDialog(getActivity(), IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
        iAlertDialog.setTitle(title_msg);
        iAlertDialog.setMessage(content_msg);
        iAlertDialog.setPositiveOnClickListener(posListener);
        iAlertDialog.setNegativeOnClickListener(negListener);
        iAlertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment from EventBus once it is destroyed, so no more AddShopCarEnvent
        // reloads reach it.
        EventBus.getDefault().unregister(this);

    }

    private class ShoppingCarSupplierAdapter extends BaseAdapter {
        private Context context;
        private List<ShoppingCarListBean.DataBean.ContentBean> suppliers;

        public ShoppingCarSupplierAdapter(Context context) {
            this.context = context;
        }

        public List<ShoppingCarListBean.DataBean.ContentBean> getSuppliers() {
            if (null == suppliers) {
                suppliers = new ArrayList<>();
            }
            return suppliers;
        }

        public void setSuppliers(List<ShoppingCarListBean.DataBean.ContentBean> suppliers) {
            this.suppliers = suppliers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return getSuppliers().size();
        }

        @Override
        public Object getItem(int i) {
            return getSuppliers().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            View layout = LayoutInflater.from(context).inflate(R.layout.activity_shopping_car_item, null, false);
            ImageView ivShopImage = (ImageView) layout.findViewById(R.id.iv_item_car_shop_image);
            TextView tvShopper = (TextView) layout.findViewById(R.id.tv_shopping_shopper);
            final MaxHSwipeListView goodListView = (MaxHSwipeListView) layout.findViewById(R.id.mhslv_shoppingcar_goodlist);
            goodListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.maxxx_margin));
            goodListView.setTag(position);
            goodListView.setSwipeCloseAllItemsWhenMoveList(true);
            goodListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
                @Override
                public void onClickFrontView(int position) {
                    super.onClickFrontView(position);
                    goodListView.closeOpenedItems();
                }

                @Override
                public void onStartOpen(int position, int action, boolean right) {
                    goodListView.closeOpenedItems();
                    super.onStartOpen(position, action, right);
                }

                @Override
                public void onClickBackView(int position) {
                    super.onClickBackView(position);
                    goodListView.closeOpenedItems();
                }
            });

            return layout;
        }
    }

    /**
     * Renders one row per cart item. Every row action reads the item's id and quantity, then calls
     * back into the fragment's request methods. Because each of those reloads the cart and calls
     * setGoodList, the rows are rebuilt from the server's data after every change.
     */
    public class ShoppingCarGoodAdapter extends BaseAdapter {
        private Context context;
        private List<ShoppingCarListBean.DataBean.ContentBean> goodList;

        public ShoppingCarGoodAdapter(Context context) {
            this.context = context;
        }

        /**
         * Creates an empty list on first access, so getCount returns 0 instead of throwing before
         * setGoodList is ever called.
         */
        public List<ShoppingCarListBean.DataBean.ContentBean> getGoodList() {
            if (null == goodList) {
                goodList = new ArrayList<>();
            }
            return goodList;
        }

        /**
         * Keeps the caller's list reference as it is, without copying, and refreshes the rows.
         * Later changes made through that reference show up on the next notify.
         */
        public void setGoodList(List<ShoppingCarListBean.DataBean.ContentBean> goodList) {
            this.goodList = goodList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return getGoodList().size();
        }

        @Override
        public Object getItem(int i) {
            return getGoodList().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            LogUtils.i("adapter data size is " + getCount());
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            final ShoppingCarListBean.DataBean.ContentBean bean = getGoodList().get(position);
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mall_shopping_car_goods, null, false);
                holder = new ViewHolder();
                holder.ll_shopcar_good_frontview = (LinearLayout) view.findViewById(R.id.ll_shopcar_good_frontview);

                holder.tv_shopping_name = (TextView) view.findViewById(R.id.tv_shopping_name);
                holder.img_shopping_pic = (ImageView) view.findViewById(R.id.img_shopping_pic);
                holder.tv_shopping_rebate = (TextView) view.findViewById(R.id.tv_shopping_rebate);

                holder.tv_shopping_nowprice = (TextView) view.findViewById(R.id.tv_shopping_nowprice);
                holder.tv_shopping_oldprice = (TextView) view.findViewById(R.id.tv_shopping_oldprice);
                holder.tv_shopping_number = (TextView) view.findViewById(R.id.tv_shopping_number);

                holder.tv_shopping_oldprice_delect = (TextView) view.findViewById(R.id.tv_shopping_oldprice_delect);
                holder.addView = (ImageView) view.findViewById(R.id.iv_common_add);
                holder.minusView = (ImageView) view.findViewById(R.id.iv_common_minus);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            // resetViewBeforeLoading clears the previous item's picture from a recycled row while
            // the new one loads. RGB_565 uses 2 bytes per pixel instead of the 4 used by
            // ARGB_8888. Images are cached both in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image).resetViewBeforeLoading(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).build();
            ImageLoader.getInstance().displayImage(bean.getPicPath(), holder.img_shopping_pic, options);
            holder.tv_shopping_name.setText(bean.getMainTitle());
            // The rebate view shows the item's color, the "oldprice" view shows the sale price,
            // and the "nowprice" view shows the sales volume, as labelled text.
            holder.tv_shopping_rebate.setText(bean.getColor());
            holder.tv_shopping_oldprice.setText("￥" + bean.getSalePrice());

            holder.tv_shopping_nowprice.setText("销售数量:" + bean.getSalesVolume());
            // A long press on the row's front view and a tap on the delete text both open the same
            // confirmation. Confirming passes this item's id to delectSHoppingList, and cancelling
            // just dismisses the dialog.
            holder.ll_shopcar_good_frontview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createDialogForeIsDelete(getString(R.string.promot), getString(R.string.is_delete_commodity), new android.content.DialogInterface.OnClickListener() {//点击确认删除
                        @Override
                        public void onClick(android.content.DialogInterface dialogInterface, int i) {
                            delectSHoppingList(bean.getId(), position);
                        }
                    }, new android.content.DialogInterface.OnClickListener() {//点击取消删除
                        @Override
                        public void onClick(android.content.DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    // Returning true consumes the long press, so no ordinary click is also
                    // delivered to the front view.
                    return true;

                }
            });
            holder.tv_shopping_oldprice_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createDialogForeIsDelete(getString(R.string.promot), getString(R.string.is_delete_commodity), new android.content.DialogInterface.OnClickListener() {//点击确认删除
                        @Override
                        public void onClick(android.content.DialogInterface dialogInterface, int i) {
                            delectSHoppingList(bean.getId(), position);
                        }
                    }, new android.content.DialogInterface.OnClickListener() {//点击取消删除
                        @Override
                        public void onClick(android.content.DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
            });
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the quantity from the list when tapped, not when bound, and sends one
                    // more. For example, "2" sends "3". The number on screen changes only after
                    // modifyGoodNum's reload.
                    int num = parseInt(getGoodList().get(position).getQuantity(), 0);
                    num = num + 1;
                    modifyGoodNum(getGoodList().get(position).getId(), String.valueOf(num));

                }
            });
            holder.minusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int num = parseInt(getGoodList().get(position).getQuantity(), 0);
                    // Decrements only above 1, so a quantity of 1 stays at 1. Removing the item
                    // goes through the delete confirmation instead.
                    if (num > 1) {
                        modifyGoodNum(getGoodList().get(position).getId(), String.valueOf(num - 1));
                    }
                }
            });
            holder.tv_shopping_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the quantity dialog with the row's id and its current parsed quantity.
                    showModifyCountDialog(getGoodList().get(position).getId(), parseInt(getGoodList().get(position).getQuantity(), 0));
                }
            });
            // One listener serves both the image and the title. It opens GoodsDetailActivity with
            // the row's id under "id", passing "" as parseString's second argument.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("id", parseString(getGoodList().get(position).getId(), ""));
                    startActivity(intent);
                }
            };
            holder.img_shopping_pic.setOnClickListener(clickListener);
            holder.tv_shopping_name.setOnClickListener(clickListener);
            // The quantity text comes from the bean bound for this position, so a recycled row
            // never keeps the previous item's count.
            holder.tv_shopping_number.setText(bean.getQuantity());
            // Horizontal padding is applied on every bind with the same dimen for left and right,
            // and the vertical padding is 0.
            view.setPadding((int) context.getResources().getDimension(R.dimen.view_normal_margin), 0, (int) context.getResources().getDimension(R.dimen.view_normal_margin), 0);
            return view;
        }

        /**
         * Holds the row's child views, looked up once when the row is inflated and stored as the
         * row's tag for later reuse.
         */
        private class ViewHolder {
            public ImageView img_shopping_pic;
            public TextView tv_shopping_name;
            public TextView tv_shopping_rebate;
            public TextView tv_shopping_nowprice;
            public TextView tv_shopping_oldprice;
            public TextView tv_shopping_number;
            public TextView tv_shopping_oldprice_delect;
            public ImageView addView;
            public ImageView minusView;
            private LinearLayout ll_shopcar_good_frontview;
        }
    }
}
