package com.solderio.gratisff;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.solderio.gratisff.Coins.CoinHistoryActivity;
import com.solderio.gratisff.Home.HomeActivity;
import com.solderio.gratisff.Home.HomeItemAdapter;
import com.solderio.gratisff.Home.HomeItemModel;
import com.solderio.gratisff.Notification.NotificationModel;
import com.solderio.gratisff.Notifications.NotificationsActivity;
import com.solderio.gratisff.Profile.ProfileActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    @Test
    public void homeShowsBalanceGameTilesAndTasks() {
        Activity home = start(HomeActivity.class);
        assertEquals("1500", text(home, R.id.avlCoinTv));
        // There are ten game tiles, and index 9 is SIMPLE MATH. GamesTest's clickTile indexes
        // depend on this order.
        assertEquals(10, ((RecyclerView) home.findViewById(R.id.mainRecyclerView)).getAdapter().getItemCount());
        assertEquals("SIMPLE MATH", text(row(home, R.id.mainRecyclerView, 9), R.id.gameName));

        android.view.View task = row(home, R.id.taskRecyclerView, 0);
        assertEquals("Install and open", text(task, R.id.taskTitle));
        assertEquals("+50", text(task, R.id.taskCoins));
        // Clicking a task opens its link as an ACTION_VIEW intent.
        task.performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/tasks/install", link.getDataString());
    }

    @Test
    public void profileShowsTheUsersRecordAndBalance() {
        Activity home = start(HomeActivity.class);
        home.findViewById(R.id.menuButton).performClick();
        Activity profile = follow(home);
        assertTrue(profile instanceof ProfileActivity);
        assertEquals("User ID : " + uid, text(profile, R.id.profileUserId));
        assertEquals("Coins : 1500", text(profile, R.id.profileCoins));
        assertTrue(text(profile, R.id.profileDetails).contains("userName : Demo User"));
    }

    @Test
    public void notificationsListTheUsersEntries() {
        // The entry is pushed before HomeActivity starts so the list includes it. The newest entry
        // is expected as the last row.
        FirebaseDatabase.getInstance().getReference("NOTIFICATIONS").child(uid).push()
                .setValue(new NotificationModel("Withdraw success", "We receive your wallet Request", "01-12-2026"));
        Activity home = start(HomeActivity.class);
        home.findViewById(R.id.notificationButton).performClick();
        Activity notifications = follow(home);
        assertTrue(notifications instanceof NotificationsActivity);
        RecyclerView list = notifications.findViewById(R.id.notificationRec);
        android.view.View last = row(notifications, R.id.notificationRec, list.getAdapter().getItemCount() - 1);
        assertEquals("Withdraw success", text(last, R.id.notificationTitle));
        assertEquals("01-12-2026", text(last, R.id.notificationDate));
    }

    @Test
    public void homeMenuItemsShowIconsAndOpenProfileAndCoinHistory() throws Exception {
        // Picasso gets its context from this provider, so it must be registered under the
        // package-based authority before any image loads.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        Activity home = start(HomeActivity.class);
        RecyclerView menu = new RecyclerView(home);
        menu.setLayoutManager(new LinearLayoutManager(home));
        // Items with ids 1 and 4 open ProfileActivity and CoinHistoryActivity. The list is added
        // to the real layout so its rows are measured and bound.
        menu.setAdapter(new HomeItemAdapter(Arrays.asList(new HomeItemModel("Profile", R.drawable.checkin_icon, 1),
                new HomeItemModel("Coin History", R.drawable.coin_added, 4)), home));
        ((LinearLayout) home.findViewById(R.id.exchangeButton).getParent()).addView(menu, 0);
        idle();

        ImageView icon = menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.homeItemIcon);
        // Picasso decodes off the main thread, so this polls up to 100 times, sleeping 50 ms and
        // advancing the main looper 100 ms each time so the result is delivered.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            advance(100);
        }
        assertNotNull(icon.getDrawable());

        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(CoinHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
