/*
 * Menu screen with two ways into BuilderActivity, told apart by the boolean extra "tutorial". A
 * banner ad loads on creation. An interstitial is set up to show itself as soon as it loads, but
 * only the tutorial button requests one. The normal button also stores "firstTime" as false in the
 * "DATA" preferences, which is the flag SplashActivity reads to choose its next screen.
 */
package spy.conversation.whatsappfakechat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MenuActivity extends AppCompatActivity{

    AdView mAdView1;
    AdRequest adRequest;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        sharedPreferences = getSharedPreferences("DATA", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        adRequest = new AdRequest.Builder().build();

        mAdView1 = (AdView) findViewById(R.id.adView1);
        mAdView1.loadAd(adRequest);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.banner_ad_inter));
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

            public void onAdClosed() {

            }
        });
    }


    public void goMakeConversation(View view){
        // Committed before the builder starts, so later launches route from the splash screen to
        // this menu instead of the builder.
        editor.putBoolean("firstTime", false).commit();
        Intent intent = new Intent(MenuActivity.this, BuilderActivity.class);
        intent.putExtra("tutorial", false);
        startActivity(intent);
    }

    public void goMakeTutorial(View view){
        interstitial.loadAd(adRequest);
        Intent intent = new Intent(MenuActivity.this, BuilderActivity.class);
        intent.putExtra("tutorial", true);
        startActivity(intent);
    }
}
