/*
 * Prints what MainActivity does for one set of inputs given as system properties. It sets the key
 * and then the source, so the result is computed from both. It then clicks the chosen menu item,
 * if there is one, and prints the fields, the latest toast and the first intent started. Since
 * ShadowLog writes to standard output, the app's log lines show up next to these printed values.
 */
package org.ralmeza.texthider;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine, where Robolectric is its host: launches MainActivity, types
 * -Dkey and -Dsource, clicks the menu item named by -Dmenu (share, clear or about), and prints
 * the fields, the latest toast and the intent the activity started. Run it with
 * {@code mvn -q test -Dtest=Start -Dsource=... -Dkey=...}; surefire's default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        // Set before the activity is built, so the log line from onCreate is printed too.
        ShadowLog.stream = System.out;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        EditText source = activity.findViewById(R.id.etSource);
        EditText key = activity.findViewById(R.id.etKey);
        EditText result = activity.findViewById(R.id.etResult);
        // A missing property becomes an empty field, which leaves the result empty.
        key.setText(System.getProperty("key", ""));
        source.setText(System.getProperty("source", ""));
        // With no -Dmenu, no menu item is clicked and only the fields are printed.
        String menu = System.getProperty("menu");
        if (menu != null) {
            switch (menu) {
                case "share":
                    shadowOf(activity).clickMenuItem(R.id.menuShare);
                    break;
                case "clear":
                    shadowOf(activity).clickMenuItem(R.id.menuClear);
                    break;
                case "about":
                    shadowOf(activity).clickMenuItem(R.id.menuAbout);
                    break;
                default:
                    // An unknown menu name fails the run rather than quietly printing an unchanged
                    // state.
                    throw new IllegalArgumentException("-Dmenu is share, clear or about, not " + menu);
            }
        }
        System.out.println("source: " + source.getText());
        System.out.println("key:    " + key.getText());
        System.out.println("result: " + result.getText());
        System.out.println("toast:  " + ShadowToast.getTextOfLatestToast());
        // The intent is null when nothing was started, for instance when share had no result.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            // Only a chooser carries an inner intent, so a direct browser launch from about prints
            // with no "carrying" part.
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            System.out.println("started: " + started + (inner == null ? ""
                    : " carrying " + inner + " text=" + inner.getStringExtra(Intent.EXTRA_TEXT)));
        }
    }
}
