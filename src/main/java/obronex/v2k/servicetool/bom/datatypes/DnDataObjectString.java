/*
 * Holds a text value with no unit scaling: every getter except the encoded table form returns the
 * stored string, and both setters store their input as given. streamOut writes the trimmed text as
 * 16-bit characters, bounded by getByteSize() and followed by a zero terminator. streamIn reads
 * the text back through DnRac.readUTF16BEString.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.conversion.UnitConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DnDataObjectString extends DnDataObjectImpl
{
  private String sValue;
  
  private int m_nByteSize;

  
  protected DnDataObjectString(int dataObjectType)
  {
      super(dataObjectType);
   }

  protected DnDataObjectString(int dataObjectType, String value)
  {
      super(dataObjectType);
      sValue = value;
  }
  public String getValue()
   {
      return sValue;
   }
   
   public String getRawValue()
   {
       return sValue;
   }
   
   public String getTableValue()
   {
      return sValue;
   }
   public String getStringEncodedTableValue()
   {
       return UnitConverter.Stringencode(this.getUnit(),sValue);
   }

  public double getDoubleValue()
  {
    // Text has no numeric form, so this always returns 0.
    return 0d;
  }

  public void setValue(String value)
  {
      sValue = value;
  }
  
  public void setRawValue(String value)
  {
      sValue = value;
  }

  public void streamOut(DataOutputStream dout) throws IOException
  {
    // At most getByteSize()/2 - 2 characters are written, leaving room for the terminator. With a
    // byte size of 20, that is 8 characters plus one zero short, or 18 bytes.
    for (int n = 0; n < sValue.trim().length() && sValue.trim().length() > n && (getByteSize() /2) - 2 > n ; n++)
        dout.writeShort((short)sValue.trim().charAt(n));
    dout.writeShort((short) 0);
  }

  public void streamIn(DataInputStream din) throws IOException
  {
      try {
          // Any exception from the read is dropped, leaving sValue at its previous value.
          sValue = DnRac.readUTF16BEString(0,din);
      } catch (Exception e) {
      }
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException
  {
      // storageType is written before the string, and readObject restores both in the same order.
      out.writeInt(storageType);
      out.writeObject(sValue);
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
      storageType = in.readInt();
      sValue = (String)in.readObject();
  }
}
