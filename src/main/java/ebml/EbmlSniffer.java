/*
 * Decides, only through peek operations on the input, whether the input begins with an EBML
 * header. sniff scans for the header ID, reads the header size, then walks each child element by
 * ID and size. position, which readVarint also advances, counts the bytes peeked so far.
 */
package ebml;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

final class EbmlSniffer
{
  private final ParsableByteArray scratch = new ParsableByteArray(8);
  private int position;

  public EbmlSniffer()
  {
  }

  // Reads a variable-length integer; returns Long.MIN_VALUE when the leading byte is zero.
  private long readVarint(ExtractorInput input)
    throws IOException
  {
    input.peekFully(this.scratch.getData(), 0, 1);
    int firstByte = 0xFF & this.scratch.getData()[0];
    if (firstByte == 0)
      return Long.MIN_VALUE;
    int mask = 128;
    int extraBytes = 0;
    // Each zero high bit adds one trailing byte: 0x81 decodes as 1 with no extra bytes, and 0x40
    // 0x05 decodes as 5 with one extra byte.
    while ((firstByte & mask) == 0)
    {
      mask >>= 1;
      extraBytes++;
    }
    int value = firstByte & ~mask;
    input.peekFully(this.scratch.getData(), 1, extraBytes);
    for (int index = 0; index < extraBytes; index++)
      value = (value << 8) + (0xFF & this.scratch.getData()[(index + 1)]);
    this.position = (extraBytes + (this.position + 1));
    return value;
  }

  // Searches the first bytes for the EBML header ID (0x1A45DFA3) and checks that the header's child elements fit exactly.
  public boolean sniff(ExtractorInput input)
    throws IOException
  {
    long inputLength = input.getLength();
    // An unknown length (-1), or one over 1024, caps the search at 1024 bytes; a 300-byte input is
    // searched over all 300 bytes.
    int bytesToSearch = (int)((inputLength == -1L) || (inputLength > 1024L) ? 1024L : inputLength);
    input.peekFully(this.scratch.getData(), 0, 4);
    long tag = this.scratch.readUnsignedInt();
    this.position = 4;
    while (tag != 0x1A45DFA3L)
    {
      int next = 1 + this.position;
      this.position = next;
      if (next == bytesToSearch)
        return false;
      input.peekFully(this.scratch.getData(), 0, 1);
      // Shifts the next byte into the low end of the tag, keeping its low 32 bits.
      tag = 0xFFFFFF00L & tag << 8 | 0xFF & this.scratch.getData()[0];
    }
    long headerSize = readVarint(input);
    long headerStart = this.position;
    if ((headerSize == Long.MIN_VALUE) || ((inputLength != -1L) && (headerStart + headerSize >= inputLength)))
      return false;
    while (this.position < headerStart + headerSize)
    {
      if (readVarint(input) == Long.MIN_VALUE)
        return false;
      long size = readVarint(input);
      // Child sizes must fit an int because they are passed to advancePeekPosition; an overshoot
      // past the header end makes the final comparison fail.
      if ((size < 0L) || (size > Integer.MAX_VALUE))
        return false;
      if (size != 0L)
      {
        int skip = (int)size;
        input.advancePeekPosition(skip);
        this.position = (skip + this.position);
      }
    }
    return this.position == headerStart + headerSize;
  }
}
