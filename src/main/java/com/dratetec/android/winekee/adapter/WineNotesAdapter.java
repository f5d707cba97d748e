/*
 * Binds a list of tasting notes to list rows: each row shows text fields, a strip of images built
 * from a comma-separated URL string, the names of users who praised it, and a nested comment list
 * sized to show every comment. Tapping a row's more icon opens a small popup with praise and
 * comment actions. Both actions check MyApplication.user and show a login prompt if no member id
 * is set. Praise sends an empty comment and comment sends typed text through addComment, which
 * posts to HttpUrls.NOTE_COMMONT and on result "1" updates the in-memory notes and calls
 * notifyDataSetChanged. The fields pop and popview are shared by all popups, and listeners read
 * them at click time, so they act on whichever popup was created last.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.note.ImageActivity;
import com.dratetec.android.winekee.entity.Note;
import com.dratetec.android.winekee.entity.NotePraise;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 酒志适配器
 */
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WineNotesAdapter extends BaseAdapter implements OnClickListener {
	/** 上下文 */
	private Context context;
	/**
	 * Reused across getView calls; after each call it points at the holder of the row just bound.
	 */
	ViewHolder holder = null;
	/** 按位置缓存的列表项视图 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Kept by reference: remove edits it in place, and addComment adds praise entries to its
	 * notes.
	 */
	List<Note> list;
	/**
	 * Shared by the more-menu, login and comment popups; each new popup overwrites both fields.
	 */
	private PopupWindow pop;
	private View popview;
	private LinearLayout mzan, mtalk;
	/**
	 * Applied to every image view in every row's image strip.
	 */
	LinearLayout.LayoutParams params;
	/**
	 * Anchor view for the login and comment popups.
	 */
	private LinearLayout ll_main;
	TextView tv_confirm, tv_cancle, tv_send;// 登录确定，取消，发送
	LoadingDialog dialog;
	ConnectUtil connectUtil;
	/**
	 * Overwritten on each getView, so it holds only the comment adapter of the last row bound.
	 */
	TalkAdapter adapter;
	EditText et_content;
	ImageLoader loader;

	/**
	 * 
	 * 构造方法
	 *
	 * @param context 上下文
	 * @param list 酒志列表
	 * @param params layout的参数
	 * @param ll_main 弹出框的位置
	 */
	public WineNotesAdapter(Context context, List<Note> list,
			LinearLayout.LayoutParams params, LinearLayout ll_main) {
		this.list = list;
		this.context = context;
		this.params = params;
		this.ll_main = ll_main;
		// Used by addComment to turn server responses into a map.
		connectUtil=new ConnectUtil(this.context);
		loader=ImageLoader.getInstance();
	}

	/**
	 * Clearing the cache forces every row to be rebuilt; this method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setList(List<Note> list) {
		this.list = list;
		lmap.clear();
	}

	public List<Note> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}
	
	/**
	 * Removes the first equal note, then passes the same list to setList only to clear the row
	 * cache; callers still need to notify the list view.
	 */
	public void remove(Note info) {
		list.remove(info);
		setList(list);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when notes are removed or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are cached by position in lmap and never recycled from convertView, so each
		// position is inflated once and its image strip is built only on that first pass. Text
		// fields are rebound on every call. setList clears lmap, so new notes get their own strips.
		if (lmap.get(position) == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wine_notes, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.lv = (ListView) convertView.findViewById(R.id.lv);
			holder.iv_more = (ImageView) convertView
					.findViewById(R.id.iv_more);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.container);
			holder.tv_all_zan=(TextView)convertView.findViewById(R.id.tv_all_zan);
			// The view is cached before the image strip below is filled, but it is the same
			// object, so the cached row includes the strip.
			lmap.put(position, convertView);
			convertView.setTag(holder);
			
			// Image URLs arrive as one comma-separated string. split drops trailing empty strings,
			// and an empty iconUrl yields one empty element; either way the strip is hidden.
			final String[] img = list.get(position).getIconUrl().split("\\,");		
			ImageView[] imageView = new ImageView[img.length];
			// For "a.jpg,b.jpg" two image views are built; for "" split returns one empty element
			// and the strip is hidden.
			if (img.length==0 || "".equals(img[0])) {
				holder.layout.setVisibility(View.GONE);
			} else {
				for (int i=0;i<img.length;i++) {
					// A per-iteration copy of the index, so each click listener keeps its own
					// image index.
					final int id = i;
					imageView[i] = new ImageView(context);
					imageView[i].setLayoutParams(params);
					imageView[i].setScaleType(ScaleType.CENTER_CROP);
					imageView[i].setPadding(0, 0, 2, 0);
					imageView[i].setBackgroundColor(context.getResources().getColor(R.color.light_e7_gray));
					loader.displayImage(img[i], imageView[i]);
					// Each pass overwrites the tag, so the layout ends up tagged with the last
					// image view.
					holder.layout.setTag(imageView[i]);
					imageView[i].setOnClickListener(new OnClickListener () {

						@Override
						public void onClick(View v) {
							System.out.println(img[id]);
							Intent intent=new Intent(context,ImageActivity.class);
							// The clicked index goes as a string, with the note's whole
							// comma-separated URL string.
							intent.putExtra("id", String.valueOf(id));
							intent.putExtra("img", list.get(position).getIconUrl());
							context.startActivity(intent);
						}
					});
					holder.layout.addView(imageView[i]);
				}
			}
			
			
		} else {
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebinding runs for new and cached rows alike, so text reflects the current note after
		// notifyDataSetChanged.
		Note info = list.get(position);
		holder.tv_name.setText(info.getChineseName().toString());// 哪种酒
		holder.tv_time.setText(info.getCreatedate().toString());// 建立日期
		// When the rate is null the score view is left unchanged, so a cached row keeps any text
		// it had.
		if (info.getRate() != null) {
			holder.tv_score.setText(info.getRate().toString() + "分");// 评分
		}
		holder.tv_content.setText(info.getDescription().toString());// 简介
		holder.tv_area.setText(info.getRegion().toString());// 产地
		// Starts with one space and adds two spaces after each name, so praise by "a" and "b"
		// gives " a  b  ".
		String zan=" ";
		if (info.getPraiseList()!=null) {
			for (int i=0;i<info.getPraiseList().size();i++) {
				zan+=info.getPraiseList().get(i).getUsername()+"  ";
			}
		}
		holder.tv_all_zan.setText(zan);
		// A fresh comment adapter is made on every bind, even for cached rows.
		adapter = new TalkAdapter(context, info.getCommentList());// 评论点赞列表
		holder.lv.setAdapter(adapter);
		// Must follow setAdapter, because the sizing helper reads the adapter to measure the
		// comment rows.
		setListViewHeightBasedOnChildren(holder.lv);
		// The listener is replaced on each bind and captures this row's position for the popup
		// actions.
		holder.iv_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				popview = LayoutInflater.from(context).inflate(
						R.layout.dialog_home_dny_more, null);
				// Height is the icon's height plus 10 pixels; width is then set to half the screen
				// width.
				pop = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
						v.getHeight() + 10);
				pop.setWidth(dm.widthPixels / 2);
				ColorDrawable dw = new ColorDrawable(0000000000);
				pop.setBackgroundDrawable(dw);
				pop.setAnimationStyle(R.style.FadePopupAnimations);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				pop.update();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Places the popup just left of the icon. With the icon at (900, 400), width 540
				// and height 110: x = 360, y = 400 - 55 + 25 = 370.
				pop.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
						- pop.getWidth(), location[1] - pop.getHeight() / 2
						+ 25);
				mzan = (LinearLayout) popview.findViewById(R.id.zan);
				mtalk = (LinearLayout) popview.findViewById(R.id.talk);
				mzan.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						if (MyApplication.user == null
								|| MyApplication.user.getMemberId() == null) {// 判断是否登录
							loginDialog();
						} else {
							// An empty comment string is what marks the request as a praise.
							addComment("", position);
						}
					}
				});
				mtalk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						if (MyApplication.user == null
								|| MyApplication.user.getMemberId() == null) {// 判断是否登录
							loginDialog();
						} else {
							commentDialog(position);
						}
					}
				});
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tv_name, tv_time, tv_score, tv_content, tv_area,tv_all_zan;
		ListView lv;
		ImageView iv_more;
		LinearLayout layout;
	}

	/**
	 * 动态填充ListView高度
	 * 
	 * @param listView
	 *            列表
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// A list with no adapter keeps its current height.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each comment row is created fresh with no recycled view and measured with 0 specs,
			// meaning unspecified size.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		LayoutParams params = listView.getLayoutParams();
		// Adds divider height for count + 2 gaps. Three rows of 40 px with a 2 px divider give 120
		// + 2 * 5 = 130.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() + 2));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 提示登录
	 */
	private void loginDialog() {
		// Full-screen login prompt centred on ll_main; confirm opens LoginActivity and cancel only
		// closes it.
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_login,
				null);
		tv_confirm = (TextView) popview.findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) popview.findViewById(R.id.tv_cancle);

		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(0000000000);
		pop.setBackgroundDrawable(dw);// 设置弹出框的背景
		pop.setAnimationStyle(R.style.FadePopupAnimations);

		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.CENTER, 0, 0);

		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, LoginActivity.class));
				pop.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// On ACTION_UP above or below the pop_layout view the popup closes; every touch is
		// consumed because the handler returns true.
		popview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = popview.findViewById(R.id.pop_layout).getTop();

				int height1 = popview.findViewById(R.id.pop_layout).getBottom();

				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < height || y > height1) {

						pop.dismiss();

						popview = null;

					}

				}

				return true;
			}

		});
	}

	/**
	 * 评论
	 */
	private void commentDialog(final int position) {
		// Comment box at the bottom of ll_main; INPUT_METHOD_NEEDED lets the soft keyboard open
		// for the text field.
		popview = LayoutInflater.from(context).inflate(R.layout.dialog_comment,
				null);
		et_content = (EditText) popview.findViewById(R.id.et_context);
		tv_send = (TextView) popview.findViewById(R.id.tv_send);
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0000000000);
		pop.setBackgroundDrawable(dw);// 设置弹出框的背景
		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);

		tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				// Only an exactly empty string is refused with a toast; text made of spaces is
				// sent.
				if (!"".equals(content)) {
					addComment(content, position);
				}else {
					Toast.makeText(context, "说点什么吧", 2000).show();
				}
			}
		});

		popview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = popview.findViewById(R.id.pop_layout).getTop();

				int height1 = popview.findViewById(R.id.pop_layout).getBottom();

				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < height || y > height1) {

						pop.dismiss();

						popview = null;

					}

				}

				return true;
			}

		});
	}
	/**
	 * 点赞评论
	 * @param content 评论内容，为空时表示点赞
	 * @param position 酒志位置
	 */
	private void addComment(final String content,final int position) {
		// Any loading dialog still showing from an earlier request is closed before a new one
		// replaces the field.
		if (null != dialog) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			// Reads the logged-in user; callers check the member id first. Exceptions thrown while
			// building the request are caught and printed.
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("nickname", MyApplication.user.getNickname());
			params.put("st", MyApplication.user.getSt());
			params.put("comment", content);
			// The note id is read by position when the request is built, not when the response
			// arrives.
			params.put("noteId",list.get(position).getNoteId());
			FastHttp.ajax(HttpUrls.NOTE_COMMONT, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity responseEntity) {
					System.out.println(responseEntity);
					HashMap<String, Object> map = connectUtil.parseJsonFinal(responseEntity);
					// Result "1" is success and "0" shows errorInfo; any other result does
					// nothing.
					if ("1".equals(map.get("result"))) {
						// For a praise, a NotePraise holding only the username is appended, or
						// becomes a new list if the note had none.
						if ("".equals(content)) {
							Toast.makeText(context, "点赞成功", 2000).show();
							NotePraise praise=new NotePraise();
							praise.setUsername(MyApplication.user.getUsername());
							List<NotePraise>praises=new ArrayList<NotePraise>();
							praises.add(praise);
							if (list.get(position).getPraiseList()==null) {
								list.get(position).setPraiseList(praises);
							}else {
								list.get(position).getPraiseList().add(praise);
							}
							// Cached rows rebind their text, so the new name shows up in the
							// praise line.
							notifyDataSetChanged();
						}else {
							// The comment is not added locally; the popup closed is whichever one
							// pop holds at that moment.
							Toast.makeText(context, "评论正在审核中", 2000).show();
							pop.dismiss();	
							notifyDataSetChanged();
						}
						
						
						
					}else if ("0".equals(map.get("result"))) {
						Toast.makeText(context, map.get("errorInfo").toString(), 2000).show();
					}
				}

				@Override
				public boolean stop() {
					// Hides the loading dialog when the request stops; the callback returns false.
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
}
