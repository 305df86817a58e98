/*
 * Collects AWS usage counts for one monitored account and publishes them as one row of measures.
 * computeMeasures gathers region and EC2 instance data through CloudEc2Helper, RDS status through
 * AWSRDSBase and bucket data through getS3Buckets, then passes the counts to addNewMeasure in a
 * fixed order. Alongside each count it fills a public list of "~!~"-joined entries, which
 * AWSServiceUsgTest_DD reads afterwards to upload detail rows. Those lists are replaced at the
 * start of every run, so they hold only the latest run's results.
 */
package unnamed;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ListBucketsRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/*******************************************************************************************
 * 1. Get List of  EC2 Instances 
 * 2. Get List of EBS Volumes
 * 3. Get List of RDS Instances 
 * 4. S3 Buckets
 *******************************************************************************************
 */ 
 class AWSServiceUsgTest extends AWSEc2CloudBase
{
   

	private boolean isCollectDataForEBS = false;
	/**
	 * Holds the result of rdsBase.collectAWSData() from the latest run; RDS status is read only
	 * when it is true.
	 */
	private boolean isCollectDataForRDS= false;
	/**
	 * Detail lists for the latest computeMeasures call, public so the detail class can read them;
	 * alst_dd_ec2_on is always a subset of alst_dd_EC2, and alst_dd_availrds of alst_dd_rds.
	 */
	public ArrayList alst_dd_EC2 = new ArrayList();
	public ArrayList alst_dd_ec2_on = new ArrayList();
	public ArrayList alst_dd_ebs = new ArrayList();
	public ArrayList alst_dd_rds = new ArrayList();
	public ArrayList alst_dd_availrds = new ArrayList();
	/**
	 * Becomes null after a failed S3 listing, since computeMeasures stores whatever getS3Buckets
	 * returns.
	 */
	public ArrayList al_ddS3Data = new ArrayList();
	AWSRDSBase rdsBase = null;

	public AWSServiceUsgTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		// Comes after super(args), as Java requires, and uses the inherited cInfo and
		// reportingName values as they stand at that point.
		rdsBase = new AWSRDSBase(cInfo,reportingName);
	}

	public void computeMeasures(Hashtable ht1)
	{
		// New lists on every run keep entries from an earlier run out of this run's detail data.
		alst_dd_EC2 = new ArrayList();
		alst_dd_ec2_on = new ArrayList();
		alst_dd_ebs = new ArrayList();
		alst_dd_rds = new ArrayList();
		alst_dd_availrds = new ArrayList();
		al_ddS3Data = new ArrayList();
	
		
		//Commonly used variables
		byte logBytes[]= null;
		Hashtable rdsTable = null;
		Hashtable ht_status = new Hashtable();
		// Only the S3 count can keep its starting value; the EC2 and EBS counts take list sizes,
		// and the RDS counts are reset to zero before the region loop.
		double totalEC2Instances = -5;
		double totalEBSVolumes = -5;
		double totalRDSIns = -5;
		double availableRDSIns = -5;
		double totalS3Buckets =-5;


		CloudEc2Helper ec2Helper  = CloudEc2Helper.getCloudEc2Helper();
		ArrayList listOfActiveRegions = ec2Helper.getRegionDetails(cInfo);
		// The EBS table is keyed by region name, and each value is a table whose keys are volume
		// names.
		Hashtable ebsVolume = ec2Helper.getEBSVolumeData(cInfo,listOfActiveRegions);

		/***********************************************************
		 **  RDS Cloud module
		 ***********************************************************/

		isCollectDataForRDS = rdsBase.collectAWSData();
		Hashtable instanceCat_rds = null;
		logBytes = null;
		// When collection fails or yields no table, ht_status stays the empty table created above,
		// so both RDS counts end at zero; otherwise it holds a shallow copy of the status table.
		if(isCollectDataForRDS)
		{
			rdsTable = rdsBase.getStatusOfRDS();
			if(rdsTable != null){			
			   ht_status = (Hashtable) rdsTable.clone();
			}
			rdsTable = null;
		}	
		//END-RDS Cloud module


		Hashtable instanceNameVsDetails = ec2Helper.getInstanceDetails(cInfo,listOfActiveRegions);
			

		// Flattens the per-name lists into one list, skipping null names and null lists, so the
		// EC2 total counts only instances actually listed.
		ArrayList al_instance = new ArrayList();
		if(instanceNameVsDetails != null)
		{
			
			Enumeration enum1 = instanceNameVsDetails.keys();
			while(enum1.hasMoreElements()){

				String instanceName = (String)enum1.nextElement();

				if(instanceName == null){
					continue;
				}	

				ArrayList allInstances = (ArrayList)instanceNameVsDetails.get(instanceName);
				if(allInstances != null)
					al_instance.addAll(allInstances);
			}
		}
		totalEC2Instances = al_instance.size();
		double totalEC2InstanceRunning = 0;	

		/*************** Getting List of Instances ******************************************/		
			
		if(al_instance != null )
		{
			
		
			// The int index is compared with the double count, which holds a whole number because
			// it came from al_instance.size().
			for(int i = 0;i < totalEC2Instances;i++)
			{
				CloudInstances ins = (CloudInstances)al_instance.get(i);
			
				String instanceID = ins.getInstanceId();
				String ami = ins.getImageId();
				String instanceState = ins.getInstanceState();
				String regionEndpoint = ins.getRegionEndPoint();

				// Reduces an endpoint host to its region: "ec2.us-east-1.amazonaws.com" loses
				// "ec2." and then everything from the first dot, leaving "us-east-1"; a host not
				// ending in ".com" keeps everything after the prefix.
				if(regionEndpoint != null)
				{
					if(regionEndpoint.startsWith ("ec2.")){
						regionEndpoint = regionEndpoint.substring(4);
					}
					if(regionEndpoint.endsWith(".com")){
						int firstIndex = regionEndpoint.indexOf(".");
						regionEndpoint = regionEndpoint.substring(0,firstIndex);
					}
				}	
			
				// State is matched case-insensitively; an instance with a null state is not
				// counted as running but still goes into the full list.
				if(instanceState != null && instanceState.equalsIgnoreCase("running"))
				{
					totalEC2InstanceRunning++;
					//getting the list of Instances those are in running state
					alst_dd_ec2_on.add(instanceID +"~!~"+regionEndpoint);
				}

				alst_dd_EC2.add(instanceID +"~!~"+regionEndpoint);
			}
		}

		/**********************  Getting List of EBS Volumes from all AWS Regions   ******************************************/		
		ArrayList listOfUSRegions = CloudConstants.getAWSRegions();
		Hashtable htVolumedetails = new Hashtable();
		Hashtable htRegionMasterSlavesize = new Hashtable();
		// RDS counts start from zero
		totalRDSIns = 0;
		availableRDSIns = 0;
		
		// Only regions named by CloudConstants.getAWSRegions() are scanned, so EBS volumes and RDS
		// instances in other regions are not counted; null or empty region names are skipped.
		for(int j = 0;j < listOfUSRegions.size();j++)
		{
			String region = (String)listOfUSRegions.get(j);
			if(region == null || region.length() == 0)
			{			
				continue;
			}
			if(ebsVolume != null)
			{
				htVolumedetails = (Hashtable)ebsVolume.get(region);
				if(htVolumedetails != null)
				{
					Enumeration ebsMasterSlaveName = htVolumedetails.keys();
					while(ebsMasterSlaveName.hasMoreElements())
					{
							String volumeName = (String)ebsMasterSlaveName.nextElement();
							alst_dd_ebs.add(volumeName +"~!~"+region);
					}
					
				}
			}

		
		/**********************  RDS Cloud module *******************************************/


			if(ht_status != null)
			{
			
				// Each region's table maps an RDS instance name to a list whose first element is a
				// Double status; a status of 1.0 counts the instance as available.
				Hashtable instanceCat = (Hashtable)ht_status.get(region);
				if(instanceCat != null)
				{	
					Enumeration enum1 = instanceCat.keys();

					while(enum1.hasMoreElements())
					{
						String instanceName = (String)enum1.nextElement();
						ArrayList al_val = (ArrayList) instanceCat.get(instanceName);
						if(al_val != null)
						{
							if(al_val.size() > 0)
							{
								Double d_status = (Double)al_val.get(0);
								if(d_status != null)
								{
									double d_st = d_status.doubleValue();
									if(d_st == 1.0 || d_st == 1.0 )
									{
										availableRDSIns++;
										alst_dd_availrds.add(instanceName +"~!~"+region);
									}
								}	
							}
						}
						// Every listed instance counts toward the total, even one whose status
						// list is null or empty.
						totalRDSIns++;
						alst_dd_rds.add(instanceName +"~!~"+region);
					}
				}
			}
		}

		
		totalEBSVolumes = alst_dd_ebs.size();


		
		/****************************************************************************************************/

		/********************** S3 Buckets *******************************************/
		al_ddS3Data = getS3Buckets();
		// A failed S3 listing leaves the count at minus five; an empty one gives zero.
		if(al_ddS3Data != null)
			totalS3Buckets = al_ddS3Data.size();

		/**********************  Preparing to plot ***************************************/
		ArrayList al = new ArrayList();
		// Values reach addNewMeasure in this order: EC2 total, EC2 running, EBS volumes, RDS total
		// and RDS available; the S3 count is appended only when measureCount exceeds five.
		al.add(new Double(totalEC2Instances));
		al.add(new Double(totalEC2InstanceRunning));	
		al.add(new Double(totalEBSVolumes));
		al.add(new Double(totalRDSIns));
		al.add(new Double(availableRDSIns));
		if(measureCount > 5){
			al.add(new Double(totalS3Buckets));
		}
		addNewMeasure(al);

		/************************************************************************************/
	}//computeMeasures


	/*****************************************************************************************
		getS3Buckets() : Get list of S3 buckets
		@ return ArrayList al_s3Data
		Each Element computed with "~!~" separator.
	*****************************************************************************************
	*/
	public ArrayList getS3Buckets()
	{
		AmazonS3Client s3 = null;
		try
		{
			// Each entry is built as name~!~creation date~!~region, with the region from a
			// separate getBucketLocation call for each bucket.
			CloudConnection cloudConnection = new CloudConnection(cInfo);
			s3 = cloudConnection.getAWSS3ConnectionWithoutUrl();
			ListBucketsRequest blreq = new ListBucketsRequest();
			ArrayList al_s3Data = new ArrayList();
			// No connection is a failed listing, not an empty one.
			if(s3 == null)
				return null;

			List<Bucket> buckets = s3.listBuckets(blreq);
			if (buckets != null)
			{
				for (int i = 0; i < buckets.size(); i++)
				{
					Bucket bucket=buckets.get(i);

					if(bucket!=null)
					{
						String bucketName=bucket.getName();
						// The region stays "-" only for a bucket that has no name.
						String regionName="-";

						if(bucketName!=null)
							regionName= s3.getBucketLocation(bucketName);// Get Bucket Region

						// A bucket without a creation date throws here, and the catch below then
						// turns the whole listing into a null result.
						String createdDate=bucket.getCreationDate().toString();
						al_s3Data.add(bucketName+"~!~"+createdDate+"~!~"+regionName);
					}

				}//for loopend
			}//if End

			cloudConnection.disconnectWebClient(s3);

			return al_s3Data;
		}
		catch(Exception e)
		{
			// any failure is reported as no bucket data
		}
		
		// Returns null on any failure, and computeMeasures then leaves the bucket count at
		// minus five.
		return null;
	}//getS3Buckets End



	public static void main(String ar[]){
		// Runs one measurement from the command line, passing the arguments to the base class and
		// an empty table to computeMeasures.
		AWSServiceUsgTest test = new AWSServiceUsgTest(ar);
		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}

}//AWSServiceUsgTest end
