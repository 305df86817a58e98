/*
 * Turns the per-cycle session state of a CtxXcXALoginTest into detail rows for two measures: new
 * logins and sessions logging out. Each method casts the test, walks its lists of
 * "userName~sessionType~logonTime" keys, and uses the same key to look up the session id and the
 * session detail list. It then appends one fieldSep-joined row per session with addLine and
 * uploads all rows at the end. The logout method also deletes the per-session entries it reads, so
 * each closed session is reported once; the login method only reads.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CtxXcXALoginTest_DD extends EgTest_DD {
  boolean uploadStatus = false;

  public CtxXcXALoginTest_DD (String name) {
    super(name);
  }

	public void New_logins_dd(
	  String methodName,
	  String measureName,
	  String targetHost,
	  String reportingName,
	  String portNo,
	  String siteName,
	  String info,
	  String msmtHost,
	  String msmtTime,
	  String state,
    EgTest anEgTest) {
	  CtxXcXALoginTest cT = (CtxXcXALoginTest)anEgTest;
		// logins is empty on the first cycle, because computeMeasures clears it then, so no rows
		// are produced.
		if ((cT.logins==null)||(cT.logins.size()==0) ) {
		  return;
		}
    // format of string in cT.logins:
    //      userName + "~" + sessionType + "~" + logonTime

		String tmpUserName = "";
		String tmpLogonTime = "";
		String tmpSz = "";
		ArrayList al = cT.logins;
		int max = al.size();
    String zone_dn="-1"; //zone_dn for CtxXcXA
    for (int i = 0; i < max; i++ ) {
      String tmpS = (String) al.get(i);
      String tmpSdr;
      tmpSdr = tmpS;
			// The logon time is cut off at the last "~" and the user name at the one before it, so
			// a user name that itself contains "~" stays whole.
			int len = tmpS.lastIndexOf("~");
			if (len >= 0) {
				tmpLogonTime = tmpS.substring(len + 1);
        tmpS = tmpS.substring(0, len);
        len = tmpS.lastIndexOf("~");
        if (len >= 0) {
  				tmpUserName = tmpS.substring(0, len);
          tmpUserName = EgTest.getValidValue(tmpUserName, 128);
          // With manager time on, the logon time shown is the agent clock time recorded when the
          // key was first seen, not the time text from query user.
          if (cT.showMgrTime) {
            // get the time from ManagerTime 
            tmpLogonTime = (String) cT.showMgrTimeHash.get(tmpSdr);
          }
          tmpS = tmpUserName + fieldSep + tmpLogonTime + fieldSep + zone_dn;
          // get the session type from "userName~sessionType~logonTime" 
          tmpSz = "-";
          // StringTokenizer drops empty tokens, so the second token is the session type only when
          // all three parts are non-empty; otherwise it stays "-".
          StringTokenizer st2 = new StringTokenizer(tmpSdr, "~");
          if (st2.countTokens() >= 3) {
            st2.nextToken(); // no need for userName
            tmpSz = st2.nextToken(); // sessionType
          }        
          // get id and append to the string
          String tmpSzId = (String) cT.sessionNameAndIdHash.get(tmpSdr);
          if (tmpSzId == null || tmpSzId.trim().length() == 0) {
            tmpSzId = "-5";
          }
          ArrayList timeA = (ArrayList) cT.sdsHash.get(tmpSdr);
          // Only the first five entries are written here, with the second entry placed before the
          // first. Sessions without details get five "-" placeholders so every row keeps the same
          // column count.
          if (timeA != null && timeA.size() >= 5) {
            // session details are available
            String delM = (String) timeA.get(0);
            String clntDir = (String) timeA.get(1);
            String enc = (String) timeA.get(2);
            String exC = (String) timeA.get(3);
            String lR = (String) timeA.get(4);
            tmpS = tmpS +  fieldSep  + tmpSz + fieldSep  + 
              tmpSzId  + fieldSep + clntDir  + fieldSep + delM  + fieldSep + 
              enc  + fieldSep + exC + fieldSep + lR;
          } else {
            // no values 
            tmpS = tmpS +  fieldSep  + tmpSz + fieldSep  + 
              tmpSzId  + fieldSep + "-"  + fieldSep + "-" + fieldSep +
              "-" + fieldSep + "-"  + fieldSep + "-";
          }
          String nPa = "-";
          if (timeA != null && timeA.size() >= 6) {
            nPa = (String) timeA.get(5);
          } 

          // Row layout: user, logon time, zone (-1), session type, id, five detail values, two -1
          // columns, then the sixth detail entry or "-".
          addLine(tmpS + fieldSep + "-1" + fieldSep + "-1" + fieldSep + nPa);
        }
			} // if len >= 0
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
		    if(!uploadStatus) {
		    		return;
		    }
		} catch (Exception e) {
		    logToErrorFile("Error","Exception while uploading");
		}
	} //end of dd
	
	public void Sessions_logging_out_dd(
	    String methodName,
		  String measureName,
		  String targetHost,
		  String reportingName,
		  String portNo,
		  String siteName,
		  String info,
		  String msmtHost,
		  String msmtTime,
		  String state,
      EgTest anEgTest) {
		CtxXcXALoginTest cT = (CtxXcXALoginTest)anEgTest;
		if ((cT.u==null)||(cT.u.size()==0) ) {
			return;
		}
		// u and times are parallel lists filled together in computeMeasures, so index i of one
		// matches index i of the other; a size mismatch skips the whole report.
		if ( (cT.times == null) || (cT.times.size() == 0) ) {
		  return;
		}
    // format is userName+"~"+sessionType+"~"+logonTime
		String tmpUserName = "";
		String tmpLogonTime = "";
		
		ArrayList als1=cT.u;
		if (als1.size()!=cT.times.size()) {
		  return;
		} 
		int max = als1.size();
		for (int i = 0;i < max; i++) {
			String z = (String) als1.get(i);
			Double t = (Double)cT.times.get(i);
			String tmpS = "";
			double dlt=-5;
			String disconnectTime = "00:00:00";
			// times holds the minutes from when the session was first seen to this cycle, so
			// disconnectTime is a rounded minute count despite its clock-style default.
			if (t!=null) {
			  dlt = t.doubleValue(); 
			  disconnectTime = round(dlt, 4);
		  } else {
        continue;
      }
      // Each entry must have three "~"-separated parts, or nextToken throws.
      StringTokenizer st = new StringTokenizer(z, "~");
			tmpUserName = st.nextToken().trim();
			String sessionName = st.nextToken();
			tmpLogonTime = st.nextToken().trim();
      tmpUserName = EgTest.getValidValue(tmpUserName, 128);
      String sKey = tmpUserName + "~" + sessionName + "~" + tmpLogonTime; 
      // The manager-time entry is removed once read, because the session has ended and the key
      // will not be seen again.
      if (cT.showMgrTime) {
        // get the time from ShowManagerTime
        tmpLogonTime = (String) cT.showMgrTimeHash.get(sKey);
        cT.showMgrTimeHash.remove(sKey);
      }
      String tmpSzId = (String) cT.sessionNameAndIdHash.get(sKey);
      if (tmpSzId == null || tmpSzId.trim().length() == 0) {
        tmpSzId = "-5";
      }
			tmpS = tmpUserName + fieldSep + tmpLogonTime + fieldSep + disconnectTime;
			// Details come from prevSdsHash rather than sdsHash, since the ended session is no
			// longer in the current cycle's details.
			ArrayList tA2 = (ArrayList) cT.prevSdsHash.get(sKey);
			if (tA2 != null && tA2.size() >= 5) {
        // session details are available
        String delM = (String) tA2.get(0);
        String clntDir = (String) tA2.get(1);
        String enc = (String) tA2.get(2);
        String exC = (String) tA2.get(3);
        String lR = (String) tA2.get(4);
        tmpS = tmpS +  fieldSep  + sessionName + fieldSep  + tmpSzId  + 
          fieldSep + clntDir  + fieldSep + delM  + fieldSep + enc  + fieldSep +
          exC + fieldSep + lR;
      } else {
        // no values 
        tmpS = tmpS +  fieldSep  + sessionName + fieldSep  + tmpSzId  + 
          fieldSep + "-"  + fieldSep + "-" + fieldSep + "-"  + fieldSep +
          "-" + fieldSep + "-";
      }

      // Remove the values of this session from the hashtables
      cT.prevSdsHash.remove(sKey);
      cT.sessionNameAndIdHash.remove(sKey);

      // Adding idle time percentage values
      double timeTaken = -5;
      double perTimeTaken = -5;
      // Idle time is capped at the session duration and turned into a percentage. For example, 30
      // idle minutes over 120 gives 25; 150 idle minutes over 120 is capped to 120 and gives 100.
      // A zero duration gives 0, and with no idle entry both values stay -5.
      if (cT.totalIdleHash.containsKey(sKey)) {
        double totalIdle = ((Double) cT.totalIdleHash.get(sKey)).doubleValue();
        double dct = cT.convertToDouble(disconnectTime);
        if (totalIdle > dct) {
          // idle time cannot exceed the session duration
          totalIdle = dct;
        } 
        timeTaken = totalIdle;
        if (dct == 0) {
          perTimeTaken = 0;
        } else {
          perTimeTaken = (totalIdle/dct)*100;
        }
        if (perTimeTaken > 100) {
          perTimeTaken = 100;
        }
        // remove old values
        cT.totalIdleHash.remove(sKey);
      }
      String perTimeTakenS = round(perTimeTaken, 2);
      // Adding to each line at the end
      tmpS = tmpS + fieldSep + timeTaken + fieldSep + perTimeTakenS;
			String nPa = "-";
			if (tA2 != null && tA2.size() >= 6) {
			  nPa = (String) tA2.get(5);
			} 
      addLine(tmpS + fieldSep + nPa);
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
    	if(!uploadStatus) {
    		return;
    	}
	} catch (Exception e) {
	    logToErrorFile("Error","Exception while uploading");
	}  
		 
	}

	
}
