/*
 * Shows the forum topic list as a paged pull-to-refresh list. Pulling down reloads page 1 and
 * pulling up asks for the next page. Both go through getDataFromServer, which posts the page
 * number and page size with Volley. On success it clears the shared postsList for page 1 or
 * appends to it otherwise, then hands that same list to PostsAdapter. The page field is changed
 * before each request and stepped back by one, never below 1, when the server reports no result or
 * the request fails. The title button opens the post composer, and each row opens the topic detail
 * with its id.
 */
package com.welratec.atyservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.PostsListBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 论坛帖子列表界面
 */
public class PostsListActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView mPullRefreshListView;
    private PostsAdapter postsAdapter;
    /**
     * Page last requested, counted from 1. It is set before the request is sent and read again
     * inside the response callback, where it decides whether the result replaces or extends
     * postsList.
     */
    private int page = 1;
    /**
     * Rows gathered across all loaded pages. The adapter is given this same list object, so
     * clearing or appending here changes what the adapter shows once notifyDataSetChanged runs.
     */
    private List<PostsListBean.DataBean.ContentBean.ListBean> postsList = null;
    private TextView iv_mall_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_posts_list);
        initView();//实例化控件并赋值
    }

    private void initView() {
        try {
            setTitleWithBack("论坛列表");
            iv_mall_complete = (TextView)findViewById(R.id.iv_mall_complete);
            iv_mall_complete.setText("发帖");
            iv_mall_complete.setVisibility(View.VISIBLE);
            iv_mall_complete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(PostsListActivity.this, AddSaidActivity.class);//发帖就是 发表说说
                    startActivity(intent);
                }
            });
            //自动下拉上拉刷新控件
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            //模式：可以下拉刷新和上拉刷新
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            //下拉刷新的监听器
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down always restarts from the first page, so the response handler sees
                    // page == 1 and clears the old rows before adding new ones.
                    page = 1;
                    getDataFromServer(page, null);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Moves to the next page before sending. If that page comes back empty or
                    // fails, the handlers step page back, for example from 3 to 2.
                    page = page+1;
                    getDataFromServer(page, null);
                }
            });

            //准备数据
            postsList = new ArrayList<>();
            postsAdapter = new PostsAdapter(PostsListActivity.this);
            mPullRefreshListView.setAdapter(postsAdapter);//在未获得数据之前，先有一个空adapter
            // First load asks for page 1 with the default page size, since pageSize is null.
            getDataFromServer(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取论坛帖子列表
     */
    private void getDataFromServer(final int pageNum, final String pageSize) {
        LogUtils.i("page is " + pageNum);
        // Sends a POST with pagenum, pagesize and token. Both the response listener and the error
        // listener stop the refresh animation and dismiss the progress dialog shown at the end of
        // this method.
        BaseStringRequest request = new BaseStringRequest(Method.POST,
                "http://service.example/forum/listforumtopics",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        dismissProgressDialog();
                        LogUtils.e(response);
                        // Ends the pull animation before parsing, so the list is released even
                        // when the body cannot be parsed.
                        mPullRefreshListView.onRefreshComplete();
                        try {
                            PostsListBean bean = new Gson().fromJson(response, PostsListBean.class);
                            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {//如果返回码是10000，那么就处理数据,赋值数据
                                // Reads the field page, not the pageNum argument, so the page
                                // value at response time decides between replacing and appending.
                                if (page == 1) {
                                    postsList.clear();//在页码是第一页的时候，先清空所有数据，再进行重新加载
                                }
                                postsList.addAll(bean.getData().getContent().getList());
                                // Passing the same list again makes setDataList call
                                // notifyDataSetChanged, which redraws the rows.
                                postsAdapter.setDataList(postsList);
                            } else {
                                // Every branch here shows the server message; what sets this path
                                // apart from success is the page step-back below.
                                if ((bean.getRet() == ResponseCode.NO_RESULT_FOUND) && (page == 1)) {//没有数据的时候
                                    ToastUtil.showToast(PostsListActivity.this, bean.getMsg());
                                } else if ((bean.getRet() == ResponseCode.NO_RESULT_FOUND) && (page > 1)) {//没有更多数据的时候
                                    ToastUtil.showToast(PostsListActivity.this, bean.getMsg());
                                } else {
                                    ToastUtil.showToast(PostsListActivity.this, bean.getMsg());
                                }
                                // Steps back one page but not below 1: page 4 becomes 3 and page 1
                                // stays 1. Without this, the next pull-up after an empty or failed
                                // page would ask for the page after it.
                                page = page - 1 >= 1 ? page - 1 : 1;
                            }

                        } catch (Exception e) {//数据解析异常
                            e.printStackTrace();
                            mPullRefreshListView.onRefreshComplete();
                            ToastUtil.showToast(PostsListActivity.this, getString(R.string.data_error));
                        }
                    }
                }, new BaseErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Same step-back as the non-success branch, so a network error on a pull-up makes
                // the next pull-up retry the same page.
                page = page - 1 >= 1 ? page - 1 : 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        },this) {
            /**
             * 请求参数
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the base request's parameters and adds the paging fields to that
                // map.
                Map<String, String> params = super.getParams();
                params.put("pagenum", "" + pageNum);
                params.put("pagesize", TextUtils.isEmpty(pageSize) ? "20" : pageSize);//默认每页20条
                // The token is computed from the map as filled so far, so any new parameter must
                // be put before this line to be part of it.
                params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                return params;
            }
        };
        // The dialog is shown before queueing, and both listeners dismiss it.
        showProgressDialog(null);
        VolleyUtil.getQueue(PostsListActivity.this).add(request);
    }

    /**
     * Only resultCode 211 is handled: it reads the str1 extra from the returned Intent's extras.
     * Every other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //带返回值Activity处理方法
        switch (resultCode) {
            case 211:
                Bundle bundle = data.getExtras(); //data为回传的Intent
                String str1 = bundle.getString("str1");//str1即为回传的值
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Row adapter over the list given to setDataList. It is static, so it keeps its own Context
     * for inflating rows and starting the detail screen.
     */
    private static class PostsAdapter extends BaseAdapter {

        private Context context;
        private List<PostsListBean.DataBean.ContentBean.ListBean> dataList;
        private DisplayImageOptions options;

        public PostsAdapter(Context context) {
            this.context = context;
            // Image options built once per adapter and used by every row's avatar load.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)//内存缓存
                    .cacheOnDisk(true)//本地硬盘
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)//地址为空时显示的图片
                    .showImageOnFail(R.drawable.square_default_loaderror_image)//加载失败要显示的图片
                    .showImageOnLoading(R.drawable.square_default_loadding_image)//加载过程要显示的图片
                    .build();
        }

        /**
         * Creates an empty list on first use, so getCount and getItem work before any data
         * arrives.
         */
        public List<PostsListBean.DataBean.ContentBean.ListBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        public void setDataList(List<PostsListBean.DataBean.ContentBean.ListBean> dataList) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            // The ListView passes a used row in convertView when it recycles one. Every field
            // below is set again each time, so a recycled row does not keep the previous post's
            // text.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_service_posts_list, null, false);
            }
            TextView tv_sl_title = (TextView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time = (TextView) convertView.findViewById(R.id.tv_sl_time);
            TextView tv_sl_kind = (TextView) convertView.findViewById(R.id.tv_sl_kind);
            TextView tv_sl_content = (TextView) convertView.findViewById(R.id.tv_sl_content);
            TextView tv_sl_name = (TextView) convertView.findViewById(R.id.tv_sl_name);//发帖人
            CircleImageView iv_heading_pic = (CircleImageView) convertView.findViewById(R.id.iv_heading_pic);//发帖人的头像
            RelativeLayout ll_goto = (RelativeLayout) convertView.findViewById(R.id.ll_goto);

            try {
                //标题、版块、内容、发帖人
                if (getDataList().get(position).getSubject() != null) {
                    tv_sl_title.setText(getDataList().get(position).getSubject());
                } else {
                    tv_sl_title.setText("");
                }
                if (getDataList().get(position).getBoardName() != null) {
                    tv_sl_kind.setText(getDataList().get(position).getBoardName());
                } else {
                    tv_sl_kind.setText("");
                }
                if (getDataList().get(position).getContent() != null) {
                    tv_sl_content.setText(getDataList().get(position).getContent());
                } else {
                    tv_sl_content.setText("");
                }
                if (getDataList().get(position).getUserName() != null) {
                    tv_sl_name.setText(getDataList().get(position).getUserName());
                } else {
                    tv_sl_name.setText("");
                }

                //头像
                ImageLoader.getInstance().displayImage(getDataList().get(position).getHeadImg(), iv_heading_pic, options);
                //时间
                tv_sl_time.setText(getDataList().get(position).getCreateTime());

                // The listener captures position and reads the id from the list only when the row
                // is clicked, then passes it to the detail screen as the string extra "id".
                ll_goto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(context, PostsDetailActivity.class);//进入帖子的详细讨论
                        intent.putExtra("id", String.valueOf(getDataList().get(position).getId()));
                        context.startActivity(intent);
                    }
                });
            } catch (Exception e) {
                // Any exception while filling the row is printed, and the row is still returned,
                // possibly only partly filled.
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
