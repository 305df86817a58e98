/*
 * Turns each "name: value" line of the authentication-methods section into its own named measure
 * with one text value. The section comes from the shared output that collectMetrics fills. Blank
 * lines, lines without a colon and lines with a blank name are skipped, and any exception is
 * logged.
 */
package unnamed;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSFAuth_cf extends CtxSFConfigTestBase {

	public CtxSFAuth_cf(String args[]){
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable htSharedObjects) {
		

			try{
			
				collectMetrics();
				
				ArrayList outputvector = (ArrayList)(outputHash.get(reportingName +  ":AuthenticationMethods"));
				if((outputvector == null) || (outputvector.size() == 0))
				return;

				int logsize = outputvector.size(); 
				
				for(int i = 0; i < logsize; i++) 
				{
	    			String strLine = (String)outputvector.get(i);
	    			
	    			if((strLine == null) || (strLine.trim().length() == 0))
	    			{
	    				continue;
	    			}
		    		
		    		// The split is at the first colon and both sides are trimmed. For example,
		    		// "Method A: Enabled" gives the measure "Method A" with the value "Enabled",
		    		// and "Method A:" gives "-".
		    		int index = strLine.indexOf(":");
		    		
		    		if(index != -1) 
		    		{
		    			String key = strLine.substring(0, index);
		    	
		    			String value = strLine.substring(index + 1);
		    			if((key != null) && (key.trim().length() != 0))
		    			{
		    				String measureName = key.trim();
		    				String measureValue = "-";
		    				if((value != null) && (value.trim().length() != 0))
		    				{
		    					measureValue =  value.trim();
		    				}
		    				ArrayList vector = new ArrayList();
		    				
		    				vector.add(measureValue);
		    				addNewMeasure(measureName,vector);
		    			}
		    		}
				}	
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
		CtxSFAuth_cf testObj = new CtxSFAuth_cf(args);
		testObj.computeMeasures(htSharedObjects);

	}

}
