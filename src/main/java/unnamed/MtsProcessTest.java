/*
 * Sums process counts, CPU and memory for named process patterns. The constructor reads -host,
 * -port and -process; the process value holds "name:pattern" entries split by "#", and these fill
 * parallel names and patterns arrays. Each executeTest gets process lines from CpuUtil, either
 * remotely through the NetBIOS name or locally. It adds each line's CPU and memory to every
 * pattern that matches, then stores three values per name through addValueToResultSet. The stored
 * values are -5 when no line could be parsed, 0 when lines parsed but none matched, and the summed
 * values otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class MtsProcessTest extends EgTest{


	/**
	 * Number of parsed "-process" entries; it sizes names, patterns and the three per-pattern
	 * accumulators, which share one index.
	 */
	private int listLength=0;
	private double cpuUtil[];
	private double memUtil[];
	private int countProcesses[];
	private double totalMemory=0;
	/**
	 * validProcess holds the names matched in the current run and is cleared at the start of each
	 * run, so the "no process" branch below is taken whenever a run has no match.
	 */
	Vector validProcess=new Vector();  
	Vector processIndex=new Vector();
	ArrayList list = new ArrayList(); 
	private String[] names;
	private String[] patterns;
	private int patternCount=0;
	/**
	 * Column positions of the three output fields set by numOutputFields.
	 */
	private static int countProcessesIndex=0;
	private static int cpuUtilIndex=1;
	private static int memUtilIndex=2;
	private long[] processHandle = null;
	String pattern;
	String pattern1;
	String Os_Name;
	int mtxIndex;

	/**
	 * Runs the test ten times against fixed arguments with two entries, one of which contains
	 * "mtx".
	 */
	public static void main (String[] args)
	{
		args=new String[6];
		args[0]="-host";
		args[1]="192.168.10.32";
		args[2]="-port";
		args[3]="80";
		args[4]="-process";
		args[5]="MtsServer:*mtx*#MsDtc:*msdtc*";
		MtsProcessTest test=new MtsProcessTest(args);
		for(int i=0;i<10;i++)
		{
			test.executeTest();
		}
	}//end main	

	public MtsProcessTest(String[] targs)
	{
		super(targs);
		numOutputFields=3;
		Os_Name = System.getProperty("os.name");
		// With too few arguments every array stays null, but patternCount stays 0, so executeTest
		// returns before touching them.
		if(targs.length < 6 )
		{
			System.err.println("Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> ");
			return;
		}//end if
		for(int jj=0; jj<targs.length; jj++)
		{
			if( targs[jj].equalsIgnoreCase("-host") )
			{
				jj++;
				if(jj>=targs.length)
				{
					System.err.println("Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> ");
					return;
				}
				targetHost = new String(targs[jj]);
			}//end if
			else if( targs[jj].equalsIgnoreCase("-port") )
			{
				jj++;
				if(jj>=targs.length)
				{
					System.err.println("Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> ");
					return;
				}
				portNo = new String(targs[jj]);
			}//end if
			else if( targs[jj].equalsIgnoreCase("-process") )
			{
				jj++;
				if(jj>=targs.length)
				{
					System.err.println("Usage: MtsProcessTest -host <host> -port <portNo> -process <name:pattern> ");
					return ;
				}//end if
				// For example "A:*x*#B:*y*" gives the entries "A:*x*" and "B:*y*".
				StringTokenizer strTok = new StringTokenizer( targs[jj],"#");
				int noTokens = strTok.countTokens();
				for(int numTok=0;numTok<noTokens;numTok++)
				{
					pattern = strTok.nextToken();
					pattern1=pattern.toUpperCase();
					mtxIndex=pattern1.indexOf("MTX");
					// On these three Windows versions, an entry whose text contains "mtx" in any
					// case keeps its name but gets the pattern "*dllhost*", e.g. "MtsServer:*mtx*"
					// becomes "MtsServer:*dllhost*".
					if((Os_Name.equalsIgnoreCase("Windows 2000") || Os_Name.equalsIgnoreCase("Windows XP") || Os_Name.equalsIgnoreCase("Windows 2003"))  && mtxIndex != -1)								
		 				{
							StringTokenizer strTok1 = new StringTokenizer(pattern,":");
							String name= strTok1.nextToken();
							pattern = name + ":" + "*dllhost*";
						}
					list.add(pattern);
				}	
			}//end if
		}//end outer for

		listLength=list.size();
		names = new String[listLength];
		patterns = new String[listLength];
		countProcesses = new int[listLength];
		cpuUtil = new double[listLength];
		memUtil = new double[listLength];
		patternCount=0;

		for(int i=0;i<listLength;i++)
		{	
			StringTokenizer strTok = new StringTokenizer((String)list.get(i),":");
			// An entry without ":" leaves its name and pattern null and is not counted in
			// patternCount, which bounds the match loop below.
			if(strTok.countTokens()>1)
			{
				names[i]= new String(strTok.nextToken());
				// Patterns are lowercased here and process names further down, so matching ignores
				// case.
				patterns[i]= new String(strTok.nextToken().toLowerCase());
				patternCount++;
			}//end if
		}//end for

		if(patternCount==0)
		{
			errorMsg="There is no pattern to execute the Test"; 
			return;
		}
	}//end constructor
	
	public boolean executeTest()
	{
		int i=0;
		initTest();
		String linein=null;
		int retValue=1;		
		ArrayList result=null;
		// Without perfmon, an agentless run collects nothing and only flushes the result sets.
		if(isPerfmon==false && meAgentless==true)
		{	
			updateAllResultSets();
			return true;
		}//end if
		if(patternCount<=0)
		{	
			updateAllResultSets();
			return true;
		}//end if

		// Sums restart from zero each run, so totals never carry over between runs.
		for(i=0;i<listLength;i++)
		{	
			countProcesses[i]=0;
			cpuUtil[i]=0;
			memUtil[i]=0;
		}
		validProcess.removeAllElements();
		if(isPerfmon==true)
		{	
			// Remote collection needs the NetBIOS name; without it the run logs an error and
			// returns false with no new values.
			checkNbt();
			if ( nbtName == null ) 
			{
				errorMsg="Failed to get the NETBios name for  " + targetHost ;
				logToErrorFile("ERROR",entity,errorMsg);
				updateAllResultSets();
				return false;
			}
			CpuUtil a2=new CpuUtil(nbtName);
			a2.setOS(alos);
			result=a2.execute(true);
		}
		else
		{	
			String OS = System.getProperty("os.name");
			CpuUtil csa=new CpuUtil();
			csa.setOS(OS);
			result=csa.execute(false);
		}
		try
		{
			boolean validOrder = false;
			double cur_cpu;
			double cur_memory;
			if(result != null)
			{
				for( int po=0; po<result.size(); po++ )//Loop thro Each Result
				{
					String linein1 = (String) result.get(po);
					if(linein1!=null && linein1.length()>0)
					{
						linein1 = linein1.trim();
						StringTokenizer strTok = new StringTokenizer(linein1,"|");
						int noTokens = strTok.countTokens();
						// Lines with fewer than four "|" fields are skipped; only the first three
						// are used: name, CPU and memory.
						if(noTokens >= 4)
						{
							String proc_name = null;
							String cur_cpu_str = null;
							String cur_mem_str = null;
							proc_name = strTok.nextToken();
							if(proc_name != null)
							{
								proc_name = proc_name.toLowerCase();
								cur_cpu_str = strTok.nextToken();
								if(cur_cpu_str != null)
								{
									// A CPU or memory field that is not a number throws, and the
									// catch below abandons the whole run with false.
									cur_cpu = new Double(cur_cpu_str).doubleValue();

									cur_mem_str = strTok.nextToken();
									if(cur_mem_str != null)
									{
										cur_memory = new Double(cur_mem_str).doubleValue();
										for(int pj=0; pj<patternCount; pj++)
										{
											// A process that matches several patterns is counted
											// in each of them.
											boolean patternMatched = isPatternMatch(proc_name,patterns[pj]);
											if( patternMatched)
											{
												countProcesses[pj]++;
												cpuUtil[pj]+=cur_cpu;
												memUtil[pj] += cur_memory;
												// A ".exe" suffix is cut off before recording;
												// validProcess is only checked for being empty.
												int index=proc_name.indexOf(".exe");
												if(index != -1)
												{
														validProcess.addElement(proc_name.substring(0,index));
												}//end if
												else
												{
														validProcess.addElement(proc_name);
												}
											}//end if
										}//end for pj
										// Set by any line whose CPU and memory parsed, even if it
										// matched no pattern.
										validOrder = true;
									}//end if
								}//end if
							}//end if
						}//end if
					}//end if	
				}//end for
			}//end if

			if(validOrder == false)//Entire Result is invalid
			{
				// -5 in all three fields marks a run where no line was usable, including a null
				// result.
				for(i=0;i<patterns.length;i++)//Store the processName,-5,-5,-5
				{
					String ResultsTag=siteName+siteAndInfoSeparator+infoFieldSeparator+names[i];
					addValueToResultSet(ResultsTag,countProcessesIndex,-5.0);//counnt=-5
					addValueToResultSet(ResultsTag,cpuUtilIndex,-5.0);//cpu=-5;
					addValueToResultSet(ResultsTag,memUtilIndex,-5.0);//mem=-5;
				}//end for
				updateAllResultSets();
				return true;
			}//end if
			else if(validProcess.size()==0)
			{
				// Zeros mean the data was read but no process matched any pattern.
				for(i=0;i<patterns.length;i++)//Store the processName,0,0,0
				{
					String ResultsTag1=siteName+siteAndInfoSeparator+infoFieldSeparator+names[i];
					addValueToResultSet(ResultsTag1,countProcessesIndex,0.0);//count=0;
					addValueToResultSet(ResultsTag1,cpuUtilIndex,0.0);//cpu=0;
					addValueToResultSet(ResultsTag1,memUtilIndex,0.0);//mem=0;
				}
				
				updateAllResultSets();
				return true;
			}//end else if
			else
			{
				for(i=0;i<listLength;i++)//Entre the process status into resultset
				{
					
					String ResultsTag1=siteName+siteAndInfoSeparator+infoFieldSeparator+names[i];
					addValueToResultSet(ResultsTag1,countProcessesIndex,countProcesses[i]);

					if(meAgentless==false)
					{
						// The summed CPU goes through EgMainAgent.reportCpu first; the agentless
						// form also passes the NetBIOS name.
						cpuUtil[i]=EgMainAgent.reportCpu(cpuUtil[i]);
					}//end if
					else //Agentless
					{
						cpuUtil[i]=EgMainAgent.reportCpu(cpuUtil[i],nbtName);
					}//end else
					// The cap applies after reportCpu, e.g. two processes at 70 and 45 sum to 115,
					// and if that value comes back unchanged it is reported as 100.
					if(cpuUtil[i]>100) cpuUtil[i]=100;
					addValueToResultSet(ResultsTag1,cpuUtilIndex,Math.abs(cpuUtil[i]));
					addValueToResultSet(ResultsTag1,memUtilIndex,Math.abs(memUtil[i]));	
				
				}
				updateAllResultSets();
				return true;
			}//end else
		}//end try
		catch (Exception ex)
		{
			ex.printStackTrace();
			errorMsg = new String("Exception in MtsProcessTest " + targetHost);
			logToErrorFile("ERROR",entity,errorMsg);
			updateAllResultSets();
			return false;	 
		}
	}//end method

}//end class
