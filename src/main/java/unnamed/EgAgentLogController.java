/*
 * Switches the process's standard output and error between the console and two log files under the
 * install directory's agent/logs folder. setDebugOn opens both files and redirects System.out and
 * System.err into them, while setDebugOff puts back the console streams, closes the file streams
 * and deletes both files. Both methods are synchronized on the class, so one switch cannot
 * interleave with another.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class EgAgentLogController { 

  /**
   * The console streams are captured once, when the class is initialized, and setDebugOff restores
   * exactly these.
   */
  private static PrintStream realOut = System.out;
  private static PrintStream realErr = System.err;
  private static PrintStream debugOut = null;
  private static PrintStream debugErr = null;

  private static String debugFile = EgMainAgent.replace(EgInstallInfo.getInstallDir()  + "/agent/logs/agentout.log", "\\", "/");
  private static String errorFile = EgMainAgent.replace(EgInstallInfo.getInstallDir()  + "/agent/logs/agenterr.log", "\\", "/");

//Method to stop Agent output logs from writing to the file
  public static synchronized boolean setDebugOff(){
    boolean deletionStatus1 = true,deletionStatus2 = true;
    if (debugOut!=null) {
      System.setOut(realOut);
      try {
        debugOut.close();
      } catch (Exception ex) {}
      debugOut=null;
    }
    if (debugErr!=null) {
      System.setErr(realErr);
      try {
        debugErr.close();
      } catch (Exception ex) {}
      debugErr=null;
    }
    try {
      File tempFile1 = new File(debugFile);
      if ((tempFile1 != null) && (tempFile1.exists())) {
        deletionStatus1= tempFile1.delete();
      }
      File tempFile2 = new File(errorFile);
      if ((tempFile2 != null) && (tempFile2.exists())) {
        deletionStatus2= tempFile2.delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns true only when both files are gone or were never present; the real console streams
    // are restored above.
    return (deletionStatus1 && deletionStatus2);
   }


// Method to write Agent output logs to the file
  public static synchronized boolean setDebugOn(){
    boolean logSwitchingStatus = false;
    try {
      // Passing false for append empties any earlier log, and auto-flush pushes each println to
      // disk at once. If either open fails, the method returns false.
      debugOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(debugFile.trim(), false)), true, "UTF-8");
      debugErr = new PrintStream(new BufferedOutputStream(new FileOutputStream(errorFile.trim(), false)), true, "UTF-8");
      System.setOut(debugOut);
      System.setErr(debugErr);
      System.out.println("Starting agent outputs @ " + new java.util.Date());
      logSwitchingStatus = true;
    } catch (Exception e) {
        debugOut=null;
        System.out.println("Error in Setting new out  ...");
    }
    return (logSwitchingStatus);
  }

}
