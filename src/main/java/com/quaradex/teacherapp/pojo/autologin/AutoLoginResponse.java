package com.quaradex.teacherapp.pojo.autologin;

/**
 * Reply type TeacherApi once named for TeacherAutologin; that endpoint now replies with
 * pojo.result.ResultResponse (a status and a login token), which is what its callers read.
 */
public class AutoLoginResponse {
}
