/*
 * Shows and edits the signed-in user's profile: avatar, name, gender, birthday, phone, email, plus
 * links to address, binding and security screens. onCreate binds the rows to onClick, then
 * getUserInfo posts the username and initData fills the labels and the sex, birthday and head_img
 * fields from the reply. Child screens report back through onActivityResult, which updates the
 * labels or reloads the profile. A picked avatar goes to uploadHeadPic as a multipart upload. The
 * nested SelectBirthday dialog reads and writes the shared birthday field and posts it with
 * uploadBirthday.
 */
package com.welratec.atyperson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.AlwaysBean;
import com.welratec.BikeBean.MyselfInfornationBean;
import com.welratec.R;
import com.welratec.atymall.AddrestListActivity;
import com.welratec.atysetting.SecurityManagementActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseApplication;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseParamsMap;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.UploadHead;
import com.welratec.thirdpartylogin.BoundAccountActivity;
import com.welratec.util.ImageDisplayType;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.widget.OnWheelChangedListener;
import com.welratec.widget.WheelView;
import com.welratec.widget.adapters.NumericWheelAdapter;
import com.yancy.imageselector.ImageSelector;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * 类描述：个人信息修改页面
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for EditSexActivity; onActivityResult reads "ss_result" and "headimg" only when
     * a result arrives under this code with RESULT_OK.
     */
    public static final int MODIFY_GENDER = 60;// 修改性别界面请求requestCode
    /**
     * Request code for the rename screen; the profile is reloaded only when that screen returns
     * result code 200, not RESULT_OK.
     */
    private static final int MODIFY_NAME = 80;// 修改昵称界面请求requestCode
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpg");
    private LinearLayout ll_set_person_photo;// 图像修改布局
    private LinearLayout ll_real_name_authentication;// 用户修改布局
    private LinearLayout ll_set_person_sex;// 性别选择布局
    private LinearLayout ll_set_person_birthday;// 年龄选择布局
    private LinearLayout ll_set_person_editadress;// 管理地址布局
    private LinearLayout ll_personal_qr;// 扫描控件布局
    private LinearLayout ll_account_bound;// 账号绑定布局
    private LinearLayout ll_account_securitymanagement;//账号安全
    private LinearLayout ll_infn_phone;//修改电话
    private LinearLayout ll_infn_email;//修改邮箱
    private ImageView img_set_person_photo; // 当前头像控件
    private TextView tv_user_name;//  当前昵称控件
    private TextView tv_user_sex;// 当前性别控件
    private TextView tv_user_birthday;// 年龄显示控件
    private TextView tv_user_phone;//  手机号码展示
    private TextView tv_user_email;//  邮箱展示
    /**
     * Account name sent as the "username" parameter of every getUserInfo request.
     */
    private String username;
    /**
     * Gender as the server's code string ("1", "2" or "0"), kept in step with the label and passed
     * to EditSexActivity as the last selection.
     */
    private String sex;
    private String name;
    /**
     * Display label that initData derives from sex; it is empty for an unknown code.
     */
    private String kind_sex;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Last image picked in the selector; uploadHeadPic sends it and then reads its bytes again to
     * cache the avatar.
     */
    private File file;
    private String phone;
    private String email;
    // 生日
    private String birthday;
    private String head_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        setTitleWithBack(R.string.edit_personal_information);
        // Any exception while binding views or queuing the request is only printed, so the screen
        // still opens with its default labels.
        try {
            initView();
            getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        // Taken from parseString over the intent's "name" extra and the stored "User_name" value;
        // it must be set before getUserInfo, whose getParams reads it.
        username = parseString(getIntent().getStringExtra("name"), SharedPreferenceUtil.getSharedStringData(this, "User_name"));
        ll_set_person_photo = (LinearLayout) findViewById(R.id.ll_set_person_photo);
        ll_real_name_authentication = (LinearLayout) findViewById(R.id.ll_real_name_authentication);
        ll_set_person_sex = (LinearLayout) findViewById(R.id.ll_set_person_sex);
        ll_account_securitymanagement=(LinearLayout) findViewById(R.id.ll_account_securitymanagement);
        ll_set_person_birthday = (LinearLayout) findViewById(R.id.ll_set_person_birthday);
        ll_set_person_editadress = (LinearLayout) findViewById(R.id.ll_set_person_editadress);
        ll_personal_qr = (LinearLayout) findViewById(R.id.ll_personal_qr);
        ll_account_bound = (LinearLayout) findViewById(R.id.ll_account_bound);
        ll_infn_email=(LinearLayout) findViewById(R.id.ll_infn_email);
        ll_infn_phone=(LinearLayout) findViewById(R.id.ll_infn_phone);
        img_set_person_photo = (ImageView) findViewById(R.id.img_set_person_photo);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
        tv_user_phone=(TextView)findViewById(R.id.tv_user_phone);
        tv_user_email=(TextView)findViewById(R.id.tv_user_email);
        // Every row shares this activity as its listener, and onClick tells them apart by view id.
        ll_account_securitymanagement.setOnClickListener(this);
        ll_set_person_photo.setOnClickListener(this);
        ll_real_name_authentication.setOnClickListener(this);
        ll_set_person_sex.setOnClickListener(this);
        ll_set_person_birthday.setOnClickListener(this);
        ll_personal_qr.setOnClickListener(this);
        ll_set_person_editadress.setOnClickListener(this);
        ll_account_bound.setOnClickListener(this);
        ll_infn_email.setOnClickListener(this);
        ll_infn_phone.setOnClickListener(this);
    }
    private void getUserInfo() {
        // Volley POST; the reply is parsed with Gson, and only the success code leads to initData,
        // while any other code shows the server message as a toast.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.example/user/getuserinfo",
                new BaseResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        LogUtils.e("getUserInfo--" + response);
                        dismissProgressDialog();
                        try {
                            Gson mGson = new Gson();
                            MyselfInfornationBean bean = mGson.fromJson(response, MyselfInfornationBean.class);
                            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                                initData(bean);
                            } else {
                                ToastUtil.showToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new BaseErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
                super.onErrorResponse(volleyError);
            }
        }, null) {
            // Volley calls getParams when it builds the body, so the username in use at send time
            // is posted, added to the base map from BaseStringRequest.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = super.getParams();
                map.put("username",username);
                return map;
            }
        };
        // Tagging with the activity lets the shared Volley queue cancel this request by tag.
        request.setTag(this);
        dismissProgressDialog();
        VolleyUtil.getQueue(this).add(request);
    }
    private void initData( MyselfInfornationBean bean) {
        // Each field is applied only when the server value is non-empty, so a missing field keeps
        // the label and field from before instead of blanking them.
        try {//对从服务端获取的生日、性别、用户名进行判断
            // If getData or getContent returns null, the exception is caught below and every later
            // field is skipped.
            if(!TextUtils.isEmpty(bean.getData().getContent().getBirthday())){
                birthday = bean.getData().getContent().getBirthday();
                tv_user_birthday.setText(birthday + "   ");
            }
            if(!TextUtils.isEmpty(bean.getData().getContent().getHeadImg())){
                head_img = bean.getData().getContent().getHeadImg();
                /*图片加载*/
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageForEmptyUri(R.drawable.user_head_default)// 设置图片Uri为空或是错误的时候显示的图片
                        .showImageOnFail(R.drawable.user_head_default)
                        .showImageOnLoading(R.drawable.user_head_default).build();
                ImageLoader.getInstance().displayImage(head_img, img_set_person_photo, options);
            }
            if(!TextUtils.isEmpty(bean.getData().getContent().getGender())){
                sex=bean.getData().getContent().getGender();
                // Maps the gender code to a label: "1" gives 男, "2" gives 女, "0" gives 保密, and any
                // other code gives an empty label while sex keeps the raw code.
                switch (sex) {
                    case "1":
                        kind_sex = "男";
                        break;
                    case "2":
                        kind_sex = "女";
                        break;
                    case "0":
                        kind_sex = "保密";
                        break;
                    default:
                        kind_sex = "";
                        break;
                }
                tv_user_sex.setText(kind_sex + "   ");
            }
            if(!TextUtils.isEmpty(bean.getData().getContent().getUserName())){
                name = bean.getData().getContent().getUserName();
                tv_user_name.setText(name);
            }
            if(!TextUtils.isEmpty(bean.getData().getContent().getPhoneNumber())){
                phone = bean.getData().getContent().getPhoneNumber();
                tv_user_phone.setText(phone + "   ");
            }
            if(!TextUtils.isEmpty(bean.getData().getContent().getEmail())){
                email = bean.getData().getContent().getEmail();
                tv_user_email.setText(email + "   ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 carries the image selector's result as a list of paths under
        // "select_result".
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Each path overwrites file, so with several picks only the last one is uploaded, and
            // the image view ends up showing that one.
            for (String path : pathList) {
                Log.i("ImagePathList", path);
                file = new File(path);
                ImageLoader.getInstance().displayImage("file://" + path, img_set_person_photo,
                        getDisplayOptions(ImageDisplayType.IMAGE_DISPLAY_TYPE_SQUARE));
            }
            // 进行头像修改路径上传
            uploadHeadPic();
            //清空已选图片路径
            BaseApplication.path.clear();
        }
        // A null data or extras with request code MODIFY_GENDER throws inside this try and is only
        // printed.
        try {
            if (requestCode == MODIFY_GENDER && resultCode == RESULT_OK) {
                String result = data.getExtras().getString("ss_result");
                // 如果返回数据不为空，同时判断，解析数字到所选条目的关系
                if(result!=null){
                    tv_user_sex.setText(result + "    ");
                    // Reverse of the mapping in initData, so sex stays a server code; an unknown
                    // label changes the displayed text but leaves sex as it was.
                    switch (result) {
                        case "男":
                            sex = "1";
                            break;
                        case "女":
                            sex = "2";
                            break;
                        case "保密":
                            sex = "0";
                            break;
                        default:
                            break;
                    }
                }
                // The gender screen may also return an avatar URL, which is shown with the same
                // loader options that initData uses.
                String headimg = data.getExtras().getString("headimg");
                if(headimg!=null){
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .showImageForEmptyUri(R.drawable.user_head_default)// 设置图片Uri为空或是错误的时候显示的图片
                            .showImageOnFail(R.drawable.user_head_default)
                            .showImageOnLoading(R.drawable.user_head_default).build();
                    ImageLoader.getInstance().displayImage(headimg, img_set_person_photo, options);
                }
            }
            if (requestCode == MODIFY_NAME && resultCode == 200) {
                //初始化一次网络数据来刷新姓名
                getUserInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 头像修改路径上传的接口
     */
    public void uploadHeadPic() {
        // The token is the MD5 of the parameters before the token is added, so "service" must be
        // in the map before calcParamsMD5 runs.
        Map<String, String> map = new BaseParamsMap();
        map.put("service", "UserCenter.UploadHeadimg");
        String MD5 = UtilFunction.getInstance().calParamsMD5(map);
        map.put("token", MD5);
        showProgressDialog();
        // Multipart POST that sends the picked file under form field "file" with the fixed name
        // upFile.jpg; tag(this) ties the call to this activity.
        PostFormBuilder builder = new PostFormBuilder().url("https://api.example/user/setpic").params(map)
                .addFile("file", "upFile.jpg", file);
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
                    Gson mGson = new Gson();
                    UploadHead bean = mGson.fromJson(response, UploadHead.class);
                    // On success the picked file's bytes are stored Base64-encoded with NO_WRAP
                    // under "userImage", so the cached avatar is the local file and not the server
                    // copy at the returned path.
                    if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        ToastUtil.showToast(getApplicationContext(), bean.getData().getContent().getMsg());
                        LogUtils.e(bean.getData().getContent().getPath());
                        // 头像上传成功，按个人中心读取的格式（Base64）存储头像
                        SharedPreferenceUtil.setSharedStringData(PersonalInformationActivity.this, "userImage",
                                Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
                    } else {
                        // Failure toast falls back to an empty string when the server sends no
                        // message.
                        ToastUtil.showToast(UtilFunction.getInstance().getContext(),
                                bean.getMsg() == null ? "" : bean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onClick(View v) {
        //保存意图
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.ll_set_person_photo:// 跳转到头像编辑
                ImageSelector.open(PersonalInformationActivity.this, BaseApplication.imageConfig);
                break;
            case R.id.ll_real_name_authentication:// 跳转到昵称编辑
                // This local name shadows the field of the same name and is read from storage, not
                // from the fetched profile.
                String name= SharedPreferenceUtil.getSharedStringData(PersonalInformationActivity.this, "User_name");
                // Matches exactly 12 characters: 'm', 'C' or '|', then '1', then a digit from 3 to
                // 9, then nine characters that are digits, '*' or '|'; for example "C13000000000"
                // matches.
                Pattern pattern = Pattern.compile("[m|C]1(3|4|5|6|7|8|9)[0-9|\\*]{9}$");
                // Only a stored name that matches the whole pattern opens the rename screen; for
                // any other name the tap does nothing.
                if(!TextUtils.isEmpty(name) && pattern.matcher(name).matches()){
                    startActivityForResult(new Intent(PersonalInformationActivity.this, ChangeUserNameActivity.class), MODIFY_NAME);
                }
                break;
            case R.id.ll_infn_phone://修改电话
                // Phone and email editing reuse the rename screen, told apart by the "toInfn"
                // extra; startActivity returns no result, so the labels here are not refreshed
                // afterwards.
                intent.setClass(getApplicationContext(), ChangeUserNameActivity.class);
                intent.putExtra("title", "修改电话号码");//头标题
                intent.putExtra("tip", "请填写新的电话号码");
                intent.putExtra("toInfn", "phone");
                startActivity(intent);
                break;
            case R.id.ll_infn_email://修改邮箱
                intent.putExtra("title", "修改邮箱地址");//头标题
                intent.putExtra("tip", "请填写新的邮箱地址");
                intent.putExtra("toInfn", "email");
                intent.setClass(getApplicationContext(), ChangeUserNameActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_set_person_sex:// 跳转到性别编辑 带返回值
                intent.setClass(PersonalInformationActivity.this, EditSexActivity.class);
                /*在下一级中可以获取最近一次性别选择的选项*/
                intent.putExtra("sex",sex);
                startActivityForResult(intent, MODIFY_GENDER);
                break;
            case R.id.ll_set_person_birthday:// 跳转到年龄选择编辑
                // A new dialog is built on each tap, so it always restores from the current
                // birthday value.
                SelectBirthday selectBirthday = new SelectBirthday(PersonalInformationActivity.this);
                selectBirthday.show();
                break;
            case R.id.ll_set_person_editadress:// 跳转到地址管理页面
                intent.setClass(PersonalInformationActivity.this, AddrestListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account_bound://账号绑定
                intent.setClass(PersonalInformationActivity.this, BoundAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_account_securitymanagement://账户安全页面跳转
                intent.setClass(getApplicationContext(), SecurityManagementActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * 选择生日对话框
     */
    public class SelectBirthday extends Dialog implements android.view.View.OnClickListener {
        private View mMenuView;
        private Button btn_submit, btn_cancel;
        private WheelView year;// 年选择轮子
        private WheelView month;// 月选择轮子
        private WheelView day;// 日选择轮子
        private DateNumericAdapter dayAdapter;
        private DateNumericAdapter monthAdapter;// 月轮子视图适配器接收
        private DateNumericAdapter yearAdapter;// 年轮子视图适配器接收
        /**
         * Index on the year wheel, whose item 0 is START_YEAR; the default 80 is the year 20 years
         * before the current one when no birthday is set.
         */
        private int mCurYear = 80;// 当前显示年轮的位置
        /**
         * Zero-based month index, so the default 5 is month 6.
         */
        private int mCurMonth = 5;// 当前显示月的位置
        /**
         * Zero-based day index, so the default 14 is day 15.
         */
        private int mCurDay = 14;// 当前显示日的位置
        private Activity mContext;// 界面上下文环境
        private String[] dateType;//年月日三种格式
        /**
         * Replaced in the constructor by the current year minus 100, so year item i always means
         * START_YEAR + i.
         */
        private int START_YEAR = 1915;// 年轮子的起始年份
        private String age;// 年/月/日格式的生日
        public SelectBirthday(Activity context) {
            super(context, R.style.MyDialog);
            setContentView(R.layout.activity_person_select_birthday);
            mContext = context;
            // The server value may use dashes; converting to slashes lets the restore step split
            // on one separator.
            age = birthday == null ? null : birthday.replace("-", "/");
            // 选择轮子
            year = (WheelView) findViewById(R.id.year);
            month = (WheelView) findViewById(R.id.month);
            day = (WheelView) findViewById(R.id.day);
            // 设置轮子上显示的条目数目
            year.setVisibleItems(7);
            month.setVisibleItems(7);
            day.setVisibleItems(7);
            // 设置轮子循环滚动
            year.setCyclic(true);
            month.setCyclic(true);
            day.setCyclic(true);
            btn_submit = (Button) findViewById(R.id.submit);
            btn_cancel = (Button) findViewById(R.id.cancel);
            btn_submit.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            /*执行上述定义的布局，并且在布局中嵌入动态的变化数据*/
            final Calendar calendar = Calendar.getInstance();
            // Must match the lower bound of yearAdapter below, or the index-to-year conversions in
            // updateDays and onClick would be shifted.
            START_YEAR = calendar.get(Calendar.YEAR) - 100;
            // One listener is shared by all three wheels, so any scroll rebuilds the day list for
            // the selected year and month.
            OnWheelChangedListener listener = new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    updateDays(year, month, day);
                }
            };
            int curYear = calendar.get(Calendar.YEAR);
            // 还原当前生日
            if (age != null && age.contains("/")) {
                String[] split = age.split("/");
                int nowYear = curYear - Integer.parseInt(split[0]);
                // Turns a birth year into a wheel index: a birthday 30 years back gives nowYear 30
                // and mCurYear 70, and 70 + START_YEAR is that birth year.
                mCurYear = 100 - nowYear;
                mCurMonth = Integer.parseInt(split[1]) - 1;
                mCurDay = Integer.parseInt(split[2]) - 1;
            }
            dateType = mContext.getResources().getStringArray(R.array.date);
            // 默认为月选择
            monthAdapter = new DateNumericAdapter(context, 1, 12, 5);
            monthAdapter.setTextType(dateType[1]);
            month.setViewAdapter(monthAdapter);
            month.setCurrentItem(mCurMonth);
            month.addChangingListener(listener);
            // 年字体样式
            yearAdapter = new DateNumericAdapter(context, curYear - 100, curYear + 100, curYear);
            yearAdapter.setTextType(dateType[0]);
            year.setViewAdapter(yearAdapter);
            year.setCurrentItem(mCurYear);
            year.addChangingListener(listener);
            // day
            updateDays(year, month, day);
            day.setCurrentItem(mCurDay);
            updateDays(year, month, day);
            day.addChangingListener(listener);
        }
        @Override
        public void show() {
            super.show();
            Window dialogWindow = getWindow();
            // Applied after super.show() so the window exists; the dialog fills the screen width
            // and sits at the bottom edge with no padding.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = getResources().getDisplayMetrics().widthPixels; // 设置对话框界面的宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置对话框界面高度
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM); // 设置定位
            dialogWindow.setAttributes(lp);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边界
        }
        private void updateDays(WheelView year, WheelView month, WheelView day) {
            // Starts from today and overwrites only year and month, so getActualMaximum gives that
            // month's length, for example 28 for February in a non-leap year.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, START_YEAR + year.getCurrentItem());
            c.set(Calendar.MONTH, month.getCurrentItem());
            int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayAdapter = new DateNumericAdapter(mContext, 1, maxDays, c.get(Calendar.DAY_OF_MONTH) - 1);
            dayAdapter.setTextType(dateType[2]);
            day.setViewAdapter(dayAdapter);
            // Keeps the selected day inside the new month: day 31 moved to a 30-day month becomes
            // item 29, which is day 30.
            int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
            day.setCurrentItem(curDay - 1, true);
            int yearnum = c.get(Calendar.YEAR) - 100;
            age = yearnum + "/" + (month.getCurrentItem() + 1) + "/" + (day.getCurrentItem() + 1);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit://点击选择了年龄
                    // 年龄选择
                    int n_year = year.getCurrentItem() + START_YEAR;
                    int n_month = month.getCurrentItem() + 1;
                    initDay(n_year, n_month);
                    // 成功选择生日

                    birthday = year.getCurrentItem() + START_YEAR
                            + "/" + (month.getCurrentItem() + 1 < 10 ? "0"
                            + (month.getCurrentItem() + 1) : (month
                            .getCurrentItem() + 1))
                            + "/"
                            + ((day.getCurrentItem() + 1 < 10) ? "0"
                            + (day.getCurrentItem() + 1) : (day
                            .getCurrentItem() + 1));
                    // 服务器上传数据接口
                    uploadBirthday();
                    break;
                default:
                    break;
            }
            // Both buttons close the dialog; only submit changes birthday and sends it.
            dismiss();
        }
        /**
         * 上传生日信息
         */
        private void uploadBirthday() {
            BaseStringRequest stringRequest = new BaseStringRequest(Request.Method.POST,
                    "https://api.example/user/setuserinfo", new BaseResponseListener() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    try {
                        Gson mGson = new Gson();
                        AlwaysBean bean = mGson.fromJson(response, AlwaysBean.class);
                        // The label is updated only after the server accepts the value, while the
                        // birthday field was already changed on submit.
                        if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                            ToastUtil.showToast(mContext, bean.getMsg());
                            tv_user_birthday.setText(birthday + "   ");
                        } else {
                            ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that Gson cannot parse ends here with a generic toast instead of
                        // reaching the label.
                        ToastUtil.showToast(mContext, "数据异常!");
                    }
                }
            }, new BaseErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }, null) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = super.getParams();
                    map.put("birthday", birthday);
                    // Same signing rule as the avatar upload: the MD5 covers the map with birthday
                    // in it and is added as "token" afterwards.
                    map.put("token", UtilFunction.getInstance().calParamsMD5(map));
                    return map;
                }
            };
            VolleyUtil.getQueue(mContext).add(stringRequest);
        }
        /**
         * 根据年份和月份得到该月份的天数
         */
        private int getDay(int year, int month) {
            // Months with no case below (4, 6, 9, 11) keep the default 30 days.
            int days = 30;
            boolean isLeep = false;
            // Any year divisible by 4 counts as a leap year here, which gives February 29 days.
            switch (year % 4) {
                case 0:
                    isLeep = true;
                    break;
                default:
                    isLeep = false;
            }
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 2:
                    if (isLeep) {
                        days = 29;
                    } else {
                        days = 28;
                    }
                    break;
                default:
                    break;
            }
            return days;
        }
        /**
         * 初始化天数
         */
        private void initDay(int year, int month) {// 针对天数适配器赋值操作
            // Days from 1 to the month length, shown with two digits and the 日 label, for example
            // "05日".
            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mContext, 1, getDay(year, month), "%02d");
            numericWheelAdapter.setLabel("日");
            // 此天数适配器填充视图到轮子上
            day.setViewAdapter(numericWheelAdapter);
        }
        /**
         * Adapter for numeric wheels.
         */
        private class DateNumericAdapter extends NumericWheelAdapter {
            // Index of current item
            int currentItem;
            // Current value
            int currentValue;
            /**
             * The current value is only stored; the wheel's range and text come from the
             * NumericWheelAdapter with the given bounds.
             */
            public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
                super(context, minValue, maxValue);
                this.currentValue = current;
                setTextSize(24);
            }
            @Override
            protected void configureTextView(TextView view) {
                super.configureTextView(view);
                view.setTypeface(Typeface.SANS_SERIF);// 设置样式
            }
            @Override
            public CharSequence getItemText(int index) {
                // Records the index last requested for display; the text itself is unchanged from
                // the base adapter.
                this.currentItem = index;
                return super.getItemText(index);
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle callbacks below only log under tag "TAG" after the base call.
        Log.e("TAG", "onPause called.");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("TAG", "onStop called.");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("TAG", "onDestory called.");
    }
}
