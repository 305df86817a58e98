package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handler that turns one cached ddHash row of a CtxNsIsWebCtTest into a single output
 * line, then uploads the results.
 */
public class CtxNsIsWebCtTest_DD extends EgTest_DD
{
	boolean			uploadStatus					= false;
	private CtxNsIsWebCtTest	obj						= null;

	public CtxNsIsWebCtTest_DD(String str)
	{
		super(str);
	}

	/**
	 * strDrillDownIndex6 names the row to show, and strDrillDownIndex3 is never passed on to the
	 * upload.
	 */
	public void Requests_dd(String strDrillDownIndex1, String strDrillDownIndex2, String strDrillDownIndex3, String strDrillDownIndex4, String strDrillDownIndex5, String strDrillDownIndex6, String strDrillDownIndex7, String strDrillDownIndex8, String strDrillDownIndex9, String strDrillDownIndex10, EgTest obj)
	{
		try
		{
			// The cast fails for any other test type; the catch below logs it and the upload still
			// runs.
			this.obj = (CtxNsIsWebCtTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = strDrillDownIndex6;

			// A leading "+" is dropped so "+abc" finds the row stored under "abc".
			if (strDrillDownIndex6.startsWith("+"))
				indexStr = strDrillDownIndex6.substring(1, strDrillDownIndex6.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// Rows with fewer than four fields are skipped, and nothing is printed.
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
			// This runs even when the lookup above returned early or threw, so an upload always
			// follows.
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
