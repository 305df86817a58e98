/*
 * Reads three connection counters over SNMP each poll and reports them as three values. The first
 * two are reported as differences from the previous poll, using prevList, which holds the last
 * successful poll's readings. The third is reported as read. On the first poll, when prevList is
 * still empty, the two difference slots get -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WgConnsTest extends EgSnmpGenericTest{

	public ArrayList currList = new ArrayList();

	public ArrayList prevList = new ArrayList();

	public WgConnsTest(String[] p){
		super(p);

		isNewDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam ("snmpVersion");
		community = getValueForParam ("snmpCommunity");
		// Get measurecount
		setMeasureCount (3);

	}

	public void computeMeasures(Hashtable originalMeasureHash){
		try{

			String strFWConns = getMeasure (".1.3.6.1.4.1.3097.6.3.30.0");
			String strTotConns = getMeasure (".1.3.6.1.4.1.3097.6.3.34.0");
			String strNatConns = getMeasure (".1.3.6.1.4.1.3097.6.3.80.0");

			// new Double throws NumberFormatException on a non-numeric reading; the catch below
			// then skips the whole poll and leaves prevList unchanged.
			currList = new ArrayList();
			currList.add (new Double (strFWConns));
			currList.add (new Double (strTotConns));
			currList.add (new Double (strNatConns));

			if(currList != null && currList.size() > 0){

				double natOli = ((Double)currList.get(2)).doubleValue ();

				if(prevList != null && prevList.size() > 0){
					double rateOli = -5 ;

					double currFWConns = ((Double) currList.get (0)).doubleValue ();
					double prevFWConns = ((Double) prevList.get (0)).doubleValue ();

					// A drop in the counter, or a previous value of -5, makes getDiffValue return
					// -5, so the value is never negative.
					double fwOli = getDiffValue((Double) currList.get (1),(Double) prevList.get (1));

					if(fwOli < 0) // INVALID
					fwOli = -5;

					// Example: previous 1200 and current 1500 give 300; if either reading is -5
					// the result stays -5.
					if(currFWConns >= 0 && prevFWConns >= 0){
						rateOli = (currFWConns - prevFWConns);
					}

					if(rateOli < 0)
					rateOli = -5;

					ArrayList al = new ArrayList();
					al.add (new Double(rateOli));
					al.add (new Double(fwOli));
					al.add (new Double(natOli));

					System.out.println("[WgConnsTest]  measureList===>"+al);
					addNewMeasure (al);

				}else{
					ArrayList al = new ArrayList();
					al.add (new Double(-5));
					al.add (new Double(-5));
					al.add (new Double(natOli));

					System.out.println("[WgConnsTest]  al===>"+al);
					addNewMeasure (al);
				}

				// The snapshot taken here becomes the baseline for the next poll's differences.
				prevList = (ArrayList) currList.clone ();
			}

		}catch(Exception e){
			e.printStackTrace ();
		}
	}

	/**
	 * Returns the last non-blank value in rhs as a string, or "-5" when the query fails, nothing
	 * is returned, or an error is caught.
	 */
	public String getMeasure(String strOID)
	{

		boolean bRet = runSnmpCmdForOid (strOID);

		String strTemp = "";
		try
		{
			if (bRet)
			{
				for (int i = 0; i < lhs.length; i++)
				{
					if (rhs[i] != null && rhs[i].trim ().length () > 0)
					{
						strTemp = rhs[i];
					}
				}
			}

			if (strTemp == null || strTemp.trim ().length () == 0)
			{
				strTemp = "-5";
			}

		} catch (Exception e)
		{
			logToErrorFile (
					"Error",
					"WgConnsTest error occured in getMeasures for targetHost :",
					targetHost);
			strTemp = "-5";
		}
		return strTemp;

	}

	/**
	 * Returns newValue minus oldValue, or -5 when oldValue is negative or larger than newValue;
	 * for example 80 then 130 gives 50, but 130 then 80 gives -5.
	 */
	private double getDiffValue(double newValue, double oldValue){
		double fDiffValue = -5;

		try{
			if(oldValue < 0 || oldValue > newValue)
			fDiffValue = -5;
			else
			fDiffValue = newValue - oldValue;

		}catch(Exception e){
			e.printStackTrace ();
		}
		return fDiffValue;
	}
}
