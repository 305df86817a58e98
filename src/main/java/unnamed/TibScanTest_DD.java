/*
 * Writes the full-table-scan detail lines collected by TibScanTest. Each string from its
 * fullScanDDList goes to addLine in list order, and uploadResults then sends them in one call. A
 * null or empty list returns before any upload.
 */
package unnamed;

import java.util.ArrayList;

public class TibScanTest_DD extends EgTest_DD {
	boolean uploadStatus 				= false;

	public TibScanTest_DD(String ss) {
		super(ss);
	}

	public void Full_table_scans_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
                                  String info,String msmtHost,String msmtTime,String state,EgTest t)
	{
		// t must be a TibScanTest; any other test type makes this cast throw ClassCastException.
		ArrayList fullScanDDList=((TibScanTest)t).fullScanDDList;
		if(fullScanDDList==null || fullScanDDList.size() == 0)
		{
			return;
		}
		else
		{
			for (int i=0; i<fullScanDDList.size();i++)
			{
				String fullStr = (String)fullScanDDList.get(i);
				addLine(fullStr);
			}
			try
			{
				// targetHost is not passed on to the upload, and any exception during upload is logged and
				// ends the call.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(!uploadStatus)
				{
					return;
				}
			}
			catch(Exception e)
			{
				logToErrorFile("Error: " + "TibScanTest_ex_DD", "Exception while uploading" + e.toString());
				e.printStackTrace();
				return;
			}
		}
	}

}
