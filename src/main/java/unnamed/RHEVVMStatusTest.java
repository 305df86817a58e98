/*
 * Counts the virtual machines reported for a RHEV host by power state, template use, assigned
 * users and membership change since the previous call, emitting one row of eleven counts.
 * computeMeasures reads host, VM, user and per-VM permission data from measureHashTable after
 * collectMeasures. For each VM it builds a row [name, state, os, ip] and files it into the
 * classification lists. The instance keeps state between calls: prevVmsHash supplies the previous
 * VM set for added/removed detection, and userHash caches user-id-to-name lookups, which are
 * reloaded every maxCount calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RHEVVMStatusTest extends RHEVHyperVTestBase {
  /**
   * Each list holds [name, state, os, ip] rows for the current call. Rows in guestWithUsersVmsList
   * carry a fifth element with the comma-joined user names. The lists are cleared at the start of
   * each classification pass and by freeTest.
   */
  public ArrayList totalVmsList = new ArrayList();
  
  public ArrayList poweredOnVmsList = new ArrayList();
  
  public ArrayList poweredOffVmsList = new ArrayList();
  
  public ArrayList suspendedVmsList = new ArrayList();
  
  public ArrayList addedVmsList = new ArrayList();
  
  public ArrayList removedVmsList = new ArrayList();
  
  public ArrayList guestWithUsersVmsList = new ArrayList();
  
  public ArrayList guestWithOutUsersVmsList = new ArrayList();
  
  public ArrayList templateVmsList = new ArrayList();
  
  public ArrayList orphanedVmsList = new ArrayList();
  
  public ArrayList otherVmsList = new ArrayList();
  
  /**
   * Stays true until the first full pass. That pass only records a baseline, so it reports zero
   * added and zero removed.
   */
  private boolean isFirstTime = true;
  
  /**
   * VM name to row map from the previous full pass. It is compared with currVmsHash to find added
   * and removed VMs, and freeTest does not clear it.
   */
  private Hashtable prevVmsHash = new Hashtable();
  
  private Hashtable currVmsHash = new Hashtable();
  
  private Hashtable hostHash = new Hashtable();
  
  /**
   * Maps user id to user name. It is filled from "UserOutput:<reportingName>" when count is 0 and
   * emptied when count wraps back to 0.
   */
  private Hashtable userHash = new Hashtable();
  
  private ArrayList userList = new ArrayList();
  
  private ArrayList measureList = new ArrayList();
  
  private ArrayList hostsList = new ArrayList();
  
  private ArrayList vmsList = new ArrayList();
  
  private static int maxCount = 6;
  
  /**
   * Cycles 0 to maxCount-1 across calls. For example, with maxCount 6, users load on call 1, are
   * reused on calls 2 to 6, and are cleared at the end of call 6, so call 7 reloads them.
   */
  private int count = 0;
  
  /**
   * Passes the inherited measureCount value through to setMeasureCount.
   */
  public RHEVVMStatusTest(String[] arguments) {
    super(arguments);
    setMeasureCount(this.measureCount);
  }
  
  /**
   * Empties the per-call lists and currVmsHash but keeps prevVmsHash, isFirstTime, count and the
   * user cache, so change detection continues on the next call.
   */
  @Override
  public void freeTest() {
    this.totalVmsList.clear();
    this.poweredOnVmsList.clear();
    this.poweredOffVmsList.clear();
    this.suspendedVmsList.clear();
    this.orphanedVmsList.clear();
    this.otherVmsList.clear();
    this.templateVmsList.clear();
    this.addedVmsList.clear();
    this.removedVmsList.clear();
    this.guestWithUsersVmsList.clear();
    this.guestWithOutUsersVmsList.clear();
    this.currVmsHash.clear();
  }
  
  /**
   * Emits either nothing, eleven zeros, or eleven real counts, depending on which data
   * collectMeasures produced.
   */
  @Override
  public void computeMeasures(Hashtable connectTime) {
    double totalCount = 0.0D;
    double poweredOnCount = 0.0D;
    double poweredOffCount = 0.0D;
    double suspendedCount = 0.0D;
    double orphanedCount = 0.0D;
    double otherCount = 0.0D;
    double templateCount = 0.0D;
    double addedCount = 0.0D;
    double removedCount = 0.0D;
    double guestWithUsersCount = 0.0D;
    double guestWithOutUsersCount = 0.0D;
    try {
      collectMeasures();
      // Without host output nothing is emitted for this call. The baseline is dropped, so on the
      // next full pass every VM counts as added.
      if (this.measureHashTable == null || this.measureHashTable.size() == 0 || 
        !this.measureHashTable.containsKey("HostOutput:" + this.reportingName)) {
        this.prevVmsHash.clear();
        return;
      } 
      // Host output present but no VM output emits an all-zero row and also drops the baseline.
      if (this.measureHashTable == null || this.measureHashTable.size() == 0 || 
        !this.measureHashTable.containsKey("VMsOutput:" + this.reportingName)) {
        setDefaultValues();
        this.prevVmsHash.clear();
        return;
      } 
      this.hostsList = (ArrayList)this.measureHashTable.get("HostOutput:" + this.reportingName);
      this.vmsList = (ArrayList)this.measureHashTable.get("VMsOutput:" + this.reportingName);
      if (this.isDebugOn) {
        System.out.println("[RHEVVMStatusTest] reportingName [" + this.reportingName + "]" + " [ " + this.entity + " ]" + " hostsList " + this.hostsList);
        System.out.println("[RHEVVMStatusTest] reportingName [" + this.reportingName + "]" + " [ " + this.entity + " ]" + " vmsList " + this.vmsList);
      } 
      if (this.hostsList == null || this.hostsList.size() == 0 || this.vmsList == null || this.vmsList.size() == 0) {
        setDefaultValues();
        this.prevVmsHash.clear();
        return;
      } 
      // The user list is read only at the start of each count cycle. Entries lacking an id or a
      // name are skipped, and a repeated id keeps the last name seen.
      if (this.count == 0 && this.measureHashTable != null && this.measureHashTable.containsKey("UserOutput:" + this.reportingName)) {
        this.userList = (ArrayList)this.measureHashTable.get("UserOutput:" + this.reportingName);
        if (this.isDebugOn)
          System.out.println("reportingName [" + this.reportingName + "]" + "[ " + this.entity + " ]" + " userList " + this.userList); 
        if (this.userList == null)
          this.userList = new ArrayList(); 
        int userListSize = this.userList.size();
        Hashtable userHashTable = null;
        for (int userHashIndex = 0; userHashIndex < userListSize; userHashIndex++) {
          userHashTable = (Hashtable)this.userList.get(userHashIndex);
          if (userHashTable != null && userHashTable.containsKey("user:id") && userHashTable.containsKey("user:name")) {
            String userID = (String)userHashTable.get("user:id");
            String userName = (String)userHashTable.get("user:name");
            this.userHash.put(userID, userName);
          } 
        } 
      } 
      this.count++;
      if (this.count >= maxCount)
        this.count = 0; 
      int hostList = this.hostsList.size();
      for (int i = 0; i < hostList; i++) {
        this.hostHash = (Hashtable)this.hostsList.get(i);
        if (this.hostHash != null && this.hostHash.size() != 0) {
          String total = (String)this.hostHash.get("total");
          if (total != null && total.trim().length() > 0) {
            totalCount = getDoubleValue(total);
          } 
        } 
      } 
      // Clearing here, before classification, keeps the lists from accumulating rows across calls
      // even when freeTest is not invoked.
      this.totalVmsList.clear();
      this.poweredOnVmsList.clear();
      this.poweredOffVmsList.clear();
      this.suspendedVmsList.clear();
      this.orphanedVmsList.clear();
      this.otherVmsList.clear();
      this.templateVmsList.clear();
      this.addedVmsList.clear();
      this.removedVmsList.clear();
      this.guestWithUsersVmsList.clear();
      this.guestWithOutUsersVmsList.clear();
      this.currVmsHash.clear();
      if (this.isDebugOn)
        System.out.println("[ " + this.entity + " ] reportingName [" + this.reportingName + "] " + "The vmsList ->" + this.vmsList); 
      int vmsListSize = this.vmsList.size();
      for (int j = 0; j < vmsListSize; j++) {
        ArrayList temp_list = (ArrayList)this.vmsList.get(j);
        if (this.isDebugOn)
          System.out.println("[ " + this.entity + " ] reportingName [" + this.reportingName + "] " + "[ " + this.entity + " ]" + " temp_list " + temp_list); 
        if (temp_list != null && temp_list.size() != 0) {
          int temp_list_size = temp_list.size();
          for (int k = 0; k < temp_list_size; k++) {
            Hashtable vmHash = (Hashtable)temp_list.get(k);
            if (this.isDebugOn)
              System.out.println("[ " + this.entity + " ] reportingName [" + this.reportingName + "] " + "vmHash " + vmHash); 
            if (vmHash != null && vmHash.size() != 0) {
              // A VM without a name is reported on stdout and left out of every count.
              String name = (String)vmHash.get("vm:name");
              if (name != null && name.length() != 0) {
                String state = (String)vmHash.get("status:state");
                // "status:state" is preferred; "vm:status" is used only when the former is absent
                // or empty.
                if (state == null || state.length() == 0)
                  state = (String)vmHash.get("vm:status"); 
                String osName = (String)vmHash.get("os:type");
                String ipAddress = (String)vmHash.get("ip:address");
                // When the VM entry carries no IP, its reported-devices link is fetched and every
                // "ip:address" and "ips:ip:address" found is appended. For example, devices giving
                // a and b produce "a,b".
                if (ipAddress == null || ipAddress.length() == 0) {
                  String reporteddevices = (String)vmHash.get("link:href:reporteddevices");
                  if (reporteddevices != null && reporteddevices.length() > 0) {
                    String result = executeCommandsForHost(reporteddevices, "");
                    if (result != null && result.length() > 0) {
                      ArrayList ipValues = parsingValues(result, "reported_device");
                      if (this.isDebugOn)
                        System.out.println("[ " + this.entity + " ] reportingName [" + this.reportingName + "] " + "The ipValues ->" + ipValues); 
                      if (ipValues != null && ipValues.size() > 0) {
                        int ipValuesSize = ipValues.size();
                        for (int ip = 0; ip < ipValuesSize; ip++) {
                          Hashtable ipHash = (Hashtable)ipValues.get(ip);
                          if (ipHash != null && ipHash.size() != 0) {
                            if (ipHash.containsKey("ip:address")) {
                              String ipDetail = (String)ipHash.get("ip:address");
                              if (ipAddress != null && ipAddress.length() > 0) {
                                ipAddress = ipAddress + "," + ipDetail;
                              } else {
                                ipAddress = ipDetail;
                              } 
                            } 
                            if (ipHash.containsKey("ips:ip:address")) {
                              String ipDetail = (String)ipHash.get("ips:ip:address");
                              if (ipAddress != null && ipAddress.length() > 0) {
                                ipAddress = ipAddress + "," + ipDetail;
                              } else {
                                ipAddress = ipDetail;
                              } 
                            } 
                          } 
                        } 
                      } 
                    } 
                  } 
                } 
                String templateID = (String)vmHash.get("template:id");
                String permissions = (String)vmHash.get("link:href:permissions");
                if (this.isDebugOn)
                  System.out.println("[ " + this.entity + " ] reportingName [" + this.reportingName + "] " + " name " + name + " state " + state + " osName " + osName + " ipAddress " + ipAddress + " templateId " + templateID + " permissions " + permissions); 
                // Missing OS, IP or state values become "N/A". An IP of "-" is also treated as
                // missing, so a state of "N/A" falls through every state branch below.
                if (osName == null || osName.length() == 0)
                  osName = "N/A"; 
                if (ipAddress == null || ipAddress.length() == 0 || ipAddress.equals("-"))
                  ipAddress = "N/A"; 
                if (state == null || state.length() == 0)
                  state = "N/A"; 
                ArrayList aList = new ArrayList();
                aList.add(name);
                aList.add(state);
                aList.add(osName);
                aList.add(ipAddress);
                if (this.isDebugOn)
                  System.out.println("[ " + this.entity + " ] " + " reportingName [" + this.reportingName + "] " + "aList ->" + aList); 
                this.totalVmsList.add(aList);
                // Rows are keyed by name, so two VMs with the same name both count in
                // totalVmsList, but only the later one is kept for added/removed detection.
                this.currVmsHash.put(name, aList);
                // States are matched case-insensitively and at most one state list gets the row.
                // States not listed here are counted only in the total. "unassigned" VMs go
                // straight to the no-user list.
                if (state.equalsIgnoreCase("up")) {
                  this.poweredOnVmsList.add(aList);
                } else if (state.equalsIgnoreCase("down")) {
                  this.poweredOffVmsList.add(aList);
                } else if (state.equalsIgnoreCase("suspended")) {
                  this.suspendedVmsList.add(aList);
                } else if (state.equalsIgnoreCase("unknown")) {
                  this.orphanedVmsList.add(aList);
                } else if (state.equalsIgnoreCase("not_responding") || state
                  .equalsIgnoreCase("image_illegal")) {
                  this.otherVmsList.add(aList);
                } else if (state.equalsIgnoreCase("unassigned")) {
                  this.guestWithOutUsersVmsList.add(aList);
                } 
                // A VM counts as template-based when it has a template id different from this
                // fixed id.
                if (templateID != null && !templateID
                  .equalsIgnoreCase("00000000-0000-0000-0000-000000000000"))
                  this.templateVmsList.add(aList); 
                Hashtable single = null;
                boolean uflag = false;
                // Users are looked up only for non-unassigned VMs with a permissions link, using
                // the list stored under "<name>:VmUserPermissionOut:<reportingName>". Only ids
                // present in userHash contribute names.
                if (!state.equalsIgnoreCase("unassigned") && 
                  permissions != null && permissions.length() > 0) {
                  System.out.println(" [ " + this.entity + " ] reportingName [" + this.reportingName + "] " + "[ " + this.entity + " ]" + " " + " VmUserPermissionOut name 1 " + name); 
                  if (this.measureHashTable != null && this.measureHashTable.size() > 0)
                    if (this.measureHashTable.containsKey(name + ":VmUserPermissionOut:" + this.reportingName)) {
                      ArrayList vmUserPermissionListValues = (ArrayList)this.measureHashTable.get(name + ":VmUserPermissionOut:" + this.reportingName);
                      if (vmUserPermissionListValues != null && vmUserPermissionListValues.size() > 0) {
                        ArrayList aList1 = new ArrayList();
                        aList1.add(name);
                        aList1.add(state);
                        aList1.add(osName);
                        aList1.add(ipAddress);
                        String users = "";
                        int vmUserPermissionListValuesSize = vmUserPermissionListValues.size();
                        for (int userPermission = 0; userPermission < vmUserPermissionListValuesSize; userPermission++) {
                          Hashtable user = (Hashtable)vmUserPermissionListValues.get(userPermission);
                          if (user != null && user.containsKey("user:id")) {
                            String userID = (String)user.get("user:id");
                            if (this.userHash.containsKey(userID)) {
                              String userName = (String)this.userHash.get(userID);
                              if (userPermission == 0) {
                                users = userName;
                              } else {
                                users = users + "," + userName;
                              } 
                              uflag = true;
                            } 
                          } 
                        } 
                        // At least one resolved user name puts a copy of the row, with the names
                        // appended, into the with-users list.
                        if (uflag) {
                          aList1.add(users);
                          this.guestWithUsersVmsList.add(aList1);
                        } 
                      } 
                    }  
                }
                // A non-unassigned VM with no resolved user is counted as without users. Together
                // with the unassigned branch, every named VM lands in exactly one of the two user
                // lists.
                if (!uflag && !state.equalsIgnoreCase("unassigned"))
                  this.guestWithOutUsersVmsList.add(aList); 
                continue;
              } 
              System.out.println("[ " + this.entity + " ] reportingName [" + this.reportingName + "] " + "there is an issue while getting the VM name");
            } 
          } 
        } 
      } 
      // Added VMs are names in the current pass but not the previous one, and removed VMs are the
      // reverse. The current map is then cloned as the new baseline, so later clears of
      // currVmsHash do not empty it.
      if (this.isFirstTime) {
        this.isFirstTime = false;
        this.prevVmsHash = (Hashtable)this.currVmsHash.clone();
      } else {
        String key = "";
        ArrayList aList = new ArrayList();
        Enumeration c1 = this.currVmsHash.keys();
        while (c1.hasMoreElements()) {
          key = (String)c1.nextElement();
          if (!this.prevVmsHash.containsKey(key)) {
            aList = (ArrayList)this.currVmsHash.get(key);
            if (aList != null)
              this.addedVmsList.add(aList); 
          } 
        } 
        Enumeration c2 = this.prevVmsHash.keys();
        while (c2.hasMoreElements()) {
          key = (String)c2.nextElement();
          if (!this.currVmsHash.containsKey(key)) {
            aList = (ArrayList)this.prevVmsHash.get(key);
            if (aList != null)
              this.removedVmsList.add(aList); 
          } 
        } 
        this.prevVmsHash = (Hashtable)this.currVmsHash.clone();
      } 
      // Happens after the users have been used in this call, so the next call, with count 0,
      // reloads them fresh.
      if (this.count == 0) {
        this.userList.clear();
        this.userHash.clear();
      } 
      // The eleven values are emitted in this order: total, up, down, suspended, unknown, other,
      // template, added, removed, with users, without users.
      double totalVms = this.totalVmsList.size();
      double poweredOnVms = this.poweredOnVmsList.size();
      double poweredOffVms = this.poweredOffVmsList.size();
      double suspendedVms = this.suspendedVmsList.size();
      double orphanedVms = this.orphanedVmsList.size();
      double otherVms = this.otherVmsList.size();
      double templateVms = this.templateVmsList.size();
      double addedVms = this.addedVmsList.size();
      double removedVms = this.removedVmsList.size();
      double guestWithUsersVms = this.guestWithUsersVmsList.size();
      double guestWithOutUsersVms = this.guestWithOutUsersVmsList.size();
      this.measureList.clear();
      this.measureList.add(new Double(totalVms));
      this.measureList.add(new Double(poweredOnVms));
      this.measureList.add(new Double(poweredOffVms));
      this.measureList.add(new Double(suspendedVms));
      this.measureList.add(new Double(orphanedVms));
      this.measureList.add(new Double(otherVms));
      this.measureList.add(new Double(templateVms));
      this.measureList.add(new Double(addedVms));
      this.measureList.add(new Double(removedVms));
      this.measureList.add(new Double(guestWithUsersVms));
      this.measureList.add(new Double(guestWithOutUsersVms));
      if (this.isDebugOn)
        System.err.println("[ " + this.entity + " ]  reportingName [" + this.reportingName + "] " + "[RHEVVMStatusTest] " + "measureHashTable addNewMeasure with value -->" + this.measureList); 
      addNewMeasure(this.measureList);
    } catch (Exception exception) {
      logToErrorFile("ERROR", "RHEVVMStatusTest", EgInstallInfo.getStackTraceAsString(exception));
      exception.printStackTrace();
    } 
  }
  
  /**
   * Emits an all-zero row with the same eleven-value layout as a normal pass.
   */
  private void setDefaultValues() {
    this.measureList.clear();
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    this.measureList.add(new Double(0.0D));
    addNewMeasure(this.measureList);
  }
  
  private double getDoubleValue(String strValue) {
    double value = -5.0D;
    try {
      Double.parseDouble(strValue.trim());
    } catch (Exception exception) {
      double d = -5.0D;
    } 
    return value;
  }
}
