/*
 * Each test cycle looks up this site's cluster record in NodeDataRepository and turns its CPU
 * samples into measure rows: one row for the master process and, when workers exist, one combined
 * row for all workers. The cycle also copies the cluster's CPU dump file names and then empties
 * the cluster's list. It keeps the worker map and the copied file list in fields, and
 * NodeCPUTest_DD reads them through the getters, so those detail rows reflect the last completed
 * computeMeasures call.
 */
package unnamed;

import com.eg.apm.NodeCPU;
import com.eg.apm.NodeDataRepository;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class NodeCPUTest extends NodeBase {
    /**
     * Set from the cluster on each cycle that passes the site check, and read by NodeCPUTest_DD to
     * write one row per worker.
     */
    private HashMap workers = null;
    /**
     * Dump file names copied during the latest cycle; they stay from an earlier cycle if the site
     * is missing or the copy throws.
     */
    private ArrayList<String>CpuDumpFilesList;

    /**
     * Property keys passed to checkForPropsChanges at the start of every cycle.
     */
    public static final String[] propsOrder = {"enable_cpu_profiling", "cpu_profiling_duration_(ms)",
            "cpu_dump_location"};

    public NodeCPUTest(String[] args) {
        super(args);
        needAgentlessDD = true;
        try {
            logger.info("{} Initializing NodeCPUTest ...", logPrefix);
            setMeasureCount(measureCount);
            logger.info("{} NodeCPUTest initialized successfully", logPrefix);

        } catch (Exception e) {
            logger.error("{} Exception while initializing {}", logPrefix, e);
        }

    }

    @Override
    public void computeMeasures(Hashtable arg0) {
        logger.debug("{} - Test cycle starting ", logPrefix);
        // Key used for every repository lookup, e.g. reportingName "web" and portNo "8080" give
        // "[web:8080]".
        String siteId = "[" + reportingName + ":" + portNo + "]";
        try {
            logger.debug("{} -params {}", logPrefix, arg0.toString());
            checkForPropsChanges(propsOrder);
            // Without a cluster record no measures are added for this cycle.
            if (!NodeDataRepository.isInfraIdExists(siteId)) {
                logger.debug("{} siteId: {} is not available", logPrefix, siteId);
                return;
            }

            // The worker count only decides whether the master row is labelled "Master" or added
            // unlabelled.
            int nWorkers = 0;
            if (NodeDataRepository.isInfraIdExists(siteId)) {
                nWorkers = NodeDataRepository.getInfraById(siteId).getWorkerCount();
            }
            NodeInfraCluster nodeInfraCluster = NodeDataRepository.getInfraById(siteId);
            NodeInfra nodeInfra = nodeInfraCluster.getMaster();

            try{
        	    // Copy first, then clear, so the field holds this cycle's names while the
        	    // cluster's list starts empty for later additions.
        	    this.CpuDumpFilesList = nodeInfraCluster.cloneCpuDumpList();
        	    nodeInfraCluster.clearCpuDumpList();
        	    logger.debug("{} siteId: {}  dump file list : {}", logPrefix, siteId, this.CpuDumpFilesList);

            } catch (Exception e) {
                logger.error("{} siteId: {} error while collecting the dump file list {}", logPrefix, siteId, e);
            }

            NodeCPU cpu = null;
            if (nodeInfra != null)
                cpu = nodeInfra.getCpuUsage();

            if (cpu != null) {
                // Column order is user %, system %, user time, system time, and then a fifth slot
                // that holds the worker count in the worker row and -5.0 here (the value
                // NodeErrorTest names NOT_AVAILABLE).
                ArrayList measure = new ArrayList();
                measure.add(new Double(cpu.getUserPct()));
                measure.add(new Double(cpu.getSystemPct()));
                measure.add(new Double(cpu.getUserTime()));
                measure.add(new Double(cpu.getSystemTime()));
                measure.add(new Double(-5.0));
                // With workers present, the master row carries a "Master" label beside the
                // "Workers" row; otherwise it is the single unlabelled row.
                if (nWorkers > 0) {
                    addNewMeasure("Master", measure);
                } else {
                    addNewMeasure(measure);
                }
                // Clearing the sample means a later cycle with no fresh data reports nothing
                // instead of repeating this one.
                nodeInfra.setCpuUsage(null);
                logger.debug("{} Master - measures: {}", logPrefix, measure);
            } else {
                logger.debug("{}  {} Master - measure is null", logPrefix, siteId);
            }

            // worker
            workers = nodeInfraCluster.getWorkers();
            if ((workers != null) && (workers.size() > 0)) {
                // The repository merges all worker samples into one NodeCPU.
                NodeCPU cpuWorkers = NodeDataRepository.aggregateCPU(workers);
                if (cpuWorkers != null) {

                    ArrayList workerMeasure = new ArrayList();
                    workerMeasure.add(new Double(cpuWorkers.getUserPct()));
                    workerMeasure.add(new Double(cpuWorkers.getSystemPct()));
                    workerMeasure.add(new Double(cpuWorkers.getUserTime()));
                    workerMeasure.add(new Double(cpuWorkers.getSystemTime()));
                    // The worker row puts the current worker count in the slot that is -5.0 for
                    // the master.
                    workerMeasure.add(new Double(nodeInfraCluster.getWorkerCount()));
                    addNewMeasure("Workers", workerMeasure);
                    logger.debug("{} Worker - measures: {}", logPrefix, workerMeasure);
                } else {
                    logger.debug("{} Worker - aggregated cpu usage is null", siteId);
                }
            } else {
                logger.debug("{} {} Worker - measure is null", logPrefix, siteId);
            }
        } catch (Exception ex) {
            // An exception ends the cycle, but rows already added stay.
            logger.error("{} Exception occurred while collecting Node cpu object : {}", logPrefix, ex);
        }
    }

    public HashMap getWorkers() {
        return workers;
    }

    public void setWorkers(HashMap workers) {
        this.workers = workers;
    }


	public ArrayList<String> getCpuDumpFilesList() {
		return CpuDumpFilesList;
	}


	public void setCpuDumpFilesList(ArrayList<String> cpuDumpFilesList) {
		this.CpuDumpFilesList = cpuDumpFilesList;
	}

}
