package unnamed;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class VCTestBase extends GenericTest {

	//-------------------------For Performance calculation-----------------------------------------------------
	//stores the last time when any measure is reported or fetched
	public long lastRunTime=System.currentTimeMillis();
	//Setting debug mode
	private boolean isDebugEnabled=false;
	//To get data objects from vCenter
	VCHelper vcHelper=null;
	//Store the values of each cluster
	protected Hashtable htClusterMeasures=new Hashtable();
	//Stores hosts details for each cluster
	protected Hashtable htClusterHostDetails=new Hashtable();
	//hold values Hashtable for each folders
	protected Hashtable htFolderDetails=new Hashtable();
	//--------------------------------------------------------------------------------------------------------

	//Method to get datastore details, its vm list and network
	public Vector getDataStoreDetails(Hashtable objectProps,Hashtable hostProps,Hashtable vmProps,Hashtable clusterProps,Hashtable poolProps,Hashtable dataCenterProps){
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getDataStoreDetails starts at "+new Date());
		if(objectProps==null)
			return null;
		Hashtable ordDataStoreDetails=new Hashtable();
		Hashtable htFolderdatastores=new Hashtable();
		Hashtable ordHostProps=new Hashtable();
		Hashtable htMobNames=new Hashtable();
		Hashtable folderpath=new Hashtable();
		Enumeration objectEnum=objectProps.keys();
		while(objectEnum.hasMoreElements()){
			//For performance calculation
			lastRunTime=System.currentTimeMillis();
			ManagedObjectReference morefolder=(ManagedObjectReference)objectEnum.nextElement();
			Hashtable folderDetails=(Hashtable)objectProps.get(morefolder);	
			if(folderDetails==null || folderDetails.size()==0)
				continue;
			String dataceneterName=null;
			/* Description of the below code:
			 * Managed object reference value of the datacenter will be compared with the htFolderDetails
			 * If matched, then the datacenterName is picked up.
			 */
			String morfoldervalue=morefolder.getValue();
			// Only folders whose reference value appears in htFolderDetails are processed. Any
			// other folder reaches the else branch with a null name and is skipped.
			if(htFolderDetails!=null && htFolderDetails.containsKey(morfoldervalue)){
				dataceneterName=(String)htFolderDetails.get(morfoldervalue);
			}
			else if(dataceneterName==null || dataceneterName.length()==0)
				continue;
			Vector clusterNames=new Vector();
			Vector vmtemplates=new Vector();
			Vector validDataStores=new Vector();
			HashSet uniqueDataStores=new HashSet();
			Vector validNetworks=new Vector();
			Vector clusterHostDetails=new Vector();
			Vector hostdetails=new Vector();
			HashSet uniqueVmNames=new HashSet();
			Vector lstvminfo=new Vector();			
			// Only the first element of the "datastore" list is read. It is expected to hold the
			// whole ArrayOfManagedObjectReference.
			ArrayList listDatastore=(ArrayList)folderDetails.get("datastore");
			//This code check the datastores and will be added to UniqueDataStore set
			if(listDatastore!=null && listDatastore.size()>0){
				//For performance calculation
				lastRunTime=System.currentTimeMillis();
				ArrayOfManagedObjectReference arrOfmofDatastores=(ArrayOfManagedObjectReference)listDatastore.get(0);
				if(arrOfmofDatastores!=null){
					List lstmof=arrOfmofDatastores.getManagedObjectReference();
					if(lstmof!=null){
						int lstmofSize=lstmof.size();
						for(int lstCount=0;lstCount<lstmofSize;lstCount++){
							ManagedObjectReference mof=(ManagedObjectReference)lstmof.get(lstCount);
							// Datastore details are looked up in dataCenterProps by reference
							// value. Datastores absent from it are neither recorded nor counted as
							// unique.
							if(dataCenterProps!=null && dataCenterProps.containsKey(mof.getValue())){
								Hashtable dataStoreDetails=(Hashtable)dataCenterProps.get(mof.getValue());
								if(dataStoreDetails!=null){
									String hostName=(String)dataStoreDetails.get("name");
									// This stamps the datacenter onto the shared details table.
									// The split below depends on it to build per-datacenter keys.
									dataStoreDetails.put("DataCenterName",dataceneterName);
									String str=hostName;
									// ordDataStoreDetails is keyed by the plain datastore name
									// until two different references share that name.
									if(!ordDataStoreDetails.containsKey(str))
										ordDataStoreDetails.put(str, dataStoreDetails);
									else{
										Hashtable existingDS=(Hashtable)ordDataStoreDetails.get(str);
										String existingDSRef=null;
										if(existingDS!=null) 
											existingDSRef=(String)existingDS.get("mobRef");
										if(existingDSRef!=null){
											// The same reference seen again is merged into the
											// existing entry rather than duplicated.
											if(existingDSRef.equalsIgnoreCase(mof.getValue())){
												ordDataStoreDetails=getUpdatedDataStoreDetails(str, ordDataStoreDetails, dataStoreDetails);
											}else{
												// Two datastores with one name but different
												// references are re-keyed as name#~#datacenter. For
												// example, "ds1" in DC-A and DC-B becomes
												// "ds1#~#DC-A" and "ds1#~#DC-B", and the plain "ds1"
												// key is removed. If the existing entry has no
												// mobRef, nothing is changed.
												String existingDSDataCenter=(String)existingDS.get("DataCenterName");
												String newKey=str+"#~#"+dataceneterName;
												String oldKey=str+"#~#"+existingDSDataCenter;
												ordDataStoreDetails.remove(str);
												ordDataStoreDetails.put(newKey,dataStoreDetails);
												ordDataStoreDetails.put(oldKey, existingDS);
											}
											
										}
									}
									uniqueDataStores.add(hostName);
								}
							}
						}
					}
				}
			}
			//This code check the networks and will be added to Unique Networks
			ArrayList listNetworks=(ArrayList)folderDetails.get("network");
			if(listNetworks!=null && listNetworks.size()>0){
				ArrayOfManagedObjectReference arrOfmofNetworks=(ArrayOfManagedObjectReference)listNetworks.get(0);
				if(arrOfmofNetworks!=null){
					List lstmofNetworks=arrOfmofNetworks.getManagedObjectReference();
					ArrayList referredNetworks=new ArrayList();					
					if(lstmofNetworks!=null){
						int lstmofSize=lstmofNetworks.size();
						for(int lstCount=0;lstCount<lstmofSize;lstCount++){
							//For performance calculation
							lastRunTime=System.currentTimeMillis();
							ManagedObjectReference mofNetwork=(ManagedObjectReference)lstmofNetworks.get(lstCount);
							// htMobNames caches network names per call. References with no cached
							// name are collected so they can be fetched in one batch below.
							String netName=(String)htMobNames.get(mofNetwork);
							if(netName==null)
								referredNetworks.add(mofNetwork);					
							else{
								if(!htMobNames.containsKey(mofNetwork))
									htMobNames.put(mofNetwork, netName);
								if(!validNetworks.contains(netName))
									validNetworks.add(netName);
							}			
						}
					}
					if(referredNetworks!=null && referredNetworks.size()>0){
						// A single property query covers all unresolved networks, instead of one
						// call per network.
						ManagedObjectReference[] arrNetworks=(ManagedObjectReference[])(ManagedObjectReference[])referredNetworks.toArray(new ManagedObjectReference[referredNetworks.size()]);
						String networkTypeName = "Network";
						String[] networkPropsKey={"name"};
						ObjectContent[] objectContent=null;
						Hashtable networkProps=null;
						if(vcHelper!=null && arrNetworks!=null){
							objectContent=vcHelper.getObjectContentForSpecifiedMorefs(networkTypeName, arrNetworks, networkPropsKey);
							if(objectContent!=null){
								networkProps=vcHelper.getObjectContentProperty(objectContent);
							}
							if(networkProps!=null && networkProps.size()>0){
								Enumeration enumRefs=networkProps.keys();
								ManagedObjectReference mofNetwork=null;
								while(enumRefs.hasMoreElements()){
									mofNetwork=(ManagedObjectReference)enumRefs.nextElement();
									Hashtable networkNames=(Hashtable)networkProps.get(mofNetwork);
									if(networkNames!=null && networkNames.containsKey("name")){
										// The "name" property value is a list, and only its first
										// element is used as the label.
										String descLabel=(String)((ArrayList)networkNames.get("name")).get(0);
										if(descLabel!=null){
											// The first name seen for a reference wins. Labels are
											// added to validNetworks only once.
											if(!htMobNames.containsKey(mofNetwork))
												htMobNames.put(mofNetwork, descLabel);
											if(!validNetworks.contains(descLabel))
												validNetworks.add(descLabel);
										}
									}
								}
							}
						}
					}
				}		
			}
			ArrayList listHostFolder=(ArrayList)folderDetails.get("hostFolder");
			if(listHostFolder!=null && listHostFolder.size()>0){
				ManagedObjectReference mofHostFolder=(ManagedObjectReference)listHostFolder.get(0);				
				if(mofHostFolder!=null){
					// The walk starts at an empty path, so top-level entities get no path prefix.
					String firstElement="";
					String hostFolderPath=firstElement;
					//For performance calculation
					if(isDebugEnabled)
						System.out.println(reportingName+" [VCTestBase] getChildFolderDetails starts at "+new Date());
					// folderpath and htMobNames are passed in this order. Inside the walk,
					// folderpath records visited entity paths and htMobNames supplies network
					// names.
					getChildFolderDetails(mofHostFolder,hostFolderPath,folderpath,dataceneterName,clusterNames,clusterHostDetails,uniqueVmNames,ordHostProps,hostProps,vmProps,ordDataStoreDetails,htMobNames,uniqueDataStores,hostdetails,lstvminfo,validNetworks,clusterProps,poolProps,dataCenterProps);
					if(isDebugEnabled)
						System.out.println(reportingName+" [VCTestBase] getChildFolderDetails ends at "+new Date());
				}
			}
			validDataStores.clear();
			validDataStores.addAll(uniqueDataStores);
			vmtemplates.clear();
			vmtemplates.addAll(uniqueVmNames);
			//Removing the duplicates VmNames and template names
			HashSet hsTemp=new HashSet(lstvminfo);
			lstvminfo=new Vector(hsTemp);

			lastRunTime=System.currentTimeMillis();
			// The order of these seven entries is fixed. Index 0 holds datastores, 1 networks, 2
			// cluster hosts, 3 VM names, 4 clusters, 5 standalone hosts and 6 VM info. Readers
			// access them by position.
			Vector vecTemp=new Vector();
			vecTemp.add(validDataStores);
			vecTemp.add(validNetworks);
			vecTemp.add(clusterHostDetails);
			vecTemp.add(vmtemplates);
			vecTemp.add(clusterNames);
			vecTemp.add(hostdetails);
			vecTemp.add(lstvminfo);
			// Results are keyed by datacenter name, so a later folder with the same name replaces
			// an earlier one.
			htFolderdatastores.put(dataceneterName, vecTemp);		
		}
		// The returned vector holds two tables. Index 0 holds datastore details by name, and index
		// 1 holds per-datacenter vectors.
		Vector retvector=new Vector();
		retvector.add(ordDataStoreDetails);
		retvector.add(htFolderdatastores);
				
		//For performance calculation
		lastRunTime=System.currentTimeMillis();
		
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getDataStoreDetails ends at "+new Date());
		return retvector;
	}
	
	/* Walks the child entities of a folder: collects cluster, compute resource and VM details
	 * and recurses into sub folders, recording each visited entity's path in htMobNames.
	 */
	public void getChildFolderDetails(ManagedObjectReference morefolder,String parentFolderPath,Hashtable htMobNames,String dataceneterName,Vector clusterNames,Vector clusterHostDetails,HashSet uniqueClusterVmNames,Hashtable ordHostProps,
			Hashtable hostProps,Hashtable vmProps, Hashtable ordDataStoreDetails,Hashtable htNetworks,HashSet uniqueDataStores,Vector hostdetails,Vector lstvminfo,Vector validNetworks,Hashtable clusterProps,Hashtable poolProps,Hashtable dataCenterProps){
		// A null folder ends this branch of the recursion.
		if(morefolder==null)
			return ;
		//For performance calculation
		long startTimeL=System.currentTimeMillis();
		// This name cache lives only for one call, so it covers one folder level.
		Hashtable htMobRefDescLabel=new Hashtable();
		List arrMofs=null;	
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getChildFolderDetails calling getDynamicProperty for childEntity at "+new Date());
		if(vcHelper!=null)
			arrMofs=(List)vcHelper.getDynamicProperty(morefolder, "childEntity");
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getChildFolderDetails getDynamicProperty for childEntity ends at "+new Date());
		Hashtable vecMobClusterRefs=new Hashtable();
		if(arrMofs!=null){
			int arrofsize=arrMofs.size();
			for(int i=0;i<arrofsize;i++){
				ManagedObjectReference currMof=(ManagedObjectReference)arrMofs.get(i);
				// Entities already recorded in htMobNames are skipped. This keeps an entity from
				// being processed twice and stops the recursion from revisiting folders.
				if(!htMobNames.containsKey(currMof)){
					String currMOFType=currMof.getType();
					if(isDebugEnabled)
						System.out.println(reportingName+" [VCTestBase] getChildFolderDetails childMobType1 ="+ currMOFType);
					// Children are grouped by managed object type. Types other than
					// ClusterComputeResource, ComputeResource and Folder are ignored.
					Vector vecClusters=(Vector)vecMobClusterRefs.get(currMOFType);
					if(vecClusters==null){
						Vector temp=new Vector();
						vecMobClusterRefs.put(currMOFType,temp);
						temp.add(currMof); 
					}else{
						if(!vecClusters.contains(currMof))
							vecClusters.add(currMof);
					}

				}
			}
			if(vecMobClusterRefs!=null){
				// Clusters are handled before standalone compute resources and before recursing
				// into sub folders.
				Vector vecClusterCompute=(Vector)vecMobClusterRefs.get("ClusterComputeResource");
				if(vecClusterCompute!=null && vecClusterCompute.size()>0){
					int size=vecClusterCompute.size();
					///------Cluster Computre Resource---------
					for(int j=0;j<size;j++){
						String clusterName="";
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] calling getDynamicProperty for name at "+new Date());
						clusterName=(String)htMobRefDescLabel.get(vecClusterCompute.get(j));
						if(clusterName==null){
							if(vcHelper!=null){
								clusterName=(String)vcHelper.getDynamicProperty((ManagedObjectReference)vecClusterCompute.get(j), "name"); 
								// A missing name is stored as an empty string so the remote lookup
								// is not repeated.
								if(clusterName==null)
									clusterName="";
								htMobRefDescLabel.put(vecClusterCompute.get(j), clusterName);
							}
						}
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] calling getDynamicProperty name end at "+new Date());
						// Cluster paths join with "->" while folder paths join with "\". For
						// example, folder A containing folder B containing cluster C gives
						// "A\B->C".
						if(parentFolderPath!=null && parentFolderPath.length()>0){
							clusterName=parentFolderPath+"->"+clusterName;
						}	
						if(clusterName!=null)
							htMobNames.put((ManagedObjectReference)vecClusterCompute.get(j), clusterName);
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] calling getClusterComputeResourceDetails at "+new Date());
						getClusterComputeResourceDetails(dataceneterName,clusterName,clusterNames,clusterHostDetails,uniqueClusterVmNames,clusterProps,poolProps);	
						//For performance calculation
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] getClusterComputeResourceDetails ends at "+new Date());
					}
				}
				///------Compute Resource---------
				if(vecMobClusterRefs.containsKey("ComputeResource")){
					Vector vecComputeResource=(Vector)vecMobClusterRefs.get("ComputeResource");
					if(vecComputeResource!=null && vecComputeResource.size()>0){
						int size=vecComputeResource.size();
						for(int j=0;j<size;j++){	
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] calling getComputeResourceDetails at "+new Date());
							getComputeResourceDetails(dataceneterName,(ManagedObjectReference)vecComputeResource.get(j),
									ordHostProps,	hostProps,vmProps,	ordDataStoreDetails,htNetworks,	uniqueDataStores,hostdetails,lstvminfo,
									validNetworks,clusterProps,poolProps,dataCenterProps);
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails ends at "+new Date());
						}
					}
				}
				///------Folder--------
				if(vecMobClusterRefs.containsKey("Folder")){
					Vector vecFolders=(Vector)vecMobClusterRefs.get("Folder");
					if(vecFolders!=null && vecFolders.size()>0){
						int size=vecFolders.size();
						for(int j=0;j<size;j++){
							String newFolderName="";
							newFolderName=(String)htMobRefDescLabel.get(vecFolders.get(j));
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] newFolderName ="+newFolderName);
							if(newFolderName==null){
								if(vcHelper!=null){
									//For performance calculation
									if(isDebugEnabled)
										System.out.println(reportingName+" [VCTestBase] calling  getDynamicProperty  for folder name at "+new Date());
									newFolderName=(String)vcHelper.getDynamicProperty((ManagedObjectReference)vecFolders.get(j),"name");
									//For performance calculation
									if(isDebugEnabled)
										System.out.println(reportingName+" [VCTestBase] getDynamicProperty  for folder name  end at "+new Date());
									if(isDebugEnabled)
										System.out.println(reportingName+" [VCTestBase] 2 newFolderName ="+newFolderName);
									// An empty string stands in for a missing folder name so the
									// path can still be built and the walk can recurse.
									if (newFolderName==null){
										newFolderName="";
									}
									htMobRefDescLabel.put(vecFolders.get(j), newFolderName);									
								}
							}
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] currFolderFullPath ="+parentFolderPath +"\t\tnewFolderName ="+ newFolderName);
							String folderFullPath;
							if(parentFolderPath!=null && parentFolderPath.length()>0){
								folderFullPath=parentFolderPath+"\\"+newFolderName;
							}else
								folderFullPath=newFolderName;
							if(newFolderName!=null)
								htMobNames.put((ManagedObjectReference)vecFolders.get(j), folderFullPath);
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] calling Folder getChildFolderDetails at "+new Date());
							// The recursion is depth-first, and every collection is shared and
							// filled in place across all levels.
							getChildFolderDetails((ManagedObjectReference)vecFolders.get(j),folderFullPath,htMobNames,dataceneterName,
									clusterNames,clusterHostDetails,uniqueClusterVmNames,ordHostProps,hostProps,vmProps,ordDataStoreDetails,htNetworks,uniqueDataStores,hostdetails,lstvminfo,validNetworks,clusterProps,poolProps,dataCenterProps);	
							//For performance calculation
							if(isDebugEnabled)
								System.out.println(reportingName+" [VCTestBase] Folder getChildFolderDetails end at "+new Date());
						}
					}
				}			
			}			
		}
		long endTimeL=System.currentTimeMillis();
		
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getChildFolderDetails takes ="+(endTimeL-startTimeL));
	}
	
	/**
	 * Adds the cluster name, the hosts of the cluster and the names of its VMs. The data comes
	 * from the htClusterHostDetails and htClusterMeasures tables filled by this test.
	 */
	public void getClusterComputeResourceDetails(String dataceneterName,String clusterName,Vector clusterNames,Vector clusterHostDetails,HashSet uniqueClusterVmNames,Hashtable clusterProps,Hashtable poolProps){
		//For performance calculation
		lastRunTime=System.currentTimeMillis();
		// The cluster name is added even if no host or measure data matches. Repeated calls add
		// duplicates.
		clusterNames.add(clusterName);		
		// When htClusterHostDetails is empty, VM names from htClusterMeasures are not collected
		// either, because that lookup is nested inside this check.
		if(htClusterHostDetails!=null && htClusterHostDetails.size()>0){
			Enumeration hst=htClusterHostDetails.keys();
			while(hst.hasMoreElements()){
				//For performance calculation
				lastRunTime=System.currentTimeMillis();
				String hostStr=(String) hst.nextElement();
				// Keys have the form datacenter::cluster and are compared case-insensitively. Only
				// the first match is used.
				if(hostStr.equalsIgnoreCase(dataceneterName+"::"+clusterName)){
					Hashtable htHost=(Hashtable)htClusterHostDetails.get(hostStr);
					if(htHost!=null && htHost.size()>0){
						Enumeration hstEnum=htHost.keys();
						while(hstEnum.hasMoreElements()){
							//For performance calculation
							lastRunTime=System.currentTimeMillis();
							String hostName=(String) hstEnum.nextElement();
							String hostIp="";
							ArrayList lst=(ArrayList)htHost.get(hostName);
							// A host entry list needs at least three items, with the name at index
							// 0 and the IP at index 2. Shorter lists fall back to the table key as
							// the name and an empty IP.
							if(lst!=null && lst.size()>=3){
								hostName=(String)lst.get(0);
								hostIp=(String)lst.get(2);
								if(hostIp==null)
									hostIp="";
							}
							if(hostName!=null){
								String str=hostName+"#~#"+hostIp;
								if(!clusterHostDetails.contains(str))
									clusterHostDetails.add(str);
							}
						}
					}
					break;
				}
			}
			if(htClusterMeasures!=null && htClusterMeasures.size()>0){
				Enumeration enumCluster=htClusterMeasures.keys();
				while (enumCluster.hasMoreElements()) {
					//For performance calculation
					lastRunTime=System.currentTimeMillis();
					String cluster=(String)enumCluster.nextElement();
					if(cluster.equalsIgnoreCase(dataceneterName+"::"+clusterName)){
						Hashtable htCL=(Hashtable)htClusterMeasures.get(cluster);
						if(htCL!=null && htCL.containsKey("TotalVmNames")){
							Vector vecVmName=(Vector)htCL.get("TotalVmNames");
							if(vecVmName!=null && vecVmName.size()>0){
								int size=vecVmName.size();
								for(int j=0;j<size;j++){
									//For performance calculation
									lastRunTime=System.currentTimeMillis();
									// The HashSet drops VM names already collected from other
									// clusters.
									uniqueClusterVmNames.add((String)vecVmName.get(j));
								}
							}
						}
						break;
					}
				}
			}
		}
	}
	
	//Get the host names and host ip for that particular compute resource 
	public void getComputeResourceDetails(String dataceneterName,
			ManagedObjectReference computeMor,Hashtable ordHostProps,
			Hashtable hostProps,Hashtable vmProps, Hashtable ordDataStoreDetails,
			Hashtable htNetworks,HashSet uniqueDataStores,Vector hostdetails,Vector lstvminfo,
			Vector validNetworks, Hashtable clusterProps, Hashtable poolProps, Hashtable dataCenterProps) {
		//For performance calculation
		lastRunTime=System.currentTimeMillis();
		ArrayList<?> arrHostProp=null;
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails calling getDynamicProperty for host at "+new Date());
		if(vcHelper!=null){
			arrHostProp=(ArrayList<?>)vcHelper.getDynamicProperty(computeMor, "host");
		}			
		//For performance calculation
		if(isDebugEnabled)
			System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails  getDynamicProperty for host ends at "+new Date());
		if(arrHostProp!=null){
			int arrSize=arrHostProp.size();
			String hostName=null;
			String hostIp=null;
			for(int count=0;count<arrSize;count++){
				ManagedObjectReference host=null;
				host=(ManagedObjectReference)arrHostProp.get(count);
				//For performance calculation
				lastRunTime=System.currentTimeMillis();
				// Host details are looked up by reference value. Hosts missing from hostProps
				// contribute nothing.
				if(hostProps!=null && hostProps.containsKey(host.getValue())){
					Hashtable hostDetails=(Hashtable)hostProps.get(host.getValue());	
					if(hostDetails!=null){
						hostName=(String)hostDetails.get("hostdnsname");
						hostIp=(String)hostDetails.get("hostip");
						// A missing DNS name or IP is recorded as "-" so the #~# separated fields
						// stay positional.
						if(hostName==null ||hostName.length()==0)
							hostName="-";
						if(hostIp==null || hostIp.length()==0)
							hostIp="-";	
						if(hostName!=null){
							String str=hostName+"#~#"+hostIp;
							if(!hostdetails.contains(str))
								hostdetails.add(str);
						}
					}
					if(hostDetails!=null){
						if(isDebugEnabled)
							System.out.println(reportingName+" [VCTestBase] getComputeResourceDetails hostName ="+hostName+"\thostIp ="+hostIp);
						// The "hostvmdetails" table is keyed by VM name.
						Hashtable hostVmDetails=(Hashtable)hostDetails.get("hostvmdetails");
						if(hostVmDetails!=null && hostVmDetails.size()>0){
							Enumeration vmEnum=hostVmDetails.keys();
							while(vmEnum.hasMoreElements()){
								String vmname=(String)vmEnum.nextElement();
								if(vmname!=null){								
									Hashtable objects=(Hashtable)hostVmDetails.get(vmname);
									int templateVm=0;
									int orphaned=0;
									int connectedVm=1;
									int invalidVm=0;
									int inaccessibleVm=0;
									if(objects!=null){
										Boolean bTemplate=null,bOrpahned=null,bConnected=null,bInvalid=null,bInaccessible=null;
										bTemplate=(Boolean)objects.get("TemplateVm");
										if(bTemplate!=null && bTemplate.booleanValue())
											templateVm= 1;
										bOrpahned=(Boolean)objects.get("OrphanedVm");
										if(bOrpahned!=null && bOrpahned.booleanValue())
											orphaned=1;
										bConnected=(Boolean)objects.get("ConnectedVm");
										if(bConnected!=null && bConnected.booleanValue())
											connectedVm=1;
										bInvalid=(Boolean)objects.get("InvalidVm");
										if(bInvalid!=null && bInvalid.booleanValue())
											invalidVm=1;
										bInaccessible=(Boolean)objects.get("InaccessibleVm");
										if(bInaccessible!=null && bInaccessible.booleanValue())
											inaccessibleVm=1;
									}

									// Entries follow the format vm#~#host#~#ip, for example
									// "vm1#~#esx1#~#-". Duplicates are removed later by the
									// caller.
									lstvminfo.add(vmname+"#~#"+hostName+"#~#"+hostIp);

								}
							}
						}
					}
				}
			}			
		}
	}	

}
