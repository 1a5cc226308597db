/*
 * Shows one product's details. A header holds an image carousel, the title, the price and the
 * detail pictures, and it sits above a pull-to-refresh grid of paged comments; a button adds the
 * product to the shopping cart. initViews wires the views and then starts three independent POST
 * requests on the shared Volley queue: the product detail, the first comment page and the banner
 * ads. Their responses fill the header and the grid in whatever order they arrive. The product id
 * comes from the launching intent's "id" extra and is sent with every product request. While the
 * screen is resumed, a scheduler posts message 1 every two seconds to SignHandler, which moves the
 * carousel forward one page on the main thread.
 */
package com.welratec.atymall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welratec.BikeBean.BikeCommentListBean;
import com.welratec.BikeBean.BikeNewCarDetailBean;
import com.welratec.BikeBean.BikeShopCarBean;
import com.welratec.R;
import com.welratec.activity.MainActivity;
import com.welratec.adapters.GDCommentListAdapter;
import com.welratec.adapters.ViewPagerAdapter;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseApplication;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.HomeGoodBean;
import com.welratec.bean.MallAdsBean;
import com.welratec.bean.TestCarDetail;
import com.welratec.bikeadpter.CarDetailAdapter;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.library.viewpagerindicator.CirclePageIndicator;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.Utils;
import com.welratec.util.VolleyUtil;
import com.welratec.view.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout common_title;
	private LinearLayout ll_common_information;
	private View headerView;
	/**
	 * These are static so the static SignHandler can reach the pager and its adapter directly. A
	 * later instance of this screen overwrites them.
	 */
	private static ViewPager vp_cd_fragment;
	private static ViewPagerAdapter viewPagerAdapter;
	private CirclePageIndicator vpi_cd_fragment;
	private ImageView scrollTopView;
	private TextView tv_cardetil_name;
	private TextView tv_cardetil_content;
	private TextView tv_cardetil_price;
	private TextView tv_cardetil_newprice;
	private TextView tv_cardet_jieshuan;

	private SignHandler signHandler;
	private PullToRefreshHeaderGridView cardetailt_refreshable;// 滑动初始控件
	private List<MallAdsBean.Content> malladsList = new ArrayList<>();
	private List<View> viewList = new ArrayList<>();
	/**
	 * The banner height is the screen width divided by this value, so a 1080 px wide screen gives
	 * a 540 px tall carousel.
	 */
	private final float VIEW_PAGER_SCALE = 2.0f;
	/**
	 * Sent as the ads_id parameter of the ads request.
	 */
	private final int AD_TYPE_BANNER = 5;
	private GridView gv_cd_infornation;
	private GDCommentListAdapter commentListAdapter;// 初始化适配器
	private List<HomeGoodBean.HomeGoodInfo> goodInfoList = new ArrayList<>();// 初始化数据列表
	private List<BikeCommentListBean.DataBean.ContentBean.ListBean> commentList = new ArrayList<BikeCommentListBean.DataBean.ContentBean.ListBean>();// 初始化数据列表
	private CarDetailAdapter carDetailAdapter;
	/**
	 * The comment page number starts at 1. Pull-down resets it to 1 and pull-up increments it, and
	 * getParams reads it when the request body is built.
	 */
	private int page = 1;
	/**
	 * This is null when the launching intent carries no "id" extra.
	 */
	private String productid;
	private boolean isLogin = false;
	/**
	 * Created in onResume and shut down and cleared in onPause, so at most one auto-scroll task
	 * runs during each resumed period.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_car_detail);
		initViews();
	}

	private void initViews() {

		setTitleWithBack("商品详情");
		// Inflated without a parent because it is attached later as the grid's header view.
		headerView = LayoutInflater.from(this).inflate(R.layout.head_mall_cardetail, null, false);
		productid = getIntent().getStringExtra("id");
		ll_common_information = (LinearLayout) findViewById(R.id.ll_common_information);
		common_title = (RelativeLayout) findViewById(R.id.common_title);
		cardetailt_refreshable = (PullToRefreshHeaderGridView) findViewById(R.id.pg_cardet_refreshable);
		scrollTopView = (ImageView) findViewById(R.id.pg_cardet_scroll_topview); // 滚回顶部按钮
		vp_cd_fragment = (ViewPager) headerView.findViewById(R.id.vp_cd_fragment);
		vpi_cd_fragment = (CirclePageIndicator) headerView.findViewById(R.id.vpi_cd_fragment);
		tv_cardetil_name = (TextView) headerView.findViewById(R.id.tv_cardetil_name);
		tv_cardetil_content = (TextView) headerView.findViewById(R.id.tv_cardetil_content);
		tv_cardetil_price = (TextView) headerView.findViewById(R.id.tv_cardetil_price);
		tv_cardetil_newprice = (TextView) headerView.findViewById(R.id.tv_cardetil_newprice);
		gv_cd_infornation = (GridView) headerView.findViewById(R.id.gv_cd_infornation);
		tv_cardet_jieshuan = (TextView) findViewById(R.id.tv_cardet_jieshuan);
		tv_cardet_jieshuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login flag is re-read at click time, because the user may have logged in
				// through LoginActivity since the screen opened.
				isLogin = SharedPreferenceUtil.getSharedBooleanData(GoodsDetailActivity.this, "isLogin", false);
				if (isLogin) {
					getAddShopCar();
				} else {
					Intent intent = new Intent();
					intent.setClass(GoodsDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		isLogin = SharedPreferenceUtil.getSharedBooleanData(this, "isLogin", false);
		guessList = new ArrayList<>();
		dataArray = new ArrayList<>();
		// The original-price view gets a strike-through style but is hidden; only the new price is
		// visible.
		tv_cardetil_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_cardetil_price.setVisibility(View.GONE);
		commentListAdapter = new GDCommentListAdapter(this);
		carDetailAdapter = new CarDetailAdapter(GoodsDetailActivity.this);
		gv_cd_infornation.setAdapter(carDetailAdapter);

		// Pull-down requests page 1, which replaces the comment list in the response handler.
		// Pull-up requests the next page, which is appended.
		cardetailt_refreshable.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				page = 1;
				getCommentList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				page++;
				getCommentList();
			}
		});
		cardetailt_refreshable.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		viewPagerAdapter = new ViewPagerAdapter();
		// BOTH replaces the PULL_FROM_END mode set just above, so both refresh directions trigger
		// the listener.
		cardetailt_refreshable.setMode(PullToRefreshBase.Mode.BOTH);
		final HeaderGridView gridView = cardetailt_refreshable.getRefreshableView();
		// The product header scrolls together with the comment grid as its first item.
		gridView.addHeaderView(headerView);
		cardetailt_refreshable.setAdapter(commentListAdapter);
		goodInfoList.add(new HomeGoodBean.HomeGoodInfo());

		DisplayMetrics dm = UtilFunction.getInstance().getContext().getResources().getDisplayMetrics();
		// The integer cast truncates, so an odd pixel width drops its half pixel.
		int viewPagerHeight = (int) (dm.widthPixels / VIEW_PAGER_SCALE);
		RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewPagerHeight);
		vp_cd_fragment.setLayoutParams(viewPagerParams);
		// The handler is created here on the main thread, before onResume starts the scheduler
		// whose task posts to it.
		signHandler = new SignHandler(this);
		ll_common_information.setVisibility(View.GONE);
		setActionBarMargin(common_title);
		scrollTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position 0 is the header, so this returns to the top of the product.
				gridView.smoothScrollToPosition(0);
			}
		});
		ll_common_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The three requests run concurrently; none waits for another.
		getGoodsDetail();
		getCommentList();
		getDataFromServer();
	}

	// 加载数据
	private void getDataFromServer() {
		getAdIndexFromServer(AD_TYPE_BANNER); // 加载滚动图片
	}

	private List<TestCarDetail.DataBean.ContentBean.HandlerBean.HardlercontentBean> guessList;
	private List<TestCarDetail.DataBean.ContentBean.GoodsBean> dataArray;

	/**
	 * Fetches the product detail and fills the header: the name, subtitle, prices, the detail
	 * picture grid and the carousel.
	 */
	private void getGoodsDetail() {
		String url = "http://shop.example:38700/pss/product/detailinfo";
		BaseStringRequest myRequest = new BaseStringRequest(Request.Method.POST, url, new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Ends any pull-refresh animation, because this response can arrive while a
				// refresh is in progress.
				stopLoaddingMore();
				LogUtils.e("getGoodsDetail--" + response + "");
				dismissProgressDialog();
				try {
					// Any failure here is caught below and only printed, leaving the header
					// unchanged. That includes malformed JSON, a null bean or missing data fields.
					BikeNewCarDetailBean bean = new Gson().fromJson(response, BikeNewCarDetailBean.class);
					if (bean.getRet() == 200) {
						// Both price views receive the sale price.
						tv_cardetil_price.setText(bean.getData().getContent().getSalePrice() + "");
						tv_cardetil_newprice.setText(bean.getData().getContent().getSalePrice() + "");
						tv_cardetil_name.setText(bean.getData().getContent().getMainTitle());
						tv_cardetil_content.setText(bean.getData().getContent().getSubTitle());
						// The detail grid gets its picture paths before its height is set from its
						// children, so the measurement reflects the new data.
						carDetailAdapter.setDataArray(bean.getData().getContent().getDetailPicPaths());
						// The carousel is rebuilt from the product's picture paths each time a
						// detail response succeeds.
						initViewPager(bean.getData().getContent().getPicPaths());
						Utils.setGridViewHeightBasedOnChildren(gv_cd_infornation);
						carDetailAdapter.notifyDataSetChanged();

					} else {
						ToastUtil.showToast(bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopLoaddingMore();
				dismissProgressDialog();
				super.onErrorResponse(error);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				// Every request adds its own fields to the base parameter map returned by the
				// superclass.
				map.put("productid", productid);
				return map;
			}
		};
		// Tagging with the activity lets all of this screen's requests be cancelled together
		// through the Volley queue by this tag.
		myRequest.setTag(this);
		dismissProgressDialog();
		VolleyUtil.getQueue(GoodsDetailActivity.this).add(myRequest);
	}

	/**
	 * Fetches one page of comments for the product and merges it into commentList according to the
	 * current page.
	 */
	private void getCommentList() {
		String url = "http://shop.example:38700/pss/product/detailcommentlist";
		BaseStringRequest myRequest = new BaseStringRequest(Request.Method.POST, url, new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				stopLoaddingMore();
				LogUtils.e("getCommentList--" + response + "");
				dismissProgressDialog();
				try {
					BikeCommentListBean bean = new Gson().fromJson(response, BikeCommentListBean.class);
					if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
						// An empty page leaves the existing comments untouched and shows the
						// server message as an error toast. This is what pulling up past the last
						// page produces.
						if (bean.getData().getContent().getList().size() > 0) {
							// Page 1 replaces the list and later pages append to it. For example,
							// two full pages of 10 give 20 comments.
							if (page == 1) {
								commentList.clear();
								commentList.addAll(bean.getData().getContent().getList());
							} else {
								commentList.addAll(bean.getData().getContent().getList());
							}
							// The same list instance is handed to the adapter on every response.
							commentListAdapter.setCommentList(commentList);
							commentListAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showErrorToast(bean.getMsg());
						}
					} else {
						ToastUtil.showToast(bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopLoaddingMore();
				dismissProgressDialog();
				super.onErrorResponse(error);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				map.put("productid", productid);
				// The value is read when the request is sent, so after two pull-ups from a fresh
				// load pagenum is "3".
				map.put("pagenum", page + "");
				map.put("pagesize", "10");
				return map;
			}
		};
		myRequest.setTag(this);
		dismissProgressDialog();
		VolleyUtil.getQueue(GoodsDetailActivity.this).add(myRequest);
	}

	/**
	 * Adds one unit of the product to the user's cart. On success it opens MainActivity with
	 * position 1.
	 */
	private void getAddShopCar() {
		String url = "http://shop.example:38700/pss/order/addshoppingcart";
		BaseStringRequest myRequest = new BaseStringRequest(Request.Method.POST, url, new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				stopLoaddingMore();
				dismissProgressDialog();
				try {
					BikeShopCarBean bean = new Gson().fromJson(response, BikeShopCarBean.class);
					if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
						ToastUtil.showToast(bean.getMsg());
						Intent intent = new Intent();
						intent.setClass(GoodsDetailActivity.this, MainActivity.class);
						intent.putExtra("position", 1);
						startActivity(intent);
					} else {
						ToastUtil.showToast(bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopLoaddingMore();
				dismissProgressDialog();
				super.onErrorResponse(error);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				map.put("productid", productid);
				// The quantity is fixed at 1, so each tap on the button sends a separate add
				// request.
				map.put("quantity", "1");
				LogUtils.i("params is " + map.toString());
				return map;
			}
		};
		myRequest.setTag(this);
		dismissProgressDialog();
		VolleyUtil.getQueue(GoodsDetailActivity.this).add(myRequest);
	}

	/**
	 * Shared by all response and error callbacks. It only completes the refresh when one is
	 * running, so calling it while idle does nothing.
	 */
	private void stopLoaddingMore() {
		if (cardetailt_refreshable.isRefreshing()) {
			cardetailt_refreshable.onRefreshComplete();
		}
	}

	private void getAdIndexFromServer(final int adType) {
		// The success and error listeners are the inner classes below rather than anonymous ones.
		BaseStringRequest myRequest = new BaseStringRequest(Request.Method.POST, "https://api.example/Public/task3/", new HomeADVolleyResponseListener(), new HomeVolleyErrorListener(), this, getClass().getSimpleName() + ":" + "Ads.getAds") {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				map.put("service", "Ads.getAds");
				map.put("ads_id", adType + "");
				// The token is computed over the map as it stands here, after service and ads_id
				// are added; any parameter put after this line is not covered by it.
				map.put("token", UtilFunction.getInstance().calParamsMD5(map));
				return map;
			}
		};
		myRequest.setTag(this);
		VolleyUtil.getQueue(GoodsDetailActivity.this).add(myRequest);
	}

	/**
	 * Each carousel image that finishes loading, fails or is cancelled triggers a refresh of the
	 * comment adapter.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String s, View view) {
		}

		@Override
		public void onLoadingFailed(String s, View view, FailReason failReason) {
			commentListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoadingComplete(String s, View view, Bitmap bitmap) {
			commentListAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoadingCancelled(String s, View view) {
			commentListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Rebuilds the carousel pages, one image view per path. An empty list gives the adapter no
	 * pages, and a null list throws into the caller's catch block.
	 */
	private void initViewPager(List<String> paths) {
		LinearLayout.LayoutParams lp_fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (viewList == null) {
			viewList = new ArrayList<>();
		}
		// Clearing first means a repeated detail response replaces the pages instead of adding
		// duplicates.
		viewList.clear();
		// Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4. A placeholder shows while an image loads and another if loading
		// fails.
		DisplayImageOptions rectangleOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.rectangle_default_loadding_image).showImageOnFail(R.drawable.rectangle_default_loaderror_image).build();
		for (int i = 0; i < paths.size(); i++) {
			GifImageView imageView = new GifImageView(UtilFunction.getInstance().getContext());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(lp_fill);
			ImageLoader.getInstance().displayImage(paths.get(i), imageView, rectangleOption, imageLoadingListener);
			viewList.add(imageView);
		}

		if (viewPagerAdapter == null) {
			viewPagerAdapter = new ViewPagerAdapter();
		}
		viewPagerAdapter.setViewList(viewList);
		vp_cd_fragment.setAdapter(viewPagerAdapter);
		vpi_cd_fragment.setViewPager(vp_cd_fragment);
		vpi_cd_fragment.notifyDataSetChanged();
		// UNSPECIFIED lets the indicator report its natural size, which is then kept as its
		// minimum size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		vpi_cd_fragment.measure(w, w); // 测量 注意:如果没有测量，那么调用getMeasuredWidth或getMeasuredHeigth方法返回0
		vpi_cd_fragment.setMinimumHeight(vpi_cd_fragment.getMeasuredHeight());
		vpi_cd_fragment.setMinimumWidth(vpi_cd_fragment.getMeasuredWidth());
	}

	/**
	 * Opens a banner link in WebViewActivity, passing it as the "url" extra.
	 */
	private class HomeBannerADClickListener implements View.OnClickListener {
		private String url;

		public HomeBannerADClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View view) {
			// A URL that fails the network-URL check is only logged, and the click does nothing.
			if (!UtilFunction.getInstance().isNetWorkUrl(url)) {
				LogUtils.i("advertisement url is :" + this.url + ",whose format is error");
				return;
			}

			Intent webViewIntent = new Intent(GoodsDetailActivity.this, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", this.url);
			webViewIntent.putExtras(bundle);
			startActivity(webViewIntent);
		}
	}

	private class HomeADVolleyResponseListener extends BaseResponseListener {

		@Override
		public void onResponse(String s) {
			super.onResponse(s);
			try {
				MallAdsBean bean = new Gson().fromJson(s, MallAdsBean.class);

				if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
					// On success, the fetched ads replace malladsList as a whole.
					malladsList = bean.getData().getContent();
				} else {
					// A null server message is shown as an empty toast instead of passing null.
					ToastUtil.showToast(UtilFunction.getInstance().getContext(), bean.getMsg() == null ? "" : bean.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class HomeVolleyErrorListener extends BaseErrorListener {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			super.onErrorResponse(volleyError);
		}
	}

	/**
	 * Holds the activity only through a weak reference, so a pending message does not keep a
	 * finished activity reachable.
	 */
	public static class SignHandler extends Handler {
		WeakReference<GoodsDetailActivity> reference;

		public SignHandler(GoodsDetailActivity activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Activity activity = reference.get();
			// Messages 100, 200 and 300 each set BaseApplication.isNeedGesture to true after 100
			// ms. Message 1 advances the carousel.
			if (msg.what == 100) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseApplication.isNeedGesture = true;
					}
				}, 100);
			} else if (msg.what == 200) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseApplication.isNeedGesture = true;
					}
				}, 100);
			} else if (msg.what == 1) {
				// The zero-count check prevents a modulo by zero before the carousel has pages.
				if (viewPagerAdapter.getCount() != 0) {
					// Advances by one and wraps: with 3 pages and the current item at 2, (2+1)%3
					// gives 0, the first page.
					vp_cd_fragment.setCurrentItem((vp_cd_fragment.getCurrentItem() + 1) % viewPagerAdapter.getCount());
				}
			} else if (msg.what == 300) {
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseApplication.isNeedGesture = true;
					}
				}, 100);
			}
		}
	}

	/* 用户切换ViewPage图片的线程作用 */
	private class ScrollViewPager implements Runnable {
		/**
		 * Runs on the scheduler's thread, so it only posts message 1. The handler, bound to the
		 * main thread, then changes the page.
		 */
		@Override
		public void run() {
			Message message = signHandler.obtainMessage();
			message.what = 1;
			signHandler.sendMessage(message); // 更换图片
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first advance comes 2 seconds after resume, then one every 2 seconds at a fixed
		// rate.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollViewPager(), 2, 2, TimeUnit.SECONDS);
		MobclickAgent.onPageStart("ShopHomePage"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		if (scheduledExecutorService != null) {
			// shutdown stops further runs; a message already posted to the handler may still move
			// the carousel once.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		MobclickAgent.onPageEnd("ShopHomePage");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		default:
			return;
		}
	}
}
