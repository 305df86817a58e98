/*
 * Builds lists of the busiest processes by memory and by CPU, turns them into report lines and
 * uploads them. Free_memory_dd and Cpu_util_dd read what the passed SystemTest holds and pick a
 * source by agent mode and operating system. They then call one of the private builders:
 * topTenMemProcesses, topTenCpuProcesses and topTenProcesses sort per-process rows, while the
 * Linux and HP-UX parsers split space-separated text lines. The strings that result are added with
 * addLine after clear() and sent by uploadResults. In optimized mode, flags on the SystemTest make
 * every call after the first return early.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SystemTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call; an exception during upload leaves the
	 * earlier value in place.
	 */
	boolean uploadStatus = false;

	public SystemTest_DD (String targetPATH) {
		super(targetPATH);
	}

	/**
	 * targetName is not read here; t.isEnabledFreeMemDD is checked first, so a disabled test
	 * returns before anything is built or uploaded.
	 */
	public void Free_memory_dd (String m_IP,String m_port,String targetName,String report_dir,String user, String pwd, String auth_type, String dataTtl,  String compress, String cmpTtl,EgTest test)
	{
		java.util.ArrayList tqmList = null;
		int top10Size = 0;

		SystemTest t = (SystemTest)test;

		if(!t.isEnabledFreeMemDD) {
			return;
		}

		// In optimized mode only the first call proceeds: it sets isDoneMemDD and passes "+" on as
		// auth_type, and because nothing here resets the flag, later calls return at once.
		if (EgMainAgent.isDDOptimized) {
			if (t.isDoneMemDD) {
				return;
			} else {
				auth_type="+";
				t.isDoneMemDD=true;
			}
		}
		// Agent mode and perfmon both read the per-process rows in System_dd; an empty or null
		// System_dd ends the call with nothing uploaded.
		if (!t.meAgentless) {
			if (t.System_dd != null && t.System_dd.size() != 0)
				tqmList = topTenMemProcesses(t.System_dd);
			else
				return;
		} else if (t.isPerfmon) {
			if (t.System_dd != null && t.System_dd.size() != 0)
				tqmList = topTenMemProcesses(t.System_dd);
			else
				return;
		} else if (t.alos.equalsIgnoreCase("linux") || t.alos.equalsIgnoreCase("aix") || t.alos.equalsIgnoreCase("solaris") || t.alos.equalsIgnoreCase("sunos")) {
			// Linux, AIX, Solaris and SunOS share the text parser, matched without regard to case.
			tqmList = getTopTenMemOnLinux(t.mem_list_linux);
		} else if (t.alos.equalsIgnoreCase("hpux")) {
			// HP-UX needs both text lines and a positive RAM size; either one missing ends the
			// call.
			if (t.mem_list_linux == null || t.mem_list_linux.size() == 0) {
				return;
			} else {
				// pageSize starts as the raw page size and is divided by 1024 only when positive,
				// e.g. 4096 becomes 4.
				int ramSize = 0, pageSize = t.hpuxPageSize;
				if (t.hpuxRamSize > 0) {
					ramSize = t.hpuxRamSize/1024;
				} else {
					return;
				}
				if (t.hpuxPageSize > 0) {
					pageSize = t.hpuxPageSize/1024;
				}
				tqmList = getTopTenMemOnHpux(t.mem_list_linux, ramSize, pageSize);
			}
		} else {
			return;
		}

		// Every early return above happens before clear(); only the null-list case returns after
		// it.
		clear();
		String topTenProcesList ="";
		if (tqmList == null) {
			return ;
		}
		top10Size = tqmList.size();

		// Each string in the list becomes one report line, in list order.
		if (tqmList != null && top10Size > 0) {
			for (int i=0;i < top10Size;i++)
				addLine((String)tqmList.get(i));
		}
		try{
			uploadStatus =  uploadResults(m_IP,m_port,report_dir,user,pwd,auth_type,dataTtl,compress,cmpTtl);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Unlike the memory path there is no enabled-flag check; the same optimized-mode gate applies
	 * through isDoneCpuDD.
	 */
	public void Cpu_util_dd (String m_IP,String m_port,String targetName,String report_dir,String user, String pwd, String auth_type, String dataTtl,  String compress, String cmpTtl,EgTest test)
	{

		java.util.ArrayList tqpList = null;
		int top10Size = 0;

		SystemTest t = (SystemTest)test;

		if (EgMainAgent.isDDOptimized) {
			if (t.isDoneCpuDD) {
				return;
			} else {
				auth_type="+";
				t.isDoneCpuDD=true;
			}
		}

			// Agent mode passes false and "localhost" to the CPU builder, while perfmon passes the
			// agentless flag and nbtName, which selects the reportCpu overload.
			if (!t.meAgentless) {
				if (t.System_dd != null && t.System_dd.size() != 0)
					tqpList = topTenCpuProcesses(t.System_dd, false, "localhost");
				else
					return;
			} else if (t.isPerfmon) {
				if (t.System_dd != null && t.System_dd.size() != 0)
					tqpList = topTenCpuProcesses(t.System_dd, t.meAgentless, t.nbtName);
				else
					return;
			} else if (t.alos.equalsIgnoreCase("linux") || t.alos.equalsIgnoreCase("aix")  || t.alos.equalsIgnoreCase("solaris") || t.alos.equalsIgnoreCase("sunos") || t.alos.equalsIgnoreCase("hpux")) {
				// On the Unix family a non-positive overall CPU reading ends the call before any
				// process list is built.
				double cpu_util = t.cpuUtil;
				if (cpu_util <= 0) return;


				boolean itsLpar = t.isLpar;
				// On an LPAR the busiest processes come from the topCpu keys rather than
				// cpu_list_linux.
				if (itsLpar) {
					Hashtable thash = t.topCpu;
					Enumeration topenum = thash.keys();
					String key=null;
					ArrayList kList = new ArrayList();
					// keys look like "pid#value#command"
					while(topenum.hasMoreElements())
					{
						// A key needs two '#' separators; with only one the entry is skipped, and
						// a key with none adds nothing.
						String pid=null, pcpu=null, pcmd=null;
						key = (String) topenum.nextElement();
						if(key.indexOf("#") > -1) {
							pid = key.substring(0,key.indexOf("#"));
							String value = key.substring(key.indexOf("#") + 1);
							if(value != null) {
								value = value.trim();
								int tmpIndex = value.indexOf("#");
								if(tmpIndex < 0) {
									continue;
								} else {
									pcpu = value.substring(0,tmpIndex).trim();
									pcmd = value.substring(tmpIndex + 1).trim();
								}
							}
							// Entries whose stored usage is exactly 0 are left out.
							double usage = ((Double)thash.get(key)).doubleValue();
							if(usage == 0) {
								continue;
							}
							// The row layout matches what topTenProcesses reads: Long pid at 0,
							// Double usage at 3, the two strings at 1 and 2. A non-numeric pid
							// throws out of this method.
							ArrayList ar = new ArrayList();
							ar.add(new Long(pid));
							ar.add(pcpu);
							ar.add(pcmd);
							ar.add(new Double(usage));
							kList.add(ar);
						}
					}
					tqpList = topTenProcesses(kList);
					// The sorted LPAR lines are parsed again as text, with the first element of
					// process_list_linux giving the CPU count.
					tqpList = getTopTenCpuOnLinux(t.process_list_linux, tqpList);
				} else {
					tqpList = getTopTenCpuOnLinux(t.process_list_linux, t.cpu_list_linux);
				}
			} else {
				return;
			}

		clear();
		String topTenProcesList="";
		if (tqpList == null) {
			 return ;
		}
		top10Size = tqpList.size();

		if (tqpList != null && top10Size > 0) {
			for (int i=0;i < top10Size;i++)
				addLine((String)tqpList.get(i));
		}

		try{
			uploadStatus =  uploadResults(m_IP,m_port,report_dir,user,pwd,auth_type,dataTtl,compress,cmpTtl);
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Copies each row into parallel arrays, sorts them by usage and keeps at most the first ten
	 * positive entries. After reportCpu they are formatted to 4 decimals as "pid usage second
	 * third" joined by single spaces. Returns null for a null or empty input.
	 */
	private ArrayList topTenProcesses(ArrayList tpList) {
		if (tpList == null || tpList.size() == 0) return null;
		double totalusage = 0;
		ArrayList topTenProcList = new ArrayList();

		int size = tpList.size();
		double[] mem_util = new double[size];
		String[] procName = new String[size];
		String[] procOw = new String[size];
		long[] procIds = new long[size];

		String prst = "";

		String nullLine = "";

		for(int j=0;j<size;j++) {
			ArrayList nld1 = (ArrayList) tpList.get(j);
			procIds[j] = ((Long)nld1.get(0)).longValue();
			mem_util[j] = ((Double)nld1.get(3)).doubleValue();
			procName[j] = (String)nld1.get(1);
			procOw[j] = (String)nld1.get(2);
		}
		// order by usage, highest first
		for(int i = 0; i < size; i++) {
			// Each swap moves all four arrays together, so a pid stays paired with its usage and
			// strings; the nested loop takes time that grows with the square of the row count.
			for(int j = 0; j < i; j++) {
				if(mem_util[i] > mem_util[j]) {
					double tmpUtil = mem_util[i];
					mem_util[i] = mem_util[j];
					mem_util[j] = tmpUtil;
					String tmpName = procName[i];
					procName[i] = procName[j];
					procName[j] = tmpName;
					long tmpId = procIds[i];
					procIds[i] = procIds[j];
					procIds[j] = tmpId;
					String tmpOw = procOw[i];
					procOw[i] = procOw[j];
					procOw[j] = tmpOw;
				}
			}
		}
		prst = "";
		// Only the first ten sorted slots are looked at, so fewer than ten lines come out when
		// some of them are zero or negative.
		for(int k = 0; k < mem_util.length && k < 10; k++) {
			if(mem_util[k] <= 0) {
				continue;
			}
			mem_util[k] = EgMainAgent.reportCpu(mem_util[k]);
			prst = round(mem_util[k], 4);
			topTenProcList.add(procIds[k]  + " " + prst  + " " + procOw[k] + " " + procName[k]);
		}
		return topTenProcList;
	}

	/**
	 * Rows hold Long pid at 0, name at 1, Double CPU at 2, command at 4 and status at 5; index 3
	 * is not read. Lines come out as pid, usage, name, command and status joined by fieldSep.
	 */
	private ArrayList topTenCpuProcesses(ArrayList tpList, boolean meAgentless, String nbtName) {
		if (tpList == null || tpList.size() == 0) return null;
		double totalusage = 0;
		ArrayList topTenProcList = new ArrayList();

		int size = tpList.size();
		double[] cpu_util = new double[size];
		String[] procName = new String[size];
		String[] procCmd = new String[size];
		String[] procStat = new String[size];
		long[] procIds = new long[size];

		String prst = "";

		String nullLine = "";

		for(int j=0;j<size;j++) {
			ArrayList nld1 = (ArrayList) tpList.get(j);
			procIds[j] = ((Long)nld1.get(0)).longValue();
			procName[j] = (String)nld1.get(1);
			cpu_util[j] = ((Double)nld1.get(2)).doubleValue();
			procCmd[j] = (String)nld1.get(4);
			procStat[j] = (String)nld1.get(5);
		}
		// order by usage, highest first
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < i; j++) {
				if(cpu_util[i] > cpu_util[j]) {
					double tmpUtil = cpu_util[i];
					cpu_util[i] = cpu_util[j];
					cpu_util[j] = tmpUtil;
					String tmpName = procName[i];
					procName[i] = procName[j];
					procName[j] = tmpName;
					long tmpId = procIds[i];
					procIds[i] = procIds[j];
					procIds[j] = tmpId;
					String tmpCmd = procCmd[i];
					procCmd[i] = procCmd[j];
					procCmd[j] = tmpCmd;
					String tmpStat = procStat[i];
					procStat[i] = procStat[j];
					procStat[j] = tmpStat;
				}
			}
		}
		prst = "";
		for(int k = 0; k < cpu_util.length && k < 10; k++) {
			if(cpu_util[k] <= 0) {
				continue;
			}
			// Agentless readings go through the reportCpu overload that takes nbtName.
			if(!meAgentless) {
				cpu_util[k] = EgMainAgent.reportCpu(cpu_util[k]);
			} else {
				cpu_util[k] = EgMainAgent.reportCpu(cpu_util[k], nbtName);
			}
			// Rounding to 2 places can give zero, e.g. 0.004 becomes "0.00" and parses to 0, so
			// that process is dropped.
			prst = round(cpu_util[k], 2);
			if(prst == null || prst.length() == 0) {
				continue;
			} else {
				double tmpUtil = Double.parseDouble(prst);
				if(tmpUtil > 0) {
					topTenProcList.add(procIds[k] + fieldSep + tmpUtil + fieldSep + procName[k] + fieldSep + procCmd[k] + fieldSep + procStat[k]);
				}
			}
		}

		return topTenProcList;
	}

	/**
	 * Rows hold Long pid at 0, name at 1, Double memory at 3 and the string at 4. The top ten
	 * positive values come out rounded to 2 places as pid, value, name and that string joined by
	 * fieldSep, with no reportCpu step.
	 */
	private ArrayList topTenMemProcesses(ArrayList tpList) {
		if (tpList == null || tpList.size() == 0) return null;
		double totalusage = 0;
		ArrayList topTenProcList = new ArrayList();

		int size = tpList.size();
		double[] mem_util = new double[size];
		String[] procName = new String[size];
		String[] procOw = new String[size];
		long[] procIds = new long[size];

		String prst = "";

		String nullLine = "";

		for(int j=0;j<size;j++) {
			ArrayList nld1 = (ArrayList) tpList.get(j);
			procIds[j] = ((Long)nld1.get(0)).longValue();
			procName[j] = (String)nld1.get(1);
			mem_util[j] = ((Double)nld1.get(3)).doubleValue();
			procOw[j] = (String)nld1.get(4);
		}
		// order by usage, highest first
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < i; j++) {
				if(mem_util[i] > mem_util[j]) {
					double tmpUtil = mem_util[i];
					mem_util[i] = mem_util[j];
					mem_util[j] = tmpUtil;
					String tmpName = procName[i];
					procName[i] = procName[j];
					procName[j] = tmpName;
					long tmpId = procIds[i];
					procIds[i] = procIds[j];
					procIds[j] = tmpId;
					String tmpOw = procOw[i];
					procOw[i] = procOw[j];
					procOw[j] = tmpOw;
				}
			}
		}
		prst = "";
		for(int k = 0; k < mem_util.length && k < 10; k++) {
			if(mem_util[k] <= 0) {
				continue;
			}
			prst = round(mem_util[k], 2);
			topTenProcList.add(procIds[k] + fieldSep + prst + fieldSep + procName[k] + fieldSep + procOw[k]);
		}

		return topTenProcList;
	}

	/**
	 * Formats d with a fixed number of decimals, rounding half up on the magnitude. Example
	 * round(2.03, 2): d becomes 2.035, integer part "2", the fraction about 0.035 gives
	 * (1.035*100) cast to 103, and "03" is appended, so the result is "2.03". A precision of 0 or
	 * less returns a whole number, e.g. 0.5 gives "1".
	 */
	@Override
	public String round(double d, int precision) {

		if (precision <= 0) {
			return "" + (int) (d + (d > 0 ? +.5 : -.5));
		}

		String s = "";
		if (d < 0) {
			s += "-";
			d = -d;
		}
		// Adding half a unit of the last place before truncating is what makes the later int casts
		// round rather than cut.
		d += .5 * Math.pow(10, -precision);

		if (d >= 1) {
			int i = (int) d;
			s += i;
			d -= i;
		} else
			s += "0";
		if(d>0){

			// Adding 1 before scaling keeps leading zeros of the fraction, which substring(1) then
			// strips off the front "1".
			String ds = "" + (int) ((d + 1) * Math.pow(10, precision));
			s += "." + ds.substring(1);
		}
		return s;
	}

	/**
	 * Parses lines "pid usage name rest" and divides each usage by the CPU count. Every line with
	 * nonzero usage is kept in input order; there is no limit of ten here.
	 */
	private ArrayList getTopTenCpuOnLinux(ArrayList numOfCpuArr, ArrayList cpuList) {
		ArrayList rawDataArrList = null;
		int rawSize =0;
		// This read is outside the try, so a null or empty first list, or a non-Integer first
		// element, throws to the caller.
		int numOfCpu = ((Integer)numOfCpuArr.get(0)).intValue();
		String ds = null, nld = null;

		ArrayList topTenProcList = new ArrayList();
		try {
			rawDataArrList = cpuList;
			// A null input is returned as null, and an empty one is returned as that same empty
			// list.
			if(rawDataArrList == null ) {
				return rawDataArrList;
			} else {
				rawSize = rawDataArrList.size();
				if(rawSize <= 0) {
					System.out.println("Problem while executing the command " );
					return rawDataArrList;
				}
			}
			// each line: pid, cpu usage, process name, command line
			for( int i = 0; i < rawSize; i++ ) {
				nld = ((String)rawDataArrList.get(i)).trim();
				if(nld == null || nld.length() == 0) {
					continue;
				}
				nld = nld.trim();
				int rDataIndex = 0;
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex >= 0) {
					ds = nld.substring(0, rDataIndex);
				} else {
					continue;
				}
				// A line whose first token contains "PID" is taken as the column header and
				// skipped.
				if(ds.startsWith("PID") || ds.indexOf("PID") >= 0 || ds.equalsIgnoreCase("PID")) {
					continue;
				}
				String procId = ds;
				nld = nld.substring(rDataIndex);
				if(nld == null) {
					continue;
				}
				nld = nld.trim();
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex >= 0) {
					ds = nld.substring(0, rDataIndex);
				} else {
					continue;
				}
				String cpuUsage = ds;
				nld = nld.substring(rDataIndex);
				if(nld == null) {
					continue;
				}
				nld = nld.trim();
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex < 0) {
					continue;
				}
				String processName = nld.substring(0, rDataIndex).trim();
				String cmdLine = nld.substring(rDataIndex + 1).trim();
				double cpu = 0;
				if(cpuUsage != null) {
					// A non-numeric usage throws here; the outer catch ends the loop, and the
					// lines built so far are returned.
					cpu = Double.parseDouble(cpuUsage);
					if(cpu != 0) {
						// Example: "1234 50.0 java -jar a.jar" on 4 CPUs gives pid 1234, usage
						// "12.5000", command "-jar a.jar" and name "java", joined by fieldSep.
						String tempLine = procId + fieldSep + round(cpu/numOfCpu, 4) + fieldSep + cmdLine + fieldSep + processName;
						topTenProcList.add(tempLine);
					}
				}
			}
		}
		catch(Exception e){
			  logToErrorFile("Error", "Exception while uploading");
    }
		return topTenProcList;
	}

	/**
	 * Parses lines "pid mem name rest" like the CPU parser, but keeps the memory token as written,
	 * without rounding.
	 */
	private ArrayList getTopTenMemOnLinux(ArrayList memList) {
		ArrayList rawDataArrList = null;
		int rawSize =0;
		String ds = null, nld = null;

		ArrayList topTenProcList = new ArrayList();
		try {
			rawDataArrList = memList;
			if(rawDataArrList == null ) {
				return rawDataArrList;
			} else {
				rawSize = rawDataArrList.size();
				if(rawSize <= 0) {
					System.out.println("Problem while executing the command " );
					return rawDataArrList;
				}
			}
			// each line: pid, memory usage, process name, command line
			for( int i = 0; i < rawSize; i++ ) {
				nld = ((String)rawDataArrList.get(i)).trim();
				if(nld == null || nld.length() == 0) {
					continue;
				}
				nld = nld.trim();
				int rDataIndex = 0;
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex >= 0) {
					ds = nld.substring(0, rDataIndex);
				} else {
					continue;
				}
				if(ds.startsWith("PID") || ds.indexOf("PID") >= 0 || ds.equalsIgnoreCase("PID")) {
					continue;
				}
				String procId = ds;
				nld = nld.substring(rDataIndex);

				if(nld == null) {
					continue;
				}
				nld = nld.trim();
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex >= 0) {
					ds = nld.substring(0, rDataIndex);
				} else {
					continue;
				}
				String mem = ds;
				if(mem != null) {
					mem = mem.trim();
				}
				// Only the exact text "0.0" is dropped; "0" or "0.00" would pass.
				if(mem.equals("0.0")) {
					continue;
				}
				nld = nld.substring(rDataIndex);
				if(nld == null) {
					continue;
				}
				nld = nld.trim();
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex >= 0) {
					ds = nld.substring(0, rDataIndex).trim();
				}  else {
					continue;
				}
				String processName = ds;

				String tmp = nld.substring(rDataIndex + 1).trim();

				// The output order is pid, memory, rest of line, name, the same order the CPU
				// parser uses.
				String tempLine = procId + fieldSep + mem + fieldSep + tmp + fieldSep + processName;
				topTenProcList.add(tempLine);
			}
		}
		catch(Exception e){

		}
		// Any exception during parsing is ignored, and the lines gathered before it are returned.
		return topTenProcList;
	}

	/**
	 * Reads "pid pages name rest" lines and turns pages into a percentage of RAM, using the sizes
	 * the caller has already divided by 1024.
	 */
	private ArrayList getTopTenMemOnHpux(ArrayList mem_linux_list, int hpuxRamSize, int hpuxPageSize) {
		ArrayList processDataArr = null;
		int newSize = 0;

		String ds = null, nld = null;

		ArrayList topTenProcList = new ArrayList();
		try {
			if(mem_linux_list == null || mem_linux_list.size() == 0) {
				return topTenProcList;
			}
			processDataArr = new ArrayList();
			newSize = mem_linux_list.size();
			// Only the first ten lines are examined, so the input has to arrive ordered already.
			if(newSize > 10) {
				newSize = 10;
			}

			// each line: pid, pages, process name, command line
			for( int i = 0; i < newSize; i++ ) {
				nld = ((String)mem_linux_list.get(i));
				if(nld != null) {
					nld = nld.trim();
				}


				int rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				String procId = null;
				if(rDataIndex >= 0) {
					procId = nld.substring(0, rDataIndex);
				} else {
					continue;
				}
				nld = nld.substring(rDataIndex);
				if(nld == null) {
					continue;
				}
				nld = nld.trim();
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex >= 0) {
					ds = nld.substring(0, rDataIndex);
				} else {
					continue;
				}
				String pages = ds;
				nld = nld.substring(rDataIndex);
				if(nld == null) {
					continue;
				}
				nld = nld.trim();
				rDataIndex = nld.indexOf(" ");  // by default delimiter is " "
				if(rDataIndex < 0) {
					continue;
				}
				String processName = nld.substring(0, rDataIndex).trim();
				String cmdLine = nld.substring(rDataIndex + 1).trim();
				try {
					long ramSize = Long.parseLong(pages);
					ramSize = ramSize * hpuxPageSize;
					ramSize = (ramSize/1024);
					// Example: 2560 pages, page size 4 and RAM 1024 give 2560*4/1024 = 10, then
					// 10/1024*100, which rounds to "0.9766". Integer division means a product
					// below 1024 becomes 0 and the line is dropped.
					double mem = (double) ramSize/hpuxRamSize;
					mem = mem*100;
					if(mem != 0) {
						String tempLine = procId + fieldSep + round(mem, 4) + fieldSep + cmdLine + fieldSep + processName;
						topTenProcList.add(tempLine);
					}
				} catch(NumberFormatException e) {
					// A bad number skips only this line; the loop goes on with the next one.
					logToErrorFile("Error", "SystenTest_DD", EgInstallInfo.getStackTraceAsString(e));
				}
			}
		}
		catch(Exception e){
			logToErrorFile("Error", "SystenTest_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		return topTenProcList;
	}
}
