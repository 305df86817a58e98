/*
 * Turns kubectl JSON output for namespaces, limit ranges, resource quotas, pods and services into
 * one row of 24 numbers per namespace plus a "Summary" row. computeMeasures first calls
 * collectMeasures, then reads the five raw strings from measureHashTable under keys suffixed with
 * reportingName. It hands each non-blank string to its own parser, and each parser returns a
 * Hashtable keyed by namespace name. It then walks the namespace table, joining the other four
 * tables by name and passing each row to addNewMeasure. The three public tables are rebuilt on
 * every computeMeasures call and on freeTest, so they only ever hold the latest run's data. Values
 * missing for a namespace are reported as -5.0, while counts missing for a namespace are reported
 * as 0.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Plugs into the inherited test flow by overriding freeTest and computeMeasures; all parsing
 * helpers are private and are only reached through computeMeasures.
 */
public class KuberNameSpaceTest extends KubernetTestBase {
    /**
     * Maps the trimmed namespace name to the value of its metadata.labels.name. Only namespaces
     * with a non-blank label get an entry.
     */
    public Hashtable nameSpace_DDHash = new Hashtable();
    /**
     * Maps a namespace name to an ArrayList of the pod names found in it. The size of each list is
     * the pod count reported for that namespace.
     */
    public Hashtable pod_DDHash = new Hashtable();
    /**
     * Maps a namespace name to an ArrayList of the service names found in it. The size of each
     * list is the service count reported for that namespace.
     */
    public Hashtable service_DDHash = new Hashtable();

    /**
     * Passes keys to the base class, then sets two pieces of inherited state. This class adds no
     * setup of its own; its tables start empty from their field initialisers.
     */
    public KuberNameSpaceTest(java.lang.String[] keys) {
        super(keys);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Replaces the three tables with new empty ones instead of clearing them. Any reference taken
     * earlier keeps its old contents, and the next computeMeasures starts from nothing.
     */
    @Override
    public void freeTest() {
        nameSpace_DDHash = new Hashtable();
        pod_DDHash = new Hashtable();
        service_DDHash = new Hashtable();

    } // ..........end of freeTest method..........

    /**
     * Builds and reports the per-namespace rows and the Summary row. It needs collectMeasures to
     * have filled measureHashTable with at least one of the five outputs. Without the namespace
     * output, no rows are added at all.
     */
    @Override
    public void computeMeasures(Hashtable nowHash) {
        // Resets the tables before any early return. A run that finds no output therefore leaves
        // empty tables rather than the previous run's data.
        nameSpace_DDHash = new Hashtable();
        pod_DDHash = new Hashtable();
        service_DDHash = new Hashtable();

        try {
            Hashtable nsHash = new Hashtable();
            Hashtable limitRangeHash = new Hashtable();
            Hashtable resourceQuotaHash = new Hashtable();

            // The lookups below read measureHashTable straight after this call, so this call has
            // to come first.
            collectMeasures();

            // Gives up only when none of the five keys is present, for example "PodsOutput:" +
            // reportingName. If one key exists, the others simply read as null below and their
            // parsing is skipped.
            if (measureHashTable == null || measureHashTable.size() == 0
                    || !(measureHashTable.containsKey("NameSpaceOutput:" + reportingName)
                    || measureHashTable.containsKey("LimitRangeOutput:" + reportingName)
                    || measureHashTable.containsKey("ResourceQuotaOutput:" + reportingName)
                    || measureHashTable.containsKey("PodsOutput:" + reportingName)
                    || measureHashTable.containsKey("ServicesOutput:" + reportingName))) {

                System.out.println("[KuberNameSpaceTest] measureHashTable is null so it will return !!!");

                return;
            }

            // Each value is cast to String and is null when its key is absent; that null is what
            // the blank checks below guard against.
            String nsJsonStr = (String) measureHashTable.get("NameSpaceOutput:" + reportingName);
            String limitRangeStr =
                    (String) measureHashTable.get("LimitRangeOutput:" + reportingName);
            String resourceQuotaStr =
                    (String) measureHashTable.get("ResourceQuotaOutput:" + reportingName);
            String podJsonStr = (String) measureHashTable.get("PodsOutput:" + reportingName);
            String serviceJsonStr = (String) measureHashTable.get("ServicesOutput:" + reportingName);

            // parse each kubectl JSON output
            if (nsJsonStr != null && nsJsonStr.trim().length() > 0) {
                // A null or blank string leaves the empty table created above. An empty nsHash
                // makes the whole measure section below do nothing, even when pod or service
                // output was parsed.
                nsHash = parsingJsonNameSpaceValues(nsJsonStr.trim());
            }

            if (limitRangeStr != null && limitRangeStr.trim().length() > 0) {
                limitRangeHash = parsingJsonLimitRangeValues(limitRangeStr.trim());
            }

            if (resourceQuotaStr != null && resourceQuotaStr.trim().length() > 0) {
                resourceQuotaHash = parsingJsonResourceQuotaValues(resourceQuotaStr.trim());
            }

            if (podJsonStr != null && podJsonStr.trim().length() > 0) {
                // The parsed pod table goes straight into the public field. It stays filled even
                // if no namespace rows are produced.
                pod_DDHash = parsingJsonPodValues(podJsonStr.trim());
            }

            if (serviceJsonStr != null && serviceJsonStr.trim().length() > 0) {
                service_DDHash = parsingJsonServicesValues(serviceJsonStr.trim());
            }

            // With no namespaces parsed, nothing is added, not even the Summary row.
            if (nsHash != null && nsHash.size() > 0) {
                // nsTotalPods and nsTotalServices are declared outside the loop so they add up
                // across namespaces. The other values here are reset at the top of each pass, so
                // their initial values never reach a row.
                double nsActiveFlag = 0;
                double nsAge = 0;
                double nsPods = 0;
                double nsTotalPods = 0;
                double nsServices = 0;
                double nsTotalServices = 0;
                double nsLimitsMaxCPU = -5.0;
                double nsLimitsMinCPU = -5.0;
                double nsLimitsDefaultCPU = -5.0;
                double nsLimitsDRCPU = -5.0;
                double nsLimitsMaxMem = -5.0;
                double nsLimitsMinMem = -5.0;
                double nsLimitsDefaultMem = -5.0;
                double nsLimitsDRMem = -5.0;
                double nsQuotaHardLimitsCPU = -5.0;
                double nsQuotaHardRequestsCPU = -5.0;
                double nsQuotaHardLimitsMem = -5.0;
                double nsQuotaHardRequestsMem = -5.0;
                double nsQuotaUsedLimitsCPU = -5.0;
                double nsQuotaUsedRequestsCPU = -5.0;
                double nsQuotaUsedLimitsMem = -5.0;
                double nsQuotaUsedRequestsMem = -5.0;
                double nsLimitsPodMaxCPU = -5.0;
                double nsLimitsPodMinCPU = -5.0;
                double nsLimitsPodMaxMem = -5.0;
                double nsLimitsPodMinMem = -5.0;


                Enumeration nsKeys = nsHash.keys();
                while (nsKeys.hasMoreElements()) {
                    // reset to NA
                    nsActiveFlag = -5.0;
                    nsAge = -5.0;
                    // Counts restart at 0 rather than -5, so a namespace with no pods or services
                    // reports a count of 0.
                    nsPods = 0;
                    nsServices = 0;
                    nsLimitsMaxCPU = -5.0;
                    nsLimitsMinCPU = -5.0;
                    nsLimitsDefaultCPU = -5.0;
                    nsLimitsDRCPU = -5.0;
                    nsLimitsMaxMem = -5.0;
                    nsLimitsMinMem = -5.0;
                    nsLimitsDefaultMem = -5.0;
                    nsLimitsDRMem = -5.0;
                    nsLimitsPodMaxCPU = -5.0;
                    nsLimitsPodMinCPU = -5.0;
                    nsLimitsPodMaxMem = -5.0;
                    nsLimitsPodMinMem = -5.0;
                    nsQuotaHardLimitsCPU = -5.0;
                    nsQuotaHardRequestsCPU = -5.0;
                    nsQuotaHardLimitsMem = -5.0;
                    nsQuotaHardRequestsMem = -5.0;
                    nsQuotaUsedLimitsCPU = -5.0;
                    nsQuotaUsedRequestsCPU = -5.0;
                    nsQuotaUsedLimitsMem = -5.0;
                    nsQuotaUsedRequestsMem = -5.0;

                    // Keys come from metadata.name. An item without a name is stored under the
                    // empty string by the parser, and that key is skipped here.
                    String namespace = (String) nsKeys.nextElement();
                    if (namespace == null || namespace.trim().length() == 0)
                        continue;
                    ArrayList nsList = (ArrayList) nsHash.get(namespace);
                    // parsingJsonNameSpaceValues stores three strings per namespace in this order:
                    // status phase, creation timestamp, then label name.
                    if (nsList == null || nsList.size() < 3)
                        continue;

                    // namespace name is key.
                    String namespaceName = namespace.trim();
                    String namespaceStatus = (String) nsList.get(0);
                    String namespaceCreation = (String) nsList.get(1);
                    String namespaceLabel = (String) nsList.get(2);
                    if (namespaceStatus != null && namespaceStatus.trim().length() > 0) {
                        // Active maps to 1 and Terminating to 0, ignoring case. Any other or blank
                        // phase keeps -5.0.
                        if (namespaceStatus.equalsIgnoreCase("Active")) {
                            nsActiveFlag = 1;
                        } else if (namespaceStatus.equalsIgnoreCase("Terminating")) {
                            nsActiveFlag = 0;
                        }
                    }
                    if (namespaceCreation != null && namespaceCreation.trim().length() > 0) {
                        // The conversion is done by the inherited cvtDateToLong, and its result is
                        // reported as the namespace age.
                        nsAge = cvtDateToLong(namespaceCreation);
                    }
                    if (namespaceLabel != null && namespaceLabel.trim().length() > 0) {
                        namespaceLabel = namespaceLabel.trim();
                        // A blank label leaves no entry in nameSpace_DDHash, so a lookup for that
                        // namespace returns null rather than an empty string.
                        nameSpace_DDHash.put(namespaceName, namespaceLabel);
                    }

                    if (limitRangeHash != null) {
                        // The other tables are keyed by metadata.namespace of their items. Lookups
                        // therefore use the trimmed namespace name.
                        ArrayList limitList = (ArrayList) limitRangeHash.get(namespaceName);
                        // The limit-range parser always stores 12 values. A namespace without any
                        // LimitRange keeps all twelve measures at -5.0. A namespace that has one
                        // but lacks a field gets 0 for it; for example, a LimitRange with only
                        // default memory set yields 0 for container max CPU.
                        if (limitList != null && limitList.size() >= 12) {
                            Double nsMaxC = (Double) limitList.get(0);
                            Double nsMinC = (Double) limitList.get(1);
                            Double nsDefaultC = (Double) limitList.get(2);
                            Double nsDefReqC = (Double) limitList.get(3);
                            Double nsMaxM = (Double) limitList.get(4);
                            Double nsMinM = (Double) limitList.get(5);
                            Double nsDefaultM = (Double) limitList.get(6);
                            Double nsDefReqM = (Double) limitList.get(7);
                            Double nsPodMaxC = (Double) limitList.get(8);
                            Double nsPodMinC = (Double) limitList.get(9);
                            Double nsPodMaxM = (Double) limitList.get(10);
                            Double nsPodMinM = (Double) limitList.get(11);

                            // The Double values are unboxed here. The parser's order is container
                            // max, min, default and defaultRequest for CPU, then the same four for
                            // memory, then Pod max/min CPU and Pod max/min memory.
                            nsLimitsMaxCPU = nsMaxC;
                            nsLimitsMinCPU = nsMinC;
                            nsLimitsDefaultCPU = nsDefaultC;
                            nsLimitsDRCPU = nsDefReqC;
                            nsLimitsMaxMem = nsMaxM;
                            nsLimitsMinMem = nsMinM;
                            nsLimitsDefaultMem = nsDefaultM;
                            nsLimitsDRMem = nsDefReqM;
                            nsLimitsPodMaxCPU = nsPodMaxC;
                            nsLimitsPodMinCPU = nsPodMinC;
                            nsLimitsPodMaxMem = nsPodMaxM;
                            nsLimitsPodMinMem = nsPodMinM;
                        }
                    }
                    if (resourceQuotaHash != null) {
                        // Only the quota stored last for the namespace is seen here, because the
                        // quota parser replaces rather than sums entries.
                        ArrayList quotaList = (ArrayList) resourceQuotaHash.get(namespaceName);
                        if (quotaList != null && quotaList.size() >= 8) {
                            Double nsHardLimCPU = (Double) quotaList.get(0);
                            Double nsHardReqCPU = (Double) quotaList.get(1);
                            Double nsHardLimMem = (Double) quotaList.get(2);
                            Double nsHardReqMem = (Double) quotaList.get(3);
                            Double nsUsedLimCPU = (Double) quotaList.get(4);
                            Double nsUsedReqCPU = (Double) quotaList.get(5);
                            Double nsUsedLimMem = (Double) quotaList.get(6);
                            Double nsUsedReqMem = (Double) quotaList.get(7);

                            nsQuotaHardLimitsCPU = nsHardLimCPU;
                            nsQuotaHardRequestsCPU = nsHardReqCPU;
                            nsQuotaHardLimitsMem = nsHardLimMem;
                            nsQuotaHardRequestsMem = nsHardReqMem;
                            nsQuotaUsedLimitsCPU = nsUsedLimCPU;
                            nsQuotaUsedRequestsCPU = nsUsedReqCPU;
                            nsQuotaUsedLimitsMem = nsUsedLimMem;
                            nsQuotaUsedRequestsMem = nsUsedReqMem;
                        }
                    }
                    if (pod_DDHash != null) {
                        ArrayList podList = (ArrayList) pod_DDHash.get(namespaceName);
                        // The pod count is the number of names collected for this namespace. Pods
                        // in namespaces absent from the namespace output never enter the totals.
                        if (podList != null && podList.size() > 0) {
                            nsPods = podList.size();
                            nsTotalPods = nsTotalPods + nsPods;
                        }
                    }
                    if (service_DDHash != null) {
                        ArrayList serviceList = (ArrayList) service_DDHash.get(namespaceName);
                        if (serviceList != null && serviceList.size() > 0) {
                            nsServices = serviceList.size();
                            nsTotalServices = nsTotalServices + nsServices;
                        }
                    }

                    // Per-namespace measures
                    ArrayList infoList = new ArrayList();
                    // The order of these 24 values is what the Summary row mirrors: 0 active, 1
                    // age, 2 pods, 3 services, 4-11 container limits, 12-19 quota hard then used,
                    // 20-23 Pod limits. Here the Pod limits come last, unlike their slots 8-11 in
                    // the limit list.
                    infoList.add(new Double(nsActiveFlag));
                    infoList.add(new Double(nsAge));

                    infoList.add(new Double(nsPods));
                    infoList.add(new Double(nsServices));
                    infoList.add(new Double(nsLimitsMaxCPU));
                    infoList.add(new Double(nsLimitsMinCPU));
                    infoList.add(new Double(nsLimitsDefaultCPU));
                    infoList.add(new Double(nsLimitsDRCPU));
                    infoList.add(new Double(nsLimitsMaxMem));
                    infoList.add(new Double(nsLimitsMinMem));
                    infoList.add(new Double(nsLimitsDefaultMem));
                    infoList.add(new Double(nsLimitsDRMem));
                    infoList.add(new Double(nsQuotaHardLimitsCPU));
                    infoList.add(new Double(nsQuotaHardRequestsCPU));
                    infoList.add(new Double(nsQuotaHardLimitsMem));
                    infoList.add(new Double(nsQuotaHardRequestsMem));
                    infoList.add(new Double(nsQuotaUsedLimitsCPU));
                    infoList.add(new Double(nsQuotaUsedRequestsCPU));
                    infoList.add(new Double(nsQuotaUsedLimitsMem));
                    infoList.add(new Double(nsQuotaUsedRequestsMem));
                    infoList.add(new Double(nsLimitsPodMaxCPU));
                    infoList.add(new Double(nsLimitsPodMinCPU));
                    infoList.add(new Double(nsLimitsPodMaxMem));
                    infoList.add(new Double(nsLimitsPodMinMem));
                    if (isDebugOn) System.out.println("[KuberNameSpaceTest] info ==> " + namespaceName + " measureList ==> " + infoList);

                    // Rows are added in the Hashtable's enumeration order, which does not follow
                    // the order of items in the JSON.
                    addNewMeasure(namespaceName, infoList);
                }
                // This is Summary
                ArrayList summaryList = new ArrayList();
                // Only the two counts are filled; every other slot is -5.0. For example,
                // namespaces with 3 and 2 pods and with 1 and 0 services give 5 and 1 in slots 2
                // and 3.
                summaryList.add(new Double(-5.0));              // active
                summaryList.add(new Double(-5.0));              // age
                summaryList.add(new Double(nsTotalPods));       // pod counts
                summaryList.add(new Double(nsTotalServices));   // service counts
                summaryList.add(new Double(-5.0));              // nsLimitsMaxCPU
                summaryList.add(new Double(-5.0));              // nsLimitsMinCPU
                summaryList.add(new Double(-5.0));              // nsLimitsDefaultCPU
                summaryList.add(new Double(-5.0));              // nsLimitsDRCPU
                summaryList.add(new Double(-5.0));              // nsLimitsMaxMem
                summaryList.add(new Double(-5.0));              // nsLimitsMinMem
                summaryList.add(new Double(-5.0));              // nsLimitsDefaultMem
                summaryList.add(new Double(-5.0));              // nsLimitsDRMem
                summaryList.add(new Double(-5.0));              // nsQuotaHardLimitsCPU
                summaryList.add(new Double(-5.0));              // nsQuotaHardRequestsCPU
                summaryList.add(new Double(-5.0));              // nsQuotaHardLimitsMem
                summaryList.add(new Double(-5.0));              // nsQuotaHardRequestsMem
                summaryList.add(new Double(-5.0));              // nsQuotaUsedLimitsCPU
                summaryList.add(new Double(-5.0));              // nsQuotaUsedRequestsCPU
                summaryList.add(new Double(-5.0));              // nsQuotaUsedLimitsMem
                summaryList.add(new Double(-5.0));              // nsQuotaUsedRequestsMem
                summaryList.add(new Double(-5.0));              // nsLimitsPodMaxCPU
                summaryList.add(new Double(-5.0));              // nsLimitsPodMinCPU
                summaryList.add(new Double(-5.0));              // nsLimitsPodMaxMem
                summaryList.add(new Double(-5.0));              // nsLimitsPodMinMem
                if (isDebugOn) System.out.println("[KuberNameSpaceTest] summaryList ==> " + summaryList);

                // Added after all namespace rows, under the fixed key "Summary".
                addNewMeasure("Summary", summaryList);
            }

        } catch (Exception e) {
            // Any exception ends the run here. Rows already passed to addNewMeasure stay, and the
            // Summary row is not added.
            e.printStackTrace();
        }

    } // End of computeMeasures....

    /**
     * Parses the namespace list into name -> [phase, creationTimestamp, labels.name]. Fields that
     * are missing stay as empty strings.
     */
    private Hashtable parsingJsonNameSpaceValues(String measureStr) {
        Hashtable nsHash = new Hashtable();
        try {

            // A null parse result or an object without "items" gives an empty table, which makes
            // computeMeasures add no rows.
            JsonObject jsonObject = getParsedJsonObject(measureStr);
            if (jsonObject == null || !jsonObject.has("items"))
                return nsHash;

            // If "items" is not an array, the cast throws, and the catch below returns the table
            // as built so far.
            JsonArray jsonArr = (JsonArray) jsonObject.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn)
                    System.out.println("[" + entity + "] parseJsonOut(-) Namespaces jsonArr object is null. So return empty hash");
                return nsHash;
            }
            ArrayList nsList = new ArrayList();
            int jsonItemCount = jsonArr.size();
            for (int i = 0; i < jsonItemCount; i++) {
                String nsName = "";
                String nsStatus = "";
                String nsLabel = "";
                String nsAge = "";
                ArrayList propertyList = new ArrayList();

                JsonObject itemJsonObj = (JsonObject) jsonArr.get(i);

                // The phase is read from status.phase, and the name, timestamp and label from
                // metadata. Each part is optional.
                if (itemJsonObj.has("status")) {
                    JsonObject specObj = (JsonObject) itemJsonObj.get("status");
                    if (specObj.has("phase")) {
                        // Active or Terminating
                        nsStatus = replace(specObj.get("phase").toString(), "\"", "");
                    }
                }

                if (itemJsonObj.has("metadata")) {
                    JsonObject metaObj = (JsonObject) itemJsonObj.get("metadata");
                    if (metaObj.has("name")) {
                        // namespace name is the relation key across all namespace measures
                        nsName = replace(metaObj.get("name").toString(), "\"", "");
                    }
                    if (metaObj.has("creationTimestamp")) {
                        nsAge = replace(metaObj.get("creationTimestamp").toString(), "\"", "");
                    }
                    // Only the "name" key inside metadata.labels is kept; all other labels are
                    // ignored.
                    if (metaObj.has("labels")) {
                        JsonObject lblObj = (JsonObject) metaObj.get("labels");
                        if (lblObj.has("name")) {
                            nsLabel = replace(lblObj.get("name").toString(), "\"", "");
                        }
                    }
                }
                // This order (status, timestamp, label) is read back by computeMeasures at indexes
                // 0, 1 and 2.
                propertyList.add(nsStatus);
                propertyList.add(nsAge);
                propertyList.add(nsLabel);
                // A repeated name replaces the earlier entry. An item without metadata.name is
                // stored under "".
                nsHash.put(nsName, propertyList);

            } // end of items for loop

        } catch (Exception e) {
            // Items parsed before the failure stay in the returned table.
            e.printStackTrace();
        }

        return nsHash;
    }

    /**
     * Parses LimitRange objects into namespace -> 12 Doubles. When a namespace has several
     * LimitRange objects, their values are added element by element.
     */
    private Hashtable parsingJsonLimitRangeValues(String measureStr) {
        Hashtable nsHash = new Hashtable();
        try {

            JsonObject jsonObject = getParsedJsonObject(measureStr);
            if (jsonObject == null || !jsonObject.has("items"))
                return nsHash;

            JsonArray jsonArr = (JsonArray) jsonObject.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn)
                    System.out.println("[" + entity + "] parseJsonOut(-) LimitRange jsonArr object is null. So return empty hash");
                return nsHash;
            }
            int jsonItemCount = jsonArr.size();
            // These hold one LimitRange item's values and are zeroed again at the start of each
            // item, so a field missing from an item contributes 0 to the sum.
            double nsMaxC = 0;
            double nsMinC = 0;
            double nsDefaultC = 0;
            double nsDefReqC = 0;
            double nsMaxM = 0;
            double nsMinM = 0;
            double nsDefaultM = 0;
            double nsDefReqM = 0;
            double nsPodMaxC = 0;
            double nsPodMinC = 0;
            double nsPodMaxM = 0;
            double nsPodMinM = 0;

            for (int i = 0; i < jsonItemCount; i++) {
                String nsName = "";
                // The type is reset per item, not per entry in spec.limits. An entry without
                // "type" therefore reuses the previous entry's type.
                String limitRangeType = "";
                nsMaxC = 0;
                nsMinC = 0;
                nsDefaultC = 0;
                nsDefReqC = 0;
                nsMaxM = 0;
                nsMinM = 0;
                nsDefaultM = 0;
                nsDefReqM = 0;
                nsPodMaxC = 0;
                nsPodMinC = 0;
                nsPodMaxM = 0;
                nsPodMinM = 0;

                JsonObject itemJsonObj = (JsonObject) jsonArr.get(i);

                // The namespace comes from metadata.namespace. Items without one are summed under
                // "".
                if (itemJsonObj.has("metadata")) {
                    JsonObject metaObj = (JsonObject) itemJsonObj.get("metadata");
                    if (metaObj.has("namespace")) {
                        nsName = replace(metaObj.get("namespace").toString(), "\"", "");
                    }
                }
                if (itemJsonObj.has("spec")) {
                    JsonObject specObj = (JsonObject) itemJsonObj.get("spec");
                    if (specObj.has("limits")) {
                        JsonArray limitArr = (JsonArray) specObj.get("limits");
                        if (limitArr != null && limitArr.size() > 0) {
                            int limitCount = limitArr.size();
                            // Within one item, a later entry of the same kind overwrites an
                            // earlier one rather than adding to it.
                            for (int j = 0; j < limitCount; j++) {
                                JsonObject limitObj = (JsonObject) limitArr.get(j);
                                if (limitObj.has("type")) {
                                    limitRangeType = replace(limitObj.get("type").toString(), "\"", "");
                                }

                                // Entries of type Pod, in any case, feed only the four Pod max/min
                                // values.
                                if (limitRangeType != null && limitRangeType.trim().length() > 0 && limitRangeType.equalsIgnoreCase("Pod")) {
                                    if (limitObj.has("max")) {
                                        JsonObject maxObj = (JsonObject) limitObj.get("max");
                                        if (maxObj.has("cpu")) {
                                            nsPodMaxC = getCPUValue(replace(maxObj.get("cpu").toString(), "\"", ""));
                                            // A CPU result of -5 is replaced by 0 so that it adds
                                            // nothing to the namespace sum. Memory results are
                                            // kept as returned.
                                            if (nsPodMaxC == -5) nsPodMaxC = 0;
                                        }
                                        if (maxObj.has("memory")) {
                                            nsPodMaxM = getMemoryValue(replace(maxObj.get("memory").toString(), "\"", ""));
                                        }
                                    }
                                    if (limitObj.has("min")) {
                                        JsonObject minObj = (JsonObject) limitObj.get("min");
                                        if (minObj.has("cpu")) {
                                            nsPodMinC = getCPUValue(replace(minObj.get("cpu").toString(), "\"", ""));
                                            if (nsPodMinC == -5) nsPodMinC = 0;
                                        }
                                        if (minObj.has("memory")) {
                                            nsPodMinM = getMemoryValue(replace(minObj.get("memory").toString(), "\"", ""));
                                        }
                                    }
                                }
                                // The max and min here are the container-level values, so Pod
                                // entries are skipped for them.
                                if (!limitRangeType.equalsIgnoreCase("Pod") && limitObj.has("max")) {
                                    JsonObject maxObj = (JsonObject) limitObj.get("max");
                                    if (maxObj.has("cpu")) {
                                        nsMaxC = getCPUValue(replace(maxObj.get("cpu").toString(), "\"", ""));
                                        if (nsMaxC == -5) nsMaxC = 0;
                                    }
                                    if (maxObj.has("memory")) {
                                        nsMaxM = getMemoryValue(replace(maxObj.get("memory").toString(), "\"", ""));
                                    }
                                }
                                if (!limitRangeType.equalsIgnoreCase("Pod") && limitObj.has("min")) {
                                    JsonObject minObj = (JsonObject) limitObj.get("min");
                                    if (minObj.has("cpu")) {
                                        nsMinC = getCPUValue(replace(minObj.get("cpu").toString(), "\"", ""));
                                        if (nsMinC == -5) nsMinC = 0;
                                    }
                                    if (minObj.has("memory")) {
                                        nsMinM = getMemoryValue(replace(minObj.get("memory").toString(), "\"", ""));
                                    }
                                }
                                // default and defaultRequest are taken from entries of every type,
                                // Pod entries included.
                                if (limitObj.has("default")) {
                                    JsonObject defaultObj = (JsonObject) limitObj.get("default");
                                    if (defaultObj.has("cpu")) {
                                        nsDefaultC = getCPUValue(replace(defaultObj.get("cpu").toString(), "\"", ""));
                                        if (nsDefaultC == -5) nsDefaultC = 0;
                                    }
                                    if (defaultObj.has("memory")) {
                                        nsDefaultM = getMemoryValue(replace(defaultObj.get("memory").toString(), "\"", ""));
                                    }
                                }
                                if (limitObj.has("defaultRequest")) {
                                    JsonObject defReqObj = (JsonObject) limitObj.get("defaultRequest");
                                    if (defReqObj.has("cpu")) {
                                        nsDefReqC = getCPUValue(replace(defReqObj.get("cpu").toString(), "\"", ""));
                                        if (nsDefReqC == -5) nsDefReqC = 0;
                                    }
                                    if (defReqObj.has("memory")) {
                                        nsDefReqM = getMemoryValue(replace(defReqObj.get("memory").toString(), "\"", ""));
                                    }
                                }
                            } // end of limit for loop
                        }
                    }

                }
                // As we sum all of metrics by name.
                if(nsHash != null) {
                    // Summing example: two LimitRange objects in namespace dev with container max
                    // CPU 2 and 1 leave 3 at index 0 after the second item.
                    ArrayList existingList = (ArrayList)nsHash.get(nsName);
                    Double eMaxC;
                    Double eMinC;
                    Double eDefaultC;
                    Double eDefReqC;
                    Double eMaxM;
                    Double eMinM;
                    Double eDefaultM;
                    Double eDefReqM;
                    Double ePodMaxC;
                    Double ePodMinC;
                    Double ePodMaxM;
                    Double ePodMinM;
                    // The first item seen for a namespace just seeds the totals with its own
                    // values.
                    if(existingList == null) {
                        eMaxC = nsMaxC;
                        eMinC = nsMinC;
                        eDefaultC = nsDefaultC;
                        eDefReqC = nsDefReqC;
                        eMaxM = nsMaxM;
                        eMinM = nsMinM;
                        eDefaultM = nsDefaultM;
                        eDefReqM = nsDefReqM;
                        ePodMaxC = nsPodMaxC;
                        ePodMinC = nsPodMinC;
                        ePodMaxM = nsPodMaxM;
                        ePodMinM= nsPodMinM;
                    }
                    else {
                        eMaxC = (Double)existingList.get(0);
                        eMinC = (Double)existingList.get(1);
                        eDefaultC = (Double)existingList.get(2);
                        eDefReqC = (Double)existingList.get(3);
                        eMaxM = (Double)existingList.get(4);
                        eMinM = (Double)existingList.get(5);
                        eDefaultM = (Double)existingList.get(6);
                        eDefReqM = (Double)existingList.get(7);
                        ePodMaxC = (Double)existingList.get(8);
                        ePodMinC = (Double)existingList.get(9);
                        ePodMaxM = (Double)existingList.get(10);
                        ePodMinM = (Double)existingList.get(11);
                        // Every later item is added element by element to what is already stored.
                        eMaxC += nsMaxC;
                        eMinC += nsMinC;
                        eDefaultC += nsDefaultC;
                        eDefReqC += nsDefReqC;
                        eMaxM += nsMaxM;
                        eMinM += nsMinM;
                        eDefaultM += nsDefaultM;
                        eDefReqM += nsDefReqM;
                        ePodMaxC += nsPodMaxC;
                        ePodMinC += nsPodMinC;
                        ePodMaxM += nsPodMaxM;
                        ePodMinM += nsPodMinM;
                    }
                    // A fresh list always replaces the stored one. Its order must match the
                    // indexes 0-11 that computeMeasures reads.
                    existingList = new ArrayList();
                    existingList.add(new Double(eMaxC));
                    existingList.add(new Double(eMinC));
                    existingList.add(new Double(eDefaultC));
                    existingList.add(new Double(eDefReqC));
                    existingList.add(new Double(eMaxM));
                    existingList.add(new Double(eMinM));
                    existingList.add(new Double(eDefaultM));
                    existingList.add(new Double(eDefReqM));
                    existingList.add(new Double(ePodMaxC));
                    existingList.add(new Double(ePodMinC));
                    existingList.add(new Double(ePodMaxM));
                    existingList.add(new Double(ePodMinM));
                    nsHash.put(nsName,existingList);
                }

            } // end of items for loop

        } catch (Exception e) {
            // Items summed before the failure stay in the returned table.
            e.printStackTrace();
        }

        return nsHash;
    }

    /**
     * Parses ResourceQuota objects into namespace -> 8 Doubles, taken from status.hard and
     * status.used.
     */
    private Hashtable parsingJsonResourceQuotaValues(String measureStr) {
        Hashtable nsHash = new Hashtable();
        try {

            JsonObject jsonObject = getParsedJsonObject(measureStr);
            if (jsonObject == null || !jsonObject.has("items"))
                return nsHash;
            JsonArray jsonArr = (JsonArray) jsonObject.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn)
                    System.out.println("[" + entity + "] parseJsonOut(-) ResourceQuota jsonArr object is null. So return empty hash");
                return nsHash;
            }
            ArrayList nsList = new ArrayList();
            int jsonItemCount = jsonArr.size();
            for (int i = 0; i < jsonItemCount; i++) {
                String nsName = "";
                // Each key missing from hard or used leaves 0 in its slot.
                double nsHardLimCPU = 0;
                double nsHardReqCPU = 0;
                double nsHardLimMem = 0;
                double nsHardReqMem = 0;
                double nsUsedLimCPU = 0;
                double nsUsedReqCPU = 0;
                double nsUsedLimMem = 0;
                double nsUsedReqMem = 0;
                ArrayList propertyList = new ArrayList();

                JsonObject itemJsonObj = (JsonObject) jsonArr.get(i);

                if (itemJsonObj.has("metadata")) {
                    JsonObject metaObj = (JsonObject) itemJsonObj.get("metadata");
                    if (metaObj.has("namespace")) {
                        nsName = replace(metaObj.get("namespace").toString(), "\"", "");
                    }
                }
                if (itemJsonObj.has("status")) {
                    JsonObject statusObj = (JsonObject) itemJsonObj.get("status");
                    // The keys are the flat names "limits.cpu", "requests.cpu", "limits.memory"
                    // and "requests.memory", which are looked up literally.
                    if (statusObj.has("hard")) {
                        JsonObject hardObj = (JsonObject) statusObj.get("hard");
                        if (hardObj.has("limits.cpu"))
                            nsHardLimCPU = getCPUValue(replace(hardObj.get("limits.cpu").toString(), "\"", ""));
                        if (hardObj.has("requests.cpu"))
                            nsHardReqCPU = getCPUValue(replace(hardObj.get("requests.cpu").toString(), "\"", ""));
                        if (hardObj.has("limits.memory"))
                            nsHardLimMem = getMemoryValue(replace(hardObj.get("limits.memory").toString(), "\"", ""));
                        if (hardObj.has("requests.memory"))
                            nsHardReqMem = getMemoryValue(replace(hardObj.get("requests.memory").toString(), "\"", ""));
                    }
                    // used
                    if (statusObj.has("used")) {
                        JsonObject usedObj = (JsonObject) statusObj.get("used");
                        if (usedObj.has("limits.cpu"))
                            nsUsedLimCPU = getCPUValue(replace(usedObj.get("limits.cpu").toString(), "\"", ""));
                        if (usedObj.has("requests.cpu"))
                            nsUsedReqCPU = getCPUValue(replace(usedObj.get("requests.cpu").toString(), "\"", ""));
                        if (usedObj.has("limits.memory"))
                            nsUsedLimMem = getMemoryValue(replace(usedObj.get("limits.memory").toString(), "\"", ""));
                        if (usedObj.has("requests.memory"))
                            nsUsedReqMem = getMemoryValue(replace(usedObj.get("requests.memory").toString(), "\"", ""));
                    }
                }
                // The order is hard limits CPU, hard requests CPU, hard limits memory, hard
                // requests memory, then the same four for used. This is the order computeMeasures
                // reads at indexes 0-7.
                propertyList.add(new Double(nsHardLimCPU));
                propertyList.add(new Double(nsHardReqCPU));
                propertyList.add(new Double(nsHardLimMem));
                propertyList.add(new Double(nsHardReqMem));
                propertyList.add(new Double(nsUsedLimCPU));
                propertyList.add(new Double(nsUsedReqCPU));
                propertyList.add(new Double(nsUsedLimMem));
                propertyList.add(new Double(nsUsedReqMem));
                // A second quota in the same namespace replaces the first instead of being added
                // to it.
                nsHash.put(nsName, propertyList);

            } // end of items for loop

        } catch (Exception e) {
            e.printStackTrace();
        }

        return nsHash;
    }

    /**
     * Groups pod names by metadata.namespace. The size of each list is later used as the
     * namespace's pod count.
     */
    private Hashtable parsingJsonPodValues(String measureStr) {
        Hashtable nsHash = new Hashtable();
        try {

            JsonObject jsonObject = getParsedJsonObject(measureStr);
            if (jsonObject == null || !jsonObject.has("items"))
                return nsHash;

            JsonArray jsonArr = (JsonArray) jsonObject.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn)
                    System.out.println("[" + entity + "] parseJsonOut(-) Pods jsonArr object is null. So it will return empty hash");
                return nsHash;
            }
            int jsonItemCount = jsonArr.size();

            // Every item adds exactly one entry, even when its name or namespace is missing.
            for (int i = 0; i < jsonItemCount; i++) {
                String nsName = "";
                String podName = "";

                JsonObject itemJsonObj = (JsonObject) jsonArr.get(i);
                if (itemJsonObj.has("metadata")) {
                    JsonObject metaObj = (JsonObject) itemJsonObj.get("metadata");
                    if (metaObj.has("name")) {
                        podName = replace(metaObj.get("name").toString(), "\"", "");
                    }
                    if (metaObj.has("namespace")) {
                        nsName = replace(metaObj.get("namespace").toString(), "\"", "");
                    }
                }
                if(nsHash != null) {
                    // Names are appended, so a repeated pod name counts twice. Pods without a
                    // namespace are grouped under "".
                    ArrayList podList = (ArrayList)nsHash.get(nsName);
                    if(podList == null) podList = new ArrayList();
                    podList.add(podName);
                    nsHash.put(nsName,podList);
                }

            } // end of items for loop

        } catch (Exception e) {
            // Pods grouped before the failure stay in the returned table.
            e.printStackTrace();
        }

        return nsHash;
    }

    /**
     * Groups service names by metadata.namespace in the same way as the pod parser. The size of
     * each list becomes the namespace's service count.
     */
    private Hashtable parsingJsonServicesValues(String measureStr) {
        Hashtable nsHash = new Hashtable();
        try {

            JsonObject jsonObject = getParsedJsonObject(measureStr);
            if (jsonObject == null || !jsonObject.has("items"))
                return nsHash;

            JsonArray jsonArr = (JsonArray) jsonObject.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn)
                    System.out.println("[" + entity + "] parseJsonOut(-) Services jsonArr object is null. So return empty hash");
                return nsHash;
            }

            int jsonItemCount = jsonArr.size();

            // Every item adds exactly one entry, even when its name or namespace is missing.
            for (int i = 0; i < jsonItemCount; i++) {
                String nsName = "";
                String svcName = "";

                JsonObject itemJsonObj = (JsonObject) jsonArr.get(i);
                if (itemJsonObj.has("metadata")) {
                    JsonObject metaObj = (JsonObject) itemJsonObj.get("metadata");
                    if (metaObj.has("name")) {
                        svcName = replace(metaObj.get("name").toString(), "\"", "");
                    }
                    if (metaObj.has("namespace")) {
                        nsName = replace(metaObj.get("namespace").toString(), "\"", "");
                    }
                }
                if(nsHash != null) {
                    // Names are appended, so a repeated service name counts twice. Services
                    // without a namespace are grouped under "".
                    ArrayList svcList = (ArrayList)nsHash.get(nsName);
                    if(svcList == null) svcList = new ArrayList();
                    svcList.add(svcName);
                    nsHash.put(nsName,svcList);
                }

            } // end of items for loop

        } catch (Exception e) {
            // Services grouped before the failure stay in the returned table.
            e.printStackTrace();
        }

        return nsHash;
    }


} // end of KuberNameSpaceTest.......
