/*
 * Writes one detail line per worker with its garbage-collection figures and uploads them, using
 * the worker map left by the last NodeGCtest cycle. It acts only for the "+Workers" info path; any
 * other path returns without uploading. After a worker's line is written, its GC is set to null,
 * so a repeat call finds null and writes no line for that worker.
 */
package unnamed;

import com.eg.apm.NodeBTMLogger;
import com.eg.apm.NodeInfra;
import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeGCtest_DD extends EgTest_DD  {

	protected static final Logger logger = NodeBTMLogger.nodeLogger;

	public String prefix = "[NodeGCTest_DD]";

	public NodeGCtest_DD(String detDescStr) {

		super(detDescStr);
		logger.info( "{} NodeGCTest_DD is started", prefix);
	}

	public  void Number_Of_Workers_dd(String methodName, String measureName, String targetHost,  String reportingName, String portNo, String siteName,  String info, String msmtHost, String msmtTime, String state, EgTest calledClassObj) {

		logger.debug(prefix + " methodName={} " + "\t measureName={} " + "\t targetHost={}  " + "\t reportingName={} " + "\t  portNo={}"
				+ "\t siteName={} " + "\t info={}  " + "\t msmtHost={}  " + "\t msmtTime={}  "
				+ "\t state={}  " + "\t ",  methodName, measureName, targetHost, reportingName , portNo , siteName, info,
				msmtHost, msmtTime, state );

		try {
			// Compared case-insensitively; the master row gets no detail lines here.
			if(!info.equalsIgnoreCase("+Workers")) {
				return;
			}
			NodeGCtest detl =  (NodeGCtest) calledClassObj;
			HashMap workers = detl.getWorkers();
			if(workers != null) {

				// The raw map is treated as pid mapped to NodeInfra. An entry of another type
				// fails the cast inside the loop, and the catch below logs it.
				Set<Map.Entry<String, NodeInfra>> set = workers.entrySet();
				Iterator<Map.Entry<String, NodeInfra>> iterator = set.iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, NodeInfra> mEntry = iterator.next();
					String pid = mEntry.getKey();
					NodeInfra infra = mEntry.getValue();
					if(infra.getGc() != null) {
						// Field order: pid, nine raw GC values, then the full, incremental, minor
						// and total percentages, all joined by fieldSep.
						StringBuilder  line = new StringBuilder();
						line.append(pid);
						line.append(fieldSep).append(infra.getGc().getFull());
						line.append(fieldSep).append(infra.getGc().getMinor());
						line.append(fieldSep).append(infra.getGc().getInc());
						line.append(fieldSep).append(infra.getGc().getFullTime());
						line.append(fieldSep).append(infra.getGc().getIncTime());
						line.append(fieldSep).append(infra.getGc().getMinorTime());
						line.append(fieldSep).append(infra.getGc().getTime());
						line.append(fieldSep).append(infra.getGc().getTick());
						line.append(fieldSep).append(infra.getGc().getReleasedMem());
						
						line.append(fieldSep).append(infra.getGc().getFullPercentage()); 
					    line.append(fieldSep).append(infra.getGc().getIncPercentage());
					    line.append(fieldSep).append(infra.getGc().getMinorPercentage()); 
					    line.append(fieldSep).append(infra.getGc().getTotalPercentage());
						addLine(line.toString());
						logger.trace( prefix+" DD Addline info : {} {} {} {} {} {} {} {} {} {} {} {} {} {} {} {} {} {} {} {}" , pid, fieldSep, infra.getGc().getFull(), fieldSep, infra.getGc().getMinor(), fieldSep,  infra.getGc().getInc(), fieldSep, infra.getGc().getFullTime(), fieldSep, infra.getGc().getIncTime(), fieldSep,infra.getGc().getMinorTime(), fieldSep, infra.getGc().getTime(), fieldSep, infra.getGc().getTick(), fieldSep, infra.getGc().getReleasedMem(), fieldSep);

						infra.setGc(null);
					}
				}
				// Uploads whenever the map is non-null, even if no worker had GC data and no line
				// was added.
				boolean Status = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				logger.debug(  "{} while upload results status : {} ", prefix , Status);
			}
		}catch(Exception e){
			logger.error(  "{}  [Number_Of_Workers_dd] while upload results {}", prefix , e);
		}
	}


}
