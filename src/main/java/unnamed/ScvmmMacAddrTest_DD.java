/*
 * Supplies the detail line for one MAC address pool by reading the description that
 * ScvmmMacAddrTest.computeMeasures stored in its ddHash, then uploads the result.
 */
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



	public void Allocated_address_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		try
		{
			String inCol;
			String inDetails;
				
			obj = (ScvmmMacAddrTest)test;
			Hashtable ddHash = obj.ddHash;
			
			// These early returns, like the one for an unknown pool below, also skip the upload
			// block. An empty table or unmatched pool therefore uploads nothing, while an
			// exception during the lookup falls through to the upload.
			if(ddHash == null || ddHash.size() == 0)
				return;
			
			inCol	= info;
			
			// Descriptors may carry a leading "+"
			if (info.startsWith("+"))
			{
				// Example: "+Pool1" is looked up as "Pool1".
				inCol	=	inCol.substring(1);
			}
			
			inDetails	= (String)ddHash.get(inCol);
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
			uploadStatus = uploadResults(methodName, 	measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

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
