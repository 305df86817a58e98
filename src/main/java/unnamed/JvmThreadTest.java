/*
 * Collects thread measures for a monitored JVM in one of three modes chosen by mode_type: a
 * background JMX helper that returns finished figures, a data table fetched by getJarModeData, or
 * an SNMP table walk. The Jar and SNMP paths turn cumulative counters into per-interval figures.
 * They compare each counter with the record read back through getPreviousValue and store a new
 * record through setCurrentValue for the next run. computeMeasures also fills per-state,
 * per-CPU-band and deadlock lists of '~'-separated thread records, which the getters sort through
 * sortPercentageCPUTime, so the getters only give meaningful output after computeMeasures has run.
 * Results are reported once through addNewMeasure, or as unknown values when no mode succeeded.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.management.openmbean.CompositeData;

public class JvmThreadTest extends JVMInstrumentation 
{						
	/**
	 * Root of the SNMP thread table walked in SNMP mode; its length is also used to cut
	 * lock-object OIDs down to their row suffix when lock owners are resolved.
	 */
	private static String threadOID= ".1.3.6.1.4.1.42.2.145.3.163.1.1.3";
	/**
	 * OID read by getJVMRunTime for the uptime that serves as the measurement interval in SNMP
	 * mode.
	 */
	private static String upTimeOID= ".1.3.6.1.4.1.42.2.145.3.163.1.1.4.11";
	/**
	 * OID read by getLocalProcessors; in SNMP mode its count divides per-thread CPU percentages
	 * when it is above 1.
	 */
	private static String noProcessorOID= ".1.3.6.1.4.1.42.2.145.3.163.1.1.6.4";
	/**
	 * OID read by getProceesID; only the part of its value before '@' is kept and passed to
	 * getPercentCpuFromLPAR.
	 */
	private static String nameOID= ".1.3.6.1.4.1.42.2.145.3.163.1.1.4.1";
	
	/**
	 * Hands the arguments to the superclass and then sets needAgentlessDD to true for every
	 * instance of this test.
	 */
	public JvmThreadTest(String str[])
	{
		super(str);
		needAgentlessDD= true;
	}
	
	//This is the measurement for JVM threads
	@Override
	public void computeMeasures(Hashtable htable)
	{  				  
		getJvmGuid();
		ArrayList valueList = new ArrayList();
		
		// Every measure starts at -5, the placeholder reported for any value a mode does not fill
		// in; the security-exception branch and SNMP mode rely on this for the figures they cannot
		// compute.
		Double totalNoThread = new Double(-5);
		Double liveThreadCount = new Double(-5);
		Double blockedCount = new Double(-5);
		Double waitingCount= new Double(-5);
		Double timedWaitingCount = new Double(-5);
		Double lowCpuCount =new Double(-5);
		Double mediumCpuCount = new Double(-5);
		Double highCpuCount= new Double(-5);
		Double startedThreadCount= new Double(-5);
		Double daemonThreadCount= new Double(-5);
		Double totalstartedThreadCount= new Double(-5);
		Double deadLockThreadCount = new Double(-5); 
		Double lowCpuPercentage  =new Double(-5);
		Double mediumCpuPercentage  =new Double(-5);
		Double highCpuPercentage  =new Double(-5);
		Double webCpuPercentage  =new Double(-5);
		Double rmiCpuPercentage  =new Double(-5);
		Double otherThreadPercentage  =new Double(-5);
		Double gcThreadPercentage  =new Double(-5);
		// The success flags are reset on each run, so the final branch reports only what this run
		// obtained; a mode that returns early skips that branch entirely.
		isJmxSuccess = false;
		isSnmpSuccess = false;
		isJarSuccess = false;
		
		if(mode_type.equalsIgnoreCase("Jmx"))
		{
			Hashtable jResult=null;
			// The JMX work runs on a helper thread, and this thread only polls it, giving up once
			// the tracked elapsed time reaches timeout.
			JvmHelperThread jhThreadRef= new JvmHelperThread(entity, this, urlStr, userName, password);
			long retryTime=0;
			long sleepPeriod = 250l;
			int setCounter=0;
			int runStatus=0;
			boolean status=false;
			long startTime=System.currentTimeMillis();
			// Each pass sleeps, then checks the helper. retryTime grows by sleepPeriod and is
			// resynchronised with the wall clock on every fifth pass, which corrects drift from
			// sleeps that overrun. With timeout 1000 and no completion, retryTime goes 250, 500,
			// 750, 1000, and the fourth pass stops the loop.
			while(true)
			{
				//Pause the main thread to check the status 
				suspendForPeriod(sleepPeriod);
				if(jhThreadRef.isDone())
				{
					//the thread has completed its job
					runStatus=jhThreadRef.getStatusCode();
					status=jhThreadRef.isStatus();						
					jResult=jhThreadRef.getResult();						
					break;				
				}
				
				if(++setCounter>=5)
				{
					setCounter=0;
					retryTime=System.currentTimeMillis()-startTime;
				}
				else
				{
					retryTime+=sleepPeriod;
				}
				if(retryTime>=timeout || sleepPeriod<=0)
				{
					// Closing the connection on timeout leaves runStatus at 0, so the check after
					// the loop treats the run as failed.
					jhThreadRef.closeJVMconnectionWhenInterrupt();
					break;
				}
				//Shorten the last sleeping period to the remaining time
				long lastTestTime=(timeout-retryTime);
				// Example: timeout 1000 and retryTime 900 leave 100, so the last sleep is 100
				// instead of 250 and the loop does not overshoot the limit by a full period.
				if(lastTestTime<sleepPeriod)
					sleepPeriod=lastTestTime;
			}
			// The helper must report status code 100 and a true status. Anything else, a timeout
			// included, calls makeFalse and returns without adding measures or unknown values.
			if(runStatus != 100 || !status)
			{
				makeFalse();
				return;
			}
			try
			{
				// An empty or null result leaves isJmxSuccess false, which routes the run to the
				// unknown-measure branch.
				if(jResult!=null && jResult.size() > 0)
				{								
					totalNoThread= (Double)jResult.get("TotalNumberOfThreads");
					liveThreadCount= (Double)jResult.get("NumberOfThreadsRunning");
					blockedCount= (Double)jResult.get("NumberOfThreadsBlocked");
					waitingCount= (Double)jResult.get("NumberOfThreadsWaiting");
					timedWaitingCount= (Double)jResult.get("NumberOfThreadsTimedWaiting");
					lowCpuCount= (Double)jResult.get("NumberOfLowCpuUtil");
					mediumCpuCount= (Double)jResult.get("NumberOfMiddleCpuUtil");
					highCpuCount= (Double)jResult.get("NumberOfHighCpuUtil");
					startedThreadCount= (Double)jResult.get("NumberOfPeakThreadCount");
					// The pairing is crossed for these two: daemonThreadCount takes
					// TotalStartedThreadCount and totalstartedThreadCount takes
					// TotalDaemonThreadCount. This matches the Jar path, where the first slot
					// holds the started-thread delta and the second the daemon count.
					daemonThreadCount= (Double)jResult.get("TotalStartedThreadCount");
					totalstartedThreadCount= (Double)jResult.get("TotalDaemonThreadCount");
					deadLockThreadCount= (Double)jResult.get("DeadLockThreadCount");
					lowCpuPercentage= (Double)jResult.get("LowCpuThreadPercentage"); 
					mediumCpuPercentage= (Double)jResult.get("MediumCpuThreadPercentage"); 
					highCpuPercentage= (Double)jResult.get("HighCpuThreadPercentage"); 
					webCpuPercentage= (Double)jResult.get("WebThreadCpuPercentage"); 
					rmiCpuPercentage= (Double)jResult.get("RMIThreadCpuPercentage"); 
					otherThreadPercentage= (Double)jResult.get("OtherThreadCpuPercentage"); 
					gcThreadPercentage= (Double)jResult.get("GCThreadCpuPercentage"); 
					
					isJmxSuccess=true;
				}
			}
			catch(Exception e)
			{
				// A failed cast or lookup is only printed; isJmxSuccess stays false, so unknown
				// values are reported.
				System.out.println(e.toString() + " in " + entity + " JMX mode..." );
			}
		}// END OF Jmx Mode
		else if(mode_type.equalsIgnoreCase("Jar"))
		{
			Hashtable result = null;	
			try
			{
				// Only the first element of the returned list is used, as a table of named thread
				// figures.
				ArrayList modeValues =  getJarModeData();
				if(modeValues != null && modeValues.size()>0)			
				{
					result = (Hashtable)modeValues.get(0);	
				}
				else
				{
					//Either the jar could not connect to the JVM or receiving its objects failed
					return;
				}								
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// If an exception left result null, an empty table is used instead, so the lookups
			// below need no null checks and each figure keeps its default.
			if(result==null)		result=new Hashtable();			
			boolean securityExceptionRaised = false;
						
			// When the table flags a security exception, only the summary counts are used and
			// per-thread analysis is skipped.
			Object obj= result.get("securityException");
			if(obj!=null)
			{
				securityExceptionRaised = ((Boolean)obj).booleanValue();
			}
			
			int noOfLiveThreads =0 ;
			obj=result.get("totalThreadCount");
			if(obj!=null)
			{
				noOfLiveThreads =((Integer)obj).intValue();
			}
			
			int peakLiveThreads =0;
			obj = result.get("peakThreadCount");
			if(obj!=null)
			{
				peakLiveThreads = ((Integer)obj).intValue();
			}
			
			long totalStartedThreads=0;
			obj = result.get("totalStartedThreadCount");
			if(obj!=null)
			{
				// The cast expects a Long here, unlike the Integer counts around it.
				totalStartedThreads = ((Long)obj).longValue();
			}
			
			int daemonThreadsCount=0;
			obj = result.get("daemonThreadCount");
			if(obj!=null)
			{
				daemonThreadsCount= ((Integer)obj).intValue();
			}
			
			long uptime4Thread_prev =0;
			long totalStartedThreads_prev=0;
			
			StringBuilder nextRecord= new StringBuilder();
			
			boolean firstEntry = true;
			//Previous value: uptime|startedThreads#threadId|cpu:blocked:waited~...$$processTime
			String prevData = getPreviousValue();
			if(prevData != null && prevData.length()>0)
			{
				try
				{
					// Only the header before '#' is read here: for "120000|45#17|..." the previous
					// uptime is 120000 and the previous started-thread total is 45. A stored
					// record with no thread entries has no '#', so both stay 0 and the run behaves
					// like a first measurement.
					if( prevData.indexOf("#") > -1)
					{
						String temp_str = prevData.substring(0,prevData.indexOf("#")).trim();
						if( temp_str != null  && temp_str.indexOf("|")>-1)
						{
							uptime4Thread_prev = Long.parseLong(temp_str.substring(0,temp_str.indexOf("|")));
							totalStartedThreads_prev = Long.parseLong(temp_str.substring( (temp_str.indexOf("|")) + 1));
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			long uptime4Thread=0;
			obj= result.get("uptime4Thread");
			if(obj!=null)
			{
				uptime4Thread= ((Long)obj).longValue();
			}
			
			long timeDif4Thread =0;
				
			// A negative uptime zeroes the stored value, so the interval becomes the current
			// reading itself.
			if(uptime4Thread<0)
			{
				uptime4Thread_prev=0;
			}
			// A current uptime below the stored one means the counters restarted, so the whole
			// current uptime is the interval: stored 120000 and current 30000 give 30000 rather
			// than a negative span.
			if(uptime4Thread<uptime4Thread_prev)
			{
				//This is in case of Agent Bounced
				timeDif4Thread=uptime4Thread;
			}
			else
			{
				timeDif4Thread=uptime4Thread-uptime4Thread_prev;
			}
					
			// The new record starts with the current uptime and started-thread total, which the
			// next run parses as its header.
			nextRecord.append(uptime4Thread);
			
			long timeDif4StartedThreads=0;
			// With no stored total (first run or empty record), the whole counter is reported;
			// otherwise the delta is, e.g. 45 then 52 gives 7. A negative delta falls back to the
			// current total.
			if(totalStartedThreads_prev == 0)
			{
				timeDif4StartedThreads=totalStartedThreads;
			}
			else
			{
				timeDif4StartedThreads=totalStartedThreads-totalStartedThreads_prev;
			}
			if (timeDif4StartedThreads < 0)
			{
				//This is in case of Agent Bounced
				timeDif4StartedThreads = totalStartedThreads;
			}
			
			nextRecord.append("|"+totalStartedThreads);	
			
			// Without per-thread data, only the live, peak, started-delta and daemon counts are
			// filled, and the state, band, deadlock and percentage measures stay -5. The record is
			// still saved so the next run has a baseline.
			if(securityExceptionRaised)
			{
				totalNoThread =  new Double(noOfLiveThreads);
				liveThreadCount = new Double(-5);
				blockedCount= new Double(-5);
				waitingCount= new Double(-5);
				timedWaitingCount= new Double(-5);
				lowCpuCount=new Double(-5);
				mediumCpuCount=new Double(-5);
				highCpuCount=new Double(-5);
				startedThreadCount= new Double(peakLiveThreads);
				daemonThreadCount= new Double(timeDif4StartedThreads);
				totalstartedThreadCount= new Double(daemonThreadsCount);
				deadLockThreadCount = new Double(-5);
				lowCpuPercentage  =new Double(-5);
				mediumCpuPercentage  =new Double(-5);
				highCpuPercentage  =new Double(-5);
				webCpuPercentage  =new Double(-5);
				rmiCpuPercentage  =new Double(-5);
				otherThreadPercentage  =new Double(-5);
				gcThreadPercentage  =new Double(-5);
				isJarSuccess=true;
				setCurrentValue(nextRecord.toString());
			}
			else
			{
				try
				{
					double lparTemp=0.0; 
					// On AIX the LPAR figure is fetched using the part of threadpidName before
					// '@'; lparTemp stays 0.0 unless a value comes back.
					if(targetJVMOsName.equalsIgnoreCase("aix"))
					{		
						//To get the LPAR value if it is AIX
						String proceesID = result.get("threadpidName").toString();
						Double lparValue=getPercentCpuFromLPAR(proceesID.substring(0,proceesID.indexOf("@")));
						if(lparValue!=null)
						{
							lparTemp =lparValue.doubleValue();
							if(lparTemp<0)
							{
								//-1 because of AIX version not supported or AIX Id not supported
								isLpar=false;
							}
						}
					}
					
					// The low bound is refreshed from getLowCpuMin each run; with
					// threads_Cpu_Util_Medium and threads_Cpu_Util_High it bounds the three CPU
					// bands used below.
					threads_Cpu_Util_Low = getLowCpuMin();
					
					// When present and non-empty, allCPUtimeTable is preferred over the per-thread
					// threadCputime table as the source of each thread's CPU time in both loops
					// below.
					Hashtable allCpuTimeTable = null;
					if(result.containsKey("allCPUtimeTable"))
					{
						allCpuTimeTable= (Hashtable)result.get("allCPUtimeTable");
					}
					boolean isGreaterThanJava_9 = false;
					if(result.containsKey("isOracleJavaAbove9"))
					{
						isGreaterThanJava_9 =((Boolean)result.get("isOracleJavaAbove9")).booleanValue();
					}
					
					boolean cpuUtil=false;
					boolean contention=false;
					boolean commonData = false;			
					// cpuUtil and contention decide which per-thread fields (CPU, blocked, waited)
					// are stored as numbers or as None, and which previous values are read.
					obj= result.get("isCpuTimeEnabled");
					if(obj!=null)
					{
						cpuUtil = ((Boolean)obj).booleanValue();
					}
					obj = result.get("isContentionMonitoringEnabled");
					if(obj!=null)
					{
						contention = ((Boolean)obj).booleanValue();
					}														
					// When dumpLimitCrossed is true, the run discards its per-state and per-band
					// results after processing; see the commonData branch.
					obj =result.get("dumpLimitCrossed");
					if(obj!=null)
					{
						commonData=((Boolean)obj).booleanValue();
					}
					
					long[] deadLockThreadId = null;
					int deadLockCount = 0;
					obj = result.get("DeadLockThreadIds");
					if(obj!=null)
					{
						deadLockThreadId = (long[])result.get("DeadLockThreadIds");
						try
						{
							if(deadLockThreadId!=null && deadLockThreadId.length>0)
							{
								deadLockCount =deadLockThreadId.length;
								// Sorting is required because membership is later tested with
								// Arrays.binarySearch, which needs ascending order.
								Arrays.sort(deadLockThreadId);
							}			
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					// threadData maps each thread id to its CompositeData snapshot and
					// threadCputime maps ids to CPU times; both stay null if ThreadValues is
					// absent or empty.
					Hashtable threadValues = (Hashtable)result.get("ThreadValues");		  
					Hashtable threadDetail =null;
					Hashtable threadCpuTimeTable=null;	
					if(threadValues!= null && threadValues.size()>0)
					{
						threadDetail = (Hashtable)threadValues.get("threadData");
						threadCpuTimeTable = (Hashtable)threadValues.get("threadCputime");
					}
					
					int totalRunningThreads= 0;
					int totalBlockedThreads= 0;
					int totalWaitingThreads= 0;
					int totalTimedWaitingThreads= 0;
					int totalLowCpu=0;
					int totalMediumCPu=0;
					int totalHighCpu=0;	
					double total_medium_cpu=0.0;
					double total_low_cpu=0.0;
					double total_high_cpu=0.0;
					double total_web_cpu=0.0;
					double total_rmi_cpu=0.0;
					double total_cpu=0.0;
					double total_other_cpu = 0.0;
					long prev_jvm_process_time =0;
					
					// Fresh lists are created every run, so records from an earlier measurement
					// never reach the getters.
					threads_runnable_info = new ArrayList();
					threads_waiting_info = new ArrayList(); 
					threads_blocked_info = new ArrayList();
					threads_timed_waiting_info = new ArrayList();
					threads_cpu_utils_high_info = new ArrayList();
					threads_cpu_utils_medium_info = new ArrayList();
					threads_cpu_utils_low_info = new ArrayList();
					deadlock_threads_info = new ArrayList();
					blockingThreadsId = new HashSet();
					
					Hashtable prevThreadValues = new Hashtable();
					// Stored per-thread values are parsed only when CPU or contention data is
					// collected. Example: "17|5000000:200:300~18|None:None:None$$9000000000" maps
					// 17 and 18 to their colon triples and gives a previous process time of
					// 9000000000.
					if((cpuUtil || contention) && prevData != null && prevData.length()>0)
					{
						try
						{
							if(prevData.indexOf("#")>-1)
							{
								String threadData = prevData.substring(prevData.indexOf("#") + 1);
								if(threadData!=null && threadData.length()>0)
								{
									int processTimeIndex = threadData.indexOf("$$");
									// The check is > 0, so a "$$" at the very start of the thread
									// section is not split off; a missing "$$" leaves
									// prev_jvm_process_time at 0.
									if(processTimeIndex > 0)
									{
										String processTimeStr = threadData.substring(processTimeIndex + 2);
										threadData = threadData.substring(0, processTimeIndex);
										try
										{
											if(processTimeStr != null && processTimeStr.length()>0)
											{
												prev_jvm_process_time = Long.parseLong(processTimeStr.trim());
											}
										}
										catch(Exception e)
										{
											System.out.println("Exception occured while fetching previousJVMProcessTime due to the value - " + processTimeStr);
										}
									}
									StringTokenizer stringTokenizer= new StringTokenizer(threadData,"~");
									String tempstr=null;
									while(stringTokenizer.hasMoreTokens())
									{
										tempstr=stringTokenizer.nextToken();
										// Each token is split at its first '|': the trimmed id
										// becomes the key and the rest, normally
										// "cpu:blocked:waited", the value.
										prevThreadValues.put(tempstr.substring(0,tempstr.indexOf("|")).trim(),tempstr.substring(tempstr.indexOf("|")+1));
									}								
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					//CPU time of all threads since the last measurement (LPAR case)
					long total_cpu_time_diff=0;
					// In LPAR mode the CPU time used by all threads since the previous run is
					// summed first, because getThreadCpuPercent receives this total together with
					// the LPAR value.
					if(isLpar && cpuUtil)
					{
						Object obj1;
						for(Iterator entrySet=threadDetail.keySet().iterator();entrySet.hasNext();)
						{
							obj1=null;
							try
							{
								obj1= entrySet.next();
							}
							catch(Exception e)
							{
								System.out.println(" CAST EXCEPTION :"+obj1);
								e.printStackTrace();
							}
							
							long threadId = Long.parseLong(obj1.toString());
							long temp= 0l;
							if(allCpuTimeTable!=null && allCpuTimeTable.size()>0)
							{
								Long lgTemp = (Long)allCpuTimeTable.get(obj1);
								if(lgTemp != null)
									temp = lgTemp.longValue();			
							}
							else
							{
								//For less than Java 9 Version
								temp= (Long)threadCpuTimeTable.get(obj1);
							}
							
							long prev_cputime4thread=0;
							if(prevThreadValues.size()>0)
							{
								try
								{
									// Only the first of the three stored fields is read; a None
									// there makes parseLong throw, the catch prints it, and the
									// previous time stays 0.
									if(prevThreadValues.containsKey(String.valueOf(threadId).trim()))
									{
										String sr = (String)prevThreadValues.get(String.valueOf(threadId));
										StringTokenizer tokenizer_previous_values = new StringTokenizer(sr,":");
										if(tokenizer_previous_values.countTokens()==3 && cpuUtil)
										{
											prev_cputime4thread=Long.parseLong(tokenizer_previous_values.nextToken());
										}
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}
							// A thread missing from the stored record contributes its whole
							// counter; one whose counter did not grow contributes nothing.
							if(temp > prev_cputime4thread)
								total_cpu_time_diff += temp - prev_cputime4thread;
						}
					}
					
					// availableProcessor stays 0 when missing; it is passed to getThreadCpuPercent
					// for both thread and process percentages.
					int available =0;
					if(result.get("availableProcessor")!=null)
					{
						available = ((Integer)result.get("availableProcessor")).intValue();
					}
					
					if (threadDetail != null && threadDetail.size()>0)
					{
						for(Iterator entrySet=threadDetail.keySet().iterator();entrySet.hasNext();)
						{  
							// A new table per thread holds only the non-null items of its
							// CompositeData, so the containsKey checks below also act as null
							// checks.
							Hashtable data_per_thread = new Hashtable();
							try
							{
								Long threadKey = (Long)entrySet.next();
								String threadIdStr = threadKey.toString();
								long threadId = threadKey.longValue();
								CompositeData tds = (CompositeData)threadDetail.get(threadKey);
								// A missing snapshot skips the thread entirely: it gets no stored
								// entry and is counted in no state or band.
								if(tds==null)
								{
									continue;
								}
								Iterator threadIterator = (tds.getCompositeType()).keySet().iterator();
								for(;threadIterator.hasNext();)
								{
									String tempStr = (String)threadIterator.next();
									Object value = tds.get(tempStr);
									if(value!=null)
									{
										data_per_thread.put(tempStr,value);
									}
								}
								
								if(data_per_thread!=null && data_per_thread.size()>0)
								{
									String threadname =null;
									String threadstate=null;
									long no_of_times_blocked =0l;
									long no_of_times_waited =0l;
									
									if(data_per_thread.containsKey("threadName"))
									{
										threadname = (String)data_per_thread.get("threadName");
									}
									if(data_per_thread.containsKey("threadState"))
									{
										threadstate = (String)data_per_thread.get("threadState");
									}
									if(data_per_thread.containsKey("blockedCount"))
									{
										no_of_times_blocked = ((Long)data_per_thread.get("blockedCount")).longValue();
									}
									if(data_per_thread.containsKey("waitedCount"))
									{
										no_of_times_waited = ((Long)data_per_thread.get("waitedCount")).longValue();
									}
									
									long blocked_time_current=0,waited_time_current=0,cpu_time_current=0;
									long prev_thread_cpu=0,block_prev_threadvalue=0,waited_prev_threadvalue=0;
									double cpu_util_curr=0.0,blocked_utilization=0.0,waited_time_because_lock_percent=0.0;
									
									String block_prev_threadvalue_str="Not available";
									String waited_prev_threadvalue_str="Not available";
									String prev_thread_cpu_str="Not available";
									
									// Stored triples are read by position, CPU first, then blocked
									// and waited. An entry without exactly three fields is
									// ignored, leaving the previous values at 0.
									if((cpuUtil || contention) && prevThreadValues.size()>0)
									{
										try
										{
											if(prevThreadValues.containsKey(threadIdStr))
											{
												String sr = (String)prevThreadValues.get(threadIdStr);
												StringTokenizer tokenizer_previous_values = new StringTokenizer(sr,":");
												if(tokenizer_previous_values.countTokens()==3)
												{
													if(cpuUtil)
													{
														prev_thread_cpu=Long.parseLong(tokenizer_previous_values.nextToken());
													}	
													if(contention)
													{		          	  							
														block_prev_threadvalue=Long.parseLong(tokenizer_previous_values.nextToken());
														waited_prev_threadvalue=Long.parseLong(tokenizer_previous_values.nextToken());
													}	
												}
											}
										}
										catch(Exception e)
										{
											e.printStackTrace();
										}
									}
									
									if(cpuUtil)
									{
										if(allCpuTimeTable!=null && allCpuTimeTable.size()>0)
										{
											Long lgTemp = (Long)allCpuTimeTable.get(threadKey);
											if(lgTemp != null)
												cpu_time_current = lgTemp.longValue();			
										}
										else if(threadCpuTimeTable!=null)
										{
											//For less than Java 9 Version
											Long lgTemp = (Long)threadCpuTimeTable.get(threadKey);
											if(lgTemp != null)
												cpu_time_current = lgTemp.longValue();
										}
										// Element 0 of the returned array is the CPU percentage.
										// Element 1 is shown after two divisions: 2500000000
										// becomes 2500 by integer division by 1000000, then 2.5 by
										// dividing by 1000.0.
										double[] cpuPercent = getThreadCpuPercent(cpu_time_current, prev_thread_cpu, isLpar, total_cpu_time_diff, timeDif4Thread, available, lparTemp);
										cpu_util_curr = cpuPercent[0];
										prev_thread_cpu_str = formatValue((long)cpuPercent[1]/1000000L/1000.0);
										// The first stored thread entry is introduced by '#' and
										// later ones by '~', which is the layout the parser above
										// splits; when CPU time is off the field is the word None.
										if(firstEntry)
										{
											nextRecord.append("#").append(threadId).append("|").append(cpu_time_current);		          	  			
										}
										else
										{
											nextRecord.append("~").append(threadId).append("|").append(cpu_time_current);
										}
									}
									else
									{
										if(firstEntry)
										{
											nextRecord.append("#").append(threadId).append("|").append("None");
										}
										else
										{
											nextRecord.append("~").append(threadId).append("|").append("None");
										}
									}
									
									// Both contention fields are appended in order, or two None
									// placeholders, so every stored entry has exactly three
									// colon-separated fields, the count the parser requires.
									if(contention)
									{
										//For Blocked Time
										if(data_per_thread.containsKey("blockedTime"))
										{
											blocked_time_current= ((Long)data_per_thread.get("blockedTime")).longValue();
										}
										long blocked_time_diff;
										// A current blocked time below the stored one means the
										// counter restarted, so the current value is taken as the
										// delta.
										if( blocked_time_current <  block_prev_threadvalue)
										{
											blocked_time_diff = blocked_time_current;
										}
										else 	          	  	                    			
										{
											blocked_time_diff = blocked_time_current- block_prev_threadvalue;
										}
										// Both times are cut to whole thousands before dividing: a
										// blocked delta of 1500 over an interval of 60000 gives
										// 1/60*100, about 1.67, capped at 100. An interval under
										// 1000 makes the divisor 0, so the division yields
										// Infinity, which the cap turns into 100, or NaN when
										// nothing was blocked.
										blocked_utilization= ((double)(blocked_time_diff/1000)/(timeDif4Thread/1000))*100;
										if (blocked_utilization > 100)
										{
											blocked_utilization = 100;
										}
										// The displayed blocked time is the delta divided by
										// 1000.0, e.g. 1500 becomes 1.5, while the stored record
										// keeps the raw cumulative value.
										block_prev_threadvalue_str = formatValue(blocked_time_diff/1000.0);
										nextRecord.append(":").append(blocked_time_current);
										
										//For Waited Time
										if(data_per_thread.containsKey("waitedTime")) 
										{
											waited_time_current= ((Long)data_per_thread.get("waitedTime")).longValue();
										}
										long waited_time_diff;
										if( waited_time_current <  waited_prev_threadvalue)
										{
											waited_time_diff = waited_time_current;
										}
										else	          	  	                    			
										{
											waited_time_diff = waited_time_current- waited_prev_threadvalue;
										}
										// Same whole-thousand division and 100 cap as the blocked
										// percentage.
										waited_time_because_lock_percent= ((double)(waited_time_diff/1000)/(timeDif4Thread/1000))*100;
										if (waited_time_because_lock_percent > 100)
										{
											waited_time_because_lock_percent = 100;
										}
										waited_prev_threadvalue_str = formatValue(waited_time_diff/1000.0);
										nextRecord.append(":").append(waited_time_current);
									}
									else
									{
										nextRecord.append(":").append("None");
										nextRecord.append(":").append("None");
									}
									
									// Cleared only after a thread has written its entry, so a
									// skipped thread does not use up the '#' prefix.
									firstEntry =false;
									
									String stackInfo ="";
									// Stack frames are rendered in stack-trace style, each
									// followed by ";  ". CompositeData.values() returns items in
									// ascending order of item name, which the fixed indexes below
									// rely on.
									if(data_per_thread.containsKey("stackTrace"))
									{
										StringBuffer sBuffer = new StringBuffer();
										CompositeData[] cdStackData = (CompositeData[])data_per_thread.get("stackTrace");
										// For newer JVMs the eight items in name order are
										// classLoaderName, className, fileName, lineNumber,
										// methodName, moduleName, moduleVersion and nativeMethod,
										// matching indexes 0 to 7.
										if(isGreaterThanJava_9)
										{
											for (int stackElementCnt = 0; stackElementCnt < cdStackData.length ; stackElementCnt++)
											{
												Collection values = cdStackData[stackElementCnt].values();
												if(values!=null)
												{
													ArrayList results = new ArrayList(values);
													String classLoaderName = (String)results.get(0);
													String className = (String)results.get(1); 
													String fileName = (String)results.get(2); 
													Integer lineNo = (Integer)results.get(3);
													String methodName = (String)results.get(4);
													String moduleName = (String)results.get(5);
													String moduleVersion = (String)results.get(6);
													Boolean isNative= (Boolean)results.get(7);
													
													StringBuffer stack_info_tf = new StringBuffer();
													boolean class_loader=false;
													// Loader and module prefixes are separated by '/'.
													// With a loader but no module, an extra '/' still
													// follows, giving e.g. "app//a.B.run(B.java:42)".
													if(classLoaderName!=null)
													{
														stack_info_tf.append(classLoaderName).append("/");
														class_loader=true;
													}
													if(moduleName != null && moduleName.length()>0)
													{
														stack_info_tf.append(moduleName);
														if(moduleVersion != null) 
														{
															stack_info_tf.append("@").append(moduleVersion);
														}
														stack_info_tf.append("/");
													}
													else if(class_loader)
													{
														stack_info_tf.append("/");
													}
													
													stack_info_tf.append(className).append(".").append(methodName);
													
													boolean isNativeStack=isNative;
													int line_no=lineNo;
													// A negative line on a native frame prints (Native
													// Method). A missing file name forces the line to
													// -2, so the frame prints (Unknown Source);
													// otherwise file and line are shown, e.g.
													// a.B.run(B.java:42).
													if(line_no<0 && isNativeStack)
													{  
														stack_info_tf.append("(Native Method)");
													}
													else
													{
														if(fileName==null)
															line_no=-2;
														if(line_no<0)
															stack_info_tf.append("(Unknown Source)");
														else	  	  													
															stack_info_tf.append("(").append(fileName).append(":").append(lineNo).append(")");
													}
													sBuffer.append(stack_info_tf).append(";").append("  ");
												}
											}
										}
										else
										{
											// For older JVMs the five items in name order are
											// className, fileName, lineNumber, methodName and
											// nativeMethod, so index 0 is the class, 1 the file, 2
											// the line and 3 the method.
											for(int stackElementCnt=0;stackElementCnt<cdStackData.length;stackElementCnt++)
											{
												Collection values = cdStackData[stackElementCnt].values();
												if(values!=null)
												{
													ArrayList results = new ArrayList(values);
													StringBuffer stack_info_val = new StringBuffer();
													stack_info_val.append((String)results.get(0));
													stack_info_val.append("." + (String)results.get(3));
													int lineNo =0;
													// A line number that cannot be cast leaves it at 0,
													// which prints as file:0 rather than Unknown Source.
													try
													{
														lineNo = ((Integer)results.get(2)).intValue();
													}
													catch(Exception e)
													{
													}
													boolean isNativeStack=((Boolean)results.get(4)).booleanValue();
													if(lineNo<0 && isNativeStack)
													{  
														stack_info_val.append("(Native Method)");
													}
													else if(lineNo<0)
													{
														stack_info_val.append("(Unknown Source)");
													}
													else
													{
														stack_info_val.append("(").append((String)results.get(1)).append(":").append(lineNo).append(")");
													}
													sBuffer.append(stack_info_val).append(";").append("  ");
												}
											}
										}
										stackInfo= sBuffer.toString();
									}
									String locknname=null;
									String lockOwnerName=null;
									String lockOwnerId=null;
									if(data_per_thread.containsKey("lockName"))
									{
										locknname = (String)data_per_thread.get("lockName");
									}          	  	
									if(data_per_thread.containsKey("lockOwnerName"))
									{
										lockOwnerName = (String)data_per_thread.get("lockOwnerName");
									} 	          	  	  	
									if(data_per_thread.containsKey("lockOwnerId"))
									{
										lockOwnerId = ((Long)data_per_thread.get("lockOwnerId")).toString();
									} 
									
									boolean stackAbsent=false;
									// A stack of three characters or fewer becomes '-'. This keeps
									// the last field non-empty, so the '~' tokenizer still counts
									// twelve fields, and it marks the thread as unclassifiable for
									// the web and RMI totals.
									if(stackInfo.trim().length()<=3)
									{
										stackInfo="-";
										stackAbsent=true;
									}
									// The state text gains the lock and its owner, e.g. "BLOCKED
									// on L owned by: worker(17)". The owner id is added to
									// blockingThreadsId so sortPercentageCPUTime can keep blocking
									// threads in truncated lists.
									StringBuffer stateInfo = new StringBuffer(threadstate.toString());
									if(locknname != null && locknname.length()>0)
									{
										stateInfo.append(" on ").append(locknname.toString());
									}
									if(lockOwnerName != null && lockOwnerName.length()>0)
									{
										stateInfo.append(" owned by: ").append(lockOwnerName.toString());
										if( lockOwnerId != null && lockOwnerId.length()>0)
										{
											stateInfo.append("(").append(lockOwnerId.toString()).append(")");
											blockingThreadsId.add(lockOwnerId);
										}
									}
									
									// Names over 512 characters are cut to their first 507 plus
									// "...", 510 characters in all.
									if(threadname.length()>512)
									{
										threadname = threadname.substring(0,507)+"...";
									}
									StringBuffer sBuffer = new StringBuffer();
									// Twelve '~'-separated fields: name, id, state text, CPU
									// seconds, CPU percent, blocked count, blocked seconds,
									// blocked percent, waited count, waited seconds, waited
									// percent and stack. The getters expect exactly 12 tokens, so
									// a record whose name contains '~' is dropped when sorting.
									sBuffer.append(threadname).append("~").append(threadId).append("~").append(stateInfo).append("~")
											.append(prev_thread_cpu_str).append("~")
											.append(formatValue(cpu_util_curr)).append("~").append(no_of_times_blocked).append("~")
											.append(block_prev_threadvalue_str).append("~")
											.append(formatValue(blocked_utilization)).append("~").append(no_of_times_waited).append("~")
											.append(waited_prev_threadvalue_str).append("~")
											.append(formatValue(waited_time_because_lock_percent)).append("~").append(stackInfo);
									
									String current_rec =sBuffer.toString();
									
									// States other than these four, such as NEW or TERMINATED, get
									// no list and no count, so they also drop out of the
									// recomputed live total.
									if(threadstate.toString().compareToIgnoreCase("RUNNABLE")==0)
									{
										totalRunningThreads++;
										threads_runnable_info.add(current_rec);
									}
									else if(threadstate.toString().compareToIgnoreCase("BLOCKED")==0)
									{
										totalBlockedThreads++;
										threads_blocked_info.add(current_rec);
									}
									else if(threadstate.toString().compareToIgnoreCase("WAITING")==0)
									{
										totalWaitingThreads++;
										threads_waiting_info.add(current_rec);
									}
									else if(threadstate.toString().compareToIgnoreCase("TIMED_WAITING")==0)
									{
										totalTimedWaitingThreads++;
										threads_timed_waiting_info.add(current_rec);
									}	
									// Membership uses the snapshot's threadId item against the
									// array sorted earlier, so a record can appear in both a state
									// list and the deadlock list.
									if(deadLockThreadId != null && deadLockThreadId.length > 0 && Arrays.binarySearch(deadLockThreadId,((Long)data_per_thread.get("threadId")).longValue())>=0)
									{
										deadlock_threads_info.add(current_rec);	
									}
									// Only positive CPU counts toward the totals. A
									// getThreadCategory result of 1 adds to web and 2 to RMI;
									// threads without a stack go only into the overall total, and
									// so into the other share.
									if(cpu_util_curr > 0)
									{
										if(!stackAbsent)
										{
											int thread_type = getThreadCategory(threadname);
											if(thread_type==1)
											{   
												total_web_cpu+=cpu_util_curr;	    	  								
											}
											else if(thread_type==2)
											{
												total_rmi_cpu+=cpu_util_curr;	    	  								    	  								
											} 
										}  
										total_cpu+=cpu_util_curr;	          	  		
									}	          	  			
									
									// Bands are half-open: [low, medium), [medium, high), and high
									// or above; a thread below the low bound is in no band. With
									// bounds 5, 30 and 70, a value of 45 lands in medium.
									if(cpu_util_curr >= threads_Cpu_Util_Low && cpu_util_curr < threads_Cpu_Util_Medium)
									{  
										totalLowCpu++;
										total_low_cpu += cpu_util_curr;
										threads_cpu_utils_low_info.add(current_rec);
									}	
									else if(cpu_util_curr >= threads_Cpu_Util_Medium && cpu_util_curr <  threads_Cpu_Util_High)		          	  				
									{
										totalMediumCPu++;
										total_medium_cpu += cpu_util_curr;
										threads_cpu_utils_medium_info.add(current_rec);
									}
									else if(cpu_util_curr >= threads_Cpu_Util_High)
									{
										totalHighCpu++;
										total_high_cpu += cpu_util_curr;
										threads_cpu_utils_high_info.add(current_rec);
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					
					// total_other_cpu is what is left after web and RMI CPU, and the
					// result is floored at 0.
					if (total_cpu>=0)
					{	
						//Threads without a stack trace plus those not classified as web or RMI
						total_other_cpu=total_cpu-(total_web_cpu+total_rmi_cpu);  
						if(total_other_cpu<0)
						{
							total_other_cpu=0;
						}
					}	
					
					double process_cpu_util = 0.0;
					// If processtime or isIBMJvm is absent, the unboxing throws, the catch below
					// prints it, no record is saved, and isJarSuccess stays false.
					long jvmProcessTime = (Long)result.get("processtime");
					boolean isIbm= ((Boolean)result.get("isIBMJvm")).booleanValue();
					// For an IBM JVM on AIX with a usable LPAR figure, that figure is the process
					// CPU. Otherwise the process-time delta goes through getThreadCpuPercent with
					// a zero thread total and an LPAR value of 0.0.
					if((targetJVMOsName.equalsIgnoreCase("aix") && isIbm) && isLpar)
					{
						if(lparTemp>=0)
						{
							process_cpu_util = lparTemp;
						}
					}
					else
					{
						double[] temprsult = getThreadCpuPercent(jvmProcessTime,prev_jvm_process_time,isLpar,0l,timeDif4Thread,available,0.0);
						process_cpu_util = temprsult[0];
					}
					
					// The process time closes the record after "$$", where the next run reads it
					// as prev_jvm_process_time.
					nextRecord.append("$$").append(jvmProcessTime);
					
					//GC share is the process CPU not accounted for by the web, RMI and other threads
					double temp_var_total_gc=0.0;
					if(process_cpu_util>= 0)
					{
						// Example: process 40, web 10, RMI 5 and other 15 leave 10 for GC; a
						// negative remainder is floored at 0, and a negative process figure leaves
						// GC at 0.
						temp_var_total_gc= (process_cpu_util-(total_web_cpu+total_rmi_cpu+total_other_cpu));
						if(temp_var_total_gc <0)
						{
							temp_var_total_gc = 0;
						}
					}
					
					// Normally the live total is recomputed from the four state counts. When
					// dumpLimitCrossed is set, the summary totalThreadCount is kept and state and
					// band counts become -5; their lists are set to null, so those getters return
					// empty lists, while the deadlock list is kept.
					if(!commonData)
					{
						noOfLiveThreads = totalRunningThreads+totalBlockedThreads+totalWaitingThreads+totalTimedWaitingThreads;
					}
					else
					{
						totalRunningThreads = -5;
						totalBlockedThreads = -5;
						totalWaitingThreads = -5;
						totalTimedWaitingThreads = -5;
						totalLowCpu = -5;
						totalMediumCPu = -5;
						totalHighCpu = -5;
						
						threads_runnable_info = null;
						threads_blocked_info = null;
						threads_waiting_info = null;
						threads_timed_waiting_info = null;
						threads_cpu_utils_low_info = null;
						threads_cpu_utils_medium_info = null;
						threads_cpu_utils_high_info = null;
					}				
					totalNoThread = new Double(noOfLiveThreads);		
					liveThreadCount = new Double(totalRunningThreads);
					blockedCount = new Double(totalBlockedThreads);
					waitingCount = new Double(totalWaitingThreads);
					timedWaitingCount = new Double(totalTimedWaitingThreads);
					lowCpuCount = new Double(totalLowCpu);
					mediumCpuCount = new Double(totalMediumCPu);
					highCpuCount = new Double(totalHighCpu);
					// Same slot usage as the security-exception branch: peak count, then
					// started-thread delta, then daemon count.
					startedThreadCount = new Double(peakLiveThreads);
					daemonThreadCount = new Double(timeDif4StartedThreads);
					totalstartedThreadCount = new Double(daemonThreadsCount);
					deadLockThreadCount = new Double(deadLockCount);
					
					// getPercentage receives each summed CPU value together with its measure name;
					// the results fill the seven percentage measures.
					double low_cpu_per = getPercentage(total_low_cpu,"LowCpuThreadPercentage");
					double medium_cpu_per = getPercentage(total_medium_cpu,"MediumCpuThreadPercentage");
					double high_cpu_per= getPercentage(total_high_cpu,"HighCpuThreadPercentage");
					double web_cpu_per= getPercentage(total_web_cpu,"webThreadCpuPercentage");
					double rmi_cpu_per= getPercentage(total_rmi_cpu,"rmiThreadCpuPercentage");
					double other_cpu_per= getPercentage(total_other_cpu,"otherThreadCpuPercentage");
					double gc_cpu_per= getPercentage(temp_var_total_gc,"gcThreadCpuPercentage");
					
					lowCpuPercentage =new Double(low_cpu_per);
					mediumCpuPercentage = new Double(medium_cpu_per);
					highCpuPercentage= new Double(high_cpu_per);
					webCpuPercentage= new Double(web_cpu_per);
					rmiCpuPercentage= new Double(rmi_cpu_per);
					otherThreadPercentage= new Double(other_cpu_per);
					gcThreadPercentage= new Double(gc_cpu_per);
					isJarSuccess=true;		
					// Saved only after every step above completed; an exception before this point
					// skips the save and leaves isJarSuccess false.
					setCurrentValue(nextRecord.toString());
				}			  
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if(mode_type.equalsIgnoreCase("Snmp") )		// SNMP MODE
		{
			try
			{					
				// After the walk, rows are read from lhs and rhs: scalars starting 1.0 to 6.0 feed
				// totals and the two feature flags, and columns under 10.1.2 to 10.1.11 add one
				// value per thread to parallel lists.
				if(runSnmpCmdForOid(threadOID))
				{
					boolean cputime= false;
					boolean blockedtime= false;
					
					int totalRunningThreads=0;
					int totalBlockedThreads=0;
					int totalWaitingThreads=0;
					int totalTimedWaitingThreads=0;
					int total_low_cpu =0;
					int total_med_cpu= 0;
					int total_high_cpu= 0;
					long totalStartedThreads=0;
					String tempCpu="Not Available";
					String tempBlock="Not Available";
					String tempWait="Not Available";
					ArrayList threadIDAL = new ArrayList();
					ArrayList threadstateAL= new ArrayList();
					ArrayList blockcountAL =new ArrayList();
					ArrayList blocktimeAL =new ArrayList();
					ArrayList waitcountAL =new ArrayList();
					ArrayList waitingtimeAL =new ArrayList();
					ArrayList cpusecondsAL =new ArrayList();
					ArrayList threadNameAL = new ArrayList();
					ArrayList lockObjectAL = new ArrayList();
					ArrayList threadNameAL_Oids = new ArrayList();
					ArrayList lockNameAL = new ArrayList();
					
					threads_runnable_info = new ArrayList();
					threads_waiting_info = new ArrayList(); 
					threads_blocked_info = new ArrayList();
					threads_timed_waiting_info = new ArrayList();
					threads_cpu_utils_high_info = new ArrayList();
					threads_cpu_utils_medium_info = new ArrayList();
					threads_cpu_utils_low_info = new ArrayList();
					deadlock_threads_info = new ArrayList();
					Hashtable prevThreadValues = new Hashtable();
					blockingThreadsId = new HashSet();
					
					for(int i=0; i<lhs.length; i++)
					{	
						if(lhs[i].startsWith("1.0"))
						{	
							totalNoThread = new Double(getRHS(0));
						}
						else if(lhs[i].startsWith("2.0"))
						{
							totalstartedThreadCount = new Double(getRHS(1));
						}
						else if(lhs[i].startsWith("3.0"))
						{	
							startedThreadCount = new Double(getRHS(2));
						}
						else if(lhs[i].startsWith("4.0"))
						{	
							totalStartedThreads = Long.parseLong(getRHS(3));
						}
						else if(lhs[i].startsWith("5.0"))
						{
							// A value of 1 turns CPU timing off and 3 turns it on; any other value
							// leaves the flag unchanged from false.
							int cpuUtil= Integer.parseInt(getRHS(4));
							if(cpuUtil==1)
							{
								cputime =false;
							}
							else if(cpuUtil==3)
							{		 
								cputime =true;	 
							}
						}
						else if(lhs[i].startsWith("6.0"))
						{
							// Same 1 and 3 coding as the CPU flag, here controlling the blocked
							// and waited fields.
							int contations= Integer.parseInt(getRHS(5));
							if(contations==1)
							{
								blockedtime =false;
							}
							else if(contations==3)
							{
								blockedtime =true;
							}
						}
						else if (lhs[i].startsWith("10.1.2"))
						{
							threadIDAL.add(rhs[i]);
						}
						else if (lhs[i].startsWith("10.1.3"))
						{
							// The state column arrives as a byte string compared against fixed
							// values; an unmatched value leaves an empty state, which falls into
							// none of the four state buckets.
							String threadStateVal=rhs[i];
							String state = new String();
							if(threadStateVal.equals("0x01 0x00"))
							{
								state = "TIMED_WAITING";
							}
							else if(threadStateVal.equals("0x02 0x00"))
							{
								state = "WAITING";
							}
							else if(threadStateVal.equals("0x90 0x00") || threadStateVal.equals("0x10 0x00"))
							{
								state = "RUNNABLE";
							}
							else if(threadStateVal.equals("0x08 0x00"))
							{
								state = "BLOCKED";
							}
							threadstateAL.add(state);
						}
						else if (lhs[i].startsWith("10.1.4"))
						{
							blockcountAL.add(rhs[i]);
						}
						else if (lhs[i].startsWith("10.1.5"))
						{
							blocktimeAL.add(new Double(getRHS(i)));
						}
						else if (lhs[i].startsWith("10.1.6"))
						{
							waitcountAL.add(rhs[i]);
						}
						else if (lhs[i].startsWith("10.1.7"))
						{
							waitingtimeAL.add(new Double(getRHS(i)));
						}
						else if (lhs[i].startsWith("10.1.8"))
						{
							cpusecondsAL.add(new Double(getRHS(i)));
						}
						else if (lhs[i].startsWith("10.1.9"))
						{
							threadNameAL.add(rhs[i]);
							threadNameAL_Oids.add(lhs[i].substring(6)+"="+rhs[i]);
						}
						else if (lhs[i].startsWith("10.1.10"))
						{
							// An empty lock name becomes '-', the marker the thread loop tests to
							// omit the " on" part.
							if (rhs[i].length()==0)
								lockNameAL.add("-");
							else
								lockNameAL.add(rhs[i]);
						}
						else if (lhs[i].startsWith("10.1.11"))
						{
							lockObjectAL.add(rhs[i]);
						}											
					}
					
					//Resolve the lock owner OIDs to thread names
					ArrayList lockownerAL = new ArrayList();
					if(lockObjectAL != null && lockObjectAL.size()>0)
					{
						for(int i = 0 ; i< lockObjectAL.size() ; i++)
						{
							String temp = (String)lockObjectAL.get(i);
							// ".0.0" marks no owner. Otherwise threadOID plus seven characters is
							// stripped, e.g. threadOID + ".10.1.2.5" leaves ".5", and the first
							// "suffix=name" entry starting with it supplies the owner name.
							if(!temp.equals(".0.0"))
							{								
								temp = temp.substring((threadOID.length() + 7) );
								for(int j = 0; j<threadNameAL_Oids.size(); j++)
								{
									String key = (String)threadNameAL_Oids.get(j);
									if(key.startsWith(temp))
									{
										lockownerAL.add(key.substring((key.indexOf("=")+1)));
										break;
									}									
								}
							}
							else
							{
								lockownerAL.add("-");
							}
						}
					}
					
					StringBuffer tagNameBuffer = new StringBuffer();
					boolean firstt_entry = true;
					long uptime4Thread_prev = 0;					
					long totalStartedThreads_prev = 0;
					String prevData = getPreviousValue();
					
					// Same header parse as in Jar mode; without '#' the stored uptime and started
					// total both stay 0.
					if(prevData != null && prevData.length() > 0)
					{
						try
						{
							if( prevData.indexOf("#") > -1)
							{
								String temp_str = prevData.substring(0,prevData.indexOf("#")).trim();
								if( temp_str != null  && temp_str.indexOf("|")>-1)
								{
									uptime4Thread_prev = Long.parseLong(temp_str.substring(0,temp_str.indexOf("|")));
									totalStartedThreads_prev = Long.parseLong(temp_str.substring( (temp_str.indexOf("|")) + 1));
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					// getJVMRunTime returns -1 when its query fails, which zeroes the stored
					// uptime below.
					long uptime4Thread = getJVMRunTime();
					if(uptime4Thread<0)
					{
						uptime4Thread_prev =0;
					}
					long timeDif4Thread;
					if(uptime4Thread < uptime4Thread_prev)
					{
						//This is in case of Agent Bounced
						timeDif4Thread=uptime4Thread;
					}
					else
					{
						timeDif4Thread=uptime4Thread-uptime4Thread_prev;
					}
					tagNameBuffer.append(uptime4Thread);
					
					long timeDif4StartedThreads;
					// The first run reports the whole started-thread counter and later runs report
					// the delta, falling back to the total when negative. The value goes into
					// daemonThreadCount, the slot the Jar path uses for it.
					if(totalStartedThreads_prev == 0)
					{
						timeDif4StartedThreads = totalStartedThreads;
					}
					else
					{
						timeDif4StartedThreads = totalStartedThreads - totalStartedThreads_prev;
						if(timeDif4StartedThreads < 0)
						{
							timeDif4StartedThreads = totalStartedThreads;
						}
					}
					daemonThreadCount = new Double(timeDif4StartedThreads);
					tagNameBuffer.append("|").append(totalStartedThreads);
					
					int loop_count;
					// loop_count is the smaller of the name and id column sizes, and the reported
					// total is forced to it so the count matches the records produced.
					if(threadNameAL.size() >= threadIDAL.size())
					{
						loop_count =  threadIDAL.size();
					}
					else
					{
						loop_count = threadNameAL.size();
					}
					
					if(totalNoThread.intValue() != loop_count)
					{
						totalNoThread= new Double((double)loop_count);
					}
					
					// Unlike Jar mode, this parse strips no "$$" suffix and does not trim the
					// keys.
					if(( cputime || blockedtime) && prevData!=null && prevData.length()>0)
					{
						try
						{
							if( prevData.indexOf("#") > -1)
							{					
								String temp_str = prevData.substring(prevData.indexOf("#") + 1);
								if( temp_str != null  && temp_str.length()>0)
								{
									StringTokenizer stringTokenizer= new StringTokenizer(temp_str,"~");
									while(stringTokenizer.hasMoreTokens())
									{
										String tempstr=stringTokenizer.nextToken();
										prevThreadValues.put(tempstr.substring(0,tempstr.indexOf("|")),tempstr.substring(tempstr.indexOf("|")+1));
									}								
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					double lparTemp=0.0;
					if(targetJVMOsName.equalsIgnoreCase("aix"))
					{
						// The process id comes from the name OID, cut before '@'; when it or the
						// LPAR figure is missing, lparTemp stays 0.0.
						String proceesID= getProceesID();
						if(proceesID!=null)
						{
							Double lparValue=getPercentCpuFromLPAR(proceesID);
							if(lparValue!=null)
							{
								lparTemp =lparValue.doubleValue();
								if(lparTemp<0)
								{
									//-1 because of AIX version not supported or AIX Id not supported
									isLpar=false;
								}
							}
						}
					}
					
					//CPU time of all threads since the last measurement (LPAR case)
					long delta_cputime=0;
					// The LPAR total sums positive per-thread CPU deltas; a thread absent from the
					// stored record contributes its whole counter.
					if(isLpar && cputime)
					{
						for(int i=0; i<loop_count; i++)
						{												
							String threaID= (String)threadIDAL.get(i);
							long cpuTime= ((Double)cpusecondsAL.get(i)).longValue();
							long prev_cputime4thread=0;
							if(prevThreadValues != null && prevThreadValues.size()>0)
							{
								try
								{
									if(prevThreadValues.containsKey(threaID))
									{
										String temp_str = (String)prevThreadValues.get(threaID);
										StringTokenizer tokenizer_previous_values = new StringTokenizer(temp_str,":");
										if(tokenizer_previous_values.countTokens()==3)
										{											
											try
											{
												prev_cputime4thread = Long.parseLong(tokenizer_previous_values.nextToken());
											}
											catch ( NumberFormatException  nex )
											{
												prev_cputime4thread = 0;
											}
										}
									}
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
							}		
							if(cpuTime > prev_cputime4thread)
							{
								delta_cputime += cpuTime - prev_cputime4thread;
							}
						}
					}
					// The low bound is refreshed here as in Jar mode, before any thread is placed
					// in a band.
					threads_Cpu_Util_Low = getLowCpuMin();
					for(int i=0; i<loop_count; i++)
					{
						long prev_cputime4thread=0;
						long prevThread_blocked_time=0;
						long prevThread_waited_time=0;
						double CpuPercent=0;
						double blockPercent=0;
						double waitingPercent=0;
						
						String threadName= (String)threadNameAL.get(i);
						String threadId= (String)threadIDAL.get(i);
						String state= (String)threadstateAL.get(i);
						String locksInfo= (String)lockNameAL.get(i);
						// The state text gains " on lock" and " owned by: name" unless the stored
						// entries are '-'.
						StringBuffer stateBuffer= new StringBuffer(state.toString());
						if(!locksInfo.equals("-"))
						{
							stateBuffer.append(" on ").append(locksInfo.toString());
						}
						String locksOwnerName= (String)lockownerAL.get(i);
						if(!locksOwnerName.equals("-"))
						{
							stateBuffer.append(" owned by: ").append(locksOwnerName.toString());
						}
						long cpuTime= ((Double)cpusecondsAL.get(i)).longValue();
						String noOfTimesBlocked= (String)blockcountAL.get(i);
						String noOfTimesWaited= (String)waitcountAL.get(i);
						
						if(prevThreadValues != null && prevThreadValues.size()>0)
						{
							try
							{
								if(prevThreadValues.containsKey(threadId))
								{
									String temp_str = (String)prevThreadValues.get(threadId);
									StringTokenizer tokenizer_previous_values = new StringTokenizer(temp_str,":");
									// Unparseable stored fields, such as None, fall back to 0 one
									// by one, so the later fields are still read.
									if(tokenizer_previous_values.countTokens()==3)
									{											
										if(cputime)
										{
											try
											{
												prev_cputime4thread = Long.parseLong(tokenizer_previous_values.nextToken());
											}
											catch ( NumberFormatException  nex )
											{
												prev_cputime4thread = 0;
											}
										}
										if(blockedtime)
										{
											try
											{
												prevThread_blocked_time = Long.parseLong(tokenizer_previous_values.nextToken());
											}
											catch ( NumberFormatException  nex )
											{
												prevThread_blocked_time = 0;
											}
											try
											{
												prevThread_waited_time  = Long.parseLong(tokenizer_previous_values.nextToken());
											}
											catch ( NumberFormatException  nex )
											{
												prevThread_waited_time = 0;
											}
										}
									}
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}		
						}
						
						if(cputime)
						{
							long cpu_time_diff;
							// A counter below the stored value is treated as a restart: the
							// current counter becomes the delta and, under LPAR, the percentage is
							// 0. Otherwise the LPAR share is lparTemp times this thread's part of
							// the total, e.g. 20 * 1e9 / 4e9 = 5.
							if(cpuTime < prev_cputime4thread)
							{
								cpu_time_diff = cpuTime;
								if (isLpar)
									CpuPercent =0;
							}
							else
							{
								cpu_time_diff = cpuTime - prev_cputime4thread;
								if (isLpar)
									CpuPercent = lparTemp*((double)cpu_time_diff/delta_cputime);								
							}
							// Outside LPAR, the delta divided by the interval and by 10000 gives a
							// percentage when CPU is in nanoseconds and uptime in milliseconds:
							// 3000000000 over 60000 gives 5, and 1.25 with 4 processors. The
							// result is capped at 100.
							if(!isLpar)
							{	
								CpuPercent = (double)cpu_time_diff/timeDif4Thread/10000.0;
								int procrs = getLocalProcessors();
								if(procrs>1)
								{
									CpuPercent=CpuPercent/(double)procrs ;
								}	
							}
							if(CpuPercent>100)
							{
								CpuPercent = 100;
							}
							// tempCpu, tempBlock and tempWait are declared before the loop, so
							// when a feature is off they keep "Not Available" for every thread.
							tempCpu =  String.valueOf(cpu_time_diff/1000000L/1000.0);
							if(firstt_entry)
							{
								tagNameBuffer.append("#").append(threadId).append("|").append(cpuTime);
							}
							else
							{
								tagNameBuffer.append("~").append(threadId).append("|").append(cpuTime);
							}							
						}
						else
						{
							if(firstt_entry)
							{
								tagNameBuffer.append("#").append(threadId).append("|").append("None");
							}
							else
							{
								tagNameBuffer.append("~").append(threadId).append("|").append("None");
							}
						}
						
						if(blockedtime)
						{
							long blockTime= ((Double)blocktimeAL.get(i)).longValue();
							long blockTimeDiff;
							if(blockTime < prevThread_blocked_time)
							{
								blockTimeDiff = blockTime;
							}
							else
							{
								blockTimeDiff = blockTime - prevThread_blocked_time;
							}
							// Same whole-thousand division and 100 cap as in Jar mode.
							blockPercent = ((double)(blockTimeDiff/1000)/(timeDif4Thread/1000))*100;
							if(blockPercent>100)
							{
								blockPercent=100;
							}							
							tempBlock =String.valueOf(blockTimeDiff/1000.0);
							tagNameBuffer.append(":" + blockTime);
							
							long waitingTime= ((Double)waitingtimeAL.get(i)).longValue();
							long waitingTimeDiff;
							if(waitingTime < prevThread_waited_time)
							{
								waitingTimeDiff = waitingTime;
							}
							else
							{
								waitingTimeDiff = waitingTime - prevThread_waited_time;
							}
							// Here only the interval is cut to whole thousands: a waiting delta of
							// 1500 over 60000 gives 1.5/60*100 = 2.5.
							waitingPercent = waitingTimeDiff/1000.0/(timeDif4Thread/1000)*100;
							if(waitingPercent>100)
							{
								waitingPercent=100;
							}							
							tempWait =String.valueOf(waitingTimeDiff/1000.0);
							tagNameBuffer.append(":" + waitingTime);
						}
						else
						{
							tagNameBuffer.append(":").append("None");
							tagNameBuffer.append(":").append("None");
						}					
						firstt_entry= false;
						
						// No stack is available in this mode, so the last field is fixed text, and
						// no web or RMI totals are computed.
						String stack_for_snmp = "Not Available";
						if(threadName.length()>512)
						{
							threadName = threadName.substring(0,507)+"...";
						}
						
						StringBuffer sBuffer = new StringBuffer();
						sBuffer.append(threadName).append("~").append(threadId).append("~").append(stateBuffer.toString()).append("~")
								.append(tempCpu).append("~")
								.append(formatValue(CpuPercent)).append("~").append(noOfTimesBlocked).append("~")
								.append(tempBlock).append("~")
								.append(formatValue(blockPercent)).append("~").append(noOfTimesWaited).append("~")
								.append(tempWait).append("~")
								.append(formatValue(waitingPercent)).append("~").append(stack_for_snmp);
						
						String current_rec =sBuffer.toString();
						
						if(state.toString().compareToIgnoreCase("RUNNABLE")==0)
						{
							totalRunningThreads++;
							threads_runnable_info.add(current_rec);
						}
						else if(state.toString().compareToIgnoreCase("BLOCKED")==0)
						{
							totalBlockedThreads++;
							threads_blocked_info.add(current_rec);
						}
						else if(state.toString().compareToIgnoreCase("WAITING")==0)
						{
							totalWaitingThreads++;
							threads_waiting_info.add(current_rec);
						}
						else if(state.toString().compareToIgnoreCase("TIMED_WAITING")==0)
						{
							totalTimedWaitingThreads++;
							threads_timed_waiting_info.add(current_rec);
						}
						
						// Unlike Jar mode, every percentage from 0 up to the medium bound is
						// counted as low, but only those at or above threads_Cpu_Util_Low are
						// listed.
						if(CpuPercent>=0 && (CpuPercent < threads_Cpu_Util_Medium))
						{  
							total_low_cpu+=1;
							if (CpuPercent >= threads_Cpu_Util_Low)					 		
							{												
								threads_cpu_utils_low_info.add(current_rec);
							}
						}	
						else if(CpuPercent >= threads_Cpu_Util_Medium && CpuPercent < threads_Cpu_Util_High)		          	  				
						{
							total_med_cpu+=1;
							threads_cpu_utils_medium_info.add(current_rec);
						}
						else if(CpuPercent >= threads_Cpu_Util_High)
						{
							total_high_cpu+=1;
							threads_cpu_utils_high_info.add(current_rec);
						}
					}
					
					// The record is saved once all threads are processed, giving the next run its
					// baseline.
					setCurrentValue(tagNameBuffer.toString());				
					
					liveThreadCount = new Double(totalRunningThreads);
					blockedCount = new Double(totalBlockedThreads);
					waitingCount = new Double(totalWaitingThreads);
					timedWaitingCount = new Double(totalTimedWaitingThreads);
					lowCpuCount = new Double(total_low_cpu);
					mediumCpuCount = new Double(total_med_cpu);
					highCpuCount = new Double(total_high_cpu);
					
					// No CPU shares are computed in this mode, so all seven percentage measures
					// are -5.
					lowCpuPercentage =new Double(-5);
					mediumCpuPercentage = new Double(-5);
					highCpuPercentage= new Double(-5);
					webCpuPercentage= new Double(-5);
					rmiCpuPercentage= new Double(-5);
					otherThreadPercentage= new Double(-5);	
					gcThreadPercentage= new Double(-5);	
					
					isSnmpSuccess=true;
				}//END OF if(runSnmpCmdForOid(threadOID))
			}
			catch(Exception e)
			{
				System.out.println(e.toString() + " in " + entity + " SNMP mode..." );
			}		
		}//end of Snmp mode
		
		if(isJmxSuccess || isSnmpSuccess || isJarSuccess)
		{
			// Additions follow a fixed order, which is the output order: the twelve counts first,
			// then the percentages when enabled.
			valueList.add(totalNoThread);
			valueList.add(liveThreadCount);
			valueList.add(blockedCount);
			valueList.add(waitingCount);
			valueList.add(timedWaitingCount);
			valueList.add(lowCpuCount);
			valueList.add(mediumCpuCount);
			valueList.add(highCpuCount);
			valueList.add(startedThreadCount);
			valueList.add(daemonThreadCount);
			valueList.add(totalstartedThreadCount);
			valueList.add(deadLockThreadCount);
			
			//The percentage measures exist only when the test has more than 12 output fields
			if(numOutputFields > 12)
			{
				valueList.add(lowCpuPercentage);
				valueList.add(mediumCpuPercentage);
				valueList.add(highCpuPercentage);
				valueList.add(webCpuPercentage);
				valueList.add(rmiCpuPercentage);
				valueList.add(otherThreadPercentage);
				valueList.add(gcThreadPercentage);
			}
			
			addNewMeasure(valueList);
		}
		else
		{
			// When no mode succeeded, makeFalse is called and setUnknownMeasure receives
			// numOutputFields.
			makeFalse();
			setUnknownMeasure(numOutputFields);
		}
	}
	
	/**
	 * Returns the uptime scalar, or -1 when the query fails, which computeMeasures handles as a
	 * negative uptime.
	 */
	private long getJVMRunTime()
	{
		if(runSnmpCmdForOid(upTimeOID))
		{
			return Long.parseLong(getRHS(0));
		}
		return -1l;					
	}
	
	/**
	 * Returns the part of the first value before '@', or null when the query fails.
	 */
	private String getProceesID()
	{
		if(runSnmpCmdForOid(nameOID))
		{
			String pID= rhs[0];
			pID= pID.substring(0,pID.indexOf("@"));
			return pID;
		}
		return null;
	}
	
	/**
	 * Returns the processor count, or 0 when the query fails; the caller divides only when the
	 * count exceeds 1.
	 */
	private int getLocalProcessors()
	{
		int procs = 0;
		if(runSnmpCmdForOid(noProcessorOID))
		{
			procs = Integer.parseInt(getRHS(0));
		}
		return procs;
	}
	
	/**
	 * Sorts thread records by a CPU column in descending order. Records are flattened into one
	 * token list, Noofelemets tokens each, sorted, then rebuilt as '~'-joined strings with a
	 * trailing '~'. With topTreads set and no_Of_Top_Threads not -1, only that many records are
	 * kept. Any blocking thread ranked beyond the limit is appended using its original record
	 * text.
	 */
	public ArrayList sortPercentageCPUTime(ArrayList list,int Noofelemets,boolean topTreads)
	{
		ArrayList sort_result= new ArrayList();
		if(list == null || list.size()==0)
		{
			return sort_result;
		}
		Hashtable byThreadId=new Hashtable();
		for(int locationCnt = 0;locationCnt<list.size();locationCnt++)
		{
			String details=(String)list.get(locationCnt);
			StringTokenizer stringTokenizer= new StringTokenizer(details,"~");
			// Records whose token count differs from Noofelemets are dropped; StringTokenizer
			// skips empty fields, so an empty field also changes the count.
			if(stringTokenizer.countTokens()==Noofelemets)
			{
				String id = stringTokenizer.nextToken();
				String threadid = stringTokenizer.nextToken();
				// The original text is kept by thread id so blocking threads can be re-added
				// unchanged after truncation.
				byThreadId.put(threadid,details);
				sort_result.add(id);
				sort_result.add(threadid);
				while(stringTokenizer.hasMoreTokens())
				{
					String value = stringTokenizer.nextToken();
					sort_result.add(value);
				}
			}
		}
		EgSorter  objectSort = new EgSorter(sort_result,Noofelemets);
		String dataType="Double";
		// Sorts on column 5 normally; if the fifth token of the first record is "Not Available",
		// column 9 is used instead.
		int index =5;
		String value=(String)sort_result.get(4);
		if(value.equals("Not Available"))
		{
			index =9;
		}
		ArrayList result = (ArrayList)objectSort.sort(index,dataType, "desc");			
		sort_result.clear();
		StringBuffer tempBuffer= new StringBuffer();
		ArrayList allThreadIds = new ArrayList();
		for(int j=0; j<result.size(); j++)
		{
			String temp= (String)result.get(j);
			// A new record starts at every multiple of Noofelemets after the first, and the last
			// is flushed with the final token. Tokens at offset 1 are thread ids, collected in
			// sorted order.
			if ((j%Noofelemets==0) && (j!=0)  )
			{					
				String temp1= tempBuffer.toString();	
				sort_result.add(temp1);
				tempBuffer = new StringBuffer();
				tempBuffer.append(temp+"~");
			}
			else
			{
				tempBuffer.append(temp+ "~");   	         	  	  				
				if (j==result.size()-1)
				{
					String temp1= tempBuffer.toString();
					sort_result.add(temp1);
				}
				
				if(topTreads && (j%Noofelemets==1))
				{
					allThreadIds.add(temp);
				}
			}
		} 
		//Keep only the top threads, plus the threads that block others
		if(topTreads && no_Of_Top_Threads!=-1)
		{
			if(sort_result!= null && sort_result.size()>no_Of_Top_Threads)
			{
				// subList is a view, so adding to it inserts into sort_result right after the kept
				// records, and the copy below holds exactly those. With a limit of 3, ten records
				// and a blocking thread ranked seventh, four records are returned.
				List subSet = sort_result.subList(0,no_Of_Top_Threads) ;
				
				Iterator iter=blockingThreadsId.iterator();
				ArrayList positions=new ArrayList();
				while(iter.hasNext())
				{
					String id=(String)iter.next();
					if(allThreadIds.contains(id))
					{
						int topListIndex=allThreadIds.indexOf(id);
						if(topListIndex>=no_Of_Top_Threads)
						{
							positions.add(new Integer(topListIndex));
						}						
					}
				}
				if(positions!=null && positions.size()>0)
				{
					// Positions are sorted ascending so the appended blocking threads keep their
					// CPU ranking order.
					EgSorter es=new EgSorter(positions,1);
					result = (ArrayList)es.sort(1,"Integer", "asc");
					for(int i=0;i<result.size();i++)
					{
						String key=(String)allThreadIds.get((Integer)result.get(i));
						String temp1=(String)byThreadId.get(key);
						if(temp1!=null)
							subSet.add(temp1);
					}
				}
				sort_result= new ArrayList(subSet);
			}			
		}		
		return 	sort_result;		
	}
	
	/**
	 * The running, waiting and timed-waiting lists are cut to the top threads; the blocked,
	 * CPU-band and deadlock lists are returned in full. A list set to null by a dump-limit run
	 * yields an empty result.
	 */
	public ArrayList getRunningThreads()
	{//RUNNABLE
		return sortPercentageCPUTime(threads_runnable_info, 12,true);
	}
	public ArrayList getWaitingThreads()
	{//WAITING
		return sortPercentageCPUTime(threads_waiting_info, 12,true);
	}
	public ArrayList getBlockedThreads()
	{//BLOCKED
		return sortPercentageCPUTime(threads_blocked_info, 12,false);
	}
	public ArrayList getTimedWaitingThreads()
	{
		return sortPercentageCPUTime(threads_timed_waiting_info, 12,true);
	}
	public ArrayList getLowCpuTimeThreads()
	{
		return sortPercentageCPUTime(threads_cpu_utils_low_info, 12,false);
	}
	public ArrayList getMediumCpuTimeThreads()
	{
		return sortPercentageCPUTime(threads_cpu_utils_medium_info, 12,false);
	}
	public ArrayList getHighCpuTimeThreads()
	{
		return sortPercentageCPUTime(threads_cpu_utils_high_info, 12,false);
	}
	public ArrayList getDeadLockedThreads()
	{
		return sortPercentageCPUTime(deadlock_threads_info, 12,false);
	}	
}
