/*
 * Shows R.layout.project, with no behavior beyond inflating it.
 */
package com.tx365.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tx365.R;

public class Project extends Activity {
	 @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project);
	 }
}
