/*
 * Reply composer for a forum topic. The topic id comes from the launching Intent's "id" extra; the
 * user types content and may pick up to nine images. Picked paths arrive in onActivityResult and
 * fill both the grid adapter and fileList. When fileList is not empty, submit uploads the images
 * first, and the upload callback stores the returned picture id in picids before calling
 * submitReply. submitReply posts content, topicid, the optional picids and a token; on success it
 * opens the topic detail and finishes. A main-thread Handler refreshes the grid on message 1,
 * which loading() sends from a background thread.
 */
package com.welratec.atyservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welratec.BikeBean.AlwaysBean;
import com.welratec.BikeBean.UpLoadPicBean;
import com.welratec.R;
import com.welratec.atyshow.GalleryActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseApplication;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.GlideLoader;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.view.Bimp;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * 回帖界面
 */
public class PostsToMakeActivity extends BaseActivity {

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private LinearLayout button;
    private GridView gv_bit;
    private EditText et_cp_title, et_cp_content;
    private GridAdapter adapter;
    private TextView iv_mall_complete;
    private RelativeLayout common_title;
    /**
     * Files built from the latest picked paths. The list is cleared and refilled on each selection
     * result, and whether it is empty decides if submit uploads first.
     */
    private List<File> fileList = new ArrayList<>();
    private Map<String,File> mapAll = new HashMap<>();// 待上传的图片文件
    /**
     * topicid is the "id" extra read in initView. picids is set only after a successful upload and
     * is added to the reply only when it is not empty.
     */
    private String topicid, picids;
    private File file;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Created on the main thread, so its messages are handled there; what == 1 refreshes the grid
     * adapter.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_make_posts);
        initView();//实例化控件并赋值
    }

    private void initView() {
        // Null when the launching Intent has no "id" extra. It is sent as topicid and passed on to
        // the detail screen.
        topicid = getIntent().getStringExtra("id");
        button = (LinearLayout) findViewById(R.id.button);
        et_cp_title = (EditText) findViewById(R.id.et_cp_title);
        et_cp_content = (EditText) findViewById(R.id.et_cp_content);
        gv_bit = (GridView) findViewById(R.id.gv_bit);
        iv_mall_complete = (TextView) findViewById(R.id.iv_mall_complete);
        common_title = (RelativeLayout) findViewById(R.id.common_title);
        iv_mall_complete.setText("提交");
        iv_mall_complete.setTextColor(getResources().getColor(R.color.red));
        iv_mall_complete.setVisibility(View.VISIBLE);
        iv_mall_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With pictures, the reply is sent from the upload callback so that it carries the
                // uploaded picids; without pictures it is sent at once.
                if (fileList != null && fileList.size() > 0) {//先进行图片上传
                    uploadPictures();
                } else {
                    submitReply();//直接进行网络请求
                }
            }
        });
        setTitleWithBack("回帖");
        setActionBarMargin(common_title);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 自由配置选项
                ImageConfig imageConfig
                        = new ImageConfig.Builder(
                        // GlideLoader 可用自己用的缓存库
                        new GlideLoader())
                        // 状态栏颜色
                        .steepToolBarColor(getResources().getColor(R.color.blue))
                                // 标题的背景颜色
                        .titleBgColor(getResources().getColor(R.color.blue))
                                // 提交按钮字体的颜色
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                                // 标题颜色
                        .titleTextColor(getResources().getColor(R.color.white))
                                // 开启多选
                        .mutiSelect()
                                // 多选时的最大数量
                        .mutiSelectMaxSize(9)
                                // 已选择的图片路径
                        .pathList(BaseApplication.path)
                                // 拍照后存放的图片路径
                        .filePath("/ImageSelector/Pictures")
                                // 开启拍照功能
                        .showCamera()
                        .build();
                // Results return to onActivityResult with ImageSelector.IMAGE_REQUEST_CODE. The
                // nine-image cap here matches the grid, which stops showing its add cell at nine
                // paths.
                ImageSelector.open(PostsToMakeActivity.this, imageConfig);   // 开启图片选择器
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data replaces the selection; a cancel leaves the previous
        // grid and fileList as they were.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result"); // 返回的是图片路径的List集合
                    // A fresh adapter is set on each result, so the grid shows exactly the
                    // returned list.
                    adapter = new GridAdapter(PostsToMakeActivity.this);
                    gv_bit.setAdapter(adapter);
                    // The cast holds because getStringArrayListExtra returns an ArrayList.
                    adapter.setDataArray((ArrayList<String>) pathList);
                    // Cleared before refilling, so fileList mirrors the newest selection instead
                    // of adding to earlier picks.
                    fileList.clear();
                    for (String s : pathList) {
                        Log.i("ImagePathList", s);
                        fileList.add(new File(s));
                    }
                }
            }
        }
    }

    /**
     * 提交服务器
     */
    public void submitReply() {
        // Empty content stops here with a toast and sends nothing, even when pictures were already
        // uploaded.
        if (TextUtils.isEmpty(et_cp_content.getText().toString())) {
            ToastUtil.showToast("内容不能为空");
            return;
        } else {
            Map<String, String> params = new BaseParamsMap();
            params.put("content", et_cp_content.getText().toString());
            params.put("topicid", topicid);
            // picids is sent only when an upload has succeeded during this screen's life.
            if (!TextUtils.isEmpty(picids)) {
                params.put("picids", picids);
            }
            // The token is computed from the map after every other field is put, so new fields
            // belong above this line.
            params.put("token", UtilFunction.getInstance().calParamsMD5(params));
            showProgressDialog();
            PostFormBuilder postFormBuilder = new PostFormBuilder().url("http://service.example/forum/newtreply").params(params);
            postFormBuilder.tag(this).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.i("response---" + response);
                    try {
                        AlwaysBean alwaysBean = new Gson().fromJson(response, AlwaysBean.class);
                        if (alwaysBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            //进入帖子的详细讨论
                            ToastUtil.showToast(getApplicationContext(), alwaysBean.getMsg());
                            Intent intent = new Intent(PostsToMakeActivity.this, PostsDetailActivity.class);
                            intent.putExtra("id", topicid);
                            startActivity(intent);
                            // Finishing removes the composer, so Back from the detail screen does
                            // not return to it.
                            finish();
                        } else {
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), alwaysBean.getMsg() == null ? "" : alwaysBean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 上传图片
     */
    public void uploadPictures() {
        // The upload form carries only the user id from shared preferences, plus the files.
        Map<String, String> params = new BaseParamsMap();
        params.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));
        showProgressDialog();
        // Cleared so that a repeated submit does not resend files from an earlier pass.
        mapAll.clear();
        for (int i = 0; i < fileList.size(); i++) {
            LogUtils.e("name--" + fileList.get(i).getName());
            // Map keys are file names, and a repeated name gets its index as a prefix so it does
            // not overwrite the first. For example, two files named a.jpg at indexes 0 and 2
            // become the keys a.jpg and 2_a.jpg.
            mapAll.put(mapAll.containsKey(fileList.get(i).getName()) ? i + "_" + fileList.get(i).getName() : fileList.get(i).getName(), fileList.get(i));
        }
        PostFormBuilder postFormBuilder = new PostFormBuilder().url("http://service.example/upload/uploadpic").params(params).addFiles("file", mapAll);
        postFormBuilder.tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dismissProgressDialog();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.i("response---" + response);
                try {
                    UpLoadPicBean upLoadPicBean = new Gson().fromJson(response, UpLoadPicBean.class);
                    if (upLoadPicBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(getApplicationContext(), upLoadPicBean.getMsg());
                        // A single picture id is read from the response and stored before the
                        // reply is sent.
                        picids = String.valueOf(upLoadPicBean.getData().getContent().getPicId());
                        submitReply();
                    } else {
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), upLoadPicBean.getMsg() == null ? "" : upLoadPicBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Grid over the picked image paths, with one extra trailing add cell unless exactly nine paths
     * are held.
     */
    public class GridAdapter extends BaseAdapter {
        private boolean shape;
        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public class ViewHolder {
            public ImageView image;
        }

        public void update() {
            loading();
        }

        /**
         * One cell per path plus the add cell, except at exactly nine paths, where the add cell is
         * dropped: 3 paths give 4 cells and 9 paths give 9.
         */
        public int getCount() {
            int count = getDataArray().size();
            return (count != 9) ? (getDataArray().size() + 1) : 9;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        private int selectedPosition = -1;

        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        private LayoutInflater inflater;
        /**
         * 数据源
         */
        private ArrayList<String> dataArray = new ArrayList<String>();

        /**
         * Creates an empty list if the field was set to null, so getCount never fails.
         */
        public List<String> getDataArray() {
            if (dataArray == null) {
                dataArray = new ArrayList<>();
            }
            return dataArray;
        }

        public void setDataArray(ArrayList<String> dataArray) {
            this.dataArray = dataArray;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_service_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell right after the last path is the add cell.
            if (position == dataArray.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_add_pic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                File file = new File(dataArray.get(position));
                Glide.with(context).load(file).into(holder.image);
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == dataArray.size()) {//最后一格是添加图片
                        // Tapping the add cell reuses the picker button's click handler to reopen
                        // the image selector.
                        button.performClick();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(PostsToMakeActivity.this, GalleryActivity.class);
                    // Any other cell opens the gallery with the whole path list and the tapped
                    // position.
                    intent.putStringArrayListExtra("dataArray", dataArray);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * A worker thread raises Bimp.max by one per pass until it equals
     * Bimp.tempSelectBitmap.size(). It sends a what == 1 message on every pass, including the
     * last, so the handler refreshes the grid on the main thread.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }
}
