package fc.info.appdata;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ReferralStatusResultActivity extends AppCompatActivity
{
    AppCompatActivity activity;


    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity = this;

        prefs = getSharedPreferences("myprefadmob",MODE_PRIVATE);

        SharedPreferences.Editor ed=prefs.edit();
        ed.putBoolean("check_referral",true);
        ed.putInt("RegisterId",0);
        ed.putInt("DeviceId",0);
        ed.putString("UniqueId","");
        ed.putInt("OfferId",0);
        ed.commit();
        finish();
    }
}
