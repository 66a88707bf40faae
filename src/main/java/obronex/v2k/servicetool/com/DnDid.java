/*
 * Holds a device id as a subnet and node pair and packs it into one int as subnet << 8 | node.
 * Static state keeps two ids loaded from persistent settings: the current device and the service
 * tool's own id. The constructors taking a dummy argument fill a separate mysubnet and mynode pair
 * instead. Static helpers split a packed id at 1024 into network and subnet numbers, format it,
 * and compute system manager ids.
 */
package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.PersistentData;

/**
 * Device id made of subnet and node, plus the service tool's own id.
 */
public class DnDid
{

	private static DnDid m_current_did;
	private static DnDid my_did;

	/**
	 * parseInt throws on a non-numeric setting, which makes class initialisation fail.
	 */
	static
	{
		int subnet=Integer.parseInt(PersistentData.getStringValue("InitDeviceSubnet","0"));
		int node=Integer.parseInt(PersistentData.getStringValue("InitDeviceNode","0"));
		m_current_did = new DnDid(subnet,node);

		int mysubnet=Integer.parseInt(PersistentData.getStringValue("InitSTSubnet","0"));
		int mynode=Integer.parseInt(PersistentData.getStringValue("InitSTNode","0"));
		my_did = new DnDid(mysubnet,mynode);
	}
	public static void setCurrentDid(DnDid did)
	{
		m_current_did = did;
	}
	public static void setMyDid(DnDid did)
		{
		 my_did = did;
		}

	public static DnDid getCurrentDid()
	{
		return m_current_did;
	}

	public static DnDid getMyCurrentDid()
	{
		return my_did;
	}

	public static int getDidAsInt(DnDid did)
	{
		return convertDidToInt(did);
	}


	private int subnet;
	private int node;
	private int mysubnet;
	private int mynode;

	public DnDid(int subnet, int node)
	{
		this.subnet = subnet;
		this.node = node;
	}
	public DnDid(int subnet, int node, int dmy)
	{
		
		this.mysubnet = subnet;
		this.mynode = node;
	}

	public DnDid(String did)
	{
		// An empty string leaves subnet and node at 0.
		if (did.length()!=0)
		{
		 convertIntToDid(Integer.parseInt(did));
		}
	}
	  
	public DnDid(int did)
	{
		convertIntToDid(did);
	}
	public DnDid(int did, String dmy)
	{
		convertIntToMyDid(did);
	}

	public static int getNetworkNr(DnDid did) {
	int IntDid;	
		IntDid = convertDidToInt(did);
		// Example: subnet 44, node 3 packs to 11267; 11267 % 1024 = 3, so the network is (11267 -
		// 3) / 1024 = 11.
		int w = IntDid % 1024;
		return (IntDid - w)/1024;
	}

	/* Get Subnet number of a device*/
	public static int getSubnetNr(DnDid did) {
	int IntDid;	
		IntDid = convertDidToInt(did);
		return IntDid % 1024;
	}

	public static int IsSystemManager(DnDid did){
	int  SubnetNr = 0;
	int  NwNr = 0;
		NwNr = 	getNetworkNr(did);
		// Network 11 with a remainder below 10 gives 1. For example, 11267 has remainder 3, so it
		// gives 1.
		if (NwNr == 11)
		{
  SubnetNr = getSubnetNr(did);
  if (SubnetNr<10)
				{
					return 1;
				}
				else
				{
					return 0;
				}
		}
			else
			{
				return 0;
		}
	}
/* Function: calculate system manager for local Network
   @paramters: device, whose system manager has to be calcualted
   return value: calculated system manager	 */

public static int CalculateLocalSystemManagerDid(DnDid did) {
	int NetwrNr;
	int sysManDid;
	
	NetwrNr = getNetworkNr(did);
	// 11264 is 11 * 1024. Network 11 maps to 11265, and any other network n maps to 11264 + n, for
	// example 5 maps to 11269.
	if (NetwrNr == 11) {
		sysManDid = 11265;
		
	} else {
	sysManDid = 11264 + NetwrNr;
	}
	
	return sysManDid;
}

	private void convertIntToDid(int did)
	{
		// Only the low 16 bits are used. For example, 0x0A05 gives subnet 10 and node 5.
		node = did & 0xFF;
		subnet = (did >> 8) & 0xFF;
	}

	private void convertIntToMyDid(int did)
			{
				mynode = did & 0xFF;
				mysubnet = (did >> 8) & 0xFF;
			}

	private static int convertDidToInt(DnDid did)
	{
		int i = did.getSubnet();
		i = i << 8;
		// The node is OR-ed in without masking, so it must lie in 0..255 or it corrupts the subnet
		// bits.
		i = i | did.getNode();
		return i;
	}

	private static int convertMyDidToInt(DnDid did)
		{
			int i = did.getMySubnet();
			i = i << 8;
			i = i | did.getMyNode();
			return i;
		}


	private static String padZero(int length, String myStr){
		while (myStr.length() < length)
			myStr = "0" + myStr;
		return myStr;
	}
 
  public static String ConvertDid2String(int DeviceID) {
 		// Splits at 1024 and zero-pads both parts. For example, 11267 becomes "11:003".
 		return padZero(2, Integer.toString(DeviceID / 1024)) + ":" +
      padZero(3, Integer.toString(DeviceID % 1024));
	}
 
	public int getSubnet()
	{
		return subnet;
	}

	public int getNode()
	{
		return node;
	}

	public int getDid()
	{
		return convertDidToInt(new DnDid(getSubnet(), getNode()));
	}

	public void setSubnet(int subnet)
	{
		this.subnet = subnet;
	}

	public void setNode(int node)
	{
		this.node = node;
	}

//	SERVICE TOOL Caracter
	public int getMySubnet()
	{
		return mysubnet;
	}

	public int getMyNode()
	{
		return mynode;
	}

	public int getMyDid()
	{
		return convertMyDidToInt(new DnDid(getMySubnet(), getMyNode(), 0));
	}

	public void setMySubnet(int subnet)
	{
		this.mysubnet = subnet;
	}

	public void setMyNode(int node)
	{
		this.mynode = node;
	}

}
