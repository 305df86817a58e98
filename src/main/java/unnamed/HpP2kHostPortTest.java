/*
 * Turns successive host-port samples into per-second rates: each computeMeasures call refreshes
 * the helper's data, takes the "HOSTPORT" table of HpP2kHostPort records, and diffs each port's
 * cumulative counters against the same key from the previous call. Once a cycle gets through every
 * key, the table is shallow-cloned into prevhash so the next call diffs against it; an empty table
 * or an exception leaves prevhash as it was. Each port reports seven values in a fixed order: MB
 * per second, IOPS, reads/s, writes/s, MB read/s, MB written/s and the queue-depth difference.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HpP2kHostPortTest extends HpP2kHelper
{
	/**
	 * Must equal the seven entries each port adds in computeMeasures and setDefaultMeasures.
	 */
	private static final int HOST_PORT_MEASURE_COUNT=7;

	// variables for holding previous values
	private Hashtable prevhash=new Hashtable();
	/**
	 * Sample spacing in seconds, used as the divisor for every rate; it stays 1 until the
	 * constructor sets it.
	 */
	private double measurePeriodInSec = 1;

	//constructor
	public HpP2kHostPortTest(String[] args)
	{
		super(args);
		setMeasureCount(HOST_PORT_MEASURE_COUNT);
		// measurePeriod is treated as milliseconds, so 300000 gives 300.0; it is read only here,
		// so later changes to measurePeriod do not reach it.
		measurePeriodInSec = (double)measurePeriod/1000.0;	
	}

	/**
	 * hashAttributes is not read; all input comes from setData and getData.
	 */
	public void computeMeasures(Hashtable hashAttributes)
	{
		try
		{
			Enumeration   keys;
			String        key;
			Hashtable hashMeas = null;

			double currBytesPerSecNumeric;
			double IOPSNew, numReadsNew, numWritesNew, dataReadNew, dataWritesNew, queueDepthNew;
			HpP2kHostPort measuresPrev = null;
			HpP2kHostPort measuresCurr = null;

			setData();

			hashMeas = getData("HOSTPORT");
			// Returning here skips the clone at the end, so the older sample is kept for the next
			// call.
			if(hashMeas == null || hashMeas.size()== 0)
			{
				return;
			}

			//Calculating host port measures 
			keys= hashMeas.keys();  
			while (keys.hasMoreElements())
			{
				// getting all host port component's measures from hashtable
				key=(String)keys.nextElement();

				if(debug)System.out.println("["+entity+"]"+"Hp2   key  :"+key);
				
				measuresCurr = (HpP2kHostPort)hashMeas.get(key);
				// A key with no record reports -5.0 for all seven values.
				if(measuresCurr == null)
				{
					setDefaultMeasures(key,-5.0);

					continue;
				}

				// On the first cycle there is no earlier sample, so only the current throughput is
				// reported and the six other values are -5.0.
				if(prevhash == null || prevhash.isEmpty() || prevhash.size() == 0)
				{
					setDefaultMeasures(key,validMeasure(measuresCurr.bytesPerSecNumeric));

					continue;
				}

				measuresPrev = (HpP2kHostPort)prevhash.get(key);
				// A port absent from the previous sample is handled like the first cycle.
				if(measuresPrev == null)
				{
					setDefaultMeasures(key,validMeasure(measuresCurr.bytesPerSecNumeric));

					continue;
				}
				
				//getting current value of Host Port Measures
				currBytesPerSecNumeric=validMeasure(measuresCurr.bytesPerSecNumeric);
				
				//Diff of Previous and current measures 
				numReadsNew = diffMeasures(measuresPrev.numReads,measuresCurr.numReads);
				numWritesNew = diffMeasures(measuresPrev.numWrites,measuresCurr.numWrites);
				// IOPS is taken from the raw read and write deltas, before those deltas are turned
				// into per-second rates below.
				IOPSNew = iops(numReadsNew,numWritesNew,measurePeriodInSec);
				dataReadNew = diffMeasures(measuresPrev.dataRead,measuresCurr.dataRead);
				dataWritesNew = diffMeasures(measuresPrev.dataWrites,measuresCurr.dataWrites);
				queueDepthNew = diffMeasures(measuresPrev.queueDepth,measuresCurr.queueDepth);

				ArrayList al_Value=new ArrayList();
				//Convert bytes to MB
				currBytesPerSecNumeric = divide(currBytesPerSecNumeric,1048576.0);
				al_Value.add(new Double(currBytesPerSecNumeric));
				al_Value.add(new Double(IOPSNew));

				//Find Rate per sec
				numReadsNew = divide(numReadsNew,measurePeriodInSec);
				al_Value.add(new Double(numReadsNew));
				numWritesNew = divide(numWritesNew,measurePeriodInSec);
				al_Value.add(new Double(numWritesNew));
				// Byte deltas are scaled to MB and then spread over the period: 62914560 bytes
				// over 60 s gives 60.0, then 1.0 MB/s.
				dataReadNew = divide(dataReadNew,1048576.0);
				dataReadNew = divide(dataReadNew,measurePeriodInSec);
				al_Value.add(new Double(dataReadNew));
				dataWritesNew = divide(dataWritesNew,1048576.0);
				dataWritesNew = divide(dataWritesNew,measurePeriodInSec);
				al_Value.add(new Double(dataWritesNew));

				// Queue depth is a plain difference, not divided by the period.
				al_Value.add(new Double(queueDepthNew));

				if(debug)System.out.println("["+entity+"]"+"Key ========>"+key);
				if(debug)System.out.println("["+entity+"]"+"currBytesPerSecNumeric  ======>"+currBytesPerSecNumeric);
				if(debug)System.out.println("["+entity+"]"+"Diff diffIOPS======>"+IOPSNew);

				if(debug)System.out.println("["+entity+"]"+"Diff diffNumReads======>"+numReadsNew);
				if(debug)System.out.println("["+entity+"]"+"Diff diffNumWrites======>"+numWritesNew);

				if(debug)System.out.println("["+entity+"]"+"Diff diffDataRead ==========>"+dataReadNew);
				if(debug)System.out.println("["+entity+"]"+"Diff diffDataWrites ==========>"+dataWritesNew);

				if(debug)System.out.println("["+entity+"]"+"Diff diffQueueDepth ==========>"+queueDepthNew);

				if(debug)System.out.println("["+entity+"] key1====>"+key+" value1===>"+al_Value);
				// The order built here must match setDefaultMeasures and the seven-measure count.
				addNewMeasure(key,al_Value);
			}
			// keep this sample for the next diff
			prevhash =(Hashtable) hashMeas.clone();
		}
		catch(Exception e)
		{
                        logToErrorFile("ERROR:", entity, " Unable to collect measures "
                            + e.toString());
                        e.printStackTrace();
		}
	}

	/**
	 * Reports a port with no usable delta: the first value is the given throughput in MB, the
	 * remaining six are -5.0.
	 */
	private void setDefaultMeasures(String desc, double bytesPerSecond)
	{
		ArrayList al_Value=new ArrayList();
		// -5.0 marks an unavailable value and is passed through unscaled, so it does not turn into
		// a tiny fraction.
		if(bytesPerSecond == -5.0)
		{
			bytesPerSecond = -5.0;
			al_Value.add(new Double(bytesPerSecond));
		}
		else
		{
			//Convert bytes to MB
			bytesPerSecond = divide(bytesPerSecond,1048576.0);
			al_Value.add(new Double(bytesPerSecond));
		}

		al_Value.add(new Double(-5.0));
		al_Value.add(new Double(-5.0));
		al_Value.add(new Double(-5.0));
		al_Value.add(new Double(-5.0));
		al_Value.add(new Double(-5.0));
		al_Value.add(new Double(-5.0));

		if(debug)System.out.println("["+entity+"]"+"NotAvaliablevalue"+ " key==>"+desc+" value===>"+al_Value);
		addNewMeasure(desc,al_Value);
	}

	/**
	 * Runs two cycles five seconds apart, so the second one has a previous sample to diff against.
	 */
	public static  void main(String[] args)
	{

		HpP2kHostPortTest hostport=new HpP2kHostPortTest(args);

		// a failed run is repeated without counting it
		int i=0;
		while(i <2)
		{
			try 
			{  
				Hashtable hash1 = new Hashtable();
				hostport.computeMeasures(hash1);
				Thread.sleep(5000);
				i++;
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
			}
		}	
	}
}
