/*
 * A teacher-side subclass; isStudent always returns false.
 */
package com.quaradex.teacherapp.pojo.circular;

/**
 * A circular addressed to teachers.
 */
public class TeacherCircular extends CircularItem {

    @Override
    public boolean isStudent() {
        return false;
    }
}
