/*
 * Uploads stored log lines for the gateway test. It reads the pattern table of the given
 * SiebelGwyErrLogTest, takes the entry keyed by info and adds every non-empty string of every
 * nested list through addLine. It then calls uploadResults with the measurement fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SiebelGwyErrLogTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public SiebelGwyErrLogTest_DD(String msg) {
		super(msg);
	}

	public void Num_recent_errors_dd(String methodName,
		String measureName, String targetHost, String reportingName,
		String portNo,
		String siteName, String info,
		String msmtHost,
		String msmtTime, String state, EgTest et) {
		
		// et must be a SiebelGwyErrLogTest; any other type makes the cast throw
		// ClassCastException.
		SiebelGwyErrLogTest st = (SiebelGwyErrLogTest) et;

		Hashtable h_patternsAL = st.h_patternsAL;

		if (h_patternsAL == null || h_patternsAL.size() == 0)
			return;
			
		// A missing key returns before any line is added or any upload happens.
		if (!st.h_patternsAL.containsKey(info))
			return;
		
		ArrayList pAL = (ArrayList) st.h_patternsAL.get(info);

		if (pAL == null)
			return;
			
		int pALSize = pAL.size();
		
		for(int i=0;i<pALSize;i++)
		{
			ArrayList pattern = (ArrayList) pAL.get(i);
			if (pattern == null)
				continue;
			
			int patternSize = pattern.size();
			
			for(int j=0;j<patternSize;j++)
			{
				String logRec = (String) pattern.get(j);
				if (logRec.length() == 0)
					continue;
				
				addLine(logRec);
			}
		}
		
		// Exceptions from the upload are printed and logged here, not rethrown.
		try{
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info, msmtHost,
					msmtTime, state);
			if(uploadStatus == true){
			}
        }catch(Exception ex){
        	ex.printStackTrace();
        	logToErrorFile("Error", "Exception while uploading");
        }

	}

}
