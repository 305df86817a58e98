package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handler printing method, IP and server for one response code of a CtxNsIsWebHResTest.
 */
public class CtxNsIsWebHResTest_DD extends EgTest_DD
{
	boolean			uploadStatus						= false;
	private CtxNsIsWebHResTest	obj						= null;

	public CtxNsIsWebHResTest_DD(String str)
	{
		super(str);
	}

	public void Hits_dd(String strDrillDownIndex1, String strDrillDownIndex2, String strDrillDownIndex3, String strDrillDownIndex4, String strDrillDownIndex5, String strDrillDownIndex6, String strDrillDownIndex7, String strDrillDownIndex8, String strDrillDownIndex9, String strDrillDownIndex10, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebHResTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = strDrillDownIndex6;

			// A leading "+" is removed so the key matches the response code stored in ddHash.
			if (strDrillDownIndex6.startsWith("+"))
				indexStr = strDrillDownIndex6.substring(1, strDrillDownIndex6.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// Rows with fewer than three fields give no output line.
			if (arrDD == null || arrDD.size() < 3)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			String data3 = (String)arrDD.get(2);

			// Output order follows the cached order: method, IP, server.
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
			// Runs whether or not a line was added above, and both branches simply return.
			uploadStatus = uploadResults(strDrillDownIndex1, strDrillDownIndex2, strDrillDownIndex4, strDrillDownIndex5, strDrillDownIndex6, strDrillDownIndex7, strDrillDownIndex8, strDrillDownIndex9, strDrillDownIndex10);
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
