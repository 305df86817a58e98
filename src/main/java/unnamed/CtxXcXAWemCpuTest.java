/*
 * Reports CPU-limitation activity of an agent service by reading the lines added to its debug log
 * on each cycle and adding one row of seven measures. computeMeasures drives each cycle. It
 * locates the log, either through a script run locally or remotely or from fixed paths under the
 * system drive. It then calls collectWemCpuLogs for the lines added since the last call, and
 * getFormattedCpuLogList to turn limitation lines into delimited records and store the threshold,
 * sample, idle and clamping settings in cpuConfigHash. getUserNameForPid maps process IDs to users
 * of sessions whose name contains ica-, and clampingProcess matches clamped names against those
 * processes. getUserNameForPid must run before clampingProcess because it rebuilds the PID maps
 * that clampingProcess reads.
 */
package unnamed;

import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXAWemCpuTest extends GenericTest 
{
	/**
	 * Last seen length of the monitored log file, keyed by reportingName.
	 */
	public Hashtable prevFileHash = new Hashtable();

	/**
	 * Detail rows for the current cycle: procList_dd holds pid~!~name~!~time~!~cpu~!~user records
	 * and uniqueProcList_dd holds distinct pid~!~name pairs. computeMeasures and freeTest replace
	 * both with empty lists.
	 */
	public ArrayList procList_dd = new ArrayList();
	public ArrayList uniqueProcList_dd = new ArrayList();
	/**
	 * clamping_List_dd holds configured name~!~value entries, and clamping_Value_List_dd holds the
	 * pid~!~name~!~value~!~user matches built by clampingProcess.
	 */
	public ArrayList clamping_List_dd = new ArrayList();
	public ArrayList clamping_Value_List_dd = new ArrayList();
	/**
	 * Settings parsed from the log, keyed ThresholdTime, SampleTime and IdleTime (Doubles) and
	 * Clamping (a list). Nothing clears this map, so values carry over from one cycle to the next.
	 */
	private Hashtable cpuConfigHash = new Hashtable();
	/**
	 * Both maps are keyed by pid and are rebuilt together by getUserNameForPid on every cycle that
	 * reaches it.
	 */
	private Hashtable userNameForPidHash = new Hashtable();
	private Hashtable ProcNameForPidHash = new Hashtable();
	/**
	 * Stays true until collectWemCpuLogs has recorded the starting file length.
	 */
	private boolean isFirstTime = true;
	/**
	 * Counts remote session lookups, so the helper's presence on the remote host is checked only
	 * when the counter is 0.
	 */
	private int tsClientCheckCt = 0;
	private final static int maxCheckCt = 12;
	private static int logCheckPeriod = 1;
	private static int maxLogCheckPeriod = 10;//No of execution cycles between WEM install path lookups
	/**
	 * Kept across cycles, so a path set by the lookup or the fallback is reused when the lookup is
	 * skipped or fails.
	 */
	private String filePath = "";
	EgUtilities egUtil = null;
	/**
	 * Only index 2 of allowNegativeValues is set true, and computeMeasures fills that index with
	 * the threshold time, which can be -5 or -6. Every other index stays false.
	 */
	public CtxXcXAWemCpuTest(String[] inParams)
	{
		super(inParams);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		if(egUtil == null)
		{
			egUtil = EgUtilities.createInstance();
		}
		allowNegativeValues = new boolean[measureCount]; 
        for(int i=0; i<measureCount; i++)
		{
			allowNegativeValues[i] = false;
			if(i == 2)
			{
				allowNegativeValues[i] = true;
			}
		}
	}

	/**
	 * Replaces the four detail lists with empty ones. cpuConfigHash, the PID maps and the
	 * file-length state are left as they are.
	 */
	public void freeTest()
	{
		procList_dd = new ArrayList();
		uniqueProcList_dd = new ArrayList();
		clamping_Value_List_dd = new ArrayList();
		clamping_List_dd = new ArrayList();
	}
	/**
	 * Sets filePath to the debug log that sits beside the executable reported by a helper script.
	 * The script runs through egUtil locally, or through XCmdGeneric on the remote host when
	 * meAgentless is set. On any early return, filePath keeps its previous value, which may be
	 * empty.
	 */
	private void GetWemInstallDir()
	{
		ArrayList tmpLines = null;
		String cmdPath = null;
		try
		{
			// Either the Citrix WEM agent service or the older Norskale agent service must be running
			boolean isSeviceExists = isSeviceExists();
			// When neither agent service is running, no lookup is done and the static counter is
			// left untouched.
			if(!isSeviceExists)
			{
				System.out.println(
				"[" + entity + "]" +
				" Citrix WEM Agent Host Service (OR) Norskale Agent Host Service service is not running. So return!");
				return;
			}
			cmdPath = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/WEMInstallPath.vbs //NoLogo";
			// The lookup runs only while the static counter, shared by all instances, equals 1.
			// Running the lookup advances the counter, and a value at or above maxLogCheckPeriod
			// is first set back to 1.
			if(logCheckPeriod >=  maxLogCheckPeriod)
			{
				logCheckPeriod = 1;
			}
			if(logCheckPeriod == 1)
			{
				++logCheckPeriod;
				if (!meAgentless)
				{
					tmpLines = egUtil.getExecOutputLines(cmdPath);
				}
				else
				{
					XCmdGeneric xcmd = new XCmdGeneric(nbtName);	
					tmpLines = xcmd.executeRemoteCommand(cmdPath);
				}
				String wemInstallDir = "";
				// Element 0 of the command result holds the output lines; a result with fewer than
				// two elements is treated as a failed run.
				if(tmpLines == null || tmpLines.size() < 2)
				{
					return;
				}
				ArrayList outputList = (ArrayList) tmpLines.get(0);
				if(outputList == null || outputList.size() <= 0)
				{
					return;
				}
				int iSize = outputList.size();
				for(int i=0; i < iSize; i++)
				{
					String tmpWemInstallDir = (String) outputList.get(i);
					if(tmpWemInstallDir == null || tmpWemInstallDir.trim().length() == 0)
					{
						continue;
					}
					String lmtWemInstallDir = tmpWemInstallDir.trim();
					// The directory is the text after the first colon of the first line that
					// mentions the install directory; later matching lines are ignored.
					if(lmtWemInstallDir.indexOf("WEM Install Directory") > -1 ||
					lmtWemInstallDir.startsWith("WEM Install Directory"))
					{
						int idx = lmtWemInstallDir.indexOf(":");
						if(idx > -1)
						{
							wemInstallDir = lmtWemInstallDir.substring(idx + 1);
							break;
						}
					}
				}
				if(wemInstallDir != null && wemInstallDir.trim().length() > 0)
				{
					String trimwemInstallDir = wemInstallDir.trim();
					// Only a value that contains .exe and has a backslash past index 0 is used.
					// substring(1, last backslash) drops the first character and the executable
					// name, so a quoted value "C:\A\B\agent.exe" with its leading quote becomes
					// C:\A\B. The log file name is then appended after a forward slash.
					if(trimwemInstallDir.lastIndexOf("\\") > 0 && trimwemInstallDir.indexOf(".exe") > -1)
					{
						trimwemInstallDir = trimwemInstallDir.substring(1, trimwemInstallDir.lastIndexOf("\\"));
						trimwemInstallDir += "/Citrix WEM Agent Host Service Debug.log";
						filePath = trimwemInstallDir;
					}
				}
			}
		}
		catch(Exception ex)
		{
            ex.printStackTrace();
		}
	}
	/**
	 * Runs one collection cycle and adds a row of seven values in this order: process records,
	 * unique pid/name pairs, threshold time, sample time, idle time, clamping entries and clamped
	 * running processes. Each early return adds no row for the cycle, and exceptions are written
	 * to the error file instead of being thrown.
	 */
	public void computeMeasures(Hashtable dataTable)
	{
		// The detail lists are rebuilt so that they describe only this cycle's log lines.
		procList_dd = new ArrayList();
		uniqueProcList_dd = new ArrayList();
		clamping_Value_List_dd = new ArrayList();
		clamping_List_dd = new ArrayList();

		try
		{
			//Step:1
			/**Get the WEM install directory */
			GetWemInstallDir();
			System.out.println("[" + entity + "]" + " filePath--->" + filePath);
			File file_path = null;
			/**This code will be executed if the file path is null */
			if(filePath == null || filePath.trim().length() == 0)
			{
				System.out.println("[CtxXcXAWemCpuTest] filePath is null. So get it time from system drive path");
				String systemDrive = System.getenv("SystemDrive");
				System.out.println("[" + entity + "]" + " systemDrive--->" + systemDrive);
				filePath = systemDrive+"/Program Files (x86)/Citrix/Workspace Environment Management Agent/Citrix WEM Agent Host Service Debug.log";
				file_path = new File(filePath);
				if(!file_path.exists())
				{
					// Older Norskale agent location
					filePath = systemDrive+"/Program Files (x86)/Norskale/Norskale Agent Host/Citrix WEM Agent Host Service Debug.log";
					file_path = new File(filePath);
				}
			}
			// file_path is still null here when filePath came from the lookup or from an earlier
			// cycle.
			if(file_path == null)
			{
				file_path = new File(filePath);
			}
			if(!file_path.exists())
			{
				System.err.println("[CtxXcXAWemCpuTest] Citrix WEM Agent Host Service Debug log file is not exist in" +
				" file path=>" + file_path + ". hence return...");
				return;
			}
			//Step:2
			/**Get the WEM CPU related logs from the Citrix WEM Agent Host Service Debug log file*/
			ArrayList tmpWemLogList = collectWemCpuLogs(filePath);
			if(tmpWemLogList == null || tmpWemLogList.size() == 0)
			{
				System.err.println("[CtxXcXAWemCpuTest] there is no new content available in file_path =>" + file_path);
				return;
			}
			//Step:3
			/**parse the WEM CPU related logs from the Citrix WEM Agent Host Service Debug log file*/
			ArrayList tmpCpuLogList1 = getFormattedCpuLogList(tmpWemLogList);
			// Settings in cpuConfigHash persist from earlier cycles, so a cycle whose new lines
			// hold no limitation records still reports the last known settings.
			if((tmpCpuLogList1 == null || tmpCpuLogList1.size() == 0) &&
			(cpuConfigHash == null || cpuConfigHash.size() == 0))
			{
				System.err.println(
				"[CtxXcXAWemCpuTest] formattedCpuLogList and cpuConfigHash is empty" + 
				" so it will return !!!");
				return;
			}
			//Step:4
			getUserNameForPid();
			//Step:5
			if(tmpCpuLogList1 != null && tmpCpuLogList1.size() > 0)
			{
				int iSize = tmpCpuLogList1.size();
				for(int i=0; i < iSize; i++)
				{
					String formattedCpuLog = (String) tmpCpuLogList1.get(i);
					if(formattedCpuLog == null || formattedCpuLog.trim().length() == 0)
					{
						continue;
					}
					String lmtFormattedCpuLog = formattedCpuLog.trim();
					// StringTokenizer treats ~ and ! as separate delimiter characters and
					// collapses runs of them. A field that contains either character therefore
					// splits into extra tokens.
					StringTokenizer stNew = new StringTokenizer(lmtFormattedCpuLog, "~!~");
					if(stNew.countTokens() >= 4)
					{
						String pid = stNew.nextToken().trim();
						String processName = stNew.nextToken().trim();
						if(pid == null || pid.trim().length() == 0 || 
						processName == null || processName.trim().length() == 0)
						{
							continue;
						}
						String userName = "";
						// Records whose pid has no user in an ica session are dropped, so both
						// counts cover only those sessions' processes. uniqueProcList_dd keys on
						// pid and name, so two records for 1234 foo.exe give total_process 2 and
						// total_uniqueProcess 1.
						if(userNameForPidHash != null && userNameForPidHash.containsKey(pid))
						{
							userName = (String) userNameForPidHash.get(pid);
						}
						if(userName == null || userName.trim().length() == 0)
						{
							continue;
						}
						String trimformattedCpuLog=lmtFormattedCpuLog+"~!~"+userName;
						procList_dd.add(trimformattedCpuLog);
						if(!uniqueProcList_dd.contains(pid + "~!~" + processName))
						{
							uniqueProcList_dd.add(pid + "~!~" + processName);
						}
					}
				}
			}
			ArrayList measureValues = null;
			double total_process = 0;
			double total_uniqueProcess = 0;
			// -5 is reported for any of these three settings that has never been seen in the log.
			// The threshold can also be -6 when the log says it was set automatically, and parsed
			// negative values are stored as 0.
			double thresholdTime = -5;
			double sampleTime = -5;
			double idleTime = -5;
			double total_Clamping = 0;
			double total_ClampingValue = 0;
			if(cpuConfigHash != null && cpuConfigHash.size() > 0)
			{
				Double tmpThresholdTime = (Double) cpuConfigHash.get("ThresholdTime");
				if(tmpThresholdTime != null)
				{
					thresholdTime = tmpThresholdTime.doubleValue();
				}
				Double tmpSampleTime = (Double) cpuConfigHash.get("SampleTime");
				if(tmpSampleTime != null)
				{
					sampleTime = tmpSampleTime.doubleValue();
				}
				Double tmpIdleTime = (Double) cpuConfigHash.get("IdleTime");
				if(tmpIdleTime != null)
				{
					idleTime = tmpIdleTime.doubleValue();
				}
				// The stored list replaces clamping_List_dd, so it reflects the latest parsed
				// clamping line even when that line came in an earlier cycle. If no list was ever
				// stored, it becomes null and both clamping totals stay 0.
				clamping_List_dd = (ArrayList) cpuConfigHash.get("Clamping");
				if(clamping_List_dd != null && clamping_List_dd.size() > 0)
				{
					total_Clamping = clamping_List_dd.size();
					clamping_Value_List_dd = clampingProcess(clamping_List_dd);
					if(clamping_Value_List_dd != null && clamping_Value_List_dd.size() > 0)
					{
						total_ClampingValue = clamping_Value_List_dd.size();
					}
				}
			}
			if(procList_dd != null && procList_dd.size() > 0)
			{
				total_process = procList_dd.size();
			}
			if(uniqueProcList_dd != null && uniqueProcList_dd.size() > 0)
			{
				total_uniqueProcess = uniqueProcList_dd.size();
			}
			measureValues = new ArrayList();
			measureValues.add(new Double(total_process));
			measureValues.add(new Double(total_uniqueProcess));
			measureValues.add(new Double(thresholdTime));
			measureValues.add(new Double(sampleTime));
			measureValues.add(new Double(idleTime));
			measureValues.add(new Double(total_Clamping));
			measureValues.add(new Double(total_ClampingValue));
			this.addNewMeasure(measureValues);
		}
		catch(Exception ex)
		{
			String stkTr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stkTr);
		}
	}
	/**
	 * Expands each name~!~value clamping entry into one row per running process whose name equals
	 * the entry ignoring case or contains it case-sensitively; entry foo~!~50 matches pids running
	 * foo.exe or FOO. Each row is pid~!~configured name~!~value~!~user, with N/A when no user is
	 * known.
	 */
	private ArrayList clampingProcess(ArrayList inClamping_List_dd)
	{
		ArrayList clamping_Value_List_dd = new ArrayList();
		try
		{
			if(inClamping_List_dd == null || inClamping_List_dd.size() == 0)
			{
				return clamping_Value_List_dd;
			}
			if(ProcNameForPidHash == null || ProcNameForPidHash.size() == 0)
			{
				return clamping_Value_List_dd;
			}
			int iSize = inClamping_List_dd.size();
			for(int k=0; k < iSize; k++)
			{
				String tmpClampingString = (String) inClamping_List_dd.get(k);
				if(tmpClampingString == null || tmpClampingString.trim().length() == 0)
				{
					continue;
				}
				String lmtTmpClampingString = tmpClampingString.trim();
				StringTokenizer stClamping = new StringTokenizer(lmtTmpClampingString, "~!~");
				String processName = stClamping.nextToken();
				if(processName == null || processName.trim().length() == 0)
				{
					continue;
				}
				processName = processName.trim();
				// An entry with no value part makes this nextToken throw. The catch below then
				// ends the whole loop and returns the rows found so far.
				String processValue = stClamping.nextToken();
				// Match the clamped process name against every running process
				// recorded in ProcNameForPidHash
				Enumeration enm = ProcNameForPidHash.keys();
				while(enm.hasMoreElements())
				{
					String pid = (String) enm.nextElement();
					if(pid == null || pid.trim().length() == 0)
					{
						continue;
					}
					pid = pid.trim();
					String procName = (String) ProcNameForPidHash.get(pid);
					if(procName == null || procName.trim().length() == 0)
					{
						continue;
					}
					procName = procName.trim();
					if(procName.equalsIgnoreCase(processName) || procName.indexOf(processName) > -1)
					{
						String procUserName = "";
						if(userNameForPidHash != null && userNameForPidHash.containsKey(pid))
						{
							procUserName = (String) userNameForPidHash.get(pid);
						}
						if(procUserName == null || procUserName.trim().length() == 0)
						{
							procUserName = "N/A";
						}
						clamping_Value_List_dd.add(
						pid + "~!~" + processName + "~!~" + processValue + "~!~" + procUserName);
					}
				}
			}
		}
		catch(Exception ex)
		{
			String stkTr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stkTr);
		}
		return clamping_Value_List_dd;
	}
	/**
	 * Classifies each new log line. A limitation line is returned as a formatted record, while a
	 * settings line is stored in cpuConfigHash as a side effect. Any exception, such as a setting
	 * that is not a number, stops parsing at that line and keeps what was gathered before it.
	 */
	private ArrayList getFormattedCpuLogList(ArrayList inCpuLogList)
	{
		ArrayList formattedCpuLogList = new ArrayList();
		try
		{
			if(inCpuLogList == null || inCpuLogList.size() <= 0)
			{
				return formattedCpuLogList;
			}
			String timing = "";
			String pid = "";
			String process_Name = "";
			String averageCPU = "";
			int iSize = inCpuLogList.size();
			for(int i=0; i < iSize; i++)
			{
				String tmpCpuLog = (String) inCpuLogList.get(i);
				if(tmpCpuLog == null || tmpCpuLog.trim().length() == 0)
				{
					continue;
				}
				String lmtTmpCpuLog = tmpCpuLog.trim();
				if(lmtTmpCpuLog.indexOf("Initializing process limitation thread for process") > -1)
				{
					timing = "";
					pid = "";
					process_Name = "";
					averageCPU = "";
					
					// Every marker except the total-CPU one must be present; if one is missing,
					// the line is skipped.
					int idx_exact_timing = lmtTmpCpuLog.indexOf("->");
					int idx_process_name = lmtTmpCpuLog.indexOf("Initializing process limitation thread for process :");
					int idx_pid = lmtTmpCpuLog.indexOf("with ID :");
					int idx_averageCPU = lmtTmpCpuLog.indexOf("[detected average of");
					int idx_totalCPU = lmtTmpCpuLog.indexOf("%, total CPU usage of");
					int idx_averageCPU_end = lmtTmpCpuLog.indexOf("%]");
					if(idx_exact_timing == -1 || idx_process_name == -1 || idx_pid == -1 || 
					idx_averageCPU == -1 || idx_averageCPU_end == -1)
					{
						continue;
					}
					String exact_timing = lmtTmpCpuLog.substring(0, idx_exact_timing);
					System.out.println(
					"[" + entity + "]" + " timingStr --->" + exact_timing);
					if(exact_timing == null || exact_timing.trim().length() == 0)
					{
						continue;
					}
					// The time is the first whitespace token before ->, followed by AM or PM when
					// that is the second token. A prefix with only one token skips the line.
					StringTokenizer stNew = new StringTokenizer(exact_timing);
					if(stNew.countTokens() >= 2)
					{
						timing = stNew.nextToken();
						String AMPM = stNew.nextToken();
						if(AMPM.equalsIgnoreCase("AM") || AMPM.equalsIgnoreCase("PM"))
						{
							timing += " ";
							timing += AMPM;
						}
					}
					else
					{
						continue;
					}
					// The offsets 52, 9 and 20 are the lengths of the three marker strings, so
					// each substring starts right after its marker and can keep spaces around it,
					// which computeMeasures trims. For example, process : foo.exe with ID : 1234
					// [detected average of 85.5%, total CPU usage of ... yields name " foo.exe ",
					// pid " 1234 " and CPU " 85.5".
					process_Name = lmtTmpCpuLog.substring(idx_process_name + 52, idx_pid);
					pid = lmtTmpCpuLog.substring(idx_pid + 9, idx_averageCPU);
					StringTokenizer stPid = new StringTokenizer(pid);
					// The pid text is cut to its first token only when it holds more than one
					// token.
					if(stPid.countTokens() > 1)
					{
						pid = stPid.nextToken();
					}
					// When the total-CPU marker is present, the average ends there instead of at
					// %].
					if(idx_totalCPU > 0)
					{
						idx_averageCPU_end = idx_totalCPU; 
					}
					averageCPU = lmtTmpCpuLog.substring(idx_averageCPU + 20, idx_averageCPU_end);
					System.out.println("[" + entity + "]" + " averageCPU --->" + averageCPU);
					if(averageCPU == null || averageCPU.trim().length() == 0)
					{
						continue;
					}
					formattedCpuLogList.add(pid + "~!~" + process_Name + "~!~" + timing + "~!~" + averageCPU);
				}
                else if(lmtTmpCpuLog.startsWith("Agent Process High CPU Threshold") && 
				lmtTmpCpuLog.indexOf("Sample Time") == -1 && 
				lmtTmpCpuLog.indexOf("Priority Change Time") == -1)
				{
					// Only lines that start with the threshold prefix and name neither sample time
					// nor priority change time reach this branch. The automatic case stores -6.
					// Otherwise the text after the first colon is parsed and a negative value
					// becomes 0, so ": -3" stores 0.
					if(lmtTmpCpuLog.indexOf("Agent Process High CPU Threshold Set Automatically.") > -1)
					{
						cpuConfigHash.put("ThresholdTime", new Double(-6));
					}
					else
					{
						int idxColon = lmtTmpCpuLog.indexOf(":");
						String tmpThresholdTime = lmtTmpCpuLog.substring(idxColon + 1);
						tmpThresholdTime = tmpThresholdTime.trim();
						double dThresholdTime = Double.parseDouble(tmpThresholdTime);
						if(dThresholdTime < 0)
						{
							dThresholdTime = 0;
						}
						cpuConfigHash.put("ThresholdTime", new Double(dThresholdTime));
					}
				}
                else if(lmtTmpCpuLog.startsWith("Agent Process High CPU Threshold") && 
				lmtTmpCpuLog.indexOf("Sample Time") > -1)
				{
					// Sample and priority-change lines share the threshold prefix and are told
					// apart by those phrases. Each takes the number after the first colon, and a
					// negative value is stored as 0.
					int idxColon = lmtTmpCpuLog.indexOf(":");
					String tmpSampleTime = lmtTmpCpuLog.substring(idxColon + 1);
					tmpSampleTime = tmpSampleTime.trim();
					double dSampleTime = Double.parseDouble(tmpSampleTime);
					if(dSampleTime < 0)
					{
						dSampleTime = 0;
					}
					cpuConfigHash.put("SampleTime", new Double(dSampleTime));
				}
                else if(lmtTmpCpuLog.startsWith("Agent Process High CPU Threshold") && 
				lmtTmpCpuLog.indexOf("Priority Change Time") > -1)
				{
					int idxColon = lmtTmpCpuLog.indexOf(":");
					String tmpIdleTime = lmtTmpCpuLog.substring(idxColon + 1);
					tmpIdleTime = tmpIdleTime.trim();
					double dIdleTime = Double.parseDouble(tmpIdleTime);
					if(dIdleTime < 0)
					{
						dIdleTime = 0;
					}
					cpuConfigHash.put("IdleTime", new Double(dIdleTime));
				}
				else if(lmtTmpCpuLog.startsWith("process Clamping list") || 
				lmtTmpCpuLog.indexOf("process Clamping list") > -1)
				{
					// Entries after the colon are "name|value" separated by ';'
					ArrayList clampingList = new ArrayList();
					// Each clamping line builds a fresh list, which replaces any earlier one once
					// the line yields an entry; ": a|10; b|20" stores a~!~10 and b~!~20. An entry
					// without | throws on the second nextToken, which ends parsing.
					int idxColon = lmtTmpCpuLog.indexOf(":");
					if(idxColon > 0)
					{
						String tmpValues = lmtTmpCpuLog.substring(idxColon + 1);
						if(tmpValues == null || tmpValues.trim().length() <= 0)
						{
							continue;
						}
						tmpValues = tmpValues.trim();
						StringTokenizer stTmp = new StringTokenizer(tmpValues, ";");
						while(stTmp.hasMoreTokens())
						{
							String tmpToken = stTmp.nextToken().trim();
							if(tmpToken == null || tmpToken.trim().length() == 0)
							{
								continue;
							}
							tmpToken = tmpToken.trim();
							StringTokenizer stTmp2 = new StringTokenizer(tmpToken, "|");
							String processName = stTmp2.nextToken();
							String processValue = stTmp2.nextToken();
							clampingList.add(processName +"~!~" + processValue);
							cpuConfigHash.put("Clamping", clampingList);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			String stkTr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stkTr);
		}
		return formattedCpuLogList;
	}

	/**
	 * Returns the lines added to the log since the previous call, tracking the file length per
	 * reportingName. The first call stores the length and returns an empty list. With lengths 1000
	 * then 1400, the reader starts at offset 1000; with 1400 then 300, the file has shrunk and the
	 * reader starts at 0.
	 */
	private ArrayList collectWemCpuLogs(String filePath)
	{
		ArrayList tmpWemLogList = new ArrayList();
		try
		{
			if(filePath == null || filePath.trim().length() == 0)
			{
				return new ArrayList();
			}
			File file_path = new File(filePath);
			if(!file_path.exists())
			{
				System.err.println("[CtxXcXAWemCpuTest] Citrix WEM Agent Host Service Debug log file is not found. hence return...");
				return new ArrayList();
			}
			long file_length = file_path.length();
			if(isFirstTime)
			{
				prevFileHash.put(reportingName, (new Long(file_length)));
				isFirstTime = false;
				return new ArrayList();
			}
			long old_file_length = 0;
			Long tmpOldFileLength = (Long) prevFileHash.get(reportingName);
			if(tmpOldFileLength != null)
			{
				old_file_length = tmpOldFileLength.longValue();
			}
			// The new length is stored before reading, so the next call starts from the length
			// seen here.
			prevFileHash.put(reportingName, (new Long(file_length)));
			if (file_length < old_file_length)
			{
				//A new file has been created. Read from the beginning.
				old_file_length = 0;
			}
			//Fetch all the new information from the previous file position
			LogFileReader rdr = new LogFileReader(file_path, old_file_length);
			tmpWemLogList = rdr.readAllLines();
		}
		catch(Exception ex)
		{
			String stkTr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stkTr);
		}
		return tmpWemLogList;
	}
	/**
	 * Rebuilds both PID maps from a process listing, keeping only processes in sessions that
	 * getSessionIdWithUserName returned; when there are no such sessions, both maps stay empty.
	 * Local runs use EgCtxProcs, and remote runs send query process * through XCmdGeneric, where a
	 * failure leaves the maps empty.
	 */
	private void getUserNameForPid()
	{
		userNameForPidHash = new Hashtable();
		ProcNameForPidHash = new Hashtable();
		try
		{
			Hashtable sessnIdWithUserNmHsh = 
			getSessionIdWithUserName();
			if(sessnIdWithUserNmHsh == null || sessnIdWithUserNmHsh.size() <= 0)
			{
				return;
			}
			String tmpQryProc = "query process *";
			ArrayList tmpProcessLlist = null;
			if(!meAgentless)
			{
				EgCtxProcs Egctxprocs = new EgCtxProcs();
				Egctxprocs.execute();
				tmpProcessLlist = Egctxprocs.getLines();
			}
			else
			{
				ArrayList tmpOutputList = null;
				try
				{
					XCmdGeneric xcmd = new XCmdGeneric(nbtName);
					tmpOutputList = xcmd.executeRemoteCommand(tmpQryProc);
				}
				catch(Exception ex)
				{
					tmpOutputList = null;
				}
				if(tmpOutputList != null && tmpOutputList.size() >= 2)
				{
					tmpProcessLlist = (ArrayList) tmpOutputList.get(0);
				}
			}
			if(tmpProcessLlist == null || tmpProcessLlist.size() <= 0)
			{
				return;
			}
			int iSize = tmpProcessLlist.size();
			for(int i=0; i < iSize; i++)
			{
				String tmpProcess_Name = (String) tmpProcessLlist.get(i);
				if(tmpProcess_Name == null || tmpProcess_Name.trim().length() == 0)
				{
					continue;
				}
				String pid = "";
				String user_name = "";
				String sessionid = "";
				tmpProcess_Name = tmpProcess_Name.trim();
				StringTokenizer stNew = new StringTokenizer(tmpProcess_Name);
				// Only lines with at least five whitespace tokens are used. The third token is
				// taken as the session id, the fourth as the pid and the fifth as the process
				// name; the first two only need to be non-empty.
				if(stNew.countTokens() >= 5)
				{
					String tmpToken = stNew.nextToken();
					String procName = stNew.nextToken();
					if(tmpToken == null || tmpToken.trim().length() == 0 || 
					procName == null || procName.trim().length() == 0)
					{
						continue;
					}
					//Session ID
					sessionid = stNew.nextToken();
					sessionid = sessionid.trim();
					//Pid
					pid = stNew.nextToken();
					pid = pid.trim();
					//Process Name
					procName = stNew.nextToken();
					procName = procName.trim();
					if(pid == null || pid.trim().length() == 0)
					{
						continue;
					}
					// A pid is stored only when its session id maps to a user, so both maps always
					// share the same keys.
					user_name = (String) sessnIdWithUserNmHsh.get(sessionid);
					if(user_name == null || user_name.trim().length() == 0)
					{
						continue;
					}
					userNameForPidHash.put(pid, user_name);
					ProcNameForPidHash.put(pid, procName);
				}
			}
		}
		catch(Exception ex)
		{
			String stkTr = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stkTr);
		}
	}
	/**
	 * Maps session id to user name from helper output lines of the form id;name;user, lower-casing
	 * each whole line. Only rows whose session name contains ica- and whose id and user are not -
	 * are kept. For example, 3;ica-tcp#1;bob gives 3 mapped to bob, while 1;console;bob is
	 * dropped.
	 */
	private Hashtable getSessionIdWithUserName()
	{
		Hashtable sessnIdWithUserNmHsh = new Hashtable();
		ArrayList outputList = new ArrayList();
		if(!meAgentless)
		{
			String cmd = EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe localhost";
			EgCtxClient cmdRunner = new EgCtxClient(cmd);
			cmdRunner.execute(com.eg.EgConfigInfo.msecPerMin);
			outputList = cmdRunner.getLines();
		}
		else
		{
			checkNbt();
			// Without a remote host name, no command is run and the map is empty.
			if (nbtName == null) return new Hashtable();
			XCmdGeneric xcmd = new XCmdGeneric(nbtName);
			// The helper is checked for, and copied when absent, only while the counter is 0. The
			// counter is reset once it reaches getRandom(maxCheckCt), which is drawn afresh on
			// each call, so the check recurs after a varying number of calls.
			if(tsClientCheckCt == 0)
			{
				boolean isExists = xcmd.checkForExeOnRemote("TSClientUserNames.exe");
				if(!isExists)
				{
					xcmd.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe", true);
				}				 
			}
			++tsClientCheckCt;
			if(tsClientCheckCt >= getRandom(maxCheckCt)) //maxCheckCt = 12
			{
				tsClientCheckCt = 0;
			}
			String cmd = EgInstallInfo.getXCmdRemoteDirectory()+"TSClientUserNames.exe localhost";
			outputList = xcmd.executeRemoteCommand(cmd);
			if(outputList == null || outputList.size() < 2)
			{
				return new Hashtable();
			}
			outputList = (ArrayList) outputList.get(0);
		}
		if(outputList == null || outputList.size() == 0)
		{
			return new Hashtable();
		}
		int iSize = outputList.size();
		for(int i=0; i < iSize; i++)
		{
			String tmpClientUsers = (String) outputList.get(i);
			if(tmpClientUsers == null || tmpClientUsers.trim().length() == 0)
			{
				continue;	
			}
			tmpClientUsers = tmpClientUsers.trim().toLowerCase();
			StringTokenizer stUserName = new StringTokenizer(tmpClientUsers, ";");
			if(stUserName.countTokens() >= 3)
			{
				//SessionID;SessionName;Username
				String sessionid = stUserName.nextToken();
				String sessionname = stUserName.nextToken();
				String user_name = stUserName.nextToken();
				if( sessionid.equals("-") || user_name.equals("-") ||
				(sessionname == null || sessionname.trim().length() == 0) || 
				(sessionname.indexOf("ica-") == -1) || 
				(user_name == null || user_name.trim().length() == 0))
				{
					continue;
				}
				sessnIdWithUserNmHsh.put(sessionid, user_name);
			}
		}
		return sessnIdWithUserNmHsh;
	}
	/**
	 * Scales EgMainAgent.getRandom() into the range from half to one and a half times iMax, then
	 * truncates the result. For iMax 12 the bounds are 6 and 18, and a random value of 0.25 gives
	 * 6 + 0.25 * 12 = 9.
	 */
	public long getRandom(int iMax)
	{
		double maxRan = iMax * 1.5;
		double minRan = iMax * 0.5;
		double rand = minRan + (EgMainAgent.getRandom() * (maxRan - minRan));
		return((long) rand);
	}
	//Return True if the Windows service is running
	private boolean isSeviceExists() 
	{
		// The newer service name is checked first, and the older one only when the newer one is
		// not running. An empty or missing state table counts as neither running. svcDets.execute
		// receives six times msecPerMin.
		boolean isSeviceExists = false;
		long maxTimeSlices = 6;
		String newServiceName = "WemAgentSvc";
		String oldServiceName = "Norskale Agent Host Service";
		EgServiceStates svcDets = new EgServiceStates();
		svcDets.execute(maxTimeSlices*(com.eg.EgConfigInfo.msecPerMin));
		Hashtable svcStat = svcDets.getServiceStates();
		if (svcStat == null || svcStat.size() == 0) return isSeviceExists;
		isSeviceExists = isWindowsServiceRunning(newServiceName, svcStat);
		if (!isSeviceExists) 
                    isSeviceExists = isWindowsServiceRunning(oldServiceName, svcStat);
		return isSeviceExists;
	}
}
