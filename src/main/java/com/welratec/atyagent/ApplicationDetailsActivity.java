/*
 * Shows the details of one agent application order and runs the actions the server offers for it.
 * onCreate binds the views, registers for payment events and sends a signed POST for the order
 * whose id came in the launching intent. The first Info record of the reply fills the text fields,
 * shows or hides the start, end and remark rows, and builds a grid of action buttons. A button
 * opens a confirm dialog through gotoDo, which sets the shared service field and then sends a
 * renewal or margin-transfer request. A successful action or a successful payment event sets
 * result 200 and reloads the details.
 */
package com.welratec.atyagent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.base.BaseErrorListener;
import com.welratec.base.BaseResponseListener;
import com.welratec.base.BaseStringRequest;
import com.welratec.bean.AgentListBean;
import com.welratec.bean.ApplicationDetailsBean;
import com.welratec.bean.ApplicationDetailsBean.Data.Content.Info;
import com.welratec.bean.ApplicationDetailsBean.Data.Content.Info.Handle;
import com.welratec.bean.RenewalBean;
import com.welratec.event.ChargePayBackEvent;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.util.ToastUtil;
import com.welratec.util.UtilFunction;
import com.welratec.util.VolleyUtil;
import com.welratec.view.IAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplicationDetailsActivity extends BaseActivity {
	private TextView tv_ad_status;
	private TextView tv_ad_money;
	private TextView tv_ad_ordercode;
	private TextView tv_ad_ensuremoeny;
	private TextView tv_ad_starttime;
	private TextView tv_ad_locktime;//锁仓天数
	private TextView tv_ad_endtime;
	private TextView tv_ad_beizhu;
	private TextView tv_ad_beizhu_copy;
	private LinearLayout ll_ad_starttime;
	private View view_ad_endtime;
	private LinearLayout ll_ad_endtime;
	private View view_ad_starttime;
	private View view_ad_beizhu;
	private LinearLayout ll_ad_beizhu;
	
	
	private GridView lv_ad_takeout;
	/**
	 * Read from the "id" intent extra in initView and sent as order_id by getData; it is null when
	 * the extra is absent.
	 */
	private String order_id;
	/**
	 * Set inside the dialog click handlers just before getRenewal or getTransferMargin runs, and
	 * read by their getParams when the request is sent.
	 */
	private String service;
	/**
	 * Set only when a response carries a non-empty short order number, so a later response without
	 * one leaves the old value in place.
	 */
	private String order_sn_short;
	/**
	 * Gate for the action buttons: while order_sn_short is non-empty and this is false, a tap
	 * shows a toast instead of acting. The copy button sets it, and so does a response with no
	 * short number; no code shown here sets it back to false.
	 */
	private boolean isCopy=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getData, because getData reads order_id and its reply writes
		// into the views that initView binds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_application_details);
		initView();
		getData();
	}

	private void initView() {
		order_id=getIntent().getStringExtra("id");
		
		tv_ad_status = (TextView) findViewById(R.id.tv_ad_status);
		tv_ad_money = (TextView) findViewById(R.id.tv_ad_money);
		tv_ad_ordercode = (TextView) findViewById(R.id.tv_ad_ordercode);
		tv_ad_ensuremoeny = (TextView) findViewById(R.id.tv_ad_ensuremoeny);
		tv_ad_starttime = (TextView) findViewById(R.id.tv_ad_starttime);
		tv_ad_locktime = (TextView) findViewById(R.id.tv_ad_locktime);
		tv_ad_endtime = (TextView) findViewById(R.id.tv_ad_endtime);
		lv_ad_takeout = (GridView) findViewById(R.id.lv_ad_takeout);
		view_ad_starttime= findViewById(R.id.view_ad_starttime);
		ll_ad_starttime=(LinearLayout) findViewById(R.id.ll_ad_starttime);
		view_ad_endtime=findViewById(R.id.view_ad_endtime);
		ll_ad_endtime=(LinearLayout) findViewById(R.id.ll_ad_endtime);
		view_ad_beizhu=findViewById(R.id.view_ad_beizhu);
		ll_ad_beizhu=(LinearLayout) findViewById(R.id.ll_ad_beizhu);
		tv_ad_beizhu=(TextView) findViewById(R.id.tv_ad_beizhu);
		tv_ad_beizhu_copy=(TextView) findViewById(R.id.tv_ad_beizhu_copy);
		// Copying the short order number is what unlocks the action buttons in the grid.
		tv_ad_beizhu_copy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(order_sn_short)){
					// The old android.text.ClipboardManager API is used here, which is why the
					// deprecation warning is suppressed.
					ClipboardManager clipBoardManager= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipBoardManager.setText(order_sn_short);
					ToastUtil.showToast(getString(R.string.already_copy));
					isCopy=true;
				}else{
					ToastUtil.showErrorToast(getString(R.string.data_error));
				}
				
			}
		});

		// This subscribes onEventMainThread to ChargePayBackEvent; onDestroy removes the
		// registration.
		EventBus.getDefault().register(this);
		setTitleWithBack("申请详情");
	}

	/**
	 * Loads the details with service Agent.Applyinfo and shows a progress dialog that either
	 * listener closes. It is called again after every successful action, so it must be able to run
	 * over views that are already filled.
	 */
	private void getData() {
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				LogUtils.e("response" + response);
				// The progress dialog closes before parsing, so it still goes away when parsing
				// throws below.
				dismissProgressDialog();
				try {
					// A missing nested object or an empty Info list throws inside this try block;
					// the exception is only printed and the views keep their earlier content.
					ApplicationDetailsBean bean = new Gson().fromJson(response, ApplicationDetailsBean.class);
					if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
						tv_ad_status.setText(bean.getData().getContent().getInfo().get(0).getStatus());
						tv_ad_money.setText(bean.getData().getContent().getInfo().get(0).getAgent_price());
						tv_ad_ordercode.setText(bean.getData().getContent().getInfo().get(0).getOrdersn());
						tv_ad_locktime.setText(bean.getData().getContent().getInfo().get(0).getLock_deadline_day());
						tv_ad_ensuremoeny.setText(bean.getData().getContent().getInfo().get(0).getFree_cash_deposit());
						// The start row is hidden when pay_time is null or "0"; otherwise it
						// becomes visible and shows buy_time, which is a different field from
						// pay_time.
						if (bean.getData().getContent().getInfo().get(0).getPay_time()==null){
							view_ad_starttime.setVisibility(View.GONE);
							ll_ad_starttime.setVisibility(View.GONE);
						}else if(bean.getData().getContent().getInfo().get(0).getPay_time().equals("0")){
							view_ad_starttime.setVisibility(View.GONE);
							ll_ad_starttime.setVisibility(View.GONE);
						}else{
							view_ad_starttime.setVisibility(View.VISIBLE);
							ll_ad_starttime.setVisibility(View.VISIBLE);
							tv_ad_starttime.setText(bean.getData().getContent().getInfo().get(0).getBuy_time());
						}
						// The end row is hidden when unforzen_time is null or when pay_time is
						// "0"; otherwise it shows end_time.
						if (bean.getData().getContent().getInfo().get(0).getUnforzen_time()==null){
							view_ad_endtime.setVisibility(View.GONE);
							ll_ad_endtime.setVisibility(View.GONE);
						}else if("0".equals(bean.getData().getContent().getInfo().get(0).getPay_time())){
							view_ad_endtime.setVisibility(View.GONE);
							ll_ad_endtime.setVisibility(View.GONE);
						}else{
							view_ad_endtime.setVisibility(View.VISIBLE);
							ll_ad_endtime.setVisibility(View.VISIBLE);
							tv_ad_endtime.setText(bean.getData().getContent().getInfo().get(0).getEnd_time());
						}
						if (!TextUtils.isEmpty(bean.getData().getContent().getInfo().get(0).getOrder_sn_short())){
							order_sn_short=bean.getData().getContent().getInfo().get(0).getOrder_sn_short();
							tv_ad_beizhu.setText(order_sn_short);
							view_ad_beizhu.setVisibility(View.VISIBLE);
							ll_ad_beizhu.setVisibility(View.VISIBLE);
						}else{
							view_ad_beizhu.setVisibility(View.GONE);
							ll_ad_beizhu.setVisibility(View.GONE);
							// With no short number there is nothing to copy, so the gate on the
							// action buttons opens right away.
							isCopy=true;
						}
						if(bean.getData().getContent().getInfo().get(0).getHandle() != null){
							// The adapter keeps the Info so that a button tap can pass it to
							// gotoDo, which needs its handle list and its order id.
							ApplicationRecordListItemAdapter handleAdapter = new ApplicationRecordListItemAdapter(
									ApplicationDetailsActivity.this,
									bean.getData().getContent().getInfo().get(0));
							lv_ad_takeout.setAdapter(handleAdapter);
							handleAdapter.setHardlerlist(bean.getData().getContent().getInfo().get(0).getHandle());
							lv_ad_takeout.setVisibility(View.VISIBLE);
							// A single action spans the whole width; two or more share two
							// columns, so three actions fill two rows.
							if(bean.getData().getContent().getInfo().get(0).getHandle().size()==1){
								lv_ad_takeout.setNumColumns(1);
							}else{
								lv_ad_takeout.setNumColumns(2);
							}


						}else{
							lv_ad_takeout.setVisibility(View.GONE);
						}

					} else {
						ToastUtil.showToast(UtilFunction.getInstance().getContext(),
								bean.getMsg() == null ? "" : bean.getMsg());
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
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The token is computed last, over a map that already holds service and order_id,
				// so the server can check both of them.
				Map<String, String> map = super.getParams();
				map.put("service", "Agent.Applyinfo");
				map.put("order_id", order_id);
				map.put("token", UtilFunction.getInstance().calParamsMD5(map));
				LogUtils.i("params is " + map.toString());
				return map;
			}
		};

		// The progress dialog is shown before the request is queued; the response and error
		// listeners both dismiss it.
		showProgressDialog();
		request.setTag(this);
		VolleyUtil.getQueue(this).add(request);
	}


	/**
	 * Shows a confirm dialog for the action at this position in bean's handle list. hd_id 2 sends
	 * a renewal and hd_id 3 a margin transfer; any other id builds a dialog but never shows it.
	 */
	private void gotoDo(final int position, int hd_id, final Info bean) {

		final IAlertDialog dialog = new IAlertDialog(this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
		switch (hd_id) {
			case 2:// 续期
				// A null status or any status other than "2" gives the same confirm dialog. Status
				// "2" shows nothing here, and that matches the grey, disabled button the adapter
				// draws for it.
				if (bean.getHandle().get(position).getStatus() == null) {
					dialog.setMessage(bean.getHandle().get(position).getMsg() == null ? "" : bean.getHandle().get(position).getMsg());
					dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The service name must be set before getRenewal, because getRenewal's
							// getParams reads this shared field when the request is sent.
							service = "Agent.Rebuyorder";
							getRenewal(bean.getId());
						}
					});
					dialog.show();
				} else if (bean.getHandle().get(position).getStatus().equals("2")) {

				} else {
					dialog.setMessage(bean.getHandle().get(position).getMsg() == null ? "" : bean.getHandle().get(position).getMsg());
					dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							service = "Agent.Rebuyorder";
							getRenewal(bean.getId());
						}
					});
					dialog.show();
				}


				break;
			case 3:// 转出保证金
				// The dialog text is the handle's own msg, or an empty string when it has none.
				dialog.setMessage(bean.getHandle().get(position).getMsg() == null ? "" : bean.getHandle().get(position).getMsg());
				dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The service name is set before getTransferMargin for the same reason,
						// since its getParams reads the shared field.
						service = "Agent.Endorder";
						getTransferMargin(bean.getId());
					}
				});
				dialog.show();
				break;

		}
	}

	/**
	 * On a successful payment this returns result 200 with data "ok" to the caller and reloads the
	 * details. Because threadMode is MAIN, the views can be changed here safely.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ChargePayBackEvent event) {
		if (event.isPaySuccess()) {
			Intent data = new Intent();
			data.putExtra("data", "ok");
			setResult(200, data);
			getData();
		}
	}

	/**
	 * Puts the deposit in as money and the agent price as rewardMoney, together with the package
	 * id and order id, and marks the intent as an order payment.
	 */
	private void toPayOrder(Info info) {
		Intent intent = new Intent();
		intent.putExtra("money", info.getFree_cash_deposit());
		intent.putExtra("title", getResources().getString(R.string.agent_recoder_title));
		intent.putExtra("rewardMoney", info.getAgent_price());
		intent.putExtra("isPayOrder", true);
		intent.putExtra("package_id", info.getPackage_id());
		intent.putExtra("orderId", info.getId());
		startActivity(intent);
	}

	/**
	 * Sends the renewal for the order with this id, using the service name set by gotoDo. Unlike
	 * getData, it shows no progress dialog.
	 */
	private void getRenewal(final String ID) {
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				LogUtils.e("response" + response);
				try {
					RenewalBean bean = new Gson().fromJson(response, RenewalBean.class);
					if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
						final IAlertDialog dialog2 = new IAlertDialog(ApplicationDetailsActivity.this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE_SINGLEBUTTON);
						// The message is the reply's content text, or a fixed success text when
						// the content is null.
						dialog2.setMessage(bean.getData().getContent() == null ? "续期成功!" : bean.getData().getContent());
						dialog2.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
						dialog2.show();
						Intent data = new Intent();
						data.putExtra("data", "ok");
						// Result 200 with "ok" tells the calling screen that the order changed;
						// getData then refreshes this screen.
						setResult(200, data);
						getData();
						//重新请求列表

					} else {
						ToastUtil.showToast(UtilFunction.getInstance().getContext(),
								bean.getMsg() == null ? "" : bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				map.put("service", service);
				map.put("id", ID + "");
				map.put("token", UtilFunction.getInstance().calParamsMD5(map));
				LogUtils.i("params is " + map.toString());
				return map;
			}
		};

		request.setTag(this);
		VolleyUtil.getQueue(null).add(request);

	}

	/**
	 * Sends the margin transfer for the order with this id, using the service name set by gotoDo.
	 * A success shows a two-button dialog, sets result 200 and reloads the details.
	 */
	private void getTransferMargin(final String ID) {
		BaseStringRequest request = new BaseStringRequest(Request.Method.POST, "https://api.shop.example/Public/task3/", new BaseResponseListener() {
			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				LogUtils.e("response" + response);
				try {
					AgentListBean bean = new Gson().fromJson(response, AgentListBean.class);
					if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
						final IAlertDialog dialog = new IAlertDialog(ApplicationDetailsActivity.this, IAlertDialog.LayoutStyle.THEME_WHITE_TITLE);
						// The message is the msg from the reply content, or a fixed success text
						// when that msg is null.
						dialog.setMessage(bean.getData().getContent().getMsg() == null ? "转出保证金成功" : bean.getData().getContent().getMsg());
						dialog.setPositiveMsg(getResources().getString(R.string.look));
						dialog.setNegativeMsg(getResources().getString(R.string.once));
						dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						dialog.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the negative button closes the dialog.
								dialog.dismiss();
							}
						});
						dialog.show();
						Intent data = new Intent();
						data.putExtra("data", "ok");
						setResult(200, data);
						getData();
					} else if (bean.getRet() == ResponseCode.NO_RESULT_FOUND) {
						// no toast for 420
					} else {
						ToastUtil.showToast(UtilFunction.getInstance().getContext(),
								bean.getMsg() == null ? "" : bean.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new BaseErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = super.getParams();
				map.put("service", service);
				map.put("id", ID + "");
				map.put("token", UtilFunction.getInstance().calParamsMD5(map));
				LogUtils.i("params is " + map.toString());
				return map;
			}
		};

		request.setTag(this);
		VolleyUtil.getQueue(null).add(request);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check stops unregister from being called for a subscriber that is not registered.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Builds one text button for each Handle of the order. The button's id and status choose its
	 * style and whether it is enabled, and a tap passes through the copy gate before it reaches
	 * gotoDo.
	 */
	public class ApplicationRecordListItemAdapter extends BaseAdapter {
		private Context context;
		private Info info;


		private List<Handle> hardlerlist;

		public ApplicationRecordListItemAdapter(Context context, Info info) {
			this.context = context;
			this.info = info;
		}

		/**
		 * A list is created on first use, so getCount returns 0 before setHardlerlist is called
		 * and never sees null.
		 */
		public List<Handle> getHardlerlist() {
			if (hardlerlist == null) {
				hardlerlist = new ArrayList<>();
			}
			return hardlerlist;
		}

		/**
		 * The list passed in is stored as it is, and a null here becomes an empty list on the next
		 * read.
		 */
		public void setHardlerlist(List<Handle> hardlerlist) {
			this.hardlerlist = hardlerlist;
		}

		@Override
		public int getCount() {
			return getHardlerlist().size();
		}

		@Override
		public Object getItem(int position) {
			return getHardlerlist().get(position);
		}

		@Override
		public long getItemId(int position) {
			// There are no stable ids, so the position is returned as the id.
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			LogUtils.i("adapter data size is " + getCount());
		}

		/**
		 * A new click listener is attached each time a row is bound, so it always uses the current
		 * position and not the one from when the view was first created.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// initialize the view holder
				holder = new ViewHolder();
				// Items are inflated with the application context and not with the adapter's
				// stored context.
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				convertView = inflater.inflate(R.layout.item_agent_item, null, false);
				holder.tv_arlist_item = (TextView) convertView.findViewById(R.id.tv_arlist_item);


			} else {
				// The holder comes from the tag that an earlier call to getView set at its end.
				holder = (ViewHolder) convertView.getTag();
			}

			try {


				// Id 3 uses a grey-bordered style with grey text. Id 2 is grey and disabled when
				// its status is "2", and red otherwise. Any other id is red and enabled.
				if (hardlerlist.get(position).getId() == 3) {
					holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_white_grayle);
					holder.tv_arlist_item.setTextColor(getResources().getColor(R.color.gray));
					holder.tv_arlist_item.setEnabled(true);
				} else if (hardlerlist.get(position).getId() == 2) {
					if (hardlerlist.get(position).getStatus() != null) {
						if (hardlerlist.get(position).getStatus().equals("2")) {
							holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_gray);
							holder.tv_arlist_item.setEnabled(false);
						} else {
							holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_red);
							holder.tv_arlist_item.setEnabled(true);
						}
					} else {
						holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_red);
						holder.tv_arlist_item.setEnabled(true);
					}
					holder.tv_arlist_item.setTextColor(getResources().getColor(R.color.white));
				} else {

					holder.tv_arlist_item.setBackgroundResource(R.drawable.shape_bg_red);
					holder.tv_arlist_item.setEnabled(true);
				}
				holder.tv_arlist_item.setText(hardlerlist.get(position).getName());
				holder.tv_arlist_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When there is a short order number, the action runs only after it has
						// been copied. When there is none, the action runs at once.
						if(!TextUtils.isEmpty(order_sn_short)){
							if(!isCopy){
								ToastUtil.showErrorToast(getString(R.string.please_copy_order_no));
							}else{
								gotoDo(position, hardlerlist.get(position).getId(), info);
							}
						}else{
							gotoDo(position, hardlerlist.get(position).getId(), info);
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}


			// The holder is saved on the view so that a recycled convertView can find its TextView
			// without calling findViewById again.
			convertView.setTag(holder);

			return convertView;
		}

		private class ViewHolder {
			private TextView tv_arlist_item;
		}
	}
}
