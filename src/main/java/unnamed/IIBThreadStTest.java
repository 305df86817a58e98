/*
 * Reads per-thread message-flow statistics and turns each thread's totals into four measures:
 * average response time, average CPU time, input message rate and input data rate. computeMeasures
 * calls setData and then reads two tables with getData. "THREAD_STATS" holds the raw totals per
 * thread key, and "INTERVAL_VALUE" holds each execution group's collection interval. For a key
 * that contains "/", the interval comes from the matching execution group's entry. Otherwise the
 * inherited timeSinceLastTest is used. One measure row is added per thread key, and main repeats
 * the whole cycle every two minutes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IIBThreadStTest extends IIBStatisticsAccountingBase
{

	/**
	 * Matches the four Doubles that computeMeasures adds per thread, in the order: average
	 * response time, average CPU time, input message rate, input data rate.
	 */
	private static final int THREAD_STAT_MEASURE_COUNT = 4;

	public IIBThreadStTest(String args[])
	{
		super(args);

		setMeasureCount(THREAD_STAT_MEASURE_COUNT);

		needAgentlessDD = true;
	}

	public void computeMeasures(Hashtable eConfig)
	{

		setData();

		Hashtable dataHashtable = new Hashtable();
		dataHashtable = (Hashtable)getData("THREAD_STATS");



		// Each value in the thread table is a list whose first four elements are read as Doubles:
		// total response time, total CPU time, input message count and input kilobytes. A missing
		// or empty table adds no measures this cycle.
		if ((dataHashtable!=null)&&(dataHashtable.size()!=0)&&(!dataHashtable.isEmpty()))
		{
			Hashtable intervalValueTable = null;

			intervalValueTable = (Hashtable) getData("INTERVAL_VALUE");


			double PT_totalResponseTime = 0.0;
			double PT_totalCPUTime = 0.0;
			double PT_TotalInputMessages = 0.0;
			double PT_TotalInputMessageKBytes = 0.0;

			Enumeration enumPT = dataHashtable.keys();
			while (enumPT.hasMoreElements())
			{

				String PT_tempKey = (String)enumPT.nextElement();
				printOut("IIB Thread Number  :"+PT_tempKey);
				String execGroupName = null;
				// Stays 1.0 only when the key is null or blank, so the rates then equal the raw
				// totals.
				double timeSinceLastTest = 1.0;
				if ((PT_tempKey!=null)&&(PT_tempKey.trim().length()>0))
				{
					// For example, thread key "EG1/7" has prefix "EG1". It matches interval key
					// "EG1/x", whose part before "/" is compared, or "EG1", which is compared
					// whole because it has no "/".
					if (PT_tempKey.indexOf("/")>-1)
					{
						// Find the execution group whose name matches the part of the thread key before "/"
						Enumeration enumi = intervalValueTable.keys();
						// Every interval key is checked without breaking out, so if several share
						// the prefix, the last one enumerated becomes execGroupName.
						while (enumi.hasMoreElements())
						{
							String egName= (String)enumi.nextElement();
							String egNameTemp = egName;
							if (egName.indexOf("/")>-1)
							{
								egName = egName.substring(0,egName.indexOf("/"));
							}
							else
							{
								timeSinceLastTest = super.timeSinceLastTest;
							}
							String compEgName = PT_tempKey.substring(0,PT_tempKey.indexOf("/"));

							if (!compEgName.equals(egName))
							{
								continue;
							}
							else
								execGroupName = egNameTemp;

						}
						printOut ("intervalDataKey  :"+execGroupName);

						ArrayList intervalList = (ArrayList)intervalValueTable.get(execGroupName);
						// The first element of the matched execution group's list is the interval
						// that divides this thread's totals.
						timeSinceLastTest = ((Double)intervalList.get(0)).doubleValue();
						printOut("Execution group name :"+execGroupName+"  statistic collection time "+timeSinceLastTest);

					}
					else
					{
					    // A key without "/" names no execution group, so the test-wide interval is
					    // used instead.
					    timeSinceLastTest = super.timeSinceLastTest;
						printOut("Execution group name not found for this  "+execGroupName+"  statistic collection time is assigned time since last measure period value ");
					}


				}

				ArrayList tempAl = (ArrayList) dataHashtable.get(PT_tempKey);
				printOut("IIB tempArrayList  :"+tempAl);

			    PT_totalResponseTime = ((Double)tempAl.get(0)).doubleValue();
			    PT_totalCPUTime = ((Double)tempAl.get(1)).doubleValue();
			    PT_TotalInputMessages = ((Double)tempAl.get(2)).doubleValue();
			    PT_TotalInputMessageKBytes = ((Double)tempAl.get(3)).doubleValue();

			    ArrayList alRes = new ArrayList();

			    // With zero messages, both averages are set to 0 rather than divided. For example,
			    // a total response time of 5,000,000 becomes 5.0 after the 1E06 scaling, and with
			    // 10 messages the average is 0.5.
			    if (PT_TotalInputMessages>0)
			    {
			    	printOut("DEEP DEBUGS :Node name :"+PT_tempKey+" totalInputMessages  "+ PT_TotalInputMessages);
			    	PT_totalResponseTime   = PT_totalResponseTime/1E06;
			    	PT_totalCPUTime   = PT_totalCPUTime/1E06;

			    	double PT_avgResponseTime = PT_totalResponseTime/PT_TotalInputMessages;
			    	double PT_avgCPUTime = PT_totalCPUTime/PT_TotalInputMessages;

			    	alRes.add(new Double(PT_avgResponseTime));
			    	alRes.add(new Double(PT_avgCPUTime));

			    	if (debug)
			    	{
			    		printOut("DEEP DEBUGS :Node name :"+PT_tempKey+ " Average ElapsedTime("+ PT_avgResponseTime+")is derived from totalElapsedTime(" +PT_totalResponseTime+") / totalInputMessages("+PT_TotalInputMessages+")");
			    		printOut("DEEP DEBUGS :Node name :"+PT_tempKey+ " Average CPUTime("+ PT_avgCPUTime+")is derived from totalCPUTime(" +PT_totalCPUTime+") / totalInputMessages("+PT_TotalInputMessages+")");
			    	}


			    }
			    else
			    {
			    	alRes.add(new Double(0));
			    	alRes.add(new Double(0));
			    }

			    // For example, 10 messages and 300 KB over an interval of 60 give rates of about
			    // 0.1667 and 5.0. An interval of zero or less yields 0 for both.
			    if (timeSinceLastTest>0)
			    {
			    	double PT_inputMsgRate = PT_TotalInputMessages/timeSinceLastTest;
			    	double PT_inputMsgDataRate = PT_TotalInputMessageKBytes/timeSinceLastTest;

			    	if (debug)
			    	{
			    		printOut("DEEP DEBUGS :Node name :"+PT_tempKey+ " Input MessageRate("+ PT_inputMsgRate+")is derived from totalInputMessages(" +PT_TotalInputMessages+") / Statistics interval("+timeSinceLastTest+")");
			    		printOut("DEEP DEBUGS :Node name :"+PT_tempKey+ " Message DataRate("+ PT_inputMsgDataRate+")is derived from totalSizeOfInputMessages(" +PT_TotalInputMessageKBytes+") / Statistics interval("+timeSinceLastTest+")");
			    	}

			    	alRes.add(new Double(PT_inputMsgRate));
			    	alRes.add(new Double(PT_inputMsgDataRate));
			    }
			    else
			    {
			    	printOut ("DEEP DEBUGS :Thread name :"+PT_tempKey+" measPeriod  is zero ,So assinging default values  " );

			    	alRes.add(new Double(0));
			    	alRes.add(new Double(0));
			    }


			    printOut("Key   :"+PT_tempKey+"    Measure ArrayList  :"+alRes);

			    // The key is the raw thread key, including any "/" suffix, and the list always
			    // holds four values.
			    addNewMeasure(PT_tempKey,alRes);

			}
		}
	}

	/**
	 * Runs without end, calling computeMeasures every 120000 ms. An interrupt only prints its
	 * stack trace, and the loop continues.
	 */
	public static void main(String[] args)
	{
		IIBThreadStTest obj = new IIBThreadStTest(args);

		while(true)
		{
			obj.computeMeasures(new Hashtable());

			try
			{
				Thread.sleep(120000);

			}
			catch (InterruptedException e)
			{

				e.printStackTrace();
			}
		}
	}
}
