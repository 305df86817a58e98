/*
 * For each entry in the targetPorts parameter, IcaConnectionTest checks whether a TCP port accepts
 * a connection within the timeout. The connection is made on an IcaHelperThread while this thread
 * polls its done flag. Three measures are reported per label: port availability, whether the reply
 * contained "ICA", and response time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IcaConnectionTest extends GenericTest
{
	String strhost = null;
	String strport;
	private int i_availability;
	private double responseTime;
	private int intPort = 0;
	private int timeOut = 15000;
	private int icaAvailability;
	IcaHelperThread ph;
	/**
	 * Three measures per label: availability, ICA availability and response time.
	 */
	private static int measureCount=3;
	private int defValue = 0;

	//Constructor for this Test
	public IcaConnectionTest(String argv[]) 
	{
		super(argv);
		setMeasureCount(measureCount);	
		// In passive mode an unreachable port reports -5 for all three measures instead of 0 or
		// -5.
		if (isPassive == true)
			defValue = -5;
		else
			defValue = 0;			
	}

	public void computeMeasures(Hashtable params)
	{
		if (( targetHost == null ) || ( portNo == null ) || (targetHost.equals("")) || (portNo.equals("") )) {
			setErrorMessage("Unexpected values for target host or target port");
			return;
		}

		String targetPorts=(String)params.get("targetPorts");
		if ((targetPorts == null) || (targetPorts.equals(""))) return ;

		String timeout=(String)params.get("timeout");
		if (timeout != null){
			try{
				// The parameter is in seconds; e.g. "10" gives 10000 ms, and a non-numeric value
				// keeps the previous timeout, 15000 at first.
				timeOut=Integer.parseInt(timeout)*1000;
			}catch(Exception ex){}
		}

		StringTokenizer st = new StringTokenizer(targetPorts,",");

		String hosts[] = new String[st.countTokens()];
		String labels[] = new String[st.countTokens()];

		for (int i = 0; i < hosts.length; i++)
		{
			String tempStr = st.nextToken().trim();
			int cIndex = tempStr.indexOf(':');
			if (cIndex < 0)
			{
				hosts[i] = tempStr;
				labels[i] = tempStr;
			}
			else
			{
				labels[i] = tempStr.substring(0, cIndex);
				hosts[i] = tempStr.substring(cIndex + 1);
			}

		}
		for (int i = 0; i < hosts.length; i++)
		{
			int semiCIndex = hosts[i].indexOf(':');
			String ip = targetHost;
			if (semiCIndex >= 0)
			{
				ip = hosts[i].substring(0, semiCIndex);
				hosts[i] = hosts[i].substring(semiCIndex + 1);
			}
			try
			{
				intPort = Integer.parseInt(hosts[i]);
			}
			catch (Exception ex)
			{
				// A non-numeric port is skipped, so no measures are reported for that label.
				continue;
			}
			long start = System.currentTimeMillis();

			if (doesSocketExist(ip, intPort))
			{
				long end = System.currentTimeMillis();
				i_availability = 100;
				// The time is measured in ms around the polling wait, so it includes the 3 ms poll
				// granularity; it is divided by 1000 below to report seconds.
				responseTime = (end - start);
				icaAvailability = 0;
				// ph is still set here because doesSocketExist returns before clearing it when the
				// helper has finished.
				if(ph.icaAvailability)
					icaAvailability = 100;

				ArrayList al = new ArrayList();
				al.add(new Double(i_availability));
				al.add(new Double(icaAvailability));
				al.add(new Double(responseTime/1000));				
				addNewMeasure(labels[i],al);
			}
			else
			{				
				// The failure response time of -5 is reported as is, not divided by 1000.
				if (isPassive == true){
					i_availability=defValue;
					responseTime=defValue;
					icaAvailability=defValue;
				}else{
					i_availability = 0;
					responseTime = -5;
					icaAvailability = 0;
				}

				ArrayList al = new ArrayList();
				al.add(new Double(i_availability));
				al.add(new Double(icaAvailability));
				al.add(new Double(responseTime));				
				addNewMeasure(labels[i],al);
			}
		}
	}


	//Helper method to find if the specified port is listening or not
	private boolean doesSocketExist(String host, int port)
	{
		// The helper starts its own thread in its constructor, so the connection attempt begins at
		// once.
		ph = new IcaHelperThread(host, port, timeOut);
		// A helper thread makes the connection to the specified port;
		// this thread waits for it until the timeout has elapsed

		long timer = 0L, waitIncrement = 3L, startTime, endTime;
		startTime = System.currentTimeMillis();
		int iterationCount = 0;

		// Polls every 3 ms. The elapsed time is estimated by adding 3 per iteration for four
		// iterations (12 ms), then read from the real clock on the fifth, which resets the count.
		for (; ;)
		{
			suspendForPeriod(waitIncrement);
			if (ph.done)
				return ph.status;

			if (++iterationCount < 5)
			{
				timer += waitIncrement;
			}
			else
			{
				endTime = System.currentTimeMillis();
				timer = ((endTime - startTime));
				iterationCount = 0;
			}

			// On timeout the helper is interrupted and dropped, and the port is treated as
			// unreachable.
			if (timer >= timeOut)
			{
				ph.interrupt();
				Thread.currentThread();
				Thread.yield();
				ph = null;
				return false;
			}
			// The last wait is shortened so the total never goes past timeOut; e.g. 14999 elapsed
			// out of 15000 gives a wait of 1.
			if ((timeOut - timer) < waitIncrement)
			{
				waitIncrement = (timeOut - timer);
			}
			if (waitIncrement <= 0)
			{
				ph.interrupt();
				Thread.currentThread();
				Thread.yield();
				ph = null;
				return false;
			}
		} // end of for loop

	} // end of doesSocketExist

	/**
	 * Sleeps until the wall-clock wake-up time, sleeping again for the remaining time after an
	 * interruption or an early wake.
	 */
	private void suspendForPeriod(long period)
	{
		long wakeup = System.currentTimeMillis() + period;
		long sleep_period = period;
		while (sleep_period > 0)
		{
			try
			{
				Thread.currentThread();
				Thread.sleep(sleep_period);
			}
			catch (Exception e)
			{}
			sleep_period = wakeup - System.currentTimeMillis();
		}
	}// end of suspendForPeriod

}
