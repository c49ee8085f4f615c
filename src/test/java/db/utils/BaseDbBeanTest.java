/*
 * Runs the table ORM under Robolectric against TableCourseInfoBean, covering upserts keyed by a
 * where-clause, raw and bean deletes, filtered and ordered queries, and the change callbacks a
 * registered TableDataListener receives.
 */
package db.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.peldavan.mobile.xuetangxcloud.model.table.TableCourseInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ORM the tables rest on: upsert by where-clause, query, delete and change notification. */
@RunWith(RobolectricTestRunner.class)
public class BaseDbBeanTest {

    @Test
    public void upsertUpdatesTheMatchingRowAndListenersHearEachChange() {
        final List<String> changes = new ArrayList<>();
        TableDataListener<TableCourseInfoBean> listener = new TableDataListener<TableCourseInfoBean>(new Handler(Looper.getMainLooper())) {
            @Override
            public void onDataChanged(int changeType, TableCourseInfoBean data) {
                changes.add(changeType + ":" + data.courseId + ":" + data.courseName);
            }
        };
        // Registration is static and keyed by table name, so the listener is removed again below
        // so that it does not hear other tests.
        BaseDbBean.registerContentObserver(TableCourseInfoBean.TABLE_NAME, listener);
        course("c1", "A").insert(true, "course_id = ?", "c1");
        // This upsert uses the same where-clause and key as the one above, so the c1 row changes
        // to B instead of a second row being added. The expected list shows type 5 here and type 1
        // for the first write.
        course("c1", "B").insert(true, "course_id = ?", "c1");
        course("c2", "C").insert(true, "course_id = ?", "c2");
        // rawDelete runs on an empty bean, yet the callback carries c2:C, so the listener gets the
        // deleted row's values.
        new TableCourseInfoBean().rawDelete("course_id = ?", new String[]{"c2"});
        course("c1", "B").delete();
        // The listener was built on a main-looper Handler, so idling runs whatever was posted
        // there before changes is read.
        shadowOf(Looper.getMainLooper()).idle();
        BaseDbBean.unregisterContentObserver(TableCourseInfoBean.TABLE_NAME, listener);

        assertEquals(Arrays.asList("1:c1:A", "5:c1:B", "1:c2:C", "4:c2:C", "2:c1:B"), changes);
        // With all arguments null the query selects every row, and none remains after both
        // deletes.
        assertEquals(0, new TableCourseInfoBean().query(null, null, null, null, null, null).size());
    }

    @Test
    public void queryFillsTheFieldsOfEachRowInOrder() {
        // The count of 2 below relies on the table starting empty.
        course("c2", "Second").insert(true, "course_id = ?", "c2");
        // c1 is inserted after c2, so only the sort named in the last query argument can put it
        // first.
        course("c1", "First").insert(true, "course_id = ?", "c1");
        ArrayList<TableCourseInfoBean> rows = new TableCourseInfoBean().query(null, null, null, null, null, "course_id");
        assertEquals(2, rows.size());
        assertEquals("First", rows.get(0).courseName);
        // course() never sets courseOrg, so this value comes from a default and not from the test.
        assertEquals("mooc", rows.get(0).courseOrg);
        ArrayList<TableCourseInfoBean> one = new TableCourseInfoBean().query(null, "course_id = ?", new String[]{"c2"}, null, null, null);
        assertEquals("Second", one.get(0).courseName);
    }

    private static TableCourseInfoBean course(String id, String name) {
        TableCourseInfoBean bean = new TableCourseInfoBean();
        bean.courseId = id;
        bean.courseName = name;
        return bean;
    }
}
