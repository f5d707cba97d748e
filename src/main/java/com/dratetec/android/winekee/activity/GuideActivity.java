/*
 * Shows a three-image first-run guide on a horizontal paging view. init counts the pages and loads
 * each page's image from a remote URL through the shared image loader. onResume resets the page
 * index and registers this activity as the page-change listener. OnViewChange stores the current
 * page in aniView and lazily builds fade animations, and onAnimationEnd reads aniView to decide
 * what to hide. Tapping the first image moves to page 1, and tapping the third stores the isFirst
 * flag, opens MainActivity and closes the guide.
 */
package com.dratetec.android.winekee.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.view.HorizontalScrollNavigation;
import com.nostra13.universalimageloader.core.ImageLoader;

@InjectLayer(R.layout.activity_hsnavigations)
public class GuideActivity extends BaseActivity implements
		HorizontalScrollNavigation.OnViewChangeListener, View.OnClickListener, Animation.AnimationListener {
	/**
	 * Child count of the paging view; setcurrentPoint rejects positions outside 0 to count - 1.
	 */
	private int count;
	@InjectView
	private HorizontalScrollNavigation ScrollLayout;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView nav_1_img_click;
	@InjectView
	private ImageView nav_2_hide;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView nav_3_hide;

	@InjectView
	private RelativeLayout mainRLayout;
	/**
	 * Last accepted page index, reset to 0 on every resume.
	 */
	private int currentItem;
	
	ImageLoader loader;

	/**
	 * Runs after injection, so ScrollLayout and the image views are already bound here.
	 */
	@InjectInit
	protected void init() {
		count = ScrollLayout.getChildCount();
		loader=ImageLoader.getInstance();
		loader.displayImage("http://pic05.vendor.example/web/app/guide_1.png", nav_1_img_click);
		loader.displayImage("http://pic05.vendor.example/web/app/guide_2.png", nav_2_hide);
		loader.displayImage("http://pic05.vendor.example/web/app/guide_3.png", nav_3_hide);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume resets the index and registers the listener again.
		currentItem = 0;
		ScrollLayout.SetOnViewChangeListener(this);
	}

	/**
	 * Selects what onAnimationEnd does. Pages 0, 1 and 2 set it, and page 3 leaves it unchanged.
	 */
	private int aniView = 0;
	Animation nav_2_hide_ani,nav_2_show_ani;
	Animation nav_3_all_hide_ani;

	@Override
	public void OnViewChange(int view) {

		// Animations are created once, on the first visit to their page, and then reused.
		switch (view) {
		case 0:
			aniView = 0;
			nav_2_hide.clearAnimation();
			break;
		case 1:
			aniView = 1;
			if (nav_2_hide_ani == null) {
				// Fades alpha from 1.0 to 0.0 over 5000 ms; this activity is the listener, so
				// onAnimationEnd is called when it ends.
				nav_2_hide_ani = new AlphaAnimation(1.0f, 0.0f);
				nav_2_hide_ani.setDuration(5000);
				nav_2_hide_ani.setAnimationListener(this);
				
				nav_2_show_ani = new AlphaAnimation(0.0f, 1.0f);
				nav_2_show_ani.setDuration(5000);
				nav_2_show_ani.setAnimationListener(this);
				
			}
			
			break;

		case 2:
			aniView = 2;
			// Both images are made visible again on this page, undoing the hiding done by
			// onAnimationEnd for page 1.
			nav_2_hide.setVisibility(View.VISIBLE);
			nav_3_hide.setVisibility(View.VISIBLE);

			if (nav_3_all_hide_ani == null) {
				nav_3_all_hide_ani = new AlphaAnimation(1.0f, 0.0f);
				nav_3_all_hide_ani.setDuration(5000);
				nav_3_all_hide_ani.setAnimationListener(this);
			} 
			
			break;
		case 3:
			nav_3_hide.setVisibility(View.VISIBLE);
			break;
		}

		setcurrentPoint(view);
	}

	private void setcurrentPoint(int position) {
		// With count 3, position 3 or -1 is ignored, as is a position equal to currentItem;
		// position 2 from 0 is stored.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		currentItem = position;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.nav_1_img_click:
			ScrollLayout.snapToScreen(1);
			break;
		case R.id.nav_3_hide:
			// Setting isFirst true stops LoadingActivity from sending later launches back to this
			// guide.
			PreferencesUtil.keepBooleanValue(getApplicationContext(), "isFirst", true);
			startAc(MainActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only aniView 1 acts: the second image is hidden and its animation cleared, and all other
		// pages ignore the event.
		switch (aniView) {
		case 1:
			nav_2_hide.setVisibility(View.INVISIBLE);
			nav_2_hide.clearAnimation();
			break;

		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
