/*
 * Writes the detailed-diagnosis rows behind IISWebSitesTest's application and application-pool
 * counts, reading the two tables that its computeMeasures filled. Each method drops the first
 * character of info to get the site key and adds one fieldSep-joined, five-column line per entry,
 * with "-" in columns that do not apply. It then uploads the lines. A missing or empty entry
 * returns before anything is uploaded.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IISWebSitesTest_DD extends EgTest_DD 
{
    /**
     * Holds the result of the most recent upload.
     */
    boolean uploadStatus = false;
    public IISWebSitesTest_DD(String testName) 
    {
        super(testName);         
    }

    /**
     * Rows carry the app pool and the application name; the last three columns are placeholders.
     */
    public void No_Of_App_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
    {
    	IISWebSitesTest test = (IISWebSitesTest)egTest;
    	Hashtable hash = test.websiteAppDDHash;
    	if(hash == null)
    		return;    
    	
    	String instKey = info.substring(1, info.length());// drop the leading character to get the website name
    	ArrayList list = (ArrayList)hash.get(instKey);    	
    	if(list == null || list.size() == 0)
    		return;
        	
        int size = list.size();
        for(int i = 0; i < size; i++){
        	ArrayList arrLst = (ArrayList)list.get(i);//(appname,apppool)
        	// Only pairs with both the pool and the application name produce a row.
        	if(arrLst == null || arrLst.size() < 2)
        		continue;
        	String appPool = (String)arrLst.get(0);
        	String appName = (String)arrLst.get(1);        	
        		
        	addLine(appPool+fieldSep+appName+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
        }
        
        try
        {
            // An exception during upload is logged, and the method returns without changing
            // uploadStatus.
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploadStatus == true)
                return;
            uploadStatus = false;        
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading [IISWebSitesTest_DD]");
            return;
        }
        return;
    }
    
    /**
     * Rows leave the application column as "-" and fill the pool and its three version fields.
     */
    public void No_Of_AppPool_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest)
    {
    	IISWebSitesTest test = (IISWebSitesTest)egTest;    	
    	Hashtable hash = test.websiteAppPoolDDHash;
    	if(hash == null)
    		return;    
    	
    	String instKey = info.substring(1, info.length());// drop the leading character to get the website name
    	ArrayList list = (ArrayList)hash.get(instKey);
    	if(list == null || list.size() == 0)
    		return;
        	
        int size = list.size();  
        
        for(int i = 0; i < size; i++){
        	ArrayList arrLst = (ArrayList)list.get(i);//(appPool,appVer,urlrewrite,activedir)
        	// Each entry is the pool name followed by its version list, so the version list must
        	// hold at least three items for a row to be written.
        	if(arrLst == null || arrLst.size() < 4)
        		continue;
        	String appPool = (String)arrLst.get(0);
        	String appVer = (String)arrLst.get(1);  
        	String urlRew = (String)arrLst.get(2);  
        	String activeDir = (String)arrLst.get(3);  
        		
        	addLine("-"+fieldSep+appPool+fieldSep+appVer+fieldSep+urlRew+fieldSep+activeDir);
        }//end of for
        try
        {
            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            if (uploadStatus == true)
                return;
            uploadStatus = false;        
        }
        catch(Exception e)
        {
            logToErrorFile("Error","Exception while uploading [IISWebSitesTest_DD]");
            return;
        }
        return;
    }//end of No_Of_Appool_dd
}
