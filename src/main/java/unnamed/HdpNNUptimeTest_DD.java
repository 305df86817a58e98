/*
 * Detail handler for the NameNode uptime test: Is_rebooted_dd takes the test instance, adds each
 * non-empty restart row from its ddNNUptimeList as a line, then uploads the collected lines with
 * the given measurement context.
 */
package unnamed;

import java.util.ArrayList;

public class HdpNNUptimeTest_DD extends EgTest_DD{
boolean uploadStatus=false;
private HdpNNUptimeTest obj=null;	
	public HdpNNUptimeTest_DD(String args){
        super(args);
	}

	public void Is_rebooted_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testData){
         try{
               
               // testData must be an HdpNNUptimeTest; otherwise the cast throws, the error is
               // logged, and the upload below still runs.
               obj=(HdpNNUptimeTest)testData;
               ArrayList uptimeList = obj.ddNNUptimeList;
               
               if(uptimeList==null || uptimeList.size()<1){ return ; }

              int size=uptimeList.size();
              for(int i=0; i<size;i++){             	
            	 String d=(String)uptimeList.get(i);
            	 if(d!=null && d.length()>0){
                 	   addLine(d);
            	 }
              }
        }catch(Exception ex){              
              logToErrorFile("Error", " HdpNNUptimeTest_DD Is_rebooted_dd()"+ex.toString() );
              ex.printStackTrace();
        }
        
        // Reached when rows existed or the first block threw; an empty or null list returns before
        // uploading.
        try{
              uploadStatus=uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
              if (uploadStatus){
              }
        }catch(Exception e){
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
        }  
  }      
}
