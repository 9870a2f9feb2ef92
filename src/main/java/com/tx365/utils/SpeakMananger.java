package com.tx365.utils;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpeakMananger {
	/**
	 * Speak Mananger 类。 用于外呼时监控来电并自动接听。
	 * 
	 */
	private TelephonyManager teleManager;
	private MyPhoneStateListener myPhoneStateListener;

	private Context context = null;

	public SpeakMananger(Object telephonyService, Context context) {
		teleManager = (TelephonyManager) telephonyService;
		this.context = context;
	}

	public void RegisterListener() {
		myPhoneStateListener = new MyPhoneStateListener();
		teleManager.listen(myPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void unRegisterListener() {
		teleManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	public synchronized void answerRingingCall() {

		try {
			// Simulate a press of the headset button to pick up the call
			
			Intent headSetPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headSetPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headSetPluggedintent.putExtra("state", 1);
			headSetPluggedintent.putExtra("microphone", 1);
			headSetPluggedintent.putExtra("name", "Headset");
			context.sendOrderedBroadcast(headSetPluggedintent, "android.permission.CALL_PRIVILEGED");
			
			
			Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent buttonDownEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_HEADSETHOOK);
			buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, buttonDownEvent);
			context.sendOrderedBroadcast(buttonDown,
					"android.permission.CALL_PRIVILEGED");

			Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent buttonUpEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_HEADSETHOOK);
			buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, buttonUpEvent);
			context.sendOrderedBroadcast(buttonUp,
					"android.permission.CALL_PRIVILEGED");
			
			Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headSetUnPluggedintent.putExtra("state", 0);
			headSetUnPluggedintent.putExtra("microphone", 1);
			headSetUnPluggedintent.putExtra("name", "Headset"); 
			context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void answerPhoneAidl() throws Exception {

		Class c = Class.forName(teleManager.getClass().getName());

		Method m = c.getDeclaredMethod("getITelephony");
		m.setAccessible(true);

		ITelephony telephonyService = (ITelephony) m.invoke(teleManager);
		telephonyService.silenceRinger();
		telephonyService.answerRingingCall();

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void stopCall() throws Exception {
 
		Class c = Class.forName(teleManager.getClass().getName());  
		Method m = c.getDeclaredMethod("getITelephony");  
		m.setAccessible(true);
		ITelephony telephonyService = (ITelephony) m.invoke(teleManager);  
		telephonyService.endCall();
	}

	private void StartCall()  {

		Method getITelephonyMethod = null;
		try { 
			getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true); 
		} catch (SecurityException e) {  
			Toast.makeText(context, "安全异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (NoSuchMethodException e) { 
			Toast.makeText(context, "未找到方法：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		try {  
			ITelephony iTel = (ITelephony) getITelephonyMethod.invoke(teleManager);
			iTel.silenceRinger();
			iTel.answerRingingCall();
		} catch (IllegalArgumentException e) { 
			Toast.makeText(context, "参数异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (IllegalAccessException e) { 
			Toast.makeText(context, "进入权限异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (InvocationTargetException e) {
			Toast.makeText(context, "目标异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		} catch (RemoteException e) {
			Toast.makeText(context, "Remote异常：" + e.getMessage(), Toast.LENGTH_SHORT).show(); 
		}
 
	}

	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 电话挂断
				if (CommonHelper.phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
					CommonHelper.phoneState = state;
					try {
						System.out.println("stopcall");
						stopCall();
				
					} catch (Exception e) { 
						e.printStackTrace();
					} finally {
						CommonHelper.StopCall();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
			case TelephonyManager.CALL_STATE_RINGING:// 电话响起
				try {
					if (CommonHelper.phoneState != TelephonyManager.CALL_STATE_RINGING) { 
						answerRingingCall();
						System.out.println("StartCall");
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
			    	Toast.makeText(context, "自动接听发生异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			CommonHelper.phoneState = state;
		} 
	}

}
