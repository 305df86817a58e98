/*
 * Turns per-machine rows held in the hashtables of a CtxXcXDCBrMachTest into delimited detail
 * records, then uploads them. Each public *_dd method picks one hashtable and finds the rows
 * stored under the given machine name, with a leading plus sign removed. It skips rows with fewer
 * than 43 entries and builds an 18-field record from each remaining row, joined with fieldSep.
 * Each record is passed to addLine and, when a site is configured, kept in a local buffer. An
 * upload then runs under the test name "CtxXcXDCBrMachTest". If that succeeds and a site is
 * configured, the buffered records are added again and uploaded once more under
 * "CtxXcXDSBrMachTest" and a site-qualified machine name. The methods share the inherited testName
 * field and this class's uploadStatus field, so each call sets testName before every upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detail handler whose public methods all take the same ten strings plus an EgTest. They differ
 * only in which hashtable of the test they read and, for the three session methods, which row
 * column fills the fifth record field. getPublishedApps and myTokenizer are private helpers used
 * while building each record.
 */
public class CtxXcXDCBrMachTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent uploadResults call made by any method of this instance.
     * Each call overwrites it, first with the controller-level result and then, if a site is
     * configured and the first upload succeeded, with the site-level result.
     */
    boolean uploadStatus = false;

    /**
     * Passes the test case name unchanged to the EgTest_DD constructor and sets nothing else;
     * uploadStatus starts at its declared false.
     */
    public CtxXcXDCBrMachTest_DD(String testCaseName) {
        super(testCaseName);
    }

    /**
     * Builds records from the rows stored under this machine in totalMachDDHash and uploads them.
     * It returns without uploading when the table is null or empty or has no rows for the machine.
     * If building throws partway, it still uploads with the records added before the failure.
     */
    public void Total_dd(String B, String C, String D, String E, String F,
                         String G, String machine, String I, String J, String K, EgTest T) {
        // Second copy of each formatted record, filled only when the site is configured, so the
        // same records can be added again before the site-level upload.
        ArrayList ssLeveldata = new ArrayList();
        // Declared outside the first try so that the upload block can read the site fields and
        // isCtxSiteConfigured after the build loop has finished or failed.
        CtxXcXDCBrMachTest obj = null;
        try {
            // The EgTest argument must be a CtxXcXDCBrMachTest at run time. Otherwise the
            // ClassCastException is caught by the empty catch below, and no records are built for
            // this call.
            obj = (CtxXcXDCBrMachTest) T;
            Hashtable agentErrorHash = obj.totalMachDDHash;
            // An absent or empty table returns from the whole method, so neither the
            // controller-level nor the site-level upload runs for this measure.
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            // Table keys are stored without a leading plus sign. For example, "+vm01" is looked up
            // as "vm01", and a name that does not start with "+" is used as given.
            String machHash = machine;
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            // Each value in the table is a list of rows, and each row is a list of string columns
            // read by fixed position below.
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // No rows for this machine also returns before any upload, matching the empty-table
            // case above.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // The highest position read is 42, so a row needs at least 43 entries. A shorter
                // or null row is skipped without a record, and the loop goes on with the next row.
                if (oneMach == null || oneMach.size() < 43) continue;
                // Columns are read by position, and each is cast to String. A non-string entry
                // throws ClassCastException, which ends the loop through the silent catch and
                // keeps only the records already added.
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                // Position 18 is the value that gets the disk-mode translation below and becomes
                // the twelfth field of the record.
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                // Positions 41 and 42 are copied as text without parsing, so any string, including
                // "null" produced by concatenation, goes into fields sixteen and seventeen.
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The zone is not taken from the row. It is looked up in the test's catalogZoneMap
                // by the catalog UUID in position 0.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                // A missing zone, or one that trims to nothing, becomes "-", so the last field is
                // never blank. A non-blank zone keeps any surrounding spaces, because only the
                // test trims.
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // The comparison ignores case: "onlocal" becomes "On local disk", "ONPVD" becomes
                // "Personal vDisk" and any casing of "discard" becomes "Discard". Any other value
                // passes unchanged, and a null in position 18 throws here, ending the loop.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    // For this branch, the only effect is fixed casing; for example, "DISCARD" is
                    // written as "Discard".
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Reduces the '#'-separated list in position 20 to comma-joined names. For
                // example, "Word(x)#Excel" gives "Word,Excel", and null or empty input gives "-".
                String appNames = getPublishedApps(publishedApplications);
                // There are 18 fields with 17 separators, in this order: catalogUuid, catalogUid,
                // catalogName, DGName, catalogType, connectionState, sessionType, machineModel,
                // CObyAppChange, dataPersistance, imageUpdateOnLogOff, disk mode, hypervisorConn,
                // vmState, appNames, positions 41 and 42, and zone. Java concatenation writes a
                // null column as the text "null".
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                // Each record is handed to addLine before either upload call below, in the same
                // order as the rows in the table.
                addLine(formattedRecord);
                // isCtxSiteConfigured is read for every row, and records are buffered only while
                // it is true.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        // Runs whether or not the build loop threw, so a partial set of records is still uploaded.
        // It does not run after the early returns above.
        try {
            // The name must be set again on every call because a previous call may have left
            // testName at the site-level name.
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // Passes B, C, E, F, G, machine, I, J and K through in their own positions under the
            // controller-level test name, and records the result in uploadStatus.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            // A failed first upload also skips the site-level upload. The method returns quietly
            // here without printing anything.
            if (!uploadStatus) {
                return;
            }
            // Without a configured site, the single upload above is all this method does.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            // Adds each buffered record again in its original order, so that the second
            // uploadResults call also follows an addLine pass over exactly the records of this
            // call.
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            // The method switches to the site-level test name, and this value stays in testName
            // after the method returns.
            testName = "CtxXcXDSBrMachTest";
            // Built as "+" + controller host + ":" + machine with its first character removed. For
            // machine "+vm01" and host "dc1", the result is "+dc1:vm01". hostNameOfController is
            // read as a static member of CtxXcXDCBrMachTest.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            // ucName is the configured site name; it is passed again as the seventh upload
            // argument.
            String ucName = obj.ctxSiteName;
            // ucID comes from the site port and is passed as the fourth upload argument in place
            // of F.
            String ucID = obj.ctxSitePort;
            // The site-level upload keeps B, C, G, J and K from the caller. It puts the site name
            // in the third and seventh positions, the port in the fourth, and the composite name
            // in the sixth.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            // On success the method returns quietly; only a failed site-level upload reaches the
            // message below.
            if (uploadStatus) return;
            // The message names "CtxXcXDSBrMachTest" because testName was switched before this
            // upload.
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            // Errors from either upload, or from reading the site fields, end up here. Nothing is
            // rethrown, so the caller always sees a normal return.
            e.printStackTrace();
            // The error text is fixed and does not include the exception, so details appear only
            // in the stack trace printed above.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same build and upload steps as Total_dd, but the rows come from assignedMachDDHash. The
     * record layout, with catalogType as the fifth field, is unchanged.
     */
    public void Assigned_dd(String B, String C, String D, String E, String F,
                            String G, String machine, String I, String J, String K, EgTest T) {
        // Local to this call, so buffered records from one measure never leak into another
        // measure's site-level upload.
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // This lookup is the only difference from Total_dd. A null or empty assignedMachDDHash
            // ends the call before any upload.
            Hashtable agentErrorHash = obj.assignedMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            // The key used for lookup is the machine name without the leading plus; for example,
            // "+pool-7" looks up "pool-7".
            String machHash = machine;
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // A machine with no assigned rows produces no records and no upload, not an empty
            // upload.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // A row with 42 entries (positions 0 to 41) fails this check because position 42
                // is read below.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The zone is looked up per row, so rows from different catalogs under one machine
                // can carry different zones.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // The translation runs before the record is built, so the twelfth field shows the
                // readable text; for example, "OnPvd" is written as "Personal vDisk".
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Position 20 may hold a list such as "App1#App2"; the helper returns "App1,App2".
                String appNames = getPublishedApps(publishedApplications);
                // Only the zone and the application-name fields get a "-" fallback. Any other null
                // column appears as the text "null".
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                // Records are added one row at a time, so an exception in a later row keeps the
                // earlier records.
                addLine(formattedRecord);
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The controller-level upload must come first, because the site-level upload below
            // only runs when this one succeeds.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            // If the site is configured but every row was skipped, this loop adds nothing and the
            // site-level upload still runs.
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The first character of machine is removed whatever it is. With a "+"-prefixed name,
            // only the plus sign is dropped.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // Even if this upload fails, uploadStatus keeps its false result for later reads on
            // this instance.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // The fixed text goes through the inherited logToErrorFile with the level "Error".
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from unAssignedMachDDHash and the standard record layout.
     */
    public void Unassigned_dd(String B, String C, String D, String E, String F,
                              String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // The unassigned-machine table is read. When it is missing or empty, the method
            // returns at once and uploads nothing.
            Hashtable agentErrorHash = obj.unAssignedMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // Only one leading plus is removed; for example, "++x" is looked up as "+x".
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // An empty row list for this machine is treated the same as no entry.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Rows are checked one at a time, so one short row does not stop the others in the
                // same list.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The catalog UUID from position 0 is the only key into catalogZoneMap; a UUID
                // with no entry gives "-".
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // For example, a row holding "onlocal" produces "On local disk", because the match
                // ignores case.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Application names are cut at the first "(", so "Notepad(1.0)" is written as
                // "Notepad".
                String appNames = getPublishedApps(publishedApplications);
                // The fifth field is catalogType, as in the other machine-state handlers; only the
                // three session handlers place a different column there.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // Buffering depends on the site flag at the time each row is processed.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The upload runs with whatever addLine received, including nothing if every row was
            // skipped.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // The site check comes after the first upload, so an unconfigured site never changes
            // testName away from the controller-level name.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // The buffered strings are the exact records built above, re-added without being
                // rebuilt.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // Example: machine "+host-a" with controller "ctl" gives "+ctl:host-a".
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The seventh argument, I, is replaced by the site name for this upload.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // Fixed message, called once per failed upload block.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from regMachDDHash.
     */
    public void Registered_dd(String B, String C, String D, String E, String F,
                              String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Registered-machine rows are read; an empty table returns before any upload.
            Hashtable agentErrorHash = obj.regMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // The plus sign is stripped only for the lookup; the original machine value, plus sign
            // included, goes to the first upload.
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // A null entry in the row list is skipped in the same way as a short row.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The zone lookup happens before the disk-mode translation, but both finish before
                // the record is concatenated.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // If position 18 holds null, this call throws and the remaining rows are lost,
                // while the upload below still runs.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // A list that holds only separators, such as "#", yields an empty string rather
                // than "-".
                String appNames = getPublishedApps(publishedApplications);
                // For a row with catalog UUID "u1" and no zone mapping, the record starts with
                // "u1" and ends with "-".
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // While the site is not configured, ssLeveldata stays empty and is never read.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // Same upload call and argument order as in the other handlers.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // The site-level work happens only when the first upload succeeded and the site flag
            // is set.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // The cast back to String is safe because only formatted record strings were added
                // to the buffer.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The colon separates the controller host from the machine name in the composite name.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The site port stands in for F, and the site name stands in for both E and I.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are logged but not returned, so a caller cannot tell from this method whether
            // the upload happened.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from unRegMachDDHash.
     */
    public void Unregistered_dd(String B, String C, String D, String E, String F,
                                String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Unregistered-machine rows are read; a null or empty table ends the call.
            Hashtable agentErrorHash = obj.unRegMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // machine.length() as the end index takes the remainder of the string; for example,
            // "+m" gives "m".
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // A missing key returns null from Hashtable.get, which ends the call here.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // The 43-entry minimum is fixed in code and must grow if a higher position is ever
                // read.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The map value is cast to String, so a non-string value throws and ends the loop.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // Values other than the three recognised modes are written exactly as stored, with
                // their original casing.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Each name keeps any spaces it had before the "(", because the cut text is not
                // trimmed.
                String appNames = getPublishedApps(publishedApplications);
                // Joining uses fieldSep between every field, including the last numeric pair and
                // the zone.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // The buffer has the same order as the addLine calls, so the site-level pass
                // repeats the records in the same sequence.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The caller's machine string is passed through exactly as received.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // An unconfigured site ends the method with testName still set to
            // "CtxXcXDCBrMachTest".
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // The records are re-added for the site-level upload.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The composite name always starts with "+", whatever machine started with.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The site-level upload reuses the caller's G, J and K unchanged.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown by the build loop never reach here; they are dropped by the empty
            // catch of the first block.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from agentErrMachDDHash.
     */
    public void Agent_error_dd(String B, String C, String D, String E, String F,
                               String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // The local keeps the name agentErrorHash in every handler, but only this method reads
            // agentErrMachDDHash.
            Hashtable agentErrorHash = obj.agentErrMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // Example: "+desk12" is looked up as "desk12".
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // No agent-error rows for the machine means nothing is uploaded for this measure.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // A short row is skipped; it never produces a record with fewer fields.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // catalogZoneMap is shared by every handler of the test, so all measures for a
                // catalog show the same zone.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // The mapping depends only on position 18, not on the other columns.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // For example, "A(1)#B(2)#C" gives "A,B,C".
                String appNames = getPublishedApps(publishedApplications);
                // The record layout matches Total_dd field for field.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // A record is buffered only after it has been passed to addLine.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // If this call throws instead of returning false, the catch below logs it and the
            // site-level upload is skipped.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // isCtxSiteConfigured is read here again, after the loop, to decide on the second
            // upload.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Loop over the buffer only; nothing from the hashtable is read again.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // Example: machine "+w10" and host "ddc" give "+ddc:w10".
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // Here uploadStatus is overwritten with the site-level result.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // The fixed log text does not name which of the two uploads failed.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from poweredOnMachDDHash.
     */
    public void Powered_on_dd(String B, String C, String D, String E, String F,
                              String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Powered-on rows are read; an empty table returns from the method.
            Hashtable agentErrorHash = obj.poweredOnMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // The stripped key is used only for this lookup and is not reused later.
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // Rows for one machine are processed in list order.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // A row of 43 or more entries passes; columns beyond 42 are ignored.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // Example: catalog UUID "c-9" mapped to "   " is written as "-", because the zone
                // is tested after trimming.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // The readable disk-mode labels are fixed English strings.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // A null position 20 gives "-".
                String appNames = getPublishedApps(publishedApplications);
                // The power state comes from position 27 and becomes the fourteenth field.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // Records are buffered only while the site flag is true.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The controller-level upload is always attempted once the early returns are passed.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // The second upload is tied to a configured site.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // The second pass over the records gives them to addLine again.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // hostNameOfController is a static value shared by all instances.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The composite machine name is passed in the sixth position.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // After logging, the method returns normally.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from poweredOffMachDDHash.
     */
    public void Powered_off_dd(String B, String C, String D, String E, String F,
                               String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Powered-off rows are read; a missing table ends the call before any upload.
            Hashtable agentErrorHash = obj.poweredOffMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // A name without "+" is looked up as given.
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // An empty row list is handled like no rows at all.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Row length is checked before any column read, so short rows cannot throw
                // IndexOutOfBoundsException.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The zone is looked up using the UUID string exactly as stored in position 0.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // Example: "OnLocal" becomes "On local disk".
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Tokens are split on "#" and trimmed before being cut at "(".
                String appNames = getPublishedApps(publishedApplications);
                // The standard 18-field layout, with catalogType fifth.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // The per-row site check is made after addLine.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The first upload result decides whether the site-level upload runs.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // A missing site ends the method after one upload.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Each element is a record string exactly as passed to addLine earlier.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The composite name is built only after the first upload has succeeded.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // Site name, port and composite machine name are substituted into the argument list.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // The same fixed log line is used by every handler.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from suspendedMachDDHash.
     */
    public void Suspended_dd(String B, String C, String D, String E, String F,
                             String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Suspended-machine rows are read; an empty table gives no upload.
            Hashtable agentErrorHash = obj.suspendedMachDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // The key is "+" removed; for example, "+s1" gives "s1".
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // No suspended rows for the machine ends the call here.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Entries at positions 28 to 40 are not read for the record, but the length check
                // still requires them to be present.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // A null from catalogZoneMap leads to the "-" fallback below.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // The first matching branch wins; the three cases are mutually exclusive.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Empty tokens from consecutive separators, such as in "A##B", are skipped, giving
                // "A,B".
                String appNames = getPublishedApps(publishedApplications);
                // Same layout as Total_dd; the suspended state is not added as a separate field.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // The buffer grows only while the site is configured.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The upload runs after all rows have been passed to addLine.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // When no site is configured, the method returns and the buffer is discarded.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Records are re-added one by one for the second upload.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The second upload is keyed by the site-qualified machine name.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // Only this call's result is reported on failure.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is rethrown from this block.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from otherMachinesDDHash.
     */
    public void Others_dd(String B, String C, String D, String E, String F,
                          String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Rows for machines that fall into none of the other tables come from this hashtable;
            // an empty table returns at once.
            Hashtable agentErrorHash = obj.otherMachinesDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // A leading "+" is removed for the key.
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // No rows means no upload.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Short rows are skipped silently.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // Zone lookup uses the row's first column.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // For example, "Discard" stays "Discard".
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Application names are joined without spaces after the commas.
                String appNames = getPublishedApps(publishedApplications);
                // The record layout is identical to the Total_dd handler.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // The site flag controls buffering.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // First upload under the controller-level name.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // The second stage requires a configured site.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Buffered records are added again.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // Host, colon and machine name form the site-level identity.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The site-level upload call.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // Upload errors are logged with a fixed message.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from maintenanceModeDDHash.
     */
    public void Maintenance_dd(String B, String C, String D, String E, String F,
                               String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Maintenance-mode rows are read; an empty table returns without upload.
            Hashtable agentErrorHash = obj.maintenanceModeDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // The key is the machine name without its leading plus.
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // A machine with no maintenance rows gets no upload.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Rows must have at least 43 entries.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // A row's catalog determines its zone.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // Disk-mode text is normalised before output.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Parenthesised suffixes are removed from application names.
                String appNames = getPublishedApps(publishedApplications);
                // The maintenance flag at position 14 is not part of the record; the layout
                // matches Total_dd.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + catalogType + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // Records are buffered per row when the site is configured.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The controller-level upload result is kept in uploadStatus.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // The site check ends the method when there is no site.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Each buffered record is added again.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The composite name is built the same way as in the other handlers.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The site-level upload overwrites uploadStatus.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is logged and the method returns.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from totalSessionsDDHash. The fifth record field holds
     * currentDesktopUser from position 21 instead of catalogType.
     */
    public void Total_sessions_dd(String B, String C, String D, String E, String F,
                                  String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Total-sessions rows are read; an empty table gives no upload.
            Hashtable agentErrorHash = obj.totalSessionsDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // Example: "+rds01" is looked up as "rds01".
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // No session rows for this machine ends the call.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Position 21, read below for the fifth field, sits well within the 43-entry
                // minimum.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The zone fallback matches the machine-state handlers.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // The disk-mode translation is unchanged for session records.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // The application list is built the same way as elsewhere.
                String appNames = getPublishedApps(publishedApplications);
                // The fifth field is currentDesktopUser from position 21, not catalogType; the
                // field count stays at 18, so the column positions line up with the other
                // handlers.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + currentDesktopUser + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // Session records are buffered while the site is configured.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The controller-level upload is the same for session and machine measures.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // The second stage requires a configured site.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Session records are re-added before the site-level upload.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // Example: host "dc" and machine "+rds01" give "+dc:rds01".
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The site-level upload for session data.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // The same fixed error text is used as in the machine handlers.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from establishedSessionsDDHash. The fifth record field
     * holds currentRegUser from position 22.
     */
    public void Est_sessions_dd(String B, String C, String D, String E, String F,
                                String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Established-session rows are read; an empty table returns.
            Hashtable agentErrorHash = obj.establishedSessionsDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // The leading plus is stripped for the lookup.
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // No established-session rows means no upload.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Rows must cover position 42.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // Zone by catalog UUID, or "-" when missing.
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // Disk-mode labels are translated before the record is built.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Application names are shortened at "(".
                String appNames = getPublishedApps(publishedApplications);
                // The fifth field is currentRegUser from position 22, which is the only layout
                // difference from Total_sessions_dd.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + currentRegUser + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // The buffer follows the site flag.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // Controller-level upload.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // Site-level work only when the site is configured.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Records are re-added for the second pass.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The composite machine name drops the first character of machine.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The site-level upload call.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are logged and swallowed.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Same steps as Total_dd, with rows from pendingSessionsDDHash. The fifth record field holds
     * vmHostingAddress from position 23.
     */
    public void Pending_sessions_dd(String B, String C, String D, String E, String F,
                                    String G, String machine, String I, String J, String K, EgTest T) {
        ArrayList ssLeveldata = new ArrayList();
        CtxXcXDCBrMachTest obj = null;
        try {
            obj = (CtxXcXDCBrMachTest) T;
            // Pending-session rows are read; an empty table returns with no upload.
            Hashtable agentErrorHash = obj.pendingSessionsDDHash;
            if (agentErrorHash == null || agentErrorHash.size() == 0) return;
            String machHash = machine;
            // The lookup key has no leading plus.
            if (machine.startsWith("+"))
                machHash = machine.substring(1, machine.length());
            ArrayList tempData = (ArrayList) agentErrorHash.get(machHash);
            // No pending rows for the machine ends the call.
            if (tempData == null || tempData.size() == 0) return;
            int size = tempData.size();
            for (int i = 0; i < size; i++) {
                ArrayList oneMach = (ArrayList) tempData.get(i);
                // Rows need 43 or more entries.
                if (oneMach == null || oneMach.size() < 43) continue;
                String catalogUuid = (String) oneMach.get(0);
                String catalogUid = (String) oneMach.get(1);
                String catalogName = (String) oneMach.get(2);
                String machineName = (String) oneMach.get(3);
                String catalogType = (String) oneMach.get(4);
                String machineType = (String) oneMach.get(5);
                String machineRole = (String) oneMach.get(6);
                String DGName = (String) oneMach.get(7);
                String machineSID = (String) oneMach.get(8);
                String sessionType = (String) oneMach.get(9);
                String machineModel = (String) oneMach.get(10);
                String CObyAppChange = (String) oneMach.get(11);
                String sessionSupport = (String) oneMach.get(12);
                String persistantVM = (String) oneMach.get(13);
                String maintenanceMode = (String) oneMach.get(14);
                String AppLayering = (String) oneMach.get(15);
                String dataPersistance = (String) oneMach.get(16);
                String imageUpdateOnLogOff = (String) oneMach.get(17);
                String vDiskUpdateOnLogOff = (String) oneMach.get(19);
                String userSelectionForPersonalDiskMode = (String) oneMach.get(18);
                String publishedApplications = (String) oneMach.get(20);
                String currentDesktopUser = (String) oneMach.get(21);
                String currentRegUser = (String) oneMach.get(22);
                String vmHostingAddress = (String) oneMach.get(23);
                String hostingServer = (String) oneMach.get(24);
                String hypervisorConn = (String) oneMach.get(25);
                String connectionState = (String) oneMach.get(26);
                String vmState = (String) oneMach.get(27);
                String numberOfAssignedDesktops = (String) oneMach.get(41);
                String numberOfTotalDesktops = (String) oneMach.get(42);
                // The zone comes from catalogZoneMap and defaults to "-".
                String domainZone = (String) obj.catalogZoneMap.get(catalogUuid);
                if (domainZone == null || domainZone.trim().length() == 0) {
                    domainZone = "-";
                }
                // Recognised disk modes are mapped to readable text.
                if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnLocal")) {
                    userSelectionForPersonalDiskMode = "On local disk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("OnPvd")) {
                    userSelectionForPersonalDiskMode = "Personal vDisk";
                } else if (userSelectionForPersonalDiskMode.equalsIgnoreCase("Discard")) {
                    userSelectionForPersonalDiskMode = "Discard";
                }
                // Published applications are reduced to a comma list.
                String appNames = getPublishedApps(publishedApplications);
                // The fifth field is vmHostingAddress from position 23. Apart from that, the
                // fields match the other session handlers.
                String formattedRecord = catalogUuid + fieldSep + catalogUid + fieldSep + catalogName + fieldSep + DGName + fieldSep + vmHostingAddress + fieldSep +
                        connectionState + fieldSep + sessionType + fieldSep + machineModel + fieldSep + CObyAppChange + fieldSep + dataPersistance + fieldSep + imageUpdateOnLogOff + fieldSep +
                        userSelectionForPersonalDiskMode + fieldSep + hypervisorConn + fieldSep + vmState + fieldSep + appNames + fieldSep +
                        numberOfAssignedDesktops + fieldSep + numberOfTotalDesktops + fieldSep + domainZone;
                addLine(formattedRecord);
                // Rows are buffered for the site-level upload.
                if (obj.isCtxSiteConfigured)
                    ssLeveldata.add(formattedRecord);
            }
        } catch (Exception e) {
        }
        try {
            String originalTestName = "CtxXcXDCBrMachTest";
            testName = originalTestName;
            // The controller-level upload runs first.
            uploadStatus = uploadResults(B, C, E, F, G, machine, I, J, K);
            if (!uploadStatus) {
                return;
            }
            // The site check ends the method when there is no site.
            if (!obj.isCtxSiteConfigured) {
                return;
            }
            int size = ssLeveldata.size();
            String recordToLog = "";
            for (int i = 0; i < size; i++) {
                // Buffered pending-session records are re-added.
                recordToLog = (String) ssLeveldata.get(i);
                addLine(recordToLog);
            }
            testName = "CtxXcXDSBrMachTest";
            // The site-qualified name uses the static controller host.
            String machineNameWithSiteName = "+" + CtxXcXDCBrMachTest.hostNameOfController + ":" + machine.substring(1);
            String ucName = obj.ctxSiteName;
            String ucID = obj.ctxSitePort;
            // The final upload for pending sessions.
            uploadStatus = uploadResults(B, C, obj.ctxSiteName, ucID, G, machineNameWithSiteName, ucName, J, K);
            if (uploadStatus) return;
            System.out.println("failed to upload the measures for " + testName);
        } catch (Exception e) {
            e.printStackTrace();
            // The fixed error line is logged and the method returns.
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Splits the list on "#", drops blank tokens, cuts each remaining token at its first "(" and
     * joins the results with commas. Only null or empty input returns "-"; input that holds only
     * separators or spaces returns an empty string.
     */
    private String getPublishedApps(String data) {
        String appNames = "";
        // myTokenizer returns an empty list only for null or empty input; any other string gives
        // at least one token.
        ArrayList tokens = myTokenizer(data, "#");
        // The null check cannot be true, since the tokenizer always returns a list.
        if (tokens == null || tokens.size() == 0) {
            appNames = "-";
            return appNames;
        }
        int tsize = tokens.size();
        for (int i = 0; i < tsize; i++) {
            String temp = (String) tokens.get(i);
            // Blank tokens, such as those from "A##B" or a trailing "#", add nothing, so no stray
            // commas appear.
            if (temp == null || temp.trim().length() == 0) continue;
            // A "(" at position 0 keeps the whole token; for example, "(x)App" stays "(x)App". The
            // cut text is not trimmed, so "Word (v1)" becomes "Word ", keeping the trailing space.
            int standardIndex = temp.indexOf("(");
            if (standardIndex > 0) {
                temp = temp.substring(0, standardIndex);
            }
            // The first kept token starts the list; for example, "Word(1)#Excel" builds "Word",
            // then "Word,Excel".
            if (appNames.trim().length() == 0) {
                appNames = temp;
            } else {
                // A comma with no space separates names.
                appNames = appNames + "," + temp;
            }
        }
        return appNames;
    }

    /**
     * Splits on every occurrence of the delimiter and trims each piece. Empty pieces are kept, so
     * "a # b##c#" gives ["a", "b", "", "c", ""]. A string with no delimiter gives a one-element
     * list.
     */
    private ArrayList myTokenizer(String message, String delimeter) {
        // Null or empty input gives an empty list; this is the only way the list can be empty.
        if (message == null || message.length() == 0) {
            return new ArrayList();
        }
        String token = null;
        ArrayList al = new ArrayList();
        int delIndex = 0;
        int oldDelIndex = 0;
        // The search starts at the beginning of the string. Each match ends the current token, and
        // the next search begins just past the delimiter.
        delIndex = message.indexOf(delimeter);
        while (delIndex >= 0) {
            // The text between the previous delimiter end and this match is trimmed before being
            // added, so "a # b" yields "a" and then "b".
            token = message.substring(oldDelIndex, delIndex).trim();
            al.add(token);
            // The next search skips the whole delimiter length, so multi-character delimiters are
            // not matched inside themselves.
            oldDelIndex = delIndex + delimeter.length();
            delIndex = message.indexOf(delimeter, oldDelIndex);
        }
        // The remainder after the last delimiter is always added, which gives a trailing empty
        // token when the message ends with the delimiter.
        token = (message.substring(oldDelIndex)).trim();
        al.add(token);
        return al;
    }
}
