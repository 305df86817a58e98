/*
 * Collects the lines appended to a log file since the previous run and stores them in a static
 * table keyed by reporting name. The constructor takes the log directory from the Log_File_Path
 * parameter or, failing that, from a PowerShell script and a service config file. collectMeasures
 * limits reads to one per about 0.9 measure periods per reporting name under a static lock, then
 * collectLogs compares the file's size with the offset kept in fileHash. The first call only
 * records the size; later calls read from that offset, and a file smaller than the offset is
 * treated as rolled over, so the tail of the ".1" file and the whole new file are merged. All of
 * firstTime, fileHash, lastTimeHash and measureLogLinesHash are static, so every instance in the
 * process shares them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ComposerLogBase extends GenericTest {
	/**
	 * Static lock for collectMeasures; new String gives an object distinct from the interned
	 * literal, so only code holding this field can synchronize on it.
	 */
	private static String sync = new String("Horizon");
	/**
	 * Maps a reporting name to the Long millisecond time at which its last read started.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	private String logFilePath = "";
	EgUtilities util = null;
	public static boolean isDebugOn = true;
	/**
	 * Static, so only the very first collectLogs call in the process takes the size-only branch,
	 * whatever the instance.
	 */
	private static boolean firstTime = true;
	// file hash contains :=> key ->log file path, value ->last file size
	private static Hashtable fileHash = null;
	// measureLines hash = key => reportingname
	// value => all the log lines list
	public static Hashtable measureLogLinesHash = null;



	/**
	 * An empty parameter or the text "none" or "null" (any case) falls back to the script lookup;
	 * a given path that does not exist leaves logFilePath empty, so collectLogs then looks for the
	 * log directly under the current directory name "\\...".
	 */
	public ComposerLogBase(String[] args) {
		super(args);
		util = EgUtilities.createInstance();
		String filePath = getValueForParam("Log_File_Path");
		if (filePath != null && filePath.length() > 0 && !filePath.equalsIgnoreCase("none") && !filePath.equalsIgnoreCase("null")) {
			filePath = filePath.trim();
			File f = new File(filePath);
			if (f.exists()) {
				logFilePath = filePath;
			} else {
				logToErrorFile("ERROR", "ComposerLogBase", "You have given wrong file name in Logfile parameter. Please check the file name and path !!!");
			}
		} else {
			logFilePath = findLogFilePath();
		}
	}

	/**
	 * Expects the script output as a list of [stdout lines, stderr lines]; the first stdout line
	 * must be a directory ending in a separator, because the config file name is appended to it
	 * directly. Returns "" on any failure, and the local logFilePath shadows the field, which only
	 * the constructor sets from the return value.
	 */
	private String findLogFilePath() {
		String logFilePath = "";
		try {
			String pathCommand = EgInstallInfo.getInstallDir() + "/lib/HorizonComposerLogs.ps1";
			ArrayList outList = util.getExecOutputLinesForPSCommand(pathCommand);
			if (isDebugOn)
				System.out.println("[" + entity + "] log file path command output list ->" + outList);
			if (outList == null || outList.size() < 2) {
				logToErrorFile("ERROR", "ComposerLogBase", "Script command output is empty.so return.!!! ");
				return "";
			}
			ArrayList outCMDList = (ArrayList) outList.get(0);
			ArrayList outErrList = (ArrayList) outList.get(1);
			if (isDebugOn)
				System.out.println("[" + entity + "] log file path outList ->" + outCMDList + " and outError  ->" + outErrList);
			if (outCMDList == null || outCMDList.size() == 0) {
				logToErrorFile("ERROR", "ComposerLogBase", "outList is null for script =>" + pathCommand);
				return "";
			}
			String path = (String) outCMDList.get(0);
			if (path == null || path.length() == 0) {
				logToErrorFile("ERROR", "ComposerLogBase", "path is empty for script =>" + pathCommand);
				return "";
			}
			path = path.trim();
			if (isDebugOn)
				System.out.println("[" + entity + "]path -- >" + path);
			File fconfig = new File(path + "SviWebService.exe.config");
			if (!fconfig.exists()) {
				logToErrorFile("ERROR", "ComposerLogBase", "SviWebService.exe.config file path is not found.so return.!!! ");
				return "";
			}
			boolean flag = false;

			BufferedReader reader = null;
			reader = new BufferedReader(new FileReader(fconfig));
			String line = "";
			try {
				while (true) {
					line = reader.readLine();
					if (line == null)
						break;
					if (line != null && line.trim().length() != 0) {
						line = line.trim();
						// Once a line naming the rolling file appender is found, every later line
						// is examined, not just the next one.
						if (line.indexOf("RollingLogFileAppender") > -1 && line.indexOf("log4net.Appender.RollingFileAppender") > -1) {
							flag = true;
							continue;
						}
						if (flag) {
							ArrayList aList = myTokenizer(line, "\"");
							if (isDebugOn)
								System.out.println("[" + entity + "]aList -- >" + aList);
							if (aList != null && aList.size() != 0) {
								String name = (String) aList.get(0);
								if (name != null && name.length() != 0 && name.trim().indexOf("file value") > -1) {
									name = (String) aList.get(1);
									if (name != null && name.length() != 0) {
										name = name.trim();
										if (name.indexOf("\\") > -1) {
											logFilePath = name.substring(0, name.lastIndexOf("\\"));
											break;
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {

			}
			// Errors while reading are ignored, so a path found before the error is still
			// returned.
			try {
				reader.close();
			} catch (Exception e) {

			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "ComposerLogBase", EgInstallInfo.getStackTraceAsString(e));
		}
		if (isDebugOn)
			System.out.println("[" + entity + "] get the log file path ->" + logFilePath);
		return logFilePath;
	}



	/**
	 * This method is called by agent to collect the measures of duration
	 * assigned to this scripting module. The logs are read at most once per
	 * measure period for each reporting name.
	 * 
	 */
	public void collectMeasures() {
		try {
			long lastCall = 0;
			synchronized (sync) {
				try {
					Long lastStartTime = (Long) lastTimeHash.get(reportingName);
					if (lastStartTime != null) {
						lastCall = lastStartTime.longValue();
					}
					long currentTime = System.currentTimeMillis();
					// With a measurePeriod of 300000 this allows a read after 270000 have passed;
					// the start time is stored before reading, so a failed read still waits a full
					// period.
					if (currentTime - lastCall >= measurePeriod * 0.9) {
						lastTimeHash.put(reportingName, new Long(currentTime));
						if (isDebugOn)
							System.out.println("[" + entity + "] [collectLogs] read starts at ->" + new Date());
						collectLogs();
						if (isDebugOn)
							System.out.println("[" + entity + "] [collectLogs] read ends at ->" + new Date());
					} // End of if condition
				} catch (Exception e1) {
					logToErrorFile("ERROR", "ComposerLogBase", EgInstallInfo.getStackTraceAsString(e1));
				}
			} // End of synchronized block
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", "ComposerLogBase", EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * This method reads the log lines added since the last call, including
	 * the rest of the rolled over file, and stores them in
	 * measureLogLinesHash under the reporting name.
	 */
	private void collectLogs() {
		try {
			String currFile = logFilePath + "\\vmware-viewcomposer.log";
			if (isDebugOn)
				System.out.println("[" + entity + "] current log file name ->" + currFile);
			final File logFile = new File(currFile);
			if (!logFile.exists()) {
				logToErrorFile("ERROR", "ComposerLogBase", "There is no log file available in the file path =>" + currFile);
				return;
			}
			if (firstTime) {
				// On the first execution only remember the current file size.
				if (isDebugOn)
					System.out.println("[" + entity + "] first Time called ");
				if (null == fileHash) {
					fileHash = new Hashtable();
				}
				// Recording the current length means lines already in the file before the first
				// run are never reported.
				fileHash.put(currFile, new Long(logFile.length()));
				if (isDebugOn)
					System.out.println("fileHash ==>" + fileHash);
				firstTime = false;
			} else {
				// if second time , parse the new lines.
				if (null != fileHash && fileHash.size() == 1 && fileHash.containsKey(currFile)) {
					long currentFileSize = logFile.length();
					long offset = ((Long) fileHash.get(currFile)).longValue();
					if (currentFileSize >= offset) {
						ArrayList currFileList1 = new LogFileReader(logFile, offset).readAllLines();
						fileHash.put(currFile, new Long(logFile.length()));
						if (measureLogLinesHash == null) {
							measureLogLinesHash = new Hashtable();
						}
						// Replaces the previous list for this reporting name, so readers see only
						// the latest batch.
						measureLogLinesHash.put(reportingName, currFileList1);
						currFileList1 = null;
					} else {
						// In case if new file is created ,
						if (isDebugOn)
							System.out.println("[" + entity + "] when new file is created ");
						ArrayList prevFileList = null;
						// The rolled file is read from the old offset, which gives the tail
						// written before rollover but never read.
						String prevFileName = logFilePath + "\\vmware-viewcomposer.1.log";
						if (isDebugOn)
							System.out.println("[" + entity + "] prevFileName==>" + prevFileName);
						if (prevFileName != null && prevFileName.length() > 0) {
							if (isDebugOn)
								System.out.println("[" + entity + "] when new file is created previous file loop");
							long offset1 = ((Long) fileHash.get(currFile)).longValue();
							prevFileList = new LogFileReader(prevFileName, offset1).readAllLines();
							if (isDebugOn)
								System.out.println("[" + entity + "] prevFileList==>" + prevFileList);
						}

						if (isDebugOn)
							System.out.println("[" + entity + "] when new file is created new file loop");
						// The new file is read from its start, since everything in it is unread.
						ArrayList newFileList = new LogFileReader(logFile, 0L).readAllLines();
						if (isDebugOn)
							System.out.println("[" + entity + "] newFileList==>" + newFileList);
						if (null == fileHash) {
							fileHash = new Hashtable();
						}
						fileHash.put(currFile, new Long(logFile.length()));
						// Getting the list of the log lines from previous and
						// current files.
						ArrayList mergedList = getNewAndPrevFileEntries(prevFileList, newFileList);
						if (measureLogLinesHash == null) {
							measureLogLinesHash = new Hashtable();
						}
						measureLogLinesHash.put(reportingName, mergedList);
						prevFileList = null;
						newFileList = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", "ComposerLogBase", EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * Concatenates the previous file's lines and then the new file's, trimming each and skipping
	 * null or empty ones; because the length check comes before trimming, ["a ", "  "] and [" b"]
	 * give ["a", "", "b"].
	 */
	private ArrayList getNewAndPrevFileEntries(ArrayList fileList1, ArrayList fileList2) {
		// Getting the list of the log lines from previous and current files.
		ArrayList mergedList = new ArrayList();
		try {
			String tempLine = null;
			int size = 0;
			if (fileList1 != null && fileList1.size() > 0) {
				size = fileList1.size();
				for (int i = 0; i < size; i++) {
					tempLine = (String) fileList1.get(i);
					if (tempLine != null && tempLine.length() > 0)
						mergedList.add(tempLine.trim());
				}
			}
			if (fileList2 != null && fileList2.size() > 0) {
				size = fileList2.size();
				for (int i = 0; i < size; i++) {
					tempLine = (String) fileList2.get(i);
					if (tempLine != null && tempLine.length() > 0)
						mergedList.add(tempLine.trim());
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "ComposerLogBase", EgInstallInfo.getStackTraceAsString(e));
		}
		return mergedList;
	}

	/**
	 * Splits on every occurrence of delim and trims each token, keeping empty ones, so n
	 * delimiters give n+1 tokens: a""b with delim " yields ["a", "", "b"]. Null or empty input
	 * gives an empty list.
	 */
	public ArrayList myTokenizer(String completeString, String delim) {
		if (completeString == null || completeString.length() == 0) {
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		String substring = null;
		int startPos = 0;
		try {
			int endPos = completeString.indexOf(delim);
			while (endPos >= 0) {
				substring = completeString.substring(startPos, endPos).trim();
				list.add(substring);
				startPos = endPos + delim.length();
				endPos = completeString.indexOf(delim, startPos);
			}
			substring = completeString.substring(startPos).trim();
			list.add(substring);
		} catch (Exception e) {
			String msg = EgInstallInfo.getStackTraceAsString(e);
			System.err.println("[" + entity + "] error message ->" + msg);
		}
		return list;
	}

	// for local execution
	public static void main(String[] args) {
		// A single run only takes the first-call branch and records the file size, so it stores no
		// lines.
		new ComposerLogBase(args).collectMeasures();
	}
}
