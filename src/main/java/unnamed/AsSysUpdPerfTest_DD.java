package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Emits the detail rows that AsSysUpdPerfTest stored in ddTbl for one work-process name.
 */
public class AsSysUpdPerfTest_DD extends EgTest_DD
{
	private AsSysUpdPerfTest obj = null;
	boolean uploadStatus = false;
	
	public AsSysUpdPerfTest_DD(String args)
	{
		super(args);
		
	}

	public void Response_time_dd(String ddType, String ddSubType, String ddId, String ddSource, String ddLabel, String ddOwner,String instance, String interval, String ddFilter, String freq, EgTest parentObj) 
	{
		try
		{
			obj = (AsSysUpdPerfTest) parentObj;
			Hashtable ddTbl = obj.ddTbl;
			
			if (ddTbl == null || ddTbl.isEmpty() || ddTbl.size() == 0)
				return;
			
			String strDDVal = "";
			String strInstance = "";
			ArrayList ddList = null;
			
			// Only "+name" selects a row set; otherwise the empty key finds nothing and no lines
			// are added.
			if (instance.startsWith("+"))
			{
				strInstance = instance.substring(1,instance.length());
			}
			
			ddList = (ArrayList) ddTbl.get(strInstance);

			if (ddList == null || ddList.size() < 1)
				return;
			
			for (int i=0; i < ddList.size(); i++)
			{
				// The rows are expected to be strings already formatted by makeDDList.
				strDDVal = (String)ddList.get(i);
				addLine(strDDVal);
			}
		}
		catch(Exception e)
		{
			System.out.println("DEBUG : Exception occur while addline in AsSysUpdPerfTest_ex_DD");
			
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		// Upload happens even when no line was added or adding failed.
		try
		{
			uploadStatus = uploadResults(ddType,ddSubType,ddSource,ddLabel,ddOwner,instance,interval,ddFilter,freq);	
			
			if (uploadStatus);
			
		}
		catch(Exception ex)
		{
			System.out.println("Exception occurs while uploading in AsSysUpdPerfTest_ex_DD");
			ex.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
	}
}
