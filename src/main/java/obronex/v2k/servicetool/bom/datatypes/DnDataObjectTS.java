/*
 * Holds a double value, formatting and parsing text through ValueFormatter and scaling between raw
 * and display units through UnitConverter. setValue parses and decodes the input and rejects
 * magnitudes beyond the double range. It then compares the value against any min/max attributes in
 * raw units and stores it only when every check passes. Streaming passes the raw double through
 * ByteOrder.swapDouble, and Java serialization writes it unchanged.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ValueFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;

public class DnDataObjectTS extends DnDataObjectImpl
{
  private double dValue;

  protected DnDataObjectTS(int dataObjectType)
  {
      super(dataObjectType);
   }

  protected DnDataObjectTS(int dataObjectType, double value)
  {
      super(dataObjectType);
      dValue = value;
      
  }
 
  
   public String getValue()
   {
       double tempValue = UnitConverter.encode(this.getUnit(),dValue);
       return ValueFormatter.instance().format(tempValue);
   }
   public String getRawValue()
   {
       // Formats the stored value without applying the unit.
       return ValueFormatter.instance().format(dValue);
   }
    public String getTableValue()
   {
       double tempValue = UnitConverter.encode(this.getUnit(),dValue);
       return ValueFormatter.instance().format(tempValue);
   }
    public String getStringEncodedTableValue()
   {
       return UnitConverter.Stringencode(this.getUnit(),dValue);
   }
    
    
  public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException, ParseException
  {
      // A ParseException from ValueFormatter reaches the caller, and dValue stays unchanged.
      double tempValue = ValueFormatter.instance().parse(value);
      
      tempValue = UnitConverter.decode(this.getUnit(),tempValue);
      // Unlike in the integer types, unformattedValue here is already decoded, so the attribute
      // checks below work in raw units.
      double unformattedValue = tempValue;
      
      // Only infinities have a magnitude above Double.MAX_VALUE, so this rejects input that parses
      // or decodes to infinity, choosing the exception by sign.
      if (Math.abs(tempValue) > Double.MAX_VALUE)
        {
            if (tempValue > 0)
                throw new ValueAboveMaxException("The value must be below or equal " +UnitConverter.encode(this.getUnit(),Double.MAX_VALUE));
            else
                throw new ValueBelowMinException("The value must be above or equal " + UnitConverter.encode(this.getUnit(),-Double.MAX_VALUE));
        }
        else if (tempValue != 0 && Math.abs(tempValue) < Double.MIN_VALUE)
        {
            if (tempValue > 0)
                throw new ValueBelowMinException("The value must be above or equal " +UnitConverter.encode(this.getUnit(),Double.MIN_VALUE));
            else
                throw new ValueBelowMinException("The value must be below or equal " + UnitConverter.encode(this.getUnit(),-Double.MIN_VALUE));
        }
      
      if (this.getMaxAttribute() != null)
      {
          // The cast requires the max and min attributes to be DnDataObjectDouble; any other type
          // throws ClassCastException. Their raw values are compared directly with the decoded
          // input, and only the message is encoded back to display units.
          DnDataObjectDouble attrMax = (DnDataObjectDouble)this.getMaxAttribute();
          if (unformattedValue > attrMax.getDValue())
          {
              throw new ValueAboveMaxException("The value must be below the max attribute " +UnitConverter.encode(this.getUnit(),attrMax.getDValue()));
          }
      }
      if (this.getMinAttribute() != null)
      {
          DnDataObjectDouble attrMin = (DnDataObjectDouble)this.getMinAttribute();
          if (unformattedValue < attrMin.getDValue())
          {
              throw new ValueBelowMinException("The value must be above the min attribute " +UnitConverter.encode(this.getUnit(),attrMin.getDValue()));
          }
      }

      // Stored last, so any exception leaves dValue as it was.
      dValue = tempValue;
  }
  public void setRawValue(String value) 
  {
      try{
        // Raw text bypasses the unit and all limits, and a ParseException is dropped, keeping the
        // previous dValue.
        dValue = ValueFormatter.instance().parse(value);
        }
      catch(ParseException ex)
      {
      }
  }
  public double getDValue()
  {
    return dValue;
  }

  public double getDoubleValue()
  {
    // Returns the raw value without encoding, unlike getDoubleValue in the integer types.
    return dValue;
  }

  public void setDValue(double dValue)
  {
      this.dValue = dValue;
  }

  public void streamOut(DataOutputStream dout) throws IOException
  {
    // The raw double passes through ByteOrder.swapDouble before writing, and streamIn applies the
    // same call after reading.
    dout.writeDouble(ByteOrder.swapDouble(dValue));
  }

  public void streamIn(DataInputStream din) throws IOException
  {
      dValue = ByteOrder.swapDouble(din.readDouble());
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException
  {
      out.writeDouble(dValue);
  }
  
  /**
   * Restores only dValue; unlike the integer types, no storageType is assigned here.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
      dValue = in.readDouble();
  }
}
