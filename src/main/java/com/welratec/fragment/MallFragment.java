/*
 * Builds a home screen with an auto-advancing banner pager and a grid of feature tiles, both
 * placed above a pull-to-refresh grid of recommended goods loaded over Volley. onCreateView
 * inflates the layout, and initViews wires the header tiles and the grid and then fires the banner
 * and goods requests. The response listeners parse JSON with Gson and fill the pager adapter and
 * the goods adapter. While the fragment is resumed, a single-thread scheduler sends message 1 to
 * SignHandler every 2 seconds, and the handler moves the pager forward one page on the main
 * thread. Every tile tap first passes through checkIsLogin, which either sends the user to the
 * login screen or lets onClick open the screen tied to the tapped resource id.
 */
package com.welratec.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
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
import com.welratec.BikeBean.BikeMainBean;
import com.welratec.R;
import com.welratec.adapters.MallGoodsAdapter;
import com.welratec.adapters.ViewPagerAdapter;
import com.welratec.atyface.CollectPicActivity;
import com.welratec.atylogin.ChangePassWordActivity;
import com.welratec.atylogin.LoginActivity;
import com.welratec.atymall.MallSearchActivity;
import com.welratec.atyrenshe.BaoXiaoPersonalListActivity;
import com.welratec.atyrenshe.FengSuoListActivity;
import com.welratec.atyrenshe.InfoPersonActivity;
import com.welratec.atyrenshe.InfoPersonCanBaoActivity;
import com.welratec.atyrenshe.InfoTakeInCanBaoActivity;
import com.welratec.atyrenshe.InfoUnitActivity;
import com.welratec.atyrenshe.InfonationSheBaoKaActivity;
import com.welratec.atyrenshe.JinDuActivity;
import com.welratec.atyrenshe.SheBaoZhuanJiaActivity;
import com.welratec.atyrenshe.ShiYeActivity;
import com.welratec.atyrenshe.YueActivity;
import com.welratec.atyrenshe.ZengCeJieDuActivity;
import com.welratec.atyrenshe.ZiXunActivity;
import com.welratec.atyservice.ComplainListActivity;
import com.welratec.atyservice.PostsListActivity;
import com.welratec.atyservice.ServicingListActivity;
import com.welratec.atyshow.WebViewActivity;
import com.welratec.aytjao.JaoFeiSecondActivity;
import com.welratec.aytjao.JaoFeiXinXiListActivity;
import com.welratec.base.BaseApplication;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseFragment;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.MallBanrBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.library.viewpagerindicator.CirclePageIndicator;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.SharedPreferenceUtil;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

/**
 *  商场界面
 */
public class MallFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Wraps a HeaderGridView; the banner pager and the tiles live in that grid's header, and the
	 * goods fill its item cells.
	 */
	private PullToRefreshHeaderGridView ptrrv_refreshable;
	private CirclePageIndicator vpi_home_fragment;
	private LinearLayout ll_common_information;
	private LinearLayout ll_common_search;
	private RelativeLayout common_title;
	private ViewPager vp_home_fragment;
	private LinearLayout ll_mall_mall;
	private LinearLayout ll_mall_service;
	private LinearLayout ll_mall_opinion;
	private LinearLayout ll_mall_discuss;
	private LinearLayout ll_mall_person;
	private LinearLayout ll_mall_getpic;
	private LinearLayout ll_mall_yiliao;
	private LinearLayout ll_mall_lianxi;
	private LinearLayout ll_mall_xiaofeiinfo;
	private LinearLayout ll_mall_canbao;
	private LinearLayout ll_mall_infoshebao;
	private LinearLayout ll_mall_jiaofei;
	private LinearLayout ll_mall_guashi;
	private LinearLayout ll_mall_xiaohu;
	private LinearLayout ll_mall_gerenxinxi;
	private LinearLayout ll_mall_quancunjin;
	private LinearLayout ll_mall_sbguashi;
	private LinearLayout ll_mall_baoxiaoxinxi;
	private LinearLayout ll_mall_sbgongju;
	private LinearLayout ll_mall_shiyedengji;
	private LinearLayout ll_mall_zhengce;
	private LinearLayout ll_mall_shebaozhuanjia;
	private LinearLayout ll_mall_newzixun;
	private TextView tv_comment_title_toleft;
	private LinearLayout ll_mall_xiugaimima;
	private LinearLayout ll_mall_jinduchaxun;
	private LinearLayout ll_mall_shebaokainfor;
	private LinearLayout ll_mall_jiaofeixinxi;
	private LinearLayout ll_mall_fengsuo;
	private LinearLayout ll_mall_zhongduan;
	/**
	 * Shared by initViewPager, initDefaultViewPager and SignHandler. The handler divides by its
	 * page count to wrap the index, so it is created in initViews before any tick can arrive.
	 */
	private ViewPagerAdapter viewPagerAdapter;
	private LinearLayout ll_mall_danwei;
	private ImageView scrollTopView;
	/**
	 * Built in initViews before being set on the grid; imageLoadingListener also calls
	 * notifyDataSetChanged on it whenever a banner image finishes, fails or is cancelled.
	 */
	private MallGoodsAdapter mallGoodsAdapter;
    private RelativeLayout actionBar;
	/**
	 * Created in onCreateView and used from the scheduler thread by ScrollViewPager. This works
	 * because onResume, which starts the scheduler, runs after onCreateView.
	 */
	private SignHandler signHandler;
	/**
	 * Replaced by reference with the server's banner list on each successful banner response; the
	 * list is not copied.
	 */
	private List<MallBanrBean.DataBean.BannerBean> malladsList = new ArrayList<>();
	private View contentView;
	/**
	 * A new executor is created in every onResume and shut down and cleared in onPause, so at most
	 * one auto-scroll timer runs at a time.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Holds the page views given to viewPagerAdapter; each banner build clears it and refills it.
	 */
	private List<View> viewList = new ArrayList<>();
	private View headerView;
	/**
	 * Ratio of width to height for the banner pager: on a screen 1080 pixels wide the pager gets
	 * 1080 / 2.0 = 540 pixels of height.
	 */
	private final float VIEW_PAGER_SCALE = 2.0f;
	//首页顶部的广告
	private final int AD_TYPE_BANNER = 5;
	private EditText mEtSearch = null;
	private TextView mSearchTextView;
	private Button mBtnClearSearchText = null;
	private LinearLayout mLayoutClearSearchText = null;
	/**
	 * Refreshed in each onResume from the "isLogin" shared preference, which defaults to false.
	 */
	private boolean isLogin = false;

	/**
	 * Starts with one empty placeholder item added in initViews. Only a successful goods response
	 * with a non-empty content list replaces its contents.
	 */
	private List<BikeMainBean.DataBean.ContentBean> goodInfoList = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to
		// container itself.
		contentView = inflater.inflate(R.layout.fragment_main_mall, container, false);
		// Both init methods look up views in contentView, so they must run after the inflate
		// above.
		initViews();
		initSearch();
		// Inflate the layout for this fragment
		return contentView;
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Inflated on its own and later added to the grid as a header. The pager, its indicator
		// and every tile are looked up in headerView, not in contentView.
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_mall, null, false);
		ll_common_information = (LinearLayout) contentView.findViewById(R.id.ll_common_information);
		common_title = (RelativeLayout) contentView.findViewById(R.id.common_title);
		ll_common_search = (LinearLayout) contentView.findViewById(R.id.ll_common_search);
		actionBar = (RelativeLayout) contentView.findViewById(R.id.rl_common_title);
		ptrrv_refreshable = (PullToRefreshHeaderGridView) contentView.findViewById(R.id.ptrrv_refreshable);
		scrollTopView = (ImageView) contentView.findViewById(R.id.iv_list_scroll_topview);
		vp_home_fragment = (ViewPager) headerView.findViewById(R.id.vp_home_fragment);
		vpi_home_fragment = (CirclePageIndicator) headerView.findViewById(R.id.vpi_home_fragment);
		tv_comment_title_toleft = (TextView)contentView.findViewById(R.id.tv_comment_title_toleft);
		tv_comment_title_toleft.setText("临沂社保卡");
		ll_mall_mall = (LinearLayout) headerView.findViewById(R.id.ll_mall_mall);
		ll_mall_service = (LinearLayout) headerView.findViewById(R.id.ll_mall_service);
		ll_mall_opinion = (LinearLayout) headerView.findViewById(R.id.ll_mall_opinion);
		ll_mall_discuss = (LinearLayout) headerView.findViewById(R.id.ll_mall_discuss);
		ll_mall_person = (LinearLayout) headerView.findViewById(R.id.ll_mall_person);
		ll_mall_getpic = (LinearLayout) headerView.findViewById(R.id.ll_mall_getpic);
		ll_mall_yiliao = (LinearLayout) headerView.findViewById(R.id.ll_mall_yiliao);
		ll_mall_lianxi = (LinearLayout) headerView.findViewById(R.id.ll_mall_lianxi);
		ll_mall_xiaofeiinfo = (LinearLayout) headerView.findViewById(R.id.ll_mall＿xiaofeiinfo);
		ll_mall_canbao = (LinearLayout) headerView.findViewById(R.id.ll_mall_canbao);
		ll_mall_infoshebao = (LinearLayout) headerView.findViewById(R.id.ll_mall_infoshebao);
		ll_mall_jiaofei = (LinearLayout) headerView.findViewById(R.id.ll_mall_jiaofei);
		ll_mall_guashi = (LinearLayout) headerView.findViewById(R.id.ll_mall_guashi);
		ll_mall_xiaohu = (LinearLayout) headerView.findViewById(R.id.ll_mall_xiaohu);
		ll_mall_gerenxinxi = (LinearLayout) headerView.findViewById(R.id.ll_mall_gerenxinxi);
		ll_mall_quancunjin = (LinearLayout) headerView.findViewById(R.id.ll_mall_quancunjin);
		ll_mall_sbguashi = (LinearLayout) headerView.findViewById(R.id.ll_mall＿xiaofeiinfo);
		ll_mall_baoxiaoxinxi = (LinearLayout) headerView.findViewById(R.id.ll_mall_baoxiaoxinxi);
		ll_mall_sbgongju = (LinearLayout) headerView.findViewById(R.id.ll_mall_jinduchaxun);
		ll_mall_shiyedengji = (LinearLayout) headerView.findViewById(R.id.ll_mall_shiyedengji);
		ll_mall_zhengce = (LinearLayout) headerView.findViewById(R.id.ll_mall_zhengce);
		ll_mall_shebaozhuanjia = (LinearLayout) headerView.findViewById(R.id.ll_mall_shebaozhuanjia);
		ll_mall_newzixun = (LinearLayout) headerView.findViewById(R.id.ll_mall_newzixun);
		ll_mall_xiugaimima = (LinearLayout) headerView.findViewById(R.id.ll_mall_xiugaimima);
		ll_mall_jinduchaxun = (LinearLayout) headerView.findViewById(R.id.ll_mall_jinduchaxun);
		ll_mall_shebaokainfor = (LinearLayout) headerView.findViewById(R.id.ll_mall_shebaokainfor);
		ll_mall_jiaofeixinxi = (LinearLayout) headerView.findViewById(R.id.ll_mall_jiaofeixinxi);
		ll_mall_fengsuo = (LinearLayout) headerView.findViewById(R.id.ll_mall_fengsuo);
		ll_mall_zhongduan = (LinearLayout) headerView.findViewById(R.id.ll_mall_zhongduan);
		ll_mall_danwei = (LinearLayout) headerView.findViewById(R.id.ll_mall_danwei);

		// Registering the fragment as the listener routes every tile tap to onClick, which checks
		// the login state before switching on the view id.
		ll_mall_xiugaimima.setOnClickListener(this);
		ll_mall_jinduchaxun.setOnClickListener(this);
		ll_mall_shebaokainfor.setOnClickListener(this);
		ll_mall_jiaofeixinxi.setOnClickListener(this);
		ll_mall_fengsuo.setOnClickListener(this);
		ll_mall_zhongduan.setOnClickListener(this);
		ll_mall_danwei.setOnClickListener(this);
		ll_mall_mall.setOnClickListener(this);
		ll_mall_service.setOnClickListener(this);
		ll_mall_opinion.setOnClickListener(this);
		ll_mall_discuss.setOnClickListener(this);
		ll_mall_guashi.setOnClickListener(this);
		ll_mall_person.setOnClickListener(this);
		ll_mall_getpic.setOnClickListener(this);
		ll_mall_yiliao.setOnClickListener(this);
		ll_mall_lianxi.setOnClickListener(this);
		ll_mall_xiaofeiinfo.setOnClickListener(this);
		ll_mall_canbao.setOnClickListener(this);
		ll_mall_infoshebao.setOnClickListener(this);
		ll_mall_jiaofei.setOnClickListener(this);
		ll_mall_xiaohu.setOnClickListener(this);
		ll_mall_gerenxinxi.setOnClickListener(this);
		ll_mall_quancunjin.setOnClickListener(this);
		ll_mall_sbguashi.setOnClickListener(this);
		ll_mall_baoxiaoxinxi.setOnClickListener(this);
		ll_mall_sbgongju.setOnClickListener(this);
		ll_mall_shiyedengji.setOnClickListener(this);
		ll_mall_zhengce.setOnClickListener(this);
		ll_mall_shebaozhuanjia.setOnClickListener(this);
		ll_mall_newzixun.setOnClickListener(this);
		mallGoodsAdapter = new MallGoodsAdapter(getActivity());

		// A pull from the top reloads the goods; a pull from the end only ends the indicator.
		ptrrv_refreshable.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				getHomeGoods();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				stopLoaddingMore();
			}
		});
		// Sets an end-pull mode that the later setMode call replaces.
		ptrrv_refreshable.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		viewPagerAdapter = new ViewPagerAdapter();
		// This is the mode that stays in force, so a refresh starts only from a pull at the top,
		// which runs getHomeGoods.
		ptrrv_refreshable.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The inner HeaderGridView receives the header here, before the adapter is set further
		// down.
		final HeaderGridView gridView = ptrrv_refreshable.getRefreshableView();
		gridView.addHeaderView(headerView);
		// Every scroll of the grid shows the back-to-top button only when the first visible
		// position is past 5.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				setScrollAndTitleBg(view);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				setScrollAndTitleBg(view);
			}
		});
		// Called once directly so the back-to-top button has the right visibility before any
		// scroll event arrives.
		setScrollAndTitleBg(gridView);
		ptrrv_refreshable.setAdapter(mallGoodsAdapter);
		// Placeholder entry, kept until a non-empty goods list arrives from the server.
		goodInfoList.add(new BikeMainBean.DataBean.ContentBean());
		// 动态设置viewpager的高度
		DisplayMetrics displayMetrics = UtilFunction.getInstance().getContext().getResources().getDisplayMetrics();
		// Truncates to int: a width of 1081 pixels gives 1081 / 2.0 = 540.5, stored as 540.
		int height = (int) (displayMetrics.widthPixels / VIEW_PAGER_SCALE);
		RelativeLayout.LayoutParams vp_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		vp_home_fragment.setLayoutParams(vp_params);
		// Created on the main thread during onCreateView, so its messages, including those sent
		// from the scheduler thread, are handled on the main looper.
		signHandler = new SignHandler(this);

		setActionBarPaddingForTransParentStatusBar(actionBar);
		ll_common_information.setVisibility(View.GONE);
		ll_common_search.setVisibility(View.GONE);
		// Pads common_title at the top by the status bar height on KitKat and later; see
		// setActionBarMargin.
		setActionBarMargin(common_title);
		scrollTopView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Animates the grid back to its first position, which brings the header with the
				// banners back into view.
				gridView.smoothScrollToPosition(0);
			}
		});
		ll_common_information.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MallSearchActivity.class);
				startActivity(intent);
			}
		});

		// This runs on every onCreateView, so recreating the view requests the banners and goods again.
		getDataFromServer();
	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromServer() {
		// Both requests are asynchronous and independent, so banners and goods may arrive in
		// either order.
		getAdIndexFromServer(AD_TYPE_BANNER);//获取广告轮播
		getHomeGoods();
		// Runs before either response arrives, so it only ends a refresh indicator that is already
		// running; the goods listeners call it again when the request completes.
		stopLoaddingMore();
	}

	/**
	 * 根据首个可见位置显示或隐藏回到顶部按钮
	 * @param listView
	 */
	private void setScrollAndTitleBg(AbsListView listView) {
		int firstVisibleItemPosition = listView.getFirstVisiblePosition();
		// Example: a first visible position of 6 shows the button, and 5 or less hides it.
		if(firstVisibleItemPosition > 5 ){
			scrollTopView.setVisibility(View.VISIBLE);
		}else{
			scrollTopView.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置搜索框
	 */
	private void initSearch() {
		// The editable field is hidden and a static TextView is shown instead, so tapping it opens
		// MallSearchActivity rather than allowing typing here.
		mEtSearch = (EditText)contentView.findViewById(R.id.et_search);
		mSearchTextView = (TextView)contentView.findViewById(R.id.tv_search);
		mBtnClearSearchText = (Button)contentView.findViewById(R.id.btn_clear_search_text);
		mLayoutClearSearchText = (LinearLayout)contentView.findViewById(R.id.layout_clear_search_text);
		mEtSearch.setVisibility(View.GONE);
		mSearchTextView.setVisibility(View.VISIBLE);
		mBtnClearSearchText.setVisibility(View.GONE);
		mLayoutClearSearchText.setVisibility(View.GONE);
		mSearchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MallSearchActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 获取首页推荐商品
	 */
	private void getHomeGoods(){
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://api.shop.example:38700/pss/product/recommendedproducts",new BaseResponseListener(){
            @Override
            public void onResponse(String response) {
                // Ends the refresh indicator and the progress dialog before parsing, so an
                // exception thrown during parsing still leaves the UI reset.
                super.onResponse(response);
                stopLoaddingMore();
                dismissProgressDialog();
                try{
                    Gson gson = new Gson();
                    BikeMainBean bikeMainBean = gson.fromJson(response, BikeMainBean.class);
                    // The goods response is checked through getRet, while the banner response is
                    // checked through getCode.
                    if(bikeMainBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                        // Null or empty content keeps the previous list, including the placeholder
                        // item, on screen.
                        if(bikeMainBean.getData().getContent() != null && bikeMainBean.getData().getContent().size() > 0){
                            goodInfoList.clear();
                            goodInfoList.addAll(bikeMainBean.getData().getContent());
                            mallGoodsAdapter.setShoppeGoods(goodInfoList);
                            mallGoodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-success code shows the server's message and leaves the goods list
                        // unchanged.
                        ToastUtil.showToast(bikeMainBean.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },new BaseErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path resets the same indicator and dialog as the success path before
                // handing off to the base listener.
                stopLoaddingMore();
                dismissProgressDialog();
                super.onErrorResponse(volleyError);
            }
        },null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Parameters come from the base request; they are logged and then returned
				// unchanged.
				Map<String, String> params = super.getParams();
				LogUtils.i("params is " + params.toString());
				return params;
			}
		};
		if(getActivity() != null && !getActivity().isFinishing()){
		}
        // With the fragment as the tag, Volley's RequestQueue.cancelAll(tag) can cancel these
        // requests as a group.
        request.setTag(this);
        // The dialog is shown before the request is queued, and both listener paths dismiss it.
        showProgressDialog();
        VolleyUtil.getQueue(getActivity()).add(request);
	}

	private void stopLoaddingMore(){
		//停止刷新
		if(ptrrv_refreshable.isRefreshing()){
			ptrrv_refreshable.onRefreshComplete();
		}
	}
	/**
	 * 获取轮播广告的数据
	 */
	private void getAdIndexFromServer(int adType) {
		// Parsing and fallback are done in HomeADVolleyResponseListener; unlike the goods request,
		// this request shows no progress dialog.
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "http://banner.example/home/index/banner", new HomeADVolleyResponseListener(), new HomeVolleyErrorListener(), getActivity(), "") {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return super.getParams();
			}
		};
		request.setTag(this);
		VolleyUtil.getQueue(getActivity()).add(request);
	}
	/**
	 * 初始化广告栏
	 */
	private void initViewPager(List<MallBanrBean.DataBean.BannerBean> bannerList) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		if(viewList == null){
			viewList = new ArrayList<>();
		}
		// Clearing the list means a second banner response replaces the pages instead of adding to
		// them.
		viewList.clear();
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions rectangleOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.rectangle_default_loadding_image).showImageOnFail(R.drawable.rectangle_default_loaderror_image)
				.build();
		// Each page shows img_url and opens web_url when tapped. An empty list gives zero pages,
		// and SignHandler then skips advancing.
		for(int i = 0;i < bannerList.size();i++){
			GifImageView imageView = new GifImageView(UtilFunction.getInstance().getContext());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(params);
			imageView.setOnClickListener(new HomeBannerADClickListener(bannerList.get(i).getWeb_url()));
			ImageLoader.getInstance().displayImage(bannerList.get(i).getImg_url(), imageView, rectangleOption, imageLoadingListener);
			viewList.add(imageView);
		}
		if(viewPagerAdapter == null){
			viewPagerAdapter = new ViewPagerAdapter();
		}
		viewPagerAdapter.setViewList(viewList);
		// Setting the adapter again on every build resets the pager to its first page.
		vp_home_fragment.setAdapter(viewPagerAdapter);
		// The indicator is bound after the adapter so it reads the new page count.
		vpi_home_fragment.setViewPager(vp_home_fragment);
		vpi_home_fragment.notifyDataSetChanged();
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measures with UNSPECIFIED specs to get the indicator's natural size, then fixes that
		// size as its minimum.
		vpi_home_fragment.measure(w, h);
		vpi_home_fragment.setMinimumHeight(vpi_home_fragment.getMeasuredHeight());
		vpi_home_fragment.setMinimumWidth(vpi_home_fragment.getMeasuredWidth());
	}

	/**
	 * Same pager build as initViewPager, but with three fixed image addresses;
	 * initDefaultViewPager is used when the banner response code is not success.
	 */
	private void initDefaultViewPager() {
		List<String>pic = new ArrayList<>();
		pic.clear();
		pic.add("http://www.portal.example/attached/image/20170619/20170619174533_45469.jpg");
		pic.add("http://www.portal.example/attached/image/20170419/20170419180955_86794.jpg");
		pic.add("http://www.portal.example/webpage/default/gzdt/2017/images/170419_6671_1.jpg");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		if(viewList == null){
			viewList = new ArrayList<>();
		}
		viewList.clear();
		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		DisplayImageOptions rectangleOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.rectangle_default_loadding_image).showImageOnFail(R.drawable.rectangle_default_loaderror_image)
				.build();
		for(int i = 0; i < pic.size(); i ++){
			GifImageView imageView = new GifImageView(UtilFunction.getInstance().getContext());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(params);
			// The image address is also passed as the tap target, so a tap tries to open that
			// image in WebViewActivity.
			imageView.setOnClickListener(new MallFragment.HomeBannerADClickListener(pic.get(i)));
			ImageLoader.getInstance().displayImage(pic.get(i), imageView, rectangleOption, imageLoadingListener);
			viewList.add(imageView);
		}
		if(viewPagerAdapter == null){
			viewPagerAdapter = new ViewPagerAdapter();
		}
		viewPagerAdapter.setViewList(viewList);
		vp_home_fragment.setAdapter(viewPagerAdapter);
		vpi_home_fragment.setViewPager(vp_home_fragment);
		vpi_home_fragment.notifyDataSetChanged();
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		vpi_home_fragment.measure(w, h);
		vpi_home_fragment.setMinimumHeight(vpi_home_fragment.getMeasuredHeight());
		vpi_home_fragment.setMinimumWidth(vpi_home_fragment.getMeasuredWidth());
	}

	/**
	 * Shared by both banner builders. Finishing, failing or cancelling an image load refreshes the
	 * goods adapter, and starting a load does nothing.
	 */
	private ImageLoadingListener imageLoadingListener  = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			mallGoodsAdapter.notifyDataSetChanged();
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			mallGoodsAdapter.notifyDataSetChanged();
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			mallGoodsAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 首页广告的点击事件
	 */
	private class HomeBannerADClickListener implements View.OnClickListener{
		private String url;

		public HomeBannerADClickListener(String url){
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if(!UtilFunction.getInstance().isNetWorkUrl(url)){
				LogUtils.i("advertisement url is :" + url + ",whose format is error");
			} else {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				Bundle data = new Bundle();
				// WebViewActivity receives the address under the key "url".
				data.putString("url", url);
				intent.putExtras(data);
				startActivity(intent);
			}
		}
	}

	/**
	 * 广告页的回调方法
	 */
	private class HomeADVolleyResponseListener extends BaseResponseListener {
		@Override
		public void onResponse(String s) {
			super.onResponse(s);
			try{
				LogUtils.e(s);
				Gson gson = new Gson();
				MallBanrBean mallBanrBean = gson.fromJson(s, MallBanrBean.class);

				// Code 10000 shows the server's banner list; any other code falls back to the
				// fixed images in initDefaultViewPager. Parse errors and a missing data object end in
				// the catch below and change nothing.
				if(mallBanrBean.getCode() == ResponseCode.REQUEST_SUCESS){
					// A null banner list makes initViewPager throw at bannerList.size(), which is
					// caught below and leaves the pager unchanged.
					malladsList = mallBanrBean.getData().getBanner();
					initViewPager(malladsList);
				}else{
					initDefaultViewPager();
				}

			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 首页广告的异常回调方法
	 */
	private class HomeVolleyErrorListener extends BaseErrorListener{
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			super.onErrorResponse(volleyError);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isLogin = SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false);
		super.onResume();
		// The first tick comes 2 seconds after resume, and one follows every 2 seconds after that.
		// With scheduleAtFixedRate, a thrown exception would stop later runs.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollViewPager(), 2,
				2, TimeUnit.SECONDS);
		// Starts a page-view analytics record, which is closed with onPageEnd in onPause.
		MobclickAgent.onPageStart("ShopHomePage"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		if(scheduledExecutorService != null){
			// shutdown stops any further ticks, but a message already sent to signHandler is still
			// handled. Setting the field to null makes a second onPause skip this block.
			scheduledExecutorService.shutdown();
			scheduledExecutorService= null;
		}
		MobclickAgent.onPageEnd("ShopHomePage");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * A result from the login screen, started with request code 100, reaches this method but is
	 * only passed to super.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Being static with a WeakReference, the handler holds no strong reference to the fragment, so
	 * queued messages do not keep a destroyed fragment in memory.
	 */
	public static class SignHandler extends Handler {
		WeakReference<MallFragment> reference;

		public SignHandler(MallFragment fragment) {
			reference = new WeakReference<MallFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MallFragment f = reference.get();
			// Codes 100, 200 and 300 each set BaseApplication.isNeedGesture to true after a 100 ms
			// delay.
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
				// The page index wraps around: with 3 pages, index 2 goes to (2 + 1) % 3 = 0. The
				// zero check prevents a division by zero before any pages exist.
				if (f.viewPagerAdapter.getCount() != 0) {
					f.vp_home_fragment.setCurrentItem((f.vp_home_fragment.getCurrentItem() + 1) % f.viewPagerAdapter.getCount());
				}
			}else if (msg.what == 300) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseApplication.isNeedGesture = true;
					}
				}, 100);
			}
		}
	}

	/**
	 * Runs on the scheduler thread and only sends a message, so the pager change itself happens on
	 * the main thread inside SignHandler.
	 */
	private class ScrollViewPager implements Runnable {

		public void run() {
			Message msg = signHandler.obtainMessage();
			msg.what = 1;
			signHandler.sendMessage(msg);
		}
	}
	/**
	 * Reads the "isLogin" preference, which defaults to false. When the user is not logged in, it
	 * points the caller's intent at LoginActivity with CLEAR_TOP and SINGLE_TOP, starts it with
	 * request code 100, and returns false so no tile action runs.
	 */
	private boolean checkIsLogin(Intent intent) {
		if (!SharedPreferenceUtil.getSharedBooleanData(getActivity(), "isLogin", false)) {
			intent.setClass(getActivity(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 100);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		// A single intent is created here; checkIsLogin may change its target before the switch
		// sets its own.
		Intent intent = new Intent();

		if (checkIsLogin(intent)) {
			// Clicks are routed by resource id, not by field name. For example, ll_mall_sbgongju
			// was looked up as ll_mall_jinduchaxun, so it opens JinDuActivity.
			switch (view.getId()) {
				case R.id.ll_mall_mall:
					intent.setClass(getActivity(), MallSearchActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_service:
					intent.setClass(getActivity(), ServicingListActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_opinion:
					intent.setClass(getActivity(), ComplainListActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_discuss:
					intent.setClass(getActivity(), PostsListActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_canbao:
					intent.setClass(getActivity(), InfoPersonActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_infoshebao:
					intent.setClass(getActivity(), InfoPersonCanBaoActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_jiaofei:
					intent.setClass(getActivity(), InfoTakeInCanBaoActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_getpic:
					intent.setClass(getActivity(), CollectPicActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_person:
					intent.setClass(getActivity(), InfoPersonActivity.class);
					startActivity(intent);
					break;
				// Both this tile and ll_mall_lianxi open JaoFeiSecondActivity; they differ only in
				// the "type_name" extra, "0" here and "1" below.
				case R.id.ll_mall_yiliao:
					intent.setClass(getActivity(), JaoFeiSecondActivity.class);
					intent.putExtra("type_name","0");
					startActivity(intent);
					break;
				case R.id.ll_mall_lianxi:
					intent.setClass(getActivity(), JaoFeiSecondActivity.class);
					intent.putExtra("type_name","1");
					startActivity(intent);
					break;
				case R.id.ll_mall_quancunjin:
					intent.setClass(getActivity(), InfoTakeInCanBaoActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_baoxiaoxinxi:
					intent.setClass(getActivity(), BaoXiaoPersonalListActivity.class);
					startActivity(intent);
					break;
				// Tiles that only show a toast still require login first, because the check runs
				// before the switch.
				case R.id.ll_mall_guashi:
					ToastUtil.showToast("正在开发中");
					break;
				case R.id.ll_mall_xiaohu:
					ToastUtil.showToast("正在开发中");
					break;
				case R.id.ll_mall_jinduchaxun:
					intent.setClass(getActivity(), JinDuActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_gerenxinxi:
					intent.setClass(getActivity(), YueActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_shebaokainfor:
					intent.setClass(getActivity(), InfonationSheBaoKaActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_jiaofeixinxi:
					intent.setClass(getActivity(), JaoFeiXinXiListActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_fengsuo:
					intent.setClass(getActivity(), FengSuoListActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_zhongduan:
					ToastUtil.showToast("正在开发中");
					break;
				case R.id.ll_mall_danwei:
					intent.setClass(getActivity(), InfoUnitActivity.class);
					startActivity(intent);
					break;
				// Both ll_mall_xiaofeiinfo and ll_mall_sbguashi were looked up with this id, so
				// tapping either one reaches this case.
				case R.id.ll_mall＿xiaofeiinfo:
					ToastUtil.showToast("正在开发中");
					break;
				case R.id.ll_mall_zhengce:
					intent.setClass(getActivity(), ZengCeJieDuActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_shebaozhuanjia:
					intent.setClass(getActivity(), SheBaoZhuanJiaActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_newzixun:
					intent.setClass(getActivity(), ZiXunActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_shiyedengji:
					intent.setClass(getActivity(), ShiYeActivity.class);
					startActivity(intent);
					break;
				case R.id.ll_mall_xiugaimima:
					intent.setClass(getActivity(), ChangePassWordActivity.class);
					startActivity(intent);
					break;
			}
		}
	}
	/**
	 * 为状态栏留出顶部间距
	 */
	private void setActionBarMargin(View v) {
		// Below KitKat, or when v is null, the padding is left untouched. Otherwise the height
		// starts from R.dimen.actionbar_padding as a fallback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && v != null) {
			int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.actionbar_padding);
			try {
				// Reads the platform's internal status_bar_height resource id by reflection. A
				// positive id replaces the fallback with that dimension in pixels, and any of the
				// four caught exceptions keeps the fallback.
				Class<?> localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				Field field = localClass.getField("status_bar_height");
				int resId = Integer.parseInt(field.get(localObject).toString());
				if (resId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resId);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Sets top padding only; left, right and bottom are set to zero, replacing any padding
			// already on the view.
			v.setPadding(0, statusBarHeight, 0, 0);
		}
	}
}
