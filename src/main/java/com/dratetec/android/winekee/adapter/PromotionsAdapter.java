/*
 * Shows a list of promotional wines, each row with its image, names, sale or regular price, a
 * discount figure, a countdown and a buy button. One Handler ticks once a second over every
 * CountdownBean created in getView, lowering each bean's remaining milliseconds and rewriting its
 * row's time text through getShowTime. The buy button takes one of two paths. With a logged-in
 * member, it sends a one-item JSON array to the server through addShopCart. Otherwise, it merges
 * the item into a cart JSON kept in shared preferences. Both paths raise the "num"/"CardNum"
 * counter by one.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.google.gson.Gson;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.entity.ActPro;
import com.dratetec.android.winekee.entity.CountdownBean;
import com.dratetec.android.winekee.entity.ShopInfo;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class PromotionsAdapter extends BaseAdapter {
	private Context context;
	List<ActPro> list;
	/**
	 * One bean per inflated row, never removed; a recycled row keeps the bean made when it was
	 * first inflated.
	 */
	List<CountdownBean> countdownbean = new ArrayList<CountdownBean>();
	/**
	 * Starting countdown in milliseconds, as a decimal string; every new row parses it, so all
	 * rows start from the same value.
	 */
	String time;
	LoadingDialog dialog;
	ConnectUtil connectUtil;
	LinearLayout ll_main;
	private PopupWindow pop;
	private View popview;
	TextView tv_confirm;
	TextView tv_cancle;

	/**
	 * Runs on the thread that builds the adapter, so the countdown updates the row TextViews
	 * directly.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolean isContinue = false;
				for (int i = 0; i < countdownbean.size(); i++) {
					CountdownBean bean = countdownbean.get(i);
					long miao = bean.getMiao();
					// A bean under one second stops counting and shows a fixed zero text instead
					// of a clock.
					if (miao < 1000) {
						bean.getTimeTv().setText("0天0时");
					} else {
						isContinue = true;
						miao = miao - 1000;
						bean.setMiao(miao);
						bean.getTimeTv().setText(getShowTime(miao));
						countdownbean.set(i, bean);
					}
				}
				// Keeps ticking only while at least one bean still has a second or more left.
				if (isContinue) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				}

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	ImageLoader loader;

	public PromotionsAdapter(Context context, List<ActPro> list, String time,
			LinearLayout ll_main) {
		this.list = list;
		this.context = context;
		this.time = time;
		this.ll_main = ll_main;
		connectUtil = new ConnectUtil(context);
		loader = ImageLoader.getInstance();
		// The first tick is scheduled before any row exists. If the loop then sees an empty
		// countdown list it does not re-post, and the next row made starts it again.
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Only swaps the reference; the list view refreshes only when the caller notifies it.
	 */
	public void setList(List<ActPro> list) {
		this.list = list;
	}

	public List<ActPro> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * Changes the list in place; setList then stores that same list again.
	 */
	public void remove(ActPro info) {
		list.remove(info);
		setList(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ActPro item = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_promotions, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_wine_name);
			holder.iv_wine = (ImageView) convertView.findViewById(R.id.iv_wine);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_wine_type);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_save_money = (TextView) convertView
					.findViewById(R.id.tv_save_money);
			holder.tv_old_money = (TextView) convertView
					.findViewById(R.id.tv_old_money);
			// Set once per inflated view, so the strike-through stays on when the row is recycled.
			holder.tv_old_money.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
			convertView.setTag(holder);
			// The countdown is bound to the row's view, not to its item, so scrolling does not
			// restart it.
			CountdownBean bean = new CountdownBean();
			bean.setMiao(Long.parseLong(time));
			bean.setTimeTv(holder.tv_time);
			countdownbean.add(bean);
			// A row made after the ticking stopped (none left to count) starts it again.
			if (!handler.hasMessages(1)) {
				handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image, names and prices are rebound on every call because a recycled row still holds
		// the previous item's content.
		loader.displayImage(item.getIconUrl(), holder.iv_wine);
		holder.tv_name.setText(item.getChineseName().toString());
		holder.tv_type.setText(item.getEnglishName().toString());
		// A sale price counts only when it is non-empty and not "0" or "0.00"; otherwise the row
		// shows the regular price alone.
		if (item.getGoodSale() != null && !"".equals(item.getGoodSale())
				&& !"0".equals(item.getGoodSale())
				&& !"0.00".equals(item.getGoodSale())) {
			holder.tv_money.setText("￥" + item.getGoodSale().toString());
			holder.tv_save_money.setVisibility(View.VISIBLE);
			// The discount is sale divided by price times ten, to one decimal: sale 80 and price
			// 100 give 80/100*10 = 8.0, shown as "8.0折".
			holder.tv_save_money.setText(String
					.format("%.1f",
							Double.parseDouble(item.getGoodSale().toString())
									/ Double.parseDouble(item.getGoodPrice()
											.toString()) * 10) + "折");
			holder.tv_old_money.setText("￥"
					+ item.getGoodPrice().toString());
		} else {
			holder.tv_money.setText("￥" + item.getGoodPrice());
			// Hidden here; the sale branch shows it again on a recycled row.
			holder.tv_save_money.setVisibility(View.GONE);
			holder.tv_old_money.setText("");
		}

		// A new listener is set on each bind, so a recycled button acts on the item bound last.
		holder.tv_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A member needs both a user object and a member id; anything less takes the local
				// cart path.
				if (MyApplication.user != null
						&& MyApplication.user.getMemberId() != null) {
					JSONArray array = new JSONArray();
					JSONObject object = new JSONObject();
					try {
						object.put("goodsId", list.get(position).getGoodsId());
						object.put("num", "1");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					array.put(object);
					addShopCart(array.toString());
				} else {
					// Guest cart: a JSON array of ShopInfo stored in preferences under "shopInfo"
					// and "Cart".
					String Cart = PreferencesUtil.getSharedPreferencesData(
							"shopInfo", "Cart", context);
					// A missing or "[]" cart is rebuilt from scratch in the else branch below.
					if (Cart != null && !"[]".equals(Cart)) {
						List<ShopInfo> listFrInfos = new ArrayList<ShopInfo>();
						List<String> GoodsIds = new ArrayList<String>();
						List<ShopInfo> listfsinfos = connectUtil.parseArray(
								Cart, ShopInfo.class);
						// Adds one to the quantity of any entry whose goodsId matches and collects
						// every id, so the check below can tell if the item is new.
						for (int i = 0; i < listfsinfos.size(); i++) {
							if (list.get(position).getGoodsId()
									.equals(listfsinfos.get(i).getGoodsId())) {
								listfsinfos
										.get(i)
										.setQuantity(
												String.valueOf(Integer
														.parseInt(listfsinfos
																.get(i)
																.getQuantity()) + 1));
							}
							GoodsIds.add(listfsinfos.get(i).getGoodsId());
						}
						System.out.println(list.get(position).getGoodsId());
						// A new item enters with quantity "1"; goodPrice holds the sale price and
						// markPrice holds the regular price.
						if (!GoodsIds.contains(list.get(position).getGoodsId())) {
							ShopInfo info = new ShopInfo();
							info.setChineseName(list.get(position)
									.getChineseName());
							info.setGoodsId(list.get(position).getGoodsId());
							info.setEnglishName(list.get(position)
									.getEnglishName());
							info.setQuantity("1");
							info.setIconUrl(list.get(position).getIconUrl());
							info.setMarkPrice(list.get(position).getGoodPrice());
							info.setGoodPrice(list.get(position).getGoodSale());
							info.setSt(list.get(position).getSt());
							listfsinfos.add(info);
						}
						Gson gson = new Gson();
						PreferencesUtil.saveSharedPreferencesData("shopInfo",
								gson.toJson(listfsinfos).toString(), "Cart",
								context);
						System.out.println(gson.toJson(listfsinfos).toString());
					} else {
						// Builds the first entry by hand, with the same keys and price mapping
						// that ShopInfo uses above.
						JSONArray array = new JSONArray();
						JSONObject object = new JSONObject();
						try {
							object.put("goodsId", list.get(position)
									.getGoodsId());
							object.put("quantity", "1");
							object.put("chineseName", list.get(position)
									.getChineseName());
							object.put("englishName", list.get(position)
									.getEnglishName());
							object.put("goodPrice", list.get(position)
									.getGoodSale());
							object.put("iconUrl", list.get(position)
									.getIconUrl());
							object.put("markPrice", list.get(position)
									.getGoodPrice());
							object.put("st", list.get(position).getSt());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						array.put(object);
						PreferencesUtil.saveSharedPreferencesData("shopInfo",
								array.toString(), "Cart", context);
					}
					// The counter rises by one on each tap, whether the tap made a new entry or
					// raised a quantity.
					String old = PreferencesUtil.getSharedPreferencesData(
							"num", "CardNum", context);
					if (old != null) {
						PreferencesUtil.saveSharedPreferencesData("num",
								String.valueOf(Integer.parseInt(old) + 1),
								"CardNum", context);
					} else {
						PreferencesUtil.saveSharedPreferencesData("num", "1",
								"CardNum", context);
					}
					Toast.makeText(context, "已加入购物车", 1500).show();
				}
			}
		});

		return convertView;
	}

	/**
	 * Splits milliseconds into days, hours, minutes and seconds, then folds days into hours. For
	 * example, 90061000 gives 1 day, 1 hour, 1 minute and 1 second, shown as "25:01:01".
	 */
	private String getShowTime(long time1) {
		String time = "";
		long day = time1 / (1000 * 60 * 60 * 24);
		long hour = (time1 - day * (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		long minute = (time1 - day * (1000 * 60 * 60 * 24) - hour
				* (1000 * 60 * 60))
				/ (1000 * 60);
		long second = (time1 - day * (1000 * 60 * 60 * 24) - hour
				* (1000 * 60 * 60) - minute * (1000 * 60))
				/ 1000;
		if (day >= 1) {
			hour = hour + day * 24;
		}
		String minuteString;
		// Minutes and seconds are padded to two digits; hours are not padded.
		if (minute > 9) {
			minuteString = "" + minute;
		} else {
			minuteString = "0" + minute;
		}
		String secondString;
		if (second > 9) {
			secondString = "" + second;
		} else {
			secondString = "0" + second;
		}
		time += hour + ":" + minuteString + ":" + secondString;
		return time;
	}

	/**
	 * 加入购物车
	 * */
	private void addShopCart(String array) {
		// The loading dialog is shown before the request, and the callback's stop dismisses it if
		// it is still showing.
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// The member's id, username and st are sent together with the goods JSON array.
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("goodsInfo", array);
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.ADD_SHOPCART, params, new AjaxCallBack() {

				@Override
				public boolean stop() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					return false;
				}

				@Override
				public void callBack(ResponseEntity te) {
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(te);
					// The counter rises only when the server reports "1"; for "0" the server's
					// errorInfo text is shown.
					if ("1".equals(map.get("result"))) {
						Toast.makeText(context, "已加入购物车", 2000).show();
						String old = PreferencesUtil.getSharedPreferencesData(
								"num", "CardNum", context);
						if (old != null) {
							PreferencesUtil.saveSharedPreferencesData("num",
									String.valueOf(Integer.parseInt(old) + 1),
									"CardNum", context);
						} else {
							PreferencesUtil.saveSharedPreferencesData("num",
									"1", "CardNum", context);
						}
					} else if ("0".equals(map.get("result"))) {
						Toast.makeText(context, map.get(
								"errorInfo").toString(), 2000).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a full-screen popup with a transparent background over ll_main. Confirm opens
	 * LoginActivity and closes the popup; cancel only closes it.
	 */
	private void loginDialog() {
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);
		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		pop = new PopupWindow(popview, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.PopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context, LoginActivity.class));
				pop.dismiss();
			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		popview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An ACTION_UP above pop_layout's top or below its bottom closes the popup. Every
				// touch is consumed, and horizontal position is not checked.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();

				int height1 = popview.findViewById(R.id.pop_layout)
						.getBottom();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Holds the looked-up child views of an inflated row, stored as the row's tag, so recycled
	 * rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView iv_wine;
		TextView tv_name;
		TextView tv_type;
		TextView tv_money;
		TextView tv_old_money;
		TextView tv_save_money;
		TextView tv_time;
		TextView tv_buy;
	}
}
