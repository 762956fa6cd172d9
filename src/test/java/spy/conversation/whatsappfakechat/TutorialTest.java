/*
 * Runs the builder's tutorial, which shows ShowcaseView overlays one at a time through
 * Tutorial.currentShowCase. While the tutorial runs, listenerBlocker blocks the chat. Tests reach
 * the tutorial from the menu's tutorial button or from the phone icon, and step through it by
 * pressing each overlay's button. Ending the tutorial must hide the example message and the
 * blocker and clear firstTime.
 */
package spy.conversation.whatsappfakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TutorialTest extends AppTest {

    private BuilderActivity tutorialBuilder() {
        clickText(menu(), R.string.make_tutorial);
        BuilderActivity builder = next(BuilderActivity.class);
        // Lets one second of main-looper time pass, so the first overlay is on screen before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return builder;
    }

    /** Presses the end button of the overlay on screen and lets its hide animation run. */
    private static void pressOverlayButton() {
        ShowcaseView showcase = Tutorial.currentShowCase;
        for (int i = 0; i < showcase.getChildCount(); i++) {
            if (showcase.getChildAt(i) instanceof Button) {
                showcase.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int centreX(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Overlays are matched to targets by horizontal centre: the target's window x plus half
        // its width, compared with getShowcaseX.
        return at[0] + target.getWidth() / 2;
    }

    private void assertEnded(BuilderActivity builder) {
        assertEquals(View.GONE, builder.exampleMessage.getVisibility());
        assertEquals(View.GONE, builder.listenerBlocker.getVisibility());
        assertFalse(app.getSharedPreferences("DATA", 0).getBoolean("firstTime", true));
    }

    @Test
    public void tenOverlaysOnTheirTargetsThenTheTutorialEnds() {
        BuilderActivity builder = tutorialBuilder();
        assertSame(builder.exampleMessage, builder.layoutScroll.getChildAt(0));
        assertEquals(View.VISIBLE, builder.listenerBlocker.getVisibility());
        // The targets follow the tutorial's order. 0 marks the example message's own view, and the
        // save button is the target three times.
        int[] targets = {R.id.imageButtonSave, R.id.userName, R.id.imageButtonMessages, R.id.imageButtonGallery,
                R.id.startNewChat, 0, R.id.fakeDeviceHour, R.id.telephonIcon, R.id.imageButtonSave, R.id.imageButtonSave};
        List<ShowcaseView> shown = new ArrayList<>();
        for (int target : targets) {
            ShowcaseView showcase = Tutorial.currentShowCase;
            // Each step must show a new ShowcaseView rather than reuse an earlier one.
            assertFalse(shown.contains(showcase));
            assertTrue(showcase.isShown());
            View view = target == 0 ? builder.exampleMessage.getViewToExampleTutorial() : builder.findViewById(target);
            assertEquals(centreX(view), showcase.getShowcaseX());
            shown.add(showcase);
            pressOverlayButton();
        }
        // After the tenth press no new overlay is made: currentShowCase still holds the last one,
        // but isShowCaseActive is false.
        assertSame(shown.get(9), Tutorial.currentShowCase);
        assertFalse(Tutorial.isShowCaseActive);
        assertEnded(builder);
    }

    @Test
    public void backDuringAnOverlayEndsTheTutorial() {
        BuilderActivity builder = tutorialBuilder();
        pressOverlayButton();
        ShowcaseView second = Tutorial.currentShowCase;
        builder.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back during an overlay hides it without making a new one and does not leave the builder;
        // only the next Back finishes the builder.
        assertSame(second, Tutorial.currentShowCase);
        assertFalse(second.isShown());
        assertFalse(builder.isFinishing());
        assertEnded(builder);
        builder.onBackPressed();
        assertTrue("a second Back leaves", builder.isFinishing());
    }

    @Test
    public void phoneIconReplaysTheTutorialOnAnEmptyChat() {
        BuilderActivity builder = builder();
        click(builder, R.id.telephonIcon);
        // Declining the replay dialog closes it and starts no tutorial.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(Tutorial.isShowCaseActive);

        // A dummy child in the chat checks that replay clears the chat and puts back only the
        // example message.
        builder.layoutScroll.addView(new View(builder));
        click(builder, R.id.telephonIcon);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, builder.layoutScroll.getChildCount());
        assertSame(builder.exampleMessage, builder.layoutScroll.getChildAt(0));
        assertEquals(View.VISIBLE, builder.listenerBlocker.getVisibility());
        assertTrue(Tutorial.isShowCaseActive);
        assertTrue(Tutorial.currentShowCase.isShown());
    }
}
