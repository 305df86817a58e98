/*
 * Turns one category of collected text records into six numeric measures and reports them with
 * addNewMeasure. debugComputeMeasures first calls setData. getOutput then reads the
 * "Communications" data, keeps records whose group is "Gateway_Reader", and maps each VALUE to its
 * parsed RESULT. getValue picks six fixed keys from that map. When no table comes back, the six
 * -5.0 placeholders from dummyMeasList are reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class GatewayTest extends EgSapGenericTest
{
	/**
	 * -5.0 fills every slot whose value is unavailable: no output table, a missing key, or a
	 * RESULT that does not parse.
	 */
	public static final Double NaDbl = new Double(-5.0);
	public static final ArrayList dummyMeasList = new ArrayList();

	/**
	 * Six placeholders, one for each position that debugComputeMeasures fills, so the fallback
	 * list has the same length as a real result.
	 */
	static
	{
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}

	public GatewayTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(params, true);
	}

	public void debugComputeMeasures(Hashtable params, boolean addMeasures)
	{
		setData(); // REMEMBER TO DO THIS IN FIRST LINE OF COMPUTE MEASURES

		double ClientVal = -5.0;
		double ConnectionsVal = -5.0;
		double RemGatewaysVal = -5.0;
		double CommAdmEntyVal = -5.0;
		double WorkprocessVal = -5.0;
		double OverflowUsageVal = -5.0;

		Hashtable outputTable = getOutput("Gateway_Reader", "Communications");

		ArrayList measuresList = new ArrayList();
		// The table is null when getData returns null, and empty when no record matched the group.
		// In both cases the placeholders are reported and the return skips the normal list.
		if (outputTable == null || outputTable.size() == 0)
		{
			printOut("Adding dummy measures : " + dummyMeasList);
			if (addMeasures)
			{
				addNewMeasure(dummyMeasList);
			}
			return;
		}
		else
		{
			// A key absent from the table yields -5.0 through getValue, so a partial table still
			// produces all six values.
			ClientVal = getValue("Gateway_Clients", outputTable).doubleValue();
			ConnectionsVal = getValue("Gateway_Connections", outputTable).doubleValue();
			RemGatewaysVal = getValue("Gateway_RemGateways", outputTable).doubleValue();
			CommAdmEntyVal = getValue("Gateway_CommAdmEnty", outputTable).doubleValue();
			WorkprocessVal = getValue("Gateway_Workprocess", outputTable).doubleValue();
			OverflowUsageVal = getValue("Gateway_OverflowUsage", outputTable).doubleValue();
		}

		// The order of these adds fixes each value's position in the reported list. It must stay
		// six long to line up with the placeholder list.
		measuresList.add(new Double(ClientVal));
		measuresList.add(new Double(ConnectionsVal));
		measuresList.add(new Double(RemGatewaysVal));
		measuresList.add(new Double(CommAdmEntyVal));
		measuresList.add(new Double(WorkprocessVal));
		measuresList.add(new Double(OverflowUsageVal));

		printOut("Adding measures : " + measuresList.toString());

		if (addMeasures)
		{
			addNewMeasure(measuresList);
		}
	}

	private Double getValue(String key, Hashtable subTable)
	{
		Double retVal = (Double) subTable.get(key);
		if (retVal == null)
			retVal = new Double(-5.0);
		return retVal;
	}

	/**
	 * @return The hash table of numeric results keyed by value for records of the given value type, or null
	 *         when there is no data
	 */
	private Hashtable getOutput(String valueType, String category)
	{
		ArrayList dataArray = getData(category);

		Hashtable dataHash = new Hashtable();
		if (dataArray != null)
		{
			for (int loopCtr = 0; loopCtr < dataArray.size(); loopCtr++)
			{
				String currRecord = (String) dataArray.get(loopCtr);
				if (currRecord != null)
				{
					// StringTokenizer skips empty fields, so "Gateway_Reader||3" counts two tokens
					// and is dropped. Only records with exactly three non-empty fields are used.
					StringTokenizer currTok = new StringTokenizer(currRecord, "|");
					int currCount = currTok.countTokens();
					if (currCount == 3) // GROUP|VALUE|RESULT
					{
						String currValType = currTok.nextToken();
						if (currValType != null && currValType.equalsIgnoreCase(valueType))
						{
							String currVal = currTok.nextToken();
							String currResult = currTok.nextToken();
							if (currVal != null)
							{
								boolean isUnique = false;
								// The flag is set when VALUE is already present, so the first
								// record for each VALUE is kept and later duplicates are ignored.
								if (dataHash.containsKey(currVal))
								{
									isUnique = true;
								}
								if (!isUnique)
								{
									Double numVal;
									try
									{
										numVal = new Double(Double.parseDouble(currResult));
									}
									catch (NumberFormatException ex)
									{
										numVal = new Double(-5.0);
									}
									dataHash.put(currVal, numVal);
								}
							}
						}
					}
				}
			}
		}
		else
		{
			printOut("ArrayList is null");
			return null;
		}
		return dataHash;
	}

	public static void main(String argv[])
	{
		// The argument after "-password" is replaced with the result of EgCrypt.decrypt before
		// construction, and only the first occurrence is handled.
		for (int lCtr = 0; lCtr < argv.length; lCtr++)
		{
			if (argv[lCtr].equalsIgnoreCase("-password"))
			{
				argv[lCtr + 1] = EgCrypt.decrypt(argv[lCtr + 1]);
				break;
			}
		}
		GatewayTest current = new GatewayTest(argv);
		// With addMeasures false the values are printed but not added.
		current.debugComputeMeasures(new Hashtable(), false);
	}

}
