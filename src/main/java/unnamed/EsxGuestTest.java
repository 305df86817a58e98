/*
 * Turns the performance counters, configuration tables and guest lists gathered for one ESX host
 * into measure rows, one per virtual machine or per user and VM pair, and also writes VM inventory
 * strings. computeMeasures drives each run. It loads the data through inherited getters and walks
 * the registered guests to fill the template, orphaned, connection-state, power-state and
 * registered-name collections. It then builds rows itself, or through getUserSessionDetails, or
 * through getNoUserLoginGuestDetails. Each of these paths removes a VM from registeredVm once it
 * adds that VM's row, so the closing pass of computeMeasures only adds placeholder rows for the
 * VMs that are still left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.Enumeration;




/**
 * Reports information related to the virtual machines run on an ESX host.
 */
public class EsxGuestTest  extends VmEsx3iBase
{

  /**
   * Maps a row or user key to a table of VM name to operating system name. The aggregate branch of
   * computeMeasures and getUserSessionDetails replace it whenever they have session data to
   * report, and freeTest resets it to an empty table.
   */
  public Hashtable noOfSessionDt = null;

  /**
   * Maps a VM name to a two-element list: configured memory first, then the MemoryLimited value.
   * It is replaced with an empty table at the start of every computeMeasures run and gets one
   * entry for each row that is reported.
   */
  public Hashtable dd_mem = null;
	/**
	 * Holds the names of the registered guests for the current run. Each reporting path removes a
	 * VM from it once that VM's row is added, so whatever remains when computeMeasures reaches its
	 * closing pass gets a placeholder row built from -5 values.
	 */
	Vector registeredVm = new Vector();
	/**
	 * Holds template VM names. Only freeTest replaces this vector, so names found in earlier
	 * computeMeasures runs stay until freeTest runs, and contains() keeps duplicates out.
	 * isVirtualMachine uses it to skip templates, and the closing pass gives each template its own
	 * row.
	 */
	Vector templateVm = new Vector();
	/**
	 * Holds orphaned VM names and lasts across runs, as templateVm does, until freeTest replaces
	 * it. Rows for these VMs carry connection status 0 at index 40, and every other path skips
	 * them through isVirtualMachine or an explicit search.
	 */
	Vector orphanedVm = new Vector();
	/**
	 * Holds the lowercased, trimmed patterns from the exclude_vms parameter. isVmInExcludeList
	 * lowercases the VM name before it compares, so both sides of every match are in lowercase.
	 */
	ArrayList excludeVmList = new ArrayList();
	/**
	 * Maps each VM that getNotConnectedVmName reported to its connection state string, and is
	 * rebuilt on every run. isConnectedVm treats any VM missing from this table as connected, so
	 * only the names listed here can be marked as not connected.
	 */
	Hashtable ht_VmConnectionState = new Hashtable();
	/**
	 * Maps a VM name to its virtual CPU count, as parsed by getVmVirtualCpuDetails. The CPU time
	 * percentages are divided by this count when it is above zero. A missing entry or a count of 0
	 * leaves those percentages undivided.
	 */
	Hashtable htVmVCpuDetails = new Hashtable();
	/**
	 * Set from Alert_on_state_change. When it is true, VMs that are seen with data or seen powered
	 * on are kept in poweredOnVmList, so a later powered-off state reports 0 instead of 1.5.
	 */
	boolean isToAlertPowerChange = false;
	/**
	 * Grows across runs: freeTest does not reset it and no code here removes an entry from it. A
	 * VM that has been seen powered on once stays in the list for the life of the object.
	 */
	public Vector poweredOnVmList = new Vector();
	/**
	 * Holds a virtual disk performance table for each VM. It is the fallback source for disk
	 * request and rate values when a VM's own disk counters produced none of the rate or request
	 * keys.
	 */
	Hashtable htVmVirtualDiskDetails = null;
	/**
	 * Maps a VM name to a list of disk paths. When a VM has an entry,
	 * getDiskMetricsFromVirtualDisk counts only the paths whose lowercase form appears in that
	 * list, and it logs and skips the rest.
	 */
	Hashtable ht_VmVirtualDiskData = null;
	/**
	 * Holds the names for which the guest's isOperatingSystem(0) check was true. A VM that is not
	 * in this list is reported under its own name, instead of under a name built from the user.
	 */
	ArrayList al_windows_vm = null;
	// sampling interval of the performance counters, in seconds
	int measureTime 								= 20;
	/**
	 * Set from Report_only_poweredOn_Vms. When it is true, the closing pass skips connected VMs
	 * whose power status is not 1, and it adds no template, orphaned or not-connected rows at all.
	 */
	private boolean reportOnlyPoweredOnVm = false;

	/**
	 * Removes the VM information stored for this ESX host.
	 */
	@Override
	public void stopTest()
	{
		// The key prefix ESX#~#<reportingName>#~# is the same one computeMeasures puts in front of
		// each VM name when it stores inventory, so every VM entry of this host falls under this
		// prefix.
		deleteVmInfo("VMs", "ESX#~#" + reportingName + "#~#", false);
	}
	
	/**
	 * Reads the test parameters once: the power-change alert switch, the VM exclusion patterns,
	 * the excluded IPs and the powered-on-only switch. It passes the exclusions to esx before any
	 * computeMeasures run. Boolean parameters accept yes or true in any letter case.
	 */
	public EsxGuestTest(String args[]) {
		super(args);
		isNewDynamicInfoTest=true;
		poweredOnVmList = new Vector();
		// Any value other than yes or true, including a missing parameter, leaves power-change
		// alerting off.
		String alert = getValueForParam("Alert_on_state_change");
		if(alert != null && (alert.equalsIgnoreCase("yes") || alert.equalsIgnoreCase("true"))){
			isToAlertPowerChange = true;
		}
		else
		{
			isToAlertPowerChange = false;
		}
		
		// The value is a comma-separated list, and an empty value or none disables exclusion. For
		// example, "Web01, db*" is stored as web01 and db*, because each token is lowercased and
		// then trimmed.
		String exclude_vms = getValueForParam("exclude_vms");
		if(
				exclude_vms != null 
				&& exclude_vms.length() >0 
				&& !exclude_vms.equalsIgnoreCase("none")
		)
		{
			// A fresh list replaces the field, so the tokens never pile up on top of the list from
			// the field initializer.
			excludeVmList = new ArrayList();
			StringTokenizer st1 = new StringTokenizer(exclude_vms, ",");
			if(st1.countTokens() > 0)
			{
				while (st1.hasMoreTokens())
				{
					String vm = st1.nextToken();
					// A token equal to none in any letter case is dropped, so "none" can stand
					// next to real patterns without being matched.
					if(vm != null 
							&& vm.length() >0 
							&& !vm.equalsIgnoreCase("none")
					)
					{
						excludeVmList.add(vm.toLowerCase().trim());
					}
						 
				}
			}
			// setExcludeVms is called only when exclude_vms has a value. Unlike Exclude_IP below,
			// there is no call with null for the empty case.
			esx.setExcludeVms(excludeVmList);
		 }
		// Exclude_IP is passed through without parsing. An empty value, a missing one or none
		// results in a call with null.
		String exclude_host = getValueForParam("Exclude_IP");
		if(
				exclude_host != null
				&& exclude_host.length() >0
				&& !exclude_host.equalsIgnoreCase("none")
		)
		{
            esx.setExcludeIps(exclude_host);
		}
		else
		{
			esx.setExcludeIps(null);
		}
		
		// This switch follows the same yes-or-true rule. Any other value reports VMs in every
		// power state.
		String param = getValueForParam("Report_only_poweredOn_Vms");
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true")))
			reportOnlyPoweredOnVm =true;
		else
			reportOnlyPoweredOnVm =false;
		
		setMeasureCount(measureCount);
		esx.fromInsideView = true;
	}

	/**
	 * Resets the per-run VM state.
	 */
	@Override
	public void freeTest()
	{
		// templateVm and orphanedVm are replaced only here, so until freeTest runs they keep the
		// names from every earlier computeMeasures call. poweredOnVmList, registeredVm,
		// excludeVmList and the vCPU and disk tables are left as they are.
		this.noOfSessionDt=new Hashtable();
		this.dd_mem = new Hashtable();
		this.templateVm = new Vector();
		this.orphanedVm = new Vector();
		this.ht_VmConnectionState = new Hashtable();
	}
	
	/**
	 * Returns true if the list holds at most one distinct user, otherwise false.
	 */
	private boolean isUniqueUser(ArrayList al){
		
		// A null list or a list with one entry counts as one user. Otherwise duplicates are
		// removed using equals, which is case-sensitive: [a, a] returns true, while [a, b] and [a,
		// A] both return false.
		if(al == null || al.size() <= 1)
			return true;
		
		ArrayList filteredList = new ArrayList();
		for(int i=0; i<al.size(); i++){
			String u = (String)al.get(i);
			if(!filteredList.contains(u))
				filteredList.add(u);
		}
		if(filteredList.size() <= 1)
			return true;
		else
			return false;
	}

  /**
   * Runs one collection pass. The order of steps matters. The tables that the other methods read
   * from fields must be filled before any rows are built: the guest tables, vCPU counts, disk
   * tables, connection states, templates, orphans and al_windows_vm. Rows then come from one of
   * three paths, chosen by reportbyuser and aggregateUserSession. A closing pass then adds
   * placeholder rows for registered VMs that got no row, and rows for templates, orphaned VMs and
   * VMs that are not connected.
   */
  @Override
  public void computeMeasures(Hashtable hash)
  {
      // Maps a VM name to its raw state string, with one entry per registered guest. Only the
      // closing pass reads it, to turn that state into the power status at index 0.
      Hashtable vmNamePowerState = new Hashtable();
      // This table is rebuilt on every run, unlike templateVm and orphanedVm, so only the VMs
      // flagged in this run count as not connected.
      ht_VmConnectionState = new Hashtable();
      al_windows_vm = new ArrayList();
      dd_mem = new Hashtable();
      // When getData reports no data, the run adds no rows and leaves the stored VM inventory
      // untouched.
      boolean hashtable_present = getData();
      if(!hashtable_present)
      {
          return;
      } else
      {
          Hashtable htVmTools = getVmToolsDetails();
          // These field assignments feed later methods. getUserSessionDetails and
          // getNoUserLoginGuestDetails read htVmVCpuDetails and htVmVirtualDiskDetails, and
          // getDiskMetricsFromVirtualDisk reads ht_VmVirtualDiskData. They must therefore be set
          // before any path that builds rows.
          htVmVCpuDetails = getVmVirtualCpuDetails(getVMConfigDetails());
          htVmVirtualDiskDetails = getVmVirtualDiskPerfDetails();
          ht_VmVirtualDiskData = getVmVirtualDiskDetails();
          Hashtable vmSessionDetails = new Hashtable();
          EsxHelper eh = EsxHelper.getEsxHelper();
          // When the full guest table is null, the run ends here before any row is added.
          // registeredVm is replaced on the next line, so the run leaves it empty.
          ArrayList vmGuestTable = eh.getAllVmGuests(esx);
          registeredVm = new Vector();
          if(vmGuestTable == null)
          {
              return;
          }
          // The registered guests drive the inventory, the name collections and the power-state
          // table. A null or empty result takes the else branch, which deletes this host's stored
          // VM info instead.
          ArrayList tem_list = eh.getRegisteredVmGuests(esx);
          if(tem_list != null && tem_list.size() != 0)
          {
              int registeredvmCount = tem_list.size();
              // When it is VM info time, the host's stored entries are deleted first and then
              // rebuilt from the loop below, so VMs that no longer exist drop out of the
              // inventory.
              boolean isVmTime = isItVmInfoTime();
              System.out.println("IS VM TIME "+isVmTime);
              if(isVmTime)
              {
                  deleteVmInfo("VMs", (new StringBuilder()).append("ESX").append("#~#").append(reportingName).append("#~#").toString(),false);
              }
              Hashtable htVmInfo = new Hashtable();
              for(int y = 0; y < registeredvmCount; y++)
              {
                  VmGuest esxVmGuest = (VmGuest)tem_list.get(y);
                  // Every getter result here is trimmed, so each of these getters must return a
                  // non-null string; trim() on null throws a NullPointerException and ends the
                  // run.
                  String tmp_vmname = esxVmGuest.getVmName().trim();
                  String tmp_state = esxVmGuest.getState().trim();
                  String tmp_templateVm = esxVmGuest.getTemplateVmName().trim();
                  String tmp_orphenedVm = esxVmGuest.getOrphenedVmName().trim();
                  String tmp_notConnectedVm = esxVmGuest.getNotConnectedVmName().trim();
                  String tmp_vmConnectionState = esxVmGuest.getVmConnectionState().trim();
                  String vmNameForTest = tmp_vmname;
                  // When no connection state is reported, one is derived. An orphaned name gives
                  // orphaned, then a template name gives template, and otherwise the state is
                  // connected.
                  if(tmp_vmConnectionState == null || tmp_vmConnectionState.length() == 0)
                  {
                      if(tmp_orphenedVm != null && tmp_orphenedVm.length() > 0)
                      {
                          tmp_vmConnectionState = "orphaned";
                      } else
                      if(tmp_templateVm != null && tmp_templateVm.length() > 0)
                          tmp_vmConnectionState = "template";
                      else
                          tmp_vmConnectionState = "connected";
                  }
                  String vmToolStatus = "";
                  // The tools lookup uses the first non-empty name among the VM, template,
                  // orphaned and not-connected names. Codes 0 to 4 map to the five status strings.
                  // Any other code, or no entry, leaves the status empty, and the inventory string
                  // then shows -.
                  if(htVmTools != null)
                  {
                      Double dVal = null;
                      if(tmp_vmname != null && tmp_vmname.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_vmname);
                      else
                      if(tmp_templateVm != null && tmp_templateVm.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_templateVm);
                      else
                      if(tmp_orphenedVm != null && tmp_orphenedVm.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_orphenedVm);
                      else
                      if(tmp_notConnectedVm != null && tmp_notConnectedVm.length() > 0)
                          dVal = (Double)htVmTools.get(tmp_notConnectedVm);
                      if(dVal != null)
                      {
                          double tempStatus = dVal.doubleValue();
                          if(tempStatus == 0.0D)
                              vmToolStatus = "toolsNotRunning";
                          else
                          if(tempStatus == 1.0D)
                              vmToolStatus = "toolsOk";
                          else
                          if(tempStatus == 2D)
                              vmToolStatus = "toolsStarting";
                          else
                          if(tempStatus == 3D)
                              vmToolStatus = "toolsNotInstalled";
                          else
                          if(tempStatus == 4D)
                              vmToolStatus = "toolsOld";
                      }
                  }
                  if(isVmTime)
                  {
                      // The inventory key is ESX#~#<reportingName>#~#<vm name>, which is the same
                      // prefix that stopTest and the deletion above use. It is built before an
                      // empty name is replaced by -, so that case keeps an empty last part.
                      String key = (new StringBuilder()).append("ESX").append("#~#").append(reportingName).append("#~#").append(tmp_vmname).toString();
                      String tmp_ipAddress = esxVmGuest.getIpAddresses();
                      // && binds more tightly than ||, so an entry is written when the name is
                      // present and not -, or when the IP list is present and not -. A guest with
                      // no name but with an IP still gets an entry.
                      if(tmp_vmname != null && tmp_vmname.length() > 0 && !tmp_vmname.equals("-") || tmp_ipAddress != null && tmp_ipAddress.length() > 0 && !tmp_ipAddress.equals("-"))
                      {
                          if(tmp_vmname == null || tmp_vmname.length() == 0)
                              tmp_vmname = "-";
                          if(tmp_ipAddress == null || tmp_ipAddress.length() == 0)
                              tmp_ipAddress = "-";
                          String dnsName = esxVmGuest.getDnsName();
                          if(dnsName == null || dnsName.length() == 0)
                              dnsName = "-";
                          String os_Type = esxVmGuest.getOs();
                          if(os_Type == null || os_Type.length() == 0)
                              os_Type = "-";
                          String esxVmState = esxVmGuest.getState();
                          if(esxVmState == null || esxVmState.length() == 0)
                              esxVmState = "-";
                          if(vmToolStatus == null || vmToolStatus.length() == 0)
                              vmToolStatus = "-";
                          if(tmp_vmConnectionState == null || tmp_vmConnectionState.length() == 0)
                              tmp_vmConnectionState = "-";
                          // The value holds six fields separated by #~#: IP addresses, DNS name,
                          // connection state, power state, OS and tools status. Each empty field
                          // is shown as -.
                          String value = (new StringBuilder()).append(tmp_ipAddress).append("#~#").append(dnsName).append("#~#").append(tmp_vmConnectionState).append("#~#").append(esxVmState).append("#~#").append(os_Type).append("#~#").append(vmToolStatus).toString();
                          htVmInfo.put(key, value);
                      }
                  }
                  // A name equal to - is never registered, so that guest never gets a placeholder
                  // row in the closing pass.
                  if(tmp_vmname != null && !tmp_vmname.trim().equalsIgnoreCase("-") && !registeredVm.contains(tmp_vmname))
                      registeredVm.add(tmp_vmname);
                  // Each of the three checks below sets vmNameForTest, but only when that name is
                  // new to its collection. templateVm and orphanedVm keep names from earlier runs,
                  // so on a later run a known template leaves vmNameForTest at the VM name. When
                  // several checks match, the last one wins.
                  if(tmp_templateVm != null && tmp_templateVm.length() > 0 && !templateVm.contains(tmp_templateVm))
                  {
                      vmNameForTest = tmp_templateVm;
                      templateVm.add(tmp_templateVm);
                  }
                  if(tmp_orphenedVm != null && tmp_orphenedVm.length() > 0 && !orphanedVm.contains(tmp_orphenedVm))
                  {
                      vmNameForTest = tmp_orphenedVm;
                      orphanedVm.add(tmp_orphenedVm);
                  }
                  // Only names that come through getNotConnectedVmName enter ht_VmConnectionState,
                  // together with the state derived above. isConnectedVm reads that state, and the
                  // closing pass maps it to a status code at index 40.
                  if(tmp_notConnectedVm != null && tmp_notConnectedVm.length() > 0 && !ht_VmConnectionState.containsKey(tmp_notConnectedVm))
                  {
                      vmNameForTest = tmp_notConnectedVm;
                      if(tmp_vmConnectionState != null && tmp_vmConnectionState.length() > 0)
                          ht_VmConnectionState.put(tmp_notConnectedVm, tmp_vmConnectionState);
                  }
                  // al_windows_vm decides the row name in both user paths: a VM that is missing
                  // from this list is always reported under its own name.
                  if(esxVmGuest.isOperatingSystem(0))
                      al_windows_vm.add(vmNameForTest);
                  // When the same name appears twice, the later state overwrites the earlier one,
                  // and the closing pass uses the last state seen.
                  vmNamePowerState.put(tmp_vmname, tmp_state);
              }

              // Entries are written only when at least one of them passed the null checks, but the
              // info time is stamped either way. The inventory is therefore rebuilt only when
              // isItVmInfoTime next returns true.
              if(isVmTime)
              {
                  Vector vecKeys = new Vector();
                  Vector vecValues = new Vector();
                  for(Enumeration e = htVmInfo.keys(); e.hasMoreElements();)
                  {
                      String key = (String)e.nextElement();
                      String val = (String)htVmInfo.get(key);
                      if(key != null && val != null)
                      {
                          vecKeys.add(key);
                          vecValues.add(val);
                      }
                  }

                  if(vecKeys.size() > 0)
                      setVmInfo("VMs", vecKeys, vecValues);
                  setVmInfoTime();
              }
          } else
          {
              registeredVm = new Vector();
              // With no registered guests, registeredVm is emptied and the host's VM info is
              // removed, so the closing pass adds no registered-VM rows. Template and orphaned
              // names kept from earlier runs can still produce rows.
              deleteVmInfo("VMs", (new StringBuilder()).append("ESX").append("#~#").append(reportingName).append("#~#").toString());
          }
          Hashtable totalPerfMetrics = getPerformanceData();
          Hashtable hy_vmHarddisk = getVmHardDiskDetails();
          Hashtable vm_respool = getResourcePoolPerformanceData();
          Hashtable hy_vmSystemDetails = getVmSystemDetails();
          // When numCpuCores is not yet positive, it is read from numCpuCoresHash for this host. A
          // missing entry there makes the Integer cast yield null, and unboxing it throws.
          if(numCpuCores <= 0)
              numCpuCores = ((Integer)numCpuCoresHash.get(reportingName)).intValue();
          // CPU utilisation for each VM is published to vmgAppHash before any rows are built. The
          // method receives a copy of the top-level table made by clone.
          addToGuestInfo((Hashtable)totalPerfMetrics.clone());
          // This is the template for the closing pass: measureCount entries of -5. Each
          // placeholder row clones it and then sets index 0, 34 and 40 as its case needs.
          ArrayList aRList1 = new ArrayList(measureCount);
          for(int i = 0; i < measureCount; i++)
              aRList1.add(new Double(-5D));

          // In user mode the session data decides the row names. Otherwise every eligible VM that
          // has counters is reported by getNoUserLoginGuestDetails.
          if(reportbyuser)
          {
              // The result is regrouped. Each key maps to a list of strings. If that list holds
              // two or more distinct entries, the key maps to a list holding only itself.
              // Otherwise each entry becomes a key that collects the original keys. For example,
              // {A:[x], B:[x]} gives {x:[A, B]}, {A:[x, x]} gives {x:[A]}, and {A:[x, y]} gives
              // {A:[A]}.
              Hashtable h = eh.getLoggedOnUsers(vmGuestTable, reportingName);
              if(h != null && h.size() > 0)
              {
                  Enumeration e = h.keys();
                  while(e.hasMoreElements()) 
                  {
                      String userName = (String)e.nextElement();
                      ArrayList al_arr = (ArrayList)h.get(userName);
                      if(al_arr != null && al_arr.size() > 0)
                          if(al_arr.size() != 1 && !isUniqueUser(al_arr))
                          {
                              ArrayList al_tmp = new ArrayList();
                              al_tmp.add(userName);
                              vmSessionDetails.put(userName, al_tmp);
                          } else
                          {
                              for(int i = 0; i < al_arr.size(); i++)
                              {
                                  String session = (String)al_arr.get(i);
                                  if(!vmSessionDetails.containsKey(session))
                                  {
                                      ArrayList al_tmp = new ArrayList();
                                      al_tmp.add(userName);
                                      vmSessionDetails.put(session, al_tmp);
                                  } else
                                  {
                                      ArrayList al_tmp = (ArrayList)vmSessionDetails.get(session);
                                      if(!al_tmp.contains(userName))
                                          al_tmp.add(userName);
                                      vmSessionDetails.put(session, al_tmp);
                                  }
                              }

                          }
                  }
              }
              // Aggregate mode builds one row per key of vmSessionDetails and sums the counters of
              // every VM in that key's list. Without aggregate mode, getUserSessionDetails builds
              // one row for each key and VM pair.
              if(aggregateUserSession)
              {
                  if(vmSessionDetails != null && vmSessionDetails.size() > 0)
                  {
                      Enumeration vmNameList = vmSessionDetails.keys();
                      // The table is replaced only when there are sessions, so with no sessions
                      // the values from the previous run remain until freeTest.
                      noOfSessionDt = new Hashtable();
                      String vmNamee = "";
                      while(vmNameList.hasMoreElements()) 
                      {
                          ArrayList al_user = new ArrayList();
                          String userName = (String)vmNameList.nextElement();
                          // The session table is read with the original key. The name used for
                          // the row is lowercased when that option is on.
                          String sessionKey = userName;
                          if(EgMainAgent.bReportVmNameInLowerCase)
                              userName = userName.toLowerCase();
                          String measureName = userName;
                          // Every measure starts at -5, except isConfiguredCorrect at 0 and
                          // isMemoryLimited at -2, which are the defaults used when the system
                          // details lack those keys. They are declared once per key, outside the
                          // VM loop, so the values from all VMs in the list add together: cpuReady
                          // values of 10 and 15 report 25.
                          double cpuDemandEntitlementRatio = -5D;
                          double netDroppedTx = -5D;
                          double netDroppedRx = -5D;
                          double netBroadcastTx = -5D;
                          double netBroadcastRx = -5D;
                          double netMulticastTx = -5D;
                          double netMulticastRx = -5D;
                          double diskHighestLatency = -5D;
                          double memReservedOverhead = -5D;
                          double memActiveWrite = -5D;
                          double memDecompressionRate = -5D;
                          double memCompressionRate = -5D;
                          double memCompressed = -5D;
                          double memHostCacheSwapUsed = -5D;
                          double vmAvailability = -5D;
                          double cpuUsageMhz = -5D;
                          double cpuThrottled = -5D;
                          double cpuUsed = -5D;
                          double cpuSystem = -5D;
                          double cpuWait = -5D;
                          double cpuReady = -5D;
                          double cpuExtra = -5D;
                          double cpuGuaranteed = -5D;
                          double diskReadRequests = -5D;
                          double diskWriteRequests = -5D;
                          double diskCommandsIssued = -5D;
                          double diskAvgReadRequests = -5D;
                          double diskAvgWriteRequests = -5D;
                          double diskAvgCommandsIssued = -5D;
                          double diskCommandAborts = -5D;
                          double diskWriteRate = -5D;
                          double diskReadRate = -5D;
                          double netTransmitRate = -5D;
                          double netReceiveRate = -5D;
                          double netPacketsTransmitted = -5D;
                          double netPacketsReceived = -5D;
                          double memOverhead = -5D;
                          double memSwapOut = -5D;
                          double memConsumed = -5D;
                          double memShared = -5D;
                          double memBalloon = -5D;
                          double memSwapTarget = -5D;
                          double memZero = -5D;
                          double memSwapped = -5D;
                          double memSwapIn = -5D;
                          double memGranted = -5D;
                          double memBalloonTarget = -5D;
                          double memActive = -5D;
                          double memUsage = -5D;
                          double configuredMemory = -5D;
                          double diskProvisioned = -5D;
                          double cpuUsage = -5D;
                          double memSwapInRate = -5D;
                          double memSwapOutRate = -5D;
                          double isConfiguredCorrect = 0.0D;
                          double isMemoryLimited = -2D;
                          double connectionStatus = -5D;
                          double cpuCoStop = -5D;
                          double cpuRun = -5D;
                          double cpuOverlap = -5D;
                          double distributedCpuEntitlement = -5D;
                          double distributedMemoryEntitlement = -5D;
                          double privateMemory = -5D;
                          double cpuIdle = -5D;
                          double cpuShares = -5D;
                          double cpuLimited = -5D;
                          double cpuReservation = -5D;
                          double cpuLatency = -5D;
                          double cpuEntitlement = -5D;
                          double cpuSwapWait = -5D;
                          double cpuMaxLimited = -5D;
                          double cpuDemand = -5D;
                          double memLatency = -5D;
                          double memEntitlement = -5D;
                          double memShares = -5D;
                          double memReservation = -5D;
                          double memSwapInRateFromCache = -5D;
                          double memSwapOutRateToCache = -5D;
                          double memZipped = -5D;
                          double memSavedByZipping = -5D;
                          double netUsage = -5D;
                          double cpuShareLevel = -5D;
                          double memShareLevel = -5D;
                          // sessionCount is the length of the list, so a key with three names
                          // reports 3. A name equal to the key sets it to -5, and so does the rule
                          // for guests that are not desktop systems.
                          ArrayList numberOfVMs = (ArrayList)vmSessionDetails.get(sessionKey);
                          double sessionCount = numberOfVMs.size();
                          for(int i = 0; i < numberOfVMs.size(); i++)
                          {
                              // vmNamee is set before any skip, so the dd_mem entry below is keyed
                              // by the last name in the list, even when that VM was excluded or
                              // skipped.
                              String guestVmName = ((String)numberOfVMs.get(i)).trim();
                              vmNamee = guestVmName;
                              if(guestVmName == null)
                                  continue;
                              // A VM that is not in al_windows_vm renames the row to the VM's own
                              // name. When the list holds several such VMs, the last one decides
                              // the row name.
                              if(!al_windows_vm.contains(guestVmName))
                                  measureName = guestVmName;
                              if(userName.equalsIgnoreCase(guestVmName))
                                  sessionCount = -5D;
                              // Excluded VMs add nothing to the row, but they still count toward
                              // sessionCount, which was taken from the list length before this
                              // loop.
                              if(isVmInExcludeList(guestVmName))
                              {
                                  System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append("agg").append("  vmName  ").append(guestVmName).append("\tin exclude list so continue ").toString());
                                  continue;
                              }
                              // isVirtualMachine returns false when the name is in the given list,
                              // so this skips templates, orphaned VMs and VMs that isConnectedVm
                              // reports as not connected.
                              if(!isVirtualMachine(templateVm, guestVmName) || !isVirtualMachine(orphanedVm, guestVmName) || !isConnectedVm(guestVmName))
                                  continue;
                              if(vmGuestTable != null && vmGuestTable.size() > 0)
                              {
                                  // The search is linear over the full guest table. Only a
                                  // case-insensitive name match with the current guest changes the
                                  // OS details or the row's flags.
                                  for(int m = 0; m < vmGuestTable.size(); m++)
                                  {
                                      VmGuest esxVmGuest = (VmGuest)vmGuestTable.get(m);
                                      String operatingSystem = "";
                                      boolean isDesktopExperienceEnabled = false;
                                      VmGuestOsInfo osInfo = esxVmGuest.getOsInfo();
                                      if(osInfo != null)
                                      {
                                          operatingSystem = osInfo.getOsName();
                                          isDesktopExperienceEnabled = osInfo.getDesktopExperienceEnabled();
                                      }
                                      if(esxVmGuest.getVmName().equalsIgnoreCase(guestVmName))
                                      {
                                          // With isReportVmWithoutUserName set, a guest whose OS
                                          // is not a desktop OS and that has desktop experience
                                          // turned off gets a row at VM level, with availability
                                          // and connection status 1. The break only leaves the
                                          // guest search, so this VM's counters are still added
                                          // below.
                                          if(EgMainAgent.isReportVmWithoutUserName && !isDesktopOperatingSystem(operatingSystem) && !isDesktopExperienceEnabled)
                                          {
                                              sessionCount = -5D;
                                              vmAvailability = 1.0D;
                                              connectionStatus = 1.0D;
                                              measureName = guestVmName;
                                              break;
                                          }
                                          if(operatingSystem.length() < 0)
                                              operatingSystem = "N/A";
                                          // The key maps to a table of VM name to OS name, with
                                          // one entry for each matching VM in the list. The inner
                                          // table is shared and updated in place, so putting it
                                          // back changes nothing.
                                          if(!noOfSessionDt.containsKey(userName))
                                          {
                                              Hashtable osDetails = new Hashtable();
                                              osDetails.put(guestVmName, operatingSystem);
                                              noOfSessionDt.put(userName, osDetails);
                                          } else
                                          {
                                              Hashtable osDetails = (Hashtable)noOfSessionDt.get(userName);
                                              osDetails.put(guestVmName, operatingSystem);
                                              noOfSessionDt.put(userName, osDetails);
                                          }
                                      }
                                  }

                              }
                              // Counters are read only when the performance table has the exact VM
                              // name as a key. This lookup is case-sensitive, while the hard disk
                              // and system detail tables further down are matched ignoring case.
                              if(totalPerfMetrics != null && totalPerfMetrics.containsKey(guestVmName))
                              {
                                  Hashtable aggPerforanceDetails = (Hashtable)totalPerfMetrics.get(guestVmName);
                                  // vcpu stays 0 when the count is unknown or unparsable, and the
                                  // CPU time percentages below are then left undivided.
                                  int vcpu = 0;
                                  if(htVmVCpuDetails != null && htVmVCpuDetails.containsKey(guestVmName))
                                  {
                                      Integer cpuCount = (Integer)htVmVCpuDetails.get(guestVmName);
                                      if(cpuCount != null)
                                          vcpu = cpuCount.intValue();
                                  }
                                  // This flag is set when any disk rate, request count or
                                  // per-second request average is found. When none is found, the
                                  // virtual disk fallback after the counter blocks supplies the
                                  // disk values.
                                  boolean isVmMetocData = false;
                                  if(aggPerforanceDetails != null && aggPerforanceDetails.size() > 0)
                                  {
                                      if(aggPerforanceDetails.containsKey("cpu"))
                                      {
                                          // Keys have the form name#instance. An empty instance
                                          // after the last # marks a total for the whole VM.
                                          // Matched totals are handled in the first chain and then
                                          // go on to the second chain, while totals that match
                                          // nothing there are skipped. Keys with an instance, or
                                          // with no # at all, only reach the second chain.
                                          Hashtable TotalCPUAggStats = (Hashtable)aggPerforanceDetails.get("cpu");
                                          if(TotalCPUAggStats != null && TotalCPUAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalCPUAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  // Any negative reading becomes -5, so the
                                                  // accumulation below treats it as missing and not as
                                                  // a number to add.
                                                  double val = ((Double)TotalCPUAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  int instdex_1 = keyNameTemp.lastIndexOf("#");
                                                  int length = keyNameTemp.length();
                                                  // instdex_1 > 0 means that a key beginning with # is
                                                  // never taken as a total, even when nothing follows
                                                  // the #.
                                                  if(instdex_1 > 0 && instdex_1 + 1 <= length)
                                                  {
                                                      String instancce = keyNameTemp.substring(instdex_1 + 1, length);
                                                      if(instancce != null && instancce.length() == 0)
                                                      {
                                                          // usage in mhz is excluded so that the MHz counter
                                                          // reaches its own branch further down. The usage
                                                          // total is divided by 100, so 4520 becomes 45.2. If
                                                          // two totals match, they are summed.
                                                          if(keyNameTemp.indexOf("usage in mhz") < 0 && (keyNameTemp.indexOf("cpu usage (average)") >= 0 || keyNameTemp.indexOf("cpu usage (average/rate)") >= 0 || keyNameTemp.indexOf("usage") >= 0))
                                                          {
                                                              if(val >= 0.0D)
                                                                  val /= 100D;
                                                              if(cpuUsage < 0.0D)
                                                                  cpuUsage = val;
                                                              else
                                                              if(cpuUsage >= 0.0D && val >= 0.0D)
                                                                  cpuUsage += val;
                                                              else
                                                                  cpuUsage = val;
                                                          } else
                                                          if(keyNameTemp.indexOf("demand-to-entitlement ratio") >= 0)
                                                          {
                                                              // The ratio is checked before entitlement and demand
                                                              // because its name contains both words. It is
                                                              // divided by 100, so 250 gives 2.5. A negative
                                                              // reading leaves the value at -5.
                                                              if(val >= 0.0D)
                                                                  cpuDemandEntitlementRatio = val / 100D;
                                                          } else
                                                          if(keyNameTemp.indexOf("entitlement") >= 0)
                                                              cpuEntitlement = val;
                                                          else
                                                          if(keyNameTemp.indexOf("latency") >= 0)
                                                          {
                                                              // Latency is divided by 100 only when it is not
                                                              // negative, so a -5 is stored unchanged.
                                                              if(val >= 0.0D)
                                                                  val /= 100D;
                                                              cpuLatency = val;
                                                          } else
                                                          {
                                                              // a VM-level metric that matches none of the above is skipped
                                                              if(keyNameTemp.indexOf("demand") < 0)
                                                                  continue;
                                                              cpuDemand = val;
                                                          }
                                                      }
                                                  }
                                                  // The second chain tests names in order and stops at
                                                  // the first match. swap wait has to come before the
                                                  // plain wait test, because every swap wait key also
                                                  // contains wait.
                                                  if(keyNameTemp.indexOf("swap wait") >= 0)
                                                  {
                                                      // The counter is treated as milliseconds over a
                                                      // measureTime-second interval: 4000 gives
                                                      // 4000*100/(20*1000) = 20, and 10 when the VM has
                                                      // two vCPUs. Several matching keys add up.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      // This accumulation rule is used throughout the
                                                      // class. A negative total takes the new value, two
                                                      // non-negative values add, and a negative new value
                                                      // replaces the total. So 3 then 4 gives 7, and 7
                                                      // then -5 gives -5.
                                                      if(cpuSwapWait < 0.0D)
                                                          cpuSwapWait = cpuavg;
                                                      else
                                                      if(cpuSwapWait >= 0.0D && cpuavg >= 0.0D)
                                                          cpuSwapWait += cpuavg;
                                                      else
                                                          cpuSwapWait = cpuavg;
                                                  }
                                                  // A "swap wait" key is handled above and does not
                                                  // add into cpuWait. The cap of 100 applies only to
                                                  // cpuWait.
                                                  else
                                                  if(keyNameTemp.indexOf("cpu wait") >= 0 || keyNameTemp.indexOf("wait") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuWait < 0.0D)
                                                          cpuWait = cpuavg;
                                                      else
                                                      if(cpuWait >= 0.0D && cpuavg >= 0.0D)
                                                          cpuWait += cpuavg;
                                                      else
                                                          cpuWait = cpuavg;
                                                      if(cpuWait > 100D)
                                                          cpuWait = 100D;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu guaranteed") >= 0 || keyNameTemp.indexOf("guaranteed") >= 0)
                                                  {
                                                      // Guaranteed time uses the same
                                                      // millisecond-to-percent conversion and division by
                                                      // vCPU count as wait, but it has no cap.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuGuaranteed < 0.0D)
                                                          cpuGuaranteed = cpuavg;
                                                      else
                                                      if(cpuGuaranteed >= 0.0D && cpuavg >= 0.0D)
                                                          cpuGuaranteed += cpuavg;
                                                      else
                                                          cpuGuaranteed = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu ready") >= 0 || keyNameTemp.indexOf("ready") >= 0)
                                                  {
                                                      // Ready time is converted the same way. A key that
                                                      // also contains a word tested earlier, such as wait
                                                      // or guaranteed, is counted only under that earlier
                                                      // branch.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuReady < 0.0D)
                                                          cpuReady = cpuavg;
                                                      else
                                                      if(cpuReady >= 0.0D && cpuavg >= 0.0D)
                                                          cpuReady += cpuavg;
                                                      else
                                                          cpuReady = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu system") >= 0 || keyNameTemp.indexOf("system") >= 0)
                                                  {
                                                      // System time is converted the same way, so 1000
                                                      // over 20 seconds gives 5, or 2.5 with two vCPUs.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuSystem < 0.0D)
                                                          cpuSystem = cpuavg;
                                                      else
                                                      if(cpuSystem >= 0.0D && cpuavg >= 0.0D)
                                                          cpuSystem += cpuavg;
                                                      else
                                                          cpuSystem = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu extra") >= 0 || keyNameTemp.indexOf("extra") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuExtra < 0.0D)
                                                          cpuExtra = cpuavg;
                                                      else
                                                      if(cpuExtra >= 0.0D && cpuavg >= 0.0D)
                                                          cpuExtra += cpuavg;
                                                      else
                                                          cpuExtra = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu used") >= 0 || keyNameTemp.indexOf("used") >= 0)
                                                  {
                                                      // Used time is not divided by the vCPU count here.
                                                      // After all VMs are read, the total is divided by
                                                      // the host's numCpuCores and capped at 100.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuUsed < 0.0D)
                                                          cpuUsed = cpuavg;
                                                      else
                                                      if(cpuUsed >= 0.0D && cpuavg >= 0.0D)
                                                          cpuUsed += cpuavg;
                                                      else
                                                          cpuUsed = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("cpu usage in mhz") >= 0 || keyNameTemp.indexOf("usage in mhz") >= 0)
                                                  {
                                                      // The MHz counters are summed raw, without any
                                                      // scaling. The value appears at index 31 when
                                                      // measureCount is greater than 31.
                                                      if(cpuUsageMhz < 0.0D)
                                                          cpuUsageMhz = val;
                                                      else
                                                      if(cpuUsageMhz >= 0.0D && val >= 0.0D)
                                                          cpuUsageMhz += val;
                                                      else
                                                          cpuUsageMhz = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("co-stop") >= 0)
                                                  {
                                                      // Co-stop, overlap and run are converted like wait.
                                                      // They are tested in that order, so a key containing
                                                      // run reaches the run branch only when it holds
                                                      // neither co-stop nor overlap.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuCoStop < 0.0D)
                                                          cpuCoStop = cpuavg;
                                                      else
                                                      if(cpuCoStop >= 0.0D && cpuavg >= 0.0D)
                                                          cpuCoStop += cpuavg;
                                                      else
                                                          cpuCoStop = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("overlap") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuOverlap < 0.0D)
                                                          cpuOverlap = cpuavg;
                                                      else
                                                      if(cpuOverlap >= 0.0D && cpuavg >= 0.0D)
                                                          cpuOverlap += cpuavg;
                                                      else
                                                          cpuOverlap = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("run") >= 0)
                                                  {
                                                      // The bare run test comes after every more specific
                                                      // name, so any remaining key that contains run is
                                                      // counted here.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuRun < 0.0D)
                                                          cpuRun = cpuavg;
                                                      else
                                                      if(cpuRun >= 0.0D && cpuavg >= 0.0D)
                                                          cpuRun += cpuavg;
                                                      else
                                                          cpuRun = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("idle") >= 0)
                                                  {
                                                      // Idle is divided by the host's core count first,
                                                      // not by the vCPU count: 8000 over 4 cores gives
                                                      // 2000, and then 2000*100/20000 = 10.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D && numCpuCores > 0)
                                                          cpuavg = val / numCpuCores;
                                                      if(cpuavg >= 0.0D)
                                                          cpuavg = (cpuavg * 100D) / (measureTime * 1000);
                                                      if(cpuIdle < 0.0D)
                                                          cpuIdle = cpuavg;
                                                      else
                                                      if(cpuIdle >= 0.0D && cpuavg >= 0.0D)
                                                          cpuIdle += cpuavg;
                                                      else
                                                          cpuIdle = cpuavg;
                                                  } else
                                                  if(keyNameTemp.indexOf("max limited") >= 0)
                                                  {
                                                      // Max limited time is converted like wait and
                                                      // divided by the vCPU count when that count is
                                                      // known.
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = (val * 100D) / (measureTime * 1000);
                                                      if(cpuavg > 0.0D && vcpu > 0)
                                                          cpuavg /= vcpu;
                                                      if(cpuMaxLimited < 0.0D)
                                                          cpuMaxLimited = cpuavg;
                                                      else
                                                      if(cpuMaxLimited >= 0.0D && cpuavg >= 0.0D)
                                                          cpuMaxLimited += cpuavg;
                                                      else
                                                          cpuMaxLimited = cpuavg;
                                                  }
                                              }

                                          }
                                      }
                                      if(aggPerforanceDetails.containsKey("rescpu"))
                                      {
                                          Hashtable TotalRESCPUAggStats = (Hashtable)aggPerforanceDetails.get("rescpu");
                                          if(TotalRESCPUAggStats != null && TotalRESCPUAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalRESCPUAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalRESCPUAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  // Only the one-minute throttled counter is read from
                                                  // the rescpu group. It is divided by 100, so 350
                                                  // gives 3.5, and several matching keys add up.
                                                  if(keyNameTemp.indexOf("cpu throttled (1 min. average)") >= 0 || keyNameTemp.indexOf("throttled (1 min average)") >= 0)
                                                  {
                                                      double cpuavg = -5D;
                                                      if(val >= 0.0D)
                                                          cpuavg = val / 100D;
                                                      if(cpuThrottled < 0.0D)
                                                          cpuThrottled = cpuavg;
                                                      else
                                                      if(cpuThrottled > 0.0D && cpuavg >= 0.0D)
                                                          cpuThrottled += cpuavg;
                                                      else
                                                          cpuThrottled = cpuavg;
                                                  }
                                              }

                                          }
                                      }
                                      // Memory names are tested in order and the first match wins,
                                      // so the longer names come first. Reserved overhead comes
                                      // before overhead, active write before active, decompression
                                      // rate before compression rate, and the host cache swap
                                      // rates before the plain swap rates. The swap rates come
                                      // before swap out and swap in, and balloon target before
                                      // balloon.
                                      if(aggPerforanceDetails.containsKey("mem"))
                                      {
                                          Hashtable TotalMEMAggStats = (Hashtable)aggPerforanceDetails.get("mem");
                                          if(TotalMEMAggStats != null && TotalMEMAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalMEMAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalMEMAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  // Sizes are divided by 1024, so 2048 gives 2. Rates
                                                  // are multiplied by 8 and then divided by 1024, so
                                                  // 128 gives 1. Several matching keys for one VM add
                                                  // up, like every value in this branch.
                                                  if(keyNameTemp.indexOf("memory reserved overhead") >= 0 || keyNameTemp.indexOf("reserved overhead") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memReservedOverhead < 0.0D)
                                                          memReservedOverhead = val;
                                                      else
                                                      if(memReservedOverhead >= 0.0D && val >= 0.0D)
                                                          memReservedOverhead += val;
                                                      else
                                                          memReservedOverhead = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory active write") >= 0 || keyNameTemp.indexOf("active write") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memActiveWrite < 0.0D)
                                                          memActiveWrite = val;
                                                      else
                                                      if(memActiveWrite >= 0.0D && val >= 0.0D)
                                                          memActiveWrite += val;
                                                      else
                                                          memActiveWrite = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory decompression rate") >= 0 || keyNameTemp.indexOf("decompression rate") >= 0)
                                                  {
                                                      // decompression rate is tested first because every
                                                      // decompression rate key also contains compression
                                                      // rate, which would otherwise catch it.
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memDecompressionRate < 0.0D)
                                                          memDecompressionRate = val;
                                                      else
                                                      if(memDecompressionRate >= 0.0D && val >= 0.0D)
                                                          memDecompressionRate += val;
                                                      else
                                                          memDecompressionRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory compression rate") >= 0 || keyNameTemp.indexOf("compression rate") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memCompressionRate < 0.0D)
                                                          memCompressionRate = val;
                                                      else
                                                      if(memCompressionRate >= 0.0D && val >= 0.0D)
                                                          memCompressionRate += val;
                                                      else
                                                          memCompressionRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory compressed") >= 0 || keyNameTemp.indexOf("compressed") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memCompressed < 0.0D)
                                                          memCompressed = val;
                                                      else
                                                      if(memCompressed >= 0.0D && val >= 0.0D)
                                                          memCompressed += val;
                                                      else
                                                          memCompressed = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory host cache used for swapping") >= 0 || keyNameTemp.indexOf("host cache used for swapping") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memHostCacheSwapUsed < 0.0D)
                                                          memHostCacheSwapUsed = val;
                                                      else
                                                      if(memHostCacheSwapUsed >= 0.0D && val >= 0.0D)
                                                          memHostCacheSwapUsed += val;
                                                      else
                                                          memHostCacheSwapUsed = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("swap out rate to host cache") >= 0)
                                                  {
                                                      // The host cache rates come before the plain swap
                                                      // rate tests, because "swap out rate to host cache"
                                                      // also contains "swap out rate".
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapOutRateToCache < 0.0D)
                                                          memSwapOutRateToCache = val;
                                                      else
                                                      if(memSwapOutRateToCache >= 0.0D && val >= 0.0D)
                                                          memSwapOutRateToCache += val;
                                                      else
                                                          memSwapOutRateToCache = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("swap in rate from host cache") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapInRateFromCache < 0.0D)
                                                          memSwapInRateFromCache = val;
                                                      else
                                                      if(memSwapInRateFromCache >= 0.0D && val >= 0.0D)
                                                          memSwapInRateFromCache += val;
                                                      else
                                                          memSwapInRateFromCache = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap in rate") >= 0 || keyNameTemp.indexOf("swap in rate") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapInRate < 0.0D)
                                                          memSwapInRate = val;
                                                      else
                                                      if(memSwapInRate >= 0.0D && val >= 0.0D)
                                                          memSwapInRate += val;
                                                      else
                                                          memSwapInRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap out rate") >= 0 || keyNameTemp.indexOf("swap out rate") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val = (val * 8D) / 1024D;
                                                      if(memSwapOutRate < 0.0D)
                                                          memSwapOutRate = val;
                                                      else
                                                      if(memSwapOutRate >= 0.0D && val >= 0.0D)
                                                          memSwapOutRate += val;
                                                      else
                                                          memSwapOutRate = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory overhead") >= 0 || keyNameTemp.indexOf("overhead consumed") >= 0 || keyNameTemp.indexOf("overhead") >= 0)
                                                  {
                                                      // Overhead is checked after both swap rates and
                                                      // before swap out and usage, so "overhead consumed"
                                                      // lands here and not in the consumed branch.
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memOverhead < 0.0D)
                                                          memOverhead = val;
                                                      else
                                                      if(memOverhead >= 0.0D && val >= 0.0D)
                                                          memOverhead += val;
                                                      else
                                                          memOverhead = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap out") >= 0 || keyNameTemp.indexOf("swap out") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapOut < 0.0D)
                                                          memSwapOut = val;
                                                      else
                                                      if(memSwapOut >= 0.0D && val >= 0.0D)
                                                          memSwapOut += val;
                                                      else
                                                          memSwapOut = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory usage") >= 0 || keyNameTemp.indexOf("usage") >= 0 || keyNameTemp.indexOf("host consumed %") >= 0)
                                                  {
                                                      // usage is tested before consumed, so a "host
                                                      // consumed %" key is taken as a percentage and
                                                      // divided by 100: 5050 gives 50.5.
                                                      if(val >= 0.0D)
                                                          val /= 100D;
                                                      if(memUsage < 0.0D)
                                                          memUsage = val;
                                                      else
                                                      if(memUsage >= 0.0D && val >= 0.0D)
                                                          memUsage += val;
                                                      else
                                                          memUsage = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory consumed") >= 0 || keyNameTemp.indexOf("consumed") >= 0)
                                                  {
                                                      // only the metric name before the instance separator is matched
                                                      String metricName = "";
                                                      // A key without # leaves metricName empty and adds
                                                      // nothing. "consumed#" matches because the part
                                                      // before # equals consumed, and "memory consumed#0"
                                                      // matches by containment.
                                                      if(keyNameTemp.indexOf("#") != -1)
                                                          metricName = keyNameTemp.substring(0, keyNameTemp.indexOf("#"));
                                                      if(metricName != null && (metricName.indexOf("memory consumed") >= 0 || metricName.equalsIgnoreCase("consumed")))
                                                      {
                                                          if(val >= 0.0D)
                                                              val /= 1024D;
                                                          if(memConsumed < 0.0D)
                                                              memConsumed = val;
                                                          else
                                                          if(memConsumed >= 0.0D && val >= 0.0D)
                                                              memConsumed += val;
                                                          else
                                                              memConsumed = val;
                                                      }
                                                  } else
                                                  if(keyNameTemp.indexOf("memory shared") >= 0 || keyNameTemp.indexOf("shared") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memShared < 0.0D)
                                                          memShared = val;
                                                      else
                                                      if(memShared >= 0.0D && val >= 0.0D)
                                                          memShared += val;
                                                      else
                                                          memShared = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory balloon target") >= 0 || keyNameTemp.indexOf("balloon target") >= 0)
                                                  {
                                                      // Balloon target is tested before balloon, because
                                                      // the balloon test would also catch it.
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memBalloonTarget < 0.0D)
                                                          memBalloonTarget = val;
                                                      else
                                                      if(memBalloonTarget >= 0.0D && val >= 0.0D)
                                                          memBalloonTarget += val;
                                                      else
                                                          memBalloonTarget = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory balloon") >= 0 || keyNameTemp.indexOf("balloon") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memBalloon < 0.0D)
                                                          memBalloon = val;
                                                      else
                                                      if(memBalloon >= 0.0D && val >= 0.0D)
                                                          memBalloon += val;
                                                      else
                                                          memBalloon = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap target") >= 0 || keyNameTemp.indexOf("swap target") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapTarget < 0.0D)
                                                          memSwapTarget = val;
                                                      else
                                                      if(memSwapTarget >= 0.0D && val >= 0.0D)
                                                          memSwapTarget += val;
                                                      else
                                                          memSwapTarget = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory zero") >= 0 || keyNameTemp.indexOf("zero") >= 0)
                                                  {
                                                      // Any key that contains zero and is not caught by an
                                                      // earlier name ends up here, divided by 1024.
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memZero < 0.0D)
                                                          memZero = val;
                                                      else
                                                      if(memZero >= 0.0D && val >= 0.0D)
                                                          memZero += val;
                                                      else
                                                          memZero = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swapped") >= 0 || keyNameTemp.indexOf("swapped") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapped < 0.0D)
                                                          memSwapped = val;
                                                      else
                                                      if(memSwapped >= 0.0D && val >= 0.0D)
                                                          memSwapped += val;
                                                      else
                                                          memSwapped = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory swap in") >= 0 || keyNameTemp.indexOf("swap in") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSwapIn < 0.0D)
                                                          memSwapIn = val;
                                                      else
                                                      if(memSwapIn >= 0.0D && val >= 0.0D)
                                                          memSwapIn += val;
                                                      else
                                                          memSwapIn = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory granted") >= 0 || keyNameTemp.indexOf("granted") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memGranted < 0.0D)
                                                          memGranted = val;
                                                      else
                                                      if(memGranted >= 0.0D && val >= 0.0D)
                                                          memGranted += val;
                                                      else
                                                          memGranted = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory active") >= 0 || keyNameTemp.indexOf("active") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memActive < 0.0D)
                                                          memActive = val;
                                                      else
                                                      if(memActive >= 0.0D && val >= 0.0D)
                                                          memActive += val;
                                                      else
                                                          memActive = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("latency") >= 0)
                                                  {
                                                      // Memory latency is divided by 100. latency and
                                                      // entitlement come after active, so a name that also
                                                      // contains active is counted there first.
                                                      if(val >= 0.0D)
                                                          val /= 100D;
                                                      if(memLatency < 0.0D)
                                                          memLatency = val;
                                                      else
                                                      if(memLatency >= 0.0D && val >= 0.0D)
                                                          memLatency += val;
                                                      else
                                                          memLatency = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("entitlement") >= 0)
                                                  {
                                                      // Memory entitlement is divided by 1024. It only
                                                      // reaches this test when none of the earlier names,
                                                      // including latency, matched.
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memEntitlement < 0.0D)
                                                          memEntitlement = val;
                                                      else
                                                      if(memEntitlement >= 0.0D && val >= 0.0D)
                                                          memEntitlement += val;
                                                      else
                                                          memEntitlement = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("zipped") >= 0 || keyNameTemp.indexOf("zipped memory") >= 0)
                                                  {
                                                      // zipped is tested before "memory saved by zipping".
                                                      // That name contains zipping but not zipped, so it
                                                      // reaches the last branch.
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memZipped < 0.0D)
                                                          memZipped = val;
                                                      else
                                                      if(memZipped >= 0.0D && val >= 0.0D)
                                                          memZipped += val;
                                                      else
                                                          memZipped = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("memory saved by zipping") >= 0)
                                                  {
                                                      if(val >= 0.0D)
                                                          val /= 1024D;
                                                      if(memSavedByZipping < 0.0D)
                                                          memSavedByZipping = val;
                                                      else
                                                      if(memSavedByZipping >= 0.0D && val >= 0.0D)
                                                          memSavedByZipping += val;
                                                      else
                                                          memSavedByZipping = val;
                                                  }
                                              }

                                          }
                                      }
                                      if(aggPerforanceDetails.containsKey("net"))
                                      {
                                          Hashtable TotalNETAggStats = (Hashtable)aggPerforanceDetails.get("net");
                                          if(TotalNETAggStats != null && TotalNETAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalNETAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalNETAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  String instancce = "";
                                                  int instdex_1 = keyNameTemp.lastIndexOf("#");
                                                  int length = keyNameTemp.length();
                                                  // Only totals for the whole VM are read. The text
                                                  // after the last # must be empty, so a key without #
                                                  // counts its whole text as the instance and is
                                                  // skipped.
                                                  if(instdex_1 + 1 < length)
                                                      instancce = keyNameTemp.substring(instdex_1 + 1, length);
                                                  // The first matching name wins. The data rate and
                                                  // packet names come before the bare usage test, so
                                                  // those keys never land in the usage total.
                                                  if(instancce.length() <= 0)
                                                      if(keyNameTemp.indexOf("network data transmit rate") >= 0 || keyNameTemp.indexOf("data transmit rate") >= 0)
                                                      {
                                                          if(netTransmitRate < 0.0D)
                                                              netTransmitRate = val;
                                                          else
                                                          if(netTransmitRate >= 0.0D && val >= 0.0D)
                                                              netTransmitRate += val;
                                                          else
                                                              netTransmitRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network data receive rate") >= 0 || keyNameTemp.indexOf("data receive rate") >= 0)
                                                      {
                                                          if(netReceiveRate < 0.0D)
                                                              netReceiveRate = val;
                                                          else
                                                          if(netReceiveRate >= 0.0D && val >= 0.0D)
                                                              netReceiveRate += val;
                                                          else
                                                              netReceiveRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network packets transmitted") >= 0 || keyNameTemp.indexOf("packets transmitted") >= 0)
                                                      {
                                                          if(netPacketsTransmitted < 0.0D)
                                                              netPacketsTransmitted = val;
                                                          else
                                                          if(netPacketsTransmitted >= 0.0D && val >= 0.0D)
                                                              netPacketsTransmitted += val;
                                                          else
                                                              netPacketsTransmitted = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network packets received") >= 0 || keyNameTemp.indexOf("packets received") >= 0)
                                                      {
                                                          if(netPacketsReceived < 0.0D)
                                                              netPacketsReceived = val;
                                                          else
                                                          if(netPacketsReceived >= 0.0D && val >= 0.0D)
                                                              netPacketsReceived += val;
                                                          else
                                                              netPacketsReceived = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("network usage") >= 0 || keyNameTemp.indexOf("usage") >= 0)
                                                      {
                                                          if(netUsage < 0.0D)
                                                              netUsage = val;
                                                          else
                                                          if(netUsage >= 0.0D && val >= 0.0D)
                                                              netUsage += val;
                                                          else
                                                              netUsage = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("droppedtx") >= 0 || keyNameTemp.indexOf("transmit packets dropped") >= 0)
                                                      {
                                                          // Dropped, broadcast and multicast counts are summed
                                                          // raw here, and the positive ones are divided by
                                                          // measureTime after all VMs have been read.
                                                          if(netDroppedTx < 0.0D)
                                                              netDroppedTx = val;
                                                          else
                                                          if(netDroppedTx >= 0.0D && val >= 0.0D)
                                                              netDroppedTx += val;
                                                          else
                                                              netDroppedTx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("droppedrx") >= 0 || keyNameTemp.indexOf("receive packets dropped") >= 0)
                                                      {
                                                          if(netDroppedRx < 0.0D)
                                                              netDroppedRx = val;
                                                          else
                                                          if(netDroppedRx >= 0.0D && val >= 0.0D)
                                                              netDroppedRx += val;
                                                          else
                                                              netDroppedRx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("broadcasttx") >= 0 || keyNameTemp.indexOf("broadcast transmits") >= 0)
                                                      {
                                                          if(netBroadcastTx < 0.0D)
                                                              netBroadcastTx = val;
                                                          else
                                                          if(netBroadcastTx >= 0.0D && val >= 0.0D)
                                                              netBroadcastTx += val;
                                                          else
                                                              netBroadcastTx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("broadcastrx") >= 0 || keyNameTemp.indexOf("broadcast receives") >= 0)
                                                      {
                                                          if(netBroadcastRx < 0.0D)
                                                              netBroadcastRx = val;
                                                          else
                                                          if(netBroadcastRx >= 0.0D && val >= 0.0D)
                                                              netBroadcastRx += val;
                                                          else
                                                              netBroadcastRx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("multicasttx") >= 0 || keyNameTemp.indexOf("multicast transmits") >= 0)
                                                      {
                                                          if(netMulticastTx < 0.0D)
                                                              netMulticastTx = val;
                                                          else
                                                          if(netMulticastTx >= 0.0D && val >= 0.0D)
                                                              netMulticastTx += val;
                                                          else
                                                              netMulticastTx = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("multicastrx") >= 0 || keyNameTemp.indexOf("multicast receives") >= 0)
                                                          if(netMulticastRx < 0.0D)
                                                              netMulticastRx = val;
                                                          else
                                                          if(netMulticastRx >= 0.0D && val >= 0.0D)
                                                              netMulticastRx += val;
                                                          else
                                                              netMulticastRx = val;
                                              }

                                          }
                                      }
                                      // Totals for the whole VM supply write rate, read rate and
                                      // highest latency. Keys with an instance supply the request,
                                      // command and abort counts and the per-second averages,
                                      // summed over the instances.
                                      if(aggPerforanceDetails.containsKey("disk"))
                                      {
                                          Hashtable TotalDISKAggStats = (Hashtable)aggPerforanceDetails.get("disk");
                                          if(TotalDISKAggStats != null && TotalDISKAggStats.size() > 0)
                                          {
                                              for(Enumeration totalEnum = TotalDISKAggStats.keys(); totalEnum.hasMoreElements();)
                                              {
                                                  String keyName = (String)totalEnum.nextElement();
                                                  double val = ((Double)TotalDISKAggStats.get(keyName)).doubleValue();
                                                  if(val < 0.0D)
                                                      val = -5D;
                                                  String keyNameTemp = keyName.toLowerCase();
                                                  String instancce = "";
                                                  int instdex_1 = keyNameTemp.lastIndexOf("#");
                                                  int length = keyNameTemp.length();
                                                  if(instdex_1 + 1 < length)
                                                      instancce = keyNameTemp.substring(instdex_1 + 1, length);
                                                  if(instancce.length() <= 0)
                                                  {
                                                      // Rates are divided by 1024, so 3072 gives 3. read
                                                      // rate and write rate are tested in this order.
                                                      if(keyNameTemp.indexOf("disk write rate") >= 0 || keyNameTemp.indexOf("write rate") >= 0)
                                                      {
                                                          isVmMetocData = true;
                                                          if(val >= 0.0D)
                                                              val /= 1024D;
                                                          if(diskWriteRate < 0.0D)
                                                              diskWriteRate = val;
                                                          else
                                                          if(diskWriteRate >= 0.0D && val >= 0.0D)
                                                              diskWriteRate += val;
                                                          else
                                                              diskWriteRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("disk read rate") >= 0 || keyNameTemp.indexOf("read rate") >= 0)
                                                      {
                                                          isVmMetocData = true;
                                                          if(val >= 0.0D)
                                                              val /= 1024D;
                                                          if(diskReadRate < 0.0D)
                                                              diskReadRate = val;
                                                          else
                                                          if(diskReadRate >= 0.0D && val >= 0.0D)
                                                              diskReadRate += val;
                                                          else
                                                              diskReadRate = val;
                                                      } else
                                                      if(keyNameTemp.indexOf("disk highest latency") >= 0 || keyNameTemp.indexOf("highest latency") >= 0)
                                                      {
                                                          // Highest latency is divided by 1000, so 2500 gives
                                                          // 2.5. diskHighestLatency ends up holding the value
                                                          // of the last matching key in enumeration order.
                                                          if(val >= 0.0D)
                                                              val /= 1000D;
                                                          if(diskHighestLatency < 0.0D)
                                                          {
                                                              double latencyTotal = val;
                                                          } else
                                                          if(diskHighestLatency >= 0.0D && val >= 0.0D)
                                                          {
                                                              double latencyTotal = diskHighestLatency + val;
                                                          } else
                                                          {
                                                              double latencyTotal = val;
                                                          }
                                                          diskHighestLatency = val;
                                                      }
                                                  } else
                                                  if((keyNameTemp.indexOf("disk read requests") >= 0 || keyNameTemp.indexOf("read requests") >= 0) && !keyNameTemp.startsWith("average read requests per second"))
                                                  {
                                                      // startsWith keeps out the per-second average
                                                      // counters, which also contain "read requests", so
                                                      // they reach their own branch. Counts over the
                                                      // interval are divided by measureTime: 200 gives 10
                                                      // per second.
                                                      isVmMetocData = true;
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskReadRequests < 0.0D)
                                                          diskReadRequests = val;
                                                      else
                                                      if(diskReadRequests >= 0.0D && val >= 0.0D)
                                                          diskReadRequests += val;
                                                      else
                                                          diskReadRequests = val;
                                                  } else
                                                  if((keyNameTemp.indexOf("disk write requests") >= 0 || keyNameTemp.indexOf("write requests") >= 0) && !keyNameTemp.startsWith("average write requests per second"))
                                                  {
                                                      // Write request counts are handled like read
                                                      // requests: per-instance counts are divided by
                                                      // measureTime and summed.
                                                      isVmMetocData = true;
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskWriteRequests < 0.0D)
                                                          diskWriteRequests = val;
                                                      else
                                                      if(diskWriteRequests >= 0.0D && val >= 0.0D)
                                                          diskWriteRequests += val;
                                                      else
                                                          diskWriteRequests = val;
                                                  } else
                                                  if((keyNameTemp.indexOf("disk commands issued") >= 0 || keyNameTemp.indexOf("commands issued") >= 0) && !keyNameTemp.startsWith("average commands issued per second"))
                                                  {
                                                      // Issued commands are divided by measureTime but do
                                                      // not set isVmMetocData, so they alone never block
                                                      // the virtual disk fallback.
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskCommandsIssued < 0.0D)
                                                          diskCommandsIssued = val;
                                                      else
                                                      if(diskCommandsIssued >= 0.0D && val >= 0.0D)
                                                          diskCommandsIssued += val;
                                                      else
                                                          diskCommandsIssued = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("disk command aborts") >= 0 || keyNameTemp.indexOf("command aborts") >= 0 || keyNameTemp.indexOf("commands aborted") >= 0)
                                                  {
                                                      // Abort counts are divided by measureTime and
                                                      // summed. No average replaces them later, unlike the
                                                      // three request counts.
                                                      if(val >= 0.0D)
                                                          val /= measureTime;
                                                      if(diskCommandAborts < 0.0D)
                                                          diskCommandAborts = val;
                                                      else
                                                      if(diskCommandAborts >= 0.0D && val >= 0.0D)
                                                          diskCommandAborts += val;
                                                      else
                                                          diskCommandAborts = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("average read requests per second") >= 0)
                                                  {
                                                      isVmMetocData = true;
                                                      // Per-second averages are summed without division.
                                                      // After all VMs are read, any non-negative average
                                                      // replaces the request rate computed from counts.
                                                      if(diskAvgReadRequests < 0.0D)
                                                          diskAvgReadRequests = val;
                                                      else
                                                      if(diskAvgReadRequests >= 0.0D && val >= 0.0D)
                                                          diskAvgReadRequests += val;
                                                      else
                                                          diskAvgReadRequests = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("average write requests per second") >= 0)
                                                  {
                                                      isVmMetocData = true;
                                                      if(diskAvgWriteRequests < 0.0D)
                                                          diskAvgWriteRequests = val;
                                                      else
                                                      if(diskAvgWriteRequests >= 0.0D && val >= 0.0D)
                                                          diskAvgWriteRequests += val;
                                                      else
                                                          diskAvgWriteRequests = val;
                                                  } else
                                                  if(keyNameTemp.indexOf("average commands issued per second") >= 0)
                                                  {
                                                      if(diskAvgCommandsIssued < 0.0D)
                                                          diskAvgCommandsIssued = val;
                                                      else
                                                      if(diskAvgCommandsIssued >= 0.0D && val >= 0.0D)
                                                          diskAvgCommandsIssued += val;
                                                      else
                                                          diskAvgCommandsIssued = val;
                                                  }
                                              }

                                          }
                                      }
                                  }
                                  // without disk performance data, fall back to the virtual disk metrics
                                  if(!isVmMetocData && htVmVirtualDiskDetails != null && htVmVirtualDiskDetails.containsKey(guestVmName))
                                  {
                                      // getDiskMetricsFromVirtualDisk returns write requests, read
                                      // requests, read rate and write rate, in that order. These
                                      // assignments overwrite values rather than add to them, so
                                      // in aggregate mode they replace totals from earlier VMs in
                                      // the same list. An empty result leaves the values
                                      // unchanged.
                                      Hashtable vmVirtualDiskDetailsHashtable = (Hashtable)htVmVirtualDiskDetails.get(guestVmName);
                                      ArrayList vmVirtualDisk = getDiskMetricsFromVirtualDisk(vmVirtualDiskDetailsHashtable, guestVmName);
                                      if(vmVirtualDisk != null && vmVirtualDisk.size() >= 4)
                                      {
                                          diskAvgWriteRequests = ((Double)vmVirtualDisk.get(0)).doubleValue();
                                          diskAvgReadRequests = ((Double)vmVirtualDisk.get(1)).doubleValue();
                                          diskReadRate = ((Double)vmVirtualDisk.get(2)).doubleValue();
                                          diskWriteRate = ((Double)vmVirtualDisk.get(3)).doubleValue();
                                      }
                                  }
                              }
                              // The hard disk table is matched ignoring case and only the first
                              // matching key is taken. A VM with no entry keeps -5.
                              if(hy_vmHarddisk != null)
                              {
                                  for(Enumeration vmDisk = hy_vmHarddisk.keys(); vmDisk.hasMoreElements();)
                                  {
                                      String diskName = (String)vmDisk.nextElement();
                                      if(!diskName.equalsIgnoreCase(guestVmName))
                                          continue;
                                      double diskVal = ((Double)hy_vmHarddisk.get(diskName)).doubleValue();
                                      if(diskProvisioned < 0.0D)
                                          diskProvisioned = diskVal;
                                      else
                                      if(diskProvisioned >= 0.0D && diskVal >= 0.0D)
                                          diskProvisioned += diskVal;
                                      else
                                          diskProvisioned = diskVal;
                                      break;
                                  }
                              }
                              // The system details are matched ignoring case. Each key that is
                              // present overwrites the value, so when a list has several VMs, the
                              // configuration of the last matching VM is what gets reported.
                              if(hy_vmSystemDetails != null)
                              {
                                  for(Enumeration vmSysDet = hy_vmSystemDetails.keys(); vmSysDet.hasMoreElements();)
                                  {
                                      String vmSysKey = (String)vmSysDet.nextElement();
                                      if(!vmSysKey.equalsIgnoreCase(guestVmName))
                                          continue;
                                      Hashtable vm_sysDetail = (Hashtable)hy_vmSystemDetails.get(vmSysKey);
                                      if(vm_sysDetail != null && vm_sysDetail.size() > 0)
                                      {
                                          if(vm_sysDetail.containsKey("Is_configured_correct"))
                                              isConfiguredCorrect = ((Double)vm_sysDetail.get("Is_configured_correct")).doubleValue();
                                          if(vm_sysDetail.containsKey("MemoryLimited"))
                                              isMemoryLimited = ((Double)vm_sysDetail.get("MemoryLimited")).doubleValue();
                                          if(vm_sysDetail.containsKey("ConfiguredMemory"))
                                              configuredMemory = ((Double)vm_sysDetail.get("ConfiguredMemory")).doubleValue();
                                          if(vm_sysDetail.containsKey("distributedCpuEntitlement"))
                                              distributedCpuEntitlement = ((Double)vm_sysDetail.get("distributedCpuEntitlement")).doubleValue();
                                          if(vm_sysDetail.containsKey("distributedMemoryEntitlement"))
                                              distributedMemoryEntitlement = ((Double)vm_sysDetail.get("distributedMemoryEntitlement")).doubleValue();
                                          if(vm_sysDetail.containsKey("privateMemory"))
                                              privateMemory = ((Double)vm_sysDetail.get("privateMemory")).doubleValue();
                                          if(vm_sysDetail.containsKey("CPULimited"))
                                              cpuLimited = ((Double)vm_sysDetail.get("CPULimited")).doubleValue();
                                          if(vm_sysDetail.containsKey("CPU_Shares"))
                                              cpuShares = ((Double)vm_sysDetail.get("CPU_Shares")).doubleValue();
                                          if(vm_sysDetail.containsKey("CPU_Reservation"))
                                              cpuReservation = ((Double)vm_sysDetail.get("CPU_Reservation")).doubleValue();
                                          if(vm_sysDetail.containsKey("Memory_Shares"))
                                              memShares = ((Double)vm_sysDetail.get("Memory_Shares")).doubleValue();
                                          if(vm_sysDetail.containsKey("Memory_Reservation"))
                                              memReservation = ((Double)vm_sysDetail.get("Memory_Reservation")).doubleValue();
                                          // CPU share level maps to codes: low 0, normal 1, high
                                          // 2, and any other text 3. A null value leaves -5.
                                          if(vm_sysDetail.containsKey("CPU_Share_level"))
                                          {
                                              String shareLevel = (String)vm_sysDetail.get("CPU_Share_level");
                                              if(shareLevel != null)
                                                  if(shareLevel.equalsIgnoreCase("low"))
                                                      cpuShareLevel = 0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("normal"))
                                                      cpuShareLevel = 1.0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("high"))
                                                      cpuShareLevel = 2D;
                                                  else
                                                      cpuShareLevel = 3D;
                                          }
                                          // Memory share level uses the same codes as the CPU
                                          // share level, tested in a different order with the same
                                          // result.
                                          if(vm_sysDetail.containsKey("Mem_Share_level"))
                                          {
                                              String shareLevel = (String)vm_sysDetail.get("Mem_Share_level");
                                              if(shareLevel != null)
                                                  if(shareLevel.equalsIgnoreCase("normal"))
                                                      memShareLevel = 1.0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("low"))
                                                      memShareLevel = 0D;
                                                  else
                                                  if(shareLevel.equalsIgnoreCase("high"))
                                                      memShareLevel = 2D;
                                                  else
                                                      memShareLevel = 3D;
                                          }
                                          // The break is inside the non-empty check, so a VM whose
                                          // details table is empty lets the search go on through
                                          // the remaining keys.
                                          break;
                                      }
                                  }
                              }
                              // Removing the VM here stops the closing pass from adding a
                              // placeholder row for a VM that this key's row already covers.
                              if(registeredVm != null && registeredVm.size() > 0)
                              {
                                  for(int j = 0; j < registeredVm.size(); j++)
                                  {
                                      String registeredName = (String)registeredVm.get(j);
                                      if(registeredName.equalsIgnoreCase(guestVmName))
                                      {
                                          registeredVm.removeElement(registeredName);
                                          break;
                                      }
                                  }
                              }
                              // Each VM with a row is remembered as powered on, so that a later
                              // powered-off state reports 0.
                              if(isToAlertPowerChange && !poweredOnVmList.contains(guestVmName))
                                  poweredOnVmList.add(guestVmName);
                          }

                          // This post-processing runs once per key, after all VMs. Positive net
                          // rates are multiplied by 8 and divided by 1024, so 512 gives 4.
                          // Positive packet, broadcast and multicast counts are divided by
                          // measureTime, so 300 gives 15. Values of 0 and -5 pass through
                          // unchanged.
                          if(netTransmitRate > 0.0D)
                              netTransmitRate = (netTransmitRate * 8D) / 1024D;
                          if(netReceiveRate > 0.0D)
                              netReceiveRate = (netReceiveRate * 8D) / 1024D;
                          if(netUsage > 0.0D)
                              netUsage = (netUsage * 8D) / 1024D;
                          if(netPacketsTransmitted > 0.0D)
                              netPacketsTransmitted /= measureTime;
                          if(netPacketsReceived > 0.0D)
                              netPacketsReceived /= measureTime;
                          if(netMulticastRx > 0.0D)
                              netMulticastRx /= measureTime;
                          if(netMulticastTx > 0.0D)
                              netMulticastTx /= measureTime;
                          if(netBroadcastRx > 0.0D)
                              netBroadcastRx /= measureTime;
                          if(netBroadcastTx > 0.0D)
                              netBroadcastTx /= measureTime;
                          // Used time is divided by the host's cores and then capped: 240 over 2
                          // cores gives 120, which is reported as 100.
                          if(cpuUsed >= 0.0D && numCpuCores > 0)
                              cpuUsed /= numCpuCores;
                          if(cpuUsed > 100D)
                              cpuUsed = 100D;
                          // A per-second average wins over the rate computed from counts whenever
                          // the average is not negative, and that includes 0.
                          if(diskAvgReadRequests >= 0.0D)
                              diskReadRequests = diskAvgReadRequests;
                          if(diskAvgWriteRequests >= 0.0D)
                              diskWriteRequests = diskAvgWriteRequests;
                          if(diskAvgCommandsIssued >= 0.0D)
                              diskCommandsIssued = diskAvgCommandsIssued;
                          // A CPULimited value of -1 is reported as -2.
                          if(cpuLimited == -1D)
                              cpuLimited = -2D;
                          // Math.rint rounds halves to the even neighbour, so 2.5 gives 2 and 3.5
                          // gives 4.
                          double readRequestsRounded = Math.rint(diskReadRequests);
                          double writeRequestsRounded = Math.rint(diskWriteRequests);
                          double commandsIssuedRounded = Math.rint(diskCommandsIssued);
                          // The row layout is fixed by position. The 31 base entries fill indices
                          // 0 to 30. When measureCount exceeds 31, indices 31 to 34 hold MHz
                          // usage, throttling, configured memory and provisioned disk. Index 35 is
                          // added at 36, 36 and 37 at 37, 38 and 39 at 39, and index 40, the
                          // connection status, at 41. The closing pass writes directly into
                          // indices 34 and 40.
                          ArrayList totalList = new ArrayList(measureCount);
                          totalList.add(new Double(vmAvailability));
                          totalList.add(new Double(sessionCount));
                          totalList.add(new Double(cpuUsed));
                          totalList.add(new Double(cpuSystem));
                          totalList.add(new Double(cpuWait));
                          totalList.add(new Double(cpuExtra));
                          totalList.add(new Double(cpuReady));
                          totalList.add(new Double(cpuGuaranteed));
                          totalList.add(new Double(memOverhead));
                          totalList.add(new Double(memSwapOut));
                          totalList.add(new Double(memConsumed));
                          totalList.add(new Double(memShared));
                          totalList.add(new Double(memBalloon));
                          totalList.add(new Double(memSwapTarget));
                          totalList.add(new Double(memZero));
                          totalList.add(new Double(memSwapped));
                          totalList.add(new Double(memSwapIn));
                          totalList.add(new Double(memGranted));
                          totalList.add(new Double(memBalloonTarget));
                          totalList.add(new Double(memActive));
                          totalList.add(new Double(memUsage));
                          totalList.add(new Double(readRequestsRounded));
                          totalList.add(new Double(writeRequestsRounded));
                          totalList.add(new Double(commandsIssuedRounded));
                          totalList.add(new Double(diskCommandAborts));
                          totalList.add(new Double(diskWriteRate));
                          totalList.add(new Double(diskReadRate));
                          totalList.add(new Double(netPacketsTransmitted));
                          totalList.add(new Double(netTransmitRate));
                          totalList.add(new Double(netPacketsReceived));
                          totalList.add(new Double(netReceiveRate));
                          if(measureCount > 31)
                          {
                              totalList.add(new Double(cpuUsageMhz));
                              totalList.add(new Double(cpuThrottled));
                              totalList.add(new Double(configuredMemory));
                              totalList.add(new Double(diskProvisioned));
                          }
                          if(measureCount >= 36)
                              totalList.add(new Double(cpuUsage));
                          if(measureCount >= 37)
                          {
                              totalList.add(new Double(memSwapInRate));
                              totalList.add(new Double(memSwapOutRate));
                          }
                          if(measureCount >= 39)
                          {
                              totalList.add(new Double(isMemoryLimited));
                              totalList.add(new Double(isConfiguredCorrect));
                          }
                          if(measureCount >= 41)
                              totalList.add(new Double(connectionStatus));
                          // Negative rates are clamped to 0 only after indices 25 and 26 have been
                          // added, so those entries keep -5 while the sum treats them as 0. A
                          // write rate of -5 and a read rate of 3 give 3.
                          if(measureCount >= 42)
                          {
                              if(diskWriteRate < 0.0D)
                                  diskWriteRate = 0.0D;
                              if(diskReadRate < 0.0D)
                                  diskReadRate = 0.0D;
                              totalList.add(new Double(diskWriteRate + diskReadRate));
                          }
                          // The combined network rate uses the same order: indices 28 and 30 keep
                          // their values, and only the sum sees negatives as 0.
                          if(measureCount >= 43)
                          {
                              if(netReceiveRate < 0.0D)
                                  netReceiveRate = 0.0D;
                              if(netTransmitRate < 0.0D)
                                  netTransmitRate = 0.0D;
                              totalList.add(new Double(netReceiveRate + netTransmitRate));
                          }
                          if(measureCount >= 44)
                          {
                              totalList.add(new Double(cpuCoStop));
                              totalList.add(new Double(cpuOverlap));
                              totalList.add(new Double(cpuRun));
                          }
                          if(measureCount >= 47)
                          {
                              totalList.add(new Double(memCompressed));
                              totalList.add(new Double(distributedCpuEntitlement));
                              totalList.add(new Double(distributedMemoryEntitlement));
                              totalList.add(new Double(privateMemory));
                              totalList.add(new Double(cpuIdle));
                              totalList.add(new Double(cpuShares));
                              totalList.add(new Double(cpuLimited));
                              totalList.add(new Double(cpuReservation));
                              totalList.add(new Double(cpuLatency));
                              totalList.add(new Double(cpuEntitlement));
                              totalList.add(new Double(cpuMaxLimited));
                              totalList.add(new Double(cpuDemand));
                              totalList.add(new Double(memLatency));
                              totalList.add(new Double(memEntitlement));
                              totalList.add(new Double(memShares));
                              totalList.add(new Double(memReservation));
                              totalList.add(new Double(memSwapInRateFromCache));
                              totalList.add(new Double(memSwapOutRateToCache));
                              totalList.add(new Double(memZipped));
                              totalList.add(new Double(memSavedByZipping));
                              totalList.add(new Double(netUsage));
                          }
                          // These blocks are added in step with the thresholds used above, so
                          // every row that shares a measureCount has the same length.
                          if(measureCount >= 70)
                          {
                              totalList.add(new Double(cpuSwapWait));
                              totalList.add(new Double(cpuDemandEntitlementRatio));
                              totalList.add(new Double(netDroppedTx));
                              totalList.add(new Double(netDroppedRx));
                              totalList.add(new Double(netBroadcastTx));
                              totalList.add(new Double(netBroadcastRx));
                              totalList.add(new Double(netMulticastTx));
                              totalList.add(new Double(netMulticastRx));
                              totalList.add(new Double(memDecompressionRate));
                              totalList.add(new Double(memCompressionRate));
                              totalList.add(new Double(memHostCacheSwapUsed));
                              totalList.add(new Double(memReservedOverhead));
                              totalList.add(new Double(memActiveWrite));
                              totalList.add(new Double(diskHighestLatency));
                          }
                          if(measureCount > 81)
                          {
                              totalList.add(new Double(cpuShareLevel));
                              totalList.add(new Double(memShareLevel));
                          }
                          // One row is added per session key, under measureName. That is the key
                          // itself unless a VM in the list renamed it.
                          addNewMeasure(measureName, totalList);
                          // The dd_mem entry holds configured memory and then MemoryLimited, keyed
                          // by the last name in the list.
                          al_user.add(new Double(configuredMemory));
                          al_user.add(new Double(isMemoryLimited));
                          dd_mem.put(vmNamee, al_user);
                      }

                  }
                  // In aggregate mode, VMs without user rows come from getNoUserLoginGuestDetails
                  // only when reportbypoweredOs is set.
                  if(reportbypoweredOs)
                      getNoUserLoginGuestDetails(totalPerfMetrics, vm_respool, hy_vmHarddisk);
              } else
              {
                  // getNoUserLoginGuestDetails reports only the VMs still in registeredVm. Running
                  // it after the session rows means a VM that already has a user row gets no
                  // second row.
                  getUserSessionDetails(vmSessionDetails, vmGuestTable, totalPerfMetrics, hy_vmHarddisk);
                  if(reportbypoweredOs)
                      getNoUserLoginGuestDetails(totalPerfMetrics, vm_respool, hy_vmHarddisk);
              }
          } else
          {
              // When not reporting by user, every eligible VM with counters gets its row here, and
              // is removed from registeredVm.
              getNoUserLoginGuestDetails(totalPerfMetrics, vm_respool, hy_vmHarddisk);
          }
          // The closing pass runs unless reporting is by user without reportbypoweredOs. The VMs
          // still in registeredVm had no row from the counters. They get a placeholder row of -5
          // values, with provisioned disk, status and availability filled in.
          if(!reportbyuser || reportbyuser && reportbypoweredOs)
          {
              if(registeredVm != null && registeredVm.size() > 0)
              {
                  for(int i = 0; i < registeredVm.size(); i++)
                  {
                      String vmName = (String)registeredVm.get(i);
                      if(isVmInExcludeList(vmName))
                      {
                          System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 1 vmName ").append(vmName).append("\tin exclude list so continue ").toString());
                      } else
                      {
                          boolean isTemplateVm = false;
                          // Templates and orphaned VMs are skipped through a case-insensitive
                          // search, because they get their own rows below.
                          if(templateVm != null && templateVm.size() > 0)
                          {
                              int templateVmCount = templateVm.size();
                              for(int j = 0; j < templateVmCount; j++)
                              {
                                  String templateName = (String)templateVm.get(j);
                                  if(templateName != null && templateName.equalsIgnoreCase(vmName))
                                  {
                                      isTemplateVm = true;
                                      break;
                                  }
                                  isTemplateVm = false;
                              }

                              if(isTemplateVm)
                                  continue;
                          }
                          boolean isOrphanedVm = false;
                          if(orphanedVm != null && orphanedVm.size() > 0)
                          {
                              int orphenedVmCount = orphanedVm.size();
                              for(int j = 0; j < orphenedVmCount; j++)
                              {
                                  String orphenedVm = (String)orphanedVm.get(j);
                                  if(orphenedVm != null && orphenedVm.equalsIgnoreCase(vmName))
                                  {
                                      isOrphanedVm = true;
                                      break;
                                  }
                                  isOrphanedVm = false;
                              }

                              if(isOrphanedVm)
                                  continue;
                          }
                          // Only connected VMs get a placeholder here. VMs flagged as not
                          // connected are covered from ht_VmConnectionState further down.
                          if(isConnectedVm(vmName))
                          {
                              ArrayList connectedVmList = (ArrayList)aRList1.clone();
                              double diskProvisioned = -5D;
                              if(hy_vmHarddisk != null)
                              {
                                  for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                                  {
                                      String diskKey = (String)disk.nextElement();
                                      if(diskKey.equalsIgnoreCase(vmName))
                                      {
                                          diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                          break;
                                      }
                                  }
                              }

                              // Index 34 is the provisioned disk slot and index 40 the connection
                              // status. Both exist only once measureCount passes the thresholds in
                              // the row layout.
                              if(measureCount > 31)
                                  connectedVmList.set(34, new Double(diskProvisioned));
                              double status = 1.0D;
                              if(measureCount >= 41)
                                  connectedVmList.set(40, new Double(status));
                              // Power states map to codes: on 1, off 0, suspended 2, unknown 3,
                              // standby 4, shutting down 5, resetting 6, stuck 7, and anything
                              // else -5. When alerting is on, off becomes 1.5 for a VM that was
                              // never seen powered on.
                              if(vmNamePowerState != null && vmNamePowerState.containsKey(vmName))
                              {
                                  String powerState = (String)vmNamePowerState.get(vmName);
                                  double vmPowerStatus = -5D;
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_ON"))
                                  {
                                      if(isToAlertPowerChange && !poweredOnVmList.contains(vmName))
                                          poweredOnVmList.add(vmName);
                                      vmPowerStatus = 1.0D;
                                  } else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_OFF"))
                                  {
                                      if(isToAlertPowerChange)
                                      {
                                          if(poweredOnVmList.contains(vmName))
                                              vmPowerStatus = 0.0D;
                                          else
                                              vmPowerStatus = 1.5D;
                                      } else
                                      {
                                          vmPowerStatus = 0.0D;
                                      }
                                  } else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_SUSPENDED"))
                                      vmPowerStatus = 2D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_UNKNOWN"))
                                      vmPowerStatus = 3D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_STANDBY"))
                                      vmPowerStatus = 4D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_SHUTTINGDOWN"))
                                      vmPowerStatus = 5D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_RESETTING"))
                                      vmPowerStatus = 6D;
                                  else
                                  if(powerState.equalsIgnoreCase("VM_EXECUTION_STATE_STUCK"))
                                      vmPowerStatus = 7D;
                                  // Index 0 shows the power status when that status is 1 or when
                                  // reportAvailability is set. Otherwise it stays -5.
                                  if(vmPowerStatus == 1.0D)
                                  {
                                      connectedVmList.set(0, new Double(vmPowerStatus));
                                  } else
                                  if(reportAvailability)
                                  {
                                      connectedVmList.set(0, new Double(vmPowerStatus));
                                  } else
                                  {
                                      connectedVmList.set(0, new Double(-5D));
                                  }
                                  // A VM without a state entry skips this block, so
                                  // reportOnlyPoweredOnVm does not filter it out.
                                  if(reportOnlyPoweredOnVm && vmPowerStatus != 1.0D)
                                      continue;
                              }
                              if(EgMainAgent.bReportVmNameInLowerCase)
                                  addNewMeasure(vmName.toLowerCase(), connectedVmList);
                              else
                                  addNewMeasure(vmName, connectedVmList);
                          }
                      }
                  }

              }
              // Template rows are added only when measureCount exceeds 31, outside powered-on-only
              // mode and when not reporting by user. Their connection status at index 40 is -5.
              if(measureCount > 31 && !reportOnlyPoweredOnVm && !reportbyuser && templateVm != null && templateVm.size() > 0)
              {
                  int templateVmCount = templateVm.size();
                  for(int i = 0; i < templateVmCount; i++)
                  {
                      String templateName = (String)templateVm.get(i);
                      if(isVmInExcludeList(templateName))
                      {
                          System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 2 vmName! ").append(templateName).append("\tin exclude list so continue ").toString());
                      } else
                      {
                          double diskProvisioned = -5D;
                          ArrayList connectedVmList = (ArrayList)aRList1.clone();
                          if(hy_vmHarddisk != null)
                          {
                              for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                              {
                                  String diskKey = (String)disk.nextElement();
                                  if(diskKey.equalsIgnoreCase(templateName))
                                  {
                                      diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                      break;
                                  }
                              }
                          }

                          // The suffix is added after the optional lowercasing, so Gold is
                          // reported as gold[Template] and the suffix keeps its capital letter.
                          if(EgMainAgent.bReportVmNameInLowerCase)
                              templateName = templateName.toLowerCase();
                          double status = -5D;
                          if(measureCount >= 41)
                              connectedVmList.set(40, new Double(status));
                          templateName = (new StringBuilder()).append(templateName).append("[Template]").toString();
                          connectedVmList.set(34, new Double(diskProvisioned));
                          addNewMeasure(templateName, connectedVmList);
                      }
                  }

              }
              // Orphaned and not-connected VMs get rows only outside powered-on-only mode. Every
              // such row clones the -5 template and fills in disk and status.
              if((!reportbyuser || reportbyuser && reportbypoweredOs) && !reportOnlyPoweredOnVm)
              {
                  if(orphanedVm != null && orphanedVm.size() > 0)
                  {
                      int orphenedVmCount = orphanedVm.size();
                      for(int i = 0; i < orphenedVmCount; i++)
                      {
                          String orphenedVm = (String)orphanedVm.get(i);
                          if(isVmInExcludeList(orphenedVm))
                          {
                              System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 3 vmName! ").append(orphenedVm).append("\tin exclude list so continue ").toString());
                          } else
                          {
                              ArrayList connectedVmList = (ArrayList)aRList1.clone();
                              if(orphenedVm != null && orphenedVm.length() > 0)
                              {
                                  if(measureCount > 31 && hy_vmHarddisk != null)
                                  {
                                      double diskProvisioned = -5D;
                                      for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                                      {
                                          String diskKey = (String)disk.nextElement();
                                          if(diskKey.equalsIgnoreCase(orphenedVm))
                                          {
                                              diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                              break;
                                          }
                                      }

                                      connectedVmList.set(34, new Double(diskProvisioned));
                                  }
                                  // An orphaned VM always reports connection status 0 at index 40.
                                  // Its provisioned disk value is taken as for the other rows.
                                  double status = 0.0D;
                                  if(measureCount >= 41)
                                      connectedVmList.set(40, new Double(status));
                                  String vmName = orphenedVm;
                                  if(EgMainAgent.bReportVmNameInLowerCase)
                                      vmName = orphenedVm.toLowerCase();
                                  addNewMeasure(vmName, connectedVmList);
                              }
                          }
                      }

                  }
                  // Each flagged VM gets a status code at index 40: connected 1, disconnected 2,
                  // inaccessible 3, invalid 4, orphaned 0, and any other state -5.
                  if(ht_VmConnectionState != null && ht_VmConnectionState.size() > 0)
                  {
                      for(Enumeration e = ht_VmConnectionState.keys(); e.hasMoreElements();)
                      {
                          String notConnectedVm = (String)e.nextElement();
                          if(isVmInExcludeList(notConnectedVm))
                          {
                              System.out.println((new StringBuilder()).append("EsxGuestTest ").append(reportingName).append(" 4 vmName! ").append(notConnectedVm).append("\tin exclude list so continue ").toString());
                          } else
                          {
                              String status = (String)ht_VmConnectionState.get(notConnectedVm);
                              if(notConnectedVm != null && status != null)
                              {
                                  ArrayList connectedVmList = (ArrayList)aRList1.clone();
                                  if(measureCount > 31 && hy_vmHarddisk != null)
                                  {
                                      double diskProvisioned = -5D;
                                      for(Enumeration disk = hy_vmHarddisk.keys(); disk.hasMoreElements();)
                                      {
                                          String diskKey = (String)disk.nextElement();
                                          if(diskKey.equalsIgnoreCase(notConnectedVm))
                                          {
                                              diskProvisioned = ((Double)hy_vmHarddisk.get(diskKey)).doubleValue();
                                              break;
                                          }
                                      }

                                      connectedVmList.set(34, new Double(diskProvisioned));
                                  }
                                  double vmConnectionStatus = -5D;
                                  if(status.equalsIgnoreCase("connected"))
                                      vmConnectionStatus = 1.0D;
                                  else
                                  if(status.equalsIgnoreCase("disconnected"))
                                      vmConnectionStatus = 2D;
                                  else
                                  if(status.equalsIgnoreCase("inaccessible"))
                                      vmConnectionStatus = 3D;
                                  else
                                  if(status.equalsIgnoreCase("invalid"))
                                      vmConnectionStatus = 4D;
                                  else
                                  if(status.equalsIgnoreCase("orphaned"))
                                      vmConnectionStatus = 0.0D;
                                  if(measureCount >= 41)
                                      connectedVmList.set(40, new Double(vmConnectionStatus));
                                  String vmName = notConnectedVm;
                                  if(EgMainAgent.bReportVmNameInLowerCase)
                                      vmName = notConnectedVm.toLowerCase();
                                  addNewMeasure(vmName, connectedVmList);
                              }
                          }
                      }

                  }
              }
          }
      }
  }


	/**
	 * Adds one row for each user and VM pair in the regrouped session table that computeMeasures
	 * builds. The guest list supplies OS details, the third argument the per-VM counters, and the
	 * fourth argument the value at index 34. Excluded, template, orphaned and not-connected VMs
	 * are skipped. Each reported VM gets a dd_mem entry and is removed from registeredVm, so later
	 * paths do not report it again.
	 */
	public void getUserSessionDetails(Hashtable htUserSessions,
									  ArrayList allvmList,
									  Hashtable htVmPerformanceStats,
									  Hashtable vmPollingData) {
		if (htUserSessions != null && htUserSessions.size()>0) {
			Enumeration userEnum = htUserSessions.keys();
			// The table is replaced only when sessions exist, and then collects one entry per
			// final row name.
			noOfSessionDt = new Hashtable();
			while(userEnum.hasMoreElements()) {
				String userName = (String) userEnum.nextElement();
				ArrayList userVmList = (ArrayList) htUserSessions.get(userName);
				double isPoweredOn = -5.0;

				// Every measure is declared inside this loop, so unlike the aggregate branch of
				// computeMeasures, nothing adds up across VMs.
				for (int i=0; i<userVmList.size(); i++) {
					ArrayList tmpList2 = new ArrayList();
					// Index 1 starts at 1 and becomes -5 when the row is at VM level: when the VM
					// name equals the user name, or when the non-desktop rule applies.
					double isUserConnectedStatus = 1.0;

					String vmName = (String) userVmList.get(i);
					double isNoUserStatus         = -5.0;
					double cpuUsageMHZ = -5.0;
					double cpuThrottled = -5.0;
					double cpuUsage = -5.0;
					double cpuSystemPer = -5.0;
					double cpuWait = -5.0;
					double cpuReady = -5.0;
					double cpuExtra = -5.0;
					double cpuGuaranteedMS = -5.0;
					double diskReadRequests = -5.0;
					double diskWriteRequests = -5.0;
					double diskCommandsIssued = -5.0;
					double diskCommandAborts = -5.0;
					double diskWriteRate = -5.0; //KBps
					double diskReadRate = -5.0;//KBps
					double diskReadRequestsPerSec = -5.0;
					double diskWriteRequestsPerSec = -5.0;
					double diskCommandsIssued_per_sec = -5.0;
					double perf_demandToEntitlementRatio = -5.0;
					double netDroppedTx = -5.0;
					double netDroppedRx = -5.0;
					double netBroadcastTx = -5.0;
					double netBroadcastRx = -5.0;
					double netMulticastTx = -5.0;
					double netMulticastRx = -5.0;
					double highestLatency = -5.0;
					double perf_mem_resVmOverhead = -5.0;
					double perf_mem_active_write = -5.0;
					double perf_mem_decompressRate = -5.0;
					double perf_mem_compressionRate = -5.0;
					double perf_mem_compressed = -5.0;
					double perf_mem_hostCacheSwapUsed = -5.0;
					double netRateTx = -5.0;
					double netRateRx = -5.0;
					double netPckTxPerSec = -5.0;
					double netPckRxPerSec = -5.0;
					double mem_overhead = -5.0;
					double mem_swapout = -5.0;
					double mem_consumed = -5.0;
					double mem_shared = -5.0;
					double mem_balloon = -5.0;
					double mem_swap_target = -5.0;
					double mem_zero = -5.0;
					double mem_swapped = -5.0;
					double mem_swapin = -5.0;
					double mem_granted = -5.0;
					double mem_balloon_target = -5.0;
					double mem_active = -5.0;
					double mem_usage = -5.0;
					double totalMem = -5.0;
					double cpuUsageWithMaxCPUPercent 					= -5.0;
					double cpuUsagePercent 								= -5.0;
					double perf_mem_swapin = -5.0;
					double perf_mem_swapout = -5.0;

					double isVmConfiguredCorrectly 						= 0.0;
					double isMemLimitedAlert                 			= -2.0;
					double isVMTouched									= -5.0;
					double totalDiskMem   								= -5.0;
					double netTotalMem									= -5.0;

					double perf_latencyCoStop	  					= -5.0;
					double perf_latencyRun	      					= -5.0;
					double perf_latencyOverlap	  					= -5.0;
					double spareMeasure								= -5.0;

					double distributedCpuEntitlement 		= -5.0;
					double distributedMemoryEntitlement 	= -5.0;
					double privateMemory 					= -5.0;

					double cpuIdle									= -5.0; // Active Idle
					double cpuShares								= -5.0; // Active Shares
					double cpuLimited								= -5.0; // Active Limited
					double cpuReservation							= -5.0; // Active Reservation

					double cpuLatency								= -5.0; // Latency
					double cpuEntitlement							= -5.0; // Entitlement
					double perf_swapWait 							= -5.0;

					double perf_latencyMaxLimited					= -5.0; // perf_latencyMaxLimited

					double cpuDemand								= -5.0; // CPU demand
					double mem_latency								= -5.0; // Memory latency
					double perf_mem_entitlement						= -5.0; // Memory entitlement
					double mem_shares								= -5.0; // Active Shares
					double mem_reservation							= -5.0; // Active Reservation
					double perf_mem_swapInRateHostCache  			= -5.0;
					double perf_mem_swapOutRateHostCache  			= -5.0;

					double perf_mem_zipped  						= -5.0;
					double perf_mem_zipSaved  						= -5.0;
					double netPck_usage  							= -5.0;

					double perf_Shares 								= -5.0;
					double perf_MemShares 							= -5.0;

					String hostName = "";

					if (vmName != null) {
						if(this.isVmInExcludeList(vmName)){
							System.out.println("EsxGuestTest "+reportingName+" 5 vmName! "+vmName
									+"\tin exclude list so continue ") ;
						}
						else if((isVirtualMachine(templateVm,vmName) && isVirtualMachine(orphanedVm,vmName) && isConnectedVm(vmName))){

							// The row name is user_on_vm, for example x_on_A. The VM name alone is
							// used when it equals the user name or when the VM is not in
							// al_windows_vm. Lowercasing, when enabled, is applied to the result.
							String userAndVmName;

							if(vmName.equalsIgnoreCase(userName)){
								isUserConnectedStatus = -5.0;
								isVMTouched = 1.0;
								userAndVmName = vmName;
							}else{
								userAndVmName = userName+"_on_"+vmName;
							}

							if(!al_windows_vm.contains(vmName)){
								userAndVmName = vmName;
							}

							if(EgMainAgent.bReportVmNameInLowerCase){
	          	   			 userAndVmName = userAndVmName.toLowerCase();
							}

							// The guest search is linear and matches names ignoring case. It sets
							// the OS details and can turn the row into a row at VM level.
							if(allvmList!=null && allvmList.size()>0){
								for(int g =0; g<allvmList.size();g++){

									VmGuest guest = (VmGuest) allvmList.get(g);
									String guestOSDesc     = "";
									boolean desktopOSStatus = false;
									VmGuestOsInfo osInfo = guest.getOsInfo();
									if(osInfo != null){
										guestOSDesc = osInfo.getOsName();
										desktopOSStatus = osInfo.getDesktopExperienceEnabled();
									}

									if(guest.getVmName().equalsIgnoreCase(vmName)){
										// non-desktop guests are reported without the user name
										if(EgMainAgent.isReportVmWithoutUserName && !isDesktopOperatingSystem(guestOSDesc) && !desktopOSStatus){
											isUserConnectedStatus = -5.0;
											isNoUserStatus = 1.0;
											isVMTouched = 1.0;
											userAndVmName = vmName;
											break;
										}

										if(guestOSDesc.length() < 0){
											guestOSDesc = "N/A";
										}

										// noOfSessionDt is keyed by the final row name and maps
										// each VM name to its OS name.
										if(!noOfSessionDt.containsKey(userAndVmName)){
											Hashtable osName = new Hashtable();
											osName.put(vmName,guestOSDesc);
											noOfSessionDt.put(userAndVmName,osName);
										} else {
											Hashtable htTemp = (Hashtable) noOfSessionDt.get(userAndVmName);
											htTemp.put(vmName,guestOSDesc);
											noOfSessionDt.put(userAndVmName,htTemp);

										}
									}
								}
							}

							// Per-VM counters are read only on an exact, case-sensitive key match.
							// CPU values still add up over the matching keys of this VM, while
							// memory and rescpu values take the last matching key.
							if(htVmPerformanceStats != null && htVmPerformanceStats.containsKey(vmName)){
								int noOfVCPU = 0;

								if(htVmVCpuDetails != null && htVmVCpuDetails.containsKey(vmName)){
									Integer vcpu = (Integer) htVmVCpuDetails.get(vmName);

									if(vcpu != null){
										noOfVCPU = vcpu.intValue();
									}
								}

								Hashtable htVcenterVMStats = (Hashtable) htVmPerformanceStats.get(vmName);
								// set when the disk statistics were found in the performance counters
								boolean diskStatsFound = false;

								if(htVcenterVMStats != null && htVcenterVMStats.size() > 0){
									if(htVcenterVMStats.containsKey("cpu")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("cpu");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC 	= tmpAtributeName.toLowerCase();

												int index 	= instanceLC.lastIndexOf("#");
												int length 	= instanceLC.length();

												// The split is the same as in computeMeasures: an
												// empty instance after the last # marks a total for
												// the whole VM. A key beginning with # is never a
												// total.
												if(index > 0 && (index+1) <= length){
													String instanceName = instanceLC.substring(index+1, length);
													if(instanceName != null && instanceName.length() == 0) {

														// usage in mhz is kept out so that it reaches the
														// MHz branch. Usage is divided by 100, so 3300 gives
														// 33. A later matching total overwrites it instead
														// of adding to it.
														if(instanceLC.indexOf("usage in mhz") < 0 && (instanceLC.indexOf("cpu usage (average)")>= 0 ||
																instanceLC.indexOf("cpu usage (average/rate)")>= 0 || instanceLC.indexOf("usage") >= 0)){
															if (tmpAtributeVal >= 0) {
																tmpAtributeVal = tmpAtributeVal/100.0;
															}
															cpuUsagePercent = tmpAtributeVal;
														}
						         	   					else if(instanceLC.indexOf("demand-to-entitlement ratio") >= 0 ){
															// The ratio is tested before entitlement and demand,
															// whose words it contains. It is divided by 100.
															if(tmpAtributeVal >= 0){
																perf_demandToEntitlementRatio = tmpAtributeVal/100.0;
															}
														}
						         	   					else if(instanceLC.indexOf("entitlement") >= 0 ){
															cpuEntitlement = tmpAtributeVal;
														}
						         	   					else if (instanceLC.indexOf("latency") >= 0){
															if(tmpAtributeVal >= 0){
																cpuLatency = tmpAtributeVal/100.0;
															}
														}
						         	   					else if (instanceLC.indexOf("demand") >= 0){
															cpuDemand = tmpAtributeVal;
														}
														else {
															continue;
														}
													} // end of instanceName.length() == 0
												} //index > 0


						         	   			// swap wait is tested before the plain wait test,
						         	   			// because swap wait keys also contain wait.
						         	   			if(instanceLC.indexOf("swap wait" )>= 0){
													double measurePercentage = -5.0;

													// 6000 of CPU time over 20 seconds gives
													// 6000*100/20000 = 30, and 7.5 for a VM with four
													// vCPUs.
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_swapWait < 0){
														perf_swapWait = measurePercentage;
													}else if(perf_swapWait >= 0 && measurePercentage >= 0){
														perf_swapWait = perf_swapWait+measurePercentage;
													}else{
														perf_swapWait = measurePercentage;
													}
						         	   			}
						         	   			else if(instanceLC.indexOf("cpu wait") >= 0 || instanceLC.indexOf("wait") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(cpuWait < 0){
														cpuWait = measurePercentage;
													}else if(cpuWait >= 0 && measurePercentage >= 0){
														cpuWait = cpuWait+measurePercentage;
													}else{
														cpuWait = measurePercentage;
													}
													// Only wait is capped at 100. The other CPU
													// percentages can pass 100 when several keys add up.
													if(cpuWait > 100){
														cpuWait = 100;
													}
												}
						         	   			else if(instanceLC.indexOf("cpu guaranteed") >= 0 || instanceLC.indexOf("guaranteed") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(cpuGuaranteedMS < 0){
														cpuGuaranteedMS = measurePercentage;
													}else if(cpuGuaranteedMS >= 0 && measurePercentage >= 0){
														cpuGuaranteedMS = cpuGuaranteedMS +measurePercentage;
													}else{
														cpuGuaranteedMS = measurePercentage;
													}
												}
											   	else if(instanceLC.indexOf("cpu ready") >= 0 || instanceLC.indexOf("ready") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(cpuReady < 0){
														cpuReady = measurePercentage;
													}else if(cpuReady >= 0 && measurePercentage >= 0){
														cpuReady = cpuReady+measurePercentage;
													}else{
														cpuReady = measurePercentage;
													}
												}
											 	else if(instanceLC.indexOf("cpu system") >= 0 ||instanceLC.indexOf("system") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}
													if(cpuSystemPer < 0){
														cpuSystemPer = measurePercentage;
													}else if(cpuSystemPer >= 0 && measurePercentage >= 0){
														cpuSystemPer = cpuSystemPer+measurePercentage;
													}else{
														cpuSystemPer = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("cpu extra") >= 0 || instanceLC.indexOf("extra") >= 0){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}
													if(cpuExtra < 0){
														cpuExtra = measurePercentage;
													}else if(cpuExtra >= 0 && measurePercentage >= 0){
														cpuExtra = cpuExtra+measurePercentage;
													}else{
														cpuExtra = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("cpu used") >=0 || instanceLC.indexOf("used") >= 0){
													// Used time is not divided by the vCPU count.
													// Further down it is divided by the host's cores and
													// capped at 100.
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(cpuUsage < 0){
														cpuUsage = measurePercentage;
													}else if(cpuUsage >= 0 && measurePercentage >= 0){
														cpuUsage = cpuUsage+measurePercentage;
													}else{
														cpuUsage = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("cpu usage in mhz") >= 0 ||  instanceLC.indexOf("usage in mhz") >= 0){
													// The MHz counters are summed raw and reported at
													// index 31.
													if(cpuUsageMHZ < 0){
														cpuUsageMHZ = tmpAtributeVal;
													}else if(cpuUsageMHZ >= 0 && tmpAtributeVal >= 0){
														cpuUsageMHZ = cpuUsageMHZ+tmpAtributeVal;
													}else{
														cpuUsageMHZ = tmpAtributeVal;
													}
												}
												else if(instanceLC.indexOf("co-stop") >= 0 ){
													double measurePercentage = -5.0;

													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyCoStop < 0){
														perf_latencyCoStop = measurePercentage;
													}else if(perf_latencyCoStop >= 0 && measurePercentage >= 0){
														perf_latencyCoStop = perf_latencyCoStop+measurePercentage;

													}else{
														perf_latencyCoStop = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("overlap") >= 0 ){
													double measurePercentage = -5.0;
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyOverlap < 0){
														perf_latencyOverlap = measurePercentage;
													}else if(perf_latencyOverlap >= 0 && measurePercentage >= 0){
														perf_latencyOverlap = perf_latencyOverlap+measurePercentage;

													}else{
														perf_latencyOverlap = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("run") >= 0 ){
													// run comes after co-stop and overlap, so only keys
													// containing neither of those are counted here.
													double measurePercentage = -5.0;
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyRun < 0){
														perf_latencyRun = measurePercentage;
													}else if(perf_latencyRun >= 0 && measurePercentage >= 0){
														perf_latencyRun = perf_latencyRun+measurePercentage;

													}else{
														perf_latencyRun = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("idle") >= 0 ){
													// Idle is divided by the host's cores before the
													// conversion: 8000 over 4 cores gives 2000, and then
													// 10.
													double measurePercentage = -5.0;
													if(tmpAtributeVal >= 0  && numCpuCores > 0){
														measurePercentage  = tmpAtributeVal/numCpuCores;
													}

													measurePercentage  = (measurePercentage >= 0) ?  measurePercentage * 100/(measureTime * 1000) : -5.0;

													if(cpuIdle < 0){
														cpuIdle = measurePercentage;
													}else if(cpuIdle >= 0 && measurePercentage >= 0){
														cpuIdle = cpuIdle+measurePercentage;

													}else{
														cpuIdle = measurePercentage;
													}
												}
												else if(instanceLC.indexOf("max limited") >= 0 ){
													double measurePercentage = -5.0;
													measurePercentage  = (tmpAtributeVal >= 0) ?  tmpAtributeVal * 100/(measureTime * 1000) : -5.0;

													if(measurePercentage > 0 && noOfVCPU > 0){
														measurePercentage = measurePercentage/noOfVCPU;
													}

													if(perf_latencyMaxLimited < 0){
														perf_latencyMaxLimited = measurePercentage;
													}else if(perf_latencyMaxLimited >= 0 && measurePercentage >= 0){
														perf_latencyMaxLimited = perf_latencyMaxLimited+measurePercentage;

													}else{
														perf_latencyMaxLimited = measurePercentage;
													}
												}
											}
										}
									}
									if(htVcenterVMStats.containsKey("rescpu")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("rescpu");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();

												// The throttled value is overwritten, not summed. It
												// is divided by 100, so 250 gives 2.5.
												if(instanceLC.indexOf("cpu throttled (1 min. average)") >= 0 ||
												instanceLC.indexOf("throttled (1 min average)") >= 0){
													double measurePercentage = -5.0;
													measurePercentage = (tmpAtributeVal >= 0) ?  tmpAtributeVal/100 : -5.0;
													cpuThrottled = measurePercentage;
												}
											}
										}
									}
									if(htVcenterVMStats.containsKey("mem")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("mem");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double)  htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();

												// Each memory match overwrites its variable. The
												// names are tested with the longer ones first, as in
												// computeMeasures, so reserved overhead, active
												// write and the host cache rates are caught before
												// their shorter forms.
												if(instanceLC.indexOf("memory reserved overhead") >= 0 || instanceLC.indexOf("reserved overhead") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_resVmOverhead = tmpAtributeVal/1024;
												} else if(instanceLC.indexOf("memory active write") >= 0 || instanceLC.indexOf("active write") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_active_write	 = 	tmpAtributeVal/1024;
												}	else if(instanceLC.indexOf("memory decompression rate") >= 0 || instanceLC.indexOf("decompression rate") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_decompressRate		= tmpAtributeVal*8/1024;
												}	else if(instanceLC.indexOf("memory compression rate") >= 0 || instanceLC.indexOf("compression rate") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_compressionRate	= tmpAtributeVal*8/1024;
												}	else if(instanceLC.indexOf("memory compressed") >= 0 || instanceLC.indexOf("compressed") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_compressed	    	= tmpAtributeVal/1024;
												} else if  (instanceLC.indexOf("memory host cache used for swapping") >= 0 || instanceLC.indexOf("host cache used for swapping") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_hostCacheSwapUsed	= tmpAtributeVal/1024;
												}	else if  (instanceLC.indexOf("swap out rate to host cache") >= 0 ){
													if(tmpAtributeVal >= 0)
														perf_mem_swapOutRateHostCache	= tmpAtributeVal * 8/1024;
												} else if  (instanceLC.indexOf("swap in rate from host cache") >= 0 ){
													if(tmpAtributeVal >= 0)
														perf_mem_swapInRateHostCache 		= tmpAtributeVal * 8 / 1024;
												}else if  (instanceLC.indexOf("memory swap in rate") >= 0 || instanceLC.indexOf("swap in rate") >= 0){
													// Swap rates are multiplied by 8 and divided by
													// 1024, so 64 gives 0.5. A negative reading stores
													// -5.
													tmpAtributeVal = (tmpAtributeVal >= 0) ? tmpAtributeVal * 8/1024 : -5.0;
													perf_mem_swapin 			    	= tmpAtributeVal;
												}else if  (instanceLC.indexOf("memory swap out rate") >= 0 || instanceLC.indexOf("swap out rate") >= 0){
													tmpAtributeVal = (tmpAtributeVal >= 0) ? tmpAtributeVal * 8/1024 : -5.0;
													perf_mem_swapout 				= tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory overhead") >= 0 || instanceLC.indexOf("overhead consumed") >= 0 || instanceLC.indexOf("overhead") >= 0){
													// Overhead comes before swap out, usage and
													// consumed, so "overhead consumed" is counted here
													// and divided by 1024.
													tmpAtributeVal = (tmpAtributeVal >=0 ) ? (tmpAtributeVal/1024) : -5.0;
													mem_overhead = tmpAtributeVal;
												}
												else if(instanceLC.indexOf("memory swap out") >= 0 || instanceLC.indexOf("swap out") >=0){
													tmpAtributeVal = (tmpAtributeVal>= 0) ? (tmpAtributeVal/1024) : -5.0;
													mem_swapout = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory usage") >= 0 || instanceLC.indexOf("usage") >= 0 	|| instanceLC.indexOf("host consumed %") >= 0 ){
													// usage is tested before consumed, so a "host
													// consumed %" key becomes a percentage here.
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /100 : -5.0;
													mem_usage = tmpAtributeVal;// percentage of used mem
												}

												else if (instanceLC.indexOf("memory consumed") >= 0 || instanceLC.indexOf("consumed") >= 0) {
													// only the counter named "consumed" before the instance separator is taken
													String memConsumed = "";
													// A key without # leaves the prefix empty, and
													// mem_consumed keeps its current value.
													if(instanceLC.indexOf("#") != -1){
														memConsumed = instanceLC.substring(0, instanceLC.indexOf("#"));
													}

													if(memConsumed != null && (memConsumed.indexOf("memory consumed") >= 0 || memConsumed.equalsIgnoreCase("consumed"))){
														tmpAtributeVal = (tmpAtributeVal >=0) ? (tmpAtributeVal /1024) : -5.0;
														mem_consumed = tmpAtributeVal;
													}
												}
												else if  (instanceLC.indexOf("memory shared") >= 0 || instanceLC.indexOf("shared") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_shared = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory balloon target") >= 0 || instanceLC.indexOf("balloon target") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_balloon_target = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory balloon") >= 0 || instanceLC.indexOf("balloon") >= 0 ){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_balloon = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory swap target") >= 0 || instanceLC.indexOf("swap target") >= 0 ){
													tmpAtributeVal = (tmpAtributeVal >= 0) ?  tmpAtributeVal /1024 : -5.0;
													mem_swap_target = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory zero") >= 0 || instanceLC.indexOf("zero") >= 0	){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_zero = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory swapped") >= 0 || instanceLC.indexOf("swapped") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_swapped = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory swap in") >= 0 || instanceLC.indexOf("swap in") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_swapin = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory granted") >= 0 || instanceLC.indexOf("granted") >= 0 	){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal /1024 : -5.0;
													mem_granted = tmpAtributeVal;
												}
												else if  (instanceLC.indexOf("memory active") >= 0 || instanceLC.indexOf("active") >= 0	){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													mem_active = tmpAtributeVal;
												} else if  (instanceLC.indexOf("memory latency") >= 0 || instanceLC.indexOf("latency") >= 0 ){
													// Memory latency is divided by 100 only when it is
													// not negative, so a missing value stays -5.
													if(tmpAtributeVal >= 0)
														mem_latency = tmpAtributeVal/100; //this is  Percentage % from esx
												} else if	(instanceLC.indexOf("entitlement") >= 0){
													tmpAtributeVal = (tmpAtributeVal >=0) ? tmpAtributeVal/1024 : -5.0;
													perf_mem_entitlement = tmpAtributeVal;
												}
												else if(instanceLC.indexOf("zipped") >= 0 || instanceLC.indexOf("zipped memory") >= 0){
													if(tmpAtributeVal >= 0)
														perf_mem_zipped = tmpAtributeVal/1024;
												}else if	(instanceLC.indexOf("memory saved by zipping") >= 0 && tmpAtributeVal >= 0){
													perf_mem_zipSaved = tmpAtributeVal/1024;
												}
											}
										}
									}
									// Network totals add up over the matching keys, using the
									// shared accumulation rule.
									if(htVcenterVMStats.containsKey("net")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("net");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();
											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();
												String instanceName = "";
												int colonIndex = instanceLC.lastIndexOf("#");
												int length = instanceLC.length();

												// A key with no # counts its whole text as the
												// instance, so it is skipped. Only keys ending in #
												// count as totals.
												if(colonIndex+1 < length)
													instanceName = instanceLC.substring(colonIndex + 1, length);

												// only the VM level totals, without an instance name
												if(instanceName.length() <= 0){
													// The data rate and packet names come before the
													// bare usage test, so network usage collects only
													// the keys left over.
													if(instanceLC.indexOf("network data transmit rate") >= 0 || instanceLC.indexOf("data transmit rate") >= 0){
														if(netRateTx < 0){
															netRateTx = tmpAtributeVal;
														}else if(netRateTx >= 0 && tmpAtributeVal >= 0){
															netRateTx = netRateTx+tmpAtributeVal;

														}else{
															netRateTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network data receive rate") >= 0 || instanceLC.indexOf("data receive rate") >= 0){
														if(netRateRx < 0){
															netRateRx = tmpAtributeVal;
														}else if(netRateRx >= 0 && tmpAtributeVal >= 0){
															netRateRx = netRateRx+tmpAtributeVal;

														}else{
															netRateRx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network packets transmitted") >= 0 || instanceLC.indexOf("packets transmitted") >= 0){
														if(netPckTxPerSec < 0){
															netPckTxPerSec = tmpAtributeVal;
														}else if(netPckTxPerSec >= 0 && tmpAtributeVal >= 0){
															netPckTxPerSec = netPckTxPerSec+tmpAtributeVal;

														}else{
															netPckTxPerSec = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network packets received") >= 0 || instanceLC.indexOf("packets received") >= 0){
														if (netPckRxPerSec < 0) {
															netPckRxPerSec = tmpAtributeVal;
														} else if (netPckRxPerSec >= 0 && tmpAtributeVal >= 0) {
															netPckRxPerSec = netPckRxPerSec + tmpAtributeVal;

														} else {
															netPckRxPerSec = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("network usage") >= 0 || instanceLC.indexOf("usage") >= 0){
														if (netPck_usage < 0) {
															netPck_usage = tmpAtributeVal;
														} else if (netPck_usage >= 0 && tmpAtributeVal >= 0) {
															netPck_usage = netPck_usage + tmpAtributeVal;

														} else {
															netPck_usage = tmpAtributeVal;

														}
													}
													else if(instanceLC.indexOf("droppedtx") >=0 || instanceLC.indexOf("transmit packets dropped") >= 0) {
														if(netDroppedTx < 0){
															netDroppedTx = tmpAtributeVal;
														}else if(netDroppedTx >= 0 && tmpAtributeVal >= 0){
															netDroppedTx = netDroppedTx+tmpAtributeVal;

														}else{
															netDroppedTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("droppedrx") >=0 || instanceLC.indexOf("receive packets dropped") >= 0) {
														if(netDroppedRx < 0){
															netDroppedRx = tmpAtributeVal;
														}else if(netDroppedRx >= 0 && tmpAtributeVal >= 0){
															netDroppedRx = netDroppedRx+tmpAtributeVal;

														}else{
															netDroppedRx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("broadcasttx") >=0 || instanceLC.indexOf("broadcast transmits") >= 0) {
														if(netBroadcastTx < 0){
															netBroadcastTx = tmpAtributeVal;
														}else if(netBroadcastTx >= 0 && tmpAtributeVal >= 0){
															netBroadcastTx = netBroadcastTx+tmpAtributeVal;

														}else{
															netBroadcastTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("broadcastrx") >=0 || instanceLC.indexOf("broadcast receives") >= 0) {
														if(netBroadcastRx < 0){
															netBroadcastRx = tmpAtributeVal;
														}else if(netBroadcastRx >= 0 && tmpAtributeVal >= 0){
															netBroadcastRx = netBroadcastRx+tmpAtributeVal;

														}else{
															netBroadcastRx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("multicasttx") >=0 || instanceLC.indexOf("multicast transmits") >= 0) {
														if(netMulticastTx < 0){
															netMulticastTx = tmpAtributeVal;
														} else if(netMulticastTx >= 0 && tmpAtributeVal >= 0){
															netMulticastTx = netMulticastTx+tmpAtributeVal;

														} else {
															netMulticastTx = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("multicastrx") >=0 || instanceLC.indexOf("multicast receives") >= 0) {
														if(netMulticastRx < 0){
															netMulticastRx = tmpAtributeVal;
														}else if(netMulticastRx >= 0 && tmpAtributeVal >= 0){
															netMulticastRx = netMulticastRx+tmpAtributeVal;

														}else{
															netMulticastRx = tmpAtributeVal;
														}
													}
												}
											}
										}
									}
									// The disk keys are split like the network keys: totals give
									// the rates and highest latency, and instance keys give the
									// request counts and averages.
									if(htVcenterVMStats.containsKey("disk")){
										Hashtable htStats = (Hashtable) htVcenterVMStats.get("disk");
										if(htStats != null && htStats.size() > 0){
											Enumeration attrEnum = htStats.keys();

											while(attrEnum.hasMoreElements()){
												String tmpAtributeName = (String) attrEnum.nextElement();
												double tmpAtributeVal = (Double) htStats.get(tmpAtributeName);
												tmpAtributeVal = (tmpAtributeVal < 0) ? -5.0 :tmpAtributeVal;
												String instanceLC = tmpAtributeName.toLowerCase();
												String instanceName = "";
												int colonIndex = instanceLC.lastIndexOf("#");

												int length = instanceLC.length();

												if(colonIndex+1 < length)
													instanceName = instanceLC.substring(colonIndex + 1, length);

												if(instanceName.length() <= 0){

													// Rates are divided by 1024, so 1536 gives 1.5.
													// Finding one sets diskStatsFound, which turns off
													// the virtual disk fallback.
													if(instanceLC.indexOf("disk write rate") >= 0 || instanceLC.indexOf("write rate") >= 0){
														diskStatsFound = true;
														tmpAtributeVal = (tmpAtributeVal >= 0) ?  (tmpAtributeVal/1024) :-5.0;
														if(diskWriteRate < 0){
															diskWriteRate = tmpAtributeVal;
														}else if(diskWriteRate >= 0 && tmpAtributeVal >= 0){
															diskWriteRate = diskWriteRate+tmpAtributeVal;

														}else{
															diskWriteRate = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("disk read rate") >= 0 || instanceLC.indexOf("read rate") >= 0){
														diskStatsFound = true;
														tmpAtributeVal = (tmpAtributeVal >= 0) ?  (tmpAtributeVal/1024) : -5.0;

														if(diskReadRate < 0){
															diskReadRate = tmpAtributeVal;
														}else if(diskReadRate >= 0 && tmpAtributeVal >= 0){
															diskReadRate = diskReadRate+tmpAtributeVal;

														}else{
															diskReadRate = tmpAtributeVal;
														}
													}
													else if(instanceLC.indexOf("disk highest latency") >= 0 || instanceLC.indexOf("highest latency") >= 0){
														// report highest instance value for disc latency
														tmpAtributeVal = (tmpAtributeVal >= 0)? (tmpAtributeVal/1000) : -5.0;

														// Highest latency is divided by 1000, so 1500 gives
														// 1.5.
														if(highestLatency < 0){
															highestLatency = tmpAtributeVal;
														}else if(highestLatency >= 0 && tmpAtributeVal >= 0){
															highestLatency = highestLatency+tmpAtributeVal;

														}else{
															highestLatency = tmpAtributeVal;
														}
														highestLatency = tmpAtributeVal;
													}

												}else{
														/*
										             * Request counters are totals over the sampling interval;
										             * divide them by the interval to get a mean value per second.
										             */
														if((instanceLC.indexOf("disk read requests") >= 0 || instanceLC.indexOf("read requests") >= 0)
																&& !instanceLC.startsWith("average read requests per second")){
															diskStatsFound = true;
															tmpAtributeVal = (tmpAtributeVal >= 0) ? (tmpAtributeVal/measureTime) : -5.0;

															if(diskReadRequests < 0){
																diskReadRequests = tmpAtributeVal;
															}else if(diskReadRequests >= 0 && tmpAtributeVal >= 0){
																diskReadRequests = diskReadRequests+tmpAtributeVal;

															}else{
																diskReadRequests = tmpAtributeVal;
															}
														}
														else if((instanceLC.indexOf("disk write requests") >= 0 || instanceLC.indexOf("write requests") >= 0)
																&& !instanceLC.startsWith("average write requests per second")){
															diskStatsFound = true;
															tmpAtributeVal = (tmpAtributeVal >=0) ? (tmpAtributeVal/measureTime) : -5.0;

															if(diskWriteRequests < 0){
																diskWriteRequests = tmpAtributeVal;
															}else if(diskWriteRequests >= 0 && tmpAtributeVal >= 0){
																diskWriteRequests = diskWriteRequests+tmpAtributeVal;

															}else{
																diskWriteRequests = tmpAtributeVal;
															}
														}
														else if((instanceLC.indexOf("disk commands issued") >= 0 || instanceLC.indexOf("commands issued") >= 0)
																&& !instanceLC.startsWith("average commands issued per second")){
															tmpAtributeVal = (tmpAtributeVal >= 0)? (tmpAtributeVal/measureTime) : -5.0;

															if(diskCommandsIssued < 0){
																diskCommandsIssued = tmpAtributeVal;
															}else if(diskCommandsIssued >= 0 && tmpAtributeVal >= 0){
																diskCommandsIssued = diskCommandsIssued+tmpAtributeVal;

															}else{
																diskCommandsIssued = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("disk command aborts") >= 0 || instanceLC.indexOf("command aborts") >= 0 || instanceLC.indexOf("commands aborted") >= 0){
															tmpAtributeVal = (tmpAtributeVal >=0) ? (tmpAtributeVal/measureTime) : -5.0;

															if(diskCommandAborts < 0){
																diskCommandAborts = tmpAtributeVal;
															}else if(diskCommandAborts >= 0 && tmpAtributeVal >= 0){
																diskCommandAborts = diskCommandAborts+tmpAtributeVal;

															}else{
																diskCommandAborts = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("average read requests per second") >= 0){
															// Per-second averages are summed without division,
															// and then replace the rates computed from counts
															// further down.
															diskStatsFound = true;

															if(diskReadRequestsPerSec < 0){
																diskReadRequestsPerSec = tmpAtributeVal;
															}else if(diskReadRequestsPerSec >= 0 && tmpAtributeVal >= 0){
																diskReadRequestsPerSec = diskReadRequestsPerSec+tmpAtributeVal;

															}else{
																diskReadRequestsPerSec = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("average write requests per second") >= 0){
															diskStatsFound = true;

															if(diskWriteRequestsPerSec < 0){
																diskWriteRequestsPerSec = tmpAtributeVal;
															}else if(diskWriteRequestsPerSec >= 0 && tmpAtributeVal >= 0){
																diskWriteRequestsPerSec = diskWriteRequestsPerSec+tmpAtributeVal;

															}else{
																diskWriteRequestsPerSec = tmpAtributeVal;
															}
														}
														else if(instanceLC.indexOf("average commands issued per second") >= 0){
															if(diskCommandsIssued_per_sec < 0){
																diskCommandsIssued_per_sec = tmpAtributeVal;
															}else if(diskCommandsIssued_per_sec >= 0 && tmpAtributeVal >= 0){
																diskCommandsIssued_per_sec = diskCommandsIssued_per_sec+tmpAtributeVal;

															}else{
																diskCommandsIssued_per_sec = tmpAtributeVal;
															}
														}
												}

											}
										}
									}
								}

								// fall back to the virtual disk metrics when no disk counters were reported
								if(!diskStatsFound && htVmVirtualDiskDetails != null && htVmVirtualDiskDetails.containsKey(vmName)){
									// The fallback overwrites write requests, read requests, read
									// rate and write rate from the virtual disk list, in the order
									// that method returns.
									ArrayList htVaDisk = getDiskMetricsFromVirtualDisk((Hashtable) htVmVirtualDiskDetails.get(vmName), vmName);

									if(htVaDisk != null && htVaDisk.size() >= 4){
										diskWriteRequestsPerSec = (Double)htVaDisk.get(0);
										diskReadRequestsPerSec = (Double) htVaDisk.get(1);
										diskReadRate   = (Double) htVaDisk.get(2);
										diskWriteRate   = (Double) htVaDisk.get(3);
									}
								}
							}

							// The fourth argument's value for this VM, matched ignoring case,
							// fills index 34. computeMeasures passes the hard disk table here, so
							// the slot holds the same kind of value as in the other paths.
							if(vmPollingData != null){
								Enumeration vmPollDataEnum = vmPollingData.keys();
								while(vmPollDataEnum.hasMoreElements()){
									String vmNameTmp = (String) vmPollDataEnum.nextElement();

									if(vmNameTmp.equalsIgnoreCase(vmName)){
										cpuUsageWithMaxCPUPercent = (Double) vmPollingData.get(vmNameTmp);
										break;
									}
								}

							}

							// This reads the inherited htVmSystemDetails field and not a table
							// passed in. The first case-insensitive match with a non-empty table
							// is used.
							if(htVmSystemDetails != null){
								Enumeration vm_enum     	= htVmSystemDetails.keys();
								while(vm_enum.hasMoreElements()){
									String vmNameTmp = (String) vm_enum.nextElement();

									if(vmNameTmp.equalsIgnoreCase(vmName)){
										Hashtable vmConfig = (Hashtable) htVmSystemDetails.get(vmNameTmp);
										if(vmConfig != null && vmConfig.size()>0){

											if(vmConfig.containsKey("Is_configured_correct"))
												isVmConfiguredCorrectly     	= 	(Double) vmConfig.get("Is_configured_correct");

											if(vmConfig.containsKey("MemoryLimited"))
												isMemLimitedAlert   =  (Double) vmConfig.get("MemoryLimited");

											if(vmConfig.containsKey("ConfiguredMemory"))
												totalMem   =  (Double) vmConfig.get("ConfiguredMemory");

											if(vmConfig.containsKey("distributedCpuEntitlement"))
												distributedCpuEntitlement   =  (Double) vmConfig.get("distributedCpuEntitlement");

											if(vmConfig.containsKey("distributedMemoryEntitlement"))
												distributedMemoryEntitlement   =  (Double) vmConfig.get("distributedMemoryEntitlement");

											if(vmConfig.containsKey("privateMemory"))
												privateMemory   =  (Double) vmConfig.get("privateMemory");


											if(vmConfig.containsKey("CPULimited"))
												cpuLimited   =  (Double) vmConfig.get("CPULimited");

											if(vmConfig.containsKey("CPU_Shares"))
												cpuShares   =  (Double) vmConfig.get("CPU_Shares");

											if(vmConfig.containsKey("CPU_Reservation"))
												cpuReservation   =  (Double) vmConfig.get("CPU_Reservation");

											if(vmConfig.containsKey("Memory_Shares"))
												mem_shares   =  (Double) vmConfig.get("Memory_Shares");

											if(vmConfig.containsKey("Memory_Reservation"))
												mem_reservation   =  (Double) vmConfig.get("Memory_Reservation");


											// CPU share level maps to codes: normal 1, low 0, high
											// 2, and any other text 3. A null value leaves -5.
											if(vmConfig.containsKey("CPU_Share_level")){
												String cpuShareLevel   =  (String) vmConfig.get("CPU_Share_level");

												if(cpuShareLevel != null){
													if(cpuShareLevel.equalsIgnoreCase("normal")){
														perf_Shares = 1.0;
													}else if(cpuShareLevel.equalsIgnoreCase("low")){
														perf_Shares = 0.0;
													}else if(cpuShareLevel.equalsIgnoreCase("high")){
														perf_Shares = 2;
													}else{
														perf_Shares = 3;
													}
												}
											}

											// Memory share level uses the same codes as the CPU
											// share level.
											if(vmConfig.containsKey("Mem_Share_level")){
												String memShareLevel   =  (String) vmConfig.get("Mem_Share_level");
												if(memShareLevel != null){
													if(memShareLevel.equalsIgnoreCase("normal")){
														perf_MemShares = 1.0;
													}else if(memShareLevel.equalsIgnoreCase("low")){
														perf_MemShares = 0.0;
													}else if(memShareLevel.equalsIgnoreCase("high")){
														perf_MemShares = 2;
													}else{
														perf_MemShares = 3;
													}
												}
											}
											break;
										}
									}


								}
							}

							// Positive net rates are multiplied by 8 and divided by 1024, so 256
							// gives 2. A value of -5 or 0 passes through unchanged.
							if(netRateTx > 0 ){
								netRateTx = netRateTx*8/1024;
							}
							if(netRateRx > 0 ){
								netRateRx = netRateRx*8/1024;
							}
							if(netPck_usage > 0 ){
								netPck_usage = netPck_usage*8/1024;
							}
							// Positive packet, multicast and broadcast counts are divided by
							// measureTime, so 100 gives 5 per second.
							if(netPckTxPerSec > 0 ){
								netPckTxPerSec = netPckTxPerSec/measureTime;
							}
							if(netPckRxPerSec > 0 ){
								netPckRxPerSec = netPckRxPerSec/measureTime;
							}

								if(netMulticastRx > 0 ){
									netMulticastRx = netMulticastRx/measureTime;
								}

								if(netMulticastTx > 0 ){
									netMulticastTx = netMulticastTx/measureTime;
								}

								if(netBroadcastRx > 0 ){
									netBroadcastRx = netBroadcastRx/measureTime;
								}

								if(netBroadcastTx > 0 ){
									netBroadcastTx = netBroadcastTx/measureTime;
								}
							// Used time divided by the host's cores: 300 over 2 cores gives 150,
							// which is capped to 100.
							if(cpuUsage >= 0 && numCpuCores > 0){
								cpuUsage = cpuUsage/numCpuCores;
							}
							if(cpuUsage > 100)
								cpuUsage = 100;

							// A non-negative per-second average replaces the rate computed from
							// counts for reads, writes and commands.
							if(diskReadRequestsPerSec >= 0){
									diskReadRequests = diskReadRequestsPerSec;
								}
							if(diskWriteRequestsPerSec >= 0){
									diskWriteRequests = diskWriteRequestsPerSec;
								}
							if(diskCommandsIssued_per_sec >= 0){
									diskCommandsIssued = diskCommandsIssued_per_sec;
								}
							// Each reported VM is remembered as powered on for the power-change
							// codes in computeMeasures.
							if(isToAlertPowerChange && !poweredOnVmList.contains(vmName)){
									poweredOnVmList.add(vmName);
								}

							// A CPULimited value of -1 is reported as -2, as in the other paths.
							if(cpuLimited == -1){
									cpuLimited = -2.0;
								}

							// Math.rint rounds halves to the even neighbour: 4.5 gives 4.
							double readReqDisk = Math.rint(diskReadRequests);
							double writeReqDisk = Math.rint(diskWriteRequests);
							double commandIssuedDisk = Math.rint(diskCommandsIssued);

							// The positions are the same as in the aggregate row. Index 0 is the
							// no-user flag, 1 the user-connected flag, 34 the value from the
							// fourth argument, and 40 isVMTouched.
							ArrayList measuresData = new ArrayList(measureCount);
							measuresData.add(new Double(isNoUserStatus));
							measuresData.add(new Double(isUserConnectedStatus));
							measuresData.add(new Double(cpuUsage));
							measuresData.add(new Double(cpuSystemPer));
							measuresData.add(new Double(cpuWait));
							measuresData.add(new Double(cpuExtra));
							measuresData.add(new Double(cpuReady));
							measuresData.add(new Double(cpuGuaranteedMS));
							measuresData.add(new Double(mem_overhead));
							measuresData.add(new Double(mem_swapout));
							measuresData.add(new Double(mem_consumed));
							measuresData.add(new Double(mem_shared));
							measuresData.add(new Double(mem_balloon));
							measuresData.add(new Double(mem_swap_target));
							measuresData.add(new Double(mem_zero));
							measuresData.add(new Double(mem_swapped));
							measuresData.add(new Double(mem_swapin));
							measuresData.add(new Double(mem_granted));
							measuresData.add(new Double(mem_balloon_target));
							measuresData.add(new Double(mem_active));
							measuresData.add(new Double(mem_usage));
							measuresData.add(new Double(readReqDisk));
							measuresData.add(new Double(writeReqDisk));
							measuresData.add(new Double(commandIssuedDisk));
							measuresData.add(new Double(diskCommandAborts)); //commandAbort
							measuresData.add(new Double(diskWriteRate));
							measuresData.add(new Double(diskReadRate));
							measuresData.add(new Double(netPckTxPerSec));
							measuresData.add(new Double(netRateTx));
							measuresData.add(new Double(netPckRxPerSec));
							measuresData.add(new Double(netRateRx));

							// The blocks are added at the same measureCount thresholds as the
							// other row builders, so the indices line up across paths.
							if(measureCount > 31){
								measuresData.add(new Double(cpuUsageMHZ));
								measuresData.add(new Double(cpuThrottled));
								measuresData.add(new Double(totalMem));
								measuresData.add(new Double(cpuUsageWithMaxCPUPercent));
							}

							if(measureCount >=36){
									measuresData.add(new Double(cpuUsagePercent));
								}

							if(measureCount >=37){
									measuresData.add(new Double(perf_mem_swapin));
									measuresData.add(new Double(perf_mem_swapout));
								}

							if(measureCount >=39){
									measuresData.add(new Double(isMemLimitedAlert));
									measuresData.add(new Double(isVmConfiguredCorrectly));
								}

							if(measureCount >=41){
									measuresData.add(new Double(isVMTouched));
								}
							// The clamp runs after indices 25 and 26 have been added, so only the
							// sum treats negative rates as 0.
							if(measureCount >=42){
									if(diskWriteRate < 0)diskWriteRate = 0;
									if(diskReadRate < 0)diskReadRate = 0;
									measuresData.add(new Double(diskWriteRate+diskReadRate));
								}
							if(measureCount >=43){
									if(netRateRx < 0)netRateRx = 0;
									if(netRateTx < 0)netRateTx = 0;
									measuresData.add(new Double(netRateRx+netRateTx));
								}

							if(measureCount >=44){
									measuresData.add(new Double(perf_latencyCoStop));
									measuresData.add(new Double(perf_latencyOverlap));
									measuresData.add(new Double(perf_latencyRun));
								}

							if(measureCount >=47){
									measuresData.add(new Double(perf_mem_compressed));
									measuresData.add(new Double(distributedCpuEntitlement));
									measuresData.add(new Double(distributedMemoryEntitlement));
									measuresData.add(new Double(privateMemory));
									measuresData.add(new Double(cpuIdle));
									measuresData.add(new Double(cpuShares));
									measuresData.add(new Double(cpuLimited));
									measuresData.add(new Double(cpuReservation));
									measuresData.add(new Double(cpuLatency));
									measuresData.add(new Double(cpuEntitlement));
									measuresData.add(new Double(perf_latencyMaxLimited));
									measuresData.add(new Double(cpuDemand));
									measuresData.add(new Double(mem_latency));
									measuresData.add(new Double(perf_mem_entitlement));
									measuresData.add(new Double(mem_shares));
									measuresData.add(new Double(mem_reservation));
									measuresData.add(new Double(perf_mem_swapInRateHostCache));
									measuresData.add(new Double(perf_mem_swapOutRateHostCache));
									measuresData.add(new Double(perf_mem_zipped));
									measuresData.add(new Double(perf_mem_zipSaved));
									measuresData.add(new Double(netPck_usage));


								}
								if(measureCount >=70){
									measuresData.add(new Double(perf_swapWait));
									measuresData.add(new Double(perf_demandToEntitlementRatio));
									measuresData.add(new Double(netDroppedTx));
									measuresData.add(new Double(netDroppedRx));
									measuresData.add(new Double(netBroadcastTx));
									measuresData.add(new Double(netBroadcastRx));
									measuresData.add(new Double(netMulticastTx));
									measuresData.add(new Double(netMulticastRx));
									measuresData.add(new Double(perf_mem_decompressRate));
									measuresData.add(new Double(perf_mem_compressionRate));
									measuresData.add(new Double(perf_mem_hostCacheSwapUsed));
									measuresData.add(new Double(perf_mem_resVmOverhead));
									measuresData.add(new Double(perf_mem_active_write));
									measuresData.add(new Double(highestLatency));
								}
								if(measureCount > 81){
									measuresData.add(new Double(perf_Shares));
									measuresData.add(new Double(perf_MemShares));
								}

							// The row goes out under the user-based or VM name chosen above.
							this.addNewMeasure(userAndVmName, measuresData);

							// dd_mem here is keyed by the VM name, with configured memory first
							// and then MemoryLimited.
							tmpList2.add(new Double(totalMem));
							tmpList2.add(new Double(isMemLimitedAlert));
							dd_mem.put(vmName, tmpList2);

							// Removing the VM stops getNoUserLoginGuestDetails and the closing
							// pass from reporting it a second time.
							if(registeredVm != null && registeredVm.size() > 0){
								for(int j =0;j<registeredVm.size();j++){
									String reg_vm     		= (String)  registeredVm.get(j);

									if(reg_vm.equalsIgnoreCase(vmName)){
										registeredVm.removeElement(reg_vm);
										break;
									}
								}
							}


					}// end of VM
				} // end of for loop to specific userName

				}
			}

		}
	}


	/**
	 * Adds one row at VM level for each VM in the counter table that is still in registeredVm. It
	 * skips the host entry, excluded VMs, templates, orphaned VMs, VMs that are not connected, and
	 * any VM named as a key of the second argument. Counters are decoded as in computeMeasures,
	 * with memory and rescpu values overwritten rather than added. The third argument supplies
	 * index 34. Each reported VM is removed from registeredVm.
	 */
	public void getNoUserLoginGuestDetails( Hashtable htVmCounters,
											Hashtable htVmLoggedIn,
											Hashtable htVmVolumes )
	{
		if(htVmCounters!=null && htVmCounters.size()>0)
		{
			Enumeration e = htVmCounters.keys();
			while(e.hasMoreElements())
			{
				ArrayList ar = new ArrayList();
				String vmName = (String) e.nextElement();
				vmName=vmName.trim();
				// The counter table carries a host entry next to the VMs, and it is never reported
				// as a VM row.
				if(vmName.equalsIgnoreCase("host"))
				{
					continue;
				}

				// Exclusion is checked before every other test, so an excluded VM is neither
				// reported nor removed from registeredVm.
				if(isVmInExcludeList(vmName))
				{
					//dont send data for it since admin dont want to monitor this vm
					System.out.println("EsxGuestTest "+this.reportingName+" vmName! "+vmName+"\tin exclude list so continue ");
					continue;
				}

				//if vm is template then we dont send record for it
				if(templateVm!=null && templateVm.size()>0)
				{

					// The case-insensitive search skips templates. templateVm can still hold names
					// from earlier runs, until freeTest.
					boolean isTemplate = false;
					for(int tmp =0;tmp<templateVm.size();tmp++)
					{
						String vmname1 = (String) templateVm.get(tmp);
						if(vmname1!=null && vmname1.equalsIgnoreCase(vmName))
						{
							isTemplate=true;
							break;
						}
						else
						{
							//its not the one which we want to check so...
							isTemplate=false;
						}
					}

					if(isTemplate==true)
					{
						//vm is template continue
						continue;
					}
				}

				//if vm is orphaned then continue
				if(orphanedVm!=null && orphanedVm.size()>0)
				{

					// Orphaned VMs are skipped the same way. They get their own rows in the
					// closing pass of computeMeasures.
					boolean isOrphaned = false;
					for(int tmp =0;tmp<orphanedVm.size();tmp++)
					{
						String vmname1 = (String) orphanedVm.get(tmp);
						if(vmname1!=null && vmname1.equalsIgnoreCase(vmName))
						{
							isOrphaned=true;
							break;
						}
						else
						{
							//its not the one which we want to check so...
							isOrphaned=false;
						}
					}

					if(isOrphaned==true)
					{
						//vm is orphaned continue
						continue;
					}
				}

				// A VM is skipped only when ht_VmConnectionState lists it with a state other than
				// connected.
				if(isConnectedVm(vmName)==false)
				{
					continue;
				}


				// Only membership matters here: a VM named as a key of the second argument,
				// ignoring case, is left out whatever the key's value. computeMeasures passes the
				// resource pool table.
				if(htVmLoggedIn!=null && htVmLoggedIn.size()>0)
				{
					Enumeration e1 = htVmLoggedIn.keys();
					boolean logIn =false;
					while(e1.hasMoreElements())
					{
						String tempVmName = (String) e1.nextElement();
						if(tempVmName.equalsIgnoreCase(vmName))
						{
							//vm is loged in continue from here
							logIn=true;
							break;
						}
						else
						{
							logIn=false;//not the one that we are checking
						}
					}
					if(logIn==true)
					{
						continue;
					}
				}



				//check if vm exist in registered vm
				if(registeredVm!=null && registeredVm.size()>0)
				{
					// An empty registeredVm means no VM is reported at all. A VM missing from it
					// was either already reported by a user path or not registered in this run.
					boolean vmNameExist=false;
					for(int k =0;k<registeredVm.size();k++)
					{
						String tempVmName = (String) registeredVm.get(k);
						if(tempVmName.equalsIgnoreCase(vmName))
						{
							vmNameExist=true;
							break;
						}
					}
					if(vmNameExist==false)
					{
						continue;
					}
				}
				else
				{
					//all vms will come from getregistered
					System.out.println("EsxGuestTest "+this.reportingName+" in else registered vm does not have "+vmName+" so dont report");
					continue;
				}


				// Every VM reported here has 1 at index 0 and at index 40. Index 1 keeps -5,
				// because pctCpuUsd is never assigned.
				double vmPresent = 1.0;
				double vmDataAvailable = 1.0;

				double pctCpuUsd = -5.0;
				double vmCpuMhzUsd = -5.0;
				double pctThrottled = -5.0;
				double pctUsed = -5.0;
				double pctSys = -5.0;
				double pctWait = -5.0;
				double pctRdy = -5.0;
				double pctExt = -5.0;
				double pctGuaranteed = -5.0;
				double pctCpuUsage = -5.0;
				double pctSwapWait = -5.0;
				//storage
				double ioRateRead = -5.0;
				double ioRateWrite = -5.0;
				double ioRateCommands = -5.0;
				double cmdsAbortedRate = -5.0;
				double diskWriteRate = -5.0;
				double diskReadRate = -5.0;
				double ioRateReadEx = -5.0;
				double ioRateWriteEx = -5.0;
				double ioRateCommandsEx = -5.0;
				double ioLatencyHighest = -5.0;
				//net
				double droppedTx = -5.0;
				double droppedRx = -5.0;
				double broadcastTx = -5.0;
				double broadcastRx = -5.0;
				double multicastTx = -5.0;
				double multicastRx = -5.0;
				double netTransmitRate = -5.0;
				double netReceiveRate = -5.0;
				double pktsTxd = -5.0;
				double pktsRxd = -5.0;
				double netUsage = -5.0;
				//memory
				double memReservedOverhead = -5.0;
				double memActiveWrite = -5.0;
				double memDecompressionRate = -5.0;
				double memCompressionRate = -5.0;
				double memCompressed = -5.0;
				double memHostCacheSwap = -5.0;
				double memOverhead = -5.0;
				double memSwapOut = -5.0;
				double memConsumed = -5.0;
				double memShared = -5.0;
				double memBaloon = -5.0;
				double memSwapTarget = -5.0;
				double memZero = -5.0;
				double memSwapped = -5.0;
				double memSwapIn = -5.0;
				double memGranted = -5.0;
				double baloonTgt = -5.0;
				double memActv = -5.0;
				double pctMemUsage = -5.0;
				double memSwapInRate = -5.0;
				double memSwapOutRate = -5.0;
				double configuredMemory = -5.0;
				double volumeValue = -5.0;

				// These defaults apply when the system details lack the keys: 0 for
				// Is_configured_correct and -2 for MemoryLimited.
				double MemCntr = 0.0;
				double pctMlmtd = -2.0;

				double d_dwCpuCoStop = -5.0;
				double d_dwCpuRun = -5.0;
				double d_dwCpuOverlap = -5.0;
				double d_ddcpuEntitlement = -5.0;
				double d_ddmemEntitlement = -5.0;
				double d_dprivatMem = -5.0;
				double d_dwCpuIdle = -5.0;
				double d_ddcpuShare = -5.0;
				double pctCstl = -5.0;
				double pctResrCpu = -5.0;
				double d_dwCpuLatency = -5.0;
				double d_dwCpuTtlEntitlemnt = -5.0;
				double d_dwMaxLimtCpu = -5.0;
				double d_dwCpuDmnd = -5.0;
				double d_dwpctDmndRatio = -5.0;
				double d_dwMemLat = -5.0;
				double d_dwMemEntlmnt = -5.0;
				double d_ddMemShare = -5.0;
				double memReservation = -5.0;
				double d_dwMemSwapInRate = -5.0;
				double d_dr_SwapRateHostCache = -5.0;
				double memZipped = -5.0;
				double memSavedByZipping = -5.0;
				double cpuShareLevel = -5.0;
				double memShareLevel = -5.0;

				// numVCpus stays 0 when the count is unknown, and the CPU percentages are then
				// left undivided.
				int numVCpus=0;
				if(htVmVCpuDetails!=null && htVmVCpuDetails.containsKey(vmName))
				{
					Integer i = (Integer)htVmVCpuDetails.get(vmName);
					if(i!=null)
					{
						numVCpus = i.intValue();
					}
				}

				// This lookup is exact and case-sensitive on the trimmed name. A trimmed name that
				// differs from its key finds no counters, and the row is still added with -5
				// values.
				Hashtable vmCounters = (Hashtable)htVmCounters.get(vmName);

				// This flag is set by any disk rate, request count or per-second request average.
				// When it stays false, the virtual disk fallback fills the disk values.
				boolean bDis=false;


				if(vmCounters!=null && vmCounters.size()>0)
				{

					if(vmCounters.containsKey("cpu"))
					{
						Hashtable cpu = (Hashtable)vmCounters.get("cpu");
						if(cpu!=null && cpu.size()>0)
						{
							Enumeration e_cpu = cpu.keys();
							while(e_cpu.hasMoreElements())
							{
								String key = (String)e_cpu.nextElement();
								double val = (Double)cpu.get(key);
								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();
								int indexOfTire=key.lastIndexOf("#");
								int len = key.length();
								if(indexOfTire > 0 && (indexOfTire+1) <= len)
								{
									String instanceName = key.substring(indexOfTire+1,len);
									if(instanceName!=null && instanceName.length() == 0)
									{
										//it is the aggregate counter
										if(key.indexOf("usage in mhz")<0 && (key.indexOf("cpu usage (average)")>=0 || key.indexOf("cpu usage (average/rate)")>=0 || key.indexOf("usage")>=0))
										{
											// Usage is divided by 100, so 4520 gives 45.2. Later
											// matching totals overwrite it.
											if(val>=0)
											{
												val=val/100;
											}
											pctCpuUsage = val;
										}
										else if(key.indexOf("demand-to-entitlement ratio")>=0)
										{
											if(val>=0)
											{
												d_dwpctDmndRatio = val/100;
											}
										}
										else if(key.indexOf("entitlement")>=0)
										{
											//in mhz
											d_dwCpuTtlEntitlemnt = val;
										}
										else if(key.indexOf("latency")>=0)
										{
											if(val>=0)
											{
												d_dwCpuLatency = val/100;
											}
										}
										else if(key.indexOf("demand")>=0)
										{
											d_dwCpuDmnd = val;
										}
										else
										{
											//aggregate counter that is not reported
											continue;
										}
									}
								}

								// swap wait is tested first, because its keys also contain wait.
								if(key.indexOf("swap wait")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										// The counter is converted from milliseconds over
										// measureTime seconds to a percentage: 3000 gives 15, and
										// 7.5 with two vCPUs.
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctSwapWait < 0)
									{
										pctSwapWait = amt;
									}
									else if(pctSwapWait >= 0 && amt >= 0)
									{
										pctSwapWait = pctSwapWait + amt;
									}
									else
									{
										pctSwapWait = amt;
									}
								}
								else if(key.indexOf("cpu wait")>=0 || key.indexOf("wait")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctWait < 0)
									{
										pctWait = amt;
									}
									else if(pctWait >= 0 && amt >= 0)
									{
										pctWait = pctWait + amt;
									}
									else
									{
										pctWait = amt;
									}
									// As in the other paths, only wait is capped at 100.
									if(pctWait > 100)
									{
										pctWait=100;
									}
								}
								else if(key.indexOf("cpu guaranteed")>=0 || key.indexOf("guaranteed")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctGuaranteed < 0)
									{
										pctGuaranteed = amt;
									}
									else if(pctGuaranteed >= 0 && amt >= 0)
									{
										pctGuaranteed = pctGuaranteed + amt;
									}
									else
									{
										pctGuaranteed = amt;
									}
								}
								else if(key.indexOf("cpu ready")>=0 || key.indexOf("ready")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctRdy < 0)
									{
										pctRdy = amt;
									}
									else if(pctRdy >= 0 && amt >= 0)
									{
										pctRdy = pctRdy + amt;
									}
									else
									{
										pctRdy = amt;
									}
								}
								else if(key.indexOf("cpu system")>=0 || key.indexOf("system")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctSys < 0)
									{
										pctSys = amt;
									}
									else if(pctSys >= 0 && amt >= 0)
									{
										pctSys = pctSys + amt;
									}
									else
									{
										pctSys = amt;
									}
								}
								else if(key.indexOf("cpu extra")>=0 || key.indexOf("extra")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(pctExt < 0)
									{
										pctExt = amt;
									}
									else if(pctExt >= 0 && amt >= 0)
									{
										pctExt = pctExt + amt;
									}
									else
									{
										pctExt = amt;
									}
								}
								else if(key.indexOf("cpu used")>=0 || key.indexOf("used")>=0)
								{
									// Used time is not divided by the vCPU count. After all keys
									// are read it is divided by the host's cores and capped at
									// 100.
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(pctUsed < 0)
									{
										pctUsed = amt;
									}
									else if(pctUsed >= 0 && amt >= 0)
									{
										pctUsed = pctUsed + amt;
									}
									else
									{
										pctUsed = amt;
									}
								}
								else if(key.indexOf("cpu usage in mhz")>=0 || key.indexOf("usage in mhz")>=0)
								{
									// The MHz counters are summed raw and reported at index 31
									// when measureCount exceeds 31.
									if(vmCpuMhzUsd < 0)
									{
										vmCpuMhzUsd = val;
									}
									else if(vmCpuMhzUsd >= 0 && val >= 0)
									{
										vmCpuMhzUsd = vmCpuMhzUsd + val;
									}
									else
									{
										vmCpuMhzUsd = val;
									}
								}
								else if(key.indexOf("co-stop")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwCpuCoStop < 0)
									{
										d_dwCpuCoStop = amt;
									}
									else if(d_dwCpuCoStop >= 0 && amt >= 0)
									{
										d_dwCpuCoStop = d_dwCpuCoStop + amt;
									}
									else
									{
										d_dwCpuCoStop = amt;
									}
								}
								else if(key.indexOf("overlap")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwCpuOverlap < 0)
									{
										d_dwCpuOverlap = amt;
									}
									else if(d_dwCpuOverlap >= 0 && amt >= 0)
									{
										d_dwCpuOverlap = d_dwCpuOverlap + amt;
									}
									else
									{
										d_dwCpuOverlap = amt;
									}
								}
								else if(key.indexOf("run")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwCpuRun < 0)
									{
										d_dwCpuRun = amt;
									}
									else if(d_dwCpuRun >= 0 && amt >= 0)
									{
										d_dwCpuRun = d_dwCpuRun + amt;
									}
									else
									{
										d_dwCpuRun = amt;
									}
								}
								else if(key.indexOf("idle")>=0)
								{
									// Idle is divided by the host's cores first: 6000 over 3 cores
									// gives 2000, and then 10.
									double amt = -5.0;
									if(val>=0 && this.numCpuCores > 0)
									{
										amt=val/this.numCpuCores;
									}

									if(amt>=0)
									{
										amt=amt*100/(measureTime*1000);
									}

									if(d_dwCpuIdle < 0)
									{
										d_dwCpuIdle = amt;
									}
									else if(d_dwCpuIdle >= 0 && amt >= 0)
									{
										d_dwCpuIdle = d_dwCpuIdle + amt;
									}
									else
									{
										d_dwCpuIdle = amt;
									}
								}
								else if(key.indexOf("max limited")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt = val *100/(measureTime*1000);
									}

									if(amt > 0)
									{
										if(numVCpus > 0)
										{
											amt=amt/numVCpus;
										}
									}

									if(d_dwMaxLimtCpu < 0)
									{
										d_dwMaxLimtCpu = amt;
									}
									else if(d_dwMaxLimtCpu >= 0 && amt >= 0)
									{
										d_dwMaxLimtCpu = d_dwMaxLimtCpu + amt;
									}
									else
									{
										d_dwMaxLimtCpu = amt;
									}
								}
							}
						}
					}


					if(vmCounters.containsKey("rescpu"))
					{
						Hashtable rescpu = (Hashtable)vmCounters.get("rescpu");
						if(rescpu!=null && rescpu.size()>0)
						{
							Enumeration e_cpu = rescpu.keys();
							while(e_cpu.hasMoreElements())
							{
								String key = (String)e_cpu.nextElement();
								double val = (Double)rescpu.get(key);
								if(val < 0)
								{
									val=-5.0;
								}
								key=key.toLowerCase();
								// The throttled value is overwritten. It is divided by 100, so 120
								// gives 1.2.
								if(key.indexOf("cpu throttled (1 min. average)")>=0 || key.indexOf("throttled (1 min average)")>=0)
								{
									double amt = -5.0;
									if(val>=0)
									{
										amt=val/100;
									}

									pctThrottled =amt;
								}
							}
						}
					}

					if(vmCounters.containsKey("disk"))
					{
						Hashtable disk = (Hashtable)vmCounters.get("disk");
						if(disk!=null && disk.size()>0)
						{
							Enumeration e_disk = disk.keys();

							while(e_disk.hasMoreElements())
							{
								String key = (String)e_disk.nextElement();
								double val = (Double)disk.get(key);

								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();

								String instanceName="";
								int indexOfTire=key.lastIndexOf("#");
								int len = key.length();
								// A key without # counts its whole text as the instance. Only keys
								// ending in # are treated as totals.
								if((indexOfTire+1)<len)
								{
									instanceName = key.substring(indexOfTire+1,len);
								}

								if(instanceName.length() <= 0 )
								{
									if(key.indexOf("disk write rate")>=0 || key.indexOf("write rate")>=0)
									{
										// Rates are divided by 1024, so 4096 gives 4, and several
										// totals add up.
										bDis=true;
										if(val>=0)
										{
											val = val/1024;
										}

										if(diskWriteRate < 0)
										{
											diskWriteRate = val;
										}
										else if(diskWriteRate >= 0 && val >= 0)
										{
											diskWriteRate = diskWriteRate + val;
										}
										else
										{
											diskWriteRate = val;
										}
									}
									else if(key.indexOf("disk read rate")>=0 || key.indexOf("read rate")>=0)
									{
										bDis=true;
										if(val>=0)
										{
											val = val/1024;
										}

										if(diskReadRate < 0)
										{
											diskReadRate = val;
										}
										else if(diskReadRate >= 0 && val >= 0)
										{
											diskReadRate = diskReadRate + val;
										}
										else
										{
											diskReadRate = val;
										}
									}
									else if(key.indexOf("disk highest latency")>=0 || key.indexOf("highest latency")>=0)
									{
										//ms
										if(val>=0)
										{
											// Highest latency is divided by 1000, so 2500 gives
											// 2.5. ioLatencyHighest keeps the value of the last
											// matching key.
											val=val/1000;
										}

										//the summed value is not used, the latest value is reported
										double latencyTotal;
										if(ioLatencyHighest < 0)
										{
											latencyTotal = val;
										}
										else if(ioLatencyHighest >= 0 && val >= 0)
										{
											latencyTotal = ioLatencyHighest + val;
										}
										else
										{
											latencyTotal = val;
										}
										ioLatencyHighest = val;
									}
								}
								else if((key.indexOf("disk read requests")>=0 || key.indexOf("read requests")>=0) && key.startsWith("average read requests per second")==false)
								{
									// startsWith keeps the per-second averages out of this branch.
									// Counts are divided by measureTime, so 200 gives 10 per
									// second.
									bDis=true;
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(ioRateRead < 0)
									{
										ioRateRead = val;
									}
									else if(ioRateRead >= 0 && val >= 0)
									{
										ioRateRead = ioRateRead + val;
									}
									else
									{
										ioRateRead = val;
									}
								}
								else if((key.indexOf("disk write requests")>=0 || key.indexOf("write requests")>=0) && key.startsWith("average write requests per second")==false)
								{
									bDis=true;
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(ioRateWrite < 0)
									{
										ioRateWrite = val;
									}
									else if(ioRateWrite >= 0 && val >= 0)
									{
										ioRateWrite = ioRateWrite + val;
									}
									else
									{
										ioRateWrite = val;
									}
								}
								else if((key.indexOf("disk commands issued")>=0 || key.indexOf("commands issued")>=0) && key.startsWith("average commands issued per second")==false)
								{
									// Issued commands do not set bDis, so they alone never block
									// the virtual disk fallback.
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(ioRateCommands < 0)
									{
										ioRateCommands = val;
									}
									else if(ioRateCommands >= 0 && val >= 0)
									{
										ioRateCommands = ioRateCommands + val;
									}
									else
									{
										ioRateCommands = val;
									}
								}
								else if(key.indexOf("disk command aborts")>=0 || key.indexOf("command aborts")>=0
										||  key.indexOf("commands aborted")>=0)
								{
									// Abort counts are divided by measureTime and summed over the
									// instances, and no average replaces them.
									if(val>=0)
									{
										val = val/measureTime;
									}

									if(cmdsAbortedRate < 0)
									{
										cmdsAbortedRate = val;
									}
									else if(cmdsAbortedRate >= 0 && val >= 0)
									{
										cmdsAbortedRate = cmdsAbortedRate + val;
									}
									else
									{
										cmdsAbortedRate = val;
									}
								}
								else if(key.indexOf("average read requests per second")>=0)
								{
									// Per-second averages are summed as they are. A non-negative
									// sum later replaces the rate computed from counts.
									bDis=true;

									if(ioRateReadEx < 0)
									{
										ioRateReadEx = val;
									}
									else if(ioRateReadEx >= 0 && val >= 0)
									{
										ioRateReadEx = ioRateReadEx + val;
									}
									else
									{
										ioRateReadEx = val;
									}
								}
								else if(key.indexOf("average write requests per second")>=0)
								{
									bDis=true;

									if(ioRateWriteEx < 0)
									{
										ioRateWriteEx = val;
									}
									else if(ioRateWriteEx >= 0 && val >= 0)
									{
										ioRateWriteEx = ioRateWriteEx + val;
									}
									else
									{
										ioRateWriteEx = val;
									}
								}
								else if(key.indexOf("average commands issued per second")>=0)
								{
									if(ioRateCommandsEx < 0)
									{
										ioRateCommandsEx = val;
									}
									else if(ioRateCommandsEx >= 0 && val >= 0)
									{
										ioRateCommandsEx = ioRateCommandsEx + val;
									}
									else
									{
										ioRateCommandsEx = val;
									}
								}
								else if( key.indexOf("disk highest latency")>=0 || key.indexOf("highest latency")>=0 )
								{
									//ms
									if(val>=0)
									{
										// Highest latency keys that carry an instance reach this
										// last branch and are handled like the VM total, so the
										// key that comes last in enumeration order sets the value.
										val=val/1000;
									}

									//the summed value is not used, the latest value is reported
									double latencyTotal;
									if(ioLatencyHighest < 0)
									{
										latencyTotal = val;
									}
									else if(ioLatencyHighest >= 0 && val >= 0)
									{
										latencyTotal = ioLatencyHighest + val;
									}
									else
									{
										latencyTotal = val;
									}
									ioLatencyHighest = val;
								}
							}
						}
					}

					// Network totals are summed here and converted after the memory block.
					if(vmCounters.containsKey("net"))
					{
						Hashtable net = (Hashtable)vmCounters.get("net");
						if(net!=null && net.size()>0)
						{
							Enumeration e_net = net.keys();
							while(e_net.hasMoreElements())
							{
								String key = (String)e_net.nextElement();
								double val = (Double)net.get(key);
								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();

								String instanceName="";
								int indexOfTire=key.lastIndexOf("#");
								int len = key.length();
								if((indexOfTire+1)<len)
								{
									instanceName = key.substring(indexOfTire+1,len);
								}

								// The data rate and packet names are tested before the bare usage
								// test, so network usage gets only the leftover keys.
								if( instanceName.length()<=0 )
								{
									if( key.indexOf("network data transmit rate")>=0|| key.indexOf("data transmit rate")>=0)
									{
										if(netTransmitRate < 0)
										{
											netTransmitRate = val;
										}
										else if(netTransmitRate >= 0 && val >= 0)
										{
											netTransmitRate = netTransmitRate + val;
										}
										else
										{
											netTransmitRate = val;
										}
									}
									else if(key.indexOf("network data receive rate")>=0 || key.indexOf("data receive rate")>=0)
									{
										if(netReceiveRate < 0)
										{
											netReceiveRate = val;
										}
										else if(netReceiveRate >= 0 && val >= 0)
										{
											netReceiveRate = netReceiveRate + val;
										}
										else
										{
											netReceiveRate = val;
										}
									}
									else if(key.indexOf("network packets transmitted")>=0 || key.indexOf("packets transmitted")>=0)
									{
										if(pktsTxd < 0)
										{
											pktsTxd = val;
										}
										else if(pktsTxd >= 0 && val >= 0)
										{
											pktsTxd = pktsTxd + val;
										}
										else
										{
											pktsTxd = val;
										}
									}
									else if(key.indexOf("network packets received")>=0 || key.indexOf("packets received")>=0)
									{
										if(pktsRxd < 0)
										{
											pktsRxd = val;
										}
										else if(pktsRxd >= 0 && val >= 0)
										{
											pktsRxd = pktsRxd + val;
										}
										else
										{
											pktsRxd = val;
										}
									}
									else if(key.indexOf("network usage")>=0 || key.indexOf("usage")>=0)
									{
										if(netUsage < 0)
										{
											netUsage = val;
										}
										else if(netUsage >= 0 && val >= 0)
										{
											netUsage = netUsage + val;
										}
										else
										{
											netUsage = val;
										}
									}
									else if(key.indexOf("droppedtx")>=0 || key.indexOf("transmit packets dropped")>=0)
									{
										if(droppedTx < 0)
										{
											droppedTx = val;
										}
										else if(droppedTx >= 0 && val >= 0)
										{
											droppedTx = droppedTx + val;
										}
										else
										{
											droppedTx = val;
										}
									}
									else if(key.indexOf("droppedrx")>=0 || key.indexOf("receive packets dropped")>=0)
									{
										if(droppedRx < 0)
										{
											droppedRx = val;
										}
										else if(droppedRx >= 0 && val >= 0)
										{
											droppedRx = droppedRx + val;
										}
										else
										{
											droppedRx = val;
										}
									}
									else if(key.indexOf("broadcasttx")>=0 || key.indexOf("broadcast transmits")>=0)
									{
										if(broadcastTx < 0)
										{
											broadcastTx = val;
										}
										else if(broadcastTx >= 0 && val >= 0)
										{
											broadcastTx = broadcastTx + val;
										}
										else
										{
											broadcastTx = val;
										}
									}
									else if(key.indexOf("broadcastrx")>=0 || key.indexOf("broadcast receives")>=0)
									{
										if(broadcastRx < 0)
										{
											broadcastRx = val;
										}
										else if(broadcastRx >= 0 && val >= 0)
										{
											broadcastRx = broadcastRx + val;
										}
										else
										{
											broadcastRx = val;
										}
									}
									else if(key.indexOf("multicasttx")>=0 || key.indexOf("multicast transmits")>=0)
									{
										if(multicastTx < 0)
										{
											multicastTx = val;
										}
										else if(multicastTx >= 0 && val >= 0)
										{
											multicastTx = multicastTx + val;
										}
										else
										{
											multicastTx = val;
										}
									}
									else if(key.indexOf("multicastrx")>=0 || key.indexOf("multicast receives")>=0)
									{
										if(multicastRx < 0)
										{
											multicastRx = val;
										}
										else if(multicastRx >= 0 && val >= 0)
										{
											multicastRx = multicastRx + val;
										}
										else
										{
											multicastRx = val;
										}
									}
								}
							}
						}
					}


					//getting memory values
					if(vmCounters.containsKey("mem"))
					{
						// Each memory match overwrites its variable. The longer names are tested
						// first, so the host cache and swap rates are not caught by the shorter
						// swap names.
						Hashtable mem = (Hashtable)vmCounters.get("mem");
						if(mem!=null && mem.size()>0)
						{
							Enumeration e_mem = mem.keys();
							while(e_mem.hasMoreElements())
							{
								String key = (String)e_mem.nextElement();

								double val = (Double)mem.get(key);
								if(val < 0)
								{
									val=-5.0;
								}

								key=key.toLowerCase();
								// Sizes are divided by 1024, so 1024 gives 1. Rates are multiplied
								// by 8 and then divided by 1024, so 256 gives 2.
								if(key.indexOf("memory reserved overhead")>=0 || key.indexOf("reserved overhead")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memReservedOverhead = val;
								}
								else if(key.indexOf("memory active write")>=0 || key.indexOf("active write")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memActiveWrite = val;
								}
								else if(key.indexOf("memory decompression rate")>=0 || key.indexOf("decompression rate")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									memDecompressionRate = val;
								}
								else if(key.indexOf("memory compression rate")>=0 || key.indexOf("compression rate")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									memCompressionRate = val;
								}
								else if(key.indexOf("memory compressed")>=0 || key.indexOf("compressed")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memCompressed = val;
								}
								else if(key.indexOf("memory host cache used for swapping")>=0 || key.indexOf("host cache used for swapping")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memHostCacheSwap = val;
								}
								else if(key.indexOf("swap out rate to host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dr_SwapRateHostCache = val;
								}
								else if(key.indexOf("swap in rate from host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dwMemSwapInRate = val;
								}
								else if(key.indexOf("memory swap in rate")>=0 || key.indexOf("swap in rate")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									memSwapInRate = val;
								}
								else if(key.indexOf("memory swap out rate")>=0 || key.indexOf("swap out rate")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									memSwapOutRate = val;
								}
								else if(key.indexOf("memory overhead")>=0 || key.indexOf("overhead consumed")>=0 || key.indexOf("overhead")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memOverhead = val;
								}
								else if(key.indexOf("memory swap out")>=0 || key.indexOf("swap out")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapOut = val;
								}
								else if(key.indexOf("memory usage")>=0 || key.indexOf("usage")>=0 || key.indexOf("host consumed %")>=0)
								{
									// usage is tested before consumed, so "host consumed %"
									// becomes a percentage here.
									if(val>=0)
									{
										val=val/100;
									}
									pctMemUsage = val;
								}
								else if(key.indexOf("memory consumed")>=0 || key.indexOf("consumed")>=0)
								{
									// Only keys whose part before # contains "memory consumed" or
									// equals "consumed" count. A key without # is ignored.
									String prefix = "";
									if(key.indexOf("#")!=-1)
									{
										prefix = key.substring(0,key.indexOf("#"));
									}

									if(prefix!=null && (prefix.indexOf("memory consumed")>=0 || prefix.equalsIgnoreCase("consumed")) )
									{
										if(val>=0)
										{
											val=val/1024;
										}
										memConsumed = val;
									}
								}
								else if(key.indexOf("memory shared")>=0 || key.indexOf("shared")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memShared = val;
								}
								else if(key.indexOf("memory balloon target")>=0 || key.indexOf("balloon target")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									baloonTgt = val;
								}
								else if(key.indexOf("memory balloon")>=0 || key.indexOf("balloon")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memBaloon = val;
								}
								else if(key.indexOf("memory swap target")>=0 || key.indexOf("swap target")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapTarget = val;
								}
								else if(key.indexOf("memory zero")>=0 || key.indexOf("zero")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memZero = val;
								}
								else if(key.indexOf("memory swapped")>=0 || key.indexOf("swapped")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapped = val;
								}
								else if(key.indexOf("memory swap in")>=0 || key.indexOf("swap in")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memSwapIn = val;
								}
								else if(key.indexOf("memory granted")>=0 || key.indexOf("granted")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memGranted = val;
								}
								else if(key.indexOf("memory active")>=0 || key.indexOf("active")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									memActv = val;
								}
								else if(key.indexOf("latency")>=0)
								{
									if(val>=0)
									{
										// Memory latency is divided by 100 and left at -5 when the
										// reading is negative.
										d_dwMemLat = val/100;
									}
								}
								else if(key.indexOf("entitlement")>=0)
								{
									if(val>=0)
									{
										val=val/1024;
									}
									d_dwMemEntlmnt = val;
								}
								else if(key.indexOf("swap out rate to host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dr_SwapRateHostCache = val;
								}
								else if(key.indexOf("swap in rate from host cache")>=0)
								{
									if(val>=0)
									{
										val= val*8/1024;
									}
									d_dwMemSwapInRate = val;
								}
								else if(key.indexOf("zipped")>=0 || key.indexOf("zipped memory")>=0)
								{
									if(val>=0)
									{
										val= val/1024;
									}
									memZipped = val;
								}
								else if(key.indexOf("memory saved by zipping")>=0)
								{
									if(val>=0)
									{
										val= val/1024;
									}
									memSavedByZipping = val;
								}
							}
						}
					}

					// Positive net rates are multiplied by 8 and divided by 1024, so 128 gives 1.
					// A value of 0 or -5 passes through unchanged.
					if(netTransmitRate > 0)
					{
						netTransmitRate=(netTransmitRate*8/1024);
					}

					if(netReceiveRate > 0)
					{
						netReceiveRate=(netReceiveRate*8/1024);
					}

					if(netUsage > 0)
					{
						netUsage=(netUsage*8/1024);
					}

					// Positive packet and cast counts become per-second values: 60 over 20 seconds
					// gives 3.
					if(pktsTxd > 0)
					{
						pktsTxd=pktsTxd / measureTime;
					}

					if(pktsRxd > 0)
					{
						pktsRxd=pktsRxd / measureTime;
					}

					if(multicastRx > 0)
					{
						multicastRx=multicastRx / measureTime;
					}

					if(multicastTx > 0)
					{
						multicastTx=multicastTx / measureTime;
					}

					if(broadcastRx > 0)
					{
						broadcastRx=broadcastRx / measureTime;
					}

					if(broadcastTx > 0)
					{
						broadcastTx=broadcastTx / measureTime;
					}

					//no disk counters found so take them from the virtual disks
					if(bDis==false && this.htVmVirtualDiskDetails!=null && this.htVmVirtualDiskDetails.containsKey(vmName))
					{
						// The returned list holds write requests, read requests, read rate and
						// write rate, in that order. The requests land in the per-second
						// variables, which then replace the rates computed from counts.
						ArrayList arData = getDiskMetricsFromVirtualDisk((Hashtable) this.htVmVirtualDiskDetails.get(vmName),vmName);
						if(arData!=null && arData.size()>=4)
						{
							ioRateWriteEx = (Double)arData.get(0);
							ioRateReadEx = (Double)arData.get(1);
							diskReadRate = (Double)arData.get(2);
							diskWriteRate = (Double)arData.get(3);
						}
					}

					// The third argument is matched ignoring case. The first match sets index 34,
					// and no match leaves -5.
					if(htVmVolumes!=null)
					{
						Enumeration e1 = htVmVolumes.keys();
						while(e1.hasMoreElements())
						{
							String tempVmName = (String) e1.nextElement();
							if(tempVmName.equalsIgnoreCase(vmName))
							{
								volumeValue = (Double)htVmVolumes.get(tempVmName);
								break;
							}
						}
					}

					// This reads the inherited htVmSystemDetails field. The first match with a
					// non-empty table supplies the configuration values.
					if(this.htVmSystemDetails!=null)
					{
						Enumeration e2 =this.htVmSystemDetails.keys();
						while(e2.hasMoreElements())
						{
							String tempVmName = (String) e2.nextElement();
							if(tempVmName.equalsIgnoreCase(vmName))
							{
								Hashtable systemDetails = (Hashtable)this.htVmSystemDetails.get(tempVmName);
								if(systemDetails!=null && systemDetails.size()>0)
								{
									// Each key that is present overwrites its default. Missing
									// keys keep -5, or 0 and -2 for the two memory flags.
									if(systemDetails.containsKey("Is_configured_correct"))
									{
										MemCntr=(Double)systemDetails.get("Is_configured_correct");
									}
									if(systemDetails.containsKey("MemoryLimited"))
									{
										pctMlmtd=(Double)systemDetails.get("MemoryLimited");
									}
									if(systemDetails.containsKey("ConfiguredMemory"))
									{
										configuredMemory=(Double)systemDetails.get("ConfiguredMemory");
									}

									if(systemDetails.containsKey("distributedCpuEntitlement"))
									{
										d_ddcpuEntitlement=(Double)systemDetails.get("distributedCpuEntitlement");
									}

									if(systemDetails.containsKey("distributedMemoryEntitlement"))
									{
										d_ddmemEntitlement=(Double)systemDetails.get("distributedMemoryEntitlement");
									}
									if(systemDetails.containsKey("privateMemory"))
									{
										d_dprivatMem=(Double)systemDetails.get("privateMemory");
									}
									if(systemDetails.containsKey("CPULimited"))
									{
										pctCstl=(Double)systemDetails.get("CPULimited");
									}
									if(systemDetails.containsKey("CPU_Shares"))
									{
										d_ddcpuShare=(Double)systemDetails.get("CPU_Shares");
									}
									if(systemDetails.containsKey("CPU_Reservation"))
									{
										pctResrCpu=(Double)systemDetails.get("CPU_Reservation");
									}
									if(systemDetails.containsKey("Memory_Shares"))
									{
										d_ddMemShare=(Double)systemDetails.get("Memory_Shares");
									}
									if(systemDetails.containsKey("Memory_Reservation"))
									{
										memReservation=(Double)systemDetails.get("Memory_Reservation");
									}

									// CPU share level maps to codes: normal 1, low 0, high 2, and
									// anything else 3.
									if(systemDetails.containsKey("CPU_Share_level"))
									{
										String shareLevelText = (String)systemDetails.get("CPU_Share_level");
										if(shareLevelText!=null)
										{
											if(shareLevelText.equalsIgnoreCase("normal"))
											{
												cpuShareLevel = 1.0;
											}
											else if(shareLevelText.equalsIgnoreCase("low"))
											{
												cpuShareLevel = 0.0;
											}
											else if(shareLevelText.equalsIgnoreCase("high"))
											{
												cpuShareLevel = 2.0;
											}
											else
											{
												//custom
												cpuShareLevel = 3.0;
											}
										}
									}

									if(systemDetails.containsKey("Mem_Share_level"))
									{
										String tt = (String)systemDetails.get("Mem_Share_level");
										if(tt!=null)
										{
											if(tt.equalsIgnoreCase("normal"))
											{
												memShareLevel = 1.0;
											}
											else if(tt.equalsIgnoreCase("low"))
											{
												memShareLevel = 0.0;
											}
											else if(tt.equalsIgnoreCase("high"))
											{
												memShareLevel = 2.0;
											}
											else
											{
												//custom
												memShareLevel = 3.0;
											}
										}
									}

									break;
								}
							}
						}
					}


					//divide by number of cpu cores
					if(pctUsed >=0 && this.numCpuCores>0)
					{
						pctUsed=pctUsed/this.numCpuCores;
					}

					// The cap applies after the division by the host's cores: 250 over 2 cores is
					// 125, which is reported as 100.
					if(pctUsed>100)
					{
						pctUsed=100;
					}

					// A non-negative per-second average replaces the rate computed from counts for
					// reads, writes and commands, and that includes 0.
					if(ioRateReadEx>=0)
					{
						ioRateRead=ioRateReadEx;
					}

					if(ioRateWriteEx>=0)
					{
						ioRateWrite=ioRateWriteEx;
					}

					if(ioRateCommandsEx>=0)
					{
						ioRateCommands=ioRateCommandsEx;
					}

					// Each reported VM is remembered as powered on for the power-change codes.
					if(this.isToAlertPowerChange==true && poweredOnVmList.contains(vmName)==false)
					{
						poweredOnVmList.add(vmName);
					}

					// A CPULimited value of -1 is reported as -2.
					if(pctCstl==-1.0)
					{
						pctCstl=-2.0;
					}

					// Math.rint rounds halves to the even neighbour, so 0.5 gives 0.
					double ioRateReadRound = Math.rint(ioRateRead);
					double ioRateWriteRound = Math.rint(ioRateWrite);
					double ioRateCommandRound = Math.rint(ioRateCommands);

					// This row uses the same positions as the other builders. Index 0 is 1 for
					// presence, index 1 stays -5, 34 holds the third argument's value, and 40 is
					// 1.
					ArrayList arListToReturn = new ArrayList(measureCount);
					arListToReturn.add(new Double(vmPresent));
					arListToReturn.add(new Double(pctCpuUsd));
					arListToReturn.add(new Double(pctUsed));
					arListToReturn.add(new Double(pctSys));
					arListToReturn.add(new Double(pctWait));
					arListToReturn.add(new Double(pctExt));
					arListToReturn.add(new Double(pctRdy));
					arListToReturn.add(new Double(pctGuaranteed));

					//components
					arListToReturn.add(new Double(memOverhead));
					arListToReturn.add(new Double(memSwapOut));
					arListToReturn.add(new Double(memConsumed));
					arListToReturn.add(new Double(memShared));
					arListToReturn.add(new Double(memBaloon));
					arListToReturn.add(new Double(memSwapTarget));
					arListToReturn.add(new Double(memZero));
					arListToReturn.add(new Double(memSwapped));
					arListToReturn.add(new Double(memSwapIn));
					arListToReturn.add(new Double(memGranted));
					arListToReturn.add(new Double(baloonTgt));
					arListToReturn.add(new Double(memActv));
					arListToReturn.add(new Double(pctMemUsage));

					//storage
					arListToReturn.add(new Double(ioRateReadRound));
					arListToReturn.add(new Double(ioRateWriteRound));
					arListToReturn.add(new Double(ioRateCommandRound));
					arListToReturn.add(new Double(cmdsAbortedRate));
					arListToReturn.add(new Double(diskWriteRate));
					arListToReturn.add(new Double(diskReadRate));

					//net
					arListToReturn.add(new Double(pktsTxd));
					arListToReturn.add(new Double(netTransmitRate));
					arListToReturn.add(new Double(pktsRxd));
					arListToReturn.add(new Double(netReceiveRate));

					// The optional blocks are added as measureCount reaches each threshold,
					// matching the row layout of the other paths.
					if(measureCount>31)
					{
						arListToReturn.add(new Double(vmCpuMhzUsd));
						arListToReturn.add(new Double(pctThrottled));
						arListToReturn.add(new Double(configuredMemory));
						arListToReturn.add(new Double(volumeValue));
					}

					if(measureCount>=36)
					{
						arListToReturn.add(new Double(pctCpuUsage));
					}

					if(measureCount>=37)
					{
						arListToReturn.add(new Double(memSwapInRate));
						arListToReturn.add(new Double(memSwapOutRate));
					}

					//this is for memory controller
					if(measureCount>=39)
					{
						arListToReturn.add(new Double(pctMlmtd));
						arListToReturn.add(new Double(MemCntr));
					}

					if(measureCount>=41)
					{
						arListToReturn.add(new Double(vmDataAvailable));
					}

					// Negative rates are clamped only after indices 25 and 26 were added, so those
					// entries keep -5 and only the sum treats them as 0.
					if(measureCount>=42)
					{
						//write
						if(diskWriteRate<0)
						{
							diskWriteRate=0;
						}

						//read
						if(diskReadRate<0)
						{
							diskReadRate=0;
						}

						arListToReturn.add(new Double(diskWriteRate+diskReadRate));
					}

					if(measureCount>=43)
					{
						//receive
						if(netReceiveRate<0)
						{
							netReceiveRate=0;
						}

						//transmit
						if(netTransmitRate<0)
						{
							netTransmitRate=0;
						}

						arListToReturn.add(new Double(netReceiveRate+netTransmitRate));
					}

					if(measureCount>=44)
					{
						arListToReturn.add(new Double(d_dwCpuCoStop));
						arListToReturn.add(new Double(d_dwCpuOverlap));
						arListToReturn.add(new Double(d_dwCpuRun));
					}

					if(measureCount>=47)
					{
						arListToReturn.add(new Double(memCompressed));
						arListToReturn.add(new Double(d_ddcpuEntitlement));
						arListToReturn.add(new Double(d_ddmemEntitlement));
						arListToReturn.add(new Double(d_dprivatMem));
						arListToReturn.add(new Double(d_dwCpuIdle));
						arListToReturn.add(new Double(d_ddcpuShare));
						arListToReturn.add(new Double(pctCstl));
						arListToReturn.add(new Double(pctResrCpu));
						arListToReturn.add(new Double(d_dwCpuLatency));
						arListToReturn.add(new Double(d_dwCpuTtlEntitlemnt));
						arListToReturn.add(new Double(d_dwMaxLimtCpu));
						arListToReturn.add(new Double(d_dwCpuDmnd));
						arListToReturn.add(new Double(d_dwMemLat));
						arListToReturn.add(new Double(d_dwMemEntlmnt));
						arListToReturn.add(new Double(d_ddMemShare));
						arListToReturn.add(new Double(memReservation));
						arListToReturn.add(new Double(d_dwMemSwapInRate));
						arListToReturn.add(new Double(d_dr_SwapRateHostCache));
						arListToReturn.add(new Double(memZipped));
						arListToReturn.add(new Double(memSavedByZipping));
						arListToReturn.add(new Double(netUsage));
					}

					if(measureCount>=71)
					{
						arListToReturn.add(new Double(pctSwapWait));
						arListToReturn.add(new Double(d_dwpctDmndRatio));
						arListToReturn.add(new Double(droppedTx));
						arListToReturn.add(new Double(droppedRx));
						arListToReturn.add(new Double(broadcastTx));
						arListToReturn.add(new Double(broadcastRx));
						arListToReturn.add(new Double(multicastTx));
						arListToReturn.add(new Double(multicastRx));
						arListToReturn.add(new Double(memDecompressionRate));
						arListToReturn.add(new Double(memCompressionRate));
						arListToReturn.add(new Double(memHostCacheSwap));
						arListToReturn.add(new Double(memReservedOverhead));
						arListToReturn.add(new Double(memActiveWrite));
						arListToReturn.add(new Double(ioLatencyHighest));
					}

					if(measureCount>81)
					{
						arListToReturn.add(new Double(cpuShareLevel));
						arListToReturn.add(new Double(memShareLevel));
					}

					// The row name is lowercased when that option is on. dd_mem and registeredVm
					// still use the trimmed name.
					if (EgMainAgent.bReportVmNameInLowerCase)
					{
						addNewMeasure(vmName.toLowerCase(), arListToReturn);
					}
					else
					{
						addNewMeasure(vmName, arListToReturn);
					}

					// The dd_mem entry holds configured memory and then MemoryLimited, keyed by
					// the VM name.
					ar.add(new Double(configuredMemory));
					ar.add(new Double(pctMlmtd));
					dd_mem.put(vmName,ar);

					//if vm is already reported then we dont send data for it
					if(registeredVm!=null && registeredVm.size()>0)
					{
						// Removing the VM stops the closing pass of computeMeasures from adding a
						// placeholder row for a VM that already has a row.
						for(int j1=0;j1<registeredVm.size();j1++)
						{
							String tmp = (String) registeredVm.get(j1);
							if(tmp.equalsIgnoreCase(vmName))
							{
								//vm is found remove it
								registeredVm.removeElement(tmp);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Searches the current run's connection states, ignoring case. It returns whether the first
	 * matching entry's state is connected, and returns true when the VM is absent. It answers
	 * correctly only after computeMeasures has rebuilt ht_VmConnectionState: with {Db1:
	 * disconnected}, db1 gives false and any other name gives true.
	 */
	public boolean isConnectedVm(String Host){
		boolean isConnected = true;
		
		if(ht_VmConnectionState != null && ht_VmConnectionState.size() > 0){
			Enumeration enum_Vm = ht_VmConnectionState.keys();
			while(enum_Vm.hasMoreElements()){
				
				String vm = (String)enum_Vm.nextElement();
				String con_state = (String)ht_VmConnectionState.get(vm);
				
				if(vm.equalsIgnoreCase(Host)){
					if(con_state.equalsIgnoreCase("connected"))
						return true;
					else
						return false;
				}
			}
		}
		
		return isConnected;
	}
	
	
	/**
	 * checks whether given vm name exists in list of vms; returns false when it does
	 * @param vListFromSDK
	 * @param Host
	 * @return
	 */
	public boolean isVirtualMachine(Vector vListFromSDK , String Host){
		// A null or empty list gives true. Elements must be non-null strings and are compared
		// ignoring case: with [Tpl1], tpl1 gives false and web gives true.
		boolean isvm = true;
		if(vListFromSDK != null && vListFromSDK.size() != 0){
			int size = vListFromSDK.size();
			for(int i = 0; i < size ; i++){
				String vm = (String)vListFromSDK.get(i);
				if(vm.equalsIgnoreCase(Host)){
					isvm = false;
					break;
				}
			}
		}
		return isvm;
	}
	
	/**
	 * checks whether pattern matches from excludeVmList 
	 * @param vm_Name
	 * @return
	 */
	public boolean isVmInExcludeList(String vm_Name){
		// The stored patterns are already lowercase and the name is lowercased here, so
		// isPatternMatch sees both sides in lowercase. The first match returns true, and an empty
		// list returns false. vm_Name must not be null when the list has entries.
		boolean isVmInExcludeList = false;
		
		if(excludeVmList != null && excludeVmList.size() > 0 ){
			int size = excludeVmList.size();
			for(int i = 0; i < size ; i++){
				String pat = (String)excludeVmList.get(i);
				if( pat != null ){
					String vmname = vm_Name.toLowerCase(); 
					if(isPatternMatch(vmname, pat)){
						return true;
					}
				}
			}
		}
		
		return isVmInExcludeList;
		
	}
	
	
	/**
	 * appends Guest data to vmgApphash
	 * @param vmDetailsHash
	 */
	public void addToGuestInfo(Hashtable vmDetailsHash){
		// Builds a map of VM name to [cpu used percent, cpu MHz] for every VM except the host
		// entry, and stores it in vmgAppHash under reportingName, replacing any earlier map for
		// this host. Only keys with an instance count: used#0 of 2000 and used#1 of 3000 over 20
		// seconds on 4 cores give 2.5 + 3.75 = 6.25.
		double cpuSum = 0;
		double cpuMhz_sum = 0;
		
		if(vmDetailsHash == null || vmDetailsHash.size() == 0)
			return;
		
		Hashtable vmInfoHash = new Hashtable();
		Enumeration enumVm = vmDetailsHash.keys();
		while(enumVm.hasMoreElements()){
			String vmname = (String)enumVm.nextElement();
			if(vmname == null || (vmname.length() == 0) || vmname.equalsIgnoreCase("host"))
				continue;
			
			Hashtable ht_ParamValues = (Hashtable)vmDetailsHash.get(vmname);
			
			if(ht_ParamValues != null && ht_ParamValues.size() != 0){
				// Both sums start at -5 for each VM. A VM whose cpu table exists but is empty is
				// left out of the map, while a VM without a cpu table gets [-5, -5].
				cpuSum = -5;
				cpuMhz_sum = -5;
				
				if(ht_ParamValues.containsKey("cpu")){
					Hashtable ht_CpuVal = (Hashtable)ht_ParamValues.get("cpu");
					if(ht_CpuVal == null || ht_CpuVal.size() == 0)
						continue;
					Enumeration enum_CpuVal = ht_CpuVal.keys();
					while(enum_CpuVal.hasMoreElements()){
						String cpuKey = (String)enum_CpuVal.nextElement();
						
						if(cpuKey == null || cpuKey.trim().length() == 0)
							continue;
						
						cpuKey = cpuKey.trim();
						double cpuValue = (Double)ht_CpuVal.get(cpuKey);
						cpuKey = cpuKey.toLowerCase();
						
						// A key ending in # is a total for the whole VM and is skipped, so only
						// per-instance values are summed.
						int pos = cpuKey.lastIndexOf("#");
						
						int len = cpuKey.length();
						if(pos > 0 && (pos+1) <= len){
							String instance_Pos = cpuKey.substring(pos+1, len);
							if(instance_Pos != null && instance_Pos.length() == 0)
								continue;
						}
							
						// Used time is converted to a percentage of measureTime and divided by the
						// host's cores only when positive. The sum follows the shared accumulation
						// rule.
						if(cpuKey.indexOf("cpu used") >= 0 || (cpuKey.indexOf("used") >= 0)){
							cpuValue = cpuValue * 100;
							double cpuUtil = cpuValue/(measureTime * 1000);
							if(cpuUtil > 0 && numCpuCores > 0)
								cpuUtil = cpuUtil/numCpuCores;
							
							if(cpuSum < 0){
								cpuSum = cpuUtil;
							}else if((cpuSum >= 0) && (cpuUtil >= 0)){
								cpuSum += cpuUtil;
							}else{
								cpuSum = cpuUtil;
							}
						}else if(cpuKey.indexOf("cpu usage in mhz") >= 0 || (cpuKey.indexOf("usage in mhz") >= 0)) {
							if(cpuMhz_sum < 0){
								cpuMhz_sum = cpuValue;
							}else if((cpuMhz_sum >= 0) && (cpuValue >= 0)){
								cpuMhz_sum += cpuValue;
							}else{
								cpuMhz_sum = cpuValue;
							}
						}
					}
				}
				
				ArrayList vmInfo = new ArrayList();
				// The cap applies to the sum after all instances, so four instances of 30 give 100
				// and not 120.
				if(cpuSum > 100){
					cpuSum = 100;
				}
				vmInfo.add(new Double(cpuSum));
				vmInfo.add(new Double(cpuMhz_sum));
				
				vmInfoHash.put(vmname, vmInfo);
			}
		}
		
		vmgAppHash.put(this.reportingName, vmInfoHash);
	}
	
		
	
	
	/** 
	 *  returns number of virtual cpus per vm from Vm Details
	 * @param vmDetailsHash
	 * @return
	 */
	public Hashtable getVmVirtualCpuDetails(Hashtable vmDetailsHash){
		// Each VM maps to the number after the last colon of its first entry that starts with
		// numCpu, so "numCpu : 4" gives 4. No such entry, no colon, or text that does not parse
		// gives 0. VMs with a null or empty list are left out. A null input or any exception
		// returns null, and callers then treat every VM as having unknown vCPUs.
		try{
			if(vmDetailsHash == null)
				return null;
			
			int numCpu = 0;
			Hashtable ht_VmVirtualCpu = new Hashtable();
			Enumeration e = vmDetailsHash.keys();
			while(e.hasMoreElements()){
				String vname = (String)e.nextElement();
				if(vname == null)
					continue;
				ArrayList list_vmpaths = (ArrayList)vmDetailsHash.get(vname);
				
				if(list_vmpaths == null || list_vmpaths.size() == 0)
					continue;
				
				numCpu = 0;
				int size = list_vmpaths.size();
				for(int i = 0; i < size; i++){
					String path  = (String)list_vmpaths.get(i);
					// Only the first entry starting with numCpu is used, because of the break
					// below.
					if(path.startsWith("numCpu")){
						String cpuStr = "";
						String cpuCore = "";
						int ind = path.lastIndexOf(":");
						if(ind > 0){
							cpuStr = path.substring( ind +1 , path.length() );
							cpuStr = cpuStr.trim(); 
						}
						
						try{
							numCpu = Integer.parseInt(cpuStr);
						}catch(Exception ex){
							numCpu = 0;
						}
						break;
					}
				}
				
				// A VM with entries but no numCpu entry still maps to 0, which the callers handle
				// as an unknown vCPU count.
				ht_VmVirtualCpu.put(vname, new Integer(numCpu));
			}
			return ht_VmVirtualCpu;
		}catch(Exception ex){
			System.out.println(reportingName+" [EsxGuesTest] exception in getVmVirtualCpuDetails ");
			ex.printStackTrace();
			return null;
		}
	}

	
	/** 
	 *  returns disk request and throughput metrics summed over the vm's scsi disks
	 * @param perfMetricValues
	 * @return
	 */
	public ArrayList getDiskMetricsFromVirtualDisk(Hashtable perfMetricValues , String os_platform){
		// Sums per-disk counters over the disks whose path starts with scsi, ignoring case. A null
		// or empty input returns an empty list. Otherwise the result has exactly four values:
		// average write requests per second, average read requests per second, read rate and write
		// rate, each -5 when no disk supplied it.
		ArrayList diskdetails = new ArrayList();
		
		double avgwriteRqstPerSec = -5,
		 	   avgReadRqstPerSec = -5,
		 	   disk_readThroughput = -5,
		 	   disk_writeThroughput = -5;
		
		if(perfMetricValues == null || perfMetricValues.size() == 0)
			return diskdetails;
		
		Enumeration enum_diskPaths = perfMetricValues.keys();
		int instanceCount = 0;
		while(enum_diskPaths.hasMoreElements()){
			String path = (String)enum_diskPaths.nextElement();
			
			Hashtable perfValuesHash = (Hashtable)perfMetricValues.get(path);
			
			// Paths that do not start with scsi in any letter case are ignored, whatever metrics
			// they carry.
			if(!path.toLowerCase().startsWith("scsi"))
				continue;
			
			// When ht_VmVirtualDiskData has an entry for the second argument, which both callers
			// pass as the VM name, only paths whose lowercase form is in that list are counted. A
			// null list lets every scsi path through.
			if(ht_VmVirtualDiskData != null && ht_VmVirtualDiskData.containsKey(os_platform)){
				ArrayList availableDisks = (ArrayList)ht_VmVirtualDiskData.get(os_platform);
				if(availableDisks != null ){
					if(!availableDisks.contains(path.toLowerCase())){
						System.out.println(reportingName+" [VMVirtualdiskTest] "+path+"\tis not available in VM ");
						continue;
					}
				}
			}
			
			// A disk with an empty or null metric table adds nothing and is skipped.
			if(perfValuesHash == null || perfValuesHash.size() <= 0)
				continue;
			instanceCount++;
		
			Enumeration enum_perfMetricsValues = perfValuesHash.keys();
			while(enum_perfMetricsValues.hasMoreElements()){
				String perfMetricKey = (String)enum_perfMetricsValues.nextElement();
				
				double metricvalue = (Double)perfValuesHash.get(perfMetricKey);
				
				// Negative readings count as 0 here, not -5. Once any disk supplies a metric, that
				// total is a real sum and never returns to -5.
				if(metricvalue < 0){
					metricvalue = 0;
				}
				
				perfMetricKey = perfMetricKey.toLowerCase();
				// The averages are tested before the rates. Two disks with 3 and 4 average write
				// requests per second give 7, and a read rate of 2048 adds 2 to the read
				// throughput.
				if(perfMetricKey.indexOf("average write requests per second") >= 0){
					if(avgwriteRqstPerSec < 0 ){
						avgwriteRqstPerSec = metricvalue;
					}else{
						avgwriteRqstPerSec += metricvalue; 
					}
				}else if(perfMetricKey.indexOf("average read requests per second") >= 0){
					if(avgReadRqstPerSec < 0 ){
						avgReadRqstPerSec = metricvalue;
					}else{
						avgReadRqstPerSec += metricvalue; 
					}
				}else if(perfMetricKey.indexOf("read rate") >= 0){
					// Rates are divided by 1024, so 1024 and 3072 on two disks give 1 + 3 = 4.
					if(metricvalue >= 0){
						metricvalue = (metricvalue/1024);
					}
					
					if(disk_readThroughput < 0){
						disk_readThroughput = metricvalue;
					}else{
						disk_readThroughput += metricvalue;
					}
				}else if(perfMetricKey.indexOf("write rate") >= 0){
					if(metricvalue >= 0){
						metricvalue = (metricvalue/1024);
					}
					if(disk_writeThroughput < 0){
						disk_writeThroughput = metricvalue;
					}else{
						disk_writeThroughput += metricvalue;
					}
				}
			}
		}
		
		// The order is fixed, and both callers read index 0 as write requests, 1 as read requests,
		// 2 as read rate and 3 as write rate.
		diskdetails.add(new Double(avgwriteRqstPerSec));
		diskdetails.add(new Double(avgReadRqstPerSec));
		diskdetails.add(new Double(disk_readThroughput));
		diskdetails.add(new Double(disk_writeThroughput));
		
		return diskdetails;		
	}
	
	
	
	/**
	 * Runs a single computeMeasures pass for a test built from the command-line arguments, with an
	 * empty table as the argument.
	 */
	public static void main(String args[]) {
		 EsxGuestTest e = new  EsxGuestTest(args);
		 Hashtable ht = new Hashtable();
		 e.computeMeasures(ht);
    }
}
