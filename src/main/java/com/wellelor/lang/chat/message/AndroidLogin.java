/*
 * Login message: a Mode plus a nested Message holding location, version, token and device info,
 * filled by ChatService.buildLoginMessage.
 */
package com.wellelor.lang.chat.message;

import app.util.GsonUtils;

public class AndroidLogin implements IMessage{

   
    private String Mode;
	private Message Message;
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public Message getMessage() {
		return Message;
	}
	public void setMessage(Message message) {
		Message = message;
	}
	
	public static class Message{
		public double   Latitude;
		public double   Longitude;
		public String Version;
		public String Token;
		public String DeviceInfo;
	}
	public AndroidLogin(String mode,Message message){
		this.Mode=mode;
		this.Message=message;
		
	}
	@Override
	public byte[] pack(){
		String json=GsonUtils.toJson(this);
		String json_bf=json+"$";
		return json_bf.getBytes();
	}

}
