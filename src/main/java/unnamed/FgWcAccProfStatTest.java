/*
 * Polls SNMP columns keyed by a row index, folds the rows into one entry per band-and-SSID key,
 * and reports receive and transmit data as per-second deltas against the previous poll. Each poll
 * fetches eight columns into index-to-value tables, and the band table drives the join.
 * getDoubleValue turns each counter into a double, using -5 for missing input. The combined rows
 * are kept in prevHash between calls, so computeMeasures must run repeatedly on the same object;
 * the first poll reports -5 in place of the two rates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FgWcAccProfStatTest extends EgSnmpGenericTest{

	boolean isFirst=true;
	/**
	 * Holds the last poll's rows keyed by band and SSID. It is replaced after each poll that
	 * produces rows and left untouched when the band table comes back empty.
	 */
	Hashtable prevHash = new Hashtable();


	public FgWcAccProfStatTest(String[] argv)	{   		
		super(argv);
		setMeasureCount(6);
                isNewDynamicInfoTest=true;
		
                snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	//override from parent
	public void computeMeasures(Hashtable deviceDetailTable)	{
		try {

                        String oidBand = ".1.3.6.1.4.1.12356.101.14.4.3.1.11";
			Hashtable radioBandHashtable = getMeasures(oidBand);

			String oidSsid = ".1.3.6.1.4.1.12356.101.14.4.3.1.3";
			Hashtable ssidHashtable = getMeasures(oidSsid);

			String oidLinkRate = ".1.3.6.1.4.1.12356.101.14.4.4.1.7";
			Hashtable linkRateHashtable = getMeasures(oidLinkRate);

			String oidRcvd = ".1.3.6.1.4.1.12356.101.14.4.4.1.17";
			Hashtable rcvdHashtable = getMeasures(oidRcvd);

			String oidTxmt = ".1.3.6.1.4.1.12356.101.14.4.4.1.19";
			Hashtable txmtHashtable = getMeasures(oidTxmt);

			String oidRcvdFailures = ".1.3.6.1.4.1.12356.101.14.4.4.1.18";
			Hashtable rcvdFailuresHashtable = getMeasures(oidRcvdFailures);

			String oidTxmtFailures = ".1.3.6.1.4.1.12356.101.14.4.4.1.20";
			Hashtable txmtFailuresHashtable = getMeasures(oidTxmtFailures);

			String oidProbeResp = ".1.3.6.1.4.1.12356.101.14.4.4.1.21";
			Hashtable probeRespHashtable = getMeasures(oidProbeResp);

			// Only the band table decides whether to go on. The other tables fall back to null per
			// key, which getDoubleValue maps to -5 and the SSID check maps to the "Unknown"
			// suffix.
			if(radioBandHashtable == null || radioBandHashtable.size() == 0)
			{
				if(isFirst)
				{
					logToErrorFile("Info ","FgWcAccProfStatTest No Clients currently connected with ",targetHost);
					isFirst=false;
				}
				return;
			}


			Hashtable finalHash = new Hashtable();

			Enumeration radioBandHashtableKeys = radioBandHashtable.keys();
			while(radioBandHashtableKeys.hasMoreElements())
			{
				String key = (String)radioBandHashtableKeys.nextElement();

				String radioBand = (String)radioBandHashtable.get(key);
				String ssid = (String)ssidHashtable.get(key);
				String linkRate=(String)linkRateHashtable .get(key);
				String rcvdData = (String)rcvdHashtable.get(key);
				String txmtData= (String)txmtHashtable.get(key);
				String rcvdFailures = (String)rcvdFailuresHashtable.get(key);
				String txmtFailures = (String)txmtFailuresHashtable.get(key);
				String probeResp = (String)probeRespHashtable.get(key);

				String radioBandVal="";

				// A blank band leaves radioBandVal as "", so the key starts with the separator or
				// is "Unknown" alone.
				if(radioBand != null && radioBand.trim().length() > 0)
				{
					if(radioBand.trim().equals("1"))
					  radioBandVal = "Band 2GHz";
					else if(radioBand.trim().equals("2"))
					  radioBandVal = "Band 5GHz";
					else
					  radioBandVal = "Other";
				}

				String finalKey = "";
				// For band "2" and SSID "guest" the key is "Band 5GHz^guest"; without an SSID it
				// is "Band 5GHzUnknown", with no separator. Rows sharing a key overwrite each
				// other in finalHash, so only one of them survives, chosen by Hashtable order.
				if(ssid != null && ssid.trim().length() > 0)
				 finalKey =  radioBandVal +"^"+ssid;
				else
				 finalKey =  radioBandVal +"Unknown";


				double linkRateVal = -5;
				double rcvdDataVal = -5;
				double txmtDataVal = -5;
				double rcvdFailuresVal = -5;
				double txmtFailuresVal = -5;
				double probeRespVal = -5;


				double dlinkRate = getDoubleValue(linkRate);
				double drcvdData = getDoubleValue(rcvdData);
				double dtxmtData = getDoubleValue(txmtData);
				double drcvdFailures = getDoubleValue(rcvdFailures);
				double dtxmtFailures = getDoubleValue(txmtFailures);
				double dprobeResp = getDoubleValue(probeResp);

				// A rate of exactly 1 is reported as 5.0, while -5 from a missing value is left as
				// is.
				if(dlinkRate == 1)
				dlinkRate = 5.0;

				// Update measureList
				ArrayList ssidWiseStatsList = new ArrayList();

				// Stored order is rate, rcvd, rcvd failures, txmt, txmt failures, probe; indexes 1
				// and 3 are therefore read below as the rate inputs.
				ssidWiseStatsList.add(new Double(dlinkRate));	
				ssidWiseStatsList.add(new Double(drcvdData));
				ssidWiseStatsList.add(new Double(drcvdFailures));
				ssidWiseStatsList.add(new Double(dtxmtData));
				ssidWiseStatsList.add(new Double(dtxmtFailures));
				ssidWiseStatsList.add(new Double(dprobeResp));
				finalHash.put(finalKey,ssidWiseStatsList);
			}//End of key for loop

			if(finalHash != null && finalHash.size() > 0)
			{
				Enumeration finalHashKeys = finalHash.keys();
				while(finalHashKeys.hasMoreElements())
				{
					String key = (String)finalHashKeys.nextElement();
					ArrayList ssidWiseStatsList = (ArrayList)finalHash.get(key);

					// Once prevHash has rows, a key absent from it is not reported this poll. It
					// appears only on the next poll, once it has a previous sample.
					if(prevHash != null && prevHash.size() > 0)
					{
						if(prevHash.containsKey(key))
						{
							ArrayList prevssidWiseStatsList = (ArrayList)prevHash.get(key);

							// Positions 1 and 3 hold receive and transmit data, feeding the
							// outputs at positions 2 and 3 that are labelled as data rates.
							double currentValRcvdData = (Double)ssidWiseStatsList.get(1);
							double currentValTxmtdData = (Double)ssidWiseStatsList.get(3);

							double prevValRcvdData = (Double)prevssidWiseStatsList.get(1);
							double prevValTxmtdData = (Double)prevssidWiseStatsList.get(3);

							double diffRcvdData = getDiffValue(currentValRcvdData,prevValRcvdData);
							double diffTxmtdData = getDiffValue(currentValTxmtdData,prevValTxmtdData);

							System.out.println(entity+" Info:" + key + " currRcvdData:" + currentValRcvdData + " prevRcvdData:" + prevValRcvdData + " diffRcvdData:" + diffRcvdData);
							System.out.println(entity+" Info:" + key + " currTxmtdData:" + currentValTxmtdData + " prevTxmtdData:" + prevValTxmtdData + " diffTxmtdData:" + diffTxmtdData);



							// Only positive deltas are divided. Previous 1000, current 4000 and
							// 300 seconds give 3000 / 300 = 10; a delta of 0 stays 0 and -5 stays
							// -5.
							if((diffRcvdData > 0) && (timeSinceLastTest > 0))
								diffRcvdData = diffRcvdData/timeSinceLastTest;

							if((diffTxmtdData > 0) && (timeSinceLastTest > 0))
								diffTxmtdData = diffTxmtdData/timeSinceLastTest;

							// Output order is stored positions 0 and 1, then the receive and
							// transmit rates, then stored positions 4 and 5.
							ArrayList measureList = new ArrayList();
							measureList.add(ssidWiseStatsList.get(0));
							measureList.add(ssidWiseStatsList.get(1));
							measureList.add(new Double(diffRcvdData));
							measureList.add(new Double(diffTxmtdData));
							measureList.add(ssidWiseStatsList.get(4));
							measureList.add(ssidWiseStatsList.get(5));

							System.out.println(entity+" MeasureList1 :"+measureList);

							addNewMeasure(key, measureList);
						}
					}
					else
					{
						ArrayList measureList = new ArrayList();
						measureList.add(ssidWiseStatsList.get(0));
						measureList.add(ssidWiseStatsList.get(1));
						// Without a previous sample both delta columns are -5, while the other
						// four values are still sent.
						measureList.add(new Double(-5));
						measureList.add(new Double(-5));
						measureList.add(ssidWiseStatsList.get(4));
						measureList.add(ssidWiseStatsList.get(5));

						System.out.println(entity+" MeasureList2 :"+measureList);

						addNewMeasure(key, measureList);
					}

				}//end of finalHashKeys

				// The clone shares the row lists with finalHash. Because finalHash is rebuilt on
				// every poll, the stored rows are not altered later.
				prevHash = (Hashtable)finalHash.clone();

			}

			}//end of try block
			catch(Exception e)	{
				logToErrorFile("Exception ","FgWcAccProfStatTest Exception occured in computeMeasures() for ",targetHost);
			}
	}



		private double getDiffValue(double currentVal,double prevVal)	{
			double diffVal = -5.0;
			try
			{
				// A counter that dropped below its last value, or a previous value of -5 from
				// missing input, yields -5 rather than a negative delta.
				if((currentVal >= prevVal) && (prevVal >= 0))
					diffVal = currentVal - prevVal;
				else
					 diffVal =  -5;
			}
			catch(Exception e)				{
				logToErrorFile("Exception ","FgWcAccProfStatTest Exception occured in getDiffValue() for ",targetHost);
			}
			return diffVal;
		}



		private double getDoubleValue(String val)		{
			double dVal = -5.0;
			try			{
				String value = "";
				if(val != null && val.trim().length() > 0)
					value = val.trim();
				else
					value = "-5"; // -5 marks a missing value
				// Null or blank input parses "-5". Text that does not parse is logged, and the
				// initial -5.0 is returned.
				dVal = Double.parseDouble(value);
			}
			catch(Exception e)				{
				logToErrorFile("Exception ","FgWcAccProfStatTest Exception occured in getDoubleValue() for ",targetHost);
			}
			return dVal;
		}


	private Hashtable getMeasures(String oid) {
        Hashtable interfaceHash = new Hashtable();

		String value = "";
		String ifaceKey = "";
		String ifaceValue = "";

		boolean status = runSnmpCmdForOid(oid);
		try
		{
			if(status)
			{
				for(int i = 0; i < lhs.length; i++)
				{
					// Keys and values are trimmed, and blank values are stored as "", which
					// getDoubleValue treats as missing. An exception is logged, and the rows read
					// so far are returned.
					ifaceKey = lhs[i].trim();

					if(rhs[i] != null && rhs[i].trim().length() > 0)
						ifaceValue = rhs[i].trim();
					else
						ifaceValue = "";
					
					interfaceHash.put(ifaceKey,ifaceValue);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Exception ","FgWcAccProfStatTest Exception occured in getMeasures() for ",targetHost);
		}

        return interfaceHash;
    }


	public static void main(String argv[]){
		FgWcAccProfStatTest TestObj = new FgWcAccProfStatTest(argv);
		
		Hashtable deviceDetailTable =new Hashtable();

		// Only one poll runs here, so prevHash is empty and both rates come out as -5.
		TestObj.computeMeasures(deviceDetailTable);
	}


}// end of main class
