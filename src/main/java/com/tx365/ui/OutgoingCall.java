/*
 * Intercepts every outgoing call broadcast. A number carrying the prefix has the prefix stripped
 * and the call goes on. Any other number starts a CALL activity with the saved own number and the
 * dialed number, and the original call is cancelled.
 */
package com.tx365.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tx365.utils.PreferencesWrapper;

public class OutgoingCall extends BroadcastReceiver {

	public static String ignoreNext = "";	
    
	@Override
	public void onReceive(Context context, Intent intent) {        
		String action = intent.getAction();
	
		//拦截外拨：带000365前缀的号码去掉前缀后放行，其余号码交由本程序拨打
		if(action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
				
			String oldNumber = getResultData();
			// The result data is null if an earlier receiver already cancelled the call.
			if(oldNumber==null)
				return;
			String prefix="000365";
			String calledNumber;
			if(oldNumber.startsWith(prefix))
			{
				// For example, "000365123" is dialed as "123".
				calledNumber=oldNumber.substring(prefix.length());
				setResultData(calledNumber);
				
			}
			else{	    
				PreferencesWrapper prefs;
				prefs = new PreferencesWrapper(context)  ;    		  	  
				String nr=prefs.getPreferenceStringValue("pre_my_number");
				  
				final Intent intent2 = new Intent("android.intent.action.CALL");    	  
			    // A receiver's Context is not an Activity, so starting an activity from it needs
			    // NEW_TASK.
			    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent2.putExtra("TelNo", nr);
			    intent2.putExtra("CalledNumber", oldNumber);
			    intent2.putExtra("needSendRequest", "true");
			    context.startActivity(intent2);
			  
			    
			    // Null result data cancels the system's own outgoing call.
			    setResultData(null);
			}
		}	
	}
}
