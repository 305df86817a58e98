/*
 * Writes the hits, IP and monitor that CtxNsIsWebOSTest stored for one operating system as a
 * fieldSep-joined line, then uploads the results. A lookup exception is logged and the upload
 * still runs. An empty table or a row with fewer than three entries returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebOSTest_DD extends EgTest_DD
{
	boolean			uploadStatus			= false;
	private CtxNsIsWebOSTest	obj				= null;

	public CtxNsIsWebOSTest_DD(String str)
	{
		super(str);
	}

	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebOSTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = siteName;

			// Strips a leading plus so "+x" reads the row stored under "x".
			if (siteName.startsWith("+"))
				indexStr = siteName.substring(1, siteName.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// Short or missing rows end the call without uploading.
			if (arrDD == null || arrDD.size() < 3)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			String data3 = (String)arrDD.get(2);

			addLine(data1 + fieldSep + data2 + fieldSep + data3);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", " CtxNsIsWebOSTest_DD " + e.toString());
			e.printStackTrace();
		}
		// uploading results
		try
		{
			// Both branches return, so the upload result is only kept in uploadStatus.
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
