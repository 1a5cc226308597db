/*
 * Lets a user write a complaint with a title, a body and up to nine photos, then sends it to the
 * server. Photos are chosen through ImageSelector. Its result in onActivityResult fills both
 * fileList, used for the upload, and a GridAdapter thumbnail grid. Submitting first checks the
 * title and the content. With photos, it uploads them in one multipart request and, on success,
 * stores the returned picture id in picids and calls submitComplaint; without photos, it calls
 * submitComplaint directly. A successful submission opens ComplainListActivity and finishes this
 * screen. The loading thread and the handler raise Bimp.max step by step, refreshing the grid at
 * each step.
 */
package com.welratec.atyservice;

import android.annotation.SuppressLint;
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

public class ComplaintToMakeActivity extends BaseActivity {

    private LinearLayout button;
    private EditText et_cp_title, et_cp_content;
    private TextView iv_mall_complete;
    private GridView gv_bit;
    /**
     * Files to upload, rebuilt from each selector result. A non-empty list means uploadPictures
     * runs before the complaint is sent.
     */
    private List<File> fileList = new ArrayList<>();
    private GridAdapter adapter;
    private RelativeLayout common_title;
    /**
     * picids is set by a successful upload and sent with the complaint.
     */
    private String pic, picids;
    /**
     * Multipart parts keyed by a unique name, rebuilt on each upload.
     */
    private Map<String, File> mapAll = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_make_complaint);
        initView();
    }

    private void initView() {
        button = (LinearLayout) findViewById(R.id.button);
        et_cp_title = (EditText) findViewById(R.id.et_cp_title);
        et_cp_content = (EditText) findViewById(R.id.et_cp_content);
        gv_bit = (GridView) findViewById(R.id.gv_bit);
        iv_mall_complete = (TextView) findViewById(R.id.iv_mall_complete);
        common_title = (RelativeLayout) findViewById(R.id.common_title);
        iv_mall_complete.setText("提交");
        iv_mall_complete.setVisibility(View.VISIBLE);
        iv_mall_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked first, then the content, and only one message is shown at a
                // time.
                if (TextUtils.isEmpty(et_cp_title.getText().toString())) {
                    ToastUtil.showToast("标题不能为空");
                } else if (TextUtils.isEmpty(et_cp_content.getText().toString())) {
                    ToastUtil.showToast("内容不能为空");
                } else {
                    // With photos, the upload runs first and calls submitComplaint from its
                    // success callback.
                    if (fileList != null && fileList.size() > 0) {
                        uploadPictures();
                    } else
                        submitComplaint();
                }

            }
        });
        setTitleWithBack("投诉");
        setActionBarMargin(common_title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector allows several images, up to nine, which matches the grid's
                // nine-cell cap. It starts with BaseApplication.path already selected and saves
                // camera shots under the given path.
                ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())

                        .steepToolBarColor(getResources().getColor(R.color.blue))
                        .titleBgColor(getResources().getColor(R.color.blue))
                        .titleSubmitTextColor(getResources().getColor(R.color.white))
                        .titleTextColor(getResources().getColor(R.color.white))
                        // 开启多选
                        .mutiSelect()
                        // 多选时的最大数量
                        .mutiSelectMaxSize(9)
                        .showCamera()
                        // 已选择的图片路径
                        .pathList(BaseApplication.path)
                        // 拍照后存放的图片路径
                        .filePath("/ImageSelector/Pictures")
                        .build();
                // The chosen paths come back through onActivityResult with IMAGE_REQUEST_CODE.
                ImageSelector.open(ComplaintToMakeActivity.this, imageConfig);   // 打开图片选择器

            }
        });
    }

    /**
     * 提交数据
     */
    public void submitComplaint() {
        // The checks run again because this public method is also reached from the upload
        // callback.
        if (TextUtils.isEmpty(et_cp_title.getText().toString())) {
            ToastUtil.showToast("标题不能为空");
        } else if (TextUtils.isEmpty(et_cp_content.getText().toString())) {
            ToastUtil.showToast("内容不能为空");
        } else {
            Map<String, String> req = new BaseParamsMap();
            req.put("subject", et_cp_title.getText().toString());
            req.put("content", et_cp_content.getText().toString());
            // picids is sent only when an upload has produced one.
            if (!TextUtils.isEmpty(picids))
                req.put("picids", picids);
            // The token is an MD5 of the parameters put so far, so it must be added after every
            // other field. Any field added later would be left out of it.
            req.put("token", UtilFunction.getInstance().calParamsMD5(req));
            showProgressDialog();
            PostFormBuilder postFormBuilder = new PostFormBuilder()
                    .url("http://api.example/complaint/createcomplaint").params(req);
            // On failure the callback only dismisses the dialog and prints the stack trace, so the
            // user sees no message.
            postFormBuilder.tag(ComplaintToMakeActivity.this).build().execute(new StringCallback() {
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
                        Gson gson = new Gson();
                        AlwaysBean bean = gson.fromJson(response, AlwaysBean.class);
                        // On success the list screen is opened and this one is finished, so going
                        // back does not return to the filled form.
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                            Intent intent = new Intent(ComplaintToMakeActivity.this, ComplainListActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // A null message is replaced with an empty string before the toast.
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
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
        // Only userid is posted as a plain field. The files go in the multipart field named file.
        Map<String, String> req = new BaseParamsMap();
        String user_id = SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id");
        req.put("userid", user_id);
        showProgressDialog();
        // Cleared first so that files from an earlier attempt are not sent again.
        mapAll.clear();
        for (int i = 0; i < fileList.size(); i++) {
            LogUtils.e("name--" + fileList.get(i).getName());
            // A repeated file name gets its list index as a prefix, so no entry is overwritten.
            // For a.jpg, b.jpg, a.jpg the keys become a.jpg, b.jpg and 2_a.jpg.
            mapAll.put(mapAll.containsKey(fileList.get(i).getName()) ? i + "_" + fileList.get(i).getName() : fileList.get(i).getName(), fileList.get(i));
        }


        PostFormBuilder postFormBuilder = new PostFormBuilder()
                .url("http://api.example/upload/uploadpic").params(req)
                .addFiles("file", mapAll);

        postFormBuilder.tag(ComplaintToMakeActivity.this).build().execute(new StringCallback() {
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
                    Gson gson = new Gson();
                    UpLoadPicBean bean = gson.fromJson(response, UpLoadPicBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                        // One picture id is read from the reply and turned into a string, then the
                        // complaint is sent with it.
                        picids = bean.getData().getContent().getPicId() + "";
                        submitComplaint();
                    } else {
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and results from other requests.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // 图片的路径
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // A new adapter is made for each selection, so the grid shows only the latest pick and
            // does not merge it with earlier ones.
            adapter = new GridAdapter(ComplaintToMakeActivity.this);
            gv_bit.setAdapter(adapter);
            // The selector's list is cast to ArrayList, and the adapter keeps this same instance
            // as its data.
            adapter.setDataArray((ArrayList<String>) pathList);
            // fileList is rebuilt in the same order as the paths, so the uploaded files match the
            // thumbnails.
            fileList.clear();
            for (String path : pathList) {
                Log.i("ImagePathList", path);
                fileList.add(new File(path));
            }
        }
    }

    /**
     * Starts a background thread that raises Bimp.max by one at a time until it equals
     * Bimp.tempSelectBitmap.size(). It sends message 1 after each step and once more on reaching
     * the size, so from max 2 and size 4 it sends three messages. The handler turns each message
     * into a grid refresh on the thread that created it.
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

    /**
     * Thumbnail grid for the chosen paths with a trailing add tile. update() starts the loading
     * thread.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        private boolean shape;

        private int selectedPosition = -1;
        private ArrayList<String> dataArray = new ArrayList<>();

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }


        public void update() {
            loading();
        }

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
        public int getCount() {
            // Nine images fill all nine cells. Fewer images get one extra cell for the add tile;
            // for example, 3 paths give 4 cells, with position 3 as the tile.
            return getDataArray().size() == 9 ? 9 : getDataArray().size() + 1;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public class ViewHolder {
            public ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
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
            // The cell just past the last path is the add tile.
            if (position == dataArray.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.icon_add_pic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                File file = new File(dataArray.get(position));
                Glide.with(context).load(file).into(holder.image);
            }
            // The listener is set on every bind because cells are reused at different positions.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == dataArray.size()) {//最后一格是添加图片
                        // Clicks the pick button, whose handler opens the selector again.
                        button.performClick();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(ComplaintToMakeActivity.this, GalleryActivity.class);
                    // GalleryActivity receives the full path list and the tapped index.
                    intent.putStringArrayListExtra("dataArray", dataArray);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Runs on the thread that created it. Message 1 refreshes the grid, and other codes are
     * ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Uses the adapter field, which is set when a selector result arrives in
                    // onActivityResult.
                    adapter.notifyDataSetChanged();
                    break;

            }
            super.handleMessage(msg);
        }
    };
}
