package com.startapp.sdk.adsbase.visibility;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPollerTest {

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pollsEvery100msWhileTheListenerWantsItAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(100, 100));
        activity.setContentView(root);
        // Lets the view be laid out and attached before polling starts.
        advance(50);

        List<Boolean> seen = new ArrayList<>();
        // The first report comes within 100 ms of creating the poller.
        ViewPoller poller = new ViewPoller(view, 50, visible -> seen.add(visible));
        advance(100);
        assertEquals(List.of(true), seen);
        view.setVisibility(View.GONE);
        advance(100);
        assertEquals(List.of(true, false), seen);
        poller.stop();
        // After stop(), no further reports come, even 500 ms later.
        advance(500);
        assertEquals(2, seen.size());

        List<Boolean> once = new ArrayList<>();
        // List.add returns true, so the listener returns false, and only one report comes.
        new ViewPoller(view, 50, visible -> !once.add(visible));
        advance(500);
        assertEquals(1, once.size());
    }
}
