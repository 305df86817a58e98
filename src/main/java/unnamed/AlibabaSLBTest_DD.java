/*
 * Builds the detail row for one load balancer from the table an AlibabaSLBTest keeps, swaps in
 * fieldSep as the separator, and uploads it.
 */
package unnamed;

import java.util.Hashtable;

public class AlibabaSLBTest_DD extends EgTest_DD
{
	public boolean uploadStatus = false;
	
	public AlibabaSLBTest_DD(String fName)
	{
		super(fName);
	}
	
	/**
	 * Writes the stored detail row for one load balancer, keyed by info. A leading "+" on info is
	 * dropped before the lookup.
	 */
	public void Instance_status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eTest)
	{
		String slbID = info;
		try
		{
			// Only the lookup key loses the "+"; the upload still receives info unchanged.
			if(slbID.startsWith("+"))
			{
				slbID = slbID.substring(1);
			}
			AlibabaSLBTest slbTest = (AlibabaSLBTest) eTest;
			Hashtable instanceDDHash = slbTest.instanceDDHash;
			// An empty or absent table ends the call with no upload, while an unknown ID still
			// uploads, just with no line added.
			if(instanceDDHash == null || instanceDDHash.size() == 0)
			{
				return;
			}
			String slbDetails = (String) instanceDDHash.get(slbID);
			if(slbDetails != null && slbDetails.trim().length() > 0)
			{
				slbDetails = slbDetails.trim();
				if(!fieldSep.equalsIgnoreCase("~!~"))
				{
					slbDetails = findAndReplace(slbDetails,"~!~",fieldSep);
				}
				addLine(slbDetails);
			}
			try
			{
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e)
			{
				logToErrorFile("Error","Exception while uploading");
			}
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}	
}
