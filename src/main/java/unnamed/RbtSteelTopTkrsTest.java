/*
 * Walks five SNMP table columns that share row keys. The first four columns are joined into a
 * descriptor, and the last column supplies a value that is divided by 1073741824 (2^30) and
 * reported under that descriptor. Rows are driven by the keys of the first column, so a row
 * missing there is never reported. getMeasures reads the inherited lhs and rhs arrays that
 * runSnmpCmdForOid fills. isFirst keeps the "no list" info message to one log per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RbtSteelTopTkrsTest extends EgSnmpGenericTest {

	/**
	 * Cleared after the first empty-list log so the message is not repeated.
	 */
	boolean isFirst = true;

	public RbtSteelTopTkrsTest(String args[]){
		super(args);
		setMeasureCount(1);
		this.isDynamicInfoTest  = true;
		this.snmpPortNo     	= getValueForParam("snmpPort");
		this.snmpVersion    	= getValueForParam("snmpVersion");
		this.community      	= getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable result) {
		try{
			Hashtable colget1 				= getMeasures(".1.3.6.1.4.1.17163.1.1.5.5.1.1.2");

			Hashtable colget2  				= getMeasures(".1.3.6.1.4.1.17163.1.1.5.5.1.1.3");

			Hashtable colget3  				= getMeasures(".1.3.6.1.4.1.17163.1.1.5.5.1.1.4");

			Hashtable colget4  				= getMeasures(".1.3.6.1.4.1.17163.1.1.5.5.1.1.5");

			//raw values, reported in GB
			Hashtable colget6 				= getMeasures(".1.3.6.1.4.1.17163.1.1.5.5.1.1.6");

			// Only the first column is checked for emptiness; the other tables are looked up per
			// key.
			if(colget1 == null || colget1.size() == 0){
				if(isFirst){
                    logToErrorFile("Info ","RbtSteelTopTkrsTest No TopTalkers list available for ",targetHost);
                    isFirst = false;
				}
				return;
			}

			Enumeration keys 				= colget1.keys();
			while(keys.hasMoreElements()){
				String key					= (String)keys.nextElement();
				String ethvl				= (String)colget1.get(key);
				String vlisp				= (String)colget2.get(key);
				String vltyp 				= (String)colget3.get(key);
				// A key absent from one of these columns gives null, which string concatenation at
				// the descriptor step turns into the text "null".
				String vldir 				= (String)colget4.get(key);
				String entityval  			= (String)colget6.get(key);
				double eIndBytes 			= 0.0;
				if(entityval != null && entityval.trim().length() > 0)
					eIndBytes 				= getDoubleValue(entityval);

					// Runs on every row. Negative values such as -5 from an empty cell stay
					// unscaled; 3221225472 becomes 3.0.
					if(eIndBytes >= 0.0)
						eIndBytes 				= eIndBytes/1.073741824E09;

				String eind 				= ethvl+":"+vlisp+"-"+vltyp+":"+vldir;
				ArrayList arraylist 		= new ArrayList();
				arraylist.add(new Double(eIndBytes));
				System.out.println(entity+" MeasureList == >"+arraylist);
				this.addNewMeasure(eind,arraylist);
			}
		}
		catch(Exception e){
            logToErrorFile("Exception ","RbtSteelTopTkrsTest Exception occured in computeMeasures for ",targetHost);
		}
	}

	/**
	 * Maps each trimmed lhs entry to its trimmed rhs value, using "-5" for an empty value. A
	 * failed walk yields an empty table.
	 */
	private Hashtable getMeasures(String oid){
		Hashtable results = new Hashtable();
		String key = "";
		String val = "";

		boolean isValid = runSnmpCmdForOid(oid);

		try{

			if(isValid){

				for(int i = 0; i < lhs.length; i++){

					key = lhs[i].trim();

					if(rhs[i] != null && rhs[i].trim().length() > 0)
						val = rhs[i].trim();
					else
						val = "-5";

					results.put(key,val);
				}
			}
		}
		catch(Exception e){
		    logToErrorFile("Exception ","RbtSteelTopTkrsTest Exception occured in getMeasures for ",targetHost);
		}
		return results;

	}

	/**
	 * Returns -5.0 for null, blank or unparseable text and logs parse failures.
	 */
	private double getDoubleValue(String value){

		double retVal 	= -5.0;

		try{

			if( value != null && value.trim().length() > 0 ){
				retVal = Double.parseDouble( value );
			}

			else {
				retVal = -5.0;
			}
		}
		catch(Exception ex){
			retVal = -5.0;
		     logToErrorFile("Exception","RbtSteelTopTkrsTest" + " Exception occured in Double value conversion for targetHost :" , targetHost);
			ex.printStackTrace();
		}
		return retVal;
	}

    /**
     * Builds the test from the arguments and runs one collection.
     */
    public static void main(String rap[]){
        RbtSteelTopTkrsTest rbtSTT = new RbtSteelTopTkrsTest(rap);
        rbtSTT.computeMeasures(new Hashtable());
    }
}
