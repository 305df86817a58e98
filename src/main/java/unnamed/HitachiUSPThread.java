package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;

/**
 * Runs a single command on its own thread, storing the output lines and setting done once it
 * finishes, whether it succeeded or failed.
 */
public class HitachiUSPThread implements Runnable{
	
	EgUtilities egu;
	public ArrayList output = new ArrayList();
	String thisCmd="";
	String procName="";
	String sysOs = "";
	Thread t = null;
	private long timeVal = 0;
	public boolean done = false;
	boolean subDebug = false;
	boolean incErrStream = false;
	String[] envp = null;
	
	public HitachiUSPThread(String command){
		egu = EgUtilities.createInstance();
		t = new Thread(this);
		thisCmd = command;
	}
	
	public HitachiUSPThread(String Cmd, long time, String ctype){
		egu = EgUtilities.createInstance();
		t = new Thread(this);
		thisCmd = Cmd;
		timeVal = time;
		procName = ctype;
	}
	
	/**
	 * envp holds "NAME=value" entries set for the command on top of the agent's environment, such
	 * as a password the command reads from there.
	 */
	public HitachiUSPThread(String Cmd, long time, String ctype, String[] envp){
		this(Cmd, time, ctype);
		this.envp = envp;
	}
	
	public HitachiUSPThread(String Cmd, long time, String ctype, boolean sub){
		egu = EgUtilities.createInstance();
		t = new Thread(this);
		thisCmd = Cmd;
		timeVal = time;
		procName = ctype;
		subDebug = sub;
	}
	
	public HitachiUSPThread(String command, long time, String ctype, String OS, boolean ErrStream){
		egu = EgUtilities.createInstance();
		t = new Thread(this);
		thisCmd = command;
		timeVal = time;
		procName = ctype;
		sysOs = OS;
		incErrStream = ErrStream;
	}

	public void run(){
		try{
			// An empty command sets output to null, so callers have to check for null as well as
			// done.
			if(thisCmd == null || thisCmd.trim().length()==0){
				output=null;
				done = true;
				return;
			}
			if(subDebug) System.out.println("[HitachiUSPThread]==> Going to invoke getExecuteOutputLines() "+new Date());
			// On UNIX-like systems the command runs directly, with stderr included only when
			// requested; on other systems the timed exec with procName is used (with envp set, the
			// timed exec with those environment entries).
			if( (sysOs.indexOf("UNIX")>=0) || (sysOs.indexOf("LINUX") >=0) || (sysOs.indexOf("SOLARIS")>=0) || (sysOs.indexOf("SUNOS")>=0) ){
				if( incErrStream ){
					output = egu.getCommandOutputLines(thisCmd, true, true);					
				}else{
					output = egu.getCommandOutputLines(thisCmd, true);					
				}
			}else{
				if(envp != null){
					egu.setTimeout((int)timeVal);
					output = egu.getExecOutputLinesForUnix(thisCmd, envp);
				}
				else if(subDebug) output = egu.getExecOutputLines(thisCmd,timeVal,procName,subDebug);
				else output = egu.getExecOutputLines(thisCmd,timeVal,procName);
			}
			if(output != null && subDebug){
				System.out.println("[HitachiUSPThread] command success output "+output);
			}
			if(subDebug) System.out.println("[HitachiUSPThread]==> Executed getExecuteOutputLines() successfully"+new Date());
			done = true;
		}catch(Exception e){
			// done is also set on failure, so a thread waiting on done cannot hang; output keeps
			// its previous value.
			done = true;
			System.err.println(e.getMessage());
			if(subDebug) System.out.println("[HitachiUSPThread]==> Exception message "+e.getMessage()+" @ "+new Date());
		}
	}/** End of run() method **/
	
}
