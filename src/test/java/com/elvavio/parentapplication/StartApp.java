/*
 * Each test opens a screen with a logged-in session, taps its refresh button, waits for Api's
 * fetch to change Constant.response and prints what the screen then shows. The school.api,
 * parent.id and student.id properties choose the server and the ids. Without them the defaults are
 * Constant.getStudentInfo, 7 and 101.
 */
package com.elvavio.parentapplication;

import android.app.Activity;
import android.widget.TextView;

import com.elvavio.parentapplication.activity.AttendanceScreen;
import com.elvavio.parentapplication.activity.ExamListScreen;
import com.elvavio.parentapplication.utils.Constant;
import com.elvavio.parentapplication.utils.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, as the README says: -Dschool.api points it at the school API
 * stand-in, a parent and student are logged in as the login screen would, and each launcher screen
 * is refreshed and printed. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Before
    public void logIn() {
        // Without -Dschool.api the URL already in Constant.getStudentInfo is kept.
        Constant.getStudentInfo = System.getProperty("school.api", Constant.getStudentInfo);
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.set_login_status(true);
        session.set_parent_id(System.getProperty("parent.id", "7"));
        session.set_parent_name("Parent");
        session.set_student_id(System.getProperty("student.id", "101"));
    }

    @Test
    public void attendanceScreen() throws Exception {
        Activity screen = refreshed(AttendanceScreen.class);
        // The first record's timestamp chooses the month to read; an empty attendance array makes
        // getJSONObject(0) throw and fails the test.
        String firstDay = new JSONObject(Constant.response).getJSONObject("result")
                .getJSONArray("attendance").getJSONObject(0).getString("timestamp");
        System.out.println("Attendance calendar, marked days:");
        for (Map.Entry<String, Integer> day : AppHost.markedDays(screen, firstDay).entrySet()) {
            // Masking with 0xffffff drops the alpha byte, so 0xFF123456 prints as #123456.
            System.out.printf("  %s #%06x%n", day.getKey(), day.getValue() & 0xffffff);
        }
    }

    @Test
    public void examListScreen() throws Exception {
        Activity screen = refreshed(ExamListScreen.class);
        System.out.println("Exam list: " + ((TextView) screen.findViewById(R.id.tv_exam_title)).getText());
        System.out.println("  " + ((TextView) screen.findViewById(R.id.tv_exam_year)).getText());
        for (String row : AppHost.examRows(screen)) {
            System.out.println("  " + row);
        }
    }

    private Activity refreshed(Class<? extends Activity> screenClass) throws InterruptedException {
        // Saved so the wait below can tell when the refresh has stored a new body; if the server
        // returns the same body, the wait runs its full 5 s.
        String cached = Constant.response;
        Activity screen = Robolectric.buildActivity(screenClass).setup().get();
        screen.findViewById(R.id.img_refresh).performClick();
        AppHost.awaitResponseOtherThan(cached);
        // Advances the main looper by one second so work the screen posted with a delay after the
        // fetch runs before anything is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        return screen;
    }
}
