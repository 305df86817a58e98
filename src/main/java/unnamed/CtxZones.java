/*
 * Collects zone names, zone server lines and online server lines for a host and stores them, keyed
 * by reportingName, in the static zoneHash that every instance shares. computeValues lets only one
 * caller per reportingName collect at a time and skips collection when the last one began less
 * than 0.9 of measurePeriod ago. getValues then chooses the source: a .ps1 script or a local .wsf
 * script when the test is not agentless, or the .wsf script run remotely through XCmdGeneric when
 * it is agentless and perfmon-based. The output is split into three lists at two marker lines, and
 * subclasses call computeValues and then read zoneHash.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class CtxZones extends GenericTest {

	private EgUtilities egu = null;

        /**
         * Maps reportingName to a Hashtable holding the lists under "ZoneNames", "ZoneServers" and
         * "ZoneOnlineServers"; each collection replaces the whole entry.
         */
        public static Hashtable zoneHash = new Hashtable();
        /**
         * Time in ms at which the last collection for each reportingName began.
         */
        private static Hashtable lastTimeHash = new Hashtable();
        /**
         * One lock Vector per reportingName; syncFlag guards their creation.
         */
        private static Hashtable syncHash = new Hashtable();
        private static String syncFlag = new String("gk!");
        private static String hostSync = new String("hostSync");
	private boolean isXenApp6 = false;
	private XCmdGeneric xcmdG = null;

	/**
	 * Counts calls from 0 to maxCheckCt-1, so the remote script's presence is checked on the first
	 * call and on every 24th after it.
	 */
	private int checkCt=0;

	private static int maxCheckCt = 24;

	public CtxZones(String[] testArgs) {
		super(testArgs);
	}

	public boolean computeValues() {

		boolean ok = true;

                Long lastTimeObj = null;

                // Checked again under syncFlag so two instances for the same name cannot each
                // create and store a different lock.
                Vector syncV = (Vector)syncHash.get(reportingName);
                if(syncV==null) {
                        synchronized(syncFlag) {
                                syncV = (Vector)syncHash.get(reportingName);
                                if(syncV==null) {
                                        syncV = new Vector();
                                        syncHash.put(reportingName, syncV);
                                }
                        }
                }

                if(syncV==null) {
                        errorMsg = "Failed to get syncV for  "+reportingName;
                        this.setErrorMessage(errorMsg);
                        return false;
                }

                // Holding the per-name lock makes a second caller wait; it then sees the new
                // lastTime and skips collecting.
                synchronized(syncV) {
                        long currTime = System.currentTimeMillis();
                        try {
                                lastTimeObj = (Long)lastTimeHash.get(reportingName);
                        }
                        catch(Exception ee) {
                                ee.printStackTrace();
                        }

                        long lastTime=0;
                        if(lastTimeObj != null) {               
                                lastTime = lastTimeObj.longValue();
                        }

                        // With measurePeriod 300,000 the gap must be at least 270,000 ms; a
                        // shorter gap returns true and leaves the earlier zoneHash entry as it is.
                        // The first call has lastTime 0 and collects, and the time is stored
                        // before getValues, so a failed collection also counts.
                        if((currTime-lastTime) >= 0.9 * measurePeriod) {
                                lastTimeHash.put(reportingName, new Long(currTime));
                                ok = getValues();
                        }

                        return ok;
                }

	}

	private boolean getValues() {

                ArrayList measures = null;
                Hashtable hash = new Hashtable();

		// The version flag comes from XenAppHelper.versionHash, filled by setXenAppVersion when
		// missing; if it is still missing, isXenApp6 keeps its previous value, false at first.
		if(!meAgentless) {
			egu = EgUtilities.createInstance();

                        Boolean vObj = (Boolean)XenAppHelper.versionHash.get(reportingName);
                        if(vObj==null) {
                                // Could not find the version  ... call 
                                // the setXenAppVersion of XenAppHelper.
                                XenAppHelper xh = new XenAppHelper(reportingName, meAgentless);
                                xh.setXenAppVersion();

                                // Now get the version again 
                                vObj = (Boolean)XenAppHelper.versionHash.get(reportingName);
                                if(vObj!=null) {
                                        isXenApp6 = vObj.booleanValue();
                                }
			} else {
                                isXenApp6 = vObj.booleanValue();
                        }

			if(isXenApp6) {
			    	// Switches to the signed-script copy when isPSSignedScriptEnabled is set.
			    	String psCommand = EgInstallInfo.getInstallDir()+"/lib/CtxZones.ps1";
				if(EgMainAgent.isPSSignedScriptEnabled) {
					psCommand = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxZones.ps1";
				}
				measures = egu.getExecOutputLinesForPSCommand(psCommand); 
				// Element 0 holds output lines and element 1 error lines; errors are logged, but
				// the output is still parsed.
				if( (measures != null) && (measures.size()>=2) ) {
					ArrayList errors = (ArrayList)measures.get(1);
					if(errors != null && errors.size()>0) {
						logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
					}
					measures = (ArrayList)measures.get(0);
				}
	
			}
			else {
				measures = getMeasures();
			}

		} else if(isPerfmon) {

                        try {
	
			checkNbt();
			// checkNbt must supply nbtName, which the remote helpers below are built from.
			if(nbtName == null) {
				errorMsg ="Failed to get the NETBios name for  "+reportingName;
				this.setErrorMessage(errorMsg);
				return false;
			}

	                Boolean vObj = (Boolean)XenAppHelper.versionHash.get(reportingName);
	                if(vObj==null) {
	                        // Could not find the version  ... call
	                        // the setXenAppVersion of XenAppHelper.		
        	                XenAppHelper xh = new XenAppHelper(nbtName, reportingName, true);
                       		xh.setXenAppVersion();

	                        // Now get the version again
        	                vObj = (Boolean)XenAppHelper.versionHash.get(reportingName);
				if(vObj!=null) {
                                	isXenApp6 = vObj.booleanValue();
                        	}
			} else {
	                        isXenApp6 = vObj.booleanValue();
			}
		
                        // When isXenApp6 is set, the remote path returns false before sending any
                        // command.
                        if(isXenApp6) {
                                System.out.println(entity+" - "+"This version of XenApp is not supported in agentless manner");
                                return false;
			}

			if(xcmdG == null) {
				xcmdG = new XCmdGeneric(nbtName);
			}
	
                        String cmd = EgInstallInfo.getInstallDir()+"/lib/CtxZones.wsf";

			// The script is copied only when the check finds it missing.
			if(checkCt==0) {
				if(!xcmdG.checkForExeOnRemote("CtxZones.wsf")) {
					xcmdG.copyExeToRemote(cmd, true);
				}
			}

			checkCt++;

			if(checkCt>=maxCheckCt)
				checkCt=0;
	
                        cmd = "cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"CtxZones.wsf //Nologo";

			ArrayList result = xcmdG.executeRemoteCommand(cmd);
			// A reply needs at least two elements, element 0 being the output; any exception in
			// this block leaves measures null.
			if(result==null || result.size()<2) {
				return false;
			} else {
				measures = (ArrayList)result.get(0);
			}

			}
			catch(Exception ee) {
				ee.printStackTrace();
				measures = null;
			}
 		}

		// Empty lists are still stored so readers find an entry for this name, but false is
		// returned.
		if((measures == null)||measures.size()==0) {
                        hash.put("ZoneNames", new ArrayList());
                        hash.put("ZoneServers", new ArrayList());
                        hash.put("ZoneOnlineServers", new ArrayList());
                        zoneHash.put(reportingName, hash);
			return false;
		}

                int endIntex0=-1;
                int endIntex1=-1;

                int mSize = measures.size();

                // Output layout: zone names, a "--ZoneNames End--" line, zone server lines, a
                // "--ZoneServers End--" line, then online servers. E.g. A, marker, A#3#S1, marker,
                // S1 gives names [A], servers [A#3#S1] and online [S1]. A missing first marker
                // gives -1, so no names are read and servers start at index 0.
                endIntex0 = measures.indexOf("--ZoneNames End--");
                endIntex1 = measures.indexOf("--ZoneServers End--");

                ArrayList zoneNames =  new ArrayList();
                ArrayList zoneServers =  new ArrayList();
                ArrayList zoneOnlineServers =  new ArrayList();

                for(int i=0; i<endIntex0; i++) {
                        String n = ((String)measures.get(i)).trim();
                        // Blank lines and any line containing "Ok" or "EgDone" are skipped,
                        // whatever else the line holds.
                        if(n==null ||n.length()==0 || n.indexOf("Ok")>(-1)||n.indexOf("EgDone")>(-1))
                            continue;
                        zoneNames.add(n);
                }

                for(int i=(endIntex0+1); i<endIntex1; i++) {
                        String n = ((String)measures.get(i)).trim();
                        if(n==null ||n.length()==0 || n.indexOf("Ok")>(-1)||n.indexOf("EgDone")>(-1))
                            continue;
                        zoneServers.add(n);
                }

                for(int i=(endIntex1+1); i<mSize; i++) {
                        String n = ((String)measures.get(i)).trim();
                        if(n==null ||n.length()==0 || n.indexOf("Ok")>(-1)||n.indexOf("EgDone")>(-1))
                            continue;
                        zoneOnlineServers.add(n);
                }

                hash.put("ZoneNames", zoneNames);
                hash.put("ZoneServers", zoneServers);
                hash.put("ZoneOnlineServers", zoneOnlineServers);
                zoneHash.put(reportingName, hash);

		return true;
	}

	/**
	 * Runs the local .wsf script through cscript using egu, which getValues creates first; returns
	 * the output lines in element 0, or null when fewer than two elements come back.
	 */
	private ArrayList getMeasures() {

		String cmd = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/CtxZones.wsf //Nologo";

		ArrayList lines = egu.getExecOutputLines(cmd);

		if(lines == null || lines.size()<2) {
		    System.out.println("Output is null or empty for : "+cmd+"   "+reportingName);
		    return null;
		}

		return (ArrayList)lines.get(0);
	}

	
	/**
	* Main method to be used for testing. 
	*/
	public static void main(String arg[]) {

		System.out.println("Hello World!");
	}

}
