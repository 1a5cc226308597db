/*
 * Shows one complaint: it reads the complaint id from the launching intent, posts it to the detail
 * endpoint, and fills the title, time, body, handler lines and picture grid from the reply.
 * initView wires the views and an empty PicAdapter before the request is queued, so the response
 * handler can fill them directly.
 */
package com.welratec.atyservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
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
import com.welratec.bean.ComplainDetailBean;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：点击进入投诉中的投诉详情
 */
public class ComplainDetailActivity extends BaseActivity {
    private TextView tv_sl_title;
    private TextView tv_sl_time;
    private TextView tv_sl_content;
    private TextView tv_sl_person;
    private TextView tv_sl_evaluation;
    private GridView gv_sl_pic;
    private PicAdapter picAdapter;
    /**
     * Complaint id from the intent extra "id"; it is sent as complaintid in the request
     * parameters.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_complain_detail);
        initView();
    }

    private void initView() {
        // An exception here is only printed; if it happens before the last step, no request is
        // sent and the screen stays empty.
        try {
            setTitleWithBack("投诉详情");
            id =  getIntent().getStringExtra("id");
            tv_sl_title = (TextView) findViewById(R.id.tv_sl_title);
            tv_sl_time = (TextView) findViewById(R.id.tv_sl_time);
            tv_sl_content = (TextView) findViewById(R.id.tv_sl_content);
            tv_sl_person = (TextView) findViewById(R.id.tv_sl_person);
            tv_sl_evaluation = (TextView) findViewById(R.id.tv_sl_evaluation);
            gv_sl_pic = (GridView)findViewById(R.id.gv_sl_pic);
            //图片适配器
            picAdapter = new PicAdapter(this);
            gv_sl_pic.setAdapter(picAdapter);
            getDataFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it keeps its own context for inflating and image loading instead of reaching into
     * the activity; it starts empty and is filled by setDataList.
     */
    private static class PicAdapter extends BaseAdapter{

        private List<String> dataList;
        private Context context;
        private DisplayImageOptions options;

        public PicAdapter(Context context) {
            this.context = context;
            // Empty or failing URIs fall back to the load-error drawable, and the loading drawable
            // shows until the image arrives.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片 缩放方式
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build();
        }

        public List<String> getDataList() {
            // Creates an empty list on demand, so getCount returns 0 before the response arrives
            // or after setDataList receives null.
            if (dataList == null){
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        public void setDataList(List<String> dataList) {
            // Holds the given list as it is and redraws the grid.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_service_complaint_detail,null,false);
            }
            // The image view is looked up on every bind, whether or not the row was recycled.
            ImageView iv_heading_pic = (ImageView) convertView.findViewById(R.id.iv_heading_pic);

            try {
                // Each entry is passed straight to ImageLoader as the image URI; errors thrown
                // here are caught, so getView still returns the row.
                ImageLoader.getInstance().displayImage(getDataList().get(position),iv_heading_pic,options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    //投诉详情接口
    private void getDataFromServer() {
        BaseStringRequest request = new BaseStringRequest(BaseStringRequest.Method.POST, "http://server.example/complaint/complaintdetail", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                // The dialog opened before queueing is closed before parsing, whether or not
                // parsing succeeds.
                dismissProgressDialog();
                try {
                    ComplainDetailBean bean = new Gson().fromJson(response,ComplainDetailBean.class);
                    // A non-success ret leaves the screen as laid out and shows no message.
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS){
                        tv_sl_time.setText(bean.getData().getContent().getCreateTime());
                        tv_sl_title.setText(bean.getData().getContent().getSubject());
                        tv_sl_content.setText(bean.getData().getContent().getContent());
                        // Status 1 hides both handler lines; status 2 fills them with labelled
                        // text, the handler's name and the evaluation; any other value leaves both
                        // views as they are in the layout.
                        switch (bean.getData().getContent().getStat()){
                            case 1:
                                //待处理
                                tv_sl_person.setVisibility(View.GONE);
                                tv_sl_evaluation.setVisibility(View.GONE);
                                break;
                            case 2:
                                //已处理
                                tv_sl_person.setText("处理人员:"+bean.getData().getContent().getHandlerName());
                                tv_sl_evaluation.setText("处理信息:"+bean.getData().getContent().getEvaluation());
                                break;
                            default:

                                break;
                        }

                        // Reached only when the text fields were filled without error; a null
                        // picture list from the reply shows as an empty grid through getDataList.
                        picAdapter.setDataList(bean.getData().getContent().getPicPaths());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(ComplainDetailActivity.this, getString(R.string.data_error));
                }
            }
        }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                dismissProgressDialog();
            }
        }, this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();

                // The complaint id is added on top of the base parameters.
                map.put("complaintid",id);

                return map;
            }
        };
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(request);
    }
}
