/*
 * Walks one SNMP table each run and reports four values: a connected-state reading and three
 * counters turned into per-run increases. The three counter fields keep the previous run's raw
 * readings between calls to computeMeasures, so each delta is the current reading minus the stored
 * one, worked out by getDiffRate. parseRHSValue turns the value at a given row position into a
 * number. Rows are matched by the prefix of their lhs suffix, and -5 marks a value that is
 * missing, unparsable or not yet derivable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BBDispSrpTest extends EgSnmpGenericTest
{
	/**
	 * Raw readings from the last run. They start at -5 so the first run's deltas come out as -5
	 * instead of a jump from zero.
	 */
	private double dispSRPConnectedState ;
	private double dispSRPReconnectSuccess;
	private double dispSRPReconnectsFail ;
	private double dispSRPTotalSecNotConnected ;
	private static final String  dispHealthTableOID =".1.3.6.1.4.1.3530.5.50.2";

	public BBDispSrpTest(String[] eventInformation)
	{
        super(eventInformation);
        dispSRPConnectedState = -5 ;
    	dispSRPReconnectSuccess = -5 ;
    	dispSRPReconnectsFail = -5 ;
    	dispSRPTotalSecNotConnected = -5 ;
        // Both result paths in computeMeasures add exactly four values, matching this count.
        setMeasureCount(4);
    }

	@Override
	public void computeMeasures(Hashtable cmdLineOptions)
	{
		ArrayList newMeasureValues = new ArrayList();
		
		// Per-run results. Each stays -5 unless its row is found and a delta can be taken.
		double dispSRPConnectedStates = -5 ;
		double dispSRPReconnectSuccesss = -5 ;
		double dispSRPReconnectsFails = -5 ;
		double dispSRPTotalSecNotConnecteds  = -5 ;
		
		if(runSnmpCmdForOid(dispHealthTableOID))
		{
			boolean foundReconnectSuccess = false;
			boolean foundReconnectsFail = false;
			boolean foundSecNotConnected = false;			
			//set default values -- error string
			
			if (lhs == null || lhs.length == 0)
			{
				// An empty walk drops the stored baselines so the next run starts without one. It
				// reports connected state as 0 and the three deltas as their initial -5.
				dispSRPReconnectSuccess =-5;
				dispSRPReconnectsFail =-5;
				dispSRPTotalSecNotConnected =-5;
				dispSRPConnectedState =0;
								
				//141
				newMeasureValues.add(new Double(dispSRPConnectedState));
				//142,143,144
				newMeasureValues.add(new Double(dispSRPReconnectSuccesss));
				newMeasureValues.add(new Double(dispSRPReconnectsFails));
				newMeasureValues.add(new Double(dispSRPTotalSecNotConnecteds));

				addNewMeasure(newMeasureValues);
				return;
			}

			for (int i=0;i<lhs.length; i++)
			{
				// Rows are told apart by the prefix of their suffix, and a row matching none of
				// the four prefixes is ignored.
				if (lhs[i].startsWith("10."))//141
				{
					dispSRPConnectedState = parseRHSValue(i);
				}
				else if (lhs[i].startsWith("12."))//142
				{
					double temp =  parseRHSValue(i);
		    		// The delta is taken against the stored reading before it is replaced. For
		    		// example, stored 40 and reading 47 give 7, and 47 is kept for next time.
		    		dispSRPReconnectSuccesss = getDiffRate( dispSRPReconnectSuccess, temp) ;
		    		dispSRPReconnectSuccess = temp ;
					foundReconnectSuccess= true;
				}
				else if (lhs[i].startsWith("13."))//143
				{
					double temp = parseRHSValue(i);					
		    		dispSRPReconnectsFails = getDiffRate( dispSRPReconnectsFail, temp) ;
		    		dispSRPReconnectsFail = temp ;
					foundReconnectsFail= true;
				}
				else if (lhs[i].startsWith("14."))//144
				{
					double temp = parseRHSValue(i);					
		    		dispSRPTotalSecNotConnecteds = getDiffRate( dispSRPTotalSecNotConnected, temp) ;
		    		dispSRPTotalSecNotConnected = temp ;
					foundSecNotConnected= true;
				}
			}

			// A counter absent from this walk loses its baseline, so its next delta is -5 again.
			if (!foundReconnectSuccess)
			{
				dispSRPReconnectSuccess =-5;
			}
			if (!foundReconnectsFail)
			{
				dispSRPReconnectsFail =-5;;
			}
			if (!foundSecNotConnected)
			{
				dispSRPTotalSecNotConnected =-5;;
			}
			
			//141
			newMeasureValues.add(new Double(dispSRPConnectedState));
			//142,143,144
			newMeasureValues.add(new Double(dispSRPReconnectSuccesss));
			newMeasureValues.add(new Double(dispSRPReconnectsFails));
			newMeasureValues.add(new Double(dispSRPTotalSecNotConnecteds));
			
			addNewMeasure(newMeasureValues);
		}
	}
	
	/**
	 * Parses rhs at the given position as a double. Any failure, including a null or out-of-range
	 * entry, leaves -5.
	 */
	private double parseRHSValue(int index)
	{
		if(lhs == null || lhs.length == 0)
			return -5;
		
		double retVal = -5;
		try
		{
			retVal = Double.parseDouble(rhs[index]);
		}
		catch(Exception e)
		{}
		
		return retVal;
	}
	
	/**
	 * Returns currVal - lastVal, or -5 when either value is negative (no baseline or a failed
	 * parse) or when the counter went down. For example, last 100 and current 3 give -5, not -97.
	 */
	private double getDiffRate(double lastVal, double currVal){
		double retVal = -5 ;
		if(lastVal < 0 || currVal < 0)
		{
			retVal = -5;
		}
		else  
		{        
		    retVal = currVal -  lastVal ;
		    if(retVal < 0.0)
		    	retVal = -5 ;
		}
		return retVal ;
	}

}
