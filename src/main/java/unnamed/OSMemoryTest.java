/*
 * Collects physical memory measures for one host on each run and hands them to addNewMeasure as an
 * ordered list of Doubles, with -5 marking a value that could not be found. Agentless Unix hosts
 * reached over SSH or rexec return a '#'-separated line from PhysicalMemGeneric for their OS.
 * Windows hosts, local or read through perfmon, get counters from EgJNIUtil and the total from
 * FindMemory, and used, free, standby and modified memory are derived from these. When utilization
 * is positive, per-process detail rows are gathered into osMemList_dd or otherOSddOutput, which
 * freeTest resets. Windows runs that get counters also publish total, used and utilization to the
 * static memoryHash, with a timestamp in memoryLastRunHash, keyed by reportingName.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class implements memory counter
 */
public class OSMemoryTest extends GenericTest
{
	/**
	 * Perfmon object queried on Windows; counter is the single-counter list used when the OS name
	 * matches none of the version substrings in computeMeasures.
	 */
	private static final String object = "Memory";
	private static final String[] counter = {"Available MBytes"};
	/**
	 * Main counter reader, created on first use and released by stopTest; egPerfUtilHv reads only
	 * the Hyper-V maximum memory counter and is created only when dynamic memory is enabled.
	 */
	private EgJNIUtil egPerfUtil=null;
	private EgJNIUtil egPerfUtilHv = null;
	

	/**
	 * Per-process rows from getDDforFreeMemory on the Windows path; otherOSddOutput holds the
	 * top-processes command output on the agentless Unix path. freeTest replaces both with empty
	 * lists.
	 */
	ArrayList  osMemList_dd= new ArrayList();
	ArrayList  otherOSddOutput= new ArrayList();
	/**
	 * Set to the reported total memory on HP-UX when utilization is positive; stays -1 otherwise.
	 */
	public int hpuxRamSize = -1;
	/**
	 * Gates the one-time HP-UX page size lookup; it is cleared before the command runs, so the
	 * lookup is never repeated, even if it returned nothing.
	 */
	private boolean firstTime = true;
	
	public int hpuxPageSize = -1; //pagesize of hp; get by using "getconf SC_PAGE_SIZE" command
	private boolean isUseExe = false;
	
	/**
	 * Public and static, so one map is shared by all instances in the JVM: reportingName maps to
	 * [total, used, utilization] from the latest Windows run, and memoryLastRunHash maps the same
	 * key to that run's System.currentTimeMillis().
	 */
	public static Hashtable memoryHash = new Hashtable();
	public static Hashtable memoryLastRunHash = new Hashtable();

        /**
         * Order matters: computeMeasures reads index 0 as available megabytes, 1 as modified page
         * list bytes, and 2 to 4 as the core, normal and reserve standby cache bytes.
         */
        private static final String[] counters = { 
			"Available MBytes", 
			"Modified Page List Bytes", 
			"Standby Cache Core Bytes",
			"Standby Cache Normal Priority Bytes",
			"Standby Cache Reserve Bytes"
                        };
	/**
	 * Hyper-V counter whose first value is taken by getMaxMemoryMeasures as the memory ceiling;
	 * read only when isMaxMemEnabled.
	 */
	private static final String maxDynMemObj = "Hyper-V Dynamic Memory Integration Service";
	private static final String[] maxDynMemCounters = {"Maximum Memory, Mbytes" };
	private boolean isMaxMemEnabled = false;
        private boolean highSecure = false;

        /**
         * A flag parameter counts as set when its value is yes or true in any case; Hyperv or
         * isQVD turns on the inherited needAgentlessDD, while a missing or other value leaves the
         * three boolean fields false.
         */
        public OSMemoryTest(String[] args)
        {
                super(args);
		// measureCount decides how far computeMeasures pads each row: 4 values, 8 when it exceeds
		// 4, 10 when it exceeds 8.
		setMeasureCount( measureCount );
		if(getValueForParam("Hyperv")!=null && (getValueForParam("Hyperv").equalsIgnoreCase("yes") || getValueForParam("Hyperv").equalsIgnoreCase("true"))){
			needAgentlessDD=true;
		}
		if(getValueForParam("isQVD")!=null && (getValueForParam("isQVD").equalsIgnoreCase("yes") || getValueForParam("isQVD").equalsIgnoreCase("true"))){
			needAgentlessDD=true;
		}
		
    		if(getValueForParam("use_exe")!=null && (getValueForParam("use_exe").equalsIgnoreCase("yes") || getValueForParam("use_exe").equalsIgnoreCase("true"))){
			isUseExe=true;
		}else{
			isUseExe=false;
		}
		
		if(getValueForParam("dynamic_memory_enabled")!=null && (getValueForParam("dynamic_memory_enabled").equalsIgnoreCase("yes") || getValueForParam("dynamic_memory_enabled").equalsIgnoreCase("true"))){
			isMaxMemEnabled=true;
		}else{
			isMaxMemEnabled=false;
		}

        if (getValueForParam ("high_security") != null && (getValueForParam ("high_security").equalsIgnoreCase("true") ||
getValueForParam ("high_security").equalsIgnoreCase ("yes")))
		{
			highSecure = true;
		}
		else
		{
			highSecure = false;
		}


         }

        /**
         * Drops the per-process detail lists from the last run so stale rows are not reused.
         */
        public void freeTest(){
		osMemList_dd = new ArrayList();
		otherOSddOutput = new ArrayList();
	}

        /**
         * Paths that add no row: a none user or password, an unknown alos, neither SSH nor rexec,
         * a caught Unix exception, a missing NetBIOS name, or a null counter array.
         */
        public void computeMeasures( Hashtable htInputDD)
        {
		double[] counterValues = null;
		double[] maxMemCounterValues = null;
		// -5 is the sentinel for a value that could not be obtained and is passed into the measure
		// row unchanged.
		double freeMem = -5.000;
		double osMem = -5.000;
		double availableMem = -5.000;
		double utilMem = -5.000;
		double usedMem = -5.000;
		Object osMemInfo = null;
		// Agentless without perfmon means a Unix host reached over SSH or rexec; with neither flag
		// set, nothing is measured this run.
		if( meAgentless && !isPerfmon ) {	// Agentless mode
            if (isSSH || isRexec) {
				// Either value equal to none in any case stops the run with a logged error and no
				// measure.
				if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
					errorMsg = "OSMemoryTest is configured in Agentless and os/aluser can't  be NONE for " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					return;
				}
                String protocol = "";
				if (isSSH) {
                    protocol = "ssh";
				} else if (isRexec) {
                    protocol = "rexec";
				}
                // highSecure picks the constructor overload that takes the extra flag.
                PhysicalMemGeneric physicalMem = null;
				if ( highSecure )
                {
                    physicalMem = new PhysicalMemGeneric( protocol, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, highSecure );
				}
				else
                {
                    physicalMem = new PhysicalMemGeneric( protocol, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile );
				}
                ArrayList memresults = null;
                Object outRes = null;
				try {
					// Any alos other than solaris, linux, aix or hpux leaves memresults null, so
					// no row is added.
					if (alos.equalsIgnoreCase("solaris")) {
						memresults = physicalMem.getActualResultsOnSolaris();
					} else {
						if (alos.equalsIgnoreCase("linux")) {
							memresults = physicalMem.getActualResultsOnLinux();
						} else {
							if (alos.equalsIgnoreCase("aix")) {
								memresults = physicalMem.getActualResultsOnAix();
							} else if (alos.equalsIgnoreCase("hpux")) { //HP-UNIX physical memory
								String quot = "\"";
								// The page size comes from getconf over the same protocol; only
								// the first output line is parsed.
								if (firstTime) {
                                    firstTime = false;
									String cmd = quot + "getconf SC_PAGE_SIZE" + quot;
                                    ArrayList commandGetconf = getRemoteValues(protocol, targetHost, sshPort, aluser, alpassword,cmd);
									if (commandGetconf != null && commandGetconf.size() > 0) {
                                        String getconfSCPAGE = (String) commandGetconf.get(0);
										if (getconfSCPAGE != null
												&& getconfSCPAGE.length() > 0) {
											getconfSCPAGE = getconfSCPAGE
													.trim();
											try {
												hpuxPageSize = Integer
														.parseInt(getconfSCPAGE);

											} catch (Exception e) {
												String errMsg = EgInstallInfo
														.getStackTraceAsString(e);
												logToErrorFile("Error",
														entity, errMsg);
												// A non-numeric answer falls back to 4096; an empty
												// or missing answer leaves -1, which is passed to
												// getActualResultsOnHPUnix as is.
												hpuxPageSize = 4096;
											}
										}
									}
								}
                                memresults = physicalMem.getActualResultsOnHPUnix(hpuxPageSize);
							}
						}
					}
					if (memresults != null && memresults.size() != 0) {
                        String res = (String) memresults.get(0);
						if (res != null && res.length() > 0) {
                            // Expected form is total#available#free#utilization, e.g.
                            // 8192#3000#2500#63.4 gives osMem 8192, availableMem 3000, freeMem
                            // 2500 and utilMem 63.4. Any other token count leaves all four at -5,
                            // yet the row below is still added; a non-numeric token throws and
                            // ends the run without a row.
                            StringTokenizer tokres = new StringTokenizer(res,"#");
							if (tokres.countTokens() == 4) {
								osMem = new Double(tokres.nextToken()).doubleValue();
								availableMem = new Double(tokres.nextToken()).doubleValue();
								freeMem = new Double(tokres.nextToken()).doubleValue();
								utilMem = new Double(tokres.nextToken()).doubleValue();
								// Top-process detail is fetched only for positive utilization,
								// with a ps command that differs per OS; on HP-UX the total is
								// also kept in hpuxRamSize.
								if (utilMem > 0.0
										&& (alos.equalsIgnoreCase("aix") || alos.equalsIgnoreCase("solaris"))) {
									otherOSddOutput = physicalMem
											.getLinuxDD("ps -e -o pid,pmem,user,args | sort +1nr | head");
								} else if (utilMem > 0.0
										&& alos.equalsIgnoreCase("linux")) {
									otherOSddOutput = physicalMem.getLinuxDD("ps -e -o pid,pmem,user,args | grep -v \"\\%PMEM\" |  grep -v \"\\%MEM\" | sort -k 2 -nr | head");

								} else if (utilMem > 0.0
										&& alos.equalsIgnoreCase("hpux")) {
									hpuxRamSize = (int) osMem;
									otherOSddOutput = physicalMem.getLinuxDD("UNIX95= ps -e -o pid,sz,user,args | sort +1nr  | head");
								}
							}
							if (utilMem > 100) {
								utilMem = 100D;
							}
                            // Here the second value is available memory, not used memory as in the
                            // Windows rows; the Windows-only slots are filled with -5 so the row
                            // length still follows measureCount.
                            ArrayList temp = new ArrayList();
							temp.add(new Double(osMem));
							temp.add(new Double(availableMem));
							temp.add(new Double(freeMem));
							temp.add(new Double(utilMem));
							if (measureCount > 4) {
								temp.add(new Double(-5));
								temp.add(new Double(-5));
								temp.add(new Double(-5));
								temp.add(new Double(-5));

								if (measureCount > 8) {
									temp.add(new Double(-5));
									temp.add(new Double(-5));
								}

							}

							addNewMeasure(temp);

						}// res

					}
				} catch (Exception e) {
					System.out.println(e);
				}

			}
		//***********************Windows**************************************************************************************	
		} else {

            String osName = "";
            boolean isWindows2008 = false;
			boolean isnbtChecked = false;
			// Local runs get the OS name from the reporting name; agentless perfmon runs first
			// resolve the NetBIOS name, and on failure drop the cached OS name for reportingName
			// and release the counter reader.
			if (!meAgentless) {// windows local
				osName = (new WindowsOsHelper(reportingName, meAgentless)).setOs();

			} else {
				checkNbt();
				isnbtChecked = true;
				if (nbtName == null) {
					System.out.println("Failed to get NbtName for "+ targetHost);
					WindowsOsHelper.osNameHash.remove(reportingName);
					stopTest();
					return;

				}
				osName = (new WindowsOsHelper(nbtName, reportingName, meAgentless)).setOs();
			}

			if (osName != null) {
				osName = osName.toLowerCase();
			}

			// Any OS name containing one of these substrings takes the five-counter path with
			// standby and modified memory; others, including a null name, read only Available
			// MBytes.
			if (osName!=null && 
			(osName.indexOf("vista") > -1 
				|| osName.indexOf("windows 7") > -1 
				|| osName.indexOf("2008") > -1 
				|| osName.indexOf("windows 8") > -1 
				|| osName.indexOf("2012") > -1 
				|| osName.indexOf("windows 10") > -1 
				|| osName.indexOf("2016") > -1
				|| osName.indexOf("2019") > -1
			)

			) {
				isWindows2008 = true;
			}

			
                if (isWindows2008) {
	                // In this branch meAgentless implies isPerfmon, because agentless runs without
	                // perfmon took the Unix branch; remote reads pass targetHost and "perfmon".
	                if( !meAgentless ){
        	               if ( egPerfUtil == null )
                	          egPerfUtil = new EgJNIUtil();
                        	counterValues = egPerfUtil.getCounterValue( object, counters );
				osMem=getTotalPhyMem(false);
				if(isMaxMemEnabled){
					if(egPerfUtilHv==null){
						egPerfUtilHv = new EgJNIUtil();
					}
					maxMemCounterValues = egPerfUtilHv.getCounterValue( maxDynMemObj, maxDynMemCounters );
				}

	                	}else if( isPerfmon ) {
			        if (!isnbtChecked){
							checkNbt();
						if(nbtName == null){
							System.out.println("Failed to get NbtName for "+ targetHost);
        	                    stopTest();	
							return;
						}
					}
			        // isHostAvailable is called with the NetBIOS name only when the reader is
			        // first created.
			        if ( egPerfUtil == null ){
                    	               EgJNIUtil.isHostAvailable(nbtName);
			               egPerfUtil = new EgJNIUtil();
					}
						counterValues = egPerfUtil.getCounterValue( object, counters, targetHost, "perfmon" );
						osMem=getTotalPhyMem(true);
						if(isMaxMemEnabled){
							if(egPerfUtilHv==null){
								egPerfUtilHv = new EgJNIUtil();
							}
							maxMemCounterValues = egPerfUtilHv.getCounterValue( maxDynMemObj, maxDynMemCounters,targetHost,"perfmon");
						}
                	        }
	                // A null counter array ends the run and releases the reader, so the next run
	                // builds a new one.
	                if( counterValues == null ) {
						stopTest();
						return;
	                }
					double avail = -5.0;
					double modPglistBytes = -5.0;
					// Starts at 0 rather than -5 because only the non-negative standby counters
					// are added to it, so standByMemTotal below is never negative.
					double standByCacheBytes_total = 0.0;
					double standByCacheBytes_normal = -5.0;
					double standByCacheBytes_core = -5.0;
					double standByCacheBytes_reserve = -5.0;
					double modifiedMem = -5.0;
					double standByMem = -5.0;
					double standByMemTotal = -5.0;

					// With fewer than five values every derived measure stays -5 and only the
					// total is meaningful in the row.
					if ( counterValues.length >= 5) {
	                    avail = counterValues[0];
						modPglistBytes = counterValues[1];
						standByCacheBytes_core = counterValues[2];
						standByCacheBytes_normal = counterValues[3];
						standByCacheBytes_reserve = counterValues[4];
						if( modPglistBytes >= 0 ) {
	                        // Bytes to megabytes, e.g. 536870912 becomes 512, so it can be
	                        // combined with Available MBytes.
	                        modifiedMem = modPglistBytes / (1024.0 * 1024.0);
	                    }

	                    // sum of the standby cache counters that are available
	                    if( standByCacheBytes_core >= 0 ) {
                            standByCacheBytes_total = standByCacheBytes_total + standByCacheBytes_core;
						}
						if( standByCacheBytes_normal >= 0 ) {
							standByCacheBytes_total = standByCacheBytes_total + standByCacheBytes_normal;
						}
						if( standByCacheBytes_reserve >= 0 ) {
							standByCacheBytes_total = standByCacheBytes_total + standByCacheBytes_reserve;
						}
	                    standByMemTotal = standByCacheBytes_total / (1024.0 * 1024.0);

						// Used is total minus available minus modified, falling back to whichever
						// of the two is known. Example: osMem 8192, avail 3072 and modified 512
						// give usedMem 4608.
						if (osMem >= 0) {
                            if (avail >= 0 && modPglistBytes >= 0) {
                                usedMem = osMem - (avail + modifiedMem);
							} else
							{
								if (avail >= 0) {
									usedMem = osMem - avail;
								}else
								{
									if (modPglistBytes >= 0) {
										usedMem = osMem - modifiedMem;
									}
								}
							}
						}
                        // Free excludes the standby cache from available memory and is floored at
                        // 0; e.g. avail 3072 and standby total 2048 give 1024.
                        if (avail >= 0) {
                            if (standByMemTotal >= 0) {
								freeMem = avail - standByMemTotal;
	                            if (freeMem < 0) {
		                            freeMem = 0;
								}
                            }
						}
                        // Reported standby memory adds modified memory when its counter is valid,
                        // e.g. 2048 + 512 = 2560.
                        if( standByMemTotal >= 0 ) {
                            if (modPglistBytes >= 0) {
                                standByMem = standByMemTotal + modifiedMem;
							} else
							{
								standByMem = standByMemTotal;
							}
						}else
						{
							if( modPglistBytes >= 0 ) {
	                        	standByMem = standByMemTotal;
							}
						}
                        // Utilization is computed only when the total is positive; otherwise it
                        // stays -5.
                        if (osMem > 0) {
                            // e.g. 4608 used of 8192 total gives 56.25.
                            utilMem = (usedMem * 100) / osMem;
                        }

						// Per-process rows are collected only for positive utilization; otherwise
						// osMemList_dd keeps what it held before.
						if (utilMem > 0.0) {
							//getting the list with pid, % and process name
							osMemList_dd = getDDforFreeMemory();
						}

						if (utilMem > 100) {
							utilMem = 100D;
						}
					}

					double maxsize = -5.000;
                    double maxmemutilized = -5.000;
							// Both values stay -5 when dynamic memory is disabled.
							if (isMaxMemEnabled) {
								double[] maxmeasures = getMaxMemoryMeasures(maxMemCounterValues, usedMem);
								if (maxmeasures != null && maxmeasures.length >= 2) {
									maxsize = maxmeasures[0];
									maxmemutilized = maxmeasures[1];
				
								}
							}

					// Row order: total, used, free, utilization, then available, modified, standby
					// cache total and standby plus modified, then maximum memory and its
					// utilization; the last two groups are added only when measureCount exceeds 4
					// and 8.
					ArrayList totalphymem = new ArrayList();
					totalphymem.add(new Double(osMem));
					totalphymem.add(new Double(usedMem));
					totalphymem.add(new Double(freeMem));
					totalphymem.add(new Double(utilMem));

					if (measureCount > 4) {
						totalphymem.add(new Double(avail));
						totalphymem.add(new Double(modifiedMem));
						totalphymem.add(new Double(standByMemTotal));
						totalphymem.add(new Double(standByMem));
						if (measureCount > 8) {
							totalphymem.add(new Double(maxsize));
							totalphymem.add(new Double(maxmemutilized));
						}
					}

				// Only total, used and utilization are published; put replaces any previous entry
				// for reportingName.
				ArrayList mem=new ArrayList();
				mem.add(new Double(osMem));
				mem.add(new Double(usedMem));
				mem.add(new Double(utilMem));

				memoryHash.put(reportingName, mem);
				memoryLastRunHash.put(reportingName,new Long(System.currentTimeMillis()));
	                addNewMeasure(totalphymem);
            	}else {
					// Older-Windows path: only Available MBytes is read, with the same local and
					// perfmon split as above.
					if(!meAgentless){
						if ( egPerfUtil == null )
                               egPerfUtil = new EgJNIUtil();
                           counterValues = egPerfUtil.getCounterValue( object, counter );
                           osMem=getTotalPhyMem(false);
						if(isMaxMemEnabled){
							if(egPerfUtilHv==null){
								egPerfUtilHv = new EgJNIUtil();
							}
							maxMemCounterValues = egPerfUtilHv.getCounterValue( maxDynMemObj, maxDynMemCounters );
						}
					}else{
						if( isPerfmon ) {
							if (!isnbtChecked){
								checkNbt();
								if(nbtName == null){
									System.out.println("Failed to get NbtName for "+ targetHost);
									stopTest();
									return;
								}
							}   
							if ( egPerfUtil == null ){
  								 EgJNIUtil.isHostAvailable(nbtName);
                                   egPerfUtil = new EgJNIUtil();
					}
                           
							counterValues = egPerfUtil.getCounterValue( object, counter, targetHost, "perfmon" );
							osMem=getTotalPhyMem(true);
							if(isMaxMemEnabled){
								if(egPerfUtilHv==null){
									egPerfUtilHv = new EgJNIUtil();
								}
								maxMemCounterValues = egPerfUtilHv.getCounterValue( maxDynMemObj, maxDynMemCounters,targetHost,"perfmon");
							}
						}
					}
                           if( counterValues == null ) {
                                   stopTest();
                                   return;
                           }
                           // Used memory and utilization are set only when the total is positive
                           // and above available; otherwise both stay -5. Example: osMem 4096 and
                           // avail 1024 give usedMem 3072 and utilMem 75.
                           double avail = counterValues[0];
                           if (osMem > 0.0) {
                               if (osMem > avail) {
				   usedMem = osMem - avail;
                               utilMem = (usedMem * 100) / osMem;
                           if (utilMem > 0.0) {
                                   //getting the list with pid, % and process name
                                   osMemList_dd = getDDforFreeMemory();
                           }
                           }
                           }

                           if (utilMem > 100) {
                               utilMem = 100D;
                           }

                        double maxsize = -5.000;
                        double maxmemutilized = -5.000;
                        if (isMaxMemEnabled) {
                            double[] maxmeasures = getMaxMemoryMeasures(maxMemCounterValues, usedMem);
                            if (maxmeasures != null && maxmeasures.length >= 2) {
                                maxsize = maxmeasures[0];
                                maxmemutilized = maxmeasures[1];

                            }
                        }

                           // Available memory fills the free slot here, and the four slots for
                           // counters not read on this path are -5.
                           ArrayList totalphymem = new ArrayList();
                           totalphymem.add(new Double(osMem));
                           totalphymem.add(new Double(usedMem));
                           totalphymem.add(new Double(avail));
                           totalphymem.add(new Double(utilMem));

                           if (measureCount > 4) {
                                   totalphymem.add(new Double(-5));
                                   totalphymem.add(new Double(-5));
                                   totalphymem.add(new Double(-5));
                                   totalphymem.add(new Double(-5));
                                   if (measureCount > 8) {
                                       totalphymem.add(new Double(maxsize));
                                       totalphymem.add(new Double(maxmemutilized));
                                   }

                           }

                            ArrayList mem=new ArrayList();
                          mem.add(new Double(osMem));
                          mem.add(new Double(usedMem));
                          mem.add(new Double(utilMem));

                          memoryHash.put(reportingName, mem);
                          memoryLastRunHash.put(reportingName,new Long(System.currentTimeMillis()));
                           addNewMeasure(totalphymem);
                   }
        }//windows local and remote
        }

            /**
             * Returns {ceiling, percent of it in use}; a negative ceiling becomes -5 and a zero
             * one leaves the percentage at -5, so there is no division by zero. Example: ceiling
             * 16384 with phyMemInUse 4096 gives 25, and results above 100 are clamped. Null input
             * gives {-5, -5}; an empty array throws at index 0 and the empty catch returns the
             * unfilled {0, 0}.
             */
            private double[] getMaxMemoryMeasures(double[] maxMemCounterValues, double phyMemInUse) {

		double[] values =new double[2];
		try {

			double maxMemSize = -5;
			double maxMemPercUsed = -5;

			if (maxMemCounterValues != null && maxMemCounterValues.length >= 0) {
	                    maxMemSize = maxMemCounterValues[0];
			    if (maxMemSize < 0) {
	                        maxMemSize = -5;
			    }

			    if (maxMemSize > 0) {
				maxMemPercUsed = (phyMemInUse * 100) / maxMemSize;
	                    }

			    if (maxMemPercUsed > 100) {
				maxMemPercUsed = 100D;
			    }
			}

			values[0]=maxMemSize;
			values[1]=maxMemPercUsed;
		}

		catch (Exception e) {
		}

		return values;
	}


        /**
         * Releases only the main counter reader and nulls it so the next computeMeasures creates a
         * new one; egPerfUtilHv is left as is.
         */
        public void stopTest()
        {
                if( egPerfUtil != null )
			{
                    egPerfUtil.stop();
                    egPerfUtil = null;
			}
        }


		/**
		 * Runs FindMemory.vbs from the install's bin directory through cscript on this machine and
		 * returns its output lines.
		 */
		private ArrayList executescript(){
				String cmd = "cscript.exe " + EgInstallInfo.getInstallDir() + "/bin/FindMemory.vbs";
				return (EgUtilities.createInstance()).getExecOutputLines(cmd);
		}

		/**
		 * Copies findmemory.vbs to the host named by nbtName only when checkForExeOnRemote reports
		 * it absent, then runs it there with cscript //NoLogo from the XCmd remote directory and
		 * returns the output lines.
		 */
		private ArrayList executescriptRemotely(){
				XCmdGeneric xcmd = null;
				if( xcmd == null )
				   xcmd = new XCmdGeneric(nbtName);

				boolean done = false;
				String src = EgInstallInfo.getInstallDir() + "/bin/findmemory.vbs";	
				done = 	xcmd.checkForExeOnRemote( "findmemory.vbs" );
                if( !done ){
					xcmd.copyExeToRemote( src, true );
				}
				String cmd = "cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "findmemory.vbs //NoLogo";
				
				return (xcmd.executeRemoteCommand( cmd ));
		}


		/**
		 * Delegates to FindMemory, aimed at nbtName for remote perfmon runs or localhost
		 * otherwise; callers subtract Available MBytes from this value directly.
		 */
		public double getTotalPhyMem(boolean isremote){
			FindMemory find=new FindMemory();
			if(isremote){
				return find.execute(isremote, nbtName);
			}else{
				return find.execute(isremote,"localhost");
			}
		}							

		/**
		 * Builds rows of [pid, name, value, user, description] from CpuUtil output for this
		 * machine or targetHost. Returns null when CpuUtil gives no lines, otherwise a new list
		 * that may be empty; the caller stores it.
		 */
		private ArrayList getDDforFreeMemory(){
			int size = 0;
			Object obj = null;
			String rec = null;
			ArrayList osMemList = null;
	       		Hashtable pidHash = new Hashtable();
	       		Hashtable userHash = new Hashtable();

			if( !meAgentless ){
				String os = System.getProperty("os.name");
				CpuUtil cutilObj = new CpuUtil(true);
				cutilObj.setOS(os);
				osMemList = cutilObj.execute(false,true);
				pidHash = CpuUtil.getPidMap( "localhost" );
				userHash = CpuUtil.getUserMap( "localhost" );
			}else{//agentless
				CpuUtil cutilObj = new CpuUtil(targetHost, true);
				cutilObj.setOS(alos);
				osMemList = cutilObj.execute(true,true);
				pidHash = CpuUtil.getPidMap( targetHost );
				userHash = CpuUtil.getUserMap( targetHost );
			}
			// Null maps are replaced with empty ones so the lookups below simply miss.
			if( pidHash == null )
				pidHash = new Hashtable();
			if( userHash == null )
				userHash = new Hashtable();
			if( osMemList != null && osMemList.size() != 0 )
			{
				size = osMemList.size();
				String data = null;
				int len = 0;
				ArrayList osMemList_dd= new ArrayList();
				for( int i = 0; i < size; i++ ){
					data = (String)osMemList.get(i);
					if( osMemList != null && data.length() > 0 ){			
						// Each line reads name|skipped|value|pid; e.g. svc|x|12.5|4312 gives a row
						// for pid 4312 with value 12.5. Lines with fewer than four fields, and the
						// _total and idle instances, are skipped.
						StringTokenizer st = new StringTokenizer(data,"|");
						if( st.countTokens() >= 4 ){
							String proc=null;
							proc=st.nextToken(); //instance
							if(proc!=null){
								proc=proc.toLowerCase();
								// the second column is skipped
								if(!proc.startsWith("_total") && !proc.startsWith("idle") && st.nextToken() != null ){
									String v1=st.nextToken();
									if(v1!=null){
										// A non-numeric value field is not caught here, so the
										// exception leaves this method.
										double cpu = (new Double(v1)).doubleValue();
                                        String d0 = st.nextToken();
							Long pid = null;
							String user = null;
											// The description lookup uses the lowercased instance
											// name; with no description the name itself is used.
											String processDesc = (String)EgMainAgent.processNameDescHash.get(proc) ;
											if( processDesc == null || processDesc.trim().length() == 0 ) {
	                            				processDesc = proc;
											}
											try{
	                            				// A non-numeric PID logs the line to standard error
	                            				// and skips it. A name found in pidHash for this PID
	                            				// replaces the instance name, and an empty user
	                            				// becomes null.
	                            				pid = new Long(d0);
												user = (String)userHash.get( pid+"" );
												String temp = (String)pidHash.get( pid+"" );
												if( temp != null && temp.length() > 0 ){
			                            			proc = temp;
												}
												if( user == null || user.length() == 0 ) {
	                            					user = null;
												}
											}catch(Exception e){
												System.err.println( "Error in SystemTest_DD $$$$$$$ "+ data + " "+e.toString());
												System.err.println( "Process is "+proc );
												System.err.println( "Mem "+cpu );
												System.err.println( "User is "+ user );
												System.err.println( "processDesc is "+ processDesc );
												System.err.println( "PID is "+ d0 );
												continue;
											}
                                ArrayList outputs = new ArrayList();

											outputs.add(pid);
											outputs.add(proc);
											outputs.add(new Double(cpu));
											outputs.add(user);
											outputs.add(processDesc);

											String helpMsg = d0+";"+proc+";"+cpu+";"+user+";"+processDesc;
											osMemList_dd.add(outputs);
	                				}//not null			
	            				}//not idle
	        				}//not null
						}//token>3
					}//data not null
				}//for
				return osMemList_dd;
			}//list not null
			return null;
		}

        /**
         * Runs one command over SSH or rexec and returns its output lines, taken on the Java SSH
         * path from the first element of a two-element result. Returns null for any other
         * protocol, another result shape, or a failure, whose stack trace is printed.
         */
        private ArrayList getRemoteValues(String protocol, String host, int port, String _aluser, String _alpassword, String command)
        {
                       ArrayList remotes = null;
                       try
                       {
                                if(protocol.equalsIgnoreCase("ssh"))
                                {
                                        if(EgMainAgent.bUseJavaSshForRemoteAgent)
                                        {
                                               EgJavaSSH ssh = new EgJavaSSH(host, port, _aluser, _alpassword, alencrypt, alkeyfile,EgMainAgent.TIME_OUT_JavaSsh);
                                               ArrayList   resultFromJavaSsh =  ssh.executeCommand(command);
                                               if( resultFromJavaSsh !=  null &&  resultFromJavaSsh .size() == 2)
                                               {
                                                       remotes = (ArrayList)  resultFromJavaSsh.get(0);
                                               }
                                        }
                                        else
                                        {
                                                remotes = EgSSHUtil.getExecResults( host, port, _aluser, _alpassword, command );
                                        }
                                }
                                else if(protocol.equalsIgnoreCase("rexec"))
                                {
                                        remotes = EgRexecUtil.getExecResults( host, port, _aluser, _alpassword, command );
                                }
                        }catch(Exception e)
                        {
                                e.printStackTrace();
                        }
                        return remotes;
        }

			/**
			 * Runs FindMemory.exe from the install's bin directory on this machine and returns its
			 * output lines.
			 */
			private ArrayList executeExe(){
				String cmd = EgInstallInfo.getInstallDir() + "/bin/FindMemory.exe";
				return ((EgUtilities.createInstance()).getExecOutputLines(cmd));
			}

	/**
	 * Like executescriptRemotely, but copies findmemory.exe when absent and runs it directly
	 * instead of through cscript.
	 */
	private ArrayList executeExeRemotely(){
		XCmdGeneric xcmd = null;
		if( xcmd == null )
			xcmd = new XCmdGeneric(nbtName);

		boolean done = false;
		String src = EgInstallInfo.getInstallDir() + "/bin/findmemory.exe";	
		done = 	xcmd.checkForExeOnRemote( "findmemory.exe" );
        if( !done ){
			xcmd.copyExeToRemote( src, true );
		}
		String cmd = EgInstallInfo.getXCmdRemoteDirectory() + "findmemory.exe";
				
		return (xcmd.executeRemoteCommand( cmd ));
	}



}
