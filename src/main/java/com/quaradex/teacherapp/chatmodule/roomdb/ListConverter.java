/*
 * Converts List<String> columns to JSON array text and back with one shared Gson, passing null
 * through unchanged in both directions.
 */
package com.quaradex.teacherapp.chatmodule.roomdb;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a List<String> column (User's id lists, MessageInfo.members) as a JSON array.
 */
public class ListConverter {

    private static final Gson gson = new Gson();

    @TypeConverter
    public static String fromList(List<String> list) {
        // An empty list is stored as [] rather than null, so an empty list and a missing list stay
        // distinct.
        return list == null ? null : gson.toJson(list);
    }

    @TypeConverter
    public static List<String> toList(String json) {
        // The TypeToken supplies the List<String> type that erasure hides from Gson.
        return json == null ? null : gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
    }
}
