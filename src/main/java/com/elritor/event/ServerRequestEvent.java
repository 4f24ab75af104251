/*
 * Carries one operation name, set at construction and changeable afterwards through its setter.
 */
package com.elritor.event;

public class ServerRequestEvent {

	private String operation;
	
	public ServerRequestEvent(String oper) {
		this.operation = oper;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
