/*
 * Turns memory data gathered by a NodeMemoryTest into result lines and uploads them through the
 * inherited addLine and uploadResults. Number_Of_Workers_dd writes one line per worker process
 * with heap and physical figures. Heap_used_pct_dd writes one placeholder line per memory dump
 * file. Both receive the gathering test as a plain EgTest and cast it, so a test of another type
 * fails the cast inside the try and is only logged. Every error is logged and swallowed rather
 * than thrown to the caller.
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

public class NodeMemoryTest_DD extends EgTest_DD {

	protected static final Logger logger = NodeBTMLogger.nodeLogger;
	/**
	 * Tag placed at the start of every log message from this class.
	 */
	public String prefix = "[" + "NodeMemoryTest_DD"+ "]";

	public NodeMemoryTest_DD(String id) {
		super(id);
		logger.info("{} is started",prefix);
	}

	public void Number_Of_Workers_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		
		logger.trace("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t "
				+ " portNo={}\t siteName={} \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ",prefix,
				methodName,measureName,targetHost,
				reportingName,portNo,siteName,info,
				msmtHost,msmtTime,state);
		boolean bRet = false;
		try {
			// Only the "+Workers" descriptor, compared without case, is handled here; any other
			// info returns before anything is added or uploaded, and a null info throws inside the
			// try and is only logged.
			if(!info.equalsIgnoreCase("+Workers")) 
				return;
			NodeMemoryTest nodeMemoryTestObj = null;
			nodeMemoryTestObj = (NodeMemoryTest)test;
			HashMap workersMap= nodeMemoryTestObj.getWorkers();
			// Null means no worker data at all, so nothing is uploaded; an empty map still reaches
			// uploadResults, with no lines.
			if(workersMap == null ) {
				logger.debug("{} data is not available",prefix);
				return;
			}
			Set set = workersMap.entrySet();
			Iterator it = set.iterator();
		    while (it.hasNext()) {
				Map.Entry mEntry = (Map.Entry) it.next();
				String pid = (String)mEntry.getKey();
				NodeInfra nodeInfra =(NodeInfra) mEntry.getValue();
				// Workers whose memory sample was already consumed or never arrived are skipped.
				if (nodeInfra.getMemoryUsage() != null) {
					// Field order is pid, physical, max heap, heap used, free heap, heap-used
					// percent, non-heap, then a fixed -5.0. The percent is heap used times 100.0
					// over max heap, e.g. 50 used of 200 gives 25.0. The 100.0 makes the division
					// floating-point, so a max heap of zero gives Infinity or NaN instead of an
					// exception.
					addLine(pid +fieldSep+
							nodeInfra.getMemoryUsage().getPhysical() +fieldSep+
							nodeInfra.getMemoryUsage().getMax_heap() +fieldSep+
							nodeInfra.getMemoryUsage().getHeap_used() +fieldSep+
							nodeInfra.getMemoryUsage().getFree_heap() +fieldSep+
							nodeInfra.getMemoryUsage().getHeap_used()*100.0/nodeInfra.getMemoryUsage().getMax_heap() +fieldSep+
							nodeInfra.getMemoryUsage().getNon_heap() +fieldSep+
							 "-5.0");
					logger.trace("{} addLine info: {} {} {} {} {} {} {} {} {} {} {} {} {} {} {} {}", prefix,pid, fieldSep,
							nodeInfra.getMemoryUsage().getPhysical(),fieldSep,
							nodeInfra.getMemoryUsage().getMax_heap(),fieldSep,
							nodeInfra.getMemoryUsage().getHeap_used(),fieldSep,
							nodeInfra.getMemoryUsage().getFree_heap(),fieldSep,
							nodeInfra.getMemoryUsage().getHeap_used() * 100.0/nodeInfra.getMemoryUsage().getMax_heap(),fieldSep,
							nodeInfra.getMemoryUsage().getNon_heap(),fieldSep,"-5.0");
					// Clears the sample after reporting, so the same reading is not reported again
					// on the next call unless a fresh one is set.
					nodeInfra.setMemoryUsage(null);
				}
		    }//end of while loop
		    bRet = uploadResults( methodName, measureName, reportingName, portNo, siteName, info,msmtHost,msmtTime,state);
			logger.debug("{} while upload results status : {}",prefix,bRet);

		}catch(Exception ex) {
			logger.error("{} while upload results {}",prefix,ex);
		}

		
	}

	public void Heap_used_pct_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {
		logger.trace("{} methodName={} \t measureName={} \t targetHost={}  \t reportingName={} \t "
				+ " portNo={}\t siteName={} \t info={}  \t msmtHost={}  \t msmtTime={}  \t state={}  \t ",prefix,
				methodName,measureName,targetHost,
				reportingName,portNo,siteName,info,
				msmtHost,msmtTime,state);

		boolean bRet = false;
		try {
			double minus_five = -5.0;
			NodeMemoryTest nodeMemoryTestObj = null;
			nodeMemoryTestObj = (NodeMemoryTest)test;
			// Each entry becomes its own line with seven -5.0 fields and the file name last.
			// Unlike the workers method there is no info check, and a null or empty list still
			// reaches uploadResults with no lines.
			ArrayList<String> dumpFilesList=  nodeMemoryTestObj.getMemeoryDumpFilesList();
			// Renders as "-5.0", the same placeholder the workers line writes in its last field.
			String noData = String.valueOf(minus_five);
			StringBuffer aline = null;
			if(dumpFilesList != null && dumpFilesList.size() > 0 ) {
				for (int i = 0; i <dumpFilesList.size();i++) {
					aline = new StringBuffer();
					aline.append(noData);
					aline.append(fieldSep);
					aline.append(noData);
					aline.append(fieldSep);
					aline.append(noData );
					aline.append(fieldSep);
					aline.append(noData );
					aline.append(fieldSep);
					aline.append(noData);
					aline.append(fieldSep);
					aline.append(noData);
					aline.append(fieldSep);
					aline.append(noData  );
					aline.append(fieldSep);
					aline.append(dumpFilesList.get(i) );
					logger.debug(prefix+"Heap_used_pct_dd" + aline.toString() );
					addLine(aline.toString());
				}
			}
			bRet = uploadResults( methodName,measureName, reportingName, portNo, siteName, info, msmtHost,msmtTime,state);
			logger.debug("{}  while upload results status : {}",prefix,bRet);

		}catch(Exception ex) {
			logger.error("{}  while upload results ",prefix,ex);
		}


	}
		
}
