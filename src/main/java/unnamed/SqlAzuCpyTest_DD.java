/*
 * Supplies detail lines for a replication status measure. It reads the ddTbl of the SqlAzuCpyTest
 * instance it is passed, finds the entry whose key is info without its leading "+", and adds each
 * string as a line, with blanks replaced by "-". It then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlAzuCpyTest_DD extends EgTest_DD {

	private SqlAzuCpyTest obj = null;
    boolean uploadStatus =false;
    
    public SqlAzuCpyTest_DD(String processName){
		super(processName);
	}
    
    public void Replication_Status_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost, String msmtTime,String state,EgTest obj1){
    	try {
			System.out.println("dd method entered");
			// Any other test type throws ClassCastException here; the catch below logs it, and the
			// upload is still attempted.
			obj = (SqlAzuCpyTest)obj1;

			Hashtable ddTbl = obj.ddTbl;
			System.out.println("DEBUG : DDDTABLE "+ddTbl);
			
			
			// An empty table returns before uploading, so nothing is sent for this measure.
			if(ddTbl == null || ddTbl.isEmpty() || ddTbl.size() == 0)
				return;
			
            String key1="";
            /* strip the leading "+" so the key matches the ddTbl key */
        	 if(info.startsWith("+"))key1 = info.substring(1,info.length());
        	 
        	 ArrayList ddList = (ArrayList)ddTbl.get(key1);
        	
	         if(ddList == null || ddList.size() <1)
	        	return;
	         for(int i=0;i<ddList.size();i++)
				{
					String line = (String)ddList.get(i);
					if(line == null || line.equalsIgnoreCase("") || line.length() ==0)
						line = "-";
					addLine(line);
					System.out.println("Response_time DEBUG: ADDLINE method invoked and added");
				}
    }catch(Exception e){
		System.out.println("WbtobProcStTest_ex_DD ::::: DEBUG : Exception occur while addline");
		logToErrorFile("Error",getClass().getName() +" "+(e.toString()));
		e.printStackTrace();
	}
    	
    	try{
			// Runs after the line loop, even if adding lines failed.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime, state);
			if(uploadStatus)return;	
	}
	    catch(Exception e){
		System.out.println("Average_run_time Exception occurs while uploading");
		e.printStackTrace();
		logToErrorFile("Error",getClass().getName()+"    Exception while uploading");				
	}
    }
}
