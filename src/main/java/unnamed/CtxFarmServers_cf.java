/*
 * Reports the servers of a farm as config rows, each a name and a value read from script output
 * lines shaped as name#value. Agent-based runs choose between two scripts: a PowerShell script
 * when the XenAppHelper cache marks the host as version 6, and otherwise a VBScript run by
 * getValue. Remote runs use XCmdGeneric with the VBScript only, copying it to the remote host when
 * it is not found there. Whichever path runs leaves retOutArr for a shared parse loop, and a null
 * or empty result sets configError.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxFarmServers_cf extends GenericTest {

  private EgUtilities egu=null;
  private String strCommand = "";
  private int measureCount = 2;
  private boolean isXenApp6 = false;
  private XCmdGeneric xcmdG = null;

  /**
   * Counts remote calls so that the remote script check runs only once every maxCheckCt calls.
   */
  private int checkCt = 0;
  private static int maxCheckCt = 8;

  public CtxFarmServers_cf(String[] args) {
    super(args);
    setMeasureCount(measureCount);
    setConfigInfoTestFlag(true);
  }
  
  /**
  * Executes the .vbs file and returns the output.
  */

  private ArrayList getValue() {

    strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/" + "lib" + "/" + "thefarmServers.vbs";

    // Run this *.vbs file

    ArrayList outputArr = egu.getExecOutputLines(strCommand);

    // configError is also set here, so callers only need to test for null.
    if ((outputArr == null) || (outputArr.size() < 2) ) {
      configError = true;
      System.out.println("Cannot run the executable" + strCommand);
      return null;
    }

    return(ArrayList) outputArr.get(0);

  }

  public void computeMeasures(Hashtable hashArg) {

	String Name = "";
	String tmpToken = "";
	int firstPos = 0;
	int lastPos = 0;
	ArrayList retOutArr = null;
	if (!meAgentless) {
      egu = EgUtilities.createInstance();
      // Versions are cached per reportingName in the shared versionHash. On a miss the helper is
      // run to fill it, and if there is still no entry, isXenApp6 keeps its current value.
      Boolean isXenAppVersion6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
      if (isXenAppVersion6 == null) {
        new XenAppHelper(reportingName,meAgentless).setXenAppVersion();
        isXenAppVersion6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
        if (isXenAppVersion6 != null)
          isXenApp6 = isXenAppVersion6.booleanValue();
      }
      else
        isXenApp6 = isXenAppVersion6.booleanValue();

      if (isXenApp6) {
        // Use the PowerShell script
        String psScript = EgInstallInfo.getInstallDir() + "/" + "lib" + "/" + "thefarmServers.ps1";
		// When signed scripts are enabled, the signed copy under bin is used instead.
		if (EgMainAgent.isPSSignedScriptEnabled) {
            psScript = EgInstallInfo.getInstallDir() + "/bin" + "/" + "PSSignedScripts/lib" +"/" +
                         "thefarmServers.ps1";
        }	
        ArrayList outputArr = egu.getExecOutputLinesForPSCommand(psScript);
        retOutArr = outputArr;
        if ((outputArr != null) && (outputArr.size() >= 2)) {
          ArrayList retErrArr = (ArrayList) outputArr.get(1);
          // Anything in the second list is logged, but the first list is still parsed.
          if (retErrArr != null && retErrArr.size() > 0)
            logToErrorFile("ERROR", entity, 
		        "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command " + 
			    "'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
          retOutArr = (ArrayList) outputArr.get(0);
        }
      }
      else
        retOutArr = getValue();
    }
    else if (isPerfmon) {
      try {
        checkNbt();
        if (nbtName == null) {
          errorMsg = "Failed to get the NETBios name for  " + reportingName;
          setErrorMessage(errorMsg);
          return;
        }
        Boolean isXenAppVersion6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
        if (isXenAppVersion6 == null) {
          new XenAppHelper(nbtName,reportingName,true).setXenAppVersion();
          isXenAppVersion6 = (Boolean)XenAppHelper.versionHash.get(reportingName);
          if (isXenAppVersion6 != null)
            isXenApp6 = isXenAppVersion6.booleanValue();
        }
        else
          isXenApp6 = isXenAppVersion6.booleanValue();
        // Remote runs stop here for version 6, reporting nothing and leaving configError unset.
        if (isXenApp6) {
          System.out.println(entity + " - This version of XenApp is not supported in agentless manner");
          return;
        }

        if (xcmdG == null)
          xcmdG = new XCmdGeneric(nbtName);
        String scriptName = "thefarmServers.vbs";
        String scriptPath = EgInstallInfo.getInstallDir() + "/" + "lib" + "/" + scriptName;
        // checkCt is 0 on the first call and on every eighth call after it, so calls 1, 9, 17 and
        // so on check for the script and copy it if absent; the counter wraps from 8 back to 0.
        if (checkCt == 0) {
          boolean checkResult = xcmdG.checkForExeOnRemote(scriptName);
          // 1st copy the executable scripts
          if (!checkResult)
            xcmdG.copyExeToRemote(scriptPath,true);
        }

        checkCt ++;
        if (checkCt >= maxCheckCt)
          checkCt = 0;

        ArrayList retPerfArr = xcmdG.executeRemoteCommand("cscript.exe " +  EgInstallInfo.getXCmdRemoteDirectory() + scriptName);
        if ((retPerfArr != null) && (retPerfArr.size() >= 2)) {
          retOutArr = (ArrayList) retPerfArr.get(0);
        }
        else {
          configError = true;
          return;
        }
      }
      catch (Exception e) {
        // Any failure in the remote path leaves retOutArr null, which becomes a configuration
        // error below.
        e.printStackTrace();
        retOutArr = null;
      }
    }

    // This check is also reached with retOutArr null when neither the agent branch nor the remote
    // branch ran.
    if ((retOutArr == null) || (retOutArr.size() == 0)) {
	  configError = true;
      return;
	}

    for(int i=0;i<retOutArr.size();i++) {

      ArrayList retArr = new ArrayList();
      String inputString = ((String) retOutArr.get(i)).trim();

	  firstPos = 0;
      if (inputString.startsWith("Microsoft (R) Windows Script") || inputString.startsWith("Copyright (C) Microsoft")) {
        continue;
      }
      else { // Line for the property name with the value
        firstPos = 0;
        // Splits at the first '#': "srv1 # Online" gives Name "srv1" and value "Online", while any
        // later '#' stays in the value. lastPos must be above 0, so lines that start with '#' or
        // contain none are skipped.
        lastPos = inputString.indexOf("#");
        if (lastPos > 0) {
		  Name = inputString.substring(firstPos, lastPos).trim();
		  tmpToken = inputString.substring(lastPos+1).trim();
		  // An empty value after the '#' is reported as "-".
		  if (tmpToken == null || tmpToken.length() == 0)
		    tmpToken = "-";
		  if (Name == null || Name.length() == 0)
		    Name = "-";
		  retArr.add(tmpToken);
		  addNewMeasure(Name, retArr);
		}
      }
    } // end of for (int i=0;i<retOutArr.size();i++) {

    return;

} // end of function computeMeasures()

public static void main(String args[]) {
    CtxFarmServers_cf ctxFarmPrtInfo = new CtxFarmServers_cf(args);
	Hashtable argsHash = new Hashtable();
	ctxFarmPrtInfo.computeMeasures(argsHash);
}

} // end of class CtxFarmServers_cf
