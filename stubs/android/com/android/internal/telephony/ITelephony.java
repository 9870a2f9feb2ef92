/*
 * Compile stand-in for the platform's hidden com.android.internal.telephony.ITelephony: SDK 35 has
 * dropped these three members, which SpeakMananger calls on the object that
 * TelephonyManager.getITelephony returns. On a device, and under Robolectric, the platform's own
 * class is loaded instead of this one.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {

	void silenceRinger() throws RemoteException;

	boolean answerRingingCall() throws RemoteException;

	boolean endCall() throws RemoteException;
}
