/*
 * Gathers per-printer configuration values for a host and reports each one as a measure.
 * computeMeasures first resolves strIpAddress through setMyHostname. It then takes one of two
 * paths. Locally, it asks XenAppHelper whether the host runs XenApp 6: if so it runs a PowerShell
 * script, otherwise it runs a VBScript through cscript. In agentless perfmon mode it runs the
 * VBScript on the remote host through XCmdGeneric. VBScript output is parsed by
 * addToVbScritpMeasures and PowerShell output by addToPsScriptMeasures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxPrinterInfo_cf extends GenericTest {
	
	EgUtilities egu = null;
	String strCommand = "";
	/**
	 * Passed to setMeasureCount in the constructor.
	 */
	private int measureCount = 2;
	private boolean isXenApp6 = false;
	private XCmdGeneric xcmdG = null;
	/**
	 * Counts remote runs since the last remote script check; it wraps to 0 at maxCheckCt, so with
	 * 8 the check happens on runs 1, 9, 17 and so on.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 8;
	/**
	 * Filled with a host name by setMyHostname, not an address, and passed as the script argument;
	 * once non-empty it is not resolved again for this instance.
	 */
	String strIpAddress = "";
	/**
	 * Static lock shared by every instance, so only one hostname fallback command runs at a time
	 * across all tests of this class.
	 */
	private static String hostSync = new String("hostSysc");
	
	public CtxPrinterInfo_cf(String args[]){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	
	/**
	 * Locally returns the local machine's name. Agentless, it resolves targetHost and keeps only
	 * the first label, e.g. "srv1.corp.local" becomes "srv1". Returns null when the lookup throws.
	 */
	private String getHostname() {
		String host=null;
        if ( ! meAgentless) {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                host = addr.getHostName();
            } catch (UnknownHostException e) { e.printStackTrace(); }
        } else {
            try {
                InetAddress addr = InetAddress.getByName(targetHost);
                host = addr.getHostName();
                if (host != null && host.length() > 0 && host.indexOf(".") > -1 && !host.equals(addr.getHostAddress())) {
                    host = host.substring(0, host.indexOf(".")).trim();
                }
            } catch (UnknownHostException e) { e.printStackTrace(); }
        }
        return host;
	}

	/**
	 * Needs egu to be created first, which computeMeasures does. The first element of the exec
	 * result holds the output lines; a result with fewer than two elements sets configError and
	 * yields null.
	 */
	private ArrayList getValue() {
        ArrayList lines = null;
        
        strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/thePtr.vbs " + strIpAddress; 
        lines = egu.getExecOutputLines(strCommand);
        if (lines != null && lines.size() >= 2) {
            lines = (ArrayList) lines.get(0);
        } else {
            configError = true;
            lines = null;
            System.out.println("Cannot run the executable " + strCommand);
        }
		return lines;
	}
	
	public void computeMeasures(Hashtable paramHash) {
		// Resolution happens only while the name is still empty; if it stays empty, nothing is
		// reported this cycle.
		if (strIpAddress == null || strIpAddress.length() == 0) {
			setMyHostname();
		}
	    if (strIpAddress == null || strIpAddress.length() == 0) return;
		
	    ArrayList lines = null;
		if ( ! meAgentless) {
	          egu = EgUtilities.createInstance();
	          // XenAppHelper.versionHash caches the version per reportingName. On a miss a helper
	          // fills it, and if it is still missing, isXenApp6 keeps its previous value, which is
	          // false at first.
	          Boolean isXen6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
	          if (isXen6 == null) {
	        	  XenAppHelper xah = new XenAppHelper(reportingName, meAgentless);
	        	  xah.setXenAppVersion();
	        	  isXen6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
	        	  if (isXen6 != null) isXenApp6 = isXen6.booleanValue();
	          } else {
	        	  isXenApp6 = isXen6.booleanValue();
	          }
	          if (isXenApp6) {
	        	  // use powershell script
	        	  String fullPSScriptName = EgInstallInfo.getInstallDir() + "/lib/thePtr.ps1";
	        	  // The signed copy of the script is used when signed PowerShell scripts are
	        	  // enabled; neither form gets strIpAddress as an argument.
	        	  if (EgMainAgent.isPSSignedScriptEnabled) {
	        		  fullPSScriptName = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/thePtr.ps1";	        		  
	        	  }
	        	  lines = egu.getExecOutputLinesForPSCommand(fullPSScriptName);
	        	  if (lines != null) {
	        		  if (lines.size() >= 2) {
	        			  // The second element holds error output; a non-empty one is logged, but
	        			  // the standard output lines are still turned into measures.
	        			  ArrayList errLines = (ArrayList)lines.get(1);
	        			  if (errLines != null && errLines.size() > 0) {
	        				  String msg = "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.";
	        				  logToErrorFile("ERROR", entity, msg);
	        			  } 
                          lines = (ArrayList) lines.get(0);
	        			  addToPsScriptMeasures(lines);
	        		  }
	        	  }
	          } else {
	        	  // run VBS command
                 lines = getValue();
                 addToVbScritpMeasures(lines);
	          }            
	          
		} else if (isPerfmon) {
                  try {
                      // Agentless execution needs the NetBIOS name; without it an error message is
                      // set and nothing is reported.
                      checkNbt();
                      if (nbtName == null) {
                          errorMsg = "Failed to get the NETBios name for  " + reportingName;
                          setErrorMessage(errorMsg);
                          return;
                      }
                      Boolean isXen6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
                      if (isXen6 == null) {
                    	  XenAppHelper xah = new XenAppHelper(nbtName, reportingName, true);
                    	  xah.setXenAppVersion();
                    	  isXen6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
                    	  if (isXen6 != null) isXenApp6 = isXen6.booleanValue();
                      } else {
                    	  isXenApp6 = isXen6.booleanValue();
                      }
                      
                      // XenApp 6 hosts are skipped in agentless mode with only a console message.
                      if (isXenApp6) {
                          System.out.println(entity + " - This version of XenApp is not supported in agentless manner");
                          return;
                    	  
                      }

            	      // Execute only if xcmdG is null
            	      if (xcmdG == null) {
            	    	 xcmdG = new XCmdGeneric(nbtName);
            	      }
                      
                      String progName = EgInstallInfo.getInstallDir() + "/lib/thePtr.vbs";
                      // the remote copy of the script is checked only every maxCheckCt runs
                      if (checkCt == 0 && !xcmdG.checkForExeOnRemote("thePtr.vbs")) {
                    	  xcmdG.copyExeToRemote(progName, true);
                      }
                      checkCt++;
                      if (checkCt >= maxCheckCt) checkCt = 0;
            	          ArrayList result = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "thePtr.vbs " + strIpAddress);
            	          
            	          // A result with fewer than two elements sets configError and returns
            	          // with no measures.
            	          if (result == null || result.size() < 2) {
            	        	  configError = true;
            	              return;
            	          } else {
            	              lines = (ArrayList) result.get(0);
            	          }
                      
                  } catch (Exception e) {
                      // After an exception lines is still null, so the call below returns at once.
                      e.printStackTrace();
                  }
                  addToVbScritpMeasures(lines);
		}
	}
	
	/**
	 * Each output line becomes a measure descriptor with the single value "-"; for example, the
	 * line "PrinterA" gives PrinterA -> ["-"].
	 */
	private void addToPsScriptMeasures(ArrayList lines) {
        if (lines == null || lines.size() == 0) {
            return;
        }
        int sz = lines.size();
        for (int i=0; i<sz; i++) {
        	ArrayList value = new ArrayList();
            String line = (String)lines.get(i);
            value.add("-");
            addNewMeasure(line, value);
        }
	}

	/**
	 * Skips the script banner lines and "# ... start" markers. A "Driver Name:" line sets the
	 * current descriptor. Every later line with a colon after position 0 adds a measure under that
	 * descriptor, holding the text after the first colon, or "-" if that text is empty. For
	 * example, "Driver Name: D1" then "Port: LPT1:" gives D1 -> ["LPT1:"]. Lines before any Driver
	 * Name line use "" as the descriptor.
	 */
	private void addToVbScritpMeasures(ArrayList lines) {
        ArrayList value = new ArrayList();
        String driverName = "";
        String val = "";
        int pos = 0;
        if (lines == null || lines.size() == 0) {
            return;
        }
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String)lines.get(i)).trim();
            if (line.startsWith("Microsoft (R) Windows Script")) continue;
            if (line.startsWith("Copyright (C) Microsoft")) continue;
			if (line.startsWith("#") && line.endsWith(" start")) {
				continue;
			}
			if (line.startsWith("Driver Name")) {
				driverName = line.substring(line.indexOf(":") + 1, line.length()).trim();
			} else {
				pos = 0;
				pos = line.indexOf(":");
				if (pos > 0) {
					val = line.substring(pos + 1, line.length()).trim();
					if (val == null || val.length() == 0) val = "-";
                                        value = new ArrayList();
					value.add(val);
					addNewMeasure(driverName, value);
				}
			} 
		}
	}
	
	/**
	 * Tries getHostname first. If that gives nothing, it runs the hostname command locally, or
	 * remotely on targetHost, under hostSync, and takes the first non-blank output line that
	 * contains neither "Ok" nor "EgDone".
	 */
	private void setMyHostname() {
		if (strIpAddress == null || strIpAddress.length() == 0) {
			strIpAddress = getHostname();
			if (strIpAddress == null || strIpAddress.length() == 0) {
				synchronized (hostSync) {
					if (strIpAddress == null || strIpAddress.length() == 0) {
						ArrayList dNLines = null;
						if (! meAgentless) {
					          egu = EgUtilities.createInstance();
						      dNLines = egu.getExecOutputLines("hostname");
						} else {
				              // A separate XCmdGeneric for targetHost, distinct from the xcmdG
				              // field used in computeMeasures.
				              XCmdGeneric xcmdG = new XCmdGeneric(targetHost);
				              dNLines = xcmdG.executeRemoteCommand("hostname");
						}
						if(dNLines != null && dNLines.size() > 0) {
							ArrayList lines = (ArrayList)dNLines.get(0);
							if (lines != null && lines.size() > 0) {
								int sz = lines.size();
								for (int ii=0; ii<sz; ii++) {
									String line = ((String)lines.get(ii)).trim();
									if (line.length() == 0) continue;
									if (line.indexOf("Ok")> -1) continue;
									if (line.indexOf("EgDone")> -1) continue;
									strIpAddress = line;
									break;
								}
							}
						}
					}
				}	
			}
		}
	}
	
	/**
	 * Runs one collection with the command-line arguments.
	 */
	public static void main(String args[]) {
		CtxPrinterInfo_cf ctxPrtrInfo = new CtxPrinterInfo_cf(args);
		ctxPrtrInfo.computeMeasures(new Hashtable());
	}

}
