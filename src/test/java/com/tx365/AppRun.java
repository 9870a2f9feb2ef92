/*
 * Every test here extends this base class. Before each test it starts a fresh ApiServer on a free
 * loopback port, points GetHtmlResult.baseUrl at it and registers the contacts provider, and it
 * stops the server afterwards. Helpers drive the app the way a user would and build each following
 * screen from the intent the app actually started, so tests must take started intents in order.
 * Results from worker threads are reached through await, which pumps the main looper.
 */
package com.tx365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tx365.db.DataBaseProvider;
import com.tx365.stubs.ApiServer;
import com.tx365.stubs.ContactsProvider;
import com.tx365.ui.Login;
import com.tx365.ui.TabActivity;
import com.tx365.utils.CommonHelper;
import com.tx365.utils.GetHtmlResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the runs share: the stand-ins, the app's start, and the next screen as the system would build it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	protected static final String NUMBER = "13800138000";
	protected Application app;
	protected ApiServer server;

	@Before
	public void startHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The version passed is the app's own, so sign-in replies name no newer version unless a
		// test calls setVersion.
		server = new ApiServer(0, app.getString(R.string.version_no));
		GetHtmlResult.baseUrl = server.baseUrl();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	protected Login startApp() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Login.class, launch).setup().get();
	}

	protected void clickLogin(Login login, String number, String card) {
		((EditText) login.findViewById(R.id.edit_bind_number)).setText(number);
		((EditText) login.findViewById(R.id.voucher)).setText(card);
		login.findViewById(R.id.login_btn).performClick();
		// Returns once CommonHelper.progressDialog is no longer showing, which the tests take as
		// the end of the sign-in request.
		await(() -> !CommonHelper.progressDialog.isShowing());
	}

	/** Signs in with a recharge card of 30 paid days and returns the main screen, which has started the dial pad. */
	protected TabActivity signIn() {
		// ApiServer removes a card on its first use, so each signIn registers the card again on
		// its own server.
		server.registerCard("20261216", 30);
		clickLogin(startApp(), NUMBER, "20261216");
		return next(TabActivity.class);
	}

	protected <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails at once if the app started a different screen from the one the caller expected,
		// instead of building the wrong activity.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens a screen from the main screen's button for it. */
	protected <T extends Activity> T open(TabActivity main, Class<T> screen) {
		// Clearing first drops earlier intents, such as the dial pad started after sign-in, so
		// next sees only the one this click starts.
		shadowOf(app).clearNextStartedActivities();
		main.findViewById(android.R.id.content).findViewWithTag(screen.getName()).performClick();
		return next(screen);
	}

	/** The texts that a screen shows. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Runs what worker threads post to the main thread until done holds. */
	protected void await(BooleanSupplier done) {
		// The limit is ten seconds. Each pass sleeps 20 ms for the worker thread, then idles the
		// main looper so that posted callbacks run before done is checked again.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The rows in the CallLogs table. */
	protected int loggedCalls() {
		try (Cursor c = new DataBaseProvider(app).showItems()) {
			return c.getCount();
		}
	}

	protected boolean received(String request) {
		return server.requests().contains(request);
	}
}
