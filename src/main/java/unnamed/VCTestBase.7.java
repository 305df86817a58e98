package unnamed;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.PerfQuerySpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VCTestBase extends GenericTest {
	public long lastRunTime = System.currentTimeMillis();
	private boolean isDebugEnabled = false;
	
	ESX3iInfo esx = null;
	
	protected Hashtable htClusterResPoolMeasures = new Hashtable();	
	protected Hashtable htRpAndChildRps = new Hashtable();	
	protected Hashtable htRpAndChildVms = new Hashtable();	
	protected Hashtable htRpAndChildVmsPoweredOn = new Hashtable();
	
	private static Hashtable htVCClusterRpRefsHash = new Hashtable();
				
	
	/**
	 * Collects cluster and resource pool data, queries performance for every pool reference and
	 * merges the results; lastRunTime is refreshed throughout.
	 */
	public void toMonitorClusterResPoolPerformance( ManagedObjectReference msRmRef, Hashtable htHostNameAndRefs, Hashtable htRpAndVmsNotPoweredOn  ){
		lastRunTime = System.currentTimeMillis();
		
		Vector clusterRpData = getClusterRPData( htHostNameAndRefs, htRpAndVmsNotPoweredOn );
		
		// getClusterRPData returns the cluster measures at index 0 and the pool data at index 1,
		// so fewer than two entries cannot be used.
		if( clusterRpData == null || clusterRpData.size() < 2 ){
			System.out.println( reportingName + " [VCTestBase]  htClusterRefsAndData is null so return" );
			return;
		}
		
		Hashtable htHostAndClsuterNameAndMeasures = null;
		//get the cluster measures
		Hashtable htHostClusterNameAndMeasures = (Hashtable)clusterRpData.get(0);		
		
		
		//get the rp and it's child related performance information 
		Hashtable htRpAndChildData = (Hashtable)clusterRpData.get(1);
				
		Hashtable htClusterResPoolNameAndPerfData = null;
		
		Vector vcClusterRpRefsVector = new Vector();
		
		if( htRpAndChildData !=null && htRpAndChildData.size()>0){
			Hashtable htRefsAndClusterRpNameHash = new Hashtable();
			Enumeration enu = htRpAndChildData.keys();			
			while( enu.hasMoreElements() ){
				lastRunTime = System.currentTimeMillis();
				String clusterName = (String)enu.nextElement();
				Hashtable htRpNameAndRp = (Hashtable)htRpAndChildData.get( clusterName );
				if( htRpNameAndRp == null || htRpNameAndRp.size() <=0){
					continue;
				}
				// at this level we have hashtable of rps hashtable RPName-Ref
				Enumeration rpRefsEnu = htRpNameAndRp.keys();
				while( rpRefsEnu.hasMoreElements() ){
					lastRunTime = System.currentTimeMillis();
					String rpName = (String)rpRefsEnu.nextElement();
					ManagedObjectReference rpRef = (ManagedObjectReference)htRpNameAndRp.get( rpName );					
					// A null reference is still added here so the count used for the change check
					// includes it, but it gets no name mapping.
					vcClusterRpRefsVector.add( rpRef);
					String keyName = clusterName + "***" + rpName;
					if( rpRef != null ){						
						htRefsAndClusterRpNameHash.put( rpRef, keyName );
					}	
					
				}
			}
		
			boolean isRebootRequired = false;
			// Reference vectors are remembered per reportingName in a static table shared by all
			// instances; a change in the number of pool references since the last run is passed on
			// as isRebootRequired.
			Vector oldRefsVector = (Vector)htVCClusterRpRefsHash.get( reportingName );		
			if( oldRefsVector != null && vcClusterRpRefsVector != null && oldRefsVector.size() != vcClusterRpRefsVector.size() ){
				isRebootRequired = true;
			}
			
					
			if( EgMainAgent.isReportClusterPerformance ){			
				PerfQuerySpec[] clusterRpPerfQuerySpec = getPerfQuerySpec(msRmRef, vcClusterRpRefsVector, "ClusterRP", isRebootRequired );
				System.out.println( reportingName + " [VCTestBase]  before call resourcePool getPerfStats " + new Date() );
				htClusterResPoolNameAndPerfData = getPerfStats( msRmRef, clusterRpPerfQuerySpec, htRefsAndClusterRpNameHash, true , "ClusterRP");
				System.out.println( reportingName + " [VCTestBase]  after call resourcePool getPerfStats " + new Date() );
				// The references are stored only after a query, so when cluster reporting is off
				// the comparison above keeps using the older vector.
				htVCClusterRpRefsHash.put( reportingName, vcClusterRpRefsVector);
			}		
		}
		
		
		//compute and compile the result
		computePerformanceMetrics( htHostClusterNameAndMeasures, htClusterResPoolNameAndPerfData );
		
		lastRunTime = System.currentTimeMillis();
	}

	
	/**
	 * Merges per resource pool perf counters, keyed "cluster***rp", into the per-cluster measures
	 * table, converting memory counters and stamping lastRunTime so a watcher sees progress.
	 */
	public void computePerformanceMetrics( Hashtable htClusterResPoolMeasures, Hashtable htClusterResPoolNameAndPerfData ){
		lastRunTime = System.currentTimeMillis();
		if(  htClusterResPoolNameAndPerfData != null && htClusterResPoolNameAndPerfData.size() >0 ){
			int swapVal =1024;
			
			Enumeration enu = htClusterResPoolNameAndPerfData.keys();
			while( enu.hasMoreElements() ){
				lastRunTime = System.currentTimeMillis();
				// Each resource pool starts from -5.0 for every metric, so a counter absent from
				// the perf data is still written out as -5.0 rather than left out.
				double cpuUsageInMhz = -5.0;
				double memoryActive = -5.0;
				double memoryZero = -5.0;
				double memorySwapped = -5.0;
				double memoryOverhead = -5.0;
				double balloonMemory = -5.0;
				double sharedMemory = -5.0;
				double memoryGranted = -5.0;
				double memoryUsage = -5.0;
				double memoryConsumed = -5.0;			
					
				double cpuCoreCountProvisioned = -5.0;
				double cpuCoreCountContention = -5.0;
				double cpuCapacityUsage = -5.0;
				double cpuCapacityEntitlement = -5.0;
				double cpuCapacityDemand = -5.0;
				double cpuCapacityContention = -5.0;
				
				String key = (String)enu.nextElement();
				// StringTokenizer treats "***" as a set of delimiter characters, not a sequence,
				// so runs of '*' collapse into one break; a name that itself contains '*' splits
				// into more than two tokens, and only the first two are taken.
				StringTokenizer stemp = new StringTokenizer( key,  "***" );
				String clusterRpName = "";
				String clusterName = "";
				// Keys are built as cluster + "***" + rp, so the first token is the cluster name
				// and the second the resource pool name, despite the variable names. With fewer
				// than two tokens both stay "" and the lookup below finds nothing.
				if( stemp.countTokens() >= 2 ){
					clusterRpName = stemp.nextToken();
					clusterName = stemp.nextToken();
				}
				
				Hashtable htClusterRspPoolMeasures = (Hashtable)htClusterResPoolNameAndPerfData.get( key );
				if( htClusterRspPoolMeasures != null && htClusterRspPoolMeasures.size() >0 ){
					Enumeration criticalCounterEnu = htClusterRspPoolMeasures.keys();
					while( criticalCounterEnu.hasMoreElements() ){
						lastRunTime = System.currentTimeMillis();
						String countername = (String)criticalCounterEnu.nextElement();						
						double value = ((Double)htClusterRspPoolMeasures.get(countername)).doubleValue();
						// Any negative reading is normalised to -5.0, the same sentinel the locals
						// start with, so consumers see one marker for both missing and invalid
						// values; the conversions below are skipped for it.
						if( value <0 ){
							value = -5.0;
						}
						// Matching is by substring and the order of the branches matters: the
						// specific "cpu ..." tests must come before the bare "usage" and "active"
						// tests, or "cpu capacity usage" would land in memoryUsage. Any new
						// counter whose name contains "usage" must be placed above that branch.
						String tempCounterName = countername.toLowerCase();
						// "usage in mhz" is tested here, so a counter with that phrase never
						// reaches the memory "usage" branch.
						if( tempCounterName.indexOf( "cpu usage in mhz") >=0 || tempCounterName.indexOf( "usage in mhz") >=0 ){
							cpuUsageInMhz = value;							
						}else if( tempCounterName.indexOf("cpu core count provisioned") >=0 ){
							cpuCoreCountProvisioned = value;
						}else if( tempCounterName.indexOf("cpu core count contention") >=0 ){
							cpuCoreCountContention = value;
						}else if( tempCounterName.indexOf("cpu capacity usage") >=0 ){
							cpuCapacityUsage = value;
						}else if( tempCounterName.indexOf("cpu capacity entitlement") >=0 ){
							cpuCapacityEntitlement = value;
						}else if( tempCounterName.indexOf("cpu capacity demand") >=0 ){
							cpuCapacityDemand = value;
						}else if( tempCounterName.indexOf("cpu capacity contention") >=0 ){
							cpuCapacityContention = value;							
						}else if( ( tempCounterName.indexOf("memory active") >=0 )|| ( tempCounterName.indexOf("active") >=0 )  ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryActive = value;							
						}else if( tempCounterName.indexOf("memory zero") >=0  || tempCounterName.indexOf("zero") >=0  ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryZero = value;							
						}else if( tempCounterName.indexOf("memory swapped") >=0  || tempCounterName.indexOf("swapped") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memorySwapped = value;							
						}else if( tempCounterName.indexOf("memory overhead") >=0  || tempCounterName.indexOf("overhead") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryOverhead = value;
							
						}else if( tempCounterName.indexOf("memory balloon") >=0  || tempCounterName.indexOf("balloon") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							balloonMemory = value;							
						}else if( tempCounterName.indexOf("memory shared") >=0  || tempCounterName.indexOf("shared") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							sharedMemory = value;
							
						}else if( tempCounterName.indexOf("memory granted") >=0  || tempCounterName.indexOf("granted") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryGranted = value;
							
						}else if( tempCounterName.indexOf("memory usage") >=0  || tempCounterName.indexOf("usage") >=0 ){
							if( value >= 0 ){
								// Memory usage is divided by 100 rather than 1024, e.g. a raw 2550
								// becomes 25.5; every other memory counter is divided by 1024,
								// e.g. 2048 becomes 2.0.
								value = value/100;
							}							
							memoryUsage = value;
							
						}else if( tempCounterName.indexOf("memory consumed") >=0  || tempCounterName.indexOf("consumed") >=0 ){
							if( value >= 0 ){
								value = value/swapVal;
							}							
							memoryConsumed = value;
						}
					}
				}
				
				// Results are written only into a cluster entry that already exists in
				// htClusterResPoolMeasures; pools whose cluster was not reported by the cluster
				// data are dropped.
				if( htClusterResPoolMeasures != null && htClusterResPoolMeasures.containsKey(clusterRpName)  ){					
					Hashtable htClusterMeasure = (Hashtable)htClusterResPoolMeasures.get( clusterRpName );
					if( htClusterMeasure != null && htClusterMeasure.size() >0 ){											
						Enumeration clusterTempNameEnu = htClusterMeasure.keys();
						while( clusterTempNameEnu.hasMoreElements() ){
							lastRunTime = System.currentTimeMillis();
							String clusterTempName = (String)clusterTempNameEnu.nextElement();							
							// Cluster names are compared ignoring case, and only the first match
							// is updated because of the break.
							if( clusterTempName.equalsIgnoreCase(clusterName) ){
								Hashtable htClusterNameData = (Hashtable)htClusterMeasure.get( clusterTempName);
								if( htClusterNameData == null ){
									htClusterNameData = new Hashtable();
								}
								htClusterNameData.put( "RPCpuUsageInMhz", new Double(cpuUsageInMhz) );
								htClusterNameData.put( "RPMemoryActive", new Double(memoryActive) );
								htClusterNameData.put( "RPMemoryZero", new Double(memoryZero) );
								htClusterNameData.put( "RPMemorySwapped", new Double(memorySwapped) );
								htClusterNameData.put( "RPMemoryOverhead", new Double(memoryOverhead) );
								htClusterNameData.put( "RPBalloonMemory", new Double(balloonMemory) );
								htClusterNameData.put( "RPSharedMemory", new Double(sharedMemory) );
								htClusterNameData.put( "RPMemoryGranted", new Double(memoryGranted) );
								htClusterNameData.put( "RPMemoryUsage", new Double(memoryUsage) );
								
								
								htClusterNameData.put( "RPMemoryConsumed", new Double(memoryConsumed) );
								
								htClusterNameData.put( "RPCpuCoreCountProvisioned", new Double(cpuCoreCountProvisioned) );
								htClusterNameData.put( "RPCpuCoreCountContention", new Double(cpuCoreCountContention) );
								htClusterNameData.put( "RPCpuCapacityUsage", new Double(cpuCapacityUsage) );
								htClusterNameData.put( "RPCpuCapacityEntitlement", new Double(cpuCapacityEntitlement) );
								htClusterNameData.put( "RPCpuCapacityDemand", new Double(cpuCapacityDemand) );
								htClusterNameData.put( "RPCpuCapacityContention", new Double(cpuCapacityContention) );
								
								htClusterMeasure.put( clusterTempName, htClusterNameData );
								htClusterResPoolMeasures.put( clusterRpName, htClusterMeasure );
								break;
							}
						}
					}
				}				
			}			
		}
		// The passed table is stored even when there is no perf data, so the field always reflects
		// the latest run's cluster measures.
		this.htClusterResPoolMeasures = htClusterResPoolMeasures;
		lastRunTime = System.currentTimeMillis();
	}


	public Vector getClusterRPData( Hashtable htHostNameAndRefs, Hashtable htRpAndVmsNotPoweredOn ){		
		if( isDebugEnabled )System.out.println( reportingName + " [VCTestBase] clusterRpData calling ClusterRpGetInfo  at " + new Date() );		
		// lastRunTime is set to -1 while the remote call runs and restored after it, so a long
		// call shows as a distinct state.
		lastRunTime = -1;
		ClusterRpGetInfo clusterRpInfo = new ClusterRpGetInfo( esx.getVirtualCenterHostIp(), esx.getRootUser(), esx.getRootPassword(), esx.isSsl(), esx.getWebPort());
		Vector clusterRefsAndData = clusterRpInfo.getClusterRpInfo();
		lastRunTime = System.currentTimeMillis();
		if( isDebugEnabled )System.out.println( reportingName + " [VCTestBase] clusterRpData  ClusterRpGetInfo ends at " + new Date() );
		// Five entries are expected: pool data, cluster data, pool to child pools, pool to child
		// VMs and pool to powered-on VMs. The child tables at 2 to 4 are kept in fields; they may
		// be null.
		if(  clusterRefsAndData == null || clusterRefsAndData.size() < 5 ){
			System.out.println( reportingName + " [VCTestBase] clusterRpData is null so return"  );
			return null;
		}		
		
		//get the cluster and its information details
		Hashtable htResPoolNameAndData = (Hashtable)clusterRefsAndData.get(0);
		Hashtable htClusterData = (Hashtable)clusterRefsAndData.get(1);		
		htRpAndChildRps = (Hashtable)clusterRefsAndData.get(2);
		htRpAndChildVms = (Hashtable)clusterRefsAndData.get(3);
		htRpAndChildVmsPoweredOn = (Hashtable)clusterRefsAndData.get(4);
		
		
		
		if( htResPoolNameAndData == null ){
			htResPoolNameAndData = new Hashtable();
		}
		if( htClusterData == null ){
			htClusterData = new Hashtable();
		}
		Vector clusterRpData = new Vector();
		// Order is fixed: cluster data first, then pool data, matching what
		// toMonitorClusterResPoolPerformance reads.
		clusterRpData.add( htClusterData );
		clusterRpData.add( htResPoolNameAndData );
		lastRunTime = System.currentTimeMillis();
		return clusterRpData;
	}
	

	/**
	 * Returns a table from host reference to host name, or null for an empty lookup or when no
	 * hosts are found even after a forced refresh.
	 */
	public Hashtable getAllHostRefs( String lookUp ){						
		int totalHosts = 0;
		Hashtable htHostRefs = new Hashtable();
		String clusterName = "";
		if( lookUp == null || lookUp.length() ==0 ){
			return null;
		}
		String hostName = lookUp;
		lastRunTime = -1;
		EsxHostMap esxHostMap = new EsxHostMap();
		esxHostMap.updateEsxMap( esx, false );	
		lastRunTime = System.currentTimeMillis();
		Hashtable esxHosts = esxHostMap.getHostRefs( hostName );		
		// A first lookup uses the existing map; only on an empty result is the map rebuilt with
		// the second flag set to true and the lookup retried once.
		if( esxHosts == null || esxHosts.size() ==0 ){
			esxHostMap.updateEsxMap( esx, true );
			int refreshCount = 1;
			esxHosts = esxHostMap.getHostRefs( hostName );	
		}
		if( esxHosts == null || esxHosts.size() ==0 ){
			return null;
		}
		Enumeration enu = esxHosts.keys();
		while( enu.hasMoreElements() ){
			String odlHostName = (String)enu.nextElement();
			ManagedObjectReference hostRef  = (ManagedObjectReference)esxHosts.get( odlHostName );
			// The result is inverted to map reference to name; hosts sharing a reference keep only
			// the last name seen.
			if( hostRef != null ){
				htHostRefs.put( hostRef, odlHostName );
			}
		}
		return htHostRefs;		
	}	
	
	
}
