/*
 * Adds a detail line for one EBS volume measure and then uploads the results, using the detail
 * lists that AWSRegionEBSTest.computeMeasures stored in dd_List.
 */
package unnamed;

import java.util.ArrayList;

public class AWSRegionEBSTest_DD extends EgTest_DD { 
	boolean uploadStatus = false;
	public AWSRegionEBSTest_DD(String s){
		super(s);
	}
	
	public void VolumeState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info,String msmtHost, String msmtTime, String state, EgTest egTest)
	{
		AWSRegionEBSTest ebs = ((AWSRegionEBSTest)egTest) ;
		
		// Drops the first character of info and trims the rest to form the dd_List key.
		String s =  info.substring(1,info.length());
		s = s.trim();
		
		// An empty dd_List ends the call before any upload happens.
		if(ebs.dd_List.size() <= 0){
			
			return;
		}
		
		ArrayList ddList = (ArrayList)ebs.dd_List.get(s);
		if((ddList != null)&&(ddList.size() > 0)){
			
			// The list must hold at least three entries: name, description and device path. Each
			// one is replaced by - when null, and the three are joined with fieldSep.
			String name = (String)  ddList.get(0);			
			String description = ddList.get(1).toString();
			String devicePath = (String)  ddList.get(2);
			
			if(name == null){
				name = "-";
			}
			
			if(description == null){
				description = "-";
			}
			
			if(devicePath == null){
				devicePath = "-";
			}			
			s = name + fieldSep + description + fieldSep + devicePath;
			addLine(s);
		}
		
		// The upload runs whether or not a detail line was added; a thrown exception is printed
		// and logged, not rethrown.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){
		
			}
		}catch(Exception e){
			e.printStackTrace();			
			logToErrorFile("Error","Exception while uploading");
		}	
	}
}
