/*
 * Builds detail rows for a NodeCPUTest after its cycle has run. Number_Of_Workers_dd writes one
 * row per worker from the test's worker map, and User_CPU_dd writes one row per CPU dump file
 * name. Each method joins its values with fieldSep, adds the lines with addLine, and then calls
 * uploadResults. The test passed in must be a NodeCPUTest; otherwise the cast throws, and the
 * exception is only logged.
 */
package unnamed;

import com.eg.apm.NodeBTMLogger;
import com.eg.apm.NodeInfra;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeCPUTest_DD extends EgTest_DD {
    protected static final Logger logger = NodeBTMLogger.nodeLogger;

    public String prefix = "[NodeCPUTest_DD]";


    public NodeCPUTest_DD(String entity) {
        super(entity);
        logger.info("{} is started", prefix);
    }

    /**
     * Writes per-worker CPU rows, only for the "+Workers" info value.
     */
    public void Number_Of_Workers_dd(String methodName, String measureName, String targetHost, String reportingName,
                                     String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
        logger.trace("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t  portNo={}\t siteName={} \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ", prefix,
                methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
                msmtTime, state);

        try {
            // The comparison ignores case; any other info value returns without uploading
            // anything.
            if (!info.equalsIgnoreCase("+Workers"))
                return;

            boolean status;
            NodeCPUTest nodeCPUTest = (NodeCPUTest) test;
            HashMap nodeCPUCluster = nodeCPUTest.getWorkers();
            // The map is null until computeMeasures has reached its worker step at least once.
            if(nodeCPUCluster != null )
            {
            	Set set = nodeCPUCluster.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry mentry = (Map.Entry) iterator.next();
                    String name  = (String) mentry.getKey();
                    NodeInfra nodeInfra = (NodeInfra) mentry.getValue();
                    // Workers without a sample are skipped; the row holds name, user %, system %,
                    // user time, system time and -5.0, matching the columns of the master row.
                    if (nodeInfra.getCpuUsage() != null) {
                        addLine(new StringBuilder(String.valueOf(name)).append(fieldSep).append(nodeInfra.getCpuUsage().getUserPct())
                                .append(fieldSep).append(nodeInfra.getCpuUsage().getSystemPct()).append(fieldSep)
                                .append(nodeInfra.getCpuUsage().getUserTime()).append(fieldSep).append(nodeInfra.getCpuUsage().getSystemTime())
                                .append(fieldSep).append("-5.0").toString());
                        logger.debug("{} Addline info: {} {} {} {} {} {} {} {} {} {}", prefix, name,fieldSep,nodeInfra.getCpuUsage().getUserPct(), fieldSep,nodeInfra.getCpuUsage().getSystemPct(), fieldSep, nodeInfra.getCpuUsage().getUserTime(),fieldSep, nodeInfra.getCpuUsage().getSystemTime(), fieldSep);
                    	// Clearing the sample stops the same worker values from being written
                    	// again on the next call.
                    	nodeInfra.setCpuUsage(null);
                    }
                }
                // The upload still runs when no worker had a sample, so it may send no lines.
                status = uploadResults(methodName, measureName, reportingName, portNo,
                        siteName, info, msmtHost, msmtTime, state);
                logger.debug("{} while upload results status :{}", prefix, status);


            } else {
                logger.debug("{} data is not available",prefix );
            }
        } catch (Exception e) {
            logger.error("{} [Number_Of_Workers_dd] while upload results {}",prefix,e);
        }
    }

   

	/**
	 * Writes one row per CPU dump file taken in the test's latest cycle.
	 */
	public void User_CPU_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		logger.trace("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t  portNo={}\t siteName={} \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ", prefix,
                methodName, measureName, targetHost, reportingName, portNo, siteName, info, msmtHost,
                msmtTime, state);
		
		 try {

			    NodeCPUTest nodeCPUTest = (NodeCPUTest) test;
	            ArrayList<String> cpuFileNames = nodeCPUTest.getCpuDumpFilesList();
	            // Fills the five metric columns, so the file name is the only real value in each
	            // row.
	            String NA="-5.0";
	            StringBuffer aline= null;
	            boolean status;
	            // A null or empty list adds no lines, but uploadResults below still runs.
	            if(cpuFileNames!=null && cpuFileNames.size() > 0) {

	            	 for(int index=0; index<cpuFileNames.size(); index++)
	                 {
	            		 // A new buffer for each file keeps rows from running together; each row
	            		 // is five -5.0 values and then the file name.
	            		 aline = new StringBuffer ();
	            		 aline.append(NA); aline.append(fieldSep);
	            		 aline.append(NA); aline.append(fieldSep);
	            		 aline.append(NA); aline.append(fieldSep);
	            		 aline.append(NA); aline.append(fieldSep);
	            		 aline.append(NA); aline.append(fieldSep);
	            		 aline.append(cpuFileNames.get(index)); 
	            	     addLine(aline.toString());
	                 }
	            }         
	             status = uploadResults(methodName, measureName, reportingName, portNo,
	                   siteName, info, msmtHost, msmtTime, state);
	             logger.debug("{} while upload results status : {}",prefix, status);

	        } catch (Exception e) {
	            logger.error("{} [Number_Of_Workers_dd] while upload results {}",prefix, e);
	        }
		
	}
}
