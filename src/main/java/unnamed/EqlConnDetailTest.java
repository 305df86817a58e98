/*
 * Polls nine per-row SNMP columns and one name column, and turns six cumulative counters into
 * per-second rates by differencing them against the tables kept from the previous poll. It emits
 * nine measures per row, using -5 to mean "not available". computeMeasures is meant to run
 * repeatedly on the same object: the first call finds the previous tables empty, so every rate
 * comes out as -5. getMeasure maps each row key to its raw string, getDiff turns two such tables
 * into a rate table, and getValue reads one rate back out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EqlConnDetailTest extends EgSnmpGenericTest
{
	Hashtable prevConnsCount = new Hashtable();
	/**
	 * These tables hold the previous poll's raw strings and are replaced after each diff, so the
	 * next call measures the change since this one.
	 */
	Hashtable prevReadLatency = new Hashtable();
	Hashtable prevWriteLatency = new Hashtable();
	Hashtable prevReadOpCount = new Hashtable();
	Hashtable prevWriteOpCount = new Hashtable();
	Hashtable prevDataTx = new Hashtable();
	Hashtable prevDataRx = new Hashtable();

	public EqlConnDetailTest(String[] args)
	{
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Only "true" or "yes", in any case, turns debug on; any other non-null value leaves debug
		// as the superclass set it.
		String dbg = getValueForParam("debug");
		if(dbg==(null))
		{
			debug=false;
		}
		if((dbg != null) && (dbg.equalsIgnoreCase("true")||(dbg.equalsIgnoreCase("yes")) ))
		{
			debug = true;
		}
		isNewDynamicInfoTest = true;

		// Nine matches the number of values computeMeasures adds for each row.
		setMeasureCount(9);
	}

	public void computeMeasures(Hashtable msrHash)
	{

		Hashtable connsCount = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.1");
		Hashtable readLatency = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.2");
		Hashtable writeLatency = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.3");
		Hashtable readAvgTime = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.4");
		Hashtable writeAvgTime = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.5");
		Hashtable readOpCount = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.6");
		Hashtable writeOpCount = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.7");
		Hashtable dataTx = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.8");
		Hashtable dataRx = getMeasure(".1.3.6.1.4.1.12740.2.1.12.1.9");
		Hashtable names = getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");

		// Latency and operation counters are divided by 1000, data counters by 1024, and each
		// result is then divided by timeSinceLastTest to give a per-second rate.
		Hashtable dlReadLatency = getDiff(readLatency,prevReadLatency,true,false);
		Hashtable dlWriteLatency = getDiff(writeLatency,prevWriteLatency,true,false);
		Hashtable dlReadOpCount = getDiff(readOpCount,prevReadOpCount,true,false);
		Hashtable dlWriteOpCount = getDiff(writeOpCount,prevWriteOpCount,true,false);
		Hashtable dlDataTx = getDiff(dataTx,prevDataTx,false,true);
		Hashtable dlDataRx = getDiff(dataRx,prevDataRx,false,true);
		// The previous tables are swapped only after all diffs are taken; swapping first would
		// diff each table against itself.
		prevReadLatency = readLatency;
		prevWriteLatency = writeLatency;
		prevReadOpCount = readOpCount;
		prevWriteOpCount = writeOpCount;
		prevDataTx = dataTx;
		prevDataRx = dataRx;


		Enumeration ee = null;
		// Rows come from the name table when it has entries, otherwise from the read-latency
		// table.
		if (names!=null && names.size()>0)
		{
			ee = names.keys();
		}
		else
		{
			ee = readLatency.keys();
		}

		while (ee.hasMoreElements()) {
			String key = (String) ee.nextElement();
			String valueName = (String) names.get(key);

			String tmpConnsCount = (String) connsCount.get(key);
			String tmpReadAvgTime = (String) readAvgTime.get(key);
			String tmpWriteAvgTime = (String) writeAvgTime.get(key);
			// Missing or empty raw values become the string "-5" so that the Double construction
			// below still parses.
			if( null == tmpConnsCount || tmpConnsCount.length()==0)
			     tmpConnsCount="-5";
			if( null == tmpReadAvgTime || tmpReadAvgTime.length()==0)
			     tmpReadAvgTime="-5";
			if( null == tmpWriteAvgTime || tmpWriteAvgTime.length()==0)
			     tmpWriteAvgTime="-5";

			ArrayList measureList = new ArrayList();
                        double intervalRL =-5, intervalWL=-5;
			double intervalROC=-5,intervalWOC=-5;
			Double dblRL  =   getValue(dlReadLatency,key);
			Double dblWL  =   getValue(dlWriteLatency,key);
			Double dblROC =   getValue(dlReadOpCount,key);
			Double dblWOC =   getValue(dlWriteOpCount,key);

  			intervalRL=dblRL.doubleValue();
			intervalWL=dblWL.doubleValue();
			intervalROC=dblROC.doubleValue();
			intervalWOC=dblWOC.doubleValue();

			// Latency rate over operation rate gives latency per operation, for example 2.0 / 4.0
			// = 0.5; when either rate is negative, the -5 or raw rate is kept as it is.
			if(intervalRL>=0 && intervalROC>=0)
			{
				intervalRL=intervalRL/intervalROC;
			}
			if(intervalWL >=0 && intervalWOC>=0)
			{
				intervalWL=intervalWL/intervalWOC;
			}

			// Positive average times are scaled down by 1000, for example 2500 becomes 2.5; zero
			// and the -5 sentinel pass through unchanged.
			double rLatency = getDoubleValue(tmpReadAvgTime);
			double wLatency = getDoubleValue(tmpWriteAvgTime);
			if(rLatency>0)
				rLatency=rLatency/1000;
			if(wLatency>0)
				wLatency=wLatency/1000;


			// Measure order: connections, read and write latency per operation, read and write
			// average time, read and write operation rates, then transmit and receive rates.
			measureList.add(new Double(tmpConnsCount));
			measureList.add(new Double(intervalRL));
			measureList.add(new Double(intervalWL));
			measureList.add(new Double(rLatency));
			measureList.add(new Double(wLatency));
			measureList.add(new Double(intervalROC));
			measureList.add(new Double(intervalWOC));

			measureList.add(getValue(dlDataTx,key));
			measureList.add(getValue(dlDataRx,key));


			// Rows with no name are added unnamed; all others are added under their name.
			if((valueName ==null) || (valueName.length()==0))
			{
				addNewMeasure(measureList);
			}
			else
			{
				addNewMeasure(valueName,measureList);
			}
		}
	}

	/**
	 * Returns a per-key rate table. Null inputs give an empty table, and a key missing from the
	 * previous table gives -5. A negative raw value, a negative difference, or a non-positive
	 * timeSinceLastTest also gives -5. Example: current 5000, previous 3000, doMilli set and 10
	 * seconds elapsed gives 2000 / 1000 / 10 = 0.2.
	 */
	private Hashtable getDiff(Hashtable currOp,Hashtable prevOP,boolean doMilli,boolean doK)
        {
	  Hashtable rstHash = new Hashtable();
    	  if((currOp==null) ||  (prevOP==null) )
    	  {
		return rstHash;
	  }
	  Enumeration eCurrOp = currOp.keys();
  	  double currVal,preVal;
	  double dblTemp=-5;

  	  while(eCurrOp.hasMoreElements())
  	  {
	     String key=(String)eCurrOp.nextElement();
             String tempStr = (String) currOp.get(key);
       	     String tempStrPrev = (String)prevOP.get(key);
                if(tempStrPrev==null)
                {
                        rstHash.put(key,new Double(-5));
                        continue;
                }

                if(tempStr ==null)
		{
			continue;
		}
		try
		{
			boolean isDiffReq = true;

			//convert to double values
			dblTemp=-5.0;
			currVal=getDoubleValue(tempStr); //get double values excluding spaces.
			preVal=getDoubleValue(tempStrPrev);
			if(currVal<0 || preVal<0)
				isDiffReq=false;
			if (isDiffReq)
			{
				dblTemp=currVal-preVal;
				if(doMilli)
					dblTemp=dblTemp/1000;
				if(doK)
					dblTemp=dblTemp/1024;

				if(timeSinceLastTest>0 && dblTemp>=0.0)
				{
					dblTemp=(dblTemp/timeSinceLastTest); //difference per second.
				}
				else
				{
					dblTemp=-5;
				}
			}
			Double tempDouble=new Double(dblTemp);
			rstHash.put(key,tempDouble);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	  }
  	  return rstHash;
        }

	/**
	 * runSnmpCmdForOid fills the inherited lhs and rhs arrays; each entry whose lhs starts with
	 * "." is dropped. If the command fails, the table comes back empty.
	 */
	public Hashtable getMeasure(String oid) {
		boolean getSet = runSnmpCmdForOid(oid);
		Hashtable lhsRhsHash = new Hashtable();
		String lhs = "";
		String rhs = "";
		try {
			if (getSet) {
				for (int ii = 0; ii < this.lhs.length; ii++) {
					if (!(this.lhs[ii].startsWith("."))) {
						lhsRhsHash.put(this.lhs[ii], this.rhs[ii]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :",
					"EqlConnDetailTest error occured in getMeasures", e
							.toString());
			e.printStackTrace();
		}
		return lhsRhsHash;
	}

	/**
	 * A string that fails to parse, null included, yields -5 after its stack trace is printed.
	 */
	private double getDoubleValue(String strVal)
	{
		double ret=-5;
		try
		{
			ret=(Double.parseDouble(strVal));
		}catch(Exception e)
		{
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns -5 when the table is null or has no entry for the key; if the cast fails, temp keeps
	 * its initial -5.
	 */
	private Double getValue(Hashtable currVal,String key)
	{
		Double temp=new Double(-5);
                  if(currVal==null)
                      return temp;
                try{
                        temp=(Double) currVal.get(key);

                        if(temp!=null)
                                return temp;
                        else
                        {
				return (new Double(-5.0));

                        }
                }catch(Exception e) {  e.printStackTrace(); }
                return temp;
	}

	/**
	 * A single run leaves every rate measure at -5, because no previous poll exists.
	 */
	public static void main(String[] args)
	{
		EqlConnDetailTest testObj = new EqlConnDetailTest(args);
		testObj.computeMeasures(new Hashtable());
	}
}
