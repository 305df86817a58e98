/*
 * Turns the detail lists left by AWSServiceUsgTest.computeMeasures into uploaded detail rows. Each
 * public method casts the given EgTest to AWSServiceUsgTest, passes every entry of one list to
 * addLine, then calls uploadResults with the measurement fields it received. A method returns
 * without uploading when its list is empty, and an upload exception is printed and logged to the
 * error file instead of being thrown. The methods pair with the EC2, running EC2, EBS, RDS,
 * available RDS and S3 lists in that order.
 */
package unnamed;

import java.util.ArrayList;

class AWSServiceUsgTest_DD extends EgTest_DD
{
	/**
	 * Holds the outcome of the most recent uploadResults call from any method below; an exception
	 * leaves the earlier value in place.
	 */
	boolean uploadStatus = false;

	public AWSServiceUsgTest_DD(String osname)
	{
		super(osname);
	}

	public void EC2_instances_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost ,String msmtTime, String state , EgTest egTest){

		// egTest must be an AWSServiceUsgTest, or this cast throws ClassCastException.
		AWSServiceUsgTest test = ((AWSServiceUsgTest)egTest);
			
		// No lines are added and nothing is uploaded when computeMeasures found no instances.
		if(test.alst_dd_EC2.size() <= 0 ){
			return;
		}
		
		

		ArrayList alst = test.alst_dd_EC2;
		if(alst != null && alst.size() > 0)
		{
			for(int i=0;i<alst.size();i++)
			{
				// Each entry has the form instanceId~!~region, with the region trimmed from the
				// endpoint.
				String instanceName = (String)alst.get(i);
				addLine(instanceName);
			}
				
		}
		try
		{
			// Called only after every entry of the list has been passed to addLine.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) 
			{
				return ;
			}
		}
		catch(Exception exption)
		{	
			// Upload failures are printed and logged rather than rethrown, so the caller continues
			// normally.
			exption.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;
		}
	}

	public void EC2_poweredOn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost ,String msmtTime, String state , EgTest egTest){

		AWSServiceUsgTest test = ((AWSServiceUsgTest)egTest);
			
		// Only instances whose state was "running" appear in this list.
		if(test.alst_dd_ec2_on.size() <= 0 ){
			return;
		}
		
		

		ArrayList alst = test.alst_dd_ec2_on;
		if(alst != null && alst.size() > 0)
		{
			for(int i=0;i<alst.size();i++)
			{
				String instanceName = (String)alst.get(i);
				addLine(instanceName);
			}
				
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) 
			{
				return ;
			}
		}
		catch(Exception exption)
		{	
			exption.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;
		}
	}


	public void EBS_volumes_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost ,String msmtTime, String state , EgTest egTest){

		AWSServiceUsgTest test = ((AWSServiceUsgTest)egTest);
			
		// Entries are volumeName~!~region, one for each volume key under each scanned region.
		if(test.alst_dd_ebs.size() <= 0 ){
			return;
		}
		
		

		ArrayList alst = test.alst_dd_ebs;
		if(alst != null && alst.size() > 0)
		{
			for(int i=0;i<alst.size();i++)
			{
				String ebsvolumes = (String)alst.get(i);
				addLine(ebsvolumes);
			}
				
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) 
			{
				return ;
			}
		}
		catch(Exception exption)
		{	
			exption.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;
		}
	}


	public void RDS_instances_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost ,String msmtTime, String state , EgTest egTest){

		AWSServiceUsgTest test = ((AWSServiceUsgTest)egTest);
			
		// Holds every RDS instance found in the scanned regions, whatever its status.
		if(test.alst_dd_rds.size() <= 0 ){
			return;
		}
		
		

		ArrayList alst = test.alst_dd_rds;
		if(alst != null && alst.size() > 0)
		{
			for(int i=0;i<alst.size();i++)
			{
				String rdsinstances = (String)alst.get(i);
				addLine(rdsinstances);
			}
				
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) 
			{
				return ;
			}
		}
		catch(Exception exption)
		{	
			exption.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;
		}
	}

	public void RDS_poweredOn_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost ,String msmtTime, String state , EgTest egTest){

		AWSServiceUsgTest test = ((AWSServiceUsgTest)egTest);
			
		// Only instances whose first status value was 1.0 are listed here.
		if(test.alst_dd_availrds.size() <= 0 ){
			return;
		}
		
		

		ArrayList alst = test.alst_dd_availrds;
		if(alst != null && alst.size() > 0)
		{
			for(int i=0;i<alst.size();i++)
			{
				String poweredOnRDsinstances = (String)alst.get(i);
				addLine(poweredOnRDsinstances);
			}
				
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) 
			{
				return ;
			}
		}
		catch(Exception exption)
		{	
			exption.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;
		}
	}

	public void S3_bucket_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info, String msmtHost ,String msmtTime, String state , EgTest egTest){

		AWSServiceUsgTest test = ((AWSServiceUsgTest)egTest);
			
		// Entries are bucketName~!~creationDate~!~region as built by getS3Buckets.
		if(test.al_ddS3Data.size() <= 0 ){
			return;
		}
		
		

		ArrayList alst = test.al_ddS3Data;
		if(alst != null && alst.size() > 0)
		{
			for(int i=0;i<alst.size();i++)
			{
				String s3bucket = (String)alst.get(i);
				addLine(s3bucket);
			}
				
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus) 
			{
				return ;
			}
		}
		catch(Exception exption)
		{	
			exption.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			return ;
		}
	}

}
