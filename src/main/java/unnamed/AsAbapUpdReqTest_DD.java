/*
 * Turns the detail lines that an AsAbapUpdReqTest has collected for stopped, error and stuck
 * updates into one uploaded batch per call. Each of the three methods casts testObj and reads one
 * list from it. It passes every non-empty string to addLine, and calls uploadResults only if at
 * least one line was added. The cast object is kept in asAbapUpdReqTestObj and the upload outcome
 * in uploadStatus, so both fields hold whatever the most recent call left. Errors while adding
 * lines are printed and logged, but lines already added are still uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapUpdReqTest_DD extends EgTest_DD {
    
    /**
     * Result of the latest upload by any of the three methods. It stays unchanged when a call
     * returns early or adds no lines.
     */
    boolean uploadStatus = false;
    /**
     * Overwritten by every call with the cast testObj; nothing else in this class reads it back.
     */
    private AsAbapUpdReqTest asAbapUpdReqTestObj = null;

   
    public AsAbapUpdReqTest_DD(String bind ) {
    	super(bind);
    }

    
	/**
	 * targetHost is accepted but never used. A null or empty list returns silently, without the
	 * "No DD" message.
	 */
	public void newStoppedUpdates_dd (String methodName, String measureName,String targetHost,String reportingName,String 
                     portNo,String siteName, String info,String msmtHost,
                     String msmtTime,String state,EgTest testObj){

        // Becomes true only after a non-empty line has been added. It is the sole gate for the
        // upload below.
        boolean processUploadObj = false;
        try {

           asAbapUpdReqTestObj=(AsAbapUpdReqTest)testObj;
           ArrayList stoppedUpdatesDDArrayList = asAbapUpdReqTestObj.stoppedUpdatesDDArrayList;

           // isEmpty and size() == 0 test the same condition. Returning here skips both the upload
           // and the "No DD" print.
           if(stoppedUpdatesDDArrayList == null || stoppedUpdatesDDArrayList.isEmpty() ||
               stoppedUpdatesDDArrayList.size() == 0) {
               return;
           }

           int arrSize = stoppedUpdatesDDArrayList.size();
           for(int i=0; i < arrSize; i++) {
               // A non-String element throws ClassCastException, which the catch below handles.
               // Lines added before it stay queued, so a partial batch can still be uploaded.
               String line = (String)stoppedUpdatesDDArrayList.get(i);
               // Null and empty entries are skipped. For ["", "a", null], one line is added and
               // the upload proceeds.
               if (line != null && line.length() > 0) {
	               processUploadObj = true;
                   addLine(line);
               }
           }
        
        } catch (Exception e){
            System.out.println("Error : newStoppedUpdates_dd : Exception while adding DD : " + e.toString());
            logToErrorFile("Error","AsAbapUpdReqTest_DD:"+reportingName +":newStoppedUpdates_dd",e.toString());
            e.printStackTrace();
        }
        
        // The upload sits outside the first try block, so a failure partway through adding lines
        // does not stop the upload.
        if(processUploadObj) {
            try {
                // targetHost is not passed to the upload.
                uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,
                	      msmtHost, msmtTime,state);
                // A false result is only printed to the console, not written to the error file.
                if(uploadStatus ==false) {
                    System.out.println("Error : newStoppedUpdates_dd : uploadstatus false");
                }
            } catch (Exception e) {                 
               e.printStackTrace();           
               System.out.println("Error : newStoppedUpdates_dd : Exception while getting upload status : " + e.toString());
               logToErrorFile("Error","AsAbapUpdReqTest_DD:"+reportingName,"Error : newStoppedUpdates_dd : Exception while getting upload status : " + e.toString());
            }
        }
        else
            System.out.println("newStoppedUpdates_dd : No DD");
    }
  	
	/**
	 * Follows the same flow as newStoppedUpdates_dd but reads errorUpdatesDDArrayList. targetHost
	 * is again unused.
	 */
	public void newErrorUpdates_dd (String methodName, String measureName,String targetHost,String reportingName,String 
                portNo,String siteName, String info,String msmtHost,String msmtTime,String state,
                EgTest testObj){

        boolean processUploadObj = false;
        try {

           asAbapUpdReqTestObj=(AsAbapUpdReqTest)testObj;
           ArrayList errorUpdatesDDArrayList = asAbapUpdReqTestObj.errorUpdatesDDArrayList;

           if(errorUpdatesDDArrayList == null || errorUpdatesDDArrayList.isEmpty() ||
               errorUpdatesDDArrayList.size() == 0) {
               return;
           }
           
           int arrSize = errorUpdatesDDArrayList.size();
           for(int i=0; i < arrSize; i++) {
               String line = (String)errorUpdatesDDArrayList.get(i);
               if (line != null && line.length() > 0) {
	               processUploadObj = true;
                   addLine(line);
               }
           }
        
        } catch (Exception e){
            System.out.println("Error : newErrorUpdates_dd : Exception while adding DD : " + e.toString());
            logToErrorFile("Error","AsAbapUpdReqTest_DD:"+reportingName +":newErrorUpdates_dd",e.toString());
            e.printStackTrace();
        }
        
        if(processUploadObj) {
            try {
                uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,
                	      msmtHost, msmtTime,state);
                if(uploadStatus ==false) {
                    System.out.println("Error : newErrorUpdates_dd : uploadstatus false");
                }
            } catch (Exception e) {                 
               e.printStackTrace();           
               System.out.println("Error : newErrorUpdates_dd : Exception while getting upload status : " + e.toString());
               logToErrorFile("Error","AsAbapUpdReqTest_DD:"+reportingName,"Error : newErrorUpdates_dd : Exception while getting upload status : " + e.toString());
            }
        }
        else
            System.out.println("newErrorUpdates_dd : No DD");
    }
       
	/**
	 * Same flow as newStoppedUpdates_dd, reading stuckUpdatesDDArrayList; its first error log uses
	 * the class name rather than reportingName.
	 */
	public void newStuckUpdates_dd (String methodName, String measureName,String targetHost,String reportingName,String 
               portNo,String siteName, String info,String msmtHost,String msmtTime,String state,
               EgTest testObj){

       boolean processUploadObj = false;
       try {

          asAbapUpdReqTestObj=(AsAbapUpdReqTest)testObj;
          ArrayList stuckUpdatesDDArrayList = asAbapUpdReqTestObj.stuckUpdatesDDArrayList;

          if(stuckUpdatesDDArrayList == null || stuckUpdatesDDArrayList.isEmpty() ||
              stuckUpdatesDDArrayList.size() == 0) {
              return;
          }
          
          int arrSize = stuckUpdatesDDArrayList.size();
          for(int i=0; i < arrSize; i++) {
              String line = (String)stuckUpdatesDDArrayList.get(i);
              if (line != null && line.length() > 0) {
        	      processUploadObj = true;
                  addLine(line);
              }
          }
       
       } catch (Exception e){
           System.out.println("Error : newStuckUpdates_dd : Exception while adding DD : " + e.toString());
           // Uses the two-argument logToErrorFile, which puts the class name and the exception
           // text in a single string.
           logToErrorFile("Error",this.getClass().getName() + " " + e.toString());
           e.printStackTrace();
       }
       
       if(processUploadObj) {
           try {
        	   uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,
              	      msmtHost, msmtTime,state);

               if(uploadStatus ==false) {
            	   System.out.println("Error : newStuckUpdates_dd : uploadstatus false");
               }
           } catch (Exception e) {                 
              e.printStackTrace();           
              System.out.println("Error : newStuckUpdates_dd : Exception while getting upload status : " + e.toString());
              logToErrorFile("Error","AsAbapUpdReqTest_DD:"+reportingName,"Error : newStuckUpdates_dd : Exception while getting upload status : " + e.toString());
           }
       }
       else
           System.out.println("newStuckUpdates_dd : No DD");
   }
       
 }
