/*
 * Reads the authentication-service section that the shared base class parses from the collection
 * script's output. It reduces that section to three trimmed text measures: token validation
 * service, number of enabled methods and status. A field whose label never appears, or whose value
 * is blank, is reported as "-". Errors are logged instead of being thrown.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFAuthService_cf extends CtxSFConfigTestBase {

	public CtxSFAuthService_cf(String args[]){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}
	
	public void computeMeasures(Hashtable htSharedObjects) {
		
		try{
			
				collectMetrics();
				
				// This list is empty after an agentless call or a failed parse, and then the
				// method returns without adding a measure.
				ArrayList serverInfo = (ArrayList)(outputHash.get(reportingName +":AuthenticationService"));
				if((serverInfo == null) || (serverInfo.size() == 0))
				return;
				String tokenValidationService = "-";
				String enabledMethods = "-";
				String status = "-";	
				
				int logsize = serverInfo.size(); 
				
				for(int i = 0; i < logsize; i++) 
				{
	    			String strLine = (String)serverInfo.get(i);
	    			
	    			if((strLine == null) || (strLine.trim().length() == 0))
	    			{
	    				continue;
	    			}
	    			strLine = strLine.trim();
		    		
		    		int index = strLine.indexOf(":");	
		    		
		    		if(index == -1)
		    			continue;
		    		
		    		
		    		
		    		// The labels are tested in this order, so a line that contains "Status:"
		    		// counts as the status only if it matched neither earlier label. For example,
		    		// "Number of enabled methods: 3" yields "3".
		    		if(strLine.indexOf("Token validation service:") > -1){
		    			String valvalidationservice = strLine.substring(strLine.indexOf(":") + 1);
		    			if((valvalidationservice != null) && (valvalidationservice.trim().length() > 0))
		    			{
		    				tokenValidationService = valvalidationservice.trim();
		    			}
		    		}
		    		else if(strLine.indexOf("Number of enabled methods:") > -1)
		    		{
		    			String enabledmethods = strLine.substring(strLine.indexOf(":") + 1);
		    			if((enabledmethods != null) && (enabledmethods.trim().length() > 0))
		    			{
		    				enabledMethods = enabledmethods.trim();
		    			}
		    		}
		    		else if(strLine.indexOf("Status:") > -1)
		    		{
		    			String sta = strLine.substring(strLine.indexOf(":") + 1);
		    			if((sta != null) && (sta.trim().length() > 0))
		    			{
		    				status = sta.trim();
		    			}
		    		}		
				}	
			    	
				// The order of the three values added here is the order of the measures.
				ArrayList<String> vector = new ArrayList<String>();
			
				
				vector.add(tokenValidationService);
				vector.add(enabledMethods);
				vector.add(status);
			
				addNewMeasure(vector);
			}catch(Exception e){
				String message = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error",entity, message);			
			}
	}

	/**
	 * Runs a single pass with the command-line arguments and an empty shared-object table.
	 */
	public static void main(String[] args) {
		Hashtable<String,Object> htSharedObjects = new Hashtable<String,Object>();
		CtxSFAuthService_cf testObj = new CtxSFAuthService_cf(args);
		testObj.computeMeasures(htSharedObjects);

	}

}
