/*
 * Builds a full-size overlay from a layout, binds its buttons, seek bar and labels, and forwards
 * play, seek, fullscreen and close actions to a MediaControllerListener supplied through
 * MediaControllerBuilder. A weakly held MessageHandler runs two messages on the handler's thread:
 * SHOW_PROGRESS refreshes the seek bar and time labels and queues itself again while playing, and
 * FADE_OUT removes the overlay from its anchor. Touches go through a GestureDetector fed by
 * SwipeGestureListener, which calls back into the GestureCallback methods here. The download
 * button passes downloadUrl and a time-stamped file name in an app-named external-storage folder
 * into a chained call, and the share buttons later rebuild that same file name to send it through
 * a FileProvider URI. Playback and visibility changes also update static views of
 * VideoPreviewActivity.
 */
package com.app.videoapplication.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.a.e.e;
import com.app.romantic.quotes.R;
import com.app.videoapplication.VideoPreviewActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Overlay that draws playback controls, a share row and a download button over the anchor view,
 * and turns swipes into seeking, volume and brightness changes. It adds itself to the anchor in
 * show() and removes itself in detach(), so attached is also what isShowing() reports.
 */
public class MediaController extends FrameLayout implements GestureCallback {
    /**
     * Message codes for MessageHandler: FADE_OUT detaches the overlay, and SHOW_PROGRESS refreshes
     * progress and, while playing, queues itself again.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private Activity activity;
    private GestureDetector gestureDetector;
    private View rootView;
    private View layoutCenter;
    private View bottomLayout;
    LinearLayout shareButtons;
    private ImageView centerBackground;
    private ProgressBar centerProgress;
    private ImageButton fullscreenButton;
    private int enterFullscreenIcon;
    private int exitFullscreenIcon;
    private ImageButton pauseButton;
    private int pauseIcon;
    private int playIcon;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView currentTimeText;
    private MediaControllerListener controller;
    private ViewGroup anchorView;
    private boolean attached;
    private boolean seekEnabled;
    private boolean volumeEnabled;
    private boolean brightnessEnabled;
    /**
     * True while the user drags the seek bar thumb; updateProgress() then returns 0 without
     * touching the views and the refresh loop stops.
     */
    private boolean seeking;
    /**
     * Baselines captured at the first brightness or volume step of a gesture, with -1 meaning none
     * captured yet; onTouchEvent() resets both to -1 on ACTION_UP. Swipe deltas are measured from
     * the gesture's first touch, so each step is added to this fixed baseline rather than to the
     * last value set.
     */
    private float initialBrightness = -1;
    private int initialVolume = -1;
    /**
     * Top of the music stream's range, read in initGestures() only when volume gestures are
     * enabled; adjustVolume() scales swipes and its percentage by it.
     */
    private int maxVolume;
    CountDownTimer hideTimer;
    private AudioManager audioManager;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs this view.
     */
    private Handler handler = new MessageHandler(this);
    private SurfaceView surfaceView;
    ImageView downloadButton, facebookButton,
            instagramButton, whatsappButton,hikeButton, doneButton;
    BatteryProgressView downloadProgress;
    /**
     * Milliseconds stored when downloadVideo() starts; the file name and each share method build
     * Video_<timestamp>.mp4 from it, so sharing looks only for the file of this controller's
     * latest download start.
     */
    long downloadTimestamp;
    private String downloadUrl;
    /**
     * Length of the countdown started in startTimer(); timerFinished becomes true once it elapses.
     */
    long timerDurationMillis = 10000;
    boolean timerFinished = false;


    /**
     * Converts between the seek bar's 0 to 1000 scale and the listener's duration in milliseconds.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

            if (controller == null) {
                return;
            }

            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }


            // For example, duration 120000 ms and progress 250 give 120000 * 250 / 1000 = 30000
            // ms; multiplying as long before dividing keeps precision and cannot overflow int.
            long duration = controller.getDuration();
            long newposition = (duration * progress) / 1000L;
            controller.seekTo((int) newposition);

            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) newposition));
            }
        }

        // show() runs first, while seeking is still false, so the display refreshes once. The
        // SHOW_PROGRESS message show() just queued is then removed, so the loop doesn't move the
        // thumb under the finger.
        public void onStartTrackingTouch(SeekBar bar) {
            show();
            seeking = true;
            handler.removeMessages(SHOW_PROGRESS);
        }

        // Clears seeking before updateProgress() so that refresh is not skipped, then restarts the
        // SHOW_PROGRESS loop that onStartTrackingTouch() removed.
        public void onStopTrackingTouch(SeekBar bar) {
            seeking = false;
            updateProgress();
            updatePlayPauseButton();
            show();
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Close button action; it goes straight to the listener's close().
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            controller.close();
        }
    };

    /**
     * Copies the builder's settings, starts the countdown, then inflates and binds the layout
     * through setAnchorView(). The overlay is not added to the anchor here; it first appears on
     * show().
     */
    public MediaController(MediaControllerBuilder builder) {
        super(builder.activity);

        activity = builder.activity;
        controller = builder.controller;
        downloadUrl=builder.downloadUrl;
        seekEnabled = builder.seekEnabled;
        volumeEnabled = builder.volumeEnabled;
        brightnessEnabled = builder.brightnessEnabled;

        pauseIcon = builder.pauseIcon;
        playIcon = builder.playIcon;
        enterFullscreenIcon = builder.fullscreenStretchIcon;
        exitFullscreenIcon = builder.fullscreenShrinkIcon;
        surfaceView = builder.surfaceView;
        startTimer();
        setAnchorView(builder.anchorView);
    }

    /**
     * Turns milliseconds into minutes and seconds, adding hours only when there is at least one.
     * For example, 3725000 ms is 3725 s, so hours 1, minutes 2, seconds 5 give 1:02:05, while
     * 65000 ms gives 01:05; fractions of a second are dropped.
     */
    private String formatTime(int time) {
        int totalSeconds = time / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to formatBuilder, so the builder is emptied first or each label
        // would carry all earlier results. formatBuilder exists only after bindViews(), so this
        // must not run before the layout is bound.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Sets the music stream volume to the gesture's starting volume plus the swipe fraction of
     * maxVolume. For example, maxVolume 15, starting volume 5 and percent 0.2 give (int) 3.0 + 5 =
     * 8, shown as 8 * 100 / 15 = 53 percent. It is reached only when volume gestures are enabled,
     * which is also when audioManager is set.
     */
    private void adjustVolume(float percent) {

        layoutCenter.setVisibility(View.VISIBLE);

        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (initialVolume < 0)
                initialVolume = 0;
        }

        // Change volume
        int newVolume = (int) (percent * maxVolume) + initialVolume;
        // Clamps to the stream's range, so a long swipe past either end pins at 0 or maxVolume.
        if (newVolume > maxVolume)
            newVolume = maxVolume;
        if (newVolume < 0)
            newVolume = 0;

        // Flags 0 shows no system volume panel, leaving the center progress bar as the feedback.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

        // Change progress bar
        int percentage = (newVolume * 100) / maxVolume;
        centerProgress.setProgress(percentage);
    }

    /**
     * Sets window brightness to the gesture's starting brightness plus the swipe fraction. For
     * example, a start of 0.5 and percent 0.3 give 0.8 and a center bar at 80. The window's value
     * is negative when no override is set, so the baseline is floored at 0.01 and the result stays
     * in 0.01 to 1.
     */
    private void adjustBrightness(float percent) {

        if (initialBrightness == -1) {
            initialBrightness = activity.getWindow().getAttributes().screenBrightness;

            if (initialBrightness <= 0.01f)
                initialBrightness = 0.01f;
        }

        layoutCenter.setVisibility(View.VISIBLE);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = initialBrightness + percent;

        if (lp.screenBrightness >= 1f)
            lp.screenBrightness = 1f;
        else if (lp.screenBrightness <= 0.01f)
            lp.screenBrightness = 0.01f;

        // Writing the attributes back to the window is what applies the change; editing lp alone
        // does not update the screen.
        activity.getWindow().setAttributes(lp);

        float percentage = lp.screenBrightness * 100;
        centerProgress.setProgress((int) percentage);
    }

    /**
     * Inflates without a parent, so the view has no layout params yet; setAnchorView() supplies
     * MATCH_PARENT params when adding it.
     */
    private View createView() {
        LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflate.inflate(R.layout.media_controller, null);
        bindViews();

        return rootView;
    }

    /**
     * Looks up each child view and wires its listeners, then creates the formatter that
     * formatTime() needs. The center volume and brightness panel starts hidden, and only swipe
     * gestures show it.
     */
    private void bindViews() {
        layoutCenter = rootView.findViewById(R.id.layout_center);
        layoutCenter.setVisibility(View.GONE);

        centerBackground = (ImageView) rootView.findViewById(R.id.image_center_bg);
        centerProgress = (ProgressBar) rootView.findViewById(R.id.progress_center);

        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        shareButtons = (LinearLayout) rootView.findViewById(R.id.layout);
        downloadButton = (ImageView) rootView.findViewById(R.id.imdDownload);
        facebookButton = (ImageView) rootView.findViewById(R.id.facebook);
        whatsappButton = (ImageView) rootView.findViewById(R.id.whatsapp);
        instagramButton = (ImageView) rootView.findViewById(R.id.instagram);
        hikeButton = (ImageView) rootView.findViewById(R.id.hike);
        doneButton = (ImageView) rootView.findViewById(R.id.imdDone);
        downloadProgress = (BatteryProgressView) rootView.findViewById(R.id.video_render_progress_bar);
        downloadButton.setVisibility(VISIBLE);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Without the storage permission this tap only requests it with request code 1.
                // The download chain starts only from a tap made while the permission is already
                // granted, since downloadVideo() has no other caller.
                if (ActivityCompat.checkSelfPermission(activity,
                        WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, 1);

                } else {
                    downloadVideo();
                }

            }
        });
        instagramButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToInstagram();

            }
        });
        facebookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();

            }
        });
        whatsappButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWhatsApp();

            }
        });

        hikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToHike();

            }
        });

        // Pause, fullscreen and seek bar lookups are null-checked, but the close button's is used
        // directly, so the layout must contain bottom_close.
        pauseButton = (ImageButton) rootView.findViewById(R.id.bottom_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        fullscreenButton = (ImageButton) rootView.findViewById(R.id.bottom_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(fullscreenClickListener);
        }
        rootView.findViewById(R.id.bottom_close).setOnClickListener(closeListener);

        seekBar = (SeekBar) rootView.findViewById(R.id.bottom_seekbar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // 1000 steps give a resolution of one thousandth of the duration; onProgressChanged()
            // and updateProgress() both convert against this scale.
            seekBar.setMax(1000);
        }

        durationText = (TextView) rootView.findViewById(R.id.bottom_time);
        currentTimeText = (TextView) rootView.findViewById(R.id.bottom_time_current);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Clearing attached lets the next show() add the view again.
     */
    private void detach() {
        // With no anchor, nothing is removed and attached keeps its value.
        if (anchorView == null)
            return;

        anchorView.removeView(this);
        attached = false;
    }

    /**
     * Copies the listener's position and duration into the seek bar and time labels and returns
     * the position in milliseconds, which MessageHandler uses to time the next refresh. It returns
     * 0 with no listener or during a drag. For example, position 30000 of 120000 puts the thumb at
     * 250.
     */
    private int updateProgress() {
        if (controller == null || seeking) {
            return 0;
        }

        int position = controller.getCurrentPosition();
        int duration = controller.getDuration();

        if (seekBar != null) {
            // A zero or negative duration leaves the thumb in place rather than dividing by zero.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }

            // The buffer percentage is read as 0 to 100; times 10 it matches the 1000-step scale,
            // so 45 becomes 450.
            int percent = controller.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }

        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
            // Once playback has completed, the current-time label shows the duration instead of the
            // position.
            if(controller.isCompleted()){
                currentTimeText.setText(formatTime(duration));
            }
        }

        return position;
    }

    /**
     * Mirrors the listener's playing state in this pause button and in the activity's static
     * replyButton, showing pause while playing and play otherwise; replyButton must already be
     * set.
     */
    private void updatePlayPauseButton() {
        if (rootView == null || pauseButton == null || controller == null) {
            return;
        }

        if (controller.isPlaying()) {
            VideoPreviewActivity.replyButton.setImageResource(R.drawable.pause);
            pauseButton.setImageResource(pauseIcon);

        } else {
            VideoPreviewActivity.replyButton.setImageResource(R.drawable.play);
            pauseButton.setImageResource(playIcon);

        }
    }

    private void toggleFullScreen() {

        if (controller == null) {
            return;
        }

        controller.toggleFullScreen();
    }

    /**
     * Volume support is prepared only when volume gestures are enabled, while the detector gets a
     * SwipeGestureListener that reports back to this view in every case.
     */
    private void initGestures() {
        if (volumeEnabled) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        gestureDetector = new GestureDetector(activity, new SwipeGestureListener(activity, this));
    }

    /**
     * Steps 500 ms back from the current position and refreshes. SwipeGestureListener calls back
     * on each scroll event past its threshold, so one long drag steps back once per event; for
     * example, 10000 ms becomes 9500 ms.
     */
    private void rewind() {
        if (controller == null) {
            return;
        }

        long position = -500L;
        int newPosition = (int) (controller.getCurrentPosition() + position);
        controller.seekTo(newPosition);
        updateProgress();
        show();
    }

    /**
     * Same as rewind() but 500 ms forward, so 10000 ms becomes 10500 ms.
     */
    private void fastForward() {
        if (controller == null) {
            return;
        }

        long position = +500L;
        int newPosition = (int) (controller.getCurrentPosition() + position);
        controller.seekTo(newPosition);
        updateProgress();
        show();
    }

    /**
     * removeAllViews() keeps repeated calls from stacking inflated layouts. The controller joins
     * the anchor only in show().
     */
    private void setAnchorView(ViewGroup view) {
        anchorView = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        removeAllViews();
        addView(createView(), frameParams);
        initGestures();
    }


    /**
     * Hides the activity's static showLayout if it is visible, toggles playback, then show()
     * refreshes the icons and restarts the progress loop.
     */
    private OnClickListener pauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (VideoPreviewActivity.showLayout.getVisibility() == VISIBLE) {
                VideoPreviewActivity.showLayout.setVisibility(GONE);
            }

            togglePlayback();
            show();
        }
    };

    /**
     * Asks the listener to switch fullscreen; the following show() runs updateShareButtons(),
     * which swaps the icon and hides or shows the share row.
     */
    private OnClickListener fullscreenClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFullScreen();
            show();
        }
    };

    /**
     * Builds the target folder from the app's name under external storage and the name
     * Video_<millis>.mp4, passes them with downloadUrl into the chained calls, and attaches two
     * callback objects. The first swaps the download button for the progress view and posts
     * percentages; the second either shows the done mark or restores the button with an alert.
     */
    private void downloadVideo() {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory + "/" + getResources().getString(R.string.app_name));
        // Stored before the chain starts so the share methods can rebuild the same file name
        // later.
        downloadTimestamp = System.currentTimeMillis();


        com.a.a_2.a(downloadUrl, folder.getAbsolutePath(), "Video_" + downloadTimestamp + ".mp4")
                .a("downloadTest")
                .a(com.a.a.e.MEDIUM)
                .a()
                .a(new e() {
                    @Override
                    public void a(final long bytesDone, final long totalBytes) {
                        downloadButton.setVisibility(GONE);
                        downloadProgress.setVisibility(VISIBLE);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The percentage is computed in long integer math before the float
                                // cast, so it moves in whole steps: 1 of 3 bytes gives 33, and 999
                                // of 1000 gives 99.
                                Float percentage = (float) (bytesDone * 100L / totalBytes);
                                downloadProgress.setProgress(percentage);
                            }
                        });
                    }


                }).a(new com.a.e.d() {
            @Override
            public void a() {
                // Replaces the progress view with the done mark; the download button, hidden by
                // the progress callback, stays hidden.
                downloadProgress.setVisibility(GONE);
                doneButton.setVisibility(VISIBLE);
            }

            @Override
            public void a(com.a.c.a_2 error) {
                // On failure the download button comes back, so the user can try again.
                downloadProgress.setVisibility(GONE);
                downloadButton.setVisibility(VISIBLE);
                showDialog(activity, getResources().getString(R.string.app_name), "Download failed. Please try again.", false);
            }
        });
    }

    /**
     * Attaches the controller to its anchor view and refreshes its state.
     */
    public void show() {
        // Checking attached keeps repeated show() calls from adding this view to the anchor twice.
        if (!attached && anchorView != null) {
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            anchorView.addView(this, frameParams);
            attached = true;
        }


        updateProgress();
        if (pauseButton != null) {
            pauseButton.requestFocus();
        }

        updatePlayPauseButton();
        updateShareButtons();

        // Starts the refresh loop at once; MessageHandler continues it only while attached, not
        // seeking and playing.
        handler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    public void onVerticalSwipe(float delta, int side) {
        // Side 1 is the left fifth of the screen and drives brightness; any other side, which
        // SwipeGestureListener sends as 2 for the right fifth, drives volume. Each kind is ignored
        // when its builder flag is off.
        if (side == 1) {
            if (brightnessEnabled) {
                centerBackground.setImageResource(R.drawable.video_bright_bg);
                adjustBrightness(delta);
            }
        } else {
            if (volumeEnabled) {
                centerBackground.setImageResource(R.drawable.video_volume_bg);
                adjustVolume(delta);
            }
        }
    }



    /**
     * Shows a non-cancelable alert with the given title and message and a single Okay button that
     * dismisses it; okAction does not change what is shown.
     */
    public void showDialog(Context context, String title, String message, Boolean okAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onHorizontalSwipe(boolean right) {
        // right is true when the finger moved right, which seeks forward.
        if (seekEnabled) {
            if (right) {
                fastForward();
            } else {
                rewind();
            }
        }
    }

    @Override
    public void onSingleTap() {
        toggleVisibility();
    }

    /**
     * A tap shows the overlay and the activity's showLayout, or hides showLayout and detaches the
     * overlay after 100 ms. Removing any queued FADE_OUT before sending keeps one fade pending at
     * a time.
     */
    public void toggleVisibility() {
        if (!isShowing()) {
            show();
            VideoPreviewActivity.showLayout.setVisibility(VISIBLE);
        } else {
            VideoPreviewActivity.showLayout.setVisibility(GONE);
            Message msg = handler.obtainMessage(FADE_OUT);
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * @return True if the controller is currently showing, false otherwise.
     */
    public boolean isShowing() {
        return attached;
    }


    /**
     * Fullscreen shows the exit icon and hides the share row; otherwise the enter icon and the
     * share row are shown.
     */
    public void updateShareButtons() {
        if (rootView == null || fullscreenButton == null || controller == null) {
            return;
        }

        if (controller.isFullScreen()) {
            fullscreenButton.setImageResource(exitFullscreenIcon);
            shareButtons.setVisibility(GONE);
        } else {
            fullscreenButton.setImageResource(enterFullscreenIcon);
            shareButtons.setVisibility(VISIBLE);
        }
    }

    /**
     * Pauses the video if it's currently playing, or plays it if it's currenly stopped.
     */
    public void togglePlayback() {
        if (controller == null) {
            return;
        }

        if (controller.isPlaying()) {
            controller.pause();
        } else {
            controller.start();
        }

        // Refreshes the icons at once instead of waiting for the next show() or progress tick.
        updatePlayPauseButton();
    }


    /**
     * Sends the file of the latest download start to the app with the given package through
     * ACTION_SEND. A non-null launch intent is taken as that app being installed; if it is null,
     * or the file does not exist, an alert is shown instead.
     */
    public void shareToHike() {


        if (activity.getPackageManager().getLaunchIntentForPackage("com.bsb.hike") != null) {


            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory + "/" + getResources().getString(R.string.app_name));

            File file = new File(folder, "Video_" + downloadTimestamp + ".mp4");

            if (file.exists()) {
                // The authority is the app's package name plus .provider, which must match a
                // FileProvider declared in the manifest; the receiving app reads the video through
                // this content URI.
                Uri uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider",
                        file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // setPackage sends the intent to that one app instead of opening a chooser.
                intent.setPackage("com.bsb.hike");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, VideoPreviewActivity.shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(intent);

            } else {
                showDialog(activity, getResources().getString(R.string.app_name), "Please download video", false);
            }

        } else {

            showDialog(activity, getResources().getString(R.string.app_name), "Hike doesn't installed", false);
        }
    }


    /**
     * Starts a 10 s countdown with 5 s ticks; timerFinished stays false on each tick and becomes
     * true on finish.
     */
    public void startTimer() {


        hideTimer = new CountDownTimer(timerDurationMillis, 5000) {


            @SuppressLint("ClickableViewAccessibility")
            public void onFinish() {

                timerFinished = true;


            }

            public void onTick(long millisUntilFinished) {


                timerFinished = false;

            }


        }.start();

    }

    /**
     * Same flow as shareToHike(), aimed at a different package.
     */
    public void shareToWhatsApp() {


        if (activity.getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {


            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory + "/" + getResources().getString(R.string.app_name));

            File file = new File(folder, "Video_" + downloadTimestamp + ".mp4");

            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider",
                        file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, VideoPreviewActivity.shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(intent);

            } else {
                showDialog(activity, getResources().getString(R.string.app_name), "Please download video", false);
            }

        } else {

            showDialog(activity, getResources().getString(R.string.app_name), "WhatsApp doesn't installed", false);
        }
    }

    /**
     * Same flow as shareToHike(), aimed at a different package.
     */
    public void shareToFacebook() {


        if (activity.getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {


            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory + "/" + getResources().getString(R.string.app_name));

            File file = new File(folder, "Video_" + downloadTimestamp + ".mp4");

            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider",
                        file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.facebook.katana");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, VideoPreviewActivity.shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(intent);

            } else {
                showDialog(activity, getResources().getString(R.string.app_name), "Please download video", false);
            }

        } else {

            showDialog(activity, getResources().getString(R.string.app_name), "Facebook doesn't installed", false);
        }
    }

    /**
     * Same flow as shareToHike(), aimed at a different package.
     */
    public void shareToInstagram() {

        if (activity.getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {

            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory + "/" + getResources().getString(R.string.app_name));

            File file = new File(folder, "Video_" + downloadTimestamp + ".mp4");

            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".provider",
                        file);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.instagram.android");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, VideoPreviewActivity.shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(intent);

            } else {
                showDialog(activity, getResources().getString(R.string.app_name), "Please download video", false);
            }

        } else {

            showDialog(activity, getResources().getString(R.string.app_name), "Instagram doesn't installed", false);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            initialVolume = -1;
            initialBrightness = -1;
            layoutCenter.setVisibility(View.GONE);
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Swaps in a new listener and refreshes the play and fullscreen icons from it; progress is
     * refreshed on the next show().
     */
    public void setMediaPlayerControlListener(MediaControllerListener controller) {
        this.controller = controller;
        updatePlayPauseButton();
        updateShareButtons();
    }

    /**
     * The playback side the controller drives. Times are milliseconds, as formatTime() reads them,
     * and getBufferPercentage() is read as 0 to 100.
     */
    public interface MediaControllerListener {

        void seekTo(int pos);

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        boolean isCompleted();

        void pause();

        void start();

        boolean isFullScreen();

        void toggleFullScreen();

        void close();
    }

    /**
     * Holds the controller through a WeakReference so queued messages do not keep the view alive;
     * once it is collected, or while it has no listener, messages are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<MediaController> controllerRef;

        MessageHandler(MediaController view) {
            controllerRef = new WeakReference<MediaController>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;
            MediaController controller = controllerRef.get();
            if (controller == null || controller.controller == null) {
                return;
            }

            switch (msg.what) {
                case FADE_OUT:
                    controller.detach();
                    break;

                case SHOW_PROGRESS:
                    pos = controller.updateProgress();
                    if (!controller.seeking && controller.attached && controller.controller.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Schedules the next refresh on the next whole second of playback. For
                        // example, pos 3400 ms gives a 600 ms delay. The loop stops once the
                        // controller is detached, seeking or paused, and show() or
                        // onStopTrackingTouch() restarts it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Collects settings for MediaController; all three gesture kinds start enabled and the icons
     * default to the bundled media drawables. build() sets the anchor last and constructs the
     * controller, which inflates its views at once.
     */
    public static class MediaControllerBuilder {
        private boolean seekEnabled = true;
        private boolean volumeEnabled = true;
        private boolean brightnessEnabled = true;

        private int pauseIcon = R.drawable.ic_media_pause;
        private int playIcon = R.drawable.ic_media_play;
        private String downloadUrl;
        private int fullscreenShrinkIcon = R.drawable.ic_media_fullscreen_shrink;
        private int fullscreenStretchIcon = R.drawable.ic_media_fullscreen_stretch;

        private Activity activity;
        private ViewGroup anchorView;
        private MediaControllerListener controller;
        private SurfaceView surfaceView;
        private String shareText="";
        /**
         * The activity, listener and download URL are taken here; the other settings keep their
         * defaults unless a setter changes them.
         */
        public MediaControllerBuilder(Activity activity, MediaControllerListener controller, String downloadUrl) {
            this.activity = activity;
            this.controller = controller;
            this.downloadUrl=downloadUrl;
        }

        public MediaControllerBuilder setPauseIcon(int pauseIcon) {
            this.pauseIcon = pauseIcon;
            return this;
        }



        public MediaControllerBuilder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public MediaControllerBuilder setSeekEnabled(boolean seekEnabled) {
            this.seekEnabled = seekEnabled;
            return this;
        }

        public MediaControllerBuilder setVolumeEnabled(boolean volumeEnabled) {
            this.volumeEnabled = volumeEnabled;
            return this;
        }

        public MediaControllerBuilder setPlayIcon(int playIcon) {
            this.playIcon = playIcon;
            return this;
        }

        public MediaControllerBuilder setBrightnessEnabled(boolean brightnessEnabled) {
            this.brightnessEnabled = brightnessEnabled;
            return this;
        }

        public MediaControllerBuilder setFullscreenShrinkIcon(int iconResource) {
            fullscreenShrinkIcon = iconResource;
            return this;
        }

        public MediaControllerBuilder setFullscreenStretchIcon(int iconResource) {
            fullscreenStretchIcon = iconResource;
            return this;
        }

        public MediaController build(ViewGroup anchorView) {
            this.anchorView = anchorView;
            return new MediaController(this);
        }
    }
}
