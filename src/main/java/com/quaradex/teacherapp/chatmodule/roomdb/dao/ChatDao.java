/*
 * Declares the Room queries over chat groups, their member and user link tables, the signed-in
 * user's member records, the per-group read markers in pending_group_events, and the messages.
 * Unread state is derived, never stored: every unread query joins messages to the group's marker
 * row and to chat_groups, so a message counts only when both of those rows exist. Link lists are
 * synced in two steps: a NOT IN delete drops the ids missing from the new list, then a REPLACE
 * insert writes the whole list.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.quaradex.teacherapp.chatmodule.roomdb.entity.ChatGroup;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MemberGroupLink;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.NotificationMessage;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.PendingGroupEvent;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.UserGroupLink;

import java.util.List;

/**
 * Unread messages are the messages of a stored group whose timestamp is at or after the timestamp
 * of the group's pending_group_events row. SyncGroupTask sets that to the group's last message
 * time when it first stores a group, so that message counts as unread; updateMessageStatus moves it.
 */
@Dao
public interface ChatDao {

    // ---- groups ----

    @Query("SELECT documentId FROM chat_groups WHERE documentId = :groupId")
    String getGroupKey(String groupId);

    /**
     * Null when no group is stored under groupId.
     */
    @Query("SELECT * FROM chat_groups WHERE documentId = :groupId")
    ChatGroup getGroupById(String groupId);

    // GroupRepository.SyncGroupTask calls this for a group that is not stored yet.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void deleteConversations(ChatGroup group);

    /**
     * Matches the stored row by the entity's primary key and changes nothing when no row has that
     * key, unlike the REPLACE insert above, which would add one.
     */
    @Update
    void updateConversations(ChatGroup group);

    /**
     * Removes only the chat_groups row. The group's links, member records, marker row and messages
     * stay, but the unread queries stop counting its messages because they join chat_groups.
     */
    @Query("DELETE FROM chat_groups WHERE documentId = :groupId")
    void clearGroup(String groupId);

    /**
     * Reads SQLite's implicit rowid of the group's row. A REPLACE insert of the same group deletes
     * and re-inserts the row, so the value may change after deleteConversations.
     */
    @Query("SELECT rowid FROM chat_groups WHERE documentId = :groupId")
    int getNotificationId(String groupId);

    // ---- group links (SyncGroupTask drops the stale links, then inserts the group's lists) ----

    @Query("SELECT memberId FROM member_group_links WHERE groupId = :groupId")
    List<String> getMemberIds(String groupId);

    /**
     * Ids of the group's user_group_links rows, in no guaranteed order.
     */
    @Query("SELECT userId FROM user_group_links WHERE groupId = :groupId")
    List<String> getIdsByGroup(String groupId);

    /**
     * Counts link rows only, so members that have no users row are counted too.
     */
    @Query("SELECT COUNT(*) FROM member_group_links WHERE groupId = :groupId")
    int countMembers(String groupId);

    /**
     * Keeps only the member links whose id is in memberIds; with memberIds [a, b] and stored links
     * a and c, only c's link is deleted. New ids are not added here. An empty list expands to NOT
     * IN (), which SQLite treats as true, so every link of the group is deleted.
     */
    @Query("DELETE FROM member_group_links WHERE groupId = :groupId AND memberId NOT IN (:memberIds)")
    void addMembers(String groupId, List<String> memberIds);

    /**
     * Deletes every member link of the group; the messages table is not touched.
     */
    @Query("DELETE FROM member_group_links WHERE groupId = :groupId")
    void deleteMessages(String groupId);

    /**
     * Same keep-only-listed rule as addMembers, applied to user_group_links, including the
     * empty-list case that deletes every link of the group.
     */
    @Query("DELETE FROM user_group_links WHERE groupId = :groupId AND userId NOT IN (:userIds)")
    void removeMembers(String groupId, List<String> userIds);

    /**
     * Deletes every user link of the group; the chat_groups row and the messages stay.
     */
    @Query("DELETE FROM user_group_links WHERE groupId = :groupId")
    void deleteGroup(String groupId);

    /**
     * Writes UserGroupLink rows. A stored row with the same primary key is replaced, so repeating
     * the insert leaves one row per key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertReactions(List<UserGroupLink> links);

    /**
     * Writes MemberGroupLink rows, replacing any stored row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertStatuses(List<MemberGroupLink> links);

    // ---- the signed-in user's member records ----

    @Query("SELECT * FROM group_members WHERE groupId = :groupId AND name = :userId")
    GroupMember getMember(String groupId, String userId);

    /**
     * The group's name when a member record of userId is stored for it, otherwise null.
     */
    @Query("SELECT chat_groups.name FROM group_members INNER JOIN chat_groups ON chat_groups.documentId = group_members.groupId"
            + " WHERE group_members.groupId = :groupId AND group_members.name = :userId")
    String getGroupName(String groupId, String userId);

    /**
     * A member record with the same primary key is deleted and re-inserted, so this both adds and
     * overwrites; deleteMembers below is the update-only path.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMembers(GroupMember member);

    // GroupRepository.saveMember calls this for a member record that is already stored.
    @Update
    void deleteMembers(GroupMember member);

    // ---- read state (pending_group_events) ----

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDraft(PendingGroupEvent event);

    /**
     * Moves the group's read marker, so messages at or after timestamp count as unread from then
     * on. With a last message at 1000, a marker of 1000 still leaves that message unread, while
     * 1001 clears it. Nothing is updated when the group has no marker row; insertDraft creates
     * one.
     */
    @Query("UPDATE pending_group_events SET timestamp = :timestamp, pending = :pending WHERE groupId = :groupId")
    void updateMessageStatus(String groupId, long timestamp, boolean pending);

    /**
     * Writes the marker row's type column. The unread queries never read that column, so no count
     * changes.
     */
    @Query("UPDATE pending_group_events SET type = :type WHERE groupId = :groupId")
    void updateReadCount(String groupId, int type);

    /**
     * Total unread across all groups, counting only messages whose group has both a marker row and
     * a chat_groups row.
     */
    @Query("SELECT COUNT(*) FROM messages"
            + " INNER JOIN pending_group_events ON pending_group_events.groupId = messages.groupId"
            + " INNER JOIN chat_groups ON chat_groups.documentId = messages.groupId"
            + " WHERE messages.timestamp >= pending_group_events.timestamp")
    int getUnreadCount();

    /**
     * The same count for one group. It is 0 when the group lacks a marker row or a chat_groups
     * row, because the aggregate still returns one row.
     */
    @Query("SELECT COUNT(*) FROM messages"
            + " INNER JOIN pending_group_events ON pending_group_events.groupId = messages.groupId"
            + " INNER JOIN chat_groups ON chat_groups.documentId = messages.groupId"
            + " WHERE messages.groupId = :groupId AND messages.timestamp >= pending_group_events.timestamp")
    int getUnreadCount(String groupId);

    /**
     * One count per stored group, 0 for a group with nothing unread.
     */
    @Query("SELECT COUNT(messages.messageId) FROM chat_groups"
            + " INNER JOIN pending_group_events ON pending_group_events.groupId = chat_groups.documentId"
            + " LEFT JOIN messages ON messages.groupId = chat_groups.documentId"
            + " AND messages.timestamp >= pending_group_events.timestamp"
            + " GROUP BY chat_groups.documentId")
    List<Integer> getUnreadCounts();

    /**
     * The unread messages, oldest first, with the group's name in name and the sender's name (or
     * id, when the sender is not stored) in sender.
     */
    @Query("SELECT messages.groupId, COALESCE(users.name, messages.senderId) AS sender, messages.message,"
            + " messages.timestamp, chat_groups.name AS name FROM messages"
            + " INNER JOIN pending_group_events ON pending_group_events.groupId = messages.groupId"
            + " INNER JOIN chat_groups ON chat_groups.documentId = messages.groupId"
            + " LEFT JOIN users ON users.documentId = messages.senderId"
            + " WHERE messages.timestamp >= pending_group_events.timestamp"
            + " ORDER BY messages.timestamp ASC")
    List<NotificationMessage> getNotificationMessages();

    /**
     * As getNotificationMessages, newest first.
     */
    @Query("SELECT messages.groupId, COALESCE(users.name, messages.senderId) AS sender, messages.message,"
            + " messages.timestamp, chat_groups.name AS name FROM messages"
            + " INNER JOIN pending_group_events ON pending_group_events.groupId = messages.groupId"
            + " INNER JOIN chat_groups ON chat_groups.documentId = messages.groupId"
            + " LEFT JOIN users ON users.documentId = messages.senderId"
            + " WHERE messages.timestamp >= pending_group_events.timestamp"
            + " ORDER BY messages.timestamp DESC")
    List<NotificationMessage> getLatestNotificationMessages();

    // ---- messages ----

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertMessage(MessageItem message);

    // Inserts new messages and replaces the stored ones (GroupRepository.saveMessages).
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void updateMessages(List<MessageItem> messages);

    /**
     * The newest limit messages of the group, newest first.
     */
    @Query("SELECT * FROM messages WHERE groupId = :groupId ORDER BY timestamp DESC LIMIT :limit")
    List<MessageItem> getMessages(String groupId, int limit);

    /**
     * Up to limit messages of the group newer than timestamp, oldest first.
     */
    @Query("SELECT * FROM messages WHERE groupId = :groupId AND timestamp > :timestamp ORDER BY timestamp ASC LIMIT :limit")
    List<MessageItem> getMessagesAfter(String groupId, long timestamp, int limit);

    /**
     * Newest message time of the group. A marker set to this value leaves exactly the messages at
     * that time unread.
     */
    @Query("SELECT MAX(timestamp) FROM messages WHERE groupId = :groupId")
    long getLastMessageTime(String groupId);

    /**
     * Records a message's media download in one write, so the download id, status and local path
     * change together. No row changes when messageId is unknown.
     */
    @Query("UPDATE messages SET downloadId = :downloadId, downloadStatus = :downloadStatus, mediaPath = :path WHERE messageId = :messageId")
    void updateStatus(String messageId, int downloadId, int downloadStatus, String path);

    // MediaUploadService reports the upload result (2 failed, 3 sent) through this.
    @Query("UPDATE messages SET uploadStatus = :status WHERE messageId = :messageId")
    void setUnread(String messageId, int status);
}
