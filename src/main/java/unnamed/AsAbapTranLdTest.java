/*
 * Turns per-transaction statistics into one measure per transaction. The constructor reads a
 * comma-separated Include_TCodes parameter into upper-case codes. computeMeasures fetches the
 * "TRANSACTIONS" table through getData; each key maps to a table of Double values keyed by the
 * names in finalMetricsList. Included codes are reported first, with dummyMeasuresList when a code
 * has no entry. Every remaining transaction is then reported too, so the include list adds rows
 * and fixes their order rather than filtering.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapTranLdTest extends AsAbapSessBase
{
	/**
	 * Trimmed, upper-case codes; this stays empty when the parameter is missing or is "none".
	 */
	ArrayList includedTransList = new ArrayList(); // For include mode

	public AsAbapTranLdTest ( String [] argv )
	{		
		super(argv);
        setMeasureCount(finalMetricsList.size());
		
		String includeTrans = getValueForParam("Include_TCodes");
		if ( includeTrans == null || includeTrans.equalsIgnoreCase("none"))
		{		
		}
		else
		{
			// Get the list of all the trans configured to be monitored by the user
			StringTokenizer st = new StringTokenizer(includeTrans, ",");
			String thisTran = null;
			
			while ( st.hasMoreTokens() )
			{
				// For example, " va01, me21" gives VA01 and ME21.
				thisTran = st.nextToken().trim().toUpperCase();
				includedTransList.add(thisTran);
			}		
			
			printOut("included Trans list is " + includedTransList.toString());
		}		
		isDynamicInfoTest = true;
		isNewDynamicInfoTest = true;
	}

	// Actual measure implementation
	public void computeMeasures(Hashtable ht)
	{		  
		Hashtable allTrans = getData("TRANSACTIONS");
		
		printOut("AsAbapTranLdTest : Done with getdata from base");
		if ( allTrans == null) return;
		  
		String thisTwo = null;
		String duration = null;
		String respTime = null;
		String numCalls = null;
		String queueTime = null;
        String ese = null;		
        
		for ( int pp=0; pp<includedTransList.size(); pp++)
		{
			String eachTranKey = (String) includedTransList.get(pp);
			
			// The exact lookup comes first; the case-insensitive scan below then catches keys
			// stored in another case, such as "va01" for VA01.
			Hashtable OneTran = (Hashtable) allTrans.get(eachTranKey);		
			
			boolean keyFound = false;
			
			// allTransKeys is reset for each included tran, so every key is checked.
			Enumeration allTransKeys = allTrans.keys();
			while ( allTransKeys.hasMoreElements())
			{
				String ddk = (String) allTransKeys.nextElement();
				if ( ddk.equalsIgnoreCase(eachTranKey))
				{
					keyFound = true;
					if ( OneTran == null ) OneTran = (Hashtable) allTrans.get(ddk);
					break;
				}
			}
			
			// The tran was not found in the ls..
			if ( OneTran == null && keyFound == false)
			{
				// A code with no matching key in any case still gets a row, filled with
				// dummyMeasuresList and labelled with the included code.
				printOut("No activity from included Tran " + eachTranKey + ". Adding dummy measures");
				addNewMeasure(eachTranKey, dummyMeasuresList);
				continue;
			}				
			else if ( OneTran != null)
			{

				// Values follow finalMetricsList order, and any metric missing from the table
				// becomes NaDbl, so every row has the same length. The row is labelled with the
				// upper-case code, not with the stored key.
				ArrayList tmpKList = new ArrayList();

				for ( int rr=0; rr<this.finalMetricsList.size(); rr++)
				{
					String aKey = (String) finalMetricsList.get(rr);
					Double tmdouble = (Double) OneTran.get(aKey);
                    if ( tmdouble == null)
                    {
                        tmdouble = NaDbl;
                    }
					tmpKList.add(tmdouble);
				}
				printOut("Adding measures for included Tran " + eachTranKey + ": " + tmpKList.toString());
				addNewMeasure(eachTranKey, tmpKList);
			}
		} // End of for loop
		
		Enumeration etc = allTrans.keys();
		while ( etc.hasMoreElements())
		{
			boolean ddCandidate = true;
			String thisTranKey = (String) etc.nextElement();
			
			// With no include list, this check is skipped and every key is reported below.
			if ( includedTransList.size() > 0 )
			{				 				
				for ( int uu=0; uu<includedTransList.size(); uu++)
				{
					String kv = (String) includedTransList.get(uu);
					if ( kv.equalsIgnoreCase(thisTranKey))
					{
						ddCandidate = false;
						break;
					}
				}

				// A key is skipped only when it matches an included code ignoring case and its
				// upper-case form is in the list, which means it already got a row above. Example:
				// with VA01 and ME21 included and keys "va01" and "FB01", the first loop gives
				// VA01 from "va01" and a dummy ME21, and this loop adds only FB01.
				if ( ddCandidate == false && includedTransList.contains(thisTranKey.toUpperCase()))
				{
					printOut("Already added measure for included Tran " + thisTranKey);
					continue;
				}
			}
			
			Hashtable eachTran = (Hashtable) allTrans.get(thisTranKey);			

			ArrayList tmpKList = new ArrayList();
			
			// Same metric order and NaDbl fill as for the included codes.
			for ( int rr=0; rr<this.finalMetricsList.size(); rr++)
			{
				String aKey = (String) finalMetricsList.get(rr);
				Double tmdouble = (Double) eachTran.get(aKey);
                if ( tmdouble == null)
                {
                    tmdouble = NaDbl;
                }
				tmpKList.add(tmdouble);
			}
			printOut("Adding measures for Tran " + thisTranKey + ": " + tmpKList.toString());
			addNewMeasure(thisTranKey, tmpKList);			
		}
	}

	public static void main ( String [] argv )
	{		
		// The argument after "-password" is replaced with the result of EgCrypt.decrypt before the
		// constructor reads the arguments.
		for ( int ee=0; ee<argv.length; ee++)
		{
			if ( argv[ee].equalsIgnoreCase("-password"))
			{
				argv[ee+1] = EgCrypt.decrypt(argv[ee+1]);
				break;
			}
		}

		AsAbapTranLdTest ts = new AsAbapTranLdTest(argv);

        Hashtable ht = new Hashtable();
        ts.computeMeasures(ht);
	}
}
