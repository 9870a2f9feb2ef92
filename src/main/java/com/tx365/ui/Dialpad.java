/*
 * A LinearLayout that inflates the dialpad layout into itself; once inflation finishes, the zero
 * button gets a listener that toasts the current text of the digits field.
 */
package com.tx365.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tx365.R;

import java.util.Map;

/**
 * 拨号板界面
 */

@SuppressWarnings("rawtypes")
public class Dialpad extends	LinearLayout {
	private EditText edtTextNumber;
    private static final Map digitsButtons = null;
	public Dialpad(Context context, AttributeSet attrs) {
		super(context, attrs);
	
	  // attachToRoot is true, so the layout's views become children of this Dialpad and
	  // findViewById on it can find them.
	  LayoutInflater.from(context).inflate(R.layout.dialpad, this, true);
      
	}

	@Override
    protected void onFinishInflate() {
	  super.onFinishInflate();
      ImageButton button0=(ImageButton) findViewById(R.id.button0);
      button0.setOnClickListener(new buttonClickListener());
	}
	
	 class buttonClickListener implements android.view.View.OnClickListener {
			public void onClick(View v) {
				  // Looks up digitsText inside this Dialpad on each click; the layout must contain
				  // that id, or getText throws.
				  EditText	edtTextNumber = (EditText) findViewById(R.id.digitsText);
				  Toast.makeText(getContext(),edtTextNumber.getText().toString() , Toast.LENGTH_SHORT).show();
				  return;
		   }
      }
}
