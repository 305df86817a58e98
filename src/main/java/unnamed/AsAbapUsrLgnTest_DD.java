/*
 * Uploads detail data for logouts and logged-in users, read from an AsAbapUsrLgnTest. Both methods
 * serve only the descriptor ALL, given with or without a leading "+" and in any case. Any other
 * descriptor returns without output. logouts_dd builds one line per entry of the logout table, and
 * loggedIn_dd builds one line per row of the logged-in list. Each method uploads once if it added
 * a line, and stores the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapUsrLgnTest_DD extends EgTest_DD {
    /**
     * Result of the latest upload by either method. It is left unchanged when a call returns
     * early.
     */
    boolean uploadStatus = false;
    
	public AsAbapUsrLgnTest_DD( String bind ) {
        super(bind);
    }

	/**
	 * Each map value is a list in which index 1 is a Long count and indexes 0, 2, 3 and 4 are
	 * Strings; targetHost is not uploaded.
	 */
	public void logouts_dd( String methodName, String measureName, String targetHost, String reportingName, 
							String portNo,String siteName,String info, String msmtHost, String msmtTime,
							String state, EgTest testObj) {
		// Null or empty data returns before the descriptor is checked.
		Hashtable logoutData = ((AsAbapUsrLgnTest)testObj).getLogoutDDTable();
		if(logoutData == null || logoutData.isEmpty() || logoutData.size() == 0) {
			return;
		}
        
		ArrayList dataVector = null;
		String desc = null;
		// Declared outside the loop and overwritten only when a count is present. An entry with a
		// null count therefore reuses the previous entry's count, or "-" for the first entry.
		String logCnt = "-";
		long logoutCount = -5;
        boolean dd_flag = false;

        //translate the descriptor list +ALL as ALL
        
		String desc1 = new String(info);
		// "+ALL" becomes "ALL". The upload below still receives the original info.
		if(info.startsWith("+")) desc1 = info.substring(1,desc1.length());
		if(!desc1.equalsIgnoreCase("ALL")) {
			return;
		}

		// This is the dummy value for all values
		String tmpval="-";
		Long tmpLong;

		if(logoutData != null && logoutData.size() > 0) {                                
			for(Enumeration h=logoutData.keys(); h.hasMoreElements() ;) {
                desc = (String)h.nextElement();
				dataVector = (ArrayList)logoutData.get(desc);
				tmpLong = (Long)dataVector.get(1);
				if (tmpLong != null) {
					logCnt = tmpLong.toString();
				}                                                                                
			   
				StringBuffer values = new StringBuffer();                 
				values.append(desc).append(fieldSep);

				// The line has ten fields: the map key, three dashes, element 0, the count,
				// elements 2 and 3, a dash, and element 4.
				values.append(tmpval).append(fieldSep).append(tmpval).append(fieldSep).append(tmpval).append(fieldSep);
				values.append((String) dataVector.get(0)).append(fieldSep);                
				values.append(logCnt).append(fieldSep);                
				values.append((String) dataVector.get(2)).append(fieldSep);
				values.append((String) dataVector.get(3)).append(fieldSep).append(tmpval).append(fieldSep);
				values.append((String) dataVector.get(4));
			   
				System.out.println("DD : Adding dd line str for user logon test, logout measure : " + desc);
                addLine(values.toString());
                dd_flag = true;
			}

            if(dd_flag) {
                // Sends every line added in the loop as one batch. targetHost is not passed.
                uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
                if(uploadStatus) 
				    System.out.println(desc1+" : logouts_dd: DD upload success");
                else
                    System.out.println(desc1+" : logouts_dd: DD upload failed");
            } else {
                System.out.println(desc1+" : logouts_dd : No data to upload");
            }
		} else {
            System.out.println("logouts_dd: No DD");
        }
	}

	/**
	 * Rows come from getLoggedInUsersDD. Like logouts_dd, this method answers only the ALL
	 * descriptor.
	 */
	public void loggedIn_dd( String methodName, String measureName, String targetHost, String reportingName, 
								String portNo,String siteName,String info, String msmtHost, String msmtTime,
								String state, EgTest testObj) {
               
		ArrayList loggedinInfo = ((AsAbapUsrLgnTest)testObj).getLoggedInUsersDD();
                
		if(loggedinInfo == null || loggedinInfo.isEmpty() || loggedinInfo.size() == 0) {
			return;
		}

		String logCnt = null;
		boolean dd_flag = false;
		String SMPtyCnt = null;
		String SMNoWrkSrv = null;
		String SMUserNTId = null;
		String SMSysName = null;
		String SMSysNum = null;
		String SMUserId = null;
		String SMTerName = null;
		String SMOSId = null;
		String SMLogonTime = null;
		String SMClientNTNam = null;
		String SMIpAddr = null;
        ArrayList tmpList = null;
        
		//translate the descriptor list +ALL as ALL        
		String desc1 = new String(info);
		if(info.startsWith("+")) desc1 = info.substring(1,desc1.length());
		if(!desc1.equalsIgnoreCase("ALL")) {
			return;
		}

		if(loggedinInfo != null && loggedinInfo.size() > 0) {
			// Each row needs at least twelve elements, with indexes 0 to 11 all Strings. Their
			// order is kept in the output line, which has no trailing separator.
			for(int n=0; n < loggedinInfo.size(); n++) {
				tmpList = (ArrayList) loggedinInfo.get(n);
                SMNoWrkSrv = (String)tmpList.get(0);
				SMUserNTId = (String)tmpList.get(1);
				SMSysName = (String)tmpList.get(2);
				SMSysNum = (String)tmpList.get(3);
				SMUserId = (String)tmpList.get(4);
				SMTerName = (String)tmpList.get(5);
				SMOSId = (String)tmpList.get(6);
				SMLogonTime = (String)tmpList.get(7);
				SMClientNTNam = (String)tmpList.get(8);
				SMIpAddr = (String)tmpList.get(9);
				SMPtyCnt = (String)tmpList.get(10);
				logCnt = (String)tmpList.get(11);

				StringBuffer description = new StringBuffer();

				description.append(SMNoWrkSrv).append(fieldSep);
				description.append(SMUserNTId).append(fieldSep);
				description.append(SMSysName).append(fieldSep);
				description.append(SMSysNum).append(fieldSep);
				description.append(SMUserId).append(fieldSep);
				description.append(SMTerName).append(fieldSep);
				description.append(SMOSId).append(fieldSep);
				description.append(SMLogonTime).append(fieldSep);
				description.append(SMClientNTNam).append(fieldSep);
				description.append(SMIpAddr).append(fieldSep);
				description.append(SMPtyCnt).append(fieldSep);
				description.append(logCnt);
				addLine(description.toString());
				dd_flag = true;
			}

			// Only logs that lines were added. The upload happens once, after this block.
			if(dd_flag) {
				System.out.println("loggedIn_dd: Added DD lines for descriptor " + desc1);
			}
		} else {
            System.out.println("loggedIn : no dd data for " + desc1);
        }
            
        
        // dd_flag is true when at least one row was turned into a line, so an upload follows every
        // non-empty list that passed the ALL check.
        if(dd_flag) {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if(uploadStatus) 
				System.out.println(desc1+" : loggedIn_dd : DD upload success");
            else
                System.out.println(desc1+" : loggedIn_dd : DD upload failed");
        } else {
            System.out.println(desc1+" : no dd to upload");
        }
	}
}
