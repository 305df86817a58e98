/*
 * Turns per-VM inventory data into one seven-column measure row for each powered-on guest, and
 * keeps per-drive connection tables for detailed reporting. The constructor reads the exclude_vms
 * parameter, passes the parsed list to esx and sets the measure count to seven. computeMeasures
 * first calls getData. It then joins the config, device, tools and reference tables by VM name and
 * managed object ID, filling the four public drive maps. The EsxGuestDvcStTest_DD handlers later
 * read those maps by VM name. Both computeMeasures and freeTest replace the maps, so readers see
 * only the drives of the latest pass.
 */
package unnamed;

import com.vmware.vim25.ManagedObjectReference;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EsxGuestDvcStTest extends VmEsx3iBase {
	
	/**
	 * Maps a VM name, with "[Template]" appended for templates, to a table of CD drive name to
	 * "Connected" or "Not Connected"; only powered-on VMs get an entry.
	 */
	public Hashtable TotalCDDrives = new Hashtable();
	/**
	 * Same keys as TotalCDDrives, but each inner table holds only the drives found connected, each
	 * mapped to "Connected".
	 */
	public Hashtable ConCDDrives = new Hashtable();
	/**
	 * Floppy counterpart of TotalCDDrives, built the same way from the "FDrive" device table.
	 */
	public Hashtable TotalFloppyDrives = new Hashtable();
	/**
	 * Floppy counterpart of ConCDDrives.
	 */
	public Hashtable ConFloppyDrives = new Hashtable();
	/**
	 * Holds lowercased, trimmed names from the exclude_vms parameter; it stays empty when the
	 * parameter is missing, empty or "none", and then no VM is skipped.
	 */
	private ArrayList excludeVmList = new ArrayList();
	
	public EsxGuestDvcStTest(String args[]) {
		super(args);
		
		// get the exclude vm list
		String excludeVms = this.getValueForParam("exclude_vms");
		// An empty value or "none" in any case leaves the list empty, and esx is not updated.
		// Example: "Web01, DB1" yields "web01" and "db1" after lowercasing and trimming.
		if (excludeVms != null && excludeVms.length() > 0
				&& !excludeVms.equalsIgnoreCase("none")) {
			excludeVmList = new ArrayList();
			StringTokenizer temp = new StringTokenizer(excludeVms, ",");
			if (temp.countTokens() > 0) {
				String currentVm = "";
				while (temp.hasMoreTokens()) {
					currentVm = temp.nextToken();
					if (currentVm != null && currentVm.length() > 0
							&& !currentVm.equalsIgnoreCase("none")) {
						excludeVmList.add(currentVm.toLowerCase().trim());
					}
				}
			}
			// The list is handed to esx as well as kept here for isVmInExcludeList.
			esx.setExcludeVms(excludeVmList);
		}
		
		this.isNewDynamicInfoTest = true;
		// there are total 7 columns to get data for the measures report
		this.measureCount = 7;
		// Kept equal to the number of values computeMeasures adds to each VM's row.
		super.setMeasureCount(measureCount);
	}
	
	
	/**
	 * Drops the drive tables of the last pass by replacing each map with a new empty one.
	 */
	public void freeTest() {
		TotalCDDrives = new Hashtable();
		ConCDDrives = new Hashtable();
		TotalFloppyDrives = new Hashtable();
		ConFloppyDrives = new Hashtable();
		
	}
	
	
	/**
	 * Walks every VM name in the config table. It skips excluded VMs, VMs with no reference or ID,
	 * and VMs with no display info. For each remaining VM it gathers tools status, drive counts,
	 * CPUs and disks. Only powered-on VMs get their drive tables stored and a row passed to
	 * addNewMeasure.
	 */
	public void computeMeasures(Hashtable data) {
		
		boolean status = false;
		
		Hashtable vmdata = null;
		
		// setup the datastructures - before overwriting previous values
		status = getData();
		// The maps are replaced after getData whether or not it succeeded, so a failed collection
		// leaves them empty instead of holding the previous pass's drives.
		TotalCDDrives = new Hashtable();
		ConCDDrives = new Hashtable();
		TotalFloppyDrives = new Hashtable();
		ConFloppyDrives = new Hashtable();
		
		Hashtable vmVirtualDevices = null;
		Hashtable vmToolsDetails = null;
		
		Hashtable vmConfigDetails = null;
		Hashtable vmRefs = null;
		Hashtable allVmRefs = null;
		
		String[] splits = null;
		String val = "";
		String line = "";
		String vmNameFull = "";
		
		double vmCPUCount = 0;
		double cdCount = 0;
		double floppyCount = 0;
		boolean isConnected = false;
		String vmType = "";
		int esxVerMajor = 0;
		int esxVerIntermediate = 0;
		
		if (status) {
			vmVirtualDevices = getVMVirtualDevices();
			vmToolsDetails = getVmToolsDetails();
			
			vmConfigDetails = getVMConfigDetails();
			vmRefs = getVmRefs();
			allVmRefs = getAllVmRefs();
			
			ManagedObjectReference mref = null;
			String mrid = null;
			
			String vmName = "";
			String hostPath = "";
			String vmPath = "";
			String vcName = "";
			int count = 0;
			String name = "";
			String version = "";
			
			if (vmConfigDetails != null && vmConfigDetails.size() > 0) {
				
				Hashtable displayInfoForVm = null;
				boolean isOrphaned = false;
				boolean isTemplate = false;
				String connStatus = null;
				ArrayList oneMeasure_cols = null;
				
				Hashtable currentVmdata_TotalCDDrives = null;
				Hashtable currentVmdata_ConCDDrives = null;
				Hashtable currentVmdata_TotFloDr = null;
				Hashtable currentVmdata_ConFloDr = null;
				Object floDr = null;
				
				// measure 1 columns
				double vmToolsStatus = -5;
				
				// measure 2 columns
				double CDDrivesNum = 0;
				double conCDDrivesNum = 0;
				// measure 3 columns
				double floppyDrivesNum = 0;
				double conFloppyDrivesNum = 0;
				
				// measure 4 columns
				double numCpu = 0;
				// measure 5 columns
				double hdd = 0;
				
				String attributeName = "";
				String attributeVal = "";
				int valsIndex = -1;
				String vmPowerState = "";
				int cnt = -1;
				double val1 = -5;
				double val2 = -5;
				double val3 = -5;
				
				// Hashtable key order is not defined, so rows are added in no fixed order.
				Enumeration enu1 = vmConfigDetails.keys();
				String dispName = "";
				while (enu1.hasMoreElements()) {
					
					vmName = (String) enu1.nextElement();
					// check the exclude list and see if this vm has to
					// be avoided here
					if (isVmInExcludeList(vmName)) {
						System.out
								.println("EsxGuestDvcStTest "
										+ this.reportingName
										+ " vmName "
										+ vmName
										+ "\tin exclude list so continue ");
						continue;
					}
					// Reset per VM so that a power state from the previous VM cannot carry over
					// when this one has no Power State line.
					vmNameFull = "";
					vmPowerState = "";
					// now for each vm get details
					if (vmRefs != null && vmRefs.size() > 0
							&& vmRefs.containsKey(vmName)) {
						// vmRefs is keyed by VM name while allVmRefs is keyed by the reference's
						// value string, so that ID links the two tables.
						mref = (ManagedObjectReference) vmRefs.get(vmName);
						
						mrid = null;
						if (mref != null) {
							mrid = mref.getValue();
						}
						if (mrid == null) {
							continue;
						}
						if (allVmRefs != null && allVmRefs.size() > 0
								&& allVmRefs.containsKey(mrid)) {
							displayInfoForVm = (Hashtable) allVmRefs.get(mrid);
							if (displayInfoForVm != null
									&& displayInfoForVm.size() > 0) {
								// These casts need Boolean values under OrphanedVm and TemplateVm,
								// and a String under VmConnectionState, in the display info table.
								isOrphaned = ((Boolean) displayInfoForVm
										.get("OrphanedVm")).booleanValue();
								isTemplate = ((Boolean) displayInfoForVm
										.get("TemplateVm")).booleanValue();
								connStatus = (String) displayInfoForVm
										.get("VmConnectionState");
								
								// this is like setup function for this iteration
								oneMeasure_cols = new ArrayList();
								/* measure columns, in order:
								 * 1. tools status
								 * 2. cd drives, 3. connected cd drives
								 * 4. floppy drives, 5. connected floppy drives
								 * 6. CPUs allocated
								 * 7. hard disks
								 */
								
								currentVmdata_TotalCDDrives = new Hashtable();
								currentVmdata_ConCDDrives = new Hashtable();
								currentVmdata_TotFloDr = new Hashtable();
								currentVmdata_ConFloDr = new Hashtable();
								floDr = null;
								
								// measure 1 columns
								vmToolsStatus = -5;
								
								// measure 2 columns
								CDDrivesNum = 0;
								conCDDrivesNum = 0;
								// measure 3 columns
								floppyDrivesNum = 0;
								conFloppyDrivesNum = 0;
								
								// measure 4 columns
								numCpu = 0;
								// measure 5 columns
								hdd = 0;
								
								attributeName = "";
								attributeVal = "";
								valsIndex = -1;
								vmPowerState = "";
								
								ArrayList arli = (ArrayList) vmConfigDetails
										.get(vmName);
								// setup is done
								
								if (vmToolsDetails != null
										&& vmToolsDetails.containsKey(vmName)) {
									// A VM with no tools entry, or a null one, keeps -5 as its
									// tools status column.
									Double vTool = (Double) vmToolsDetails.get(vmName);
									if (vTool != null)
										vmToolsStatus= vTool.doubleValue();
								}
								
								if (vmVirtualDevices != null
										&& vmVirtualDevices.size() > 0) {
									if (vmVirtualDevices.containsKey(vmName)) {
										Hashtable hashVds = (Hashtable) vmVirtualDevices
												.get(vmName);
										if (hashVds != null
												&& hashVds.size() > 0) {
											
											if (hashVds.containsKey("CDDrive")) {
												Hashtable hashCdDrives = (Hashtable) hashVds
														.get("CDDrive");
												if (hashCdDrives != null
														&& hashCdDrives.size() > 0) {
													Enumeration enuCd = hashCdDrives
															.keys();
													String currCDDrive = "";
													ArrayList vecCdDr = null;
													String conStat = "";
													
													while (enuCd
															.hasMoreElements()) {
														currCDDrive = (String) enuCd
																.nextElement();
														vecCdDr = (ArrayList) hashCdDrives
																.get(currCDDrive);
														// Every key counts toward the total, but only drives
														// whose detail list has more than two elements go
														// into the per-drive tables, so the count can exceed
														// the table size.
														CDDrivesNum++;
														
														if (vecCdDr != null
																&& vecCdDr
																		.size() > 2) {
															// Element 1 of the detail list is the connection
															// state, and only "Enabled" in any case counts as
															// connected. Example: a three-item list with
															// "ENABLED" at index 1 puts the drive in both tables
															// and raises the connected count by one.
															conStat = ((String) vecCdDr
																	.get(1));
															isConnected = false;
															if (conStat != null
																	&& conStat
																			.length() > 0
																	&& conStat
																			.equalsIgnoreCase("Enabled")) {
																isConnected = true;
															}
															if (isConnected) {
																currentVmdata_ConCDDrives
																		.put(
																				currCDDrive,
																				"Connected");
																currentVmdata_TotalCDDrives
																		.put(
																				currCDDrive,
																				"Connected");
																conCDDrivesNum++;
															} else {
																currentVmdata_TotalCDDrives
																		.put(
																				currCDDrive,
																				"Not Connected");
															}
														}
														
													}
												}
											}
											
											if (hashVds != null
													&& hashVds.size() > 0) {
												if (hashVds
														.containsKey("FDrive")) {
													Hashtable hashFlDrives = (Hashtable) hashVds
															.get("FDrive");
													if (hashFlDrives != null
															&& hashFlDrives
																	.size() > 0) {
														Enumeration enuFl = hashFlDrives
																.keys();
														String currFlDrive = "";
														ArrayList vecFl = null;
														String conFl = null;
														
														while (enuFl
																.hasMoreElements()) {
															currFlDrive = (String) enuFl
																	.nextElement();
															vecFl = (ArrayList) hashFlDrives
																	.get(currFlDrive);
															// Same rules as for CD drives: every key raises the
															// total, lists of three or more items decide the
															// tables, and "Enabled" at index 1 means connected.
															floppyDrivesNum++;
															
															if (vecFl != null
																	&& vecFl
																			.size() > 2) {
																conFl = (String) vecFl
																		.get(1);
																isConnected = false;
																if (conFl != null
																		&& conFl
																				.length() > 0
																		&& conFl
																				.equalsIgnoreCase("Enabled")) {
																	isConnected = true;
																}
																
																if (isConnected) {
																	currentVmdata_ConFloDr
																			.put(
																					currFlDrive,
																					"Connected");
																	currentVmdata_TotFloDr
																			.put(
																					currFlDrive,
																					"Connected");
																	conFloppyDrivesNum++;
																} else {
																	currentVmdata_TotFloDr
																			.put(
																					currFlDrive,
																					"Not Connected");
																}
															}
														}
													}
												}
											}
											
											if (hashVds != null
													&& hashVds.size() > 0) {
												if (hashVds
														.containsKey("HardDisk")) {
													Hashtable hashHdd = (Hashtable) hashVds
															.get("HardDisk");
													String currHddNum = "";
													ArrayList vectHddd = null;
													Enumeration enuVectHdd = null;
													
													if (hashHdd != null
															&& hashHdd.size() > 0) {
														
														enuVectHdd = hashHdd
																.keys();
														while (enuVectHdd
																.hasMoreElements()) {
															currHddNum = (String) enuVectHdd
																	.nextElement();
															vectHddd = (ArrayList) hashHdd
																	.get(currHddNum);
															// The hard disk column is just the number of keys in
															// the HardDisk table.
															hdd++;
														}
													}
												}
											}
											
										}
									}
								}
								
								// read numCpu and power state from the "name:value" config lines
								if (arli != null && arli.size() > 0) {
									String equals = "";
									String colNameThisLine = "";
									// Each line is split at its first colon, with the value
									// trimmed, but matching uses the line's prefix. Example:
									// "numCpu: 2" gives numCpu 2.0, and "Power State: poweredOn"
									// sets vmPowerState to "poweredOn". A line with no colon, or a
									// colon at index 0, leaves the value empty.
									for (int k = 0; k < arli.size(); k++) {
										line = (String) arli.get(k);
										colNameThisLine = "";
										equals = "";
										valsIndex = line.indexOf(":");
										if (valsIndex > 0) {
											colNameThisLine = line.substring(0,
													valsIndex);
											equals = line.substring(
													valsIndex + 1,
													line.length()).trim();
										}
										if (line.startsWith("numCpu")) {
											numCpu = Double
													.parseDouble(equals);
										} else if (line
												.startsWith("Power State")) {
											vmPowerState = equals;
										}
									}
								}
								
								// Only VMs whose power state is POWERED_ON or poweredOn, ignoring
								// case, reach the drive maps and the measure report; all others
								// are dropped for this pass.
								if (vmPowerState != null
										&& vmPowerState.length() > 0
										&& (vmPowerState
												.equalsIgnoreCase("POWERED_ON") || vmPowerState
												.equalsIgnoreCase("poweredOn"))) {
									
									// check for the connection status
									
									boolean isCurrentVmInaccessible = false;
									if (isTemplate) {
										// The suffix changes the key used in the drive maps and in
										// addNewMeasure, so detail lookups must use the suffixed
										// name.
										vmName = vmName + "[Template]";
									}
									if (connStatus
											.equalsIgnoreCase("inaccessible")
											|| connStatus
													.equalsIgnoreCase("invalid")
											|| connStatus
													.equalsIgnoreCase("disconnected")) {
										isCurrentVmInaccessible = true;
									}
									
									// Empty inner tables are still stored, so a powered-on VM with
									// no drives still has an entry.
									TotalCDDrives.put(vmName,
											currentVmdata_TotalCDDrives);
									ConCDDrives.put(vmName,
											currentVmdata_ConCDDrives);
									TotalFloppyDrives.put(vmName,
											currentVmdata_TotFloDr);
									ConFloppyDrives.put(vmName,
											currentVmdata_ConFloDr);
									
									// The add order sets the column order, and the number of adds
									// must match measureCount from the constructor.
									oneMeasure_cols.add(new Double(
											vmToolsStatus));
									oneMeasure_cols.add(new Double(CDDrivesNum));
									oneMeasure_cols.add(new Double(
											conCDDrivesNum));
									oneMeasure_cols.add(new Double(
											floppyDrivesNum));
									oneMeasure_cols.add(new Double(
											conFloppyDrivesNum));
									oneMeasure_cols.add(new Double(numCpu));
									oneMeasure_cols.add(new Double(hdd));
									addNewMeasure(vmName, oneMeasure_cols);
									
								// end if vmpoweredon
								}
							}// end if displayInfoForVm
						}
					}// end if vmrefs
					
				}// while
			}
		}// end of if status from getdata
	}
	
	/**
	 * Lowercases the VM name and tests it against each stored pattern with isPatternMatch,
	 * returning true on the first match; an empty list gives false.
	 */
	public boolean isVmInExcludeList(String currentVmName) {
		boolean status = false;
		if (excludeVmList != null && excludeVmList.size() > 0) {
			int count = excludeVmList.size();
			String excludePattern = "";
			for (int i = 0; i < count; i++) {
				excludePattern = (String) excludeVmList.get(i);
				if (excludePattern != null
						&& isPatternMatch(currentVmName.toLowerCase(),
								excludePattern)) {
					return true;
				}
			}
		}
		return status;
	}
	
	
	/**
	 * Builds the test from the command-line arguments and runs a single measurement pass with an
	 * empty data table.
	 */
	public static void main(String[] args) {
		Hashtable data = new Hashtable();
		
		EsxGuestDvcStTest testObj = new EsxGuestDvcStTest(args);
		testObj.computeMeasures(data);
	}
}
