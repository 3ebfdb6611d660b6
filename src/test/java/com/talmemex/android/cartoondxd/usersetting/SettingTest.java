/*
 * Runs the settings and change-password screens, which are fragments in LoginActivity, for a user
 * that AppHarness registers before each test with the nickname 原昵称 and the password secret1. The
 * @Before method signs that user in through MainActivity's login button and goes back, so main
 * starts each test signed in. openSettings clicks the settings icon and returns the top fragment
 * of the LoginActivity it starts. A saved change is checked on the client through
 * LoginState.userData and SharedPreManager, and on the server by logging in again with
 * loginAnswer.
 */
package com.talmemex.android.cartoondxd.usersetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.Login.LoginActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.Login.UserLoginData;
import com.talmemex.android.cartoondxd.Login.UserLoginThread;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings (user info, log out) and change password, for a user registered by the test. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Kept as a controller so that AppHarness.back can return to it from LoginActivity.
	 */
	private ActivityController<MainActivity> main;
	private String name;

	@Before
	public void loggedInFreshUser() throws Exception {
		AppHarness.loggedOut();
		// The login name from registerUser is kept so that the tests can log in again with
		// loginAnswer and read the server's record.
		name = AppHarness.registerUser("set", "原昵称");

		main = AppHarness.startMain();
		main.get().findViewById(R.id.linear_login).performClick();
		LoginActivity login = AppHarness.follow(main.get(), LoginActivity.class);
		AppHarness.logIn(login, name, "secret1");
		// Returns to main, so that the later clicks on main's views reach a shown activity.
		AppHarness.back(main, login);
	}

	private Fragment openSettings() {
		main.get().findViewById(R.id.img_setting).performClick();
		// The settings icon starts LoginActivity, whose top fragment is the settings screen.
		return AppHarness.top(AppHarness.follow(main.get(), LoginActivity.class));
	}

	@Test
	public void changeNicknameThenLogOut() {
		Fragment f = openSettings();
		assertTrue(f instanceof SettingFragment);
		f.getView().findViewById(R.id.ly_change_nickname).performClick();
		AppHarness.type(f, R.id.edit_nickname, "新昵称");
		f.getView().findViewById(R.id.tv_user_register).performClick();
		// The save is answered asynchronously, so the test waits on the client's user data.
		AppHarness.waitFor("the saved nickname", () -> "新昵称".equals(LoginState.userData.getNickname()));
		// A fresh login returns the server's record, which shows that the nickname was stored
		// there too.
		assertEquals("新昵称", ((UserLoginData.DataBean) AppHarness.loginAnswer(name, "secret1").obj).getNickname());
		f.getView().findViewById(R.id.btn_finish_back).performClick();
		AppHarness.back(main, (LoginActivity) f.getActivity());
		assertEquals("新昵称", AppHarness.text(main.get(), R.id.tv_username));

		Fragment again = openSettings();
		again.getView().findViewById(R.id.btn_logout).performClick();
		// Logging out leaves the stored user data as the empty string.
		assertEquals("", SharedPreManager.getUserData(again.getActivity()));
		again.getView().findViewById(R.id.btn_finish_back).performClick();
		AppHarness.back(main, (LoginActivity) again.getActivity());
		// Back on main, the user name view shows the logged-out label again.
		assertEquals("点击登录", AppHarness.text(main.get(), R.id.tv_username));
	}

	/** An emptied nickname box with a new sex keeps the nickname; a nickname saved and then set back is saved again. */
	@Test
	public void emptiedNicknameIsKeptAndRevertedNicknameIsSaved() {
		Fragment f = openSettings();
		f.getView().findViewById(R.id.ly_change_sex).performClick();
		f.getView().findViewById(R.id.checkbox_wowen).performClick();
		// The nickname box is emptied while the sex changes.
		AppHarness.type(f, R.id.edit_nickname, "");
		f.getView().findViewById(R.id.tv_user_register).performClick();
		// Choosing checkbox_wowen saves the sex as 2.
		AppHarness.waitFor("the saved sex", () -> LoginState.userData.getSex() == 2);
		// The empty box did not overwrite the nickname.
		assertEquals("原昵称", LoginState.userData.getNickname());

		AppHarness.type(f, R.id.edit_nickname, "新昵称");
		f.getView().findViewById(R.id.tv_user_register).performClick();
		AppHarness.waitFor("the new nickname", () -> "新昵称".equals(LoginState.userData.getNickname()));
		// The registered nickname, set back after a change, must be sent and stored again.
		AppHarness.type(f, R.id.edit_nickname, "原昵称");
		f.getView().findViewById(R.id.tv_user_register).performClick();
		AppHarness.waitFor("the old nickname again", () -> "原昵称".equals(LoginState.userData.getNickname()));
		assertEquals("原昵称", ((UserLoginData.DataBean) AppHarness.loginAnswer(name, "secret1").obj).getNickname());
	}

	/** Saved and left at once: the reply (907) that comes after the screen is gone still keeps the nickname. */
	@Test
	public void nicknameSavedThenLeftAtOnceIsKept() throws Exception {
		main.get().findViewById(R.id.img_setting).performClick();
		// The controller is needed so that the test can destroy LoginActivity itself.
		ActivityController<LoginActivity> login = AppHarness.followController(main.get(), LoginActivity.class);
		Fragment f = AppHarness.top(login.get());
		AppHarness.type(f, R.id.edit_nickname, "快走");
		f.getView().findViewById(R.id.tv_user_register).performClick();
		f.getView().findViewById(R.id.btn_finish_back).performClick();
		// The screen is destroyed before the save's reply can arrive.
		login.pause().stop().destroy();
		// Waits for UserInfoChangeThread to end, so its reply is handled with the screen already
		// gone.
		AppHarness.waitForEnd(UserInfoChangeThread.class);
		assertEquals("快走", LoginState.userData.getNickname());
		// Besides LoginState, the stored user data also holds the new nickname.
		assertTrue(SharedPreManager.getUserData(main.get()).contains("快走"));
	}

	@Test
	public void changePasswordRefusesWrongOldThenOnlyNewLogsIn() {
		Fragment settings = openSettings();
		settings.getView().findViewById(R.id.ly_chang_password).performClick();
		Fragment f = AppHarness.top((LoginActivity) settings.getActivity());
		assertTrue(f instanceof ChangePasswordFragment);
		// A wrong old password, with the new and confirm fields matching.
		AppHarness.type(f, R.id.edit_old_psw, "secret9");
		AppHarness.type(f, R.id.edit_new_psw, "secret2");
		AppHarness.type(f, R.id.edit_confrim_psw, "secret2");
		// toastAfter returns the text of the toast shown after the click.
		assertEquals("原密码错误", AppHarness.toastAfter(() -> f.getView().findViewById(R.id.btn_change_commit).performClick()));
		AppHarness.type(f, R.id.edit_old_psw, "secret1");
		assertEquals("密码修改成功", AppHarness.toastAfter(() -> f.getView().findViewById(R.id.btn_change_commit).performClick()));

		// The old password is now refused with a message in obj, and the new one logs in with the
		// OK code.
		assertEquals("密码错误", AppHarness.loginAnswer(name, "secret1").obj);
		assertEquals(UserLoginThread.OK, AppHarness.loginAnswer(name, "secret2").what);
	}
}
