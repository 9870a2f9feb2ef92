/*
 * Shows the in-call screen for a number passed in the launching intent. When the intent asks for
 * it, the activity first logs the call through DataBaseProvider, starts PhoneCallStateService and
 * sends the dial request on a background thread. It then reads the phone's contacts into two
 * parallel lists, looks up the called number to show a name, and wires the hang-up button to
 * CommonHelper.StopCall.
 */
package com.tx365.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tx365.R;
import com.tx365.db.CallLogs;
import com.tx365.db.DataBaseProvider;
import com.tx365.utils.CommonHelper;
import com.tx365.utils.GetHtmlResult;
import com.tx365.utils.PhoneCallStateService;

import java.util.ArrayList;

/**
 * 呼叫中界面。
 */
public class Calling extends Activity  {
	
	/**
	 * Kept in step with mContactsNumber: the name at index i belongs to the number at index i.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();

	private ArrayList<String> mCallsNumber = new ArrayList<String>();
	private ArrayList<String> mCallsName = new ArrayList<String>();

	/**
	 * Only the first two columns are read, at the indexes defined below.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
        Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };

    /**联系人显示名称**/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /**电话号码**/
    private static final int PHONES_NUMBER_INDEX = 1;
    
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calling);

		Button hungUpButton = (Button) findViewById(R.id.hungUp);
		hungUpButton.setBackgroundColor(Color.GRAY);
		hungUpButton.setOnClickListener(new buttonClickListener());
		// Stores this activity in the static CommonHelper.CustomerActivity field, replacing any
		// earlier one.
		CommonHelper.CustomerActivity=this;

		Intent it = getIntent();
		String telNO = it.getStringExtra("TelNo");
		String calledNumber = it.getStringExtra("CalledNumber");
		TextView textViewNumber=   (TextView) this.findViewById(R.id.calledNumber);

		textViewNumber.setText("");
		String needSendRequest = it.getStringExtra("needSendRequest");
		// Any non-empty value triggers the request; a missing or empty extra only shows the
		// screen.
		if (needSendRequest != null && !("".equals(needSendRequest))) {
			sendCallRequest(telNO, calledNumber);
		}
		/************ 以下实现从手机通讯录获取联系人信息,并设置到显示窗体中 */
		getPhoneContacts();
		String callName=calledNumber;
		// Exact text match against the dash-free contact numbers; with duplicates the first
		// contact wins, and with no match the raw number is shown.
		int iIndex =mContactsNumber.indexOf(calledNumber);
		System.out.println("calling"+iIndex+telNO);
		if(iIndex>=0)
		{
			callName= mContactsName.get(iIndex);
	
		}
		TextView  textCallName=   (TextView) this.findViewById(R.id.calledName);
		// A star after the first character marks a conference: "123*456" gives index 3 and shows
		// the conference text, while "*123" gives 0 and shows the normal calling text.
		if(callName.indexOf("*")>0)
		 {
			textCallName.setText("正在电话会议中……");
		     
		}
		else
		{
			textCallName.setText("正在呼叫  "+callName);	
		}
	}
	   
private void sendCallRequest(String myTelNo, String telNo) {  
		   startService(new Intent(this, PhoneCallStateService.class));
		   System.out.println("s1");
		   ContentValues initialValues = new ContentValues();
		   initialValues.put(CallLogs.CallLogColumns.CALLERTEL, myTelNo);
	       initialValues.put(CallLogs.CallLogColumns.CALLEDTEL, telNo);
	       DataBaseProvider db=new DataBaseProvider(this);
	       db.insertItems(initialValues) ;
		// CallPhone runs on its own thread so it does not block the UI thread.
		new Thread() {
			@Override
			public void run() {
					PostDialNumber(myTelNo,telNo);
			}
		}.start();
	}
private int PostDialNumber(String myNo,String targetNo) {
		GetHtmlResult htmlResult = new GetHtmlResult();
		String strResultValue = htmlResult.CallPhone(myNo, targetNo);
		// Only the exact reply "1" counts as success (0); any other reply gives -2.
		if (!strResultValue.equals("1")) {
			return -2;
		}
		return 0;
	}

class buttonClickListener implements View.OnClickListener{
 		public void onClick(View v) {
			CommonHelper.StopCall();
			return;
		}
	}
	
	@SuppressLint("NewApi")
	private void getPhoneContacts() {
		ContentResolver resolver = this.getContentResolver();

		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				//当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				
				//得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				
				mContactsName.add(contactName);
				// Dashes are stripped, so "138-0000-1111" is stored as "13800001111" and can match
				// a number passed without dashes.
				phoneNumber=phoneNumber.replaceAll("-","");
				System.out.println("calling"+contactName+" "+phoneNumber);
				mContactsNumber.add(phoneNumber);
			}
			phoneCursor.close();
		}
	} 

}
