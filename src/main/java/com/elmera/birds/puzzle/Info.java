package com.elmera.birds.puzzle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how the game is played.
 */
public class Info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws if onCreate does not call through to super.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
