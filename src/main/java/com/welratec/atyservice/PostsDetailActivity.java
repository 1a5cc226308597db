/*
 * Shows one forum topic and its paged replies in a pull-to-refresh header grid. On creation the
 * topic id comes from the intent extra "id", and a POST to topicdetail fetches the topic. On
 * success the header view gets the topic's title, time, text, avatar and picture grid, and is
 * attached to the grid along with the reply adapter. Only then is the first reply page requested.
 * Pull down reloads page 1 and pull up fetches the next page; each reply response fills replyList,
 * which ReplyAdapter displays. Tapping any picture opens GalleryActivity with the whole picture
 * list, and the title button opens PostsToMakeActivity with the same id.
 */
package com.welratec.atyservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welratec.BikeBean.PostsDetailBean;
import com.welratec.R;
import com.welratec.atyshow.GalleryActivity;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.HuiFuListBean;
import com.welratec.library.pulltorefresh.library.PullToRefreshBase;
import com.welratec.library.pulltorefresh.library.PullToRefreshHeaderGridView;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.CircleImageView;
import com.welratec.view.HeaderGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private String topicid;
	private TextView iv_mall_complete;
	private RelativeLayout common_title;
	private PullToRefreshHeaderGridView mPullRefreshListView;
	private TextView tv_sl_content;
	private TextView tv_sl_time;
	private TextView tv_sl_title;
	private CircleImageView iv_heading_pic;
	private GridView gv_show;
	private GridAdapter gridAdapter;
	private View headerView;
	/**
	 * Current reply page, counted from 1. It is raised before a pull-up request and stepped back
	 * after a failed one, never below 1.
	 */
	private int page = 1;
	private ReplyAdapter replyAdapter;
	/**
	 * Replies gathered over all loaded pages. It is created in initView before any request,
	 * because the reply response handler writes into it.
	 */
	private List<HuiFuListBean.DataBean.ContentBean.ListBean> replyList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_posts_detail);
		initView();

	}

	/**
	 * Order matters here. headerView is inflated before initHeaderView looks up its children, and
	 * replyList and replyAdapter exist before the topic request whose handler uses them. An
	 * exception anywhere prints the stack trace and skips the remaining setup steps.
	 */
	private void initView() {
		try {
			headerView = LayoutInflater.from(PostsDetailActivity.this).inflate(R.layout.itme_service_headview, null, false);
			topicid = getIntent().getStringExtra("id");
			LogUtils.e("id--"+topicid);
			iv_mall_complete = (TextView) findViewById(R.id.iv_mall_complete);
			common_title = (RelativeLayout) findViewById(R.id.common_title);
			iv_mall_complete.setText("回帖");
			setActionBarMargin(common_title);
			iv_mall_complete.setVisibility(View.VISIBLE);
			iv_mall_complete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PostsDetailActivity.this,
							PostsToMakeActivity.class);
					intent.putExtra("id", topicid);
					startActivity(intent);	
				}
			});
			setTitleWithBack("贴子详情");
			

			mPullRefreshListView = (PullToRefreshHeaderGridView) findViewById(R.id.pl_pull_refresh_gridview);
			// BOTH enables pull down and pull up, which reach the two callbacks below.
			mPullRefreshListView.setMode(PullToRefreshBase .Mode.BOTH);
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<HeaderGridView> refreshView) {
							// Restarting at page 1 makes the response handler clear replyList
							// before adding, so the list is replaced rather than appended.
							page = 1;
							getDataFromServer(page, null);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<HeaderGridView> refreshView) {
							// The page is raised before the request. If the server reports failure
							// or the request errors, the handler steps it back, e.g. a failed page
							// 3 returns to 2, so the next pull up asks for 3 again.
							page++;
							getDataFromServer(page, null);
						}
					});
			initHeaderView();
			replyList  =new ArrayList<HuiFuListBean.DataBean.ContentBean.ListBean> ();
			replyAdapter = new ReplyAdapter(PostsDetailActivity.this);
			 // The no-argument overload loads the topic. Replies are first requested only from its
			 // success handler.
			 getDataFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds the header's widgets once. The picture grid starts visible and is hidden later by
	 * initHeaderData only when the topic has no pictures.
	 */
	private void initHeaderView() {
		tv_sl_title = (TextView) headerView.findViewById(R.id.tv_sl_title);
		tv_sl_time = (TextView) headerView.findViewById(R.id.tv_sl_time);
		tv_sl_content = (TextView) headerView.findViewById(R.id.tv_sl_content);
		iv_heading_pic = (CircleImageView) headerView.findViewById(R.id.iv_heading_pic);
		gv_show = (GridView) headerView.findViewById(R.id.gv_show);
		gv_show.setVisibility(View.VISIBLE);
		gridAdapter = new GridAdapter(this);
		gv_show.setAdapter(gridAdapter);
	}
	/**
	 * Copies the topic fields into the header. An exception such as a missing data object is
	 * caught, leaving the later views unset.
	 */
	private void initHeaderData(PostsDetailBean postsDetailBean) {
	    
		try {
			tv_sl_time.setText(postsDetailBean.getData().getContent().getCreateTime());
			tv_sl_title.setText(postsDetailBean.getData().getContent().getSubject());
			tv_sl_content.setText(postsDetailBean.getData().getContent().getContent());
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(
							R.drawable.square_default_loaderror_image)
					.showImageOnFail(
							R.drawable.square_default_loaderror_image)
					.showImageOnLoading(
							R.drawable.square_default_loadding_image).build();
			ImageLoader.getInstance().displayImage(postsDetailBean.getData().getContent().getHeadImg(), iv_heading_pic, options);
			// The grid is filled only for a non-null, non-empty picture list; otherwise it is
			// removed from the layout with GONE.
			if (postsDetailBean.getData().getContent().getPicPaths() != null && postsDetailBean.getData().getContent().getPicPaths().size() > 0) {

				gridAdapter.setDataArray(postsDetailBean.getData().getContent().getPicPaths());
			}else {
				gv_show.setVisibility(View.GONE);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts topicid with a token and shows a progress dialog. Both the success and error listeners
	 * dismiss that dialog.
	 */
	private void getDataFromServer() {
		BaseStringRequest baseRequest = new BaseStringRequest(
				Request.Method.POST, "http://service.example/forum/topicdetail",new BaseResponseListener() {
					@Override
					public void onResponse(String response) {
						super.onResponse(response);
						LogUtils.e("getDataFromServer" + response);
						dismissProgressDialog();
						try {
							PostsDetailBean postsDetailBean = new Gson().fromJson(response,
									PostsDetailBean.class);
							// On success the header is filled and added to the grid, the reply
							// adapter is set, and the current page of replies is requested.
							if (postsDetailBean.getRet() == ResponseCode.REQUEST_SUCESS) {
								initHeaderData(postsDetailBean);
								HeaderGridView listView = mPullRefreshListView.getRefreshableView();
								listView.addHeaderView(headerView);
								mPullRefreshListView.setAdapter(replyAdapter);
								getDataFromServer(page, null);
								
							} else {
								// A non-success ret shows the server's message, and neither header
								// nor replies are loaded.
								ToastUtil.showToast(PostsDetailActivity.this, postsDetailBean.getMsg());
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							// A body Gson cannot parse, or a missing field, falls here and shows
							// the generic data_error text.
							ToastUtil.showToast(PostsDetailActivity.this,
									PostsDetailActivity.this.getString(R.string.data_error));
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
				Map<String, String> params = super.getParams();
				params.put("topicid", topicid);
				// The token is computed from the map as it stands, so it covers topicid and
				// whatever the base request supplied. It has to be added last to cover every other
				// parameter.
				params.put("token", UtilFunction.getInstance().calParamsMD5(params));
				return params;
			}
		};
		showProgressDialog(null);
		VolleyUtil.getQueue(this).add(baseRequest);
	}
	
	/**
	 * pageNum is final so getParams can read it when the request is sent. A null or empty pageSize
	 * means 20 per page.
	 */
	private void getDataFromServer(final int pageNum, String pageSize) {
		LogUtils.i("page is "+pageNum);
		BaseStringRequest baseRequest = new BaseStringRequest(
				Request.Method.POST, "http://service.example/forum/listreplydetail",
				new BaseResponseListener() {
					@Override
					public void onResponse(String strData) {
						super.onResponse(strData);
						dismissProgressDialog();
						// The refresh indicator is stopped on every response, so it ends even if
						// parsing fails below.
						mPullRefreshListView.onRefreshComplete();
						LogUtils.e("mPullRefreshListView" + strData);
						try {
							HuiFuListBean huifuListBean = new Gson().fromJson(strData, HuiFuListBean.class);
							if (huifuListBean.getRet() == ResponseCode.REQUEST_SUCESS) {
								// Page 1 replaces the list and later pages append. For example, 20
								// replies on page 1 and 5 on page 2 leave 25 rows.
								if (page == 1)
									replyList.clear();
								replyList.addAll(huifuListBean.getData().getContent().getList());
								// replyList is handed over by reference, so the adapter and the
								// activity share one list. The clear above therefore empties what
								// the adapter shows.
								replyAdapter.setDataList(replyList);
							} else {
								// Any non-success ret, including NO_RESULT_FOUND on the first or a
								// later page, shows the server's message and then steps the page
								// back.
								if (huifuListBean.getRet() == ResponseCode.NO_RESULT_FOUND && page == 1) {
									ToastUtil.showToast(PostsDetailActivity.this, huifuListBean.getMsg());
								} else if (huifuListBean.getRet() == ResponseCode.NO_RESULT_FOUND && page > 1) {
									ToastUtil.showToast(PostsDetailActivity.this, huifuListBean.getMsg());
								} else {
									ToastUtil.showToast(PostsDetailActivity.this,huifuListBean.getMsg());
								}
								// Steps back one page with a floor of 1: page 4 becomes 3, and
								// page 1 stays 1.
								page = page - 1 >= 1 ? page - 1 : 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
							mPullRefreshListView.onRefreshComplete();
							ToastUtil.showToast(PostsDetailActivity.this,
									PostsDetailActivity.this
											.getString(R.string.data_error));
							
						}
					}

				}, new BaseErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// A network or server error steps the page back the same way, so the
						// failed page is retried on the next pull up.
						page = page - 1 >= 1 ? page - 1 : 1;
						dismissProgressDialog();
						mPullRefreshListView.onRefreshComplete();
						
					}
				}, this) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = super.getParams();
				params.put("topicid", topicid);
				params.put("pagenum", pageNum+"");
				// TextUtils.isEmpty treats null and "" alike, so both send "20".
				params.put("pagesize", TextUtils.isEmpty(pageSize) ? "20" : pageSize);
				params.put("token", UtilFunction.getInstance().calParamsMD5(params));
				return params;
			}
		};
		showProgressDialog(null);
		VolleyUtil.getQueue(this).add(baseRequest);
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Shows a list of image URLs as thumbnails. One instance serves the topic header, and a new
	 * one is made for each reply row.
	 */
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private List<String> dataArray = new ArrayList<String>();
		private boolean shape;
		private Context context;
		private LayoutInflater inflater;
		private DisplayImageOptions options;

		public GridAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(
							R.drawable.square_default_loaderror_image)
					.showImageOnFail(
							R.drawable.square_default_loaderror_image)
					.showImageOnLoading(
							R.drawable.square_default_loadding_image).build();
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * Replaces a null list with an empty one, so getCount returns 0 instead of throwing after
		 * setDataArray(null).
		 */
		public List<String> getDataArray() {
			if (dataArray == null)
				dataArray = new ArrayList<>();
			return dataArray;
		}

		/**
		 * Keeps the caller's list reference rather than a copy, then asks the grid to redraw.
		 */
		public void setDataArray(List<String> dataArray) {
			this.dataArray = dataArray;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return getDataArray().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The holder is created only with a new row view and is stored as its tag, so recycled
			// views skip the findViewById lookup.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_service_published_grida, parent, false);
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(dataArray.get(position), holder.image,
					options);
			// The listener is set again on every bind, so a recycled view opens the position it
			// currently shows.
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(PostsDetailActivity.this, GalleryActivity.class);
					// putStringArrayListExtra takes an ArrayList, so the list is cast. A list of
					// another type would throw ClassCastException here.
					intent.putStringArrayListExtra("dataArray",
							(ArrayList<String>) dataArray);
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
	/**
	 * One row per reply: content, user name, avatar and a picture grid. Its list is the activity's
	 * replyList once setDataList has run.
	 */
	private class ReplyAdapter extends BaseAdapter {

		private Context context;
		private List<HuiFuListBean.DataBean.ContentBean.ListBean> dataList;
		private DisplayImageOptions options;
		private GridAdapter gridAdapter;

		public ReplyAdapter(Context context) {
			this.context = context;
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(
							R.drawable.square_default_loaderror_image)
					.showImageOnFail(
							R.drawable.square_default_loaderror_image)
					.showImageOnLoading(
							R.drawable.square_default_loadding_image).build();
		}

		/**
		 * Returns an empty list before any data arrives, so getCount is 0 while the first page
		 * loads.
		 */
		public List<HuiFuListBean.DataBean.ContentBean.ListBean> getDataList() {
			if (dataList == null) {
				dataList = new ArrayList<HuiFuListBean.DataBean.ContentBean.ListBean>();
			}
			return dataList;
		}

		public void setDataList(
				List<HuiFuListBean.DataBean.ContentBean.ListBean> dataList) {
			this.dataList = dataList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return getDataList().size();
		}

		@Override
		public Object getItem(int position) {
			return getDataList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row view is reused, but its children are looked up again on every bind because
			// no holder is kept.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.itme_service_huifu, null, false);
			}
			TextView tv_sl_content = (TextView) convertView
					.findViewById(R.id.tv_sl_content);//回复内容；
			TextView tv_sl_name = (TextView) convertView.findViewById(R.id.tv_sl_name);//回复人的昵称；
			CircleImageView iv_heading_pic = (CircleImageView) convertView
					.findViewById(R.id.iv_heading_pic);
			GridView gv_sl_pic = (GridView) convertView.findViewById(R.id.gv_sl_pic);//图片列表；
			try {
				tv_sl_content.setText(getDataList().get(position).getContent());	
				tv_sl_name.setText(getDataList().get(position).getUserName());
				ImageLoader.getInstance().displayImage(getDataList().get(position).getHeadImg(), iv_heading_pic,options);

				// Each bind gives the row's grid a fresh GridAdapter, so a recycled row never
				// keeps the previous reply's pictures.
				gridAdapter = new GridAdapter(PostsDetailActivity.this);
				gv_sl_pic.setAdapter(gridAdapter);
				// The grid is set VISIBLE explicitly because a recycled row may have been hidden
				// for an earlier reply without pictures.
				if (getDataList().get(position).getPicPaths() != null && getDataList().get(position).getPicPaths().size() > 0) {
					gv_sl_pic.setVisibility(View.VISIBLE);
					gridAdapter.setDataArray(getDataList().get(position).getPicPaths());
				}else {
					gv_sl_pic.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

}
