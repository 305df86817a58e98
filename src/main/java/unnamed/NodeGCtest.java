/*
 * Builds garbage-collection measures each cycle for one site from the shared repository: one row
 * for the master and one aggregated row for the workers. Each percentage comes from the difference
 * between the current GC totals and a snapshot held in the repository's previous-cluster store.
 * When no snapshot exists, a newly constructed NodeGC is used in its place. After computing, the
 * current master GC and worker map are placed in that snapshot for the next cycle. The worker map
 * is also kept in a field, which NodeGCtest_DD reads through getWorkers after the cycle.
 */
package unnamed;

import com.eg.apm.NodeDataRepository;
import com.eg.apm.NodeGC;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class NodeGCtest extends NodeBase {	

	/**
	 * Worker map from the most recent cycle that reached the worker step; null before then.
	 */
	private HashMap workers = null;
	public NodeGCtest(String[] detDesc){
		super(detDesc);
		needAgentlessDD = true;

		try{
			logger.info("{} Initializing NodeGCtest ...", logPrefix);
			setMeasureCount(measureCount);
			logger.info("{} NodeGCtest initialized successfully", logPrefix);
		}catch(Exception e){
			logger.error("{} Exception while initializing NodeGCtest {}", logPrefix, e);
		}
	}

	//***************************************************NodeGC Monitor Agent Measure************************************************************/
	@Override
	public void computeMeasures(Hashtable params){

		logger.debug(  logPrefix + " - Test cycle starting ");
		// Repository key built as "[reportingName:portNo]", for example "[web1:3000]"; every
		// lookup below uses it.
		String siteId = "["+ reportingName+":"+portNo+"]";
		try{
			if(!NodeDataRepository.isInfraIdExists(siteId)){
				logger.debug("{}  siteId: {} is not available", logPrefix, siteId);
				return;
			}
			int workerCount= 0;
			if(NodeDataRepository.isInfraIdExists(siteId)){
				workerCount = NodeDataRepository.getInfraById(siteId).getWorkerCount();
			}
			// When no previous cluster exists, an empty one is registered under the site id so the
			// snapshot steps below have somewhere to write.
			NodeInfraCluster clonedNodeInfraCluster = NodeDataRepository.getInfraByIdFromPrev(siteId);
			NodeInfra clonedMaster = null;
			if(clonedNodeInfraCluster != null) {
				clonedMaster = clonedNodeInfraCluster.getMaster();
				logger.debug(logPrefix + " - Previous NodeInfraCluster Available.");
			}else {
				clonedNodeInfraCluster = new NodeInfraCluster();
				NodeDataRepository.setInfraByIdToPrev(siteId,clonedNodeInfraCluster);
				logger.debug(logPrefix + " - Previous NodeInfraCluster NOT-Available. Creating NodeInfraCluster.");
			}
			NodeInfraCluster nodeInfraCluster = NodeDataRepository.getInfraById(siteId);
			NodeInfra master = nodeInfraCluster.getMaster();
			NodeGC masterGC = null;
			if(master != null) {
				masterGC = master.getGc();
			}
			if(masterGC != null){
				// The first nine entries are raw GC counters and times, followed by a fixed -5.
				// The four percentages computed below are appended after these.
				ArrayList<Double> measures = new ArrayList<Double>();

				measures.add(new Double(masterGC.getFull()));				 //'full'
				measures.add(new Double(masterGC.getInc()));				 //'incremental'
				measures.add(new Double(masterGC.getMinor()));				//'minor'
				measures.add(new Double(masterGC.getFullTime()));			  //'fullTime'
				measures.add(new Double(masterGC.getIncTime()));			 //'incTime'
				measures.add(new Double(masterGC.getMinorTime()));			  //'minorTime'
				measures.add(new Double(masterGC.getTime()));				//'time',
				measures.add(new Double(masterGC.getTick()));				// tick
				measures.add(new Double(masterGC.getReleasedMem())); 		//  GCMemReleased :
				measures.add(new Double(-5));

				NodeGC masterClonedGC = null;
				if(clonedMaster != null) {
					masterClonedGC = clonedMaster.getGc();
					logger.debug(logPrefix + " " + siteId + " - Previous NodeInfraCluster master Available.");
				}else {
					clonedMaster = new NodeInfra();
					clonedNodeInfraCluster.setMaster(clonedMaster);
					logger.debug(logPrefix + " " + siteId + " - Previous NodeInfraCluster master NOT-Available. Creating master-NodeInfra.");
				}
				if(masterClonedGC == null) {
					logger.debug(logPrefix + " " + siteId + " - Previous NodeInfraCluster master GC NOT-Available. Creating NodeGC.");
					masterClonedGC = new NodeGC();
					clonedMaster.setGc(masterClonedGC);
				}

				logger.debug("{} Master Previous GC: {}", logPrefix, masterClonedGC);
				logger.debug("{} Master Current GC: {}", logPrefix, masterGC);

				// Each percentage is the time spent since the snapshot, times 100, divided by
				// measurePeriod, and capped at 100. A zero or negative difference gives 0. For
				// example, fullTime rising from 400 to 700 with measurePeriod 60000 gives
				// 300*100/60000 = 0.5.
				double fullTime = masterGC.getFullTime() -  masterClonedGC.getFullTime();				//full_Gc
				if(fullTime > 0){
					double fTime = fullTime*100/measurePeriod;
					measures.add(new Double(Math.min(fTime,100))); 	//full Gc
				}else
					measures.add(new Double(0));

				double incTime = masterGC.getIncTime() -  masterClonedGC.getIncTime();		 	 //inc_Gc
				if(incTime > 0){
					double iTime = incTime*100/measurePeriod;
					measures.add(new Double(Math.min(iTime,100))); 				//inc Gc
				}else
					measures.add(new Double(0));

				double mTimeInMS = masterGC.getMinorTime() -  masterClonedGC.getMinorTime();		   //minor_Gc
				if(mTimeInMS > 0){
					double mTime = mTimeInMS*100/measurePeriod;
					measures.add(new Double(Math.min(mTime,100)));			//minor Gc
				}else
					measures.add(new Double(0));

				double currTime = masterGC.getTime();
				double prevTime = masterClonedGC.getTime();
				double tTimeInMS = currTime -  prevTime;		   //total_Gc
				if(tTimeInMS > 0){
					double tTime = tTimeInMS*100/measurePeriod;
					measures.add(new Double(Math.min(tTime,100)));			//total Gc
				}else
					measures.add(new Double(0));

				// When workers exist, the master row is labelled "Master" so it sits beside the
				// "Workers" row. Otherwise a single unlabelled row is added.
				if(workerCount > 0)
					addNewMeasure("Master",measures);
				else
					addNewMeasure(measures);
				// The current master GC becomes the snapshot, so next cycle's differences are
				// measured from this cycle's totals.
				clonedMaster.setGc(masterGC);
				logger.debug("{} Master - measures: {} ", logPrefix, measures);
			}else{
				logger.debug("{} {}  Master - measure is null", logPrefix, siteId);
			}

			workers = nodeInfraCluster.getWorkers();
			HashMap clonedWorkers = clonedNodeInfraCluster.getWorkers();
			if(workers != null && workers.size() > 0){
				if(clonedWorkers == null){
					logger.debug(logPrefix + " " + siteId + " - Previous NodeInfraCluster workers NOT-Available. Creating workers-HashMap.");
					clonedWorkers = new HashMap();
					clonedNodeInfraCluster.setWorkers(clonedWorkers);
				}

				// aggregateGC derives the worker figures, including the percentages, from the
				// current workers, measurePeriod and the previous worker map. This class only
				// reads them back.
				NodeGC gc = NodeDataRepository.aggregateGC(workers, measurePeriod, clonedWorkers);

				if(gc != null){
					ArrayList<Double> measures = new ArrayList<Double>();

					measures.add(new Double(gc.getFull()));				   //'full'
					// The worker row lists minor before incremental, the reverse of the master
					// row. It also puts the worker count where the master row has -5.
					measures.add(new Double(gc.getMinor()));				   //'minor'
					measures.add(new Double(gc.getInc()));					  //'incremental'
					measures.add(new Double(gc.getFullTime()));			  //'fullTime'
					measures.add(new Double(gc.getIncTime()));			 //'incTime'
					measures.add(new Double(gc.getMinorTime()));			  //'minorTime'
					measures.add(new Double(gc.getTime()));				//'time'
					measures.add(new Double(gc.getTick()));				// tick
					measures.add(new Double(gc.getReleasedMem())); 		//  GCMemReleased :

					measures.add(new Double(nodeInfraCluster.getWorkerCount()));
					measures.add(new Double(gc.getFullPercentage()));			
					measures.add(new Double(gc.getIncPercentage()));
					measures.add(new Double(gc.getMinorPercentage()));
					measures.add(new Double(gc.getTotalPercentage()));

					addNewMeasure("Workers",measures);
					logger.debug("{}  Worker - measures: {}", logPrefix, measures);
				}else{
					logger.debug("{} {}  Worker - gc is null", logPrefix, siteId);
				}
			}else{
				logger.debug("{} {}  Worker - measure is null", logPrefix, siteId);
			}
			// Runs even when there are no workers, so the snapshot's worker map is replaced by the
			// current one, possibly null, on every cycle that gets this far.
			clonedNodeInfraCluster.setWorkers(workers);
		}catch(Exception e){
			// Any exception ends the cycle after logging, and rows not yet built are skipped.
			logger.error("{} Exception occured while collecting  gc : {}", logPrefix, e);
		}
	}

	/**
	 * Returns the worker map stored by the last computeMeasures; NodeGCtest_DD reads it.
	 */
	public HashMap getWorkers() {
		return workers;
	}

	public void setWorkers(HashMap workers) {
		this.workers = workers;
	}

}
