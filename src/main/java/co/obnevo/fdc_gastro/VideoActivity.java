/*
 * Builds a VideoView in code as the whole content view and starts it at once; VideoView holds the
 * start request until the stream is prepared, so playback begins when loading ends.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the surgery video named by the extra "videoUrl", with media controls.
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
		video.start();
	}
}
