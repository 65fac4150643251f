/*
 * Wraps a resource stream in a DataInputStream and reads big-endian values from it without
 * throwing. Any read error sets failed and the method returns a fixed value instead, so callers
 * check failed after a run of reads. open resets failed for the new stream.
 */
package storage;

import java.io.DataInputStream;

public final class ResourceReader
{
  public DataInputStream stream;
  
  public boolean failed;
  
  public boolean open(String name)
  {
    try
    {
      stream = new DataInputStream(getClass().getResourceAsStream(name));
      failed = false;
      
      return true;
    }
    catch (Exception e) {}
    return false;
  }
  
  public boolean close()
  {
    try
    {
      if (stream != null) {
        stream.close();
      }
      return true;
    }
    catch (Exception e) {}
    return false;
  }
  
  public void skip(int num)
  {
    try {
      stream.skipBytes(num);
    } catch (Exception e) {
      failed = true;
    }
  }
  
  /**
   * On error this returns 0, while readShort and readInt return -1, so a real value can match the
   * error result and only failed tells them apart.
   */
  public byte readByte() {
    try {
      return stream.readByte();
    } catch (Exception e) {}
    failed = true;
    return 0;
  }
  
  public short readShort() {
    try { return stream.readShort(); } catch (Exception e) {}
    failed = true;
    return -1;
  }
  
  public int readInt() {
    try {
      return stream.readInt();
    } catch (Exception e) {
      failed = true;
    }
    return -1;
  }
  
  public int[] readInts(int skip, int count) {
    try {
      stream.skipBytes(skip);
      int[] values = new int[count];
      for (int i = 0; i < values.length; i++)
        values[i] = stream.readInt();
      return values;
    } catch (Exception e) {
      failed = true;
    }
    return null;
  }
  
  // Reads up to a CR or LF and skips the byte following it
  public char[] readLine()
  {
    // Each line is held in a fixed 1000-character buffer and trimmed to its length on return.
    char[] buffer = new char[1000];
    int pos = 0;
    try {
      byte b;
      while ((b = stream.readByte()) != 10) {
        if (b == 13) {
          break;
        }
        buffer[(pos++)] = ((char)b);
      }
      stream.readByte();
    } catch (Exception e1) {
      failed = true;
    }
    
    char[] str = new char[pos];
    System.arraycopy(buffer, 0, str, 0, pos);
    
    return str;
  }
}
