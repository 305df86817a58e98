/*
 * Caches the output of the "query process *" command in static fields shared by all instances.
 * execute reruns the command only when EgMainAgent.ctxProcsRefresh milliseconds have passed since
 * the last run, and otherwise returns the cached list.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class QueryProcessOutput {
	private static String whoami = new String("QueryProcessOutput");
	private static String ctxCmd = "query process *";
	private static long lastRunTime = 0;
	private static ArrayList queryProcessOutput = null;
	private static EgUtilities egutil = EgUtilities.createInstance();
	
	public QueryProcessOutput() {
	}
	
	public ArrayList execute() {		
		long currentTime = System.currentTimeMillis();
		if ((currentTime-lastRunTime) < EgMainAgent.ctxProcsRefresh) {
			return queryProcessOutput;
		}
		// The check is repeated under the lock so that threads waiting here reuse the output
		// another thread has just fetched instead of running the command again.
		synchronized (whoami) {
			if ((currentTime-lastRunTime) < EgMainAgent.ctxProcsRefresh) {
				return queryProcessOutput;
			}
			queryProcessOutput =  (egutil.getExecOutputLines(ctxCmd));
			lastRunTime = System.currentTimeMillis();
			return queryProcessOutput;
		}
		
	}
}
