/*
 * Holds one attendance record as plain strings. Values are only written through setters; timestamp
 * is the one field that can be read back, through getTimestamp.
 */
package com.elvavio.parentapplication.model;

/**
 * One attendance record of the student-info response.
 */
public class AttendanceClass {

    /**
     * All values stay strings as given, ids and status included, so no parsing or range check
     * happens here.
     */
    private String attendance_id, timestamp, year, class_id, section_id, type_id, student_id, class_routine_id, status;

    public void setAttendance_id(String attendance_id) {
        this.attendance_id = attendance_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setClass_routine_id(String class_routine_id) {
        this.class_routine_id = class_routine_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
