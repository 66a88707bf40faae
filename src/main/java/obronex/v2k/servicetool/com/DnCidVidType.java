package obronex.v2k.servicetool.com;

/**
	This class contains the instantiated DN component and variable (CID, VID) types.
*/

public class DnCidVidType {

public DnCidVidType() {
}

/**
 * deviceId and storageType are left at 0.
 */
public DnCidVidType(int componentId, int variableId, int attributeId,
					int dataType) {

	this.componentId = componentId;
	this.variableId = variableId;
	this.attributeId = attributeId;
	this.dataType = dataType;

}

public int getDid()
{
	return deviceId;
}

public boolean equals(Object obj)
{
	if (obj instanceof DnCidVidType)
	{
		DnCidVidType temp=(DnCidVidType)obj;
		// Equality compares only component, variable and attribute IDs. deviceId, dataType and
		// storageType are ignored.
		if ((componentId==temp.componentId)&(variableId==temp.variableId)&(attributeId==temp.attributeId))
		{
			return true;
		}
	}
	return false;
}

public int hashCode()
{
  // A constant hash stays consistent with equals. Any other hash must use only the three fields
  // equals compares.
  return 1;
}

/**
 * Override the Object.toString() to output useful information.
 *
 * @return         This object in string format.
 */
public String toString()
{
			return new String("deviceId: " + this.deviceId + " componentId: " + this.componentId + " variableId: " +
            this.variableId + " attributeId: " + this.attributeId + " StorageType: " + this.storageType);
}

	public int deviceId=0;
	public int componentId=0;
	public int variableId=0;
	public int attributeId=0;
	public int dataType=0;
	public int storageType=0;
}
