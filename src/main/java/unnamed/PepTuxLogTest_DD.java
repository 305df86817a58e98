/*
 * Drill-down handler for PepTuxLogTest that uploads the matched log lines stored under the given
 * info key in h_patternsAL.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PepTuxLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public PepTuxLogTest_DD(String tName)
	{
		super(tName);

	}

	public void Num_messages_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest obj1 ){
	
				PepTuxLogTest pepTuxLogTest_DD = (PepTuxLogTest)obj1;
				Hashtable h_patternsAL = pepTuxLogTest_DD.h_patternsAL;

				// An empty map or an unknown key returns early, skipping the upload entirely.
				if(h_patternsAL == null || h_patternsAL.size() == 0) return ;

				
				// Unlike the transaction drill-down, info is used as given here, without
				// stripping a prefix.
				if(!pepTuxLogTest_DD.h_patternsAL.containsKey(info)){
					return;
				}
				// Each entry is a list of lists of lines. Lines are trimmed, and blank ones are
				// dropped.
				ArrayList al_patternAL = (ArrayList)pepTuxLogTest_DD.h_patternsAL.get(info);
			
				if(al_patternAL == null) return ;

				
				int patternSize = al_patternAL.size();
				
				for(int i=0;i<patternSize;i++)
				{
					ArrayList al_AL = (ArrayList)al_patternAL.get(i);
					if(al_AL == null) continue;
					int size = al_AL.size();
					
					for(int j=0;j<size;j++)
					{
							String line = (String)al_AL.get(j);
							line = line.trim();
							int len = line.length();
							if(len > 0)
							addLine(line);
					}
			
				}

			// Upload runs only after all lines are added. A failure is logged and not rethrown.
			try{
				uploadStatus  = uploadResults(methodName, measureName, reportingName, portNo, siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus == true)
					return;
				else
					return;
			}catch(Exception e) {
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
				return;
			}

	}
	 
}
