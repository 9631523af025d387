package com.solderio.gratisff.Jackpot;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solderio.gratisff.GameRound;
import com.solderio.gratisff.R;

import java.util.Random;

/**
 * Slot game: three reels; three matching symbols win 20 coins, two win 10, none loses.
 */
public class JackpotActivity extends AppCompatActivity {

    /**
     * Each reel draws uniformly from these four symbols, so a spin has 64 equally likely outcomes.
     */
    private static final String[] SYMBOLS = {"7", "BAR", "BELL", "CHERRY"};

    private TextView reel1, reel2, reel3;
    private GameRound gameRound;
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gameRound = new GameRound(this, "JACKPOT", "Slot Game", null);
        random = new Random();

        reel1 = findViewById(R.id.reel1);
        reel2 = findViewById(R.id.reel2);
        reel3 = findViewById(R.id.reel3);
        RelativeLayout playButton = findViewById(R.id.jackpotButton);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameRound.play(new Runnable() {
                    @Override
                    public void run() {
                        String first = SYMBOLS[random.nextInt(SYMBOLS.length)];
                        String second = SYMBOLS[random.nextInt(SYMBOLS.length)];
                        String third = SYMBOLS[random.nextInt(SYMBOLS.length)];
                        reel1.setText(first);
                        reel2.setText(second);
                        reel3.setText(third);
                        // The reels are updated before the prize is passed on, and a prize of 0 is
                        // passed on too.
                        gameRound.reward(prizeFor(first, second, third));
                    }
                });
            }
        });
    }

    /**
     * Prize for one spin is 20 when all three match, 10 when any two match, otherwise 0. Of the 64
     * outcomes, 4 pay 20, 36 pay 10 and 24 pay 0.
     */
    static int prizeFor(String first, String second, String third) {
        if (first.equals(second) && second.equals(third)) {
            return 20;
        }
        // This is reached only when not all three match, so it means exactly one matching pair:
        // "7", "BAR", "7" pays 10.
        if (first.equals(second) || second.equals(third) || first.equals(third)) {
            return 10;
        }
        return 0;
    }
}
