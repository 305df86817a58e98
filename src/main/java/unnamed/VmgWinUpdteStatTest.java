/*
 * Collects Windows update status for VM guests and turns it into one row of nine numeric measures
 * per guest. computeMeasuresFor picks how to run the update command, reads the output line by line
 * and sorts individual update lines into per-category lists. It also reads name/value lines into
 * counts, flags and a service state code. Lists that are not empty are stored in the six public
 * tables under the VM name, where VmgWinUpdteStatTest_DD reads them. freeTest empties those
 * tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgWinUpdteStatTest extends VmgTestBase {

	/**
	 * Each table maps a VM name to an ArrayList of raw update lines. Only categories that had at
	 * least one line for that VM get an entry.
	 */
	public Hashtable ht_totalUpdtes = new Hashtable();
	public Hashtable ht_criticalUpdts = new Hashtable();
	public Hashtable ht_ImportantUpdts = new Hashtable();
	public Hashtable ht_ModerateUpdts = new Hashtable();
	public Hashtable ht_LowUpdts = new Hashtable();
	public Hashtable ht_OptionalUpdts = new Hashtable();
	/**
	 * Set to true only when the dd_for_total_updates parameter is "true" or "yes" in any case. A
	 * missing or other value leaves it false. Only the total-updates detail handler reads it.
	 */
	public boolean enable_totDD = false;

	public VmgWinUpdteStatTest( String args [] ) {
		super(args);
		
		String totDD = getValueForParam( "dd_for_total_updates" );
		if (totDD != null && (totDD.equalsIgnoreCase("true") || totDD.equalsIgnoreCase("yes") ) ) {
			enable_totDD = true;
		} else {
			enable_totDD = false;
		}
		
		setMeasureCount( measureCount );
	}

	/**
	 * Drops every stored per-VM list by putting six new empty tables in place of the old ones.
	 */
	public void freeTest() {
		ht_totalUpdtes = new Hashtable();
		ht_criticalUpdts = new Hashtable();
		ht_ImportantUpdts = new Hashtable();
		ht_ModerateUpdts = new Hashtable();
		ht_LowUpdts = new Hashtable();
		ht_OptionalUpdts = new Hashtable();
	}

	public void computeMeasuresFor( VmGuest vmguest ) {

		if (vmguest == null) {
			return;
		}
		// A guest for which isOperatingSystem(0) is false gets no measure row at all, not a row of
		// -5 values.
		if (! vmguest.isOperatingSystem(0) ) {
			return;
		}
		ArrayList outList = null;
		CommandInfo cmdInfo = null;
		String vmname = vmguest.getVmName();
		String ip = vmguest.getIpAddress();
		
		// The command runs through a local helper when the agent host runs Windows and the guest's
		// IP is in eGAgentIpAddressList. Otherwise it runs through getVmgTestResult, and only for
		// the "wmi" or "tcp" inside views. Any other view leaves outList null, so every measure
		// stays -5.
		if (isMyOsWindows && eGAgentIpAddressList != null && ip != null && eGAgentIpAddressList.contains(ip) && vmguest.isOperatingSystem(0) ) {
			cmdInfo = VmCommands.getVmgWinUpdteStatTestCmd(vmguest);
			
			if (esx != null) {
				outList = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
			} else {
				outList = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
			}
		} else {
			cmdInfo = VmCommands.getVmgWinUpdteStatTest(vmguest);
			if (vmguest.getInsideView().equalsIgnoreCase("wmi") || vmguest.getInsideView().equalsIgnoreCase("tcp")) {
				outList = getVmgTestResult(vmguest, cmdInfo);
			}
		}

		// -5 is what any measure reports when the output never names it, which includes the case
		// of no output at all.
		double TotalUpdates = -5;
		double CriticalUpdates = -5;
		double ImportantUpdates = -5;
		double ModerateUpdates = -5;
		double LowUpdates = -5;
		double OptionalUpdates = -5;
		double UpdatesToInstall = -5;
		double RebootPending = -5;
		double ServiceStatus = -5;
		
		if (outList != null) {
			ArrayList totalUpdates = new ArrayList();
			ArrayList criticalUpdates = new ArrayList();
			ArrayList importantUpdates = new ArrayList();
			ArrayList moderateUpdates = new ArrayList();
			ArrayList lowUpdates = new ArrayList();
			ArrayList optionalUpdates = new ArrayList();

			for (int j = 0; j < outList.size(); j++) {
				String tempStr = outList.get(j).toString().trim();
				if (tempStr.startsWith("Microsoft (R)") || tempStr.startsWith("Copyright (C)")) {
					continue;
				}
				// An error line stops parsing but keeps everything read before it. For example, a
				// TotalUpdates value parsed earlier is still reported.
				if (tempStr.startsWith("Failed") || tempStr.startsWith("The system cannot") || tempStr.startsWith("Couldn't connect")) {
					break;
				}
				// Lines with "~!~" after position 0 are single update entries. The last word of
				// the line picks the category, and any other ending, such as "Unspecified", counts
				// as optional. A line that starts with the marker falls through to the name/value
				// branch instead.
				if (tempStr.indexOf("~!~") > 0) {

					totalUpdates.add(tempStr);
					if (tempStr.endsWith("Critical")) {
						criticalUpdates.add(tempStr);
					} else if (tempStr.endsWith("Important")) {
						importantUpdates.add(tempStr);
					} else if (tempStr.endsWith("Moderate")) {
						moderateUpdates.add(tempStr);
					} else if (tempStr.endsWith("Low")) {
						lowUpdates.add(tempStr);
					} else {
						optionalUpdates.add(tempStr);
					}
				} else {
					// The line is split at its first colon, so "TotalUpdates: 12" gives the name
					// TotalUpdates and the value 12. Lines with no colon, or a colon at index 0,
					// are skipped.
					int colonIdx = tempStr.indexOf(":");
					if (colonIdx <= 0) {
						continue;
					}
					String mName = tempStr.substring(0, colonIdx).trim();
					String mValue = tempStr.substring(colonIdx + 1).trim();
	
					if (mName.equalsIgnoreCase("TotalUpdates")) {
						TotalUpdates = getDoubleValue(mValue);
					} else if (mName.equalsIgnoreCase("CriticalUpdates")) {
						CriticalUpdates = getDoubleValue(mValue);
					} else if (mName.equalsIgnoreCase("ImportantUpdates")) {
						ImportantUpdates = getDoubleValue(mValue);
					} else if (mName.equalsIgnoreCase("ModerateUpdates")) {
						ModerateUpdates = getDoubleValue(mValue);
					} else if (mName.equalsIgnoreCase("LowUpdates")) {
						LowUpdates = getDoubleValue(mValue);
					} else if (mName.equalsIgnoreCase("OptionalUpdates")) {
						OptionalUpdates = getDoubleValue(mValue);
					} else if (mName.equalsIgnoreCase("Updates to Install")) {
						// "true" in any case gives 1 and any other value gives 0.
						if (mValue != null && mValue.equalsIgnoreCase("true")) {
							UpdatesToInstall = 1;
						} else {
							UpdatesToInstall = 0;
						}
					} else if (mName.equalsIgnoreCase("Reboot Pending")) {
						if (mValue != null && mValue.equalsIgnoreCase("true")) {
							RebootPending = 1;
						} else {
							RebootPending = 0;
						}
					} else if (mName.equalsIgnoreCase("Windows Update Service Status")) {
						String wusStatus = "";
						// Only the text after the first slash is matched. For example, "x/Running"
						// gives 1 and "x/Stopped" gives 7. A value with no slash, or a state not
						// listed, leaves -5.
						if (mValue != null && mValue.indexOf("/") != -1) {
							wusStatus = mValue.substring(mValue.indexOf("/") + 1);
							if (wusStatus != null) {
								if (wusStatus.equalsIgnoreCase("Unknown")) {
									ServiceStatus = 0;
								} else if (wusStatus.equalsIgnoreCase("Running")) {
									ServiceStatus = 1;
								} else if (wusStatus.equalsIgnoreCase("Start Pending")) {
									ServiceStatus = 2;
								} else if (wusStatus.equalsIgnoreCase("Continue Pending")) {
									ServiceStatus = 3;
								} else if (wusStatus.equalsIgnoreCase("Pause Pending")) {
									ServiceStatus = 4;
								} else if (wusStatus.equalsIgnoreCase("Stop Pending")) {
									ServiceStatus = 5;
								} else if (wusStatus.equalsIgnoreCase("Paused")) {
									ServiceStatus = 6;
								} else if (wusStatus.equalsIgnoreCase("Stopped")) {
									ServiceStatus = 7;
								}
							}
						}
					}
				}
			}
			// A VM with no lines in a category gets no new put, so a list stored for it earlier
			// stays in the table until freeTest runs.
			if (totalUpdates != null && totalUpdates.size() > 0) {
				ht_totalUpdtes.put(vmname, totalUpdates);
			}
			if (criticalUpdates != null && criticalUpdates.size() > 0) {
				ht_criticalUpdts.put(vmname, criticalUpdates);
			}
			if (importantUpdates != null && importantUpdates.size() > 0) {
				ht_ImportantUpdts.put(vmname, importantUpdates);
			}
			if (moderateUpdates != null && moderateUpdates.size() > 0) {
				ht_ModerateUpdts.put(vmname, moderateUpdates);
			}
			if (lowUpdates != null && lowUpdates.size() > 0) {
				ht_LowUpdts.put(vmname, lowUpdates);
			}
			if (optionalUpdates != null && optionalUpdates.size() > 0) {
				ht_OptionalUpdts.put(vmname, optionalUpdates);
			}
		}

		// Values are added in a fixed order: the install flag, the reboot flag, the service code,
		// then the six counts from total to optional. Reordering these lines changes which value
		// sits in which measure position.
		ArrayList measureValues = new ArrayList();
		
		measureValues.add(new Double(UpdatesToInstall));
		measureValues.add(new Double(RebootPending));
		measureValues.add(new Double(ServiceStatus));
		measureValues.add(new Double(TotalUpdates));
		measureValues.add(new Double(CriticalUpdates));
		measureValues.add(new Double(ImportantUpdates));
		measureValues.add(new Double(ModerateUpdates));
		measureValues.add(new Double(LowUpdates));
		measureValues.add(new Double(OptionalUpdates));
	
		addNewMeasure(vmname, measureValues);
	}


	// no parsing for this test
	public boolean parse( ArrayList outList, Hashtable esxProps ) {
		// Always returns true without reading its arguments, because all output is handled in
		// computeMeasuresFor.
		return true;
	}


	/**
	 * Builds the test from the command-line arguments and runs computeMeasures with an empty
	 * property table.
	 */
	public static void main( String argv[] ) {
		(new VmgWinUpdteStatTest( argv )).computeMeasures( new Hashtable() );
	}

}
