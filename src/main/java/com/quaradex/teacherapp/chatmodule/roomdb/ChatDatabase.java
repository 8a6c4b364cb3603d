/*
 * Opens the single Room database that holds chat groups, members, messages, users, their link
 * tables and the per-group read markers, and hands out its three DAOs. Every caller goes through
 * getInstance, so all repositories share one database object and see each other's writes at once.
 * ListConverter is registered for the whole database, so list columns on any entity are stored as
 * JSON text.
 */
package com.quaradex.teacherapp.chatmodule.roomdb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.quaradex.teacherapp.chatmodule.roomdb.dao.ChatDao;
import com.quaradex.teacherapp.chatmodule.roomdb.dao.GroupDao;
import com.quaradex.teacherapp.chatmodule.roomdb.dao.UserDao;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.ChatGroup;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MemberGroupLink;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.PendingGroupEvent;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.User;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.UserGroupLink;

/**
 * The local chat store. Queries may run on the main thread: the drawer, the chat screens and the
 * upload service call the repositories directly.
 */
@Database(entities = {ChatGroup.class, GroupMember.class, MessageItem.class, User.class,
        MemberGroupLink.class, UserGroupLink.class, PendingGroupEvent.class}, version = 1, exportSchema = false)
@TypeConverters(ListConverter.class)
public abstract class ChatDatabase extends RoomDatabase {

    // Created lazily by the first getInstance call and then kept for the life of the process.
    private static ChatDatabase instance;

    public abstract ChatDao chatDao();

    public abstract UserDao userDao();

    public abstract GroupDao groupDao();

    // synchronized so that two threads racing on first use cannot each build a database over the
    // same file.
    public static synchronized ChatDatabase getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so a passed Activity is never held by the static
            // field. The database is version 1 with no migrations, so changing any entity's
            // columns needs a version bump and a migration, or Room refuses to open the existing
            // file.
            instance = Room.databaseBuilder(context.getApplicationContext(), ChatDatabase.class, "chat.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
