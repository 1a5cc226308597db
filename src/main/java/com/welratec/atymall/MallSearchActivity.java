/*
 * Runs a product search screen with a keyword box, four sort tabs and a pull-to-refresh grid that
 * is filled page by page from a POST search endpoint. Every trigger sets the shared fields
 * keywords, sort, cat_id and page, then calls getSearchGoodsList. Those triggers are the search
 * button, the Enter key, the clear button, a sort tab, a pull down and a pull up. Its getParams
 * override reads those fields when Volley builds the request body. The response handler replaces
 * the adapter's list on page 1 and appends on later pages. On a no-result code, another error code
 * or a network failure it steps page back by one. The category id comes from the launching Intent.
 */
package com.welratec.atymall;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.adapters.ShoppeGoodsAdapter;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.ContentTextBean;
import com.welratec.bean.MallSercondBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase.Mode;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.HeaderGridView;

import java.util.Map;

/**
 * Registers itself as the click handler for the sort tabs, so onClick picks the case by view id.
 */
public class MallSearchActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout ln_shoppe_comprehensive, ln_shoppe_sales_volume,
			ln_shoppe_price, ln_shoppe_time;
	private TextView tvn_shoppe_comprehensive, tvn_shoppe_sales_volume,
			tvn_shoppe_price, tvn_shoppe_time;
	private ImageView img_comment_back;

	private LinearLayout ll_common_search;
	private PullToRefreshHeaderGridView gv_search_goods;

	private HeaderGridView headerGridView;
	private ShoppeGoodsAdapter gridViewAdapter;

	/**
	 * 1-based page number sent as pagenum; every new search or sort resets it to 1, and each pull
	 * up raises it by one.
	 */
	private int page = 1;

	private final String FORM_UP_TO_DOWN = "DESC";
	private final String FORM_DOWN_TO_UP = "ASC";
	/**
	 * Trimmed text from the search box, taken only when the search button or Enter is used, so
	 * typing alone does not change the query.
	 */
	private String keywords = "";
	/**
	 * Sort code sent to the server; onClick sets 0 for the comprehensive tab, 1 or 2 for price, 3
	 * or 4 for sales volume and 5 for time.
	 */
	private String sort = "0";
	/**
	 * Category filter from the Intent; a keyword search clears it to empty, so the keywords are
	 * not limited to the launching category.
	 */
	private String cat_id;

	private EditText mEtSearch = null;
	private Button mBtnClearSearchText = null;
	private LinearLayout mLayoutClearSearchText = null;
	private TextView iv_mall_complete = null;

	boolean isGroup = false;

	private ImageView scrollTopView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_search);

		setTitleWithBack("");

		// Without extras cat_id stays null; getParams then sends an empty string in its place.
		if (getIntent().getExtras() != null) {
			cat_id = getIntent().getExtras().getString("cat_id");
			cat_id = cat_id == null ? "" : cat_id;
			isGroup = getIntent().getExtras().getBoolean("isGroup", false);
		}

		// The views and the adapter must exist before the first request, because its callbacks use
		// gv_search_goods and gridViewAdapter.
		initSearch();
		initPullToRefreshHeaderGridView();
		getSearchGoodsList();

	}

	/**
	 * Pull-down handler: restarts at page 1. When offline it only ends the refresh animation, so
	 * the grid does not stay stuck refreshing, and the current list is kept.
	 */
	private void refreshPageData() {
		page = 1;
		if (!UtilFunction.getInstance().isNetWorkAvailable()) {
			gv_search_goods.onRefreshComplete();
			return;
		} else {
			getSearchGoodsList();
		}

	}

	private void initSearch() {
		iv_mall_complete = (TextView) findViewById(R.id.iv_mall_complete);
		iv_mall_complete.setText(getResources().getString(R.string.search));
		iv_mall_complete.setVisibility(View.VISIBLE);
		iv_mall_complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the Enter key, except the list is not cleared here; the page-1
				// response replaces it when it arrives.
				keywords = mEtSearch.getText().toString().trim();
				page = 1;
				cat_id = "";
				getSearchGoodsList();
			}
		});

		ln_shoppe_comprehensive = (LinearLayout) findViewById(R.id.ln_shoppe_comprehensive);
		ln_shoppe_sales_volume = (LinearLayout) findViewById(R.id.ln_shoppe_sales_volume);
		ln_shoppe_price = (LinearLayout) findViewById(R.id.ln_shoppe_price);
		ln_shoppe_time = (LinearLayout) findViewById(R.id.ln_shoppe_time);

		tvn_shoppe_comprehensive = (TextView) findViewById(R.id.tvn_shoppe_comprehensive);
		tvn_shoppe_sales_volume = (TextView) findViewById(R.id.tvn_shoppe_sales_volume);
		tvn_shoppe_price = (TextView) findViewById(R.id.tvn_shoppe_price);
		tvn_shoppe_time = (TextView) findViewById(R.id.tvn_shoppe_time);

		img_comment_back = (ImageView) findViewById(R.id.img_comment_back);

		// Both the container and its label are registered, so a tap on either reaches the same
		// case in onClick.
		ln_shoppe_comprehensive.setOnClickListener(this);
		ln_shoppe_sales_volume.setOnClickListener(this);
		ln_shoppe_price.setOnClickListener(this);
		ln_shoppe_time.setOnClickListener(this);
		tvn_shoppe_comprehensive.setOnClickListener(this);
		tvn_shoppe_sales_volume.setOnClickListener(this);
		tvn_shoppe_price.setOnClickListener(this);
		tvn_shoppe_time.setOnClickListener(this);

		ll_common_search = (LinearLayout) findViewById(R.id.ll_common_search);
		ll_common_search.setVisibility(View.VISIBLE);
		img_comment_back.setVisibility(View.VISIBLE);

		mEtSearch = (EditText) findViewById(R.id.et_search);
		// Removes any compound drawables the layout puts on the search box.
		mEtSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		mBtnClearSearchText = (Button) findViewById(R.id.btn_clear_search_text);
		mLayoutClearSearchText = (LinearLayout) findViewById(R.id.layout_clear_search_text);

		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear control only while the box holds text; deleting the last
				// character hides it.
				int len = mEtSearch.getText().length();
				if (len > 0) {
					mLayoutClearSearchText.setVisibility(View.VISIBLE);
				} else {
					mLayoutClearSearchText.setVisibility(View.GONE);
				}
			}
		});

		mBtnClearSearchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads an unfiltered page 1 while keeping the current cat_id and sort; the grid
				// is emptied at once instead of waiting for the response.
				mEtSearch.setText("");
				page = 1;
				keywords = "";
				gridViewAdapter.getGuessList().clear();
				gridViewAdapter.notifyDataSetChanged();
				getSearchGoodsList();
				mLayoutClearSearchText.setVisibility(View.GONE);
			}
		});

		mEtSearch.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-up of Enter, so one press starts one search, not two;
				// returning false lets the EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					keywords = mEtSearch.getText().toString().trim();
					page = 1;
					cat_id = "";
					getSearchGoodsList();
					// The list is cleared after the request is queued; the response is delivered
					// later on the main thread, so it refills the list after this runs.
					gridViewAdapter.getGuessList().clear();
					gridViewAdapter.notifyDataSetChanged();
				}
				return false;
			}
		});

	}

	private void initPullToRefreshHeaderGridView() {
		scrollTopView = (ImageView) findViewById(R.id.iv_list_scroll_topview);

		gv_search_goods = (PullToRefreshHeaderGridView) findViewById(R.id.lv_mall_show_shoppe);
		// Spacing and the adapter go on the inner HeaderGridView hosted by the pull-to-refresh
		// wrapper.
		headerGridView = gv_search_goods.getRefreshableView();
		headerGridView.setVerticalSpacing((int) getResources().getDimension(
				R.dimen.dpValue10));

		gridViewAdapter = new ShoppeGoodsAdapter(this);
		headerGridView.setAdapter(gridViewAdapter);

		gv_search_goods.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// BOTH enables pull-down refresh and pull-up load-more. A no-result response narrows this
		// to PULL_FROM_START, and the next successful page-1 load restores it.
		gv_search_goods.setMode(Mode.BOTH);
		gv_search_goods
				.setOnRefreshListener(new OnRefreshListener<HeaderGridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<HeaderGridView> refreshView) {
						// The footer is shown during a pull up, which loads the next page;
						// otherwise the pull came from the top and restarts at page 1.
						if (gv_search_goods.isFooterShown()) {
							page++;
							getSearchGoodsList();
						} else {
							refreshPageData();
						}
					}
				});

		headerGridView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The scroll-to-top button appears once the first visible position passes 3:
				// position 4 shows it and position 3 hides it. Both callbacks apply the same rule.
				if (headerGridView.getFirstVisiblePosition() > 3) {
					scrollTopView.setVisibility(View.VISIBLE);
				} else {
					scrollTopView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (headerGridView.getFirstVisiblePosition() > 3) {
					scrollTopView.setVisibility(View.VISIBLE);
				} else {
					scrollTopView.setVisibility(View.GONE);
				}
			}
		});

		scrollTopView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headerGridView.smoothScrollToPosition(0, 0);

				// After 100 ms, stackFromBottom is switched on and back off, which makes the grid
				// lay out again and leaves it stacking from the top.
				headerGridView.postDelayed(new Runnable() {
					@Override
					public void run() {
						headerGridView.setStackFromBottom(true);
						headerGridView.setStackFromBottom(false);
					}
				}, 100);
			}
		});

	}

	/**
	 * Queues one search request for the current page and shows the progress dialog. Both the
	 * success listener and the error listener close the dialog and end any running pull animation.
	 */
	private void getSearchGoodsList() {
		LogUtils.i("page is -------------" + page);

		BaseStringRequest request = new BaseStringRequest(
				Request.Method.POST,
				"http://mall-api.example:38700/pss/product/search",
				new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);

						// The pull animation and the dialog are ended before parsing, so they stop
						// even if parsing throws.
						stopLoaddingMore();
						dismissProgressDialog();
						try {
							LogUtils.e("response" + response);

							MallSercondBean msg = new Gson().fromJson(response,
									MallSercondBean.class);

							if (msg.getRet() == ResponseCode.REQUEST_SUCESS) {
								// Page 1 replaces the list and later pages append to it. For
								// example, pulling up to page 2 adds up to 10 more items after the
								// first 10, since pagesize is 10.
								if (page == 1) {
									gv_search_goods.setMode(Mode.BOTH);
									gridViewAdapter.getGuessList().clear();
									gridViewAdapter.getGuessList()
											.addAll(msg.getData().getContent()
													.getList());
								} else {
									gridViewAdapter.getGuessList()
											.addAll(msg.getData().getContent()
													.getList());
								}

								gridViewAdapter.notifyDataSetChanged();
							} else if (msg.getRet() == ResponseCode.NO_RESULT_FOUND) {
								// 没有更多了
								gv_search_goods
										.setMode(Mode.PULL_FROM_START);
								// Nothing on the first page: the grid no longer shows the previous results.
								if (page == 1) {
									gridViewAdapter.getGuessList().clear();
								}
								// The fixed no-match toast is used only for a keyword search on
								// its first page. A category-only search or a later page shows the
								// server message instead, or empty text when there is none.
								if (!"".equals(keywords) && page == 1) {
									ToastUtil.showToast(UtilFunction
											.getInstance().getContext(),
											"没有相关商品");
								} else {
									ToastUtil.showToast(UtilFunction
											.getInstance().getContext(),
											msg.getMsg() == null ? ""
													: msg.getMsg());
								}
								// Steps page back so the next pull up asks for the same page
								// again: page 3 becomes 2, and page 1 stays 1.
								page = page - 1 >= 1 ? page - 1 : 1;
							} else {
								// Same step back for any other return code; for example, page 2
								// returns to 1.
								page = page - 1 >= 1 ? page - 1 : 1;
								ToastUtil.showToast(UtilFunction.getInstance()
										.getContext(),
										msg.getMsg() == null ? ""
												: msg.getMsg());
							}
						} catch (Exception e) {
							// A parse failure, such as a missing data object, is only logged; the
							// finally block still redraws the grid.
							e.printStackTrace();
						} finally {
							gridViewAdapter.notifyDataSetChanged();
						}
					}
				}, new BaseErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						stopLoaddingMore();
						dismissProgressDialog();
						super.onErrorResponse(error);
						// A network failure also steps page back, so a retried pull up requests
						// the page that failed.
						page = page - 1 >= 1 ? page - 1 : 1;
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// calParamsMD5 receives the map with every other field already in it, so a new
				// parameter must be put before the token line to be part of the token's input.
				Map<String, String> params = super.getParams();
				params.put("keywords", keywords == null ? "" : keywords);
				params.put("pagenum", "" + page);
				params.put("pagesize", "10");
				params.put("sort", sort);
				// brand and categoryid are always sent empty; category filtering goes through
				// cat_id.
				params.put("brand", "");
				params.put("categoryid", "");
				params.put("cat_id", cat_id == null ? "" : cat_id);
				params.put("token",
						UtilFunction.getInstance().calParamsMD5(params));
				LogUtils.i("params is " + params.toString());
				return params;
			}
		};
		showProgressDialog(null);
		// The activity is used as the tag, which lets the queue cancel these requests as a group
		// by that tag.
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * Posts a collect request for goodsId under the service Collection.collect. On success it
	 * toasts the text in data.content, otherwise the server message; a parse failure toasts the
	 * data_error string.
	 */
	private void collectGoods(final String goodsId) {
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST,
				"https://api-dev.example/Public/task3/",
				new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						dismissProgressDialog();
						try {
							ContentTextBean msg = new Gson().fromJson(response,
									ContentTextBean.class);

							if (msg.getRet() == ResponseCode.REQUEST_SUCESS) {
								ToastUtil.showToast(MallSearchActivity.this,
										msg.getData().getContent());
							} else {
								ToastUtil.showToast(MallSearchActivity.this,
										msg.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(MallSearchActivity.this,
									getString(R.string.data_error));
						}
					}
				}, new BaseErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						dismissProgressDialog();
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("service", "Collection.collect");
				params.put("id", goodsId);
				params.put("token",
						UtilFunction.getInstance().calParamsMD5(params));
				return params;
			}
		};
		showProgressDialog(null);
		VolleyUtil.getQueue(this).add(request);
	}

	/**
	 * Ends the pull animation only when one is running, because a tab or the search box can also
	 * start a search without a pull.
	 */
	private void stopLoaddingMore() {
		if (gv_search_goods.isRefreshing()) {
			gv_search_goods.onRefreshComplete();
		}
	}

	/**
	 * Direction toggles for the sales and price tabs: true means the next tap sends the first code
	 * of its pair (3 for sales, 1 for price) and false means the second. Selecting another tab
	 * resets the toggle to true.
	 */
	private boolean s_salesvolume = true;
	private boolean s_price = true;
	private boolean isLogin = false;

	/**
	 * Handles the sort tabs: each one colours its own label red and the others black, resets page
	 * to 1, sets sort and starts a new search.
	 */
	public void onClick(View v) {
		// The columns that are not selected always show icon_sort_down through dn.
		Drawable sortDown = getResources().getDrawable(R.drawable.icon_sort_down);
		Drawable sortUp = getResources().getDrawable(R.drawable.icon_sort_up);
		Drawable dn = getResources().getDrawable(R.drawable.icon_sort_down);

		switch (v.getId()) {

		case R.id.img_comment_back:
			finish();
			break;
		case R.id.ln_shoppe_comprehensive:
		case R.id.tvn_shoppe_comprehensive:
			// The comprehensive tab resets both toggles and both arrows, so the next sales or
			// price tap starts at that tab's first code.
			page = 1;
			sort = "0";
			s_salesvolume = true;
			s_price = true;
			getSearchGoodsList(); // 综合排序
			tvn_shoppe_comprehensive.setTextColor(getResources().getColor(
					R.color.red));
			tvn_shoppe_sales_volume.setTextColor(getResources().getColor(
					R.color.black));
			tvn_shoppe_price.setTextColor(getResources()
					.getColor(R.color.black));
			tvn_shoppe_time.setTextColor(getResources().getColor(R.color.black));
			tvn_shoppe_sales_volume.setCompoundDrawablesWithIntrinsicBounds(
					null, null, dn, null);
			tvn_shoppe_price.setCompoundDrawablesWithIntrinsicBounds(null,
					null, dn, null);
			break;
		case R.id.ln_shoppe_sales_volume:
		case R.id.tvn_shoppe_sales_volume: // 销量
			// Switching to sales resets the price toggle, so coming back to price starts again at
			// code 1.
			s_price = true;
			tvn_shoppe_comprehensive.setTextColor(getResources().getColor(
					R.color.black));
			tvn_shoppe_sales_volume.setTextColor(getResources().getColor(
					R.color.red));
			tvn_shoppe_price.setTextColor(getResources()
					.getColor(R.color.black));
			tvn_shoppe_time.setTextColor(getResources().getColor(R.color.black));
			// First tap sends 3 with the down icon, the second sends 4 with the up icon, and the
			// third sends 3 again.
			if (s_salesvolume) {
				page = 1;
				sort = "3";
				getSearchGoodsList();
				tvn_shoppe_sales_volume
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								sortDown, null);
				tvn_shoppe_price.setCompoundDrawablesWithIntrinsicBounds(null,
						null, dn, null);
				s_salesvolume = false;
			} else {
				page = 1;
				sort = "4";
				getSearchGoodsList();
				tvn_shoppe_sales_volume
						.setCompoundDrawablesWithIntrinsicBounds(null, null,
								sortUp, null);
				tvn_shoppe_price.setCompoundDrawablesWithIntrinsicBounds(null,
						null, dn, null);
				s_salesvolume = true;
			}
			break;
		case R.id.ln_shoppe_price:
		case R.id.tvn_shoppe_price:
			s_salesvolume = true;
			tvn_shoppe_comprehensive.setTextColor(getResources().getColor(
					R.color.black));
			tvn_shoppe_sales_volume.setTextColor(getResources().getColor(
					R.color.black));
			tvn_shoppe_price.setTextColor(getResources().getColor(R.color.red));
			tvn_shoppe_time.setTextColor(getResources().getColor(R.color.black));
			// First tap sends 1 with the up icon, the second sends 2 with the down icon, and the
			// third sends 1 again.
			if (s_price) {
				page = 1;
				sort = "1";
				getSearchGoodsList();
				tvn_shoppe_sales_volume.setCompoundDrawablesWithIntrinsicBounds(
						null, null, dn, null);
				tvn_shoppe_price.setCompoundDrawablesWithIntrinsicBounds(null,
						null, sortUp, null);
				s_price = false;
			} else {
				page = 1;
				sort = "2";
				getSearchGoodsList();
				tvn_shoppe_sales_volume.setCompoundDrawablesWithIntrinsicBounds(
						null, null, dn, null);
				tvn_shoppe_price.setCompoundDrawablesWithIntrinsicBounds(null,
						null, sortDown, null);
				s_price = true;
			}
			break;
		case R.id.ln_shoppe_time:
		case R.id.tvn_shoppe_time:
			s_salesvolume = true;
			s_price = true;
			tvn_shoppe_comprehensive.setTextColor(getResources().getColor(
					R.color.black));
			tvn_shoppe_sales_volume.setTextColor(getResources().getColor(
					R.color.black));
			tvn_shoppe_price.setTextColor(getResources()
					.getColor(R.color.black));
			tvn_shoppe_time.setTextColor(getResources().getColor(R.color.red));
			// The time tab has one fixed code, 5, with no direction toggle, and it resets both
			// other toggles.
			page = 1;
			sort = "5";
			getSearchGoodsList();
			tvn_shoppe_sales_volume.setCompoundDrawablesWithIntrinsicBounds(
					null, null, dn, null);
			tvn_shoppe_price.setCompoundDrawablesWithIntrinsicBounds(null,
					null, dn, null);
			break;
		}
	}
}
