/*
 * Preview screen for a saved image whose two paths arrive as the intent extras "image" and
 * "imageAbs". The first path is loaded into the preview and opened in a viewer, and the second is
 * shared as a file URI. Ads load on creation, and the interstitial shows itself as soon as it
 * loads. Both the on-screen back button and the device back key check a "rate" flag kept in this
 * activity's own preferences. While the flag is true, they show a rating dialog instead of
 * leaving. The rate and never buttons clear the flag, and only the later button also closes the
 * screen.
 */
package spy.conversation.whatsappfakechat;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ShotActivity extends AppCompatActivity {
    String imageAbsolute, image;
    SharedPreferences sharedPref;
    Resources myResources;
    SharedPreferences.Editor editor;
    Context context;
    AdView mAdView1;
    AdRequest adRequest;
    InterstitialAd interstitial;

    ImageView imagePreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shot);

        context = this;
        //set resources
        myResources = getResources();
        // check if has to make a rate
        sharedPref =getPreferences(Context.MODE_PRIVATE);
        // getPreferences returns a file private to this activity, so this "rate" flag is separate
        // from the "DATA" file used by the other screens.
        editor = sharedPref.edit();
        // Writes back the stored value, or true when none exists. The key is present from the
        // first run, and a stored false is kept.
        editor.putBoolean("rate",sharedPref.getBoolean("rate",true));
        editor.commit();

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

        // Requested right away, unlike the menu screen, so the interstitial can cover the preview
        // as soon as it loads.
        interstitial.loadAd(adRequest);

        imagePreview = (ImageView)findViewById(R.id.imagePreview);

        // The intent must carry extras with "image". If it is missing, image is null and new
        // File(image) below throws.
        image = getIntent().getExtras().getString("image");
        imageAbsolute = getIntent().getExtras().getString("imageAbs");


        Picasso.with(getApplicationContext()).load(new File(image)).into(imagePreview);
    }


    /**
     * The result takes firstImage's size and config. firstImage is drawn at the origin, then the
     * watermark is stretched to the same size and drawn over it. Example: a 720x1280 first image
     * with a 100x50 watermark gives a 720x1280 result with the watermark scaled to 720x1280.
     */
    private Bitmap createSingleImageFromMultipleImages(Bitmap firstImage, Bitmap secondImage, Bitmap waterMark) {


        Bitmap result = Bitmap.createBitmap(firstImage.getWidth(), firstImage.getHeight(), firstImage.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(firstImage, 0f, 0f, null);
        Bitmap waterMarkBitmap = Bitmap.createScaledBitmap(waterMark, firstImage.getWidth(), firstImage.getHeight(), false);
        canvas.drawBitmap(waterMarkBitmap, 0f, 0f, null);
        return result;
    }



    /**
     * Wrapped in a chooser, so the user picks the receiving app each time, and the MIME type is
     * fixed to image/jpeg.
     */
    public void share(View v) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        Log.v("imagee", image);


        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + imageAbsolute));
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    public void goToGallery(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // No chooser is used here; if no app can view images, startActivity throws
        // ActivityNotFoundException.
        intent.setDataAndType(Uri.fromFile(new File(image)), "image/*");
        startActivity(intent);
    }

    /**
     * Shares its rate check with onBackPressed, but closes with finish() where onBackPressed
     * defers to the superclass.
     */
    public void backClicked(View v) {
        // check if has to rate, and whether the user has rated
        if(sharedPref.getBoolean("rate",true)){
            rate();
        }else{
            finish();
        }
    }

    // when press the back button on the device
    @Override
    public void onBackPressed() {
        // check if has to rate, and whether the user has rated
        if(sharedPref.getBoolean("rate",true)){
            rate();
        }else{
            super.onBackPressed();
        }
    }

    public void rate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set title
        builder.setTitle(myResources.getString(R.string.rate_title));
        // set icon
        builder.setIcon(R.drawable.bubble_me);
        // set message
        builder.setMessage(myResources.getString(R.string.rate_text));

        // set action for rate button
        builder.setPositiveButton(myResources.getString(R.string.rate_now), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // The market scheme targets the store app; when nothing handles it, the catch
                // opens the web store page instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of the back stack. NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // the user has rated so won't show the dialog any more
                editor.putBoolean("rate",false);
                editor.commit();
            }
        });

        // set action for never again button
        builder.setNeutralButton(myResources.getString(R.string.rate_never), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                editor.putBoolean("rate",false);
                editor.commit();
            }
        });

        // set action for rate later button
        builder.setNegativeButton(myResources.getString(R.string.rate_later),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel dialog
                dialog.cancel();
                // Only this button closes the screen, and it leaves the flag true, so the dialog
                // appears again on the next exit.
                finish();
            }
        });

        builder.create().show();
        editor.commit();
    }



}
