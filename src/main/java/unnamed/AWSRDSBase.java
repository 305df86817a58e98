/*
 * Collects Amazon RDS data for one reporting key and keeps the latest result in static tables
 * shared by every instance built with the same key. The constructor derives the key and registers
 * one lock object, one empty status table and a zero update time for it. collectAWSData, under
 * that key's lock, checks whether enough time has passed since the key's last stored update and,
 * if so, either gathers per-instance details region by region or gathers recent RDS events.
 * getStatusOfRDS then hands callers a shallow copy of the stored table for the key.
 */
package unnamed;

import com.amazonaws.services.rds.AmazonRDSClient;
import com.amazonaws.services.rds.model.DBInstance;
import com.amazonaws.services.rds.model.DBInstanceStatusInfo;
import com.amazonaws.services.rds.model.DBParameterGroupStatus;
import com.amazonaws.services.rds.model.DBSnapshot;
import com.amazonaws.services.rds.model.DescribeDBInstancesRequest;
import com.amazonaws.services.rds.model.DescribeDBInstancesResult;
import com.amazonaws.services.rds.model.DescribeDBSnapshotsRequest;
import com.amazonaws.services.rds.model.DescribeDBSnapshotsResult;
import com.amazonaws.services.rds.model.DescribeEventsRequest;
import com.amazonaws.services.rds.model.DescribeEventsResult;
import com.amazonaws.services.rds.model.Endpoint;
import com.amazonaws.services.rds.model.Event;
import com.amazonaws.services.rds.model.OptionGroupMembership;
import com.amazonaws.services.rds.model.PendingModifiedValues;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class AWSRDSBase{
  /**
   * Static map from reporting key to that key's most recent collected table; collectAWSData
   * replaces the entry after each refresh.
   */
  public static Hashtable ht_AWS_RDS_InsStatus = new Hashtable();
  /**
   * Static lock that guards first-time registration of a key in syncStringHash, so two
   * constructors for the same new key cannot both create entries.
   */
  private static String sync = new String("awsrds");
  /**
   * Lock for this instance's key, swapped in the constructor for the one String object registered
   * for the key, so all instances sharing a key serialize on it.
   */
  public String syncString = new String("awsrdsservice");
  /**
   * Static map from reporting key to its shared lock object; each key's entry is created once and
   * never replaced.
   */
  private static Hashtable syncStringHash = new Hashtable();
	/**
	 * Static map from reporting key to a Long of epoch milliseconds of the last collection,
	 * starting at 0 for a new key.
	 */
	public static Hashtable lastAWSRDSUpdate = new Hashtable();
	/**
	 * Copy of the key's stored update time, read at the start of collectAWSData; getRDSEventsData
	 * reads it as the start of its event window.
	 */
	private long lastUpdateTime = 0;

  private CloudInfo cInfo = null;
  CloudConnection cloudConn = null;

	private String reportingName = "";
	private String entityTest = "";
	/**
	 * Replaced by cInfo.getMeasureTime() on every collectAWSData call, so this starting value only
	 * lasts until the first collection.
	 */
	long measPeriod = 5 * 60;
	private String str_index = "";

	/**
	 * Per-instance flag; the first getRDSEventsData call on each object clears it and returns
	 * without querying.
	 */
	private boolean firstTime = true;

  /**
   * The key is the reporting name alone for the two entity names tested here, otherwise
   * "name:entity"; e.g. reporting name "rdsA" with entity "AWSRDSEventsTest" gives
   * "rdsA:AWSRDSEventsTest", the value collectAWSData checks to choose the events path.
   */
  public AWSRDSBase(CloudInfo cInfo, String reportingName){
    this.cInfo = cInfo;
		this.reportingName = reportingName;
		entityTest = cInfo.getEntityName();

		if(entityTest != null && (entityTest.equalsIgnoreCase("AWSAmazonRDSTest") || entityTest.equalsIgnoreCase("AWSServiceUsgTest"))){
			str_index = reportingName;
		}else{
			str_index = reportingName + ":" + entityTest;
		}

    synchronized(sync){
      String syncStr = (String)syncStringHash.get(str_index);
      if(syncStr == null){
        // A new String object is made so the lock is a distinct object, not the same instance as
        // the key passed in.
        syncStr = new String(str_index);
        syncStringHash.put(str_index,syncStr);
				ht_AWS_RDS_InsStatus.put(str_index,new Hashtable());
			  lastAWSRDSUpdate.put(str_index,new Long(0));
			}
      // Read back from the map so that a later instance for an existing key takes the lock object
      // stored by the first one.
      syncString = (String)syncStringHash.get(str_index);
    }
  }

  /**
   * Returns null when the key has no entry; otherwise a shallow clone, so callers may add or
   * remove top-level keys without touching the stored table, but the nested tables and lists are
   * still shared.
   */
  public Hashtable getStatusOfRDS(){
		Hashtable awsData = null;
    if(ht_AWS_RDS_InsStatus != null && ht_AWS_RDS_InsStatus.containsKey(str_index)){
      Hashtable tempHash = (Hashtable)ht_AWS_RDS_InsStatus.get(str_index);
			if(tempHash != null){
				awsData = (Hashtable)tempHash.clone();
			}
    }
		return awsData;
  }

  /**
   * Always returns true; whether anything was refreshed is not reported. The whole
   * check-and-collect runs under the key's lock, so a second instance waiting on it sees the new
   * time afterwards and skips.
   */
  public boolean collectAWSData(){
			synchronized(syncString){
				Long tempLong = (Long)lastAWSRDSUpdate.get(str_index);
      if(tempLong != null){
				lastUpdateTime = tempLong.longValue();
			}
			long curTime = System.currentTimeMillis();
			// delta is in milliseconds; a new key has a stored time of 0, so its first call always
			// refreshes.
			long delta = curTime - lastUpdateTime;
			measPeriod = cInfo.getMeasureTime();
			boolean doUpdate = false;

				// Refreshes once 90% of the measure time has elapsed, so slightly early calls
				// still collect; e.g. a measure time of 300000 gives 270000, and a delta of 280000
				// triggers a refresh.
				if(delta >= (0.9 * measPeriod)){
					doUpdate = true;
				}
			if(doUpdate){
				// The time is stamped before collecting and again afterwards, so the next interval
				// is measured from when this collection finished.
				lastAWSRDSUpdate.put(str_index,new Long(curTime));

        String ec2RegionName = cInfo.getEc2RegionName();
        ArrayList regionList = new ArrayList();
        // getEc2RegionName must not return null here; "all" in any letter case expands to the full
        // list from CloudConstants, any other value is queried as a single region.
        if(ec2RegionName.equalsIgnoreCase("all")){
          regionList = CloudConstants.getAWSRegions();
        }else{
          regionList.add(ec2RegionName);
        }
        Hashtable rdsData = null;
				// Only the key formed from an "AWSRDSEventsTest" entity name takes the events
				// path; every other key gathers instance details.
				if(str_index.equalsIgnoreCase(reportingName + ":AWSRDSEventsTest")){
    					rdsData = getRDSEventsData(regionList);
				}else{
	        rdsData = getData(regionList);
				}

				// Null and empty results are both stored as a fresh empty table, so the stored
				// entry is never null once a refresh has run.
				if(rdsData == null){ rdsData = new Hashtable();	}
	      if(rdsData.size() == 0){ rdsData = new Hashtable();	}

	      ht_AWS_RDS_InsStatus.put(str_index,rdsData);
				lastAWSRDSUpdate.put(str_index,new Long(System.currentTimeMillis()));
			}
		}
	  return (true);

  }

  /**
   * Builds region name to a table of instance identifier to a 21-element ArrayList of that
   * instance's details; regions with no instances are left out. Returns null for a null or empty
   * region list or on an error escaping the loop.
   */
  private Hashtable getData(ArrayList regionList){
    Hashtable retData = new Hashtable();
    try{
      if(regionList == null || regionList.size() == 0){ return(null); }

      cloudConn = new CloudConnection(cInfo);
      int region_l = regionList.size();
      for(int i = 0; i < region_l; i++){
        String region = (String)regionList.get(i);
				Hashtable regionHt = new Hashtable();
        if(region != null){

          // Exclusion patterns are compared with both sides lowercased, so matching ignores case;
          // one matching pattern is enough to skip the region.
          ArrayList excludeRegion = cInfo.getExcludeRegion();
          boolean isExcludedRegion = false;
          if(excludeRegion != null && excludeRegion.size() > 0){
            for(int p = 0; p < excludeRegion.size(); p++){
              String tempStr = (String)excludeRegion.get(p);
              if((tempStr != null) && (isPaternMatch(region.toLowerCase(), tempStr.toLowerCase()) == true)){
                isExcludedRegion = true; break;
              }
            }
          }
          if(isExcludedRegion == false){

						if(region != null){
	   				 	AmazonRDSClient jsched = null;
							try{
				  			// A fresh client per region, released in the finally block below
				  			// whether or not the describe calls succeed.
				  			jsched = cloudConn.getAWSRDSConnection(region);
								if(jsched != null){
									try{
										DescribeDBInstancesResult describeDBInstances = jsched.describeDBInstances(new DescribeDBInstancesRequest());
										if(describeDBInstances != null){
											List dbl = describeDBInstances.getDBInstances();
											if(dbl != null){
												// Numeric status codes: states mapped 0 to 21 in the
												// order tested below, -5 for any state not listed;
												// e.g. "stopped" gives 19 and "available" gives 1.
												double status = -5;
												for(int st1 = 0;st1 < dbl.size();st1++){
													// A failure on one instance drops just that
													// instance; the loop goes on with the next one.
													try{
														DBInstance dbInstance = (DBInstance)dbl.get(st1);
														if(dbInstance != null){
										      		String dbInstanceID = dbInstance.getDBInstanceIdentifier();
									      			String dbName = dbInstance.getDBName();
									      			String dbInstanceStatus =  dbInstance.getDBInstanceStatus();
									      			int storage = dbInstance.getAllocatedStorage();
									      			String storageType = "";
									      			if(dbInstanceStatus.equalsIgnoreCase("starting")){
									        			status = 0;
										      		}else if(dbInstanceStatus.equalsIgnoreCase("available")){
									        			status = 1;
										      		}else if(dbInstanceStatus.equalsIgnoreCase("backing-up")){
									        			status = 2;
										      		}else if(dbInstanceStatus.equalsIgnoreCase("creating")){
									        			status = 3;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("inaccessible-encryption-credentials")){
									        			status = 4;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("incompatible-credentials")){
									        			status = 5;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("incompatible-network")){
									        			status = 6;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("incompatible-option-group")){
									        			status = 7;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("incompatible-parameters")){
									        			status = 8;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("incompatible-restore")){
									        			status = 9;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("maintenance")){
									        			status = 10;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("modifying")){
									        			status = 11;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("rebooting")){
									        			status = 12;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("renaming")){
									        			status = 13;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("resetting-master-credentials")){
									        			status = 14;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("restore-error")){
									        			status = 15;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("upgrading")){
									        			status = 16;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("storage-full")){
									        			status = 17;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("stopping")){
									        			status = 18;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("stopped")){
									        			status = 19;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("deleting")){
									        			status = 20;
									      			}else if(dbInstanceStatus.equalsIgnoreCase("failed")){
									        			status = 21;
									      			}else{
									        			status = -5;
									      			}
									      			String key = dbInstanceID;
									      			String dbInstanceClass = dbInstance.getDBInstanceClass();
									      			String preferredMaintWindow = dbInstance.getPreferredMaintenanceWindow();
									      			String dbClusterId = dbInstance.getDBClusterIdentifier();
									      			String engine = dbInstance.getEngine();
									      			storageType = dbInstance.getStorageType();
																String strStorageType = "";
									      			// The raw type code is turned into a label for
									      			// output; any code other than gp2, io1 or aurora is
									      			// labelled "Magnetic".
									      			if(storageType.equalsIgnoreCase("gp2")){
																	strStorageType = "General Purpose SSD";
									      			}else if(storageType.equalsIgnoreCase("io1")){
																	strStorageType = "Provisioned IOPS SSD";
									      			}else if(storageType.equalsIgnoreCase("aurora")){
																	strStorageType = "Aurora";
									      			}else{
																	strStorageType = "Magnetic";
									      			}
															Integer iops = dbInstance.getIops();
									      			// getStorageEncrypted is turned into the text "true"
									      			// or "false" here.
									      			String storageEncr = dbInstance.getStorageEncrypted().toString();
									      			String secAvalZone = dbInstance.getSecondaryAvailabilityZone();
									      			Boolean pubAcc = dbInstance.getPubliclyAccessible();
									      			PendingModifiedValues pmv = dbInstance.getPendingModifiedValues();
									      			String readReplRepId = dbInstance.getReadReplicaSourceDBInstanceIdentifier();
									      			List dbisil = dbInstance.getStatusInfos();

									      			String avaZone = dbInstance.getAvailabilityZone();
										        	String dbirid = dbInstance.getDbiResourceId();
															List dbpgl = dbInstance.getDBParameterGroups();
															String tempDbPgName = "";
															String tempDBPgStatus = "";
															ArrayList param_group_list = new ArrayList();
															// Each parameter group becomes "name~!~applyStatus",
															// with "-" for a missing status; groups without a
															// name are left out. For example, group pg1 in sync
															// gives "pg1~!~in-sync".
															if(dbpgl != null){
																for(int z = 0;z < dbpgl.size();z++){
																	DBParameterGroupStatus tempObjDbs = (DBParameterGroupStatus)dbpgl.get(z);
																	if(tempObjDbs != null){
																			tempDbPgName = tempObjDbs.getDBParameterGroupName();
																			tempDBPgStatus = tempObjDbs.getParameterApplyStatus();
																			if(tempDbPgName != null && tempDbPgName.length() != 0){
																				if(tempDBPgStatus == null || tempDBPgStatus.length() == 0){
																					tempDBPgStatus = "-";
																				}
																				String tempKey = tempDbPgName + "~!~" + tempDBPgStatus;
																				param_group_list.add(tempKey);
																			}
																	}
																}
															}

															String opgrname = "";
															String opgrStatus = "";
															ArrayList opgrList = new ArrayList();
															List optgrps = dbInstance.getOptionGroupMemberships();
															// Option groups use the same "name~!~status" form
															// and the same "-" default as parameter groups.
															if(optgrps != null){
																for(int j = 0;j < optgrps.size();j++){
																	OptionGroupMembership tempObj = (OptionGroupMembership)optgrps.get(j);
																	if(tempObj != null){
																		opgrname = tempObj.getOptionGroupName();
																		opgrStatus = tempObj.getStatus();
																		if(opgrname != null && opgrname.length() != 0){
																			if(opgrStatus == null || opgrStatus.length() == 0){
																				opgrStatus = "-";
																			}
																			String tempKey = opgrname + "~!~" + opgrStatus;
																			opgrList.add(tempKey);
																		}
																	}
																}
															}

															List ecl = dbInstance.getEnabledCloudwatchLogsExports();
															String engVer = dbInstance.getEngineVersion();
															String ermArn = dbInstance.getEnhancedMonitoringResourceArn();
															Boolean iamDbAuthEnabled = dbInstance.getIAMDatabaseAuthenticationEnabled();
															String monitRArn = dbInstance.getMonitoringRoleArn();
															Boolean multiAz = dbInstance.getMultiAZ();
															Boolean pubType = dbInstance.getPubliclyAccessible();
															Integer backUpretPeriod = dbInstance.getBackupRetentionPeriod();
															String dbInstanceArn = dbInstance.getDBInstanceArn();
															Boolean cautomv = dbInstance.getAutoMinorVersionUpgrade();
															String readReplicaSId = dbInstance.getReadReplicaSourceDBInstanceIdentifier();
															ArrayList readReplicaSIdList = new ArrayList();
															// Status infos are listed only for a read replica,
															// i.e. when a source instance id is present; each
															// becomes "sourceId~!~statusType~!~status", with "-"
															// for missing parts.
															if(readReplicaSId != null){
																List dbInstStatInfo = dbInstance.getStatusInfos();
																if(dbInstStatInfo != null){
																	for(int q = 0;q < dbInstStatInfo.size();q++){
																		DBInstanceStatusInfo tempJ = (DBInstanceStatusInfo)dbInstStatInfo.get(q);
																		if(tempJ != null){
																			String Dbstatus = tempJ.getStatus();
																			String Dbmessage = tempJ.getMessage();
																			Boolean Dbnormal = tempJ.getNormal();
																			String DbstausType = tempJ.getStatusType();
																			if(DbstausType == null || DbstausType.length() == 0){
																				DbstausType = "-";
																			}
																			if(Dbstatus == null || Dbstatus.length() == 0){
																				Dbstatus = "-";
																			}
																			 String tempsJ = readReplicaSId + "~!~" + DbstausType + "~!~" + Dbstatus;
																			 readReplicaSIdList.add(tempsJ);
																		}
																	}
																}
															}

															String perefMainWindow = dbInstance.getPreferredBackupWindow();
															Endpoint endPoint = dbInstance.getEndpoint();
															// Address and port stay "-" when the instance
															// reports no endpoint.
															String endPointUrl = "-";
															String endPortNo = "-";
															if(endPoint != null){
																endPointUrl = endPoint.getAddress();
																Integer tempPort = endPoint.getPort();
																endPortNo = tempPort.toString();
															}
                      				List tempReadReplList = dbInstance.getReadReplicaDBInstanceIdentifiers();
                      				ArrayList modifiedReplList = new ArrayList();

															try{
																AmazonRDSClient rdsListSnapshot = jsched;
																// One extra describe call per instance, filtered to
																// its identifier; each snapshot becomes
																// "id~!~createTime~!~type~!~status~!~encrypted~!~vpcId".
																DescribeDBSnapshotsResult mssnapshotSummary = rdsListSnapshot.describeDBSnapshots(
																new DescribeDBSnapshotsRequest().withDBInstanceIdentifier(dbInstanceID));
																if(mssnapshotSummary != null){
																	List dbsnapshots = mssnapshotSummary.getDBSnapshots();
																	if(dbsnapshots != null){

																		for(int j = 0;j < dbsnapshots.size();j++){
																			DBSnapshot tempObj = (DBSnapshot)dbsnapshots.get(j);
																			if(tempObj != null){
																				String snapshot_time = (tempObj.getSnapshotCreateTime()).toString();
																				String snapshot_type = tempObj.getSnapshotType();
																				String snapshot_id = tempObj.getDBSnapshotIdentifier();
																				String snapshot_region = tempObj.getSourceRegion();
																				String snapshot_status = tempObj.getStatus();
																				String snap_storage_type = tempObj.getStorageType();
																				String stap_vpcid = tempObj.getVpcId();
																				String snap_dbinstanceId = tempObj.getDBInstanceIdentifier();
																				String dbSnapArn = tempObj.getDBSnapshotArn();
																				String isEncrypted = tempObj.getEncrypted().toString();
																				String snapshot_key = snapshot_id + "~!~" + snapshot_time + "~!~" + snapshot_type + "~!~" +
																				snapshot_status + "~!~" + isEncrypted + "~!~" + stap_vpcid;
																				modifiedReplList.add(snapshot_key);
																			}
																		}
																	}
																}
															}catch(Exception e){

															}


									      			if(engine == null || engine.length() == 0){ engine = "-";  }
									      			if(storageType == null || storageType.length() == 0){  storageType = "-";  }
									      			if(dbName == null || dbName.length() == 0){ dbName = "-";  }
									      			if(dbInstanceClass == null || dbInstanceClass.length() == 0){ dbInstanceClass = "-";  }
									      			if(avaZone == null || avaZone.length() == 0){ avaZone = "-";  }
									      			if(engVer == null || engVer.length() == 0){ engVer = "-";  }
									      			if(endPointUrl == null || endPointUrl.length() == 0){ endPointUrl = "-";  }

									      			// Element order is fixed and consumers read by
									      			// position: status code, storage, engine, storage
									      			// label, name, class, zone, engine version, public
									      			// flag, port, address, encryption, backup retention,
									      			// auto minor upgrade, parameter groups, option
									      			// groups, IOPS, replica ids, source id, replica
									      			// statuses, snapshots.
									      			ArrayList dataArrList = new ArrayList();
									      			Double statusVal = new Double(status);
									      			Double storageVal = new Double(storage);
									      			dataArrList.add(statusVal);
									      			dataArrList.add(storageVal);
									      			dataArrList.add(engine);
									      			dataArrList.add(strStorageType);
									      			dataArrList.add(dbName);
									      			dataArrList.add(dbInstanceClass);
									      			dataArrList.add(avaZone);
									      			dataArrList.add(engVer);
									      			dataArrList.add(pubType);
									      			dataArrList.add(endPortNo);
									      			dataArrList.add(endPointUrl);
									      			dataArrList.add(storageEncr);
															dataArrList.add(backUpretPeriod);
															dataArrList.add(cautomv);
															dataArrList.add(param_group_list);
									      			dataArrList.add(opgrList);
									      			dataArrList.add(iops);
									      			dataArrList.add(tempReadReplList);
									      			dataArrList.add(readReplicaSId);
									      			dataArrList.add(readReplicaSIdList);
															dataArrList.add(modifiedReplList);
									      			if(dataArrList != null && dataArrList.size() > 0){
									        			regionHt.put(key,dataArrList);
									      			}
														}
													}catch(Exception ex){

													}
												}
											}
										}
									}catch(Exception ext){

									}
					    	}
							}catch(Exception awsde){

							}finally{
								if(jsched != null){
									cloudConn.disconnectWebClient(jsched);
									jsched = null;
								}
							}
	    			}
	  			}
					// Only regions that yielded at least one instance are added to the result.
					if(regionHt != null && regionHt.size() > 0){
						retData.put(region,regionHt);
					}
			  }
			}
    }catch(Exception e){
			// Any exception escaping the region loop discards every region gathered so far and
			// yields null.
			System.out.println("ERROR : While getting status of RDS Instance...." + e);
			return(null);
		}
        return(retData);
  }

	/**
	 * Returns source type to event category to a list of "region~!~sourceId~!~date~!~message"
	 * strings for events between the previous collection and now; e.g. two backup events from
	 * database instances land in one list under that type and category.
	 */
	private Hashtable getRDSEventsData(ArrayList regionList){

		// skip 1st collection
		if(firstTime){
			// With lastUpdateTime still 0 on an instance's first run, the window would reach back
			// to the epoch; returning null instead lets collectAWSData store an empty table and
			// stamp the time, so the next call has a real start.
			firstTime = false;
			System.out.println(new java.util.Date() + " AWSRDSBase firstTime : " + firstTime + " so return...");
			return (null);
		}

  	Hashtable finalHash = new Hashtable();
		try{
  		cloudConn = new CloudConnection(cInfo);
			if(regionList == null || regionList.size() == 0){ return(null); }

			// lastUpdateTime still holds the previous stored time, because collectAWSData updated
			// only the shared map before calling here; the cast to int requires the gap to stay
			// below Integer.MAX_VALUE milliseconds, about 24.8 days.
			int timeDiff = (int)(System.currentTimeMillis() - lastUpdateTime);
			GregorianCalendar endCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			// Subtracting the seconds field clears seconds only, not milliseconds; e.g. 37.250
			// seconds past a minute becomes 0.250 past it.
			endCalendar.add(Calendar.SECOND, -1 * endCalendar.get(Calendar.SECOND));	// Set seconds to zero

	    java.util.Date endTime = endCalendar.getTime();
			// The start is the end minus the gap since the last collection; e.g. a gap of 300000
			// ms puts the start five minutes before the end.
			endCalendar.add(Calendar.MILLISECOND, -timeDiff);		// collection interval set
      java.util.Date startTime = endCalendar.getTime();

			int region_l = regionList.size();
			for(int i = 0; i < region_l; i++){

        String region = (String)regionList.get(i);
				Hashtable regionHt = new Hashtable();
        if(region != null){

          ArrayList excludeRegion = cInfo.getExcludeRegion();
          boolean isExcludedRegion = false;
          if(excludeRegion != null && excludeRegion.size() > 0){
            for(int p = 0; p < excludeRegion.size(); p++){
              String tempStr = (String)excludeRegion.get(p);
              if((tempStr != null) && (isPaternMatch(region.toLowerCase(), tempStr.toLowerCase()) == true)){
                isExcludedRegion = true; break;
              }
            }
          }
          if(isExcludedRegion == false){

						if(region != null){
							AmazonRDSClient jsched = null;
							try{
								jsched = cloudConn.getAWSRDSConnection(region);

								if(jsched != null){

									try{

										DescribeEventsResult describeEvents = jsched.describeEvents(new DescribeEventsRequest().withStartTime(startTime).withEndTime(endTime));
										if(describeEvents != null){

											java.util.List Evlist = (java.util.List)describeEvents.getEvents();
											if(Evlist != null){
												Iterator it = Evlist.iterator();
												while(it.hasNext()==true){
													Event evObj = (Event)it.next();
													if(evObj != null){
														String getMessage = evObj.getMessage();
														List duser = evObj.getEventCategories();
														String getSourceIdentifier = evObj.getSourceIdentifier();
														String getSourceType = evObj.getSourceType();
														String dateStr = (evObj.getDate()).toString();
														// Events without a source type are dropped because
														// the type is the top-level grouping key.
														if(getSourceType == null || getSourceType.length() == 0){
															continue;
														}else{
															String tempVal = region + "~!~" + getSourceIdentifier + "~!~" + dateStr + "~!~" + getMessage;

															ArrayList finalList = null;

															// events are grouped by source type, then by event category
															String analyticsT = getSourceType;
															// For a type already seen, each non-empty category
															// appends to its existing list or starts a new one.
															if(analyticsT != null && finalHash.containsKey(analyticsT)){
																Hashtable tempHash1 = (Hashtable)finalHash.get(analyticsT);
																if(duser != null){
																	Iterator itEv12 = duser.iterator();
																	while(itEv12.hasNext() == true){
																		String eachVal12 = (String)itEv12.next();
																		if(eachVal12 == null || eachVal12.length() == 0){
																			continue;
																		}else{
																			if(tempHash1 != null && tempHash1.containsKey(eachVal12)){
																				finalList = (ArrayList)tempHash1.get(eachVal12);
																				finalList.add(tempVal);
																				tempHash1.put(eachVal12,finalList);
																			}else{
																				finalList = new ArrayList();
																				finalList.add(tempVal);
																				tempHash1.put(eachVal12,finalList);
																			}
																		}
																	}
																}
																finalHash.put(analyticsT,tempHash1);

															}else{

																// For a first-seen type, each category gets a new
																// one-element list; with no categories the type maps
																// to an empty table.
																Hashtable tempHash1 = new Hashtable();
																if(duser != null){
																	Iterator itEv12 = duser.iterator();
																	while(itEv12.hasNext() == true){
																		String eachVal12 = (String)itEv12.next();
								 														finalList = new ArrayList();
								 														finalList.add(tempVal);
																		tempHash1.put(eachVal12,finalList);
																	}
																}
																finalHash.put(analyticsT,tempHash1);
	  													}
														}
													}
												}
											}
										}
									}catch(Exception e){
										// Failures of the describe call are printed per region;
										// the loop continues with later regions and keeps earlier
										// results.
										e.printStackTrace();
									}
								}
							}catch(Exception awsde){

							}finally{
								if(jsched != null){
									cloudConn.disconnectWebClient(jsched);
									jsched = null;
								}
							}
						}
				}
			}
			}

		}catch(Exception e){
			// Unlike getData, an outer error still returns whatever was gathered before it.
			System.out.println("ERROR : While getting status of RDS Instance...." + e);
		}
		return(finalHash);
	}

  /**
   * Strips the first asterisk at the start or end, then tests plain containment anywhere: "us-*"
   * keeps "us-", so "us-east-1" matches, "*-1" matches any name containing "-1", a pattern without
   * stars matches as a substring, and "*" leaves an empty string that matches every name.
   */
  private boolean isPaternMatch(String orgName, String patrn){
    if(orgName == null || patrn == null){ return(false); }

    String reStr = "";
    if(patrn.startsWith("*") == true){
      int indx = patrn.indexOf("*");
      reStr = patrn.substring(indx + 1);

    }else if(patrn.endsWith("*") == true){
      int indx = patrn.indexOf("*");
      reStr = patrn.substring(0, indx);
    }else{
      reStr = patrn;
    }
    int ret = orgName.indexOf(reStr);
    if(ret != -1){ return(true); }
    return(false);
  }

	/**
	 * A standalone entry point that only prints a greeting; it touches none of the collection
	 * state.
	 */
	public static void main(String args[]) {
		System.out.println("Hello World!");
	}
}
