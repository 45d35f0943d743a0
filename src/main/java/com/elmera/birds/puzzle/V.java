/*
 * Victory screen whose two buttons finish it with the result code NEXT or BACK, while the empty
 * onBackPressed keeps the back key from closing it.
 */
package com.elmera.birds.puzzle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class V extends Activity {
	static final int BACK = 100;
	static final int NEXT = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.victory);
	}
	
	public void ClickNext(View v) {
		setResult(NEXT);
		finish();
	}
	
	public void ClickBack(View v) {
		setResult(BACK);
		finish();
	}
	
	@Override
	public void onBackPressed() {
	}
}
