/*
 * Shows the help layout and nothing else; all content comes from R.layout.help.
 */
package com.tx365.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tx365.R;

/**
 * 帮助界面
 * 
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
	}
}
