/*
 * Collects ASP.NET application performance counters, either from the local machine or from a
 * remote host over perfmon, and reports them as one measure row per instance, keyed by application
 * object and IIS site name. The constructor picks the perfmon objects to poll from the version
 * parameter, or discovers all of them when a website filter is set. Each computeMeasures call
 * refreshes the IIS site id-to-name map on a timer, keeps only the objects whose version some
 * configured website uses, and passes each one to doTheWork. doTheWork keeps the previous sample
 * per instance in differMeasure, so ten cumulative counters are reported as growth since the last
 * cycle; firstTimeHash records which objects already have that baseline.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspDotNetAppTest extends GenericTest{
    private static final String obj =     "ASP.NET Applications";
    /**
     * The order fixes each counter's column in the counterVals rows, and doTheWork reads those
     * rows by index: columns 16-19, 22-25, 27 and 28 are reported as differences, 29 and 31 are
     * divided by 1000, and the rest pass through unchanged.
     */
    private static final String counters[] = {
        "Cache Total Entries",
        "Cache Total Hit Ratio",
        "Cache Total Turnover Rate",
        "Cache API Entries",
        "Cache API Hit Ratio",
        "Cache API Turnover Rate",
        "Output Cache Entries",
        "Output Cache Hit Ratio",
        "Output Cache Turnover Rate",
        "Compilations Total",
        "Errors During Preprocessing",
        "Errors During Compilation",
        "Errors During Execution",
        "Errors Unhandled During Execution/Sec",
        "Requests Executing",
        "Requests In Application Queue",
        "Requests Not Found",
        "Requests Not Authorized",
        "Requests Timed Out",
        "Requests Succeeded",
        "Requests/Sec",
        "Pipeline Instance Count",
        "Errors Total",
        "Session SQL Server connections total",
        "Session State Server connections total",
        "Sessions Abandoned",
        "Sessions Active",
        "Sessions Timed Out",
        "Sessions Total",
        "Request Execution Time",
        "Errors Total/Sec",
        "Request Wait Time"
    };

    /**
     * Prefix for versioned object names; the constructor appends a version token to it, so version
     * "2.0" selects the object "ASP.NET Apps v2.0".
     */
    private static String searchObject = "ASP.NET Apps v";
    /**
     * Perfmon object names polled each cycle, in order. The constructor fills the list and
     * stopTest empties it.
     */
    private ArrayList apps = new ArrayList();
    /**
     * Maps each object name to the EgJNIUtil used for it during a cycle. stop and stop1 remove the
     * entry again.
     */
    private Hashtable appHash= new Hashtable();
    /**
     * Maps a key of the form "object:site" to the ten cumulative counter values from the previous
     * sample, stored in the curr0..curr9 order that doTheWork uses.
     */
    private Hashtable differMeasure = new Hashtable();
    /**
     * Maps each object name to true once a baseline sample is stored and differences can be
     * computed.
     */
    private Hashtable firstTimeHash = new Hashtable();
    /**
     * IIS site id to site name, read by getSiteName and getIISwebsiteName. computeMeasures
     * replaces it on a timer.
     */
    public Hashtable siteNameIdHash = new Hashtable();
    /**
     * Starting at 0 makes the first computeMeasures call load the site map.
     */
    private long scriptLastCheckTime = 0;
    /**
     * Compared against differences of System.currentTimeMillis, so the map is reloaded at most
     * once every twelve measure periods.
     */
    private long scriptCacheTime = 12 * measurePeriod;
    // IIS website filtering
    private String websiteName = "";
    /**
     * True only when website_name holds a real site name. It turns on instance filtering and
     * version-based object filtering.
     */
    private boolean isWebsiteConfigured = false;
    /**
     * Guards the one-time load of websiteList in computeMeasures.
     */
    private boolean isFirstTime = true;
    private ArrayList websiteList = new ArrayList();
    /**
     * Holds "none" when the exclude_websites parameter is absent or empty, otherwise the trimmed
     * value that is passed to getWebsiteList.
     */
    private String excludedWebsites = "";

    public AspDotNetAppTest(String[] args){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest=true;
        isFirstTime = true;

        String version = getValueForParam("version");
        // Null, "none" or "all" discover every versioned object; "default" polls only the
        // unversioned object; any other value is a comma list of versions. For example, "2.0, 4.0"
        // yields "ASP.NET Apps v2.0" and "ASP.NET Apps v4.0".
        if(version == null || version.equalsIgnoreCase("none") || version.equalsIgnoreCase("all")){
            apps = getApplicationList(searchObject);
            // This fallback keeps at least the unversioned object when discovery returns nothing,
            // which happens when the remote host name cannot be resolved.
            if(apps.size() ==0){
                apps.add(obj);
            }
        }
        else if(version.equalsIgnoreCase("default")){
            apps.add(obj);
        }
        else{
            StringTokenizer st = new StringTokenizer(version,",");
            int count = st.countTokens();
            if(count == 1){
                // A single token is appended as given. Only the ends of the joined name are
                // trimmed, so spaces inside the value remain.
                String value = (searchObject+version).trim();
                apps.add(value);
            }
            else{
                for(int i=0;i<count;i++){
                    String attr = st.nextToken().trim();
                    String value = (searchObject+attr).trim();
                    apps.add(value);
                }
            }
        }
        // if a website is configured, remember it and rediscover all application objects
        String siteName = getValueForParam("website_name");
        if(siteName == null || siteName.length() == 0 || siteName.equalsIgnoreCase("none") || siteName.equalsIgnoreCase("all")){
        	isWebsiteConfigured = false;
        	websiteName = "";        	
        }
        else {
        	isWebsiteConfigured = true;
        	websiteName = siteName.toLowerCase();
            // With a website configured, any version choice made above is replaced by full
            // discovery, because computeMeasures later filters the objects by the versions the
            // configured websites use.
            apps = getApplicationList(searchObject);
            if(apps.size() ==0){
                apps.add(obj);
            }        	
        }
        
        String excludeWebsites = getValueForParam("exclude_websites");
        if(excludeWebsites == null || excludeWebsites.length() == 0 || excludeWebsites.equalsIgnoreCase("none")){
        	excludedWebsites = "none";
        }
        else {
        	excludedWebsites = excludeWebsites.trim();
        }
   }

    @Override
    public void computeMeasures(Hashtable h) {
        // The whole cycle is wrapped so that a failure in the IIS helper is only printed and does
        // not reach the caller.
        try {
			// get a helper object
			IISHelper helper = new IISHelper(reportingName);
			
			// before running anything here, let's configure a list of website
			if(isFirstTime && isWebsiteConfigured) {
				// The website list is loaded once, on the first call. Sites added or removed in
				// IIS afterwards are not picked up by this instance.
				websiteList = helper.getWebsiteList(websiteName, excludedWebsites);
				isFirstTime = false;
			}
        	
			
            // Because this check runs before any object is processed, doTheWork always resolves
            // site names against a map that is at most scriptCacheTime old.
            if(System.currentTimeMillis() - scriptLastCheckTime > scriptCacheTime){
				siteNameIdHash = helper.getSiteNameIdMap();
	            if(siteNameIdHash == null){
	              // A null map is replaced with an empty one, so site-id lookups simply find
	              // nothing.
	              siteNameIdHash = new Hashtable();
	            }
	            scriptLastCheckTime = System.currentTimeMillis();
        	}
			// get the versions used by the configured websites
			ArrayList version = helper.getVersion(websiteList);
			if(version == null) {
				version = new ArrayList();
			}
			
			for(int k=0; k<apps.size();k++){
	            String app = (String)apps.get(k);
	            
	            // The version is the text between the last space and the last dot. For "ASP.NET
	            // Apps v4.0.30319" that is " v4.0", trimmed to "v4.0" below. For "ASP.NET
	            // Applications" the only dot comes before the last space, so ver stays empty.
	            int firstDot = app.lastIndexOf(" ");
	            int lastDot = app.lastIndexOf(".");
	            String ver = "";
	            if(firstDot > -1 && lastDot > -1 && firstDot < lastDot) {
	            	ver = app.substring(firstDot, lastDot);
	            }
	            
	    		if(!isWebsiteConfigured || version.indexOf(ver.trim()) != -1) {
	                // Each object has its own try, so an exception in one object does not stop the
	                // objects after it.
	                try{
	                    doTheWork(app, (EgJNIUtil)appHash.get(app));
	                }catch(Exception e){
	                	e.printStackTrace();
	                }
	            }
			}
        }
        catch(Exception ex) {
        	ex.printStackTrace();
        }
    }

    /**
     * The first call for a prefix takes the baseline path: it stores the cumulative values and
     * reports the diffed columns as -5. Later calls report the growth since the stored values.
     * Both paths end with stop1.
     */
    private void doTheWork(String prefix, EgJNIUtil util) {
        double[][] counterVals = null;
        String[] instances = null;
        // When meAgentless is set and isPerfmon is not, neither branch runs. counterVals stays
        // null, and the stop path below is taken.
        if(!meAgentless){
            if(util==null){
                util = new EgJNIUtil();
                appHash.put(prefix, util);
            }

            instances =  getInstances(prefix);
            if(instances==null || instances.length==0){
               // If no instances are found, stop drops the util and the first-sample flag for this
               // prefix, so the next sample starts from a new baseline.
               stop(prefix, util);
               return;
            }
            counterVals = util.getCounterValue(prefix,instances,counters);
        }
        else if(isPerfmon){
            checkNbt();
            if(nbtName == null){
                stop(prefix, util);
                return;
            }
            if(util==null){
                // The host is checked before the first remote util is created for this prefix.
                EgJNIUtil.isHostAvailable(nbtName);
                util = new EgJNIUtil();
                
                appHash.put(prefix, util);
            }

            instances =  getRemoteInstances(prefix, nbtName);
            if(instances==null || instances.length==0){
               stop(prefix, util);
               return;
            }
            counterVals = util.getCounterValue(prefix,instances,counters,nbtName,"perfmon");
        }
        if(counterVals == null){
            firstTimeHash.put(prefix, new Boolean(false));
            stop(prefix, util);
            return;
        }
        // This local shadows the field of the same name and has a different meaning: true here
        // says a baseline already exists for the prefix.
        boolean isFirstTime = false;
        Boolean ff = (Boolean)firstTimeHash.get(prefix);
        if(ff!=null){
            isFirstTime = ff.booleanValue();
        }

        if(!isFirstTime){
            firstTimeHash.put(prefix,new Boolean(true));
            for(int i=0;i<counterVals.length;i++){
                // The row matches the later path in length, 30 values or 32, but holds -5 at every
                // diffed column because there is no earlier sample yet.
                ArrayList diffM = new ArrayList();
                diffM.add(new Double(counterVals[i][0]));
                diffM.add(new Double(counterVals[i][1]));
                diffM.add(new Double(counterVals[i][2]));
                diffM.add(new Double(counterVals[i][3]));
                diffM.add(new Double(counterVals[i][4]));
                diffM.add(new Double(counterVals[i][5]));
                diffM.add(new Double(counterVals[i][6]));
                diffM.add(new Double(counterVals[i][7]));
                diffM.add(new Double(counterVals[i][8]));
                diffM.add(new Double(counterVals[i][9]));
                diffM.add(new Double(counterVals[i][10]));
                diffM.add(new Double(counterVals[i][11]));
                diffM.add(new Double(counterVals[i][12]));
                diffM.add(new Double(counterVals[i][13]));
                diffM.add(new Double(counterVals[i][14]));
                diffM.add(new Double(counterVals[i][15]));
                diffM.add(new Double(-5D));
                diffM.add(new Double(-5D));
                diffM.add(new Double(-5D));
                diffM.add(new Double(-5D));
                diffM.add(new Double(counterVals[i][20]));
                diffM.add(new Double(counterVals[i][21]));
                diffM.add(new Double(-5D));
                diffM.add(new Double(-5D));
                diffM.add(new Double(-5D));
                diffM.add(new Double(-5D));
                diffM.add(new Double(counterVals[i][26]));
                diffM.add(new Double(-5D));
                diffM.add(new Double(-5D));
				// Count, Time measures
                diffM.add(new Double( counterVals[i][29]/1000D ));
                // The last two counters are reported only when measureCount is above 30, which
                // makes the row 32 values long instead of 30.
                if(measureCount > 30){
                    diffM.add(new Double(counterVals[i][30]));
                    diffM.add(new Double( counterVals[i][31]/1000D ));
                }
                
                // Positions 0-9 hold columns 16, 17, 18, 19, 22, 23, 24, 28, 27 and 25. Because 28
                // and 27 are swapped and 25 comes last, the later path reads them back as prev7,
                // prev8 and prev9.
                ArrayList currM = new ArrayList();
                currM.add(new Double(counterVals[i][16]));
                currM.add(new Double(counterVals[i][17]));
                currM.add(new Double(counterVals[i][18]));
                currM.add(new Double(counterVals[i][19]));
                currM.add(new Double(counterVals[i][22]));
                currM.add(new Double(counterVals[i][23]));
                currM.add(new Double(counterVals[i][24]));
                currM.add(new Double(counterVals[i][28]));
                currM.add(new Double(counterVals[i][27]));
                currM.add(new Double(counterVals[i][25]));

                String key1 = instances[i];
                // skip the total instance when websites are configured
                if(isWebsiteConfigured && key1.equalsIgnoreCase("__Total__")) {
                	// With a website filter the __Total__ instance is dropped; without one, every
                	// instance, including the total, is reported.
                	continue;
                }
                // only keep instances belonging to the configured websites
                else if(isWebsiteConfigured){
                	// An instance is kept only if its site id resolves through siteNameIdHash to a
                	// name present in websiteList.
                	if(websiteList == null || websiteList.indexOf(getIISwebsiteName(key1)) == -1){
                		continue;
                	}
                }
                
                // Get the site name from the instance value
                String key = getSiteName(key1);
                if(key == null)
                    continue;
                // The key has the form "object:site", so the same site under two ASP.NET versions
                // gives two separate rows and baselines.
                key = prefix+":"+key;

                differMeasure.put(key, currM);
                addNewMeasure(key, diffM);
            }
            // stop1 releases the util but keeps firstTimeHash and differMeasure, so the next cycle
            // for this prefix takes the difference path.
            stop1(prefix, util);

            return;
        }
        firstTimeHash.put(prefix, new Boolean(true));

        double  prev0 = -5D,prev1=-5D,prev2=-5D,prev3=-5D,prev4=-5D,prev5=-5D,prev6=-5D,prev7=-5D,prev8=-5D, prev9=-5D;
        double  curr0 = -5D,curr1=-5D,curr2=-5D,curr3=-5D,curr4=-5D,curr5=-5D,curr6=-5D,curr7=-5D,curr8=-5D, curr9=-5D;

        for(int i=0;i<counterVals.length;i++){
            // The inherited measures field is reassigned for every instance, so each row is a new
            // list.
            measures = new ArrayList();
            ArrayList prevM1 = new ArrayList();
            // The previous values are reset for each instance. An instance with no stored sample
            // then gets -5 differences instead of the values of the instance before it.
            prev0 = -5D;prev1=-5D;prev2=-5D;prev3=-5D;prev4=-5D;prev5=-5D;prev6=-5D;prev7=-5D;prev8=-5D; prev9=-5D;
            String key = instances[i];

            // skip the total instance when websites are configured
            if(isWebsiteConfigured && key.equalsIgnoreCase("__Total__")) {
            	continue;
            }
            // only keep instances belonging to the configured websites
            else if(isWebsiteConfigured){
            	if(websiteList == null || websiteList.indexOf(getIISwebsiteName(key)) == -1){
            		continue;
            	}
            }

            // Get the site name from the instance value
            key = getSiteName(key);
            if(key == null)
                continue;

            key = prefix+":"+key;
            if(differMeasure.containsKey(key)){
                prevM1 = (ArrayList)differMeasure.get(key);
            }

            // If no stored list exists for this key, all prev values stay -5, and getDiffMeasure
            // returns -5 for them.
            if(prevM1!=null && prevM1.size()>=9){
                prev0 = ((Double)prevM1.get(0)).doubleValue();
                prev1 = ((Double)prevM1.get(1)).doubleValue();
                prev2 = ((Double)prevM1.get(2)).doubleValue();
                prev3 = ((Double)prevM1.get(3)).doubleValue();
                prev4 = ((Double)prevM1.get(4)).doubleValue();
                prev5 = ((Double)prevM1.get(5)).doubleValue();
                prev6 = ((Double)prevM1.get(6)).doubleValue();
                prev7 = ((Double)prevM1.get(7)).doubleValue();
                prev8 = ((Double)prevM1.get(8)).doubleValue();
                prev9 = ((Double)prevM1.get(9)).doubleValue();
            }

            curr0 = counterVals[i][16];
            curr1 = counterVals[i][17];
            curr2 = counterVals[i][18];
            curr3 = counterVals[i][19];
            curr4 = counterVals[i][22];
            curr5 = counterVals[i][23];
            curr6 = counterVals[i][24];
            curr7 = counterVals[i][28];
            curr8 = counterVals[i][27];
            curr9 = counterVals[i][25];

            ArrayList currM = new ArrayList();
            currM.add(new Double(curr0));
            currM.add(new Double(curr1));
            currM.add(new Double(curr2));
            currM.add(new Double(curr3));
            currM.add(new Double(curr4));
            currM.add(new Double(curr5));
            currM.add(new Double(curr6));
            currM.add(new Double(curr7));
            currM.add(new Double(curr8));
            currM.add(new Double(curr9));

            // The current values are stored before the row is reported and become the baseline for
            // the next cycle.
            differMeasure.put(key, currM);
            measures.add(new Double(counterVals[i][0]));
            measures.add(new Double(counterVals[i][1]));
            measures.add(new Double(counterVals[i][2]));
            measures.add(new Double(counterVals[i][3]));
            measures.add(new Double(counterVals[i][4]));
            measures.add(new Double(counterVals[i][5]));
            measures.add(new Double(counterVals[i][6]));
            measures.add(new Double(counterVals[i][7]));
            measures.add(new Double(counterVals[i][8]));
            measures.add(new Double(counterVals[i][9]));
            measures.add(new Double(counterVals[i][10]));
            measures.add(new Double(counterVals[i][11]));
            measures.add(new Double(counterVals[i][12]));
            measures.add(new Double(counterVals[i][13]));
            measures.add(new Double(counterVals[i][14]));
            measures.add(new Double(counterVals[i][15]));
            // The row follows counter order 0-28. Column 25 pairs with prev9/curr9, 27 with prev8
            // and 28 with prev7, matching the currM layout.
            measures.add(new Double(getDiffMeasure(prev0, curr0)));
            measures.add(new Double(getDiffMeasure(prev1, curr1)));
            measures.add(new Double(getDiffMeasure(prev2, curr2)));
            measures.add(new Double(getDiffMeasure(prev3, curr3)));
            measures.add(new Double(counterVals[i][20]));
            measures.add(new Double(counterVals[i][21]));
            measures.add(new Double(getDiffMeasure(prev4, curr4)));
            measures.add(new Double(getDiffMeasure(prev5, curr5)));
            measures.add(new Double(getDiffMeasure(prev6, curr6)));
            measures.add(new Double(getDiffMeasure(prev9, curr9)));
            measures.add(new Double(counterVals[i][26]));
            measures.add(new Double(getDiffMeasure(prev8, curr8)));
            measures.add(new Double(getDiffMeasure(prev7, curr7)));
			// Count, Time measures
            measures.add(new Double( counterVals[i][29]/1000D ));
            if(measureCount > 30){
                measures.add(new Double(counterVals[i][30]));
                measures.add(new Double( counterVals[i][31]/1000D ));
            }
            
            addNewMeasure(key,measures);
        }

        stop1(prefix, util);
    }

    /**
     * Returns the perfmon objects whose names start with the key, always followed by the
     * unversioned object. Returns an empty list if the remote host name cannot be resolved.
     */
    private ArrayList getApplicationList(String key){
        ArrayList appl = new ArrayList();
        String[] objects = null;

        if(!meAgentless){
            // Locally every perfmon object is discovered. When agentless without perfmon, objects
            // stays null and the list holds only the unversioned object.
            objects = EgJNIUtil.discoverObjects();
        }
        else if(isPerfmon){
            checkNbt();
            if(nbtName == null){
                return appl;
            }

            EgJNIUtil.isHostAvailable(nbtName);

            objects = EgJNIUtil.discoverRemoteObjects(nbtName);
            
        }
        if(objects==null || objects.length==0){
               appl.add(obj);
        }else{
            for(int i=0;i<objects.length;i++){
                // A prefix match with searchObject keeps only the versioned objects. The
                // unversioned object is appended after them, so it is always polled as well.
                if(objects[i].startsWith(key)){
                    appl.add(objects[i]);
                }
            }
    		appl.add(obj);
        }


        return appl;
    }

    private String [] getInstances(String key){
        // Discovered names are copied into a new array; null is returned when there are none,
        // which doTheWork treats as the signal to stop.
        String[] allInstances = PerfmonData.discoverInstances(key);
        if(allInstances==null || allInstances.length==0){
           return null;
        }
        ArrayList al = new ArrayList();
        for(int i=0;i<allInstances.length;i++){
            al.add(allInstances[i]);

        }
        int size =al.size();
        if(size==0)
            return null;
        String[] instances = new String[size];
        for(int i=0;i<size;i++){
            instances[i]=(String)al.get(i);
        }

        return instances;

    }


    private String [] getRemoteInstances(String prefix, String ip){
        // Same as getInstances, but the remote host name is passed with the query.
        String[] allInstances = EgJNIUtil.discoverPdhInstancesWithTotal(prefix,ip);
        if(allInstances==null || allInstances.length==0){
           return null;
        }
        ArrayList al = new ArrayList();
        for(int i=0;i<allInstances.length;i++){
            al.add(allInstances[i]);
        }
        int size =al.size();
        if(size==0)
            return null;
        String[] instances = new String[size];
        for(int i=0;i<size;i++){
            instances[i]=(String)al.get(i);
        }

        return instances;
    }

    /**
     * Releases the util and drops it from appHash but keeps the baseline data, so differences
     * continue on the next cycle.
     */
    public void stop1(String key, EgJNIUtil util)  {
	    if(util!=null){
            util.stop();
            util = null;
        }
        appHash.remove(key);
    }

    /**
     * Also forgets the first-sample flag and any entry stored under this key in differMeasure, so
     * the next sample for this prefix becomes a new baseline.
     */
    public void stop(String key, EgJNIUtil util)  {
		if(util!=null){
			util.stop();
            util = null;
        }
        appHash.remove(key);
        firstTimeHash.remove(key);
        differMeasure.remove(key);
	}

    @Override
    public void stopTest() {
        String key = null;
        for(int i=0;i<apps.size();i++){

            key = (String)apps.get(i);
            stop(key, (EgJNIUtil)appHash.get(key));
        }
        apps = new ArrayList();
        appHash = new Hashtable();
	}

		/**
		 * Removes the entries whose key is exactly "prefix:instance" for each listed instance,
		 * which is the same key form doTheWork builds.
		 */
		public static void removeOldInstances(Hashtable h, String prefix, String[] instances){
           Enumeration e = h.keys();
           while(e.hasMoreElements()){
              String key = (String)e.nextElement();
              for(int i=0;i<instances.length;i++){
                if(key.equals(prefix+":"+instances[i]) ){
                   h.remove(key);
           }
              }
           }
    }

    /**
     * Removes every entry whose key starts with "prefix:", for every instance of one object at
     * once.
     */
    public static void removeOldInstances(Hashtable h, String prefix){

           String key_prefix = prefix+":";
           Enumeration e = h.keys();
           while(e.hasMoreElements()){
              String key = (String)e.nextElement();
              if(key.startsWith(key_prefix) ){
                 h.remove(key);
              }
           }
    }
    /**
     * A difference is reported only when both samples are non-negative and the counter did not
     * fall. For example, prev 100 and curr 130 give 30; prev -5 gives -5; prev 130 and curr 10,
     * after a counter reset, give -5.
     */
    private double getDiffMeasure(double prev, double curr){
       double diff = -5D;

       if(prev >= 0 && curr >= 0){
           diff = curr - prev;
       }

       if(diff < 0d){
           diff = -5D;
       }

       return diff;
    }

    /**
     * Replaces the site id in the instance name with its site name and keeps the text after
     * "_ROOT". For "_LM_W3SVC_1_ROOT_app" with id "1" mapped to "Default Web Site", the result is
     * "Default Web Site_app". When the id is not mapped, the instance name itself is the base.
     * Names without "_LM_W3SVC_" and "_ROOT", such as "__Total__", come back unchanged.
     */
    private String getSiteName(String key1){
		String key = null;
		int w3svcIndex = key1.toUpperCase().indexOf("_LM_W3SVC_");
		int rootIndex = key1.toUpperCase().indexOf("_ROOT");
		if(w3svcIndex > -1 && w3svcIndex < rootIndex){
		  String id = key1.substring(w3svcIndex+"_LM_W3SVC_".length(), rootIndex).trim();
		  if(siteNameIdHash != null){		  	  
		  	  key = (String)siteNameIdHash.get(id);
		  }
		}

		if(key == null){
		  key = key1;
		}

		if(rootIndex > 0){
		  String extra = key1.substring(rootIndex+"_ROOT".length()).trim();
		  if(extra!=null && extra.length()>0){
			  key +=extra;
		  }
		}
		return key;
	}

    // Maps an instance name to its IIS website name, or "" if it has no site id
    private String getIISwebsiteName(String key1){    	
		String key = "";
		try {
			int w3svcIndex = key1.toUpperCase().indexOf("_LM_W3SVC_");
			int rootIndex = key1.toUpperCase().indexOf("_ROOT");
			if(w3svcIndex > -1 && w3svcIndex < rootIndex){
				String id = key1.substring(w3svcIndex+"_LM_W3SVC_".length(), rootIndex).trim();
				if(siteNameIdHash != null){		  	  
					// When an id is found but is not in the map, this returns the lookup's null.
					key = (String)siteNameIdHash.get(id);
				}
			}			
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return key;
	}

   // Runs the test in a loop
     public static void main(String argv[]){
       AspDotNetAppTest dotNetObj = new AspDotNetAppTest(argv);
       while(true){
          try{
            while(true){
              dotNetObj.computeMeasures(new Hashtable());
              // Polls every 1024 ms. An exception leaves the inner loop and the outer loop starts
              // it again.
              Thread.sleep(1024);
            }
          }catch(Exception e){}
       }
    }

}
