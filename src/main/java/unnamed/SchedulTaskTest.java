/*
 * Collects six counts of Windows scheduled tasks for a monitoring test by running the verbose
 * schtasks list query, either locally or on a remote host, and parsing its "label: value" lines.
 * computeMeasures gathers the output lines for all tasks or for a comma-separated list of tasks.
 * It folds each task's fields into one seven-field record joined by "^!^", and on newer Windows
 * versions it drops records from excluded folders. It keeps the records whose last run time lies
 * between the previous and the current collection, sorts them by last result and status into
 * running, ready, failed, empty, unknown and queued, and reports the six counts in that order.
 * preSystemTime carries the previous collection time across calls, and runCommand sets
 * os_language, which convertInstallDate reads.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class SchedulTaskTest extends GenericTest {

	/**
	 * Start of the current time window, in epoch milliseconds. It is -1 until a collection
	 * reports, and while it is not positive no record falls in the window, so all six counts stay
	 * zero.
	 */
	public long preSystemTime = -1;
	// Input Parameter
	public String tasklist = "";

	/**
	 * Records behind the last reported counts, one list per category. Each collection that gets
	 * this far replaces all six lists, and they are left empty while there is no baseline.
	 */
	public ArrayList dd_ListUnknown = new ArrayList();
	public ArrayList dd_ListSuccieed = new ArrayList();
	public ArrayList dd_ListFailed = new ArrayList();
	public ArrayList dd_ListRunning = new ArrayList();
	public ArrayList dd_ListDisabled = new ArrayList();
	public ArrayList dd_ListQueued = new ArrayList();

	/**
	 * Windows version text that is matched by substring to choose commands and date formats.
	 */
	public String os_name = "";
	/**
	 * Set as a side effect of runCommand. It stays empty when only the remote command path runs,
	 * so the Chinese date formats in convertInstallDate are then never chosen.
	 */
	public String os_language = "";

	// folders to exclude from monitoring
	public String excludeFolder = "";
	/**
	 * Lower-cased folder names with '/' turned into '\'; each task folder is tested against every
	 * entry with isPatternMatch.
	 */
	public ArrayList al_ExcludeFolders = new ArrayList();
	/**
	 * Label for an unavailable last run time. Records whose last run time starts with it are never
	 * counted, and it is replaced by the looked-up label at the start of each collection.
	 */
	String langNA = "N/A";

	public SchedulTaskTest(String args[]) {
		super(args);
		// Six measures, in the order in which computeMeasures adds them.
		setMeasureCount(6);
		// comma separated list of schedule tasks to monitor, or "all"
		tasklist = getValueForParam("tasklist");

		// comma separated list of folders to exclude
		excludeFolder = getValueForParam("Exclude_folder");
		// Both the whole parameter and each single token are ignored when empty or "none". For
		// example, " /Microsoft/Windows,Backup" gives the entries "\microsoft\windows" and
		// "backup", because slashes are converted before lower-casing and trimming.
		if (excludeFolder != null && excludeFolder.length() > 0
				&& !excludeFolder.equalsIgnoreCase("none")) {
			StringTokenizer folder_st = new StringTokenizer(excludeFolder, ",");
			String thisFolder = null;
			if (folder_st.countTokens() > 0) {
				while (folder_st.hasMoreTokens()) {
					thisFolder = folder_st.nextToken();
					if (thisFolder == null || thisFolder.length() <= 0
							|| thisFolder.equalsIgnoreCase("none")) {
						continue;
					}

					if (thisFolder.indexOf("/") != -1)
						thisFolder = thisFolder.replace('/', '\\');

					al_ExcludeFolders.add(thisFolder.toLowerCase().trim());

				}
			}
		}
		isNewDynamicInfoTest = true;
	}

	/**
	 * Runs one collection with an empty environment. With no earlier baseline, that collection can
	 * only report zeros.
	 */
	public static void main(String args[]) {
		GenericTest schedtask = new SchedulTaskTest(args);
		Hashtable environment = new Hashtable();
		schedtask.computeMeasures(environment);
	}

	// runs a command locally and returns its output lines
	private ArrayList runCommand(String batchcommand) {
		ArrayList outputArrlist = null;
		try {
			EgUtilities egutilities = EgUtilities.createInstance();
			String errnMsg = null;
			ArrayList arlOut = new ArrayList();
			String os_encoding = null;
			// The encoding is requested from EgLanguageHelper only while its isDone flag is false.
			// A JVM default charset of x-windows-950 overrides it with MS950, and with no encoding
			// at all the utility's default overload is used.
			if (!EgLanguageHelper.isDone)
				EgLanguageHelper.getEncodingFormat();
			os_encoding = EgLanguageHelper.encoding;

			os_language = egutilities.getOSLanguage();
			Charset encoding = Charset.defaultCharset();
			String e = null;
			if (encoding != null)
				e = encoding.toString();

			if (e != null && e.equalsIgnoreCase("x-windows-950"))
				os_encoding = "MS950";

			if (os_encoding != null && os_encoding.length() > 0) {
				arlOut = egutilities.getExecOutputLines(batchcommand,
						os_encoding);
			} else {
				arlOut = egutilities.getExecOutputLines(batchcommand);
			}
			// The result is expected as two lists: standard output, then errors. Standard output
			// is returned even after errors are printed, and null is returned when the shape
			// differs or anything throws.
			if (arlOut != null && arlOut.size() == 2) {
				outputArrlist = (ArrayList) arlOut.get(0);
				ArrayList errorArrlist = (ArrayList) arlOut.get(1);
				if (errorArrlist != null && errorArrlist.size() > 0) {
					errnMsg = errorArrlist.toString();
					System.out
							.println(
									"Error Message [SchedulTaskTest] "
											+ reportingName
											+ " Could not Run "
											+ batchcommand
											+ " Command :"
											+errnMsg.toString());
				}
			}
			return outputArrlist;
		} catch (Exception ex) {
			return null;
		}

	}

	// true for Vista / 2008 and later Windows versions
	private boolean IsIt2008OS(String osname) {
		// Case-insensitive substring test on the trimmed name. For example, "Windows Server 2012
		// R2" contains "2012" and gives true, while a name with "XP" matches none of the keys and
		// gives false.
		boolean is2008 = false;
		if (osname != null && osname.length() > 0) {
			osname = osname.toLowerCase().trim();
			if (osname.indexOf("2008") > -1 || osname.indexOf("vista") > -1
					|| osname.indexOf("windows 7") > -1
					|| osname.indexOf("windows 8") > -1
					|| osname.indexOf("windows 10") > -1
					|| osname.indexOf("2012") > -1
					|| osname.indexOf("2016") > -1
					|| osname.indexOf("2019") > -1)
				is2008 = true;
		}
		return is2008;
	}

	public void computeMeasures(Hashtable environment) {
		boolean is2008 = false;
		if (!meAgentless) {

			// In agent mode, a non-blank result from WindowsOsHelper.setOs replaces the JVM
			// os.name property.
			os_name = System.getProperties().getProperty("os.name");
			WindowsOsHelper oshelp = new WindowsOsHelper(reportingName,
					meAgentless);
			String thisos = oshelp.setOs();
			if (thisos != null && thisos.trim().length() > 0)
				os_name = thisos.trim();

		} else if (isPerfmon) {
			// In agentless perfmon mode nothing is collected without a resolved nbtName, and the
			// OS text then comes from alos.
			checkNbt();
			if (nbtName == null || nbtName.length() == 0)
				return;
			os_name = alos;

		}
		ArrayList arrlist = new ArrayList();
		long sysTime = System.currentTimeMillis();

		
		// Each label is looked up by keyword for the schtasks listing and later found in output
		// lines by plain substring search. Because of this, the order of the else-if chain in the
		// parsing loop decides which label a line is taken for.
		String Folder = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Folder");
		String TaskName = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "TaskName");
		String NextRunTime = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Next Run Time");
		String Status = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Status");
		String LastRunTime = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Last Run Time");
		String LastResult = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Last Result");
		String TasktoRun = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Task To Run");
		String Scheduled_Task_State = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Scheduled Task State");
		
		String RunningKey = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Running");
		String EmptyKey = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Empty");
		String CouldNotStartKey = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Could not start");
		String UnknownKey = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Unknown");
		String QueuedKey = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Queued");
		String ReadyKey = EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "Ready");
		String notAvilable =  EgLangInfo.getAgentCommandSearch(
				"schtasks  /query  /fo list /v", "N/A");
		langNA = notAvilable;

		
		// "all" runs one query for every task, but only on versions that IsIt2008OS accepts or
		// whose name contains xp, XP or 2003. Any other version ends the collection with no
		// measures.
		if (tasklist.equalsIgnoreCase("all")) {

			String strCmd = "schtasks  /query  /fo list /v";
			if (!meAgentless) {
				is2008 = IsIt2008OS(os_name);
				if (is2008 || os_name.indexOf("xp") != -1
						|| os_name.indexOf("XP") != -1
						|| os_name.indexOf("2003") != -1)
					arrlist = runCommand(strCmd);
				else
					return;
			}

			else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.length() == 0)
					return;
				is2008 = IsIt2008OS(os_name);
				if (is2008 || os_name.indexOf("xp") != -1
						|| os_name.indexOf("XP") != -1
						|| os_name.indexOf("2003") != -1)
					arrlist = runCommandForAgentLess(strCmd);
				else
					return;
			}

		}

		else {
			// monitor only the listed schedule tasks
			StringTokenizer tasknameTok = new StringTokenizer(tasklist, ",");
			// An empty list, or one made only of commas, yields no tokens and ends the collection.
			if (tasknameTok.countTokens() <= 0)
				return;

			ArrayList list_task = new ArrayList();
			String taskname = null;
			while (tasknameTok.hasMoreTokens()) {
				taskname = tasknameTok.nextToken().trim();
				if (taskname != null && taskname.length() != 0) {
					list_task.add((taskname));
				}
			}
			if (list_task == null || list_task.size() == 0)
				return;

			// on XP / 2003 query all tasks once and group the lines by task name
			Hashtable ht_task = new Hashtable();
			// On XP or 2003 the per-task query below is never run, so the full listing is grouped
			// by task instead. A TaskName line starts a group, each following line joins it until
			// the next TaskName line, and lines before the first TaskName line are dropped.
			if (os_name.indexOf("xp") != -1 || os_name.indexOf("XP") != -1
					|| os_name.indexOf("2003") != -1) {
				ArrayList arl = new ArrayList();
				String strCmd = "schtasks  /query  /fo list /v";
				if (!meAgentless) {
					arl = runCommand(strCmd);
				}

				else if (isPerfmon) {
					checkNbt();
					if (nbtName == null || nbtName.length() == 0)
						return;
					arl = runCommandForAgentLess(strCmd);
				}

				if (arl != null && arl.size() > 0) {
					String curr_task = "";
					ArrayList arl_for = null;
					String line = null;
					for (int i = 0; i < arl.size(); i++) {
						line = (String) arl.get(i);
						if (line == null || line.length() == 0)
							continue;

						line = line.trim();
						if (line.indexOf(TaskName) != -1) {
							curr_task = line.substring(line.indexOf(":") + 1)
									.trim();
						}
						if (curr_task != null && curr_task.length() > 0) {
							if (ht_task.containsKey(curr_task)) {
								arl_for = (ArrayList) ht_task.get(curr_task);
								if (arl_for == null || arl_for.size() == 0)
									arl_for = new ArrayList();
								arl_for.add(line);
								ht_task.put(curr_task, arl_for);
							} else {
								arl_for = new ArrayList();
								arl_for.add(line);
								ht_task.put(curr_task, arl_for);
							}
						}
					}
				}

			}
			ArrayList arl_for = null;
			// For each requested name, versions accepted by IsIt2008OS query that task alone. When
			// that query is not run or returns nothing, the grouped XP/2003 lines stored under
			// exactly the same name are used instead, and names found in neither place add
			// nothing.
			for (int h = 0, size = list_task.size(); h < size; h++) {
				taskname = (String) list_task.get(h);
				if (taskname == null || taskname.trim().length() == 0)
					continue;

				taskname = taskname.trim();

				// a task name cannot contain a quote or a line break
				if (taskname.indexOf('"') != -1 || taskname.indexOf('\r') != -1
						|| taskname.indexOf('\n') != -1)
					continue;

				// The task name is placed between double quotes in the command string.
				String strCmd = "schtasks  /query /tn \"" + taskname
						+ "\"  /fo list /v";
				arl_for = new ArrayList();
				if (!meAgentless) {
					is2008 = IsIt2008OS(os_name);
					if (is2008)
						arl_for = runCommand(strCmd);
				}

				else if (isPerfmon) {
					checkNbt();
					if (nbtName == null || nbtName.length() == 0)
						return;
					is2008 = IsIt2008OS(os_name);
					if (is2008)
						arl_for = runCommandForAgentLess(strCmd);
				}
				if (arl_for != null && arl_for.size() > 0) {
					String strLine = null;
					for (int i = 0, forSize = arl_for.size(); i < forSize; i++) {
						strLine = (String) arl_for.get(i);
						if (strLine == null || strLine.trim().length() == 0)
							continue;
						arrlist.add(strLine.trim());
					}
				} else if (ht_task != null && ht_task.containsKey(taskname)) {
					arl_for = (ArrayList) ht_task.get(taskname);
					if (arl_for != null && arl_for.size() > 0)
						arrlist.addAll(arl_for);

				}

			}
		}

		// When no lines were collected, the method returns before addNewMeasure, so preSystemTime
		// is not moved and the next window still starts at the last reported collection.
		if (arrlist == null || arrlist.size() == 0)
			return;
		String strfolder = "";
		String strtaskname = "";
		String strnexttime = "";
		String strstatus = "";
		String strlastruntime = "";
		String strlastresult = "";
		String strtasktorun = "";
		String strscheduletaskstate = "";
		String strLine = null;
		Hashtable ht_schedule = new Hashtable();
		ArrayList arl_OS08schedule = new ArrayList();
		// Each field string starts with the one before it, so the state line closes a record of
		// the form "name^!^next run^!^status^!^last run^!^last result^!^task to run^!^state". The
		// folder and the task name carry over until a later line replaces them.
		for (int i = 0, size = arrlist.size(); i < size; i++) {
			strLine = (String) arrlist.get(i);
			if (strLine == null || strLine.trim().length() == 0)
				continue;
			strLine = strLine.trim();
			if (strLine.indexOf(Folder) != -1 ) {
				if (strLine.indexOf(":") != -1)
					strfolder = strLine.substring(strLine.indexOf(":") + 1)
							.trim();
			} else if (strLine.indexOf(TaskName) != -1) {
				if (strLine.indexOf(":") != -1)
					strtaskname = strLine.substring(strLine.indexOf(":") + 1)
							.trim();
			} else if (strLine.indexOf(NextRunTime) != -1) {
				if (strLine.indexOf(":") != -1)
					strnexttime = strtaskname + "^!^"
							+ strLine.substring(strLine.indexOf(":") + 1).trim();
			} else if (strLine.indexOf(Scheduled_Task_State) == -1
					&& strLine.indexOf(Status) != -1) {
				// Lines that hold the state label are kept out of this branch, so they reach the
				// last branch, which closes the record.
				if (strLine.indexOf(":") != -1) {
					String thisstatus = strLine.substring(
							strLine.indexOf(":") + 1).trim();

					// a blank status is reported as Empty
					if (thisstatus.equals(""))
						thisstatus = "Empty";
					strstatus = strnexttime + "^!^" + thisstatus;
				}

			} else if (strLine.indexOf(LastRunTime) != -1) {
				if (strLine.indexOf(":") != -1)
					strlastruntime = strstatus + "^!^"
							+ strLine.substring(strLine.indexOf(":") + 1).trim();
			} else if (strLine.indexOf(LastResult) != -1) {
				if (strLine.indexOf(":") != -1)
					strlastresult = strlastruntime + "^!^"
							+ strLine.substring(strLine.indexOf(":") + 1).trim();
			} else if (strLine.indexOf(TasktoRun) != -1) {
				if (strLine.indexOf(":") != -1)
					strtasktorun = strlastresult + "^!^"
							+ strLine.substring(strLine.indexOf(":") + 1).trim();
			} else if (strLine.indexOf(Scheduled_Task_State) != -1) {
				if (strLine.indexOf(":") != -1) {
					strscheduletaskstate = strtasktorun
							+ "^!^"
							+ strLine.substring(strLine.indexOf(":") + 1)
									.trim();

					// only complete records are kept
					StringTokenizer stateTok = new StringTokenizer(
							strscheduletaskstate, "^!^");
					// StringTokenizer treats '^' and '!' each as a delimiter and skips empty
					// pieces, so seven tokens means every field was present and not empty; this is
					// why a blank status becomes "Empty". A record with an empty field, or with a
					// '^' or '!' inside a field, gives a different count and is not kept.
					if (stateTok.countTokens() == 7) {
						// When is2008 is set, records without a folder are not kept. On XP or 2003
						// records go straight to the final list, and on any other version none are
						// kept.
						if (is2008) {
							// group records by folder so excluded folders can be skipped
							if (strfolder != null && strfolder.length() > 0) {
								ArrayList arl_sch = null;
								arl_sch = (ArrayList) ht_schedule
										.get(strfolder);
								if (arl_sch == null)
									arl_sch = new ArrayList();
								arl_sch.add(new String(strscheduletaskstate));
								ht_schedule.put(strfolder, arl_sch);
							}

						} else if (os_name.indexOf("xp") != -1
								|| os_name.indexOf("XP") != -1
								|| os_name.indexOf("2003") != -1) {
							arl_OS08schedule.add(new String(
									strscheduletaskstate));
						}
					}
				}

			}

		}

		// drop the records of excluded folders
		if (is2008) {
			// The final list is rebuilt from the folder groups. Each lower-cased folder key is
			// tested against the exclusions, and the first match skips the whole group.
			arl_OS08schedule = new ArrayList();
			if (ht_schedule != null && ht_schedule.size() > 0) {
				Enumeration ht_schedule_en = ht_schedule.keys();
				String str_key = null;
				while (ht_schedule_en.hasMoreElements()) {
					str_key = (String) ht_schedule_en.nextElement();
					if (str_key == null || str_key.length() == 0)
						continue;

					boolean isExcludeKey = false;
					if (al_ExcludeFolders != null
							&& al_ExcludeFolders.size() > 0) {
						String thisExcluded = null;
						for (int che = 0, cheSz = al_ExcludeFolders.size(); che < cheSz; che++) {
							thisExcluded = (String) al_ExcludeFolders.get(che);
							if (thisExcluded != null) {
								if (isPatternMatch(str_key.toLowerCase(),
										thisExcluded)) {
									isExcludeKey = true;
									break;
								}
							}

						}
					}

					if (isExcludeKey)
						continue;

					ArrayList arl_ref = null;
					arl_ref = (ArrayList) ht_schedule.get(str_key);
					if (arl_ref != null && arl_ref.size() > 0)
						arl_OS08schedule.addAll(arl_ref);
				}
			}

		}
		// An empty list ends the collection without measures, leaving preSystemTime unchanged just
		// as above.
		if (arl_OS08schedule == null || arl_OS08schedule.size() == 0)
			return;

		// Keeps the running records plus those whose last run time falls in the window from
		// preSystemTime to sysTime.
		ArrayList arl_Lest5Min = getTimeFiveMinutesArrayList(arl_OS08schedule,
				preSystemTime, sysTime,RunningKey);
		int runningCount = 0;
		int SuccessedCount = 0;
		int failedCount = 0;
		int disabledCount = 0;
		int unknownCount=0;
		int QueueCount =0;
		
		String disStatus = null;
		StringTokenizer sts = null;
		if (arl_Lest5Min != null) {
			 ArrayList runningList = new  ArrayList();
			 ArrayList disabledList = new  ArrayList();
			 ArrayList  failedList = new  ArrayList();
			 ArrayList unknownList = new  ArrayList();
			 ArrayList queuedList = new  ArrayList();
			 ArrayList successList = new  ArrayList();
			String thisReccord = null;
			String schLstatus = "";
			for (int i = 0, size = arl_Lest5Min.size(); i < size; i++) {
				thisReccord = (String) arl_Lest5Min.get(i);
				if (thisReccord == null || thisReccord.trim().length() == 0)
					continue;

				thisReccord = thisReccord.trim();
				sts = new StringTokenizer(thisReccord, "^!^");
				// The tokens are, in order: name, next run, status, last run and last result. Only
				// the status and the last result decide the category.
				if (sts == null || sts.countTokens() < 7)
					continue;
				sts.nextToken();
				sts.nextToken();
				disStatus = sts.nextToken();
				disStatus = disStatus.trim();
				sts.nextToken().trim();
				schLstatus = sts.nextToken().trim();
				// last result codes 1, 2 and 10 count as failures
				if (schLstatus != null && schLstatus.length() > 0) {
					// A last result that does not parse as a decimal long counts as 0. The three
					// failure codes are checked before the status, so a Ready task whose last
					// result is 2 is counted as failed.
					long LastValue = 0;
					try {
						LastValue = Long.parseLong(schLstatus.trim());
					} catch (Exception e) {
						LastValue = 0;
					}
					if (LastValue == 1 || LastValue == 2 || LastValue == 10) {
						failedList.add(thisReccord);
						continue;
					}
				}
				
				// Statuses are compared case-insensitively with the looked-up labels. A status
				// matching none of the six labels is counted nowhere, and an "Empty" status counts
				// as disabled.
				if (disStatus ==null || disStatus.length() == 0) {
					continue;
				}
				if(disStatus.equalsIgnoreCase(RunningKey)){
					runningList.add(thisReccord);
				}
				
				else if(disStatus.equalsIgnoreCase(EmptyKey)){
					disabledList.add(thisReccord);
				}
				else if(disStatus.equalsIgnoreCase(CouldNotStartKey)){
					failedList.add(thisReccord);
				}
				else if(disStatus.equalsIgnoreCase(UnknownKey)){
					unknownList.add(thisReccord);
				}
				else if(disStatus.equalsIgnoreCase(QueuedKey)){
					queuedList.add(thisReccord);
				}
				else if(disStatus.equalsIgnoreCase(ReadyKey)){
					successList.add(thisReccord);
				}			
			}

			// reset the detail lists for this collection
			dd_ListUnknown = new ArrayList();
			dd_ListSuccieed = new ArrayList();
			dd_ListFailed = new ArrayList();
			dd_ListRunning = new ArrayList();
			dd_ListDisabled = new ArrayList();
			dd_ListQueued = new ArrayList();
			// the first collection only sets the baseline time
			if (preSystemTime > 0) {
				// The counts are simply the sizes of these lists. Without a baseline the new lists
				// are discarded, and all counts stay zero.
				dd_ListUnknown = unknownList;
				dd_ListSuccieed = successList;
				dd_ListFailed = failedList;
				dd_ListRunning = runningList;
				dd_ListDisabled = disabledList;
				dd_ListQueued = queuedList;

				if (dd_ListRunning != null) {
					runningCount = dd_ListRunning.size();
				}

				if (dd_ListSuccieed != null) {
					SuccessedCount = dd_ListSuccieed.size();
				}

				if (dd_ListFailed != null) {
					failedCount = dd_ListFailed.size();
				}

				if (dd_ListDisabled != null) {
					disabledCount = dd_ListDisabled.size();
				}
				if (dd_ListUnknown != null) {
					unknownCount = dd_ListUnknown.size();
				}
				if (dd_ListQueued != null) {
					QueueCount = dd_ListQueued.size();
				}
			}
		}

		// The order here must match the measure order expected by GenericTest: running, ready,
		// failed, empty, unknown, queued.
		ArrayList measures = new ArrayList();
		measures.add(new Double(runningCount));
		measures.add(new Double(SuccessedCount));
		measures.add(new Double(failedCount));
		measures.add(new Double(disabledCount));
		measures.add(new Double(unknownCount));
		measures.add(new Double(QueueCount));
		addNewMeasure(measures);
		// The baseline moves only after measures have been added, so each reported window ends
		// where the next one begins.
		preSystemTime = sysTime;

	}

	/**
	 * Filters the records to those whose last run time, in milliseconds, lies within preSystemTime
	 * and sysTime inclusive. Running tasks are kept regardless of time, and records whose last run
	 * time is missing, starts with "Never" or starts with the N/A label are never kept.
	 */
	private ArrayList getTimeFiveMinutesArrayList(ArrayList schedulList,
			long preSystemTime, long sysTime, String RunningKey) {
		ArrayList arl_retList = new ArrayList();
		if (schedulList == null || schedulList.size() == 0)
			return arl_retList;

		String strLine = null;
		for (int i = 0, size = schedulList.size(); i < size; i++) {
			strLine = (String) schedulList.get(i);
			if (strLine == null || strLine.trim().length() == 0)
				continue;

			strLine = strLine.trim();
			
			StringTokenizer stli = new StringTokenizer(strLine, "^!^");
			if (stli.countTokens() >= 7) {
				stli.nextToken();
				stli.nextToken();
				String stateValue = stli.nextToken();
				String str_LastRunTime = stli.nextToken();
				if (str_LastRunTime == null
						|| str_LastRunTime.length() == 0
						|| str_LastRunTime.startsWith("Never")
						|| str_LastRunTime.startsWith(langNA))
					continue;
				
				// running tasks are always reported
				if(stateValue!=null && stateValue.equalsIgnoreCase(RunningKey)){
					arl_retList.add(strLine);
					continue;
				}

				long installdatemillis = 0;
				str_LastRunTime = str_LastRunTime.trim();
				// The format is chosen from the shape of the value. A value ending in AM or PM
				// keeps "MM/dd/yyyy hh:mm:ss a". A value without AM/PM but with a slash gets
				// "MM/dd/yyyy HH:mm:ss", and one with neither gets "dd-MM-yyyy HH:mm:ss".
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";
				if (!str_LastRunTime.toUpperCase().endsWith("AM")
						&& !str_LastRunTime.toUpperCase().endsWith("PM")
						&& str_LastRunTime.indexOf("/") < 0)
					dateFormat = "dd-MM-yyyy HH:mm:ss";
				if (!str_LastRunTime.toUpperCase().endsWith("AM")
						&& !str_LastRunTime.toUpperCase().endsWith("PM")
						&& str_LastRunTime.indexOf("/") >= 0)
					dateFormat = "MM/dd/yyyy HH:mm:ss";

				// XP and 2003 report the time before the date
				if (os_name.indexOf("xp") != -1
						|| os_name.indexOf("XP") != -1)
					dateFormat = "HH:mm:ss, MM/dd/yyyy";
				else if (os_name.indexOf("2003") != -1)
					dateFormat = "hh:mm:ss a, MM/dd/yyyy";

				// normalise A.M./P.M. suffixes
				if (str_LastRunTime.toUpperCase().endsWith("A.M.")
						|| str_LastRunTime.toUpperCase().endsWith("P.M.")) {
					// The value is upper-cased, and "A.M."/"P.M." become "AM"/"PM", so the
					// day-first 12-hour pattern can parse the marker.
					str_LastRunTime = findAndReplaceInfoString(
							str_LastRunTime.toUpperCase(), "A.M.", "AM");
					str_LastRunTime = findAndReplaceInfoString(str_LastRunTime,
							"P.M.", "PM");
					dateFormat = "dd/MM/yyyy hh:mm:ss a";
				}

				installdatemillis = convertInstallDate(str_LastRunTime,
						dateFormat);
				// a time in the future means day and month were swapped
				if (installdatemillis > sysTime) {
					if (dateFormat.startsWith("MM")
							&& dateFormat.endsWith("a"))
						dateFormat = "dd/MM/yyyy hh:mm:ss a";
					else
						dateFormat = "dd/MM/yyyy HH:mm:ss";

					installdatemillis = convertInstallDate(str_LastRunTime,
							dateFormat);
				}

				// Both ends are inclusive. For example, with preSystemTime 1000 and sysTime 1300,
				// parsed times of 1000 and 1300 are kept, while 999 is not. A failed parse returns
				// -1 and is never kept.
				boolean isWithinRange = (preSystemTime > 0
						&& installdatemillis > 0
						&& installdatemillis <= sysTime && installdatemillis >= preSystemTime) ? true
						: false;
				if (isWithinRange) {
					arl_retList.add(strLine);
				}
			}
		}

		return arl_retList;
	}

	/**
	 * Parses a date-time text into epoch milliseconds with the given pattern and US locale unless
	 * overridden below. It returns -1 when parsing fails.
	 */
	private long convertInstallDate(String installDate, String inputDateFormat) {
		long installdatemillis = 0;
		try {

			installDate = installDate.trim();
			String upperDate = installDate.toUpperCase();
			// dotted dates use a day-first 24 hour format
			if (upperDate.indexOf(".") > -1 && upperDate.indexOf("A.M") < 0
					&& upperDate.indexOf("P.M") < 0)
				inputDateFormat = "dd.MM.yyyy HH:mm:ss";
			Locale local = Locale.US;

			// For CHS the pattern becomes year-first with Chinese locale. It keeps an AM/PM marker
			// only when the incoming pattern had one.
			if (os_language.equalsIgnoreCase("CHS")) {
				local = Locale.CHINA;
				if (inputDateFormat.indexOf("a") > -1)
					inputDateFormat = "yyyy/MM/dd a hh:mm:ss";
				else
					inputDateFormat = "yyyy/MM/dd HH:mm:ss";
			}
			SimpleDateFormat date1 = new SimpleDateFormat(inputDateFormat,local);
			java.util.Date date2 = null;
			String tempdate1;
			tempdate1 = installDate;
			date2 = date1.parse(tempdate1);
			installdatemillis = date2.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println(e);
			installdatemillis = -1;
		}
		return installdatemillis;
	}

	// runs a command on the remote host for agentless monitoring
	private ArrayList runCommandForAgentLess(String batchcommand) {
		// Runs the command on nbtName through XCmdGeneric. For a two-list result, it returns
		// standard output when the error list is empty, or null after printing the errors.
		ArrayList arlOutReturn = null;
		try {
			String errnMsg = null;
			if (batchcommand != null && batchcommand.length() > 0) {
				ArrayList arlist = new ArrayList();
				XCmdGeneric xcmdgen = new XCmdGeneric(nbtName);
				arlist = xcmdgen.executeRemoteCommand(batchcommand);
				arlOutReturn = arlist;
				if (arlist != null && arlist.size() == 2) {
					ArrayList arrlist = (ArrayList) arlist.get(0);
					ArrayList arlError = (ArrayList) arlist.get(1);

					if (arlError != null && arlError.size() > 0) {
						arlOutReturn = null;
						errnMsg = arlError.toString();
						System.out
								.println(
										"Error Message [SchedulTaskTest] "
												+ reportingName
												+ " Could not Run "
												+ batchcommand
												+ " Command :"
												+errnMsg.toString());
					} else
						arlOutReturn = arrlist;

				}
			}
			return arlOutReturn;
		} catch (Exception ex) {
			ex.printStackTrace();
			return arlOutReturn;
		}

	}

}
