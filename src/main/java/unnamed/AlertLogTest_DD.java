/*
 * Adds the saved message lines for one alert-log pattern to the detailed-diagnosis output, then
 * uploads them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlertLogTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	
	public AlertLogTest_DD(String testName) {
		super(testName);
	}

	/**
	 * test must be an AlertLogTest, or the cast throws. info selects an entry of its h_patternsAL
	 * table; each entry is a list of line lists, and every non-blank line is added trimmed, in
	 * order. Nothing is uploaded when the table is empty or has no entry for info.
	 */
	public void Num_recent_errors_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo, String siteName,
			String info, String msmtHost, String msmtTime, String state,
			EgTest test) {
		
		AlertLogTest alt = (AlertLogTest)test;
		Hashtable h_patternsAL = alt.h_patternsAL;
		
		if (h_patternsAL == null || h_patternsAL.size() == 0)
			return;
		
		if (alt.h_patternsAL.containsKey(info)==false)
			return;
			
		ArrayList al = (ArrayList)alt.h_patternsAL.get(info);
		if (al == null)
			return;
		
		int size = al.size();
		int i;
		for (i=0; i<size; i++)
		{
			ArrayList a = (ArrayList)al.get(i);
			if (a != null)
			{
				int s = a.size();
				int j;
				for (j=0; j<s; j++)
				{
					String val_msgArray = (String)a.get(j);
					if (val_msgArray.trim().length() > 0) {
						addLine(val_msgArray.trim());
					}
				}
			}
		}
		
		// The upload result is kept in uploadStatus. An exception is printed and logged rather
		// than thrown.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus!=true){
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile(
					"Error", "Exception while uploading");
		}
	}
}
