/*
 * Builds seven measures per desktop group, split into Total, Assigned and Pooled instances, from
 * semicolon-separated text records of desktop groups, virtual desktops and sessions fetched
 * through inherited helpers. Session records are first indexed by group and user, and are then
 * looked up when a desktop counts as in use. For each group, every desktop record is scanned.
 * Records whose third field matches the group name are counted by power state (on, off or unknown)
 * and separately by desktop state (used or idle), and are further split by the group-type field.
 * Alongside the counts, the lists of matching desktops are stored in five public tables as
 * drill-down detail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DGsCtrlTest extends XenDDCTestBase {
    /**
     * Each of these tables is keyed "<group>:Total", "<group>:Assigned" or "<group>:Pooled". Each
     * value is a list of per-desktop lists holding name, third field and registration state.
     * Entries in usersDD also carry the session machine and its state.
     */
    public Hashtable poweredOnDD = new Hashtable();
    public Hashtable poweredOffDD = new Hashtable();
    public Hashtable usersDD = new Hashtable();
    public Hashtable idleDD = new Hashtable();
    public Hashtable unknownDD = new Hashtable();

    public DGsCtrlTest(final String[] args) {
        super(args);
        // Seven matches the number of values added to each measure list near the end of
        // computeMeasures.
        this.setMeasureCount(7);
        isNewDynamicInfoTest = true;
    }

    /**
     * Replaces every drill-down table with an empty one, discarding the detail from the last run.
     */
    public void freeTest() {
        poweredOnDD = new Hashtable();
        poweredOffDD = new Hashtable();
        usersDD = new Hashtable();
        idleDD = new Hashtable();
        unknownDD = new Hashtable();
    }

    public void computeMeasures(Hashtable parameters) {

        ArrayList desktopGroupsAslist = new ArrayList();
        ArrayList desktopGroupRecord = new ArrayList();
        ArrayList sessionDataASlist = new ArrayList();

        // Called before anything else. The hostNameHash and totalOutputHash tables read below are
        // looked up for reportingName.
        collectMetrics();

        // When isOnlyMaster() is true, the method ends here without adding any measure.
        if (isOnlyMaster()) return;

        String hostDN = "";
        // hostDN stays empty when there is no mapping for reportingName. It is passed as is to
        // both list fetches below.
        if (hostNameHash != null) {
            if (hostNameHash.containsKey(reportingName)) {
                hostDN = (String) hostNameHash.get(reportingName);
                if (hostDN != null) hostDN = hostDN.trim();
            }
        }

        if (totalOutputHash != null) {
            // Desktop group records are stored under the key "<reportingName>:DesktopGroups".
            if (totalOutputHash.containsKey(reportingName + ":" + "DesktopGroups")) {
                desktopGroupsAslist = (ArrayList) totalOutputHash.get(reportingName + ":" + "DesktopGroups");
            }
        }

        // With no group records, no measures are added and the drill-down tables keep their
        // previous content.
        if (desktopGroupsAslist == null || desktopGroupsAslist.size() == 0)
            return;

        // Both lists are fetched once and reused for every group in the loop below.
        ArrayList virtualDesktopsAList = getVirtualDesktopsAsList(hostDN);
        ArrayList sessionsList = getSessionsAsList(hostDN);

        Hashtable sessionDataHash = new Hashtable();
        int noOfUsersData = 0;
        if (sessionsList != null && sessionsList.size() > 0)
            noOfUsersData = sessionsList.size();

        // Each session record is "group;user;machine;state". The parsed values are indexed so that
        // used desktops can later be matched to a session.
        for (int i = 0; i < noOfUsersData; i++) {
            String dataRecord = (String) sessionsList.get(i);
            dataRecord = dataRecord.trim();
            if (dataRecord == null || dataRecord.length() == 0) continue;
            StringTokenizer st = new StringTokenizer(dataRecord, ";");
            int noOfValues = st.countTokens();

            String userID = "";
            String machine = "";
            String machineState = "";

            String desktopGroup = "";

            // A record with fewer than four fields leaves every value empty, so it is stored under
            // the key ":".
            if (noOfValues >= 4) {
                desktopGroup = st.nextToken().trim();
                userID = st.nextToken().trim();
                machine = st.nextToken().trim();
                machineState = st.nextToken().trim();
            }

            // Everything from the first "$" onward is dropped; for example "abc$x" becomes "abc".
            if (userID != null && userID.indexOf("$") > -1) {
                userID = userID.substring(0, userID.indexOf("$"));
            }
            ArrayList sessionData = new ArrayList();
            sessionData.add(userID);
            sessionData.add(machine);
            sessionData.add(machineState);

            // The key is group plus user. A later record with the same key replaces the earlier
            // one.
            sessionDataHash.put(desktopGroup + ":" + userID, sessionData);
        }


        int noOfDesktopGroups = desktopGroupsAslist.size();
        if (noOfDesktopGroups > 0) {
            // The tables are rebuilt from scratch, so a group that has disappeared leaves no stale
            // drill-down entry.
            poweredOnDD  = new Hashtable();
            poweredOffDD  = new Hashtable();
            usersDD  = new Hashtable();
            idleDD  = new Hashtable();
            unknownDD = new Hashtable();

        }
        for (int j = 0; j < noOfDesktopGroups; j++) {
            String DGRecord = (String) desktopGroupsAslist.get(j);
            DGRecord = DGRecord.trim();
            if (DGRecord == null || DGRecord.length() == 0) continue;

            String DGName = "";
            String DGTotalDesktops = "";
            String DGMachines = "";

            StringTokenizer st = new StringTokenizer(DGRecord, ";");
            int noOfValues = st.countTokens();

            // Only the group name is used. With fewer than three fields, the name stays empty and
            // the group is still processed under that empty name.
            if (noOfValues >= 3) {

                DGName = st.nextToken().trim();
                DGTotalDesktops = st.nextToken().trim();
                DGMachines = st.nextToken().trim();
            }

            // Each group's counters start at -5 and are set to 0 just below before any desktop is
            // counted.
            double totPoweredON = -5;
            double assignedPoweredON = -5;
            double pooledPoweredON = -5;
            double totPoweredOFF = -5;
            double assignedPoweredOFF = -5;
            double pooledPoweredOFF = -5;

            double totUsed = -5;
            double assignedUsed = -5;
            double pooledUsed = -5;

            double totIdle = -5;
            double assignedIdle = -5;
            double pooledIdle = -5;

            double assignedPercUsed = -5;
            double pooledPercUsed = -5;
            double totPercUsed = -5;

            double totUnknown = -5;
            double assignedUnknown = -5;
            double pooledUnknown = -5;

            ArrayList totPoweredONList = new ArrayList();
            ArrayList assignedPoweredONList = new ArrayList();
            ArrayList pooledPoweredONList = new ArrayList();

            ArrayList totPoweredOFFList = new ArrayList();
            ArrayList assignedPoweredOFFList = new ArrayList();
            ArrayList pooledPoweredOFFList = new ArrayList();

            ArrayList totUsedList = new ArrayList();
            ArrayList assignUsedList = new ArrayList();
            ArrayList pooledUsedList = new ArrayList();

            ArrayList totIdleList = new ArrayList();
            ArrayList assignIdleList = new ArrayList();
            ArrayList pooledIdleList = new ArrayList();

            ArrayList totUnknownList = new ArrayList();
            ArrayList assignUnknownList = new ArrayList();
            ArrayList pooledUnknownList = new ArrayList();

            int noOfVirtualDesktops = 0;
            if (virtualDesktopsAList != null)
                noOfVirtualDesktops = virtualDesktopsAList.size();

            if (noOfVirtualDesktops >= 0) {
                totPoweredON = 0;
                assignedPoweredON = 0;
                pooledPoweredON = 0;
                totPoweredOFF = 0;
                assignedPoweredOFF = 0;
                pooledPoweredOFF = 0;

                totUsed = 0;
                assignedUsed = 0;
                pooledUsed = 0;

                totIdle = 0;
                assignedIdle = 0;
                pooledIdle = 0;

                totPercUsed = 0;
                assignedPercUsed = 0;
                pooledPercUsed = 0;

                totUnknown = 0;
                assignedUnknown = 0;
                pooledUnknown = 0;
            }
            // Every desktop record is scanned again for each group, and only records tied to the
            // current group are counted.
            for (int k = 0; k < noOfVirtualDesktops; k++) {
                String VMRecord = (String) virtualDesktopsAList.get(k);
                VMRecord = VMRecord.trim();
                if (VMRecord == null || VMRecord.length() == 0) continue;
                String desktopGroupName = "";
                String vmName = "";
                String uid = "";

                String vmstate = "";
                String powerState = "";
                String dgType = "";
                String registrationState = "-";
                String powerLoadIndex = "-";


                StringTokenizer stVM = new StringTokenizer(VMRecord, ";");
                int noOfVmData = stVM.countTokens();
                // Fields are group name, desktop name, third field and desktop state. They are
                // followed by optional power state, group type, a skipped seventh field and
                // registration state. Records with fewer than four fields keep empty values.
                if (noOfVmData >= 4) {
                    desktopGroupName = stVM.nextToken().trim();
                    vmName = stVM.nextToken().trim();
                    uid = stVM.nextToken().trim();
                    vmstate = stVM.nextToken().trim();
                    // A record is counted for this group only when its third field equals the
                    // group name, ignoring case.
                    if(!uid.equalsIgnoreCase(DGName)) continue;
                    if (noOfVmData >= 5) {
                        powerState = stVM.nextToken().trim();
                        if (noOfVmData >= 6) {
                            dgType = stVM.nextToken().trim();
                            if (noOfVmData >= 7) {
                                stVM.nextToken();
                                if (noOfVmData >= 8) {
                                    registrationState = stVM.nextToken();
                                }
                            }
                        }
                    }
                }

                // The desktop name is cut at the first "$", in the same way as the session user
                // IDs. This lets a session keyed by that user be found for the desktop.
                if (vmName != null && vmName.indexOf("$") > -1) {
                    vmName = vmName.substring(0, vmName.indexOf("$"));
                }


                // Power states go to exactly one of on, off or unknown. "PoweredOn" lowercases to
                // "poweredon", where "on" is found at index 7, so it counts as on; a state
                // starting with "on" only matches when it is exactly "on". "Suspended" has
                // "suspend" at index 0, so it counts as off. An empty power state matches nothing
                // and falls through to unknown.
                if (powerState.equalsIgnoreCase("on") || powerState.toLowerCase().indexOf("on") > 0 || powerState.toLowerCase().indexOf("resum") > 0) {
                    totPoweredON += 1;
                    ArrayList VMDetails = new ArrayList();
                    VMDetails.add(vmName);
                    VMDetails.add(uid);
                    VMDetails.add(registrationState);
                    totPoweredONList.add(VMDetails);

                    // "AssignOnFirstUse" and "PreAssigned" count as Assigned and "Pooled" counts
                    // as Pooled. Any other group type is counted only in the Total figures.
                    if (dgType.equalsIgnoreCase("AssignOnFirstUse") || dgType.equalsIgnoreCase("PreAssigned")) {
                        assignedPoweredON += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        assignedPoweredONList.add(VMDetails);

                    } else if (dgType.equalsIgnoreCase("Pooled")) {
                        pooledPoweredON += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        pooledPoweredONList.add(VMDetails);
                    }
                } else if (powerState.equalsIgnoreCase("off") || powerState.toLowerCase().indexOf("off") > 0 || powerState.toLowerCase().indexOf("suspend") >= 0) {
                    totPoweredOFF += 1;
                    ArrayList VMDetails = new ArrayList();
                    VMDetails.add(vmName);
                    VMDetails.add(uid);
                    VMDetails.add(registrationState);
                    totPoweredOFFList.add(VMDetails);

                    if (dgType.equalsIgnoreCase("AssignOnFirstUse") || dgType.equalsIgnoreCase("PreAssigned")) {
                        assignedPoweredOFF += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        assignedPoweredOFFList.add(VMDetails);

                    } else if (dgType.equalsIgnoreCase("Pooled")) {
                        pooledPoweredOFF += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        pooledPoweredOFFList.add(VMDetails);
                    }
                } else if (powerState.equalsIgnoreCase("error") || powerState.equalsIgnoreCase("-") ) {
                    totUnknown += 1;
                    ArrayList VMDetails = new ArrayList();
                    VMDetails.add(vmName);
                    VMDetails.add(uid);
                    VMDetails.add(registrationState);
                    totUnknownList.add(VMDetails);

                    VMDetails = new ArrayList();
                    VMDetails.add(vmName);
                    VMDetails.add(uid);
                    VMDetails.add(registrationState);

                    if (dgType.equalsIgnoreCase("AssignOnFirstUse") || dgType.equalsIgnoreCase("PreAssigned")) {
                        assignedUnknown += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        assignUnknownList.add(VMDetails);

                    } else if (dgType.equalsIgnoreCase("Pooled")) {
                        pooledUnknown += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        pooledUnknownList.add(VMDetails);
                    }
                } else {
                    totUnknown += 1;
                    ArrayList VMDetails = new ArrayList();
                    VMDetails.add(vmName);
                    VMDetails.add(uid);
                    VMDetails.add(registrationState);
                    totUnknownList.add(VMDetails);

                    if (dgType.equalsIgnoreCase("AssignOnFirstUse") || dgType.equalsIgnoreCase("PreAssigned")) {
                        assignedUnknown += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        assignUnknownList.add(VMDetails);

                    } else if (dgType.equalsIgnoreCase("Pooled")) {
                        pooledUnknown += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        pooledUnknownList.add(VMDetails);
                    }
                }

                // Usage is classified independently of power state: "fullyloaded" counts as used,
                // "Available" as idle, and any other state as neither.
                if (vmstate.equalsIgnoreCase("fullyloaded")) {
                    totUsed += 1;
                    ArrayList VMDetails = new ArrayList();
                    VMDetails.add(vmName);
                    VMDetails.add(uid);
                    VMDetails.add(registrationState);

                    // The session table is keyed by group and user, so this match succeeds when a
                    // session's user field equals the desktop name. Without a match, both session
                    // values stay "-".
                    String instKey = (desktopGroupName+":"+vmName).trim();
                    String userMachine = "-";
                    String userMachineState = "-";
                    if(sessionDataHash != null && sessionDataHash.containsKey(instKey )){
                        ArrayList sessionData = (ArrayList)sessionDataHash.get(instKey);
                        if(sessionData != null && sessionData.size() >= 3){
                            userMachine = (String)sessionData.get(1);
                            userMachineState = (String)sessionData.get(2);;

                        }
                    }
                    VMDetails.add(userMachine);
                    VMDetails.add(userMachineState);
                    totUsedList.add(VMDetails);


                    if (dgType.equalsIgnoreCase("AssignOnFirstUse") || dgType.equalsIgnoreCase("PreAssigned")) {
                        assignedUsed += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        VMDetails.add(userMachine);
                        VMDetails.add(userMachineState);
                        assignUsedList.add(VMDetails);

                    } else if (dgType.equalsIgnoreCase("Pooled")) {
                        pooledUsed += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        VMDetails.add(userMachine);
                        VMDetails.add(userMachineState);
                        pooledUsedList.add(VMDetails);
                    }
                } else if (vmstate.equalsIgnoreCase("Available")) {
                    totIdle += 1;
                    ArrayList VMDetails = new ArrayList();
                    VMDetails.add(vmName);
                    VMDetails.add(uid);
                    VMDetails.add(registrationState);
                    totIdleList.add(VMDetails);

                    if (dgType.equalsIgnoreCase("AssignOnFirstUse") || dgType.equalsIgnoreCase("PreAssigned")) {
                        assignedIdle += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        assignIdleList.add(VMDetails);

                    } else if (dgType.equalsIgnoreCase("Pooled")) {
                        pooledIdle += 1;
                        VMDetails = new ArrayList();
                        VMDetails.add(vmName);
                        VMDetails.add(uid);
                        VMDetails.add(registrationState);
                        pooledIdleList.add(VMDetails);
                    }
                }
            }

            System.out.println(DGName + " totPoweredOnDD" + totPoweredONList);
            // Lists are stored even when empty, so each group always has all three keys in every
            // table.
            poweredOnDD.put(DGName + ":" + "Total", totPoweredONList);
            poweredOnDD.put(DGName + ":" + "Assigned", assignedPoweredONList);
            poweredOnDD.put(DGName + ":" + "Pooled", pooledPoweredONList);
            poweredOffDD.put(DGName + ":" + "Total", totPoweredOFFList);
            poweredOffDD.put(DGName + ":" + "Assigned", assignedPoweredOFFList);
            poweredOffDD.put(DGName + ":" + "Pooled", pooledPoweredOFFList);
            usersDD.put(DGName + ":" + "Total", totUsedList);
            usersDD.put(DGName + ":" + "Assigned", assignUsedList);
            usersDD.put(DGName + ":" + "Pooled", pooledUsedList);
            idleDD.put(DGName + ":" + "Total", totIdleList);
            idleDD.put(DGName + ":" + "Assigned", assignIdleList);
            idleDD.put(DGName + ":" + "Pooled", pooledIdleList);
            unknownDD.put(DGName + ":" + "Total", totUnknownList);
            unknownDD.put(DGName + ":" + "Assigned", assignUnknownList);
            unknownDD.put(DGName + ":" + "Pooled", pooledUnknownList);

            // The percentage is only computed when at least one desktop is used, and stays 0
            // otherwise. Example: 3 used and 1 idle give 3 / 4 × 100 = 75.
            if (totUsed > 0) {
                totPercUsed = ((totUsed / (totUsed + totIdle)) * 100);
            }
            ArrayList totMeasures = new ArrayList();
            totMeasures.add(new Double(totPoweredON));
            totMeasures.add(new Double(totPoweredOFF));
            totMeasures.add(new Double(totUsed));
            totMeasures.add(new Double(totIdle));
            totMeasures.add(new Double(totPercUsed));
            // Every counted record lands in exactly one of on, off or unknown, so this sum is the
            // group's total number of desktops.
            totMeasures.add(new Double(totPoweredON + totPoweredOFF + totUnknown));
            totMeasures.add(new Double(totUnknown));

            if (assignedUsed > 0) {
                assignedPercUsed = (assignedUsed / (assignedUsed + assignedIdle)) * 100;
            }
            ArrayList assignMeasures = new ArrayList();
            assignMeasures.add(new Double(assignedPoweredON));
            assignMeasures.add(new Double(assignedPoweredOFF));
            assignMeasures.add(new Double(assignedUsed));
            assignMeasures.add(new Double(assignedIdle));
            assignMeasures.add(new Double(assignedPercUsed));
            assignMeasures.add(new Double(assignedPoweredON + assignedPoweredOFF + assignedUnknown));
            assignMeasures.add(new Double(assignedUnknown));

            if (pooledUsed > 0) {
                pooledPercUsed = (pooledUsed / (pooledUsed + pooledIdle)) * 100;
            }
            ArrayList pooledMeasures = new ArrayList();
            pooledMeasures.add(new Double(pooledPoweredON));
            pooledMeasures.add(new Double(pooledPoweredOFF));
            pooledMeasures.add(new Double(pooledUsed));
            pooledMeasures.add(new Double(pooledIdle));
            pooledMeasures.add(new Double(pooledPercUsed));
            pooledMeasures.add(new Double(pooledPoweredON + pooledPoweredOFF + pooledUnknown));
            pooledMeasures.add(new Double(pooledUnknown));

            // Each group yields three instances, each carrying the same seven measures in the same
            // order.
            this.addNewMeasure(DGName+":"+"Total",totMeasures);
            this.addNewMeasure(DGName+":"+"Assigned",assignMeasures);
            this.addNewMeasure(DGName+":"+"Pooled",pooledMeasures);

        }
    }

    /**
     * Runs a single measurement with an empty parameter table.
     */
    public static void main(String[] ags) {
        DGsCtrlTest t = new DGsCtrlTest(ags);
        Hashtable env = new Hashtable();
        t.computeMeasures(env);
    }

}
