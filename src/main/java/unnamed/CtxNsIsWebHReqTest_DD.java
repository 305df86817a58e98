/*
 * Writes the method, IP and server that CtxNsIsWebHReqTest stored for one URL as a single
 * fieldSep-joined line, then uploads the results. A failed cast or lookup is logged and the upload
 * still runs. An empty table or a row with fewer than three entries returns first and skips the
 * upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebHReqTest_DD extends EgTest_DD
{
	boolean			uploadStatus			= false;
	private CtxNsIsWebHReqTest	obj 			= null;

	public CtxNsIsWebHReqTest_DD(String str)
	{
		super(str);
	}

	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebHReqTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = siteName;

			// Drops a leading plus so "+/a" reads the row stored under "/a".
			if (siteName.startsWith("+"))
				indexStr = siteName.substring(1, siteName.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// With fewer than three entries, the call returns before the upload.
			if (arrDD == null || arrDD.size() < 3)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			String data3 = (String)arrDD.get(2);

			addLine(data1 + fieldSep + data2 + fieldSep + data3);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", " CtxNsIsWebHReqTest_DD " + e.toString());
			e.printStackTrace();
		}
		// uploading results
		try
		{
			// Either branch returns, leaving the outcome only in uploadStatus.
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
