/*
 * Turns six cumulative "opcounters" values into per-interval rates and reports them with two sums
 * and two active-client values. Each run keeps the current counter list as the baseline for the
 * next, so the first run only records a baseline. Rates are differences divided by
 * timeSinceLastTest when that is positive, and invalid or falling counters become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoWorkloadTest extends MongoDbBaseTest
{

	/**
	 * Six counter strings from the previous run; it stays empty until a run with valid counters
	 * completes.
	 */
	private ArrayList prevOperCouterList = new ArrayList();

	public MongoWorkloadTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable arg0)
	{
		try
		{
			collectMetrics();
			Hashtable data = getData();
			if (data == null || data.size()==0)
			{
				return;
			}
			ArrayList operCounterList = null;
			ArrayList activeClients = null;

			operCounterList = (ArrayList) data.get("opcounters");

			activeClients = (ArrayList) data.get("activeClients");

			// Exactly six counters are required; otherwise the run ends without changing the
			// baseline.
			if (operCounterList == null || operCounterList.size() !=6)
				return;

			ArrayList alist = null;

			double acvalue=0,
					acwvalue =0;

			try{
				// Entries 1 and 2 are read; a one-entry list throws IndexOutOfBoundsException,
				// which is caught and leaves both values at 0.
				if (activeClients != null && activeClients.size() > 0)
				{
					acvalue = getDoubleValue((String)activeClients.get(1));
					acwvalue = getDoubleValue((String)activeClients.get(2));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if (prevOperCouterList != null && prevOperCouterList.size() > 0)
			{
				double binaryOp1 = getDoubleValue((String)operCounterList.get(0));
				double binaryOp2 = getDoubleValue((String)operCounterList.get(1));
				double binaryOp3 = getDoubleValue((String)operCounterList.get(2));
				double binaryOp4 = getDoubleValue((String)operCounterList.get(3));
				double binaryOp5 = getDoubleValue((String)operCounterList.get(4));
				double binaryOp6 = getDoubleValue((String)operCounterList.get(5));

				double prevbinaryOp1 = getDoubleValue((String)prevOperCouterList.get(0));
				double prevbinaryOp2 = getDoubleValue((String)prevOperCouterList.get(1));
				double prevbinaryOp3 = getDoubleValue((String)prevOperCouterList.get(2));
				double prevbinaryOp4 = getDoubleValue((String)prevOperCouterList.get(3));
				double prevbinaryOp5 = getDoubleValue((String)prevOperCouterList.get(4));
				double prevbinaryOp6 = getDoubleValue((String)prevOperCouterList.get(5));

				// Counter to rate, e.g. 1000 then 1600 with timeSinceLastTest 60 gives 10.
				binaryOp1 = getDiff(binaryOp1, prevbinaryOp1);
				binaryOp2 = getDiff(binaryOp2, prevbinaryOp2);
				binaryOp3 = getDiff(binaryOp3, prevbinaryOp3);
				binaryOp4 = getDiff(binaryOp4, prevbinaryOp4);
				binaryOp5 = getDiff(binaryOp5, prevbinaryOp5);
				binaryOp6 = getDiff(binaryOp6, prevbinaryOp6);


				double olddml = 0,
						totalwrite =0;

				// The -5 marker from getDiff becomes 0 for the first five rates so the sums below
				// stay non-negative; the sixth rate is left unclamped and may be reported as -5.
				binaryOp1 = checkForNegative(binaryOp1);
				binaryOp2 = checkForNegative(binaryOp2);
				binaryOp3 = checkForNegative(binaryOp3);
				binaryOp4 = checkForNegative(binaryOp4);
				binaryOp5 = checkForNegative(binaryOp5);

				// With rates 2, 3, 4, 5, 6 the first sum is 2+4+5 = 11 and the second is 3+6 = 9.
				olddml = binaryOp1 + binaryOp3 + binaryOp4;
				totalwrite = binaryOp2 + binaryOp5;

				alist = new ArrayList();
				alist.add(new Double(binaryOp1));
				alist.add(new Double(binaryOp2));
				alist.add(new Double(binaryOp3));
				alist.add(new Double(binaryOp4));
				alist.add(new Double(binaryOp5));
				alist.add(new Double(binaryOp6));
				// List order: six rates, then the 2+5 sum, the 1+3+4 sum, and the two client
				// values, ten in total.
				alist.add(new Double(totalwrite));
				alist.add(new Double(olddml));
				alist.add(new Double(acvalue));
				alist.add(new Double(acwvalue));

				System.out.println("MongoWorkloadTest ReportingName:::"+reportingName+"  measureList-----"+alist);				

				addNewMeasure(alist);
			}
			else
			{
				alist = new ArrayList();
				alist.add(new Double(-5));
				alist.add(new Double(-5));
				alist.add(new Double(-5));
				alist.add(new Double(-5));
				alist.add(new Double(-5));
				alist.add(new Double(-5));
				alist.add(new Double(-5));
				alist.add(new Double(-5));
				alist.add(new Double(acvalue));
				alist.add(new Double(acwvalue));

			}
			// Replaced on every run that gets this far, including the first.
			prevOperCouterList = operCounterList;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clamps a negative value to 0.
	 */
	private double checkForNegative(double indouble)
	{
		if (indouble <0)
			indouble=0;

		return indouble;
	}


	/**
	 * A null or unparseable string yields -5, as Double.parseDouble throws and the exception is
	 * caught.
	 */
	private double getDoubleValue(String instr)
	{
		double retval=-5;

		try{
			retval = Double.parseDouble(instr);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return retval;

	}


	/**
	 * Returns -5 if either input is negative or if the counter fell (e.g. 900 then 500 gives -400,
	 * so -5); otherwise the difference per second, or the raw difference when timeSinceLastTest is
	 * not positive.
	 */
	public  double getDiff(double currentStatValue,
			double previousStatValue)
	{
		double finalVal = -5;
		if( currentStatValue < 0 || previousStatValue < 0)
		{
			finalVal = -5;
		}
		else
		{
			finalVal =  (currentStatValue - previousStatValue);
			if (timeSinceLastTest > 0)
			{
				finalVal /= timeSinceLastTest;
			}
			if(finalVal < 0)
			{
				finalVal = -5;
			}
		}
		return finalVal;
	}

	public static void main(String args[])
	{
		MongoWorkloadTest obj = new MongoWorkloadTest(args);
		Hashtable dynamicInfo = new Hashtable();
		obj.computeMeasures(dynamicInfo);
	}

}
