/*
 * Supplies the detailed-diagnosis output for each log-level count measure of AppVVAppsLogTest.
 * Each method strips the first character of info to get a filter name and looks up that filter's
 * stored lines in the test's hash for its level. It swaps the default "~*~" field separator for
 * fieldSep, adds each line and uploads the batch with uploadResults. The test passed in must be an
 * AppVVAppsLogTest, or the cast fails.
 */
package unnamed;

import java.util.Vector;

/**
   Since there can be many measures in this test
   we have to override the DD methods for each 
   measure here.
  */

public class AppVVAppsLogTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent upload from any of the level methods.
     */
    boolean uploadStatus = false;
    
    public AppVVAppsLogTest_DD(String server)
    {
        super(server);
    }
    
    
    /**
     * Uses the information-level hash; unlike the other level methods, an upload exception here is
     * not caught and propagates to the caller.
     */
    public void Information_count_dd(String methodName, String measureName, 
				String targetHost, String reportingName, String portNo, String siteName, 
				String info, String msmtHost, String msmtTime, String state, 
				EgTest test)
    { 
        AppVVAppsLogTest vp = (AppVVAppsLogTest)test;
        
	// Drops the first character of info, so "xMyFilter" looks up "MyFilter"; an empty info throws.
	String measName = info.substring(1, info.length());
	
        Vector allData = (Vector)vp.ddInformationHash.get(measName);
        String line = null;
        
        // With no stored lines for the filter nothing is added or uploaded.
        if(allData == null || allData.size() == 0) return;
        
        int count = allData.size();
        for(int i = 0; i < count; i++)
        {
            line = (String)allData.get(i);
            // Lines are stored with "~*~" between fields, so they are rewritten only when the
            // configured separator differs.
            if(!fieldSep.equals("~*~"))
                line = findAndReplace(line, 
                    "~*~", fieldSep);
            
            addLine(line);
        }
        
        // Lines must all be added before this call, since uploadResults sends what addLine has
        // collected.
        uploadStatus = uploadResults(methodName, measureName, 
			 reportingName,  portNo, siteName, 
			 info,  msmtHost,  msmtTime,  state);
        if(uploadStatus) 
            return;
    }
	
	/**
	 * Same flow as the information method, reading ddWarningHash and catching any upload
	 * exception.
	 */
	public void Warning_count_dd(String methodName, String measureName, 
				 String targetHost, String reportingName, String portNo, String siteName, 
				 String info, String msmtHost, String msmtTime, String state, 
				 EgTest test)
    { 
        AppVVAppsLogTest vp = (AppVVAppsLogTest)test;
        
	String measName = info.substring(1, info.length());
	
        Vector allData = (Vector)vp.ddWarningHash.get(measName);
        String line = null;
        
        if(allData == null || allData.size() == 0) return;
        
        int count = allData.size();
        for(int i = 0; i < count; i++)
        {
            line = (String)allData.get(i);
            if(!fieldSep.equals("~*~"))
                line = findAndReplace(line, 
                    "~*~", fieldSep);
            
            addLine(line);
        }
        
        try
        {
            uploadStatus = uploadResults(methodName, measureName, 
			 reportingName,  portNo, siteName, 
			 info,  msmtHost,  msmtTime,  state);
        
            if(uploadStatus) 
                return;
                }
        catch(Exception e)
        {
            // A failed upload is printed and logged, and the method returns without rethrowing.
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
	/**
	 * Same flow, reading ddErrorHash for the filter.
	 */
	public void Error_count_dd(String methodName, String measureName, 
				 String targetHost, String reportingName, String portNo, String siteName, 
				 String info, String msmtHost, String msmtTime, String state, 
				 EgTest test)
    { 
        AppVVAppsLogTest vp = (AppVVAppsLogTest)test;
        
	String measName = info.substring(1, info.length());
	
        Vector allData = (Vector)vp.ddErrorHash.get(measName);
        String line = null;
        
        if(allData == null || allData.size() == 0) return;
        
        int count = allData.size();
        for(int i = 0; i < count; i++)
        {
            line = (String)allData.get(i);
            if(!fieldSep.equals("~*~"))
                line = findAndReplace(line, 
                    "~*~", fieldSep);
            
            addLine(line);
        }
        
        try
        {
            uploadStatus = uploadResults(methodName, measureName, 
			 reportingName,  portNo, siteName, 
			 info,  msmtHost,  msmtTime,  state);
        
            if(uploadStatus) 
                return;
                }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
	/**
	 * Same flow, reading ddCriticalHash for the filter.
	 */
	public void Critical_count_dd(String methodName, String measureName, 
				  String targetHost, String reportingName, String portNo, String siteName, 
				  String info, String msmtHost, String msmtTime, String state, 
				  EgTest test)
    { 
        AppVVAppsLogTest vp = (AppVVAppsLogTest)test;
        
	String measName = info.substring(1, info.length());
	
        Vector allData = (Vector)vp.ddCriticalHash.get(measName);
        String line = null;
        
        if(allData == null || allData.size() == 0) return;
        
        int count = allData.size();
        for(int i = 0; i < count; i++)
        {
            line = (String)allData.get(i);
            if(!fieldSep.equals("~*~"))
                line = findAndReplace(line, 
                    "~*~", fieldSep);
            
            addLine(line);
        }
        
        try
        {
            uploadStatus = uploadResults(methodName, measureName, 
			 reportingName,  portNo, siteName, 
			 info,  msmtHost,  msmtTime,  state);
        
            if(uploadStatus) 
                return;
                }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
    
	/**
	 * Same flow, reading ddVerboseHash for the filter.
	 */
	public void Verbose_count_dd(String methodName, String measureName, 
				 String targetHost, String reportingName, String portNo, String siteName, 
				 String info, String msmtHost, String msmtTime, String state, 
				 EgTest test)
    { 
        AppVVAppsLogTest vp = (AppVVAppsLogTest)test;
        
	String measName = info.substring(1, info.length());
	
        Vector allData = (Vector)vp.ddVerboseHash.get(measName);
        String line = null;
        
        if(allData == null || allData.size() == 0) return;
        
        int count = allData.size();
        for(int i = 0; i < count; i++)
        {
            line = (String)allData.get(i);
            if(!fieldSep.equals("~*~"))
                line = findAndReplace(line, 
                    "~*~", fieldSep);
            
            addLine(line);
        }
        
        try
        {
            uploadStatus = uploadResults(methodName, measureName, 
			 reportingName,  portNo, siteName, 
			 info,  msmtHost,  msmtTime,  state);
        
            if(uploadStatus) 
                return;
                }
        catch(Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error", "Exception while uploading");
            return;
        }
    }
	
}
