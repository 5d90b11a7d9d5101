/*
 * Carries a message code, optional argument values and an optional list of further messages in
 * fields inherited from Message, one constructor per combination.
 */
package com.ssm.common.exception;

import java.util.List;

public class Warning extends Message {
	public Warning() {
	}

	public Warning(String msgCode) {
		this.msgCode = msgCode;
	}

	/**
	 * A single argument is stored as a one-element array, the same form the array constructors
	 * take.
	 */
	public Warning(String msgCode, Object object) {
		this.msgCode = msgCode;
		this.object = new Object[] { object };
	}

	public Warning(String msgCode, Object[] object) {
		this.msgCode = msgCode;
		this.object = object;
	}

	public Warning(String msgCode, Object[] object, List messages) {
		this.msgCode = msgCode;
		this.object = object;
		this.messages = messages;
	}
}
