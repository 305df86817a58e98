/*
 * Runs an external command and caches its trimmed output lines in static fields, so every instance
 * shares one list and one timestamp whatever its command. execute reruns the command only when the
 * cache is older than EgMainAgent.ctxProcsRefresh or when the instance was built to force a run,
 * and it does so under a lock. getLines then hands back a copy of the shared list, so callers see
 * fresh data only after calling execute.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class CtxXcXASessions
{
  private static String who = "CtxXcXASessions";
  private static long lastRunTime = 0;
  private static EgUtilities egutil = EgUtilities.createInstance();
  private static ArrayList allLines = new ArrayList();
  private String command = "";
  private boolean forceToExec = false;

  public CtxXcXASessions(String commandToRun) 
  { 
    command = commandToRun; 
  }
  public CtxXcXASessions(String commandToRun, boolean isToExec) 
  { 
    command = commandToRun; 
    forceToExec = isToExec; 
  }

  public ArrayList getLines()
  {
    try {
      return (ArrayList)allLines.clone();
    } catch (Exception e) {
      return new ArrayList();
    }
  }

  /**
    * Runs the command unless the cached output is still fresh
    */
  public void execute()
  {
    long cacheRefreshTime = EgMainAgent.ctxProcsRefresh;
    long currentTime = System.currentTimeMillis();

    // Fast path taken without the lock; forceToExec skips the age check entirely.
    if (!forceToExec && (currentTime - lastRunTime) < cacheRefreshTime) return;

    synchronized (who)
    {

      // Checked again under the lock, so a thread that waited while another thread refreshed the
      // cache returns without running the command a second time.
      if (!forceToExec && (currentTime - lastRunTime) < cacheRefreshTime) return;

      ArrayList lines = new ArrayList();
 
      ArrayList bufferData = egutil.getExecOutputLines(command);

      // Index 0 of the result holds the output lines. A result with fewer than two entries counts
      // as a failure: the shared list is emptied and lastRunTime is left unchanged, so the next
      // call retries.
      if (bufferData == null || bufferData.size() < 2) {
        System.out.println("[" + who + "] Failed to run" + command);
        allLines = lines;
        return;
      }

      ArrayList dataLines = null;

      String aLine = null;

      dataLines = (ArrayList)bufferData.get(0);

      if (dataLines != null && dataLines.size() > 0) {
        for (int i=0,n=dataLines.size(); i<n; i++) {
          aLine  = (String)dataLines.get(i);
          if (aLine == null) continue;
          lines.add(aLine.trim());
        }
      }

      // overwrite all lines
      allLines = lines;

      lastRunTime = System.currentTimeMillis();

    }
  } 


  public static void main(String s[])
  {
    String command = s[0];
    CtxXcXASessions obj = new CtxXcXASessions(command);

    obj.execute();

    ArrayList lines = obj.getLines();

    System.out.println(lines);
  }
}
