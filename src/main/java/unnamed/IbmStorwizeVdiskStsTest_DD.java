/*
 * Supplies detail lines for a single vdisk: status_dd takes the name from info, adds each line
 * stored by IbmStorwizeVdiskStsTest, and then uploads the result with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IbmStorwizeVdiskStsTest_DD extends EgTest_DD{
	
	boolean uploadStatus=false;
	Hashtable vDiskDDHashtable=null;

	public IbmStorwizeVdiskStsTest_DD(String version)
	{
		super(version);
	}

	/**
	 * Adds the detailed diagnosis lines of the instance and
	 * calls uploadResults to upload the data to the server.
	 */
	public void status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			// A test of any other type throws ClassCastException, which the catch below handles;
			// the upload is still attempted.
			vDiskDDHashtable=((IbmStorwizeVdiskStsTest)test).vDiskDDHashtable; 
			String objKey="";
			
			// Only the leading "+" is removed, e.g. "+vol7" becomes "vol7"; info without it leaves
			// the key empty.
			if (info.startsWith("+"))	
				objKey =info.substring(1,info.length());
						
			ArrayList values=(ArrayList)vDiskDDHashtable.get(objKey);
			
			// When no line is stored the method returns before the upload block, so nothing is
			// uploaded for this vdisk.
			if((values ==null || values.size() < 1))
				return;
			
			for (int j=0; j<values.size();j++)
			{				
				addLine((String)values.get(j));				
			}
		}
		catch(Exception ex)
		{			
			System.out.println("Exception in IbmStorwizeVdiskStsTest_DD.status_dd():" + ex.toString());
			ex.printStackTrace();
		}

		// This runs even when collecting the lines failed, so any lines already added are still
		// uploaded.
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus) 
				return;
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading IbmStorwizeVdiskStsTest_DD");
		}
	}
}
