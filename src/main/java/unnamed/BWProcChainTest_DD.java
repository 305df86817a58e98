package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BWProcChainTest_DD extends EgTest_DD {

	
	private BWProcChainTest obj=null;
	boolean uploadStatus=false;
	
	

	public BWProcChainTest_DD(String reportingName){
		super(reportingName);
	}
	

  public void Current_completed_dd(String reportingname,String maName,String hostName,String MGId,String instance,String childInst,String parentInst,String tool_name,String tool_instance, String user_name,EgTest testName){
		
		try{
			obj=(BWProcChainTest)testName;
			Hashtable t=obj.mainDDCurrTbl;
			// An empty table returns before the upload, so nothing is sent for this period.
			if(t==null||t.isEmpty()||t.size()==0)
			{
			 return;
			}
			
			String realInfo="";
			
			// DD lines are keyed by the descriptor without its leading '+'
			if(parentInst.startsWith("+")){
				realInfo=parentInst.substring(1,parentInst.length());
			}
			System.out.println("DEBUG : DDDTABLE "+t+" realInfo:"+realInfo);
		    
			// A descriptor with no entry in the table returns quietly without uploading.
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
		    try{
		    	//Upload result
		    	uploadStatus = uploadResults(reportingname,maName,MGId,instance,childInst,parentInst,tool_name,tool_instance,user_name);
		    	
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
  
  public void Current_error_processes_dd(String reportingname,String maName,String hostName,String MGId,String instance,String childInst,String parentInst,String tool_name,String tool_instance, String user_name,EgTest testName){
		
		try{
			obj=(BWProcChainTest)testName;
			Hashtable t=obj.mainDDCurrErrTbl;
			System.out.println("DEBUG : DDDTABLE "+t);
			if(t==null||t.isEmpty()||t.size()==0)
			{
			 return;
			}
			
			String realInfo="";
			
			// Same key rule as in Current_completed_dd: the leading '+' is dropped.
			if(parentInst.startsWith("+")){
				realInfo=parentInst.substring(1,parentInst.length());
			}
			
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
		    	uploadStatus = uploadResults(reportingname,maName,MGId,instance,childInst,parentInst,tool_name,tool_instance,user_name);
		    	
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
