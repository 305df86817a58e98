/*
 * Turns delimiter-joined process rows, fetched per state from a MsSqlSysProcsTest, into output
 * lines and uploads them. Each public handler asks getDDData for one state's rows. It fills empty
 * fields with "-" through replaceAll, tokenizes on ps.delim and keeps only rows with exactly 17
 * tokens. It builds a command text from fields 0 and 14 through getCmdTable, truncates fields with
 * checkSize, and joins them with fieldSep in an order chosen by ps.numOutputFields. It then calls
 * addLine once per row and uploadResults once at the end. Several handlers cap their rows at 20
 * and add matching rows from the "blocking" data.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Every handler casts egt to MsSqlSysProcsTest before its try block, so an egt of another type
 * throws ClassCastException straight to the caller instead of being printed and swallowed like the
 * errors inside the try.
 */
public class MsSqlSysProcsTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call by any handler; a handler that
	 * returns early leaves the value from an earlier call in place.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned at the start of every handler, so it always refers to the test object of the
	 * latest call; the handlers read delim, numOutputFields, getDDData and getCmdTable through it.
	 */
	private MsSqlSysProcsTest ps = null;
	/**
	 * Only Running_processes_dd sets this, to the session-id query it runs before filtering rows.
	 */
	private String query = "";
	
	public MsSqlSysProcsTest_DD(String testName)
	{
		super(testName);
	}
	
	/**
	 * Lists the "blocked" rows with no row cap. In the reduced column set it first builds a lookup
	 * from the "blocking" rows that adds a lock type and block duration to each output line; the
	 * full set does not use that lookup, so it skips it.
	 */
	public void Blocked_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;     	
		try
		{
			// With no blocked rows the handler returns before uploadResults, so nothing is
			// uploaded for this call.
			ArrayList ddBlockedProcData = ps.getDDData("blocked");
			
			if(ddBlockedProcData == null || ddBlockedProcData.size() == 0)
				return;				
			
			int total_blocked_processes = ddBlockedProcData.size();
			
			Hashtable htblBlockedProcs = new Hashtable();
			String blockedData[] = null;
			
			// With delim "|" a row "a||b" would tokenize to only a and b, because StringTokenizer
			// drops empty tokens. After replaceAll it reads "a|-|b" and keeps its three positions,
			// which the fixed 17-token check below relies on.
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
			
			// The lookup is filled only for the reduced set, because only that layout prints the
			// lock type and duration.
			if(ps.numOutputFields <= 6)
			{
				// To fetch blocking info for blocked processes
				ArrayList ddlkpData = ps.getDDData("blocking");
				
				if(ddlkpData != null && ddlkpData.size() > 0)
				{
					for(int i=0; i < ddlkpData.size(); i++)
					{
						String raw = (String)ddlkpData.get(i);
						
						raw = replaceAll(dblDelim, inWordDelim, raw);
						StringTokenizer st1 = new StringTokenizer(raw, ps.delim);
						
						// More than six tokens guarantees that the five nextToken calls below
						// cannot run out. The key is the second token, the lock type is the fourth
						// and the block time is the fifth; the first and third are skipped.
						if(st1.countTokens() > 6)
						{
							st1.nextToken();	
							String vcpId = st1.nextToken();
							st1.nextToken();
							String lockType = st1.nextToken();	
							String blkTime = st1.nextToken();		
							
							// Both values are packed into one string joined by "###" and split
							// again when each blocked row is formatted. A later blocking row with
							// the same key overwrites an earlier one.
							htblBlockedProcs.put(vcpId, (lockType+ "###" + blkTime));
						}
					}
				}
			}
			
			for(int i = 0; i < total_blocked_processes; i++)
			{
				String blockedProcess = (String)ddBlockedProcData.get(i);			
				
				blockedProcess = replaceAll(dblDelim, inWordDelim, blockedProcess);
				
				StringTokenizer st1 = new StringTokenizer(blockedProcess, ps.delim);
				
				// A valid row has 17 tokens, of which the first 15 are used
				blockedData = new String[15];
				
				// Rows that do not split into exactly 17 tokens are skipped without any output
				// line.
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < blockedData.length; k++)
					blockedData[k] = st1.nextToken();
				
				// The command text is fetched before truncation, so getCmdTable receives the full
				// values of fields 0 and 14.
				String cmd = ps.getCmdTable(blockedData[0], blockedData[14]);
				
				// Fields 0, 1 and 6 to 13 are cut to 32 characters and fields 2 to 5 to 128. Field
				// 14 is only passed to getCmdTable and never printed itself.
				blockedData[0] = checkSize(blockedData[0], 32);
				blockedData[1] = checkSize(blockedData[1], 32);
				
				blockedData[2] = checkSize(blockedData[2], 128);
				blockedData[3] = checkSize(blockedData[3], 128);
				blockedData[4] = checkSize(blockedData[4], 128);
				blockedData[5] = checkSize(blockedData[5], 128);
				
				blockedData[6] = checkSize(blockedData[6], 32);
				blockedData[7] = checkSize(blockedData[7], 32);
				blockedData[8] = checkSize(blockedData[8], 32);
				blockedData[9] = checkSize(blockedData[9], 32);
				blockedData[10] = checkSize(blockedData[10], 32);
				blockedData[11] = checkSize(blockedData[11], 32);
				blockedData[12] = checkSize(blockedData[12], 32);
				blockedData[13] = checkSize(blockedData[13], 32);
				
				// The command text gets its own, larger cap of 2048 characters.
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				// Full layout of 15 columns: fields 0, 2, 3, 4, 5, 6, 7, 9, 10, 1, 13, 11, 12, 8,
				// then the command. The other handlers repeat this exact order for their full
				// layout.
				if(ps.numOutputFields > 6)
				{
					sb.append(blockedData[0] + fieldSep + blockedData[2] + fieldSep + blockedData[3]  + fieldSep + blockedData[4] + fieldSep + blockedData[5] + fieldSep);
					sb.append(blockedData[6] + fieldSep + blockedData[7] + fieldSep + blockedData[9] + fieldSep + blockedData[10] + fieldSep + blockedData[1] + fieldSep);
					sb.append(blockedData[13] + fieldSep + blockedData[11] + fieldSep + blockedData[12] + fieldSep + blockedData[8] + fieldSep + cmd);
				}
				else					// Reduced column set
				{
					// When the lookup table has no entry for the row, lock type and block
					// duration stay "-".
					if(htblBlockedProcs != null)
					{
						// The lookup is keyed by field 1 of the blocked row, compared with the key
						// token taken from each blocking row.
						String valueStr = (String)htblBlockedProcs.get(blockedData[1]);
						String lockType = "-";
						String blkDuration = "-";
						
						// The marker must sit after at least one character. For a stored value
						// "LCK###120" the lock type becomes "LCK" and the duration becomes "120".
						if(valueStr != null && valueStr.indexOf("###") > 0)
						{
							lockType = valueStr.substring(0, valueStr.indexOf("###"));
							blkDuration = valueStr.substring(valueStr.indexOf("###") + 3);
						}
						
						// Reduced layout of 10 columns: fields 0, 2, 3, 9, 10, 1, then lock type,
						// duration, field 13 and the command.
						sb.append(blockedData[0] + fieldSep + blockedData[2] + fieldSep + blockedData[3]  + fieldSep + blockedData[9] + fieldSep + blockedData[10] + fieldSep + blockedData[1] + fieldSep);
						
						sb.append(lockType + fieldSep + blkDuration + fieldSep + blockedData[13] + fieldSep + cmd);
						
					}
				}
				
				addLine(sb.toString());
			}	
			
			// Upload runs once, after every row has been added. An exception thrown earlier in the
			// try skips it, so lines already added are not uploaded by this call.
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
		}
		catch(Exception egex)
		{
			// Exceptions are printed and not rethrown, so the caller sees a normal return.
			egex.printStackTrace();
		}
	}
	
	/**
	 * Lists "sleeping" rows sorted by column 9 and capped at 20. Only when the cap cuts rows does
	 * it also add sleeping rows from the "blocking" data and sort again.
	 */
	public void Sleeping_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		try
		{
			ArrayList ddSleepingProcData = ps.getDDData("sleeping");
			
			if(ddSleepingProcData == null || ddSleepingProcData.size() == 0)
			   return;
			
			// Holds one list of 17 tokens per accepted row; the sorter below works on these lists
			// rather than on raw strings.
			ArrayList ddSleepingProcData_bak = new ArrayList();		
			String sleepingData[] = null;
			
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
			
			for(int i = 0; i < ddSleepingProcData.size(); i++)
			{
				String raw = (String)ddSleepingProcData.get(i);
				
				raw = replaceAll(dblDelim, inWordDelim, raw);
				StringTokenizer st1 = new StringTokenizer(raw, ps.delim);
				ArrayList sleepingData_lst = new ArrayList();
				
				
				// Only rows with exactly 17 tokens are stored, which matches the column count
				// given to EgSorter.
				if(st1.countTokens() == 17)
				{
					while (st1.hasMoreTokens())
					{
					    sleepingData_lst.add(st1.nextToken());
					}
					ddSleepingProcData_bak.add(sleepingData_lst);
				}
			}		
			ArrayList sleepingData_lst = new ArrayList();		
			// Cap on the number of rows taken from the sorted list before any blocking rows are
			// merged.
			int sleepingProcCnt = 20; 		
			
			EgSorter egSorter = new EgSorter(ddSleepingProcData_bak, 17); 
					
			// Sort descending on column 9 as numbers
			sleepingData_lst = (ArrayList)egSorter.sort(9, "Long", "desc");	

			ArrayList sleepingData_lstCpy = new ArrayList();
			// With more than 20 sorted rows, only the first 20, the highest by column 9, are kept.
			// The copy detaches the result from the sorted list.
			if(sleepingData_lst.size() > sleepingProcCnt)
				 sleepingData_lstCpy = new ArrayList(sleepingData_lst.subList(0, sleepingProcCnt));
			else
				sleepingData_lstCpy = new ArrayList(sleepingData_lst); 		
			
			// The blocking merge runs only when rows were cut. With 20 or fewer rows every
			// sleeping row is already in the output.
			boolean objectsFound = false;
			if((sleepingData_lst.size() > sleepingProcCnt)){
					 objectsFound = true;
			}
			
			if(objectsFound){
				ArrayList ddBlockingProcData = ps.getDDData("blocking");
				boolean blockingFound = false;
				if(ddBlockingProcData != null && ddBlockingProcData.size() > 0){
					for(int i=0; i < ddBlockingProcData.size(); i++){
						String raw = (String)ddBlockingProcData.get(i);
						
						// The blocking row's state is the text before the first delimiter and its
						// details are the text after it. A row with no delimiter makes indexOf
						// return -1, so substring throws; the catch below prints the error and
						// nothing is uploaded.
						String state = raw.substring(0, raw.indexOf(ps.delim));
						String details = raw.substring(raw.indexOf(ps.delim) + 1);
						
						if(state.equalsIgnoreCase("sleeping")){
							// Empty fields are filled only in the details, after the state has
							// been split off, so that the token count matches the 17 columns of
							// the sleeping rows.
							details = replaceAll(dblDelim, inWordDelim, details);
							
							StringTokenizer st1 = new StringTokenizer(details, ps.delim);
							if(st1.countTokens() == 17)
							{
								ArrayList blkProcData_lst = new ArrayList();
								while (st1.hasMoreTokens()){
									 details = st1.nextToken();
									 blkProcData_lst.add(details);
								}
								
								// ArrayList.contains compares token lists element by element, so a
								// blocking row identical to one of the kept top 20 is not added
								// twice.
								if(!sleepingData_lstCpy.contains(blkProcData_lst)){
									sleepingData_lstCpy.add(blkProcData_lst);
									blockingFound = true;
								}
							}	
						}
					}
					
					// Sorting again places the added rows among the others by column 9. The result
					// can exceed 20 rows, because the blocking rows are added on top of the cap.
					if(blockingFound){
						EgSorter egSorter1 = new EgSorter(sleepingData_lstCpy, 17); 
						ArrayList sleepingData_lstCpy_bak = (ArrayList)egSorter1.sort(9, "Long", "desc");						
						
						sleepingData_lstCpy = new ArrayList(sleepingData_lstCpy_bak);
					}							
				}
			}else
				sleepingData_lstCpy = new ArrayList(sleepingData_lst);
			
			for(int i = 0; i < sleepingData_lstCpy.size(); i++)	{
				ArrayList sprocCpyLst = (ArrayList)sleepingData_lstCpy.get(i);
				
				// Each list here came from a 17-token row, so this guard only repeats the earlier
				// count check.
				if(sprocCpyLst.size() != 17)
					continue;
				
				sleepingData = new String[15];
				
				sleepingData[0] = (String)sprocCpyLst.get(0);
				sleepingData[1] = (String)sprocCpyLst.get(1);
				sleepingData[2] = (String)sprocCpyLst.get(2);
				sleepingData[3] = (String)sprocCpyLst.get(3);
				sleepingData[4] = (String)sprocCpyLst.get(4);
				sleepingData[5] = (String)sprocCpyLst.get(5);
				sleepingData[6] = (String)sprocCpyLst.get(6);
				sleepingData[7] = (String)sprocCpyLst.get(7);
				sleepingData[8] = (String)sprocCpyLst.get(8);
				sleepingData[9] = (String)sprocCpyLst.get(9);
				sleepingData[10] = (String)sprocCpyLst.get(10);
				sleepingData[11] = (String)sprocCpyLst.get(11);
				sleepingData[12] = (String)sprocCpyLst.get(12);
				sleepingData[13] = (String)sprocCpyLst.get(13);
				sleepingData[14] = (String)sprocCpyLst.get(14);
				
				// As in the other handlers, the command text comes from the untruncated fields 0
				// and 14.
				String cmd = ps.getCmdTable(sleepingData[0], sleepingData[14]);
				
				
				sleepingData[0] = checkSize(sleepingData[0], 32); 
				sleepingData[1] = checkSize(sleepingData[1], 32);
				
				sleepingData[2] = checkSize(sleepingData[2], 128);
				sleepingData[3] = checkSize(sleepingData[3], 128);
				sleepingData[4] = checkSize(sleepingData[4], 128);
				sleepingData[5] = checkSize(sleepingData[5], 128);
				
				sleepingData[6] = checkSize(sleepingData[6], 32);
				sleepingData[7] = checkSize(sleepingData[7], 32);
				sleepingData[8] = checkSize(sleepingData[8], 32);
				sleepingData[9] = checkSize(sleepingData[9], 32);
				sleepingData[10] = checkSize(sleepingData[10], 32);
				sleepingData[11] = checkSize(sleepingData[11], 32);
				sleepingData[12] = checkSize(sleepingData[12], 32);
				sleepingData[13] = checkSize(sleepingData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				if(ps.numOutputFields > 6)
				{
					sb.append(sleepingData[0] + fieldSep + sleepingData[2] + fieldSep + sleepingData[3]  + fieldSep + sleepingData[4] + fieldSep + sleepingData[5] + fieldSep);
					sb.append(sleepingData[6] + fieldSep + sleepingData[7] + fieldSep + sleepingData[9] + fieldSep + sleepingData[10] + fieldSep + sleepingData[1] + fieldSep);					
					sb.append(sleepingData[13] + fieldSep + sleepingData[11] + fieldSep + sleepingData[12] + fieldSep + sleepingData[8] + fieldSep + cmd);
				}
				else					// Reduced column set
				{
					// Reduced layout of 5 columns: fields 0, 8, 2, 3 and the command.
					sb.append(sleepingData[0] + fieldSep + sleepingData[8] + fieldSep + sleepingData[2] + fieldSep + sleepingData[3]  + fieldSep + cmd);				
				}
				
				addLine(sb.toString());
			}
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
		
			if(uploadStatus)
				return;
		
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
		}
	}	
	
	/**
	 * Lists "running" rows but leaves out this monitor's own database session. It keeps up to 20
	 * rows, then adds every running row from the "blocking" data. It opens a connection through
	 * ps.sp and must close it on every path below.
	 */
	public void Running_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		MsSqlDbStats sp = ps.sp;
		
		// Without the database helper the handler returns before doing anything, so no query runs
		// and nothing is uploaded.
		if(sp == null)
			return ;
		
		boolean connection_failed = false;
		ArrayList result = null;
		
		try
		{
			query = "select @@spid as spid";
			
			sp.setConnection();
			
			// The flag is set only after setConnection succeeds, so the catch closes the
			// connection only when one was opened. It is cleared again right after the normal
			// close.
			connection_failed = true;
			
			// SPID of this session, left out of the listing
			result = sp.executeQuery(query, ps.delim, -1);
			// If the query returns no row, spid stays empty; tokens are never empty, so the
			// comparison below then drops no row.
			String spid = "";
			
			if(result != null && result.size() > 0)	
				spid = (String)result.get(0);
			
			if(spid == null)
				spid = "";
			
			// An empty "running" result closes the connection before returning, because the normal
			// close further down would not be reached.
			ArrayList ddRunningProcData = ps.getDDData("running");
			
			if(ddRunningProcData == null || ddRunningProcData.size() == 0)
			{
			    sp.close();
			    return;
			}
			
			ArrayList ddRunningProcData_bak = new ArrayList();
			
			int cnt = 0;
			
			for(int i = 0; i < ddRunningProcData.size(); i++)
			{
				String runningProc = (String)ddRunningProcData.get(i);
				StringTokenizer st = new StringTokenizer(runningProc, ps.delim);
				
				// A row with no tokens ends the whole handler. Output lines are added only in the
				// later loop, so nothing from this call is uploaded.
				if(st.countTokens() < 1)	
					return;
				
				String indx = st.nextToken();
				
				// The first token is compared case-insensitively with the session id, and a
				// matching row is not kept.
				if(indx == null || !indx.equalsIgnoreCase(spid))
				{
					ddRunningProcData_bak.add(runningProc);
					cnt++;
				   
					// Only kept rows count toward the limit. If the third row is this session's
					// own, the loop reads 21 rows to keep 20.
					if(cnt >= 20)
						break;
				}
			}		
		
			ArrayList ddRunningProcData_blk = ps.getDDData("blocking");
			
			// Unlike the other capped handlers, the running rows from the blocking data are merged
			// whether or not the cap was reached. contains compares the raw details string with
			// the raw kept rows, so an exact duplicate is added only once.
			if(ddRunningProcData_blk != null && ddRunningProcData_blk.size() > 0){
				for(int i=0; i < ddRunningProcData_blk.size(); i++){
					String raw = (String)ddRunningProcData_blk.get(i);
					
					String state = raw.substring(0, raw.indexOf(ps.delim));
					String details = raw.substring(raw.indexOf(ps.delim) + 1);
					
					if(state.equalsIgnoreCase("running")){
						if(!ddRunningProcData_bak.contains(details))
							(ddRunningProcData_bak).add(details);
					}
				}
			}
			
			String rprocData[] = null;
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
						
			for(int i = 0; i < ddRunningProcData_bak.size(); i++)
			{
				String running_proc = (String)ddRunningProcData_bak.get(i);
				
				// Empty fields are filled here, after the merge, so both the kept rows and the
				// added blocking rows are compared in their raw form.
				running_proc = replaceAll(dblDelim, inWordDelim, running_proc);		
				
				StringTokenizer st1 = new StringTokenizer(running_proc, ps.delim);			
				
				rprocData = new String[15];
				
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < rprocData.length; k++)
					rprocData[k] = st1.nextToken();
				
				String cmd = ps.getCmdTable(rprocData[0], rprocData[14]);
				
				rprocData[0] = checkSize(rprocData[0], 32);
				rprocData[1] = checkSize(rprocData[1], 32);
				
				rprocData[2] = checkSize(rprocData[2], 128);
				rprocData[3] = checkSize(rprocData[3], 128);
				rprocData[4] = checkSize(rprocData[4], 128);
				rprocData[5] = checkSize(rprocData[5], 128);
				
				rprocData[6] = checkSize(rprocData[6], 32);
				rprocData[7] = checkSize(rprocData[7], 32);
				rprocData[8] = checkSize(rprocData[8], 32);
				rprocData[9] = checkSize(rprocData[9], 32);
				rprocData[10] = checkSize(rprocData[10], 32);
				rprocData[11] = checkSize(rprocData[11], 32);
				rprocData[12] = checkSize(rprocData[12], 32);
				rprocData[13] = checkSize(rprocData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				if(ps.numOutputFields > 6)
				{
					sb.append(rprocData[0] + fieldSep + rprocData[2] + fieldSep + rprocData[3]  + fieldSep + rprocData[4] + fieldSep + rprocData[5] + fieldSep);
					sb.append(rprocData[6] + fieldSep + rprocData[7] + fieldSep + rprocData[9] + fieldSep + rprocData[10] + fieldSep + rprocData[1] + fieldSep);
					sb.append(rprocData[13] + fieldSep + rprocData[11] + fieldSep + rprocData[12] + fieldSep + rprocData[8] + fieldSep + cmd);
				}
				else					// Reduced column set
				{
					// Reduced layout of 6 columns: fields 0, 2, 3, 11, 12 and the command.
					sb.append(rprocData[0] + fieldSep + rprocData[2] + fieldSep + rprocData[3]  + fieldSep + rprocData[11] + fieldSep + rprocData[12] + fieldSep + cmd);
				}
				
				addLine(sb.toString());
			}
			
			sp.close();
			// Clearing the flag after the close keeps the catch from closing the connection a
			// second time if uploadResults throws.
			connection_failed = false;
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
			
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
			
			// The connection is closed here only if it was opened and the normal close had not yet
			// run.
			if(connection_failed)
			{
				sp.close();
				return;
			}
		}
	}
	
	/**
	 * Lists every "rollback" row, with no 20-row cap and no merge from the blocking data.
	 */
	public void Rollback_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		try
		{
			ArrayList ddRollbackProcData = ps.getDDData("rollback");
			
			if(ddRollbackProcData == null || ddRollbackProcData.size() == 0)
				return;			

			int total_rollback_processes = ddRollbackProcData.size();		
			
			String rollbackData[] = null;
			
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
			
			for(int i = 0; i < total_rollback_processes; i++)
			{
				String rollbackProc = (String)ddRollbackProcData.get(i);			
				rollbackProc = replaceAll(dblDelim, inWordDelim, rollbackProc);
				
				StringTokenizer st1 = new StringTokenizer(rollbackProc, ps.delim);
				
				rollbackData = new String[15];
				
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < rollbackData.length; k++)
					rollbackData[k] = st1.nextToken();
				
				String cmd = ps.getCmdTable(rollbackData[0], rollbackData[14]);
				
				rollbackData[0] = checkSize(rollbackData[0], 32);
				rollbackData[1] = checkSize(rollbackData[1], 32);
				
				rollbackData[2] = checkSize(rollbackData[2], 128);
				rollbackData[3] = checkSize(rollbackData[3], 128);
				rollbackData[4] = checkSize(rollbackData[4], 128);
				rollbackData[5] = checkSize(rollbackData[5], 128);
				
				rollbackData[6] = checkSize(rollbackData[6], 32);
				rollbackData[7] = checkSize(rollbackData[7], 32);
				rollbackData[8] = checkSize(rollbackData[8], 32);
				rollbackData[9] = checkSize(rollbackData[9], 32);
				rollbackData[10] = checkSize(rollbackData[10], 32);
				rollbackData[11] = checkSize(rollbackData[11], 32);
				rollbackData[12] = checkSize(rollbackData[12], 32);
				rollbackData[13] = checkSize(rollbackData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				if(ps.numOutputFields > 6)
				{
					sb.append(rollbackData[0] + fieldSep + rollbackData[2] + fieldSep + rollbackData[3]  + fieldSep + rollbackData[4] + fieldSep + rollbackData[5] + fieldSep);
					sb.append(rollbackData[6] + fieldSep + rollbackData[7] + fieldSep + rollbackData[9] + fieldSep + rollbackData[10] + fieldSep + rollbackData[1] + fieldSep);
					sb.append(rollbackData[13] + fieldSep + rollbackData[11] + fieldSep + rollbackData[12] + fieldSep + rollbackData[8] + fieldSep + cmd);
				}
				else					// Reduced column set
				{
					// Reduced layout of only fields 0, 2 and 3. Unlike the other layouts, it ends
					// with a trailing fieldSep.
					sb.append(rollbackData[0] + fieldSep + rollbackData[2] + fieldSep + rollbackData[3] + fieldSep);
				}
				
				addLine(sb.toString());
			}			
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
			
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
			return;
		}
	}
	
	/**
	 * Lists "background" rows. Above 20 rows it keeps the first 20 in the order getDDData returned
	 * them, without sorting, and then adds background rows from the blocking data.
	 */
	public void Background_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		try
		{
			ArrayList ddBackgroundProcData = ps.getDDData("background");
			
			if(ddBackgroundProcData == null || ddBackgroundProcData.size() == 0)
				return;			
			
			int total_background_processes = ddBackgroundProcData.size();		
			
			ArrayList ddBackgroundProcData_bak = new ArrayList();
						
			String backgndData[] = null;
			
			if(total_background_processes > 20)
			{			
				// The first 20 are copied into a new list, so the additions below do not write
				// through to the list returned by getDDData.
				ddBackgroundProcData_bak = new ArrayList(ddBackgroundProcData.subList(0, 20));					
							
				ArrayList ddbkgndProcData_blk = ps.getDDData("blocking");			
				
				if(ddbkgndProcData_blk != null && ddbkgndProcData_blk.size() > 0){
					for(int i=0; i < ddbkgndProcData_blk.size(); i++){
						String raw = (String)ddbkgndProcData_blk.get(i);						
						// As in the sleeping handler, a blocking row with no delimiter makes
						// substring throw and ends the call in the catch, with no upload.
						String state = raw.substring(0, raw.indexOf(ps.delim));
						String details = raw.substring(raw.indexOf(ps.delim) + 1);
						
						if(state.equalsIgnoreCase("background")){
							// Raw details are compared with raw kept rows, before replaceAll is
							// applied, so only exact duplicates are left out.
							if(!ddBackgroundProcData_bak.contains(details))
								(ddBackgroundProcData_bak).add(details);
						}
					}
				}				
			}else
				ddBackgroundProcData_bak = new ArrayList(ddBackgroundProcData);	
			
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
			
			for(int i = 0; i < ddBackgroundProcData_bak.size(); i++)
			{
				String backgroundProc = (String)ddBackgroundProcData_bak.get(i);			
				backgroundProc = replaceAll(dblDelim, inWordDelim, backgroundProc);
				
				StringTokenizer st1 = new StringTokenizer(backgroundProc, ps.delim);
				
				backgndData = new String[15];
				
				// Merged blocking rows pass the same 17-token check as the state's own rows.
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < backgndData.length; k++)
					backgndData[k] = st1.nextToken();
				
				String cmd = ps.getCmdTable(backgndData[0], backgndData[14]);
				
				backgndData[0] = checkSize(backgndData[0], 32);
				backgndData[1] = checkSize(backgndData[1], 32);
				
				backgndData[2] = checkSize(backgndData[2], 128);
				backgndData[3] = checkSize(backgndData[3], 128);
				backgndData[4] = checkSize(backgndData[4], 128);
				backgndData[5] = checkSize(backgndData[5], 128);
				
				backgndData[6] = checkSize(backgndData[6], 32);
				backgndData[7] = checkSize(backgndData[7], 32);
				backgndData[8] = checkSize(backgndData[8], 32);
				backgndData[9] = checkSize(backgndData[9], 32);
				backgndData[10] = checkSize(backgndData[10], 32);
				backgndData[11] = checkSize(backgndData[11], 32);
				backgndData[12] = checkSize(backgndData[12], 32);
				backgndData[13] = checkSize(backgndData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				if(ps.numOutputFields > 6)
				{
					sb.append(backgndData[0] + fieldSep + backgndData[2] + fieldSep + backgndData[3]  + fieldSep + backgndData[4] + fieldSep + backgndData[5] + fieldSep);
					sb.append(backgndData[6] + fieldSep + backgndData[7] + fieldSep + backgndData[9] + fieldSep + backgndData[10] + fieldSep + backgndData[1] + fieldSep);
					sb.append(backgndData[13] + fieldSep + backgndData[11] + fieldSep + backgndData[12] + fieldSep + backgndData[8] + fieldSep + cmd);
				}
				else					// Reduced column set
				{
					// Reduced layout of 6 columns, the same fields as the running handler: 0, 2,
					// 3, 11, 12 and the command.
					sb.append(backgndData[0] + fieldSep + backgndData[2] + fieldSep + backgndData[3] + fieldSep + backgndData[11] + fieldSep + backgndData[12] + fieldSep + cmd);
				}
				
				addLine(sb.toString());
			}
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
			
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
			return;
		}
	}
	
	/**
	 * Lists "dormant" rows with the same 20-row cap and blocking merge as the background handler.
	 * Its output always uses the full 15-column layout, whatever ps.numOutputFields is.
	 */
	public void Dormant_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		try
		{
			ArrayList ddDormantProcData = ps.getDDData("dormant");
			
			if(ddDormantProcData == null || ddDormantProcData.size() == 0)
				return;			
			
			int total_sleeping_processes = ddDormantProcData.size();		
			
			ArrayList ddDormantProcData_bak = new ArrayList();
			String dormantData[] = null;
						
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;	
			
			// The cap and merge apply only when there are more than 20 dormant rows.
			if(total_sleeping_processes > 20)
			{			
				ddDormantProcData_bak = new ArrayList(ddDormantProcData.subList(0, 20));	
							
				ArrayList ddBlkProcData = ps.getDDData("blocking");			
				
				if(ddBlkProcData != null && ddBlkProcData.size() > 0){
					for(int i=0; i < ddBlkProcData.size(); i++){
						String raw = (String)ddBlkProcData.get(i);						
						String state = raw.substring(0, raw.indexOf(ps.delim));
						String details = raw.substring(raw.indexOf(ps.delim) + 1);
						
						// The state text is matched case-insensitively, so a blocking row whose
						// state reads "Dormant" is also added.
						if(state.equalsIgnoreCase("dormant")){
							if(!ddDormantProcData_bak.contains(details))
								(ddDormantProcData_bak).add(details);
						}
					}
				}
				
			}else
				ddDormantProcData_bak = new ArrayList(ddDormantProcData);			
			
			for(int i = 0; i < ddDormantProcData_bak.size(); i++)
			{
				String dormantProc = (String)ddDormantProcData_bak.get(i);			
				dormantProc = replaceAll(dblDelim, inWordDelim, dormantProc);
				
				StringTokenizer st1 = new StringTokenizer(dormantProc, ps.delim);
				
				dormantData = new String[15];
				
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < dormantData.length; k++)
					dormantData[k] = st1.nextToken();
				
				String cmd = ps.getCmdTable(dormantData[0], dormantData[14]);
				
				dormantData[0] = checkSize(dormantData[0], 32);
				dormantData[1] = checkSize(dormantData[1], 32);
				
				dormantData[2] = checkSize(dormantData[2], 128);
				dormantData[3] = checkSize(dormantData[3], 128);
				dormantData[4] = checkSize(dormantData[4], 128);
				dormantData[5] = checkSize(dormantData[5], 128);
				
				dormantData[6] = checkSize(dormantData[6], 32);
				dormantData[7] = checkSize(dormantData[7], 32);
				dormantData[8] = checkSize(dormantData[8], 32);
				dormantData[9] = checkSize(dormantData[9], 32);
				dormantData[10] = checkSize(dormantData[10], 32);
				dormantData[11] = checkSize(dormantData[11], 32);
				dormantData[12] = checkSize(dormantData[12], 32);
				dormantData[13] = checkSize(dormantData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				// There is no numOutputFields branch here, so the reduced setting does not change
				// this output.
				sb.append(dormantData[0] + fieldSep + dormantData[2] + fieldSep + dormantData[3]  + fieldSep + dormantData[4] + fieldSep + dormantData[5] + fieldSep);
				sb.append(dormantData[6] + fieldSep + dormantData[7] + fieldSep + dormantData[9] + fieldSep + dormantData[10] + fieldSep + dormantData[1] + fieldSep);
				sb.append(dormantData[13] + fieldSep + dormantData[11] + fieldSep + dormantData[12] + fieldSep + dormantData[8] + fieldSep + cmd);
				
				addLine(sb.toString());
			}
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
			
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
			return;
		}
	}
	
	/**
	 * Lists "pending" rows: the first 20 plus pending rows from the blocking data when there are
	 * more than 20, otherwise all of them. The output always uses the full 15-column layout.
	 */
	public void Pending_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		try
		{
			ArrayList ddPendingProcData = ps.getDDData("pending");
			
			if(ddPendingProcData == null || ddPendingProcData.size() == 0)
				return;			
			
			int total_pending_processes = ddPendingProcData.size();		
			
			ArrayList ddPendingProcData_bak = new ArrayList();  
			
			String pendingData[] = null;
			
			if(total_pending_processes > 20)
			{
				ddPendingProcData_bak = new ArrayList(ddPendingProcData.subList(0, 20));
				
				ArrayList ddBlkProcData = ps.getDDData("blocking");
				
				if(ddBlkProcData != null && ddBlkProcData.size() > 0){
					for(int i=0; i < ddBlkProcData.size(); i++){
						String raw = (String)ddBlkProcData.get(i);
						String state = raw.substring(0, raw.indexOf(ps.delim));
						String details = raw.substring(raw.indexOf(ps.delim) + 1);
						
						if(state.equalsIgnoreCase("pending")){
							// A blocking detail string already present among the kept rows is not
							// added again.
							if(!ddPendingProcData_bak.contains(details))
								(ddPendingProcData_bak).add(details);
						}
					}
				}
			}
			else
				ddPendingProcData_bak = new ArrayList(ddPendingProcData);
			
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
			
			for(int i = 0; i < ddPendingProcData_bak.size(); i++)
			{
				String pendingProc = (String)ddPendingProcData_bak.get(i);			
				pendingProc = replaceAll(dblDelim, inWordDelim, pendingProc);
				
				StringTokenizer st1 = new StringTokenizer(pendingProc, ps.delim);
				
				pendingData = new String[15];
				
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < pendingData.length; k++)
					pendingData[k] = st1.nextToken();
				
				String cmd = ps.getCmdTable(pendingData[0], pendingData[14]);
				
				pendingData[0] = checkSize(pendingData[0], 32);
				pendingData[1] = checkSize(pendingData[1], 32);
				
				pendingData[2] = checkSize(pendingData[2], 128);
				pendingData[3] = checkSize(pendingData[3], 128);
				pendingData[4] = checkSize(pendingData[4], 128);
				pendingData[5] = checkSize(pendingData[5], 128);
				
				pendingData[6] = checkSize(pendingData[6], 32);
				pendingData[7] = checkSize(pendingData[7], 32);
				pendingData[8] = checkSize(pendingData[8], 32);
				pendingData[9] = checkSize(pendingData[9], 32);
				pendingData[10] = checkSize(pendingData[10], 32);
				pendingData[11] = checkSize(pendingData[11], 32);
				pendingData[12] = checkSize(pendingData[12], 32);
				pendingData[13] = checkSize(pendingData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				// The full layout is written with no reduced-set branch.
				sb.append(pendingData[0] + fieldSep + pendingData[2] + fieldSep + pendingData[3]  + fieldSep + pendingData[4] + fieldSep + pendingData[5] + fieldSep);
				sb.append(pendingData[6] + fieldSep + pendingData[7] + fieldSep + pendingData[9] + fieldSep + pendingData[10] + fieldSep + pendingData[1] + fieldSep);
				sb.append(pendingData[13] + fieldSep + pendingData[11] + fieldSep + pendingData[12] + fieldSep + pendingData[8] + fieldSep + cmd);
				
				addLine(sb.toString());
			}
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
			
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
			return;
		}
	}
	
	/**
	 * Lists "spinloop" rows by the same rules as the pending handler: a 20-row cap, a blocking
	 * merge only above the cap, and the full 15-column layout always.
	 */
	public void Spinloop_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		try
		{
			ArrayList ddSpinloopProcData = ps.getDDData("spinloop");
			
			if(ddSpinloopProcData == null || ddSpinloopProcData.size() == 0)
				return;			
			
			int total_spinloop_processes = ddSpinloopProcData.size();		
			
			ArrayList ddSpinloopProcData_bak = new ArrayList();  
			
			String spinloopData[] = null;
			
			if(total_spinloop_processes > 20)
			{
				ddSpinloopProcData_bak = new ArrayList(ddSpinloopProcData.subList(0, 20));
				
				ArrayList ddBlkProcData = ps.getDDData("blocking");
				
				if(ddBlkProcData != null && ddBlkProcData.size() > 0){
					for(int i=0; i < ddBlkProcData.size(); i++){
						String raw = (String)ddBlkProcData.get(i);
						String state = raw.substring(0, raw.indexOf(ps.delim));
						String details = raw.substring(raw.indexOf(ps.delim) + 1);
						
						// Only blocking rows whose leading state equals "spinloop", ignoring case,
						// are merged.
						if(state.equalsIgnoreCase("spinloop")){
							if(!ddSpinloopProcData_bak.contains(details))
								(ddSpinloopProcData_bak).add(details);
						}
					}
				}
			}
			else
				ddSpinloopProcData_bak = new ArrayList(ddSpinloopProcData);
			
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
			
			for(int i = 0; i < ddSpinloopProcData_bak.size(); i++)
			{
				String spinloopProc = (String)ddSpinloopProcData_bak.get(i);			
				spinloopProc = replaceAll(dblDelim, inWordDelim, spinloopProc);
				
				StringTokenizer st1 = new StringTokenizer(spinloopProc, ps.delim);
				
				spinloopData = new String[15];
				
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < spinloopData.length; k++)
					spinloopData[k] = st1.nextToken();
				
				String cmd = ps.getCmdTable(spinloopData[0], spinloopData[14]);
				
				spinloopData[0] = checkSize(spinloopData[0], 32);
				spinloopData[1] = checkSize(spinloopData[1], 32);
				
				spinloopData[2] = checkSize(spinloopData[2], 128);
				spinloopData[3] = checkSize(spinloopData[3], 128);
				spinloopData[4] = checkSize(spinloopData[4], 128);
				spinloopData[5] = checkSize(spinloopData[5], 128);
				
				spinloopData[6] = checkSize(spinloopData[6], 32);
				spinloopData[7] = checkSize(spinloopData[7], 32);
				spinloopData[8] = checkSize(spinloopData[8], 32);
				spinloopData[9] = checkSize(spinloopData[9], 32);
				spinloopData[10] = checkSize(spinloopData[10], 32);
				spinloopData[11] = checkSize(spinloopData[11], 32);
				spinloopData[12] = checkSize(spinloopData[12], 32);
				spinloopData[13] = checkSize(spinloopData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				// The full layout is written with no reduced-set branch.
				sb.append(spinloopData[0] + fieldSep + spinloopData[2] + fieldSep + spinloopData[3]  + fieldSep + spinloopData[4] + fieldSep + spinloopData[5] + fieldSep);
				sb.append(spinloopData[6] + fieldSep + spinloopData[7] + fieldSep + spinloopData[9] + fieldSep + spinloopData[10] + fieldSep + spinloopData[1] + fieldSep);
				sb.append(spinloopData[13] + fieldSep + spinloopData[11] + fieldSep + spinloopData[12] + fieldSep + spinloopData[8] + fieldSep + cmd);
				
				addLine(sb.toString());
			}
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
			
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
			return;
		}
	}
	
	/**
	 * Lists "suspended" rows by the same rules as the pending and spinloop handlers: a 20-row cap,
	 * a blocking merge only above the cap, and the full 15-column layout always.
	 */
	public void Suspended_processes_dd(String agent_id, String view_id, String record_status, String advice, String note, String user_comments, String date_id, String time_id, String snapshot_number, String group_number, EgTest egt)
	{
		ps = (MsSqlSysProcsTest)egt;
		
		try
		{
			ArrayList ddSuspendedProcData = ps.getDDData("suspended");
			
			if(ddSuspendedProcData == null || ddSuspendedProcData.size() == 0)
				return;			
			
			int total_suspended_processes = ddSuspendedProcData.size();		
			
			ArrayList ddSuspendedProcData_bak = new ArrayList();  
			
			String suspendedData[] = null;
			
			if(total_suspended_processes > 20)
			{
				ddSuspendedProcData_bak = new ArrayList(ddSuspendedProcData.subList(0, 20));
				
				ArrayList ddBlkProcData = ps.getDDData("blocking");
				
				if(ddBlkProcData != null && ddBlkProcData.size() > 0){
					for(int i=0; i < ddBlkProcData.size(); i++){
						String raw = (String)ddBlkProcData.get(i);
						String state = raw.substring(0, raw.indexOf(ps.delim));
						String details = raw.substring(raw.indexOf(ps.delim) + 1);
						
						// Only blocking rows whose leading state equals "suspended", ignoring
						// case, are merged.
						if(state.equalsIgnoreCase("suspended")){
							if(!ddSuspendedProcData_bak.contains(details))
								(ddSuspendedProcData_bak).add(details);
						}
					}
				}
			}
			else
				ddSuspendedProcData_bak = new ArrayList(ddSuspendedProcData);
			
			String dblDelim = ps.delim + ps.delim;
			String inWordDelim = ps.delim + "-" + ps.delim;
			
			for(int i = 0; i < ddSuspendedProcData_bak.size(); i++)
			{
				String suspendedProc = (String)ddSuspendedProcData_bak.get(i);			
				suspendedProc = replaceAll(dblDelim, inWordDelim, suspendedProc);
				
				StringTokenizer st1 = new StringTokenizer(suspendedProc, ps.delim);
				
				suspendedData = new String[15];
				
				if(st1.countTokens() != 17)
					continue;
				
				for(int k = 0; k < suspendedData.length; k++)
					suspendedData[k] = st1.nextToken();
				
				String cmd = ps.getCmdTable(suspendedData[0], suspendedData[14]);
				
				suspendedData[0] = checkSize(suspendedData[0], 32);
				suspendedData[1] = checkSize(suspendedData[1], 32);
				
				suspendedData[2] = checkSize(suspendedData[2], 128);
				suspendedData[3] = checkSize(suspendedData[3], 128);
				suspendedData[4] = checkSize(suspendedData[4], 128);
				suspendedData[5] = checkSize(suspendedData[5], 128);
				
				suspendedData[6] = checkSize(suspendedData[6], 32);
				suspendedData[7] = checkSize(suspendedData[7], 32);
				suspendedData[8] = checkSize(suspendedData[8], 32);
				suspendedData[9] = checkSize(suspendedData[9], 32);
				suspendedData[10] = checkSize(suspendedData[10], 32);
				suspendedData[11] = checkSize(suspendedData[11], 32);
				suspendedData[12] = checkSize(suspendedData[12], 32);
				suspendedData[13] = checkSize(suspendedData[13], 32);
				
				cmd = checkSize(cmd, 2048);
				
				StringBuffer sb = new StringBuffer();
				
				// The full layout is written with no reduced-set branch.
				sb.append(suspendedData[0] + fieldSep + suspendedData[2] + fieldSep + suspendedData[3]  + fieldSep + suspendedData[4] + fieldSep + suspendedData[5] + fieldSep);
				sb.append(suspendedData[6] + fieldSep + suspendedData[7] + fieldSep + suspendedData[9] + fieldSep + suspendedData[10] + fieldSep + suspendedData[1] + fieldSep);
				sb.append(suspendedData[13] + fieldSep + suspendedData[11] + fieldSep + suspendedData[12] + fieldSep + suspendedData[8] + fieldSep + cmd);
				
				addLine(sb.toString());
			}
			
			uploadStatus = uploadResults(agent_id, view_id, advice, note, user_comments, date_id, time_id, snapshot_number, group_number);
			
			if(uploadStatus)
				return;
			
		}
		catch(Exception egex)
		{
			egex.printStackTrace();
			return;
		}
	}		
	
	// Replaces every doubled delimiter with delimiter, "-", delimiter so empty fields survive tokenizing
	private String replaceAll(String delimChars, String repwith, String sbrText){
		
		// The loop searches again from the start after each splice, so it also handles runs of
		// delimiters. With "|" as delim, "a|||b" becomes "a|-||b" and then "a|-|-|b". The splice
		// removes two characters at indx, so delimChars must be two characters long, meaning a
		// one-character ps.delim. Only empty fields between two delimiters are filled; a delimiter
		// at the very start or end still yields no token.
		int indx = sbrText.indexOf(delimChars);
  		String lref = "";
  		String rref = "";
  		
  		for(;indx != -1;){
  			lref = sbrText.substring(0, indx);
  			rref = sbrText.substring(indx+2);
  			
  			sbrText = lref + repwith + rref;
  			indx = sbrText.indexOf(delimChars);
  		}
  		return sbrText;
	}

	/**
	 * A null or empty text becomes "-". A text longer than len keeps its first len-4 characters
	 * plus "..": with len 32, a 40-character value becomes 28 characters plus "..", 30 in all. A
	 * text of exactly len characters is returned unchanged.
	 */
	private String checkSize(String text, int len){
  		
  		if(text != null && text.length() > 0){
  			if(text.length() > len)
  				text = text.substring(0, len-4) + "..";
  		}else
  			text = "-";
  		
  		return text;	
  	}
}
