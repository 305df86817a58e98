/*
 * Gathers cloud region, instance and aggregate performance data and publishes it in static tables
 * keyed by reporting name, so every test object built with the same reporting name reads the same
 * results. The constructor creates the per-name lock string and empty result entries once, then
 * fills a CloudInfo from the test parameters. getPerformanceData lets only one caller per
 * reporting name at a time run doTheWork, and only when most of the measure period has passed
 * since the last start, then copies this object's fresh list and tables into the static tables.
 * Subclasses read the published data through getRegionDetails, getInstancePerformance and
 * getAggregateData, while getVmPerformance and getAggregatePerformance fill this object's tables
 * from a bounded pool of CloudWatchMonitor threads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is base class for other class
 */
public class AWSEc2RegionBase extends  GenericTest{
	 
	//guards the creation of the per reporting name entries
	private static String sync  = new String("jk");
	//fields and methods are synchronized on this string explicitly
	public String syncString = new String("jk");
	//below hashtable is used for syncString
	public static Hashtable syncStringHash = new Hashtable();
	
	/**
	 * Holds the provider, region, keys, proxy and filter settings set in the constructor and
	 * setTestMetrics; it is handed to the helper, to every CloudWatchMonitor and to
	 * AWSCloudWatchMonitor.
	 */
	public CloudInfo cInfo = null;
	public static Hashtable cInfoHash = new Hashtable();
	
	//time of the last run for each reporting name
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Each entry is swapped for this object's own list or table whenever a run of
	 * getPerformanceData finishes; readers always get the entry last put here.
	 */
	private static Hashtable ht_RegionDetailsHash = new Hashtable();
	private static Hashtable ht_InstancePerfDetailsHash = new Hashtable();
	private static Hashtable ht_AggregatePerfDetailsHash = new Hashtable();
	
	//homes for region details and performance details for given test level
	private  ArrayList al_RegionDetails = new ArrayList();
	/**
	 * doTheWork replaces all three per-object holders with new ones at the start of a run, and
	 * getPerformanceData publishes whatever they reference when the run ends.
	 */
	private  Hashtable ht_InstancePerfDetails = new Hashtable();
	private  Hashtable ht_AggregatePerfDetails = new Hashtable();
	
	
	/**
	 * Reporting names whose collection is running now; read and changed only while holding
	 * this list's own lock, since syncString differs per reporting name.
	 */
	public static ArrayList processingAWS = new ArrayList();
	//helper class that do the actual work , rest of the stuff are framework specific
	private CloudEc2Helper cloudEc2Helper = null;
	
	
	/**
	 * Constructor
	 * @param argv String[]
	 */
	public AWSEc2RegionBase(String[] argv) {
		super(argv);
		
		needAgentlessDD = true;
		
		String awsAccess_key="", aws_secret_key="", encAwsSecretKey ="",  decAwsSecretKey ="";
		String cloudwatch_enabled = "" ;
		String exclude_instances = "";
		String proxyHost= "", proxyPort="", proxyUserName = "", proxyPassword="", proxyDomain="", proxyWorkStation="" ;
		
		
		String sCloudId = CloudConstants.awsEc2CloudReg;
	
		awsAccess_key = getValueForParam("AWS_access_key");
		aws_secret_key = getValueForParam("AWS_secret_key");
		
		// The static lock makes the check-and-create atomic, so the first object for a reporting
		// name creates its lock string, a last time of 0 and empty result entries, and every later
		// object for that name reuses them.
		synchronized(sync) {
			String localSync = (String) syncStringHash.get(reportingName);
			// A fresh String object, not the name itself, becomes the lock, so synchronizing on it
			// is separate from any lock taken on an equal string elsewhere.
			if ( localSync == null) {
				//this for this instance only and different instance will have different id
				localSync = new String(reportingName);
				syncStringHash.put(reportingName, localSync);
				lastTimeHash.put(reportingName, new Long(0));
				
				ht_RegionDetailsHash.put(reportingName, new ArrayList());
				ht_InstancePerfDetailsHash.put(reportingName, new Hashtable());
				ht_AggregatePerfDetailsHash.put(reportingName, new Hashtable());
				
			}
			// After this, all objects with the same reporting name lock on the same object in
			// syncString.
			syncString = (String) syncStringHash.get(reportingName);
		}
		cInfo = new CloudInfo(reportingName);
		
		//set the cloud provider name
		if ( sCloudId != null && sCloudId.length() != 0) cInfo.setCloudProviderName(sCloudId);
		//set the aws region name into cInfo
		if ( targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) {
			// When the host has at least two slash-separated parts, the second part is the region
			// and later parts are ignored, so "provider/regionA/x" gives "regionA"; with a single
			// part the whole host, trimmed, is the region.
			String regionName = targetHost.trim();
			StringTokenizer st = new StringTokenizer(targetHost, "/");
			if ( st.countTokens() >= 2) {
				//skip the cloud provider name
				st.nextToken();
				regionName = st.nextToken();
			}
			cInfo.setEc2RegionName(regionName);
		}
		
		//read the aws access key if specified
		if ( awsAccess_key != null && awsAccess_key.length() != 0 && !awsAccess_key.equalsIgnoreCase("none")) {
			// Both key parameters arrive encrypted and go into cInfo only after EgCrypt.decrypt;
			// the same two local variables serve the access key and then the secret key.
			encAwsSecretKey = awsAccess_key;
			decAwsSecretKey = EgCrypt.decrypt(encAwsSecretKey);
			cInfo.setAWSAccessKey(decAwsSecretKey);
		} 
		//read the aws secret key if specified
		if (aws_secret_key != null && aws_secret_key.length() != 0 && !aws_secret_key.equalsIgnoreCase("none")) {
				encAwsSecretKey = aws_secret_key;
				decAwsSecretKey = EgCrypt.decrypt(encAwsSecretKey);
				cInfo.setAWSSecretKey(decAwsSecretKey);		
		}
		
		// Each optional parameter below is copied into cInfo only when present, non-empty and not
		// "none" ignoring case; otherwise this constructor leaves that setting of cInfo untouched.
		if ( (cloudwatch_enabled = getValueForParam("Cloudwatch_enabled")) != null &&
				cloudwatch_enabled.length() != 0 && !cloudwatch_enabled.equalsIgnoreCase("none")  ) {
			cInfo.setCloudWatchEnabled(cloudwatch_enabled);
		}
		
		if ( (exclude_instances = getValueForParam("Exclude_Instance")) != null 
				&& exclude_instances.length() != 0 && !exclude_instances.equalsIgnoreCase("none")){
			cInfo.setExcludedInstances(exclude_instances);
		}
		
		//assign the proxy values, if any
		if ( (proxyHost = getValueForParam("proxyHost")) != null && proxyHost.length() != 0  && !proxyHost.equalsIgnoreCase("none")){
			cInfo.setProxyHost(proxyHost);
		}
		if ( (proxyPort = getValueForParam("proxyPort")) != null && proxyPort.length() != 0  && !proxyPort.equalsIgnoreCase("none")){
			cInfo.setProxyPort(proxyPort);
		}
		if ( (proxyUserName= getValueForParam("proxyUsername")) != null && proxyUserName.length() != 0  && !proxyUserName.equalsIgnoreCase("none")){
			cInfo.setProxyUserName(proxyUserName);
		}
		if ( (proxyPassword = getValueForParam("proxyPassword")) != null && proxyPassword.length() != 0  && !proxyPassword.equalsIgnoreCase("none")){
			cInfo.setProxyPassword(proxyPassword);
		}
		if (  (proxyDomain  = getValueForParam("proxyDomain")) != null && proxyDomain.length() != 0  && !proxyDomain.equalsIgnoreCase("none")){
			cInfo.setProxyDomain(proxyDomain);
		}
		if (  (proxyWorkStation = getValueForParam("proxyWorkstation")) != null && proxyWorkStation.length() != 0  && !proxyWorkStation.equalsIgnoreCase("none")){
			cInfo.setProxyWorkStation(proxyWorkStation);
		}
	}
	
	/**
	 * Empty hook that getVmPerformance calls when it is given no instances.
	 */
	public void finishWork() {
		
	}
	
	
	/**
	 * if time gap is more then measure period than call doTheWork
	 * @return boolean. true to indicate if things went ok.
	 */
	public  boolean getPerformanceData()
	{ 
		
		Long last_time = null;
		long current_time = 0;
		boolean retValue = true;
		int count = 0;
		
		// Under the per-name lock the caller decides whether a run is due and claims it; a caller
		// that finds no run due, or one already in progress, returns true at once and readers see
		// whatever was last published.
		synchronized(syncString) {
			last_time = (Long) lastTimeHash.get(reportingName);
			if ( last_time == null) {
				last_time = new Long(0);
			}
			
			current_time = System.currentTimeMillis();
			
			//allow ten percent error here
			if ( current_time - last_time >= .9* measurePeriod) {
				synchronized(processingAWS) {
				// A name still listed means another caller's run has not yet published, so this
				// caller skips the run without moving the last time.
				if ( processingAWS.contains(reportingName) ) {
					return true;
				}
				count = 1;
				processingAWS.add(reportingName);
				}
				// Recording the start before the work runs means the next period is counted from
				// when this run began, not from when it ends.
				lastTimeHash.put(reportingName, new Long(current_time));
			} else {
				return true;// false value of retValue indicate something wrong happened for thsi test which is not the case
			}
		}// sync String block
		
		// count is 1 only for the caller that claimed the run; that caller alone runs doTheWork
		// and must release the claim.
		if(count == 1) {
			try {
			retValue = doTheWork();
			} finally {
			synchronized(syncString) {
				// If doTheWork left a holder null, for instance because a helper call returned
				// null, an empty one is published instead so readers get an empty list or table.
				if ( al_RegionDetails == null)
					al_RegionDetails = new ArrayList();
				if ( ht_InstancePerfDetails == null) {
					ht_InstancePerfDetails= new Hashtable();
				}
				if ( ht_AggregatePerfDetails == null) ht_AggregatePerfDetails= new Hashtable();
				
					// Publishing the new results and releasing the claim happen together under the
					// lock, also when doTheWork throws.
					synchronized(processingAWS) {
					processingAWS.remove(reportingName);
					}
					ht_RegionDetailsHash.put(reportingName, al_RegionDetails);
					ht_InstancePerfDetailsHash.put(reportingName, ht_InstancePerfDetails);
					ht_AggregatePerfDetailsHash.put(reportingName, ht_AggregatePerfDetails);
				
			}
			}
		}
		// True when the run was skipped or doTheWork returned true; if doTheWork throws, the
		// finally block still publishes and releases the claim before the exception leaves this
		// method.
		return retValue;
	}
		
		/**
		 * do the actual work
		 */
		public boolean doTheWork() {
			// New holders are created before the helper calls, so the list and tables published by
			// an earlier run are not altered by this one.
			al_RegionDetails = new ArrayList();
			ht_InstancePerfDetails = new Hashtable();
			ht_AggregatePerfDetails = new Hashtable();
			
			CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();
			try
			{
				// If the region lookup throws, the empty list from above stays in place, the error
				// is logged, and instance details are still requested with that empty list.
				al_RegionDetails = cloudEc2Helper.getRegionDetails(cInfo);
			} catch (Exception e)
			{
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",  this.entity  , stackTrace);
			}
			//get the instance details for all the regions collected above
			cloudEc2Helper.getInstanceDetails(cInfo, al_RegionDetails);
			// Returns true whether or not the region lookup succeeded.
			return true;
		}
		
		/**
		 * This process ArrayList of instances one by one and create cloudwatch,checks if it is excluded or not then add to the cloudthreads
		 * @param in_hm Hashtable of instance lists keyed by resource identifier
		 */
		public void getVmPerformance(Hashtable in_hm)
		{
			try
			{
				// Null or empty input calls the finishWork hook and returns without starting any
				// monitor.
				if (in_hm == null || in_hm.size() == 0)
				{
					finishWork();
					return;
				}
				
				// Bounds how many CloudWatchMonitor threads this call keeps in its list at once.
				int cloudThreads = CloudConstants.maxCloudThreads;
				
				cInfo.isCloudWatchEnabled();
				
				boolean excludeExists = false;
			
				ArrayList exludeList = cInfo.getExcludedInstances();
				ArrayList cloudthreads = new ArrayList();
	            Enumeration<String> keys = in_hm.keys();
	            CloudWatchMonitor cm = null;
	            while (keys.hasMoreElements())
	            {
		            String resource_identifier = keys.nextElement();
		            ArrayList vms = (ArrayList) in_hm.get(resource_identifier);
		            
		            if(vms == null) continue;
		            int instSize = vms.size();
		            for(int i = 0; i < instSize; i++)
		            {
		            	CloudInstances cloudinst = (CloudInstances)vms.get(i);
		            	String instance_id = cloudinst.getInstanceId();
		            	String inst_state = cloudinst.getInstanceState();
		            	if(instance_id == null) continue;
		            	
		            	// Each exclusion pattern is matched, both sides lower-cased, against the
		            	// instance id only, not its Name tag; the first match marks the instance
		            	// as excluded.
		            	if ( exludeList != null && exludeList.size() > 0)
		            	{
		            		int exludeListSize = exludeList.size();
		            		for ( int m = 0; m < exludeListSize; m++)
		            		{
		            			String excludedVal = (String)exludeList.get(m);
		            			if ( excludedVal == null) continue;
		            			
		            			if (isPatternMatch(excludedVal.toLowerCase(), instance_id.toLowerCase()))
		            			{
		            				excludeExists = true;
		            				break;
		            			}	            			
		            		}
		            	}
		            	
		            	//if this vm is excluded, skip this and continue iterating on other vm instances
		            	if(excludeExists)
		            	{
		            		// The flag lives outside the instance loop, so it is cleared here
		            		// before skipping; without this every later instance would be skipped
		            		// too.
		            		excludeExists = false;
		            		continue;
		            	}
		            	
		            	String id = instance_id;
		            	// The result key becomes "name:id" when a tag whose key equals "name"
		            	// ignoring case has a non-empty value, so tag Name=web1 on id i-1 gives
		            	// "web1:i-1"; otherwise the key is just the id.
		            	Hashtable tags = cloudinst.getTagKeyPairValue();
		            	String instanceName = "";
		            	if(tags != null && tags.size() > 0)
		            	{
		            		Enumeration<String> names = tags.keys();
		            		while (names.hasMoreElements())
			            	{
				                String name = names.nextElement();
				                if(name != null && name.equalsIgnoreCase("name"))
				                {
				                	instanceName = (String)tags.get(name);
				                	break;
				                }
			            	}	            		
		            	}
		            	
		            	if(instanceName != null && instanceName.length()>0)
		            		id = instanceName + ":" + instance_id;
		            	
		            		
	            		// Only running instances get a monitor; any other state, or a null state,
	            		// records an empty table under the key so the instance still appears in
	            		// the results.
	            		if(inst_state != null && (inst_state.equalsIgnoreCase("running")))
	            		{
	            			int k = 0;
	            			// The timeout constant is multiplied by 1000 to compare with
	            			// millisecond clock values; a monitor whose startTime is earlier than
	            			// now minus that span counts as timed out.
	            			long threadTimeout = CloudConstants.cloudThreadTimeOut * 1000L;
	            			long currentTime = System.currentTimeMillis() - threadTimeout;	                	
	            			// While the list is full, finished monitors are drained into the
	            			// table, timed-out ones are interrupted and dropped without results,
	            			// and the loop sleeps 10 ms between passes until a slot frees.
	            			while(cloudthreads.size() >= cloudThreads)
	            			{
	            				currentTime = System.currentTimeMillis() - threadTimeout;
	            				for( k = 0; k < cloudthreads.size(); k++)
	            				{
	            					cm = (CloudWatchMonitor)cloudthreads.get(k);
	            					//check if the cloudwatch has finished
	            					if(cm.isDone())
	            					{
	            						
	            						Hashtable perf = cm.getPerformance();
	            						// The finished monitor's key is rebuilt in the same
	            						// "name:id" form used above, so its result lands under the
	            						// same key style as non-running instances.
	            						String doneId = cm.getInstaanceId();
	            						String doneName = cm.getInstanceName();
	            						if(doneName != null && doneName.length() > 0)
	            							doneId = doneName + ":" + doneId;
	            						if(perf != null && doneId != null)
	            							ht_InstancePerfDetails.put(doneId, perf);
	                   					// Removing shifts later monitors down one place, so the
	                   					// index steps back to avoid skipping the next one.
	                   					cloudthreads.remove(k);
	                        			k--;
	            					}
	            					else
	            					{	
	            						//check if current thread has timed out or not
	            						if ( cm.startTime < currentTime) {
	            								try {
	            									cm.interrupt();
	            								} catch (Exception e) {}
	            							cloudthreads.remove(k);
	            							k--;
	            						}
	            					}
	            				}
	            				if( cloudthreads.size() >= cloudThreads)
	            				{
	            					try {
	            						Thread.currentThread().sleep(10);
	            					} catch (Exception e) {
	            						
	            					}
	            				}
	            			}
	            			// The new monitor is given the resource key it was listed under, the
	            			// instance and the shared cInfo.
	            			cloudthreads.add(new CloudWatchMonitor(resource_identifier,cloudinst, cInfo));
	            		}
	            		else
	            			ht_InstancePerfDetails.put(id, new Hashtable());
		            	
		            }
	            }
	            
	            long cloudThreadTimeOut = CloudConstants.cloudThreadTimeOut * 1000L;
	            
	            // Once every instance is queued, this loop polls every 100 ms, collecting finished
	            // monitors and dropping timed-out ones, and the method returns from inside it when
	            // the list is empty.
	            while(cloudthreads.size() > 0)
	            {               
	            	long currentTime = System.currentTimeMillis() - cloudThreadTimeOut;	                	
                    for(int i = 0; i < cloudthreads.size(); i++)
                    {
                            cm = (CloudWatchMonitor)cloudthreads.get(i);
                            if(cm.isDone())
                            {
                                    Hashtable perf = cm.getPerformance();
                                    String id = cm.getInstaanceId();
                                    String instanceName = cm.getInstanceName();
                                    if(instanceName != null && instanceName.length() > 0)
                                		id = instanceName + ":" + id;
                                    
                                    if(perf != null && id != null)
                                    {
                                    		ht_InstancePerfDetails.put(id, perf);
                                    }
                                    
                                    cloudthreads.remove(i);
                                    i--;
                            }
                            else
                            {
                            	if ( cm.startTime < currentTime) {
                            			try {
                            				cm.interrupt();
                            			} catch (Exception e) {}
                                        cloudthreads.remove(i);
                                        i--;
    
                                }
                            }
                    }
                    if(cloudthreads == null || cloudthreads.size() == 0) 
                    {
                    		return;	
                    }
                    try 
                    {
                            Thread.currentThread().sleep(100);
                    } catch (Exception e) {}
            	}
	            
			}catch (Exception e) {
				// Any exception ends the collection; the stack trace is printed and written to the
				// error log and the method returns normally.
				System.out.println(reportingName + " [AWSEc2RegionBase] exception  in getVmPerformance method");
				e.printStackTrace();
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR",  this.entity  , " [AWSEc2RegionBase] exception  in getVmPerformance   " + stackTrace);
			}
		}
	
        /**
        * Creates a cloudwatch thread for each instance type of the first region and collects the aggregate performance
        * @param al_region_details ArrayList of region details
        */
        public void getAggregatePerformance(ArrayList al_region_details)
        {
        	try
        	{
        		
        		// Only the first region in the list is used; its name and its instance types drive
        		// one aggregate monitor per type.
        		if(al_region_details == null || al_region_details.size() < 1) return;

        		CloudRegions region_details = (CloudRegions)al_region_details.get(0);

        		if(region_details == null) return;

        		int cloudThreads = CloudConstants.maxCloudThreads;
                
        		boolean aggregate = true;
        		                        
                ArrayList cloudthreads = new ArrayList();
                
                CloudWatchMonitor cm = null;
               
                String regionName = region_details.getRegionName();
                                
                ArrayList instance_type_lst = region_details.getVmInstanceType();
                                
                // When the region gives no type list, the list from CloudConstants is used; if
                // that is null too, no monitor is started.
                if(instance_type_lst == null) instance_type_lst = CloudConstants.getAWSEC2InstanceType();
                
                if(instance_type_lst == null) return;
                            
                int list_size = instance_type_lst.size();
                for(int i = 0; i < list_size; i++){
                    String instance_type = (String)instance_type_lst.get(i);
                    if(instance_type == null) continue;
                    //create cloudwatch thread
                                                
                    int k = 0;
                    long threadTimeout = CloudConstants.cloudThreadTimeOut * 1000L;
                    long currentTime = System.currentTimeMillis() - threadTimeout;                                          
                    // Same bounded pool as in getVmPerformance, but results go into the aggregate
                    // table keyed by instance type, a later result for a type replacing an earlier
                    // one.
                    while(cloudthreads.size() >= cloudThreads){
                            currentTime = System.currentTimeMillis() - threadTimeout;
                            for( k = 0; k < cloudthreads.size(); k++){
                                    cm = (CloudWatchMonitor)cloudthreads.get(k);
                                    //check if the cloudwatch has finished
                                    if(cm.isDone())
                                    {
                                    		Hashtable perf = cm.getPerformance();
                                    		String doneType = cm.getInstanceType();
                                            if(perf != null && doneType != null){
                                            	ht_AggregatePerfDetails.put(doneType,perf);                                                        
                                            }
                                            cloudthreads.remove(k);
                                            k--;
                                    }
                                    else{    
                                            //check if current thread has timed out or not
                                            if ( cm.startTime < currentTime) { //timedout
                                                    try {
                                                            cm.interrupt();
                                                    } catch (Exception e) {}
                                                    //remove the thread
                                                    cloudthreads.remove(k);
                                                    k--;
                                            }
                                    }
                            }//for
                            
                            //wait here. if there are max threads already running.
                            if( cloudthreads.size() >= cloudThreads){
                                    try {
                                            Thread.currentThread().sleep(10);
                                    } catch (Exception e) {
                                            
                                    }
                            }
                    }//while
                    // Monitors here are identified by region name and instance type rather than by
                    // a single instance, with the aggregate flag passed as true.
                    cloudthreads.add(new CloudWatchMonitor(regionName,instance_type, cInfo, aggregate));
                }//for
                
                
                
                
                // The cut-off is recomputed at the start of each pass, so a monitor gets the full
                // timeout from its own startTime no matter how long the queueing took.
                long currentTime = System.currentTimeMillis();
                long cloudThreadTimeOut = CloudConstants.cloudThreadTimeOut * 1000L;
                
                //Now wait for all threads to finish
                while(cloudthreads.size() > 0) {
                	currentTime = System.currentTimeMillis();	                	
            		currentTime = currentTime - cloudThreadTimeOut;
                    for(int i = 0; i < cloudthreads.size(); i++)
                    {
                            cm = (CloudWatchMonitor)cloudthreads.get(i);
                            if(cm.isDone()){
                                    Hashtable perf = cm.getPerformance();
                                    String instType = cm.getInstanceType();
                                    if(perf != null && instType != null){
                                    	ht_AggregatePerfDetails.put(instType, perf);
                                    }
                                            
                                    // The index steps back after each removal so the monitor that
                                    // moved into this slot is still checked in this pass.
                                    cloudthreads.remove(i);
                                    //reset the counter
                                    i--;
                            } else {
                        
                                //check if the thread has timed out
                                if ( cm.startTime < currentTime) {
                                    //timedout
                                    try {
                                            cm.interrupt();
                                    } catch (Exception e) {}

                                    //thread is dead will not send the data for this.
                                    //remove the thread
                                    cloudthreads.remove(i);
                                    i--;

                                }
                            }
                    }
                    if(cloudthreads == null || cloudthreads.size() == 0) 
                    {                               
                    	return;
                    }
                    try 
                    {
                            Thread.currentThread().sleep(100);
                    } catch (Exception e) {}
                }
                return;
                
        	}catch (Exception e) {
        		System.out.println(reportingName + " [AWSEc2RegionBase] exception  in getAggregatedPerformance method");
        		e.printStackTrace();
        		String stackTrace = EgInstallInfo.getStackTraceAsString(e);
        		logToErrorFile("ERROR",  this.entity  , " [AWSEc2RegionBase] exception  in getAggregatedPerformance   " + stackTrace);
        	}
        }
        
        
        /**
 		 * get the result for the performance data previously computed
 		 * @return Hashtable 
 		 */
		public Hashtable getInstancePerformance() {
			Hashtable performance = null;
			// Reads only the published table, so it returns the last finished run's results even
			// while a new run is in progress, and the empty table created by the constructor
			// before any run finishes.
			performance = (Hashtable) ht_InstancePerfDetailsHash.get(reportingName);
			return performance;
		}
		
		/**
 		 * get the result for the performance data previously computed
 		 * @return Hashtable 
 		 */
		public Hashtable getAggregateData() {
			Hashtable aggr_data = null;
			aggr_data = (Hashtable) ht_AggregatePerfDetailsHash.get(reportingName);
			return aggr_data;
		}
		
		/**
 		 * get the region details previously computed
 		 * @return ArrayList 
 		 */
		public ArrayList getRegionDetails() {
			// Returns the published region list, which is empty until a run has finished for this
			// reporting name.
			ArrayList region_details = null;
			region_details = (ArrayList) ht_RegionDetailsHash.get(reportingName);
			return region_details;
		}
		
		/**
		 * Each argument updates cInfo only when non-null and, except serviceName, non-empty; an
		 * empty serviceName is still passed on.
		 */
		public void setTestMetrics(String nameSpace, String serviceName , Hashtable type, String filterNames){
			if ( type != null && type.size() > 0) {
				cInfo.setMetricType(type);
			}
			if ( nameSpace != null && nameSpace.length() > 0) {
				cInfo.setNameSpace(nameSpace);
			}
	
			if ( filterNames != null && filterNames.length() > 0) {
				cInfo.setFilterNames(filterNames);
			}
			if ( serviceName != null) {
				cInfo.setServiceName(serviceName);
			}
		}
        
        /**
         * Fetches the cloudwatch metrics and keys them by the target host
         * @return Hashtable
         */
        public Hashtable getAWSMonitor()
        {
        	// The result is never null: it holds one entry keyed by targetHost when execute
        	// returned a non-empty table, and is empty otherwise.
        	Hashtable result = null, data = null;
            data = execute();
            result= new Hashtable();
            if(data!=null && data.size()>0)
            	result.put(targetHost, data);
        	return result;
        	
        }
        
        /**
		 * fetches the cloudwatch metrics for the target host
		 * @return Hashtable performance
		 */
		public  Hashtable  execute() {
			Hashtable performance =null;
		
			// Returns null without a target host or cInfo; otherwise a new AWSCloudWatchMonitor is
			// built on every call and its fetched metrics are returned as given.
			if ( targetHost == null || cInfo == null) {
				return performance;
			}
			AWSCloudWatchMonitor instanceMonitor = new AWSCloudWatchMonitor(cInfo, targetHost);
			performance = instanceMonitor.fetchAndGetMetrics();
			return performance;
		}
		
		public static void main(String[] args)
		{
				
			// Builds a test from the command-line arguments, runs one collection, and prints the
			// published aggregate table when the run returned true.
			AWSEc2RegionBase test = new AWSEc2RegionBase(args);
			boolean flag = test.getPerformanceData();
			System.out.println(" [AWSEc2RegionBase] flag =" + flag);
			//dump the result now
			if ( flag) {
				System.out.println(" [AWSEc2RegionBase] aggregate data = " + test.getAggregateData());
			
			}
		}
}
