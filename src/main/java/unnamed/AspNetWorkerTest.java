/*
 * Polls the ASP.NET request and worker-process counters for each ASP.NET version object and
 * reports nine measures per app. The constructor only reads parameters; the first computeMeasures
 * call builds the app list. When a website is configured, IISHelper maps the sites to versions,
 * and apps with other versions are skipped. doTheWork reads one counter vector per app and turns
 * application restarts, rejected requests and worker-process restarts into deltas using the three
 * prev tables. firstTimeHash records whether a baseline exists; stop clears an app's whole
 * history, while stop1 only releases its utility.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetWorkerTest extends GenericTest {
	private static final String obj="ASP.NET";
	private static String searchObject = "ASP.NET v";
	
	/**
	 * The order fixes the column index of the vector returned by getCounterValue. Columns 0, 5 and
	 * 8 become deltas, columns 3 and 6 are divided by 1000, and the rest pass through.
	 */
	private static final String[] counters = new String[]{
			  "Application Restarts", //NO I18N 
		      "Applications Running", //NO I18N
		      "Requests Current",	   //NO I18N
		      "Request Execution Time",//NO I18N 
		      "Requests Queued", //NO I18N 
		      "Requests Rejected",		//NO I18N 
		      "Request Wait Time",			//NO I18N 
		      "Worker Processes Running",	//NO I18N  
		      "Worker Process Restarts" //No I18N
		      };
	
		      
	/**
	 * Previous raw Application Restarts per app; the next two tables do the same for Requests
	 * Rejected and Worker Process Restarts.
	 */
	private   Hashtable  prevAppRestarts = new Hashtable();
	private   Hashtable  prevRequestsRejected = new Hashtable();
	private   Hashtable  prevWorkerProcessRestarts = new Hashtable();
	private   String   version = "none" ;
	
	private   ArrayList   apps  =  new ArrayList();
	private   Hashtable	  appsHash = new Hashtable();
	/**
	 * Per-app Boolean that is true after a good read. An absent or false entry makes the next pass
	 * report -5 in every delta slot.
	 */
	private   Hashtable	  firstTimeHash = new Hashtable();
	private   String	appPoolVersion = "";
	private   String 	appPoolName = "";
	private   String	website = "";
 	/**
 	 * Makes the first computeMeasures call build the app list; it is never set to true again.
 	 */
 	private boolean isFirstTime = false;
 	
	private boolean isWebsiteConfigured = false;
	private ArrayList websiteList = new ArrayList();
	private String	excludedWebsites = "";

	/**
	 * website_name is lowercased and turns on the site filter unless it is empty or none;
	 * exclude_websites is trimmed or becomes "none".
	 */
	public AspNetWorkerTest(String[] p)
	{
		super(p);
		isNewDynamicInfoTest = true;
		setMeasureCount(counters.length);
		 version = getValueForParam("version"); //NO I18N
	     String WebSitename = getValueForParam("website_name");
	     if ((WebSitename != null) && (WebSitename.length() != 0) && (!WebSitename.equalsIgnoreCase("none")))
	     {
	      isWebsiteConfigured = true;
	      website = WebSitename.toLowerCase();
	     }
	     else
	     {
	      isWebsiteConfigured = false;
	      website = "";
	     }
	     isFirstTime = true;
	     excludedWebsites = getValueForParam("exclude_websites");
	     if ((excludedWebsites != null) && (excludedWebsites.length() != 0) && (!excludedWebsites.equalsIgnoreCase("none")))
	     {
	      excludedWebsites = excludedWebsites.trim();
	     }
	     else {
	      excludedWebsites = "none";
	     }
	}

	public void computeMeasures(Hashtable h)
	{
		 IISHelper helper = null;
		 // Any exception ends the pass and is printed; the apps not yet handled wait for the next
		 // call.
		 try
		 {
	    	helper = new IISHelper(reportingName);
	      	//default version
	      	if(isFirstTime)
      		{
		      // Same version rules as the session test but with the prefix "ASP.NET v": version
		      // 4.0 becomes "ASP.NET v4.0".
		      if((version == null) || (version.equalsIgnoreCase("none")) || (version.equalsIgnoreCase("all")))//NO I18N
		      {
		        apps = getApplicationList(AspNetWorkerTest.searchObject);
		        if(apps.size() == 0)
		        {
		        	apps.add(AspNetWorkerTest.obj);
		        }
		      } 
		      else if(version.equalsIgnoreCase("default"))//NO I18N
		      {
		        apps.add(AspNetWorkerTest.obj);
		      } 
	   	      else
		      {
		        StringTokenizer st = new StringTokenizer(version, ","); //NO I18N
		        int versionCount = st.countTokens();
		        if(versionCount == 1)
		        {
		          version = AspNetWorkerTest.obj + " v" + version;//NO I18N
		          version = version.trim();
		          apps.add(version);
		        } 
		        else
		        {
		          for(int i = 0;i < versionCount;++i)
		          {
		            String tmp = st.nextToken();
		            String name = (AspNetWorkerTest.obj + " v" + tmp.trim()).trim();//NO I18N
		            apps.add(name);
		          }
		        }
		      } 
	      	//capture default objects when website name is configured.
	      	if(isWebsiteConfigured)
	      	{
	      	 // A configured website overrides the version list: the apps are rediscovered in full,
	      	 // and the site list is fetched once from website and excludedWebsites.
	      	 apps = getApplicationList(AspNetWorkerTest.searchObject);
		     if(apps.size() == 0) 
			 {
			  apps.add(AspNetWorkerTest.obj);
			 }
	      	 websiteList = helper.getWebsiteList(website,excludedWebsites);
	    	}
	      isFirstTime = false;
	      }
	      
		 // Each pass asks the helper which versions the configured sites use. Without a site
		 // filter this list stays empty and is not consulted.
		 ArrayList versionList = new ArrayList();
	      if(isWebsiteConfigured)
	      {
	       versionList = helper.getVersion(websiteList);
	      }
	      if(versionList == null)
	      {
		  versionList = new ArrayList();
	      }
		 int aSize = apps.size();
		 for(int i=0;i<aSize;i++)
		 {
			String app = (String)apps.get(i);
			// Takes the version between the last space and the last dot. For "ASP.NET v4.0.30319"
			// those are at 7 and 12, giving " v4.0", which trims to "v4.0". The plain "ASP.NET"
			// object has no space, so verVal stays empty.
			int startIdx = app.lastIndexOf(" ");	
			int endIdx = app.lastIndexOf(".");	
			String verVal = "";
			if((startIdx > -1) && (endIdx > -1) && (startIdx < endIdx))
			{
				verVal = app.substring(startIdx,endIdx);
			}
			if((isWebsiteConfigured) && ((versionList.indexOf(verVal.trim())) == -1))
			{
				continue;
			}
			doTheWork(app,(EgJNIUtil)appsHash.get(app));	
		 }
		}
		catch(Exception e)
		{
	 		e.printStackTrace();
   		}
    }

	/**
	 * Reads nine counters for one app and emits one measure list keyed by app. The utility is
	 * created on demand; an unresolved remote host or a null reading ends the pass through stop.
	 */
	private void doTheWork(String app,EgJNIUtil util)
	{
		double val[] = null;
		if(!meAgentless)
		{
			if(util == null)
			{
				util = new EgJNIUtil();
				appsHash.put(app,util);
			}
			val = util.getCounterValue(app, counters);
			
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null)
			{
				this.stop(app,util);				
				return;		
			}
			if(util == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				util = new EgJNIUtil();
				appsHash.put(app,util);
			}	
			val = util.getCounterValue(app,counters,nbtName,"perfmon");
			
		}
		if(val == null)
		{
			firstTimeHash.put(app, new Boolean(false));
			this.stop(app, util);
			util = null;
			return;
		}
		boolean firstTime = false;
		Boolean firstTimeFlag = (Boolean) firstTimeHash.get(app);
		if(firstTimeFlag != null)
		{
			firstTime = firstTimeFlag.booleanValue();
		}
		ArrayList currentMeasure = new ArrayList();
		// The same rule applies to counters 0, 5 and 8. On a baseline pass the slot gets -5.
		// Otherwise it gets current minus stored when a stored value exists and is not negative
		// (restarts 3 then 5 gives 2), and -5 when it does not. The stored value is replaced
		// either way.
		if(firstTime == false)
		{
                       currentMeasure.add(new Double(-5));
		}
		else
		{
		
		double prevValue = -5D;
		if(prevAppRestarts.containsKey(app))
			prevValue = ((Double)prevAppRestarts.get(app)).doubleValue();
		if(prevValue >= 0){
		 currentMeasure.add(new Double(val[0]-prevValue));
		}else{
		 currentMeasure.add(new Double(-5));
		}
		}
		 prevAppRestarts.put(app,new Double(val[0]));
		
	 	
		currentMeasure.add(new Double(val[1]));	
		currentMeasure.add(new Double(val[2]));	
		currentMeasure.add(new Double(val[3] / 1000D));	
		currentMeasure.add(new Double(val[4]));	
		if(firstTime == false)
		{
                       currentMeasure.add(new Double(-5));
		}
		else{
		double prevValue = -5D;
		if(prevRequestsRejected.containsKey(app))
			prevValue = ((Double)prevRequestsRejected.get(app)).doubleValue();
		if(prevValue >= 0){
		currentMeasure.add(new Double(val[5]-prevValue));	
		}
		else{
		currentMeasure.add(new Double(-5));
		}
		}
		prevRequestsRejected.put(app,new Double(val[5]));

		currentMeasure.add(new Double(val[6] / 1000D));	
		currentMeasure.add(new Double(val[7]));
		if(firstTime == false)
		{
                       currentMeasure.add(new Double(-5));
		}
		else
		{
		double prevValue = -5D;
		if(prevWorkerProcessRestarts.containsKey(app))
			prevValue = ((Double)prevWorkerProcessRestarts.get(app)).doubleValue();
		if(prevValue >= 0){
		 currentMeasure.add(new Double(val[8]-prevValue));	
		}else{
	         currentMeasure.add(new Double(-5));	
	}}
		prevWorkerProcessRestarts.put(app,new Double(val[8]));	
	
		
		
		// Marks the baseline as taken, then releases the utility while keeping the history.
		firstTimeHash.put(app, new Boolean(true));
			addNewMeasure(app,currentMeasure);
			stop1(app,util);
		
		 
	}

    /**
     * Stops the utility and removes the app from every per-app table, so the next good read starts
     * a new baseline.
     */
    private void stop(String app,EgJNIUtil util)
	{
		if(util != null)
		{
			util.stop();
			util = null;
		}
		firstTimeHash.remove(app);
		prevAppRestarts.remove(app);
		prevRequestsRejected.remove(app);
		prevWorkerProcessRestarts.remove(app);
		appsHash.remove(app);
	}

	private void stop1(String app,EgJNIUtil util)
        {
                if(util != null)
                {
                        util.stop();
                        util = null;
                }
                appsHash.remove(app);
        }

	public void stopTest() 
	{
		EgJNIUtil util = null;
		int aSize = apps.size();
		for(int i=0;i<aSize;i++)
		{
			String app = (String)apps.get(i);
			util = (EgJNIUtil)appsHash.get(app);
			if(util != null)
			{
				util.stop();
			}			
		}
		 prevAppRestarts = new Hashtable();
	   		 prevRequestsRejected = new Hashtable();
	   		 prevWorkerProcessRestarts = new Hashtable();
			 apps = new ArrayList();
	         appsHash	  = new Hashtable(); 		
		
	}
	/**
	 * Same discovery as the session test: the matching object names plus the base object, only the
	 * base object when nothing is found, and null for an unresolved remote host.
	 */
	private ArrayList getApplicationList(String appName)	
	{		
		ArrayList retObjs = new ArrayList();	
		String[] object = null;
		if(!meAgentless)
		{
			object = EgJNIUtil.discoverObjects();
		}else
			if(isPerfmon)
			{
				checkNbt();
				if(nbtName == null)
				{
					return null;
				}
				EgJNIUtil.isHostAvailable(nbtName);
				object = EgJNIUtil.discoverRemoteObjects(nbtName);
			}	
		if(object == null || object.length == 0)			
		{			
			retObjs.add(AspNetWorkerTest.obj);			
			return retObjs;		
		}		
		int aSize = object.length;		
		for(int i=0;i<aSize;i++)		
		{			
			if(object[i].startsWith(appName))			
			{				
				retObjs.add(object[i]);			
			}		
		}		
		retObjs.add(AspNetWorkerTest.obj);		
		return retObjs;	
	}

	/**
	 * Standalone loop that polls about every 1024 ms and ignores exceptions.
	 */
	public static void main(String[] args) 
	{		
			AspNetWorkerTest aspNetWorker = new AspNetWorkerTest(args);
			while(true) 
			{			
				try 
				{				
					aspNetWorker.computeMeasures(new Hashtable());				
					Thread.sleep(1024);			
				} catch (Exception io){}
			
		}
	}
}
