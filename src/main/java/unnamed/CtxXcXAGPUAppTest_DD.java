/*
 * Serves the drill-down for GPU utilization. It looks up the per-process rows that
 * CtxXcXAGPUAppTest stored in ddHash under the measure's name. It orders them by element 4
 * descending, writes one fieldSep-joined line per row, and uploads the lines.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAGPUAppTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	//---------------------------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------------------------
	public CtxXcXAGPUAppTest_DD(String clsName) {
	 	super(clsName); 
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	// This method lists the per process GPU details of the given process
	//-----------------------------------------------------------------------------------------------------------------------
	public void GPU_utilization_dd(	String methodName,
		      			 			String measureName,
		      			 			String targetHost,
										String reportingName,
										String portNo,
										String siteName,
										String info,
										String msmtHost,
										String msmtTime,
										String state 				,
										EgTest instObj
										){

	 	try {		
	 		
	 		Hashtable prHash = null;
	 		String processKey = "none";
    	 	
	 		CtxXcXAGPUAppTest tObj = (CtxXcXAGPUAppTest) instObj;
	 		prHash = tObj.ddHash;
	 		
	 		// With no detail data, the method returns without uploading anything.
	 		if(prHash == null || prHash.size() == 0) {
	 			return ;
	 		}
	 		
	 		// The info value may carry a leading "+"; it is removed so the key matches the measure
	 		// name used in ddHash.
	 		if(info.startsWith("+")) {
	 			processKey = info.substring(1,info.length()); 
	 		}
	 		else {
	 			processKey = info;
	 		}
	 		
	 		ArrayList prArr = (ArrayList) prHash.get(processKey);
	 		
	 		if(prArr == null || prArr.size() == 0) {
	 			return;
	 		}
	 		
	 		// EgSorter is asked to order the rows by element 4 as a Double, descending. Element 4
	 		// is the parsed field 6 from the collector.
	 		EgSorter sortedList = new EgSorter(prArr,4);
	 		
	 		prArr = (ArrayList) sortedList.sort(4, "Double", "desc");
	 		
	 		if(prArr == null || prArr.size() == 0) {
	 			return; 
	 		}
	 		
	 		ArrayList line = null;
	 		Long prId = null;
	 		Long sessionId = null;
	 		String userName = "";
	 		Double prUtilMin = null;
	 		Double prUtilMax = null;
	 		Double prMemMin = null;
	 		Double prMemMax = null;
	 		Double gUsage = null;
	 		String gpuDeviceUUID = "";
	 		String tmpProcessName = "";
	 		
	    	try {		
	    		int liCount = prArr.size();
				for(int i = 0 ; i < liCount ; i++) {
					line = (ArrayList)prArr.get(i);
					
					// Each row must hold the 10 elements written by CtxXcXAGPUAppTest.
					if(line == null || line.size() < 10) {
						continue ;
					}
					
					prId = (Long) line.get(0);
					sessionId = (Long) line.get(1);
					userName = (String) line.get(2);
					prUtilMin = (Double) line.get(3);
					prUtilMax = (Double) line.get(4);
					prMemMin = (Double) line.get(5);
					prMemMax = (Double) line.get(6);
					gUsage = (Double) line.get(7);
					tmpProcessName = (String) line.get(8);  // Process Name
					gpuDeviceUUID = (String) line.get(9);
					
					tmpProcessName.toLowerCase();
					
					// The output lists the session id before the pid, which is the reverse of
					// their order in the row.
					addLine(sessionId + fieldSep + prId + fieldSep + userName + fieldSep + prUtilMin + fieldSep + prUtilMax
								+ fieldSep + prMemMin + fieldSep + prMemMax + fieldSep + gUsage + fieldSep + tmpProcessName + fieldSep + gpuDeviceUUID );
				}
	    	} catch(Exception gexc) {
	    		//Do nothing
	    	}
		}
	 	catch (Exception e) {
	 		//Do nothing
	 	}
	 	
	 	// The upload runs even if building the lines threw, so any lines already added are still
	 	// sent.
	 	try{
		 	// Upload the collected lines
		 	uploadStatus = uploadResults( 	methodName,			  			
				 						measureName, 				  		
								 		reportingName,			
										portNo,	
										siteName,			
										info,
										msmtHost, 					
										msmtTime,
										state						
		 							);
		 	
		 	if(!uploadStatus) {
		 		return ;
		 	}
		}
	 	catch(Exception e){
	 		e.printStackTrace();
	 		
	 		logToErrorFile("Error","Exception while uploading");
	 	}
	}

	
}
