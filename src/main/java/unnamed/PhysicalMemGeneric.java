/*
 * Measures physical memory on Solaris, Linux, AIX and HP-UX by running shell commands through the
 * inherited execCommand and parsing their text output. Each getActualResults method resets the
 * four shared public fields, derives the total and free memory, then computes used = total - free
 * and utilization = used*100/total, capped at 100. The outcome is a list holding at most one
 * string "total#used#free#utilization", or an empty list when no positive total was found. The
 * value -5 marks a reading that could not be obtained, and a free value above the total gives a
 * utilization of -5. The Solaris and HP-UX methods that take no output lists run the commands
 * themselves and hand the output to overloads that take the lists, so those overloads can also
 * parse output captured elsewhere.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Instances keep state between calls: the last parsed values in the public fields and, for AIX,
 * the OS level and page size once they have been read.
 */
public class PhysicalMemGeneric extends TestGeneric {

	/**
	 * Total memory from the last parse; reset to 0 at the start of each getActualResults method
	 * and set to -5 when an HP-UX total cannot be parsed.
	 */
	public double tot_phy_mem;
	public double free_phy_mem;
	public double used_phy_mem;
	/**
	 * Percentage used, from 0 to 100, or -5 when free exceeds the total or, on HP-UX, when free is
	 * negative.
	 */
	public double phy_mem_util;
	/**
	 * Result list of the most recent parse, replaced on every call so a list returned earlier is
	 * not changed by a later call.
	 */
	ArrayList temp;
	/**
	 * Makes the AIX path run uname -v only until one call gets past parsing it; if parseInt
	 * throws, the flag stays true and the next call retries.
	 */
	private boolean firstTime = true;
	/**
	 * Same one-time guard for reading the AIX page size; a parse failure also leaves it true for a
	 * retry.
	 */
	private boolean firstTime_pagesize = true;
	/**
	 * 1024*1024 = 1048576, used to turn byte counts into MB.
	 */
	private int bytestoMB = 1024*1024;
	// cached across calls together with the firstTime flags
	private int osLevel = 0;
	/**
	 * AIX page size in bytes from /usr/bin/pagesize; while it stays 0 the vmstat -v path computes
	 * 0 totals and returns an empty list.
	 */
	private double pagesize = 0;

	public PhysicalMemGeneric(String path, String objectName, int instVal, String cmdName,String appName){
		super(path,objectName,instVal,cmdName,appName);
	}

	public PhysicalMemGeneric(String path, String objectName, int instVal, String cmdName, String machineName, String sshUsername, String sshPassword){
		super(path,objectName,instVal,cmdName,machineName,sshUsername,sshPassword);
	}

	public PhysicalMemGeneric(String path, String objectName,int instVal, String cmdName, String machineName, String sshUsername, String sshPassword, boolean WinHandleAlias){
		super(path,objectName,instVal,cmdName,machineName,sshUsername,sshPassword,WinHandleAlias);
	}

	/**
	 * Runs prtconf for the total and vmstat 1 2 for free memory, retrying prtconf with an unquoted
	 * pattern when the first run returns null, then parses both outputs in the overload below.
	 */
	public ArrayList getActualResultsOnSolaris() throws Exception{
		ArrayList result1 = null;
		ArrayList result2 = null;
		String command1 = "/usr/sbin/prtconf | grep \"Mem\"";
		cmdToExec = command1;
		result1 = execCommand(cmdToExec);
		if (result1 == null){ //try another command for Solaris
			command1 = "/usr/sbin/prtconf | grep Mem";
			cmdToExec = command1;
			result1 = execCommand(cmdToExec);
		}
		String command2 = "vmstat 1 2";
		cmdToExec = command2;
		result2 = execCommand(cmdToExec);
		return getActualResultsOnSolaris(result1, result2);
	}

	/**
	 * Both lists must be non-null and non-empty, or the method only logs and returns an empty
	 * list. Any exception, such as too few vmstat fields, is printed and also yields an empty
	 * list, because the entry is added only at the end.
	 */
	public ArrayList getActualResultsOnSolaris(ArrayList result1, ArrayList result2){
		tot_phy_mem = 0;
		free_phy_mem = 0;
		used_phy_mem = 0;
		phy_mem_util = 0;
		temp = new ArrayList();
		try {
			if ((result1 == null) || (result1.size() <= 0) || (result2 == null) || (result2.size() <= 0)) {
				System.out.println("Problem while executing the command in Solaris");
			}else{
				// Only the first prtconf line is read. For "Memory size: 8192 Megabytes" the text
				// after the colon is "8192 Megabytes" and the part before "Megabytes" parses to
				// 8192; a line without that prefix leaves the total at 0 unless kstat supplies
				// one.
				String memLine = (String)result1.get(0);
				if (memLine.startsWith("Memory size")){
					int colIndex = memLine.indexOf(":");
					memLine = memLine.substring(colIndex+1).trim();
					String tot_phy_mem_str = memLine.substring(0,memLine.indexOf("Megabytes"));
					tot_phy_mem = Double.parseDouble(tot_phy_mem_str);
				}
				String vmstatLine = (String)result2.get(result2.size()-1); // read the last line
				StringTokenizer st2 = new StringTokenizer(vmstatLine);
				String free="";
				// Skips four fields so the fifth whitespace-separated field becomes the free
				// value, which is divided by 1024; 2097152 becomes 2048.
				for(int n=0;n<4;n++){
					free = st2.nextToken();
				}
				free_phy_mem = Double.parseDouble(st2.nextToken());
				// Convert free memory to MB
				free_phy_mem = free_phy_mem / 1024;
				// The kstat values replace both the prtconf and vmstat readings only when both are
				// non-negative, that is when getMemValues left neither slot at -5.
				double[] memVals = this.getMemValues();
				if ((memVals.length >= 2) && (memVals[0] >= 0) && (memVals[1] >= 0)){
					free_phy_mem = memVals[0];
					tot_phy_mem = memVals[1];
				}
				// For total 8192 and free 2048: used is 6144 and utilization 6144*100/8192 = 75.
				if(tot_phy_mem > 0){
					if (tot_phy_mem >= free_phy_mem){
						used_phy_mem = tot_phy_mem - free_phy_mem;
						phy_mem_util = (used_phy_mem * 100)/tot_phy_mem;
						if (phy_mem_util > 100){
							phy_mem_util = 100;
						}
					} else {
						// WARNING
						phy_mem_util = -5;
					}
					// Doubles print with a decimal part, e.g. 8192.0#6144.0#2048.0#75.0.
					String tempString = tot_phy_mem +"#"+ used_phy_mem +"#"+ free_phy_mem +"#"+ phy_mem_util;
					temp.add(tempString);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return temp ;
	}

	/**
	* @return double the ZFS ARC cache size in MB, or -5 if it cannot be read
	*/
	private double getCacheMemory(){
		String command = "/usr/bin/kstat zfs:0:arcstats:size";
		double cachemem = -5;
		ArrayList result = null;
		result = execCommand(command);
		if ((result == null) || (result.size() == 0)){
			return cachemem;
		}
		double pageSize = -5;
		int resultSize = result.size();
		// Every line starting with "size" overwrites the result, so the last such line counts; its
		// second field is a byte count, e.g. 1073741824 / 1048576 = 1024 MB. A line with a single
		// field makes nextToken throw outside the inner try, and the exception leaves this method.
		for(int i = 0; i<resultSize; i++){
			String temp = ((String)result.get(i)).trim();
			if (temp.startsWith("size")){
				StringTokenizer st = new StringTokenizer(temp);
				String token = "";
				token = st.nextToken();
				token = st.nextToken();
				try {
					pageSize = Double.parseDouble(token);
					if(pageSize >= 0){
						cachemem = pageSize/bytestoMB;
					}else{
						cachemem = -5;
					}
				}catch (Exception e) {
					cachemem = -5;
				}
			}
		}
		return cachemem;
	}

	/**
	* @return double[] the first value in the array will be the free memory and second value will be
	* the total physical memory
	*/
	private double[] getMemValues(){
		// Both slots start at -5, so a missing freemem or physmem line leaves that slot at -5,
		// which the Solaris caller treats as unusable.
		double[] arrMemVals = {-5, -5};
		ArrayList result = null;
		result = execCommand("/usr/bin/kstat -c pages");
		// The page size is fetched before the output check, so the pagesize command runs even when
		// kstat returns nothing.
		double pageSize = getPageSize();
		if ((result == null) || (result.size() == 0)){
			return arrMemVals;
		}
		int resultSize = result.size();
		for(int i = 0; i < resultSize; i++){
			String temp = ((String)result.get(i)).trim();
			// The second field of a freemem or physmem line is a page count turned into MB;
			// physmem 2097152 with a 4096-byte page gives 2097152*4096/1048576 = 8192. A negative
			// page size from a failed getPageSize sets the slot to -5.
			if (temp.startsWith("freemem")){
				StringTokenizer st = new StringTokenizer(temp);
				String token = "";
				token = st.nextToken();
				token = st.nextToken();
				double freemem = -5;
				try {
					freemem = Double.parseDouble(token);
					if(pageSize >= 0){
						freemem = freemem*pageSize/bytestoMB;
					}else{
						freemem = -5;
					}
				}catch (Exception e) {
					freemem = -5;
				}
				arrMemVals[0] = freemem;
			}else if (temp.startsWith("physmem")){
				StringTokenizer st = new StringTokenizer(temp);
				String token = "";
				token = st.nextToken();
				token = st.nextToken();
				double physmem = -5;
				try {
					physmem = Double.parseDouble(token);
					if (pageSize >= 0){
						physmem = physmem*pageSize/bytestoMB;
					}else{
						physmem = -5;
					}
				}catch (Exception e) {
					physmem = -5;
				}
				arrMemVals[1] = physmem;
			}
		}
		// add the zfs cache size to the free memory
		double cacheMem = this.getCacheMemory();
		// Only a positive cache size is added, so the -5 failure value never lowers free memory;
		// free 1000 plus cache 1024 gives 2024.
		if (cacheMem > 0){
			arrMemVals[0] = arrMemVals[0] + cacheMem;
		}
		return arrMemVals;
	}

	/* Get page size of this machine. */
	private double getPageSize(){
		String command = "pagesize";
		ArrayList result = null;
		result = execCommand(command);
		if ((result == null) || (result.size() == 0)){
			return -5;
		}
		double pageSize = -5;
		// Uses the last output line; -5 is returned when there is no output or the line does not
		// parse as a number.
		String temp = ((String)result.get(result.size()-1)).trim();
		try {
			pageSize = Double.parseDouble(temp);
		}catch (Exception e) {
			pageSize = -5;
		}
		return pageSize;
	}

	/**
	 * Parses free -m. Header lines seen earlier set flags that decide how the following Mem: line
	 * is read, so the header must come before the Mem: line; the -/+ buffers/cache row of older
	 * output supplies used and free.
	 */
	public ArrayList getActualResultsOnLinux(){
		tot_phy_mem = 0;
		free_phy_mem = 0;
		used_phy_mem = 0;
		phy_mem_util = 0;
		temp = new ArrayList();
		ArrayList result2 = null;
		try {
			String command2 = "free -m";
			cmdToExec = command2;
			result2 = execCommand(cmdToExec);
			if ((result2 == null) || (result2.size() <= 0)){
				System.out.println("Problem while executing the command in Linux. Command "+command2);
			}else{
				int size = result2.size();
				String outPut1 = "";
				boolean containsAvail = false;
				boolean containsAvailInSame = false;
				for (int i=0; i<size; i++){
					String outPut = (String) result2.get(i);
					if ((outPut == null) || (outPut.trim().length() == 0)){
						continue;
					}
					outPut = outPut.trim(); //trim to prevent tab chars
					// A header naming buff/cache (or buffers/cache) and available sets both flags,
					// so a 7-field Mem: line is read as total, used, free, shared, cache,
					// available.
					if ((outPut.indexOf("total") >= 0) && ((outPut.indexOf("buff/cache") > 0) || (outPut.indexOf("buffers/cache") > 0)) && (outPut.indexOf("available") > 0)){
						containsAvail = true;
						containsAvailInSame = true;
					} else if ((outPut.indexOf("total") >= 0) && ((outPut.indexOf("buff/cache") > 0) || (outPut.indexOf("buffers/cache") > 0))){
						containsAvail = true;
					} else if(outPut.startsWith("Mem:") || (outPut.indexOf("Mem:") >= 0)){
						outPut1 = outPut;
						/*
						total   buff/cache available
							8070752 780580   4106868
						*/
						StringTokenizer st1 = new StringTokenizer(outPut1);
						if (containsAvail){
							// The field count chooses the layout; a count other than 7 or at least
							// 8 reads nothing here, the total stays 0 and the result is empty.
							int numVals = st1.countTokens();
							if (numVals == 7){
								System.out.println("[PhysicalMemGeneric] output1 is avail in same line ->"+outPut1);
								//output1 example
								//Mem:  252582304 18719268 128278616 346460   9175188  1796148    913984
								String tmp = st1.nextToken();
								tmp = st1.nextToken();
								tot_phy_mem = EgLangInfo.getDoubleValue(tmp.trim());
								// Free is taken as free plus buff/cache: for "Mem: 7881 2345 1200
								// 150 4336 5100" the total is 7881 and free is 1200+4336 = 5536,
								// and the final step gives used 2345 and utilization about 29.8.
								// If both parsed values are negative, free stays 0.
								if (containsAvailInSame){
									tmp = st1.nextToken();
									used_phy_mem = EgLangInfo.getDoubleValue(tmp.trim());
									tmp = st1.nextToken();
									double total_free = EgLangInfo.getDoubleValue(tmp.trim());
									tmp = st1.nextToken();
									tmp = st1.nextToken();
									double buffCache = EgLangInfo.getDoubleValue(tmp.trim());
									// free memory includes buff/cache when both values are valid
									if ((total_free >= 0) && (buffCache >= 0)){
										free_phy_mem = total_free + buffCache;
									}else if ((total_free >= 0) && (buffCache < 0)){
										free_phy_mem = total_free;
									}else if ((total_free < 0) && (buffCache >= 0)){
										free_phy_mem = buffCache;
									}
								}else{	
									tmp = st1.nextToken();
									tmp = st1.nextToken();
									tmp = st1.nextToken();
									tmp = st1.nextToken();
									used_phy_mem = EgLangInfo.getDoubleValue(tmp.trim());
									tmp = st1.nextToken();
									free_phy_mem = EgLangInfo.getDoubleValue(tmp.trim());
								}
							}
							// With 8 or more fields the seventh and eighth fields become used and
							// free; in the example below free is 13913480, so used becomes
							// 15309280 - 13913480 = 1395800 and utilization about 9.1.
							if (numVals >= 8){
								System.out.println("[PhysicalMemGeneric] output2 is avail in same line ->"+outPut1);
								/* output2 example.
								     	total       used        free      shared   buffers  cached  available
								Mem:  15309280 12877848     2431432     9107160      515264   9996200 13913480
								*/
								String tmp = st1.nextToken();
								tmp = st1.nextToken();
								tot_phy_mem = EgLangInfo.getDoubleValue(tmp.trim());
								tmp = st1.nextToken();
								tmp = st1.nextToken();
								tmp = st1.nextToken();
								tmp = st1.nextToken();
								tmp = st1.nextToken();
								used_phy_mem = EgLangInfo.getDoubleValue(tmp.trim());
								tmp = st1.nextToken();
								free_phy_mem = EgLangInfo.getDoubleValue(tmp.trim());
							}
						}else{						
							/*
								output examples.
						    	total:       used:       free:     shared:    buffers:     cached:
							Mem:   15996808   15654832     341976     1167528     3670584    12259840
							 */
							String tmp = st1.nextToken();
							tmp = st1.nextToken();
							tot_phy_mem = EgLangInfo.getDoubleValue(tmp);
						}
					}else if(outPut.indexOf("-/+ buffers/cache:") >= 0 || (outPut.indexOf("buffers/cache:") > -1)){
						/*
						   	 total       used      free    shared   buffers    cached
						Mem:  16336148  9768012  6568136   441536    913552   5305768
						-/+ buffers/cache:   9268292  7067856
						Swap:  4194296       0  4194296
						*/
						StringTokenizer st1 = new StringTokenizer(outPut);
						String tmp = st1.nextToken();
						tmp = st1.nextToken();
						tmp = st1.nextToken();
						used_phy_mem = EgLangInfo.getDoubleValue(tmp);
						tmp = st1.nextToken();
						free_phy_mem = EgLangInfo.getDoubleValue(tmp);
					}
				}
				// Used is recomputed as total minus free whenever free does not exceed the total,
				// so the parsed used values remain only when free is larger, where utilization is
				// -5.
				if(tot_phy_mem > 0){
					if (tot_phy_mem >= free_phy_mem){
						used_phy_mem = tot_phy_mem - free_phy_mem;
						phy_mem_util = (used_phy_mem * 100)/tot_phy_mem;
						if (phy_mem_util > 100){
							phy_mem_util = 100;
						}
					} else {
						// WARNING
						phy_mem_util = -5;
					}
					String tempString = tot_phy_mem +"#"+ used_phy_mem +"#"+ free_phy_mem +"#"+ phy_mem_util;
					temp.add(tempString);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return temp ;
	}

	/**
	 * Reads AIX memory with vmstat -v on OS level 5 and above, or with bootinfo -r and vmstat
	 * below that; osLevel stays 0 when uname prints nothing, which selects the older path.
	 */
	public ArrayList getActualResultsOnAix(){
		double rPages = 0;
		double rPages_free = 0;
		double rPages_file = 0;
		tot_phy_mem = 0;
		free_phy_mem = 0;
		used_phy_mem = 0;
		phy_mem_util = 0;
		
		temp = new ArrayList();
		ArrayList result2 = null;
		try {
			// uname -v runs once per instance; a non-numeric reply throws before the flag is
			// cleared, so the outer catch returns an empty list and the next call retries.
			if (this.firstTime){	
				String command2 = "uname -v";
				cmdToExec = command2;
				result2 = execCommand(cmdToExec);
				if ((result2 != null) && (result2.size() > 0)){
					osLevel = Integer.parseInt((String)result2.get(0));
				}
				this.firstTime = false;
			}
			
			if (osLevel >= 5){ // use vmstat -v to get correct memory size
				if (this.firstTime_pagesize){
					String command3 = "/usr/bin/pagesize";
					cmdToExec = command3;
					result2 = execCommand(cmdToExec);		
					if ((result2 != null) && (result2.size() > 0)){
						pagesize = Double.parseDouble((String)result2.get(0));
					}	
					this.firstTime_pagesize = false;
				}
				String command4 = "vmstat -v";
				cmdToExec = command4;		
				result2 = execCommand(cmdToExec);	
				if ((result2 != null) && (result2.size() > 0)){
					for (int i = 0; i < result2.size(); i++){
						String line = ((String)result2.get(i)).trim();
						// Each count is the number before its label, cut at any '@'. The labels
						// are tested in this order, so a line counts for the first label it
						// contains; a number that does not parse throws and ends in an empty list.
						if (line.indexOf("memory pages") > -1){
							String sub = line.substring(0, line.indexOf("memory pages"));
							int indexFound = sub.indexOf("@");
							if (indexFound > -1){
								sub = sub.substring(0, indexFound);
							}
							rPages = Double.parseDouble(sub.trim());
						}else if(line.indexOf("free pages") > -1){
							String sub = line.substring(0, line.indexOf("free pages"));
							int indexFound = sub.indexOf("@");
							if (indexFound > -1){
								sub = sub.substring(0, indexFound);
							}
							rPages_free = Double.parseDouble(sub.trim());
						}else if(line.indexOf("file pages") > -1){
							String sub = line.substring(0, line.indexOf("file pages"));
							int indexFound = sub.indexOf("@");
							if (indexFound > -1){
								sub = sub.substring(0, indexFound);
							}
							rPages_file = Double.parseDouble(sub.trim());
						}
					}	
				}
				// Free counts free plus file pages. With a 4096-byte page, 100000 free and 300000
				// file pages give 400000*4096/1048576 = 1562.5 MB, and 2097152 memory pages give a
				// total of 8192 MB.
				free_phy_mem = (rPages_free + rPages_file)* pagesize;
				free_phy_mem = free_phy_mem/this.bytestoMB;
				tot_phy_mem = (rPages * pagesize)/this.bytestoMB;
			}else if (osLevel < 5){	
				ArrayList result1 = null;		
				String command1 = "/usr/sbin/bootinfo -r";
				cmdToExec = command1;		
				result1 = execCommand(cmdToExec);	
				String command2 = "/usr/bin/vmstat 1 2";
				cmdToExec = command2;
				result2 = execCommand(cmdToExec);
				if ((result1 != null) && (result1.size() > 0) && (result2 != null) && (result2.size() > 0)) {
					if (result1.size() > 0){
						// The first bootinfo line divided by 1024 is the total; 8388608 becomes
						// 8192.
						tot_phy_mem = Double.parseDouble(((String)result1.get(0))) / 1024;
					}
					String outPut2 = (String) result2.get(result2.size()-1); // read the last line
					StringTokenizer st2 = new StringTokenizer(outPut2);
					String free;
					// The fourth field of the last vmstat line divided by 256 is the free value;
					// 25600 becomes 100.
					for(int n=0;n<3;n++){
						free = st2.nextToken();
					}
					free_phy_mem = Double.parseDouble(st2.nextToken()) / 256;					
				}
			}
			
			if(tot_phy_mem > 0){
				if (tot_phy_mem >= free_phy_mem){
					used_phy_mem = tot_phy_mem - free_phy_mem;
					phy_mem_util = (used_phy_mem * 100)/tot_phy_mem;
					if (phy_mem_util > 100){
						phy_mem_util = 100;
					}
				} else {
					// WARNING
					phy_mem_util = -5;
				}
				String tempString = tot_phy_mem +"#"+ used_phy_mem +"#"+ free_phy_mem +"#"+ phy_mem_util;
				temp.add(tempString);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return temp ;
	}

	/**
	 * Runs vmstat first, then looks for the total with machinfo; if machinfo prints nothing it
	 * tries dmesg and then the syslog and sends the output to the Physical: parser, otherwise to
	 * the machinfo parser. pageSize is treated as bytes when converting vmstat page counts.
	 */
	public ArrayList getActualResultsOnHPUnix(int pageSize) {
		ArrayList result1 = null;
		ArrayList result2 = null;
		String command2 = "/usr/bin/vmstat 1 2";	
		cmdToExec = command2;	
		result2 = execCommand(cmdToExec);	
		String command3 = "/usr/contrib/bin/machinfo | grep -i memory";	
		cmdToExec = command3;	
		result1 = execCommand(cmdToExec);
		if ((result1 == null) || (result1.size() <= 0)){	
			String command1 = "/sbin/dmesg | grep Physical";	
			cmdToExec = command1;	
			result1 = execCommand(cmdToExec);
			if ((result1 == null) || (result1.size() == 0)){
				String command4 = "grep -ePhy /var/adm/syslog/syslog.log";
				cmdToExec = command4;
				result1 = execCommand(cmdToExec);
				// Syslog output goes through checkSysLogError, which turns a printed open failure
				// into null.
				if ((result1 != null) && (result1.size() > 0)){
					result1 = checkSysLogError(result1);
				}
			}
			return getActualResultsOnHPUnix(result1, result2, pageSize);	
		}else{
			return getActualResultsOnHPUnixWithMachInfo(result1, result2, pageSize);
		}
	}
	
	/**
	 * Returns the list unchanged unless its first line is empty or reports that the file could not
	 * be opened, in which case null is returned; an empty list makes get(0) throw, which is
	 * printed and also gives null.
	 */
	public ArrayList checkSysLogError(ArrayList result){
		ArrayList temp = null;
		try {
			String errorMessage = "cat: Cannot open /var/adm/syslog/syslog.log: No such file or directory";
			String outPut = (String)result.get(0);
			if ((outPut == null) || (outPut.length() == 0)){
				return null;
			}
			outPut = outPut.trim();
			if ((outPut.equalsIgnoreCase(errorMessage)) || (outPut.startsWith("cat: Cannot open")) || (outPut.indexOf("cannot open") > 0) || (outPut.indexOf("can't open") > 0)){
				return null; // we got the above error don't store anything here
			}else{
				return result;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	
	/**
	 * The total comes from the machinfo lines and is used without unit conversion; each line
	 * overwrites it, so the last line decides.
	 */
	public ArrayList getActualResultsOnHPUnixWithMachInfo(ArrayList result1, ArrayList result2, int pageSize) {
		tot_phy_mem = 0;
		free_phy_mem = 0;
		used_phy_mem = 0;
		phy_mem_util = 0;
		temp = new ArrayList();
		try {
			if ((result1 != null) && (result1.size() > 0)){
				int size = result1.size();
				for (int i=0; i<size; i++){	
					String outPut1 = (String) result1.get(i);
					if ((outPut1 == null) || (outPut1.length() == 0)){
						continue;
					}
					outPut1 = outPut1.trim();
					// On a Memory line the text after '=', or else after ':', is kept, otherwise
					// the first seven characters are dropped; other lines are tokenised unchanged.
					// A line of only blanks makes nextToken throw, which the outer catch turns
					// into a total of -5.
					if (outPut1.startsWith("Memory") || outPut1.startsWith("memory")){	
						int index = outPut1.indexOf("=");
						if (index < 0){
							index = outPut1.indexOf(":");
						}
						if (index >= 0){
							outPut1 = outPut1.substring(index+1).trim();
						}else{
							outPut1 = outPut1.substring(7).trim();
						}
					}
					StringTokenizer st1 = new StringTokenizer(outPut1);
					String mem_phys="";
					String token = st1.nextToken().trim();
					try {
						tot_phy_mem = Double.parseDouble(token);
					}catch (Exception e) {
						tot_phy_mem = -5;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			tot_phy_mem = -5;
		}
		// Free is read only when a positive total exists. The field loop and nextToken sit outside
		// the try, so a vmstat line with fewer than five fields throws NoSuchElementException to
		// the caller.
		if((tot_phy_mem > 0) && (result2 != null) && (result2.size() > 0)){
			String outPut2 = (String) result2.get(result2.size()-1); // read the last line
			StringTokenizer st2 = new StringTokenizer(outPut2);
			String free="";
			for(int n=0;n<4;n++){
				free = st2.nextToken();
			}
			String token = st2.nextToken();
			try {
				free_phy_mem = Double.parseDouble(token);
				// Page count to MB with the page size cut to whole kilobytes by integer division:
				// 96649 pages at 4096 bytes give 96649*4/1024 ≈ 377.5. A non-positive pageSize or
				// a zero count keeps the raw value.
				if ((pageSize > 0) && (free_phy_mem > 0)){
					// convert page size to mb as free returns number of pages free and not bytes.
					int pageSizekb = pageSize/1024;
					free_phy_mem = (free_phy_mem * pageSizekb) / 1024.0;
				}
			}catch (Exception e) {
				e.printStackTrace();
				free_phy_mem = -5;
			}
			//Example entry from vmstat 
			/*kthr     memory             page              faults        cpu
			----- ----------- ------------------------ ------------ -----------
            r  b   avm   fre  re  pi  po  fr   sr  cy  in   sy  cs us sy id wa
            1  0 27569 96670   0   0   0   0    0   0 626 6935 373  1  2 97  0
            2  0 27200 96649   0   0   0   0    0   0 786 7177 390  0  1 99  0*/
		}
		// free memory above the total or a failed free reading is reported as -5
		if(tot_phy_mem > 0){
			if ((tot_phy_mem >= free_phy_mem) && (free_phy_mem >= 0)){
				used_phy_mem = tot_phy_mem - free_phy_mem;
				phy_mem_util = (used_phy_mem * 100)/tot_phy_mem;
				if (phy_mem_util > 100){
					phy_mem_util = 100;
				}
			} else {
				// WARNING
				phy_mem_util = -5;
			}
			String tempString = tot_phy_mem +"#"+ used_phy_mem +"#"+ free_phy_mem +"#"+ phy_mem_util;
			temp.add(tempString);
		}
		return temp ;
	}
	
	/**
	 * Parses dmesg or syslog text such as the Physical: sample below; both lists must be
	 * non-empty, otherwise only a message is printed and the list is empty.
	 */
	public ArrayList getActualResultsOnHPUnix(ArrayList result1, ArrayList result2, int pageSize) {
		tot_phy_mem = 0;
		free_phy_mem = 0;
		used_phy_mem = 0;
		phy_mem_util = 0;
		temp = new ArrayList();
		//Physical: 524288 Kbytes, lockable: 44636 Kbytes, available: 314920 Kbytes
		try {
			if ((result1 == null) || (result1.size() <= 0) || (result2 == null) || (result2.size() <= 0)) {
				System.out.println("Problem while executing the command in HPUX");
			}else{
				int size = result1.size();
				for (int i=0; i<size; i++){	
					String outPut1 = (String) result1.get(i);
					if ((outPut1 == null) || (outPut1.trim().length() == 0)){
						continue;
					}
					outPut1 = outPut1.trim();
					// Only the first comma-separated piece of each line is examined; for
					// "Physical: 524288 Kbytes" the text between the last colon and Kbytes gives
					// 524288 / 1024 = 512 MB. Later matching lines overwrite earlier ones, and an
					// unparsable number sets -5.
					StringTokenizer st1 = new StringTokenizer(outPut1,",");
					String mem_phys="";
					if (st1.hasMoreTokens()){
						mem_phys = st1.nextToken();
						if (mem_phys != null){
							if ((mem_phys.length() >= 0) && (mem_phys.indexOf("Physical:") > -1)){
								int index = mem_phys.lastIndexOf(":");
								if (index > 0){
									mem_phys = mem_phys.substring(index+1);
									mem_phys = mem_phys.trim();
									int indexKbytes = mem_phys.indexOf("Kbytes");
									if (indexKbytes > -1){
										mem_phys = mem_phys.substring(0, indexKbytes).trim();
										try {
											tot_phy_mem = Double.parseDouble(mem_phys);
											tot_phy_mem = tot_phy_mem/1024.0;
										}catch (Exception e) {
											tot_phy_mem = -5;
										}
									}
								}
							}
						}
					}
				}
				// Free uses the same fifth vmstat field and page conversion as the machinfo
				// parser; here a short line throws inside the outer try, so the result is an empty
				// list.
				if(tot_phy_mem > 0){
					String outPut2 = (String) result2.get(result2.size()-1); // read the last line
					StringTokenizer st2 = new StringTokenizer(outPut2);
					String free="";
					for(int n=0;n<4;n++){
						free = st2.nextToken();
					}
					String token = st2.nextToken();
					try {
						free_phy_mem = Double.parseDouble(token);
						if ((pageSize > 0) && (free_phy_mem > 0)){
							int pageSizekb = pageSize/1024;
							free_phy_mem = (free_phy_mem * pageSizekb) / 1024.0;
						}
					}catch (Exception e) {
						e.printStackTrace();
						free_phy_mem = -5;
					}
				}
				// free memory above the total or a failed free reading is reported as -5
				if(tot_phy_mem > 0){
					if ((tot_phy_mem >= free_phy_mem) && (free_phy_mem >= 0)){
						used_phy_mem = tot_phy_mem - free_phy_mem;
						phy_mem_util = (used_phy_mem * 100)/tot_phy_mem;
						if (phy_mem_util > 100){
							phy_mem_util = 100;
						}
					} else {
						// WARNING
						phy_mem_util = -5;
					}
					String tempString = tot_phy_mem +"#"+ used_phy_mem +"#"+ free_phy_mem +"#"+ phy_mem_util;
					temp.add(tempString);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Runs the given string as a command and returns its output, or null when the output is null
	 * or empty or the call throws.
	 */
	public ArrayList getLinuxDD(String machine){
		ArrayList result = null;
		String dd_cmd;
		try{
			dd_cmd = "\""+machine+"\"";
			result = execCommand(machine);
			if(result == null){
				return null;
			}else{
				if(result.size() == 0){
					return null;
				}
			}
		}
		catch(Exception e){
			  e.printStackTrace();
			  return null;
		}
		return result;
	}
}
