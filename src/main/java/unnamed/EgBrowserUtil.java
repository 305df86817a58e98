package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;

/**
 * Runs an external browser utility command and keeps the trimmed lines
 * of its output for callers to read.
 */
public class EgBrowserUtil {
	private static String whoami = "EgBrowserUtil";
	private static long lastRunTime = 0;
	
	private static EgUtilities egutil = EgUtilities.createInstance();
	private static ArrayList allLines = new ArrayList();
	private String command = "";

	public EgBrowserUtil(String cmd) {
		this.command = cmd;
	}
	
	public ArrayList getLines() {
		try {
			return (ArrayList)allLines.clone();
		} catch (Exception ex) {
			return new ArrayList();			
		}
	}
	
	public void execute() {
		long runTime = System.currentTimeMillis();

		// The check runs once without the lock so callers skip the wait while a run is fresh, and
		// again under the lock because another thread may have finished a run while this one
		// waited.
		if (runTime - lastRunTime < EgMainAgent.browserUtilRefresh) {
			return; // no need to run the browser util	
		}
		// whoami is a static string, so every instance shares this lock and at most one command
		// runs at a time.
		synchronized (whoami) {
			// check once again
			if (runTime - lastRunTime < EgMainAgent.browserUtilRefresh) {
				return; // no need to run the browser util	
			}
				
			System.out.println ("[EgBrowserUtil] start " + new Date());
			
			// create a temp array to populate so that we don't clear out
			// allLines for other threads to use it and make a copy at the end
			ArrayList tempArr = new ArrayList ();
			
			ArrayList allData=null ;
			// The refresh interval is read as milliseconds and passed on in seconds, so a run
			// cannot outlast one refresh period; for example 60000 ms gives 60.
			long timeRemaining = EgMainAgent.browserUtilRefresh/1000;
			
			allData = egutil.getExecOutputLines(
			command, timeRemaining, "BrowserUtil", "UTF-8");
			
			System.out.println ("[EgBrowserUtil] end " + new Date());
			// Fewer than two entries counts as failure, and the lines are then emptied without
			// updating lastRunTime, so the next call tries again.
			if (allData == null || allData.size() < 2) {
				System.out.println("Failed to run" + command);
				allLines = tempArr;
				return;
			}
		
			String reason = null;
			ArrayList all_Data=null;
			// Only the first entry of the result is used as the output lines.
			all_Data=(ArrayList)allData.get(0);
			if(all_Data!=null && all_Data.size() > 0 ){
				int listSize =all_Data.size();
				for(int i=0; i<listSize; i++){
					String element=(String)all_Data.get(i);
					if(element!=null)
					    tempArr.add(element.trim());
				}
			}	
		
		allLines =tempArr;
		// The time is taken after the run finishes, so the next interval counts from the end of
		// this run.
		lastRunTime = System.currentTimeMillis();
		
		} // synchronized
	}

	public static void main(String args[]) {
		String cmd = args[0];
		EgBrowserUtil browser = new EgBrowserUtil (cmd);
		
		browser.execute();
		ArrayList lines = browser.getLines();
		System.out.println(lines);
	}
}
