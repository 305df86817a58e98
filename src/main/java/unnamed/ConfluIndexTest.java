/*
 * Reads index flushing and re-indexing flags, task-queue length and last elapsed time from a
 * JvmHelperThread result and reports them as four measure values. computeMeasures polls the helper
 * until it finishes or the timeout passes. The task-queue length is turned into a change since the
 * previous poll through prevMeasure. The last re-indexing task name is kept in confluenceDD for
 * getConfluenceIndexDD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ConfluIndexTest extends JVMInstrumentation
{

    private int measureCount = 4;
    ArrayList confluenceDD = new ArrayList();
    /**
     * Last raw value per key, kept across runs so each poll can report a difference.
     */
    Hashtable prevMeasure = new Hashtable();

    public ConfluIndexTest(String[] a_args)
    {
	super(a_args);
	setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable a_hashtable)
    {

	double isFlushed = -5.0;
	double isReIndexed = -5.0;
	double timeTaken = -5.0;
	double count = -5.0;
	Hashtable result = null;
	if (confluenceDD != null && confluenceDD.size() > 0)
	    confluenceDD.clear();
	isJmxSuccess = false;
	JvmHelperThread jmxHelper = new JvmHelperThread(entity, this, urlStr, userName, password);
	long stime = System.currentTimeMillis();
	long sleepTime = timeout;
	long inc = 250;
	long diff = 0;
	int SCount = 0;
	int status = 0;
	boolean jmxStatus = false;
	// Sleeps in 250 ms steps and adds each step to diff, resyncing diff with the clock every fifth
	// step; the last step is shortened to the time left. With a 600 ms timeout the steps are 250,
	// 250 and 100 ms, then the connection is closed and the wait ends.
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

		    // A missing Flushing or ReIndexing entry throws, which is caught below and leads to
		    // setUnknownMeasure.
		    if (((Boolean) result.get("Flushing")).booleanValue())
		    {
			isFlushed = 1;
		    }
		    else
		    {
			isFlushed = 0;
		    }

		    if (((Boolean) result.get("ReIndexing")).booleanValue())
		    {
			isReIndexed = 1;
		    }
		    else
		    {
			isReIndexed = 0;
		    }
		    try
		    {
			Integer temp = (Integer) result.get("TaskQueueLength");
			if (temp != null)
			{
			    count = Integer.parseInt(temp.toString());
			    count = getCurrentMinusPrevious("TaskQueueLength", count);
			}

		    }
		    catch (Exception e)
		    {
			count = -5;
		    }

		    // Elapsed time is read only when the queue length grew since the last poll; otherwise
		    // it stays -5.
		    if (count > 0)
		    {
			try
			{
			    Long temp = (Long) result.get("LastElapsedMilliseconds");
			    if (temp != null)
			    {
				timeTaken = Long.parseLong(temp.toString());
			    }

			}
			catch (Exception e)
			{
			    timeTaken = -5;
			}
		    }

		    if (result.containsKey("LastReindexingTaskName"))
		    {
			String reindTaskName = result.get("LastReindexingTaskName").toString();
			if (reindTaskName != null && !reindTaskName.equalsIgnoreCase(""))
			    confluenceDD.add(reindTaskName);
		    }

		    isJmxSuccess = true;
		}

	    }

	    catch (Exception e)
	    {
		System.out.println(e.toString() + " in " + entity + " JMX mode...");
		e.printStackTrace();
	    }

	    if (isJmxSuccess)
	    {
		ArrayList values = new ArrayList();
		values.add(new Double(isFlushed));
		values.add(new Double(isReIndexed));
		values.add(new Double(timeTaken));
		values.add(new Double(count));
		addNewMeasure(values);
	    }
	    else
	    {
		setUnknownMeasure(measureCount);
	    }
	}
    }

    public ArrayList getConfluenceIndexDD()
    {
	return confluenceDD;
    }

    public double convertDouble(String ivalue)
    {
	double conVal = -5.0;

	try
	{
	    conVal = Double.parseDouble(ivalue);
	}
	catch (Exception e)
	{
	    conVal = -5.0;
	}

	return conVal;
    }

    /**
     * Returns the raw value on the first call for a key. Later calls return current minus previous
     * when the value did not fall, or the raw current value after a drop: previous 10 and current
     * 15 give 5, then current 3 gives 3. The current value is stored each time.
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
