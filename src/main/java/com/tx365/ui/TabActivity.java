package com.tx365.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tx365.R;

/**
 * 登录后的主界面：每个功能页一个按钮，拨号页作为默认页先打开。
 */
public class TabActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_tab);
		// DialHome.setDialNumber, called from the recent calls, needs a dial pad that exists.
		open(DialHome.class.getName());
		if ("true".equals(getIntent().getStringExtra("NeedUpdate"))) {
			Login.doNewVersionUpdate(this);
		}
	}

	/**
	 * home_tab 中各按钮的 onClick：tag 为要打开的界面类名，每个界面只保留一个实例。
	 */
	public void openScreen(View v) {
		open((String) v.getTag());
	}

	private void open(String screen) {
		Intent intent = new Intent().setClassName(this, screen).putExtras(getIntent());
		startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}
}
