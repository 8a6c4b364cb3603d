/*
 * Wraps the ChatDao of ChatDatabase for the chat code. Most methods pass straight through to one
 * DAO call on the caller's thread, while syncGroup and saveMember hand their work to AsyncTask
 * subclasses that run on a background thread. A sync turns a remote Group into a ChatGroup row,
 * plus one UserGroupLink per user id and one MemberGroupLink per member id. It then branches on
 * whether the group is already stored before writing those links. The tasks are static and hold
 * only the DAO and a user id, so they keep no reference to the repository.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.repository;

import android.app.Application;
import android.os.AsyncTask;
import android.util.Log;

import com.quaradex.teacherapp.chatmodule.roomdb.ChatDatabase;
import com.quaradex.teacherapp.chatmodule.roomdb.dao.ChatDao;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.ChatGroup;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.GroupMember;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MemberGroupLink;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.MessageItem;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.PendingGroupEvent;
import com.quaradex.teacherapp.chatmodule.roomdb.entity.UserGroupLink;
import com.quaradex.teacherapp.chat.model.Group;
import com.quaradex.teacherapp.helper.file.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupRepository {

    private static final String TAG = "GroupRepository";

    private ChatDao chatDao;

    /**
     * The DAO is fetched once here and reused by every method and by both tasks.
     */
    public GroupRepository(Application application){
        ChatDatabase chatDatabase = ChatDatabase.getInstance(application);
        chatDao = chatDatabase.chatDao();
    }


    public ChatDao getChatDao() {
        return chatDao;
    }

    /**
     * Each pass-through method from here on runs its DAO call on the calling thread and returns
     * the result unchanged.
     */
    public List<String> getMemberIds(String groupKey){
        return chatDao.getMemberIds(groupKey);
    }

    public List<String> getAdminIds(String groupKey){
        return chatDao.getIdsByGroup(groupKey);
    }

    public List<MessageItem> getMessages(String groupKey, int page) {
        return chatDao.getMessages(groupKey, page);
    }

    /**
     * The uniqueId argument is handed to getMessagesAfter as its second argument, followed by the
     * page.
     */
    public List<MessageItem> getMessagesSince(String groupKey, long uniqueId, int page) {
        return chatDao.getMessagesAfter(groupKey, uniqueId, page);
    }

    public int getUnreadCount(String groupKey) {
        return chatDao.countMembers(groupKey);
    }

    public long insertMessage(MessageItem messageItem) {
        return chatDao.insertMessage(messageItem);
    }


    public void saveMessages(List<MessageItem> messages) {
        chatDao.updateMessages(messages);
    }

    //Insert or Update List
    public void syncGroup(Group group, String userId) {
        // execute runs doInBackground on a background thread and returns at once, so the group may
        // not yet be stored when this method returns.
        new SyncGroupTask(chatDao, userId).execute(group);
    }

    // As syncGroup, but the group is written before this returns.
    public void insertGroup(Group group, String userId) {
        // Calling doInBackground directly skips execute, so all DAO writes happen on the calling
        // thread.
        new SyncGroupTask(chatDao, userId).doInBackground(group);
    }


    //Insert or Update List
    public void saveMember(GroupMember member){
        // The write runs off the calling thread, and nothing here waits for it.
        new SaveMemberTask(chatDao).execute(member);
    }

    public GroupMember getMember(String roomId, String userId) {
        return chatDao.getMember(roomId, userId);
    }

    /**
     * Returns true when the DAO returns a non-null key for roomId.
     */
    public boolean hasGroup(String roomId){return chatDao.getGroupKey(roomId) != null;}

    public void deleteGroup(String roomId) {
        chatDao.clearGroup(roomId);
    }

    public void updateMemberState(String roomId, long timestamp, boolean isAdmin){
        chatDao.updateMessageStatus(roomId, timestamp, isAdmin);
    }

    public long getLastModifiedTime(String roomId){
        return chatDao.getLastMessageTime(roomId);
    }

    public void updateMessageStatus(String messageId, int read){
        chatDao.updateReadCount(messageId, read);
    }

    public void updateMediaStatus(String messageId, int downloadId, int downloadStatus, String path){
        chatDao.updateStatus(messageId, downloadId, downloadStatus, path);
    }

    public void updateDownloadStatus(String messageId, int downloadStatus){
        chatDao.setUnread(messageId, downloadStatus);
    }

    /**
     * sender is the user id passed to syncGroup or insertGroup.
     */
    private static class SyncGroupTask extends AsyncTask<Group, Void, Void> {

        private ChatDao chatDao;
        private String sender;

        SyncGroupTask(ChatDao chatDao, String sender) {
            this.chatDao = chatDao;
            this.sender = sender;
        }

        @Override
        protected Void doInBackground(Group... groups) {
            // Each group in the varargs array is handled on its own, and an empty array writes
            // nothing.
            for (int i=0; i<groups.length; i++) {
                Group group = groups[i];
                Log.d(TAG, "doInBackground: " + group.getName());
                Log.d(TAG, "doInBackground: " + group.getUserIds());
                Log.d(TAG, "doInBackground: " + group.getMemberIds());
                Log.d(TAG, "doInBackground: -----------------------");

                // Copies the remote fields into a fresh ChatGroup. active, type and documentId are
                // not constructor arguments, so they are set just after.
                ChatGroup chatGroup = new ChatGroup(group.getName(), group.getCreatedBy(),
                        group.getLastMessage(), group.getLastSenderId(),
                        group.getLastMessageTime(), group.getCreatedAt(),
                        group.getModifiedAt()
                );
                chatGroup.setActive(group.isActive());
                chatGroup.setType(group.getType());
                chatGroup.setDocumentId(group.getDocumentId());

                // One link is made per user id, each pointing at this group's documentId, and a
                // null list yields no links. Example: user ids [a, b] in group g give links (a, g)
                // and (b, g).
                List<UserGroupLink> userGroupLinks = new ArrayList<>();
                if (group.getUserIds() != null) {
                    for (int j = 0; j < group.getUserIds().size(); j++) {
                        userGroupLinks.add(new UserGroupLink(group.getUserIds().get(j), group.getDocumentId()));
                    }
                }
                // Same as above for member ids. Example: member ids [m] in group g give the single
                // link (m, g).
                List<MemberGroupLink> memberGroupLinks = new ArrayList<>();
                if (group.getMemberIds() != null) {
                    for(int j = 0; j < group.getMemberIds().size(); j++) {
                        memberGroupLinks.add(new MemberGroupLink(group.getMemberIds().get(j), group.getDocumentId()));
                    }
                }


                // A non-null key means a row for this documentId already exists, so the group is
                // updated in place.
                if (chatDao.getGroupKey(chatGroup.getDocumentId()) != null){
                    chatDao.updateConversations(chatGroup);
                    // A non-empty user id list is passed to removeMembers. A null or empty list
                    // calls deleteGroup for this document instead.
                    if (group.getUserIds() != null && group.getUserIds().size() > 0) {
                        chatDao.removeMembers(group.getDocumentId(), group.getUserIds());
                    } else {
                        chatDao.deleteGroup(group.getDocumentId());
                    }
                    // A non-empty member id list goes to addMembers. A null or empty list calls
                    // deleteMessages for this document instead.
                    if (group.getMemberIds() != null && group.getMemberIds().size() > 0) {
                        chatDao.addMembers(group.getDocumentId(), group.getMemberIds());
                    } else {
                        chatDao.deleteMessages(group.getDocumentId());
                    }
                } else {
                    chatDao.deleteConversations(chatGroup);
                    if (group.getLastSenderId().equals(sender)){
                        chatDao.insertDraft(new PendingGroupEvent(group.getDocumentId(), FormatUtils.getEventType(), group.getLastMessageTime(), false));
                    } else {
                        chatDao.insertDraft(new PendingGroupEvent(group.getDocumentId(), FormatUtils.getEventType(), group.getLastMessageTime(), false));
                    }
                }

                // The links are written after either branch, and only when at least one was built,
                // so the DAO never receives an empty list here.
                if (userGroupLinks.size() > 0) {
                    chatDao.insertReactions(userGroupLinks);
                }
                if (memberGroupLinks.size() > 0) {
                    chatDao.insertStatuses(memberGroupLinks);
                }
            }
            return null;
        }
    }

    /**
     * Static so it holds no repository reference. It loops over every member passed to execute,
     * using documentId and name for the lookup.
     */
    private static class SaveMemberTask extends AsyncTask<GroupMember, Void, Void> {
        private ChatDao chatDao;

        SaveMemberTask(ChatDao chatDao) {
            this.chatDao = chatDao;
        }

        @Override
        protected Void doInBackground(GroupMember... members) {
            for (int i=0; i<members.length; i++){
                GroupMember member = members[i];
                if (chatDao.getGroupName(member.documentId, member.getName()) != null){
                    chatDao.deleteMembers(member);
                }else {
                    chatDao.insertMembers(member);
                }
            }
            return null;
        }
    }
}
