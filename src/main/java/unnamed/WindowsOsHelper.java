package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This is a helper class that reads in the OS name for
 * a particular Windows entity.
 * 
 */
public class WindowsOsHelper {
    /**
     * Both caches are static and keyed by reporting name, so every helper with the same reporting
     * name shares one cached OS name and one raw script output.
     */
    public static Hashtable osNameHash = new Hashtable();
    public static Hashtable osInfoHash = new Hashtable();
    private String nbtName = null;
    private String reportingName = null;
    private boolean meAgentless = false;
    
    /**
     * Maps each reporting name to its own lock object, so lookups for different hosts do not block
     * each other.
     */
    private static Hashtable syncStrings = new Hashtable();
    private static String syncString = new String("sync");
    
    /**
     * With this constructor nbtName stays null, which the agentless branch would pass to
     * XCmdGeneric; use it only for the local path.
     */
    public WindowsOsHelper() {
        this.reportingName = "localhost";
        this.meAgentless = false;
    }
    
    public WindowsOsHelper(String reportingName, boolean meAgentless) {
        this.reportingName = reportingName;
        this.meAgentless = meAgentless;
    }
    
    public WindowsOsHelper(String nbtName, String reportingName, boolean meAgentless) {
        this.nbtName = nbtName;
        this.reportingName = reportingName;
        this.meAgentless = meAgentless;
    }
    
    /**
     * Returns the cached OS name if there is one; otherwise runs os-info.vbs once per reporting
     * name and caches the result.
     */
    public String setOs() {
    	String osName = getOs();
    	if ( osName != null )
    		return osName;
    	// one lock object per reporting name
    	Object lockObj = syncStrings.get(reportingName);
    	if ( lockObj == null ) {
    		// Double-checked creation: the second lookup under the global lock stops two threads
    		// from installing different lock objects for one name.
    		synchronized (syncString) {
    			lockObj = syncStrings.get(reportingName);
    			if ( lockObj == null ) {
    				// A new String instance is used so the lock is not shared with an interned
    				// literal of the same text.
    				lockObj = new String(reportingName);
    				syncStrings.put(reportingName, lockObj);
    			}
    		}
    	}
    	synchronized (lockObj) {
    		// Checked again under the per-name lock because another thread may have filled the
    		// cache while this one was waiting.
    		osName = getOs();
    		if ( osName != null )
    			return osName;

        if (!meAgentless) {
            // get os info and build local vars.
            ArrayList result = new ArrayList();
            String agentScript = EgInstallInfo.getInstallDir() +"\\lib\\os-info.vbs";
            String command = "cscript.exe " + agentScript + " //Nologo";
            String line =  "";
            // Fallback value: the JVM's own os.name is cached and returned if the script gives no
            // usable output.
            String os = System.getProperties().getProperty("os.name");
            int numLines, lineEqualsPos;

            //Get output of scripts
             result = EgUtilities.createInstance().getExecOutputLines(command);
             // Cached before validation, so even a short result is stored for getOsInfo (no output: an empty list).
             osInfoHash.put(reportingName, result == null ? new ArrayList() : result);
             if ((result == null) || (result.size() < 2)) {
                 osNameHash.put(reportingName, os);
                 return os;
             }

            // get just the output from the command executed
			ArrayList linesToProcess = (ArrayList) result.get(0);
			if (linesToProcess == null) {
			    osNameHash.put(reportingName, os);
				return os;
			}

            numLines = linesToProcess.size();
			
            //Process linesToProcess
            for (int i=0; i < numLines; i++) {
                line = (String) linesToProcess.get(i);
                line = line.trim();
                if (!line.startsWith("Caption")) {
                    continue;
                } else {
                    // At this point, we know the line
                    // is what we are looking for
                    lineEqualsPos = line.indexOf(":");
                    // Only the text after the first colon is kept, e.g. "Caption : Windows X"
                    // gives "Windows X". With no colon after the start, os keeps its previous
                    // value.
                    if (lineEqualsPos > 0) {
                        os = line.substring(lineEqualsPos + 1);
                    }
                    os = os.trim();
                    break;
                }
            }
            osNameHash.put(reportingName, os);
            return os;
        }
        else {
            ArrayList output = null;
            String cmd = null;
            String agentScript = null;

            XCmdGeneric xCmd = null;
            xCmd = new XCmdGeneric(nbtName);

            agentScript = EgInstallInfo.getInstallDir() +"/lib/os-info.vbs";

            try {
                // put agent on remote system if its not already there
                if (!xCmd.checkForExeOnRemote("os-info.vbs")) {
                    //copy the exe from local to remote system
                    xCmd.copyExeToRemote(agentScript,true);
                }
            } catch (Exception ex) {
                // A failed copy clears both caches for this name, but execution still goes on to
                // run the remote command.
                osNameHash.remove(reportingName);
                osInfoHash.remove(reportingName);
                ex.printStackTrace();
            }

            //execute the os program on the remote system
            cmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "os-info.vbs //Nologo";
            output = xCmd.executeRemoteCommand(cmd);

            String line = "";
            int numLines = -1;
            int lineEqualsPos = 0;
            // The agentless path defaults to "unknown" rather than the local os.name, because the
            // local JVM describes a different machine.
            String os = "unknown" ;
            ArrayList linesToProcess = null;		

            // Get just part of the output for which we should search
            // for OS line

            if ((output != null) && (output.size() ==2)) {
                // get just the output from the command executed
                linesToProcess = (ArrayList) output.get(0);
                if (linesToProcess != null) {
                    numLines = linesToProcess.size();
                    if (numLines > 0) {
                        //Process linesToProcess
                        for (int i = 0; i < numLines; i++) {
                            line = (String) linesToProcess.get(i);
                            line = line.trim();
                            if (!line.startsWith("Caption")) {
                                continue;
                            } else {
                                // At this point, we know the line
                                // is what we are looking for
                                lineEqualsPos = line.indexOf(":");
                                if (lineEqualsPos > 0) {
                                    os = line.substring(lineEqualsPos + 1);
                                }
                                os = os.trim();
                                break;
                            }
                        }
                    }
                }
            }
            osInfoHash.put(reportingName, output == null ? new ArrayList() : output);
            osNameHash.put(reportingName, os);
            return os;
        }
    	}
    }

    public String getOs() {
        return (String) osNameHash.get(this.reportingName);
    }
    
	/**
	 * Returns a clone so callers cannot change the cached list; when nothing is cached it returns
	 * an empty list, never null.
	 */
	public ArrayList getOsInfo() {
		ArrayList osInfo = (ArrayList) osInfoHash.get(this.reportingName);
		if (osInfo != null)
			return (ArrayList) osInfo.clone();
		else
			return new ArrayList();
    }
    
    public static void main(String[] args) {
        System.out.println("Hello World!");

    }

}
