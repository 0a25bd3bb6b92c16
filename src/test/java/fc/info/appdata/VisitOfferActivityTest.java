/*
 * Tests the offer screen that asks the user to stay 15 seconds in a banner ad, plus the referral
 * result screen that clears registration prefs. offer() starts VisitOfferActivity with the regId,
 * uniqueId, offerId and ad unit extras; tapAdAndComeBackAfter taps the banner stub, checks the
 * service it starts and the stored tap time, rewinds that time by the wanted seconds and pauses
 * and resumes so the stub's return callback runs. The claim tests then check the toast, dialog and
 * service, while ApiServer records claims as regId/offerId and the codes of failed ad loads.
 */
package fc.info.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.romantic.quotes.R;
import com.app.videoapplication.AppHarness;
import com.google.android.gms.ads.e;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

public class VisitOfferActivityTest extends AppHarness {

    /** Started as the companion starts it, for regId's offer 7. */
    private ActivityController<VisitOfferActivity> offer(int regId, String unitId) {
        companion(regId);
        // offerId 7 is the second half of the claim key, as in "52/7"; data1 carries the ad unit
        // id, and null makes the banner load fail.
        Intent intent = new Intent(context, VisitOfferActivity.class).putExtra("regId", regId)
                .putExtra("uniqueId", "u" + regId).putExtra("offerId", 7).putExtra("data1", unitId);
        return Robolectric.buildActivity(VisitOfferActivity.class, intent).setup();
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock, so posted delays run, but not
        // System.currentTimeMillis.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String font(VisitOfferActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    /**
     * The refreshed banner is read as child 1 of the container.
     */
    private static View banner(VisitOfferActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(index);
    }

    private String started() {
        return shadowOf((Application) context).getNextStartedService().getComponent().flattenToShortString();
    }

    /** The app reads the wall clock, which idling leaves alone: the stored tap time is moved back. */
    private String tapAdAndComeBackAfter(ActivityController<VisitOfferActivity> offer, int seconds) {
        long before = System.currentTimeMillis();
        banner(offer.get(), 0).performClick();
        // The tap starts NotifyService; started() takes that intent off the queue.
        assertEquals("com.mmoney.giftcards/.service.NotifyService", started());
        long tapped = Long.parseLong(prefs.getString("last_interstial_timing", "0"));
        assertTrue(tapped >= before && tapped <= System.currentTimeMillis());
        // For 16 seconds the stored time becomes tapped minus 16000 ms, which the activity then
        // reads as 16 seconds away.
        prefs.edit().putString("last_interstial_timing", String.valueOf(tapped - seconds * 1000)).commit();
        idleFor(seconds);
        // Resuming the banner's own host activity is what makes the stub call the listener's c().
        offer.pause().resume();
        return message();
    }

    @Test
    public void showsTheOfferAndLoadsTheBanner() {
        VisitOfferActivity activity = offer(51, "unit").get();
        assertEquals("Open below offer for atleast 15 seconds to get 500 coins.",
                ((TextView) activity.findViewById(R.id.txt_main)).getText().toString());
        assertEquals("myriadproregular.otf", font(activity, R.id.txt_main));
        assertEquals("myriadprosemibold.otf", font(activity, R.id.HeaderText));

        // One idle second lets the first banner load: the container and overlay show, and the
        // refresh button stays hidden.
        idleFor(1);
        assertTrue(banner(activity, 0) instanceof e);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Image_overlayadview).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Btn_Refresh).getVisibility());
        // Ten more seconds hide the overlay and reveal the refresh button.
        idleFor(10);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Image_overlayadview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Btn_Refresh).getVisibility());

        activity.findViewById(R.id.Btn_Refresh).performClick();
        // A refresh hides the container until the new banner loads a second later.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
        idleFor(1);
        assertTrue(banner(activity, 1) instanceof e);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void comingBackUnderFifteenSecondsCountsNothing() {
        ActivityController<VisitOfferActivity> offer = offer(52, "unit");
        idleFor(1);
        // 14 seconds, one short of 15, counts nothing, closes the screen and records no claim for
        // 53's neighbour key 52/7.
        assertEquals("15 seconds not counted. open offer for atleast 15 seconds", tapAdAndComeBackAfter(offer, 14));
        okay();
        assertTrue(offer.get().isFinishing());
        assertFalse(ApiServer.CLAIMS.contains("52/7"));
    }

    @Test
    public void comingBackAfterFifteenSecondsClaimsTheRewardOnceAndTellsOfAGarbledReply() throws Exception {
        ActivityController<VisitOfferActivity> offer = offer(53, "unit");
        idleFor(1);
        tapAdAndComeBackAfter(offer, 16);
        assertEquals("15 seconds counted.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> message() != null);
        assertEquals("500 coins have earned.", message());
        // A counted return also starts ScheduleService.
        assertEquals("com.mmoney.giftcards/.service.ScheduleService",
                started());
        okay();

        // A second visit with the same regId and offer is refused by the server.
        offer = offer(53, "unit");
        idleFor(1);
        tapAdAndComeBackAfter(offer, 16);
        waitFor(() -> message() != null);
        assertEquals("You have already claimed this offer", message());
        okay();

        // An unreadable reply to the claim shows the connection message.
        answerAll("garbled");
        offer = offer(53, "unit");
        idleFor(1);
        tapAdAndComeBackAfter(offer, 16);
        waitFor(() -> message() != null);
        assertEquals("Please check your Internet connection!!", message());
    }

    @Test
    public void aFailedLoadIsReported() throws Exception {
        offer(54, null);
        // Code 1 is ERROR_INVALID_REQUEST in the ads stub; the test waits until the server has
        // logged it, then expects the retry message.
        waitFor(() -> ApiServer.EXCEPTION_CODES.contains("1"));
        assertEquals("Please try again.", message());
    }

    @Test
    public void referralResetClearsTheRegistration() {
        companion(55);
        // Nonzero values so the test shows they are reset, not just absent.
        prefs.edit().putInt("DeviceId", 3).putInt("OfferId", 7).commit();
        ReferralStatusResultActivity activity = Robolectric.buildActivity(ReferralStatusResultActivity.class).setup().get();
        assertTrue(prefs.getBoolean("check_referral", false));
        for (String key : new String[] {"RegisterId", "DeviceId", "OfferId"}) {
            // Each registration key is stored as 0, and UniqueId as an empty string, rather than
            // removed.
            assertEquals(0, prefs.getInt(key, -1));
        }
        assertEquals("", prefs.getString("UniqueId", null));
        assertTrue(activity.isFinishing());
    }
}
