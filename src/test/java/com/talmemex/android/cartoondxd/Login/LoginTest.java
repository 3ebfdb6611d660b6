/*
 * Drives the login screen, opened from MainActivity's drawer, through AppHarness against the
 * server it runs. Before each test the in-memory login and the saved user are cleared. Each test
 * then opens MainActivity, clicks the drawer's login line and follows the LoginActivity it starts.
 * After every click the shown fragment is looked up again with top, because each screen replaces
 * the fragment in the login container. Registration tests build names from the clock, so repeated
 * runs against the same server keep getting new names.
 */
package com.talmemex.android.cartoondxd.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talmemex.android.cartoondxd.AppHarness.logIn;
import static com.talmemex.android.cartoondxd.AppHarness.text;
import static com.talmemex.android.cartoondxd.AppHarness.toastAfter;
import static com.talmemex.android.cartoondxd.AppHarness.top;
import static com.talmemex.android.cartoondxd.AppHarness.type;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Log in, register, the retrieve-password screen, from the drawer of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs before each test, so a login left by an earlier test, in memory or in saved
	 * preferences, cannot carry over.
	 */
	@Before
	public void loggedOut() {
		AppHarness.loggedOut();
	}

	/** Opens the login screen from the drawer's login line. */
	private static LoginActivity openLogin(MainActivity main) {
		main.findViewById(R.id.linear_login).performClick();
		return AppHarness.follow(main, LoginActivity.class);
	}

	@Test
	public void logInShowsNicknameAndRestartKeepsIt() throws Exception {
		ActivityController<MainActivity> main = AppHarness.startMain();
		LoginActivity login = openLogin(main.get());
		assertTrue(top(login) instanceof LoginFragment);

		// tester01 with 123456 is accepted by the server, with nickname 测试读者 and user id 1, as the
		// asserts below show.
		logIn(login, "tester01", "123456");
		assertEquals(LoginFragment.resultCode, shadowOf(login).getResultCode());
		// The drawer name is read only after back has delivered the login result and resumed
		// MainActivity.
		AppHarness.back(main, login);
		assertEquals("测试读者", text(main.get(), R.id.tv_username));
		assertEquals("1", LoginState.userData.getUser_id());

		// Clearing only the in-memory state, and not the saved preferences, mimics a process
		// restart: the new MainActivity must show the nickname from what was saved.
		LoginState.isLogin = false;
		LoginState.userData = null;
		assertEquals("测试读者", text(AppHarness.startMain().get(), R.id.tv_username));
	}

	@Test
	public void loginRefusesEmptyFieldAndShowsServersInfo() throws Exception {
		LoginActivity login = openLogin(AppHarness.startMain().get());
		Fragment f = top(login);
		type(f, R.id.edit_username, "tester01");
		// A password of only spaces counts as not filled in, and the progress bar stays hidden.
		type(f, R.id.edit_password, "  ");
		assertEquals("用户名、密码未填写", toastAfter(() -> f.getView().findViewById(R.id.btn_login).performClick()));
		assertEquals(View.GONE, f.getView().findViewById(R.id.progressBar).getVisibility());

		type(f, R.id.edit_password, "654321");
		// A wrong password gets the refusal text from the server's reply; the screen stays open
		// and nobody is logged in.
		assertEquals("密码错误", toastAfter(() -> f.getView().findViewById(R.id.btn_login).performClick()));
		assertFalse(login.isFinishing());
		assertFalse(LoginState.isLogin);
	}

	/**
	 * Uses the same password in both password fields; between calls only the name and the
	 * agreement box change.
	 */
	private static void fillRegister(Fragment reg, String name, boolean agree) {
		type(reg, R.id.edit_username, name);
		type(reg, R.id.edit_password, "secret1");
		type(reg, R.id.edit_password_again, "secret1");
		type(reg, R.id.edit_safe_email, "new@example.com");
		type(reg, R.id.edit_nickname, "新读者");
		((CheckBox) reg.getView().findViewById(R.id.checkbox_agreement)).setChecked(agree);
	}

	/**
	 * Returns the text of the toast that the commit click shows.
	 */
	private static String commit(Fragment reg) {
		return toastAfter(() -> reg.getView().findViewById(R.id.btn_register_commit).performClick());
	}

	@Test
	public void registerAfterReadingAgreementThenLogIn() throws Exception {
		LoginActivity login = openLogin(AppHarness.startMain().get());
		top(login).getView().findViewById(R.id.tv_user_register).performClick();
		Fragment reg = top(login);
		assertTrue(reg instanceof RegisterFragment);

		// The agreement link shows ProtocolFragment; its back button must bring back the very same
		// RegisterFragment instance.
		reg.getView().findViewById(R.id.tv_register_agreement).performClick();
		Fragment protocol = top(login);
		assertTrue(protocol instanceof ProtocolFragment);
		TextView text = protocol.getView().findViewById(R.id.tv_protocol);
		// The agreement text arrives asynchronously, so the check polls with waitFor instead of
		// reading the text once.
		AppHarness.waitFor("the agreement", () -> text.getText().toString().contains("用户注册协议"));
		protocol.getView().findViewById(R.id.btn_finish_back).performClick();
		assertSame(reg, top(login));

		// The millisecond clock modulo 90000000, plus 10000000, always gives eight digits from
		// 10000000 to 99999999, so each run gets a new name; the "new" prefix keeps the name from
		// being all digits.
		String name = "new" + (System.currentTimeMillis() % 90000000 + 10000000);
		fillRegister(reg, name, true);
		assertEquals("注册成功", commit(reg));
		Fragment f = top(login);
		// After a successful registration the screen goes back to LoginFragment with the new name
		// already filled in, so logIn only adds the password.
		assertTrue(f instanceof LoginFragment);
		assertEquals(name, ((EditText) f.getView().findViewById(R.id.edit_username)).getText().toString());
		logIn(login, name, "secret1");
		assertEquals("新读者", LoginState.userData.getNickname());
	}

	@Test
	public void registerRefusesWithoutAgreementOrWithBadOrTakenName() throws Exception {
		LoginActivity login = openLogin(AppHarness.startMain().get());
		top(login).getView().findViewById(R.id.tv_user_register).performClick();
		Fragment reg = top(login);
		// The refusals are checked in this order: a missing agreement is refused even for a taken
		// name, then an all-digit name, then a taken name.
		fillRegister(reg, "tester01", false);
		assertEquals("接受《用户注册协议》，才能注册", commit(reg));
		fillRegister(reg, "12345678", true);
		assertEquals("用户名不能为纯数字的", commit(reg));
		fillRegister(reg, "tester01", true);
		assertEquals("该用户名已被注册", commit(reg));
		// None of the three refusals leaves the register screen.
		assertSame(reg, top(login));
	}

	@Test
	public void retrievePasswordScreenOpensAndGoesBack() throws Exception {
		LoginActivity login = openLogin(AppHarness.startMain().get());
		Fragment f = top(login);
		// The forget link shows RetryPassFragment.
		f.getView().findViewById(R.id.text_forget).performClick();
		Fragment retry = top(login);
		assertTrue(retry instanceof RetryPassFragment);
		// btn_back_passward keeps the retrieve screen shown, while btn_finish_back returns to the
		// very same LoginFragment.
		retry.getView().findViewById(R.id.btn_back_passward).performClick();
		assertSame(retry, top(login));
		retry.getView().findViewById(R.id.btn_finish_back).performClick();
		assertSame(f, top(login));
	}

	/** The login screen left while its request runs: the late answer changes nothing. */
	@Test
	public void answerAfterLeavingLoginIsDropped() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		main.findViewById(R.id.linear_login).performClick();
		ActivityController<LoginActivity> login = AppHarness.followController(main, LoginActivity.class);
		Fragment f = top(login.get());
		type(f, R.id.edit_username, "tester01");
		type(f, R.id.edit_password, "654321");
		// The screen is left and destroyed while the login request is still running, so its answer
		// arrives late.
		f.getView().findViewById(R.id.btn_login).performClick();
		f.getView().findViewById(R.id.btn_finish_back).performClick();
		login.pause().stop().destroy();
		// Waiting until no UserLoginThread is left and its message has been handled ensures the
		// late answer was processed before checking that nobody got logged in.
		AppHarness.waitForEnd(UserLoginThread.class);
		assertFalse(LoginState.isLogin);
	}

	/** A login screen made again (e.g. turned) shows its one form, which still takes the registered name. */
	@Test
	public void recreatedLoginShowsOneForm() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		main.findViewById(R.id.linear_login).performClick();
		// recreate runs the destroy-and-create cycle of a configuration change on the screen that
		// was just opened.
		LoginActivity login = AppHarness.followController(main, LoginActivity.class).recreate().get();
		AppHarness.idle();
		// A single child in the container shows that the restored fragment was not stacked with a
		// second new one.
		assertEquals(1, ((ViewGroup) login.findViewById(R.id.frgment_login)).getChildCount());
		Fragment f = top(login);
		f.getView().findViewById(R.id.tv_user_register).performClick();
		String name = "new" + (System.currentTimeMillis() % 90000000 + 10000000);
		fillRegister(top(login), name, true);
		assertEquals("注册成功", commit(top(login)));
		// After registering, the shown fragment is the same LoginFragment found before the click,
		// and it holds the new name.
		assertSame(f, top(login));
		assertEquals(name, ((EditText) f.getView().findViewById(R.id.edit_username)).getText().toString());
	}
}
