/*
 * Collects per-cycle guest statistics for a Hyper-V host and reports six measures: total guests,
 * powered-on guests, guests added, guests removed, VMs with logged-in users and idle guests.
 * computeMeasures drives each cycle: getVMNames fetches the registered guests and fills the OS and
 * desktop-experience tables, a second guest query counts powered-on VMs, and the VDI branch
 * matches logged-on users against those tables. Results from one cycle (prevVmNames,
 * prevPoweredGuestOsDt, firstTime) are kept in fields so the next cycle can diff guest lists.
 * setVMInfomation rewrites the stored per-VM records, and stopTest clears the powered-on record
 * and shared download-thread state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HvGuestStatusTest extends HypervTestBase {

  /**
   * Set once in the constructor from the IsVdiServer parameter; only when true does
   * computeMeasures query logged-on users and report the last two measures.
   */
  public boolean isVdiServer = false;
  /**
   * Built each cycle: powered-on VM name mapped to a list of [ip string, OS type].
   */
  public Hashtable poweredGuestOsDt = null;
  /**
   * VM name mapped to [ip string, OS type], with [N/A, N/A] filled in for listed names that had no
   * matching guest record.
   */
  public Hashtable registeredGuestOsDt = null;
  /**
   * VDI only: VM name mapped to [comma-joined user names, ip string, OS type].
   */
  public Hashtable userLoginGuestOsDt = null;
  /**
   * Guest names seen in the previous cycle; compared with the current list to find added and
   * removed guests.
   */
  private Vector prevVmNames = null;
  public Hashtable addedGuests = null;
  public Hashtable removedGuests = null;

  //This is used to show the removed vm's OS type
  public Hashtable prevPoweredGuestOsDt = null;
  /**
   * Stays true until the first cycle that gets a non-null guest list, which is reported specially.
   */
  private boolean firstTime = true;
  private String server = null;
  /**
   * Earliest time at which the powered-on count may be written again; each write pushes it 15
   * times EgConfigInfo.msecPerMin ahead.
   */
  private long nextWriteTime = 0;
  /**
   * Rebuilt by every getVMNames call; maps VM name to OS name and is read by the VDI user filter.
   */
  private Hashtable vm_os_hash = null;
  /**
   * Rebuilt by every getVMNames call; holds a Boolean per named guest, false when the guest has no
   * OS info.
   */
  private Hashtable serverOSWithDesktopExpHash = null;

  public HvGuestStatusTest(String[] args) {
    super(args);
    prevVmNames = new Vector();
    prevPoweredGuestOsDt = new Hashtable();
    // The VDI flag accepts only "yes" or "true", in any letter case; anything else, including a
    // missing parameter, leaves it false.
    server = getValueForParam("IsVdiServer");
    if ((server != null) && (server.equalsIgnoreCase("yes") || server.equalsIgnoreCase("true"))) {
      isVdiServer = true;
    }
    else {
      isVdiServer = false;
    }
    String excludeIP = getValueForParam("Exclude_IP");
    // A missing or empty value, or "none" in any case, clears the exclusion list by passing null.
    if (excludeIP != null && excludeIP.length() > 0 && !excludeIP.equalsIgnoreCase("none")) {
      esx.setExcludeIps(excludeIP);
    }
    else {
      esx.setExcludeIps(null);
    }

    esx.fromInsideView = true;
    isNewDynamicInfoTest = true;
    // Six matches the six values each reporting path of computeMeasures adds before addNewMeasure.
    setMeasureCount(6); //No of measures contributed by this test
  }

  /**
   * Returns null when the helper returns null, an empty vector when no guests are registered, and
   * otherwise the distinct non-empty names in query order. As a side effect it replaces vm_os_hash
   * and serverOSWithDesktopExpHash, so they always describe the latest query.
   */
  public Vector getVMNames() {
    Vector vmNamesVect = new Vector();
    vm_os_hash = new Hashtable();
    serverOSWithDesktopExpHash = new Hashtable();
    EsxHelper esxHelper = EsxHelper.getEsxHelper();
    ArrayList regGuestOS = esxHelper.getRegisteredVmGuests(esx);
    if (regGuestOS == null) {
      return null;
    }
    if (regGuestOS.size() == 0) {
      return vmNamesVect;
    }
    int regGSize = regGuestOS.size();
    for (int i = 0; i < regGSize; i++) {
      VmGuest vmGuest = (VmGuest) regGuestOS.get(i);
      String name = vmGuest.getVmName();
      // A guest without a name has no key for the tables below and is skipped.
      if (name == null) {
        continue;
      }
      // Duplicates are dropped with exact, case-sensitive matching; a guest with an empty name is
      // left out of the vector but still gets table entries below.
      if (name.length() > 0 && !vmNamesVect.contains(name)) {
        vmNamesVect.add(name);
      }
      VmGuestOsInfo osInfo = vmGuest.getOsInfo();
      String os = "";
      boolean isServerDesktopExperienceEnabled = false;
      if (osInfo != null) {
        os = osInfo.getOsName();
        isServerDesktopExperienceEnabled = osInfo.getDesktopExperienceEnabled();
      }
      // Guests with a null or empty OS name get no vm_os_hash entry, so later lookups treat them
      // as an empty OS string.
      if (os != null && os.length() > 0) {
        vm_os_hash.put(name, os);
      }
      // Every named guest gets an entry here, set to false when no OS info is present.
      serverOSWithDesktopExpHash.put(name, new Boolean(isServerDesktopExperienceEnabled));
    }
    return vmNamesVect;
  }

  public void freeTest() {
    poweredGuestOsDt = new Hashtable();
    addedGuests = new Hashtable();
    removedGuests = new Hashtable();
    registeredGuestOsDt = new Hashtable();
    userLoginGuestOsDt = new Hashtable();

  }

  /**
   * Runs one cycle with the command-line arguments and an empty handle table.
   */
  public static void main(String[] args) {
    HvGuestStatusTest test = new HvGuestStatusTest(args);
    test.computeMeasures(new Hashtable());

  }

  /**
   * Results reach addNewMeasure in a fixed order: total, powered on, added, removed, logged-in
   * VMs, idle. Each value starts at -5 and keeps it unless a branch below sets it.
   */
  public void computeMeasures(Hashtable handles) {
    if(EgMainAgent.isCitrixGeoEnabled){
      CtxNsInfoXDDownloadThread ctxNsInfoXDDownloadThread = null;
      if(!ctxNsInfoXDDownloadThread.isThreadStarted){
          ctxNsInfoXDDownloadThread = new CtxNsInfoXDDownloadThread();
      }
    }
    double addedGuestsCount = -5;
    double removedGuestsCount = -5;
    double totalGuests = -5;
    double totalPoweredOnGuests = -5;
    double loggedInUsers = -5;
    double idleGuests = -5;
    ArrayList measure = new ArrayList();
    addedGuests = new Hashtable();
    removedGuests = new Hashtable();
    registeredGuestOsDt = new Hashtable();
    Hashtable allVMsInfoTblLocal = new Hashtable();
    // Marks this reporting name in the shared VmInfo table before the guest list is fetched.
    VmInfo.isToRefreshEsxCache.put(reportingName, new Boolean(true));

    Vector totalVmNames = getVMNames();
    if (totalVmNames == null) {
      // With no guest data, the stored VMs records for this host are deleted and no measures are
      // added for the cycle.
      deleteVmInfo("VMs", "Hyper-V#~#" + reportingName + "#~#", false);
      return;
    }

    long currentTime = System.currentTimeMillis();
    if (totalVmNames.size() == 0) {
      // A first cycle with no guests reports -5 for all six measures and leaves the history empty.
      if (firstTime) {
        measure.add(new Double(-5));
        measure.add(new Double(-5));
        measure.add(new Double(-5));
        measure.add(new Double(-5));
        measure.add(new Double(-5));
        measure.add(new Double(-5));
        addNewMeasure(measure);
        firstTime = false;
        return;
      }
      else {
        // Later empty cycles report total, powered on and added as 0, removed as the previous
        // cycle's guest count, and -5 for both VDI measures. Example: 4 guests last cycle and none
        // now gives 0, 0, 0, 4, -5, -5.
        measure.add(new Double(0));
        if (currentTime >= nextWriteTime) {
          setVmInfo("Physical_server_VMs_poweredOn", "Hyper-V#~#" + reportingName, "0", false);
          nextWriteTime = currentTime + EgConfigInfo.msecPerMin * 15;
        }
        measure.add(new Double(0.0));
        measure.add(new Double(0.0));
        if (prevVmNames == null) {
          measure.add(new Double(-5));
        }
        else {
          double prevVminfo = prevVmNames.size();
          measure.add(new Double(prevVminfo));
        }
        measure.add(new Double(-5));
        measure.add(new Double(-5));
        addNewMeasure(measure);
        // Every name from the previous cycle goes into removedGuests with the first element of its
        // previous powered-on list, or N/A when it was not powered on or had an empty list.
        if (prevVmNames != null) {
          for (int j = 0; j < prevVmNames.size(); j++) {
            boolean isFoundInPrevPowGuests = false;
            String prevVm = (String) prevVmNames.get(j);
            if (prevPoweredGuestOsDt == null) {
              removedGuests.put(prevVm, "N/A");
              isFoundInPrevPowGuests = true;
              continue;
            }
            Enumeration poVmNames = prevPoweredGuestOsDt.keys();
            while (poVmNames.hasMoreElements()) {
              //Keys are powered on vm names, values hold the IP addresses and OS type
              String vmName = (String) poVmNames.nextElement();
              if (vmName.equalsIgnoreCase(prevVm)) {
                ArrayList vmList = (ArrayList) prevPoweredGuestOsDt.get(prevVm);
                if (vmList != null && vmList.size() > 0) {
                  String type = (String) vmList.get(0);
                  removedGuests.put(prevVm, type);
                  isFoundInPrevPowGuests = true;
                  break;
                }
                else {
                  removedGuests.put(prevVm, "N/A");
                  isFoundInPrevPowGuests = true;
                  break;
                }
              }
            }
            if (!isFoundInPrevPowGuests) {
              removedGuests.put(prevVm, "N/A");
            }
          }
        }
        // History is reset so the next cycle compares against an empty list.
        prevVmNames = new Vector();
        prevPoweredGuestOsDt = new Hashtable();
        return;
      }
    }

    // Both earlier returns rule out a null or empty totalVmNames, so this condition always holds
    // here.
    if ((totalVmNames != null && totalVmNames.size() != 0) || (prevVmNames != null && prevVmNames.size() != 0)) {

      EsxHelper esxHelper = EsxHelper.getEsxHelper();
      // A second query gives the current execution states; it is separate from the one in
      // getVMNames.
      ArrayList registeredGuestOs = esxHelper.getRegisteredVmGuests(esx);
      if (registeredGuestOs != null && registeredGuestOs.size() == 0) {
        totalPoweredOnGuests = 0;
      }

      if (registeredGuestOs != null && registeredGuestOs.size() > 0) {

        String state;
        poweredGuestOsDt = new Hashtable();
        totalPoweredOnGuests = 0;
        for (int i = 0; i < registeredGuestOs.size(); i++) {
          VmGuest guest = (VmGuest) registeredGuestOs.get(i);
          state = guest.getState();
          String vmName = guest.getVmName();
          String ips = guest.getIpAddresses();
          String type = "";
          VmGuestOsInfo osInfo = guest.getOsInfo();
          if (osInfo == null) {
            type = "N/A";
          }
          else {
            type = osInfo.getOsName();
            if (type == null || type.length() <= 0) {
              type = "N/A";
            }
          }
          if (ips == null || ips.length() <= 0) {
            ips = "N/A";
          }
          // When OS info is missing or blank, the guest's own OS string is used, and N/A only if
          // that is blank too.
          if (type == null || type.equalsIgnoreCase("N/A")) {
            type = guest.getOs();
            if (type == null || type.length() <= 0) {
              type = "N/A";
            }
          }
          // Only guests whose name matches a listed name, ignoring case, get entries in
          // registeredGuestOsDt and the VM info table.
          for (int k = 0; k < totalVmNames.size(); k++) {
            String nm = (String) totalVmNames.get(k);
            if (nm == null || !nm.equalsIgnoreCase(vmName)) {
              continue;
            }
            ArrayList poInitialKeys = new ArrayList();
            poInitialKeys.add(ips);
            poInitialKeys.add(type);
            // The same list object is stored in both tables, so the state appended next also
            // appears as a third element of the registeredGuestOsDt entry.
            registeredGuestOsDt.put(vmName, poInitialKeys);
            poInitialKeys.add(state);
            allVMsInfoTblLocal.put(vmName, poInitialKeys);
            break;
          }
          // Powered-on counting runs for every returned guest, whether or not its name matched a
          // listed name.
          if (state.equals("VM_EXECUTION_STATE_ON")) {
            totalPoweredOnGuests++;
            ArrayList poVMKeysList = new ArrayList();
            poVMKeysList.add(ips);
            poVMKeysList.add(type);
            poweredGuestOsDt.put(vmName, poVMKeysList);
          }
        }
        //Update the vm info table
        if (isItVmInfoTime()) {
          // The VM info table is rewritten only when isItVmInfoTime allows it; setVMInfomation
          // resets that clock.
          setVMInfomation(allVMsInfoTblLocal);
        }
      }
      //code for finding loggedIn Users for Thin client / VDI stuff
      if (isVdiServer) {
        Hashtable userLogin = esxHelper.getLoggedOnUsers(registeredGuestOs, reportingName);
        loggedInUsers = 0;
        idleGuests = 0;
        userLoginGuestOsDt = new Hashtable();
        if (userLogin != null && userLogin.size() > 0) {
          Enumeration enumeration = userLogin.keys();
          while (enumeration.hasMoreElements()) {
            String vmName = (String) enumeration.nextElement();
            ArrayList l1 = (ArrayList) userLogin.get(vmName);
            // VMs with no user list, an empty one, or a first entry of "No one is" are not
            // counted.
            if (l1 == null || l1.size() <= 0 || l1.get(0).equals("No one is")) {
              continue;
            }
            // With this flag set, a VM whose stored OS is not a desktop OS is counted only if its
            // desktop-experience flag is true; a VM missing from both tables is skipped.
            if (EgMainAgent.isReportVmWithoutUserName) {
              String vm_os_str = "";
              if (vm_os_hash != null && vm_os_hash.containsKey(vmName)) {
                vm_os_str = (String) vm_os_hash.get(vmName);
              }
              if (!isDesktopOperatingSystem(vm_os_str)) {
                boolean isDesktopExpEnabled = false;
                Boolean isDesktopExpEnabledTmp = (Boolean) serverOSWithDesktopExpHash.get(vmName);
                if (isDesktopExpEnabledTmp != null) {
                  isDesktopExpEnabled = isDesktopExpEnabledTmp.booleanValue();
                }
                if (!isDesktopExpEnabled) {
                  continue;
                }
              }
            }
            // Counts VMs with at least one user, not users: a VM with three users adds one.
            loggedInUsers++;
            // Each user is merged into the VM's entry, found by case-insensitive name. Example:
            // users a then b give "a" first, then "a, b"; a repeat of the same name as the whole
            // stored string is not appended.
            for (int i = 0; i < l1.size(); i++) {
              String newUser = (String) l1.get(i);
              String exsVmName = null;
              Enumeration userLoginKeys = userLoginGuestOsDt.keys();
              while (userLoginKeys.hasMoreElements()) {
                String vm = (String) userLoginKeys.nextElement();
                if (vm.equalsIgnoreCase(vmName)) {
                  exsVmName = vm;
                  break;
                }
              }
              if (exsVmName == null) {
                ArrayList poLoggedInList = new ArrayList();
                poLoggedInList.add(newUser);
                // IP and OS type are copied from the powered-on table; when that table is empty
                // both become N/A.
                if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) {
                  Enumeration poVmNames = poweredGuestOsDt.keys();
                  while (poVmNames.hasMoreElements()) {
                    String vm = (String) poVmNames.nextElement();
                    if (vm.equalsIgnoreCase(vmName)) {
                      ArrayList poInfoList = (ArrayList) poweredGuestOsDt.get(vm);
                      if (poInfoList != null && poInfoList.size() > 0) {
                        poLoggedInList.add(poInfoList.get(0));
                        poLoggedInList.add(poInfoList.get(1));
                      }
                      else {
                        poLoggedInList.add("N/A");
                        poLoggedInList.add("N/A");
                      }
                      break;
                    }
                  }
                }
                else {
                  poLoggedInList.add("N/A");
                  poLoggedInList.add("N/A");
                }
                userLoginGuestOsDt.put(vmName, poLoggedInList);
              }
              else {
                // The existing entry's first element holds the user names joined so far.
                String exstUserList = (String) ((ArrayList) userLoginGuestOsDt.get(exsVmName)).get(0);
                if (exstUserList.length() > 0 && !exstUserList.equals(newUser)) {
                  newUser = exstUserList + ", " + newUser;
                }
                ArrayList poLoggedInList = new ArrayList();
                poLoggedInList.add(newUser);
                if (poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) {
                  Enumeration poVmNames = poweredGuestOsDt.keys();
                  while (poVmNames.hasMoreElements()) {
                    String vm = (String) poVmNames.nextElement();
                    if (vm.equalsIgnoreCase(vmName)) {
                      ArrayList poInfoList = (ArrayList) poweredGuestOsDt.get(vm);
                      if (poInfoList != null && poInfoList.size() > 0) {
                        poLoggedInList.add(poInfoList.get(0));
                        poLoggedInList.add(poInfoList.get(1));
                      }
                      else {
                        poLoggedInList.add("N/A");
                        poLoggedInList.add("N/A");
                      }
                      break;
                    }
                  }
                }
                else {
                  poLoggedInList.add("N/A");
                  poLoggedInList.add("N/A");
                }
                userLoginGuestOsDt.put(exsVmName, poLoggedInList);
              }
            }
          }
        }

        // Idle is powered-on minus logged-in only when that is not negative; otherwise it stays 0.
        // Example: 5 powered on and 3 logged in gives 2, while 2 and 3 gives 0.
        if (totalPoweredOnGuests >= loggedInUsers && totalPoweredOnGuests >= 0 && loggedInUsers >= 0) {
          idleGuests = totalPoweredOnGuests - loggedInUsers;
        }

        Hashtable loginUsers = new Hashtable();
        if (userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0) {
          // A shallow copy of the login table, or an empty table, is published to shared static
          // tables with the time, keyed by reportingName.
          loginUsers = (Hashtable) userLoginGuestOsDt.clone();
        }
        long time = System.currentTimeMillis();
        VmgGeoTestBase.loggedInUsersHash.put(reportingName, loginUsers);
        VmgGeoTestBase.loggedInUsersLastUpdateTimeHash.put(reportingName, new Long(time));
      }
      if (totalVmNames != null) {
        totalGuests = totalVmNames.size();


        int tNames = totalVmNames.size();
        // Listed names still missing from registeredGuestOsDt get an [N/A, N/A] entry, so every
        // listed name has one.
        for (int ii = 0; ii < totalGuests; ii++) {
          String aVm = (String) totalVmNames.get(ii);
          if (!registeredGuestOsDt.containsKey(aVm)) {
            ArrayList al = new ArrayList();
            al.add("N/A");
            al.add("N/A");
            registeredGuestOsDt.put(aVm, al);
          }
        }
        if (firstTime) {
          addedGuestsCount = -5;
          removedGuestsCount = -5;
        }
        else {
          addedGuestsCount = 0;
          removedGuestsCount = 0;
        }
        if (prevVmNames != null) {
          double prevVminfo = prevVmNames.size();
          addedGuestsCount = 0;
          removedGuestsCount = 0;
          if (!firstTime) {
            boolean aToB;
            boolean bToA;
            // The lists differ when either one holds a name the other lacks; names are compared
            // exactly here, not ignoring case.
            aToB = totalVmNames.containsAll(prevVmNames);
            bToA = prevVmNames.containsAll(totalVmNames);
            // Added guests are counted only when the lists differ and the listed count is at least
            // the powered-on count. Each new name maps to the first element of its powered-on
            // list, which is the IP string, or N/A.
            if ((!aToB || !bToA) && tNames >= totalPoweredOnGuests) {
              addedGuestsCount = 0;
              for (int k = 0; k < tNames; k++) {
                String vmName = (String) totalVmNames.get(k);
                if (!prevVmNames.contains(vmName)) {
                  addedGuestsCount++;
                  boolean isFoundInPowOnGuests = false;
                  if (poweredGuestOsDt != null) {
                    Enumeration poVmNames = poweredGuestOsDt.keys();
                    while (poVmNames.hasMoreElements()) {
                      String pvn = (String) poVmNames.nextElement();
                      if (pvn.equalsIgnoreCase(vmName)) {
                        ArrayList vmList = (ArrayList) poweredGuestOsDt.get(pvn);
                        if (vmList != null && vmList.size() > 0) {
                          String type = (String) vmList.get(0);
                          isFoundInPowOnGuests = true;
                          addedGuests.put(vmName, type);
                        }
                        else {
                          isFoundInPowOnGuests = true;
                          addedGuests.put(vmName, "N/A");
                        }
                        break;
                      }
                    }
                    if (!isFoundInPowOnGuests) {
                      addedGuests.put(vmName, "N/A");
                    }
                  }
                  else {
                    addedGuests.put(vmName, "N/A");
                  }
                }
              }
            }
            // Removed guests use the same condition and take their value from the previous cycle's
            // powered-on table. Example: previous [a, b], current [b, c] gives added 1 (c) and
            // removed 1 (a).
            if ((!aToB || !bToA) && tNames >= totalPoweredOnGuests) {
              removedGuestsCount = 0;
              for (int k = 0; k < prevVminfo; k++) {
                String cvm = (String) prevVmNames.get(k);
                if (!totalVmNames.contains(cvm)) {
                  removedGuestsCount++;
                  boolean isFoundInPowOnGuests = false;
                  if (prevPoweredGuestOsDt != null) {
                    Enumeration poVmNames = prevPoweredGuestOsDt.keys();
                    while (poVmNames.hasMoreElements()) {
                      //Keys are powered on vm names, values hold the IP addresses and OS type
                      String vmName = (String) poVmNames.nextElement();
                      if (vmName.equalsIgnoreCase(cvm)) {

                        ArrayList vmList = (ArrayList) prevPoweredGuestOsDt.get(vmName);
                        if (vmList != null && vmList.size() > 0) {
                          String type = (String) vmList.get(0);
                          isFoundInPowOnGuests = true;
                          removedGuests.put(cvm, type);
                        }
                        else {
                          isFoundInPowOnGuests = true;
                          removedGuests.put(cvm, "N/A");
                        }
                        break;
                      }
                    }
                    if (!isFoundInPowOnGuests) {
                      removedGuests.put(cvm, "N/A");
                    }
                  }
                  else {
                    removedGuests.put(cvm, "N/A");
                  }
                }
              }
            }

          }
        }
      }

      measure.add(new Double(totalGuests));
      currentTime = System.currentTimeMillis();
      // The powered-on count is written at most once per 15-minute window, shared with the
      // empty-list branch through nextWriteTime.
      if (currentTime >= nextWriteTime) {
        setVmInfo("Physical_server_VMs_poweredOn", "Hyper-V#~#" + reportingName, "" + (int) totalPoweredOnGuests, false);
        nextWriteTime = currentTime + EgConfigInfo.msecPerMin * 15;
      }
      measure.add(new Double(totalPoweredOnGuests));
      measure.add(new Double(addedGuestsCount));
      measure.add(new Double(removedGuestsCount));
      measure.add(new Double(loggedInUsers));
      measure.add(new Double(idleGuests));
      addNewMeasure(measure);
      // Saving a copy keeps the next cycle's diff from depending on the vector getVMNames returns.
      prevVmNames = (Vector) totalVmNames.clone();
      firstTime = false;
      if (poweredGuestOsDt != null) {
        //Shallow copy of poweredGuestOsDt
        prevPoweredGuestOsDt = (Hashtable) poweredGuestOsDt.clone();
      }
      return;
    }
  }

  /**
   * Deletes every stored VMs record for this host, then writes one per entry with key
   * "Hyper-V#~#<reportingName>#~#<vm name>" and value "<ips>#~#<os>#~#<status>".
   */
  public void setVMInfomation(Hashtable vmInfo) {
    deleteVmInfo("VMs", "Hyper-V#~#" + reportingName + "#~#", false);
    Hashtable<String, String> vmNameHashTbl = new Hashtable<String, String>();
    if (vmInfo != null && vmInfo.size() > 0) {
      Enumeration enumeration = vmInfo.keys();
      while (enumeration.hasMoreElements()) {
        String vmName = (String) enumeration.nextElement();
        ArrayList vminfoList = (ArrayList) vmInfo.get(vmName);
        String ipAddresses = "N/A";
        String os = "N/A";
        String status = "N/A";
        // Lists with fewer than three elements leave all three fields as N/A; null or empty fields
        // then become "-". Example: ["", "N/A", "VM_EXECUTION_STATE_ON"] yields
        // "-#~#N/A#~#VM_EXECUTION_STATE_ON".
        if (vminfoList != null && vminfoList.size() >= 3) {
          ipAddresses = (String) vminfoList.get(0);
          os = (String) vminfoList.get(1);
          status = (String) vminfoList.get(2);
        }
        if (ipAddresses == null || ipAddresses.length() == 0) {
          ipAddresses = "-";
        }
        if (os == null || os.length() == 0) {
          os = "-";
        }
        if (status == null || status.length() == 0) {
          status = "-";
        }
        if (vmName == null || vmName.length() == 0) {
          vmName = "-";
        }
        vmNameHashTbl.put("Hyper-V#~#" + reportingName + "#~#" + vmName, ipAddresses + "#~#" + os + "#~#" + status);
      }
    }
    Vector ename = new Vector();
    Vector evalue = new Vector();
    Enumeration keys = vmNameHashTbl.keys();
    while (keys.hasMoreElements()) {
      String name = (String) keys.nextElement();
      String value = vmNameHashTbl.get(name);
      if (name != null && value != null) {
        ename.add(name);
        evalue.add(value);
      }
    }
    // Names and values are added in pairs, so equal indexes in the two vectors belong together.
    if (ename.size() > 0) {
      setVmInfo("VMs", ename, evalue);
    }
    // The VM info clock is reset even when nothing was written.
    setVmInfoTime();
  }

  /**
   * Removes the powered-on record and resets the static started flag and user list of the download
   * thread class.
   */
  public void stopTest() {
    deleteVmInfo("Physical_server_VMs_poweredOn", "Hyper-V#~#" + reportingName, false);

    CtxNsInfoXDDownloadThread.isThreadStarted = false;
    CtxNsInfoXDDownloadThread.previousUsersList = new ArrayList();
  }
}
