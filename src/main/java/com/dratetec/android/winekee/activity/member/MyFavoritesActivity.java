/*
 * Lists the member's favorite goods page by page in an AbPullToRefreshView, opens GoodInfoActivity
 * for a tapped item, and deletes an item after a long press and a confirmation. getFavorite posts
 * the member's id, URL-encoded username, st and the current page as index, then appends the
 * reply's goodsInfo array to fList, the list the adapter was built on. A header pull clears fList
 * and reloads page 1; a footer pull raises page and appends the next page. Deletion sends the
 * item's favoriteId to the server and drops the row from fList at once, without waiting for the
 * reply.
 */
package com.dratetec.android.winekee.activity.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.search.GoodInfoActivity;
import com.dratetec.android.winekee.adapter.MyFavoritesAdapter;
import com.dratetec.android.winekee.entity.Favorite;
import com.dratetec.android.winekee.manage.ApplicationManager;
import com.dratetec.android.winekee.net.HttpUrls;
import com.dratetec.android.winekee.refresh.AbPullToRefreshView;
import com.dratetec.android.winekee.refresh.AbPullToRefreshView.OnFooterLoadListener;
import com.dratetec.android.winekee.refresh.AbPullToRefreshView.OnHeaderRefreshListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 我的收藏界面
 */
@InjectLayer(value = R.layout.ac_my_favorites, parent = R.id.rl_body_main)
@SuppressLint("InflateParams")
public class MyFavoritesActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnFooterLoadListener {
	Context context;
	@InjectView
	LinearLayout ll_main;
	@InjectView
	AbPullToRefreshView refresh_root_infomation;
	@InjectView
	ListView lv;
	TextView tv_confirm, tv_cancle;
	MyFavoritesAdapter adapter;
	List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	Bundle bundle;
	private PopupWindow pop;
	View popview,fooder;
	LoadingDialog dialog;
	/**
	 * Page number sent as index, starting at 1; a header refresh resets it to 1 and each footer
	 * load adds one, so two footer loads after a refresh request index "3".
	 */
	int page = 1;
	/**
	 * Shared with the adapter; positions from list clicks index straight into it.
	 */
	List<Favorite> fList = new ArrayList<Favorite>();

	@InjectInit
	private void init() {
		context = this;
		dialog = new LoadingDialog(this,R.style.dialog);
		setTitle("我的收藏");
		ApplicationManager.getInstance().addActivity(this);
		// popview is inflated once and reused by every delete popup, so its listeners are replaced
		// each time delDialog runs.
		popview = LayoutInflater.from(this).inflate(
				R.layout.dialog_del_favorites, null);
		fooder = LayoutInflater.from(mContext).inflate(
				R.layout.ac_fooder, null);
		// The footer is added with isSelectable false, so the list does not treat it as a
		// selectable item.
		lv.addFooterView(fooder, null, false);
		refresh_root_infomation.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		refresh_root_infomation.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		refresh_root_infomation.setOnHeaderRefreshListener(this);
		refresh_root_infomation.setOnFooterLoadListener(this);
		adapter = new MyFavoritesAdapter(context, fList);
		lv.setAdapter(adapter);
		initData();

	}

	public void initData() {
		getFavorite();
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press so it is not also handled as a click.
				delDialog(position);
				return true;
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				bundle = new Bundle();
				// The goods id goes as "id", and the item's own st goes as "st" rather than the
				// user's st.
				bundle.putString("id", fList.get(position).getGoodsId());
				bundle.putString("st", fList.get(position).getSt());
				startAc(GoodInfoActivity.class, bundle);
			}
		});
	}

	private void getFavorite(){
		dialog = new LoadingDialog(context,R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username",
					URLEncoder.encode(MyApplication.user.getUsername(), "UTF-8"));
			params.put("index",String.valueOf(page));
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.GET_FAVORITE, params,
					new AjaxCallBack() {
						@Override
						public void callBack(ResponseEntity r) {
							System.out.println(r);
							HashMap<String, Object> map = connectUtil
									.parseJsonFinal(r);
							// Only result "1" appends goodsInfo; a reply without that array leaves
							// fList unchanged but still refreshes the adapter. On "0", errorInfo
							// is shown for 2000 ms.
							if ("1".equals(map.get("result"))) {
								if (map.get("goodsInfo") != null) {
									List<Favorite> list = connectUtil
											.parseArrays(r,
													Favorite.class,
													"goodsInfo");
									fList.addAll(list);
								}
								 adapter.setList(fList);
								 adapter.notifyDataSetChanged();
							} else if ("0".equals(map.get("result"))) {
								MyFavoritesActivity.showToast(
										context,
										map.get("errorInfo")
												.toString(), 2000);
							}
						}
						
						@Override
						public boolean stop() {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							// Both refresh indicators are finished here, whichever pull started
							// the load.
							refresh_root_infomation.onFooterLoadFinish();
							refresh_root_infomation.onHeaderRefreshFinish();
							return false;
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void delFavorite(int position) {
		dialog = new LoadingDialog(context,R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username",
					URLEncoder.encode(MyApplication.user.getUsername(), "UTF-8"));
			// position must still be valid in fList at this point, which is why delDialog calls
			// this before removing the row.
			params.put("favoriteId",fList.get(position).getFavoriteId());
			params.put("st", MyApplication.user.getSt());
			FastHttp.ajax(HttpUrls.DEL_FAVORITE, params,
					new AjaxCallBack() {
						@Override
						public void callBack(ResponseEntity r) {
							System.out.println(r);
							HashMap<String, Object> map = connectUtil
									.parseJsonFinal(r);
							// By now the row is already gone from fList, so a failure here only
							// shows errorInfo and does not put the row back.
							if ("1".equals(map.get("result"))) {
								MyFavoritesActivity.showToast(
										context,
										"删除成功", 2000);
							} else if ("0".equals(map.get("result"))) {
								MyFavoritesActivity.showToast(
										context,
										map.get("errorInfo")
												.toString(), 2000);
							}
						}
						@Override
						public boolean stop() {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							return false;
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void delDialog(final int position) {
		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);
		// A full-screen popup with a fully transparent background, made focusable and
		// outside-touchable so it takes the input while shown.
		pop = new PopupWindow(popview, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the delete first while position still points at the item, then removes the
				// item locally and refreshes the list.
				delFavorite(position);
				fList.remove(position);
				adapter.notifyDataSetChanged();
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		popview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are judged by comparing y with pop_layout's top and bottom: with top 400
				// and bottom 800, a release at y 300 closes the popup and one at 600 leaves it
				// open. Returning true consumes every touch on popview.
				int height = popview.findViewById(R.id.pop_layout).getTop();
				int height1 = popview.findViewById(R.id.pop_layout)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1) {
						pop.dismiss();
					}
				}
				return true;
			}

		});
	}

	private void clicks(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			break;

		case R.id.tv_cancle:
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The reload runs 1000 ms after the pull, posted through the refresh view.
		refresh_root_infomation.postDelayed(new Runnable() {
			@Override
			public void run() {
				fList.clear();
				// The list must hear of the clearing before it lays out again.
				adapter.notifyDataSetChanged();
				// page goes back to 1 so the reload starts again from the first page, appending
				// into the now empty fList.
				page = 1;
				getFavorite();
				refresh_root_infomation.onHeaderRefreshFinish();
			}
		}, 1000);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		refresh_root_infomation.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Raises page before the request so getFavorite asks for the next page and appends
				// it below the rows already held.
				page++;
				getFavorite();
				refresh_root_infomation.onFooterLoadFinish();
			}
		}, 1000);
	}
}
