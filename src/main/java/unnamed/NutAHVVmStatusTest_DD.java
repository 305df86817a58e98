/*
 * Builds detail rows for the VM status measures and uploads them. Each public *_dd method casts
 * the passed EgTest to NutAHVVmStatusTest and reads one of its per-measure hashtables. It turns
 * each entry into a line of fields joined by fieldSep, passes the lines to addLine, then calls
 * uploadResults with the measure context it was given. The total, suspended, added and removed
 * methods build their rows with getDDOutputLine. The powered-on method builds its own rows with an
 * extra DNS column, and the guest method joins user and guest OS data with optional geo details.
 * The test object must fill its tables before these methods run, because they only read them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NutAHVVmStatusTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the most recent uploadResults call made by any method here.
	 */
	boolean uploadStatus = false;

    // constructor.

    public NutAHVVmStatusTest_DD(String egTestName) {
        super(egTestName);
    }

    /**
     * Emits one row per entry of ht_TotalVmDt, but only when isTotalVmDDToReport is set. A cleared
     * flag or an empty row list returns from inside the first try, so uploadResults is not reached
     * and nothing is uploaded for this measure. Any exception while building rows is swallowed,
     * and the upload still runs with the rows added before it.
     */
    public void Total_vms_dd(String methodName, String measureName, String targetHost, String reportingName,
				    String portNo, String siteName, String info, String msmtHost,
				    String msmtTime, String state, EgTest egTest) {

		try {
			NutAHVVmStatusTest vHVTest = (NutAHVVmStatusTest) egTest;
			boolean toReport = vHVTest.isTotalVmDDToReport;
			if(!toReport) 	return;

			Hashtable ht_VmDataInfo = vHVTest.ht_TotalVmDt;

			// getDDOutputLine returns null for a null or empty table, and an empty list when every
			// entry was skipped; both count as no rows here.
			ArrayList al_ValidData = getDDOutputLine(ht_VmDataInfo);
			if ((al_ValidData == null) || (al_ValidData.size() == 0)){
				return;
			} else {
				int iDataSize = al_ValidData.size();
				String strDataLine = null;

				for(int i = 0; i < iDataSize; i++) {
					strDataLine = (String) al_ValidData.get(i);
					if(strDataLine != null) addLine(strDataLine);
				}
			}

		} catch(Exception eXP) {
			// do nothing.
		}

		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			// Both branches return, so the upload outcome is kept only in uploadStatus.
			if(uploadStatus) return;
			else return;
		} catch(Exception exp) {
			// Upload failures are printed and logged to the error file, not rethrown, so the
			// caller sees a normal return.
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
         }	
	} // Total_vms_dd


    /**
     * Builds its rows inline from ht_PoweredOnVmDt instead of using getDDOutputLine, and adds a
     * fifteenth column with a DNS name looked up from the first list element. It honours
     * isPowerOnVmDDToReport. A null or empty table does not return early, so it still falls
     * through to the upload step.
     */
    public void PoweredOn_vms_dd(String methodName, String measureName, String targetHost, String reportingName,
					    String portNo, String siteName, String info, String msmtHost,
					    String msmtTime, String state, EgTest egTest) {

		try {
			NutAHVVmStatusTest vHVTest = (NutAHVVmStatusTest) egTest;
			boolean toReport = vHVTest.isPowerOnVmDDToReport;
			if(!toReport) 	return;

			Hashtable ht_PoweredOnVms = vHVTest.ht_PoweredOnVmDt;

			if(ht_PoweredOnVms != null && ht_PoweredOnVms.size() > 0) {

				// print pawered on vm list..
				String sKey, strHostName, strVmName;
				String sIp, sStatus, sTotalCpu, strVmIp; 
				String sTotalMem, sProvisionedCpu, sProvisionedMem,  sUsedCpu, sUsedMem, sDiskUsed, strFreeDisk; 
				String sCpuResv, sMemResv, sUptime;
			
				for(Enumeration e = ht_PoweredOnVms.keys(); e.hasMoreElements();) {
					sKey = (String) e.nextElement();				

					ArrayList vVmDt = (ArrayList) ht_PoweredOnVms.get(sKey);

					// Each list is read at positions 0 and 1, so it needs at least two elements. A
					// one-element list throws at get(1); the outer catch absorbs that, which ends
					// the loop and keeps the rows added so far.
					if(vVmDt == null || vVmDt.size() <= 0) continue;

					sIp = (String) vVmDt.get(0);
					sStatus = (String) vVmDt.get(1);

					// Missing values become N/A so the row keeps its full column count.
					if(sIp == null) sIp = "N/A";
					if(sStatus == null) sStatus = "N/A";

					// Element 0 goes through getValidValue with limit 2000 and element 1 with
					// limit 128. Columns come out as key, element 0, element 1, the same order
					// getDDOutputLine produces.
					strHostName = EgTest.getValidValue(sKey,128);
					strVmName = EgTest.getValidValue(sStatus,128);
					strVmIp = EgTest.getValidValue(sIp,2000);

					// These eleven resource columns have no data for this measure and are filled
					// with dashes, keeping the layout shared with the other VM status rows.
					sTotalCpu = "-";
					sTotalMem = "-";
					sProvisionedCpu =  "-";
					sProvisionedMem = "-";
					sUsedCpu = "-";
					sUsedMem =  "-";
					sDiskUsed =  "-";
					strFreeDisk =  "-";
					sCpuResv = "-";
					sMemResv = "-";
					sUptime = "-";

					// get dns host name.
					String strDNSName = getDNSHostName(strVmIp);
					if(strDNSName == null) strDNSName = "-";

					 // line for delivery detail sheet
					 String strDtValue = EgTest.getValidIndex(strHostName) +  fieldSep + strVmIp + fieldSep + 
					 strVmName +  fieldSep + sTotalCpu + fieldSep + sTotalMem + fieldSep +
					 sCpuResv + fieldSep + sMemResv + fieldSep + sProvisionedCpu + fieldSep + sProvisionedMem + fieldSep +
					 sUsedCpu + fieldSep + sUsedMem + fieldSep + sDiskUsed + fieldSep + strFreeDisk + fieldSep + sUptime + fieldSep + strDNSName;

					 addLine(strDtValue);
				}
			}

		} catch(Exception eXP) {
			// do nothing.
		}

		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			if(uploadStatus) return;
			else return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
         }	
	} // PoweredOn_vms_dd


    /**
     * Rows for ht_SuspendedVmDt come from getDDOutputLine with no report flag check. As in
     * Total_vms_dd, an empty result returns before the upload.
     */
    public void Suspended_vms_dd(String methodName, String measureName, String targetHost, String reportingName,
					    String portNo, String siteName, String info, String msmtHost,
					    String msmtTime, String state, EgTest egTest) {

		try {
			NutAHVVmStatusTest vHVTest = (NutAHVVmStatusTest) egTest;

			Hashtable ht_VmDataInfo = vHVTest.ht_SuspendedVmDt;

			ArrayList al_ValidData = getDDOutputLine(ht_VmDataInfo);
			if ((al_ValidData == null) || (al_ValidData.size() == 0)){
				return;
			} else {
				int iDataSize = al_ValidData.size();
				String strDataLine = null;

				for(int i = 0; i < iDataSize; i++) {
					strDataLine = (String) al_ValidData.get(i);
					if(strDataLine != null) addLine(strDataLine);
				}
			}

		} catch(Exception eXP) {
			// do nothing.
		}

		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			if(uploadStatus) return;
			else return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
         }	
	} // Suspended_vms_dd


    /**
     * Same flow as Suspended_vms_dd, reading ht_AddedVmDt.
     */
    public void Added_vms_dd(String methodName, String measureName, String targetHost, String reportingName,
					    String portNo, String siteName, String info, String msmtHost,
					    String msmtTime, String state, EgTest egTest) {

		try {
			NutAHVVmStatusTest vHVTest = (NutAHVVmStatusTest) egTest;

			Hashtable ht_VmDataInfo = vHVTest.ht_AddedVmDt;

			ArrayList al_ValidData = getDDOutputLine(ht_VmDataInfo);
			if ((al_ValidData == null) || (al_ValidData.size() == 0)){
				return;
			} else {
				int iDataSize = al_ValidData.size();
				String strDataLine = null;

				for(int i = 0; i < iDataSize; i++) {
					strDataLine = (String) al_ValidData.get(i);
					if(strDataLine != null) addLine(strDataLine);
				}
			}

		} catch(Exception eXP) {
			// do nothing.
		}

		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			if(uploadStatus) return;
			else return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
         }	
	} // Added_vms_dd


    /**
     * Same flow as Suspended_vms_dd, reading ht_RemovedVmDt.
     */
    public void Removed_vms_dd(String methodName, String measureName, String targetHost, String reportingName,
					    String portNo, String siteName, String info, String msmtHost,
					    String msmtTime, String state, EgTest egTest) {

		try {
			NutAHVVmStatusTest vHVTest = (NutAHVVmStatusTest) egTest;

			Hashtable ht_VmDataInfo = vHVTest.ht_RemovedVmDt;

			ArrayList al_ValidData = getDDOutputLine(ht_VmDataInfo);
			if ((al_ValidData == null) || (al_ValidData.size() == 0)){
				return;
			} else {
				int iDataSize = al_ValidData.size();
				String strDataLine = null;

				for(int i = 0; i < iDataSize; i++) {
					strDataLine = (String) al_ValidData.get(i);
					if(strDataLine != null) addLine(strDataLine);
				}
			}

		} catch(Exception eXP) {
			// do nothing.
		}

		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			if(uploadStatus) return;
			else return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
         }	
	} // Removed_vms_dd


    /**
     * Emits one fourteen-field row per guest in userLoginGuestOsDt. When
     * EgMainAgent.isCitrixGeoEnabled is set and guests exist, the table passes through
     * VDIGeoUsersInfo.getGeoInfo and then VDIGeoLocationInfo.getGeoDetails, giving geo detail
     * lists keyed by guest. Without geo data the nine geo and device columns stay as dashes. An
     * empty or null guest table still reaches the upload step.
     */
    public void Guests_with_users_dd(String methodName, String measureName, String targetHost, String reportingName,
					    String portNo, String siteName, String info, String msmtHost,
					    String msmtTime, String state, EgTest egTest) {

		try {
			NutAHVVmStatusTest vHVTest = (NutAHVVmStatusTest) egTest;

			Hashtable ht_AllGuestDt = vHVTest.userLoginGuestOsDt;

			// Starts empty so the per-guest lookup below never runs on a null map, even when geo
			// is disabled or returns nothing.
			Hashtable ht_AllGuestDetail = new Hashtable();

			if(ht_AllGuestDt != null && ht_AllGuestDt.size() > 0 && EgMainAgent.isCitrixGeoEnabled) {

				VDIGeoUsersInfo citrixObj = new VDIGeoUsersInfo();

				Hashtable ht_XDUsersData = citrixObj.getGeoInfo(ht_AllGuestDt, reportingName);

				if(ht_XDUsersData != null && ht_XDUsersData.size() > 0){

					// get complete citrix xd geo info.
					VDIGeoLocationInfo citrixLocObj = new VDIGeoLocationInfo(vHVTest.reportingName);

					ht_AllGuestDetail = citrixLocObj.getGeoDetails(ht_XDUsersData);
					// A null result is replaced with an empty table for the same reason.
					if(ht_AllGuestDetail == null) ht_AllGuestDetail = new Hashtable();

				} // geo info check
			} // guest os data check


			if(ht_AllGuestDt != null && ht_AllGuestDt.size() > 0) {

				ArrayList al_UserData = null;
				String sKey = null;

				for(Enumeration e = ht_AllGuestDt.keys(); e.hasMoreElements();) {
					sKey = (String) e.nextElement();
					al_UserData = (ArrayList) ht_AllGuestDt.get(sKey);

					// Each list is read at positions 0 to 2, so it needs three elements; a shorter
					// list throws, and the outer catch then ends the loop.
					if(al_UserData == null || al_UserData.size() <= 0) continue;

					// get virtual machines details.
			 		String sHitemp = (String) al_UserData.get(0) ;
			 		String sLoginUser = (String) al_UserData.get(1) ;
			 		String sGuestOS = (String) al_UserData.get(2) ;

					String strBiosVar, strDMIVar,  strOSVar, strModelVar,strSerialVar;
			 		String strCPName, strDomainName, strDomainIp, strLocation, strCountry, strRegion,strOrganization, sCity, sISP;
			 		strCPName = strDomainName = strDomainIp = strLocation = strCountry = strRegion = "-";
			 		strOrganization = sCity = sISP = "-";
			 		strBiosVar = strDMIVar = strOSVar = strModelVar = strSerialVar = "-";

			 		if(sHitemp == null) {
			 			sHitemp = "N/A";
			 		}
			 		if(sLoginUser == null) {
			 			sLoginUser = "N/A";
			 		}
			 		if(sGuestOS == null) {
			 			sGuestOS = "N/A";
					}

					// The login user gets limit 2000 and the other fields 128. Columns come out as
					// key, login user, guest OS, then element 0.
					strCPName = EgTest.getValidValue(sKey,128);
					strDomainName = EgTest.getValidValue(sLoginUser,2000);
					strDomainIp = EgTest.getValidValue(sGuestOS,128);
					strLocation = EgTest.getValidValue(sHitemp,128);

			 		// get citrix specific details.
			 		ArrayList al_XDCtxGeoDt = (ArrayList) ht_AllGuestDetail.get(strCPName);
			 		// Only lists of eleven or more entries are used. A shorter list leaves every
			 		// geo column as a dash rather than filling some of them.
			 		if(al_XDCtxGeoDt != null && al_XDCtxGeoDt.size() >= 11) {
			 			strCountry = (String) al_XDCtxGeoDt.get(0);
			 			strRegion = (String) al_XDCtxGeoDt.get(1);
			 			sCity = (String) al_XDCtxGeoDt.get(2);
			 			sISP = (String) al_XDCtxGeoDt.get(3);

			 			// entry 4 is not used here.
			 			strOrganization = (String) al_XDCtxGeoDt.get(5);
			 			strModelVar = (String) al_XDCtxGeoDt.get(6);
			 			strSerialVar = (String) al_XDCtxGeoDt.get(7);
			 			strBiosVar = (String) al_XDCtxGeoDt.get(8);
			 			strDMIVar = (String) al_XDCtxGeoDt.get(9);
			 			strOSVar = (String) al_XDCtxGeoDt.get(10);
			 		}  // citrix data check...

					 // line for delivery detail sheet
					 String strDtValue = EgTest.getValidIndex(strCPName) +  fieldSep + strDomainName + fieldSep + 
					 strDomainIp +  fieldSep + strLocation + fieldSep + strCountry + fieldSep +
					 strRegion + fieldSep + sCity + fieldSep + sISP + fieldSep + strOrganization + fieldSep +
					 strModelVar + fieldSep + strSerialVar + fieldSep + strBiosVar + fieldSep + strDMIVar + fieldSep + strOSVar;

					 addLine(strDtValue);
				}
			}

		} catch(Exception eXP) {
			// do nothing.
		}

		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info,msmtHost, msmtTime, state);

			if(uploadStatus) return;
			else return;
		} catch(Exception exp) {
			exp.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
         }	
	} // Guests_with_users_dd


	/**
	 * Turns a key-to-list table into fourteen-field rows: the key through getValidIndex, element
	 * 0, element 1, then eleven dash columns. It returns null for a null or empty table, and
	 * otherwise a list that may be empty, since entries with a null or empty list are skipped. Row
	 * order follows Hashtable enumeration, which has no defined order. A list shorter than two
	 * elements throws out to the caller's catch.
	 */
	public ArrayList getDDOutputLine(Hashtable ht_VmDataInfo) {

			ArrayList al_Data = null;

			if(ht_VmDataInfo != null && ht_VmDataInfo.size() > 0) {

				String sKey, strHostName, strVmName;
				String sIp, sStatus, sTotalCpu, strVmIp; 
				String sTotalMem, sProvisionedCpu, sProvisionedMem,  sUsedCpu, sUsedMem, sDiskUsed, strFreeDisk; 
				String sCpuResv, sMemResv, sUptime;

				ArrayList vVmDt = null;
			
				al_Data = new ArrayList();

				for(Enumeration e = ht_VmDataInfo.keys(); e.hasMoreElements();) {
					sKey = (String) e.nextElement();				

					vVmDt = (ArrayList) ht_VmDataInfo.get(sKey);

					if(vVmDt == null || vVmDt.size() <= 0) continue;

					sIp = (String) vVmDt.get(0);
					sStatus = (String) vVmDt.get(1);

					if(sIp == null) sIp = "N/A";
					if(sStatus == null) sStatus = "N/A";

					strHostName = EgTest.getValidValue(sKey,128);
					// Despite the variable names, element 0 gets limit 2000 and fills the second
					// column, and element 1 gets 128 and fills the third.
					strVmName = EgTest.getValidValue(sIp,2000);
					strVmIp = EgTest.getValidValue(sStatus,128);

					sTotalCpu = "-";
					sTotalMem = "-";
					sProvisionedCpu =  "-";
					sProvisionedMem = "-";
					sUsedCpu = "-";
					sUsedMem =  "-";
					sDiskUsed =  "-";
					strFreeDisk =  "-";
					sCpuResv = "-";
					sMemResv = "-";
					sUptime = "-";

					 // line for delivery detail sheet
					 String strDtValue = EgTest.getValidIndex(strHostName) +  fieldSep + strVmName + fieldSep + 
					 strVmIp +  fieldSep + sTotalCpu + fieldSep + sTotalMem + fieldSep +
					 sCpuResv + fieldSep + sMemResv + fieldSep + sProvisionedCpu + fieldSep + sProvisionedMem + fieldSep +
					 sUsedCpu + fieldSep + sUsedMem + fieldSep + sDiskUsed + fieldSep + strFreeDisk + fieldSep + sUptime;

					 al_Data.add(strDtValue);
				}
			}

			return al_Data;
	} // getDDOutputLine

	public static void main(String[] args) {
	} // main
   
}
