package ebml;

import java.io.IOException;

import q4.z_2;

import r5.q_2;

/**
 * Elements arrive by numeric ID. A master element gets a start call with its offset and size, and
 * a separate end call.
 */
public abstract interface EbmlCallback
{
  public abstract void endMasterElement(int elementId)
    throws z_2;

  public abstract void floatElement(int elementId, double value)
    throws z_2;

  public abstract int getElementType(int elementId);

  public abstract void integerElement(int elementId, long value)
    throws z_2;

  public abstract boolean isLevelOneElement(int elementId);

  public abstract void stringElement(int elementId, String value)
    throws z_2;

  public abstract void startMasterElement(int elementId, long offset, long size)
    throws z_2;

  public abstract void binaryElement(int elementId, int size, q_2 input)
    throws IOException;
}
