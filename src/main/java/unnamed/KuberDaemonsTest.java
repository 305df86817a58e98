/*
 * Reports daemon-set health from two JSON listings that collectMeasures places in
 * measureHashTable, under "DaemonsOutput:" and "PodsOutput:" plus reportingName.
 * parsingJsonDaemonsValues turns each daemon-set item into eight status strings keyed by
 * namespace:name, and fills daemons_DDHash with the item's app label and images.
 * parsingJsonPodValues then attributes pods to those keys and records failed pods, so the daemon
 * listing must be parsed first. computeMeasures turns each eight-string list into an eight-value
 * measure per daemon set, plus a "Summary" measure of their sums. The three detail maps are
 * rebuilt each cycle and read by KuberDaemonsTest_DD.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KuberDaemonsTest extends KubernetTestBase {

    /**
     * Maps a daemon set's namespace:name key to its app label and its comma-joined container
     * images, separated by "~!~".
     */
    public Hashtable daemons_DDHash = new Hashtable();
    /**
     * Maps a daemon-set key to a list of "podName~!~nodeName" strings, for pods whose namespace
     * and app label form a key already present in daemons_DDHash.
     */
    public Hashtable createdPods_DDHash = new Hashtable();
    /**
     * Maps a namespace:appLabel key to a list of "name~!~node~!~reason~!~message" strings, one per
     * pod in the Failed phase. Unlike createdPods_DDHash, it does not require a matching daemon
     * set.
     */
    public Hashtable unavailable_node_DDHash = new Hashtable();

    public KuberDaemonsTest(String[] configValues) {
        super(configValues);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest() {
        // Uses new maps rather than cleared ones, so no list from an earlier run survives.
        daemons_DDHash = new Hashtable();
        createdPods_DDHash = new Hashtable();
        unavailable_node_DDHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable configInfo) {
        // Cleared up front because both parsers only add to these maps; the pod lists are appended
        // to and would otherwise keep growing with every cycle.
        daemons_DDHash = new Hashtable();
        createdPods_DDHash = new Hashtable();
        unavailable_node_DDHash = new Hashtable();
        try {
            // A tmp Hash to store results
            Hashtable htable = new Hashtable();
            collectMeasures();
            if (measureHashTable == null || measureHashTable.size() == 0) {
                System.out.println("[KuberDaemonsTest] measureHashTable is null so it will return !!!");
                return;
            }
            // The run continues when at least one of the two outputs is present. With only pods
            // present, the daemon table stays empty and no pod finds a daemon key, so only failed
            // pods and an all-zero Summary are recorded.
            if (measureHashTable.containsKey("DaemonsOutput" + ":" + reportingName) == false && measureHashTable.containsKey("PodsOutput" + ":" + reportingName) == false) {
                System.out.println("[KuberDaemonsTest] measureHashTable is null so it will return !!!");
                return;
            }
            String daemonsOutput = (String) measureHashTable.get("DaemonsOutput" + ":" + reportingName);
            String podsOutput = (String) measureHashTable.get("PodsOutput" + ":" + reportingName);
            if (daemonsOutput != null && daemonsOutput.length() > 0) {
                daemonsOutput = daemonsOutput.trim();
                // Must run before parsingJsonPodValues, because pods are attached only to keys
                // this call has put into daemons_DDHash.
                htable = parsingJsonDaemonsValues(daemonsOutput);
            }
            if (podsOutput != null && podsOutput.length() > 0) {
                podsOutput = podsOutput.trim();
                parsingJsonPodValues(podsOutput);
            }
            // htable is never null here, since both its initial value and the parser's result are
            // tables, so the Summary measure is added even when no daemon set was found.
            if (htable != null) {
                double currentNumberScheduled_total = 0;
                double numberMisscheduled_total = 0;
                double desiredNumberScheduled_total = 0;
                double numberReady_total = 0;
                double updatedNumberScheduled_total = 0;
                double numberAvailable_total = 0;
                double numberUnavailable_total = 0;
                Enumeration entities = htable.keys();
                while (entities.hasMoreElements()) {
                    // Stays -5 when the daemon set has no creation timestamp.
                    double podTimestamp = -5;
                    double currentNumberScheduled = (double) 0;
                    double numberMisscheduled = (double) 0;
                    double desiredNumberScheduled = (double) 0;
                    double numberReady = (double) 0;
                    double updatedNumberScheduled = (double) 0;
                    double numberAvailable = (double) 0;
                    double numberUnavailable = (double) 0;
                    String pod = (String) entities.nextElement();
                    if (pod == null) {
                        continue;
                    }
                    pod = pod.trim();
                    if (pod.length() == 0) {
                        continue;
                    }
                    ArrayList podAge_List = (ArrayList) htable.get(pod);
                    // Lists shorter than eight entries are skipped; the parser always builds
                    // eight, in the order read below.
                    if (podAge_List == null || podAge_List.size() < 8) {
                        continue;
                    }
                    String creationTimestamp = (String) podAge_List.get(0);
                    String tmp_currentNumberScheduled = (String) podAge_List.get(1);
                    String tmp_numberMisscheduled = (String) podAge_List.get(2);
                    String tmp_desiredNumberScheduled = (String) podAge_List.get(3);
                    String tmp_numberReady = (String) podAge_List.get(4);
                    String tmp_updatedNumberScheduled = (String) podAge_List.get(5);
                    String tmp_numberAvailable = (String) podAge_List.get(6);
                    String tmp_numberUnavailable = (String) podAge_List.get(7);
                    if ((creationTimestamp != null) && (creationTimestamp.trim().length() > 0)) {
                        // Only a non-blank timestamp is converted, and the result becomes the
                        // first value of this daemon set's measure.
                        podTimestamp = cvtDateToLong(creationTimestamp);
                    }

                    // A counter that was missing from the status object reaches getDoubleValue as
                    // an empty string.
                    currentNumberScheduled = getDoubleValue(tmp_currentNumberScheduled);
                    numberMisscheduled = getDoubleValue(tmp_numberMisscheduled);
                    desiredNumberScheduled = getDoubleValue(tmp_desiredNumberScheduled);
                    numberReady = getDoubleValue(tmp_numberReady);
                    updatedNumberScheduled = getDoubleValue(tmp_updatedNumberScheduled);
                    numberAvailable = getDoubleValue(tmp_numberAvailable);
                    numberUnavailable = getDoubleValue(tmp_numberUnavailable);

                    // Running sums across all daemon sets for the Summary row; for example, two
                    // sets with numberReady 3 and 2 give a total of 5.
                    currentNumberScheduled_total += currentNumberScheduled;
                    numberMisscheduled_total += numberMisscheduled;
                    desiredNumberScheduled_total += desiredNumberScheduled;
                    numberReady_total += numberReady;
                    updatedNumberScheduled_total += updatedNumberScheduled;
                    numberAvailable_total += numberAvailable;
                    numberUnavailable_total += numberUnavailable;

                    // The value order follows list positions 0 to 7, and the Summary row below
                    // uses the same order.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(podTimestamp));
                    measureList.add(new Double(currentNumberScheduled));
                    measureList.add(new Double(numberMisscheduled));
                    measureList.add(new Double(desiredNumberScheduled));
                    measureList.add(new Double(numberReady));
                    measureList.add(new Double(updatedNumberScheduled));
                    measureList.add(new Double(numberAvailable));
                    measureList.add(new Double(numberUnavailable));
                    if (isDebugOn) {
                        System.out.println("[KuberDaemonsTest] info ==> " + pod + " measureList ==> " + measureList);
                    }
                    // The measure is keyed namespace:name, the same key under which daemons_DDHash
                    // and createdPods_DDHash hold its detail.
                    addNewMeasure(pod, measureList);

                }
                ArrayList measureList = new ArrayList();
                // The Summary row has no single age, so its first value is the same -5 marker used
                // for a missing timestamp.
                measureList.add(new Double(-5));
                measureList.add(new Double(currentNumberScheduled_total));
                measureList.add(new Double(numberMisscheduled_total));
                measureList.add(new Double(desiredNumberScheduled_total));
                measureList.add(new Double(numberReady_total));
                measureList.add(new Double(updatedNumberScheduled_total));
                measureList.add(new Double(numberAvailable_total));
                measureList.add(new Double(numberUnavailable_total));
                if (isDebugOn) {
                    System.out.println("[KuberDaemonsTest] summaryList ==> " + measureList);
                }
                // Reported under the fixed name "Summary", alongside the per-daemon-set measures.
                addNewMeasure("Summary", measureList);

            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Returns a table mapping namespace:name to an eight-string list, and puts one entry per item
     * into daemons_DDHash. The table is empty when the text does not parse, lacks "items" or has
     * an empty array. Exceptions are printed, and the entries added so far are kept.
     */
    private Hashtable parsingJsonDaemonsValues(String updateNode) {
        JsonObject tmpJson = null;
        JsonObject tmpObj = null;
        JsonObject childObj = null;
        Hashtable hashTable = new Hashtable();
        try {
            tmpJson = getParsedJsonObject(updateNode);
            if (tmpJson == null) {
                return hashTable;
            }
            if (tmpJson.has("items") == false) {
                return hashTable;
            }
            JsonArray jsonArr = (JsonArray) tmpJson.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) parsingJsonDaemonsValues jsonArr object is null. So it will return empty hash");
                }
                return hashTable;
            }
            ArrayList<String> compNameList = new ArrayList<String>();
            String podName = "";
            String namespace = "";
            String creationTimeStamp = "";
            String app = "";
            String name = "";
            String currentNumberScheduled = "";
            String misscheduled = "";
            String desiredNumberScheduled = "";
            String numberReady = "";
            String updatedNumberScheduled = "";
            String numberAvailable = "";
            String key = "";
            String images = "";
            String tmpimages = "";
            String numberUnavailable = "";
            ArrayList timeStampList = new ArrayList();
            int size = jsonArr.size();
            // Each field is reset per item, so a daemon set missing a field gets an empty string
            // instead of the previous item's value.
            for (int i = 0; i < size; i++) {
                name = "";
                podName = "";
                namespace = "";
                creationTimeStamp = "";
                app = "";
                name = "";
                currentNumberScheduled = "";
                misscheduled = "";
                desiredNumberScheduled = "";
                numberReady = "";
                updatedNumberScheduled = "";
                numberAvailable = "";
                timeStampList = new ArrayList();
                key = "";
                images = "";
                tmpimages = "";
                numberUnavailable = "";
                tmpObj = (JsonObject) jsonArr.get(i);
                if (tmpObj.has("metadata")) {
                    JsonObject metaObj = (JsonObject) tmpObj.get("metadata");
                    if (metaObj.has("name")) {
                        podName = replace(metaObj.get("name").toString(), "\"", "");
                    }
                    if (metaObj.has("namespace")) {
                        namespace = replace(metaObj.get("namespace").toString(), "\"", "");
                    }
                    if (metaObj.has("creationTimestamp")) {
                        creationTimeStamp = replace(metaObj.get("creationTimestamp").toString(), "\"", "");
                    }
                    // The "name" label is preferred, then "app", then "k8s-app"; the chosen value
                    // appears only in the detail string.
                    if (metaObj.has("labels")) {
                        JsonObject labels = (JsonObject) metaObj.get("labels");
                        if (labels.has("name")) {
                            app = replace(labels.get("name").toString(), "\"", "");
                        } else if (labels.has("app")) {
                            app = replace(labels.get("app").toString(), "\"", "");
                        } else if (labels.has("k8s-app")) {
                            app = replace(labels.get("k8s-app").toString(), "\"", "");
                        }
                    }
                }
                // Counters keep their JSON text form with quotes removed, and a field absent from
                // status stays "".
                if (tmpObj.has("status")) {
                    JsonObject statusObj = (JsonObject) tmpObj.get("status");
                    if (statusObj.has("currentNumberScheduled")) {
                        currentNumberScheduled = replace(statusObj.get("currentNumberScheduled").toString(), "\"", "");
                    }
                    if (statusObj.has("numberMisscheduled")) {
                        misscheduled = replace(statusObj.get("numberMisscheduled").toString(), "\"", "");
                    }
                    if (statusObj.has("desiredNumberScheduled")) {
                        desiredNumberScheduled = replace(statusObj.get("desiredNumberScheduled").toString(), "\"", "");
                    }
                    if (statusObj.has("numberReady")) {
                        numberReady = replace(statusObj.get("numberReady").toString(), "\"", "");
                    }
                    if (statusObj.has("updatedNumberScheduled")) {
                        updatedNumberScheduled = replace(statusObj.get("updatedNumberScheduled").toString(), "\"", "");
                    }
                    if (statusObj.has("numberAvailable")) {
                        numberAvailable = replace(statusObj.get("numberAvailable").toString(), "\"", "");
                    }
                    if (statusObj.has("numberUnavailable")) {
                        numberUnavailable = replace(statusObj.get("numberUnavailable").toString(), "\"", "");
                    }
                }
                // Images come from the pod template's containers, at
                // spec.template.spec.containers.
                if (tmpObj.has("spec")) {
                    JsonObject templateObj = (JsonObject) tmpObj.get("spec");
                    if (templateObj.has("template")) {
                        JsonObject specObj = (JsonObject) templateObj.get("template");
                        if (specObj.has("spec")) {
                            JsonObject containersObj = (JsonObject) specObj.get("spec");
                            if (containersObj.has("containers")) {
                                JsonArray podsStatus = (JsonArray) containersObj.get("containers");
                                int podsStatusCount = podsStatus.size();
                                for (int j = 0; j < podsStatusCount; j++) {
                                    childObj = (JsonObject) podsStatus.get(j);
                                    if (childObj.has("image")) {
                                        tmpimages = replace(childObj.get("image").toString(), "\"", "");
                                        // Images are joined with commas: containers with images a
                                        // and b give "a,b", and the first image is added without a
                                        // separator.
                                        if ((images != null && images.trim().length() > 0)) {
                                            images = images + "," + tmpimages;
                                        } else {
                                            images = images + tmpimages;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // "~!~" separates the fields of a detail string, here the app label and then the
                // images.
                String daemonsDDStr = app + "~!~" + images;
                // Two items with the same namespace and name share a key, and the later one
                // replaces the earlier in both tables.
                key = namespace + ":" + podName;
                // Positions 0 to 7 hold creation timestamp, current, misscheduled, desired, ready,
                // updated, available and unavailable; computeMeasures reads them by these indices.
                timeStampList.add(creationTimeStamp);
                timeStampList.add(currentNumberScheduled);
                timeStampList.add(misscheduled);
                timeStampList.add(desiredNumberScheduled);
                timeStampList.add(numberReady);
                timeStampList.add(updatedNumberScheduled);
                timeStampList.add(numberAvailable);
                timeStampList.add(numberUnavailable);
                hashTable.put(key, timeStampList);
                daemons_DDHash.put(key, daemonsDDStr);
                
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return hashTable;
    }
    //PODs

    private void parsingJsonPodValues(String updateNode) {
        // Reads the pod listing only for its effects on createdPods_DDHash and
        // unavailable_node_DDHash. It returns early, leaving them untouched, when the text does
        // not parse, has no "items" or has an empty array.
        JsonObject tmpJson = null;
        JsonObject tmpObj = null;
        JsonObject childObj = null;
        try {
            tmpJson = getParsedJsonObject(updateNode);
            if (tmpJson == null) {
                return;
            }
            if (tmpJson.has("items") == false) {
                return;
            }
            JsonArray jsonArr = (JsonArray) tmpJson.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) parsingJsonPodValues jsonArr object is null. So it will return empty hash");
                }
                return;
            }
            ArrayList<String> compNameList = new ArrayList<String>();
            String name = "";
            String appName = "";
            String nameSpace = "";
            String podName = "";
            String nodeName = "";
            String key = "";
            String phase = "";
            String reason = "";
            String message = "";
            String failureDD = "";
            int size = jsonArr.size();
            // Fields are reset per pod, so one pod's node, phase, reason or message never carries
            // over to the next.
            for (int i = 0; i < size; i++) {
                compNameList = new ArrayList<String>();
                name = "";
                appName = "";
                nameSpace = "";
                nodeName = "";
                podName = "";
                key = "";
                phase = "";
                reason = "";
                message = "";
                failureDD = "";
                tmpObj = (JsonObject) jsonArr.get(i);
                if (tmpObj.has("metadata")) {
                    JsonObject metaObj = (JsonObject) tmpObj.get("metadata");
                    if (metaObj.has("name")) {
                        name = replace(metaObj.get("name").toString(), "\"", "");
                    }
                    if (metaObj.has("namespace")) {
                        nameSpace = replace(metaObj.get("namespace").toString(), "\"", "");
                    }
                    // Uses the same label precedence as for daemon sets, so a pod labelled app x
                    // in namespace n gets the key n:x and joins the daemon set named x in n.
                    if (metaObj.has("labels")) {
                        JsonObject labels = (JsonObject) metaObj.get("labels");
                        if (labels.has("name")) {
                            appName = replace(labels.get("name").toString(), "\"", "");
                        } else if (labels.has("app")) {
                            appName = replace(labels.get("app").toString(), "\"", "");
                        } else if (labels.has("k8s-app")) {
                            appName = replace(labels.get("k8s-app").toString(), "\"", "");
                        }
                    }
                }
                if (tmpObj.has("spec")) {
                    JsonObject specObj = (JsonObject) tmpObj.get("spec");
                    if (specObj.has("nodeName")) {
                        nodeName = replace(specObj.get("nodeName").toString(), "\"", "");
                    }
                }
                if (tmpObj.has("status")) {
                    JsonObject statusObj = (JsonObject) tmpObj.get("status");
                    if (statusObj.has("phase")) {
                        phase = replace(statusObj.get("phase").toString(), "\"", "");
                    }
                    if (statusObj.has("reason")) {
                        reason = replace(statusObj.get("reason").toString(), "\"", "");
                    }
                    if (statusObj.has("message")) {
                        message = replace(statusObj.get("message").toString(), "\"", "");
                    }
                }
                // Builds the created-pods detail line: pod name, then node name.
                podName = name + "~!~" + nodeName;
                key = nameSpace + ":" + appName;
                // pods are attributed to a daemon set via namespace and app label
                if ((key != null && key.trim().length() > 0) && daemons_DDHash.containsKey(key) && createdPods_DDHash != null) {
                    // Lists are created on first use and then appended to, so each daemon set
                    // collects its pods in listing order.
                    ArrayList podsList = (ArrayList) createdPods_DDHash.get(key);
                    if (podsList == null) {
                        podsList = new ArrayList();
                    }
                    podsList.add(podName);
                    createdPods_DDHash.put(key, podsList);
                }
                // The phase is compared ignoring case, and only "Failed" pods are recorded; they
                // are filed under the pod's key even when no daemon set has that key.
                if ((phase != null && phase.trim().length() > 0) && (phase.equalsIgnoreCase("Failed"))) {
                    // For example, pod p1 on node w2 with reason R and message M gives
                    // "p1~!~w2~!~R~!~M".
                    failureDD = name + "~!~" + nodeName + "~!~" + reason + "~!~" + message;
                    if (unavailable_node_DDHash != null) {
                        ArrayList phaseList = (ArrayList) unavailable_node_DDHash.get(key);
                        if (phaseList == null) {
                            phaseList = new ArrayList();
                        }
                        phaseList.add(failureDD);
                        unavailable_node_DDHash.put(key, phaseList);
                    }
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
