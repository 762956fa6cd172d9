package spy.conversation.whatsappfakechat;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Runs the app's activities as the app itself joins them, on Robolectric with real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        Tutorial.currentShowCase = null;
        Tutorial.isShowCaseActive = false;
        BuilderActivity.currentBubbleType = "none";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity of this app that was started, built from the very intent it got. */
    <T extends Activity> T next(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The menu, built from the intent that the splash starts it with. */
    MenuActivity menu() {
        return Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup().get();
    }

    /** The builder as a returning user reaches it: the menu's "make a conversation" button. */
    BuilderActivity builder() {
        clickText(menu(), R.string.make_conversation);
        return next(BuilderActivity.class);
    }

    static void clickText(Activity activity, int text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Answers the dialog on screen with one of its own buttons. */
    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    /** Waits for a picture that loads off the main thread to show in the view. */
    static void waitFor(ImageView view) throws InterruptedException {
        for (int i = 0; i < 50 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    /** A magenta picture the device's gallery holds, served by a stand-in media provider. */
    File galleryPicture(int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.MAGENTA);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        return file;
    }

    /** Answers the activity's pick request as the gallery does: with a content Uri of the picture. */
    static void pickFromGallery(Activity activity) {
        Intent pick;
        do {
            pick = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
    }

    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
