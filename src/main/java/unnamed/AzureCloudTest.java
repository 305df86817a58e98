/*
 * Turns Azure management API responses into one row of nine numeric measures per hosted service,
 * with -5 standing for a value that could not be read. The collected hosted-service list is
 * walked, and for each service its detail document is fetched. That document is passed to the
 * status, instance and deployment helpers. For running deployments, per-instance metrics are
 * fetched and averaged. As side effects, location/date/URL and per-instance rows are stored in two
 * public maps keyed by service name, which AzureCloudTest_DD reads later to build
 * detailed-diagnosis lines.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class AzureCloudTest extends AzureTestBase
{
	/**
	 * The service name is appended after the trailing slash and CLOUD_SERVICE_URI after it; the
	 * embed-detail query asks for deployments and role instances in the same document.
	 */
	private  String CLOUD_SERVICE = "https://management.core.windows.net/%s/services/hostedservices/";
	private String CLOUD_SERVICE_URI = "?embed-detail=true";
	private  String CLOUD_PERFORMANCE = "https://management.core.windows.net/%s/services/monitoring/metricvalues/query?&resourceId=/hostedservices/";
	/**
	 * The five metric names here are the ones getPerfomanceList matches by name, and the start
	 * time is appended last so the end-time parameter can follow it.
	 */
	private  String CLOUD_PERFORMANCE_URI = "&namespace=&names=Percentage CPU,Network Out,Network In,Disk Read Bytes/sec,Disk Write Bytes/sec&timeGrain=PT1H&startTime=";
	/**
	 * Passed only to the metric fetch, which is made against this API version rather than the
	 * default one used by the other requests.
	 */
	private String CLOUD_PERF_xms_VERSION = "2013-10-01";
	/**
	 * Service name to a four-item list of location, creation date, last-modified date and service
	 * URL, filled by getCloudStatus and rebuilt on every computeMeasures run.
	 */
	public Hashtable cloudSrvDetails_DD = new Hashtable();
	/**
	 * Service name to a list of six-item rows (role, instance, status, size, IP, power state),
	 * filled by getInstance for Instance_dd.
	 */
	public Hashtable instanceDetails_DD = new Hashtable();
		
	/**
	 * Length of the metric query window in minutes, passed to getTime; it keeps the initial 5 only
	 * until the constructor recomputes it.
	 */
	private int mPeriod = 5;
	public AzureCloudTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Converts the measure period from milliseconds to whole minutes, e.g. 300000 gives 5 and
		// 90000 gives 1 by integer division.
		mPeriod = (int)measurePeriod/(60*1000);
		
		if(	isDebugOn )
			System.out.println("["+entity+"] mPeriod =>"+mPeriod);
	}
	@Override
	public void freeTest() {
		// Drops the detail maps so rows from a previous run are not reported again.
		cloudSrvDetails_DD = new Hashtable();
		instanceDetails_DD = new Hashtable();
	}
	@Override
	public void computeMeasures(Hashtable measureParams)
	{
		String status=""; 
		double cldStatus=-5;  double deploySlot=-5; double deployStatus =-5; 
		double diskRead=-5; double diskWrite=-5; double networkOut =-5; double networkInAll=-5; double cpu=-5; double instance=-5;   
		// Cleared at the start of each run so the detail maps only hold services seen in this
		// pass.
		cloudSrvDetails_DD = new Hashtable(); instanceDetails_DD = new Hashtable();
		ArrayList CloudValuesList = new ArrayList(measureCount);
		ArrayList HostedServiceOutput = null;
		
		try
		{ 
			
			// Fills measureHashTable; the hosted-service list for this component is stored under
			// "HostedServices:" plus reportingName.
			collectMeasureValues();
			if (measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HostedServices"+":"+reportingName))
			{
				System.out.println("["+entity+"] measureHashTable values null");
				return;
			}
			 Document hostedServicesdoc = (Document)measureHashTable.get("HostedServices"+":"+reportingName);
			if(hostedServicesdoc == null)
				return;
			 HostedServiceOutput = parsingValues(hostedServicesdoc,"HostedService");
			if(	isDebugOn )
				System.out.println("["+entity+"] HostedServiceOutput==>"+HostedServiceOutput);
			if(HostedServiceOutput == null || HostedServiceOutput.size() ==0 )
				return;
			int hostedServiceSize = HostedServiceOutput.size();
			for(int pp=0;pp<hostedServiceSize;pp++)
			{
				
				// Per-service values start at -5 so a service whose deployments or metrics are
				// missing still reports a full row.
				String cloudSrvName ="";double deploySlotNo = -5,deployStatusNo = -5; double diskReadVal =-5,diskWriteVal=-5,networkVal = -5,cpuVal=-5,networkIn=-5, instCount =-5; 
				Hashtable hostedService =(Hashtable)HostedServiceOutput.get(pp);
				if(hostedService == null || hostedService.size() ==0 )
					continue;
				cloudSrvName = (String)hostedService.get("HostedService:ServiceName");
				if(cloudSrvName == null || cloudSrvName.length() ==0)
					continue;
				cloudSrvName = cloudSrvName.trim();
				String serviceUrl = (String)hostedService.get("HostedService:Url");
				// The URL is given only to createUrl; getUrl and collectMeasures take no URL, so
				// each fetch here follows its own createUrl call.
				createUrl(CLOUD_SERVICE+cloudSrvName+CLOUD_SERVICE_URI);
				String url = getUrl();
				if(url == null || url.length()==0)
					continue;
				Document docInfo = collectMeasures();
				if(docInfo == null)
					continue;
				// Both helpers also store detail rows for this service as a side effect, so they
				// must run before the measure is added.
				cldStatus = getCloudStatus(cloudSrvName,docInfo,serviceUrl);
				instance = getInstance(cloudSrvName,docInfo);
				ArrayList cloudDeployementsList = parsingValues(docInfo,"Deployments");
				if(	isDebugOn )
					System.out.println("["+entity+"] cloud deployment list =>"+cloudDeployementsList);
				if(cloudDeployementsList != null && cloudDeployementsList.size() > 0)
				{
					int depLstSize = cloudDeployementsList.size();
					for(int dd=0;dd<depLstSize;dd++)
					{ deploySlotNo = -5; deployStatusNo = -5;
						Hashtable deployment = (Hashtable)cloudDeployementsList.get(dd);
						if(	isDebugOn )
							System.out.println("["+entity+"] cloud deployment hash =>"+deployment);
						if(deployment == null || deployment.size() == 0)
							continue;
						String deploySlotVal = (String)deployment.get("Deployment:DeploymentSlot");
						deploySlotNo = getDeploySlot(deploySlotVal);
						status = (String)deployment.get("Deployment:Status");
						deployStatusNo = getDeployStatus(status);
						
						
						// Metrics are only fetched for running deployments; the performance values
						// kept are those of the last running deployment whose list came back
						// complete.
						if(status != null && status.equalsIgnoreCase("Running"))
						{
							String depName = (String)deployment.get("Deployment:Name");
							ArrayList  diskReadList = getPerfomanceList(depName, docInfo, cloudSrvName);
							// Index order 0 to 4 is disk read, disk write, network out, network
							// in, CPU, matching the order getPerfomanceList builds.
							if(	diskReadList != null && diskReadList.size() >=5)
							{
								diskReadVal = (Double)diskReadList.get(0);
								diskWriteVal = (Double)diskReadList.get(1);
								networkVal = (Double)diskReadList.get(2);
								networkIn = (Double)diskReadList.get(3);
								cpuVal = (Double)diskReadList.get(4);
							}
						}
					}
				}
				// Measure order is service status, deployment slot, deployment status, disk read,
				// disk write, network out, network in, CPU, instance count.
				CloudValuesList =new ArrayList(measureCount);
				CloudValuesList.add(new Double(cldStatus));
				CloudValuesList.add(new Double(deploySlotNo));
				CloudValuesList.add(new Double(deployStatusNo));
				CloudValuesList.add(new Double(diskReadVal));
				CloudValuesList.add(new Double(diskWriteVal));
				CloudValuesList.add(new Double(networkVal));
				CloudValuesList.add(new Double(networkIn));
				CloudValuesList.add(new Double(cpuVal));
				CloudValuesList.add(new Double(instance));
				
				if(	isDebugOn )
					System.out.println("["+entity+"]"+cloudSrvName+"  measureList-->"+CloudValuesList+"  "+CloudValuesList.size());
				
				// The service name is the row key, the same key used in both detail maps.
				addNewMeasure(cloudSrvName, CloudValuesList);
			}
			
		} 
		catch (Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,trace);
		}
	}
	
	/**
	 * Issues one metric query per role instance in the service document and returns the five
	 * averages in the order disk read, disk write, network out, network in, CPU.
	 */
	private ArrayList getPerfomanceList(String depName, Document docInfo, String cloudSrvName)
	{
		ArrayList instanceCollectList = null;
		double diskReadVal =0,diskWriteVal=0,networkVal = 0,cpuVal=0,networkIn=0;
		int diskReadCnt=0,diskWriteCnt=0,networkCnt=0,cpuCnt=0,networkInCnt=0;
		
		ArrayList instanceRRList = parsingValues(docInfo,"RoleInstance");
		if(	isDebugOn )
			System.out.println("["+entity+"] cloud role instance values =>"+instanceRRList);
		
		if(instanceRRList == null || instanceRRList.size() ==0 )
			return null;
		
		int instSize = instanceRRList.size();
		for(int vv=0;vv<instSize;vv++)
		{
			Hashtable role = (Hashtable)instanceRRList.get(vv);
			if(role == null || role.size() == 0)
				continue;
			String roleName = (String)role.get("RoleInstance:RoleName");
			String insName = (String)role.get("RoleInstance:InstanceName");
			
			if(depName != null && depName.length() >0 && roleName != null && roleName.length()>0
				&& insName != null && insName.length() >0)
			{
				depName = depName.trim();
				roleName = roleName.trim();
				insName = insName.trim();
				
				
				String startDate="",endDate="";
				// A fresh time window is built for every instance; fewer than two values skips
				// that instance.
				ArrayList dateList = getTime(mPeriod);
				if(dateList == null || dateList.size() <2)
					continue;
				startDate = (String)dateList.get(0);
				endDate = (String)dateList.get(1);
				// The trailing Z marks each time as UTC in the query string.
				createUrl(CLOUD_PERFORMANCE+cloudSrvName+
						"/deployments/"+depName+"/roles/"+roleName+"/roleinstances/"+insName+CLOUD_PERFORMANCE_URI+startDate+"Z"+"&endTime="+endDate+"Z");
				String webApiUrl = getUrl();
				if(	isDebugOn )
					System.out.println("["+entity+"] cloud performance URL ->"+webApiUrl);
				if(webApiUrl == null || webApiUrl.length() ==0)
					continue;
				
				Document instancedoc = collectMeasures(CLOUD_PERF_xms_VERSION);
				if(instancedoc == null)
					continue;
				ArrayList instanceList = parsingValues(instancedoc,"MetricValueSet");
				if(	isDebugOn )
					System.out.println("["+entity+"] service name :"+cloudSrvName+" cloud performance details ->"+instanceList);
				
				if(	instanceList != null && instanceList.size() > 0)
				{
					int instListSize = instanceList.size();
					for(int ii=0;ii<instListSize;ii++)
					{
						double average = -5;  String metricName="";
						
						Hashtable instance = (Hashtable)instanceList.get(ii);
						
						if(instance == null || instance.size()==0)
							continue;
						metricName = (String)instance.get("MetricValueSet:Name");
						if(metricName == null || metricName.length()==0)
							continue;
						metricName = metricName.trim();
						String avgVal = (String)instance.get("MetricValue:Average");
						if(avgVal == null || avgVal.length()==0)
							continue;
						avgVal = avgVal.trim();
						// Byte metrics are divided by 1048576 to get megabytes, e.g. an average of
						// 2097152 bytes/sec adds 2.
						average = EgLangInfo.getDoubleValue(avgVal);
						
						try{
						if(metricName.equalsIgnoreCase("Disk Read Bytes/sec"))
						{ diskReadVal = diskReadVal+(average/1048576); diskReadCnt++; }
						else if(metricName.equalsIgnoreCase("Disk Write Bytes/sec"))
						{ diskWriteVal = diskWriteVal+(average/1048576); diskWriteCnt++; }
						else if(metricName.equalsIgnoreCase("Network Out"))
						{ networkVal =networkVal+(average/1048576); networkCnt++; }
						else if(metricName.equalsIgnoreCase("Network In"))
						{ networkIn =networkIn+(average/1048576); networkInCnt++; }
						else if(metricName.equalsIgnoreCase("Percentage CPU"))
						{
							cpuVal =cpuVal+average;
							cpuCnt++;
							// The running CPU sum is rounded to two places after each addition by
							// parsing round's string result back, e.g. 12.345 plus 7.1 becomes
							// 19.45 before the final division.
							String rounded=round(cpuVal,2);
							if(rounded!=null && rounded.length()>0)
								cpuVal=EgLangInfo.getDoubleValue(rounded);
						}
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}
				}
			}	
		}
		// averages over the role instances that returned each metric
		instanceCollectList = new ArrayList();
		// Divides by the instances that returned data for the metric, e.g. 30 MB across 3
		// instances with one failed gives 15; a metric with no data at all gives -5.
		instanceCollectList.add(new Double(diskReadCnt>0 ? diskReadVal/diskReadCnt : -5));
		instanceCollectList.add(new Double(diskWriteCnt>0 ? diskWriteVal/diskWriteCnt : -5));
		instanceCollectList.add(new Double(networkCnt>0 ? networkVal/networkCnt : -5));
		instanceCollectList.add(new Double(networkInCnt>0 ? networkIn/networkInCnt : -5));
		instanceCollectList.add(new Double(cpuCnt>0 ? cpuVal/cpuCnt : -5));
		return instanceCollectList;
	}
	/**
	 * Maps a hosted-service status to a code from 1 to 6, 0 for any other text, and -5 for null or
	 * empty.
	 */
	private double getCloudSrvStatus(String status)
	{
		double val = -5;
		try{
			if(status == null || status.length() ==0 )
				return val;
			status = status.trim();
			 if(status.equalsIgnoreCase("Created"))
				 val = 1;
			else if(status.equalsIgnoreCase("Creating"))
				val = 2;
			else if(status.equalsIgnoreCase("Deleting"))
				val = 3;
			else if(status.equalsIgnoreCase("Deleted"))
				val = 4;
			else if(status.equalsIgnoreCase("Changing"))
				val = 5;
			else if(status.equalsIgnoreCase("ResolvingDns"))
				val = 6;
			else
				val = 0;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return val;
	}
	/**
	 * Staging gives 1, production gives 2, other text gives 0, and null or empty gives -5.
	 */
	private double getDeploySlot(String status)
	{
		double val = -5;
		try{
				if(	status == null || status.length() == 0)
					return val;
				status = status.trim();
				if(status.equalsIgnoreCase("staging"))
					val = 1;
				else if(status.equalsIgnoreCase("production"))
					val = 2;
				else
					val = 0;
				
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return val;
	}
	
	/**
	 * Maps a deployment status to codes 1 to 8, 0 for unknown text, and -5 when absent.
	 */
	private double getDeployStatus(String status)
	{
		double val = -5;
		try{
			if(status == null || status.length() ==0 )
				return val;
			status = status.trim();
			 if(status.equalsIgnoreCase("Running"))
				 val = 1;
			 else if(status.equalsIgnoreCase("Suspended"))
				 val = 2;
			 else if(status.equalsIgnoreCase("RunningTransitioning"))
				 val = 3;
			 else if(status.equalsIgnoreCase("SuspendedTransitioning"))
				 val = 4;
			 else if(status.equalsIgnoreCase("Starting"))
				 val = 5;
			 else if(status.equalsIgnoreCase("Suspending"))
				 val = 6;
			 else if(status.equalsIgnoreCase("Deploying"))
				 val = 7;
			 else if(status.equalsIgnoreCase("Deleting"))
				 val = 8;
			 else
				 val = 0;
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return val;
	}
	/**
	 * Returns the status code of the last properties entry and stores that service's four-item
	 * detail list for Cld_status_dd, which reads it by position.
	 */
	private double getCloudStatus(String cloudSrvName,Document docInfo,String url)
	{
		
		double cldStatus=-5;
		ArrayList list = null;
		try
		{
			String status="";
			ArrayList hostedSrvPropList = parsingValues(docInfo,"HostedServiceProperties");
			if(	isDebugOn )
				System.out.println("["+entity+"] cloud hosted properties :"+hostedSrvPropList);
			if(hostedSrvPropList == null || hostedSrvPropList.size() ==0 )
				return -5;
			int vSize = hostedSrvPropList.size();
			for(int ee =0;ee<vSize;ee++)
			{
				// Reset per entry, so an entry without a status leaves -5 even if an earlier entry
				// had one, while the detail list keeps the earlier entry's values.
				cldStatus = -5;
				Hashtable hostedSrvProp = (Hashtable)hostedSrvPropList.get(ee);
				if(hostedSrvProp == null || hostedSrvProp.size() ==0  )
					continue;
				status = (String)hostedSrvProp.get("HostedServiceProperties:Status");
				
				if(status == null || status.length() <=0 )
					continue;
				status = status.trim();
				cldStatus = getCloudSrvStatus(status);
				String location = (String)hostedSrvProp.get("HostedServiceProperties:Location");
				String dateCreated = (String)hostedSrvProp.get("HostedServiceProperties:DateCreated");
				String dateLastMod = (String)hostedSrvProp.get("HostedServiceProperties:DateLastModified");
				list = new ArrayList();
				list.add(location);
				list.add(dateCreated);
				list.add(dateLastMod);
				list.add(url);
			}
			if(list != null && list.size() > 0)
				cloudSrvDetails_DD.put(cloudSrvName, list);
			if(	isDebugOn )
				System.out.println("["+entity+"] cloud cloudSrvDetails_DD :"+cloudSrvDetails_DD);
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return cldStatus;
	}
	

	/**
	 * Counts role instances and stores one row per instance for Instance_dd; returns -5 when the
	 * document has none.
	 */
	private double getInstance(String cloudSrvName,Document docInfo)
	{
		double instNo=-5;
		ArrayList list = null;
		
		try
		{	
			ArrayList instanceList = parsingValues(docInfo,"RoleInstance");
			if(	isDebugOn )
				System.out.println("["+entity+"] cloud role instance values =>"+instanceList);
			if(instanceList == null || instanceList.size() == 0)
				return instNo;
			int noInstances = instanceList.size();
			
			// The count is the raw list size, so empty entries skipped below still count as
			// instances.
			instNo = (double)noInstances; 
			if(	isDebugOn )
				System.out.println("["+entity+"] Num of instance==>"+instNo +" for cloud service =>"+cloudSrvName);
			
			ArrayList tempList = new ArrayList();
			for(int ff=0;ff<noInstances;ff++)
			{
				Hashtable instDetails = (Hashtable)instanceList.get(ff);
				if(instDetails == null || instDetails.size() ==0 )
					continue;
				
				String roleName = (String)instDetails.get("RoleInstance:RoleName");
				String instName = (String)instDetails.get("RoleInstance:InstanceName");
				String instStatus = (String)instDetails.get("RoleInstance:InstanceStatus");
				String instSize = (String)instDetails.get("RoleInstance:InstanceSize");
				String powerSt = (String)instDetails.get("RoleInstance:PowerState");
				String IpAdd = (String)instDetails.get("RoleInstance:IpAddress");
				// IP is stored before power state; Instance_dd reads them at positions 4 and 5 in
				// that order.
				list = new ArrayList();
				list.add(roleName);
				list.add(instName);
				list.add(instStatus);
				list.add(instSize);
				list.add(IpAdd);
				list.add(powerSt);
				tempList.add(list);
			}
			if(tempList != null && tempList.size() > 0)
				instanceDetails_DD.put(cloudSrvName, tempList);
			if(	isDebugOn )
				System.out.println("["+entity+"] cloud instanceDetails_DD =>"+instanceDetails_DD);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return instNo;
	}

	/**
	 * Runs a single measurement pass with empty parameters.
	 */
	public static void main(String s[])
	{
		AzureCloudTest tt = new AzureCloudTest(s);
		tt.computeMeasures(new Hashtable());
	}
}
