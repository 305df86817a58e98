package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsServiceTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
	private CtxNsServiceTest obj = null;

	public CtxNsServiceTest_DD(String wsname)
	{
		super(wsname);
	}

 /**
 * Adds the detailed diagnosis line of the given server and uploads the results.
 */

public void Server_state_dd(String methodName ,String measureName, String targetHost,
		String reportingName, String portNo, String siteName, String info,String msmtHost,String msmtTime,String state,EgTest et){
    try{
		obj = (CtxNsServiceTest) et;
		Hashtable ddHash = obj.ddHash;
        // If the hashtable is empty just exit
        if(ddHash== null || ddHash.size() == 0)
            return;
        // An aggregated instance comes with a preceding "+" symbol,
        // which is removed before the lookup
        String sname = info;
        // For example "+web1" is looked up as "web1".
        if(info.startsWith("+")){
            sname = info.substring(1, info.length());
        }
        // object will contain an Arraylist with following elements
        // servMessage, numRetries, errorCodes
        ArrayList objs = (ArrayList) ddHash.get(sname);
        // Reads back the three items CtxNsServiceTest put for the server: message, retry count and
        // error codes.
        if(objs != null && objs.size() >= 3){
            // Get the different values out from the arraylist
            String servMessage = (String) objs.get(0);
            Integer numRetries =  (Integer)objs.get(1);
            String errorCodes = (String)objs.get(2);
            // if the values are null then initialize it to "-"
            if(servMessage == null)
            	servMessage = "-";
            String nRetries = "-";
            if(numRetries!=null)
                nRetries = numRetries.intValue()+"";
            if(errorCodes== null)
                errorCodes = "-";
            // Null fields print as "-" so each line always has three fields.
            addLine(servMessage+fieldSep+nRetries+fieldSep+errorCodes);
        }
		}
		catch(Exception e){
        // Exception has occured, so just print the message to standard output and Error Log file
        logToErrorFile("Error", " CtxNsServiceTest_DD "+e.toString());
        e.printStackTrace();
        }

    // Results are uploaded even when no line was added or the lookup failed.
    try{
    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        if(uploadStatus){
        	return;
        }
    }
    catch(Exception ex){
        ex.printStackTrace();
        logToErrorFile("Error","Exception while uploading");
    }
}

}
