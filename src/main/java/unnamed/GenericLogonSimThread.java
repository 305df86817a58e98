/*
 * Runs as its own thread, started by either constructor. The timeout form is a watchdog: once the
 * given number of milliseconds has passed since construction, it force-kills the chrome.exe,
 * RunCmdInSession.exe and chromedriver.exe process trees, unless another thread sets isScriptDone
 * first. The other form only runs chromeDriverCommand through the 32-bit exec helper. The public
 * flags are the state it shares with its caller.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class GenericLogonSimThread extends Thread{
	
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	public boolean isScriptDone = false;
	public boolean isExe = false;
	public String chromeDriverCommand = "";
	
	public GenericLogonSimThread(long timeout){
		this.timeout = timeout;
		// startTime is set before start(), so the first poll already measures from construction.
		startTime = System.currentTimeMillis();
		start();
	}
	public GenericLogonSimThread(boolean isExe, String chromeDriverCommand){
		this.isExe = isExe;
		this.chromeDriverCommand = chromeDriverCommand;
		start();
	}
	
	@Override
	public void run() {
		try{
			
			if(!isExe){
				
				while(true){
					
					if(isScriptDone){
						System.out.println("[GenericLogonSimThread] isScriptDone is "+isScriptDone);
						return;
					}
					
					try{
						// The check runs every 4 seconds, so the kill can land up to 4 seconds
						// late: with timeout 10000 the checks at 0, 4000 and 8000 ms pass, and the
						// kill runs at about 12000 ms.
						if(System.currentTimeMillis() - startTime >= timeout){
							isKillDone = true;
							String killProcessCmd = "TASKKILL.exe /F /IM chrome.exe /T";
							String runCmdInSession = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
							String chromeDriver = "TASKKILL.exe /F /IM chromedriver.exe /T";
							
							EgUtilities util = EgUtilities.createInstance();
							ArrayList killProcessList = util.getExecOutputLines(killProcessCmd);
							ArrayList runCmdInSessionList = util.getExecOutputLines(runCmdInSession);
							ArrayList chromeDriverList = util.getExecOutputLines(chromeDriver);
							
							System.out.println("[GenericLogonSimThread] killProcessList "+killProcessList);
							System.out.println("[GenericLogonSimThread] runCmdInSessionList "+runCmdInSessionList);
							System.out.println("[GenericLogonSimThread] chromeDriverList "+chromeDriverList);
							break;
						} else{
							sleep(4 * 1000);
						}
						
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			} else {
				com.egurkha.util.EgUtilities.createInstance().getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}
			
		} catch(Exception e){
			System.out.println("[GenericLogonSimThread] Exception occurred : "+e);
			e.printStackTrace();
		}
	}
}
