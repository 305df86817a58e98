/*
 * Polls eleven SNMP columns under one subtree and reports, for each row, a list of ten or twelve
 * doubles under the value of the `names` column. Six counter columns are kept from call to call,
 * so each poll is compared with the one before. `getMeasure` turns each column into a
 * row-index-to-string table. `getDiff` turns pairs of current and previous tables into rates, and
 * `getValue` reads those rates back per row. The value -5 marks anything unavailable; the previous
 * tables are replaced only after every row has been reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmVSrvDetailsTest extends EgSnmpGenericTest
{
	/**
	 * Previous-poll tables, keyed by row index and holding raw strings; they start empty, so on
	 * the first call `getDiff` finds no previous text and yields -5 for every rate.
	 */
	private Hashtable prevBytesIn = new Hashtable();
	private Hashtable prevBytesOut = new Hashtable();
	private Hashtable prevPktsIn = new Hashtable();
	private Hashtable prevPktsOut = new Hashtable();
	private Hashtable prevTotConns = new Hashtable();
	private Hashtable prevTotReq = new Hashtable();
	private static final double BYTE_TO_MB = 1024.0 * 1024.0;
	/**
	 * Static and overwritten by the first constructor; when it is above 10, two extra values are
	 * appended per row.
	 */
	private static int numMeasures = 12;
	/**
	 * Static guard, so only the first instance in the JVM asks the threshold configuration for the
	 * measure list; later instances reuse the same `numMeasures`.
	 */
	public static boolean ft = true;

	public LtmVSrvDetailsTest(String args[])
	{
		super(args);
		if(ft)
		{
			ft = false;
			EgThresholdInfo egthresholdinfo = new EgThresholdInfo("agent");
			String as[] = egthresholdinfo.getMeasurementsForTest("LtmVSrvDetailsTest");
			if(as != null)
				numMeasures = as.length;
			egthresholdinfo = null;
		}
		setMeasureCount(numMeasures);
		// Every measure defaults to -5 until a row supplies a value.
		double ad[] = new double[numMeasures];
		for(int i = 0; i < ad.length; i++)
			ad[i] = -5D;

		setDefaultFinalValues(ad);
		eg_default_value = -5L;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			Hashtable names = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.1");
			Hashtable bytesIn = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.7");
			Hashtable bytesOut = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.9");
			Hashtable pktsIn = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.6");
			Hashtable pktsOut = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.8");
			Hashtable hashtable6 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.12");
			Hashtable totConns = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.11");
			Hashtable hashtable8 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.10");
			Hashtable totReq = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.27");
			Hashtable hashtable10 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.4");
			Hashtable hashtable11 = getMeasure(".1.3.6.1.4.1.3375.2.2.10.2.3.1.32");
			// `getMeasure` never returns null, so on failure `names` is empty: the error is
			// logged, no rows are reported, and the previous tables are still replaced below.
			if(names == null || names.size() == 0)
				logToErrorFile("Error :", "LtmVSrvDetailsTest error occured in Compute Measures for ", targetHost);
			// The two tables passed `true` are divided by 1024*1024 before the time division;
			// packets and requests stay in raw units per unit of `timeSinceLastTest`.
			Hashtable bytesInRates = getDiff(bytesIn, prevBytesIn, true);
			Hashtable bytesOutRates = getDiff(bytesOut, prevBytesOut, true);
			Hashtable pktsInRates = getDiff(pktsIn, prevPktsIn, false);
			Hashtable pktsOutRates = getDiff(pktsOut, prevPktsOut, false);
			Hashtable reqRates = getDiff(totReq, prevTotReq, false);
			Enumeration enumeration = names.keys();
			do
			{
				if(!enumeration.hasMoreElements())
					break;
				String index = (String)enumeration.nextElement();
				String name = (String)names.get(index);
				String totConn = (String)totConns.get(index);
				String s3 = (String)hashtable6.get(index);
				String s4 = (String)hashtable8.get(index);
				// Raw string from the last poll; it is null on the first poll or for a new row,
				// `getDoubleValue` turns it into -5, and `newConnCount` then stays -5.
				String prevTotConn = (String)prevTotConns.get(index);
				String s6 = (String)hashtable10.get(index);
				String s7 = (String)hashtable11.get(index);
				if(totConn == null || totConn.length() == 0)
					totConn = "-5";
				if(s3 == null || s3.length() == 0)
					s3 = "-5";
				if(s4 == null || s4.length() == 0)
					s4 = "-5";
				if(s6 == null || s6.length() == 0)
					s6 = "-5";
				if(s7 == null || s7.length() == 0)
					s7 = "-5";
				double prevConnCount = getDoubleValue(prevTotConn);
				double d1 = getDoubleValue(s3);
				double connCount = getDoubleValue(totConn);
				double newConnCount = -5D;
				double d4 = -5D;
				// Worked example: a current value of 1200 and a previous value of 1000 give 200;
				// with `d1` = 50 the next step gives `d4` = 50/200*100 = 25. Requiring
				// `newConnCount` >= `d1` keeps the percentage at or below 100.
				if(connCount >= 0.0D && prevConnCount >= 0.0D)
					newConnCount = connCount - prevConnCount;
				if(newConnCount > 0.0D && newConnCount >= d1)
					d4 = (d1 / newConnCount) * 100D;
				// When `s3` was missing, `d1` is -5 and the ratio turns negative (for example
				// -5/200*100 = -2.5); it is reset to the -5 marker.
				if(d4 < 0.0D)
					d4 = -5D;
				// List positions are the measure order, so inserting or reordering an entry shifts
				// every value reported after it.
				ArrayList arraylist = new ArrayList();
				arraylist.add(getValue(bytesOutRates, index));
				arraylist.add(getValue(bytesInRates, index));
				arraylist.add(getValue(pktsOutRates, index));
				arraylist.add(getValue(pktsInRates, index));
				arraylist.add(new Double(d1));
				arraylist.add(new Double(connCount));
				arraylist.add(new Double(newConnCount));
				arraylist.add(new Double(d4));
				// Parses the string directly. A non-numeric value throws into the outer catch,
				// which drops the remaining rows and skips replacing the previous tables.
				arraylist.add(new Double(s4));
				arraylist.add(getValue(reqRates, index));
				// The last two values are sent only when the configuration lists more than ten
				// measures.
				if(numMeasures > 10)
				{
					arraylist.add(new Double(s7));
					arraylist.add(new Double(s6));
				}
				System.out.println("[LtmVSrvDetailsTest]info===>" + name + "  measure===>" + arraylist);
				addNewMeasure(name, arraylist);
			} while(true);
			// Stored only after the loop completes, so the next call's deltas are measured from
			// this poll.
			prevBytesIn = bytesIn;
			prevBytesOut = bytesOut;
			prevPktsIn = pktsIn;
			prevPktsOut = pktsOut;
			prevTotConns = totConns;
			prevTotReq = totReq;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Per key, subtracts the previous value from the current one, optionally converts to MB, and
	 * divides by `timeSinceLastTest`. Example: a byte delta of 2097152 gives 2 MB, and over 60 it
	 * gives about 0.033. A negative delta, a negative input, or a non-positive interval yields -5.
	 * Keys with no current text get no entry, and `getValue` later reports those as -5.
	 */
	private Hashtable getDiff(Hashtable currentValues, Hashtable previousValues, boolean toMb)
	{
		Hashtable rates = new Hashtable();
		if(currentValues == null || previousValues == null)
			return rates;
		Enumeration enumeration = currentValues.keys();
		do
		{
			if(!enumeration.hasMoreElements())
				break;
			String key = (String)enumeration.nextElement();
			String currentText = (String)currentValues.get(key);
			String previousText = (String)previousValues.get(key);
			if(previousText == null)
				rates.put(key, new Double(-5D));
			else
			if(currentText != null)
				try
				{
					double rate = -5D;
					double value = getDoubleValue(currentText);
					double previous = getDoubleValue(previousText);
					if(value >= 0.0D && previous >= 0.0D)
					{
						value -= previous;
						if(toMb)
							value /= BYTE_TO_MB;
						if(timeSinceLastTest > 0.0D && value >= 0.0D)
							rate = value / timeSinceLastTest;
						else
							rate = -5D;
					}
					rates.put(key, new Double(rate));
				}
				catch(Exception exception)
				{
					exception.printStackTrace();
				}
		} while(true);
		return rates;
	}

	/**
	 * Runs one SNMP query and copies the inherited `lhs`/`rhs` pairs into a table, skipping keys
	 * that start with a dot. On failure it returns an empty table, never null.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean found = runSnmpCmdForOid(oid);
		Hashtable values = new Hashtable();
		String s1 = "";
		String s2 = "";
		try
		{
			if(found)
			{
				int i = 0;
				do
				{
					if(i >= lhs.length)
						break;
					if(!lhs[i].startsWith("."))
						values.put(lhs[i], rhs[i]);
					i++;
				} while(true);
			}
		}
		catch(Exception exception)
		{
			logToErrorFile("Error :", "LtmVSrvDetailsTest error occured in getMeasures", exception.toString());
			exception.printStackTrace();
		}
		return values;
	}

	/**
	 * Null or blank input gives -5, and a parse failure is logged and also gives -5, so callers
	 * can test with >= 0.
	 */
	private double getDoubleValue(String s)
	{
		double d = -5D;
		try
		{
			if(s != null && s.trim().length() > 0)
				d = Double.parseDouble(s);
			else
				d = -5D;
		}
		catch(Exception exception)
		{
			System.out.println("Exception in getDoubleValue Method:" + exception);
			exception.printStackTrace();
		}
		return d;
	}

	/**
	 * Returns -5 when the table is null, the key is absent or the entry is not a `Double`.
	 */
	private Double getValue(Hashtable hashtable, String s)
	{
		Double double1 = new Double(-5D);
		if(hashtable == null)
			return double1;
		try
		{
			Double double2 = (Double)hashtable.get(s);
			if(double2 != null)
				double1 = double2;
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return double1;
	}

	/**
	 * Runs a single poll; the previous tables are still empty at that point, so every rate-based
	 * value prints as -5.
	 */
	public static void main(String args[])
	{
		String args1[] = {"-host","10.1.1.5","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		LtmVSrvDetailsTest serversnmptest = new LtmVSrvDetailsTest(args);
		serversnmptest.computeMeasures(new Hashtable());
	}
}
