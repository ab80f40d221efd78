package ebml;

import java.io.IOException;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;

/**
 * Elements arrive by numeric ID. A master element gets a start call with its offset and size, and
 * a separate end call.
 */
public abstract interface EbmlCallback
{
  public abstract void endMasterElement(int elementId)
    throws ParserException;

  public abstract void floatElement(int elementId, double value)
    throws ParserException;

  public abstract int getElementType(int elementId);

  public abstract void integerElement(int elementId, long value)
    throws ParserException;

  public abstract boolean isLevelOneElement(int elementId);

  public abstract void stringElement(int elementId, String value)
    throws ParserException;

  public abstract void startMasterElement(int elementId, long offset, long size)
    throws ParserException;

  public abstract void binaryElement(int elementId, int size, ExtractorInput input)
    throws IOException;
}
