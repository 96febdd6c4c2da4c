package co.obnevo.fdc_gastro;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Tracks whether the activity is alive: isAilve is true from onCreate
 * until onDestroy, false otherwise.
 */

public class CustomActionBarActivity extends ActionBarActivity {
	
	public  boolean isAilve = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and cleared before super.onDestroy, so it reads true
		// throughout creation.
		isAilve = true;
		super.onCreate(savedInstanceState);
		
		}
	 @Override
	 protected void onDestroy() {
	  isAilve = false;
	  super.onDestroy();
	 }

}
