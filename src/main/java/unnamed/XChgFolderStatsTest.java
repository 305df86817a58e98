/*
 * Runs a shell script with a server name and folder scope, then parses its semicolon-separated
 * output lines. computeMeasures sums four numeric fields per folder key and emits one measure per
 * folder. Per-entry values are recorded in ddHash, which keeps its contents across calls until
 * freeTest replaces it. The constructor builds the script command and, when no console path is
 * configured, calls findShellPath. That method derives the console file from the PATH line of a
 * "set" command run locally or on the remote host.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class computes Exchange System Folder Statistics
 */
public class XChgFolderStatsTest extends GenericTest {
    private String consolePath = "";
    private String serverName = "";
    private String folderScope = "";
    private String cmd = "";



	/**
	 * Maps folder key to a table of entry name to that entry's four raw values.
	 */
	public Hashtable ddHash = new Hashtable();	


    public XChgFolderStatsTest(String[] args) {
        super(args);
        setMeasureCount(4);
	isNewDynamicInfoTest = true;
        consolePath = getValueForParam("XChgExtensionShellPath");
	serverName = getValueForParam("ServerName");		
		// The placeholder "none" is replaced by the local COMPUTERNAME environment variable.
		if(serverName.equalsIgnoreCase("none")) {
			serverName = System.getenv("COMPUTERNAME");
		}

	folderScope = getValueForParam("Folder_scope");
	cmd = EgInstallInfo.getInstallDir() + "/lib/XChgFolderStatsTest.ps1";
       	// When signed scripts are enabled, the copy of the script under the signed-scripts
       	// directory is used instead.
       	if(EgMainAgent.isPSSignedScriptEnabled) {
                cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XChgFolderStatsTest.ps1";
       	}

	// Server name and folder scope are passed to the script as two space-separated arguments.
	cmd = cmd + " " + serverName + " "  + folderScope;

		if(consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none")) {
        		consolePath = findShellPath();
        	}

	
    }    

	public void freeTest() {
		ddHash = new Hashtable();
	}


    public void computeMeasures(Hashtable eVars) {
	if(consolePath == null) {
		System.out.println("console path is found to be empty in XChgFolderStatsTest. So existing ...");
		return;	
	}

	try {
		Hashtable folderTable = new Hashtable();
		ArrayList cmdOut = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath, cmd);

		// A two-element result is treated as a list of lists, and only the first inner list is
		// parsed as output lines.
		if(cmdOut != null && cmdOut.size() == 2) {
			cmdOut = (ArrayList) cmdOut.get(0);
		}
		String fstr = "";
		String s0 = "", folderKey = "", entryName = "", s3 = "", s4 = "", s5 = "", s6 = "";
		double d1 = -5, d2 = -5, d3 = -5, d4 = -5;
		int size = cmdOut.size();
		for(int i = 0; i < size; i++) {
			fstr = ((String) cmdOut.get(i)).trim();

			if(fstr == null || fstr.length() == 0) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(fstr, ";");
       			// Lines with fewer than seven fields are skipped, and any fields past the seventh
       			// are ignored.
       			if(st.countTokens() >= 7) {
				// first field is skipped; then the folder key, the entry name, and s3..s6 numeric values
	                	s0 = st.nextToken().trim(); 
        	        	folderKey = st.nextToken().trim();
            	    		entryName = st.nextToken().trim();
                
				s3 = st.nextToken().trim();
		                s4 = st.nextToken().trim();
        		        s5 = st.nextToken().trim();
				s6 = st.nextToken().trim();

				// d1 to d4 start at -5 and are not reset per line. If parsing fails partway,
				// fields parsed earlier hold the new values and the rest keep the previous line's
				// values.
				try {
					d1 = Double.parseDouble(s3);
					d2 = Double.parseDouble(s4);
					d3 = Double.parseDouble(s5);
					d4 = Double.parseDouble(s6);
				} catch(NumberFormatException ne) {
					System.out.println("[XChgFolderStatsTest] Exception occured to convert string to double values : " + ne);
				}



				// Repeated folder keys are summed field by field. For example, lines for folder F
				// with 1,2,3,4 and then 10,20,30,40 leave F at 11,22,33,44.
				if(folderTable.containsKey(folderKey)) {
                			ArrayList currValues = (ArrayList) folderTable.get(folderKey);
					if(currValues != null && currValues.size() >= 4) {
						double currVal1 = d1, currVal2 = d2, currVal3 = d3, currVal4 = d4;
                    				d1 = currVal1 + ((Double)currValues.get(0)).doubleValue();
                    				d2 = currVal2 + ((Double)currValues.get(1)).doubleValue();
                    				d3 = currVal3 + ((Double)currValues.get(2)).doubleValue();
                    				d4 = currVal4 + ((Double)currValues.get(3)).doubleValue();

						ArrayList currList = new ArrayList();
						currList.add(new Double(d1));
						currList.add(new Double(d2));
						currList.add(new Double(d3));
						currList.add(new Double(d4));

						folderTable.put(folderKey, currList);
						// Stores the line's own unsummed values under its entry name, replacing
						// any earlier values for the same entry.
						if(ddHash.containsKey(folderKey)) {
							Hashtable specTable = (Hashtable) ddHash.get(folderKey);
							ArrayList dvalues = new ArrayList();
							dvalues.add(new Double(currVal1));
							dvalues.add(new Double(currVal2));
							dvalues.add(new Double(currVal3));
							dvalues.add(new Double(currVal4));
							specTable.put(entryName, dvalues);
							ddHash.put(folderKey, specTable);
						}
					}	
				
        			} else {
					ArrayList currList = new ArrayList();
					currList.add(new Double(d1));
					currList.add(new Double(d2));
					currList.add(new Double(d3));
					currList.add(new Double(d4));
							
					folderTable.put(folderKey, currList);
							
					Hashtable dventries = new Hashtable();
					dventries.put(entryName, currList);
					// The first line seen for a folder in this call replaces the whole entry table
					// left in ddHash by earlier calls.
					ddHash.put(folderKey, dventries);
        			}
       			}
		}
		// No parsable lines means no measures are added for this run.
		if(folderTable == null || folderTable.size() == 0) {
			return;
		} else {
			Enumeration folderTableE = folderTable.keys();
			String folderName = "";
			while(folderTableE.hasMoreElements()) {
				folderName = (String) folderTableE.nextElement();	
				ArrayList values = (ArrayList) folderTable.get(folderName);
				if(values == null || values.size() == 0) {
					continue;
				}     
				addNewMeasure(folderName, values);
			}
		}
	} catch(Exception e) {
		System.out.println("[XChgFolderStatsTest] Exception occured while calling computeMeasures : " + e);
	}



    }

    /**
      * This method is for testing the class standalone
      */
    public static void main(String args[]) {
	XChgFolderStatsTest obj = new XChgFolderStatsTest(args);
	Hashtable avail = new Hashtable();
	obj.computeMeasures(avail);    
    }	    


    public String findShellPath() {

        String shellExe = null;
        String cmd = "set";
        ArrayList iout = null;
        ArrayList excmdout = null;


        // shellExe is always null here, so the else-if branch runs whenever the test is agentless.
        if(!meAgentless) {
            iout = EgUtilities.createInstance().getExecOutputLines(cmd);
        } else if(shellExe == null) {
            iout = new XCmdGeneric(nbtName).executeRemoteCommand(cmd);
        }      


        // The result must hold at least two lists; the second is kept in excmdout and the first is
        // scanned as output lines.
        if(iout != null && iout.size() >= 2) {

		excmdout = (ArrayList) iout.get(1);
		
           
		int autoCmdOutLen = 0;          
		int iint = 0;
		String tmpLine = "";
		StringTokenizer st1 = null;
		int coutL = 0;
		iout = (ArrayList) iout.get(0);
		autoCmdOutLen = iout.size();
		for(int itr = 0; itr < autoCmdOutLen; itr++) {
			tmpLine = (String) iout.get(itr);
			// Only the PATH variable line whose value mentions the server folder name is used, and
			// the prefix is matched case-insensitively.
			if(tmpLine.toLowerCase().startsWith("path=") && tmpLine.indexOf("Exchange Server") >= 0) {
				iint = tmpLine.indexOf("=");
				if(iint >= 0) {          
					tmpLine = tmpLine.substring(iint + 1);		
					st1 = new StringTokenizer(tmpLine, ";");
					coutL = st1.countTokens();
					int e1 = 0, e2 = 0;
					for(int et = 0; et < coutL; et++) {
						tmpLine = st1.nextToken();
						e1 = tmpLine.indexOf("Exchange Server");
						e2 = tmpLine.toLowerCase().indexOf("bin");
						// Both matches must be past position 0. A token with the folder name and
						// "bin" gets "\exshell.psc1" appended. A token with only the folder name
						// is cut just after that name and gets "\bin\exshell.psc1". For example,
						// D:\Apps\Exchange Server\V1\Scripts becomes D:\Apps\Exchange
						// Server\bin\exshell.psc1.
						if(e1 > 0 && e2 > 0) {
							tmpLine = tmpLine + "\\exshell.psc1";
							System.out.println("[XChgFolderStatsTest] Found path 1 " + tmpLine);
							return tmpLine;
						} else {
							if(e1 > 0) {
								tmpLine = tmpLine.substring(0, e1 + "Exchange Server".length());
								tmpLine = tmpLine + "\\bin\\exshell.psc1";
								System.out.println("[XChgFolderStatsTest] Found path " + tmpLine);
								return tmpLine;
							}
						}
					}          
				}       
			}    
		}          
		// Reached when no PATH token matched; the error message is set and null is returned.
		errorMsg = "No information found regarding the Exchange Server in the %path% variable";                                            
		setErrorMessage(errorMsg);

	} else {
		// Missing or short command output returns null without setting an error message.
		return null;
	}       
	return null;
    }    
	
}
