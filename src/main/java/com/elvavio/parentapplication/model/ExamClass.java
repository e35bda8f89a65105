/*
 * Holds one exam subject as strings plus one parsed Date. Setters fill every field, while getters
 * exist only for the subject name, both date forms, time, duration and marks; the subject id,
 * description and year are write-only here.
 */
package com.elvavio.parentapplication.model;

import java.util.Date;

/**
 * One subject of the current exam; exam_date orders the list, str_exam_date is the shown text.
 */
public class ExamClass {

    /**
     * Kept as the text given; nothing here formats or validates them.
     */
    private String exam_subject_id, exam_subject_name, str_exam_date, exam_time, exam_duration, exam_marks, exam_description, exam_year;
    /**
     * Stays null until setExam_date is called, and getExam_date then returns null, so code that
     * compares dates needs it set on every entry.
     */
    private Date exam_date;

    public void setExam_subject_id(String exam_subject_id) {
        this.exam_subject_id = exam_subject_id;
    }

    public String getExam_subject_name() {
        return exam_subject_name;
    }

    public void setExam_subject_name(String exam_subject_name) {
        this.exam_subject_name = exam_subject_name;
    }

    public Date getExam_date() {
        return exam_date;
    }

    public void setExam_date(Date exam_date) {
        this.exam_date = exam_date;
    }

    public String getStr_exam_date() {
        return str_exam_date;
    }

    public void setStr_exam_date(String str_exam_date) {
        this.str_exam_date = str_exam_date;
    }

    public String getExam_time() {
        return exam_time;
    }

    public void setExam_time(String exam_time) {
        this.exam_time = exam_time;
    }

    public String getExam_duration() {
        return exam_duration;
    }

    public void setExam_duration(String exam_duration) {
        this.exam_duration = exam_duration;
    }

    public String getExam_marks() {
        return exam_marks;
    }

    public void setExam_marks(String exam_marks) {
        this.exam_marks = exam_marks;
    }

    public void setExam_description(String exam_description) {
        this.exam_description = exam_description;
    }

    public void setExam_year(String exam_year) {
        this.exam_year = exam_year;
    }
}
