/*
 * Drives the main screen's video-count panel under Robolectric against the local ApiServer,
 * checking the two counters it reads from shared preferences and the dialog each submit click ends
 * in. The first test goes from a refusal under five views, through a pause and resume that rereads
 * the count and a click dropped within a second of the last, to a claim that empties the
 * unsubmitted count. The second covers a refused id, a server that cannot be reached, a reply that
 * lands after the screen is destroyed, and an unreadable reply. Each dialog is dismissed with
 * okay() before the next submit.
 */
package com.app.videoapplication.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.romantic.quotes.R;
import com.app.videoapplication.AppHarness;
import com.app.videoapplication.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import server.ApiServer;

public class VideoCountFragmentTest extends AppHarness {
    /**
     * Compared whole by assertEquals, so it must match the app's dialog text character for
     * character.
     */
    private static final String OFFLINE = "Check your your internet connection. Please try later.";

    /**
     * Throws ClassCastException if id is not a TextView and NullPointerException if the view is
     * absent from the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The wait ends on any non-null message, so a dialog still open from an earlier step would end
     * it at once; the tests dismiss each dialog before submitting again.
     */
    private static void submit(Activity activity) throws Exception {
        activity.findViewById(R.id.Btn_Submit).performClick();
        waitFor(() -> message() != null);
    }

    @Test
    public void showsTheCountsAndSubmitsFiveOrMore() throws Exception {
        companion(42);
        // Four unsubmitted views, one short of the minimum of five that the first refusal names.
        prefs.edit().putInt("Count_Video", 4).putInt("TotalCount_Video", 3).commit();
        Activity activity = launchMain();
        assertEquals("Unsubmitted video view count : 4", text(activity, R.id.txt_coutVideo));
        assertEquals("Total video view count : 3", text(activity, R.id.txt_totalcoutVideo));

        submit(activity);
        assertEquals("Watch Minimum 5 Videos", message());
        okay();

        // back from the player with one more view
        prefs.edit().putInt("Count_Video", 5).commit();
        // Pausing and resuming the same activity by hand means the label can only read 5 if the
        // resume path rereads Count_Video; idling the main looper runs any posted UI work before
        // the check.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unsubmitted video view count : 5", text(activity, R.id.txt_coutVideo));

        activity.findViewById(R.id.Btn_Submit).performClick();
        assertNull(message()); // within a second of the last click
        // Moving Robolectric's clock by exactly one second is enough for the next click to be
        // accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        submit(activity);
        assertEquals("Coins earned successfully.", message());
        // The server holds all five views for id 42, the value of Count_Video at the time of the
        // claim.
        assertEquals(5, ApiServer.views(42));
        okay();
        assertEquals(0, prefs.getInt("Count_Video", -1));
        // The total becomes 5, the same as the server's count for id 42, not the earlier 3 plus 5.
        assertEquals(5, prefs.getInt("TotalCount_Video", -1));
        assertEquals("Unsubmitted video view count : 0", text(activity, R.id.txt_coutVideo));
        assertEquals("Total video view count : 5", text(activity, R.id.txt_totalcoutVideo));
    }

    @Test
    public void showsTheRefusalTheFailedCallAndAGarbledReply() throws Exception {
        companion(0);
        // Six views pass the minimum of five, so the refusal comes from the server's answer for id
        // 0.
        prefs.edit().putInt("Count_Video", 6).commit();
        Activity activity = launchMain();
        assertEquals("Collect +120 coins", text(activity, R.id.Btn_Submit));
        submit(activity);
        assertEquals("You are not registered", message());
        okay();

        // Nothing listens on port 1 of the loopback address, so both the grid's page load and the
        // submit fail.
        pointApiAt("http://127.0.0.1:1/");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> message() != null);
        okay(); // the grid's own failure
        submit(main.get());
        assertEquals(OFFLINE, message());
        // A failed submit leaves the six unsubmitted views in place.
        assertEquals(6, prefs.getInt("Count_Video", -1));
        okay();

        // the screen is left before the answer comes
        answerLate();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.Btn_Submit).performClick();
        main.pause().stop().destroy();
        // After 1.5 seconds with the activity destroyed, no dialog may appear for the late reply.
        waitMillis(1500);
        assertNull(message());

        answerAll("garbled");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> message() != null);
        okay(); // the grid's own failure
        submit(activity);
        // An unreadable reply is reported with the same text as a failed call.
        assertEquals(OFFLINE, message());
    }
}
