/*
 * Writes the two-field drill-down line (hits, then the device key) that CtxNsIsWebDevTest stored
 * for one descriptor, then uploads the results. An exception during lookup is logged and the
 * upload still runs. An empty table or a missing row returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebDevTest_DD extends EgTest_DD
{
	boolean			uploadStatus			= false;
	private CtxNsIsWebDevTest	obj 			= null;

	public CtxNsIsWebDevTest_DD(String str)
	{
		super(str);
	}

	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebDevTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = siteName;

			// Dropping a leading plus lets "+x" read the row stored under "x".
			if (siteName.startsWith("+"))
				indexStr = siteName.substring(1, siteName.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// Rows with fewer than two entries end the call before the upload.
			if (arrDD == null || arrDD.size() < 2)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			addLine(data1 + fieldSep + data2);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", " CtxNsIsWebDevTest_DD " + e.toString());
			e.printStackTrace();
		}
		// uploading results
		try
		{
			// Both branches return, so the result is kept only in the uploadStatus field.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus)
			{
				return;
			}
			else
			{
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}

}
