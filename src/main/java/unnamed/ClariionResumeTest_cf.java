/*
 * Reports hardware identification records (part, serial, vendor, manufacture and firmware data) by
 * running the naviseccli getresume command and parsing its text. The constructor reads the
 * connection, timeout and CLI-path parameters and normalizes the path for the host OS.
 * computeMeasures builds the command, runs it through executeCommand, and walks the output. Each
 * component header line sets the measure descriptor, labelled lines fill local fields, and each
 * PROGRAMMABLE REVISION line emits one 14-value record and resets the fields.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionResumeTest_cf extends GenericTest {

	EgUtilities egu;

	String sanIP = "";
	String rptName = "";
	String procName = "";
	String tmpCmd = "";
	String sys_OS = null;
	String arrayName = "";
	String userName = "";
	String passWord = "";
	String str_timeout = "";
	String cliPath = "";
	long tmp_timeout = 300L;
	long timeout = 0L;

	/**
	 * Parses the timeout as in the RAID-group test, falling back to 300 seconds, and makes the CLI
	 * path end with the host separator. A missing os.name returns early, leaving sys_OS null.
	 */
	public ClariionResumeTest_cf(String[] args) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(15);
		egu = EgUtilities.createInstance();
		sanIP = getValueForParam("Clariion_IP");
		userName = getValueForParam("username");
		passWord = getValueForParam("password");
		str_timeout = getValueForParam("timeout");
		cliPath = getValueForParam("NavisecCLIPath");
		if(cliPath == null) cliPath = "";

		if (str_timeout != null && str_timeout.trim().length() != 0) {
			try {
				tmp_timeout = Long.parseLong(str_timeout);
			} catch (Exception e) {
				logToErrorFile(
				"Error",
				"ClariionResumeTest_cf.constructor===>timeout",
				e.toString());
				tmp_timeout = 300;
			}
		} else {
			tmp_timeout = 300;
		}
    
		rptName = reportingName;
		if(arrayName == null) {
			arrayName = "";
		}
		if(sanIP == null) {
			sanIP = "";
		}
		sys_OS = System.getProperty("os.name");
		if(sys_OS == null) {
			logToErrorFile(
			"Error",
			"ClariionResumeTest_cf.constructor",
			"Operating System Name not Found");
			return;
		}
		sys_OS = sys_OS.trim().toUpperCase();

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

	}

	@Override
	public void computeMeasures(Hashtable pTable) {
		// The CLI's -t value is clamped to 3..600, while the thread wait uses the unclamped
		// timeout plus 10 seconds.
		long tObj = tmp_timeout;
		if(tObj < 3) {
		  tObj = 3;
		}
		if(tObj > 600) {
		  tObj = 600;
		}
		String cmdStr = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tObj + " getresume" ;
		timeout = tmp_timeout + 10L;

		ArrayList ar = executeCommand(cmdStr, timeout, cmdStr, debug);

		// Fewer than two lists, including the empty list returned when the thread did not finish,
		// means no output and error pair came back.
		if(ar == null || ar.size() < 2)
		{
			configError = true;
			logToErrorFile("Error:", "ClariionResumeTest_cf.computeMeasures","Cache measures not available");
			return;
		}

		ArrayList output = (ArrayList)ar.get(0);
		ArrayList error = (ArrayList)ar.get(1);

		// Any error line aborts the run, even when output lines exist.
		if(error != null && error.size() > 0)
		{
			configError = true;
			logToErrorFile("Error:","ClariionResumeTest_cf.computeMeasures:","Command Execution error" + error);
			return;
		}
    
		if(output == null || output.size() == 0) {
			configError = true;
			logToErrorFile("Error:", "ClariionResumeTest_cf.computeMeasures","Resume measures not available");
			return;
		}

		String info = "";
		String pEmcPartNum = "-";
		String pEmcArtworkRev = "-";
		String pEmcAssemblyRev = "-";
		String pEmcSerialNum = "-";
		String pVenderPartNum = "-";
		String pVenderArtworkNum = "-";
		String pVenderAssemblyNum = "-";
		String pVenderSerialNum = "-";
		String pVenderName = "-";
		String pManufactLoc = "-";
		String pYear = "-";
		String pMonth = "-";
		String pDay = "-";
		String pManufactDate = "-";
		String pAssemName = "-";
		String pProgName = "-";
		String pProgRev = "-";

		for(int k=0; k < output.size(); k++)
		{
			String init = (String)output.get(k);
			String op_small = init.trim();
			// op_small keeps the original case for values, and init is uppercased only for prefix
			// matching.
			if(init == null || init.trim().length() == 0) {
				continue;
			}
			init = init.toUpperCase().trim();
			// The enclosure header spans two lines, so the next line is appended to form the
			// descriptor; the loop then visits that next line again and matches it against the
			// prefixes.
			if(init.startsWith("ENCLOSURE 0")) {
				info = op_small;
				String nxt = ((String)output.get(k+1)).trim();
				info = info + " " + nxt;
			} else if(init.startsWith("SP A") || init.startsWith("I/O MODULE") || init.startsWith("SP B")) {
				info = op_small;
			} else if(init.startsWith("EMC PART NUMBER")) {
				pEmcPartNum = getString(op_small,":");
			} else if(init.startsWith("EMC ARTWORK REVISION")) {
				pEmcArtworkRev = getString(op_small,":");
			} else if(init.startsWith("EMC ASSEMBLY REVISION")) {
				pEmcAssemblyRev = getString(op_small,":");
			} else if(init.startsWith("EMC SERIAL NUMBER")) {
				pEmcSerialNum = getString(op_small,":");
			} else if(init.startsWith("VENDOR PART NUMBER")) {
				pVenderPartNum = getString(op_small,":");
			} else if(init.startsWith("VENDOR ARTWORK NUMBER")) {
				pVenderArtworkNum = getString(op_small,":");
			} else if(init.startsWith("VENDOR ASSEMBLY NUMBER")) {
				pVenderAssemblyNum = getString(op_small,":");
			} else if(init.startsWith("VENDOR SERIAL NUMBER")) {
				pVenderSerialNum = getString(op_small,":");
			} else if(init.startsWith("VENDOR NAME")) {
				pVenderName = getString(op_small,":");
			} else if(init.startsWith("LOCATION OF MANUFACTURE")) {
				pManufactLoc = getString(op_small,":");
			} else if(init.startsWith("YEAR OF MANUFACTURE")) {
				pYear = getString(op_small,":");
			} else if(init.startsWith("MONTH OF MANUFACTURE")) {
				pMonth = getString(op_small,":");
			} else if(init.startsWith("DAY OF MANUFACTURE")) {
				pDay = getString(op_small,":");
				// The date is built in day-month-year order when the Day line arrives, so Year and
				// Month must come earlier; any part not yet seen shows "-".
				pManufactDate = pDay + "-" + pMonth + "-" + pYear;
			} else if(init.startsWith("ASSEMBLY NAME")) {
				pAssemName = getString(op_small,":");
			} else if(init.startsWith("PROGRAMMABLE NAME")) {
				pProgName = getString(op_small,":");
			} else if(init.startsWith("PROGRAMMABLE REVISION")) {
				// This line closes a component: the 14 values are emitted in fixed column order
				// under the current descriptor.
				pProgRev = getString(op_small,":");
				ArrayList ls = new ArrayList();
				ls.add(pEmcPartNum);				
				ls.add(pEmcArtworkRev);				
				ls.add(pEmcAssemblyRev);
				ls.add(pEmcSerialNum);
				ls.add(pVenderPartNum);
				ls.add(pVenderArtworkNum);
				ls.add(pVenderAssemblyNum);
				ls.add(pVenderSerialNum);
				ls.add(pVenderName);
				ls.add(pManufactLoc);
				ls.add(pManufactDate);
				ls.add(pAssemName);
				ls.add(pProgName);
				ls.add(pProgRev);

				if(debug)
				{
					logToErrorFile("Info:", "ClariionResumeTest_cf.computeMeasures==>info...", info);
					logToErrorFile("Info:", "ClariionResumeTest_cf.computeMeasures==>reslinst...", ls.toString());
					System.out.println("[ClariionResumeTest_cf]=FINAL=>........" + ls);
				}
				// info is the header text captured most recently, so a record without a preceding
				// header is reported under "".
				addNewMeasure(info,ls);
				// Every field returns to "-" so that a component missing a line reports "-" and
				// not the previous component's value.
				info = "";
				pEmcPartNum = "-";
				pEmcArtworkRev = "-";
				pEmcAssemblyRev = "-";
				pEmcSerialNum = "-";
				pVenderPartNum = "-";
				pVenderArtworkNum = "-";
				pVenderAssemblyNum = "-";
				pVenderSerialNum = "-";
				pVenderName = "-";
				pManufactLoc = "-";
				pYear = "-";
				pMonth = "-";
				pDay = "-";
				pManufactDate = "-";
				pAssemName = "-";
				pProgName = "-";
				pProgRev = "-";
			}
		}
	}  

	/**
	 * Runs pCmd on a worker thread and blocks until it ends. It returns that thread's output list,
	 * an empty list when the thread is not done, or null when setup or waiting throws.
	 */
	private ArrayList executeCommand(String pCmd, long pTimeOut, String descriptor, boolean pDebug)
	{
		HitachiUSPThread hitObj = null;
		try
		{
			if(pDebug) {
				System.out.println("[ClariionResumeTest_cf].executeCommand() ===> Executable Command===>"+((passWord == null || passWord.length() == 0) ? pCmd : pCmd.replace(passWord, "****")));
			}
			// Unix-like hosts pass the OS name to the thread; others choose the constructor by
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
				System.out.println("[ClariionResumeTest_cf].executeCommand() ===> Going to invoke the Execution Thread "+ new Date());
			}
			hitObj.t.start();
			hitObj.t.join();
		} catch (Exception ex) {
			logToErrorFile("Error","ClariionResumeTest_cf.executeCommand",ex.toString());
			return null;
		}
		ArrayList ar = new ArrayList();
		if (hitObj.done == true)
			ar = hitObj.output;
		return ar;
	}

	/**
	 * Returns the trimmed last token after splitting on sepChar, e.g. "Vendor Name: X" gives "X".
	 * Unlike the RAID-group version, it logs and returns null on an exception.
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
			logToErrorFile("Error:", "ClariionResumeTest_cf.getString",e.toString());
			return null;
		}
		return val;
	}

	/**
	 * Runs one collection from the command-line arguments with an empty parameter table.
	 */
	public static void main(String args[]) {
		Hashtable table = new Hashtable();
		new ClariionResumeTest_cf(args).computeMeasures(table);
	}

}
