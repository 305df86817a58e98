/*
 * Collects Azure Service Bus namespace data for each resource group whose key contains the
 * reporting name. computeMeasures lists the namespaces of each group through the management REST
 * API, then queries the insights metrics endpoint once per namespace. parseJsonOut0 flattens each
 * namespace into a ~!~-joined line, which myTokenizer splits again. parseJson3 reduces the metrics
 * reply to eleven numeric strings in a fixed order, and getFilter builds the time-windowed metric
 * query. Each namespace yields fourteen measures through addNewMeasure and one detail line in
 * ddHash, both keyed by subscription:group:namespace, and the companion detail class reads that
 * line later.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

//Collects MS Azure Service bus metrics
public class AzrSrvcBusTest extends AzureARMTestBase {

 /**
  * Detail lines per measure key, read by the companion detail class. It is rebuilt empty at the
  * start of each run and in freeTest, so namespaces from an earlier run are not reported again.
  */
 public Hashtable ddHash = new Hashtable();
 
 public AzrSrvcBusTest(String[] args) {
  
  super(args);
  //setting count of measurements
  this.setMeasureCount(measureCount);
  
  //enabling DD for new dynamic info azure methods
  this.isNewDynamicInfoTest = true;

 }
 
 public void freeTest(){
   //dd related code 
   this.ddHash = new Hashtable();
 }

 public void computeMeasures(Hashtable parmHash) {  
  //dd related code 
  this.ddHash = new Hashtable();
  
  try {

    getAuthendication();

	// With no resource groups the run ends without measures, and ddHash stays empty, so the detail
	// class uploads nothing.
	if (resGrpTable == null || resGrpTable.size() == 0) {
	 if (isDebugOn) {
	  System.out.println("[" + entity + "] resGrpTable is null or size is zero. So return!");
	 } 
      return;	 
	}

	// -5.0 is also what getDoubleValue returns for empty input. Every metric starts there and is
	// reset to it for each namespace, so a namespace with no metric reply reports -5.0 rather than
	// the previous namespace's figures.
	double successfulReq = -5.0;
    double serverErrors = -5.0;  
    double userErrors = -5.0;  
    double throttledReq = -5.0;  
    double incomingReq = -5.0;  
    double incomingMsg = -5.0;  
    double outgoingMsg = -5.0;  
    double activeConn = -5.0;  
    double size = -5.0;
    double messages = -5.0;  
    double activeMessages = -5.0;  
    
    //dd related
    double provisioning_state_code = -5.0;
    // The two state codes need no reset per namespace because every branch of their if-chains
    // below assigns them.
    double status_code = -5.0;
    double namespace_type_code = -5.0;
    ArrayList srvcBusDataList = null;

	Enumeration keys = resGrpTable.keys();
	while (keys.hasMoreElements()) {
	  String resGrpName_key = (String)keys.nextElement();
	  // Only resource groups whose key contains the reporting name are processed; null or empty
	  // keys are skipped as well.
	  if (resGrpName_key == null || resGrpName_key.length() == 0 || resGrpName_key.indexOf(reportingName) < 0) {
	   continue;
	  }	
	  ArrayList resGrpDetails = (ArrayList)resGrpTable.get(resGrpName_key);
      if (resGrpDetails == null || resGrpDetails.size() == 0) {
       continue;
      }
      // Each group entry holds the subscription id, group name and provisioning state at positions
      // 0, 1 and 2.
      String subscriptionId = (String)resGrpDetails.get(0);
      String resGrpName = (String)resGrpDetails.get(1);
      String provisioningState = (String)resGrpDetails.get(2); 
	    if (isDebugOn) {
         System.out.println("["+ entity + "] resGrpName-->" + resGrpName + " and status ->" + provisioningState);  
        } 
		
    // Lists the Service Bus namespaces of one resource group; a null or empty reply skips the
    // whole group.
    String srvcBusHttpOutput = connectHttpClientAndExecuteCmd("resourcegroups/" + resGrpName + "/providers/Microsoft.ServiceBus/namespaces?api-version=2015-08-01", subscriptionId);
    if (isDebugOn) { 
     System.out.println("["+ entity + "] srvcBusMetric-->" + srvcBusHttpOutput);  
    }  
    if (srvcBusHttpOutput == null || srvcBusHttpOutput.length() == 0) {
     continue;
    }
    
    //parsing result
    srvcBusDataList = parseJsonOut0(srvcBusHttpOutput.trim());
    if (isDebugOn) { 
     System.out.println("["+ entity + "] srvcBusDataList-->" + srvcBusDataList);
    }
    
	if (srvcBusDataList == null || srvcBusDataList.size() == 0) {
     continue;
	}
	
	int srvcBusDataListSize = srvcBusDataList.size();
	String srvcBusData = null;
	String location = null, tier = null, capacity = null, createdAt = null, updatedAt = null, serviceBusEndpoint = null;
	for (int i = 0; i < srvcBusDataListSize; i++) {
	 srvcBusData = (String)srvcBusDataList.get(i);
	 if (srvcBusData == null || srvcBusData.length() == 0) {
      continue;
	 }
	 srvcBusData = srvcBusData.trim();
	 activeConn = -5.0;
	 size = -5.0;  
     messages = -5.0;  
     activeMessages = -5.0;
     incomingReq = -5.0;
     outgoingMsg = -5.0;
     userErrors = -5.0;
     throttledReq = -5.0;
     successfulReq = -5.0;
     serverErrors = -5.0;
     incomingMsg = -5.0;
     // Reset here because the namespace type if-chain below has no else, so an empty or
     // unrecognised type leaves -5.0 instead of the previous namespace's code.
     namespace_type_code = -5.0;
     location = null;
     tier = null;
     capacity = null;
     createdAt = null;
     updatedAt = null;
     serviceBusEndpoint = null;
     String namespaceWithResGrpName = null;
     String namespaceName = null;
     String namespaceType =  null;
	  
     // parseJsonOut0 writes every field, even empty ones, so a well-formed line splits into
     // exactly ten tokens. Fewer tokens means the line is unusable, and it is skipped.
     ArrayList dataList1 = myTokenizer(srvcBusData, "~!~");
     if (dataList1 == null || dataList1.size() < 10) {
      continue;
     }
     
     //name~!~location~!~tier~!~capacity~!~provisioningState~!~status~!~createdAt~!~updatedAt~!~serviceBusEndpoint~!~namespaceType
     namespaceName = (String)dataList1.get(0);
     location = (String)dataList1.get(1);
     tier = (String)dataList1.get(2);
     capacity = (String)dataList1.get(3);
     String provositionState = (String)dataList1.get(4);
     String srvcBusStatus = (String)dataList1.get(5);
     createdAt = (String)dataList1.get(6);
     updatedAt = (String)dataList1.get(7);
     serviceBusEndpoint = (String)dataList1.get(8);
     namespaceType =  (String)dataList1.get(9);
     
     if (namespaceName == null || namespaceName.trim().length() ==0) {
      continue;
     } 

     //used as the measure key and the DD key
    namespaceWithResGrpName = subscriptionId + ":"+ resGrpName + ":"+namespaceName;
	 
     //Now fetching metrics information
     ArrayList srvcMetricList = null;
     // The filter is rebuilt for every namespace, so each metrics query uses a time window
     // measured from the moment it is sent.
     String filteredString = getFilter();

	 filteredString = filteredString.trim();
	  
     // Queries the metrics of this one namespace. A null or empty reply leaves srvcMetricList null
     // and all eleven metrics at -5.0.
     String srvcBusMetricHttpOutput = connectHttpClientAndExecuteCmd("resourcegroups/" + resGrpName + "/providers/Microsoft.ServiceBus/namespaces/" + namespaceName + "/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter=" + filteredString, subscriptionId);
     if (isDebugOn) { 
      System.out.println("["+ entity + "]out srvcBusMetricOutput-->" + srvcBusMetricHttpOutput);  
     }  
     if (srvcBusMetricHttpOutput != null && srvcBusMetricHttpOutput.length() > 0) {
      srvcMetricList = parseJson3(srvcBusMetricHttpOutput);
      if (isDebugOn) { 
       System.out.println("["+ entity + "]out srvcBusMetricList-->" + srvcMetricList);  
      }    
     }
	  	 
     //parsing metric result
     if (srvcMetricList != null && srvcMetricList.size() >= 11) {
      // On success parseJson3 returns exactly eleven values, in the same order as these
      // assignments; a null or shorter list keeps the -5.0 defaults. A metric that had no data
      // arrives as an empty string and becomes -5.0 through getDoubleValue.
      successfulReq = getDoubleValue((String)srvcMetricList.get(0));
      serverErrors = getDoubleValue((String)srvcMetricList.get(1));  
      userErrors = getDoubleValue((String)srvcMetricList.get(2));  
      throttledReq = getDoubleValue((String)srvcMetricList.get(3));  
      incomingReq = getDoubleValue((String)srvcMetricList.get(4));  
      incomingMsg = getDoubleValue((String)srvcMetricList.get(5));  
      outgoingMsg = getDoubleValue((String)srvcMetricList.get(6));  
      activeConn = getDoubleValue((String)srvcMetricList.get(7));  
      size = getDoubleValue((String)srvcMetricList.get(8));
      messages = getDoubleValue((String)srvcMetricList.get(9));  
      activeMessages = getDoubleValue((String)srvcMetricList.get(10));  
     }

	 // Comparison is case-insensitive, and any other state, including null or empty, maps to 0.0.
	 if (provositionState != null && provositionState.equalsIgnoreCase("Succeeded")) {
      provisioning_state_code = 1.0;
	 } else if (provositionState != null && provositionState.equalsIgnoreCase("Updating")) {
      provisioning_state_code = 2.0;
	 } else if (provositionState != null && provositionState.equalsIgnoreCase("Error")) {
      provisioning_state_code = 3.0;
	 } else {
      provisioning_state_code = 0.0; //unknown
	 } 

	 // The text status becomes a number; for example "active" gives 5.0, while both "Unknown" and
	 // any unmatched value give 0.0.
	 if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Creating")) {
      status_code = 1.0;
	 } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Created")) {
      status_code = 2.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Activating")) {
      status_code = 3.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Enabling")) {
      status_code = 4.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Active")) {
      status_code = 5.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Disabling")) {
      status_code = 6.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Disabled")) {
      status_code = 7.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("SoftDeleting")) {
      status_code = 8.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("SoftDeleted")) {
      status_code = 9.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Removing")) {
      status_code = 10.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Removed")) {
      status_code = 11.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Failed")) {
      status_code = 12.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Updating")) {
      status_code = 13.0;
     } else if (srvcBusStatus != null && srvcBusStatus.equalsIgnoreCase("Unknown")) {
      status_code = 0.0;
     } else {
      status_code = 0.0;
     }
	 
	 
     // Case-insensitive; for example "eventhub" gives 4.0.
     if (namespaceType != null && namespaceType.equalsIgnoreCase("Messaging")) {
      namespace_type_code = 1.0;
     } else if (namespaceType != null && namespaceType.equalsIgnoreCase("NotificationHub")) {
      namespace_type_code = 2.0;
     } else if (namespaceType != null && namespaceType.equalsIgnoreCase("Mixed")) {
      namespace_type_code = 3.0;
     } else if (namespaceType != null && namespaceType.equalsIgnoreCase("EventHub")) {
      namespace_type_code = 4.0;
     } else if (namespaceType != null && namespaceType.equalsIgnoreCase("Relay")) {
      namespace_type_code = 5.0;
     }
 
     //dd related code 
     //location~!~tier~!~capacity~!~createdAt~!~updatedAt~!~serviceBusEndpoint
     String ddValue = location + "~!~" + tier + "~!~" + capacity + "~!~" + createdAt + "~!~" + updatedAt + "~!~" + serviceBusEndpoint;
	 
	 //bytes to MB
     if (size > 0) {
      // Example: 3145728 bytes becomes 3.0 MB. The -5.0 default is left as is because only
      // positive sizes are divided.
      size = size / (1024 * 1024);
     }

       
     // Each value's position is the order in which the measures are reported; inserting or
     // reordering entries shifts every later measure.
     ArrayList measureList = new ArrayList();
     measureList.add(new Double(status_code));
     measureList.add(new Double(provisioning_state_code));
     measureList.add(new Double(namespace_type_code));
     measureList.add(new Double(successfulReq));
     measureList.add(new Double(serverErrors));
     measureList.add(new Double(userErrors));
     measureList.add(new Double(throttledReq));
     measureList.add(new Double(incomingReq));
     measureList.add(new Double(incomingMsg));
     measureList.add(new Double(outgoingMsg));
     measureList.add(new Double(activeConn));
     measureList.add(new Double(size));
     measureList.add(new Double(messages));
     measureList.add(new Double(activeMessages));
	  
     if (isDebugOn) { 
      System.out.println("["+ entity + "]keyInfo -->" + namespaceWithResGrpName + " measureList-->" + measureList);
     }
     // The same key goes to addNewMeasure and to ddHash, and the detail class looks the line up by
     // this key.
     addNewMeasure(namespaceWithResGrpName, measureList);
     ddHash.put(namespaceWithResGrpName, ddValue);
     if (isDebugOn) { 
      System.out.println("["+ entity + "]ddHash -->" + ddHash);
     }
	}//end of for loop of srvcBusDataList (tokens)
   }//end of resGrpTable while loop (keys)
  } catch (Exception exp) {
    // Any exception ends the whole run, so resource groups and namespaces not yet visited are
    // skipped.
    String logMsg = EgInstallInfo.getStackTraceAsString(exp);
    logToErrorFile(entity, "Error", logMsg);
  } 
 }

 /**
  * Each entry of "value" names a metric under name.value and holds a "data" array of points. The
  * result has eleven strings in the fixed order read by computeMeasures, and a metric with no
  * usable data stays an empty string. Returns null when "value" is missing or empty.
  */
 private ArrayList parseJson3(String result) {

  ArrayList srvcMetricList = new ArrayList();
  try {
   JsonObject jsonOut = getParsedJsonObject(result);
   JsonArray jsonArray = (JsonArray)jsonOut.get("value");
   if (jsonArray == null || jsonArray.size() == 0) {
    return null;
   }
   int size = jsonArray.size();

   JsonObject jsonObj = null;
   JsonElement jsonElement0 = null;
   String metricName = null;
   String successfulReq = "", serverErrors = "", userErrors = "", throttledReq = "", incomingReq = "", incomingMsg = "", outgoingMsg = "", activeConn = "", size1 = "", messages = "", activeMessages = "";
   
   for (int i = 0; i < size; i++) {
    jsonObj = (JsonObject)jsonArray.get(i);
    jsonElement0 = null;
    if (jsonObj.has("name")) {
     jsonElement0 = jsonObj.get("name");
    }
    if (jsonElement0 == null) {
     continue;
    }
    JsonObject nameObj = jsonElement0.getAsJsonObject();
    if (nameObj == null) {
     continue;
    }
    metricName = "";
    if (nameObj.has("value")) {
     JsonElement jsonElement2 = nameObj.get("value");
     // toString of a JSON string keeps its quotes, so they are removed before the name is
     // compared.
     metricName = replace(jsonElement2.toString(), "\"", "");
    }
    JsonArray jsonArray2 = null;
    if (jsonObj.has("data")) {
     jsonArray2 = (JsonArray)jsonObj.get("data");
    }
    if (jsonArray2 == null || jsonArray2.size() == 0) {
     continue;
    }
    int size2 = jsonArray2.size();
    JsonObject jsonObj3 = null;
    JsonElement jsonElement = null;
    String total = "", maximum = "";
    for (int j = 0; j < size2; j++) {
     jsonObj3 = (JsonObject)jsonArray2.get(j);
     if (jsonObj3 == null) {
     continue;
     }
     // A point missing "total" falls back to its "maximum", and to "0.0" when it has neither; for
     // example, {"maximum": 7.0} yields total "7.0".
     if (jsonObj3.has("total")) {
      jsonElement = jsonObj3.get("total");
      total = replace(jsonElement.toString(), "\"", "");
     } else {
      total = "0.0";
     }
     if (jsonObj3.has("maximum")) {
      jsonElement = jsonObj3.get("maximum");
      maximum = replace(jsonElement.toString(), "\"", "");
      if (!jsonObj3.has("total")) {
       total = maximum;
      }
     } else {
      maximum = "0.0";
     }
     
     if (total == null || total.length() == 0) {
      continue;
     }
     
     // Later data points overwrite earlier ones, so data [{total:3},{total:5}] gives 5; metric
     // names not listed here are ignored.
     if(metricName.equalsIgnoreCase("SuccessfulRequests")) {
          successfulReq = total;
     } else if (metricName.equalsIgnoreCase("ServerErrors")) {
          serverErrors = total;
     } else if (metricName.equalsIgnoreCase("UserErrors")) {
           userErrors = total;
     } else if (metricName.equalsIgnoreCase("ThrottledRequests")) {
          throttledReq = total;
     } else if (metricName.equalsIgnoreCase("IncomingRequests")) {
          incomingReq = total;
     } else if (metricName.equalsIgnoreCase("IncomingMessages")) {
          incomingMsg = total;
     } else if (metricName.equalsIgnoreCase("OutgoingMessages")) {
          outgoingMsg = total;
     } else if (metricName.equalsIgnoreCase("ActiveConnections")) {
          activeConn = total;
     } else if (metricName.equalsIgnoreCase("Size")) {
          size1 = total;
     } else if (metricName.equalsIgnoreCase("Messages")) {
          messages = total;
     } else if (metricName.equalsIgnoreCase("ActiveMessages")) {
          activeMessages = total;
     }
    } //end of loop of timeseries array 
   } //end of for loop of jsonArray
   // This order must match indexes 0 to 10 as read in computeMeasures.
   srvcMetricList.add(successfulReq);
   srvcMetricList.add(serverErrors);
   srvcMetricList.add(userErrors);
   srvcMetricList.add(throttledReq);
   srvcMetricList.add(incomingReq);
   srvcMetricList.add(incomingMsg);
   srvcMetricList.add(outgoingMsg);
   srvcMetricList.add(activeConn);
   srvcMetricList.add(size1);
   srvcMetricList.add(messages);
   srvcMetricList.add(activeMessages);
  } catch (Exception exp) {
   // On failure the returned list may hold fewer than eleven entries, which computeMeasures treats
   // as no metrics.
   exp.printStackTrace();
   String logMsg = EgInstallInfo.getStackTraceAsString(exp);
   logToErrorFile(entity, "Error", logMsg);
  }
  if (isDebugOn) { 
   System.out.println("["+ entity + "]srvcMetricList-->" + srvcMetricList);
  }
  return srvcMetricList;
 } 

 /**
  * Builds the URL-encoded $filter for the metrics query. It selects the eleven metric names, Total
  * or Maximum aggregation, a five-minute grain, and a UTC window from seven to two minutes before
  * now. Example: at 10:00:00Z the window runs from 09:53:00.000Z to 09:58:00.000Z. Never returns
  * null, since filter starts as an empty string.
  */
 private String getFilter() {

  String filter = "";
  try {
   java.util.Date dt = new java.util.Date();
   TimeZone tz = TimeZone.getTimeZone("UTC");
   // The T and Z are literals, and the formatter's zone is set to UTC so the Z suffix matches the
   // times printed.
   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
   sdf.setTimeZone(tz);
   Calendar c = Calendar.getInstance(tz);
   int mins = -2;
   c.add(Calendar.MINUTE, mins);
   java.util.Date nowPlus10m = c.getTime();
   String endDate = sdf.format(nowPlus10m);
   
   c = Calendar.getInstance(tz);
   mins = -7;
   c.add(Calendar.MINUTE, mins);
   java.util.Date tenMinAgo = c.getTime();
   String startDate = sdf.format(tenMinAgo);
   filter = "(name.value eq 'SuccessfulRequests' or name.value eq 'ServerErrors' or name.value eq 'UserErrors' or name.value eq 'ThrottledRequests' or name.value eq 'IncomingRequests' or name.value eq 'IncomingMessages' or name.value eq 'OutgoingMessages' or name.value eq 'ActiveConnections' or name.value eq 'Size' or name.value eq 'Messages' or name.value eq 'ActiveMessages') and (aggregationType eq 'Total' or aggregationType eq 'Maximum' ) and timeGrain eq duration'PT5M' and startTime eq "+startDate+" and endTime eq " + endDate;
   // Encoding is needed because the filter holds spaces and quotes and is appended to the query
   // string as is.
   filter = URLEncoder.encode(filter, "UTF-8");
  } catch (Exception exp) {
     exp.printStackTrace();  
     String logMsg = EgInstallInfo.getStackTraceAsString(exp);
     logToErrorFile(entity, "Error", logMsg);
  }
  if (isDebugOn) { 
   System.out.println("["+ entity + "]filter-->" + filter);
  }
  return filter;
 }

 /**
  * Produces one line per namespace with ten ~!~-separated fields. Entries without an id or a name
  * are skipped, and any missing field is left empty so the field count stays ten. Returns an empty
  * list rather than null when the reply has no entries; if parsing fails partway, the lines
  * already added are kept.
  */
 private  ArrayList parseJsonOut0(String result) {
  ArrayList dataList = new ArrayList();
  try {
   JsonObject jsonOut = getParsedJsonObject(result);
   JsonArray jsonArray = (JsonArray)jsonOut.get("value");
   if (jsonArray == null || jsonArray.size() == 0) {
    if (isDebugOn) {
     System.out.println("[" + entity + "] jsonArr object is null. So return empty list");
    }
    return dataList;
   }
   JsonObject jsonObj = null;
   JsonObject instanceJson = null;
   int size = jsonArray.size();
   String name = "", location = "", capacity = "", status = "", provosioningState = "", createdAt = "", updatedAt = "", tier = "", serviceBusEndpoint = "", namespaceType = "";
   
   for (int i = 0; i < size; i++) {
    jsonObj = (JsonObject)jsonArray.get(i);
    if (jsonObj == null || !jsonObj.has("id")) {
     continue;
    }
    // Fields are reset per entry so a value from the previous namespace never carries over into
    // one that lacks that field.
    name = "";
    location = "";
    tier = "";
    capacity = "";
    provosioningState = "";
    status = "";
    createdAt = "";
    updatedAt = "";
    serviceBusEndpoint = "";
    namespaceType = "";
    
    if (jsonObj.has("name")) {
     name = replace(jsonObj.get("name").toString(), "\"", "");
    }
    if (jsonObj.has("location")) {
     location= replace(jsonObj.get("location").toString(), "\"", "");
    }
    
    if (name == null || name.length() == 0) {
     continue;
    }
    
    //sku json
    if (jsonObj.has("sku")) {
     instanceJson = jsonObj.get("sku").getAsJsonObject();
     if (instanceJson.has("tier")) {
      tier = replace(instanceJson.get("tier").toString(), "\"", "");
     }
     
     if (instanceJson.has("capacity")) {
      capacity = replace(instanceJson.get("capacity").toString(), "\"", "");
     }
    
    }
    //end of sku json
    
    //properties json
    if (jsonObj.has("properties")) {
     instanceJson = jsonObj.get("properties").getAsJsonObject();
     if (instanceJson.has("provisioningState")) {
      provosioningState = replace(instanceJson.get("provisioningState").toString(), "\"", "");
     }
     
     if (instanceJson.has("status")) {
      status = replace(instanceJson.get("status").toString(), "\"", "");
     }
     
     if (instanceJson.has("createdAt")) {
      createdAt = replace(instanceJson.get("createdAt").toString(), "\"", "");
     }
     if (instanceJson.has("updatedAt")) {
      updatedAt = replace(instanceJson.get("updatedAt").toString(), "\"", "");
     }
     if (instanceJson.has("serviceBusEndpoint")) {
      serviceBusEndpoint = replace(instanceJson.get("serviceBusEndpoint").toString(), "\"", "");
     }
     if (instanceJson.has("namespaceType")) {
      namespaceType = replace(instanceJson.get("namespaceType").toString(), "\"", "");
     }
    }
    
    //name~!~location~!~tier~!~capacity~!~provisioningState~!~status~!~createdAt~!~updatedAt~!~serviceBusEndpoint~!~namespaceType
    dataList.add(name + "~!~" + location + "~!~" + tier + "~!~" + capacity + "~!~" + provosioningState + "~!~" + status + "~!~" + createdAt + "~!~" + updatedAt + "~!~" + serviceBusEndpoint + "~!~" + namespaceType);
   } //end of for loop of jonArray
  } catch (Exception exp) {
    String logMsg = com.eg.EgInstallInfo.getStackTraceAsString(exp);
    logToErrorFile("ERROR", entity, logMsg);
  }
  if (isDebugOn) { 
   System.out.println("["+ entity + "] parseJsonOut0 list: " + dataList);
  }
  return dataList;
 } 

 //tokenizing
 public ArrayList myTokenizer(String line, String delimiter) {
  // Splits on every occurrence of the delimiter, trims each token and keeps empty ones. For
  // example, "a ~!~~!~b" gives ["a", "", "b"], and a trailing delimiter adds a final empty token.
  // Null or empty input gives an empty list.
  if (line == null || line.length() == 0) {
   return new ArrayList();
  }
  ArrayList dataList = new ArrayList();
  String token = null;
  int beginIndex = 0;
  try {
   int endindex = line.indexOf(delimiter);
   while (endindex >= 0) {
    token = line.substring(beginIndex, endindex).trim();
    dataList.add(token);
    beginIndex = endindex+delimiter.length();
    endindex = line.indexOf(delimiter, beginIndex);
   } //end of while loop
   token = line.substring(beginIndex).trim();
   dataList.add(token);
  } catch (Exception exp) {
   String errMsg = EgInstallInfo.getStackTraceAsString(exp);
   System.err.println("[CtxXcXAEuemTest_DD] error message ->" + errMsg);
  }
  return dataList;
 }

 /**
  * Returns -5.0 for null, blank or unparsable text. A value that fails to parse and contains a
  * comma is retried with the comma as the decimal point, so "12,5" gives 12.5.
  */
 public double getDoubleValue(String value) {

  if (value == null || value.trim().length() == 0) {
   return -5.0;
  }
  double value1 = -5.0;
  try {
   value1 = Double.parseDouble(value);
  } catch (Exception exp) {
   if (value.indexOf(",") >= 0) {
    value = value.replace(',', '.');
    try {
     value1 = Double.parseDouble(value);
    } catch (Exception exp1) {
     exp1.printStackTrace();
    }
   } else {
    value = value.replace('.', ',');
    try {
     value1 = Double.parseDouble(value);
    } catch (Exception exp1) {
     exp1.printStackTrace();
    }
   }
  }
  return value1;
 }

 /**
  * Runs one collection pass with the command-line arguments and an empty parameter table.
  */
 public static void main( String[] args ) {
	AzrSrvcBusTest  obj = new AzrSrvcBusTest(args);
    obj.computeMeasures(new Hashtable());
 }
 
}
