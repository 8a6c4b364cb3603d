/*
 * A student-side subclass whose isStudent always returns true.
 */
package com.quaradex.teacherapp.pojo.circular;

/**
 * A circular addressed to students, which teachers can also read.
 */
public class StudentCircular extends CircularItem {

    @Override
    public boolean isStudent() {
        return true;
    }
}
