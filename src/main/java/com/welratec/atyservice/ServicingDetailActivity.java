/*
 * Shows one repair order fetched by its id and lets the user rate it and leave a comment. initView
 * binds the views, wires the submit button and calls getData. getData posts the id from the
 * launching intent and, on success, fills the labels, the photo grid and the rating bar, then uses
 * the order's status code to pick which panels show. The rating bar listener keeps the chosen star
 * value in grade, and submitComment sends it with the typed text and a hash token. After a
 * successful submit, getData runs again so the page is rebuilt from the server's new state, and
 * GridAdapter renders the photo URLs and opens GalleryActivity on a tap.
 */
package com.welratec.atyservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.AlwaysBean;
import com.welratec.BikeBean.BikeCityListBean;
import com.welratec.BikeBean.BikeProvenceListBean;
import com.welratec.BikeBean.BikeServicingDetailBean;
import com.welratec.R;
import com.welratec.atyshow.GalleryActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServicingDetailActivity extends BaseActivity {

    private RelativeLayout common_title;
    private TextView tv_sd_sn, tv_sd_title, tv_sd_t, tv_sd_conten, tv_sd_name, tv_sd_tel, tv_sd_stime, tv_sd_sure, tv_sd_employeeName, tv_sd_employeeTels, tv_sd_address, tv_sd_mtime, tv_sd_context, tv_sd_statue;
    private LinearLayout ll_sd_fuwu, ll_sd_comment, ll_sd_tocomment;
    private GridAdapter gridAdapter;
    /**
     * Order id from the launching intent's serviceid extra; both the detail request and the
     * comment request send it as their serviceid parameter.
     */
    private String serviceid;
    /**
     * Rating as text, for example 4.0 for four stars; it stays null until the rating bar listener
     * fires, and submitComment refuses to send while it is empty.
     */
    private String grade;
    private GridView gv_show;
    private EditText et_cp_content;
    private PopupWindow popupWindow;
    private List<BikeProvenceListBean.Data.Content> provencList = new ArrayList<>();
    private List<BikeCityListBean.Data.Content> cityList = new ArrayList<>();
    private RatingBar ratingBar;
    private TextView tv_sd_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_servicing_detail);
        initView();
    }

    /**
     * Looks up every view before wiring the submit button and starting the first load, so the
     * response handler in getData finds all its fields set.
     */
    private void initView() {
        setTitleWithBack("维修订单详情");
        // Read here before getData because getParams reads this field when Volley builds the
        // request body.
        serviceid = getIntent().getStringExtra("serviceid");
        common_title = findViewById(R.id.common_title);
        setActionBarMargin(common_title);
        tv_sd_sn = findViewById(R.id.tv_sd_sn);
        tv_sd_statue = findViewById(R.id.tv_sd_statue);
        tv_sd_title = findViewById(R.id.tv_sd_title);
        tv_sd_t = findViewById(R.id.tv_sd_t);
        tv_sd_conten = findViewById(R.id.tv_sd_conten);
        tv_sd_name = findViewById(R.id.tv_sd_name);
        tv_sd_tel = findViewById(R.id.tv_sd_tel);
        tv_sd_stime = findViewById(R.id.tv_sd_stime);
        tv_sd_employeeName = findViewById(R.id.tv_sd_names);
        tv_sd_employeeTels = findViewById(R.id.tv_sd_tels);
        gv_show = findViewById(R.id.gv_show);
        ll_sd_fuwu = findViewById(R.id.ll_sd_fuwu);
        ll_sd_comment = findViewById(R.id.ll_sd_comment);
        ll_sd_tocomment = findViewById(R.id.ll_sd_tocomment);
        tv_sd_address = findViewById(R.id.tv_sd_address);
        tv_sd_mtime = findViewById(R.id.tv_sd_mtime);
        tv_sd_context = findViewById(R.id.tv_sd_context);
        ratingBar = findViewById(R.id.rb_evaluate_good_match);
        tv_sd_comment = findViewById(R.id.tv_sd_comment);
        et_cp_content = findViewById(R.id.et_cp_content);
        tv_sd_sure = findViewById(R.id.tv_sd_sure);
        tv_sd_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        getData();
    }

    /**
     * Posts serviceid and fills the screen from the reply. It runs once from initView and again
     * after each accepted comment, so each step only sets views and never appends to them, apart
     * from creating a fresh GridAdapter on each load.
     */
    private void getData() {
        BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                "https://repair-backend.example/service/getservicedetail", new BaseResponseListener() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.e(response);
                dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    BikeServicingDetailBean entity = gson.fromJson(response, BikeServicingDetailBean.class);
                    // A reply whose ret is not the success code shows the server's message as a
                    // toast and leaves the views untouched.
                    if (entity.getRet() == ResponseCode.REQUEST_SUCESS) {
                        BikeServicingDetailBean.DataBean.ContentBean bn = entity.getData().getContent();
                        tv_sd_sn.setText("维修单号:" + serviceid);
                        // Each label is set only when its field is non-empty, so on a reload a
                        // field that came back empty keeps the text from the earlier load.
                        if (!TextUtils.isEmpty(bn.getProductTitle())) {
                            tv_sd_title.setText("维修车型:" + bn.getProductTitle());
                        }
                        if (!TextUtils.isEmpty(bn.getTitle())) {
                            tv_sd_t.setText("维修项目:" + bn.getTitle());
                        }
                        if (!TextUtils.isEmpty(bn.getDetail())) {
                            tv_sd_conten.setText("维修详情:" + bn.getDetail());
                        }
                        // A new adapter is made on each load and given the server's list directly;
                        // with no picture list the grid keeps the visibility the layout gave it.
                        if (bn.getPicPaths() != null) {
                            gv_show.setVisibility(View.VISIBLE);
                            gridAdapter = new GridAdapter(ServicingDetailActivity.this);
                            gv_show.setAdapter(gridAdapter);
                            gridAdapter.setDataArray(entity.getData().getContent().getPicPaths());
                        }
                        if (!TextUtils.isEmpty(bn.getPersonName())) {
                            tv_sd_name.setText("联系人:" + bn.getPersonName());
                        }
                        if (!TextUtils.isEmpty(bn.getPhoneNumber())) {
                            tv_sd_tel.setText("联系方式:" + bn.getPhoneNumber());
                        }
                        if (!TextUtils.isEmpty(bn.getCreateTime())) {
                            tv_sd_stime.setText("期待服务时间:" + bn.getCreateTime());
                        }
                        if (!TextUtils.isEmpty(bn.getEmployeeName())) {
                            tv_sd_employeeName.setText("维修人员:" + bn.getEmployeeName());
                        }
                        if (!TextUtils.isEmpty(bn.getEmployeeTel())) {
                            tv_sd_employeeTels.setText("维修人员:" + bn.getEmployeeTel());
                        }
                        if (!TextUtils.isEmpty(bn.getMtime())) {
                            tv_sd_mtime.setText("维修时间:" + bn.getMtime());
                        }
                        if (!TextUtils.isEmpty(bn.getMcontent())) {
                            tv_sd_context.setText("维修内容:" + bn.getMcontent());
                        }

                        // Stores every rating change in grade as text; for example three and a
                        // half stars become 3.5, and a cleared bar becomes 1.0 after the raise
                        // below.
                        RatingBar.OnRatingBarChangeListener ratingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // a rating of zero is raised to the minimum of one star
                                if (rating == 0) {
                                    rating = 1;
                                    ratingBar.setRating(rating);
                                }
                                switch (ratingBar.getId()) {
                                    case R.id.rb_evaluate_good_match:
                                        grade = String.valueOf(rating);
                                        break;
                                }
                            }
                        };
                        // The listener is attached before the stored grade is applied, so the
                        // setRating call below also reaches it when the value changes and seeds
                        // grade with the saved score.
                        ratingBar.setOnRatingBarChangeListener(ratingBarChangeListener);
                        if (!TextUtils.isEmpty(bn.getGrade())) {
                            // parseFloat throws on text that is not a number; that exception goes
                            // to the catch and skips the status switch below.
                            ratingBar.setRating(Float.parseFloat(bn.getGrade()));
                        }
                        if (!TextUtils.isEmpty(bn.getEvaluation())) {
                            tv_sd_comment.setText("维修评价:" + bn.getEvaluation());
                        }
                        String stat = entity.getData().getContent().getStat();
                        // Status codes 1 to 6 pick the panels: 1 and 6 hide both the service and
                        // comment panels, 2 and 3 show only the service panel, 4 opens the comment
                        // form with a clickable rating bar, and 5 shows the saved evaluation with
                        // the bar no longer clickable. Any other code changes nothing, and a null
                        // stat makes the switch throw into the catch.
                        switch (stat) {
                            case "1":
                                ll_sd_fuwu.setVisibility(View.GONE);
                                ll_sd_comment.setVisibility(View.GONE);
                                tv_sd_statue.setText("订单提交");
                                break;
                            case "2":
                                ll_sd_fuwu.setVisibility(View.VISIBLE);
                                ll_sd_comment.setVisibility(View.GONE);
                                tv_sd_statue.setText("已安排人员");
                                break;
                            case "3":
                                ll_sd_fuwu.setVisibility(View.VISIBLE);
                                ll_sd_comment.setVisibility(View.GONE);
                                tv_sd_statue.setText("待检修");
                                break;
                            case "4":
                                ll_sd_fuwu.setVisibility(View.VISIBLE);
                                ll_sd_comment.setVisibility(View.VISIBLE);
                                // Status 4 is the only case that shows the comment form, which
                                // holds the submit button.
                                ll_sd_tocomment.setVisibility(View.VISIBLE);
                                tv_sd_comment.setVisibility(View.GONE);
                                ratingBar.setClickable(true);
                                tv_sd_statue.setText("检修完成");
                                break;
                            case "5":
                                ll_sd_fuwu.setVisibility(View.VISIBLE);
                                ll_sd_comment.setVisibility(View.VISIBLE);
                                ll_sd_tocomment.setVisibility(View.GONE);
                                tv_sd_comment.setVisibility(View.VISIBLE);
                                ratingBar.setClickable(false);
                                tv_sd_statue.setText("评价完成");
                                break;
                            case "6":
                                ll_sd_fuwu.setVisibility(View.GONE);
                                ll_sd_comment.setVisibility(View.GONE);
                                tv_sd_statue.setText("已取消");
                                break;
                        }
                    } else {
                        ToastUtil.showToast(entity.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        }, new BaseErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Closes the dialog before the base listener handles the Volley error.
                dismissProgressDialog();
                super.onErrorResponse(volleyError);
            }

        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("serviceid", serviceid);
                LogUtils.i("params is " + params.toString());
                return params;
            }

        };
        if (this != null && !this.isFinishing()) {
        }
        // Tagging with the activity lets the queue's cancelAll drop this screen's pending requests
        // together.
        stringRequest.setTag(this);
        dismissProgressDialog();
        VolleyUtil.getQueue(this).add(stringRequest);
    }

    /**
     * Feeds the photo grid from a list of image URLs, one cell per URL, recycling cells through a
     * ViewHolder kept in each view's tag.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {

        private Context context;                        //运行上下文
        private List<String> dataArray = new ArrayList<String>();        //图片列表
        private LayoutInflater inflater;                //界面生成器
        private DisplayImageOptions options;            //图片显示设置
        private int selectedPosition = -1;            //选中的位置
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Holds the cell's image view so a recycled cell skips findViewById.
         */
        public class ViewHolder {
            public ImageView image;
        }

        /**
         * @param context
         */
        public GridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);

            //设置图片显示属性
            options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(R.drawable.square_default_loaderror_image)
                    .showImageOnFail(R.drawable.square_default_loaderror_image)
                    .showImageOnLoading(R.drawable.square_default_loadding_image)
                    .build();
        }

        /**
         * 获取图片列表
         *
         * @return the dataArray
         */
        public List<String> getDataArray() {
            // Replaces a null list with an empty one so getCount returns 0 instead of throwing.
            if (dataArray == null) {
                dataArray = new ArrayList<String>();
            }

            return this.dataArray;
        }

        /**
         * 设置图片列表
         *
         * @param dataArray the dataArray to set
         */
        public void setDataArray(List<String> dataArray) {
            // Keeps the given list by reference and asks the grid to redraw.
            this.dataArray = dataArray;
            notifyDataSetChanged();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return getDataArray().size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         * 获取每个item的显示
         */
        @Override
        public View getView(final int position, View cellView, ViewGroup group) {
            ViewHolder viewHolder;

            //如果view为空，则生成view
            if (cellView == null) {
                cellView = inflater.inflate(R.layout.item_service_published_grida, group, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) cellView.findViewById(R.id.item_grida_image);

                cellView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) cellView.getTag();
            }

            //设置图片
            ImageLoader.getInstance().displayImage(dataArray.get(position),
                    viewHolder.image, options);

            // A new listener is set on every bind because a recycled cell may now show a different
            // position; the tap hands the full URL list and the tapped index to GalleryActivity.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ServicingDetailActivity.this, GalleryActivity.class);
                    intent.putStringArrayListExtra("dataArray", (ArrayList<String>) dataArray);
                    intent.putExtra("position", position);
                    ServicingDetailActivity.this.startActivity(intent);
                }
            });
            return cellView;
        }

    }

    /**
     * Checks the comment text first and then the rating, showing a toast for the first one
     * missing. Only when both are present does it post serviceid, content, grade and a token, with
     * a progress dialog shown until the reply or the error closes it.
     */
    private void submitComment() {
        if (TextUtils.isEmpty(et_cp_content.getText().toString())) {
            ToastUtil.showToast("内容不能为空!");
        } else if (TextUtils.isEmpty(grade)) {
            ToastUtil.showToast("还没有对服务质量进行评价！");
        } else {
            BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://repair-backend.example/service/commentservice", new BaseResponseListener() {

                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    LogUtils.e("getDataFromServer" + response);
                    dismissProgressDialog();
                    try {
                        AlwaysBean entity = new Gson().fromJson(response, AlwaysBean.class);
                        if (entity.getRet() == ResponseCode.REQUEST_SUCESS) {
                            // A successful reply reloads the detail so the status and panels come
                            // from the server again.
                            getData();
                        } else {
                            ToastUtil.showToast(ServicingDetailActivity.this, entity.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that fails to parse also shows the generic data error toast.
                        ToastUtil.showToast(ServicingDetailActivity.this, getString(R.string.data_error));
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    dismissProgressDialog();
                }
            }, this) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = super.getParams();
                    params.put("serviceid", serviceid);
                    params.put("content", et_cp_content.getText().toString());
                    params.put("grade", grade);
                    // The token is computed from the map as it stands, so it must be put last to
                    // cover the three values above; a parameter added after it would be left out
                    // of the hash.
                    params.put("token", UtilFunction.getInstance().calParamsMD5(params));
                    return params;
                }
            };
            showProgressDialog(null);
            // Added to the same shared queue as the detail request.
            VolleyUtil.getQueue(this).add(request);
        }
    }

}
