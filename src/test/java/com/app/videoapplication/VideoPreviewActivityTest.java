/*
 * Drives VideoPreviewActivity through its user paths. Each test launches the main grid, clicks a
 * tile, and builds the player from the intent that click started, with Robolectric's media player
 * given a duration for the URL saved in cur_url. prepare fires the surface callbacks so that
 * playback starts, and idle advances the main looper's clock to run the player's timers. The tests
 * cover taps, controller buttons, seeking and swipes, full screen, moving to neighbouring videos,
 * view counting, sharing and downloading, failures, share text and the banner ad.
 */
package com.app.videoapplication;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.romantic.quotes.R;
import com.app.videoapplication.adapter.VideoGridAdapter;
import com.app.videoapplication.help.VideoItem;
import com.google.android.gms.ads.c_2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ApiServer;

public class VideoPreviewActivityTest extends AppHarness {
    /**
     * The activity appends this before a package name to form a store link in share text.
     */
    private static final String STORE = "\n\n https://play.google.com/store/apps/details?id=";

    @Test
    public void playsAndAnswersTapsButtonsSeekBarSwipesAndBack() throws Exception {
        // With no companion registered, the ten-second ring stays hidden once playback starts.
        VideoPreviewActivity a = open(1, 60000);
        prepare(a);
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(GONE, a.findViewById(R.id.loading).getVisibility());
        // With no flag bits set, the window accepts touches once the video is prepared.
        assertEquals(0, a.getWindow().getAttributes().flags & FLAG_NOT_TOUCHABLE);
        assertEquals(INVISIBLE, a.findViewById(R.id.timer_rl).getVisibility());
        // After three idle seconds the controller has hidden itself. Each tap then toggles it, and
        // the 200 ms idle lets the hide take effect.
        idle(3000);
        assertFalse(a.mediaController.isShowing());
        tap(a);
        assertTrue(a.mediaController.isShowing());
        tap(a);
        idle(200);
        assertFalse(a.mediaController.isShowing());
        // The third tap shows the controller again so that its buttons can be clicked.
        tap(a);

        ImageView reply = a.findViewById(R.id.btn_reply);
        // Reply pauses playback and switches its icon to play; bottom_pause resumes and switches
        // the icon back to pause.
        reply.performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shadowOf(reply.getDrawable()).getCreatedFromResId());
        a.mediaController.findViewById(R.id.bottom_pause).performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(reply.getDrawable()).getCreatedFromResId());

        SeekBar bar = a.mediaController.findViewById(R.id.bottom_seekbar);
        // A user change to 500 lands at 30000 ms of a 60000 ms video, so the bar's 500 is halfway
        // along its range.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(30000, a.mediaPlayer.getCurrentPosition());

        View centre = a.mediaController.findViewById(R.id.layout_center);
        // A swipe up near the left edge raises the window brightness and one near the right edge
        // raises music volume. swipeUp also checks that the centre panel shows during the drag.
        swipeUp(a, 10, centre);
        assertTrue(a.getWindow().getAttributes().screenBrightness > 0.2f);
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipeUp(a, a.getWindow().getDecorView().getWidth() - 10, centre);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        // With no companion registered, Count_Video stays 0 even after the full minute has played.
        idle(60000);
        assertEquals(0, prefs.getInt("Count_Video", 0));
        // The player is kept before back is pressed, which must release it to END and finish the
        // activity.
        MediaPlayer player = a.mediaPlayer;
        a.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullScreenHidesTheAdsAndShareRowAndCloseReleasesThePlayer() throws Exception {
        // Setting a banner unit id makes the ad slot visible, so hiding it in full screen can be
        // observed.
        prefs.edit().putString("Banner_Ad_Id", "unit-1").commit();
        VideoPreviewActivity a = open(0, 60000);
        prepare(a);
        // These three views go GONE in landscape and come back VISIBLE when the same button
        // returns to portrait.
        View[] hidden = {a.findViewById(R.id.adView), a.findViewById(R.id.Image_overlayadview),
                a.mediaController.findViewById(R.id.layout)};
        View button = a.mediaController.findViewById(R.id.bottom_fullscreen);
        button.performClick();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        for (View view : hidden) {
            assertEquals(GONE, view.getVisibility());
        }
        button.performClick();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        for (View view : hidden) {
            assertEquals(VISIBLE, view.getVisibility());
        }

        MediaPlayer player = a.mediaPlayer;
        // bottom_close releases the player and finishes, just as back does.
        a.mediaController.findViewById(R.id.bottom_close).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextAndPreviousReopenOnTheNeighbourUpToTheEndOfTheList() throws Exception {
        // Starting at 3, two clicks on next reach 5. Each click stores the neighbour into prefs,
        // finishes, and starts this activity again, which the loop rebuilds from the first intent.
        VideoPreviewActivity a = open(3, 60000);
        Intent intent = a.getIntent();
        for (int position = 4; position <= 5; position++) {
            a.nextButton.performClick();
            assertReopenedAt(a, position);
            a = player(intent, 60000);
        }
        // At position 5, next is hidden; clicking it anyway only shows a toast and keeps the
        // activity open.
        assertEquals(INVISIBLE, a.nextButton.getVisibility());
        a.nextButton.performClick();
        assertEquals("no next video found", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.previousButton.performClick();
        assertReopenedAt(a, 4);
    }

    @Test
    public void countsAViewAfterTheTenSecondRingOrAtTheEndOfAShorterVideo() throws Exception {
        // Registering the companion as regId 7 turns on the ten-second ring and the view counting.
        companion(7);
        VideoPreviewActivity a = open(0, 60000);
        prepare(a);
        View ring = a.findViewById(R.id.timer_rl);
        assertEquals(VISIBLE, ring.getVisibility());
        idle(3000);
        // After 3 of the 10 seconds, the ring shows the remaining seconds as two digits: 07.
        assertEquals("07", ((TextView) a.findViewById(R.id.textViewTime)).getText().toString());
        // Tapping before the ring ends shows the wait toast.
        tap(a);
        assertEquals("Please wait for 10 seconds to download/share this wait.",
                ShadowToast.getTextOfLatestToast());
        // The remaining 7 s complete the ring: one view is counted, the completion toast shows,
        // and the ring is hidden.
        idle(7000);
        assertEquals(1, prefs.getInt("Count_Video", 0));
        assertEquals("10 seconds Completed...", ShadowToast.getTextOfLatestToast());
        assertEquals(INVISIBLE, ring.getVisibility());
        a.onBackPressed();

        // A 5 s video ends before the ring would, so the view is counted at its end instead, and
        // the count reaches 2.
        a = player(a.getIntent(), 5000);
        prepare(a);
        idle(5000);
        assertEquals(2, prefs.getInt("Count_Video", 0));
        assertEquals("Video counted successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForStorageThenSavesTheVideoAndSharesIt() throws Exception {
        VideoPreviewActivity a = open(1, 60000);
        prepare(a);
        // These are parallel arrays: each share button, the package it targets, and the name used
        // in its not-installed message.
        int[] buttons = {R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.hike};
        String[][] apps = {{"com.whatsapp", "WhatsApp"}, {"com.facebook.katana", "Facebook"},
                {"com.instagram.android", "Instagram"}, {"com.bsb.hike", "Hike"}};
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // For each app, the first click finds it missing. Once a launcher activity is registered,
        // the click asks for a download first, since nothing has been saved yet.
        for (int i = 0; i < 4; i++) {
            View button = a.mediaController.findViewById(buttons[i]);
            button.performClick();
            assertEquals(apps[i][1] + " doesn't installed", message());
            okay();
            ComponentName launcher = new ComponentName(apps[i][0], apps[i][0] + ".Main");
            packages.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(launcher, filter);
            button.performClick();
            assertEquals("Please download video", message());
            okay();
        }

        View download = a.mediaController.findViewById(R.id.imdDownload);
        download.performClick();
        // The first download click only requests storage permission; the second, made after the
        // grant, starts the download.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        download.performClick();
        View done = a.mediaController.findViewById(R.id.imdDone);
        // The download finishes asynchronously, so the looper runs until the done icon appears.
        // The button and the progress bar must then be gone.
        waitFor(() -> done.getVisibility() == VISIBLE);
        assertEquals(GONE, download.getVisibility());
        assertEquals(GONE, a.mediaController.findViewById(R.id.video_render_progress_bar).getVisibility());
        File[] files = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name)).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("Video_\\d+\\.mp4"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/media/video2.mp4")),
                Files.readAllBytes(files[0].toPath()));

        // Once the file is saved, each button sends ACTION_SEND to its package. The intent carries
        // a provider URI for the file and the share string plus this app's store link.
        String text = context.getString(R.string.myshare) + STORE + context.getPackageName();
        for (int i = 0; i < 4; i++) {
            a.mediaController.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i][0], sent.getPackage());
            Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.app.romantic.quotes.provider", uri.getAuthority());
            assertEquals(files[0].getName(), uri.getLastPathSegment());
            assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void aDownloadThatBreaksOffGivesTheButtonBack() throws Exception {
        // The server announces 100000 bytes but sends 1000 and then closes, so the download ends
        // short.
        String url = serve(exchange -> {
            exchange.sendResponseHeaders(200, 100000);
            exchange.getResponseBody().write(new byte[1000]);
            exchange.close();
        }) + "video.mp4";
        Activity main = launchMain();
        grid(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        // cur_url is switched after the tile click but before the player is built, so both the
        // player and its download use the broken URL.
        prefs.edit().putString("cur_url", url).commit();
        VideoPreviewActivity a = player(shadowOf(main).getNextStartedActivity(), 60000);
        prepare(a);
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        View download = a.mediaController.findViewById(R.id.imdDownload);
        download.performClick();
        // The failure shows a dialog. The download button comes back and the progress bar stays
        // hidden.
        waitFor(() -> message() != null);
        assertEquals("Download failed. Please try again.", message());
        assertEquals(VISIBLE, download.getVisibility());
        assertEquals(GONE, a.mediaController.findViewById(R.id.video_render_progress_bar).getVisibility());
    }

    @Test
    public void closesWhenTheVideoCannotBeOpened() throws Exception {
        Activity main = launchMain();
        grid(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        Uri uri = Uri.parse(prefs.getString("cur_url", ""));
        // Opening that URL throws, so the player activity is already finishing when setup returns.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, uri), new IOException("cannot open"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void shareTextNamesTheCompanionAndTheReferralCode() throws Exception {
        companion(7);
        VideoPreviewActivity a = open(0, 60000);
        // The link points to the companion's store page, not this app's.
        String store = STORE + "com.mmoney.giftcards";
        // Without a referral code the share text is share_text2. With a code it is share_text with
        // its token replaced and a referrer parameter added to the link.
        assertEquals(context.getString(R.string.share_text2) + store, VideoPreviewActivity.shareText);
        prefs.edit().putString("ReferralCode", "R42").commit();
        // shareText is static and is recomputed when a new player is built, so the second player
        // sees the code.
        player(a.getIntent(), 60000);
        assertEquals(context.getString(R.string.share_text).replace("444422", "R42") + store
                + "&referrer=R42", VideoPreviewActivity.shareText);
    }

    @Test
    public void bannerLoadsIntoItsSlotAndAFailedLoadIsReported() throws Exception {
        prefs.edit().putString("Banner_Ad_Id", "unit-1").commit();
        VideoPreviewActivity a = open(0, 60000);
        ViewGroup slot = a.findViewById(R.id.adView);
        assertEquals(VISIBLE, slot.getVisibility());
        // The banner AdView is the first child of the slot, and the controller shows from the
        // start.
        assertSame(a.adView, slot.getChildAt(0));
        assertTrue(a.mediaController.isShowing());

        // The stand-in fails a load only without a unit id, so the banner loads again without one.
        int reports = ApiServer.EXCEPTION_CODES.size();
        a.adView.setAdUnitId("");
        a.loadBannerAd(false);
        waitFor(() -> ApiServer.EXCEPTION_CODES.size() > reports);
        assertEquals(String.valueOf(c_2.ERROR_INVALID_REQUEST), ApiServer.EXCEPTION_CODES.get(reports));
    }

    /**
     * Checks that next or previous stored every field of the item at that position, finished, and
     * started the same activity class again.
     */
    private void assertReopenedAt(VideoPreviewActivity a, int position) {
        VideoItem item = VideoGridAdapter.items.get(position);
        assertEquals(position, prefs.getInt("cur_pos", -1));
        assertEquals(item.getVideoUrl(), prefs.getString("cur_url", null));
        assertEquals(item.getId(), prefs.getInt("cur_v_id", -1));
        assertEquals(item.getGroupId(), prefs.getInt("cur_g_id", -1));
        assertEquals(item.getVideoThumb(), prefs.getString("cur_v_thum", null));
        assertTrue(a.isFinishing());
        assertEquals(a.getIntent().getComponent(), shadowOf(a).getNextStartedActivity().getComponent());
    }

    /**
     * Idling after launch lays out the grid's view holders so the tile at that position can be
     * found and clicked.
     */
    private VideoPreviewActivity open(int position, int durationMs) throws Exception {
        Activity main = launchMain();
        shadowOf(getMainLooper()).idle();
        grid(main).findViewHolderForAdapterPosition(position).itemView.performClick();
        return player(shadowOf(main).getNextStartedActivity(), durationMs);
    }

    /**
     * The media info is registered for the URL the tile click saved, so the shadow player gets
     * that duration when the activity is built.
     */
    private VideoPreviewActivity player(Intent intent, int durationMs) {
        Uri uri = Uri.parse(prefs.getString("cur_url", ""));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }

    private static void prepare(VideoPreviewActivity a) {
        // The surface is not created automatically here, so each registered callback's
        // surfaceCreated is called directly, and then idle runs what it posted.
        FakeSurfaceHolder holder = shadowOf(a.videoSurface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(getMainLooper()).idle();
    }

    private static void idle(long ms) {
        // idleFor advances the looper's clock and runs the delayed tasks due within ms, with no
        // real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(Activity a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes through the activity's dispatchTouchEvent, so the activity's touch
        // handling sees it as a real touch.
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the video a quarter of the way down, away from the centre buttons and the bars. */
    private static void tap(VideoPreviewActivity a) {
        int[] at = new int[2];
        a.videoSurface.getLocationInWindow(at);
        // For a surface at (0, 100) sized 1080x600, the tap lands at (540, 250).
        float x = at[0] + a.videoSurface.getWidth() / 2f;
        float y = at[1] + a.videoSurface.getHeight() / 4f;
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Drags from y 300 to y 150 at x. The centre panel must show during the move and be gone after
     * release.
     */
    private static void swipeUp(VideoPreviewActivity a, float x, View centre) {
        touch(a, MotionEvent.ACTION_DOWN, x, 300);
        touch(a, MotionEvent.ACTION_MOVE, x, 150);
        assertEquals(VISIBLE, centre.getVisibility());
        touch(a, MotionEvent.ACTION_UP, x, 150);
        assertEquals(GONE, centre.getVisibility());
    }
}
