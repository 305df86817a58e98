/*
 * Adds a detail line listing the EBS volumes of one EC2 instance and then uploads the results,
 * reading the dd_volumeList that AWSRegionEC2Test fills.
 */
package unnamed;

import java.util.ArrayList;

public class AWSRegionEC2Test_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
    public AWSRegionEC2Test_DD(String s)
    {
        super(s);
        System.out.println(" [AWSRegionEC2Test_DD] constructor calling.... ");        
    }

    
	public void total_volume_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,String info,String msmtHost, String msmtTime, String state,EgTest egTest)
	{
		
		AWSRegionEC2Test ec2 = ((AWSRegionEC2Test)egTest) ;
		
		// The key is info without its first character, trimmed. An empty dd_volumeList ends the
		// call before any upload.
		String s =  info.substring(1,info.length());
		s = s.trim();
		
		if(ec2.dd_volumeList.size() <= 0){
			
			return;
		}
		
		ArrayList ddList = (ArrayList)ec2.dd_volumeList.get(s);
		
		System.out.println(" [AWSRegionEC2Test_DD] ddList : "+ddList);
		
		if((ddList != null)&&(ddList.size() > 0)){
			
			String cmVolume = "";
			
			int listSize = ddList.size();
			
			// Joins the volumes with commas in list order; for example, entries a and b give a,b.
			// Each list entry must be a String.
			for(int i = 0 ; i < listSize ; i++ ){
				
				String volume = (String)ddList.get(i);
				
				if(i == 0){
				
					cmVolume = volume;
				}else{
					
					cmVolume = cmVolume +","+ volume;				
				}				
				System.out.println(" [AWSRegionEC2Test_DD] s : "+cmVolume+"");
			}			
			System.out.println(" [AWSRegionEC2Test_DD] 111 s : "+cmVolume+"");
			addLine(cmVolume);
		}
		
		
		// The upload runs even when no volume list matched the key; a thrown exception is printed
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
