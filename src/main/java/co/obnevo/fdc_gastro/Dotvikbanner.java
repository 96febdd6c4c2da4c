/*
 * Custom LinearLayout that cycles through advertisement images listed in a JSON array string.
 * displayBanner parses the array, derives the image size from the screen, and starts a
 * CountDownTimer whose ticks download the next image into a single tagged ImageView. The timer
 * restarts itself when it finishes and is cancelled in onDetachedFromWindow.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

public class Dotvikbanner extends LinearLayout{
	
	/**
	 * Index of the next array entry to show; it is shared across ticks and wraps to 0 after the
	 * last entry.
	 */
	int currentIndex = 0;
	JSONArray imageJsonObjectArray=null;
	double scrHeight, scrWidth;
	CustomActionBarActivity activity;
	ImageView img_banner =null;
	CountDownTimer timer;
	
	public Dotvikbanner(Context context) {
		super(context);
	}
	public Dotvikbanner(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }

	public Dotvikbanner(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        
	    }
	
	
	public void displayBanner(String banner) {
		
	
		try {
			
			Log.e("DotvikBanner","enter");
			imageJsonObjectArray = new JSONArray(banner);
			DisplayMetrics met = getContext().getResources().getDisplayMetrics();
			
			// The smaller side is always taken as the width, so the sizes come out the same in
			// portrait and landscape.
			if (met.widthPixels < met.heightPixels) {
				scrWidth = met.widthPixels;
				scrHeight = met.heightPixels;
			}
			else 
			{
				scrWidth = met.heightPixels;
				scrHeight = met.widthPixels;
			}
			
			double layoutHt = scrHeight / 7;
			double layoutWidth =  scrWidth - 10;
			
			final double imgHt = layoutHt;
			// Example: a 1080 by 1920 screen gives an image height of 1920/7, about 274, and a
			// width of (1070 - 5) / 2 = 532.5.
			final double imageWid = (layoutWidth - 5) / 2;
			
			// Timer is used to rotate the advertisement banners at 10 seconds interval, until the
			// banner leaves its window
				timer = new CountDownTimer(1000000, 10000) {
					
					@Override
					public void onTick(long arg0) {
						
						// The image view is looked up by tag so the same one is reused on every
						// tick instead of a new child being added each time.
						img_banner = (ImageView) findViewWithTag("BANNER_IMAGE");
						if(img_banner == null) {
							img_banner = new ImageView(getContext());
							img_banner.setTag("BANNER_IMAGE");
							addView(img_banner);
						}
										
						if(currentIndex < imageJsonObjectArray.length()) {
										
							try {
								
								String imageUrlString = imageJsonObjectArray.getJSONObject(currentIndex).getString("banner_image");
								
								ImageDownloader imgDownloader = new ImageDownloader();
								imgDownloader.downloadImage(imageUrlString, "BANNER_IMAGE", 
										new Handler() {
									
									@Override
									public void handleMessage(Message msg) {
										
										Bitmap bmp = (Bitmap) msg.obj;
										img_banner.setImageBitmap(bmp);
									}

								}, 1, (Activity)getContext(), imageWid, imgHt, false);
								
								
							} catch (JSONException e) {
							}
							
						currentIndex++;
										
						} else {
							// The tick that wraps only resets the index, so the last image stays
							// up for one extra interval before the first one comes back.
							currentIndex = 0;
						}
						
					}
					
					@Override
					public void onFinish() {
						// Restarting on finish keeps the rotation going past the timer's total
						// length.
						start();
					}
				};
										
				timer.start();
					
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null)
			timer.cancel();
	}

}
