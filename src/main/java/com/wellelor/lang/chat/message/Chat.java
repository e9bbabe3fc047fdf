/*
 * A plain Mode and Message pair that ChatService uses for KeepAlive and for outgoing user text.
 */
package com.wellelor.lang.chat.message;

import app.util.GsonUtils;

public class Chat implements IMessage {

    private String Mode;
	private String Message;

	

	public String getMode() {
		return Mode;
	}



	public void setMode(String mode) {
		Mode = mode;
	}



	public String getMessage() {
		return Message;
	}



	public void setMessage(String message) {
		Message = message;
	}



	public Chat(String Mode,String Message){
		this.Mode=Mode;
		this.Message=Message;
		
	}
	@Override
	public byte[] pack(){
		String json=GsonUtils.toJson(this);
		String json_bf=json+"$";
		return json_bf.getBytes();
	}

}
