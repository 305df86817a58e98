/*
 * Runs one PowerShell command on its own thread, keeping the output in elementsLst, and records
 * completion under its name in the static EXOBaseTest.ThrdisAliveStats map: false while running,
 * true after the command and a one-second pause, also after an interrupt.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class EXOThread extends Thread {
	EgUtilities egUtil = EgUtilities.createInstance();
	ArrayList elementsLst;
	String pscmd;
	String ThrdName;
	
	EXOThread(String pscmd, String ThrdName){
		this.pscmd=pscmd;
		this.ThrdName= ThrdName;
	}
	 
	public void run(){
		setThreadStatus(false);
		try {
			elementsLst = egUtil.getSyncExecOutputLinesForPSCommand(pscmd);
			Thread.sleep(1000);
		} catch (InterruptedException ine) {
			ine.printStackTrace();
		}
		setThreadStatus(true);
	}
	
	public boolean getThreadStatus(String Thrd_Name) throws InterruptedException{
	 
		// A name with no entry is reported as finished; the call also stores false under this
		// thread's own ThrdName.
		if(EXOBaseTest.ThrdisAliveStats.get(Thrd_Name) == null){
			setThreadStatus(false);
			return true;
		}	 
		return Boolean.parseBoolean(EXOBaseTest.ThrdisAliveStats.get(Thrd_Name).toString()); 
	}
	
	public void setThreadStatus(boolean sTatus){
		EXOBaseTest.ThrdisAliveStats.put(ThrdName, new Boolean(sTatus));

	}
	

}
