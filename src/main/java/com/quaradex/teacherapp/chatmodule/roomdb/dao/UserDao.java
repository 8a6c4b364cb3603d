/*
 * Reads and writes the users table: lookups by id, names for a list of ids, a group's member users
 * through member_group_links, and a LiveData view of all users.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;

import java.util.List;

@Dao
public interface UserDao {

    /**
     * Room re-runs the query and emits a new list whenever the users table changes, for as long as
     * the LiveData is observed.
     */
    @Query("SELECT * FROM users")
    LiveData<List<User>> observeAllUsers();

    @Query("SELECT * FROM users WHERE documentId = :userId")
    User findUserById(String userId);

    /**
     * Null when no user has that id.
     */
    @Query("SELECT name FROM users WHERE documentId = :userId")
    String findUserNameById(String userId);

    /**
     * Returns one name per matching stored user, so missing ids shorten the list and its positions
     * do not line up with userIds.
     */
    @Query("SELECT name FROM users WHERE documentId IN (:userIds)")
    List<String> findUserNamesByIds(List<String> userIds);

    /**
     * The users linked to the group as members (member_group_links).
     */
    @Query("SELECT users.* FROM users INNER JOIN member_group_links ON member_group_links.memberId = users.documentId"
            + " WHERE member_group_links.groupId = :groupId")
    List<User> findUsersByGroupId(String groupId);

    /**
     * Replaces any stored user with the same primary key, so a sync can write the full list each
     * time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUsers(List<User> users);
}
