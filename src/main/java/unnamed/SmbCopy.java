package unnamed;

/**
 * Command-line entry point that copies a file to a remote share with a 90-second limit.
 */
public class SmbCopy
{
	/**
	 * Removes at most one leading and one trailing double quote.
	 */
	public static String process(String input)
	{
		if(input.startsWith("\"")) input = input.substring(1);
		if(input.endsWith("\"")) input = input.substring(0, input.length()-1);
		return input;
	}

	public static void main(String args[])
	{	
		String domain = process(args[0]);
		String user  = process(args[1]);
		String pass = process(args[2]);
		// The password arrives encrypted, in the EG_SMBCOPY_PASSWORD environment variable when it
		// is set (else as this argument), and is decrypted by EgCrypt before use.
		if (System.getenv("EG_SMBCOPY_PASSWORD") != null) pass = System.getenv("EG_SMBCOPY_PASSWORD");
		pass = EgCrypt.decrypt(pass);
		String ip = process(args[3]);
		String adminDir  = process(args[4]);
		String remoteDir = process(args[5]);
		String localDir = process(args[6]);
		String commandFile = process(args[7]);
		
		SmbCopy copy = new SmbCopy();
		boolean done = copy.doWork(domain, user, pass, ip, adminDir, remoteDir, localDir, commandFile);
		// The result goes to stderr on failure and stdout on success, so callers can tell them
		// apart by stream.
		if(!done)
		{
			System.err.println(done);
		}
		else
		{
			System.out.println(done);
		}
		System.exit(0);
	}

	/**
	 * Polls the worker thread, returning its status, or false after 90 s of counted sleep.
	 */
	public boolean doWork(String domain, String user, String pass, String ip, 
									String adminDir, String remoteDir, String localDir, String commandFile)
	{
		long mMillsMax = 1000 * 90;;
		long mMillsTotal = 0;
		long mMillsMin = 5;

		SmbClientThread sct = new SmbClientThread(domain, user, pass, ip, adminDir, remoteDir, localDir, commandFile);
		while ( true)
		{
			suspendForPeriod(mMillsMin);
			if (sct.isDone )
			{
				return sct.status;
			}
			mMillsTotal += mMillsMin;
			if (mMillsTotal >= mMillsMax)
			{
				// take back the threads that haven't come back yet...
				sct.interrupt();
				Thread.currentThread().yield();
				sct = null;
				return false;
			} 
			else
			{
				// The poll interval doubles from 5 ms up to a 30 ms cap: 5, 10, 20, 30, 30.
				mMillsMin *= 2;
				if (mMillsMin > 30)
				{
					mMillsMin = 30;
				}
				// The final sleep is trimmed so the counted total lands exactly on 90000 ms.
				mMillsMin = ( (mMillsTotal + mMillsMin) < mMillsMax) ? mMillsMin : ( mMillsMax - mMillsTotal);
				if (mMillsMin <= 0)
				{
					break;
				}
			}
		}
		if (sct != null)
		{
			sct.interrupt();
			Thread.currentThread().yield();
			sct = null;
		}
		return false;
	}


		/**
		 * Sleeps for the full period even if woken early, and ignores interrupts.
		 */
		private void suspendForPeriod( long millis)
		{
			long millisEnd = System.currentTimeMillis() + millis;
			while ( millis > 0)
			{
				try 
				{
					Thread.sleep(millis); 
				}
				catch (Exception _ex){}
				millis = millisEnd - System.currentTimeMillis();
			}
		}
}
