/*
 * Each instance starts its own thread from its constructor and runs one of two tasks. It either
 * acts as a watchdog that polls until a timeout and then kills the browser, driver and
 * session-helper processes, or it executes a single given command. The caller and the watchdog
 * share public flags: the watchdog sets isKillDone, and the caller sets isScriptDone to stop it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class AWSLogonSimTestThread extends Thread{

	public long timeout = 0;
	
	public long startTime = 0;
	
	public boolean isKillDone = false;
	
	public boolean isScriptDone = false;
	
	public boolean isExe = false;
	
	public String chromeDriverCommand = "";

	/**
	 * The timeout is in milliseconds, measured from construction; fields are set before start()
	 * because the thread reads them right away.
	 */
	public AWSLogonSimTestThread(long timeout) {
		this.timeout = timeout;
		this.startTime = System.currentTimeMillis();
		start();
	} 
	
	/**
	 * isExe true selects the command-runner branch, and that thread lasts as long as the command
	 * runs.
	 */
	public AWSLogonSimTestThread(boolean isExe, String chromeDriverCommand) {		
		this.isExe  = isExe;
		this.chromeDriverCommand=chromeDriverCommand;	
		start();
	} 

	@Override
	public void run() {
		
		try {
			
			
			if(!isExe) {
				while(true) {
					
					// The flag is checked before each timeout test, so setting it ends the loop
					// within one 4000 ms sleep.
					if(isScriptDone) {
						
						System.out.println("[AWSLogonSimTestThread] isScriptDone is " + isScriptDone);
						return;
					}
					
					try {
						if(System.currentTimeMillis() - startTime >= timeout) {
							
							// The flag is set before the kills, so the caller sees it once its
							// blocked exec returns.
							isKillDone = true;
							
							String command2 = "TASKKILL.exe /F /IM chrome.exe /T";
							String command1 = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
							String command3 = "TASKKILL.exe /F /IM chromedriver.exe /T";

							EgUtilities utils = EgUtilities.createInstance();
							ArrayList chromeList = utils.getExecOutputLines(command2);
							ArrayList runCmdInSessionList = utils.getExecOutputLines(command1);
							ArrayList chromeDriverList = utils.getExecOutputLines(command3);
															
							System.out.println("[AWSLogonSimTestThread] killChromeProcesses killProcessList " + chromeList);
							System.out.println("[AWSLogonSimTestThread] killChromeProcesses runCmdInSessionList " + runCmdInSessionList);
							System.out.println("[AWSLogonSimTestThread] killChromeProcesses chromeDriverList " + chromeDriverList);

							return;
							
						}
						
						Thread.sleep(4000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else {
				
				EgUtilities utils = EgUtilities.createInstance();
				utils.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
				
			}
							
		} catch (Exception e) {
			System.out.println("[AWSLogonSimTestThread] Exception occurred : "+e);
			e.printStackTrace();
		}
				
	}

}
