/*
 * Turns per-VM guest measures from the guest-details table into report rows, published with
 * addNewMeasure: one row per VM, one per logged-on user and VM, or one per user summed over that
 * user's VMs. The constructor reads string parameters into flags and hands exclude settings to
 * esx. computeMeasures then publishes a trimmed copy of the table, rebuilds registeredVm, and
 * picks a path from reportByUser and aggregateUserSession. registeredVm ties the paths together:
 * each path removes the names it reports, and getNoUserLoginGuestDetails reports only names still
 * present, so a VM already covered by a user row is not repeated under its own name. Throughout,
 * -5 marks a value that is not available.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relies on inherited members such as measureListTable, guestInfo, reportingName, measureCount,
 * esx, vmgAppHash and addNewMeasure. The flags keep their values across passes, while registeredVm
 * is refilled in computeMeasures once guestInfo is found.
 */
public class XenGuestTest extends XenGuestTestBase {

    /**
     * Set from Report_By_User. When false, computeMeasures skips all user lookups and reports one
     * row per registered VM through getNoUserLoginGuestDetails.
     */
    private boolean reportByUser = false;
    /**
     * Set from Report_Powered_Os. In both user paths it adds a second pass that reports registered
     * VMs not yet covered by a user row.
     */
    private boolean reportPoweredOs = false;
    /**
     * Set from Report_Powered_On. It changes only how getNoUserLoginGuestDetails shows a power
     * state other than 1: 0 when true, -5 when false. It does not change which VMs get a row.
     */
    private boolean reportAvailability = false;
    /**
     * Set from Aggregate_user_sessions. It chooses one summed row per userVmList key instead of
     * one row per key and VM entry.
     */
    private boolean aggregateUserSession = false;
    /**
     * Maps each reported row name to a table of VM name to OS name, with N/A standing for an empty
     * OS name. Each user-path pass rebuilds it and freeTest empties it; it stays null until one of
     * those runs.
     */
    public Hashtable noOfSessionDt = null;
    /**
     * Holds registered VM names not yet reported in the current pass. Each path removes a name
     * case-insensitively once it reports it.
     */
    private Vector registeredVm = new Vector();
    /**
     * Holds lower-cased, trimmed exclude patterns from exclude_vms. It stays empty when the
     * parameter is absent, empty or none, and then isVmInExcludeList always returns false.
     */
    ArrayList excludeVmList = new ArrayList();
	/**
	 * Set from Report_only_poweredOn_Vms. When true, only guests whose power state is exactly 1
	 * get a row.
	 */
	private boolean reportOnlyPoweredOnVm = false;


    /**
     * Each flag parameter counts as set only for yes or true in any letter case, so a missing or
     * different value leaves the flag false.
     */
    public XenGuestTest(String args[]) {
		super(args);
		super.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
		String param_Reporting_By_User = this.getValueForParam("Report_By_User");
		if (param_Reporting_By_User != null
				&& (param_Reporting_By_User.equalsIgnoreCase("yes") || param_Reporting_By_User
						.equalsIgnoreCase("true")))
			this.reportByUser = true;

		// To also report the VMs without user logins.
		String param_Reporting_Against_Powered_Os = this
				.getValueForParam("Report_Powered_Os");
		if (param_Reporting_Against_Powered_Os != null
				&& (param_Reporting_Against_Powered_Os
						.equalsIgnoreCase("yes") || param_Reporting_Against_Powered_Os
						.equalsIgnoreCase("true")))
			this.reportPoweredOs = true;

		String param_Reporting_Against_Powered_On = this
				.getValueForParam("Report_Powered_On");
		if (param_Reporting_Against_Powered_On != null
				&& (param_Reporting_Against_Powered_On
						.equalsIgnoreCase("yes") || param_Reporting_Against_Powered_On
						.equalsIgnoreCase("true")))
			this.reportAvailability = true;

		// To report aggregate user sessions under a particular user (aggregation over all VMs).
		String param_Aggregate_User_Session = this
				.getValueForParam("Aggregate_user_sessions");
		if (param_Aggregate_User_Session != null
				&& (param_Aggregate_User_Session
						.equalsIgnoreCase("yes") || param_Aggregate_User_Session
						.equalsIgnoreCase("true")))
			this.aggregateUserSession = true;

		// To add the VMs which need to be excluded from report.
		String exclude_Vms = getValueForParam("exclude_vms");
		// An empty value or none in any case leaves exclusion off and never calls
		// esx.setExcludeVms.
		if (exclude_Vms != null && exclude_Vms.length() > 0 &&
				!exclude_Vms.equalsIgnoreCase("none")) {
			excludeVmList = new ArrayList();
			StringTokenizer st = new StringTokenizer(exclude_Vms,
					",");
			if(st.countTokens()>0) {
				while (st.hasMoreTokens()) {
					// The none check runs on the raw token, and the token is then lower-cased and
					// trimmed, so " VM1 " is stored as "vm1".
					String template_vm = st.nextToken();
					if (template_vm != null && template_vm.length() > 0 &&
							!template_vm.equalsIgnoreCase("none")) {
						excludeVmList.add(template_vm.toLowerCase().trim());
					}
				}
			}
			// esx receives the same list object that isVmInExcludeList reads.
			esx.setExcludeVms(excludeVmList);
		}
		// To exclude specified IP from test results
		String reporting_ip = getValueForParam("Exclude_IP");
		// The IP setting is passed on as the raw string; null is passed when the parameter is
		// absent, empty or none.
		if (reporting_ip != null && reporting_ip.length() > 0 &&
				!reporting_ip.equalsIgnoreCase("none")) {
			esx.setExcludeIps(reporting_ip);
		}
		else {
			esx.setExcludeIps(null);
		}
		// Property to report only powered on vms data
		String param_Reporting_Against_Only_Powered_On = this
				.getValueForParam("Report_only_poweredOn_Vms");
		// The else branch sets false explicitly, so any value other than yes or true turns the
		// filter off.
		if (param_Reporting_Against_Only_Powered_On != null
				&& (param_Reporting_Against_Only_Powered_On
						.equalsIgnoreCase("yes") || param_Reporting_Against_Only_Powered_On
						.equalsIgnoreCase("true")))
			this.reportOnlyPoweredOnVm = true;
		else
			this.reportOnlyPoweredOnVm = false;
		esx.fromInsideView = true;

	}

	@Override
	public void freeTest() {
		// Replaces noOfSessionDt with an empty table; the user paths of computeMeasures create
		// their own fresh table when they run.
		noOfSessionDt = new Hashtable();

    }

    /**
     * Runs one collection pass and never reads ht. Any exception, such as a guest list with fewer
     * than 26 entries, is caught at the end and printed, which stops the pass after whatever rows
     * were already added.
     */
    @Override
	public void computeMeasures(Hashtable ht) {
        try {
            // A failed collection is only logged; the pass still continues with whatever the
            // guest-details table holds.
            if (!collectMetrics()) {
                System.out.println("[XenGuestTest] Error in getting metrics ");
            }
			// guestInfo maps a VM name to its measure list. Index 0 is the power state, compared
			// against 1 for powered on; indices 1 to 25 are measures, and index 19 is never read
			// here.
			guestInfo = (Hashtable) measureListTable.get(this.reportingName + ":GuestDetails");
			if (guestInfo == null) {
				return;
			}

			// Publishes a trimmed copy to vmgAppHash before any reporting. It receives a clone, so
			// the table it iterates is a separate Hashtable from guestInfo.
			addToGuestInfo((Hashtable)guestInfo.clone());
			String vmName = null;
			String userName = null;

			EsxHelper esxHelper = EsxHelper.getEsxHelper();
			ArrayList aVmList = esxHelper.getAllVmGuests(esx);

			Hashtable userVmList = new Hashtable();
			registeredVm = new Vector();
			// Without the guest list no rows are produced, and registeredVm stays empty for this
			// pass.
			if (aVmList == null) {
				return;
			}
			// get registered vm
			ArrayList registeredVmList = esxHelper.getRegisteredVmGuests(esx);

			if(registeredVmList==null || registeredVmList.size()==0) {
				registeredVm = new Vector();
			}
			else {
				int size = registeredVmList.size();
				for (int i = 0; i < size; i++) {
					VmGuest guest = (VmGuest) registeredVmList.get(i);
					String tempVmName =guest.getVmName();
					guest.getState();
					guest.getTemplateVmName();
					// Each registered name is kept once, but contains is case-sensitive, so names
					// that differ only in case are both kept.
					if (!registeredVm.contains(tempVmName)) {
						registeredVm.add(tempVmName);
					}
				}
			}


			ArrayList<Double> pArrayList;
			pArrayList = new ArrayList<Double>(this.measureCount);
			for (int j = 0; j < this.measureCount; j++) {
				pArrayList.add(new Double(-5));
			}

			if (reportByUser) {
				Hashtable hUserVmList = esxHelper
						.getLoggedOnUsers(aVmList, this.reportingName);
				// Map each VM to the users logged on to it; a user with several
				// distinct entries is mapped to itself
				if (hUserVmList != null && hUserVmList.size() > 0) {
					Enumeration enm = hUserVmList.keys();
					while (enm.hasMoreElements()) {
						userName = (String) enm.nextElement();
						ArrayList al = (ArrayList) hUserVmList.get(userName);
						if (al != null && al.size() > 0) {
							// Worked example: {a:[x], b:[x,y], c:[x,x]} gives x:[a,c] and b:[b]. b
							// has two distinct entries, while c's duplicates count as one and c is
							// added to x only once.
							if (al.size() != 1 && !isUniqueUser(al)) {
								ArrayList aUser = new ArrayList();
								aUser.add(userName);
								userVmList.put(userName, aUser);
							} else if (al.size() >= 1) {
								for (int ii = 0; ii < al.size(); ii++) {
									String aVmName = (String) al.get(ii);
									if (!userVmList.containsKey(aVmName)) {
										ArrayList aUser = new ArrayList();
										aUser.add(userName);
										userVmList.put(aVmName, aUser);
									} else {
										ArrayList aUser = (ArrayList) userVmList.get(aVmName);
										if (!aUser.contains(userName))
											aUser.add(userName);
										userVmList.put(aVmName, aUser);
									}
								}
							}
						}
					}
				}

				// Aggregated path: one row per userVmList key, summing the measures of every VM
				// listed under that key.
				if (aggregateUserSession) {
					// Only aggregation user Details
					if (userVmList != null && userVmList.size() > 0) {

						Enumeration enum_userName = userVmList.keys();
						noOfSessionDt = new Hashtable();
						while (enum_userName.hasMoreElements()) {

							userName= (String) enum_userName.nextElement();

							// -5 marks a value that is not available
							double vm_without_user = -5;
							// Each sum starts at -5 and stays there until some VM supplies a
							// non-negative value; there is no sum_19 because index 19 is never
							// read.
							double sum_1 = -5;
							double sum_2 = -5;
							double sum_3 = -5;
							double sum_4 = -5;
							double sum_5 = -5;
							double sum_6 = -5;
							double sum_7 = -5;
							double sum_6_7 = -5;
							double sum_8 = -5;
							double sum_9 = -5;
							double sum_8_9 = -5;
							double sum_10 = -5;
							double sum_11 = -5;
							double sum_12 = -5;
							double sum_13 = -5;
							double sum_14 = -5;
							double sum_15 = -5;
							double sum_16 = -5;
							double sum_17 = -5;
							double sum_18 = -5;
							double sum_20 = -5;
							double sum_21 = -5;
							double sum_22 = -5;
							double sum_23 = -5;
							double sum_24 = -5;
							double sum_25 = -5;

							ArrayList aVm = (ArrayList) userVmList.get(userName);
							// Starts as the number of listed entries, counting null and excluded
							// ones. It is set to -5 when an entry equals the key or a matching VM
							// is a non-desktop guest.
							double no_os_listed_for_user = aVm.size();
							for (int k = 0; k < aVm.size(); k++) {
								vmName = (String) aVm.get(k);
								// A null entry is skipped but still counted in
								// no_os_listed_for_user.
								if (vmName == null) {
								} else if (isVmInExcludeList(vmName)) {
									System.out.println("XenGuestTest "
											+ this.reportingName + " vmName  "
											+ vmName + "\tin exclude list so continue ");
									continue;
								} else {
									// An entry equal to the key means the key was mapped to
									// itself, so there is no per-user VM count to report.
									if (userName.equalsIgnoreCase(vmName)) {
										no_os_listed_for_user = -5;
									}

									if (aVmList != null && aVmList.size() > 0) {
										for (int l = 0; l < aVmList.size(); l++) {
											VmGuest vm = (VmGuest) aVmList.get(l);
											// The OS name and desktop flag are read for every
											// guest before the name comparison.
											String reg_operating_system = "";
											boolean desktop_enabled = false;
											VmGuestOsInfo vmOsInfo = vm.getOsInfo();
											if (vmOsInfo != null) {
												reg_operating_system = vmOsInfo.getOsName();
												desktop_enabled = vmOsInfo.getDesktopExperienceEnabled();
											}
											if (vm.getVmName().equalsIgnoreCase(vmName)) {
												// Non-desktop VM is reported under its own name
												if (EgMainAgent.isReportVmWithoutUserName
														&& !isDesktopOperatingSystem(reg_operating_system) && !desktop_enabled) {
													// userName is rebound to the VM name, so this row
													// and any later entries of the same list are keyed
													// by the VM. break leaves only the guest scan; the
													// VM's values are still summed below.
													no_os_listed_for_user = -5;
													vm_without_user = 1;
													userName = vmName;
													break;
												}
												// An empty OS name is recorded as N/A.
												if (reg_operating_system.length() == 0){
                          reg_operating_system = "N/A";
                        }

												// noOfSessionDt gets key -> (VM -> OS); a repeated
												// key adds to its existing inner table.
												if (!noOfSessionDt
														.containsKey(userName)) {
													Hashtable osList = new Hashtable();
													osList.put(vmName,reg_operating_system);
													noOfSessionDt.put(userName, osList);
												} else {
													Hashtable osList = (Hashtable) noOfSessionDt
															.get(userName);
													osList.put(vmName,reg_operating_system);
													noOfSessionDt.put(userName, osList);
												}
											}
										}

									}

									// An entry with no guestInfo list adds nothing to the sums but
									// is still removed from registeredVm below.
									if (guestInfo != null && guestInfo.containsKey(vmName)) {
										ArrayList al_values = (ArrayList) guestInfo.get(vmName);
										if (al_values != null && al_values.size() > 0) {
											double value_1 = (Double) al_values.get(1);
											double value_2 = (Double) al_values.get(2);
											double value_3 = (Double) al_values.get(3);
											double value_4 = (Double) al_values.get(4);
											double value_5 = (Double) al_values.get(5);
											double value_6 = (Double) al_values.get(6);
											double value_7 = (Double) al_values.get(7);
											double value_8 = (Double) al_values.get(8);
											double value_9 = (Double) al_values.get(9);
											double value_10 = (Double) al_values.get(10);
											double value_11 = (Double) al_values.get(11);
											double value_12 = (Double) al_values.get(12);
											double value_13 = (Double) al_values.get(13);
											double value_14 = (Double) al_values.get(14);
											double value_15 = (Double) al_values.get(15);
											double value_16 = (Double) al_values.get(16);
											double value_17 = (Double) al_values.get(17);
											double value_18 = (Double) al_values.get(18);
											double value_20 = (Double) al_values.get(20);
											double value_21 = (Double) al_values.get(21);
											double value_22 = (Double) al_values.get(22);
											double value_23 = (Double) al_values.get(23);
											double value_24 = (Double) al_values.get(24);
											double value_25 = (Double) al_values.get(25);
											// Indices 8 and 9 go through checkValue, so a negative
											// value or one above 999999999999999 counts as
											// unavailable.
											double checked_8 = checkValue(value_8);
											double checked_9 = checkValue(value_9);

											// Add each available value to the user's total
											if (sum_1 >= 0 && value_1 >= 0) {
												// Worked example: values -5, 3 and 4 from three VMs
												// take sum_1 from -5 to 3 to 7. A negative value
												// never lowers a total.
												sum_1 += value_1;
											} else if (value_1 >= 0) {
												sum_1 = value_1;
											}
											if (sum_2 >= 0 && value_2 >= 0) {
												sum_2 += value_2;
											} else if (value_2 >= 0) {
												sum_2 = value_2;
											}
											if (sum_3 >= 0 && value_3 >= 0) {
												sum_3 += value_3;
											} else if (value_3 >= 0) {
												sum_3 = value_3;
											}
											if (sum_4 >= 0 && value_4 >= 0) {
												sum_4 += value_4;
											} else if (value_4 >= 0) {
												sum_4 = value_4;
											}
											if (sum_5 >= 0 && value_5 >= 0) {
												sum_5 += value_5;
											} else if (value_5 >= 0) {
												sum_5 = value_5;
											}
											if (sum_6 >= 0 && value_6 >= 0) {
												sum_6 += value_6;
											} else if (value_6 >= 0) {
												sum_6 = value_6;
											}
											if (sum_7 >= 0 && value_7 >= 0) {
												sum_7 += value_7;
											} else if (value_7 >= 0) {
												sum_7 = value_7;
											}
											// These branches use the checked values, so an
											// out-of-range reading is skipped just like a negative
											// one.
											if (sum_8 >= 0 && checked_8 >= 0) {
												sum_8 += checked_8;
											} else if (checked_8 >= 0) {
												sum_8 = checked_8;
											}
											if (sum_9 >= 0 && checked_9 >= 0) {
												sum_9 += checked_9;
											} else if (checked_9 >= 0) {
												sum_9 = checked_9;
											}
											if (sum_10 >= 0 && value_10 >= 0) {
												sum_10 += value_10;
											} else if (value_10 >= 0) {
												sum_10 = value_10;
											}
											if (sum_11 >= 0 && value_11 >= 0) {
												sum_11 += value_11;
											} else if (value_11 >= 0) {
												sum_11 = value_11;
											}
											if (sum_12 >= 0 && value_12 >= 0) {
												sum_12 += value_12;
											} else if (value_12 >= 0) {
												sum_12 = value_12;
											}
											if (sum_13 >= 0 && value_13 >= 0) {
												sum_13 += value_13;
											} else if (value_13 >= 0) {
												sum_13 = value_13;
											}
											if (sum_14 >= 0 && value_14 >= 0) {
												sum_14 += value_14;
											} else if (value_14 >= 0) {
												sum_14 = value_14;
											}
											if (sum_15 >= 0 && value_15 >= 0) {
												sum_15 += value_15;
											} else if (value_15 >= 0) {
												sum_15 = value_15;
											}
											if (sum_16 >= 0 && value_16 >= 0) {
												sum_16 += value_16;
											} else if (value_16 >= 0) {
												sum_16 = value_16;
											}
											if (sum_17 >= 0 && value_17 >= 0) {
												sum_17 += value_17;
											} else if (value_17 >= 0) {
												sum_17 = value_17;
											}
											if (sum_18 >= 0 && value_18 >= 0) {
												sum_18 += value_18;
											} else if (value_18 >= 0) {
												sum_18 = value_18;
											}
											if (sum_20 >= 0 && value_20 >= 0) {
												sum_20 += value_20;
											} else if (value_20 >= 0) {
												sum_20 = value_20;
											}
											if (sum_21 >= 0 && value_21 >= 0) {
												sum_21 += value_21;
											} else if (value_21 >= 0) {
												sum_21 = value_21;
											}
											if (sum_22 >= 0 && value_22 >= 0) {
												sum_22 += value_22;
											} else if (value_22 >= 0) {
												sum_22 = value_22;
											}
											if (sum_23 >= 0 && value_23 >= 0) {
												sum_23 += value_23;
											} else if (value_23 >= 0) {
												sum_23 = value_23;
											}
											if (sum_24 >= 0 && value_24 >= 0) {
												sum_24 += value_24;
											} else if (value_24 >= 0) {
												sum_24 = value_24;
											}
											if (sum_25 >= 0 && value_25 >= 0) {
												sum_25 += value_25;
											} else if (value_25 >= 0) {
												sum_25 = value_25;
											}
										}
									}

									// Remove reported VM from the registered list
									if (registeredVm == null || registeredVm.size() == 0) {
									} else {
										// Only the first case-insensitive match is removed, which
										// keeps getNoUserLoginGuestDetails from reporting the VM
										// again under its own name. This runs for every non-null,
										// non-excluded entry, even one with no guestInfo list.
										for (int ii = 0; ii < registeredVm.size(); ii++) {
											String regVmName = (String) registeredVm.get(ii);
											if (regVmName.equalsIgnoreCase(vmName)) {
												registeredVm.removeElement(regVmName);
												break;
											}
										}
									}
								}
							}
							/**
							 * A list of values corresponding to the sequence of
							 * measure. this sequence will be same as that of the
							 * display names.
							 */

							if (sum_10 <= 0) {
								// A total of zero is reported as -5, the same as no data.
								sum_10 = -5;
							}

							// Slot 0 is 1 only when a non-desktop VM renamed the row; otherwise it
							// is -5. These first 11 values are always added.
							ArrayList<Double> arrayList = new ArrayList<Double>();
							arrayList.add(new Double(vm_without_user));
							arrayList.add(new Double(sum_1));
							arrayList.add(new Double(sum_2));
							arrayList.add(new Double(sum_3));
							arrayList.add(new Double(sum_4));
							arrayList.add(new Double(sum_5));
							arrayList.add(new Double(sum_6));
							arrayList.add(new Double(sum_7));
							arrayList.add(new Double(sum_8));
							arrayList.add(new Double(sum_9));
							arrayList.add(new Double(sum_10));

							// The row grows at each threshold: measureCount 12 to 14 gives 13
							// values, 15 or 16 gives 16, 17 to 22 gives 22, and above 22 gives 28.
							if (this.measureCount >= 12) {
								arrayList.add(new Double(no_os_listed_for_user));
								arrayList.add(new Double(sum_11));

								if (this.measureCount >= 15) {
									// A combined slot is set only when both parts are
									// non-negative: 2 and 3 give 5, while 2 and -5 leave -5.
									if (sum_6 >= 0 && sum_7 >= 0) {
										sum_6_7 = sum_6 + sum_7;
									}
									arrayList.add(new Double(sum_6_7));
									if (sum_8 >= 0 && sum_9 >= 0) {
										sum_8_9 = sum_8 + sum_9;
									}
									arrayList.add(new Double(sum_8_9));
									arrayList.add(new Double(sum_12));

									if (this.measureCount > 16) {
										arrayList.add(new Double(sum_13));
										arrayList.add(new Double(sum_14));
										arrayList.add(new Double(sum_15));
										arrayList.add(new Double(sum_16));
										arrayList.add(new Double(sum_17));
										arrayList.add(new Double(sum_18));
									    if (this.measureCount > 22) {
											arrayList.add(new Double(sum_20));
											arrayList.add(new Double(sum_21));
											arrayList.add(new Double(sum_22));
											arrayList.add(new Double(sum_23));
											arrayList.add(new Double(sum_24));
											arrayList.add(new Double(sum_25));
									    }
									}
								}
							}
							// The row is keyed by userName, which may by now be a VM name after
							// the non-desktop rebind.
							addNewMeasure(userName, arrayList);
						}
					}
					// Second pass for VMs still in registeredVm, that is, those not covered by any
					// user row.
					if (this.reportPoweredOs) {
						getNoUserLoginGuestDetails(guestInfo);
					}
				} else {
					// Per-pair path: one row per key and non-excluded VM entry, carrying that VM's
					// own values.
					if (userVmList != null && userVmList.size() > 0) {

						Enumeration enum_userName = userVmList.keys();
						noOfSessionDt = new Hashtable();
						while (enum_userName.hasMoreElements()) {

							userName = (String) enum_userName.nextElement();
							ArrayList aVm = (ArrayList) userVmList.get(userName);

							for (int k = 0; k < aVm.size(); k++) {
								vmName = (String) aVm.get(k);
								if (vmName == null) {
								} else if (isVmInExcludeList(vmName)) {
									System.out.println("XenGuestTest "
											+ this.reportingName + " vmName  "
											+ vmName + "\tin exclude list so continue ");
									continue;
								} else {
									double no_os_listed_for_user;
									String udesktopVmName;
									// The comparison is with the first entry, not the current one.
									// A key mapped to itself has a one-element list equal to the
									// key, so its row keeps the plain key. Otherwise key k and
									// entry e give the name k_on_e, with slot 11 set to 1.
									if (userName.equalsIgnoreCase((String) aVm.get(0))) {
										udesktopVmName = userName;
										no_os_listed_for_user = -5;
									} else {
										udesktopVmName = userName + "_on_" + vmName;
										no_os_listed_for_user = 1;
									}

									if (aVmList != null && aVmList.size() > 0) {
										for (int l = 0; l < aVmList.size(); l++) {
											VmGuest vm = (VmGuest) aVmList.get(l);
											String reg_operating_system = "";
											boolean desktop_enabled = false;
											VmGuestOsInfo vmOsInfo = vm.getOsInfo();
											if (vmOsInfo != null) {
												reg_operating_system = vmOsInfo.getOsName();
												desktop_enabled = vmOsInfo.getDesktopExperienceEnabled();
											}
											if (vm.getVmName().equalsIgnoreCase(vmName)) {
												// Non-desktop VM is reported under its own name
												if (EgMainAgent.isReportVmWithoutUserName
														&& !isDesktopOperatingSystem(reg_operating_system) && !desktop_enabled) {
													// The row is renamed to the VM and slot 11 is set to
													// -5. break only ends the guest scan, so the VM's
													// own values are still reported.
													no_os_listed_for_user = -5;
													udesktopVmName = vmName;
													break;
												}
												if (reg_operating_system.length() == 0){

                          reg_operating_system = "N/A";
                        }
												if (!noOfSessionDt
														.containsKey(udesktopVmName)) {
													Hashtable osList = new Hashtable();
													osList.put(vmName,reg_operating_system);
													noOfSessionDt.put(udesktopVmName, osList);
												} else {
													Hashtable osList = (Hashtable) noOfSessionDt
															.get(udesktopVmName);
													osList.put(vmName,reg_operating_system);
													noOfSessionDt.put(udesktopVmName, osList);
												}
											}
										}
									}
									// The combined slots are reset to -5 for each entry.
									double sum_6_7 = -5;
									double sum_8_9 = -5;
									if (guestInfo != null && guestInfo.containsKey(vmName)) {
										ArrayList al = (ArrayList) guestInfo.get(vmName);
										if (al != null && al.size() > 0) {
											// powerState is reported as read, unlike
											// getNoUserLoginGuestDetails, which normalises it.
											double powerState = (Double) al.get(0);
											double value_1 = (Double) al.get(1);
											double value_2 = (Double) al.get(2);
											double value_3 = (Double) al.get(3);
											double value_4 = (Double) al.get(4);
											double value_5 = (Double) al.get(5);
											double value_6 = (Double) al.get(6);
											double value_7 = (Double) al.get(7);
											double value_8 = (Double) al.get(8);
											double value_9 = (Double) al.get(9);
											double value_10 = (Double) al.get(10);
											double value_11 = (Double) al.get(11);
											double value_12 = (Double) al.get(12);
											double value_13 = (Double) al.get(13);
											double value_14 = (Double) al.get(14);
											double value_15 = (Double) al.get(15);
											double value_16 = (Double) al.get(16);
											double value_17 = (Double) al.get(17);
											double value_18 = (Double) al.get(18);
											double value_20 = (Double) al.get(20);
											double value_21 = (Double) al.get(21);
											double value_22 = (Double) al.get(22);
											double value_23 = (Double) al.get(23);
											double value_24 = (Double) al.get(24);
											double value_25 = (Double) al.get(25);
											double checked_8 = checkValue(value_8);
											double checked_9 = checkValue(value_9);
											// A zero or negative value_10 becomes -5.
											if (value_10 <= 0) {
												value_10 = -5;
											}

											// A powered-off VM skipped here stays in registeredVm.
											// getNoUserLoginGuestDetails skips it under the same
											// flag, so it produces no row.
											if (!this.reportOnlyPoweredOnVm || powerState == 1) {
												ArrayList arrayList = new ArrayList();
												arrayList.add(new Double(powerState));
												// answer is ordered list
												arrayList.add(new Double(value_1));
												arrayList.add(new Double(value_2));
												arrayList.add(new Double(value_3));
												arrayList.add(new Double(value_4));
												arrayList.add(new Double(value_5));
												arrayList.add(new Double(value_6));
												arrayList.add(new Double(value_7));
												arrayList.add(new Double(checked_8));
												arrayList.add(new Double(checked_9));
												arrayList.add(new Double(value_10));
												if (this.measureCount >= 12) {
													arrayList.add(new Double(no_os_listed_for_user));
													arrayList.add(new Double(value_11));
													if (this.measureCount >= 15) {
														if (value_6 >= 0
																&& value_7 >= 0)
															sum_6_7 = value_6
																	+ value_7;
														arrayList.add(new Double(sum_6_7));
														if (checked_8 >= 0
																&& checked_9 >= 0)
															sum_8_9 = checked_8
																	+ checked_9;
														arrayList.add(new Double(sum_8_9));
														arrayList.add(new Double(value_12));

														if (this.measureCount > 16) {
														    arrayList.add(new Double(value_13));
														    arrayList.add(new Double(value_14));
														    arrayList.add(new Double(value_15));
														    arrayList.add(new Double(value_16));
														    arrayList.add(new Double(value_17));
														    arrayList.add(new Double(value_18));
														    if (this.measureCount > 22) {
														      arrayList.add(new Double(value_20));
														      arrayList.add(new Double(value_21));
														      arrayList.add(new Double(value_22));
														      arrayList.add(new Double(value_23));
														      arrayList.add(new Double(value_24));
														      arrayList.add(new Double(value_25));
														    }
														}
													}
												}

												addNewMeasure(udesktopVmName, arrayList);
												// Removal follows the row, so registeredVm keeps
												// only VMs not yet reported in this pass.
												if (registeredVm == null
														|| registeredVm.size() == 0) {
												} else {
													for (int ii = 0; ii < registeredVm.size(); ii++) {
														String regVmName = (String) registeredVm.get(ii);
														if (regVmName.equalsIgnoreCase(vmName)) {
															registeredVm.removeElement(regVmName);
															break;
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}

					if (this.reportPoweredOs) {
						getNoUserLoginGuestDetails(guestInfo);
					}
				}
			} else {
				// Without Report_By_User, every non-excluded registered guest in guestInfo is
				// reported under its own name.
				getNoUserLoginGuestDetails(guestInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports one row per key of the given table that is not excluded and is still in
	 * registeredVm, named after that key. It is called with guestInfo, whose lists hold the power
	 * state at index 0 and measures after it. An index failure propagates to the caller.
	 */
	void getNoUserLoginGuestDetails(Hashtable hUserVmList) {
		Enumeration enum_userName = hUserVmList.keys();
		String userName = "";

		while (enum_userName.hasMoreElements()) {

			userName = (String) enum_userName.nextElement();
			if (isVmInExcludeList(userName)) {
				System.out.println("XenGuestTest " + this.reportingName
						+ " vmName  " + userName
						+ "\tin exclude list so continue ");
				continue;
			}

			// contains is case-sensitive here, while removal elsewhere is case-insensitive. A name
			// missing from registeredVm, whether unregistered or already reported, is skipped.
			if (registeredVm != null && registeredVm.contains(userName)){
			} else {
				continue;
			}
			ArrayList al = (ArrayList) hUserVmList.get(userName);
			if (al != null && al.size() > 0) {
				double sum_6_7 = -5;
				double sum_8_9 = -5;

				double power_status = (Double) al.get(0);
				// With reportOnlyPoweredOnVm set, any state other than exactly 1 gives no row.
				if (this.reportOnlyPoweredOnVm && power_status != 1) {
					continue;
				}
				// Normalises power: 1 stays 1, and any other value, such as 0 or 2, becomes 0 with
				// reportAvailability or -5 without it.
				if (power_status == 1) {
					power_status = 1;
				} else if (this.reportAvailability) {
					power_status = 0;
				} else {
					power_status = -5;
				}
				double value_1 = (Double) al.get(1);
				double value_2 = (Double) al.get(2);
				double value_3 = (Double) al.get(3);
				double value_4 = (Double) al.get(4);
				double value_5 = (Double) al.get(5);
				double value_6 = (Double) al.get(6);
				double value_7 = (Double) al.get(7);
				double value_8 = (Double) al.get(8);
				double value_9 = (Double) al.get(9);
				double value_10 = (Double) al.get(10);
				double value_11 = (Double) al.get(11);
				double value_12 = (Double) al.get(12);
				double value_13 = (Double) al.get(13);
				double value_14 = (Double) al.get(14);
				double value_15 = (Double) al.get(15);
				double value_16 = (Double) al.get(16);
				double value_17 = (Double) al.get(17);
				double value_18 = (Double) al.get(18);
				double value_20 = (Double) al.get(20);
				double value_21 = (Double) al.get(21);
				double value_22 = (Double) al.get(22);
				double value_23 = (Double) al.get(23);
				double value_24 = (Double) al.get(24);
				double value_25 = (Double) al.get(25);
				double checked_8 = checkValue(value_8);
				double checked_9 = checkValue(value_9);
				// A zero or negative value_10 is reported as -5, as in the user rows.
				if (value_10 <= 0) {
					value_10 = -5;
				}

				ArrayList outputValues = new ArrayList();
				outputValues.add(new Double(power_status));
				outputValues.add(new Double(value_1));
				outputValues.add(new Double(value_2));
				outputValues.add(new Double(value_3));
				outputValues.add(new Double(value_4));
				outputValues.add(new Double(value_5));
				outputValues.add(new Double(value_6));
				outputValues.add(new Double(value_7));
				outputValues.add(new Double(checked_8));
				outputValues.add(new Double(checked_9));
				outputValues.add(new Double(value_10));

				if (this.measureCount >= 12) {
					// Slot 11 has no logged-on count for a plain VM row, so it is always -5.
					outputValues.add(new Double(-5));
					outputValues.add(new Double(value_11));
					if (this.measureCount >= 15) {
						if (value_6 >= 0
								&& value_7 >= 0)
							sum_6_7 = value_6
									+ value_7;
						outputValues.add(new Double(sum_6_7));
						if (checked_8 >= 0
								&& checked_9 >= 0)
							sum_8_9 = checked_8
									+ checked_9;
						outputValues.add(new Double(sum_8_9));
						outputValues.add(new Double(value_12));
						if (this.measureCount > 16) {
						    outputValues.add(new Double(value_13));
						    outputValues.add(new Double(value_14));
						    outputValues.add(new Double(value_15));
						    outputValues.add(new Double(value_16));
						    outputValues.add(new Double(value_17));
						    outputValues.add(new Double(value_18));
						    if (this.measureCount > 22) {
						      outputValues.add(new Double(value_20));
						      outputValues.add(new Double(value_21));
						      outputValues.add(new Double(value_22));
						      outputValues.add(new Double(value_23));
						      outputValues.add(new Double(value_24));
						      outputValues.add(new Double(value_25));
						    }
						}
					}
				}

				addNewMeasure(userName, outputValues);
				// Remove reported VM from the registered list
				if (registeredVm == null || registeredVm.size() == 0) {
				} else {
					// Once removed, the name would not be reported again until computeMeasures
					// refills registeredVm on the next pass.
					for (int ii = 0; ii < registeredVm.size(); ii++) {
						String regVmName = (String) registeredVm.get(ii);
						if (regVmName.equalsIgnoreCase(userName)) {
							registeredVm.removeElement(regVmName);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when the list is null, has at most one element, or holds only equal elements.
	 * For example, [x, x] gives true and [x, y] gives false.
	 */
	private boolean isUniqueUser(ArrayList aVm) {

		if (aVm == null || aVm.size() <= 1)
			return true;
		else {
			ArrayList aVMs = new ArrayList();
			for (int i = 0; i < aVm.size(); i++) {
				String userName = (String) aVm.get(i);
				if (!aVMs.contains(userName))
					aVMs.add(userName);
			}
			if (aVMs.size() <= 1)
				return true;
			else
				return false;
		}
	}

    /**
     * Publishes under reportingName in vmgAppHash a map of VM name to a two-element list: the
     * value at index 1, then -5. Entries with an empty list or a negative index-1 value are left
     * out. A null or empty input returns early and leaves any earlier entry in place; any other
     * input replaces it, even when every VM is filtered out.
     */
    public void addToGuestInfo(Hashtable hGuest) {
        if (hGuest == null || hGuest.size() == 0) {
            return;
        }

        Hashtable copyGuestInfo = new Hashtable();
        String guestVmName = null;
        Enumeration enm = hGuest.keys();
        while (enm.hasMoreElements()) {
            guestVmName = (String) enm.nextElement();
            ArrayList al = (ArrayList) hGuest.get(guestVmName);

            if (al == null || al.size() == 0)
                continue;
            else {
                double value_1 = -5;
                double value_2 = -5;
                if (al.size() >= 1)
                    value_1 = (Double) al.get(1);

                if (value_1 < 0)
                    continue;

                ArrayList arrayList = new ArrayList();
                arrayList.add(new Double(value_1));
                arrayList.add(new Double(value_2));

                copyGuestInfo.put(guestVmName, arrayList);
            }
        }

        vmgAppHash.put(reportingName, copyGuestInfo);

    }

    /**
     * Lower-cases the name and tests it against each stored pattern, which the constructor already
     * lower-cased. It returns true at the first match and false when the list is empty or nothing
     * matches.
     */
    public boolean isVmInExcludeList(String vmName) {
        boolean isVm = false;
        if (excludeVmList == null || excludeVmList.size() <= 0) {
        } else {
            for (int i = 0, size = excludeVmList.size(); i < size; i++) {
                String vm = (String) excludeVmList.get(i);

                if (vm != null && isPatternMatch(vmName.toLowerCase(), vm)) {
                    return true;
                }
            }
        }
        return isVm;
    }

    /**
     * Keeps values from 0 to 999999999999999 inclusive; for example, -1 and 1e15 both become -5.
     */
    private double checkValue(double value) {
		if(value < 0 || value>999999999999999d)
		{
			value = -5;
		}
		return value;
	}

    /**
     * Builds a test from command-line parameters, runs one pass with an empty table that
     * computeMeasures does not read, and then sleeps ten seconds.
     */
    public static void main(String[] args) {
        XenGuestTest xt = new XenGuestTest(args);
        try {
            Hashtable t = new Hashtable();
            xt.computeMeasures(t);
            Thread.currentThread().sleep(10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
