/*
 * Chat envelope pairing a mode string with the ChatMessage that holds the text and sender name.
 */
package com.wellelor.lang.beans;

public class ChatBean {
    public String Mode;
    public ChatMessage Message;
}
