/*
 * Collects the hotfixes installed on a host as measures, each added through addNewMeasure.
 * computeMeasures chooses the source from the inherited mode flags. When the agent runs on the
 * host, it runs a local script or executable. In Perfmon mode, it copies and runs the same tools
 * on a remote Windows host through XCmdGeneric. For SSH or rexec, it uses HotFixGeneric against
 * Unix-like systems. On the Windows paths, the OS caption from getOSName chooses between
 * hotfix_list.vbs, parsed by getMeasuresByScript, and hotfix.exe, parsed by getMeasuresByExe.
 * Failures set the inherited configError flag.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HotFix_cf extends GenericTest{
		
	EgUtilities egu = null;
	/**
	 * Call counters that gate the remote presence check of os-info.vbs (checkCt) and
	 * hotfix_list.vbs (checkCt1). Each cycles from 0 to maxCheckCt-1, so the check and copy run on
	 * the first call and then on every fifth call.
	 */
	private int checkCt = 0;
	private int checkCt1 = 0;
	private static int maxCheckCt = 5;
	private String encodingFormat=null;
	/**
	 * Caption of the operating system, cached after the first non-empty lookup. computeMeasures
	 * calls getOSName again on every call while it is null or empty.
	 */
	private String osName=null;

public HotFix_cf(String[] avalue){
	super(avalue);
	setConfigInfoTestFlag(true);
	setMeasureCount(2);
	egu = EgUtilities.createInstance();

	// The helper's encoding is resolved only once, guarded by its isDone flag, and copied here. A
	// null or empty value makes the local cscript calls fall back to the default decoding.
	if ( ! EgLanguageHelper.isDone ) {
		EgLanguageHelper.getEncodingFormat();
	}

	encodingFormat = EgLanguageHelper.encoding;
	
}

/**
 * Each line must be "patch#description". A line with fewer than two '#'-separated tokens is
 * skipped.
 */
private void getMeasuresByExe(ArrayList avm){
	// Only the first two tokens are read, so "KB1#Fix#extra" gives measure "KB1" with value
	// ["Fix"]. StringTokenizer merges adjacent '#', so "KB1##Fix" also yields two tokens. A null
	// or empty list sets configError without logging.
	String sPatchNumber="";
	String sHotFixDescription="";
	ArrayList alMetrics=new ArrayList();
	if(avm == null || avm.size() == 0){
		configError = true;
		return;
	}
	ArrayList alMetricValue=null;
	String sOutputLine_BeforeReplace=null;
	int iAvmSize=avm.size();
	for(int i=0;i<iAvmSize;i++){
		alMetricValue=new ArrayList();
		sOutputLine_BeforeReplace=(String)avm.get(i);
		StringTokenizer st=new StringTokenizer(sOutputLine_BeforeReplace,"#");
		if(st.countTokens() < 2)
			continue;
		sPatchNumber=st.nextToken();
		sHotFixDescription=st.nextToken();
		alMetricValue.add(sHotFixDescription);
		addNewMeasure(sPatchNumber, alMetricValue);
	}
}

/**
 * Parses hotfix_list.vbs lines of the form hotfix#description#servicepack, with an optional fourth
 * module token, and adds one measure per line whose value list holds the service pack. Lines with
 * fewer than three tokens are skipped. For "KB123#Security Update#SP1" the measure is "Security
 * Update" with value ["SP1"]. For "KB123# #SP1" the blank description keeps "KB123" as the name.
 */
private void getMeasuresByScript(ArrayList avm){
	String sHotFix="-";
	String sSvcPack="-";
	String sModName="-";
	String sHotFixDescription="-";		
	String sOutputLine_BeforeReplace=null;
	if(avm == null || avm.size() == 0){
		String sErrorMsg="["+ entity + "]"
		+ " hotfix_list.vbs script output is empty";
		logToErrorFile("ERROR",entity,sErrorMsg);
		configError = true;
		return;
	}
	// contains compares whole elements, so only a line that is exactly "#Error#" aborts the parse
	// after logging.
	if (avm.contains("#Error#")) {
		String sErrorMsg="["+ entity + "]"
		+ " hotfix_list.vbs script output with ERRORS!";
		logToErrorFile("ERROR",entity,sErrorMsg);
		configError = true;
		return ;
	}
	// Removes only the first matching end-marker line, and does so in the caller's list, before
	// the size is read for the loop.
	avm.remove("#EG_SCRIPT_DONE#");
	ArrayList alMetricValue=null;
	int iAvmSize=avm.size();
	for(int i=0; i<iAvmSize; i++){
		// Defaults are reset on each line so no field carries over from the previous line.
		sHotFix="-";
		sSvcPack="-";
		sModName="-";
		sHotFixDescription="-";
		alMetricValue=new ArrayList();
		sOutputLine_BeforeReplace=(String)avm.get(i);
		StringTokenizer st=new StringTokenizer(sOutputLine_BeforeReplace,"#");
		int iCountTokens=st.countTokens();
		if(iCountTokens >= 3){
			sHotFix=st.nextToken().trim();
			sHotFixDescription=st.nextToken().trim();
			sSvcPack=st.nextToken().trim();
			if(iCountTokens >= 4)
				sModName=st.nextToken().trim();			
			// the description names the measure unless it is empty
			if(!(sHotFixDescription.trim().length() == 0))
				sHotFix = sHotFixDescription;
			alMetricValue.add(sSvcPack);
			addNewMeasure(sHotFix, alMetricValue);
		}
	}
	
}

/**
 * Returns the text after the colon of the first line that starts with "Caption:". It runs
 * os-info.vbs locally when not agentless, or on the remote host in Perfmon mode. It returns ""
 * when there is no output, no Caption line, or neither mode applies. An empty nbtName in Perfmon
 * mode also sets configError.
 */
private String getOSName() { 
	String osNm="";
	ArrayList alOSName=null;	
	if ( !meAgentless ) {
	
		String command = "cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " "
				+ EgInstallInfo.getInstallDir() + "/lib/os-info.vbs //Nologo";

		EgUtilities egUtl=EgUtilities.createInstance();			

		if (encodingFormat !=null && encodingFormat.length() > 0 )
			alOSName=egUtl.getExecOutputLines(command,encodingFormat);
		else
			alOSName=egUtl.getExecOutputLines(command);			

		// The exec result is a list of lists; element 0, the output lines, replaces the wrapper
		// for the scan below.
		if ( alOSName != null && alOSName.size() > 0 )
			alOSName=(ArrayList)alOSName.get(0);
	}
	else if( isPerfmon ) {
		checkNbt();

		if (nbtName == null || nbtName.length() == 0) {
			configError = true;
			return osNm;
		}

		String command = null;
		XCmdGeneric xcg = new XCmdGeneric(nbtName);	
		String sCheckScriptPath = EgInstallInfo.getInstallDir() + "/lib/os-info.vbs";
		
		try {
			
			// The presence check and copy run only when checkCt is 0. With maxCheckCt 5 they
			// repeat on calls 1, 6, 11 and so on. Exceptions here are printed, and the remote
			// command still runs.
			if ( checkCt == 0 && ! xcg.checkForExeOnRemote("os-info.vbs") ){
				xcg.copyExeToRemote(sCheckScriptPath, true );
			}
		
			checkCt++;
			if ( checkCt >= maxCheckCt ) checkCt = 0;
			
		} catch (Exception ex){
			ex.printStackTrace();
		}
			
		command = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters +  
										" " + EgInstallInfo.getXCmdRemoteDirectory() + "os-info.vbs //Nologo";
		
		alOSName=xcg.executeRemoteCommand(command);
		if(alOSName != null && alOSName.size() > 0)
			alOSName=(ArrayList)alOSName.get(0);
	}
	if(alOSName == null || alOSName.size() == 0)
		return osNm;
	String lineTest=null;
	int index=-1;
	String sOutputLine=null;	
	int iAlOsNameSize=alOSName.size();
	for(int i=0; i<iAlOsNameSize; i++){
		sOutputLine=(String)alOSName.get(i);
		lineTest=sOutputLine.trim();
		// The loop stops at the first Caption line. "Caption: Windows Server 2016" gives index 7
		// and osNm "Windows Server 2016".
		if(lineTest.startsWith("Caption:")){
			index=lineTest.indexOf(":");
			if(index > -1)					
					index=lineTest.indexOf(":");					
					if(index>0)					
					osNm=lineTest.substring(index+1).trim();
				break;
		}
	}
	return osNm;
}

/**
 * Resolves and caches the OS caption, then dispatches on meAgentless, isPerfmon, isSSH and
 * isRexec. The empty-caption check applies only to local and Perfmon modes; in SSH or rexec mode
 * getOSName returns "" and processing goes on.
 */
@Override
public void computeMeasures(Hashtable htValue){
	ArrayList avm=null;
	String sOutputLine=null;
	if (osName == null || osName.length() == 0){
		osName=getOSName();
		if ( (! meAgentless || (meAgentless && isPerfmon) ) && (osName == null || osName.trim().length() == 0) ) {
			configError = true;
			osName = "";
			return;
		}
	}
	if (! meAgentless ) {
		// Captions containing any of these substrings use hotfix_list.vbs, and any other caption
		// falls back to hotfix.exe. Because this is substring matching, a caption such as "Windows
		// Server 2012 R2" also qualifies.
		if(osName.startsWith("Windows Vista") || 
       (osName.indexOf("2008") > -1) ||
       (osName.indexOf("Windows 7") > -1) ||
       (osName.indexOf("2012") > -1) ||
       (osName.indexOf("Windows 8") > -1) ||
       (osName.indexOf("Windows 10") > -1) ||
       (osName.indexOf("2016") > -1)   || 
       (osName.indexOf("2019") > -1) 
		  ) {
			String command="cmd /c cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " "
					+ EgInstallInfo.getInstallDir() + "/lib/hotfix_list.vbs //Nologo";
			ArrayList alValues=new ArrayList();
			EgUtilities egUtl=EgUtilities.createInstance();
			if (encodingFormat !=null && encodingFormat.length() > 0 ) 
				alValues=egUtl.getExecOutputLines(command,encodingFormat);
			else
				alValues=egUtl.getExecOutputLines(command);
			// At least two lists are expected, with output at index 0; fewer means the command
			// could not be run.
			if(alValues == null || alValues.size() < 2){
				configError=true;
				System.out.println("Cannot run the executable : hotfix_list.vbs");
				return;
				}
			avm=(ArrayList)alValues.get(0);
			getMeasuresByScript(avm);
		} else {
			// The executable is run without the encoding format, unlike the script path.
			String command=EgInstallInfo.getInstallDir() + "/lib/hotfix.exe";		
			EgUtilities egu=EgUtilities.createInstance();
			ArrayList alValues=egu.getExecOutputLines(command);
			if(alValues==null || alValues.size()<2){
				configError=true;
				System.out.println("Cannot run the executable : hotfix.exe");
				return;
			}
			avm=(ArrayList)alValues.get(0);
			getMeasuresByExe(avm);
		}
	} else if ( isPerfmon ) {
		checkNbt();

		if (nbtName == null || nbtName.length() == 0) {
			configError = true;
			return;
		}
		
		if(osName.startsWith("Windows Vista") || 
       (osName.indexOf("2008") > -1) ||
       (osName.indexOf("Windows 7") > -1) ||
       (osName.indexOf("2012") > -1) ||
       (osName.indexOf("Windows 8") > -1) ||
       (osName.indexOf("Windows 10") > -1) ||
       (osName.indexOf("2016") > -1)   || 
       (osName.indexOf("2019") > -1) 
		  ) {

		String command = null;
		XCmdGeneric xcg = new XCmdGeneric(nbtName);	
		String sCheckScriptPath = EgInstallInfo.getInstallDir() + "/lib/hotfix_list.vbs";
		
		try {
			
			// Same counter gating as in getOSName, but with its own counter checkCt1 for
			// hotfix_list.vbs.
			if ( checkCt1 == 0 && ! xcg.checkForExeOnRemote("hotfix_list.vbs") ){
				xcg.copyExeToRemote(sCheckScriptPath, true );
			}
		
			checkCt1++;
			if ( checkCt1 >= maxCheckCt ) checkCt1 = 0;
			
		} catch (Exception ex){
			ex.printStackTrace();
		}
		ArrayList alValues = null;
			
		command = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters +  
										" " + EgInstallInfo.getXCmdRemoteDirectory() + "hotfix_list.vbs //Nologo";
		
		alValues=xcg.executeRemoteCommand(command);
		// Index 1 holds error lines, and any error line aborts before parsing. When fewer than two
		// lists come back, no measure is added and configError is left unchanged.
		if(alValues!=null && alValues.size()>=2){
			avm=(ArrayList)alValues.get(0);
			ArrayList alErrors = (ArrayList)alValues.get(1);
			if(alErrors!=null && alErrors.size()!=0){
				configError=true;
				return;
			}
			getMeasuresByScript(avm);
		}
		} else {
			String command = "hotfix.exe";
		
			XCmdGeneric xcg = new XCmdGeneric(nbtName);	
		
			// Presence of hotfix.exe is checked on every call, unlike the counter-gated script
			// copies.
			if ( ! xcg.checkForExeOnRemote(command) ) {
				xcg.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/hotfix.exe", true);
			}
			
			ArrayList alValues = xcg.executeRemoteCommand(command);
			if( alValues == null || alValues.size() < 2 ) {
				configError = true;
				System.out.println("Cannot run the executable : "+command);
				return;
			}
			ArrayList alCmdOutput=(ArrayList)alValues.get(0);
			ArrayList alCmdErrors = (ArrayList)alValues.get(1);
			if( alCmdErrors != null && alCmdErrors.size() > 0 ) {
				configError = true;
				return;
			}		
			avm = (ArrayList)alValues.get(0);
			
			int iAvmSize = avm.size();
			ArrayList alOutputString =new ArrayList();
			// Lines without '#' are dropped before getMeasuresByExe.
			for(int k = 0; k < iAvmSize; k++) {
				sOutputLine = (String)avm.get(k);
				if(sOutputLine == null || sOutputLine.length() == 0 || sOutputLine.indexOf("#") < 0)			
					continue;
				else
					alOutputString.add(sOutputLine);	
			}			
			getMeasuresByExe(alOutputString);					
		
		}		
	} else if ( isSSH || isRexec ) {
		// An aluser or alpassword equal to "none" in any letter case rejects the configuration
		// with a logged error.
		if ( aluser.equalsIgnoreCase("NONE") || 
				 alpassword.equalsIgnoreCase("none") ) {
			errorMsg ="HotFix_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
					logToErrorFile("ERROR",entity, errorMsg);
			configError = true;
			return;
		}			
		
		String conType = "";
		if ( isSSH ) conType = "ssh";
		else if ( isRexec ) conType = "rexec";		
		
		HotFixGeneric HotGeneric = new HotFixGeneric(conType, targetHost, sshPort, aluser, alpassword);
		Hashtable htactualresults = null;	
		
		try{
			// alos selects the platform reader. An unrecognised value leaves the table null, which
			// sets configError below.
			if(alos.equalsIgnoreCase("solaris"))
			 		htactualresults = HotGeneric.getActualResultsOnSolaris();	 
			 else if(alos.equalsIgnoreCase("linux"))
			 		htactualresults = HotGeneric.getActualResultsOnLinux();	 
			 else if(alos.equalsIgnoreCase("aix"))
			 		htactualresults = HotGeneric.getActualResultsOnAix();	 
			 else if(alos.equalsIgnoreCase("hpux"))
			 		htactualresults = HotGeneric.getActualResultsOnHPUnix();	 
			 else if(alos.equalsIgnoreCase("tru64"))
			 		htactualresults = HotGeneric.getActualResultsOnTru64();	 
			if(htactualresults == null || htactualresults.size() == 0) {
				configError = true;
			}else{
				// Each table key becomes a measure name, with its ArrayList as the value list.
				Enumeration subKeys = htactualresults.keys();
				String key;
				while(subKeys.hasMoreElements())	{
					key=(String) subKeys.nextElement();
					addNewMeasure(key,(ArrayList)htactualresults.get(key));
				}
			}
		}catch(Exception exc){
			// Any exception from the reader is printed and marks the configuration as failed.
			exc.printStackTrace();
			configError = true;
			return;
		}			
		
	}
}

}
