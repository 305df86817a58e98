/*
 * Collects per-VM metrics for Azure cloud services and reports one twelve-value measure row for
 * every PersistentVMRole it finds. computeMeasures reads the hosted-service list stored under
 * "HostedServices:"+reportingName and fetches each service's detail document. From that document,
 * getVirtualMachineName picks the VM roles and getVirtualMachineStatus maps roles to size and
 * state. getVMPerformance queries the monitoring endpoint, and getVMDiskDetail reads disk limits
 * from an ini file. getVirtualMachineName also fills the public vmSrvDetails_DD, which
 * AzureVmPerfTest_DD reads after a run, so computeMeasures and freeTest both reset it. Throughout,
 * -5 marks a value that could not be obtained.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public class AzureVmPerfTest extends AzureTestBase 
{
	/**
	 * Base of the per-service detail request; computeMeasures appends the trimmed service name and
	 * CLOUD_SERVICE_URI, and the response is then parsed for Deployments, Role and RoleInstance
	 * entries.
	 */
	private String CLOUD_SERVICE="https://management.core.windows.net/%s/services/hostedservices/";
	private String CLOUD_SERVICE_URI="?embed-detail=true";
	/**
	 * Prefix of the monitoring query; computeMeasures appends the service, deployment and role
	 * path segments, the metric names, a one-hour grain and a start/end window.
	 */
	private String VM_PERFORMANCE_URL = "https://management.core.windows.net/%s/services/monitoring/metricvalues/query?&resourceId=/hostedservices/";
	/**
	 * getVMPerformance matches returned MetricValueSet names against these same strings, ignoring
	 * case, so renaming one here means changing its branch there too.
	 */
	private String MEASURE_STR ="Percentage CPU,Network Out,Network In,Disk Read Bytes/sec,Disk Write Bytes/sec";
	/**
	 * Passed to collectMeasures only for the monitoring request; the hosted-service requests use
	 * the no-argument call.
	 */
	private String VM_PERF_XMS_VERSION = "2013-10-01";
	/**
	 * Role name to [location, OS, role size, OS disk name, host caching, media link], filled by
	 * getVirtualMachineName and read by AzureVmPerfTest_DD.VmStatus_dd, which needs all six
	 * entries.
	 */
	public Hashtable vmSrvDetails_DD = new Hashtable();
	/**
	 * Query window length in minutes; the initial 5 is always overwritten by the constructor.
	 */
	private int mPeriod = 5;
	

	// Constructor starts
	public AzureVmPerfTest(String[] args) 
	{
		super(args);
		
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// The cast binds to measurePeriod before the division, so this is integer division into
		// whole minutes, treating measurePeriod as milliseconds: 300000 gives 5, 90000 gives 1,
		// and anything under 60000 gives 0.
		mPeriod =  (int)measurePeriod/(1000*60);
		if(isDebugOn)
		{
			System.out.println("["+entity+"] mPeriod =>" +mPeriod);
		}
		
	}

	public void freeTest() 
	{
		// Drops the detail rows so a later VmStatus_dd lookup finds nothing left from an earlier
		// run.
		vmSrvDetails_DD =new Hashtable();
	}

	/**
	 * Walks hosted services, then deployments, then VM roles, adding one row per role keyed by
	 * role name. Row layout: index 0 is the state code from getInstanceStatus, indexes 1 to 5 are
	 * getVMPerformance's values in its order (disk read, disk write, network out, network in, CPU
	 * percent), and indexes 6 to 11 are the six disk limits from getVMDiskDetail.
	 */
	public void computeMeasures(Hashtable parameters) 
	{
		
		double vmState = -5;
		double percentCpu = -5;
		double networkIpd = -5;
		double networkOpd = -5;
		double diskReadBps =-5;
		double diskWriteBps =-5;
		
		double storageGbs= -5;
		
		// Cleared before collecting, so the detail step only sees roles found in this run.
		vmSrvDetails_DD =new Hashtable();
		
		Document oject = null;
		
		try 
		{
			
			// Fills measureHashTable; if it has no entry for this component, the run ends with no
			// measures.
			collectMeasureValues();
			
			if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HostedServices:"+reportingName) )
			{
				System.out.println("["+entity+"] measureHashTable values null");
				return;
			}
			
			 oject = (Document)measureHashTable.get("HostedServices:"+reportingName);
			
			if(oject == null)
			{
				return;
			}
			
			
			// get cloud service name
			ArrayList cloudList = parsingValues(oject,"HostedService");
		
			if(isDebugOn)
			{
				System.out.println("["+entity+"] HostedServiceOutput==>" +cloudList);
			}
			
			if(cloudList == null || cloudList.size() ==0)
			{
				return;
			}
			
			int cloudSize = cloudList.size();
			
			for(int i=0;i<cloudSize;i++)
			{
				percentCpu = -5;
				networkOpd = -5;
				networkIpd = -5;
				diskReadBps =-5;
				diskWriteBps =-5;
				
				storageGbs= -5;
				
				Hashtable cloudSrvHt = (Hashtable)cloudList.get(i);
				
				if(cloudSrvHt == null || cloudSrvHt.size() ==0)
				{
					continue;
				}
				
				// Services without a name are skipped, because the name is a path segment of both
				// the detail URL and the monitoring URL.
				String cloudSrvName = (String)cloudSrvHt.get("HostedService:ServiceName");
				
				if(isDebugOn)
				{
					System.out.println("["+entity+"] HostedService:Cloud ServiceName==>" +cloudSrvName);
				}
				
				if(cloudSrvName == null || cloudSrvName.length() ==0)
				{
					continue;
				}
				
				cloudSrvName = cloudSrvName.trim();
				
				// get the cloud service details with its deployments
			
				createUrl(CLOUD_SERVICE+cloudSrvName+CLOUD_SERVICE_URI);
				
				// Uses the same createUrl, getUrl, collectMeasures sequence as getVMPerformance;
				// an empty URL skips this service.
				String cloudPerfUrl = getUrl();
				
				if(isDebugOn)
				{
					System.out.println("["+entity+"] cloud performance URL ->"+cloudPerfUrl);
				}
				
				if(cloudPerfUrl== null || cloudPerfUrl.length()==0)
				{
					continue;
				}
				
				// oject now holds the service detail document; the list document is not needed
				// again because cloudList was already parsed from it.
				oject = collectMeasures();
				
				if(oject ==null)
				{
					continue;
				}
				
				// get the cloud deployment name
				
				ArrayList cloudDeploymentList = parsingValues(oject,"Deployments");
				
				if(isDebugOn)
				{
					System.out.println("["+entity+"] cloud deployment list =>"+cloudDeploymentList);
				}
				
				if(cloudDeploymentList == null || cloudDeploymentList.size() ==0)
				{
					continue;
				}
				
				int deployListSize_t = cloudDeploymentList.size();
				
				for(int dpl=0; dpl<deployListSize_t; dpl++)
				{
					vmState = -5;
					
					Hashtable htDeploy = (Hashtable)cloudDeploymentList.get(dpl);
					
					if(htDeploy == null || htDeploy.size() == 0  )
					{
						continue;
					}
					
					
					String deploymentName = (String)htDeploy.get("Deployment:Name");
					
					if(deploymentName == null || deploymentName.length() ==0 )
					{
						continue;
					}
					
					deploymentName = deploymentName.trim();
					// get the vm name
					
					ArrayList vmList = getVirtualMachineName(cloudSrvName, oject ,"Role",(String)cloudSrvHt.get("HostedServiceProperties:Location"));
					
					// A null result (no Role entries) or an empty one (no PersistentVMRole) skips
					// this deployment.
					if(vmList == null || vmList.size() ==0)
					{
						continue;
					}
				
					int vmListSize = vmList.size();
					
					for(int j=0; j<vmListSize;j++)
					{
						vmState = -5;
						diskReadBps =-5;
						diskWriteBps =-5;
						
						storageGbs = -5;
						String roleNameStr = (String)vmList.get(j);
						
						if( roleNameStr==null || roleNameStr.length()==0)
						{
							continue;
						}
						
						roleNameStr = roleNameStr.trim();
						
						String instanceSizeStr = "";
						// Rebuilt for each role from the same document. Each entry is [size,
						// status, VIP, IP], and only the first two are used. Without a matching
						// entry, instanceSizeStr stays empty and vmState stays -5.
						Hashtable hashtable  =getVirtualMachineStatus(oject ,"RoleInstance");
						
						if(hashtable != null && hashtable.size() > 0)
						{
							ArrayList tempList = (ArrayList)hashtable.get(roleNameStr);
							if(tempList != null && tempList.size() >=2)
							{
								instanceSizeStr = (String)tempList.get(0);
								vmState = getInstanceStatus((String)tempList.get(1));
								
							}
						}
						
						ArrayList vmPerformance = null;
						
						String status = (String)htDeploy.get("Deployment:Status");
						
						// Metrics are requested only when the deployment status is Running, in any
						// case; otherwise the five performance slots are filled with -5 below.
						if(status != null && status.equalsIgnoreCase("Running"))
						{
							
							String from_date ="";
							String to_date ="";
							// If getTime does not return exactly two strings, both bounds stay
							// empty and only the "Z" suffix is sent.
							ArrayList al_time = getTime(mPeriod);
							if(al_time!=null && al_time.size()==2)
							{
								from_date = (String)al_time.get(0);
								to_date =(String)al_time.get(1);
							}
							// The grain is fixed at one hour; mPeriod only sets the window passed
							// to getTime.
							vmPerformance = getVMPerformance(VM_PERFORMANCE_URL+cloudSrvName+"/deployments/"+deploymentName+"/roles/"+roleNameStr+"&namespace=&names="+MEASURE_STR+"&timeGrain=PT1H&startTime="+from_date+"Z"+"&endTime="+to_date+"Z");
						}
						
						// disk limits for the instance size
						String vmDatailHtValues_t= getVMDiskDetail(instanceSizeStr);
						
						// These defaults remain when the instance size is empty, has no ini entry,
						// or its value has fewer than six tokens.
						double maxiDisks = -5;
						double maxOsSizeInGb = -5;
						double maxResourceDiskSizeInGb = -5;
						double maxStorageSizeInGb = -5;
						double maxIopsPerDisk= -5;
						double maxBwMbps = -5;
						
						if(vmDatailHtValues_t!=null && vmDatailHtValues_t.length()>0)
						{
							// The ini value is '~'-separated and read in the order of the six
							// variables above. With six or more tokens only the first six are
							// used; with, say, five tokens, all six limits stay -5.
							StringTokenizer st = new StringTokenizer(vmDatailHtValues_t,"~");
							
							
							
							if(st.countTokens() >= 6)
							{
								maxiDisks = EgLangInfo.getDoubleValue(st.nextToken());
								
								maxOsSizeInGb = EgLangInfo.getDoubleValue(st.nextToken());
								
								maxResourceDiskSizeInGb = EgLangInfo.getDoubleValue(st.nextToken());
								
								maxStorageSizeInGb = EgLangInfo.getDoubleValue(st.nextToken());
								
								maxIopsPerDisk= EgLangInfo.getDoubleValue(st.nextToken());
								
								maxBwMbps = EgLangInfo.getDoubleValue(st.nextToken());
							}
						}
						
						// measureCount only sets the initial capacity; the row always ends with 1
						// + 5 + 6 = 12 entries.
						ArrayList measureList = new ArrayList(measureCount);
					
						
						// adding vm status
						measureList.add(new Double(vmState));
						
						// getVMPerformance builds exactly five values on success, so null here
						// means the request was skipped or failed.
						if(vmPerformance!=null && vmPerformance.size()>=5)
						{
							for(int m=0;m<5;m++)
							{
								measureList.add(vmPerformance.get(m));
							}
						}
						else
						{
							for(int m=0;m<5;m++)
							{
								measureList.add(new Double(-5));
							}
						}
						
						measureList.add(new Double(maxiDisks));
						measureList.add(new Double(maxOsSizeInGb));
						measureList.add(new Double(maxResourceDiskSizeInGb));
						measureList.add(new Double(maxStorageSizeInGb));
						measureList.add(new Double(maxIopsPerDisk));
						measureList.add(new Double(maxBwMbps));
						
						
						
						
						
						if(isDebugOn)
						{
							System.out.println("["+entity+"] RoleName==>"+roleNameStr+"  measureList-->"+measureList );
							System.out.println("["+entity+"] vmSrvDetails_DD==>"+vmSrvDetails_DD );
						}
						// Keyed by role name alone, so equal role names in different services or
						// deployments are added under the same key.
						addNewMeasure(roleNameStr,measureList);
					}
				} 
			}
		} 
		catch (Exception e) 
		{
			// Logged, not rethrown: one failure ends the walk, but rows already added for earlier
			// roles stay.
			String errorDetails = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorDetails);
		}
	}

	

	/**
	 * Maps each RoleInstance's role name to [instance size, trimmed status, endpoint VIP, IP
	 * address], leaving out instances without a role name or status. A later instance with the
	 * same role name replaces an earlier one. Returns null when there are no RoleInstance entries,
	 * and a partial map if parsing throws midway.
	 */
	private Hashtable getVirtualMachineStatus(Document oject,String token) 
	{
		
		Hashtable vmHashtable = new Hashtable();
		try 
		{
				ArrayList cloudRoleInstanceList = parsingValues(oject,token);
				
				if(isDebugOn)
				{
					System.out.println("["+entity+"] cloud cloudRoleInstanceList==>" +cloudRoleInstanceList);
				}
		
				if(cloudRoleInstanceList == null || cloudRoleInstanceList.size() ==0)
				{
					return null;
				}
				
				int cloudRoleInstanceListSize = cloudRoleInstanceList.size();
				
				
				
				for(int i=0; i<cloudRoleInstanceListSize;i++)
				{
					ArrayList tempList = new ArrayList();
					Hashtable roleHt = (Hashtable)cloudRoleInstanceList.get(i);
					
					if(roleHt == null || roleHt.size() == 0)
					{
						continue;
					}
					
					String roleNameStr = (String)roleHt.get("RoleInstance:RoleName");
					
					if(roleNameStr == null || roleNameStr.length() ==0)
					{
						continue;
					}
					
					String vmStatusStr = (String)roleHt.get("RoleInstance:InstanceStatus");
					
					if(isDebugOn)
					{
						System.out.println("["+entity+"] vmStatusStr==>" +vmStatusStr);
					}
					
					if(vmStatusStr == null || vmStatusStr.length() ==0)
					{
						continue;
					}
					
					vmStatusStr = vmStatusStr.trim();
					
					String instanceSizeStr = (String)roleHt.get("RoleInstance:InstanceSize");
					
					String instanceVipStr = (String)roleHt.get("InstanceEndpoint:Vip");
					
					String instanceIpStr = (String)roleHt.get("RoleInstance:IpAddress");
					
					tempList.add(instanceSizeStr);
					tempList.add(vmStatusStr);
					tempList.add(instanceVipStr);
					tempList.add(instanceIpStr);
					
					vmHashtable.put(roleNameStr,tempList);
				}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
			
		return vmHashtable;
	}
	
	/**
	 * Returns the trimmed names of roles whose type is PersistentVMRole, ignoring case. For each
	 * such role it also stores a six-entry detail row in vmSrvDetails_DD, with the given location
	 * first and the other values untrimmed; VmStatus_dd trims them or uses N/A. Returns null when
	 * the document has no Role entries and skips roles missing a name or type.
	 */
	private ArrayList getVirtualMachineName(String cloudSrvName,Document oject,String token,String location) 
	{
		
		ArrayList vmPrefList = new ArrayList();
		
		try 
		{
				ArrayList cloudRoleList = parsingValues(oject,token);
				if(isDebugOn)
				{
					System.out.println("["+entity+"] cloud cloudRoleList==>" +cloudRoleList);
				}
				if(cloudRoleList == null || cloudRoleList.size() ==0)
				{
				
					return null;
				}
				
				int cloudRoleListSize = cloudRoleList.size();
				
				for(int i=0; i<cloudRoleListSize; i++)
				{
					Hashtable vmHt = (Hashtable)cloudRoleList.get(i);
					 if(vmHt == null || vmHt.size()==0)
					 {
						 continue;
					 }
					 
					 String roleNameStr = (String)vmHt.get("Role:RoleName");
					 
					 if(roleNameStr == null || roleNameStr.length() ==0)
					 {
						 continue;
					 }
					 
					 roleNameStr = roleNameStr.trim();
					 
					 String roleTypeStr = (String)vmHt.get("Role:RoleType");
					 
					 if(roleTypeStr == null || roleTypeStr.length() ==0)
					 {
						 continue;
					 }
					 
					 if(roleTypeStr.trim().equalsIgnoreCase("PersistentVMRole"))
					 {
						 vmPrefList.add(roleNameStr);
						 
						 String osTypeStr = (String)vmHt.get("OSVirtualHardDisk:OS");
						 
						 String roleSizeStr = (String)vmHt.get("Role:RoleSize");
						 
						 String diskNameStr = (String)vmHt.get("OSVirtualHardDisk:DiskName");
						 
						 String hostCachingStr = (String)vmHt.get("OSVirtualHardDisk:HostCaching");
						 String mediaLinkStr = (String)vmHt.get("OSVirtualHardDisk:MediaLink");
						 
						 ArrayList tempList = new ArrayList();
						 
						 tempList.add(location);
						 tempList.add(osTypeStr);
						 tempList.add(roleSizeStr);
						 tempList.add(diskNameStr);
						 tempList.add(hostCachingStr);
						 tempList.add(mediaLinkStr);
						 
						 vmSrvDetails_DD.put(roleNameStr,tempList);
					 }
					 
				}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
		return vmPrefList;
	}
	
	/**
	 * Turns status text into a code from 1 to 17 by substring search, checked top to bottom so the
	 * first match wins; text matching none gives 0. indexOf is case-sensitive, so "RestartingRole"
	 * does not match "StartingRole" and reaches 12. The FailedStarting exclusions on codes 3 and 5
	 * leave "FailedStartingVM" for 15 and "FailedStartingRole" for 14. A null input throws on
	 * trim, is caught, and returns -5.
	 */
	private double getInstanceStatus(String instanceStatus)
	{
		double instanceStatus_temp = -5;
		
		try
		{
			if(instanceStatus == null || instanceStatus.length() == 0)
			{
				instanceStatus_temp = -5;
			}
			
			instanceStatus = instanceStatus.trim();
			
			
		
			
			if(instanceStatus.indexOf("RoleStateUnknown") > -1)
			{
				instanceStatus_temp =1;
			}
			else if(instanceStatus.indexOf("CreatingVM") > -1)
			{
				instanceStatus_temp = 2;
			}
			else if(instanceStatus.indexOf("StartingVM") > -1 && instanceStatus.indexOf("FailedStartingVM") < 0)
			{
				instanceStatus_temp = 3;
			}
			else if(instanceStatus.indexOf("CreatingRole") > -1)
			{
				instanceStatus_temp = 4;
			}
			else if(instanceStatus.indexOf("StartingRole") > -1 && instanceStatus.indexOf("FailedStartingRole") < 0)
			{
				instanceStatus_temp = 5;
			}
			else if(instanceStatus.indexOf("ReadyRole") > -1)
			{
				instanceStatus_temp = 6;
			}
			else if(instanceStatus.indexOf("BusyRole") > -1)
			{
				instanceStatus_temp = 7;
			}
			else if(instanceStatus.indexOf("StoppingRole") > -1)
			{
				instanceStatus_temp = 8;
			}
			else if(instanceStatus.indexOf("StoppingVM") > -1)
			{
				instanceStatus_temp = 9;
			}
			else if(instanceStatus.indexOf("DeletingVM") > -1)
			{
				instanceStatus_temp = 10;
			}
			else if(instanceStatus.indexOf("StoppedVM") > -1)
			{
				instanceStatus_temp = 11;
			}
			else if(instanceStatus.indexOf("RestartingRole") > -1)
			{
				instanceStatus_temp = 12;
			}
			else if(instanceStatus.indexOf("CyclingRole") > -1)
			{
				instanceStatus_temp = 13;
			}
			else if(instanceStatus.indexOf("FailedStartingRole") > -1)
			{
				instanceStatus_temp = 14;
			}
			else if(instanceStatus.indexOf("FailedStartingVM") > -1)
			{
				instanceStatus_temp = 15;
			}
			else if(instanceStatus.indexOf("UnresponsiveRole") > -1)
			{
				instanceStatus_temp = 16;
			}
			
			else if(instanceStatus.indexOf("StoppedDeallocated") > -1)
			{
				instanceStatus_temp = 17;
			}
			else
			{
				instanceStatus_temp = 0;
			}
			
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return instanceStatus_temp;
	}
	 
	
	 /**
	  * Fetches the monitoring document for perfUrl, passing VM_PERF_XMS_VERSION, and reduces its
	  * MetricValueSet entries to five averages. The order is disk read, disk write, network out,
	  * network in, CPU percent, which differs from MEASURE_STR. Returns null if the URL is empty,
	  * no document comes back, no sets are found, or anything throws; otherwise it returns five
	  * Doubles, with -5 for any metric missing from the response.
	  */
	 private ArrayList getVMPerformance(String perfUrl)
	 {
		 ArrayList measureList = null;
		 
		 try 
		 {
			 if(perfUrl == null || perfUrl.length() ==0 )
			 {
				 return null;
			 }
			 
			 createUrl(perfUrl);
			 
			 String vmPerformanceUrl = getUrl();
			 
			 
			 if(isDebugOn)
			 {
				 System.out.println("["+entity+"] VM performance URL ->" +vmPerformanceUrl);
			 }
			 
			 if(vmPerformanceUrl == null || vmPerformanceUrl.length() == 0)
			 {
				 return null;
			 }
			 
			 Document oject = collectMeasures(VM_PERF_XMS_VERSION);
			 
			 if(oject == null)
			 {
				 return null;
			 }
			 
			 ArrayList metricValueSet = parsingValues(oject,"MetricValueSet");
			 
			 if(isDebugOn)
			 {
				 System.out.println("["+entity+"] VM performance metric values->"+metricValueSet);
			 }
			 
			if(metricValueSet == null || metricValueSet.size() ==0)
			{
				return null;
			}
			
			int setSize = metricValueSet.size();
			
			double diskReadBps_temp = -5;
			
			double diskWriteBps_temp = -5;
			
			double netOut_temp = -5;
			
			double percentCpu_temp = -5;
			double netIn_temp = -5;
			
			for(int x=0;x<setSize; x++)
			{
				
				double metValue = -5;
				String metricName = "";
				
				Hashtable hash = (Hashtable)metricValueSet.get(x);
				if(isDebugOn)
				{
					System.out.println("["+entity+"] vm performance hash==>" +hash );
				}
				if(hash == null || hash.size() == 0 )
				{
					continue;
				}
				
				metricName = (String)hash.get("MetricValueSet:Name");
				
				if(metricName == null || metricName.length() == 0)
				{
					continue;
				}
				
				metricName =metricName.trim();
				
				// Only the Average is read, and an entry without one leaves its metric at -5. If a
				// name appears twice, the later entry wins.
				String metAvgStr = (String)hash.get("MetricValue:Average");
				
				if(metAvgStr == null || metAvgStr.length() ==0)
				{
					continue;
				}
				
				metValue = EgLangInfo.getDoubleValue(metAvgStr.trim());
				
				if(isDebugOn)
				{
					System.out.println("["+entity+"] metricName==>" +metricName);
					System.out.println("["+entity+"] metAvgStr==>" +metAvgStr);
				}
				
				if(metricName.equalsIgnoreCase("Disk Read Bytes/sec") )
				{
					// Byte-based values are divided by 1024*1024, so an average of 3145728 becomes
					// 3.0.
					diskReadBps_temp = metValue/(1024*1024);
				}
				else if(metricName.equalsIgnoreCase("Disk Write Bytes/sec"))
				{
					diskWriteBps_temp = metValue/(1024*1024);
				}
				else if(metricName.equalsIgnoreCase("Network Out") )
				{
					netOut_temp = metValue/(1024*1024);
				}
				else if(metricName.equalsIgnoreCase("Network In"))
				{
					netIn_temp = metValue/(1024*1024);
				}
				else if(metricName.equalsIgnoreCase("Percentage CPU"))
				{
					// CPU is rounded to two places through round's string result and parsed back;
					// a blank result leaves -5.
					String percentCpu = round(metValue,2);
					
					if(percentCpu != null && percentCpu.trim().length() >0)
					{
						percentCpu_temp = EgLangInfo.getDoubleValue(percentCpu);
					}
				}
			}
			
			measureList = new ArrayList();
			measureList.add(new Double(diskReadBps_temp));
			measureList.add(new Double(diskWriteBps_temp));
			measureList.add(new Double(netOut_temp));
			measureList.add(new Double(netIn_temp));
			measureList.add(new Double(percentCpu_temp));
			
		}
		catch (Exception e) 
		{
			String errorDetails = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorDetails);
		}
		 
		 return measureList;
	 }
	 /* Return VM disk details
	  * 
	  */
	 private String subject ="AZURE_VM_DISKS";
	 
	 /**
	  * Reads the raw disk-limit string for an instance size from the AZURE_VM_DISKS section of
	  * agent/config/eg_tests.ini under the install directory. The file is opened on every call,
	  * that is once per VM role. Returns "" if opening or reading throws, and the caller treats
	  * null and empty alike.
	  */
	 private String getVMDiskDetail(String vmSize) 
	 {
			String vmDetailss="";
			try 
			{
				String iniFile =EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini";
				
				IniFile iniFileHandler = new IniFile(iniFile);
				
				vmDetailss = iniFileHandler.getValue(subject, vmSize);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				String eStr = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile(entity,"Error",eStr);
			}
			
			return vmDetailss;
		}
	 
	// main starts 
	public static void main(String args[])
	{
		// Runs one collection pass with the command-line arguments and an empty parameter table.
		new AzureVmPerfTest(args).computeMeasures(new Hashtable());
	}
	 
}
