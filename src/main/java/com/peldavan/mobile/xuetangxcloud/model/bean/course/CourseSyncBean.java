/*
 * Answer of both the position load and the position sync; the getters shield callers from null
 * ids.
 */
package com.peldavan.mobile.xuetangxcloud.model.bean.course;

/**
 * Learning position of a course: the ids of the chapter and section and their positions in the
 * tree. The ids read "" when the server has none.
 */
public class CourseSyncBean {

    private String chapter_id;
    private String sequential_id;
    private int chapter_position;
    /**
     * Positions stay 0 when the server leaves them out, so a real position of 0 cannot be told
     * apart from a missing value.
     */
    private int sequential_position;

    public String getChapter_id() {
        return chapter_id == null ? "" : chapter_id;
    }

    public String getSequential_id() {
        return sequential_id == null ? "" : sequential_id;
    }

    public int getChapter_position() {
        return chapter_position;
    }

    public int getSequential_position() {
        return sequential_position;
    }
}
