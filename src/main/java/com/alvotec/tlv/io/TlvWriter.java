/*
 * Serializes values into a growable ByteBuffer as tagged records. Each record is a head from
 * writeHead, packing a type code and a caller-chosen tag, followed by a payload whose shape
 * depends on the type. Integer writers narrow to the smallest width that holds the value.
 * Containers write an element count with tag 0, then their elements. writeObject dispatches any
 * supported value to its writer, so maps, collections, arrays and TlvWritable structs can nest.
 * Every writer calls ensureCapacity before putting bytes, and that call may swap in a larger
 * buffer, so results are read through toByteArray or getBuffer once writing ends.
 */
package com.alvotec.tlv.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 序列化工具
 */
public class TlvWriter {
	private ByteBuffer buffer;
	protected String charsetName = "GBK";

	public TlvWriter(ByteBuffer buffer) {
		// 实例化
		this.buffer = buffer;
	}

	/**
	 * 传入初始的buffer大小
	 * 
	 * @param len
	 */
	public TlvWriter(int len) {
		this.buffer = ByteBuffer.allocate(len);
	}

	public TlvWriter() {
		this(128);
	}

	/**
	 * 获取buffer对象
	 */
	public ByteBuffer getBuffer() {
		// Returns the live buffer, whose position marks the end of written data; a reference kept
		// across later writes may be stale because ensureCapacity can replace the buffer.
		return buffer;
	}

	public byte[] toByteArray() {
		// Copies only bytes 0 to position, dropping unused capacity; it reads the backing array,
		// so the buffer must have one, as buffers from ByteBuffer.allocate do.
		byte[] ret = new byte[buffer.position()];
		System.arraycopy(buffer.array(), 0, ret, 0, buffer.position());
		return ret;
	}

	/**
	 * 接收一个数字buffer大小，通过buffer可用大小来确认是否够用
	 * 
	 * @param len 接下来需要写入的字节数
	 */
	public void ensureCapacity(int len) {
		// Grows only when fewer than len bytes remain; e.g. capacity 128 with 5 remaining and len
		// 10 gives (128+10)*2 = 276, and the first position bytes are copied so writing continues
		// after them.
		if (buffer.remaining() < len) {
			// 剩余空间不足时扩容为(原容量+len)的两倍
			ByteBuffer tmp = ByteBuffer.allocate((buffer.capacity() + len) * 2);
			// 先在tmp用新的buffer存入原来buffer值
			tmp.put(buffer.array(), 0, buffer.position());
			// buffer扩大为tmp
			buffer = tmp;
		}
	}

	/**
	 * When tag < 15 the head is one byte: tag in the high nibble, type in the low nibble, e.g.
	 * type 2, tag 3 gives 0x32. Tags 15 to 255 write 0xF0|type and then the tag byte, e.g. type 6,
	 * tag 20 gives 0xF6, 0x14; a high nibble of 15 marks this long form, which is why tag 15
	 * itself goes there. Larger tags throw TlvException. Type codes must fit in four bits.
	 */
	public void writeHead(byte type, int tag) {
		// tag小于15时与类型合并为一个字节，否则另写一个字节
		if (tag < 15) {
			buffer.put((byte) ((tag << 4) | type));
		} else if (tag < 256) {
			buffer.put((byte) (type | 0xF0));
			buffer.put((byte) tag);
		} else {
			throw new TlvException("tag is too large: " + tag);
		}
	}

	public void writeBoolean(boolean v, int tag) {
		writeByte((byte) (v ? 1 : 0), tag);
	}

	public void writeByte(byte v, int tag) {
		// 预留头部和数据的空间
		this.ensureCapacity(3);
		// Zero is written as type 12 with no payload byte; other values use type 0 plus one byte,
		// so false from writeBoolean costs only the head.
		if (v == 0) {
			writeHead((byte) 12, tag);
		} else {
			writeHead((byte) 0, tag);
			buffer.put(v);
		}
	}

	public void writeShort(short v, int tag) {
		this.ensureCapacity(4);
		if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
			writeByte((byte) v, tag);
		} else {
			writeHead((byte) 1, tag);
			buffer.putShort(v);
		}
	}

	public void writeInt(int v, int tag) {
		this.ensureCapacity(6);
		// Narrows through writeShort and writeByte, so each int takes the smallest form: 0 gives
		// just a head, 300 gives type 1 with two bytes, 70000 gives type 2 with four.
		if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
			writeShort((short) v, tag);
		} else {
			writeHead((byte) 2, tag);
			buffer.putInt(v);
		}
	}

	public void writeLong(long v, int tag) {
		this.ensureCapacity(10);
		if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
			writeInt((int) v, tag);
		} else {
			writeHead((byte) 3, tag);
			buffer.putLong(v);
		}
	}

	public void writeFloat(float v, int tag) {
		this.ensureCapacity(6);
		writeHead((byte) 4, tag);
		buffer.putFloat(v);
	}

	public void writeDouble(double v, int tag) {
		this.ensureCapacity(10);
		writeHead((byte) 5, tag);
		buffer.putDouble(v);
	}

	public void writeString(String v, int tag) {
		byte[] bytes = ByteCodec.getBytes(v);
		// 预留字符串字节和头部的空间
		this.ensureCapacity(bytes.length + 10);
		// Lengths up to 255 fit the one-byte length field of type 6; longer ones, e.g. 300 bytes,
		// switch to type 7 with a four-byte int length. Reserving length + 10 covers the largest
		// head plus the length field.
		if (bytes.length > 255) {
			// 先写入格式类型7
			writeHead((byte) 7, tag);
			buffer.putInt(bytes.length); // 再写入一个int值
			buffer.put(bytes);
			return;
		}
		// 正常格式
		writeHead((byte) 6, tag);
		buffer.put((byte) bytes.length); // 写入里面的长度
		buffer.put(bytes);
	}

	/**
	 * 按编码后的字节数预留空间后写入字符串
	 * 
	 * @param v
	 * @param tag
	 */
	public void writeRawString(String v, int tag) {
		byte[] bytes = ByteCodec.getBytes(v);
		this.ensureCapacity(bytes.length + 10);
		if (bytes.length > 255) {
			writeHead((byte) 7, tag);
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			return;
		}
		// 正常格式
		writeHead((byte) 6, tag);
		buffer.put((byte) bytes.length);
		buffer.put(bytes);
	}

	/**
	 * 按charsetName编码写入字符串
	 * 
	 * @param v
	 * @param tag
	 */
	public void writeStringWithCharset(String v, int tag) {
		byte[] bytes;
		try {
			// Uses charsetName, GBK unless setCharset changed it; an unsupported name falls back
			// to the platform default charset instead of failing.
			bytes = v.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			bytes = v.getBytes();
		}
		this.ensureCapacity(bytes.length + 10);
		if (bytes.length > 255) {
			writeHead((byte) 7, tag);
			buffer.putInt(bytes.length);
			buffer.put(bytes);
			return;
		}
		// 正常格式
		writeHead((byte) 6, tag);
		buffer.put((byte) bytes.length);
		buffer.put(bytes);
	}

	public <K, V> void writeMap(Map<K, V> map, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 8, tag);

		// The count is itself a tagged int with tag 0, and a null map is written as count 0; each
		// key then follows with tag 0 and each value with tag 1.
		writeInt(map == null ? 0 : map.size(), 0);

		if (map != null) {
			for (Map.Entry<K, V> entry : map.entrySet()) {
				writeObject(entry.getKey(), 0);
				writeObject(entry.getValue(), 1);
			}
		}
	}

	public void writeBooleanArray(boolean[] v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		// Arrays share type 9 with collections: a count with tag 0, then each element as its own
		// tagged record with tag 0.
		writeInt(v.length, 0);

		for (boolean b : v) {
			writeBoolean(b, 0);
		}
	}

	public void writeBytes(byte[] v, int tag) {
		this.ensureCapacity(8 + v.length);
		
		writeHead((byte) 13, tag);

		// Raw bytes use type 13, then an extra head of type 0 and tag 0, then the length as a
		// tagged int, then the bytes with no per-element head.
		writeHead((byte) 0, 0);

		writeInt(v.length, 0);

		// 将这个byte数组写入
		buffer.put(v);
	}

	public void writeShortArray(short[] v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		writeInt(v.length, 0);

		for (short s : v) {
			writeShort(s, 0);
		}
	}

	public void writeIntArray(int[] v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		writeInt(v.length, 0);

		for (int i : v) {
			writeInt(i, 0);
		}
	}

	public void writeLongArray(long[] v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		writeInt(v.length, 0);

		for (long l : v) {
			writeLong(l, 0);
		}
	}

	public void writeFloatArray(float[] v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		writeInt(v.length, 0);

		for (float f : v) {
			writeFloat(f, 0);
		}
	}

	public void writeDoubleArray(double[] v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		writeInt(v.length, 0);

		for (double d : v) {
			writeDouble(d, 0);
		}
	}

	public <T> void writeArray(T[] v, int tag) {
		writeObjectArray(v, tag);
	}

	private void writeObjectArray(Object[] v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		writeInt(v.length, 0);

		for (Object object : v) {
			writeObject(object, 0);
		}
	}

	public <T> void writeCollection(Collection<T> v, int tag) {
		this.ensureCapacity(8);
		writeHead((byte) 9, tag);

		writeInt(v == null ? 0 : v.size(), 0);

		if (v != null) {
			Iterator<T> iterator = v.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				writeObject(object, 0);
			}
		}
	}

	public void writeStruct(TlvWritable v, int tag) {
		this.ensureCapacity(2);
		// Type 10 opens the struct and type 11 with tag 0 closes it; whatever writeTo writes forms
		// the body, and capacity is checked again because those fields may have filled the buffer.
		writeHead((byte) 10, tag);
		v.writeTo(this);
		this.ensureCapacity(2);
		writeHead((byte) 11, 0);
	}

	public void writeByteBoxed(Byte v, int tag) {
		writeByte(v.byteValue(), tag);
	}

	public void writeBooleanBoxed(Boolean v, int tag) {
		writeBoolean(v.booleanValue(), tag);
	}

	public void writeShortBoxed(Short v, int tag) {
		writeShort(v.shortValue(), tag);
	}

	public void writeIntegerBoxed(Integer v, int tag) {
		writeInt(v.intValue(), tag);
	}

	public void writeLongBoxed(Long v, int tag) {
		writeLong(v.longValue(), tag);
	}

	public void writeFloatBoxed(Float v, int tag) {
		writeFloat(v.floatValue(), tag);
	}

	public void writeDoubleBoxed(Double v, int tag) {
		writeDouble(v.doubleValue(), tag);
	}

	public void writeObject(Object object, int tag) {
		// Checks run in order: List reaches writeCollection and TlvWritable reaches writeStruct
		// before any array test, and primitive arrays must match before the isArray branch, whose
		// cast to Object[] only works for arrays of references. A null object passes every
		// instanceof test and reaches object.getClass(), which throws NullPointerException.
		if (object instanceof Byte) {
			writeByte(((Byte) object).byteValue(), tag);
		} else if (object instanceof Boolean) {
			writeBoolean(((Boolean) object).booleanValue(), tag);
		} else if (object instanceof Short) {
			writeShort(((Short) object).shortValue(), tag);
		} else if (object instanceof Integer) {
			writeInt(((Integer) object).intValue(), tag);
		} else if (object instanceof Long) {
			writeLong(((Long) object).longValue(), tag);
		} else if (object instanceof Float) {
			writeFloat(((Float) object).floatValue(), tag);
		} else if (object instanceof Double) {
			writeDouble(((Double) object).doubleValue(), tag);
		} else if (object instanceof String) {
			writeStringWithCharset((String) object, tag);
		} else if (object instanceof Map) {
			writeMap((Map) object, tag);
		} else if (object instanceof List) {
			writeCollection((List) object, tag);
		} else if (object instanceof TlvWritable) {
			writeStruct((TlvWritable) object, tag);
		}

		else if (object instanceof byte[]) {
			writeBytes((byte[]) object, tag);
		} else if (object instanceof boolean[]) {
			writeBooleanArray((boolean[]) object, tag);
		} else if (object instanceof short[]) {
			writeShortArray((short[]) object, tag);
		} else if (object instanceof int[]) {
			writeIntArray((int[]) object, tag);
		} else if (object instanceof long[]) {
			writeLongArray((long[]) object, tag);
		} else if (object instanceof float[]) {
			writeFloatArray((float[]) object, tag);
		} else if (object instanceof double[]) {
			writeDoubleArray((double[]) object, tag);
		} else if (object.getClass().isArray()) {
			writeObjectArray((Object[]) object, tag);
		} else if (object instanceof Collection) {
			writeCollection((Collection) object, tag);
		} else {
			throw new TlvException("write object error: unsupport type. "
					+ object.getClass());
		}
	}

	/**
	 * Only stores the name, which the next writeStringWithCharset call uses; the return value is
	 * always 0.
	 */
	public int setCharset(String charsetName) {
		this.charsetName = charsetName;
		return 0;
	}

	public static void main(String[] args) {
		TlvWriter writer = new TlvWriter();
		writer.writeLong(1311768467283714885L, 0);
		ByteBuffer buf = writer.getBuffer();
		System.out.println(ByteCodec.toPrintable(buf.array()));
		System.out.println(Arrays.toString(writer.toByteArray()));
	}

}
