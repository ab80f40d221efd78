/*
 * Receives the events of an EBML parse, keyed by element ID. These are the start and end of master
 * elements and integer, float, string and binary values, plus lookups of an element's type and of
 * whether it is level one.
 */
package ebml;

import java.io.IOException;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorInput;

public interface EbmlCallback
{
  void endMasterElement(int elementId)
    throws ParserException;

  void floatElement(int elementId, double value)
    throws ParserException;

  int getElementType(int elementId);

  void integerElement(int elementId, long value)
    throws ParserException;

  boolean isLevelOneElement(int elementId);

  void stringElement(int elementId, String value)
    throws ParserException;

  void startMasterElement(int elementId, long offset, long size)
    throws ParserException;

  void binaryElement(int elementId, int size, ExtractorInput input)
    throws IOException;
}
