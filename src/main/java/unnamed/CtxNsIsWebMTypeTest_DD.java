/*
 * Writes the sub-type, server IP and monitor name that CtxNsIsWebMTypeTest stored for one media
 * type as a fieldSep-joined line, then uploads the results. A failed cast or lookup is logged and
 * the upload still runs. An empty table or a row with fewer than three entries returns first and
 * skips it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebMTypeTest_DD extends EgTest_DD
{
	boolean			uploadStatus					= false;
	private CtxNsIsWebMTypeTest	obj					= null;

	public CtxNsIsWebMTypeTest_DD(String str)
	{
		super(str);
	}

	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebMTypeTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = siteName;

			// A leading plus is dropped so the key matches the one stored by the test.
			if (siteName.startsWith("+"))
				indexStr = siteName.substring(1, siteName.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			if (arrDD == null || arrDD.size() < 3)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			String data3 = (String)arrDD.get(2);

			addLine(data1 + fieldSep + data2 + fieldSep + data3);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", " CtxNsIsWebMTypeTest_DD " + e.toString());
			e.printStackTrace();
		}
		// uploading results
		try
		{
			// Either branch returns; the result stays only in uploadStatus.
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
