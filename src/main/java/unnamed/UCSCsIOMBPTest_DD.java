/*
 * Formats one port's stored detail list into a diagnosis row and uploads it. OperState_dd takes a
 * key from info and reads that key's list from the UCSCsIOMBPTest passed in. It joins the first
 * nine entries with fieldSep for addLine, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSCsIOMBPTest_DD extends EgTest_DD  {

	boolean uploadStatus = false;

	public UCSCsIOMBPTest_DD(String testID)
	{
		super(testID);
	}

	public void OperState_dd(String methodName, String measureName, String targetHost, String reportingName,
				String portNo, String siteName, String info, String msmtHost, String msmtTime,
				String state, EgTest test)
	{

		Object	value	= null;

		try
		{

			// the lookup key is passed with a leading '+'
			String key = "";

			// If info has no leading '+', key is left empty.
			if (info.startsWith("+"))
				key = info.substring(1);

			Hashtable ddHash = ((UCSCsIOMBPTest)test).chassisIOModuleBPDDHash;

			// A missing table, a missing key or a list shorter than nine entries returns from
			// inside the try, so no upload happens.
			if (ddHash == null || ddHash.size() == 0)
				return;

			if(!ddHash.containsKey(key))
				return;
			ArrayList list      = (ArrayList)ddHash.get(key);
			if(list==null || list.size()<9)
				return;

			// Positions 0 through 8 are joined in order; any entry after index 8 is ignored.
			String operState 		= (String)list.get(0);
			String portId 			= (String)list.get(1);
			String slotId 			= (String)list.get(2);
			String chassisId 		= (String)list.get(3);
			String switchId 		= (String)list.get(4);
			String ifType 			= (String)list.get(5);
			String ifRole 			= (String)list.get(6);
			String type 			= (String)list.get(7);
			String transport 		= (String)list.get(8);

			String data =  operState + fieldSep +  portId + fieldSep + slotId + fieldSep + chassisId 
							+ fieldSep + switchId + fieldSep + ifType+ fieldSep + ifRole + fieldSep 
							+ type + fieldSep + transport ;
			
			addLine(data);

		}
		catch(Exception e)
		{
			
				// A failure while building the row is logged with its stack trace, and the upload
				// below still runs.
				logToErrorFile("ERROR","UCSCsIOMBPTest_DD",EgInstallInfo.getStackTraceAsString(e));
				e.printStackTrace();

		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
							portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus)
					return;
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
