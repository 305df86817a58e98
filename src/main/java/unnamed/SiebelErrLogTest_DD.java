package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drill-down for the error log test: feeds the stored matching records of one log file to addLine,
 * then uploads them.
 */
public class SiebelErrLogTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public SiebelErrLogTest_DD(String msg) {
		super(msg);
	}

	public void Num_recent_errors_dd(String LogFileLocation,
		String LogFileNamePattern, String ExtraParam, String LogFileBackupLocation,
		String LogFileNamePatternToExclude,
		String LogFileNamePatternIsRegex, String LogFileName,
		String IsLogFileAbsolutePath,
		String GlobalPatternsToSearch, String PatternsToSearch, EgTest et) {
		
		// The passed test must be a SiebelErrLogTest, otherwise this cast throws
		// ClassCastException.
		SiebelErrLogTest st = (SiebelErrLogTest) et;

		Hashtable h_patternsAL = st.h_patternsAL;

		if (h_patternsAL == null || h_patternsAL.size() == 0)
			return;
			
		// Nothing is uploaded when no records were stored for this log file.
		if (!st.h_patternsAL.containsKey(LogFileName))
			return;
		
		ArrayList pAL = (ArrayList) st.h_patternsAL.get(LogFileName);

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
				// Empty records are skipped; a null entry here would throw NullPointerException.
				if (logRec.length() == 0)
					continue;
				
				addLine(logRec);
			}
		}
		
		try{
			uploadStatus = uploadResults(LogFileLocation,
					LogFileNamePattern, LogFileBackupLocation,
					LogFileNamePatternToExclude, LogFileNamePatternIsRegex,
					LogFileName, IsLogFileAbsolutePath,
					GlobalPatternsToSearch, PatternsToSearch);
			if(uploadStatus == true){
			}
        }catch(Exception ex){
        	ex.printStackTrace();
        	logToErrorFile("Error", "Exception while uploading");
        }

	}

}
