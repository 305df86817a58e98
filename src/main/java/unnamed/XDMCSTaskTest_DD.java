/*
 * Copies the task lines that an XDMCSTaskTest collected in ht_MachCreateTasks_DD into this
 * uploader, then sends them with a single uploadResults call. The list must be filled before
 * Running_tasks_dd runs.
 */
package unnamed;

import java.util.ArrayList;

public class XDMCSTaskTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public XDMCSTaskTest_DD(String ThreadName){
		super(ThreadName);
	}

	  public void Running_tasks_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String slno,String msmtHost,String msmtTime,String state,EgTest test) {
		 
		 ArrayList ht_MachCreateTasks_DD = ((XDMCSTaskTest)test).ht_MachCreateTasks_DD; 
		 
		 String getTasks = null;
		 // When the list is null or empty, the method returns before uploadResults, so nothing is
		 // sent for this measure.
		 if( ht_MachCreateTasks_DD==null || ht_MachCreateTasks_DD.size()==0){
			return ;
		 }
		 int addtaskscnt = ht_MachCreateTasks_DD.size();
	      for(int i = 0;i < addtaskscnt;i++){
	    	      	getTasks = (String)ht_MachCreateTasks_DD.get(i);
	    	        // Null or empty entries are skipped and the rest are trimmed, so the entries "
	    	        // a " and "" yield the single line "a".
	    	        if(getTasks==null || getTasks.length()==0){
	    	        	continue;}
	    	      	addLine(getTasks.trim());
	       }

	      	try
	         {
	            uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,slno,msmtHost,msmtTime,state);
	            if(uploadStatus){
	            }
	            else{
	            }
	         }

	         catch(Exception e){
	        	 e.printStackTrace();
	        	 logToErrorFile("Error","Exception while uploading");
	         }
		 
	   }

	
}
