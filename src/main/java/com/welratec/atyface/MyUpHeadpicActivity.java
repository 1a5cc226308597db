/*
 * Shows the list of photo records tied to the user ids in shared preferences. Each row shows an
 * image decoded from a Base64 string, an added time, a card number and a name. During setup the
 * list is wired to an adapter and page 1 is requested. The reply is parsed with Gson, and then a
 * list the adapter reads directly is either replaced or extended. The page counter is shared by
 * the refresh handlers and the callbacks: it is raised before a next-page request and lowered
 * again, never below 1, when a request fails or returns a non-success code.
 */
package com.welratec.atyface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshListView;
import com.welratec.renshebean.HeadpicBean;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyUpHeadpicActivity extends BaseActivity {
    private ListView listView;
    private PullToRefreshListView mPullRefreshListView;
    private PicAdapter picAdapter;
    /**
     * One-based index of the page being requested; the refresh handlers set it before each request
     * and the callbacks roll it back on failure.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows.
     */
    private List<HeadpicBean.DataBeanX.DataBean> picList = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_my_up_headpic);
        initView();
    }

    //页面信息初始化
    private void initView() {
        // Any exception during setup is printed and swallowed, so the screen stays open without a
        // loaded list.
        try {
            setTitleWithBack("我上传的照片");
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_pull_refresh_list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    page = 1;
                    getDataFromServer(page, null);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Advanced before the call because the response handler reads this field, not
                    // the argument, to choose between clearing and appending.
                    page = page + 1;
                    getDataFromServer(page, null);
                }
            });
            listView = mPullRefreshListView.getRefreshableView();
            // Must exist before the first request, since the response handler clears and fills it.
            picList = new ArrayList<>();
            picAdapter = new PicAdapter(MyUpHeadpicActivity.this);
            mPullRefreshListView.setAdapter(picAdapter);
            getDataFromServer(page, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //网络数据获取
    private void getDataFromServer(int pageNum, final String pageSize) {
        // pageNum is only logged; which page the reply belongs to is taken from the field page
        // when the reply arrives.
        LogUtils.i("page is " + pageNum);
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST, "https://api.example/home/user/get_img_list", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissProgressDialog();
                // Runs on every parsed or unparsed reply so the list stops showing a refresh in
                // progress.
                mPullRefreshListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    final HeadpicBean bean = gson.fromJson(response,HeadpicBean.class);
                    // A page-1 success replaces the list and a later page appends; for example,
                    // with page 2 and five rows shown, three new items give eight rows.
                    if (bean.getCode() == ResponseCode.REQUEST_SUCESS) {
                        if (page == 1) {
                            picList.clear();
                        }
                        picList.addAll(bean.getData().getData());
                        // Passes the same list again so that the adapter calls
                        // notifyDataSetChanged and redraws.
                        picAdapter.setDataList(picList);
                        // Posted so the focus request runs after the current message, once the
                        // list has taken in the data change.
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.requestFocusFromTouch();
                            }
                        });
                    } else {
                        if (bean.getCode()==ResponseCode.NO_RESULT_FOUND&&page == 1) {
                            ToastUtil.showToast(MyUpHeadpicActivity.this, bean.getMsg());
                        } else if( bean.getCode()==ResponseCode.NO_RESULT_FOUND&&page >1){
                            ToastUtil.showToast(MyUpHeadpicActivity.this, bean.getMsg());
                        }else{
                            ToastUtil.showToast(MyUpHeadpicActivity.this, bean.getMsg());
                        }
                        // Rolls back the page advance made for this request, never below 1: page 3
                        // becomes 2, page 1 stays 1.
                        page = page - 1 >= 1 ? page - 1 : 1;
                    }

                } catch (Exception e) {
                    // Reached when the JSON cannot be parsed or a null part of the parsed bean is
                    // dereferenced; the list keeps its previous rows.
                    e.printStackTrace();
                    mPullRefreshListView.onRefreshComplete();
                    ToastUtil.showToast(MyUpHeadpicActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Same rollback as a failed response code, so a later next-page request asks for
                // the same page again.
                page = page - 1 >= 1 ? page - 1 : 1;
                dismissProgressDialog();
                mPullRefreshListView.onRefreshComplete();
            }
        }, MyUpHeadpicActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Adds both stored ids to whatever the base request supplies; Volley calls this
                // when it builds the request body.
                Map<String, String> map = super.getParams();
                map.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));//获取个人的ID
                map.put("id",SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "userSheBaoID"));
                return map;
            }
        };
        // Shown before queuing; both callbacks dismiss it.
        showProgressDialog(null);
        VolleyUtil.getQueue(MyUpHeadpicActivity.this).add(stringRequest);

    }

    /**
     * 文字数据适配器
     */
    private class PicAdapter extends BaseAdapter {
        private Context context;
        /**
         * Null until setDataList is called; getDataList then supplies an empty list so getCount
         * returns 0 before the first reply.
         */
        private List<HeadpicBean.DataBeanX.DataBean> dataList;
        private DisplayImageOptions options;

        public PicAdapter(Context context) {
            this.context = context;
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image).build();
        }

        public List<HeadpicBean.DataBeanX.DataBean> getDataList() {
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        public void setDataList(List<HeadpicBean.DataBeanX.DataBean> dataList) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only new rows are inflated; the child views are looked
            // up again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.itme_face_head_pic, null, false);
            }
            ImageView tv_sl_title = (ImageView) convertView.findViewById(R.id.tv_sl_title);
            TextView tv_sl_time = (TextView) convertView.findViewById(R.id.tv_sl_time);
            TextView tv_sl_code = (TextView) convertView.findViewById(R.id.tv_sl_code);
            TextView tv_sl_name = (TextView) convertView.findViewById(R.id.tv_sl_name);

            // Errors are printed and the row is returned as far as it was filled.
            try {
                tv_sl_time.setText(getDataList().get(position).getAdd_time());
                tv_sl_title.setImageBitmap(getFromBase64(getDataList().get(position).getCard_img()));
                tv_sl_code.setText("身份证号:"+getDataList().get(position).getCard_number());
                tv_sl_name.setText("姓名:"+getDataList().get(position).getName());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Base64字符串转图片
     * @param s 字符串
     */
    public Bitmap getFromBase64(String s) {
        // Returns null for a null string; otherwise decodes expecting no line breaks.
        // Base64.decode throws IllegalArgumentException on invalid input, so callers must catch
        // it.
        Bitmap bitmap = null;
        if (s != null) {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(s, Base64.NO_WRAP);
            bitmap = getBitmapFromByte(bitmapArray);
        }
        return bitmap;
    }
    public Bitmap getBitmapFromByte(byte[] temp){//字节数组转图片
        if(temp != null){
            // decodeByteArray returns null when the bytes are not a supported image, and
            // setImageBitmap with null then clears the image.
            return BitmapFactory.decodeByteArray(temp, 0, temp.length);
        }else{
            return null;
        }
    }
}
