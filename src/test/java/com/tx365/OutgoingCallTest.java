/*
 * Covers outgoing calls placed from the phone and the call-state service. dialOut sends the
 * new-outgoing-call ordered broadcast and returns the final result data. The tests check that a
 * prefixed number is rewritten and that any other number is cancelled and placed again through
 * Calling. They also check that the phone hanging up, a ringing call-back and the hang-up button
 * each drive the speaker, volume and service as expected.
 */
package com.tx365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.tx365.ui.Calling;
import com.tx365.utils.PhoneCallStateService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OutgoingCallTest extends AppRun {

	/** The system's ordered broadcast before it dials: the result data is the number that goes out. */
	private String dialOut(String number) {
		// Starts as a marker, so a null result can be told apart from the final receiver never
		// running.
		String[] result = { "unset" };
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		// Ordered broadcasts are delivered on the main looper, so idling runs the app's receiver
		// and then the final receiver above.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void prefixedNumberGoesOutWithoutThePrefix() {
		// The expected number is the input with its first six digits removed, and no calling
		// screen is started.
		assertEquals("138000365", dialOut("000365138000365"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void otherNumberIsCancelledAndPlacedThroughCalling() {
		signIn();
		shadowOf(app).clearNextStartedActivities();
		// A null result data cancels the dial. The app then starts its own CALL intent, which
		// carries the signed-in number.
		assertNull(dialOut("10086"));
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals(NUMBER, call.getStringExtra("TelNo"));
		// Resolving through the package manager checks that the manifest sends this CALL action to
		// Calling.
		ResolveInfo target = app.getPackageManager().resolveActivity(call, 0);
		assertEquals(Calling.class.getName(), target.activityInfo.name);

		Robolectric.buildActivity(Calling.class, call).setup();
		assertEquals(PhoneCallStateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, loggedCalls());
		await(() -> received("/send.php?UserID=" + NUMBER + "&called=10086"));

		dialOut("+8610086");
		Robolectric.buildActivity(Calling.class, shadowOf(app).getNextStartedActivity()).setup();
		// The + reaches send.php percent-encoded as %2B in the query.
		await(() -> received("/send.php?UserID=" + NUMBER + "&called=%2B8610086"));
	}

	@Test
	public void callEndedByThePhoneRestoresTheSpeakerAndStops() {
		Calling calling = Robolectric.buildActivity(Calling.class, new Intent(app, Calling.class)
				.putExtra("TelNo", NUMBER).putExtra("CalledNumber", "10086")).setup().get();
		Robolectric.buildService(PhoneCallStateService.class).create();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook first gives the listener a call to end. The later return to idle is what
		// the test treats as the phone hanging up.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		try {
			shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		} catch (NoSuchMethodError e) {
			// SDK 35's ITelephony has no endCall: the hidden call fails, as it can on a phone.
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		assertEquals(PhoneCallStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(calling.isFinishing());
	}

	@Test
	public void callBackIsAnsweredOnTheSpeakerAndHangUpRestores() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		Calling calling = Robolectric.buildActivity(Calling.class, new Intent(app, Calling.class)
				.putExtra("TelNo", NUMBER).putExtra("CalledNumber", "10086")).setup().get();
		Robolectric.buildService(PhoneCallStateService.class).create();
		// Creating the service alone turns the speaker on and puts the audio in call mode.
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// A ringing call-back is answered by broadcasting a headset plug and a headset-hook media
		// button press.
		assertTrue(sent.stream().anyMatch(i -> Intent.ACTION_HEADSET_PLUG.equals(i.getAction())));
		assertTrue(sent.stream().anyMatch(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())
				&& ((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK));

		calling.findViewById(R.id.hungUp).performClick();
		assertFalse(audio.isSpeakerphoneOn());
		// Hanging up brings the voice-call volume back to its value from before the service
		// started.
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(PhoneCallStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(calling.isFinishing());
	}
}
