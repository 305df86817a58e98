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
	 * Writes the stored detail row for one load balancer, keyed by hwID. A leading "+" on hwID is
	 * dropped before the lookup.
	 */
	public void Instance_status_dd(String collectionId, String collectionName, String instanceID, String teamID, String projectID, String versionID, String hwID, String osID, String targetRun, String runNotes, EgTest eTest)
	{
		String slbID = hwID;
		try
		{
			if(slbID.startsWith("+"))
			{
				slbID = slbID.substring(1);
			}
			AlibabaSLBTest slbTest = (AlibabaSLBTest) eTest;
			Hashtable instanceDDHash = slbTest.instanceDDHash;
			if(instanceDDHash == null || instanceDDHash.size() == 0)
			{
				return;
			}
			String slbDetails = (String) instanceDDHash.get(slbID);
			// Even when no row is found, the upload below still runs.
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
				uploadStatus = uploadResults(collectionId,collectionName,teamID,projectID,versionID,hwID,osID,targetRun,runNotes);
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
