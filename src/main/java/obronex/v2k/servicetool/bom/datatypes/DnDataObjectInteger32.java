/*
 * Holds one signed 32-bit value for a data object and converts it between a raw stored form and a
 * unit-scaled display form through UnitConverter. The display getters encode iValue with the
 * object's unit and round the result. setValue decodes the user's input and checks it against the
 * int range and any min/max attributes before storing it. streamOut and streamIn move the raw int
 * through ByteOrder.swapInteger, while Java serialization writes it unchanged.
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

public class DnDataObjectInteger32 extends DnDataObjectImpl
{
  private int iValue;
  /**
   * 0x80000000 is -2147483648, the smallest int, and 0x7fffffff below is 2147483647, the largest.
   */
  public static final int MIN_VALUE = 0x80000000; 
  public static final int MAX_VALUE = 0x7fffffff; 
 
  protected DnDataObjectInteger32(int dataObjectType)
  {
      super(dataObjectType);
   }

  protected DnDataObjectInteger32(int dataObjectType, int value)
  {
      super(dataObjectType);
      iValue = value;
      
  }
   public String getValue()
   {
       // The conversion returns a floating result, which Math.round turns into a long and the cast
       // then narrows to int.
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
      int tempValue = 0;
      long tempLValue = 0;
      
      // Parsing as long lets inputs between the int and long limits reach the range check and its
      // message instead of failing in the parser. unformattedValue keeps the input in display
      // units for the attribute checks.
      long unformattedValue = tempLValue =  Long.parseLong( value );
      
      // Decoding turns the display value into the stored raw value.
      tempLValue = Math.round(UnitConverter.decode(this.getUnit(), tempLValue));

      
      // The check runs on the long before the narrowing cast. A raw result of 2147483648 exceeds
      // MAX_VALUE and is rejected here, whereas casting first would wrap it to -2147483648.
      if (tempLValue > MAX_VALUE)
            throw new ValueAboveMaxException("The value must be below " + Math.round(UnitConverter.encode(this.getUnit(), ((double)MAX_VALUE) + 1.0)));
      if (tempLValue < MIN_VALUE)
            throw new ValueBelowMinException("The value must be above " + Math.round(UnitConverter.encode(this.getUnit(), ((double)MIN_VALUE) - 1.0)));
      
      tempValue = (int)Math.round((double)tempLValue);
      
      if (this.getMaxAttribute() != null)
      {
          DnDataObjectType attrMax = this.getMaxAttribute();
          
          // Attribute limits are compared in display units: the attribute's raw double is encoded
          // and rounded, then compared with the input as typed, not with the decoded value.
          if(unformattedValue > Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue())))
          {
              throw new ValueAboveMaxException("The value must be below the max attribute " + (Math.round(UnitConverter.encode(this.getUnit(), attrMax.getDoubleValue())) + 1));
          }
      }
      if (this.getMinAttribute() != null)
      {
          DnDataObjectType attrMin = this.getMinAttribute();
          
          if(unformattedValue < Math.round(UnitConverter.encode(this.getUnit(), attrMin.getDoubleValue())))
          {
              throw new ValueBelowMinException("The value must be above the min attribute " + (Math.round(UnitConverter.encode(this.getUnit(), attrMin.getDoubleValue())) - 1));
          }
      }
      
      // Assigned only after every check passes, so a thrown exception leaves the previous value in
      // place.
      iValue = tempValue;
  }
  
  public void setRawValue(String value)
  {
      // Skips unit conversion and all limit checks; text outside the int range throws
      // NumberFormatException.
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
    // Only the raw int is streamed; the unit is applied only when values are displayed or entered.
    dout.writeInt(ByteOrder.swapInteger(iValue));
  }

  public void streamIn(DataInputStream din) throws IOException
  {
      iValue = ByteOrder.swapInteger(din.readInt());
  }
  
  /**
   * This method writes only iValue, and readObject assigns storageType the fixed code 5 after
   * reading it back.
   */
  private void writeObject(ObjectOutputStream out) throws IOException
  {
      out.writeInt(iValue);
  }
  
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
      iValue = in.readInt();
      storageType = 5;
  }
}
