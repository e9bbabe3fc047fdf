/*
 * Contract for chat messages that turn themselves into bytes; Chat and AndroidLogin implement it,
 * and ChatService passes the result to b_2.m().
 */
package com.wellelor.lang.chat.message;

public interface IMessage {

	public byte[] pack();
}
