package com.quaradex.teacherapp.pojo.autologin;

/**
 * Reply of TeacherAutologin. Nothing in the app calls that endpoint or reads this reply, so it
 * declares no fields.
 */
public class AutoLoginResponse {
}
