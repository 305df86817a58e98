/*
 * Turns the error lists held by a NodeErrorTest into detail lines and uploads them.
 * Number_of_Errors_dd passes its info string as the user path to getStatusDiscriptor. That method
 * picks master or worker errors by the path, shortens long message and stack fields, and adds one
 * field-separated line per error. The upload runs only when that method returns true. Exceptions
 * in either step are logged and swallowed, so a failed cycle uploads nothing.
 */
package unnamed;

import com.eg.apm.NodeBTMLogger;
import com.eg.apm.NodeError;
import com.eg.apm.NodeErrorCluster;
import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeErrorTest_DD extends EgTest_DD  {
	protected static final Logger logger = NodeBTMLogger.nodeLogger;
	/**
	 * Length limits for the message and stack fields. A longer value is cut to the limit minus 3
	 * characters and "..." is appended, so it ends exactly at the limit. For example, a
	 * 300-character message becomes 253 characters plus "...", which is 256.
	 */
	public static final int MAX_MESSAGE_LENGTH = 256;
	public static final int MAX_STACK_LENGTH  = 2000;

	public String prefix = "[NodejsErrorTest_DD]";
		
	public NodeErrorTest_DD(String detDescStr) {
		super(detDescStr);
		logger.info( "{} is started" , prefix);
	}
	
	/**
	 * Returns true only when a branch matching userPath found a non-empty list and added its
	 * lines. Unknown paths, empty lists, a null cluster or any exception give false.
	 * calledClassObj must be a NodeErrorTest, or the cast throws and the catch logs it.
	 */
	public boolean getStatusDiscriptor(EgTest calledClassObj, String siteId, String userPath)  {
		try {
		NodeErrorTest dnts = (NodeErrorTest)calledClassObj;
		NodeErrorCluster nodeError = dnts.getNodeErrorCluster() ;
		
		if(nodeError != null) {
			ArrayList<NodeError> masterErrorList;
			// Paths match case-insensitively, and both "+" and "+Master" read the master list. "+"
			// writes each error's process id as the first field.
			if(userPath.equalsIgnoreCase("+") && (nodeError.getMaster().size() > 0)) {
				masterErrorList = nodeError.getMaster();
				for(NodeError error : masterErrorList) {
					String message = error.getMessage();
					String stack =  error.getStack();
					String processId = error.getProcessID();
					// truncate overly long fields
					if(message.length() > MAX_MESSAGE_LENGTH){
						message = message.substring(0, MAX_MESSAGE_LENGTH-3)+"...";
					}
					if(stack.length() > MAX_STACK_LENGTH){
						stack = stack.substring(0, MAX_STACK_LENGTH-3)+"...";
					}
					addLine(processId + fieldSep + error.getErrorTime() + fieldSep + message + fieldSep + stack);
					logger.trace( "{} DD Addline info:{} {} {} {} {}" ,prefix, error.getErrorTime(), fieldSep, message, fieldSep, stack);
				}
				return true;
			}else if(userPath.equalsIgnoreCase("+Master") && (nodeError.getMaster().size() > 0)) {
				masterErrorList = nodeError.getMaster();
				for(NodeError error : masterErrorList) {
					String message = error.getMessage();
					String stack =  error.getStack();
					// truncate overly long fields
					if(message.length() > MAX_MESSAGE_LENGTH){
						message = message.substring(0, MAX_MESSAGE_LENGTH-3)+"...";
					}
					if(stack.length() > MAX_STACK_LENGTH){
						stack = stack.substring(0, MAX_STACK_LENGTH-3)+"...";
					}
					// "+Master" writes "-" in the first field instead of the process id.
					addLine("-" + fieldSep + error.getErrorTime() + fieldSep + message + fieldSep + stack);
					logger.trace( "{} DD Addline info:{} {} {} {} {}" ,prefix, error.getErrorTime(), fieldSep, message, fieldSep, stack);
				}
				return true;
			}else {
				logger.debug("{} Master Error_DD list is empty", prefix);
			}


			// Reached only when neither master branch returned. An empty master list under "+" or
			// "+Master" falls through to here, fails this check as well, and ends in false.
			if(userPath.equalsIgnoreCase("+Workers") && (nodeError.getWorkers().size() > 0)) {
				HashMap<String, ArrayList<NodeError>> workerError = nodeError.getWorkers();
				Set<Map.Entry<String, ArrayList<NodeError>>> set = workerError.entrySet();
				Iterator<Map.Entry<String, ArrayList<NodeError>>> iterator = set.iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, ArrayList<NodeError>> mEntry = iterator.next();
					String pid = mEntry.getKey();
					// Each worker's error list is keyed by its pid, and that pid becomes the first
					// field of each of its lines.
					ArrayList<NodeError> workerErrorList = workerError.get(pid);

					for(NodeError error : workerErrorList) {
						String message = error.getMessage();
						String stack =  error.getStack();
						// truncate overly long fields
						if(message.length() > MAX_MESSAGE_LENGTH){
							message = message.substring(0, MAX_MESSAGE_LENGTH-3)+"...";
						}
						if(stack.length() > MAX_STACK_LENGTH){
							stack = stack.substring(0, MAX_STACK_LENGTH-3)+"...";
						}
						addLine(pid + fieldSep + error.getErrorTime() + fieldSep + message + fieldSep + stack );
						logger.debug("{} Pid: {}  DD Addline info: {} {} {} {} {}  " , prefix, pid, error.getErrorTime(), fieldSep, message, fieldSep, stack);
					}
				}
				return true;
			}else {
				logger.debug("{} Worker Error DD list is empty", prefix);
			}
		}else {
			logger.debug("{} Site id not available", prefix);
		}
		
		}catch(Exception e){
			logger.error("{} getStatusDiscriptor() Exception occcured {}", prefix, e );
		}
		return false;
	}

	//***************************************************NodeError_DD Report************************************************************/
	public void Number_of_Errors_dd(String methodName, String measureName, String targetHost,  String reportingName, String portNo, String siteName,  String info, String msmtHost, String msmtTime, String state, EgTest calledClassObj)  {
		logger.debug("{} methodName={} " + "\t measureName={} " + "\t targetHost={}  " + "\t reportingName={} " + "\t  portNo={}"
				+ "\t siteName={} " + "\t info={}  " + "\t msmtHost={}  " + "\t msmtTime={}  "
				+ "\t state={}  " + "\t ",   prefix, methodName, measureName, targetHost, reportingName , portNo , siteName, info,
				msmtHost, msmtTime, state );
					
		try {
			// The info string decides which errors are collected: "+", "+Master" or "+Workers".
			boolean isDataCollected = getStatusDiscriptor(calledClassObj, msmtHost+'_'+portNo, info);
						
			// Results are uploaded only when lines were added, so an empty list or an unmatched
			// path uploads nothing.
			if(isDataCollected) {
				uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}
		}catch (Exception e){
			logger.error("{} while upload results {}",   prefix, e );
		}
	}
}
