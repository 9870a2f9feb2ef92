/*
 * Drives the dial pad and the calling screen. The tests cover typing and deleting digits, dialling
 * through to the calling screen and the call-state service, a refused call for an account with no
 * paid days, an empty number, a number passed in at launch, and the caller name shown for contacts
 * and special numbers.
 */
package com.tx365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.TextView;

import com.tx365.ui.Calling;
import com.tx365.ui.DialHome;
import com.tx365.ui.TabActivity;
import com.tx365.utils.PhoneCallStateService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DialTest extends AppRun {

	private static void type(DialHome pad, String digits) {
		for (char c : digits.toCharArray())
			pad.findViewById(c == '0' ? R.id.button0 : R.id.button1 + c - '1').performClick();
	}

	private static String number(DialHome pad) {
		return ((EditText) pad.findViewById(R.id.digitsText)).getText().toString();
	}

	@Test
	public void padTypesAndDeletes() {
		signIn();
		DialHome pad = next(DialHome.class);
		type(pad, "1390");
		assertEquals("1390", number(pad));
		pad.findViewById(R.id.deleteButton).performClick();
		assertEquals("139", number(pad));
	}

	@Test
	public void dialOpensCallingAndPlacesTheCall() {
		signIn();
		DialHome pad = next(DialHome.class);
		type(pad, NUMBER);
		pad.findViewById(R.id.dialButton).performClick();
		Calling calling = next(Calling.class);
		assertEquals(NUMBER, calling.getIntent().getStringExtra("TelNo"));
		assertEquals(NUMBER, calling.getIntent().getStringExtra("CalledNumber"));
		assertEquals(PhoneCallStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The call-log row is already present before the server's reply is awaited.
		assertEquals(1, loggedCalls());
		await(() -> placed(pad));
		assertFalse(calling.isFinishing());
	}

	/** DialHome's dial state turns 0 once send.php has answered that the call is placed. */
	private static boolean placed(DialHome pad) {
		try {
			// Reads the private field by reflection, so renaming fiRetState in DialHome breaks
			// this test at run time, not at build time.
			Field state = DialHome.class.getDeclaredField("fiRetState");
			state.setAccessible(true);
			return state.getInt(pad) == 0;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void unpaidCallShowsFailureAndEndsTheCall() {
		// An empty card signs in with no paid days, so send.php answers 0 for this call.
		clickLogin(startApp(), NUMBER, "");
		// The main screen and the dial pad it starts must both be taken from the started-activity
		// queue, in that order.
		next(TabActivity.class);
		DialHome pad = next(DialHome.class);
		type(pad, "10086");
		pad.findViewById(R.id.dialButton).performClick();
		Calling calling = next(Calling.class);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("拨号失败，请重试！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(calling.isFinishing());
		// A failed call both finishes the calling screen and stops the call-state service.
		assertEquals(PhoneCallStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void emptyNumberOnlyToasts() {
		signIn();
		next(DialHome.class).findViewById(R.id.dialButton).performClick();
		assertEquals("请输入要呼叫的号码！", ShadowToast.getTextOfLatestToast());
		// When the number field is empty, no calling screen is started and nothing is logged.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, loggedCalls());
	}

	@Test
	public void telNoLongerThanSixDigitsIsDialledAtOnce() {
		Intent intent = new Intent(app, DialHome.class).putExtra("UserId", NUMBER);
		// Six digits passed at launch start nothing. Copying the intent keeps this extra off the
		// intent reused below, where seven digits start the calling screen at once.
		Robolectric.buildActivity(DialHome.class, new Intent(intent).putExtra("telNo", "123456")).setup();
		assertNull(shadowOf(app).getNextStartedActivity());
		Robolectric.buildActivity(DialHome.class, intent.putExtra("telNo", "1234567")).setup();
		assertEquals("1234567", next(Calling.class).getIntent().getStringExtra("CalledNumber"));
	}

	@Test
	public void callingShowsContactAndHangsUp() {
		ContentValues contact = new ContentValues();
		contact.put(Phone.DISPLAY_NAME, "张三");
		// The test expects this dashed entry to match the plain number dialled below.
		contact.put(Phone.NUMBER, "138-0013-8000");
		app.getContentResolver().insert(Phone.CONTENT_URI, contact);
		signIn();
		DialHome pad = next(DialHome.class);
		type(pad, NUMBER);
		pad.findViewById(R.id.dialButton).performClick();
		Calling calling = next(Calling.class);
		assertEquals("正在呼叫  张三", ((TextView) calling.findViewById(R.id.calledName)).getText().toString());
		calling.findViewById(R.id.hungUp).performClick();
		assertTrue(calling.isFinishing());

		assertEquals("正在呼叫  10086", callName("10086"));
		// A number with * between digits shows the conference text, while a leading * is shown as
		// part of the number.
		assertEquals("正在电话会议中……", callName("1*2*3"));
		assertEquals("正在呼叫  *123", callName("*123"));
	}

	private String callName(String called) {
		Intent intent = new Intent(app, Calling.class).putExtra("TelNo", NUMBER).putExtra("CalledNumber", called);
		Calling calling = Robolectric.buildActivity(Calling.class, intent).setup().get();
		assertFalse(calling.isFinishing());
		return ((TextView) calling.findViewById(R.id.calledName)).getText().toString();
	}
}
