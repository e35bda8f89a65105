/*
 * Shows one student's attendance as coloured days on a month calendar and lets the user pick a
 * date range for a summary screen. bind_attendance_info reads the JSON cached in
 * Constant.response, splits its records into present and absent lists and decorates the calendar
 * from them; when the cache is empty it calls Api.get_student_info instead. The refresh button
 * calls Api.get_student_info and, when that returns true, rebinds one second later. Two date
 * pickers fill the From and To boxes, and Find checks the range, puts it in Constant.from_date and
 * Constant.to_date, and opens AttendancePieChartScreen. The download button captures the window
 * and saves it as a PNG once write permission is held.
 */
package com.elvavio.parentapplication.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavio.parentapplication.R;
import com.elvavio.parentapplication.model.AttendanceClass;
import com.elvavio.parentapplication.utils.Api;
import com.elvavio.parentapplication.utils.Constant;
import com.elvavio.parentapplication.utils.EventDecorator;
import com.elvavio.parentapplication.utils.Session;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the calendar state in presentList and absentList, which bind_attendance_info
 * rebuilds on each call.
 */
public class AttendanceScreen extends AppCompatActivity {

    private static final String TAG = "Attendance";
    ProgressDialog pDialog;
    ImageView img_download_file,img_refresh;
    EditText et_from_date,et_to_date;
    TextView tv_find;
    /**
     * Pattern shared by both date pickers and the range check, so a picked day such as 5 March
     * 2024 becomes "05-03-2024"; Locale.US keeps the digits and layout the same on every device
     * locale.
     */
    String myFormat = "dd-MM-yyyy";
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
    /**
     * Both start empty. Parsing an empty from_date throws ParseException, so picking a To date
     * before any From date falls into the catch and leaves the To box unchanged.
     */
    String from_date = "",to_date = "";
    ImageView img_back;
    Session session;
    String student_id,parent_id,parent_name,mobile_no;
    private FirebaseAnalytics mFirebaseAnalytics;

    MaterialCalendarView calendarView;
    /**
     * Records whose status is "1"; absentList below holds those with "2".
     */
    List<AttendanceClass> presentList = new ArrayList<>();
    List<AttendanceClass> absentList = new ArrayList<>();

    /**
     * Builds the views, logs the screen to analytics and binds any cached attendance before any
     * listener exists. The session ids are read after that first bind.
     */
    @SuppressLint("Assert")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attedance);

        session = new Session(getApplicationContext());

        calendarView = findViewById(R.id.calendarView);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrash.log("Attendance Calendar Screen");

        et_from_date = findViewById(R.id.et_from_date);
        et_to_date = findViewById(R.id.et_to_date);
        tv_find = findViewById(R.id.tv_find);
        img_download_file = findViewById(R.id.img_download_file);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");

        img_back = findViewById(R.id.img_back);
        img_refresh = findViewById(R.id.img_refresh);

        // Looked up once here and captured by the download listener. getScreenShot climbs to the
        // root view, so the whole window is captured, not just this scroll view.
        final View rootView = getWindow().getDecorView().findViewById(R.id.scrollViewRoot);
        String id = "AttendanceScreen";
        String name = "Calendar Report";
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        bind_attendance_info();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds only when the request call returns true. The bind runs 1000 ms later on
                // the main thread and reads whatever Constant.response holds at that moment.
                if (Api.get_student_info(AttendanceScreen.this)){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bind_attendance_info();
                        }
                    }, 1000);
                }
            }
        });

        parent_id = session.get_parent_id();
        student_id = session.get_student_id();
        parent_name = session.get_parent_name();
        mobile_no = session.get_mobile_no();

        img_download_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is captured before the permission check, so a capture happens on
                // every tap even when nothing is saved.
                Bitmap b = getScreenShot(rootView);
                if (ContextCompat.checkSelfPermission(AttendanceScreen.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // When a rationale should be shown, no request is made and the tap does
                    // nothing more. Request code 1 is the one onRequestPermissionsResult handles.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(AttendanceScreen.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(AttendanceScreen.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                } else {
                    // The millisecond time in the name keeps separate taps from writing to the
                    // same file. store gives null on any write error, which picks the failure
                    // toast.
                    File saved = store(b, "Attendance_"+System.currentTimeMillis()+".png");
                    Toast.makeText(AttendanceScreen.this, saved != null ? "Successfully saved to your gallery..." : "Could not save the screenshot...", Toast.LENGTH_LONG).show();
                }


            }
        });

        // One Calendar is shared by both pickers and both listeners. Each listener sets year,
        // month and day before formatting, so an earlier pick in the other dialog cannot leak into
        // the result.
        final Calendar myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                from_date = sdf.format(myCalendar.getTime());
                et_from_date.setText(from_date);
            }
        };

        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // to_date keeps the new value even when it is rejected below. Only the To box text
                // is guarded, and Find reads the boxes, not these fields.
                to_date = sdf.format(myCalendar.getTime());

                try {
                    Date fromDate = sdf.parse(from_date);
                    Date toDate = sdf.parse(to_date);

                    // Equal dates give compareTo 0 and are accepted as a one-day range.
                    if (fromDate.compareTo(toDate) > 0) {
                        Toast.makeText(AttendanceScreen.this, "'To' date can't be before 'From' date...", Toast.LENGTH_LONG).show();
                        et_to_date.setError("Invalid date");
                    }else{
                        et_to_date.setText(to_date);
                        et_to_date.setError(null);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                    FirebaseCrash.report(e);
                }
            }
        };

        final DatePickerDialog fromDateDialog = new DatePickerDialog(this, fromDateListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The maximum is the moment the screen was created, so neither picker offers a day after
        // that date.
        fromDateDialog.getDatePicker().setMaxDate(myCalendar.getTimeInMillis());

        final DatePickerDialog toDateDialog = new DatePickerDialog(this, toDateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
        toDateDialog.getDatePicker().setMaxDate(myCalendar.getTimeInMillis());

        et_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDateDialog.show();
            }
        });

        et_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDateDialog.show();
            }
        });

        tv_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the boxes rather than the fields, so a rejected To pick that never reached
                // the box is not used.
                from_date = et_from_date.getText().toString().trim();
                to_date = et_to_date.getText().toString().trim();

                if (from_date.isEmpty()){
                    Toast.makeText(AttendanceScreen.this, "Please select 'From' date...", Toast.LENGTH_SHORT).show();
                }else if (to_date.isEmpty()){
                    Toast.makeText(AttendanceScreen.this, "Please select 'To' date...", Toast.LENGTH_SHORT).show();
                }else{

                    try {
                        String myFormat = "dd-MM-yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        Date fromDate = sdf.parse(from_date);
                        Date toDate = sdf.parse(to_date);

                        if (fromDate.compareTo(toDate) > 0) {
                            Toast.makeText(AttendanceScreen.this, "'To' date can't be before 'From' date...", Toast.LENGTH_LONG).show();
                            et_to_date.setError("Invalid date");
                        }else{
                            // These static fields are the only hand-off of the range to
                            // AttendancePieChartScreen; no extras are put on the intent.
                            Constant.from_date = from_date;
                            Constant.to_date = to_date;
                            startActivity(new Intent(AttendanceScreen.this,AttendancePieChartScreen.class));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                        FirebaseCrash.report(e);
                    }
                }
            }
        });
    }

    /**
     * Parses the cached response into presentList and absentList, then adds one calendar decorator
     * per non-empty list. With an empty cache it only starts a fetch, and decorating goes on with
     * whatever the lists already hold, which is nothing on the first call.
     */
    private void bind_attendance_info(){
        if(!Constant.response.isEmpty()){
            try {
                // Cleared before parsing so a rebind does not add the same records twice.
                presentList.clear();
                absentList.clear();

                JSONObject jsonObject = new JSONObject(Constant.response);

                String status = jsonObject.optString("status");
                // Only status "1" is read as success. Any other status shows the no-records toast
                // and leaves both lists empty.
                if (status.equals("1")) {

                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    JSONArray attendanceArray = resultObject.optJSONArray("attendance");

                    for (int i = 0; i < attendanceArray.length(); i++) {
                        JSONObject attendanceObject = attendanceArray.optJSONObject(i);

                        String attendance_id = attendanceObject.optString("attendance_id");
                        String timestamp = attendanceObject.optString("timestamp");
                        String year = attendanceObject.optString("year");
                        String class_id = attendanceObject.optString("class_id");
                        String section_id = attendanceObject.optString("section_id");
                        String type_id = attendanceObject.optString("type_id");
                        String student_id = attendanceObject.optString("student_id");
                        String class_routine_id = attendanceObject.optString("class_routine_id");
                        String attendance_status = attendanceObject.optString("status");

                        AttendanceClass attendanceClass = new AttendanceClass();
                        attendanceClass.setAttendance_id(attendance_id);
                        attendanceClass.setTimestamp(timestamp);
                        attendanceClass.setYear(year);
                        attendanceClass.setClass_id(class_id);
                        attendanceClass.setSection_id(section_id);
                        attendanceClass.setType_id(type_id);
                        attendanceClass.setStudent_id(student_id);
                        attendanceClass.setClass_routine_id(class_routine_id);
                        attendanceClass.setStatus(attendance_status);

                        // Status "1" means present and "2" means absent. Records with any other
                        // status are dropped and never reach the calendar.
                        if (attendance_status.equals("1")){
                            presentList.add(attendanceClass);
                        }else if (attendance_status.equals("2")){
                            absentList.add(attendanceClass);
                        }

                    }

                }else{
                    Toast.makeText(this, "No records found...", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                FirebaseCrash.report(e);
            }
        }else{
            Api.get_student_info(AttendanceScreen.this);
        }


        // Timestamps must be in day-month-year order with dashes, for example "15-03-2024". This
        // formatter uses the default locale, unlike the field sdf.
        @SuppressLint("SimpleDateFormat") final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");


        if (presentList.size() > 0) {
            // A set, so several present records on the same day mark that day once.
            HashSet<CalendarDay> present_dates = new HashSet<>();
            for (int i=0;i<presentList.size();i++){
                try {
                    String timestamp = presentList.get(i).getTimestamp();
                    Date date = new Date(String.valueOf(format.parse(timestamp)));
                    CalendarDay day = CalendarDay.from(date);
                    present_dates.add(day);
                } catch (ParseException e) {
                    e.printStackTrace();
                    FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                    FirebaseCrash.report(e);
                }
            }
            // One colour marks present days and a second colour below marks absent days.
            calendarView.addDecorator(new EventDecorator(Color.parseColor("#00a651"), present_dates));
        }

        if (absentList.size() > 0) {
            HashSet<CalendarDay> absent_dates = new HashSet<>();
            for (int i=0;i<absentList.size();i++){
                try {
                    String timestamp = absentList.get(i).getTimestamp();
                    Date date = new Date(String.valueOf(format.parse(timestamp)));
                    CalendarDay day = CalendarDay.from(date);
                    absent_dates.add(day);
                } catch (ParseException e) {
                    e.printStackTrace();
                    FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                    FirebaseCrash.report(e);
                }
            }
            calendarView.addDecorator(new EventDecorator(Color.parseColor("#ee4749"), absent_dates));
        }

    }

    /**
     * Handles the result of the write-permission request made by the download button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting does not retry the save; the user has to tap download again.
                    Toast.makeText(this, "Press one more time...", Toast.LENGTH_SHORT).show();

                } else {
                    // Also reached when the dialog is cancelled, because the result arrays are
                    // then empty.
                    Toast.makeText(this, "Permission denied...", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    private void shareImage(File file){
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No app available...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as PNG into a "CGE Parent" folder at the external storage root, creating
     * the folder when it is absent. PNG is lossless, so the quality value 85 has no effect. Write
     * errors are printed and give null in place of the File.
     */
    public File store(Bitmap bm, String fileName){
        // The folder sits at the root of shared external storage, which is why the only caller
        // checks WRITE_EXTERNAL_STORAGE before calling here.
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CGE Parent";
        File dir = new File(dirPath);
        if(!dir.exists())
            dir.mkdirs();
        // An existing file with the same name is overwritten.
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Copies the current drawing of the window that holds view into a new Bitmap.
     */
    public static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        // The drawing cache is switched on only for the capture and switched off again straight
        // after.
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

}
