package obronex.v2k.servicetool.widgets.groups;

import obronex.v2k.servicetool.bom.network.SMNetworkManager;
import obronex.v2k.servicetool.com.DnDid;

/*****************************************************************************
 *
 * DESCRIPTION:       Class holding one item of a group.
 *
 ****************************************************************************/

public class GroupPeriod {
  /**
   * first packs a network and a node number: network = first / 1024, node = first % 1024.
   */
  public long first;
  public long second;
  public long third;

  private int m_index;


  /**
  * Constructor for assigning all varaibles when called
  * 
  */
  GroupPeriod(int index, long first, long second, long third) {
    this.first = first;
    this.second = -1;
    this.second = second;
    this.third = third;
    this.m_index = index;
  }

  /**
  * Returns the index number of this period
  * 
  */
  public int getIndex(){
    return m_index;
  }

   /**
  * Sets the first variable of this period
  * 
  */
  public void setFirst(long first){
    this.first = first;
  }

   /**
  * Sets the second variable of this period
  * 
  */
  public void setSecond(long second){
    this.second = second;
  }

   /**
  * Method which returns a readable text to identify the item
  * 
  */
  public String getDevicename(){
    // The cast binds before the division, so first is truncated to int first. Example: 5132 gives
    // network "05" and node "012", shown as "05:012".
    String network = Integer.toString((int)first/1024);
    while (network.length() < 2)
    {
      network = "0"+network;
    }

    String node = Integer.toString((int)first%1024);
    while (node.length() < 3)
    {
      node = "0"+node;
    }

    String m_sDid = network+":"+node;
    DnDid m_did = new DnDid((int)first);

    String m_sDevicename = SMNetworkManager.instance().getDeviceName(((int)first));
    // Unknown devices show an empty name rather than "null".
    if(m_sDevicename == null){
      m_sDevicename="";
    }

    // -1 marks an absent second or third value. A third given without a second still takes the
    // last branch and prints the section as "-1".
    if(second == -1 && third == -1){
      return (m_sDid + " " + m_sDevicename);
    }
    else if(third == -1){
      return (m_sDid + " " + m_sDevicename + "     " + convert2Section((int)second));
    }
    else{
      return (m_sDid + " " + m_sDevicename + "     " + convert2Section((int)second) + "     " + Long.toString(third) + " min");
    }
  }

    /**
  * Method which returns a the section in capital letters if a value between 1 and 6 is give.
  * 
  */
  private String convert2Section(int section){
    String m_section="";
    // Only 1 to 6 map to the letters A to F. Any other value is printed as a plain number.
    switch(section){
      case 1: m_section = "A";
              break;
      case 2: m_section = "B";
              break;
      case 3: m_section = "C";
              break;
      case 4: m_section = "D";
              break;
      case 5: m_section = "E";
              break;
      case 6: m_section = "F";
              break;
      default: m_section = Integer.toString(section);
              break;
    }
    return(m_section);
  }

  /**
  * Method for converting an integer to a string, with an additional 0 if smaller than 10.
  * 
  */
  private String getString(int value){

    String tmp = "";
    // Any value below 10, negatives included, gets one leading "0". For example, 7 becomes "07".
    if(value < 10){
      tmp = "0";
    }
    tmp += String.valueOf(value);
    return tmp;
  }
}
