/*
 * Turns the state left by the last FgFnVpnLoginTest run into detail lines. One method per measure
 * writes rows for all current users, for new users, or for users who left, each through addLine,
 * and then calls uploadResults. Each method casts the passed test object to FgFnVpnLoginTest and
 * reads its public fields directly, so the lines match whatever computeMeasures stored last. The
 * upload is attempted even when building the lines failed, and it then sends only the lines added
 * before the failure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgFnVpnLoginTest_DD extends EgTest_DD {
  boolean uploadStatus = false;
  /**
   * Holds the test object from the latest call; each method overwrites it.
   */
  private FgFnVpnLoginTest obj = null;

    public FgFnVpnLoginTest_DD(String param) {
        super(param);
    }

    public void Tot_Logged_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                            String info, String msmtHost, String msmtTime, String state, EgTest Obj) {
    try {
    obj = (FgFnVpnLoginTest) Obj;
	Hashtable h=obj.ddHashtable;
	Enumeration e=h.keys();
	while(e.hasMoreElements()) {
	ArrayList list=(ArrayList)h.get((String)e.nextElement());
	    if ((list != null) && (list.size() > 0)) {
      StringBuffer buff = new StringBuffer();
      for (int i = 0; i < list.size(); i++) {
      // Index 2 is the current date, so these rows carry name, start date and minutes.
      if(i!=2)
      {
      	String val = (String) list.get(i);
        buff.append(val + fieldSep);
      }
    }
    String str = buff.toString();
    // Trims the separator appended after the last value, so values a, b, c become
    // a+fieldSep+b+fieldSep+c.
    addLine(str.substring(0, str.lastIndexOf(fieldSep)));
	    }
	}
    }catch (Exception e) {
      logToErrorFile("Error","FgFnVpnLoginTest_DD"+e.toString());
      System.out.println("[FgFnVpnLoginTest_DD] index Exception:"+e.toString());
      e.printStackTrace();
    }
    try {
      // The result is only stored in uploadStatus and printed; neither outcome triggers further
      // work.
      uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info,
                                    msmtHost, msmtTime, state);
      System.out.println("FgFnVpnLoginTest_DD uploadStatus:" + uploadStatus);
      if (uploadStatus == true) {
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
 public void New_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                            String info, String msmtHost, String msmtTime, String state, EgTest Obj) {
    try {
    obj = (FgFnVpnLoginTest) Obj;
	Hashtable h=obj.ddHashtable;
	ArrayList newuserList=obj.newUsrList;

      // Rows are taken from ddHashtable, but only names present in newUsrList are written, one
      // name per line.
      if ((newuserList.size() > 0) && (newuserList!= null)) {
	Enumeration e=h.keys();
	while(e.hasMoreElements()) {
	ArrayList list=(ArrayList)h.get((String)e.nextElement());
	    if ((list != null) && (list.size() > 0)) {
	    String acnterName = (String)list.get(0);
	    if(newuserList.contains(acnterName)) {
      	addLine(acnterName);
	    }
	}
      }
      }
    }catch (Exception e) {
      logToErrorFile("Error","FgFnVpnLoginTest_DD"+e.toString());
      System.out.println("[FgFnVpnLoginTest_DD] index Exception:"+e.toString());
      e.printStackTrace();
    }
    try {
      uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info,
                                    msmtHost, msmtTime, state);
      System.out.println("FgFnVpnLoginTest_DD uploadStatus:" + uploadStatus);
      if (uploadStatus == true) {
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }

 public void Disconnected_users_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
                                            String info, String msmtHost, String msmtTime, String state, EgTest Obj) {
    try {
    obj = (FgFnVpnLoginTest) Obj;
	// disconnHash holds rows saved from the previous run, so these lines keep all four fields,
	// including that run's current date.
	Hashtable disHash=obj.disconnHash;
	ArrayList disconnectList=obj.disConnectList;

      if ((disconnectList.size() > 0) && (disconnectList!= null)) {
	Enumeration e=disHash.keys();
	while(e.hasMoreElements()) {
	ArrayList list=(ArrayList)disHash.get((String)e.nextElement());
	    if ((list != null) && (list.size() > 0)) {
	      StringBuffer buff = new StringBuffer();
	      for (int i = 0; i < list.size(); i++) {
	      	String val = (String) list.get(i);
	        buff.append(val + fieldSep);
	      }
	    String str = buff.toString();
	    addLine(str.substring(0, str.lastIndexOf(fieldSep)));
	    }
	}
      }
    }catch (Exception e) {
      logToErrorFile("Error","FgFnVpnLoginTest_DD"+e.toString());
      System.out.println("[FgFnVpnLoginTest_DD] index Exception:"+e.toString());
      e.printStackTrace();
    }
    try {
      uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info,
                                    msmtHost, msmtTime, state);
      System.out.println("FgFnVpnLoginTest_DD uploadStatus:" + uploadStatus);
      if (uploadStatus == true) {
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      logToErrorFile("Error","Exception while uploading");
    }
  }
}
