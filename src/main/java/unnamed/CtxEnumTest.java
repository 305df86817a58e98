/*
 * Reads the single "Filtered Application Enumerations/sec" counter of a performance object and
 * reports it as one measure on each call. As in CtxDynamicStoreTest, every call chooses between
 * EgJNIUtil and EgPerfmon.exe, from the "Separate_process" parameter or the OS name. The program
 * runs locally or on the monitored host through XCmdGeneric. The value is reported as read, with
 * no difference against earlier calls, and a failed read stops the JNI helper and reports -5.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Filtered Application Enumerations/sec measures the average number of filtered 
   application enumeration requests from published applications per second.
 */
public class CtxEnumTest extends GenericTest {
	//Variables for perfmon
	private static final String obj = "Citrix MetaFrame Presentation Server";
	/**
	 * With one counter, values has length one whichever source fills it.
	 */
	private static final String[] counters = {
			"Filtered Application Enumerations/sec"
	};
	private int checkCt = 0;
	/**
	 * Base for getRandom, so the remote check for EgPerfmon.exe repeats after roughly 6 to 18
	 * runs.
	 */
	private static int maxCheckCt = 12;

	private String execStr = null;
	private boolean isExec = false;
	private int noOfcount = 1;
	private int interval = 1;
	private String realCmd = "";
	private static String execCmd = "\"" + obj + "\" \"" + counters[0] + "\"";

	private EgJNIUtil egPerfUtil = null; 
	
	public CtxEnumTest(String[] argStr) {
		super(argStr);
		setMeasureCount(1);
		isDynamicInfoTest = true;
		execStr = getValueForParam("Separate_process");
		
		// The interval is 4, 3 or 2 for a measurePeriod of at least 240000, 180000 or 120000, and
		// 1 otherwise.
		if(measurePeriod >= 240000){
			interval = 4;
		}else if(measurePeriod >= 180000){
			interval = 3;
		}else if(measurePeriod >= 120000){
			interval = 2;
		}
		realCmd = EgInstallInfo.getInstallDir() + "\\lib\\EgPerfmon.exe " + noOfcount + " " + interval + " " + execCmd;
	}

	@Override
	public void computeMeasures(Hashtable calues) {
		boolean nbtLookedUp = false;
		// In the auto case an OS name containing "2003" reads through JNI, and any other name,
		// including null, runs EgPerfmon.exe.
		if(execStr == null || execStr.equalsIgnoreCase("none") || execStr.equalsIgnoreCase("null") || execStr.equalsIgnoreCase("auto")) {
			String moduleName = "", osName = "";
			
			if(!meAgentless){
				WindowsOsHelper helper = new WindowsOsHelper(reportingName, meAgentless);
				osName = helper.setOs();
			}else {
				// If agentless monitoring finds no nbtName, the cached OS entry is dropped and the
				// test stops without adding a measure.
				checkNbt();
				nbtLookedUp = true;
				if (nbtName == null) {
					System.out.println("Failed to get NbtName for " + targetHost);
					WindowsOsHelper.osNameHash.remove(reportingName);
					stopTest();
					return;
				}
				WindowsOsHelper helper = new WindowsOsHelper(nbtName, reportingName, meAgentless);
				osName = helper.setOs();
			}
			if( osName != null && (osName.indexOf("2003") > -1) ) {
				isExec = false;
			}else{
				isExec = true;
			}
		}else if(execStr.equalsIgnoreCase("true") || execStr.equalsIgnoreCase("yes")){
			isExec = true;
		}else {
			isExec = false;
		}
		ArrayList execOutput = null;
		double values[] = null;
		if(!meAgentless){
			if(isExec){
				EgUtilities egUtils = EgUtilities.createInstance();
				execOutput = egUtils.getExecOutputLines(realCmd);
			}else{
				if(egPerfUtil == null){
					egPerfUtil = new EgJNIUtil();
				}

				values = egPerfUtil.getCounterValue(obj, counters);
			}
		}else {
			// Agentless monitoring without isPerfmon reads nothing, so the call falls through to
			// the -5 result.
			if(isPerfmon){
				if(!nbtLookedUp){
					checkNbt();
					if (nbtName == null) {
						System.out.println("Failed to get NbtName for " + targetHost);
						stopTest();
						return;
					}
				}
				if(isExec){
					ArrayList commandOutput = null;
					XCmdGeneric objGeneric = new XCmdGeneric(nbtName);
					
					String sourceFileStr = EgInstallInfo.getInstallDir() + "/lib/EgPerfmon.exe";
			        try{
			        	// The existence check and copy run only when checkCt is 0; errors are
			        	// printed and the command is still run.
			        	if( checkCt == 0 && !objGeneric.checkForExeOnRemote("EgPerfmon.exe") ){
							objGeneric.copyExeToRemote(sourceFileStr, true);
			        	}
						checkCt++;
						if(checkCt >= getRandom(maxCheckCt)){
							checkCt=0;
						}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
					
					// Runs the program from the XCmd remote directory on the monitored host,
					// whether or not the copy step succeeded.
					execOutput = objGeneric.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "EgPerfmon.exe " + noOfcount + " " + interval + " " + execCmd);
				}else {
					if( egPerfUtil == null ){
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					if( egPerfUtil != null ){
						values = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
					}
				}
			}
		}
		
		if(isExec){
			// When the result has two or more entries, its first entry is the list of output lines
			// and replaces the result.
			if(execOutput != null && execOutput.size() >= 2){
				execOutput = (ArrayList)execOutput.get(0);
			}
			if(execOutput != null && execOutput.size() > 0){
				for(int i=0, sz=execOutput.size(); i < sz; ++i){
					String line = (String)execOutput.get(i);
					if(line == null){
						continue;
					}
					line = line.trim();
					// Everything after the first '=' is trimmed and parsed as the one value;
					// "No_Instances= 3.5" gives 3.5, and a later matching line replaces it.
					if(line.startsWith("No_Instances=")){
						line = line.substring(line.indexOf("=") + 1).trim();
						values = new double[1];
						values[0] = EgLangInfo.getDoubleValue(line);
					}
				}
			}
		}

        ArrayList measures = new ArrayList();
        // Unlike CtxDynamicStoreTest, a failed read still adds measures: one -5 for each counter,
        // after the JNI helper is stopped.
        if(values == null){
        	stopTest();
            for(int i=0; i < counters.length; i++) {
                measures.add(new Double(-5));
            }
        }else{
        	for(int i = 0; i < values.length; i++) {
                measures.add(new Double(values[i]));
            }
        }
        addNewMeasure(measures);
	}
	
	@Override
	public void stopTest() {
		if( egPerfUtil != null ){
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	
	public long getRandom(int maxRange){
		double max = maxRange*1.5;
		double min = maxRange*0.5;
		
		return (long)(min+ EgMainAgent.getRandom()*(max-min));
	}
	
	/**
	 * Runs a single sample from the command line.
	 */
	public static void main(String[] arg) {
		CtxEnumTest test = new CtxEnumTest(arg);
		test.computeMeasures(new Hashtable());
	}
}
