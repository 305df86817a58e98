package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test checks the replication health of the Exchange server through the
 * Test-ReplicationHealth cmdlet of the Exchange Management Shell.
 *
 *  @config_params List of the configuration parameters used by this test
 *  	- XChgExtensionShellPath - Full path of the exshell.psc1 file
 *   	- TransientEventSuppressionWindow - Time window used to suppress the transient failures
 * @Platform Supported OS details -  Windows
 *  
 */

public class ExcRepHealthTest extends GenericTest
{
	// Path of the exshell.psc1 file 
	private String consolePath = "";
	
	// Time window used to suppress the transient failures 
	private String transEvent = ""; 
	// default cmd for this test
	private String cmd="";
	// The dynamic detail info for this test
	public Hashtable ddHash = new Hashtable();

	// Main method used for unit testing
	public static void main(String[] args) {
		ExcRepHealthTest cTest = new ExcRepHealthTest(args);
		cTest.computeMeasures(new Hashtable());
	}

	/**
	 * This constructor sets the default values and validates the needed parameters.
	 * Uses the parameters XChgExtensionShellPath , TransientEventSuppressionWindow
	 * @param  
	 * 		params - Array of inputs passed by the framework
	 * 
	 */
	public ExcRepHealthTest(String[] params) {
		super(params);
		setMeasureCount(1);	// Measure count is 1 
		isNewDynamicInfoTest = true;	// This test reports dynamic detail info
		// Load the parameters
		consolePath  = getValueForParam("XChgExtensionShellPath");
		transEvent  = getValueForParam("TransientEventSuppressionWindow");
		
		// The suppression window from the configuration is placed into the command without checks;
		// with an empty value the cmdlet receives no argument for the switch.
		cmd = "Test-ReplicationHealth -MonitoringContext $true -TransientEventSuppressionWindow " + transEvent + " | fl";
		
		// Try to find the PowerShell path if it is not found from the configuration
		if (consolePath == null || consolePath.length() == 0 || consolePath.equalsIgnoreCase("none") ) {
			consolePath = findShellPath();	
		}
		
	}	


	/**
	 * This method is the starting point of the measures collection, all the measures are computed in this method
	 * 
	 * @param params -
	 *            Hashtable The initial parameters from the framework
	 */
	@Override
	public void computeMeasures(Hashtable params) {
	
		// findShellPath returns null when no Exchange folder is found in %path%; the test then
		// reports no measures.
		if (consolePath == null) {
			System.out.println("console path is found to be empty in ExcRepHealthTest. So existing ...");
			return;
		}

		// Try to connect and execute the PowerShell command
		ArrayList hlthLst = runCommandForCmdletObject(consolePath, cmd);	
		
		// Nothing to report without any output
		if (hlthLst == null || hlthLst.size() == 0) {
			
			return;
		}
		
		int sz = hlthLst.size() ;
		String linestr = "";
		boolean isPassed = false; 
		
		String hlthRecord = "";
		String servername="" ;
		String details="" ;
			
	
		// Iterate the command output list.
		for (int i=0;i<sz;i++) {
			linestr = (String) hlthLst.get(i);
			
			if(linestr == null || linestr.length() == 0) continue;
			
			linestr = linestr.trim();
			
			// Function header - 1 . Get the Check details, indicates the check name		
			if (linestr.startsWith("Check ")) {
				// Without a colon indexOf gives -1, so substring(0) keeps the whole line; the name
				// is taken from the text after the first colon.
				int spaceIndex = linestr.indexOf(":");
				
				String temp = linestr.substring(spaceIndex+1);
				if (temp.length() > 0) {
					// An empty remainder keeps the previous check name, so a later Result line is
					// paired with that earlier name.
					servername = temp.trim();
				}
				
			// Primary check: Result. The possible values are Passed or Failed.			
			} else if (linestr.startsWith("Result")) {
				int spaceIndex = linestr.indexOf(":");
				
				String temp = linestr.substring(spaceIndex+1);
				if(temp == null || temp.length() == 0) temp = "-";
				
				// Builds "name:result", which the following Error line extends to three
				// colon-separated fields.
				hlthRecord = servername + ":" + temp.trim();

			// Primary check:  Error details, it captures the error text
			} else if (linestr.startsWith("Error")) {
				int spaceIndex = linestr.indexOf(":");
				
				String temp = linestr.substring(spaceIndex+1);
				if(temp == null || temp.length() == 0) temp = "-";
				
				// For example "ClusterService:Passed:None" gives three tokens; an error text that
				// itself holds a colon gives more than three, and the rest is kept as the details.
				String errRecord = hlthRecord + ":" + temp.trim();
			
				StringTokenizer tk = new StringTokenizer(errRecord,":");
				// A check is reported only when its Error line arrives after the Check and Result
				// lines.
				if (tk.countTokens() >= 3) {
					
					String checkName = tk.nextToken();
					if(checkName == null || checkName.length() == 0) continue;
								
					String str = tk.nextToken();
					isPassed = (str != null && str.equalsIgnoreCase("Passed"))? true:false;
					details = tk.nextToken("").substring(1);
					// Only failed checks keep their error text as detail info, keyed by check
					// name.
					if(details != null && !isPassed) {
						ddHash.put(checkName,details);
					}
					ArrayList arlst = new ArrayList();
					// Passed gives 1; any other result, including "-", gives 0.
					arlst.add(new Double(isPassed ? 1 : 0));	// Add the parameter value 1 or 0 indicating passed or failure
					addNewMeasure(checkName, arlst);
					
				}	
			}
						
		} //  for (int i=0;i<sz;i++) 
			
	}	//  public void computeMeasures(Hashtable params) 
	
	
	
	/**
	 * Runs the given cmdlet through the PowerShell console and returns its standard output lines.
	 * Any error output is printed.
	 * 
	 * @param path
	 * 		Exch Shell Path 
	 * @param cmdName
	 * 		cmdlet to be executed
	 * @return ArrayList of PowerShell process Command outputs, or null on failure
	 * 
	 */ 
	private ArrayList runCommandForCmdletObject(String path, String cmdName) {

		ArrayList opStrList = null;
		try {
			// The outlist from the PowerShell process
			ArrayList outList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(path,cmdName);
			if (outList != null && outList.size() == 2) {
				opStrList = (ArrayList) outList.get(0);	// std output
				ArrayList errOpStrList = (ArrayList) outList.get(1);	// std error Output						
				// Anything on standard error is printed, but standard output is still returned and
				// parsed.
				if(errOpStrList!= null && errOpStrList.size() > 0) {					
					String errOpSt = errOpStrList.toString() ;					
					System.out.println("Error Message [ExcRepHealthTest] " + reportingName + " Could not Run cmdlet object " 
										+ " " + cmdName + " Command :" + errOpSt);
				}
			}
			
		} catch (Exception e1) {
			// A failure is treated like empty output, and computeMeasures returns without
			// measures.
			return null;

		}
		return opStrList;

	}

	
	/**
	 * This method clears the dynamic detail info collected by this test
	 * 
	 * @param 	
	 * 		None 
	 * @return
	 * 		None 
	 */
	@Override
	public void freeTest()
	{		
		// A new table replaces the old one, so the previous run's detail info is dropped.
		ddHash = new Hashtable();
	}
	
	
	/**
	 * This method finds the path of the Exchange Management Shell console file. The "set" command
	 * is run locally, or remotely in agentless mode, and the %path% variable is searched for
	 * the Exchange Server folder.
	 * 
	 * @param 	
	 * 		None 
	 * @return
	 * 		Path of the exshell.psc1 file, or null if it is not found
	 */
	public String findShellPath() {
		XCmdGeneric xGen=null;
		ArrayList result = null;
		String line  = "";
		String command = "set";
	
		if(meAgentless)
		{
			if(xGen==null)
				xGen = new XCmdGeneric(nbtName); 

			result = xGen.executeRemoteCommand(command);				
		}
		else {
			result = EgUtilities.createInstance().getExecOutputLines(command);
		}

		
		if (result != null && result.size() >= 2) {
			ArrayList errorList = (ArrayList) result.get(1);
			ArrayList opList = (ArrayList) result.get(0);
			
			// Assuming the path is included in var
			for (int i = 0, sz = opList.size(); i < sz; i++) {
				line = (String) opList.get(i);
				// Only the "path=" line (any letter case) that mentions "Exchange Server" (exact
				// case) is searched.
				if (!line.toLowerCase().startsWith("path=") || line.indexOf("Exchange Server") < 0) {
					continue;
				}
				// %path% value identified here
				int findex = line.indexOf("=");
				if (findex >= 0) {
					line = line.substring(findex + 1);
					StringTokenizer stk = new StringTokenizer(line,";");
					int countToken = stk.countTokens();
					String val = "";
					int tmp = -1;
					// Find the path includes the BIN
					for (int j = 0; j < countToken; j++) {
						val = stk.nextToken();
						tmp = val.indexOf("Exchange Server");
						int binindex = val.toLowerCase().indexOf("bin");
						// An entry that already names a bin folder is used as it is, with the
						// console file added.
						if (tmp > 0 && binindex > 0) {
							val = val + "\\exshell.psc1";
							System.out.println("[ExcRepHealthTest] Found path 1 " + val);
							return val;
						}
						// Otherwise the entry is cut just after "Exchange Server" and
						// "\bin\exshell.psc1" is appended.
						if (tmp > 0) {
							val = val.substring(0, tmp + "Exchange Server".length());
							val = val + "\\bin" + "\\exshell.psc1";
							System.out.println("[ExcRepHealthTest] Found path " + val);

							return val;
						}
					}
				}

			}
			
			// Set only when the %path% line was read but gave no match; a failed "set" returns
			// null without a message.
			errorMsg = "No information found regarding the Exchange Server in the %path% variable";
			setErrorMessage(errorMsg);
			return null;
		} 
		return null;
	}
	
	
	
}
