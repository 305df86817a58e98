package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class runs the binary checkxmlthreads.exe and parses its output
 * to get the value of the measure.
 *
 * @eg.category.metadata EgTest_NT.html
 *
 */

public class CtxCheckXmlTest extends GenericTest {

	//	full path to the command to execute
	private String realCmd = "";

	//relative path to the Citrix tests
	//relative to install dir
	private static String ctxTestsPath = "\\HealthMon\\Tests\\Citrix";

	//command that reports the value for the measure
	private static String cmd = "checkxmlthreads.exe";

	private EgUtilities egutil = null;

	private XCmdGeneric xcmdG = null;

	private String path = "";

	public CtxCheckXmlTest(String[] params) {
		super(params);

		// Marks this test as one that takes dynamic info, so computeMeasures receives the
		// dynamic_info table.
		isNewDynamicInfoTest = true;

		// Holds the user-configured directory of the executable; "none", "default" or empty means
		// the Citrix home is looked up instead.
		path = getValueForParam("Health_monitor_test_path");
	}

	/**
	 * Runs the executable locally, or remotely through XCmdGeneric for agentless perfmon, and
	 * reports one measure. That measure is the number parsed from the "actual value" line, or -5.0
	 * if no line parses.
	 */
	public void computeMeasures(Hashtable dynamic_info){
		try {
			setRealCmd();

			ArrayList cmdOut = null;

			if (!meAgentless) {

				egutil = EgUtilities.createInstance();

				// The result is a list whose first element holds the stdout lines; fewer than two
				// elements is treated as a failed run below.
				cmdOut = egutil.getExecOutputLines(realCmd);
            
			} else if(isPerfmon) {
				
				checkNbt();
				if(nbtName == null) {
					errorMsg = "Failed to get the NETBios name for  " + reportingName; 
					setErrorMessage(errorMsg);
					// Drops the cached remote executor so a new one is built against the next
					// NetBIOS name resolved.
					xcmdG = null;
					return ; // Did not get a valid NetBios name.
				}
				
				if(xcmdG == null) {
					xcmdG = new XCmdGeneric(nbtName);		
				}
				
				cmdOut = xcmdG.executeRemoteCommand(realCmd);
			}

			if(cmdOut == null || cmdOut.size() < 2 ) {
				System.out.println(entity + " Output is null or size < 2 for cmd is " + realCmd);
				return ;
			}


			ArrayList list;
			list = (ArrayList) cmdOut.get(0);

			if(list != null && list.size() != 0) {

				// -5.0 is reported when no parsable line is found.
				double val = -5.0;

				//we need to parse lines like the following:
				// The actual value we found is 2 which tells us that the xml is invalid

				int cnt = list.size();

				for (int i = 0 ; i < cnt ; i++) {
					String line = (String) list.get(i);

					if (line != null) {
						line = line.trim();

						if(line.length() != 0) {
							if(line.startsWith("The actual value we found is")) {
								// indexOf("is") finds the first "is" in the line, which is the one
								// in "value we found is". For example, "The actual value we found
								// is 2 which ..." gives "2".
								int start = line.indexOf("is");
								int end = line.indexOf("which");

								if(start > 0 && end > 0) {
									String valuestr = line.substring(start+2,end).trim();
									try {
										val = Double.parseDouble(valuestr);
										// Stops at the first line that parses, so later matching
										// lines are ignored.
										break;
									} catch (Exception ignore){
										ignore.printStackTrace();
									}
								}
							}
						}
					}
				}

				ArrayList mv = new ArrayList();

				mv.add(new Double(val));

				addNewMeasure(mv);
			} else {
				System.out.println(entity + " Output is null or empty for cmd is " + realCmd);
			}

		} catch (Exception ex) {
			String exceptionMsg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity, exceptionMsg);
		}
	}
    

	/**
	 * sets the appropriate value for cmd and realCmd.
	 * Cmd is fixed, realCmd is calculated and set.
	 */
	private void setRealCmd() {

		String citrixHome = "";

		//check whether user has explicitly specified the path to the cmd.
		if(path != null && path.length() > 0 && !path.equalsIgnoreCase("none") && !path.equalsIgnoreCase("default")) {
			//need to add the command to this path
			if (path.endsWith("\\")) { //ends with slash
				// Strips one trailing separator so the join below does not double it.
				path = path.substring(0, path.length() - 1);
			}
			else if (path.endsWith("/")) { //ends with slash
				path = path.substring(0, path.length() - 1);
			}
			realCmd = "\"" + path + "\\" + cmd + "\"";
			return;
		}

		if(!meAgentless) {

			// Citrix homes are cached per reporting name in a static table shared by all
			// instances. A search runs only on a cache miss.
			citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
			if(citrixHome == null) {
				//need to search for Citrix home directory and set it.
				new CitrixHomeHelper(reportingName, meAgentless, ctxTestsPath).setCitrixHome("Citrix");

				citrixHome =  (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(citrixHome == null) {
					// If the search finds nothing, the command falls back to a bare
					// "\checkxmlthreads.exe".
					citrixHome = "";
				}
			}

		} 

		// REMOTE Perfmon
		else if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  " + reportingName; 
				setErrorMessage(errorMsg);
				// Returns without setting realCmd, so it keeps its previous value, which is empty
				// on the first run.
				return ; // Did not get a valid NetBios name.
			}
			
			citrixHome = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
			if(citrixHome == null) {
				//need to search for Citrix home directory and set it.
				new CitrixHomeHelper(nbtName, reportingName, true, ctxTestsPath).setCitrixHome("Citrix");

				citrixHome =  (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(citrixHome == null) {
					citrixHome = "";
				}
			}

		}

		realCmd = "\"" + citrixHome + "\\" + cmd + "\"";

	}

}
