/*
 * Shows one question and its answer, both passed in through the launching intent, under a rotating
 * advertisement banner, and lets the reader enlarge or shrink the text. onCreate looks up the
 * views, starts the banner with the string stored in SharedPrefMedi, fills the two text areas and
 * wires the two font buttons. Both buttons change the shared textSize field and then call
 * setTextSize, which applies it to all four text views and resizes the banner strip.
 */
package co.obnevo.fdc_gastro;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnevo.utils.SharedPrefMedi;

public class DetailsScreenQuestions extends Activity{

	Activity mActivity;
	ProgressBar bar;
	TextView header,queryTitle,answerTitle,queryData,answerData;
	SharedPrefMedi _shPrefMedi;
	String str_banner;
	LinearLayout linear_banner;
	LinearLayout img_fontbig, img_fontsmall, layoutQuestions;
	/**
	 * textSize is the current size in dip shared by both font buttons; it starts at 20 and stays
	 * between 12 and 31.
	 */
	int textSize=20,detail=1;
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.detail_screen_questions);
		mActivity =this;

		img_fontbig = (LinearLayout) findViewById(R.id.img_fontbig);
		img_fontsmall = (LinearLayout) findViewById(R.id.img_fontsmall);
		header = (TextView) findViewById(R.id.txt_header);
		header.setText("Queries");

		
			_shPrefMedi = SharedPrefMedi.getInstance();
			str_banner = _shPrefMedi.getBanner(mActivity);
			bar=(ProgressBar) findViewById(R.id.progressBar111);
			queryTitle = (TextView)findViewById(R.id.query);
			answerTitle = (TextView)findViewById(R.id.answer);
			queryData = (TextView)findViewById(R.id.text_query);
			answerData = (TextView)findViewById(R.id.text_answer);
			layoutQuestions = (LinearLayout) findViewById(R.id.layout_questions);
			Dotvikbanner bannerObject = (Dotvikbanner)findViewById(R.id.image);
			bannerObject.displayBanner(str_banner);
		 
		 

				String question=getIntent().getStringExtra("question");
				String answer=getIntent().getStringExtra("answer");
					
					queryTitle=(TextView)findViewById(R.id.query);
					answerTitle=(TextView)findViewById(R.id.answer);
					queryData=(TextView)findViewById(R.id.text_query);
					queryData.setText(question);
					answerData=(TextView)findViewById(R.id.text_answer);
							// An empty answer means the question has not been answered yet, so a
							// waiting message is shown in its place.
							if(answer.equals("")){
								answerData.setText("We will reply to your query shortly.");
							}else
							{
								answerData.setText(answer);
							}
				
					
		
					img_fontbig.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							try {
								
								// Growth is one step per tap and stops once the size passes 30:
								// from 30 one tap gives 31, after which taps do nothing.
								if (textSize <= 30) {
									textSize++;
									setTextSize(textSize);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
								
						}
					});

					img_fontsmall.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							try {
								
								// Shrinking goes two steps per tap down to 12: 20 gives 18, 16,
								// 14, then 12. An odd size such as 13 is below 14 and is set
								// straight to 12.
								if (textSize >= 14) {
									textSize -= 2;
									setTextSize(textSize);
								}
								else{
									textSize =12;
									setTextSize(textSize);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						});
	}
	/**
	 * Besides sizing the titles and texts, each call sets the banner strip to the full screen
	 * width and a height of 200/960 of that width, so a screen 1080 pixels wide gives a strip 225
	 * high.
	 */
	private void setTextSize(int textSize) {
			queryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
			answerTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
			answerData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			queryData.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			
			 linear_banner = (LinearLayout)findViewById(R.id.linear_banner);
				Display display = getWindowManager().getDefaultDisplay();    
				int width = display.getWidth(); 
				display.getHeight();
				int height1=(200*width)/960;
				
					
		      	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 
						height1);
				linear_banner.setLayoutParams(params);
	}
}
