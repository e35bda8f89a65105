/*
 * Helpers shared by the Robolectric tests and StartApp. One starts the local school API server
 * from stubs/school-api, and one waits for Api's background fetch. The other two read what the
 * attendance calendar and the exam list actually render, working on a screen that is already set
 * up and reading its views directly.
 */
package com.elvavio.parentapplication;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.elvavio.parentapplication.utils.Constant;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and StartApp read off the screens, and the school API stand-in they start. */
public class AppHost {

    /** Starts stubs/school-api on a free loopback port and returns its getStudentInfo address. */
    public static String startSchoolApi() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed before the server starts
        // so that the server can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // SchoolApiServer is loaded by name and its static main gets the port and the data
        // directory; invoke returns only when main does, so main must not keep the thread.
        Class.forName("SchoolApiServer").getMethod("main", String[].class)
                .invoke(null, (Object) new String[]{String.valueOf(port), "stubs/school-api/data"});
        return "http://127.0.0.1:" + port + "/ivision_api/api.php/getStudentInfo";
    }

    /** Waits up to 5 s for Api's background request to change Constant.response. */
    public static void awaitResponseOtherThan(String old) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, and returns quietly on timeout, so a timeout
        // shows up only as the caller's next check failing.
        for (int i = 0; i < 100 && Constant.response.equals(old); i++) {
            Thread.sleep(50);
        }
    }

    /** Shows the month of dayInMonth (dd-MM-yyyy) and maps each dotted day to its dot colour. */
    public static Map<String, Integer> markedDays(Activity screen, String dayInMonth) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        MaterialCalendarView calendar = screen.findViewById(R.id.calendarView);
        calendar.setCurrentDate(format.parse(dayInMonth));
        // Runs pending main-thread work so the calendar builds the day views of the newly shown
        // month before they are read.
        shadowOf(getMainLooper()).idle();
        List<View> views = new ArrayList<>();
        collect(calendar, views);
        // TreeMap orders keys by the dd-MM-yyyy text, so a day starting 02 comes before one
        // starting 31 even when the 31 lies in the earlier month.
        final Map<String, Integer> marked = new TreeMap<>();
        for (View view : views) {
            // Cells whose text is not Spanned carry no spans and so no dots.
            if (!(view instanceof CheckedTextView) || !(((TextView) view).getText() instanceof Spanned)) {
                continue;
            }
            // The day view's date is read through reflection; setAccessible lets the call through
            // even when the view class itself is not public.
            java.lang.reflect.Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            final String day = format.format(((CalendarDay) getDate.invoke(view)).getDate());
            Spanned text = (Spanned) ((TextView) view).getText();
            for (DotSpan dot : text.getSpans(0, text.length(), DotSpan.class)) {
                // The span draws onto a Canvas that only records the paint colour of each circle,
                // which yields the dot's colour without rendering anything.
                dot.drawBackground(new Canvas() {
                    @Override
                    public void drawCircle(float cx, float cy, float radius, Paint paint) {
                        marked.put(day, paint.getColor());
                    }
                }, new Paint(), 0, 10, 0, 10, 10, text, 0, text.length(), 0);
            }
        }
        return marked;
    }

    /** Lays the screen out full size and returns each exam row's texts joined by " | ". */
    public static List<String> examRows(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // An exact 1080 by 4000 layout makes RecyclerView create its row views, which it does only
        // during layout; rows that do not fit in that height are not returned.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        RecyclerView list = screen.findViewById(R.id.recycle_view_exam);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_exam_subject_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_exam_date)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_exam_marks)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tv_exam_time)).getText());
        }
        return rows;
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
