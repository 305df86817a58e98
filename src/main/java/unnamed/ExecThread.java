/*
 * Runs a shell command on its own thread and exposes its output through public fields. The
 * constructor starts the thread at once. Callers poll done and then read output (stdout lines) and
 * errlist (stderr lines).
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class ExecThread extends Thread 
{
    public  ArrayList    output = new ArrayList();
    public  ArrayList    errlist = new ArrayList();
    public  boolean      done   = false;

    private Thread me;
    /**
     * The flag is read once per class load and is true only when file.encoding is cp850. In that
     * case the command output is decoded as ISO-8859-1.
     */
    private static  boolean isCp850 = ((System.getProperty("file.encoding") == null) ? false : (System.getProperty("file.encoding").equalsIgnoreCase("cp850")));
    String cmd     = "";
    EgUtilities egutil = null;

    public ExecThread(String cmd)
    {
        this.cmd = cmd;
        me = this;
        start();   // Start new thread
    }
    public void run()
    {
        egutil = EgUtilities.createInstance();
        ArrayList resutList = null ;
        if(isCp850)
        	resutList = egutil.getExecOutputLines(cmd, "ISO-8859-1");
        else
        	resutList = egutil.getExecOutputLines(cmd);

        // The result is expected to hold two lists, stdout then stderr. A missing or short result
        // leaves both fields as empty lists, and done is still set so pollers stop waiting.
        if(resutList == null || resutList.size() < 2){
        	done   = true;
        	return;
        }
        
        output = (ArrayList)resutList.get(0);
        errlist = (ArrayList)resutList.get(1);       
        done   = true;
    }
	public void stopExec() {
	}
}
