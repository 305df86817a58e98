/*
 * Adds the Error detail lines that an OraDgErrorTest run stored in ddHash for one archive
 * destination, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraDgErrorTest_DD extends EgTest_DD{
	boolean uploadStatus=false;
	private OraDgErrorTest obj=null;
	public OraDgErrorTest_DD(String targetHost)
    {
        super(targetHost);	        
    }
	public void Error_msg_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest eObj){
		try{
			// eObj must be an OraDgErrorTest. Otherwise the cast throws into the catch below, and
			// the upload still runs.
			obj=(OraDgErrorTest)eObj;
			Hashtable EMDD=obj.ddHash;
        	int ddLineCount=0;
        	if(EMDD!=null){
        		ddLineCount=EMDD.size();
        	}
        	if(EMDD!=null && ddLineCount>0){
        	    String archName=new String(info);
        	    // For cloud hosting, the destination name is info without its first character.
        	    // Otherwise it is the second '+'-separated token; for example, X+DEST_A gives
        	    // DEST_A. When info has no '+', the second nextToken call throws and no lines are
        	    // added.
        	    if(obj.isOracleOnCloud){
        	    	 archName=archName.substring(1);
        	    }else{
        	    	StringTokenizer sToken = new StringTokenizer(info,"+");
        	        if(sToken.countTokens() >0){
        		        sToken.nextToken();
        		        archName=sToken.nextToken();
        	         }
        	    }
        		ArrayList values=(ArrayList)EMDD.get(archName);
        		int EMLineCount=0;
        		if(values!=null){
        		    EMLineCount=values.size();
        		}
        		for(int i=0;i<EMLineCount;i++){
        			String inString=(String)values.get(i);
        			addLine(inString);
        		}
        		
        	}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	      // Kept in a separate try so that results are uploaded even when gathering the lines
	      // failed.
	      try {
		        uploadStatus = uploadResults( methodName, measureName, reportingName,portNo, siteName, info,msmtHost,msmtTime,state);
	      }catch(Exception ex){
		        ex.printStackTrace();
		        logToErrorFile("Error","Exception while uploading");
	  }
	}		
	
}//class-end
