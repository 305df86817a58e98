/*
 * Builds detail rows for a NodeELTest after its cycle has run. Number_Of_Workers_dd lists each
 * worker's event-loop sample, and EventLoop_avg_time_dd lists each blocked-at record the test
 * kept. Both methods read state through the test's getters, add lines joined with fieldSep, and
 * finish with uploadResults. A test that is not a NodeELTest makes the cast fail, and that failure
 * is only logged.
 */
package unnamed;

import com.eg.apm.NodeBTMLogger;
import com.eg.apm.NodeBlockedAt;
import com.eg.apm.NodeInfra;
import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeELTest_DD extends EgTest_DD {
    protected static final Logger logger = NodeBTMLogger.nodeLogger;

    public String prefix = "[NodeELTest_DD]";


    public NodeELTest_DD(String entity) {
        super(entity);
        logger.info("{} NodeELTest_DD is started", prefix);
    }

    /**
     * Writes per-worker event-loop rows, only for the "+Workers" info value.
     */
    public void Number_Of_Workers_dd(String methodName, String measureName, String targetHost, String reportingName,
                                     String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        logger.debug("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t  portNo={}\t siteName={} \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ", prefix,
                methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
                msmtTime, state);

        try {
            // The comparison ignores case; any other info value returns with no upload.
            if (!info.equalsIgnoreCase("+Workers"))
                return;
            boolean status;
            NodeELTest nodeELTest = (NodeELTest) test;
            HashMap eventloopCluster = nodeELTest.getWorkers();
            // The map is null until NodeELTest.computeMeasures has reached its worker step.
            if(eventloopCluster != null ) {
            	Set set = eventloopCluster.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry mentry = (Map.Entry) iterator.next();
                    String name  = (String) mentry.getKey();
                    NodeInfra nodeInfra = (NodeInfra) mentry.getValue();
                    // Workers with no sample are skipped; each row is name, max, min, sum, num and
                    // lag, with no average column and no trailing -5.0.
                    if (nodeInfra.getEventloop() != null) {
                    	addLine(new StringBuilder(String.valueOf(name)).append(fieldSep).append(nodeInfra.getEventloop().getMax())
                                .append(fieldSep).append(nodeInfra.getEventloop().getMin()).append(fieldSep)
                                .append(nodeInfra.getEventloop().getSum()).append(fieldSep).append(nodeInfra.getEventloop().getNum())
                                .append(fieldSep).append(nodeInfra.getEventloop().getLag()).toString());
                    	logger.trace("{} DD Addline info :{} {} {} {} {} {} {} {} {} {} {}" ,prefix, name, fieldSep, nodeInfra.getEventloop().getMax(), fieldSep, nodeInfra.getEventloop().getMin(),fieldSep,  nodeInfra.getEventloop().getSum(), fieldSep,nodeInfra.getEventloop().getNum(), fieldSep, nodeInfra.getEventloop().getLag());
                        // The sample is cleared after it is written, so it appears in only one
                        // upload.
                        nodeInfra.setEventloop(null);
                    }
                }
                // The upload runs even if no worker added a line.
                status = uploadResults(methodName, measureName, reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                logger.debug("{} while upload results status : {} ",prefix, status);
            } else{
                logger.debug("{}  data is not available",prefix);
            }
        } catch (Exception e) {
            logger.error("{}[Number_Of_Workers] while upload results {}",prefix,e);
        }

    }

    /**
     * Writes one row per blocked-at record, after seven -5.0 placeholder columns.
     */
    public void EventLoop_avg_time_dd(String methodName, String measureName, String targetHost, String reportingName,
                                      String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
        logger.trace("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t  portNo={}\t siteName={} \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ", prefix,
                methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
                msmtTime, state);
        try {
            NodeELTest nodeELTest = (NodeELTest) test;
            NodeBlockedAt[] blockeddata = nodeELTest.getBlockedAtData();
            // A null array returns with no upload, while an empty array still reaches
            // uploadResults with no lines.
            if (blockeddata == null) {
                logger.debug("{} Array is empty",prefix);
                return;
            }
            boolean status;
            String NA = "-5.0";
            // Seven -5.0 columns, each followed by fieldSep, line up with the seven measure
            // columns of NodeELTest; the prefix is built once and reused for every record.
            StringBuffer aline = new StringBuffer();
            aline.append(NA);
            aline.append(fieldSep);
            aline.append(NA);
            aline.append(fieldSep);
            aline.append(NA);
            aline.append(fieldSep);
            aline.append(NA);
            aline.append(fieldSep);
            aline.append(NA);
            aline.append(fieldSep);
            aline.append(NA);
            aline.append(fieldSep);
            aline.append(NA);
            aline.append(fieldSep);
            logger.debug("{} Blocked data length=> {} ",prefix, blockeddata.length);
            for (int i = 0; i < blockeddata.length; i++) {
                StringBuffer data = new StringBuffer();
                logger.debug("{} blockeddata Date: {}",prefix, blockeddata[i].getDate());
                logger.debug("{} blockeddata exec time: {}",prefix, blockeddata[i].getExecTime());
                logger.debug("{} blockeddata Date stack: {}",prefix, blockeddata[i].getStack());

                String dateTime = blockeddata[i].getDate();
                // Double.toString renders the time, e.g. 12.0 becomes "12.0".
                String execTime = Double.toString(blockeddata[i].getExecTime());
                String comments = blockeddata[i].getStack();

                // Appending copies the prefix's characters, so aline stays unchanged for the next
                // record.
                data.append(aline);
                data.append(dateTime);
                data.append(fieldSep);
                data.append(execTime);
                data.append(fieldSep);
                data.append(comments);
                // Each row therefore ends with a trailing fieldSep after the stack text.
                data.append(fieldSep);

                addLine(data.toString());
            }

            status = uploadResults(methodName, measureName, reportingName, portNo,
                    siteName, info, msmtHost, msmtTime, state);
            logger.debug("{} while upload results status : {}", prefix ,status);
        } catch (Exception e)
        {
            logger.error("{} [EventLoop_avg_time] while upload results {}",prefix, e);
        }
    }

}
