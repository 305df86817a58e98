/*
 * Reads eg_netscaler_vdi.ini from the agent config folder under the install directory and builds a
 * table from IP address to location details. Each section name is split at "#", and the part
 * before it is split at "@". Each variable in a section is a "city@country" key whose value is a
 * comma-separated IP list. main prints the resulting table.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VDIGeoNetScalerInfo {

	public VDIGeoNetScalerInfo() {

	}
	
	public Hashtable getUserAndIPInfo() {
		Hashtable userIPHash = new Hashtable();
		IniFile iniFile = null;
		try {
			String fileName = EgInstallInfo.getInstallDir() + "/agent/config/eg_netscaler_vdi.ini";
			iniFile = new IniFile(fileName);
			if (iniFile == null) {
				return userIPHash;
			}
			String[] sections = iniFile.getSubjects();
			if (sections == null || sections.length == 0) {
				return userIPHash;
			}
			for (String section : sections) {
				if (section == null) {
					continue;
				}
				// Sections without "#" are skipped. For "site@org#x", the part before "#" gives
				// site "site" and organisation "org".
				int hashIndex = section.indexOf("#");
				if (hashIndex == -1) {
					continue;
				}
				String vdiUsername = section.substring(0, hashIndex);
				String vdiPassword = section.substring(hashIndex + 1);
				int atIndex = vdiUsername.indexOf("@");
				String vdiSecondarySite = vdiUsername.substring(0, atIndex);
				String vdiOrganisation = vdiUsername.substring(atIndex + 1);
				String[] variables = iniFile.getVariables(section);
				if (variables == null || variables.length == 0) {
					continue;
				}
				ArrayList users = null;
				for (String cityName : variables) {
					if (cityName == null) {
						continue;
					}
					// Variables without "@" are skipped. "Paris@France" gives city "Paris" and
					// country "France".
					int atIndexC = cityName.indexOf("@");
					if (atIndexC < 0) {
						continue;
					}
					String city = cityName.substring(0, atIndexC);
					String country = cityName.substring(atIndexC + 1);
					String cmdOutput = iniFile.getValue(section, cityName);
					if (cmdOutput == null) {
						continue;
					}
					StringTokenizer st = new StringTokenizer(cmdOutput, ",");
					int tokens = st.countTokens();
					// Every IP under the city key gets its own map entry, keyed by the IP, so all
					// IPs in the list are kept.
					for (int k = 0; k < tokens; k++) {
						String ipAddress = st.nextToken();
						// List order is organisation, site, country, IP, city. A later entry with
						// the same IP, from any section or city, replaces an earlier one.
						ArrayList al = new ArrayList();
						al.add(vdiOrganisation);
						al.add(vdiSecondarySite);
						al.add(country);
						al.add(ipAddress);
						al.add(city);
						userIPHash.put(ipAddress, al);
					}
				}
			}
		} catch (Exception exp) {
			// An exception stops reading, and entries already added are returned.
			String errMsg = EgInstallInfo.getStackTraceAsString(exp);
			System.out.println("[VDIGeoNetScalerInfo] errMsg " + errMsg);
			exp.printStackTrace();
		}
		return userIPHash;
	}
	
	public static void main(String[] args) {
		VDIGeoNetScalerInfo geoNetScalInfo = new VDIGeoNetScalerInfo();
		Hashtable usersHash = geoNetScalInfo.getUserAndIPInfo();
		System.out.println("usersHash " + usersHash);
	}

}
