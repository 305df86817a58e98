/*
 * Collects per-EJB cache statistics on each run and turns the server's running counters into
 * per-second rates, a hit ratio and a beans-in-cache count. computeMeasures reads the parameters
 * and settles the server version, from the "version" parameter or else through discovery(). It
 * then fetches raw lines, either by running an external program against weblogic.jar or through
 * getMeasuresFromJSP, and picks the JMX variant for version 12 and above. For each parsed name,
 * populateLastMeasures loads the previous run's counters into the *_last fields, the rates are
 * computed, and saveLastMeasures writes the current counters into newLastMeasures. newLastMeasures
 * replaces lastMeasures only after the loop, so the *_last fields are scratch state that is valid
 * for one name at a time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBCacheTest extends WLBaseTest_F {
	
	/**
	 * -5 is the "no previous sample" sentinel: computeMeasures checks activationCount_last == -5
	 * to decide that every derived rate for a name is reported as -5.
	 */
	private double activationCount_last = -5, passivationCount_last = -5, cacheHitCount_last = -5, cacheAccessCount_last = -5;
	/**
	 * Maps each EJB name to "activation,passivation,hit,access" from the previous run; the failure
	 * paths set it to an empty table so the next run starts with no history.
	 */
	private Hashtable lastMeasures = new Hashtable();	
	/**
	 * Filled during the current run only, so names that are absent from this run's output lose
	 * their history once it is swapped into lastMeasures.
	 */
	private Hashtable newLastMeasures = new Hashtable();
	
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String weblogicJarLoc = "";
	private String protocol = "t3";
	private boolean useJMX = false;
	
	/**
	 * Each row carries six measures in this order: activation rate, passivation rate, cache hit
	 * rate, cache miss rate, hit ratio and beans in cache. Indexes 1–4 and 6 go into
	 * doNotTakeAverageList, and index 5 is left out.
	 */
	public WLEJBCacheTest(String args[]) {
	    super(args);
		this.setMeasureCount(6);
		isDynamicInfoTest = true;
		needToStoreMeasuresForDD = true;
	    doNotTakeAverageList.add(new Integer(1));
	    doNotTakeAverageList.add(new Integer(2));
	    doNotTakeAverageList.add(new Integer(3));
	    doNotTakeAverageList.add(new Integer(4));
	    doNotTakeAverageList.add(new Integer(6));
	}
		
	public void computeMeasures(Hashtable values) {
		
		String val;
		user = getValueForParam("user");
		password = getValueForParam("password");
		server = getValueForParam("server");
		ssl = getValueForParam("ssl");
		url = getValueForParam("url");
		s_useWarFile = getValueForParam("useWarFile"); 
		// A null value, "Yes" or "true" selects the JSP path; any other value switches to the
		// external program, which needs the jar location.
		if ( s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true")) {
            b_useWarFile = true;
        } else {
            b_useWarFile = false;
           
            weblogicJarLoc = getValueForParam("weblogicJarLocation");
            if (weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                weblogicJarLoc = "";
            }
            // Backslashes become forward slashes before "/weblogic.jar" is appended, e.g.
            // "C:\wl\lib" becomes "C:/wl/lib/weblogic.jar"; a blank location gives
            // "/weblogic.jar".
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc,"\\","/");
            weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";
        }

        val = getValueForParam("showServerName");
        if (val != null && val.equalsIgnoreCase("false")) showServer = false;

        val = getValueForParam("encryptPass");
        if (val != null && val.equalsIgnoreCase("true")) {
            password = EgCrypt.encrypt(password,true);
        }
        
        // Reset on every run so that only names parsed now carry forward.
        newLastMeasures = new Hashtable();
		
		// The version is resolved only while it is still 0, so later runs reuse it. For example
		// "10.3" is cut to "10" and gives 10; unparsable text gives 0 and falls through to
		// discovery().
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
		
		// A version still at 0 after discovery also stops here. Unlike the other early exits, this
		// one does not call addNewMeasure(null).
		if (weblogicVersion < 6) {
			lastMeasures = new Hashtable();
			logToErrorFile("Error","WLEJBCacheTest","WebLogic version number is "+weblogicVersion+". Can't monitor WebLogic Server version prior to 6");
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
        
        // Once useJMX is set it is never set back to false, and it selects the "...UsingJMX"
        // program or page name.
        if (weblogicVersion >= 12) {
            this.useJMX = true;
        }
        
		ArrayList al = null;
		
		
		if (!b_useWarFile) {
		
		// These arguments are checked only on the external-program path; an empty password passes,
		// but a null one does not.
		if (targetHost == null || targetHost.trim().length() == 0 || portNo== null || portNo.trim().length() == 0
				|| server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0|| password== null  ) {
			logToErrorFile("Error","WLEJBCacheTest.computeMeasures","Invalid arguments "+targetHost+" "+portNo+" "+server+" "+user);
			lastMeasures = new Hashtable();
			addNewMeasure(null);
			return;
		}
		
		WLCommandExecute wcad = new WLCommandExecute();
		
		if (this.useJMX) {
            al = wcad.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBCacheTestUsingJMX");
        } else {
		    al = wcad.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBCacheTest");
		}
		
		} else {
            
            if (this.useJMX) {
                al = getMeasuresFromJSP("WLEJBCacheTestUsingJMX");
            } else {
                al = getMeasuresFromJSP("WLEJBCacheTest");
            }
        }
		
		// With no output, history is dropped so the next valid sample is treated as a first
		// sample, and a null measure is reported.
		if (al == null || al.size() == 0) {
			lastMeasures = new Hashtable();
			addNewMeasure(null);
			return;
		} 
		
		Vector v_components = getComponentsToBeMonitored();
        String s_serverName = server+"_";
        int len_serverName = s_serverName.length();
        int size = al.size();
        
        // The expected line is
        // "<prefix>:<name>,<activation>,<passivation>,<beansInCache>,<hits>,<accesses>". A line
        // with no colon or too few commas is skipped without logging.
        for (int ii = 0 ;ii<size; ii++) {
            
            String tempStr = (String)al.get(ii);
            
            if(tempStr == null) continue;
            
            int i = tempStr.indexOf(":");
            
            if (i == -1) continue;
            
            tempStr = tempStr.substring(i+1);
            i = tempStr.indexOf(",");
            
            if (i == -1) continue;
            
            String name = tempStr.substring(0,i);
            // The prefix is stripped before the component filter below, so the filter matches the
            // short name. For example, server "ms1" and "ms1_OrderEJB" give "OrderEJB".
            if (!showServer) {
                if (name.startsWith(s_serverName)) name = name.substring(len_serverName);
            }
            
            if (!isAuto && v_components  != null && v_components.size() > 0) {
                if (!v_components.contains(name)) continue;
            }
            
            tempStr = tempStr.substring(i+1);
            double activationCount,passivationCount,cacheHitCount,cacheAccessCount, totalBeansInCache;
            try {
                i = tempStr.indexOf(",");
                if (i == -1) {
                    continue;
                }
                activationCount = Double.parseDouble(tempStr.substring(0,i));
                
                System.out.println("Activation count for "+name+" "+activationCount);
                
                tempStr = tempStr.substring(i+1);
                
                i = tempStr.indexOf(",");
                if (i == -1) {
                    continue;
                }
                passivationCount = Double.parseDouble(tempStr.substring(0,i));
                
                tempStr = tempStr.substring(i+1);
                
                i = tempStr.indexOf(",");
                if (i == -1) {
                    continue;
                }
                totalBeansInCache = Double.parseDouble(tempStr.substring(0,i));
                
                tempStr = tempStr.substring(i+1);
                
                i = tempStr.indexOf(",");
                if (i == -1) {
                    continue;
                }
                cacheHitCount = Double.parseDouble(tempStr.substring(0,i));
                // The access count is everything after the fourth comma.
                cacheAccessCount = Double.parseDouble(tempStr.substring(i+1));
                
                // This must run before the rates, because it overwrites the *_last fields with
                // this name's stored counters or with -5.
                populateLastMeasures(name);
                
                double d;
                ArrayList al_meas = new ArrayList();

                // On a first sample for a name, all five derived values are -5; only beans in
                // cache is real.
                if (activationCount_last == -5) {
                    al_meas.add(new Double(-5));
                    al_meas.add(new Double(-5));
                    al_meas.add(new Double(-5));
                    al_meas.add(new Double(-5));
                    al_meas.add(new Double(-5));
                } else {
                    // Rate = delta / timeSinceLastTest, and a negative delta gives -5. Example:
                    // activations 100 then 150 over 60 gives 0.8333 per unit.
                    d = activationCount - activationCount_last;
                    al_meas.add(new Double(d>=0?d/this.timeSinceLastTest:-5));
                    d = passivationCount - passivationCount_last;
                    al_meas.add(new Double(d>=0?d/this.timeSinceLastTest:-5));
                    d = cacheHitCount - cacheHitCount_last;
                    al_meas.add(new Double(d>=0?d/this.timeSinceLastTest:-5));
                    // At this point d still holds the hit delta, so misses = access delta − hit
                    // delta. Example: accesses 500 to 700 and hits 300 to 450 give 200 − 150 = 50
                    // misses, and 50/60 ≈ 0.833.
                    d = cacheAccessCount - cacheAccessCount_last - d;
                    al_meas.add(new Double(d>=0?d/this.timeSinceLastTest:-5));
                    // When there were no accesses since the last sample, the ratio is 100.
                    // Otherwise it is the hit delta over the access delta, e.g. 150/200 × 100 =
                    // 75.
                    if ((cacheAccessCount - cacheAccessCount_last) ==  0 ) 
                        al_meas.add(new Double(100));
                    else  {
                        d =  (cacheHitCount - cacheHitCount_last)/(cacheAccessCount - cacheAccessCount_last);
                        al_meas.add(new Double(d*100));
                    }
                }
                // Beans in cache is a current count, so it is reported raw even on a first sample.
                al_meas.add(new Double(totalBeansInCache));
                
                // Saving cur values for next
                activationCount_last = activationCount;
                passivationCount_last = passivationCount;
                cacheHitCount_last = cacheHitCount;
                cacheAccessCount_last = cacheAccessCount;
                
                addNewMeasure(name,al_meas);
                
                // This reads the *_last fields just overwritten with the current counters, so it
                // must come after those assignments.
                saveLastMeasures(name);
                
                
                
            } catch (NumberFormatException nfe) {
                // A bad number skips only this name; no history is saved for it, so it restarts at
                // -5 on the next run.
                logToErrorFile("Error","WLEJBCacheTest.computeMeasures: ",name+" : "+nfe.toString());
                nfe.printStackTrace();
                continue;
            }
            
            
        }
        
        // The swap happens only after the whole loop, so populateLastMeasures always reads the
        // previous run's counters.
        lastMeasures = newLastMeasures;
        
		return;
	}
	
	/**
	 * Parses the stored string in the order saveLastMeasures writes it: activation, passivation,
	 * hit, access. A name with no entry gets -5 in all four fields.
	 */
	private void populateLastMeasures(String name) {
	    
	    if (lastMeasures.isEmpty() || !lastMeasures.containsKey(name)) {
	        this.activationCount_last = -5;
	        this.passivationCount_last = -5;
	        this.cacheAccessCount_last = -5;
	        this.cacheHitCount_last = -5;
	    } else {
	        String val0 = (String) lastMeasures.get(name);
	        int i = val0.indexOf(",");
	        activationCount_last = Double.parseDouble(val0.substring(0,i));
	        val0 = val0.substring(i+1);
	        i = val0.indexOf(",");
	        passivationCount_last = Double.parseDouble(val0.substring(0,i));
	        val0 = val0.substring(i+1);
	        i = val0.indexOf(",");
	        cacheHitCount_last = Double.parseDouble(val0.substring(0,i));
	        cacheAccessCount_last = Double.parseDouble(val0.substring(i+1));
	    }
	}
	
	private void saveLastMeasures(String name) {
	    // Doubles are concatenated as text such as "150.0", which Double.parseDouble reads back in
	    // populateLastMeasures.
	    String str = activationCount_last + "," + passivationCount_last + "," + cacheHitCount_last + "," + cacheAccessCount_last ;
	    newLastMeasures.put(name,str);
	}
	
}
