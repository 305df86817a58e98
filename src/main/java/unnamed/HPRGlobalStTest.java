/*
 * Polls seven SNMP scalars and reports one row of deltas between successive polls. getMeasure
 * reads one OID into a double. computeMeasures stops early when the first value is not positive,
 * then builds curList from six values. When preList holds a previous poll, each pair is subtracted
 * with getDiff before addNewMeasure is called with the first value followed by the six deltas.
 * curList becomes preList at the end of each completed poll, so the object must be reused across
 * polls for deltas to appear.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HPRGlobalStTest extends EgSnmpGenericTest
{
  boolean isFirst=true;

  /**
   * Bytes per MB, used to scale the received and transmitted counters.
   */
  double byteToMb=1048576d;
  /**
   * Scaled values from the latest poll, overwritten on every poll that gets past the first check.
   */
  double recvdData=0d;
  double txmdData=0d;
 

  private ArrayList curList = new ArrayList();
  /**
   * Holds the previous poll's six values, and stays empty until one poll has completed.
   */
  private ArrayList  preList= new ArrayList();
 

  public HPRGlobalStTest(String [] args)
  {
	super(args);
	setMeasureCount(7);

	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion= getValueForParam("snmpVersion");
	community	= getValueForParam("snmpCommunity");

	isNewDynamicInfoTest = true;

  } 
  public void computeMeasures(Hashtable arguments)
  {
	try
	{
	  double blades=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.1");

	  // getMeasure gives 0 when the SNMP call fails and -5 for a blank value. Both end the poll
	  // here without touching preList.
	  if(blades<=0)
		{
			if(isFirst)
			{
				logToErrorFile("Info :","HPRGlobalStTest error occured in getMeasure for targetHost:",targetHost);
				isFirst=false;
			}
			return ;
		}

		double activeBlades=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.2");
		double activeAgent=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.3");
		double agentProcess=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.4");
		double recvd=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.9");
		double txmd=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.10");
		double ethFrames=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.11"); 

		// For example, 2097152 received bytes become 2.0 MB.
		recvdData=recvd/byteToMb;
		txmdData=txmd/byteToMb;

		// fresh list per poll so the previous poll's values are kept in preList
		curList = new ArrayList();
		curList.add(new Double(recvdData));
		curList.add(new Double(activeAgent));
		curList.add(new Double(agentProcess));
		curList.add(new Double(txmdData));
		// Index 4 holds the raw transmit counter next to its MB form at index 3. The index-based
		// reads below depend on this order.
		curList.add(new Double(txmd));
		curList.add(new Double(ethFrames));


		if(curList!=null&&curList.size()>0)
		{

			// On the first poll preList is empty, so no deltas are computed and addNewMeasure is
			// not called.
			if(preList!=null&&preList.size()>0)
			{
				double rxData=((Double)curList.get(0)).doubleValue();
				double loadAvg=((Double)curList.get(1)).doubleValue();
				double nicUtil=((Double)curList.get(2)).doubleValue();
				double txData=((Double)curList.get(3)).doubleValue();
				double nicCollRate=((Double)curList.get(4)).doubleValue();
				double nicXmitRate=((Double)curList.get(5)).doubleValue();

				double prevRxData=((Double)preList.get(0)).doubleValue();
				double prevLoadAvg=((Double)preList.get(1)).doubleValue();
				double prevNicUtil=((Double)preList.get(2)).doubleValue();
				double prevTxData=((Double)preList.get(3)).doubleValue();
		        double prevNicCollRate=((Double)preList.get(4)).doubleValue();
				double prevNicXmitRate=((Double)preList.get(5)).doubleValue();

				
				double difRxData=-5d;
				double difLoadAvg=-5d;
				double difNicUtil=-5d;
				double difTxData=-5d;
				double difNicCollRate=-5d;
				double difNicXmitRate=-5d;

				// Each delta is -5 when the previous value was negative or the value went down
				// since the last poll.
				difRxData=getDiff(rxData,prevRxData);
				difLoadAvg=getDiff(loadAvg,prevLoadAvg);
				difNicUtil=getDiff(nicUtil,prevNicUtil);
				difTxData=getDiff(txData,prevTxData);
				difNicCollRate=getDiff(nicCollRate,prevNicCollRate);
				difNicXmitRate=getDiff(nicXmitRate,prevNicXmitRate);


			   ArrayList dataList = new ArrayList();
			   dataList.add(new Double(blades));
			   dataList.add(new Double(difRxData));
			   dataList.add(new Double(difLoadAvg));
			   dataList.add(new Double(difNicUtil));
			   dataList.add(new Double(difTxData));
			   dataList.add(new Double(difNicCollRate));
			   dataList.add(new Double(difNicXmitRate));

			   // Seven values, matching setMeasureCount: the first value, then the six deltas in
			   // curList order.
			   addNewMeasure(dataList);
			}
			else
			{
			ArrayList dataList = new ArrayList();

			   dataList.add(new Double(blades));
			   dataList.add(new Double(-5d));
			   dataList.add(new Double(-5d));
			   dataList.add(new Double(-5d));
			   dataList.add(new Double(-5d));
			   dataList.add(new Double(-5d));
			   dataList.add(new Double(-5d));
			}

		  	// Runs on both branches, so the first poll only primes the previous values. An
		  	// exception earlier in the poll leaves preList unchanged.
		  	preList=curList;
		}

	}
	catch(Exception e)
	{
	e.printStackTrace();
	}

  }

  /**
   * For example, prev 10 and curr 25 give 15, prev 10 and curr 8 give -5, and prev -5 gives -5
   * whatever curr is.
   */
  private double getDiff(double currValue,double prevValue)
  {
	double difVal=-5d;

	if(prevValue>=0)
	{
		if(currValue>=prevValue)
		{
		difVal=currValue-prevValue;
		}
	}

	return difVal;
  }


	/**
	 * If several rows come back, only the last value is kept. A failed call gives 0 and a blank
	 * value gives -5. A parse error is logged and the value read so far is returned.
	 */
	public double getMeasure(String arg_oid)
	{
   	     boolean status=false;

			status=runSnmpCmdForOid(arg_oid);

		String l_res="";
		String r_res="";

		double val=0d;

		try
		{
		   if(status)
		   {
		    for(int i=0; i<lhs.length; i++)
		     {
			  r_res=rhs[i];

			  if(r_res!=null&&r_res.trim().length()>0)
				val=Double.parseDouble(r_res);
			  else
				val=-5.0;
		     }	
			
		   }
		}
		catch(Exception e)
		{	
		     logToErrorFile("Error:","HPRGlobalStTest error occured in getMeasure",e.toString());
			 e.printStackTrace();
		}

		    return val;
	}
	/**
	 * Runs a single poll, so preList is still empty and addNewMeasure is not reached.
	 */
	public static void main(String[] args)
	{
	    HPRGlobalStTest obj = new HPRGlobalStTest(args);
	 obj.computeMeasures(new Hashtable());

	}
}
