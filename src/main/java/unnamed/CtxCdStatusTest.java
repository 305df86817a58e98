/*
 * Polls a public status API over HTTP and turns its replies into measures: an Overview row from
 * the counters at /api/statuses, one row per service and a running Summary row per group from
 * /api/history, and a detail list per service from the incident and maintenance endpoints.
 * computeMeasures drives each run. It rebuilds statusDDHash, whose entries CtxCdStatusTest_DD
 * later reads by service key. It also keeps the last counters in prevDownCnt and prevIssueCnt,
 * which decide whether the next run reads day statuses and incidents or only maintenances. Every
 * fetch goes through getJsonString, and the quotes that Gson's text form keeps are stripped with
 * replace.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class CtxCdStatusTest extends GenericTest {
	/**
	 * Maps each group:service key to a list of four-string entries (type, time, comment, title),
	 * appended by getIncedentDetails and getMaintenanceDetails; it is replaced at the start of
	 * each computeMeasures call, so it holds only the current run's details.
	 */
	public Hashtable statusDDHash=new Hashtable();
	/**
	 * Counters from the last run that reached the Overview row; both start at 0, so a first run
	 * whose counters are also 0 takes the maintenance-only path.
	 */
	private double prevDownCnt=0;
	private double prevIssueCnt=0;
	public CtxCdStatusTest (String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
	}
	
	/**
	 * Drops the detail entries gathered by the last run.
	 */
	public void freeTest(){
		statusDDHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable siteService_hash) {
		//This method collects the data from the site every interval time
		statusDDHash = new Hashtable();
		try {
			double total_count = 0;
			double maintenance_count = 0;
			double incidents_count = 0;
			double down_time_count = 0;
			double ok_count = 0;
			double warning_count = 0;
			double error_count = 0;
		
			// getSummaryDetails lists the total, then count_status_1, count_status_2 and
			// count_status_3; the values are read here by position, and an empty or short list
			// leaves all four locals at 0.
			ArrayList summaryList=getSummaryDetails();
			if (summaryList!=null && summaryList.size()>=4) {
				total_count = (Double) summaryList.get(0);
				maintenance_count = (Double) summaryList.get(1);
				incidents_count = (Double) summaryList.get(2);
				down_time_count = (Double) summaryList.get(3);
			}
			String group_name = "";
			String short_description = "";
			String description = "";
			double status = 0;
			String line=getJsonString("https://status.cloud.com/api/history");
			// An empty body (non-200 reply or failed request) ends the run before any measure is
			// added and before the previous counters move, so the next run compares against the
			// older values.
			if (line==null || line.trim().length()==0){
				return ;
			}
			line=line.trim();
			JsonParser parser = new JsonParser();
			int groupSize=0;
			// The history body must be a JSON array of group objects; anything else throws a
			// ClassCastException, which the outer catch logs, ending the run.
			JsonArray groups_array_obj=(JsonArray)parser.parse(line);
			if (groups_array_obj!=null){
				groupSize=groups_array_obj.size();
			}
			for (int groupIndex=0; groupIndex<groupSize;groupIndex++){
				JsonObject group_obj=(JsonObject)groups_array_obj.get(groupIndex);
				if (group_obj==null){
					continue;
				}
				// group_name is declared outside the loop, so a group without that key keeps the
				// previous group's name, or an empty one for the first group.
				if (group_obj.has("group_name")){
					group_name=group_obj.get("group_name").toString();
					if (group_name==null || group_name.trim().length()==0){
						continue;
					}
				     // Gson's toString keeps the quotes of a JSON string, so they are removed
				     // here; for example, "Cloud" in quotes becomes Cloud.
				     group_name=replace(group_name,"\"","");
				}
				double servUp = 0.0;
				double servDown = 0.0;
				double servIssues = 0.0;
				double servFailure = 0.0;
				if (group_obj.has("services")){
					int servicesSize=0;
					JsonArray service_array_obj=(JsonArray)group_obj.get("services");
					if (service_array_obj!=null){
						servicesSize=service_array_obj.size();
					}
					for (int serviceIndex=0;serviceIndex<servicesSize;serviceIndex++){
						// Reset per service, so a service whose day entry has no status, or that
						// takes the maintenance-only path, is reported as 0 and counted as up.
						status = 0;
						JsonObject service_object=(JsonObject)service_array_obj.get(serviceIndex);
						if (service_object==null){
							continue;
						}
						if (service_object.has("service_name")){
							String service_name=service_object.get("service_name").toString();
							if (service_name==null || service_name.trim().length()==0){
								continue;
							}
							service_name=replace(service_name,"\"","");
							String graphName=group_name+":"+service_name;
							// Counters unchanged since the previous run: only the maintenance details are collected
							if ( ((incidents_count==prevIssueCnt) && (down_time_count==prevDownCnt))) {
								// In this branch the day status is never read, so every service
								// keeps status 0 for this run.
								int list_size=0;
								JsonArray days_array_obj=(JsonArray)service_object.get("days");
								if (days_array_obj!=null){
									list_size=days_array_obj.size();
								}
								for (int listIndex=0;listIndex<list_size;listIndex++){
									JsonObject day_object=(JsonObject)days_array_obj.get(listIndex);
									if (day_object==null){
										continue;
									}
									if (!day_object.has("position")){
										continue;
									}
									// The position is compared as JSON text, so only a numeric 0
									// selects the day entry; a quoted "0" or any other position is
									// skipped.
									String position=day_object.get("position").toString();
									if (position==null || !position.trim().equalsIgnoreCase("0")){
										continue;
									}
									if (day_object.has("maintenance_ids")){
										int maintid_list_size=0;
										JsonArray maintenance_ids=(JsonArray)day_object.get("maintenance_ids");
										if (maintenance_ids!=null){
											maintid_list_size= maintenance_ids.size();
										}
										for (int mainIndex=0;mainIndex<maintid_list_size;mainIndex++){
											// Each id is appended to the endpoint path as its JSON
											// text, and every id triggers its own HTTP request.
											String maintId=maintenance_ids.get(mainIndex).toString();
											if (maintId==null || maintId.trim().length()<=0){
												continue;
											}
											getMaintenanceDetails(maintId.trim(),graphName);
										}
									}
								}
							} else {
								
								// Counters changed: for the day at position 0, the status,
								// incidents and maintenances are all read.
								int list_size=0;
								JsonArray days_array_obj=(JsonArray)service_object.get("days");
								if (days_array_obj!=null){
									list_size=days_array_obj.size();
								}
								for (int listIndex=0;listIndex<list_size;listIndex++){
									JsonObject day_object=(JsonObject)days_array_obj.get(listIndex);
									if (day_object==null){
										continue;
									}
									String position="";
									if (day_object.has("position")){
										position=day_object.get("position").toString();
									}
									if (position==null || !position.trim().equalsIgnoreCase("0")){
										continue;
									}
									
									if (day_object.has("status")) {
										// getStatus maps codes 1, 2 and 3 to 0, 1 and 2; any other
										// text yields -5.0, which the tally below does not count.
										status = getStatus(day_object.get("status").toString());
									} 
									if (day_object.has("incident_ids")) {
										int incaid_list_size=0;
										JsonArray incident_ids=(JsonArray)day_object.get("incident_ids");
										if (incident_ids!=null){
											incaid_list_size= incident_ids.size();
										}
										for (int incaidIndex=0;incaidIndex<incaid_list_size;incaidIndex++){
											String incaId=incident_ids.get(incaidIndex).toString();
											if (incaId==null || incaId.trim().length()<=0){
												continue;
											}
											getIncedentDetails(incaId.trim(),graphName);
										}
									}
									if (day_object.has("maintenance_ids")) {
										int maintin_list_size=0;
										JsonArray maintenance_ids=(JsonArray)day_object.get("maintenance_ids");
										if (maintenance_ids!=null){
											maintin_list_size= maintenance_ids.size();
										}
										for (int maintinIndex=0;maintinIndex<maintin_list_size;maintinIndex++){
											String maintnId=maintenance_ids.get(maintinIndex).toString();
											if (maintnId==null || maintnId.trim().length()<=0){
												continue;
											}
											getMaintenanceDetails(maintnId.trim(),graphName);
										}
									}
								}
							}
							// Example: day status 3 gives status 2 and raises servFailure; a -5.0
							// status adds to no counter but is still reported in the service row.
							if (status==0){
								servUp=servUp+1;
							} else if (status==1){
								servIssues=servIssues+1;
							}else if (status==2) {
								servFailure=servFailure+1;
							}
							// The service row puts the status first and fills the other four slots
							// with -5.0, giving it the same five-value shape as the Summary and
							// Overview rows.
							ArrayList tempList=new ArrayList();
							tempList.add(new Double(status));
							tempList.add(new Double(-5.0));
							tempList.add(new Double(-5.0));
							tempList.add(new Double(-5.0));
							tempList.add(new Double(-5.0));
							addNewMeasure(graphName,tempList);
						}
						// This runs after every service, including one without a service_name, so
						// the group's Summary row is added repeatedly with running totals; for
						// example, statuses 0, 1, 0 give (1,1,0,0), (2,1,1,0) and then (3,2,1,0)
						// for the sum, up, issues and failure.
						servDown = servUp + servIssues + servFailure;
						ArrayList tempList=new ArrayList();
						tempList.add(new Double(-5.0));
						tempList.add(new Double(servDown));
						tempList.add(new Double(servUp));
						tempList.add(new Double(servIssues));
						tempList.add(new Double(servFailure));
						addNewMeasure(group_name+":Summary",tempList);
					}
				}	
			}
			
			// The Overview row is added once per run, after all groups, in the slot order -5.0,
			// total, then the three counters as read at the top.
			ArrayList tempList=new ArrayList();
			tempList.add(new Double(-5.0));
			tempList.add(new Double(total_count));
			tempList.add(new Double(maintenance_count));
			tempList.add(new Double(incidents_count));
			tempList.add(new Double(down_time_count));
			
			addNewMeasure("Overview",tempList);
			// The previous counters advance only here, so a run that throws or returns early
			// leaves the old values for the next comparison.
			prevDownCnt=down_time_count;
			prevIssueCnt=incidents_count;
				
		} catch (Exception e) {
			System.out.println("[" + entity+ "] Exception occured computeMeasure(-) :"+ e.getMessage());
		}
	}

	/**
	 * Performs one GET and returns the body as a single string, or an empty string on a non-200
	 * reply or any exception; each call builds and closes its own client.
	 */
	private String getJsonString(String url) {
		String textToReturn="";
		CloseableHttpClient httpClient = null;
		CloseableHttpResponse httpResponse = null;
		InputStreamReader psr = null;
		BufferedReader rec = null;
		try {
			// The same 60-second limit, given in milliseconds, applies to getting a connection
			// from the manager, to connecting, and to each socket read.
			int timeOut = 60000;
			RequestConfig requestConfig = RequestConfig.custom()
					.setConnectionRequestTimeout(timeOut).setConnectTimeout(timeOut)
					.setSocketTimeout(timeOut).setCookieSpec(CookieSpecs.STANDARD).build();
			httpClient = HttpClients.createDefault();
			HttpGet getRequest = new HttpGet(url);
			getRequest.setConfig(requestConfig);
			httpResponse = httpClient.execute(getRequest);
			if (httpResponse==null){
				return textToReturn;
			}
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				psr = new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8");
				rec= new BufferedReader(psr);
				StringBuffer sb = new StringBuffer();
				String output = "";
				// readLine drops the line breaks, so the lines are concatenated directly.
				while ((output=rec.readLine())!=null) {
					sb.append(output);
				}
				textToReturn=new String(sb.toString());
			}
		} catch (Exception e) {
			textToReturn="";
			System.out.println("["+entity+"] Exception occured while calling the getJsonString(-) "+e);
			e.printStackTrace();
		} finally {
			// Close failures are ignored so they cannot replace the text already read.
			try {
				if (httpResponse!=null){
					httpResponse.close();
				}
				if (httpClient!=null){
					httpClient.close();
				}
				if (rec!=null){
					rec.close();
				}
				if (psr!=null){
					psr.close();
				}
			} catch (Exception e2) {
			}
		}
		return textToReturn;
	}

	//Replaces every occurrence of term1 in the trimmed master string with reqterm.
	public String replace(String master, String term1, String reqterm) {
		// Example: for the five characters "abc" in quotes, with term1 a double quote and reqterm
		// empty, the quote is found at 0 and then at 3 in the remainder, appending nothing and
		// then abc, so the result is abc; a null or blank master gives an empty string, and an
		// exception returns what was built so far.
		StringBuffer result = new StringBuffer();
		try {
			if (master == null || master.trim().length() == 0) {
				return result.toString();
			}
			master=master.trim();
			while (master.indexOf(term1) > -1) {
				result
						.append((new String(master.substring(0, master
								.indexOf(term1))))
								+ reqterm);
				master = new String(master.substring(master.indexOf(term1)
						+ term1.length(), master.length()));
			}
			if (master.length() > 0)
				result.append(master);
		} catch (Exception e) {
			System.out.println("[" + entity+ "] Exception occured replace(-) :"+ e.getMessage());
		}
		return result.toString();
	}
	
	//Maps a status code of the service to the measure value.
	private double getStatus(String status) {
		// -5.0 is returned for blank input and for any code other than 1, 2 or 3, including quoted
		// text such as the JSON string "1".
		double ret_Status=-5.0;
		if (status==null || status.trim().length()==0){
			return ret_Status;
		}
		status=status.trim();
		try {
			if (status.equalsIgnoreCase("1")) {
				ret_Status = 0;
			} else if (status.equalsIgnoreCase("2")) {
				ret_Status = 1;
			} else if (status.equalsIgnoreCase("3")) {
				ret_Status = 2;
			}
		} catch (Exception e) {
			ret_Status=-5.0;
			System.out.println("["+entity+"] getStatus(-) Exception :"+e.getMessage());
		}
		return ret_Status;
	}
	
	/**
	 * Fetches one incident by id and appends one entry per update to the graphName list in
	 * statusDDHash, each carrying the incident title as its fourth field.
	 */
	private void getIncedentDetails(String incaId,String graphName) {
		String type="";
		String time="";
		String comment="";
		String description="";
		try {
			String incaLine=getJsonString("https://status.cloud.com/api/incidents/"+incaId);
			if (incaLine==null || incaLine.trim().length()<=0){
				return ;
			}
			incaLine=incaLine.trim();
			JsonObject incaObj=(JsonObject)new JsonParser().parse(incaLine);
			if (incaObj!=null){
				if (incaObj.has("title")){
					description=incaObj.get("title").toString();
				}
				if (!incaObj.has("updates")){
					return ;
				}
				int update_list_size=0;
				JsonArray updates_array_obj=(JsonArray)incaObj.get("updates");
				if (updates_array_obj!=null){
					update_list_size=updates_array_obj.size();
				}
				for (int updateIndex=0;updateIndex<update_list_size;updateIndex++){
					JsonObject update_object=(JsonObject)updates_array_obj.get(updateIndex);
					if (update_object==null){
						continue;
					}
					
					// A value that an update lacks keeps the value from the previous update, since
					// the variables are declared outside the loop.
					if (update_object.has("message")){
						comment=update_object.get("message").toString();
					}
					if (update_object.has("type")){
						type=update_object.get("type").toString();
						type=getTypes(type);
					}
					if (update_object.has("timestamp_short_formatted")){
						time=update_object.get("timestamp_short_formatted").toString();
					}
					// The list is fetched or created and put back every time, so entries from the
					// same service's incidents and maintenances accumulate in call order.
					ArrayList tempList=(ArrayList)statusDDHash.get(graphName);
					if (tempList==null){
						tempList=new ArrayList();
					}
					ArrayList list1=new ArrayList();
					list1.add(type);
					list1.add(time);
					list1.add(comment);
					list1.add(description);
					tempList.add(list1);
					statusDDHash.put(graphName,tempList) ;
				}
			}
		} catch (Exception e) {
			System.out.println("["+entity+"] getIncedentDetails(-) Exception :"+e.getMessage());
		}
	}
	
	/**
	 * Fetches one maintenance by id and appends a single entry typed Maintenance, using its
	 * message, title and start time; missing keys leave empty strings.
	 */
	private void getMaintenanceDetails(String maintId,String graphName) {
		String type="";
		String time="";
		String comment="";
		String description="";
		try {
			String incLine=getJsonString("https://status.cloud.com/api/maintenances/"+maintId);
			if (incLine==null || incLine.trim().length()<=0){
				return ;
			}
			incLine=incLine.trim();
			JsonObject incObj=(JsonObject)new JsonParser().parse(incLine);
			if (incObj!=null){
				if (incObj.has("message")){
					comment=incObj.get("message").toString();
				}
				if (incObj.has("title")){
					description=incObj.get("title").toString();
				}
				if (incObj.has("timestamp_start_short_formatted")){
					time=incObj.get("timestamp_start_short_formatted").toString();
				}
				type="Maintenance";
				ArrayList tempList=(ArrayList)statusDDHash.get(graphName);
				if (tempList==null){
					tempList=new ArrayList();
				}
				ArrayList list1=new ArrayList();
				list1.add(type);
				list1.add(time);
				list1.add(comment);
				list1.add(description);
				tempList.add(list1);
				statusDDHash.put(graphName,tempList) ;
			}
		} catch (Exception e) {
			System.out.println("["+entity+"] getMaintenanceDetails(-) Exception :"+e.getMessage());
		}
	}
	
	/**
	 * Reads the counters object from /api/statuses and returns four Doubles: the sum, then
	 * count_status_1, count_status_2 and count_status_3; an empty body yields an empty list, a
	 * missing counter counts as 0, and quotes are removed before conversion.
	 */
	private ArrayList getSummaryDetails() {
		ArrayList tempList=new ArrayList();
		double total_count = 0;
		double maintenance_count = 0;
		double incidents_count = 0;
		double down_time_count = 0;
		try {
			String line=getJsonString("https://status.cloud.com/api/statuses");
			if (line==null || line.trim().length()==0){
				return tempList;
			}
			line=line.trim();
			JsonObject sumObj=(JsonObject)new JsonParser().parse(line);
			if (sumObj!=null){
				if (sumObj.has("counters")){
					JsonObject counter_object=(JsonObject)sumObj.get("counters");
					if (counter_object!=null){
						if (counter_object.has("count_status_1")){
							String count_status=counter_object.get("count_status_1").toString();
							if (count_status!=null && count_status.trim().length()>0){
								count_status=replace(count_status.trim(),"\"","");
								down_time_count=EgLangInfo.getDoubleValue(count_status);
							}
						}
						if (counter_object.has("count_status_2")){
							String count_status=counter_object.get("count_status_2").toString();
							if (count_status!=null && count_status.trim().length()>0){
								count_status=replace(count_status.trim(),"\"","");
								maintenance_count=EgLangInfo.getDoubleValue(count_status);
							}
						}
						if (counter_object.has("count_status_3")){
							String count_status=counter_object.get("count_status_3").toString();
							if (count_status!=null && count_status.trim().length()>0){
								count_status=replace(count_status.trim(),"\"","");
								incidents_count=EgLangInfo.getDoubleValue(count_status);
							}
						}
					}
				}
			}
			// Example: counters 2, 1 and 3 give a total of 6, and the list reads 6, 2, 1, 3.
			total_count=down_time_count+maintenance_count+incidents_count;
			tempList.add(new Double(total_count));
			tempList.add(new Double(down_time_count));
			tempList.add(new Double(maintenance_count));
			tempList.add(new Double(incidents_count));
		} catch (Exception e) {
			System.out.println("["+entity+"] getSummaryDetails(-) Exception :"+e.getMessage());
		}
		return tempList;
	}
	
	/**
	 * Maps an update type of 0 to 3 to a labelled incident state; blank or other values give the
	 * plain label Incedent.
	 */
	private String getTypes(String TypeId) {
		String daes="Incedent";
		if (TypeId==null || TypeId.trim().length()==0){
			return daes;
		}
		TypeId=TypeId.trim();
		try {
			if (TypeId.equalsIgnoreCase("0")) {
				daes = "Incedent/Investigating";
			} else if (TypeId.equalsIgnoreCase("1")) {
				daes = "Incedent/Identified";
			} else if (TypeId.equalsIgnoreCase("2")) {
				daes = "Incedent/Monitoring";
			} else if (TypeId.equalsIgnoreCase("3")) {
				daes = "Incedent/Resolved";
			}
		} catch (Exception e) {
			daes="Incedent";
			System.out.println("["+entity+"] getTypes(-) Exception :"+e.getMessage());
		}
		return daes;
	}
	
	/**
	 * Runs one collection pass with the given arguments and an empty service table.
	 */
	public static void main(String[] args)  {
		CtxCdStatusTest obj=new CtxCdStatusTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
