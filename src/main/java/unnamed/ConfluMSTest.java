/*
 * Reads per-instance email counters over JMX through JvmHelperThread. For each instance key it
 * reports attempts, sends, failures and the two percentages as five measure values. Counters
 * become changes since the previous poll through prevMeasure. The history is keyed by counter name
 * plus instance key, so instances never share it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class ConfluMSTest extends JVMInstrumentation
{

    private int measureCount = 5;

    Hashtable prevMeasure = new Hashtable();

    public ConfluMSTest(String[] a_args)
    {
	super(a_args);
	setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable a_hashtable)
    {
	double emailsAttempted = -5;
	double emailsSent = -5;
	double emailsNotSend = -5;
	double emailsSentPer = -5;
	double emailsNotSendPer = -5;
	Hashtable result = null;
	JvmHelperThread jmxHelper = new JvmHelperThread(entity, this, urlStr, userName, password);
	long stime = System.currentTimeMillis();
	long sleepTime = timeout;
	long inc = 250;
	long diff = 0;
	int SCount = 0;
	int status = 0;
	boolean jmxStatus = false;
	// Waits in 250 ms steps, resyncing the elapsed total with the clock every fifth step, and
	// closes the connection once the timeout is reached.
	do
	{
	    suspendForPeriod(inc);
	    if (jmxHelper.isDone())
	    {
		status = jmxHelper.getStatusCode();
		jmxStatus = jmxHelper.isStatus();
		result = jmxHelper.getResult();
		break;
	    }
	    SCount++;
	    if (SCount >= 5)
	    {
		SCount = 0;
		diff = System.currentTimeMillis() - stime;
	    }
	    else
	    {
		diff = diff + inc;
	    }
	    if (diff >= sleepTime || inc <= 0)
	    {
		jmxHelper.closeJVMconnectionWhenInterrupt();
		break;
	    }
	    if ((sleepTime - diff) < inc)
	    {
		inc = sleepTime - diff;
	    }
	}
	while (true);
	// 100 is the helper's success status code
	if (status == 100 && jmxStatus)
	{
	    try
	    {

		if (result != null && result.size() > 0)
		{
		    Set instanceKeys = result.keySet();
		    for (Iterator it = instanceKeys.iterator(); it.hasNext();)
		    {
			String key = (String) it.next();
			Hashtable ht_emailStats = (Hashtable)result.get(key);
			if (ht_emailStats != null && ht_emailStats.size() > 0)
			{
			    // Reset for each instance, so a missing counter shows -5 instead of the previous
			    // instance's value.
			    emailsAttempted = -5;
			    emailsSent = -5;
			    emailsNotSend = -5;
			    emailsSentPer = -5;
			    emailsNotSendPer = -5;

			    try
			    {
				Integer temp = (Integer) ht_emailStats.get("EmailsAttempted");
				if (temp != null)
				{
				    double val = Integer.parseInt(temp.toString());
				    emailsAttempted = getCurrentMinusPrevious("EmailsAttempted" + key, val);
				}
			    }
			    catch (Exception e)
			    {
				emailsAttempted = -5;
			    }
			    try
			    {
				Integer temp = (Integer) ht_emailStats.get("EmailsSent");
				if (temp != null)
				{
				    double val = Integer.parseInt(temp.toString());
				    emailsSent = getCurrentMinusPrevious("EmailsSent" + key, val);
				}
			    }
			    catch (Exception e)
			    {
				emailsSent = -5;
			    }

			    // Derived from the per-poll changes: 20 attempts and 15 sends give 5 failures, 75
			    // and 25 percent. When attempts did not rise, failures and both percentages stay
			    // -5, and zero sends leaves the sent percentage at -5.
			    if (emailsAttempted > 0)
			    {
				emailsNotSend = emailsAttempted - emailsSent;
			    }
			    if (emailsSent > 0 && emailsAttempted > 0)
			    {
				emailsSentPer = (emailsSent / emailsAttempted) * 100;
			    }
			    if (emailsNotSend > 0 && emailsAttempted > 0)
			    {
				emailsNotSendPer = (emailsNotSend / emailsAttempted) * 100;
			    }

			    ArrayList values = new ArrayList();
			    values.add(new Double(emailsAttempted));
			    values.add(new Double(emailsSent));
			    values.add(new Double(emailsNotSend));
			    values.add(new Double(emailsSentPer));
			    values.add(new Double(emailsNotSendPer));

			    // Each instance gets its own measure row under its key.
			    addNewMeasure(key, values);
			}
		    }

		}
		else
		{
		    setUnknownMeasure(measureCount);
		}
	    }
	    catch (Exception e)
	    {
		System.out.println(e.toString() + " in " + entity + " JMX mode...");
	    }
	}

    }

    /**
     * The first call for a key stores and returns the raw value. Later calls return the increase,
     * or the raw value when it dropped: 10 then 4 gives 4.
     */
    private double getCurrentMinusPrevious(String key, double currentValue)
    {
	double retVal = currentValue;
	if (prevMeasure != null && prevMeasure.containsKey(key))
	{
	    Double prevV = (Double) prevMeasure.get(key);

	    if (prevV != null)
	    {
		double prevVal = Double.parseDouble(prevV.toString());
		if (prevVal >= 0)
		{
		    if (currentValue >= prevVal)
		    {
			retVal = currentValue - prevVal;
		    }
		    else
		    {
			retVal = currentValue;
		    }
		}

		prevMeasure.put(key, new Double(currentValue));
	    }
	}
	else
	{
	    prevMeasure.put(key, new Double(currentValue));
	}

	return retVal;
    }
}
