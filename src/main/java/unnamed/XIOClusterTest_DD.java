/*
 * Writes detail lines for two measures of the cluster test and then uploads the measure results.
 * Each handler casts the passed test to XIOClusterTest and takes one of its public detail tables.
 * It looks up the cluster name carried in info after a leading "+", adds each stored string as a
 * line, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XIOClusterTest_DD extends EgTest_DD {
	
	/** whether uploading was successfull */
	boolean uploadStatus = false;	
	/** dd */
	Hashtable clusterHealthDDHT 	    = null;
	Hashtable clusterFreeSSDSpaceDDHT 	= null;	
	
	/** Consturctor */
	public XIOClusterTest_DD(String s){
		super(s);
		System.out.println(this.getClass().getName() + " constructor");
	}
	
	public void healthState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
			String msmtHost, String msmtTime, String state, EgTest et){
		// additional code to add DD line
		try{
			/** Take the DD data collected by the test */
			clusterHealthDDHT = ((XIOClusterTest)et).clusterHealthDDHT;			
		
			// Only an info value that starts with "+" yields a name; any other value leaves the
			// key empty.
			String key = "";
			String key_name = info;			
			if(key_name.startsWith("+"))
				key = key_name.substring(1,key_name.length());

			ArrayList ddLines = (ArrayList)clusterHealthDDHT.get(key);	
			
			// Returning here also skips the upload below, so no result is sent when the cluster
			// has no detail line.
			if ((ddLines == null)|| (ddLines.size() < 1)){
				return;
			}
			
			for(int i = 0;i < ddLines.size();i++){	
				String ddStr = (String)ddLines.get(i);
				addLine(ddStr);							
			}	
		}catch(Exception ee){
			System.out.println("Exception in " + this.getClass().getName() + " healthState_dd(): " + ee.toString());
			ee.printStackTrace();			
		}		
		try{
			// Runs after the lines are added, and also when adding them threw.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);				
		}
		catch(Exception ee){
			logToErrorFile("Error", "Exception while uploading " + this.getClass().getName());
			return;
		}				
	}

	public void freePCT_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
			String msmtHost, String msmtTime, String state, EgTest et){
		// additional code to add DD line
		try{
			/** Take the DD data collected by the test */
			System.out.println (this.getClass().getName() + " freePCT_dd !!!!!!!!!!");
			clusterFreeSSDSpaceDDHT = ((XIOClusterTest)et).clusterFreeSSDSpaceDDHT;	
			System.out.println("clusterFreeSSDSpaceDDHT  :"+clusterFreeSSDSpaceDDHT);
		
			String key = "";
			String key_name = info;			
			if(key_name.startsWith("+"))
				key = key_name.substring(1,key_name.length());
			
			ArrayList ddLines = (ArrayList)clusterFreeSSDSpaceDDHT.get(key);	
			// As in healthState_dd, an empty lookup returns before the upload.
			if (ddLines == null || ddLines.size() < 1){
				return;
			}
			for(int i = 0;i < ddLines.size();i++){	
				String ddStr = (String)ddLines.get(i);
				addLine(ddStr);				
			}
		}catch(Exception ee){
			System.out.println("Exception in " + this.getClass().getName() + " freePCT_dd(): " + ee.toString());
			ee.printStackTrace();			
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);				
		}
		catch(Exception ee){
			logToErrorFile("Error", "Exception while uploading " + this.getClass().getName());
			return;
		}				
	}
}
