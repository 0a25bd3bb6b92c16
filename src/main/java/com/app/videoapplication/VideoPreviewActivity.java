/*
 * Plays one video from a grid of videos, chosen through shared preferences, on a resizable surface
 * with an overlay controller, and shows an optional banner ad. onCreate reads the current item
 * (position, URL, ids) from preferences, configures a MediaPlayer and blocks touches.
 * surfaceCreated then calls prepareAsync, and onPrepared starts playback and unblocks the window.
 * When a particular companion package is installed and a non-zero RegisterId is stored, a
 * 10-second countdown runs, and the stored Count_Video value is raised once per activity instance,
 * either when the timer finishes or when playback completes. Next and previous write the
 * neighbouring item into the same preferences and relaunch this activity with its own intent.
 */
package com.app.videoapplication;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Callback;
import retrofit2.Response;

import com.app.romantic.quotes.R;
import com.app.videoapplication.adapter.VideoGridAdapter;
import com.app.videoapplication.api.ApiServiceFactory;
import com.app.videoapplication.api.VideoApi;
import com.app.videoapplication.view.MediaController;
import com.app.videoapplication.view.ResizeSurfaceView;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity plays a video from a specified URI.
 */
public class VideoPreviewActivity extends AppCompatActivity
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaController.MediaControllerListener {

    /**
     * Built in onCreate in one of three forms, depending on whether the companion package is
     * installed and whether a ReferralCode is stored; it is static, so it keeps the value from the
     * most recently created instance.
     */
    public static String shareText;
    /**
     * Static view references, reassigned on every onCreate, so they always point at the latest
     * instance's layout.
     */
    public static LinearLayout showLayout;
    public static ImageView replyButton;
    /**
     * Read from the Banner_Ad_Id preference; an empty value means no ad views are shown, and
     * toggleFullScreen checks it before restoring them.
     */
    String bannerAdId;
    public ImageView previousButton, nextButton;
    /**
     * Set once this instance has recorded a view in Count_Video or cancelled the timer on
     * completion; it stops a second countdown from starting and gates the touch handler.
     */
    boolean videoCounted = false;
    // variable for countdown
    private CountDownTimer countDownTimer;
    // duration of wait time in milliseconds
    private long countdownDuration = 10000;
    private TextView timeText;
    private ProgressBar progressBar;
    private RelativeLayout timerLayout;
    ImageView overlayImage;

    /**
     * Index into VideoGridAdapter.items, loaded from cur_pos, used to hide the edge buttons and to
     * compute the neighbours.
     */
    int currentPosition;
    ResizeSurfaceView videoSurface;
    MediaPlayer mediaPlayer;
    LinearLayout adContainer;
    e adView;
    SharedPreferences prefs;
    int videoCount;
    private int videoWidth;
    private int videoHeight;
    private View videoContainer;
    private View loadingView;
    /**
     * True after playback completes and false again after onPrepared or start; isCompleted exposes it.
     */
    private boolean completed;
    private VideoApi videoApi;
    String videoUrl, thumbnailUrl;
    int videoId, genreId;

    /**
     * Returns only the seconds within the current minute, zero-padded to two digits: 9500 ms gives
     * 9 - 0 = "09", and 65000 ms gives 65 - 60 = "05". The countdown never exceeds 10 s, so the
     * minutes part is always 0 here.
     */
    private String formatTime(long millis) {
        return String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millis) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * The lookup throws NameNotFoundException when the package is absent, which becomes false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Wraps the code in a JSON object together with this app's package name, turns it into a
     * request body with a JSON media type, and posts it asynchronously through videoApi; the
     * callback runs later and the caller does not wait for it.
     */
    private void reportErrorCode(int errorCode) {

        String errorCodeInString = String.valueOf(errorCode);

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("AppPackageName", this.getPackageName());
            jsonBody.put("errorCode", errorCodeInString);
            RequestBody requestBody = null;
            try {
                requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonBody))).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            videoApi.postExceptionOffer(requestBody).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.code() == 200) {
                        boolean status = response.body().get("status").getAsBoolean();
                        String message = response.body().get("message").getAsString();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets and then releases the player, and nulls the field so the null-guarded controller
     * callbacks fall back to their defaults; a second call does nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Must run before any use of timerLayout, progressBar or timeText; onCreate calls it before
     * setupCountdownProgress and before any visibility change.
     */
    private void bindTimerViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBarCircle);
        timeText = (TextView) findViewById(R.id.textViewTime);
        timerLayout = (RelativeLayout) findViewById(R.id.timer_rl);
    }

    /**
     * Ticks every second until countdownDuration elapses. Each tick shows the whole seconds left,
     * so 7400 ms remaining shows "07" and sets the progress to 7.
     */
    private void startCountdown() {
        // Initialize CountDownTimer
        countDownTimer = new CountDownTimer(countdownDuration, 1000) { // onTick() is called every 1000 milliseconds (1 second)
            public void onTick(long millisUntilFinished) {
                // Update the UI with the remaining time
                timeText.setText(formatTime(millisUntilFinished)); // Format remaining seconds
                progressBar.setProgress((int) (millisUntilFinished / 1000)); // Update progress bar
            }

            public void onFinish() {

                // If playback already completed, the completion listener has done the counting, so
                // the finished timer does nothing.
                if (isCompleted() == false) {

                    mediaController.toggleVisibility();

                    // Flips the controller visibility now and flips it back 2000 ms later, the
                    // same pattern used wherever the controls are briefly revealed.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.toggleVisibility();
                        }
                    }, 2000);
                    // Timer finished, perform your action here
                    timerLayout.setVisibility(View.INVISIBLE);

                    videoCounted = true;

                    // Reads the stored count rather than the field, so counts add up across
                    // activity instances; commit writes synchronously before the toast.
                    videoCount = prefs.getInt("Count_Video", 0);
                    videoCount += 1;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("Count_Video", videoCount);
                    editor.commit();

                    Toast.makeText(VideoPreviewActivity.this, "10 seconds Completed...", Toast.LENGTH_SHORT).show();
                }
            }
        }.start();
    }

    /**
     * Starts the ring full at 10 of 10; onTick then lowers it one step per second.
     */
    private void setupCountdownProgress() {
        // Set maximum progress to the duration (in seconds)
        progressBar.setMax((int) countdownDuration / 1000); // Max in seconds
        progressBar.setProgress((int) countdownDuration / 1000); // Set initial progress to full
    }

    /**
     * last_banner_timing holds epoch milliseconds as a string, with "0" meaning never. A saved
     * non-zero time within 100000 ms of now passes true: saved 1,000,000 and now 1,050,000 gives a
     * difference of 50,000, so true. Anything older, or "0", passes false.
     */
    private void checkBannerTiming() {

        String preferencesTimeValue = prefs.getString("last_banner_timing", "0");

        long timeNow = System.currentTimeMillis();
        long savedBannerTime = Long.valueOf(preferencesTimeValue);

        long bannerTimeMillis = 100000;

        long timeDiff = timeNow - savedBannerTime;

        if (timeDiff <= bannerTimeMillis && savedBannerTime != 0) {
            loadBannerAd(true);
        } else {
            loadBannerAd(false);
        }

    }

    /**
     * Builds a request through the builder chain, loads it into adView, then attaches the listener
     * whose callbacks drive the timing preference, error reporting and the countdown.
     */
    public void loadBannerAd(boolean isBannerTime) {

        com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2().b("YOUR_TEST_DEVICE_ID").b("").a();
        adView.a(adRequest);

        // The no-argument a() callback records the current time for checkBannerTiming on the next
        // launch; a(int) forwards its int to reportErrorCode; b() starts the countdown or flashes
        // the controls.
        adView.setAdListener(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                super.a();

                // Stored as a string because checkBannerTiming reads it with getString and parses
                // it with Long.valueOf.
                long saveBtnClickTimeInMilis = System.currentTimeMillis();

                String backupString = Long.toString(saveBtnClickTimeInMilis);

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("last_banner_timing", backupString);
                editor.commit();

            }

            @Override
            public void a(int i) {
                reportErrorCode(i);
                super.a(i);
            }


            @Override
            public void b() {

                if (isAppInstalled("com.mmoney.giftcards")) {
                    if (prefs.getInt("RegisterId", 0) != 0) {

                        if (videoCounted == false) {
                            // countDownTimer is never set back to null, so at most one timer is
                            // created per activity instance, whether onPrepared or this callback
                            // gets there first.
                            if (countDownTimer == null) {
                                startCountdown();
                            }
                        }
                    } else {
                        mediaController.toggleVisibility();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.toggleVisibility();
                            }
                        }, 2000);
                    }
                } else {

                    mediaController.toggleVisibility();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.toggleVisibility();
                        }
                    }, 2000);
                }
                super.b();
            }


        });
    }


    /**
     * Built in onCreate; it calls back into the MediaControllerListener methods below.
     */
    MediaController mediaController;

    /**
     * The controller callbacks guard against null because releasePlayer clears the field while the
     * controller may still call in.
     */
    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    /**
     * Always reports 0.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Reports whether playback has completed; the countdown finish and the touch handler use it to
     * tell a finished video from one still playing.
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Cancels the timer before releasing, so onFinish cannot run against a released player, then
     * pauses, releases and closes.
     */
    @Override
    public void onBackPressed() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        releasePlayer();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A density of exactly 240 dpi uses activity_video_player; every other density gets the large
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;
        if (dpi != DisplayMetrics.DENSITY_HIGH) {
            setContentView(R.layout.activity_video_player_large);
        } else {
            setContentView(R.layout.activity_video_player);
        }

        videoApi = ApiServiceFactory.createService(this.getApplicationContext());
        prefs = this.getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);

        // With the companion package installed, the text uses share_text2 when no ReferralCode is
        // stored; otherwise every literal 444422 in share_text is replaced by the code, which is
        // also appended as a referrer parameter. Without the package, myshare and this app's own
        // store listing are used.
        if (isAppInstalled("com.mmoney.giftcards")) {
            if (prefs.getString("ReferralCode", "").isEmpty()) {
                shareText = this.getResources().getString(R.string.share_text2) + "\n\n https://play.google.com/store/apps/details?id=" + "com.mmoney.giftcards";
            } else {
                shareText = this.getResources().getString(R.string.share_text).replace("444422", prefs.getString("ReferralCode", "")) + "\n\n https://play.google.com/store/apps/details?id=" + "com.mmoney.giftcards" + "&referrer=" + prefs.getString("ReferralCode", "");
            }
        } else {
            shareText = this.getResources().getString(R.string.myshare) + "\n\n https://play.google.com/store/apps/details?id=" + this.getPackageName();
        }


        // The selection comes from preferences, not intent extras, which is why next and previous
        // can relaunch with the unchanged intent.
        videoId = prefs.getInt("cur_v_id", 0);
        genreId = prefs.getInt("cur_g_id", 0);
        currentPosition = prefs.getInt("cur_pos", 0);
        videoUrl = prefs.getString("cur_url", "");
        thumbnailUrl = prefs.getString("cur_v_thum", "");


        showLayout = (LinearLayout) findViewById(R.id.layout_show);
        previousButton = (ImageView) findViewById(R.id.btn_previous);
        replyButton = (ImageView) findViewById(R.id.btn_reply);
        nextButton = (ImageView) findViewById(R.id.btn_next);

        // Because of else-if, a one-item list hides only the previous button.
        if (currentPosition == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        } else if (currentPosition == VideoGridAdapter.items.size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        }

        videoSurface = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);

        // The surface callback drives preparation: surfaceCreated runs after onCreate returns, so
        // the data source set below is already in place when prepareAsync is called.
        videoSurface.getHolder().addCallback(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse(videoUrl));
            mediaPlayer.setOnPreparedListener(this);
            // ready to play the media player
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
        } catch (SecurityException e) {
            e.printStackTrace();
            finish();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
        // Create an overlay and display the progress indicator

        mediaController = new MediaController.MediaControllerBuilder(
                this,
                this,
                videoUrl
        )
                .setSurfaceView(videoSurface)
                .setBrightnessEnabled(true)
                .setVolumeEnabled(true)
                .setSeekEnabled(false)
                .setPauseIcon(R.drawable.ic_media_pause)
                .setPlayIcon(R.drawable.ic_media_play)
                .setFullscreenShrinkIcon(R.drawable.ic_media_fullscreen_shrink)
                .setFullscreenStretchIcon(R.drawable.ic_media_fullscreen_stretch)
                .build((FrameLayout) findViewById(R.id.videoSurfaceContainer));

        // Stays visible until onPrepared hides it.
        loadingView.setVisibility(View.VISIBLE);

        getWindow().setBackgroundDrawableResource(R.drawable.main_bg);

        // Block touches until the video is prepared
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // On completion with a registered user who has not been counted yet, a running timer is
        // cancelled and the view is counted at once, so a video shorter than 10 seconds still
        // counts.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                completed = true;

                if (isAppInstalled("com.mmoney.giftcards")) {
                    if (prefs.getInt("RegisterId", 0) != 0) {

                        if (videoCounted == false) {

                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                videoCounted = true;
                            }
                            mediaController.toggleVisibility();

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaController.toggleVisibility();
                                }
                            }, 2000);
                            // Timer finished, perform your action here
                            timerLayout.setVisibility(View.INVISIBLE);
                            videoCount = prefs.getInt("Count_Video", 0);
                            videoCount += 1;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("Count_Video", videoCount);
                            editor.commit();

                            Toast.makeText(VideoPreviewActivity.this, "Video counted successfully.", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        timerLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    timerLayout.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Writes the next item's position, URL, ids and thumbnail, then finishes and restarts with
        // the same intent so the new onCreate reads the new selection; past the end it only shows
        // a toast.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int newPosition = currentPosition + 1;
                if (newPosition < VideoGridAdapter.items.size()) {
                    String u = VideoGridAdapter.items.get(newPosition).getVideoUrl();
                    int vid = VideoGridAdapter.items.get(newPosition).getId();
                    int gid = VideoGridAdapter.items.get(newPosition).getGroupId();
                    String t = VideoGridAdapter.items.get(newPosition).getVideoThumb();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("cur_pos", newPosition);
                    editor.putString("cur_url", u);
                    editor.putInt("cur_g_id", gid);
                    editor.putInt("cur_v_id", vid);
                    editor.putString("cur_v_thum", t);
                    editor.commit();

                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else {

                    Toast.makeText(VideoPreviewActivity.this, "no next video found", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Mirrors the next handler with currentPosition - 1; the button is hidden at position 0.
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                int newPosition = currentPosition - 1;
                if (newPosition < VideoGridAdapter.items.size()) {
                    String u = VideoGridAdapter.items.get(newPosition).getVideoUrl();
                    int vid = VideoGridAdapter.items.get(newPosition).getId();
                    int gid = VideoGridAdapter.items.get(newPosition).getGroupId();
                    String t = VideoGridAdapter.items.get(newPosition).getVideoThumb();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("cur_pos", newPosition);
                    editor.putString("cur_url", u);
                    editor.putInt("cur_g_id", gid);
                    editor.putInt("cur_v_id", vid);
                    editor.putString("cur_v_thum", t);
                    editor.commit();

                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else {

                    Toast.makeText(VideoPreviewActivity.this, "no next video found", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Toggles playback through the controller and then calls show on it.
        replyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mediaController.togglePlayback();
                mediaController.show();
            }
        });


        // Must come before the timerLayout visibility calls below.
        bindTimerViews();

        // The countdown ring is prepared only for an installed companion package with a non-zero
        // RegisterId; otherwise the timer UI is hidden for good.
        if (isAppInstalled("com.mmoney.giftcards")) {
            if (prefs.getInt("RegisterId", 0) != 0) {
                setupCountdownProgress();
            } else {
                timerLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            timerLayout.setVisibility(View.INVISIBLE);

        }


        overlayImage = (ImageView) findViewById(R.id.Image_overlayadview);
        adContainer = (LinearLayout) findViewById(R.id.adView);

        // When a banner id exists, the instance created at 582 replaces this one and is the one
        // added to the container.
        adView = new e(this);

        bannerAdId = prefs.getString("Banner_Ad_Id", "");

        // With no id, the ad container and overlay are removed from the layout and no ad request
        // is made.
        if (bannerAdId.equals("")) {
            adContainer.setVisibility(View.GONE);
            overlayImage.setVisibility(View.GONE);
        } else {

            adContainer.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);


            adView = new e(this);
            adView.setAdSize(d_2.a);
            adView.setAdUnitId(bannerAdId);
            adContainer.addView(adView);

            // Runs only after adView has its size, unit id and parent, because loadBannerAd loads
            // straight into it.
            checkBannerTiming();
        }

        // Setting any click listener makes the overlay clickable, so taps on it are consumed
        // there.
        overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A registered user who touches the surface before the view is counted and before the
        // video ends gets a toast instead of the controls. Returning false leaves the event
        // unconsumed.
        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (isAppInstalled("com.mmoney.giftcards")) {
                    if (prefs.getInt("RegisterId", 0) != 0) {

                        if (videoCounted == false && isCompleted() == false) {
                            Toast.makeText(VideoPreviewActivity.this, "Please wait for 10 seconds to download/share this wait.", Toast.LENGTH_SHORT).show();
                        } else {
                            mediaController.toggleVisibility();
                        }

                    } else {
                        mediaController.toggleVisibility();
                    }
                } else {
                    mediaController.toggleVisibility();
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        com.a.a_2.a();

    }

    /**
     * Cancelling here is final for this instance: the non-null field keeps onPrepared and the ad
     * callback from creating another timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Runs after prepareAsync from surfaceCreated. It starts playback, clears the flag, removes
     * the FLAG_NOT_TOUCHABLE set in onCreate, then starts the countdown for registered users or
     * flashes the controls for 2 seconds.
     */
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {

        mediaPlayer.start();
        completed = false;
        loadingView.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        videoSurface.setVisibility(View.VISIBLE);

        if (isAppInstalled("com.mmoney.giftcards")) {
            if (prefs.getInt("RegisterId", 0) != 0) {
                if (videoCounted == false) {
                    if (countDownTimer == null) {
                        startCountdown();
                    }
                }
            } else {
                timerLayout.setVisibility(View.INVISIBLE);

                mediaController.toggleVisibility();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.toggleVisibility();
                    }
                }, 2000);
            }
        } else {
            timerLayout.setVisibility(View.INVISIBLE);
            mediaController.toggleVisibility();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mediaController.toggleVisibility();
                }
            }, 2000);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

        com.a.a_2.a();

    }

    /**
     * The callback parameters are ignored and the size is read from the player. Resizing is
     * skipped while either dimension is 0, which is what the player reports before the size is
     * known.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

        videoHeight = mediaPlayer.getVideoHeight();
        videoWidth = mediaPlayer.getVideoWidth();

        if (videoHeight > 0 && videoWidth > 0) {
            videoSurface.adjustSize(
                    videoContainer.getWidth(),
                    videoContainer.getHeight(),
                    this.mediaPlayer.getVideoWidth(),
                    this.mediaPlayer.getVideoHeight()
            );

        }
    }

    /**
     * Acts as a toggle: pauses when playing, otherwise starts.
     */
    @Override
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * Clearing completed makes isCompleted false again after a replay.
     */
    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            completed = false;
        }
    }

    /**
     * A requested landscape orientation counts as full screen.
     */
    @Override
    public boolean isFullScreen() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Going back to portrait restores the ad views and returns early only when a banner id exists;
     * otherwise it falls through and hides them. Going to landscape always hides them.
     */
    @Override
    public void toggleFullScreen() {
        if (isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (!bannerAdId.equals("")) {

                adContainer.setVisibility(View.VISIBLE);
                overlayImage.setVisibility(View.VISIBLE);
                return;
            }

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        adContainer.setVisibility(View.GONE);
        overlayImage.setVisibility(View.GONE);
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    /**
     * Attaches the surface and starts asynchronous preparation, which leads to onPrepared. A null
     * player means releasePlayer already ran, so the activity closes instead.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            if (surfaceHolder == null) {
                finish();
            }
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.prepareAsync();
        } else {
            finish();
        }
    }

    /**
     * Releasing here means that when the surface is created again, surfaceCreated finds a null
     * player and finishes the activity.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releasePlayer();
    }

    /**
     * Releases the player and closes the activity, so this controller callback ends playback
     * rather than changing control visibility.
     */
    @Override
    public void close() {
        releasePlayer();
        finish();

    }
}
