/*
 * Runs in one of two modes chosen by the constructor. The (boolean, String) constructor runs the
 * chromedriver command on a new thread. The long constructor acts as a watchdog that polls every 4
 * s and force-kills the browser, chromedriver and launcher processes once timeout milliseconds
 * have passed since construction. Each constructor sets its fields and then starts the thread
 * itself. The watchdog shares isScriptDone, which its creator sets to stop polling, and
 * isKillDone, which the watchdog sets when it killed the processes.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/**
	 * HrznWLogonSimTestThread Class for Horizon Workspace.
	 * Either runs the chromedriver command, or kills the simulation processes
	 * once the given timeout has elapsed.
	 */	
public class HrznWLogonSimTestThread extends Thread{
		    /**
		     * Measured in milliseconds against the difference between System.currentTimeMillis and
		     * startTime.
		     */
		    public long timeout = 0;
		    public long startTime = 0;
		    public boolean isKillDone = false;
		    public boolean isScriptDone = false;
		    public boolean isExe = false;
		    public String chromeDriverCommand = "";
		        /**
		         * startTime is taken here, so the timeout counts from construction. The fields are
		         * set before start() so the new thread sees them.
		         */
		        public HrznWLogonSimTestThread(long timeout){
		                 this.timeout = timeout;
		                 startTime = System.currentTimeMillis();
		                 start();
		         }
		        
        /**
         * Passing false sends run down the watchdog path with timeout and startTime both 0, so it
         * kills the processes on its first check.
         */
        public HrznWLogonSimTestThread(boolean flag, String exe){
                isExe = flag;
                chromeDriverCommand = exe;
                start();
        }
		         

		       @Override
		       public void run(){
			        try{ 
			                 boolean flag = true;
			                 if(isExe){
			                         EgUtilities util = EgUtilities.createInstance();
			                         // The thread ends when this 32-bit command call returns.
			                         util.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			                 }else{
			                         while(flag){
			                                 // Checked first on each pass, so a finished script
			                                 // stops the loop before any kill.
			                                 if(isScriptDone){
			                                         System.out.println("[HrznWLogonSimTestThread] isScriptDone is " + isScriptDone);
			                                         break;
			                                 }
			                                 try{
			                                         long endTime = System.currentTimeMillis();
			                                         // For example, a timeout of 255000 triggers on the
			                                         // first poll at or after 255 s, so the kill can come
			                                         // up to about 4 s late.
			                                         if((endTime-startTime)>=timeout){
			                                                 flag = false;
			                                                 isKillDone = true;

			                                                 String brCmd = "TASKKILL.exe /F /IM chrome.exe /T";
			                                                 String brCmd1 = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
			                                                 String brCmd2 = "TASKKILL.exe /F /IM chromedriver.exe /T";
			                                                 EgUtilities util = EgUtilities.createInstance();
			                                                 ArrayList killProcessList = util.getExecOutputLines(brCmd);
			                                                 ArrayList runCmdInSessionList = util.getExecOutputLines(brCmd1);
			                                                 ArrayList chromeDriverList = util.getExecOutputLines(brCmd2);
			                                                 System.out.println("[HrznWLogonSimTestThread] killChromeProcesses killProcessList "+killProcessList);
			                                                 System.out.println("[HrznWLogonSimTestThread] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
			                                                 System.out.println("[HrznWLogonSimTestThread] killChromeProcesses chromeDriverList "+chromeDriverList);
			                                                 break;
			                                         }
			                                         // Poll interval; a thrown exception is printed and
			                                         // the loop goes on.
			                                         Thread.sleep(4 * 1000);
			                                 }catch(Exception ex){
			                                         ex.printStackTrace();
			                                 }
			                         }
			                        
			                 }
			         }catch(Exception ex){
			                 System.out.println("[HrznWLogonSimTestThread] Exception occurred : " + ex);
			                 ex.printStackTrace();
			         }
			    }
		}
