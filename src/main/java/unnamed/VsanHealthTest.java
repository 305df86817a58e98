/*
 * Turns a vSAN health summary into test counts for each subgroup and detail rows for each test.
 * computeMeasures reads the summary map and the performance map for the reporting target. It
 * counts each subgroup's tests by health value, stores the test names by category in
 * testCaseName_DD and passes the six counts to addNewMeasure. For skipped, warning, failed and
 * unknown tests, and also for green and info ones when show_DD is set, findIssuesCause routes by
 * subgroup and test name to a handler. Each handler writes testCaseDescStat_DD under the test
 * name: [description, status] rows whose fields are joined with "^^^", or a single ["-", "-"] row
 * when nothing usable is found.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.xml.datatype.Duration;

/**
 * Relies on members of VsanTestBase such as reportingName, esxHash, targetHost, measureCount,
 * isDataCollected and addNewMeasure; the two result maps below are the only state this class adds,
 * together with the show_DD switch.
 */
public class VsanHealthTest extends VsanTestBase
{
    /**
     * Maps each measure name ("group#subgroup") to a map from a category key ("passedTest",
     * "skippedTest", "infoTest", "warningTest", "failedTest", "unknownTest") to the names of the
     * tests in that category; filled in computeMeasures and replaced with an empty map by
     * freeTest.
     */
    HashMap<String, HashMap<String, ArrayList<String>>> testCaseName_DD = new HashMap<String, HashMap<String, ArrayList<String>>>();

   /**
    * Maps a test name to its detail rows; each row is a two-element list of a description, whose
    * fields are joined with "^^^", and a status such as "passed", "warning", "failed" or "-". It
    * is keyed by test name alone, so a later write for the same name replaces the earlier rows.
    */
   HashMap testCaseDescStat_DD = new HashMap();

   /**
    * When true, passed ("green") and info tests also get detail rows; skipped, warning, failed and
    * unknown tests get them whatever this flag holds.
    */
   boolean show_DD = false;

    public VsanHealthTest(String args[])
    {
        super(args);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        // Boolean.valueOf yields true only for "true" in any letter case, so any other text leaves
        // show_DD false, and a missing parameter keeps the default false.
        String temp = getValueForParam("ddForPassedAndInfo");
        if(temp != null)
            show_DD = Boolean.valueOf(temp).booleanValue();
        setMeasureCount(measureCount);
    }

    /**
     * Replaces both result maps with empty ones so that names and rows from one run do not carry
     * into the next; calling it while computeMeasures is running would drop the rows already
     * written.
     */
    public void freeTest()
    {
        testCaseName_DD = new HashMap();
        testCaseDescStat_DD = new HashMap();
    }

    /**
     * Walks the summary map from each group to its "groups" list, from each subgroup to its
     * "groupTests" list, and from each test to its name and health, emitting one six-value measure
     * per named subgroup; the hashtable argument is not read.
     */
    public void computeMeasures(Hashtable hashtable)
    {
        // Without collected data no measure is emitted, and both result maps keep whatever they
        // already held.
        if(!isDataCollected())
            return;
        
        // Both maps are keyed by group name; the performance map gives each group a list of
        // per-host maps, which only the Performance service checks and the time synchronisation
        // check read.
        HashMap stgSummaryMap = getVsanHealthSummaryInfo(reportingName);
        HashMap perfMap = getVsanPerfNodeInfo(reportingName);

        if (stgSummaryMap !=null)
        {
            Set kSet = stgSummaryMap.keySet();
            if(kSet != null)
            {
                Iterator iter = kSet.iterator();

                while(iter.hasNext())
                {
                    String groupName = (String)iter.next();
                    // groupData is passed whole to the handlers, and each handler reads its own
                    // top-level key from it, such as "networkHealth", "hclInfo",
                    // "physicalDisksHealth", "limitHealth" or "clusterVersions".
                    HashMap groupData = (HashMap)stgSummaryMap.get(groupName);
                    
                    ArrayList perfArray = null;
                    
                    if(perfMap != null)
                    {
                        // A group with no performance entry leaves perfArray null; the performance
                        // handlers then record a name-only row.
                        perfArray = (ArrayList)perfMap.get(groupName);
                    }
                    
                    if(groupData != null)
                    {
                        // Each element of "groups" is a subgroup map holding a "groupName" string
                        // and a "groupTests" list of test maps.
                        ArrayList grpTestNames = (ArrayList)groupData.get("groups");

                        if(grpTestNames != null && grpTestNames.size() > 0)
                        {
                            for(int i = 0; i < grpTestNames.size(); i++)
                            {
                                String subGroupName = null;
                                HashMap subGroup = (HashMap)grpTestNames.get(i);
                                if(subGroup != null)
                                    subGroupName = (String)subGroup.get("groupName");

                                // A subgroup without a name is skipped entirely: it produces no
                                // measure and no category lists.
                                if(subGroupName != null)
                                {
                                    // For example, group "c1" and subgroup "Network" give the
                                    // measure name "c1#Network", which keys both testCaseName_DD
                                    // and the measure passed to addNewMeasure.
                                    String measureName = groupName + "#" + subGroupName;
                                    HashMap testCaseName_DDTemp = new HashMap();

                                    ArrayList subGrpTestNames = (ArrayList)subGroup.get("groupTests");
                                    
                                    ArrayList passedTestList = new ArrayList();
                                    ArrayList skippedTestList = new ArrayList();
                                    ArrayList infoTestList = new ArrayList();
                                    ArrayList warningTestList = new ArrayList();
                                    ArrayList failedTestList = new ArrayList();
                                    ArrayList unknownTestList = new ArrayList();

                                    // A subgroup whose test list is missing or empty still yields
                                    // a measure of six zeros and six empty category lists.
                                    if(subGrpTestNames != null && subGrpTestNames.size() > 0)
                                    {
                                        for(int j = 0; j < subGrpTestNames.size(); j++)
                                        {
                                            HashMap subGrpTest = (HashMap)subGrpTestNames.get(j);
                                            String testName = (String)subGrpTest.get("testName");
                                            String testHealth = (String)subGrpTest.get("testHealth");

                                            // A test lacking either its name or its health is
                                            // neither counted nor detailed.
                                            if(testName != null && testHealth != null)
                                            {
                                                // Health values are compared ignoring case; a value
                                                // outside the six handled here is counted in none of
                                                // the six totals and gets no detail.
                                                if(testHealth.equalsIgnoreCase("green"))
                                                {
                                                    passedTestList.add(testName);
                                                    if(show_DD)
                                                    {
                                                        // The last argument travels through findIssuesCause
                                                        // to the handlers, and some of them use it as the
                                                        // row status for items that did not pass.
                                                        findIssuesCause(subGroupName, testName, groupData, perfArray, "passed");
                                                    }
                                                }
                                                else if(testHealth.equalsIgnoreCase("skipped"))
                                                {
                                                    skippedTestList.add(testName);
                                                    // Skipped tests are always examined, whatever
                                                    // show_DD holds.
                                                    findIssuesCause(subGroupName, testName, groupData, perfArray, "skipped");
                                                }
                                                else if(testHealth.equalsIgnoreCase("info"))
                                                {
                                                    infoTestList.add(testName);
                                                    if(show_DD)
                                                    {
                                                        findIssuesCause(subGroupName, testName, groupData, perfArray, "info");
                                                    }
                                                }
                                                else if(testHealth.equalsIgnoreCase("yellow"))
                                                {
                                                    warningTestList.add(testName);
                                                    findIssuesCause(subGroupName, testName, groupData, perfArray, "warning");
                                                }
                                                else if(testHealth.equalsIgnoreCase("red"))
                                                {
                                                    failedTestList.add(testName);
                                                    findIssuesCause(subGroupName, testName, groupData, perfArray, "failed");
                                                }
                                                else if(testHealth.equalsIgnoreCase("unknown"))
                                                {
                                                    unknownTestList.add(testName);
                                                    findIssuesCause(subGroupName, testName, groupData, perfArray, "unknown");
                                                }
                                            }
                                        }
                                    }
                                    
                                    // The positions in this list fix which count is which: passed,
                                    // skipped, info, warning, failed, unknown. For example, tests
                                    // green, green, yellow and red give [2.0, 0.0, 0.0, 1.0, 1.0,
                                    // 0.0], and reordering the adds changes the meaning of every
                                    // value passed to addNewMeasure.
                                    ArrayList measureVector = new ArrayList();
                                    double passedGroup = (double)passedTestList.size();
                                    double skippedGroup = (double)skippedTestList.size();
                                    double infoGroup = (double)infoTestList.size();
                                    double warningGroup = (double)warningTestList.size();
                                    double failedGroup = (double)failedTestList.size();
                                    double unknownGroup = (double)unknownTestList.size();
                                    
                                    measureVector.add(Double.valueOf(passedGroup));
                                    measureVector.add(Double.valueOf(skippedGroup));
                                    measureVector.add(Double.valueOf(infoGroup));
                                    measureVector.add(Double.valueOf(warningGroup));
                                    measureVector.add(Double.valueOf(failedGroup));
                                    measureVector.add(Double.valueOf(unknownGroup));
                                    
                                    // These keys are the category names a reader of
                                    // testCaseName_DD must use; each list keeps the test names in
                                    // input order.
                                    testCaseName_DDTemp.put("passedTest", passedTestList);
                                    testCaseName_DDTemp.put("skippedTest", skippedTestList);
                                    testCaseName_DDTemp.put("infoTest", infoTestList);
                                    testCaseName_DDTemp.put("warningTest", warningTestList);
                                    testCaseName_DDTemp.put("failedTest", failedTestList);
                                    testCaseName_DDTemp.put("unknownTest", unknownTestList);
                                    // A measure name seen twice replaces the earlier category
                                    // lists with the later ones.
                                    testCaseName_DD.put(measureName, testCaseName_DDTemp);
                                    
                                    addNewMeasure(measureName, measureVector);
                                }
                             }
                        }
                    }
                }
            }
        }

    }//end comp

    /**
     * Routes on the subgroup name, ignoring case; a subgroup name not listed here produces no
     * detail rows. Only "Performance service" works from perfArray instead of groupData, and the
     * cluster branch gets both.
     */
    private void findIssuesCause(String subGroupName, String testName,
            HashMap groupData, ArrayList perfArray, String status)
    {
        if(subGroupName.equalsIgnoreCase("Cluster"))
            clusterGrpTest(testName, groupData, perfArray, status);
        else if(subGroupName.equalsIgnoreCase("Hardware compatibility"))
            hardwareGrpTest(testName, groupData, status);
        else if(subGroupName.equalsIgnoreCase("Network"))
            networkGrpTest(testName, groupData, status);
        else if(subGroupName.equalsIgnoreCase("Physical disk"))
            physicalGrpTest(testName, groupData, status);
        else if(subGroupName.equalsIgnoreCase("Data"))
            dataGrpTest(testName, groupData, status);
        else if(subGroupName.equalsIgnoreCase("Performance service"))
            perfGrpTest(testName, perfArray);
        else if(subGroupName.equalsIgnoreCase("Limits"))
            limitGrpTest(testName, groupData, status);
    }

    /**
     * Chooses the limits handler by test name; the status argument is not used in this group.
     */
    private void limitGrpTest(String testName, HashMap groupData, String status)
    {
        // Both names share one handler, which reads the what-if list and writes rows under both
        // names in one call.
        if(testName.equalsIgnoreCase("After 1 additional host failure") ||
                testName.equalsIgnoreCase("Current cluster situation"))
            getAdditionalHostFailure(testName, groupData);
        else if(testName.equalsIgnoreCase("Host component limit"))
            getHostCompLimit(testName, groupData);
    }

    /**
     * "Component metadata Health" and the two memory-pool prefixes share getCompMetaDataHealth,
     * which picks its per-host key from the test name; the prefix tests use startsWith and so are
     * case-sensitive, unlike the equalsIgnoreCase tests.
     */
    private void physicalGrpTest(String testName, HashMap groupData, String status)
    {
        if(testName.equalsIgnoreCase("Component limit Health"))
            getCompLimitHealth(testName, groupData);
        else if(testName.equalsIgnoreCase("Component metadata Health"))
            getCompMetaDataHealth(testName, groupData);
        else if(testName.startsWith("Memory pools (heaps)"))
            getCompMetaDataHealth(testName, groupData);
        else if(testName.startsWith("Memory pools (slabs)"))
            getCompMetaDataHealth(testName, groupData);
        else if(testName.equalsIgnoreCase("Congestion"))
            getCongestion(testName, groupData);
        else if(testName.equalsIgnoreCase("Disk capacity"))
            getDiskCapacity(testName, groupData);
        else if(testName.equalsIgnoreCase("Operation health"))
            getOperationHealth(testName, groupData);
    }

    /**
     * Only "vSAN object health" has a handler in the Data subgroup; any other test name there gets
     * no detail.
     */
    private void dataGrpTest(String testName, HashMap groupData, String status)
    {
        if(testName.equalsIgnoreCase("vSAN object health"))
            getvSanObjectHealth(testName, groupData);
    }

    /**
     * The four connectivity prefixes go to doConnectivityCheck, which picks vMotion or vSAN data
     * from the "vMotion" prefix and small or large ping results from the "Basic" wording; the
     * subnet test goes to its own handler.
     */
    private void networkGrpTest(String testName, HashMap groupData, String status)
    {
        if(testName.equalsIgnoreCase("All hosts have a vSAN vmknic configured"))
            getHostsWithNo_vSANVmknic(testName, groupData);
        else if(testName.equalsIgnoreCase("Hosts disconnected from VC"))
            getDisconnectedHosts(testName, groupData);
        else if(testName.equalsIgnoreCase("Hosts with connectivity issues"))
            getHostWithConnectivityIssues(testName, groupData);
        else if(testName.startsWith("vMotion: Basic (unicast) ") ||
                testName.startsWith("vMotion: MTU check") ||
                testName.startsWith("vSAN: MTU check") ||
                testName.startsWith("vSAN: Basic (unicast)"))
            doConnectivityCheck(testName, groupData, status);
        else if(testName.startsWith("All hosts have matching subnets"))
            getHostsWithMatchingSubnets(testName, groupData, status);
    }

    /**
     * Every certification test except the HCL database one goes to IsCertified, which sets its
     * labels and keys by prefix; the driver prefix uses that method's defaults.
     */
    private void hardwareGrpTest(String testName, HashMap groupData, String status)
    {
        if(testName.startsWith("Controller driver is VMware certified"))
            IsCertified(testName, groupData, status);
        else if(testName.startsWith("Controller disk group mode is VMware certified"))
            IsCertified(testName, groupData, status);
        else if(testName.startsWith("Controller is VMware certified for ESXi release"))
            IsCertified(testName, groupData, status);
        else if(testName.startsWith("Controller firmware is VMware certified"))
            IsCertified(testName, groupData, status);
        else if(testName.equalsIgnoreCase("vSAN HCL DB up-to-date"))
            isDB_UpToDate(testName, groupData);
        else if(testName.equalsIgnoreCase("SCSI controller is VMware certified"))
            IsCertified(testName, groupData, status);
    }

    /**
     * Of the cluster tests, only time synchronisation needs perfArray and the status; the others
     * read only groupData.
     */
    private void clusterGrpTest(String testName, HashMap groupData, ArrayList perfArray, String status)
    {
        if(testName.equalsIgnoreCase("ESXi vSAN Health service installation"))
            getHealthServiceInstallation(testName, groupData);
        else if(testName.equalsIgnoreCase("vSAN CLOMD liveness"))
            getCLOMDLiveness(testName, groupData);
        else if(testName.equalsIgnoreCase("vSAN Health Service up-to-date"))
            isHealthService_upToDate(testName, groupData);
        else if(testName.equalsIgnoreCase("vSAN Disk Balance"))
            getDiskBalance(testName, groupData);
        else if(testName.equalsIgnoreCase("Advanced vSAN configuration in sync"))
            getAdvancedConfig(testName, groupData);
        else if(testName.equalsIgnoreCase("Time is synchronized across hosts and VC"))
            getVCHostTimeDiff(testName, perfArray, status);
    }
    
    /**
     * All five checks read the same per-host performance list; all of them except stats master
     * election look only at entries flagged as stats master.
     */
    private void perfGrpTest(String testName, ArrayList perfArray)
    {
    	if(testName.equalsIgnoreCase("All hosts contributing stats"))
    		getHostNotContributingStats(testName, perfArray);
    	else if(testName.equalsIgnoreCase("Performance data collection"))
    		getPerfDataCollection(testName, perfArray);
    	else if(testName.equalsIgnoreCase("Stats DB object"))
    		getDBObject(testName, perfArray);
    	else if(testName.equalsIgnoreCase("Stats DB object conflicts"))
    		getDBConflicts(testName, perfArray);
    	else if(testName.equalsIgnoreCase("Stats master election"))
    		getStatsMasterElection(testName, perfArray);
    }

    /**
     * Lists the hosts whose UUIDs appear in the stats master's "collectionFailureHostUuids", one
     * row per resolved host with status "-". UUIDs that no entry in perfArray claims are dropped,
     * and if none resolve, the test gets a name-only row.
     */
    private void getHostNotContributingStats(String testName, ArrayList perfArray)
    {
    	try
    	{
    		if(perfArray !=null)
    		{
    			ArrayList measureVector = new ArrayList();
    			for(int i = 0; i < perfArray.size(); i++)
    			{
    				HashMap perfArrayMap = (HashMap)perfArray.get(i);
    				if(perfArrayMap != null)
    				{
    					Boolean isStatsMaster = (Boolean)perfArrayMap.get("isStatsMaster");
    					// Entries that are not the stats master are ignored; if several entries
    					// claim the role, the failures of each one are listed.
    					if(isStatsMaster != null && isStatsMaster)
    					{
    						HashMap masterInfoMap = (HashMap)perfArrayMap.get("masterInfo");
    						if(masterInfoMap != null)
    						{
    							ArrayList collectionFailureHostUuidList = (ArrayList)masterInfoMap.get("collectionFailureHostUuids");
    							if(collectionFailureHostUuidList != null)
    							{
    								for(int j = 0; j < collectionFailureHostUuidList.size(); j++)
    								{
    									String uuid = (String)collectionFailureHostUuidList.get(j);
    									if(uuid != null)
    									{
    										// The lookup searches the whole performance list, not
    										// only the master entry, to turn a node UUID into a
    										// host name.
    										String hostName = getHost(uuid, perfArray);
    										if(hostName != null)
    										{
    											ArrayList tempVector = new ArrayList();
    											tempVector.add("Host : "+hostName);
    											tempVector.add("-");
    											
    											measureVector.add(tempVector);
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    			// Every handler ends with this pattern: rows found replace the test's detail,
    			// otherwise a placeholder row is written so the test still has an entry.
    			if(measureVector.size() > 0)
    			{
    				testCaseDescStat_DD.put(testName, measureVector);
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		// Any exception, such as a failed cast on unexpected data, is printed and swallowed,
    		// so this test keeps whatever entry it had before, or none.
    		e.printStackTrace();
    	}
	}

	/**
	 * Linear search that returns the "hostname" of the first entry whose "vsanNodeUuid" equals
	 * uuid, ignoring case; returns null when no entry matches or the match has no host name.
	 * perfArray must not be null, which every caller checks first.
	 */
	private String getHost(String uuid, ArrayList perfArray)
    {
		for(int i = 0; i < perfArray.size(); i++)
		{
			HashMap perfArrayMap = (HashMap)perfArray.get(i);
			if(perfArrayMap != null)
			{
				String nodeUuid = (String)perfArrayMap.get("vsanNodeUuid");
				if(nodeUuid != null && nodeUuid.equalsIgnoreCase(uuid))
					return (String)perfArrayMap.get("hostname");
			}
		}
		return null;
	}

	/**
	 * Produces up to two rows per stats master: gathering, judged from "secSinceLastStatsCollect",
	 * and persistence, judged from "secSinceLastStatsWrite"; the two arrays below pair keys with
	 * labels by index.
	 */
	private void getPerfDataCollection(String testName, ArrayList perfArray)
    {
    	try
    	{
    		if(perfArray !=null)
    		{
    			String tempName[] = {"secSinceLastStatsCollect", "secSinceLastStatsWrite"};
    			String nameConverter[] = {"Stats gathering", "Stats persistence"};
    			ArrayList measureVector = new ArrayList();
    			
    			for(int i = 0; i < perfArray.size(); i++)
    			{
    				HashMap perfArrayMap = (HashMap)perfArray.get(i);
    				if(perfArrayMap != null)
    				{
    					Boolean isStatsMaster = (Boolean)perfArrayMap.get("isStatsMaster");
    					if(isStatsMaster != null && isStatsMaster)
    					{
    						HashMap masterInfoMap = (HashMap)perfArrayMap.get("masterInfo");
    						if(masterInfoMap != null)
    						{
    							Long statsIntervalSec = (Long)masterInfoMap.get("statsIntervalSec");
    							// Without the collection interval neither check can be judged, so
    							// that master contributes no rows.
    							if(statsIntervalSec != null)
    							{
    								for(int j = 0; j < tempName.length; j++)
    								{
    									Long secSinceName = (Long)masterInfoMap.get(tempName[j]);
    									if(secSinceName != null)
    									{
    										ArrayList tempVector = new ArrayList();
    										String title_DD = "Check : "+nameConverter[j];
    										String stats_DD = "-";
    										// A check fails when more than two intervals have
    										// passed: with statsIntervalSec 300, 600 seconds
    										// passes and 601 fails.
    										if(secSinceName > 2 * statsIntervalSec)
    											stats_DD = "Failed";
    										else
    											stats_DD = "Passed";
    										stats_DD = "Result : "+stats_DD;
    										// The verdict is carried in the description text, for
    										// example "Check : Stats gathering^^^Result : Passed",
    										// while the status column stays "-".
    										tempVector.add(title_DD+"^^^"+stats_DD);
    										tempVector.add("-");
    										
    										measureVector.add(tempVector);
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
    			{
    				testCaseDescStat_DD.put(testName, measureVector);
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * Reports the stats object's used space and its existence from the stats master's
	 * "statsDirectoryPercentFree"; without that value no rows are written.
	 */
	private void getDBObject(String testName, ArrayList perfArray)
    {
    	try
    	{
    		if(perfArray !=null)
    		{
    			ArrayList measureVector = new ArrayList();
    			for(int i = 0; i < perfArray.size(); i++)
    			{
    				HashMap perfArrayMap = (HashMap)perfArray.get(i);
    				if(perfArrayMap != null)
    				{
    					Boolean isStatsMaster = (Boolean)perfArrayMap.get("isStatsMaster");
    					if(isStatsMaster != null && isStatsMaster)
    					{
    						HashMap masterInfoMap = (HashMap)perfArrayMap.get("masterInfo");
    						if(masterInfoMap != null)
    						{
    							Long statsDirectoryPercentFree = (Long)masterInfoMap.get("statsDirectoryPercentFree");
    							if(statsDirectoryPercentFree != null)
    							{
    								// Used space is the complement of free space: 85 percent free
    								// becomes "Object free space : 15% used".
    								Long statsDirectoryPercentFree_DD = 100 - statsDirectoryPercentFree;
    								String title_DD = "Object free space : "+statsDirectoryPercentFree_DD+"% used";
    								ArrayList tempVector = new ArrayList();
									tempVector.add(title_DD);
									tempVector.add("-");
									
    								measureVector.add(tempVector);
    								
    								// The existence row is written whenever the free-space value
    								// is present, so "Yes" here rests only on that value being
    								// reported.
    								title_DD = "Object exists : "+"Yes";
    								tempVector = new ArrayList();
									tempVector.add(title_DD);
									tempVector.add("-");
									
									measureVector.add(tempVector);
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
    			{
    				testCaseDescStat_DD.put(testName, measureVector);
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per stats master that reports renamed stats directories, listing their names
	 * comma-separated.
	 */
	private void getDBConflicts(String testName, ArrayList perfArray)
    {
    	try
    	{
    		if(perfArray !=null)
    		{
    			ArrayList measureVector = new ArrayList();
    			for(int i = 0; i < perfArray.size(); i++)
    			{
    				HashMap perfArrayMap = (HashMap)perfArray.get(i);
    				if(perfArrayMap != null)
    				{
    					Boolean isStatsMaster = (Boolean)perfArrayMap.get("isStatsMaster");
    					if(isStatsMaster != null && isStatsMaster)
    					{
    						HashMap masterInfoMap = (HashMap)perfArrayMap.get("masterInfo");
    						if(masterInfoMap != null)
    						{
    							ArrayList statsDirIds = (ArrayList)masterInfoMap.get("renamedStatsDirectories");
    							if(statsDirIds != null)
    							{
    								// convertListToString returns "-" for an empty list, so an
    								// empty list adds no row, while two names come out as, for
    								// example, "d1,d2".
    								String statsDirIdList = convertListToString(statsDirIds);
    								
    								if(!statsDirIdList.equalsIgnoreCase("-"))
    								{
    									ArrayList tempVector = new ArrayList();
    									tempVector.add("Directory name : "+statsDirIdList);
    									tempVector.add("-");
    									
    									measureVector.add(tempVector);
    								}
    							}	
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
    			{
    				testCaseDescStat_DD.put(testName, measureVector);
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per host that carries both master flags, giving its host name and whether it is
	 * CMMDS master and stats master, each as "Yes" or "No"; the status column is "-".
	 */
	private void getStatsMasterElection(String testName, ArrayList perfArray)
    {
    	try
    	{
    		if(perfArray !=null)
    		{
    			ArrayList measureVector = new ArrayList();
    			for(int i = 0; i < perfArray.size(); i++)
    			{
    				ArrayList tempVector = new ArrayList();
    				HashMap perfArrayMap = (HashMap)perfArray.get(i);
    				if(perfArrayMap != null)
    				{
    					String hostName = (String)perfArrayMap.get("hostname");
    					if(hostName != null)
    					{
    						String hostname_DD = "Host : "+hostName;
    						
    						Boolean isCmmdsMaster = (Boolean)perfArrayMap.get("isCmmdsMaster");
    						Boolean isStatsMaster = (Boolean)perfArrayMap.get("isStatsMaster");
    						
    						String isCmndsMaster_DD = "Is CMMDS Master : ";
    						String isStatsMaster_DD = "Is Stats Master : ";
    						
    						// A host missing either flag is left out instead of being shown with a
    						// partial answer.
    						if(isCmmdsMaster != null && isStatsMaster != null)
    						{
    							if(isCmmdsMaster)
    								isCmndsMaster_DD = isCmndsMaster_DD+"Yes";
    							else
    								isCmndsMaster_DD = isCmndsMaster_DD+"No";
    							
    							if(isStatsMaster)
    								isStatsMaster_DD = isStatsMaster_DD+"Yes";
    							else
    								isStatsMaster_DD = isStatsMaster_DD+"No";
    						
    							tempVector.add(hostname_DD+"^^^"+isCmndsMaster_DD+"^^^"+isStatsMaster_DD);
    							tempVector.add("-");
    							
    							measureVector.add(tempVector);
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
    			{
    				testCaseDescStat_DD.put(testName, measureVector);
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    /**
     * Builds time-difference rows from an EsxHostMap filled from the ESX info cached under
     * reportingName and queried for targetHost. A host is reported only if its name also occurs as
     * a value in some perfArray entry, and each row carries the status passed in by
     * computeMeasures, not one derived from the size of the difference.
     */
    private void getVCHostTimeDiff(String testName, ArrayList perfArray, String status)
    {
    	try
    	{
    		// With no cached ESX info for this target, the test gets only a name-only row.
    		ESX3iInfo esx3iInfo = (ESX3iInfo)esxHash.get(reportingName);
    		EsxHostMap eMap = new EsxHostMap();

    		if(esx3iInfo != null)
    		{
    			eMap.updateEsxMap(esx3iInfo, false);
    			// The map's keys are host names; each value is a list whose first element is a
    			// Duration and whose second is a sign string, where "positive" gives "+" and
    			// anything else gives "-".
    			Hashtable map = eMap.getVCAndHostTimeDiff(targetHost);
    			
    			if(map !=null)
    			{
    				Set kSet = map.keySet();
    				if(kSet !=null)
    				{
    					Iterator iter = kSet.iterator();
    					ArrayList measureVector = new ArrayList();
    					
		   				while(iter.hasNext())
		   				{
		   					String hostnameToSort = (String) iter.next();
		   					if(hostnameToSort != null)
		   					{
		   						if(perfArray != null)
		   						{
		   							for(int i = 0; i < perfArray.size(); i++)
		   							{
		   								HashMap perfInfoMap = (HashMap)perfArray.get(i);
		   								
		   								// containsValue checks every value of the entry, not only
		   								// its host name; a host matched by several entries gets
		   								// one row for each of them.
		   								if(perfInfoMap != null && perfInfoMap.containsValue(hostnameToSort))
		   								{
		   									ArrayList tempVector = new ArrayList();
		   									ArrayList durationAlone = (ArrayList)map.get(hostnameToSort);
		   									if(durationAlone != null)
		   									{
		   										Duration duration = (Duration)durationAlone.get(0);
		   		   								String sign = (String)durationAlone.get(1);
		   		   								
		   		   								if(duration !=null && sign != null)
		   		   								{
		   		   									String symbol = "-";
		   		   									if(sign.equals("positive"))
		   		   										symbol = "+";
		   		   									
		   		   									int hourTemp = duration.getHours();
		   		   									int minuteTemp = duration.getMinutes();
		   		   									int secondTemp = duration.getSeconds();
		   		   									
		   		   									String status1 = "Passed";
		   											String title_DD = "Host : "+hostnameToSort;
		   											String stats_DD = "";
		   											// Formatting examples: hours 0, minutes 0, seconds
		   											// 42 with a positive sign give "+42s"; 1, 5, 3 give
		   											// "+1hr +5min +3s"; 0, 2, 7 give "+2min +7s". The
		   											// final else is reached only when hours and minutes
		   											// are zero and the seconds field is above 60.
		   											if(hourTemp == 0 && minuteTemp == 0 && secondTemp <= 60)
		   												stats_DD = "Time difference with VC : "+symbol+secondTemp+"s ";
		   											else if(hourTemp != 0)
		   												stats_DD ="Time difference with VC : "+symbol+hourTemp+"hr "+symbol+minuteTemp+"min "+symbol+secondTemp+"s ";
		   											else if(minuteTemp != 0)
		   												stats_DD = "Time difference with VC : "+symbol+minuteTemp+"min "+symbol+secondTemp+"s ";
		   											else 
		   											{
		   												stats_DD = "Time difference with VC : "+symbol+secondTemp+"s ";
		   												status1 = status;
		   											}						   	 
		   											tempVector.add(title_DD+"^^^"+stats_DD);
		   											// This is the health label handed down from
		   											// computeMeasures, such as "warning" or "failed", so
		   											// every host row of the test shows the same status.
		   											tempVector.add(status);
		   											
		   											measureVector.add(tempVector);
		   								
		   								}
		   							}
		   						}
		   						}
		   					}
		   				}
		   			}
    					if(measureVector.size() > 0)
    					{
    						testCaseDescStat_DD.put(testName, measureVector);
    					}
    					else
    					{
    						addTestNameAlone(testName);
    					}
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per pair of option and host: an option reported for three hosts gives three rows,
	 * each repeating the option name, with the status "-".
	 */
	private void getAdvancedConfig(String testName, HashMap groupData)
    {
    	try
    	{
    		ArrayList advCfgSync = (ArrayList)groupData.get("advCfgSync");
    		
    		if(advCfgSync != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			for(int i = 0; i < advCfgSync.size(); i++)
    			{
    				HashMap advCfgSyncTemp = (HashMap)advCfgSync.get(i);
    				
    				if(advCfgSyncTemp != null)
    				{
    					String name = (String)advCfgSyncTemp.get("name");
    					if(name == null)
    						name = "-";
    					
    					// A missing option name or value shows as "-"; a host entry without a host
    					// name is skipped.
    					String option_DD = "Option : "+name;
    					
    					ArrayList hostValues = (ArrayList)advCfgSyncTemp.get("hostValues");
    					
    					if(hostValues != null)
    					{
    						for(int j = 0; j < hostValues.size(); j++)
    						{
    							HashMap advOption = (HashMap)hostValues.get(j);
    							
    							if(advOption != null)
    							{
    								String hostname = (String)advOption.get("hostname");
    								
    								if(hostname != null)
    								{
    									ArrayList tempVector = new ArrayList();
    									String host_DD = "Hosts with that value : "+hostname;
    									String value = (String)advOption.get("value");
    									
    									if(value == null)
    										value = "-";
    									
    									String value_DD = "Value : "+value;

										tempVector.add(option_DD+"^^^"+host_DD+"^^^"+value_DD);
										tempVector.add("-");
										
										measureVector.add(tempVector);
    								}
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
    			{
    				testCaseDescStat_DD.put(testName, measureVector);
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    /**
     * One row per disk that has a UUID, showing its "fullness" and "variance" as raw numbers
     * without a unit, or "-" when either is missing.
     */
    private void getDiskBalance(String testName, HashMap groupData)
    {
    	try
    	{
    		HashMap diskBalance = (HashMap)groupData.get("diskBalance");
    		
    		if(diskBalance != null)
    		{
    			ArrayList disks = (ArrayList)diskBalance.get("disks");
    			
    			if(disks != null)
    			{
    				ArrayList measureVector = new ArrayList();
    				for(int i = 0; i < disks.size(); i++)
    				{
    					HashMap disk = (HashMap)disks.get(i);
    					
    					if(disk != null)
    					{
    						String uuid = (String)disk.get("uuid");
    						
    						if(uuid != null)
    						{
    							ArrayList tempVector = new ArrayList();
    							String uuid_DD = "Disk UUID : "+uuid;
    							String fullness = "-";
    							Long diskFullness = (Long)disk.get("fullness");

    							if(diskFullness != null)
    								fullness = String.valueOf(diskFullness);
    								
    							String fullness_DD = "Maximum Disk Usage : "+fullness;
    							String variance = "-";
    							Long diskVariance = (Long)disk.get("variance");
    							
    							if(diskVariance != null)
    								variance = String.valueOf(diskVariance);

    							String variance_DD = "Maximum Variance : "+variance;
    							
								tempVector.add(uuid_DD+"^^^"+fullness_DD+"^^^"+variance_DD);
								tempVector.add("-");
								
								measureVector.add(tempVector);
    						}
    					}
    				}
    				if(measureVector.size() > 0)
    				{
    					testCaseDescStat_DD.put(testName, measureVector);
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
    /**
     * One row per host comparing the ESX version with the version in VC; the VC version is read
     * once and repeated on every row.
     */
    private void isHealthService_upToDate(String testName, HashMap groupData)
    {
    	try
    	{
    		HashMap clusterVersions = (HashMap)groupData.get("clusterVersions");
    		
    		if(clusterVersions != null)
    		{
    			String vcVersion = (String)clusterVersions.get("vcVersion");
    			String vcVersion_DD = "-";
    			if(vcVersion != null)
    				vcVersion_DD = vcVersion;
    			// A missing VC version still yields rows, with "Version in VC : -".
    			vcVersion_DD = "Version in VC : "+vcVersion_DD;
    			ArrayList hostResults = (ArrayList)clusterVersions.get("hostResults");
    			
    			if(hostResults != null)
    			{
    				ArrayList measureVector = new ArrayList();
    				for(int i = 0; i < hostResults.size(); i++)
    				{
    					HashMap hostResult = (HashMap)hostResults.get(i);
    					if(hostResult != null)
    					{
    						String hostname = (String)hostResult.get("hostname");
    						if(hostname != null)
    						{
    							ArrayList tempVector = new ArrayList();
    							String hostname_DD = "Host : "+hostname;
    							String version = (String)hostResult.get("version");
    							String version_DD = "-";

    							if(version != null)
        							version_DD = version;
    							
    							version_DD = "Version in ESX : "+version_DD;
								tempVector.add(hostname_DD+"^^^"+version_DD+"^^^"+vcVersion_DD);
								tempVector.add("-");
								
								measureVector.add(tempVector);
    						}
    					}
    				}
    				if(measureVector.size() > 0)
    				{
    					testCaseDescStat_DD.put(testName, measureVector);
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    /**
     * One row per object health category, holding the category's health string and its object
     * count, with the status "-".
     */
    private void getvSanObjectHealth(String testName, HashMap groupData)
    {
    	try
    	{
    		HashMap objectHealth = (HashMap)groupData.get("objectHealth");
    		
    		if(objectHealth != null)
    		{
    			ArrayList objectHealthDetailList = (ArrayList)objectHealth.get("objectHealthDetail");
    			
    			if(objectHealthDetailList != null)
    			{
    				String tempName[] = {"Health", "Number", "Objects UUID"};
    				ArrayList measureVector = new ArrayList();
    				for(int i = 0; i < objectHealthDetailList.size(); i++)
    				{
    					HashMap objectHealthDetail = (HashMap)objectHealthDetailList.get(i);
    					if(objectHealthDetail != null)
    					{
    						String health = (String)objectHealthDetail.get("health");
    						if(health != null)
    						{
    							String health_DD = tempName[0]+" : "+health;
    							ArrayList tempVector = new ArrayList();
    							String numObj_DD = "";
    							int numObjects = 0;
    							// The count is read as an Integer, unlike the Long values used
    							// elsewhere; a missing count shows as 0, not "-".
    							Integer temp1 = (Integer)objectHealthDetail.get("numObjects");
    							if(temp1 != null)
    								numObjects = temp1;

    							numObj_DD = tempName[1]+" : "+numObjects;
    							
    							String objUuids_DD1 = "";
    							String objUuids_DD = "-";
    							
    							ArrayList objUuids = (ArrayList)objectHealthDetail.get("objUuids");
    							if(objUuids != null && objUuids.size() > 0)
    							{
    								objUuids_DD1 = "";
    								for(int temp0 = 0; temp0 < objUuids.size(); temp0++)
    								{
    									if(temp0 == 0)
    										objUuids_DD1 = objUuids_DD1+objUuids.get(temp0);
    									else
    										objUuids_DD1 = objUuids_DD1+","+objUuids.get(temp0);
    								}
    								
    								if(objUuids_DD1.length() > 0)
    									objUuids_DD = objUuids_DD1;
    							}
    							
    							objUuids_DD = tempName[2]+" : "+objUuids_DD;
    							int j = 0;
    							int index2 = -1;
    							for(j = 0; j < 4; j++)
    							{
    								index2 = objUuids_DD.indexOf(",", index2+1);
    								if(index2 == -1)
    									break;
    							}
    							if(index2 > -1)
    								objUuids_DD = objUuids_DD.substring(0, index2);
    							objUuids_DD = "UUID : "+objUuids_DD;
								// The row holds health and count only, for example "Health :
								// x^^^Number : 12" for a category x with twelve objects.
								tempVector.add(health_DD+"^^^"+numObj_DD);
								tempVector.add("-");
								
								measureVector.add(tempVector);
    						}
    					}
    				}
    				if(measureVector.size() > 0)
    				{
    					testCaseDescStat_DD.put(testName, measureVector);
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per host with its CLOMD state exactly as reported, or "-" when missing; the status
	 * column is "-".
	 */
	private void getCLOMDLiveness(String testName, HashMap groupData)
    {
    	try
    	{
    		HashMap clomdLiveness = (HashMap)groupData.get("clomdLiveness");
    		
    		if(clomdLiveness != null)
    		{
    			ArrayList clomdLivenessResults = (ArrayList)clomdLiveness.get("clomdLivenessResult");
    			
    			if(clomdLivenessResults != null)
    			{
    				ArrayList measureVector = new ArrayList();
    				for(int i = 0; i < clomdLivenessResults.size(); i++)
    				{
    					HashMap clomdLivenessResult = (HashMap)clomdLivenessResults.get(i);
    					
    					if(clomdLivenessResult != null)
    					{
    						String hostname = (String)clomdLivenessResult.get("hostname");
    						if(hostname != null)
    						{
    							ArrayList tempVector = new ArrayList();
    							String hostname_DD = "Host : "+hostname;
    							String clomdStat = (String)clomdLivenessResult.get("clomdStat");
    							String clomdStat_DD = "-";

    							if(clomdStat != null)
    								clomdStat_DD = clomdStat;
    							
    							clomdStat_DD = "State : "+clomdStat_DD;
								tempVector.add(hostname_DD+"^^^"+clomdStat_DD);
								tempVector.add("-");
								
								measureVector.add(tempVector);
    						}
    					}
    				}
    				if(measureVector.size() > 0)
    				{
    					testCaseDescStat_DD.put(testName, measureVector);
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per tracked host, giving its issues as a comma-separated list and mapping the host's
	 * own "status" to the row status.
	 */
	private void getHealthServiceInstallation(String testName, HashMap groupData)
    {
    	try
    	{
    		HashMap clusterStatus = (HashMap)groupData.get("clusterStatus");
    		
    		if(clusterStatus != null)
    		{
    			ArrayList trackedHostsStatus = (ArrayList)clusterStatus.get("trackedHostsStatus");
    			
    			if(trackedHostsStatus != null)
    			{
    				ArrayList measureVector = new ArrayList();
    				for(int i = 0; i < trackedHostsStatus.size(); i++)
    				{
    					HashMap temp = (HashMap)trackedHostsStatus.get(i);
    					
    					if(temp != null)
    					{
    						// This list uses the key "hostName" with a capital N, unlike the
    						// "hostname" key read by the other handlers.
    						String hostName = (String)temp.get("hostName");
    						if(hostName != null)
    						{
    							ArrayList tempVector = new ArrayList();
    							String hostname_DD = "Host : "+hostName;
    							String issues = "-";
    							String issues_DD = "";
    							ArrayList temp1 = (ArrayList)temp.get("issues");
    							// Issues ["a", "b"] give "Error : a,b"; a missing or empty list
    							// gives "Error : -".
    							if(temp1 != null)
    							{
    								issues_DD = "";
    								for(int temp0 = 0; temp0 < temp1.size(); temp0++)
    								{
    									if(temp0 == 0)
    										issues_DD = issues_DD+(String)temp1.get(temp0);
    									else
    										issues_DD = issues_DD+","+(String)temp1.get(temp0);
    								}
    								
    								if(issues_DD.length() > 0)
    									issues = issues_DD;
    							}
    							issues = "Error : "+issues;
    							String status = (String)temp.get("status");
    							String status_DD = "-";
    							// getStatus maps "green", "yellow" and "red" to "passed",
    							// "warning" and "failed"; any other value, or a missing status,
    							// shows as "-".
    							if(status != null)
    								status_DD = getStatus(status);
								tempVector.add(hostname_DD+"^^^"+issues);
								tempVector.add(status_DD);
								
								measureVector.add(tempVector);
    						}
    					}
    				}
    				if(measureVector.size() > 0)
    				{
    					testCaseDescStat_DD.put(testName, measureVector);
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * Writes a single row with the HCL database's last update time, rendered with toString, and
	 * its age health mapped by getStatus; a missing "hclInfo" gives a name-only row.
	 */
	private void isDB_UpToDate(String testName, HashMap groupData)
    {
		HashMap hclInfo = (HashMap)groupData.get("hclInfo");
		ArrayList measureVector = new ArrayList();

		if(hclInfo != null)
		{
			ArrayList tempVector = new ArrayList();
			String hclDbLastUpdate = "-";
			Object time = hclInfo.get("hclDbLastUpdate");
			
			if(time != null)
				hclDbLastUpdate = time.toString();
			hclDbLastUpdate = "lastUpdated : "+hclDbLastUpdate;
			String hclDbAgeHealth = (String)hclInfo.get("hclDbAgeHealth");
			String hclDbAgeHealth_DD ="-";
			// A missing age health leaves the row status as "-".
			if(hclDbAgeHealth != null)
				hclDbAgeHealth_DD = getStatus(hclDbAgeHealth);
			
			tempVector.add(hclDbLastUpdate);
			tempVector.add(hclDbAgeHealth_DD);
			
			measureVector.add(tempVector);
			if(measureVector.size() > 0)
			{
				testCaseDescStat_DD.put(testName, measureVector);
			}
			else
			{
				addTestNameAlone(testName);
			}
		}
		else
		{
			addTestNameAlone(testName);
		}
    }
    
    /**
     * One row per controller of each host in "hclInfo", showing the current value and the
     * certified values and marking the row "passed" or alertStatus from the supported flag.
     */
    private void IsCertified(String testName, HashMap groupData, String alertStatus)
    {
    	try
    	{
    		HashMap hclInfo = (HashMap)groupData.get("hclInfo");
    		
    		if(hclInfo != null)
    		{
    			// The defaults serve the driver test. The first array holds the row labels and the
    			// second holds the keys for the current value, the certified list and the
    			// supported flag; the branches below swap them by testName prefix.
    			String tempName[] = {"Host", "Device", "Current driver", "Recommended Drivers"};
    			String subKeyName[] = {"driverVersion", "driverVersionsOnHcl", "driverVersionSupported"};
    	    		
				// Each other certification test reads its own trio of controller keys, so adding a
				// test here means setting all three keys and both labels.
				if(testName.startsWith("Controller disk group mode is VMware certified"))
				{
					tempName[2] = "Current disk group mode";
					tempName[3] = "Recommended disk group mode";
					subKeyName[0] = "diskMode";
					subKeyName[1] = "diskModeOnHcl";
					subKeyName[2] = "diskModeSupported";
				}
				else if(testName.startsWith("Controller is VMware certified for ESXi release"))
				{
					tempName[2] = "Current Esxi release";
					tempName[3] = "Certified Esxi releases";
					subKeyName[0] = "releaseName";
					subKeyName[1] = "releasesOnHcl";
					subKeyName[2] = "releaseSupported";
				}
				else if(testName.startsWith("Controller firmware is VMware certified"))
				{
					tempName[2] = "Current firmware";
					tempName[3] = "Recommended firmwares";
					subKeyName[0] = "fwVersion";
					subKeyName[1] = "fwVersionOnHcl";
					subKeyName[2] = "fwVersionSupported";
				}
				else if(testName.startsWith("SCSI controller is VMware certified"))
				{
					// The SCSI test reads only the controller's display name; its certified-list
					// field is dropped when the row is built.
					tempName[2] = "Current controller";
					tempName[3] = "FakeHeading";
					subKeyName[0] = "deviceDisplayName";
					subKeyName[1] = "FakeKey";
					subKeyName[2] = "FakeKey";
				}
    	    		
    				ArrayList hostResults = (ArrayList)hclInfo.get("hostResults");
    				
    				if(hostResults != null)
    				{
    					ArrayList measureVector = new ArrayList();
    					for(int i = 0; i < hostResults.size(); i++)
    					{
    						HashMap hostResult = (HashMap)hostResults.get(i);
    						
    						if(hostResult != null)
    						{
    							String hostname = (String)hostResult.get("hostname");
    							if(hostname != null)
    							{
    								String hostname_DD = tempName[0]+" : "+hostname;
    								
    								ArrayList controllerInfo = (ArrayList)hostResult.get("controllers");
    								
    								if(controllerInfo != null)
    								{
    									for(int j = 0; j < controllerInfo.size(); j++)
    									{
    										ArrayList tempVector = new ArrayList();
    										HashMap subTest = (HashMap)controllerInfo.get(j);
    										
    										if(subTest != null)
    										{
    											String deviceName = (String)subTest.get("deviceName");
    											if(deviceName == null)
    												deviceName = "-";
    											
    											String deviceName_DD = tempName[1]+" : "+deviceName;
    											String currValue = (String)subTest.get(subKeyName[0]);

    											if(testName.startsWith("Controller driver is VMware certified"))
    											{
    												String driverName = (String)subTest.get("driverName");

    												if(driverName != null && currValue != null)
    												{
    													// For the driver test the name and version are
    													// combined: driver "drv" with version "1.2" gives
    													// "drv(1.2)"; if either is missing, the bare
    													// version, or "-", is shown.
    													currValue = driverName+"("+currValue+")";
    												}
    											}
    											
    											else if(testName.startsWith("Controller is VMware certified for ESXi release"))
    											{
    												// The ESXi release is a property of the host, so it
    												// is read from the host result and repeated on each
    												// controller's row.
    												currValue = (String)hostResult.get(subKeyName[0]);
    											}
    											
    											if(currValue == null)
    												currValue = "-";
    											
    											String currValue_DD = tempName[2]+" : "+currValue;
    											
    											ArrayList hclObj = (ArrayList)subTest.get(subKeyName[1]);
    											String hclObj_DD = getRecommendedObj(hclObj);
    											if(hclObj_DD == null)
    												hclObj_DD = "-";
    											
    											hclObj_DD = tempName[3]+" : "+hclObj_DD;
    											
    											// A true flag gives "passed" and a false one gives
    											// alertStatus, that is the test's own health such as
    											// "failed" or "warning"; a missing flag gives "-".
    											Boolean status = (Boolean)subTest.get(subKeyName[2]);
    											String status_DD = null;
    											
    											if(status != null)
    											{
    												if(status)
    													status_DD = "passed";
    												else
    													status_DD = alertStatus;
    											}
    											
    											if(status_DD == null)
    												status_DD = "-";
    											
    											String testName_DD = hostname_DD+"^^^"+deviceName_DD+"^^^"+currValue_DD+"^^^"+hclObj_DD;
    											
    											// SCSI rows have three fields instead of four,
    											// leaving out the certified list.
    											if(testName.startsWith("SCSI controller is VMware certified"))
    												testName_DD = hostname_DD+"^^^"+deviceName_DD+"^^^"+currValue_DD;
    											
											tempVector.add(testName_DD);
											tempVector.add(status_DD);
											
											measureVector.add(tempVector);
    										}
    									}
    								}
    							}
    						}
    					}
    					if(measureVector.size() > 0)
    					{
    						testCaseDescStat_DD.put(testName, measureVector);
    					}
    					else
    					{
    						addTestNameAlone(testName);
    					}
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    /**
     * Joins the certified values with commas, so ["a", "b"] gives "a,b"; returns null for a null
     * or empty list so that the caller can print "-".
     */
    private String getRecommendedObj(ArrayList hclObj)
    {
    	String hclObj_DD1 = "";
    	if(hclObj != null)
    	{
    		for(int temp0 = 0; temp0 < hclObj.size(); temp0++)
    		{
    			if(temp0 == 0)
    				hclObj_DD1 = hclObj_DD1+hclObj.get(temp0);
    			else
    				hclObj_DD1 = hclObj_DD1+","+hclObj.get(temp0);
    		}
    	}
    	if(hclObj_DD1.length() > 0)
			return hclObj_DD1;
    	
    	return null;
	}

	/**
	 * One row per named disk that reports "operationalHealth": the row status is that health
	 * mapped by getStatus, and metadata health, CMMDS presence, the description and the UUID are
	 * given as text.
	 */
	private void getOperationHealth(String testName, HashMap groupData)
    {
    	try
    	{
    		ArrayList physHealthList = (ArrayList)groupData.get("physicalDisksHealth");
    		if(physHealthList != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			String[] tempName = {"Host", "Disk", "Metadata", "In CMMDS/VSI", "Operational State", "UUID"};
    			for(int i = 0; i < physHealthList.size(); i++)
    			{
    				HashMap physHealthListTemp = (HashMap) physHealthList.get(i);
    				if(physHealthListTemp != null)
    				{
    					String hostname = (String)physHealthListTemp.get("hostname");
    					if(hostname != null)
    					{
    						String hostname_DD = tempName[0]+" : "+hostname;
    						ArrayList disks =  (ArrayList) physHealthListTemp.get("disks");
    						if(disks != null)
    						{
    							for(int j = 0; j < disks.size(); j++)
    							{
    								ArrayList tempVector = new ArrayList();
    								HashMap diskInfo = (HashMap)disks.get(j);
    								
    								if(diskInfo != null)
    								{
    									String diskName = (String)diskInfo.get("name");
    									if(diskName != null)
    									{
    										String name_DD = tempName[1]+" : "+diskName;
    										
    										String operHealth = (String)diskInfo.get("operationalHealth");
    										
    										if(operHealth != null)
    										{
    											// Disks without a name or an operational health are
    											// skipped, so a host whose disks lack them adds no
    											// rows.
    											String operHealth_DD = getStatus(operHealth);
    											
    											String metadataHealth = (String)diskInfo.get("metadataHealth");
    											String metadataHealth_DD = "-";
    											
    											if(metadataHealth != null)
    												metadataHealth_DD = getStatus(metadataHealth);
    											
    											metadataHealth_DD = tempName[2]+" : "+metadataHealth_DD;
    											Boolean inCmmds = (Boolean) diskInfo.get("inCmmds");
    											String inCmmds_DD = "-";
    											// CMMDS presence prints as "true" or "false", or "-"
    											// when missing.
    											if(inCmmds != null)
    												inCmmds_DD = String.valueOf(inCmmds);
    											
    											inCmmds_DD = tempName[3]+" : "+inCmmds_DD;
    											
    											String operHealthDesc = (String)diskInfo.get("operationalHealthDescription");
    											
    	    									if(operHealthDesc == null)
    	    										operHealthDesc = "-";
    	    									
    	    									operHealthDesc = tempName[4]+" : "+operHealthDesc;
    	    									
    	    									String uuid = (String)diskInfo.get("uuid");
    	    									
    	    									if(uuid == null)
    	    										uuid = "-";
    	    									
    	    									uuid = tempName[5]+" : "+uuid;
											
											tempVector.add(hostname_DD+"^^^"+name_DD+"^^^"+metadataHealth_DD+"^^^"+inCmmds_DD+"^^^"+operHealthDesc+"^^^"+uuid);
											tempVector.add(operHealth_DD);
											
											measureVector.add(tempVector);
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
				{
					testCaseDescStat_DD.put(testName, measureVector);
				}
				else
				{
					addTestNameAlone(testName);
				}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per named disk that reports "capacityHealth", giving total capacity and free space
	 * in whole GB, the UUID and the mapped capacity health as the status.
	 */
	private void getDiskCapacity(String testName, HashMap groupData)
    {
    	try
    	{
    		ArrayList physHealthList = (ArrayList)groupData.get("physicalDisksHealth");
    		if(physHealthList != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			String[] tempName = {"Host", "Disk", "Capacity", "Free Space", "UUID"};
    			for(int i = 0; i < physHealthList.size(); i++)
    			{
    				HashMap physHealthListTemp = (HashMap) physHealthList.get(i);
    				if(physHealthListTemp != null)
    				{
    					String hostname = (String)physHealthListTemp.get("hostname");
    					if(hostname != null)
    					{
    						String hostname_DD = tempName[0]+" : "+hostname;
    						ArrayList disks =  (ArrayList) physHealthListTemp.get("disks");
    						if(disks != null)
    						{
    							for(int j = 0; j < disks.size(); j++)
    							{
    								ArrayList tempVector = new ArrayList();
    								HashMap diskInfo = (HashMap)disks.get(j);
    								
    								if(diskInfo != null)
    								{
    									String diskName = (String)diskInfo.get("name");
    									if(diskName != null)
    									{
    										String name_DD = tempName[1]+" : "+diskName;
    										
    										String capacityHealth = (String)diskInfo.get("capacityHealth");
    										
    										if(capacityHealth != null)
    										{
    											String capacityHealth_DD = getStatus(capacityHealth);
    											
    											String capacity = "-";
    											String usedCapacity_DD = "-";
    											Long freeSpace = null;
    											// Free space is the "capacity" value minus
    											// "usedCapacity" minus "reservedCapacity", where a
    											// missing reservation counts as 0. For example,
    											// 536870912000 capacity and 214748364800 used give
    											// "Capacity : 500" and "Free Space : 300"; without
    											// both values the two fields show "-".
    											Long usedCapacitySpace = (Long)diskInfo.get("capacity");
    											Long cap =  (Long) diskInfo.get("usedCapacity");
    											Long reservedCapacity = (Long)diskInfo.get("reservedCapacity");
    											
    											if(usedCapacitySpace != null && cap != null)
    											{
    												if(reservedCapacity != null)
    													freeSpace = usedCapacitySpace - (cap + reservedCapacity);
    												else
    													freeSpace = usedCapacitySpace - cap;
    												
    												Long freeSpace_DD = gbConverter(freeSpace);
    												// cap is reused here to hold the total capacity in
    												// GB, truncated by integer division.
    												cap = gbConverter(usedCapacitySpace);
    												
    												capacity = String.valueOf(cap);
    												usedCapacity_DD = String.valueOf(freeSpace_DD);
    											}
    											capacity = tempName[2]+" : "+capacity;
    											usedCapacity_DD = tempName[3]+" : "+usedCapacity_DD;
    											
    	    									String uuid = (String)diskInfo.get("uuid");
    	    									
    	    									if(uuid == null)
    	    										uuid = "-";
    	    									
    	    									uuid = tempName[4]+" : "+uuid;
											
											tempVector.add(hostname_DD+"^^^"+capacity+"^^^"+usedCapacity_DD+"^^^"+uuid);
											tempVector.add(capacityHealth_DD);
											
											measureVector.add(tempVector);
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
				{
					testCaseDescStat_DD.put(testName, measureVector);
				}
				else
				{
					addTestNameAlone(testName);
				}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per named disk that reports "congestionHealth", giving the congestion value, its
	 * area and the UUID, with the mapped congestion health as the status.
	 */
	private void getCongestion(String testName, HashMap groupData)
    {
    	try
		{
    		ArrayList physHealthList = (ArrayList)groupData.get("physicalDisksHealth");
    		
    		if(physHealthList != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			String[] tempName = {"Host", "Disk", "Congestion", "Congestion Info", "UUID"};
    			for(int i = 0; i < physHealthList.size(); i++)
    			{
    				HashMap physHealthListTemp = (HashMap) physHealthList.get(i);
    				if(physHealthListTemp != null)
    				{
    					String hostname = (String)physHealthListTemp.get("hostname");
    					if(hostname != null)
    					{
    						String hostname_DD = tempName[0]+" : "+hostname;
    						ArrayList disks =  (ArrayList) physHealthListTemp.get("disks");
    						if(disks != null)
    						{
    							for(int j = 0; j < disks.size(); j++)
    							{
    								HashMap diskInfo = (HashMap)disks.get(j);
    								
    								if(diskInfo != null)
    								{
    									String diskName = (String)diskInfo.get("name");
    									if(diskName != null)
    									{
    										String name_DD = tempName[1]+" : "+diskName;
    										
    										String congestionHealth = (String)diskInfo.get("congestionHealth");
    										
    										if(congestionHealth != null)
    										{
    											ArrayList tempVector = new ArrayList();
        										
    											String congestionHealth_DD = getStatus(congestionHealth);
												String cong = "-";
												// The congestion value is read as an Integer and
												// shows "-" when missing.
												Integer congestionHealth1 = (Integer)diskInfo.get("congestionValue");
    											if(congestionHealth1 != null)
    												cong = String.valueOf(congestionHealth1);
    											cong = tempName[2]+" : "+cong;
    											
    											String congCause = (String)diskInfo.get("congestionArea");
    											if(congCause == null)
    												congCause = "-";
    											congCause = tempName[3]+" : "+congCause;
												
    	    									String uuid = (String)diskInfo.get("uuid");
    	    									
    	    									if(uuid == null)
    	    										uuid = "-";
    	    									
    	    									uuid = tempName[4]+" : "+uuid;
											
											tempVector.add(hostname_DD+"^^^"+name_DD+"^^^"+cong+"^^^"+congCause+"^^^"+uuid);
											tempVector.add(congestionHealth_DD);
											
											measureVector.add(tempVector);
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
				{
					testCaseDescStat_DD.put(testName, measureVector);
				}
				else
				{
					addTestNameAlone(testName);
				}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
		}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per reported item, each with its "resource" and mapped "health", for three tests:
	 * component metadata, memory-pool heaps and memory-pool slabs.
	 */
	private void getCompMetaDataHealth(String testName, HashMap groupData)
    {
    	try
    	{
    		ArrayList physHealthList = (ArrayList)groupData.get("physicalDisksHealth");
    		String tempName[] = {"Host", "Component"};
    		String groupName = "componentsWithIssues";
    		// The test name picks both the row label and the per-host key: "componentsWithIssues"
    		// by default, "heapsWithIssues" for heaps, "slabsWithIssues" for slabs.
    		if(testName.startsWith("Memory pools (heaps)"))
    		{
    			tempName[1] = "Heap";
    			groupName = "heapsWithIssues";
    		}
    		else if(testName.startsWith("Memory pools (slabs)"))
    		{
    			tempName[1] = "slab";
    			groupName = "slabsWithIssues";
    		}
    		if(physHealthList != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			
    			for(int i = 0; i < physHealthList.size(); i++)
    			{
    				HashMap physHealthListTemp = (HashMap) physHealthList.get(i);
    				if(physHealthListTemp != null)
    				{
    					String hostname = (String)physHealthListTemp.get("hostname");
    					if(hostname != null)
    					{
    						String hostname_DD = tempName[0]+" : "+hostname;
    						// A host without the chosen key contributes no rows; a missing
    						// resource or health shows "-".
    						ArrayList disksCompWithIssuesList = (ArrayList)physHealthListTemp.get(groupName);

    						if(disksCompWithIssuesList != null)
    						{
    							for(int j = 0; j < disksCompWithIssuesList.size(); j++)
    							{
        							HashMap disksCompWithIssuesListTemp = (HashMap) disksCompWithIssuesList.get(j);
        							ArrayList tempVector = new ArrayList();
        							
        							String resource = (String) disksCompWithIssuesListTemp.get("resource");
        							
    								if(resource == null)
    									resource = "-";
    								
    								resource = tempName[1]+" : "+resource;

    								String health = (String)disksCompWithIssuesListTemp.get("health");
    								String health_DD = "-";
    								
        							if(health != null)
        								health_DD = getStatus(health);
        								
									tempVector.add(hostname_DD+"^^^"+resource);
									tempVector.add(health_DD);
									
									measureVector.add(tempVector);
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
				{
					testCaseDescStat_DD.put(testName, measureVector);
				}
				else
				{
					addTestNameAlone(testName);
				}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per named disk whose component utilisation can be computed, giving the host, disk,
	 * utilisation and UUID, with the mapped "compLimitHealth" as the status.
	 */
	private void getCompLimitHealth(String testName, HashMap groupData)
    {
    	try
    	{
    		ArrayList physHealthList = (ArrayList)groupData.get("physicalDisksHealth");
    		if(physHealthList != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			String[] tempName = {"Host", "Disk", "Disk Component Utilization", "UUID"};
    			for(int i = 0; i < physHealthList.size(); i++)
    			{
    				HashMap physHealthListTemp = (HashMap) physHealthList.get(i);
    				if(physHealthListTemp != null)
    				{
    					String hostname = (String)physHealthListTemp.get("hostname");
    					if(hostname != null)
    					{
    						String hostname_DD = tempName[0]+" : "+hostname;
    						ArrayList disks =  (ArrayList) physHealthListTemp.get("disks");
    						if(disks != null)
    						{
    							for(int j = 0; j < disks.size(); j++)
    							{
    								ArrayList tempVector = new ArrayList();
    								HashMap diskInfo = (HashMap)disks.get(j);
    								
    								if(diskInfo != null)
    								{
    									String diskName = (String)diskInfo.get("name");
    									if(diskName != null)
    									{
    										String compLimitHealth = (String)diskInfo.get("compLimitHealth");
    										String util = "-";
    										String compLimitHealth_DD = null;
    										
    										if(compLimitHealth !=null)
    										{
    											compLimitHealth_DD = getStatus(compLimitHealth); 
    										}
    										else
    										{
    											compLimitHealth_DD = "-";
    										}

    										Long diskComLimit = (Long) diskInfo.get("usedComponents");
    										Long diskComLimitMax = (Long) diskInfo.get("maxComponents");
    										// Utilisation needs a nonzero maximum: 150 used of 750
    										// gives 150*100/750 = 20, shown as "20%(150 of 750)";
    										// integer division truncates, so 1 of 750 shows 0%.
    										if(diskComLimitMax !=null && diskComLimitMax != 0 && diskComLimit != null)
    										{
    											Long per = diskComLimit*100/diskComLimitMax;
    					    					
    					    					util = per+"%("+diskComLimit+" of "+diskComLimitMax+")";
    										}
    										String uuid = (String)diskInfo.get("uuid");
    										if(uuid == null)
    											uuid = "-";
    										String diskLimit_DD = "";
    										
    										// A disk without a computable utilisation is left out,
    										// even when it reports a component limit health.
    										if(!util.equalsIgnoreCase("-"))
    										{
    											tempVector.add(hostname_DD+"^^^"+tempName[1]+" : "+diskName+"^^^"+tempName[2]+" : "+util+"^^^"+tempName[3]+" : "+uuid);
												tempVector.add(compLimitHealth_DD);
												
												measureVector.add(tempVector);
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    			}
    			if(measureVector.size() > 0)
				{
					testCaseDescStat_DD.put(testName, measureVector);
				}
				else
				{
					addTestNameAlone(testName);
				}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * One row per host name in the "hostsCommFailure" list, with the status "-"; an empty list or
	 * one holding only nulls gives a name-only row.
	 */
	private void getHostWithConnectivityIssues(String testName, HashMap groupData)
    {
    	try
    	{
    		HashMap networkHealth = (HashMap) groupData.get("networkHealth");
    		if(networkHealth != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			ArrayList hostsCommFailure = (ArrayList)networkHealth.get("hostsCommFailure");
    			if(hostsCommFailure != null)
    			{
					for(int j = 0; j < hostsCommFailure.size(); j++)
					{
    					ArrayList tempVector = new ArrayList();
						String hostname = (String)hostsCommFailure.get(j);
						if(hostname != null)
						{
							tempVector.add("Host : "+hostname);
							tempVector.add("-");
							
							measureVector.add(tempVector);
						}
					}
					if(measureVector.size() > 0)
					{
						testCaseDescStat_DD.put(testName, measureVector);
					}
					else
					{
						addTestNameAlone(testName);
					}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * Same shape as the connectivity-issues handler, but it reads the "hostsDisconnected" list.
	 */
	private void getDisconnectedHosts(String testName, HashMap groupData)
    {
    	try
		{
    		HashMap networkHealth = (HashMap) groupData.get("networkHealth");
    		if(networkHealth != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			ArrayList hostsCommFailure = (ArrayList)networkHealth.get("hostsDisconnected");
    			if(hostsCommFailure != null)
    			{
					for(int j = 0; j < hostsCommFailure.size(); j++)
					{
    					ArrayList tempVector = new ArrayList();
						String hostname = (String)hostsCommFailure.get(j);
						if(hostname != null)
						{
							tempVector.add("Host : "+hostname);
							tempVector.add("-");
							
							measureVector.add(tempVector);
						}
					}
					if(measureVector.size() > 0)
					{
						testCaseDescStat_DD.put(testName, measureVector);
					}
					else
					{
						addTestNameAlone(testName);
					}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
		}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * Lists only hosts whose "vsanVmknicPresent" flag is explicitly false; hosts with true or no
	 * flag are skipped, so a cluster where every host has one gets a name-only row.
	 */
	private void getHostsWithNo_vSANVmknic(String testName, HashMap groupData)
	{
		try
		{
			HashMap networkHealth = (HashMap) groupData.get("networkHealth");
			if (networkHealth != null)
			{
				ArrayList hostResults = (ArrayList) networkHealth.get("hostResults");

				if (hostResults != null)
				{
					ArrayList measureVector = new ArrayList();
					for (int i = 0; i < hostResults.size(); i++)
					{
						ArrayList tempVector = new ArrayList();
						HashMap hostResult = (HashMap) hostResults.get(i);

						if (hostResult != null)
						{
							String hostName = (String) hostResult.get("hostname");

							if (hostName != null)
							{
								Boolean vsanVmknicPresent = (Boolean) hostResult.get("vsanVmknicPresent");

								if (vsanVmknicPresent != null)
								{
									if (!vsanVmknicPresent)
									{
										tempVector.add("Host : " + hostName);
										tempVector.add("-");

										measureVector.add(tempVector);
									}
								}
							}
						}
					}
					if (measureVector.size() > 0)
					{
						testCaseDescStat_DD.put(testName, measureVector);
					}
					else
					{
						addTestNameAlone(testName);
					}
				}
				else
				{
					addTestNameAlone(testName);
				}
			}
			else
			{
				addTestNameAlone(testName);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * One row per host listing its IP subnets, each marked "passed"; alertStatus is not consulted.
	 */
	private void getHostsWithMatchingSubnets(String testName, HashMap groupData, String alertStatus)
	{
		try
		{
			HashMap networkHealth = (HashMap) groupData.get("networkHealth");
			HashSet tempIpVector = new HashSet();
			HashMap uniqueHostIpInfo = new HashMap();
			if (networkHealth != null)
			{
				ArrayList hostResults = (ArrayList) networkHealth.get("hostResults");

				if (hostResults != null)
				{
					for (int i = 0; i < hostResults.size(); i++)
					{
						HashMap hostResult = (HashMap) hostResults.get(i);
						if (hostResult != null)
						{
							String hostName = (String) hostResult.get("hostname");
							if (hostName != null)
							{
								ArrayList ipSubNet = (ArrayList) hostResult.get("ipSubnets");
								if (ipSubNet != null)
								{
									// The subnet list inside groupData is sorted in place, so
									// later readers of the same group data see it reordered.
									Collections.sort(ipSubNet);
									// The HashSet compares lists by their elements, so hosts whose
									// sorted subnet lists match, such as [a, b] and [b, a], add
									// one element.
									tempIpVector.add(ipSubNet);
									// A host name seen twice keeps only its last subnet list.
									uniqueHostIpInfo.put(hostName, ipSubNet);
								}
							}
						}
					}
					ArrayList measureVector = new ArrayList();
					if(uniqueHostIpInfo != null)
					{
						String status = "passed";
						if(tempIpVector.size() > 1)
						{
							// Differing subnet sets are not flagged here
						}
						
						Set hostVector = uniqueHostIpInfo.keySet();
						
						if(hostVector != null)
						{
							Iterator iter2 = hostVector.iterator();
							
							// Rows follow the HashMap's iteration order, not the order of the
							// hosts in the input.
							while(iter2.hasNext())
							{
								ArrayList tempVector = new ArrayList();
								String hostname = (String) iter2.next();
								
								if(hostname != null)
								{
									String ipSubNet_DD = "-";
									
									ArrayList ipVector = (ArrayList)uniqueHostIpInfo.get(hostname);
									
									if(ipVector != null)
									{
										ipSubNet_DD = convertListToString(ipVector);
									}
									
									tempVector.add("Host : "+hostname+"^^^"+"IP Subnet(s) : "+ipSubNet_DD);
									tempVector.add(status);
									
									measureVector.add(tempVector);
								}
							}
						}
					}
					if (measureVector.size() > 0)
					{
						testCaseDescStat_DD.put(testName, measureVector);
					}
					else
					{
						addTestNameAlone(testName);
					}
				}
				else
				{
					addTestNameAlone(testName);
				}
			}
			else
			{
				addTestNameAlone(testName);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Joins the strings of a non-null list with commas, so ["x", "y"] gives "x,y"; an empty list
	 * returns "-", which callers test for to skip empty results.
	 */
	private String convertListToString(ArrayList ipVector)
	{
		String ipSubNet_DD1 = "-";
		String ipSubNet_DD = "";
		for (int k = 0; k < ipVector.size(); k++)
		{
			if (k == 0)
			{
				String temp = (String) ipVector.get(k);
				ipSubNet_DD = ipSubNet_DD + temp;
			}
			else
			{
				String temp = (String) ipVector.get(k);
				ipSubNet_DD = ipSubNet_DD + "," + temp;
			}
			ipSubNet_DD1 = ipSubNet_DD;
		}
		return ipSubNet_DD1;
	}

	/**
	 * One row per peer of each host, giving the source host, peer host and peer vmknic, with a
	 * status from pingTest.
	 */
	private void doConnectivityCheck(String testName, HashMap groupData, String alertStatus)
    {
    	try
    	{
    		String temp = "peerHealth";
    		
    		// The "vMotion" prefix selects the "vMotionHealth" list; the vSAN tests read
    		// "peerHealth".
    		if(testName.startsWith("vMotion"))
    			temp = "vMotionHealth";
    		
    		HashMap networkHealth = (HashMap) groupData.get("networkHealth");
    		if(networkHealth != null)
    		{
    			ArrayList hostResults = (ArrayList)networkHealth.get("hostResults");
    			String tempName[] = {"From Host", "To Host", "To Device"};
    			if(hostResults != null)
    			{
    				ArrayList measureVector = new ArrayList();
    				for(int i = 0; i < hostResults.size(); i++)
    				{
    					HashMap hostResult = (HashMap)hostResults.get(i);
    					if(hostResult != null)
    					{
    						String fromHostname = (String)hostResult.get("hostname");
    						if(fromHostname != null)
    						{
    							String fromHostname_DD = tempName[0]+" : "+fromHostname;
    							ArrayList peerHealth = (ArrayList)hostResult.get(temp);
    							
    							if(peerHealth != null)
    							{
    								for(int j = 0; j < peerHealth.size(); j++)
    								{
    									HashMap peerHealthTemp = (HashMap)peerHealth.get(j);
    									if(peerHealthTemp != null)
    									{
    										String peerHostname = (String) peerHealthTemp.get("peerHostname");
    										if(peerHostname != null)
    										{
    											String peerHostname_DD = tempName[1]+" : "+peerHostname;
    											ArrayList tempVector = new ArrayList();
    											
    											String peerVmknicName = (String)peerHealthTemp.get("peerVmknicName");
    											String peerVmknicName_DD = "";
    											
    											if(peerVmknicName != null)
    												peerVmknicName_DD = tempName[2]+" : "+peerVmknicName;
    											else
    												peerVmknicName_DD = tempName[2]+" : "+"-";

    											String status = pingTest((Integer)peerHealthTemp.get("smallPingTestSuccessPct"), (Integer)peerHealthTemp.get("largePingTestSuccessPct"), testName, alertStatus);
    											
												tempVector.add(fromHostname_DD+"^^^"+peerHostname_DD+"^^^"+peerVmknicName_DD);
												tempVector.add(status);
												
												measureVector.add(tempVector);
    										}
    									}
    								}
    							}
    						}
    					}
    				}
    				
    				if(measureVector.size() > 0)
					{
						testCaseDescStat_DD.put(testName, measureVector);
					}
					else
					{
						addTestNameAlone(testName);
					}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    /**
     * Returns "passed" only when the chosen ping success percentage is exactly 100, otherwise
     * alertStatus.
     */
    private String pingTest(Integer smallPingTest, Integer largePingTest, String testName, String alertStatus)
    {
    	int smPingTest = 0;
    	int larPingTest = 0;
    	String smallPingStatus = alertStatus;
    	String largePingStatus = alertStatus;
    	
    	// Only the basic unicast tests are judged on the small-packet ping. Every other connectivity
    	// test is judged on the large-packet ping.
    	if(testName.equalsIgnoreCase("vMotion: Basic(unicast)connectivity check") || testName.equalsIgnoreCase("vSAN: Basic(unicast)connectivity check")
    			|| testName.startsWith("vMotion: Basic (unicast)") || testName.startsWith("vSAN: Basic (unicast)"))
    	{
    		// A missing percentage counts as 0, and 99 is not enough, so both cases return
    		// alertStatus.
    		if(smallPingTest != null)
        		smPingTest = smallPingTest;

        	if(smPingTest == 100)
        		smallPingStatus = "passed";
        	
    		return smallPingStatus;
    	}
    	
    	if(largePingTest != null)
    		larPingTest = largePingTest;

    	if(larPingTest == 100)
    		largePingStatus = "passed";
    	
		return largePingStatus;
	}

	/**
	 * One row per host that reports "componentLimitHealth", giving the host's component
	 * utilisation, with that health mapped by getStatus as the status.
	 */
	private void getHostCompLimit(String testName, HashMap groupData)
    {
    	try
		{
    		HashMap limitHealth = (HashMap)groupData.get("limitHealth");
    		
    		if(limitHealth != null)
    		{
    			ArrayList measureVector = new ArrayList();
    			ArrayList hostResults = (ArrayList)limitHealth.get("hostResults");
    			String[] tempName = {"Host", "Host Component Utilization"};
		    	if(hostResults != null)
		    	{
		    		for(int i = 0; i < hostResults.size(); i++)
		    		{
	    				ArrayList tempVector = new ArrayList();
		    			HashMap hostResult = (HashMap)hostResults.get(i);
		    			String util = null;
		    			if(hostResult !=null)
		    			{
		    				String hostname = (String)hostResult.get("hostname");
		    				if(hostname != null)
		    				{
		    					String hostname_DD = tempName[0]+" : "+hostname;
		    					// The two Integer values are "maxComponents" and "freeComponents";
		    					// utilisation is computed from what is used out of the maximum.
		    					Integer diskComLimit = (Integer)hostResult.get("maxComponents");
		    					Integer diskComLimitMax = (Integer)hostResult.get("freeComponents");
		    					
		    					util = tempName[1]+" : ";
		    					
		    					if(diskComLimit != null && diskComLimitMax !=null)
		    					{
		    						// Used is maxComponents minus freeComponents: a maximum of
		    						// 9000 with 8100 free gives 900 used and 900*100/9000 = 10,
		    						// shown as "10%(900 of 9000)"; a maximum of 0 shows 0%.
		    						int temp = diskComLimit - diskComLimitMax;
		    						int tempUtil = 0;
		    						
		    						if(!diskComLimit.equals(new Integer(0)))
		    							tempUtil = temp * 100 / diskComLimit;
		    						
		    						util = util+tempUtil+"%"+"("+temp+" of "+diskComLimit+")";
		    					}
		    					else
		    						util = util+"-";
		    					
		    					String compLimitHealth = (String)hostResult.get("componentLimitHealth");
		    					
		    					// A host without a component limit health adds no row, even when
		    					// its utilisation was computed.
		    					if(compLimitHealth != null)
		    					{
		        		    		String hostUtil_DD = hostname_DD+"^^^"+util;
		        		    		String status = getStatus(compLimitHealth);
		    						tempVector.add(hostUtil_DD);
		    						tempVector.add(status);
		    						
		    						measureVector.add(tempVector);
		    					}
		    				}
		    			}
		    		}
		    	}
		    	if(measureVector.size() > 0)
				{
					testCaseDescStat_DD.put(testName, measureVector);
				}
				else
				{
					addTestNameAlone(testName);
				}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
		}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	/**
	 * Writes the first what-if entry under "Current cluster situation" and the second under "After
	 * 1 additional host failure", whichever of the two names triggered the call, so one call fills
	 * both tests.
	 */
	private void getAdditionalHostFailure(String testName, HashMap groupData)
    {
    	try
    	{
    		if(testName.equalsIgnoreCase("After 1 additional host failure") || testName.equalsIgnoreCase("Current cluster situation"))
    		{
    			HashMap limitHealth = (HashMap)groupData.get("limitHealth");
    			
    			if(limitHealth != null)
    			{
    				ArrayList whatifHostFailures = (ArrayList)limitHealth.get("whatifHostFailures");
    				
    				if(whatifHostFailures != null)
    				{
    					// Nine keys read as three triples of total, used and health: components,
    					// disk space and read cache reservations.
    					String[] tempName = {"totalComponents", "usedComponents", "componentLimitHealth", "totalCapacityB", "totalUsedCapacityB", "diskFreeSpaceHealth", "totalRcSizeB", "totalRcReservationB", "rcFreeReservationHealth"};
    					String[] nameName = {"Resource : Component utilization", "Resource : Disk space utilization", "Resource : Read Cache Reservations"};
    					// The what-if list index selects the result name, so the order of the list
    					// decides which entry is the current situation.
    					String[] hostName = {"Current cluster situation", "After 1 additional host failure"};
    					int i = 0;
    					int j = 0;
    					double total = 0.0;
    					double usedTotal = 0.0;
    					double usedPer = 0.0;
    					for(i = 0; i < whatifHostFailures.size(); i++)
    					{
    						HashMap whatifHostFailure = (HashMap)whatifHostFailures.get(i);
    						j = 0;
    						ArrayList measureVector = new ArrayList();
    						
    						if(whatifHostFailure !=null)
    						{
    							// Each resource is a triple of keys: total, used, health
    							for(int k = 0; k < tempName.length; k++)
    							{
	    							ArrayList tempVector = new ArrayList();
    								// Each triple's first key holds the total; disk and cache
    								// totals, where k is above 2, are converted from bytes to GB
    								// as doubles.
    								Long usedComponents = (Long)whatifHostFailure.get(tempName[k]);
    								if(usedComponents != null)
    								{
    									total = Double.valueOf(usedComponents);
    									
    									if(k>2)
    										total = gbConverter(total);
    								}

									k++;
    								
    								// After k advances, the triple's second key holds the used
    								// amount, converted the same way for the byte-based resources.
    								Long totalComponents = (Long)whatifHostFailure.get(tempName[k]);
    								if(totalComponents != null)
    								{
    									usedTotal = Double.valueOf(totalComponents);
    									
    									if(k>2)
    										usedTotal = gbConverter(usedTotal);
    								}
    								
    								k++;
    								
    								String componentLimitHealth = (String)whatifHostFailure.get(tempName[k]);
    								String compFailures = "-";
    								
    								if(componentLimitHealth != null)
    								{
    									String compStatus = getStatus(componentLimitHealth);
    									
    									// The percentage is used over total, for example
    									// 3221225472 used of 4294967296 bytes gives 3.0 of 4.0 GB,
    									// or 75%. It is 0 when total is zero.
    									usedPer = 0.0;
    									if(total != 0.0)
    										usedPer = usedTotal/total * 100;
    									
    									compFailures = "Utilization : ";
    									
    									if(usedComponents != null && totalComponents != null)
    									{
    										// At the health key k is 2, 5 or 8, so only
    										// components, at 2, are shown as plain counts and the
    										// other two resources in GB.
    										if(k > 2)
    											compFailures = compFailures+(int)usedPer+"%"+"("+(int)usedTotal+"GB of "+(int)total+"GB)";
    										else
    											compFailures = compFailures+(int)usedPer+"%"+"("+(int)usedTotal+" of "+(int)total+")"; 
    									}
    									else
    										compFailures = compFailures+"-";

		    								
										// j counts the rows written for this entry and picks the
										// resource label for each one.
										tempVector.add(nameName[j++]+"^^^"+compFailures);
										tempVector.add(compStatus);
										
										measureVector.add(tempVector);
        							}									
    							}
    						}
    						if(measureVector.size() > 0)
    						{
    							// Each what-if entry gets its own rows under its own name, not
    							// under testName.
    							testCaseDescStat_DD.put(hostName[i], measureVector);
    						}
    						else
    						{
    							addTestNameAlone(hostName[i]);
    						}
    					}
    				}
    				else
    				{
    					addTestNameAlone(testName);
    				}
    			}
    			else
    			{
    				addTestNameAlone(testName);
    			}
    		}
    		else
    		{
    			addTestNameAlone(testName);
    		}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
    
    /**
     * Divides bytes by 1073741824 (1024 cubed) and keeps the fraction: 1610612736 bytes give 1.5.
     */
    private double gbConverter(double usedComponents)
    {
    	double temp = usedComponents/1073741824;
		return temp;
	}
    
    /**
     * Integer division truncates: 1610612736 bytes give 1.
     */
    private Long gbConverter(Long usedComponents)
    {
    	Long temp = usedComponents/1073741824;
		return temp;
	}
    
    /**
     * Maps "green", "yellow" and "red", ignoring case, to "passed", "warning" and "failed"; any
     * other value gives "-". The argument must not be null, which every caller checks first.
     */
    private String getStatus(String status)
    {
    	String status_DD = "-";

    	if(status.equalsIgnoreCase("green"))
    		status_DD = "passed";
    	else if(status.equalsIgnoreCase("yellow"))
    		status_DD = "warning";
    	else if(status.equalsIgnoreCase("red"))
    		status_DD = "failed";
    	return status_DD;
    }

    /**
     * Runs one collection pass with an empty parameter table, which computeMeasures does not read.
     */
    public static void main(String[] args)
    {
        Hashtable params = new Hashtable();
        VsanHealthTest testBed = new VsanHealthTest(args);
        testBed.computeMeasures(params);
    }
    
    /**
     * Writes the placeholder row ["-", "-"] for a test with no usable detail, replacing any rows
     * already stored under that name.
     */
    private void addTestNameAlone(String testName)
    {
        ArrayList tempVector = new ArrayList();
        ArrayList measureVector = new ArrayList();
        tempVector.add("-");
        tempVector.add("-");
        measureVector.add(tempVector);
        testCaseDescStat_DD.put(testName, measureVector);
    }
}//end class
