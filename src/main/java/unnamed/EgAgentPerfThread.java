/*
 * Singleton background thread that, on each pass, turns per-server counters kept in EgMainAgent
 * into two statistics and writes them to eGAgent_performance.ini. The reporting ratio is total
 * time divided by total runs, times 100. The busy percentage is 100 minus idle time as a share of
 * the time since the last pass. Each new value is added to a 12-entry history per server in
 * EgMainAgent's final hashes, and that history is written as one comma-separated value. Counter
 * resets and ini writes lock on this instance's syncString.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class EgAgentPerfThread extends Thread {

  private String ini = new String(EgInstallInfo.getInstallDir() + "/agent/logs/eGAgent_performance.ini");
  private String syncString = new String("syncString");
  private String heading1 = "Test_Reporting_Ratio";
  private String heading2 = "Tester_Busy_Percentage";
  static EgAgentPerfThread thread = null;
  private static Boolean syncFlag = new Boolean ( true );
  private boolean startWork;
  private boolean veryFirstTime = true;
  private long threadSleepTime = 15*EgConfigInfo.msecPerMin;
  private long lastThreadRunTime  = System.currentTimeMillis();

  private EgAgentPerfThread() {}
  /**
   * Creates the single instance on the first call and returns that same instance on every later
   * call.
   */
  public static EgAgentPerfThread getInstance() {
    if (thread == null) {
      thread = new EgAgentPerfThread();
    }
    return thread;
  }

  public void  run() {
    Vector reasons;
    Vector subjects;

    while (true) {
      // On the first pass both ini sections are deleted, so values left from an earlier agent run
      // are dropped.
      if (veryFirstTime) {
        deleteSubject(heading1);
        deleteSubject(heading2);
        veryFirstTime = false;
      }
      long currentTime = System.currentTimeMillis();
      // The sleep time is read again on every pass, so a change in EgMainAgent takes effect from
      // the next sleep.
      threadSleepTime = EgMainAgent.egAgentPerfThreadTime;
      // The interval is measured from the start of the previous pass, or from construction on the
      // first pass. It is the denominator of the busy percentage.
      long runInterval = currentTime - lastThreadRunTime;
      Enumeration keys = EgMainAgent.ht_TotalTimeHash.keys();
      reasons = new Vector();
      subjects = new Vector();
      while (keys.hasMoreElements()) {
        String serverId = (String)keys.nextElement();
        // reporting ratio
        ArrayList arr = (ArrayList)EgMainAgent.ht_TotalTimeHash.get(serverId);
        // After a list has been cleared, a server is skipped until both its totalTime and
        // totalRuns entries have been filled in again.
        if (arr == null || arr.size() < 2) {
          continue;
        }
        Double totalTime = (Double)arr.get(0);
        Long totalRuns = (Long)arr.get(1);
        synchronized(syncString ) {
          // The list is emptied in place so that the next pass counts only new runs.
          arr.clear();
          EgMainAgent.ht_TotalTimeHash.put(serverId, arr);
        }

        double x = 0;
        if (totalTime != null) {
          x = totalTime.doubleValue();
        }
        double y = 0;
        if (totalRuns != null) {
          y = totalRuns.longValue();
        }
        double z = 0;
        if (y > 0) {
          // For example, a total time of 30 over 40 runs gives 75, which round(75, 2) turns into
          // "75.00" before formatValue.
          z = x / y * 100;
        }
        String v = putValueInHash(serverId, round(z, 2), EgMainAgent.ht_FinalTotalTimeHash).toString();
        // The Vector's toString has the form "[a, b]". The brackets are stripped, leaving "a, b".
        if (v != null && v.startsWith("[") && v.endsWith("]")) {
          v = v.substring(1, v.length() -1);
        }
        subjects.add(serverId);
        reasons.add(v);
      }
      if (subjects.size() > 0 && reasons.size() > 0) {
        setValues(heading1, subjects, reasons);
      }

      // busy % 
      keys = EgMainAgent.ht_TotalSleepTimeHash.keys();
      reasons = new Vector();
      subjects = new Vector();
      while (keys.hasMoreElements()) {
        String serverId = (String)keys.nextElement();
        Long totalIdleTime = (Long)EgMainAgent.ht_TotalSleepTimeHash.get(serverId);
        Long maxIdleTimeVal = (Long)EgMainAgent.ht_SleepStartTimeHash.get(serverId);
        if (maxIdleTimeVal == null) {
          continue;
        }
        synchronized(syncString ) {
          EgMainAgent.ht_TotalSleepTimeHash.put(serverId, new Long(0));
        }
        long maxIdleTime = maxIdleTimeVal.longValue();
        long cTime = System.currentTimeMillis();
        long tIdleTime = 0;
        if (totalIdleTime != null) {
          tIdleTime = totalIdleTime.longValue();
        }
        long del = 0;
        if (maxIdleTime > 0) {
          // A start time above zero marks a sleep still in progress, and the time spent so far in
          // it is added to the idle total.
          del = cTime - maxIdleTime;
        }
        double percentage = 0;
        if (del > 0) {
          tIdleTime += del;
        }
        if (runInterval > 0) {
          // For example, a 900000 ms interval with 225000 ms idle gives 100 - 25 = 75 percent.
          percentage = 100 - ((double)tIdleTime / (double)runInterval) * 100;
        }
        synchronized(syncString ) {
          // A sleeping server's sleep start is moved to now so that the idle time counted here is
          // not counted again in the next interval.
          if (maxIdleTime > 0) {
            EgMainAgent.ht_SleepStartTimeHash.put(serverId, new Long(cTime));
          }
        }
        String v = putValueInHash(serverId, round(percentage, 2), EgMainAgent.ht_FinalTotalSleepTimeHash).toString();
        if (v != null && v.startsWith("[") && v.endsWith("]")) {
          v = v.substring(1, v.length() -1);
        }
        subjects.add(serverId);
        reasons.add(v);
      }
      if (subjects.size() > 0 && reasons.size() > 0) {
        setValues(heading2, subjects, reasons);
      }
      lastThreadRunTime = currentTime;

      sleepForSomeTime(threadSleepTime);
    }
  }
  
  /**
   * When places is zero or less, the value is rounded half away from zero to an integer. Otherwise
   * half a unit of the last place is added and the integer part is emitted. The fraction is scaled
   * with a leading 1 to keep zeros, then that 1 is dropped. For example, round(3.14159, 2) gives f
   * = 3.14659, then "3" plus "114" minus its first digit, which is "3.14".
   */
  public String round(double val, int places) {
    if (places <=0) {
      return ((int)(val + ((val > 0) ? 0.5 : -0.5)) + "");
    }
    String s ="";
    if (val < 0) {
      s = s + "-"; 
      val =  -val;
    }
    double f = val + 0.5 * Math.pow(10, -places);
    if (f >= 1) {
      s = s + (long)f;
      f = f - (long)f;
    } else {
      s = s + "0";
    }
    if (f > 0) {
      String z = (long) ((f + 1) * Math.pow(10, places)) + "" ;
      s = s + "." + z.substring(1);
    }
    // The formatValue result is used unless it is null or blank, in which case the plain string is
    // returned.
    String s1 = EgDbInfo.formatValue(s);
    if (s1 == null || s1.trim().length() == 0) {
      return s;
    }
    return s1;
  }

  /**
   * Sleeps in chunks bounded by EgAgentCommon.minimumSleep and maxSleep until the deadline passes.
   * It stops early when another thread sets startWork to true.
   */
  private void sleepForSomeTime(long howMuch) {
    long delSum = System.currentTimeMillis()+ howMuch;
    //setting the startWork to false explicitly.
    synchronized(syncFlag) {
          startWork = false;
    }
    while (howMuch > 0) {
      if (howMuch < EgAgentCommon.minimumSleep) howMuch=EgAgentCommon.minimumSleep;  //if it falls below the minimum stop do it after minimum. 
      else if (howMuch > EgAgentCommon.maxSleep) howMuch = EgAgentCommon.maxSleep;   //if it goes above maximum break it off
      try  {
        Thread.sleep(howMuch);  //sleep for howMuch
      } catch (java.lang.InterruptedException iex) {
        // ignored; startWork decides whether to wake up early
      }
      //if asked to start work while waiting, come out
      if (startWork)  break;
      else howMuch = delSum-System.currentTimeMillis();  //otherwise wait for the remaining time
    }
    // startWork is left true afterwards, so a later request to start work does not carry over to
    // the next sleep.
    synchronized(syncFlag) {
          startWork = true;
    }
  }


 public boolean setValue(String subject, String key, String value) {
    synchronized(syncString ) {
      // Each call builds a new IniFile on the same path and saves it straight away.
      IniFile iutil = new IniFile(ini, true);
      iutil.setValue(subject, key, value);
      iutil.saveFile();
    }
    return true;
  }

  public boolean setValues(String subject, Vector subjects, Vector values) {
    synchronized(syncString ) {
      IniFile iutil = new IniFile(ini, true);
      iutil.setValues(subject, subjects, values, false);
      iutil.saveFile();
    }
    return true;
  }


  public void deleteSubject(String subject) {
    synchronized(syncString ) {
      IniFile iutil = new IniFile(ini, true);
      iutil.deleteSubject(subject);
      iutil.saveFile();
    }
  }

  /**
   * Keeps a rolling history of at most 12 values per key. When the history is full, the oldest
   * value is removed before the new one is appended, so v1..v12 plus v13 becomes v2..v13.
   */
  public Vector putValueInHash(String key, String value, Hashtable tHash) {
    Vector v = null;
    if (tHash.containsKey(key)) {
      v = (Vector)tHash.get(key);
    }
    if (v == null) {
      v = new Vector(12);
    }
    if (v.size() < 12) {
      v.add(value);
    } else {
      v.removeElementAt(0);
      v.add(11, value);
    }
    tHash.put(key, v);
    return v;
  }


  public static void main(String[] args) { }
}
