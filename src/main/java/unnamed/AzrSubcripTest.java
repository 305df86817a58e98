/*
 * Collects health and inventory measures for Azure subscriptions through Azure Resource Manager
 * REST calls. computeMeasures lists the subscriptions, then for each one reads its state and
 * locations, refreshes a per-subscription resource breakdown at most once an hour through
 * getResGrpDetails and getResourceDetails, and reports seven numbers via addNewMeasure keyed by
 * subscription id. The breakdown lives in resourceHash_DD under keys such as "Active:<id>";
 * getResourceDetails extends those lists one resource group at a time, and computeMeasures clears
 * them just before a refresh. lastTimeSubscriptionHash records when each refresh ran. Parsed rows
 * travel between methods as strings joined with "~!~" and are split again by myTokenizer.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * State kept per subscription on one instance: the resource lists and refresh times survive
 * between calls to computeMeasures, while status_DD and geoLoc_DD are rebuilt on every call.
 */
public class AzrSubcripTest extends AzureARMTestBase {

    /**
     * Maps each subscription id to its tokenized row [id, state, display name, quota id], as
     * produced by parseJsonOut and split by myTokenizer.
     */
    public Hashtable    status_DD    = new Hashtable();
    /**
     * Maps each subscription id to its list of "displayName~!~longitude~!~latitude" rows; ids
     * whose location call returned nothing get no entry.
     */
    public Hashtable    geoLoc_DD    = new Hashtable();
    /**
     * Keyed "Active:", "InActive:", "Total:", "Other:" or "ResGrp:" followed by a subscription id.
     * The first four hold six-field resource rows, and Other rows carry a seventh field with the
     * unrecognised state. ResGrp holds one list of rows per resource group, so its size is a group
     * count.
     */
    public Hashtable    resourceHash_DD = new Hashtable();
    /**
     * Maps reportingName + ":" + subscription id to the System.currentTimeMillis() value of the
     * last resource refresh; a missing entry reads as 0, which forces a refresh.
     */
    private Hashtable lastTimeSubscriptionHash = new Hashtable();

    public AzrSubcripTest (String[] args) {
        super(args);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Clears only the subscription status and location tables; resourceHash_DD and the refresh
     * times are left alone, so cached resource counts survive this call.
     */
    public void freeTest() {

        status_DD   = new Hashtable();
        geoLoc_DD   = new Hashtable();

    }

    /**
     * Runs one collection pass. It returns early and reports nothing when resGrpTable is empty or
     * the subscription list call returns no text. An exception anywhere in the loop is logged and
     * ends the pass, so subscriptions after the failing one get no measures this time.
     */
    public void computeMeasures (Hashtable toKenCache) {

        status_DD   = new Hashtable();
        geoLoc_DD   = new Hashtable();

        Object myObj = null;

        String subScripData_org = null;
        String geoLocData = null;
        String statusData = null;
        String errorString = null;

        Object subscript_ids = null;

        Object red_ids = null;

        try {
            // Get Authentication (if necessary)
            getAuthendication ();

            // The resource breakdown is built from resGrpTable, so without it the whole pass is
            // skipped, including the status and location measures.
            if ((resGrpTable == null) || (resGrpTable.size() == 0)) {

                if (isDebugOn)System.out.println("[" + entity + "] resGrpTable is null or size is zero. So return!");
                return;
            }

            // Every measure starts at -5 and keeps that value when its source data is absent, so
            // -5 marks a measure with no value while 0 remains a real count.
            double nullVal = -5;

            String subScripUrl = "subscriptions?api-version=2015-01-01";

            subScripData_org = executeCmdForSubscription(subScripUrl);
            if ((subScripData_org == null) || (subScripData_org.trim().length() == 0)) {

                if (isDebugOn)System.out.println("[" + entity + "] subScripData is null or empty. So return!");
                return;
            }

            // Each element is one "id~!~state~!~name~!~quotaId" string; parseJsonOut has already
            // dropped any subscription lacking subscriptionId.
            ArrayList subscriptionList = parseJsonOut(subScripData_org.trim());

            if (subscriptionList == null || subscriptionList.size() == 0) return;

            String subScripId = null;

            int az_subscription_DD_len = subscriptionList.size();

            for (int i = 0; i < az_subscription_DD_len; i++) {

                ArrayList geoLocList    = new ArrayList();
                ArrayList statusList    = new ArrayList();
                ArrayList measureTimeList   = new ArrayList();
                ArrayList statusList2   = new ArrayList();

                String subScripDetails = (String)subscriptionList.get(i);

                if (subScripDetails == null || subScripDetails.trim().length() == 0) continue;

                ArrayList temp_Array = myTokenizer(subScripDetails.trim(), "~!~");

                // A parseJsonOut row yields at least four tokens because myTokenizer keeps empty
                // tokens; for example "abc~!~Enabled~!~~!~" splits into ["abc", "Enabled", "",
                // ""].
                if (temp_Array == null || temp_Array.size() < 4) continue;

                String subscript_id = (String)temp_Array.get(0);
                String subscript_status = (String)temp_Array.get(1);

                if (subscript_id == null || subscript_id.trim().length() == 0) continue;

                subScripId = subscript_id.trim();

                // The full token list is stored before the state is interpreted, so a subscription
                // with an unrecognised state still appears in status_DD.
                status_DD.put(subScripId, temp_Array);

                //Measures
                double az_res_status = nullVal;
                double locations_len = nullVal;
                double resource_total_count = nullVal;
                double az_resource_active_count = nullVal;
                double az_resource_inactive_count = nullVal;
                double az_resource_other_count = nullVal;
                double resGrp_cnt = nullVal;

                // Maps the state text case-insensitively: "Enabled" gives 1, "disabled" 0 and
                // "past due" 2, while any other text leaves -5.
                double myStat = -5;

                if (subscript_status != null) {
                    subscript_status = subscript_status.trim();
                    if (subscript_status.equalsIgnoreCase("Enabled")) {
                        myStat = 1;
                    } else if (subscript_status.equalsIgnoreCase("disabled")) {
                        myStat = 0;
                    } else if (subscript_status.equalsIgnoreCase("past due")) {
                        myStat = 2;
                    }
                }

                az_res_status = myStat;

                //Geo location details

                //subScriptions/{subscription id}/locations call

                String subLocUrl = "subscriptions/" + subScripId + "/locations?api-version=2015-01-01";

                // The location count is the size of the parsed list; a failed or empty call leaves
                // locations_len at -5 and adds no geoLoc_DD entry.
                String subScripLocData = executeCmdForSubscription(subLocUrl);

                if ((subScripLocData != null) && (subScripLocData.trim().length() > 0)) {

                    ArrayList subScripLocList = parseJsonOut1(subScripLocData.trim());

                    if (subScripLocList != null && subScripLocList.size() > 0) {

                        geoLocList = subScripLocList;  //Geo location details for a subscription

                        locations_len = geoLocList.size();

                        geoLoc_DD.put(subScripId, geoLocList);
                    }
                }

                // Resource list for a particular subscription.

                long lastFetchTime = 0L;

                if(lastTimeSubscriptionHash!=null) {

                    // The key includes reportingName, so the same subscription seen under two
                    // reporting names keeps separate refresh times.
                    Long	tmpLastFetchTime	= (Long)lastTimeSubscriptionHash.get(reportingName + ":" + subScripId);

                    if(tmpLastFetchTime!=null) {
                        lastFetchTime	= tmpLastFetchTime.longValue();
                    }
                }

                long curTime = System.currentTimeMillis();

                // Refreshes when more than 3,600,000 ms (one hour) have passed. On the first pass
                // lastFetchTime is 0, so a refresh always runs. A refresh made at T is reused at T
                // + 30 min and redone at T + 61 min. The five keys are removed first because
                // getResourceDetails appends to whatever lists it finds, which would otherwise
                // count resources twice.
                if ((curTime - lastFetchTime) > 60 * 60 * 1000) {

                    // Run the fetch operation

                    resourceHash_DD.remove("Active:" + subScripId);
                    resourceHash_DD.remove("InActive:" + subScripId);
                    resourceHash_DD.remove("Total:" + subScripId);
                    resourceHash_DD.remove("ResGrp:" + subScripId);
                    resourceHash_DD.remove("Other:" + subScripId);

                    // Builds the five lists through one getResourceDetails call per matching
                    // resource group. The time is stored even when nothing comes back, so an empty
                    // result is not retried for another hour.
                    getResGrpDetails(subScripId);

                    // put this time to lastFetchTime
                    lastTimeSubscriptionHash.put(reportingName + ":" + subScripId, new Long(curTime));
                }

                ArrayList tmpResList = null;

                // Each count is the size of its cached list. A key that no refresh created leaves
                // its measure at -5, while a key that is present gives its real size, which may be
                // 0.
                if ((resourceHash_DD != null) && (resourceHash_DD.containsKey("Active:" + subScripId))) {

                    tmpResList = (ArrayList)resourceHash_DD.get("Active:" + subScripId);

                    if ((tmpResList == null) || (tmpResList.size() == 0)) tmpResList = new ArrayList();

                    az_resource_active_count = tmpResList.size();
                }

                if ((resourceHash_DD != null) && (resourceHash_DD.containsKey("InActive:" + subScripId))) {

                    tmpResList = (ArrayList)resourceHash_DD.get("InActive:" + subScripId);

                    if ((tmpResList == null) || (tmpResList.size() == 0)) tmpResList = new ArrayList();

                    az_resource_inactive_count = tmpResList.size();
                }

                if ((resourceHash_DD != null) && (resourceHash_DD.containsKey("Total:" + subScripId))) {

                    tmpResList = (ArrayList)resourceHash_DD.get("Total:" + subScripId);

                    if ((tmpResList == null) || (tmpResList.size() == 0)) tmpResList = new ArrayList();

                    resource_total_count = tmpResList.size();
                }

                if ((resourceHash_DD != null) && (resourceHash_DD.containsKey("ResGrp:" + subScripId))) {

                    tmpResList = (ArrayList)resourceHash_DD.get("ResGrp:" + subScripId);

                    if ((tmpResList == null) || (tmpResList.size() == 0)) tmpResList = new ArrayList();

                    resGrp_cnt = tmpResList.size();
                }

                if ((resourceHash_DD != null) && (resourceHash_DD.containsKey("Other:" + subScripId))) {

                    tmpResList = (ArrayList)resourceHash_DD.get("Other:" + subScripId);

                    if ((tmpResList == null) || (tmpResList.size() == 0)) tmpResList = new ArrayList();

                    az_resource_other_count = tmpResList.size();
                }

                // The order fixes the meaning of each position: status, location count, total
                // resources, active, inactive, other, resource groups.
                ArrayList measureList = new ArrayList();

                measureList.add(new Double(az_res_status));
                measureList.add(new Double(locations_len));
                measureList.add(new Double(resource_total_count));
                measureList.add(new Double(az_resource_active_count));
                measureList.add(new Double(az_resource_inactive_count));
                measureList.add(new Double(az_resource_other_count));
                measureList.add(new Double(resGrp_cnt));

                if (isDebugOn)System.out.println("[" + entity + "] subScripId: " + subScripId + " measureList-->" + measureList);

                // Measures are reported under the trimmed subscription id, the same key used in
                // status_DD and geoLoc_DD.
                addNewMeasure (subScripId, measureList);

            } //for (int i = 0; i < az_subscription_DD_len; i++) {

        }catch(Exception e ) {
            // Error file write
            String errorString1     = EgInstallInfo.getStackTraceAsString (e);
            // Logs the full stack trace; measures already passed to addNewMeasure for earlier
            // subscriptions stay reported.
            logToErrorFile(entity, "Error", errorString1);
        }
    }

  //Get the resources of each resource group under a subscription
  private void getResGrpDetails (String resourceId) {

    // Handles every resGrpTable entry whose key contains both the given id (a subscription id when
    // called from computeMeasures) and reportingName as substrings, and whose value list has at
    // least five entries with a non-blank group name at index 1. Each such group is fetched, and
    // its resources are handed to getResourceDetails, which appends them to resourceHash_DD.
    // Hashtable enumeration order is unspecified, so groups are processed in no fixed order.
    Object red_ids = null;
    String resGrpName = "";

    try {
        if ((resGrpTable == null) || (resGrpTable.size() == 0)) return;

        red_ids = resGrpTable.keys();

        while (((Enumeration)red_ids).hasMoreElements()) {

            String resGrpKey = (String)((Enumeration)red_ids).nextElement();

            if (resGrpKey == null || resGrpKey.trim().length() == 0) continue;

            // Matching is by substring, so any key that contains the id text and the reporting
            // name anywhere qualifies.
            if (resGrpKey.indexOf(resourceId) >= 0 && resGrpKey.indexOf(reportingName) >=0 ) {

                ArrayList resGrpList = (ArrayList)resGrpTable.get(resGrpKey);

                if ((resGrpList == null) || (resGrpList.size() < 5)) continue;

                resGrpName = (String)resGrpList.get(1);

                //      Make HTTP call for each resource group under this subscription

                if (resGrpName == null || resGrpName.trim().length() == 0) continue;

                // subScriptions/{subscription id}/resourcegroups/{resource group name}/resources call

                String reqUrl = "resourcegroups/" + resGrpName
                                                  + "/resources?api-version=2015-01-01";

                // The request path holds only the resource group part; the subscription id is
                // passed alongside it as a separate argument.
                String resGrpData = connectHttpClientAndExecuteCmd(reqUrl, resourceId);

                if ((resGrpData != null) && (resGrpData.length() > 0)) {

                    // parseJsonOut3 may return null when parsing throws before any row is built.
                    // Both null and empty skip getResourceDetails, so such a group adds nothing,
                    // not even to the ResGrp count.
                    ArrayList resList1 = parseJsonOut3(resGrpData.trim(), resGrpName, resourceId);

                    if ((resList1 != null) && (resList1.size() != 0)) {

                        getResourceDetails (resList1, resourceId);
                    }
                }
            }
        } //while

    }catch(Exception e ) {
            String errorString = EgInstallInfo.getStackTraceAsString (e);
            logToErrorFile("ERROR", entity, errorString);
     }
 }

    //Parse Subscriptions details.
    private ArrayList parseJsonOut (String jsonData) {

        // Turns the subscription list response into "id~!~state~!~displayName~!~quotaId" rows, one
        // per element of the "value" array. Fields other than the id default to "", so a row can
        // have empty fields but never an empty id. On a parse or cast exception, the rows built so
        // far are still returned.
        JsonObject data = null;
        ArrayList jsonList = new ArrayList();

        String subScripId = "";
        String subScripState = "";
        String subScripName = "";
        String quoteId = "";

        try {

            data = getParsedJsonObject(jsonData);

            // Rows are read from the top-level "value" array; a missing or empty array yields an
            // empty list, and computeMeasures then reports nothing.
            JsonArray jsonArr = (JsonArray)data.get("value");

            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn)System.out.println("[" + entity + "] parseJsonOut(-) jsonArr object is null. So return empty list");
                return jsonList;
            }

            int jsonArr_len = jsonArr.size();

            for (int i = 0; i < jsonArr_len; i++) {

                JsonObject jsonObj = (JsonObject)jsonArr.get(i);

                if (jsonObj != null) {

                    subScripId    = "";
                    subScripState = "";
                    subScripName = "";
                    quoteId = "";

                    if (jsonObj.has("subscriptionId")) {
                        // Gson's toString on a string element includes the surrounding quotes, so
                        // every double-quote character is stripped; the JSON text "Enabled" in
                        // quotes becomes Enabled.
                        subScripId = replace(jsonObj.get("subscriptionId").toString(), "\"", "");
                    }

                    if (subScripId == null || subScripId.trim().length() == 0) continue;

                    subScripId = subScripId.trim();

                    if (jsonObj.has("state")) {
                        subScripState = replace(jsonObj.get("state").toString(), "\"", "");
                    }

                    if (jsonObj.has("displayName")) {
                        subScripName = replace(jsonObj.get("displayName").toString(), "\"", "");
                    }

                    // quotaId sits inside the nested subscriptionPolicies object. If that member
                    // is not an object, getAsJsonObject throws and the remaining subscriptions are
                    // lost to the catch below.
                    if (jsonObj.has("subscriptionPolicies")) {
                        JsonObject jsonObj1 = jsonObj.get("subscriptionPolicies").getAsJsonObject();

                        if (jsonObj1.has("quotaId")) {
                            quoteId = replace(jsonObj1.get("quotaId").toString(), "\"", "");
                        }
                    }

                    jsonList.add(subScripId + "~!~" + subScripState  + "~!~" + subScripName + "~!~" + quoteId);
                }
            } //for (int i = 0; i < jsonArr_len; i++)

        }catch(Exception e ) {

            if (isDebugOn)System.out.println("[" + entity + "] parseJsonOut(-) Exception occured " + e);

            String errorString = EgInstallInfo.getStackTraceAsString (e);
            logToErrorFile("ERROR", entity, errorString);
        }

        if (isDebugOn)System.out.println("[" + entity + "] parseJsonOut(-) list: "+jsonList);

        return jsonList;
    }

    //Parse Geo locations details.

    private ArrayList parseJsonOut1 (String jsonData) {

        // Turns the locations response into "displayName~!~longitude~!~latitude" rows, one per
        // "value" element, with "N/A" for any blank field. Coordinates are kept as text, not
        // parsed as numbers.
        JsonObject data = null;

        ArrayList jsonList = new ArrayList();

        String name = "";
        String displayName = "";
        String longitude = "";
        String latitude = "";

        try {
            data = getParsedJsonObject(jsonData);

            JsonArray jsonArr = (JsonArray)data.get("value");

            if (jsonArr == null || jsonArr.size() == 0) {
              if (isDebugOn)System.out.println("[" + entity + "] parseJsonOut1(-) jsonArr object is null. So return empty list");
              return jsonList;
            }

            int jsonArr_len = jsonArr.size();

            for (int i = 0; i < jsonArr_len; i++) {

                JsonObject jsonObj = (JsonObject)jsonArr.get(i);

                name = "";
                displayName = "";
                longitude = "";
                latitude = "";

                if (jsonObj.has("name")) {
                    name = replace(jsonObj.get("name").toString(), "\"", "");
                }

                if (jsonObj.has("displayName")) {
                    displayName = replace(jsonObj.get("displayName").toString(), "\"", "");
                }

                if (jsonObj.has("longitude")) {
                    longitude = replace(jsonObj.get("longitude").toString(), "\"", "");
                }

                if (jsonObj.has("latitude")) {
                    latitude = replace(jsonObj.get("latitude").toString(), "\"", "");
                }

                if (name == null || name.trim().length() == 0) name = "N/A";
                else name = name.trim();

                if (displayName == null || displayName.trim().length() == 0) displayName = "N/A";
                else displayName = displayName.trim();

                if (longitude == null || longitude.trim().length() == 0) longitude = "N/A";
                else longitude = longitude.trim();

                if (latitude == null || latitude.trim().length() == 0) latitude = "N/A";
                else latitude = latitude.trim();

                // For example, a location with displayName "X" and no coordinate members gives the
                // row "X~!~N/A~!~N/A".
                jsonList.add(displayName + "~!~" + longitude + "~!~" + latitude);
            }

        }catch(Exception e ) {
            if (isDebugOn)System.out.println("[" + entity + "] parseJsonOut1(-) Exception occured " + e);
            String errorString = EgInstallInfo.getStackTraceAsString (e);
            logToErrorFile("ERROR", entity, errorString);
        }

        if (isDebugOn)System.out.println("[" + entity + "] parseJsonOut1(-) list: "+jsonList);

        return jsonList;
    }

    /**
     * Turns one resource group's resources response into seven-field rows
     * "group~!~name~!~type~!~location~!~serviceCategory~!~subType~!~id". The location, service
     * category and sub type come from getLocationDetail, which is given the subscription id and
     * the raw location. Returns an empty list when "value" is missing or empty, the rows built so
     * far otherwise, and null if an exception occurs before the first row.
     */
    private ArrayList parseJsonOut3 (String jsonData, String resGrpName, String subScrId) {

        JsonObject data = null;
        ArrayList jsonList = null;
        String resId = "";
        String resName = "";
        String resType = "";
        String resLoc = "";
        String resPlanName = "";
        String resPlanType = "";
        String resKind = "";

        try {

            data = getParsedJsonObject(jsonData);

            JsonArray jsonArr = (JsonArray)data.get("value");

            if (jsonArr == null || jsonArr.size() == 0) return new ArrayList();

            int jsonArr_len = jsonArr.size();

            for (int i = 0; i < jsonArr_len; i++) {

                JsonObject jsonObj = (JsonObject)jsonArr.get(i);

                if (jsonObj.has("id")) {
                    resId = replace(jsonObj.get("id").toString(), "\"", "");
                }

                if (jsonObj.has("name")) {
                    resName = replace(jsonObj.get("name").toString(), "\"", "");
                }

                if (jsonObj.has("type")) {
                    resType = replace(jsonObj.get("type").toString(), "\"", "");
                }

                if (jsonObj.has("location")) {
                    resLoc = replace(jsonObj.get("location").toString(), "\"", "");
                }


                // The raw location is always replaced, either by getLocationDetail's first entry
                // or by "N/A", so the row never holds the raw value.
                ArrayList locationList = getLocationDetail (subScrId, resLoc);

                String serviceCategory;
                String resSubType;

                // getLocationDetail's list is read by position: index 0 replaces the location, 1
                // is the service category and 2 the sub type; with fewer than three entries all
                // three become "N/A".
                if ((locationList != null) && (locationList.size() >= 3)) {
                    resLoc  = (String)locationList.get(0);
                    serviceCategory = (String)locationList.get(1);
                    resSubType = (String)locationList.get(2);
                }
                else {
                    resLoc  = "N/A";
                    serviceCategory = "N/A";
                    resSubType = "N/A";
                }

                // getResourceDetails reads the id from position 6 and leaves it out of the rows it
                // stores.
                String resourceLine = resGrpName +"~!~" + resName  + "~!~" + resType + "~!~" + resLoc +  "~!~" + serviceCategory + "~!~" + resSubType + "~!~" + resId;

                if (isDebugOn)System.out.println("[AzrSubcripTest]the temp1 =>"+resourceLine);

                if (jsonList == null) jsonList = new ArrayList();

                jsonList.add(resourceLine);

            } //for

        }catch(Exception e ) {
            String errorString = EgInstallInfo.getStackTraceAsString (e);
            logToErrorFile("ERROR", entity, errorString);
        }

        if (isDebugOn) System.out.println("[" + entity + "] list--->" + jsonList);

        return jsonList;
    }


    /**
     * Fetches each resource of one group, sorts it into active, inactive or other by its reported
     * state, and appends the results to the five resourceHash_DD lists for subScrId. Every row
     * counts toward Total and ResGrp before any call is made, so a resource whose lookup fails
     * still counts toward the total. The merge into resourceHash_DD runs only after the whole loop
     * finishes, so an exception drops this group's results entirely.
     */
    private void getResourceDetails(ArrayList resList, String subScrId) {

        ArrayList ActiveList = new ArrayList();
        ArrayList InActiveList = new ArrayList();
        ArrayList grpResList = new ArrayList();
        ArrayList otherList = new ArrayList();

        String resType = "";
        String grpName = "";
        String resSubType = "";
        String resName = "";
        String responseData = "";
        String serviceCategory = "";
        String resId = "";
        try {
            int resList_len = resList.size();
            for (int i = 0; i < resList_len; i++) {
                String resDetails = (String)resList.get(i);
                if (resDetails == null || resDetails.length() == 0) continue;

                // Relies on the seven fields that parseJsonOut3 builds; the fields are read by
                // position, 0 to 6.
                ArrayList resArray = myTokenizer(resDetails, "~!~");
                if (resArray == null || resArray.size() == 0) continue;
                String resGrpName = resArray.get(0).toString().trim();

                String resourceName = resArray.get(1).toString().trim();

                String resType1 = resArray.get(2).toString().trim();

                String resLoc = resArray.get(3).toString().trim();

                String secondArg = resArray.get(4).toString().trim();

                String thirdArg = resArray.get(5).toString().trim();

                String resId1 = resArray.get(6).toString().trim();

                String value = "";
                // Keeps only the last path segment; for example "server1/db1" becomes "db1".
                if ((resourceName != null) && (resourceName.trim().length() > 0) && (resourceName.indexOf("/") > -1)) {
                    resourceName = resourceName.substring(resourceName.lastIndexOf("/") + 1);
                }

                // Use the provider namespace name for the resource type, if one is mapped
                String resTypeName = resType1;
                if ((provider_nameSpace != null) && (provider_nameSpace.containsKey(resType1))) {
                    value = (String)provider_nameSpace.get(resType1);
                    if ((value != null) && (value.trim().length() > 0)) {
                        resTypeName = value.trim();
                    }
                }

                // The stored row has six fields and omits the resource id; Other rows later gain a
                // seventh field holding the state text or UnKnown.
                String res1 = resGrpName +"~!~" + resourceName  + "~!~" + resTypeName + "~!~" + resLoc +  "~!~" + secondArg + "~!~" + thirdArg;

                grpResList.add(res1);

                responseData = "";

                // Types absent from API_hash are tried first with api-version 2015-05-01 and then
                // with the versions an error message lists. Types present in API_hash are tried
                // with their listed versions in order.
                if ((API_hash == null) || (API_hash.containsKey(resType1) == false)) {

                    // The request path is the resource id without its leading character
                    responseData = executeCmdForSubscription((resId1 + "?api-version=2015-05-01").substring(1));

                    // An empty reply files the resource under Other without trying any other
                    // version.
                    if ((responseData == null) || (responseData.length() == 0)) {

                        otherList.add(res1 + "~!~UnKnown");
                        continue;
                    }

                    JsonObject data = getParsedJsonObject(responseData);

                    // Only a reply with an "error" member triggers the retry; a reply without it
                    // is classified below as it is. An error without a message leaves the error
                    // reply in responseData, and that reply then goes on to the classification
                    // below.
                    if (data.has("error")) {
                        JsonElement error = data.get("error");

                        if (error == null) {
                            otherList.add(res1 + "~!~UnKnown");
                            continue;
                        }
                        JsonObject data1 = error.getAsJsonObject();

                        if (data1.has("message")) {
                            // Retry with the api-versions listed in the error message
                            String message = replace(data1.get("message").toString(), "\"", "");

                            // Skips past the marker text, which is 31 characters long including
                            // the trailing space. If the marker is absent, the resource is filed
                            // under other as UnKnown.
                            int markerIdx = message.indexOf("The supported api-versions are");

                            // The second test makes sure the marker plus 31 characters fits inside
                            // the message, so the substring below cannot start past its end.
                            if ((markerIdx < 0) || (markerIdx + 31 > message.length())) {
                                otherList.add(res1 + "~!~UnKnown");
                                continue;
                            }

                            message = message.substring(markerIdx + 31);

                            message = message.trim();

                            // Drops the first character and everything from one character before
                            // the first '.', then splits on commas. With a message tail like "'a,
                            // b'. …" the surrounding quotes are removed. If there is no '.', the
                            // resource is filed under other as UnKnown.
                            int dotIdx = message.indexOf(".");

                            if (dotIdx < 2) {
                                otherList.add(res1 + "~!~UnKnown");
                                continue;
                            }

                            // dotIdx must be at least 2 so that the end index dotIdx - 1 is not
                            // below the start index 1. For the tail "'v1, v2'. More", dotIdx is 8,
                            // so substring(1, 7) gives "v1, v2", which splits into "v1" and "v2".
                            ArrayList apiList = myTokenizer(message.substring(1, dotIdx - 1), ",");

                            int arr_len = apiList.size();

                            for (int j = 0; j < arr_len; j++) {

                                String apiVersion = (String)apiList.get(j);

                                if (apiVersion == null || apiVersion.trim().length() == 0) continue;

                                apiVersion = apiVersion.trim();

                                // Each listed version is tried in turn against the same resource
                                // path.
                                responseData = executeCmdForSubscription((resId1 + "?api-version=" + apiVersion).substring(1));

                                if ((responseData == null) || (responseData.trim().length() == 0)) {

                                    // A blank reply moves on to the next version. Only when the
                                    // last version also fails is the resource filed as UnKnown,
                                    // and responseData is set to the literal "" so that the check
                                    // after the branches skips it.
                                    if (j == arr_len - 1) {

                                        res1 = res1 + "~!~UnKnown";

                                        otherList.add(res1);
                                        responseData = "";
                                    }
                                    continue;
                                }

                                JsonObject data2 = getParsedJsonObject(responseData);

                                // The first reply without "error" ends the loop and is classified
                                // below; with versions v1, v2 and v3, if v2 succeeds then v3 is
                                // never tried.
                                if (data2.has("error")) {

                                    if (j == arr_len - 1) {
                                        res1 = res1 + "~!~UnKnown";
                                        otherList.add(res1);
                                        responseData = "";
                                    }
                                } else {
                                    break;
                                }
                            }  //for (int j = 0; j < arr_len; j++) {
                        }
                    } //if (data.has("error")) {
                } else {

                    // An empty or missing version list for a listed type skips the resource
                    // without any Other entry, although it already counts in Total.
                    ArrayList apiList = (ArrayList)API_hash.get(resType1);

                    if ((apiList == null) || (apiList.size() == 0)) continue;

                    int apiList_len = apiList.size();

                    for (int j = 0; j < apiList_len; j++) {

                        value = (String)apiList.get(j);

                        if (value == null || value.length() == 0) continue;

                        // Tries each version until a reply is non-empty and has no "error". If
                        // every version fails, responseData keeps the last reply, which may be an
                        // error reply or blank.
                        responseData = executeCmdForSubscription((resId1 + "?api-version=" + value).substring(1));

                        if ((responseData != null) && (responseData.length() != 0)) {

                            JsonObject data3 = getParsedJsonObject(responseData);

                            if (data3.has("error")) continue;
                            else break;
                        }
                    } //for (int j = 0; j < apiList_len; j++) {
                } //else {

                // The == test matches the "" literal assigned in the retry loop or at the reset
                // above, because Java interns string literals; together with null, it skips
                // resources that have no reply to classify.
                if (responseData == null || responseData == "") continue;

                JsonElement jsonObj = null;

                JsonObject jsonObj1 = getParsedJsonObject(responseData);

                // State is read from the "properties" object; a reply without it is filed under
                // Other as UnKnown.
                if (jsonObj1.has("properties")) jsonObj = jsonObj1.get("properties");

                if (jsonObj == null) {
                    otherList.add(res1 + "~!~UnKnown");
                    continue;
                }

                JsonObject jsonObj2 = jsonObj.getAsJsonObject();

                String state = "";

                // The first of statusOfPrimary, state, status and provisioningState that is
                // present decides the bucket, checked in that order, and every comparison ignores
                // case. A value that matches neither list goes to Other with the value appended;
                // for example, state "Updating" gives a row ending in "~!~Updating".
                if ((jsonObj2 != null) && (jsonObj2.has("statusOfPrimary"))) {

                    value = replace(jsonObj2.get("statusOfPrimary").toString(), "\"", "");

                    if (value.equalsIgnoreCase("available")) ActiveList.add(res1);
                    else if (value.equalsIgnoreCase("unavailable"))  InActiveList.add(res1);
                    else otherList.add(res1 + "~!~" + value);
                } else if ((jsonObj2 != null) && (jsonObj2.has("state"))) {
                    value = replace(jsonObj2.get("state").toString(), "\"", "");

                    if (value.equalsIgnoreCase("Ready") || value.equalsIgnoreCase("Running") || value.equalsIgnoreCase("OK") ) ActiveList.add(res1);
                    else if (value.equalsIgnoreCase("Failed") || (value.equalsIgnoreCase("Stopped")) || (value.equalsIgnoreCase("Not OK")) || (value.equalsIgnoreCase("Deallocated"))) InActiveList.add(res1);
                    else otherList.add(res1 + "~!~" + value);
                } else if ((jsonObj2 != null) && (jsonObj2.has("status"))) {
                    value = replace(jsonObj2.get("status").toString(), "\"", "");

                    // Both words and the digits "1" and "0" are accepted as status values.
                    if (value.equalsIgnoreCase("Online") || (value.equalsIgnoreCase("1")) || (value.equalsIgnoreCase("Active"))
                        || (value.equalsIgnoreCase("Enabled")) || (value.equalsIgnoreCase("On")) || (value.equalsIgnoreCase("Success"))
                        || (value.equalsIgnoreCase("Running")) || (value.equalsIgnoreCase("Created")) || (value.equalsIgnoreCase("Ready"))) ActiveList.add(res1);
                    else if (value.equalsIgnoreCase("Offline") || (value.equalsIgnoreCase("0")) || (value.equalsIgnoreCase("InActive"))
                             || (value.equalsIgnoreCase("Disabled")) || (value.equalsIgnoreCase("Off")) || (value.equalsIgnoreCase("Failure"))
                             || (value.equalsIgnoreCase("Stopped")) || (value.equalsIgnoreCase("Deallocated"))) InActiveList.add(res1);

                    else otherList.add(res1 + "~!~" + value);

                } else if ((jsonObj2 != null) && (jsonObj2.has("provisioningState"))) {
                    value = replace(jsonObj2.get("provisioningState").toString(), "\"", "");

                    // Only provisioningState "Succeeded" counts as active and "Failed" as
                    // inactive; in-progress values fall to Other.
                    if (value.equalsIgnoreCase("Succeeded") ) ActiveList.add(res1);
                    else if (value.equalsIgnoreCase("Failed"))  InActiveList.add(res1);
                    else otherList.add(res1 + "~!~" + value);
                } else {
                    otherList.add(res1 + "~!~Unknown");
                }  //else

            } //for

            if (isDebugOn) System.out.println("[" + entity + "] resGrpList-->" + grpResList);

            // ResGrp gains one entry per call, the whole grpResList, so its size counts the
            // resource groups processed; the other keys gain individual rows through addAll.
            ArrayList resList3 = (ArrayList)resourceHash_DD.get("ResGrp:" + subScrId);

            if (resList3 == null) resList3 = new ArrayList();

            resList3.add(grpResList);

            if (isDebugOn)System.out.println("[" + entity + "] resList-->" + resList3);

            resourceHash_DD.put("ResGrp:" + subScrId, resList3);

            ArrayList resTotalList = (ArrayList)resourceHash_DD.get("Total:" + subScrId);
            if (resTotalList == null) resTotalList = new ArrayList();

            resTotalList.addAll(grpResList);

            if (isDebugOn)System.out.println("[" + entity + "] totalList-->" + resTotalList);

            resourceHash_DD.put("Total:" + subScrId, resTotalList);

            // Active, InActive and Other append to any lists left by earlier groups of the same
            // refresh, which is why computeMeasures removes the keys before a refresh starts.
            ArrayList resActiveList = (ArrayList)resourceHash_DD.get("Active:" + subScrId);
            if (resActiveList == null) resActiveList = new ArrayList();

            resActiveList.addAll(ActiveList);

            resourceHash_DD.put("Active:" + subScrId, resActiveList);

            ArrayList resInActiveList = (ArrayList)resourceHash_DD.get("InActive:" + subScrId);
            if (resInActiveList == null) resInActiveList = new ArrayList();

            resInActiveList.addAll(InActiveList);

            resourceHash_DD.put("InActive:" + subScrId, resInActiveList);

            ArrayList resList2 = (ArrayList)resourceHash_DD.get("Other:" + subScrId);
            if (resList2 == null) resList2 = new ArrayList();

            resList2.addAll(otherList);

            resourceHash_DD.put("Other:" + subScrId, resList2);

        }catch (Exception e) {
                String errorString = EgInstallInfo.getStackTraceAsString (e);
                logToErrorFile("ERROR", entity, errorString);
        }

        if (isDebugOn)System.out.println("[" + entity + "] resourceHash_DD: " + resourceHash_DD);

    } //getResourceDetails

    /**
     * Splits inputLine on the literal separator text, with no regular expressions, trimming each
     * token and keeping empty ones. For example, "a ~!~~!~b~!~" with "~!~" gives ["a", "", "b",
     * ""]. Returns an empty list for null or empty input, and at least one token otherwise.
     */
    public ArrayList myTokenizer(String inputLine, String separator) {

        if (inputLine == null || inputLine.length() == 0) return new ArrayList();

        ArrayList tempList = new ArrayList();

        Object token = null;

        try {

            int j = 0;

            int i = inputLine.indexOf(separator);

            while (i >= 0) {

                token = inputLine.substring(j, i).trim();
                tempList.add(token);
                // Moves past the whole separator, so multi-character separators such as "~!~" are
                // consumed completely.
                j = i + separator.length();
                i = inputLine.indexOf(separator, j);
            }// end of while

            // The text after the last separator is always added, even when it is empty, which is
            // why a trailing separator produces an empty final token.
            tempList.add(inputLine.substring(j).trim());

        } catch (Exception e) {

            String errorString = EgInstallInfo.getStackTraceAsString (e);
            System.err.println("[CtxXcXAEuemTest_DD] error message ->"+errorString);

        }
        return tempList;
    }

    //For Testing

    public static void main(String[] args) {

        // Runs a single pass, with the command-line arguments passed to the base constructor and
        // an empty Hashtable as the token cache.
        AzrSubcripTest    controller = new AzrSubcripTest(args);
        controller.computeMeasures(new Hashtable());
    }
}
