/*
 * Uploads the restart rows that HdpRMUptimeTest collected: Is_rebooted_dd takes that test object,
 * adds each non-empty row of its ddRMUptimeList as a line, and sends the lines with uploadResults.
 */
package unnamed;

import java.util.ArrayList;

  public class HdpRMUptimeTest_DD extends EgTest_DD {

	    boolean uploadStatus = false;
	    private HdpRMUptimeTest obj = null;
	   
        public HdpRMUptimeTest_DD(String transname) {
		    super(transname);
		    
		}

		public void Is_rebooted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testobject) {
		
		        try{
		        	 obj     = (HdpRMUptimeTest)testobject;
		        	
				     String msg = "";
				     ArrayList resultList = obj.ddRMUptimeList;
				     // Returning here leaves the method, so nothing is uploaded when there are no
				     // restart rows.
				     if((resultList == null)||( resultList.size() < 1)){
				    	return;
				     }
				     
				     int rownum = resultList.size(); 
				     for(int i=0;i<rownum;i++){
				    	 msg = (String)resultList.get(i);
				    	 if((msg != null)&&( msg.length() > 0)){  
				        	 this.addLine(msg);  
				         }
				    } 
				 }
			     catch(Exception ex)
			     {
				        logToErrorFile("Error"," HdpRMUptimeTest_DD "+ex.toString());
			            
				        ex.printStackTrace();
			     }	
			     
			     // Runs even after an exception above and uploads whatever lines were added; the
			     // returned status is not acted on.
			     try{
			           
			      uploadStatus = this.uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			        if(uploadStatus)
			        {
			       
			        }
			        
			        }catch(Exception ex){
			        	ex.printStackTrace();
			        	logToErrorFile("Error","Exception while uploading");
			         
			        } 
		      
		    
		}

  }
