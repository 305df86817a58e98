/*
 * Builds the detail lines for one info value of a LogMonitorTest run and uploads them: the lines
 * come from that test's h_patternsAL, are added with addLine, then go out through uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LogMonitorTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public LogMonitorTest_DD(String SUBSYSTEM_NAME)
	{ super(SUBSYSTEM_NAME); }

	/**
	 * For the given info, h_patternsAL holds a list of line lists; every non-blank trimmed line
	 * is added before uploading.
	 */
	public void Num_messages_dd(String methodName, String measureName, String targetHost,
								String reportingName, String portNo, String siteName, String info,
								String msmtHost, String msmtTime, String state,
								EgTest eg_objTemp)
	{
		// eg_objTemp must be a LogMonitorTest, otherwise the cast throws ClassCastException.
		LogMonitorTest logObj = (LogMonitorTest)eg_objTemp;

		Hashtable hashtable = logObj.h_patternsAL;
		// An empty table, a missing info or a null list returns before anything is uploaded.
		if((hashtable == null) || (hashtable.size() == 0))
		{ return; }

		if(!(logObj.h_patternsAL).containsKey(info))
		{ return; }

		ArrayList linesToTranslate = (ArrayList) ((logObj.h_patternsAL).get(info));
		if(linesToTranslate == null) { return;}
		else
		{
			int tempSize = linesToTranslate.size();
			for(int i=0; i<tempSize; i++)
			{
				ArrayList linesAL = (ArrayList)linesToTranslate.get(i);
				// Null inner lists are skipped so the remaining line lists are still added.
				if(linesAL == null) { continue;}

				int nSize = linesAL.size();
				for(int j=0; j<nSize; j++)
				{
					String lineToTranslate = ((String) linesAL.get(j)).trim();
					if((lineToTranslate != null) && (lineToTranslate.length() > 0))
					{
						addLine(lineToTranslate);
					}
				}

			}
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
			                             info, msmtHost, msmtTime, state);
			// The outcome stays in uploadStatus; an exception is printed and logged rather than
			// thrown.
			if(uploadStatus)
			{ return; }
		} catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}
}
