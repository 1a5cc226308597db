/*
 * Builds the shop home screen: a pull-to-refresh header grid whose header holds an ad carousel and
 * four entry tiles, and whose body shows recommended goods. onCreateView wires the views and
 * immediately requests the goods, and a successful response replaces goodInfoList and hands it to
 * MallGoodsAdapter. Ad data, when its response arrives, is turned into carousel pages by
 * initViewPager. While the fragment is resumed, a single-thread scheduler sends message 1 to
 * SignHandler every two seconds, which moves the carousel one page forward on the main thread and
 * wraps back to the first page.
 */
package com.welratec.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welratec.base.BaseApplication;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseFragment;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.MallAdsBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.library.viewpagerindicator.CirclePageIndicator;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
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
 * Registered as the click listener of the four header tiles, so one onClick serves them all and
 * tells them apart by view id.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private RelativeLayout actionBar;
    private ImageView scrollTopView;
    private RelativeLayout common_title;
    private ViewPagerAdapter viewPagerAdapter;
    private PullToRefreshHeaderGridView ptrrv_refreshable;

    /**
     * Replaced as a whole by the list parsed from each ad response, not edited in place.
     */
    private List<MallAdsBean.Content> malladsList = new ArrayList<MallAdsBean.Content>();
    /**
     * Carousel pages; initViewPager clears and refills this list, then gives it to
     * viewPagerAdapter.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Width-to-height ratio of the carousel; a 1080 px wide screen gets a 540 px tall carousel.
     */
    private final float VIEW_PAGER_SCALE = 2.0f;
    private final int AD_TYPE_BANNER = 5;
    /**
     * Created in initViews and used by ScrollViewPager, so the timer started in onResume depends
     * on onCreateView having run first, which the fragment lifecycle ensures.
     */
    private SignHandler signHandler;
    /**
     * Created fresh in each onResume and shut down and cleared in each onPause, so only one
     * auto-scroll timer runs between those calls.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private MallGoodsAdapter mallGoodsAdapter;
    private ViewPager vp_home_fragment;
    private CirclePageIndicator vpi_home_fragment;

    private LinearLayout ll_common_information;
    private LinearLayout ll_common_search;
    private View headerView;
    private LinearLayout ll_mall_mall;
    private LinearLayout ll_mall_service;
    private LinearLayout ll_mall_opinion;
    private LinearLayout ll_mall_discuss;

    private EditText mEtSearch = null;
    private TextView mSearchTextView;
    private Button mBtnClearSearchText = null;
    private LinearLayout mLayoutClearSearchText = null;

    /**
     * Holds one empty placeholder item from initViews until the first non-empty goods response
     * replaces it.
     */
    private List<BikeMainBean.DataBean.ContentBean> goodInfoList = new ArrayList<BikeMainBean.DataBean.ContentBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        contentView = inflater.inflate(R.layout.fragment_main, container, false);
        initViews();
        initSearch();
        return contentView;
    }

    private void initViews() {
        // Inflated with no parent because it is added to the grid through addHeaderView; the
        // carousel, indicator and tiles are therefore looked up in headerView rather than
        // contentView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_main, null, false);
        ll_common_information = (LinearLayout) contentView.findViewById(R.id.ll_common_information);
        common_title = (RelativeLayout) contentView.findViewById(R.id.common_title);
        ll_common_search = (LinearLayout) contentView.findViewById(R.id.ll_common_search);
        actionBar = (RelativeLayout) contentView.findViewById(R.id.rl_common_title);
        ptrrv_refreshable = (PullToRefreshHeaderGridView) contentView.findViewById(R.id.ptrrv_refreshable);
        scrollTopView = (ImageView) contentView.findViewById(R.id.iv_list_scroll_topview);

        vp_home_fragment = (ViewPager) headerView.findViewById(R.id.vp_home_fragment);
        vpi_home_fragment = (CirclePageIndicator) headerView.findViewById(R.id.vpi_home_fragment);
        ll_mall_mall = (LinearLayout) headerView.findViewById(R.id.ll_mall_mall);
        ll_mall_service = (LinearLayout) headerView.findViewById(R.id.ll_mall_service);
        ll_mall_opinion = (LinearLayout) headerView.findViewById(R.id.ll_mall_opinion);
        ll_mall_discuss = (LinearLayout) headerView.findViewById(R.id.ll_mall_discuss);

        ll_mall_mall.setOnClickListener(this);
        ll_mall_service.setOnClickListener(this);
        ll_mall_opinion.setOnClickListener(this);
        ll_mall_discuss.setOnClickListener(this);

        mallGoodsAdapter = new MallGoodsAdapter(getActivity());
        // Only the pull-down gesture reloads the goods; the pull-up callback does nothing.
        ptrrv_refreshable.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                MainFragment.this.getHomeGoods();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            }
        });
        ptrrv_refreshable.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        viewPagerAdapter = new ViewPagerAdapter();

        // This second setMode call is the one in effect, so the list responds only to a pull from
        // the start, which matches onPullDownToRefresh.
        ptrrv_refreshable.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        final HeaderGridView gridView = ptrrv_refreshable.getRefreshableView();
        gridView.addHeaderView(headerView);
        // Uses the same threshold of 5 as setScrollAndTitleBg to decide the starting visibility of
        // the back-to-top button.
        if (gridView.getFirstVisiblePosition() > 5) {
            scrollTopView.setVisibility(View.VISIBLE);
        } else {
            scrollTopView.setVisibility(View.GONE);
        }
        ptrrv_refreshable.setAdapter(mallGoodsAdapter);

        //添加一个空的占位项
        goodInfoList.add(new BikeMainBean.DataBean.ContentBean());

        // Carousel height is the screen width divided by VIEW_PAGER_SCALE and truncated by the int
        // cast, so a width of 1081 px also gives 540 px.
        DisplayMetrics dms = UtilFunction.getInstance().getContext().getResources().getDisplayMetrics();
        int screenW = dms.widthPixels;
        int vpHeight = (int) (screenW / VIEW_PAGER_SCALE);

        // RelativeLayout params are used here, so the carousel's parent in header_main is expected
        // to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, vpHeight);
        vp_home_fragment.setLayoutParams(layoutParams);

        // Created on the main thread, so the no-argument Handler constructor binds it to the main
        // Looper, and messages sent from the scheduler thread are handled on the UI thread.
        signHandler = new SignHandler(this);

        setActionBarPaddingForTransParentStatusBar(actionBar);
        ll_common_information.setVisibility(View.VISIBLE);
        ll_common_search.setVisibility(View.VISIBLE);
        // Runs after the padding for the transparent status bar is set, and adds top padding equal
        // to the status bar height to the title view.
        setActionBarMargin(common_title);
        scrollTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smoothly scrolls the grid back to its first item, which is the carousel header.
                gridView.smoothScrollToPosition(0);
            }
        });

        ll_common_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Loads the first page of goods as soon as the views exist, without waiting for a pull
        // gesture.
        getDataFromServer();
    }

    private void getDataFromServer() {
        getHomeGoods();
    }

    /**
     * Shows the back-to-top button only when the first visible position is greater than 5:
     * position 6 shows it and position 5 hides it. The cast requires the RecyclerView to use a
     * GridLayoutManager; any other layout manager throws ClassCastException.
     */
    private void setScrollAndTitleBg(RecyclerView recyclerView) {
        final int OFFSET = 5;
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position > OFFSET) {
            scrollTopView.setVisibility(View.VISIBLE);
        } else {
            scrollTopView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化搜索控件
     */
    private void initSearch() {
        // The search bar shows a static TextView in place of the editable field, and both
        // clear-text controls stay hidden.
        mEtSearch = (EditText) contentView.findViewById(R.id.et_search);
        mSearchTextView = (TextView) contentView.findViewById(R.id.tv_search);
        mBtnClearSearchText = (Button) contentView.findViewById(R.id.btn_clear_search_text);
        mLayoutClearSearchText = (LinearLayout) contentView.findViewById(R.id.layout_clear_search_text);

        mEtSearch.setVisibility(View.GONE);

        mSearchTextView.setVisibility(View.VISIBLE);
        mBtnClearSearchText.setVisibility(View.GONE);
        mLayoutClearSearchText.setVisibility(View.GONE);

        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Static and holding the fragment only through a WeakReference, so queued or delayed messages
     * do not keep a destroyed fragment alive.
     */
    public static class SignHandler extends Handler {

        WeakReference<MainFragment> reference;

        public SignHandler(MainFragment fragment) {
            reference = new WeakReference<MainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // May be null once the fragment has been collected; of the handled codes only what ==
            // 1 uses it.
            MainFragment fragment = reference.get();
            // Codes 100, 200 and 300 behave the same way: each sets BaseApplication.isNeedGesture
            // to true 100 ms later, on this handler's thread.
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
                // 轮播图自动切换到下一页
                if (fragment.viewPagerAdapter.getCount() != 0) {
                    // Wraps past the last page: with 3 pages, page 2 becomes (2 + 1) % 3 = 0. The
                    // getCount check above prevents a modulo by zero when there are no ads.
                    fragment.vp_home_fragment.setCurrentItem(
                            (fragment.vp_home_fragment.getCurrentItem() + 1) % fragment.viewPagerAdapter.getCount());
                }
            } else if (msg.what == 300) {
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
     * Sends a POST for recommended goods, tagged with this fragment, and shows a progress dialog
     * that both the success and the error listener dismiss.
     */
    private void getHomeGoods() {
        BaseStringRequest goodsRequest = new BaseStringRequest(Request.Method.POST,
                "http://shop-api.example:38700/pss/product/recommendedproducts", new BaseResponseListener() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Ends the pull-to-refresh spinner if a pull started this request; the progress
                // dialog is dismissed on every response.
                stopLoaddingMore();
                dismissProgressDialog();
                try {
                    BikeMainBean bean = new Gson().fromJson(response, BikeMainBean.class);
                    // Only ret 200 with a non-empty content list changes the grid; an empty or
                    // missing list keeps what is shown, including the placeholder.
                    if (bean.getRet() == 200) {
                        if (bean.getData().getContent() != null && bean.getData().getContent().size() > 0) {
                            // Clears and refills the same list instance, then passes it to the
                            // adapter again before notifying it.
                            goodInfoList.clear();
                            goodInfoList.addAll(bean.getData().getContent());
                            mallGoodsAdapter.setShoppeGoods(goodInfoList);
                            mallGoodsAdapter.notifyDataSetChanged();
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
            public void onErrorResponse(VolleyError volleyError) {
                stopLoaddingMore();
                dismissProgressDialog();
                super.onErrorResponse(volleyError);
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the parameters from the base request unchanged and only logs them.
                Map<String, String> params = super.getParams();
                LogUtils.i("params is " + params.toString());
                return params;
            }
        };
        if (getActivity() != null && !getActivity().isFinishing()) {

        }
        // The tag lets requests be found by this fragment in the Volley queue.
        goodsRequest.setTag(this);
        showProgressDialog();
        VolleyUtil.getQueue(getActivity()).add(goodsRequest);
    }

    /**
     * Checks isRefreshing first because getHomeGoods also runs at startup and with no pull gesture
     * in progress.
     */
    private void stopLoaddingMore() {
        // 判断ptr是否还在刷新，如果在刷新就停止刷新
        if (ptrrv_refreshable.isRefreshing())
            ptrrv_refreshable.onRefreshComplete();
    }


    /**
     * Requests the ads for the given adType. The token is computed by calParamsMD5 over service
     * and ads_id and is put in last, so it is not part of its own input. Moving the put of the
     * token before the hash would change what is hashed.
     */
    private void getAdIndexFromServer(final int adType) {
        //banner图
        BaseStringRequest adRequest = new BaseStringRequest(Request.Method.POST,
                "https://devapi.example/Public/task3/", new HomeADVolleyResponseListener(), new HomeVolleyErrorListener(),
                getActivity(), getClass().getSimpleName() + ":" + "Ads.getAds") {
            //                            设置post参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("service", "Ads.getAds");
                params.put("ads_id", "" + adType);
                String token = UtilFunction.getInstance().calParamsMD5(params);
                params.put("token", token);
                return params;
            }
        };
        adRequest.setTag(this);
        VolleyUtil.getQueue(getActivity()).add(adRequest);
    }

    /**
     * Rebuilds the carousel: one GifImageView per ad that loads its image from getAd_code
     * asynchronously and opens its getAd_link on click. It then resets the pager adapter and
     * indicator and fixes the indicator's minimum size from an unconstrained measure. An empty
     * list leaves the pager with zero pages, which SignHandler skips.
     */
    private void initViewPager(List<MallAdsBean.Content> adsList) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (viewList == null) {
            viewList = new ArrayList<View>();
        }
        viewList.clear();

        // Caches images in memory and on disk and decodes them as RGB_565, which takes 2 bytes per
        // pixel where ARGB_8888 takes 4.
        final DisplayImageOptions rectangleOption = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.rectangle_default_loadding_image)
                .showImageOnFail(R.drawable.rectangle_default_loaderror_image).build();


        for (int i = 0; i < adsList.size(); i++) {
            GifImageView adImageView = new GifImageView(UtilFunction.getInstance().getContext());
            adImageView.setAdjustViewBounds(true);
            adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adImageView.setLayoutParams(layoutParams);
            //add click listener
            adImageView.setOnClickListener(new HomeBannerADClickListener(adsList.get(i).getAd_link()));

            ImageLoader.getInstance().displayImage(adsList.get(i).getAd_code(), adImageView, rectangleOption, imageLoadingListener);
            viewList.add(adImageView);
        }
        if (viewPagerAdapter == null) {
            viewPagerAdapter = new ViewPagerAdapter();
        }
        viewPagerAdapter.setViewList(viewList);
        vp_home_fragment.setAdapter(viewPagerAdapter);

        vpi_home_fragment.setViewPager(vp_home_fragment);
        vpi_home_fragment.notifyDataSetChanged();

        // Measuring with UNSPECIFIED specs gives the indicator's natural size, which then becomes
        // its minimum width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vpi_home_fragment.measure(w, h);
        vpi_home_fragment.setMinimumHeight(vpi_home_fragment.getMeasuredHeight());
        vpi_home_fragment.setMinimumWidth(vpi_home_fragment.getMeasuredWidth());
    }


    /**
     * Each finished, failed or cancelled carousel image load refreshes the goods adapter.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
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


    @Override
    public void onResume() {
        super.onResume();
        // First tick after 2 seconds, then every 2 seconds; each tick runs on the scheduler thread
        // and only posts a message to signHandler.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollViewPager(), 2, 2, TimeUnit.SECONDS);
        MobclickAgent.onPageStart("ShopHomePage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scheduledExecutorService != null) {
            // shutdown stops further ticks, and clearing the field lets the next onResume start a
            // fresh scheduler.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        MobclickAgent.onPageEnd("ShopHomePage");
    }

    private class HomeADVolleyResponseListener extends BaseResponseListener {
        @Override
        public void onResponse(String s) {
            super.onResponse(s);
            try {
                MallAdsBean adsBean = new Gson().fromJson(s, MallAdsBean.class);
                // On success the list reference is replaced and the carousel is rebuilt from it;
                // on failure a null server message is shown as an empty toast.
                if (adsBean.getRet() == ResponseCode.REQUEST_SUCESS) {
                    malladsList = adsBean.getData().getContent();
                    initViewPager(malladsList);
                } else {
                    ToastUtil.showToast(UtilFunction.getInstance().getContext(),
                            adsBean.getMsg() == null ? "" : adsBean.getMsg());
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

    private class ScrollViewPager implements Runnable {
        @Override
        public void run() {
            // obtainMessage takes a pooled Message already targeted at signHandler, and
            // sendMessage queues it to the main thread.
            Message msg = signHandler.obtainMessage();
            msg.what = 1;
            signHandler.sendMessage(msg);
        }
    }

    private class HomeBannerADClickListener implements View.OnClickListener {
        private String url;

        public HomeBannerADClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Only a link that is not a network address is handled here, and it is only logged.
            if (!UtilFunction.getInstance().isNetWorkUrl(url)) { //如果不是网络地址，只记录日志
                LogUtils.i("advertisement url is :" + url + ",whose format is error");
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every view id falls through to default, so clicks on the four tiles return without
        // further action.
        new Intent();
        switch (v.getId()) {
            default:
                return;
        }
    }

    /**
     * Sets top padding equal to the status bar height on KitKat and later; older versions and a
     * null view are left unchanged. The value starts from R.dimen.actionbar_padding and is
     * replaced by the system status_bar_height dimension when reflection finds it.
     */
    private void setActionBarMargin(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || view == null) {
            return;
        }
        int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.actionbar_padding);
        try {
            // 通过反射读取系统状态栏高度
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The reflected field holds a resource id, not a size, so getDimensionPixelSize turns
            // it into pixels; an id of 0 or less keeps the default.
            int x = Integer.parseInt(field.get(obj).toString());
            if (x > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(x);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        view.setPadding(0, statusBarHeight, 0, 0);
    }


}
