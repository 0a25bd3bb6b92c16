/*
 * Shows a two-column grid of videos fetched page by page from an encrypted API, and opens a
 * preview screen when an item is tapped. loadVideos() clears the shared videos list and requests
 * page 1. A successful reply builds a new adapter whose load-more listener drives loadMoreVideos()
 * for later pages. The page counter, the videos list and pendingCall are shared by these paths,
 * and onRefresh() and onDestroyView() cancel pendingCall. A tap may first go through the h object
 * held in interstitial. openPreview() then stores the chosen item in SharedPreferences and starts
 * VideoPreviewActivity.
 */
package com.app.videoapplication.videolist;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.app.videoapplication.VideoPreviewActivity;
import com.app.videoapplication.adapter.VideoGridAdapter;
import com.app.videoapplication.api.ApiServiceFactory;
import com.app.videoapplication.api.VideoApi;
import com.app.videoapplication.help.JsonCipher;
import com.app.videoapplication.help.NetworkHelper;
import com.app.videoapplication.help.VideoItem;
import com.google.android.gms.ads.h;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    View rootView;
    private VideoApi apiService;
    private SwipeRefreshLayout swipeRefresh;
    LinearLayoutCompat contentLayout;
    TextView errorText;
    RecyclerView recyclerView;
    private VideoGridAdapter adapter;
    ArrayList<VideoItem> videos;
    /**
     * Page number sent in the next request. It starts at 1 and onRefresh() sets it back to 1. The
     * load-more listener raises it before each request, and a failed load-more lowers it again.
     */
    int page = 1;
    NetworkHelper networkHelper;
    protected Handler handler;
    SharedPreferences prefs;
    /**
     * Stays 0 until the first tap in the click handler sets it to 1. openPreview() does nothing
     * while it is 0, so a c() callback that arrives before any tap opens nothing.
     */
    int previewReady = 0;
    /**
     * Position of the last tapped item. The click handler writes it and the listener's c()
     * callback reads it, so both open the same item.
     */
    int selectedPosition;
    /**
     * Milliseconds between now and the timestamp stored under action_last_interstial_timing,
     * computed again on each tap.
     */
    long timeSinceLastAd;
    /**
     * Read from the prefs key Full_Ad_Id in onCreateView(). The empty-string default means
     * loadInterstitial() is never called, both there and in onResume().
     */
    String adUnitId;
    /**
     * Set true in onDestroyView(), onPause() and onStop(), and false again in onResume(). While true, the click handler never
     * shows the ad.
     */
    boolean paused;
    /**
     * Latest request, kept so refresh and onDestroyView() can act on the call in flight.
     */
    Call<String> pendingCall;
    /**
     * Null until loadInterstitial() runs, and set back to null by onDestroyView() and onStop().
     * The click handler checks it for null before calling a() on it.
     */
    private h interstitial;

    public VideoListFragment() {

    }

    /**
     * Each call builds a fresh h from the current activity and replaces any earlier object. It
     * passes adUnitId, then a request built through the c_2.a_2 builder, then a listener. It needs
     * an attached activity, and prefs must already be set, because the listener writes to prefs.
     */
    private void loadInterstitial() {
        interstitial = new h(getActivity());
        interstitial.a(adUnitId);

        com.google.android.gms.ads.c_2 adrequest = new com.google.android.gms.ads.c_2.a_2()
                .b("TEST_DEVICE_ID_PLACEHOLDER")
                .b("").a();
        interstitial.a(adrequest);

        interstitial.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void b() {
            }

            @Override
            public void a(int errorCode) {
                super.a(errorCode);
            }

            // The user left the app for the ad: the stored timestamp starts the 24-hour gap.
            @Override
            public void a() {
                // Remember when the ad was shown
                String currentTimeStamp = Long.toString(System.currentTimeMillis());
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("action_last_interstial_timing", currentTimeStamp);
                // Stored as a string because the click handler reads it back with getString and
                // Long.valueOf. Because of that, only a value written with Long.toString parses
                // there.
                edit.commit();
            }

            @Override
            public void c() {
                super.c();
                // Reaches openPreview with the position stored by the last tap. This is how a tap
                // whose handler called interstitial.b() instead of openPreview can still lead to
                // the preview.
                openPreview(selectedPosition);
            }
        });
    }

    /**
     * Returns true when PackageManager finds the package, and false when it throws
     * NameNotFoundException. getActivity() must be non-null, so this only works while the fragment
     * is attached.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts a fresh load: it turns on the refresh spinner, hides the error text, and empties
     * videos so the current adapter shows nothing. While the network is available, it sends the
     * encrypted page request; otherwise it goes straight to the error dialog.
     */
    private void loadVideos(final int page) {

        swipeRefresh.setRefreshing(true);
        errorText.setVisibility(View.GONE);
        videos.clear();
        adapter.notifyDataSetChanged();
        if (networkHelper.isNetworkAvailable()) {
            hideContent();
            JSONObject jo = new JSONObject();
            try {
                // Picks one of three request bodies. The package must be installed and RegisterId
                // must be nonzero to get isCategory 0 with regId and uniqueId added. Otherwise the
                // body has isCategory 1 and no ids, so RegisterId 0 gives the same body as the
                // package being absent.
                if (isPackageInstalled("com.mmoney.giftcards")) {
                    if (prefs.getInt("RegisterId", 0) != 0) {
                        jo.put("packageName", getActivity().getPackageName());
                        jo.put("isShowCount", false);
                        jo.put("isShowIds", false);
                        jo.put("page", page);
                        jo.put("isCategory", 0);
                        jo.put("regId", prefs.getInt("RegisterId", 0));
                        jo.put("uniqueId", prefs.getString("UniqueId", ""));
                    } else {
                        jo.put("packageName", getActivity().getPackageName());
                        jo.put("isShowCount", false);
                        jo.put("isShowIds", false);
                        jo.put("page", page);
                        jo.put("isCategory", 1);
                    }
                } else {
                    jo.put("packageName", getActivity().getPackageName());
                    jo.put("isShowCount", false);
                    jo.put("isShowIds", false);
                    jo.put("page", page);
                    jo.put("isCategory", 1);

                }
            } catch (JSONException e) {
                // A JSONException is only printed, and the request still goes out with whichever
                // fields were put before the error.
                e.printStackTrace();
            }
            // The request body is sent encrypted
            RequestBody final_body = null;
            try {
                final_body = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), JsonCipher.encrypt(getActivity(), jo.toString()));
            } catch (Exception e) {

            }

            // Overwrites pendingCall, so a later refresh or onDestroyView() cancels this call and
            // not an older one.
            pendingCall = apiService.getVideosWithCount(final_body);
            pendingCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    JSONObject jo = null;
                    // A reply that arrives after the fragment has left its activity is dropped:
                    // the spinner, content and dialogs are not touched.
                    if (getActivity() != null) {
                        if (response.code() == 200) {
                            String cipherText = response.body().toString();
                            try {

                                try {
                                    String json = JsonCipher.decrypt(getActivity(), cipherText);
                                    jo = new JSONObject(json);
                                } catch (Exception e) {
                                    // Decrypt or parse failures go to onFailure, which resets the
                                    // spinner and shows the dialog. The return skips the spinner
                                    // reset further down, which onFailure has already done.
                                    onFailure(call, e);
                                    return;
                                }
                                // getBoolean and the later getInt and getJSONArray calls throw
                                // JSONException when a key is missing, and the catch below sends
                                // that to onFailure.
                                boolean status = jo.getBoolean("status");
                                if (status) {
                                    boolean countFlag = jo.getBoolean("countFlag");
                                    int watchedVideos = jo.getInt("watchedVideos");
                                    SharedPreferences.Editor edit = prefs.edit();
                                    // The server's watchedVideos value replaces the count stored
                                    // under TotalCount_Video each time a page arrives with status
                                    // true.
                                    edit.putInt("TotalCount_Video", watchedVideos);
                                    edit.commit();
                                    JSONArray message = jo.getJSONArray("videos");
                                    // Every entry needs Id, groupId, videoUrl and videoThumb. A
                                    // missing key aborts the loop through the JSONException catch,
                                    // and items added before it stay in videos.
                                    for (int i = 0; i < message.length(); i++) {
                                        JSONObject obj = message.getJSONObject(i);
                                        int Id = obj.getInt("Id");
                                        int groupId = obj.getInt("groupId");
                                        String videoUrl = obj.getString("videoUrl");
                                        String videoThumb = obj.getString("videoThumb");
                                        VideoItem video = new VideoItem("earning");
                                        video.setGroupId(groupId);
                                        video.setId(Id);
                                        video.setVideoUrl(videoUrl);
                                        video.setVideoThumb(videoThumb);
                                        videos.add(video);
                                    }
                                    if (videos.isEmpty()) {
                                        // The dialog's Okay button finishes the activity, so an
                                        // empty first page closes the screen.
                                        showDialog(getActivity(), "Something wrong", "No Videos found. Please try later.", false);
                                    } else {
                                        // On success, a new layout manager and adapter replace the
                                        // ones made in onCreateView(), and the load-more listener is wired to
                                        // the new adapter.
                                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                                        recyclerView.setLayoutManager(layoutManager);
                                        // The new adapter wraps the same videos list. Later
                                        // appends from loadMoreVideos() therefore land in the list
                                        // this adapter shows.
                                        adapter = new VideoGridAdapter(getActivity(), videos, recyclerView);
                                        adapter.setOnLoadMoreListener(new VideoGridAdapter.OnLoadMoreListener() {
                                            @Override
                                            public void onLoadMore() {
                                                recyclerView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The page is advanced before the request. A failed
                                                        // load-more rolls it back, so that page is asked for
                                                        // again on the next try.
                                                        VideoListFragment.this.page++;
                                                        loadMoreVideos(VideoListFragment.this.page);
                                                    }
                                                });
                                            }
                                        });
                                        // Clicks are wired where the adapter is made, so the first
                                        // page's items react to taps at once.
                                        adapter.setOnItemClickListener(new VideoGridAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                // The default "0" makes the gap equal to the current
                                                // epoch time, so the first tap passes the day check.
                                                // Example: with 1000 stored and 86,401,000 now, the
                                                // gap is 86,400,000, which equals DAY_IN_MILLIS and
                                                // is not greater, so openPreview runs; one
                                                // millisecond later the check passes.
                                                long lastInterstialShownTime = Long
                                                        .valueOf(prefs.getString(
                                                                "action_last_interstial_timing",
                                                                "0"));
                                                long currentTime = System.currentTimeMillis();
                                                timeSinceLastAd = currentTime - lastInterstialShownTime;
                                                selectedPosition = position;
                                                previewReady = 1;
                                                // Show the loaded interstitial on about half of the clicks, at most once a day
                                                if (interstitial != null && interstitial.a() && !paused) {
                                                    Random r = new Random();
                                                    // nextInt(4) gives 0 to 3, so randomNumber is 1 to
                                                    // 4. Values 2 and 3 call interstitial.b(), which is
                                                    // two outcomes in four.
                                                    int randomNumber = r.nextInt(4) + 1;
                                                    if ((randomNumber == 2 || randomNumber == 3) && timeSinceLastAd > DateUtils.DAY_IN_MILLIS) {
                                                        interstitial.b();
                                                    } else {
                                                        openPreview(selectedPosition);
                                                    }
                                                } else {
                                                    openPreview(selectedPosition);
                                                }
                                            }


                                        });
                                        recyclerView.setHasFixedSize(true);
                                        recyclerView.setAdapter(adapter);
                                        adapter.resetLoading();
                                    }


                                } else {
                                    // With status false, the server's message is shown, and Okay
                                    // finishes the activity.
                                    showDialog(getActivity(), "Error", jo.getString("message"), false);
                                }
                            } catch (JSONException e) {
                                // After this, control still falls through to the spinner reset and
                                // showContent below. That repeats what onFailure has done, and the
                                // repeat has no further effect.
                                onFailure(call, e);
                            }
                            swipeRefresh.setRefreshing(false);
                            showContent();

                        } else if (response.code() == 404) {
                            // A 404 takes the same steps and shows the same message as the other
                            // non-200 codes in the next branch.
                            swipeRefresh.setRefreshing(false);
                            showContent();
                            showDialog(getActivity(), "Something wrong", "Check your your internet connection. Please try later.", false);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            showContent();

                            try {
                                jo = new JSONObject(response.errorBody().string());
                            } catch (Exception e) {

                            }
                            showDialog(getActivity(), "Something wrong", "Check your your internet connection. Please try later.", false);
                        }

                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // A call cancelled by a refresh or by onDestroyView() has no one to tell.
                    if (call.isCanceled()) return;
                    swipeRefresh.setRefreshing(false);
                    showContent();
                    showDialog(getActivity(), "Something wrong", "Check your your internet connection. Please try later.", false);
                }
            });
        } else {
            // With no network, no request is made and the dialog is shown at once. pendingCall
            // keeps whatever call it held before.
            swipeRefresh.setRefreshing(false);
            showContent();
            showDialog(getActivity(), "Something wrong", "Check your your internet connection. Please try later.", false);
        }
    }

    /**
     * Appends the next page to the existing list. A "load" placeholder item is added at the end
     * first, and adapter.notifyItemInserted is called with its index, 5 for a list of 5 items.
     */
    private void loadMoreVideos(final int page) {
        videos.add(new VideoItem("load"));
        adapter.notifyItemInserted(videos.size() - 1);
        // The body is built by the same three-way rule as in loadVideos(), with the page raised by
        // the load-more listener.
        if (networkHelper.isNetworkAvailable()) {
            JSONObject jo = new JSONObject();
            try {
                if (isPackageInstalled("com.mmoney.giftcards")) {
                    if (prefs.getInt("RegisterId", 0) != 0) {
                        jo.put("packageName", getActivity().getPackageName());
                        jo.put("isShowCount", false);
                        jo.put("isShowIds", false);
                        jo.put("page", page);
                        jo.put("isCategory", 0);
                        jo.put("regId", prefs.getInt("RegisterId", 0));
                        jo.put("uniqueId", prefs.getString("UniqueId", ""));
                    } else {
                        jo.put("packageName", getActivity().getPackageName());
                        jo.put("isShowCount", false);
                        jo.put("isShowIds", false);
                        jo.put("page", page);
                        jo.put("isCategory", 1);
                    }
                } else {
                    jo.put("packageName", getActivity().getPackageName());
                    jo.put("isShowCount", false);
                    jo.put("isShowIds", false);
                    jo.put("page", page);
                    jo.put("isCategory", 1);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody final_body = null;
            try {
                // As in loadVideos(), an encryption failure is swallowed and final_body stays null
                // for the call below.
                final_body = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), JsonCipher.encrypt(getActivity(), jo.toString()));
            } catch (Exception e) {

            }
            pendingCall = apiService.getVideosWithCount(final_body);
            pendingCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Any code other than 200 goes to onFailure with a null Throwable, which rolls
                    // the page back and removes the placeholder.
                    if (response.code() == 200) {
                        String cipherText = response.body().toString();
                        JSONObject jo = null;
                        try {

                            try {
                                String json = JsonCipher.decrypt(getActivity(), cipherText);
                                jo = new JSONObject(json);
                            } catch (Exception e) {
                                onFailure(call, e);
                                return;
                            }
                            boolean status = jo.getBoolean("status");
                            if (status) {
                                // Drop the loading placeholder item
                                if (videos.size() > 0)
                                    videos.remove(videos.size() - 1);
                                // The placeholder is removed only on this path. Every other
                                // outcome removes it in onFailure, so it is removed exactly once
                                // per response.
                                boolean countFlag = jo.getBoolean("countFlag");
                                int watchedVideos = jo.getInt("watchedVideos");
                                SharedPreferences.Editor edit = prefs.edit();
                                edit.putInt("TotalCount_Video", watchedVideos);
                                edit.commit();
                                JSONArray message = jo.getJSONArray("videos");
                                if (message.length() > 0) {
                                    for (int i = 0; i < message.length(); i++) {
                                        JSONObject obj = message.getJSONObject(i);
                                        int Id = obj.getInt("Id");
                                        int groupId = obj.getInt("groupId");
                                        String videoUrl = obj.getString("videoUrl");
                                        String videoThumb = obj.getString("videoThumb");
                                        VideoItem video = new VideoItem("earning");
                                        video.setGroupId(groupId);
                                        video.setId(Id);
                                        video.setVideoUrl(videoUrl);
                                        video.setVideoThumb(videoThumb);
                                        videos.add(video);
                                    }
                                } else {
                                    // An empty page calls setHasMoreData(false) on the adapter and
                                    // adds no items; the page counter keeps its raised value.
                                    adapter.setHasMoreData(false);
                                }
                                adapter.resetLoading();

                            } else {
                                // A reply with status false counts as a failure, so the page is
                                // rolled back and can be requested again.
                                onFailure(call, null);
                            }

                        } catch (JSONException e) {
                            onFailure(call, e);
                        }
                    } else {
                        onFailure(call, null);
                    }

                }

                // A failed load-more is undone: the "load" placeholder goes, the page goes back and
                // the adapter may ask for it again.
                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (call.isCanceled()) return;
                    // Removes the last item, which is the placeholder added at the start of
                    // loadMoreVideos(). notifyItemRemoved gets the size after removal, which is
                    // the old index: from 6 items, index 5 is removed, size becomes 5 and 5 is
                    // reported.
                    videos.remove(videos.size() - 1);
                    adapter.notifyItemRemoved(videos.size());
                    VideoListFragment.this.page--;
                    adapter.setLoading(false);
                }


            });
        }
    }

    /**
     * Does nothing until a tap has set previewReady. selectedpos must be a valid index in videos.
     * The chosen item's position, ids, URL and thumbnail go into prefs under the cur_ keys before
     * VideoPreviewActivity starts, and the Intent carries no extras.
     */
    private void openPreview(int selectedpos){
        if(previewReady==1) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("cur_pos", selectedpos);
            edit.putInt("cur_g_id", videos.get(selectedpos).getGroupId());
            edit.putInt("cur_v_id", videos.get(selectedpos).getId());
            edit.putString("cur_url",videos.get(selectedpos).getVideoUrl());
            edit.putString("cur_v_thum",videos.get(selectedpos).getVideoThumb());
            edit.commit();
            startActivity(new Intent(getActivity(), VideoPreviewActivity.class));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(com.app.romantic.quotes.R.layout.fragment_newvideo,
                container, false);
        // apiService and prefs must be set before loadVideos() runs at the end of this method,
        // because it uses both.
        apiService = ApiServiceFactory.createService(getActivity());

        prefs = getActivity().getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
        // An empty ad id disables the ad for this fragment, here and in onResume().
        adUnitId = prefs.getString("Full_Ad_Id", "");
        if(!adUnitId.equals("")){
            loadInterstitial();
        }
        networkHelper = new NetworkHelper(getActivity());
        handler = new Handler();
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(com.app.romantic.quotes.R.id.swipe_refresh_layout);
        contentLayout = (LinearLayoutCompat) rootView.findViewById(com.app.romantic.quotes.R.id.mainLinear);
        errorText = (TextView) rootView.findViewById(com.app.romantic.quotes.R.id.error_tx);
        recyclerView = (RecyclerView) rootView.findViewById(com.app.romantic.quotes.R.id.recycler_view);
        // videos and a first adapter are created here because loadVideos() clears the list and
        // notifies the adapter before any reply. This first adapter gets no click or load-more
        // listeners.
        videos = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoGridAdapter(getActivity(), videos, recyclerView);
        swipeRefresh.setOnRefreshListener(this);
        hideContent();
        loadVideos(page);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Builds a dialog that the user cannot dismiss by tapping outside it or pressing back, and
     * with only one button. That Okay button finishes the host activity, so every error dialog
     * shown by the load paths also closes the screen. The context passed in must be non-null to
     * build the dialog.
     */
    public void showDialog(Context context, String title, String Message, Boolean cancelable) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(Message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                getActivity().finish();
            }
        });
        final android.support.v7.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Shows the main content again; the load paths call it when a request ends or fails.
     */
    public void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the main content; onCreateView() and loadVideos() call it before a request goes out.
     */
    public void hideContent() {
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Sets page back to 1 in every case. A reload only starts when pendingCall exists and has been
     * executed. Cancelling the old call first makes its onFailure return early on isCanceled(), so
     * no stale dialog or rollback follows.
     */
    @Override
    public void onRefresh() {

        page = 1;
        if (pendingCall != null && pendingCall.isExecuted()) {
            pendingCall.cancel();
            loadVideos(page);

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request in flight is cancelled, and the ad object is dropped. onResume() builds
        // a new one on return.
        if (pendingCall != null && pendingCall.isExecuted()) {
            pendingCall.cancel();
        }
        // Stops the click handler from calling b() on an object that is being dropped on the next
        // line.
        paused = true;
        interstitial = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // adUnitId is set in onCreateView(), which the fragment lifecycle runs before onResume().
        // The equals check below therefore never sees null here.
        paused = false;
        if (!adUnitId.equals("")) {
            // The ad is rebuilt when it was dropped by onDestroyView() or onStop(), or when interstitial.a()
            // returns false.
            if (interstitial == null || !interstitial.a()) {
                loadInterstitial();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Taps made while paused go straight to openPreview, and interstitial is kept as it is.
        paused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing interstitial here makes the next onResume() build a new one through
        // loadInterstitial().
        paused = true;
        interstitial = null;
    }


}
