/*
 * Tests the video grid fragment on the main screen under Robolectric: the first page in two
 * columns, dialogs that finish the activity on failure, paging when the grid is scrolled to its
 * end, a failed page that is retried, pull to refresh, a tap that opens the preview, and the
 * once-a-day interstitial. The fragment is found by R.id.list_fragment and its fields videos and
 * page are read directly, as is the static VideoGridAdapter.items list. scrollToEnd jumps to the
 * last adapter position and idles the main looper so the bind that asks for the next page runs.
 * failsWith builds a fresh MainActivity for each case and expects exactly one message followed by
 * the activity finishing.
 */
package com.app.videoapplication.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.romantic.quotes.R;
import com.app.videoapplication.AppHarness;
import com.app.videoapplication.MainActivity;
import com.app.videoapplication.VideoPreviewActivity;
import com.app.videoapplication.adapter.VideoGridAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoListFragmentTest extends AppHarness {
    /**
     * The same text is expected for no network, a refused connection and an unreadable reply.
     */
    private static final String OFFLINE = "Check your your internet connection. Please try later.";

    @Test
    public void startsToTheCountPanelAboveTheFirstPageInTwoColumnsOfThumbnails() throws Exception {
        Activity activity = launchMain();
        RecyclerView grid = grid(activity);

        assertNotNull(activity.findViewById(R.id.Btn_Submit));

        // The default first page has six items, starting with video id 1.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(1, fragment(activity).videos.get(0).getId());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only children the RecyclerView has laid out are checked, so off-screen rows are not.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.img_thumbnail);
            assertNotNull(thumb.getDrawable());
        }
    }

    @Test
    public void closesTheScreenWhenOfflineOrTheCallFailsOrTheReplyIsGarbled() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back; with it removed, the screen reports
        // OFFLINE.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        failsWith(OFFLINE);
        // Restoring the network makes the next two cases fail in the call itself rather than at
        // the connectivity check.
        shadowOf(cm).setActiveNetworkInfo(network);
        pointApiAt("http://127.0.0.1:1/");
        failsWith(OFFLINE);
        answerAll("garbled");
        failsWith(OFFLINE);
    }

    @Test
    public void leavingWhileThePageLoadsIsQuiet() throws Exception {
        answerLate();
        // The activity is destroyed while the page is still pending; a second later no dialog may
        // exist.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        waitMillis(1000);
        assertNull(dialog());
    }

    @Test
    public void showsTheServersMessageForStatusFalse() throws Exception {
        answerAll("{\"status\":false,\"message\":\"Server closed\"}");
        failsWith("Server closed");
        // The dialog title is read through appcompat's alertTitle id, as the dialog is an
        // appcompat AlertDialog.
        TextView title = dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Error", title.getText().toString());
    }

    @Test
    public void tellsOfAnEmptyList() throws Exception {
        // status true with an empty videos array is reported as no videos and still finishes the
        // screen.
        answerAll("{\"status\":true,\"countFlag\":false,\"watchedVideos\":0,\"videos\":[]}");
        failsWith("No Videos found. Please try later.");
    }

    @Test
    public void loadsPagesAtTheEndOfTheGridUntilOneIsEmpty() throws Exception {
        RecyclerView grid = grid(launchMain());
        // One-element array so the anonymous observer and the lambda can both change and read the
        // count.
        int[] loads = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Each load inserts one "load" row at the end, so its start is the last index of
                // items at the time the observer runs.
                assertEquals(VideoGridAdapter.items.size() - 1, start);
                assertEquals("load", VideoGridAdapter.items.get(start).type);
                loads[0]++;
            }
        });
        // Counts after each page: 6 to 12, then 15 as the third page adds three, then 15 again as
        // the next page adds none; each wait needs both the insert and the final count.
        for (int size : new int[] {12, 15, 15}) {
            int before = loads[0];
            scrollToEnd(grid);
            waitFor(() -> loads[0] == before + 1 && grid.getAdapter().getItemCount() == size);
        }
        // After the empty page no further load row is inserted, so loads stays at 3.
        scrollToEnd(grid);
        assertEquals(3, loads[0]);
        assertEquals("earning", VideoGridAdapter.items.get(14).type);
    }

    @Test
    public void aFailedPageIsUndoneAndAskedForAgain() throws Exception {
        // One page of six videos, ids 1 to 6 in group 1, served for every page request.
        StringBuilder json = new StringBuilder("{\"status\":true,\"countFlag\":false,\"watchedVideos\":0,\"videos\":[");
        for (int id = 1; id <= 6; id++) {
            json.append(id > 1 ? "," : "").append("{\"Id\":").append(id)
                    .append(",\"groupId\":1,\"videoUrl\":\"v\",\"videoThumb\":\"t\"}");
        }
        String page = json.append("]}").toString();
        answerAll(page);
        Activity activity = launchMain();
        RecyclerView grid = grid(activity);
        VideoListFragment fragment = fragment(activity);
        int[] removed = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0]++;
            }
        });
        // With answer cleared the next page fails: the load row is removed once, the grid is back
        // to six items ending in an "earning" row, and page stays 1.
        answer = null;
        scrollToEnd(grid);
        waitFor(() -> removed[0] == 1);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("earning", VideoGridAdapter.items.get(5).type);
        assertEquals(1, fragment.page);

        answer = page;
        // Rebinding position 5 alone, without scrolling, is what asks for page 2 again; the count
        // reaches 12 and page becomes 2.
        grid.getAdapter().notifyItemChanged(5); // the last video shown again
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals(2, fragment.page);
    }

    @Test
    public void aPullReloadsFromPageOne() throws Exception {
        Activity activity = launchMain();
        scrollToEnd(grid(activity));
        waitFor(() -> grid(activity).getAdapter().getItemCount() == 12);
        VideoListFragment fragment = fragment(activity);

        // Calls the refresh callback directly instead of simulating a swipe.
        fragment.onRefresh();

        // Twelve items before the pull, six after, starting again at video id 1.
        waitFor(() -> grid(activity).getAdapter().getItemCount() == 6);
        assertEquals(1, fragment.videos.get(0).getId());
    }

    @Test
    public void aTapOnTheFirstPageOpensThePreviewOfThatVideo() throws Exception {
        Activity activity = launchMain();

        // Position 3 on the first page holds video id 4 in group 1, so the stored position and id
        // differ by one.
        grid(activity).findViewHolderForAdapterPosition(3).itemView.performClick();

        previewStarted(activity);
        assertEquals(3, prefs.getInt("cur_pos", -1));
        assertEquals(4, prefs.getInt("cur_v_id", -1));
        assertEquals(1, prefs.getInt("cur_g_id", -1));
        // URL and thumbnail are checked only by their suffix.
        assertTrue(prefs.getString("cur_url", "").endsWith("/media/video2.mp4"));
        assertTrue(prefs.getString("cur_v_thum", "").endsWith("/media/thumb1.png"));
    }

    @Test
    public void theAdShowsAtMostOnceADayAndThePreviewOpensWhenItCloses() throws Exception {
        // With an ad id set and the last interstitial time set to now, no tap may show the ad.
        prefs.edit().putString("Full_Ad_Id", "ad")
                .putString("action_last_interstial_timing", "" + System.currentTimeMillis()).commit();
        Activity activity = launchMain();
        for (int i = 0; i < 20; i++) {
            tap(activity);
            assertNull(dialog());
            previewStarted(activity);
        }
        // Moving the stored time back to 0 allows the ad again; the loop stops at the first tap
        // that shows a dialog, allowing up to 30 taps, and each tap without it must still open the
        // preview.
        prefs.edit().putString("action_last_interstial_timing", "0").commit();
        for (int i = 0; i < 30 && dialog() == null; i++) {
            tap(activity);
            if (dialog() == null) {
                previewStarted(activity);
            }
        }
        // While the ad dialog is open no activity has been started; dismissing it starts the
        // preview.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        previewStarted(activity);
    }

    private static VideoListFragment fragment(Activity activity) {
        return (VideoListFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.list_fragment);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call checks one
     * new start; with none started it fails with NullPointerException.
     */
    private static void previewStarted(Activity activity) {
        assertEquals(VideoPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void tap(Activity activity) {
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling runs work the click handler posted to the main looper, such as the ad check or
        // the start of the preview.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scrollToEnd(RecyclerView grid) {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void failsWith(String message) throws Exception {
        // A new activity per call, so each case starts with a fresh first-page load.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> message() != null);
        assertEquals(message, message());
        okay();
        // Every failure case must also finish the activity after the dialog is dismissed.
        assertTrue(activity.isFinishing());
    }
}
