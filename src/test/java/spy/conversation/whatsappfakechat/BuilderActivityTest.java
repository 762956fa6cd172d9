/*
 * Drives BuilderActivity through its panels as a returning user reaches it from the menu, then
 * checks what each panel puts on the chat screen. Each test gets its builder from builder(),
 * clicks views by id and answers dialogs. It reads back header text, the bubble views added to
 * layoutScroll, and the drawable resource ids that backgrounds and tick images were created from.
 * Gallery picks go through pickFromGallery, which answers the builder's pick request with a
 * content Uri. The registered Gallery provider serves that Uri, so galleryPicture must set the
 * path before the row is queried.
 */
package spy.conversation.whatsappfakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGrayImage;
import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGrayMsg;
import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGreenImage;
import spy.conversation.whatsappfakechat.CustomGraphics.BubbleGreenMsg;

public class BuilderActivityTest extends AppTest {

    /**
     * Robolectric records the resource id a drawable was loaded from, so backgrounds and ticks can
     * be compared with R.drawable ids instead of pixels.
     */
    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps one labelled position of a toggle: 0 incoming, 1 outgoing. */
    private static void toggle(BuilderActivity builder, int toggle, int position) {
        ((ViewGroup) builder.findViewById(toggle)).getChildAt(position).performClick();
    }

    @Test
    public void fakeClockShowsThePickedTimeZeroPadded() {
        BuilderActivity builder = builder();
        // Tapping the clock opens a TimePickerDialog, and the latest dialog Robolectric tracked is
        // that picker.
        click(builder, R.id.fakeDeviceHour);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:05 must come back as "09:05", so both the hour and the minute are padded to two
        // digits.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:05", text(builder.findViewById(R.id.fakeDeviceHour)));
    }

    @Test
    public void contactPanelSetsNameStatusAndPicture() throws Exception {
        BuilderActivity builder = builder();
        click(builder, R.id.userName);
        assertEquals(View.VISIBLE, builder.userInfoLayout.getVisibility());
        Spinner status = builder.findViewById(R.id.spinnerStatus);
        // Status position 2 is the one that shows the time row; on save, the connection line
        // becomes the last_seen string plus the default time 10:10.
        status.setSelection(2);
        // idle lets the spinner's selection listener run, and that listener is what shows or hides
        // the time row.
        idle();
        assertEquals(View.VISIBLE, builder.findViewById(R.id.statusTimeLayout).getVisibility());
        ((EditText) builder.findViewById(R.id.editTextName)).setText("Ana");
        click(builder, R.id.saveButton);
        assertEquals("Ana", text(builder.findViewById(R.id.userName)));
        assertEquals(builder.getString(R.string.last_seen) + " 10:10", text(builder.findViewById(R.id.userConnection)));
        assertEquals(View.GONE, builder.userInfoLayout.getVisibility());

        // Another status shows as its own text, without the time row; the unchanged
        // placeholder name keeps the name.
        click(builder, R.id.userConnection);
        status.setSelection(0);
        idle();
        assertEquals(View.GONE, builder.findViewById(R.id.statusTimeLayout).getVisibility());
        ((EditText) builder.findViewById(R.id.editTextName)).setText(R.string.touch_set);
        click(builder, R.id.saveButton);
        assertEquals("Ana", text(builder.findViewById(R.id.userName)));
        // Status position 0 shows as the status array's own entry, with no time appended.
        assertEquals(builder.getResources().getStringArray(R.array.status)[0], text(builder.findViewById(R.id.userConnection)));

        // A gallery with no row for the pick, then a row with no path, leave the picture as it is.
        click(builder, R.id.userImage);
        ImageView picture = builder.findViewById(R.id.userImage);
        Drawable before = picture.getDrawable();
        click(builder, R.id.buttonPictureLayout);
        pickFromGallery(builder);
        // Registers the provider with a 300 by 200 picture, then clears its path so the next query
        // returns a row whose only value is null.
        File picked = galleryPicture(300, 200);
        Gallery.path = null;
        click(builder, R.id.buttonPictureLayout);
        pickFromGallery(builder);
        // assertSame checks that neither failed pick replaced the drawable object.
        assertSame(before, picture.getDrawable());

        Gallery.path = picked.getAbsolutePath();
        click(builder, R.id.buttonPictureLayout);
        pickFromGallery(builder);
        // The picked picture loads off the main thread, so waitFor polls until a BitmapDrawable
        // arrives.
        waitFor(picture);
        // The header shows the picked picture in its own colour once Picasso's fade is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Draws the view into a bitmap and samples its centre pixel, which must be the gallery
        // picture's magenta and not the earlier picture.
        Bitmap header = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(header));
        assertEquals(Color.MAGENTA, header.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        click(builder, R.id.closeUserInfoButton);
        assertEquals(View.GONE, builder.userInfoLayout.getVisibility());
    }

    @Test
    public void messagePanelAddsIncomingAndOutgoingBubbles() {
        BuilderActivity builder = builder();
        click(builder, R.id.imageButtonMessages);
        assertEquals(View.VISIBLE, builder.messagesLayout.getVisibility());
        ((EditText) builder.findViewById(R.id.editTextMessage)).setText("Hi there");
        click(builder, R.id.saveButtonMessages);
        // With the default incoming side, the first saved message becomes a BubbleGrayMsg at index
        // 0 holding the typed text and the default time.
        BubbleGrayMsg gray = (BubbleGrayMsg) builder.layoutScroll.getChildAt(0);
        assertEquals("Hi there", text(gray.findViewById(R.id.txtMsgFrom)));
        assertEquals("10:10", text(gray.findViewById(R.id.txtTimeFrom)));
        assertEquals(View.GONE, builder.messagesLayout.getVisibility());

        click(builder, R.id.imageButtonMessages);
        // Position 1 of the selector is outgoing: it swaps the preview background to bubble2 and
        // shows the tick-status row.
        toggle(builder, R.id.selectorMessages, 1);
        assertEquals(R.drawable.bubble2, resourceOf(builder.backgroundLayout.getBackground()));
        assertEquals(View.VISIBLE, builder.statusLayout.getVisibility());
        ((Spinner) builder.findViewById(R.id.spinnerCheck)).setSelection(2);
        ((EditText) builder.findViewById(R.id.editTextMessage)).setText("Hello");
        click(builder, R.id.saveButtonMessages);
        BubbleGreenMsg green = (BubbleGreenMsg) builder.layoutScroll.getChildAt(1);
        assertEquals("Hello", text(green.findViewById(R.id.txtMsgFrom)));
        // Tick spinner position 2 shows as tick3 on the green bubble's tick image.
        assertEquals(R.drawable.tick3, resourceOf(((ImageView) green.findViewById(R.id.imageCheckChat)).getDrawable()));
    }

    @Test
    public void toggleBackToIncomingGivesTheGrayBubbleWithoutTicks() {
        BuilderActivity builder = builder();
        click(builder, R.id.imageButtonMessages);
        toggle(builder, R.id.selectorMessages, 1);
        toggle(builder, R.id.selectorMessages, 0);
        // Going back to position 0 restores the gray bubble background and hides the tick row, and
        // the bubble saved afterwards is gray.
        assertEquals(R.drawable.bubble, resourceOf(builder.backgroundLayout.getBackground()));
        assertEquals(View.GONE, builder.statusLayout.getVisibility());
        click(builder, R.id.saveButtonMessages);
        assertTrue(builder.layoutScroll.getChildAt(0) instanceof BubbleGrayMsg);
    }

    @Test
    public void picturePanelAddsPictureBubbles() throws Exception {
        BuilderActivity builder = builder();
        // A 64 by 48 picture lets the bubble's bitmap width be checked against the source.
        galleryPicture(64, 48);
        click(builder, R.id.imageButtonGallery);
        click(builder, R.id.buttonChooseImageLayout);
        pickFromGallery(builder);
        // A successful pick is confirmed with the toast_image_selected toast before anything is
        // saved.
        assertEquals(builder.getString(R.string.toast_image_selected), ShadowToast.getTextOfLatestToast());
        click(builder, R.id.saveButtonMedia);
        BubbleGrayImage gray = (BubbleGrayImage) builder.layoutScroll.getChildAt(0);
        // The gray picture bubble keeps the picked bitmap at its width of 64.
        assertEquals(64, ((BitmapDrawable) ((ImageView) gray.findViewById(R.id.imageBubble)).getDrawable()).getBitmap().getWidth());
        assertEquals("10:10", text(gray.findViewById(R.id.txtTimeGrayImage)));

        click(builder, R.id.imageButtonGallery);
        toggle(builder, R.id.selectorMedia, 1);
        assertEquals(R.drawable.bubble2, resourceOf(builder.backgroundMediaLayout.getBackground()));
        ((Spinner) builder.findViewById(R.id.spinnerMediaCheck)).setSelection(1);
        click(builder, R.id.saveButtonMedia);
        BubbleGreenImage green = (BubbleGreenImage) builder.layoutScroll.getChildAt(1);
        // Media tick spinner position 1 shows as tick2 on the green picture bubble.
        assertEquals(R.drawable.tick2, resourceOf(((ImageView) green.findViewById(R.id.imageTickGreenImage)).getDrawable()));
    }

    @Test
    public void savingAPictureBubbleWithoutAPictureOnlyWarns() throws Exception {
        BuilderActivity builder = builder();
        click(builder, R.id.imageButtonGallery);
        // A gallery row whose file is gone gives no picture.
        galleryPicture(1, 1).delete();
        click(builder, R.id.buttonChooseImageLayout);
        pickFromGallery(builder);
        // A row whose file cannot be read gives this literal toast text, not a string resource.
        assertEquals("Device no compatible", ShadowToast.getTextOfLatestToast());
        click(builder, R.id.saveButtonMedia);
        // Saving without a picture only shows toast_image_first: no bubble is added, yet the media
        // panel still closes.
        assertEquals(builder.getString(R.string.toast_image_first), ShadowToast.getTextOfLatestToast());
        assertEquals(0, builder.layoutScroll.getChildCount());
        assertEquals(View.GONE, builder.mediaLayout.getVisibility());
    }

    @Test
    public void picturesShrinkInTenPercentStepsToAtMost3000Pixels() {
        BuilderActivity builder = builder();
        // 4000 by 3000 shrinks by 10% per step, going to 3600x2700, then 3240x2430, then
        // 2916x2187, and stops once neither side exceeds 3000.
        Bitmap resized = builder.resizeBitmap(Bitmap.createBitmap(4000, 3000, Bitmap.Config.RGB_565));
        assertEquals(2916, resized.getWidth());
        assertEquals(2187, resized.getHeight());
        Bitmap square = Bitmap.createBitmap(3000, 3000, Bitmap.Config.RGB_565);
        // A 3000 by 3000 bitmap is already within the limit, so the very same object comes back.
        assertTrue(square == builder.resizeBitmap(square));
    }

    @Test
    public void longPressRemovesABubbleOnlyWhenConfirmed() {
        BuilderActivity builder = builder();
        click(builder, R.id.imageButtonMessages);
        // Saving with an untouched message field still adds a bubble for the long press to target.
        click(builder, R.id.saveButtonMessages);
        ViewGroup bubble = (ViewGroup) builder.layoutScroll.getChildAt(0);
        // The long press goes to the bubble's first child, and confirming removes that child from
        // the bubble rather than removing the bubble from layoutScroll.
        bubble.getChildAt(0).performLongClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, bubble.getChildCount());
        bubble.getChildAt(0).performLongClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, bubble.getChildCount());
    }

    @Test
    public void newChatFakeBackAndFakeInput() {
        BuilderActivity builder = builder();
        click(builder, R.id.imageButtonMessages);
        click(builder, R.id.saveButtonMessages);
        // Starting a new chat asks first; the positive answer finishes this builder and starts
        // another one.
        click(builder, R.id.startNewChat);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(builder.isFinishing());
        BuilderActivity fresh = next(BuilderActivity.class);
        // The default of true means the assertion passes only if the extra is present and false.
        assertFalse(fresh.getIntent().getBooleanExtra("tutorial", true));
        assertEquals(0, fresh.layoutScroll.getChildCount());
        // No tutorial runs in the fresh builder, so listenerBlocker stays hidden and the chat
        // starts empty.
        assertEquals(View.GONE, fresh.listenerBlocker.getVisibility());

        ((ViewGroup) fresh.findViewById(R.id.fakeHeader)).getChildAt(0).performClick();
        // Confirming the dialog that the fake header's first child opened finishes the builder and
        // starts MenuActivity.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(fresh.isFinishing());
        next(MenuActivity.class);

        ((ViewGroup) fresh.findViewById(R.id.fakeInputBar)).getChildAt(0).performClick();
        // Tapping the fake input bar's first child only shows the toast_fake_edit toast.
        assertEquals(fresh.getString(R.string.toast_fake_edit), ShadowToast.getTextOfLatestToast());
    }
}
