/*
 * Checks that setChapters prunes the very list it is given, keeping only sections that have a
 * video and then only chapters that still have sections.
 */
package com.peldavan.mobile.xuetangxcloud.view.fragment;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.peldavan.mobile.xuetangxcloud.model.bean.course.CourseChapterSBean;

import org.junit.Test;

import java.util.List;

/** The tree keeps only sections with video, and only chapters left with sections, in the list it is given. */
public class CourseWareFragmentTest {

    @Test
    public void sectionsWithoutVideoAndEmptiedChaptersAreDroppedInPlace() {
        // A section whose type has a null video, here with only a problem, counts as having no
        // video.
        String none = "{id:'n',type:{video:null,problem:'1'}}";
        // c1 mixes dropped and kept sections, c2 has only a dropped one, c3 starts empty and c4
        // keeps its one, so c2 and c3 must go while the order of the rest holds.
        List<CourseChapterSBean.ChaptersBean> chapters = new Gson().fromJson("{chapters:["
                + "{id:'c1',sequentials:[" + none + "," + none + ",{id:'s1',type:{video:'1'}}," + none + "]},"
                + "{id:'c2',sequentials:[" + none + "]},{id:'c3',sequentials:[]},"
                + "{id:'c4',sequentials:[{id:'s2',type:{video:'1'}}]}]}", CourseChapterSBean.class).getChapters();
        // The result is read back from the same list object, so the pruning must happen in place
        // and not on a copy.
        new CourseWareFragment().setChapters(chapters);
        assertEquals(2, chapters.size());
        assertEquals("c1", chapters.get(0).getId());
        assertEquals(1, chapters.get(0).getSequentials().size());
        assertEquals("s1", chapters.get(0).getSequentials().get(0).getId());
        assertEquals("c4", chapters.get(1).getId());
    }
}
