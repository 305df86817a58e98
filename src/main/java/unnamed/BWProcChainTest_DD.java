/*
 * Publishes detail lines for two process-chain measures of a BWProcChainTest. Each handler casts
 * the given test, takes its completed table (mainDDCurrTbl) or its error table (mainDDCurrErrTbl),
 * and turns the descriptor in info into a key for that table. It adds each string in the key's
 * list as a line, then uploads the results.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BWProcChainTest_DD extends EgTest_DD {

	
	/**
	 * Reassigned from testName on every call, so it holds the test handled most recently.
	 */
	private BWProcChainTest obj=null;
	/**
	 * Records the result of the most recent upload.
	 */
	boolean uploadStatus=false;
	
	

	public BWProcChainTest_DD(String reportingName){
		super(reportingName);
	}
	

  /**
   * Lines for the completed measure come from mainDDCurrTbl, which
   * BWProcChainTest.debugComputeMeasures copies from the JCo-specific test's static table.
   */
  public void Current_completed_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest testName){
		
		try{
			obj=(BWProcChainTest)testName;
			Hashtable t=obj.mainDDCurrTbl;
			if(t==null||t.isEmpty()||t.size()==0)
			{
			 // Returning inside the try leaves the whole method, so an empty table also skips the
			 // upload below.
			 return;
			}
			
			String realInfo="";
			
			// DD lines are keyed by the descriptor without its leading '+'
			if(info.startsWith("+")){
				// For example, info "+CHAIN_A" gives the key "CHAIN_A".
				realInfo=info.substring(1,info.length());
			}
			System.out.println("DEBUG : DDDTABLE "+t+" realInfo:"+realInfo);
		    
			ArrayList measureList=(ArrayList)t.get(realInfo);
			
			System.out.println("measureList :"+measureList);
			if(measureList==null||measureList.size()<1)return;
			for(int i=0;i<measureList.size();i++)
			{
			addLine((String)measureList.get(i));
			System.out.println("DEBUG: ADDLINE method invoked and added");
			}
		}catch(Exception e){
		       System.out.println("DEBUG : Exception occur while addline");
			   logToErrorFile("Error", getClass().getName()+" "+e.toString());
		       e.printStackTrace();
		}
		    // The upload has its own try, so it still runs after an exception while adding lines.
		    try{
		    	//Upload result
		    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    	
		    	if (uploadStatus) {
					return;
				} else {
					return;
				}
		    }catch(Exception e){
		    	System.out.println("Exception occurs while uploading");
		        e.printStackTrace();
		 	   logToErrorFile("Error",getClass().getName()+"    Exception while uploading");	
		    }
		}
  
  /**
   * Works the same way as Current_completed_dd, but reads mainDDCurrErrTbl.
   */
  public void Current_error_processes_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest testName){
		
		try{
			obj=(BWProcChainTest)testName;
			Hashtable t=obj.mainDDCurrErrTbl;
			System.out.println("DEBUG : DDDTABLE "+t);
			if(t==null||t.isEmpty()||t.size()==0)
			{
			 return;
			}
			
			String realInfo="";
			
			if(info.startsWith("+")){
				realInfo=info.substring(1,info.length());
			}
			
			// A descriptor with no entry gives null, which returns without uploading.
			ArrayList measureList=(ArrayList)t.get(realInfo);
			if(measureList==null||measureList.size()<1)return;
			for(int i=0;i<measureList.size();i++)
			{
			addLine((String)measureList.get(i));
			System.out.println("Current_error_processes_dd DEBUG: ADDLINE method invoked and added");
			}
		}catch(Exception e){
		       System.out.println("Current_error_processes_dd DEBUG : Exception occur while addline");
			   logToErrorFile("Error", getClass().getName()+" "+e.toString());
		       e.printStackTrace();
		}
		    try{
		    	//Upload result
		    	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		    	
		    	if (uploadStatus) {
					return;
				} else {
					return;
				}
		    }catch(Exception e){
		    	System.out.println("Current_error_processes_dd Exception occurs while uploading");
		        e.printStackTrace();
		 	   logToErrorFile("Error",getClass().getName()+"    Exception while uploading");	
		    }
		}
  
	
}
