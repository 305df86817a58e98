/*
 * Collects health and traffic measures for Event Hubs namespaces through the Azure Resource
 * Manager REST API, and keeps one detail line per namespace for a companion detail-diagnosis
 * class. computeMeasures authenticates and walks resGrpTable. For each matching resource group it
 * lists the namespaces; parseJsonOut0 flattens each one to a "~!~"-joined string, and myTokenizer
 * splits that string back into fields. It then queries the metrics endpoint for each namespace
 * with the filter built by getFilter and reduces the reply with parseJson3. Each namespace yields
 * one fifteen-value measure list for addNewMeasure and one detail string in ddHash, both under the
 * same connection:resource-group:namespace key. ddHash is rebuilt on every computeMeasures call,
 * so readers only ever see the latest pass.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AzrEvtHubTest extends AzureARMTestBase {
	
	/**
	 * Maps each measure key to a "~!~"-joined line of location, tier, capacity and creation time.
	 * It is public because AzrEvtHubTest_DD reads it from the test object after computeMeasures
	 * has filled it.
	 */
	public Hashtable ddHash = new Hashtable();
	
	/**
	 * Passes the arguments to the base class, then sets two inherited settings, the measure count
	 * and the isNewDynamicInfoTest flag, whose effects are decided by the base class.
	 */
	public AzrEvtHubTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces the detail map with an empty one, so no namespace detail lines survive into the
	 * next use of this object.
	 */
	public void freeTest() {
		ddHash = new Hashtable();
	}
	
	//method to compute measure
	public void computeMeasures(Hashtable measureTable) {
		// Starts each pass with an empty detail map, so a namespace that disappeared since the
		// last pass leaves no detail line behind.
		ddHash = new Hashtable();
		
		// Any exception in this block ends the whole pass: the catch at the bottom logs the stack
		// trace. Namespaces not yet reached get no measures, while measures already added stay.
		try {
			
			//Getting azure token
			getAuthendication();
			
			// Without resource groups there is nothing to query, so the pass ends with no measures
			// and an empty ddHash.
			if(resGrpTable == null || resGrpTable.size() == 0) {
				if (isDebugOn)
					System.out.println("[" + this.entity + "] resGrpTable is null or size is zero. So return!");
				return;
			}
			
			//resource name --> key
			//value --> connection name:resGrpName:nameSpaceName
			double status_ = -5;
			// Every measure starts at -5, and that value reaches addNewMeasure for any metric the
			// metrics call did not supply.
			double provisioningst = -5;
			double eh_in_requests_val = -5;
			double eh_success_requests_val = -5;
			double eh_failed_requests_val = -5;
			double eh_server_busy_requests_val = -5;
			double eh_internal_errors_requests_vel = -5;
			double eh_Misc_errors_total_val = -5;
			double eh_InMessages_val = -5;
			double eh_OutMessages_val = -5;
			double eh_In_bytes_val = -5;
			double eh_Out_bytes_val = -5;
			double eh_active_connections_val = -5;
			double eh_active_messages_val = -5;
			double eh_Active_bytes_rec_val = -5;
			
			Enumeration keys= resGrpTable.keys();
			
			while(keys.hasMoreElements())
			{	
				String resName = (String)keys.nextElement();
				
				if(resName == null || resName.length() == 0)
					continue;
				
				// Only entries whose key contains this test's reportingName as a substring are
				// processed; e.g. reportingName "hub1" matches both "hub1" and "myhub1x".
				if(resName.indexOf(this.reportingName) <0)
					continue;
	
				// A non-empty list must carry at least three entries: connection name,
				// resource-group name and update time. A shorter list throws on get and ends the
				// pass through the outer catch.
				ArrayList al = (ArrayList)resGrpTable.get(resName);
				
				if(al == null || al.size() == 0)
					continue;
				
				String connName = (String)al.get(0);
				String resGrpName = (String)al.get(1);
				String resGrpUpdateTime = (String)al.get(2);
				
				if (isDebugOn)
					System.out.println("[" + this.entity + "] resGrpName-->" + resGrpName + " and status ->" + resGrpUpdateTime );
				// Requests the namespace list of this resource group over the named connection; a
				// null or empty reply skips only this group.
				String evtHubOut = connectHttpClientAndExecuteCmd("resourcegroups/"+resGrpName+"/providers/Microsoft.EventHub/namespaces"+"?api-version=2015-08-01",connName);
				
				if (evtHubOut == null || evtHubOut.length() == 0) {
					continue;
				}
				
				// Each element has the form
				// name~!~location~!~tier~!~capacity~!~provisioningState~!~status~!~createdAt, with
				// absent fields empty.
				ArrayList eventList = parseJsonOut0(evtHubOut.trim());
				
				if(eventList==null || eventList.size()==0)
					continue;
				
				int size = eventList.size();
				for (int i=0; i<size; i++) {
					// All measures are reset for each namespace, so one namespace never inherits
					// another's values when its own metrics are missing.
					status_ = -5;
					provisioningst = -5;
					eh_in_requests_val = -5;
					eh_success_requests_val = -5;
					eh_failed_requests_val = -5;
					eh_server_busy_requests_val = -5;
					eh_internal_errors_requests_vel = -5;
					eh_Misc_errors_total_val = -5;
					eh_InMessages_val = -5;
					eh_OutMessages_val = -5;
					eh_In_bytes_val = -5;
					eh_Out_bytes_val = -5;
					eh_active_connections_val = -5;
					eh_active_messages_val = -5;
					eh_Active_bytes_rec_val = -5;
						
					String eventOut = (String)eventList.get(i);
						
					if(eventOut == null || eventOut.length() == 0)
						continue;
						
					// myTokenizer keeps empty tokens, so a string from parseJsonOut0 splits into
					// seven parts even when fields are blank. For example,
					// "ns1~!~eastus~!~~!~~!~~!~~!~" gives ns1, eastus and five empty strings, and
					// the size check below passes.
					ArrayList eventDeatils = myTokenizer(eventOut.trim(), "~!~");
						
					// data_1 --> name
					// data_2 --> location
					// data_3 --> tier
					// data_4 --> capacity
					// data_5 --> provisioningState
					// data_6 --> status
					// data_7 --> createdAt
					
					if(eventDeatils==null || eventDeatils.size() < 7)
						continue;
					if(isDebugOn)
						System.out.println("[" + this.entity + "]eventList" + eventDeatils);
					String eventName = (String)eventDeatils.get(0);
					String location = (String)eventDeatils.get(1);
					String tier = (String)eventDeatils.get(2);
					String capacity = (String)eventDeatils.get(3);
					String provision = (String)eventDeatils.get(4);
					String status_event = (String)eventDeatils.get(5);
					String createTime = (String)eventDeatils.get(6);
					// A blank name can form neither a key nor a metrics URL, so the namespace is
					// skipped.
					if(eventName == null || eventName.trim().length() == 0)
						continue;
					
					// The same key goes to addNewMeasure and to ddHash; the detail-diagnosis class
					// relies on this to find the line for a measure.
					String key = connName + ":" + resGrpName + ":" + eventName;
					
					//second command cmd2
					String filter = getFilter();
					filter = filter.trim();
					// The filter arrives already URL-encoded from getFilter. If getFilter failed,
					// it is empty and the request goes out with an empty $filter.
					String cmd2 = "resourcegroups/"+resGrpName+"/providers/Microsoft.EventHub/namespaces/"+eventName+"/providers/microsoft.insights/metrics"+"?api-version=2016-09-01&$filter="+filter;
					if (isDebugOn)
						System.out.println("[" + this.entity + "]out cmd2-->" + cmd2);
					String evtHubMetricOutput = connectHttpClientAndExecuteCmd(cmd2,connName);
					ArrayList  evtHubMetricList = null;
					if (isDebugOn)
						System.out.println("[" + this.entity + "]out evtHubMetricOutput-->" + evtHubMetricOutput);
					// A null or empty metrics reply leaves evtHubMetricList null. All thirteen
					// metric measures then stay -5, while status and provisioning state are still
					// computed.
					if(evtHubMetricOutput != null && evtHubMetricOutput.length() > 0) {
						evtHubMetricList = parseJson3(evtHubMetricOutput);
						if (isDebugOn)
							System.out.println("[" + this.entity + "]out evtHubMetricList-->" + evtHubMetricList);
					}	
						// Values are taken only from parseJson3's full thirteen-entry list. Its
						// positions follow INREQS, SUCCREQ, FAILREQ, SVRBSY, INTERR, MISCERR,
						// EHINMSGS, EHOUTMSGS, EHINBYTES, EHOUTBYTES, EHABL, EHAMSGS, EHAMBS, and
						// a null or short list leaves every metric at -5.
						if (evtHubMetricList != null && evtHubMetricList.size() == 13) {
							eh_in_requests_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(0));
							eh_success_requests_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(1));
							eh_failed_requests_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(2));
							eh_server_busy_requests_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(3));
							eh_internal_errors_requests_vel = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(4));
							eh_Misc_errors_total_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(5));
							eh_InMessages_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(6));
							eh_OutMessages_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(7));
							eh_In_bytes_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(8));
							eh_Out_bytes_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(9));
						    eh_active_connections_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(10));
						    eh_active_messages_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(11));
							eh_Active_bytes_rec_val = EgLangInfo.getDoubleValue((String)evtHubMetricList.get(12));
						}
						// Maps provisioning state, ignoring case: Succeeded gives 1, Updating 2,
						// Error 3, and any other value, including an empty one, gives 0.
						if(provision != null && provision.equalsIgnoreCase("Succeeded")) {
						   provisioningst = 1;
						}
						else if(provision != null && provision.equalsIgnoreCase("Updating")) {
							provisioningst = 2;
						}
						else if(provision != null && provision.equalsIgnoreCase("Error")) {
							provisioningst = 3;
						}
						else {
							provisioningst = 0;
						}
						
						// Codes follow the order of the checks, from Creating at 1 to Failed at
						// 12. Unknown, an empty string and any unlisted value all give 0.
						if(status_event != null && status_event.equalsIgnoreCase("Creating"))
							status_ = 1;
						else if(status_event != null && status_event.equalsIgnoreCase("Created"))
							status_ = 2;
						else if(status_event != null && status_event.equalsIgnoreCase("Activating"))
							status_ = 3;
						else if(status_event != null && status_event.equalsIgnoreCase("Enabling"))
							status_ = 4;
						else if(status_event != null && status_event.equalsIgnoreCase("Active"))
							status_ = 5;
						else if(status_event != null && status_event.equalsIgnoreCase("Disabling"))
							status_ = 6;
						else if(status_event != null && status_event.equalsIgnoreCase("Disabled"))
							status_ = 7;
						else if(status_event != null && status_event.equalsIgnoreCase("SoftDeleting"))
							status_ = 8;
						else if(status_event != null && status_event.equalsIgnoreCase("SoftDeleted"))
							status_ = 9;
						else if(status_event != null && status_event.equalsIgnoreCase("Removing"))
							status_ = 10;
						else if(status_event != null && status_event.equalsIgnoreCase("Removed"))
							status_ = 11;
						else if(status_event != null && status_event.equalsIgnoreCase("Failed"))
							status_ = 12;
						else if(status_event != null && status_event.equalsIgnoreCase("Unknown"))
							status_ = 0;
						else
							status_ = 0;
						
						// This is the detail line read back by AzrEvtHubTest_DD. The ~!~
						// separators let location, tier, capacity and createdAt be split again.
						String tempDd = location+"~!~"+tier+"~!~"+capacity+"~!~"+createTime;
				
						//converting the bytes into MB either ways the data should be seen in MB not bytes
				      if(eh_In_bytes_val > 0 )
				    	  eh_In_bytes_val = eh_In_bytes_val / (1024 * 1024);
					  // Only positive values are divided, so the initial -5 and zero pass through
					  // unchanged; e.g. 3145728 bytes becomes 3.0.
					  if(eh_Out_bytes_val > 0 )
					      eh_Out_bytes_val = eh_Out_bytes_val / (1024 * 1024);
					  if(eh_Active_bytes_rec_val > 0)
						  eh_Active_bytes_rec_val  = eh_Active_bytes_rec_val / (1024 * 1024);
							
				// Values are added in a fixed order: status, provisioning state, then the thirteen
				// metrics in parseJson3's order. Reordering changes which value lands in which
				// measure position.
				ArrayList measureList = new ArrayList();
							
				measureList.add(new Double(status_));
				measureList.add(new Double(provisioningst));
				measureList.add(new Double(eh_in_requests_val));
				measureList.add(new Double(eh_success_requests_val));
				measureList.add(new Double(eh_failed_requests_val));
				measureList.add(new Double(eh_server_busy_requests_val));
				measureList.add(new Double(eh_internal_errors_requests_vel));
				measureList.add(new Double(eh_Misc_errors_total_val));
				measureList.add(new Double(eh_InMessages_val));
		        measureList.add(new Double(eh_OutMessages_val));
			    measureList.add(new Double(eh_In_bytes_val));
				measureList.add(new Double(eh_Out_bytes_val));
				measureList.add(new Double(eh_active_connections_val));
				measureList.add(new Double(eh_active_messages_val));
				measureList.add(new Double(eh_Active_bytes_rec_val));
				if (isDebugOn)
					System.out.println("[" + this.entity + "]keyInfo -->" + key +  " measureList-->" + measureList);
				addNewMeasure(key, measureList);
			    // A later resGrpTable entry that yields the same connection, group and namespace
			    // overwrites the earlier detail line.
			    ddHash.put(key, tempDd);
			    if(isDebugOn)
			    	System.out.println("[" + this.entity + "]ddHash -->" + ddHash);
						}
					}
		}catch (Exception e) {
				String errorString = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(this.entity, "Error", errorString);
			}
	}
	
		
	/**
	 * Reduces the metrics reply to thirteen strings, one per metric name requested by getFilter,
	 * in a fixed order. Each slot holds the total of the metric's last data point that has one, or
	 * "" if the metric never appears. Returns null when the value array is missing or empty, or
	 * when any metric has no data points. Returns an empty list if parsing throws before the slots
	 * are appended.
	 */
	private ArrayList parseJson3(String evtHubMetricOutput) {
		ArrayList hubMetricList = new ArrayList();	
		try {
			JsonObject jsonObj = getParsedJsonObject(evtHubMetricOutput);
			JsonArray  jsonArr = (JsonArray)jsonObj.get("value");
			// check if the "value" json array has any elements?
			if (jsonArr == null || jsonArr.size() == 0){
				return null;
			} 
			else {
				int size = jsonArr.size();
				String ehIn_request_val = "" ;
				String ehSuccess_request_val = "" ;
				String ehFailed_request_val = "" ;
				String ehServer_busy_request_val = "" ;
				String ehInternal_errors_val = "";
				String ehMiscerr = "";
				String ehInMessages_val = "";
				String ehOutMessages_val = "";
				String ehInBytes_val = "" ;
				String ehOutBytes_val = "" ;
				String ehActiveConnect_val = "" ;
				String ehActiveMessages_val = "" ;
				String ehActiveBytesRec_val = "" ;
				
				for (int i=0; i<size; i++){
										
					JsonObject jsonSubObj = (JsonObject) jsonArr.get(i);
					JsonElement eventObj = null;
					// An entry without a name object is ignored and leaves every slot unchanged.
					if(jsonSubObj.has("name")){
						eventObj = jsonSubObj.get("name");		
					}
					if(eventObj != null) {
						JsonObject metricName = eventObj.getAsJsonObject();
						if(metricName != null) {
							
							String metricVal = "";
							if(metricName.has("value")){
								String name = metricName.get("value").toString();
								// toString of a JSON string keeps its surrounding quotes, so they
								// are stripped before the name is compared.
								metricVal = replace(name, "\"", "");
							}			
						    JsonArray   dataArr  = null;
							if(jsonSubObj.has("data")){
							dataArr  = (JsonArray)jsonSubObj.get("data");
							}
		             		// check if the "data" json array has any elements?
							if (dataArr == null || dataArr.size() == 0){
								 return null;
							} 
							else{
								int size1 = dataArr.size();
								// Data points are walked in order, and each usable total
								// overwrites the slot, so the last one wins; e.g. totals 4.0 then
								// 7.0 leave "7.0".
								for (int j = 0; j < size1; j++)
								{ 
									JsonObject jsonSubObj2 = (JsonObject) dataArr.get(j);
									if (jsonSubObj2 != null)
								{
					             	String totalString = "";
									String maxString = "";
						     		String timeStamp = "";
									// Only the first data point defaults a missing total to "0.0".
									// A later point without a total leaves totalString empty and
									// is skipped below, so the earlier value is kept.
									if(jsonSubObj2.has("total")){
										totalString = jsonSubObj2.get("total").toString();
										totalString = replace(totalString,	"\"", "");
									}
									else if (j == 0)
										totalString = "0.0";
									if(jsonSubObj2.has("maximum")){
										maxString = jsonSubObj2.get("maximum").toString();
										maxString = replace(maxString,	"\"", "");
									}
									else
										maxString = "0.0";
									 // Empty totals are skipped before the name match. The match
									 // ignores case, and names outside the thirteen requested are
									 // stored nowhere.
									 if (totalString == null || totalString.length() == 0)
								            continue;
									 
							         // checking metric names and storing its value
							         if (metricVal.equalsIgnoreCase("INREQS"))
							        	 ehIn_request_val = totalString;
							         else if (metricVal.equalsIgnoreCase("SUCCREQ"))
							        	 ehSuccess_request_val = totalString;
							         else if (metricVal.equalsIgnoreCase("FAILREQ"))
							        	 ehFailed_request_val = totalString;
							         else if (metricVal.equalsIgnoreCase("SVRBSY"))
							        	 ehServer_busy_request_val = totalString;
							         else if (metricVal.equalsIgnoreCase("INTERR"))
							        	 ehInternal_errors_val = totalString;
							         else if (metricVal.equalsIgnoreCase("MISCERR"))
							        	 ehMiscerr = totalString;
							         else if (metricVal.equalsIgnoreCase("EHINMSGS"))
							        	 ehInMessages_val = totalString;
							         else if (metricVal.equalsIgnoreCase("EHOUTMSGS"))
							        	 ehOutMessages_val = totalString;
							         else if (metricVal.equalsIgnoreCase("EHINBYTES"))
							        	 ehInBytes_val = totalString;
							         else if (metricVal.equalsIgnoreCase("EHOUTBYTES"))
							        	 ehOutBytes_val = totalString;
							         else if (metricVal.equalsIgnoreCase("EHABL"))
							        	 ehActiveConnect_val = totalString;
							         else if (metricVal.equalsIgnoreCase("EHAMSGS"))
							        	 ehActiveMessages_val = totalString;
							         else if (metricVal.equalsIgnoreCase("EHAMBS"))
							        	 ehActiveBytesRec_val = totalString;
								}
								}
							}
						}
					}
			}  
			// All thirteen slots are appended even when empty, so any reply reaching this point
			// yields exactly the thirteen entries computeMeasures requires.
			hubMetricList.add(ehIn_request_val);
			hubMetricList.add(ehSuccess_request_val);
			hubMetricList.add(ehFailed_request_val);
			hubMetricList.add(ehServer_busy_request_val);
			hubMetricList.add(ehInternal_errors_val);
			hubMetricList.add(ehMiscerr);
			hubMetricList.add(ehInMessages_val);
			hubMetricList.add(ehOutMessages_val);
			hubMetricList.add(ehInBytes_val);
	        hubMetricList.add(ehOutBytes_val);
		    hubMetricList.add(ehActiveConnect_val);
			hubMetricList.add(ehActiveMessages_val);
			hubMetricList.add(ehActiveBytesRec_val);
			}
		}catch (Exception e) {
			e.printStackTrace();
			String errorString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(this.entity, "Error", errorString);
	      }
		if (isDebugOn)
			System.out.println("[" + this.entity + "]hubMetricList-->" + hubMetricList);
		return hubMetricList;
	}
	
	/**
	 * Builds the URL-encoded $filter for the metrics request. It asks for the thirteen metric
	 * names, Total and Maximum aggregations, a five-minute time grain, and a window from seven to
	 * two minutes before now in UTC. Returns an empty string if anything in the block throws.
	 */
	private String getFilter() {
		String retString = "";
		try {
			Date date = new Date();
			TimeZone tz = TimeZone.getTimeZone("UTC");
			// The literal Z in the pattern, together with the UTC zone set on the formatter,
			// yields UTC timestamps; e.g. a call at 12:10:00 UTC gives a startTime ending in
			// T12:03:00.000Z and an endTime ending in T12:08:00.000Z.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df.setTimeZone(tz);
			Calendar dtobj1 = Calendar.getInstance(tz);
			// The end time is two minutes back and the start time seven, so the window spans five
			// minutes, the same length as the requested grain.
			dtobj1.add(Calendar.MINUTE, -2);
			String nowEndTime = df.format(dtobj1.getTime());

			Calendar dtobj2 = Calendar.getInstance(tz);
			dtobj2.add(Calendar.MINUTE, -7); 

			String startTime = df.format(dtobj2.getTime());

			String metrics = "(name.value eq 'INREQS' or name.value eq 'SUCCREQ' or name.value eq 'FAILREQ' or name.value eq 'SVRBSY' or " +
		               "name.value eq 'INTERR' or name.value eq 'MISCERR' or name.value eq 'EHINMSGS' or name.value eq 'EHOUTMSGS' or name.value eq 'EHINBYTES' or " +
					   "name.value eq 'EHOUTBYTES' or name.value eq 'EHABL' or name.value eq 'EHAMSGS' or name.value eq 'EHAMBS')"; 
			
			String aggreTypes =  "(aggregationType eq 'Total' or aggregationType eq 'Maximum' )";
			String duration = "PT5M'";
			// URLEncoder turns spaces into + and quotes and parentheses into percent escapes, so
			// the result can follow $filter= as it is.
			retString = URLEncoder.encode(metrics + " and " + aggreTypes+ " and timeGrain eq duration'" + duration + " " + "and " +
					                       "startTime eq " + startTime + " and endTime eq " + nowEndTime, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			String errorString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(this.entity, "Error", errorString);
		}
		if (isDebugOn)
			System.out.println("[" + this.entity + "]filter-->" + retString);
		return retString;
	}
	
	
	 /**
	  * Flattens the namespace-list reply into one string per namespace:
	  * name~!~location~!~tier~!~capacity~!~provisioningState~!~status~!~createdAt, with quotes
	  * stripped and absent fields left empty. Entries without an id or a name are dropped. A
	  * missing or empty value array gives an empty list, and if parsing throws, the entries
	  * collected so far are returned.
	  */
	 private ArrayList parseJsonOut0(String azrListVmsOuput) {
	        ArrayList list = new ArrayList();
	        try {
	            JsonObject jsonObj = getParsedJsonObject(azrListVmsOuput);
	            JsonArray jsonArr = (JsonArray) jsonObj.get("value");
	            if(jsonArr == null || jsonArr.size() == 0){
	                if(isDebugOn)
	                    System.out.println("[" + this.entity + "] jsonArr object is null. So return empty list");
	                return list;
	            }
	            int size = jsonArr.size();
	            for (int i = 0; i < size; i++) {
	                JsonObject jo = (JsonObject) jsonArr.get(i);
	                if(jo == null || !jo.has("id"))
	                    continue;
	                   String data_1 = "";
	                   String data_2 = "";
	                   String data_3 = "";
	                   String data_4 = "";
	                   String data_5 = "";
	                   String data_6 = "";
	                   String data_7 = "";
	                if(jo.has("name")){
	                	data_1 = jo.get("name").toString();
	                    data_1 = replace(data_1, "\"", "");
	                }                
	                if(jo.has("location")){
	                	data_2  = jo.get("location").toString();
	                    data_2 = replace(data_2, "\"", "");
	                }
	                if(data_1 == null || data_1.length() == 0)
	                    continue;
	                // Tier and capacity come from the nested sku object, and the state fields and
	                // creation time from properties. A nested value that is not an object makes
	                // getAsJsonObject throw, which ends the parse.
	                if(jo.has("sku")){
	                	JsonObject skuJson = jo.get("sku").getAsJsonObject();
	                	if(skuJson.has("tier")){
	                	   data_3 = skuJson.get("tier").toString();
	                	   data_3 = replace(data_3, "\"", "");
	                	}
	                	if(skuJson.has("capacity")){
		                	   data_4 = skuJson.get("capacity").toString();
		                	   data_4 = replace(data_4, "\"", "");
		                	}
	                }
	                if(jo.has("properties")){
	                	JsonObject proJson = jo.get("properties").getAsJsonObject();
	                	if(proJson.has("provisioningState")){
	                		data_5 = proJson.get("provisioningState").toString();
	                		data_5 = replace(data_5, "\"", "");
	                	}
	                	if(proJson.has("status")){
	                		data_6 = proJson.get("status").toString();
	                		data_6 = replace(data_6, "\"", "");
	                	}
	                	if(proJson.has("createdAt")){
	                		data_7 = proJson.get("createdAt").toString();
	                		data_7 = replace(data_7, "\"", "");
	                	}
	                }                
	                list.add(data_1 + "~!~" + data_2 + "~!~" + data_3 + "~!~" + data_4 + "~!~" + data_5 + "~!~" + data_6 + "~!~" + data_7) ;
	             }
	        } catch (Exception e) {
	            String e1 = com.eg.EgInstallInfo.getStackTraceAsString(e);
	            logToErrorFile("ERROR", this.entity, e1);
	        }
	        if(isDebugOn)
	             System.out.println("[" + this.entity + "] parseJsonOut0 list: "+ list);
	        return list;
	    }
	 
	 //my implementation of tokenizer class
	  	public ArrayList myTokenizer(String str, String breakString) {
	  		// Splits on every occurrence of the literal separator, trimming each piece and keeping
	  		// empty ones; e.g. " a ~!~~!~b" split on "~!~" gives "a", "" and "b". Null or empty
	  		// input yields an empty list, and input without the separator yields a one-element
	  		// list.
	  		if(str == null || str.length() == 0)
	  			return new ArrayList();
	  		
	  		ArrayList tokens = new ArrayList();
	  		String token = null;
	  		int startPos = 0;
	  		int endPos = 0;		

	  		try {
	  			endPos = str.indexOf(breakString);

	  			while (endPos >= 0) {
	  				token = str.substring(startPos, endPos);
	  				tokens.add(token.trim());
	  				startPos = endPos + breakString.length();
	  				endPos = str.indexOf(breakString, startPos);
	  			}
	  			token = str.substring(startPos);
	  			tokens.add(token.trim());

	  		} catch (Exception e) {
	  			String trace = EgInstallInfo.getStackTraceAsString(e);
	  			System.err.println("[CtxXcXAEuemTest_DD] error message ->" + trace);
	  		}

	  		return tokens;
	  	}
		
	/**
	 * Runs a single computeMeasures pass from the command line with the given arguments.
	 */
	public static void main(String[] args) {
		AzrEvtHubTest  obj = new AzrEvtHubTest(args);
		Hashtable measureTable = new Hashtable();
		obj.computeMeasures(measureTable);
	 }

}
