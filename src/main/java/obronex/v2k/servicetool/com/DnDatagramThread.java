package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Set;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.DnBomLookupManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

/**
 * Holds the socket and all per-request state; the constructor wraps this object in a new Thread
 * and starts it, so run is the entry point of that thread.
 */
public class DnDatagramThread extends Thread implements Runnable{

    private static Thread th = null;

    /**
     * Static helpers that convert between strings and datagram packets at one byte per char.
     */
    public static class Dgram {
	public static DatagramPacket toDatagram(String s, InetAddress destIA, int destPort) 
	{
		// Allocates one extra byte that stays zero, so the packet ends with a NUL; for example
		// "AB" becomes the three bytes 'A', 'B', 0.
		byte []ba = new byte[s.length() + 1];

		// This String.getBytes overload keeps only the low eight bits of each char, so characters
		// above 255 are not preserved.
		s.getBytes(0, s.length(), ba, 0);
		return new DatagramPacket(ba, ba.length, destIA, destPort);
	}
	
	public static DatagramPacket toMyDatagram(String s, InetAddress destIA, int destPort) 
	{
		//skips the first 2 characters of the string
		byte []ba = new byte[s.length() - 1];

		// Copies length-2 chars into a length-1 array, leaving one trailing zero byte: "xyAB"
		// yields 'A', 'B', 0. The string needs at least two characters, otherwise this call or the
		// allocation above throws.
		s.getBytes(2, s.length(), ba, 0);
		return new DatagramPacket(ba, ba.length, destIA, destPort);
	}

	public static String toString(DatagramPacket p) 
	{
		// Decodes only the received length with the platform default charset, so bytes left in a
		// reused buffer by a longer earlier packet are ignored.
		return new String(p.getData(), 0, p.getLength());
	}  
    } // End of Dgram
    
    /**
     * Formats the current time in GMT as hh:mm:ss:SS, a 12-hour clock with no AM/PM marker and
     * milliseconds padded to at least two digits: 14:03:09.007 gives "02:03:09:07", and 123 ms
     * gives "123".
     */
    public String getDebugTimeStamp() 
    {
            long date = System.currentTimeMillis();
            String pattern = "hh:mm:ss:SS";
            SimpleTimeZone myTimeZone = new SimpleTimeZone(0, "GMT");
            Calendar calendar = Calendar.getInstance(myTimeZone);
            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.setTimeZone(myTimeZone);
            formatter.setLenient(false);
            formatter.applyPattern(pattern);
            calendar.setTime(new Date(date));
            return formatter.format(calendar.getTime());
    }

    /**
     * Resolves both paths canonically, which removes .. segments and follows symbolic links, then
     * checks that the target lies below the base; any IOException counts as outside.
     */
    private static boolean isInsideDirectory(String baseDir, String name)
    {
            try
            {
                    String base = new File(baseDir).getCanonicalPath();
                    String target = new File(base, name).getCanonicalPath();
                    // Appending the separator keeps a sibling from matching, so base "/d/dev"
                    // rejects "/d/dev2/f"; a name that resolves to the base itself, such as ".",
                    // also fails.
                    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                    return target.startsWith(prefix);
            } catch (IOException e)
            {
                    return false;
            }
    }
	
	
	
    /**
     * Creates and refreshes the min and max attribute data objects
     * for the given DnDataObject.
     * The identifier is cut before its 'v' and "4" (min) or "5" (max) is appended.
     * @param Object whose attributes are read
     * @return Always true
     */
    public boolean handleMinMaxAttributes(DnDataObject myDataObject)
    {
	    String Identifier = "";
	    Identifier = null;
	    //Handle MinMax directly here 
	    //For this we have to get the min
	    // and max attributes for ALL numeric identifiers
	    //Get minimumAttribute
	    Identifier = myDataObject.getIdentifier();
	    // The identifier must contain a 'v': indexOf gives -1 otherwise and substring(0,-1) throws
	    // StringIndexOutOfBoundsException; only the part before the first 'v' is kept, so
	    // "12.3.v7" becomes "12.3.4".
	    Identifier = Identifier.substring(0,Identifier.indexOf('v'));
	    Identifier = Identifier.concat("4");

	    // Each attribute object is created at most once per instance. If create returns null the
	    // field stays null and the next call tries again, but if refresh_attr_now throws, the
	    // field is already set and is never refreshed again.
	    if ((Identifier != null) && (m_dataObjectMin == null))
	    {
	            // Storage types 9 and 10 get no attribute objects.
	            if (myDataObject.getStorageType()==9 || myDataObject.getStorageType()==10)
	            {
	                    //Do nothing 
	            } else
	            {
	                    try 
	                    {
	                            m_dataObjectMin = DnBomManager.instance().create(Identifier);
	                            if (m_dataObjectMin == null)
	                            {
	                                    throw new Exception("Data object is null");
	                            }
	                            DnBomManager.instance().refresh_attr_now(m_dataObjectMin);
	                    } catch(Exception e) 
	                    {
	                            // Failures are reported at level 3 and swallowed, so the method
	                            // still returns true.
	                            ErrorHandler.report(3, "Data access problem", e);
	                    }
	            }
	    }
	    //Get maxiumumAttribute
	    Identifier = myDataObject.getIdentifier();
	    Identifier = Identifier.substring(0,Identifier.indexOf('v'));
	    Identifier = Identifier.concat("5");

	    if ((Identifier != null) && (m_dataObjectMax == null))
	    {
	            if (myDataObject.getStorageType()==9 || myDataObject.getStorageType()==10)
	            {
	                    //Do nothing 
	            } else
	            {
	                    try 
	                    {
	                            m_dataObjectMax = DnBomManager.instance().create(Identifier);
	                            if (m_dataObjectMax == null)
	                            {
	                                    throw new Exception("Data object is null");
	                            }
	                            DnBomManager.instance().refresh_attr_now(m_dataObjectMax);
	                    } catch(Exception e) 
	                    {
	                            ErrorHandler.report(3, "Data access problem", e);
	                    }
	            }
	    }
	    return true;
    } 
    
    /**
     * Datagram thread for socket commmunication
     */
    public DnDatagramThread(String inetAddr, int port)
    {
	    UDP_PORT = port;
	    
	    // Instance fields are initialized before this body runs, so dataObjects is always null
	    // here and a new collection is always made.
	    if (dataObjects == null)
	    {
	    	dataObjects = new DnDataObjectCollection();
	    }
	    
	    try 
		{
			socket = new DatagramSocket(UDP_PORT);
			// The two-second timeout makes socket.receive give control back, and HandleRequest
			// treats that as the end of one polling round.
			socket.setSoTimeout(2000);
		} catch (SocketException se) 
		{
			System.err.println("Can't open socket");
			// Failure to bind the port ends the whole process with status 1.
			System.exit(1);
		} catch (IOException ioe) 
		{
			System.err.println("UDP_PORT Communication error");
			ioe.printStackTrace();
		}
	    
	    // The started thread runs run on this object while the constructor goes on, so the plant
	    // index below may be set after the loop has begun.
	    Thread th = new Thread(this);
	    th.setName("Infront thread");
	    th.start();
	    
	    PlantData.setPlantIndex(plantindex);
    }

    /**
     * Blocks the calling thread on this object's monitor until m_ModemReady is true. The while
     * loop rechecks the flag after every wake-up, so a spurious wake-up does not release it early.
     * An InterruptedException is reported at level 3, and the method then returns with the flag
     * possibly still false.
     */
    public synchronized void WaitForModemDialUp()
    {
		      	try 
    			{ 
				System.out.println(getDebugTimeStamp() + " OPC Dial ?");
		      		while (m_ModemReady == false)
		      		{
					System.out.println(getDebugTimeStamp() + " No OPC Dial - wait...");
		      			wait();
		      		}
    			} catch (Exception ex) 
		      	{	

    			ErrorHandler.report(3, "Internal error WaitForModemDialOut",ex);

    			}
	     
    }
    
    //Called to make main notify that dial is needed
    public void notifyMainToDialUp()
    {
    	synchronized(this) 
    	{ 
    		// Setting the flag inside the same monitor before notify ensures that a thread waking
    		// in WaitForModemDialUp sees true. notify wakes only one waiting thread.
    		m_ModemReady = true;
    		System.out.println(getDebugTimeStamp() + " Notify mainwindow to Dial");
    		notify(); 
    	}
    }

	
    
    /**
     * Parses the payload as address,type,value triples, queues each valid one for a single batched
     * write, and registers it as a read request so the following getRequestedValues reports the
     * values back. For "A1,3,10,A2,3,20", when both addresses resolve, two identifiers and the
     * values "10" and "20" are queued and m_atts gets ReadA1 and ReadA2.
     */
    public boolean WriteValues(String szRequest)
    {
	    StringTokenizer tok = new StringTokenizer(szRequest,",");
	    String m_address = "";
	    String m_type = "";
	    String m_value = "";
	    DnCidVidType m_cidvid = null;

	    do
	    {
	    	// An empty payload throws NoSuchElementException here, because nextToken is called
	    	// before any hasMoreTokens check.
	    	m_address = tok.nextToken();
	        
	        // When tokens run out mid-triple, type and value keep what they held from the previous
	        // triple.
	        if (tok.hasMoreTokens())
	        	m_type = tok.nextToken();
	        if (tok.hasMoreTokens())
	        	m_value = tok.nextToken();
	        
	        System.out.println(" # :"+ m_address+" # :"+ m_type+" # :"+ m_value);
	        
	        try
	        {	
	        	m_cidvid = DnBomLookupManager.instance().lookup(m_address);
	        }
	        catch (CidVidParserException ex) 
	        {
	        	// An address the lookup cannot parse leaves m_cidvid null, which skips this
	        	// triple.
	        	m_cidvid = null;
	        }
	
	        // The client's type is used only when the lookup reported storage type 0; it must then
	        // be an integer, or parseInt throws.
	        if (m_cidvid!=null && m_cidvid.storageType==0) m_cidvid.storageType = Integer.parseInt(m_type);
            if (m_address != "" && m_type != "" && m_value != "" && m_cidvid != null)
	        {
            	// The two vectors are parallel: index i of MultipleIdentifiers pairs with index i
            	// of MultipleVariableValues.
            	MultipleIdentifiers.add(m_cidvid);
        		MultipleVariableValues.add(m_value);
            	addrequest("Read" + m_address,m_address);
	        }
	    }while(tok.hasMoreTokens());
            
	    
	                // Physical write
		DnDid CtrlDid = new DnDid(0);
	        // The target DID starts at 0, is replaced by the application's DID, and is finally
	        // taken from the last lookup of the loop; if that last lookup failed, the
	        // application's DID stays in place.
	        if ((Application.instance().getdid() != null))  
	        {
	        	CtrlDid = new DnDid(Application.instance().getdid().getDid());
	        }   
            if (m_cidvid!=null)
            {
            	CtrlDid = new DnDid(m_cidvid.getDid());
            }

            DnComManager.instance().getRac().racMultipleBackupWriteValue(CtrlDid,MultipleIdentifiers,MultipleVariableValues);
            CtrlDid = null;

	    	// Clearing the vectors after the write keeps the entries of this request out of the
	    	// next one.
	    	MultipleIdentifiers.clear();
	    	MultipleVariableValues.clear();
  
            return true;
    }
    
    
        /**
         * Resets per-request state. m_atts always ends as a new empty map and the data object
         * collection is emptied, so the getRequested methods see only addresses added after this
         * call and can call keySet without a null check.
         */
        public void deleteRequestTables()
    {
    	    if (m_atts!=null)
    	    {
    	    	m_atts.clear();
    	    	m_atts = null;
    	    }
    	    if (dataObjects!=null)
    	    {
    		    dataObjects.getCollection().clear();
    	    }
    	    if(m_atts==null)
    	    {
    	    	m_atts = new HashMap();
    	    }
    }
    
    /**
     * Adds name to address only when both are non-null and the name is new; a duplicate keeps the
     * first address and returns false. Because callers build the key as "Read"+address, a repeated
     * address collapses into one request.
     */
    public boolean addrequest(String szName, String szAddr)
    {
		boolean bRc = false;
		if(m_atts==null)
		{
	    	m_atts = new HashMap();
		}
		try 
		{   
			if ((szName!=null && szAddr!=null) && !m_atts.containsKey(szName)) 
			{
				m_atts.put(szName, szAddr);
				bRc = true;
			}
		}
		catch(NullPointerException npe) {}
		return bRc;
    }
   
    /**
     * Each comma token becomes one request keyed "Read"+token; an empty payload throws
     * NoSuchElementException at the first nextToken.
     */
    public void RequestListValues(String szRequest)
    {
	    StringTokenizer tok = new StringTokenizer(szRequest,",");
	    String thisRequest = "";
	    do
	    {
	    	thisRequest = tok.nextToken();
	        System.out.println(getDebugTimeStamp()+ "The Request #" + thisRequest);
	        addrequest("Read" + thisRequest,thisRequest);
	    }while (tok.hasMoreTokens());
    }
    
    /**
     * Each token yields two requests: its text before the first 'v' followed by "4" and by "5".
     * For "12.3.v7" these are 12.3.4 and 12.3.5. A token without 'v' makes substring throw.
     */
    public void RequestListValuesAttr(String szRequest)
    {
	    StringTokenizer tok = new StringTokenizer(szRequest,",");
	    String thisRequest = "";
	    String value = null;
	    do
	    {
	    	thisRequest = tok.nextToken();
	        System.out.println(getDebugTimeStamp()+ "The Attrib Request #" + thisRequest);
	    	 
	    	value = thisRequest; 
	    	value = value.substring(0,value.indexOf('v'));
	    	value = value.concat("4");
	    	addrequest("Read" + value,value);
	    	
	    	value = thisRequest; 
	    	value = value.substring(0,value.indexOf('v'));
	    	value = value.concat("5");
	    	addrequest("Read" + value,value);    	
	    	
	    }while (tok.hasMoreTokens());
    }
    
    /**
     * Turns every non-blank entry of m_atts into a data object, reads them all with one readSync
     * and, on success, passes one element named after the current tag in szTmp to
     * putStringResponse.
     */
    public boolean getRequestedValues()
    {
    	boolean bRc = false;
    	String ResponseMsg = "";
    	DnBomManager bom = DnBomManager.instance();
		String szAddr = null;
		String szName = null;
		Set keySet = null;
		Object keys[] = null;

		// m_atts must be non-null here; HandleRequest calls deleteRequestTables before every
		// request to make sure of that.
		keySet = m_atts.keySet();
		if(bom != null)
		{
			 // keys is a snapshot of the map's key order, and the reply loop below reuses it to
			 // pair results with requests by index.
			 keys = keySet.toArray();
			//Each element description there is one request for an
			//identifier, but add this to a dataObjectCollection.
			for(int n = 0; n < keys.length; n++)
			{
				szName = (String)keys[n];
				szAddr = (String)m_atts.get(szName);
				if((szName != null)&&(szAddr != null))
				{
					if( (szName.trim().length()>0) && (szAddr.trim().length()>0) )
					{
						try
						{
							dataObject = bom.create(szAddr);
							dataObjects.add(dataObject);

						}
						catch(Exception e)
						{
							// A failed creation is reported at level 2 and skipped, which puts
							// later results out of step with keys by one index.
							ErrorHandler.report(2,"Could not create dataobject for address " + szAddr, e.getMessage());
						}
					}
				}
			}
			//Read data
			if(dataObjects.readSync())
			{ 
				//fetch results and report to user via response string
				results = dataObjects.getCollection();

				// If there are more results than keys, keys[n] throws, and the catch drops the
				// whole reply so nothing reaches putStringResponse, while bRc still becomes true.
				try
				{
					ResponseMsg = "<ak2:" + szTmp + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"";
					for(int n = 0; n < results.size(); n++)
					{
						dataObject = (DnDataObject)results.elementAt(n);
						szAddr = dataObject.getIdentifier();
						// A result is written only when its identifier equals the address stored
						// for the key at the same index, so results that got out of step are left
						// out.
						if(szAddr.compareTo((String)m_atts.get((String)keys[n])) == 0)
						{
							// With tag MT_RV and one result A1 of storage type 3 holding 10, the
							// reply is <ak2:MT_RV ak2:timestamp="…" ak2:address="A1"
							// ak2:storagetype="3" value="10"/>.
							ResponseMsg += " ak2:address=\"" + dataObject.getIdentifier() + "\" ak2:storagetype=\"" + dataObject.getStorageType() + "\" value=\"" + dataObject.getRawValue() + "\"";
						}
					}
					ResponseMsg += "/>";
					System.out.println(ResponseMsg);
					sd.putStringResponse(ResponseMsg);
				}catch(ArrayIndexOutOfBoundsException AOOBE){}
				
           		// True means the batch read succeeded, not that a reply was handed over.
           		bRc = true;
			}
		}
    	return bRc;
    }
    
    /**
     * Same flow as getRequestedValues, but it reads with readAttribSync and labels each value
     * ak2:min or ak2:max.
     */
    public boolean getRequestedAttribValues()
    {
    	boolean bRc = false;
    	String ResponseMsg = "";
    	DnBomManager bom = DnBomManager.instance();
		String szAddr = null;
		String szName = null;
		String szAttr = null;
		Set keySet = null;
		Object keys[] = null;

		keySet = m_atts.keySet();
		if(bom != null)
		{
			 keys = keySet.toArray();
			//Each element description there is one request for an
			//identifier, but add this to a dataObjectCollection.
			for(int n = 0; n < keys.length; n++)
			{
				szName = (String)keys[n];
				szAddr = (String)m_atts.get(szName);
				if((szName != null)&&(szAddr != null))
				{
					if( (szName.trim().length()>0) && (szAddr.trim().length()>0) )
					{
						try
						{
							dataObject = bom.create(szAddr);
							dataObjects.add(dataObject);

						}
						catch(Exception e)
						{
							ErrorHandler.report(2,"Could not create dataobject for address " + szAddr, e.getMessage());
						}
					}
				}
			}
			//Read data
			if(dataObjects.readAttribSync())
			{ 
				//fetch results and report to user via response string
				results = dataObjects.getCollection();
         	
				try
				{
					ResponseMsg =  "<ak2:" + szTmp + " ak2:timestamp=\"" +  getDebugTimeStamp() + "\"";
					for(int n = 0; n < results.size(); n++)
					{
						dataObject = (DnDataObject)results.elementAt(n);
						szAddr = dataObject.getIdentifier();
						if(szAddr.compareTo((String)m_atts.get((String)keys[n])) == 0)
						{
							// The text after the last '.' picks the label: "12.3.4" gives "4" for
							// min and "12.3.5" gives "5" for max. An identifier without '.' yields
							// its whole text, and any other suffix adds nothing for that result.
							szAttr=szAddr.substring(szAddr.lastIndexOf('.')+1,szAddr.length());
							if (szAttr.compareTo("4")==0)
							{
								ResponseMsg += " ak2:address=\"" + dataObject.getIdentifier() + "\" ak2:storagetype=\"" + dataObject.getStorageType() + "\" ak2:min=\"" + dataObject.getRawValue() + "\"";
							}
							if (szAttr.compareTo("5")==0)
							{
								ResponseMsg += " ak2:address=\"" + dataObject.getIdentifier() + "\" ak2:storagetype=\"" + dataObject.getStorageType() + "\" ak2:max=\"" + dataObject.getRawValue() + "\"";
							}
						}
					}
					ResponseMsg += "/>";
					System.out.println(ResponseMsg);
					sd.putStringResponse(ResponseMsg);
				}catch(ArrayIndexOutOfBoundsException AOOBE){}
				
           		bRc = true;
			}
		}
    	return bRc;
    }

    /**
     * Re-raises the current window by hiding all windows and showing it again by name; when there
     * is no current window, only the splash screen is shown.
     */
    public void UDPEvent()
    {
    	//To make sure the service tool main window is in front

    		System.out.println("BRING IN-FRONT UDP Event ");
	    	
	    	// Only bring splash screen to front if there is no current window
	    	if (GUIWindowHandler.instance().getCurrentWindowName() != null)
	    	{
				
    			GUIWindowHandler.instance().HideAllWindows();
	    		GUIWindowHandler.instance().showWindow( GUIWindowHandler.instance().getCurrentWindowName() );
	    		
	    		
	    	}
			else
			{
				Application.instance().m_splashScreen.show();
			}
			
    }


    public void stopDatagramThread()
    {
      	if (th != null)
      		{
      			th.stop();
      		}
    }

    /**
     * Handles datagrams until one receive times out, then returns so run can call it again. Each
     * datagram leads to at most one putStringResponse call, and unknown tags lead to none.
     */
    public void HandleRequest() throws IOException
    {
	    int size = 0;
	    boolean timeout = false;
	    while(!timeout) 
	    {
			// ReceiveData is reused for every packet; receivePacket.getLength bounds what goes
			// into request, so bytes left from an earlier, longer packet are not included.
			InStream.reset();
			receivePacket = new DatagramPacket(ReceiveData , ReceiveData.length);
	
			try 
			{
				// A datagram longer than the 1000-byte buffer is cut to the buffer length by the
				// socket.
				socket.receive(receivePacket);
			} catch (InterruptedIOException te) 
			{
				// The SocketTimeoutException raised after two seconds is an
				// InterruptedIOException, so it ends this loop instead of failing run.
				timeout = true;
			}
			if (!timeout)
			{
				request = new String(receivePacket.getData(), 0, receivePacket.getLength());
		
				// *** HERE SORT OUT UDP MESSAGE ***
				if ((receivePacket.getLength() >= 0) && (receivePacket.getAddress().getHostAddress().compareTo("127.0.0.1")==0))
				{
					System.out.println(getDebugTimeStamp() + " UDP Request :" + request + ";");
					
					// "Calling" anywhere in the text selects the bring-to-front reply in the else
					// branch instead of tag dispatch.
					if (request.indexOf("Calling")==-1)
					{
						sd.addIntegers(1,0);
						
						//Message format :
						//================
						//1. Tag
						//2. Comma
						//3. Data without CR, LF or other control characters
						// Translates the message into 2 parts
						//1. TAG
						//2. DATA
						szTmp = request;
						// Every message without "Calling" needs a comma; one without a comma is
						// skipped. szTmp also names the reply element in
						// getRequestedValues and getRequestedAttribValues.
						if (request.indexOf(",")==-1) continue;
						// Only the first comma splits: "MT_RV,A1,A2" gives tag MT_RV and payload
						// "A1,A2".
						szTmp = request.substring(0,request.indexOf(","));
						request = request.substring(request.indexOf(",")+1,request.length());
						
						
						if (szTmp.compareTo("MT_DIAL_INDEX")==0)
						{
							System.out.println("MT_DIAL_INDEX");
							// The payload must be an integer; -1 leaves HandleRequest at once,
							// with no dialing and no reply.
							plantindex = (Integer.parseInt(request));
							if (plantindex==-1)
							{
								break;	//exit while loop break command
							}
							PlantData.setPlantIndex(plantindex);
							  	///Notify MainThread to Start dial
							notifyMainToDialUp();
							// Polls every 250 ms until another thread moves m_modemState off -1; 0
							// means success and any other value means failure. The loop has no
							// time limit, so later datagrams wait in the socket until dialing
							// reports back.
							while (true)
							{
								try 
								{
									Thread.sleep(250);
								} catch (InterruptedException ex) {}
								if (m_modemState == -1) 
								{
									//Keep waiting
								} else
								{
									if (m_modemState == 0)
									{
										sd.putStringResponse("<ak2:MT_DIAL_INDEX" + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:UserMessage=\"Service Tool dialled successfully\"/>");
									} else
									{
										sd.putStringResponse("<ak2:MT_DIAL_INDEX" + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:UserMessage=\"Service Tool dialled unsuccessfully\"/>");
									}
									break;
								}	//Keep waiting for not -1 from mainthread
							}//while(true)
							// Resetting to -1 makes the next MT_DIAL_INDEX wait for a fresh result
							// instead of reusing this one.
							m_modemState = -1;
						}	//if MT_DIAL
							else if (szTmp.compareTo("MT_STOP_DIAL")==0)
							{
								// Clearing m_ModemReady makes the next WaitForModemDialUp block
								// again until a new MT_DIAL_INDEX arrives; the restart is
								// signalled with DnDid(0,0).
								System.out.println("MT_STOP_DIAL");
			      				//Disallow future dialling
			      				m_ModemReady = false;
								//Stopping all processor var states
								Application.instance().notifyRestart(new DnDid(0,0));
								sd.putStringResponse("<ak2:MT_STOP_DIAL" + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:UserMessage=\"Service Tool Stop dial successfully\"/>");
							}
                        	else if (szTmp.compareTo("MT_GET_NW_LIST")==0)
                        	{
                            	// The list is fetched and kept in m_nwList, but this tag produces
                            	// no response string.
                            	System.out.println("MT_GET_NW_LIST");
                            	DnBomManager.instance().getNetworkList();
                            	m_nwList = DnNetworkList.instance().getCompleteDeviceList();
				for (int n=0;n<m_nwList.size();n++)
				{
					m_nwList.elementAt(n);
				}
                    	}
                    	else if (szTmp.compareTo("MT_RV")==0)
                    	{
                    		System.out.println("MT_RV");
                    		//Delete all old requests
                    		deleteRequestTables();
                    		// deleteRequestTables has to run first, otherwise addresses from the
                    		// previous request would be read and reported again.
                    		RequestListValues(request);
                    		getRequestedValues();
                    	}
                    	else if (szTmp.compareTo("MT_WV")==0)
                    	{
                    		System.out.println("MT_WV");
                    		deleteRequestTables();
                    		// WriteValues registers the written addresses as read requests, so
                    		// getRequestedValues answers MT_WV with the values read back after the
                    		// write.
                    		WriteValues(request);
                    		getRequestedValues();
                    	}
                    	else if (szTmp.compareTo("MT_GET_ATTR")==0)
                    	{
                    		System.out.println("MT_GET_ATTR");
                    		deleteRequestTables();
                    		RequestListValuesAttr(request);
                    		getRequestedAttribValues();            		
                    	}
	                    else if (szTmp.compareTo("MT_GET_FILE")==0)
			    {
	                    	System.out.println("MT_GET_FILE");
	                    	
	                    	// Only the first payload token is used as the file name; any further
	                    	// tokens are ignored.
	                    	StringTokenizer tok = new StringTokenizer(request,",");
	                        String thisRequest = "";
	       		        String path = "";
	        	        thisRequest = tok.nextToken();
	        	        DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
	        	        // The name is checked before any path is built, so a name that resolves
	        	        // outside the device directory, such as "../x", gets FILE NOT FOUND.
	        	        if (!isInsideDirectory(DnFileManager.getDeviceDirectoryPath(device), thisRequest))
	        	        {
	                		sd.putStringResponse("<ak2:" + szTmp + " ak2:timestamp=\"" +  TimeFormatter.instance().getDebugTimeStamp() + "\" "+"ak2:errortext=\"" +"FILE NOT FOUND" + "\"/>");
	                		continue;
	        	        }
	
	    		    	path = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()) + File.separator + thisRequest;
	       		    	// A cached file is answered with the local path built above; otherwise
	       		    	// getRemoteFile fetches it and its returned path is reported, with null
	       		    	// meaning the file was not found.
	       		    	if(!DnFileManager.isFileInCache(device,thisRequest)) 
				{
	            			path = DnFileManager.getRemoteFile(device, thisRequest , true, true);
	            			if(path == null)
					{
	                			sd.putStringResponse("<ak2:" + szTmp + " ak2:timestamp=\"" +  TimeFormatter.instance().getDebugTimeStamp() + "\" "+"ak2:errortext=\"" +"FILE NOT FOUND" + "\"/>");
	                			continue;  
	            			}
	            			sd.putStringResponse("<ak2:" + szTmp + " ak2:timestamp=\"" +  TimeFormatter.instance().getDebugTimeStamp() + "\" "+"ak2:filename=\"" + path + "\"/>");
	            			continue;  //skip to next UDP request from client
	       		    	}
	       		    	sd.putStringResponse("<ak2:" + szTmp + " ak2:timestamp=\"" +  getDebugTimeStamp() + "\" "+"ak2:filename=\"" + path + "\"/>");
			    }
                    	else if (szTmp.compareTo("MT_GET_WINDOW_IN_FRONT")==0)
                    	{
                    		//Send confirmation directly to sm that action was performed
                    		System.out.println("MT_GET_WINDOW_IN_FRONT");
                    		
                    		UDPEvent();
                    		sd.putStringResponse("<ak2:MT_GET_WINDOW_IN_FRONT " + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:UserMessage=\"Service Tool In front\"/>");
                    	}
                    	else if (szTmp.compareTo("MT_READY")==0)
                    	{
                		//Send confirmation directly to sm that action was performed
                		System.out.println("MT_READY");
                		// A state status of 6 or higher counts as ready.
                		if (Application.instance().getStateStatus() >= 6 ) 
                		{
                			sd.putStringResponse("<ak2:MT_READY" + " ak2:timestamp=\"" + getDebugTimeStamp() + "\" ak2:UserMessage=\"Service Tool low-level driver is ready\"/>");
                		}else
                		{
                				sd.putStringResponse("<ak2:MT_READY " + " ak2:timestamp=\"" + getDebugTimeStamp() + "\" ak2:UserMessage=\"Service Tool low-level driver is initializing\"/>");
                		} 
                	}
                    	else if (szTmp.compareTo("REQUEST_GET_DEVICE_ID_PATH")==0)
        				{
        					System.out.println("REQUEST_GET_DEVICE_ID_PATH");
                       		sd.putStringResponse("<ak2:REQUEST_GET_DEVICE_ID_PATH " + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:deviceid_path=\"" + DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()) + "\"/>");
        				}else                	
                		if (szTmp.compareTo("REQUEST_GET_DEVICE_ID")==0)
        				{
        					System.out.println("REQUEST_GET_DEVICE_ID");
                       		sd.putStringResponse("<ak2:REQUEST_GET_DEVICE_ID " + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:deviceid=\"" + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().toString() + "\"/>");
        				}else                	
                    	if (szTmp.compareTo("MT_CLOSE")==0)
                			{
                				System.out.println("MT_CLOSE");
                				
                				// The state is set to -1 and the reply string is passed on before
                				// exitApp is called.
                				Application.instance().setStateStatus(-1);
                				
                				UDPEvent();
                				sd.putStringResponse("<ak2:MT_CLOSE " + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:UserMessage=\"Service Tool low-level driver is closing\"/>");
                				ActionManager.instance().exitApp();
                			}
                    
					}
					
					else
					{						
						// A "Calling" datagram needs no tag or comma: it always brings the window
						// forward and answers as MT_GET_WINDOW_IN_FRONT.
						UDPEvent();
						
						sd.putStringResponse("<ak2:MT_GET_WINDOW_IN_FRONT " + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:UserMessage=\"Service Tool In front\"/>");
						
						System.out.println("<ak2:MT_GET_WINDOW_IN_FRONT " + " ak2:timestamp=\"" + getDebugTimeStamp() + "\"" + " ak2:UserMessage=\"Service Tool In front\"/>");
					}
				}
		}
	}
    }

    /**
     * Passes the initial MT_READY string on before listening, then calls HandleRequest forever. A
     * SocketException ends the process with status 1, while any other IOException prints its trace
     * and ends only this thread.
     */
    public void run()
    {
    	try 
    	{
			//Inform the smManager that service tool is ready
			
    		sd.putStringResponse("<ak2:MT_READY ak2:UserMessage=\"Service Tool low-level driver is ready\"/>");
    		
			while (true) 
    		{
				HandleRequest();
			}	
    	} catch (SocketException e) 
		{
			System.err.println("Can't open socket");
			System.exit(1);
		} catch (IOException ioe) 
		{
			System.err.println("Communication error");
			ioe.printStackTrace();
		}
 
    }

//=============================================================================
// Global variables
//=============================================================================

	private int UDP_PORT = 61000;
	private int myDID = 0;
	private DatagramSocket socket = null;
 	private DatagramPacket sendPacket, receivePacket;
 	private ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
 	private DataOutputStream dout = new DataOutputStream(out);
	/**
	 * Request table mapping "Read"+address to address; deleteRequestTables recreates it and
	 * addrequest fills it.
	 */
	private HashMap m_atts = null;

	byte SendDataSize[] = new byte[1000];
	byte SendData[] = new byte[1000];
	/**
	 * Shared 1000-byte receive buffer; it caps the datagram size HandleRequest can see.
	 */
	byte ReceiveData[] = new byte[1000];
	private ByteArrayOutputStream OutStream = new ByteArrayOutputStream(1000);
	
	/**
	 * Reads over ReceiveData; HandleRequest resets it before each receive.
	 */
	public InputStream InStream = new ByteArrayInputStream(ReceiveData);
	
	public String request = "";
 	BufferedWriter bfw;

	private DnDataObject dataObject = null; //For DataReqest
	private DnDataObject m_dataObjectMin = null; //For DataReqestMin
	private DnDataObject m_dataObjectMax = null; //For DataReqestMax
	/**
	 * Collects the data objects of one request for a batched read; deleteRequestTables empties it.
	 */
	private DnDataObjectCollection dataObjects = null; //For DataReqest
	private Vector results = null; //For DataReqest

	private DnShareDLL sd = new DnShareDLL();
	
	private Vector m_nwList = new Vector();
	/**
	 * Parallel vectors filled by WriteValues and cleared after each batched write.
	 */
	private Vector MultipleIdentifiers = new Vector();
	private Vector MultipleVariableValues = new Vector();
	private String vRef;
	/**
	 * Holds the whole request text until the first comma is found, then only the tag.
	 */
	private String szTmp = "";
	private int REQ_ACCEPTED = 1;
	private int REQ_RESPONDED = 2;
	/**
	 * Starts at 1 and is passed to PlantData by the constructor; MT_DIAL_INDEX replaces it.
	 */
	private int plantindex = 1;
    /**
     * True releases WaitForModemDialUp; MT_STOP_DIAL sets it back to false.
     */
    private boolean m_ModemReady = false;

	private InetAddress SM_ADDRESS;
    private InetAddress host;

    /**
     * Written by another thread and polled by the MT_DIAL_INDEX loop; volatile makes each poll see
     * the latest write, and -1 means no result yet.
     */
    public volatile int m_modemState = -1;

	private byte rcvType = 0;   // request, response, etc.
	private byte rcvCode = 0;   // data, write, etc.

	static final byte REQUEST = 0;
	static final byte RESPONSE = 1;
	static final byte ACKED = 2;
	static final byte UNACKED = 3;
	static final byte UNACKRPT = 4;
	static final byte ACK = 5;
	
	static final byte MsgCodeData =                 0x01;
	static final byte MsgSetDeviceIdRequest =       0x0C;
	static final byte MsgSetDeviceIdResponse =      0x0E;
	static final byte MsgQueryId =                  0x61;
	static final byte MsgQueryIdResponse =          0x62;
	static final byte MsgCodeWink =                 0x70;
	static final byte MsgCodeServicePin =           0x7F;
}
