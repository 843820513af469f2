/*
 * Holds written bytes in a growable buffer that also serves as history for back-references.
 * Literal bytes enter through write and writeMatchWord, copyFromHistory repeats earlier output at
 * a given distance, and read drains bytes without discarding them. writePos marks the end of data,
 * readPos how far reading has got, and limit caps writing. limit starts at 0, so setLimit must be
 * called before any write can succeed.
 */
package CaltaTix;

public class LookbackWindow
{
  /**
   * Extra source bytes writeMatchWord requires beyond the 16 it copies.
   */
  static int minSpan = 5;
  /**
   * Spare room beyond matchLen that selects copyBytes rather than copyLoop in copyFromHistory.
   */
  static int slackBytes = 10;

  private long readPos = 0;
  private long startPos;    // the position at which useful data start
  private long writePos;    // the position at which data end (last plus one)
  private long limit;       // the position to which writing is allowed
  ByteArrayBuilder buffer = new ByteArrayBuilder();
  
  public LookbackWindow()
  {
    this.startPos = 0;
    this.writePos = 0;
  }
  
  public void setLimit(long limit)
  {
    // The limit is relative to the current end: with writePos 100, setLimit(50) allows writing up
    // to position 150.
    this.limit = this.writePos + limit;
  }
  
  public int available()
  {
    return (int) (writePos - readPos);
  }
  
  public int read(byte[] dst, int offset, int len)
  {
    // Returns fewer than len bytes when less is buffered; readPos 10, writePos 14 and len 8 return
    // 4.
    int end = (int) (readPos + len);
    if (end > writePos)
      end = (int) writePos;
    byte[] buf = buffer.copyRange((int) readPos, end);
    System.arraycopy(buf, 0, dst, offset, buf.length);
    readPos += buf.length;
    return buf.length;
  }

  public boolean write(byte[] src,  int offset, int len)
  {
    int pos = (int) writePos;
    // A write that would pass limit is rejected whole; nothing is written.
    if (limit - pos < len)
      return false;
    writeBytes(pos, src, offset, len);
    writePos = pos + len;
    return true;
  }
  
  private static void copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int length)
  {
    for (int i=0; i<length; i++)
      dst[dstOff+i] = src[srcOff+i];
  }

  private void writeBytes(int pos, byte[] src, int offset, int len)
  {
    for (int i=0; i<len; i++)
    {
      byte b = src[offset+i];
      // Appends past the buffer's current size and overwrites in place below it, including bytes a
      // 16-byte copy placed beyond writePos.
      if (pos+i >= buffer.size())
        buffer.add(b);
      else
        buffer.getBuffer()[pos+i] = b;
    }
  }
  public boolean copyFromHistory(int distance, int matchLen)
  {
    int pos = (int) this.writePos;
    long space = limit - pos;

    assert(pos >= startPos);
    // A back-reference may reach startPos but not before it: with 10 bytes written, distance 10 is
    // allowed and distance 11 returns false.
    if (pos - startPos <= distance-1)
      return false; // before start of data
    // Copies 16 bytes in two 8-byte chunks but advances only by matchLen; distance 8 or more means
    // each chunk's source is written before it is read.
    if (matchLen <= 16 && distance >= 8 && space >= 16)
    {
      // use fast copy
      byte[] longBuf = new byte[8];
      copyEightBytes(buffer.getBuffer(), pos-distance, longBuf, 0);
      writeBytes(pos, longBuf, 0, longBuf.length);
      copyEightBytes(buffer.getBuffer(), pos-distance + 8, longBuf, 0);
      writeBytes(pos + 8, longBuf, 0, longBuf.length);
    }
    else
    {
      byte[] buf = buffer.getBuffer();
      int grow = pos + matchLen - buffer.size();
      if (grow > 0) // expand capacity
    	{
    	  buffer.addAll(new byte[grow]);
        buf = buffer.getBuffer();
    	}
      // Both copies run forward byte by byte, so an overlapping match repeats a pattern: distance
      // 1 with matchLen 4 writes the last byte four times.
      if (space >= matchLen+slackBytes)
        copyBytes(buf, pos-distance, buf, pos, matchLen);
      else if (space >= matchLen)
        copyLoop(buf, pos-distance, buf, pos, matchLen);
      else
        return false;
    }
    writePos = pos + matchLen;
    return true;
  }
  
  static void copyLoop(byte[] src, int srcOff, byte[] dst, int dstOff, int length)
  {
    // The do-while copies one byte before testing, so length must be positive.
    assert(length > 0);
    do 
    {
      dst[dstOff++] = src[srcOff++];
    } while (--length > 0);
  }

  // copies 16 bytes at once when there is room, but advances only by matchLen
  public boolean writeMatchWord(byte[] src, int srcOffset, int srcLength, int matchLen)
  {
    int pos = (int) writePos;
    long space = limit - pos;
    // Needs 16 + minSpan source bytes and 16 bytes of room, since 16 bytes are written whatever
    // matchLen is; otherwise it returns false and writes nothing.
    if (matchLen <= 16 && srcLength >= 16 + minSpan && space >= 16)
    {
      byte[] longBuf = new byte[8];
      copyEightBytes(src, srcOffset, longBuf, 0);
      writeBytes(pos, longBuf, 0, longBuf.length);
      copyEightBytes(src, srcOffset + 8, longBuf, 0);
      writeBytes(pos + 8, longBuf, 0, longBuf.length);
      writePos = pos + matchLen;
      return true;
    }
    return false;
  }

  private static void copyEightBytes(byte[] data, int srcOff, byte[] dst, int dstOff)
  {
    System.arraycopy(data, srcOff, dst, dstOff, 8);
  }
}
