/*
 * Covers the member tab of MainActivity and the screens its rows open. memberTab builds a
 * MainActivity, keeps its controller in main for later lifecycle calls, and taps the member tab.
 * pop and popup reach the latest popup window shown, which holds the confirmations and the
 * nickname editor. opens taps a row and checks the class of the next started activity. Several
 * checks read static fields of MainActivity and MemberCenterFragment, so their state outlives a
 * single activity.
 */
package com.dratetec.android.winekee.member;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.MainActivity;
import com.dratetec.android.winekee.activity.member.AboutUsActivity;
import com.dratetec.android.winekee.activity.member.DeliveryActivity;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.member.MyCouponsActivity;
import com.dratetec.android.winekee.activity.member.MyDeliveryAddressActivity;
import com.dratetec.android.winekee.activity.member.MyFavoritesActivity;
import com.dratetec.android.winekee.activity.member.MyOrderActivity;
import com.dratetec.android.winekee.activity.member.MyPointsActivity;
import com.dratetec.android.winekee.activity.member.RecommendActivity;
import com.dratetec.android.winekee.activity.member.ServiceActivity;
import com.dratetec.android.winekee.fragment.MemberCenterFragment;
import com.dratetec.android.winekee.preferences.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static com.dratetec.android.winekee.member.MemberScreensTest.app;
import static com.dratetec.android.winekee.member.MemberScreensTest.count;
import static com.dratetec.android.winekee.member.MemberScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member tab, its rows, and the service, recommendation and points screens. */
public class MemberTabTest extends AppTestCase {

	/**
	 * Set by memberTab and used to pause and resume that same activity.
	 */
	ActivityController<MainActivity> main;

	MainActivity memberTab() {
		// setup() runs create, start, resume and visible, so the views exist before the tab is
		// clicked.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get().findViewById(R.id.tab_member));
		return main.get();
	}

	static PopupWindow pop() {
		// Returns only the most recently shown popup, so it must be called after the click that
		// opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static View popup(int id) {
		return pop().getContentView().findViewById(id);
	}

	static void opens(Activity a, int row, Class<?> screen) {
		click(a.findViewById(row));
		// Compares class names, so the started intent must name an explicit component.
		assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aMainScreenStartedAgainHasEachTabWorkOnItsOwnViews() {
		loginMember();
		// This first activity visits four tabs and is then fully torn down before a second
		// MainActivity is built.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		for (int tab : new int[] { R.id.tab_specials, R.id.tab_sort, R.id.tab_cart, R.id.tab_member }) {
			click(first.get().findViewById(tab));
		}
		first.pause().stop().destroy();

		MainActivity m = memberTab();
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_exit).getVisibility());
		click(m.findViewById(R.id.tab_cart));
		// On the new activity the cart tab handles its own delete button: with nothing selected it
		// toasts a prompt.
		click(m.findViewById(R.id.ll_delete));
		assertEquals("请选择要删除的商品", lastToast());
		for (int tab : new int[] { R.id.tab_home, R.id.tab_specials, R.id.tab_sort }) {
			click(m.findViewById(tab));
			// Each of these tabs shows a dialog whose context wraps the new activity m, not the
			// destroyed first one.
			assertSame(m, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		}
	}

	@Test
	public void guestSeesLoginAndRegisterAndMemberRowsAskToLogIn() {
		MainActivity m = memberTab();
		// A guest sees the ll1 panel and not ll2.
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll1).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.ll2).getVisibility());
		click(m.findViewById(R.id.ll_dingdan));
		// For a guest, a member-only row opens nothing by itself; it shows a popup whose confirm
		// starts login.
		assertNull(nextStarted());
		click(popup(R.id.tv_confirm));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		opens(m, R.id.tv_login, LoginActivity.class);
	}

	@Test
	public void memberSeesNamePointsAndLevelAndTheRowsOpenTheirScreens() throws Exception {
		loginMember();
		MainActivity m = memberTab();
		// Name, points and level are those of the logged-in member.
		assertEquals("品酒师", text(m, R.id.tv_name));
		assertEquals("1200", text(m, R.id.tv_jifen));
		assertEquals("金卡会员", text(m, R.id.tv_level));
		// ll_exit is a static field of MainActivity and is read through the class.
		assertEquals(View.VISIBLE, MainActivity.ll_exit.getVisibility());
		opens(m, R.id.ll_dingdan, MyOrderActivity.class);
		opens(m, R.id.ll_shoucang, MyFavoritesActivity.class);
		opens(m, R.id.ll_youhui, MyCouponsActivity.class);
		opens(m, R.id.ll_address, MyDeliveryAddressActivity.class);
		opens(m, R.id.ll_shouhou, ServiceActivity.class);
		opens(m, R.id.ll_tuijian, RecommendActivity.class);
		click(m.findViewById(R.id.ll_jifen));
		Activity points = follow(nextStarted());
		assertEquals(MyPointsActivity.class, points.getClass());
		// The points screen shows the same points as the tab.
		assertEquals("1200", text(points, R.id.tv_points));
	}

	@Test
	public void nicknameOver16IsRefusedAndANewOneIsKeptByTheServer() {
		loginMember();
		MainActivity m = memberTab();
		click(m.findViewById(R.id.ll_edit));
		((EditText) popup(R.id.et_name)).setText("一二三四五六七八九");
		click(popup(R.id.tv_confirm));
		assertEquals("昵称字符超过16", lastToast());
		assertEquals(0, count("editNickname"));
		((EditText) popup(R.id.et_name)).setText("酒友小王");
		click(popup(R.id.tv_confirm));
		assertEquals("修改成功", lastToast());
		// The new name is expected to appear after a pause and resume of the same activity.
		main.pause().resume();
		settle();
		assertEquals("酒友小王", text(m, R.id.tv_name));
	}

	@Test
	public void logoutClearsTheMemberTheSavedAccountAndTheBadge() {
		loginMember();
		PreferencesUtil.saveSharedPreferencesData("username", "member@example.com", "login", app());
		// A saved account and a cart count of 2 make the badge visible before logout.
		PreferencesUtil.saveSharedPreferencesData("num", "2", "CardNum", app());
		MainActivity m = memberTab();
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_num).getVisibility());
		// Logout clears the member, removes the saved username, hides the badge and shows the
		// guest panel again.
		click(MainActivity.ll_exit);
		assertEquals("已退出当前用户", lastToast());
		assertNull(MyApplication.user);
		assertNull(MemberScreensTest.pref("login", "username"));
		assertEquals(View.GONE, m.findViewById(R.id.tv_num).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll1).getVisibility());
	}

	@Test
	public void pushChoiceIsKeptForTheNextStart() throws Exception {
		MainActivity m = memberTab();
		CheckBox push = (CheckBox) m.findViewById(R.id.cb_push);
		assertTrue(push.isChecked());
		push.performClick();
		// Unchecking saves "2" as the push setting.
		assertEquals("2", PreferencesUtil.getIsPush(m));
		// the next start of the app
		Field f = MemberCenterFragment.class.getDeclaredField("newFragment");
		f.setAccessible(true);
		// Clearing the static newFragment makes the next MainActivity create its fragment anew, so
		// the checkbox state must come from the saved value.
		f.set(null, null);
		assertFalse(((CheckBox) memberTab().findViewById(R.id.cb_push)).isChecked());
	}

	@Test
	public void aNewerVersionOffersItsDownload() {
		MainActivity m = memberTab();
		click(m.findViewById(R.id.ll_gengxin));
		// Tapping the update row shows a popup titled with the new-version text.
		assertEquals("发现新版本", ((TextView) popup(R.id.tv_title)).getText().toString());
		// The popup is captured before confirming so its dismissal can be checked afterwards.
		PopupWindow pop = pop();
		click(popup(R.id.tv_confirm));
		// Confirming starts a VIEW intent for the download URL and closes the popup.
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.cellar.example/download/android.apk", view.getDataString());
		assertFalse(pop.isShowing());
	}

	@Test
	public void serviceRowsOpenThePagesAndTheHotline() throws Exception {
		ServiceActivity s = launch(ServiceActivity.class);
		click(s.findViewById(R.id.tv_tel));
		Intent dial = nextStarted();
		// The hotline row starts ACTION_DIAL, which opens the dialer without needing a call
		// permission.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		click(s.findViewById(R.id.ll_peisong));
		DeliveryActivity d = follow(nextStarted());
		// The delivery and about rows open screens that show their matching string resource in
		// tv_txt.
		assertEquals(d.getString(R.string.peisong), text(d, R.id.tv_txt));
		click(s.findViewById(R.id.ll_guanyu));
		AboutUsActivity a = follow(nextStarted());
		assertEquals(a.getString(R.string.aboutus), text(a, R.id.tv_txt));
	}

	@Test
	public void recommendationsListTheServersApps() {
		RecommendActivity r = launch(RecommendActivity.class);
		ListView lv = (ListView) r.findViewById(R.id.lv);
		// Three apps are listed; the first row's name is checked through a freshly made row view.
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("酒窖笔记", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
	}
}
