/*
 * Runs the main dialer screen: keypad buttons append characters to a shared text field, the delete
 * button trims it, and the dial button starts the call. Dialing opens the customer info screen,
 * starts PhoneCallStateService and logs the call through DataBaseProvider. It then sends the
 * request on a worker thread that stores the result in fiRetState and posts runnableUi back to the
 * main thread. runnableUi stops the call for any negative state and shows a dialog for -1 or -2. A
 * telNo extra longer than six characters dials automatically on creation.
 */
package com.tx365.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tx365.R;
import com.tx365.db.CallLogs;
import com.tx365.db.DataBaseProvider;
import com.tx365.utils.CommonHelper;
import com.tx365.utils.GetHtmlResult;
import com.tx365.utils.PhoneCallStateService;

/**
 * 首页拨号主页面
 * 
 */
public class DialHome extends Activity {
	// 显示当前选择电话号码
	private static EditText editText = null;

	/** User Log id */
	private String userId;
    private static final String DATABASE_NAME = "Tx365.db";
    /** 数据库使用的版本号 */
    private static final int DATABASE_VERSION = 2;
	private static final String CONTACT_TABLE_NAME = "CallLogs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialer);
		// getExtras() must be non-null, so the launching intent has to carry extras such as
		// UserId.
		userId = getIntent().getExtras().getString("UserId");

		// 通话按钮
		ImageButton dialButton = (ImageButton) findViewById(R.id.dialButton);
		dialButton.setOnClickListener(new DialOnClickListener());

		// 显示当前呼叫的电话号码的文本框
		 editText = (EditText) findViewById(R.id.digitsText);
		// Setting TYPE_NULL only around the native touch handler lets the user place the cursor
		// without the soft keyboard appearing, since the keypad buttons supply the input.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType = editText.getInputType(); // backup the input
														// type
				editText.setInputType(InputType.TYPE_NULL); // disable soft
															// input
				editText.onTouchEvent(event); // call native handler
				editText.setInputType(inType); // restore input type
				return true; // consume touch even
			}
		});

		// 删除按钮
		ImageButton delButton = (ImageButton) findViewById(R.id.deleteButton);
		delButton.setOnClickListener( new delClickListener());

		ImageButton button1 = (ImageButton) findViewById(R.id.button1);
		button1.setOnClickListener(new buttonClickListener());
		ImageButton button2 = (ImageButton) findViewById(R.id.button2);
		button2.setOnClickListener(new buttonClickListener());
		ImageButton button3 = (ImageButton) findViewById(R.id.button3);
		button3.setOnClickListener(new buttonClickListener());
		ImageButton button4 = (ImageButton) findViewById(R.id.button4);
		button4.setOnClickListener(new buttonClickListener());
		ImageButton button5 = (ImageButton) findViewById(R.id.button5);
		button5.setOnClickListener(new buttonClickListener());
		ImageButton button6 = (ImageButton) findViewById(R.id.button6);
		button6.setOnClickListener(new buttonClickListener());
		ImageButton button7 = (ImageButton) findViewById(R.id.button7);
		button7.setOnClickListener(new buttonClickListener());
		ImageButton button8 = (ImageButton) findViewById(R.id.button8);
		button8.setOnClickListener(new buttonClickListener());
		ImageButton button9 = (ImageButton) findViewById(R.id.button9);
		button9.setOnClickListener(new buttonClickListener());
		ImageButton button0 = (ImageButton) findViewById(R.id.button0);
		button0.setOnClickListener(new buttonClickListener());

		// 为主handler赋值
		CommonHelper.handler = new Handler();
		
		// 设置信息状态（默认拨号失败）
		fiRetState = -2;

		String telNo = getIntent().getExtras().getString("telNo");
		// The number must be longer than six characters: "1234567" dials at once, while "123456"
		// is not even placed in the field.
		if(telNo!=null&& telNo.length()>6){
			DialHome.setDialNumber(telNo);
			// Passing null works because onClick never reads its View argument.
			new DialOnClickListener().onClick(null);
		}

	}

	/**
	 * 设置拨打的号码
	 * 
	 * @param strNumber
	 *            设置值
	 */
	public static void setDialNumber(String strNumber) {
		// Writes to the static field set by the latest onCreate, so calling this before any
		// DialHome has been created throws a NullPointerException.
		editText.setText(strNumber);
	}

	private int fiRetState;// 拨号状态(-1 余额不足或查询失败, 0 成功, -2 拨号失败)

	/**
	 * 执行逻辑
	 */
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			if (fiRetState == -1) {
				new AlertDialog.Builder(DialHome.this).setTitle(
						"提示").setMessage(
						"余额不足或者查询失败！").setNeutralButton(
						"关闭",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
			else if (fiRetState == -2) {
				new AlertDialog.Builder(DialHome.this).setTitle(
						"提示").setMessage("拨号失败，请重试！")
						.setNeutralButton("关闭",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
			// Any negative state stops the call, including values that get no dialog above.
			if (fiRetState < 0) { 
				CommonHelper.StopCall();
				
			}
		}
	};

	/**
	 * 调用外线
	 * @return 调用结果
	 */
	private int PostDialNumber(String number) {  
		System.out.println("发送被叫，拨号");
		GetHtmlResult htmlResult = new GetHtmlResult();
		String strResultValue = htmlResult.CallPhone(userId, number);
		// Only the exact reply "1" maps to 0; every other reply maps to -2.
		if (!strResultValue.equals("1")) {
			return -2;
		}
		return 0;
	}

	/**
	 * 拨号监听
	 */
	class DialOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			// An empty field shows a prompt and returns, so no log row or request is made.
			if (editText.getText().toString().equals("")) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"请输入要呼叫的号码！", Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			CommonHelper.StartCustomerInfoActivity(DialHome.this,userId,editText.getText().toString());
			startService(new Intent(DialHome.this, PhoneCallStateService.class));
			   System.out.println("s1");
			   ContentValues initialValues = new ContentValues();
			   initialValues.put(CallLogs.CallLogColumns.CALLERTEL, userId);
		       initialValues.put(CallLogs.CallLogColumns.CALLEDTEL, editText.getText().toString());
		       DataBaseProvider db=new DataBaseProvider(DialHome.this);
		       db.insertItems(initialValues) ;
		       // The number is read once into a final local, so the worker thread dials what was
		       // shown at click time even if the field changes meanwhile.
		       final String number = editText.getText().toString();
			new Thread() {

				@Override
				public void run() {
					// Assigned on the worker thread and read by runnableUi on the main thread
					// after the post.
					fiRetState = PostDialNumber(number);
					CommonHelper.handler.post(runnableUi);
				}
			}.start();
		}
	}

	/**
	 * 删除监听
	 *
	 */
	class delClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Trims before removing the last character: "12 " becomes "12" and then "1"; an empty
			// or all-space field is left unchanged.
			String str = editText.getText().toString().trim();
			if (str.length() > 0) {
				str = str.substring(0, str.length() - 1);

				editText.setText(str);
			}

		}
	}

	/**
	 * 按钮点击监听
	 *
	 */
	class buttonClickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			// Each keypad button needs a content description, which picks the key: "five" becomes
			// "5", "star" "*", "pound" "#"; a description matching none of the words is appended
			// as it stands.
			String vString = v.getContentDescription().toString();
			if (vString.equals("one")) {
				vString = "1";
			}
			if (vString.equals("two")) {
				vString = "2";
			}
			if (vString.equals("three")) {
				vString = "3";
			}
			if (vString.equals("four")) {
				vString = "4";
			}
			if (vString.equals("five")) {
				vString = "5";
			}
			if (vString.equals("six")) {
				vString = "6";
			}
			if (vString.equals("seven")) {
				vString = "7";
			}
			if (vString.equals("eight")) {
				vString = "8";
			}
			if (vString.equals("nine")) {
				vString = "9";
			}
			if (vString.equals("zero")) {
				vString = "0";
			}
			if (vString.equals("star")) {
				vString = "*";
			}
			if (vString.equals("pound")) {
				vString = "#";
			}
			String str = editText.getText().toString();
			// Characters always go to the end of the text, not at the cursor position.
			str = str + vString;

			editText.setText(str);
			return;
		}
	}
}
