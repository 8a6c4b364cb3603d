/*
 * Gson target that groups the DaysNew slots of one lecture under its "lecture" label. It is
 * Serializable, so a whole group can be passed on.
 */
package com.quaradex.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LectureData implements Serializable {

@Expose
@SerializedName("lecture")
private String lecture;
/**
 * Null when "data" is absent, so callers should check before iterating.
 */
@Expose
@SerializedName("data")
private List<DaysNew> data = null;

public List<DaysNew> getData() {
    return data;
}

public String getLecture() {
    return lecture;
}

public void setData(List<DaysNew> data) {
    this.data = data;
}

public void setLecture(String lecture) {
    this.lecture = lecture;
}
}
