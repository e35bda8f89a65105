/*
 * Counts present and absent attendance records inside a chosen date range and shows the totals as
 * text and as a pie. It takes its inputs from shared static state rather than from its intent:
 * Constant.from_date and Constant.to_date give the range, and Constant.response holds the cached
 * student-info JSON, so a caller must set all three before starting it. onCreate runs
 * count_attendance once, then binds the two totals to the labels and to PieChartView.
 */
package com.elvavio.parentapplication.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavio.parentapplication.R;
import com.elvavio.parentapplication.utils.Constant;
import com.elvavio.parentapplication.view.PieChartView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows present and absent days between Constant.from_date and Constant.to_date, both included,
 * counted from the cached student-info response, as numbers and a pie.
 */
public class AttendancePieChartScreen extends AppCompatActivity {

    private static final String TAG = "AttendancePieChart";
    ImageView img_back;
    TextView tv_date_range, tv_present, tv_absent;
    PieChartView pie_chart;
    /**
     * One format parses both range ends and every record timestamp, so all of them must be
     * dd-MM-yyyy; Locale.US keeps parsing the same whatever the device locale is.
     */
    String myFormat = "dd-MM-yyyy";
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
    /**
     * Both start at zero for each new screen and are only increased by count_attendance.
     */
    int present_count, absent_count;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_pie_chart);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrash.log("Attendance Pie Chart Screen");

        img_back = findViewById(R.id.img_back);
        tv_date_range = findViewById(R.id.tv_date_range);
        tv_present = findViewById(R.id.tv_present);
        tv_absent = findViewById(R.id.tv_absent);
        pie_chart = findViewById(R.id.pie_chart);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "AttendancePieChartScreen");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Attendance Pie Chart");
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_date_range.setText(Constant.from_date + " to " + Constant.to_date);
        // Must run before the labels are set, since they read the counts it leaves.
        count_attendance();
        tv_present.setText("Present: " + present_count);
        tv_absent.setText("Absent: " + absent_count);
        pie_chart.setCounts(present_count, absent_count);
        // A total of zero also covers a response that failed to parse or had a status other than
        // "1", so those cases show the same toast.
        if (present_count + absent_count == 0) {
            Toast.makeText(this, "No records found...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts status "1" (present) and "2" (absent) records of Constant.response whose timestamp
     * lies between from_date and to_date; an unreadable response or date counts nothing.
     */
    private void count_attendance() {
        try {
            Date fromDate = sdf.parse(Constant.from_date);
            Date toDate = sdf.parse(Constant.to_date);
            JSONObject jsonObject = new JSONObject(Constant.response);
            // Any status other than "1" leaves both counts at zero; a missing result object throws
            // JSONException into the catch below.
            if (!jsonObject.optString("status").equals("1")) {
                return;
            }
            JSONArray attendanceArray = jsonObject.getJSONObject("result").getJSONArray("attendance");
            for (int i = 0; i < attendanceArray.length(); i++) {
                JSONObject attendanceObject = attendanceArray.getJSONObject(i);
                // A timestamp that fails to parse throws here and ends the loop, so records before
                // it stay counted and later ones are never read.
                Date date = sdf.parse(attendanceObject.optString("timestamp"));
                // Both ends are inclusive: with a range from day 2 to day 5, a record on day 5 is
                // neither before nor after and counts, while day 6 is after and is skipped.
                if (date.before(fromDate) || date.after(toDate)) {
                    continue;
                }
                String attendance_status = attendanceObject.optString("status");
                // Statuses other than "1" and "2", such as "3", are ignored.
                if (attendance_status.equals("1")) {
                    present_count++;
                } else if (attendance_status.equals("2")) {
                    absent_count++;
                }
            }
        } catch (ParseException | JSONException e) {
            e.printStackTrace();
            FirebaseCrash.logcat(Log.ERROR, TAG, "Parse error caught");
            FirebaseCrash.report(e);
        }
    }
}
