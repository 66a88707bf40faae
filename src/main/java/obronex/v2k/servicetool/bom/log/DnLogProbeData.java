/*
 * Groups the three device variables that describe one log probe (its logged variable's CID, its
 * VID and its storage type), so that one readSync on the collection reads them together. After a
 * successful read the storage type is copied into m_ProbeStorgeType, and getVariableRef builds the
 * logged variable's reference from the CID and VID values.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnLogProbeData extends DnDataObjectCollection
{
	DnDataObject cidObject;
	DnDataObject vidObject;
	DnDataObject sampleObject;
	int m_ProbeStorgeType = 0;
	String m_ProbeName;
	int m_ProbeCid = 0;
	
	/**
	 * Any reference that cannot be parsed throws CidVidParserException out of the constructor, so
	 * no partly built object is returned.
	 */
	public DnLogProbeData(String probename, String variableCidRef,String variableVidref,String sampelref,int probeCid) throws CidVidParserException
	{
		
			cidObject = DnBomManager.instance().create(variableCidRef);
			vidObject = DnBomManager.instance().create(variableVidref);
			sampleObject = DnBomManager.instance().create(sampelref);
			m_ProbeCid = probeCid;
			m_ProbeName = probename;
			add(cidObject);
			add(vidObject);
			add(sampleObject);
		
	}
	
	public boolean isValid()
	{
		// The storage-type object is not part of this check; getVariableRef needs only the CID and
		// VID.
		return (cidObject.isValid() && vidObject.isValid());
	}
	
	public boolean readSync()
	{
		boolean ok;
		// Only a failed collection read gives false; a failure while getting the storage type
		// below is reported, but the method still returns true and the previous value is kept.
		ok = super.readSync();
		if(!ok)
		   return false;
		
		try {
			if(sampleObject.isValid()){
				DnDataObjectUnsignedInteger32 dobj = (DnDataObjectUnsignedInteger32)sampleObject.getDataObject(); 
				if(dobj != null)
					m_ProbeStorgeType = (int)dobj.getLValue();
		    }
			
		}
		catch(Exception e)
		{
			ErrorHandler.report(3, "Error parsing variable refrence", e);
		}
		return true;
	}
	
	int getProbeType()
	{
		return m_ProbeStorgeType;
	}
	
	int getProbeCid(){
		return m_ProbeCid;
	}
	
	String getName()
	{
		return m_ProbeName;
	}
	
	public String getVariableRef() {
		if (isValid()) {
		// The reference combines DnDid(0, 0) and the ENUM_RD_WD access flag with the read CID and
		// VID values.
		return ParseVariableRef.createAk2VariableRef(new DnDid(0, 0),
				cidObject.getDataObject().getValue(),
				vidObject.getDataObject().getValue(), ParseVariableRef.ENUM_RD_WD);
		} else {
			// When the reference is invalid, the error is reported and an empty string is
			// returned.
			ErrorHandler.report(2,
							"The reference to logprobe variable is not valid",
							"It will not be possible to view the variable in trend view");
			return "";
		}
	}
}
