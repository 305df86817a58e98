/*
 * Polls SNMP tables for tunnel rows whose type column reads "4" and reports four values per tunnel
 * under the key "value/name". For each matching row, computeMeasures runs five more walks through
 * getMeasures and scales the first two values from bytes to megabytes. It then compares each key
 * against previousHash, reporting rates or differences from getDiff, or four -5 markers for a key
 * not seen before. previousHash is replaced only when at least one tunnel was collected, so a poll
 * that finds nothing keeps the older baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PEPVPNThruptTest extends EgSnmpGenericTest
{
	/**
	 * Limits the info log to the first poll whose top walk comes back empty; nothing sets it back
	 * to true, so later empty polls log nothing.
	 */
	boolean isFirst = true;
	/**
	 * Values from the last poll that found tunnels, keyed like currentHash, holding four raw
	 * values per key with the first two already in MB.
	 */
	private Hashtable previousHash = new Hashtable();
	/**
	 * Divisor of 1,048,576 that turns a byte count into megabytes, e.g. 5,242,880 bytes becomes
	 * 5.0.
	 */
	public static final double byteToMB = 1024 * 1024;
	
	public PEPVPNThruptTest( String argsArr[] )
	{
		super(argsArr);
		// Four values per tunnel; every list built in computeMeasures keeps this length and order.
		setMeasureCount(4);
		
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable customMonitorParams)
	{
		try
		{
			Hashtable ipHash = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.2.1.2");
			Hashtable tunTypeHash = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.2.1.3");
			
			// getMeasures returns an empty map, not null, when the walk fails, so this covers both
			// a failed walk and no rows; returning here leaves previousHash untouched.
			if( ipHash == null || ipHash.size() == 0 )
			{
				if( isFirst )
				{
					logToErrorFile("Info :","PEPVPNThruptTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Hashtable currentHash = new Hashtable();
			
			Enumeration e = ipHash.keys();
			while(e.hasMoreElements())
			{
				String key = (String)e.nextElement();
				String value = (String)ipHash.get(key);
				String tunType = (String)tunTypeHash.get(key);
				// Only rows whose type trims to "4" get the per-tunnel walks; other types, and
				// rows with no type entry, are skipped.
				if( tunType != null && tunType.trim().equals("4") )
				{
					
					// Appending the row key to each column OID limits each walk to that row's
					// entries; these five walks run for every matching row on every poll.
					Hashtable tunName = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.3.1.2."+key);
					Hashtable tunDestAddr = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.3.1.3."+key);
					Hashtable bytesRecvd = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.3.1.4."+key);
					Hashtable encrptnErr = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.3.1.5."+key);
					Hashtable decrptnErr = getMeasures(".1.3.6.1.4.1.23695.200.1.10.1.1.3.1.6."+key);
					
					// Entries are joined across the five maps by the sub-key key1; a map without
					// that key gives null, which getValue turns into -5.
					Enumeration en = tunName.keys();
					while(en.hasMoreElements())
					{
						String key1 = (String)en.nextElement();
						String value1 = (String)tunName.get(key1);
						
						String tunDestAddr_Val = (String)tunDestAddr.get(key1);
						String bytesRecvd_Val = (String)bytesRecvd.get(key1);
						String encrptnErr_Val = (String)encrptnErr.get(key1);
						String decrptnErr_Val = (String)decrptnErr.get(key1);
						
						double bytesRecvd_Double = getValue(tunDestAddr_Val);
						double encrptnErr_Double = getValue(bytesRecvd_Val);
						double decrptnErr_Double = getValue(encrptnErr_Val);
						double encrptnErrPrcnt_Double = getValue(decrptnErr_Val);
						// A negative parse result becomes -5 instead of being divided, so the
						// marker is not shrunk to a tiny negative number.
						if(bytesRecvd_Double>=0) {
							bytesRecvd_Double = bytesRecvd_Double/byteToMB ;
						}else{
							bytesRecvd_Double = -5;
						}
						
						// The second value is scaled only when it is not negative; a negative
						// value is kept unchanged.
						if(encrptnErr_Double>=0) {
							encrptnErr_Double = encrptnErr_Double/byteToMB ;
						}
						
						
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(bytesRecvd_Double));
						measureList.add(new Double(encrptnErr_Double));
						measureList.add(new Double(decrptnErr_Double));
						measureList.add(new Double(encrptnErrPrcnt_Double));
						// The key joins the top table's value and the tunnel name, e.g. "x" and
						// "y" give "x/y"; a repeated pair overwrites the earlier list.
						currentHash.put(value+"/"+value1,measureList);
					}	
				}
			}	
			
			if( currentHash != null && currentHash.size() > 0 )
			{
				Enumeration e1 = currentHash.keys();
				while(e1.hasMoreElements())
				{
					String key = (String) e1.nextElement();
					ArrayList currentHashList = (ArrayList)currentHash.get(key);
					
					// A key without a baseline reports four -5 markers this poll; its current
					// values still go into previousHash below, so the next poll can compute
					// differences.
					if( previousHash == null || previousHash.size() <= 0 || !previousHash.containsKey(key))
					{
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						
						addNewMeasure(key, measureList);
						continue;
					}
					
					ArrayList previousHashList = (ArrayList)previousHash.get(key);
					
					double currentBytesRecvd0 = ((Double)currentHashList.get(0)).doubleValue();
					double currentdatapcktRecvd1 = ((Double)currentHashList.get(1)).doubleValue();
					double currentEncrptnErr2 = ((Double)currentHashList.get(2)).doubleValue();
					double currentDecrptnErrPrcnt3 = ((Double)currentHashList.get(3)).doubleValue();
					
					
					double previousBytesRecvd0 = ((Double)previousHashList.get(0)).doubleValue();
					double previousdatapcktRecvd1 = ((Double)previousHashList.get(1)).doubleValue();
					double previousEncrptnErr2 = ((Double)previousHashList.get(2)).doubleValue();
					double previousDecrptnErrPrcnt3 = ((Double)previousHashList.get(3)).doubleValue();
					
					double currentEncrptnErrPrcnt = 0, currentDecrptnErrPrcnt = 0;
					double previousEncrptnErrPrcnt = 0,previousDecrptnErrPrcnt = 0;
					
					double differenceBytesRecvd0 = 0;
					double differencedatapcktRecvd1 =0;
					double differenceEncrptnErr2 = 0;
					double differenceDecrptnErrPrcnt3 = 0;
					
					// The first two values use isRatio, so they are divided by timeSinceLastTest;
					// the last two stay plain differences.
					differenceBytesRecvd0 = getDiff(currentBytesRecvd0, previousBytesRecvd0, true);
					differencedatapcktRecvd1 = getDiff(currentdatapcktRecvd1, previousdatapcktRecvd1, true);
					differenceEncrptnErr2 = getDiff(currentEncrptnErr2, previousEncrptnErr2, false);
					differenceDecrptnErrPrcnt3 = getDiff(currentDecrptnErrPrcnt3, previousDecrptnErrPrcnt3, false);
					
					
					
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(differenceBytesRecvd0));
					measureList.add(new Double(differencedatapcktRecvd1));
					measureList.add(new Double(differenceEncrptnErr2));
					measureList.add(new Double(differenceDecrptnErrPrcnt3));
					
					
					
					addNewMeasure(key, measureList);
				}	
				// Replaced rather than merged, so a tunnel missing from this poll loses its
				// baseline and reports -5 markers when it returns.
				previousHash = (Hashtable)currentHash.clone();
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","PEPVPNThruptTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns current minus previous, or -5 when either input is negative or the difference is
	 * negative. With isRatio and a positive timeSinceLastTest, the difference is divided by it:
	 * current 600, previous 300, time 300 gives 1.0.
	 */
	private double getDiff( double currentValue, double previousValue, boolean isRatio )
	{
		double diff = -5;
		if( currentValue >= 0 && previousValue >= 0 )
		{
			diff = currentValue - previousValue;
			if( timeSinceLastTest > 0 && diff >= 0 && isRatio == true )
				diff = diff/timeSinceLastTest;
			if( diff < 0)
				diff = -5;	
		}
		return diff;
	}
	
	/**
	 * Parses a decimal string. Null or non-numeric input prints a stack trace and yields -5, so a
	 * failed parse looks the same as a -5 reading.
	 */
	private double getValue(String str) {
		double retDbl =  -5;
		try{
			retDbl = Double.parseDouble(str);
		}
		catch(Exception e) {
			e.printStackTrace();	
		}
		return retDbl;
	}
	
	/**
	 * Runs one SNMP walk and copies the paired lhs and rhs arrays into a map from trimmed key to
	 * trimmed value, with null or blank values stored as "-5". Returns an empty map when the
	 * command fails.
	 */
	public Hashtable getMeasures(String objName) 
	{
		boolean runCmd = runSnmpCmdForOid(objName);
        		
		Hashtable retHash = new Hashtable();

		String rs = "";
		String fields[] = {"", ""};
		try
		{
			if( runCmd )
			{
				for( int i=0; i<lhs.length; i++)
				{
					String lHsVal = lhs[i].trim();
					String rHsVal = "-5";
					if( rhs[i] != null && rhs[i].trim().length() > 0 )
					{
						rHsVal = rhs[i].trim();
					}
					retHash.put(lHsVal, rHsVal);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:","PEPVPNThruptTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retHash;	
	}
	
	/**
	 * Runs a single poll with no custom parameters; on a first poll every key is new, so only -5
	 * markers are reported.
	 */
	public static void main(String args[])
	{
		PEPVPNThruptTest obj = new PEPVPNThruptTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
