/*
 * Builds, per reporting name, a cached list of EC2 regions with their reachability, connection
 * time and availability-zone states, plus per-region instance and volume tables gathered by worker
 * objects. The constructor drives the refresh: it finds or creates a per-name lock, and if the
 * measure period has passed since the last stamp it calls getRegionDetail and then
 * getInstanceDetails. Results go into static Hashtables keyed by the reporting name, so every
 * instance built for the same name shares one cache. getRegions, getInstanceData and getVolumeData
 * only read that cache and return clones.
 */
package unnamed;

import com.amazonaws.services.ec2.AmazonEC2;
import com.amazonaws.services.ec2.model.AvailabilityZone;
import com.amazonaws.services.ec2.model.DescribeAvailabilityZonesRequest;
import com.amazonaws.services.ec2.model.DescribeAvailabilityZonesResult;
import com.amazonaws.services.ec2.model.DescribeRegionsRequest;
import com.amazonaws.services.ec2.model.DescribeRegionsResult;
import com.amazonaws.services.ec2.model.Region;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
* This class give detailed information of Region and its datacenters in public cloud( AWS)
* Also returns Region availability and instance/volume details
*/

public class CloudRegionDetails{
	/**
	 * Stays null when the constructor gets null; getRegionDetail then returns null and
	 * getInstanceDetails returns at once.
	 */
	private CloudInfo cInfo = null;
	private String s_Ec2RegionName = "";
	/**
	 * Key into every static table below; it stays "" when cInfo is null, so all such instances
	 * share one cache entry.
	 */
	private String me = "";

	/**
	* Constructor to create a region level detail
	* @param cInfo CloudInfo of the cloud being monitored
	*/

	public CloudRegionDetails(CloudInfo cInfo){
		this.cInfo = cInfo;
		// The default of 300000 ms (five minutes) applies only when cInfo is null.
		long measureTime=300000;
		if(cInfo!=null)
		{
				me = cInfo.getReportingName();
				s_Ec2RegionName = cInfo.getEc2RegionName();
				measureTime = cInfo.getMeasureTime();		//configured measure period
		}

		// Starts from the list cached by the last refresh; if a refresh runs below,
		// getRegionDetail replaces this field.
		awsRegions = (ArrayList)awsRegionHash.get(me);

		String curSync = (String)syncHash.get(me);

		// Double-checked insertion: the lock on syncHash makes sure only one lock object is stored
		// per name even when constructors race.
		if(curSync == null){
			synchronized(syncHash){
				curSync = (String)syncHash.get(me);
				if(curSync == null){
					// new String gives a distinct object, so locking on it cannot contend with an
					// interned literal of the same text used elsewhere.
					syncHash.put(me,new String(me));
					curSync = (String)syncHash.get(me);
				}
			}
		}

		// With no stamp yet, lastUpdate stays 0, so the first construction for a name always
		// refreshes.
		Long lupd = (Long)lastUpdateHash.get(me);							//for data collction
		long lastUpdate = 0;
		if(lupd != null)lastUpdate = lupd.longValue();

		long cur = System.currentTimeMillis();		//current time

		// Example: measureTime 300000 and last stamp taken 400000 ms ago gives 400000 > 300000, so
		// the cache is rebuilt; at 200000 ms ago the cached list is kept.
		if((cur-lastUpdate) > measureTime){									//comparing with configured measure time

			synchronized(curSync){

				if((cur-lastUpdate) < measureTime){
					return ;
				}

				// The time is stamped before the slow collection and again after it, so the stored
				// time ends up marking when collection finished.
				lastUpdateHash.put(me,new Long(System.currentTimeMillis()));

				ArrayList tempList = getRegionDetail();

				getInstanceDetails(cInfo,tempList);

				lastUpdateHash.put(me,new Long(System.currentTimeMillis()));

				// A null result leaves the previous region list in the cache.
				if(tempList != null) awsRegionHash.put(me,tempList);

			}
		}

	}

	public static String sync = new String("x");
	public static Hashtable syncHash = new Hashtable();
	public static Hashtable lastUpdateHash = new Hashtable();

	public static Hashtable awsRegionHash = new Hashtable();
	public ArrayList awsRegions = null;

	public static Hashtable ht_Instance_data = new Hashtable();
	public static Hashtable ht_Volume_data = new Hashtable();


	/**
	* get regions in the CloudInfo
	*/

	public ArrayList getRegions(){

	// ArrayList.clone is shallow: callers may reorder or drop entries without touching the cache,
	// but the CloudRegions objects are shared.
	ArrayList temp = (ArrayList)awsRegionHash.get(me);;

	if(temp == null){
		return null;
	}else{
		return (ArrayList)temp.clone();
	}

	}

	/**
	* returns CloudRegion details as a ArrayList
	*/

	public ArrayList getRegionDetail(){
		if(cInfo==null)
			return null;

		// A null region name skips both branches below and returns this empty list.
		awsRegions = new ArrayList();



		if(s_Ec2RegionName!=null){

			// "all" (any case) asks the default endpoint for every region and then probes each
			// one; any other value is treated as one region name.
			if (s_Ec2RegionName.equalsIgnoreCase("all")){

				ArrayList temp = new ArrayList();

				ArrayList allRegions = getAllAWSRegions();

				if(allRegions != null){


					int siz = allRegions.size();


					for(int i=0;i<siz;i++){

						CloudRegions rg = (CloudRegions)allRegions.get(i);

						if(rg != null){

							CloudRegions rg_temp = findAndSetDataCenterDetails(rg,cInfo);

							if(rg_temp != null) temp.add(rg_temp);

						}
					}
				}

				awsRegions=(ArrayList)temp.clone();

			}else{

				// An unknown name gives a null endpoint, turned into "", and
				// findAndSetDataCenterDetails then leaves the region unprobed.
				String strRegionEndPoint = CloudConstants.getAWSEC2RegionEndPoint(s_Ec2RegionName);

				CloudRegions reg = new CloudRegions(cInfo.getReportingName());

				if(strRegionEndPoint == null) strRegionEndPoint = "";

				reg.setRegionName(s_Ec2RegionName);
				reg.setRegionEndPoint(strRegionEndPoint);

				CloudRegions rg_temp = findAndSetDataCenterDetails(reg,cInfo);

				ArrayList temp = new ArrayList();

				if(rg_temp != null) temp.add(rg_temp);

				awsRegions=(ArrayList)temp.clone();
			}
		}

		return awsRegions;

	}






	/**
	* Get availability end point details of all  AWS Regions
	*/


	private ArrayList getAllAWSRegions(){

		try{
			ArrayList temp = new ArrayList();

		// This uses the connection CloudConnection gives for cInfo; only the region calls later
		// pass an explicit endpoint URL.
		CloudConnection cloudConnection = new CloudConnection(cInfo);

		AmazonEC2 connection = cloudConnection.getAWSConnection();

		if(connection== null){
			return null;
		}

		DescribeRegionsRequest listCachedResourcesRequest = new DescribeRegionsRequest();

		if(listCachedResourcesRequest == null)
		{
			cloudConnection.disConnect(connection);
			return null;
		}

		DescribeRegionsResult awsRegions=null;
		List availableRegions=null;

		awsRegions = connection.describeRegions(listCachedResourcesRequest);



		if(awsRegions!=null){

			availableRegions = awsRegions.getRegions();

		}


		if(availableRegions!=null){

			int size = availableRegions.size();

			for(int i=0;i<size;i++){

				Region awsrg = (Region)availableRegions.get(i);
				if(awsrg!=null){
					CloudRegions temRegion = new CloudRegions(cInfo.getReportingName());

					String strRegionEndPoint = "";
					String strRegionName = "";

					strRegionName = awsrg.getRegionName();
					// Null names and endpoints become "", which findAndSetDataCenterDetails treats
					// as "do not probe".
					if(strRegionName == null) strRegionName = "";

					strRegionEndPoint = awsrg.getEndpoint();
					if(strRegionEndPoint == null) strRegionEndPoint = "";

					temRegion.setRegionName(strRegionName);
					temRegion.setRegionEndPoint(strRegionEndPoint);

					temp.add(temRegion);

				}


			}


		}

		cloudConnection.disConnect(connection);

		return temp;

		}catch(Exception e){

			// Any failure while listing regions returns null, so getRegionDetail caches an empty
			// list.
			System.out.println(me + " [CloudRegionDetails] exception in getAWSRegions ");
			e.printStackTrace();
		}

			return null;

	}
	/**
	 * Collects instance and volume details of every region that is not excluded,
	 * running at most CloudConstants.maxCloudThreads collectors at a time
	 * @param cInfo CloudInfo
	 * @param list_region_aws list of CloudRegions
	 */

	 private void getInstanceDetails(CloudInfo cInfo,ArrayList list_region_aws){
	 	// Acts as a bounded pool: each region that is not excluded gets one CloudInstanceDetails,
	 	// and the list al_CloudInstdetails tracks the live ones.
	 	try{
		CloudRegions cRegions = null;
		String regionName = "";

		Hashtable ht_instance_details = new Hashtable();

		Hashtable ht_volume_details = new Hashtable();

		if(cInfo == null) return;

		if(list_region_aws == null) return;

		String entName  = cInfo.getReportingName();

		String vgName = cInfo.getEntityName();

		ArrayList excldRegList = cInfo.getExcludeRegion();
		Long id = new Long(System.currentTimeMillis());

		int siz = list_region_aws.size();
		int maxCloudThreads = CloudConstants.maxCloudThreads;

		ArrayList al_CloudInstdetails = new ArrayList();

		for(int i=0;i<siz;i++){
			cRegions = (CloudRegions)list_region_aws.get(i);
			if(cRegions!=null){
				regionName = cRegions.getRegionName(); // region name

				int flag=0 ;

				// A region is skipped when it matches any exclusion pattern, compared in lower
				// case, so "US-EAST*" excludes "us-east-1".
				if(excldRegList != null && excldRegList.size()>0){
					for(int e_loop=0;e_loop<excldRegList.size();e_loop++){
						String e_Region = (String)excldRegList.get(e_loop);
						if(e_Region != null && isPaternMatch(regionName.toLowerCase(),e_Region.toLowerCase())){
							flag = 1;
							break;
						}

					}//end of for loop
				}//end of if exlcude region

				if(flag == 0){

					// The pool is full: sweep for finished or killable workers, then wait 300 ms
					// and sweep again until a slot frees.
					while(al_CloudInstdetails.size() >= maxCloudThreads){

						for(int x=0;x<al_CloudInstdetails.size();x++){

							CloudInstanceDetails detail = (CloudInstanceDetails) al_CloudInstdetails.get(x);
							if(detail.isDone()){

								// A finished worker's instance list and volume table are stored
								// under its region name; a later worker with the same name
								// overwrites them.
								ArrayList InstDetailList = detail.outResult;
								Hashtable ht_volumeData = detail.ht_EBS_Data;
								String threadRegion = detail.getRegName();

								if(threadRegion != null && InstDetailList != null){

									ht_instance_details.put(threadRegion,InstDetailList);

								}
								if(threadRegion != null && ht_volumeData != null){
									ht_volume_details.put(threadRegion,ht_volumeData);
								}

								al_CloudInstdetails.remove(x);
								// Stepping x back after remove keeps the element that shifted into
								// slot x from being skipped.
								x--;

							}else if(detail.hasToKill()){

								try{
									// A worker that reports hasToKill is interrupted and dropped
									// after a 5 ms pause, so that region contributes no data.
									detail.interrupt();
								}catch(Exception e){

								}
								try{
									Thread.currentThread().sleep(5);
								}catch(Exception ignore){

								}

								al_CloudInstdetails.remove(x);
								x--;

							}
						}
						if(al_CloudInstdetails.size() < maxCloudThreads){ // lets get out of loop and spawn a new object
							break;
						}

						try{
							Thread.currentThread().sleep(300);
						}catch (Exception e){

						}

					}

					CloudInstanceDetails cInstDetails = new CloudInstanceDetails(cInfo,cRegions);
					al_CloudInstdetails.add(cInstDetails);


				} // closing of if - filter condition

			}

		}

		// Drain phase: once every region has a worker, keep sweeping every 300 ms until the list
		// is empty.
		while(al_CloudInstdetails.size() > 0 ){

			for(int x=0;x<al_CloudInstdetails.size();x++){

				CloudInstanceDetails detail = (CloudInstanceDetails) al_CloudInstdetails.get(x);
				if(detail.isDone()){

					ArrayList InstDetailList = detail.outResult;
					Hashtable ht_volumeData = detail.ht_EBS_Data;
					String threadRegion = detail.getRegName();

					if(threadRegion != null && InstDetailList != null){

						ht_instance_details.put(threadRegion,InstDetailList);

					}
					if(threadRegion != null && ht_volumeData != null){
						ht_volume_details.put(threadRegion,ht_volumeData);
					}

					al_CloudInstdetails.remove(x);
					x--;

				}else if(detail.hasToKill()){

					try{
						detail.interrupt();
					}catch(Exception e){

					}
					try{
						Thread.currentThread().sleep(5);
					}catch(Exception ignore){

					}

					al_CloudInstdetails.remove(x);
					x--;

				}

			}
			if(al_CloudInstdetails == null || al_CloudInstdetails.size() == 0) break;

			try{
				Thread.currentThread().sleep(300);
			}catch (Exception e){

			}
		}

		// The whole tables for this name are replaced at once; readers never see a half-filled
		// table from this run.
		ht_Instance_data.put(me,ht_instance_details);
		ht_Volume_data.put(me,ht_volume_details);
		ht_instance_details = null;

		}catch(Exception e){
			System.out.println("Exception in CloudRegionDetails while calling getInstanceDetails");
			e.printStackTrace();
		}
	 }

	 // methods to get hashtable for instance data and volume data. Public exposure to get data
	 // after getInstanceDetails have been executed

	 public Hashtable getInstanceData(){
	 	// Returns null until a refresh for this name has finished; Hashtable.clone is shallow, so
	 	// the per-region values are shared.
	 	Hashtable temp = (Hashtable)ht_Instance_data.get(me);

	 	if(temp == null) return null;
	 	return (Hashtable)temp.clone();
	 }

	 public Hashtable getVolumeData(){
	 	Hashtable temp = (Hashtable)ht_Volume_data.get(me);

	 	if(temp == null) return null;
	 	return (Hashtable)temp.clone();
	 }




	private CloudRegions findAndSetDataCenterDetails(CloudRegions oRegion,CloudInfo cInfo){

		if(oRegion == null) return null;

		String regionName = oRegion.getRegionName();
		String regionEndpoint = oRegion.getRegionEndPoint();

		// Only regions with both a name and an endpoint are probed; others come back with
		// CloudRegions defaults (not available, 0 response time).
		if(regionName != null && regionName.length() > 0 && regionEndpoint != null && regionEndpoint.length() >0){
			long start = System.currentTimeMillis();

			CloudConnection cloudConnection = new CloudConnection(cInfo);

			AmazonEC2 service = cloudConnection.getAWSConnectionWithURL(regionEndpoint);

			long end = System.currentTimeMillis();

			if(service == null){
				System.out.println(" [CloudRegionDetails] findAndSetDataCenterDetails service null");

				oRegion.setAvailability(false);
				oRegion.setResponseTime(0);

				return oRegion;
			}else{

				// The response time is the wall-clock time taken to get the connection; for
				// example start 1000 and end 1250 give 250 ms.
				long responseTime = end-start;

				oRegion.setAvailability(true);
				oRegion.setResponseTime(responseTime);

				Hashtable ht_AvailableZones = getDatacenerDetails(service);

				if(ht_AvailableZones != null){

					// When the zone lookup fails, the region keeps the zone table it already had.
					oRegion.setAvailableZones(ht_AvailableZones);

				}


				cloudConnection.disConnect(service);
			}



		}

		return oRegion;
	}



	// This method will return the available datacentre details, which are from connecting to AWS service.

	private Hashtable getDatacenerDetails(AmazonEC2 service){
		try{

			if(service==null){
				return null;
			}

			Hashtable temp = new Hashtable();

			DescribeAvailabilityZonesRequest describeRequest = new DescribeAvailabilityZonesRequest();

			if(describeRequest == null){
				System.out.println(" [CloudRegionDetails] DescribeAvailabilityZonesRequest null");
				return null;
			}

			DescribeAvailabilityZonesResult describeResult = null;
			List availableZones = null;

			describeResult = service.describeAvailabilityZones(describeRequest);

			if(describeResult!=null)
				availableZones = describeResult.getAvailabilityZones();

			if(availableZones!=null && availableZones.size()>0){

				int size_availablezone = availableZones.size();

				String datacenterName = "";
				String datacenterState = "";

				for(int i=0;i<size_availablezone;i++){
					AvailabilityZone zone = (AvailabilityZone)availableZones.get(i);
					if(zone!=null){

						datacenterName = "";
						datacenterState = "";

						datacenterName = zone.getZoneName(); // return a string
						if(datacenterName == null) datacenterName = "";

						datacenterState = zone.getState(); // returns a string
						if(datacenterState == null) datacenterState = "";

						// Zone name maps to zone state; a null name is stored under "" and a
						// repeated name keeps the last state seen.
						temp.put(datacenterName,datacenterState);

					}
				}

			}

			return temp;

		}catch(Exception e){

			System.out.println(" [CloudRegionDetails] exception occured while collecting Datacenter Details");
			e.printStackTrace();
		}

		return null;

	}


	/*
	* Used to match pattern for exclusion of Region
	*
	*/

	public boolean isPaternMatch(String inputstring, String pattern){
		if(inputstring != null && pattern != null){

		String realPattern = "";

		// Only a star at the start or end is stripped, and the rest is matched as a plain
		// substring anywhere. So "*east" and "east*" both match "us-east-1", and a pattern of "*"
		// becomes "" and matches everything.
		if(pattern.startsWith("*")) realPattern = pattern.substring(pattern.indexOf("*")+1);
		else if(pattern.endsWith("*")) realPattern = pattern.substring(0,pattern.indexOf("*"));
		else realPattern = pattern;

		int index = inputstring.indexOf(realPattern);

		if(index==-1) return false;
		else return true;

		}
		return false;

	}



	public static void main(String[] args){

	}

}
