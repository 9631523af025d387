package com.solderio.gratisff.Dice;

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
 * Dice game: a roll of n wins (n - 1) * 2 coins, up to 10 for a six; a one loses.
 */
public class RollDiceActivity extends AppCompatActivity {

    private TextView diceFace;
    private GameRound gameRound;
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_dice);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // No Unity listener is passed.
        gameRound = new GameRound(this, "DICE", "Dice Game", null);
        random = new Random();

        diceFace = findViewById(R.id.diceFace);
        RelativeLayout rollButton = findViewById(R.id.rollButton);

        rollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameRound.play(new Runnable() {
                    @Override
                    public void run() {
                        // Uniform from 1 to 6.
                        int roll = random.nextInt(6) + 1;
                        diceFace.setText(String.valueOf(roll));
                        // A 1 gives 0, which shows the lost dialog. A 4 gives 6 and a 6 gives 10.
                        // Only a collected win counts toward the hourly limit.
                        gameRound.reward((roll - 1) * 2);
                    }
                });
            }
        });
    }
}
