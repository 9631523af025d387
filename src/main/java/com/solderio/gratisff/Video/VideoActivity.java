package com.solderio.gratisff.Video;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solderio.gratisff.GameRound;
import com.solderio.gratisff.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Watch video: shows the rewarded video and adds 10 coins once it reports a completed view.
 */
public class VideoActivity extends AppCompatActivity {

    /**
     * One placement id is used for load, for show and for filtering finish events, so all three
     * must match.
     */
    private static final String REWARDED_VIDEO = "rewardedVideo";
    private static final int VIDEO_COINS = 10;

    private GameRound gameRound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The ads listener is handed to GameRound with the round's name rather than registered
        // here.
        gameRound = new GameRound(this, "VIDEO", "Watch Video", new VideoUnity());
        // The video is loaded when the screen opens so it is usually ready by the first tap.
        UnityAds.load(REWARDED_VIDEO);

        RelativeLayout watchButton = findViewById(R.id.watchVideoButton);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameRound.play(new Runnable() {
                    @Override
                    public void run() {
                        // When the video is not ready, a new load is requested and the user is
                        // asked to tap again. Nothing is shown or rewarded on this tap.
                        if (UnityAds.isReady(REWARDED_VIDEO)) {
                            UnityAds.show(VideoActivity.this, REWARDED_VIDEO);
                        } else {
                            UnityAds.load(REWARDED_VIDEO);
                            Toast.makeText(VideoActivity.this, "Video is loading, try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private class VideoUnity implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            // Finish events for any other placement are ignored.
            if (!REWARDED_VIDEO.equals(placementId)) {
                return;
            }
            // Only a completed view pays. A skipped view reloads the placement so the next tap can
            // show a video.
            if (result == UnityAds.FinishState.COMPLETED) {
                gameRound.reward(VIDEO_COINS);
            } else {
                UnityAds.load(REWARDED_VIDEO);
                Toast.makeText(VideoActivity.this, "Watch the whole video to earn coins", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // An error only shows a message and adds no coins.
            Toast.makeText(VideoActivity.this, "Video failed, try again", Toast.LENGTH_SHORT).show();
        }
    }
}
