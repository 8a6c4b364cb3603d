/*
 * Wraps the UserDao of ChatDatabase for user lookups and for storing users read from Firestore.
 * Each lookup runs on the calling thread and returns the DAO's result. saveUsers turns a query
 * snapshot into User rows and inserts them in one DAO call.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.chatmodule.roomdb.dao.UserDao;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

import java.util.List;

public class MemberRepository {
    private UserDao userDao;
    private LiveData<List<User>> members;

    public MemberRepository(Application application){
        ChatDatabase chatDatabase = ChatDatabase.getInstance(application);
        userDao = chatDatabase.userDao();

        // The LiveData is obtained once, when the repository is built.
        members = userDao.observeAllUsers();

    }

    public User getUserById(String userId) {
        return userDao.findUserById(userId);
    }

    public List<User> getMembersByGroup(String groupId) {
        return userDao.findUsersByGroupId(groupId);
    }

    // Falls back to the id when no name is stored
    public String resolveUserId(String userId) {
        // Example: if the stored name for id u1 is N, N is returned; with nothing stored, u1
        // itself comes back.
        String userName = userDao.findUserNameById(userId);
        return userName != null ? userName : userId;
    }

    public List<String> filterExistingUsers(List<String> userIds) {
        return userDao.findUserNamesByIds(userIds);
    }

    /**
     * Stores the users of a "test_users" snapshot; the document id is the user id. A null
     * snapshot (listener error) stores nothing.
     */
    public void saveUsers(QuerySnapshot snapshots) {
        if (snapshots == null) {
            return;
        }
        // The full list is built first so that insertUsers receives one batch. A snapshot with no
        // documents passes an empty list.
        List<User> users = new ArrayList<>();
        for (QueryDocumentSnapshot d : snapshots) {
            User user = d.toObject(User.class);
            // Required because documentId is @Exclude, so toObject leaves it null, while Room
            // requires the key to be non-null.
            user.documentId = d.getId();
            users.add(user);
        }
        userDao.insertUsers(users);
    }
}
