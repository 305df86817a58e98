/*
 * Produces detailed-diagnosis lines for the four drive measures of EsxGuestDvcStTest. Each handler
 * casts the passed test to EsxGuestDvcStTest and picks one of its drive maps. It looks up the VM
 * named by info after its first character and adds one line per drive, then calls uploadResults.
 * The total handlers pair each drive with its connection state, while the connected handlers send
 * a dash as the second field. All of them read what computeMeasures last stored in those maps.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class EsxGuestDvcStTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call from any handler; it is left
	 * unchanged when an upload throws.
	 */
	boolean uploadStatus = false;
	
	public EsxGuestDvcStTest_DD(String newTestName) {
		super(newTestName);
		
	}
	
	
	/**
	 * The first character of info is dropped to get the VM name. Each drive gives a "name, state"
	 * line with the name cut to 128 and the state cut to 256. Any error while building the lines
	 * is swallowed, and the upload still runs, possibly with no lines.
	 */
	public void Total_cd_drives_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		
		String key = null;
		String val = null;
		String vmName = null;
		
		try {
			
			EsxGuestDvcStTest depObj = (
					EsxGuestDvcStTest) testObj;
			Hashtable unResHash = depObj.TotalCDDrives;
			vmName = info.substring(1);
			if (unResHash != null && unResHash.size() > 0) {
				if (unResHash.containsKey(vmName)) {
					
					Hashtable currHostHash = (Hashtable) unResHash.get(vmName);
					if (currHostHash != null && currHostHash.size() > 0) {
						Enumeration enu = currHostHash.keys();
						while (enu.hasMoreElements()) {
							key = (String) enu.nextElement();
							val = (String) currHostHash.get(key);
							key = EgTest.getValidValue(key, 128);
							val = EgTest.getValidValue(val, 256);
							addLine(key + fieldSep + val);
						}
					}
				}
			}
			
		} catch (Exception qe) {
		}
		
		try {
			// Upload runs even when no line was added, for example when the VM is not in the map
			// or the cast failed. Its exceptions are printed and logged rather than thrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			
			if (uploadStatus) {
			}
			
		} catch (Exception qe) {
			qe.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}
	
	
	/**
	 * Lists only drives found connected, each as the drive name cut to 128 characters followed by
	 * a dash. Lookup and error handling match Total_cd_drives_dd.
	 */
	public void Connected_cd_drives_on_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		
		String key = null;
		String val = null;
		String vmName = null;
		
		try {
			
			EsxGuestDvcStTest depObj = (
					EsxGuestDvcStTest) testObj;
			Hashtable unResHash = depObj.ConCDDrives;
			vmName = info.substring(1);
			if (unResHash != null && unResHash.size() > 0) {
				if (unResHash.containsKey(vmName)) {
					
					Hashtable currHostHash = (Hashtable) unResHash.get(vmName);
					if (currHostHash != null && currHostHash.size() > 0) {
						Enumeration enu = currHostHash.keys();
						while (enu.hasMoreElements()) {
							key = (String) enu.nextElement();
							key = EgTest.getValidValue(key, 128);
							addLine(key + fieldSep + "-");
						}
					}
				}
			}
			
		} catch (Exception qe) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			
			if (uploadStatus) {
			}
			
		} catch (Exception qe) {
			qe.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}
	
	
	/**
	 * Floppy version of Total_cd_drives_dd, reading TotalFloppyDrives; each line is the drive name
	 * cut to 128 and its "Connected" or "Not Connected" state cut to 256.
	 */
	public void Total_floppy_drives_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		
		String key = null;
		String val = null;
		String vmName = null;
		
		try {
			
			EsxGuestDvcStTest depObj = (
					EsxGuestDvcStTest) testObj;
			Hashtable unResHash = depObj.TotalFloppyDrives;
			vmName = info.substring(1);
			if (unResHash != null && unResHash.size() > 0) {
				if (unResHash.containsKey(vmName)) {
					
					Hashtable currHostHash = (Hashtable) unResHash.get(vmName);
					if (currHostHash != null && currHostHash.size() > 0) {
						Enumeration enu = currHostHash.keys();
						while (enu.hasMoreElements()) {
							key = (String) enu.nextElement();
							val = (String) currHostHash.get(key);
							key = EgTest.getValidValue(key, 128);
							val = EgTest.getValidValue(val, 256);
							addLine(key + fieldSep + val);
						}
					}
				}
			}
			
		} catch (Exception qe) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			
			if (uploadStatus) {
			}
			
		} catch (Exception qe) {
			qe.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}
	
	
	/**
	 * Floppy version of Connected_cd_drives_on_dd, reading ConFloppyDrives and sending a dash as
	 * the second field.
	 */
	public void Connected_floppy_drives_dd(String methodName, String measureName,
			String targetHost, String reportingName, String portNo,
			String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest testObj) {
		
		String key = null;
		String val = null;
		String vmName = null;
		
		try {
			
			EsxGuestDvcStTest depObj = (
					EsxGuestDvcStTest) testObj;
			Hashtable unResHash = depObj.ConFloppyDrives;
			// A VM is found only when info minus its first character equals the map key exactly,
			// including any "[Template]" suffix.
			vmName = info.substring(1);
			if (unResHash != null && unResHash.size() > 0) {
				if (unResHash.containsKey(vmName)) {
					
					Hashtable currHostHash = (Hashtable) unResHash.get(vmName);
					if (currHostHash != null && currHostHash.size() > 0) {
						Enumeration enu = currHostHash.keys();
						while (enu.hasMoreElements()) {
							key = (String) enu.nextElement();
							key = EgTest.getValidValue(key, 128);
							addLine(key + fieldSep + "-");
						}
					}
				}
			}
			
		} catch (Exception qe) {
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime,
					state);
			
			if (uploadStatus) {
			}
			
		} catch (Exception qe) {
			qe.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return;
	}
}
