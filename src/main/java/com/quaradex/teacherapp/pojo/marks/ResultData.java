/*
 * Declares no fields, so Gson maps the "result" object to an empty instance and ignores its keys.
 */
package com.quaradex.teacherapp.pojo.marks;

public class ResultData {
}
