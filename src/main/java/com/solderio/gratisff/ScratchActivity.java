package com.solderio.gratisff;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * Scratch card: the card hides a prize of 0 to 20 coins until it is scratched; 0 loses.
 */
public class ScratchActivity extends AppCompatActivity {

    private TextView prizeTv, coverTv;
    private GameRound gameRound;
    private int prize;
    private boolean scratched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gameRound = new GameRound(this, "SCRATCH", "Scratch Card", null);

        // nextInt(21) returns 0 to 20 inclusive, each equally likely. The prize is drawn once,
        // when the activity is created.
        prize = new Random().nextInt(21);
        prizeTv = findViewById(R.id.scratchPrize);
        coverTv = findViewById(R.id.scratchCover);
        prizeTv.setText(prize + " COINS");

        coverTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first press counts. The flag is set before play, so any later touch
                // does nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !scratched) {
                    scratched = true;
                    gameRound.play(new Runnable() {
                        @Override
                        public void run() {
                            coverTv.setVisibility(View.GONE);
                            gameRound.reward(prize);
                        }
                    });
                }
                // Returning true consumes every touch on the cover, so nothing beneath it receives
                // one.
                return true;
            }
        });
    }
}
