package com.quaradex.teacherapp.pojo;

public class BusCurrent {
}
