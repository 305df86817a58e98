/*
 * Reports eleven Excel Calculation Services counters as one measure set, read locally through
 * EgJNIUtil or remotely over perfmon. The helper is created lazily and reused until stopTest
 * discards it after a failure. Negative readings become -5, and two cache-size counters are scaled
 * to MB.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class MossExCalcTest extends GenericTest
{
	private static final String object="Excel Calculation Services";

	/**
	 * The order of these names fixes the value indices used below and matches setMeasureCount(11).
	 */
	private static final String [] counters={"Requests With Errors Per Second","Sessions Per Second",
	"Cached Charts Requested/sec","Active Sessions","Average Request Processing Time",
	"Average Session Time","Current Size of Memory Cache","Excel Calculation Services Workbook Cache Size",
	"Rendered Charts Requested/sec","Requests Received Per Second","Active Requests"};

	private EgJNIUtil egPerfUtil=null;

	public MossExCalcTest(String [] args)
	{
		super(args);
		setMeasureCount(11);
	  isDynamicInfoTest = true;
	}


	public void computeMeasures(Hashtable arg0)
	{
		try
		{
			double values[]=null;
			if(!meAgentless)
			{
				if(egPerfUtil == null)
					egPerfUtil=new EgJNIUtil();
				values=egPerfUtil.getCounterValue(object,counters);
			}
			else if(isPerfmon)
			{
				// A null nbtName after checkNbt stops the test before the remote read.
				checkNbt();

				if(nbtName == null)
				{
					System.out.println("Failed to get NbtName for "+targetHost);
					stopTest();
					return;
				}

				if(egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil=new EgJNIUtil();
				}
				values=egPerfUtil.getCounterValue(object,counters,targetHost,"perfmon");
			}

			// Null values, including an agentless run without perfmon, stop the test and drop the
			// helper.
			if(values == null)
			{
				    System.out.println("MossExCalcTest has null values for object "+object+" counters "+Arrays.asList(counters));
					stopTest();
					return;
			}

			// memory cache sizes are converted from bytes to MB
			double a=(values[0] < 0 ) ? -5 : values[0];
			double b=(values[1] < 0 ) ? -5 : values[1];
			double c=(values[2] < 0 ) ? -5 : values[2];
			double d=(values[3] < 0 ) ? -5 : values[3];
			double e=(values[4] < 0 ) ? -5 : values[4];
			double f=(values[5] < 0 ) ? -5 : values[5];
			// The divisor is 1048576, so 52428800 gives 50; a negative reading stays -5 rather
			// than being scaled.
			double g=(values[6] < 0 ) ? -5 : values[6]/(1024*1024);
			double h=(values[7] < 0 ) ? -5 : values[7]/(1024*1024);
			double i=(values[8] < 0 ) ? -5 : values[8];
			double j=(values[9] < 0 ) ? -5 : values[9];
			double k=(values[10] < 0 ) ? -5 : values[10];

			ArrayList list=new ArrayList();
			list.add(new Double(a));
			list.add(new Double(b));
			list.add(new Double(c));
			list.add(new Double(d));
			list.add(new Double(e));
			list.add(new Double(f));
			list.add(new Double(g));
			list.add(new Double(h));
			list.add(new Double(i));
			list.add(new Double(j));
			list.add(new Double(k));

			addNewMeasure(list);
			System.out.println("MossExCalcTest aList ======> : "+list);
		}
		catch(Exception e)
		{
			System.out.println("Exception occured while MossExCalcTest compute measures calling : "+e);
		}

	}

	/**
	 * Stops and drops the helper so the next run creates a fresh one.
	 */
	public void stopTest()
	{
		if(egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil=null;
	}

	public static void main(String[] args)
	{
		MossExCalcTest mosscexobj = new MossExCalcTest(args);
		Hashtable hash = new Hashtable();
		mosscexobj.computeMeasures(hash);
	}

}
