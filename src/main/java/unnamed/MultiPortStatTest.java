/*
 * Probes host:port targets for TCP reachability and reports availability and response time.
 * computeMeasures splits the targets and probes each one with doesSocketExist. It appends one line
 * per probed target to each public list, which MultiPortStatTest_DD later reads. doesSocketExist
 * polls a TcpHelperThread's done and status flags until it finishes or timeOut runs out.
 * computeMeasures only appends to the lists; freeTest empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MultiPortStatTest extends GenericTest
{
	private String targets = "", ports = "";

	/**
	 * Probe timeout in milliseconds: 15000 unless the timeout parameter, given in seconds,
	 * overrides it; "10" gives 10000.
	 */
	private int timeOut = 15000;
	
	TcpHelperThread ph;

	/**
	 * Lines host~!~port~!~status~!~-5, where status is 100 when reachable and 0 otherwise;
	 * responseDD holds host~!~port~!~-5~!~seconds, with "-" in place of seconds when the target is
	 * unreachable.
	 */
	public ArrayList availabilityDD = new ArrayList();
	public ArrayList responseDD = new ArrayList();

	public MultiPortStatTest(String[] argvs)
	{
		super(argvs);
		setMeasureCount(measureCount);

		targets = getValueForParam("targets");

		String tmOut = getValueForParam("timeout");
		if(tmOut != null)
		{
			timeOut = Integer.parseInt(tmOut) * 1000;
		}

		if(targets == null || targets.trim().length() == 0 || targets.equalsIgnoreCase("NULL") || targets.equalsIgnoreCase("none"))
		{
			logToErrorFile("Error",entity,"MultiPortStatTest : Target IP is not valid ..");
			return;
		}
	}
	
	public void computeMeasures(Hashtable measures)
	{
		int maCount = 0;double trTime = 0.0D;
		String fieldSep = "~!~";
		try
		{
			if(targets.indexOf(",") > -1)
			{
				StringTokenizer st = new StringTokenizer(targets, ",");
				// The divisor counts every comma-separated entry, including any skipped below for
				// lacking a colon.
				int tokenCount = st.countTokens();

				while(st.hasMoreTokens())
				{
					String t = st.nextToken();

					if (t.indexOf(":") > -1)
					{
						String host = t.substring(0,t.indexOf(":"));
						// The port is everything after the first colon, so "hostA:80" gives host
						// "hostA" and port "80".
						String port = t.substring(t.indexOf(":")+1);

						long startTime = System.currentTimeMillis();
						boolean exist = doesSocketExist(host, Integer.parseInt(port));

						if (exist)
						{
							long readyTime = System.currentTimeMillis();
							int status = 100;
							// Elapsed milliseconds as seconds, e.g. 250 ms becomes 0.25; the
							// figure includes the polling delay of doesSocketExist.
							double respTime = (double) (readyTime-startTime);
							respTime /= 1000D;

							maCount += status;
							trTime += respTime;

							String avDD = host + fieldSep + port + fieldSep + status + fieldSep + "-5";
							String rpDD = host + fieldSep + port + fieldSep + "-5" + fieldSep + respTime;

							availabilityDD.add(avDD);
							responseDD.add(rpDD);
						}
						else
						{
							int status = 0;
							String avDD = host + fieldSep + port + fieldSep + status + fieldSep + "-5";
							String rpDD = host + fieldSep + port + fieldSep + "-5" + fieldSep + "-";

							availabilityDD.add(avDD);
							responseDD.add(rpDD);
						}
					}
				}

				// Two reachable entries out of four give 200 / 4 = 50; unreachable entries add
				// nothing to either sum.
				double maCount2 = maCount / tokenCount;
				double trTime2 = trTime / tokenCount;

				ArrayList mlist = new ArrayList();

				mlist.add(new Double(maCount2));
				mlist.add(new Double(trTime2));

				addNewMeasure(mlist);

				maCount = 0;
                trTime = 0.0;
			}
			else
			{
				if (targets.indexOf(":") > -1)
				{
					String host = targets.substring(0,targets.indexOf(":"));
					String port = targets.substring(targets.indexOf(":")+1);

					long startTime = System.currentTimeMillis();
					boolean exist = doesSocketExist(host, Integer.parseInt(port));

					if (exist)
					{
						long readyTime = System.currentTimeMillis();
						int status = 100;
						double respTime = (double) (readyTime-startTime);
						respTime /= 1000D;

						maCount += status;
						trTime += respTime;

						String avDD = host + fieldSep + port + fieldSep + status + fieldSep + "-5";
						String rpDD = host + fieldSep + port + fieldSep + "-5" + fieldSep + respTime;

						availabilityDD.add(avDD);
						responseDD.add(rpDD);
					}
					else
					{
						int status = 0;
						String avDD = host + fieldSep + port + fieldSep + status + fieldSep + "-5";
						String rpDD = host + fieldSep + port + fieldSep + "-5" + fieldSep + "-";

						availabilityDD.add(avDD);
						responseDD.add(rpDD);
					}

					ArrayList mlist = new ArrayList();
					// With a single target the measures are its raw status, 100 or 0, and its
					// response time, 0.0 when unreachable.
					mlist.add(new Double(maCount));
					mlist.add(new Double(trTime));

					addNewMeasure(mlist);

					maCount = 0;
                	trTime = 0.0;
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions such as a non-numeric port are logged; lines appended before the failure
			// stay in the lists, but no measure is added.
			String s = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", entity, s);
		}
	}
	
	/**
	 * Checks the helper every poll and returns its status once done is set, or false after timeOut
	 * ms. Elapsed time grows by the poll interval and is re-read from the clock on every fifth
	 * poll. Each wait is capped at the time left.
	 */
	private boolean doesSocketExist(String host, int port)
	{
		ph = new TcpHelperThread(host, port, timeOut);

		long timeElapsed = 0;
		long timeToSuspend = 3; //poll interval in milliseconds
		long baseTime = System.currentTimeMillis();

		int checkCounter = 0;

		do
		{			
			suspendForPeriod(timeToSuspend);

			if (ph.done)
			{
				return ph.status;
			}

			checkCounter++;

			if(checkCounter >= 5) //re-read the clock on every fifth poll
			{
				checkCounter = 0;
				timeElapsed = System.currentTimeMillis() - baseTime;
			}
			else
			{
				timeElapsed += timeToSuspend;
			}

			if (timeElapsed >= timeOut)
			{
				// The helper is interrupted and dropped, and the target counts as unreachable.
				ph.interrupt();
				Thread.currentThread().yield();
				ph = null;
				return false;
			}
			else
			{
				timeToSuspend = (timeToSuspend < (timeOut-timeElapsed))?timeToSuspend:(timeOut-timeElapsed);
			}
		}while (timeToSuspend > 0);

		ph.interrupt();
		Thread.currentThread().yield();
		ph = null;

		return false;
	}
	
	/**
	 * Sleeps until a fixed end time and sleeps again for the remainder if woken early; a zero or
	 * negative period returns at once.
	 */
	private void suspendForPeriod(long timeToSuspend)
	{
		long endTime = System.currentTimeMillis() + timeToSuspend;

		while(timeToSuspend > 0)
		{
			try
	        {
				Thread.currentThread().sleep(timeToSuspend);
	        }
	        catch(Exception e)
	        {
			}

	        timeToSuspend = endTime - System.currentTimeMillis();
		}

        return;
	}

	public void freeTest()
	{
		availabilityDD = new ArrayList();
		responseDD = new ArrayList();
	}

	public static void main(String args[])throws Exception
	{
		MultiPortStatTest mpl = new MultiPortStatTest(args);
		mpl.computeMeasures(new Hashtable());	
	}
}
