/*
 * Runs a PowerShell script against an App-V publishing server and turns its report lines into two
 * measures: whether authentication succeeded and whether the management server could be queried.
 * The constructor reads the credentials, domain and SSL flag from test parameters. computeMeasures
 * then builds the script command line from them, quoting each text argument through quotePSArg. It
 * parses each recognised output line with getValue and hands the pair to addNewMeasure. main
 * builds one instance from the command-line arguments and runs a single pass with an empty
 * Hashtable.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

class AppVServerMgmtTest extends GenericTest
{
	/**
	 * Each string field starts empty, but the constructor overwrites it with whatever
	 * getValueForParam returns, which may be null.
	 */
	private String serverIP="";
	private String port="";
	private String user_name="";
	private String password="";
	private String domain_name="";
	/**
	 * Stays false unless the ssl parameter says true or yes; it is appended to the command as the
	 * literal text true or false.
	 */
	private boolean ssl=false;
	
	
    public AppVServerMgmtTest(String[] Args)
    {
    	super(Args);
    	setMeasureCount(measureCount);
    	isNewDynamicInfoTest = true;
    	String parName="";
       String valueInStr= "";
       
       	parName = "APPV_administrator_username";
       	// The value is stored as is and only trimmed when it is usable, so "NONE", "NULL" or an
       	// empty value reach the script untrimmed.
       	valueInStr = getValueForParam(parName);
       	user_name = valueInStr;
       	if (valueInStr != null && valueInStr.length() > 0 && !valueInStr.equalsIgnoreCase("NONE") && !valueInStr.equalsIgnoreCase("NULL")) {
       		user_name=user_name.trim();
       	}
       	
       	parName = "APPV_administrator_password";
       	valueInStr = getValueForParam(parName);
       	password = valueInStr;
       	if (valueInStr != null && valueInStr.length() > 0 && !valueInStr.equalsIgnoreCase("NONE") && !valueInStr.equalsIgnoreCase("NULL")) {
       		password=password.trim();
       	}
       	
       	parName = "domain_name";
       	valueInStr = getValueForParam(parName);
       	domain_name = valueInStr;
       	if (valueInStr != null && valueInStr.length() > 0 && !valueInStr.equalsIgnoreCase("NONE") && !valueInStr.equalsIgnoreCase("NULL")) {
       		domain_name=domain_name.trim();
       	}
       	
       	parName = "ssl";
       	valueInStr = getValueForParam(parName);
       	// A missing ssl parameter leaves the default false; any text other than true or yes, in
       	// any case, also gives false.
       	if (valueInStr != null ) {
       		if (valueInStr.equalsIgnoreCase("true") || valueInStr.equalsIgnoreCase("Yes")) {
       			ssl = true;
       		} else {
       			ssl = false;
       		}
    		
       	}
       	
      
    } 
    
    @SuppressWarnings("rawtypes")
    public void computeMeasures(Hashtable resultHash)
    {	

    	// Both values stay -5.0 when the script prints no matching line or its value cannot be
    	// read.
    	double authVal = -5.0;
    	double conQueryVal = -5.0;
    	ArrayList outList = null;
    	
    	// Argument order is host, port, user, password, domain, ssl, and the script must expect
    	// exactly this order.
    	String system_args = EgInstallInfo.getInstallDir() + "/lib/AppVPublishingServer.ps1 " +
    		 targetHost + " " + portNo + " " + quotePSArg(user_name) + " " + quotePSArg(password) + " " + quotePSArg(domain_name) + " " + ssl ;
    		 
    	// When signed PowerShell scripts are enabled, the same arguments go to the copy of the
    	// script under bin/PSSignedScripts.
    	if(EgMainAgent.isPSSignedScriptEnabled)
    	{
    		system_args = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/AppVPublishingServer.ps1 " +
					targetHost + " " + portNo + " " + quotePSArg(user_name) + " " + quotePSArg(password) + " " + quotePSArg(domain_name) + " " + ssl ;
				
    	}
    		 
    	// In agentless mode the script is not run, so outList stays null and the method returns
    	// below without adding a measure.
    	if (!meAgentless) { 
    		outList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(system_args);
    	}
    	
    	// When two or more entries come back, entry 0 is taken as the list of output lines.
    	if(outList != null && outList.size() >= 2) {
    		outList = (ArrayList)outList.get(0);
    	}
    	if(outList == null || outList.size() == 0) return;
    	
		System.out.println("[AppVServerMgmtTest] [AppVPublishingServer] outList ->" + outList);
    	
    	String rec = "";
    	int recCount = outList.size();
    	for(int i = 0; i < recCount; i++) {
    		rec = (String)outList.get(i);
    		if(rec == null || rec.length() == 0) continue;
    		rec = rec.trim();
    		// Lines are matched by prefix after trimming, so "Is Authenticated : Yes" sets authVal
    		// to 1.0; later matching lines overwrite earlier ones.
    		if(rec.startsWith("Is Authenticated")) {
    			authVal = getValue(rec);
    		} else if(rec.startsWith("Can query management server")) {
    			conQueryVal = getValue(rec);
    		} 
    		
    	}//end of for()
    	
    	ArrayList results = new ArrayList();
    	
    	// Measure order matters: authentication first, then management-server query.
    	results.add(new Double(authVal));
    	results.add(new Double(conQueryVal));
    	
    	addNewMeasure(results);
    } //end of computeMeasures()
    
 
    /* Method to wrap a value as a single-quoted PowerShell string literal */
    private static String quotePSArg(String value) {
    	String str = String.valueOf(value);
    	// Each straight or typographic single quote is doubled, so O'Neil becomes 'O''Neil' and
    	// stays one PowerShell literal; a null value becomes the text null.
    	return "'" + str.replaceAll("['\u2018\u2019\u201A\u201B]", "$0$0") + "'";
    }
    
    /* Method to get the Value from the record */
    private double getValue(String rec) {
    	double dblVal = -5.0;
    	
    	// Takes everything after the first colon, so "Can query management server: No" yields 0.0;
    	// without a colon or text after it the result is -5.0.
    	if(rec.indexOf(":") < 0) return dblVal;
    			
    	String strVal = rec.substring(rec.indexOf(":") + 1);
    	if(strVal == null || strVal.length() == 0) return dblVal;
    	
    	strVal = strVal.trim();
		if(strVal.equalsIgnoreCase("No")) {
			dblVal = 0.0;
		} else if(strVal.equalsIgnoreCase("Yes") || strVal.equalsIgnoreCase("ok")) {
			dblVal = 1.0;
		} else {
			// Any other text is parsed as a number; a parse failure returns -5.0.
			try {
				dblVal = EgLangInfo.getDoubleValue(strVal);
			} catch(Exception e) {
				return dblVal;
			}			    			
		}   
		return dblVal;
    }//end of getValue()
    
    public static void main(String args[])
    {
	AppVServerMgmtTest ob = new AppVServerMgmtTest(args);
	ob.computeMeasures(new Hashtable());
    }//end of main()
    
} //end of class definition
