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
	/**
	 * Collects every non-blank line matched for this alert's patterns and uploads them with the
	 * alert details; returns without uploading when no patterns are held for the alert.
	 */
	public void Num_recent_messages_dd(String servDet,String errorLogDet,String logMonIdStr,String reportingName,String alertSeverity,String alertClass,String alertName,String subject,String content,String details,EgTest genericTestObj)
	{
                // The generic test object must be an EgErrorLogTest, or this cast throws.
                EgErrorLogTest atObj = (EgErrorLogTest)genericTestObj;
		//ErrorLog Monitor Specifics
               	Hashtable h_patterns_ArrayList = atObj.h_patternsAL;
		
		if(h_patterns_ArrayList==null || h_patterns_ArrayList.size()==0)
				return;

		if(! atObj.h_patternsAL.containsKey(alertName))
		{
			return;
		}

		ArrayList AlertList = (ArrayList)atObj.h_patternsAL.get(alertName);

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
				// Each entry must be a String; a null entry here would throw.
				String lineToSend =((String)(lines_For_PerticularPattern.get(j))).trim();
				if(lineToSend.length() > 0)
				{
					addLine(lineToSend);
				}
			}
		}	
		try {
			uploadStatus = uploadResults(servDet,errorLogDet,reportingName,alertSeverity,alertClass,alertName,subject,content,details);
			if(uploadStatus)
			{
			}
		} catch(Exception e) {
			e.printStackTrace();
			// A failed upload is only logged, and uploadStatus then keeps its previous value.
			logToErrorFile("Error","Exception while uploading");
		}
		
       	}
}
