/*
 * Runs a PowerShell policy script at most once per measure period for each reportingName and
 * splits its output into Computer and User settings and filter lists that subclasses read back.
 * Instances sharing a reportingName share one lock string, one last-run time, one script-error
 * flag and one set of output lists through the static hashtables, so whichever instance runs first
 * within a period refreshes the data for the rest. collectMetrics must be called before reading
 * totalOutputHash or scriptErrorHash, which executePSScript fills; myTokenizer is a helper
 * subclasses use to split the stored lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxPolicyBase extends GenericTest {

    private long lastTime = 0;
    /**
     * Global lock that guards creating the per-reportingName entries in syncStringHash and
     * lastTimeHash.
     */
    private static String sync = new String("gk");
    private boolean isCollectDataStatus = false;
    /**
     * Replaced in the constructor by the String stored for this reportingName, so every instance
     * with the same reportingName synchronizes collectMetrics on the same object.
     */
    public String lockstr = new String ("ctx_policy");
    public static Hashtable syncStringHash  = new Hashtable();
    /**
     * Last script start time per reportingName, in milliseconds, shared so one instance's run
     * suppresses reruns by the others.
     */
    private static Hashtable lastTimeHash  = new Hashtable();
    /**
     * Keys are reportingName plus ":Computer", ":Computer Filters", ":User" or ":User Filters";
     * each value is a list of raw output lines.
     */
    public static Hashtable totalOutputHash = new Hashtable();
    /**
     * Maps reportingName to true when stdout was empty or lacked the #EG_SCRIPT_DONE# marker,
     * otherwise false.
     */
    public static Hashtable scriptErrorHash = new Hashtable();

	public CtxPolicyBase(String args[]) {
		super(args);
		synchronized (sync) {
            String str;

            // The first instance for a reportingName registers a private copy of the name as the
            // lock and a last-run time of 0; later instances reuse both.
            if((String)syncStringHash.get(reportingName) == null) {
                str = new String(reportingName);
                syncStringHash.put(reportingName,str);
                lastTimeHash.put(reportingName,new Long(0));
            }
            lockstr = (String)syncStringHash.get(reportingName);
        }
		// Writes this instance's lastTime, still 0 here, into the shared map, so the next
		// collectMetrics for this reportingName runs the script.
		fillObjects();
	}

    public void collectMetrics () {
        synchronized(lockstr) {
            // Reloads the shared last-run time because another instance may have run the script
            // since this one last did.
            getObjects();
            long now = System.currentTimeMillis();
            // With measurePeriod 300000 the threshold is 270000, so a call 10000 ms after the last
            // run is skipped and the lists already in totalOutputHash are reused, while a call
            // 280000 ms later reruns the script.
            if ( now - lastTime >= (0.90 * measurePeriod)) {
                this.isCollectDataStatus = true;
                lastTime = now;
                // Stores the start time in the shared map before the script runs, so other
                // instances waiting on the same lock see the run as done.
                fillObjects();
            } else {
                this.isCollectDataStatus = false;
            }
            if(this.isCollectDataStatus) {
                executePSScript();
                // Only this instance's field changes here; getObjects replaces it with the shared
                // start time on the next call.
                lastTime = System.currentTimeMillis();
            }
        }
    }

    private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

    private void getObjects() {
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}

    private void executePSScript () {
        try {
            ArrayList retval = null;

            EgUtilities utils_obj = EgUtilities.createInstance();
            String command =  EgInstallInfo.getInstallDir() + "/lib/" + "CitrixPolicy.ps1";
		    // The signed-script setting swaps in the copy under bin/PSSignedScripts/lib; the
		    // script name stays the same.
		    if (EgMainAgent.isPSSignedScriptEnabled) {
                // Fetch powershell signed script from PSSignedScripts directory.
				command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/" + "CitrixPolicy.ps1";
			}
            // Element 0 of the result is read as the script's output lines and element 1 as its
            // error lines.
            ArrayList list = utils_obj.getExecOutputLinesForPSCommand(command);
            if(list != null && list.size() > 1) {
                ArrayList errorOP        = (ArrayList) list.get(1);
                // Error text is logged, but parsing still goes on with whatever output came back.
                if(errorOP != null && errorOP.size() > 0) {
                    String errorToken = errorOP.toString();
                    logToErrorFile("ERROR", "CtxPolicyBase ", "Could not execute powershell command. Please ensure that Citrix Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
                    logToErrorFile("ERROR", "CtxPolicyBase ", errorToken);
                }
            }
            if(list != null && list.size() > 0){
                retval = (ArrayList) list.get(0);
            }
            // Empty stdout clears the output of this reportingName and flags a script error for it.
            if(retval == null || retval.size() == 0){
                clearObjects();
                scriptErrorHash.put(reportingName,new Boolean(true));
                System.out.println("[CtxXALEBase] : Could not get measures" );
                return;
            }
            // Output without the marker is still parsed, but the run is flagged as an error, which
            // the subclasses turn into a configuration error.
            if(retval.contains("#EG_SCRIPT_DONE#") ){
                scriptErrorHash.put(reportingName,new Boolean(false));
            }else{
                scriptErrorHash.put(reportingName,new Boolean(true));
            }

            int retval_length          = retval.size();

            // Each section is located only by an exact marker line; indexOf gives the first match
            // or -1.
            int computerSectionIndex   = retval.indexOf("Type=Computer");
            int userSectionIndex       = retval.indexOf("Type=User");
            int scriptDoneSectionIndex = retval.indexOf("#EG_SCRIPT_DONE#");

            ArrayList tempArray = new ArrayList();
            ArrayList tempList  = new ArrayList();

            String str = null;
            if(computerSectionIndex > -1) {
                if(userSectionIndex > -1) {
                    // Section bodies start two lines after the marker, skipping the marker and the
                    // line after it; with a User section present, the Computer body ends just
                    // before Type=User.
                    for(int i=computerSectionIndex + 2; i < userSectionIndex;i++){
                        tempArray.add((String)retval.get(i));
                    }
                } else {
                    // Without a User section the Computer body runs to the end, dropping any line
                    // containing the done marker.
                    for(int i=computerSectionIndex + 2; i < retval_length;i++){
                        str = (String)retval.get(i);
                        if(str != null && str.indexOf("#EG_SCRIPT_DONE#") == -1) {
                            tempArray.add(str);
                        }
                    }
                }
                ArrayList list_filters_computer = new ArrayList();
                ArrayList list_settings_computer = new ArrayList();

                int size_1 = tempArray.size();

                // A Filters line splits the section: lines before it are settings, lines from two
                // after it are filters, so [s1, s2, Filters, hdr, f1] gives settings [s1, s2] and
                // filters [f1].
                int    filters_s_u_index_from_retval_computer      =    tempArray.indexOf("Filters");
                if(filters_s_u_index_from_retval_computer > -1) {
                    for(int i=0;i<filters_s_u_index_from_retval_computer;i++) {
                        list_settings_computer.add((String)tempArray.get(i));
                    }
                    for(int i=filters_s_u_index_from_retval_computer + 2 ;i < size_1;i++) {
                        list_filters_computer.add((String)tempArray.get(i));
                    }
                    totalOutputHash.put(reportingName + ":Computer",list_settings_computer);
                    totalOutputHash.put(reportingName + ":Computer Filters",list_filters_computer);
                } else {
                    // With no Filters line the whole body is settings, and a Computer Filters list
                    // stored by an earlier run stays in place.
                    for(int i=0;i<size_1;i++) {
                        list_settings_computer.add((String)tempArray.get(i));
                    }
                    totalOutputHash.put(reportingName + ":Computer",list_settings_computer);
                }
            }
            if(userSectionIndex > -1) {
                // The User body always runs to the end of the output, with done-marker lines
                // dropped.
                for(int i=userSectionIndex + 2; i < retval_length;i++){
                    str = (String)retval.get(i);
                    if(str != null && str.indexOf("#EG_SCRIPT_DONE#") == -1) {
                        tempList.add(str);
                    }
                }
                ArrayList list_filters_user = new ArrayList();
                ArrayList list_settings_user = new ArrayList();

                int    filters_s_u_index    =    tempList.indexOf("Filters");
                int    size_u               =    tempList.size();
                if(filters_s_u_index > -1) {
                    for(int i=0;i<filters_s_u_index;i++) {
                        list_settings_user.add((String)tempList.get(i));
                    }
                    for(int i=filters_s_u_index + 2 ;i < size_u;i++) {
                        list_filters_user.add((String)tempList.get(i));
                    }
                    totalOutputHash.put(reportingName + ":User",list_settings_user);
                    totalOutputHash.put(reportingName + ":User Filters",list_filters_user);
                } else {
                    for(int i=0;i<size_u;i++) {
                        list_settings_user.add((String)tempList.get(i));
                    }
                    totalOutputHash.put(reportingName + ":User",list_settings_user);
                }
            }
        } catch (Exception e) {
            // Any exception is logged under entity; lists stored by this or earlier runs stay in
            // totalOutputHash.
            String stk = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error",entity,stk);
        }
    }

    /**
     * Splits bigStr on every occurrence of the literal delimiter and trims each piece, keeping
     * empty fields that StringTokenizer would drop: "a; ;b;" with ";" gives [a, "", b, ""]. Null
     * or empty input yields an empty list. The delimiter must be non-empty, since indexOf of an
     * empty string returns oldOff again and the loop would not advance.
     */
    protected ArrayList myTokenizer(String bigStr, String stringToTok)    {
        int strLen      = 0;
        int oldOff      = 0;
        ArrayList strArrayList = null;
        String str       = null;
        int strToTokLen = 0;

        if(bigStr == null || bigStr.length() == 0) {
            return new ArrayList();
        }
        strArrayList = new ArrayList();

        strToTokLen = stringToTok.length();

        strLen      = bigStr.indexOf(stringToTok);

        while ( strLen >= 0 ) {
            str       = bigStr.substring(oldOff,strLen).trim();
            strArrayList.add(str);

            oldOff    = strLen + strToTokLen;
            strLen   = bigStr.indexOf(stringToTok, oldOff);
        }
        // The text after the last delimiter, or the whole string when none was found, is always
        // added as the final field.
        str = bigStr.substring(oldOff).trim();
        if(str != null) strArrayList.add(str);

        return strArrayList;
    }

    /**
     * Removes all four output lists for this reportingName, so readers find nothing rather than
     * the previous run's data.
     */
    private void clearObjects() {
        totalOutputHash.remove(reportingName + ":Computer");
        totalOutputHash.remove(reportingName + ":Computer Filters");
        totalOutputHash.remove(reportingName + ":User");
        totalOutputHash.remove(reportingName + ":User Filters");
    }
}
