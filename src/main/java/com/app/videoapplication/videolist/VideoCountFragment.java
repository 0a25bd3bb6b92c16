/*
 * Lets the user submit locally counted video views for coins, using counters in the "myprefadmob"
 * preferences. Count_Video holds pending views and TotalCount_Video the running total. When at
 * least 5 views are pending, the button builds a JSON request, encrypts it with JsonCipher, posts
 * it through VideoApi.getViewCount and decrypts the reply. A true status followed by the user
 * tapping Okay adds the pending count to the total and zeroes it. onResume refreshes the pending
 * figure each time the screen returns.
 */
package com.app.videoapplication.videolist;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Callback;
import retrofit2.Response;

import com.app.romantic.quotes.R;
import com.app.videoapplication.api.ApiServiceFactory;
import com.app.videoapplication.api.VideoApi;
import com.app.videoapplication.help.JsonCipher;
import com.app.videoapplication.view.DebounceClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCountFragment extends Fragment{
    TextView unsubmittedText,totalText;
    Button submitButton;
    private VideoApi videoApi;
    SharedPreferences prefs;
    int registerId,offerId;
    String uniqueId;
    private RelativeLayout container;
    /**
     * Snapshot taken in onCreateView and onResume, only when the other package is installed; the
     * success dialog adds this snapshot to the total.
     */
    int unsubmittedCount;

    private void submitCount() {
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put("packageName",getActivity().getPackageName());
            // The count sent is read fresh from preferences when the button is pressed.
            requestJson.put("viewCount", prefs.getInt("Count_Video",0));
            requestJson.put("regId", registerId);
            requestJson.put("uniqueId", uniqueId);

            // If encryption throws, the trace is printed and body stays null when passed to
            // getViewCount.
            RequestBody body = null;
            try {
                body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JsonCipher.encrypt(getContext(),String.valueOf(requestJson)));

            } catch (Exception e) {
                e.printStackTrace();
            }
            videoApi.getViewCount(body).enqueue(new Callback<String>() {
                @Override
                public void onResponse(retrofit2.Call<String> call, Response<String> response) {
                    // Callbacks can arrive after the fragment is detached; getActivity() is then
                    // null and no dialog can be shown.
                    if (getActivity() == null) return;
                    // Only HTTP 200 is parsed; any other code shows the connectivity message.
                    if(response.code()==200) {
                        String result = response.body().toString();
                        try {
                            JSONObject jObject;


                            try {
                                // The reply is itself an encrypted string; a decryption error goes
                                // to onFailure and shows the same connectivity message.
                                jObject = new JSONObject(JsonCipher.decrypt(getContext(),result));
                            }catch (Exception e)
                            {
                                onFailure(call, e);
                                return;
                            }
                                // A missing "status" key throws JSONException, which the catch
                                // below also routes to onFailure.
                                if (jObject.getBoolean("status")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getResources().getString(R.string.app_name));
                                    builder.setMessage("Coins earned successfully.");
                                    builder.setCancelable(false);

                                    builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Stored only when the user taps Okay, e.g. a total of
                                            // 40 and a snapshot of 7 saves 47 and sets Count_Video
                                            // to 0. commit writes synchronously, so the re-read
                                            // below sees 0.
                                            int totalCount = prefs.getInt("TotalCount_Video", 0) + unsubmittedCount;
                                            totalText.setText("Total video view count : " + totalCount );
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putInt("TotalCount_Video", totalCount);
                                            editor.putInt("Count_Video", 0);
                                            editor.commit();
                                            unsubmittedText.setText("Unsubmitted video view count : " + prefs.getInt("Count_Video", 0));
                                            submitButton.setText("Collect +100 coins");
                                            dialog.cancel();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } else
                                    showDialog(getActivity(), "Something wrong", jObject.getString("message"), false);
                        } catch (JSONException e) {
                            onFailure(call, e);
                        }
                    }
                    else
                    {
                        showDialog(getActivity(), "Something wrong", "Check your your internet connection. Please try later.", false);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<String> call, Throwable t) {
                    if (getActivity() == null) return;
                    showDialog(getActivity(), "Something wrong", "Check your your internet connection. Please try later.", false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any installed package name and false when the package manager throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup, android.os.Bundle bundle) {
        android.view.View view = layoutInflater.inflate(R.layout.fragment_count, viewGroup, false);

        // Each view creation asks for a service, but RetrofitClient hands back its cached Retrofit
        // instance.
        videoApi = ApiServiceFactory.createService(getActivity());
        prefs = getActivity().getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
        registerId = prefs.getInt("RegisterId",0);
        // Null when never stored, and Android's JSONObject.put with a null value leaves "uniqueId"
        // out of the request.
        uniqueId = prefs.getString("UniqueId",null);
        offerId = prefs.getInt("OfferId",0);
        container = (RelativeLayout)view. findViewById(R.id.relative);
        unsubmittedText = (TextView) view.findViewById(R.id.txt_coutVideo);
        totalText = (TextView) view.findViewById(R.id.txt_totalcoutVideo);
        submitButton = (Button)view. findViewById(R.id.Btn_Submit);

        // The font asset must exist in assets or createFromAsset throws.
        Typeface faceCust = Typeface.createFromAsset(getActivity().getAssets(), "myriadproregular.otf");
        submitButton.setTypeface(faceCust);
        submitButton.setOnClickListener( new DebounceClickListener() {
            @Override
            public void onDebouncedClick(android.view.View v) {
                // Inclusive threshold: 5 pending views submit, 4 show the minimum dialog instead.
                if (prefs.getInt("Count_Video", 0) >= 5) {
                    submitCount();
                } else

                {
                    showDialog(getActivity(), getResources().getString(R.string.app_name), "Watch Minimum 5 Videos", false);
                }
            }
        });
        // Counts are only shown while the rewards app is installed
        if (isPackageInstalled("com.mmoney.giftcards")) {
            unsubmittedCount = prefs.getInt("Count_Video", 0);
            int totalCount = prefs.getInt("TotalCount_Video", 0);
            totalText.setText("Total video view count : " + totalCount);
            unsubmittedText.setText("Unsubmitted video view count : " + unsubmittedCount);
            // The label changes only above 5, e.g. 8 pending shows "Collect +160 coins"; at 5 or
            // fewer the layout's own text stays.
            if(unsubmittedCount>5)
                submitButton.setText("Collect +"+(unsubmittedCount*20)+" coins");
        }
        return view;

    }

    /**
     * Builds a non-cancelable dialog whose single Okay button dismisses it; used for validation
     * and error messages.
     */
    public void showDialog(Context context, String title, String Message, final Boolean Cancel) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(Message);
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
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Relies on onCreateView having already set prefs and the views; only the pending count
        // and button label refresh here, not the total.
        if (isPackageInstalled("com.mmoney.giftcards")) {
            unsubmittedCount = prefs.getInt("Count_Video", 0);
            unsubmittedText.setText("Unsubmitted video view count : " + unsubmittedCount);
            if(unsubmittedCount>5)
                submitButton.setText("Collect +"+(unsubmittedCount*20)+" coins");
        }

        super.onResume();
    }


}
