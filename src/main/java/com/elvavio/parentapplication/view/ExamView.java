/*
 * Holds the four text views of one exam row so a RecyclerView adapter can fill them without
 * repeated lookups.
 */
package com.elvavio.parentapplication.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvavio.parentapplication.R;

public class ExamView extends RecyclerView.ViewHolder {

    public TextView tv_exam_subject_name, tv_exam_marks, tv_exam_date, tv_exam_time;

    public ExamView(View v) {
        super(v);

        // Each id must exist in the row layout, otherwise findViewById returns null and that field
        // stays null.
        tv_exam_subject_name = v.findViewById(R.id.tv_exam_subject_name);
        tv_exam_marks = v.findViewById(R.id.tv_exam_marks);
        tv_exam_date = v.findViewById(R.id.tv_exam_date);
        tv_exam_time = v.findViewById(R.id.tv_exam_time);
    }
}
