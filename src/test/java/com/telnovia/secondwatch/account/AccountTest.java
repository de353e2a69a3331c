/*
 * Checks registration, login, a forgotten password and a changed password through the UI, against
 * the users and codes rows the test server keeps. Tests read the verification code the server
 * stored for a phone through code, so no code is guessed. Static helpers here are shared with the
 * other account tests: loginScreen and settings reach screens from the user tab, tryLogIn and type
 * fill in fields, and clickRow clicks a list row. The store's user 1 has phone 13800000001 and
 * password 123456, and several tests rely on that.
 */
package com.telnovia.secondwatch.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovia.secondwatch.AppTestCase;
import com.telnovia.secondwatch.R;
import com.telnovia.secondwatch.activity.EditPasswordActivity;
import com.telnovia.secondwatch.activity.ForgetPasswordActivity;
import com.telnovia.secondwatch.activity.LoginActivity;
import com.telnovia.secondwatch.activity.MainActivity;
import com.telnovia.secondwatch.activity.RegisterActivity;
import com.telnovia.secondwatch.activity.SettingActivity;
import com.telnovia.secondwatch.activity.UserActivity;
import com.telnovia.secondwatch.dbManager.base.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, a forgotten password and a changed one: what the server keeps and what logs in afterwards. */
public class AccountTest extends AppTestCase {

	@Test
	public void registerThenLogInWithTheNewAccount() {
		// loginScreen reaches the login screen through the avatar of a logged-out user tab.
		LoginActivity login = loginScreen(startApp());
		login.findViewById(R.id.login_tv_register).performClick();
		RegisterActivity register = (RegisterActivity) startNext(login);
		type(register, R.id.register_et_phone, "13900000009");
		register.findViewById(R.id.register_btn_getCode).performClick();
		// The code request is asynchronous; the success toast means the server has stored the
		// code, so code() can read it.
		waitFor("the code", () -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.register_et_verifyCode, code("13900000009"));
		type(register, R.id.register_et_password, "abc123");
		type(register, R.id.register_et_rewritePassword, "abc123");
		register.findViewById(R.id.register_btn_register).performClick();
		waitFor("registering", register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The server keeps the password as typed in the user's row.
		JSONObject user = server.store().find("users", "phone", "13900000009");
		assertEquals("abc123", user.optString("password"));

		// A finished registration starts the login screen from the register screen.
		login = (LoginActivity) startNext(register);
		tryLogIn(login, "13900000009", "abc123");
		waitFor("login", login::isFinishing);
		// The local user row holds the new account's server id.
		assertEquals(user.optString("id"), new UserManager().queryUserId()._userId);
	}

	@Test
	public void registerRefusesAWrongCodeMismatchedPasswordsAndATakenPhone() {
		LoginActivity login = loginScreen(startApp());
		login.findViewById(R.id.login_tv_register).performClick();
		RegisterActivity register = (RegisterActivity) startNext(login);
		// A seven-digit number fails the local phone check: a toast and no code row, so nothing
		// reached the server.
		type(register, R.id.register_et_phone, "1380000");
		register.findViewById(R.id.register_btn_getCode).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("codes", "phone", "1380000"));

		type(register, R.id.register_et_phone, "13800000001");
		register.findViewById(R.id.register_btn_getCode).performClick();
		waitFor("the code", () -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
		String code = code("13800000001");
		// A wrong code is whichever of two fixed six-digit strings differs from the real one; for
		// example, a real code of "000000" gives "111111".
		type(register, R.id.register_et_verifyCode, code.equals("000000") ? "111111" : "000000");
		type(register, R.id.register_et_password, "abc123");
		type(register, R.id.register_et_rewritePassword, "abc123");
		register.findViewById(R.id.register_btn_register).performClick();
		// The toast is there at once, so this code check runs before any request.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_et_verifyCode, code);
		// Mismatched passwords are also refused at once, before any request.
		type(register, R.id.register_et_rewritePassword, "abc124");
		register.findViewById(R.id.register_btn_register).performClick();
		assertEquals("两次填写的密码不一致，请重新填写", ShadowToast.getTextOfLatestToast());

		type(register, R.id.register_et_password, "abc123");
		type(register, R.id.register_et_rewritePassword, "abc123");
		register.findViewById(R.id.register_btn_register).performClick();
		// With all fields valid the server refuses the taken phone: the screen stays open and the
		// existing password is unchanged.
		waitFor("the refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		assertEquals("123456", server.store().find("users", "phone", "13800000001").optString("password"));
	}

	@Test
	public void logInKeepsTheUserWhomTheUserTabShows() {
		MainActivity main = startApp();
		LoginActivity login = loginScreen(main);
		// An unknown phone and a wrong password are both refused by the server, and no local user
		// row is written.
		tryLogIn(login, "13800000009", "123456");
		waitFor("the refusal", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		tryLogIn(login, "13800000001", "12345");
		waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(new UserManager().queryUserId());

		tryLogIn(login, "13800000001", "123456");
		waitFor("login", login::isFinishing);
		// The store's account with this phone is user 1.
		assertEquals("1", new UserManager().queryUserId()._userId);
		// A fresh main screen's user tab shows the logged-in name and makes it visible.
		UserActivity user = openTab(startApp(), 3);
		waitFor("the user's name", () -> "表友小王".equals(((TextView) user.findViewById(R.id.user_tv_name)).getText().toString()));
		assertEquals(View.VISIBLE, user.findViewById(R.id.user_tv_name).getVisibility());
	}

	@Test
	public void thirdPartySignInSaysItCannotSignIn() {
		LoginActivity login = loginScreen(startApp());
		// The first sign-in button reports the platform's failure through a toast that arrives
		// later; the second refuses at once because its client app is missing.
		login.findViewById(R.id.login_tv_qq).performClick();
		waitFor("the platform's answer", () -> "授权失败:QQ登录在此不可用".equals(ShadowToast.getTextOfLatestToast()));
		login.findViewById(R.id.login_tv_weixin).performClick();
		assertEquals("微信客户端未安装，不能进行快捷登录", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(new UserManager().queryUserId());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeSentToThePhone() {
		LoginActivity login = loginScreen(startApp());
		login.findViewById(R.id.login_tv_forget_password).performClick();
		ForgetPasswordActivity forget = (ForgetPasswordActivity) startNext(login);
		type(forget, R.id.forget_password_et_phone, "13800000001");
		forget.findViewById(R.id.forget_password_btn_getCode).performClick();
		waitFor("the code", () -> "验证码获取成功！".equals(ShadowToast.getTextOfLatestToast()));
		String code = code("13800000001");
		// Same wrong-code choice as in registration; here the refusal is awaited, and the stored
		// password stays 123456.
		type(forget, R.id.forget_password_et_verifyCode, code.equals("000000") ? "111111" : "000000");
		type(forget, R.id.forget_password_et_password, "newpass");
		type(forget, R.id.forget_password_et_rewritePassword, "newpass");
		forget.findViewById(R.id.forget_password_btn_save).performClick();
		waitFor("the refusal", () -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", server.store().find("users", "id", "1").optString("password"));

		type(forget, R.id.forget_password_et_verifyCode, code);
		forget.findViewById(R.id.forget_password_btn_save).performClick();
		waitFor("saving", forget::isFinishing);
		assertEquals("保存新密码成功", ShadowToast.getTextOfLatestToast());
		// A saved reset starts the login screen, where the old password is refused and the new one
		// logs in.
		login = (LoginActivity) startNext(forget);
		tryLogIn(login, "13800000001", "123456");
		waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		tryLogIn(login, "13800000001", "newpass");
		waitFor("login", login::isFinishing);
	}

	@Test
	public void changedPasswordNeedsTheOldOneAndThenLogsIn() {
		// Row 2 of the settings list opens the password change.
		SettingActivity setting = settings(login("13800000001", "123456"));
		clickRow(setting, R.id.setting_listview, 2);
		EditPasswordActivity edit = (EditPasswordActivity) startNext(setting);
		type(edit, R.id.editpassword_et_password, "123456");
		type(edit, R.id.editpassword_et_newPassword, "secret9");
		type(edit, R.id.editpassword_et_rewritePassword, "secret8");
		edit.findViewById(R.id.editpassword_btn_save).performClick();
		// Mismatched new passwords are refused at once, before any request.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

		// A wrong old password is refused by the server, and the row keeps 123456.
		type(edit, R.id.editpassword_et_password, "654321");
		type(edit, R.id.editpassword_et_newPassword, "secret9");
		type(edit, R.id.editpassword_et_rewritePassword, "secret9");
		edit.findViewById(R.id.editpassword_btn_save).performClick();
		waitFor("the refusal", () -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", server.store().find("users", "id", "1").optString("password"));

		type(edit, R.id.editpassword_et_password, "123456");
		edit.findViewById(R.id.editpassword_btn_save).performClick();
		waitFor("saving", edit::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = server.store().find("users", "id", "1");
		assertEquals("secret9", user.optString("password"));
		// Only the password changes; the name stays as it was.
		assertEquals("表友小王", user.optString("name"));
	}

	/**
	 * Requires nobody logged in: for a logged-in user the avatar opens the profile editor instead,
	 * and the cast fails.
	 */
	static LoginActivity loginScreen(MainActivity main) {
		UserActivity user = openTab(main, 3);
		user.findViewById(R.id.user_image_head).performClick();
		return (LoginActivity) startNext(user);
	}

	/**
	 * Opens settings through the user tab's settings icon; it works both logged in and logged out.
	 */
	static SettingActivity settings(MainActivity main) {
		UserActivity user = openTab(main, 3);
		user.findViewById(R.id.user_image_setting).performClick();
		return (SettingActivity) startNext(user);
	}

	/**
	 * Fills the phone and password fields and clicks login without waiting; callers wait for the
	 * toast or for the screen to finish.
	 */
	static void tryLogIn(LoginActivity login, String phone, String password) {
		type(login, R.id.login_et_phone, phone);
		type(login, R.id.login_et_password, password);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	/**
	 * The view must be an EditText, or the cast throws.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// The row view comes from the adapter, so a row that is not laid out or is off screen can
		// still be clicked; performItemClick returns true only when an item click listener ran.
		assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
	}

	private String code(String phone) {
		// find returns null for a phone with no code row, and optString on it would then throw a
		// NullPointerException.
		return server.store().find("codes", "phone", phone).optString("code");
	}
}
