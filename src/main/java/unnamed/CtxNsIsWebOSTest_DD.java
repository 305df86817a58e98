package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down handler printing hits, IP and monitor for one operating system of a CtxNsIsWebOSTest.
 */
public class CtxNsIsWebOSTest_DD extends EgTest_DD
{
	boolean			uploadStatus			= false;
	private CtxNsIsWebOSTest	obj				= null;

	public CtxNsIsWebOSTest_DD(String str)
	{
		super(str);
	}

	public void Hits_dd(String strDrillDownIndex1, String strDrillDownIndex2, String strDrillDownIndex3, String strDrillDownIndex4, String strDrillDownIndex5, String strDrillDownIndex6, String strDrillDownIndex7, String strDrillDownIndex8, String strDrillDownIndex9, String strDrillDownIndex10, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebOSTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = strDrillDownIndex6;

			// A leading "+" is dropped so the key matches the stored OS name.
			if (strDrillDownIndex6.startsWith("+"))
				indexStr = strDrillDownIndex6.substring(1, strDrillDownIndex6.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
			// Rows with fewer than three fields are skipped, and no line is added.
			if (arrDD == null || arrDD.size() < 3)
				return;

			String data1 = (String)arrDD.get(0);
			String data2 = (String)arrDD.get(1);
			String data3 = (String)arrDD.get(2);

			// Output order is hits, IP, monitor, separated by fieldSep.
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
			// Runs whether or not the lookup succeeded; the result only decides between two plain
			// returns.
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
