/*
 * Declares no fields, so Gson reads any due_fees object into an empty instance.
 */
package com.quaradex.teacherapp.pojo.fee;

public class DueFee {
}
