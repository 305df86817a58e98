/*
 * Builds per-scale-set health, autoscale and performance measures for every resource group whose
 * key matches the reporting name. For each group, computeMeasures lists the scale sets, loads the
 * group's autoscale settings, lists each set's VM instances, queries one five-minute metric
 * window, and reports 23 values under the key subscription:group:name. The key also indexes the
 * shared Hashtables that hold descriptive data for each set. These are ddHash (location, sku,
 * capacity), instanceHash (instance entries), and autoScaleDDHash and rulesHash (profiles and rule
 * text). Records travel as strings joined by "~!~" and are split again by myTokenizer, and -5
 * marks any value that could not be obtained.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AzrVirSklSetTest extends AzureARMTestBase {

    /**
     * Resets four of the shared tables between runs. autoScaleHash is not reset here because
     * computeMeasures replaces it at the start of each run. autoScaleDDHash, instanceHash and
     * rulesHash are only overwritten key by key in computeMeasures, so entries for vanished scale
     * sets stay until this method runs.
     */
    @Override
	public void freeTest(){
        ddHash = new Hashtable();
        autoScaleDDHash = new Hashtable();
        instanceHash = new Hashtable();
        rulesHash = new Hashtable();
    }

    /**
     * Maps subscription:group:name to "location~!~skuName~!~skuCapacity", one entry per reported
     * scale set.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Maps subscription:group:vmssName to "enabled~!~profileCount", for example "true~!~2". It is
     * filled by parseJson10 and read back in computeMeasures to set the autoscale flag and the
     * profile count measures.
     */
    private Hashtable autoScaleHash = new Hashtable();
    /**
     * Maps subscription:group:vmssName to a list of "profile~!~min~!~max~!~default" strings. It is
     * written only when the setting has a non-empty profiles array.
     */
    public Hashtable autoScaleDDHash = new Hashtable();
    /**
     * Maps subscription:group:name to the instance list from getNoOfInstances, whose entries are
     * "instanceName~!~powerState~!~latestModelApplied".
     */
    public Hashtable instanceHash = new Hashtable();
    /**
     * Maps subscription:group:vmssName to a list of "profile~!~sentence" strings describing each
     * scale rule. It is written together with autoScaleDDHash.
     */
    public Hashtable rulesHash = new Hashtable();

    /**
     * Passes args to the base class, then sets the measure count and marks the test as one that
     * reports dynamic info.
     */
    public AzrVirSklSetTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * dependencyHash is not read here. Any exception thrown outside the helper methods' own
     * catches ends the whole run at the outer catch, so the groups and scale sets after the
     * failing one are not reported in that run.
     */
    public void computeMeasures(Hashtable dependencyHash) {
        // ddHash and autoScaleHash are rebuilt on every run, so scale sets and autoscale
        // settings that have disappeared stop being reported.
        ddHash = new Hashtable();
        autoScaleHash = new Hashtable();
        try {

            // Authentication comes first because every later call goes through
            // connectHttpClientAndExecuteCmd.
            this.getAuthendication();

            // When no resource groups are known, nothing is reported and the freshly emptied
            // ddHash stays empty.
            if(resGrpTable == null || resGrpTable.size() == 0){
                if (isDebugOn) System.out.println("["+entity+"] resGrpTable is null or size is zero. So return!");
                return;
            }

            // -5 is the "not available" value for every measure, and getDoubleValue returns -5 as
            // well. Byte counts are only scaled when they are above zero, so this value survives
            // unchanged.
            double percentageCPU = -5,  networkIn = -5, networkOut = -5;
            double diskReadBytes = -5, diskWriteBytes = -5, diskReadOps = -5;
            double diskWriteOps  = -5, cpuCreditsRemaining = -5, cpuCreditsConsumed = -5;
            double perDiskReadBytes = -5, perDiskWriteBytes = -5, perDiskReadOps = -5;
            double perDiskWriteOps  = -5, perDiskQD = -5;
            double osDiskReadBytes = -5, osDiskWriteBytes = -5, osDiskReadOps = -5;
            double osDiskWriteOps  = -5, osDiskQD = -5;

            // Hashtable order is unspecified, so groups, and therefore measures, are visited in no
            // fixed order.
            Enumeration resGrpElement = resGrpTable.keys();
            while (resGrpElement.hasMoreElements()) {
                String resGrpKey = (String) resGrpElement.nextElement();
                if(resGrpKey == null || resGrpKey.length() == 0) continue;

                // A group is processed only when reportingName occurs anywhere inside its key, as
                // a substring rather than an exact match.
                if(resGrpKey.indexOf(reportingName) < 0)
                    continue;
                // The record must hold at least three entries, in the order subscription ID, group
                // name and group status. The status is only printed for debugging.
                ArrayList resGrpRec = (ArrayList) resGrpTable.get(resGrpKey);
                if(resGrpRec == null || resGrpRec.size() == 0) continue;

                String subscriptionID = (String) resGrpRec.get(0);
                String resGrpName = (String) resGrpRec.get(1);
                String resGrpStatus = (String) resGrpRec.get(2);
                if (isDebugOn) System.out.println("[" + entity + "] resGrpName-->" + resGrpName + " and status ->" + resGrpStatus);

                // Lists every scale set in the group. An empty reply skips the group entirely,
                // including its autoscale lookup.
                String sklSetMetric = connectHttpClientAndExecuteCmd("resourcegroups/" + resGrpName +
                        "/providers/Microsoft.Compute/virtualMachineScaleSets?api-version=2017-12-01",subscriptionID);
                if (isDebugOn) System.out.println("[" + entity + "] sklSetMetric-->" + sklSetMetric);

                if(sklSetMetric == null || sklSetMetric.length() == 0) continue;

                // Each entry is "name~!~location~!~skuName~!~skuCapacity~!~provisioningState",
                // which is why records with fewer than five tokens are skipped below.
                ArrayList sklSetMetricList = parseJsonOut0(sklSetMetric.trim());
                if (isDebugOn) System.out.println("[" + entity + "] sklSetDataList-->" + sklSetMetricList);

                if(sklSetMetricList == null || sklSetMetricList.size() == 0) continue;

                String autoScaleCmd = "resourcegroups/" + resGrpName + "/providers/microsoft.insights/autoscalesettings?api-version=2015-04-01";
                // The autoscale settings for the whole resource group are loaded once, before
                // looping over its scale sets. The setting entries accumulate in autoScaleHash
                // across groups and are cleared at the start of each run.
                getAutoScalingState(autoScaleCmd,resGrpName,subscriptionID);
                if (isDebugOn) System.out.println("[" + entity + "]autoScaleHash-->" + autoScaleHash);

                // sklSetMetric is reused later in this loop for each set's metrics response. The
                // list was already parsed, so overwriting the string does not affect the
                // iteration.
                int vmssCnt = sklSetMetricList.size();
                for(int a = 0; a < vmssCnt; a++) {
                    String sklSetData = (String) sklSetMetricList.get(a);
                    if(sklSetData == null || sklSetData.length() == 0) continue;
                    sklSetData = sklSetData.trim();
                    // The values are reset for every scale set so that a set whose metric query
                    // fails reports -5 instead of the previous set's numbers.
                    percentageCPU = -5;networkIn = -5;networkOut = -5;diskReadBytes = -5;
                    diskWriteBytes = -5;diskReadOps = -5;diskWriteOps = -5;cpuCreditsRemaining = -5;
                    cpuCreditsConsumed = -5;perDiskReadBytes = -5;perDiskWriteBytes = -5;
                    perDiskReadOps = -5;perDiskWriteOps = -5;perDiskQD = -5;osDiskReadBytes = -5;
                    osDiskWriteBytes = -5;osDiskReadOps = -5;osDiskWriteOps = -5;
                    osDiskQD = -5;

                    // profileCount stays -5 when no autoscale setting targets this set.
                    // instanceCount stays -5 when zero instances are listed or the listing fails.
                    double profileCount = -5, instanceCount = -5;
                    // Blank tokens are kept as empty strings. For example,
                    // "vmss1~!~eastus~!~~!~2~!~Succeeded" yields five tokens with an empty
                    // skuName.
                    ArrayList srvcListRec = myTokenizer(sklSetData, "~!~");
                    if(srvcListRec == null || srvcListRec.size() < 5) continue;
                    if (isDebugOn) System.out.println("[" + entity+"]srvcList"+srvcListRec);
                    String name = (String) srvcListRec.get(0);
                    String location = (String) srvcListRec.get(1);
                    String skuName = (String) srvcListRec.get(2);
                    String skuCapacity = (String) srvcListRec.get(3);
                    String provisioningState = (String) srvcListRec.get(4);

                    if(name == null || name.trim().length() == 0) continue;
                    name = name.trim();


                    // The key must be built exactly like the one in parseJson10, or the autoscale
                    // lookup below never matches.
                    String key = subscriptionID+":"+resGrpName+":"+name;
                    double isAutoScaleEnabled = 0;
                    boolean isAutEnabled = false;
                    // A setting whose enabled field was missing or not a boolean was stored as
                    // "false", so it counts as disabled here.
                    if ( autoScaleHash != null && autoScaleHash.containsKey( key ) ) {

                        String autoScaleVal = (String)autoScaleHash.get( key );
                        ArrayList autoScaleRecord = myTokenizer(autoScaleVal, "~!~");
                        // For the stored value "true~!~2", isAutEnabled becomes true and
                        // profileCount becomes 2.0. A non-numeric count would throw and end the
                        // run at the outer catch.
                        if ( autoScaleRecord != null && autoScaleRecord.size() >= 2 ) {
                            isAutEnabled = Boolean.parseBoolean((autoScaleRecord.get(0)).toString().trim());
                            profileCount = Double.parseDouble((autoScaleRecord.get(1)).toString().trim());
                        }

                    }

                    if ( isDebugOn ) System.out.println("[" + entity + "]isAutoScaleEnabled-->" + isAutEnabled);

                    // The autoscale measure is reported as 1 for enabled and 0 for disabled or
                    // absent.
                    if ( isAutEnabled )
                        isAutoScaleEnabled = 1;
                    // This triggers one listing call plus one instanceView call per instance. A
                    // set with 4 VMs therefore costs 5 requests before the metrics query.
                    ArrayList vmListRecord = getNoOfInstances("resourcegroups/"+resGrpName+
                            "/providers/Microsoft.Compute/virtualMachineScaleSets/"+name+"/virtualMachines",subscriptionID);
                    // The count is the number of parsed instance entries. Three entries give 3.0,
                    // and an empty list leaves -5.
                    if ( vmListRecord != null && vmListRecord.size() > 0 )
                        instanceCount = vmListRecord.size();
                    // The filter is rebuilt for each scale set, so sets processed later in a long
                    // run query a later time window.
                    String filter = getFilter().trim();

                    if ( isDebugOn ) System.out.println("[" + entity + "]filter-->" + filter);

                    // The filter is already URL-encoded by getFilter and is appended after
                    // "$filter=" unchanged.
                    String sklCmd = "resourcegroups/"+ resGrpName +
                            "/providers/Microsoft.Compute/virtualMachineScaleSets/"+name+"/providers/microsoft.insights/metrics?api-version=2016-09-01&"+
                            "$filter="+filter;
                    if (isDebugOn) System.out.println("["+entity+"]out cmd2-->"+sklCmd);
                    sklSetMetric = connectHttpClientAndExecuteCmd(sklCmd,subscriptionID);
                    ArrayList sklSetMetricRecord = null;
                    if (isDebugOn) System.out.println("["+entity+"]out sklSetMetricOutput-->"+sklSetMetric);

                    // parseJson3 may return null, an empty list, or the 19 values in a fixed
                    // order. Only the full list is used.
                    if(sklSetMetric != null && sklSetMetric.length() > 0){
                        sklSetMetricRecord = parseJson3(sklSetMetric);
                        if (isDebugOn) System.out.println("["+entity+"]out sklSetMetricList-->"+sklSetMetricRecord);
                    }
                    // The indexes follow the order of the adds at the end of parseJson3. Inserting
                    // a metric there requires shifting every index here and in measureList.
                    if(sklSetMetricRecord != null && sklSetMetricRecord.size() >= 19){
                        percentageCPU = getDoubleValue((String)sklSetMetricRecord.get(0));
                        networkIn = getDoubleValue((String)sklSetMetricRecord.get(1));
                        // Byte values are converted from bytes to megabytes. For example, 5242880
                        // becomes 5.0, while 0 and -5 are left as they are. The per-disk and
                        // OS-disk byte rates are scaled the same way below.
                        if(networkIn > 0) networkIn = networkIn/(1024*1024);
                        networkOut = getDoubleValue((String)sklSetMetricRecord.get(2));
                        if (networkOut > 0) networkOut = networkOut /(1024*1024);
                        diskReadBytes = getDoubleValue((String)sklSetMetricRecord.get(3));
                        if(diskReadBytes > 0) diskReadBytes = diskReadBytes/(1024*1024);
                        diskWriteBytes = getDoubleValue((String)sklSetMetricRecord.get(4));
                        if(diskWriteBytes > 0) diskWriteBytes = diskWriteBytes/(1024*1024);
                        diskReadOps = getDoubleValue((String)sklSetMetricRecord.get(5));
                        diskWriteOps = getDoubleValue((String)sklSetMetricRecord.get(6));
                        cpuCreditsRemaining = getDoubleValue((String)sklSetMetricRecord.get(7));
                        cpuCreditsConsumed = getDoubleValue((String)sklSetMetricRecord.get(8));
                        perDiskReadBytes = getDoubleValue((String)sklSetMetricRecord.get(9));
                        if(perDiskReadBytes > 0) perDiskReadBytes = perDiskReadBytes/(1024*1024);
                        perDiskWriteBytes = getDoubleValue((String)sklSetMetricRecord.get(10));
                        if(perDiskWriteBytes > 0) perDiskWriteBytes = perDiskWriteBytes/(1024*1024);
                        perDiskReadOps = getDoubleValue((String)sklSetMetricRecord.get(11));
                        perDiskWriteOps = getDoubleValue((String)sklSetMetricRecord.get(12));
                        perDiskQD = getDoubleValue((String)sklSetMetricRecord.get(13));
                        osDiskReadBytes = getDoubleValue((String)sklSetMetricRecord.get(14));
                        if(osDiskReadBytes > 0) osDiskReadBytes = osDiskReadBytes/(1024*1024);
                        osDiskWriteBytes = getDoubleValue((String)sklSetMetricRecord.get(15));
                        if(osDiskWriteBytes > 0) osDiskWriteBytes = osDiskWriteBytes/(1024*1024);
                        osDiskReadOps = getDoubleValue((String)sklSetMetricRecord.get(16));
                        osDiskWriteOps = getDoubleValue((String)sklSetMetricRecord.get(17));
                        osDiskQD = getDoubleValue((String)sklSetMetricRecord.get(18));
                    }

                    // The provisioning state maps to 1 for Succeeded, 2 for Updating and 3 for
                    // Error, compared case-insensitively. Any other state, including an empty or
                    // missing one, reports 0.
                    double virtualMachineScaleSetisUp = 0;
                    if(provisioningState != null && provisioningState.equalsIgnoreCase("Succeeded"))
                        virtualMachineScaleSetisUp = 1;
                    else
                        if(provisioningState != null && provisioningState.equalsIgnoreCase("Updating"))
                            virtualMachineScaleSetisUp = 2;
                        else
                            if(provisioningState != null && provisioningState.equalsIgnoreCase("Error"))
                                virtualMachineScaleSetisUp = 3;

                    // This string is what ddHash stores for the set. Its fields are not escaped,
                    // so a "~!~" inside a value would add tokens when it is split.
                    String dynamicDimensionValue = location+"~!~" +
                            skuName+"~!~" +
                            skuCapacity;
                    // The measure order is fixed: state, autoscale flag, instance count, profile
                    // count, then the 19 metrics in parseJson3 order. That makes 23 values, and
                    // the order must match what setMeasureCount announces.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(virtualMachineScaleSetisUp));
                    measureList.add(new Double(isAutoScaleEnabled));
                    measureList.add(new Double(instanceCount));
                    measureList.add(new Double(profileCount));
                    measureList.add(new Double(percentageCPU));
                    measureList.add(new Double(networkIn));
                    measureList.add(new Double(networkOut));
                    measureList.add(new Double(diskReadBytes));
                    measureList.add(new Double(diskWriteBytes));
                    measureList.add(new Double(diskReadOps));
                    measureList.add(new Double(diskWriteOps));
                    measureList.add(new Double(cpuCreditsRemaining));
                    measureList.add(new Double(cpuCreditsConsumed));
                    measureList.add(new Double(perDiskReadBytes));
                    measureList.add(new Double(perDiskWriteBytes));
                    measureList.add(new Double(perDiskReadOps));
                    measureList.add(new Double(perDiskWriteOps));
                    measureList.add(new Double(perDiskQD));
                    measureList.add(new Double(osDiskReadBytes));
                    measureList.add(new Double(osDiskWriteBytes));
                    measureList.add(new Double(osDiskReadOps));
                    measureList.add(new Double(osDiskWriteOps));
                    measureList.add(new Double(osDiskQD));

                    if(isDebugOn) System.out.println("["+entity+"]keyInfo -->"+key + " measureList-->"+measureList);

                    // The measures and the dynamic-dimension entries are stored under the same
                    // key, so they must stay in step.
                    addNewMeasure(key,measureList);
                    ddHash.put(key,dynamicDimensionValue);
                    // vmListRecord may be empty but is not null here, because getNoOfInstances
                    // always returns a list.
                    instanceHash.put(key,vmListRecord);


                    if(isDebugOn) System.out.println("["+entity+"]ddHash -->"+ddHash);

                }
            }
        }catch (Exception e) {
            // Errors are logged and not rethrown, so the caller always returns normally.
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile(entity, "Error", smtpErrMsgDetail);
        }
    }

    /**
     * apiVersion is kept separate from the command so that parseInstanceJson can append the same
     * version to each per-instance instanceView path.
     */
    private ArrayList getNoOfInstances(String sklSetCmd,String subscriptionID){
        String apiVersion = "?api-version=2017-12-01";
        ArrayList instanceList = new ArrayList();
        try{
            String instanceMetric = connectHttpClientAndExecuteCmd(sklSetCmd+""+apiVersion, subscriptionID);
            if(isDebugOn)System.out.println("["+entity+"]instanceMetric-->"+instanceMetric);
            // An empty reply yields an empty list. A thrown exception also yields the empty list
            // created above, because instanceList is only replaced after parsing succeeds.
            if(instanceMetric == null || instanceMetric.trim().length() == 0) return new ArrayList();
            instanceList = parseInstanceJson(instanceMetric,sklSetCmd,apiVersion,subscriptionID);
        }catch (Exception e) {
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, smtpErrMsgDetail);
        }
        return instanceList;

    }
    /**
     * Returns the text after the slash of the first status code containing "PowerState". For
     * example, "PowerState/running" becomes "running". If the reply has no statuses array or no
     * such code, the result is "unknown".
     */
    private String parseJsonStatus(String instanceMetric){
        String instanceStatus = "unknown";
        try{
            JsonObject jsonObj = this.getParsedJsonObject(instanceMetric);
            // An instanceView reply without a statuses array keeps the default "unknown".
            if(jsonObj == null || !jsonObj.has("statuses")) return instanceStatus;
            JsonArray jsonArray = (JsonArray)jsonObj.get("statuses");
            int jsonArrCnt = jsonArray.size();
            for(int a = 0; a < jsonArrCnt; a++){
                JsonObject jsonObj1 = (JsonObject)jsonArray.get(a);
                if(jsonObj1 == null) continue;
                // get("code") on an entry without a code returns null, and the toString call then
                // throws. The catch logs it and returns whatever instanceStatus held, which is
                // "unknown" unless a match was already found.
                String code = this.replace(jsonObj1.get("code").toString(),"\"", "");
                if(code == null || code.trim().length() == 0 ||
                        code.indexOf("PowerState") == -1 ||
                        code.indexOf("/") == -1) continue;
                // The text after the first slash is kept. "ProvisioningState/succeeded" is skipped
                // by the check above because it lacks "PowerState".
                code = code.substring(code.indexOf("/")+1);

                instanceStatus = code;
                break;
            }


        }catch (Exception e) {
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, smtpErrMsgDetail);
        }
        return instanceStatus;
    }
    /**
     * Builds one "name~!~powerState~!~latestModelApplied" entry for each listed VM that has an
     * instanceId. Each entry makes an extra HTTP call to fetch that VM's power state.
     */
    private ArrayList parseInstanceJson(String instanceMetric, String sklSetCmd,String apiVersion, String subscriptionID){
        ArrayList insList = new ArrayList();
        try{
            JsonObject jsonObj = this.getParsedJsonObject(instanceMetric);
            if(jsonObj == null || !jsonObj.has("value")) return new ArrayList();
            JsonArray jsonArray = (JsonArray)jsonObj.get("value");
            int jsonArrCnt = jsonArray.size();
            // An empty value array returns early, before any per-instance calls are made.
            if(jsonArray.size() == 0) return new ArrayList();
            String instanceId = "", instanceName = "", latestModel = "", instanceStatus = "";
            for(int a = 0; a < jsonArrCnt; a++){
                JsonObject jsonObj1 = (JsonObject)jsonArray.get(a);
                if(jsonObj1 == null) continue;

                // The fields are reset for each VM so that a VM without an instanceView reply does
                // not inherit the previous VM's status.
                instanceId = "";
                instanceName = "";
                latestModel = "";
                instanceStatus = "";


                // An entry with an instanceId but no name or properties throws. The catch then
                // returns the entries collected up to that VM, and later VMs are dropped.
                if(jsonObj1.has("instanceId")){
                    instanceId = this.replace(jsonObj1.get("instanceId").toString(),"\"", "").trim();
                    instanceName = this.replace(jsonObj1.get("name").toString(),"\"", "");
                    JsonObject propObj = jsonObj1.get("properties").getAsJsonObject();
                    latestModel = this.replace(propObj.get("latestModelApplied").toString(),"\"", "");

                    // The instanceView path is the scale set's VM path plus "/" + instanceId +
                    // "/instanceView", followed by the same api-version as the listing.
                    String instanceStatusCmd = sklSetCmd+"/"+instanceId+"/instanceView"+apiVersion;
                    String status = connectHttpClientAndExecuteCmd(instanceStatusCmd,subscriptionID);
                    if(status != null  && status.trim().length() > 0) instanceStatus = parseJsonStatus(status);

                    // An empty instanceView reply leaves the status as "". This is different from
                    // "unknown", which means a reply arrived but held no PowerState code.
                    insList.add(instanceName+"~!~"+
                            instanceStatus+"~!~"+
                            latestModel);

                }
            }

        }catch (Exception e) {
            String smtpErrMsgDetail = EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile( "Error", entity, smtpErrMsgDetail);
        }
        return insList;
    }
    //autoScale
    private void getAutoScalingState(String sklSetCmd,String resGrpName,String subscriptionID){
        try{
            // Loads every autoscale setting in the resource group. Results land in autoScaleHash,
            // autoScaleDDHash and rulesHash through parseJson10, and nothing is returned.
            String autoScaleMetric = connectHttpClientAndExecuteCmd(sklSetCmd,subscriptionID);
            if(autoScaleMetric == null || autoScaleMetric.length() == 0) return;
            parseJson10(autoScaleMetric.trim(),resGrpName,subscriptionID);
        }catch (Exception e) {
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, smtpErrMsgDetail);
        }

    }
    /**
     * Reads each autoscale setting's target scale set, enabled flag, profiles and rules, and keys
     * all of them by subscription:group:vmssName. For a setting targeting
     * ".../virtualMachineScaleSets/vmss1" in group rg1, the key is "sub:rg1:vmss1".
     */
    private void parseJson10(String sklSetMetricOutput, String resGrpName, String subscriptionID){
        ArrayList srvcList = new ArrayList();
        ArrayList srvcMetricList = new ArrayList();
        try{
            String enabled = "",targetResourceUri = "", profile = "", minCapacity = "", maxCapacity = "",
                    defCapacity = "", metricName = "",operator = "", timeAggregation ="", direction = "", type = "", value = "";
            JsonObject jsonObj = this.getParsedJsonObject(sklSetMetricOutput);
            // A reply without a value array leaves all three tables untouched.
            if(jsonObj == null || !jsonObj.has("value")) return;
            JsonArray jsonArray = (JsonArray)jsonObj.get("value");
            int jsonArrCnt = jsonArray.size();
            for(int a = 0; a < jsonArrCnt; a++){
                JsonObject jsonObj1 = (JsonObject)jsonArray.get(a);
                if(jsonObj1 == null) continue;
                // The fields are reset for each setting, but not for each profile within it. A
                // profile without a name therefore reuses the previous profile's name and
                // capacities.
                targetResourceUri  = "";enabled = "";profile = "";
                minCapacity = "";maxCapacity = "";defCapacity = "";metricName = "";operator = "";
                timeAggregation ="";direction = "";type = "";value = "";
                ArrayList profileDDList = new ArrayList();
                ArrayList rulesDDList = new ArrayList();

                if(jsonObj1.has("properties")){
                    JsonObject propObj = jsonObj1.get("properties").getAsJsonObject();
                    if(propObj.has("targetResourceUri")){
                        targetResourceUri = this.replace(propObj.get("targetResourceUri").toString().trim(),"\"", "");
                    }
                    // The scale set name is the last path segment of the target URI. A missing URI
                    // gives lastIndexOf = -1, so substring(0) of "" is empty and the setting is
                    // skipped.
                    String vmssName = targetResourceUri.substring(targetResourceUri.lastIndexOf("/")+1);
                    if(vmssName.length() == 0) continue;
                    if(propObj.has("enabled")){
                        enabled = this.replace(propObj.get("enabled").toString().trim(),"\"", "");
                    }
                    // An absent or non-boolean enabled value is stored as "false".
                    if(!enabled.equalsIgnoreCase("true") && !enabled.equalsIgnoreCase("false"))
                        enabled = "false";
                    // This counts profiles in the array that reach the increment below. A named
                    // profile without a capacity object is skipped before it is counted, and so
                    // are its rules.
                    int profileCnt = 0;
                    if(propObj.has("profiles")){
                        JsonArray profileArr = (JsonArray)propObj.get("profiles");
                        if(profileArr.size() > 0){
                            int profileArrCnt = profileArr.size();

                            for(int b = 0; b < profileArrCnt; b++){
                                JsonObject profileObj = (JsonObject)profileArr.get(b);
                                if(profileObj == null) continue;

                                if(profileObj.has("name")){
                                    profile = this.replace(profileObj.get("name").toString(),"\"", "");
                                    JsonElement capacityElement = profileObj.get("capacity");
                                    // A profile that has a name but no capacity contributes
                                    // nothing: no count, no profile entry and no rules.
                                    if ( capacityElement == null )
                                        continue;
                                    JsonObject capacityObj = capacityElement.getAsJsonObject();
                                    minCapacity = this.replace(capacityObj.get("minimum").toString(),"\"", "");
                                    maxCapacity = this.replace(capacityObj.get("maximum").toString(),"\"", "");
                                    defCapacity = this.replace(capacityObj.get("default").toString(),"\"", "");

                                }
                                // A profile without a name field still counts and is added, using
                                // the previous name and capacity values.
                                profileCnt++;

                                // The capacities are copied as text with quotes stripped, for
                                // example "Default~!~1~!~5~!~2".
                                profileDDList.add(profile+"~!~"+
                                        minCapacity+"~!~"+
                                        maxCapacity+"~!~"+
                                        defCapacity);

                                // A rule missing metricTrigger, scaleAction or any of their fields
                                // throws. The catch then ends parsing of all remaining settings in
                                // this reply.
                                if(profileObj.has("rules")){
                                    JsonArray rulesArr = (JsonArray)profileObj.get("rules");
                                    if(rulesArr.size() > 0){
                                        int rulesArrCnt = rulesArr.size();
                                        for(int c = 0; c < rulesArrCnt; c++){
                                            JsonObject ruleObj = (JsonObject)rulesArr.get(c);
                                            if(ruleObj == null) continue;

                                            JsonObject metricTriggerObj = ruleObj.get("metricTrigger").getAsJsonObject();
                                            metricName = this.replace(metricTriggerObj.get("metricName").toString(),"\"", "");
                                            operator = this.replace(metricTriggerObj.get("operator").toString(),"\"", "");
                                            String threshold = this.replace(metricTriggerObj.get("threshold").toString(),"\"", "");
                                            timeAggregation = this.replace(metricTriggerObj.get("timeAggregation").toString(),"\"", "");

                                            JsonObject scaleActionObj = ruleObj.get("scaleAction").getAsJsonObject();
                                            direction  = this.replace(scaleActionObj.get("direction").toString(),"\"", "");
                                            type  = this.replace(scaleActionObj.get("type").toString(),"\"", "");
                                            String responeString = "";
                                            // The type sets the verb phrase. ChangeCount gives
                                            // "count by", PercentChangeCount gives "count percent
                                            // by", ExactCount gives "count to", and any other type
                                            // leaves it empty.
                                            if(type.equalsIgnoreCase("ChangeCount"))
                                                responeString = "count by";
                                            else
                                                if(type.equalsIgnoreCase("PercentChangeCount"))
                                                    responeString = "count percent by";
                                                else
                                                    if(type.equalsIgnoreCase("ExactCount"))
                                                        responeString = "count to";
                                            value  = this.replace(scaleActionObj.get("value").toString(),"\"", "");

                                            // Builds a readable rule sentence. For example, it
                                            // produces "When vmss1 (Average)Percentage CPU
                                            // GreaterThan 70, then Increase instance count by 1",
                                            // with no space between the aggregation and the metric
                                            // name.
                                            metricName = "When "+vmssName + " (" +
                                                    timeAggregation + ")" +
                                                    metricName + " " +
                                                    operator + " " +
                                                    threshold + ", then " +
                                                    direction + " " +
                                                    "instance " +
                                                    responeString + " " +
                                                    value;

                                            // Each rule is prefixed with its profile name so that
                                            // rules from several profiles can share one list.
                                            rulesDDList.add(profile+"~!~"+metricName);

                                        }
                                    }
                                }
                            }
                            // Both tables are replaced for each setting, so if two settings target
                            // the same scale set, the later one wins.
                            autoScaleDDHash.put(subscriptionID + ":" + resGrpName + ":" + vmssName, profileDDList);
                            rulesHash.put(subscriptionID + ":" + resGrpName + ":" + vmssName, rulesDDList);
                        }
                    }
                    // This entry is written even when the profiles array is missing or empty, in
                    // which case it records a count of 0.
                    autoScaleHash.put(subscriptionID + ":" + resGrpName + ":" + vmssName, new String(enabled+"~!~"+profileCnt));
                }
            }
        }catch (Exception e) {
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, smtpErrMsgDetail);
        }
        // The debug dump runs after the catch, so it also shows the partially filled tables when
        // parsing failed.
        if (isDebugOn){
            System.out.println("[AzrVirSklSetTest] autoScaleDDHash==>"+autoScaleDDHash);
            System.out.println("[AzrVirSklSetTest] rulesHash==>"+rulesHash);
            System.out.println("[AzrVirSklSetTest] autoScaleHash==>"+autoScaleHash);
        }
    }
    //service details
    private ArrayList parseJson3(String sklSetMetricOutput){

        // Returns the 19 metric values as strings in a fixed order, with "" for metrics that are
        // absent from the reply. It returns null when the reply's value array is empty, or when
        // any listed metric has no data array or an empty one.
        ArrayList srvcMetricRecord = new ArrayList();

        String percentageCPU = "", networkIn = "", networkOut = "";
        String diskReadBytes = "", diskWriteBytes = "", diskReadOps = "";
        String diskWriteOps  = "", cpuCreditsRemaining = "", cpuCreditsConsumed = "";
        String perDiskReadBytes = "", perDiskWriteBytes = "", perDiskReadOps = "";
        String perDiskWriteOps  = "", perDiskQD = "",
                osDiskReadBytes = "", osDiskWriteBytes = "", osDiskReadOps = "";
        String osDiskWriteOps  = "", osDiskQD = "";

        try{

            JsonObject jsonObj = this.getParsedJsonObject(sklSetMetricOutput);
            // A reply that does not parse into an object throws here. The catch then returns the
            // still-empty list, which the caller rejects by size.
            JsonArray jsonArray = (JsonArray)jsonObj.get("value");
            // A reply without a value array returns null, and the caller keeps every metric at -5.
            if(jsonArray == null || jsonArray.size() == 0) return null;


            String name = "";
            String total = "";
            String average = "";


            int jsonArrCnt = jsonArray.size();

            // Metrics are matched by name.value, not by position, so the order in the reply does
            // not matter.
            for(int a = 0; a < jsonArrCnt; a++){
                JsonObject jsonObj1 = (JsonObject)jsonArray.get(a);

                JsonElement jelement = null;
                if(jsonObj1.has("name"))
                    jelement = jsonObj1.get("name");
                if(jelement == null) continue;
                JsonObject jobject = jelement.getAsJsonObject();
                if(jobject == null)	continue;


                name = "";
                if(jobject.has("value")){
                    name = this.replace(jobject.get("value").toString(),"\"", "");
                }
                JsonArray dataObjArr = null;
                if(jsonObj1.has("data"))
                    dataObjArr = (JsonArray)jsonObj1.get("data");
                // A single metric with no data points discards the whole reply, including metrics
                // already read.
                if(dataObjArr == null || dataObjArr.size() == 0) return null;
                int dataArrCount = dataObjArr.size();

                // Every data point overwrites the previous one, so the last point in the window
                // supplies the value.
                for(int count = 0; count < dataArrCount; count++){
                    JsonObject dataObj = (JsonObject)dataObjArr.get(count);
                    if(dataObj == null) continue;

                    total = "";
                    average = "";


                    // A missing total or average counts as "0.0". A data point with only an
                    // average, for example, reports a total of 0.
                    if(dataObj.has("total"))
                        total = this.replace(dataObj.get("total").toString(),"\"", "");
                    else
                        total = "0.0";

                    if(dataObj.has("average"))
                        average = this.replace(dataObj.get("average").toString(),"\"", "");
                    else
                        average = "0.0";

                    // This skip only applies when a total field holds an empty string, because a
                    // missing total was already turned into "0.0" above.
                    if(total == null || total.length() == 0) continue;

                    // Network In/Out and Disk Read/Write Bytes take the total over the time grain.
                    // Every other metric takes the average.
                    if(name.equalsIgnoreCase("Percentage CPU"))
                        percentageCPU = average;
                    else if(name.equalsIgnoreCase("Network In"))
                        networkIn = total;
                    else if(name.equalsIgnoreCase("Network Out"))
                        networkOut = total;
                    else if(name.equalsIgnoreCase("Disk Read Bytes"))
                        diskReadBytes = total;
                    else if(name.equalsIgnoreCase("Disk Write Bytes"))
                        diskWriteBytes = total;
                    else if(name.equalsIgnoreCase("Disk Read Operations/Sec"))
                        diskReadOps = average;
                    else if(name.equalsIgnoreCase("Disk Write Operations/Sec"))
                        diskWriteOps = average;
                    else if(name.equalsIgnoreCase("CPU Credits Remaining"))
                        cpuCreditsRemaining = average;
                    else if(name.equalsIgnoreCase("CPU Credits Consumed"))
                        cpuCreditsConsumed = average;
                    else if(name.equalsIgnoreCase("Per Disk Read Bytes/sec"))
                        perDiskReadBytes = average;
                    else if(name.equalsIgnoreCase("Per Disk Write Bytes/sec"))
                        perDiskWriteBytes = average;
                    else if(name.equalsIgnoreCase("Per Disk Read Operations/Sec"))
                        perDiskReadOps = average;
                    else if(name.equalsIgnoreCase("Per Disk Write Operations/Sec"))
                        perDiskWriteOps = average;
                    else if(name.equalsIgnoreCase("Per Disk QD"))
                        perDiskQD = average;
                    else if(name.equalsIgnoreCase("OS Per Disk Read Bytes/sec"))
                        osDiskReadBytes = average;
                    else if(name.equalsIgnoreCase("OS Per Disk Write Bytes/sec"))
                        osDiskWriteBytes = average;
                    else if(name.equalsIgnoreCase("OS Per Disk Read Operations/Sec"))
                        osDiskReadOps = average;
                    else if(name.equalsIgnoreCase("OS Per Disk Write Operations/Sec"))
                        osDiskWriteOps = average;
                    else if(name.equalsIgnoreCase("OS Per Disk QD"))
                        osDiskQD = average;

                }
            }



            // This order is the contract with computeMeasures, which reads indexes 0 to 18
            // directly.
            srvcMetricRecord.add(percentageCPU);
            srvcMetricRecord.add(networkIn);
            srvcMetricRecord.add(networkOut);

            srvcMetricRecord.add(diskReadBytes);
            srvcMetricRecord.add(diskWriteBytes);
            srvcMetricRecord.add(diskReadOps);
            srvcMetricRecord.add(diskWriteOps);
            srvcMetricRecord.add(cpuCreditsRemaining);
            srvcMetricRecord.add(cpuCreditsConsumed);

            srvcMetricRecord.add(perDiskReadBytes);
            srvcMetricRecord.add(perDiskWriteBytes);
            srvcMetricRecord.add(perDiskReadOps);
            srvcMetricRecord.add(perDiskWriteOps);
            srvcMetricRecord.add(perDiskQD);

            srvcMetricRecord.add(osDiskReadBytes);
            srvcMetricRecord.add(osDiskWriteBytes);
            srvcMetricRecord.add(osDiskReadOps);
            srvcMetricRecord.add(osDiskWriteOps);
            srvcMetricRecord.add(osDiskQD);

        }catch(Exception e){
            e.printStackTrace();
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile(entity, "Error", smtpErrMsgDetail);
        }
        if (isDebugOn) System.out.println("["+entity+"]srvcMetricList-->"+srvcMetricRecord);
        return srvcMetricRecord;
    }
    //filter
    private String getFilter(){
        // Builds the URL-encoded metric filter: the 19 metric names, Average or Total aggregation,
        // a five-minute grain, and a UTC window.
        String filter ="";
        try{
            Date date = new Date();

            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat sdfr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdfr.setTimeZone(tz);

            // The window ends 2 minutes before now and starts 7 minutes before now. For example,
            // at 10:10:00 UTC it covers 10:03:00 to 10:08:00, exactly one five-minute grain.
            Calendar cal = Calendar.getInstance(tz);
            cal.add(Calendar.MINUTE, -2);

            String endDate = sdfr.format(cal.getTime());

            cal = Calendar.getInstance(tz);
            // A fresh Calendar is taken here rather than subtracting 5 from the first one. The two
            // instants can therefore differ by the few milliseconds between the calls.
            cal.add(Calendar.MINUTE, -7);

            String startDate = sdfr.format(cal.getTime());
            // The names in this filter must match the names compared in parseJson3, or their
            // values stay empty.
            filter = "(name.value eq 'Percentage CPU' or name.value eq 'Network In' or name.value eq 'Network Out' or "+
                    "name.value eq 'Disk Read Bytes' or name.value eq 'Disk Write Bytes' or name.value eq 'Disk Read Operations/Sec' or "+
                    "name.value eq 'Disk Write Operations/Sec' or name.value eq 'CPU Credits Remaining' or name.value eq 'CPU Credits Consumed' or "+
                    "name.value eq 'Per Disk Read Bytes/sec' or name.value eq 'Per Disk Write Bytes/sec' or name.value eq 'Per Disk Read Operations/Sec' or "+
                    "name.value eq 'Per Disk Write Operations/Sec' or name.value eq 'Per Disk QD' or name.value eq 'OS Per Disk Read Bytes/sec' or "+
                    "name.value eq 'OS Per Disk Write Bytes/sec' or name.value eq 'OS Per Disk Read Operations/Sec' or name.value eq 'OS Per Disk Write Operations/Sec' or "+
                    "name.value eq 'OS Per Disk QD') and "+
                    "(aggregationType eq 'Average' or aggregationType eq 'Total' ) and "+
                    "timeGrain eq duration'PT5M' and "+
                    "startTime eq "+startDate+" and "+
                    "endTime eq "+endDate;
            // URLEncoder turns spaces into '+' and quotes and slashes into %-escapes, so the
            // caller can append the result to the query string unchanged.
            filter = URLEncoder.encode(filter, "UTF-8");

        }catch(Exception e){
            e.printStackTrace();
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile(entity, "Error", smtpErrMsgDetail);
        }
        if(isDebugOn) System.out.println("["+entity+"]filter-->"+filter);
        return filter;
    }


    //sklset details
    private ArrayList parseJsonOut0(String sklSetMetricOutput) {
        // Turns the scale set listing into
        // "name~!~location~!~skuName~!~skuCapacity~!~provisioningState" strings. Missing fields
        // stay empty, and each string splits into exactly the five tokens that computeMeasures
        // requires, provided no field contains "~!~".
        ArrayList srvcList = new ArrayList();
        try {
            JsonObject jsonObj = this.getParsedJsonObject(sklSetMetricOutput); //jsonObj--> value: [ {}, {}, {},...]
            JsonArray jsonArray = (JsonArray)jsonObj.get("value");
            // An empty or missing value array yields an empty list, and the caller skips the
            // group.
            if(jsonArray == null || jsonArray.size() == 0) {
                if (isDebugOn) System.out.println("[" + entity + "] jsonArr object is null. So return empty list");
                return srvcList;
            }
            int arrCount = jsonArray.size();
            for(int a = 0; a < arrCount; a++){
                JsonObject jsonObj1 = (JsonObject)jsonArray.get(a);
                // Entries without an id are skipped, as are entries with an empty name.
                if (jsonObj1 == null || !jsonObj1.has("id")) continue;
                String name = "", location = "", skuName = "", skuCapacity = "", provisioningState = "";
                if (jsonObj1.has("name")) name = this.replace(jsonObj1.get("name").toString(),"\"","");
                if (jsonObj1.has("location")) location = this.replace(jsonObj1.get("location").toString(),"\"", "");
                if(name == null || name.length() == 0) continue;

                if (jsonObj1.has("sku")) {
                    JsonObject sku = jsonObj1.get("sku").getAsJsonObject();
                    if (sku.has("name")) skuName = this.replace(sku.get("name").toString(),"\"", "");
                    if (sku.has("capacity")) skuCapacity = this.replace(sku.get("capacity").toString(),"\"", "");
                }

                if (jsonObj1.has("properties")) {
                    JsonObject properties = jsonObj1.get("properties").getAsJsonObject();
                    if (properties.has("provisioningState"))
                        provisioningState = this.replace(properties.get("provisioningState").toString(),"\"", "");
                }
                // The fields are joined without escaping, in the same order that computeMeasures
                // reads them back.
                srvcList.add(name+"~!~" +
                        location+"~!~"+
                        skuName+"~!~"+
                        skuCapacity+"~!~"+
                        provisioningState);
            }
        } catch (Exception e) {
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR", entity, smtpErrMsgDetail);
        }
        if (isDebugOn) System.out.println("["+entity+"] parseJsonOut0 list: "+srvcList);
        return srvcList;
    }

    /**
     * Splits on the exact delimiter string and trims every piece, keeping empty pieces. For
     * example, "a~!~b~!~" gives [a, b, ""], and text without the delimiter gives a single element.
     * Null or empty input gives an empty list.
     */
    public ArrayList myTokenizer(String key, String delimiter){
        if ( key == null || key.length() == 0 )
            return new ArrayList();

        ArrayList strList = new ArrayList();

        int old_pos = 0;

        try{
            // Searching restarts after the whole delimiter, so overlapping matches are never
            // produced.
            int pos = key.indexOf( delimiter );

            while ( pos >= 0 ) {
                strList.add( key.substring( old_pos, pos ).trim() );
                old_pos = pos + delimiter.length();
                pos = key.indexOf( delimiter, old_pos );
            }
            // The text after the last delimiter is always added, which is why a trailing delimiter
            // yields a final empty token.
            strList.add( key.substring( old_pos ).trim() );
        }catch ( Exception e ){
            String smtpErrMsgDetail = com.eg.EgInstallInfo.getStackTraceAsString(e);
            System.err.println("[CtxXcXAEuemTest_DD] error message ->"+smtpErrMsgDetail);
        }

        return strList;
    }

    /**
     * Parses a number and returns -5 for null, blank or unparseable text.
     */
    public double getDoubleValue( String propValue ) {
        // The null check comes first, so trim() is never called on null.
        if ( propValue == null || propValue.trim().length() == 0 || propValue == null || propValue.length() == 0 )
            return -5;
        double propVal = -5;
        try {
            propVal = Double.parseDouble(propValue);
        }catch(Exception e){
            // If the value contains a comma, the comma is replaced with a dot and the parse is
            // retried. For example, "12,5" becomes 12.5.
            if ( propValue.indexOf(",") >= 0 ) {
                propValue = propValue.replace(',','.');
                try{
                    propVal = Double.parseDouble(propValue);
                }catch(Exception ce){
                    ce.printStackTrace();
                }
            }
            else{
                propValue = propValue.replace('.',',');
                try{
                    propVal = Double.parseDouble(propValue);
                }catch(Exception de){
                    de.printStackTrace();
                }
            }
        }
        return propVal;
    }


    /**
     * Runs one collection pass with the command-line arguments and an empty dependency table.
     */
    public static void main(String[] args) {
        AzrVirSklSetTest azrVirSklSetList = new AzrVirSklSetTest(args);
        azrVirSklSetList.computeMeasures(new Hashtable());
    }

}
