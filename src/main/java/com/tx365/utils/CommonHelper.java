package com.tx365.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.tx365.R;
import com.tx365.ui.Calling;

public class CommonHelper {

	public static int phoneState = TelephonyManager.CALL_STATE_IDLE;// 电话状态
	public static SpeakMananger sm = null;
	public static PhoneAudioManager mam = null;
	public static String outGoingPhoneNumber="";
	public static Activity CustomerActivity=null;
	public static Handler handler=null;
	public static ProgressDialog progressDialog=null;
	

	public static void StartCustomerInfoActivity(Context context, String telNo,
			String calledNumber) {

		Intent intent = new Intent(context, Calling.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("TelNo", telNo);
		intent.putExtra("CalledNumber", calledNumber);
		context.startActivity(intent);

	}

	/**
	 * 结束通话
	 */
	public static void StopCall() {

		if (mam != null) {
			mam.CloseSpeaker();// 关闭
		}
		if (sm != null) {
			sm.unRegisterListener();
		}
		mam = null;
		sm = null;
		Intent stopcall=new Intent(CustomerActivity, PhoneCallStateService.class);
		CustomerActivity.stopService(stopcall);
		CustomerActivity.finish();

	}

	public static ProgressDialog OpenProgressDialog(Context context, String showMsg,
			String dialogCaption) {
		ProgressDialog p= new ProgressDialog(context);
		p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		p.setTitle(dialogCaption);
		p.setIcon(R.drawable.icon);
		p.setMessage(showMsg);
		p.setIndeterminate(false);
		p.setCancelable(true);
		p.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消并关闭对话框
				dialog.cancel();			
			} 
		});
		return p;
	}
}
