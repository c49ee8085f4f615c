/*
 * Writes an SRT file with a byte order mark, CRLF line endings and a dot-separated second cue,
 * then loads it into SubtitleTrack. It checks which caption getTextAt returns for a position in
 * milliseconds. It also checks that an inactive track, or one whose load failed, has no content.
 */
package com.peldavan.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** SRT parsing and the caption shown at a position. */
public class SubtitleTrackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cuesAreReadWithTheirTimesAndLinesAndLookedUpByPosition() throws Exception {
        File srt = folder.newFile("a.srt");
        Files.write(srt.toPath(), ("\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nfirst line\r\nsecond line\r\n\r\n"
                + "2\n01:02:03.040 --> 01:02:04.000\nlate\n").getBytes(StandardCharsets.UTF_8));
        SubtitleTrack track = new SubtitleTrack();
        assertTrue(track.loadTrace(srt.getParent(), srt.getName()));
        assertTrue(track.hasContent());
        assertEquals("", track.getTextAt(999));
        assertEquals("first line<br/>second line", track.getTextAt(1000));
        assertEquals("first line<br/>second line", track.getTextAt(2500));
        // Both cue bounds are inclusive: 2500 still shows the first cue, but 2501 shows nothing.
        assertEquals("", track.getTextAt(2501));
        // 01:02:03.040 is 3600000 + 120000 + 3000 + 40 = 3723040 ms, and 500 more lands inside the
        // second cue.
        assertEquals("late", track.getTextAt(3723040 + 500));

        track.setActive(false);
        assertFalse(track.hasContent());
        assertFalse(track.loadTrace(srt.getParent(), "missing.srt"));
        assertFalse(track.hasContent());
        assertEquals("", track.getTextAt(1000));
    }
}
