/*
 * Collects per-EJB lock manager statistics on each run: a total-locks count and three per-second
 * rates for lock manager accesses, timeouts and waiters. computeMeasures reads the parameters,
 * settles the server version and fetches raw lines either from an external program or from a JSP,
 * choosing the JMX variant from version 12. For each parsed name, populateLastMeasures loads the
 * previous counters into the *_last fields, the rates are computed from the deltas, and
 * saveLastMeasures stores the current counters in newLastMeasures. newLastMeasures becomes
 * lastMeasures after the loop, so history lasts one run and is keyed by name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBLockTest extends WLBaseTest_F {
	
	/**
	 * -5 marks "no previous sample" and is tested on lockManagerAccessCount_last to choose the
	 * first-sample branch.
	 */
	private double lockManagerAccessCount_last = -5, timeoutTotalCount_last = -5, waiterTotalCount_last = -5;
	private String protocol = "t3";
	private Hashtable lastMeasures = new Hashtable();	
	private Hashtable newLastMeasures = new Hashtable();
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private boolean useJMX = false;
	
	public WLEJBLockTest(String args[]) {
	    super(args);
	    // The four measures are total locks, access rate, timeout rate and waiter rate, and
	    // indexes 1–4 are all added to doNotTakeAverageList.
	    this.setMeasureCount(4);
		isDynamicInfoTest = true;
		needToStoreMeasuresForDD = true;
	    doNotTakeAverageList.add(new Integer(1));
	    doNotTakeAverageList.add(new Integer(2));
	    doNotTakeAverageList.add(new Integer(3));
	    doNotTakeAverageList.add(new Integer(4));
	}
		
	public void computeMeasures(Hashtable values) {
        
		String val;
		user = getValueForParam("user");
		password = getValueForParam("password");
		server = getValueForParam("server");
		ssl = getValueForParam("ssl");
		url = getValueForParam("url");
		s_useWarFile = getValueForParam("useWarFile"); 
		// A null value, "Yes" or "true" keeps the JSP path; anything else uses the external
		// program with "<location>/weblogic.jar", after backslashes are turned into forward
		// slashes.
		if ( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
            b_useWarFile = true;
        } else {
            b_useWarFile = false;
           
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                weblogicJarLoc = "";
            }
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
            weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
        }

        val = getValueForParam("showServerName");
        if (val != null && val.equalsIgnoreCase("false")) showServer = false;

        val = getValueForParam("encryptPass");
        if (val != null && val.equalsIgnoreCase("true")) {
            password = EgCrypt.encrypt(password,true);
        }
        
        newLastMeasures = new Hashtable();
        
        // The version is resolved only while it is 0, e.g. "12.1" gives 12; unparsable text gives
        // 0 and leads to discovery().
        if (weblogicVersion == 0) {
            String versionString = getValueForParam("version");
            if (versionString != null && !versionString.equalsIgnoreCase("none")) {
                int pos = versionString.indexOf(".");
                if (pos >= 0)
                    versionString = versionString.substring(0,pos);
                int vers = 0;
                try {
                    vers = Integer.parseInt(versionString);
                } catch (Exception exx) { vers = 0; }
                weblogicVersion = vers;    
            }
            if (weblogicVersion == 0) {
                discovery();
            }
        }
		
		System.out.println(this.entity + ":" + this.reportingName + " weblogicVersion :" + weblogicVersion);

		// Versions below 6, including 0 left after discovery, end the run with history cleared.
		if (weblogicVersion < 6) {
			lastMeasures = new Hashtable();
			logToErrorFile("Error","WLEJBLockTest","WebLogic version number is "+weblogicVersion+". Can't monitor WebLogic Server version prior to 6");
			return;
		}
		
		boolean sslFl = false;
		if (ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")))
		    sslFl = true;
		
		if (sslFl) {
            this.protocol = "t3s";
        } else {
            this.protocol = "t3";
        }
        
        // From 12 up, the "...UsingJMX" program or page name is used, and the flag is never set
        // back to false.
        if (weblogicVersion >= 12) {
            this.useJMX = true;
        }
		
		ArrayList al = null;
		
		if (!b_useWarFile) {
		    
		// On this path the run only logs and clears history; no null measure is added, unlike the
		// cache test.
		if (targetHost == null || targetHost.trim().length() == 0 || portNo== null || portNo.trim().length() == 0
				|| server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0|| password== null  ) {
			logToErrorFile("Error","getWLEJBLockTest.computeMeasures","Invalid arguments");
			lastMeasures = new Hashtable();
			return;
		}
		
		WLCommandExecute wcad = new WLCommandExecute();
		
		if (this.useJMX) {
            al = wcad.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBLockTestUsingJMX");
        } else {
		    al = wcad.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBLockTest");
		}
		} else {
            
            if (this.useJMX) {
                al = getMeasuresFromJSP("WLEJBLockTestUsingJMX");
            } else {
                al = getMeasuresFromJSP("WLEJBLockTest");
            }
        }
		
		// Empty output clears history, so the next sample for each name gets -5 rates.
		if (al == null || al.size() == 0) {
			lastMeasures = new Hashtable();
			return;
		} 
		    
		    Vector v_components = getComponentsToBeMonitored();
            String s_serverName = server+"_";
            int len_serverName = s_serverName.length();
            int size = al.size();
        
	        // The expected line is
	        // "<prefix>:<name>,<totalLocks>,<accessCount>,<timeouts>,<waiters>"; lines missing the
	        // colon or a comma are skipped.
	        for (int ii = 0 ;ii<size; ii++) {    
	        
	            String tempStr = (String)al.get(ii);
	            if(tempStr == null) continue;
	            int i = tempStr.indexOf(":");
	            if (i == -1) continue;
	            tempStr = tempStr.substring(i+1);
	            i = tempStr.indexOf(",");
	            if (i == -1) continue;
	            String name = tempStr.substring(0,i);
	            if (!showServer) {
	                    // With showServerName=false, "<server>_" is removed before the component
	                    // filter, e.g. "ms1_PayEJB" becomes "PayEJB".
	                    if (name.startsWith(s_serverName)) name = name.substring(len_serverName);
	            }
	            
	            if (!isAuto && v_components != null && v_components.size() > 0) {
	                if (!v_components.contains(name)) continue;
	            }
	            
	            tempStr = tempStr.substring(i+1);
	            double lockManagerAccessCount, timeoutTotalCount, waiterTotalCount;
                try {
                    
                    i = tempStr.indexOf(",");
                    
                    if (i == -1) {
                        continue;
                    }
                    // Total locks is a current count, so it is reported raw as the first measure
                    // even on a first sample.
                    double totalLocks = Double.parseDouble(tempStr.substring(0,i));
                    
                    tempStr = tempStr.substring(i+1);
                   
                    i = tempStr.indexOf(",");
                    
                    if (i == -1) {
                        continue;
                    }
                    
                    lockManagerAccessCount = Double.parseDouble(tempStr.substring(0,i));
                    
                    tempStr = tempStr.substring(i+1);
                    
                    i = tempStr.indexOf(",");
                    
                    if (i == -1) {
                       continue;
                    }
                    
                    timeoutTotalCount = Double.parseDouble(tempStr.substring(0,i));
                    // The waiter count is everything after the third comma.
                    waiterTotalCount = Double.parseDouble(tempStr.substring(i+1));
                    
                    // This must precede the rate math, because it overwrites the *_last fields
                    // with this name's stored values or with -5.
                    populateLastMeasures(name);
                    
                    ArrayList al_meas = new ArrayList();
                    double d;
                    al_meas.add(new Double(totalLocks));
                    if (lockManagerAccessCount_last == -5) {
                        al_meas.add(new Double(-5));
                        al_meas.add(new Double(-5));
                        al_meas.add(new Double(-5));
                    } else {
                        // Rate = delta / timeSinceLastTest; for example, accesses 1000 then 1300
                        // over 300 give 1.0. A drop such as timeouts 5 then 3 gives -5.
                        d = lockManagerAccessCount - lockManagerAccessCount_last;
                        al_meas.add(new Double(d>=0?d/this.timeSinceLastTest:-5));
                        d = timeoutTotalCount - timeoutTotalCount_last;
                        al_meas.add(new Double(d>=0?d/this.timeSinceLastTest:-5));
                        d = waiterTotalCount - waiterTotalCount_last;
                        al_meas.add(new Double(d>=0?d/this.timeSinceLastTest:-5));
                    }
                    
                    // Saving cur values for next
                    lockManagerAccessCount_last = lockManagerAccessCount;
                    timeoutTotalCount_last = timeoutTotalCount;
                    waiterTotalCount_last = waiterTotalCount;
                    // saveLastMeasures reads the fields just updated, so the counters stored are
                    // this run's values.
                    addNewMeasure(name,al_meas);
                    saveLastMeasures(name);
                    
                } catch (NumberFormatException nfe) {
                    // A parse failure skips only this name and leaves no history for it in
                    // newLastMeasures.
                    logToErrorFile("Error","WLEJBLockTest.computeMeasures ",name+" : "+nfe.toString());
                    nfe.printStackTrace();
                }
                
            }
	
            // The swap after the loop means that names not seen in this run are forgotten.
            lastMeasures = newLastMeasures;
            
	}
	/**
	 * Reads back "access,timeout,waiter" in the order saveLastMeasures writes it, or sets all
	 * three fields to -5 when the name has no entry.
	 */
	private void populateLastMeasures(String name) {
        
        if (lastMeasures.isEmpty() || !lastMeasures.containsKey(name)) {
            this.lockManagerAccessCount_last = -5;
            this.timeoutTotalCount_last = -5;
            this.waiterTotalCount_last = -5;
        } else {
            String val0 = (String) lastMeasures.get(name);
            int i = val0.indexOf(",");
            this.lockManagerAccessCount_last = Double.parseDouble(val0.substring(0,i));
            val0 = val0.substring(i+1);
            i = val0.indexOf(",");
            this.timeoutTotalCount_last = Double.parseDouble(val0.substring(0,i));
            this.waiterTotalCount_last = Double.parseDouble(val0.substring(i+1));
        }
    }
	
	private void saveLastMeasures(String name) {
        // The stored text is the double form, such as "1300.0", which populateLastMeasures parses
        // on the next run.
        String str = this.lockManagerAccessCount_last  + "," + this.timeoutTotalCount_last + "," + this.waiterTotalCount_last;
        newLastMeasures.put(name,str);
    }
	
	
}
