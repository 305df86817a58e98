/*
 * Collects Amazon EC2 and CloudWatch data for one reporting name and shares the latest results
 * among every instance built with that same name. The constructor reads the test parameters into a
 * CloudInfo and registers per-name state in static tables. getPerformanceData limits collection to
 * one run per name per measure period, runs doTheWork, and then publishes this instance's lists
 * into those static tables. getVmPerformance, getAggregatePerformance and execute each run a
 * bounded pool of worker threads, harvest finished ones, and interrupt any that run past a
 * timeout. The getters read the published tables, not this instance's fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * 
 * <p>
 * <b>Parameters </b>
 * <ol>
 * <li> Parameter 1 : AWS_access_key
 * </ol>
 * </p>
 *  
 */
public class AWSEc2CloudBase extends GenericTest {

	/**
	 * Static lock that guards the check-then-create of per-name entries in syncStringHash and the
	 * other static tables, so two constructors for one new name cannot both create entries.
	 */
	private static String sync = new String("jk");

	/**
	 * After construction this holds the single lock object shared by every instance with the same
	 * reportingName, because each instance reads it back from syncStringHash.
	 */
	public String syncString = new String("jk");

	public static Hashtable syncStringHash = new Hashtable();

	public CloudInfo cInfo = null;

	public static Hashtable cInfoHash = new Hashtable();

	/**
	 * Maps reportingName to a Long holding System.currentTimeMillis() at the start of the last
	 * collection run for that name.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	/**
	 * Maps reportingName to the region list published by the last finished collection;
	 * getRegionDetails reads it.
	 */
	private static Hashtable ht_RegionDetailsHash = new Hashtable();

	private static Hashtable ht_InstancePerfDetailsHash = new Hashtable();

	private static Hashtable ht_AggregatePerfDetailsHash = new Hashtable();

	/**
	 * Per-instance working results. They are filled during a run and handed to the static tables
	 * only in the finally block of getPerformanceData.
	 */
	private ArrayList al_RegionDetails = new ArrayList();

	private Hashtable ht_InstancePerfDetails = new Hashtable();

	private Hashtable ht_AggregatePerfDetails = new Hashtable();

	/**
	 * Reporting names with a collection in progress. Every read and write synchronizes on this
	 * list itself.
	 */
	public static ArrayList processingAWS = new ArrayList();

	private CloudEc2Helper cloudEc2Helper = null;

	/**
	 * This is a constructor.
	 * 
	 * @param args
	 *            An array of arguments for the test.
	 *  
	 */

	public AWSEc2CloudBase(String[] args) {

		// The inherited fields read below, such as reportingName, measurePeriod and entity, are
		// read only after this call.
		super(args);

		needAgentlessDD = true;

		String cloudName = CloudConstants.awsEc2Cloud;

		String accessKey = getValueForParam("AWS_access_key");

		String secretKey = getValueForParam("AWS_secret_key");

		String cloudWatchEnabled = getValueForParam("Cloudwatch_enabled");

		String excludedInstances = getValueForParam("Exclude_Instance");

		String excludeRegion = getValueForParam("Exclude_Region");

		String proxyHost = getValueForParam("proxyHost");

		String proxyPort = getValueForParam("proxyPort");

		String proxyUserName = getValueForParam("proxyUsername");

		String proxyPassword = getValueForParam("proxyPassword");

		String proxyDomain = getValueForParam("proxyDomain");

		String proxyWorkStation = getValueForParam("proxyWorkstation");

		String topInfoDisplay = getValueForParam("Top_Info_Display");

		synchronized (sync) {

			// A first lookup under the static lock decides whether this is the first instance for
			// the name.
			syncString = (String) syncStringHash.get(reportingName);

			if (syncString == null) {
				// A fresh String object is used instead of reportingName itself. Locking on it
				// cannot then contend with other code that locks on an equal interned or literal
				// string.
				syncString = new String(reportingName);
				syncStringHash.put(reportingName, syncString);
				// A last time of 0 makes the first getPerformanceData call for a name pass the
				// elapsed-time check.
				lastTimeHash.put(reportingName, new Long(0));
				// Each table gets an empty value at once, so the getters return an empty
				// collection rather than null before the first run finishes.
				ht_RegionDetailsHash.put(reportingName, new ArrayList());
				ht_InstancePerfDetailsHash.put(reportingName, new Hashtable());
				ht_AggregatePerfDetailsHash.put(reportingName, new Hashtable());
			}

			// The value is read again so that every instance ends up holding the identical object
			// stored in the table.
			syncString = (String) syncStringHash.get(reportingName);

		}

		// Each parameter below is applied only when it is non-null, non-empty and not "none" in
		// any case, so unset parameters keep CloudInfo's own defaults.
		cInfo = new CloudInfo(reportingName);

		if (cloudName != null && cloudName.length() != 0) {
			cInfo.setCloudProviderName(cloudName);
		}

		// Set Region

		cInfo.setEc2RegionName("all");

		// Set AWS All Param

		if (accessKey != null && accessKey.length() != 0
				&& !accessKey.equalsIgnoreCase("none")) {

			// The key parameter arrives encrypted, and only the decrypted value is stored in
			// cInfo. The secret key at 129 is handled the same way.
			String decryptedAccessKey = EgCrypt.decrypt(accessKey);

			cInfo.setAWSAccessKey(decryptedAccessKey);
		}

		if (secretKey != null && secretKey.length() != 0
				&& !secretKey.equalsIgnoreCase("none")) {

			String decryptedSecretKey = EgCrypt.decrypt(secretKey);

			cInfo.setAWSSecretKey(decryptedSecretKey);
		}

		if (cloudWatchEnabled != null && cloudWatchEnabled.length() != 0
				&& !cloudWatchEnabled.equalsIgnoreCase("none")) {
			cInfo.setCloudWatchEnabled(cloudWatchEnabled);
		}

		if (excludedInstances != null && excludedInstances.length() != 0
				&& !excludedInstances.equalsIgnoreCase("none")) {
			cInfo.setExcludedInstances(excludedInstances);
		}

		if (excludeRegion != null && excludeRegion.length() != 0
				&& !excludeRegion.equalsIgnoreCase("none")) {
			cInfo.setExcludedRegion(excludeRegion);
		}

		// Proxy Values

		if (proxyHost != null && proxyHost.length() != 0
				&& !proxyHost.equalsIgnoreCase("none")) {
			cInfo.setProxyHost(proxyHost);
		}

		if (proxyPort != null && proxyPort.length() != 0
				&& !proxyPort.equalsIgnoreCase("none")) {
			cInfo.setProxyPort(proxyPort);
		}

		if (proxyUserName != null && proxyUserName.length() != 0
				&& !proxyUserName.equalsIgnoreCase("none")) {
			cInfo.setProxyUserName(proxyUserName);
		}

		if (proxyPassword != null && proxyPassword.length() != 0
				&& !proxyPassword.equalsIgnoreCase("none")) {
			cInfo.setProxyPassword(proxyPassword);
		}

		if (proxyDomain != null && proxyDomain.length() != 0
				&& !proxyDomain.equalsIgnoreCase("none")) {
			cInfo.setProxyDomain(proxyDomain);
		}

		if (proxyWorkStation != null && proxyWorkStation.length() != 0
				&& !proxyWorkStation.equalsIgnoreCase("none")) {
			cInfo.setProxyWorkStation(proxyWorkStation);
		}

		// Only a non-negative measurePeriod is passed on to cInfo.
		if (measurePeriod >= 0) {
			cInfo.setMeasureTime(measurePeriod);
		}

		if (topInfoDisplay != null && topInfoDisplay.length() != 0
				&& !topInfoDisplay.equalsIgnoreCase("none")) {
			// A non-numeric Top_Info_Display value throws NumberFormatException and aborts
			// construction. An empty or none value is skipped, like the other optional parameters.
			int topInfoDisplayValue = Integer.parseInt(topInfoDisplay);
			cInfo.setTopInfoDisplayValue(topInfoDisplayValue);
		}

		if (entity != null && entity.length() != 0) {
			cInfo.setEntityName(entity);
		}

	}

	public void finishWork() {

	}

	/**
	 * This method runs the test and collects the performance details  
	 * 
	 *  
	 */
	public boolean getPerformanceData() 
	{

		// The status stays true whenever this call skips collection, so a skipped run is not
		// reported as a failure.
		boolean status = true;

		boolean flag = false;

		// only one collection per reporting name and measure period
		synchronized (syncString) {
			// lastTime defaults to 0 when the name has no entry, so the elapsed-time check then
			// passes.
			long lastTime = 0;
			Long timeObj = (Long)lastTimeHash.get(reportingName);
			if (timeObj != null) {
				lastTime = timeObj.longValue();
			}

			long currentTime = System.currentTimeMillis();
			// This is a 90 percent window. With measurePeriod 300000, a call made 280000 after the
			// last start proceeds, since 280000 >= 270000. A call made 260000 after it returns
			// true without collecting.
			if ((currentTime - lastTime) >= (0.9 * measurePeriod)) {
				synchronized (processingAWS) {
				// This covers a run that is still going when the next period arrives. The newer
				// call returns at once instead of starting a second run for the same name.
				if (processingAWS.contains(reportingName)) {
					return true;
				}
				processingAWS.add(reportingName);
				}
				flag = true;
				// The start time is recorded while syncString is still held, so concurrent callers
				// see the new time and return at 234.
				lastTimeHash.put(reportingName, new Long(currentTime));
			} else {
				return true;
			}
		}

		if (flag) {
			try {
				// Any exception from doTheWork still reaches the caller, but only after the
				// finally block has cleared the in-progress mark and published results.
				status = doTheWork();
			} finally {

			synchronized (syncString) {
				
				// Hashtable rejects null values with a NullPointerException, so each null field is
				// replaced with an empty collection before it is published at 263 to 265.
				if(al_RegionDetails  ==  null){
					
					al_RegionDetails = new ArrayList();
				}
				
				if(ht_InstancePerfDetails == null){
					
					ht_InstancePerfDetails = new Hashtable();
				}
				
				if(ht_AggregatePerfDetails  == null){
					
					ht_AggregatePerfDetails = new Hashtable();
				}

				synchronized (processingAWS) {
				// Removing the name here, in the finally block, lets the next period collect again
				// even after a failed run.
				processingAWS.remove(reportingName);
				}
				// The published objects are this instance's own collections, not copies, so later
				// readers share them.
				ht_RegionDetailsHash.put(reportingName, al_RegionDetails);
				ht_InstancePerfDetailsHash.put(reportingName, ht_InstancePerfDetails);
				ht_AggregatePerfDetailsHash.put(reportingName, ht_AggregatePerfDetails);	
			}
			}

		}
		return status;
	}

	public boolean doTheWork() {

		// All three fields are reset before each run, so a failed step leaves empty collections
		// rather than the previous run's data.
		al_RegionDetails = new ArrayList();
		ht_InstancePerfDetails = new Hashtable();
		ht_AggregatePerfDetails = new Hashtable();

		CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();

		try {
			// If this call throws, al_RegionDetails keeps the empty list from 275, and instance
			// details below are still requested for that empty list.
			al_RegionDetails = cloudEc2Helper.getRegionDetails(cInfo);
		} catch (Exception e) {
			String errorMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errorMsg);
		}

		// Exceptions here are not caught, so they propagate through getPerformanceData.
		cloudEc2Helper.getInstanceDetails(cInfo, al_RegionDetails);

		return true;

	}

	/**
	 * This method measure the performance for all  Vm which is in running state
	 *  using aws CloudWatch Api   
	 * @param checkVmPerformance Name of the check Hashtable key (a region name -> and 
	 * Arraylist which hold CloudInstances instance object)
	 *  
	 */
	public void getVmPerformance(Hashtable checkVmPerformance) {
		try {

			// A null or empty table produces no entries. It calls finishWork and returns.
			if (checkVmPerformance == null || checkVmPerformance.size() == 0) {
				finishWork();
				return;
			}
			
			int maxThreads = CloudConstants.maxCloudThreads;
			
			boolean useCloudWatch = cInfo.isCloudWatchEnabled();
			ArrayList excludedInstances = cInfo.getExcludedInstances();
			 // This list holds the live CloudWatchMonitor workers and never holds more than
			 // maxThreads of them.
			 ArrayList runningThreads = new ArrayList();
			 Enumeration regionKeys = null;
			 CloudWatchMonitor checkCloudWatchObj = null; 
			
			regionKeys = checkVmPerformance.keys();
			while (regionKeys.hasMoreElements()) {
				String regionName = (String) regionKeys.nextElement();

				ArrayList vmList = (ArrayList) checkVmPerformance
						.get(regionName);

				if (vmList == null) {
					continue;
				}

				
				int vmListSize = vmList.size();

				
				
				for (int i = 0; i < vmListSize; i++) {
					CloudInstances checkObj = (CloudInstances) vmList.get(i);
					String checkFilter = checkObj.getInstanceId();
					String checkInstnaceState = checkObj.getInstanceState();

					// Entries with no instance id are skipped and produce no result key.
					if (checkFilter == null) {
						continue;
					}

					
					
					
					String logStringName = checkFilter;
					
					boolean getCloudMetric = false;
					
					// Any matching exclusion pattern drops the instance entirely, so it gets no
					// entry at all, not even an empty one.
					if (excludedInstances != null && excludedInstances.size() > 0) {
						int excludeInstanceSize = excludedInstances.size();

						for (int j = 0; j < excludeInstanceSize; j++) {
							String excludedInstance = (String) excludedInstances
									.get(j);

							if ((excludedInstance != null)
									&& (isPatternMatch(
											excludedInstance.toLowerCase(),
											checkFilter.toLowerCase()))) {
								getCloudMetric = true;
								break;
							}
						}
					}

					if (getCloudMetric) {
						continue;
					}

					
					Hashtable tagKeyPairValue = checkObj.getTagKeyPairValue();
					
					String instanceName = "";
					// The tag key is compared ignoring case, and the first key equal to "name"
					// supplies the display name.
					if(tagKeyPairValue != null && tagKeyPairValue.size() > 0){
						
						Enumeration allKeys = tagKeyPairValue.keys();
						
						while (allKeys.hasMoreElements()) {
							String tempKey = (String) allKeys.nextElement();
							
							if(tempKey != null && tempKey.equalsIgnoreCase("name")){
								
								instanceName = (String)tagKeyPairValue.get(tempKey);
								break;
							}
									
						}
						
						
					}
					
					// The result key has the form region/name:id, for example "r1/web:i-1".
					// Without a name tag it is "r1/i-1", and with an empty region the region
					// prefix is dropped.
					if(instanceName != null && instanceName.length() > 0){
						logStringName =  instanceName + ":" + checkFilter;
					}
					
					if(regionName != null && regionName.length() > 0){
						logStringName =  regionName + "/"  + logStringName; 
					}

					if (checkInstnaceState == null
							|| !checkInstnaceState.equalsIgnoreCase("running")) {

						// Instances that are not in the running state get an empty table under
						// their key instead of a monitor.
						ht_InstancePerfDetails.put(logStringName, new Hashtable());

						continue;
					}

					// The cutoff is recomputed on each pass of the wait loop. A monitor started before
					// now minus cloudThreadTimeOut seconds is interrupted and dropped, and its
					// results are lost.
					long cutoffTime = System.currentTimeMillis() - CloudConstants.cloudThreadTimeOut * 1000;

					// This blocks until a pool slot frees up. Each pass harvests finished
					// monitors, evicts timed-out ones, and sleeps 10 ms if the pool is still full.
					while (runningThreads.size() >= maxThreads) {
						cutoffTime = System.currentTimeMillis() - CloudConstants.cloudThreadTimeOut * 1000;

						for (int j = 0; j < runningThreads.size(); j++) {
							checkCloudWatchObj = (CloudWatchMonitor) runningThreads
									.get(j);

							if (checkCloudWatchObj.isDone()) {

								Hashtable checkTable = checkCloudWatchObj.getPerformance();
								// The key rebuilt from the monitor's getters has the same
								// region/name:id shape as logStringName, so results line up with
								// the non-running entries.
								String regionRegName = checkCloudWatchObj.getInstaanceId();
								String instanceRegName = checkCloudWatchObj.getInstanceName();
								String instgName = checkCloudWatchObj.getInstanceRegName();
								
								if (regionRegName != null) {
									
									String regionKey =	regionRegName;
								
									if(instanceRegName != null && instanceRegName.length() > 0){
										regionKey = instanceRegName + ":" + regionRegName;
									}
									
									if(instgName != null && instgName.length() > 0){
										regionKey = instgName +  "/" +  regionKey;
									}
									
									if (checkTable != null) {
										ht_InstancePerfDetails.put(regionKey, checkTable);
									}
								}

								// ArrayList.remove shifts later elements left, and stepping j back
								// makes the element that moved into slot j get checked next.
								runningThreads.remove(j);
								j--;

							} else {
								// With cloudThreadTimeOut 60, a monitor whose startTime is more
								// than 60000 ms before now is interrupted and dropped without its
								// results.
								if (checkCloudWatchObj.startTime < cutoffTime) {
									try {
										checkCloudWatchObj.interrupt();
									} catch (Exception ex) {
									}
									runningThreads.remove(j);
									j--;

								}
							}

						} // for

						if (runningThreads.size() >= maxThreads) {
							try {
								Thread.currentThread().sleep(10);
							} // wait a little
							catch (Exception ex) {
							}
						}

					} // while

					runningThreads.add(new CloudWatchMonitor(regionName,
							checkObj, cInfo));

				}
			}
			
			
			// After every instance has been dispatched, this loop drains the pool with the same
			// timeout, polling every 100 ms until no monitors remain.
			long totalTimeMillis = CloudConstants.cloudThreadTimeOut * 1000;
			while (runningThreads.size() > 0) {

				long cutoffTime = System.currentTimeMillis() - totalTimeMillis;

				for (int j = 0; j < runningThreads.size(); j++) {
					checkCloudWatchObj = (CloudWatchMonitor) runningThreads
							.get(j);

					
					if (checkCloudWatchObj.isDone()) {

						Hashtable checkTable = checkCloudWatchObj
								.getPerformance();

						// A finished monitor that returns a null table adds no entry, but it is
						// still removed from the pool.
						if (checkTable != null) {

							String regionRegName = checkCloudWatchObj.getInstaanceId();
							String instanceRegName = checkCloudWatchObj.getInstanceName();
							String instgName = checkCloudWatchObj.getInstanceRegName();

							if (regionRegName != null) {

								String regionKey = regionRegName;

								if (instanceRegName != null && instanceRegName.length() > 0) {
									regionKey = instanceRegName + ":"	+ regionRegName;
								}

								if (instgName != null && instgName.length() > 0) {
									regionKey = instgName + "/" + regionKey;
								}

								ht_InstancePerfDetails.put(regionKey, checkTable);
							}
						}

						runningThreads.remove(j);
						j--;

					} else {

						if (checkCloudWatchObj.startTime < cutoffTime) {

							try {
								checkCloudWatchObj.interrupt();
							} catch (Exception ex) {
							}
							runningThreads.remove(j);
							j--;
						}
					}
				} // for

				if (runningThreads == null || runningThreads.size() == 0) {
					break;

				}

				try {
					Thread.currentThread().sleep(100);
				} // wait a little
				catch (Exception ex) {
				}

			} // while

		} catch (Exception e) {
			// Any exception ends collection early. Results already placed in
			// ht_InstancePerfDetails are kept, and the error is logged against entity.
			System.out.println(reportingName
					+ " [AWSEc2CloudBase] exception  in getVmPerformance method");

			e.printStackTrace();

			String errMsg = EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile("ERROR", entity,
					"[AWSEc2CloudBase] exception  in getVmPerformance   "
							+ errMsg);

		}

	}
	
	
	/**
	 * This method measure the aggregated performance per region and instance type
	 *   using aws CloudWatch Api
	 * @param checkAggregatedPerformance list of CloudRegions objects
	 *  
	 */
	
	
	public void getAggregatePerformance(ArrayList checkAggregatedPerformance) 
	{

		try {
			if (checkAggregatedPerformance == null
					|| checkAggregatedPerformance.size() == 0) {
				return;
			}

			int checkRegionCount = checkAggregatedPerformance.size();

			int maxThreads = CloudConstants.maxCloudThreads;

			ArrayList runningThreads = new ArrayList();

			CloudWatchMonitor checkCloudWatchObj = null;

			for (int i = 0; i < checkRegionCount; i++) {
				CloudRegions regionObj = null;


				regionObj = (CloudRegions) checkAggregatedPerformance.get(i);

				if (regionObj == null) {
					continue;
				}

				String regionName = regionObj.getRegionName();

				// A region without its own instance-type list falls back to the CloudConstants
				// default list. The region is skipped only if both are null.
				ArrayList instnaceType = regionObj.getVmInstanceType();

				if (instnaceType == null) {

					instnaceType = CloudConstants.getAWSEC2InstanceType();
				}

				if (instnaceType == null) {
					continue;
				}

				int vmSize = instnaceType.size();

				for (int j = 0; j < vmSize; j++) {
					
					
					String instanceTypeObj = (String) instnaceType.get(j);

					if (instanceTypeObj == null) {
						continue;
					}

					String checkFilter = instanceTypeObj;

					String regNameWithInstance = instanceTypeObj;

					// Aggregate results are keyed region/type, for example "r1/t2.micro", or just
					// the type when the region name is empty.
					if (regionName != null && regionName.length() > 0) {
						regNameWithInstance = regionName + "/" + instanceTypeObj;
					}

					long cutoffTime = System.currentTimeMillis()
							- CloudConstants.cloudThreadTimeOut * 1000;

					// Same bounded pool as in getVmPerformance: harvest finished monitors,
					// interrupt those older than cloudThreadTimeOut seconds, and sleep 10 ms while
					// the pool is full.
					while (runningThreads.size() >= maxThreads) {
						cutoffTime = System.currentTimeMillis()
								- CloudConstants.cloudThreadTimeOut * 1000;

						for (int k = 0; k < runningThreads.size(); k++) {

							checkCloudWatchObj = (CloudWatchMonitor) runningThreads
									.get(k);

							if (checkCloudWatchObj.isDone()) {
								Hashtable checkTable = checkCloudWatchObj
										.getPerformance();
								String regionRegName = checkCloudWatchObj
										.getInstanceRegName();
								String instanceTypeFile = checkCloudWatchObj
										.getInstanceType();

								// The key comes from the monitor's own region and instance type,
								// so it matches the key the dispatch loop would build for it.
								if (instanceTypeFile != null) {

									String regNameWithinstance = instanceTypeFile;

									if (regionRegName != null
											&& regionRegName.length() > 0) {
										regNameWithinstance = regionRegName + "/"
												+ instanceTypeFile;
									}

									if (checkTable != null) {
										ht_AggregatePerfDetails.put(regNameWithinstance,
												checkTable);
									}
								}

								runningThreads.remove(k);
								k--;

							} else 
							{
								if (checkCloudWatchObj.startTime < cutoffTime) 
								{
									try {
										checkCloudWatchObj.interrupt();
									} catch (Exception ex) {
									}
									runningThreads.remove(k);
									k--;

								}
							}

						} // for

						if (runningThreads.size() >= maxThreads) {
							try {
								Thread.currentThread().sleep(10);
							} // wait a little
							catch (Exception ex) {
							}
						}

					}

					// The trailing true selects this CloudWatchMonitor constructor, which takes an
					// instance-type string where getVmPerformance passes a CloudInstances object.
					CloudWatchMonitor checkCloudObj = new CloudWatchMonitor(
							regionName, instanceTypeObj, cInfo, true);

					runningThreads.add(checkCloudObj);

				} // for

			} // for

			// The drain loop polls every 100 ms until every aggregate monitor has finished or been
			// interrupted.
			long totalTimeMillis = CloudConstants.cloudThreadTimeOut * 1000;

			while (runningThreads.size() > 0) {

				long cutoffTime = System.currentTimeMillis() - totalTimeMillis;

				for (int i = 0; i < runningThreads.size(); i++) {
					checkCloudWatchObj = (CloudWatchMonitor) runningThreads.get(i);

					if (checkCloudWatchObj.isDone()) {

						Hashtable checkTable = checkCloudWatchObj.getPerformance();
						
						String regionRegName = checkCloudWatchObj.getInstanceRegName();
						String instanceTypeFile = checkCloudWatchObj	.getInstanceType();

						if (instanceTypeFile != null) {

							String regNameWithinstance = instanceTypeFile;

							if (regionRegName != null && regionRegName.length() > 0) {
								regNameWithinstance = regionRegName + "/"	+ instanceTypeFile;
							}
							
							if (checkTable != null) {

								ht_AggregatePerfDetails.put(regNameWithinstance,
										checkTable);
							}
						}

						runningThreads.remove(i);
						i--;

					} else {

						if (checkCloudWatchObj.startTime < cutoffTime) {

							try {
								checkCloudWatchObj.interrupt();
							} catch (Exception ex) {
							}
							runningThreads.remove(i);
							i--;
						}
					}
				} // for

				if (runningThreads == null || runningThreads.size() == 0) {
					break;

				}

				try {
					Thread.currentThread().sleep(100);
				} // wait a little
				catch (Exception ex) {
				}

			} // while

		} catch (Exception e) {
			System.out
					.println(reportingName
							+ " [AWSEc2CloudBase] exception  in getAggregatedPerformance method");

			e.printStackTrace();

			String errorMsg = EgInstallInfo.getStackTraceAsString(e);

			logToErrorFile("ERROR", entity,
					"[AWSEc2CloudBase] exception  in getAggregatedPerformance   "
							+ errorMsg);

		}
	}

	public Hashtable getInstancePerformance() 
	{

		// This returns the shared table published for this reporting name, which may have been
		// filled by another instance with the same name. It is empty until a first run completes.
		Hashtable instancePerformanceHash = (Hashtable) ht_InstancePerfDetailsHash.get(reportingName);

		return instancePerformanceHash;

	}

	public Hashtable getAggregateData() 
	{

		// Reads the aggregate table last published by any instance that shares this reporting
		// name.
		Hashtable aggregateDataHash = (Hashtable) (ht_AggregatePerfDetailsHash).get(reportingName);

		return aggregateDataHash;
	}

	public ArrayList getRegionDetails() 
	{

		// Reads the region list last published by any instance that shares this reporting name.
		ArrayList regionDetails = (ArrayList) ht_RegionDetailsHash.get(reportingName);

		return regionDetails;
	}

	/*
	 * This method sets all the attributes of test metrics in CloudInfo instance  
	 * @param nameSpace Name of the nameSpace
	 * @param serviceName Name of the service
	 * @param metricType name of the metric type
	 * @param filterNames comma Saperated filter name value
	 */
	
	public void setTestMetrics(String nameSpace, String serviceName,	Hashtable metricType, String filterNames) 
	{

		// Each value is applied only when present. An empty metric table, or an empty or "none"
		// string, leaves the existing cInfo setting unchanged.
		if (metricType != null && metricType.size() > 0) {
			cInfo.setMetricType(metricType);
		}

		if ((nameSpace != null && nameSpace.length() > 0)
				&& (!nameSpace.equalsIgnoreCase("none")))
		{
			cInfo.setNameSpace(nameSpace);
		}

		if ((filterNames != null && filterNames.length() > 0)
				&& (!filterNames.equalsIgnoreCase("none"))) 
		{
			cInfo.setFilterNames(filterNames);
		}

		if ((serviceName != null) && (serviceName.length() != 0)
				&& (!serviceName.equalsIgnoreCase("none"))) 
		{
			cInfo.setServiceName(serviceName);
		}
	}
	
	/*
	 * Collects the CloudWatch output of all regions that are not excluded
	 */
	
	public Hashtable getAWSMonitor() {

		// Delegates to execute, so it can return null when no regions are configured.
		return execute();
	}

	public Hashtable execute() {

		Hashtable retVal = new Hashtable();

		ArrayList awsRegionList = CloudConstants.getAWSRegions();

		// Returns null, not an empty table, when CloudConstants supplies no regions.
		if(awsRegionList  ==  null  ||  awsRegionList.size()  ==  0){
			
		 return null;	
			
		}

		int totalRegions = awsRegionList.size();

		// At most 8 AWSCloudWatchThread workers run at once here, regardless of
		// CloudConstants.maxCloudThreads.
		int maxThreads = 8;

		AWSCloudWatchThread checkCloudWatchObj = null;

		Vector runningThreads = new Vector();

		Hashtable output = new Hashtable();

		ArrayList excludedRegion = cInfo.getExcludeRegion();

		
		for (int i = 0; i < totalRegions; i++) {
			
						
			String regionName = (String) awsRegionList.get(i);

			// Region names are trimmed before matching and before being handed to a worker.
			regionName = regionName.trim();

			boolean getCloudMetric = false;

			if (excludedRegion != null && excludedRegion.size() > 0) {
				int excludeRegionSize = excludedRegion.size();

				for (int j = 0; j < excludeRegionSize; j++) {
					String excludeRegionName = (String) excludedRegion.get(j);

					// Both sides are lower-cased, so exclusion ignores case. The region is the
					// text and the exclude entry is the pattern, so "us-*" excludes "us-east-1".
					if (excludeRegionName != null
							&& isPaternMatch(regionName.toLowerCase(),
									excludeRegionName.toLowerCase())) {
						getCloudMetric = true;
						break;
					}
				}
			}

			if (getCloudMetric) {
				
				continue;
				
			}


			if (regionName == null) {

				continue;

			}
			// get the thread times out value
			long totalTimeMillis = 2 * VmInfo.commandTimeOut * 1000;
			long cutoffTime = System.currentTimeMillis() - totalTimeMillis;

			// collect the VM stats, but limit the number of
			// concurrent threads
			while (runningThreads.size() >= maxThreads) {
				// Same bounded pool as the other collectors, but it polls every 100 ms. A worker
				// is interrupted once it has run longer than twice VmInfo.commandTimeOut seconds.
				for (int j = 0; j < runningThreads.size(); j++) {
					checkCloudWatchObj = (AWSCloudWatchThread) runningThreads
							.get(j);
					if (checkCloudWatchObj.isDone()) {
						output = checkCloudWatchObj.getOutput();
						if (output != null) {

							// Outputs from all regions are merged into one table. When two regions
							// return the same key, the region harvested later wins.
							retVal.putAll(output);
						}
						runningThreads.remove(j);
						j--;
					} else {
						long cutoffTime2 = System.currentTimeMillis()
								- totalTimeMillis;
						if (checkCloudWatchObj.startTime < cutoffTime2) {
							try {
								checkCloudWatchObj.interrupt();
							} catch (Exception ex) {
							}
							runningThreads.remove(j);
							j--;

						}
					}
				} // for

				// If we still have too many threads, sleep a little

				if (runningThreads.size() >= maxThreads) {
					try {
						Thread.currentThread().sleep(100);
					} catch (Exception ex) {
					}
				}

			} // while

			// The worker receives this object as well as cInfo and the region name.
			runningThreads.add(new AWSCloudWatchThread(cInfo, this, regionName));
		}
		
		// collect any still outstanding threads

		long totalTimeMillis = 2 * VmInfo.commandTimeOut * 1000;

		// Drains the remaining workers with the same timeout, doubled from VmInfo.commandTimeOut,
		// and polls every 100 ms.
		while (runningThreads.size() > 0) {
			long cutoffTime = System.currentTimeMillis() - totalTimeMillis;

			for (int i = 0; i < runningThreads.size(); i++) {
				checkCloudWatchObj = (AWSCloudWatchThread) runningThreads
						.get(i);
				if (checkCloudWatchObj.isDone()) {
					output = checkCloudWatchObj.getOutput();
					if (output != null) {

						retVal.putAll(output);
					}
					runningThreads.remove(i);
					i--;
				} else {
					if (checkCloudWatchObj.startTime < cutoffTime) {
						try {
							checkCloudWatchObj.interrupt();
						} catch (Exception ex) {
						}
						runningThreads.remove(i);
						i--;
					}
				}
			} // for

			if (runningThreads == null || runningThreads.size() == 0) {
				break;
			}

			// if we still have threads running, wait a bit before checking
			// again
			try {
				Thread.currentThread().sleep(100);
			} // wait a little
			catch (Exception ex) {
			}
		} // while loop
		
		
		// return the results if available
		return retVal;
	}

	/**
	 * This is a substring match on the text, after removing one wildcard from the pattern. Null on
	 * either side returns false.
	 */
	public boolean isPaternMatch(String getCloudWacthMetrics, String filterName) 
	{
		
		if (getCloudWacthMetrics == null	|| filterName == null) 
		{
			return false;
		}

		String paternMatch = "";

		// A leading star is dropped, so "*east" becomes "east". A trailing star is dropped, so
		// "us-*" becomes "us-". Both then match "us-east-1" anywhere in the string.
		if (filterName.startsWith("*")) 
		{
			paternMatch = filterName.substring(filterName.indexOf("*") + 1);
		} 
		else if (filterName.endsWith("*")) 
		{
			paternMatch = filterName.substring(0, filterName.indexOf("*"));
		} 
		else 
		{
			// A pattern without a star is still matched as a substring, not as an exact string, so
			// "east" matches "us-east-1".
			paternMatch = filterName;
		}

		if (getCloudWacthMetrics.indexOf(paternMatch) != -1)
		{
			// Every match is printed to standard output.
			System.out.println(" [AWSEc2CloudBase] paternMatch true : " + getCloudWacthMetrics + " : " + paternMatch);
			return true;		
		} 
		else 
		{
			return false;
		}		
	}

	/**
	 * For testing the test
	 * 
	 * @param args
	 *            command line parameters (none required)
	 *  
	 */
	public static void main(String[] args) {

		// Builds the test from command-line arguments and runs one collection cycle.
		AWSEc2CloudBase test = new AWSEc2CloudBase(args);
		test.getPerformanceData();

	}

}
