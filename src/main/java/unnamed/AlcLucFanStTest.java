/*
 * Reports two speed readings for each fan entry whose status reads "7", one measure row per entry.
 * getMeasures walks an OID into a table of values keyed by the trimmed lhs entries, with blank
 * values stored as "-5". The status and name tables are joined on that key. Each selected key is
 * then appended to two speed OIDs, and those two results are joined on their own keys. getDouble
 * turns missing or unparsable speeds into -5.0, and isFirst limits the failure log to once per
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AlcLucFanStTest extends EgSnmpGenericTest
{
	public AlcLucFanStTest(String args[])
	{
		super(args);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable preData)
	{

		try{

			String oid1 = ".1.3.6.1.2.1.47.1.1.1.1.5";                                //fan status
			String oid2 = ".1.3.6.1.2.1.47.1.1.1.1.7";                                 //fan Name
			String oid3 = ".1.3.6.1.4.1.6486.801.1.1.1.3.1.1.11.1.2.";               //Fan Speed  :CPU Fan Tray
			String oid4 = ".1.3.6.1.4.1.6486.801.1.1.1.3.1.1.11.1.4.";               //Fan Speed  :DDMMFQ
			Hashtable tmpSt = getMeasures(oid1);
			Hashtable tmpName = getMeasures(oid2);
			ArrayList runFanNames = new ArrayList();
			ArrayList runFanDesc = new ArrayList();
			for (Enumeration ee = tmpSt.keys(); ee.hasMoreElements();)
			{
				String sIndx = (String) ee.nextElement();
				String fn = (String)tmpSt.get(sIndx);
				String fn2 = (String)tmpName.get(sIndx);
				// Keeps only entries whose status is "7", ignoring case. The two lists grow
				// together, so index i pairs a table key with its fan name.
				if (fn.equalsIgnoreCase("7")){
					runFanNames.add(sIndx);
					runFanDesc.add(fn2);
				}
			}
			for (int i = 0; i < runFanNames.size(); i++)
			{
				Hashtable fanSpTemp = getMeasures(oid3+(String)runFanNames.get(i));
				Hashtable fanSpTemp1 = getMeasures(oid4+(String)runFanNames.get(i));
				// If the first speed table is empty for any fan, the method logs (once) and
				// returns, so later fans are not reported.
				if((fanSpTemp != null) && (fanSpTemp.size() != 0))
				{
					Enumeration newE = fanSpTemp.keys();
					while(newE.hasMoreElements())
					{
						String fname = (String)newE.nextElement();
						double speed1 = -5.0,speed2=-5.0;
						String st1 = (String)fanSpTemp.get(fname);
						// A key missing from the second speed table yields null here, which
						// getDouble turns into -5.0.
						String st2 = (String)fanSpTemp1.get(fname);
						speed1 = getDouble(st1);
						speed2 = getDouble(st2);
						// A zero reading is reported as 3
						if(speed1 ==0)
							speed1=3;
						// The measure name is the fan name plus the key, for example "Tray:Fan 1".
						String measName = (String)runFanDesc.get(i) +":Fan "+fname;
						ArrayList measureList = new ArrayList();
						measureList.add(new Double(speed1));
						measureList.add(new Double(speed2));
						System.out.println(entity+" MeasureList == >" +measureList);
						addNewMeasure(measName,measureList);
					}
				}
				else{
					if(isFirst == true){
						logToErrorFile("Info: ", "AlcLucFanStTest Error occured in getMeasures for the targetHost ", targetHost);
						isFirst = false;
					}
					return; }
			}

		} catch(Exception e) {
			logToErrorFile("Error:", "AlcLucFanStTest error occured in getMeasure", e.toString() );
			e.printStackTrace();
		}
	}
	/**
	 * Parses a reading, for example "1200" becomes 1200.0. Null or unparsable text becomes -5.0,
	 * and so does the "-5" that getMeasures stores for blanks.
	 */
	private double getDouble(String value){
		double temp= -5.0;
		try{
			if(value != null){
				temp = Double.parseDouble(value);
			}
			else temp = -5.0;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			temp = -5.0;
		}

		return temp;
	}

	/**
	 * Runs one SNMP walk and maps each trimmed lhs entry to its trimmed rhs value, or "-5" when
	 * that value is blank. A failed command returns an empty table, which callers treat as a
	 * failure.
	 */
	private Hashtable getMeasures(String oid) {
		Hashtable measHash = new Hashtable();
		String newValue = "";
		String flaggedVal = "";
		boolean rc = false;
		rc = runSnmpCmdForOid(oid);
		try {
			if (rc) {
				for (int i =0;i< rhs.length;i++) {
					String oidName = lhs[i].trim();
					if((rhs[i] != null) && (rhs[i].trim().length() > 0))
						newValue = rhs[i].trim();
					else
						newValue = "-5";
					measHash.put(oidName,newValue);
				}
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error:", "AlcLucFanStTest error occured in getMeasure", e.toString() );
			e.printStackTrace();
		}
		return (measHash);
	}

	// For developer testing.
	public static void main(String args[]){
		AlcLucFanStTest fs = new AlcLucFanStTest(args);
		Hashtable test = new Hashtable();
		fs.computeMeasures(test);
	}
	/**
	 * Stays true until the first failure has been logged, which suppresses repeat log entries.
	 */
	boolean isFirst = true;
}
