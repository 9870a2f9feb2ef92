package com.tx365.utils;

import android.content.Context;
import android.media.AudioManager;

public class PhoneAudioManager {

	private Context context;
	private AudioManager audioManager;
	private int currVolume = 0;
	
	public PhoneAudioManager(Object audioService, Context context) {
		audioManager = (AudioManager) audioService;
		this.context = context;
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
	}


	public void OpenSpeaker() {
		audioManager.setSpeakerphoneOn(true);  
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),0);  
      
	}


	public void CloseSpeaker() {
		audioManager.setSpeakerphoneOn(false);  
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
	}


}
