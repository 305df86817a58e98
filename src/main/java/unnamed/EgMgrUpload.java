package unnamed;

import com.eg.EgManagerInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends the data files that the testers write under <install dir>/agent/data to the manager. Each
 * pass takes the oldest files, at most EgMainAgent.agentMaxBurst files and EgMainAgent.maxLineCount
 * lines, and hands their lines to an EgMgrHelper, which posts them to the manager's upload servlet
 * and removes the lines sent from the files. The pass repeats at once while data is left, and
 * otherwise after the upload period.
 */
public class EgMgrUpload extends Thread
{
	public static EgManagerInfo managerToReport = null;
	public static AgentClusterHelper agentClusterHelper = null;
	public static long timeSinceLastError = 0;
	public static int noOfErrorsIn5Mins = 0;
	public static long managerDownloadTime = 0;
	public static boolean computeStateForOldData = false;
	/** Time (ms) of the last upload the manager took. */
	public static long lastSuccessfulUploadTime = 0;
	/** Time (ms) of the last upload tried. */
	public static long lastUploadAttemptTime = 0;
	/** How long (ms) the last upload took. */
	public static long lastUpdateTime = 0;
	/** True while an uploader runs; the image and dump uploaders then follow its period. */
	public static boolean isRun = false;
	/** The period (ms) between passes when no data is left. */
	public static long sleepPeriod = EgConfigInfo.msecPerMin * 2;

	/** Time (ms) this uploader last started a pass; the agent restarts an uploader that stops. */
	public long lastUpdated = 0;

	private EgMainAgent parent = null;
	private static long minSleep = 5 * 1000;
	private static long maxSleep = EgConfigInfo.msecPerMin * 10;
	private static long helperTimeout = EgConfigInfo.msecPerMin * 10;

	private static double randomizeFactor = 0.10;
	private static double onePlus = 1 + randomizeFactor;
	private static double oneMinus = 1 - randomizeFactor;

	public EgMgrUpload(EgMainAgent parent)
	{
		this.parent = parent;
		lastUpdated = System.currentTimeMillis();
		EgTesterInfo testerInfo = new EgTesterInfo("agent");
		// The upload period is the shortest wait; it is never less than 3000 ms.
		minSleep = testerInfo.getDataUploadPeriod();
		if (minSleep < 3000) {
			minSleep = 3000;
		}
		start();
	}

	public void run()
	{
		isRun = true;
		while (true) {
			lastUpdated = System.currentTimeMillis();
			sleepPeriod = findSleepPeriod();
			boolean moreData = false;
			try {
				if (EgInstallInfo.isClusterSupported && agentClusterHelper == null) {
					agentClusterHelper = AgentClusterHelper.getInstance();
				}
				moreData = uploadData();
			} catch (Exception e) {
				e.printStackTrace();
				parent.logToErrorFile("Warn", "EgMgrUpload", "upload failed with " + e.toString());
			}
			if (!moreData) {
				sleepFor(getNextPeriod(sleepPeriod));
			}
		}
	}

	/**
	 * A tenth of the shortest measure period of the agent's tests, at most a tenth of ten minutes
	 * and at least the upload period. For example, tests of 300000 and 60000 ms give 6000 ms. With
	 * no tests the period is two minutes.
	 */
	private long findSleepPeriod()
	{
		Hashtable measurePeriodForTest = parent.measurePeriodForTest;
		if (measurePeriodForTest == null || measurePeriodForTest.size() == 0) {
			return EgConfigInfo.msecPerMin * 2;
		}
		long shortest = -1;
		Enumeration keys = measurePeriodForTest.keys();
		while (keys.hasMoreElements()) {
			Integer period = (Integer)measurePeriodForTest.get(keys.nextElement());
			if (period == null || period.intValue() <= 0) {
				continue;
			}
			if (shortest < 0 || period.intValue() < shortest) {
				shortest = period.intValue();
			}
		}
		if (shortest < 0) {
			return EgConfigInfo.msecPerMin * 2;
		}
		if (shortest > maxSleep) {
			shortest = maxSleep;
		}
		long period = shortest / 10;
		if (period < minSleep) {
			period = minSleep;
		}
		return period;
	}

	/**
	 * Spreads the wait by 10 percent either way, so that agents do not all upload at once.
	 */
	public long getNextPeriod(long stamp)
	{
		double low = stamp * oneMinus;
		double high = stamp * onePlus;
		return (long)(low + Math.random() * (high - low));
	}

	private void sleepFor(long timeToSleep)
	{
		long wakeTime = System.currentTimeMillis() + timeToSleep;
		long diff = timeToSleep;
		while (diff > 0) {
			try {
				Thread.sleep(diff);
			} catch (InterruptedException ie) {
				return;
			}
			diff = wakeTime - System.currentTimeMillis();
		}
	}

	/**
	 * Sends one batch. Returns true only when the manager took it and data files are left, so
	 * that the next batch goes out at once.
	 */
	private boolean uploadData()
	{
		String dataDir = EgInstallInfo.getInstallDir() + "/agent/data";
		File[] files = new File(dataDir).listFiles();
		if (files == null || files.length == 0) {
			return false;
		}
		ArrayList dataFiles = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			// The helper trims a file through a copy ending in _tmp; such copies are not data.
			if (files[i].isFile() && files[i].length() > 0 && !files[i].getName().endsWith("_tmp")) {
				dataFiles.add(files[i]);
			}
		}
		if (dataFiles.size() == 0) {
			return false;
		}
		File[] sorted = (File[])dataFiles.toArray(new File[dataFiles.size()]);
		Arrays.sort(sorted, new Comparator() {
			public int compare(Object a, Object b) {
				long ta = ((File)a).lastModified();
				long tb = ((File)b).lastModified();
				return (ta < tb) ? -1 : ((ta == tb) ? 0 : 1);
			}
		});

		int maxFiles = (int)EgMainAgent.agentMaxBurst;
		if (maxFiles < 1) {
			maxFiles = 1;
		}
		long maxLines = EgMainAgent.maxLineCount;
		if (maxLines < 1) {
			maxLines = 1;
		}
		ArrayList dataLines = new ArrayList();
		ArrayList upFiles = new ArrayList();
		ArrayList lineCount = new ArrayList();
		ArrayList fullRemove = new ArrayList();
		ArrayList firstLines = new ArrayList();
		boolean allTaken = true;
		for (int i = 0; i < sorted.length; i++) {
			if (upFiles.size() >= maxFiles || dataLines.size() >= maxLines) {
				allTaken = false;
				break;
			}
			String name = sorted[i].getName();
			String path = dataDir + "/" + name;
			int room = (int)(maxLines - dataLines.size());
			ArrayList lines = null;
			boolean wholeFile = false;
			Vector lock = (Vector)EgTester.dataFileSync.get(name);
			if (lock != null) {
				synchronized (lock) {
					lines = readLines(path, room);
					wholeFile = (lines != null && countLines(path) == lines.size());
				}
			} else {
				lines = readLines(path, room);
				wholeFile = (lines != null && countLines(path) == lines.size());
			}
			if (lines == null || lines.size() == 0) {
				continue;
			}
			if (!wholeFile) {
				allTaken = false;
			}
			upFiles.add(path);
			lineCount.add(new Integer(lines.size()));
			fullRemove.add(Boolean.valueOf(wholeFile));
			firstLines.add(lines.get(0));
			for (int j = 0; j < lines.size(); j++) {
				String line = (String)lines.get(j);
				if (EgMainAgent.isEncryptionRequired) {
					line = EgCrypt.encrypt(line);
				}
				dataLines.add(line);
			}
		}
		if (upFiles.size() == 0) {
			return false;
		}

		lastUploadAttemptTime = System.currentTimeMillis();
		EgMgrHelper helper = new EgMgrHelper(parent, dataLines, upFiles, lineCount, fullRemove);
		if (!waitFor(helper)) {
			parent.logToErrorFile("Warn", "EgMgrUpload", "upload of " + dataLines.size() + " lines did not finish in time");
			return false;
		}
		lastUpdateTime = helper.uploadTime;
		if (!wasSent(upFiles, firstLines)) {
			return false;
		}
		lastSuccessfulUploadTime = System.currentTimeMillis();
		return !allTaken;
	}

	/**
	 * Waits for the helper to finish; a helper that takes too long is interrupted and stopped.
	 */
	private boolean waitFor(EgMgrHelper helper)
	{
		long waitEnd = System.currentTimeMillis() + helperTimeout;
		while (!helper.done) {
			if (System.currentTimeMillis() >= waitEnd) {
				try {
					helper.interrupt();
					Thread.sleep(50);
					helper.stop();
				} catch (Exception e) {
				}
				return false;
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) {
			}
		}
		return true;
	}

	/**
	 * The helper removes the lines sent from the head of each file once the manager took them, so
	 * a file that is gone or starts with another line has been sent.
	 */
	private boolean wasSent(ArrayList upFiles, ArrayList firstLines)
	{
		for (int i = 0; i < upFiles.size(); i++) {
			String path = (String)upFiles.get(i);
			ArrayList head = readLines(path, 1);
			if (head != null && head.size() > 0 && head.get(0).equals(firstLines.get(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads at most numLines lines; null when the file cannot be read.
	 */
	private ArrayList readLines(String fname, int numLines)
	{
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(fname));
			ArrayList lines = new ArrayList();
			String line = null;
			while (lines.size() < numLines && (line = in.readLine()) != null) {
				lines.add(line);
			}
			in.close();
			return lines;
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
			return null;
		}
	}

	private int countLines(String fname)
	{
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(fname));
			int count = 0;
			while (in.readLine() != null) {
				count++;
			}
			in.close();
			return count;
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
			return -1;
		}
	}
}
