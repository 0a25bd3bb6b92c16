package fc.info.appdata;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.app.romantic.quotes.R;
import com.app.videoapplication.api.ApiServiceFactory;
import com.app.videoapplication.api.VideoApi;
import com.app.videoapplication.help.JsonCipher;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;

import fc.info.appdata.text.MyTextView_lato_bold;
import fc.info.appdata.text.MyTextView_lato_semiBold;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitOfferActivity extends AppCompatActivity
{

    private VideoApi apiService;

    MyTextView_lato_semiBold textOfferHint;
    MyTextView_lato_semiBold textInstallHint;

    MyTextView_lato_semiBold textAccountHint;

    ProgressBar progressBar;

    LinearLayout mainLayout;

    ImageView overlayImage;
    CountDownTimer overlayTimer;
    long overlayDuration = 10000;

    e bannerAdView;
    MyTextView_lato_semiBold textCollectHint;

    MyTextView_lato_bold headerText;
    SharedPreferences prefs;

    String errorCode;
    int registerId;
    int offerId;
    String uniqueId;
    String adId;
    LinearLayout adContainer;
    Button refreshButton;
    Boolean comeBackToBrowser=false;
    CountDownTimer countdownTimer;
    private Toast toastCounted;
    private Toast toastInstallHint;
    private Toast toastFallback;
    Handler handler;
    Runnable countdownTask;

    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void reportError(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
        try {
            JSONObject data_json = new JSONObject();
            data_json.put("AppPackageName", this.getPackageName());
            data_json.put("errorCode", this.errorCode);
            RequestBody requestBody = null;
            try {
                requestBody =RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(data_json)).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiService.postExceptionOffer(requestBody).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.code() == 200) {
                        response.body().get("status").getAsBoolean();
                        response.body().get("message").getAsString();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void setOfferTexts() {
        textOfferHint.setText("Open below offer for atleast 15 seconds to get 500 coins.");
        textInstallHint.setText("Install this app to collect 1000 coins");
        textCollectHint.setText("Collect 500 coins after 2 days of install.");
        textAccountHint.setText("Install this app for 2 days to keep your account type : Excellent");
    }

    private void checkBannerTiming()
    {
        String savedTiming= prefs.getString("last_banner_timing","0");
        long savedTime=Long.valueOf(savedTiming);
        long difference=System.currentTimeMillis()-savedTime;
        boolean timing=false;
        if (difference<=100000)
        {
            timing=true;
        }
        if (savedTime==0)
        {
            timing=false;
        }
        loadBannerAd(timing);
    }
    private void startToastCountdown() {

        countdownTimer = new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                // Display toasts based on the remaining time
                if (seconds >= 5) {
                    toastCounted = Toast.makeText(VisitOfferActivity.this, "15 seconds counted.", Toast.LENGTH_LONG);
                    toastCounted.show();
                } else if (seconds >= 3) {
                    toastInstallHint = Toast.makeText(VisitOfferActivity.this, "Install this app to collect 1000 coins.", Toast.LENGTH_LONG);
                    toastInstallHint.show();
                } else  {
                    toastFallback = Toast.makeText(VisitOfferActivity.this, "Install this app to collect 1000 coins.", Toast.LENGTH_LONG);
                    toastFallback.show();
                }
            }
            @Override
            public void onFinish() {
            }
        };

        countdownTimer.start();
    }
    private void claimReward() {
        progressBar.setVisibility(View.VISIBLE);

        String pkname=this.getPackageName();
        try {
            JSONObject data_json = new JSONObject();
            data_json.put("regId",registerId);
            data_json.put("uniqueId",uniqueId);
            data_json.put("offerId",offerId);
            data_json.put("packageName",pkname);
            RequestBody requestBody = null;
            try {
                requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        JsonCipher.encrypt(getApplicationContext(),String.valueOf(data_json)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiService.postVisitPoint(requestBody).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.code() == 200) {
                        String cipherText = response.body().toString();
                        try {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(JsonCipher.decrypt(VisitOfferActivity.this,cipherText));
                            } catch (Exception e) {
                                onFailure(call, e);
                                return;
                            }
                            boolean status = jsonObject.getBoolean("status");
                            AlertDialog.Builder alertDialogBuilder;
                            if (status) {

                                progressBar.setVisibility(View.INVISIBLE);
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.mmoney.giftcards","com.mmoney.giftcards.service.ScheduleService"));
                                startService(intent);
                                alertDialogBuilder = new AlertDialog.Builder(VisitOfferActivity.this);
                                alertDialogBuilder.setTitle("Make Money");
                                alertDialogBuilder.setMessage("500 coins have earned.");
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        SharedPreferences.Editor ed1 = prefs.edit();
                                        ed1.putBoolean("isComeBackToBrowser", false);
                                        ed1.putString("last_interstial_timing", "0");
                                        ed1.commit();
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                                alertDialogBuilder = new AlertDialog.Builder(VisitOfferActivity.this);
                                alertDialogBuilder.setTitle("Make Money");
                                alertDialogBuilder.setMessage(jsonObject.getString("message"));
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        SharedPreferences.Editor ed1 = prefs.edit();
                                        ed1.putBoolean("isComeBackToBrowser", false);
                                        ed1.putString("last_interstial_timing", "0");
                                        ed1.commit();
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                            }
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } catch (JSONException e) {
                            onFailure(call, e);
                        }
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VisitOfferActivity.this);
                        alertDialogBuilder.setTitle("Error");
                        alertDialogBuilder.setMessage("Please check your Internet connection!!");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNegativeButton("Okay",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressBar.setVisibility(View.INVISIBLE);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VisitOfferActivity.this);
                    alertDialogBuilder.setTitle("Error");
                    alertDialogBuilder.setMessage("Please check your Internet connection!!");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setNegativeButton("Okay",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadBannerAd(boolean timing)
    {
        com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2()
                .b("B3EEABB8EE11C2BE770B684D95219ECB")
                .b("")
                .a();
        bannerAdView.a(adRequest);
        bannerAdView.setAdListener(new com.google.android.gms.ads.a_2() {

            @Override
            public void a(int errorCode) {
                reportError(errorCode);
                super.a(errorCode);
                progressBar.setVisibility(View.INVISIBLE);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VisitOfferActivity.this);

                // set title
                alertDialogBuilder.setTitle("Make Money");
                alertDialogBuilder.setMessage("Please try again.");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton("Okay",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                        finish();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            @Override
            public void b() {
                adContainer.setVisibility(View.VISIBLE);

                startOverlayTimer();
            }

            @Override
            public void a() {

                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.mmoney.giftcards","com.mmoney.giftcards.service.NotifyService"));
                startService(intent);
                String currentTime= Long.toString(System.currentTimeMillis());
                SharedPreferences.Editor ed1 = prefs.edit();
                ed1.putBoolean("isComeBackToBrowser", true);
                ed1.putString("last_interstial_timing", currentTime);
                ed1.commit();
                handler=new Handler();
                countdownTask  = new Runnable() {
                    @Override
                    public void run() {
                        startToastCountdown();
                    }
                };
                handler.postDelayed(countdownTask, 15000);
            }

            @Override
            public void c() {

                super.c();

                boolean comeBackToBrowser = prefs.getBoolean("isComeBackToBrowser", false);
                if (comeBackToBrowser) {
                    mainLayout.setVisibility(View.INVISIBLE);

                    // The offer counts only when it stayed open for more than 15 seconds.
                    String savedTiming= prefs.getString("last_interstial_timing","0");
                    long savedTime=Long.valueOf(savedTiming);
                    long difference=System.currentTimeMillis()-savedTime;
                    if (difference<=15000 && savedTime!=0) {
                        handler.removeCallbacks(countdownTask);

                        cancelTimers();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VisitOfferActivity.this);
                        alertDialogBuilder.setTitle("Make Money");
                        alertDialogBuilder.setMessage("15 seconds not counted. open offer for atleast 15 seconds");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                SharedPreferences.Editor ed1 = prefs.edit();
                                ed1.putBoolean("isComeBackToBrowser", false);
                                ed1.putString("last_interstial_timing", "0");
                                ed1.commit();
                                finishAffinity();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    else {
                        claimReward();
                    }
                } else {
                    cancelTimers();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VisitOfferActivity.this);
                    alertDialogBuilder.setTitle("Make Money");
                    alertDialogBuilder.setMessage("15 seconds not counted. open offer for atleast 15 seconds");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            SharedPreferences.Editor ed1 = prefs.edit();
                            ed1.putBoolean("isComeBackToBrowser", false);
                            ed1.putString("last_interstial_timing", "0");
                            ed1.commit();
                            finishAffinity();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });
    }

    public void setupBannerAd()
    {
        SharedPreferences.Editor ed=prefs.edit();
        ed.putString("Ad_Id",adId);
        ed.commit();
        comeBackToBrowser=prefs.getBoolean("isComeBackToBrowser",false);
        mainLayout.setVisibility(View.VISIBLE);
        if( comeBackToBrowser == false ){
            adContainer = (LinearLayout) findViewById(R.id.adView);
            adContainer.setVisibility(View.INVISIBLE);
            bannerAdView = new e(this);
        } else {
            SharedPreferences.Editor ed1=prefs.edit();
            ed1.putBoolean("isComeBackToBrowser",false);
            ed1.putString("last_interstial_timing","0");
            ed1.commit();

            adContainer = (LinearLayout) findViewById(R.id.adView);

            adContainer.setVisibility(View.INVISIBLE);

            bannerAdView = new e(this);
        }


        String adid=prefs.getString("Ad_Id","");
        bannerAdView.setAdSize(d_2.a);
        bannerAdView.setAdUnitId(adid);
        adContainer.addView(bannerAdView);


        checkBannerTiming();

    }
    public void cancelTimers() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        if (toastCounted != null) {
            toastCounted.cancel();
        }

        if (toastInstallHint != null) {
            toastInstallHint.cancel();
        }

        if (toastFallback != null) {
            toastFallback.cancel();
        }
    }
    public void startOverlayTimer()
    {
        overlayTimer = new CountDownTimer(overlayDuration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                overlayImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                overlayImage.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                if (refreshButton.getVisibility() == View.INVISIBLE)
                {
                    refreshButton.setVisibility(View.VISIBLE);
                }

            }
        }.start()  ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_visit);
        
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        prefs = getSharedPreferences("myprefadmob",MODE_PRIVATE);
        apiService = ApiServiceFactory.createService(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        overlayImage = (ImageView)findViewById(R.id.Image_overlayadview);
        mainLayout = (LinearLayout) findViewById(R.id.linear_Layout_main);
        textOfferHint = (MyTextView_lato_semiBold)findViewById(R.id.txt_main);
        textInstallHint = (MyTextView_lato_semiBold)findViewById(R.id.txt_main1);
        textCollectHint = (MyTextView_lato_semiBold)findViewById(R.id.txt_main2);
        textAccountHint = (MyTextView_lato_semiBold)findViewById(R.id.txt_main3);
        headerText = (MyTextView_lato_bold)findViewById(R.id.HeaderText);
        refreshButton = (Button)findViewById(R.id.Btn_Refresh);
        refreshButton.setVisibility(View.INVISIBLE);
        String packageName = "com.mmoney.giftcards";
        if (isPackageInstalled(packageName))
        {
            Intent intent = getIntent();
            if (intent.hasExtra("regId")) {
                registerId = intent.getIntExtra("regId", 0);
                uniqueId = intent.getStringExtra("uniqueId");
                offerId = intent.getIntExtra("offerId", 0);
                adId = intent.getStringExtra("data1");
            } else {
                registerId = 0;
                offerId = 0;
                uniqueId = "";
            }
        }
        else
        {
            registerId = 0;
            offerId = 0;
            uniqueId = "";
        }
        setupBannerAd();
        setOfferTexts();
        overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adContainer = (LinearLayout) findViewById(R.id.adView);

                adContainer.setVisibility(View.INVISIBLE);

                bannerAdView = new e(VisitOfferActivity.this);

                String adid=prefs.getString("Ad_Id","");
                if (!adid.equals("")) {
                    bannerAdView.setAdSize(d_2.a);
                    bannerAdView.setAdUnitId(adid);
                    adContainer.addView(bannerAdView);
                    progressBar.setVisibility(View.VISIBLE);

                    checkBannerTiming();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        cancelTimers();
        if (overlayTimer != null) {
            overlayTimer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
