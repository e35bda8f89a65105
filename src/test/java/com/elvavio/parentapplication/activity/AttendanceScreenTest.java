/*
 * Checks AttendanceScreen under Robolectric by seeding the static Constant.response, starting the
 * screen and reading its calendar dots, toasts, date fields and started intents. The tests cover
 * calendar marking, and fetching on an empty cache with rebinding after refresh. They also cover
 * the status-zero and offline paths, date-range checks, the pie chart's counts for a range, and
 * saving a screenshot once storage permission is granted.
 */
package com.elvavio.parentapplication.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavio.parentapplication.AppHost;
import com.elvavio.parentapplication.R;
import com.elvavio.parentapplication.utils.Constant;
import com.elvavio.parentapplication.utils.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttendanceScreenTest {

    /**
     * The same two colours PieChartView paints, compared with the dot colours AppHost reads.
     */
    private static final int PRESENT = Color.parseColor("#00a651");
    private static final int ABSENT = Color.parseColor("#ee4749");
    /**
     * Six records with statuses 2, 1, 2, 1, 3, 1: the first lies in the month before the one the
     * tests view, and the fifth has a status that counts as neither present nor absent.
     */
    private static final String RESPONSE = "{\"status\":\"1\",\"result\":{\"attendance\":["
            + "{\"timestamp\":\"31-10-2026\",\"status\":\"2\"},{\"timestamp\":\"02-11-2026\",\"status\":\"1\"},"
            + "{\"timestamp\":\"04-11-2026\",\"status\":\"2\"},{\"timestamp\":\"05-11-2026\",\"status\":\"1\"},"
            + "{\"timestamp\":\"06-11-2026\",\"status\":\"3\"},{\"timestamp\":\"10-11-2026\",\"status\":\"1\"}]}}";

    @Before
    public void setUp() {
        // Constant.response is static and outlives each test, so it is reset to an empty cache
        // here; tests that need data set it afterwards.
        Constant.response = "";
        new Session(RuntimeEnvironment.getApplication()).set_student_id("101");
    }

    private AttendanceScreen start() {
        return Robolectric.buildActivity(AttendanceScreen.class).setup().get();
    }

    private void pick(AttendanceScreen screen, int field, int year, int month, int day) {
        // Clicking the field opens the date picker; DatePickerDialog months are zero-based, so
        // month 10 is November.
        screen.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback run before the caller reads the fields.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void calendarMarksPresentAndAbsentDaysOnly() throws Exception {
        Constant.response = RESPONSE;
        Map<String, Integer> marked = AppHost.markedDays(start(), "01-11-2026");

        assertEquals(Integer.valueOf(PRESENT), marked.get("02-11-2026"));
        assertEquals(Integer.valueOf(ABSENT), marked.get("04-11-2026"));
        // A day from the previous month is still dotted when the calendar shows it next to the
        // viewed month.
        assertEquals(Integer.valueOf(ABSENT), marked.get("31-10-2026"));
        // Status 3 gets no dot.
        assertNull(marked.get("06-11-2026"));
    }

    @Test
    public void emptyCacheFetchesAndRefreshRebindsASecondLater() throws Exception {
        // Points Api at a local server, so the empty cache left by setUp makes the screen fetch on
        // start.
        Constant.getStudentInfo = AppHost.startSchoolApi();
        AttendanceScreen screen = start();
        AppHost.awaitResponseOtherThan("");
        assertTrue(Constant.response.startsWith("{\"status\":\"1\""));
        // The body has arrived, but the calendar was bound to the empty cache, so no day is dotted
        // yet.
        assertTrue(AppHost.markedDays(screen, "01-11-2026").isEmpty());

        screen.findViewById(R.id.img_refresh).performClick();
        // Refresh rebinds only after a delay, so the looper is advanced a full second before
        // reading.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));

        Map<String, Integer> marked = AppHost.markedDays(screen, "01-11-2026");
        assertEquals(Integer.valueOf(PRESENT), marked.get("02-11-2026"));
        assertEquals(Integer.valueOf(ABSENT), marked.get("04-11-2026"));
    }

    @Test
    public void statusZeroAndOfflineRefreshShowNoRecords() throws Exception {
        Constant.response = "{\"status\":\"0\"}";
        AttendanceScreen screen = start();
        assertEquals("No records found...", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Api.get_student_info toast and return false without starting
        // a request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.img_refresh).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("No internet connection...", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.markedDays(screen, "01-11-2026").isEmpty());
    }

    @Test
    public void findRejectsMissingOrReversedDates() {
        AttendanceScreen screen = start();
        screen.findViewById(R.id.tv_find).performClick();
        assertEquals("Please select 'From' date...", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.et_from_date, 2026, 10, 5);
        // A To date earlier than From is cleared and marked with an error instead of being kept.
        pick(screen, R.id.et_to_date, 2026, 10, 2);
        EditText to = screen.findViewById(R.id.et_to_date);
        assertEquals("Invalid date", to.getError().toString());
        assertEquals("", to.getText().toString());

        screen.findViewById(R.id.tv_find).performClick();
        assertEquals("Please select 'To' date...", ShadowToast.getTextOfLatestToast());
        // Neither rejected tap may open the pie chart screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void findOpensPieChartCountingOnlyTheRange() {
        Constant.response = RESPONSE;
        AttendanceScreen screen = start();
        // From the 2nd to the 5th of November, the range holds the records on days 2 (present), 4
        // (absent) and 5 (present), giving 2 and 1; days 31, 6 and 10 fall outside it.
        pick(screen, R.id.et_from_date, 2026, 10, 2);
        pick(screen, R.id.et_to_date, 2026, 10, 5);
        screen.findViewById(R.id.tv_find).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AttendancePieChartScreen.class.getName(), started.getComponent().getClassName());
        // The pie screen reads the range and the response from Constant, which the tap on Find has
        // set, so building it from the started intent is enough.
        AttendancePieChartScreen chart = Robolectric.buildActivity(AttendancePieChartScreen.class, started).setup().get();
        assertEquals("02-11-2026 to 05-11-2026", ((TextView) chart.findViewById(R.id.tv_date_range)).getText().toString());
        assertEquals("Present: 2", ((TextView) chart.findViewById(R.id.tv_present)).getText().toString());
        assertEquals("Absent: 1", ((TextView) chart.findViewById(R.id.tv_absent)).getText().toString());
    }

    @Test
    public void downloadAsksForStorageThenSavesScreenshot() {
        AttendanceScreen screen = start();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        screen.findViewById(R.id.img_download_file).performClick();
        assertEquals(storage[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // A denial toasts, and a grant through this callback only asks the user to tap again.
        screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied...", ShadowToast.getTextOfLatestToast());
        screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Press one more time...", ShadowToast.getTextOfLatestToast());

        // With the permission granted at application level, the next tap saves at once.
        shadowOf(screen.getApplication()).grantPermissions(storage);
        screen.findViewById(R.id.img_download_file).performClick();
        // Exactly one PNG named with a numeric suffix must be in the app's folder under external
        // storage.
        String[] saved = new File(Environment.getExternalStorageDirectory(), "CGE Parent").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("Attendance_\\d+\\.png"));
        assertEquals("Successfully saved to your gallery...", ShadowToast.getTextOfLatestToast());
    }
}
