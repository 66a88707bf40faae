package obronex.v2k.servicetool.util;

import java.util.zip.Checksum;

public class CRC_CCITT implements Checksum
	{
  // Processes bytes from buf[offset] on while end counts down to offset.
  public static int calcCRC (byte[] buf, int offset, int end, int crc) {
    int index = 0;

    // The loop runs end - offset times, starting at buf[offset]. For offset 2 and end 5, it
    // processes buf[2], buf[3] and buf[4].
    while (end-- != offset) {
      int x = (crc & 0x00FF) ^ TruncateUnsigned.truncateUnsignedByte(buf[offset + index++]);
      x = TruncateUnsigned.truncateUnsignedShort(x);

      // x combines the low crc byte with the data byte. The shifted copies of x fold it into the
      // crc without a lookup table.
      crc = (crc>>8) ^
      (x<<8) ^ (x<<3) ^ (x<<12) ^ (x>>4) ^ (x & 0x000F) ^ ((x & 0x000F) << 7);

      crc = TruncateUnsigned.truncateUnsignedShort(crc);
    }
    return crc;
  }

  /**
   * This is the same step as one loop pass above. update(int) uses it after a (byte) cast that
   * keeps only the low 8 bits of bval.
   */
  public static int calcCRC (byte b, int crc) {
    
    
      int x = (crc & 0x00FF) ^ TruncateUnsigned.truncateUnsignedByte(b);
      x = TruncateUnsigned.truncateUnsignedShort(x);

      crc = (crc>>8) ^
      (x<<8) ^ (x<<3) ^ (x<<12) ^ (x>>4) ^ (x & 0x000F) ^ ((x & 0x000F) << 7);

      crc = TruncateUnsigned.truncateUnsignedShort(crc);
    
    return crc;
  }
  
  /**
   * The crc starts at zero, and reset returns it to zero.
   */
  private int crcValue = 0;
  public CRC_CCITT()
  {
  	crcValue = 0;
  }
     /**
     * Resets CRC-16 to intial value (zero)
     */
    public void reset()
    {
    	crcValue = 0;
    }

    /**
     * Updates current checksum with the byte bval.
     *
     * @param bval the new byte value
     */
    public void update(int bval)
    {
    	crcValue = calcCRC((byte)bval, crcValue);
    }

    /**
     * Adds an array of bytes to the crc value.
     *
     * @param buf the buffer holding the data
     * @param off the offset where to start calculate the crc value
     * @param len the length of data used to calculate the crc value
     */
    public void update(byte[] buf, int off, int len)
    {
    	crcValue = calcCRC(buf, off, off + len, crcValue);
    }

    /**
     * Returns the CRC-16 checksum of current input bytes.
     *
     * @return the current CRC-16 checksum
     */
    public long getValue()
    {
    	return crcValue;
    }
	}
