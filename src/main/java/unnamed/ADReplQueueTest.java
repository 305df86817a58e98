/*
 * Samples a domain controller's replication queue length once per run with repadmin /queue, run
 * locally or on the remote host through XCmdGeneric. computeMeasures first resolves the computer
 * name. It then runs the command, filters the lines with getValidOutput and reads the count from
 * the "Queue contains" line, reporting it as one measure, or -5 when no count is read. The other
 * lines are joined into one string in ddList, which ADReplQueueTest_DD reads to build the
 * drill-down.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Monitors the number of pending replication requests in a domain controller's queue.
* 
* cmdline: repadmin /queue <Domain Controller name>
*/

public class ADReplQueueTest extends GenericTest {
	
	/**
	 * Holds at most one entry per run, the non-count lines joined by spaces. It is public so the
	 * drill-down class can read it after computeMeasures.
	 */
	public ArrayList ddList = new ArrayList();

	private String computerName = "";
	
	/**
	 * Makes the local COMPUTERNAME lookup happen only on the first run. A null or empty result is
	 * kept, so every later run returns early at the name check.
	 */
	private boolean isFirstTime = true;

	/**
	 * Counts agentless runs modulo maxCheckCount. The remote name is queried only when it is 0.
	 */
	private int checkCount = 0;
	
	private int maxCheckCount = 3;

	public ADReplQueueTest(String[] targetInfo) {
		super(targetInfo);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	* Cleanup not used objects and garbage 
	*/
	public void freeTest() {
		ddList = new ArrayList();
	}
	
	/**
	* computes the Measures for the current interval and adds the value to Arraylist 
	*/
	public void computeMeasures(Hashtable  hash) {
			
		try {
			// Replaced before any early return, so a run that stops early leaves the drill-down
			// with no lines rather than the previous run's text.
			ddList = new ArrayList();
			ArrayList validOutput = null;
			ArrayList output = null;
			String command = null;
			if(!meAgentless) {
				if(isFirstTime) {
	
				   computerName = System.getenv( "COMPUTERNAME" );
				   if(computerName != null && computerName.trim().length() > 0) {
						computerName = computerName.trim();
				   }
				   
				   isFirstTime = false;
				}
				 
				if(computerName == null || computerName.length() == 0) return;
				
				command = "repadmin /queue "+computerName;

				// passes cmd to  EgUtilites class.
				EgUtilities egUtil = EgUtilities.createInstance();
				output = egUtil.getExecOutputLines(command);

			}else {
				checkNbt();
				if( nbtName == null || nbtName.length() == 0 ) {
					System.out.println( "[ADReplQueueTest] Failed to get NbtName for : "+targetHost );
					stopTest();
					return;
				}

				XCmdGeneric xcmd = new XCmdGeneric(nbtName);
				
				// The remote computer name is refreshed every maxCheckCount runs.
				if(checkCount == 0) {

					command = "echo %computername%";

					ArrayList tmpOutput = xcmd.executeRemoteCommand(command);

					if(tmpOutput != null && tmpOutput.size() > 0) {
						ArrayList tmpRes0 = (ArrayList)tmpOutput.get(0);
						if(tmpRes0 != null && tmpRes0.size() > 0) {
							int size2 = tmpRes0.size();
							for(int m =0;m < size2; m++) {
								String tmpHost = (String)(tmpRes0.get(m));
								if(tmpHost != null && tmpHost.trim().length() != 0) {
									tmpHost = tmpHost.trim();
									// Every line that equals the NetBIOS name, or contains neither
									// "ok" nor "egdone", overwrites computerName, so the last such
									// line wins. If no line qualifies, the name from earlier runs
									// is kept.
									if(tmpHost.equalsIgnoreCase(nbtName.trim()) || (tmpHost.toLowerCase().indexOf("ok") <= -1 && tmpHost.toLowerCase().indexOf("egdone") <= -1)) {
										 computerName = tmpHost;
									}
								}
							}
						}
					}
				}
				// With maxCheckCount 3 the counter goes 1, 2 and then resets at 3, so the name is
				// queried on runs 1, 4, 7 and so on.
				checkCount++;
				if(checkCount >= maxCheckCount) {
					checkCount = 0;
				}

				if( computerName == null || computerName.length() == 0 ) return;
				
				command = "repadmin /queue "+computerName;
				output = xcmd.executeRemoteCommand(command);
			}
				
			validOutput = getValidOutput(output);
			if( validOutput == null || validOutput.size() == 0 ) return;
					
			double totalTasks = -5;
			int size = validOutput.size();
			String tmpLine = "";
			for(int i =0;i < size; i++) {
				String line = (String)(validOutput.get(i));
				if(line.startsWith("Queue contains")) {

					StringTokenizer stk = new StringTokenizer(line);
					// Skips "Queue" and "contains", so "Queue contains 3 items." yields "3" and
					// 3.0. A line with only two tokens makes nextToken throw outside the inner
					// try, ending the run in the outer catch with no measure.
					stk.nextToken(); stk.nextToken();
					String ansTasks = stk.nextToken().trim();
					
					try {
						totalTasks = Double.parseDouble(ansTasks);
					}catch(Exception ex) {
						totalTasks = -5;
					}
				} else {
					// Each line gets a leading space, so the drill-down text starts with a space.
					tmpLine = tmpLine + " " + line;
				}
			}

			ddList.add(tmpLine);
			
			ArrayList listOfNums = new ArrayList();
			listOfNums.add(new java.lang.Double(totalTasks));
			addNewMeasure(listOfNums);

		}catch(Exception e) {
			System.out.println("[ADReplQueueTest] Exception occured while calling the computeMeasures method : "+e);
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, error);
			e.printStackTrace();
		}
	}

	/**
	* Returns only the valid values.
	*/
	private ArrayList getValidOutput(ArrayList output) {

		ArrayList tmpValidOutput = new ArrayList();

		// Treats element 0 of the result as the list of output lines and needs at least two
		// elements. Otherwise, or when that list is empty, an empty list comes back.
		if(output != null && output.size() >= 2) {
			ArrayList tmpOutput  = (ArrayList)(output.get(0));
			if(tmpOutput != null && tmpOutput.size() != 0) {
				int size = tmpOutput.size();
				for(int i=0;i < size; i++) {
					String line = (String)(tmpOutput.get(i));
					if(line != null) {
						line = line.trim();
						// Drops blank lines, lines containing "egdone" or "ok" in any case, and
						// the per-task timing lines.
						if(line.length() != 0 && line.toLowerCase().indexOf("egdone") <= -1 && line.toLowerCase().indexOf("ok") <= -1 && (!(line.startsWith("Current task began executing") )) && (!(line.startsWith("Task has been executing") ))) {
							tmpValidOutput.add(line);
						}
					}
				}
				return tmpValidOutput;
			}
			return tmpValidOutput;
		}
		return tmpValidOutput;
	}

}
