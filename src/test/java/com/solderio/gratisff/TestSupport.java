package com.solderio.gratisff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The device's part for the app's tests: automatic time, media info, a known balance and no plays yet today. */
public abstract class TestSupport {

    protected Context context;
    protected String uid;

    @Before
    public void setUpDevice() {
        context = RuntimeEnvironment.getApplication();
        // Throws a NullPointerException here if no user is signed in. Every per-user path in the
        // tests uses this uid.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Choreographer frames then fall due every 100 ms of looper time, so they run only as the
        // looper clock is moved on.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        // Any data source reports a length of 60000 ms and prepares with a 0 ms delay, so playback
        // can be timed with advance().
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Plays and redeems recorded by earlier tests are dropped, so daily limits start from
        // nothing.
        FirebaseDatabase.getInstance().getReference("TODAY_WORK").setValue(null);
        FirebaseDatabase.getInstance().getReference("TODAY_REDEEM").setValue(null);
        setBalance(1500);
    }

    /** Today and this hour as the app names them in TODAY_WORK and TODAY_REDEEM. */
    protected static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    protected static String hour() {
        // kk counts hours 1 to 24, so the hour after midnight is "24", not "00".
        return new SimpleDateFormat("kk").format(new Date());
    }

    protected void setBalance(int coins) {
        // Stored as a string, e.g. "1500", not as a number.
        FirebaseDatabase.getInstance().getReference("COIN").child(uid).child("avlCoins").setValue(String.valueOf(coins));
    }

    protected int balance() {
        // A node that does not exist reads as "null" and makes parseInt throw.
        return Integer.parseInt(String.valueOf(read("COIN/" + uid + "/avlCoins").getValue()));
    }

    /** The node at path, read the way the app reads it. */
    protected DataSnapshot read(String path) {
        // A one-element array lets the listener hand the snapshot out.
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // The listener runs on the main looper, so without this the result is still null. A
        // cancelled read also returns null.
        idle();
        return result[0];
    }

    /** Runs what is due on the main thread, and the next few frames. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        // setup() takes the activity through create, start and resume and makes it visible. idle()
        // then runs what those steps posted.
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked to start last. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // resolveActivity gives null for an activity not declared in the manifest, which the app
        // could not start on a device.
        assertNotNull("declared in the manifest", context.getPackageManager().resolveActivity(next, 0));
        try {
            // Building with the intent hands its extras to the new activity. An intent without a
            // component throws here.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void clickTile(Activity home, int position) {
        row(home, R.id.mainRecyclerView, position).performClick();
        idle();
    }

    /** The row view at a position of a list, laid out. */
    protected static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Only rows that are laid out have holders, so scroll first and idle for the layout pass.
        // Otherwise the holder is null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, or null. */
    protected static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    protected static String dialogText(int id) {
        // Throws if no dialog has been shown.
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Presses COLLECT on the reward dialog and lets the writes finish. */
    protected static void collect() {
        // Throws if the last dialog has no collect button.
        View collect = dialog().findViewById(R.id.collectMoreButton);
        collect.performClick();
        idle();
    }
}
