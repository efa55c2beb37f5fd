/*
 * Drives app start: it shows the splash image, asks for consent to the user and privacy agreements
 * on first launch, then starts the SDK, tries an opening ad in mSplashContainer and finally opens
 * MainActivity. Control runs through onCreate, checkShowUserXy, startSdk, isGoNext, loadAd and
 * goToMainActivity in that order. goToMainActivity is also handed to the ad loader as its result
 * callback. loadAdCount is shared by loadAd and goToMainActivity and caps how many ad loads are
 * tried.
 */
package com.fenmera.lifes.gcw.uicomm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenmera.comms.ap.YySdk;
import com.fenmera.comms.ap.inter.InitCallBack;
import com.fenmera.comms.ap.inter.InterKpNext;
import com.fenmera.comms.util.Clickable;
import com.fenmera.comms.util.YySdkLog;
import com.fenmera.lifes.gcw.MApplication;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.acui.MainActivity;

public class SplashActivity extends Activity implements InterKpNext {

    private boolean mForceGoMain;
    private FrameLayout mSplashContainer;
    private boolean mIsExpress = false;
    private boolean splashImgLoadStatus = false;
    private boolean isAdInitStatus = false;
    private FrameLayout acui_ysxy_container;//隐私协议容器
    private int loadAdCount = 0;

    /**
     * Uses the same transparent status bar setup as the agreement page: layout under the bar on
     * API 21 and up, and the translucent flag on 19 and 20.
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
        setContentView(R.layout.ui_comms_splash);
        mSplashContainer = findViewById(R.id.acui_splash_container);
        ImageView compImg = findViewById(R.id.acui_splash_img_kp);
        // Both listener callbacks return false, so Glide still applies the result or its error
        // handling to compImg. The callbacks only record that loading finished.
        Glide.with(this)
                .load(R.drawable.app_bann)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        splashImgLoadStatus = true;
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        splashImgLoadStatus = true;
                        return false;
                    }
                })
                .into(compImg);
        // The consent check starts without waiting for the image.
        initStart();
    }


    private void initStart(){
        checkShowUserXy();
    }

    private void startSdk(){
        MApplication.initSdk();
        // Posting to the main looper runs isGoNext on the UI thread whichever thread delivers
        // initBack, because it goes on to touch views.
        YySdk.instance().start(this, new InitCallBack() {
            @Override
            public void initBack(boolean b) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isAdInitStatus = true;
                        isGoNext(b);
                    }
                });
            }
        });
    }

    public void checkShowUserXy(){
        // While the stored is_show_xy value is empty, the prompt is shown. Accepting stores "1"
        // and saves it, so later launches go straight to startSdk.
        boolean showPrompt = YySdk.instance().gother("is_show_xy").equals("");
        if (showPrompt) {
            try {
                acui_ysxy_container = findViewById(R.id.acui_ysxy_container);
                acui_ysxy_container.setVisibility(View.VISIBLE);
                this.findViewById(R.id.privacy_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is saved before startSdk, so the prompt stays hidden on later
                        // launches even if this start fails.
                        YySdk.instance().set("is_show_xy", "1");
                        YySdk.instance().save(SplashActivity.this);
                        acui_ysxy_container.setVisibility(View.GONE);
                        startSdk();
                    }
                });

                this.findViewById(R.id.privacy_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acui_ysxy_container.setVisibility(View.GONE);
                        // Declining ends the whole process, not just this activity, so nothing
                        // else starts.
                        System.exit(0);
                    }
                });

                TextView tips1 = this.findViewById(R.id.privacy_tips1);
                String accountText1 = getResources().getString(R.string.privacy_tips1);
                // LinkMovementMethod is what lets taps on the clickable span reach its listener.
                tips1.setMovementMethod(LinkMovementMethod.getInstance());
                tips1.setText(getClickUserXy(accountText1));

                TextView tips2 = this.findViewById(R.id.privacy_tips2);
                String accountText2 = getResources().getString(R.string.privacy_tips2);
                tips2.setMovementMethod(LinkMovementMethod.getInstance());
                tips2.setText(getClickPrivacyXy(accountText2));


            }catch (Exception e){
                startSdk();
            }

        }else{
            startSdk();
        }
    }

    private CharSequence getClickPrivacyXy(String accountText) {
        try {
            SpannableString spanStr = new SpannableString(accountText);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SplashActivity.this,PrivacyTipsActivity.class);
                    intent.putExtra("tostr","ysxy");
                    startActivity(intent);
                }
            };

            // The span covers six characters from the marker's start, e.g. index 10 gives 10 to 16
            // with 16 excluded. If the marker is missing, start is -1 and setSpan throws, so the
            // method returns null and the TextView shows no text.
            int start = accountText.indexOf("《隐");
            //需要点击的文字 start起始位置 end结束位置
            int end = start + 6;
            spanStr.setSpan(new Clickable(clickListener), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanStr;
        }catch (Exception e){

        }
        return null;
    }

    private CharSequence getClickUserXy(String accountText) {
        try {
            SpannableString spanStr = new SpannableString(accountText);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SplashActivity.this,PrivacyTipsActivity.class);
                    intent.putExtra("tostr","fwxy");
                    startActivity(intent);
                }
            };
            // Uses the same six-character span as the privacy link, but for the user agreement
            // marker. A missing marker again gives null.
            int start = accountText.indexOf("《用");
            int end = start + 6;
            spanStr.setSpan(new Clickable(clickListener), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanStr;
        }catch (Exception e){

        }
        return null;
    }

    //根据广告加载状态判断是否可以进入下一页面
    private void isGoNext(boolean adInitStatus){
        // A failed SDK start skips ads and opens MainActivity directly with status 9, which is
        // above the retry range.
        if (adInitStatus) {
            loadAd();
        }else{
            //跳转activity。
            goToMainActivity(9);
        }
    }

    //加载广告。
    private void loadAd(){
        try {
            // At most two ad loads happen: a count of 0 or 1 loads, and once two low-status
            // results have raised it to 2, the next call goes straight on with status 9.
            if (loadAdCount<2) {
                mSplashContainer.setVisibility(View.VISIBLE);
                YySdkLog.d("加载Ad");
                // goToMainActivity is the loader's result callback, so the status it reports
                // decides between retrying and leaving.
                YySdk.instance()
                        .getKp()
                        .loadKp(this,mSplashContainer,this::goToMainActivity);
            }else{
                goToMainActivity(9);
            }
        }catch (Exception e){
            // If starting the load throws, the activity waits two seconds and then leaves with
            // status 8, again above the retry range.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    goToMainActivity(8);

                }
            }, 2000);
        }

    }

    @Override
    public void goToMainActivity(int status) {
        try {
            // low status codes retry the ad load
            if (status<=4){
                // Returning here skips finish, so the splash stays open for the retry. For
                // example, results of 3 and then 2 raise the count to 2, and loadAd then calls
                // back with 9.
                loadAdCount++;
                loadAd();
                return;
            }
            // If this component lookup throws, the catch logs it and MainActivity is not started,
            // yet finish below still runs.
            getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        }catch (Exception e){
            YySdkLog.d("跳转异常:"+e.getMessage());
        }

        // Reached for every status above 4, so the splash closes whether or not MainActivity was
        // started.
        finish();
    }


}
