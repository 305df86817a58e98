/*
 * Reads the IIS "Web Service" performance counters for each website through EgJNIUtil, either on
 * the local host or from a remote host through perfmon, and turns each site's row into one measure
 * list. Each list holds availability (0 or 100), the counter values with byte rates in KB, and a
 * per-run delta of Total Method Requests; when more than 14 measures are set, it also holds counts
 * of applications and application pools. The site list comes from IISHelper on the first
 * computeMeasures call only. computeMeasures also fills websiteAppDDHash and websiteAppPoolDDHash,
 * which IISWebSitesTest_DD reads afterwards, and freeTest replaces both tables. methodsReq carries
 * each site's previous raw total between runs.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IISWebSitesTest extends GenericTest
{
    /**
     * Created lazily in computeMeasures and rebuilt whenever the discovered site set changes;
     * stopTest stops it and sets it to null so the next run starts a fresh reader.
     */
    EgJNIUtil egPerfUtil = null;
    
    private static String object = "Web Service"; 
    
    /**
     * Position matters: index 0 (uptime) decides availability, indexes 1 and 2 are divided by
     * 1024, and index 13 is turned into a delta against the previous run.
     */
    private static String[] counters = {
    	"Service Uptime",
    	"Bytes Received/sec",
    	"Bytes Sent/sec",
    	"Connection Attempts/sec",
    	"Current Connections",    	
    	"Total Method Requests/sec",    	
    	"Current Anonymous Users",
    	"Current NonAnonymous Users",
    	"Get Requests/sec",
    	"Post Requests/sec",
    	"Head Requests/sec",
    	"Maximum Connections",    	
    	"Not Found Errors/sec",
    	"Total Method Requests",    	    	
    };
    
    /**
     * Maps a site name to its last raw Total Method Requests value (a Double); a site with no
     * entry reports -5 for that measure on its next reading.
     */
    private Hashtable methodsReq = null;
    
    private double prevTotalMethodsReq = 0;
    
    private String siteName = "";
    
    /**
     * True when website_name is empty, "none" or "all" (any case); then sites are discovered on
     * every run instead of taken from websiteList.
     */
    private boolean allSites = false;
    
    /**
     * Site names for the current run, in the same order as the rows that getCounterValue returns.
     */
    private String[] instances = null;
    
    /**
     * Site name to a list of [pool, version fields...] lists; rows are appended on each run until
     * freeTest replaces the table.
     */
    public Hashtable websiteAppPoolDDHash = new Hashtable();
    
    /**
     * Site name to a list of [app pool, app name] pairs taken from getSiteApplicationMap.
     */
    public Hashtable websiteAppDDHash = new Hashtable();
    
    private IISHelper iisHelper = null;
    
    private boolean isFirstTime = true;
    
    private ArrayList websiteList = new ArrayList();
    
    /**
     * Holds the trimmed exclude_websites value, or "none" when nothing is excluded.
     */
    private String excludedWebsites = "";
    
    public IISWebSitesTest(String args[]) 
    {
        super(args);
        isDynamicInfoTest = true;
        setMeasureCount(measureCount);
        isFirstTime = true;
        methodsReq = new Hashtable();
        
        String websiteName_str = getValueForParam("website_name");
        if(websiteName_str == null || websiteName_str.length() == 0 
    			|| websiteName_str.equalsIgnoreCase("none") || websiteName_str.equalsIgnoreCase("all")){
        	allSites = true;
        	siteName = "";
    	}else{
    		allSites = false;
    		siteName =  websiteName_str;
    	}
    	
    	String egExcludeWebsites = getValueForParam("exclude_websites");
    	if(egExcludeWebsites != null && egExcludeWebsites.length() != 0 && !egExcludeWebsites.equalsIgnoreCase("none")){
    		excludedWebsites = egExcludeWebsites.trim();
    	}else{
    		excludedWebsites = "none";
    	}
    	
    	iisHelper = new IISHelper(reportingName);
    }// end of the constructor
    
    public void freeTest()
    {
        // Fresh tables drop everything collected for detailed diagnosis so far.
        websiteAppPoolDDHash = new Hashtable();
        websiteAppDDHash = new Hashtable();
    }
    
    public void stopTest()
    {
        // Clearing the previous totals means every site's next Total Method Requests reading
        // starts a new baseline.
        if(methodsReq != null)
            methodsReq.clear();
        
        if (egPerfUtil != null)
            egPerfUtil.stop();
        
        egPerfUtil = null;
    }
    
    /**
     * Returns local site instances without the "_Total" aggregate; null stands for both "no
     * instances" and "discovery failed", and callers stop the test in either case.
     */
    private String[] getInstances()
    {
        String instances [] = EgJNIUtil.discoverInstances(object);
        if (instances == null || instances.length == 0)
            return null;
        ArrayList al = new ArrayList();
        for (int i = 0; i < instances.length; i++)
        {
            if (instances[i].equalsIgnoreCase("_Total"))
                continue;
            al.add(instances[i]);
        }
        int retLn = al.size();
        if (retLn == 0)
            return null;
        
        String retInstances[] = new String[retLn];
        for (int i = 0; i < retLn; i++)
            retInstances[i] = (String) al.get(i);
        
        return retInstances;
    }
    
    /**
     * Same filtering as the local version, but discovers instances on the host named nbtName.
     */
    private String[] getInstances(String nbtName)
    {
        String instances [] = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
        if (instances == null || instances.length == 0)
            return null;
        ArrayList al = new ArrayList();
        for (int i = 0; i < instances.length; i++)
        {
            if (instances[i].equalsIgnoreCase("_Total"))
                continue;
            al.add(instances[i]);
        }
        int retLn = al.size();
        if (retLn == 0)
            return null;
        
        String retInstances[] = new String[retLn];
        for (int i = 0; i < retLn; i++)
            retInstances[i] = (String) al.get(i);
        
        return retInstances;
    }
    
    /**
     * Compares the arrays as sets of equal length, ignoring order: {"A","B"} and {"B","A"} give
     * false, and null against null gives false.
     */
    private boolean isDiff(String src[], String dst[])
    {
        if (src == null && dst == null)
            return false;
        else if (src == null && dst != null)
            return true;
        else if (src != null && dst == null)
            return true;
            
        if (src.length != dst.length)
            return true;

        ArrayList al = new ArrayList();
        for (int i = 0; i < src.length; i++)
            al.add(src[i]);
                
        for (int i = 0; i < dst.length; i++)
            if (!al.contains(dst[i]))
                return true;
        
        return false;
    }
    
    public void computeMeasures(Hashtable ht)
    {
        if(iisHelper == null){
        	iisHelper = new IISHelper(reportingName);
        }
        
        // The website list is fetched only once, so later runs reuse it.
        if(isFirstTime){
        	websiteList = iisHelper.getWebsiteList(siteName, excludedWebsites);
        	isFirstTime = false;
        }
        
    	// For named sites, blank names are dropped on each run.
    	if(!allSites){
            int retLn = websiteList.size();
            ArrayList siteLst = new ArrayList();
            
            // Blank names are skipped, so instances holds only the non-blank names.
            for (int i = 0; i < retLn; i++){
            	String tmpStr = (String) websiteList.get(i);
            	if(tmpStr == null || tmpStr.trim().length() == 0)
            		continue;
             	else
             		siteLst.add(tmpStr);
            }
            instances = (String[]) siteLst.toArray(new String[siteLst.size()]);
    	}
    	
        double retVal [][] = null;
        
        if(!meAgentless)
        {        
        	if (egPerfUtil == null)
        		egPerfUtil = new EgJNIUtil();               
        	
        	// A changed site set makes the old reader stale, so it is stopped and replaced before
        	// counters are read.
        	if(allSites){
                String prevInstances [] = instances;
                instances = getInstances();
                if (isDiff(instances, prevInstances))
                {
                    egPerfUtil.stop();
                    egPerfUtil = new EgJNIUtil();
                }
        	}          
            // No sites means nothing to report; stopTest also clears the stored totals.
            if (instances == null || instances.length == 0)
            {
                stopTest();
                return;
            }

            retVal = egPerfUtil.getCounterValue(object, instances, counters);
        }
        else if (isPerfmon)
        {
        	checkNbt();
    		// A null nbtName after checkNbt means there is no remote host to read from.
    		if (nbtName == null){
    			stopTest();
    			return;
    		}
        	
            if (egPerfUtil == null)
            {
                EgJNIUtil.isHostAvailable(nbtName);            
                egPerfUtil = new EgJNIUtil();
            }
            
            if(allSites){
	            String prevInstances [] = instances;
	            instances = getInstances(nbtName);
	            if (isDiff(instances, prevInstances)){
	                egPerfUtil.stop();
	                egPerfUtil = new EgJNIUtil();
	            }
            }
            if (instances == null || instances.length == 0)
            {
                stopTest();
                return;
            }

            retVal = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
        }

        // Also reached when neither agent mode nor perfmon applies, since retVal then stays null.
        if (retVal == null)
        {
            stopTest();
            return;
        }        
        
        // Empty tables in place of null let the lookups below simply miss.
        Hashtable appPoolVerHash = iisHelper.getAppPoolVersion();
    	if(appPoolVerHash == null)
    		appPoolVerHash = new Hashtable();
    	   	
    	Hashtable sitesAppDetailsHash = getSiteApplicationMap();
    	if(sitesAppDetailsHash == null)
    		sitesAppDetailsHash = new Hashtable();
    	
    	Object obj = null;
        
        int len = instances.length;
        
        for (int j = 0; j < len; j++)
        {
        	String inst = instances[j];// website
            // Row j matches instances[j]; column 0 is Service Uptime.
            double tmpVal = retVal[j][0];
            ArrayList al = new ArrayList();
            // Zero uptime means the site is down: availability 0, every other measure -5, and the
            // stored total reset to 0, so a next reading of 500 gives a delta of 500.
            if (tmpVal == 0)
            {
                al.add(new Double (0));
                methodsReq.put(inst, new Double(0));
                for (int i = 1; i < retVal[j].length; i++)
                    al.add(new Double (-5.0));
            }
            else if (tmpVal < 0)
            {
                // A negative uptime means the read failed; removing the stored total makes the
                // next good reading a new baseline.
                al.add(new Double (-5.0));
                methodsReq.remove(inst);
                
                for (int i = 1; i < retVal[j].length; i++)
                    al.add(new Double (-5.0));
            }
            else
            {
                al.add(new Double(100));
                for (int i = 1; i < retVal[j].length; i++)
                {
                    double val = retVal[j][i];
                    if (i == 1 || i == 2)
                    {
                        if (val >= 0)
                        {
                            // Bytes per second become KB per second, for example 2048 becomes 2.0.
                            val = val/1024;
                        }
                    }
                    else if(i == 13){//Total Method Requests
                		// The first reading only sets the baseline and reports -5; later, a
                		// previous 1200 and a current 1500 report 300.
                		if (!methodsReq.containsKey(inst)){
                			prevTotalMethodsReq = val;
                			methodsReq.put(inst, new Double(prevTotalMethodsReq));
                			val = -5.0;                			
                 		}else{
                			double prevREQ = 0;
                			try{
                				Double d = (Double)methodsReq.get(inst);
                				prevREQ = d.doubleValue();
                			}catch(Exception e){
                				prevREQ = 0;
                			}
                			double diffTMR = val - prevREQ;
                			
                			prevTotalMethodsReq = val;
                			methodsReq.put(inst, new Double(prevTotalMethodsReq));
     
                			val = diffTMR;
                		}
                    }
                    
                    // Any negative result, including a total that dropped below the stored one, is
                    // reported as -5.
                    if (val < 0)
                    {
                        val = -5.0;
                    }
                    al.add(new Double(val));
                }
            }
            // The two extra measures come after the 14 counter values: the number of applications,
            // then the number of pool rows that have version data.
            if(measureCount > 14){//add DynamicInfo data
            	
            	// Keys in the site table are lowercase, so the lookup lowercases the instance
            	// name.
            	ArrayList list = (ArrayList) sitesAppDetailsHash.get(inst.toLowerCase());
            	if(list == null){
            		list = new ArrayList();
            	}
            	websiteAppDDHash.put(inst, list);
            	
            	double appCnt = list.size();            	
 
                al.add(new Double(appCnt));
                
                int size1 = list.size();
            	for(int k = 0; k < size1; k++){
            		ArrayList arrLst = (ArrayList)list.get(k);// (apppool,appname)
            		if(arrLst == null || arrLst.size() < 2)
            			continue;            		
            		String appPool = (String)arrLst.get(0);// get only app pool name - ignore virtual application
            		// Pools without version data add no row, so the pool count can be below the
            		// application count.
            		ArrayList verList = (ArrayList) appPoolVerHash.get(appPool.toLowerCase());            		
            		if(verList == null)
            			continue;

            		// Cloning keeps the insert of the pool name from changing the list stored in
            		// appPoolVerHash.
            		ArrayList tmpList = (ArrayList) verList.clone();
            		tmpList.add(0, appPool);        		
            		
            		ArrayList dsList = (ArrayList) websiteAppPoolDDHash.get(inst);
                	if(dsList == null){
                		dsList = new ArrayList();
                	}            		
            		dsList.add(tmpList);
                	websiteAppPoolDDHash.put(inst, dsList);
            	}
            	        	
            	ArrayList poolList = (ArrayList) websiteAppPoolDDHash.get(inst);
            	
            	if(poolList == null){
            		poolList = new ArrayList();
            	}
            	// Counts rows, not distinct pools: two applications on one pool add two rows.
            	double appPoolCnt = poolList.size();
            	
            	al.add(new Double(appPoolCnt));
            }//end of DynamicInfo
            addNewMeasure(inst, al);
        }        
    }//end of computeMeasures
    
     /**
      * Runs iis-getAppPool.vbs and parses lines like "Default Web Site/DefaultAppPool#@#/shop"
      * into key "default web site" with the pair [DefaultAppPool, /shop]. An empty pool name is
      * replaced by the site name. If an exception occurs, it is printed and the pairs parsed so
      * far are returned.
      */
     private Hashtable getSiteApplicationMap(){
    	Hashtable<String, ArrayList> siteAppHash = new Hashtable<String, ArrayList>();
		try{
			
            // script to find  ==> site / application pool
            String iisScript = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/iis-getAppPool.vbs";
            
            ArrayList listApplications = iisHelper.executeCommand(iisScript);			
			if(listApplications == null || listApplications.size() == 0){
				return  new Hashtable();
			}
			
	        int  size = listApplications.size();
			for(int i=0; i<size; i++){
				String line = (String) listApplications.get(i);
				if(line == null || line.trim().length() == 0)
					continue;

				line = line.trim();
				
				// site / application pool #@#  application name
				int pos1 = line.indexOf("/");
				int pos2 = line.indexOf("#@#");
				int pos3 = line.length();
				
				// The line needs a "/", the "#@#" marker and at least one character after the
				// marker; other lines are skipped.
				if(pos1 > -1 && pos2 > -1 && (pos2 + 3) < pos3){
					String siteName = line.substring(0, pos1);
					String appPool = line.substring((pos1 + 1), pos2);
					String appName = line.substring((pos2 + 3), pos3);
					
					if(appPool.trim().length() == 0){
						appPool = siteName;
					}					
					siteName = siteName.toLowerCase();
								
					ArrayList appList = siteAppHash.get(siteName);
					if(appList == null)
						appList = new ArrayList();
					
					ArrayList tempList = new ArrayList();
					tempList.add(appPool);
					tempList.add(appName);
					
					appList.add(tempList);
					siteAppHash.put(siteName, appList);
				}
			}//end of for
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return siteAppHash;
    }//end of getSiteApplicationMap
    
    /**
     * Runs a single collection pass with the given arguments.
     */
    public static void main(String args[]) {	
		
		IISWebSitesTest test = new IISWebSitesTest(args);
		test.computeMeasures(new Hashtable());
	}//end of main

}//end of IISWebSitesTest
