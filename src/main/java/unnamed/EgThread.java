package unnamed;

import java.util.Vector;

/**
 * Runs one test of a tester on its own thread. The tester keeps the running threads in a vector,
 * which it changes while holding its own lock; the thread takes itself out of that vector when
 * the test returns. startTime lets the tester find threads that run too long.
 */
public class EgThread extends Thread
{
	public EgTest test = null;
	public long startTime = 0;
	private EgTester tester = null;
	private Vector threads = null;

	/**
	 * How long, in ms, a finished thread waits for the tester to put it into the vector. The tester
	 * adds the thread right after creating it, so a very short test can end before that.
	 */
	private static final long addWait = 5000;

	public EgThread(EgTester tester, EgTest test, Vector threads)
	{
		this.tester = tester;
		this.test = test;
		this.threads = threads;
		this.startTime = System.currentTimeMillis();
		start();
	}

	public void run()
	{
		boolean success = false;
		try {
			test.toEnd = false;
			test.isRunning = true;
			success = test.executeTest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		test.toEnd = false;
		test.isRunning = false;
		tester.updateSelfTestInfo(test);
		if (!success && test.errorMsg != null) {
			tester.logToErrorFile("ERROR", tester.entity, test.errorMsg);
		}
		removeFromTester();
	}

	private void removeFromTester()
	{
		if (threads == null) {
			return;
		}
		long waitEnd = System.currentTimeMillis() + addWait;
		while (true) {
			synchronized (tester) {
				if (threads.remove(this)) {
					return;
				}
			}
			if (System.currentTimeMillis() >= waitEnd) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) {
				return;
			}
		}
	}
}
