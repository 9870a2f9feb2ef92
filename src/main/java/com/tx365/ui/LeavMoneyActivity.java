/*
 * Shows the user's number and, on the OK button, queries the account on a worker thread while a
 * progress dialog is up. The thread stores the reply text in fiMoney and posts runnableUi to the
 * main-thread Handler. runnableUi dismisses the dialog and shows the first and third
 * comma-separated fields, or a failure toast.
 */
package com.tx365.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tx365.R;
import com.tx365.utils.CommonHelper;
import com.tx365.utils.GetHtmlResult;

import java.io.IOException;

/**
 * 剩余金额查询页面
 * 
 */
public class LeavMoneyActivity extends Activity {
	/** User Login id */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leavmoney);

		userId = getIntent().getExtras().getString("UserId");
		TextView textValue = (TextView) this.findViewById(R.id.this_number_value);
		textValue.setText(userId);
		Button okButton = (Button) findViewById(R.id.ok_special_recharge_bt);
		okButton.setOnClickListener(new MoneyClickListener());

		CommonHelper.handler = new Handler();
	}

	/**
	 * 延迟加载逻辑
	 */
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			String [] str = null;
			if(fiMoney!=null && !fiMoney.equals("-1")){
				 str = fiMoney.split(",");
			}
			CommonHelper.progressDialog.dismiss();
			// A reply needs at least three comma-separated fields: "a,b,c" shows a and c, while
			// null, "-1" or "a,b" shows the failure toast.
			if(str==null || str.length<3){
				Toast.makeText(LeavMoneyActivity.this, "查询失败，请重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			TextView jhsj = (TextView) findViewById(R.id.this_jhsj_show);
			TextView dqsj = (TextView) findViewById(R.id.this_dqsj_show);
			jhsj.setText(str[0]);
			dqsj.setText(str[2]);
		}
	};

	private String fiMoney;

	/**
	 * 延迟执行线程
	 */

	class MoneyClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			CommonHelper.progressDialog = CommonHelper.OpenProgressDialog(
					LeavMoneyActivity.this, "正在查询，请稍等...",
					"余额");
			new Thread() {
				@Override
				public void run() {

					GetHtmlResult getHtmlResult = new GetHtmlResult();
					try {
						fiMoney = getHtmlResult.QueryMoney(userId);
					} catch (IOException e) {
						e.printStackTrace();
					}
					CommonHelper.handler.post(runnableUi);
				}
			}.start();
			// Calling show after starting the thread still puts it before the dismiss, because
			// runnableUi runs on the main thread only after this handler returns.
			CommonHelper.progressDialog.show();
			return;
		}
	}

	class CancelClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			return;
		}
	}
}
