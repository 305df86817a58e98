package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** This test is disk quota information for each user and based on logon name and domain **/
public class DiskUserQuotaTest extends GenericTest {
	
	/**
	 * Constructor
	 * @param args
	 */
	public DiskUserQuotaTest(String args[]) {

		/** Call super class constructor with arguments passed to this test **/
		super(args);

		/** Set number of measures gathered by this test **/
		this.setMeasureCount(measureCount);  
		
		/**
		 * Set this in order to implement a new method for the framework to
		 * retrieve dynamic component information
		 **/
		isNewDynamicInfoTest = true;
		
		// Only the measures at positions 2 and 4 (soft and hard values in the list built below)
		// may be negative.
		allowNegativeValues = new boolean[measureCount];
        for(int i=0;i<measureCount;i++){        		
        	allowNegativeValues[i] = false;
        		if(i == 2 || i == 4){
        			allowNegativeValues[i] = true;
        		}
        }		

	} // End public constructor

	/**
	 * Runs the disk quota script and reports the measures of each user.
	 * 
	 */
	public void computeMeasures(Hashtable missedIntervals) {

	try {

	// Do not gather any measures when running agentless
	if (meAgentless) {
			return;
	}

	/** Generate required parameters for execution of this test **/

	String location = EgInstallInfo.getInstallDir() + "/lib/DiskUserQuota.ps1";
	// The signed-script copy replaces the default path when signed PowerShell scripts are enabled.
	if(EgMainAgent.isPSSignedScriptEnabled){
		location = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/DiskUserQuota.ps1";
	}
	
	ArrayList systemArr = EgUtilities.createInstance().getExecOutputLinesForPSCommand(location);

	if((systemArr != null) && (systemArr.size() > 0)){
		// The first element holds the output lines and replaces the outer list; an empty result
		// ends the run with nothing reported.
		systemArr = (ArrayList)systemArr.get(0);
	}
	
	if(systemArr == null || systemArr.size() == 0){
		return;
	}

	String measuresArray = null;

	int len = systemArr.size();

	/** Parse each output line of the script **/
	for (int i = 0; i < len; i++) {
		
		measuresArray = (String) systemArr.get(i);

		if ((measuresArray != null) && (measuresArray.trim().length() != 0)) {
			measuresArray = measuresArray.trim();
			
			// Skips the header row the script prints.
			if (measuresArray.startsWith("LogonName;Status;")) {
				continue;
			}
			
			StringTokenizer st = new StringTokenizer(measuresArray, ";");
			
			int cc = st.countTokens();
			
			// Lines with fewer than ten semicolon-separated fields are ignored, and fields after
			// the tenth are never read.
			if (cc >= 10) {

				String logonname = (st.nextToken()).trim();
				String status = (st.nextToken()).trim();
				String domain = (st.nextToken()).trim();
				String disk_used = (st.nextToken()).trim();   
				String disk_soft = (st.nextToken()).trim(); 
				String disk_limit = (st.nextToken()).trim();  
				String disk_hard = (st.nextToken()).trim();  
				String disk_grace = (st.nextToken()).trim();  
				String enabled = (st.nextToken()).trim();  
				String limitreached = (st.nextToken()).trim();  
				
				// The instance name joins logon name and domain, e.g. "user1" and "dom" give
				// "user1_on_dom".
				String TraitName = logonname+"_on_"+domain;
				
				
				double statusValue = getDoubleValue(status,4);				
				double disk_used_val = getDoubleValue(disk_used,4);					
				// The soft value is rounded to 2 places; the other numeric fields are rounded to
				// 4.
				double disk_soft_val = getDoubleValue(disk_soft,2);				
				double disk_limit_val = getDoubleValue(disk_limit,4);				
				double disk_hard_val = getDoubleValue(disk_hard,4);				
				double disk_grace_val = getDoubleValue(disk_grace,4);				
				double enabled_val = getBooleanValue(enabled);				
				double limitreached_val = getBooleanValue(limitreached);
				
				// The order must match the measure positions: status, used, soft, limit, hard,
				// grace, enabled, limit reached.
				ArrayList measures = new ArrayList();
				
				measures.add(new Double(statusValue));
				measures.add(new Double(disk_used_val));
				measures.add(new Double(disk_soft_val));
				measures.add(new Double(disk_limit_val));
				measures.add(new Double(disk_hard_val));
				measures.add(new Double(disk_grace_val));
				measures.add(new Double(enabled_val));
				measures.add(new Double(limitreached_val));				
				
				addNewMeasure(TraitName,measures);	
			}
		}
	} // end for loop	

	} catch (Exception e) {
		logToErrorFile("ERROR", "DiskUserQuotaTest", EgInstallInfo.getStackTraceAsString(e));
	}

	} // End method computeMeasures


	/**Generate valid value for metrics **/
	private double getDoubleValue(String value_for_round, int decmial_count) {

		// Returns -5 for null, blank or unparsable input.
		double returnValue = -5;
		
		if(value_for_round == null)
			return returnValue;
				
		value_for_round = value_for_round.trim();
		
		if (value_for_round.length() == 0)
			return returnValue;
		
		try {
			
			// The value is rounded as text and then parsed back into a double.
			value_for_round = round(EgLangInfo.getDoubleValue(value_for_round),decmial_count);
			
			returnValue = EgLangInfo.getDoubleValue(value_for_round);
			
		} catch (Exception exp) {}
		
		return returnValue;
		
	} // End private method getDoubleValue
	
	/*** Generate valid value for metrics **/
	private double getBooleanValue(String value_for_bool) {

		// Returns 1 for "true" and 0 for "false", ignoring case; any other text, null or blank
		// gives -5.
		double returnValue = -5;
		
		if(value_for_bool == null)
			return returnValue;
				
		value_for_bool = value_for_bool.trim();
		
		if (value_for_bool.length() == 0)
			return returnValue;
		
		if(value_for_bool.equalsIgnoreCase("true")) {
			returnValue = 1;
		}
		else if(value_for_bool.equalsIgnoreCase("false")) {
			returnValue = 0;
		}
		
		return returnValue;

	} // End private method getBooleanValue

	/**
	 * Main method for stand alone execution
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		System.out.println("Hello World!");
	} // End method main

} // End class DiskUserQuotaTest.java
