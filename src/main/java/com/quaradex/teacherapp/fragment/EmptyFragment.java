/*
 * Declares an empty class with no members or behavior.
 */
package com.quaradex.teacherapp.fragment;

public class EmptyFragment {
}
