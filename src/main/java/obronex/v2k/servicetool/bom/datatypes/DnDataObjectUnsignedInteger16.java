/*
 * Holds an unsigned 16-bit value in an int field, displayed and entered through the object's unit.
 * setValue parses an int and decodes it to the raw form. It rejects anything outside 0..65535 or
 * beyond any min/max attribute, and only then stores it. Streaming reads and writes two bytes
 * through ByteOrder.swapUnsignedShort, and Java serialization writes the int.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DnDataObjectUnsignedInteger16 extends DnDataObjectImpl
{
  private int iValue;
  /**
   * 0xffff is 65535, the largest unsigned 16-bit value.
   */
  public static final int MIN_VALUE = 0x0; 
  public static final int MAX_VALUE = 0xffff; 
 
  protected DnDataObjectUnsignedInteger16(int dataObjectType)
  {
      super(dataObjectType);
   }

  protected DnDataObjectUnsignedInteger16(int dataObjectType, int value)
  {
      super(dataObjectType);
      iValue = value;
  }
  
  public String getValue()
   {
       // The encoded floating result is rounded and narrowed to int for display.
       int tempValue = (int) Math.round(UnitConverter.encode(this.getUnit(), iValue));
       
       return Integer.toString(tempValue);
   }
  public String getRawValue()
   {
       return Integer.toString(iValue);
   }
  public String getTableValue()
   {
       int tempValue = (int) Math.round(UnitConverter.encode(this.getUnit(), iValue));

       return Integer.toString(tempValue);
   }
    public String getStringEncodedTableValue()
   {
       return UnitConverter.Stringencode(this.getUnit(),iValue);
   }

  public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException
  {
      int unformattedValue = 0;
      // Integer.parseInt rejects decimals and values outside the int range with
      // NumberFormatException; unformattedValue keeps the typed value for the attribute checks.
      int tempValue = unformattedValue = Integer.parseInt( value );
      
      tempValue = (int) Math.round(UnitConverter.decode(this.getUnit(), tempValue));
      
      // Checked after decoding, so a raw result of 65536 or -1 is refused; the messages encode
      // 65536 and -1 back to display units.
      if (tempValue > MAX_VALUE)
            throw new ValueAboveMaxException("The value must be below " + (int) Math.round(UnitConverter.encode(this.getUnit(), ((double)MAX_VALUE) + 1.0)));
      else if (tempValue < MIN_VALUE)
            throw new ValueBelowMinException("The value must be above " + (int) Math.round(UnitConverter.encode(this.getUnit(), ((double)MIN_VALUE) - 1.0)));

      if (this.getMaxAttribute() != null)
      {
          DnDataObjectType attrMax = this.getMaxAttribute();
          // Attribute limits are compared with the typed input, after the attribute's raw double
          // is encoded and rounded to int. The messages show that limit plus or minus one.
          if(unformattedValue > (int) Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue())))
          {
              throw new ValueAboveMaxException("The value must be below the max attribute " + ((int) Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue())) + 1));
          }
      }
      if (this.getMinAttribute() != null)
      {
          DnDataObjectType attrMin = this.getMinAttribute();
          if(unformattedValue < (int) Math.round(UnitConverter.encode(this.getUnit(), attrMin.getDoubleValue())))
          {
              throw new ValueBelowMinException("The value must be above the min attribute " + ((int) Math.round(UnitConverter.encode(this.getUnit(), attrMin.getDoubleValue())) - 1));
          }
      }
      // Assigned only after every check passes.
      iValue = tempValue;
  }
  
  public void setRawValue(String value)
  {
      // No unit conversion or 0..65535 check here; writeShort in streamOut keeps only the low 16
      // bits, so 65536 would be written as 0.
      iValue = Integer.parseInt(value);
  }

  public int getIValue()
  {
    return iValue;
  }
  
   public double getDoubleValue()
  {
    return UnitConverter.encode(this.getUnit(),iValue);    
  }

  public void setIValue(int iValue)
  {
      this.iValue = iValue;
  }

  public void streamOut(DataOutputStream dout) throws IOException
  {
    dout.writeShort(ByteOrder.swapUnsignedShort(iValue));
  }

  public void streamIn(DataInputStream din) throws IOException
  {
      // readUnsignedShort yields 0..65535 with no sign extension, so 0xFFFF reads as 65535 rather
      // than -1 before the swap.
      iValue = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException
  {
      out.writeInt(iValue);
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
      // Reads the int written by writeObject, then sets storageType to the fixed code 4.
      iValue = in.readInt();
      storageType = 4;
  }
}
