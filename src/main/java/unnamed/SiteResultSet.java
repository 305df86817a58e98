/*
 * Reads six Windows "Web Service" performance counters for a list of site instances through
 * EgJNIUtil, but only while the named service is running on localhost. setSites must supply
 * instances before executeTest can return data. executeTest returns one double array per counter
 * row, or null whenever the service check, site list or counter read fails. Each failure stops and
 * drops the EgJNIUtil, so the next call creates a fresh one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

/**
 * This class implements web server metrics
 */

public class SiteResultSet {

	private static int NONE = 0;


    public String errorMsg;

    private boolean isQueryExist = false;
	// Defined to avoid 'null object check' 
    public Vector siteResult = new Vector();

	 public String validWebSites[];
    EgConfigInfo configInfo = new EgConfigInfo("agent");
    private int MAX_NUM_CATEGORIES = configInfo.maxCategories;

    private int MAX_NUM_WEBSITES = configInfo.maxNumWebSites;
  	int NUM_MEASUREMENTS = 6;


	 public long[] queryHandles = null;
	 public long[] counterHandles = null;

    private  double[] webSiteResult;    

    public String[] webSites = null;

    public int webSiteCount;

    private int numWebSites = 0;

    public Boolean lock = new Boolean(true);

    boolean isValidSites = false;

    EgJNIUtil egutil = null;
	
    /**
     * This order sets the column order of every row that executeTest returns.
     */
    private static String[] s_counters =
        {
            "Connection Attempts/sec",
            "Bytes Sent/sec",
			"Bytes Received/sec",
            "Not Found Errors/Sec",
			"Current Connections",
			"Total Method Requests/sec"
        };

	/**
	 * These fields are static and shared by all instances; each constructor rewrites
	 * serviceName[0] with the localized name.
	 */
	public static String[] serviceName= new String[1];
    public static String service = "World Wide Web Publishing Service";
    public static String s_object = "Web Service";
    /**
     * Shared across instances; setSites replaces the whole array.
     */
    private static String[]  s_instance = null;


		
    public static void main(String args[]) {

        SiteResultSet results = new SiteResultSet();
        String[] sites = new String[3];
        sites[0] = "ecop1";
        sites[1] = "testsite02";
        sites[2] = "ecop";
        results.setSites(sites);
        results.executeTest();

        for (int i = 0; i < 10; i++) {
            try {

                Thread.sleep(2000);

            } catch (InterruptedException ie) {

            }
           
		   results.executeTest();

        }

		results.stopTest();
    }

	public SiteResultSet(){
		serviceName[0] = EgLangInfo.getServiceName(service);
	}

    public void stopTest() {
        if (egutil != null) {
            egutil.stop();
        }
        egutil = null;
	}

	/**
	 * Both arrays are required; if either is missing, an error is recorded and the helper stopped.
	 * The handles are copied element by element, so later changes to the caller's arrays do not
	 * affect them.
	 */
	public void returnCounterInfo(long[] naturalHandles,long[] connectHandles) {
		if ((null == naturalHandles) || (null == connectHandles)) {
			System.out.println ("JNI Cannot returned counters at returnCounterInfo() ..");
			errorMsg = 
				"SiteResultSet : JNI Cannot returned counters at returnCounterInfo() ..";
			stopTest();
			return;
		}
		queryHandles     = new long[naturalHandles.length];
		for (int i = 0; i < naturalHandles.length; i++)
			queryHandles[i] = naturalHandles[i];
		
		counterHandles = new long[connectHandles.length];
		for (int i = 0; i < connectHandles.length; i++)
			counterHandles[i] = connectHandles[i];
		
		isQueryExist = true;
	}

	/**
	 * A null array makes the length read throw; an empty one leaves webSiteResult empty.
	 */
	public void returnWebSiteResult(double[] naturalResults){
		int lenNaturals = naturalResults.length;

		webSiteResult = new double[lenNaturals];

		for (int i = 0; i < lenNaturals; i++)
			webSiteResult[i] = naturalResults[i];
	}
	
	public void setSites(String[] sites)
	{
		// A null or empty list clears the instances, so executeTest then returns null.
		if(sites == null || sites.length == 0)
		{
			s_instance = null;	
			return ;
		}
		int siteLenght = sites.length;
		s_instance = new String[siteLenght];
		for(int i = 0 ; i < siteLenght ; i++)
			s_instance[i] = sites[i];
	}

   /*
   * Reads the web service counters of the configured sites, one array per site.
   */
    public Vector executeTest() {
		Vector result= null;

		if(serviceName == null) {
			if(egutil != null)
				egutil.stop();
			egutil = null;
			return result;
		} 
		// A null result, or 0 in the first slot, is taken to mean the service is not running.
		int[] rValues  = EgJNIUtil.isServiceRunning(serviceName, "localhost");
		if(rValues == null || rValues[0] == 0)
        {
			if(egutil != null)
				egutil.stop();
			egutil = null;
            return result;
        }
		// Created lazily and reused across calls as long as each step succeeds.
		if(egutil == null)
			egutil = new EgJNIUtil();

		if(s_instance==null)
		{
			if(egutil != null)
				egutil.stop();			
			egutil = null;
			return result;
		}

		double[][] db = egutil.getCounterValue(s_object, s_instance, s_counters);
		// A missing first row counts as a failed read.
		if(db == null || db[0]== null)
        {
			if(egutil != null)
				egutil.stop();
			egutil = null;
            return result;
        }
		result = new Vector();
		double[] va = null;
		for(int i = 0 ; i < db.length ; i++)
		{
			// Every row is copied at the width of the first row, so the column order follows
			// s_counters.
			va = new double[db[0].length];
			if(va == null)
				continue;
			for(int j = 0 ; j < va.length ; j++)
				va[j] = db[i][j];
			result.add(va);
		}
		return result;
   }
}
