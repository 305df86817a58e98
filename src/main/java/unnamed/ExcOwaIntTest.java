/*
 * Runs an internal OWA connectivity cmdlet through the Exchange management shell and reports each
 * result block as a measure carrying an availability flag and a latency. The constructor takes the
 * shell console path from the XChgExtensionShellPath parameter, falling back to a PATH scan in
 * findShellPath. computeMeasures reads the "key : value" output lines, chains them into one
 * '#'-separated record per block, and adds the measure when the latency line arrives. The site and
 * URL for each measure are stored in ddAllHash under the measure name, read by the drilldown class
 * and cleared by freeTest.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ExcOwaIntTest extends GenericTest{	
	     
	private String consolePath = "";
	private String cmd = ""; 
	private String ddStr = ""; 
	public Hashtable ddAllHash = new Hashtable(); //HashTable for storing <measurename,ddList> according to instance.
	private static String fieldSep = new String("");
	private static String sync0 = new String("trr");
 
	/** This method is used for local testing */
	
	public static void main(String[] args){
		new ExcOwaIntTest(args).computeMeasures(new Hashtable());
	}
	
	/** This constructor calls super class and set measure count */

	public ExcOwaIntTest(String[] args) {
		super(args);
		// Two values per measure, in the order the dataValues list is filled in computeMeasures.
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		consolePath = getValueForParam("XChgExtensionShellPath");
		cmd = "Test-OwaConnectivity -TestType:Internal -TrustAnySSLCertificate:$true -LightMode:$true | fl";

		// The separator is static and loaded only once; the second check inside the lock covers a
		// thread that was waiting while another thread loaded it.
		if(fieldSep.length() == 0){
			synchronized (sync0) {
				if(fieldSep.length() == 0){
					//Store Drilldown separator.
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();	
				}		
			}
		}
		// A blank or 'none' parameter falls back to the PATH scan; a null result there makes every
		// computeMeasures call return early.
		if(consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")){
			consolePath = findShellPath();
		}

	}

	public void computeMeasures(Hashtable initObjects){
	    	
		double eventValue = -5.0;
		double value = -5.0;
		if(consolePath == null){
			System.out.println("console path is found to be empty in ExcOwaIntTest. So existing ...");
			return;
		}

		// Null or empty output, from a failed or erroring shell call, leaves this run with no
		// measures.
		ArrayList fl = runCommandForCmdletObject(consolePath, cmd);

		if(fl != null && fl.size() != 0){// Check fl false
			String val = "";
			
			String strLog = ""; 
			String localSite = "";
			String url = "";
			String clientAccessServerShortName = ""; 
			String localSiteShortName = ""; 
			String scenario = ""; 
			String eventType = ""; 
			String errorMessage = ""; 
			String latencyInMillisecondsString = "";
			
			// Parsing to get characters between ":" and \n.
			int flsize = fl.size();
			for (int cnt = 0; cnt < flsize;cnt++) {
				strLog=(String)fl.get(cnt);
				
				if(strLog != null && strLog.length() != 0){// Check string is valid or not
					
					strLog=strLog.trim();
					// A line without ':' gives pos -1, so the whole line is kept; an empty value
					// is replaced by '-', so no field contributes an empty token.
					int pos=strLog.indexOf(":");// Get position of ":"
					val = strLog.substring(pos+1);// copy the values
					if (val != null && val.length() != 0){
						val = val.trim(); // Remove the space
					}
					else {
						val = "-";
					}
					// The trailing space stops LocalSiteShortName from matching; this test runs
					// separately from the else-if chain that follows.
					if (strLog.startsWith("LocalSite ")) {
						localSite = val;
					}
					
					// Each field appends to the one before: '#' marks the site, URL, server part
					// and event type boundaries, while '\' links server short name, site short
					// name and scenario into the token used as measure name.
					if (strLog.startsWith("Url ")) {
						url = localSite + "#" + val;
					}
					else if (strLog.startsWith("ClientAccessServerShortName")) {
						clientAccessServerShortName = url + "#" + val;
					}
					else if (strLog.startsWith("LocalSiteShortName")) {
						localSiteShortName = clientAccessServerShortName + "\\" + val;
					}
					else if (strLog.startsWith("Scenario ")) {
						scenario = localSiteShortName + "\\" + val;
					}
					else if (strLog.startsWith("EventType")) {
						eventType = scenario + "#" + val;
					}
					else if (strLog.startsWith("LatencyInMillisecondsString")) {
						
						// Example: LocalSite SiteB, Url u2, ClientAccessServerShortName cas2,
						// LocalSiteShortName s2, Scenario Reset, EventType Success and latency 85
						// give SiteB#u2#cas2\s2\Reset#Success#85.
						latencyInMillisecondsString =eventType+"#"+val; 
						
						StringTokenizer unstringer = new StringTokenizer(latencyInMillisecondsString,"#");
						// Empty tokens are skipped by StringTokenizer, so a record built before
						// any LocalSite line, or a value that contains '#', no longer has five
						// tokens and is ignored.
						if(unstringer.countTokens() == 5){
						  String locSt = unstringer.nextToken();
						  String clntAccSerSrtNme = unstringer.nextToken();
						  String measureName = unstringer.nextToken();
						  String evtType = unstringer.nextToken();

						  // Success gives flag 1.0 plus the parsed latency; every other event type
						  // gives -5.0 for both.
						  if (evtType != null && evtType.trim().equalsIgnoreCase("Success")) {
							  value = 1.0d;
							  String latencyInMliSec = unstringer.nextToken();
							  if (latencyInMliSec != null && latencyInMliSec.length() > 0){
								  eventValue = EgLangInfo.getDoubleValue(latencyInMliSec.trim());
							  }
						  }
						  else{
							  value = -5.0;
							  eventValue = -5.0;
						  }
						  
						  ArrayList dataValues = new ArrayList();
						  dataValues.add(new Double(value));
						  dataValues.add(new Double(eventValue));
						  // In the example, measure cas2\s2\Reset gets [1.0, 85.0].
						  addNewMeasure(measureName,dataValues);
						  
						  // Site and URL joined by the shared separator; a repeated measure name
						  // overwrites the earlier pair.
						  ddStr = locSt + fieldSep + clntAccSerSrtNme;
						  ddAllHash.put(measureName, ddStr); // add dd list to hash with measurname key.
						}
					}
				}// End of valid string	
			}// End of for(cnt)
		}// End of if(fl)
	}
	
	/**
	 * This method is used to execute command and get the output of the command in terms of ArrayList.
	 * 
	 */

    private ArrayList runCommandForCmdletObject(String consolePath, String cmd) {

		ArrayList stdout = null;

		try {
            ArrayList execOutputLines = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmd);
            // A two-element [stdout, stderr] result is expected; stderr lines are printed but
            // stdout is still returned, and other shapes yield null.
            if (execOutputLines != null && execOutputLines.size() == 2) {
                stdout = (ArrayList) execOutputLines.get(0);
                ArrayList stderr = (ArrayList) execOutputLines.get(1);
                if (stderr != null && stderr.size() > 0) {
                    String msg = stderr.toString();
                    System.out.println("Error Message [ExcOwaIntTest] " + reportingName + " Could not Run cmdlet object  " + cmd + " Command :" + msg);
                }
            }
            return stdout;
		} catch (Exception e) {
			return null;
		}
	}
	

    /**
     * With an empty table the drilldown upload exits before uploading anything.
     */
    public void freeTest() {
        ddAllHash = new Hashtable();
    }

    /**
     * Lists environment variables with 'set', locally or on the host named by nbtName when
     * agentless, and builds the shell console path from the first PATH entry that mentions
     * Exchange Server.
     */
    public String findShellPath() {
        EgUtilities utils = null;
        XCmdGeneric remoteObj = null;
        String shellPath = "";
        String cmd = "set";
        int cntItr = 0;
        ArrayList outErr = null;
        if (!meAgentless) {
            utils = EgUtilities.createInstance();
            outErr = utils.getExecOutputLines(cmd);
        } else {
            if (remoteObj == null) {
                remoteObj = new XCmdGeneric(nbtName);
                outErr = remoteObj.executeRemoteCommand(cmd);
            }
        }

        if (outErr != null && outErr.size() >= 2) {
            ArrayList stderr = (ArrayList) outErr.get(1);
            ArrayList stdout = (ArrayList) outErr.get(0);
            int val = stdout.size();
            String strLog = "";
            for (cntItr = 0; cntItr < val; cntItr++) {// Start of for(cnt)
                strLog = (String) stdout.get(cntItr);
                // Instead of reading all the lines, get the relevant paths from %Path%
                if (strLog.toLowerCase().startsWith("path=") && strLog.indexOf("Exchange Server") >= 0) {
                    int pos = strLog.indexOf("=");
                    if (pos >= 0) {
                        String path = strLog.substring(pos + 1);
                        StringTokenizer st = new StringTokenizer(path, ";");
                        int paths = st.countTokens();
                        for (int i = 0; i < paths; ++i) {
                            String tmpPath = st.nextToken();
                            // pos1 above 0 excludes entries starting with 'Exchange Server'; pos2
                            // finds 'bin' case-insensitively anywhere in the entry.
                            int pos1 = tmpPath.indexOf("Exchange Server");
                            int pos2 = tmpPath.toLowerCase().indexOf("bin");

                            // Example: D:\Srv\Exchange Server\Bin gives D:\Srv\Exchange
                            // Server\Bin\exshell.psc1.
                            if (pos1 > 0 && pos2 > 0) {
                                shellPath = tmpPath + "\\exshell.psc1";
                                System.out.println("[ExcOwaIntTest] Found path 1 " + shellPath);
                                return shellPath;
                            } else if (pos1 > 0) {
                                // Example: D:\Srv\Exchange Server\Tools is cut to D:\Srv\Exchange
                                // Server and gets \bin\exshell.psc1 appended.
                                tmpPath = tmpPath.substring(0, pos1 + "Exchange Server".length());
                                shellPath = tmpPath + "\\bin\\exshell.psc1";
                                System.out.println("[ExcOwaIntTest] Found path " + shellPath);
                                return shellPath;
                            }
                        }
                    }
                }
            }
            // No PATH entry qualified; the error is recorded for the test and null keeps
            // computeMeasures from running the cmdlet.
            errorMsg = "No information found regarding the Exchange Server in the %path% variable";
            setErrorMessage(errorMsg);
            return null;
        }
        // Output was missing or had fewer than two parts, so null is returned with no error
        // message set.
        return null;
    }
	
}
