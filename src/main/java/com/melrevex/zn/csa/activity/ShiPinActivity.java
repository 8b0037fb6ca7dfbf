/*
 * Plays a video full screen in landscape from the URI string passed as the intent's video extra,
 * with standard media controls, and closes itself when playback completes. onCreate calls
 * loadView, initView and process in that order, so the view is laid out and sized before playback
 * starts.
 */
package com.melrevex.zn.csa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.tool.CustomVideoView;

public class ShiPinActivity extends Activity {

    private CustomVideoView videoView;
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView();
        initView();
        process();
        setAllClick();
    }

    protected void setAllClick() {
    }


    protected void process() {
        // The extra is parsed as a URI without changes, so it may name a network or local source.
        String video = getIntent().getStringExtra("video");
        Log.i("TAG", "video = " + video);
        Uri uri = Uri.parse(video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.setVideoURI(uri);
        videoView.start();

    }

    protected void initView() {
        videoView = (CustomVideoView) findViewById(R.id.videoView);
        // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // 获取屏幕高
        @SuppressWarnings("deprecation")
        int height_01 = display.getHeight();
        // 获取屏幕宽
        @SuppressWarnings("deprecation")
        int width_01 = display.getWidth();
        // Stretches the view to the display's reported width and height; the cast requires
        // videoView to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView
                .getLayoutParams();
        layoutParams.height = height_01;
        layoutParams.width = width_01;
        videoView.setLayoutParams(layoutParams);
    }

    protected void loadView() {
        setContentView(R.layout.activity_shipin);
    }


    /**
     * Finishing on completion returns the user to the previous screen with no close button needed.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            finish();
        }
    }

}
