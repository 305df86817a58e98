/*
 * Supplies the detail lines behind MongoLogTest's error, fatal and warning measures. Each method
 * casts the given test to MongoLogTest, adds each non-empty entry of the matching public list
 * through addLine, then calls uploadResults with the measurement details. A failure while
 * gathering lines is logged, and the upload still runs with whatever lines were added.
 */
package unnamed;

import java.util.ArrayList;

public class MongoLogTest_DD extends EgTest_DD{
	/**
	 * Result of the most recent uploadResults call on this instance.
	 */
	boolean uploadStatus=false;
	/**
	 * Test object from the latest call; reassigned on every call.
	 */
	private MongoLogTest obj=null;
    public MongoLogTest_DD(String tstName){
		super(tstName);
	}
    
    /**
     * Lines are added in list order, which is the order the matching lines were read from the log.
     */
    public void Error_count_dd(String methodName, String measureName,
	            String targetHost, String reportingName,
	            String portNo, String siteName, String info,
	            String msmtHost, String msmtTime,
	            String state,EgTest egTestObj ){
 
	    try{
	    
		     // A test that is not a MongoLogTest throws ClassCastException here, which the catch
		     // below logs before the upload is attempted.
		     obj=(MongoLogTest)egTestObj;
			 ArrayList mongoErrMsgList=obj.mongoErrMsgList;
			 int size=0;
		 // A null list adds nothing, and null or empty entries are skipped.
		 if( mongoErrMsgList != null)
		 	size = mongoErrMsgList.size();
	     for( int i = 0; i < size; i++ ){
		       String event = (String)mongoErrMsgList.get(i);
		       if(event != null && event.length() >0 ){	        			     	
		        addLine(event);
		        }
	     }
 
        }catch(Exception e){
        	
        	logToErrorFile("Error","MongoLogTest_ex_DD "+ e.toString() );	
	        e.printStackTrace();	
	       
        }
		// The upload is attempted even when no line was added or gathering failed partway.
		try{	
      	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
	  	if(uploadStatus)
	    	return;
	}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
		}
    
    }
    /**
     * Same flow as Error_count_dd, over mongoFatalMsgList.
     */
    public void Fatal_count_dd(String methodName, String measureName,
	            String targetHost, String reportingName,
	            String portNo, String siteName, String info,
	            String msmtHost, String msmtTime,
	            String state,EgTest egTestObj ){
 
	    try{
	    
		     obj=(MongoLogTest)egTestObj;
			 ArrayList mongoFatalMsgList=obj.mongoFatalMsgList;
			 int size=0;
		 if( mongoFatalMsgList != null)
		 	size = mongoFatalMsgList.size();
	     for( int i = 0; i < size; i++ ){
	    	 String event = (String)mongoFatalMsgList.get(i);
				 
				 if(event != null && event.length() >0 ){	        			     	
					        addLine(event);
				}
	     }
 
        }catch(Exception e){
        	
        	logToErrorFile("Error","MongoLogTest_DD "+ e.toString() );	
	        e.printStackTrace();	
	     
        }
		
		try{	
      	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
	  	if(uploadStatus)
	    	return;
	}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
		}
    
    }
    
    /**
     * Same flow as Error_count_dd, over mongoWarnMsgList.
     */
    public void Warning_count_dd(String methodName, String measureName,
	            String targetHost, String reportingName,
	            String portNo, String siteName, String info,
	            String msmtHost, String msmtTime,
	            String state,EgTest egTestObj ){
 
	    try{
	    
		     obj=(MongoLogTest)egTestObj;
			 ArrayList mongoWarnMsgList=obj.mongoWarnMsgList;
			 int size=0;
		 if( mongoWarnMsgList != null)
		 	size = mongoWarnMsgList.size();
	     for( int i = 0; i < size; i++ ){
	    	 String event = (String)mongoWarnMsgList.get(i);
				 if(event != null && event.length() >0 ){	        			     	
					        addLine(event);
				}
	     }
 
        }catch(Exception e){
        	
        	logToErrorFile("Error","MongoLogTest_DD "+ e.toString() );	
	        e.printStackTrace();	
        }
		
		try{	
      	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
	  	if(uploadStatus)
	    	return;
	}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
		}
    
    }

}
