/*
 * Collects six measures per policy-monitor entry over SNMP: three rates taken as reported and
 * three counters turned into the change since the previous run. Each computeMeasures call rebuilds
 * the six result maps, lets discIds refresh the entry list and names every maxRediscPeriod runs,
 * walks each counter and rate column, then reports one row per key of plyMonIdMap under a display
 * name, falling back to the raw id. The prev maps keep raw counter values between runs and are
 * cleared when the id set changes or a counter walk fails. -5.0 stands for a missing or unusable
 * value throughout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NscPolicyTest extends EgSnmpGenericTest
{
	/**
	 * Bytes per megabyte (1048576); only data-rate and data-delta values above zero are divided by
	 * it.
	 */
	private static final double MB = (double)(1024*1024);

	private static String plyMonId = ".1.3.6.1.4.1.3224.10.2.1.1";
	private static String pktsRate = ".1.3.6.1.4.1.3224.10.2.1.4";
	private static String pktsTotal = ".1.3.6.1.4.1.3224.10.2.1.5";
	private static String dataRate = ".1.3.6.1.4.1.3224.10.2.1.7";
	private static String dataTotal = ".1.3.6.1.4.1.3224.10.2.1.8";
	private static String sessRate = ".1.3.6.1.4.1.3224.10.2.1.10";
	private static String sessTotal = ".1.3.6.1.4.1.3224.10.2.1.11";

	private static String plyName = ".1.3.6.1.4.1.3224.10.1.1.24";

/**
 * Must equal the number of values each row gets in computeMeasures.
 */
private static int numMeasures =  6;

	/**
	 * Starts at -1 so the first discIds call raises it to 0 and discovers at once; set back to -1
	 * after a failed walk so the next run retries instead of waiting a full period.
	 */
	private int rediscCount = -1;
	private static int maxRediscPeriod = 4;
	
	/**
	 * Id values from the last discovery, compared with a fresh walk to tell whether the set of ids
	 * changed.
	 */
	ArrayList idNames = new ArrayList();
	/**
	 * Walk index to id value; its keys are looked up in the six result maps, its values in
	 * plyNames.
	 */
	private Hashtable plyMonIdMap = new Hashtable();

	/**
	 * Last parseable raw counter per walk index, kept across runs so the next run can compute a
	 * delta.
	 */
	private Hashtable prevPktsTotal = new Hashtable();
	private Hashtable prevDataTotal = new Hashtable();
	private Hashtable prevSessTotal = new Hashtable();

	private Hashtable pktsRateMap;
	private Hashtable dataRateMap;
	private Hashtable sessRateMap;
	private Hashtable pktsTotalMap;
	private Hashtable dataTotalMap;
	private Hashtable sessTotalMap;

	/**
	 * Index prefix (text before the first '.') to policy name; rows whose name is "N/A" are left
	 * out.
	 */
	private Hashtable plyNames = new Hashtable();

	/**
	 * Stays 0 until a discovery succeeds, and computeMeasures reports nothing while it is 0.
	 */
	private int numPlyMonId = 0;

	/**
		  * Constructor for the object - NscPolicyTest.
		  * @param args The parameter values.
		  */
	public NscPolicyTest( String[] args )
	{
		super( args );

		setMeasureCount( numMeasures );
	}

	/**
	 * Fresh maps each run, so a row never picks up a value left from the previous run.
	 */
	private void initAll()
	{
		pktsTotalMap = new Hashtable();
		dataTotalMap = new Hashtable();
		sessTotalMap = new Hashtable();
		pktsRateMap = new Hashtable();
		dataRateMap = new Hashtable();
		sessRateMap = new Hashtable();
	}

	/**
	 * With empty history the next delta for every index is -5.0, because a delta needs a stored
	 * previous value.
	 */
	private void initPrev()
	{
		prevPktsTotal = new Hashtable();
		prevDataTotal = new Hashtable();
		prevSessTotal = new Hashtable();
	}

	/**
	 * Result maps are only needed while rows are built; initAll recreates them at the start of the
	 * next run.
	 */
	private void emptyAll()
	{
		pktsTotalMap = null;
		dataTotalMap = null;
		sessTotalMap = null;
		pktsRateMap = null;
		dataRateMap = null;
		sessRateMap = null;
	}

	private void discIds()
	{
		// With maxRediscPeriod 4 the counter runs -1, 0, 1, 2, 3, 0, so discovery happens on the
		// 1st, 5th, 9th call and so on.
		rediscCount++;

		if(rediscCount >= maxRediscPeriod)
			rediscCount = 0;

		// rediscover only once every maxRediscPeriod runs
		if(rediscCount != 0)
			return;


		if(!runSnmpCmdForOid(plyMonId) || lhs==null || lhs.length<=0)
		{
			rediscCount = -1;
			return;
		}

		plyMonIdMap = new Hashtable();
		boolean changed = false;

		ArrayList al = new ArrayList();

		for(int i=0; i < lhs.length; i++)
		{
			plyMonIdMap.put(lhs[i],rhs[i]);
			al.add(rhs[i]);
		}

		int iCount = al.size();

		// Membership only: the same size with each list containing every element of the other
		// counts as unchanged, whatever the order.
		if(iCount == idNames.size())
		{
			for(int i=0; i<al.size(); i++)
			{
				String idName = (String)al.get(i);
				if(!idNames.contains(idName))
				{
					changed = true;
					break;
				}
			}
	
			if(!changed)
			{
				for(int i=0; i<idNames.size(); i++)
				{
					if(!al.contains((String)idNames.get(i)))
					{
						changed = true;
						break;
					}
				}
			}
		}
		else
			changed = true;

		// Deltas across a different set of ids would pair unrelated counters, so history is
		// dropped.
		if(changed)
			initPrev();

		idNames = al;

		// Set before the name walk, so if that walk fails the new ids are kept while plyNames
		// keeps the previous names.
		numPlyMonId = lhs.length;

		//now do the policy names
		if(!runSnmpCmdForOid(plyName) || lhs==null || lhs.length<=0)
		{
			rediscCount = -1;
			return;
		}

		plyNames = new Hashtable();
		int index = -1;
		for(int i=0; i < lhs.length; i++)
		{
		
			if(rhs[i].equalsIgnoreCase("N/A"))
				continue;

			// A name row indexed "7.1" is stored under "7"; an index with no '.' is skipped.
			index = lhs[i].indexOf('.');

			if(index < 0)
				continue;

			lhs[i] = lhs[i].substring(0,index);
			plyNames.put(lhs[i],rhs[i]);
		}
	}

	private double getValue(String value)
	{
		// Unparseable or null text yields -5.0, which every caller treats as missing.
		double rateValue = -5.0;
		try
		{
			rateValue = Double.parseDouble(value);
		}catch(Exception e){}

		return rateValue;
	}
    
	public void computeMeasures( Hashtable ht )
	{
		initAll();
		discIds();

		if(numPlyMonId == 0)
			return;

		double value, prevValue, diffValue;

		// Example: stored 1000, now 1250 gives 250; now 900 gives -5.0 and 900 becomes the new
		// baseline; a first sighting gives -5.0. A failed walk clears history.
		if(runSnmpCmdForOid(pktsTotal))
		{
			if(lhs!=null && lhs.length>0)
			{
				for(int i=0; i < lhs.length; i++)
				{
					value = getValue(rhs[i]);

					prevValue = -5.0;
					if(prevPktsTotal.containsKey(lhs[i]))
						prevValue = ((Double)prevPktsTotal.get(lhs[i])).doubleValue();
	
					diffValue = -5.0;
					if(value >= 0.0 && prevValue >= 0.0)
					{
						diffValue = value - prevValue;
						diffValue = ((diffValue>=0) ? diffValue : -5.0);
					}

					// Only a parseable value replaces the baseline, so one bad sample does not
					// lose the previous reading.
					if(value >= 0.0)
						prevPktsTotal.put(lhs[i],new Double(value));
					pktsTotalMap.put(lhs[i],new Double(diffValue));
				}
			}
		}
		else
			prevPktsTotal = new Hashtable();

		if(runSnmpCmdForOid(dataTotal))
		{
			if(lhs!=null && lhs.length>0)
			{
				for(int i=0; i < lhs.length; i++)
				{
					value = getValue(rhs[i]);

					prevValue = -5.0;
					if(prevDataTotal.containsKey(lhs[i]))
						prevValue = ((Double)prevDataTotal.get(lhs[i])).doubleValue();
	
					diffValue = -5.0;
					if(value >= 0.0 && prevValue >= 0.0)
					{
						diffValue = value - prevValue;
						diffValue = ((diffValue>=0) ? diffValue : -5.0);
					}

					if(value >= 0.0)
						prevDataTotal.put(lhs[i],new Double(value));
					dataTotalMap.put(lhs[i],new Double(diffValue));
				}
			}
		}
		else
			prevDataTotal = new Hashtable();
		
		if(runSnmpCmdForOid(sessTotal))
		{
			if(lhs!=null && lhs.length>0)
			{
				for(int i=0; i < lhs.length; i++)
				{
					value = getValue(rhs[i]);

					prevValue = -5.0;
					if(prevSessTotal.containsKey(lhs[i]))
						prevValue = ((Double)prevSessTotal.get(lhs[i])).doubleValue();
	
					diffValue = -5.0;
					if(value >= 0.0 && prevValue >= 0.0)
					{
						diffValue = value - prevValue;
						diffValue = ((diffValue>=0) ? diffValue : -5.0);
					}

					if(value >= 0.0)
						prevSessTotal.put(lhs[i],new Double(value));
					sessTotalMap.put(lhs[i],new Double(diffValue));
				}
			}
		}
		else
			prevSessTotal = new Hashtable();

		if(runSnmpCmdForOid(pktsRate))
		{
			if(lhs!=null && lhs.length>0)
			{
				for(int i=0; i < lhs.length; i++)
				{
					value = getValue(rhs[i]);
					// Rates are used as reported; negative or unparseable values become -5.0.
					value = ((value>=0) ? value : -5.0);
					pktsRateMap.put(lhs[i],new Double(value));
				}
			}
		}

		if(runSnmpCmdForOid(dataRate))
		{
			if(lhs!=null && lhs.length>0)
			{
				for(int i=0; i < lhs.length; i++)
				{
					value = getValue(rhs[i]);
					value = ((value>=0) ? value : -5.0);
					dataRateMap.put(lhs[i],new Double(value));
				}
			}
		}

		if(runSnmpCmdForOid(sessRate))
		{
			if(lhs!=null && lhs.length>0)
			{
				for(int i=0; i < lhs.length; i++)
				{
					value = getValue(rhs[i]);
					value = ((value>=0) ? value : -5.0);
					sessRateMap.put(lhs[i],new Double(value));
				}
			}
		}

		// Row order is packet rate, packet delta, data rate, data delta, session rate, session
		// delta; a key missing from a map reports -5.0 there.
		Enumeration enumn = plyMonIdMap.keys();
		String key = null, plyKey = null;
		while(enumn.hasMoreElements())
		{
			key = (String)enumn.nextElement();

			plyKey = (String)plyMonIdMap.get(key);

			double avlValue1 = -5.0;
			double avlValue2 = -5.0;
			double avlValue3 = -5.0;
			double avlValue4 = -5.0;
			double avlValue5 = -5.0;
			double avlValue6 = -5.0;

			if((pktsRateMap != null) && (pktsRateMap.containsKey(key)))
				avlValue1 = ((Double)pktsRateMap.get(key)).doubleValue();

			if((pktsTotalMap != null) && (pktsTotalMap.containsKey(key)))
				avlValue2 = ((Double)pktsTotalMap.get(key)).doubleValue();
		
			if((dataRateMap != null) && (dataRateMap.containsKey(key)))
			{
				avlValue3 = ((Double)dataRateMap.get(key)).doubleValue();
				// Example: 2097152 bytes becomes 2.0; -5.0 and 0 are left as they are.
				if(avlValue3 > 0.0)
					avlValue3 = avlValue3/MB; //convert to MBytes
			}

			if((dataTotalMap != null) && (dataTotalMap.containsKey(key)))
			{
				avlValue4 = ((Double)dataTotalMap.get(key)).doubleValue();
				if(avlValue4 > 0.0)
					avlValue4 = avlValue4/MB; //convert to MBytes
			}
		
			if((sessRateMap != null) && (sessRateMap.containsKey(key)))
				avlValue5 = ((Double)sessRateMap.get(key)).doubleValue();

			if((sessTotalMap != null) && (sessTotalMap.containsKey(key)))
				avlValue6 = ((Double)sessTotalMap.get(key)).doubleValue();

			ArrayList al_measures = new ArrayList();
			al_measures.add(new Double(avlValue1));
			al_measures.add(new Double(avlValue2));
			al_measures.add(new Double(avlValue3));
			al_measures.add(new Double(avlValue4));
			al_measures.add(new Double(avlValue5));
			al_measures.add(new Double(avlValue6));

System.out.println("policy="+plyKey + " "+al_measures);
			// Names are keyed by the id value, so an id without a matching name row is reported
			// under the id itself.
			String userKey = (String)plyNames.get(plyKey);
			if(userKey == null)
				userKey = plyKey;
			addNewMeasure(userKey,al_measures);
		}

		emptyAll();
	}

}
