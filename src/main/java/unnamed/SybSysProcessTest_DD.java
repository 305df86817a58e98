/*
 * Turns the per-process rows held by a SybSysProcessTest into detail lines and uploads them, with
 * one public method for each process list: blocked, sleeping, running, infected, background,
 * remote and stopped. Each method casts its EgTest argument into the shared ps field and returns
 * early on a null or empty list. Otherwise it splits every row on ps.delim, after replaceNull has
 * turned each "null" substring into a dash. Rows of exactly 13 tokens are trimmed by checkSize,
 * joined with fieldSep in a layout chosen by ps.numOutputFields, and passed to addLine, and a
 * single uploadResults call then sends them, with its result kept in uploadStatus.
 */
package unnamed;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class SybSysProcessTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the most recent uploadResults call from any of the methods. An early
	 * return or an exception before the upload leaves the earlier value in place.
	 */
	boolean uploadStatus = false;
	
	/**
	 * Set from pTestSpecs at the start of every method and then read for the row lists, delimiter,
	 * full-command table and output-field count. Each call overwrites it, so it refers to the test
	 * passed to the latest call.
	 */
	private SybSysProcessTest ps = null;
	/**
	 * replaceNull searches for nullstring and puts dash in its place, so with these values the
	 * four letters null shrink to a single hyphen.
	 */
	String nullstring = "null";
	String dash = "-";

	public SybSysProcessTest_DD(String intent) {		
		super(intent);
	}

 	/**
 	 * Emits one line per blocked row. Its narrow layout also needs the blocking rows, so
 	 * ps.al_blockingProcs is read into a lookup table before the blocked rows are touched.
 	 * targetHost is accepted but not passed to uploadResults, here or in the other methods.
 	 */
 	public void Blocked_processes_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName,
			String info,
			String msmtHost, String msmtTime,
			String state, EgTest pTestSpecs) {

		try {
			// A pTestSpecs that is not a SybSysProcessTest throws ClassCastException here, which
			// the catch at the bottom prints, so nothing is uploaded.
			ps = (SybSysProcessTest) pTestSpecs;
			// Returning here skips the upload entirely. A list whose rows are all malformed
			// behaves differently: it still reaches uploadResults with no lines added.
			if (ps.al_blockedProcs == null
					|| ps.al_blockedProcs.size() == 0) {
				return;
			}
			int blockedSize, blockingSize;
			blockedSize = ps.al_blockedProcs.size();
			if (blockedSize <= 0) {
				return;
			}
			// pid of each blocking process -> "pid, database object, object"
			Hashtable businessSysIDs_Lookupdd = new Hashtable();

			// The table is filled before the blocked loop because the narrow layout reads it for
			// each blocked row. A null or empty blocking list leaves it empty.
			if ((ps.al_blockingProcs != null)
					&& (ps.al_blockingProcs.size() > 0)) {
				blockingSize = ps.al_blockingProcs.size();
				// Only blocking rows with exactly 13 tokens enter the table; shorter or longer
				// rows are dropped without notice.
				for (int i = 0; i < blockingSize; i++) {
					String strLine = (String)ps.al_blockingProcs.get(i);
					strLine = replaceNull(strLine);
					// StringTokenizer treats a run of delimiters as one and yields no empty
					// tokens. A row with an empty field therefore counts fewer than 13 tokens and
					// fails the size check.
					StringTokenizer st = new StringTokenizer(strLine, ps.delim);
					int size = st.countTokens();
					StringBuffer sb = new StringBuffer();
					if (size == 13) {
						String lockPid = st.nextToken();
						st.nextToken();
						st.nextToken();
						st.nextToken();
						String dObj = st.nextToken();
						String object = st.nextToken();
						sb.append(lockPid + fieldSep +
								dObj + fieldSep +
								object);
						// Hashtable.put replaces an earlier entry, so when two blocking rows share
						// a first token only the last row's value survives.
						businessSysIDs_Lookupdd.put(lockPid, sb.toString());
					}
				}
			}
			//process al_blockedProcs list
			for (int i = 0; i < blockedSize; i++) {
				String strLine = (String)ps.al_blockedProcs.get(i);
				// Rewrites every null substring before the split so that a dash appears in the
				// emitted columns. It also alters longer tokens that merely contain those four
				// letters.
				strLine = replaceNull(strLine);
				StringTokenizer st = new StringTokenizer(strLine,
						ps.delim);
				int size = st.countTokens();
				String ytime = "";
				if (size == 13) {
					// Token order: the first is the key into fullCmdTable and the first output
					// column, the fourth is read and discarded, and the thirteenth is the fallback
					// command text.
					String blocked_PID = st.nextToken();
					String spid = st.nextToken();
					String host_domain = st.nextToken();
					st.nextToken();
					String procObject = st.nextToken();
					String procState = st.nextToken();
					String lId = st.nextToken();
					String procStatus = st.nextToken();
					ytime = st.nextToken();
					String lockPid = st.nextToken();
					String dbObject = st.nextToken();
					String Object_Lock_Type = st.nextToken();
					String LockType = st.nextToken();
 
					String fullCommand = "";

					// the last column stands in when no full command is cached
					String fullCmdTemp = (String) ps.fullCmdTable
							.get(blocked_PID);
					if (fullCmdTemp != null) {
						fullCommand = fullCmdTemp;
					} else { 
						fullCommand = LockType;
					}
					// trim every field to its output column size
					String BPID = checkSize(blocked_PID, 32);
					spid = checkSize(spid, 128);
					String client_host_name =  checkSize(host_domain, 32);	
					String sql_command =  checkSize(procObject, 128);
					String hostname =  checkSize(procState, 128);	
					String business_sys_id = checkSize(lId, 128);
					String db_name =  checkSize(procStatus, 128);
					String time = checkSize(ytime, 32);
					String LPID = checkSize(lockPid, 32);
					String DBOBJ = checkSize(dbObject, 32);
					String ALTTYP = checkSize(Object_Lock_Type, 32);
					// A command longer than 2048 keeps its first 2044 characters plus two dots,
					// 2046 in all.
					String command_line =  checkSize(fullCommand, 2048);
					StringBuffer sb = new StringBuffer();
					// Wide layout, twelve columns: tokens 1, 2, 5, 6, 7, 8, 3, 9, 10, 11 and 12,
					// then the command text, each separated by fieldSep.
					if (ps.numOutputFields > 6) {
						sb.append(BPID + fieldSep +
								spid + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								business_sys_id + fieldSep +
								db_name + fieldSep +
								client_host_name + fieldSep +
								time + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					else {
						// Narrow layout: tokens 1, 5, 6 and 9, then the blocking-table entry whose
						// key equals the trimmed third token, then the command. A matched entry
						// carries two fieldSep separators of its own, so the line splits into
						// eight fields. When no key matches, Hashtable.get returns null and string
						// concatenation writes the text null into that column, after replaceNull
						// has already run.
						sb.append(BPID + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								time + fieldSep +
								businessSysIDs_Lookupdd.get(client_host_name)
								+ fieldSep +
								command_line);
					}
					// Lines are added one at a time inside the loop, and uploadResults is called
					// once afterwards for the whole batch.
					addLine(sb.toString());

				}
			}
			// Reached even when no row had 13 tokens, in which case this call contributed no lines
			// to the upload.
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info,
					msmtHost, msmtTime,
					state);

			if (uploadStatus) {
			} else {
			}

		} catch (Exception e) {
			// Any exception from casting, parsing or uploading is printed and swallowed, so the
			// caller gets no signal. If the exception comes before the upload, nothing is uploaded
			// for this call.
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Applies the same row parsing to ps.al_sleepingProcs, without building a blocking lookup.
	 */
	public void Sleeping_processes_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName,
			String info,
			String msmtHost, String msmtTime,
			String state, EgTest pTestSpecs) {

		try {
			ps = (SybSysProcessTest) pTestSpecs;
			if (ps.al_sleepingProcs == null
					|| ps.al_sleepingProcs.size() == 0) {
				return;
			}
			int sleepingSize = ps.al_sleepingProcs.size();
			if (sleepingSize <= 0) {
				return;
			}
			for (int i = 0; i < sleepingSize; i++) {
				String strLine = (String)ps.al_sleepingProcs.get(i);
				strLine = replaceNull(strLine);
				StringTokenizer st = new StringTokenizer(strLine,
						ps.delim);
				int size = st.countTokens();
				String ytime = "";
				// Rows with any other token count are skipped, as in Blocked_processes_dd.
				if (size == 13) {
					String blocked_PID = st.nextToken();
					String spid = st.nextToken();
					String host_domain = st.nextToken();
					st.nextToken();

					String procObject = st.nextToken();
					String procState = st.nextToken();
					String lId = st.nextToken();
					String procStatus = st.nextToken();
					ytime = st.nextToken();
					String lockPid = st.nextToken();
					String dbObject = st.nextToken();
					String Object_Lock_Type = st.nextToken();
					String LockType = st.nextToken();

					String fullCommand = "";

					String fullCmdTemp = (String) ps.fullCmdTable
							.get(blocked_PID);
					if (fullCmdTemp != null) {
						fullCommand = fullCmdTemp;
					} else {
						fullCommand = LockType;
					}

					// trim every field to its output column size
					String BPID = checkSize(blocked_PID, 32);
					spid = checkSize(spid, 128);
					String client_host_name =  checkSize(host_domain, 32);
					String sql_command =  checkSize(procObject, 128);
					String hostname =  checkSize(procState, 128);
					String business_sys_id = checkSize(lId, 128);
					String db_name =  checkSize(procStatus, 128);
					String time = checkSize(ytime, 32);
					String LPID = checkSize(lockPid, 32);
					String DBOBJ = checkSize(dbObject, 32);
					String ALTTYP = checkSize(Object_Lock_Type, 32);
					String command_line =  checkSize(fullCommand, 2048);

					StringBuffer sb = new StringBuffer();

					// Wide layout matches the blocked one, except that the seventh and eighth
					// columns are fixed dashes where the blocked layout puts tokens 3 and 9.
					if (ps.numOutputFields > 6) {
						sb.append(BPID + fieldSep +
								spid + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								business_sys_id + fieldSep +
								db_name + fieldSep +
								"-" + fieldSep +
								"-" + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					else {
						// Narrow layout, five columns: tokens 1, 5, 6 and 2, then the command.
						// Unlike the other narrow layouts it includes the second token and has no
						// lock columns.
						sb.append(BPID + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								spid + fieldSep +
						                command_line);
					}
					addLine(sb.toString());

				}
			}
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info,
					msmtHost, msmtTime,
					state);

			if (uploadStatus) {
			} else {
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Handles ps.al_runningProcs with the same row parsing; its narrow layout keeps the three lock
	 * columns.
	 */
	public void Running_processes_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName,
			String info,
			String msmtHost, String msmtTime,
			String state, EgTest pTestSpecs) {

		try {
			ps = (SybSysProcessTest) pTestSpecs;
			if (ps.al_runningProcs == null
					|| ps.al_runningProcs.size() == 0) {
				return;
			}
			int runningSize = ps.al_runningProcs.size();
			if (runningSize <= 0) {
				return;
			}
			for (int i = 0; i < runningSize; i++) {
				String strLine = (String)ps.al_runningProcs.get(i);
				strLine = replaceNull(strLine);
				StringTokenizer st = new StringTokenizer(strLine,
						ps.delim);
				int size = st.countTokens();
				String ttime = "";
				if (size == 13) {
					String blocked_PID = st.nextToken();
					String spid = st.nextToken();
					String host_domain = st.nextToken();
					st.nextToken();
					String procObject = st.nextToken();
					String procState = st.nextToken();
					String lId = st.nextToken();
					String procStatus = st.nextToken();
					ttime = st.nextToken();
					String lockPid = st.nextToken();    		
					String dbObject = st.nextToken();
					String Object_Lock_Type = st.nextToken();
					String LockType = st.nextToken();

					String fullCommand = "";

					String fullCmdTemp = (String) ps.fullCmdTable
							.get(blocked_PID);
					if (fullCmdTemp != null) {
						fullCommand = fullCmdTemp;
					} else {
						fullCommand = LockType;
					}

					// a) check size of the output
					String BPID = checkSize(blocked_PID, 32);
					spid = checkSize(spid, 128);
					String client_host_name =  checkSize(host_domain, 32);
					String sql_command =  checkSize(procObject, 128);
					String hostname =  checkSize(procState, 128);
					String business_sys_id = checkSize(lId, 128);
					String db_name =  checkSize(procStatus, 128);
					String time = checkSize(ttime, 32);
					String LPID = checkSize(lockPid, 32);
					String DBOBJ = checkSize(dbObject, 32);
					String ALTTYP = checkSize(Object_Lock_Type, 32);
					String command_line =  checkSize(fullCommand, 2048);

					// b) Add Export Delimiter
					StringBuffer sb = new StringBuffer();

					if (ps.numOutputFields > 6) {
						sb.append(BPID + fieldSep +
								spid + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								business_sys_id + fieldSep +
								db_name + fieldSep +
								"-" + fieldSep +
								"-" + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					else {
						// Narrow layout, seven columns: tokens 1, 5, 6, 10, 11 and 12, then the
						// command.
						sb.append(BPID + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					addLine(sb.toString());
				}
			}
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info,
					msmtHost, msmtTime,
					state);

			if (uploadStatus) {
			} else {
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Infected rows from ps.al_infectedProcs go through the same parsing and the same wide and
	 * narrow layouts as running rows.
	 */
	public void Infected_processes_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName,
			String info,
			String msmtHost, String msmtTime,
			String state, EgTest pTestSpecs) {

		try {
			ps = (SybSysProcessTest) pTestSpecs;
			if (ps.al_infectedProcs == null
					|| ps.al_infectedProcs.size() == 0) {
				return;
			}
			int infectedSize = ps.al_infectedProcs.size();
			if (infectedSize <= 0) {
				return;
			}
			for (int i = 0; i < infectedSize; i++) {
				String strLine = (String)ps.al_infectedProcs.get(i);
				strLine = replaceNull(strLine);
				StringTokenizer st = new StringTokenizer(strLine,
						ps.delim);
				int size = st.countTokens();
				String ttime = "";
				if (size == 13) {
					String blocked_PID = st.nextToken();
					String spid = st.nextToken();
					String host_domain = st.nextToken();
					st.nextToken();
					String procObject = st.nextToken();
					String procState = st.nextToken();
					String lId = st.nextToken();
					String procStatus = st.nextToken();
					ttime = st.nextToken();
					String lockPid = st.nextToken();    		
					String dbObject = st.nextToken();
					String Object_Lock_Type = st.nextToken();
					String LockType = st.nextToken();

					String fullCommand = "";

					String fullCmdTemp = (String) ps.fullCmdTable
							.get(blocked_PID);
					if (fullCmdTemp != null) {
						fullCommand = fullCmdTemp;
					} else {
						fullCommand = LockType;
					}

					// a) check size of the output
					String BPID = checkSize(blocked_PID, 32);
					spid = checkSize(spid, 128);
					String client_host_name =  checkSize(host_domain, 32);
					String sql_command =  checkSize(procObject, 128);
					String hostname =  checkSize(procState, 128);
					String business_sys_id = checkSize(lId, 128);
					String db_name =  checkSize(procStatus, 128);
					String time = checkSize(ttime, 32);
					String LPID = checkSize(lockPid, 32);
					String DBOBJ = checkSize(dbObject, 32);
					String ALTTYP = checkSize(Object_Lock_Type, 32);
					String command_line =  checkSize(fullCommand, 2048);

					// b) Add Export Delimiter
					StringBuffer sb = new StringBuffer();

					if (ps.numOutputFields > 6) {
						sb.append(BPID + fieldSep +
								spid + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								business_sys_id + fieldSep +
								db_name + fieldSep +
								"-" + fieldSep +
								"-" + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					else {
						sb.append(BPID + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					addLine(sb.toString());


				}
			}
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info,
					msmtHost, msmtTime,
					state);

			if (uploadStatus) {
			} else {
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	

	/**
	 * Background rows from ps.al_backgroundProcs follow the running-process rules exactly.
	 */
	public void Background_processes_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName,
			String info,
			String msmtHost, String msmtTime,
			String state, EgTest pTestSpecs) {

		try {
			ps = (SybSysProcessTest) pTestSpecs;
			if (ps.al_backgroundProcs == null
					|| ps.al_backgroundProcs.size() == 0) {
				return;
			}
			int backgroundSize = ps.al_backgroundProcs.size();
			if (backgroundSize <= 0) {
				return;
			}
			for (int i = 0; i < backgroundSize; i++) {
				String strLine = (String)ps.al_backgroundProcs.get(i);
				strLine = replaceNull(strLine);
				StringTokenizer st = new StringTokenizer(strLine,
						ps.delim);
				int size = st.countTokens();

				if (size == 13) {
					String blocked_PID = st.nextToken();
					String spid = st.nextToken();
					String host_domain = st.nextToken();
					st.nextToken();
					String procObject = st.nextToken();
					String procState = st.nextToken();
					String lId = st.nextToken();
					String procStatus = st.nextToken();
					String ttime = st.nextToken();
					String lockPid = st.nextToken();    		
					String dbObject = st.nextToken();
					String Object_Lock_Type = st.nextToken();
					String LockType = st.nextToken();

					String fullCommand = "";

					String fullCmdTemp = (String) ps.fullCmdTable
							.get(blocked_PID);
					if (fullCmdTemp != null) {
						fullCommand = fullCmdTemp;
					} else {
						fullCommand = LockType;
					}

					// a) check size of the output
					String BPID = checkSize(blocked_PID, 32);
					spid = checkSize(spid, 128);
					String client_host_name =  checkSize(host_domain, 32);
					String sql_command =  checkSize(procObject, 128);
					String hostname =  checkSize(procState, 128);
					String business_sys_id = checkSize(lId, 128);
					String db_name =  checkSize(procStatus, 128);
					String time = checkSize(ttime, 32);
					String LPID = checkSize(lockPid, 32);
					String DBOBJ = checkSize(dbObject, 32);
					String ALTTYP = checkSize(Object_Lock_Type, 32);
					String command_line =  checkSize(fullCommand, 2048);

					// b) Add Export Delimiter
					StringBuffer sb = new StringBuffer();

					if (ps.numOutputFields > 6) {
						sb.append(BPID + fieldSep +
								spid + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								business_sys_id + fieldSep +
								db_name + fieldSep +
								"-" + fieldSep +
								"-" + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					else {
						sb.append(BPID + fieldSep +
								sql_command + fieldSep +
								hostname + fieldSep +
								LPID + fieldSep +
								DBOBJ + fieldSep +
								ALTTYP + fieldSep +
								command_line);
					}
					addLine(sb.toString());


				}
			}
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info,
					msmtHost, msmtTime,
					state);

			if (uploadStatus) {
			} else {
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Remote rows from ps.al_remoteIOProcs are always written in the twelve-column wide layout,
	 * whatever ps.numOutputFields says.
	 */
	public void Remote_processes_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName,
			String info,
			String msmtHost, String msmtTime,
			String state, EgTest pTestSpecs) {
		
		try { 
			ps = (SybSysProcessTest) pTestSpecs;
			if (ps.al_remoteIOProcs == null
					|| ps.al_remoteIOProcs.size() == 0) {
				return;
			}
			int remoteIOSize = ps.al_remoteIOProcs.size();
			if (remoteIOSize <= 0) {
				return;
			}
			for (int i = 0; i < remoteIOSize; i++) {
				String strLine = (String)ps.al_remoteIOProcs.get(i);
				strLine = replaceNull(strLine);
				StringTokenizer st = new StringTokenizer(strLine,
						ps.delim);
				int size = st.countTokens();

				if (size == 13) {
					String blocked_PID = st.nextToken();
					String spid = st.nextToken();
					String host_domain = st.nextToken();
					st.nextToken();
					String procObject = st.nextToken();
					String procState = st.nextToken();
					String lId = st.nextToken();
					String procStatus = st.nextToken();
					String ttime = st.nextToken();
					String lockPid = st.nextToken();    		
					String dbObject = st.nextToken();
					String Object_Lock_Type = st.nextToken();
					String LockType = st.nextToken();
					String fullCommand = "";

					String fullCmdTemp = (String) ps.fullCmdTable
							.get(blocked_PID);
					if (fullCmdTemp != null) {
						fullCommand = fullCmdTemp;
					} else {
						fullCommand = LockType;
					}

					// a) check size of the output
					String BPID = checkSize(blocked_PID, 32);
					spid = checkSize(spid, 128);
					String client_host_name =  checkSize(host_domain, 32);
					String sql_command =  checkSize(procObject, 128);
					String hostname =  checkSize(procState, 128);
					String business_sys_id = checkSize(lId, 128);
					String db_name =  checkSize(procStatus, 128);
					String time = checkSize(ttime, 32);
					String LPID = checkSize(lockPid, 32);
					String DBOBJ = checkSize(dbObject, 32);
					String ALTTYP = checkSize(Object_Lock_Type, 32);
					String command_line =  checkSize(fullCommand, 2048);

					// b) Add Export Delimiter
					StringBuffer sb = new StringBuffer();

					// Has no numOutputFields check, so every accepted row gets twelve columns,
					// with dashes in the seventh and eighth.
					sb.append(BPID + fieldSep +
							spid + fieldSep +
							sql_command + fieldSep +
							hostname + fieldSep +
							business_sys_id + fieldSep +
							db_name + fieldSep +
							"-" + fieldSep +
							"-" + fieldSep +
							LPID + fieldSep +
							DBOBJ + fieldSep +
							ALTTYP + fieldSep +
							command_line);
					addLine(sb.toString());

				}
			}
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info,
					msmtHost, msmtTime,
					state);

			if (uploadStatus) {
			} else {
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Stopped rows from ps.al_stoppedProcs use the fixed twelve-column layout of
	 * Remote_processes_dd.
	 */
	public void Stopped_processes_dd(String methodName,
			String measureName, String targetHost, String reportingName,
			String portNo, String siteName,
			String info,
			String msmtHost, String msmtTime,
			String state, EgTest pTestSpecs) {

		try {
			ps = (SybSysProcessTest) pTestSpecs;
			if (ps.al_stoppedProcs == null
					|| ps.al_stoppedProcs.size() == 0) {
				return;
			}

			int stoppedSize = ps.al_stoppedProcs.size();
			if (stoppedSize <= 0) {
				return;
			}
			for (int i = 0; i < stoppedSize; i++) {
				String strLine = (String)ps.al_stoppedProcs.get(i);
				strLine = replaceNull(strLine);
				StringTokenizer st = new StringTokenizer(strLine,
						ps.delim);
				int size = st.countTokens();

				if (size == 13) {
					String blocked_PID = st.nextToken();
					String spid = st.nextToken();
					String host_domain = st.nextToken();
					st.nextToken();
					String procObject = st.nextToken();
					String procState = st.nextToken();
					String lId = st.nextToken();
					String procStatus = st.nextToken();
					String ttime = st.nextToken();
					String lockPid = st.nextToken();    		
					String dbObject = st.nextToken();
					String Object_Lock_Type = st.nextToken();
					String LockType = st.nextToken();
					String fullCommand = "";

					String fullCmdTemp = (String) ps.fullCmdTable
							.get(blocked_PID);
					if (fullCmdTemp != null) {
						fullCommand = fullCmdTemp;
					} else {
						fullCommand = LockType;
					}

					// a) check size of the output
					String BPID = checkSize(blocked_PID, 32);
					spid = checkSize(spid, 128);
					String client_host_name =  checkSize(host_domain, 32);
					String sql_command =  checkSize(procObject, 128);
					String hostname =  checkSize(procState, 128);
					String business_sys_id = checkSize(lId, 128);
					String db_name =  checkSize(procStatus, 128);
					String time = checkSize(ttime, 32);
					String LPID = checkSize(lockPid, 32);
					String DBOBJ = checkSize(dbObject, 32);
					String ALTTYP = checkSize(Object_Lock_Type, 32);
					String command_line =  checkSize(fullCommand, 2048);

					// b) Add Export Delimiter
					StringBuffer sb = new StringBuffer();

					sb.append(BPID + fieldSep +
							spid + fieldSep +
							sql_command + fieldSep +
							hostname + fieldSep +
							business_sys_id + fieldSep +
							db_name + fieldSep +
							"-" + fieldSep +
							"-" + fieldSep +
							LPID + fieldSep +
							DBOBJ + fieldSep +
							ALTTYP + fieldSep +
							command_line);
					addLine(sb.toString());

				}
			}
			uploadStatus = uploadResults(methodName,
					measureName, reportingName,
					portNo, siteName,
					info,
					msmtHost, msmtTime,
					state);

			if (uploadStatus) {
			} else {
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Rebuilds the string around each match until indexOf finds none: "a null b" becomes "a - b"
	 * and "nullx" becomes "-x". A null argument throws NullPointerException, which the calling
	 * method's catch absorbs.
	 */
	private String replaceNull(String s)
	{
		int idx = s.indexOf(nullstring);
		while(idx != -1){
			String before = s.substring(0,idx);
			// The 4 skips the length of nullstring. The next search starts again from the
			// beginning of the rebuilt string.
			String after = s.substring(idx+4);
			s = before + dash + after;			
			idx = s.indexOf(nullstring);
		}		
		return s;
	}
	
	/**
	 * Returns a dash for null or empty input, the input itself when it fits, and otherwise a
	 * shortened copy ending in two dots.
	 */
	private String checkSize(String input, int size)
	{
		if (input == null || input.length() <= 0)
			input = "-";
		else if (input.length() > size) {
			// Keeps size-4 characters and adds two dots, so the result is two shorter than the
			// limit. For example, a 40-character value with size 32 becomes 28 characters plus ..,
			// 30 in all. A size below 4 makes substring throw.
			String tmp = input.substring(0, size-4);
			tmp += "..";
			input = tmp;
		}
		return input;
	}

}
