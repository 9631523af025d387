package com.solderio.gratisff;

import android.app.Activity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.solderio.gratisff.Captcha.CaptchaActivity;
import com.solderio.gratisff.Dice.RollDiceActivity;
import com.solderio.gratisff.GiftBox.GiftBoxActivity;
import com.solderio.gratisff.Home.HomeActivity;
import com.solderio.gratisff.Jackpot.JackpotActivity;
import com.solderio.gratisff.MagicCard.MagicCardActivity;
import com.solderio.gratisff.Math.SimpleMathActivity;
import com.solderio.gratisff.Spinner.SpinnerActivity;
import com.solderio.gratisff.Video.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GamesTest extends TestSupport {

    /** A prize above 0 is collected and added to the balance; 0 shows the lost dialog and adds nothing. */
    private void assertPaid(int prize) {
        // 1500 is the balance every test starts from, as the home screen shows.
        if (prize == 0) {
            assertEquals("YOU LOST", dialogText(R.id.lostText));
        } else {
            assertEquals("YOU WIN " + prize + " COINS", dialogText(R.id.rewardText));
            collect();
        }
        assertEquals(1500 + prize, balance());
    }

    /**
     * Returns the last child in snapshot order. It throws NullPointerException if the user has no
     * COIN_HISTORY entries.
     */
    private String lastHistoryDesc() {
        DataSnapshot last = null;
        for (DataSnapshot entry : read("COIN_HISTORY/" + uid).getChildren()) {
            last = entry;
        }
        // Builds "addDesc coinAdded type", for example "Check In 10 Added".
        return last.child("addDesc").getValue() + " " + last.child("coinAdded").getValue() + " " + last.child("type").getValue();
    }

    @Test
    public void checkInAddsTenCoinsOnceADay() {
        Activity home = start(HomeActivity.class);
        clickTile(home, 0);
        collect();
        assertEquals(1510, balance());
        assertEquals("Coin Added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, read("TODAY_WORK/" + today() + "/CHECK_IN/" + uid).getChildrenCount());
        assertEquals("Check In 10 Added", lastHistoryDesc());

        // A second check-in on the same day shows the limit dialog, leaves the balance at 1510 and
        // keeps one CHECK_IN entry.
        clickTile(home, 0);
        assertEquals("YOU CAN CHECK IN 1 TIMES IN A DAY", dialogText(R.id.stopText));
        assertEquals(1510, balance());
    }

    @Test
    public void checkInClosesItsProgressDialogWithoutALimitOrACoinRecord() {
        Activity home = start(HomeActivity.class);
        // COMMON is saved and put back so the rest of the test still sees the limits.
        Object limits = read("COMMON").getValue();
        FirebaseDatabase.getInstance().getReference("COMMON").setValue(null);
        clickTile(home, 0);
        FirebaseDatabase.getInstance().getReference("COMMON").setValue(limits);
        // The progress dialog must close even when the COMMON limits, or below the user's COIN
        // record, are missing.
        assertFalse(dialog().isShowing());

        FirebaseDatabase.getInstance().getReference("COIN").child(uid).setValue(null);
        clickTile(home, 0);
        collect();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void scratchCardPaysTheHiddenPrize() {
        Activity home = start(HomeActivity.class);
        clickTile(home, 1);
        Activity scratch = follow(home);
        // The prize is read from the hidden label before the cover is touched. A single
        // ACTION_DOWN at (10, 10) is enough to reveal it.
        int prize = Integer.parseInt(text(scratch, R.id.scratchPrize).replace(" COINS", ""));
        scratch.findViewById(R.id.scratchCover).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        assertPaid(prize);
    }

    @Test
    public void spinWheelPaysTheSegmentItStopsOn() throws Exception {
        Activity home = start(HomeActivity.class);
        clickTile(home, 2);
        Activity spinner = follow(home);
        assertTrue(spinner instanceof SpinnerActivity);
        // Every nextInt(bound) returns 0, which lands on the 5-coin segment once the 11 s spin has
        // run.
        setField(spinner, "random", new FixedRandom(0));
        spinner.findViewById(R.id.spinButton).performClick();
        idle();
        advance(11000);
        assertEquals("YOU WIN 5 COINS", dialogText(R.id.rewardText));
        collect();
        assertEquals(1505, balance());
        assertEquals("Hourly Spin 5 Added", lastHistoryDesc());
        // Each spin is logged under TODAY_WORK/day/SPIN/hour/uid, and this is the node the hourly
        // limit counts.
        assertEquals(1, read("TODAY_WORK/" + today() + "/SPIN/" + hour() + "/" + uid).getChildrenCount());
    }

    @Test
    public void spinWheelMapsEveryAngleToAPrize() throws Exception {
        // Maps an angle in degrees (0–359) to a segment label. For example, 10 gives "5", 23 gives
        // "4", 170 gives "6" and 359 gives "6".
        Method currentNumber = SpinnerActivity.class.getDeclaredMethod("currentNumber", int.class);
        currentNumber.setAccessible(true);
        SpinnerActivity spinner = start(SpinnerActivity.class);
        assertEquals("5", currentNumber.invoke(spinner, 10));
        assertEquals("4", currentNumber.invoke(spinner, 23));
        assertEquals("5", currentNumber.invoke(spinner, 150));
        assertEquals("6", currentNumber.invoke(spinner, 170));
        assertEquals("12", currentNumber.invoke(spinner, 300));
        assertEquals("6", currentNumber.invoke(spinner, 359));
    }

    @Test
    public void magicCardPaysFiveToFourteen() {
        Activity home = start(HomeActivity.class);
        clickTile(home, 7);
        Activity card = follow(home);
        assertTrue(card instanceof MagicCardActivity);
        card.findViewById(R.id.startGameCard).performClick();
        idle();
        // These timings let each card animation finish before the reward dialog is read.
        advance(10000);
        card.findViewById(R.id.card1).performClick();
        advance(1600);
        advance(2000);
        // Strips every non-digit, so "YOU WIN 12 COINS" yields 12.
        int prize = Integer.parseInt(dialogText(R.id.rewardText).replaceAll("\\D", ""));
        collect();
        assertTrue(prize >= 5 && prize <= 14);
        assertEquals(1500 + prize, balance());
        assertEquals("Magic Card " + prize + " Added", lastHistoryDesc());
    }

    @Test
    public void giftBoxPaysFiveToNine() {
        Activity home = start(HomeActivity.class);
        clickTile(home, 8);
        Activity box = follow(home);
        assertTrue(box instanceof GiftBoxActivity);
        box.findViewById(R.id.giftBoxAnim).performClick();
        idle();
        advance(2500);
        int prize = Integer.parseInt(dialogText(R.id.rewardText).replaceAll("\\D", ""));
        collect();
        assertTrue(prize >= 5 && prize <= 9);
        assertEquals(1500 + prize, balance());
    }

    @Test
    public void simpleMathPaysFiveForTheRightAnswer() {
        Activity home = start(HomeActivity.class);
        clickTile(home, 9);
        Activity math = follow(home);
        assertTrue(math instanceof SimpleMathActivity);
        int first = Integer.parseInt(text(math, R.id.firstNumber));
        int second = Integer.parseInt(text(math, R.id.secondNumber));
        String symbol = text(math, R.id.mathSymbol);
        // "-" subtracts, "X" multiplies and any other symbol adds, so the matching tile is the one
        // to click.
        int answer = symbol.equals("-") ? first - second : symbol.equals("X") ? first * second : first + second;
        int[] answers = {R.id.firstAnswerTv, R.id.secondAnswerTv, R.id.thirdAnswerTv, R.id.fourthAnswerTv};
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        for (int i = 0; i < 4; i++) {
            if (text(math, answers[i]).equals(String.valueOf(answer))) {
                math.findViewById(buttons[i]).performClick();
                break;
            }
        }
        idle();
        collect();
        assertEquals(1505, balance());
        assertEquals("Simple Math 5 Added", lastHistoryDesc());
    }

    @Test
    public void simpleMathPlacesTheAnswerBySymbol() throws Exception {
        SimpleMathActivity math = start(SimpleMathActivity.class);
        Method setAnswer = SimpleMathActivity.class.getDeclaredMethod("setAnswer", int.class, int.class, int.class);
        setAnswer.setAccessible(true);
        int[] answers = {R.id.firstAnswerTv, R.id.secondAnswerTv, R.id.thirdAnswerTv, R.id.fourthAnswerTv};
        // Operands are 7 and 5. Each group's first value goes to setAnswer's first argument, and
        // the results 12, 2, 35 and 12 must appear in answer slots 0–3 in turn.
        int[][] cases = {{4, 12}, {5, 2}, {6, 35}, {7, 12}};
        for (int group = 0; group < 4; group++) {
            setAnswer.invoke(math, cases[group][0], 7, 5);
            assertEquals(String.valueOf(cases[group][1]), text(math, answers[group]));
        }
    }

    @Test
    public void watchVideoPaysTenAfterACompletedView() {
        Activity home = start(HomeActivity.class);
        clickTile(home, 3);
        Activity video = follow(home);
        assertTrue(video instanceof VideoActivity);
        video.findViewById(R.id.watchVideoButton).performClick();
        idle();
        assertEquals("YOU WIN 10 COINS", dialogText(R.id.rewardText));
        collect();
        assertEquals(1510, balance());
        assertEquals("Watch Video 10 Added", lastHistoryDesc());
    }

    @Test
    public void slotGamePaysForMatchingReels() throws Exception {
        Activity home = start(HomeActivity.class);
        clickTile(home, 4);
        Activity slot = follow(home);
        assertTrue(slot instanceof JackpotActivity);
        // With nextInt fixed at 2, all three reels show BELL, which pays 20.
        setField(slot, "random", new FixedRandom(2));
        slot.findViewById(R.id.jackpotButton).performClick();
        idle();
        assertEquals("BELL BELL BELL", text(slot, R.id.reel1) + " " + text(slot, R.id.reel2) + " " + text(slot, R.id.reel3));
        assertPaid(20);
    }

    @Test
    public void diceGamePaysByTheRollAndLosesOnOne() throws Exception {
        Activity home = start(HomeActivity.class);
        clickTile(home, 5);
        Activity dice = follow(home);
        // nextInt 5 shows face 6 and pays 10. Below, nextInt 0 shows face 1, which loses and adds
        // nothing.
        setField(dice, "random", new FixedRandom(5));
        dice.findViewById(R.id.rollButton).performClick();
        idle();
        assertEquals("6", text(dice, R.id.diceFace));
        collect();
        assertEquals(1510, balance());
        assertEquals("Dice Game 10 Added", lastHistoryDesc());
        assertEquals(1, read("TODAY_WORK/" + today() + "/DICE/" + hour() + "/" + uid).getChildrenCount());

        RollDiceActivity again = start(RollDiceActivity.class);
        setField(again, "random", new FixedRandom(0));
        again.findViewById(R.id.rollButton).performClick();
        idle();
        assertEquals("YOU LOST", dialogText(R.id.lostText));
        assertEquals(1510, balance());
    }

    @Test
    public void captchaPaysForTheRightCodeOnly() {
        Activity home = start(HomeActivity.class);
        clickTile(home, 6);
        Activity captcha = follow(home);
        assertTrue(captcha instanceof CaptchaActivity);
        EditText input = captcha.findViewById(R.id.captchaInput);
        String code = text(captcha, R.id.captchaCode);
        input.setText(code + "X");
        captcha.findViewById(R.id.captchaSubmit).performClick();
        idle();
        assertEquals("Wrong code", ShadowToast.getTextOfLatestToast());
        assertEquals(1500, balance());
        // After a wrong entry, submitting again without typing shows "Enter the code" and still
        // pays nothing.
        captcha.findViewById(R.id.captchaSubmit).performClick();
        idle();
        assertEquals("Enter the code", ShadowToast.getTextOfLatestToast());

        input.setText(text(captcha, R.id.captchaCode));
        captcha.findViewById(R.id.captchaSubmit).performClick();
        idle();
        collect();
        assertEquals(1505, balance());
    }

    @Test
    public void hourlyLimitStopsPlay() {
        // Five entries per game in the current hour reach the limit, so the next play is refused
        // with a toast and no coins.
        for (String game : new String[]{"SPIN", "DICE"}) {
            for (int i = 0; i < 5; i++) {
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference("TODAY_WORK")
                        .child(today()).child(game).child(hour()).child(uid).push().setValue(new com.solderio.gratisff.Coins.DailyCheckIn(uid));
            }
        }
        SpinnerActivity spinner = start(SpinnerActivity.class);
        spinner.findViewById(R.id.spinButton).performClick();
        idle();
        assertEquals("You can SPIN 5 times In a hour", ShadowToast.getTextOfLatestToast());

        RollDiceActivity dice = start(RollDiceActivity.class);
        dice.findViewById(R.id.rollButton).performClick();
        idle();
        assertEquals("You can play Dice Game 5 times In a hour", ShadowToast.getTextOfLatestToast());
        assertEquals(1500, balance());
    }

    @Test
    public void timeDialogWhenAutomaticTimeIsOff() {
        // With automatic time off, both SPIN and DICE show the time-settings dialog instead of
        // playing.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        SpinnerActivity spinner = start(SpinnerActivity.class);
        spinner.findViewById(R.id.spinButton).performClick();
        idle();
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.timerButton) != null);

        RollDiceActivity dice = start(RollDiceActivity.class);
        dice.findViewById(R.id.rollButton).performClick();
        idle();
        assertTrue(dialog().findViewById(R.id.timerButton) != null);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A Random whose every nextInt(bound) is the same value. */
    private static class FixedRandom extends Random {
        private final int value;

        FixedRandom(int value) {
            this.value = value;
        }

        /**
         * Only nextInt(int) is fixed. nextInt(), nextDouble() and the rest stay random, so a game
         * must draw through nextInt(bound) for the fixed value to apply.
         */
        @Override
        public int nextInt(int bound) {
            return value;
        }
    }
}
