package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** 
 * Brief overview of the measures...
 * 
 * <p><b>Availability </b>
 * <ol><li>Yes, if it can connect
 * <li>No, if it can not connect
 * </ol>
 * </p>
 *
 */
public class AWSEc2ConnTest extends AWSEc2CloudBase
{

	/** 
	 * This is a constructor.
	 *
	 * @param args An array of arguments for the test.
	 *
	 *
	 */

	public AWSEc2ConnTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

		/**
		 * Computes the measures (called by the base GenericTest class).
		 *
		 * @param measures The name-value pairs for the measure
		 *
		 *
		 */
		@Override
		public void computeMeasures(Hashtable measures)
		{
			CloudConnection cloudConnection = new CloudConnection(cInfo);

			// -5.0 is the value each measure starts from before being set. Both are always
			// overwritten below.
			double availability = -5.0;

			double connTime = -5.0;

			long t1 = System.currentTimeMillis();
	
			// Connection time covers only this call, measured in wall-clock milliseconds.
			boolean status = cloudConnection.getAWSConnection(true);
			
			long t2 = System.currentTimeMillis();

				if (status)
				{
					availability = 100.0;
				}
				else
				{
					availability = 0.0;   // Connect Fails
				}


			// Converted to seconds, so a 1250 ms connect is reported as 1.25.
			connTime = (double) (t2 - t1);
			
			connTime = connTime / 1000;
			
		// The order matters: availability (100 or 0) comes first, then connection time in seconds.
		ArrayList doubles = new ArrayList(measureCount);
		doubles.add(new Double(availability));
		doubles.add(new Double(connTime));
		addNewMeasure(doubles);
		}

		/**
		 * For testing the test.
		 *
		 * @param args command line parameters (none required)
		 *
		 *
		 */
		public static void main(String[] args)
		{
			AWSEc2ConnTest test = new AWSEc2ConnTest(args);
			Hashtable hashTable = new Hashtable();
			test.computeMeasures(hashTable);
		}

}
