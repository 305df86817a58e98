/*
 * Turns host storage-adapter and storage-path performance counters into one row of measures per
 * storage adapter. computeMeasures drives the run. It fetches data through inherited calls and
 * passes the "storageAdapter" counters to parseOutput, which builds per-adapter lists of 7 or 20
 * doubles. It passes the "storagePath" counters, matched against multipath details, to
 * parseStoragePathDDData and parseDDdata. getHbaDetails then groups the surviving paths by adapter
 * to count distinct LUNs, targets and paths. Those counts, the adapter count detail and derived
 * totals are written into each adapter's list before addNewMeasure reports it. The five public
 * tables are per-run state, rebuilt at the start of every computeMeasures call and cleared by
 * freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects storage adapter measures, keeping per-run tables between the parsing steps and the
 * final reporting loop in computeMeasures.
 */
class EsxStorageAdapTest extends VmEsx3iBase {

    /**
     * RuntimeName of each storage path mapped to that path's parsed counter list; rebuilt on each
     * run by parseStoragePathDDData, which can also leave it null.
     */
    public Hashtable htStoragePathDD = new Hashtable();
    /**
     * Adapter name mapped to the list of distinct LUN names seen on its paths; the size of that
     * list becomes the LUN count measure.
     */
    public Hashtable hbaLunsDD = new Hashtable();
    /**
     * Adapter name mapped to its list of distinct target names, plus extra String entries keyed by
     * adapter name followed by "nodeWWN" or "portWWN".
     */
    public Hashtable hbaTargetsDD = new Hashtable();
    /**
     * Adapter name mapped to the list of distinct path RuntimeNames that belong to it; the size of
     * that list is the path count measure.
     */
    public Hashtable hbaPathsDD = new Hashtable();
    /**
     * Path RuntimeName mapped to a list holding LUN name, target name, and then node and port WWN
     * when known; this is the input to getHbaDetails.
     */
    public Hashtable htLunAndTargetDD = new Hashtable();

    /**
     * Detail-reporting switches, each set only when its parameter reads "true" or "yes" in any
     * letter case; they stay false when the parameter is missing.
     */
    boolean isDD_ForLun = false;
    boolean isDD_ForPath = false;
    boolean isDD_ForTarget = false;


    /**
     * Reads the three detail-reporting parameters after the base class has processed the
     * arguments, so getValueForParam can see them.
     */
    public EsxStorageAdapTest(String[] args) {
        super(args);
        // Set before any measures are registered, so the inherited dynamic-info handling is in
        // effect for this test.
        isNewDynamicInfoTest = true;
        // Any other value, including null for an absent parameter, leaves the matching flag false.
        String str = getValueForParam("Report_Luns_Details_In_DD");
        if (str != null && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes"))) {
            isDD_ForLun = true;
        }
        str = getValueForParam("Report_Target_Details_In_DD");
        if (str != null && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes"))) {
            isDD_ForTarget = true;
        }
        str = getValueForParam("Report_Path_Details_In_DD");
        if (str != null && (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("yes"))) {
            isDD_ForPath = true;
        }

        // Passes the inherited measureCount back to the base. Its value decides the list shapes
        // used below: above 13 gives 20-slot lists, 12 or less skips the total columns.
        setMeasureCount(measureCount);
    }

    /**
     * Drops the per-run tables by pointing the fields at new empty tables, so a later run cannot
     * see stale adapters or paths.
     */
    public void freeTest() {
        htStoragePathDD = new Hashtable();
        hbaLunsDD = new Hashtable();
        hbaTargetsDD = new Hashtable();
        hbaPathsDD = new Hashtable();
        htLunAndTargetDD = new Hashtable();
    }


    /**
     * Runs one collection cycle. It gathers data and parses adapter and path counters, then
     * derives per-adapter LUN, target and path counts. It finishes each adapter's value list and
     * reports it through addNewMeasure. If getData fails, nothing is reported.
     */
    public void computeMeasures(Hashtable mdHash) {
        boolean status;
        Hashtable result, hostLevelHash, hbaHash;
        Hashtable hashPerfData, hashHostHbaCountDetails, htHostMulitPathDetails;
        double totalLatency, totalReadWriteTP;

        // Reset first so counts from a previous cycle never leak into this one when the
        // storagePath section is missing.
        htStoragePathDD = new Hashtable();
        hbaLunsDD = new Hashtable();
        hbaTargetsDD = new Hashtable();
        hbaPathsDD = new Hashtable();
        htLunAndTargetDD = new Hashtable();

        // Data is fetched only once per cycle; the three getters below read what this call loaded.
        status = getData();
        result = new Hashtable();

        if (status) {
            // The three lookups cover performance counters nested under "host", per-adapter count
            // details keyed by adapter name, and multipath details keyed by the path name taken
            // from a counter key.
            hashPerfData = getPerformanceData();
            // Adapters absent from this table are skipped in the reporting loop, so it also acts
            // as the list of adapters to report.
            hashHostHbaCountDetails = getHostHbaDetails();
            // Keyed by the path name that parseOutput extracts after the last '#', with each value
            // a table holding RuntimeName, LunName, Target, NodeWWN, PortWWN and State.
            htHostMulitPathDetails = getHostMultiPathDetails();
            if (hashPerfData != null) {
                if (hashPerfData.containsKey("host")) {
                    hostLevelHash = (Hashtable) hashPerfData.get("host");
                    if (hostLevelHash != null && hostLevelHash.size() > 0) {
                        if (hostLevelHash.containsKey("storageAdapter")) {
                            // parseOutput returns null for an empty counter table, which leaves
                            // result null; the check before the reporting loop handles that.
                            hbaHash = parseOutput((Hashtable) hostLevelHash.get("storageAdapter"));
                            result = hbaHash;
                        }
                        // Path counters use the same parser because their keys share the
                        // "name#counter" shape; here the name is a path, not an adapter.
                        if (hostLevelHash.containsKey("storagePath")) {
                            hbaHash = parseOutput((Hashtable) hostLevelHash.get("storagePath"));
                            // Both calls read the same parsed paths. The first keys the counter
                            // lists by RuntimeName. The second keeps only paths that have both a
                            // LUN and a target name.
                            htStoragePathDD = parseStoragePathDDData(hbaHash, htHostMulitPathDetails);
                            htLunAndTargetDD = parseDDdata(hbaHash, htHostMulitPathDetails);
                        }
                    }
                }
            }
            // Runs even when no storagePath data came in. An empty table then yields a vector of
            // three nulls, which still passes the size check below.
            Vector vect = getHbaDetails(htLunAndTargetDD);

            // Order in the vector is fixed by getHbaDetails: LUNs at 0, targets at 1, paths at 2.
            // Null tables are handled by the null checks in the loop.
            if (vect != null && vect.size() > 2) {
                hbaLunsDD = (Hashtable) vect.get(0);
                hbaTargetsDD = (Hashtable) vect.get(1);
                hbaPathsDD = (Hashtable) vect.get(2);
            }
            // Each adapter found in the storageAdapter counters is visited. Adapter names absent
            // from hashHostHbaCountDetails produce no measure at all.
            if (result != null && result.size() > 0) {
                double hbaLuns, hbaTargets, hbaPaths;
                ArrayList allVect;
                Enumeration en = result.keys();
                while (en.hasMoreElements()) {
                    String adapterName = (String) en.nextElement();
                    hbaLuns = 0;
                    hbaTargets = 0;
                    hbaPaths = 0;
                    ArrayList vect1 = (ArrayList) result.get(adapterName);
                    // The count detail is cast straight to Double, so that table must hold Double
                    // values for every adapter name it contains.
                    if (hashHostHbaCountDetails != null && hashHostHbaCountDetails.containsKey(adapterName)) {
                        Double hbaCount = (Double) hashHostHbaCountDetails.get(adapterName);

                        // Counts default to 0 when an adapter has no path entries. For example,
                        // paths A:1 and A:2 that both reach LUN L1 give hbaLuns = 1 and hbaPaths =
                        // 2.
                        if (hbaLunsDD != null && hbaLunsDD.containsKey(adapterName)) {
                            allVect = (ArrayList) hbaLunsDD.get(adapterName);
                            if (allVect != null) {
                                hbaLuns = allVect.size();
                            }
                        }
                        if (hbaTargetsDD != null && hbaTargetsDD.containsKey(adapterName)) {
                            allVect = (ArrayList) hbaTargetsDD.get(adapterName);
                            if (allVect != null) {
                                hbaTargets = allVect.size();
                            }
                        }
                        if (hbaPathsDD != null && hbaPathsDD.containsKey(adapterName)) {
                            allVect = (ArrayList) hbaPathsDD.get(adapterName);
                            if (allVect != null) {
                                hbaPaths = allVect.size();
                            }
                        }

                        // Slots 7 to 10 hold the adapter count, LUN count, target count and path
                        // count, in that order.
                        if (vect1 != null) {
                            // A 7-slot list comes from parseOutput when measureCount is 13 or
                            // less. Appending grows it to 11 so the count values land in slots 7
                            // to 10.
                            if (vect1.size() == 7) {
                                vect1.add(hbaCount);
                                vect1.add(new Double(hbaLuns));
                                vect1.add(new Double(hbaTargets));
                                vect1.add(new Double(hbaPaths));
                            } else if (vect1.size() >= 7 && measureCount >= 11) {
                                vect1.set(7, hbaCount);
                                vect1.set(8, new Double(hbaLuns));
                                vect1.set(9, new Double(hbaTargets));
                                vect1.set(10, new Double(hbaPaths));
                            }

                            // Totals are added only when measureCount exceeds 12. Slots 2 to 5 are
                            // the write latency, read latency, read rate and write rate that
                            // parseOutput set or left at -5.0.
                            if (vect1.size() >= 11 && measureCount > 12) {
                                double writeLatency, readLatency, readRate, writeRate;
                                writeLatency = ((Double) vect1.get(2)).doubleValue();
                                readLatency = ((Double) vect1.get(3)).doubleValue();
                                readRate = ((Double) vect1.get(4)).doubleValue();
                                writeRate = ((Double) vect1.get(5)).doubleValue();
                                // Any negative part makes the total -5.0 instead of mixing in the
                                // placeholder. Write latency 3.0 plus read latency 2.0 gives 5.0,
                                // but 3.0 and -5.0 gives -5.0.
                                if (writeLatency >= 0 && readLatency >= 0) {
                                    totalLatency = writeLatency + readLatency;
                                } else {
                                    totalLatency = -5.0;
                                }
                                // Same rule for throughput: read rate 2.0 plus write rate 1.0
                                // gives 3.0. A missing rate leaves -5.0 rather than a partial sum.
                                if (readRate >= 0 && writeRate >= 0) {
                                    totalReadWriteTP = readRate + writeRate;
                                } else {
                                    totalReadWriteTP = -5.0;
                                }

                                // index 11 holds the total latency, index 12 the total read/write throughput
                                if (vect1.size() >= 13) {
                                    vect1.set(11, new Double(totalLatency));
                                    vect1.set(12, new Double(totalReadWriteTP));
                                } else {

                                    vect1.add(new Double(totalLatency));
                                    vect1.add(new Double(totalReadWriteTP));
                                }

                            }
                            // The list is passed as built, so its slot order must match the order
                            // of the measures registered in the base class.
                            addNewMeasure(adapterName, vect1);
                        }    //if vect1!=null
                    } //if hashHostHbaCountDetails.
                } //while en.

            } //if result!==null
        }  //status
        return;
    }

    /**
     * Groups path entries by adapter. An adapter's name is the part of the path RuntimeName before
     * the first ':', so "hbaA:C0:T1:L2" belongs to "hbaA". It returns a vector of LUN, target and
     * path tables, always in that order.
     */
    public Vector getHbaDetails(Hashtable pathsHash) {
        String hbaPath, lunName, targetName, hbaName = "";
        ArrayList vect;
        Vector result;
        ArrayList lunsVect, targetVect, pathVect;
        Hashtable targets, luns, paths;
        int index;
        luns = null;
        targets = null;
        paths = null;
        // The vector always gets three elements, even when the input is empty. In that case all
        // three are null, since the tables are created only inside the check below.
        result = new Vector();

        // Iterates the input table in its own order, which is unspecified, so the order inside
        // each name list is not meaningful; only the list sizes are used.
        if (pathsHash != null && pathsHash.size() > 0) {
            luns = new Hashtable();
            targets = new Hashtable();
            paths = new Hashtable();
            Enumeration enu = pathsHash.keys();
            while (enu.hasMoreElements()) {
                hbaPath = (String) enu.nextElement();

                // hbaName is declared outside the loop. If the length check fails, the name from
                // the previous entry is kept.
                index = hbaPath.indexOf(":");
                if (index + 1 < hbaPath.length())
                    hbaName = hbaPath.substring(0, index);

                vect = (ArrayList) pathsHash.get(hbaPath);

                // Each path is recorded even when it has no LUN or target data. The contains check
                // keeps each RuntimeName once per adapter.
                if (paths != null && paths.containsKey(hbaName)) {
                    pathVect = (ArrayList) paths.get(hbaName);
                    if (pathVect != null && !pathVect.contains(hbaPath)) pathVect.add(hbaPath);
                    paths.put(hbaName, pathVect);
                } else {
                    pathVect = new ArrayList();
                    pathVect.add(hbaPath);
                    paths.put(hbaName, pathVect);
                }
                // Entries from parseDDdata always hold at least a LUN and a target name, so this
                // branch is taken for them. Duplicates are dropped, so shared LUNs or targets
                // count once.
                if (vect != null && vect.size() >= 2) {
                    lunName = (String) vect.get(0);
                    if (luns != null && luns.containsKey(hbaName)) {
                        lunsVect = (ArrayList) luns.get(hbaName);
                        if (lunsVect != null && !lunsVect.contains(lunName)) lunsVect.add(lunName);
                        luns.put(hbaName, lunsVect);
                    } else {
                        lunsVect = new ArrayList();
                        lunsVect.add(lunName);
                        luns.put(hbaName, lunsVect);
                    }
                    targetName = (String) vect.get(1);
                    if (targets != null && targets.containsKey(hbaName)) {
                        targetVect = (ArrayList) targets.get(hbaName);
                        if (targetVect != null && !targetVect.contains(targetName)) targetVect.add(targetName);
                        targets.put(hbaName, targetVect);
                    } else {
                        targetVect = new ArrayList();
                        targetVect.add(targetName);
                        targets.put(hbaName, targetVect);
                    }
                    // Node and port WWNs are stored in the target table under keys built by
                    // appending "nodeWWN" or "portWWN" to the adapter name. The last path
                    // processed for an adapter decides the stored value.
                    String nodeName = "", portName = "";
                    if (vect != null && vect.size() >= 3) {
                        nodeName = (String) vect.get(2);
                        targets.put(hbaName + "nodeWWN", nodeName);
                        if (vect.size() > 3) {
                            portName = (String) vect.get(3);
                            targets.put(hbaName + "portWWN", portName);
                        }
                    }
                }
            }
        }
        // Callers read these by position, so this order must not change.
        result.add(luns);
        result.add(targets);
        result.add(paths);
        return result;
    }

    /**
     * Re-keys parsed path counters from their counter-key path name to the RuntimeName in the
     * multipath details. It returns null for null or empty input. Paths with no details or no
     * RuntimeName are left out.
     */
    public Hashtable parseStoragePathDDData(Hashtable htDetails, Hashtable hbaNameDetails) {
        Hashtable result, hbaNameHash;
        ArrayList vect;
        String key;

        result = new Hashtable();
        // The early return makes the result null rather than empty. The caller stores it directly
        // in htStoragePathDD.
        if (htDetails == null || htDetails.size() == 0)
            return null;

        if (htDetails != null && htDetails.size() > 0) {
            Enumeration enu = htDetails.keys();
            while (enu.hasMoreElements()) {
                key = (String) enu.nextElement();
                vect = (ArrayList) htDetails.get(key);
                // Two different path names that map to the same RuntimeName keep only whichever is
                // enumerated last.
                if (hbaNameDetails != null && hbaNameDetails.containsKey(key)) {
                    hbaNameHash = (Hashtable) hbaNameDetails.get(key);
                    if (hbaNameHash != null && hbaNameHash.containsKey("RuntimeName")) {
                        key = (String) hbaNameHash.get("RuntimeName");
                        result.put(key, vect);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds, for each path with full details, a list of LUN name, target name and the optional
     * node and port WWNs, keyed by RuntimeName. Only the keys of htDetails are used; all values
     * come from hbaNameDetails.
     */
    public Hashtable parseDDdata(Hashtable htDetails, Hashtable hbaNameDetails)
    {
        Hashtable result, hbaNameHash;
        String key, lunName, targetName, nodeName, portName;
        result = new Hashtable();
        if (htDetails != null && htDetails.size() > 0) {
            Enumeration enu = htDetails.keys();
            while (enu.hasMoreElements()) {
                lunName = "";
                targetName = "";
                nodeName = "";
                portName = "";
                key = (String) enu.nextElement();
                ArrayList vectt = new ArrayList();
                // Paths present in the counters but missing from the multipath details are
                // skipped. This means a path must have produced counters to be counted at all.
                if (hbaNameDetails != null && hbaNameDetails.containsKey(key)) {
                    hbaNameHash = (Hashtable) hbaNameDetails.get(key);

                    if (hbaNameHash != null && hbaNameHash.size() > 0) {
                        Double status = (Double) hbaNameHash.get("State");
                        String runtimeName = (String) hbaNameHash.get("RuntimeName");
                        lunName = (String) hbaNameHash.get("LunName");
                        targetName = (String) hbaNameHash.get("Target");
                        nodeName = (String) hbaNameHash.get("NodeWWN");
                        portName = (String) hbaNameHash.get("PortWWN");
                        // A path needs a RuntimeName plus non-empty LUN and target names.
                        // Otherwise it is left out, and getHbaDetails never counts it as a path,
                        // LUN or target.
                        if (runtimeName != null && lunName != null && lunName.length() > 0 && targetName != null && targetName.length() > 0) {
                            vectt.add(lunName);
                            vectt.add(targetName);
                            if (nodeName != null && nodeName.length() > 0) {
                                vectt.add(nodeName);
                            }
                            if (portName != null && portName.length() > 0) {
                                vectt.add(portName);
                            }
                            result.put(runtimeName, vectt);
                        }
                    }

                }
            }
        }
        return result;
    }

    /**
     * Parses counter keys of the form "name#counter description" into a table from name to a list
     * of doubles. It returns null for null or empty input. Each list starts as 7 slots, or 20 when
     * measureCount exceeds 13, with every slot set to -5.0 except the one being filled. Slots 0 to
     * 6 are write requests, read requests, write latency, read latency, read rate, write rate and
     * commands issued. Slots 13 to 19 hold the extended adapter counters.
     */
    public Hashtable parseOutput(Hashtable ht) {
        java.util.Hashtable result = null;
        ArrayList vect;
        double writeRequests, readRequests, writeLatency, counterValue, latency;
        // These start at -5.0 and are only ever set from the counter value, which is itself forced
        // to -5.0 when negative.
        double readRate = -5.0, writeRate = -5.0, commandsIssued = -5.0;
        double outstandingIOs = -5.0;
        double queueDepth = -5.0, queueCommandLatency = -5.0, numberQueued = -5.0;
        double throughputContention = -5.0, throughputUsage = -5.0;
        double secondOutstandingIOs = -5.0;

        // One shared Double instance fills every empty slot. Slots are replaced with set rather
        // than changed in place, so sharing it does not spread values between slots.
        Double val = new Double(-5.0);
        if (ht != null && ht.size() > 0) {
            Enumeration enu = ht.keys();
            result = new java.util.Hashtable();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                String adapterName = "";
                // The cast requires every counter value to be a Double. Any negative reading
                // becomes -5.0, for example -1.0 turns into -5.0.
                counterValue = (Double) ht.get(key);
                if (counterValue < 0)
                    counterValue = -5.0;
                writeRequests = -5.0;
                readRequests = -5.0;
                writeLatency = -5.0;

                // The name is everything after the last '#'. For "Read latency#hbaA" it is "hbaA".
                // A key without '#' uses the whole key, and a key ending in '#' gives an empty
                // name.
                int index = key.lastIndexOf("#");
                int count = key.length();

                if ((index + 1) < count) {
                    adapterName = key.substring(index + 1, count);
                }
                // Lowercased only after the name is cut out, so adapter names keep their case
                // while counter matching ignores it.
                key = key.toLowerCase();

                // Branches are tried in order and the first phrase found in the key wins. A new
                // counter whose description contains an earlier phrase must be placed before that
                // branch.
                if (key.indexOf("average write requests per second") >= 0) {
                    writeRequests = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 7) {
                            vect.set(0, new Double(writeRequests));
                        }
                        result.put(adapterName, vect);
                    } else {
                        // The capacity hint is only an allocation size; the list length is set by
                        // the adds that follow, 7 or 20.
                        vect = new ArrayList(measureCount);
                        vect.add(new Double(writeRequests));
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        // With measureCount above 13, thirteen more placeholders fill slots 7 to
                        // 19. Slots 7 to 12 are later filled by computeMeasures, and 13 to 19 by
                        // the extended counters.
                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("average read requests per second") >= 0) {
                    readRequests = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 7) {
                            vect.set(1, new Double(readRequests));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(new Double(readRequests));
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("write latency") >= 0) {
                    // Latencies are divided by 1000 only when non-negative. A reading of 2500 is
                    // stored as 2.5, while -5.0 stays as is.
                    if (counterValue >= 0.0)
                        counterValue = counterValue / 1000;
                    writeLatency = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 7) {
                            vect.set(2, new Double(writeLatency));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(new Double(writeLatency));
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("read latency") >= 0) {
                    if (counterValue >= 0.0)
                        counterValue = counterValue / 1000;
                    latency = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 7) {
                            vect.set(3, new Double(latency));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(new Double(latency));
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("read rate") >= 0) {

                    if (counterValue >= 0.0)
                        counterValue = counterValue / 1024;
                    readRate = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 7) {
                            vect.set(4, new Double(readRate));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(new Double(readRate));
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("write rate") >= 0) {

                    if (counterValue >= 0.0)
                        counterValue = counterValue / 1024;
                    writeRate = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 7) {
                            vect.set(5, new Double(writeRate));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(new Double(writeRate));
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("average commands issued per second") >= 0) {
                    commandsIssued = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 7) {
                            vect.set(6, new Double(commandsIssued));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(new Double(commandsIssued));

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("storage adapter outstanding i/os") >= 0) {
                    outstandingIOs = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        // Lists are only ever 7 or 20 long, so a size of at least 14 means the
                        // 20-slot shape with room for slots 13 to 19.
                        if (vect != null && vect.size() >= 14) {
                            vect.set(13, new Double(outstandingIOs));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        // The counter value is appended as the seventh extra item, which puts it
                        // at slot 13, matching the set call above.
                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(new Double(outstandingIOs));
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("storage adapter queue depth") >= 0) {
                    queueDepth = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 14) {
                            vect.set(14, new Double(queueDepth));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(new Double(queueDepth));
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("storage adapter queue command latency") >= 0) {
                    // Divided by 1000 when non-negative, like the other latencies, and stored in
                    // slot 15.
                    if (counterValue >= 0.0)
                        counterValue = counterValue / 1000;
                    latency = counterValue;
                    queueCommandLatency = latency;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 14) {
                            vect.set(15, new Double(queueCommandLatency));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(new Double(queueCommandLatency));
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("storage adapter number queued") >= 0) {
                    numberQueued = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 14) {
                            vect.set(16, new Double(numberQueued));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(new Double(numberQueued));
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("storage adapter throughput contention") >= 0) {
                    // This counter is also divided by 1000 when non-negative, then stored in slot
                    // 17.
                    if (counterValue >= 0.0)
                        counterValue = counterValue / 1000;
                    latency = counterValue;
                    throughputContention = latency;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 14) {
                            vect.set(17, new Double(throughputContention));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(new Double(throughputContention));
                            vect.add(val);
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("storage adapter throughput usage") >= 0) {
                    // Stored unscaled in slot 18.
                    throughputUsage = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 14) {
                            vect.set(18, new Double(throughputUsage));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(new Double(throughputUsage));
                            vect.add(val);
                        }
                        result.put(adapterName, vect);
                    }
                } else if (key.indexOf("storage adapter outstanding i/os") >= 0) {
                    secondOutstandingIOs = counterValue;
                    if (result.containsKey(adapterName)) {
                        vect = (ArrayList) result.get(adapterName);
                        if (vect != null && vect.size() >= 14) {
                            vect.set(19, new Double(secondOutstandingIOs));
                        }
                        result.put(adapterName, vect);
                    } else {
                        vect = new ArrayList(measureCount);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);
                        vect.add(val);

                        if (measureCount > 13) {
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(val);
                            vect.add(new Double(secondOutstandingIOs));
                        }
                        result.put(adapterName, vect);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds the test from command-line arguments and runs a single collection cycle. The table
     * passed in starts empty.
     */
    public static void main(String[] args) {
        EsxStorageAdapTest esx = new EsxStorageAdapTest(args);
        Hashtable hashMeasureCounters = new Hashtable();

        // Reporting happens inside this call through addNewMeasure; nothing is returned to main.
        esx.computeMeasures(hashMeasureCounters);
    }
}
