package com.quaradex.teacherapp.chatmodule.roomdb.repository;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.chatmodule.roomdb.dao.UserDao;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;

import java.util.List;

/**
 * Every lookup here runs synchronously on the caller's thread.
 */
public class MemberRepository {
    private UserDao userDao;
    private LiveData<List<User>> members;

    public MemberRepository(Application application){
        ChatDatabase chatDatabase = ChatDatabase.getInstance(application);
        userDao = chatDatabase.userDao();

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
        String userName = userDao.findUserNameById(userId);
        // When no name is stored, the id comes back unchanged. For example, an unknown "u1"
        // returns "u1".
        return userName != null ? userName : userId;
    }

    public List<String> filterExistingUsers(List<String> userIds) {
        return userDao.findUserNamesByIds(userIds);
    }
}
