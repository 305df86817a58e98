/*
 * Turns per-datastore capacity data into ten measures reported under each datastore's name.
 * computeMeasures reads the table from getDatastoreData, in which each entry is a table of named
 * values. From each entry it reads capacities and turns flags into 1 or 0. It also derives free
 * space and the provisioned and requested percentages of total capacity. Percentages pass through
 * round to four places and are parsed back to double. Anything absent or not computable is
 * reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldDatastoreTest extends vCloudCellBase
{

	public vCldDatastoreTest(String[] context)
	{
		super(context);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}

	/**
	 * Stops early, printing a line and reporting nothing, unless isvCloudDataCollected is true and
	 * getDatastoreData yields a non-empty table.
	 */
	@Override
	public void computeMeasures(Hashtable queries)
	{

		if(isvCloudDataCollected() == false)
		{ System.out.println(this.reportingName + " [vCldDatastoreTest] isvCloudDataCollected is false so return"); return; }

		Hashtable ht_DatastoreDt = getDatastoreData();

		if((ht_DatastoreDt == null) || (ht_DatastoreDt.size() == 0))
		{ System.out.println(this.reportingName + " [vCldDatastoreTest] ht_DatastoreDt is null so return"); return; }

		for(Enumeration enumDst = ht_DatastoreDt.keys(); enumDst.hasMoreElements();)
		{

			String dst_Uid = (String)enumDst.nextElement();

			if(dst_Uid == null)
			{ continue; }

			Hashtable ht_DetailedDstData = (Hashtable)ht_DatastoreDt.get(dst_Uid);
			if((ht_DetailedDstData == null) || (ht_DetailedDstData.size() == 0))
			{ continue; }

			/* DataStore Name */
			String dstName = "";
			// An entry without DatastoreName is skipped, since that name is the key its measures
			// are reported under.
			if(ht_DetailedDstData.containsKey("DatastoreName"))
			{
				dstName = (String)ht_DetailedDstData.get("DatastoreName");
			}
			else
			{ continue; }

			double DstTotalCapacity = -5;
			Double dTotalCapacity = (Double)ht_DetailedDstData.get("TotalCapacity");
			if(dTotalCapacity != null)
			{ DstTotalCapacity = dTotalCapacity.doubleValue(); }

			double DstUsedCapacity = -5;

			Double dUsedCapacity = (Double)ht_DetailedDstData.get("UsedCapacity");
			if(dUsedCapacity != null)
			{ DstUsedCapacity = dUsedCapacity.doubleValue(); }

			double DstUsedCapacityPercentage = -5;

			Double dUsedSpacePc = (Double)ht_DetailedDstData.get("UsedCapacityPercentage");
			if(dUsedSpacePc != null)
			{ DstUsedCapacityPercentage = dUsedSpacePc.doubleValue(); }

			// For example, 37.12345 rounds to "37.1235". If the text fails to parse, the unrounded
			// value is kept. A missing -5 rounds to "-5.0000" and stays -5.
			String mUsedCapacityPercentage = round(DstUsedCapacityPercentage,4);
			if(mUsedCapacityPercentage != null)
			{
				try
				{
					DstUsedCapacityPercentage = Double.parseDouble(mUsedCapacityPercentage);
				}
				catch(Exception ne){}
			}

			double DstProvisionedSpace = -5;

			Double dProvisionedSpace = (Double)ht_DetailedDstData.get("ProvisionedSpace");
			if(dProvisionedSpace != null)
			{ DstProvisionedSpace = dProvisionedSpace.doubleValue(); }

			double DstRequestedStorageSpace = -5;

			Double dRequestedStorageSpace = (Double)ht_DetailedDstData.get("RequestedStorageSpace");
			if(dRequestedStorageSpace != null)
			{ DstRequestedStorageSpace = dRequestedStorageSpace.doubleValue(); }

			double DstIsEnabled = -5;

			// IsEnabled and IsBusy become 1 for true, 0 for false, and stay -5 when absent.
			Boolean dEnabled = (Boolean)ht_DetailedDstData.get("IsEnabled");

			if(dEnabled != null)
			{
				if(dEnabled.booleanValue() == true)
				{ DstIsEnabled = 1D; }
				else
				{ DstIsEnabled = 0D; }
			}

			double DstIsBusy = -5;

			Boolean dBusy = (Boolean)ht_DetailedDstData.get("IsBusy");

			if(dBusy != null)
			{
				if(dBusy.booleanValue() == true)
				{ DstIsBusy = 1D; }
				else
				{ DstIsBusy = 0D; }
			}

			/**
			 Calculate free capacity
			 **/
			double DstFreeCapacity = -5;
			// Free capacity needs both inputs present: total 500 and used 120 give 380. A -5 on
			// either side leaves -5.
			if((DstTotalCapacity >= 0) && (DstUsedCapacity >= 0))
			{ DstFreeCapacity = DstTotalCapacity - DstUsedCapacity; }

			/**
			 Calculate provisioned space percentage
			 **/
			double DstProvisionedSpacePercentage = -5;
			// Total must be above zero to avoid dividing by zero. Provisioned 650 over total 500
			// gives 130, so the percentage can exceed 100.
			if((DstTotalCapacity > 0) && (DstProvisionedSpace >= 0))
			{ DstProvisionedSpacePercentage = (DstProvisionedSpace / DstTotalCapacity) * 100; }

			String mPrSpacePer = round(DstProvisionedSpacePercentage,4);
			if(mPrSpacePer != null)
			{
				try
				{
					DstProvisionedSpacePercentage = Double.parseDouble(mPrSpacePer);
				}
				catch(Exception ne){}
			}

			/**
			 Calculate requested storage space percentage
			 **/
			double DstRequestedStorageSpacePercentage = -5;
			if((DstTotalCapacity > 0) && (DstRequestedStorageSpace >= 0))
			{ DstRequestedStorageSpacePercentage = (DstRequestedStorageSpace / DstTotalCapacity) * 100; }

			String mRqSpacePER = round(DstRequestedStorageSpacePercentage,4);
			if(mRqSpacePER != null)
			{
				try
				{
					DstRequestedStorageSpacePercentage = Double.parseDouble(mRqSpacePER);
				}
				catch(Exception ne){}
			}

			// The ten values go to addNewMeasure in this order: total, used, free, used %,
			// provisioned, provisioned %, requested, requested %, enabled, busy.
			ArrayList alMeasure = new ArrayList(measureCount);

			alMeasure.add(new Double(DstTotalCapacity));
			alMeasure.add(new Double(DstUsedCapacity));
			alMeasure.add(new Double(DstFreeCapacity));
			alMeasure.add(new Double(DstUsedCapacityPercentage));
			alMeasure.add(new Double(DstProvisionedSpace));
			alMeasure.add(new Double(DstProvisionedSpacePercentage));
			alMeasure.add(new Double(DstRequestedStorageSpace));
			alMeasure.add(new Double(DstRequestedStorageSpacePercentage));
			alMeasure.add(new Double(DstIsEnabled));
			alMeasure.add(new Double(DstIsBusy));

			addNewMeasure(dstName, alMeasure);
		}
	}

	/**
	 * Rounds half up by magnitude and returns text. With no decimal places it adds or subtracts
	 * 0.5 and truncates, so 2.5 gives 3 and -2.5 gives -3. Otherwise it emits the sign, adds half
	 * a unit of the last place and prints the whole part. The fraction is scaled after adding 1 so
	 * that leading zeros survive. Example: 12.345678 becomes 12.345728, and (1.345728 * 10000)
	 * truncates to 13457, whose leading 1 is dropped to give 12.3457.
	 */
	@Override
	public String round(double d, int decimalPlace)
	{
		String si = "";
		if(decimalPlace <= 0)
		{
			si = (int)(d + (d > 0 ? 0.5 : -0.5)) + "";
			return si;
		}

		if(d < (double)0)
		{
			si = si + "-";
			d = -d;
		}

		double td = d + (Math.pow(10, -decimalPlace) * 0.5d);

		if(td > 1d)
		{
			long tl = (long)td;
			si = si + tl;

			td = td - tl;
		}
		else
		{ si = si + "0"; }

		if(td > 0d)
		{
			String temp = "" + (long)((td + 1d) * (Math.pow(10, decimalPlace)));
			si = si + "." + temp.substring(1);
		}

		return si;
	}

	/**
	 * Builds the test from the command-line arguments and runs one pass with an empty queries
	 * table.
	 */
	public static void main(String[] args)
	{
		vCldDatastoreTest vCldDatastoreTest = new vCldDatastoreTest(args);
		vCldDatastoreTest.computeMeasures(new Hashtable());
	}

}
