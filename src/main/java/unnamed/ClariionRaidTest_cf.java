/*
 * Collects per-RAID-group configuration by running the naviseccli getrg command and turning its
 * text output into one measure row per group. The constructor reads the connection, timeout,
 * CLI-path and filter parameters once. computeMeasures then clamps the timeout, fetches a
 * LUN-number-to-name table through ClariionLunHelper and runs the command through executeCommand.
 * It scans the output line by line, holding each group's fields in local variables until a LEGAL
 * RAID TYPES line closes the group. At that point it builds a row and reports it, unless the group
 * is invalid and ignored or is on the exclusion list.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionRaidTest_cf extends GenericTest
{
	/**
	 * Reads every parameter once. A missing or unparsable timeout falls back to 300 seconds, and
	 * the CLI path is made to end with the host's separator before computeMeasures appends the
	 * executable name.
	 */
	public ClariionRaidTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		egu = EgUtilities.createInstance();
		lunHelp = new ClariionLunHelper(args);
		disableRG = getValueForParam("Ignore_Invalid_RaidGroups");
		if(disableRG == null) {
		  isIgnoreInvalidRG = false;
		}
		// Only "true" or "yes", in any case, turn on skipping of invalid groups; any other value
		// leaves the flag false.
		if(disableRG != null && (disableRG.equalsIgnoreCase("true") || disableRG.equalsIgnoreCase("yes")))
		{
		  isIgnoreInvalidRG = true;
		}
		// Comma-separated RAID group IDs to leave out; a null value becomes empty, which leaves
		// rgHide null.
		hideRG = getValueForParam("Exclude_RaidGroup");
		if(hideRG == null) {
			hideRG = "";
		}
		sanIP = getValueForParam("Clariion_IP");
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		cliPath = getValueForParam("NavisecCLIPath");
		if(cliPath == null) cliPath = "";

		str_timeout = getValueForParam("timeout");
		// A blank timeout also falls back to 300; e.g. "abc" is logged and becomes 300.
		if (str_timeout != null && str_timeout.trim().length() != 0) {
			try {
				tmp_timeout = Long.parseLong(str_timeout);
			} catch (Exception e) {
				logToErrorFile(
				"Error",
				"ClariionRaidTest_cf.constructor===>timeout",
				e.toString());
				tmp_timeout = 300;
			}
		} else {
			tmp_timeout = 300;
		}

		if(sanIP == null) {
			sanIP = "";
		}

		sys_OS = System.getProperty("os.name");
		// Returning here leaves sys_OS null and skips path and exclusion setup; executeCommand
		// then fails inside its try, returns null, and computeMeasures flags a config error.
		if(sys_OS == null) {
			logToErrorFile(
			"Error",
			"ClariionRaidTest_cf.constructor",
			"Operating System Name not Found");
			return;
		}
		sys_OS = sys_OS.trim().toUpperCase();

		// Slashes are converted to the host's separator and one trailing separator is added, so
		// "opt/cli" becomes "opt/cli/" on Unix and an empty path becomes just the separator.
		if(sys_OS.startsWith("WIN"))
		{
			cliPath = cliPath.replace('/','\\');
			if(!cliPath.endsWith("\\")) {
				cliPath = cliPath + "\\";
			}
		}
		else
		{
			cliPath = cliPath.replace('\\', '/');
			if(!cliPath.endsWith("/")) {
				cliPath = cliPath + "/";
			}
		}

		if(hideRG.trim().length() > 0)
		{
			hideRG = hideRG.trim();
			try
			{
				// " 1, 3 " yields {"1","3"}; checkExRg compares these with equals, so IDs must
				// match the output text exactly.
				StringTokenizer st = new StringTokenizer(hideRG,",");
				int n = st.countTokens();
				rgHide = new String[n];
				for(int i = 0; i < n; i++)
				{
					rgHide[i] = new String();
					rgHide[i] = st.nextToken().trim();
					if(debug) {
						System.out.println("Hide Luns Descriptor value====>"+rgHide[i]);
					}
				}
			}
			catch (Exception e)
			{
				logToErrorFile("Error:", "ClariionRaidTest_cf.Constructor:", e.toString());
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable pTable) {
		// The CLI's -t value is clamped to 3..600, e.g. 900 becomes 600, while the thread wait
		// below uses the unclamped value plus 10 seconds (910).
		long tObj = tmp_timeout;
		if(tObj < 3) {
		  tObj = 3;
		}
		if(tObj > 600) {
		  tObj = 600;
		}
		String cmdStr = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tObj + " getrg" ;
		timeout = tmp_timeout + 10L;
		// The LUN table is fetched first so LIST OF LUNS lines can turn LUN numbers into names; a
		// null or empty table leaves lunName empty and the row shows "-".
		Hashtable lunTab = lunHelp.getLunName(cliPath, sanIP, userName, passWord, tObj, sys_OS);
		ArrayList ar = executeCommand(cmdStr, timeout, cmdStr, debug);

		// Index 0 must hold the output lines and index 1 the error lines; the empty list returned
		// when the thread did not finish also lands here.
		if(ar == null || ar.size() < 2)
		{
			configError = true;
			logToErrorFile("Error:", "ClariionRaidTest_cf.computeMeasures","Raid Group measures not available");
			return;
		}

		ArrayList output = (ArrayList)ar.get(0);
		ArrayList error = (ArrayList)ar.get(1);
    
		// Any error line aborts the whole run, even when output lines exist.
		if (error != null && error.size() > 0) {
			configError = true;
			logToErrorFile("Error:","ClariionRaidTest_cf.Constructor:","Command Execution error " + error);
			return;
		}
    
		if(output == null || output.size() == 0) {
			configError = true;
			logToErrorFile("Error:", "ClariionRaidTest_cf.computeMeasures","RAID measures not available");
			return;
		}

		ArrayList row = new ArrayList();
		ArrayList diskList = new ArrayList();
		ArrayList lunName = new ArrayList();
		String infoDescriptor = "-";
		String lunDescriptor = "-";
		String pName = "-";
		String lunId = "-";
		String raidState = "-";
		String rgId = "-";
		String rawCapacity = "-";
		String logicalCapacity = "-";
		String freeCapacity = "-";
		String pDefrag = "-";
		String pExpand = "-";
		String lunEx = "-";
		String raidType  = "-";
		double val = -5.0D;

		// Marks the current group for suppression; it is set only while invalid groups are being
		// ignored, and reset after each row.
		boolean isEx = false;
		for(int k=0; k < output.size(); k++)
		{
			String init = (String)output.get(k);
			// op_small keeps the original case for extracted values, while init is uppercased only
			// for prefix matching.
			String op_small = init.trim();
			if(init == null || init.trim().length() == 0) {
				continue;
			}
			init = init.toUpperCase().trim();
			if(init.startsWith("RAIDGROUP ID")) {
				rgId = getString(op_small,":");	
			} else if (init.startsWith("RAIDGROUP STATE")) {
				try
				{
					raidState = getString(op_small,":");
					String nxt = (String)output.get(k+1);

					if(nxt == null) {
						nxt = "None";
					}	

					// the state may continue on the next line; the first Valid/Invalid/Halted token decides
					String stateTokens = raidState + "_" + nxt.trim();

					StringTokenizer std = new StringTokenizer(stateTokens,"_");
					while(std.hasMoreTokens())
					{
						String raid_state_tmp = std.nextToken();

						// Halted is reported as Invalid too; if no Valid, Invalid or Halted token
						// appears, raidState keeps the text read from the state line.
						if(raid_state_tmp.equalsIgnoreCase("Invalid") || raid_state_tmp.equalsIgnoreCase("Halted"))
						{
							if(isIgnoreInvalidRG)
							{
								isEx = true;
							}
							raidState = "Invalid";
							break;
						}

						if(raid_state_tmp.equalsIgnoreCase("Valid")) {
							raidState = "Valid";
							break;
						}
					}
				} catch (Exception e) {
					logToErrorFile("Error:", "ClariionRaidTest_cf.computeMeasures",e.toString());
				}
			} else if(init.startsWith("LIST OF DISKS")) {
				// infoDescriptor records that a disk list is open, so the following BUS lines (but
				// not BUSY ones) join it; a LIST OF LUNS line closes it.
				infoDescriptor = init;
				String tmpval = getString(op_small,":");
				// Drops the first word and the character after its space, e.g. "Bus 0 Enclosure 0
				// Disk 4" becomes "Enclosure 0 Disk 4".
				diskList.add(tmpval.substring(tmpval.indexOf(" ")+2,tmpval.length()).trim());
			} else if(infoDescriptor.startsWith("LIST OF DISKS") && init.startsWith("BUS") && !init.startsWith("BUSY")) {
				diskList.add(op_small.substring(op_small.indexOf(" ")+2,op_small.length()).trim());
			} else if(init.startsWith("LIST OF LUNS")) {
				infoDescriptor = "";
				// Takes everything after the colon, e.g. "LIST OF LUNS: 0 1" gives keys "0" and
				// "1", which are looked up in lunTab.
				String tmpval = init.substring(init.indexOf(":")+1).trim();
				try
				{
					StringTokenizer ts = new StringTokenizer(tmpval," ");
					while(ts.hasMoreTokens() && lunTab != null && lunTab.size() > 0)
					{
						lunName.add(lunTab.get(ts.nextToken()));
					}
				} catch (Exception e) {
					logToErrorFile("Error:", "ClariionRaidTest_cf.computeMeasures",e.toString());
				}
			} else if(init.startsWith("RAW CAPACITY (BLOCKS)")) {
				rawCapacity = getString(op_small,":");
			} else if(init.startsWith("LOGICAL CAPACITY (BLOCKS)")) {
				logicalCapacity = getString(op_small,":");
			} else if(init.startsWith("FREE CAPACITY (BLOCKS,NON-CONTIGUOUS)")) {
				freeCapacity = getString(op_small,":");
			} else if(init.startsWith("PERCENT DEFRAGMENTED")) {
				pDefrag = getString(op_small,":");
			} else if(init.startsWith("PERCENT EXPANDED")) {
				pExpand = getString(op_small,":");
			} else if(init.startsWith("LUN EXPANSION ENABLED")) {
				lunEx = getString(op_small,":");
			} else if(init.startsWith("RAIDGROUP TYPE")) {
				raidType = getString(op_small,":");
				// Underscores become spaces, e.g. "a_b" becomes "a b".
				if(raidType.indexOf("_") > -1)
				{
					raidType = raidType.replace('_',' ');
				}
			} else if(init.startsWith("LEGAL RAID TYPES")) {
				// This line ends a group, so every field of the group must appear before it in the
				// output.
				pName = "Raid group ID " + rgId;
				row.add(raidState);
				String lun_file_path = "";
				String disk_file_path = "";
				if(lunName != null && lunName.size() != 0) {
					String strTmp = lunName.toString();
					// The list's toString gives "[a, b]", and cutting between the brackets yields
					// one comma-joined cell, "a, b".
					lun_file_path = strTmp.substring(strTmp.indexOf("[")+1,strTmp.indexOf("]"));
				} else {
					lun_file_path = "-";
				}
				if(diskList != null && diskList.size() != 0) {
					String strTmp = diskList.toString();
					disk_file_path = strTmp.substring(strTmp.indexOf("[")+1,strTmp.indexOf("]"));
				} else {
					disk_file_path = "-";
				}
				row.add(disk_file_path);
				row.add(lun_file_path);
				try
				{
					// Block counts are divided by 2×1024³, e.g. 4294967296 blocks gives 2.0,
					// rounded to 2 places; "-" or any other non-numeric text reports -5.
					val = Long.parseLong(rawCapacity)/(1024*1024*1024*2.0D);
					row.add(round(val,2));
				} catch (Exception e) {
					row.add(new Double("-5"));
				}
				try
				{
					val = Long.parseLong(logicalCapacity)/(1024*1024*1024*2.0D);
					row.add(round(val,2));
				} catch (Exception e) {
					row.add(new Double("-5"));
				}
				// Four fixed "-" cells fill columns 6 to 9, ahead of lunEx in column 10.
				row.add("-");
				row.add("-");
				row.add("-");
				row.add("-");			
				row.add(lunEx);
				// Without a numOutputFields above 11, the row ends at the lunEx cell with 10
				// cells.
				if(numOutputFields > 11) {
					row.add(raidType);
				}
				if(isEx == false && checkExRg(rgId))
				{
					if(debug) {
						System.out.println("[ClariionRaidTest_cf]=FINAL=>Info ==>"+pName+"==>"+row);
					}
					addNewMeasure(pName,row);
				}
				// The per-group lists and the suppression flag are reset so that the next group
				// starts empty.
				row = new ArrayList();
				diskList = new ArrayList();
				lunName = new ArrayList();
				isEx = false;
			}
		}
	}  

	/**
	 * Returns false when rid equals any configured excluded ID and true otherwise. With no
	 * exclusion list, rgHide is null, and the exception raised by reading its length reaches the
	 * catch, which returns true so the group is kept.
	 */
	private boolean checkExRg(String rid)
	{
		boolean flag = false;
		try
		{
			for(int i = 0; i < rgHide.length; i++)
			{
				if(rid.equals(rgHide[i])) {
					return flag;
				}
			}
			flag = true;
		} catch (Exception e) {
			return true;
		}
		return flag;
	}

	/**
	 * Returns the last token after splitting on sepChar, trimmed, e.g. "Raw Capacity (Blocks):
	 * 123" gives "123". With nothing after the separator, the label itself comes back.
	 */
	private String getString(String init, String sepChar)
	{
		String val = "";
		try
		{
			StringTokenizer st = new StringTokenizer(init,sepChar);
			while(st.hasMoreTokens())
			{
				val = st.nextToken();
			}
			val = val.trim();
		} catch (Exception e) {
			val = "None";	
		}
		return val;
	}

	/**
	 * Runs pCmd on a worker thread and waits for it. It returns that thread's output list, an
	 * empty list if the thread did not report done, or null if setup or waiting threw.
	 */
	private ArrayList executeCommand(String pCmd, long pTimeOut, String descriptor, boolean pDebug)
	{
		HitachiUSPThread hitObj = null;
		try
		{
			if(pDebug) {
				// The password is masked in the debug echo because it appears in plain text on the
				// command line.
				System.out.println("[ClariionRaidTest_cf].executeCommand() ===> Executable Command===>"+((passWord == null || passWord.length() == 0) ? pCmd : pCmd.replace(passWord, "****")));
			}
			// Unix-like hosts use the constructor that takes the OS name; other hosts choose by
			// debug flag.
			if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >=0 )
			{
				hitObj = new HitachiUSPThread(pCmd,pTimeOut,descriptor,sys_OS , true);
			}
			else
			{
				if(pDebug) {
					hitObj = new HitachiUSPThread(pCmd,pTimeOut,descriptor,pDebug);
				}
				else {
					hitObj = new HitachiUSPThread(pCmd,pTimeOut,descriptor);
				}
			}
			if(pDebug) {
				System.out.println("[ClariionRaidTest_cf].executeCommand() ===> Going to invoke the Execution Thread "+ new Date());
			}
			// join has no limit of its own; pTimeOut is handed to the thread object.
			hitObj.t.start();
			hitObj.t.join();
		} catch (Exception ex) {
			logToErrorFile("Error","ClariionRaidTest_cf.executeCommand",ex.toString());
			return null;
		}
		ArrayList ar = new ArrayList();
		if (hitObj.done == true)
			ar = hitObj.output;
		return ar;
	} 

	/**
	 * Runs one collection from the command-line arguments with an empty parameter table.
	 */
	public static void main(String args[]) {
		Hashtable table = new Hashtable();
		new ClariionRaidTest_cf(args).computeMeasures(table);
	}

	EgUtilities egu;
	ClariionLunHelper lunHelp;

	boolean isIgnoreInvalidRG = false;
	String disableRG = "";
	String hideRG = "";
	/**
	 * Stays null unless Exclude_RaidGroup has content, which checkExRg treats as "exclude
	 * nothing".
	 */
	String rgHide[] = null;
	String sanIP = "";
	String userName = "";
	String passWord = "";
	String str_timeout = "";
	/**
	 * Raw timeout in seconds: it is clamped for the CLI's -t option and extended by 10 for the
	 * thread wait.
	 */
	long tmp_timeout = 300L;
	long timeout = 0L;
	String cliPath = "";
	/**
	 * Uppercased OS name, used both for the path separator choice and the thread constructor
	 * choice.
	 */
	String sys_OS = null;
}
