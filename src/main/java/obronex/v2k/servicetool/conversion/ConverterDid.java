/*
 * Formats a numeric device address as network:device text, splitting the rounded value at 1024 and
 * optionally appending the device name from SMNetworkManager. The numeric encode and decode return
 * 0, and getUnit returns an empty string.
 */
package obronex.v2k.servicetool.conversion;

import obronex.v2k.servicetool.bom.network.SMNetworkManager;

public class ConverterDid implements Converter
{

  /** Instance.*/
  private static ConverterDid m_instance=null;

  /** Protected constructor.*/
   protected ConverterDid()
  {
  }

  /** Gets the class instance.*/
   public static ConverterDid instance()
  {
    if( m_instance==null ) {
      m_instance = new ConverterDid();
    }
    return m_instance;
  }

  public double encode( double val )
  {
    return 0;
  }

  public String Stringencode( double val )
  {
      String myStr = "";
      // Example: 2053 gives device 2053 % 1024 = 5 and network 2, so "005" becomes "2:005" and is
      // then padded to "02:005"; padding only adds zeros and never truncates.
      long lng = Math.round( val );
      long device = lng % 0x400;      // 1024
      long network = lng / 0x400;     // 1024
      myStr = Long.toString( device );
      while(myStr.length() < 3)
      {
          myStr = "0" +myStr;
      }
      myStr = Long.toString( network )+":"+myStr;
      while(myStr.length() < 6)
      {
          myStr = "0" +myStr;
      }

      // The name is looked up with the rounded value as an int key; when no name is found, the
      // bare address is returned.
      if(SMNetworkManager.instance().getDeviceName((int)Math.round( val )) != null)
      {
          return myStr +" "+SMNetworkManager.instance().getDeviceName((int)Math.round( val ));
      }
      else
          return myStr;
  }

  public String StringencodeWithOutName( double val )
  {
      String myStr = "";
          long lng = Math.round( val );
          long device = lng % 0x400;      // 1024
          long network = lng / 0x400;     // 1024
          myStr = Long.toString( device );
          // Pads the device to four digits, so 2053 yields "2:0005", which already has six
          // characters.
          while(myStr.length() < 4)
          {
              myStr = "0" +myStr;
          }
          myStr = Long.toString( network )+":"+myStr;
          while(myStr.length() < 6)
          {
              myStr = "0" +myStr;
          }
          return myStr;
  }

  public double decode( double val )
  {
    return 0;
  }

  public String getUnit()
  {
    return "" ;
  }
}
