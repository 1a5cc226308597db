/*
 * Lets the user compose a forum post with a title, body, board and up to nine pictures, then sends
 * it to the server. On start it fetches the board list into a single-choice list, and the list's
 * tap handler records the chosen board id in section. Pictures picked in the image selector come
 * back through onActivityResult, which fills both the preview grid and fileList. Tapping the
 * title-bar action either posts the text directly or, when fileList has entries, first uploads the
 * pictures and, on success, stores the returned picture id in picids before posting the text with
 * it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welratec.BikeBean.AlwaysBean;
import com.welratec.BikeBean.PostsKindBean;
import com.welratec.BikeBean.UpLoadPicBean;
import com.welratec.R;
import com.welratec.atyshow.GalleryActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseApplication;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.base.GlideLoader;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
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
 * 描述：点击发送说说
 */
public class AddSaidActivity extends BaseActivity {

    private LinearLayout button;
    private TextView iv_mall_complete;
    private RelativeLayout common_title;
    private EditText et_cp_title;
    private EditText et_cp_content;
    private File file;
    private GridView gv_bit;
    private GridAdapter adapter;//图片控件适配器,可以适配一张也可以适配多张
    private ListView listView;
    private BoardAdapter boardAdapter;
    /**
     * Row index of the chosen board in boardList, or -1 before any tap; BoardAdapter checks the
     * radio button only in the row at this index.
     */
    private int selectPosition = -1;
    private List<PostsKindBean.DataBean.ContentBean> boardList;
    /**
     * Board id as text, taken from the tapped row; while it is null or empty, submitTopic stops
     * with a prompt instead of sending.
     */
    private String section;
    private String pic;
    /**
     * Picture id returned by the upload call, kept as text; it is added to the post only when
     * non-empty.
     */
    private String picids;
    /**
     * Files of the most recent image selection, rebuilt from the returned paths each time the
     * selector finishes; its size decides whether posting starts with an upload.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Form-file map keyed by part file name, filled from fileList before a request is built.
     */
    private Map<String, File> mapAll = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_add_said);
        initView();
    }

    private void initView() {
        button = (LinearLayout) findViewById(R.id.button);
        et_cp_title = (EditText) findViewById(R.id.et_cp_title);
        et_cp_content = (EditText) findViewById(R.id.et_cp_content);
        gv_bit = (GridView) findViewById(R.id.gv_bit);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index drives the radio state in BoardAdapter, so the list is redrawn
                // right after it changes; boardList is set only when the board request succeeds,
                // and until then the list has no adapter and no rows to tap.
                selectPosition = position;
                boardAdapter.notifyDataSetChanged();
                section = String.valueOf(boardList.get(position).getId());
            }
        });
        iv_mall_complete = (TextView) findViewById(R.id.iv_mall_complete);
        common_title = (RelativeLayout) findViewById(R.id.common_title);

        iv_mall_complete.setText("发帖");
        iv_mall_complete.setVisibility(View.VISIBLE);
        iv_mall_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With pictures selected, posting waits for uploadPictures, whose success path
                // calls submitTopic; otherwise the text goes out straight away.
                if (fileList != null && fileList.size() > 0) {
                    uploadPictures();
                } else {
                    submitTopic();
                }
            }
        });
        setTitleWithBack("发帖");
        setActionBarMargin(common_title);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the selector in multi-select mode with a camera tile and a cap of nine
                // pictures, matching the nine-cell limit in GridAdapter.getCount; the chosen paths
                // come back in onActivityResult.
                ImageConfig imageConfig =
                        new ImageConfig.Builder(
                                // 图片加载器
                                 new GlideLoader())
                                // 这个是ToolBar的颜色
                                .steepToolBarColor(getResources().getColor(R.color.blue))
                                // 这个是标题的颜色
                                .titleBgColor(getResources().getColor(R.color.blue))
                                // 这个是提交按钮的颜色
                                .titleSubmitTextColor(getResources().getColor(R.color.white))
                                // 这个是标题的文字颜色
                                .titleTextColor(getResources().getColor(R.color.white))
                                // 开启多选
                                .mutiSelect()
                                // 多选图片的最大数量
                                .mutiSelectMaxSize(9)
                                // 显示相机，和isSingle互斥
                                .showCamera()
                                // 原始路径
                                .pathList(BaseApplication.path)
                                // 图片存放路径
                                .filePath("/ImageSelector/Pictures")
                                .build();
                ImageSelector.open(AddSaidActivity.this, imageConfig);
            }
        });

        // The board list is requested as soon as the views are wired, so the user can pick a board
        // while writing.
        getDataFromServer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ImageSelector.IMAGE_REQUEST_CODE:
                // A cancelled selection or a missing result leaves the current preview and
                // fileList untouched.
                if (resultCode == RESULT_OK && data != null) {
                    List<String> pathList = data.getStringArrayListExtra("select_result");
                    // A fresh adapter for each result means a new selection replaces the previous
                    // one rather than adding to it; fileList is cleared for the same reason, so it
                    // keeps matching the grid.
                    adapter = new GridAdapter(this);
                    gv_bit.setAdapter(adapter);
                    adapter.setDataArray((ArrayList<String>) pathList);
                    fileList.clear();
                    for (String path : pathList) {
                        fileList.add(new File(path));
                    }
                }
                break;

            default:
                break;
        }


    }

    //发帖接口
    public void submitTopic() {

        // Checks run in the order title, content, board, and only the first failure is shown; for
        // example, an empty title with no board reports only the title.
        if (TextUtils.isEmpty(et_cp_title.getText().toString())){
            ToastUtil.showToast("标题不能为空");
        }else if (TextUtils.isEmpty(et_cp_content.getText().toString())){
            ToastUtil.showToast("内容不能为空");
        }else if (TextUtils.isEmpty(section)){
            ToastUtil.showToast("请选择版块");
        }else{

            Map<String, String> map = new BaseParamsMap();
            map.put("subject", et_cp_title.getText().toString());
            map.put("content", et_cp_content.getText().toString());
            map.put("boardid", section);
            map.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));
            if (!TextUtils.isEmpty(picids)){
                map.put("picids", picids);
            }

            // The token is computed from the map after every other field is in it, so it covers
            // subject, content, boardid, userid and picids when present; a field put after this
            // line would fall outside the token.
            map.put("token", UtilFunction.getInstance().calParamsMD5(map));
            showProgressDialog();
            //遍历file
            for (int i = 0; i < fileList.size(); i++) {
                LogUtils.e("name--" + fileList.get(i).getName());
                mapAll.put(fileList.get(i).getName(), fileList.get(i));
            }
            //upload

            PostFormBuilder builder = new PostFormBuilder().url("http://server.example/forum/newtopic").params(map);

            builder.tag(this).build().execute(new StringCallback() {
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
                        AlwaysBean bean = new Gson().fromJson(response, AlwaysBean.class);
                        // On success the post list opens and this screen finishes; any other ret
                        // shows the server message, or an empty toast when msg is null.
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                            Intent intent = new Intent(AddSaidActivity.this, PostsListActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    //upload接口   图片ID
    public void uploadPictures() {

        // Only the user id goes as a form field here; the pictures travel as multipart parts named
        // file.
        Map<String, String> map = new BaseParamsMap();
        map.put("userid", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(), "User_id"));


        showProgressDialog();
        //遍历file
        mapAll.clear();
        for (int i = 0; i < fileList.size(); i++) {
            LogUtils.e("name--" + fileList.get(i).getName());
            // Two files with the same name would collide as map keys; for example, if a.jpg sits
            // at indexes 0 and 3, the second is stored as 3_a.jpg, so both are uploaded.
            mapAll.put(mapAll.containsKey(fileList.get(i).getName()) ? i + "_" + fileList.get(i).getName() : fileList.get(i).getName(), fileList.get(i));
        }
        //upload

        PostFormBuilder builder = new PostFormBuilder().url("http://server.example/upload/uploadpic").params(map).addFiles("file", mapAll);

        builder.tag(this).build().execute(new StringCallback() {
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
                    UpLoadPicBean bean = new Gson().fromJson(response, UpLoadPicBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(getApplicationContext(), bean.getMsg());
                        // Only one picture id is read from the response; it is kept as text, and
                        // the post is submitted with it right away.
                        picids = String.valueOf(bean.getData().getContent().getPicId());
                        submitTopic();
                    } else {
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取帖子种类
    private void getDataFromServer() {

        // Volley request for the board list; the anonymous subclass below adds the token to the
        // base parameters.
        BaseStringRequest request = new BaseStringRequest(BaseStringRequest.Method.POST, "http://server.example/forum/listboards", new BaseResponseListener() {

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                LogUtils.e("getDataFromServer" + response);
                dismissProgressDialog();
                try {
                    PostsKindBean bean = new Gson().fromJson(response, PostsKindBean.class);
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        // boardList and the adapter share the same list, so tap positions in the
                        // ListView index directly into boardList.
                        boardList = bean.getData().getContent();
                        boardAdapter = new BoardAdapter(AddSaidActivity.this, bean.getData().getContent());
                        listView.setAdapter(boardAdapter);
                    } else {
                        ToastUtil.showToast(AddSaidActivity.this, bean.getMsg());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure or null part in the response is reported with the generic
                    // data-error text.
                    ToastUtil.showToast(AddSaidActivity.this, getString(R.string.data_error));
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
                // The token is derived from the parameters the base request supplies, and it is
                // added last so that it covers them.
                Map<String, String> map = super.getParams();
                map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                return map;
            }
        };
        showProgressDialog(null);
        VolleyUtil.getQueue(this).add(request);
    }

    //显示选中的图片的适配器,每次选中完成后要传来datelist填充数据
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private int selectedPosition = -1;
        private boolean shape;
        /**
         * Paths of the selected pictures; setDataArray holds the given list as it is, and the same
         * list is handed to GalleryActivity on a tap.
         */
        private ArrayList<String> dataArray = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Runs loading(), which refreshes this adapter through the activity's handler.
         */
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
            // One extra cell holds the add-picture tile until nine pictures are shown; for
            // example, 3 paths give 4 cells with the tile at index 3, while 9 paths give exactly 9
            // cells and no tile.
            return (getDataArray().size() == 9 ? 9 : getDataArray().size() + 1);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_service_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The cell just past the last path is the add-picture tile.
            if (position == dataArray.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(AddSaidActivity.this.getResources(), R.drawable.icon_add_pic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Every other cell loads the local file at its path through Glide.
                File file = new File(dataArray.get(position));
                Glide.with(context)
                        .load(file)
                        .into(holder.image);
            }
            // A new listener is attached on every bind because a recycled view would otherwise
            // keep the listener of the position it showed before.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == dataArray.size()) {//最后一格是添加图片
                        // Reuses the picker button's handler, so picking again from the grid
                        // replaces the current selection.
                        button.performClick();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(AddSaidActivity.this, GalleryActivity.class);
                    // The gallery receives the full path list and the tapped index, so it can open
                    // at that picture.
                    intent.putStringArrayListExtra("dataArray", dataArray);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }


    }


    //发帖种类
    public class ViewHolder {
        /**
         * Cached views of one board row, reused through the row's tag.
         */
        TextView name;
        RadioButton select;
    }

    public class BoardAdapter extends BaseAdapter {
        Context context;
        LayoutInflater mInflater;
        List<PostsKindBean.DataBean.ContentBean> dataList;

        public BoardAdapter(Context context, List<PostsKindBean.DataBean.ContentBean> mList) {
            this.context = context;
            this.dataList = mList;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_addsaid_kind, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.id_name);
                viewHolder.select = (RadioButton) convertView.findViewById(R.id.id_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(dataList.get(position).getBoardName());
            // The checked state is set on every bind, to true or to false, so a recycled row never
            // keeps the radio state of the row it showed before.
            if (selectPosition == position) {
                viewHolder.select.setChecked(true);
            } else {
                viewHolder.select.setChecked(false);
            }

            return convertView;
        }
    }


    //刷新界面
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only case handled: it redraws the picture grid, which requires
            // adapter to exist, and adapter is first created after a selector result.
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }


    };

    /**
     * Runs on a background thread and posts back to handler, since views may be changed only on
     * the main thread. Each pass raises Bimp.max by one and requests a redraw until max equals the
     * size of Bimp.tempSelectBitmap, then it sends one last redraw and stops; for example, max 2
     * with 4 bitmaps sends three redraws.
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
