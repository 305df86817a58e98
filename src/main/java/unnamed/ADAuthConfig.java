/*
 * Generates a Kerberos krb5.conf for an Active Directory domain by finding the domain's KDCs and
 * checking that each one answers. writeKrbFile calls getKDCInfo, which reads the DNS SRV records
 * under _kerberos._tcp.dc._msdcs, resolves each target host, skips repeated addresses and probes
 * each port through checkPort. checkPort starts a TcpHelperThread and polls its done flag until it
 * finishes or 10 seconds pass. The public subnets list sets the KDC order: KDCs whose first two
 * address octets appear in it are listed ahead of the others.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class ADAuthConfig {

	/**
	 * Holds subnet prefixes made of the first two dotted octets, such as "10.20", because
	 * getKDCInfo builds its keys that way; KDCs whose prefix is not listed are still kept but
	 * moved to the end.
	 */
	public ArrayList	subnets		= new ArrayList();

	/**
	 * Writes agent/config/krb5.conf for the given domain, listing the reachable KDCs.
	 */
	public boolean writeKrbFile(String domain) {

		try {
			// Each entry is a three-element list [host, ip, port] built by getKDCInfo.
			ArrayList kdcList = getKDCInfo(domain);

			if (kdcList == null || kdcList.size() == 0) {
				System.out.println("[ADAuthConfig][writeKrbFile] kdcList is NULL or size is ZERO!. So return");
				return false;
			}
			System.out.println("[ADAuthConfig][writeKrbFile] kdcList is " + kdcList);

			// The optional kdc_timeout and kdc_max_retries settings come from the AGENT_SETTINGS
			// section; a blank or missing value becomes "" so its krb5.conf line is left out.
			IniFile auth_ini = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini", false);
			String kdc_timeout = auth_ini.getValue("AGENT_SETTINGS", "kdc_timeout");
			String kdc_retires = auth_ini.getValue("AGENT_SETTINGS", "kdc_max_retries");

			if (kdc_timeout == null || kdc_timeout.trim().length() == 0)
				kdc_timeout = "";
			if (kdc_retires == null || kdc_retires.trim().length() == 0)
				kdc_retires = "";

			String krbpath = EgInstallInfo.getInstallDir() + "/agent/config/krb5.conf";

			// The FileWriter replaces any existing krb5.conf; an IOException at any write makes
			// the method return false.
			FileWriter fw = new FileWriter(krbpath);
			fw.write("[libdefaults]");
			fw.write("\n");
			// The realm is the domain upper-cased, so "corp.local" becomes "CORP.LOCAL".
			fw.write("default_realm = " + domain.toUpperCase());
			fw.write("\n");
			fw.write("udp_preference_limit = 1");
			fw.write("\n");
			if (kdc_timeout.length() > 0) {
				fw.write("kdc_timeout = " + kdc_timeout);
				fw.write("\n");
			}
			if (kdc_retires.length() > 0) {
				fw.write("max_retries = " + kdc_retires);
				fw.write("\n");
			}
			fw.write("default_tkt_enctypes = aes256-cts-hmac-sha1-96 aes128-cts-hmac-sha1-96");
			fw.write("\n");
			fw.write("default_tgs_enctypes = aes256-cts-hmac-sha1-96 aes128-cts-hmac-sha1-96");
			fw.write("\n");
			fw.write("permitted_enctypes = aes256-cts-hmac-sha1-96 aes128-cts-hmac-sha1-96");
			fw.write("\n\n");
			fw.write("[realms]");
			fw.write("\n\t");
			fw.write(domain.toUpperCase() + " = {");
			int kdclen = kdcList.size();
			ArrayList al_kdc = null;
			// One "kdc = ip:port" line is written per entry, in getKDCInfo's order, so KDCs in
			// known subnets come first; entries with fewer than three elements are skipped.
			for (int j = 0; j < kdclen; j++) {
				al_kdc = (ArrayList) kdcList.get(j);
				System.out.println("[ADAuthConfig][writeKrbFile] al_kdc is " + al_kdc);
				if (al_kdc == null || al_kdc.size() < 3)
					continue;
				try {
					String ipadr = (String) al_kdc.get(0);
					String port = (String) al_kdc.get(2);
					fw.write("\n\t kdc = " + ipadr + ":" + port);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}

			fw.write("\n\t }");
			fw.write("\n\n");
			fw.write("[domain_realm]");
			fw.write("\n");
			// Maps every host under the domain to the realm, for example ".corp.local =
			// CORP.LOCAL".
			fw.write("." + domain.toLowerCase() + " = " + domain.toUpperCase());
			fw.write("\n\n");

			fw.flush();
			fw.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Looks up the domain's Kerberos SRV records and returns the reachable KDCs as
	 * [host, ip, port] lists, those in a known subnet first.
	 */
	public ArrayList getKDCInfo(String domain) {

		String ip = null;
		String host = null;
		String port = "";
		Enumeration thisEnum = null;
		boolean portOpened = true;
		ArrayList kdcList = new ArrayList();
		ArrayList unMatchedSubnets = new ArrayList();
		ArrayList server_list = new ArrayList();
		try {

			int count = 1;
			DirContext ictx = new InitialDirContext();
			try {
				// Uses the JNDI DNS provider to fetch only the SRV records of the
				// domain-controller Kerberos name.
				Attributes attributes = ictx.getAttributes(
						"dns:/_kerberos._tcp.dc._msdcs." + domain, new String[] { "SRV" });
				Attribute attr = attributes.get("SRV");
				thisEnum = attr.getAll();
			} catch (Exception ex) {
				System.out.println("[ADAuthConfig][getKDCInfo]Problem getting the kerberos attributes");
			}
			while (thisEnum.hasMoreElements()) {
				System.out.println("[ADAuthConfig][getKDCInfo]Kerberos dump has values");
				// An SRV value reads "priority weight port target", for example "0 100 88
				// dc1.corp.local."; the target is the last token and the port is the
				// second-to-last.
				String line = (String) thisEnum.nextElement();
				port = "";
				try {

					StringTokenizer strtok = new StringTokenizer(line);
					ArrayList values = new ArrayList();
					while (strtok.hasMoreTokens()) {
						values.add(strtok.nextToken());
					}
					if (values.size() < 1) {
						continue;
					}
					host = (String) values.get(values.size() - 1);
					System.out.println("[ADAuthConfig][getKDCInfo]Actual dns Dump for Kerberos " + host);

					// If a record has a single token, the port defaults to 88.
					port = "88";
					if (values.size() >= 2) {
						port = (String) values.get(values.size() - 2);
					}

					// Removes the trailing root dot of the fully qualified name before resolving
					// it.
					if (host.endsWith(".")) {
						host = host.substring(0, host.length() - 1);
					}

					InetAddress ia = InetAddress.getByName(host);
					System.out.println("[ADAuthConfig][getKDCInfo]server " + ia);
					String hostPort = ia.toString();

					if (server_list.contains(hostPort)) {
						continue;
					}
					server_list.add(hostPort);

					int index = hostPort.indexOf("/");

					if (index < 0) {
						continue;
					}

					host = hostPort.substring(0, index);
					ip = hostPort.substring(index + 1);
					StringTokenizer stok = new StringTokenizer(ip, ".");
					String subnet = stok.nextToken() + "." + stok.nextToken();
					System.out.println("[ADAuthConfig][getKDCInfo]ip checking...." + ip);
					System.out.println("[ADAuthConfig][getKDCInfo]port checking...." + port);
					portOpened = checkPort(ip, port);

					/* if KDC is up */
					if (portOpened) {
						// Only KDCs that accept a TCP connection are kept; unreachable ones are
						// dropped entirely.
						count = 0;
						ArrayList kdcDetails = new ArrayList();
						kdcDetails.add(host);
						kdcDetails.add(ip);
						kdcDetails.add(port);
						if (!subnets.contains(subnet)) {
							unMatchedSubnets.add(kdcDetails);
							continue;
						}
						kdcList.add(kdcDetails);
					}
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
			ictx.close();

		} catch (Exception e) {
		}
		System.out.println("[ADAuthConfig][getKDCInfo]unMatchedSubnets :" + unMatchedSubnets);
		// The result is matched-subnet KDCs followed by unmatched ones, each group in DNS record
		// order.
		kdcList.addAll(unMatchedSubnets);
		return kdcList;

	}

	/**
	 * Checks whether a TCP connection to the given address and port succeeds within 10 seconds.
	 */
	public boolean checkPort(String ipa, String portNum) {
		boolean isOpen = false;
		// Falls back to port 88 when portNum is null, blank or not a number.
		int port = 88;
		try {
			if (portNum != null && portNum.trim().length() > 0)
				port = Integer.parseInt(portNum.trim());
		} catch (java.lang.Exception ex) {
		}

		TcpHelperThread thisTH = null;
		int timeout_ms = 10000;
		thisTH = new TcpHelperThread(ipa, port, timeout_ms);
		long elapsedTime = 0;
		long presleepTime = 5;
		// Polls the helper thread every 5 ms. It returns the thread's status as soon as done is
		// set, and otherwise gives up once 10000 ms have been counted.
		do {
			suspendForPeriod(presleepTime);
			if (thisTH.done == true) {
				return thisTH.status;
			}
			elapsedTime += presleepTime;
			if (elapsedTime >= timeout_ms) {
				break;
			}
			if ((timeout_ms - elapsedTime) < presleepTime) {
				presleepTime = timeout_ms - elapsedTime;
			}
		} while (presleepTime > 0);

		// On timeout the helper thread is interrupted and the port is reported closed.
		thisTH.interrupt();
		Thread.currentThread().yield();
		thisTH = null;
		return false;
	}

	/**
	 * Sleeps for the full period even if interrupted, recomputing the time left from the wall
	 * clock after each wake-up.
	 */
	private void suspendForPeriod(long time) {
		long startTime = System.currentTimeMillis();
		long remainingTime;
		remainingTime = time;
		while (remainingTime > 0) {
			try {
				Thread.sleep(remainingTime);
			} catch (Exception e) {
			}
			remainingTime = (startTime + time) - System.currentTimeMillis();
		}
	}

	/**
	 * Takes the domain name as the first command-line argument.
	 */
	public static void main(String args[]) {

		ADAuthConfig ad = new ADAuthConfig();
		ad.writeKrbFile(args[0]);
	}

}
