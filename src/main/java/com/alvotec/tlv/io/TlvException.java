/*
 * Unchecked exception carrying only a message, raised for serialization failures.
 */
package com.alvotec.tlv.io;

/**
 * 序列化异常
 */
public class TlvException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TlvException(String message) {
		super(message);
	}
}
