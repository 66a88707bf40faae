/*
 * Holds one signed 64-bit value and converts between its raw stored form and a unit-scaled display
 * form. Unlike the narrower integer types, the display getters and setValue skip UnitConverter
 * when the unit is 0. setValue also accepts text that Long.parseLong rejects, reparsing it with
 * ValueFormatter only to report which side of the range it falls on. Values are checked before
 * being stored, streamed through ByteOrder.swapLong, and serialized as a plain long.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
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

public class DnDataObjectInteger64 extends DnDataObjectImpl
{
  private long lValue;
  public static final long MIN_VALUE = 0x8000000000000000l; 
  public static final long MAX_VALUE = 0x7fffffffffffffffl; 
 
  protected DnDataObjectInteger64(int dataObjectType)
  {
      super(dataObjectType);
   }

  protected DnDataObjectInteger64(int dataObjectType, long value)
  {
      super(dataObjectType);
      lValue = value;
      
  }

  public String getValue()
   {
       long tempValue = lValue;
       
       // Unit 0 skips the conversion, whose floating-point result cannot hold every long exactly.
       // Above 2^53, neighbouring values such as 9007199254740993 and 9007199254740992 would
       // become the same number.
       if(this.getUnit()!=0)
           tempValue = Math.round(UnitConverter.encode(this.getUnit(), tempValue));
       
       return Long.toString(tempValue);
   }
  
   public String getRawValue()
   {
       return Long.toString(lValue);
   }
   
   public String getTableValue()
   {
       long tempValue = lValue;
       
       if(this.getUnit()!=0)
           tempValue = Math.round(UnitConverter.encode(this.getUnit(), tempValue));

       return Long.toString(tempValue);
   }
   public String getStringEncodedTableValue()
   {
       return UnitConverter.Stringencode(this.getUnit(),lValue);
   }

  public void setValue(String value) throws ValueAboveMaxException, ValueBelowMinException
  {
      long tempValue = 0;
      long unformattedValue = 0;
      
      try{
          // Text that is not a plain long, including an integer too large for long, lands in the
          // catch.
          unformattedValue = tempValue = Long.parseLong( value );
      }
      catch(NumberFormatException ex)
      {
          double tempDValue = 0 ;
          
          try{
                // The fallback parse only serves to learn the sign; if it also fails, the original
                // NumberFormatException is thrown instead.
                tempDValue = ValueFormatter.instance().parse(value);
            }catch(Exception e){
                  throw ex;//rethrow original exception
              }
          
          // A positive result is reported as above MAX_VALUE and a negative one as below
          // MIN_VALUE. A result of exactly 0 throws nothing and continues with tempValue and
          // unformattedValue still 0, so 0 is stored.
          if(tempDValue > 0)
            throw new ValueAboveMaxException("The value must be below or equal " +MAX_VALUE);
          else if(tempDValue < 0)
            throw new ValueBelowMinException("The value must be above or equal " +MIN_VALUE);
      }

      
      if(this.getUnit()!=0 )
        tempValue = Math.round(UnitConverter.decode(this.getUnit(), tempValue));
      
      if (tempValue > MAX_VALUE)
      {
            throw new ValueAboveMaxException("The value must be below or equal " +MAX_VALUE);
      }
      else if (tempValue < MIN_VALUE)
      {
            throw new ValueBelowMinException("The value must be above or equal " +MIN_VALUE);
      }
      
     
      if (this.getMaxAttribute() != null)
      {
          DnDataObjectType attrMax = this.getMaxAttribute();
          // Attribute limits are compared in display units: the typed input against the
          // attribute's encoded, rounded value. Unlike the range path, this conversion runs even
          // when the unit is 0.
          if (unformattedValue > Math.round(UnitConverter.encode(this.getUnit(),attrMax.getDoubleValue())))
          {
              throw new ValueAboveMaxException("The value must be below the max attribute "  + UnitConverter.encode(this.getUnit(),attrMax.getDoubleValue()));
          }
      }
      if (this.getMinAttribute() != null)
      {
          DnDataObjectType attrMin = this.getMinAttribute();
          if (unformattedValue < Math.round(UnitConverter.encode(this.getUnit(),attrMin.getDoubleValue())))
          {
              throw new ValueBelowMinException("The value must be above the min attribute " + UnitConverter.encode(this.getUnit(),attrMin.getDoubleValue()));
          }
      }
      
      
      // Stored only after all checks pass, so any exception leaves lValue unchanged.
      lValue = tempValue;
  }

  public void setRawValue(String value)
  {
      // No unit conversion or limit checks; invalid text throws NumberFormatException.
      lValue = Long.parseLong(value);
  }

  public long getLValue()
  {
    return lValue;
  }

  public double getDoubleValue()
    {
      // Unlike getValue, this always calls encode, even for unit 0.
      return UnitConverter.encode(this.getUnit(),lValue);    
    }

  public void setLValue(long lValue)
  {
      this.lValue = lValue;
  }

  public void streamOut(DataOutputStream dout) throws IOException
  {
    // Only the raw long goes to the stream, after ByteOrder.swapLong; streamIn applies the same
    // call to what it reads.
    dout.writeLong(ByteOrder.swapLong(lValue));
  }

  public void streamIn(DataInputStream din) throws IOException
  {
      lValue = ByteOrder.swapLong(din.readLong());
  }
  
  private void writeObject(ObjectOutputStream out) throws IOException
  {
      out.writeLong(lValue);
  }
  
  /**
   * Reads the long written by writeObject and assigns storageType the fixed code 15 for this
   * class.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
      lValue = in.readLong();
      storageType = 15;
  }
}
