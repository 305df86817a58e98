/*
 * Reports nine performance values per LDEV from data gathered by HitachiVSPGxHelper. The helper
 * returns a table whose named entries are arrays of Hashtables, one array per metric, each element
 * mapping LDEV name to value text. For each LDEV key in each element of the IOPS array, the nine
 * metrics are read from the same array position in a fixed order. They are parsed to doubles and
 * added as one measure row under the LDEV name. Any value that is missing, unparsable or out of
 * array range is reported as -5, so every row keeps nine positions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxLdevDetTest extends GenericTest {

    /**
     * Created once per test object; computeMeasures calls setData on it before each fetch of LDEV
     * data.
     */
    HitachiVSPGxHelper vspGxHelper = null;

    public HiVSPGxLdevDetTest(String strArgs[]) {
        super(strArgs);
        vspGxHelper = new HitachiVSPGxHelper(strArgs);
	// Matches the nine values added per LDEV below.
	setMeasureCount(9);
    }

    public void computeMeasures(Hashtable currentConfig) {
	vspGxHelper.setData();
	Hashtable currentLdevData = null;
	try {
	    currentLdevData = vspGxHelper.getVSPGxLdevData();
	    // A null table, or a NullPointerException from the helper, ends the run without measures.
	    if(currentLdevData == null) {
		logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", " Hitachi VSP LDEV Information not available");
		return;
	    }
        } catch(NullPointerException np) {
            logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", np.toString());
            return;
	}

	try {

            // Each entry is expected to be a Hashtable array; anything else throws
            // ClassCastException, which the outer catch logs, and no measures are added.
            Hashtable[] ldevIops = (Hashtable[])currentLdevData.get("LDEV_IOPS");
            Hashtable[] LDEV_TransRate = (Hashtable[])currentLdevData.get("LDEV_TransRate");
            Hashtable[] LDEV_ReadIops = (Hashtable[])currentLdevData.get("LDEV_Read_IOPS");
            Hashtable[] LDEV_WriteIops = (Hashtable[])currentLdevData.get("LDEV_Write_IOPS");
            Hashtable[] LDEV_ReadHit = (Hashtable[])currentLdevData.get("LDEV_Read_Hit");
            Hashtable[] LDEV_WriteHit = (Hashtable[])currentLdevData.get("LDEV_Write_Hit");
            Hashtable[] LDEV_C2D_Trans = (Hashtable[])currentLdevData.get("LDEV_C2D_Trans");
            Hashtable[] LDEV_Response = (Hashtable[])currentLdevData.get("LDEV_Response");
            Hashtable[] LDEV_BackTrans = (Hashtable[])currentLdevData.get("LDEV_BackTrans");

            // All nine arrays must be present; if any one is missing, only an error is logged and
            // no rows are added.
            if( (LDEV_Response != null) && (LDEV_BackTrans != null) && (ldevIops != null) && (LDEV_TransRate != null) && (LDEV_ReadIops != null) && (LDEV_WriteIops != null) && (LDEV_ReadHit != null) && (LDEV_WriteHit != null) && (LDEV_C2D_Trans != null) ) {
                String key = "";
                String iops = "";
                String tranRate="";
                String readiops="";
                String writeiops = "";
                String readhit = "";
                String writehit = "";
                String c2dTrans="";
                String response = "";
                String backTrans = "";
		// Index i pairs element i of every array with element i of the IOPS array. Only ldevIops
		// sets the loop length, so a shorter array raises ArrayIndexOutOfBoundsException, which
		// the per-value catch turns into -5.
		for(int i=0; i<ldevIops.length; i++) {
		    iops = "";
		    tranRate="";
		    readiops="";
		    writeiops = "";
		    readhit = "";
		    writehit = "";
		    c2dTrans="";
		    response = "";
		    backTrans = "";

                    // Keys come only from the IOPS tables. An LDEV present only in other tables
                    // gets no row, and a key found in several array elements is added once per
                    // element.
                    for(Enumeration en = ldevIops[i].keys(); en.hasMoreElements();) {
                        ArrayList valList = new ArrayList();
                        key = (String)en.nextElement();
                        try{
                                iops = (String)ldevIops[i].get(key);
                                // A missing key yields null, and new Double(null) throws, as does
                                // text such as "n/a". Each catch adds -5, so an LDEV with IOPS
                                // "120.5" but no transfer rate gives a row starting [120.5, -5.0,
                                // ...].
                                Double raw = new Double(iops);
                                valList.add(raw);
                        }catch(Exception lio){
                                 valList.add(new Double("-5"));
                        }
                        try{
                                tranRate = (String)LDEV_TransRate[i].get(key);
                                Double raw = new Double(tranRate);
                                valList.add(raw);
                        }catch(Exception lt){
                                 valList.add(new Double("-5"));
                        }
                        try{
                                readiops = (String)LDEV_ReadIops[i].get(key);
                                Double raw = new Double(readiops);
                                valList.add(raw);
                        }catch(Exception lrio){
                                 valList.add(new Double("-5"));
                        }
                       try{
                                writeiops = (String)LDEV_WriteIops[i].get(key);
                                Double raw = new Double(writeiops);
                                valList.add(raw);
                        }catch(Exception lwio){
                                 valList.add(new Double("-5"));
                        }
                        try{
                                readhit = (String)LDEV_ReadHit[i].get(key);
                                Double raw = new Double(readhit);
                                valList.add(raw);
                        }catch(Exception lrh){
                                 valList.add(new Double("-5"));
                        }
                        try{
                                writehit = (String)LDEV_WriteHit[i].get(key);
                                Double raw = new Double(writehit);
                                valList.add(raw);
                        }catch(Exception lwh){
                                 valList.add(new Double("-5"));
                        }
                        try{
                                c2dTrans = (String)LDEV_C2D_Trans[i].get(key);
                                Double raw = new Double(c2dTrans);
                                valList.add(raw);
                        }catch(Exception lct){
                                 valList.add(new Double("-5"));
                        }
                        try{
                                response = (String)LDEV_Response[i].get(key);
                                Double raw = new Double(response);
                                valList.add(raw);
                        }catch(Exception lr){
                                 valList.add(new Double("-5"));
                        }
                        try{
                                backTrans = (String)LDEV_BackTrans[i].get(key);
                                Double raw = new Double(backTrans);
                                valList.add(raw);
                        }catch(Exception lbt){
                                  valList.add(new Double("-5"));
                        }
                        // Value order is IOPS, transfer rate, read IOPS, write IOPS, read hit,
                        // write hit, C2D transfer, response and back-end transfer; the position in
                        // the list is what identifies each value.
                        vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP LDEV FINAL=> "+key + "==>"+valList);
                    	addNewMeasure(key, valList);
		    }
		}
	    } else {
		logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", " Hitachi VSP ldev measures missing");
	    }

        } catch(Exception e) {
            logToErrorFile("Error", "HiVSPGxLdevDetTest.computeMeasures", e.toString());
        }
    
    }

    /**
     * Runs a single collection with an empty configuration table.
     */
    public static void main(String strArgs[]) {
        new HiVSPGxLdevDetTest(strArgs).computeMeasures(new Hashtable());
    }

}
