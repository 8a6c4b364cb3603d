/*
 * Declares an empty class with no fields, so Gson maps no keys into it.
 */
package com.quaradex.teacherapp.pojo.subject2;

public class SubjectResult {
}
