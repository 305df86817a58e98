/*
 * Reads the build server's job queue over HTTP and turns each queued item into six numeric
 * measures, keyed by the task's job name. The constructor builds the base URL from the username,
 * password and ssl parameters. computeMeasures clears ddHashtable and then calls getQueueDetails.
 * That call does one GET against the queue JSON API and walks the items. It fills the returned
 * measure table and also writes the next build number, cause text and stuck reason into
 * ddHashtable. JenkinsQueueTest_DD reads ddHashtable afterwards, so the detail handlers only see
 * data from the most recent computeMeasures run.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class JenkinsQueueTest extends GenericTest {
	
	private boolean isSsl = false;
	private String username = "";
	private String password = "";
	/**
	 * Scheme, host and port with no trailing slash, so a request path beginning with "/" is
	 * appended directly.
	 */
	private String consoleURL = "";
	// Holds the detailed information for a given job name in a list
	public Hashtable ddHashtable = new Hashtable();
	
	public JenkinsQueueTest(String [] args) {
		super(args);	
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		try {
			username = getValueForParam("username");
			password = getValueForParam("password");
			String currSsl = getValueForParam("ssl");
			if (currSsl != null && (currSsl.equalsIgnoreCase("true") || currSsl.equalsIgnoreCase("yes"))) {
				isSsl = true;
			} else {
				isSsl = false;
			}
			String prefix = "http://";
			if (isSsl)
				prefix = "https://";
			consoleURL = prefix + targetHost + ":" + portNo;
		} catch (Exception ex) {
			String errStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errStr);
		}
	}
	
	/**
	 * Replaces the detail table with an empty one, so later detail handlers return at their
	 * empty-table check.
	 */
	public void freeTest() {
		ddHashtable = new Hashtable();
	}
	
	/**
	 * Each queue entry becomes one measure named by its job. Blank job names are skipped, and so
	 * are lists shorter than the six values getQueueDetails always builds. Any exception is
	 * logged, and measures added before it stay added.
	 */
	public void computeMeasures(Hashtable oidsHashtable) {
		try {
			// Cleared before the fetch so details from an earlier run cannot be shown for a job
			// that has left the queue.
			ddHashtable = new Hashtable();
			Hashtable qMeasures = getQueueDetails();
			if (qMeasures != null) {
				Set keys = qMeasures.keySet();
				for (Object currKeyObj : keys) {
					String currKey = (String) currKeyObj;
					if (currKey == null || currKey.trim().length() == 0)
						continue;
					ArrayList currList = (ArrayList) qMeasures.get(currKey);
					if (currList == null || currList.size() < 6)
						continue;
					addNewMeasure(currKey, currList);
				}
			}
		} catch (Exception ex) {
			String errStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, errStr);
		}
	}
	
	/**
	 * Returns job name mapped to six Doubles, or an empty table when the status is not 200 or 201,
	 * the body is blank, the JSON is empty or it has no items. Two items with the same job name
	 * keep only the later one in both tables. -5 marks a value that was never read.
	 */
	public Hashtable getQueueDetails() {
		String jobName = "";
		String causeDesc = null;
		Long nextBuildNum = null;
		double blocked = -5;
		double buildable = -5;
		double queueId = -5;
		double isOnHoldValue = -5;
		double isConcurrentBuild = -5;
		double timeElapsed = -5;
		long inQueueSinceVal = 0;
		long timElapsedVal  = 0;
		ArrayList causesArray = new ArrayList();
		Hashtable retHashtable = new Hashtable();
		try {
			// The tree query asks only for the fields read below, which keeps the response small.
			String reqUrl = "/queue/api/json?pretty=true&tree=items[actions[causes[shortDescription,userId,userName]],task[name,id,queueItem[blocked,buildable,id,inQueueSince,stuck,why],lastBuild[displayName,number],nextBuildNumber,concurrentBuild]]";
			reqUrl = consoleURL + reqUrl;
			// Basic authentication: "user:pass" is Base64-encoded and sent as "Basic <encoded>".
			String authorization = username + ":" + password;
			String encodAuth = new String(Base64.encode(authorization));
			Client client = Client.create();
			WebResource webResource = client.resource(reqUrl);
			WebResource.Builder webBuilder = webResource.header("Authorization", "Basic " + encodAuth).type("application/json");
			webBuilder = webBuilder.accept("application/json");
			ClientResponse response = webBuilder.get(ClientResponse.class);
			int status = response.getStatus();
			String output = response.getEntity(String.class);
			if (status != 200 && status != 201) {
				return retHashtable;
			} else {
				if (output == null || output.trim().length() == 0)
					return retHashtable;	
				JSONParser parser = new JSONParser();
	            JSONObject jsonSonObject = (JSONObject) parser.parse(output);	 
	            if (jsonSonObject == null || jsonSonObject.size() == 0)
	            	return retHashtable;
	            JSONArray itemsArray  = (JSONArray) jsonSonObject.get("items");
	            if (itemsArray == null || itemsArray.isEmpty())
	            	return retHashtable;
	            int itemsArraySize = itemsArray.size();
	            int currCounter = 0;
	            while (currCounter < itemsArraySize) {
	            	String queueWhy = null;
	             	JSONObject currJsonObj = (JSONObject) itemsArray.get(currCounter);
	             	// Get the value of the action-array
	             	JSONArray actionsArray = (JSONArray) currJsonObj.get("actions");
	             	if (actionsArray != null) {
	             		int actionsArraySize = actionsArray.size();
	             		int currCounter_action = 0;
	             		// causeDesc ends up holding the shortDescription of the last cause seen,
	             		// across every action of the item.
	             		while (currCounter_action < actionsArraySize) {
	             			JSONObject jNum = (JSONObject) actionsArray.get(currCounter_action);
	             			JSONArray causesArray_array = (JSONArray) jNum.get("causes");
	             			if (causesArray_array != null) {
	             				int causesArraySize = causesArray_array.size();
	             				int currCounter1 = 0;
	             				while (currCounter1 < causesArraySize) {
	             					JSONObject jNum1 = (JSONObject) causesArray_array.get(currCounter1);
	             					if (jNum1 != null) {
	             						causeDesc = (String) jNum1.get("shortDescription");
	             					}
	             					currCounter1++;
	             				}
	             			}
	             			currCounter_action++;
	             		}
	             	}
	             	JSONObject taskObject = (JSONObject) currJsonObj.get("task");
					if (taskObject != null && taskObject.size() > 0) {
	             		jobName = (String) taskObject.get("name");	
						JSONObject queueItemObject = (JSONObject) taskObject.get("queueItem");
						if (queueItemObject != null && queueItemObject.size() > 0) {
							// Blocked and buildable become 1 when true, and 0 when false or
							// absent.
							Boolean blockJson = (Boolean) queueItemObject.get("blocked");
		            		boolean actualBlock = false;
		            		if (blockJson != null)
		            			actualBlock = blockJson.booleanValue();
		            		if (actualBlock)
		            			blocked = 1;
		            		else
		            			blocked = 0;
		            		
		            		Boolean buildableJson = (Boolean) queueItemObject.get("buildable");
		            		boolean actualBuildable = false;
		            		if (buildableJson != null)
		            			actualBuildable = buildableJson.booleanValue();
		            		if (actualBuildable)
		            			buildable = 1;
		            		else
		            			buildable = 0;
		        	 		// The id is unboxed from Long; an item without one throws here, and
		        	 		// the catch returns the entries gathered so far.
		        	 		queueId = ((Long) queueItemObject.get("id"));
		        	 		
							Long inQueueSinceObj = (Long) queueItemObject.get("inQueueSince"); 
							inQueueSinceVal = 0;
							timElapsedVal = 0; 
							
							if (inQueueSinceObj != null) {
								inQueueSinceVal = inQueueSinceObj.longValue();
							}
							if (inQueueSinceVal > 0) {
								long currTime = System.currentTimeMillis();
								timElapsedVal = currTime - inQueueSinceVal;
							}
							// Both operands are long, so the division truncates to whole minutes
							// before becoming a double. Example: 150000 ms in the queue gives 2.0.
							// A missing or zero inQueueSince gives 0.
							timeElapsed = (timElapsedVal) / (60 * 1000);
		        	 		Boolean isStuck = (Boolean) queueItemObject.get("stuck");
		            		boolean actualStuck = false;
		            		if (isStuck != null)
		            			actualStuck = isStuck.booleanValue();
		            		// Only a stuck item records its why text; otherwise queueWhy stays
		            		// null for this item.
		            		if (actualStuck) {
		            			isOnHoldValue = 1;
		            			queueWhy = (String) queueItemObject.get("why");
		            		} else {
		            			isOnHoldValue = 0;
		            		}
						}
						nextBuildNum = (Long) taskObject.get("nextBuildNumber");
						Boolean isConcurrent = (Boolean) taskObject.get("concurrentBuild");
	            		boolean actualConcurrent = false;
	            		if (isConcurrent != null)
	            			actualConcurrent = isConcurrent.booleanValue();
	            		if (actualConcurrent)
	            			isConcurrentBuild = 1;
	            		else
	            			isConcurrentBuild = 0;
					} 
					// Fixed order: blocked, buildable, queue id, stuck, concurrent build, minutes
					// in queue. computeMeasures relies on there being at least six entries.
					ArrayList measureArrayList = new ArrayList();
		           measureArrayList.add(new Double(blocked));
		           measureArrayList.add(new Double(buildable));
		           measureArrayList.add(new Double(queueId));
		           measureArrayList.add(new Double(isOnHoldValue));
		           measureArrayList.add(new Double(isConcurrentBuild));
		           measureArrayList.add(new Double(timeElapsed));
		           retHashtable.put(jobName, measureArrayList);
		           
		           // Detail order is fixed: next build number at 0, cause at 1, why at 2.
		           // JenkinsQueueTest_DD reads these positions.
		           ArrayList currDDArrayList = new ArrayList();
				   currDDArrayList.add(nextBuildNum);
				   currDDArrayList.add(causeDesc);
				   currDDArrayList.add(queueWhy);
		           ddHashtable.put(jobName, currDDArrayList);
	            	currCounter++;
	            }
			}
		} catch (Exception ex) {
			// The job name being handled is added to the log tag so the failing item can be
			// identified.
			String errStr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR " + jobName, entity, errStr);
			return retHashtable;
		}
		return retHashtable;
	}
}
