/*
 * Collects processor details as configuration measures, picking the source from the monitoring
 * mode. When the agent is not agentless, it runs processor.vbs locally through cscript. In
 * agentless perfmon mode, it runs processor.vbs remotely through XCmdGeneric. Over ssh or rexec,
 * ProcessorInfoGeneric builds the rows for the named Unix OS. Script rows go through
 * getMeasuresByScript, which fills a missing processor name from the registry (local) or from
 * processor_family.vbs (remote) and blanks the clock speed unless show_clock_speed is yes/true.
 * Any failure along these paths sets configError.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProcessorInfo_cf extends GenericTest {
	int measureCount=9;
	/**
	 * Cycles from 0 to maxCheckCt-1 across calls, and only 0 triggers the remote existence check
	 * for processor.vbs, so with 8 the check runs on the 1st, 9th, 17th call and so on.
	 */
	private int checkCt = 0;
	/**
	 * Same cycle as checkCt, but for the processor_family.vbs copy done in getValueFromScript.
	 */
	private int checkCt1 = 0;
	private static int maxCheckCt = 8;
	private boolean showClockSpeed = true;
	private String encodingFormat = null;

	public ProcessorInfo_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
		// The helper resolves the encoding only once; later instances just read its stored result.
		if(!EgLanguageHelper.isDone){
			EgLanguageHelper.getEncodingFormat();
		}
		this.encodingFormat = EgLanguageHelper.encoding;
		String showClock = getValueForParam("show_clock_speed");
		// Only "yes" or "true", in any case, enable clock speed; a missing parameter or any other
		// value disables it.
		if(showClock != null && (showClock.equalsIgnoreCase("yes") || showClock.equalsIgnoreCase("true"))){
			this.showClockSpeed = true;
		}else{
			this.showClockSpeed = false;
		}	
	}

	/**
	 * This method will get a measures.
	 */
	private ArrayList getMeasures(String cmd) {
		// Runs cmd locally and returns its output lines, decoded with encodingFormat when one is
		// set. The exec result is a list of two lists, output then errors. Fewer than two lists,
		// or any error line, sets configError and returns null, which getMeasuresByScript then
		// reports as empty output.
		EgUtilities util=EgUtilities.createInstance();
		ArrayList allList=null;
		if(encodingFormat!= null && encodingFormat.length() > 0){
			allList=util.getExecOutputLines(cmd,encodingFormat);
		}else{
			allList=util.getExecOutputLines(cmd);
		}
		if(allList==null || allList.size() < 2){
			System.out.println("Cannot run the executable : " + cmd);
			configError=true;
			return null;
		}
		ArrayList normalList= (ArrayList)allList.get(0);
		ArrayList errorList= (ArrayList)allList.get(1);
		if(errorList == null || errorList.size() == 0){
			return normalList;
		}else{
			configError=true;
			return null;			
		}
	}
	/**
	 * This method will get a measures from registry.
	 */
	private String getValueFromRegistry() {
		//Instantiating Reg Mgmt.
		EgRegMgmt objegRegMgmt = new EgRegMgmt();
		// Reads CPU 0's processor name string and cuts away decoration: everything up to and
		// including "##", and everything from "@" on. For example, "A##Model X @ 2.40GHz" becomes
		// "Model X".
		String value =
			objegRegMgmt
				.getValueFromRegistry(
					"HKEY_LOCAL_MACHINE",
					"HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\0",
					"ProcessorNameString").trim();
		int index = value.indexOf("##");
		int index1 = value.indexOf("@");
		// With neither marker, the whole trimmed string is the name.
		if(index == -1  && index1 == -1){
			return value.trim();
		}
		String buf = null;
		if(index1 == -1){
			buf = value.substring(index+2,value.length() );
		}else if(index == -1){
			buf = value.substring(0,index1);
		}else{
			buf = value.substring(index+2,index1);
		}
		return buf.trim();
	}
	/**
	 * This method will get a measures fom script.
	 */
	private String getValueFromScript() {
		String exeName="processor_family.vbs";
		String exeLocPath=null;
		// Stays "-" when not in perfmon mode, when nbtName is blank, or when no
		// ProcessorNameString line comes back.
		String value = "-";
		if (isPerfmon) {
			//Check nbt parameter
			checkNbt();
			if(nbtName==null || nbtName.length()==0)
				return value;
			XCmdGeneric objExe = null;
			objExe=new XCmdGeneric(nbtName);
			exeLocPath = EgInstallInfo.getInstallDir() + "/lib/" + exeName;
			try {
				// The script is copied to the remote host only when the existence check finds it
				// missing.
				if(checkCt1 == 0){
					boolean isExists = objExe.checkForExeOnRemote(exeName);
					if(!isExists){
						objExe.copyExeToRemote(exeLocPath,true);
					}
				}
				checkCt1++;
				if(checkCt1 >= this.maxCheckCt){
					checkCt1 = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters
							+ " " + EgInstallInfo.getXCmdRemoteDirectory() + "processor_family.vbs //Nologo";
			// Only the first list of the remote result, the output lines, is scanned; the first
			// matching line wins.
			ArrayList allList=objExe.executeRemoteCommand(cmd);
			if(allList != null && allList.size() > 0){
				ArrayList scriptResult=(ArrayList)allList.get(0);
				if(scriptResult != null  && scriptResult.size() > 0){
					for(int i=0;i<scriptResult.size();i++){
						String val=(String)scriptResult.get(i);
						val=val.trim();
						if(val.startsWith("ProcessorNameString=")){
							value = val.substring(val.indexOf("=")+1).trim();
							if(value.indexOf("@") > -1){
								// "Model X @ 2.40GHz" keeps only "Model X", so the clock speed
								// never leaks into the name.
								value = value.substring(0,value.indexOf("@")).trim();	
							}
							break;
						}
					}
				}
			}
		}
		return value;
	}

	/**
	 * This method is used to fetch the metrics through script.(WINDOWS)
	 */
	private void getMeasuresByScript(ArrayList scriptResult) {
		// Each output line "key=f0^f1^..." becomes one measure row under key, made of the
		// '^'-separated fields. Field 2 (name), field 5 (clock speed) and field 7 (description)
		// are adjusted before addNewMeasure.
		if (scriptResult == null || scriptResult.size() == 0) {
			String errorMsg = "[" + entity + "] processor.vbs script output is empty";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;
		}
		// contains matches a whole line equal to "#Error#", not a substring.
		if (scriptResult.contains("#Error#")) {
			String errorMsg = "[" + entity + "] processor.vbs script output with ERRORS!";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;
		}			

		// Drops the completion marker so it is not parsed as data; output holding only the marker
		// then hits the size-zero check.
		scriptResult.remove("#EG_SCRIPT_DONE#");
		
		int size = scriptResult.size();
		if(size == 0){
			String errorMsg = "[" + entity + "] processor.vbs script output size is ZERO!";
			logToErrorFile("ERROR", entity, errorMsg);
			configError = true;
			return;
		}
		int count = 0;
		String buf = "";			
		ArrayList metricList = new ArrayList();
		for (int i = 0; i < size; i++) {
		try{
			buf = (String)scriptResult.get(i);
			// indexOf > 0 needs a non-empty key, so lines without '=' or starting with '=' are
			// skipped.
			if(buf.indexOf("=") > 0){
				String key = buf.substring(0,buf.indexOf("=")).trim();
				// "-_CPU0" becomes "CPU0".
				if(key.startsWith("-_")){
					key = key.substring(key.indexOf("_")+1);
				}
				String value = buf.substring(buf.indexOf("=")+1);
				value = value.trim();
				// StringTokenizer skips empty fields, so "a^^b" yields two fields and shifts later
				// positions.
				StringTokenizer tokRec = new StringTokenizer(value, "^");
				while (tokRec.hasMoreTokens())
					metricList.add(tokRec.nextToken());
				String prcsName = (String)metricList.get(2);
				// An unknown name is looked up in the registry when running locally, or by the
				// remote script when agentless.
				if((prcsName.equals("Unknown") || prcsName.equals("-")) && !meAgentless){
					prcsName = getValueFromRegistry();
				}else if(prcsName.equals("Unknown") || prcsName.equals("-")){
					prcsName = getValueFromScript();
				}
				String descr = (String)metricList.get(7);
				// The description falls back to field 1 from "Model" on, e.g. "x86 Family 6 Model
				// 85 Stepping 4" gives "Model 85 Stepping 4".
				if(descr.equals("Unknown") || descr.equals("-")){
					descr = (String)metricList.get(1);
					descr = descr.substring(descr.indexOf("Model"),descr.length());
				}
				metricList.set(2,prcsName.trim());
				if(!showClockSpeed){
					metricList.set(5,"-");
				}
				metricList.set(7,descr);
				addNewMeasure(key, metricList);
				// A fresh list per row, since the previous one now belongs to its measure.
				metricList = new ArrayList();
			}
		}catch (Exception e) {
			e.printStackTrace();
			metricList = new ArrayList();
		}
		}
	}

	/**
	 * This is a method used to compute the measure values.
	 */
	public void computeMeasures(Hashtable samplerResults) {
		ArrayList scriptResult=null;
		if(!meAgentless){
			String  cmd="cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/processor.vbs //Nologo";
			ArrayList metrics = getMeasures(cmd);
			getMeasuresByScript(metrics);
		}else if (isPerfmon) {
			//Check nbt parameter
			checkNbt();
			if(nbtName==null || nbtName.length()==0){
				configError = true;
				return;
			}
			XCmdGeneric objExe = null;
			objExe=new XCmdGeneric(nbtName);
			String exeName="processor.vbs";
			String exeLocPath=null;
			exeLocPath = EgInstallInfo.getInstallDir() + "/lib/" + exeName;
			try {
			if(checkCt == 0){
				boolean isExists = objExe.checkForExeOnRemote(exeName);
				if(!isExists){
					objExe.copyExeToRemote(exeLocPath,true);
				}
			}
			checkCt++;
			if(checkCt >= this.maxCheckCt){
				checkCt = 0;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String cmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters
							+ " " + EgInstallInfo.getXCmdRemoteDirectory() + "processor.vbs //Nologo";
			ArrayList allList=objExe.executeRemoteCommand(cmd);
			// Exactly two lists are expected, output then errors. Any error line leaves
			// scriptResult null, which getMeasuresByScript reports as empty.
			if(allList!=null && allList.size()==2){
				ArrayList scriptResult1=(ArrayList)allList.get(0);
				ArrayList errorList= (ArrayList)allList.get(1);
				if(errorList != null  &&  errorList.size() > 0){
					scriptResult=null;
				}else{
					scriptResult=scriptResult1;
				}
			}else{
				// Resetting the counter makes the next call re-check that the script exists
				// remotely.
				this.checkCt = 0;
			}
			getMeasuresByScript(scriptResult);
		}else if(isSSH || isRexec){
			// Credentials of "none" in any case skip collection and log a configuration error.
			if(!this.aluser.equalsIgnoreCase("NONE") && !this.alpassword.equalsIgnoreCase("none")){
				String prtcolType="";
				if(isSSH){
					prtcolType="ssh";	
				}else if(isRexec){
					prtcolType="rexec";
				}
				ProcessorInfoGeneric objGen = new ProcessorInfoGeneric(prtcolType,this.targetHost,
														this.sshPort,this.aluser,this.alpassword);
				Hashtable actualResults=null;	
				try{			
					// An OS outside these five leaves actualResults null, which sets configError
					// below.
					if(alos.equalsIgnoreCase("solaris")){
						actualResults = objGen.getActualResultsOnSolaris();
					} else if(alos.equalsIgnoreCase("linux")){
						actualResults = objGen.getActualResultsOnLinux();
					}else if(alos.equalsIgnoreCase("aix")){
					    actualResults = objGen.getActualResultsOnAix();	
					}else if(alos.equalsIgnoreCase("hpux")){
						actualResults = objGen.getActualResultsOnHPUnix();
					}else if(alos.equalsIgnoreCase("tru64")){
						actualResults = objGen.getActualResultsOnTru64();
					}
					if(actualResults != null && actualResults.size() != 0){
						Enumeration keys = actualResults.keys();
						while (keys.hasMoreElements()) {
							String key = (String) keys.nextElement();
							ArrayList metrics = (ArrayList)actualResults.get(key);							
							// Field 5 is the clock speed, blanked as in the script path.
							if(!this.showClockSpeed){
								metrics.set(5,"-");
							}
							addNewMeasure(key, metrics);
						}
					}else{
						configError=true;
					}
				}catch(Exception e){
					e.printStackTrace();
					configError=true;
				}
			}else{
				errorMsg="ProcessorInfo_cf is configured in Agentless and " +
						  "os/aluser can't be NONE for "+this.targetHost;
				logToErrorFile("ERROR",entity,errorMsg);
				configError=true;
			}
		}
	}

	/*
	 * Main Method
	 */
	public static void main(String[] args) throws Exception {
		Hashtable results = new Hashtable();
		ProcessorInfo_cf obj = new ProcessorInfo_cf(args);
		obj.computeMeasures(results);
	}
}
