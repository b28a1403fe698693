/*
 * Reads what UpdateTracker logs under the TapOpenlog tag and pulls single fields out of each line
 * by pattern, so the tests never parse the whole payload. The tests cover the common fields of an
 * event, the chain_id shared from a download start up to install complete, and the throttling of
 * download-speed reports.
 */
package com.taptap.sdk.update.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateTrackerTest {
    private final UpdateTracker tracker = UpdateTracker.INSTANCE;

    @Before
    public void reset() {
        ShadowLog.reset();
        // The tracker is a shared singleton, so the game id is set again before each test, and
        // ShadowLog is cleared so reports() sees only this test's lines.
        tracker.setGameId("game-7");
    }

    /** The business logs the openlog wrote, one line each. */
    private static List<String> reports() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TapOpenlog")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static String field(String line, String name) {
        // Matches "name":"value" whether the quotes are bare or backslash-escaped, as in JSON
        // nested inside a string, and captures the value up to the next quote or backslash. For
        // example, \"game_id\":\"game-7\" gives game-7.
        Matcher m = Pattern.compile("\\\\?\"" + name + "\\\\?\":\\\\?\"([^\"\\\\]*)").matcher(line);
        assertTrue(line, m.find());
        return m.group(1);
    }

    @Test
    public void eventCarriesUpdateIdAndGameId() {
        tracker.trackInitialize();
        String line = reports().get(0);
        // Only the prefix is checked here; the params part carries the fields read below.
        assertTrue(line, line.startsWith("project=TapUpdate version=4.5.4 action=init params="));
        assertEquals(tracker.getSessionId(), field(line, "update_id"));
        assertEquals("game-7", field(line, "game_id"));
        assertEquals("init", field(line, "func_name"));
    }

    @Test
    public void chainSharesOneIdUntilInstallComplete() {
        tracker.trackDownloadStart();
        tracker.trackDownloadComplete();
        tracker.trackInstall(true);
        tracker.trackInstallComplete();
        tracker.trackDownloadStart();
        List<String> lines = reports();
        String chain = field(lines.get(0), "chain_id");
        for (int i = 1; i < 4; i++) {
            assertEquals(chain, field(lines.get(i), "chain_id"));
        }
        assertTrue(lines.get(3).contains("action=tapItkApkInstallComplete"));
        // The fifth event, a download start after install complete, must open a new chain.
        assertNotEquals(chain, field(lines.get(4), "chain_id"));
    }

    @Test
    public void downloadSpeedReportsEveryFifthCall() {
        tracker.trackDownloadStart();
        for (int i = 1; i <= 11; i++) {
            tracker.trackDownloadingSpeed("100", String.valueOf(i), "rate" + i);
        }
        List<String> rates = new ArrayList<>();
        for (String line : reports()) {
            if (line.contains("action=tapItkApkDownloading ")) {
                rates.add(field(line, "download_rate"));
            }
        }
        // Of the 11 calls, the 1st, 6th and 11th are reported: the first call, then every fifth
        // call after it.
        assertEquals(List.of("rate1", "rate6", "rate11"), rates);
    }
}
