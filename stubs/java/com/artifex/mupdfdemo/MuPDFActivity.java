/*
 * Stand-in for MuPDF's viewer activity, a PDF renderer that is not served here. It opens the file
 * named by the intent's data and shows its name and size, and that it is a PDF when the file
 * starts with "%PDF". It renders nothing.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File(getIntent().getData().getPath());
		String kind = "not a PDF";
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] head = new byte[4];
			if (in.read(head) == 4 && new String(head, "US-ASCII").equals("%PDF")) {
				kind = "PDF document";
			}
			in.close();
		} catch (IOException e) {
			kind = "cannot be read";
		}
		TextView text = new TextView(this);
		text.setText(file.getName() + "\n" + file.length() + " bytes\n" + kind);
		setContentView(text);
	}
}
