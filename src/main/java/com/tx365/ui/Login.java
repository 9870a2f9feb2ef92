/*
 * Runs the login screen: it fills in the saved number, then on a login click it saves the number
 * and flags to preferences, opens a progress dialog and checks the account on a background thread.
 * The worker stores its answer in bLoginRet and posts runnableUi through CommonHelper.handler, so
 * the result is handled on the main thread. There the dialog is dismissed, and the code either
 * shows an error keyed by GetHtmlResult.msg or opens TabActivity. onCreate must create the
 * handler, number_edit and voucher before any click. serverVersion is shared with
 * doNewVersionUpdate.
 */
package com.tx365.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tx365.R;
import com.tx365.utils.CommonHelper;
import com.tx365.utils.GetHtmlResult;
import com.tx365.utils.PreferencesWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Login extends Activity {
	
	/**
	 * Starts as an empty string. If it stays empty and R.string.version_no is not, runnableUi
	 * finds them different and sends NeedUpdate.
	 */
	public static String serverVersion="";
	private LinearLayout line;
	private Button login_bt,exit_bt,register_bt;
	private TextView status;
	private EditText number_edit,voucher;
	private PreferencesWrapper prefs;
	private boolean bLogin =false;
	/**
	 * Set by the worker thread and read in runnableUi; each click resets it to false first.
	 */
	private boolean bLoginRet;
	private String userId;
	private String voucherStr;
	/******************************************
	* 处理线程返回值
	* 
	********************************************/
	Runnable runnableUi=new Runnable(){
		// Runs on the main thread after the worker posts it, and dismisses the shared progress
		// dialog in both branches.
		public void run() {
			if(bLoginRet==false)
			{
				CommonHelper.progressDialog.dismiss();
				//登陆失败时弹出窗口
				String[] ac = new  String[]{"登录失败","登录成功","账号错误","登录失败","登录成功","充值卡错误"};
				// GetHtmlResult.msg is used as an index into ac, a number from 0 to 5; for example
				// "2" shows 账号错误 and appends the raw code. A reply that is no number (an empty
				// one when the server cannot be reached) shows 登录失败.
				int acIndex=0;
				try {
					acIndex=Integer.parseInt(GetHtmlResult.msg);
				} catch (NumberFormatException e) {
				}
				// For example, a msg of "5" shows "充值卡错误,错误码：5".
				new AlertDialog.Builder(Login.this).setTitle("提示：").setMessage(ac[acIndex]+",错误码："+GetHtmlResult.msg).setPositiveButton("确定",null).show();
			}
			else
			{
				CommonHelper.progressDialog.dismiss();
				// Login is not finished here, so pressing back from TabActivity returns to this
				// screen.
				final Intent intent = new Intent(Login.this, TabActivity.class);
				intent.putExtra("UserId", userId);
				// The extra is only added when the versions differ, ignoring case; matching
				// versions add no NeedUpdate extra at all.
				if(!serverVersion.equalsIgnoreCase(getResources().getString( R.string.version_no)))
				{
					intent.putExtra("NeedUpdate", "true");
				}
				Login.this.startActivity(intent);				
			}
		}
	};
	
	/******************************************
	* 通过GetHtmlResult查询账号是否可登陆
	* @param UserId
	* @param voucher
	* @return BOOL
	********************************************/
	private boolean isValidUserId(String UserId,String voucher) throws IOException
	{
		// Called only from the worker thread; an IOException goes up to that thread's catch, which
		// leaves bLoginRet false.
		GetHtmlResult getHtmlResult=new GetHtmlResult();
		String AgentId=getAgentId();
		return getHtmlResult.QueryLogin(UserId, voucher, AgentId);
	}

	/******************************************
	* 页面初始化
	* 填入已保存的号码，已自动登陆且号码有效时隐藏充值卡输入框
	********************************************/
	private void initView()
	{

		String login="";
		// Without extras, login stays "" and neither the hiding rule below nor the hint change
		// applies.
		if(getIntent().getExtras()!=null)
		{
			login = getIntent().getExtras().getString("login");
		}
		// voucher is only looked up here, so initView must run before LoginClickListener reads it.
		voucher = (EditText) findViewById(R.id.voucher);

		String nr=prefs.getPreferenceStringValue("pre_my_number");
		boolean auto_login=prefs.getPreferenceBooleanValue("auto_login");
		number_edit.setText(nr);
		// The voucher box is hidden only when auto_login is set, the saved number is exactly 11
		// characters and login is not "1".
		if(auto_login==true && nr.length()==11 && !"1".equals(login))
				voucher.setVisibility(View.GONE);
		if("1".equals(login))
		{
			voucher.setHint("请输入充值卡密码");
		}

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.login_method,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		String tariff =prefs.getPreferenceStringValue("tariffIndex");
		// A saved value that fails to parse leaves the static tariffIndex unchanged.
		if(tariff!=null)
		{
			try
			{
				tariffIndex=Integer.parseInt(tariff);
			}
			catch(Exception ex)
			{
				
			}
		}
	}
	
	private void loginOn()
	{
		// Runs before the server answers, so a failed login still leaves auto_login true, the
		// number saved and the tariff reset to 0.
		prefs.setPreferenceBooleanValue("auto_login", true);
		String number=number_edit.getText().toString();
		prefs.setPreferenceStringValue("pre_my_number", number);
		prefs.setPreferenceStringValue("tariffIndex",  "0");
		tariffIndex=0;
	}
	/**
	 * Static and shared: initView loads it from preferences, and loginOn resets it.
	 */
	public static int tariffIndex=0;
	
	/******************************************
	* 读取raw资源agent的内容
	* 
	* @return String AgentId（代理编号）
	********************************************/
	private String getAgentId() {
		  Resources r = this.getResources();
		  // Lines are joined without separators, so "A" and "B" give "AB". If the resource is
		  // missing or a read fails, whatever was read so far is returned, possibly "".
		  StringBuffer sb = new StringBuffer("");
		   
		  try {
		   InputStream inputStream = r.openRawResource(R.raw.agent);
		   BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		    
		   String line = "";
		   while ((line = reader.readLine()) != null) {
		    sb.append(line);
		   }
		   reader.close();
		  } catch (Resources.NotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		 return sb.toString();
		 }
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		
		prefs = new PreferencesWrapper(this);
	 	number_edit=(EditText) findViewById(R.id.edit_bind_number);
		
	 	// A Handler made here is bound to the main thread's Looper, so the worker's post runs
	 	// runnableUi on the UI thread.
	 	CommonHelper.handler=new Handler();
		login_bt = (Button) findViewById(R.id.login_btn);
		
		login_bt.setOnClickListener(new LoginClickListener());	
		
		Button exit_bt = (Button) findViewById(R.id.exit_btn);
		exit_bt.setOnClickListener(new ExitButtonClickListener());
		// Runs last because it needs prefs and number_edit set above.
		initView();
	}
	
	/******************************************
	* 退出客户端
	********************************************/
	class ExitButtonClickListener implements View.OnClickListener{

		public void onClick(View v) {
			Login.this.finish();
			
		}
		
	}
	
	/******************************************
	* 点击登陆按钮触发方法
	* 
	********************************************/
	class LoginClickListener implements View.OnClickListener{

		public void onClick(View view) {
			
			bLoginRet=false;

			EditText editText=(EditText) findViewById(R.id.edit_bind_number);

			userId=editText.getText().toString();

			voucherStr = voucher.getText().toString();
			// An empty voucher field is sent as the fixed string "888888".
			if(voucherStr.equals(""))
				voucherStr="888888";
			
			// Only the number is checked; an empty one shows a message and sends no request.
			if(userId.equals("")){
				
	             TextView loingbar_text=(TextView) findViewById(R.id.loingbar_text);
	             loingbar_text.setText("账号或验证码不能为空！");
	             
				
			}
			
			else{
	             loginOn();
				// Kept in CommonHelper's static field so runnableUi can dismiss it later.
				CommonHelper.progressDialog=CommonHelper.OpenProgressDialog(Login.this,"正在登陆，请稍等...", "登陆");
				
				new Thread(){
					public void run(){
						
						try {
							bLoginRet =isValidUserId(userId,voucherStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Posted even after an exception, so the progress dialog is always
						// dismissed.
						CommonHelper.handler.post(runnableUi);
						
					}
				}.start();
				CommonHelper.progressDialog.show();
			}
			
		}
		
	}
	
	
	/**
	 * Static so it can be called with any Context; it compares the resource version with
	 * serverVersion.
	 */
	static void doNewVersionUpdate(Context context){
		String verName = context.getResources().getString( R.string.version_no);

		UpdateManager updateManager = new UpdateManager( context,verName,serverVersion,context.getResources().getString( R.string.downloadAddress),context.getResources().getString( R.string.apkName));

		updateManager.showNoticeDialog();	

	}
}
