/*
 * Turns virtual-machine event records into field-separated text lines and uploads them. Each of
 * the three public _dd methods casts the given EgTest to VCVMDistributTest and takes one of its
 * event vectors (added, removed or migrated VMs). It passes that vector, with the test's current
 * and previous VM property tables, to getEventDetails, which returns one line per event. Every
 * non-null line goes to the inherited addLine, then uploadResults is called and its result is kept
 * in uploadStatus. getSourceHost serves getEventDetails, and getAddedAndRemovedVmDetails builds
 * the same eleven-column line layout from a table keyed by VM name.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VCVMDistributTest_DD extends EgTest_DD 
{
	
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three upload
	 * methods; it is false until the first call and keeps its earlier value when uploadResults
	 * throws.
	 */
	boolean uploadStatus=false;
	
	
	public VCVMDistributTest_DD(String testname){
		
		super(testname);
	}
	
	
	
	/**
	 * Emits one line per added-VM event, then uploads. Building the lines sits in its own try
	 * whose catch does nothing, so a failed cast or a malformed event stops adding lines but still
	 * lets uploadResults run.
	 */
	public void Added_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest)
	{
		try{
			
			VCVMDistributTest test = (VCVMDistributTest) egTest; 
	
			
			if(test.v_Added_vms != null)
			{
				// The current and previous VM tables let getEventDetails fill in CPU, memory,
				// disk, resource pool and datastore by each event's VmRef.
				Vector events = getEventDetails(test.v_Added_vms,test.ht_CurrentVCVmDetails,test.ht_PrevVCVmDetails);
				
				if(events != null && events.size() > 0)
				{
					int numEvents = events.size();
					for(int i=0 ; i < numEvents ; i++)
					{
						String currentValue = (String)events.get(i);
						if(currentValue != null)
						{
							addLine(currentValue);
						}
					}
				}
				
				
			}
			
			
		}catch(Exception e)
		{
		
		}
		
		
		try
		{
			
			// Runs even when the event vector is null or empty, or when building the lines threw.
			uploadStatus =	uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
		}catch(Exception e)
		{
			
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading VCVMDistributTest_DD addedGuests");
		}
		
		
		
	}
	

	

	/**
	 * Same flow as Added_vms_dd over the removed-VM events; getEventDetails clears the target-side
	 * columns for events whose EventType is VmRemovedEvent.
	 */
	public void Removed_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest)
	{
		try{
			
			VCVMDistributTest test = (VCVMDistributTest) egTest; 
	
			
			if(test.v_Removed_vms != null)
			{
				Vector events = getEventDetails(test.v_Removed_vms,test.ht_CurrentVCVmDetails,test.ht_PrevVCVmDetails);
				if(events != null && events.size() > 0)
				{
					int numEvents = events.size();
					for(int i=0 ; i < numEvents ; i++)
					{
						String currentValue = (String)events.get(i);
						if(currentValue != null)
						{
							addLine(currentValue);
						}
					}
				}
				
				
			}
			
			
		}catch(Exception e)
		{
		
		}
		
		
		try
		{
			
			uploadStatus =	uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading VCVMDistributTest_DD removedGuests");
		}
		
		
		
	}


	/**
	 * Same flow for the events in v_Total_migrations; for these, source host and cluster come from
	 * the migration entries inside each event's RelatedEvents table.
	 */
	public void Total_vmotions_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTest)
	{
		try{
			
			VCVMDistributTest test = (VCVMDistributTest) egTest; 
	
			
			if(test.v_Total_migrations != null)
			{
				Vector events = getEventDetails(test.v_Total_migrations,test.ht_CurrentVCVmDetails,test.ht_PrevVCVmDetails);
				if(events != null && events.size() > 0)
				{
					int numEvents = events.size();
					for(int i=0 ; i < numEvents ; i++)
					{
						String currentValue = (String)events.get(i);
						if(currentValue != null)
						{
							addLine(currentValue);
						}
					}
				}
				
				
			}
			
		}catch(Exception e)
		{
		
		}
		
		
		try
		{
			
			uploadStatus =	uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
		}catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading VCVMDistributTest_DD Total_vmotions");
		}
		
		
		
	}



	/**
	 * Builds one line per VM from vmDetails, which maps each key to a table of that VM's
	 * properties, and returns null when vmDetails is null or empty. Host, cluster and resource
	 * pool go into the destination columns when eventType is AddedVms, into the source columns
	 * when it is RemovedVms, and into neither otherwise. eventType must be non-null since
	 * equalsIgnoreCase is called on it. Line order follows Hashtable key enumeration, not
	 * insertion order.
	 */
	public Vector getAddedAndRemovedVmDetails(Hashtable vmDetails,String eventType)
	{
		Vector eventDetails = null;
		Hashtable vmwithDetails = null;
		String vmName = "";
		String vmHost = "";
		String erpName = "";
		String eclusterName = "";
		Double vmRam = new Double(0);
		double currentVmRam = 0;
		Double configMem = new Double(-1);
		Double numCpu = new Double(-1);
		Double hardDisk = new Double(-1);
		String vmNumCpu = "-";
		String vmConfigMem = "-";
		String vmHardDiskSize = "-";
		String destinationHost = "-";
		String sourceHost = "-";
		String sourceClusterName = "-";
		String destinationClusterName = "-";
		String sourceRPName = "-";
		String destinationRPName = "-";
		String currentLine = "";
		String dataStoreName = "-";
	 
		
		if(vmDetails != null && vmDetails.size() != 0)
		{
			eventDetails = new Vector();

			Enumeration eventList = vmDetails.keys();
			
			while(eventList.hasMoreElements()){
				vmName = (String)eventList.nextElement();
				if((vmName != null) && (vmName.length() != 0)){
					vmwithDetails = (Hashtable)vmDetails.get(vmName);
					if((vmwithDetails != null) && (vmwithDetails.size() != 0)){
						// Every output field is reset per VM so a property missing on this VM ends
						// up as "-" instead of the previous VM's value; the outer key is discarded
						// and the line uses the "name" property.
						vmName = "";
						vmHost = "";
						erpName = "";
						eclusterName = "";
						vmNumCpu = "-";
						vmConfigMem = "-";
						vmHardDiskSize = "-";
						destinationHost = "-";
						sourceHost = "-";
						sourceClusterName = "-";
						destinationClusterName = "-";
						sourceRPName = "-";
						destinationRPName = "-";
						dataStoreName = "";
						if(vmwithDetails.containsKey("name")){
							vmName = (String)vmwithDetails.get("name");
						}
						if(vmwithDetails.containsKey("HostName")){
							vmHost = (String)vmwithDetails.get("HostName");
						}
						if(vmwithDetails.containsKey("RPName")){
							erpName = (String)vmwithDetails.get("RPName");
						}
						if(vmwithDetails.containsKey("ClusterName")){
							eclusterName = (String)vmwithDetails.get("ClusterName");
						}
						if(vmwithDetails.containsKey("DatastoreName")){
							dataStoreName = (String)vmwithDetails.get("DatastoreName");
						}						
						if(vmwithDetails.containsKey("ConfiguredMemory")){
							configMem = (Double)vmwithDetails.get("ConfiguredMemory");
							if(configMem != null)
							{
								currentVmRam = configMem.doubleValue(); //Memory in MB
								// Example: a ConfiguredMemory of 4096 gives "4.0"; a negative
								// value leaves "-".
								if(currentVmRam >= 0){
									vmConfigMem = ""+currentVmRam/1024;    //Memory in GB
								}
							}									
						}
						if(vmwithDetails.containsKey("NumCpu")){
							numCpu = (Double)vmwithDetails.get("NumCpu");
							if(numCpu != null)
							{
								vmRam = numCpu.doubleValue();
								// NumCpu is formatted as a double, so 2 CPUs print as "2.0".
								if(vmRam >= 0){
									vmNumCpu = ""+vmRam;
								}
							}									
						}
						if(vmwithDetails.containsKey("HardDiskSize")){
							hardDisk = (Double)vmwithDetails.get("HardDiskSize");
							if(hardDisk != null)
							{
								currentVmRam = hardDisk.doubleValue(); //Disk size in MB
								// Example: 51200 MB of disk gives "50.0"; a negative value leaves
								// "-".
								if(currentVmRam >= 0){
									vmHardDiskSize = ""+currentVmRam/1024;    //Disk size in GB
								}
							}									
						}
						if((vmName == null) || (vmName.length() == 0)){
							vmName = "-";
						}
						if((vmHost == null) || (vmHost.length() == 0)){
							vmHost = "-";
						}
						if((erpName == null) || (erpName.length() == 0)){
							erpName = "-";
						}
						if((eclusterName == null) || (eclusterName.length() == 0)){
							eclusterName = "-";
						}
						if((dataStoreName == null) || (dataStoreName.length() == 0)){
							dataStoreName = "-";
						}
						if(eventType.equalsIgnoreCase("AddedVms")){
							destinationHost = vmHost;
							destinationClusterName = eclusterName;
							destinationRPName = erpName;
						}else if(eventType.equalsIgnoreCase("RemovedVms")){
							sourceHost = vmHost;
							sourceClusterName = eclusterName;
							sourceRPName = erpName;
						}
						// Column order: name, source host, destination host, source cluster,
						// destination cluster, source pool, destination pool, CPUs, memory in GB,
						// disk in GB, datastore; getEventDetails writes the same layout.
						currentLine = vmName+fieldSep+sourceHost+fieldSep+destinationHost+fieldSep+sourceClusterName+fieldSep+destinationClusterName+fieldSep+sourceRPName+fieldSep+destinationRPName+fieldSep+vmNumCpu+fieldSep+vmConfigMem+fieldSep+vmHardDiskSize+fieldSep+dataStoreName;
						eventDetails.add(currentLine);
					}
				}
			}
		}
		return eventDetails;
	}





	/**
	 * Converts each event table in events into one eleven-column line, skipping null or empty
	 * entries, and returns null when events is null or empty. Host and cluster come from the
	 * event's own attributes and its RelatedEvents sub-tables. CPU, memory, disk, resource pool
	 * and datastore come from currentVcVms and preVcVms, looked up by the event's VmRef, and
	 * previous-snapshot values take over for removed VMs.
	 */
	public Vector getEventDetails(Vector events,Hashtable currentVcVms,Hashtable preVcVms) 
	{

		
		Vector webEvents = null;

		if(events != null && events.size() != 0)
		{
			webEvents = new Vector();


			String sourceHostName = "";

			// Becomes 1 when a TaskEvent-type record has a related entry that is not a migration
			// one; while it stays 0, the host fields are assigned after the attribute scan
			// instead.
			int flag = 0;

			String currentEventData = "";
			String eventType = "";
			String vmName = "";
			String eventMessage = "";
			String hostDisplayName = "";
			String currentHost = "";
			String currentCluster = "";

			String destinationHost = "";
			String destinationClusterName = "";

			String vmRef = "";

			String vmNumCpu = "-";
			String vmConfigMem = "-";
			String vmHardDiskSize = "-";
			
			String vmRPName = "";
			String sourceRPName = "";   //Old RPName
			String destinationRPName = ""; //Current RPName
			String datastoreName = "";

			String extraPropertyName="";
			String extraPropertyValue="";
			String hostName = "";
			Double currentVmRam = new Double(0);
			Double emem = new Double(-1);
			Double numCpu = new Double(-1);
			Double hardDisk = new Double(-1);

			int size = events.size();

			for(int i=0 ; i < size ; i++)
			{
				Hashtable currentEvent = (Hashtable) events.get(i);

				if(currentEvent != null && currentEvent.size() != 0)
				{
					eventType = ""; 
					hostName = "";
					hostDisplayName = "";
					eventMessage = "";
					currentCluster = "";
					currentHost = "";
					extraPropertyName="";
					extraPropertyValue="";
					vmName = "";
					destinationHost = "";
					destinationClusterName = "";
					destinationRPName="";
					sourceHostName = "";
					sourceRPName = "";
					vmRPName = ""; 
					datastoreName = "";
					vmRef = "";
					vmNumCpu = "-";
					vmConfigMem = "-";
					vmHardDiskSize = "-";
					// Every per-event value is reset so nothing carries over from the previous
					// event in the vector.
					flag=0;


					// Hashtable keys come back in no defined order, so the EventType value is read
					// first for the eventType checks inside RelatedEvents.
					if(currentEvent.get("EventType") != null)
					{
						eventType = (String)currentEvent.get("EventType");
					}
					Enumeration eventAttributeKeys = currentEvent.keys();


					while(eventAttributeKeys.hasMoreElements())
					{
						String currentAttributeKey = (String)eventAttributeKeys.nextElement();

						if(currentAttributeKey != null)
						{
							// The event's own ClusterName and HostDisplayName describe where the
							// VM is now and normally end up in the target columns.
							if(currentAttributeKey.equalsIgnoreCase("ClusterName"))
							{
								currentCluster = (String)currentEvent.get(currentAttributeKey);
								String currentCs = (String)currentEvent.get(currentAttributeKey);
							}else if(currentAttributeKey.equalsIgnoreCase("HostDisplayName"))
							{
								currentHost = (String)currentEvent.get(currentAttributeKey);
							}
							else if(currentAttributeKey.equalsIgnoreCase("VmName"))
							{
								vmName = (String)currentEvent.get(currentAttributeKey);
							}
							else if(currentAttributeKey.equalsIgnoreCase("VmRef"))
							{
								vmRef = (String)currentEvent.get(currentAttributeKey);
							}

							else if(currentAttributeKey.equalsIgnoreCase("EventMsg"))
							{
								eventMessage = (String)currentEvent.get(currentAttributeKey);
							}
							else if(currentAttributeKey.equalsIgnoreCase("RelatedEvents"))
							{

								Hashtable relatedEvents = null;

								relatedEvents = (Hashtable) currentEvent.get(currentAttributeKey);

								if(relatedEvents != null && relatedEvents.size() > 0)
								{
									String currentKey = "";

									Enumeration eventKeys = relatedEvents.keys();

									while(eventKeys.hasMoreElements())
									{
										currentKey = (String)eventKeys.nextElement();

										if(currentKey != null)
										{
											// A migration-style related entry supplies the source
											// host and the cluster written to the source-cluster
											// column; break stops the scan, so later related keys
											// are ignored for this event.
											if(currentKey.equalsIgnoreCase("VmBeingHotMigratedEvent") || 
													currentKey.equalsIgnoreCase("VmBeingMigratedEvent") || 
													currentKey.equalsIgnoreCase("VmBeingRelocatedEvent") )
											{
												Hashtable vmBeingMigratedEvent = (Hashtable)relatedEvents.get(currentKey);


												if(vmBeingMigratedEvent != null)
												{

													sourceHostName = (String)vmBeingMigratedEvent.get("HostDisplayName");

													destinationClusterName = (String)vmBeingMigratedEvent.get("ClusterName");


												}

												break;

											}else if(eventType.equalsIgnoreCase("TaskEvent"))
											{

												flag=1;

												// For task events, a started scheduled task fills
												// the source host and cluster, a completed one fills
												// the target host and cluster, and a plain TaskEvent
												// fills the source side while keeping the event's
												// own host as target.
												if(currentKey.equalsIgnoreCase("ScheduledTaskStartedEvent"))
												{
													Hashtable scheduledTaskStartedEvent = (Hashtable)relatedEvents.get(currentKey);

													if(scheduledTaskStartedEvent != null)
													{
														destinationHost = (String)scheduledTaskStartedEvent.get("HostDisplayName");
														destinationClusterName = (String)scheduledTaskStartedEvent.get("ClusterName");
													}
												}else if(currentKey.equalsIgnoreCase("ScheduledTaskCompletedEvent"))
												{


													Hashtable scheduledTaskCompletedEvent = (Hashtable)relatedEvents.get(currentKey);

													if(scheduledTaskCompletedEvent != null)
													{
														hostDisplayName = (String)scheduledTaskCompletedEvent.get("HostDisplayName");
														currentCluster = (String)scheduledTaskCompletedEvent.get("ClusterName");
													}
												}else if(currentKey.equalsIgnoreCase("TaskEvent"))
												{


													Hashtable taskEvent = (Hashtable)relatedEvents.get(currentKey);

													if(taskEvent != null)
													{
														destinationHost = (String)taskEvent.get("HostDisplayName");
														destinationClusterName = (String)taskEvent.get("ClusterName");
														hostDisplayName = currentHost;
													}
												}

											}else if(eventType.equalsIgnoreCase("VmMigratedEvent"))
											{
												// This check does not depend on currentKey, so on
												// the first related key it either reads TaskEvent
												// and stops, or finds none and leaves later keys to
												// the migration branch.
												if(relatedEvents.containsKey("TaskEvent"))
												{
													Hashtable taskDetails = (Hashtable)relatedEvents.get("TaskEvent");
													if(taskDetails != null)
													{
														sourceHostName = (String)taskDetails.get("HostDisplayName");
														destinationClusterName = (String)taskDetails.get("ClusterName");
													}
													break;

												}
											}



										}


									}
								}


							}

						}


					}


					// With no task-specific branch taken, the source host is the one found in
					// related events and the target host is the event's own HostDisplayName.
					// Example: a VmMigratedEvent with HostDisplayName hostB and a related
					// TaskEvent naming hostA gives source hostA and target hostB.
					if(flag==0)
					{
						destinationHost = sourceHostName;
						hostDisplayName = currentHost;
					}

					// Hashtable holds no null values, so a key found by containsKey yields a
					// non-null property table.
					if(vmRef != null && (vmRef != null && currentVcVms != null) && currentVcVms.containsKey(vmRef))
					{
						Hashtable vmProperties = (Hashtable)currentVcVms.get(vmRef);

						if(vmProperties.containsKey("DatastoreName")){
							datastoreName = (String)vmProperties.get("DatastoreName");
						}
						
						if(vmProperties.containsKey("RPName")){
							// A non-empty resource pool from the current snapshot is the
							// destination pool; for VmRemovedEvent it also becomes the source
							// pool, though the previous snapshot below can replace it.
							vmRPName = (String)vmProperties.get("RPName");
							if(vmRPName != null && vmRPName.length() > 0){
								destinationRPName = vmRPName;
								if(eventType.equalsIgnoreCase("VmCreatedEvent")){
									destinationRPName = vmRPName;
								}else if(eventType.equalsIgnoreCase("VmRemovedEvent")){
									sourceRPName = vmRPName;
								}
							}
										
						}
						if(vmProperties.containsKey("ConfiguredMemory")){
							emem = (Double)vmProperties.get("ConfiguredMemory");
							if(emem != null)
							{
								currentVmRam = emem.doubleValue(); //Memory in MB
								if(currentVmRam >= 0){
									vmConfigMem = ""+currentVmRam/1024;   //Memory in GB
								}
							}									
						}
						if(vmProperties.containsKey("NumCpu")){
							numCpu = (Double)vmProperties.get("NumCpu");
							if(numCpu != null)
							{
								currentVmRam = numCpu.doubleValue();
								if(currentVmRam >= 0){
									vmNumCpu = ""+currentVmRam;
								}
							}									
						}
						if(vmProperties.containsKey("HardDiskSize")){
							hardDisk = (Double)vmProperties.get("HardDiskSize");
							if(hardDisk != null)
							{
								currentVmRam = hardDisk.doubleValue(); //Disk size in MB
								if(currentVmRam >= 0){
									vmHardDiskSize = ""+currentVmRam/1024;    //Disk size in GB
								}
							}									
						}
						
						// Only created and removed VMs take host and cluster from the snapshot: a
						// created VM's values fill the target columns, a removed VM's fill the
						// source columns.
						if(eventType.equalsIgnoreCase("VmCreatedEvent") || eventType.equalsIgnoreCase("VmRemovedEvent")){
							if(vmProperties.containsKey("HostName")){
								hostName = (String)vmProperties.get("HostName");
								if(hostName != null){
									if(eventType.equalsIgnoreCase("VmCreatedEvent")){
										hostDisplayName = hostName;
									}else if(eventType.equalsIgnoreCase("VmRemovedEvent")){
										destinationHost = hostName;
									}
								}
							}
							if(vmProperties.containsKey("ClusterName")){
								hostName = (String)vmProperties.get("ClusterName");
								if(hostName != null){
									if(eventType.equalsIgnoreCase("VmCreatedEvent")){
										currentCluster = hostName;
									}else if(eventType.equalsIgnoreCase("VmRemovedEvent")){
										destinationClusterName = hostName;
									}
								}
							}
						}
					}
				
					// The previous snapshot's resource pool becomes the source pool for any event
					// type; for VmRemovedEvent every property is read again from here and replaces
					// the current-snapshot value.
					if(vmRef != null && (vmRef != null && preVcVms != null) && preVcVms.containsKey(vmRef)){
						Hashtable vmProperties = (Hashtable)preVcVms.get(vmRef);
						if(vmProperties.containsKey("RPName")){
							vmRPName = (String)vmProperties.get("RPName");
							if(vmRPName != null && vmRPName.length() > 0){
								sourceRPName = vmRPName;
							}
						}
						if(eventType.equalsIgnoreCase("VmRemovedEvent")){
							if(vmProperties.containsKey("DatastoreName")){
								datastoreName = (String)vmProperties.get("DatastoreName");
							}
							if(vmProperties.containsKey("RPName")){
								vmRPName = (String)vmProperties.get("RPName");
								if(vmRPName != null && vmRPName.length() > 0){
									destinationRPName = vmRPName;
								}
							}
							if(vmProperties.containsKey("ConfiguredMemory")){
								emem = (Double)vmProperties.get("ConfiguredMemory");
								if(emem != null)
								{
									currentVmRam = emem.doubleValue(); //Memory in MB
									if(currentVmRam >= 0){
										vmConfigMem = ""+currentVmRam/1024;  //Memory in GB
									}
								}									
							}
							if(vmProperties.containsKey("NumCpu")){
								numCpu = (Double)vmProperties.get("NumCpu");
								if(numCpu != null)
								{
									currentVmRam = numCpu.doubleValue();
									if(currentVmRam >= 0){
										vmNumCpu = ""+currentVmRam;
									}
								}									
							}
							if(vmProperties.containsKey("HardDiskSize")){
								hardDisk = (Double)vmProperties.get("HardDiskSize");
								if(hardDisk != null)
								{
									currentVmRam = hardDisk.doubleValue(); //Disk size in MB
									if(currentVmRam >= 0){
										vmHardDiskSize = ""+currentVmRam/1024;    //Disk size in GB
									}
								}									
							}
							if(vmProperties.containsKey("HostName")){
								hostName = (String)vmProperties.get("HostName");
								if(hostName != null){
									destinationHost = hostName;
								}
							}
							if(vmProperties.containsKey("ClusterName")){
								hostName = (String)vmProperties.get("ClusterName");
								if(hostName != null){
									destinationClusterName = hostName;
								}
							}
						}
					}
					
					
					// Fall back to the host named in the event message
					if(eventMessage != null && eventMessage.indexOf(" from") >= 0 && eventMessage.indexOf(" to") >= 0 && (destinationHost == null || destinationHost.length() == 0))
					{
						destinationHost = getSourceHost(eventMessage);
					}
				

					// Null or empty host, cluster and name fields become "-" so each of these
					// columns holds a value; the pool and datastore fields are not defaulted here
					// and can stay empty.
					if(currentCluster == null || currentCluster.length() == 0)
					{
						currentCluster = "-";
					}

					if(destinationClusterName == null || destinationClusterName.length() == 0)
					{
						destinationClusterName = "-";
					}

					if(vmName == null || vmName.length() == 0)
					{
						vmName = "-";
					}

					if(extraPropertyValue == null || extraPropertyValue.length() == 0)
					{
						extraPropertyValue = "-";
					}    	

					if(destinationHost == null || destinationHost.length() == 0)
					{
						destinationHost = "-";
					}

					if(hostDisplayName == null || hostDisplayName.length() == 0)
					{
						hostDisplayName = "-";
					}
					// A created VM has no source side and a removed VM no target side, so those
					// columns are forced to "-" whatever was gathered above.
					if(eventType.equalsIgnoreCase("VmCreatedEvent")){
						destinationHost = "-";
						destinationClusterName = "-";
						sourceRPName = "-";
					}else if(eventType.equalsIgnoreCase("VmRemovedEvent")){
						hostDisplayName = "-";
						currentCluster = "-";
						destinationRPName = "-";
					}
					// Host, cluster and name values pass through EgTest.getValidValue before
					// joining; the pool, resource and datastore fields are written as they are.
					String vmNameDisplay = EgTest.getValidValue(vmName,128);
					String sourceHostDisplay = EgTest.getValidValue(destinationHost,128);
					String targetHostDisplay = EgTest.getValidValue(hostDisplayName,128);
					EgTest.getValidValue(extraPropertyName,128);
					EgTest.getValidValue(extraPropertyValue,128);
					String sourceClusterDisplay = EgTest.getValidValue(destinationClusterName,128);
					String targetClusterDisplay = EgTest.getValidValue(currentCluster,128);

				
					// Same column layout as getAddedAndRemovedVmDetails, joined with the inherited
					// fieldSep.
					currentEventData = vmNameDisplay+fieldSep+sourceHostDisplay+fieldSep+targetHostDisplay+fieldSep+sourceClusterDisplay+fieldSep+targetClusterDisplay+fieldSep+sourceRPName+fieldSep+destinationRPName+fieldSep+vmNumCpu+fieldSep+vmConfigMem+fieldSep+vmHardDiskSize+fieldSep+datastoreName;
					webEvents.add(currentEventData);
				}


			}


		}

		return webEvents;
	}
	/**
	 * Takes the text after "from" (the +4 skips the word itself) up to the first comma after it, or up to
	 * the first "to" after it if there is no comma. For "moved from hostA to hostB" this gives "hostA". It
	 * returns "" when "from" is absent or neither end marker is found.
	 */
	private String getSourceHost(String eventMessage){

		String sourceHostName = "";
		if(eventMessage != null){
			int fromIndex = eventMessage.indexOf("from");
			
			if(fromIndex > -1){
				int commaIndex = eventMessage.indexOf(",", fromIndex+4);
				int toIndex = eventMessage.indexOf("to", fromIndex+4);
				
				if(commaIndex > -1){
					sourceHostName = eventMessage.substring((fromIndex+4), commaIndex);
				}else if(toIndex > -1){
					sourceHostName = eventMessage.substring((fromIndex+4), toIndex);
				}
			}
		}
		// trim strips the spaces around the extracted name, so " hostA " becomes "hostA".
		if(sourceHostName != null)
		{
			sourceHostName = sourceHostName.trim();
		}
		return sourceHostName;
	}


}
