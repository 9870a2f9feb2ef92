/*
 * On creation, this started service replaces the shared CommonHelper.sm and CommonHelper.mam with
 * objects built on the telephony and audio services, registers the listener and turns the speaker
 * on.
 */
package com.tx365.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 通话状态服务：呼叫期间监听来电并自动接听回拨，同时打开扬声器。
 * CommonHelper.StopCall 注销监听、关闭扬声器并停止本服务。
 */
public class PhoneCallStateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CommonHelper.sm = new SpeakMananger(getSystemService(Context.TELEPHONY_SERVICE), this);
		CommonHelper.sm.RegisterListener();
		CommonHelper.mam = new PhoneAudioManager(getSystemService(Context.AUDIO_SERVICE), this);
		CommonHelper.mam.OpenSpeaker();
	}
}
