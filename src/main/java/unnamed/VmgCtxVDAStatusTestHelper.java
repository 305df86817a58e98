/*
 * Turns the two command outputs for one guest into eleven numeric measures and a table of failing
 * detail lines. parseWindowsOutput first validates the guest and the main output. It then finds
 * section header lines by position, cuts out the lines between consecutive headers with
 * getValueList, and scans each section for its status line. A status scores 1 for OK, 0 for not OK
 * and -5 when no line matched. getVDAInformation reduces the second output's key=value lines to a
 * fixed-order list, and its first two entries feed the license and registration measures.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgCtxVDAStatusTestHelper {
	/**
	 * Owning test: it supplies the descriptor and receives both the measures and the detail table.
	 */
	private VmgCtxVDAStatusTest test = null;
	private double bpsToKbps = 1000;

	/**
	 * 
	 * @param test
	 *          : reference to the test object that creates this helper instance
	 */
	public VmgCtxVDAStatusTestHelper(VmgCtxVDAStatusTest test) {
		this.test = test;
	}

	/**
	 * Logs and rejects a null guest.
	 */
	public boolean validateVmGuest(VmGuest vmGuest) {
		if (vmGuest == null) {
			System.out.println("[" + getClass().getName() + "][VmGuest is null.............]");
			return false;
		}
		return true;
	}

	/**
	 * Rejects null or empty output, and also any output where a trimmed line starts with one of
	 * the three failure prefixes; one such line anywhere discards the whole run.
	 */
	public boolean validateOutput(ArrayList out, String vmName) {
		boolean isValidOutPut = true;
		if (out == null) {
			System.out.println("[" + getClass().getName() + "][out is null for " + vmName + "]");
			return false;
		}

		if (out.size() == 0) {
			System.out.println("[" + getClass().getName() + "][size of out is 0 for " + vmName + "]");
			return false;
		}

		for (int counter = 0; counter < out.size(); counter++) {
			String str = (String) out.get(counter);
			str = str.trim();
			if (str.startsWith("Failed to") || str.startsWith("The system cannot") || str.startsWith("Couldn't connect")) {
				isValidOutPut = false;
				break;
			}
		}
		return isValidOutPut;
	}

	/**
	 * Expects env to carry the guest under "vmg". Records nothing when the guest is missing or the
	 * output fails validateOutput.
	 */
	public void parseWindowsOutput(ArrayList out, ArrayList errout, Hashtable env) {
		VmGuest vmGuest = (VmGuest) env.get("vmg");

		boolean isValid = this.validateVmGuest(vmGuest);
		if (!isValid)
			return;

		isValid = this.validateOutput(out, vmGuest.getVmName());
		if (!isValid)
			return;
		ArrayList measure = null;

		String desc = this.test.getDescriptorToReport(vmGuest);
		int size = out.size();

		if (size <= 0) {
			return;
		}

		// Each index keeps the last line that matched its header, or -1 when the header never
		// appears.
		int localMachineIndex = -1;
		int usersIndex = -1;
		int localMachineTimeIndex = -1;
		int dcTimeIndex = -1;
		int nwIndex = -1;
		int wcfIndex = -1;
		int wsIndex = -1;
		int dnsIndex = -1;
		int clientIndex = -1;
		int eventLogIndex = -1;
		int windowFwIndex = -1;
		int xendesktopFarmIndex = -1;
		int regIndex = -1;
		int summaryIndex = -1;

		Hashtable ddTable = new Hashtable();

		for (int counter = 0; counter < size; counter++) {
			String str = (String) out.get(counter);
			if (str == null) {
				continue;
			}
			str = str.trim();
			if (str.length() == 0) {
				continue;
			}

			// This header must sit at the very start of the line, because "DNS Lookups for Local
			// Machine::" also contains this text. The other headers match anywhere in the line,
			// and the first matching branch wins.
			if (str.indexOf("Local Machine::") == 0) {
				localMachineIndex = counter;
			} else if (str.indexOf("User::") >= 0) {
				usersIndex = counter;
			} else if (str.indexOf("Local Machine Time::") >= 0) {
				localMachineTimeIndex = counter;
			} else if (str.indexOf("Domain Controller(s) Time::") >= 0) {
				dcTimeIndex = counter;
			} else if (str.indexOf("Network Interfaces::") >= 0) {
				nwIndex = counter;
			} else if (str.indexOf("WCF Endpoints: BrokerAgent::") >= 0) {
				wcfIndex = counter;
			} else if (str.indexOf("Workstation Services::") >= 0) {
				wsIndex = counter;
			} else if (str.indexOf("DNS Lookups for Local Machine::") >= 0) {				
				dnsIndex = counter;
			} else if (str.indexOf("Client Details::") >= 0) {
				clientIndex = counter;
			} else if (str.indexOf("Event Log Check::") >= 0) {
				eventLogIndex = counter;
			} else if (str.indexOf("Windows Firewall Settings::") >= 0) {
				windowFwIndex = counter;
			} else if (str.indexOf("XenDesktop Farm::") >= 0) {
				xendesktopFarmIndex = counter;
			} else if (str.indexOf("Registry Based Configurations::") >= 0) {
				regIndex = counter;
			} else if (str.indexOf("Summary::") >= 0) {
				summaryIndex = counter;
			}

		}

		// -5 marks a measure with no matching status line, which keeps it apart from a real 0.
		double value_mem = -5, value_auth = -5, value_domController = -5, value_wcf = -5, value_ws = -5,
		value_dns = -5, value_eventlog1 = -5, value_eventlog2 = -5, value_windowFw = -5, value_RegisteredState = -5,						
		value_hasValidLicense = -5;

		
		// ---------------- Parsing stds output ---------------
		ArrayList stdsOp = getVDAInformation(errout);
		// stdsOp is empty when errout is empty and otherwise holds 23 entries, so the read of
		// index 1 below always has an entry.
		if (stdsOp != null && stdsOp.size() > 0) {
			String str = (String) stdsOp.get(0);

			if (str != null && str.trim().length() > 0) {
				// Entry 0 is the raw HasValidLicense text. A missing key arrives as "-", which
				// gives 0, as does any text other than "True" in any case.
				if (str.equalsIgnoreCase("True")) {
					value_hasValidLicense = 1;
				} else {
					value_hasValidLicense = 0;
				}
			}

			str = (String) stdsOp.get(1);

			if (str != null && str.trim().length() > 0) {
				// If the parse throws, the registered-state measure stays -5.
				try {
					value_RegisteredState = EgLangInfo.getDoubleValue(str.trim());
				} catch (Exception e) {
				}
			}
			
			
			// The whole VDA list goes into the detail table under this exact key whenever errout
			// had lines.
			ddTable.put("Registed State", stdsOp);

		}
		
		ArrayList localMachineList = getValueList(out, localMachineIndex, usersIndex);
		ArrayList usersList = getValueList(out, usersIndex, localMachineTimeIndex);
		getValueList(out, localMachineTimeIndex, dcTimeIndex);
		ArrayList dcTimeList = getValueList(out, dcTimeIndex, nwIndex);
		getValueList(out, nwIndex, wcfIndex);
		ArrayList wcfList=getValueList(out, wcfIndex, wsIndex);
		ArrayList woOk_wsList=getValueList(out, wsIndex, dnsIndex);
		ArrayList woOk_dnsList=getValueList(out, dnsIndex, clientIndex);
		getValueList(out, clientIndex, eventLogIndex);
		ArrayList eventLogList=getValueList(out, eventLogIndex, windowFwIndex);
		ArrayList windowFwList=getValueList(out, windowFwIndex, xendesktopFarmIndex);
		getValueList(out, xendesktopFarmIndex, regIndex);
		getValueList(out, regIndex, summaryIndex);
		getValueList(out, summaryIndex, size);
				
		int listSize = localMachineList.size();
		// There is no break, so the last Membership line decides value_mem, while any non-OK line
		// puts the section into ddTable.
		for (int count = 0; count < listSize; count++) {
			String str = (String) localMachineList.get(count);
			if (!str.startsWith("Membership")) {
				continue;
			}

			if (str.indexOf(" [OK]") > 0) {
				value_mem = 1;
			} else {
				value_mem = 0;
				ddTable.put("Local Machine", localMachineList);
			}
		}
		
		listSize = usersList.size();
		for (int count = 0; count < listSize; count++) {
			String str = (String) usersList.get(count);
			if (!str.startsWith("Authentication")) {
				continue;
			}

			// Only Authentication lines containing "=" count, and the first OK line stops the scan
			// with 1.
			if (str.indexOf("=") > 0) { // Authentication
				if (str.indexOf(" [OK]") > 0) {
					value_auth = 1;
					break;
				} else {
					value_auth = 0;
					ddTable.put("Users", usersList);
				}

			} else {
				continue;
			}
		}
		
		listSize = dcTimeList.size();
		// As with membership, the last Date/Time line decides the value.
		for (int count = 0; count < listSize; count++) {
			String str = (String) dcTimeList.get(count);
			if (!str.startsWith("Date/Time from")) {
				continue;
			}

			if (str.indexOf(" [OK]") > 0) { // DomainController
				value_domController = 1;				
			} else {
				value_domController = 0;
				ddTable.put("Domain Controller Time", dcTimeList);
			}
		}
		
			listSize = wcfList.size();
			// The first non-OK Service line sets 0 and stops the scan, so one failure outweighs
			// any OK lines. The workstation and DNS loops below work the same way.
			for (int count = 0; count < listSize; count++) {
				String str = (String) wcfList.get(count);
				if (!str.startsWith("Service")) {
					continue;
				}

				if (str.indexOf(" [OK]") > 0) {
					value_wcf = 1;
				} else {
					value_wcf = 0;
					ddTable.put("WCF Endpoints", wcfList);
					break;
				}
			}
			
			listSize = woOk_wsList.size();
			for (int count = 0; count < listSize; count++) {
				String str = (String) woOk_wsList.get(count);
				if (!str.startsWith("Status")) {
					continue;
				}

				if (str.indexOf(" [OK]") > 0) {
					value_ws = 1;
				} else {
					value_ws = 0;
					
					ddTable.put("Workstation Services", woOk_wsList);
					break;
				}
			}
			
			listSize = woOk_dnsList.size();
			for (int count = 0; count < listSize; count++) {
				String str = (String) woOk_dnsList.get(count);
				if (!str.startsWith("Address")) {
					continue;
				}

				if (str.indexOf(" [OK]") > 0) {
					value_dns = 1;
				} else {
					value_dns = 0;
					ddTable.put("DNS Lookups", woOk_dnsList);
					break;
				}
			}
			
			listSize = eventLogList.size();
			for (int count = 0; count < listSize; count++) {
				String str = (String) eventLogList.get(count);
			
				// The line is split at its first "/", and the text inside the first parentheses of
				// each half is parsed. For example, "A number of errors (3) / warnings (5)" passes
				// "3" and "5" to parseDoubleValue. Both counts are reset to 0 first, so a half
				// without parentheses reports 0.
				if (str.startsWith("A number of")) {
					value_eventlog1 = 0;
					value_eventlog2 = 0;
					
					int index1 = str.indexOf("/");
					String strPart1 = str.substring(0, index1);
					String strPart2 = str.substring(index1 + 1);
					
					int ind1 = strPart1.indexOf("(");
					int ind2 = strPart1.indexOf(")");
					
					
					if(ind1 > 0 && ind2 > 0 && ind2 > ind1){
						value_eventlog1 = parseDoubleValue(strPart1.substring(ind1+1 ,ind2) );
					}
					
					ind1 = strPart2.indexOf("(");
					ind2 = strPart2.indexOf(")");
					
					
					if(ind1 > 0 && ind2 > 0 && ind2 > ind1){
						value_eventlog2 = parseDoubleValue(strPart2.substring(ind1+1 ,ind2) );
					}

				} else if (str.startsWith("No importent")) {
					// A "No importent" line also sets both counts to 0.
					value_eventlog1 = 0;
					value_eventlog2 = 0;
				}
			}
			
			// The section is kept for detail only when a count is positive; -5 and 0 leave it out.
			if(value_eventlog1 > 0 || value_eventlog2 > 0){
				ddTable.put("Event Log", eventLogList);
			}
			
			listSize = windowFwList.size();
			for (int count = 0; count < listSize; count++) {
				String str = (String) windowFwList.get(count);
				if (!str.startsWith("Status")) {
					continue;
				}

				// The last Status line wins, and it gives 1 only when " Enabled" appears after its
				// first character.
				if (str.indexOf(" Enabled") > 0) {
					value_windowFw = 1;
				} else {
					value_windowFw = 0;
				}
			}

		// The measure order is fixed: membership, authentication, domain controller time, WCF,
		// workstation services, DNS, two event-log counts, firewall, registered state, license.
		measure = new ArrayList();
		measure.add(new Double(value_mem));
		// the authentication measure is always reported as unavailable
		measure.add(new Double(-5));
		measure.add(new Double(value_domController));
		measure.add(new Double(value_wcf));
		measure.add(new Double(value_ws));
		measure.add(new Double(value_dns));
		measure.add(new Double(value_eventlog1));
		measure.add(new Double(value_eventlog2));
		measure.add(new Double(value_windowFw));
		measure.add(new Double(value_RegisteredState));
		measure.add(new Double(value_hasValidLicense));

		this.test.addNewMeasure(desc, measure);
		// Any earlier table for the same descriptor is replaced.
		test.ddHash.put(desc, ddTable);
	}

	/**
	 * Returns an empty list for empty input. Otherwise it returns 23 strings in the fixed order
	 * below, with "-" for any key not seen.
	 */
	private ArrayList getVDAInformation(ArrayList errout) {
		ArrayList list = new ArrayList();
		if (errout == null || errout.size() == 0) {
			return list;
		}
		String AssignmentType = "";
		String BrokerSiteName = "";
		String DesktopCatalogName = "";
		String DesktopGroupName = "";
		String IsAssigned = "";
		String IsMasterImage = "";
		String IsProvisioned = "";
		String IsVirtualMachine = "";
		String OSChangesPersist = "";
		String osImageOutOfDate = "";
		String PersistentDataLocation = "";
		String PersonalvDiskDriveLetter = "";
		String ProvisioningType = "";

		String HasValidLicense = "";
		String InHighAvailabilityMode = "";
		String IsRegistered = "";
		String RegisteredDdcFqdn = "";
		String RegisteredTime = "";
		String LicenseServerName = "";
		String LicenseServerport = "";
		String LicensingModel = "";
		String ProductEdition = "";
		String ProductLicenseName = "";

		int size = errout.size();

		for (int i = 0; i < size; i++) {
			String str = (String) errout.get(i);

			if (str == null || str.trim().length() == 0)
				continue;
			// Lines without "=" are skipped. The value is everything after the first "=", left
			// untrimmed here and trimmed by getValueForString.
			if (str.indexOf("=") < 0) {
				continue;
			}
			str = str.trim();

			String value = str.substring(str.indexOf("=") + 1);

			if (str.startsWith("DesktopInfo")) {
				// Keys are matched with indexOf > 0, so the key must follow the prefix, and the
				// first matching branch takes the line. A repeated key keeps its last value; for
				// example, "VDA.IsRegistered=True" sets IsRegistered to "True".
				if (str.indexOf("AssignmentType") > 0) {
					AssignmentType = value;
				} else if (str.indexOf("BrokerSiteName") > 0) {
					BrokerSiteName = value;

				} else if (str.indexOf("DesktopCatalogName") > 0) {
					DesktopCatalogName = value;

				} else if (str.indexOf("DesktopGroupName") > 0) {
					DesktopGroupName = value;

				} else if (str.indexOf("IsAssigned") > 0) {
					IsAssigned = value;

				} else if (str.indexOf("IsMasterImage") > 0) {
					IsMasterImage = value;

				} else if (str.indexOf("IsProvisioned") > 0) {
					IsProvisioned = value;

				} else if (str.indexOf("IsVirtualMachine") > 0) {
					IsVirtualMachine = value;

				} else if (str.indexOf("OSChangesPersist") > 0) {
					OSChangesPersist = value;

				} else if (str.indexOf("osImageOutOfDate") > 0) {
					osImageOutOfDate = value;

				} else if (str.indexOf("PersistentDataLocation") > 0) {
					PersistentDataLocation = value;

				} else if (str.indexOf("PersonalvDiskDriveLetter") > 0) {
					PersonalvDiskDriveLetter = value;

				} else if (str.indexOf("ProvisioningType") > 0) {
					ProvisioningType = value;

				}

			} else if (str.startsWith("VDA")) {

				if (str.indexOf("HasValidLicense") > 0) {

					HasValidLicense = value;
				} else if (str.indexOf("InHighAvailabilityMode") > 0) {

					InHighAvailabilityMode = value;
				} else if (str.indexOf("IsRegistered") > 0) {

					IsRegistered = value;
				} else if (str.indexOf("RegisteredDdcFqdn") > 0) {

					RegisteredDdcFqdn = value;
				} else if (str.indexOf("RegisteredTime") > 0) {

					RegisteredTime = value;
				} else if (str.indexOf("LicenseServerName") > 0) {

					LicenseServerName = value;
				} else if (str.indexOf("LicenseServerport") > 0) {

					LicenseServerport = value;
				} else if (str.indexOf("LicensingModel") > 0) {

					LicensingModel = value;
				} else if (str.indexOf("ProductEdition") > 0) {

					ProductEdition = value;
				} else if (str.indexOf("ProductLicenseName") > 0) {

					ProductLicenseName = value;
				}
			}
		}
		
		
		String HasValidLicense_value = getValueForString(HasValidLicense);
		String IsRegistered_value = getValueForString(IsRegistered);
		// Yes/No conversion applies only to these flags, so "false" becomes "No". HasValidLicense
		// and IsRegistered keep their raw text, since parseWindowsOutput compares entry 0 with
		// "True" and parses entry 1 as a number.
		String IsMasterImage_value = getValueForString(IsMasterImage,true);
		String IsProvisioned_value = getValueForString(IsProvisioned,true);
		String IsVirtualMachine_value = getValueForString(IsVirtualMachine,true);
		String IsAssigned_value = getValueForString(IsAssigned,true);
		String OSChangesPersist_value = getValueForString(OSChangesPersist,true);
		String osImageOutOfDate_value = getValueForString(osImageOutOfDate,true);
		String InHighAvailabilityMode_value = getValueForString(InHighAvailabilityMode,true);
		
		String AssignmentType_value = getValueForString(AssignmentType);
		String BrokerSiteName_value = getValueForString(BrokerSiteName);
		String DesktopCatalogName_value = getValueForString(DesktopCatalogName);
		String DesktopGroupName_value = getValueForString(DesktopGroupName);
		String RegisteredDdcFqdn_value = getValueForString(RegisteredDdcFqdn);
		String RegisteredTime_value = getValueForString(RegisteredTime);
		String LicenseServerName_value = getValueForString(LicenseServerName);
		String LicenseServerport_value = getValueForString(LicenseServerport);
		String LicensingModel_value = getValueForString(LicensingModel);
		String ProductEdition_value = getValueForString(ProductEdition);
		String ProductLicenseName_value = getValueForString(ProductLicenseName);
		String PersistentDataLocation_value = getValueForString(PersistentDataLocation);
		String PersonalvDiskDriveLetter_value = getValueForString(PersonalvDiskDriveLetter);
		String ProvisioningType_value = getValueForString(ProvisioningType);
		
				
		// Entries 0 and 1 are read by position in parseWindowsOutput. Here the group name comes
		// before the catalog name, in the opposite order to the declarations.
		list.add(HasValidLicense_value);
		list.add(IsRegistered_value);
		list.add(IsMasterImage_value);
		list.add(IsProvisioned_value);
		list.add(IsVirtualMachine_value);
		list.add(IsAssigned_value);
		list.add(OSChangesPersist_value);
		list.add(osImageOutOfDate_value);
		list.add(InHighAvailabilityMode_value);
		list.add(AssignmentType_value);
		list.add(BrokerSiteName_value);
		list.add(DesktopGroupName_value);
		list.add(DesktopCatalogName_value);
		list.add(RegisteredDdcFqdn_value);
		list.add(RegisteredTime_value);
		list.add(LicenseServerName_value);
		list.add(LicenseServerport_value);
		list.add(LicensingModel_value);
		list.add(ProductEdition_value);
		list.add(ProductLicenseName_value);
		list.add(ProvisioningType_value);		
		list.add(PersistentDataLocation_value);
		list.add(PersonalvDiskDriveLetter_value);
		

		return list;
	}

	/**
	 * Returns the trimmed, non-blank lines strictly between index1 and index2, dropping lines that
	 * start with six dashes. index2 may equal out.size(), which takes the last section up to the
	 * end.
	 */
	private ArrayList getValueList(ArrayList out, int index1, int index2) {
		ArrayList list = new ArrayList();
		if (out == null || out.size() == 0)
			return list;

		if (index1 < 0 || index2 < 0)
			return list;
		if (index2 < index1) {
			return list;
		}

		if (out.size() < index2) {
			return list;
		}

		for (int counter = index1 + 1; counter < index2; counter++) {
			String str = (String) out.get(counter);
			if (str == null)
				continue;
			str = str.trim();
			if (str.length() == 0)
				continue;
			if (str.startsWith("------")) {
				continue;
			}
			list.add(str);
		}
		return list;
	}

	/**
	 * Splits on every occurrence of token and trims each piece, keeping empty pieces; for example,
	 * "a, b," split on "," gives "a", "b" and "".
	 */
	public ArrayList myTokenizer(String str, String token) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}

		ArrayList list = new ArrayList();
		String strTemp = null;
		int ini = 0;
		int current = str.indexOf(token);
		while (current >= 0) {
			strTemp = str.substring(ini, current).trim();
			list.add(strTemp);
			ini = current + token.length();
			current = str.indexOf(token, ini);
		}
		strTemp = str.substring(ini).trim();
		list.add(strTemp);
		return list;
	}

	/**
	 * Returns -5 for blank input or when getDoubleValue throws.
	 */
	private double parseDoubleValue(String str) {
		double val = -5;
		if (str == null || str.trim().length() == 0) {
			return val;
		}
		
		try{
			val = EgLangInfo.getDoubleValue(str.trim());
		}catch(Exception e){
			 
		}
		return val;
	}
	
	private String getValueForString(String str){
		return getValueForString(str, false);
	}
	
	/**
	 * Null or blank input gives "-". With replace set, "true" and "false" in any case become "Yes"
	 * and "No", and any other text is returned trimmed.
	 */
	private String getValueForString(String str , boolean replace){
		String value="-";
		if(str == null || str.trim().length()==0)
			return value;		
		value=str.trim();		
		if(replace){			
			str=str.trim();
			if(str.equalsIgnoreCase("true"))
				str="Yes";
			else if(str.equalsIgnoreCase("false"))
				str="No";
			
			value=str;
			
		}
		
		return value;
		
	}
}
