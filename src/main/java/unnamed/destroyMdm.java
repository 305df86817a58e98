/*
 * Thread subclass whose run does nothing; it carries two private helpers. One sleeps until a
 * period has fully elapsed. The other starts an external command and returns a reader over its
 * standard output.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class destroyMdm extends Thread {

	@Override
	public void run() {
		
	}

	private void suspendUntilPeriod(long periodMs)
	{
		long startedAt;
		long currentDuration;
		long suspendDuration;
		currentDuration = periodMs;
		startedAt = System.currentTimeMillis();
		
		// Each slice is clamped between EgAgentCommon.minimumSleep and EgAgentCommon.maxSleep. The
		// remainder is recomputed from the start time, so interruptions do not stretch the total
		// wait.
		while (currentDuration > 0)
		{
			if (currentDuration < EgAgentCommon.minimumSleep)
				suspendDuration = EgAgentCommon.minimumSleep;
			else if (currentDuration > EgAgentCommon.maxSleep)
				suspendDuration = EgAgentCommon.maxSleep;
			else
				suspendDuration = currentDuration;

			try
			{
				Thread.currentThread().sleep(suspendDuration);
			}
			catch (InterruptedException e)
			{
                                // Just check if it's time to stop now
			}
			currentDuration = startedAt + periodMs - System.currentTimeMillis();
		}
	}

	/**
	 * Returns null if the command cannot be started; the caller owns the returned reader.
	 */
	private BufferedReader executeProgram(String program)
	{
		BufferedReader stdOut = null;
		Runtime progExec = Runtime.getRuntime();
		Process proc = null;
		try
		{
			proc = progExec.exec(program);
			stdOut = new BufferedReader(new InputStreamReader(proc.getInputStream()));

		}
		catch (Exception e)
		{
			return null;
		}

		return stdOut;
	}

}
