/*
 * Covers sign-in against ApiServer and the main screen that follows. The tests check the request
 * sent, and that the user number is carried forward and remembered. They also check that refused
 * cards and an unreachable server show dialogs, that an empty field shows a hint and exit closes,
 * that each main-screen button works, and that the new-version notice opens the download.
 */
package com.tx365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tx365.ui.Login;
import com.tx365.ui.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends AppRun {

	@Test
	public void signInOpensMainScreenAndKeepsTheNumber() {
		Login login = startApp();
		clickLogin(login, NUMBER, "");
		// With the card field empty, the request carries voucher 888888, which ApiServer treats as
		// no card.
		assertTrue(received("/username.php?UserID=" + NUMBER + "&AgentId=0001&tariff=1&voucher=888888"));
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(TabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(NUMBER, main.getStringExtra("UserId"));
		assertNull(main.getStringExtra("NeedUpdate"));

		// A second launch fills in the number from the previous sign-in.
		EditText number = (EditText) startApp().findViewById(R.id.edit_bind_number);
		assertEquals(NUMBER, number.getText().toString());
	}

	@Test
	public void refusedCardShowsReasonAndCode() {
		clickLogin(startApp(), NUMBER, "123456");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An unregistered card makes ApiServer answer 5, which the dialog shows after the error
		// text.
		assertEquals("充值卡错误,错误码：5", shadowOf(dialog).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsLoginFailure() {
		server.stop();
		clickLogin(startApp(), NUMBER, "");
		// With no reply, the dialog shows the login-failure text followed by an empty code.
		assertEquals("登录失败,错误码：", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emptyNumberShowsHintAndExitCloses() {
		Login login = startApp();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("账号或验证码不能为空！", ((TextView) login.findViewById(R.id.loingbar_text)).getText().toString());
		// An empty number is rejected before any request reaches the server.
		assertTrue(server.requests().isEmpty());
		login.findViewById(R.id.exit_btn).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void mainScreenOpensEachScreenWithUserId() {
		TabActivity main = signIn();
		assertEquals(NUMBER, shadowOf(app).getNextStartedActivity().getStringExtra("UserId"));
		String[] screens = { "DialHome", "RecentCallActivity", "LeavMoneyActivity", "HelpActivity", "Project" };
		ViewGroup buttons = (ViewGroup) main.findViewById(android.R.id.content);
		// Assumes the layout's first child holds the five buttons in this order, so reordering
		// them in home_tab breaks the test.
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < screens.length; i++) {
			View button = buttons.getChildAt(i);
			button.performClick();
			Intent screen = shadowOf(app).getNextStartedActivity();
			assertEquals("com.tx365.ui." + screens[i], screen.getComponent().getClassName());
			assertEquals(NUMBER, screen.getStringExtra("UserId"));
		}
	}

	@Test
	public void newVersionNoticeOpensTheDownload() {
		server.setVersion("2.0");
		clickLogin(startApp(), NUMBER, "");
		// peek leaves the intent queued, so next can still build the main screen from it.
		Intent main = shadowOf(app).peekNextStartedActivity();
		assertEquals("true", main.getStringExtra("NeedUpdate"));
		next(TabActivity.class);
		shadowOf(app).clearNextStartedActivities();

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The notice names the server's version, which was set above the app's own.
		assertTrue(shadowOf(notice).getMessage().toString().contains("2.0"));
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app.getString(R.string.downloadAddress) + app.getString(R.string.apkName), view.getDataString());
	}
}
