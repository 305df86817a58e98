package com.eg;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Watches this JVM for threads stuck in the BLOCKED state (waiting for a monitor).
 *
 * Once made (getInstance), it counts the blocked threads every SAMPLE_PERIOD ms and keeps the
 * last SAMPLES counts. getBlockedCount gives them, oldest first; a sample not taken yet is null,
 * so that only a full window of high counts tells the agent to restart.
 */
public class BlockedThreadFinder extends Thread
{
	private static final long SAMPLE_PERIOD = 60 * 1000;
	private static final int SAMPLES = 5;

	private static BlockedThreadFinder instance = null;

	private Integer[] counts = new Integer[SAMPLES];
	private int next = 0;

	private BlockedThreadFinder()
	{
		super("BlockedThreadFinder");
		setDaemon(true);
	}

	public static synchronized BlockedThreadFinder getInstance()
	{
		if (instance == null) {
			instance = new BlockedThreadFinder();
			instance.start();
		}
		return instance;
	}

	public void run()
	{
		ThreadMXBean mx = ManagementFactory.getThreadMXBean();
		while (true) {
			try {
				Thread.sleep(SAMPLE_PERIOD);
			} catch (InterruptedException e) {
				return;
			}
			try {
				int blocked = 0;
				ThreadInfo[] infos = mx.getThreadInfo(mx.getAllThreadIds());
				for (int i = 0; i < infos.length; i++) {
					if (infos[i] != null && infos[i].getThreadState() == Thread.State.BLOCKED)
						blocked++;
				}
				synchronized (this) {
					counts[next] = Integer.valueOf(blocked);
					next = (next + 1) % SAMPLES;
				}
			} catch (Exception e) {
				System.out.println("[BlockedThreadFinder] Could not count blocked threads : " + e);
			}
		}
	}

	/**
	 * The blocked thread counts of the last samples, oldest first; null where no sample was taken.
	 */
	public synchronized Integer[] getBlockedCount()
	{
		Integer[] result = new Integer[SAMPLES];
		for (int i = 0; i < SAMPLES; i++)
			result[i] = counts[(next + i) % SAMPLES];
		return result;
	}
}
