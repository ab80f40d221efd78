/*
 * Reads EBML-style variable-length integers, where the highest set bit of the first byte gives the
 * byte count. state records whether the first byte and its length are already in buffer, so
 * readVarint can resume without rereading that byte. reset clears this state.
 */
package ebml;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;

final class VarintReader
{
  private static final long[] LENGTH_MASKS = { 128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L };
  private final byte[] buffer = new byte[8];
  private int length;
  private int state;

  public VarintReader()
  {
  }

  /**
   * Example: bytes 0x40 0x05 with byteCount 2 give 5 when the length mask is removed and 0x4005
   * when it is kept.
   */
  public static long assembleValue(byte[] bytes, int byteCount, boolean removeLengthMask)
  {
    long value = 0xFFL & bytes[0];
    if (removeLengthMask)
      value &= ~LENGTH_MASKS[(-1 + byteCount)];
    for (int j = 1; j < byteCount; j++)
      value = value << 8 | 0xFFL & bytes[j];
    return value;
  }

  // Returns the number of bytes given by the highest set bit of the first byte, or -1 if none is set.
  public static int lengthFromMask(int firstByte)
  {
    // Example: 0x1A has 0x10 as its highest set bit, so its length is 4.
    for (int i = 0; i < LENGTH_MASKS.length; i++)
      if ((LENGTH_MASKS[i] & firstByte) != 0L)
        return i + 1;
    return -1;
  }

  public int getLength()
  {
    return this.length;
  }

  // Returns -1 at the end of input and -2 when the varint is longer than maximumAllowedLength.
  public long readVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumAllowedLength)
    throws IOException
  {
    if (this.state == 0)
    {
      if (!input.readFully(this.buffer, 0, 1, allowEndOfInput))
        return -1L;
      this.length = lengthFromMask(0xFF & this.buffer[0]);
      if (this.length == -1)
        throw new IllegalStateException("No valid varint length mask found");
      this.state = 1;
    }
    if (this.length > maximumAllowedLength)
    {
      this.state = 0;
      return -2L;
    }
    // If this read throws, state stays 1, so a later call reuses the stored first byte and length.
    if (this.length != 1)
      input.readFully(this.buffer, 1, -1 + this.length);
    this.state = 0;
    return assembleValue(this.buffer, this.length, removeLengthMask);
  }

  public void reset()
  {
    this.state = 0;
    this.length = 0;
  }
}
