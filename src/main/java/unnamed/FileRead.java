/*
 * Runs one external command on its own thread through EgUtilities and keeps the output lines in
 * data, setting done once run finishes, even if the command failed. Call executeCommand only once,
 * because it starts this thread.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;

public class FileRead extends Thread {
  String cmd = "";
  String encodeFormat = "";
  boolean done = false;
  public ArrayList data = null;
  public EgUtilities egutil = EgUtilities.createInstance();

	    private   int      timeOut        =   (int) (EgConfigInfo.msecPerMin * 1L);

  public FileRead(String encodeFormat, long timeOut) {
    this.encodeFormat = encodeFormat;
    this.timeOut    = (int) timeOut ;
  }

  public void executeCommand(String cmd) {
    this.cmd = cmd;
    this.start();
  }

  public void run() {
    getRemoteValues(this.cmd,this.encodeFormat);
    done = true;
  }

	private void getRemoteValues(String cmd,String encodeFormat ) {
	    System.out.println(  "Entering getCommandOutput  for "+Thread.currentThread().getName()+" @ "+new Date() );
	    try
	      {
		// The timeout and encoding are passed only when an encoding is given.
		if(encodeFormat==null)
                   data = egutil.getExecOutputLines (cmd);
		else 
                data = egutil.getExecOutputLines (cmd, timeOut,"",encodeFormat);
	      }
	    catch (Exception e)
	      { e.printStackTrace();
	      }
	    System.out.println(  "leaving getCommandOutput :"+data+" for "+Thread.currentThread().getName()+" @ "+new Date() );
	}

}
