/*
 * Gathers per-processor and per-process CPU, memory and I/O figures from Windows performance
 * counters, for the local host or a remote node. execute first picks the processor object to read,
 * "Processor Information" or "Processor", from the OS version string and, for some versions, the
 * architecture reported by getOsArch. It then discovers instances, samples the processor and
 * process counters, and emits one "#Processor@name@total@user" line per non-total processor
 * followed by one pipe-separated line per process. In each process line, working set is turned
 * into a percent of memory and CPU is rescaled to the measured total. Remote runs print these
 * lines and terminate the JVM, while local runs return them in a list. The static fields carry the
 * chosen object, the 64-bit flag and the cached processor instances from one call to the next.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class GetCpu
{
	private static EgUtilities egutil;
	/**
	 * Bytes per megabyte, used to turn Working Set bytes into megabytes and back.
	 */
	private static long MB = 1048576;

	/**
	 * execute clears this for "localhost"; getOsArch also reads it to choose between local and
	 * remote execution.
	 */
	private static boolean remote = true;
	static EgJNIUtil egPerfUtil = null;
	static EgJNIUtil egPerfUtil2 = null;
    private static long stime = 3000;

	public static String obj = "Process";
	private static String[] procInst = null;
	public static String obj2 = "Processor";
	public static String obj3 = "Processor Information";
	/**
	 * True means processor counters come from "Processor Information" (obj3); false means
	 * "Processor" (obj2).
	 */
	static boolean flag = false;

	/**
	 * Set for 2008/win7/win8/win10 hosts that report a non-32-bit architecture; it lets an empty
	 * "Processor Information" lookup fall back to "Processor".
	 */
	static boolean isWin200864Bit = false;
	static boolean isFirstTime = true;
	static long lastCheckTime = 0;
	/**
	 * Locally, processor instances are rediscovered only when more than 20 minutes have passed
	 * since lastCheckTime.
	 */
	static long cacheTime = 20 * 60 * 1000;
	/**
	 * Each process row has 18 columns: the 17 counters in ctrs plus a second copy of Working Set
	 * at column 14.
	 */
	private static int totalCnt = 18;

	/**
	 * execute reads counter results by position, so this order fixes the meaning of each column.
	 */
	public static String[] ctrs =
	{ "% Processor Time", 	"Working Set", 		"ID Process", 		"Handle Count", 	"IO Data Bytes/sec",
  	"IO Data Operations/sec", "IO Read Bytes/sec", 	"IO Write Bytes/sec", 	"Page Faults/sec", 	"Thread Count",
	"Virtual Bytes", 	"Private Bytes", 	"Pool Paged Bytes", 	"Pool Nonpaged Bytes", 	"Creating Process ID",
	"IO Write Operations/sec", 	"IO Read Operations/sec" };

	/**
	 * processorInformation[i][0] is total processor time and [i][1] is user time, in this order.
	 */
	public static String[] ctrs3 =
	{ "% Processor Time", "% User Time" };

	public static String iniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_cpu.ini";

	/**
	 * Expects node, memory in MB and OS version. In remote mode execute exits the JVM itself, so
	 * the print loop runs only for localhost.
	 */
	public static void main(String[] args)
	{
		if (args.length < 1)
			System.exit(-1);
		ArrayList al = execute(args[0], args[1], args[2]);
		for (int i = 0; i < 4; i++)
			System.out.println(al.get(i));
	}

	public static ArrayList execute(String node, String mem, String osversion)
	{
		ArrayList al = new ArrayList();
		// Stays -1 when mem cannot be parsed, so the measured _Total working set is used instead.
		double memtxt = -1;
		try
		{
			memtxt = Double.parseDouble(mem);
		}
		catch (Exception e)
		{
			System.out.println("Failed to find memory!!!");
		}
		if (node.equalsIgnoreCase("localhost"))
			remote = false;
		double memsize = -1;
		try
		{
			// The object choice is redone on every remote call but only on the first local call.
			if (remote || isFirstTime)
			{
				isFirstTime = false;
				// For 2012, 2016 and 2019 "Processor Information" is used directly; 2008 and the
				// client versions depend on architecture; any other version keeps the current
				// flag.
				if (((osversion.indexOf("2019") > -1) || (osversion.indexOf("2016") > -1) || (osversion.indexOf("2012") > -1) || (osversion.indexOf("2008") > -1) || (osversion.indexOf("win10") > -1) ||
					(osversion.indexOf("win8") > -1) || (osversion.indexOf("win7") > -1)))
				{
					if ((osversion.indexOf("2008") > -1) || (osversion.indexOf("win7") > -1) || (osversion.indexOf("win8") > -1) || (osversion.indexOf("win10") > -1))
					{
						String arch = getOsArch(node);
						// A missing answer or one containing "32" is treated as 32-bit, which
						// keeps the "Processor" object.
						if (arch == null || arch.indexOf("32") > -1)
						{
							flag = false;
						}
						else
						{
							flag = true;
							isWin200864Bit = true;
						}
					}
					else
					{
						flag = true;
					}
				}
			}
			double[] data = null;
			double[][] processorInformation = null;
			String[] instances;
			if (remote)
			{
				if (flag)
				{
					procInst = EgJNIUtil.discoverPdhInstances(obj3, node);
					// The fallback applies only to 64-bit hosts; otherwise procInst stays empty
					// and the guard below skips collection.
					if (procInst == null || procInst.length == 0)
					{
						if (isWin200864Bit)
						{
							procInst = EgJNIUtil.discoverPdhInstances(obj2, node);
							flag = false;
						}
					}
				}
				else
				{
					procInst = EgJNIUtil.discoverPdhInstances(obj2, node);
				}
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, node);
			}
			else
			{
				if (System.currentTimeMillis() - lastCheckTime > cacheTime)
				{
					if (flag)
					{
						procInst = EgJNIUtil.discoverInstances(obj3, false);
						if (procInst == null || procInst.length == 0)
						{
							if (isWin200864Bit)
							{
								procInst = EgJNIUtil.discoverInstances(obj2, false);
								flag = false;
							}
						}
					}
					else
					{
						procInst = EgJNIUtil.discoverInstances(obj2, false);
					}
					lastCheckTime = System.currentTimeMillis();
				}
				instances = EgJNIUtil.discoverInstances(obj, false);
			}
			double[][] counters = (double[][])null;
			double[][] procInfo = (double[][])null;
			double[][] counterValues = (double[][])null;
			if ((instances != null) && (instances.length > 0) && (procInst != null) && (procInst.length > 0))
			{
				double ds = System.currentTimeMillis() % 4L;
				if (remote)
				{
					egPerfUtil = new EgJNIUtil();
					egPerfUtil2 = new EgJNIUtil();
					// The processor counters are read twice with a pause of 2025 ms in between;
					// only the second result is kept.
					if (flag)
					{
						egPerfUtil2.getCounterValue(obj3, procInst, ctrs3, node, "perfmon");
					}
					else
					{
						egPerfUtil2.getCounterValue(obj2, procInst, ctrs3, node, "perfmon");
					}
					try
					{
						Thread.sleep(2025L);
					}
					catch (Exception e)
					{
					}
					if (flag)
					{
						processorInformation = egPerfUtil2.getCounterValue(obj3, procInst, ctrs3, node, "perfmon");
					}
					else
					{
						processorInformation = egPerfUtil2.getCounterValue(obj2, procInst, ctrs3, node, "perfmon");
					}
					counterValues = egPerfUtil.getAllCounterValues(node, obj, ctrs, instances, 2137L);
					egPerfUtil.stop();
					egPerfUtil2.stop();
					if ((counterValues == null) || (counterValues.length == 0) || (processorInformation == null) || (processorInformation.length == 0))
					{
						System.err.println("Failed3 for " + node);
						// A remote failure ends the process with -1.
						if (remote) System.exit(-1);
						return null;
					}
				}
				else {
					egPerfUtil = new EgJNIUtil();
				    egPerfUtil2 = new EgJNIUtil();
				    if (flag)
				    {
				    	processorInformation = egPerfUtil2.getCounterValue(obj3, procInst, ctrs3, true);
				    }
				    else
				    {
				    	processorInformation = egPerfUtil2.getCounterValue(obj2, procInst, ctrs3, true);
				    }
				    counterValues = egPerfUtil.getCounterValue(obj, instances, ctrs, true);
				    egPerfUtil.stop();
				    egPerfUtil2.stop();
				    if ((counterValues == null) || (counterValues.length == 0) || (processorInformation == null) || (processorInformation.length == 0))
				    {
				    	System.out.println("Failed3 for " + node);
				    	return null;
				    }
				    // Locally, rows are matched to names by index, so counts must agree before any
				    // indexing.
				    if ((instances.length != counterValues.length) || (procInst.length != processorInformation.length))
				    {
				    	System.out.println("Failed length check for " + node);
				    	return null;
				    }
				}

				String totalInst = EgLangInfo.getPerfmonInstance("_Total");
				int totalInstanceIndex = procInst.length - 1;
				double totalProcessorTime = -5.0D;
				for (int i = 0; i < procInst.length; i++) {
				    // Any name containing the _Total instance string is left out of the
				    // per-processor lines, but only an exact match supplies totalProcessorTime,
				    // which stays -5 otherwise.
				    if (procInst[i].indexOf(totalInst) < 0)
				    {
				    	if (remote)
				    	{
				    		System.out.println("#Processor@" + procInst[i] + "@" + processorInformation[i][0] + "@" + processorInformation[i][1]);
				    	}
				    	else
				    	{
				    		al.add("#Processor@" + procInst[i] + "@" + processorInformation[i][0] + "@" + processorInformation[i][1]);
				    	}
				    }
				    if (procInst[i].equalsIgnoreCase(totalInst))
				    {
				    	totalProcessorTime = processorInformation[i][0];
				    }
				}

				int instCnt = instances.length;
				double[][] cs = new double[instCnt][totalCnt];
				String totalInstance = EgLangInfo.getPerfmonInstance("_Total");

				for (int r = 0; r < instCnt; r++)
				{
					String inst = instances[r];
					// Duplicate process names come as "name#n"; the suffix is cut so "svchost#2"
					// is compared as "svchost".
					int hashIndex = inst.indexOf("#");
					if (hashIndex >= 0) inst = inst.substring(0, hashIndex);

					double[] row = null;
					row = counterValues[r];
					if (row == null || row.length <= 0) continue;
					cs[r][0] = row[0];
					cs[r][1] = row[1];
					cs[r][2] = row[2];
					cs[r][3] = row[3];
					cs[r][4] = row[4];
					cs[r][5] = row[5];
					cs[r][6] = row[6];
					cs[r][7] = row[7];
					cs[r][8] = row[8];
					cs[r][9] = row[9];
					cs[r][10] = row[10];
					cs[r][11] = row[11];
					cs[r][12] = row[12];
					cs[r][13] = row[13];
					// Column 14 keeps raw Working Set bytes, while column 1 is later converted to
					// a percentage.
					cs[r][14] = row[1];
					cs[r][15] = row[14];
					cs[r][16] = row[15];
					cs[r][17] = row[16];

					if (inst.equalsIgnoreCase(totalInstance))
					{
						// Total physical memory is taken from the _Total instance's working set,
						// in MB.
						memsize = row[1] / MB;
					}
				}
				// The larger of the measured and supplied sizes wins; for example 3000 MB measured
				// and "8192" supplied give 8192.
				if (memsize < memtxt) {
					memsize = memtxt;
				}

				ArrayList cpulist = new ArrayList();
				ArrayList rowList = new ArrayList();

				double cputotal = 0.0D;
				double cpuTotal = 0.0D;
				double idlepercent = 0.0D;
				// Multiplying bytes by this yields a percent of memsize; for example 1073741824
				// bytes with memsize 8192 gives 12.5.
				double percentFactor = 100.0D / memsize / MB;

				boolean fl2 = false;
				boolean fl3 = false;

				int sz = cs.length;
				for (int r = 0; r < sz; r++)
				{
					String inst = instances[r];
					int hashIndex = inst.indexOf("#");
					if (hashIndex >= 0) inst = inst.substring(0, hashIndex);
					cpulist.add(inst);

					double[] row = new double[totalCnt];
					boolean theTotalInstance = false;
					// fl2 and fl3 ensure only the first _Total and the first Idle instance are
					// treated specially.
					if (fl2 == false)
					{
						theTotalInstance = inst.equalsIgnoreCase(totalInstance);
						if (theTotalInstance)
						{
							fl2 = true;
						}
					}
					boolean isIdle = false;
					if ((fl3 == false) && (!theTotalInstance))
					{
						isIdle = inst.equalsIgnoreCase("Idle");
						if (isIdle)
						{
							fl3 = true;
						}
					}
					for (int c = 0; c < totalCnt; c++)
					{
						// -5 marks a value as unavailable; column 1 keeps it when the raw value is
						// negative.
						row[c] = -5.0D;

						if (c == 1)
						{
							if (cs[r][c] >= 0.0D)
							{
								row[c] = (cs[r][c] * percentFactor);
								if (row[c] > 100.0D)
								{
									row[c] = 100.0D;
								}
							}
						}
						else if (c >= 2)
						{
							row[c] = cs[r][c];
						}
						else if (c == 0)
						{
							row[c] = cs[r][c];
							if (!theTotalInstance)
							{
								if ((isIdle) && (row[c] >= 0.0D))
								{
									idlepercent = row[c];
								}
								if (row[c] > 0.0D)
								{
									// cputotal sums positive CPU of every non-total instance, Idle
									// included.
									cputotal += row[c];
								}
							}

						}

					}

					rowList.add(row);
				}

				// Scale per-process CPU so that it lines up with the total processor time
				double f1 = 1.0D;
				double f2 = 1.0D;
				// For example, 4 cores with cputotal 400 and Idle 200 give f1 0.25 and f3 50; a
				// measured total of 40 gives f2 0.8, so a process at 100 becomes 20. A measured
				// total of exactly 0 zeroes all process CPU.
				if (cputotal > 0.0D)
				{
					f1 = 100.0D / cputotal;
				}
				double f3 = 100.0D - idlepercent * f1;
				if ((f3 > 0.0D) && (totalProcessorTime > 0.0D) && (f3 > totalProcessorTime))
				{
					f2 = totalProcessorTime / f3;
				}
				else if (totalProcessorTime == 0.0D) {
					f2 = 0.0D;
				}

				int len = cpulist.size();

				double f = f1 * f2;
				for (int r = 0; r < len; r++) {
					String inst = (String)cpulist.get(r);
					if (inst != null)
					{
						double[] obj = (double[])rowList.get(r);
						if ((obj != null) && (obj.length != 0))
						{
							if ((cputotal > 0.0D) && (obj[0] > 0.0D)) {
								obj[0] *= f;
							}

							int szz = obj.length;
							for (int c = 0; c < szz; c++)
							{
								// Columns 2 and 15 hold process IDs ("ID Process" and "Creating
								// Process ID"), so they are written as whole numbers.
								if ((c == 2) || (c == 15))
								{
									inst = inst + "|" + (long)obj[c];
								}
								else
								{
									inst = inst + "|" + obj[c];
								}
							}
							if (remote) {
							    System.out.println(inst);
							    continue;
							}
							al.add(inst);
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Remote runs always end here with status -1, having printed their lines; only local calls
		// reach the return.
		if (remote) { System.exit(-1); }
		return al;
	}

	/**
	 * Runs checkOsArch.vbs through cscript, locally or on the remote host after copying it there
	 * if absent. It returns the text after the last "osArch:" line, or "32 bit" when none is
	 * found.
	 */
	private static String getOsArch(String remoteHostname)
	{
		String installDirectory = EgInstallInfo.getInstallDir();
		String remoteCheckExe = installDirectory + "/lib/checkOsArch.vbs";
		String cmd = "";
		ArrayList commandOutputLines = null;
		String osArch = null;

		if (!remote)
		{
			cmd = "cscript.exe " + remoteCheckExe + "  //Nologo";
			commandOutputLines = EgUtilities.createInstance().getExecOutputLines(cmd);
		}
		else if (remote) {
			XCmdGeneric oXCmd = new XCmdGeneric(remoteHostname);
			if (!oXCmd.checkForExeOnRemote("checkOsArch.vbs"))
			{
				oXCmd.copyExeToRemote(remoteCheckExe, true);
			}
			cmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "checkOsArch.vbs //Nologo";
			commandOutputLines = oXCmd.executeRemoteCommand(cmd);
		}

		if ((commandOutputLines != null) && (commandOutputLines.size() > 0))
		{
			// The command output's first element holds the list of output lines.
			ArrayList outputLines = (ArrayList)commandOutputLines.get(0);
			if ((outputLines != null) && (outputLines.size() > 0))
			{
				for (int i = 0; i < outputLines.size(); i++)
				{
					String outputLine = ((String)outputLines.get(i)).trim();
					if (outputLine.startsWith("osArch:"))
					{
						osArch = outputLine.substring(outputLine.indexOf(":") + 1).trim();
					}
				}
			}
		}

		if ((osArch == null) || (osArch.length() == 0))
		{
			osArch = "32 bit";
		}
		return osArch;
	}
}
