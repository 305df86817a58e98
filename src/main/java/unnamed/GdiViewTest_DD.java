/*
 * Writes detailed-diagnosis lines for one process from the GDIView rows that GdiViewTest kept in
 * total_GDI_DD, then uploads them through uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class GdiViewTest_DD extends EgTest_DD
{

	public GdiViewTest_DD(String rptName)
	{
		super(rptName);
	}

	boolean uploadStatus = false;

	public void Total_gdi_objects_dd(String rptRunTime, String poStr, String slmName, String poItm, String rcPeriod,
			String uiVal, String objNum, String argVal, String instVal, String srcSigNa, EgTest test)
	{

		try
		{
			GdiViewTest gdiViewTest = (GdiViewTest) test;
			String ip = uiVal;
			// A leading '+' is dropped so the value matches the process-name keys of total_GDI_DD.
			if (uiVal.startsWith("+"))
			{
				ip = uiVal.substring(1, uiVal.length());
			}
			ArrayList gdi_objects = (ArrayList) gdiViewTest.total_GDI_DD.get(ip);
			if (gdi_objects != null && gdi_objects.size() > 0)
			{
				for (int j = 0; j < gdi_objects.size(); j++)
				{
					ArrayList gdi_object = (ArrayList) gdi_objects.get(j);
					if (gdi_object != null && gdi_object.size() > 0)
					{
						// Reading positions 0 to 14 needs rows copied from at least 14 GDIView
						// fields. A shorter row throws, the exception is printed, and line
						// building ends.
						String Csession = (String) gdi_object.get(0);
						String Corefcount = (String) gdi_object.get(1);
						String Gflags = (String) gdi_object.get(2);
						String Cpflags = (String) gdi_object.get(3);
						String Hogoflags = (String) gdi_object.get(4);
						String Holoflags = (String) gdi_object.get(5);
						String Ghposition = (String) gdi_object.get(6);
						String Gw = (String) gdi_object.get(7);
						String Gh = (String) gdi_object.get(8);
						String Gpl = (String) gdi_object.get(9);
						String Gpt = (String) gdi_object.get(10);
						String Bw = (String) gdi_object.get(11);
						String Bh = (String) gdi_object.get(12);
						String Bpl = (String) gdi_object.get(13);
						String Bpt = (String) gdi_object.get(14);

						// One line per stored row, with the fields joined by fieldSep in their
						// stored order.
						addLine(Csession + fieldSep + Corefcount + fieldSep + Gflags + fieldSep + Cpflags + fieldSep
								+ Hogoflags + fieldSep + Holoflags + fieldSep + Ghposition + fieldSep + Gw + fieldSep
								+ Gh + fieldSep + Gpl + fieldSep + Gpt + fieldSep + Bw + fieldSep + Bh + fieldSep + Bpl
								+ fieldSep + Bpt);
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
		// The upload runs even when no lines were added or line building failed, and its
		// exceptions are logged to the error file.
		try
		{
			uploadStatus = uploadResults(rptRunTime, poStr, slmName, poItm, rcPeriod, uiVal, objNum, argVal, instVal);
			if (uploadStatus)
				return;
		}
		catch (Exception ex)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
