/*
 * Times an empty counting loop run a configured number of times and reports the elapsed seconds as
 * its single measure value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ComputeTest extends GenericTest
{
    long num_compute = 999999999;
    boolean usedebug = false;

    public ComputeTest(String[] a_args)
    {
	super(a_args);
	// A missing or empty value, "none" in any case, or a number Long.parseLong rejects leaves the
	// count at 999999999.
	String num = getValueForParam("No_Of_Times_To_Compute");

	if (null != num && num.length() != 0 && (!num.equalsIgnoreCase("none")))
	{
	    try
	    {
		num_compute = Long.parseLong(num);
	    }
	    catch (Exception e)
	    {
		System.out.println(reportingName + ":[ComputeTest] invalid data for No Of Times To Compute hence setting to default" + " 999999999");
		num_compute = 999999999;
	    }

	}

	setMeasureCount(measureCount);
    }

    public void computeMeasures(Hashtable a_slaDefs)
    {

	if (usedebug)
	    System.out.println(reportingName + ":[ComputeTest]  no of times to compute is " + num_compute + "  " + new Date());

	long stime = System.currentTimeMillis();
	// busy loop whose duration is the measured value
	for (long i = 0; i < num_compute; i++)
	{

	}
	long etime = System.currentTimeMillis();
	ArrayList values = new ArrayList();
	// Wall-clock milliseconds divided by 1000.0, so 2500 ms is reported as 2.5.
	long timeTaken = etime - stime;
	values.add(new Double(timeTaken / 1000.0));
	if (usedebug)
	    System.out.println(reportingName + ":[ComputeTest]  time taken for compution in secs "+values+ "  " + new Date());
	addNewMeasure(values);
    }

    public static void main(String a_args[])
    {
	ComputeTest ct = new ComputeTest(a_args);
	ct.usedebug = true;
	ct.computeMeasures(new Hashtable());
    }
}
