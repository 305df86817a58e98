/*
 * Runs the Windows "sc query state= all" command and caches its output lines and a map from
 * service name to state in static fields shared by all instances. execute skips the command until
 * the given interval has passed since the last successful run, using a check repeated under a
 * lock. setServiceStates rebuilds the map from the raw lines. The getters hand out shallow clones,
 * so callers cannot change the cache.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class EgServiceStates {
	private static String whoami = new String("EgServiceStates");
	private static String queryCmd = "sc query state= all";
	private static long lastRunTime = 0;
	private static EgUtilities egutil = EgUtilities.createInstance();
	private static ArrayList allLines = new ArrayList();
	private static Hashtable serviceNameWithStateHash = new Hashtable();
	private static String encodingFormat = null;
	
	public EgServiceStates(){
		if(!EgLanguageHelper.isDone){
			EgLanguageHelper.getEncodingFormat();
		}
		// encodingFormat is static, so each new instance resets it for all instances.
		encodingFormat = EgLanguageHelper.encoding;
	}
	
	public ArrayList getLines(){
		try{
			return (ArrayList) allLines.clone();
		}catch(Exception e){
			return new ArrayList();
		}
	}
	
	public Hashtable getServiceStates(){
		try{
			return  (Hashtable) serviceNameWithStateHash.clone();
		}catch(Exception e){
			return new Hashtable();
		}
	}
	
	/**
	 * Runs the "sc query state= all" command for the  default time interval specified.
	 */
	public void execute(){
		execute(EgMainAgent.ctxProcsRefresh);
	}
	
	/**
	 * 	-- if needed -- runs the "sc query state= all" command
	 */
	public void execute(long lapsedTime){
		long currTime = System.currentTimeMillis();
		// The check is repeated inside the lock, so a thread that waited while another ran the
		// command sees the new lastRunTime and returns.
		if((currTime - lastRunTime) < lapsedTime){
			return;
		}
		synchronized(whoami){
			if((currTime -  lastRunTime) < lapsedTime){
				return;
			}
			ArrayList all = new ArrayList();
			ArrayList error = null;
			System.out.println("[EgServiceStates] execute at "+ new Date());
			ArrayList lines = null;
			if(encodingFormat != null && encodingFormat.length() > 0){
				lines = egutil.getExecOutputLines(queryCmd,encodingFormat);
			}else{
				lines = egutil.getExecOutputLines(queryCmd);
			}
			// Fewer than two result lists counts as failure: allLines is emptied, the previous map
			// is kept, and lastRunTime does not advance, so the next call retries.
			if(lines == null || lines.size() < 2){
				System.out.println("Failed to run"+queryCmd);
				allLines = all;
				return;
			}
			lines = (ArrayList) lines.get(0);
			if(lines != null && lines.size() > 0){
				int size = lines.size();
				for(int kk = 0; kk< size; kk++){
					String line  = (String) lines.get(kk);
					if(line == null){
						continue;
					}
					all.add(line);
				}
			}
			allLines = all;
			setServiceStates(all);
			lastRunTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Sets the serviceNameWithStateHash hashtable's content with service name as keys and service states as values
	 * @param all output of "sc query state= all" command
	 */
	private void setServiceStates(ArrayList all){
		// A line not starting with a space adds to the name count, and the first such line's text
		// after ':' becomes the name. An indented line adds to the state count, and the second
		// such line's value, after ':' and after its first space, becomes the state. For example,
		// "SERVICE_NAME: Spooler", an indented TYPE line, then "  STATE : 4  RUNNING" store
		// Spooler -> RUNNING.
		serviceNameWithStateHash = new Hashtable();
		if((all == null) || (all.size() == 0)){
			return;
		}
		String token = "";
		String serviceName = "";
		String stateStr = "";
		String line = null;
		int index = -1;
		int index0 = -1;
		int serviceNameLineCount = 0;
		int serviceStateLineCount = 0;
		int size = all.size();
		for(int num = 0; num < size; num++){
			line = (String)all.get(num);
			if(line == null || line.trim().length() == 0){
				continue;
			}
			if(line.startsWith(" ")){
				serviceNameLineCount = 0;
				serviceStateLineCount++;
				if(serviceStateLineCount == 2){
					// When ':' or a space is absent, indexOf gives -1 and substring keeps the
					// whole text.
					index = line.indexOf(":");
					stateStr = line.substring(index+1);
					stateStr = stateStr.trim();
					index = stateStr.indexOf(" ");
					stateStr = stateStr.substring(index+1);
					stateStr = stateStr.trim();
					serviceNameWithStateHash.put(serviceName,stateStr);
				}
			}else{
				serviceStateLineCount = 0;
				serviceNameLineCount++;
				if(serviceNameLineCount == 1){
					index = line.indexOf(":");
					serviceName = line.substring(index+1);
					serviceName = serviceName.trim();
				}
			}
		}
	}
	
	public static void main(String[] args){
		new EgServiceStates().execute();
		System.out.println("allLines "+allLines);
		System.out.println("serviceNameWithStateHash "+serviceNameWithStateHash);
	}
}
