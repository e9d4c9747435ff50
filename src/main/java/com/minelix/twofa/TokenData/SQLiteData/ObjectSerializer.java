/*
 * Turns a Serializable object into a string of lowercase letters and back. serialize runs Java
 * serialization into an in-memory stream and passes the bytes to encodeBytes; deserialize reverses
 * this with decodeBytes and ObjectInputStream. Each byte becomes two characters from 'a' to 'p'.
 * Both directions return null when any exception occurs inside the try.
 */
package com.minelix.twofa.TokenData.SQLiteData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ObjectSerializer
{
  private static final Log log = LogFactory.getLog(ObjectSerializer.class);

  public static String serialize(Serializable obj) throws IOException
  {
    // A null object becomes the empty string, which deserialize maps back to null.
    if (obj == null) {
      return "";
    }
    try
    {
      ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
      ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
      objStream.writeObject(obj);
      objStream.close();
      return encodeBytes(serialObj.toByteArray());
    } catch (Exception e) {
    }
    return null;
  }

  public static Object deserialize(String str)
    throws IOException
  {
    if ((str == null) || (str.length() == 0)) {
      return null;
    }
    try
    {
      ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
      ObjectInputStream objStream = new ObjectInputStream(serialObj);
      return objStream.readObject();
    } catch (Exception e) {
    }
    return null;
  }

  public static String encodeBytes(byte[] bytes)
  {
    StringBuffer strBuf = new StringBuffer();

    for (int i = 0; i < bytes.length; i++) {
      // The high nibble comes first, and the mask drops sign extension, so byte 0x3C gives 'd'
      // then 'm' and 0xFF gives 'p' then 'p'.
      strBuf.append((char)(((bytes[i] >> 4) & 0xF) + 97));

      strBuf.append((char)((bytes[i] & 0xF) + 97));
    }

    return strBuf.toString();
  }

  public static byte[] decodeBytes(String str) {
    // Expects the even-length output of encodeBytes, where each pair of characters rebuilds one
    // byte.
    byte[] bytes = new byte[str.length() / 2];
    for (int i = 0; i < str.length(); i += 2) {
      char c = str.charAt(i);
      bytes[(i / 2)] = (byte)(c - 'a' << 4);
      c = str.charAt(i + 1);
      // Example: "dm" gives 3 shifted to 0x30, plus 12, which is 0x3C; "pp" gives 240 cast to -16,
      // plus 15, which is -1 (0xFF).
      bytes[(i / 2)] = (byte)(bytes[(i / 2)] + (c - 'a'));
    }

    return bytes;
  }
}
