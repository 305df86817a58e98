/*
 * Writes one drill-down line for a single descriptor, taken from the ddHash table of the test
 * object passed in, then uploads the results with the caller's arguments. The lookup and the
 * upload each have their own try block. An exception during lookup is logged and the upload still
 * runs, but an early return inside the lookup skips the upload altogether.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsIsWebCtTest_DD extends EgTest_DD
{
	boolean			uploadStatus					= false;
	private CtxNsIsWebCtTest	obj						= null;

	public CtxNsIsWebCtTest_DD(String str)
	{
		super(str);
	}

	/**
	 * siteName names the row to show, and targetHost is never passed on to the
	 * upload.
	 */
	public void Requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			// A test object of another type throws ClassCastException here, which is logged; the
			// upload below still runs.
			this.obj = (CtxNsIsWebCtTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = siteName;

			// Strips a leading plus, so "+abc" and "abc" read the same row.
			if (siteName.startsWith("+"))
				indexStr = siteName.substring(1, siteName.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// A missing row, or one with fewer than four entries, ends the call without uploading.
			if (arrDD == null || arrDD.size() < 4)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			String data3 = (String)arrDD.get(2);
			String data4 = (String)arrDD.get(3);
			addLine(data1 + fieldSep + data2 + fieldSep + data3 + fieldSep+data4);
		}
		catch (Exception e)
		{
			logToErrorFile("Error", " CtxNsIsWebCtTest_DD " + e.toString());
			e.printStackTrace();
		}
		// uploading results
		try
		{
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
