/*
 * Supplies detail-diagnosis lines for IoT hub measures. Status_dd first tries uploadStaticDataDD
 * and stops when it returns true. Otherwise it reads the ddHash of the AzrIoTHubTest that ran,
 * adds the line stored under info with any leading "+" removed, and uploads the results.
 * myTokenizer splits a string on a literal separator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzrIoTHubTest_DD extends EgTest_DD {
   
	boolean uploadStatus = false;
    AzrIoTHubTest HrznIot = null;
    public Hashtable res_dd = new Hashtable();
    
	public AzrIoTHubTest_DD(String args) {
        super(args);
     }

    public void Status_dd(String methodName, 
    						String measureName, 
    						String targetHost, 
    						String reportingName, 
    						String portNo, 
    						String siteName,
    						String info, 
    						String msmtHost, 
    						String msmtTime, 
    						String state, 
    						EgTest test) 
    { 
        	     // A true result ends the call before any ddHash lookup or uploadResults call.
        	     if(uploadStaticDataDD(methodName, 
        			measureName, 
        			targetHost, 
        			reportingName, 
        			portNo, 
        			siteName, 
        			info, 
        			msmtHost, 
        			msmtTime, 
        			state, 
        			test))
        	     
    		    		return;
        
       try
          { 
        	  	String key = info;
          		// A test that is not an AzrIoTHubTest throws here. The catch prints the trace, and
          		// uploadResults below still runs with no line added.
          		HrznIot =(AzrIoTHubTest) test;
      
        		Hashtable dd = HrznIot.ddHash;
          
          		// An empty map, or an absent or empty line, returns before uploadResults, so
          		// nothing is uploaded for that call.
          		if(dd == null || dd.size() == 0) 
          		{
          			if(HrznIot.isDebugOn)
          				System.out.println("[AzrIoTHubTest_DD] Status_dd details is null so return!");
          		
          				return;
          		}
        
        		if(key.startsWith("+"))
        			key = key.substring(1);
        		
        		String al = (String)dd.get(key);
        
        		if(al == null || al.length() == 0) 
        		{
        			if(HrznIot.isDebugOn)
        				System.out.println("[AzrIoTHubTest_DD] Status_dd al is null so return!");
        			
        				return;
        		}
    		 		  		   
   	     		   addLine(al);
        	   
          }
          catch(Exception e)
          {
        	e.printStackTrace();
          }
        
        
    	    	
    	    	try 
    	    	{
    	    		
    	    		uploadStatus = uploadResults(methodName, 
    	    									measureName,
            			 						reportingName, 
            			 						portNo, 
            			 						siteName, 
            			 						info, 
            			 						msmtHost, 
            			 						msmtTime, 
            			 						state);
        	if (uploadStatus) 
        	{
        		    
        	}
            } catch (Exception e) {

    		logToErrorFile("Error", "Exception while uploading");
    		}
    }
    
    /**
     * Splits on every occurrence of the literal separator, trimming each piece and keeping empty
     * ones; e.g. "x~!~~!~y" split on "~!~" gives "x", "" and "y". Null or empty input yields an
     * empty list.
     */
    public ArrayList myTokenizer(String str, String breakString) {
		if(str == null || str.length() == 0)
			return new ArrayList();
		
		ArrayList tokens = new ArrayList();
		String token = null;
		int startPos = 0;
		int endPos = 0;		

		try {
			endPos = str.indexOf(breakString);

			while (endPos >= 0) {
				token = str.substring(startPos, endPos);
				tokens.add(token.trim());
				startPos = endPos + breakString.length();
				endPos = str.indexOf(breakString, startPos);
			}
			token = str.substring(startPos);
			tokens.add(token.trim());

		} catch (Exception e) {
			String trace = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[HrznAGConfigTest_DD] error message ->" + trace);
		}

		return tokens;
	}
}
