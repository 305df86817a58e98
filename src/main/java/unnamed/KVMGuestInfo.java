package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.libvirt.Connect;
import org.libvirt.Domain;
import org.libvirt.DomainInfo;

/**
 * Collects the guests of a KVM host through libvirt (the local qemu:///system connection, as
 * KVMTestBase does) for the guest monitor. Each guest gives one line
 * "Machine Name:name~!~IP Address:ip~!~OS:os~!~State:state". The IP address is found from the
 * MAC addresses of the guest's interfaces in the host's ARP table. Results are kept for ten
 * minutes per reporting name.
 */
public class KVMGuestInfo {
	private String reportingName = "";
	private String hostIp = "";
	private boolean agentless = false;

	private static Hashtable Hash_VmDetails = new Hashtable();
	private static Hashtable Hash_VmLastUpdatedTime = new Hashtable();

	public KVMGuestInfo(String reportingName, String hostIp, boolean agentless) {
		this.reportingName = reportingName;
		this.hostIp = hostIp;
		this.agentless = agentless;
		if (!Hash_VmDetails.containsKey(reportingName)) {
			Hash_VmDetails.put(reportingName, new ArrayList());
		}
		if (!Hash_VmLastUpdatedTime.containsKey(reportingName)) {
			Hash_VmLastUpdatedTime.put(reportingName, new Long(0));
		}
	}

	/**
	 * This function returns guest details of the KVM host
	 * @return
	 */
	public ArrayList getVMsDetails() {
		ArrayList vmsDetails = new ArrayList();
		try {
			long currentTimeMillis = System.currentTimeMillis();
			long vmGuestCacheTime = 10 * 60 * 1000;
			if ((currentTimeMillis - ((Long) Hash_VmLastUpdatedTime.get(reportingName)).longValue()) < vmGuestCacheTime) {
				return (ArrayList) Hash_VmDetails.get(reportingName);
			}
			// Like KVMTestBase, only the agent-based mode can open the local libvirt connection.
			if (agentless) {
				System.out.println("[KVMGuestInfo] host Ip --> :" + hostIp + " guest details are collected only with an agent on the KVM host");
			} else {
				Hashtable arpTable = getArpTable();
				Connect conn = null;
				try {
					conn = new Connect("qemu:///system", true);
					ArrayList domains = new ArrayList();
					int[] ids = conn.listDomains();
					for (int i = 0; ids != null && i < ids.length; i++) {
						domains.add(conn.domainLookupByID(ids[i]));
					}
					String[] definedNames = conn.listDefinedDomains();
					for (int i = 0; definedNames != null && i < definedNames.length; i++) {
						domains.add(conn.domainLookupByName(definedNames[i]));
					}
					for (int i = 0; i < domains.size(); i++) {
						Domain domain = (Domain) domains.get(i);
						String vmName = domain.getName();
						if (vmName == null || vmName.trim().length() == 0) {
							continue;
						}
						String vmState = "";
						DomainInfo info = domain.getInfo();
						if (info != null && info.state != null) {
							vmState = info.state.toString();
						}
						String vmOS = "";
						try {
							vmOS = domain.getOSType();
						} catch (Exception e) {
						}
						if (vmOS == null) {
							vmOS = "";
						}
						String vmIp = "";
						ArrayList macs = getMacAddresses(domain.getXMLDesc(0));
						for (int j = 0; j < macs.size(); j++) {
							String ip = (String) arpTable.get(macs.get(j));
							if (ip != null && ip.length() > 0) {
								vmIp = vmIp.length() == 0 ? ip : vmIp + "," + ip;
							}
						}
						String vmInfo = "Machine Name:" + vmName.trim() + "~!~IP Address:" + vmIp + "~!~OS:" + vmOS.trim() + "~!~State:" + vmState;
						System.out.println("[KVMGuestInfo] host Ip --> :" + hostIp + " guestDetails ===> " + vmInfo);
						vmsDetails.add(vmInfo);
					}
				} finally {
					if (conn != null) {
						try {
							conn.close();
						} catch (Exception e) {
						}
					}
				}
			}
			Hash_VmDetails.put(reportingName, vmsDetails);
			Hash_VmLastUpdatedTime.put(reportingName, new Long(currentTimeMillis));
		} catch (Throwable e) {
			// libvirt missing on the host gives a linkage error rather than an exception
			System.out.println("[KVMGuestInfo] host Ip --> :" + hostIp + " unable to get the guests: " + e);
			e.printStackTrace();
		}
		return vmsDetails;
	}

	/**
	 * The MAC addresses of the guest's interfaces, from the "mac address" attributes of its
	 * domain XML, in lower case.
	 */
	private ArrayList getMacAddresses(String xmlDescription) {
		ArrayList macs = new ArrayList();
		if (xmlDescription == null) {
			return macs;
		}
		String tag = "<mac address=";
		int index = xmlDescription.indexOf(tag);
		while (index >= 0) {
			int start = index + tag.length();
			if (start >= xmlDescription.length()) {
				break;
			}
			char quote = xmlDescription.charAt(start);
			int end = xmlDescription.indexOf(quote, start + 1);
			if (end < 0) {
				break;
			}
			macs.add(xmlDescription.substring(start + 1, end).trim().toLowerCase());
			index = xmlDescription.indexOf(tag, end);
		}
		return macs;
	}

	/**
	 * MAC address (lower case) to IP address, from the host's ARP table (/proc/net/arp).
	 */
	private Hashtable getArpTable() {
		Hashtable arpTable = new Hashtable();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/net/arp"));
			String line = reader.readLine(); // header line
			while ((line = reader.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() < 4) {
					continue;
				}
				String ip = st.nextToken();
				st.nextToken(); // HW type
				st.nextToken(); // flags
				String mac = st.nextToken().toLowerCase();
				if (!mac.equals("00:00:00:00:00:00")) {
					arpTable.put(mac, ip);
				}
			}
		} catch (Exception e) {
			System.out.println("[KVMGuestInfo] unable to read the ARP table: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return arpTable;
	}
}
