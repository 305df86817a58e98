/*
 * Reports one row per entry in crPoliciesHash for reportingName, added under the entry's key. Each
 * row holds three text fields, a match, a command and a response, with "-" in place of a null or
 * empty value. collectMetrics runs before the lookup. A missing or empty table prints a message
 * and ends the run; any exception prints a message and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMCRPolicies_cf extends CtxNsConfigTestBase
{
	public CtxNsTMCRPolicies_cf(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable threshHash)
	{
		try{
			collectMetrics();

			Hashtable crPolicyHTbl = null;
			if(crPoliciesHash != null && crPoliciesHash.containsKey(reportingName)){
				crPolicyHTbl = (Hashtable)crPoliciesHash.get(reportingName);
			}
			
			// This empty case prints a message but, like the other policy tests, sets no error
			// flag.
			if(crPolicyHTbl == null || crPolicyHTbl.size() == 0){
				System.out.println("["+entity+"] crPolicyHash is null or crPolicyHash Size is zero, So return!");
				return;
			}

			Enumeration e = crPolicyHTbl.keys();
			while(e.hasMoreElements()){
				String cmdId = (String)e.nextElement();
				ArrayList cmdArr = (ArrayList)crPolicyHTbl.get(cmdId);
				
				// Indices 0–2 are read, so shorter entries are skipped and any extra elements are
				// ignored.
				if(cmdArr == null || cmdArr.size() < 3){
					continue;
				}
				
				String cmdMatch = (String)cmdArr.get(0);
				String command = (String)cmdArr.get(1);
				String response = (String)cmdArr.get(2);

				String crMatch = "-";
				String crCmd = "-";
				String crResponse = "-";

				if(cmdMatch != null && cmdMatch.length() > 0){
					crMatch = cmdMatch;
				}
				if(command != null && command.length() > 0){
					crCmd = command;
				}
				if(response != null && response.length() > 0){
					crResponse = response;
				}

				ArrayList al = new ArrayList();
				al.add(crMatch);
				al.add(crCmd);
				al.add(crResponse);

				addNewMeasure(cmdId, al);
			}
		}
		catch(Exception e){
			// The exception is printed before the flag is set, so the cause shows in the console
			// output.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+e);
			configError = true;
		}
	}

	public static void main(String args[])
	{
		CtxNsTMCRPolicies_cf cf = new CtxNsTMCRPolicies_cf(args);
		cf.computeMeasures(new Hashtable());
	}
}
