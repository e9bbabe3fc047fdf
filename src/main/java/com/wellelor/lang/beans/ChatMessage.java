/*
 * Holds one chat message's text and its sender's display name.
 */
package com.wellelor.lang.beans;

public class ChatMessage {
    public String Message;//"聊天消息内容"
    public String Name;//"发送者昵称"
}
