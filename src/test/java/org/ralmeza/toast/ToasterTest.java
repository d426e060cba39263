/*
 * Checks the static Toaster against Robolectric's ShadowToast. It covers the custom ToastView that
 * holds the text of a single shared Toast, its background colour and corner radius, the gravity
 * and offsets for each Position, and the fallback for a resource id that has no string. attach
 * runs before each test and resets the static state after it, so the order of tests does not
 * matter.
 */
package org.ralmeza.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ToasterTest {

    private Context context;

    @Before
    public void attach() {
        context = RuntimeEnvironment.getApplication();
        // Toaster keeps its context in static state, so it is attached again before every test.
        Toaster.attach(context);
    }

    /** Toaster is static: later test classes get it back as the app leaves it, with no custom view. */
    @After
    public void detachCustomView() throws Exception {
        // Clears the private static fields by reflection; renaming either field in Toaster makes
        // getDeclaredField throw NoSuchFieldException here.
        for (String name : new String[]{"customView", "toast"}) {
            Field field = Toaster.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // CENTER_BOTTOM is the position the later tests and classes assume.
        Toaster.setPosition(Toaster.Position.CENTER_BOTTOM);
    }

    @Test
    public void customViewHoldsTheTextOfTheSharedToast() {
        ToastView view = Toaster.useCustomView();
        Toaster.showText("one", Toast.LENGTH_SHORT);
        Toast toast = ShadowToast.getLatestToast();
        assertSame(view, toast.getView());
        // showText writes the message into the TextView that is the view's first child.
        assertEquals("one", ((TextView) view.getChildAt(0)).getText().toString());

        Toaster.showText("two", Toast.LENGTH_LONG);
        // The second call reuses the same Toast and only changes its text and duration.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("two", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void backgroundColourAndRadiusReachTheDrawable() {
        ToastView view = Toaster.useCustomView();
        view.setBackgroundColor(Color.BLUE);
        view.setRadius(8f);
        // The colour and the radius are written into one GradientDrawable background instead of
        // replacing it.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        assertEquals(Color.BLUE, background.getColor().getDefaultColor());
        assertEquals(8f, background.getCornerRadius(), 0f);
    }

    @Test
    public void eachPositionSetsGravityAndOffsets() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Offsets are a twelfth of the screen with integer division; a 480-pixel-wide screen gives
        // x = 40.
        int x = dm.widthPixels / 12, y = dm.heightPixels / 12;
        // The axis that is centred gets offset 0. Both top and bottom use +y, and both left and
        // right use +x, because the offset is measured away from the edge the toast is anchored
        // to.
        Object[][] cases = {
                {Toaster.Position.CENTER, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0},
                {Toaster.Position.CENTER_TOP, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, y},
                {Toaster.Position.CENTER_BOTTOM, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, y},
                {Toaster.Position.CENTER_LEFT, Gravity.CENTER_VERTICAL | Gravity.LEFT, x, 0},
                {Toaster.Position.CENTER_RIGHT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, x, 0},
                {Toaster.Position.LEFT_TOP, Gravity.LEFT | Gravity.TOP, x, y},
                {Toaster.Position.LEFT_BOTTOM, Gravity.LEFT | Gravity.BOTTOM, x, y},
                {Toaster.Position.RIGHT_TOP, Gravity.RIGHT | Gravity.TOP, x, y},
                {Toaster.Position.RIGHT_BOTTOM, Gravity.RIGHT | Gravity.BOTTOM, x, y},
        };
        for (Object[] c : cases) {
            Toaster.setPosition((Toaster.Position) c[0]);
            // Each toast's text is the position name, which also serves as the assertion message
            // to show the failing case.
            Toaster.showText(c[0].toString(), Toast.LENGTH_SHORT);
            Toast toast = ShadowToast.getLatestToast();
            assertEquals(c[0].toString(), c[1], toast.getGravity());
            assertEquals(c[0].toString(), c[2], toast.getXOffset());
            assertEquals(c[0].toString(), c[3], toast.getYOffset());
        }
    }

    @Test
    public void anIdThatIsNoStringShowsTheNumber() {
        // The assertion requires the toast text to be the id in decimal, exactly as String.valueOf
        // prints it.
        Toaster.showResourceFor(0x7f7f0001, Toast.LENGTH_SHORT);
        assertEquals(String.valueOf(0x7f7f0001), ShadowToast.getTextOfLatestToast());
    }
}
