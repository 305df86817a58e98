/*
 * Runs directory checks through execCheck, which returns a table of check name to status text, and
 * reports 1 for a passed check and 0 for a failed one, keyed by check name. For each failed check,
 * it stores the check name, the server name taken from the status text and the status in
 * ADCheckData_DD. ActDirChecksTest_DD reads that table for its detail lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ActDirChecksTest extends ADCheckBase{
	
	public static void main(String args[]) throws Exception
	{
	}

	
	/**
	 * Keyed by check name; each value is a List holding [checkName, dcName, status]. Entries are
	 * only added or replaced here.
	 */
	Hashtable ADCheckData_DD = new Hashtable();
	

	

	public ActDirChecksTest(String[] args) 
	{
		super(args);
		setMeasureCount(1);
		this.isDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable constants)
	{
		
		double mvalue = 0.0;
		String dcName = " ";
        Hashtable adCheckResult = null;
        
        if(isPerfmon){
        	checkNbt();
        	if(nbtName == null)
            {
                errorMsg = "Failed to get the NETBios name for " + targetHost; // NO I18N
                return;
			}
    		// true selects the remote perfmon run and false the local one.
    		adCheckResult = execCheck(true);
    	}else if(!meAgentless) {
    		adCheckResult = execCheck(false);
    	}
    	
    	List values = null;
		List dd_data = null;
		Object dd_element = null;
		int fdindex = -1;
		
		// adCheckResult stays null when the agent is agentless and not using perfmon, so there is
		// nothing to report.
		if(adCheckResult == null) return;
		Enumeration e = adCheckResult.keys();
		while(e.hasMoreElements())
        {	
            values = new ArrayList();
            dd_data = new ArrayList();
            String checkName = (String)e.nextElement();
            String checkStatus = (String)adCheckResult.get(checkName);
             
             
            // indexOf greater than 0 means the phrase must come after the first character. A
            // status containing neither phrase adds an empty values list under its check name.
            if (checkStatus.indexOf("passed test")>0)// No I18N
			{
                values.add(new Double(1.0));
			}else if (checkStatus.indexOf("failed test")>0)// No I18N
			{
                values.add(new Double(0.0));
                // Example: a status ending "... DC01 failed test Replications" is cut to the text
                // before "failed test", and its last word, DC01, becomes dcName.
                fdindex = checkStatus.indexOf("failed test");// No I18N
                if(fdindex>=0) dcName = checkStatus.substring(0,fdindex ).trim();	
                // the DC name is the last word before "failed test"
                dcName = dcName.substring(dcName.lastIndexOf(" "),dcName.length()).trim();// No I18N
                dd_data.add(checkName);
                dd_data.add(dcName );
                dd_data.add(checkStatus);
                ADCheckData_DD.put(checkName, dd_data);
                                		
			}
            
            addNewMeasure(checkName, values);
        }
        
	}
	
}
