/*
 * Each cycle reads this site's event-loop statistics from NodeDataRepository and adds a master row
 * and, when workers exist, one combined worker row. It also keeps the worker map and the latest
 * blocked-at records in fields, which NodeELTest_DD reads to build detail rows. When a worker
 * aggregate exists, its blocked-at records replace the master's, so the detail rows then describe
 * the workers. The property check runs before the try block, so an exception there leaves
 * computeMeasures instead of being logged.
 */
package unnamed;

import com.eg.apm.NodeBlockedAt;
import com.eg.apm.NodeDataRepository;
import com.eg.apm.NodeEventloop;
import com.eg.apm.NodeInfra;
import com.eg.apm.NodeInfraCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class NodeELTest extends NodeBase {
    private HashMap workers = null;
    /**
     * This is assigned only when an event-loop sample exists, so a cycle without samples leaves
     * the previous cycle's records in place.
     */
    private NodeBlockedAt[] blockedAtData = null;
    public static final String[] propsOrder = {"event_loop_stack_collection", "event_stack_collection_threshold"};

    public NodeELTest(String[] args) {
        super(args);
        needAgentlessDD = true;
        try {
            logger.info("{} Initializing NodeELTest ...", logPrefix);
            setMeasureCount(measureCount);
            logger.info("{} NodeELTest initialized successfully", logPrefix);
        } catch (Exception e) {
            logger.error("{} Exception while initializing NodeELTest {} ", logPrefix, e);
        }

    }

    @Override
    public void computeMeasures(Hashtable arg0) {
        logger.debug("{} - Test cycle starting ", logPrefix);
        String siteId = "[" + reportingName + ":" + portNo + "]";
        // Outside the try, so a failure here propagates to the caller.
        checkForPropsChanges(propsOrder);
        try {
            int nWorkers = 0;
            if (NodeDataRepository.isInfraIdExists(siteId)) {
                nWorkers = NodeDataRepository.getInfraById(siteId).getWorkerCount();
            }

            // A missing cluster record ends the cycle before any measure is added.
            if (!NodeDataRepository.isInfraIdExists(siteId)) {
                logger.debug("{} siteId: {} is not available", logPrefix, siteId);
                return;
            }
            NodeInfraCluster nodeInfraCluster = NodeDataRepository.getInfraById(siteId);
            NodeInfra nodeInfra = nodeInfraCluster.getMaster();
            NodeEventloop nodeEventloop = null;
            if (nodeInfra != null) {
                nodeEventloop = nodeInfra.getEventloop();
            }
            if (nodeEventloop != null) {

                blockedAtData = nodeEventloop.getBlockedAt();
                // Column order is max, min, sum, num, average, lag, and -5.0 in the slot that
                // holds the worker count in the worker row.
                ArrayList measure = new ArrayList();
                measure.add(new Double(nodeEventloop.getMax()));
                measure.add(new Double(nodeEventloop.getMin()));
                measure.add(new Double(nodeEventloop.getSum()));
                measure.add(new Double(nodeEventloop.getNum()));
                // Average is sum/num scaled by 1000 in double arithmetic, e.g. sum 0.5 and num 10
                // give 50.0; num 0 gives Infinity, or NaN when sum is also 0.
                measure.add(
                        new Double(((new Double(nodeEventloop.getSum()).doubleValue())
                                / (new Double(nodeEventloop.getNum()).doubleValue()) * 1000)));
                measure.add(new Double(nodeEventloop.getLag()));
                measure.add(new Double(-5.0));
                if (nWorkers > 0) {
                    addNewMeasure("Master", measure);
                } else {
                    addNewMeasure(measure);
                }
                // Clearing the sample keeps a later cycle without fresh data from repeating these
                // values.
                nodeInfra.setEventloop(null);
                logger.debug("{} Master - measures: {}", logPrefix, measure);
            } else {
                logger.debug("{}  {} Master - measure is null", logPrefix, siteId);
            }

            // worker
            workers = nodeInfraCluster.getWorkers();
            if ((workers != null) && (workers.size() > 0)) {
                // The repository merges all worker event-loop samples into one object.
                NodeEventloop eventloopWorker = NodeDataRepository.aggregateEventloop(workers);
                if (eventloopWorker != null) {
                    ArrayList workerMeasure = new ArrayList();
                    workerMeasure.add(new Double(eventloopWorker.getMax()));
                    workerMeasure.add(new Double(eventloopWorker.getMin()));
                    workerMeasure.add(new Double(eventloopWorker.getSum()));
                    workerMeasure.add(new Double(eventloopWorker.getNum()));
                    workerMeasure.add(new Double(((new Double(eventloopWorker.getSum()).doubleValue())
                            / (new Double(eventloopWorker.getNum()).doubleValue()) * 1000)));
                    // This overwrites the master's blocked-at records read above.
                    blockedAtData = eventloopWorker.getBlockedAt();
                    workerMeasure.add(new Double(eventloopWorker.getLag()));
                    // The seventh column holds the worker count here, where the master row holds
                    // -5.0.
                    workerMeasure.add(new Double(nodeInfraCluster.getWorkerCount()));
                    addNewMeasure("Workers", workerMeasure);
                    logger.debug("{} Worker - measures: {}", logPrefix, workerMeasure);
                } else {
                    logger.debug("{}  {} Worker - eventloop is null", logPrefix, siteId);
                }
            } else {
                logger.debug("{}  {} Worker - measure is null", logPrefix, siteId);
            }

        } catch (Exception e) {
            // Failures are logged only at debug level.
            logger.debug("{} Exception occurred while collecting Node eventloop object: {}", logPrefix, e);
        }
    }

    public HashMap getWorkers() {
        return workers;
    }

    public void setWorkers(HashMap workers) {
        this.workers = workers;
    }

    /**
     * Returns the stored array itself, read by NodeELTest_DD.EventLoop_avg_time_dd.
     */
    public NodeBlockedAt[] getBlockedAtData() {
        return blockedAtData;
    }

}
