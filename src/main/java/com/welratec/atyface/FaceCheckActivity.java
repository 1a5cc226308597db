/*
 * Lets the user pick and crop one photo, requires its top rows to be mostly white, hands its path
 * to FaceRegisterActivity, and after confirmation uploads a resized JPEG of about 60 KB with
 * identity fields as a multipart form. The identity fields come from shared preferences when type
 * is "1" and from the intent extras otherwise. State passes between callbacks through fields:
 * onActivityResult stores filepath, a LoopHappyEvent from EventBus decodes that file into the
 * preview and sets is_pic, and the checkbox sets is_face. The confirm button uploads only when
 * both flags are true. Server code "10000" sets result 10 and finishes.
 */
package com.welratec.atyface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseApplication;
import com.welratec.base.GlideLoader;
import com.welratec.event.LoopHappyEvent;
import com.welratec.util.LogUtils;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceCheckActivity extends BaseActivity implements View.OnClickListener{

    public static final int REQUEST_CODE_IMAGE_CAMERA = 1;   //相机
    public static final int REQUEST_CODE_IMAGE_OP = 2;
    /**
     * Request code for FaceRegisterActivity. The second branch of onActivityResult checks it to
     * redraw the preview.
     */
    public static final int REQUEST_CODE_OP = 3;
    private final String TAG = this.getClass().toString();
    private Uri uriImageData;
    private Uri mCutUri;
    private Uri mPath;
    private TextView id_to_put,id_to_nameput,id_to_numberput,id_to_ok,tv_to_ok;
    private ImageView iv_to_ok;
    private File file;
    private String type,pathpic,social_number,card_number,name;
    private CheckBox ck_info;
    /**
     * is_face mirrors the checkbox, and is_pic becomes true only after a LoopHappyEvent with true
     * status. onClick needs both before uploadPhoto runs.
     */
    private boolean is_face = false,is_pic = false;
    private OkHttpClient client = new OkHttpClient();
    /**
     * The first path from the selector result. The event handler, both upload methods and the
     * preview redraw all decode from it, so it must be set before any of them runs.
     */
    private String filepath;
    /**
     * Single selection with camera entry and cropping. The 358 and 441 here are the same sizes
     * zoomImage scales to before upload.
     */
    private ImageConfig imageConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_check);

        iv_to_ok = (ImageView) findViewById(R.id.iv_to_ok);
        ck_info = (CheckBox) findViewById(R.id.ck_info);
        ck_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    is_face = true;
                }else {
                    is_face = false;
                }
            }
        });
        iv_to_ok.setOnClickListener(this);
        tv_to_ok = (TextView) findViewById(R.id.tv_to_ok);
        // initView registers this activity with EventBus, and onDestroy undoes that.
        initView();

        imageConfig = new ImageConfig.Builder(new GlideLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .singleSelect()
                .crop(9, 11, 358, 441)
                .showCamera()
                .build();
    }
    private void initView() {

        EventBus.getDefault().register(this);
        setTitleWithBack("照片采集");
        type = getIntent().getStringExtra("type");


        // Calls equals on the extra, so the launching intent must supply "type".
        if (type.equals("1")) {
            social_number = SharedPreferenceUtil.getSharedStringData(this,"Social_number");
            card_number = SharedPreferenceUtil.getSharedStringData(this,"Card_number");
            name = SharedPreferenceUtil.getSharedStringData(this,"User_name");
        }else{
            social_number = getIntent().getStringExtra("social_number");
            card_number = getIntent().getStringExtra("card_number");
            name = getIntent().getStringExtra("name");
        }


        id_to_put = (TextView) findViewById(R.id.id_to_put);
        id_to_nameput = (TextView) findViewById(R.id.id_to_nameput);
        id_to_numberput = (TextView) findViewById(R.id.id_to_numberput);
        id_to_ok = (TextView) findViewById(R.id.id_to_ok);
        tv_to_ok = (TextView) findViewById(R.id.tv_to_ok);

        // Fills the three fields only with non-empty values, so an empty stored or passed value
        // leaves the layout's default text in place.
        if(type.equals("1")){

            if(!TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(this,"Social_number"))) {
                id_to_put.setText(SharedPreferenceUtil.getSharedStringData(this,"Social_number"));
            }

            if(!TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(this,"User_name"))) {
                id_to_nameput.setText(SharedPreferenceUtil.getSharedStringData(this,"User_name"));
            }

            if(!TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(this,"Card_number"))) {
                id_to_numberput.setText(SharedPreferenceUtil.getSharedStringData(this,"Card_number"));
            }

        }else{

            if(!TextUtils.isEmpty(social_number)) {
                id_to_put.setText(social_number);
            }

            if(!TextUtils.isEmpty(name)) {
                id_to_nameput.setText(name);
            }

            if(!TextUtils.isEmpty(card_number)) {
                id_to_numberput.setText(card_number);
            }

        }

        id_to_ok.setOnClickListener(this);
    }

    /**
     * A true status decodes the chosen file at full size (inSampleSize 1) into the preview and
     * enables upload. A false status clears the preview and asks for another photo.
     */
    @Subscribe
    public void onEventMainThread(LoopHappyEvent event) {

        if (event != null) {

            LogUtils.d("==LoopHappyEvent====" + event.getStatus());
            if(event.getStatus()){

                file = new File(filepath);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap imgA = BitmapFactory.decodeFile(filepath, options);
                iv_to_ok.setImageBitmap(imgA);
                is_pic = true;

            }else{
                iv_to_ok.setImageBitmap(null);
                ToastUtil.showToast("请重新选择照片");
                is_pic = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check keeps unregister from running for an instance that never
        // registered.
        if(EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens the selector; the chosen path comes back in onActivityResult under
            // "select_result" with RESULT_OK.
            case R.id.iv_to_ok: {
                ImageSelector.open(FaceCheckActivity.this, imageConfig);

            }
            break;

            case R.id.id_to_ok: {
                // The photo check comes before the checkbox check, so without a photo the photo
                // toast shows whatever the checkbox state.
                if(is_pic){
                    if(is_face){
                        uploadPhoto();
                    }else {
                        ToastUtil.showToast("请确认信息并勾选确认框！");
                    }
                }else {
                    ToastUtil.showToast("请重新拍摄照片！");
                }


            }
            break;

            default:
                break;
        }
    }

    /**
     * Only the path is passed, under the key "imagePath". The result for REQUEST_CODE_OP is
     * handled in onActivityResult.
     */
    private void startFaceRegister(Bitmap mBitmap, String imagePath) {

        Intent it = new Intent(this, FaceRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("imagePath", imagePath);
        it.putExtras(bundle);

        startActivityForResult(it, REQUEST_CODE_OP);

    }

    /**
     * Builds the same scaled, size-capped form as uploadPhoto, but its callbacks only log.
     */
    private void postImage() {

        //表单提交
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        int quality = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        // Width and height are scaled separately to exactly 358 by 441, whatever the source aspect
        // ratio.
        Bitmap img = zoomImage(bitmap,358, 441);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        LogUtils.e("APP---质量大小--"+byteArrayOutputStream.toByteArray().length/1024);
        // 逐步降低质量，直到不超过60KB
        while (byteArrayOutputStream.toByteArray().length / 1024 > 60) {
            LogUtils.e("APP---"+byteArrayOutputStream.toByteArray().length / 1024);
            //重置byteArrayOutputStream即清空,重新接收压缩数据
            byteArrayOutputStream.reset();
            //质量循环压缩,把压缩后的数据存储倒byteArrayOutputStream中
            img.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            LogUtils.e("APP---A质量--"+byteArrayOutputStream.toByteArray().length / 1024);
            quality--;

        }

        LogUtils.e("APP---2高--" + img.getHeight() + "--宽--" + img.getWidth());
        LogUtils.e("APP---2质量--" + byteArrayOutputStream.toByteArray().length / 1024);

        builder.addFormDataPart("headImg",
                "headImg.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOutputStream.toByteArray()));
        builder.addFormDataPart("cardNumber", card_number.trim());
        builder.addFormDataPart("name",name.trim());
        builder.addFormDataPart("user_id", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(),"User_id"));
        builder.addFormDataPart("id", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(),"userSheBaoID"));
        builder.addFormDataPart("type",type.trim());

        LogUtils.e("TAG----cardNumber--" + card_number.trim() + "--user_id--" + SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(),"User_id")+"--name--"+name);



        //创建RequestBody

        RequestBody body = builder.build();
        //创建Request
        final Request request = new Request.Builder().url("https://api.example/home/index/getUserImg").post(body).build();
        Call call = client.newCall(request);
        //添加回调方法
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });

        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("TAG", "onFailure: 失败");

                new Thread() {
                    @Override
                    public void run() {

                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads the body, which OkHttp lets a response do only once.
                Log.i("TAG----", "onResponse: " + response.body().string());

                new Thread() {
                    @Override
                    public void run() {


                    }
                }.start();
            }
        });
    }


    //okhttp 上传图片
    private void uploadPhoto() {

        //表单提交
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The loop's first pass compresses again at quality 100, the same as the first attempt,
        // and only then steps down by one. For example, a 75 KB first result is redone at 100,
        // then at 99, 98 and so on until it is small enough.
        int quality = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        Bitmap img = zoomImage(bitmap,358, 441);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        LogUtils.e("APP---质量大小--"+byteArrayOutputStream.toByteArray().length/1024);
        // 逐步降低质量，直到不超过60KB
        while (byteArrayOutputStream.toByteArray().length / 1024 > 60) {
            LogUtils.e("APP---"+byteArrayOutputStream.toByteArray().length / 1024);
            //重置byteArrayOutputStream即清空,重新接收压缩数据
            byteArrayOutputStream.reset();
            //质量循环压缩,把压缩后的数据存储倒byteArrayOutputStream中
            img.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            LogUtils.e("APP---A质量--"+byteArrayOutputStream.toByteArray().length / 1024);
            quality--;

        }

        // Each upload gets a new client, replacing the one built with the field.
        client = new OkHttpClient();

        builder.addFormDataPart("headImg",
                "headImg.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOutputStream.toByteArray()));
        // card_number, name and type are trimmed here, so each must be non-null for either source
        // of values.
        builder.addFormDataPart("cardNumber", card_number.trim());
        builder.addFormDataPart("name",name.trim());
        builder.addFormDataPart("user_id", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(),"User_id"));
        builder.addFormDataPart("id", SharedPreferenceUtil.getSharedStringData(UtilFunction.getInstance().getContext(),"userSheBaoID"));
        builder.addFormDataPart("type",type.trim());

        // The dialog is shown before enqueueing and dismissed in both callbacks. These callbacks
        // run on an OkHttp thread, not the UI thread.
        showProgressDialog();

        //创建RequestBody

        RequestBody body = builder.build();

        //创建Request
        final Request request = new Request.Builder().url("https://api.example/home/index/getUserImg").post(body).build();

        //加入调度
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showUploadFailed();
                dismissProgressDialog();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                dismissProgressDialog();
                // The body is read once into a final local so the UI-thread runnable can parse it.
                final String body = response.body().string();

                if (!TextUtils.isEmpty(body)) {

                    Log.i("FaceUpload", body);


                    // Views, toasts and finish must run on the main thread, so the parsing and its
                    // outcome are posted there.
                    runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(body);
                            // A missing "code" or "msg" key throws JSONException, which is only
                            // printed, so the user sees no message.
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");

                            // The code is compared as a string. Result 10 is the value
                            // CollectPicNextActivity passes upward for its request 100.
                            if (code.equals("10000")) {

                                ToastUtil.showToast("照片上传成功！");
                                tv_to_ok.setText("头像上传成功,等待审核");
                                setResult(10);
                                finish();

                            } else {

                                ToastUtil.showToast(msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }else {
                    // An empty body counts as failure, the same as a network error.
                    showUploadFailed();
                }

        }
    });

    }

    // OkHttp 回调不在主线程，提示须回到主线程显示
    private void showUploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), "照片上传失败！");
            }
        });
    }

    /**
     * Each axis is scaled to its own target. For example, 716 by 882 scales by 0.5 on both axes to
     * 358 by 441, while 1000 by 1000 scales by 0.358 and 0.441 and so stretches the image
     * vertically. The filter flag is set to true, so the scaling is smoothed.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        LogUtils.e("APP---高--" + bitmap.getHeight() + "--宽--" + bitmap.getWidth());
        return bitmap;
    }

    //照片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // Any request that returns RESULT_OK with data is treated as a selector result, whatever
        // its request code.
        if (resultCode == RESULT_OK && data != null) {

            if (imageConfig.getPathList() != null) {
                imageConfig.getPathList().clear();
            }
            // Expects at least one path, since get(0) follows. With single selection the loop's
            // last file and filepath are the same path.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            for (String path : pathList) {

                Log.i("ImagePathList", path);
                file = new File(path);
            }

            filepath = pathList.get(0);
            // A null or zero-sized decode stops here with a retry toast, but filepath keeps the
            // rejected path.
            Bitmap bmp = FaceApplication.decodeImage(pathList.get(0));
            if (bmp != null && bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                Log.i(TAG, "bmp [" + bmp.getWidth() + "," + bmp.getHeight());
            } else {
                Log.e(TAG, "error");
                ToastUtil.showToast("请重新选择照片");
                return;
            }

            panduan(bmp,bmp.getWidth(),bmp.getHeight());

            // 只接受白底照片
            if (panduan(bmp,bmp.getWidth(),bmp.getHeight())) {
                startFaceRegister(bmp,pathList.get(0));
            }else {
                ToastUtil.showToast("照片不符合要求，请选择白底照片！");
            }

            // Runs after every accepted selector result, whether or not the photo passed.
            BaseApplication.path.clear();

        } else if (requestCode == REQUEST_CODE_OP) {

            // When FaceRegisterActivity returns without OK data, the preview goes back to the
            // add-photo placeholder if no photo has been accepted, and otherwise is redrawn from
            // filepath.
            if (!is_pic){
                iv_to_ok.setImageDrawable(getResources().getDrawable(R.drawable.tianjia_pic));
            }else{
                Bitmap bmp = FaceApplication.decodeImage(filepath);
                iv_to_ok.setImageBitmap(bmp);
                Log.i(TAG, "path=" + pathpic);
            }
        }
    }


    // 判断照片顶部几行是否大多为白色背景
    private boolean panduan(Bitmap face_bitmap, int width, int height) {

        // Samples rows 2 to 6 and columns 3 to width minus 4, and counts a pixel as white when
        // red, green and blue all exceed 180. It passes when the integer percentage is above 80.
        // For width 358 that is 352 columns by 5 rows, 1760 pixels: 1426 white gives 81 and
        // passes, while 1425 gives 80 and fails. The bitmap needs height of at least 7 and width
        // above 6, or there are no pixels to count.
        boolean isPass = true;

        int whiteCount = 0;
        int totalCount = 0;
        int i, j;

        for (i = 2; i < 7; i++) {
            for (j = 3; j < width - 3; j++) {


                totalCount++;
                LogUtils.e("SSSAFD_FSDK-i--" + j + "j--" + i + "---------" + Color.red(face_bitmap.getPixel(j, i)) + "--- " + Color.blue(face_bitmap.getPixel(j, i)) + "--- " + Color.green(face_bitmap.getPixel(j, i)));

                boolean RedHigh = Color.red(face_bitmap.getPixel(j, i)) > 180;
                boolean BlueHigh = Color.blue(face_bitmap.getPixel(j, i)) > 180;
                boolean GreenHigh = Color.green(face_bitmap.getPixel(j, i)) > 180;
                // The non-short-circuit & still evaluates all three flags, but each has already
                // been computed above.
                boolean RGBHigh = RedHigh & BlueHigh & GreenHigh;
                if (RGBHigh) {
                    whiteCount += 1;
                }
            }
        }

        LogUtils.e("SSSAFD_FSDK_nmber---" + whiteCount * 100 / totalCount);
        if (whiteCount * 100 / totalCount > 80) {
            return isPass;
        } else {
            return false;
        }
    }
}
