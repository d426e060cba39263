/*
 * Checks that the app's logging reaches android.util.Log through Robolectric's ShadowLog, which
 * records each call with its tag, message and priority. One test launches MainActivity and reads
 * the first entry under the app's tag. The other sends one message for each Logger.Level and
 * matches the entries by position.
 */
package org.ralmeza.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralmeza.texthider.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void launchingTheAppLogsOnCreate() {
        // setup() drives the activity through create, start and resume, so onCreate's message is
        // the earliest entry under the app's tag.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLog.LogItem first = ShadowLog.getLogsForTag("Text Hider Log").get(0);
        assertEquals("Main: -onCreate-", first.msg);
        assertEquals(Log.INFO, first.type);
    }

    @Test
    public void eachLevelReachesItsOwnPriority() {
        Logger.Level[] levels = Logger.Level.values();
        // The priorities follow the order of Logger.Level.values(), which is the declaration
        // order, so reordering the enum's constants breaks this pairing.
        int[] priorities = {Log.INFO, Log.DEBUG, Log.ERROR, Log.VERBOSE, Log.WARN};
        for (Logger.Level level : levels) {
            Logger.log(level, "T", level.name());
        }
        // ShadowLog keeps entries in call order, which lets entry i be matched to levels[i].
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i].name(), logs.get(i).msg);
            assertEquals(priorities[i], logs.get(i).type);
        }
    }
}
