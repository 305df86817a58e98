/*
 * Builds memory measures each cycle for one site from the shared repository: one row from the
 * master's memory usage and one row aggregated over the workers. Each cycle first checks the two
 * properties in propsOrder for changes. It then copies the cluster's memory dump file list and
 * clears the original, keeping the copy for the getter. The master's memory is set to null after
 * it is reported, so the next cycle adds no master row unless it is set again.
 */
package unnamed;

import com.eg.apm.NodeDataRepository;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;
import com.eg.apm.NodeMemory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class NodeMemoryTest extends  NodeBase {

	/**
	 * Property names passed to checkForPropsChanges at the start of every cycle, in this order.
	 */
	public static final String[] propsOrder =
			new String[] {"enable_memory_profiling", "memory_dump_location"};

	private HashMap workers = null;
	/**
	 * Dump file names taken from the cluster in the most recent cycle that found the site.
	 */
	private ArrayList<String> memeoryDumpFilesList;

	public NodeMemoryTest(String[] detDesc){
		super(detDesc);
		needAgentlessDD = true;

		try{
			logger.info("{} Initializing NodeMemoryTest ...", logPrefix);
			setMeasureCount(measureCount);
			logger.info("{}  NodeMemoryTest initialized successfully", logPrefix);
		}catch(Exception e){
			logger.error("{}  Exception while initializing NodeMemoryTest {} ", logPrefix, e);
		}

	}

	@Override
	public void computeMeasures(Hashtable params){

		logger.debug( logPrefix + " - params {} ", params);
		logger.debug(  logPrefix + " - Test cycle starting ");
		String siteId = "["+ reportingName+":"+portNo+"]";
		try{
			logger.debug(  logPrefix + " - params {} ", params.toString());
			checkForPropsChanges(propsOrder);
			if(!NodeDataRepository.isInfraIdExists(siteId)){
				logger.debug(logPrefix + "  siteId: " + siteId + "  is not available" );
				return;
			}
			int workerCount= 0;
			if(NodeDataRepository.isInfraIdExists(siteId)){
				workerCount = NodeDataRepository.getInfraById(siteId).getWorkerCount();
			}
			NodeInfraCluster nodeInfraCluster = NodeDataRepository.getInfraById(siteId);
			NodeInfra master = nodeInfraCluster.getMaster();
			NodeMemory memory = null;
			if(master != null) {
				memory = master.getMemoryUsage();
			}
			try{
				// Copying before clearing keeps the names for getMemeoryDumpFilesList while
				// emptying the cluster's list. If this fails, it is logged, the measures below
				// still run, and the previous list stays.
				memeoryDumpFilesList = nodeInfraCluster.cloneMemoryDumpList();
				nodeInfraCluster.clearMemoryDumpList();
				logger.debug(logPrefix + " siteId: " + siteId + " memory dump list size : " + memeoryDumpFilesList.size());
			}catch(Exception e){
				logger.error("{} siteId: {} error while collecting memory dump list  : {} ", logPrefix, siteId, e);
			}

			if(memory != null){
				ArrayList<Double> measures = new ArrayList<Double>();

				measures.add(new Double(memory.getPhysical())); 			// Physical Mem
				measures.add(new Double(memory.getMax_heap())); 			// Mem max Heap
				measures.add(new Double(memory.getHeap_used())); 			// Mem used Heap
				measures.add(new Double(memory.getFree_heap()));			//Free heap
				// Used heap as a percent of max heap; for example, 150 used of 600 max gives 25.0.
				// The arithmetic is floating point, so a max of 0 yields a non-finite value rather
				// than an exception.
				measures.add(new Double(memory.getHeap_used()*100.0 /memory.getMax_heap()));	//Percentage of Used Heap
				measures.add(new Double(memory.getNon_heap())); 			// Total Non Heap
				// The master row ends with a fixed -5 where the worker row has the worker count.
				measures.add(new Double(-5));

				if(workerCount > 0)
					addNewMeasure("Master",measures);
				else
					addNewMeasure(measures);

				master.setMemoryUsage(null);
				logger.debug("{}  Master - measures: {}", logPrefix, measures);
			}else{
				logger.debug("{} {}  Master - measure is null", logPrefix, siteId);
			}

			workers = nodeInfraCluster.getWorkers();
			if(workers != null && workers.size() > 0){
					// aggregateMemory combines all workers into one NodeMemory. The worker row
					// follows the master's six-value layout, then adds the worker count.
					NodeMemory memoryInfra = NodeDataRepository.aggregateMemory(workers);
					if(memoryInfra != null){
						ArrayList<Double> measures = new ArrayList<Double>();
						measures.add(new Double(memoryInfra.getPhysical())); 			// Physical Mem
						measures.add(new Double(memoryInfra.getMax_heap())); 			// Mem max Heap
						measures.add(new Double(memoryInfra.getHeap_used())); 			// Mem used Heap
						measures.add(new Double(memoryInfra.getFree_heap()));			//Free heap
						measures.add(new Double(memoryInfra.getHeap_used()*100.0 /memoryInfra.getMax_heap()));	//Percentage of Used Heap
						measures.add(new Double(memoryInfra.getNon_heap())); 			// Total Non Heap

						measures.add(new Double(nodeInfraCluster.getWorkerCount()));
						addNewMeasure("Workers",measures);
						logger.debug("{}  Worker - measures: {} ", logPrefix, measures);
					}else{
						logger.debug(" {} {}  Worker - Memory is null", logPrefix, siteId);
					}
			}else{
				logger.debug(  logPrefix + " " + siteId + " Worker - measure is null");
			}

		}catch(Exception e){
			// Exceptions are logged at debug level here, and every step after the failure is
			// skipped.
			logger.debug("{} Exception occured while collecting Memory : {} ", logPrefix, e);
		}
	}

	public HashMap getWorkers() {
		return workers;
	}

	public void setWorkers(HashMap workers) {
		this.workers = workers;
	}

	public ArrayList<String> getMemeoryDumpFilesList() {
		return memeoryDumpFilesList;
	}

	public void setMemeoryDumpFilesList(ArrayList<String> memeoryDumpFilesList) {
		this.memeoryDumpFilesList = memeoryDumpFilesList;
	}



}
