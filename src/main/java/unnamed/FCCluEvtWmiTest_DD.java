/*
 * Serves the detail rows behind each event-count measure of a CustEvtLogTest. Each method picks
 * one of the test's per-level tables (information, warning, error, critical, verbose) and finds
 * the rows stored under the measure's key. It rewrites the field separator where needed, adds each
 * row, then uploads them with the measure's identifiers. The five methods share these steps and
 * differ only in the table they read; uploadStatus holds the result of the latest upload.
 */
package unnamed;

import java.util.Vector;

public class FCCluEvtWmiTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;


	public FCCluEvtWmiTest_DD(String logDir)
    {
        super(logDir);
    }
    
    /**
     * The key is info without its first character, so info must not be empty. A missing key or an
     * empty row list returns before any upload; otherwise every row is added in stored order ahead
     * of a single upload.
     */
    public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
    								 String siteName, String info, String msmtHost, String msmtTime, String state,
    								 EgTest test)
    {
    	CustEvtLogTest eventTest = (CustEvtLogTest)test;
    	// Drops the first character of info to get the map key.
    	String key = info.substring(1, info.length());
    	Vector vector = (Vector) eventTest.ddInformationHash.get(key);
    	String row = null;
		if(vector != null && vector.size() != 0)
    	{
    		for(int i=0, size = vector.size(); i<size; i++)
    		{
    			row = (String) vector.get(i);
    			// Rows are stored with "~*~" between fields and are rewritten to the configured
    			// fieldSep only when the two differ.
    			if(!fieldSep.equals("~*~"))
    			{
    				row = findAndReplace(row, "~*~", fieldSep);
    			}
    			addLine(row);
    		}
    	}
    	else
    	{
    		return;
    	}
    	// Runs once per call, after all rows are added; its result goes into the shared
    	// uploadStatus field, so the next call overwrites it.
    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
    								 msmtHost, msmtTime, state); 
    	if(uploadStatus)
    	{
    		
    	}
    	else
    	{
    		
    	}
    }
    
    /**
     * Same steps as Information_count_dd, reading ddWarningHash.
     */
    public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
			 					 String siteName, String info, String msmtHost, String msmtTime, String state,
			 					 EgTest test)
	{
    	CustEvtLogTest eventTest = (CustEvtLogTest)test;
    	String key = info.substring(1, info.length());
    	Vector vector = (Vector) eventTest.ddWarningHash.get(key);
    	String row = null;
		if(vector != null && vector.size() != 0)
    	{
    		for(int i=0, size = vector.size(); i<size; i++)
    		{
    			row = (String) vector.get(i);
    			if(!fieldSep.equals("~*~"))
    			{
    				row = findAndReplace(row, "~*~", fieldSep);
    			}
    			addLine(row);
    		}
    	}
    	else
    	{
    		return;
    	}
    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
						 			 msmtHost, msmtTime, state);
    	if(uploadStatus)
    	{
    		
    	}
    	else
    	{
    		
    	}
	}
    
    /**
     * Same steps as Information_count_dd, reading ddErrorHash.
     */
    public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
		 					   String siteName, String info, String msmtHost, String msmtTime, String state,
		 					   EgTest test)
	{
    	CustEvtLogTest eventTest = (CustEvtLogTest)test;
    	String key = info.substring(1, info.length());
    	Vector vector = (Vector) eventTest.ddErrorHash.get(key);
    	String row = null;
		if(vector != null && vector.size() != 0)
    	{
    		for(int i=0, size = vector.size(); i<size; i++)
    		{
    			row = (String) vector.get(i);
    			if(!fieldSep.equals("~*~"))
    			{
    				row = findAndReplace(row, "~*~", fieldSep);
    			}
    			addLine(row);
    		}
    	}
    	else
    	{
    		return;
    	}
    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
						 			 msmtHost, msmtTime, state);
    	if(uploadStatus)
    	{
    		
    	}
    	else
    	{
    		
    	}
	}
    
    /**
     * Same steps as Information_count_dd, reading ddCriticalHash.
     */
    public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
		 						  String siteName, String info, String msmtHost, String msmtTime, String state,
		 						  EgTest test)
	{
    	CustEvtLogTest eventTest = (CustEvtLogTest)test;
    	String key = info.substring(1, info.length());
    	Vector vector = (Vector) eventTest.ddCriticalHash.get(key);
    	String row = null;
		if(vector != null && vector.size() != 0)
    	{
    		for(int i=0, size = vector.size(); i<size; i++)
    		{
    			row = (String) vector.get(i);
    			if(!fieldSep.equals("~*~"))
    			{
    				row = findAndReplace(row, "~*~", fieldSep);
    			}
    			addLine(row);
    		}
    	}
    	else
    	{
    		return;
    	}
    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
						 			 msmtHost, msmtTime, state);
    	if(uploadStatus)
    	{
    		
    	}
    	else
    	{
    		
    	}
	}
    
    /**
     * Same steps as Information_count_dd, reading ddVerboseHash.
     */
    public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
    							 String siteName, String info, String msmtHost, String msmtTime, String state,
    							 EgTest test)
    {
    	CustEvtLogTest eventTest = (CustEvtLogTest)test;
    	String key = info.substring(1, info.length());
    	Vector vector = (Vector) eventTest.ddVerboseHash.get(key);
    	String row = null;
		if(vector != null && vector.size() != 0)
    	{
    		for(int i=0, size = vector.size(); i<size; i++)
    		{
    			row = (String) vector.get(i);
    			if(!fieldSep.equals("~*~"))
    			{
    				row = findAndReplace(row, "~*~", fieldSep);
    			}
    			addLine(row);
    		}
    	}
    	else
    	{
    		return;
    	}
    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
						 			 msmtHost, msmtTime, state);
    	if(uploadStatus)
    	{
    		
    	}
    	else
    	{
    		
    	}
    }
}
