/*
 * Collects the update tasks of each named site reported by an mcli command-line tool and hands
 * each task to addNewMeasure as a row of fourteen text columns. The constructor reads domain
 * credentials from test parameters and builds a run-as prefix that wraps every command.
 * computeMeasures first calls setRealCmd to resolve the mcli.exe path, then runs one site query,
 * then one update-task query per site. Each command's output comes through getMeasures and is
 * parsed line by line as "key: value" pairs into parallel lists matched by index. Empty output, or
 * any line containing "***Error,", sets configError and stops the run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class PVSUpdateTaskTest_cf extends GenericTest {
    /**
     * Full path to mcli.exe, set only by setRealCmd, so computeMeasures must call setRealCmd
     * before it builds any command.
     */
    private String  mcli_path= "";
    /**
     * Raw MCLI_path parameter; setRealCmd may strip a trailing separator from it in place.
     */
    private String  paramCmd = "";
    
    /**
     * Built once in the constructor and prepended to every command; it ends in a space so the
     * quoted command can follow directly.
     */
    private String  runAs = "";
    /**
     * Each credential part stays empty unless its parameter holds something other than empty, NONE
     * or NULL.
     */
    private String  domainUser = "";
    private String  domainPwd = "";
    private String  domainName = "";

    /**
     * Runs the assembled commands and returns their output; used only through getMeasures.
     */
    EgUtilities         egu = EgUtilities.createInstance();
    
    public PVSUpdateTaskTest_cf(String[] args) {
	super(args);
	setMeasureCount(measureCount);
	setConfigInfoTestFlag(true);
    // Read raw here; cleaning and resolution to a path happen later in setRealCmd, on every
    // computeMeasures call.
    paramCmd = getValueForParam("MCLI_path");
    String p= getValueForParam("domain_user") ;
    // NONE and NULL, in any case, count as unset and leave the field empty.
    if ( p != null && p.length() > 0 && !p.equalsIgnoreCase("NONE")  &&  !p.equalsIgnoreCase("NULL") )
        domainUser = p ;
    p= getValueForParam("domain_password") ;
    if ( p!= null && p.length() > 0 && !p.equalsIgnoreCase("NONE")  &&  !p.equalsIgnoreCase("NULL") )
        domainPwd = p ;
    p= getValueForParam("domain_name") ;
    if ( p!= null && p.length() > 0 && !p.equalsIgnoreCase("NONE")  &&  !p.equalsIgnoreCase("NULL") )
        domainName = p ;
   
    // The password goes through EgCrypt.oldencrypt before it is placed on the command line; the
    // run-as program and all three slots are always present, even when a value is empty.
    runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " +  domainUser + " "+ 
     EgCrypt.oldencrypt(domainPwd) + " "  + domainName + " ";
    }
    
    @Override
    public void computeMeasures(Hashtable parameters) {

    	// Must run first, because the mcli_path used in the command below comes only from here.
    	setRealCmd();

        // The whole mcli command sits in double quotes so the run-as program receives it as one
        // argument; its output is parsed for siteName: and siteId: lines.
        ArrayList elements = getMeasures( runAs + "\"" + mcli_path + " get site -f siteName siteId\"") ;
        // A null from getMeasures covers both a failed command and empty output, so either one
        // marks a configuration error and no site is queried.
        if (elements == null || elements.size() == 0) {
            configError = true;
            return;
        }
        //  parse for the site name and site id

        int success = 1;
        // siteName and siteId are parallel lists: the i-th name belongs to the i-th id, which
        // relies on the tool printing both fields for each record.
        ArrayList siteName = new ArrayList();
        ArrayList siteId = new ArrayList();
    
        int size = elements.size() ;
        for (int rCnt = 0; rCnt < size; rCnt++)
        {
            String row = (String)elements.get(rCnt);
            // Blank lines, banner lines and record headers are skipped before trimming, so an
            // indented banner line is not skipped here and falls through to the key checks.
            if (row == null || row.length() == 0)
                continue;
            if (row.startsWith("Executing") || row.startsWith("Get succeeded"))
                continue;
            if (row.startsWith("Record"))
                continue;

            // Trimmed so key prefixes such as siteName: still match when the line is indented.
            row = row.trim();
            // The indexOf test catches the marker anywhere in the line, not only at its start.
            if (row.startsWith("***Error,") || row.indexOf("***Error,") > -1) {
                success = 0;
                break;
            }  

            // Lines without a colon, or with the colon in first position, are ignored.
            int idx = row.indexOf(":");
            if (idx > 0) {
                if ( row.startsWith("siteName:")) {
                    String s = row.substring(idx+1);
                    // "siteName:" with nothing after the colon gives "-", while "siteName:   "
                    // gives "   ", which is not empty, so it trims to "" and that site is later
                    // skipped.
                    if (s == null || s.length() == 0)
                        s = "-"; //no name for me
                    else
                        s = s.trim();
                    siteName.add(s);
                }
                else if ( row.startsWith("siteId:")) {
                    String s = row.substring(idx+1);
                    s = s.trim();
                    siteId.add(s);
                }
            }
        } // end of for rCnt for records

        if (success == 0) {
            configError = true;
            return;
        }

        // Sites whose name trimmed to empty are skipped, but "-" names are still queried.
        for (int i = 0; i < siteName.size(); i++) {
            String sName = (String)(siteName.get(i));
            String sId = (String)(siteId.get(i));
            if ( sName == null || sName.length() == 0) {
                continue;
            }

            // One update-task query per site, filtered by its id. An empty result for any site
            // ends the whole run, although the tasks of earlier sites have already been passed to
            // addNewMeasure.
            elements = getMeasures( runAs + "\"" + mcli_path + " get updatetask -p siteId=" + sId + "\"") ;
            if (elements == null || elements.size() == 0) {
                    configError = true;
                return;
            }

            // Per-task parallel lists: index j in each one holds one field of the j-th task, in
            // the order the tool prints its records.
            ArrayList utName = new ArrayList();
            ArrayList description = new ArrayList();
            ArrayList enabled = new ArrayList();
            ArrayList hour = new ArrayList();
            ArrayList minute = new ArrayList();
            ArrayList recurrence = new ArrayList();
            ArrayList dayMask = new ArrayList();
            ArrayList date = new ArrayList();
            ArrayList monthlyOffset = new ArrayList();
            ArrayList esdType = new ArrayList();
            ArrayList preUpdateScript = new ArrayList();
            ArrayList preVmScript = new ArrayList();
            ArrayList postUpdateScript = new ArrayList();
            ArrayList postVmScript = new ArrayList();
            ArrayList postUpdateApprove = new ArrayList();
            // Marks that lines are being gathered into a multi-line description, from a
            // description: line up to the next enabled: line.
            boolean foundDesc = false;
            String desc = "";

            int sizeTask = elements.size();
            for (int rCnt = 0; rCnt < sizeTask; rCnt++)
            {
                String row = (String)elements.get(rCnt);
                if (row == null || row.length() == 0)
                    continue;
                if (row.startsWith("Executing") || row.startsWith("Get succeeded"))
                    continue;
                if (row.startsWith("Record"))
                    continue;

                row = row.trim();
                if (row.startsWith("***Error,") || row.indexOf("***Error,") > -1) {
                    // Sets the shared flag so the check after this loop aborts the run.
                    success = 0;
                    break;
                }

                int idx = row.indexOf(":");
                if (idx > 0) {
                    if ( row.startsWith("updateTaskName:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        utName.add(s);
                    }
                    else if ( row.startsWith("description:")) {
                        // The continue below skips the append at the end of the loop, so the first
                        // description line is stored only once.
                        foundDesc = true;
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        desc = s;
                        continue;
                    }
                    else if ( row.startsWith("enabled:")) {
                        foundDesc = false;
                        // The enabled: line closes the description and stores the gathered text at
                        // this task's index; resetting foundDesc first keeps this line out of that
                        // text.
                        description.add(desc);
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        enabled.add(s);
                    }
                    else if ( row.startsWith("hour:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        hour.add(s);
                    }
                    else if ( row.startsWith("minute:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        minute.add(s);
                    }
                    else if ( row.startsWith("recurrence:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        recurrence.add(s);
                    }
                    else if ( row.startsWith("dayMask:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        dayMask.add(s);
                    }
                    else if ( row.startsWith("date:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        date.add(s);
                    }
                    else if ( row.startsWith("monthlyOffset:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        monthlyOffset.add(s);
                    }
                    else if ( row.startsWith("esdType:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        esdType.add(s);
                    }
                    else if ( row.startsWith("preUpdateScript:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        preUpdateScript.add(s);
                    }
                    else if ( row.startsWith("preVmScript:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        preVmScript.add(s);
                    }
                    else if ( row.startsWith("postUpdateScript:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        postUpdateScript.add(s);
                    }
                    else if ( row.startsWith("postVmScript:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        postVmScript.add(s);
                    }
                    else if ( row.startsWith("postUpdateApprove:")) {
                        String s = row.substring(idx+1);
                        if (s == null || s.length() == 0)
                            s = "-"; //no name for me
                        else
                            s = s.trim();
                        postUpdateApprove.add(s);
                    }
                } // end of if idx >0
                // While gathering, every later trimmed line is appended after a space, whether or
                // not it has a key. For example, "description: nightly", then "patch run", then
                // "enabled: 0" yields "nightly patch run".
                if (foundDesc) {
                    desc += (" " + row);
                }
                
            } // end of for rCnt for records

            if (success == 0) {
                configError = true;
                return;
            }

            // Each list is read at the same index as utName, so every task must supply all fifteen
            // fields.
            for (int j = 0; j < utName.size(); j++) {
                String uName = (String)(utName.get(j));
                String desc1 = (String)(description.get(j));
                String enabled1 = (String)(enabled.get(j));
                String hour1 = (String)(hour.get(j));
                String minute1 = (String)(minute.get(j));
                String recurrence1 = (String)(recurrence.get(j));
                String dayMask1 = (String)(dayMask.get(j));
                String date1 = (String)(date.get(j));
                String monthlyOffset1 = (String)(monthlyOffset.get(j));
                String esdType1 = (String)(esdType.get(j));
                String preUpdateScript1 = (String)(preUpdateScript.get(j));
                String preVmScript1 = (String)(preVmScript.get(j));
                String postUpdateScript1 = (String)(postUpdateScript.get(j));
                String postVmScript1 = (String)(postVmScript.get(j));
                String postUpdateApprove1 = (String)(postUpdateApprove.get(j));

                // A raw enabled value of "0" is shown as True, and any other value, including "-",
                // as False.
                String temp = "False";
                if (enabled1.equals("0"))
                    temp = "True";
                enabled1 = temp;

                // Codes 0 to 5 become recurrence labels; any other value passes through unchanged.
                temp = recurrence1;
                if (recurrence1.equals("0"))
                    temp = "None";
                else if (recurrence1.equals("1"))
                    temp = "Daily";
                else if (recurrence1.equals("2"))
                    temp = "every weekday";
                else if (recurrence1.equals("3"))
                    temp = "Weekly";
                else if (recurrence1.equals("4"))
                    temp = "Monthly date";
                else if (recurrence1.equals("5"))
                    temp = "Monthly type";
                recurrence1 = temp;

                // Only the single-bit values 1 to 128 are mapped to a label; a value with two bits
                // set, such as 3, stays as "3".
                temp = dayMask1;
                if (dayMask1.equals("1"))
                    temp = "Monday";
                else if (dayMask1.equals("2"))
                    temp = "Tuesday";
                else if (dayMask1.equals("4"))
                    temp = "Wednesday";
                else if (dayMask1.equals("8"))
                    temp = "Thursday";
                else if (dayMask1.equals("16"))
                    temp = "Friday";
                else if (dayMask1.equals("32"))
                    temp = "Saterday";
                else if (dayMask1.equals("64"))
                    temp = "Sunday";
                else if (dayMask1.equals("128"))
                    temp = "Day";
                dayMask1 = temp;

                // Codes 0 to 5 become ordinal labels; other values pass through unchanged.
                temp = monthlyOffset1;
                if (monthlyOffset1.equals("0"))
                    temp = "None";
                else if (monthlyOffset1.equals("1"))
                    temp = "First";
                else if (monthlyOffset1.equals("2"))
                    temp = "Second";
                else if (monthlyOffset1.equals("3"))
                    temp = "Third";
                else if (monthlyOffset1.equals("4"))
                    temp = "Fourth";
                else if (monthlyOffset1.equals("5"))
                    temp = "Last";
                monthlyOffset1 = temp;

                // Codes 0 to 2 become labels; other values pass through unchanged.
                temp = postUpdateApprove1;
                if (postUpdateApprove1.equals("0"))
                    temp = "Production";
                else if (postUpdateApprove1.equals("1"))
                    temp = "Test";
                else if (postUpdateApprove1.equals("2"))
                    temp = "Maintenance";
                postUpdateApprove1 = temp;

                // Column order is fixed: description first, then enabled, with recurrence placed
                // before hour and minute, unlike the parse order. The task name is not a column
                // but the key passed to addNewMeasure.
                ArrayList row = new ArrayList();
                row.add(desc1);
                row.add(enabled1);
                row.add(recurrence1);
                row.add(hour1);
                row.add(minute1);
                row.add(dayMask1);
                row.add(date1);
                row.add(monthlyOffset1);
                row.add(esdType1);
                row.add(preUpdateScript1);
                row.add(preVmScript1);
                row.add(postUpdateScript1);
                row.add(postVmScript1);
                row.add(postUpdateApprove1);

                addNewMeasure(uName, row);
            }
        } // end of for i for siteName

    } // end of computeMeasures


    
    /**
     * Runs checkCmd and returns its output lines, or null when nothing usable comes back. The
     * outer result must hold at least two entries, and only the first, a list of lines, is used. A
     * null or empty first list also gives null, so callers get either null or a non-empty list.
     */
    private ArrayList getMeasures(String checkCmd) {
	ArrayList execOutputLines = egu.getExecOutputLines(checkCmd);
	if (execOutputLines== null || execOutputLines.size() < 2)
	    return null;
	ArrayList elements = (ArrayList) execOutputLines.get(0);
	if (elements == null || elements.size() > 0)
	    return elements;
	return null;
    }

     /**
      * Resolves mcli_path. A usable MCLI_path parameter takes priority: one trailing separator is
      * removed and \mcli.exe appended, so "C:\Tools\" becomes "C:\Tools\mcli.exe". Otherwise the
      * directory comes from a shared table keyed by reportingName, read again after the helper
      * runs a registry query script; if no entry is found, the directory stays empty.
      */
     private void setRealCmd() {
            
            String cmd_home = "";
            // none, default and null, in any case, count as unset.
            if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") &&
                    !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null"))  {
                if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
                    // The backslash is searched first even when the path ends in a slash, and the
                    // cut is made at the last backslash if there is one.
                    int idx = paramCmd.lastIndexOf("\\");
                    if (idx > 0)
                        paramCmd = paramCmd.substring(0,idx);
                    else {
                        idx = paramCmd.lastIndexOf("/");
                        if (idx > 0)
                            paramCmd = paramCmd.substring(0,idx);
                    }
                }
                // paramCmd is overwritten, so later calls see the value that has already been
                // stripped.
                mcli_path = paramCmd + "\\mcli.exe" ;
            }
            else {
                // Agent-based case: the helper is built with the reporting name only.
                if (!meAgentless) {
                    // agent based
                    cmd_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    if (cmd_home == null) {
                        CitrixHomeHelper h = new CitrixHomeHelper(reportingName, meAgentless);
                        h.getPathFromRegistry("PvsMcliPath.vbs");
                        cmd_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                        if (cmd_home == null) {
                            cmd_home = "";
                        }
                    }
                }
                else if (isPerfmon) {
                    // Agentless perfmon case: nbtName is read right after checkNbt and is needed
                    // to build the helper.
                    checkNbt();
                    if (nbtName == null) {
                        errorMsg = "Failed to get the NETBios name for  " + reportingName;
                        setErrorMessage(errorMsg);
                        // Returns without touching mcli_path, which keeps its earlier value, empty
                        // on the first call.
                        return;
                    }
                    cmd_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    if (cmd_home == null) {
                        CitrixHomeHelper h = new CitrixHomeHelper(nbtName,reportingName, true);
                        h.getPathFromRegistry("PvsMcliPath.vbs");
                        cmd_home = (String) CitrixHomeHelper.citrixHomeHash.get(reportingName);
                        if (cmd_home == null) {
                            cmd_home = "";
                        }
                    }
                }
                // When neither branch applied, or no entry was found, cmd_home is empty and the
                // path is just \mcli.exe.
                mcli_path = cmd_home + "\\mcli.exe" ;
            }   
    }

    /**
     * Prints a fixed line only; it neither constructs nor runs the test.
     */
    public static void main(String[] args) {

        System.out.println("Hello World!");
    
    }

}
