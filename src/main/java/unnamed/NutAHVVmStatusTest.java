/*
 * Counts the guest VMs registered to one hypervisor host on each run and reports eight measures in
 * a fixed order: total, powered on, off, suspended, added, removed, VDI users and VDI available
 * slots. Each computeMeasures call pulls the guest list through EsxHelper. It sorts each VM into
 * per-state detail maps of IP and guest OS, then compares the names with the previous run's
 * snapshot in prevVmNames and prevVmDetailsHash to find added and removed VMs. For a VDI server it
 * also builds a per-VM map of logged-in users and publishes a copy of it in VmgGeoTestBase's
 * shared tables under reportingName.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This test will calculate the following metrics: total, powered on, powered off and suspended VMs,
 * added VMs and removed VMs, and for a VDI server the VMs with logged in users and the available slots.
 */
public class NutAHVVmStatusTest extends NutanixAcropolisBase {
    /**
     * Set once in the constructor from the IsVdiServer parameter; it decides whether measures 6
     * and 7 are computed or left at their starting value.
     */
    public boolean isVdiServer = false;
    /**
     * Each ht_ map is keyed by VM name and holds a two-element list of IP address and guest OS,
     * with "N/A" for blanks; computeMeasures replaces them with fresh maps on every run.
     */
    public Hashtable ht_PoweredOnVmDt = null;
    public Hashtable ht_TotalVmDt = null;

    public Hashtable ht_SuspendedVmDt = null;
    public Hashtable ht_AddedVmDt = null;
    public Hashtable ht_RemovedVmDt = null;

    // for VDI server: logged in user, ip address & guest OS of the VM
    public Hashtable userLoginGuestOsDt = null;
    /**
     * Raw IsVdiServer parameter value; it is only read in the constructor.
     */
    private String server = null;
    /**
     * VM names seen on the last run that produced a measure; names are compared case-sensitively
     * with the current list to count added and removed VMs.
     */
    private java.util.Vector prevVmNames = null;
    // details of the powered on VMs of the previous run
    private java.util.Hashtable prevVmDetailsHash = null;
    /**
     * Stays true until the first measure is added; while true, no VM is reported as added or
     * removed, so the first run only sets the baseline.
     */
    private boolean firstTime = true;
    // for total vm dd report test
    public boolean isTotalVmDDToReport = false;
    // for powered on vm dd report test
    public boolean isPowerOnVmDDToReport = true;

    private NutanixAHVServer ahvServer = null;
    /**
     * Guest OS name per VM, filled only for VMs with a non-empty OS; the logged-in user filter
     * reads it when a VM must be a desktop OS.
     */
    Hashtable vm_os_hash = null;
    // desktop experience flag of each VM
    private Hashtable serverOSWithDesktopExpHash = null;

    /**
     * Constructor for NutAHVVmStatusTest
     */
    public NutAHVVmStatusTest(String a_argLst[]) {
        // The base constructor runs first, so getValueForParam and acrInfo are usable in the lines
        // below.
        super(a_argLst);
        prevVmNames = new java.util.Vector();
        prevVmDetailsHash = new java.util.Hashtable();
        server = getValueForParam("IsVdiServer");
        // Only "yes" or "true", in any case, turns VDI mode on; a missing parameter leaves it off.
        if ((server != null) && (server.equalsIgnoreCase("yes") || server.equalsIgnoreCase("true"))) {
            isVdiServer = true;
        } else {
            isVdiServer = false;
        }
        String totalVmDDToReport = getValueForParam("dd_for_total_vms");
        if ((totalVmDDToReport != null) && (totalVmDDToReport.equalsIgnoreCase("yes") || totalVmDDToReport.equalsIgnoreCase("true"))) {
            isTotalVmDDToReport = true;
        } else {
            isTotalVmDDToReport = false;
        }
        String powerOnVMDDToReport = getValueForParam("dd_for_poweredon_vms");
        // This flag defaults the other way: it stays true unless the parameter is "no" or "false",
        // so a missing parameter still reports the powered-on details.
        if ((powerOnVMDDToReport != null) && (powerOnVMDDToReport.equalsIgnoreCase("no") || powerOnVMDDToReport.equalsIgnoreCase("false"))) {
            isPowerOnVmDDToReport = false;
        } else {
            isPowerOnVmDDToReport = true;
        }

        isNewDynamicInfoTest = true;
        String excludeIps = getValueForParam("Exclude_IP");
        // A null, empty or "none" value, in any case, clears the exclusion list instead of passing
        // the text on.
        if (excludeIps != null && excludeIps.length() > 0 && !excludeIps.equalsIgnoreCase("none")) {
            acrInfo.setExcludeIps(excludeIps);
        } else {
            acrInfo.setExcludeIps(null);
        }
        acrInfo.fromInsideView = true;
        setMeasureCount(measureCount);
    }

    @Override
    public void freeTest() {
        // Empties the published detail maps. It leaves prevVmNames, prevVmDetailsHash and
        // firstTime alone, so the next run still compares against the last snapshot.
        ht_AddedVmDt = new Hashtable();
        ht_RemovedVmDt = new Hashtable();
        ht_TotalVmDt = new Hashtable();
        ht_PoweredOnVmDt = new Hashtable();
        ht_SuspendedVmDt = new Hashtable();
        userLoginGuestOsDt = new Hashtable();
    }

    /**
     * Collects the VM status measures and the details of added, removed and user logged in VMs
     */
    @Override
    public void computeMeasures(Hashtable a_prevData) {
        // Every measure starts at -5. Any measure a path does not assign keeps that value in the
        // result, for example measures 6 and 7 when this is not a VDI server.
        double usersOfVDIServer = -5;
        double availableSlotsVDIServer = -5;
        double poweredOnVMs = -5;
        double destroyedVMs = -5;
        double totalVMs = -5;
        double suspendedVMs = -5;
        double added_removed_vms = -5;
        double removedVMs = -5;

        // The detail maps are rebuilt before any early return, so a run that stops below leaves
        // them empty.
        ht_AddedVmDt = new Hashtable();
        ht_RemovedVmDt = new Hashtable();
        ht_TotalVmDt = new Hashtable();
        ht_PoweredOnVmDt = new Hashtable();
        ht_SuspendedVmDt = new Hashtable();

        if (EgMainAgent.isCitrixGeoEnabled) {
            // The thread is constructed only while its static started flag is false; stopTest
            // clears that flag so a later run can construct it again.
            if (!CtxNsInfoXDDownloadThread.isThreadStarted) {
                new CtxNsInfoXDDownloadThread();
            }
        }
        // get latest Vm and guest os infos
        collectMeasures();

        // This and the next two early returns add no measure and leave firstTime and the previous
        // snapshot as they were. The next successful run is therefore compared with the last
        // successful one.
        if (!isConnected) {
            System.out.println(reportingName + " NutAHVVmStatusTest nutanix prism/control vm is down so return ");
            return;
        }
        NutanixAHVInfo hstAhvStatusIns = new NutanixAHVInfo(acrInfo);
        hstAhvStatusIns.updateNutanixAHVInfo(false);
        // A null result for targetHost means the host could not be resolved, and the run stops
        // before any guest is read.
        ahvServer = hstAhvStatusIns.getNutanixAHVServerUuid(targetHost);
        if (ahvServer == null) {
            System.out.println(reportingName + "  Nutanix hypervisor " + targetHost + " is down so return...");
            return;
        }
        EsxHelper esxHelper = EsxHelper.getEsxHelper();
        ArrayList guestdt = esxHelper.getRegisteredVmGuests(acrInfo);
        if (guestdt == null) {
            System.out.println(reportingName + " NutAHVVmStatusTest guestdt is null...");
            return;
        }
        // for desktop exp
        vm_os_hash = new Hashtable();
        // Both OS maps are rebuilt per run so the VDI user filter below only sees this run's
        // guests.
        serverOSWithDesktopExpHash = new Hashtable();

        // An empty guest list on a later run means every previously known VM is reported as
        // removed. Example: 3 names in prevVmNames give removedVMs = 3, and all other counts are
        // 0.
        if (guestdt.size() == 0) {
            // if first time...
            if (firstTime) {
                ArrayList result = new ArrayList();
                result.add(new Double(totalVMs)); // 0
                result.add(new Double(poweredOnVMs)); // 1
                result.add(new Double(destroyedVMs)); // 2
                result.add(new Double(suspendedVMs)); // 3
                result.add(new Double(added_removed_vms)); // 4
                result.add(new Double(removedVMs)); // 5
                result.add(new Double(usersOfVDIServer)); // 6
                result.add(new Double(availableSlotsVDIServer)); // 7
                addNewMeasure(result);
                firstTime = false; // updating the flag

                // to avoid duplicate measure and resetting
                return;
            }
            destroyedVMs = 0;

            suspendedVMs = 0;
            poweredOnVMs = 0;
            totalVMs = 0;
            added_removed_vms = 0;
            removedVMs = prevVmNames.size();

            ArrayList result = new ArrayList();
            result.add(new Double(totalVMs)); // 0
            result.add(new Double(poweredOnVMs)); // 1
            result.add(new Double(destroyedVMs)); // 2
            result.add(new Double(suspendedVMs)); // 3
            result.add(new Double(added_removed_vms)); // 4
            result.add(new Double(removedVMs)); // 5
            result.add(new Double(usersOfVDIServer)); // 6
            result.add(new Double(availableSlotsVDIServer)); // 7

            addNewMeasure(result);

            // Removed VMs take their IP and OS from prevVmDetailsHash, which holds only VMs that
            // were powered on last run. A VM that was off or suspended therefore gets the shared
            // "N/A", "N/A" list.
            if (prevVmNames != null) {
                ArrayList defaultInfoList = new ArrayList();
                defaultInfoList.add("N/A");
                defaultInfoList.add("N/A");

                for (int i = 0; i < prevVmNames.size(); i++) {
                    String vmName = (String) prevVmNames.get(i);

                    boolean isInDetailsPrevHash = false;
                    if (prevVmDetailsHash != null) {
                        Enumeration keyItr = prevVmDetailsHash.keys();
                        while (keyItr.hasMoreElements()) {
                            String guestName = (String) keyItr.nextElement();
                            if (guestName.equalsIgnoreCase(vmName)) {
                                ArrayList detailsList = (ArrayList) prevVmDetailsHash.get(vmName);
                                if (detailsList != null && detailsList.size() > 0) {
                                    ht_RemovedVmDt.put(vmName, detailsList);
                                } else {
                                    ht_RemovedVmDt.put(vmName, defaultInfoList);
                                }
                                isInDetailsPrevHash = true;
                                break;
                            }
                        }
                        if (!isInDetailsPrevHash) {
                            ht_RemovedVmDt.put(vmName, defaultInfoList);
                        }
                    } else {
                        ht_RemovedVmDt.put(vmName, defaultInfoList);
                    }
                }
            }
            // With nothing registered, the snapshot is cleared, so VMs that come back on a later
            // run are counted as added.
            prevVmNames = new java.util.Vector();
            prevVmDetailsHash = new java.util.Hashtable();

            return;
        }

        destroyedVMs = 0;
        poweredOnVMs = 0;
        suspendedVMs = 0;
        added_removed_vms = 0;
        removedVMs = 0;
        // Total is the raw guest count, so a VM in any state not matched below is counted only
        // here.
        totalVMs = guestdt.size();
        Vector currentVmNames = new Vector();
        for (int i = 0; i < guestdt.size(); i++) {
            VmGuest objTemp = (VmGuest) guestdt.get(i);
            String vmGuestState = objTemp.getState();
            String vmName = objTemp.getVmName();
            String ipAddress = objTemp.getIpAddresses();

            VmGuestOsInfo guestOSInfoObj = objTemp.getOsInfo();

            String vmGuestOS = "";
            boolean isDesktopExperienceEnabled = false;
            currentVmNames.add(vmName);
            // for desktop exp
            if (guestOSInfoObj == null) {
                // Without structured OS info, the plain OS string is used and the
                // desktop-experience flag stays false.
                vmGuestOS = objTemp.getOs();
                if (vmGuestOS == null) {
                    vmGuestOS = "";
                }
            } else {
                vmGuestOS = guestOSInfoObj.getOsName();
                isDesktopExperienceEnabled = guestOSInfoObj.getDesktopExperienceEnabled();
            }

            if (vmGuestOS != null && vmGuestOS.length() > 0) {
                vm_os_hash.put(vmName, vmGuestOS);
            }
            // Every VM gets an entry here, even with no OS name, so the lookup below returns false
            // rather than null for known guests.
            serverOSWithDesktopExpHash.put(vmName, new Boolean(isDesktopExperienceEnabled));

            if (vmGuestOS == null || vmGuestOS.length() <= 0) {
                vmGuestOS = "N/A";
            }
            if (ipAddress == null || ipAddress.length() <= 0) {
                ipAddress = "N/A";
            }
            // One list object is shared by the powered-on, suspended, added and total maps for the
            // same VM.
            ArrayList detailList = new ArrayList();
            detailList.add(ipAddress);
            detailList.add(vmGuestOS);

            // The ON state is matched with equals, while the OFF and SUSPENDED states are matched
            // ignoring case. Off VMs are only counted and get no detail map.
            if (vmGuestState.equals("VM_EXECUTION_STATE_ON")) {
                poweredOnVMs++;
                ht_PoweredOnVmDt.put(vmName, detailList);
            } else if (vmGuestState.equalsIgnoreCase("VM_EXECUTION_STATE_OFF")) {
                destroyedVMs++;
            } else if (vmGuestState.equalsIgnoreCase("VM_EXECUTION_STATE_SUSPENDED")) {
                suspendedVMs++;
                ht_SuspendedVmDt.put(vmName, detailList);
            }

            // Example: previous names {a, b} and current {b, c} add c here with its details; a is
            // found in the removal pass further down.
            if (!firstTime) {
                // if the previous captured vm names do not contain the current vm name..
                if ((prevVmNames != null) && (!prevVmNames.contains(vmName))) {
                    added_removed_vms++;
                    System.out.println(reportingName + " [NutAHVVmStatusTest] guestname =" + vmName + " was added " + detailList);
                    ht_AddedVmDt.put(vmName, detailList);
                }
            }
            ht_TotalVmDt.put(vmName, detailList);
        }// end of for guest vms

        // if vdi server calculate users and vdi server available slots
        if (isVdiServer) {

            // The returned map is keyed by guest name, and each value is a list of user strings
            // for that guest.
            Hashtable loggedOnUsersDt = esxHelper.getLoggedOnUsers(guestdt, reportingName);

            usersOfVDIServer = 0;
            availableSlotsVDIServer = 0;

            // This is rebuilt on every VDI run, so a run without logged-on data publishes an
            // empty map.
            userLoginGuestOsDt = new Hashtable();
            if (loggedOnUsersDt != null && loggedOnUsersDt.size() > 0) {

                java.util.Enumeration keyItr = loggedOnUsersDt.keys();
                while (keyItr.hasMoreElements()) {
                    String guestName = (String) keyItr.nextElement();
                    ArrayList loggedUserStrList = (ArrayList) loggedOnUsersDt.get(guestName);

                    // Guests with no users, or whose first entry is the "No one is" marker, are
                    // skipped and add nothing to the user count.
                    if (loggedUserStrList == null || loggedUserStrList.size() <= 0 || loggedUserStrList.get(0).equals("No one is")) {
                        continue;
                    }
                    // if configured we have to report only desktop operating system vm with logged user
                    if (EgMainAgent.isReportVmWithoutUserName) {
                        String guestOS = "";
                        if (vm_os_hash != null && vm_os_hash.containsKey(guestName)) {
                            guestOS = (String) vm_os_hash.get(guestName);
                        }
                        // When the agent flag is set, a VM counts only if its OS passes
                        // isDesktopOperatingSystem or its desktop-experience flag is true. A VM
                        // with no OS name is checked with an empty string.
                        if (!isDesktopOperatingSystem(guestOS)) {
                            // other than desktop os, checking desktop experience with broker returned info
                            boolean isDesktopExperience = false;
                            Boolean isDesktopExperienceBool = (Boolean) serverOSWithDesktopExpHash.get(guestName);
                            if (isDesktopExperienceBool != null) {
                                isDesktopExperience = isDesktopExperienceBool.booleanValue();
                            }
                            // if not desktop and not desktop experience we should not consider this vm
                            if (!isDesktopExperience) {
                                continue;
                            }
                        }
                    }

                    // The count rises once per qualifying VM, not once per user, so a VM with two
                    // sessions still adds 1.
                    usersOfVDIServer++; // for users of vdi server
                    // if the user list is not having vm name, we need to include it..
                    for (int i = 0; i < loggedUserStrList.size(); i++) {
                        String loginUser = (String) loggedUserStrList.get(i);
                        String vmNameInst = null;
                        // The existing entry is found by case-insensitive name, and a match is
                        // written back under the stored key to avoid a second entry for the same
                        // VM.
                        java.util.Enumeration loggedOnUsrKeyItr = userLoginGuestOsDt.keys();// i.e vmname in our case
                        while (loggedOnUsrKeyItr.hasMoreElements()) {
                            String guesttName = (String) loggedOnUsrKeyItr.nextElement();
                            if (guesttName.equalsIgnoreCase(guestName)) {
                                vmNameInst = guesttName;
                                break;
                            }
                        }
                        if (vmNameInst == null) {
                            ArrayList dummyUserOsList = new ArrayList();
                            dummyUserOsList.add(loginUser);

                            // if the guest is not in the powered on hash, only the user is kept
                            if (ht_PoweredOnVmDt != null && ht_PoweredOnVmDt.size() > 0) {
                                java.util.Enumeration itr = ht_PoweredOnVmDt.keys();
                                while (itr.hasMoreElements()) {
                                    String vm = (String) itr.nextElement();
                                    if (vm.equalsIgnoreCase(guestName)) {
                                        ArrayList ipGuestOsList = (ArrayList) ht_PoweredOnVmDt.get(vm);
                                        if (ipGuestOsList != null && ipGuestOsList.size() > 0) {
                                            // The IP and OS are copied from the powered-on
                                            // details, giving a three-element list of user, IP and
                                            // guest OS.
                                            dummyUserOsList.add(ipGuestOsList.get(0));
                                            dummyUserOsList.add(ipGuestOsList.get(1));
                                        } else {
                                            dummyUserOsList.add("N/A");
                                            dummyUserOsList.add("N/A");
                                        }
                                        break;
                                    }
                                }
                            } else {
                                dummyUserOsList.add("N/A");
                                dummyUserOsList.add("N/A");
                            }

                            userLoginGuestOsDt.put(guestName, dummyUserOsList);
                        } else {
                            String oldLoginUser = (String) ((java.util.ArrayList) userLoginGuestOsDt.get(vmNameInst)).get(0);
                            if (oldLoginUser.length() > 0) {
                                if (!oldLoginUser.equals(loginUser)) {
                                    loginUser = oldLoginUser + ", " + loginUser;
                                }
                            }

                            ArrayList dummyUserOsList = new ArrayList();
                            dummyUserOsList.add(loginUser);

                            // if the guest is not in the powered on hash, only the user is kept
                            if (ht_PoweredOnVmDt != null && ht_PoweredOnVmDt.size() > 0) {
                                java.util.Enumeration itr = ht_PoweredOnVmDt.keys();
                                while (itr.hasMoreElements()) {
                                    String vm = (String) itr.nextElement();
                                    if (vm.equalsIgnoreCase(guestName)) {
                                        ArrayList ipGuestOsList = (ArrayList) ht_PoweredOnVmDt.get(vm);
                                        if (ipGuestOsList != null && ipGuestOsList.size() > 0) {
                                            dummyUserOsList.add(ipGuestOsList.get(0));
                                            dummyUserOsList.add(ipGuestOsList.get(1));
                                        } else {
                                            dummyUserOsList.add("N/A");
                                            dummyUserOsList.add("N/A");
                                        }
                                        break;
                                    }
                                }
                            } else {
                                dummyUserOsList.add("N/A");
                                dummyUserOsList.add("N/A");
                            }

                            userLoginGuestOsDt.put(vmNameInst, dummyUserOsList);
                        }
                    }
                }
            }

            // Slots are powered-on VMs minus VMs with users, and stay 0 when users exceed
            // powered-on VMs. Example: 10 on and 4 with users give 6; 3 on and 5 with users give
            // 0.
            if ((poweredOnVMs >= usersOfVDIServer) && (poweredOnVMs >= 0) && (usersOfVDIServer >= 0)) {
                availableSlotsVDIServer = (poweredOnVMs - usersOfVDIServer);
            }

            Hashtable poweredOnVMUsersMap = new Hashtable();
            if (userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0) {
                // A shallow clone is published so later runs, which replace userLoginGuestOsDt, do
                // not change the map other readers hold. If no users qualify, an empty map is
                // published.
                poweredOnVMUsersMap = (Hashtable) userLoginGuestOsDt.clone();
            }
            long lastUpdatedTime = System.currentTimeMillis();
            // adding to common hash of NutAHVVmStatusTest & VmgGeoTestBase
            VmgGeoTestBase.loggedInUsersHash.put(reportingName, poweredOnVMUsersMap);
            // The timestamp is stored beside the map under the same reportingName key so readers
            // can tell how recent the user data is.
            VmgGeoTestBase.loggedInUsersLastUpdateTimeHash.put(reportingName, new Long(lastUpdatedTime));
        }
        // calculating removed VMs..
        if (!firstTime) {
            // The two containsAll checks let the per-name loop run only when the name sets differ.
            // Example: previous {a, b, c} and current {b, c, d} count a as removed, so removedVMs
            // = 1.
            boolean isTotalVMNamesEqual = currentVmNames.containsAll(prevVmNames);
            boolean isPrevTotalVMNamesEqual = prevVmNames.containsAll(currentVmNames);
            ArrayList defaultInfoList = new ArrayList();
            defaultInfoList.add("N/A");
            defaultInfoList.add("N/A");
            if (!isTotalVMNamesEqual || (!isPrevTotalVMNamesEqual && prevVmNames.size() > 0)) {
                int size_prev_vm = prevVmNames.size();
                for (int i = 0; i < size_prev_vm; i++) {
                    String vmName = (String) prevVmNames.get(i);
                    if (!currentVmNames.contains(vmName)) {
                        removedVMs++;
                        // Details come from the previous run's powered-on map, so a VM that was
                        // not powered on last run falls back to the "N/A" list.
                        ArrayList detailList = (ArrayList) prevVmDetailsHash.get(vmName);
                        System.out.println(reportingName + " [NutAHVVmStatusTest] guestname =" + vmName + " was removed " + detailList);
                        if (detailList != null && detailList.size() > 0) {
                            ht_RemovedVmDt.put(vmName, detailList);
                        } else {
                            // default details
                            ht_RemovedVmDt.put(vmName, defaultInfoList);
                        }
                    }
                }
            }
        }

        // result is the container of data which will be returned as new measure..
        ArrayList result = new ArrayList();

        // The index after each value is its position in the measure list, and addNewMeasure
        // receives all eight values in this order.
        result.add(new Double(totalVMs)); // 0
        result.add(new Double(poweredOnVMs)); // 1
        result.add(new Double(destroyedVMs)); // 2
        result.add(new Double(suspendedVMs)); // 3
        result.add(new Double(added_removed_vms)); // 4
        result.add(new Double(removedVMs)); // 5
        result.add(new Double(usersOfVDIServer)); // 6 .. for vdi server user logins
        result.add(new Double(availableSlotsVDIServer)); // 7

        addNewMeasure(result);

        firstTime = false; // updating the flag
        // The snapshot is taken only after a measure is added. Cloning keeps it apart from the
        // maps that the next run replaces.
        prevVmNames = (java.util.Vector) currentVmNames.clone();
        prevVmDetailsHash = (java.util.Hashtable) ht_PoweredOnVmDt.clone();
    }

    @Override
    public void stopTest() {
        // Resetting these statics lets the next computeMeasures with geo enabled construct a new
        // download thread and start with an empty previous user list.
        CtxNsInfoXDDownloadThread.isThreadStarted = false;
        CtxNsInfoXDDownloadThread.previousUsersList = new ArrayList();
    }

    /**
     * Main method to execute this test
     */
    public static void main(String argLst[]) {
        // Runs a single computeMeasures pass with the given arguments. Since that is the first
        // run, no VM can be reported as added or removed.
        NutAHVVmStatusTest tst = new NutAHVVmStatusTest(argLst);
        Hashtable a_prevData = new Hashtable();
        tst.computeMeasures(a_prevData);
    }
}
