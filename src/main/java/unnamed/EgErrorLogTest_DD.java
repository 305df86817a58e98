/*
 * Drill-down handler for the error log test: it gathers the log lines matched under one pattern
 * set and uploads them as detail for a measurement.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgErrorLogTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	public EgErrorLogTest_DD(String line)
	{
		super(line);
	}
	public void Num_recent_messages_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest genericTestObj)
	{
                EgErrorLogTest atObj = (EgErrorLogTest)genericTestObj;
		//ErrorLog Monitor Specifics
               	Hashtable h_patterns_ArrayList = atObj.h_patternsAL;
		
		// Missing or empty pattern tables, or an info key with no entry, send nothing.
		if(h_patterns_ArrayList==null || h_patterns_ArrayList.size()==0)
				return;

		if(! atObj.h_patternsAL.containsKey(info))
		{
			return;
		}

		// Each entry is a list of line lists, one per pattern.
		ArrayList AlertList = (ArrayList)atObj.h_patternsAL.get(info);

		if(AlertList == null )
		{
			return;
		}		
		int numberOfStrings = AlertList.size();

		for(int i=0;i< numberOfStrings;i++)
		{
			ArrayList lines_For_PerticularPattern = (ArrayList)AlertList.get(i);
			if(lines_For_PerticularPattern == null)
			{
				continue;
			}

			
			int numberOfLines = lines_For_PerticularPattern.size();

			for(int j=0 ; j< numberOfLines;j++)
			{
				// Lines are trimmed and blank ones dropped before addLine buffers them for
				// uploadResults.
				String lineToSend =((String)(lines_For_PerticularPattern.get(j))).trim();
				if(lineToSend.length() > 0)
				{
					addLine(lineToSend);
				}
			}
		}	
		try {
			// An upload exception is logged and not rethrown; the returned status stays in
			// uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		} catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
		
       	}
}
