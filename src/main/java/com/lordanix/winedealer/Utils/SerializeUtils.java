/*
 * Turns serializable objects into Base64 text with standard Java serialization and back, so they
 * can be kept in string stores such as SharedPreferences. serialize and serializeList write an
 * object graph to a byte array and encode it; deserialize and deserializeList decode the text and
 * read one object back. Anything written, including list elements, must implement Serializable or
 * writeObject throws NotSerializableException.
 */
package com.lordanix.winedealer.Utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class SerializeUtils {
	public static <E> String serializeList(List<E> list) throws IOException {
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// 然后将得到的字符数据装载到ObjectOutputStream
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		String result = null;
		// writeObject 方法负责写入特定类的对象的状态，以便相应的readObject方法可以还原它
		objectOutputStream.writeObject(list);
		// 最后，用Base64.encode将字节文件转换成Base64编码保存在
		// String中
		result = new String(Base64.encode(byteArrayOutputStream.toByteArray(),Base64.DEFAULT));
		// 关闭objectOutputStream
		objectOutputStream.close();
		return result;
	}
	
	public static String serialize(Object obj) throws IOException{
		String result = null;
		// A null object is stored as an empty string rather than serialized.
		if (obj == null) {
			result = "";
		} else {
			// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// 然后将得到的字符数据装载到ObjectOutputStream
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			// writeObject 方法负责写入特定类的对象的状态，以便相应的readObject方法可以还原它
			objectOutputStream.writeObject(obj);
			// 最后，用Base64.encode将字节文件转换成Base64编码保存在
			// String中
			result = new String(Base64.encode(byteArrayOutputStream.toByteArray(),Base64.DEFAULT));
			// 关闭objectOutputStream
			objectOutputStream.close();
		}
		return result;
	}
	
	
	public static Object deserialize(String serArray) throws StreamCorruptedException,
			IOException {
		// Decoding uses the same Base64.DEFAULT flag as the encoders.
		byte[] data = Base64.decode(serArray.getBytes(),Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		// If the stream names a class not present at runtime, the error is printed and null is
		// returned instead of throwing.
		Object obj = null;
		try {
			obj = objectInputStream.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static <E> List<E> deserializeList(String serArray)
			throws StreamCorruptedException, IOException {
		byte[] data = Base64.decode(serArray.getBytes(),Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				data);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		List<E> object = null;
		try {
			// At runtime the cast is checked only against List, not the element type, so a wrong
			// element type surfaces later where elements are used.
			object = (List<E>) objectInputStream.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return object;
	}
}
