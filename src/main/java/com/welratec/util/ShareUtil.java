/*
 * Shows a bottom-anchored dialog of social share targets and sends a title, text, link and image
 * to the chosen platform through ShareSDK, with the parameters each platform expects. It can also
 * save a bitmap to the media store, or to a cache folder as a fallback, and share that image to
 * QQ. A click records a platform code in sharePosition, which the shared paListener later passes
 * to OnShareResultListener. An image saved for sharing is recorded in tempFilePath and deleted by
 * clearTempFiles when any share callback fires. After releaseResourece, pending callbacks find
 * context null and skip their UI work.
 */
package com.welratec.util;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.welratec.R;
import com.welratec.adapters.ShareButtonAdapter;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseFragment;
import com.welratec.listeners.OnShareResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShareUtil {


	private boolean tencentShare = false;//是否是腾讯系的

	private BaseActivity context;

	private BaseFragment fcontext;

	private OnShareResultListener onShareResultListener;

	/**
	 * Created lazily on the first showShareDialog call and reused afterwards; each call still
	 * inflates and installs a fresh content view.
	 */
	Dialog shareDialog;
	/**
	 * The two HTTPS_ constants are matched only in the Weibo branch, and both are rewritten to
	 * HTTP_WEB_STRING.
	 */
	final private String HTTPS_WEB_STRING = "https://img02.shop.example";
	final private String HTTP_WEB_STRING = "http://media.shop.example";
	final private String HTTPS_MEDIA_STRING = "https://media.shop.example";
	/**
	 * 1 qq空间   2 qq   3 微博  4 微信  5 微信朋友圈 -1 默认没有选择
	 */
	private int sharePosition = -1;

	/**
	 * Set by saveBitmap whenever isQQ is true or the save produced no path, so a failed public
	 * save also clears it to null; consumed by clearTempFiles.
	 */
	private String tempFilePath;

	public ShareUtil(BaseActivity context, OnShareResultListener onShareResultListener) {
		super();
		this.context = context;
		this.onShareResultListener = onShareResultListener;
	}

	public ShareUtil(BaseFragment context, OnShareResultListener onShareResultListener) {
		super();
		this.fcontext = context;
		// The fragment must be attached, because this activity drives the dialog, SDK
		// initialisation, media store access and UI-thread callbacks.
		this.context = (BaseActivity) context.getActivity();
		this.onShareResultListener = onShareResultListener;
	}

	/**
	 * Nulling context makes onComplete and onCancel return early and makes onError skip its UI
	 * work. Any later showShareDialog or saveBitmap call on this instance would then fail on the
	 * null context.
	 */
	public void releaseResourece() {
		context = null;
		onShareResultListener = null;
		LogUtils.i("ShareUtil Release Resouce");
	}


	/**
	 * Every argument may be null. The non-Weibo branches substitute "BikeMall" for the title and
	 * an empty string for the text and image, while targetUrl is passed through unchanged.
	 */
	public void showShareDialog(final String shareTitle, final String shareContent, final String targetUrl, final String imageUrl) {

		LogUtils.i("sharetitle "+ shareTitle
				+" title url "+targetUrl+" imagurl "+imageUrl+" shareContent "+shareContent);

		//分享
		if (shareDialog == null) {
			shareDialog = new Dialog(context,R.style.myDialogTheme);
		}
		final View view = LayoutInflater.from(context).inflate(R.layout.common_share_dialog, null);
		shareDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog

		final Window window = shareDialog.getWindow();
		shareDialog.show();
		// The attributes are applied after show() so the dialog window fills the screen width,
		// hugs its content height and sits flush against the bottom with no decor padding.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		window.setAttributes(params);
		window.getDecorView().setPadding(0, 0, 0, 0);

		TextView share_cancel = (TextView) view.findViewById(R.id.share_cancel);
		share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.show();
		shareDialog.setContentView(view);

		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		int[] shareIcon = null ;
		String[] sharename;
		// The preference value acts as a switch: any non-empty value other than "0" adds the two
		// WeChat entries, giving five columns. A missing, empty or "0" value leaves only Weibo,
		// QZone and QQ in three columns.
		if (!TextUtils.isEmpty(SharedPreferenceUtil.getSharedStringData(
				context.getApplicationContext(),"WEBCHAT_CONTROLLER"))
				&&!"0".equals(SharedPreferenceUtil.getSharedStringData(
				context.getApplicationContext(),"WEBCHAT_CONTROLLER"))){
			gridView.setNumColumns(5);
			sharename = new String[]{"新浪微博", "微信朋友圈","QQ空间","微信", "QQ"};
			shareIcon = new int[]{R.drawable.share_sina,
					R.drawable.share_weixinfirend, R.drawable.share_qzone,R.drawable.share_weiixn,R.drawable.share_qq };
		}else {
			shareIcon = new int[]{R.drawable.share_sina,
					R.drawable.share_qzone, R.drawable.share_qq };
			sharename = new String[]{"新浪微博","QQ空间", "QQ"};
			gridView.setNumColumns(3);
		}
		// Clicks are dispatched by label rather than index, so each label must match one of the
		// strings compared below exactly, or the click shares nothing.
		final String[] finalName = sharename;
		ShareButtonAdapter shareButtonAdapter = new ShareButtonAdapter(context,shareIcon,sharename);
		gridView.setAdapter(shareButtonAdapter);

		//  任何SDK的API调用和使用SDK中实体类之前，必须的且只需要执行一次
		ShareSDK.initSDK(context);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The dialog is dismissed before the branch runs, so it closes even when a label
				// matches no branch.
				shareDialog.dismiss();
				Platform platform = null;
				if ("新浪微博".equals(finalName[position])) {
					ToastUtil.showToast("开始分享，请稍候");
					// Codes follow the sharePosition javadoc. The value stays set after the share
					// so the asynchronous paListener callbacks can report which platform answered.
					sharePosition = 3;
					 String httpImageUrl = null ;
					if (imageUrl!=null&&imageUrl.contains(HTTPS_WEB_STRING)){
						httpImageUrl = imageUrl.replace(HTTPS_WEB_STRING, HTTP_WEB_STRING);
					}
					// This check runs after the first one, so when both hosts match, this
					// replacement wins. When neither matches, httpImageUrl stays null and the original
					// imageUrl is sent.
					if (imageUrl!=null&&imageUrl.contains(HTTPS_MEDIA_STRING)){
						httpImageUrl = imageUrl.replace(HTTPS_MEDIA_STRING, HTTP_WEB_STRING);
					}
					LogUtils.i("imageUrl is "+httpImageUrl);

					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					// Content and link are joined with no separator. Because this is string
					// concatenation, a null shareContent becomes the literal text "null" ahead of
					// the URL.
					sp.setText(shareContent+targetUrl);
				 

					sp.setImageUrl(httpImageUrl==null?imageUrl:httpImageUrl);
					platform = ShareSDK.getPlatform(SinaWeibo.NAME);
					platform.setPlatformActionListener(paListener);
					platform.share(sp);
				} else  if ("微信朋友圈".equals(finalName[position])) {
					ToastUtil.showToast("开始分享，请稍候");
					WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
					// WeChat Moments and WeChat take the link through setUrl, whereas QZone and QQ
					// below take it through setTitleUrl.
					wmsp.setShareType(Platform.SHARE_WEBPAGE);
					sharePosition = 5;
					wmsp.setUrl(targetUrl);
					wmsp.setImageUrl(imageUrl==null?"":imageUrl);
					wmsp.setTitle(shareTitle == null?"BikeMall":shareTitle);
					wmsp.setText(shareContent==null?"":shareContent);
					platform = ShareSDK.getPlatform(WechatMoments.NAME);
					platform.setPlatformActionListener(paListener);
					platform.share(wmsp);
				} else  if ("QQ空间".equals(finalName[position])) {
					// The QZone and QQ branches show no "starting" toast, unlike the Weibo and
					// WeChat ones.
					QZone.ShareParams qzonesp = new QZone.ShareParams();
					qzonesp.setShareType(Platform.SHARE_WEBPAGE);
					sharePosition = 1;
					qzonesp.setTitleUrl(targetUrl);// 网友点击链接后的跳转地址
					qzonesp.setImageUrl(imageUrl==null?"":imageUrl);
					qzonesp.setTitle(shareTitle == null?"BikeMall":shareTitle);
					qzonesp.setText(shareContent==null?"":shareContent);
					platform = ShareSDK.getPlatform(QZone.NAME);
					platform.setPlatformActionListener(paListener);
					platform.share(qzonesp);
				}  else  if ("微信".equals(finalName[position])) {
					ToastUtil.showToast("开始分享，请稍候");
					sharePosition =4;
					Wechat.ShareParams wsp = new Wechat.ShareParams();
					wsp.setTitle(shareTitle == null?"BikeMall":shareTitle);
					wsp.setUrl(targetUrl);
					wsp.setText(shareContent==null?"":shareContent);
					wsp.setImageUrl(imageUrl==null?"":imageUrl);
					wsp.setShareType(Platform.SHARE_WEBPAGE);

					platform = ShareSDK.getPlatform(Wechat.NAME);
					platform.setPlatformActionListener(paListener);
					platform.share(wsp);
				}  else  if ("QQ".equals(finalName[position])) {

					QQ.ShareParams qqsp = new QQ.ShareParams();
					qqsp.setShareType(Platform.SHARE_WEBPAGE);
					sharePosition = 2;
					qqsp.setTitleUrl(targetUrl);// 网友点击链接后的跳转地址
					qqsp.setImageUrl(imageUrl==null?"":imageUrl);
					qqsp.setTitle(shareTitle == null?"BikeMall":shareTitle);
					qqsp.setText(shareContent==null?"":shareContent);
					platform = ShareSDK.getPlatform(QQ.NAME);
					platform.setPlatformActionListener(paListener);
					platform.share(qqsp);
				}


			}

		});
	}


	/**
	 * 分享本地图片
	 * @param bitmap
	 */
	public void shareBitmap2QQ(Bitmap bitmap){
		// The SDK is initialised here as well, because this method can be called without
		// showShareDialog ever having run.
		ShareSDK.initSDK(context);
		if (bitmap==null){
			ToastUtil.showToast("数据异常，请返回后重试");
		}else {
			// With isQQ true, the saved path goes into tempFilePath so the result callback deletes
			// the file. A null path still reaches setImagePath.
			String path = saveBitmap(bitmap,true);
			QQ.ShareParams  sp = new QQ.ShareParams();
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(path);
			Platform platform = ShareSDK.getPlatform(QQ.NAME);
			platform.setPlatformActionListener(paListener);
			platform.share(sp);
		}
	}

	/**
	 * 保存图片到本地，并刷新图库
	 * @param bitmap
	 * @return
	 */
	public String saveBitmap(Bitmap bitmap) {
		// Shows the success toast when a path results. When saving fails, it also resets
		// tempFilePath to null.
		return  saveBitmap(bitmap,false);
	}

	/**
	 * 保存图片到本地，并刷新图库
	 * @param bitmap
	 * @param isQQ true的话，不显示 保存成功后的提示
	 * @return
	 */
	private  String saveBitmap(Bitmap bitmap,boolean isQQ) {
		if (bitmap==null){
			ToastUtil.showToast("数据异常，请返回后重试");
			return null ;
		}
		String path = null;
			String value = null ;
			try {
				// insertImage returns a content URI string, or null on failure. A null value makes
				// Uri.parse throw; the exception is caught and the cache-directory fallback below
				// runs.
				value = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
				LogUtils.i("bitmap path is ============"+value);
				Uri uri = Uri.parse(value);
				 // If the insert succeeds but the path lookup fails, path stays null and no
				 // fallback runs, because value is non-null.
				 path = getRealPathFromURI(uri);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + path)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (value == null) {
				 path = saveBitmap2(bitmap);
			}
		// Either the user gets a toast or tempFilePath is updated, never both. QQ saves are silent
		// temporary files, while public saves are kept.
		if (!isQQ&&path!=null) {
			ToastUtil.showToast("保存成功");
		}else {
			tempFilePath = path;
		}
		return path;
	}

	/**
	 * Reads the file-system path behind a content URI by querying only the DATA column. A null
	 * cursor, an empty result or a missing column lands in the catch, and the method returns null.
	 * The cursor is always closed in finally.
	 */
	public String getRealPathFromURI(Uri contentUri) {

		Cursor cursor = null;
		String locationPath = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// The return value of moveToFirst is ignored; on an empty cursor, getString throws and
			// the result stays null.
			cursor.moveToFirst();
			locationPath = cursor.getString(column_index);
		}catch (Exception e){
			// 查询失败时返回已取得的路径（可能为 null）
		}finally {
			if (cursor != null) {

				cursor.close();
			}
		}
		return locationPath;
	}
	/**
	 * 将图片压缩保存到缓存目录
	 * 
	 * @param bitmap
	 * @return
	 */
	public String saveBitmap2(Bitmap bitmap) {
		// Uses Universal Image Loader's helper to resolve an app-owned cache directory under this
		// relative path, creating it if absent.
		File dir = StorageUtils.getOwnCacheDirectory(context, "/vendor/bicycle/Pictures/");
		if (!dir.exists()) {
			dir.mkdirs();
		}

    
		LogUtils.i("save file by " + " bitmap compress");
		// Names have one-second resolution, so two saves within the same second produce the same
		// file name and the later one overwrites the earlier.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMDDHHmmss");
		String fileName = sf.format(new Date());
		String absolutePath ;
		try {
			File file = new File(dir, fileName + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			//将bitmap对应的图片按照指定的格式写入到指定路径中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
			absolutePath = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O failure yields null, which saveBitmap then records in tempFilePath or
			// suppresses the toast for.
			absolutePath = null;
		}
		return absolutePath;
	}

	/**
	 * 清除临时文件
	 */
	public void clearTempFiles(){

		// tempFilePath is cleared only after an existing file is deleted; if the file is already
		// gone, the stale path is kept.
		if (tempFilePath!=null){
			File file = new File(tempFilePath);
			if (file.exists()){
				file.delete();
					//刷新图库
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://" + tempFilePath)));
				tempFilePath = null ;
			}
		}

	}

	 	
	 /**
		 * 分享结果监听器
		 */
		 private PlatformActionListener paListener = new PlatformActionListener() {   
		        // ShareSDK may call back on a non-UI thread, so each callback posts its listener
		        // call, toast and temp-file cleanup to the activity's UI thread. All three reuse
		        // the same sharePosition recorded by the last click.
		        @Override   
		        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {   
		        		// Returning when context is null keeps callbacks that arrive after
		        		// releaseResourece from touching the released activity.
		        		if (context==null) {
							return;
						}
		    			context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(onShareResultListener != null){
									onShareResultListener.onSuccess(sharePosition);
								}
								ToastUtil.showToast(context.getString(R.string.share_success));// 用Toast提示
								clearTempFiles();
							}
						});
		        }   
		          
		        @Override   
		        public void onError(Platform platform, int action, final Throwable t) {   
		        		// Unlike the other two callbacks, onError runs its logging even after
		        		// release. Only the UI work depends on context.
		        		if (context!=null) {
		    			context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(onShareResultListener != null){
									// The listener receives the throwable's toString(), which
									// holds its class name and message, rather than the throwable
									// itself.
									onShareResultListener.onFailed(sharePosition,t.toString());
								}
								ToastUtil.showToast(context.getString(R.string.share_failed));// 用Toast提示
								clearTempFiles();
							}
						});
						}
					t.printStackTrace();
			        // The log records the action code, platform name, message and cause together,
			        // to tell failures on different platforms apart.
			        LogUtils.e("action is "+action+" platform is "+platform.getName()+ " error msg is "
							+t.getMessage()+" cause is "+t.getCause());

		        }   
		          
		        @Override   
		        public void onCancel(Platform platform, int action) {
		        		// Same release guard as onComplete. A cancel also deletes any temporary QQ
		        		// image through clearTempFiles.
		        		if (context==null) {
							return;
						}
		    			context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(onShareResultListener != null){
									onShareResultListener.onCancel(sharePosition);
								}
								ToastUtil.showToast(context.getString(R.string.share_cancel));// 用Toast提示
								clearTempFiles();
							}
						});
		              
		        }   
		    };   
		    
		 
}
