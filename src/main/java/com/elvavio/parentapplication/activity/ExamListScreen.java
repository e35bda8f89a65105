/*
 * Lists the subjects of one exam, earliest first, from the student JSON cached in
 * Constant.response. bind_student_info puts the exam name and term in two title views and turns
 * each exam_subject entry into an ExamClass. It also rewrites the date as dd-MM-yyyy and the time
 * as 12-hour with AM or PM. The list is then sorted by the parsed date and ExamAdapter is
 * notified. The adapter shares the examList instance, so clearing and refilling it is how the
 * screen updates. Refresh and an empty cache both go through Api.get_student_info, as on the
 * attendance screen.
 */
package com.elvavio.parentapplication.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavio.parentapplication.R;
import com.elvavio.parentapplication.model.ExamClass;
import com.elvavio.parentapplication.utils.Api;
import com.elvavio.parentapplication.utils.Constant;
import com.elvavio.parentapplication.utils.Session;
import com.elvavio.parentapplication.view.ExamView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamListScreen extends AppCompatActivity {

    /**
     * The same list object is handed to ExamAdapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old one.
     */
    List<ExamClass> examList = new ArrayList<>();

    ImageView img_back,img_refresh;
    Session session;
    RecyclerView recycle_view_exam;
    ExamAdapter examAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    ProgressDialog pDialog;
    String student_id,parent_id,parent_name,mobile_no;
    private FirebaseAnalytics mFirebaseAnalytics;

    String myFormat = "dd-MM-yyyy";
    /**
     * Parses the rebuilt day-month-year date. Locale.US keeps parsing independent of the device
     * locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

    String exam_term_id,exam_term_name,exam_id,exam_name,exam_year,exam_comment;

    TextView tv_exam_title,tv_exam_year;

    private static final String TAG = "Exam";

    /**
     * Sets up the list before the first bind, so the notifyDataSetChanged call in
     * bind_student_info reaches an attached adapter.
     */
    @SuppressLint("Assert")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_list);

        session = new Session(getApplicationContext());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrash.log("Exam List Screen");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");

        tv_exam_title = findViewById(R.id.tv_exam_title);
        tv_exam_year = findViewById(R.id.tv_exam_year);

        img_back = findViewById(R.id.img_back);
        img_refresh = findViewById(R.id.img_refresh);
        recycle_view_exam = findViewById(R.id.recycle_view_exam);

        String id = "ExamScreen";
        String name = "Exam Report";
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        parent_id = session.get_parent_id();
        student_id = session.get_student_id();
        parent_name = session.get_parent_name();
        mobile_no = session.get_mobile_no();

        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        examAdapter = new ExamAdapter(getApplicationContext(),examList);
        recycle_view_exam.setLayoutManager(mLayoutManager);
        recycle_view_exam.setAdapter(examAdapter);

        bind_student_info();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebinds one second after a request call that returned true, reading whatever
                // Constant.response then holds.
                if (Api.get_student_info(ExamListScreen.this)) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bind_student_info();
                        }
                    }, 1000);
                }
            }
        });

    }

    /**
     * Rebuilds examList from the cached response and refreshes the adapter. With an empty cache it
     * only starts a fetch and leaves the list as it is.
     */
    private void bind_student_info(){
        if(!Constant.response.isEmpty()){

            try {
                // Cleared first, so a non-success status leaves an empty list and the adapter
                // update below shows no rows.
                examList.clear();
                JSONObject jsonObject = new JSONObject(Constant.response);

                String status = jsonObject.optString("status");
                if (status.equals("1")) {

                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    JSONObject examObject = resultObject.optJSONObject("exam");

                    exam_term_id = examObject.optString("exam_term_id");
                    exam_term_name = examObject.optString("exam_term_name");
                    exam_id = examObject.optString("exam_id");
                    exam_name = examObject.optString("exam_name");
                    exam_year = examObject.optString("exam_year");
                    exam_comment = examObject.optString("exam_comment");

                    tv_exam_title.setText(exam_name);
                    tv_exam_year.setText(exam_term_name +" ("+ exam_year+") ");

                    JSONArray examSubjectArray = resultObject.optJSONArray("exam_subject");

                    for (int i = 0; i < examSubjectArray.length(); i++) {
                        JSONObject examSubjectObject = examSubjectArray.optJSONObject(i);

                        String exam_subject_id = examSubjectObject.optString("exam_subject_id");
                        String exam_subject_name = examSubjectObject.optString("exam_subject_name");
                        String exam_date = examSubjectObject.optString("exam_date");
                        String exam_time = examSubjectObject.optString("exam_time");
                        String exam_duration = examSubjectObject.optString("exam_duration");
                        String exam_marks = examSubjectObject.optString("exam_marks");
                        String exam_description = examSubjectObject.optString("exam_description");
                        String exam_year = examSubjectObject.optString("exam_year");

                        // exam_date must be year-month-day with dashes, for example "2024-03-15"
                        // becomes "15-03-2024". A value with fewer than three parts throws
                        // ArrayIndexOutOfBoundsException, which the JSONException catch does not
                        // handle.
                        String[] dateParts = exam_date.split("-");
                        String year = dateParts[0];
                        String month = dateParts[1];
                        String day = dateParts[2];

                        String new_date = day+"-"+month+"-"+year;

                        // exam_time needs at least hour and minute; any seconds are dropped. For
                        // example, "09:30:00" becomes "09:30 AM" and "14:00:00" "02:00 PM".
                        String[] timeParts = exam_time.split(":");
                        String hour = timeParts[0];
                        String min = timeParts[1];

                        int hour_of_day = Integer.parseInt(hour);
                        // (hour + 11) % 12 + 1 maps midnight and noon to 12. For example
                        // "00:15:00" gives "12:15 AM" and "12:45:00" gives "12:45 PM". A
                        // non-numeric hour throws NumberFormatException.
                        String new_time = String.format(Locale.US, "%02d", (hour_of_day + 11) % 12 + 1)+":"+min+(hour_of_day < 12 ? " AM" : " PM");

                        // Defaults to the current time, so an unparseable date still gives the
                        // comparator a non-null value and sorts that row as today.
                        Date exam_date_d = new Date();
                        try {
                            exam_date_d = sdf.parse(new_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        ExamClass examClass = new ExamClass();
                        examClass.setExam_subject_id(exam_subject_id);
                        examClass.setExam_subject_name(exam_subject_name);
                        examClass.setExam_date(exam_date_d);
                        examClass.setStr_exam_date(new_date);
                        examClass.setExam_time(new_time);
                        examClass.setExam_duration(exam_duration);
                        examClass.setExam_marks(exam_marks);
                        examClass.setExam_description(exam_description);
                        examClass.setExam_year(exam_year);

                        examList.add(examClass);

                    }

                }else{
                    Toast.makeText(this, "No records found...", Toast.LENGTH_SHORT).show();
                }

                for (int i=0;i<examList.size();i++){
                    // Orders rows by ascending exam date. Collections.sort is stable, so subjects
                    // on the same day keep their order from the response.
                    Collections.sort(examList, new Comparator<ExamClass>() {
                        @Override
                        public int compare(ExamClass t1, ExamClass t2) {
                            return t1.getExam_date().compareTo(t2.getExam_date());
                        }
                    });
                }

                // Runs after sorting so the rows are drawn in date order.
                examAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
                FirebaseCrash.report(e);
            }

        }else{
            Api.get_student_info(ExamListScreen.this);
        }
    }

    /**
     * Binds each ExamClass to an ExamView row built from the exam_item layout.
     */
    public class ExamAdapter extends RecyclerView.Adapter<ExamView> {

        private List<ExamClass> examItems;
        private Context context;

        public ExamAdapter(Context context, List<ExamClass> examItems) {
            this.context = context;
            this.examItems = examItems;
        }

        @Override
        public ExamView onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExamView(LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item, parent, false));
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final ExamView holder, final int position) {
            ExamClass exam = examItems.get(position);

            holder.tv_exam_subject_name.setText(exam.getExam_subject_name());
            holder.tv_exam_date.setText(exam.getStr_exam_date());
            holder.tv_exam_marks.setText(exam.getExam_marks()+" Marks");
            // The duration is shown as the response gives it, with "Minutes" added.
            holder.tv_exam_time.setText(exam.getExam_time()+" ("+exam.getExam_duration()+" Minutes) ");
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only reused for the row at the
            // same position.
            return position;
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of throwing.
            return examItems != null ? examItems.size() : 0;
        }
    }

}
