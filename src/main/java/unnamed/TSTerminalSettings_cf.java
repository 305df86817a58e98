/*
 * Collects twenty Terminal Services configuration settings by running a VBScript through cscript
 * and reports them as one measure row. The script runs locally, or on the remote host for
 * agentless perfmon setups. computeMeasures picks the execution path and turns each "name: value"
 * output line into one of twenty local strings that default to "-". It then adds those strings in
 * a fixed alphabetical order. executeCommand serves only the local path; the remote path keeps a
 * run counter so the script's presence on the host is checked only once every maxCheckCt runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class TSTerminalSettings_cf extends GenericTest {
    /**
     * Counts runs since the remote script was last checked. It cycles from 0 to maxCheckCt - 1 and
     * is reset to 0 whenever the remote call returns an unexpected result, which forces a check on
     * the next run.
     */
    private int checkCt1 = 0;
    private static int maxCheckCt = 8;
    public TSTerminalSettings_cf (String[] args) {
        super(args);
        // 20 Measures
        setMeasureCount(20);
    }

    /**
     * Runs the script locally and treats the first element of the runner's result as the list of
     * output lines. A null result yields null, which computeMeasures treats as no data.
     */
    public ArrayList executeCommand()
    {
        String exeObject = "cscript.exe " + EgInstallInfo.getInstallDir()+"/lib/TSTerminalSettings.vbs //Nologo";
        ArrayList output = EgUtilities.createInstance().getExecOutputLines(exeObject);
        if (output == null) {
            return null;
        }
        return (ArrayList) output.get(0);
    }


    @Override
    public void computeMeasures(Hashtable params) {

        /*
        The script prints one "Attribute name:    value" line per setting,
        preceded by the Windows Script Host banner lines.
         */
        String fCaption="-", fDescription="-", fServername="-", fLicenseName="-",
            fLicense_Type="-", fLicensingDesc="-", fActiveDesktop="-", fUserPermission="-",
            fAllowTS_Conn="-", fTmpFolders_Del="-", fUse_TmpFolders="-", fHomeDir="-",
            fProfilePath="-", fLogons="-", fSingleSession="-",fTerminalSvr_Mode="-",
            fDirectConnectLicSvrs="-", fTimeZoneRedir="-", fDisableForceLogoff="-",
            fSettingId="-";

        // An agentless host that is not a perfmon agent leaves output null, so nothing is reported
        // for it.
        ArrayList output=null;
        if (!meAgentless)
            output = executeCommand();
        else if (isPerfmon) { //only do exec on perfmon agents
            checkNbt();
            //check connection
            if (this.nbtName == null || this.nbtName.length() == 0) {  // cant connect
                System.out.println ("[TSTerminalSettings_cf] Could not connect for "+this.reportingName);
                super.configError=true;
                // When checkNbt leaves nbtName empty, the run is flagged as a configuration error
                // and no measure is added.
                return;
            }
            XCmdGeneric xcmd = new XCmdGeneric (this.nbtName);
            String installDir = EgInstallInfo.getInstallDir();
            String scriptFile = installDir+"/lib/TSTerminalSettings.vbs";
            try {
                 // copy the script to the remote host only every maxCheckCt runs
                 if (checkCt1 == 0 && ! xcmd.checkForExeOnRemote ("TSTerminalSettings.vbs"))
                     xcmd.copyExeToRemote ( scriptFile, true);
                 // With maxCheckCt at 8 the counter runs 0 to 7, so the existence check happens on
                 // runs 1, 9, 17 and so on.
                 checkCt1 ++;
                 if (checkCt1 >= maxCheckCt )
                     checkCt1 = 0;
             } catch (Exception e) {e.printStackTrace();}
            // The remote result is expected as two lists, output lines then error lines. Any error
            // line discards the output and flags a configuration error. Any other shape resets the
            // counter, so the next run checks for the script again.
            output = xcmd.executeRemoteCommand ("cscript.exe "+ (EgMainAgent.strCScriptOptionalParamters)+" "+EgInstallInfo.getXCmdRemoteDirectory()+"TSTerminalSettings.vbs //Nologo");
            if (output != null && output.size() == 2) {
                ArrayList output1 = (ArrayList) output.get(0);
                ArrayList err1 = (ArrayList) output.get(1);
                if (err1 != null && err1.size() > 0) {
                    output = null;
                    super.configError = true;
                } else {
                    output = output1;
                }
            } else 
                checkCt1 = 0;
        }

        if (output != null && output.size() > 0) {
            // loop through output lines
        for (int i=0; i < output.size (); i ++)  {
            String aoLine = ( String ) output.get (i);
            // Skips the script host banner lines and blank lines.
            if (aoLine.startsWith ("Microsoft (R)") || aoLine.startsWith("Copyright (C)") || aoLine.length() == 0) continue;
            // Splits at the first colon; the value keeps any further colons (such as a drive path).
            StringTokenizer stOps = new StringTokenizer (aoLine, ":");
            // "Home directory:" with nothing after the colon gives one token and is skipped, so
            // its field stays "-". "Home directory:   " gives two tokens, and its blank value
            // becomes "-" below.
            if (stOps.countTokens() < 2)
                continue;

            String attrName = stOps.nextToken().trim();
            // Example: "Home directory: C:\Users" gives the name "Home directory" and the value
            // "C:\Users".
            String attrVal = aoLine.substring(aoLine.indexOf(':') + 1).trim();
            if (attrVal.equals("") || attrVal.length() == 0)
                attrVal = "-";

            // Set attribute values
            if (attrName.startsWith ("Active Desktop"))
                fActiveDesktop= attrVal;
            else if (attrName.startsWith ("Allow TS connections"))
                fAllowTS_Conn= attrVal;
            else if (attrName.startsWith ("Caption"))
                fCaption = attrVal;
            else if (attrName.startsWith ("Delete temporary folders"))
                fTmpFolders_Del = attrVal;
            else if (attrName.startsWith ("Description"))
                fDescription = attrVal;
            else if (attrName.startsWith ("Direct connect license servers"))
                fDirectConnectLicSvrs = attrVal;
            else if (attrName.startsWith ("Disable forcible logoff"))
                fDisableForceLogoff = attrVal;
            else if (attrName.startsWith ("Home directory"))
                fHomeDir = attrVal;
            else if (attrName.startsWith ("Licensing description"))
                fLicensingDesc = attrVal;
            else if (attrName.startsWith ("Licensing name"))
                fLicenseName = attrVal;
            else if (attrName.startsWith ("Licensing type"))
                fLicense_Type = attrVal;
            else if (attrName.startsWith ("Logons"))
                fLogons = attrVal;
            else if (attrName.startsWith ("Profile path"))
                fProfilePath = attrVal;
            else if (attrName.startsWith ("Server name"))
                fServername = attrVal;
            else if (attrName.startsWith ("Setting ID"))
                fSettingId = attrVal;
            else if (attrName.startsWith ("Single session"))
                fSingleSession = attrVal;
            else if (attrName.startsWith ("Terminal Server mode"))
                fTerminalSvr_Mode = attrVal;
            else if (attrName.startsWith ("Time zone redirection"))
                fTimeZoneRedir = attrVal;
            else if (attrName.startsWith ("User permission"))
                fUserPermission = attrVal;
            else if (attrName.startsWith ("Use temporary folders"))
                fUse_TmpFolders = attrVal;
        }  // for
        // This order fixes each value's position in the measure row and must match the twenty
        // measures set in the constructor. Labels are matched by prefix, so a printed label only
        // needs to begin with the listed text.
        ArrayList out= new ArrayList ();
        out.add(fActiveDesktop);
        out.add(fAllowTS_Conn);
        out.add(fCaption);
        out.add(fTmpFolders_Del);
        out.add(fDescription);
        out.add(fDirectConnectLicSvrs);
        out.add(fDisableForceLogoff);
        out.add(fHomeDir);
        out.add(fLicensingDesc);
        out.add(fLicenseName);
        out.add(fLicense_Type);
        out.add(fLogons);
        out.add(fProfilePath);
        out.add(fServername);
        out.add(fSettingId);
        out.add(fSingleSession);
        out.add(fTerminalSvr_Mode);
        out.add(fTimeZoneRedir);
        out.add(fUserPermission);
        out.add(fUse_TmpFolders);
        // All twenty values go out as one row; any setting the script did not print stays "-".
        addNewMeasure(out);
        
        }
        else {
            return;
            }
        
        return;
    }
    
    
    /**
     * Runs the test once with the command-line arguments and an empty parameter table.
     */
    public static void main (String[] args) {
        Hashtable ht = new Hashtable();
        TSTerminalSettings_cf tps = new TSTerminalSettings_cf(args);
        tps.computeMeasures(ht);
    }
}
