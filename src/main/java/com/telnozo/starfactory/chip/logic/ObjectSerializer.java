/*
 * The two methods are inverses: each serialized byte becomes two lowercase hex digits, and
 * deserialize turns each pair back into a byte before reading the object stream.
 */
package com.telnozo.starfactory.chip.logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java-serializes an object to a hex string (for SharedPreferences) and back.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes.toByteArray()) {
			// The high nibble comes first. Byte 10 gives "0a", and byte -1 (0xFF) gives "ff"; the
			// & 0xF after the shift drops the sign bits of negative bytes.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}

	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0) {
			return null;
		}
		// The length is halved and rounded down, so an odd trailing character is ignored.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// "ff" parses to 255, and the byte cast wraps it to -1, undoing serialize.
			bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
