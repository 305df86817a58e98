/*
 * Collects ElastiCache metrics for each monitored instance and turns them into one row of numbers
 * per cluster or cache node. The constructor registers the namespace, service name, metric table
 * and filter with the base class through setTestMetrics. computeMeasures then fetches a nested
 * table (instanceID → cluster or node key → metric name → Double) through getAWSMonitor. For each
 * instance it calls getDataOfCluster once to get status, node count and engine per key, scales
 * byte metrics, and hands a fixed-order list of doubles to addNewMeasure. Throughout, -5 marks a
 * value that could not be obtained.
 */
package unnamed;

import com.amazonaws.services.elasticache.AmazonElastiCache;
import com.amazonaws.services.elasticache.model.CacheCluster;
import com.amazonaws.services.elasticache.model.CacheNode;
import com.amazonaws.services.elasticache.model.DescribeCacheClustersRequest;
import com.amazonaws.services.elasticache.model.DescribeCacheClustersResult;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AWSElasticCacheTest extends AWSEc2CloudBase
{
	private String nameSpace="AWS/ElastiCache";
	/**
	 * Maps every metric name to the statistic requested for it, and every entry here is "Average".
	 * The field is static, so all instances share one table, which the static block fills once
	 * when the class loads.
	 */
	private static Hashtable measureType=null;
	private String filterName="";
	private String serviceName="ElastiCache";

	/**
	 * The keys here are the same names that computeMeasures compares case-insensitively. A metric
	 * added here without a matching branch there is fetched but left out of the row.
	 */
	static
	{
		if(measureType == null)
		{
			measureType = new Hashtable();
			measureType.put("CPUUtilization","Average");
			measureType.put("SwapUsage","Average");
			measureType.put("FreeableMemory","Average");
			measureType.put("NetworkBytesIn","Average");
			measureType.put("NetworkBytesOut","Average");
			measureType.put("BytesUsedForCacheItems","Average");
			measureType.put("BytesReadIntoMemcached","Average");
			measureType.put("BytesWrittenOutFromMemcached","Average");
			measureType.put("CasBadval","Average");
			measureType.put("CasHits","Average");
			measureType.put("CasMisses","Average");
			measureType.put("CmdFlush","Average");
			measureType.put("CmdGet","Average");
			measureType.put("CmdSet","Average");
			measureType.put("CurrConnections","Average");
			measureType.put("CurrItems","Average");
			measureType.put("DecrHits","Average");
			measureType.put("DecrMisses","Average");
			measureType.put("DeleteHits","Average");
			measureType.put("DeleteMisses","Average");
			measureType.put("Evictions","Average");
			measureType.put("GetHits","Average");
			measureType.put("GetMisses","Average");
			measureType.put("IncrHits","Average");
			measureType.put("IncrMisses","Average");
			measureType.put("Reclaimed","Average");
			measureType.put("BytesUsedForHash","Average");
			measureType.put("CmdConfigGet","Average");
			measureType.put("CmdConfigSet","Average");
			measureType.put("CmdTouch","Average");
			measureType.put("CurrConfig","Average");
			measureType.put("EvictedUnfetched","Average");
			measureType.put("ExpiredUnfetched","Average");
			measureType.put("SlabsMoved","Average");
			measureType.put("TouchHits","Average");
			measureType.put("TouchMisses","Average");
			measureType.put("NewConnections","Average");
			measureType.put("NewItems","Average");
			measureType.put("UnusedMemory","Average");
			measureType.put("BytesUsedForCache","Average");
			measureType.put("CacheHits","Average");
			measureType.put("CacheMisses","Average");
			measureType.put("ReplicationLag","Average");
			measureType.put("SaveInProgress","Average");
			measureType.put("ReplicationBytes","Average");
			measureType.put("HyperLogLogBasedCmds","Average");
			measureType.put("GetTypeCmds","Average");
			measureType.put("SetTypeCmds","Average");
			measureType.put("KeyBasedCmds","Average");
			measureType.put("StringBasedCmds","Average");
			measureType.put("HashBasedCmds","Average");
			measureType.put("ListBasedCmds","Average");
			measureType.put("SetBasedCmds","Average");
			measureType.put("SortedSetBasedCmds","Average");
			measureType.put("IsMaster","Average");
		}
	}

	public AWSElasticCacheTest(String args[])
	{
		super(args);
		isNewDynamicInfoTest=true;
		// Must be read before setTestMetrics below, because the filter value is passed into it.
		filterName = getValueForParam("Cache_filter_Name");
		setTestMetrics(nameSpace , serviceName , measureType , filterName );
	}

	/**
	 * The argument is overwritten straight away with the result of getAWSMonitor, so whatever the
	 * caller passes is never read. main relies on this by passing an empty table.
	 */
	public void computeMeasures(Hashtable mHashtable)
	{
		mHashtable=getAWSMonitor();

		if(mHashtable==null || mHashtable.size()==0)
		{
			// No data means nothing is printed except this line, and no measure is added for any
			// instance.
			System.out.println(reportingName + " [" +"AWSElasticCacheTest] ht_finalMetricValue : " + mHashtable);
			return;
		}

		if(mHashtable!=null && mHashtable.size()>0)
		{
			Enumeration instances 	= mHashtable.keys ();

			while (instances.hasMoreElements())
			{
				String _ht_key			="";
				String instanceID 		= (String) instances.nextElement ();
				Hashtable _ht_Val		= (Hashtable) mHashtable.get(instanceID);

				if(_ht_Val==null)
				{
					return;
				}

				// Makes one describe call per instance. The result is keyed
				// "instanceID:clusterId:Total" for clusters and "instanceID:clusterId:nodeId" for
				// nodes, which is the same shape the lookup key below is built in.
				Hashtable dataOfCluster		= getDataOfCluster(instanceID);

				Enumeration entries			= _ht_Val.keys ();

				while (entries.hasMoreElements())
				{
					String tagName				="";
					String key 					= (String) entries.nextElement ();
					if(key!=null)
					{
						// A key that already holds a colon is taken as cluster:node and used as
						// is. A bare key gets ":Total" appended. Example: instance "i1" with key
						// "c1" gives "i1:c1:Total", and key "c1:0001" gives "i1:c1:0001".
						if(key.indexOf(":") != -1)
						{
							tagName = key;
						}
						else
						{
							tagName=key+":Total";
						}
					}

					// If the key was null, tagName stays empty and _ht_key stays "". The trim
					// below then leaves it empty.
					if(instanceID != null && !tagName.equalsIgnoreCase(""))
					{
						_ht_key	= instanceID + ":" + tagName;
					}
					_ht_key	= _ht_key.trim();

					// Each slot starts at -5. A metric that is absent from the inner table, or
					// whose value is null, reaches the output row as -5.
					double cpuUtilization	= -5;
					double swapUsage		= -5;
					double casHits			= -5;
					double freeableMemory	= -5;
					double networkBytesIn	= -5;
					double networkBytesOut	= -5;
					double bytesUsedForCacheItems		= -5;
					double bytesReadIntoMemcached		= -5;
					double bytesWrittenOutFromMemcached	= -5;
					double casBadval					= -5;
					double casMisses			= -5;
					double cmdFlush				= -5;
					double cmdGet				= -5;
					double cmdSet				= -5;
					double currConnections		= -5;
					double currItems			= -5;
					double decrHits				= -5;
					double decrMisses			= -5;
					double deleteHits			= -5;
					double deleteMisses			= -5;
					double evictions			= -5;
					double getHits				= -5;
					double getMisses			= -5;
					double incrHits				= -5;
					double incrMisses			= -5;
					double reclaimed			= -5;
					double bytesUsedForHash		= -5;
					double cmdConfigGet			= -5;
					double cmdConfigSet			= -5;
					double cmdTouch				= -5;
					double currConfig			= -5;
					double evictedUnfetched		= -5;
					double expiredUnfetched		= -5;
					double slabsMoved			= -5;
					double touchHits			= -5;
					double touchMisses			= -5;
					double newConnections		= -5;
					double newItems				= -5;
					double unusedMemory			= -5;
					double bytesUsedForCache	= -5;
					double cacheHits			= -5;
					double cacheMisses			= -5;
					double replicationLag		= -5;
					double getTypeCmds			= -5;
					double setTypeCmds			= -5;
					double keyBasedCmds			= -5;
					double stringBasedCmds		= -5;
					double hashBasedCmds		= -5;
					double listBasedCmds		= -5;
					double setBasedCmds			= -5;
					double sortedSetBasedCmds	= -5;
					double isMaster				= -5;
					double saveInProgress		= -5;
					double hyperLogLogBasedCmds = -5;
					double replicationBytes		= -5;

					// A key with no metric table produces no row at all. It does not produce a row
					// of -5 values.
					Hashtable _ht = (Hashtable) _ht_Val.get(key);
					if(_ht == null || _ht.size() == 0)
					{
						continue;
					}

					// These three stay -5 when the cluster lookup failed, when getDataOfCluster
					// returned null, or when the key is not in its result.
					double clusterStatus		= -5;
					double numCacheNodes		= -5;
					double engine				= -5;

					if(dataOfCluster!=null && dataOfCluster.containsKey(_ht_key))
					{
						ArrayList data		= (ArrayList)dataOfCluster.get(_ht_key);
						if(data != null && data.size()>=2)
						{
							// Positions follow getDataOfCluster: 0 is the status code from
							// getClusterStatus, 1 is the node count, and 2 is the engine flag (0
							// for memcached, 1 for any other engine).
							Double cV	= (Double)data.get(0);
							if(cV != null){
								clusterStatus = cV.doubleValue();
							}

							Double nV	= (Double)data.get(1);
							if(nV != null){
								numCacheNodes = nV.doubleValue();
							}

							Double eV	= (Double)data.get(2);
							if(eV != null){
								engine = eV.doubleValue();
							}
						}
					}

					// skip the cluster-level total row for non-memcached engines
					if(engine == 1 && _ht_key.indexOf(":Total") != -1)
					{
						// engine is 1 only when a cluster record was found. When cluster info is
						// missing, engine stays -5 and the Total row is still emitted. Node rows
						// always carry -5 as engine, so they are never skipped here.
						continue;
					}

					Enumeration metrics 		= _ht.keys ();
					while (metrics.hasMoreElements())
					{
						double value 			= -5;
						String metricName		= (String) metrics.nextElement ();
						if(metricName==null)
						{
							continue;
						}
						// A null entry leaves value at -5. The sentinel then flows into the
						// matching slot, or is kept out of the scaled slots by their value>=0
						// guards.
						Double val=(Double)_ht.get(metricName);
						if(val!=null)
						{
							value=(Double)val.doubleValue();
						}

						// Names are matched without regard to case. A name that none of the
						// branches below matches is ignored.
						if (metricName.equalsIgnoreCase("CPUUtilization"))
						{
							cpuUtilization =value;
						}
						else if (metricName.equalsIgnoreCase("FreeableMemory"))
						{
							// Bytes are converted to MB. Example: 524288000 / 1048576 = 500.0. The
							// >=0 guard keeps a -5 sentinel from being scaled, so the slot stays
							// -5.
							if(value>=0)
							{
								freeableMemory =value/(1024*1024);
							}
						}
						else if (metricName.equalsIgnoreCase("SwapUsage"))
						{
							if(value>=0)
							{
								// Divided by 1024. Example: 2048 becomes 2.0. Negative input
								// leaves the slot at -5.
								swapUsage =value/(1024);
							}
						}
						else if (metricName.equalsIgnoreCase("NetworkBytesIn"))
						{
							if(value>=0)
							{
								// Divided by 61440 (60*1024). Example: 614400 becomes 10.0. The
								// same scaling applies to NetworkBytesOut below.
								networkBytesIn =value/(60*1024);
							}
						}
						else if (metricName.equalsIgnoreCase("NetworkBytesOut"))
						{
							if(value>=0)
							{
								networkBytesOut =value/(60*1024);
							}
						}
						else if (metricName.equalsIgnoreCase("BytesUsedForCache"))
						{
							bytesUsedForCache =value/(1024*1024);
						}
						else if (metricName.equalsIgnoreCase("BytesUsedForCacheItems"))
						{
							if(value>=0)
							{
								// The three memcached byte counters below are divided by 1024.
								// Example: 10240 becomes 10.0.
								bytesUsedForCacheItems =value/(1024);
							}
						}
						else if (metricName.equalsIgnoreCase("BytesReadIntoMemcached"))
						{
							if(value>=0)
							{
								bytesReadIntoMemcached =value/(1024);
							}
						}
						else if (metricName.equalsIgnoreCase("BytesWrittenOutFromMemcached"))
						{
							if(value>=0)
							{
								bytesWrittenOutFromMemcached =value/(1024);
							}
						}
						else if (metricName.equalsIgnoreCase("CasBadval"))
						{
							casBadval =value;
						}
						else if (metricName.equalsIgnoreCase("CasHits"))
						{
							casHits =value;
						}
						else if (metricName.equalsIgnoreCase("CasMisses"))
						{
							casMisses =value;
						}
						else if (metricName.equalsIgnoreCase("CmdFlush"))
						{
							cmdFlush =value;
						}
						else if (metricName.equalsIgnoreCase("CmdGet"))
						{
							cmdGet =value;
						}
						else if (metricName.equalsIgnoreCase("CmdSet"))
						{
							cmdSet =value;
						}
						else if (metricName.equalsIgnoreCase("CurrConnections"))
						{
							currConnections =value;
						}
						else if (metricName.equalsIgnoreCase("CurrItems"))
						{
							currItems =value;
						}
						else if (metricName.equalsIgnoreCase("DecrHits"))
						{
							decrHits =value;
						}
						else if (metricName.equalsIgnoreCase("DecrMisses"))
						{
							decrMisses =value;
						}
						else if (metricName.equalsIgnoreCase("DeleteHits"))
						{
							deleteHits =value;
						}
						else if (metricName.equalsIgnoreCase("DeleteMisses"))
						{
							deleteMisses =value;
						}
						else if (metricName.equalsIgnoreCase("Evictions"))
						{
							evictions =value;
						}
						else if (metricName.equalsIgnoreCase("GetHits"))
						{
							getHits =value;
						}
						else if (metricName.equalsIgnoreCase("GetMisses"))
						{
							getMisses =value;
						}
						else if (metricName.equalsIgnoreCase("IncrHits"))
						{
							incrHits =value;
						}
						else if (metricName.equalsIgnoreCase("IncrMisses"))
						{
							incrMisses =value;
						}
						else if (metricName.equalsIgnoreCase("Reclaimed"))
						{
							reclaimed =value;
						}
						else if (metricName.equalsIgnoreCase("BytesUsedForHash"))
						{
							if(value>=0)
							{
								// Converted to MB in the same way as FreeableMemory, under the
								// same non-negative guard.
								bytesUsedForHash =value/(1024*1024);
							}
						}
						else if (metricName.equalsIgnoreCase("CmdConfigGet"))
						{
							cmdConfigGet =value;
						}
						else if (metricName.equalsIgnoreCase("CmdConfigSet"))
						{
							cmdConfigSet =value;
						}
						else if (metricName.equalsIgnoreCase("CmdTouch"))
						{
							cmdTouch =value;
						}
						else if (metricName.equalsIgnoreCase("CurrConfig"))
						{
							currConfig =value;
						}
						else if (metricName.equalsIgnoreCase("EvictedUnfetched"))
						{
							evictedUnfetched =value;
						}
						else if (metricName.equalsIgnoreCase("ExpiredUnfetched"))
						{
							expiredUnfetched =value;
						}
						else if (metricName.equalsIgnoreCase("SlabsMoved"))
						{
							slabsMoved =value;
						}
						else if (metricName.equalsIgnoreCase("TouchHits"))
						{
							touchHits =value;
						}
						else if (metricName.equalsIgnoreCase("TouchMisses"))
						{
							touchMisses =value;
						}
						else if (metricName.equalsIgnoreCase("NewConnections"))
						{
							newConnections =value;
						}
						else if (metricName.equalsIgnoreCase("NewItems"))
						{
							newItems =value;
						}
						else if (metricName.equalsIgnoreCase("UnusedMemory"))
						{
							if(value>=0)
							{
								// Divided by 1048576 like the other memory figures. Example:
								// 2097152 becomes 2.0.
								unusedMemory =value/(1024*1024);
							}
						}
						else if (metricName.equalsIgnoreCase("CacheHits"))
						{
							cacheHits =value;
						}
						else if (metricName.equalsIgnoreCase("CacheMisses"))
						{
							cacheMisses =value;
						}
						else if (metricName.equalsIgnoreCase("ReplicationLag"))
						{
							replicationLag =value;
						}
						else if (metricName.equalsIgnoreCase("GetTypeCmds"))
						{
							getTypeCmds =value;
						}
						else if (metricName.equalsIgnoreCase("SetTypeCmds"))
						{
							setTypeCmds =value;
						}
						else if (metricName.equalsIgnoreCase("KeyBasedCmds"))
						{
							keyBasedCmds =value;
						}
						else if (metricName.equalsIgnoreCase("StringBasedCmds"))
						{
							stringBasedCmds =value;
						}
						else if (metricName.equalsIgnoreCase("HashBasedCmds"))
						{
							hashBasedCmds =value;
						}
						else if (metricName.equalsIgnoreCase("ListBasedCmds"))
						{
							listBasedCmds =value;
						}
						else if (metricName.equalsIgnoreCase("SetBasedCmds"))
						{
							setBasedCmds =value;
						}
						else if (metricName.equalsIgnoreCase("SortedSetBasedCmds"))
						{
							sortedSetBasedCmds =value;
						}
						else if (metricName.equalsIgnoreCase("SaveInProgress"))
						{
							saveInProgress =value;
						}
						else if (metricName.equalsIgnoreCase("HyperLogLogBasedCmds"))
						{
							hyperLogLogBasedCmds =value;
						}
						else if (metricName.equalsIgnoreCase("ReplicationBytes"))
						{
							if(value>=0)
							{
								// Divided by 1024 only when non-negative. Example: 4096 becomes
								// 4.0.
								replicationBytes =value/(1024);
							}
						}
						else if (metricName.equalsIgnoreCase("IsMaster"))
						{
							isMaster =value;
						}
					}

					// addNewMeasure gets values by position, so this order defines the columns.
					// The entries before the optional one are indexes 0 to 55. clusterStatus sits
					// at 51, between sortedSetBasedCmds and saveInProgress, and numCacheNodes sits
					// at 53. Inserting or reordering an entry shifts every later column.
					ArrayList insStatsArray = new ArrayList();

					insStatsArray.add(new Double(cpuUtilization));
					insStatsArray.add(new Double(swapUsage));
					insStatsArray.add(new Double(freeableMemory));
					insStatsArray.add(new Double(networkBytesIn));
					insStatsArray.add(new Double(networkBytesOut));
					insStatsArray.add(new Double(bytesUsedForCacheItems));
					insStatsArray.add(new Double(bytesReadIntoMemcached));
					insStatsArray.add(new Double(bytesWrittenOutFromMemcached));
					insStatsArray.add(new Double(casBadval));
					insStatsArray.add(new Double(casHits));
					insStatsArray.add(new Double(casMisses));
					insStatsArray.add(new Double(cmdFlush));
					insStatsArray.add(new Double(cmdGet));
					insStatsArray.add(new Double(cmdSet));
					insStatsArray.add(new Double(currConnections));
					insStatsArray.add(new Double(currItems));
					insStatsArray.add(new Double(decrHits));
					insStatsArray.add(new Double(decrMisses));
					insStatsArray.add(new Double(deleteHits));
					insStatsArray.add(new Double(deleteMisses));
					insStatsArray.add(new Double(evictions));
					insStatsArray.add(new Double(getHits));
					insStatsArray.add(new Double(getMisses));
					insStatsArray.add(new Double(incrHits));
					insStatsArray.add(new Double(incrMisses));
					insStatsArray.add(new Double(reclaimed));
					insStatsArray.add(new Double(bytesUsedForHash));
					insStatsArray.add(new Double(cmdConfigGet));
					insStatsArray.add(new Double(cmdConfigSet));
					insStatsArray.add(new Double(cmdTouch));
					insStatsArray.add(new Double(currConfig));
					insStatsArray.add(new Double(evictedUnfetched));
					insStatsArray.add(new Double(expiredUnfetched));
					insStatsArray.add(new Double(slabsMoved));
					insStatsArray.add(new Double(touchHits));
					insStatsArray.add(new Double(touchMisses));
					insStatsArray.add(new Double(newConnections));
					insStatsArray.add(new Double(newItems));
					insStatsArray.add(new Double(unusedMemory));
					insStatsArray.add(new Double(bytesUsedForCache));
					insStatsArray.add(new Double(cacheHits));
					insStatsArray.add(new Double(cacheMisses));
					insStatsArray.add(new Double(replicationLag));
					insStatsArray.add(new Double(getTypeCmds));
					insStatsArray.add(new Double(setTypeCmds));
					insStatsArray.add(new Double(keyBasedCmds));
					insStatsArray.add(new Double(stringBasedCmds));
					insStatsArray.add(new Double(hashBasedCmds));
					insStatsArray.add(new Double(listBasedCmds));
					insStatsArray.add(new Double(setBasedCmds));
					insStatsArray.add(new Double(sortedSetBasedCmds));
					insStatsArray.add(new Double(clusterStatus));
					insStatsArray.add(new Double(saveInProgress));
					insStatsArray.add(new Double(numCacheNodes));
					insStatsArray.add(new Double(replicationBytes));
					insStatsArray.add(new Double(hyperLogLogBasedCmds));

					// The row has 56 values when measureCount is 56 or less. Above 56, isMaster is
					// appended as the 57th value at index 56.
					if(measureCount > 56)
					{
						insStatsArray.add(new Double(isMaster));
					}

					// The key passed here is the normalized instance:cluster:node string built
					// above, possibly "" when the metric key was null.
					addNewMeasure(_ht_key,insStatsArray);
				}
			}
			return;
		}
	}

	/**
	 * Returns status data keyed the same way computeMeasures builds its keys, with a three-element
	 * list per key. The table comes back empty when instanceID is null or no connection is
	 * obtained. It is null when the connection or describe call throws. Failures inside one
	 * cluster or node skip only that item.
	 */
	private Hashtable getDataOfCluster(String instanceID)
	{
		try
		{
			Object c 			= null;
			Hashtable _returnHT = new Hashtable();
			if (instanceID != null)
			{
				// A connection comes from the base class's cInfo for this instance. A null client
				// leaves the returned table empty.
				c = new CloudConnection(cInfo).getAWSECacheConnection(instanceID);
				if(c!=null)
				{
					AmazonElastiCache conn 			= (AmazonElastiCache)c;

					/**
					 * The following section will obtain the cache cluster details
					 */

					DescribeCacheClustersResult result = conn.describeCacheClusters(new DescribeCacheClustersRequest().withShowCacheNodeInfo(new Boolean(true)));
					c = null;

					if(result!=null)
					{
						List<CacheCluster> listOfCaches =  result.getCacheClusters();

						if(listOfCaches!=null && listOfCaches.size()>0)
						{
							int size 					= listOfCaches.size();
							CacheCluster cacheCluster	= null;
							for (int i = 0; i < size; i++)
							{
								try
								{
									cacheCluster 		= listOfCaches.get(i);

									double u_status			= -5;

									if(cacheCluster != null)
									{
										String cacheClusterStatus 	= cacheCluster.getCacheClusterStatus();
										String clusterId			= cacheCluster.getCacheClusterId();
										String _engine				= cacheCluster.getEngine();
										double engine				= -5;
										int numcachenodes			= cacheCluster.getNumCacheNodes();
										List<CacheNode> cacheNodes = cacheCluster.getCacheNodes();

										// Any engine name other than "memcached"
										// (case-insensitive) gives 1. A null engine name throws
										// here, and the per-cluster catch then skips the whole
										// cluster.
										if(_engine.equalsIgnoreCase("memcached"))
										{
											engine = 0;
										}
										else
										{
											engine = 1;
										}

										// Uses the same ":Total" suffix that computeMeasures
										// appends to bare cluster keys, so the two lookups meet.
										String _ht_key	= instanceID + ":" + clusterId + ":" + "Total";
										u_status 		= getClusterStatus(cacheClusterStatus);

										ArrayList clusterStatusArray = new ArrayList();
										clusterStatusArray.add(new Double(u_status));
										clusterStatusArray.add(new Double(numcachenodes));
										clusterStatusArray.add(new Double(engine));

										// When a key repeats, the first entry is kept.
										if(!_returnHT.containsKey(_ht_key))
										{
											_returnHT.put(_ht_key,clusterStatusArray);
										}

										//now continue with CacheNodes info
										if(cacheNodes != null)
										{
											for(int j=0;j<cacheNodes.size();j++)
											{
												try
												{
													CacheNode node		= cacheNodes.get(j);

													if(node != null)
													{
														node.getCacheNodeCreateTime();

														String nodeStatus		= node.getCacheNodeStatus();
														String nodeId			= node.getCacheNodeId();

														double n_status			= getClusterStatus(nodeStatus);

														// Node keys reuse the cluster id, so the metric key
														// "c1:0001" under instance "i1" finds the entry
														// "i1:c1:0001".
														String _ht_key_cn		= instanceID + ":" + clusterId + ":" + nodeId;

														ArrayList nodeStatusArray = new ArrayList();
														nodeStatusArray.add(new Double(n_status));
														// Nodes carry -5 for node count and engine. This
														// keeps the Total-row skip in computeMeasures from
														// ever applying to them.
														nodeStatusArray.add(new Double(-5));
														nodeStatusArray.add(new Double(-5));

														if(!_returnHT.containsKey(_ht_key_cn))
														{
															_returnHT.put(_ht_key_cn,nodeStatusArray);
														}
													}
												}
												catch (Exception cne)
												{
													// A failing node is dropped, and the remaining nodes
													// of the same cluster are still read.
													continue;
												}
											}
										}
									}
								}
								catch (Exception ce)
								{
									// A failing cluster, for example one with a null engine, is
									// dropped together with its nodes. The loop goes on with the
									// next cluster.
									continue;
								}
							}
						}
					}
				}
			}
			return _returnHT;
		}
		catch (Exception outer)
		{
			// Every cluster-derived field in computeMeasures then stays -5 for this instance.
			return null;
		}
	}

	/**
	 * Maps a status string case-insensitively to a code from 0 to 9. Example: "Available" gives 0,
	 * and "deleted" gives 9. Both cluster and node statuses go through it. Null or an unlisted
	 * string gives -5.
	 */
	private double getClusterStatus(String cacheClusterStatus)
	{
		double clusterStatus	= -5;
		if(cacheClusterStatus != null)
		{
			if(cacheClusterStatus.equalsIgnoreCase("available"))
			{
				clusterStatus = 0;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("creating"))
			{
				clusterStatus = 1;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("modifying"))
			{
				clusterStatus = 2;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("rebooting"))
			{
				clusterStatus = 3;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("cache cluster nodes"))
			{
				clusterStatus = 4;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("incompatible-network"))
			{
				clusterStatus = 5;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("snapshotting"))
			{
				clusterStatus = 6;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("restore-failed"))
			{
				clusterStatus = 7;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("deleting"))
			{
				clusterStatus = 8;
			}
			else if(cacheClusterStatus.equalsIgnoreCase("deleted"))
			{
				clusterStatus = 9;
			}
		}
		return clusterStatus;
	}

	/**
	 * Builds the test from command-line arguments and runs a single pass. The empty table passed
	 * in is replaced inside computeMeasures.
	 */
	public static void main(String[] args)
	{
		AWSElasticCacheTest elb=new AWSElasticCacheTest(args);
		Hashtable ht=new Hashtable();
		elb.computeMeasures(ht);
	}
}
