/*
 * Writes the detail lines for each of the four measures of OVMGuestStatusTest. Each method casts
 * the passed test object, walks one of that object's public tables, adds one field-separated line
 * per guest through addLine, and then calls uploadResults with the arguments it was given. The
 * tables therefore have to be filled by that test's computeMeasures before these methods run. An
 * exception while the lines are being built is swallowed, so whatever lines were added before it
 * are still uploaded; an upload exception is printed and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMGuestStatusTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent upload in any of the four methods.
	 */
	boolean uploadStatus = false;
	public OVMGuestStatusTest_DD(String testName) {
		super(testName);	
	}

	/**
	 * Writes name, IP and OS name for each registered guest; no line is written when the table is
	 * empty or null.
	 */
	public void Registered_guests_dd(String methodName, String measureName, 
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost,  String msmtTime, String state, EgTest obj) {
		
		String sp = null;
	
		try {
			Hashtable ht_guests = ((OVMGuestStatusTest)obj).registeredGuestOsDt;
			if (ht_guests != null && ht_guests.size() > 0) {
				Enumeration guests = ht_guests.keys();
				while (guests.hasMoreElements()) {
					String vm= (String)guests.nextElement();
					ArrayList osDetails = (ArrayList)ht_guests.get(vm);
					// Entries with no details are skipped; placeholder entries carry two N/A
					// values, so reading index 1 below has an element to read.
					if (osDetails== null || osDetails.size() <= 0) {
						continue;
					}
					String ipAddress = (String)osDetails.get(0);
					String osName = (String) osDetails.get(1);
					if (ipAddress == null) {
						ipAddress = "N/A";
					}
					if (osName == null) {
						osName = "N/A";
					}
					// The name is limited to 128, the IP to 2000 and the OS name to 128 through
					// getValidValue, and the name is passed through getValidIndex before it is
					// written as the line's first field.
					vm = EgTest.getValidValue(vm, 128);
					ipAddress = EgTest.getValidValue(ipAddress, 2000);
					osName = EgTest.getValidValue(osName, 128);
					
					addLine(EgTest.getValidIndex(vm) + this.fieldSep+ ipAddress + this.fieldSep + osName);
				}
			}
		}
		catch (Exception e) {}
			try {

				
				uploadStatus = uploadResults(methodName,  
						 measureName,  
						 reportingName,  
						 portNo, 
						 siteName, 
						 info,  
						 msmtHost,
						 msmtTime,
						 state);
				
				if (uploadStatus) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.logToErrorFile("Error", "Exception while uploading");
			}
	}
	
	/**
	 * Unlike the registered list, each line here also carries a DNS host name resolved from the
	 * IP, with "-" when no name comes back.
	 */
	public void Guests_powered_on_dd(String methodName, String measureName, 
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost,  String msmtTime, String state, EgTest obj) {		
	
		try {
			Hashtable ht_guests = ((OVMGuestStatusTest)obj).poweredGuestOsDt;
			if (ht_guests != null && ht_guests.size() > 0) {
				Enumeration guests = ht_guests.keys();
				while (guests.hasMoreElements()) {
					String vm= (String)guests.nextElement();
					ArrayList osDetails = (ArrayList)ht_guests.get(vm);
					if (osDetails== null || osDetails.size() <= 0) {
						continue;
					}
					String ipAddress = (String)osDetails.get(0);
					String osName = (String) osDetails.get(1);
					if (ipAddress == null) {
						ipAddress = "N/A";
					}
					if (osName == null) {
						osName = "N/A";
					}
					vm = EgTest.getValidValue(vm, 128);
					ipAddress = EgTest.getValidValue(ipAddress, 2000);
					osName = EgTest.getValidValue(osName, 128);
					String DNSHostName = getDNSHostName(ipAddress);
					if (DNSHostName == null) {
						DNSHostName = "-";
					}
					addLine(EgTest.getValidIndex(vm) + this.fieldSep+ ipAddress + this.fieldSep + osName + this.fieldSep + DNSHostName);
				}
			}
			else {
				// An empty or null table still produces one line with empty fields around an @
				// marker, so the upload never goes out with no lines at all.
				addLine("" + this.fieldSep + "@" + this.fieldSep + "");
			}
		}
		catch (Exception e) {
		
		}
		try {

			
			uploadStatus = uploadResults(methodName,  
					 measureName,  
					 reportingName,  
					 portNo, 
					 siteName, 
					 info,  
					 msmtHost,
					 msmtTime,
					 state);
			
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Each entry maps a name straight to an IP string, and the OS field is always written as N/A
	 * because this table does not store the OS name.
	 */
	public void Added_guests_dd(String methodName, String measureName, 
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost,  String msmtTime, String state, EgTest obj) {
	
		try {
			Hashtable ht_guests = ((OVMGuestStatusTest)obj).addedGuests;
			
			// An empty table adds no lines, but the upload below still runs.
			if (ht_guests != null) {
				Enumeration guests = ht_guests.keys();
				while (guests.hasMoreElements()) {
					String vm= (String)guests.nextElement();
					String ipAddress = (String)ht_guests.get(vm);
					vm = EgTest.getValidValue(vm, 128);
					ipAddress = EgTest.getValidValue(ipAddress, 2000);
					addLine(EgTest.getValidIndex(vm) + this.fieldSep+ ipAddress + this.fieldSep + "N/A");
				}
			}
		}
		catch (Exception e) {
		
		}
		try {

			
			uploadStatus = uploadResults(methodName,  
					 measureName,  
					 reportingName,  
					 portNo, 
					 siteName, 
					 info,  
					 msmtHost,
					 msmtTime,
					 state);
			
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Uses the same line format as the added guests, taking the IPs that the test recorded from
	 * the previous run's powered table.
	 */
	public void Removed_guests_dd(String methodName, String measureName, 
			String targetHost, String reportingName, String portNo,
			String siteName, String info,
			String msmtHost,  String msmtTime, String state, EgTest obj) {
	
		try {
			Hashtable ht_guests = ((OVMGuestStatusTest)obj).removedGuests;
			if (ht_guests != null) {
				Enumeration guests = ht_guests.keys();
				while (guests.hasMoreElements()) {
					String vm= (String)guests.nextElement();
					String ipAddress = (String)ht_guests.get(vm);
					vm = EgTest.getValidValue(vm, 128);
					ipAddress = EgTest.getValidValue(ipAddress, 2000);
					addLine(EgTest.getValidIndex(vm) + this.fieldSep+ ipAddress + this.fieldSep + "N/A");
				}
			}
		}
		catch (Exception e) {
		
		}
		try {

			
			uploadStatus = uploadResults(methodName,  
					 measureName,  
					 reportingName,  
					 portNo, 
					 siteName, 
					 info,  
					 msmtHost,
					 msmtTime,
					 state);
			
			if (uploadStatus) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.logToErrorFile("Error", "Exception while uploading");
		}
	}

}
