package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgThreshLogTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public EgThreshLogTest_DD(String title) {
		super(title);
	}

	/**
	 * Gathers the trimmed, non-blank lines of every pattern list stored under info and uploads
	 * them once. It returns without uploading when the map is null or empty, the key is absent, or
	 * its list is null.
	 */
	public void Num_recent_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest testObject) {
		EgThreshLogTest egThreshObj = (EgThreshLogTest) testObject;

		String key = info;
		Hashtable h_patternsAL = egThreshObj.h_patternsAL;
		
		if (h_patternsAL == null || h_patternsAL.size() == 0)
			return;
		else
		{
			if(!egThreshObj.h_patternsAL.containsKey(key))
			{
				return;
			}
			
			ArrayList h_patternsAL_key = (ArrayList) egThreshObj.h_patternsAL.get(key);
						
			if(h_patternsAL_key == null)
			{
				return;
			}
			
			int asize = h_patternsAL_key.size();

			// ----You will first get the new array list which
			// contains all the arraylists for individual
			// patterns
			for (int i = 0; i < asize; i++) {
				// Null entries are skipped so one missing pattern list does not stop the rest.
				ArrayList listOfLines = (ArrayList) h_patternsAL_key.get(i);

				if (listOfLines == null)
					continue;

				// ----After getting the individual (for each pattern)
				// arraylist, you get each pattern line through string and
				// insert it in the final arraylist
				int bsize = listOfLines.size();

				for (int j = 0; j < bsize; j++) {
					String line = (String) listOfLines.get(j);
					// Lines are trimmed before the length test, so whitespace-only lines are
					// dropped.
					line = line.trim();

					if (line.length() > 0) {
						addLine(line);						
					}
				}//EO for j				

			}//EO for i			
			
			// This upload runs whenever the key is present, even if no line was added above.
			try{
				uploadStatus = uploadResults(methodName, measureName,
						reportingName, portNo, siteName, info,
						msmtHost, msmtTime, state);
				
				if(!uploadStatus)
				{
					return ;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
				return;
			}
			
		}

	}

}
