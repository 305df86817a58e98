/*
 * Emits the detail rows that ProTableIoTest collected, with one public method per measure. Each
 * method casts the cached test object and adds every non-empty string from the matching list as a
 * line through addLine. It then calls uploadResults with the measurement arguments. An empty or
 * null list returns before anything is uploaded, and the four methods differ only in which list
 * they read.
 */
package unnamed;

import java.util.ArrayList;

public class ProTableIoTest_DD extends EgTest_DD{
	/**
	 * Holds the outcome of the latest uploadResults call; both outcomes return at once, so nothing
	 * in this class reads it afterwards.
	 */
	boolean uploadStatus=false;
	/**
	 * Set from the cachedObj argument on every call and not read by any later call.
	 */
	private ProTableIoTest  obj = null;
	String className = getClass().getName();

     /**
      * Passes cachedIp to the EgTest_DD constructor; no other state is set up here.
      */
     public ProTableIoTest_DD(String cachedIp){
		super(cachedIp);
		System.out.println("ProTableIoTest :calling constructor");		
	}
   		
		    	
		
	 /**
	  * Reads createIoDDList from cachedObj, which must be a ProTableIoTest; any other type throws
	  * ClassCastException, which is logged, and the upload below still runs.
	  */
	 public void   Create_rate_dd( String methodName,
        	String measureName, 
        	String targetHost, 
        	String reportingName, 
        	String portNo, 
        	String siteName, 
        	String info,
            String msmtHost,
        	String msmtTime, 
        	String state ,
		EgTest   cachedObj
         ) {
		  try {
			 obj = (ProTableIoTest) cachedObj;
                 ArrayList createIoDDList = obj.createIoDDList;
         
          // Returning here skips uploadResults, so a run with no positive create rates sends
          // nothing for this measure.
          if(createIoDDList == null || createIoDDList.size() <1 ){
 	return; }

      
          int sysSize = createIoDDList.size();
	  
          // Lines are added in the order getMaxCreateRate appended them, including rows left over
          // from earlier runs that freeTest has not yet cleared.
          for(int i=0; i <sysSize; i++){
        		String details = (String)createIoDDList.get(i);
        	        if(details != null && details.length()>0){
                        addLine(details);
                        }
       			       }
      
			} catch(Exception ex){
				logToErrorFile("Error"," ProTableIoTest_DD "+ex.toString());
				ex.printStackTrace();
			}
			
		// Runs even after the block above failed, uploading whatever lines were added before the
		// exception.
		try{
			 uploadStatus =  uploadResults(
				 methodName, measureName,   reportingName, portNo,
				 siteName, info,  msmtHost, msmtTime,  state   );
			 if(uploadStatus == true)
				 
			 {
				 return;
			 }
			 else
			 {
				 return;
			 }
				 
			}
        	catch(Exception ex)
			{
				ex.printStackTrace();
				 logToErrorFile("Error","Exception while uploading");
				 return; 
			}				
    }
	
	  /**
	   * Same steps as Create_rate_dd, reading deleteIoDDList instead.
	   */
	  public void   Delete_rate_dd( String methodName,
        	String measureName, 
        	String targetHost, 
        	String reportingName, 
        	String portNo, 
        	String siteName, 
        	String info,
                String msmtHost,
        	String msmtTime, 
        	String state ,
		EgTest   cachedObj
         ) {
		  try {
		  obj = (ProTableIoTest) cachedObj;
                  ArrayList deleteIoDDList = obj.deleteIoDDList;
         
          if(deleteIoDDList == null || deleteIoDDList.size() <1 ){
 	return; }

      
          int sysSize = deleteIoDDList.size();
	  
          for(int i=0; i <sysSize; i++){
        		String details = (String)deleteIoDDList.get(i);
        	        if(details != null && details.length()>0){
                        addLine(details);
                        }
       		      }
      
			} catch(Exception ex){
				logToErrorFile("Error"," ProTableIoTest_DD "+ex.toString());
				ex.printStackTrace();
			}
			
		try{
			 uploadStatus =  uploadResults(
				 methodName, measureName,   reportingName, portNo,
				 siteName, info,  msmtHost, msmtTime,  state   );
			 if(uploadStatus == true)
				 
			 {
				 return;
			 }
			 else
			 {
				 return;
			 }
				 
			}
        	catch(Exception ex)
			{
				ex.printStackTrace();
				 logToErrorFile("Error","Exception while uploading");
				 return; 
			}				
    }
	
	 
	   /**
	    * Same steps as Create_rate_dd, reading readIoDDList instead.
	    */
	   public void   Read_rate_dd( String methodName,
        	String measureName, 
        	String targetHost, 
        	String reportingName, 
        	String portNo, 
        	String siteName, 
        	String info,
                String msmtHost,
        	String msmtTime, 
        	String state ,
		EgTest   cachedObj
         ) {
		  try {
		  obj = (ProTableIoTest) cachedObj;
                 ArrayList readIoDDList = obj.readIoDDList;
         
          if(readIoDDList == null || readIoDDList.size() <1 ){
 	return; }

      
          int sysSize = readIoDDList.size();
	  
          for(int i=0; i <sysSize; i++){
        		String details = (String)readIoDDList.get(i);
        	        if(details != null && details.length()>0){
                        addLine(details);
                        }
       			}
      
			} catch(Exception ex){
				logToErrorFile("Error"," ProTableIoTest_DD "+ex.toString());
				ex.printStackTrace();
			}
			
		try{
			 uploadStatus =  uploadResults(
				 methodName, measureName,   reportingName, portNo,
				 siteName, info , msmtHost, msmtTime,  state   );
			 if(uploadStatus == true)
				 
			 {
				 return;
			 }
			 else
			 {
				 return;
			 }
				 
			}
        	catch(Exception ex)
			{
				ex.printStackTrace();
				 logToErrorFile("Error","Exception while uploading");
				 return; 
			}				
    }
	 
	    /**
	     * Same steps as Create_rate_dd, reading updateIoDDList instead.
	     */
	    public void   Update_rate_dd( String methodName,
        	String measureName, 
        	String targetHost, 
        	String reportingName, 
        	String portNo, 
        	String siteName, 
        	String info,
                String msmtHost,
        	String msmtTime, 
        	String state ,
		EgTest   cachedObj
         ) {
		  try {
		  obj = (ProTableIoTest) cachedObj;
                 ArrayList updateIoDDList = obj.updateIoDDList;
         
          if(updateIoDDList == null || updateIoDDList.size() <1 ){
 	return; }

      
          int sysSize = updateIoDDList.size();
	  
          for(int i=0; i <sysSize; i++){
        		String details = (String)updateIoDDList.get(i);
        	        if(details != null && details.length()>0){
                        addLine(details);
                        }
       			}
      
			} catch(Exception ex){
				logToErrorFile("Error"," ProTableIoTest_DD "+ex.toString());
				ex.printStackTrace();
			}
			
		try{
			 uploadStatus =  uploadResults(
				 methodName, measureName,   reportingName, portNo,
				 siteName, info ,  msmtHost, msmtTime,  state   );
			 if(uploadStatus == true)
				 
			 {
				 return;
			 }
			 else
			 {
				 return;
			 }
				 
			}
        	catch(Exception ex)
			{
				ex.printStackTrace();
				 logToErrorFile("Error","Exception while uploading");
				 return; 
			}				

    }
	
  
}
