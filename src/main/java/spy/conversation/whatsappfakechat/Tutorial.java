/*
 * Runs a guided tour of the builder screen as a chain of ShowcaseViews. The constructor styles the
 * two text paints and starts the first showcase, and each showcase's hide listener builds the next
 * one, so steps appear one at a time in a fixed order. Ten showcases target, in turn: the save
 * button, user name, messages button, gallery button, new-chat control, an example gray bubble,
 * device hour and telephone icon, then the save button twice more. The last hide hides the example
 * bubble and the blocker, stores "firstTime" as false in the "DATA" preferences and clears
 * isShowCaseActive. The public static fields keep the latest tour's activity and showcase.
 */
package spy.conversation.whatsappfakechat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGrayMsg;

public class Tutorial extends Activity {
    /**
     * Static, so each construction replaces it. CustomShowcaseDrawer reads it for the theme, so it
     * must be set before any drawer is built.
     */
    public static Activity activity;
    SharedPreferences sharedPreferences;
    public final int steps = 5;
    /**
     * Holds the showcase built most recently; every step overwrites it.
     */
    public static ShowcaseView currentShowCase;
    /**
     * Content text paint, configured in the constructor; title below only gets a size.
     */
    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    TextPaint title = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    View blocker;
    Resources myResources;
    BubbleGrayMsg exampleMsg;
    SharedPreferences.Editor editor;
    /**
     * Set true in startSteps and false only in the ninth step's hide listener, so a tour left
     * midway leaves it true.
     */
    public static boolean isShowCaseActive = false;

    /**
     * Constructing starts the tour at once. blocker and exampleMsg must be non-null, since the
     * fifth and ninth steps change their visibility.
     */
    public Tutorial(Activity activity, View blocker, BubbleGrayMsg exampleMsg) {
        Tutorial.activity = activity;
        this.blocker = blocker;
        this.exampleMsg = exampleMsg;

        myResources = activity.getResources();
        sharedPreferences = activity.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        title.setTextSize(activity.getResources().getDimension(R.dimen.tutorial_title_text_size));


        // The second setColor replaces the first, so content text ends up white and fake bold.
        paint.setFakeBoldText(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(activity.getResources().getDimension(R.dimen.tutorial_content_text_size));
        paint.setFakeBoldText(true);
        paint.setColor(Color.WHITE);

        startSteps();
    }

    /**
     * First step, on the save button. It is drawn with the rectangular CustomShowcaseDrawer; the
     * next eight steps use the library's default drawer, and the ninth switches back.
     */
    private void startSteps() {
        // Raised before the first showcase is built, so code checking it sees the tour as running
        // from its start.
        isShowCaseActive = true;
        //primul step
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.imageButtonSave, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_start_title))
                .setContentText(myResources.getString(R.string.tutorial_start_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseDrawer(new CustomShowcaseDrawer(activity.getResources()))
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    // Every step's listener follows this pattern: build the next step first, then
                    // detach itself from the hidden view so it receives no further events.
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        firstStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;

    }

    /**
     * Second showcase, on the user name field, reached only from the first showcase's hide
     * listener.
     */
    public void firstStep() {
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.userName, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_first_title))
                .setContentText(myResources.getString(R.string.tutorial_first_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        secondStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;

    }

    /**
     * Third showcase, on the messages button.
     */
    public void secondStep() {
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.imageButtonMessages, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_second_title))
                .setContentText(myResources.getString(R.string.tutorial_second_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        Log.v("second click", "here");
                        thirdStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;

    }

    /**
     * Fourth showcase, on the gallery button.
     */
    public void thirdStep() {
        Log.v("third", "here");
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.imageButtonGallery, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_third_title))
                .setContentText(myResources.getString(R.string.tutorial_third_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        fourthStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;

    }

    /**
     * Fifth showcase, on the new-chat control.
     */
    private void fourthStep() {
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.startNewChat, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_fourth_title))
                .setContentText(myResources.getString(R.string.tutorial_fourth_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        fifthStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;
    }

    private void fifthStep() {
        // Made visible before its inner view is targeted, so the showcase has something on screen
        // to point at. It stays visible until the ninth step hides it.
        exampleMsg.setVisibility(View.VISIBLE);
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(exampleMsg.getViewToExampleTutorial()))
                .setContentTitle(myResources.getString(R.string.tutorial_fifth_title))
                .setContentText(myResources.getString(R.string.tutorial_fifth_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        sixthStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;
    }

    /**
     * Seventh showcase, on the fake device hour.
     */
    private void sixthStep() {
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.fakeDeviceHour, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_sixth_title))
                .setContentText(myResources.getString(R.string.tutorial_sixth_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        seventhStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;
    }

    /**
     * Eighth showcase, on the telephone icon.
     */
    private void seventhStep() {
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.telephonIcon, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_seventh_title))
                .setContentText(myResources.getString(R.string.tutorial_seventh_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        eighthStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        currentShowCase = sv;
    }

    /**
     * Ninth showcase. It returns to the save button and moves the end button to the bottom-left
     * corner with a 12 dp margin on every side.
     */
    private void eighthStep() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Converts 12 dp to pixels. At density 2.0 the margin is 24 px, and at 3.0 it is 36 px.
        // The cast truncates, so density 1.75 gives 21 instead of 21.0, and 1.3 gives 15.
        int margin = (int) (myResources.getDisplayMetrics().density * 12);
        lps.setMargins(margin, margin, margin, margin);

        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.imageButtonSave, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_eighth_title))
                .setContentText(myResources.getString(R.string.tutorial_eighth_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        ninthStep();
                        showcaseView.setOnShowcaseEventListener(null);
                    }
                })
                .build();
        // Applied after build, and only to this showcase; the other steps keep the library's
        // button position.
        sv.setButtonPosition(lps);
        currentShowCase = sv;
    }


    /**
     * Tenth and last showcase, again on the save button with the rectangular drawer. Its hide
     * listener ends the chain instead of starting another step.
     */
    public void ninthStep() {
        ShowcaseView sv = new ShowcaseView.Builder(activity)
                .setTarget(new ViewTarget(R.id.imageButtonSave, activity))
                .setContentTitle(myResources.getString(R.string.tutorial_ninth_title))
                .setContentText(myResources.getString(R.string.tutorial_ninth_text))
                .setContentTitlePaint(title)
                .setContentTextPaint(paint)
                .replaceEndButton(R.layout.view_custom_button)
                .setShowcaseDrawer(new CustomShowcaseDrawer(activity.getResources()))
                .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                        exampleMsg.setVisibility(View.GONE);
                        blocker.setVisibility(View.GONE);
                        // Committing false makes the splash screen route to the menu on later
                        // launches.
                        editor.putBoolean("firstTime", false).commit();
                        isShowCaseActive = false;
                    }
                })
                .build();
        currentShowCase = sv;
    }


    /**
     * Highlights a fixed rectangle of custom_showcase_width by custom_showcase_height around the
     * target instead of a circle. erase fills the buffer with the background colour, drawShowcase
     * draws the rectangle into it, and drawToCanvas copies the buffer onto the screen canvas.
     */
    private static class CustomShowcaseDrawer implements ShowcaseDrawer {

        private final float width;
        private final float height;
        private final Paint eraserPaint;
        private final Paint basicPaint;
        private final RectF renderRect;
        private final int eraseColour;

        public CustomShowcaseDrawer(Resources resources) {
            // getDimension returns pixels, already scaled for the screen density.
            width = resources.getDimension(R.dimen.custom_showcase_width);
            height = resources.getDimension(R.dimen.custom_showcase_height);

            // In MULTIPLY mode the result's alpha is source alpha times destination alpha. With
            // the zero-alpha colour set below, the drawn rectangle becomes fully transparent and
            // shows the target through the background.
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
            eraserPaint = new Paint();
            eraserPaint.setColor(0xFFFFFF);
            eraserPaint.setAlpha(0);
            eraserPaint.setXfermode(xfermode);
            eraserPaint.setAntiAlias(true);

            // The theme-taking getColor exists from API 23 (M), and older versions use the
            // one-argument form. It reads the static activity, so Tutorial.activity must be set
            // before this drawer is built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                eraseColour = resources.getColor(R.color.custom_showcase_bg, activity.getTheme());
            } else {
                eraseColour = resources.getColor(R.color.custom_showcase_bg);

            }

            basicPaint = new Paint();
            renderRect = new RectF();
        }

        @Override
        public void setShowcaseColour(int color) {
            // setColor also replaces the alpha, so a colour passed here decides how much of the
            // rectangle is cleared.
            eraserPaint.setColor(color);
        }

        @Override
        public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
            Canvas bufferCanvas = new Canvas(buffer);

            // The rectangle is centred on (x, y). Example: width 200, height 100 and centre (300,
            // 500) give left 200, right 400, top 450, bottom 550.
            renderRect.left = x - width / 2f;
            renderRect.right = x + width / 2f;
            renderRect.top = y - height / 2f;
            renderRect.bottom = y + height / 2f;

            bufferCanvas.drawRect(renderRect, eraserPaint);
        }

        @Override
        public int getShowcaseWidth() {
            // The cast truncates the float dimension: 120.7 px is reported as 120.
            return (int) width;
        }

        @Override
        public int getShowcaseHeight() {
            return (int) height;
        }

        @Override
        public float getBlockedRadius() {
            return width;
        }

        @Override
        public void setBackgroundColour(
                int backgroundColor) {
        }

        @Override
        public void erase(Bitmap bitmapBuffer) {
            // Resets every pixel of the buffer to the colour read in the constructor, overwriting
            // any rectangle drawn earlier.
            bitmapBuffer.eraseColor(eraseColour);
        }

        @Override
        public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
            // basicPaint has default settings, so the buffer is drawn unchanged at the canvas
            // origin, transparent rectangle included.
            canvas.drawBitmap(bitmapBuffer, 0, 0, basicPaint);
        }
    }
}
