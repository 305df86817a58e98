/*
 * Collects process count, CPU and memory figures for processes tied to one database SID and
 * reports them as three measures per result key. The constructor parses the command line into name
 * and pattern pairs and options. executeTest then takes one of two paths. On the first, it reads
 * Windows process rows through CpuUtil and matches names with patternMatch; when instance-wise, it
 * ties process ids to task list lines that mention the SID. On the second, for agentless SSH or
 * rexec targets, it takes per-pattern totals from a ProcessGeneric. Per-run totals sit in instance
 * fields that are reset at the start of the CpuUtil path.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OraProcessTest extends EgTest
{
	/* Variable initialization*/
	private int listLength = 0;
	/**
	 * Raw "name:pattern" entries from the -process option, in the order given; their positions set
	 * the indices of names, patterns and the per-pattern arrays. executeTest declares a local list
	 * that hides this field, so there it is reached as this.list.
	 */
	ArrayList list = new ArrayList();
	/* Stores process name to count number of process.*/
	private String names[];
	/* Stores pattern to  compute cpu util and memory util.*/
	private String patterns[];
	/**
	 * Totals for the single-match mode, summed over all matching rows of one run.
	 */
	private double cpuUtil;
	private double memUtil;
	private int countProcesses;
	private double totalMemory = 0;
	/* Keeps a track of number of process and cpu utilization of the process during test*/
	private static int countProcessesIndex = 0 ;
	/**
	 * Measure positions 0, 1 and 2 passed to addValueToResultSet, matching the three output fields
	 * set in the constructor.
	 */
	private static int cpuUtilIndex = 1;
	private static int memUtilIndex = 2 ;
	private String sidName;
	private int numProcesses;
	public Boolean lock;
	private String index;
	
	/**
	 * True when -instanceWise is "true" or "yes"; only then are processes tied to the SID through
	 * task list output, and only on the local CpuUtil path.
	 */
	private boolean b_instanceWise = false;
	/**
	 * OS name looked up on the first instance-wise run and kept for later runs; it picks the task
	 * list command and the column layout parsed.
	 */
	private String s_OSName = null;
	/**
	 * Pairs of process id and owner column joined by "@#", added in single-match mode for every
	 * task list line whose pid matches an oracle row, whether or not the owner holds the SID; read
	 * by OraProcessTest_DD.
	 */
	ArrayList al_ddResults;
	
	/**
	 * Per-pattern totals used when -multiple_processes is set, indexed like names and patterns.
	 */
	public double[] d_cpuUtil;
	public double[] d_memUtil;
	public int[] d_countProcesses;
	/**
	 * Selects per-pattern reporting instead of one total for processes named oracle.
	 */
	private boolean multipleProcesses = false;
	/**
	 * Built on the first agentless run and reused by later runs, so its patterns are fixed from
	 * then on.
	 */
	ProcessGeneric processG ; 
	/**
	 * Value reported in passive mode for a key with no matching process: -5 when isPassive, else
	 * 0, set at the end of the constructor.
	 */
	private int defValue = 0;
	
	/**
	 * Drops the detail pairs of the last run, so OraProcessTest_DD finds nothing to upload until
	 * the next run fills them again.
	 */
	public void freeTest()
	{
		/* Resets the arraylists */
		al_ddResults =  new ArrayList();
	}
	
	/**
	 * Runs the test ten times, five seconds apart, as a standalone check; an interrupted sleep is
	 * ignored and the loop goes on.
	 */
	public static void main(String[] args)
	{
		int runs = 10;
		int runInterval = 5000;
		
		OraProcessTest test = new OraProcessTest(args);
		
		for(int i = 0;i < runs;i++)
		{
			test.executeTest();
			try
			{
				Thread.sleep(runInterval);
			}
			catch(Exception e){}
		}
	} // end of main
	
	/**
	 * Parses the options. At least six arguments starting with -host are needed, else usage is
	 * printed and the constructor returns before names, patterns and the per-pattern arrays are
	 * built. A flag with no following value also returns early, leaving later settings unset.
	 */
	public OraProcessTest(String[] args)
	{
		super( args);
		numOutputFields = 3;
        
		if (args.length < 6 || !args[0].equalsIgnoreCase("-host"))
		{
			System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid <sid> -instanceWise <true/false>");
			return;
		}
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-host"))
			{
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -user <userName> -pwd <passWords>  -process <name:pattern> -method <perfmon/none> -instanceWise <true/false>");
					return;
				}
				targetHost = new String(args[i]);
			}
			else if(args[i].equalsIgnoreCase("-port"))
			{
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid <sid>");
					return;
				}
				portNo = new String(args[i]);
			}
			else if (args[i].equalsIgnoreCase("-sid") || args[i].equalsIgnoreCase("-info"))
			{ 
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid <sid> -instanceWise <true/false>");
					return;
				}
				sidName = args[i];
				sid = sidName;
			}
			else if(args[i].equalsIgnoreCase("-process"))
			{
				i++;
				if (i >= args.length)
				{
					System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> -instanceWise <true/false>");
					return;
				}
				
				// One -process value may hold several entries split by '#', e.g.
				// "db:oracle#lsnr:tns*" yields two entries.
				StringTokenizer st = new StringTokenizer(args[i],"#");
				
				int len = st.countTokens();
				for(int j = 0;j < len;j++)
				{
					list.add(st.nextToken());
				}
			}
            else if(args[i].equalsIgnoreCase("-instanceWise"))
    		{
    			i++;
    			if( i >= args.length)
    			{
    				System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> -instanceWise <true/false>");
    				return ;
    			}
    			String instance = args[i];
    			if(instance.equalsIgnoreCase("true") || instance.equalsIgnoreCase("yes") )
    			{
    				b_instanceWise = true;
    			}
    			else
    			{
    				b_instanceWise = false;
    			}
    		}
            else if(args[i].equalsIgnoreCase("-multiple_processes"))
    		{
         		i++;
    			if( i >= args.length)
    			{
    				System.err.println("Usage: OraProcessTest -host <host> -port <portNo> -sid sid -process <name:pattern> -instanceWise <true/false>");
    				return ;
    			}
    			String instance = args[i];
    			if(instance.equalsIgnoreCase("true") || instance.equalsIgnoreCase("yes") )
    			{
    				multipleProcesses= true;
    			}
    			else
    			{
    				multipleProcesses = false;
    			}
    		}
		}

		// Result key for single-match mode; multiple mode appends each configured name to the same
		// prefix.
		index = siteName + siteAndInfoSeparator + sidName + infoFieldSeparator;
		
		listLength = list.size();
		
		names = new String[listLength];
		patterns = new String[listLength];
		
		// Each entry must hold a name and a pattern split by ':', e.g. "db:oracle" gives name db
		// and pattern oracle; an entry without ':' makes nextToken throw, so construction fails.
		for(int i = 0;i < listLength;i++)
		{
			StringTokenizer stk = new StringTokenizer((String)list.get(i),":");
			names[i] = new String(stk.nextToken());
			patterns[i] = new String(stk.nextToken());		
		}
		
		d_countProcesses = new int[listLength];
		d_cpuUtil = new double[listLength];
		d_memUtil = new double[listLength];
		if(isPassive)
			defValue =  -5;
		else
			defValue = 0;
	}
	
	/**
	 * Runs one measurement and writes its values to the result sets. Returns false when the
	 * NetBIOS name is missing, agentless settings are NONE, remote data is null or the CpuUtil
	 * rows throw while parsed; otherwise true. Agentless setups without SSH or rexec write nothing
	 * and still return true.
	 */
	public boolean executeTest()
	{
		initTest();
		al_ddResults = new ArrayList();
		ArrayList actualResults = null;
		/* Output lines of the task list command, used for instance wise monitoring */
		ArrayList list = null;
		
		if(isPerfmon || !meAgentless)
		{
			// Totals are cleared here because every row below adds into them.
			countProcesses = 0;
			cpuUtil = 0;
			memUtil = 0;
			for(int i = 0;i < listLength;i++)
			{
				d_countProcesses[i] = 0;
				d_cpuUtil[i] = 0;
				d_memUtil[i] = 0;
			}
		
			if(!isPerfmon)
			{
				// The local JVM's OS name is passed to CpuUtil before collecting.
				String os = System.getProperty("os.name");
				CpuUtil cu = new CpuUtil();
				cu.setOS(os);
				actualResults = cu.execute(false);
				
				try
				{
					if(b_instanceWise)
					{
	    				if (s_OSName == null)
	    				{
	    					s_OSName = new EgAgentTimer(( EgMainAgent) null, "", "").getOSName();
	    				}
	    				// tasklist /SVC lists image name, PID and services, and the services
	    				// column is read as the owner; tlist -s is used for the Windows2000 name
	    				// and parsed as four columns.
	    				String inputCommand = "tasklist /SVC /FO TABLE /NH";
	    				if (s_OSName.equals("Windows2000"))
	    				{
	    					inputCommand = "tlist -s";
	    				}
	    				list = EgUtilities.createInstance().getExecOutputLines(inputCommand);	
	    				
	    				// When the helper returns two elements, the first is taken as the list of
	    				// output lines.
	    				if(list != null && list.size() == 2)
	    				{
	    					list = (ArrayList)list.get(0);
	    				}
						
					}					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else // (isPerfmon)
			{
				// Perfmon collection needs the target's NetBIOS name; without it the error is
				// logged, result sets are flushed and the run fails.
				checkNbt();
				if (nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
	
					logToErrorFile("ERROR", entity, errorMsg);
					updateAllResultSets();
					return false;
				}

				CpuUtil cu = new CpuUtil(nbtName);
				cu.setOS(alos);
				actualResults = cu.execute( true );
			}
			/* Assigns name and value to corresponding indices*/
			try
			{
                double nextdoubleToken = 0;
				// Set to 1 once any row has at least three fields; if it stays 0, every key gets
				// -5 for all three measures.
				int counted = 0;
				if(actualResults != null)
				{
					int resultSize = actualResults.size();
					for (int i = 0; i < resultSize; i++)
					{
						String processData = (String) (actualResults.get(i));
						if (actualResults != null && processData.length() > 0)
						{		
							/* Extracting patterns and their cpu and memory usage*/
							StringTokenizer nextToken = new StringTokenizer(processData, "|");
							int numberOfTokens = nextToken.countTokens();
							// Fields are name, CPU, memory and process id; the name is lowercased,
							// and negative CPU or memory values become 0.
							if(numberOfTokens >=3)
							{
								String tempStr = nextToken.nextToken();
								if (tempStr != null)
									tempStr = tempStr.toLowerCase();
								nextdoubleToken = 0;
								String processStr = tempStr;
								
								tempStr = nextToken.nextToken();
								if (tempStr != null)
								{
									nextdoubleToken = new Double(tempStr).doubleValue();
									if (nextdoubleToken < 0)
										nextdoubleToken = 0;
								}
								else
									nextdoubleToken = 0;
								
								double cpu = nextdoubleToken;
								
								tempStr = nextToken.nextToken();
								if (tempStr != null)
								{
									nextdoubleToken = new Double(tempStr).doubleValue();
									if (nextdoubleToken < 0)
										nextdoubleToken = 0;
								}
								else
									nextdoubleToken = 0;
								
								double mem = nextdoubleToken;
								counted = 1;
								
								/* Process id, matched against the process ids in the task list output */
								String processId = nextToken.nextToken();
								// Everything from ".exe" on is cut, e.g. "oracle.exe" becomes
								// "oracle", so it can equal the fixed pattern.
								int pl = processStr.indexOf(".exe");
								if (pl != -1)
									processStr = processStr.substring(0, pl);
								if(multipleProcesses == false)
								{
									// Single mode counts only processes whose name equals oracle,
									// ignoring case; the configured patterns are not used here.
									if(patternMatch(processStr,"oracle") == true)
									{
										if (!isPerfmon && b_instanceWise)
										{
											// Each task list line is split on whitespace. A line
											// whose pid equals this row's id is kept as a detail
											// pair, and it is counted only if its owner column
											// contains the SID, ignoring case, after which the
											// scan stops.
											for(int j = 0; j < list.size(); j++)
											{	
												String line =(String) list.get(j);
												if( !line.equalsIgnoreCase("") && line != null)
												{																						
													StringTokenizer st = new StringTokenizer(line);
													if(s_OSName.equals("Windows2000"))
													{														
														// tlist lines with four fields: pid first, owner
														// fourth; other field counts are skipped.
														if(st.countTokens() == 4)
														{
															String pid = st.nextToken();
															st.nextToken();
															st.nextToken();
															String owner =  st.nextToken().toUpperCase();
														 	
																if ( processId.equals(pid)  )
																{
																	al_ddResults.add(pid + "@#" + owner);																	
																}
															
															if ( processId.equals(pid) && owner.indexOf(sidName.toUpperCase())!=-1)
															{
																countProcesses = countProcesses + 1;
																cpuUtil += cpu;
																memUtil += mem;
																break;
															}	
														}
																																		
													}
													else // tasklist output
													{
														// tasklist lines with three fields: image name, pid,
														// then the services column used as owner; lines with
														// any other field count are skipped.
														if(st.countTokens() == 3)
														{
															st.nextToken();
															String pid = st.nextToken();
															String communicator = st.nextToken();
															
															if ( processId.equals(pid)  )
													 		{
																al_ddResults.add(pid + "@#" + communicator);																
													 		}
													 		
													 		
															String owner = communicator.toUpperCase();
															
													 		if ( processId.equals(pid) && owner.indexOf(sidName.toUpperCase())!=-1)
															{
																countProcesses = countProcesses + 1;
																cpuUtil += cpu;
																memUtil += mem;
																break;
															}														
														}
													}
													
												}												
									 		}
											// end of for loop
										}//end of instance wise
										else
										{
											// Without instance-wise matching, every oracle process
											// on the host is summed.
											countProcesses = countProcesses + 1;
											cpuUtil += cpu;
								 		
											memUtil += mem;
										}
									 	
									}
									
								}
								else// end of multiple process false
								{
									// Multiple mode tests the row against every pattern, so a
									// process matching two patterns adds to both totals.
									for(int j = 0; j < this.list.size(); j++)
									{							
										if( patternMatch(processStr, patterns[j]) == true)
										{
											if (!isPerfmon && b_instanceWise)
											{
												for(int k = 0; k < list.size(); k++)
												{	
													String line =(String) list.get(k);
													if( !line.equalsIgnoreCase("") && line != null)
													{																						
														StringTokenizer st = new StringTokenizer(line);
														if(s_OSName.equals("Windows2000"))
														{														
															if(st.countTokens() == 4)
															{
																String pid = st.nextToken();
																st.nextToken();
																st.nextToken();
																// Lines whose owner lacks the SID are passed over
																// before the pid test; unlike single mode, the scan
																// does not stop at a match and no detail pairs are
																// kept.
																if (st.nextToken().toUpperCase().indexOf(sidName.toUpperCase()) == -1)
																	continue;
																
            																	if ( processId.equals(pid) )
            																	{
            																		d_countProcesses[j] = d_countProcesses[j] + 1;
                                                                                    d_cpuUtil[j] += cpu;
            																		d_memUtil[j] += mem;
            																	}
															}
																																			
														}
														else // tasklist output
														{
															if(st.countTokens() == 3)
															{
																st.nextToken();
																String pid = st.nextToken();
																if (st.nextToken().toUpperCase().indexOf(sidName.toUpperCase()) == -1)
																	continue;
															
																if ( processId.equals(pid) )
																{
																	d_countProcesses[j] = d_countProcesses[j] + 1;
																	d_cpuUtil[j] += cpu;
																	d_memUtil[j] += mem;
																}													
															}
														}
														
													}												
										 		}
												// end of for loop
											}//end of instance wise
											else
											{
												d_countProcesses[j] = d_countProcesses[j] + 1;
												d_cpuUtil[j] += cpu;
									 		
												d_memUtil[j] += mem;
											}
										 	
										}
										
									}//end of for loop
								}// end of else
							}// end of if no. of tokens 3
						}
					}
					// No usable row at all: -5 for every measure, on the single key or on each
					// name's key.
					if ( counted == 0)
					{
						if(multipleProcesses == false)
						{
							addValueToResultSet(index, countProcessesIndex, -5.0);
							addValueToResultSet(index, cpuUtilIndex, -5.0);
							addValueToResultSet(index, memUtilIndex, -5.0);
							updateAllResultSets();
						}
						else
						{
							for(int i = 0; i < listLength; i++)
							{
								String tempIndex = siteName + siteAndInfoSeparator + sidName + infoFieldSeparator + names[i];
								addValueToResultSet(tempIndex, countProcessesIndex, -5.0);
								addValueToResultSet(tempIndex, cpuUtilIndex, -5.0);
								addValueToResultSet(tempIndex, memUtilIndex, -5.0);
							}
							updateAllResultSets();
						}
						
					}
					else
					{
						if(multipleProcesses == false)
						{
							// In passive mode, a key with no process gets defValue, -5, for all
							// three measures.
							if (isPassive && countProcesses == 0)
							{
								addValueToResultSet(index, countProcessesIndex, defValue);
								addValueToResultSet(index, cpuUtilIndex, defValue);
								addValueToResultSet(index, memUtilIndex, defValue);
							}
							else
							{
								addValueToResultSet(index, countProcessesIndex, countProcesses);
								
								// CPU is passed through EgMainAgent.reportCpu, with the NetBIOS
								// name on the perfmon path, then capped at 100.
								if (!meAgentless)
									cpuUtil = EgMainAgent.reportCpu(cpuUtil);
								else
									cpuUtil = EgMainAgent.reportCpu(cpuUtil,nbtName);
								
								if(cpuUtil > 100)
									cpuUtil = 100;
								// With no process, CPU and memory are reported as -5 next to a
								// count of 0; otherwise their absolute values are written.
								if (countProcesses == 0)
								{
									cpuUtil = -5;
									memUtil = -5;
									addValueToResultSet(index, cpuUtilIndex, cpuUtil);
									addValueToResultSet(index, memUtilIndex, memUtil);
								}
								else
								{
									addValueToResultSet(index, cpuUtilIndex, Math.abs(cpuUtil));
									addValueToResultSet(index, memUtilIndex, Math.abs(memUtil));
								}
							}
						updateAllResultSets();
					}
					else//end of multiple process false
					{
						// Same rules per pattern, each key ending in its configured name, e.g.
						// names[0] "db" gives the prefix plus "db".
						for(int i = 0; i < listLength; i++)
						{
							String tempIndex = siteName + siteAndInfoSeparator + sidName + infoFieldSeparator + names[i];
							if (isPassive && d_countProcesses[i] == 0)
							{
								addValueToResultSet(tempIndex, countProcessesIndex, defValue);
								addValueToResultSet(tempIndex, cpuUtilIndex, defValue);
								addValueToResultSet(tempIndex, memUtilIndex, defValue);
							}
							else
							{
								addValueToResultSet(tempIndex, countProcessesIndex, d_countProcesses[i]);
								
								if (!meAgentless)
									d_cpuUtil[i] = EgMainAgent.reportCpu(d_cpuUtil[i]);
								else
									d_cpuUtil[i] = EgMainAgent.reportCpu(d_cpuUtil[i],nbtName);
								
								if(d_cpuUtil[i] > 100)
									d_cpuUtil[i] = 100;
								if (d_countProcesses[i] == 0)
								{
									d_cpuUtil[i] = -5;
									d_memUtil[i] = -5;
									addValueToResultSet(tempIndex, cpuUtilIndex, d_cpuUtil[i]);
									addValueToResultSet(tempIndex, memUtilIndex, d_memUtil[i]);
								}
								else
								{
									addValueToResultSet(tempIndex, cpuUtilIndex, Math.abs(d_cpuUtil[i]));
									addValueToResultSet(tempIndex, memUtilIndex, Math.abs(d_memUtil[i]));
								}
							}
						}
						updateAllResultSets();
					}
					}
				}
				

			}
			
			catch(Exception e)
			{
	            e.printStackTrace();
				// A parse error in any row, such as a non-numeric field, flushes the result sets
				// and fails the run.
				errorMsg = new String("Exception in OraProcessTest " + targetHost);
				updateAllResultSets();
				return false;
			}
		}
		else // if (!isPerfmon && meAgentless)
		{
			// Agentless targets are read only over SSH or rexec; with neither, nothing is measured
			// and the method returns true.
			if (isSSH || isRexec)
			{
				if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") )
				{
					errorMsg = "OraProcessTest is configured in Agentless and os/aluser can't  be NONE for "+   targetHost ;
					logToErrorFile("ERROR", entity, errorMsg);	
					updateAllResultSets();
					return false;
				}
				String tmp = "";
				if (isSSH)
					tmp = "ssh";
				else if (isRexec)
					tmp = "rexec";			
				
				// The ProcessGeneric gets the SSH port, credentials and patterns once; later runs
				// reuse it.
				if (processG == null)
				{
					processG = new ProcessGeneric(tmp,targetHost, sshPort , aluser,alpassword, false, true);
					processG.initValues(listLength,null,null,patterns);
				}
					
				
				
				// alos picks the getActualResults method; values not listed use
				// getActualResultsOnOther.
				if (alos.equalsIgnoreCase("solaris"))
					actualResults = processG.getActualResultsOnSolaris();
				else if (alos.equalsIgnoreCase("linux"))
					actualResults = processG.getActualResultsOnLinux();
				else if (alos.equalsIgnoreCase("aix"))
					actualResults = processG.getActualResultsOnAix(false,null);
				else if (alos.equalsIgnoreCase("hpux"))
					actualResults = processG.getActualResultsOnHPUnix();
				else if (alos.equalsIgnoreCase("tru64"))
					actualResults = processG.getActualResultsOnTru64();
				else
					actualResults = processG.getActualResultsOnOther();
				if (actualResults == null)
				{
					updateAllResultSets();
					errorMsg = "OraProcessTest" + " failed to execute";
					return false;
				}
				
				int size = actualResults.size();
				
				// An empty result gives 0 for every measure of each name and counts as success.
				if (size <= 0)
				{
					for(int i = 0; i < names.length; i++)
					{
						String index = siteName + siteAndInfoSeparator + infoFieldSeparator + names[i];
						
						//counts cpu and mem util in seperate indexes.
						addValueToResultSet(index, countProcessesIndex, 0.0);
						addValueToResultSet(index, cpuUtilIndex, 0.0);
						addValueToResultSet(index, memUtilIndex, 0.0);
					}//end of for loop
					updateAllResultSets();					
					return true;
				}//end of if len == 0
				try
				{
					// Row i is paired with names[i], so rows must come back in pattern order. Each
					// row is count#cpu#memory, and rows with another field count are skipped.
					for (int i = 0; i < size; i++)
					{
						String data = (String)actualResults.get(i);
						StringTokenizer st = new StringTokenizer(data,"#");
						
	           		 	if(st.countTokens() == 3)
	           		 	{
	           		 		int processCount = Integer.parseInt(st.nextToken());
	           		 		double cpu = new Double(st.nextToken()).doubleValue();
		            		double mem = new Double(st.nextToken()).doubleValue();
	           		 		String index = siteName + siteAndInfoSeparator + sidName + infoFieldSeparator + names[i];					
							// Passive mode turns a row with no positive value into -5 for every
							// measure.
							if (isPassive && processCount <= 0 && cpu <= 0 && mem <= 0)
							{
								processCount = -5;
								cpu = -5;
								mem = -5;
							}
							
							// With no process, CPU and memory become -5 while the count 0 is
							// reported.
							if(processCount == 0)
							{
								cpu = -5;
								mem = -5;
							}
							//counts cpu and mem util in seperate indexes.
	          			 	addValueToResultSet(index, countProcessesIndex, processCount);
	          			 	addValueToResultSet(index, cpuUtilIndex, cpu);
	          			 	// On Linux, memory is divided by the count, e.g. 30 over 3 processes
	          			 	// reports 10; passive runs and other OSes report it as given.
	          			 	if (alos.equalsIgnoreCase("linux") && !isPassive && processCount > 0)						  
	          			 		addValueToResultSet(index, memUtilIndex, mem/processCount);
	          			 	else
	          			 		addValueToResultSet(index, memUtilIndex, mem);
	           		 	}
					}//end of for loop
					updateAllResultSets();
				}
				catch(Exception e)
	           	{
	           		// A parse error flushes what was added so far and still returns true.
	           		e.printStackTrace();
	           		updateAllResultSets();
	           		return true;
	           	}					
			}//end of if rexec or ssh
		}//end of agentless block
		
		return true;
	}//end of executetest method
	
	
	
	public void stopTest() 
	{
	}
	
	/**
	 * Returns whether a process name fits a pattern where '*' stands for any text. A pattern with
	 * no '*' must equal the name, ignoring case, with or without a known extension, so
	 * "oracle.exe" matches "oracle". With '*', the comparisons are case-sensitive.
	 */
	private boolean patternMatch(String processStr,String pattern)
	{

		if (pattern.equals("*"))
		{
			return true;
		}
		
		if (pattern.indexOf("*") < 0)
		{
			return processStr.equalsIgnoreCase(pattern) || processStr.equalsIgnoreCase(stripExtension(pattern));
		}
		//pattern contains "*"

		boolean result = false;
		boolean startBlinded = false;
		boolean endBlinded = false;

		// A pattern not starting with '*' anchors its first token to the start of the name; one
		// not ending with '*' anchors its last token, with or without extension, to the end.
		if (!pattern.startsWith("*"))
			startBlinded = true;
		if (!pattern.endsWith("*"))
			endBlinded = true;

		StringTokenizer st = new StringTokenizer(pattern, "*");
		int size = st.countTokens();
		String processName = new String(processStr);
		String tokenArray[] = null;
		
		// A pattern made only of '*' characters but longer than one, e.g. "**", has no tokens and
		// matches nothing.
		if (size > 0)
			tokenArray = new String[size];
		else
			return false;
		
		for(int j = 0;j < size;j++)
		{
			 tokenArray[j] = st.nextToken();
		}
		
		int b = 0, a = 0;
		
		/*If pattern does not start with * then the process name should start with the pattern*/
		if (startBlinded && !processName.startsWith(tokenArray[0]))
		{
			return false;
		}
		
		/*If pattern does not end with * then the process name should end with the pattern*/
		if (endBlinded && !processName.endsWith(tokenArray[size - 1]) && !processName.endsWith(stripExtension(tokenArray[size - 1])))
		{
			return false;
		}
		
		String token = null;
		
		// Tokens must appear in order without overlap, each search starting after the previous
		// match. E.g. "ora*tns*" on "oratnslsnr" finds "ora" at 0, leaves "tnslsnr", finds "tns"
		// at 0 and returns true.
		for(int i = 0;i < size;i++)
		{
			// Known script or executable extensions are dropped from a token, e.g. "tns.exe"
			// becomes "tns". The end anchor above accepts either form of the token.
			token = stripExtension(tokenArray[i]);

			a = processName.indexOf(token);
			if (a != -1)
			{
				result = true;
				b = a + token.length();
				processName = new String(processName.substring(b));
			}
			else
				return false;
		}
		return result;
	}//end of pattern match
	
	/**
	 * Drops a known script or executable extension from a pattern token.
	 */
	private String stripExtension(String token)
	{
		// Only a listed extension at the end is removed, and only the last one, e.g. "a.b.exe"
		// gives "a.b", while "tns.txt" stays as is.
		int lastIndex = token.lastIndexOf(".");
		if (lastIndex >= 0 && (token.endsWith(".exe") || token.endsWith(".scr") || token.endsWith(".com") || token.endsWith(".bat") || token.endsWith(".pl") || token.endsWith(".vbs") || token.endsWith(".wsf") || token.endsWith(".wav") || token.endsWith(".prn")))
			return token.substring(0, lastIndex);
		return token;
	}
}

/* end of OraProcessTest.java  */
