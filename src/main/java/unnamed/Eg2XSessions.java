/*
 * Runs an external command at most once per EgMainAgent.ctxProcsRefresh milliseconds. It caches
 * the trimmed output lines in a static list shared by all instances, and getLines hands out a copy
 * of that list.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class Eg2XSessions
{

	private static String whoami = "Eg2XSessions";

	/**
	 * Set only after a successful run, so after a failure the next call runs the command again.
	 */
	private static long lastRunTime = 0;
	private static EgUtilities egutil = EgUtilities.createInstance();	

	private static ArrayList allLines = new ArrayList();
	
	public static void main(String[] args)
	{
		Eg2XSessions eg2xProcs = new Eg2XSessions();
		eg2xProcs.execute("Query2X.exe");
	}
	
	public ArrayList getLines()
	{
		try {
			// A shallow copy, so callers cannot change the cached list; if cloning fails, an empty
			// list is returned.
			return (ArrayList)allLines.clone();
		} catch (Exception ex) {
			return new ArrayList();
		}
	}
	
	public void execute(String command)
	{
		long now = System.currentTimeMillis();
		// A quick check without the lock, repeated under the lock so that concurrent callers do
		// not both run the command.
		if (now - lastRunTime < EgMainAgent.ctxProcsRefresh) return;
		synchronized (whoami) {
			// check again!
			if (now - lastRunTime < EgMainAgent.ctxProcsRefresh) return;

			ArrayList newAllLines = new ArrayList();
			
			ArrayList outputLines = egutil.getExecOutputLines(command);
			// Fewer than two result lists counts as a failure, and the cached lines are cleared.
			if (outputLines == null || outputLines.size() < 2) { 
				System.out.println("Failed to run" + command); 
				allLines = newAllLines;
				return; 
			} 
			ArrayList arr = (ArrayList)outputLines.get(0);
			if  (arr != null && arr.size() > 0) {
				int len = arr.size();
				for (int i = 0; i < len; i++) {
					String line = (String)arr.get(i);
					if (line != null) newAllLines.add(line.trim());
				}
			}
			// The list is swapped in whole, so readers get either the old list or the new one.
			allLines = newAllLines;
			lastRunTime = System.currentTimeMillis();
		}	
	}
}
