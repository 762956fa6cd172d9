/*
 * Tests the step from the builder's chat to ShotActivity. The camera path saves a JPEG of the
 * chat, posts a notification and opens the preview. The preview then shares the file, views it and
 * asks for a rating. shot() skips the capture by handing savePhoto a small bitmap and building the
 * ShotActivity it starts. Rating answers are read back from the activity's preferences under
 * "rate", which decides whether a later Back prompts again or leaves.
 */
package spy.conversation.whatsappfakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class ShotActivityTest extends AppTest {

    /** The preview screen as the builder opens it after saving a picture of the chat. */
    private ShotActivity shot() {
        // A 30 by 40 bitmap gives a preview whose width can be checked as 30.
        builder().savePhoto(Bitmap.createBitmap(30, 40, Bitmap.Config.RGB_565));
        return next(ShotActivity.class);
    }

    @Test
    public void cameraSavesTheChatAsAJpegAndOpensThePreview() throws Exception {
        BuilderActivity builder = builder();
        // The save button switches to preview mode and hides the edit bars; the floating edit
        // button brings them back and hides the floating buttons.
        click(builder, R.id.imageButtonSave);
        assertEquals(View.GONE, builder.buttonsLayout.getVisibility());
        assertEquals(View.GONE, builder.previewBar.getVisibility());
        click(builder, R.id.floatingButtonEdit);
        assertEquals(View.VISIBLE, builder.buttonsLayout.getVisibility());
        assertEquals(View.GONE, builder.floatingButtonsLayout.getVisibility());

        click(builder, R.id.imageButtonSave);
        click(builder, R.id.floatingButtonCamera);
        // The sleep and idle give the capture time to write its file before the folder is listed.
        Thread.sleep(1500);
        idle();
        // The JPEG lands in a WhatsFake folder at the external storage root and must be the only
        // file there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "WhatsFake").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(builder.shotLayout.getWidth(), picture.getWidth());
        // Captured in preview mode, where the chat fills the screen without the edit bars.
        assertEquals(builder.findViewById(android.R.id.content).getHeight(), picture.getHeight());
        // After the capture, the edit bars are shown again.
        assertEquals(View.VISIBLE, builder.buttonsLayout.getVisibility());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is the one posted for the saved picture, and its content intent views
        // that file.
        Notification notification = shadowOf(notifications).getNotification(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals(Uri.fromFile(saved[0]), opens.getData());

        ShotActivity shot = next(ShotActivity.class);
        // The preview receives the saved file's path as its image.
        assertEquals(saved[0].getPath(), shot.image);
    }

    @Test
    public void previewShowsTheFileSharesAndOpensIt() throws Exception {
        ShotActivity shot = shot();
        waitFor(shot.imagePreview);
        // The preview drawable keeps the 30-pixel width of the bitmap from shot().
        assertEquals(30, shot.imagePreview.getDrawable().getIntrinsicWidth());

        clickText(shot, R.string.share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing wraps a SEND intent in a chooser, with a file Uri whose last segment is the name
        // of imageAbsolute.
        assertEquals("file", stream.getScheme());
        assertEquals(new File(shot.imageAbsolute).getName(), stream.getLastPathSegment());

        clickText(shot, R.string.gallery);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The gallery button views the image through a file Uri built from image.
        assertEquals(Uri.fromFile(new File(shot.image)), view.getData());
    }

    @Test
    public void ratePromptAnswers() {
        ShotActivity shot = shot();
        // Back prompts for a rating; the negative answer finishes the preview and stores rate as
        // true.
        clickText(shot, R.string.back);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shot.isFinishing());
        assertTrue(shot.sharedPref.getBoolean("rate", false));

        shot = shot();
        // The positive answer opens the store through a market Uri, stores rate as false and keeps
        // the preview open, so the next Back leaves without a prompt.
        shot.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(shot.sharedPref.getBoolean("rate", true));
        assertFalse(shot.isFinishing());
        shot.onBackPressed();
        assertTrue(shot.isFinishing());

        shot = shot();
        shot.sharedPref.edit().putBoolean("rate", true).commit();
        clickText(shot, R.string.back);
        // The neutral answer also stores rate as false and stays open. Once rate is false, Back no
        // longer prompts, which the reset followed by the null check confirms.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(shot.sharedPref.getBoolean("rate", true));
        assertFalse(shot.isFinishing());
        ShadowAlertDialog.reset();
        clickText(shot, R.string.back);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shot.isFinishing());
    }

    @Test
    public void rateNowOpensTheWebPageWithoutAStore() {
        ShotActivity shot = shot();
        // With the web intent registered as resolvable and activity checks on, the market Uri has
        // no handler, so the positive answer opens the web page instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        shadowOf(app).checkActivities(true);
        clickText(shot, R.string.back);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
