/*
 * Reports one row per command-policy entry for reportingName, read from commandPoliciesHash after
 * collectMetrics. Each row holds the entry's first two text elements, with "-" in place of a null
 * or empty value, and is added under the policy's key. Any exception sets configError and ends the
 * loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSysCmdPolicies_cf extends CtxNsConfigTestBase
{
	public CtxNsSysCmdPolicies_cf(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable threshHash)
	{
		try{
			collectMetrics();
			
			Hashtable cmdPolicies = null;
			if(commandPoliciesHash != null && commandPoliciesHash.containsKey(reportingName)){
				cmdPolicies = (Hashtable)commandPoliciesHash.get(reportingName);
			}

			if(cmdPolicies == null || cmdPolicies.size() == 0){
				return;
			}

			Enumeration e = cmdPolicies.keys();
			while(e.hasMoreElements()){
				String cmdPolicyName = (String)e.nextElement();
				ArrayList vals = (ArrayList)cmdPolicies.get(cmdPolicyName);
				
				// Indices 0 and 1 are read, so entries with fewer than two elements are skipped
				// silently; elements past index 1 are ignored.
				if(vals == null || vals.size() < 2){
					continue;
				}

				String fallback = (String)vals.get(0);
				String command = (String)vals.get(1);
				
				// For example, a null fallback with command "x" gives the row ["-", "x"].
				if(fallback == null || fallback.length() <= 0){
					fallback = "-";
				}
				if(command == null || command.length() <= 0){
					command = "-";
				}

				ArrayList al = new ArrayList();
				al.add(fallback);
				al.add(command);

				addNewMeasure(cmdPolicyName, al);
			}
		}
		catch(Exception e){
			configError = true;
		}
	}

	public static void main(String args[])
	{
		CtxNsSysCmdPolicies_cf cf = new CtxNsSysCmdPolicies_cf(args);
		cf.computeMeasures(new Hashtable());
	}
}
