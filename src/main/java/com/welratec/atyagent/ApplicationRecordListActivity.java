/*
 * Shows a paged, pull-to-refresh list of an agent's application history, fetched by a signed POST
 * with service "Agent.Applyhistory". getDataList sends the request. For page 1 its response
 * replaces arlist, and for later pages it appends to it; the outer adapter then gets arlist and
 * the empty-state image is toggled. Each history row holds a nested ListView whose inner adapter
 * draws one button per handle. Tapping a button goes through gotoDo to a confirmation dialog that
 * sends an "Agent.Rebuyorder" or "Agent.Endorder" request using the shared service field. Success
 * then reloads page 1, either directly or from a dialog button.
 */
package com.welratec.atyagent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.AgentListBean;
import com.welratec.bean.ApplicationRecordListBean;
import com.welratec.bean.RenewalBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.Utils;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplicationRecordListActivity extends BaseActivity {
    /**
     * Page currently requested; starts at 1, is reset to 1 on pull-down, and is rolled back by one
     * (never below 1) when a request fails or returns an error code.
     */
    private int page = 1;
    private PullToRefreshListView recordList;
    private ApplicationRecordListAdapter applicationRecordListAdapter;
    /**
     * Last parsed list response; it is shared between the response callback, which writes it, and
     * the pull-down handler, which reads it.
     */
    private ApplicationRecordListBean bean;
    /**
     * Accumulated rows; the adapter is handed this same list reference, so clearing or appending
     * here changes what it shows after notifyDataSetChanged.
     */
    private List<ApplicationRecordListBean.Data.Content.History> arlist;
    private ImageView ivNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_application_record);
        initView();
    }

    /**
     * Wires the list, adapter and refresh listener before starting the first load, so the first
     * response has an adapter to fill; any exception during setup is only printed.
     */
    private void initView() {
        try {
            setTitleWithBack("申请记录");
            recordList  = (PullToRefreshListView)findViewById(R.id.lv_arlist_recordlist);
            ivNoData    = (ImageView)findViewById(R.id.iv_arlist_noorder);
            applicationRecordListAdapter = new ApplicationRecordListAdapter(this);
            recordList.setAdapter(applicationRecordListAdapter);
            arlist = new ArrayList<>();
            recordList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Resetting to 1 makes the response clear arlist instead of appending, so a
                    // pull-down never duplicates rows.
                    page = 1;
                    getDataList(page);
                    // The request is asynchronous, so this check still sees the bean from the
                    // previously completed response; it only redraws rows already in the adapter.
                    if (bean != null && bean.getData() != null && bean.getData().getContent().getHistory().size() > 0) {
                        applicationRecordListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Mode PULL_FROM_START below enables only the pull-down gesture, so loading is
                    // driven by onPullDownToRefresh.
                    applicationRecordListAdapter.notifyDataSetChanged();
                }
            });
            recordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            // Initial load of page 1 when the screen opens.
            getDataList(page);

            recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * pageNum is captured as final so the callbacks decide append versus replace from the page
     * this request asked for, even if the page field changes before the response arrives.
     */
    private void getDataList(final int pageNum) {
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://devapi2.example/Public/task3/", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.e("response" + response);
                // Ending the refresh indicator and progress dialog before parsing keeps the UI
                // idle even if parsing throws.
                stopLoaddingMore();
                dismissProgressDialog();
                try {
                    bean = new Gson().fromJson(response, ApplicationRecordListBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ivNoData.setVisibility(View.GONE);
                        // Later pages append: for example, 10 rows from page 1 plus 10 from page 2
                        // leave 20 rows in arlist.
                        if (pageNum > 1) {
                            arlist.addAll(bean.getData().getContent().getHistory());
                            applicationRecordListAdapter.setHardlerlist(arlist);
                            applicationRecordListAdapter.notifyDataSetChanged();
                        } else {
                            // Page 1 replaces the whole list, which is how a pull-down or reload
                            // after an action drops stale rows.
                            arlist.clear();
                            arlist.addAll(bean.getData().getContent().getHistory());
                            applicationRecordListAdapter.setHardlerlist(arlist);
                            applicationRecordListAdapter.notifyDataSetChanged();
                        }
                    } else if (bean.getRet() == ResponseCode.NO_RESULT_FOUND && pageNum == 1) {
                        ivNoData.setVisibility(View.VISIBLE);
                    } else {
                        // Rolls back the page that yielded no usable data: page 3 becomes 2, while
                        // page 1 stays 1.
                        page = ((page - 1) < 1) ? 1 : (page - 1);
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopLoaddingMore();
                dismissProgressDialog();
                super.onErrorResponse(volleyError);
                // Same rollback as an error response, so the next request retries the page that
                // failed.
                page = (page - 1) >= 1 ? (page - 1) : 1;
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token is put last because calParamsMD5 is computed over the entries already
                // in the map (base parameters, service and page); an entry added after it would
                // not be covered.
                final Map<String, String> map = super.getParams();
                map.put("service", "Agent.Applyhistory");
                map.put("page", pageNum + "");
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                LogUtils.i("params is " + map.toString());
                return map;
            }
        };
        if (this != null && !this.isFinishing()) {
        }
        // The dialog is shown before enqueueing, and both callbacks dismiss it.
        showProgressDialog();
        // Tagging with the activity lets Volley's cancelAll(tag) target these list requests.
        request.setTag(this);
        VolleyUtil.getQueue(this).add(request);
    }


    /**
     * Completes the pull indicator only when a pull is in progress, since the initial load and
     * action reloads are not started by a pull.
     */
    private void stopLoaddingMore() {
        if (recordList.isRefreshing()) {
            recordList.onRefreshComplete();
        }
    }

    /**
     * Outer list adapter; it reads whatever list was last passed to setHardlerlist, and
     * getHardlerlist substitutes an empty list, so the count is 0 before the first response.
     */
    public class ApplicationRecordListAdapter extends BaseAdapter {
        private List<ApplicationRecordListBean.Data.Content.History> hardlerlist;
        private Context context;
        /**
         * Service name set by the gotoDo dialog buttons just before getRenewal or
         * getTransferMargin runs; both requests read it in getParams.
         */
        private String service;

        public List<ApplicationRecordListBean.Data.Content.History> getHardlerlist() {
            if (hardlerlist == null)
                hardlerlist =  new ArrayList<>();
            return hardlerlist;
        }

        /**
         * Stores the caller's list reference; the activity passes arlist, so later changes to
         * arlist show up here after notifyDataSetChanged.
         */
        public void setHardlerlist(List<ApplicationRecordListBean.Data.Content.History> hardlerlist) {
            this.hardlerlist = hardlerlist;
        }

        public ApplicationRecordListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return getHardlerlist().size();
        }

        @Override
        public Object getItem(int position) {
            return getHardlerlist().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change when rows are inserted before them.
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            LogUtils.i("adapter data size is " + getCount());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null row is only reported by printing a constructed exception; execution then
            // continues into binding.
            final ApplicationRecordListBean.Data.Content.History bean = getHardlerlist().get(position);
            if (bean == null)
            {
                Exception e = new Exception("hot task gridview getview exception", new Throwable("adapter data at" + position + "is null"));
                try {
                    throw e;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // A new row inflates its layout and finds its children; a recycled row reuses the
            // holder stored in its tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_agent_application_record, null, false);
                //存放单号的控件
                holder.tv_arlist_orderid    = (TextView) convertView.findViewById(R.id.tv_arlist_orderid);
                //存放状态的控件
                holder.tv_arlist_state      = (TextView) convertView.findViewById(R.id.tv_arlist_state);
                //存放手机价格的控件
                holder.tv_arlist_phonemoney = (TextView) convertView.findViewById(R.id.tv_arlist_phonemoney);
                //存放截稿日期的控件
                holder.tv_arlist_dealline   = (TextView) convertView.findViewById(R.id.tv_arlist_dealline);
                //存放 保证金的控件
                holder.tv_arlist_suremoeny  = (TextView) convertView.findViewById(R.id.tv_arlist_suremoeny);
                holder.lv_arlist_takeout    = (ListView) convertView.findViewById(R.id.lv_arlist_takeout);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LogUtils.e("position----"+bean.getId());
            holder.tv_arlist_orderid.setText("订单号:"+bean.getOrdersn());
            holder.tv_arlist_state.setText(bean.getStatus());
            holder.tv_arlist_phonemoney.setText(bean.getAgent_price());
            holder.tv_arlist_dealline.setText(bean.getLock_deadline_day());
            holder.tv_arlist_suremoeny.setText("保证金:"+bean.getFree_cash_deposit());

            // A record without handles hides the nested list, so a recycled row does not keep a
            // previous record's buttons.
            if (bean.getHandle() != null) {
                // A fresh inner adapter is built on every bind so each nested list is tied to this
                // row's history, which gotoDo later receives.
                ApplicationRecordListItemAdapter handleAdapter = new ApplicationRecordListItemAdapter(context, bean);
                holder.lv_arlist_takeout.setAdapter(handleAdapter);
                handleAdapter.setHardlerlist(bean.getHandle());
                Utils.setListViewHeightBasedOnChildren(holder.lv_arlist_takeout);
                holder.lv_arlist_takeout.setVisibility(View.VISIBLE);
            } else {
                holder.lv_arlist_takeout.setVisibility(View.GONE);
            }

            // The tag is set after binding on both paths, so every returned view carries its
            // holder when it is recycled.
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private TextView tv_arlist_orderid;
            private TextView tv_arlist_state;
            private TextView tv_arlist_phonemoney;
            private TextView tv_arlist_dealline;
            private TextView tv_arlist_suremoeny;
            private ListView lv_arlist_takeout;
        }


        /**
         * Inner adapter: one button per Handle of a single History; history is that record, passed
         * on to gotoDo on click.
         */
        public class ApplicationRecordListItemAdapter extends BaseAdapter {
            /**
             * Handles for one history record; it is the same list as history.getHandle(), which
             * gotoDo indexes by the same position.
             */
            private List<ApplicationRecordListBean.Data.Content.History.Handle> hardlerlist;
            private Context context;
            /**
             * The record whose handles these buttons act on; it is forwarded to gotoDo on click.
             */
            private ApplicationRecordListBean.Data.Content.History history;

            public ApplicationRecordListItemAdapter(Context context, ApplicationRecordListBean.Data.Content.History history) {
                this.context = context;
                this.history = history;
            }

            public List<ApplicationRecordListBean.Data.Content.History.Handle> getHardlerlist() {
                if (hardlerlist == null)
                    hardlerlist = new ArrayList<>();
                return hardlerlist;
            }

            public void setHardlerlist(List<ApplicationRecordListBean.Data.Content.History.Handle> hardlerlist) {
                this.hardlerlist = hardlerlist;
            }

            @Override
            public int getCount() {
                return getHardlerlist().size();
            }

            @Override
            public Object getItem(int position) {
                return getHardlerlist().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                LogUtils.i("adapter data size is " + getCount());
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_agent, null, false);
                    holder.tv_arlist_item = (TextView) convertView.findViewById(R.id.tv_arlist_item);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                try {
                    // Styling by handle id: id 3 gets a gray outline with gray text; id 2 is red
                    // and enabled unless its status is "2", in which case it is gray and disabled;
                    // any other id is red and enabled.
                    if(hardlerlist.get(position).getId() == 3){
                        //终止合同
                        holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_white_grayle);
                        holder.tv_arlist_item.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.tv_arlist_item.setEnabled(true);
                    }else if(hardlerlist.get(position).getId() == 2){
                        if(hardlerlist.get(position).getStatus() != null){
                            // Example: a handle with id 2 and status "2" becomes a gray, disabled
                            // button, so its click listener does not fire.
                            if(hardlerlist.get(position).getStatus().equals("2")){
                                holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_gray);
                                holder.tv_arlist_item.setEnabled(false);
                            }else{
                                holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_red);
                                holder.tv_arlist_item.setEnabled(true);
                            }
                        }else{
                            holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_red);
                            holder.tv_arlist_item.setEnabled(true);
                        }
                        holder.tv_arlist_item.setTextColor(context.getResources().getColor(R.color.white));
                    }else{
                        holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_red);
                        holder.tv_arlist_item.setEnabled(true);
                    }

                    holder.tv_arlist_item.setText(hardlerlist.get(position).getName());
                    holder.tv_arlist_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes position rather than the handle itself; gotoDo reads the
                            // message back through history.getHandle().get(position).
                            gotoDo(position, hardlerlist.get(position).getId(), history);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                convertView.setTag(holder);
                return convertView;
            }

            private class ViewHolder {
                private TextView tv_arlist_item;
            }
        }

        /**
         * Builds a confirmation dialog for handle id 2 or 3, whose message is that handle's msg or
         * an empty string; other ids show nothing. The positive button sets the shared service
         * field and then starts the matching request.
         */
        private void gotoDo(int position, int hd_id, final ApplicationRecordListBean.Data.Content.History bean) {
            IAlertDialog iad = new IAlertDialog(context, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
            switch (hd_id) {
                // Renewal: the positive button gets a custom label and sends "Agent.Rebuyorder"
                // with the record id.
                case 2: //续期
                    iad.setMessage(bean.getHandle().get(position).getMsg() == null ? "" : bean.getHandle().get(position).getMsg());
                    iad.setPositiveMsg(context.getString(R.string.xuqi));
                    iad.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            service = "Agent.Rebuyorder";
                            getRenewal(bean.getId());
                        }
                    });
                    iad.show();
                    break;

                // Transfer: the positive button keeps the dialog's default label and sends
                // "Agent.Endorder" with the record id.
                case 3: //转出保证金
                    iad.setMessage(bean.getHandle().get(position).getMsg() == null ? "" : bean.getHandle().get(position).getMsg());
                    iad.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            service = "Agent.Endorder";
                            getTransferMargin(bean.getId());
                        }
                    });
                    iad.show();
                    break;
            }
        }

        //续期点击执行
        private void getRenewal(final String ID) {
            // Posts the record id with the current service. On success it shows a single-button
            // dialog with the server's content, or a default message when that content is null,
            // and reloads page 1. Any other return code only shows the server message as a toast.
            BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://devapi2.example/Public/task3/", new BaseResponseListener() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.e("response" + response);
                    try {
                        RenewalBean bean = new Gson().fromJson(response, RenewalBean.class);
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            IAlertDialog iad = new IAlertDialog(context, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON);
                            iad.setMessage(bean.getData().getContent() == null ? "续期成功！" : bean.getData().getContent());
                            iad.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            iad.show();

                            // Reloads page 1 right away rather than waiting for the dialog to
                            // close, so the list reflects the renewed record.
                            getDataList(1);
                        } else{
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }
            }, null) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // As in getDataList, the token is computed after service and id are in the map
                    // so that it covers them.
                    final Map<String, String> map = super.getParams();
                    map.put("service", service);
                    map.put("id", ID + "");
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    LogUtils.i("params is " + map.toString());
                    return map;
                }
            };
            // Here this is the adapter, not the activity, so these requests carry a different tag
            // from the list requests.
            request.setTag(this);
            VolleyUtil.getQueue(null).add(request);
        }

        //转出保证金点击执行
        private void getTransferMargin(final String ID) {
            // Posts the record id with the current service. On success it shows a two-button
            // dialog with the server's message or a default message; its negative button reloads
            // page 1 and dismisses the dialog. Return codes other than success and NO_RESULT_FOUND
            // show the server message as a toast.
            BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://devapi2.example/Public/task3/", new BaseResponseListener() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.e("response" + response);
                    try {
                        AgentListBean bean = new Gson().fromJson(response, AgentListBean.class);
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            IAlertDialog iad = new IAlertDialog(context, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
                            iad.setMessage(bean.getData().getContent().getMsg() == null ? "转出保证金成功！" : bean.getData().getContent().getMsg());
                            iad.setPositiveMsg(context.getString(R.string.look));
                            iad.setNegativeMsg(context.getString(R.string.once));
                            iad.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            iad.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reloading page 1 replaces arlist, so the record's updated
                                    // handles are shown.
                                    getDataList(1);
                                    dialog.dismiss();
                                }
                            });
                            iad.show();
                        }else if(bean.getRet() == ResponseCode.NO_RESULT_FOUND){

                        }else{
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                }
            }, null) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    final Map<String, String> map = super.getParams();
                    map.put("service", service);
                    map.put("id", ID + "");
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    LogUtils.i("params is " + map.toString());
                    return map;
                }
            };
            request.setTag(this);
            VolleyUtil.getQueue(null).add(request);
        }
    }



    /**
     * Reloads page 1 only for request code 100 with result code 200 and a "data" extra equal to
     * "ok".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200){
            String result = data.getStringExtra("data");
            if (result != null && result.equals("ok")){
                getDataList(1);
            }
        }
    }

}
