/*
 * Carries an operation name with its response Bundle, or marks a cancelled request. The
 * no-argument constructor yields a cancelled event whose operation and response are null. The
 * two-argument constructor leaves isCancelled false.
 */
package com.elritor.event;

import android.os.Bundle;

public class ServerResponseEvent {

	private String operation;
	private Bundle response;
	private boolean isCancelled = false;
	
	public ServerResponseEvent(){
		this.isCancelled = true;
	}
	
	public ServerResponseEvent(String oper, Bundle bundle){
		this.operation = oper;
		this.response = bundle;
	}
	
	public String getOperation() {
		return operation;
	}
	
	public void setOperation(String operation) {
		this.operation = operation;
	}
	
	public Bundle getResponse() {
		return response;
	}
	
	public void setResponse(Bundle response) {
		this.response = response;
	}
	public boolean isCancelled() {
		return isCancelled;
	}
	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}
	
	
}
