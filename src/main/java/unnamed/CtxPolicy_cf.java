/*
 * Reports each Citrix policy setting found in the shared script output as a configuration measure.
 * computeMeasures runs or reuses the base class's script output via collectMetrics and returns
 * with a configuration error when that run is flagged as failed. Otherwise it parses the Computer
 * and User settings lines, which need at least five semicolon-separated fields. The first three
 * fields form the measure name and the next two its values, passed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxPolicy_cf extends CtxPolicyBase {

	/**
	 * Cleared at the start of each call and keyed by the first three fields, so a later duplicate
	 * line, or a User line matching a Computer one, replaces the earlier values.
	 */
	private Hashtable ctxPolicyHash = new Hashtable();

	public CtxPolicy_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable connection) {
        ArrayList tempArray    = new ArrayList();
        this.ctxPolicyHash.clear();

		try {
			// Executing the PS script
            if (meAgentless) { return; }
            collectMetrics();
            // When the script run is flagged as failed, configError is set and no setting is
            // reported in this pass.
            boolean scriptError = ((Boolean)scriptErrorHash.get(reportingName)).booleanValue();

            if ( scriptError ) {
                configError  = true;
                return;
            }

            if(totalOutputHash == null) {
                return;
            }

            if(totalOutputHash.containsKey(reportingName + ":Computer")) {
                ArrayList list_computer = (ArrayList)totalOutputHash.get(reportingName + ":Computer");
                int size_c   = list_computer.size();
                String str   = null;
                if(list_computer != null && size_c != 0) {
                    for(int i=0;i<size_c;i++) {
                        str = ((String)list_computer.get(i)).trim();
                        if(str == null || str.length() == 0) continue;
                        // Empty fields are kept, so "Name;Type;;v1;v2" has five fields and gives
                        // key "Name:Type:" with values [v1, v2].
                        tempArray = myTokenizer(str,";");
                        if(tempArray == null || tempArray.size() < 5 ) continue;

                        String setting_value_c          = (String)tempArray.get(0);
                        String setting_type_c         = (String)tempArray.get(1);
                        String setting_status_c       = (String)tempArray.get(2);
                        String key              =
                                                setting_value_c + ":" + setting_type_c + ":" + setting_status_c;
                        ArrayList settingValues = new ArrayList();
                        settingValues.add((String)tempArray.get(3));
                        settingValues.add((String)tempArray.get(4));
                        this.ctxPolicyHash.put(key,settingValues);
                    }
                }
            }
            if(totalOutputHash.containsKey(reportingName + ":User")) {
                ArrayList list_user = (ArrayList)totalOutputHash.get(reportingName + ":User");
                int size_u   = list_user.size();
                String str    = null;
                if(list_user != null && size_u != 0) {
                    for(int i=0;i<size_u;i++) {
                        str = ((String)list_user.get(i)).trim();
                        if(str == null || str.length() == 0) continue;
                        // StringTokenizer drops empty fields, so that same line yields only four
                        // tokens here and is skipped.
                        StringTokenizer strTk = new StringTokenizer(str,";");
                        if (strTk.countTokens() < 5) {
                            continue;
                        }
                        tempArray = new ArrayList();
                        String setting_value_u   = strTk.nextToken();
                        setting_value_u          = setting_value_u.trim();
                        String setting_type_u     = strTk.nextToken();
                        setting_type_u            = setting_type_u.trim();
                        String setting_status_u        = strTk.nextToken();
                        setting_status_u               = setting_status_u.trim();
                        String key              = setting_value_u + ":" + setting_type_u + ":" + setting_status_u;
                        tempArray.add(strTk.nextToken().trim());
                        tempArray.add(strTk.nextToken().trim());
                        this.ctxPolicyHash.put(key,tempArray);
                    }
                }
            }
            // ctxPolicyHash is cleared at the start of each run, so only current settings are
            // reported.
            if( !this.ctxPolicyHash.isEmpty()) {
                // Each setting is reported as its own instance named by its key, with its two
                // values in order.
                Enumeration enumer        = this.ctxPolicyHash.keys();

                while (enumer.hasMoreElements()) {
                    ArrayList tempList    = new ArrayList();
                    ArrayList templistnew = new ArrayList();
                    String settingName = (String)enumer.nextElement();

                    tempList = (ArrayList)this.ctxPolicyHash.get(settingName);

		            templistnew.add((String)tempList.get(0));
		            templistnew.add((String)tempList.get(1));

                    addNewMeasure(settingName,templistnew);
                }
            }
		} catch (Exception ex) {
			String s = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, s);
		}
	}

	/**
	 * Runs one measurement pass with an empty connection table, configured from the command-line
	 * arguments.
	 */
	public static void main (String args []) {
		Hashtable connection = new Hashtable();
		CtxPolicy_cf policy_cf = new CtxPolicy_cf(args);
		policy_cf.computeMeasures(connection);
	}
}
