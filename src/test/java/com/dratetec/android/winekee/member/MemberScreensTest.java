/*
 * Drives the member screens against StubServer: login, register, password recovery and automatic
 * login at startup. Helpers read shared preferences, type into fields, and launch LoginActivity
 * with credentials filled and the button pressed. Results are checked through the hint text, the
 * last toast, MyApplication.user and the saved preferences. count tallies logged requests to one
 * app path; MemberTabTest imports it.
 */
package com.dratetec.android.winekee.member;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetec.android.winekee.AppTestCase;
import com.dratetec.android.winekee.MyApplication;
import com.dratetec.android.winekee.R;
import com.dratetec.android.winekee.activity.LoadingActivity;
import com.dratetec.android.winekee.activity.MainActivity;
import com.dratetec.android.winekee.activity.member.ForgetPwdActivity;
import com.dratetec.android.winekee.activity.member.LoginActivity;
import com.dratetec.android.winekee.activity.member.RegistActivity;
import com.dratetec.android.winekee.activity.member.SendEmailActivity;
import com.dratetec.android.winekee.preferences.PreferencesUtil;
import com.dratetec.android.winekee.utils.Code;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login, register, password reset and the saved account at the start. */
public class MemberScreensTest extends AppTestCase {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String pref(String file, String key) {
		// Reads one key from the named preferences file. Note the argument order: key, then file,
		// then context.
		return PreferencesUtil.getSharedPreferencesData(key, file, app());
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Launches a new login screen on every call and returns it, so callers can correct a field and
	 * retry on the same activity.
	 */
	static LoginActivity login(String account, String password) {
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.et_account, account);
		type(a, R.id.et_pass, password);
		click(a.findViewById(R.id.btn_login));
		return a;
	}

	@Test
	public void loginRefusesEmptyAndWrongThenLogsInAndRefreshesTheCartCount() {
		LoginActivity a = login("", "123456");
		// An empty account shows the hint and logs no one in.
		assertEquals("*提示文字：请输入用户名。", text(a, R.id.tv_hint));
		type(a, R.id.et_account, "member@example.com");
		type(a, R.id.et_pass, "654321");
		click(a.findViewById(R.id.btn_login));
		assertEquals("用户名或密码错误", lastToast());
		// A wrong password toasts the server's message and leaves MyApplication.user null.
		assertNull(MyApplication.user);

		type(a, R.id.et_pass, "123456");
		click(a.findViewById(R.id.btn_login));
		// A successful login sets the member, saves the account under login/username, stores the
		// cart count under CardNum/num, and closes the screen.
		assertEquals("501", MyApplication.user.getMemberId());
		assertEquals("member@example.com", pref("login", "username"));
		assertEquals("2", pref("CardNum", "num"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginMergesTheGuestCartIntoTheMembersCart() {
		PreferencesUtil.saveSharedPreferencesData("shopInfo",
				"[{\"goodsId\":\"1001\",\"quantity\":\"3\"},{\"goodsId\":\"1004\",\"quantity\":\"1\"}]", "Cart", app());
		login("member@example.com", "123456");
		// Once merged, the guest cart is removed. The count is 3 of 1001 plus 1 of 1004 plus the
		// member's 2, which gives 6.
		assertNull(pref("Cart", "shopInfo"));
		// 2 of 1004 were in the member's cart already
		assertEquals("6", pref("CardNum", "num"));
	}

	@Test
	public void weChatAndQZoneSignInShowTheAuthorisationError() {
		LoginActivity a = launch(LoginActivity.class);
		click(a.findViewById(R.id.iv_weixin));
		// Both sign-in icons are expected to toast auth_error and leave no member.
		assertEquals(a.getString(R.string.auth_error), lastToast());
		click(a.findViewById(R.id.iv_qq));
		assertEquals(a.getString(R.string.auth_error), lastToast());
		assertNull(MyApplication.user);
	}

	/** Fills the form and taps register; a null code types the one on screen. */
	static void regist(RegistActivity a, String email, String pwd, String pwd2, String code) {
		type(a, R.id.et_account, email);
		type(a, R.id.et_pass, pwd);
		type(a, R.id.et_affirm_pass, pwd2);
		// A non-null code is typed exactly as given, which is how the wrong-captcha case is
		// produced.
		type(a, R.id.et_code, code == null ? Code.getInstance().getCode() : code);
		click(a.findViewById(R.id.btn_regist));
	}

	@Test
	public void registerLogsTheNewMemberInAndTheAccountThenSignsIn() {
		RegistActivity a = launch(RegistActivity.class);
		click(a.findViewById(R.id.tv_next));
		regist(a, "new@example.com", "abcdef", "abcdef", null);
		assertEquals("注册成功", lastToast());
		assertEquals("new@example.com", MyApplication.user.getUsername());
		assertEquals("new@example.com", pref("login", "username"));
		assertTrue(a.isFinishing());

		// Clearing the member shows that the new account also works through the login screen.
		MyApplication.user = null;
		login("new@example.com", "abcdef");
		assertEquals("new@example.com", MyApplication.user.getUsername());
	}

	@Test
	public void registerTakesAnEmailWithCapitals() {
		RegistActivity a = launch(RegistActivity.class);
		// A mixed-case email is accepted and kept with its case as the username.
		regist(a, "Wine.Lover@Example.com", "abcdef", "abcdef", null);
		assertEquals("注册成功", lastToast());
		assertEquals("Wine.Lover@Example.com", MyApplication.user.getUsername());
	}

	@Test
	public void registerRefusesShortPasswordWrongCaptchaAndATakenEmail() {
		RegistActivity a = launch(RegistActivity.class);
		regist(a, "new@example.com", "abc", "abc", null);
		// The refusals run in order on one activity: a short password, then a wrong captcha, then
		// an email the server already holds. None of them logs anyone in.
		assertEquals("*提示文字：密码为6-16位字符。", text(a, R.id.tv_hint));
		regist(a, "new@example.com", "abcdef", "abcdef", "wrong");
		assertEquals("*提示文字：验证码错误，请重新输入。", text(a, R.id.tv_hint));
		regist(a, "member@example.com", "abcdef", "abcdef", null);
		assertEquals("该邮箱已被注册", lastToast());
		assertNull(MyApplication.user);
	}

	@Test
	public void forgottenPasswordIsSentToAKnownEmailOnly() throws Exception {
		ForgetPwdActivity a = launch(ForgetPwdActivity.class);
		type(a, R.id.et_account, "member@example.com");
		click(a.findViewById(R.id.btn_next));
		// The first press without a captcha only asks for one.
		assertEquals("*提示文字：请输入验证码", text(a, R.id.tv_hint));
		type(a, R.id.et_code, Code.getInstance().getCode());
		click(a.findViewById(R.id.btn_next));
		// follow turns the started intent into the next activity, which greets the account by its
		// name.
		SendEmailActivity s = follow(nextStarted());
		assertEquals("member,您好！", text(s, R.id.tv_em));
		click(s.findViewById(R.id.btn_send));
		assertEquals("密码已发至你的邮箱", lastToast());

		// The captcha typed earlier is still in the field, so the send screen opens again and only
		// the send step reports the unknown email.
		type(a, R.id.et_account, "nobody@example.com");
		click(a.findViewById(R.id.btn_next));
		click(((SendEmailActivity) follow(nextStarted())).findViewById(R.id.btn_send));
		assertEquals("该邮箱未注册", lastToast());
	}

	@Test
	public void theStartLogsTheSavedAccountBackIn() {
		// isFirst is set to true before LoadingActivity starts. The saved account from the login
		// that follows is expected to be logged in again.
		PreferencesUtil.keepBooleanValue(app(), "isFirst", true);
		login("member@example.com", "123456");
		MyApplication.user = null;
		launch(LoadingActivity.class);
		// Time is advanced 1.5 s for the automatic login and the start of MainActivity.
		wait(1500);
		assertEquals("501", MyApplication.user.getMemberId());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Two login requests in all: the explicit one above and the automatic one at start.
		assertEquals(2, count("login"));
	}

	static int count(String name) {
		int n = 0;
		// Each logged path is compared with StubServer.app(name), so callers pass the bare
		// endpoint name.
		for (StubServer.Request r : StubServer.LOG) {
			if (r.path.equals(StubServer.app(name))) {
				n++;
			}
		}
		return n;
	}
}
