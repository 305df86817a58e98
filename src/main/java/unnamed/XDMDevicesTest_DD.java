/*
 * Turns the per-device record tables held by an XDMDevicesTest into output lines, then uploads one
 * measurement result for each call. Every public method follows the same two-stage path. It casts
 * the passed EgTest to XDMDevicesTest, picks one of its Hashtable fields, and looks up the records
 * stored under the device id minus its leading '+'. It then writes lines through the inherited
 * addLine and calls the inherited uploadResults. The ten methods differ only in the table they
 * read, and all but compliance_dev_dd lay out each record the same way. Lines appear only if those
 * tables are filled before these methods run, and the only state kept here is uploadStatus, which
 * each uploading call overwrites.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is for handling XDMDevicesTest Test Result details <br>
 * Each test id has a corresponding method within this class for writing test result details. <br>
 * 
 */
public class XDMDevicesTest_DD extends EgTest_DD {
	/**
	 * Holds the boolean returned by the most recent uploadResults call made from any method here;
	 * it is left unchanged when a method returns early on an empty table or when uploadResults
	 * throws.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Passes the suite name straight to the EgTest_DD constructor; nothing else is set up.
	 */
	public XDMDevicesTest_DD(String suiteName){
		super(suiteName);
	}

	/**
	 * Writes compliance detail lines for one device: every string of every record stored under the
	 * device key becomes its own line, in list order, with no reordering or separators added.
	 * Example: a key mapped to [["a","b"],[],["c"]] yields the lines "a", "b", "c", and the empty
	 * inner list adds nothing.
	 */
	public void compliance_dev_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			// The cast throws ClassCastException when egt is not an XDMDevicesTest; the catch
			// below logs it and the upload still runs.
			Hashtable complainceDevHash = ((XDMDevicesTest)egt).complainceDevHash;
			// This return leaves the whole method, so a null or empty table means no detail lines
			// and no uploadResults call, unlike every other failure in this block, which falls
			// through to the upload.
			if(complainceDevHash == null || complainceDevHash.size() == 0)
				return;
			// records are keyed by the id without its leading '+'
			if(deviceId.startsWith("+")){
				// When deviceId has no leading '+', deviceName stays null and Hashtable.get(null)
				// throws NullPointerException; that is caught below, so no lines are written but
				// the upload still happens. A null deviceId fails the same way one step earlier,
				// at startsWith.
				deviceName = deviceId.substring(1);
			}	
			// The stored value is cast as a list of lists of strings; any other element type
			// raises ClassCastException partway through, after earlier lines have already been
			// added.
			ArrayList eachRecord = (ArrayList)complainceDevHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				if(eachRecordSize > 0){
				  for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    // Empty inner records are skipped rather than producing a blank line.
				    if(singleRecord.size() <= 0){
						continue;
					}else{
						for (int j=0; j<singleRecord.size(); j++) {
							String scriptDetail = (String)singleRecord.get(j);
							addLine(scriptDetail);
						}
					}
				  }
				}
			}
		} catch (Exception e){
		  // Any exception from the cast, lookup or line building lands here, is logged under
		  // "Error", and control falls through to the upload.
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		// The upload sits in its own try block so that it runs even when building the detail lines
		// failed. uploadResults receives the msmtHost and msmtTime passed in, not anything
		// derived from the table. targetHost is not forwarded.
		try {
			// The result is kept in uploadStatus; if uploadResults throws, that assignment does
			// not happen.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			// The message is fixed text, so the exception's own details are not logged.
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Writes battery detail lines for one device, one line per record, using the eight-position
	 * layout shared by the methods below. Positions 0 through 6 are written in order after
	 * position 7, which is moved to the front. Example: a record [u,n,e,s,t,r,c,d] gives d, u, n,
	 * e, s, t, r, c joined by fieldSep.
	 */
	public void battery_percent_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			Hashtable ddBatteryLifeHash = ((XDMDevicesTest)egt).ddBatteryLifeHash;
			if(ddBatteryLifeHash == null || ddBatteryLifeHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				// Same prefix rule as compliance_dev_dd: an id without '+' leads to a
				// NullPointerException from Hashtable.get, which is caught below.
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddBatteryLifeHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    // A record shorter than eight elements throws IndexOutOfBoundsException here;
				    // lines from earlier records stay written, later records are skipped, and the
				    // upload still runs. Elements past index 7 are ignored.
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					// String concatenation writes a null element as the text "null" rather than
					// failing.
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// The upload runs whether or not line building succeeded, and it receives the caller's
			// arguments unchanged.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Same flow as battery_percent_dd, reading ddXenEnrollHash; output lines have the same
	 * eight-field order.
	 */
	public void enroll_devices_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			// As in each method here, a null or empty table returns before the upload is
			// attempted.
			Hashtable ddXenEnrollHash = ((XDMDevicesTest)egt).ddXenEnrollHash;
			if(ddXenEnrollHash == null || ddXenEnrollHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddXenEnrollHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					// Each record gives exactly one line, so the number of lines equals the number
					// of records stored for the device.
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Same flow as battery_percent_dd over ddXenUnmanageHash. The record layout and failure
	 * handling are identical in all nine eight-field methods, so a change to the field order in
	 * one must be repeated in the others to keep their output columns consistent.
	 */
	public void unmanage_device_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			// The table is read from the egt argument on every call; this class keeps no copy of
			// it.
			Hashtable ddXenUnmanageHash = ((XDMDevicesTest)egt).ddXenUnmanageHash;
			if(ddXenUnmanageHash == null || ddXenUnmanageHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddXenUnmanageHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Same flow as battery_percent_dd over ddXenJailBrokeHash.
	 */
	public void jail_broken_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			Hashtable ddXenJailBrokeHash = ((XDMDevicesTest)egt).ddXenJailBrokeHash;
			if(ddXenJailBrokeHash == null || ddXenJailBrokeHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddXenJailBrokeHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 // Records are visited in list order, so the output line order follows the stored
				 // order.
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Same flow over ddXenNonCompliantHash, a different table from complainceDevHash, so its lines
	 * use the eight-field layout rather than compliance_dev_dd's one-line-per-string output.
	 */
	public void non_complaint_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			Hashtable ddXenNonCompliantHash = ((XDMDevicesTest)egt).ddXenNonCompliantHash;
			if(ddXenNonCompliantHash == null || ddXenNonCompliantHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddXenNonCompliantHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Same flow as battery_percent_dd over ddXenPerBreachDevHash.
	 */
	public void breach_dev_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			Hashtable ddXenPerBreachDevHash = ((XDMDevicesTest)egt).ddXenPerBreachDevHash;
			if(ddXenPerBreachDevHash == null || ddXenPerBreachDevHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			// A key that is present with an empty list writes no lines but still uploads, whereas
			// an empty table skips the upload entirely.
			ArrayList eachRecord = (ArrayList)ddXenPerBreachDevHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}

	/**
	 * Same flow as battery_percent_dd over ddXenGeofencedHash.
	 */
	public void geofence_dev_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			Hashtable ddXenGeofencedHash = ((XDMDevicesTest)egt).ddXenGeofencedHash;
			if(ddXenGeofencedHash == null || ddXenGeofencedHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddXenGeofencedHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// uploadResults receives deviceId with its '+' still attached, not the stripped
			// deviceName used for the table lookup.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Same flow as battery_percent_dd over ddXenInactiveHash.
	 */
	public void inactive_device_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			Hashtable ddXenInactiveHash = ((XDMDevicesTest)egt).ddXenInactiveHash;
			if(ddXenInactiveHash == null || ddXenInactiveHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddXenInactiveHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
	/**
	 * Same flow over ddXenactiveHash, which is a separate field from the ddXenInactiveHash read
	 * above; the two names differ only by the letters "In".
	 */
	public void active_syncID_dd (String methodName, String measureName, String targetHost, String reportingName, String portNo,
			String siteName, String deviceId, String msmtHost, String msmtTime, String state, EgTest egt){
		try{
			String deviceName = null;
			Hashtable ddXenactiveHash = ((XDMDevicesTest)egt).ddXenactiveHash;
			if(ddXenactiveHash == null || ddXenactiveHash.size() == 0)
				return;
			if(deviceId.startsWith("+")){
				deviceName = deviceId.substring(1);
			}	
			ArrayList eachRecord = (ArrayList)ddXenactiveHash.get(deviceName);
			if(eachRecord != null && eachRecord.size() >= 0){
				int eachRecordSize = eachRecord.size();
				 for (int i=0; i<eachRecordSize; i++) {
				    ArrayList singleRecord = (ArrayList)eachRecord.get(i);
				    String udid = (String)singleRecord.get(0);
		    		String name = (String)singleRecord.get(1);
		    		String email = (String)singleRecord.get(2);
		    		String serial = (String)singleRecord.get(3);
		    		String scanTime = (String)singleRecord.get(4);
		    		String resultStatus = (String)singleRecord.get(5);
		    		String compliance = (String)singleRecord.get(6);
		    		String description = (String)singleRecord.get(7);		    		
					addLine (description +fieldSep+udid+fieldSep+name+fieldSep+email+fieldSep+serial+fieldSep+scanTime+fieldSep+resultStatus+fieldSep+compliance);
				  }
			}
		} catch (Exception e){
		  logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try {
			// A false result is not reported anywhere in this method; callers can see it only by
			// reading uploadStatus.
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, deviceId, msmtHost, msmtTime, state);
			if(!uploadStatus){
				return;
			}
		} catch(Exception e){
			// Exceptions thrown by uploadResults are caught and logged here and never reach the
			// caller.
			logToErrorFile("Error", "Exception while uploading XDMDevicesTest Test");
			return;
		}
	}
	
}
