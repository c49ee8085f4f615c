/*
 * Parses an SRT file into timed cues and returns the cue text that covers a given millisecond.
 * loadTrace builds a fresh list line by line, swaps it in and sets active by whether the list is
 * non-empty. getTextAt scans that list, and hasContent tells callers whether anything can be
 * shown.
 */
package com.peldavan.mediaplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一条字幕轨道，从SRT文件加载。loadTrace成功后轨道处于激活状态，setActive(false)使其不再显示。
 */
public class SubtitleTrack {

    /**
     * Accepts a comma or a dot before the fraction and any spacing around the arrow. find is used,
     * so text after the end time is allowed.
     */
    private static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    private List<Cue> cues = new ArrayList<>();
    private boolean active = false;

    private static class Cue {
        long start;
        long end;
        String text;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasContent() {
        return active && !cues.isEmpty();
    }

    /**
     * 读取字幕文件，替换原有内容
     *
     * @return 读到至少一条字幕时为true
     */
    public boolean loadTrace(String parentDir, String fileName) {
        List<Cue> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(new File(parentDir, fileName)), "UTF-8"));
            Cue cue = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Stripping a byte-order mark keeps a leading BOM from blocking a match or being
                // taken as cue text.
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME_LINE.matcher(line);
                if (m.find()) {
                    cue = new Cue();
                    cue.start = toMillis(m, 1);
                    cue.end = toMillis(m, 5);
                    cue.text = "";
                    list.add(cue);
                } else if (line.isEmpty()) {
                    // 空行结束一条字幕，下一条的序号行被忽略
                    cue = null;
                } else if (cue != null) {
                    // Text lines before any timing line, or after a blank line, are dropped
                    // because cue is null there.
                    cue.text = cue.text.isEmpty() ? line : cue.text + "<br/>" + line;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This also runs after an IOException. A missing file gives an empty list and returns
        // false, and the old cues are dropped either way. A read error partway through keeps the
        // cues parsed so far.
        cues = list;
        active = !list.isEmpty();
        return active;
    }

    /**
     * @param posMs 当前视频内的位置(毫秒)
     * @return 该位置的字幕(HTML，多行用br分隔)，没有时为空字符串
     */
    public String getTextAt(long posMs) {
        for (Cue cue : cues) {
            // Both bounds are inclusive. Where cues overlap, the first one in file order wins.
            if (posMs >= cue.start && posMs <= cue.end) {
                return cue.text;
            }
        }
        return "";
    }

    private static long toMillis(Matcher m, int group) {
        // Starting at the given group index, the groups are hours, minutes, seconds and fraction:
        // 00:01:02,345 gives 60000 + 2000 + 345 = 62345 ms.
        return Long.parseLong(m.group(group)) * 3600000L
                + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L
                + Long.parseLong(m.group(group + 3));
    }
}
