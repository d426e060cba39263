/*
 * Drives MainActivity under Robolectric to check its behaviour from the outside. It covers live
 * hiding and revealing as the source and key fields change, and prefilling the fields from a
 * shared text or the app's own intent at launch and on onNewIntent. It also covers the share,
 * clear and about menu items, and keeping the fields when the activity is recreated. The
 * controller field stays set by launch so that tests can then deliver a new intent or recreate the
 * same activity. The fields are read back through findViewById and the R ids, and the results are
 * checked against CompressedStringCodec directly.
 */
package org.ralmeza.texthider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeza.codec.CompressedStringCodec;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the controller from the latest launch, which later calls to newIntent and recreate act
     * on.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity launch(Intent intent) {
        // setup() runs the activity through resume, so any intent extras have already been copied
        // into the fields by the time this returns.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private MainActivity launch() {
        // A plain launcher intent carries no extras, so all three fields start empty.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static EditText field(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(MainActivity activity, int id) {
        return field(activity, id).getText().toString();
    }

    /**
     * Builds the app's own action, which carries the source text and the key as extras, for tests
     * that start or resume the activity with both fields filled.
     */
    private static Intent ownAction(String text, String key) {
        return new Intent("org.ralmeza.texthider").putExtra("text", text).putExtra("key", key);
    }

    @Test
    public void hidesTheTextAndRevealsItWithTheSameKeyOnly() {
        MainActivity activity = launch();
        field(activity, R.id.etKey).setText("k");
        field(activity, R.id.etSource).setText("meet at 10");
        // No button is pressed: the result is recomputed as soon as a field changes, so it is
        // readable right after setText.
        String hidden = text(activity, R.id.etResult);
        assertTrue(hidden, hidden.matches("[A-Z]+"));

        // Feeding the hidden letters back in as the source makes the result show the plain text
        // again, so the activity reveals as well as hides.
        field(activity, R.id.etSource).setText(hidden);
        assertEquals("meet at 10", text(activity, R.id.etResult));
        field(activity, R.id.etKey).setText("K");
        // Changing only the key updates the result too, and with the wrong case the original text
        // no longer comes back.
        assertNotEquals("meet at 10", text(activity, R.id.etResult));
    }

    @Test
    public void emptySourceGivesEmptyResult() {
        MainActivity activity = launch();
        field(activity, R.id.etSource).setText("meet at 10");
        // Emptying a source that was filled checks that the result is cleared, not merely empty
        // from the start.
        field(activity, R.id.etSource).setText("");
        assertEquals("", text(activity, R.id.etResult));
    }

    @Test
    public void sharedTextAndOwnActionFillTheFieldsAtLaunchAndOnNewIntent() {
        MainActivity activity = launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "hello"));
        assertEquals("hello", text(activity, R.id.etSource));
        assertEquals("", text(activity, R.id.etKey));
        String result = text(activity, R.id.etResult);
        // The result shown for shared text is encoded with the empty key and then compressed, so
        // undoing it takes decompress first and then decode with "".
        assertEquals("hello", CompressedStringCodec.decode(CompressedStringCodec.decompress(result), ""));

        String hidden = CompressedStringCodec.encode("meet at 10", "k");
        // newIntent reaches the running activity, which overwrites both fields with the extras and
        // reveals the hidden text at once.
        controller.newIntent(ownAction(hidden, "k"));
        assertEquals(hidden, text(activity, R.id.etSource));
        assertEquals("k", text(activity, R.id.etKey));
        assertEquals("meet at 10", text(activity, R.id.etResult));
    }

    @Test
    public void shareNeedsAResultAndCopiesItWhenNoAppReceivesIt() {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menuShare);
        // With an empty result, share only shows a toast and starts nothing.
        assertEquals(activity.getString(R.string.toast_nothing_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        field(activity, R.id.etSource).setText("meet at 10");
        String result = text(activity, R.id.etResult);
        shadow.clickMenuItem(R.id.menuShare);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND whose text is exactly the result field.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(result, send.getStringExtra(Intent.EXTRA_TEXT));

        // Removing the activity's own intent filters leaves no handler for the send intent, so
        // share copies the result to the clipboard and shows a toast instead.
        shadowOf(activity.getPackageManager()).clearIntentFilterForActivity(activity.getComponentName());
        shadow.clickMenuItem(R.id.menuShare);
        assertNull(shadow.getNextStartedActivity());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(result, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesAllThreeFields() {
        MainActivity activity = launch(ownAction("meet at 10", "k"));
        shadowOf(activity).clickMenuItem(R.id.menuClear);
        assertEquals("", text(activity, R.id.etSource));
        assertEquals("", text(activity, R.id.etKey));
        assertEquals("", text(activity, R.id.etResult));
    }

    /**
     * Registers a fake browser whose VIEW/DEFAULT filter on the https scheme lets the package
     * manager resolve web links to it.
     */
    private static void installBrowser(ShadowPackageManager pm, String packageName) {
        ComponentName browser = new ComponentName(packageName, packageName + ".Browser");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void aboutOpensTheFirstListedBrowserOrAChooser() {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        installBrowser(pm, "com.example.browser");
        shadow.clickMenuItem(R.id.menuAbout);
        // With one unrecognised browser installed, the activity wraps the view intent in a chooser
        // and sets no package on it.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("https://about.example", view.getDataString());
        assertNull(view.getPackage());

        installBrowser(pm, "org.mozilla.firefox");
        installBrowser(pm, "com.opera.browser");
        // Once the two other browsers are installed, the activity skips the chooser and aims the
        // view intent at one package, and the expected package reflects the order the activity
        // itself prefers.
        shadow.clickMenuItem(R.id.menuAbout);
        view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://about.example", view.getDataString());
        assertEquals("com.opera.browser", view.getPackage());
    }

    @Test
    public void fieldsSurviveRecreation() {
        launch(ownAction("meet at 10", "k"));
        String result = text(controller.get(), R.id.etResult);
        // recreate() destroys the activity and builds a new instance, so all three fields, the
        // result included, have to come back through saved state.
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals("meet at 10", text(activity, R.id.etSource));
        assertEquals("k", text(activity, R.id.etKey));
        assertEquals(result, text(activity, R.id.etResult));
    }
}
