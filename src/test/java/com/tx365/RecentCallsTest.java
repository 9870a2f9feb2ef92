/*
 * Checks the recent-calls list built from the call log. It covers contact names shown in place of
 * numbers, the newest call first, redialling from a row into the dial pad, and deleting a row
 * after a confirmation. dialled signs in, keeps the dial pad in a field and places each call from
 * it, then opens the list from the main screen.
 */
package com.tx365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tx365.db.DataBaseProvider;
import com.tx365.ui.DialHome;
import com.tx365.ui.RecentCallActivity;
import com.tx365.ui.TabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RecentCallsTest extends AppRun {
	private DialHome pad;

	/** Signs in, dials each number from the pad a second apart, and opens the recent calls. */
	private RecentCallActivity dialled(String... numbers) throws InterruptedException {
		TabActivity main = signIn();
		pad = next(DialHome.class);
		for (String number : numbers) {
			// Call times are kept to the second, so waiting more than a second gives each call a
			// distinct time for the newest-first order.
			Thread.sleep(1100);
			// Puts the number into the pad's field directly instead of typing its digits.
			DialHome.setDialNumber(number);
			pad.findViewById(R.id.dialButton).performClick();
		}
		return open(main, RecentCallActivity.class);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsNamesNewestFirstAndDialsFromARow() throws Exception {
		ContentValues contact = new ContentValues();
		contact.put(Phone.DISPLAY_NAME, "李四");
		contact.put(Phone.NUMBER, "139-0000-0000");
		app.getContentResolver().insert(Phone.CONTENT_URI, contact);
		RecentCallActivity recent = dialled("13900000000", "10086");

		ListAdapter list = recent.getListView().getAdapter();
		assertEquals(2, list.getCount());
		View first = list.getView(0, null, recent.getListView());
		View second = list.getView(1, null, recent.getListView());
		// With no matching contact, the number itself is shown as the name.
		assertEquals("10086", text(first, R.id.contact_name));
		assertEquals("李四", text(second, R.id.contact_name));
		assertEquals("13900000000", text(second, R.id.contact_number));
		// The zero-padded, fixed-width time format makes string order match time order.
		assertTrue(text(first, R.id.call_time).compareTo(text(second, R.id.call_time)) > 0);

		// Clicking a row and pressing its dial button both copy that number back into the same
		// dial pad.
		recent.getListView().performItemClick(second, 1, 1);
		assertEquals("13900000000", ((EditText) pad.findViewById(R.id.digitsText)).getText().toString());
		first.findViewById(R.id.dial).performClick();
		assertEquals("10086", ((EditText) pad.findViewById(R.id.digitsText)).getText().toString());
	}

	@Test
	public void deleteAsksThenRemovesTheRow() throws Exception {
		RecentCallActivity recent = dialled("10086");
		View row = recent.getListView().getAdapter().getView(0, null, recent.getListView());

		row.findViewById(R.id.delCall).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除吗？", shadowOf(ask).getTitle().toString());
		// The negative button cancels, so the row stays. Idling lets any refresh run before the
		// count is read.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, recent.getListView().getAdapter().getCount());

		row.findViewById(R.id.delCall).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, recent.getListView().getAdapter().getCount());
		// Confirming removes the row from the CallLogs table as well as from the list.
		assertEquals(0, loggedCalls());
	}

	@Test
	public void callTimeIsZeroPadded() {
		assertTrue(DataBaseProvider.getFormateCreatedDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
