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

	public void Hits_dd(String strDrillDownIndex1, String strDrillDownIndex2, String strDrillDownIndex3, String strDrillDownIndex4, String strDrillDownIndex5, String strDrillDownIndex6, String strDrillDownIndex7, String strDrillDownIndex8, String strDrillDownIndex9, String strDrillDownIndex10, EgTest obj)
	{
		try
		{
			this.obj = (CtxNsIsWebDevTest)obj;

			Hashtable ddHash = this.obj.ddHash;
			if (ddHash == null || ddHash.size() == 0)
				return;

			String indexStr = strDrillDownIndex6;

			if (strDrillDownIndex6.startsWith("+"))
				indexStr = strDrillDownIndex6.substring(1, strDrillDownIndex6.length());

			ArrayList arrDD = (ArrayList)ddHash.get(indexStr);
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
