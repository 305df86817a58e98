/*
 * Runs the CheckTermSrv.exe check, locally or in agentless perfmon mode remotely, and reports one
 * measure. The value is 0 when the last status line reports passing, 1 when it reports otherwise,
 * and -5 when no status line appears. Each cycle, setRealCmd rebuilds the quoted command path from
 * the configured test path or from a cached home folder, and then computeMeasures runs it and
 * scans the output.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxTermSrvTest extends GenericTest {
	private String realCmd="";
	private static String ctxTestsPath="\\HealthMon\\Tests\\Citrix";
	private static String cmd="CheckTermSrv.exe";
	private EgUtilities egutil=null;
	private XCmdGeneric xcmdG=null;
	private String path="";

	public CtxTermSrvTest(String[] args) {
		super(args);

		isNewDynamicInfoTest=true;

		// An empty value, or none or default in any case, makes setRealCmd look up the home folder
		// instead.
		path=getValueForParam("Health_monitor_test_path");
	}

	public void computeMeasures(Hashtable state) {
		try{
			ArrayList cmdOutput=null;

			setRealCmd();

			if(!meAgentless) {
				egutil=EgUtilities.createInstance();
				cmdOutput=egutil.getExecOutputLines(realCmd);
			} else {
				if(isPerfmon) {
					checkNbt();
					if(nbtName == null) {
						errorMsg="Failed to get the NETBios name for  "+reportingName;
						setErrorMessage(errorMsg);
						// Dropping xcmdG makes a later cycle build a new XCmdGeneric for the name
						// it resolves then.
						xcmdG=null;
						return;
					}

					if(xcmdG == null) {
						xcmdG=new XCmdGeneric(nbtName);
					}
					cmdOutput = xcmdG.executeRemoteCommand(realCmd);
				}
			}

			// Element 0 of the result holds the output lines. A result with fewer than 2 elements
			// ends the cycle with no measure, and so does agentless non-perfmon mode, where
			// nothing runs.
			if(cmdOutput == null || cmdOutput.size() < 2) {
				System.out.println(entity+" Output is null or size < 2 for cmd is "+realCmd);
				return;
			}

			ArrayList output=(ArrayList)cmdOutput.get(0);

			if(output == null || output.size() == 0) {
				System.out.println(entity + " Output is null or empty for cmd is "+realCmd);
				return ;	
			}
			
			// -5 stays when no line starts with "Checktermsrv" (case-sensitive); otherwise the
			// last such line decides, so "Checktermsrv passed." gives 0.
			double value=-5;

			int size=output.size();
			
			for(int i=0; i<size; i++) {
				String stdData=(String)output.get(i);
				if(stdData == null) continue;
				stdData=stdData.trim();
				if(stdData.length() == 0 || !stdData.startsWith("Checktermsrv")) continue;

				if(stdData.equalsIgnoreCase("Checktermsrv passed.") || (stdData.lastIndexOf("passed") > -1)) {
					value=0;
				} else {
					value=1;
				}
			}

			ArrayList al=new ArrayList();
			al.add(new Double(value));

			addNewMeasure(al);
		} catch(Exception e) { 
			String stackStr=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackStr);
		}
	}

	private void setRealCmd() {
		String citrixHome="";
		
		// One trailing slash is removed, so C:\Tools\ gives the quoted command
		// C:\Tools\CheckTermSrv.exe.
		if(path != null && path.length() > 0 && !path.equalsIgnoreCase("none") && !path.equalsIgnoreCase("default")) {
			if(path.endsWith("\\")) {
				path=path.substring(0, path.length()-1);
			} else if(path.endsWith("/")) {
				path=path.substring(0, path.length()-1);
			}

			realCmd="\""+path+"\\"+cmd+"\"";

		} else {
			if(!meAgentless) {
				// The home folder is cached per reportingName in the static
				// CitrixHomeHelper.citrixHomeHash. On a miss the helper is asked to fill it and
				// the cache is read again, and citrixHome stays empty if there is still no entry.
				Object obj=CitrixHomeHelper.citrixHomeHash.get(reportingName);
				if(obj == null) {
					new CitrixHomeHelper(reportingName, meAgentless, ctxTestsPath).setCitrixHome("Citrix");
					Object home=CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(home != null) {
						citrixHome=(String)home;
					}
				} else {
					citrixHome=(String)obj;
				}
			} else {
				if(isPerfmon) {
					checkNbt();
					if(nbtName == null) {
						errorMsg="Failed to get the NETBios name for  "+reportingName;
						setErrorMessage(errorMsg);
						return;
					}

					Object obj=CitrixHomeHelper.citrixHomeHash.get(reportingName);
					if(obj == null) {
						new CitrixHomeHelper(nbtName, reportingName, true, ctxTestsPath).setCitrixHome("Citrix");
						Object home=CitrixHomeHelper.citrixHomeHash.get(reportingName);
						if(home != null) {
							citrixHome=(String)home;
						}
					} else {
						citrixHome=(String)obj;
					}
				}
			}
			realCmd="\""+citrixHome+"\\"+cmd+"\"";
		}
	}
}
