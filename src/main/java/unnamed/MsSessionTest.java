package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports the total open files and distinct user count from "net session" output, keeping each
 * session row for the data dump.
 */
public class MsSessionTest extends GenericTest {
	/**
	 * List containing the session data in the required format. This data needs to be replicated
	 * in the data dump section of the test.
	 */
	public ArrayList openSession_DD = new ArrayList();
	private static String sessionCmd = "net session";
	
	public MsSessionTest(String[] varArg) {
		super(varArg);	
		// Set measure count
		setMeasureCount(measureCount);
	}
	
	/**
	 * Starts a new list without clearing the current one.
	 */
	public void freeTest() {
		openSession_DD = new ArrayList();
	}
	
	public void computeMeasures(Hashtable tsdata) {
		double sessionCountD = -5D;
		double openFilesD = -5D;
		
		try {
			ArrayList sessionCmdOPLines = null;
			if(!meAgentless) {
				sessionCmdOPLines = EgUtilities.createInstance().getExecOutputLines(sessionCmd);
			} else if(isPerfmon) {
				XCmdGeneric xcmdG = new XCmdGeneric(targetHost);
				sessionCmdOPLines = xcmdG.executeRemoteCommand(sessionCmd);
			}
			
			// Handle invalid outputs
			if(sessionCmdOPLines == null || (sessionCmdOPLines != null && sessionCmdOPLines.size() < 2)) {
				String errMsg = "Error while executing the command->" + sessionCmd + " for the target host ->" + targetHost; 
				logToErrorFile("ERROR", entity, errMsg);
				return;
			}

			// Only entry 0, the output lines, is parsed; the error lines in entry 1 are ignored.
			ArrayList dashLine = (ArrayList) sessionCmdOPLines.get(0);
			
			// Declaration / Initialization
			ArrayList uniqueUsers = null;
			double openFiles = 0;
			
			if(dashLine == null || (dashLine != null && dashLine.size() <= 0)) {
				return;
			}
			uniqueUsers = new ArrayList();
			openFiles = 0.0;
			for(int lineInd = 0, lineCount = dashLine.size(); lineInd < lineCount; lineInd++) {
				String currLine = (String) dashLine.get(lineInd);
				if(currLine == null ||
					(currLine != null && (currLine.trim().length() == 0 || currLine.trim().startsWith("----")))) {
					continue;
				}
				currLine = currLine.trim();

				// Check for "\\"
				if(!currLine.startsWith("\\\\")) {
					continue;
				}

				// At this point we have got a valid session entry
				String computerName = "";
				String userName = "";
				String resourcesOpened = "";
				String openFilesStr = "";
				String idleTime = "";
				
				StringTokenizer st = new StringTokenizer(currLine);
				int count = st.countTokens();
				if(count == 0) {
					continue;	
				}

				/*
				 * Get the information from the session
				 * 1. Connected computer
				 * 2. User name
				 * 3. Number of open files
				 * 4. Idle time
				 * 5. Other information
				 */
				int currInd = 0;
				// Token 0 is the client, token 1 is the user, the last two are the open-file count
				// and idle time, and the rest are joined as resources. When a line has two or
				// fewer tokens, the client and user positions take precedence.
				while(currInd < count) {
					String currStrTok = st.nextToken();	// Has the next token
					if(currInd == 0) {
						// Client name
						computerName = currStrTok.trim();
					} else if(currInd == 1) {
						// User name
						userName = currStrTok.trim();
						
						// Get the number of unique sessions
						if(!uniqueUsers.contains(userName) && userName.length() > 0) {
							uniqueUsers.add(userName);
						}
					}else if(currInd == (count - 2)) {
						// Open files
						openFilesStr = currStrTok.trim();
						double openFilesTemp = 0D;
						try {
							// Values that cannot be parsed count as zero open files.
							openFilesTemp = EgLangInfo.getDoubleValue(openFilesStr);
						} catch(Exception ex) {
							openFilesTemp = 0D;		
						}
						openFiles += openFilesTemp;
					} else if(currInd == (count - 1)) {
						// Idle time
						idleTime = currStrTok.trim();
					} else {
						// Append the currStrTok to resourcesOpened
						resourcesOpened += " " + currStrTok.trim();
						resourcesOpened = resourcesOpened.trim(); // Remove leading & trailing white spaces
					}
					currInd++;
				}

				/*
				 * Create a record of 
				 * 1. Client Name
				 * 2. User Name
				 * 3. Resource Opened
				 * 4. Open Files
				 * 5. Idle Time
				 */
				ArrayList oneRec = new ArrayList();
				
				// Check for non-empty string
				if(computerName.length() > 0) {
					// Empty fields become "-" so every record keeps five columns for the data
					// dump.
					oneRec.add(computerName);
				} else {
					oneRec.add("-");
				}
				if(userName.length() > 0) {
					oneRec.add(userName);
				} else {
					oneRec.add("-");
				}
				if(resourcesOpened.length() > 0) {
					oneRec.add(resourcesOpened);
				} else {
					oneRec.add("-");
				}
				if(openFilesStr.length() > 0) {
					oneRec.add(openFilesStr);
				} else {
					oneRec.add("-");
				}
				if(idleTime.length() > 0) {
					oneRec.add(idleTime);
				} else {
					oneRec.add("-");
				}
				
				// Add this to the session array
				if(oneRec != null && oneRec.size() > 0) {
					// openSession_DD is never cleared here, so rows pile up across runs until
					// freeTest replaces the list.
					openSession_DD.add(oneRec);
				}
				
			}	// End of for loop
			
			int sessionCount = 0;
			
			// The session count is the number of distinct user names, not the number of sessions
			// listed.
			if(uniqueUsers != null && uniqueUsers.size() > 0) {
				sessionCount = uniqueUsers.size();
			}
			
			sessionCountD = sessionCount;
			openFilesD = openFiles;

			// Add this to the measure array
			ArrayList measurelist = new ArrayList();
			// The order is open files, then session count.
			measurelist.add( new Double(openFilesD));
			measurelist.add( new Double(sessionCountD));
			addNewMeasure(measurelist);
		} catch(Exception egEx) {
			String lmsg = EgInstallInfo.getStackTraceAsString(egEx);
			logToErrorFile("ERROR", entity, lmsg);
		}
	}
	
	public static void main(String args[]) {
		MsSessionTest sessionTest = new MsSessionTest(args);
		Hashtable h = new Hashtable();
		sessionTest.computeMeasures(h);
	}
}
