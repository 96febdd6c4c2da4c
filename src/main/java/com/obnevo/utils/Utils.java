/*
 * Helpers for the app's screens: caching the screen size, loading a network image into a view,
 * building a right-hand navigation drawer from a JSON menu, checking a version reply against the
 * installed app, and validating an email field. getDimensions fills scrWidth and scrHeight, which
 * setActionBar later reads to size the drawer, so getDimensions has to run first. addDrawerItems
 * keeps the parsed menu in static fields that its click listener reads when an item is tapped, and
 * opens CategoryListingActivity with that entry's fields. updateAPk, addDrawerItems and
 * setActionBar are instance methods, while the drawer state they touch is static and shared by
 * every Utils object.
 */
package com.obnevo.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.obnevo.fdc_gastro.CategoryListingActivity;
import co.obnevo.fdc_gastro.CustomActionBarActivity;
import co.obnevo.fdc_gastro.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	public static final String SERVER_URL = "https://www.vendor.example/device_register_fdcgastro.php";
	public static final String REQUEST_SERVER_URL = "https://www.vendor.example/mobileapi_profile.php";
	public static final String RESPONSE_SERVER_URL = "https://www.vendor.example/mobileapi.php";
	public static final String UPDATE_URL = "https://www.vendor.example/assets/check_version.php?type=android&field_application=Fdcgastro";
	/**
	 * Written only by getDimensions. They stay 0 until it runs, and always hold portrait-oriented
	 * sizes in pixels.
	 */
	public static double scrHeight;
	public static double scrWidth;
	public static String PREF_KEY = "uromedicapreference";
	public static String PREF_ISPUSH_ENABLED = "push_enabled";
	public static String FIELD_APPLICATION = "field_application";
	public static String FIELD_APPLICATION_VALUE = "Fdcgastro";
	/**
	 * Replaced on every addDrawerItems call, so only the most recent drawer's adapter is kept.
	 */
	private static NavDrawerListAdapter adapter;
	/**
	 * The drawer click listener reads this field at click time, not at setup time. If
	 * addDrawerItems runs again, listeners attached earlier resolve positions against the newest
	 * array.
	 */
	public static JSONArray jsonarray1;
	public static String delete="";
	/**
	 * Instance state filled by updateAPk from the first object of the version reply.
	 */
	String ver;
	String force;
	String maj;
	public static final String MyPREFERENCES = "MyPrefs";
	public static final String TERMCONDITION_URL="https://www.vendor.example/assets/disclaimer_fdcgastro.html";
	/**
	 * Saves the shorter display side as width and the longer as height. For example, a landscape
	 * 1920x1080 display and a portrait 1080x1920 display both give scrWidth 1080 and scrHeight
	 * 1920.
	 */
	public static void getDimensions(Context activity) {

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();

		if (dm.widthPixels < dm.heightPixels) {
			scrWidth = dm.widthPixels;
			scrHeight = dm.heightPixels;
		} else {
			scrWidth = dm.heightPixels;
			scrHeight = dm.widthPixels;
		}

	}

	/**
	 * Fetches and decodes the image on a worker thread and shows it in view on the UI thread. On
	 * an IOException the view is left as it is.
	 */
	public static void showImageFromUrl(final Activity activity, final String imageUrl,
			final ImageView view) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Decoding from the stream can return a null bitmap if the data is not an
					// image. The view then gets null rather than being left unchanged.
					InputStream in = new URL(imageUrl).openConnection().getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Views may only be changed on the UI thread, so the decoded bitmap is posted
					// back to it.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Adds a fixed-text title row as a list header. Headers added this way come before the
	 * adapter's items in the list's positions.
	 */
	public static void addListHeader(Activity activity, ListView mDrawerList) {
		LinearLayout headerLayout = new LinearLayout(activity);
		headerLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout headerRowLayout = new LinearLayout(activity);
		headerRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerRowLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView headerTv = new TextView(activity);
		headerTv.setText("The DuraShape");
		headerTv.setTextColor(Color.parseColor("#000000"));
		headerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		headerTv.setPadding(20, 5, 0, 5);
		headerRowLayout.addView(headerTv);
		headerLayout.addView(headerRowLayout);
		mDrawerList.addHeaderView(headerLayout);

	}

	@SuppressLint("RtlHardcoded")
	public static void addListHeaderSetting(Activity activity,
			ListView mDrawerList) {
		LinearLayout headerLayout = new LinearLayout(activity);
		headerLayout.setOrientation(LinearLayout.VERTICAL);

		headerLayout.setBackgroundColor(Color.parseColor("#808080"));

		LinearLayout headerRowLayout = new LinearLayout(activity);
		headerRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerRowLayout.setGravity(Gravity.CENTER_VERTICAL);

		// Both children get width 0 with weights 0.6 and 0.1 and no weightSum, so the space is
		// split by their ratio. The text takes 6/7 of the row and the image 1/7.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);

		lp.gravity = Gravity.LEFT;
		lp1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

		headerRowLayout.setPadding(20, 5, 5, 5);

		TextView headerTv = new TextView(activity);
		headerTv.setText("Setting");
		headerTv.setTextColor(Color.parseColor("#000000"));
		headerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

		ImageView img = new ImageView(activity);

		headerRowLayout.addView(headerTv, lp);
		headerRowLayout.addView(img, lp1);
		headerLayout.addView(headerRowLayout);
		mDrawerList.addHeaderView(headerLayout);

		headerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

	}

	/**
	 * Parses the JSON text into the static menu array and shows it through NavDrawerListAdapter.
	 * If the text is not a JSON array, or either view is missing, the exception is printed and the
	 * drawer is left without an adapter or listener.
	 */
	@SuppressLint("RtlHardcoded")
	public void addDrawerItems(final Activity activity, String jsonarraylist) {
		try {

			final DrawerLayout mDrawerLayout = (DrawerLayout) activity
					.findViewById(R.id.drawer_layout);
			ListView mDrawerList = (ListView) activity
					.findViewById(R.id.left_drawer);

			jsonarray1 = new JSONArray(jsonarraylist);

			adapter = new NavDrawerListAdapter(activity, jsonarray1);
			mDrawerList.setAdapter(adapter);
			mDrawerList
					.setOnItemClickListener(new ListView.OnItemClickListener() {

						@Override
						public void onItemClick(final AdapterView<?> parent,
								View view, final int position, long id) {
							try {
								// The tapped position indexes straight into jsonarray1. If an
								// object lacks category, subcategory or menuname, getString
								// throws, the catch below prints it, and no activity is started.
								JSONObject jsonobject = jsonarray1 .getJSONObject(position);
								// The drawer is closed from the right edge, matching the gravity
								// that setActionBar gives the drawer list.
								mDrawerLayout.closeDrawer(Gravity.RIGHT);
								Log.e("utils","category="+jsonobject.getString("category"));

								Intent intent_setting = new Intent(activity,
										CategoryListingActivity.class);
								intent_setting.putExtra("subcategory",
										jsonobject.getString("subcategory"));
								intent_setting.putExtra("category", jsonobject.getString("category"));
								intent_setting.putExtra("menuname",
										jsonobject.getString("menuname"));
								activity.startActivity(intent_setting);

							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateAPk(String updateversion, final Activity activity) {

		JSONObject jsonobject;

		try {

			// Only the first object of the reply is read, and it must contain both "ver" and
			// "force" strings or a JSONException ends the check silently.
			JSONArray jsonarray = new JSONArray(updateversion);
			jsonobject = jsonarray.getJSONObject(0);
			ver = jsonobject.getString("ver");
			force = jsonobject.getString("force");

			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
					0);

			// Dotted versions are compared part by part, so 1.10 is newer than 1.9
			String[] version = ver.split("\\.");
			String[] versionName = info.versionName.split("\\.");

			Log.e("versionName", "" + ver);
			Log.e("packageVersionName", "" + info.versionName);

			int newer = 0;
			// Missing trailing parts count as 0, and the loop stops at the first unequal part. For
			// example, "1.10" against "1.9" ties at 1, then 10 beats 9, so newer is 1. "2.0"
			// against "2" ties on every part and stays 0.
			for (int k = 0; newer == 0 && k < Math.max(version.length, versionName.length); k++) {
				newer = Integer.compare(k < version.length ? Integer.parseInt(version[k]) : 0,
						k < versionName.length ? Integer.parseInt(versionName[k]) : 0);
			}

			// The dialog appears only when the reply's version is strictly greater. Equal or older
			// versions show nothing.
			if (newer > 0) {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity,
						AlertDialog.THEME_HOLO_LIGHT)
						.setMessage(
								"A new version of the app is available. Please download the latest version to avail new features.")
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										// OK opens the app's own Play Store page by package name
										// and then finishes the calling activity.
										Intent i = new Intent(
												Intent.ACTION_VIEW);
										i.setData(Uri
												.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
										activity.startActivity(i);
										activity.finish();

									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								activity.finish();
							}
						});

				AlertDialog alertDialog = builder.create();

				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean validateEmailID(String email, EditText edittext) {
		email = email.trim();
		// The spaces in this list are checked as characters too, so any address containing a
		// space, hyphen, plus or quote is rejected before the @ checks.
		String specialChar = "! # $ % & ' * + - () \";: /\\[] = ? ^  ` { | } ~";
		int i, j;

		for (j = 0; j < specialChar.length(); j++) {
			if (email.indexOf(specialChar.charAt(j)) >= 0) {
				edittext.setError(Html
						.fromHtml("<font color='black'>Enter a valid Email Id"));
				return false;
			}
		}

		StringBuffer stringBuffer = new StringBuffer(email);
		String reverse = stringBuffer.reverse().toString();

		// Addresses without an "@" are rejected here. For one with an "@", the reversed copy lets
		// the check measure the part after the last dot.
		if (email != null && email.length() != 0
				&& email.indexOf("@") != -1) {
			int emailLength = email.length();
			int atPosition = email.indexOf("@");
			// Characters after the domain's last dot, i.e. the length of the top-level domain
			int atDot = reverse.substring(0, emailLength - atPosition - 1).indexOf(".");

			String before = email.substring(0, atPosition);
			String after = email.substring(atPosition + 1, emailLength);

			if (before.length() == 0 || after.length() == 0) {
				edittext.setError(Html
						.fromHtml("<font color='black'>Enter a valid Email Id"));
				return false;
			} else {

				// Rejects two dots in a row anywhere in the address.
				for (i = 0; email.length() - 1 > i; i++) {
					char a = email.charAt(i);
					char b = email.charAt(i + 1);

					if ((a == '.') && (b == '.')) {
						edittext.setError(Html
								.fromHtml("<font color='black'>Enter a valid Email Id"));
						return false;
					}
				}

				// Rejects a dot next to the "@" or at the start, a second "@", and a missing or
				// one-letter top-level domain.
				if (email.charAt(atPosition - 1) == '.'
						|| email.charAt(0) == '.'
						|| email.charAt(atPosition + 1) == '.'
						|| after.indexOf("@") != -1 || atDot < 2) {
					edittext.setError("Enter a valid Email Id");

					return false;
				} else {
					return true;
				}

			}
		} else {
			edittext.setError(Html
					.fromHtml("<font color='black'>Enter a valid Email Id"));
			return false;
		}
	};

	/**
	 * Docks the drawer list on the right at five sevenths of the cached width and swaps the title
	 * bar for the action_bar layout. The img_menu view is looked up only after that custom view is
	 * attached, so it can be found there.
	 */
	@SuppressLint({ "InflateParams", "RtlHardcoded" })
	public void setActionBar(final CustomActionBarActivity activity) {
		try {
			/* Setting the action bar */
			ListView mDrawerList = (ListView) activity
					.findViewById(R.id.left_drawer);
			// With scrWidth 1080 this gives 771 pixels. If getDimensions never ran, scrWidth is 0
			// and the drawer gets width 0.
			DrawerLayout.LayoutParams drawerListLp = new DrawerLayout.LayoutParams((int) (scrWidth * 5 / 7),
					DrawerLayout.LayoutParams.MATCH_PARENT);
			drawerListLp.gravity = Gravity.RIGHT;
			mDrawerList.setLayoutParams(drawerListLp);
			activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

			View cView = activity.getLayoutInflater().inflate(
					R.layout.action_bar, null);

			activity.getSupportActionBar().setCustomView(cView, layoutParams);

			activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
			activity.getSupportActionBar().setDisplayUseLogoEnabled(false);
			activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
			final DrawerLayout mDrawerLayout = (DrawerLayout) activity
					.findViewById(R.id.drawer_layout);

			ImageView linear_menu = (ImageView) activity
					.findViewById(R.id.img_menu);

			linear_menu.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("RtlHardcoded")
				@Override
				public void onClick(View view) {

					// The icon toggles the right-edge drawer and shows a short toast naming the
					// new state.
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);

						Toast.makeText(activity.getApplicationContext(),
								"close", Toast.LENGTH_LONG).show();
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
						Toast.makeText(activity.getApplicationContext(),

						"open", Toast.LENGTH_LONG).show();
					}

				}
			});

		} catch (Exception e) {
			// Any failure, such as a missing view or action bar, is only printed, leaving the bar
			// partly configured.
			e.printStackTrace();
		}

	}

}
