/*
 * Turns JSON listings of Kubernetes deployments and pods into numeric measures for each
 * deployment, plus one Summary row of totals. computeMeasures fetches the raw text through the
 * inherited collectMeasures and parses the deployment output first. That step fills
 * deployment_Hash with 14 string fields per "namespace:name" key, fills side maps of condition
 * reasons, messages and images, and fills labels_Hash from each deployment's selector. Pod parsing
 * then uses labels_Hash to file each pod under its deployment key. Finally each deployment's
 * fields are converted by position into a 15-value list for addNewMeasure. All maps are instance
 * state, replaced with empty ones at the start of every computeMeasures call and by freeTest.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Deployment-scoped maps here are keyed by the string namespace:name, for example default:web for
 * deployment web in namespace default. The same key is used as the measure name, so a row and its
 * details can be matched by key.
 */
public class KuberDeployTest extends KubernetTestBase {

    //pod info on specific deployment
    public Hashtable podsOn_deploy_DDHash = new Hashtable();

    //deployment item available status
    public Hashtable availState_DDHash = new Hashtable();

    //unavailable pod info on specific deployment
    public Hashtable unavailPod_DDHash = new Hashtable();

    //container image info on deployment
    public Hashtable image_DDHash = new Hashtable();

    //replica Failure state on specific deployment
    public Hashtable replicaState_DDHash = new Hashtable();

    //get the label info before parsing the pods
    private Hashtable labels_Hash = new Hashtable();

    //progress state on specific deployment
    public Hashtable progressState_DDHash = new Hashtable();

    /**
     * Maps each reported deployment key to 1.0 when its status replicas, updated replicas and
     * available replicas all equal spec.replicas, otherwise 0.0. Deployments skipped by the
     * kube-system filter get no entry.
     */
    public Hashtable deployStatusHash = new Hashtable();

    /**
     * Constructor
     * @param keys
     */
    public KuberDeployTest(String[] keys) {
        super(keys);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    /**
     * Resets every map the same way computeMeasures does at its start. Because each field gets a
     * new Hashtable rather than being cleared, a caller still holding an old map keeps its old
     * contents.
     */
    public void freeTest() {
        podsOn_deploy_DDHash = new Hashtable();
        availState_DDHash = new Hashtable();
        image_DDHash = new Hashtable();
        replicaState_DDHash = new Hashtable();
        labels_Hash = new Hashtable();
        unavailPod_DDHash = new Hashtable();
        progressState_DDHash = new Hashtable();
        deployStatusHash = new Hashtable();
    }

    /**
     * Adds the measures of each deployment and a summary of all deployments
     */
    public void computeMeasures(Hashtable map) {
        //initialize all global variables and clear it with new collection.
        podsOn_deploy_DDHash = new Hashtable();
        availState_DDHash = new Hashtable();
        image_DDHash = new Hashtable();
        replicaState_DDHash = new Hashtable();
        // labels_Hash must be empty before deployment parsing, so pods in this run are matched
        // only against selectors read in this run.
        labels_Hash = new Hashtable();
        unavailPod_DDHash = new Hashtable();
        progressState_DDHash = new Hashtable();
        deployStatusHash = new Hashtable();

        //initialize local variables
        String jsonOutput = null;
        // Starts empty so that when there is no deployment output, the size check further down
        // stops the run.
        Hashtable deployment_Hash = new Hashtable();

        // Any exception from collection, parsing or reporting is printed and swallowed. A failure
        // part-way through the loop keeps the measures already added for earlier deployments and
        // skips the Summary row.
        try {

            //collect measure
            collectMeasures();

            //if there is neither deployment nor pods output, then it will return.
            if(measureHashTable == null || measureHashTable.size() == 0
                    || !measureHashTable.containsKey("DeploymentOutput:"+reportingName) && !measureHashTable.containsKey("PodsOutput:"+reportingName)){
                System.out.println("[KuberDeployTest] measureHashTable is null so it will return !!!");
                return;
            }

            // Both outputs are looked up under a fixed prefix joined to reportingName. Either may
            // be absent, because the guard above returns only when both are missing; the matching
            // parse step is then skipped.
            jsonOutput = (String) measureHashTable.get("DeploymentOutput:"+reportingName);
            String podsJsonOutput = (String) measureHashTable.get("PodsOutput:"+reportingName);
            if(jsonOutput != null && jsonOutput.trim().length() > 0){
                jsonOutput = jsonOutput.trim();
                // Deployments must be parsed before pods. This call fills labels_Hash, which
                // parsingJsonPodValues reads to find each pod's deployment key; if the order were
                // reversed, every pod would land under the empty key.
                deployment_Hash = parsingJsonDeploymentValues(jsonOutput);
            }
            if(podsJsonOutput != null && podsJsonOutput.trim().length() > 0){
                podsJsonOutput = podsJsonOutput.trim();
                // Pod parsing returns nothing; its results exist only as entries in
                // podsOn_deploy_DDHash and unavailPod_DDHash.
                parsingJsonPodValues(podsJsonOutput);
            }

            //if all deployment details are null then it will return
            if(deployment_Hash == null || deployment_Hash.size() == 0){
                // With no parsed deployments, no rows and no Summary are reported. Pod maps filled
                // just above keep their contents until the next reset.
                System.out.println("[KuberDeployTest] deployment_Hash is null so it will return !!!");
                return;
            }
            // Running totals for the Summary row; each one is summed over the deployments in the
            // loop.
            double summary_ObsGeneration = 0.0, summary_Replicas = 0.0, summary_UpdReplicas = 0.0, summary_ReadyReplicas = 0.0;
            double summary_AvblReplicas = 0.0, summary_UnavblReplicas = 0.0, summary_PodCount = 0.0;
            String deploy_JsonNm = null;
            // Hashtable enumeration order is unspecified, so deployments are reported in no fixed
            // order.
            for (Enumeration enu = deployment_Hash.keys(); enu.hasMoreElements(); ) {
                //initialize local variables
                double availableStatus_Val = 0.0, isPause = 0.0, creationTime = -5.0, progressState = -5.0, availState = -5.0, failureState = - 5.0;
                double obsGeneration = 0.0, replicas = 0.0, updReplicas = 0.0, readyReplicas = 0.0, avlReplicas = 0.0;
                double unAvlReplicas = -5.0, collisionCount = -5.0, noPodOn_deploy = 0.0, revisionCount = 0.0;
                double sepcReplica = 0;
                deploy_JsonNm = (String) enu.nextElement();
                if(deploy_JsonNm == null || deploy_JsonNm.trim().length() == 0){
                    continue;
                }

                ArrayList values = (ArrayList) deployment_Hash.get(deploy_JsonNm);
                // parsingJsonDeploymentValues builds each list with 14 entries; this guard drops
                // lists too short to read by position.
                if(values == null || values.size() < 13){
                    continue;
                }
                // Indices must match the order of the dataValues.add calls in
                // parsingJsonDeploymentValues. They run from 0 (paused) through 12
                // (revisionHistoryLimit) to 13 (spec.replicas); inserting a field there shifts
                // every read here.
                String isPauseStr = (String) values.get(0);
                String creationTimestamp = (String) values.get(1);
                String progessState_Str = (String) values.get(2);
                String availState_Str = (String) values.get(3);
                String failureState_Str = (String) values.get(4);
                String obsGeneration_Str = (String) values.get(5);
                String replicas_Str = (String) values.get(6);
                String updReplicas_Str = (String) values.get(7);
                String readyReplicas_Str = (String) values.get(8);
                String avlReplicas_Str = (String) values.get(9);
                String unAvlReplicas_Str = (String) values.get(10);
                String collisionCount_Str = (String) values.get(11);
                String revisionHistory_Str = (String) values.get(12);
                String sepecReplica_Str = (String) values.get(13);

                /************************************
                 for pausing status
                 ************************************/
                if(isPauseStr != null){
                    isPauseStr = isPauseStr.trim();
                    // Only True, in any letter case, sets 1.0. False, blank or any other text
                    // leaves 0.0.
                    if(isPauseStr.equalsIgnoreCase("True")){
                        isPause = 1.0;
                    }else if(isPauseStr.equalsIgnoreCase("False")){
                        isPause = 0.0;
                    }
                }

                if(creationTimestamp != null && creationTimestamp.trim().length() > 0){
                    // A missing or blank timestamp skips conversion and leaves creationTime at
                    // -5.0.
                    creationTime = cvtDateToLong(creationTimestamp);
                }

                // The trimmed key is used both to look up pods and as the measure name.
                deploy_JsonNm = deploy_JsonNm.trim();

                // Condition status text and count strings are converted by inherited helpers. Each
                // is called even when the field was blank, so a value for a missing field is
                // whatever those helpers return for empty text.
                progressState = getStatusValue(progessState_Str);
                availState = getStatusValue(availState_Str);
                failureState = getStatusValue(failureState_Str);
                obsGeneration = getDoubleValue(obsGeneration_Str);
                replicas = getDoubleValue(replicas_Str);
                updReplicas = getDoubleValue(updReplicas_Str);
                readyReplicas = getDoubleValue(readyReplicas_Str);
                avlReplicas = getDoubleValue(avlReplicas_Str);
                unAvlReplicas = getDoubleValue(unAvlReplicas_Str);
                collisionCount = getDoubleValue(collisionCount_Str);
                revisionCount = getDoubleValue(revisionHistory_Str);
                sepcReplica = getDoubleValue(sepecReplica_Str);

                // Totals are added here, before the kube-system filter further down. A deployment
                // that is filtered out still adds its counts to the Summary row, even though it
                // gets no row of its own.
                summary_ObsGeneration += obsGeneration;
                summary_Replicas += replicas;
                summary_UpdReplicas += updReplicas;
                summary_ReadyReplicas += readyReplicas;
                summary_AvblReplicas += avlReplicas;
                summary_UnavblReplicas += unAvlReplicas;

                /************************************
                 for pod on deploy
                 ************************************/
                if(podsOn_deploy_DDHash != null){
                    ArrayList podList = (ArrayList) podsOn_deploy_DDHash.get(deploy_JsonNm);
                    if(podList != null && podList.size() > 0){
                        // Counts the pods whose label resolved to this deployment key; for
                        // example, three entries under default:web give 3.0. Pods whose label
                        // matched no selector were filed under the empty key and are never
                        // counted.
                        noPodOn_deploy = podList.size();
                        summary_PodCount += noPodOn_deploy;
                    }
                }
                double deployStatus = 0;
                // For example, with spec.replicas 3 and status replicas 3, updated 3, available 2,
                // the status is 0; once available reaches 3 it becomes 1. Ready replicas are not
                // part of this test.
                if (replicas == sepcReplica && updReplicas == sepcReplica && avlReplicas == sepcReplica){
                    deployStatus = 1;
                }

                //skip kube-system deployments unless system namespaces are monitored
                if(isSystemNameSpace == false && (deploy_JsonNm.startsWith("kube-system") || deploy_JsonNm.indexOf("kube-system") > -1)) {
                    continue;
                }

                deployStatusHash.put(deploy_JsonNm, new Double(deployStatus));
                // Fifteen values in a fixed order: rollout status, pause, creation time,
                // progressing, available, replica failure, observed generation, replicas, updated,
                // ready, available, unavailable, collision count, pod count, revision history
                // limit. The Summary list must keep the same positions.
                ArrayList measureInfo = new ArrayList();
                measureInfo.add(new Double(deployStatus));
                measureInfo.add(new Double(isPause));
                measureInfo.add(new Double(creationTime));
                measureInfo.add(new Double(progressState));
                measureInfo.add(new Double(availState));
                measureInfo.add(new Double(failureState));
                measureInfo.add(new Double(obsGeneration));
                measureInfo.add(new Double(replicas));
                measureInfo.add(new Double(updReplicas));
                measureInfo.add(new Double(readyReplicas));
                measureInfo.add(new Double(avlReplicas));
                measureInfo.add(new Double(unAvlReplicas));
                measureInfo.add(new Double(collisionCount));
                measureInfo.add(new Double(noPodOn_deploy));
                measureInfo.add(new Double(revisionCount));
                if(isDebugOn){
                    System.out.println("[KuberDeployTest] info ==> "+deploy_JsonNm+" measureList ==> "+measureInfo);
                }

                // One measure row per deployment key that passed the filter.
                addNewMeasure(deploy_JsonNm,measureInfo);

            }
            ArrayList summaryList = new ArrayList();
            // Mirrors the positions of measureInfo. Positions that are not summed get the same
            // -5.0 used as a starting value above: rollout status, pause, creation time, the three
            // condition states, collision count and revision limit.
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(-5.0));
            // Position 6 onward carries the sums of observed generation, replicas, updated, ready,
            // available and unavailable replicas, then at position 13 the pod total.
            summaryList.add(new Double(summary_ObsGeneration));
            summaryList.add(new Double(summary_Replicas));
            summaryList.add(new Double(summary_UpdReplicas));
            summaryList.add(new Double(summary_ReadyReplicas));
            summaryList.add(new Double(summary_AvblReplicas));
            summaryList.add(new Double(summary_UnavblReplicas));
            summaryList.add(new Double(-5.0));
            summaryList.add(new Double(summary_PodCount));
            summaryList.add(new Double(-5.0));
            if(isDebugOn){
                System.out.println("[KuberDeployTest] summaryList ==> "+summaryList);
            }

            // Added after every deployment row, under the fixed name Summary.
            addNewMeasure("Summary", summaryList);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************************
     parsingJsonPodValues function is used to get the pod information
     ************************************************************/
    private void parsingJsonPodValues(String jsonOutput) {
        // A parse error or failed cast, such as a non-object element in items, is printed and
        // stops the remaining pods. Entries added for earlier pods stay in the maps.
        try{
            JsonObject jsonO = getParsedJsonObject(jsonOutput);
            String podName = "", podNamespace = "", selectLabel = "", nodeName = "", phase = "", hostIP = "";
            String podIP = "", podReason = "", podMessage = "", podStatusMsg = "", podLabel = "", availability_Str = "";
            if(jsonO != null){
                JsonArray jsonArr = null;

                if(jsonO.has("items"))
                    jsonArr = (JsonArray) jsonO.get("items");

                if(jsonArr != null && jsonArr.size() > 0) {
                    int size = jsonArr.size();
                    for (int ii = 0; ii < size; ii++) {
                        // Every field is reset for each pod, so a pod missing a field never
                        // inherits the previous pod's value.
                        podName = "";
                        podNamespace = "";
                        selectLabel = "";
                        nodeName = "";
                        phase = "";
                        hostIP = "";
                        podIP = "";
                        podReason = "";
                        podMessage = "";
                        podStatusMsg = "";
                        podLabel = "";
                        availability_Str = "";
                        JsonObject jsonObject = (JsonObject) jsonArr.get(ii);

                        if(jsonObject.has("metadata")){
                            JsonObject metadataJsonObject = (JsonObject) jsonObject.get("metadata");

                            if(metadataJsonObject.has("name")){
                                // Gson's toString on a string element returns quoted JSON text.
                                // The replace call strips the double quotes, and the same pattern
                                // is used for every string read in this class.
                                podName = metadataJsonObject.get("name").toString();
                                podName = replace(podName,"\"","");
                            }

                            if(metadataJsonObject.has("labels")){
                                JsonObject labelsObject = (JsonObject) metadataJsonObject.get("labels");

                                // The first label found wins, in the order name, app, k8s-app,
                                // kubernetes.io/name, run. The deployment selector uses the
                                // same order (name before app), so a pod and its deployment
                                // resolve to the same label value.
                                if(labelsObject.has("name")){
                                    // Takes the first label present among name, app, k8s-app,
                                    // kubernetes.io/name and run; a pod with none of them keeps an
                                    // empty selectLabel.
                                    selectLabel = labelsObject.get("name").toString();
                                    selectLabel = replace(selectLabel,"\"","");
                                }else if(labelsObject.has("app")){
                                    selectLabel = labelsObject.get("app").toString();
                                    selectLabel = replace(selectLabel,"\"","");
                                }else if(labelsObject.has("k8s-app")){
                                    selectLabel = labelsObject.get("k8s-app").toString();
                                    selectLabel = replace(selectLabel,"\"","");
                                }else if(labelsObject.has("kubernetes.io/name")){
                                    selectLabel = labelsObject.get("kubernetes.io/name").toString();
                                    selectLabel = replace(selectLabel,"\"","");
                                }else if(labelsObject.has("run")){
                                    selectLabel = labelsObject.get("run").toString();
                                    selectLabel = replace(selectLabel,"\"","");
                                }

                                //for parsing values to get the deployment name
                                if(selectLabel != null && selectLabel.trim().length() > 0 && labels_Hash.containsKey(selectLabel)){
                                    // labels_Hash maps a selector value to [deployment key,
                                    // Available status]. For example, pod label app=web matched by
                                    // deployment default:web with Available False gives
                                    // podNamespace "default:web" and availability_Str "False".
                                    // podNamespace therefore holds the deployment key, and stays
                                    // empty when nothing matches.
                                    ArrayList labelsAL = (ArrayList) labels_Hash.get(selectLabel);
                                    if(labelsAL != null && labelsAL.size() > 0){
                                        podNamespace = (String) labelsAL.get(0);
                                        availability_Str = (String) labelsAL.get(1);
                                    }
                                }
                            }
                        }

                        if(jsonObject.has("spec")) {
                            JsonObject specObject = (JsonObject) jsonObject.get("spec");

                            if (specObject.has("nodeName")) {
                                // The node name is read from spec and stays empty for pods that
                                // carry no nodeName, for example unscheduled ones.
                                nodeName = specObject.get("nodeName").toString();
                                nodeName = replace(nodeName,"\"","");
                            }
                        }

                        /********************************************************
                         for status
                         ********************************************************/
                        if(jsonObject.has("status")) {
                            JsonObject statusObject = (JsonObject) jsonObject.get("status");

                            if (statusObject.has("phase")) {
                                phase = statusObject.get("phase").toString();
                                phase = replace(phase,"\"","");
                            }

                            if (statusObject.has("hostIP")) {
                                hostIP = statusObject.get("hostIP").toString();
                                hostIP = replace(hostIP,"\"","");
                            }

                            if (statusObject.has("podIP")) {
                                podIP = statusObject.get("podIP").toString();
                                podIP = replace(podIP,"\"","");
                            }

                            // Only the Ready condition's reason and message are kept. If several
                            // conditions have type Ready, the last one read wins.
                            if(statusObject.has("conditions")){
                                JsonArray conditionsJsonArr = (JsonArray) statusObject.get("conditions");
                                if(conditionsJsonArr != null && conditionsJsonArr.size() > 0){
                                    int condSize = conditionsJsonArr.size();

                                    for(int kk=0; kk < condSize; kk++){
                                        JsonObject conditionsJsonObject = (JsonObject) conditionsJsonArr.get(kk);
                                        if(conditionsJsonObject.has("type")){
                                            String type = conditionsJsonObject.get("type").toString();
                                            type = replace(type,"\"","");
                                            if(type == null || type.trim().length() == 0){
                                                continue;
                                            }

                                            if(type.equalsIgnoreCase("Ready")){
                                                if(conditionsJsonObject.has("reason")){
                                                    podReason = conditionsJsonObject.get("reason").toString();
                                                    podReason = replace(podReason,"\"","");
                                                }
                                                if(conditionsJsonObject.has("message")){
                                                    podMessage = conditionsJsonObject.get("message").toString();
                                                    podMessage = replace(podMessage,"\"","");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Pod name and the resolved label joined by ~!~, for example web-1~!~web.
                        // The label part is empty when no known label key exists.
                        podLabel = podName + "~!~" + selectLabel;

                        //If pod is pending or its deployment is not available then it will add the value.
                        if((phase != null && phase.trim().length() > 0 && phase.equalsIgnoreCase("Pending")) || availability_Str.equalsIgnoreCase("False")){
                            // Six fields joined by ~!~ in a fixed order: name, pod IP, node, host
                            // IP, Ready reason, Ready message. Missing fields are empty, which
                            // leaves adjacent separators.
                            String unavailDetails = podName + "~!~" + podIP + "~!~" + nodeName + "~!~" + hostIP + "~!~" + podReason + "~!~" + podMessage;
                            if(unavailPod_DDHash != null) {
                                // Entries are grouped per deployment key. Pods with no matched
                                // deployment all share the empty-string key, and repeated pod
                                // names are not merged.
                                ArrayList unavail_AL = (ArrayList) unavailPod_DDHash.get(podNamespace);
                                if(unavail_AL == null){
                                    unavail_AL = new ArrayList();
                                }
                                unavail_AL.add(unavailDetails);
                                unavailPod_DDHash.put(podNamespace, unavail_AL);
                            }
                        }

                        //adding pod info on specific deployment
                        if(podsOn_deploy_DDHash != null) {
                            // Every pod is appended here, including those also recorded as
                            // unavailable. computeMeasures uses the size of each list as the pod
                            // count.
                            ArrayList podData = (ArrayList) podsOn_deploy_DDHash.get(podNamespace);
                            if(podData == null){
                                podData = new ArrayList();
                            }
                            podData.add(podLabel);
                            podsOn_deploy_DDHash.put(podNamespace, podData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************************
     parsingJsonDeploymentValues function is used to get the deployment information
     ************************************************************/
    private Hashtable parsingJsonDeploymentValues(String jsonOutput) {
        // Always returns a map, never null. It is empty when the JSON has no items or an empty
        // items array, or when an exception happens before the first put.
        Hashtable deployment_Hash = new Hashtable();
        try{
            JsonObject jsonO = getParsedJsonObject(jsonOutput);
            JsonArray jsonArr = null;

            // A JSON object without items, or a failed parse, gives the empty map.
            if(jsonO == null || !jsonO.has("items"))
                return deployment_Hash;

            jsonArr = (JsonArray) jsonO.get("items");

            if(jsonArr == null || jsonArr.size() == 0) {
                if(isDebugOn)System.out.println("[" + entity + "] parseJsonOut(-) Deployment jsonArr object is null. So return empty hash");
                return deployment_Hash;
            }
            ArrayList dataValues = new ArrayList();
            int size = jsonArr.size();

            //here json value was parsing for availability and pause state of deployment
            for (int ii = 0; ii < size; ii++) {
                //initializing the local variables on each loop
                String deployName = "", deployNm = "", selectLabel = "", namespace = "", labelName = "", creationTimestamp = "";
                String obsGeneration_Str = "", replicas_Str = "", updReplicas_Str = "", readyReplicas_Str = "";
                String avlReplicas_Str = "", unAvlReplicas_Str = "", collisionCount_Str = "", progessState_Str = "";
                String availState_Str = "", isPause = "", revisionHistory = "", reason = "";
                String message = "", imageName = "", failureState_Str = "", fReason = "", fMessage = "", pReason = "", pMessage = "", sepecReplica = "";
                // A new list per deployment; reusing one list would make every key share the last
                // deployment's values.
                dataValues = new ArrayList();
                JsonObject jsonObject = (JsonObject) jsonArr.get(ii);

                if(jsonObject.has("metadata")){
                    JsonObject metadataJsonObject = (JsonObject) jsonObject.get("metadata");

                    if(metadataJsonObject.has("name")){
                        // Name and namespace are combined below into the key used by every map
                        // filled here.
                        deployName = metadataJsonObject.get("name").toString();
                        deployName = replace(deployName,"\"","");
                    }
                    if(metadataJsonObject.has("namespace")){
                        namespace = metadataJsonObject.get("namespace").toString();
                        namespace = replace(namespace,"\"","");
                    }
                    if(metadataJsonObject.has("creationTimestamp")){
                        creationTimestamp = metadataJsonObject.get("creationTimestamp").toString();
                        creationTimestamp = replace(creationTimestamp,"\"","");
                    }
                }
                // For example, namespace default and name web give default:web. A missing part
                // stays empty, giving a key such as :web.
                deployNm = namespace + ":" + deployName;

                if(jsonObject.has("status")) {
                    JsonObject statusJsonObject = (JsonObject) jsonObject.get("status");

                    if(statusJsonObject.has("observedGeneration"))
                        obsGeneration_Str = statusJsonObject.get("observedGeneration").toString();
                    // The replace call also runs when the field was absent; it leaves the empty
                    // string unchanged, so missing counts reach computeMeasures as empty text.
                    obsGeneration_Str = replace(obsGeneration_Str,"\"","");

                    if(statusJsonObject.has("replicas"))
                        replicas_Str = statusJsonObject.get("replicas").toString();
                    replicas_Str = replace(replicas_Str,"\"","");

                    if(statusJsonObject.has("updatedReplicas"))
                        updReplicas_Str = statusJsonObject.get("updatedReplicas").toString();
                    updReplicas_Str = replace(updReplicas_Str,"\"","");

                    if(statusJsonObject.has("readyReplicas"))
                        readyReplicas_Str = statusJsonObject.get("readyReplicas").toString();
                    readyReplicas_Str = replace(readyReplicas_Str,"\"","");

                    if(statusJsonObject.has("availableReplicas"))
                        avlReplicas_Str = statusJsonObject.get("availableReplicas").toString();
                    avlReplicas_Str = replace(avlReplicas_Str,"\"","");

                    if(statusJsonObject.has("unavailableReplicas"))
                        unAvlReplicas_Str = statusJsonObject.get("unavailableReplicas").toString();
                    unAvlReplicas_Str = replace(unAvlReplicas_Str,"\"","");

                    if(statusJsonObject.has("collisionCount"))
                        collisionCount_Str = statusJsonObject.get("collisionCount").toString();
                    collisionCount_Str = replace(collisionCount_Str,"\"","");

                    /****************************************************
                     For Progress State
                     ****************************************************/
                    if(statusJsonObject.has("conditions")) {
                        // Each condition type has its own rule. Progressing records reason and
                        // message whenever its status is non-blank, Available only when its status
                        // is false, and ReplicaFailure only when its status is true.
                        JsonArray statusJsonArr = (JsonArray) statusJsonObject.get("conditions");

                        if(jsonArr != null && jsonArr.size() > 0 && statusJsonArr != null && statusJsonArr.size() > 0){
                            int status_Size = statusJsonArr.size();

                            for(int jj=0; jj < status_Size; jj++){
                                JsonObject progessJsonObject = (JsonObject) statusJsonArr.get(jj);
                                if(progessJsonObject.has("type")){
                                    String typeVal = progessJsonObject.get("type").toString();
                                    typeVal = replace(typeVal,"\"","");

                                    if(typeVal != null && typeVal.trim().length() > 0){
                                        //For progressing type details
                                        if(typeVal.equalsIgnoreCase("Progressing")){
                                            if(progessJsonObject.has("status"))
                                                progessState_Str = progessJsonObject.get("status").toString();
                                            progessState_Str = replace(progessState_Str,"\"","");

                                            if(progessState_Str != null && progessState_Str.trim().length() > 0){
                                                if(progessJsonObject.has("reason"))
                                                    pReason = progessJsonObject.get("reason").toString();
                                                pReason = replace(pReason,"\"","");

                                                if(progessJsonObject.has("message"))
                                                    pMessage = progessJsonObject.get("message").toString();
                                                pMessage = replace(pMessage,"\"","");

                                                // Stored under the deployment key as
                                                // reason~!~message; either part may be empty when
                                                // the condition omits it.
                                                String progessMessageInfo = pReason + "~!~" + pMessage;
                                                progressState_DDHash.put(deployNm, progessMessageInfo);
                                            }
                                            //For Available type status
                                        }else if(typeVal.equalsIgnoreCase("Available")){
                                            if(progessJsonObject.has("status"))
                                                availState_Str = progessJsonObject.get("status").toString();
                                            availState_Str = replace(availState_Str,"\"","");

                                            if(availState_Str != null && availState_Str.trim().length() > 0){
                                                // Only a false status puts reason and message into
                                                // availState_DDHash. The raw status text is still
                                                // kept for dataValues and the selector entry in
                                                // every case.
                                                if(availState_Str.equalsIgnoreCase("false")){
                                                    if(progessJsonObject.has("reason"))
                                                        reason = progessJsonObject.get("reason").toString();
                                                    reason = replace(reason,"\"","");

                                                    if(progessJsonObject.has("message"))
                                                        message = progessJsonObject.get("message").toString();
                                                    message = replace(message,"\"","");

                                                    String avlMessageInfo = reason + "~!~" + message;
                                                    availState_DDHash.put(deployNm, avlMessageInfo);

                                                }
                                            }
                                            // for replicaFailure information
                                        }else if(typeVal.equalsIgnoreCase("ReplicaFailure")){
                                            if(progessJsonObject.has("status"))
                                                failureState_Str = progessJsonObject.get("status").toString();
                                            failureState_Str = replace(failureState_Str,"\"","");

                                            if(failureState_Str != null && failureState_Str.trim().length() > 0){
                                                // The failure entry is written only for status true;
                                                // the raw status text goes into dataValues whatever
                                                // it is.
                                                if(failureState_Str.equalsIgnoreCase("true")){
                                                    if(progessJsonObject.has("reason"))
                                                        fReason = progessJsonObject.get("reason").toString();
                                                    fReason = replace(fReason,"\"","");

                                                    if(progessJsonObject.has("message"))
                                                        fMessage = progessJsonObject.get("message").toString();
                                                    fMessage = replace(fMessage,"\"","");

                                                    String fMessageInfo = fReason + "~!~" + fMessage;
                                                    replicaState_DDHash.put(deployNm, fMessageInfo);

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // spec is read after status, and that order matters. The selector entry below
                // copies availState_Str, which is set only while reading status conditions.
                if(jsonObject.has("spec")) {
                    JsonObject specJsonObject = (JsonObject) jsonObject.get("spec");

                    if(specJsonObject.has("replicas"))
                        sepecReplica = specJsonObject.get("replicas").toString();
                    // Desired replica count; computeMeasures compares the status replica counts
                    // against it to decide the rollout status.
                    sepecReplica = replace(sepecReplica,"\"","");

                    /************************************************
                     for pause state
                     ************************************************/
                    if(specJsonObject.has("paused"))
                        isPause = specJsonObject.get("paused").toString();
                    isPause = replace(isPause,"\"","");

                    if(specJsonObject.has("revisionHistoryLimit"))
                        revisionHistory = specJsonObject.get("revisionHistoryLimit").toString();
                    revisionHistory = replace(revisionHistory,"\"","");

                    if(specJsonObject.has("selector")){
                        JsonObject labelJsonObject = (JsonObject) specJsonObject.get("selector");

                        if(labelJsonObject.has("matchLabels")){
                            JsonObject matchLabels_JsonObject = (JsonObject) labelJsonObject.get("matchLabels");

                            if(matchLabels_JsonObject != null) {
                                // Selector precedence is name, app, k8s-app, run.
                                // kubernetes.io/name is checked for pods but not here, so a pod
                                // that resolves through that key finds an entry only if another
                                // deployment's selector happens to produce the same value.
                                if(matchLabels_JsonObject.has("name")){
                                    labelName = matchLabels_JsonObject.get("name").toString();
                                    labelName = replace(labelName,"\"","");
                                }else if(matchLabels_JsonObject.has("app")){
                                    labelName = matchLabels_JsonObject.get("app").toString();
                                    labelName = replace(labelName,"\"","");
                                }else if(matchLabels_JsonObject.has("k8s-app")){
                                    labelName = matchLabels_JsonObject.get("k8s-app").toString();
                                    labelName = replace(labelName,"\"","");
                                }else if(matchLabels_JsonObject.has("run")){
                                    labelName = matchLabels_JsonObject.get("run").toString();
                                    labelName = replace(labelName,"\"","");
                                }

                                // Stores [deployment key, Available status] under the label value.
                                // A later deployment with the same label value replaces the
                                // earlier one, so matching pods attach to whichever is parsed
                                // last.
                                if(labelName != null && labelName.trim().length() > 0){
                                    ArrayList labelVal = new ArrayList();
                                    labelVal.add(deployNm);
                                    labelVal.add(availState_Str);
                                    labels_Hash.put(labelName, labelVal);
                                }
                            }
                        }
                    }

                    /**************************************************
                     For container image name
                     **************************************************/

                    if (specJsonObject.has("template")) {
                        JsonObject templateJsonObject = (JsonObject) specJsonObject.get("template");

                        if (templateJsonObject.has("spec")) {
                            JsonObject templateSpecJsonObject = (JsonObject) templateJsonObject.get("spec");

                            if (templateSpecJsonObject.has("containers")) {
                                JsonArray containersJsonArr = (JsonArray) templateSpecJsonObject.get("containers");
                                if (containersJsonArr != null) {
                                    int cotainerSize = containersJsonArr.size();
                                    for (int kk = 0; kk < cotainerSize; kk++) {
                                        JsonObject imageJsonObject = (JsonObject) containersJsonArr.get(kk);

                                        // All container images are joined with commas in container
                                        // order; for example, images img-a and img-b give
                                        // img-a,img-b.
                                        if (imageJsonObject.has("image")) {
                                            String image_Nm = imageJsonObject.get("image").toString();

                                            if(image_Nm != null){
                                                image_Nm = replace(image_Nm,"\"","");
                                            }
                                            // imageName starts as the empty string, so the first
                                            // image is added without a leading comma.
                                            if(imageName != null && imageName.trim().length() > 0){
                                                imageName += "," + image_Nm;
                                            }else{
                                                imageName += image_Nm;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }

                // Order is fixed: computeMeasures reads these 14 entries by index 0 to 13.
                dataValues.add(isPause);
                dataValues.add(creationTimestamp);
                dataValues.add(progessState_Str);
                dataValues.add(availState_Str);
                dataValues.add(failureState_Str);
                dataValues.add(obsGeneration_Str);
                dataValues.add(replicas_Str);
                dataValues.add(updReplicas_Str);
                dataValues.add(readyReplicas_Str);
                dataValues.add(avlReplicas_Str);
                dataValues.add(unAvlReplicas_Str);
                dataValues.add(collisionCount_Str);
                dataValues.add(revisionHistory);
                dataValues.add(sepecReplica);

                // A repeated deployment key replaces the earlier list and image text. image_DDHash
                // holds an empty string when no container image was found.
                deployment_Hash.put(deployNm, dataValues);
                image_DDHash.put(deployNm, imageName);
            }

        } catch (Exception e) {
            // An exception part-way returns the deployments parsed so far. labels_Hash and the
            // side maps may also be only partly filled.
            e.printStackTrace();
        }
        return deployment_Hash;
    }


}
