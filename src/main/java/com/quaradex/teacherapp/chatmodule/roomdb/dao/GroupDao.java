/*
 * Answers whether any stored user has muted a group, by a text search of the JSON mutedGroupIds
 * column. The quotes in the pattern match whole elements: for group g1 it matches ["g1"] but not
 * ["g12"].
 */
package com.quaradex.teacherapp.chatmodule.roomdb.dao;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface GroupDao {

    /**
     * True when a stored user lists the group in mutedGroupIds (kept as a JSON array of ids).
     */
    @Query("SELECT COUNT(*) > 0 FROM users WHERE mutedGroupIds LIKE '%\"' || :groupId || '\"%'")
    boolean isNotificationMuted(String groupId);
}
