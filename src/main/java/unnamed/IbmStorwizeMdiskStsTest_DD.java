/*
 * Supplies detail lines for a single mdisk: status_dd takes the name from the info argument, adds
 * each line stored by IbmStorwizeMdiskStsTest, and then uploads the result with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IbmStorwizeMdiskStsTest_DD extends EgTest_DD{
	
	boolean uploadStatus=false;
	Hashtable mDiskDDHashtable=null;

	public IbmStorwizeMdiskStsTest_DD(String version)
	{
		super(version);
	}

	/**
	 * Adds the detailed diagnosis lines of the instance and
	 * calls uploadResults to upload the data to the server.
	 */
	public void status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			// The test must be an IbmStorwizeMdiskStsTest; any other type throws
			// ClassCastException, which the catch below handles, and the upload is still
			// attempted.
			mDiskDDHashtable=((IbmStorwizeMdiskStsTest)test).mDiskDDHashtable; 
			
			String objKey="";
			
			// The leading "+" is removed, e.g. "+mdisk3" becomes "mdisk3"; info without a "+"
			// leaves the key empty.
			if (info.startsWith("+"))	
				objKey =info.substring(1,info.length());
						
			ArrayList values=(ArrayList)mDiskDDHashtable.get(objKey);
			
			// With no stored lines the method returns before the upload block, so nothing is
			// uploaded for this instance.
			if((values ==null || values.size() < 1))
				return;
			
			for (int j=0; j<values.size();j++)
			{				
				addLine((String)values.get(j));				
			}
		}
		catch(Exception ex)
		{			
			System.out.println("Exception in IbmStorwizeMdiskStsTest_DD.status_dd():" + ex.toString());
			ex.printStackTrace();
		}

		// This step runs even when gathering the lines threw, so any lines already added are still
		// uploaded.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) 
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading IbmStorwizeMdiskStsTest_DD");
		}
	}
}
