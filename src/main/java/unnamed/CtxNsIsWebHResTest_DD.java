/*
 * Writes the method, IP and server that CtxNsIsWebHResTest stored for one response code as a
 * fieldSep-joined line, then uploads the results. Exceptions in the lookup are logged and do not
 * stop the upload. An empty table or a short or missing row returns before it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebHResTest_DD extends EgTest_DD
{
	boolean			uploadStatus						= false;
	private CtxNsIsWebHResTest	obj						= null;

	public CtxNsIsWebHResTest_DD(String str)
	{
		super(str);
	}

	public void Hits_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebHResTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = siteName;

			// Strips a leading plus, so "+404" reads the row stored under "404".
			if (siteName.startsWith("+"))
				indexStr = siteName.substring(1, siteName.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// Fewer than three entries returns without uploading.
			if (arrDD == null || arrDD.size() < 3)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			String data3 = (String)arrDD.get(2);

			addLine(data1 + fieldSep + data2 + fieldSep + data3);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", " CtxNsIsWebHResTest_DD " + e.toString());
			e.printStackTrace();
		}
		// uploading results
		try
		{
			// Both branches return, so uploadStatus is only recorded.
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
