/*
 * Checks the account screen opened from the main screen. A query against ApiServer fills in the
 * activation and expiry dates, and a failed query shows a toast and leaves the screen open. The
 * help and project screens are expected to show their own strings.
 */
package com.tx365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tx365.ui.HelpActivity;
import com.tx365.ui.LeavMoneyActivity;
import com.tx365.ui.Project;
import com.tx365.ui.TabActivity;
import com.tx365.utils.CommonHelper;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppRun {

	@Test
	public void accountQueryShowsActivationAndExpiry() {
		LeavMoneyActivity account = open(signIn(), LeavMoneyActivity.class);
		assertEquals(NUMBER, ((TextView) account.findViewById(R.id.this_number_value)).getText().toString());

		account.findViewById(R.id.ok_special_recharge_bt).performClick();
		await(() -> !CommonHelper.progressDialog.isShowing());
		// signIn registered a 30-day card today, so getmoney.php replies with today as activation
		// and today plus 30 as expiry. For example, an activation on the 1st gives an expiry on
		// the 31st.
		assertEquals(LocalDate.now().toString(), ((TextView) account.findViewById(R.id.this_jhsj_show)).getText().toString());
		assertEquals(LocalDate.now().plusDays(30).toString(), ((TextView) account.findViewById(R.id.this_dqsj_show)).getText().toString());
	}

	@Test
	public void failedQueryShowsItAndKeepsTheScreen() {
		LeavMoneyActivity account = open(signIn(), LeavMoneyActivity.class);
		// Stopping the server before the click makes the query's HTTP request fail, which is the
		// path under test.
		server.stop();
		account.findViewById(R.id.ok_special_recharge_bt).performClick();
		await(() -> !CommonHelper.progressDialog.isShowing());
		assertEquals("查询失败，请重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(account.isFinishing());
	}

	@Test
	public void helpAndProjectOpenFromTheMainScreen() {
		TabActivity main = signIn();
		List<String> help = texts(open(main, HelpActivity.class).getWindow().getDecorView());
		assertTrue(help.contains(app.getString(R.string.fun_operating_instructions)));
		List<String> project = texts(open(main, Project.class).getWindow().getDecorView());
		assertTrue(project.containsAll(List.of(app.getString(R.string.app_name), app.getString(R.string.version_no))));
	}
}
