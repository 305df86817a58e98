/*
 * Collects Hyper-V guest measures for one host on each run and reports one row per VM or per
 * logged-on user through addNewMeasure. computeMeasures first starts a child JVM whose output
 * lines are tagged Object1 to Object5, then runs cscript helpers for VM health, GUIDs, virtual
 * disks and VM state and memory, either locally or through XCmdGeneric when the test is agentless.
 * The counter lines are folded into per-VM tables keyed by the VM name with parentheses turned
 * into brackets, and those tables are joined with the state table by name. With user reporting,
 * rows are keyed by user, either summed per user or one per user and VM; otherwise, and for VMs
 * left over, getNoUserLoginGuestDetails reports by VM name, using registeredVm to avoid reporting
 * a VM twice. Disk counts become differences against prevHvIDEHash from the previous run, and
 * health lists of reported running VMs go into ddHash.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Per-run working tables live in instance fields and are rebuilt by computeMeasures, while
 * prevHvIDEHash and the copy-check counters carry over from one run to the next and vmMemoryHash
 * is shared by every instance.
 */
public class HvGuestTest extends HypervTestBase
{
	private static final String object1 = "Hyper-V Hypervisor Partition";
	private static final String[] counters1 = {
		"Deposited Pages","Virtual Processors"	};
	private static final String object2 = "Hyper-V Hypervisor Virtual Processor";
	private static final String[] counters2 = {
		"% Guest Run Time","% Hypervisor Run Time","% Total Run Time","Control Register Accesses/sec","CPUID Instructions/sec","Emulated Instructions/sec","HLT Instructions/sec","Hypercalls/sec","Large Page TLB Fills/sec","MWAIT Instructions/sec","Page Fault Intercepts/sec","Small Page TLB Fills/sec","Total Intercepts/sec" };
	private static final String object3 = "Hyper-V Virtual Network Adapter";
	private static final String[] counters3 = {
		"Bytes Received/sec","Bytes Sent/sec","Packets Received/sec","Packets Sent/sec","Dropped Packets Incoming/sec","Dropped Packets Outgoing/sec","Extensions Dropped Packets Incoming/sec","Extensions Dropped Packets Outgoing/sec" };
	private static final String object4 = "Hyper-V Virtual Storage Device";
	private static final String[] counters4 = {
		"Read Bytes/sec","Write Bytes/sec","Error Count","Flush Count","Read Count","Write Count","Read Operations/sec","Write Operations/sec" };
	private static final String object5 = "Hyper-V Hypervisor Root Partition";
	private static final String[] counters5 = {
		"Virtual Processors" };

	/**
	 * Call counter for the remote copy check in getGuestStatus: the script is looked for on the
	 * remote host only while this is 0, and a failed remote run sets it back to 0 so the next call
	 * checks again.
	 */
	private int checkCt = 0;
	/**
	 * Period, in calls, of every remote copy check in this class; with 24, the checks happen on
	 * calls 1, 25, 49 and so on, because each counter wraps to 0 once it reaches this value.
	 */
	private static int maxCheckCt = 24;
	/**
	 * Copy-check counter for the health script in getVMHealthDetails, handled the same way as
	 * checkCt.
	 */
	private int checkCt1 = 0;
	/**
	 * Copy-check counter for the IC script in getICs, handled the same way as checkCt.
	 */
	private int checkCt2 = 0;
	/**
	 * Copy-check counter for the GUID script in getVMGuidDetails, handled the same way as checkCt.
	 */
	private int checkCt3 = 0;
	/**
	 * Copy-check counter for the virtual disk script in getVMVirtualDiskDetails, handled the same
	 * way as checkCt.
	 */
	private int checkCt4 = 0;
	private static int maxCheckCt1 = 24;
	/**
	 * Health lists from getVMHealthDetails keyed by the row key they were reported under; rebuilt
	 * during each computeMeasures run and filled only for VMs whose availability is above 0.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Static, so shared by all instances: maps each test's reportingName to its latest table of VM
	 * name to [state, memory, maximum memory]; each run replaces its own entry and never removes
	 * others.
	 */
	public static Hashtable vmMemoryHash = new Hashtable();
	/**
	 * VM name in bracket form to the five-entry health list built by getVMHealthDetails; never
	 * null after computeMeasures has loaded it.
	 */
	public Hashtable vmHealthHash = new Hashtable();
	/**
	 * VM name in bracket form to the lowercased GUID used to find that VM's network adapter lines.
	 */
	public Hashtable vmGuidHash = new Hashtable();
	/**
	 * VM name in bracket form to the list of storage instance names that belong to that VM.
	 */
	public Hashtable vmVirtualDiskHash = new Hashtable();

	/**
	 * From Report_By_User: when true, rows are keyed by logged-on user through userVmTable instead
	 * of only by VM name.
	 */
	private boolean reportByUser = false;
	/**
	 * From Report_Powered_Os: when true, user reporting is followed by VM-keyed rows for
	 * registered VMs that no user row covered.
	 */
	private boolean reportPoweredOs = false;
	/**
	 * From Report_Powered_On: when true, a VM that is not running gets availability -5 instead of
	 * 0 in VM-keyed rows.
	 */
	private boolean reportAvailability = false;
	/**
	 * From Aggregate_user_sessions: when true, one row per user sums the values of all that user's
	 * VMs.
	 */
	private boolean aggregateUserSession = false;
	/**
	 * From Report_only_poweredOn_Vms: when true, VMs whose state is not running get no row at all.
	 */
	private boolean reportOnlyPoweredOnVm = false;
	/**
	 * Row key to a table of VM name to OS name, filled while building user rows; null until the
	 * first user rows are built.
	 */
	public Hashtable noOfSessionDt = null;
	/**
	 * Registered VM names not yet reported in this run; each reported row removes its VM so the
	 * VM-keyed pass reports every remaining one once.
	 */
	private Vector registeredVm = new Vector();
	/**
	 * Exclude patterns from exclude_vms, lowercased and trimmed; empty when the parameter is
	 * missing or none.
	 */
	ArrayList excludeVmList = new ArrayList();
	/**
	 * Storage instance name to its eight raw values from the previous run, used to turn cumulative
	 * counts into per-run differences.
	 */
	private Hashtable prevHvIDEHash = new Hashtable();
	/**
	 * Result of the child JVM run; element 0 is read as the counter lines, and it is null after a
	 * failure or when no host name could be found.
	 */
	private ArrayList execPerfList = new ArrayList();	// perfmon execution

	/**
	 * Drops the per-run tables so nothing from this run is reused; prevHvIDEHash, the helper
	 * tables and registeredVm are left as they are.
	 */
	@Override
	public void freeTest()
	{
		noOfSessionDt = new Hashtable();
		ddHash = new Hashtable();
		execPerfList = new ArrayList();
	}

	/**
	 * Constructor 
	 * @param argArray
	 */
	public HvGuestTest(String[] argArray)
	{
		// The base constructor runs first so getValueForParam and esx are usable by the parameter
		// reads below.
		super(argArray);

		// Every yes/no parameter here accepts "yes" or "true" in any letter case; null or any
		// other text leaves the flag false.
		String strReportByUser = getValueForParam("Report_By_User");
		if(strReportByUser != null && (strReportByUser.equalsIgnoreCase("yes") || strReportByUser.equalsIgnoreCase("true"))) reportByUser=true;

		String strReportPoweredOs = getValueForParam("Report_Powered_Os");
		if (strReportPoweredOs != null && (strReportPoweredOs.equalsIgnoreCase("yes") || strReportPoweredOs.equalsIgnoreCase("true"))) reportPoweredOs=true;

		String strReportAvailability = getValueForParam("Report_Powered_On");
		if (strReportAvailability != null && (strReportAvailability.equalsIgnoreCase("yes") || strReportAvailability.equalsIgnoreCase("true"))) reportAvailability=true;

		String strAggregateUserSession = getValueForParam("Aggregate_user_sessions");
		if (strAggregateUserSession != null && (strAggregateUserSession.equalsIgnoreCase("yes") || strAggregateUserSession.equalsIgnoreCase("true"))) aggregateUserSession=true;

		String strExcludeVmList = getValueForParam("exclude_vms");

		// A missing, empty or "none" value leaves excludeVmList empty and skips the call to esx.
		if(strExcludeVmList != null && strExcludeVmList.length() >0 && ! strExcludeVmList.equalsIgnoreCase("none"))
		{
			excludeVmList = new ArrayList();
			StringTokenizer stk1 = new StringTokenizer(strExcludeVmList,",");

			if(stk1.countTokens() > 0)
			{
				while(stk1.hasMoreTokens())
				{
					String strVm = stk1.nextToken();
					// Example: " VmA , vmb" splits at commas into " VmA " and " vmb", which are
					// stored as "vma" and "vmb".
					if(strVm != null && strVm.length() > 0 && ! strVm.equalsIgnoreCase("none"))
					{
						// Lowercased because isVmInExcludeList lowercases the VM name before
						// matching against these entries.
						excludeVmList.add(strVm.toLowerCase().trim());
					}
				}
			}
			esx.setExcludeVms(excludeVmList);
		}

		String strUnSupportedIps = this.getValueForParam("Exclude_IP");

		// The IP list is passed on as raw text; null is passed when the parameter is missing,
		// empty or "none".
		if(strUnSupportedIps != null && strUnSupportedIps.length() > 0 && ! strUnSupportedIps.equalsIgnoreCase("none"))
		{
			esx.setExcludeIps(strUnSupportedIps);
		}
		else
		{
			esx.setExcludeIps(null);
		}

		String strTemp = this.getValueForParam("Report_only_poweredOn_Vms");
		// Unlike the flags above, this one is set explicitly in both branches, so it is false for
		// any value other than yes or true.
		if(strTemp != null && (strTemp.equalsIgnoreCase("yes") || strTemp.equalsIgnoreCase("true") ))
		{
			reportOnlyPoweredOnVm = true;
		}
		else
		{
			reportOnlyPoweredOnVm = false;
		}
		esx.fromInsideView = true;

		// set measure count here
		setMeasureCount(measureCount);

		// perfmon related
		this.isNewDynamicInfoTest = true;
	}

	/**
	 * Runs one full collection: counter lines, helper scripts, per-VM tables, then the rows. All
	 * intermediate tables are stored in resultHash under fixed names (HypervPartition,
	 * HvVirtualProcessor, VmEthernet, VmIDE, VmInfo, VmHealth) and read back by name, so each
	 * block depends on the names written by the blocks before it.
	 */
	@Override
	public void computeMeasures(Hashtable env)
	{
		// Any exception in parsing or in the helpers ends the run in the catch at the end; rows
		// already passed to addNewMeasure stay reported.
		try{
			Hashtable resultHash = new Hashtable();
			// Must come first: it fills execPerfList from the child JVM, and when it fails
			// execPerfList is null and the run ends below without calling any script.
			setExecPerformance();
			ArrayList outList = null;
			// At least two elements are required; only element 0, the output lines, is used.
			if(execPerfList != null && execPerfList.size() >= 2)
			{
				outList = (ArrayList)execPerfList.get(0);
			}
			// An empty output list also ends the run, so no helper script runs and no row is
			// reported.
			if (outList == null || outList.size() == 0)
			{
				System.out.println("[HvGuestTest] outList is null or size is zero so return! " + outList);
				return;
			}
			ArrayList object1counterList = new ArrayList();
			ArrayList object2counterList = new ArrayList();
			ArrayList object3counterList = new ArrayList();
			ArrayList object4counterList = new ArrayList();
			ArrayList object5CounterList = new ArrayList();
			int listSize = outList.size();
			// Each line is routed by its ObjectN prefix after trimming, so leading spaces do not
			// hide the prefix; lines with any other prefix are dropped.
			for(int i = 0; i< listSize;i++)
			{
				String counterValue = (String)outList.get(i);
				if(counterValue == null || counterValue.trim().length() == 0)
					continue;
				counterValue = counterValue .trim();
				if(counterValue .startsWith("Object1"))
				{
					object1counterList.add(counterValue);
				}
				else if(counterValue .startsWith("Object2"))
				{
					object2counterList.add(counterValue);
				}
				else if(counterValue .startsWith("Object3"))
				{
					object3counterList.add(counterValue);
				}
				else if(counterValue .startsWith("Object4"))
				{
					object4counterList.add(counterValue);
				}
				else if(counterValue .startsWith("Object5"))
				{
					object5CounterList.add(counterValue );
				}
			}
			// The helper tables are loaded before any counter parsing because the Object3 block
			// needs vmGuidHash and the Object4 block needs vmVirtualDiskHash; null results become
			// empty tables so later lookups need no null checks.
			vmHealthHash = getVMHealthDetails();   // HvVmHealth.vbs
			if(vmHealthHash == null)
			{
				vmHealthHash = new Hashtable();
			}
			// Health is placed in resultHash now and read back near the end as healthHash for the
			// row builders.
			resultHash.put("VmHealth", vmHealthHash);
			vmGuidHash = getVMGuidDetails();  // HvVmGuid.vbs
			if(vmGuidHash == null)
			{
				vmGuidHash = new Hashtable();
			}
			vmVirtualDiskHash = getVMVirtualDiskDetails();
			if(vmVirtualDiskHash == null)
			{
				vmVirtualDiskHash = new Hashtable();
			}
			// Object1 lines give two values per partition instance, later read as deposited pages
			// and processor count; each line is split at '=' into a name part and a value part.
			if(object1counterList != null && object1counterList.size() > 0)
			{
				String counterValue = null;
				String instanceStr = "";
				String counters = "";
				Hashtable instanceHash = new Hashtable();
				listSize = object1counterList.size();
				for(int i = 0;i < listSize;i++)
				{
					counterValue = (String)object1counterList.get(i);
					if(counterValue == null || counterValue.trim().length() == 0)
						continue;
					counterValue = counterValue.trim();
					StringTokenizer stt = new StringTokenizer(counterValue,"=");
					// StringTokenizer drops empty tokens, so a line with nothing after '=' yields
					// one token and is skipped.
					if(stt.countTokens() >= 2)
					{
						instanceStr = stt.nextToken();
						int sIndx = instanceStr.indexOf("@");
						int eIndx = instanceStr.indexOf(":");
						// The instance name is the text between '@' and the first ':'; a line
						// without either character is skipped.
						if(sIndx >= 0 && eIndx >= 0)
						{
							// If ':' comes before '@', the whole name part is kept as the instance
							// name.
							if(eIndx > sIndx)
							{
								instanceStr = instanceStr.substring(sIndx+1,eIndx).trim();
							}
							// The _Total instance is an aggregate over all partitions and is not
							// stored.
							if(instanceStr.equals("_Total"))
								continue;
							counters = stt.nextToken();
							// StringTokenizer treats "#~#" as the set of characters '#' and '~',
							// so any run of them separates values and empty fields vanish, which
							// shifts later values to the left.
							StringTokenizer tst = new StringTokenizer(counters,"#~#");
							if(tst.countTokens() >= 2)
							{
								ArrayList counterList = new ArrayList();
								// parseDoubleValue gives -5 for a value it cannot read, so index 0
								// and index 1 are always Double objects.
								counterList.add(parseDoubleValue(tst.nextToken()));//counter1
								counterList.add(parseDoubleValue(tst.nextToken()));//counter2
								// A later line with the same instance name replaces the earlier
								// list.
								instanceHash.put(instanceStr,counterList);
							}
						} // end if
					} // end if
				} // end for
				// HypervPartition must be stored before the Object2 block, which reads each VM's
				// processor count from it.
				resultHash.put("HypervPartition", instanceHash);
			} // end if
			if(object2counterList != null && object2counterList.size() > 0)
			{
				double timeD = -5;	// virtual processors of the root partition
				// Every Object5 line that is not _Total sets timeD, so with several lines the last
				// one wins; with none, timeD stays -5 and the run-time percentages below are not
				// updated from it.
				if(object5CounterList != null && object5CounterList.size() > 0)
				{
					listSize = object5CounterList.size();
					String string = "";
					for(int i = 0; i < listSize;i++)
					{
						string = (String)object5CounterList.get(i);
						if(string == null || string.trim().length() == 0)
							continue;
						String counter = string.trim();
						StringTokenizer stt = new StringTokenizer(counter, "=");
						if(stt.countTokens() >= 2)
						{
							string = stt.nextToken();
							int sIndx = string.indexOf("@");
							if(sIndx >= 0)
							{
								// Unlike the Object1 and Object2 blocks, the instance here is
								// everything after '@', with no cut at ':'.
								string = string.substring(sIndx+1).trim();
								if(string.equals("_Total"))
									continue;
								String counterValues = stt.nextToken();
								// The whole value part is parsed as a single number.
								timeD = parseDoubleValue(counterValues);
							} // if
						}
					}// for
				}// if
				String counterValue = null;
				String instanceStr = "";
				String counters = "";
				listSize = object2counterList.size();
				Hashtable instanceHash = new Hashtable();
				// Each virtual-processor line is cut to the text between '@' and the first ':', so
				// instances that differ only after ':' share one key and their values are summed
				// into a single 15-value list.
				for(int i = 0;i < listSize;i++)
				{
					counterValue = (String)object2counterList.get(i);
					if(counterValue == null || counterValue.trim().length() == 0)
						continue;
					counterValue = counterValue.trim();
					StringTokenizer stt = new StringTokenizer(counterValue,"=");
					if(stt.countTokens() >= 2)
					{
						instanceStr = stt.nextToken();
						int sIndx = instanceStr.indexOf("@");
						int eIndx = instanceStr.indexOf(":");
						if(sIndx >= 0 && eIndx >= 0)
						{
							if(eIndx > sIndx)
							{
								instanceStr = instanceStr.substring(sIndx+1,eIndx).trim();
							}
							if(instanceStr.equals("_Total"))
								continue;
							// The VM's processor count from HypervPartition; it stays -5 when the
							// VM has no Object1 entry, and then the load estimate below is not
							// updated.
							double divisor = -5;
							if(resultHash != null && resultHash.containsKey("HypervPartition"))
							{
								Hashtable objOneHash = (Hashtable)resultHash.get("HypervPartition");
								if(objOneHash != null && objOneHash.size() > 0)
								{
									ArrayList objOne = (ArrayList)objOneHash.get(instanceStr);
									if(objOne != null && objOne.size() > 0)
									{
										divisor = ((Double)objOne.get(1)).doubleValue();	//ProcessorCount
									}
								}
							}
							// Every value starts at -5 for no data; when an earlier processor of
							// the same VM is already stored, its sums are loaded below and
							// extended.
							double guestRunTimep = -5;		//	1
							double hypervisorRunTimep = -5;		//	2
							double totalRunTimep = -5;			//	3
							double totalExmulatedInstructions = -5;		//	4
							double totalIntercepts = -5;			//	5
							double pageFaultIntercepts = -5;			//	6
							double guestPageTableMaps = -5;			//	7
							double largePageTlbFills = -5;			//	8
							double smallPageTlbFills = -5;			//	9
							double sriovProcessDevPersecond = -5;	//	10
							double sriovSyntheticInterruptsPersecond= -5;	//	11
							double totalHypercall = -5;		//	12
							double virtualProcessorTimeSlice = -5;			//13
							double cpuMandatoryLoadEstimate = -5;		//	14
							double sriovGuestSlatFaults = -5;		//	15
							if(instanceHash != null && instanceHash.containsKey(instanceStr))
							{
								ArrayList tmpList = (ArrayList)instanceHash.get(instanceStr);
								// A stored list with fewer than 15 values is ignored, so the sums
								// start again from -5.
								if(tmpList != null && tmpList.size() >= 15)
								{
									guestRunTimep = ((Double)tmpList.get(0)).doubleValue();
									hypervisorRunTimep = ((Double)tmpList.get(1)).doubleValue();
									totalRunTimep =  ((Double)tmpList.get(2)).doubleValue();
									totalExmulatedInstructions =  ((Double)tmpList.get(3)).doubleValue();
									totalIntercepts =  ((Double)tmpList.get(4)).doubleValue();
									pageFaultIntercepts = ((Double)tmpList.get(5)).doubleValue();
									guestPageTableMaps = ((Double)tmpList.get(6)).doubleValue();
									largePageTlbFills = ((Double)tmpList.get(7)).doubleValue();
									smallPageTlbFills = ((Double)tmpList.get(8)).doubleValue();
									sriovProcessDevPersecond = ((Double)tmpList.get(9)).doubleValue();
									sriovSyntheticInterruptsPersecond = ((Double)tmpList.get(10)).doubleValue();
									totalHypercall = ((Double)tmpList.get(11)).doubleValue();
									virtualProcessorTimeSlice = ((Double)tmpList.get(12)).doubleValue();
									cpuMandatoryLoadEstimate = ((Double)tmpList.get(13)).doubleValue();
									sriovGuestSlatFaults = ((Double)tmpList.get(14)).doubleValue();
								}// if
							}// if
							// The value part of the line is read only now, after the instance
							// checks, so skipped lines never consume it.
							counters = stt.nextToken();
							StringTokenizer tst = new StringTokenizer(counters,"#~#");
							// Fourteen values are read in a fixed order; a line with fewer tokens
							// is skipped and adds nothing to its VM.
							if(tst.countTokens() >= 14)
							{
								double guestRunTime = parseDoubleValue(tst.nextToken());
								double hypervisorRunTime = parseDoubleValue(tst.nextToken());
								double runTime = parseDoubleValue(tst.nextToken());
								double emulatedInstructions = parseDoubleValue(tst.nextToken());
								double intercepts = parseDoubleValue(tst.nextToken());
								double pageIntercepts = parseDoubleValue(tst.nextToken());
								double pageTableMaps = parseDoubleValue(tst.nextToken());
								double largePageTlb = parseDoubleValue(tst.nextToken());
								double smallPageTlb = parseDoubleValue(tst.nextToken());
								double processDev = parseDoubleValue(tst.nextToken());
								double syntheticInterrupts = parseDoubleValue(tst.nextToken());
								double hypervalue = parseDoubleValue(tst.nextToken());
								double timeSliceValue = parseDoubleValue(tst.nextToken());
								double guestSlatValue = parseDoubleValue(tst.nextToken());
								// run time percentages are spread over the root partition's virtual processors
								if(timeD > 0.0)
								{
									// Example with timeD 8: a first processor at 40 replaces -5
									// with 5, a second at 20 adds 2.5 for 7.5; a negative sum or
									// reading makes the result the new reading divided by timeD
									// instead.
									if(guestRunTimep >= 0 && guestRunTime >= 0)
										guestRunTimep =guestRunTimep + (guestRunTime/timeD);
									else
										guestRunTimep = guestRunTime/timeD;
									if(hypervisorRunTimep >= 0 && hypervisorRunTime >= 0)
										hypervisorRunTimep =hypervisorRunTimep + (hypervisorRunTime/timeD);
									else
										hypervisorRunTimep = hypervisorRunTime/timeD;
									if(totalRunTimep >= 0 && runTime >= 0)
										totalRunTimep = totalRunTimep + (runTime/timeD);
									else
										totalRunTimep = runTime/timeD;
								}
								// Rates use one rule: add when the stored sum and the new value
								// are both 0 or above, otherwise take the new value, so the
								// initial -5 is replaced rather than added to.
								if(totalExmulatedInstructions >= 0 && emulatedInstructions >= 0)
								{
									totalExmulatedInstructions = totalExmulatedInstructions + emulatedInstructions;
								}
								else
									totalExmulatedInstructions = emulatedInstructions;
								if(totalIntercepts >= 0 && intercepts >= 0)
									totalIntercepts = totalIntercepts + intercepts;
								else
									totalIntercepts = intercepts;
								if(pageFaultIntercepts >= 0 && pageIntercepts >= 0)
									pageFaultIntercepts = pageFaultIntercepts + pageIntercepts;
								else
									pageFaultIntercepts = pageIntercepts;
								if(guestPageTableMaps >= 0 && pageTableMaps >= 0)
									guestPageTableMaps = guestPageTableMaps + pageTableMaps;
								else
									guestPageTableMaps = pageTableMaps;
								if(largePageTlbFills >= 0 && largePageTlb >= 0)
									largePageTlbFills = largePageTlbFills + largePageTlb;
								else
									largePageTlbFills = largePageTlb;
								if(smallPageTlbFills >= 0 && smallPageTlb >= 0)
									smallPageTlbFills = smallPageTlbFills + smallPageTlb;
								else
									smallPageTlbFills = smallPageTlb;
								if(sriovProcessDevPersecond >= 0 && processDev >= 0)
									sriovProcessDevPersecond =sriovProcessDevPersecond + processDev ;
								else
									sriovProcessDevPersecond = processDev;
								if(sriovSyntheticInterruptsPersecond >= 0 && syntheticInterrupts >= 0)
									sriovSyntheticInterruptsPersecond = sriovSyntheticInterruptsPersecond + syntheticInterrupts;
								else
									sriovSyntheticInterruptsPersecond = syntheticInterrupts;
								if(totalHypercall >= 0 && hypervalue >=0)
									totalHypercall = totalHypercall + hypervalue;
								else
									totalHypercall = hypervalue;
								if(virtualProcessorTimeSlice >= 0 && timeSliceValue >= 0)
									virtualProcessorTimeSlice = virtualProcessorTimeSlice + timeSliceValue;
								else
									virtualProcessorTimeSlice = timeSliceValue;
								// total run time spread over the vm's own virtual processors
								if(divisor > 0.0)
								{
									// The same total run time as above, divided by the VM's own
									// processor count instead of timeD; example with divisor 2:
									// processors at 40 and 20 give 20 and then 30.
									if(cpuMandatoryLoadEstimate >= 0 && runTime >= 0)
										cpuMandatoryLoadEstimate = cpuMandatoryLoadEstimate + (runTime/divisor);
									else
										cpuMandatoryLoadEstimate = runTime/divisor;
								}
								// The cap is applied after every processor, so the stored load
								// estimate never exceeds 100.
								if(cpuMandatoryLoadEstimate >= 100)
									cpuMandatoryLoadEstimate = 100;	//cpu
								// Summed raw here; the division by 1,000,000 is done later, when
								// the rows are built.
								if(sriovGuestSlatFaults >= 0.0 && guestSlatValue >= 0.0)
								{
									sriovGuestSlatFaults = sriovGuestSlatFaults + guestSlatValue;
								}
								else
								{
									sriovGuestSlatFaults = guestSlatValue;
								}
								// This order fixes indexes 0 to 14, read back above for the next
								// processor of the same VM and by every row builder below.
								ArrayList processorValues = new ArrayList();
								processorValues.add(new Double(guestRunTimep));// 1
								processorValues.add(new Double(hypervisorRunTimep));	// 2
								processorValues.add(new Double(totalRunTimep));// 3
								processorValues.add(new Double(totalExmulatedInstructions));	// 4
								processorValues.add(new Double(totalIntercepts));// 5
								processorValues.add(new Double(pageFaultIntercepts));// 6
								processorValues.add(new Double(guestPageTableMaps)); // 7
								processorValues.add(new Double(largePageTlbFills)); // 8
								processorValues.add(new Double(smallPageTlbFills));//	9
								processorValues.add(new Double(sriovProcessDevPersecond));// 10
								processorValues.add(new Double(sriovSyntheticInterruptsPersecond));// 11
								processorValues.add(new Double(totalHypercall));	// 12
								processorValues.add(new Double(virtualProcessorTimeSlice));// 13
								processorValues.add(new Double(cpuMandatoryLoadEstimate));	// 14
								processorValues.add(new Double(sriovGuestSlatFaults));	// 15
								// Replaces the VM's previous list with the extended sums.
								instanceHash.put(instanceStr ,processorValues);
							}// if counterhash
						} // end if
					} // end if
				} // end for
				resultHash.put("HvVirtualProcessor", instanceHash);
			} // end if
			// Network adapter lines carry no VM name, so each VM from vmGuidHash is matched by the
			// text "_<guid>--" in the name part; a VM without a GUID gets no network values.
			if(object3counterList != null && object3counterList.size() > 0)
			{
				String counters = "";
				listSize = object3counterList.size();
				Hashtable instanceHash = new Hashtable();
				Enumeration guidEnum = vmGuidHash.keys();
				while(guidEnum.hasMoreElements())
				{
					String vmName = (String)guidEnum.nextElement();
					String guid = (String)vmGuidHash.get(vmName);
					// Every adapter line is scanned once per VM, so the work grows with VMs times
					// lines.
					for(int i = 0;i < listSize;i++)
					{
						String counterValue = (String)object3counterList.get(i);
						if(counterValue == null || counterValue.trim().length() == 0)
							continue;
						counterValue = counterValue.trim();
						StringTokenizer stt = new StringTokenizer(counterValue,"=");
						if(stt.countTokens() >= 2)
						{
							String guidStr = stt.nextToken();
							// The GUID was lowercased when loaded and indexOf is case-sensitive,
							// so the adapter name must contain it in lowercase.
							if(guidStr.indexOf("_"+guid+"--") >= 0)
							{
								counters = stt.nextToken();
								StringTokenizer tst = new StringTokenizer(counters,"#~#");
								// Eight values in a fixed order: bytes received, bytes sent,
								// packets received, packets sent, and four dropped-packet rates.
								if(tst.countTokens() >= 8)
								{
									double bytesOfReceiveTemp = parseDoubleValue(tst.nextToken());
									double bytesOfSendTemp = parseDoubleValue(tst.nextToken());
									double packetToReceive = parseDoubleValue(tst.nextToken());
									double packetToSend = parseDoubleValue(tst.nextToken());
									double packetToReceivedDropped = parseDoubleValue(tst.nextToken());
									double packetToSendDropped = parseDoubleValue(tst.nextToken());
									double incomingDroppedPacket = parseDoubleValue(tst.nextToken());
									double outgoingDroppedpacket = parseDoubleValue(tst.nextToken());
									// bytes per second to megabits per second
									double bytesOfSend = bytesOfSendTemp < 0.0 ? -5.0 : bytesOfSendTemp * 8.0 / 1048576.0;	//	1
									// Example: 262144 bytes per second times 8 divided by 1048576
									// gives 2.0; a negative reading becomes -5.
									double bytesOfReceive = bytesOfReceiveTemp < 0.0 ? -5.0 : bytesOfReceiveTemp * 8.0 / 1048576.0;	// 2
									// A further adapter of the same VM: stored negatives are first
									// raised to 0 and only positive new values are added, so
									// adapters at -5 then 3 give 3, and at 2.0 then -5 give 2.0.
									if(instanceHash.containsKey(vmName))
									{
										ArrayList tmpList = (ArrayList)instanceHash.get(vmName);
										if(tmpList != null && tmpList.size() >= 9)
										{
											double bytesOfSendS = ((Double)tmpList.get(1)).doubleValue();
											double bytesOfReceiveS = ((Double)tmpList.get(2)).doubleValue();
											double packetToReceiveS = ((Double)tmpList.get(3)).doubleValue();
											double packetToSendS= ((Double)tmpList.get(4)).doubleValue();
											double packetToReceivedDroppedS= ((Double)tmpList.get(5)).doubleValue();
											double packetToSendDroppedS = ((Double)tmpList.get(6)).doubleValue();
											double incomingDroppedPacketS = ((Double)tmpList.get(7)).doubleValue();
											double outgoingDroppedpacketS = ((Double)tmpList.get(8)).doubleValue();
											if(bytesOfSendS < 0)
												bytesOfSendS = 0.0;
											if(bytesOfReceiveS < 0)
												bytesOfReceiveS = 0.0;
											if(packetToReceiveS < 0)
												packetToReceiveS = 0;
											if(packetToSendS < 0)
												packetToSendS = 0;
											if(packetToReceivedDroppedS < 0)
												packetToReceivedDroppedS = 0;
											if(packetToSendDroppedS < 0)
												packetToSendDroppedS = 0;
											if(incomingDroppedPacketS < 0)
												incomingDroppedPacketS = 0;
											if(outgoingDroppedpacketS < 0)
												outgoingDroppedpacketS = 0;
											if(bytesOfSend > 0)
												bytesOfSendS = bytesOfSendS + bytesOfSend;
											if(bytesOfReceive > 0)
												bytesOfReceiveS = bytesOfReceiveS + bytesOfReceive;
											if(packetToReceive > 0)
												packetToReceiveS = packetToReceiveS + packetToReceive;
											if(packetToSend > 0)
												packetToSendS = packetToSendS + packetToSend;
											if(packetToReceivedDropped > 0)
												packetToReceivedDroppedS = packetToReceivedDroppedS + packetToReceivedDropped;
											if(packetToSendDropped > 0)
												packetToSendDroppedS = packetToSendDroppedS + packetToSendDropped;
											if(incomingDroppedPacket > 0)
												incomingDroppedPacketS = incomingDroppedPacketS + incomingDroppedPacket;
											if(outgoingDroppedpacket > 0)
												outgoingDroppedpacketS = outgoingDroppedpacketS + outgoingDroppedpacket;
											ArrayList tmplist = new ArrayList();
											// Index 0 is a -5 placeholder, so network values start
											// at index 1 in every list read by the row builders.
											tmplist.add(new Double(-5.0));//sriovUsableVfs
											tmplist.add(new Double(bytesOfSendS));// 1
											tmplist.add(new Double(bytesOfReceiveS));// 2
											tmplist.add(new Double(packetToReceiveS));// 3
											tmplist.add(new Double(packetToSendS));	//	4
											tmplist.add(new Double(packetToReceivedDroppedS));//5
											tmplist.add(new Double(packetToSendDroppedS));	//6
											tmplist.add(new Double(incomingDroppedPacketS));	//7
											tmplist.add(new Double(outgoingDroppedpacketS));	// 8
											instanceHash.put(vmName,tmplist);
										} // if
									}//if
									else
									{
										// First adapter of this VM: values are stored as read,
										// including -5 for unreadable ones.
										ArrayList tmplist = new ArrayList();
										tmplist.add(new Double(-5.0));//sriovUsableVfs
										tmplist.add(new Double(bytesOfSend));// 1
										tmplist.add(new Double(bytesOfReceive));// 2
										tmplist.add(new Double(packetToReceive));// 3
										tmplist.add(new Double(packetToSend));	//	4
										tmplist.add(new Double(packetToReceivedDropped));// 5
										tmplist.add(new Double(packetToSendDropped));	// 6
										tmplist.add(new Double(incomingDroppedPacket));	 // 7
										tmplist.add(new Double(outgoingDroppedpacket));	//	8
										instanceHash.put(vmName,tmplist);
									}//else
								}// if
							} // if
						} // if
					} // for
				} // while
				resultHash.put("VmEthernet", instanceHash);
			}// if
			Hashtable diskHash = new Hashtable();	// disk instance -> raw counters
			Hashtable vmDiskHash = new Hashtable();	// vm name -> summed disk counters
			// Storage instances are named by the text after '@'; their raw values are kept per
			// instance in diskHash and only then grouped by VM through vmVirtualDiskHash.
			if(object4counterList != null && object4counterList.size() > 0)
			{
				listSize = object4counterList.size();
				for(int i = 0; i < listSize;i++)
				{
					String counterValue = (String)object4counterList.get(i);
					if(counterValue == null || counterValue.trim().length() == 0)
						continue;
					counterValue = counterValue.trim();
					StringTokenizer stt = new StringTokenizer(counterValue,"=");
					if(stt.countTokens() >= 2)
					{
						String instancename = stt.nextToken();
						int sIndx = instancename.indexOf("@");
						if(sIndx >= 0)
						{
							instancename = instancename.substring(sIndx+1).trim();
							String counters = stt.nextToken();
							StringTokenizer tst = new StringTokenizer(counters,"#~#");
							// Eight values in a fixed order: read and write bytes, error, flush,
							// read and write counts, and read and write operations per second.
							if(tst.countTokens() >= 8)
							{
								double readBytes = parseDoubleValue(tst.nextToken());
								double writeBytes = parseDoubleValue(tst.nextToken());
								double errorCount = parseDoubleValue(tst.nextToken());
								double flushCount = parseDoubleValue(tst.nextToken());
								double readCount = parseDoubleValue(tst.nextToken());
								double writeCount = parseDoubleValue(tst.nextToken());
								double readOpPerSec = parseDoubleValue(tst.nextToken());
								double writeOpPerSec = parseDoubleValue(tst.nextToken());
								ArrayList temList = new ArrayList();
								temList.add(new Double(readBytes));// 1
								temList.add(new Double(writeBytes));	//	2
								temList.add(new Double(errorCount));// 3
								temList.add(new Double(flushCount));	//	4
								temList.add(new Double(readCount));	//	5
								temList.add(new Double(writeCount));	//	6
								temList.add(new Double(readOpPerSec));// 7
								temList.add(new Double(writeOpPerSec));	// 8
								// A repeated instance name keeps only the values from its last
								// line.
								diskHash.put(instancename, temList);
							} // if
						} // if
					} // if
				} // for
				// Disk names from the virtual disk script must equal the storage instance names
				// exactly; a disk with no matching instance adds nothing to its VM.
				Enumeration diskEnum = vmVirtualDiskHash.keys();
				while(diskEnum.hasMoreElements())
				{
					String vmName = (String)diskEnum.nextElement();
					ArrayList diskList = (ArrayList)vmVirtualDiskHash.get(vmName);
					if(diskList == null || diskList.size() == 0)
						continue;
					listSize = diskList.size();
					for(int i = 0;i < listSize;i++)
					{
						String diskName = (String)diskList.get(i);
						if(diskName == null || diskName.trim().length() == 0)
							continue;
						ArrayList diskCounterList = (ArrayList)diskHash.get(diskName);
						if(diskCounterList != null && diskCounterList.size() >= 8)
						{
							double readBytes = ((Double)diskCounterList.get(0)).doubleValue();
							double writeBytes = ((Double)diskCounterList.get(1)).doubleValue();
							double errorCount = ((Double)diskCounterList.get(2)).doubleValue();
							double flushCount = ((Double)diskCounterList.get(3)).doubleValue();
							double readCount = ((Double)diskCounterList.get(4)).doubleValue();
							double writeCount = ((Double)diskCounterList.get(5)).doubleValue();
							double readOpPerSec = ((Double)diskCounterList.get(6)).doubleValue();
							double writeOpPerSec = ((Double)diskCounterList.get(7)).doubleValue();
							// Example: 3145728 read bytes per second give 3.0 MB per second;
							// negative readings become -5.
							double readMBS = readBytes < 0.0 ? -5.0 : readBytes / 1048576.0;	//	MB
							double writeMBS = writeBytes < 0.0 ? -5.0 : writeBytes / 1048576.0;	//	MB
							double readOpS = readOpPerSec < 0.0 ? -5.0 : readOpPerSec;
							double writeOpS = writeOpPerSec < 0.0 ? -5.0 : writeOpPerSec;
							// -1 marks a missing previous sample, so a disk seen for the first
							// time, including every disk on the first run, reports -1 for its
							// counts.
							double prevErrorCount = -1.0;
							double prevFlushCount = -1.0;
							double prevReadCount = -1.0;
							double prevWriteCount = -1.0;
							// Raw values of the same storage instance from the previous run,
							// looked up by instance name rather than by VM.
							ArrayList prevList = (ArrayList)prevHvIDEHash.get(diskName);
							if(prevList != null && prevList.size() >= 8)
							{
								prevErrorCount = ((Double)prevList.get(2)).doubleValue();
								prevFlushCount = ((Double)prevList.get(3)).doubleValue();
								prevReadCount = ((Double)prevList.get(4)).doubleValue();
								prevWriteCount = ((Double)prevList.get(5)).doubleValue();
							}
							// the counts are cumulative, so report the change since the previous run
							double errorCountS;
							// Example: 12 errors now and 10 in the previous run give 2; a negative
							// timeSinceLastTest also gives -1, and a count that went down gives a
							// negative difference.
							if(timeSinceLastTest < 0.0 || prevErrorCount < 0.0)
								errorCountS = -1.0;
							else
								errorCountS = errorCount - prevErrorCount;
							double flushCountS;
							if(timeSinceLastTest < 0.0 || prevFlushCount < 0.0)
								flushCountS = -1.0;
							else
								flushCountS = flushCount - prevFlushCount;
							double readCountS;
							if(timeSinceLastTest < 0.0 || prevReadCount < 0.0)
								readCountS = -1.0;
							else
								readCountS = readCount - prevReadCount;
							double writeCountS;
							if(timeSinceLastTest < 0.0 || prevWriteCount < 0.0)
								writeCountS = -1.0;
							else
								writeCountS = writeCount - prevWriteCount;
							// A VM with several disks: stored negatives are raised to 0 and only
							// positive new values are added, the same rule as for network
							// adapters.
							ArrayList tempList = (ArrayList)vmDiskHash.get(vmName);
							if(tempList != null && tempList.size() >= 8)
							{
								double readMBSS = ((Double)tempList.get(0)).doubleValue();
								double writeMBSS = ((Double)tempList.get(1)).doubleValue();
								double errorCountSS = ((Double)tempList.get(2)).doubleValue();
								double flushCountSS = ((Double)tempList.get(3)).doubleValue();
								double readCountSS = ((Double)tempList.get(4)).doubleValue();
								double writeCountSS = ((Double)tempList.get(5)).doubleValue();
								double readOpSS = ((Double)tempList.get(6)).doubleValue();
								double writeOpSS = ((Double)tempList.get(7)).doubleValue();
								if(readMBSS < 0)
									readMBSS = 0.0;
								if(writeMBSS < 0)
									writeMBSS = 0.0;
								if(errorCountSS < 0)
									errorCountSS = 0.0;
								if(flushCountSS < 0)
									flushCountSS = 0.0;
								if(readCountSS < 0)
									readCountSS = 0.0;
								if(writeCountSS < 0)
									writeCountSS = 0.0;
								if(readOpSS < 0)
									readOpSS = 0.0;
								if(writeOpSS < 0)
									writeOpSS = 0.0;
								if(readMBS > 0)
									readMBSS = readMBSS + readMBS;
								if(writeMBS > 0)
									writeMBSS = writeMBSS + writeMBS;
								if(errorCountS > 0)
									errorCountSS = errorCountSS + errorCountS;
								if(flushCountS > 0)
									flushCountSS = flushCountSS + flushCountS;
								if(readCountS > 0)
									readCountSS = readCountSS + readCountS;
								if(writeCountS > 0)
									writeCountSS = writeCountSS + writeCountS;
								if(readOpS > 0)
									readOpSS = readOpSS + readOpS;
								if(writeOpS > 0)
									writeOpSS = writeOpSS + writeOpS;
								ArrayList temList = new ArrayList();
								temList.add(new Double(readMBSS));// 1
								temList.add(new Double(writeMBSS));	//	2
								temList.add(new Double(errorCountSS));// 3
								temList.add(new Double(flushCountSS));	//	4
								temList.add(new Double(readCountSS));	//	5
								temList.add(new Double(writeCountSS));	//	6
								temList.add(new Double(readOpSS));	// 7
								temList.add(new Double(writeOpSS));	// 8
								vmDiskHash.put(vmName ,temList);
							}// if
							else
							{
								// First disk of this VM: values are stored as computed, so a
								// single disk without a previous sample reports -1 counts.
								ArrayList temList = new ArrayList();
								temList.add(new Double(readMBS));// 1
								temList.add(new Double(writeMBS));	//	2
								temList.add(new Double(errorCountS));// 3
								temList.add(new Double(flushCountS));	//	4
								temList.add(new Double(readCountS));	//	5
								temList.add(new Double(writeCountS));	//	6
								temList.add(new Double(readOpS));	// 7
								temList.add(new Double(writeOpS));	// 8
								vmDiskHash.put(vmName ,temList);
							}
						} // if
					} // for
				} // while
				resultHash.put("VmIDE", vmDiskHash);
			} // if
			// Saved even when no Object4 lines came, in which case it is empty and the next run
			// reports -1 counts; clone is shallow, so the value lists are shared, and none is
			// changed after it is stored.
			prevHvIDEHash = (Hashtable)diskHash.clone();
			ArrayList vmInformationList = getGuestStatus();
			// each line holds the state and memory of one vm on the host
			if(vmInformationList != null && vmInformationList.size() > 0)
			{
				Hashtable infoHash = new Hashtable();
				listSize = vmInformationList.size();
				for(int i = 0; i < listSize;i++)
				{
					String vmName =  "";
					String enableState = "";
					String sysGuid = "";
					String rootPath = "";
					String delimity = "Hyperv_Memory:";
					String initialMemory = (String)vmInformationList.get(i);
					initialMemory = initialMemory.trim();
					// Only lines starting with Hyperv_Memory: are used; the rest must hold four
					// '#'-separated fields, and fewer fields throw NoSuchElementException, which
					// ends the whole run in the outer catch.
					if(initialMemory.startsWith(delimity))
					{
						// replace removes every occurrence of the prefix, not only the leading
						// one.
						delimity = replace(initialMemory,delimity,"");
						StringTokenizer stt = new StringTokenizer(delimity,"#");
						vmName = stt.nextToken();
						vmName = vmName.trim();
						enableState = stt.nextToken();
						enableState = enableState.trim();
						sysGuid = stt.nextToken();
						sysGuid =sysGuid.trim();
						rootPath = stt.nextToken();
						rootPath = rootPath .trim();
						double statusEnable = -5.0;
						double memoryInMB = -5.0;
						double maximumMemoryInMB = -5.0;
						// A parse failure keeps -5 for the value that failed and every value after
						// it; the state is decided before either memory value is parsed.
						try {
							int statusEnab = Integer.parseInt(enableState);
							if(statusEnab == 2) // running (2) -> 1, turned off (3) -> 0
							{
								statusEnable = 1.0;
							}
							else if(statusEnab == 3)
								statusEnable= 0.0;
							else
								statusEnable = -5.0;
							// The third and fourth fields are parsed as the memory and maximum
							// memory values.
							memoryInMB = Double.parseDouble(sysGuid);
							maximumMemoryInMB= Double.parseDouble(rootPath);
						} catch (Exception e) {
							System.out.println("HvGuestTest Parsing VmInfo ==> "+e);
						}
						ArrayList memoryList = new ArrayList();
						memoryList.add(new Double(statusEnable));
						memoryList.add(new Double(memoryInMB));
						memoryList.add(new Double(maximumMemoryInMB));
						// The list always holds three values, state then memory then maximum
						// memory; a repeated VM name keeps the last line.
						infoHash.put(vmName ,memoryList);
					} // if
				} // for
				// Published under this test's reportingName before the rows are built.
				vmMemoryHash.put(reportingName, infoHash);
				resultHash.put("VmInfo", infoHash);
			} // if
			// Builds the run-time summary for vmgAppHash: for each VM in VmInfo that has processor
			// data, the pair [total run time, -5], stored under the original name while the lookup
			// uses the bracket form.
			if(resultHash.containsKey("HvVirtualProcessor"))
			{
				Hashtable virtualVmHash = new Hashtable();
				Hashtable processorHash = (Hashtable)resultHash.get("HvVirtualProcessor");
				Hashtable memoryHash = (Hashtable)resultHash.get("VmInfo");
				if(processorHash != null && processorHash.size() > 0 && memoryHash != null && memoryHash.size() > 0)
				{
					Enumeration memoryEnum = memoryHash.keys();
					while(memoryEnum.hasMoreElements())
					{
						String vmName  = (String)memoryEnum.nextElement();
						vmName = vmName.trim();
						if(vmName == null || vmName.length() == 0)
							continue;
						String vm = vmName;
						if(vm.indexOf("(") > -1)
							vm = vm.replace('(','[');
						if(vm.indexOf(")")> -1)
							vm = vm.replace(')',']');
						double cpuCount = -5.0;
						double cpuRatio =-5.0;
						if(processorHash.containsKey(vm))
						{
							ArrayList processorList = (ArrayList)processorHash.get(vm);
							if(processorList != null && processorList.size() > 3)
							{
								ArrayList virtualList = new ArrayList();
								// Index 2 of the processor list is the summed total run time
								// percentage.
								cpuRatio  = ((Double)processorList.get(2)).doubleValue();
								virtualList.add(new Double(cpuRatio));
								virtualList.add(new Double(cpuCount));  //cpu count
								virtualVmHash.put(vmName, virtualList);
							}
						}
					}
				}
				vmgAppHash.put(reportingName, virtualVmHash);
			}
			if(resultHash == null || resultHash.size() <= 0)
				return;
			Hashtable hvPartitionHash = (Hashtable)resultHash.get("HypervPartition");
			Hashtable hvProcessorHash = (Hashtable)resultHash.get("HvVirtualProcessor");	//vm cpu
			Hashtable ethernetVMhash = (Hashtable)resultHash.get("VmEthernet");	//vm ethernet
			Hashtable hvVMIDEHash = (Hashtable)resultHash.get("VmIDE");	//vm disk usage
			Hashtable memoryHashTable = (Hashtable)resultHash.get("VmInfo");
			Hashtable healthHash = (Hashtable)resultHash.get("VmHealth");
			// Rebuilt on every run, so health lists of VMs not reported this time are dropped.
			ddHash = new Hashtable();
			// Without the state table from getGuestStatus no row is produced in this run.
			if(memoryHashTable == null)
				return;
			EsxHelper esxHelper = EsxHelper.getEsxHelper();
			// vmNameList supplies each guest's OS information; when it is null no row at all is
			// produced in this run.
			ArrayList vmNameList = esxHelper.getAllVmGuests(esx);
			Hashtable userVmTable = new Hashtable();   // user name -> vm names
			Hashtable vmNameHash = new Hashtable();
			// Rebuilt from the registered guests on each run; the rows below remove their VM from
			// it.
			registeredVm = new Vector();
			if(vmNameList != null)
			{
				ArrayList vmSessionList = esxHelper.getRegisteredVmGuests(esx);
				if(vmSessionList != null && vmSessionList.size() != 0)
				{
					int size = vmSessionList.size();
					for(int i = 0;i < size;i++)
					{
						VmGuest vm = (VmGuest)vmSessionList.get(i);
						String vmName = vm.getVmName();
						String state = vm.getState();
						vm.getTemplateVmName();
						if(!registeredVm.contains(vmName))
							registeredVm.add(vmName);

						vmNameHash.put(vmName, state);
					}
				}
				else
				{
					registeredVm = new Vector();
				}
				ArrayList templateList = new ArrayList(measureCount);
				for(int i = 0; i < measureCount; i++)
				{
					templateList.add(new Double(-5.0));
				}
				// Builds userVmTable: a user name maps to the VMs that user is on, while a VM with
				// more than one distinct user is entered under its own name with itself as its
				// only VM.
				if(reportByUser)
				{
					Hashtable loggedOnUsers = esxHelper.getLoggedOnUsers(vmNameList, reportingName);	// vm name -> users
					if(loggedOnUsers != null && loggedOnUsers.size() > 0)
					{
						Enumeration vmEnum = loggedOnUsers.keys();
						while(vmEnum.hasMoreElements())
						{
							String vmName = (String)vmEnum.nextElement();
							ArrayList userList = (ArrayList)loggedOnUsers.get(vmName);
							if(userList == null || userList.size() <= 0)
								continue;
							// Example: users [a, a] count as one distinct user and go through the
							// loop below, while [a, b] put the VM under its own name.
							if(userList.size() != 1 && !isUniqueUser(userList))
							{
								// different users on one vm: report it under the vm name
								ArrayList vmList2 = new ArrayList();
								vmList2.add(vmName);
								userVmTable.put(vmName,vmList2);
								continue;
							}
							// Several VMs of one user collect in one list without duplicates.
							for(int j=0;j<userList.size();j++)
							{
								String vmUserName = (String)userList.get(j);
								if(!userVmTable.containsKey(vmUserName))
								{
									ArrayList vmList2 = new ArrayList();
									vmList2.add(vmName);
									userVmTable.put(vmUserName,vmList2);
								}
								else
								{
									ArrayList vmList2 =(ArrayList) userVmTable.get(vmUserName);
									if(!vmList2.contains(vmName))
										vmList2.add(vmName);
									userVmTable.put(vmUserName,vmList2);
								}
							}
						}
					}
					// One row per key of userVmTable, summing values over all its VMs; the method
					// returns after these rows so the per-VM block below does not run.
					if(aggregateUserSession)
					{
						if(userVmTable != null && userVmTable.size() > 0)
						{
							Enumeration userEnum = userVmTable.keys();
							noOfSessionDt = new Hashtable ();
							while(userEnum.hasMoreElements())
							{
								String dcName = (String)userEnum.nextElement();
								double availability = -5.0;
								double memoryInMB = -5.0;
								double depositedPages = -5.0;
								double processorCount = -5.0;
								double maximumMemoryInMB = -5.0;
								double guestRunTimep = -5.0;
								double hypervisorRunTimep = -5.0;
								double totalRunTimep = -5.0;
								double totalExmulatedInstructions = -5.0;
								double totalIntercepts = -5.0;
								double pageFaultIntercepts = -5.0;
								double guestPageTableMaps = -5.0;
								double largePageTlbFills = -5.0;
								double smallPageTlbFills = -5.0;
								double sriovProcessDevPersecond = -5.0;
								double sriovSyntheticInterruptsPersecond = -5.0;
								double totalHypercall = -5.0;
								double virtualProcessorTimeSlice = -5.0;
								double cpuMandatoryLoadEstimate = -5.0;
								double sriovGuestSlatFaults = -5.0;
								double sriovUsableVfs = -5.0;
								double bytesOfSend = -5.0;
								double bytesOfReceive = -5.0;
								double totalBytes = -5.0;
								double packetToReceive = -5.0;
								double packetToSend = -5.0;
								double packetToReceivedDropped = -5.0;
								double packetToSendDropped = -5.0;
								double incomingDroppedPacket = -5.0;
								double outgoingDroppedpacket = -5.0;
								double readMBS = -5.0;
								double writeMBS = -5.0;
								double totalDiskMB = -5.0;
								double errorCountS = -5.0;
								double flushCountS = -5.0;
								double readCountS = -5.0;
								double writeCountS = -5.0;
								double readOpS = -5.0;
								double writeOpS = -5.0;
								double healthState = -5.0;
								ArrayList vmList = (ArrayList)userVmTable.get(dcName);
								// userSession starts as the number of VMs of this user; a key
								// equal to one of its VM names, the multi-user case, sets it to
								// -5.
								double userSession = vmList.size();
								for(int i2 = 0;i2< vmList.size();i2++)
								{
									String vmName = (String)vmList.get(i2);
									if(vmName == null)
										continue;
									if(dcName.equalsIgnoreCase(vmName))
									{
										userSession = -5.0;
									}
									if(vmNameList != null && vmNameList.size() > 0)
									{
										for(int j = 0;j < vmNameList.size();j++)
										{
											VmGuest  vmGuest = (VmGuest)vmNameList.get(j);
											String os = "";
											boolean desktopExperienceFlag = false;
											VmGuestOsInfo osInfo = vmGuest.getOsInfo();
											if(osInfo != null)
											{
												os = osInfo.getOsName();
												desktopExperienceFlag = osInfo.getDesktopExperienceEnabled();
											}
											// Guests are matched by name ignoring case; the OS
											// name and desktop flag of the matching guest decide
											// how the row is keyed.
											if(vmGuest.getVmName().equalsIgnoreCase(vmName) )
											{
												// server vms are reported by vm name instead of user name
												if(EgMainAgent.isReportVmWithoutUserName && !isDesktopOperatingSystem(os) && ! desktopExperienceFlag)
												{
													// The row is then keyed by the VM name: dcName
													// changes for this and every later VM of the same
													// user, and break only ends the guest search, so the
													// VM's values are still added below.
													userSession=-5;
													availability = 1.0;
													dcName = vmName;
													break;
												}
												// An empty OS name is recorded as N/A in
												// noOfSessionDt.
												if(os.length() == 0)
												{
													os="N/A";
												}
												if(!noOfSessionDt.containsKey(dcName))
												{
													Hashtable ht1 = new Hashtable();
													ht1.put(vmName,os);
													noOfSessionDt.put(dcName,ht1);
												}
												else
												{
													Hashtable ht1 = (Hashtable)noOfSessionDt.get(dcName);
													ht1.put(vmName,os);
													noOfSessionDt.put(dcName,ht1);
												}
											}
										}
									}
									// Memory sums follow the add-or-replace rule; example: 2048
									// and 4096 give 6144, and a later VM with -5 replaces the sum
									// with -5.
									if(memoryHashTable != null && memoryHashTable.containsKey(vmName))
									{
										ArrayList memoryHashList = (ArrayList)memoryHashTable.get(vmName);
										if(memoryHashList != null && memoryHashList.size() >= 2)
										{
											double memoryValue = ((Double)memoryHashList.get(1)).doubleValue();
											double maximumMemoryValue = ((Double)memoryHashList.get(2)).doubleValue();
											if(memoryInMB >= 0 && memoryValue >= 0)
												memoryInMB = memoryInMB + memoryValue;
											else
												memoryInMB = memoryValue;
											if(maximumMemoryInMB >= 0 && maximumMemoryValue >= 0)
												maximumMemoryInMB = maximumMemoryInMB + maximumMemoryValue;
											else
												maximumMemoryInMB = maximumMemoryValue;
										}
									}
									// The counter tables are keyed by the bracket form of the
									// name, while the memory table uses the original, so
									// parentheses are converted only for the lookups below.
									String vm = vmName;
									if(vm.indexOf("(") > -1)
										vm = vm.replace('(','[');
									if(vm.indexOf(")")> -1)
										vm = vm.replace(')',']');
									if(hvPartitionHash != null && hvPartitionHash.containsKey(vm))
									{
										ArrayList partitionList = (ArrayList)hvPartitionHash.get(vm);
										if(partitionList != null && partitionList.size() >= 2)
										{
											double pages = ((Double)partitionList.get(0)).doubleValue();
											double processors = ((Double)partitionList.get(1)).doubleValue();
											if(depositedPages >= 0 && pages >= 0)
												depositedPages = depositedPages + pages;
											else
												depositedPages = pages;
											if(processorCount >= 0 && processors >= 0)
												processorCount = processorCount + processors;
											else
												processorCount = processors;
										}// if
									}// if
									// Each of the 15 processor values follows the same
									// add-or-replace rule as memory, index by index.
									if(hvProcessorHash != null && hvProcessorHash.containsKey(vm))
									{
										ArrayList processorCounter = (ArrayList)hvProcessorHash.get(vm);
										if(processorCounter != null && processorCounter.size() >= 15)
										{
											double value0 = ((Double)processorCounter.get(0)).doubleValue();
											double value1 = ((Double)processorCounter.get(1)).doubleValue();
											double value2 = ((Double)processorCounter.get(2)).doubleValue();
											double value3 = ((Double)processorCounter.get(3)).doubleValue();
											double value4 = ((Double)processorCounter.get(4)).doubleValue();
											double value5 = ((Double)processorCounter.get(5)).doubleValue();
											double value6 = ((Double)processorCounter.get(6)).doubleValue();
											double value7 = ((Double)processorCounter.get(7)).doubleValue();
											double value8 = ((Double)processorCounter.get(8)).doubleValue();
											double value9 = ((Double)processorCounter.get(9)).doubleValue();
											double value10 = ((Double)processorCounter.get(10)).doubleValue();
											double value11 = ((Double)processorCounter.get(11)).doubleValue();
											double value12 = ((Double)processorCounter.get(12)).doubleValue();
											double value13 = ((Double)processorCounter.get(13)).doubleValue();
											double value14 = ((Double)processorCounter.get(14)).doubleValue();
											if(guestRunTimep >= 0 && value0 >= 0)
												guestRunTimep = guestRunTimep + value0;
											else
												guestRunTimep = value0;
											if(hypervisorRunTimep >= 0 && value1 >= 0)
												hypervisorRunTimep = hypervisorRunTimep + value1;
											else
												hypervisorRunTimep = value1;
											if(totalRunTimep >= 0 && value2 >= 0)
												totalRunTimep = totalRunTimep + value2;
											else
												totalRunTimep = value2;
											if(totalExmulatedInstructions >= 0 && value3 >= 0)
												totalExmulatedInstructions = totalExmulatedInstructions + value3;
											else
												totalExmulatedInstructions = value3;
											if(totalIntercepts >= 0 && value4 >= 0)
												totalIntercepts = totalIntercepts + value4;
											else
												totalIntercepts = value4;
											if(pageFaultIntercepts >= 0 && value5 >= 0)
												pageFaultIntercepts = pageFaultIntercepts + value5;
											else
												pageFaultIntercepts = value5;
											if(guestPageTableMaps >= 0 && value6 >= 0)
												guestPageTableMaps = guestPageTableMaps + value6;
											else
												guestPageTableMaps = value6;
											if(largePageTlbFills >= 0 && value7 >= 0)
												largePageTlbFills = largePageTlbFills + value7;
											else
												largePageTlbFills = value7;
											if(smallPageTlbFills >= 0 && value8 >= 0)
												smallPageTlbFills = smallPageTlbFills + value8;
											else
												smallPageTlbFills = value8;
											if(sriovProcessDevPersecond >= 0 && value9 >= 0)
												sriovProcessDevPersecond = sriovProcessDevPersecond + value9;
											else
												sriovProcessDevPersecond = value9;
											if(sriovSyntheticInterruptsPersecond >= 0 && value10 >= 0)
												sriovSyntheticInterruptsPersecond = sriovSyntheticInterruptsPersecond + value10;
											else
												sriovSyntheticInterruptsPersecond = value10;
											if(totalHypercall >= 0 && value11 >= 0)
												totalHypercall = totalHypercall + value11;
											else
												totalHypercall = value11;
											if(virtualProcessorTimeSlice >= 0 && value12 >= 0)
												virtualProcessorTimeSlice = virtualProcessorTimeSlice + value12;
											else
												virtualProcessorTimeSlice = value12;
											if(cpuMandatoryLoadEstimate >= 0 && value13 >= 0)
												cpuMandatoryLoadEstimate = cpuMandatoryLoadEstimate + value13;
											else
												cpuMandatoryLoadEstimate = value13;
											if(sriovGuestSlatFaults >= 0 && value14 >= 0)
												sriovGuestSlatFaults = sriovGuestSlatFaults + value14;
											else
												sriovGuestSlatFaults = value14;
										}
									} // if processCheck
									// The nine network values, including the -5 placeholder at
									// index 0, are summed index by index with the same rule.
									if(ethernetVMhash != null && ethernetVMhash.containsKey(vm))
									{
										ArrayList ethernet = (ArrayList)ethernetVMhash.get(vm);
										if(ethernet != null && ethernet.size() >= 9)
										{
											double value0 = ((Double)ethernet.get(0)).doubleValue();
											double value1 = ((Double)ethernet.get(1)).doubleValue();
											double value2 = ((Double)ethernet.get(2)).doubleValue();
											double value3 = ((Double)ethernet.get(3)).doubleValue();
											double value4 = ((Double)ethernet.get(4)).doubleValue();
											double value5 = ((Double)ethernet.get(5)).doubleValue();
											double value6 = ((Double)ethernet.get(6)).doubleValue();
											double value7 = ((Double)ethernet.get(7)).doubleValue();
											double value8 = ((Double)ethernet.get(8)).doubleValue();
											if(sriovUsableVfs >= 0 && value0 >= 0)
												sriovUsableVfs = sriovUsableVfs + value0;
											else
												sriovUsableVfs = value0;
											if(bytesOfSend >= 0 && value1 >= 0)
												bytesOfSend = bytesOfSend + value1;
											else
												bytesOfSend = value1;
											if(bytesOfReceive >= 0 && value2 >= 0)
												bytesOfReceive = bytesOfReceive + value2;
											else
												bytesOfReceive = value2;
											if(packetToReceive >= 0 && value3 >= 0)
												packetToReceive = packetToReceive + value3;
											else
												packetToReceive = value3;
											if(packetToSend >= 0 && value4 >= 0)
												packetToSend = packetToSend + value4;
											else
												packetToSend = value4;
											if(packetToReceivedDropped >= 0 && value5 >= 0)
												packetToReceivedDropped = packetToReceivedDropped + value5;
											else
												packetToReceivedDropped = value5;
											if(packetToSendDropped >= 0 && value6 >= 0)
												packetToSendDropped = packetToSendDropped + value6;
											else
												packetToSendDropped = value6;
											if(incomingDroppedPacket >= 0 && value7 >= 0)
												incomingDroppedPacket = incomingDroppedPacket + value7;
											else
												incomingDroppedPacket = value7;
											if(outgoingDroppedpacket >= 0 && value8 >= 0)
												outgoingDroppedpacket = outgoingDroppedpacket + value8;
											else
												outgoingDroppedpacket = value8;
										}// if
									}
									// The eight disk values are summed index by index with the
									// same rule.
									if(hvVMIDEHash != null && hvVMIDEHash.containsKey(vm))
									{
										ArrayList disk = (ArrayList)hvVMIDEHash.get(vm);
										if(disk != null && disk.size() >= 8)
										{
											double value0 = ((Double)disk.get(0)).doubleValue();
											double value1 = ((Double)disk.get(1)).doubleValue();
											double value2 = ((Double)disk.get(2)).doubleValue();
											double value3 = ((Double)disk.get(3)).doubleValue();
											double value4 = ((Double)disk.get(4)).doubleValue();
											double value5 = ((Double)disk.get(5)).doubleValue();
											double value6 = ((Double)disk.get(6)).doubleValue();
											double value7 = ((Double)disk.get(7)).doubleValue();
											if(readMBS >= 0 && value0 >= 0)
												readMBS = readMBS + value0;
											else
												readMBS = value0;
											if(writeMBS >= 0 && value1 >= 0)
												writeMBS = writeMBS + value1;
											else
												writeMBS = value1;
											if(errorCountS >= 0 && value2 >= 0)
												errorCountS = errorCountS + value2;
											else
												errorCountS = value2;
											if(flushCountS >= 0 && value3 >= 0)
												flushCountS = flushCountS + value3;
											else
												flushCountS = value3;
											if(readCountS >= 0 && value4 >= 0)
												readCountS = readCountS + value4;
											else
												readCountS = value4;
											if(writeCountS >= 0 && value5 >= 0)
												writeCountS = writeCountS + value5;
											else
												writeCountS = value5;
											if(readOpS >= 0 && value6 >= 0)
												readOpS = readOpS + value6;
											else
												readOpS = value6;
											if(writeOpS >= 0 && value7 >= 0)
												writeOpS = writeOpS + value7;
											else
												writeOpS = value7;
										}// if
									}// if
									// Removing the VM keeps getNoUserLoginGuestDetails from
									// reporting it again by name.
									if(registeredVm != null && registeredVm.contains(vmName))
									{
										registeredVm.removeElement(vmName);
									}
								}//for to check 
								// Negative values, and any run without a valid previous interval,
								// are reported as -1.
								if(timeSinceLastTest < 0.0 || sriovUsableVfs < 0.0)
								{
									sriovUsableVfs = -1.0;
								}
								// The raw sum is divided by 1,000,000 only when positive, so a -5
								// stays -5.
								if(sriovGuestSlatFaults > 0.0)
								{
									sriovGuestSlatFaults = sriovGuestSlatFaults / 1000000.0;
								}
								double cpuPct = 0.0;
								// Example: a raw sum of 30,000,000 becomes 30, and with
								// timeSinceLastTest 60 the percentage is 30 / 60000 x 100 = 0.05;
								// it stays 0 when either value is not positive.
								if(sriovGuestSlatFaults > 0.0 && timeSinceLastTest > 0.0)
								{
									cpuPct = sriovGuestSlatFaults / (timeSinceLastTest * 1000.0) * 100.0;
								}
								if(cpuPct >= 100.0)
								{
									cpuPct = 100.0;
								}

								// The order of values is fixed and is the same in all three row
								// builders; the first 24 are always present.
								ArrayList arrangeList1 = new ArrayList();
								arrangeList1.add(new Double(availability));//	1
								arrangeList1.add(new Double(userSession));//2
								arrangeList1.add(new Double(processorCount));//	3
								arrangeList1.add(new Double(totalRunTimep));//	4
								arrangeList1.add(new Double(guestRunTimep));//	5
								arrangeList1.add(new Double(hypervisorRunTimep));//	6
								arrangeList1.add(new Double(memoryInMB));//	7
								arrangeList1.add(new Double(bytesOfReceive));//	8
								arrangeList1.add(new Double(bytesOfSend));//	9
								arrangeList1.add(new Double(sriovUsableVfs));//	10
								arrangeList1.add(new Double(readMBS));//	11
								arrangeList1.add(new Double(writeMBS));//	12
								arrangeList1.add(new Double(depositedPages));//	13
								arrangeList1.add(new Double(largePageTlbFills));//	14
								arrangeList1.add(new Double(totalExmulatedInstructions));//	15
								arrangeList1.add(new Double(guestPageTableMaps));//	16
								arrangeList1.add(new Double(pageFaultIntercepts));//	17
								arrangeList1.add(new Double(sriovProcessDevPersecond));//	18
								arrangeList1.add(new Double(totalIntercepts));//	19
								arrangeList1.add(new Double(sriovSyntheticInterruptsPersecond));//	20
								arrangeList1.add(new Double(virtualProcessorTimeSlice));//	21
								arrangeList1.add(new Double(smallPageTlbFills));//	22
								arrangeList1.add(new Double(totalHypercall));//	23
								arrangeList1.add(new Double(maximumMemoryInMB));//	24
								// Further values depend on measureCount: one more at 25 or above,
								// three more at 27 or above, sixteen more above 28, and one each
								// above 44 and above 45, so the row matches measureCount when it
								// is 24, 25, 28, 44, 45 or 46.
								if( measureCount >= 25 )
								{
									arrangeList1.add(new Double(cpuMandatoryLoadEstimate));//	25
									if( measureCount >= 27 )
									{
										// Each total is -5 unless both of its parts are 0 or
										// above.
										if(readMBS >= 0.0 && writeMBS >= 0.0)
										{
											totalDiskMB = readMBS + writeMBS;
										}
										arrangeList1.add(new Double(totalDiskMB));
										if(bytesOfReceive >= 0.0 && bytesOfSend >= 0.0)
										{
											totalBytes = bytesOfReceive + bytesOfSend;
										}
										arrangeList1.add(new Double(totalBytes));
										arrangeList1.add(new Double(healthState));
										if( measureCount > 28 )
										{
											// Packet and drop totals start from 0 and add only
											// positive parts, so a VM without network data reports
											// 0 here while the parts report -5.
											double totalPackets = 0.0;
											if(packetToReceive > 0.0)
												totalPackets = totalPackets + packetToReceive;
											if(packetToSend > 0.0)
												totalPackets = totalPackets + packetToSend;
											double totalDropped = 0.0;
											if(packetToReceivedDropped > 0.0)
												totalDropped = totalDropped + packetToReceivedDropped;
											if(packetToSendDropped > 0.0)
												totalDropped = totalDropped + packetToSendDropped;
											double totalExtDropped = 0.0;
											if(incomingDroppedPacket > 0.0)
												totalExtDropped = totalExtDropped + incomingDroppedPacket;
											if(outgoingDroppedpacket > 0.0)
												totalExtDropped = totalExtDropped + outgoingDroppedpacket;
											// Operation totals add parts that are 0 or above.
											double totalOps = 0.0;
											if(readOpS >= 0.0)
												totalOps = totalOps + readOpS;
											if(writeOpS >= 0.0)
												totalOps = totalOps + writeOpS;
											arrangeList1.add(new Double(packetToReceive));
											arrangeList1.add(new Double(packetToSend));
											arrangeList1.add(new Double(totalPackets));
											arrangeList1.add(new Double(packetToReceivedDropped));
											arrangeList1.add(new Double(packetToSendDropped));
											arrangeList1.add(new Double(totalDropped));
											arrangeList1.add(new Double(incomingDroppedPacket));
											arrangeList1.add(new Double(outgoingDroppedpacket));
											arrangeList1.add(new Double(totalExtDropped));
											arrangeList1.add(new Double(errorCountS));
											arrangeList1.add(new Double(flushCountS));
											arrangeList1.add(new Double(readCountS));
											arrangeList1.add(new Double(writeCountS));
											arrangeList1.add(new Double(readOpS));
											arrangeList1.add(new Double(writeOpS));
											arrangeList1.add(new Double(totalOps));
											if( measureCount > 44 )
											{
												arrangeList1.add(new Double(sriovGuestSlatFaults));
											}
											if( measureCount > 45 )
											{
												arrangeList1.add(new Double(cpuPct));
											}
										}
									}
								}
								// Keyed by the user name, or by the VM name when the last VM was a
								// server VM.
								addNewMeasure(dcName,arrangeList1);
							}// for loop for averaging the counter
						}// if result hash
						// Registered VMs that no user row covered are then reported by VM name.
						if(reportPoweredOs)
						{
							getNoUserLoginGuestDetails(memoryHashTable , hvPartitionHash , hvProcessorHash , ethernetVMhash ,hvVMIDEHash, healthHash);
						}
						return;
					}// if aggregate usersession
					// not aggregated
					if(userVmTable != null && userVmTable.size() > 0)
					{
						Enumeration userEnum = userVmTable.keys();
						noOfSessionDt = new Hashtable ();
						while(userEnum.hasMoreElements())
						{
							String dcName = (String)userEnum.nextElement();
							ArrayList vmList = (ArrayList)userVmTable.get(dcName);
							for(int i2 = 0;i2< vmList.size();i2++)
							{
								String vmName = (String)vmList.get(i2);
								if(vmName == null)
									continue;
								if(isVmInExcludeList(vmName))
								{
									System.out.println("HvGuestTest "+reportingName+" vmName "+vmName+"\tin exclude list so continue ");
									continue;
								}
								double userSession;
								String key;
								// When the first VM equals the key, the multi-user case, the row
								// is keyed by the VM name with userSession -5; otherwise the key
								// is "<user>_on_<vm>", so user u1 on vm2 gives "u1_on_vm2".
								if(dcName.equalsIgnoreCase((String)vmList.get(0)))
								{
									userSession = -5.0;
									key = dcName;
								}
								else
								{
									userSession = 1.0;
									key = dcName + "_on_" + vmName;
								}
								if(vmNameList != null && vmNameList.size() > 0)
								{
									for(int ii = 0;ii < vmNameList.size();ii++)
									{
										VmGuest  vm1 = (VmGuest)vmNameList.get(ii);
										String os = "";
										boolean flag = false;
										VmGuestOsInfo osInfo = vm1.getOsInfo();
										if(osInfo != null)
										{
											os = osInfo.getOsName();	
											flag = osInfo.getDesktopExperienceEnabled();
										}
										// Guests are matched by name ignoring case; a desktop VM
										// is recorded in noOfSessionDt under the row key.
										if(vm1.getVmName().equalsIgnoreCase(vmName) )
										{
											// server vms are reported by vm name instead of user name
											if(EgMainAgent.isReportVmWithoutUserName && ! isDesktopOperatingSystem(os) && !flag)
											{
												// Server VMs get the VM name as key; break only ends
												// the guest search.
												userSession=-5;
												key = vmName;
												break;
											}
											if(os.length() == 0)
											{
												os="N/A";
											}
											if(!noOfSessionDt.containsKey(key))
											{
												Hashtable ht1 = new Hashtable();
												ht1.put(vmName,os);
												noOfSessionDt.put(key,ht1);
											}
											else
											{
												Hashtable ht1 = (Hashtable)noOfSessionDt.get(key);
												ht1.put(vmName,os);
												noOfSessionDt.put(key,ht1);
											}
										}
									}
								}
								double availability = -5.0;
								double memoryInMB = -5.0;
								double depositedPages = -5.0;
								double processorCount = -5.0;
								double maximumMemoryInMB = -5.0;
								double guestRunTimep = -5.0;
								double hypervisorRunTimep = -5.0;
								double totalRunTimep = -5.0;
								double totalExmulatedInstructions = -5.0;
								double totalIntercepts = -5.0;
								double pageFaultIntercepts = -5.0;
								double guestPageTableMaps = -5.0;
								double largePageTlbFills = -5.0;
								double smallPageTlbFills = -5.0;
								double sriovProcessDevPersecond = -5.0;
								double sriovSyntheticInterruptsPersecond = -5.0;
								double totalHypercall = -5.0;
								double virtualProcessorTimeSlice = -5.0;
								double cpuMandatoryLoadEstimate = -5.0;
								double sriovGuestSlatFaults = -5.0;
								double sriovUsableVfs = -5.0;
								double bytesOfSend = -5.0;
								double bytesOfReceive = -5.0;
								double totalBytes = -5.0;
								double packetToReceive = -5.0;
								double packetToSend = -5.0;
								double packetToReceivedDropped = -5.0;
								double packetToSendDropped = -5.0;
								double incomingDroppedPacket = -5.0;
								double outgoingDroppedpacket = -5.0;
								double readMBS = -5.0;
								double writeMBS = -5.0;
								double totalDiskMB = -5.0;
								double errorCountS = -5.0;
								double flushCountS = -5.0;
								double readCountS = -5.0;
								double writeCountS = -5.0;
								double readOpS = -5.0;
								double writeOpS = -5.0;
								double healthState = -5.0;
								String vm = vmName;
								// Availability is taken straight from the state value: 1 running,
								// 0 turned off, -5 for any other state.
								if(memoryHashTable != null && memoryHashTable.containsKey(vm))
								{
									ArrayList memoryHashList = (ArrayList)memoryHashTable.get(vm);
									if(memoryHashList != null && memoryHashList.size() >= 2)
									{
										availability = ((Double)memoryHashList.get(0)).doubleValue();
										memoryInMB = ((Double)memoryHashList.get(1)).doubleValue();
										maximumMemoryInMB = ((Double)memoryHashList.get(2)).doubleValue();
									}
								}
								// With Report_only_poweredOn_Vms, any VM not running gets no row
								// and stays in registeredVm.
								if(reportOnlyPoweredOnVm && availability != 1.0)
									continue;
								// Converted after the memory lookup, which uses the original name,
								// and before the counter lookups, which use the bracket form.
								if(vm.indexOf("(") > -1)
									vm = vm.replace('(','[');
								if(vm.indexOf(")")> -1)
									vm = vm.replace(')',']');
								// Unlike the aggregated path, each value is taken as stored for
								// the single VM, without summing.
								if(hvPartitionHash != null && hvPartitionHash.containsKey(vm))
								{
									ArrayList partitionList = (ArrayList)hvPartitionHash.get(vm);
									if(partitionList != null && partitionList.size() >= 2)
									{
										depositedPages = ((Double)partitionList.get(0)).doubleValue();
										processorCount = ((Double)partitionList.get(1)).doubleValue();
									}// if
								}
								if(hvProcessorHash != null && hvProcessorHash.containsKey(vm))
								{
									ArrayList processorCounter = (ArrayList)hvProcessorHash.get(vm);
									if(processorCounter != null && processorCounter.size() >= 15)
									{
										guestRunTimep = ((Double)processorCounter.get(0)).doubleValue();
										hypervisorRunTimep = ((Double)processorCounter.get(1)).doubleValue();
										totalRunTimep = ((Double)processorCounter.get(2)).doubleValue();
										totalExmulatedInstructions = ((Double)processorCounter.get(3)).doubleValue();
										totalIntercepts = ((Double)processorCounter.get(4)).doubleValue();
										pageFaultIntercepts =((Double)processorCounter.get(5)).doubleValue();
										guestPageTableMaps = ((Double)processorCounter.get(6)).doubleValue();
										largePageTlbFills = ((Double)processorCounter.get(7)).doubleValue();
										smallPageTlbFills = ((Double)processorCounter.get(8)).doubleValue();
										sriovProcessDevPersecond = ((Double)processorCounter.get(9)).doubleValue();
										sriovSyntheticInterruptsPersecond = ((Double)processorCounter.get(10)).doubleValue();
										totalHypercall =((Double)processorCounter.get(11)).doubleValue();
										virtualProcessorTimeSlice =((Double)processorCounter.get(12)).doubleValue();
										cpuMandatoryLoadEstimate = ((Double)processorCounter.get(13)).doubleValue();
										sriovGuestSlatFaults = ((Double)processorCounter.get(14)).doubleValue();
										// Divided by 1,000,000 as in the aggregated path, and only
										// when positive.
										if(sriovGuestSlatFaults > 0.0)
										{
											sriovGuestSlatFaults = sriovGuestSlatFaults / 1000000.0;
										}
									}// if
								}// if
								if(ethernetVMhash != null && ethernetVMhash.containsKey(vm))
								{
									ArrayList ethernet = (ArrayList)ethernetVMhash.get(vm);
									if(ethernet != null && ethernet.size() >= 9)
									{
										sriovUsableVfs = ((Double)ethernet.get(0)).doubleValue();
										bytesOfSend = ((Double)ethernet.get(1)).doubleValue();
										bytesOfReceive = ((Double)ethernet.get(2)).doubleValue();
										packetToReceive = ((Double)ethernet.get(3)).doubleValue();
										packetToSend = ((Double)ethernet.get(4)).doubleValue();
										packetToReceivedDropped = ((Double)ethernet.get(5)).doubleValue();
										packetToSendDropped = ((Double)ethernet.get(6)).doubleValue();
										incomingDroppedPacket = ((Double)ethernet.get(7)).doubleValue();
										outgoingDroppedpacket = ((Double)ethernet.get(8)).doubleValue();
									}// if
								}
								if(hvVMIDEHash != null && hvVMIDEHash.containsKey(vm))
								{
									ArrayList disk = (ArrayList)hvVMIDEHash.get(vm);
									if(disk != null && disk.size() >= 8)
									{
										readMBS = ((Double)disk.get(0)).doubleValue();
										writeMBS = ((Double)disk.get(1)).doubleValue();
										errorCountS = ((Double)disk.get(2)).doubleValue();
										flushCountS = ((Double)disk.get(3)).doubleValue();
										readCountS = ((Double)disk.get(4)).doubleValue();
										writeCountS = ((Double)disk.get(5)).doubleValue();
										readOpS = ((Double)disk.get(6)).doubleValue();
										writeOpS = ((Double)disk.get(7)).doubleValue();
									}// if
								}// if
								if(healthHash != null && healthHash.containsKey(vm))
								{
									ArrayList health = (ArrayList)healthHash.get(vm);
									// Health is read only for running VMs, since availability is
									// above 0 only when it is 1; ddHash then gets the health list
									// under the row key.
									if(health != null && health.size() >= 5 && availability > 0.0)
									{
										healthState = ((Double)health.get(0)).doubleValue();
										ddHash.put(key,health);
									}
								}
								ArrayList arrangeList11 = new ArrayList();
								arrangeList11.add(new Double(availability));//	1
								arrangeList11.add(new Double(userSession));//2
								arrangeList11.add(new Double(processorCount));//	3
								arrangeList11.add(new Double(totalRunTimep));//	4
								arrangeList11.add(new Double(guestRunTimep));//	5
								arrangeList11.add(new Double(hypervisorRunTimep));//	6
								arrangeList11.add(new Double(memoryInMB));//	7
								arrangeList11.add(new Double(bytesOfReceive));//	8
								arrangeList11.add(new Double(bytesOfSend));//	9
								arrangeList11.add(new Double(sriovUsableVfs));//	10
								arrangeList11.add(new Double(readMBS));//	11
								arrangeList11.add(new Double(writeMBS));//	12
								arrangeList11.add(new Double(depositedPages));//	13
								arrangeList11.add(new Double(largePageTlbFills));//	14
								arrangeList11.add(new Double(totalExmulatedInstructions));//	15
								arrangeList11.add(new Double(guestPageTableMaps));//	16
								arrangeList11.add(new Double(pageFaultIntercepts));//	17
								arrangeList11.add(new Double(sriovProcessDevPersecond));//	18
								arrangeList11.add(new Double(totalIntercepts));//	19
								arrangeList11.add(new Double(sriovSyntheticInterruptsPersecond));//	20
								arrangeList11.add(new Double(virtualProcessorTimeSlice));//	21
								arrangeList11.add(new Double(smallPageTlbFills));//	22
								arrangeList11.add(new Double(totalHypercall));//	23
								arrangeList11.add(new Double(maximumMemoryInMB));//	24
								if( measureCount >= 25 )
								{
									arrangeList11.add(new Double(cpuMandatoryLoadEstimate));//	25
									if( measureCount >= 27 )
									{
										if(readMBS >= 0.0 && writeMBS >= 0.0)
										{
											totalDiskMB = readMBS + writeMBS;
										}
										arrangeList11.add(new Double(totalDiskMB));
										if(bytesOfReceive >= 0.0 && bytesOfSend >= 0.0)
										{
											totalBytes = bytesOfReceive + bytesOfSend;
										}
										arrangeList11.add(new Double(totalBytes));
										arrangeList11.add(new Double(healthState));
										if( measureCount > 28 )
										{
											double totalPackets = 0.0;
											if(packetToReceive > 0.0)
												totalPackets = totalPackets + packetToReceive;
											if(packetToSend > 0.0)
												totalPackets = totalPackets + packetToSend;
											double totalDropped = 0.0;
											if(packetToReceivedDropped > 0.0)
												totalDropped = totalDropped + packetToReceivedDropped;
											if(packetToSendDropped > 0.0)
												totalDropped = totalDropped + packetToSendDropped;
											double totalExtDropped = 0.0;
											if(incomingDroppedPacket > 0.0)
												totalExtDropped = totalExtDropped + incomingDroppedPacket;
											if(outgoingDroppedpacket > 0.0)
												totalExtDropped = totalExtDropped + outgoingDroppedpacket;
											double totalOps = 0.0;
											if(readOpS >= 0.0)
												totalOps = totalOps + readOpS;
											if(writeOpS >= 0.0)
												totalOps = totalOps + writeOpS;
											// Same percentage as in the aggregated path, 0 when
											// either input is not positive and capped at 100.
											double cpuPct = 0.0;
											if(sriovGuestSlatFaults > 0.0 && timeSinceLastTest > 0.0)
											{
												cpuPct = sriovGuestSlatFaults / (timeSinceLastTest * 1000.0) * 100.0;
											}
											if(cpuPct >= 100.0)
											{
												cpuPct = 100.0;
											}
											arrangeList11.add(new Double(packetToReceive));
											arrangeList11.add(new Double(packetToSend));
											arrangeList11.add(new Double(totalPackets));
											arrangeList11.add(new Double(packetToReceivedDropped));
											arrangeList11.add(new Double(packetToSendDropped));
											arrangeList11.add(new Double(totalDropped));
											arrangeList11.add(new Double(incomingDroppedPacket));
											arrangeList11.add(new Double(outgoingDroppedpacket));
											arrangeList11.add(new Double(totalExtDropped));
											arrangeList11.add(new Double(errorCountS));
											arrangeList11.add(new Double(flushCountS));
											arrangeList11.add(new Double(readCountS));
											arrangeList11.add(new Double(writeCountS));
											arrangeList11.add(new Double(readOpS));
											arrangeList11.add(new Double(writeOpS));
											arrangeList11.add(new Double(totalOps));
											if( measureCount > 44 )
											{
												arrangeList11.add(new Double(sriovGuestSlatFaults));
											}
											if( measureCount > 45 )
											{
												arrangeList11.add(new Double(cpuPct));
											}
										}
									}
								}
								// The VM is removed from registeredVm only after its row, so a
								// skipped or excluded VM stays there.
								addNewMeasure(key,arrangeList11);
								if(registeredVm != null && registeredVm.contains(vmName))
								{
									registeredVm.removeElement(vmName);
								}
							} // for
						} // while
					}// if result hash
					if(reportPoweredOs)
					{
						getNoUserLoginGuestDetails(memoryHashTable , hvPartitionHash , hvProcessorHash , ethernetVMhash ,hvVMIDEHash, healthHash);
					}
					return;
				}
				// Without user reporting, every registered VM is reported by name.
				getNoUserLoginGuestDetails(memoryHashTable , hvPartitionHash , hvProcessorHash , ethernetVMhash ,hvVMIDEHash, healthHash);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception occured while compute measure calling "+e);
		} //end of exception handler
	}// end of computeMeasure method

	/**
	 * Reports one row per VM in the state table that is still in registeredVm and not excluded,
	 * keyed by the VM's original name, reading each value directly from the tables computeMeasures
	 * built; memoryHashTable must not be null, because the loop starts on it without a check.
	 */
	void getNoUserLoginGuestDetails(Hashtable memoryHashTable , Hashtable hvPartitionHash , Hashtable hvProcessorHash , Hashtable ethernetVMhash , Hashtable hvVMIDEHash, Hashtable vmHealthHash ){
		Enumeration memoryEnum = memoryHashTable.keys();
		while(memoryEnum.hasMoreElements())
		{
				double availability = -5.0;
				double userSession = -5.0;
				double memoryInMB = -5.0;
				double depositedPages = -5.0;
				double processorCount = -5.0;
				double maximumMemoryInMB = -5.0;
				double guestRunTimep = -5.0;
				double hypervisorRunTimep = -5.0;
				double totalRunTimep = -5.0;
				double totalExmulatedInstructions = -5.0;
				double totalIntercepts = -5.0;
				double pageFaultIntercepts = -5.0;
				double guestPageTableMaps = -5.0;
				double largePageTlbFills = -5.0;
				double smallPageTlbFills = -5.0;
				double sriovProcessDevPersecond = -5.0;
				double sriovSyntheticInterruptsPersecond = -5.0;
				double totalHypercall = -5.0;
				double virtualProcessorTimeSlice = -5.0;
				double cpuMandatoryLoadEstimate = -5.0;
				double sriovGuestSlatFaults = -5.0;
				double sriovUsableVfs = -5.0;
				double bytesOfSend = -5.0;
				double bytesOfReceive = -5.0;
				double totalBytes = -5.0;
				double packetToReceive = -5.0;
				double packetToSend = -5.0;
				double packetToReceivedDropped = -5.0;
				double packetToSendDropped = -5.0;
				double incomingDroppedPacket = -5.0;
				double outgoingDroppedpacket = -5.0;
				double readMBS = -5.0;
				double writeMBS = -5.0;
				double totalDiskMB = -5.0;
				double errorCountS = -5.0;
				double flushCountS = -5.0;
				double readCountS = -5.0;
				double writeCountS = -5.0;
				double readOpS = -5.0;
				double writeOpS = -5.0;
				double healthState = -5.0;
				// The trimmed original name is kept in vmName for the row key and ddHash, while
				// key is turned into the bracket form below for the counter tables.
				String key = (String)memoryEnum.nextElement();
				key = key.trim();
				String vmName = key;
				// Excluded VMs are skipped first, before any table is read.
				if(isVmInExcludeList(key))
				{
					System.out.println("HvGuestTest "+reportingName+" vmName "+key+"\tin exclude list so continue ");
					continue;
				}
				// Only registered VMs that no user row has reported get a row here.
				if(!registeredVm.contains(key))
					continue;
				if(memoryHashTable != null && memoryHashTable.containsKey(key))
				{
					ArrayList memoryHashList = (ArrayList)memoryHashTable.get(key);
					if(memoryHashList != null && memoryHashList.size() >= 2)
					{
						double  bootStatus = ((Double)memoryHashList.get(0)).doubleValue();	 // vm enabled or disabled
						// With Report_only_poweredOn_Vms, a VM that is not running gets no row.
						if(reportOnlyPoweredOnVm && bootStatus != 1.0)
							continue;
						if(bootStatus == 1.0)
						{
							availability = 1.0;
						}
						else
						{
							// A VM that is not running shows 0, or -5 when Report_Powered_On is
							// set.
							if(!reportAvailability)
								availability = 0.0;
							else
								availability = -5.0;
						}
						memoryInMB = ((Double)memoryHashList.get(1)).doubleValue();
						maximumMemoryInMB = ((Double)memoryHashList.get(2)).doubleValue();
					}
				}
				// The counter tables use the bracket form of the name, so key is converted before
				// the lookups below.
				if(key.indexOf("(") > -1)
					key = key.replace('(','[');
				if(key.indexOf(")")> -1)
					key = key.replace(')',']');
				if(hvPartitionHash != null && hvPartitionHash.containsKey(key))
				{
					ArrayList hvPartitionHashArrayList = (ArrayList)hvPartitionHash.get(key);
					if(hvPartitionHashArrayList != null && hvPartitionHashArrayList.size() >= 2)
					{
						depositedPages = ((Double)hvPartitionHashArrayList.get(0)).doubleValue();
						processorCount = ((Double)hvPartitionHashArrayList.get(1)).doubleValue();
					}
				}
				if(hvProcessorHash != null && hvProcessorHash.containsKey(key))
				{
					ArrayList processorHashArrayList = (ArrayList)hvProcessorHash.get(key);
					if(processorHashArrayList != null && processorHashArrayList.size() >= 15)
					{
						guestRunTimep = ((Double)processorHashArrayList.get(0)).doubleValue();
						hypervisorRunTimep = ((Double)processorHashArrayList.get(1)).doubleValue();
						totalRunTimep = ((Double)processorHashArrayList.get(2)).doubleValue();
						totalExmulatedInstructions = ((Double)processorHashArrayList.get(3)).doubleValue();
						totalIntercepts = ((Double)processorHashArrayList.get(4)).doubleValue();
						pageFaultIntercepts =((Double)processorHashArrayList.get(5)).doubleValue();
						guestPageTableMaps = ((Double)processorHashArrayList.get(6)).doubleValue();
						largePageTlbFills = ((Double)processorHashArrayList.get(7)).doubleValue();
						smallPageTlbFills = ((Double)processorHashArrayList.get(8)).doubleValue();
						sriovProcessDevPersecond = ((Double)processorHashArrayList.get(9)).doubleValue();
						sriovSyntheticInterruptsPersecond = ((Double)processorHashArrayList.get(10)).doubleValue();
						totalHypercall =((Double)processorHashArrayList.get(11)).doubleValue();
						virtualProcessorTimeSlice = ((Double)processorHashArrayList.get(12)).doubleValue();
						cpuMandatoryLoadEstimate = ((Double)processorHashArrayList.get(13)).doubleValue();
						sriovGuestSlatFaults = ((Double)processorHashArrayList.get(14)).doubleValue();
						// Divided by 1,000,000 as in computeMeasures, and only when positive.
						if(sriovGuestSlatFaults > 0.0)
						{
							sriovGuestSlatFaults = sriovGuestSlatFaults / 1000000.0;
						}
					}// if
				}// if
				if(ethernetVMhash != null && ethernetVMhash.containsKey(key))
				{
					ArrayList ethernetHashArrayList = (ArrayList)ethernetVMhash.get(key);
					if(ethernetHashArrayList != null && ethernetHashArrayList.size() >= 9)
					{
						sriovUsableVfs = ((Double)ethernetHashArrayList.get(0)).doubleValue();
						bytesOfSend = ((Double)ethernetHashArrayList.get(1)).doubleValue();
						bytesOfReceive = ((Double)ethernetHashArrayList.get(2)).doubleValue();
						packetToReceive = ((Double)ethernetHashArrayList.get(3)).doubleValue();
						packetToSend = ((Double)ethernetHashArrayList.get(4)).doubleValue();
						packetToReceivedDropped = ((Double)ethernetHashArrayList.get(5)).doubleValue();
						packetToSendDropped = ((Double)ethernetHashArrayList.get(6)).doubleValue();
						incomingDroppedPacket = ((Double)ethernetHashArrayList.get(7)).doubleValue();
						outgoingDroppedpacket = ((Double)ethernetHashArrayList.get(8)).doubleValue();
					}// if
				}
				if(hvVMIDEHash != null && hvVMIDEHash.containsKey(key))
				{
					ArrayList disk = (ArrayList)hvVMIDEHash.get(key);
					if(disk != null && disk.size() >= 8)
					{
						readMBS = ((Double)disk.get(0)).doubleValue();
						writeMBS = ((Double)disk.get(1)).doubleValue();
						errorCountS = ((Double)disk.get(2)).doubleValue();
						flushCountS = ((Double)disk.get(3)).doubleValue();
						readCountS = ((Double)disk.get(4)).doubleValue();
						writeCountS = ((Double)disk.get(5)).doubleValue();
						readOpS = ((Double)disk.get(6)).doubleValue();
						writeOpS = ((Double)disk.get(7)).doubleValue();
					}// if
				}// if
				// Health is read only when availability is above 0, which here means the VM is
				// running.
				if(vmHealthHash != null && vmHealthHash.containsKey(key))
				{
					ArrayList health = (ArrayList)vmHealthHash.get(key);
					if(health != null && health.size() >= 5 && availability > 0.0)
					{
						healthState = ((Double)health.get(0)).doubleValue();
						ddHash.put(vmName,health);
					}
				}
				// Example: 30 after conversion with timeSinceLastTest 60 gives 0.05; capped at
				// 100.
				double cpuPct = 0.0;
				if(sriovGuestSlatFaults > 0.0 && timeSinceLastTest > 0.0)
				{
					cpuPct = sriovGuestSlatFaults / (timeSinceLastTest * 1000.0) * 100.0; 
				}
				if(cpuPct >= 100.0)
				{
					cpuPct = 100.0;
				}

				// Same value order as the user rows, so all three builders give rows of the same
				// layout.
				ArrayList newList = new ArrayList();
				newList.add(new Double(availability));	//	1
				newList.add(new Double(userSession));	//	2
				newList.add(new Double(processorCount));	//	3
				newList.add(new Double(totalRunTimep));	//	4
				newList.add(new Double(guestRunTimep));	//	5
				newList.add(new Double(hypervisorRunTimep));	//	6
				newList.add(new Double(memoryInMB));	//	7
				newList.add(new Double(bytesOfReceive));	//	8
				newList.add(new Double(bytesOfSend));	//	9
				newList.add(new Double(sriovUsableVfs));	//	10
				newList.add(new Double(readMBS));	//	11
				newList.add(new Double(writeMBS));	//	12
				newList.add(new Double(depositedPages));	//	13
				newList.add(new Double(largePageTlbFills));	//	14
				newList.add(new Double(totalExmulatedInstructions));	//	15
				newList.add(new Double(guestPageTableMaps));	//	16
				newList.add(new Double(pageFaultIntercepts));	//	17
				newList.add(new Double(sriovProcessDevPersecond));	//	18
				newList.add(new Double(totalIntercepts));	//	19
				newList.add(new Double(sriovSyntheticInterruptsPersecond));	//	20
				newList.add(new Double(virtualProcessorTimeSlice));	//	21
				newList.add(new Double(smallPageTlbFills));	//	22
				newList.add(new Double(totalHypercall));	//	23
				newList.add(new Double(maximumMemoryInMB));	//	24

				if( measureCount >= 25 )
				{
					newList.add(new Double(cpuMandatoryLoadEstimate));	//	25
					if( measureCount >= 27 )
					{
						if(readMBS >= 0.0 && writeMBS >= 0.0)
						{
							totalDiskMB = readMBS + writeMBS;
						}
						newList.add(new Double(totalDiskMB));
						if(bytesOfReceive >= 0.0 && bytesOfSend >= 0.0)
						{
							totalBytes = bytesOfReceive + bytesOfSend;
						}
						newList.add(new Double(totalBytes));
						newList.add(new Double(healthState));
						if( measureCount > 28 )
						{
							double totalPackets = 0.0;
							if(packetToReceive > 0.0)
								totalPackets = totalPackets + packetToReceive;
							if(packetToSend > 0.0)
								totalPackets = totalPackets + packetToSend;
							double totalDropped = 0.0;
							if(packetToReceivedDropped > 0.0)
								totalDropped = totalDropped + packetToReceivedDropped;
							if(packetToSendDropped > 0.0)
								totalDropped = totalDropped + packetToSendDropped;
							double totalExtDropped = 0.0;
							if(incomingDroppedPacket > 0.0)
								totalExtDropped = totalExtDropped + incomingDroppedPacket;
							if(outgoingDroppedpacket > 0.0)
								totalExtDropped = totalExtDropped + outgoingDroppedpacket;
							double totalOps = 0.0;
							if(readOpS >= 0.0)
								totalOps = totalOps + readOpS;
							if(writeOpS >= 0.0)
								totalOps = totalOps + writeOpS;
							// totals are not reported for vms that are not running
							if(availability <= 0.0)
							{
								cpuPct = -5.0;
								totalPackets = -5.0;
								totalDropped = -5.0;
								totalExtDropped = -5.0;
								totalOps = -5.0;
							}
							newList.add(new Double(packetToReceive));
							newList.add(new Double(packetToSend));
							newList.add(new Double(totalPackets));
							newList.add(new Double(packetToReceivedDropped));
							newList.add(new Double(packetToSendDropped));
							newList.add(new Double(totalDropped));
							newList.add(new Double(incomingDroppedPacket));
							newList.add(new Double(outgoingDroppedpacket));
							newList.add(new Double(totalExtDropped));
							newList.add(new Double(errorCountS));
							newList.add(new Double(flushCountS));
							newList.add(new Double(readCountS));
							newList.add(new Double(writeCountS));
							newList.add(new Double(readOpS));
							newList.add(new Double(writeOpS));
							newList.add(new Double(totalOps));
							if( measureCount > 44 )
							{
								newList.add(new Double(sriovGuestSlatFaults));
							}
							if( measureCount > 45 )
							{
								newList.add(new Double(cpuPct));
							}
						}
					}
				}
			// Keyed by the VM's original name, even though the lookups used the bracket form.
			addNewMeasure(vmName,newList);
			if(registeredVm != null && registeredVm.contains(key))
			{
				registeredVm.removeElement(key);
			}
		}
	}

	/**
	* To check whether the user is unique or not
	* @param vmList list of names
	* @return boolean
	*/
	private boolean isUniqueUser(ArrayList vmList)
	{
		// Returns true for null, empty or one-entry lists and for lists whose entries are all
		// equal; String.equals is used, so "A" and "a" count as two users.
		boolean isUniqueUser = true;
		if(vmList != null && vmList.size() > 1)
		{
			ArrayList nameList = new ArrayList();
			for(int i = 0;i < vmList.size();i++)
			{
				String vmName = (String)vmList.get(i);
				if(!nameList.contains(vmName))
				{
					nameList.add(vmName);
				}
			}
			if(nameList.size() > 1)
			{
				isUniqueUser = false;
			}
		}
		return isUniqueUser;
	}

	/**
	 * Runs the memory and state script locally through methodForCmdExec, or on targetHost through
	 * XCmdGeneric when the test is agentless, and returns its output lines for computeMeasures to
	 * parse.
	 */
	public ArrayList getGuestStatus()
	{
		ArrayList returnResult = null;
		if(!meAgentless)
		{
			String exePath = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" " + EgInstallInfo.getInstallDir() + "/lib/HyperV_memory.vbs";
			returnResult = methodForCmdExec(exePath);
		}	
		else
		{				
			XCmdGeneric cmd = new XCmdGeneric(targetHost);
			String tmpFile = EgInstallInfo.getInstallDir()+"/lib/HyperV_memory.vbs" ;
			// The script is looked for, and copied when missing, only while checkCt is 0, so once
			// every maxCheckCt calls.
			if(checkCt == 0) {
				if(!cmd.checkForExeOnRemote("HyperV_memory.vbs"))
				{
					cmd.copyExeToRemote(tmpFile,true);
				}
			}
			checkCt ++;
			if(checkCt >= maxCheckCt)
			checkCt = 0;
			returnResult = cmd.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" " + EgInstallInfo.getXCmdRemoteDirectory() + "HyperV_memory.vbs //Nologo");
			// A two-element result is taken as [output lines, error lines] and the output lines
			// are returned; any other result resets checkCt so the next call checks the script
			// again, and is returned unchanged.
			if(returnResult != null && returnResult.size() == 2){
				returnResult=(ArrayList)returnResult.get(0);
			}else {
				checkCt =0;
			}
		}
		return returnResult;	
	}

		/**
		 * Runs a local command and returns element 0 of the result, the output lines; returns null
		 * when the result has fewer than two elements or no output lines.
		 */
		public ArrayList methodForCmdExec(String exePath){
			ArrayList returnResult = EgUtilities.createInstance().getExecOutputLines(exePath);
	
			if(returnResult != null && returnResult.size() >= 2){
					ArrayList listValue = (ArrayList)returnResult.get(0);
					if(listValue != null && listValue.size() > 0) {
						return listValue;
					} else {
						System.out.println("The command  "+exePath+" is not in expected format");
						return null;
					}
				}
			else	{
				System.out.println(exePath+"command failed to execute");
				return null;
			}
		}
		
	/**
	 * Replaces every occurrence of replaceWhat, left to right, without rescanning inserted text;
	 * example: replace("a-b-c", "-", "+") appends "a+", then "b+", then the rest "c". replaceWhat
	 * must not be empty, since indexOf of an empty string is always 0.
	 */
	protected String replace(String toBeScanned,String replaceWhat,String replaceBy)
	{
		StringBuffer ret = new StringBuffer();
		while(toBeScanned.indexOf(replaceWhat)>-1)
		{
			String beforeStr = "";
			beforeStr = toBeScanned.substring(0,toBeScanned.indexOf(replaceWhat))+replaceBy;
			ret.append(beforeStr);
			toBeScanned = toBeScanned.substring(toBeScanned.indexOf(replaceWhat)+replaceWhat.length(),toBeScanned.length());
		}
		// Text after the last match is appended as is, so a string without any match comes back
		// unchanged.
		if(toBeScanned.length() > 0)
			ret.append(toBeScanned);
		return ret.toString();
	}
	
	/**
	 * Returns true on the first entry that isPatternMatch accepts against the lowercased VM name;
	 * an empty list excludes nothing.
	 */
	public boolean isVmInExcludeList(String vmName)
	{
		boolean flag = false;

		if(excludeVmList != null && excludeVmList.size() > 0)
		{
			int size = excludeVmList.size();

			for(int i = 0;i < size;i++)
			{
				String exVm = (String)excludeVmList.get(i);

				if(exVm != null && isPatternMatch(vmName.toLowerCase(),exVm))
				{
					return true;
				}
			}
		}

		return flag;
	}

	/**
	 * Builds VM name in bracket form to [health value, enabled-state text, cluster resource value
	 * as text, operational-status text, IC health text]; the script runs locally, or on nbtName
	 * when agentless with perfmon, and any other agentless setup returns an empty table.
	 */
	public Hashtable getVMHealthDetails()
	{
		try{
			// The field is replaced first, so a failure returns an empty or partial table, never
			// the previous run's.
			vmHealthHash = new Hashtable();
			ArrayList outList = null;
			Hashtable instanceHash = new Hashtable();

			if(!meAgentless)
			{
				String exePath = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvVmHealth.vbs //Nologo";
				outList = methodForCmdExec(exePath);
			}
			else if(isPerfmon)
			{
				// checkNbt is expected to fill nbtName; without it the empty table is returned.
				checkNbt();

				if (nbtName == null || nbtName.length() == 0)
				{
					return vmHealthHash;
				}

				XCmdGeneric cmd = new XCmdGeneric(nbtName);
				String tmpFile = EgInstallInfo.getInstallDir() + "/lib/HvVmHealth.vbs";

				try
				{
					if(checkCt1 == 0)
					{
						if(! cmd.checkForExeOnRemote("HvVmHealth.vbs"))
						{
							cmd.copyExeToRemote(tmpFile,true);
						}
					}

					checkCt1++;

					if(checkCt1 >= maxCheckCt)
						checkCt1 = 0;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

				ArrayList runCmd = cmd.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+ "HvVmHealth.vbs //Nologo");

				if (runCmd != null && runCmd.size() == 2)
				{
					ArrayList rsltList = (ArrayList)runCmd.get(0);
					ArrayList erList = (ArrayList)runCmd.get(1);

					// Any error line makes the whole output ignored.
					if(erList != null && erList.size() > 0)
					{
						outList = null;
					}
					else
					{
						outList = rsltList;
					}
				}
				else
				{
					// A result that is not two elements resets checkCt1 so the next call checks
					// the script again.
					checkCt1 = 0;
				}
			}

			if(outList == null || outList.size() == 0)
			{
				return vmHealthHash;
			}

			// IC health comes from a second script and is merged into each entry by VM name.
			Hashtable icsHash = getICs();

			if(icsHash == null || icsHash.size() == 0)
			{
				icsHash = new Hashtable();
			}

			int listSize = outList.size();

			for(int i = 0; i < listSize;i++)
			{
				String counterValue = ((String)outList.get(i)).trim();

				if(counterValue == null || counterValue.length() == 0)
					continue;

				if(counterValue .startsWith("VmName:"))
				{
					// Fields are split on '#', each holding "label:value"; lines with fewer than
					// five fields are skipped.
					StringTokenizer stKok = new StringTokenizer(counterValue,"#");

					if(stKok.countTokens() >= 5)
					{
						String vmName = stKok.nextToken().trim();

						// Parentheses become brackets so the key matches the form used by the
						// counter tables.
						if(vmName.indexOf("(") > -1)
						{
							vmName = vmName.replace('(','[');
						}

						if(vmName.indexOf(")")> -1)
						{
							vmName = vmName.replace(')',']');
						}

						String healthStatus = stKok.nextToken().trim();
						String enabledState = stKok.nextToken().trim();
						String vmClusterResourceName = stKok.nextToken().trim();
						String OSapplication = stKok.nextToken().trim();

						// getValueOnly keeps only the text after the first ':', and returns an
						// empty string for a field without ':'.
						vmName = getValueOnly(vmName);
						healthStatus = getValueOnly(healthStatus);
						enabledState = getValueOnly(enabledState);
						vmClusterResourceName = getValueOnly(vmClusterResourceName);
						OSapplication = getValueOnly(OSapplication);

						// Text that does not parse becomes -5 before the int casts.
						double healthStatusD = getDoubleValue(healthStatus);
						int enabledStateI = (int)getDoubleValue(enabledState);
						int vmClusterResourceNameI = (int)getDoubleValue(vmClusterResourceName);
						int OSapplicationI = (int)getDoubleValue(OSapplication);

						// Health codes 5, 20 and 25 become 1, 3 and 3; any other code, including
						// -5, is kept.
						if(healthStatusD == 5)
							healthStatusD = 1.0;
						else if(healthStatusD == 20)
							healthStatusD = 3.0;
						else if(healthStatusD == 25)
							healthStatusD = 3.0;

						enabledState = getEnabledState(enabledStateI);
						String strAvgEnabledState = getOperationalStatus(OSapplicationI);

						ArrayList listValue = new ArrayList();
						listValue.add(new Double(healthStatusD)); 
						listValue.add(enabledState); 
						listValue.add(vmClusterResourceNameI + ""); 
						listValue.add(strAvgEnabledState); 
						String icsHealth = "";

						if(icsHash.containsKey(vmName))
						{
							icsHealth = (String)icsHash.get(vmName);
						}

						// A VM without an IC entry, or with a blank one, gets "-".
						if(icsHealth == null || icsHealth.trim().length() == 0)
						{
							icsHealth = "-";
						}

						listValue.add(icsHealth); 
						// A later line for the same VM replaces the earlier entry.
						vmHealthHash.put(vmName,listValue);
					}
				}
			}
		}
		catch(Exception ex){
			System.out.println("[HvGuestTest] Exception occured while calling the Health details method "+ex);
			logToErrorFile("ERROR", "HvGuestTest", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		return vmHealthHash;
	}
	/**
	 * Builds VM name in bracket form to lowercased GUID from "name=guid" lines, running the script
	 * the same way as getVMHealthDetails; the field is replaced first, so a failure returns an
	 * empty or partial table.
	 */
	public Hashtable getVMGuidDetails()
	{
		try{
			vmGuidHash = new Hashtable();
			ArrayList outList = null;
			Hashtable instanceHash = new Hashtable();

			if(!meAgentless)
			{
				String exePath = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvVmGuid.vbs //Nologo";
				outList = methodForCmdExec(exePath);
			}
			else if(isPerfmon)
			{
				checkNbt();

				if (nbtName == null || nbtName.length() == 0)
				{
					return vmGuidHash;
				}

				XCmdGeneric cmd = new XCmdGeneric(nbtName);
				String tmpFile = EgInstallInfo.getInstallDir() + "/lib/HvVmGuid.vbs";

				try
				{
					if(checkCt3 == 0)
					{
						if(! cmd.checkForExeOnRemote("HvVmGuid.vbs"))
						{
							cmd.copyExeToRemote(tmpFile,true);
						}
					}

					checkCt3 ++;

					if(checkCt3 >= maxCheckCt)
						checkCt3 = 0;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

				ArrayList runCmd = cmd.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getXCmdRemoteDirectory() + "HvVmGuid.vbs //Nologo");

				if (runCmd != null && runCmd.size() == 2)
				{
					ArrayList rsltList = (ArrayList)runCmd.get(0);
					ArrayList erList = (ArrayList)runCmd.get(1);

					if(erList != null && erList.size() > 0)
					{
						outList = null;
					}
					else
					{
						outList = rsltList;
					}
				}
				else
				{
					checkCt3 = 0;
				}
			}

			if(outList == null || outList.size() == 0)
			{
				return vmGuidHash;
			}

			int listSize = outList.size();

			for(int i = 0; i < listSize;i++)
			{
				String counterValue = ((String)outList.get(i)).trim();

				if(counterValue == null || counterValue.trim().length() == 0)
					continue;

				counterValue = counterValue.trim();

				int index = counterValue.indexOf("=");

				if(index >= 0)
				{
					// Split at the first '='; the name is not trimmed, and everything after it,
					// including any further '=', is the GUID.
					String vmName = counterValue.substring(0,index);
					String vmGuid = counterValue.substring(index+1).toLowerCase();

					if(vmName.indexOf("(") > -1)
					{
						vmName = vmName.replace('(','[');
					}

					if(vmName.indexOf(")")> -1)
					{
						vmName = vmName.replace(')',']');
					}

					// A repeated VM name keeps the GUID from its last line.
					vmGuidHash.put(vmName,vmGuid);
				}
			}
		}
		catch(Exception ex){
			System.out.println("[HvGuestTest] Exception occured while calling the Network details method "+ex);
			logToErrorFile("ERROR", "HvGuestTest", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}
		return vmGuidHash;
	}

	/**
	 * Builds VM name in bracket form to a list of disk instance names from "name=disk" lines; each
	 * line adds one entry, so a VM with three disks has three lines and a three-entry list.
	 */
	public Hashtable getVMVirtualDiskDetails()
	{
		// This local table hides the field of the same name; computeMeasures stores the returned
		// table into the field.
		Hashtable vmVirtualDiskHash = new Hashtable();

		try{
			ArrayList outList = null;
			Hashtable instanceHash = new Hashtable();

			if(!meAgentless)
			{
				String exePath = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvVmVirtualDisk.vbs //Nologo";
				outList = methodForCmdExec(exePath);
			}
			else if(isPerfmon)
			{
				checkNbt();

				if (nbtName == null || nbtName.length() == 0)
				{
					return vmVirtualDiskHash;
				}

				XCmdGeneric cmd = new XCmdGeneric(nbtName);
				String tmpFile = EgInstallInfo.getInstallDir() + "/lib/HvVmVirtualDisk.vbs";

				try
				{
					// Uses its own counter, so this copy check does not depend on the GUID
					// probe.
					if(checkCt4 == 0)
					{
						if(! cmd.checkForExeOnRemote("HvVmVirtualDisk.vbs"))
						{
							cmd.copyExeToRemote(tmpFile,true);
						}
					}

					checkCt4 ++;

					if(checkCt4 >= maxCheckCt)
						checkCt4 = 0;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

				ArrayList runCmd = cmd.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+ EgInstallInfo.getXCmdRemoteDirectory() + "HvVmVirtualDisk.vbs //Nologo");

				if (runCmd != null && runCmd.size() == 2)
				{
					ArrayList rsltList = (ArrayList)runCmd.get(0);
					ArrayList erList = (ArrayList)runCmd.get(1);

					if(erList != null && erList.size() > 0)
					{
						outList = null;
					}
					else
					{
						outList = rsltList;
					}
				}
				else
				{
					checkCt4 = 0;
				}
			}

			if(outList == null || outList.size() == 0)
			{
				return vmVirtualDiskHash;
			}

			int listSize = outList.size();

			for(int i = 0; i < listSize;i++)
			{
				String counterValue = ((String)outList.get(i)).trim();

				if(counterValue == null || counterValue.trim().length() == 0)
					continue;

				counterValue = counterValue.trim();

				int index = counterValue.indexOf("=");

				if(index >= 0)
				{
					String vmName = counterValue.substring(0,index);
					// Everything after the first '=' is kept untrimmed as the disk name and must
					// equal a storage instance name to be matched later.
					String vmDrive = counterValue.substring(index+1);
					ArrayList vmDriveList = null;

					if(vmName.indexOf("(") > -1)
					{
						vmName = vmName.replace('(','[');
					}

					if(vmName.indexOf(")")> -1)
					{
						vmName = vmName.replace(')',']');
					}

					vmDriveList = (ArrayList)vmVirtualDiskHash.get(vmName);

					// The first line for a VM creates its list; later lines append to it.
					if(vmDriveList == null)
					{
						vmDriveList = new ArrayList();
					}

					vmDriveList.add(vmDrive);
					vmVirtualDiskHash.put(vmName,vmDriveList);
				}
			}
		}
		catch(Exception ex){
			System.out.println("[HvGuestTest] Exception occured while calling the Network details method "+ex);
			logToErrorFile("ERROR", "HvGuestTest", EgInstallInfo.getStackTraceAsString(ex));
			ex.printStackTrace();
		}

		return vmVirtualDiskHash;
	}

	/**
	 * Turns the enabled-state code into text for the health list; codes not listed give "N/A".
	 */
	private String getEnabledState(int i)
	{
		String result = "N/A";

		switch(i)
		{
			case 0:
				result = "Unknown";
				break;
			case 2:
				result = "Running";
				break; 
			case 3:
				result = "Turned Off";
				break; 
			case 32768:
				result = "Paused";
				break; 
			case 32769:
				result = "Suspended";
				break; 	
			case 32770:
				result = "Starting";
				break; 	
			case 32771:
				result = "Snapshotting";
				break; 		
			case 32773:
				result = "Saving";
				break;
			case 32774:
				result = "Stopping";
				break; 
			case 32776:
				result = "Pausing";
				break; 		
			case 32777:
				result = "Resuming";
				break; 	

			default :			break;
		}

		return result;
	}

	/**
	 * Turns the operational-status code into text for the health list; codes not listed give
	 * "N/A".
	 */
	private String getOperationalStatus(int i)
	{
		String result = "N/A";

		switch(i)
		{
			case 2:
				result = "Ok";
				break; 
			case 3:
				result = "Degraded";
				break; 
			case 5:
				result = "Predictive Failure";
				break; 	
			case 10:
				result = "Stopped";
				break; 		
			case 11:
				result = "In Service";
				break; 	
			case 15:
				result = "Dormant";
				break; 	
			default :
				break;
		}

		return result;
	}

	/**
	 * Builds VM name to IC health text; lines are split on the exact "#~#" string by myTokenizer,
	 * so empty fields keep their places and field 3 is always the fourth one.
	 */
	private Hashtable getICs()
	{
		Hashtable icsHash = new Hashtable();
		ArrayList outList = null;

		if(!meAgentless)
		{
			String exePath = "cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/HvVmICs.vbs //Nologo";
			outList = methodForCmdExec(exePath);
		}
		else if(isPerfmon)
		{
			checkNbt();

			if (nbtName == null || nbtName.length() == 0)
			{
				return icsHash;
			}

			XCmdGeneric cmd = new XCmdGeneric(nbtName);
			String tmpFile = EgInstallInfo.getInstallDir() + "/lib/HvVmICs.vbs";

			try
			{
				if(checkCt2 == 0)
				{
					if(! cmd.checkForExeOnRemote("HvVmICs.vbs"))
					{
						cmd.copyExeToRemote(tmpFile,true);
					}
				}

				checkCt2 ++;

				if(checkCt2 >= maxCheckCt)
					checkCt2 = 0;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			ArrayList runCmd = cmd.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+ "HvVmICs.vbs //Nologo");

			if (runCmd != null && runCmd.size() == 2)
			{
				ArrayList rsltList = (ArrayList)runCmd.get(0);
				ArrayList erList = (ArrayList)runCmd.get(1);

				if(erList != null && erList.size() > 0)
				{
					outList = null;
				}
				else
				{
					outList = rsltList;
				}
			}
			else
			{
				// A result that is not two elements resets checkCt2 so the next call checks the
				// script again.
				checkCt2 = 0;
			}
		}

		if(outList != null && outList.size() > 0)
		{
			int listSize = outList.size();

			for(int i = 0; i < listSize;i++)
			{
				String counterValue = (String)outList.get(i);

				if(counterValue == null || counterValue.trim().length() == 0)
					continue;

				ArrayList tList = myTokenizer(counterValue,"#~#");

				if(tList != null && tList.size() >= 4)
				{
					String vmName = (String)tList.get(0);
					String enabledState = (String)tList.get(1);
					String operationalStatus = (String)tList.get(2);
					String healthState = (String)tList.get(3);

					// Entries with a blank health text are left out, so getVMHealthDetails shows
					// "-" for them.
					if(healthState != null && healthState.trim().length() != 0)
					{
						vmName = getValueOnly(vmName);
						// Only the name is reduced to its value part; the health text is stored as
						// it came.
						icsHash.put(vmName,healthState);
					}
				}
			}
		}

		return icsHash;
	}

	/**
	 * Splits on the whole delimiter string, unlike StringTokenizer, keeping empty fields and
	 * trimming each; example: "a #~##~# b" gives ["a", "", "b"], and text without the delimiter
	 * gives one field.
	 */
	private ArrayList myTokenizer(String str,String delim)
	{
		if(str == null || str.length() == 0)
		{
			return new ArrayList();
		}

		ArrayList tList = new ArrayList();
		int sindx = 0;
		int eindx = 0;

		eindx = str.indexOf(delim);

		while(eindx >= 0)
		{
			tList.add(str.substring(sindx,eindx).trim());
			sindx = eindx+delim.length();
			eindx = str.indexOf(delim,sindx);
		}

		tList.add(str.substring(sindx).trim());

		return tList;
	}

	/**
	 * Returns -5 for blank or unparseable text, the same no-data value used everywhere in this
	 * class.
	 */
	private double getDoubleValue(String str)
	{
		double value = -5;
		String tmp = str.trim();

		if(tmp == null || tmp.length() == 0)
			return value;

		try{
			value = Double.parseDouble(tmp);
		}
		catch(NumberFormatException ex){
			System.out.println("[HvVmHealth] Exception occured while calling getDoubleValue method "+ex);
			value = -5;
		}

		return value;
	}

	/**
	 * Returns the text after the first ':', or an empty string when there is none; example:
	 * "Name:vm1:x" gives "vm1:x".
	 */
	private String getValueOnly(String val)
	{
		String ret = "";

		if(val != null && val.length() != 0 && val.indexOf(":") >= 0)
		{
			ret = val.substring(val.indexOf(":")+1);
		}

		return ret;
	}

	/**
	 * Builds a command line that starts the bundled java with class unnamed.HvGuestPerfmonExec and
	 * the target host as last argument, and stores its output in execPerfList; any exception
	 * leaves execPerfList null.
	 */
	private void setExecPerformance()
	{
		execPerfList = new ArrayList();
		String strEncode = "";

		try
		{
			String libPath = EgInstallInfo.getInstallDir() + "\\lib\\" ;
			// The class path lists the jars and the lib folder itself, separated by ';'.
			String classPath = libPath + "eg_agent.jar;" + libPath + "eg_util.jar;" + libPath + "eg_plus.jar;" + libPath + ";";
			String pathString = " -cp \"" + classPath +"\"";
			String strJavaVerId = System.getProperty("java.specification.version");

			// The extra jars are added only when the specification version reads exactly "1.3".
			if(strJavaVerId != null && strJavaVerId.equalsIgnoreCase("1.3"))
			{
				pathString = " -cp \"" + classPath + (libPath) + "jnet.jar;" + (libPath) + "jcert.jar;" + (libPath) + "jsse.jar;" + "\"";
			}

			String strRunExePath = EgInstallInfo.getInstallDir() + "\\jre\\bin\\";
			String strOsName = System.getProperty("os.name");
			String strJavaVersion = System.getProperty("java.version");
			String strErrorDump = null;
			// Version checks here use String.compareTo, which compares character by character, so
			// a value starting "1." and a digit sorts below "10.0" because '.' sorts before '0'.
			boolean flagVersion = strJavaVersion.compareTo("1.5") > 0;

			// Crash and heap dump files are sent to /dev/null, or to NUL when os.name contains
			// "win"; the options depend on the version range matched, and none are added when no
			// range matched.
			if(strJavaVersion.compareTo("10.0") > 0)
			{
				strErrorDump = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";

				if(strOsName != null && strOsName.toLowerCase().indexOf("win") >= 0)
					strErrorDump = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
			}
			else if(strJavaVersion.compareTo("1.7") > 0)
			{
				strErrorDump = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";

				if(strOsName != null && strOsName.toLowerCase().indexOf("win") >= 0)
					strErrorDump = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
			}
			else if(strJavaVersion.compareTo("1.6") > 0)
			{
				strErrorDump = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";

				if(strOsName != null && strOsName.toLowerCase().indexOf("win") >= 0)
					strErrorDump = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
			}

			String strJavaExe = "java ";

			if(strErrorDump != null)
			{
				strJavaExe = strJavaExe + strErrorDump + " ";
			}

			// Find EncodingFormat
			boolean flag_ct = true;
			// A null encoding leaves out -Dfile.encoding.
			strEncode = getEncodingFormat();
			String encodingFormat = "";

			if(strEncode != null)
			{
				encodingFormat = " -Dfile.encoding=\"" + strEncode + "\" ";
			}
			else
			{
				encodingFormat = " " ;
			}

			// -client is passed only when jre/bin/client exists and flagVersion is true; the two
			// commands without it are the same.
			if(! new File(EgInstallInfo.getInstallDir() + "/jre/bin/client").exists())
			{
				flag_ct = false;
			}

			String getCpuExecMaxMemory = "";

			// -Xmx is added only when the configured memory is above 0; for 512 it reads -Xmx512M.
			if(EgMainAgent.getCpuExecMemory > 0)
				getCpuExecMaxMemory = "-Xmx"+EgMainAgent.getCpuExecMemory+"M";
			else
				getCpuExecMaxMemory = "";

			String strCmdExec = "";

			if(strOsName.toLowerCase().indexOf("win") >= 0 && ! flag_ct)
			{
				strCmdExec = (strRunExePath) + strJavaExe + getCpuExecMaxMemory + " " + pathString + " " + encodingFormat + " -Djava.library.path=\"" + EgInstallInfo.getInstallDir() + "\\bin;" + EgInstallInfo.getInstallDir() + "\\lib\" -DegurkhaInstallDir=\"" +  EgInstallInfo.getInstallDir() + "\" unnamed.HvGuestPerfmonExec ";
			}
			else
			{
				if(flagVersion && flag_ct)
				{
					strCmdExec = (strRunExePath) + strJavaExe + getCpuExecMaxMemory + " -client " + pathString + " " + encodingFormat + " -Djava.library.path=\"" + EgInstallInfo.getInstallDir() + "\\bin;" + EgInstallInfo.getInstallDir() + "\\lib\" -DegurkhaInstallDir=\"" +  EgInstallInfo.getInstallDir() + "\" unnamed.HvGuestPerfmonExec ";
				}
				else
				{
					strCmdExec = (strRunExePath) + strJavaExe + getCpuExecMaxMemory + " " + pathString + " " + encodingFormat + " -Djava.library.path=\"" + EgInstallInfo.getInstallDir() + "\\bin;" + EgInstallInfo.getInstallDir() + "\\lib\" -DegurkhaInstallDir=\"" +  EgInstallInfo.getInstallDir() + "\" unnamed.HvGuestPerfmonExec ";
				}
			}

			// The last argument is localhost for the agent; agentless perfmon needs nbtName, and
			// without it the test stops with execPerfList null, while other agentless setups get
			// no host argument.
			if(! meAgentless)
			{
				strCmdExec = strCmdExec + "localhost";
			}
			else if(isPerfmon)
			{
				checkNbt();
				if(nbtName == null)
				{
					System.out.println("[HvGuestTest] "+reportingName+" if(isPerfmon) Failed to get NbtName for "+targetHost);
					execPerfList = null;
					stopTest();
					return;
				}
				else
				{
					strCmdExec = strCmdExec +  "" + nbtName;
				}
			}

			System.out.println("[HvGuestTest] "+reportingName+" cmd: "+strCmdExec);
			execPerfList = EgUtilities.createInstance().getExecOutputLines(strCmdExec);
			System.out.println("[HvGuestTest] "+reportingName+" execPerfList: "+execPerfList);
		}
		catch(Exception ex)
		{
			System.out.println("[HvGuestTest] "+reportingName+" exception occured at setExecPerformance() method execution time "+ex);
			execPerfList = null;
		}
	}

	/**
	 * Looks up the file encoding in the ENCODING_FORMAT section of eg_encode.ini by a language key
	 * from eg_lang_info.ini; returns the trimmed value, or null when the primary code is missing
	 * or no value is found.
	 */
	private static String getEncodingFormat()
	{
		IniFile fileLangInfo = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_lang_info.ini", false);
		IniFile fileEncodingFormat = new IniFile(EgInstallInfo.getInstallDir()+"/lib/eg_encode.ini", false);

		String strPrimLangID = fileLangInfo.getValue("OS_INFO", "Primary Language Code");
    	String strUserLocale = fileLangInfo.getValue("OS_INFO", "User Locale");
    	String strUILangID = fileLangInfo.getValue("OS_INFO", "UI Language code");

		// A missing locale or "-" is treated as empty.
		if(strUserLocale == null || strUserLocale.equalsIgnoreCase("-")) strUserLocale = "";
		
    	if(strPrimLangID != null && strPrimLangID.length() > 0)
    	{
			strPrimLangID = strPrimLangID.trim();

			if(strUserLocale != null && strUserLocale.length() > 0)
			{
				strUserLocale = strUserLocale.trim();
			}

			String strEncode = "";

			// With primary language "ENU" the key is the user locale, or the UI language code when
			// the locale is also "ENU"; otherwise the primary code itself is the key.
			if(strPrimLangID.equalsIgnoreCase("ENU"))
			{
				if(! strUserLocale.equalsIgnoreCase("ENU"))
				{
					strEncode = fileEncodingFormat.getValue("ENCODING_FORMAT", strUserLocale);
				}
				else
				{
					strEncode = fileEncodingFormat.getValue("ENCODING_FORMAT", strUILangID);
				}
			}
			else
			{
				strEncode = fileEncodingFormat.getValue("ENCODING_FORMAT", strPrimLangID);
			}

    		if(strEncode != null && strEncode.length() > 0)
    		{
    			return strEncode.trim();
    		}
    	}

    	return null;
	}

	/**
	 * Parses with EgLangInfo.getDoubleValue; null, blank or failing input gives -5.
	 */
	private Double parseDoubleValue(String val)
	{
		double v = -5.0;

		if(val == null || val.trim().length() == 0)
			return new Double(v);

		try
		{
			v = EgLangInfo.getDoubleValue(val.trim());
		}
		catch(Exception ex){}

		return new Double(v);
	}
	
	/**
	 * Runs one collection with the given arguments and an empty environment table.
	 */
	public static void main(String args[]){
		new HvGuestTest(args).computeMeasures(new Hashtable());
	} // end main
}
