/*
 * Checks the menu's two buttons. Making a conversation clears the firstTime flag in the DATA
 * preferences and starts the builder with tutorial false. The tutorial button loads the
 * interstitial and starts the builder with tutorial true.
 */
package spy.conversation.whatsappfakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class MenuActivityTest extends AppTest {

    @Test
    public void makeConversationOpensTheBuilderWithoutTutorial() {
        clickText(menu(), R.string.make_conversation);
        assertFalse(app.getSharedPreferences("DATA", 0).getBoolean("firstTime", true));
        // peek leaves the intent queued, so next() can still build the builder from it.
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals(BuilderActivity.class.getName(), started.getComponent().getClassName());
        // The default of true makes a missing extra fail this check.
        assertFalse(started.getBooleanExtra("tutorial", true));
        BuilderActivity builder = next(BuilderActivity.class);
        assertFalse(Tutorial.isShowCaseActive);
        assertEquals(0, builder.layoutScroll.getChildCount());
    }

    @Test
    public void tutorialLoadsTheInterstitialAndOpensTheBuilderWithTutorial() {
        MenuActivity menu = menu();
        assertFalse(menu.interstitial.isLoaded());
        clickText(menu, R.string.make_tutorial);
        assertTrue(menu.interstitial.isLoaded());
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertTrue(started.getBooleanExtra("tutorial", false));
    }
}
