package unnamed;

import java.util.Hashtable;

public class ScvmmMacAddrTest_DD extends EgTest_DD
{
	private ScvmmMacAddrTest obj	= null;
	boolean uploadStatus			= false;


	/** Creates a new instance of ScvmmMacAddrTest_DD */
	public ScvmmMacAddrTest_DD(String args) {
		super(args);
	}



	public void Allocated_address_dd(String hostname, String origName, String testName, String entityName, String entityId, String NwAdapterId, String macAddrPoolName, String groupName, String subgroupName, String portNumber, EgTest test)
	{

		try
		{
			String inCol;
			String inDetails;
				
			// The test passed in must be a ScvmmMacAddrTest, otherwise the cast fails and only the
			// upload below runs.
			obj = (ScvmmMacAddrTest)test;
			Hashtable ddHash = obj.ddHash;
			
			if(ddHash == null || ddHash.size() == 0)
				return;
			
			// The pool name is used as the key into ddHash, which was filled by computeMeasures.
			inCol	= macAddrPoolName;
			
			// Descriptors may carry a leading "+"
			if (macAddrPoolName.startsWith("+"))
			{
				inCol	=	inCol.substring(1);
			}
			
			inDetails	= (String)ddHash.get(inCol);
			// A pool with no stored details adds no line but is still uploaded below.
			if (inDetails == null)
				return;
			
			addLine(inDetails);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// The upload runs in its own try, so it happens even when building the detail line
			// failed.
			uploadStatus = uploadResults(hostname, 	origName, entityName, entityId, NwAdapterId, macAddrPoolName, groupName, subgroupName, portNumber);

			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}



}
