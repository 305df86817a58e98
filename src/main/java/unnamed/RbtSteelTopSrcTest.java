/*
 * Walks two SNMP table columns, one holding names and one holding byte values, and joins them by
 * the row key. Each value is divided by 1073741824 (2^30) and reported as one measure under its
 * name through addNewMeasure. getMeasures calls runSnmpCmdForOid and then reads the inherited lhs
 * and rhs arrays, so each walk has to finish before its arrays are read. isFirst makes sure the
 * "no list" info message is logged only once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RbtSteelTopSrcTest extends EgSnmpGenericTest {

	/**
	 * Set to false after the first empty-list log, so later empty runs stay silent.
	 */
	boolean isFirst = true;

	public RbtSteelTopSrcTest(String[] args){
		super(args);
		isDynamicInfoTest = true;
		setMeasureCount(1);
		this.snmpPortNo     = getValueForParam("snmpPort");
		this.snmpVersion    = getValueForParam("snmpVersion");
		this.community      = getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable result) {
		try{

			//this is used to get te names of the internet addresses from column2 of the snmp table.
			Hashtable colget1 				= getMeasures(".1.3.6.1.4.1.17163.1.1.5.5.2.1.2");

			//Has the corresponding rates of the above addresses, from column3.
			Hashtable colget2 				= getMeasures(".1.3.6.1.4.1.17163.1.1.5.5.2.1.3");

			// An empty name column ends the run with no measures. colget2 is not checked, so a
			// name with no value row reports 0.0.
			if(colget1 == null || colget1.size() == 0){
				if(isFirst){
                    logToErrorFile("Info ","RbtSteelTopSrcTest No TopTalkers list available for ",targetHost);
                    isFirst = false;
				}
				return;
			}
			Enumeration keys 				= colget1.keys();

			while(keys.hasMoreElements()){
				String key					= (String)keys.nextElement();

				String gvalue				= (String)colget1.get(key);
				String pvalue				= (String)colget2.get(key);

				double eIndBytes			= 0.0;
				if(pvalue != null && pvalue.trim().length() > 0)
					eIndBytes 				= getDoubleValue(pvalue);

					// This check runs on every row, not only when pvalue was parsed. Negative
					// values such as the -5 sentinel are reported unscaled; for example,
					// "2147483648" becomes 2.0, while "-5" stays -5.0.
					if(eIndBytes >= 0.0)
						eIndBytes 				= eIndBytes/1.073741824E09;

				String eind					= gvalue;
				ArrayList arraylist 		= new ArrayList();
				arraylist.add(new Double(eIndBytes));
				System.out.println(entity+" MeasureList == >"+arraylist);
				this.addNewMeasure(eind,arraylist);
			}
		}
		catch(Exception e){
            logToErrorFile("Exception ","RbtSteelTopSrcTest Exception occured in computeMeasures for ",targetHost);
		}
	}

	//Walks the given OID column and maps each row index to its value ("-5" when empty).
	private Hashtable getMeasures(String oid){
		Hashtable results 				= new Hashtable();
		String key 						= "";
		String val 						= "";
		// When the walk fails, the empty table is returned. Keys are trimmed so that lookups line
		// up between the two column walks.
		boolean isValid 				= runSnmpCmdForOid(oid);

		try{
			if(isValid){
				for(int i = 0; i < lhs.length; i++){
					key 				= lhs[i].trim();
					if(rhs[i] != null && rhs[i].trim().length() > 0)
						val 			= rhs[i].trim();
					else{
						val 			= "-5";
					}
					results.put(key,val);
				}
			}
		}
		catch(Exception e){
            logToErrorFile("Exception ","RbtSteelTopSrcTest Exception occured in getMeasures for ",targetHost);
		}
		return results;

	}

	/**
	 * Returns -5.0 for null, blank or unparseable input; a parse failure is also logged.
	 */
	private double getDoubleValue(String value){
		double retVal 			= -5.0;
		try{
			if( value != null && value.trim().length() > 0 ){
				retVal 			= Double.parseDouble( value );
			}
			else {
				retVal 			= -5.0;
			}
		}
		catch(Exception ex){
			retVal 				= -5.0;
            logToErrorFile("Exception","RbtSteelTopSrcTest" + " Exception occured in Double value conversion for targetHost :" , targetHost);
			ex.printStackTrace();
		}
		return retVal;
	}

    /**
     * Builds the test from the command-line arguments and runs one collection.
     */
    public static void main(String rap[]){
        RbtSteelTopSrcTest rbtSTT = new RbtSteelTopSrcTest(rap);
        rbtSTT.computeMeasures(new Hashtable());
    }
}
