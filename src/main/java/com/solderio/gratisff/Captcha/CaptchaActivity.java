package com.solderio.gratisff.Captcha;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solderio.gratisff.GameRound;
import com.solderio.gratisff.R;

import java.util.Random;

/**
 * Captcha: type the code shown to win 5 coins; a wrong or empty answer gets a new code.
 */
public class CaptchaActivity extends AppCompatActivity {

    /**
     * 32 characters, with no I, O, 0 or 1, so six characters give 32^6, about 1.07 billion codes.
     */
    private static final String CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int CAPTCHA_COINS = 5;

    private TextView codeTv;
    private EditText inputEt;
    private GameRound gameRound;
    private Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // No Unity listener is passed.
        gameRound = new GameRound(this, "CAPTCHA", "Captcha", null);
        random = new Random();

        codeTv = findViewById(R.id.captchaCode);
        inputEt = findViewById(R.id.captchaInput);
        RelativeLayout submitButton = findViewById(R.id.captchaSubmit);
        // The first code is shown before any click, and newCode needs codeTv and inputEt already
        // found.
        newCode();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is checked only after play's time and hourly checks pass. A wrong
                // answer adds no TODAY_WORK record, so it does not use up the hour's plays.
                gameRound.play(new Runnable() {
                    @Override
                    public void run() {
                        // Trimmed, then compared exactly and case-sensitively.
                        String answer = inputEt.getText().toString().trim();
                        if (TextUtils.isEmpty(answer)) {
                            Toast.makeText(CaptchaActivity.this, "Enter the code", Toast.LENGTH_SHORT).show();
                            // newCode also clears the input.
                            newCode();
                        } else if (!answer.equals(codeTv.getText().toString())) {
                            Toast.makeText(CaptchaActivity.this, "Wrong code", Toast.LENGTH_SHORT).show();
                            newCode();
                        } else {
                            gameRound.reward(CAPTCHA_COINS);
                        }
                    }
                });
            }
        });
    }

    private void newCode() {
        StringBuilder code = new StringBuilder();
        // Six characters, each drawn on its own, so repeats can occur.
        for (int i = 0; i < 6; i++) {
            code.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        codeTv.setText(code.toString());
        inputEt.setText("");
    }
}
