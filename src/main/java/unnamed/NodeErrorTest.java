/*
 * Each cycle counts the errors recorded for this site and reports the master's count plus, when
 * workers exist, the total across all workers. The worker count comes from the infrastructure
 * record, separately from the error cluster. If no error cluster exists, the cycle still sends
 * rows, with zero errors. The cluster fetched through removeErrorClusterById is kept in
 * nodeErrorCluster for the getter until the next cycle resets it.
 */
package unnamed;

import com.eg.apm.NodeDataRepository;
import com.eg.apm.NodeError;
import com.eg.apm.NodeErrorCluster;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class NodeErrorTest extends NodeBase {
    /**
     * Set to null at the start of every cycle, so after a failed or empty cycle the getter returns
     * null.
     */
    NodeErrorCluster nodeErrorCluster = null;
    public static final int ZERO = 0;
    /**
     * Filler for the master row's second column, where the worker row holds the worker count.
     */
    public static final int NOT_AVAILABLE = -5;

    public NodeErrorTest(String[] args) {
        super(args);
        needAgentlessDD = true;
        try {
            logger.info("{} Initializing NodeErrorTest...", logPrefix);
            setMeasureCount(measureCount);
            logger.info("{} NodeErrorTest initialized successfully...", logPrefix);
        } catch (Exception e) {
            logger.error("{}  Exception while initializing NodeErrorTest {}", logPrefix, e);
        }

    }

    @Override
    public void computeMeasures(Hashtable arg0) {
        logger.debug("{} - Test cycle starting ", logPrefix);
        String siteId = "[" + reportingName + ":" + portNo + "]";
        try {
            nodeErrorCluster = null;
            int nWorkers = 0;

            Object targetObj = null;
            int errorCountMaster = 0;
            int errorCountWorker = 0;

            // Without an infrastructure record nWorkers stays 0, so only an unlabelled master row
            // is produced.
            if (NodeDataRepository.isInfraIdExists(siteId)) {
                nWorkers = NodeDataRepository.getInfraById(siteId).getWorkerCount();
            }
            // With no error cluster the rows still go out: master 0 and -5, plus workers 0 and the
            // worker count when workers exist.
            if (!NodeDataRepository.isErrorClusterIdExists(siteId)) {
                logger.debug("{}  siteId: {}  is not available", logPrefix, siteId);
                ArrayList masterMeasure = new ArrayList();
                masterMeasure.add(new Double(ZERO));
                masterMeasure.add(new Double(NOT_AVAILABLE));
                if (nWorkers > 0)
                    addNewMeasure("Master", masterMeasure);
                else
                    addNewMeasure(masterMeasure);
                if (nWorkers > 0) {
                    ArrayList workerCount = new ArrayList();
                    workerCount.add(new Double(ZERO));
                    workerCount.add(new Double(nWorkers));
                    addNewMeasure("Workers", workerCount);
                }
                return;
            }

            nodeErrorCluster = NodeDataRepository.removeErrorClusterById(siteId);
            // The master's errors come as a list, so its size is the count.
            errorCountMaster = nodeErrorCluster.getMaster().size();

            // Adds up the sizes of each worker's error list, e.g. lists of 2 and 3 errors give 5.
            for (Iterator itr = nodeErrorCluster.getWorkers().entrySet().iterator(); itr.hasNext();) {
                Map.Entry mentry = (Map.Entry) itr.next();
                ArrayList tmplist = (ArrayList) mentry.getValue();
                errorCountWorker += tmplist.size();
            }

            logger.debug("{} - Nodejs master error count : {}", logPrefix, errorCountMaster);
            // Logs only the last master error's message.
            if (errorCountMaster > 0) {
                logger.debug("{} - error message {}", logPrefix,
                        nodeErrorCluster.getMaster().get(nodeErrorCluster.getMaster().size() - 1)
                                .getMessage());
            }

            logger.debug("{}  -  Nodejs Worker error count: {}", logPrefix, errorCountWorker);
            ArrayList measureMaster = new ArrayList();
            measureMaster.add(new Double(errorCountMaster));
            measureMaster.add(new Double(NOT_AVAILABLE));
            logger.debug("{} master - measures: {} ", logPrefix, measureMaster);
            // The "Master" label is used only when a "Workers" row is added beside it.
            if (nWorkers > 0) {
                addNewMeasure("Master", measureMaster);
            } else {
                addNewMeasure(measureMaster);
            }

            ArrayList measureWorker = new ArrayList();
            measureWorker.add(new Double(errorCountWorker));
            measureWorker.add(new Double(nWorkers));
            // With no workers the worker row is never added, even if worker errors were counted.
            if (nWorkers > 0) {
                logger.debug("{}  Worker - measures: {} ", logPrefix, measureWorker);
                addNewMeasure("Workers", measureWorker);

            }

        } catch (Exception e) {
            // Failures are logged at debug level only, and measures already added stay.
            logger.debug("{} Exception occured while collecting Errors : {} ", logPrefix, e);

        }

    }

    public NodeErrorCluster getNodeErrorCluster() {
        return nodeErrorCluster;
    }

    public void setNodeErrorCluster(NodeErrorCluster nodeErrorCluster) {
        this.nodeErrorCluster = nodeErrorCluster;
    }

}
