/*
 * Robolectric tests for logging in, logging out, silent re-login, resetting and changing the
 * password, run against the fake backend from AppTestBase, whose ready account is PHONE. Each test
 * builds activities, fills and clicks their views, then uses waitFor to let the network work
 * finish before it checks shared preferences, MyApplication's state and the backend's account map.
 * The static helpers at the end serve these tests. awaitDialog dismisses each alert it matches, so
 * the next awaitDialog can only match a newly shown one. assertStarted consumes the next started
 * intent, so each call checks the click just made.
 */
package com.ixdetia.findjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.example.findjobsin86jobs.R;
import com.ixdetia.findjob.bean.MyApplication;
import com.ixdetia.findjob.bean.MyConstant;
import com.ixdetia.findjob.http.MyOperation;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 3: log in, log out, silent re-login, reset and change the password. */
public class LoginTest extends AppTestBase {

	/** Job 1: logged out, the index and the right menu lead to the login form; a good login shows the header. */
	@Test
	public void loginFromMenuShowsHeaderAndLoggedInMenu() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.login_index_bt).getVisibility() == View.VISIBLE);
		// Every shortcut here needs a login while logged out. assertStarted takes each intent off
		// the queue, so each click is checked on its own intent.
		for (int id : new int[] { R.id.login_index_bt, R.id.avatar_index_iv, R.id.resume_index_bt, R.id.delivery_index_bt,
				R.id.favorite_index_bt, R.id.follow_index_bt, R.id.messagebox_index_bt }) {
			main.findViewById(id).performClick();
			assertStarted(main, LoginActivity.class);
		}
		clickInMenu(main, R.id.login_menu_bt);
		LoginActivity login = next(main, LoginActivity.class);

		// The avatar must be on the backend before the login, because the header loads it after
		// logging in and the later wait measures its width.
		backendAccountAvatar();
		((EditText) login.findViewById(R.id.email_login_et)).setText(PHONE);
		((EditText) login.findViewById(R.id.pwd_login_et)).setText("abc123");
		((Spinner) login.findViewById(R.id.status_login_et)).setSelection(2); // 考虑换工作 = code 0
		login.findViewById(R.id.login_login_bt).performClick();
		// The wait only peeks at the intent, so the LoginActivity intent stays queued for
		// next(login, ...) further down.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertTrue(login.isFinishing());
		// A good login stores the account, the password, the chosen job-state code and the
		// backend's user id in the preferences.
		SharedPreferences sp = prefs();
		assertEquals(PHONE, sp.getString(MyConstant.LOCAL_DATA_NAME, null));
		assertEquals("abc123", sp.getString(MyConstant.LOCAL_DATA_PWD, null));
		assertEquals("0", sp.getString(MyConstant.LOCAL_DATA_JOBSTATE, null));
		assertEquals("1001", sp.getString(MyConstant.LOCAL_DATA_USERID, null));

		MainActivity back = next(login, MainActivity.class);
		ImageView avatar = (ImageView) back.findViewById(R.id.avatar_menu_iv);
		ImageView indexAvatar = (ImageView) back.findViewById(R.id.avatar_index_iv);
		// the avatar uploaded above is 40x30, the default picture 64x64
		waitFor(() -> back.findViewById(R.id.username_menu_tv).getVisibility() == View.VISIBLE
				&& bitmapWidth(avatar) == 40 && bitmapWidth(indexAvatar) == 40);
		assertEquals("张三", text(back, R.id.username_menu_tv));
		assertEquals("张三", text(back, R.id.username_index_tv));
		assertEquals("考虑换工作", ((Spinner) back.findViewById(R.id.status_index_sp)).getSelectedItem());
		assertEquals(View.VISIBLE, back.findViewById(R.id.new_bar_iv).getVisibility());
		assertEquals(View.VISIBLE, back.findViewById(R.id.index_new_bar_iv).getVisibility());
		// Once logged in, the login and create-account entries hide and the account functions
		// show.
		int[] gone = { R.id.login_menu_bt, R.id.to_create_bt, R.id.login_index_bt };
		int[] shown = { R.id.logout_menu_bt, R.id.modify_pwd_bt, R.id.funcline_index_ll, R.id.username_index_tv };
		for (int id : gone)
			assertEquals(View.GONE, back.findViewById(id).getVisibility());
		for (int id : shown)
			assertEquals(View.VISIBLE, back.findViewById(id).getVisibility());
	}

	/** The login form's checks, in the order its code makes them, and a wrong password. */
	@Test
	public void loginFormChecks() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText account = (EditText) login.findViewById(R.id.email_login_et);
		EditText pwd = (EditText) login.findViewById(R.id.pwd_login_et);
		Spinner status = (Spinner) login.findViewById(R.id.status_login_et);
		// The spinner starts on its prompt item, which is what the status check below rejects.
		assertEquals("请选择求职状态", status.getSelectedItem());
		Button go = (Button) login.findViewById(R.id.login_login_bt);

		// "1380000" is too short for a phone number and has no @, so the account check fails first
		// and sets an error on the field.
		account.setText("1380000");
		go.performClick();
		assertEquals("请填写正确的手机号码/邮箱地址", String.valueOf(account.getError()));
		account.setText("zhangsan@example.com");
		go.performClick();
		assertEquals("请填写密码", String.valueOf(pwd.getError()));
		pwd.setText("wrong1");
		go.performClick();
		// With the account and password filled, the unselected job state is reported in an alert,
		// not as a field error.
		awaitDialog("请选择求职状态");
		status.setSelection(1);
		go.performClick();
		// The credentials reach the backend only after all local checks pass; a wrong password
		// gives an alert and no login.
		awaitDialog("用户名或密码不正确，请重新输入登录");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(MyApplication.getInstance().getLoginStatu());
		// an account given by its e-mail logs in
		pwd.setText("abc123");
		// The same account logs in by its e-mail address once the password is right.
		go.performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertStarted(login, MainActivity.class);
	}

	/** Job 2: log out from the right menu. */
	@Test
	public void logoutFromMenu() {
		MainActivity main = clickInMenuLoggedIn(R.id.logout_menu_bt);
		SharedPreferences sp = prefs();
		assertNull(sp.getString(MyConstant.LOCAL_DATA_NAME, null));
		assertNull(sp.getString(MyConstant.LOCAL_DATA_PWD, null));
		// The default passed is true, so false here means logout wrote the auto-login flag as
		// false.
		assertFalse(sp.getBoolean(MyConstant.LOCAL_DATA_AUTOLOGIN, true));
		assertNull(MyApplication.getInstance().getCookieStore());
		assertFalse(MyApplication.getInstance().getLoginStatu());
		assertTrue(main.isFinishing());
		// Logout finishes the main screen and goes to the login form.
		next(main, LoginActivity.class);
	}

	/** Job 3: the session is gone; changing the job state on the index page logs in again and goes through. */
	@Test
	public void silentReloginWhenSessionIsGone() {
		loginReadyAccount();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Spinner state = (Spinner) main.findViewById(R.id.status_index_sp);
		waitFor(() -> "正在找工作".equals(state.getSelectedItem()));
		backend.dropSessions();
		// A bare ACTION_UP at the origin is enough to trigger the spinner's touch handling, which
		// sends the job-state change.
		state.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The wait for the spinner to be enabled again lets the request, and the re-login it needs
		// after dropSessions, finish before the backend's job state is read.
		waitFor(() -> state.isEnabled());
		assertEquals("0", basic().get("jobstate"));
		assertTrue(MyApplication.getInstance().getLoginStatu());
	}

	/** Job 4: reset the password by phone code, then by e-mail. */
	@Test
	public void resetPasswordByPhoneAndByEmail() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.resetpwd_login_bt).performClick();
		ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		assertEquals("重置密码", text(reset, R.id.title_bar_tv));
		((EditText) reset.findViewById(R.id.phone_reset_password_et)).setText(PHONE);
		Button send = (Button) reset.findViewById(R.id.sendvcode_reset_password_bt);
		send.performClick();
		awaitDialog("发送成功");
		// One second after sending, the button shows a countdown ending in 秒 and stays
		// unclickable, so no second code can be sent.
		advance(1000);
		assertTrue(send.getText().toString(), send.getText().toString().endsWith("秒") && !send.isClickable());
		((EditText) reset.findViewById(R.id.vcode_reset_password_et)).setText(backend.lastCode(PHONE, "password"));
		reset.findViewById(R.id.byphone_reset_password_bt).performClick();
		awaitDialog("发送成功");
		String byPhone = (String) backend.account(PHONE).get("password");
		// The phone reset sets a new password on the backend. The direct LoginInForeground call
		// below proves it works.
		assertFalse(byPhone.equals("abc123"));
		assertEquals(MyConstant.INTERNET_LOGIN_SUCCESS, MyOperation.LoginInForeground(reset, PHONE, byPhone, "1", false));

		reset.findViewById(R.id.tabbyemail_reset_password_bt).performClick();
		// The e-mail tab hides the phone form and shows the e-mail form.
		assertEquals(View.GONE, reset.findViewById(R.id.byphone_reset_password_ll).getVisibility());
		assertEquals(View.VISIBLE, reset.findViewById(R.id.byemail_reset_password_ll).getVisibility());
		((EditText) reset.findViewById(R.id.email_reset_password_et)).setText("zhangsan@example.com");
		Button mail = (Button) reset.findViewById(R.id.sendemail_reset_password_bt);
		mail.performClick();
		awaitDialog("邮件发送成功！请登录邮箱重置密码");
		assertEquals("邮件已发送", mail.getText().toString());
		assertFalse(mail.isEnabled());
		// The e-mail reset changes the password once more, so the one set by phone no longer
		// matches.
		assertFalse(byPhone.equals(backend.account(PHONE).get("password")));
	}

	/** Job 5: change the password from the right menu; the form's checks, a wrong old password, then success. */
	@Test
	public void changePasswordFromMenu() {
		MainActivity main = clickInMenuLoggedIn(R.id.modify_pwd_bt);
		ModifyPasswordActivity modify = next(main, ModifyPasswordActivity.class);
		assertEquals("修改密码", text(modify, R.id.title_bar_tv));
		// Each row holds the old, new and repeated passwords and the expected alert. The first two
		// rows fail the local checks (mismatch, then a space), the third fails on the backend, and
		// only the last saves "new123".
		String[][] tries = { { "abc123", "new123", "new124", "两次输入的密码不一样" },
				{ "abc123", "new 12", "new 12", "密码为6-12位，由字母和数字组成" }, { "abc124", "new123", "new123", "您输入的原密码有误！" },
				{ "abc123", "new123", "new123", "修改成功！" } };
		for (String[] t : tries) {
			((EditText) modify.findViewById(R.id.oldpwd_modify_password_et)).setText(t[0]);
			((EditText) modify.findViewById(R.id.newpwd_modify_password_et)).setText(t[1]);
			((EditText) modify.findViewById(R.id.repwd_modify_password_et)).setText(t[2]);
			modify.findViewById(R.id.save_modify_password_bt).performClick();
			awaitDialog(t[3]);
		}
		Context app = RuntimeEnvironment.getApplication();
		// After the successful change, the old password fails and the new one logs in.
		assertEquals(MyConstant.INTERNET_LOGIN_FAIL, MyOperation.LoginInForeground(app, PHONE, "abc123", "1", false));
		assertEquals(MyConstant.INTERNET_LOGIN_SUCCESS, MyOperation.LoginInForeground(app, PHONE, "new123", "1", false));
	}

	/** Logs the ready account in, opens the main screen and clicks this button of its right menu. */
	static MainActivity clickInMenuLoggedIn(int button) {
		MainActivity main = loggedInMain();
		clickInMenu(main, button);
		return main;
	}

	/** Waits for a shown alert with this message, then closes it. */
	static void awaitDialog(String msg) {
		// A dismissed dialog stays the latest one, but isShowing rules it out, so an alert already
		// handled is never matched again.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && d.isShowing()
					&& msg.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
		});
		ShadowDialog.getLatestDialog().dismiss();
	}

	static void assertStarted(Activity from, Class<?> type) {
		assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	static int bitmapWidth(ImageView v) {
		// This assumes the view holds a BitmapDrawable; the login test compares widths to tell the
		// uploaded avatar (40) from the default picture (64).
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * The backend keeps the account's basic profile as a map; the silent re-login test reads its
	 * jobstate entry.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> basic() {
		return (Map<String, Object>) backend.account(PHONE).get("basic");
	}
}
