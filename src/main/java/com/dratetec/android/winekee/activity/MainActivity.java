package com.dratetec.android.winekee.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.fragment.HomePageFragment;
import com.dratetec.android.winekee.fragment.MemberCenterFragment;
import com.dratetec.android.winekee.fragment.ShoppingCartFragment;
import com.dratetec.android.winekee.fragment.SortFragment;
import com.dratetec.android.winekee.fragment.SpecialsFragment;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

/**
 * The main screen: a title bar, the current tab's fragment and the tab bar. Each tab sets the
 * tag its fragment checks before it reloads.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/** The title bar's logout button, shown by the member tab when logged in. */
	public static LinearLayout ll_exit;
	LinearLayout ll_delete;
	TextView tv_num;
	TextView tv_title;
	private final int[] tabs = { R.id.tab_home, R.id.tab_specials, R.id.tab_sort, R.id.tab_cart, R.id.tab_member };
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
		ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_title = (TextView) findViewById(R.id.tv_title);
		for (int id : tabs) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	/** The cart badge shows the count the screens keep in prefs, also after adding elsewhere. */
	@Override
	protected void onResume() {
		super.onResume();
		String num = PreferencesUtil.getSharedPreferencesData("num", "CardNum", this);
		boolean some = num != null && !"0".equals(num);
		tv_num.setText(some ? num : "");
		tv_num.setVisibility(some ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int tab) {
		// Replacing a fragment by itself would take it off the screen.
		if (tab == current) {
			return;
		}
		current = tab;
		PreferencesUtil.setTag(String.valueOf(tab), this);
		for (int i = 0; i < tabs.length; i++) {
			findViewById(tabs[i]).setSelected(i == tab);
		}
		tv_title.setText(((TextView) findViewById(tabs[tab])).getText());
		ll_exit.setVisibility(View.GONE);
		ll_delete.setVisibility(tab == 3 ? View.VISIBLE : View.GONE);
		Fragment fragment = fragmentOf(tab);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
		}
	}

	/** The fragment of each tab, in the order of the tab bar. */
	private Fragment fragmentOf(int tab) {
		switch (tab) {
		case 0:
			return HomePageFragment.newInstance(this);
		case 1:
			return SpecialsFragment.newInstance(this, ll_exit);
		case 2:
			return SortFragment.newInstance(this);
		case 3:
			return ShoppingCartFragment.newInstance(this, ll_exit, ll_delete, tv_num);
		default:
			return MemberCenterFragment.newInstance(this, ll_exit, tv_num);
		}
	}
}
