/*
 * Reports each Citrix policy filter found in the shared script output as a configuration measure.
 * computeMeasures triggers or reuses the base class's script run through collectMetrics and stops
 * with a configuration error when that run is flagged as failed. Otherwise it parses the Computer
 * Filters and User Filters lines into a map keyed by filter name, type, priority and state, with
 * the next three fields as values. Each map entry then becomes one measure through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxPolicyFilter_cf extends CtxPolicyBase {

	/**
	 * Rebuilt on every computeMeasures call; a filter line with the same four leading fields as an
	 * earlier one, including a User line matching a Computer line, replaces it.
	 */
	private Hashtable ctxPolicyFilterHash = new Hashtable();

	public CtxPolicyFilter_cf(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable connection) {
        ArrayList tempArray    = new ArrayList();
        this.ctxPolicyFilterHash.clear();

		try {
			// Executing the PS script
            if (meAgentless) { return; }
            collectMetrics();
            // The flag comes from this run or from another instance's recent run for the same
            // reportingName; when it is set, no measures are added.
            boolean scriptError = ((Boolean)scriptErrorHash.get(reportingName)).booleanValue();

            if ( scriptError ) {
                configError  = true;
                return;
            }

            if(totalOutputHash == null ) {
                return;
            }

            if(totalOutputHash.containsKey(reportingName + ":Computer Filters")) {
                ArrayList list_computer_filters = (ArrayList)totalOutputHash.get(reportingName + ":Computer Filters");
                int size_cf   = list_computer_filters.size();
                String str    = null;
                if(list_computer_filters != null && size_cf != 0) {
                    for(int i=0;i<size_cf;i++) {
                        str = ((String)list_computer_filters.get(i)).trim();
                        if(str == null || str.length() == 0) continue;
                        // myTokenizer keeps empty fields, so the seven-field check and the field
                        // positions count empty values too.
                        tempArray = myTokenizer(str,";");
                        if(tempArray == null || tempArray.size() < 7 ) continue;

                        // For example, "F1;Client IP;1;Enabled;a;b;c" gives key "F1:Client
                        // IP:1:Enabled" and values [a, b, c]; fields past the seventh are ignored.
                        String filter_name_cf   = (String)tempArray.get(0);
                        String filter_type_cf   = (String)tempArray.get(1);
                        String priority_cf 	    = (String)tempArray.get(2);
                        String state_cf         = (String)tempArray.get(3);
                        String key              = filter_name_cf + ":" + filter_type_cf + ":" + priority_cf + ":" + state_cf;
                        ArrayList filterValues  = new ArrayList();
                        filterValues.add((String)tempArray.get(4));
                        filterValues.add((String)tempArray.get(5));
                        filterValues.add((String)tempArray.get(6));
                        this.ctxPolicyFilterHash.put(key,filterValues);
                    }
                }
            }
            if(totalOutputHash.containsKey(reportingName + ":User Filters")) {
                ArrayList list_user_filters = (ArrayList)totalOutputHash.get(reportingName + ":User Filters");
                int size_uf   = list_user_filters.size();
                String str    = null;
                if(list_user_filters != null && size_uf != 0) {
                    for(int i=0;i<size_uf;i++) {
                        str = ((String)list_user_filters.get(i)).trim();
                        if(str == null || str.length() == 0) continue;
                        // Unlike the Computer branch, StringTokenizer skips empty fields, so
                        // "F1;;1;Enabled;a;b;c;d" counts seven tokens and shifts every later field
                        // one position left.
                        StringTokenizer strTk = new StringTokenizer(str,";");
                        if (strTk.countTokens() < 7) {
                            continue;
                        }
                        tempArray = new ArrayList();
                        String filter_name_uf_1   = strTk.nextToken();
                        filter_name_uf_1          = filter_name_uf_1.trim();
                        String filter_type_uf     = strTk.nextToken();
                        filter_type_uf            = filter_type_uf.trim();
                        String priority_uf        = strTk.nextToken();
                        priority_uf               = priority_uf.trim();
                        String state_uf           = strTk.nextToken();
                        state_uf                  = state_uf.trim();
                        String key              = filter_name_uf_1 + ":" + filter_type_uf + ":" + priority_uf + ":" + state_uf;
                        tempArray.add(strTk.nextToken().trim());
                        tempArray.add(strTk.nextToken().trim());
                        tempArray.add(strTk.nextToken().trim());
                        this.ctxPolicyFilterHash.put(key,tempArray);
                    }
                }
            }
            // ctxPolicyFilterHash is cleared before each run, so only filters seen in this run
            // are reported.
            if(!this.ctxPolicyFilterHash.isEmpty()) {
                // Each filter is reported as a separate instance named by its key, carrying its
                // three value fields in order.
                Enumeration enumer        = this.ctxPolicyFilterHash.keys();
                while (enumer.hasMoreElements()) {
                    ArrayList tempList    = new ArrayList();
                    ArrayList templistnew = new ArrayList();
                    String settingName = (String)enumer.nextElement();
                    tempList = (ArrayList)this.ctxPolicyFilterHash.get(settingName);

		            templistnew.add((String)tempList.get(0));
		            templistnew.add((String)tempList.get(1));
		            templistnew.add((String)tempList.get(2));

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
		CtxPolicyFilter_cf policy_cf = new CtxPolicyFilter_cf(args);
		policy_cf.computeMeasures(connection);
	}
}
