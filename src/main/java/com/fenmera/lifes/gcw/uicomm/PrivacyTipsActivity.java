package com.fenmera.lifes.gcw.uicomm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmera.comms.ap.YySdk;
import com.fenmera.lifes.gcw.MData;
import com.fenmera.lifes.gcw.R;

public class PrivacyTipsActivity extends AppCompatActivity {


	/**
	 * On API 21 and up the layout extends under the status bar and the bar is drawn fully
	 * transparent. On API 19 and 20 only the translucent status flag is used.
	 */
	protected void setStatusBarFullTransparent() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarFullTransparent();
		this.setContentView(R.layout.ui_comms_privacy_tips);
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeThis();
			}
		});
		WebView webView = this.findViewById(R.id.my_ys_webview);
		TextView title = this.findViewById(R.id.privacy_title);
		TextView copyright = this.findViewById(R.id.privacy_copy_right);
		try {
			Intent intent = getIntent();
			String act = intent.getStringExtra("tostr");
			// A missing extra becomes an empty string, so the comparisons below cannot throw. Any
			// value other than the two keys keeps the laid-out title and leaves the WebView empty.
			if (act == null) {
				act = "";
			}
			if (act.equals("fwxy")) {
				title.setText(getResources().getText(R.string.privacy_title1));
				try{
					webView.loadUrl(MData.getYs("grkfz/appdev/GuangchangWuDance/yhxy.html"));
				}catch (Exception e){}
			}else if(act.equals("ysxy")){
				title.setText(getResources().getText(R.string.privacy_title2));
				webView.loadUrl(MData.getYs("grkfz/appdev/GuangchangWuDance/yszc.html"));
			}
			// Joins the company string and two SDK values with underscores. A failure here or
			// above is caught and only printed.
			copyright.setText(getResources().getString(R.string.about_company_value) + "_"+YySdk.instance().gother("umstatus")+"_"+YySdk.instance().gother("sdkyy_qd"));
		}catch (Exception e){
			System.out.println("test>>"+e.getMessage());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button closes the page like back and reports the event as handled.
		if (item.getItemId() == android.R.id.home) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				finishAfterTransition();
			}else{
				finish();
			}
			return  true;
		}
		return super.onOptionsItemSelected(item);
	}


	public void onBack(View v){
		closeThis();
	}

	@Override
	public void onBackPressed() {
		closeThis();
	}

	private void closeThis(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			finishAfterTransition();
		}else{
			finish();
		}
	}

}
