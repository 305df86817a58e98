/*
 * Runs on its own thread as soon as it is constructed, in one of two modes chosen by the
 * constructor. The timeout constructor makes a watchdog that polls every four seconds until
 * another thread sets isScriptDone or the timeout passes. On timeout it sets isKillDone and
 * force-kills the processes named in the commands, together with their child trees, using
 * TASKKILL. The other constructor runs the given command once through
 * getExecOutputLinesFor32BitCmd.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class HrznLogonSimTestThread extends Thread
{
	public long timeout = 0;
	public long startTime = 0;
	public boolean isKillDone = false;
	public boolean isScriptDone = false;
	public boolean isExe = false;
	public String chromeDriverCommand = "";

	public HrznLogonSimTestThread(long timeOut)
	{
		timeout = timeOut;
		startTime =  System.currentTimeMillis();
		// start() comes last so the thread sees timeout and startTime already set.
		start();
	}
	/**
	 * Leaves timeout and startTime at zero; this mode does not read them.
	 */
	public HrznLogonSimTestThread(boolean isExe,String chromeDriverCommand)
	{
		this.isExe = isExe;
		this.chromeDriverCommand = chromeDriverCommand;
		start();
	}
	public void run()
	{
		try
		{
			if(!isExe)
			{
				while(true)
				{
					if(isScriptDone)
					{
						System.out.println("[HrznLogonSimTestThread] isScriptDone is "+isScriptDone);
						break;
					}
					try
					{
						// Example: with a timeout of 60000 started at time T, the first poll at or
						// after T+60000 triggers the kill, so the kill can come up to four seconds
						// late.
						if((System.currentTimeMillis() - startTime)  >= timeout)
						{
							isKillDone = true;
							String killChromeProcessesCommand = "TASKKILL.exe /F /IM chrome.exe /T";
							String killRunCmdInSessionProcessesJavaCommand = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
							String killChromeDriverProcessesCommand = "TASKKILL.exe /F /IM chromedriver.exe /T";
							EgUtilities egutObj = EgUtilities.createInstance();
							ArrayList killProcessList = egutObj.getExecOutputLines(killChromeProcessesCommand);
							ArrayList runCmdInSessionList = egutObj.getExecOutputLines(killRunCmdInSessionProcessesJavaCommand);
							ArrayList chromeDriverList = egutObj.getExecOutputLines(killChromeDriverProcessesCommand);
							System.out.println("[HrznLogonSimTestThread] killChromeProcesses killProcessList "+killProcessList);
							System.out.println("[HrznLogonSimTestThread] killChromeProcesses runCmdInSessionList "+runCmdInSessionList);
							System.out.println("[HrznLogonSimTestThread] killChromeProcesses chromeDriverList "+chromeDriverList);
							break;
						}
						Thread.sleep(4000);
					}
					catch(Exception e)
					{
						// The exception is printed and the loop polls again.
						e.printStackTrace();
					}
				}
			}
			else
			{
				EgUtilities egutObj = EgUtilities.createInstance();
				egutObj.getExecOutputLinesFor32BitCmd(chromeDriverCommand);
			}
		}
		catch(Exception e)
		{
			System.out.println("[HrznLogonSimTestThread] Exception occurred : "+e);
			e.printStackTrace();
		}
	}
}
