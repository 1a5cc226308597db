/*
 * Shows a home screen with a list and a grid of institution entries, each drawn from a picture URL
 * and a name, and adds padding under the status bar for the title views. `onCreateView` inflates
 * the layout, then `initViews` fills two shared lists and binds each to its own
 * `InstitutionAdapter`, and `initSearch` sets up the search row. Tapping an entry's picture opens
 * `HelloListActivity` with the entry's name and its 1-based position. `getHomeGoods` posts a
 * recommended-products request through Volley. `SignHandler` turns message codes into a delayed
 * update of the global `BaseApplication.isNeedGesture` flag.
 */
package com.welratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welratec.BikeBean.BikeMainBean;
import com.welratec.R;
import com.welratec.atyrenshe.HelloListActivity;
import com.welratec.base.BaseApplication;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseFragment;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.AllpurposeTestBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainNewFragment extends BaseFragment implements OnClickListener {

    private View contentView;
    private LinearLayout ll_common_information, ll_common_search;
    private RelativeLayout common_title, actionBar;


    /**
     * `initViews` divides the screen width by this value: a 1080 px wide screen gives 540.
     */
    private static final float VIEW_PAGER_SCALE = 2f;
    private ListView lv_show;
    private GridView gridView;
    private InstitutionAdapter listAdapter,gridAdapter;
    /**
     * Created in `initViews`. It holds the fragment only through a weak reference, so queued
     * messages do not keep the fragment alive.
     */
    private SignHandler signHandler;

    /**
     * On KitKat and later, with a non-null view, sets the view's top padding to the status bar
     * height. It starts from `R.dimen.actionbar_padding` and replaces that with the system value
     * when reflection yields a positive resource id. Any caught reflection failure is printed and
     * the default height is kept.
     */
    private void setActionBarMargin(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            int statusBarHeight = getResources().getDimensionPixelOffset(
                    R.dimen.actionbar_padding);
            try {
                // read the system status bar height through the internal resource class
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field holds a resource id, read here by parsing its string form.
                int x = Integer.parseInt(field.get(obj).toString());
                if (x > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(x);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (Fragment.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            }
            // This call also sets left, right and bottom padding to zero, replacing any padding
            // from the layout.
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view itself.
        contentView = inflater.inflate(R.layout.fragment_mall_new_a, container,false);
        // Both init methods look up views in `contentView`, so the inflate above must run first.
        initViews();
        initSearch();
        return contentView;
    }

    private void initViews() {
        ll_common_information = (LinearLayout) contentView.findViewById(R.id.ll_common_information);
        common_title = (RelativeLayout) contentView.findViewById(R.id.common_title);
        ll_common_search = (LinearLayout) contentView.findViewById(R.id.ll_common_search);
        actionBar = (RelativeLayout) contentView.findViewById(R.id.rl_common_title);
        lv_show = (ListView) contentView.findViewById(R.id.lv_show);
        gridView = (GridView) contentView.findViewById(R.id.gv_bit);
       // The two adapters are separate instances, so each keeps its own data list and image
       // options.
       listAdapter = new InstitutionAdapter(getActivity());
       gridAdapter = new InstitutionAdapter(getActivity());

        // The order of adds is the adapter position, which becomes the "type" extra. The first
        // grid entry is position 0, so it sends type "1"; the grid ends up with seven entries.
        gridItems.add(new AllpurposeTestBean.Data.Info("http://pic.qiantucdn.com/58pic/26/01/75/25J58PICEsb_1024.jpg","卫生室"));
        gridItems.add(new AllpurposeTestBean.Data.Info("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2755124305,39518117&fm=27&gp=0.jpg","服务站"));
        gridItems.add(new AllpurposeTestBean.Data.Info("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1510164039317&di=db5b98f77b2a64a5188618c658622b9c&imgtype=0&src=http%3A%2F%2Fa1266.phobos.apple.com%2Fus%2Fr30%2FPurple5%2Fv4%2F44%2F62%2F3e%2F44623e80-e319-eed5-f823-9155c41f7e73%2Fpr_source.jpg%3FdownloadKey%3D1428880484_9ebe5505b485160956cb00d62b434b0d","连锁药店"));
        gridItems.add(new AllpurposeTestBean.Data.Info("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1510164079702&di=7e06093246565198fb1d3ff4914822ab&imgtype=0&src=http%3A%2F%2Fpic.qiantucdn.com%2F58pic%2F12%2F61%2F32%2F76U58PICpTS.jpg","单体药店"));

        // This is the only entry added to listItems, which feeds the list view. Every other entry goes
        // to gridItems, which feeds the grid. Its null picture URL makes the adapter hide the image and
        // color the name red.
        listItems.add(new AllpurposeTestBean.Data.Info(null,"医保定点"));
        gridItems.add(new AllpurposeTestBean.Data.Info("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1510164110054&di=245e153d416cebfb200b027f759709ca&imgtype=0&src=http%3A%2F%2Fpic20.photophoto.cn%2F20110903%2F0007020125291506_b.jpg","公立医院"));
        gridItems.add(new AllpurposeTestBean.Data.Info("http://8.pic.pc6.com/up/2016-3/2016310161720320.png","私立医院"));
        gridItems.add(new AllpurposeTestBean.Data.Info("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1510164214791&di=68f67cef03bf4e7f1292e46e90ba150d&imgtype=0&src=http%3A%2F%2Fimg1.cache.netease.com%2Fcatchpic%2F6%2F65%2F65C12A6A3DB5F821A3FE4B93744F7588.jpg","诊所"));

        // setDataList keeps the list reference and calls notifyDataSetChanged. Later edits to listItems
        // or gridItems show up after the next notify.
        lv_show.setAdapter(listAdapter);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setDataList(gridItems);
        listAdapter.setDataList(listItems);

        DisplayMetrics dm = UtilFunction.getInstance().getContext().getResources().getDisplayMetrics();
        // The cast truncates, so a 1081 px width also gives 540.
        int width = (int)(dm.widthPixels / VIEW_PAGER_SCALE);

        // A `Handler` built with no `Looper` binds to the calling thread's looper. Here that is
        // the thread running `onCreateView`.
        signHandler = new SignHandler(this);
        // This call, from `BaseFragment`, handles `actionBar` (`rl_common_title`).
        // `setActionBarMargin` below pads `common_title`.
        setActionBarPaddingForTransParentStatusBar(actionBar);
        ll_common_information.setVisibility(View.VISIBLE);
        ll_common_search.setVisibility(View.VISIBLE);
        setActionBarMargin(common_title);


        ll_common_information.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Delegates to `getHomeGoods`, which also shows the progress dialog.
     */
    private void getDataFromServer(){
        getHomeGoods();
    }

    private EditText mEtSearch = null;
    private TextView mSearchTextView;
    private Button mBtnClearSearchText = null;

    /**
     * Leaves the search row as a text view only: the edit field and the clear button are hidden.
     */
    private void initSearch() {

        mEtSearch = (EditText) contentView.findViewById(R.id.et_search);
        mSearchTextView = (TextView) contentView.findViewById(R.id.tv_search);
        mBtnClearSearchText = (Button) contentView.findViewById(R.id.btn_clear_search_text);
        mEtSearch.setVisibility(View.GONE);
        mSearchTextView.setVisibility(View.VISIBLE);
        mBtnClearSearchText.setVisibility(View.GONE);
        mSearchTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    /**
     * Builds a POST request whose success and error listeners both stop load-more and dismiss the
     * progress dialog. Success parses the body with Gson into `BikeMainBean`. Any exception during
     * parsing or field access is caught and printed.
     */
    private void getHomeGoods() {
        BaseStringRequest request = new BaseStringRequest(Request
                .Method.POST, "http://service.example:38700/pss/product/recommendedproducts",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        stopLoaddingMore();
                        dismissProgressDialog();
                        try {
                            Gson gson = new Gson();
                            BikeMainBean recommandProducts =
                                    gson.fromJson(response, BikeMainBean.class);
                            // A `ret` of 200 marks success. Any other code shows the server's
                            // `msg` as a toast.
                            if (recommandProducts.getRet() == 200) {
                                if (recommandProducts.getData().getContent() != null
                                        && recommandProducts.getData().getContent().size() > 0) {
                                }
                            } else {
                                ToastUtil.showToast(recommandProducts.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopLoaddingMore();
                dismissProgressDialog();
                // The dialog is dismissed before the base error handling runs.
                super.onErrorResponse(volleyError);
            }
        }, null) {

            @Override
            protected Map<String, String> getParams() throws
                    AuthFailureError {
                // Sends the parameters from `BaseStringRequest` unchanged and logs them first.
                Map<String, String> map = super.getParams();
                LogUtils.i("params is " + map.toString());
                return map;
            }

        };
        if (getActivity() != null && !getActivity().isFinishing()) {
        }
        // Tagging with the fragment lets the queue cancel this request through `cancelAll(tag)`.
        request.setTag(this);
        // The dialog is shown before enqueueing, so either listener can dismiss it when the
        // request finishes.
        showProgressDialog();
        // `getActivity()` must be non-null here, which holds only while the fragment is attached.
        VolleyUtil.getQueue(getActivity()).add
                (request);
    }




    private void stopLoaddingMore() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // `onPageStart` and `onPageEnd` must use the same page name for the analytics page time to
        // pair up.
        MobclickAgent.onPageStart("ShopHomePage");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShopHomePage");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

        }
    }





    /**
     * Static, so it holds no fragment reference; it uses the context passed in for inflating,
     * colors and starting activities.
     */
    private static class InstitutionAdapter extends BaseAdapter{
        private Context context;
        private List<AllpurposeTestBean.Data.Info> dataList;
        /**
         * Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
         * pixel instead of 4. Placeholders cover empty URIs, loading and failure.
         */
        private DisplayImageOptions options;
        public InstitutionAdapter(Context context) {
            this.context = context;
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(
                            R.drawable.square_default_loaderror_image)// 设置图片加载/解码过程中错误时候显示的图片
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build();
        }

        /**
         * Lazily replaces a null list with an empty one, so `getCount` returns 0 before
         * `setDataList` or after it is given null.
         */
        public List<AllpurposeTestBean.Data.Info> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        /**
         * Keeps the caller's list itself, so later edits by the caller appear on the next notify.
         */
        public void setDataList(List<AllpurposeTestBean.Data.Info> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return getDataList().size();
        }

        @Override
        public Object getItem(int position) {
            return getDataList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, so every branch below must reset whatever the
            // previous item changed.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_service_complaint_detail, null, false);
            }
            ImageView iv_heading_pic = (ImageView) convertView.findViewById(R.id.iv_heading_pic);
            TextView iv_name = (TextView) convertView.findViewById(R.id.iv_name);
            try {
                // Both branches set visibility and text color. Setting them in both cases clears
                // the look left by a recycled row, such as a red name from a null-URL entry.
                if (getDataList().get(position).getPicUrl()!=null){
                    ImageLoader.getInstance().displayImage(getDataList().get(position).getPicUrl(), iv_heading_pic, options);
                    iv_heading_pic.setVisibility(View.VISIBLE);
                    iv_name.setTextColor(context.getResources().getColor(R.color.text_dnormal));
                }else{
                    iv_heading_pic.setVisibility(View.GONE);
                    iv_name.setTextColor(context.getResources().getColor(R.color.red));
                }
                // The listener captures this row's position. Tapping sends the entry name as
                // "title" and position+1 as "type": position 2 sends "3".
                iv_heading_pic.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The target class is resolved with the application context, but
                        // `startActivity` runs on the adapter's own context.
                        intent.setClass(context.getApplicationContext(), HelloListActivity.class);
                        intent.putExtra("title",dataList.get(position).getName());
                        intent.putExtra("type",String.valueOf(position+1));
                        context.startActivity(intent);
                    }
                });
                iv_name.setText(getDataList().get(position).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }




    /**
     * These lists belong to the fragment instance, not its view. Each `initViews` call appends to
     * them.
     */
    private List<AllpurposeTestBean.Data.Info> listItems= new ArrayList<>();
    private List<AllpurposeTestBean.Data.Info> gridItems = new ArrayList<>();


    /**
     * Static with a `WeakReference`, so pending delayed messages do not hold the fragment.
     */
    public static class SignHandler extends Handler {
        WeakReference<MainNewFragment> reference;

        public SignHandler(MainNewFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            MainNewFragment fragment = reference.get();
            // Codes 100, 200 and 300 each post a task that sets `BaseApplication.isNeedGesture` to
            // true 100 ms later and then return. Code 1 is accepted with no action, and other
            // codes fall through with none.
            if (msg.what == 100) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BaseApplication.isNeedGesture = true;
                    }
                }, 100);
                return;
            } else if (msg.what == 200) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BaseApplication.isNeedGesture = true;
                    }
                }, 100);
                return;
            } else if (msg.what == 1) {
            } else if (msg.what == 300) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BaseApplication.isNeedGesture = true;
                    }
                }, 100);
                return;
            }

        }


    }

    /**
     * Sends message code 1 through `signHandler`, so it needs `initViews` to have created the
     * handler first.
     */
    private class ScrollViewPager implements Runnable {
        @Override
        public void run() {
            Message msg = signHandler.obtainMessage();
            msg.what = 1;
            signHandler.sendMessage(msg);
        }
    }

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
}
