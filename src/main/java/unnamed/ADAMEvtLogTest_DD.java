/*
 * Drill-down handlers for five event-count measures of an event log test. Each handler casts the
 * current test to ADAMEvtLogTest and looks up a Vector of prepared lines in the hashtable for its
 * severity: information, warning, error, critical or verbose. It rewrites each line's field
 * separator to this test's fieldSep, queues the lines with addLine and sends them through
 * uploadResults. All handlers share the uploadStatus field, which records only the outcome of
 * whichever handler uploaded last. A missing or empty line Vector ends a handler before anything
 * is queued or uploaded.
 */
package unnamed;

import java.util.Vector;

public class ADAMEvtLogTest_DD extends EgTest_DD 
{
	/**
	 * Result of the latest uploadResults call from any handler; it starts false and is left
	 * unchanged by handlers that return early.
	 */
	boolean uploadStatus = false;

	public ADAMEvtLogTest_DD(String testName)
	{
		 super(testName);
	}

	/**
	 * Lines come from ddInformationHash, keyed by the instance name minus its first character, so
	 * "xSystem" looks up "System". An empty info throws here.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			 String portNo, String siteName, String info, String msmtHost, String msmtTime,
			 String state, EgTest currentTest)
	{
		// The cast throws ClassCastException if the caller passes any other EgTest, since the line
		// hashtables are read from that type.
		ADAMEvtLogTest evtLog = (ADAMEvtLogTest)currentTest;
		String key = info.substring(1,info.length());
		Vector lineVector = (Vector)evtLog.ddInformationHash.get(key);	
		Vector legendVector = null;
		// With no stored lines nothing is queued, so no upload is attempted and uploadStatus keeps
		// its earlier value.
		if ( (lineVector == null)||(lineVector.size() == 0) )
		{
			return ;
		} 
		else 
		{
			// Using a size for loop only once
			int size = lineVector.size();
			for(int i=0;i<size;i++)
			{
				String line = (String)lineVector.get(i);
				// Each ~*~ token in a line is swapped for fieldSep; the replace is skipped when
				// fieldSep already is ~*~, leaving the line as stored.
				if (!fieldSep.equals("~*~"))
				{
					line = findAndReplace(line,"~*~",fieldSep);
				}
				addLine(line);
			}

			// The upload runs once, after every line has been queued, so all lines for this key go
			// out in one call; targetHost is not passed on.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
			info,msmtHost,msmtTime,state);

			if (!uploadStatus)
			{
				return;
			}
		}
		return;
	}

	/**
	 * Same flow as Information_count_dd but reads ddWarningHash; the key is info without its first
	 * character, so a blank info makes substring throw StringIndexOutOfBoundsException.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, 
                String portNo, String siteName, String info, String msmtHost, String msmtTime,
                String state, EgTest currentTest) {

		ADAMEvtLogTest evtLog = (ADAMEvtLogTest)currentTest;
		String key = info.substring(1, info.length());
		Vector lineVector = (Vector)evtLog.ddWarningHash.get(key);
		Vector legendVector = null;
		if ((lineVector == null) || (lineVector.size() == 0)) 
		{
			return;
		} 
		else 
		{
			// Using a size for loop only once
			int size = lineVector.size();
			for (int i=0;  i<size; i++) 
			{
                		String line = (String)lineVector.get(i);
				if (!fieldSep.equals("~*~")) 
				{
					line = findAndReplace(line, "~*~", fieldSep);
				}
                		addLine(line);
        		}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
			info,msmtHost,msmtTime,state);

			if (!uploadStatus)
			{
				return;
			}
		}
		return;
	}

	/**
	 * Same flow as Information_count_dd, reading lines from ddErrorHash under the key
	 * info.substring(1).
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, 
                String portNo, String siteName, String info, String msmtHost, String msmtTime,
                String state, EgTest currentTest) {

       		ADAMEvtLogTest evtLog = (ADAMEvtLogTest)currentTest;
        	String key = info.substring(1, info.length());
        	Vector lineVector = (Vector)evtLog.ddErrorHash.get(key);
			Vector legendVector = null;
        	if ((lineVector == null) || (lineVector.size() == 0)) 
			{
            	return;
        	} 
			else 
			{
			// Using a size for loop only once
			int size = lineVector.size();
			for (int i=0;  i<size; i++) 
			{
                String line = (String)lineVector.get(i);
				if (!fieldSep.equals("~*~")) 
				{
					line = findAndReplace(line, "~*~", fieldSep);
				}
                
				addLine(line);
        	}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
			info,msmtHost,msmtTime,state);

			if (!uploadStatus)
			{
				return;
			}
		}
		return;
	}

	/**
	 * Same flow, reading ddCriticalHash; lines are queued in Vector order, index 0 first, before
	 * the single upload.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, 
                String portNo, String siteName, String info, String msmtHost, String msmtTime,
                String state, EgTest currentTest) {

        	ADAMEvtLogTest evtLog = (ADAMEvtLogTest)currentTest;
        	String key = info.substring(1, info.length());
        	Vector lineVector = (Vector)evtLog.ddCriticalHash.get(key);
			Vector legendVector = null;
        	if ((lineVector == null) || (lineVector.size() == 0)) 
			{
            	return;
        	} 
			else 
			{

			// Using a size for loop only once
			int size = lineVector.size();
			for (int i=0;  i<size; i++) 
			{
           		String line = (String)lineVector.get(i);
				if (!fieldSep.equals("~*~")) {
					line = findAndReplace(line, "~*~", fieldSep);
				}
                
           		addLine(line);
        	}

			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
			info,msmtHost,msmtTime,state);

			if (!uploadStatus)
			{
				return;
			}
		}
		return;	
	}

	/**
	 * Same flow, reading ddVerboseHash; a Vector holding a non-String element fails the cast in
	 * the loop with ClassCastException.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, 
                String portNo, String siteName, String info, String msmtHost, String msmtTime,
                String state, EgTest currentTest) {

        	ADAMEvtLogTest evtLog = (ADAMEvtLogTest)currentTest;
        	String key = info.substring(1, info.length());
        	Vector lineVector = (Vector)evtLog.ddVerboseHash.get(key);
			Vector legendVector = null;
        	if ((lineVector == null) || (lineVector.size() == 0)) 
			{
            	return;
        	} 
			else 
			{
			// Using a size for loop only once
			int size = lineVector.size();
			for (int i=0;  i<size; i++) 
			{
	            String line = (String)lineVector.get(i);
				if (!fieldSep.equals("~*~")) 
				{
					line = findAndReplace(line, "~*~", fieldSep);
				}
                
            	addLine(line);
        	}	
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,
			info,msmtHost,msmtTime,state);

			if (!uploadStatus)
			{
				return;
			}
		}
		return;
		
	}

}
