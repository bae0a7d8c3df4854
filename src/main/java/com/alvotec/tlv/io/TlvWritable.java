/*
 * Contract for objects that write their own content into a TlvWriter.
 */
package com.alvotec.tlv.io;

/**
 * 可序列化为结构体的对象
 */
public interface TlvWritable {
	void writeTo(TlvWriter writer);
}
