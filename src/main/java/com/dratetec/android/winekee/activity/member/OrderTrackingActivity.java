/*
 * Shows one order's delivery company and tracking log. init reads the order number from the oid
 * extra, shows it and calls getTrack, which posts it with the user's memberId, username and st. On
 * result "1" the parsed trackInfo fills the delivery name, and each log entry becomes a
 * time/content row of a SimpleAdapter.
 */
package com.dratetec.android.winekee.activity.member;

import android.content.Context;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.BaseActivity;
import com.dratetec.android.winekee.activity.LoadingDialog;
import com.dratetec.android.winekee.entity.Track;
import com.dratetec.android.winekee.entity.TrackLog;
import com.dratetec.android.winekee.net.HttpUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 订单跟踪: the tracking entries of one order (extra "oid").
 */
@InjectLayer(value = R.layout.ac_order_tracking, parent = R.id.rl_body_main)
public class OrderTrackingActivity extends BaseActivity {
	@InjectView
	TextView tv_order_no, tv_delivery;
	@InjectView
	ListView lv;
	Context context;
	LoadingDialog dialog;
	String oid;

	@InjectInit
	private void init() {
		context = this;
		setTitle("订单跟踪");
		oid = getIntent().getStringExtra("oid");
		tv_order_no.setText(oid);
		getTrack();
	}

	private void getTrack() {
		dialog = new LoadingDialog(context, R.style.dialog);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", MyApplication.user.getMemberId());
		params.put("username", MyApplication.user.getUsername());
		params.put("oid", oid);
		params.put("st", MyApplication.user.getSt());
		FastHttp.ajax(HttpUrls.GET_ORDER_TRACK, params, new AjaxCallBack() {
			@Override
			public void callBack(ResponseEntity r) {
				HashMap<String, Object> map = connectUtil.parseJsonFinal(r);
				// Only results "1" and "0" are handled; any other value changes nothing on screen
				// apart from the spinner closing.
				if ("1".equals(map.get("result"))) {
					Track track = (Track) connectUtil.parseObjectData(r, Track.class, "trackInfo");
					tv_delivery.setText(track.getDeliveryname());
					List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					// A missing log still sets an adapter, one with no rows, so the list ends up
					// empty rather than unset.
					if (track.getTracklog() != null) {
						for (TrackLog log : track.getTracklog()) {
							HashMap<String, Object> row = new HashMap<String, Object>();
							row.put("time", log.getTime());
							row.put("content", log.getContent());
							rows.add(row);
						}
					}
					// The two arrays pair by index: "time" fills tv_time and "content" fills
					// tv_content, so they must change together.
					lv.setAdapter(new SimpleAdapter(context, rows, R.layout.item_track,
							new String[] { "time", "content" }, new int[] { R.id.tv_time, R.id.tv_content }));
				} else if ("0".equals(map.get("result"))) {
					showToast(context, map.get("errorInfo").toString(), 2000);
				}
			}

			@Override
			public boolean stop() {
				// Closes the spinner getTrack opened; a touch outside cannot close it, so this is
				// where it goes away.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}
}
