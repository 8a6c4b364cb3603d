/*
 * Plain holder embedded in MessageItem that records who performed an action and the member ids it
 * concerned. Java supplies the implicit no-arg constructor.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import java.util.List;

public class MessageInfo {

    public String actionBy;
    public List<String> members;

    @Override
    public String toString() {
        return "MessageInfo{" +
                "action_by:'" + actionBy + '\'' +
                ", members:" + members +
                '}';
    }
}
