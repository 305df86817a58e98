/*
 * Keeps one analyzer per device address and component type, each holding at most one aggregation
 * task per aggregation type, built by the factory methods below. Callers enable the groupings they
 * need through enableAggregationTask, which registers a task once and hands back its aggregator's
 * instance. analyze then, once enough time has passed, resets and submits every enabled task to a
 * shared cached thread pool, and passes the same task collection and pool to FlowFilesParser. If
 * files were parsed it waits for each task; otherwise, or on any error, it cancels them all. Each
 * task's createAggregateItem turns one flow record into an AggregateItem whose first argument is
 * the group-by key.
 */
package eg.netflow.flow.analyzer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FlowAnalyzer 
{
	/**
	 * Written only under this analyzer's monitor in enableAggregationTask and read by analyze. Its
	 * values view is the task collection that each run submits and gives to the parser.
	 */
	private ConcurrentHashMap<AggregationType, AggregationTask> aggregationTaskMap = new ConcurrentHashMap<AggregationType, AggregationTask>();

	/**
	 * Registry keyed by device address, a slash and the component type's string form, so one
	 * device gets a separate analyzer for each component type.
	 */
	private static ConcurrentHashMap<String, FlowAnalyzer> instances = new ConcurrentHashMap<String, FlowAnalyzer>();

	/**
	 * A single cached pool shared by every analyzer, both for the aggregation tasks and for the
	 * parser, so its thread count grows with however many tasks are running at once.
	 */
	private static ExecutorService threadPoolExecuter = Executors.newCachedThreadPool();

	private String deviceIP;
	// by default 5 min frequency
	private long lastRunTimestamp;
	/**
	 * Held in milliseconds: 1000 * 60 * 5 = 300000, and analyze runs once 90% of that (270000 ms)
	 * has elapsed.
	 */
	private int testFrequency = 1000 * 60 * 5;
	
	private long lastFileTimestamp=0;
	
	/**
	 * Built with new String, so this lock is a distinct object rather than the shared interned
	 * literal that other code could also lock on.
	 */
	private static String instance_lock = new String("AnalyzerInstance");
	private ComponentType componentType;

	/**
	 * Check and insert both run under instance_lock, so two threads asking for the same pair
	 * always receive the same analyzer. componentType must be non-null because its toString is
	 * called to build the key.
	 */
	public static FlowAnalyzer getInstance(String deviceIP,ComponentType componentType) {
		synchronized(instance_lock) {
			FlowAnalyzer flowAnalyzer = instances.get(deviceIP+"/"+componentType.toString());
			if(flowAnalyzer == null) {
				flowAnalyzer = new FlowAnalyzer(deviceIP,componentType);
				instances.put(deviceIP+"/"+componentType.toString(), flowAnalyzer);
			}
			return flowAnalyzer;
		}
	}

	/**
	 * Unused here; keeps construction inside getInstance.
	 */
	private FlowAnalyzer(){}

	private FlowAnalyzer(String deviceIP,ComponentType componentType) {
		this.deviceIP = deviceIP;
		this.componentType=componentType;
	}
	
	/**
	 * Only the first call for a type builds and registers a task; later calls return the existing
	 * task's aggregator instance. The cast to T is unchecked: it is erased inside this method, so
	 * a caller choosing the wrong T gets a ClassCastException at its own assignment. The method
	 * locks the same monitor that analyze holds for a whole run, so enabling a type waits until
	 * any run in progress finishes.
	 */
	public <T extends Aggregator>  T enableAggregationTask(AggregationType type) {
		synchronized(this) {
			AggregationTask task=null;
			if(aggregationTaskMap.containsKey(type)) {
				return (T) aggregationTaskMap.get(type).getAggregator().getInstance() ;
			} else {
				switch(type) {
				case NF_SOURCE_MATRIX:
					task = newTopSources();
					break;
				case NF_DESTINATION_MATRIX:
					task = newTopDestinations();
					break;
				case NF_SOURCE_DESTINATION_PORT_MATRIX:
					task = newTopSourceDestinationPort();
					break;
				case NF_INTERFACE_SOURCE_MATRIX:
					task = newTopSourcesByInterface();
					break;
				case NF_INTERFACE_DESTINATION_MATRIX:
					task = newTopDestinationsByInterface();
					break;
				case NF_INTERFACE_SOURCE_DESTINATION_MATRIX:
					task = newTopSourceDestinationByInterface();
					break;
				case NF_INTERFACE_SOURCE_DESTINATION_PORT_MATRIX:
					task = newTopSourceDestinationPortByInterface();
					break;
				case NF_INTERFACE_PROTOCOLS_MATRIX:
					task = newProtocolsByInterface();
					break;
				case NF_INTERFACE_SOURCE_DESTINATION_PROTOCOL_MATRIX:
					task = newTopSourceDestinationProtocolByInterface();
					break;
					
				case HDX_GUID_CONNECTIONID_MATRIX:
					task=newGuidConnectionId();
					break;
					
				case HDX_LICENSE_MATRIX :
					task =groupByLicenseType();
					break;
				case HDX_CHANNELID_MATRIX :
					task=groupByChannelId();
					break;
				case HDX_ICAAPPLICATIONS_MATRIX:
					task=groupByApplications();
					break;
				case WEB_TRANSACTION_ID :
					task=groupByTransactionId();
					break;
				// An unlisted type leaves task null. ConcurrentHashMap rejects null values, so the
				// put below throws NullPointerException and nothing is registered.
				default:
					break;
				} // End of matrix switch case
				aggregationTaskMap.put(type, task);
				return  (T)task.getAggregator().getInstance();	
			}
		}	
	}	

	/**
	 * Takes seconds and stores milliseconds. For example, 60 becomes 60000, giving a run threshold
	 * of 54000 ms. The int product overflows once secs exceeds 2147483.
	 */
	public void setFrequency(int secs) {
		synchronized(this) {
			testFrequency = secs * 1000;
		} 
	}

	// Runs the enabled aggregation tasks over new flow files, at most once per 90% of the configured frequency
	public void analyze() {

		// The unlocked check skips taking the monitor when a run is clearly too early. The same
		// check is repeated inside the lock because another thread may have finished a run while
		// this one waited.
		if((System.currentTimeMillis() - lastRunTimestamp) > testFrequency * 0.9) {
			synchronized(this) {
				if((System.currentTimeMillis() - lastRunTimestamp) > testFrequency * 0.9) {

					//parameters to Parser
					Collection<AggregationTask> aggregationTaskList = aggregationTaskMap.values();
						List<Future> executedTasks = new ArrayList<Future>();
						// Each task is reset and then submitted before the parser is created. This
						// way every run starts from fresh task state, and the tasks are already
						// queued on the pool while the parser works on the same collection.
						for (AggregationTask task : aggregationTaskList) {
							task.reset();
							executedTasks.add(threadPoolExecuter.submit(task));
						}

						FlowFilesParser parser = new FlowFilesParser(deviceIP,componentType,aggregationTaskList,threadPoolExecuter);
						// The result decides below whether to wait for the submitted tasks or to
						// cancel them.
						boolean filesAvailable=parser.parseFiles();

						try {

							if(filesAvailable) {
								// The waits run one after another, each bounded at 60 seconds, so
								// the total can reach 60 seconds times the number of tasks. A
								// timeout raises TimeoutException into the catch block.
								for (Future executedTask : executedTasks) {
									executedTask.get(60, TimeUnit.SECONDS);
								}
							} 
							else {
								
								System.out.println("NetFlow/AppFlow>FlowAnalyzer : INFO - No new files to analyze for "+deviceIP+" device, Last processed file="+lastFileTimestamp);
								// With no files parsed, the submitted tasks are cancelled with
								// interruption.
								for (Future executedTask : executedTasks) {
									executedTask.cancel(true);
								}
							}
						} 
						catch (Exception e) {
							// Any failure, including timeout, task exception or interruption,
							// cancels every task; cancel has no effect on tasks that already
							// completed. The interrupt flag is restored so callers up the stack
							// can still see the interruption.
							System.out.println("NetFlow/AppFlow>FlowAnalyzer : ERROR - Aggregation did not complete for "+deviceIP+" device: "+e);
							if (e instanceof InterruptedException) {
								Thread.currentThread().interrupt();
							}
							for (Future executedTask : executedTasks) {
								executedTask.cancel(true);
							}
						}

						// Stamped after the run whatever its outcome, so failed or empty runs also
						// wait a full interval. The interval is measured from the end of a run,
						// not its start.
						lastRunTimestamp = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * Unlike the other factories this one is public and static, so it can be used without an
	 * analyzer. It groups by source address alone and carries in/out packets and octets, input,
	 * output and total octets.
	 */
	public static  AggregationTask newTopSources() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.NF_SOURCE_MATRIX,ComponentType.NETFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{flowRecord.getSrcAddress()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		}; 
	}


	/**
	 * Same values as newTopSources but keyed by destination address.
	 */
	private AggregationTask newTopDestinations() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.NF_DESTINATION_MATRIX,ComponentType.NETFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{flowRecord.getDstAddress()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		}; 
	}

	/**
	 * Casts to NetFlowRecord, so a record of any other class throws ClassCastException. The key is
	 * source address, source port, destination address, destination port and protocol, in that
	 * order.
	 */
	private AggregationTask newTopSourceDestinationPort() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.NF_SOURCE_DESTINATION_PORT_MATRIX,ComponentType.NETFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				NetFlowRecord netFlowRecord = (NetFlowRecord) flowRecord;
				Object[] groupByArray = new Object[]{netFlowRecord.getSrcAddress(),netFlowRecord.getSrcPort(),netFlowRecord.getDstAddress(),netFlowRecord.getDstPort(),netFlowRecord.getProtocol()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		}; 
	}


	/**
	 * Same key and values as newTopSources; only the aggregator differs, being
	 * InterfaceGroupAggregator.
	 */
	private AggregationTask newTopSourcesByInterface() {
		Aggregator interfaceGroupAggregator = new InterfaceGroupAggregator(); 
		return new AggregationTask(interfaceGroupAggregator,AggregationType.NF_INTERFACE_SOURCE_MATRIX,ComponentType.NETFLOW){
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {
				Object[] groupByArray = new Object[]{flowRecord.getSrcAddress()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		};
	}


	/**
	 * Destination-address key with InterfaceGroupAggregator, otherwise like newTopDestinations.
	 */
	private AggregationTask newTopDestinationsByInterface() {
		Aggregator interfaceGroupAggregator = new InterfaceGroupAggregator();
		return new AggregationTask(interfaceGroupAggregator,AggregationType.NF_INTERFACE_DESTINATION_MATRIX,ComponentType.NETFLOW){
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{flowRecord.getDstAddress()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		};
	}


	/**
	 * Keys on source address, destination address and the record's raw protocol field.
	 */
	private AggregationTask newTopSourceDestinationByInterface() {
		Aggregator interfaceGroupAggregator = new InterfaceGroupAggregator(); 
		return new AggregationTask(interfaceGroupAggregator,AggregationType.NF_INTERFACE_SOURCE_DESTINATION_MATRIX,ComponentType.NETFLOW){
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{flowRecord.getSrcAddress(),flowRecord.getDstAddress(),flowRecord.getProtocol()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		};
	}


	/**
	 * Same five-field key as newTopSourceDestinationPort, but read straight from FlowRecord with
	 * no cast.
	 */
	private AggregationTask newTopSourceDestinationPortByInterface() {
		Aggregator interfaceGroupAggregator = new InterfaceGroupAggregator();
		return new AggregationTask(interfaceGroupAggregator,AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PORT_MATRIX,ComponentType.NETFLOW){
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{flowRecord.getSrcAddress(),flowRecord.getSrcPort(),flowRecord.getDstAddress(),flowRecord.getDstPort(),flowRecord.getProtocol()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		};
	}


	/**
	 * The key's single element is the protocol as resolved by ProtocolRule with "NF", not the
	 * record's raw protocol field. A new rule object is made for every record.
	 */
	private AggregationTask newProtocolsByInterface() {
		Aggregator interfaceGroupAggregator = new InterfaceGroupAggregator();
		return new AggregationTask(interfaceGroupAggregator,AggregationType.NF_INTERFACE_PROTOCOLS_MATRIX,ComponentType.NETFLOW){
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray =new Object[1];
				ProtocolRule pRule=new ProtocolRule();
				groupByArray[0]=pRule.getProtocol(flowRecord,"NF");

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		};
	}

	private AggregationTask newTopSourceDestinationProtocolByInterface() {
		Aggregator interfaceGroupAggregator = new InterfaceGroupAggregator(); 
		return new AggregationTask(interfaceGroupAggregator,AggregationType.NF_INTERFACE_SOURCE_DESTINATION_PROTOCOL_MATRIX,ComponentType.NETFLOW){
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				// The 0 only reserves the third slot; the next lines replace it with the
				// ProtocolRule result.
				Object[] groupByArray = new Object[]{flowRecord.getSrcAddress(),flowRecord.getDstAddress(),0};
				ProtocolRule pRule=new ProtocolRule();
				groupByArray[2]=pRule.getProtocol(flowRecord,"NF");

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getInPkts(),flowRecord.getInOctets(),flowRecord.getOutPkts(),flowRecord.getOutOctets(),flowRecord.getInput(),flowRecord.getOutput(),flowRecord.getTotalOctets());

				return aggregateItem;
			}
		};
	}

	/**
	 * The key is the matrix's own type constant, then session GUID, then connection id. All
	 * session metrics are passed positionally, so reordering the arguments changes which slot of
	 * the item holds which value.
	 */
	private AggregationTask newGuidConnectionId() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.HDX_GUID_CONNECTIONID_MATRIX,ComponentType.HDX_APPFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{AggregationType.HDX_GUID_CONNECTIONID_MATRIX,flowRecord.getNetscalerIcaSessionGuid(),flowRecord.getConnectionId()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,
						flowRecord.getNetscalerIcaSessionSetupTime(),flowRecord.getNetscalerServerName(),flowRecord.getICAApplicationName(),flowRecord.getNetscalerIcaRTT(),flowRecord.getNetscalerClientsideRTT(),flowRecord.getNetscalerServersideRTT(),flowRecord.getNetscalerClientsideSRTT(),
						flowRecord.getNetscalerServersideSRTT(),flowRecord.getNetscalerClientsideJitter(),flowRecord.getNetscalerServersideJitter(),flowRecord.getNetscalerICAUserName(),flowRecord.getNetscalerIcaSessionEndTime(),
						flowRecord.getSrcAddress(),flowRecord.getNetscalerClientsidePacketsRetransmit(),flowRecord.getNetscalerServersidePacketsRetransmit(),flowRecord.getNetscalerNsicaACRCount(),
						flowRecord.getNetscalerNsicaReconnectCount(),flowRecord.getNetscalerNsicaSessionStatus(),flowRecord.getNetscalerIcaApplicationTerminationTime(),flowRecord.getNetscalerIcaApplicationStartupDuration(),flowRecord.getNetscalerIcaApplicationStartupTime(),flowRecord.getNetscalerIcaAppModulePath(),
						flowRecord.getNetscalerServerSideRTOCount(),flowRecord.getNetscalerClientSideRTOCount(),flowRecord.getNetscalerClientSideZeroWindowCount(),flowRecord.getNetscalerServerSideZeroWindowCount(),flowRecord.getNetscalerIcaAppProcessID(),
						flowRecord.getNetscalerIcaClientType(),flowRecord.getDstAddress(),flowRecord.getNetscalerIcaClientVersion(),flowRecord.getNetscalerIcaDomainName(),flowRecord.getNetscalerClientsideRXBytes(),flowRecord.getNetscalerServersideRXBytes(),flowRecord.getNetscalerHostDelay(),flowRecord.getNetscalerClientsideDelay(),flowRecord.getNetscalerServersideDelay(),
						flowRecord.getNetscalerL7ClientLatency(),flowRecord.getNetscalerL7ServerLatency(),flowRecord.getNetscalerIcaFlags(),flowRecord.getNoOfNetworkUpdateRecords(),
						flowRecord.getNetscalerIcaNetworkUpdateStartTime(),flowRecord.getNetscalerIcaNetworkUpdateEndTime(),flowRecord.getHDXTemplateType()
						);
				return aggregateItem;
			} 
		}; 
	}

	/**
	 * The key is the type constant and license type; the values are the maximum license count and
	 * the count currently consumed.
	 */
	private AggregationTask groupByLicenseType() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.HDX_LICENSE_MATRIX,ComponentType.HDX_APPFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{AggregationType.HDX_LICENSE_MATRIX,flowRecord.getNetscalerLicenseType()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getNetscalerMaxLicenseCount(),flowRecord.getNetscalerCurrentLicenseConsumed());

				return aggregateItem;
			} 
		}; 
	}

	/**
	 * The key is the type constant followed by five channel ids.
	 */
	private AggregationTask groupByChannelId() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.HDX_CHANNELID_MATRIX,ComponentType.HDX_APPFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray= new Object[]{AggregationType.HDX_CHANNELID_MATRIX,flowRecord.getNetscalerIcaChannelId1(),flowRecord.getNetscalerIcaChannelId2(),flowRecord.getNetscalerIcaChannelId3(),flowRecord.getNetscalerIcaChannelId4(),flowRecord.getNetscalerIcaChannelId5()};
				// The leading 0 aligns the byte counts index-for-index with the key. For example,
				// values[1] holds the bytes for the channel id in groupByArray[1], and slot 0
				// pairs with the type constant.
				long[] values={0,flowRecord.getNetscalerIcaChannelId1Bytes(),flowRecord.getNetscalerIcaChannelId2Bytes(),flowRecord.getNetscalerIcaChannelId3Bytes(),flowRecord.getNetscalerIcaChannelId4Bytes(),flowRecord.getNetscalerIcaChannelId5Bytes()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,values);

				return aggregateItem;
			} 
		}; 
	}

	/**
	 * The key is the type constant and application name; the values are session GUID, connection
	 * id, process id, startup duration, startup time and module path.
	 */
	private AggregationTask groupByApplications() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.HDX_ICAAPPLICATIONS_MATRIX,ComponentType.HDX_APPFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray=new Object[]{AggregationType.HDX_ICAAPPLICATIONS_MATRIX,flowRecord.getICAApplicationName()};

				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getNetscalerIcaSessionGuid(),flowRecord.getConnectionId(),flowRecord.getNetscalerIcaAppProcessID(),flowRecord.getNetscalerIcaApplicationStartupDuration(),flowRecord.getNetscalerIcaApplicationStartupTime(),flowRecord.getNetscalerIcaAppModulePath());

				return aggregateItem;
			} 
		}; 
	}

	/**
	 * Unlike the HDX factories, the key here is the transaction id alone, with no type constant in
	 * front.
	 */
	private AggregationTask groupByTransactionId() {
		Aggregator simpleGroupAggregator = new SimpleGroupAggregator(); 
		return new AggregationTask(simpleGroupAggregator,AggregationType.WEB_TRANSACTION_ID,ComponentType.WEB_APPFLOW) {
			@Override
			public AggregateItem createAggregateItem(FlowRecord flowRecord) {

				Object[] groupByArray = new Object[]{flowRecord.getNetscalerTransactionId()};
				ProtocolRule protocol = new ProtocolRule();

				// Both the ProtocolRule result with "WEBAF" and the record's raw protocol field
				// are passed, in separate positions.
				AggregateItem aggregateItem = new AggregateItem(groupByArray,flowRecord.getWebTemplateType(),
						flowRecord.getInOctets(),flowRecord.getNetscalerHttpReqMethod(),
						flowRecord.getNetscalerHttpReqUserAgent(),flowRecord.getNetscalerHttpReqUrl(),
						flowRecord.getNetscalerAppName(),flowRecord.getNetscalerAppNameAppId(),
						flowRecord.getSrcAddress(),flowRecord.getNetscalerRoundTripTime(),
						flowRecord.getDstAddress(),flowRecord.getNetscalerHttpReqForwFB(),
						flowRecord.getNetscalerHttpResRcvLB(),flowRecord.getNetscalerHttpRspStatus(),
						flowRecord.getNetscalerHttpClientRenderStartTime(),flowRecord.getNetscalerHttpClientRenderEndTime(),
						flowRecord.getNetscalerHttpClientInteractionEndTime(),flowRecord.getNetscalerHttpClientInteractionStartTime(),
						protocol.getProtocol(flowRecord,"WEBAF"),flowRecord.getSrcPort(),
						flowRecord.getDstPort(),flowRecord.getProtocol()
						);
				return aggregateItem;
			} 
		}; 
	}
}
