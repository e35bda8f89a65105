/*
 * Checks that ExamListScreen binds the exam header and one row per subject from a seeded
 * Constant.response, and that a status of "0" gives a toast and no rows.
 */
package com.elvavio.parentapplication.activity;

import android.widget.TextView;

import com.elvavio.parentapplication.AppHost;
import com.elvavio.parentapplication.R;
import com.elvavio.parentapplication.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamListScreenTest {

    @Test
    public void showsExamAndSubjectsSortedByDate() {
        // Subjects are listed out of date order, so the expected rows show that the screen sorts
        // them by ascending date.
        Constant.response = "{\"status\":\"1\",\"result\":{"
                + "\"exam\":{\"exam_term_name\":\"Term 1\",\"exam_name\":\"Mid Term\",\"exam_year\":\"2026\"},\"exam_subject\":["
                + "{\"exam_subject_name\":\"Science\",\"exam_date\":\"2026-12-22\",\"exam_time\":\"09:30:00\",\"exam_duration\":\"90\",\"exam_marks\":\"80\"},"
                + "{\"exam_subject_name\":\"Maths\",\"exam_date\":\"2026-11-30\",\"exam_time\":\"10:00:00\",\"exam_duration\":\"120\",\"exam_marks\":\"100\"},"
                + "{\"exam_subject_name\":\"English\",\"exam_date\":\"2026-12-23\",\"exam_time\":\"14:00:00\",\"exam_duration\":\"60\",\"exam_marks\":\"50\"}]}}";
        ExamListScreen screen = Robolectric.buildActivity(ExamListScreen.class).setup().get();

        assertEquals("Mid Term", ((TextView) screen.findViewById(R.id.tv_exam_title)).getText().toString());
        assertEquals("Term 1 (2026) ", ((TextView) screen.findViewById(R.id.tv_exam_year)).getText().toString());
        // Each row shows the date turned from yyyy-MM-dd into dd-MM-yyyy, the marks with " Marks",
        // and the 24-hour time as 12-hour, so 14:00:00 becomes 02:00 PM, followed by the duration
        // in minutes; the trailing space is part of the expected text.
        assertEquals(Arrays.asList(
                "Maths | 30-11-2026 | 100 Marks | 10:00 AM (120 Minutes) ",
                "Science | 22-12-2026 | 80 Marks | 09:30 AM (90 Minutes) ",
                "English | 23-12-2026 | 50 Marks | 02:00 PM (60 Minutes) "), AppHost.examRows(screen));
    }

    @Test
    public void statusZeroShowsNoRecords() {
        Constant.response = "{\"status\":\"0\"}";
        ExamListScreen screen = Robolectric.buildActivity(ExamListScreen.class).setup().get();

        assertEquals("No records found...", ShadowToast.getTextOfLatestToast());
        // examRows lays the screen out before counting, so an empty list means no rows were bound.
        assertTrue(AppHost.examRows(screen).isEmpty());
    }
}
