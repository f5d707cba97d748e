/*
 * Binds a list of Note objects to rows that show a note's pictures, text fields, likers and
 * comments, and lets the user like, comment on or delete a note. getView builds each row once and
 * rebinds its text on every call; the more button opens a small popup whose two entries lead to
 * addComment, directly for a like or through commentDialog for text. addComment and delNote post
 * the logged-in user's fields to a server through FastHttp and act on the parsed "result" value.
 * Popups and the loading dialog are held in shared fields, so each new one replaces the reference
 * to the last, and the Context must be an Activity because the more popup casts it to one.
 */
package com.dratetec.android.winekee.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.dratetec.android.winekee.activity.note.ImageActivity;
import com.dratetec.android.winekee.entity.Note;
import com.dratetec.android.winekee.entity.NotePraise;
import com.dratetec.android.winekee.net.ConnectUtil;
import com.dratetec.android.winekee.net.HttpUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)
@SuppressLint("ResourceAsColor")
public class MyNotesAdapter extends BaseAdapter {

	/**
	 * Like and comment entries of the most recently opened more popup.
	 */
	private LinearLayout mzan, mtalk;
	/**
	 * Shared by the more popup and the comment popup; a later popup overwrites the field, so
	 * addComment's success path dismisses whichever popup it holds when the response arrives.
	 */
	private PopupWindow pop;
	private View popview;
	private Context context;
	List<Note> list;
	LinearLayout.LayoutParams params;
	private LinearLayout ll_main;
	TextView tv_cancle, tv_confirm;
	EditText et_content;
	TextView tv_send;
	/**
	 * Loading dialog of the latest request, dismissed in that request's stop().
	 */
	LoadingDialog dialog;
	/**
	 * Receives message 1 after a note has been deleted on the server and removed from the list.
	 */
	Handler handler;
	ConnectUtil connectUtil;
	/**
	 * Scratch reference reused by every getView call, valid only during that call.
	 */
	ViewHolder holder = null;
	TalkAdapter adapter;
	ImageLoader loader;
	// item views cached by position
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	String img[];

	/**
	 * params sizes each picture view, ll_main anchors the comment popup at the bottom of the
	 * screen, and mcontext must be an Activity for the more popup to open.
	 */
	public MyNotesAdapter(Context mcontext, List<Note> list,
			LayoutParams params, LinearLayout ll_main, Handler handler) {
		this.list = list;
		this.context = mcontext;
		this.params = params;
		this.ll_main = ll_main;
		this.handler = handler;
		connectUtil = new ConnectUtil(context);
		loader = ImageLoader.getInstance();
	}

	public void setList(List<Note> list) {
		this.list = list;
	}

	public List<Note> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	/**
	 * Removes the first note equal to info without redrawing, so the caller has to call
	 * notifyDataSetChanged.
	 */
	public void remove(Note info) {
		list.remove(info);
		setList(list);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Item views are inflated once per position and kept in lmap for the adapter's lifetime;
		// the recycled convertView is ignored, so every position ever shown keeps its own view in
		// memory. Because the cache is keyed by position, removing a note would leave later
		// positions showing the cached view built for the note that used to be there; so after a
		// delete MyNotesActivity (message 1) puts a new adapter, with an empty cache, on the list.
		if (lmap.get(position) == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_notes, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.lv = (ListView) convertView.findViewById(R.id.lv);
			holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.container);
			holder.tv_all_zan = (TextView) convertView
					.findViewById(R.id.tv_all_zan);
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			lmap.put(position, convertView);
			convertView.setTag(holder);
			// The icon URLs form one comma-separated string. An empty string yields one empty
			// element, which like no element at all hides the picture strip.
			final String img[] = list.get(position).getIconUrl().split("\\,");// 去, 获取一个照片的数组。

			final ImageView[] imageView = new ImageView[img.length];

			if (img.length == 0 || "".equals(img[0])) {
				holder.layout.setVisibility(View.GONE);
			} else {
				// Each URL gets its own ImageView, appended to the container in list order; for
				// "a,b" the strip shows two pictures. Clicking picture i opens ImageActivity with
				// i as a string and the note's whole URL string.
				for (int i = 0; i < img.length; i++) {
					final int id = i;
					imageView[i] = new ImageView(context);// 获取ImageView 的对象。
					imageView[i].setLayoutParams(params);// 设置 他的 高宽属性。
					imageView[i].setScaleType(ImageView.ScaleType.FIT_XY);// 设置拉伸方式
					imageView[i].setPadding(0, 0, 2, 0);

					imageView[i].setBackgroundColor(context.getResources()
							.getColor(R.color.light_e7_gray));
					loader.displayImage(img[i], imageView[i]);
					// Overwritten on every pass, so the tag ends up holding the last picture view.
					holder.layout.setTag(imageView[i]);
					imageView[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							System.out.println(img[id]);
							Intent intent = new Intent(context,
									ImageActivity.class);
							intent.putExtra("id", String.valueOf(id));
							intent.putExtra("img", list.get(position)
									.getIconUrl());
							context.startActivity(intent);
						}
					});
					holder.layout.addView(imageView[i]);
				}

			}

		} else {
			// A cached row keeps its picture strip; only the fields below are rebound.
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// Text is rebound on every call so a like added by addComment shows after
		// notifyDataSetChanged. Name, date, description and region must be non-null because
		// toString is called on them; a null rate leaves tv_score with whatever text it had.
		Note item = list.get(position);
		holder.tv_name.setText(item.getChineseName().toString());
		holder.tv_time.setText(item.getCreatedate().toString());
		if (item.getRate() != null)
			holder.tv_score.setText(item.getRate().toString() + "分");
		holder.tv_content.setText(item.getDescription().toString());
		holder.tv_area.setText(item.getRegion().toString());
		// Likers are joined after a leading space, each name followed by two spaces; for likers
		// ann and bo the text is " ann  bo  ".
		String zan = " ";
		if (item.getPraiseList() != null) {
			for (int i = 0; i < item.getPraiseList().size(); i++) {
				zan += item.getPraiseList().get(i).getUsername() + "  ";
			}
		}
		holder.tv_all_zan.setText(zan);
		// A new comment adapter is made for each bind; the field keeps only the last one.
		adapter = new TalkAdapter(context, item.getCommentList());

		holder.lv.setAdapter(adapter);

		// The comment list sits inside a row, so its height is set to fit all comments instead of
		// scrolling on its own.
		setListViewHeightBasedOnChildren(holder.lv);

		holder.iv_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取屏幕像素，设置背景透明度
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// Height is the button height plus 10 and width is half the screen width.
				popview = LayoutInflater.from(context).inflate(
						R.layout.dialog_home_dny_more, null);
				pop = new PopupWindow(popview, LayoutParams.WRAP_CONTENT,
						v.getHeight() + 10// 让照片的底部与popupwindow的底部齐平
				);
				pop.setWidth(dm.widthPixels / 2);
				ColorDrawable dw = new ColorDrawable(0x00000000);
				pop.setBackgroundDrawable(dw);

				pop.setAnimationStyle(R.style.FadePopupAnimations);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				pop.update();
				int[] location = new int[2];
				// 获得当前控件在屏幕中的x y轴坐标。
				v.getLocationOnScreen(location);
				// showAtLocation第三个参数为x坐标 第四个为y坐标。
				pop.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0] - pop.getWidth(), location[1]
								- (pop.getHeight() / 2) + 25);

				mzan = (LinearLayout) popview.findViewById(R.id.zan);
				mtalk = (LinearLayout) popview.findViewById(R.id.talk);
				mzan.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A like is sent as a comment with empty text.
								addComment("", position);
								pop.dismiss();
							}
						});
				mtalk.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Dismissed before commentDialog replaces pop with the comment
								// popup.
								pop.dismiss();
								commentDialog(position);
							}
						});

			}
		});

		holder.tv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delNote(position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_score;
		TextView tv_content;
		TextView tv_area;
		ListView lv;
		ImageView iv_more;
		LinearLayout layout = null;
		ImageView imageView = null;
		TextView tv_all_zan;
		TextView tv_del;
	}

	/**
	 * Measures every comment row with unspecified size (measure(0, 0)) and sums the heights, then
	 * adds the divider height times count plus 2; three rows of 50 px with a 1 px divider give 150
	 * + 5 = 155. Does nothing when the list has no adapter.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter   
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高   
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() + 2));
			// listView.getDividerHeight()获取子项间分隔符占用的高度   
			// params.height最后得到整个ListView完整显示需要的高度   
			listView.setLayoutParams(params);
		}

	}

	/**
	 * Shows a full-width input popup at the bottom of ll_main; it is focusable so the EditText can
	 * take keyboard input. Send with empty text only shows a toast, so an empty comment never
	 * reaches addComment from here.
	 */
	private void commentDialog(final int position) {
		popview = LayoutInflater.from(context).inflate(
				R.layout.dialog_comment, null);
		et_content = (EditText) popview.findViewById(R.id.et_context);
		tv_send = (TextView) popview.findViewById(R.id.tv_send);
		pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		pop.setBackgroundDrawable(dw);

		pop.setAnimationStyle(R.style.FadePopupAnimations);
		pop.update();
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(ll_main, Gravity.BOTTOM, 0, 0);

		tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				if (!("".equals(content))) {
					addComment(content, position);
				} else
					Toast.makeText(context, "说点什么吧", 2000).show();
			}
		});
		// On release, a touch above or below pop_layout's top and bottom dismisses the popup;
		// every touch is consumed because true is returned.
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
	 * Posts the user's id, names, st token, the comment text and the note id. On result "1" an
	 * empty text counts as a like: a NotePraise carrying the current username is appended to the
	 * note, or made its first, and the rows are redrawn. A text comment is not added locally; the
	 * toast tells the user it awaits review. On result "0" the server's errorInfo is shown.
	 * Exceptions thrown while building the request are caught and printed.
	 */
	private void addComment(final String content, final int position) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("nickname", MyApplication.user.getNickname());
			params.put("st", MyApplication.user.getSt());
			params.put("comment", content);
			params.put("noteId", list.get(position).getNoteId());
			FastHttp.ajax(HttpUrls.NOTE_COMMONT, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity arg0) {
					System.out.println(arg0);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(arg0);
					if ("1".equals(map.get("result"))) {
						// an empty comment is a like
						if ("".equals(content)) {
							Toast.makeText(context, "点赞成功", 2000).show();
							NotePraise praise = new NotePraise();
							praise.setUsername(MyApplication.user.getUsername());
							List<NotePraise> praises = new ArrayList<NotePraise>();
							praises.add(praise);
							if(list.get(position).getPraiseList() == null)
								list.get(position).setPraiseList(praises);
							else
								list.get(position).getPraiseList().add(praise);
							notifyDataSetChanged();
						} else {
							Toast.makeText(context, "评论成功,等待审核中", 2000).show();
							notifyDataSetChanged();
							pop.dismiss();
						}
							
					} else if ("0".equals(map.get("result"))) {
						Toast.makeText(context, map.get("errorInfo").toString(),
								2000).show();
					}
				}

				@Override
				public boolean stop() {
					if (dialog.isShowing())
						dialog.dismiss();
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the user's id, username, st token and the note id. On result "1" the note at the
	 * position captured when the row was bound is removed from the list and message 1 goes to the
	 * handler; on "0" errorInfo is shown.
	 */
	private void delNote(final int position) {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		try {
			params.put("memberId", MyApplication.user.getMemberId());
			params.put("username", MyApplication.user.getUsername());
			params.put("st", MyApplication.user.getSt());
			params.put("noteId", list.get(position).getNoteId());
			FastHttp.ajax(HttpUrls.DEL_NOTE, params, new AjaxCallBack() {
				@Override
				public void callBack(ResponseEntity arg0) {
					System.out.println(arg0);
					HashMap<String, Object> map = connectUtil
							.parseJsonFinal(arg0);
					if ("1".equals(map.get("result"))) {
						Toast.makeText(context, "删除成功",2000).show();
						list.remove(position);
						handler.sendEmptyMessage(1);
									
					} else if ("0".equals(map.get("result"))) {
						Toast.makeText(context, map.get("errorInfo").toString(),
								2000).show();
					}
				}

				@Override
				public boolean stop() {
					if (dialog.isShowing())
						dialog.dismiss();
					return false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
