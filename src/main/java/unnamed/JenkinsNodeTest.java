/*
 * Polls a Jenkins server's node listing over HTTP or HTTPS with basic authentication, turns each
 * node's JSON into a list of numeric measures, and keeps descriptive details per node for later
 * display. The constructor reads the test parameters once and builds consoleURL. computeMeasures
 * calls getJenkinsNodeDetails, which for each node fills the numeric list and calls
 * getNodeDetailsDD, which may in turn call jenkinsExecutorsDetails. isNeedToAddBusyExecutors,
 * buildNumList and projNameList are overwritten for every node, so each node's descriptive pass
 * must run inside the same loop step that set them.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class JenkinsNodeTest extends GenericTest{

	    /**
	     * Set from the "ssl" parameter: "true" or "yes" in any case selects https, anything else
	     * or no value selects http.
	     */
	    private boolean isSsl = false;
	    private String username = "";
	    private String password = "";
	    private String consoleURL = "";
	    /**
	     * Node display names that computeMeasures skips. Tokens are stored exactly as split on
	     * commas with no trimming, so "a, b" excludes "a" and " b".
	     */
	    private ArrayList excludedNodes_al = new ArrayList();
	    
	    //Dynamic and Descriptive
	    public Hashtable ddHashtable = new Hashtable();
	    //For Executors sub-nodes
	    public boolean isNeedToAddBusyExecutors = false;
	    /**
	     * Filled by jenkinsExecutorsDetails for the node being processed. getNodeDetailsDD gives
	     * them fresh lists before each node because the node's descriptive entry keeps references
	     * to them.
	     */
	    ArrayList buildNumList = new ArrayList();
	    ArrayList projNameList = new ArrayList();

	    /**
	     * Reads username, password, excluded_nodes and ssl, then builds consoleURL from the
	     * inherited targetHost and portNo. Any exception is logged, and the fields not yet set
	     * keep their defaults.
	     */
	    public JenkinsNodeTest(String[] displayHeading) {
	        super(displayHeading);
	        setMeasureCount(measureCount);
	        isNewDynamicInfoTest = true;
	        needAgentlessDD = true;
	        
	        try {
	            String noneString = "none";
	 
	             username = getValueForParam("username");
		         password = getValueForParam("password");
	            
	            String excludedNodes = getValueForParam("excluded_nodes");
	            // A missing value, or "none" in any case with surrounding spaces ignored, leaves
	            // the exclusion list empty.
	            if (excludedNodes != null && !(excludedNodes.trim().equalsIgnoreCase(noneString))) {
	                StringTokenizer st = new StringTokenizer(excludedNodes, ",");
	                excludedNodes_al = new ArrayList();
	                while (st.hasMoreTokens()) {
	                    String nodeName = st.nextToken();
	                    excludedNodes_al.add(nodeName);
	                }
	            }
	            
	            String sslString = getValueForParam("ssl");
	            if (sslString != null && (sslString.equalsIgnoreCase("true") || sslString.equalsIgnoreCase("yes"))) {
	                isSsl = true;
	            } else {
	                isSsl = false;
	            }
	            
	            String protocol = "http://";
	 
	            if (isSsl)
	                protocol = "https://";
	            consoleURL = protocol + targetHost + ":" + portNo;
	            
	        } catch (Exception catch_e) {
	            String error = EgInstallInfo.getStackTraceAsString(catch_e);
	            logToErrorFile("ERROR", entity, error);
	        }
	    }

	    /**
	     * Replaces the shared collections with empty ones, which drops the references to the last
	     * poll's data.
	     */
	    public void freeTest() {
	    	ddHashtable = new Hashtable();
            buildNumList = new ArrayList();
            projNameList = new ArrayList();
	    }
	    
	    public void computeMeasures(Hashtable token) {

	        try {
	        	// Cleared before fetching so that descriptive entries for nodes that are gone from
	        	// the server do not carry over into this poll.
	        	ddHashtable = new Hashtable();
	            Hashtable jenkisNodeHT = getJenkinsNodeDetails();
	            if (jenkisNodeHT != null) {
	                Set keys = jenkisNodeHT.keySet();
	                Iterator iterator = keys.iterator();
	                while (iterator.hasNext()) {
	                    String nodeName = (String) iterator.next();
	                    // Exclusion only affects measures. getJenkinsNodeDetails has already
	                    // stored descriptive entries for excluded nodes.
	                    if (nodeName != null && excludedNodes_al.contains(nodeName))
	                        continue;
	                    ArrayList jenkins_node_al = (ArrayList) jenkisNodeHT.get(nodeName);
	                    // Values are reported when the full list was built: 15 values when
	                    // measureCount is above 6, otherwise 6. Shorter lists are skipped.
	                    if (jenkins_node_al != null && jenkins_node_al.size() >= (measureCount > 6 ? 15 : 6)) {	                    	
	                        addNewMeasure(nodeName, jenkins_node_al);
	                    }
	                }
	            }
	            
	        } catch (Exception e) {
	            String error = EgInstallInfo.getStackTraceAsString(e);
	            logToErrorFile("ERROR", entity, error);
	        }

	    }

	    /**
	     * Fetches the node listing and returns a table from display name to a list of Doubles. The
	     * table is empty on a status other than 200 or 201, an empty body, an empty object or a
	     * missing computer array. If an exception is thrown partway through, the nodes processed
	     * so far are still returned.
	     */
	    public Hashtable getJenkinsNodeDetails() {

	        
	    	String restUrl = "/computer/api/json?pretty=true&depth=1";
	    	String jenkinsMetricsJsonObj = "";
	    	String respEntity = "";

	        Hashtable jenkinsDetailsHT = new Hashtable();
	        
	        try {
	            
	        	// The header value is the Base64 form of "username:password", as Basic
	        	// authentication expects.
	        	String encodedAuthStr = new String(Base64.encode(username + ":" + password));
	            String uriTmp = consoleURL + restUrl;

	            Client client = Client.create();
	            WebResource resource = client.resource(uriTmp);

	            WebResource.Builder builder = resource.header("Authorization", "Basic " + encodedAuthStr).type("application/json");
	            WebResource.Builder builder1 = builder.accept(new String[] {"application/json" });
	            ClientResponse response = builder1.get(ClientResponse.class);
	            int respCode = response.getStatus();
	            String respBody = response.getEntity(String.class);
	            
	            // Only 200 and 201 are parsed. 401 is logged as a credential failure, and any
	            // other code is logged along with the URL.
	            if (respCode == 201 || respCode == 200) { 

	            if (respBody == null || respBody.trim().length() == 0)
	                return jenkinsDetailsHT;	
	            
	            ArrayList statsArrListObj = new ArrayList();
				JSONParser parser = new JSONParser();
				JSONObject jObj = (JSONObject) parser.parse(respBody);
				if(jObj == null || jObj.isEmpty())
					return jenkinsDetailsHT;

				JSONArray jenkinsMetricsJsonObj2 =  (JSONArray) jObj.get("computer");
				if(jenkinsMetricsJsonObj2 == null || jenkinsMetricsJsonObj2.size() == 0)
					return jenkinsDetailsHT;

	            Iterator it = jenkinsMetricsJsonObj2.iterator();
	            while(it.hasNext()){
		            
					// Monitor values start at -5 and keep it when their monitor entry is missing
					// or the node is offline. Executor and tied-job counts start at 0.
					ArrayList jenkinsDetails_al = new ArrayList();
					// Reset for every node so that getNodeDetailsDD sees only this node's flag.
					isNeedToAddBusyExecutors = false;
					Long totalExecutors = new Long(-5);
					Long responseTime = new Long(-5);
					Long busyExecutors = new Long(0);
					Long idleExecutors = new Long(0);
					double diskSp =  -5.0;
	                double load_avg = -5.0;
	                double swapSp = -5.0;
	                double tmpSp = -5.0;
	                double freeRAM = -5.0;
	                double totalRAM = -5.0;
	                double usedRAM = -5.0;
	                double usedRAM_per = -5.0;
	                double time_diff = -5.0;
	                double noOfTiedJobs = 0;
	                double totalTiedJobs = 0;
	                double computer_status = -5.0;
		            
		            JSONObject nodeDetails = (JSONObject)it.next();
		            if(nodeDetails == null || nodeDetails.isEmpty())
						continue;	
			            
			        String dispName = (String) nodeDetails.get("displayName");
		            // Unboxing requires "offline" to be present. Without it the exception ends the
		            // loop in the outer catch.
		            boolean isOffline = (Boolean)nodeDetails.get("offline");
		            
		            if (isOffline) {
		            	computer_status = 0.0;
		            } else if (!isOffline) {
		            	computer_status = 1.0;
		            }
		            
		            JSONArray assignedLabels =  (JSONArray) nodeDetails.get("assignedLabels");
		            
		            // Each label overwrites the executor counts, so the last non-empty label's
		            // values are kept. Tied jobs are summed: labels with 2 and 3 tied jobs give 5.
		            if ( assignedLabels != null ) {		            
		            	int size1 = assignedLabels.size();
		            	for(int count=0;count <size1;count++) {
		            		JSONObject assignedLabelsObj = (JSONObject) assignedLabels.get(count);
							if(assignedLabelsObj == null || assignedLabelsObj.size() == 0)
								continue;	
		            		busyExecutors = (Long) assignedLabelsObj.get("busyExecutors");
		            		// A busy count above zero on any label turns on the executor lookups
		            		// in getNodeDetailsDD.
		            		if(busyExecutors > 0) {
		            			isNeedToAddBusyExecutors = true;
		            		}
		            		idleExecutors = (Long) assignedLabelsObj.get("idleExecutors");
		            		totalExecutors = (Long) assignedLabelsObj.get("totalExecutors");
		            		JSONArray tiedJobs = (JSONArray) assignedLabelsObj.get("tiedJobs");
		            		if (tiedJobs != null) {
		            			noOfTiedJobs = tiedJobs.size();		            	
		            		}
		            		totalTiedJobs = totalTiedJobs + noOfTiedJobs;
		            	
		            	}
		            } 
		            
		            JSONObject monitorData =  (JSONObject) nodeDetails.get("monitorData");
		            if (monitorData != null && monitorData.size() != 0) { 
		            	
		            	// Offline nodes skip every monitor, so all their monitor values stay at
		            	// -5, but they still get a list.
		            	if (!isOffline){
		            		
		            		JSONObject diskSpace =  (JSONObject) monitorData.get("hudson.node_monitors.DiskSpaceMonitor");
		            		if (diskSpace != null && diskSpace.size() > 0) {          	
		            			diskSp = byteToGB((Long) diskSpace.get("size"));
		            		}
		            		
		            		JSONObject swapSpace =  (JSONObject) monitorData.get("hudson.node_monitors.SwapSpaceMonitor");
		            		if (swapSpace != null && swapSpace.size() > 0) {        	
		            			swapSp = byteToGB((Long) swapSpace.get("availableSwapSpace"));   
		            			totalRAM = byteToGB((Long) swapSpace.get("totalPhysicalMemory"));
		            			freeRAM = byteToGB((Long) swapSpace.get("availablePhysicalMemory")); 
		            			// For example, 16 GB total and 4 GB available give 12 GB used and
		            			// a usedRAM_per of 75.0.
		            			usedRAM =  totalRAM - freeRAM;
		            			usedRAM_per = (usedRAM / totalRAM) * 100;                   
		            		}
		            		
		            		JSONObject tmpSpace =  (JSONObject) monitorData.get("hudson.node_monitors.TemporarySpaceMonitor");
		            		if (tmpSpace != null && tmpSpace.size() > 0) {
		            			tmpSp = byteToGB((Long) tmpSpace.get("size"));            	
		            		}       
		            		JSONObject responseTimeObj =  (JSONObject) monitorData.get("hudson.node_monitors.ResponseTimeMonitor");
		            		if (responseTimeObj != null && responseTimeObj.size() > 0) {
		            			responseTime = (Long) responseTimeObj.get("average");            	
		            		}     		
		            		// This monitor's value is a string. It is parsed, and negative
		            		// readings are clamped to 0.
		            		String load_avg_str = (String) monitorData.get("hudson.plugins.systemloadaverage_monitor.SystemLoadAverageMonitor");
		            		if (load_avg_str != null) {
		            			load_avg = Double.valueOf(load_avg_str);
		            			if (load_avg < 0)
		            				load_avg = 0.0;
		            		}
		            		JSONObject clockDiff =  (JSONObject) monitorData.get("hudson.node_monitors.ClockMonitor");
		            		if (clockDiff != null && clockDiff.size() > 0) {	
		            			
		            			// Cast through Number, so either a Long or a Double diff is
		            			// accepted.
		            			long clock_avg_diff = ( (Number) clockDiff.get("diff") ).longValue();
		            				            			
		            			// The diff is in milliseconds, and its magnitude is taken before
		            			// dividing. For example, a diff of -3000 gives 3, and 3 is greater
		            			// than 1, so time_diff becomes 2.0. A diff of 3000 gives 1.0.
		            			long diff_concept = Math.abs(clock_avg_diff) / 1000;
		            			if ( (clock_avg_diff < 0) && (diff_concept > 1)){
			            			time_diff = 2.0;
			            			
		            			} else if ( (clock_avg_diff > 0) && (diff_concept > 1)){
			            			time_diff = 1.0;
			            			
		            			} else {	
			            			// Integer division makes any diff under 2000 ms in magnitude
			            			// give 0 or 1, so it lands here as 0.0. For example, -1500
			            			// gives 1 and then 0.0.
			            			time_diff = 0.0;
		            			}
		            		} 
		            	}
		            	// Only nodes with non-empty monitorData reach this point; other nodes get
		            	// no measures and no descriptive entry. The order is status, total
		            	// executors, disk, swap, temp space and response time, giving 6 values, or
		            	// 15 with the extended block.
		            	jenkinsDetails_al.add(new Double(computer_status));
		            	jenkinsDetails_al.add(new Double(totalExecutors));
		            	jenkinsDetails_al.add(new Double(diskSp));
		            	jenkinsDetails_al.add(new Double(swapSp));
		            	jenkinsDetails_al.add(new Double(tmpSp));
		            	jenkinsDetails_al.add(new Double(responseTime));
		            	// The extended values are only added when more than six measures are
		            	// configured. With six or fewer, computeMeasures reports the first six
		            	// values only.
		            	if(measureCount > 6) {
		            		jenkinsDetails_al.add(new Double(totalRAM));
		            		jenkinsDetails_al.add(new Double(usedRAM));
		            		jenkinsDetails_al.add(new Double(freeRAM));
		            		jenkinsDetails_al.add(new Double(usedRAM_per));
		            		jenkinsDetails_al.add(new Double(load_avg));
		            		jenkinsDetails_al.add(new Double(time_diff));
		            		jenkinsDetails_al.add(new Double(busyExecutors));
		            		jenkinsDetails_al.add(new Double(idleExecutors));
		            		jenkinsDetails_al.add(new Double(totalTiedJobs));
		            	}	
	                    // Keyed by display name, so a repeated name replaces the earlier node's
	                    // list.
	                    jenkinsDetailsHT.put(dispName, jenkinsDetails_al);  

	            		// Runs after isNeedToAddBusyExecutors has been set for this same node,
	            		// which the executor lookup inside depends on.
	            		getNodeDetailsDD(nodeDetails, busyExecutors);
		            	
		            }
		            
	            }
				
	        } 
	            else {
	            	if (respCode == 401) {
	            		logToErrorFile("Error", entity, " Invalid Username or Password -failed to get Jenkins node details");

	            	} else {
	            		logToErrorFile("Error", entity, "Failed to get Jenkins node details... URL: " + consoleURL + " Response status code: "
	                        + respCode);
	            	}
	            }

	        } catch (Exception catch_All) {
		            String errorMsg = EgInstallInfo.getStackTraceAsString(catch_All);
		            logToErrorFile("ERROR", entity, errorMsg);
	        }

	        // The table may be empty, but it is never null.
	        return jenkinsDetailsHT;
	    }
	    
	    // For Dynamic and Descriptive Section
	    public void getNodeDetailsDD(JSONObject nodeDetails, Long busyExecutorsDD) {
	    try {
	    	   	
	    	// Builds an 11-entry list for the node: labels, architecture, remote path, temporary
	    	// offline flag, offline cause, JVM version, kernel version, clock difference text,
	    	// tied job names, build numbers and project names. JenkinsNodeTest_DD reads these
	    	// entries by index, so their order must not change.
	    	double usedRAM = 0.0;
	    	ArrayList tiedJob_al = new ArrayList();
	    	ArrayList tempNodeDetails_al = new ArrayList();	
	        String node_name = "";
	        String labels = "";
	        String arch = null;
	        String jvm_ver = null;
	        String kernel_ver = null;
	        Object offline_cause = null;
	        Boolean temp_offline = null;
	        String abs_rem_path = "";
	        String job_name = "";
	        String time_diff = null;
	        String project_name = "";
	        
	        // New lists for each node. Clearing the old lists instead would empty the entries
	        // already stored for earlier nodes, because those entries hold the same list objects.
	        buildNumList = new ArrayList();
            projNameList = new ArrayList();
	        
	            if (nodeDetails != null && nodeDetails.size() > 0) {	            	
	            	
		            node_name = (String) nodeDetails.get("displayName");
		            String classOfObj =  (String) nodeDetails.get("_class");
		            
		            JSONArray assignedLabels =  (JSONArray) nodeDetails.get("assignedLabels");
		            if (assignedLabels != null) {		            
		            	int size1 = assignedLabels.size();
		            	for(int count = 0; count < size1; count++) {
				            JSONObject assignedLabels_node = (JSONObject) assignedLabels.get(count);
				            String label = (String) assignedLabels_node.get("name");	
			            	// Labels are joined with commas, e.g. label1,label2,label3
				            if (count == 0) {
				            	labels = label;
				            } else {
				            	labels = labels + "," + label; 
				            }
				            
			            	
				            JSONArray tiedJobs =  (JSONArray) assignedLabels_node.get("tiedJobs");
				            if (tiedJobs != null) {
					            int size2 = tiedJobs.size();
					            for (int count1 = 0; count1 < size2; count1++) {
					            	JSONObject job = (JSONObject)tiedJobs.get(count1);
						            // Names are collected across all labels, so a job tied to two
						            // labels appears twice.
						            job_name = (String) job.get("name");
						            tiedJob_al.add(job_name);						            	
					            }
				            }

		            	}
		            } 	            
		            
		            JSONObject offlineCauseObj = (JSONObject) nodeDetails.get("offlineCause");
		            // An offlineCause object with more than two keys supplies its description.
		            // Otherwise the top-level offlineCauseReason is used, which may be null.
		            if (offlineCauseObj != null && offlineCauseObj.size() > 2) {
		            	offline_cause = (String) offlineCauseObj.get("description");
		            } else {	            
		            	offline_cause = (String) nodeDetails.get("offlineCauseReason");
		            }
		            
		            temp_offline = (Boolean)nodeDetails.get("temporarilyOffline");
		            
		            // "-" is kept unless _class contains "SlaveComputer".
		            abs_rem_path = "-";
		            if (classOfObj.indexOf("SlaveComputer") > -1)
		            	abs_rem_path = (String) nodeDetails.get("absoluteRemotePath");

		            JSONObject monitorDataObj =  (JSONObject) nodeDetails.get("monitorData");
		            if (monitorDataObj != null) {
			            jvm_ver = (String) monitorDataObj.get("hudson.plugin.versioncolumn.JVMVersionMonitor");		            
			            kernel_ver = (String) monitorDataObj.get("hudson.plugin.versioncolumn.VersionMonitor");
			            arch = (String) monitorDataObj.get("hudson.node_monitors.ArchitectureMonitor");

		            	JSONObject clockDiff =  (JSONObject) monitorDataObj.get("hudson.node_monitors.ClockMonitor");
		            	if (clockDiff != null) {
		            		// Here usedRAM holds the clock difference in milliseconds, not a
		            		// memory value.
		            		usedRAM = ((Long) clockDiff.get("diff")).doubleValue();
		            	}
		            }
		            
		            // clock difference in minutes
		            if ((usedRAM < 0) || ( usedRAM > 0) ) {	
		            	// The sign is flipped and the value converted from milliseconds to
		            	// minutes: -120000 gives "2.0". A zero difference leaves time_diff null.
		            	time_diff = Double.toString(-usedRAM / 60000);
		            }
		            
		            
		            // Runs only when some label reported busy executors. Otherwise the build and
		            // project lists stay empty.
		            if (isNeedToAddBusyExecutors) {
		            	jenkinsExecutorsDetails(nodeDetails, "executors");
		            	jenkinsExecutorsDetails(nodeDetails, "oneOffExecutors");
		            	
		            }
		            tempNodeDetails_al.add(labels);
		            tempNodeDetails_al.add(arch);
		        	tempNodeDetails_al.add(abs_rem_path);	// DD
		        	tempNodeDetails_al.add(temp_offline);
		            tempNodeDetails_al.add(offline_cause);	
		            tempNodeDetails_al.add(jvm_ver);
		            tempNodeDetails_al.add(kernel_ver);
		            tempNodeDetails_al.add(time_diff);
		            tempNodeDetails_al.add(tiedJob_al);
		            tempNodeDetails_al.add(buildNumList);
		            tempNodeDetails_al.add(projNameList);
		            
		            
		        	// Keyed by the same display name as the measures, which is the name
		        	// JenkinsNodeTest_DD extracts from info.
		        	ddHashtable.put(node_name, tempNodeDetails_al);	// DD	            
	            }
	            
	    } catch (Exception ex) {
	        // An exception is only printed, not logged, and this node's entry is not stored.
	        ex.printStackTrace();
	    }
	}

	    /**
	     * Walks the executor array named by the second argument. For each executor whose
	     * currentExecutable has at least three keys, it appends the build number and the project
	     * name to the current node's shared lists.
	     */
	    public void jenkinsExecutorsDetails(JSONObject nodeDetails, String JCConstants) {
	    	JSONArray node = null;
			try {
				Long buildNumLong = new Long(0);
				String projectName = "";
				node = (JSONArray) nodeDetails.get(JCConstants);
				if (node != null) {
					int size = node.size();
					for (int assignedLabelsCount = 0; assignedLabelsCount < size; assignedLabelsCount++) {
						JSONObject nodeExecutors = (JSONObject) node.get(assignedLabelsCount);

						JSONObject currentExecutable = (JSONObject) nodeExecutors.get("currentExecutable");
						if (currentExecutable != null && currentExecutable.size() >= 3) {
							
							buildNumLong = (Long) currentExecutable.get("number");
							String url = (String) currentExecutable.get("url");
                            
							if(buildNumLong != null)
								buildNumList.add(buildNumLong);
							if(url != null){
								ArrayList projectNames_al = new ArrayList();
								StringTokenizer st = new StringTokenizer(url, "/");
								// the fourth path token is the project name
								if(st.countTokens() >= 5){
									st.nextToken();
									st.nextToken();
									st.nextToken();
									 projectName = st.nextToken().replace("%20", " ");
									projNameList.add(projectName);
								}
							}
						}

					}
				}
			} catch (Exception e) {

				e.printStackTrace();
				logToErrorFile("Exception in jenkinsExecutorsDetails method ", entity, " Failed msg: " + e.getMessage());
			}
		}

	/**
	 * Returns -5 for null. Zero or a negative value is returned unchanged, and a positive value is
	 * divided by 2^30: 5368709120 gives 5.0.
	 */
	public double byteToGB(Long value) {
		double gb = -5.0;
		if (value != null) {
			long l = (long) value;
			gb = l;
			if (gb > 0) {
				gb = l / 1073741824.0;
			}
		}
		return gb;
	}
}
