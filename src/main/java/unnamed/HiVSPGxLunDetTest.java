/*
 * Reports eight performance values per LUN from data gathered by HitachiVSPGxHelper. The helper's
 * LUN table maps CSV file names to Hashtables of LUN name to value text. For each LUN key in the
 * IOPS table, the eight metrics are read in a fixed order, parsed to doubles and added as one
 * measure row under the LUN name. Any missing or unparsable value is reported as -5, so every row
 * keeps all eight positions.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxLunDetTest extends GenericTest {

    /**
     * Created once per test object; computeMeasures calls setData on it before each fetch of LUN
     * data.
     */
    HitachiVSPGxHelper vspGxHelper = null;

    public HiVSPGxLunDetTest(String strArgs[]) {
        super(strArgs);
        vspGxHelper = new HitachiVSPGxHelper(strArgs);
	// Matches the eight values added per LUN below.
	setMeasureCount(8);
    }

    public void computeMeasures(Hashtable currentConfig) {
	vspGxHelper.setData();
	Hashtable currentLunData = null;
	try {
	    currentLunData = vspGxHelper.getVSPGxLunData();
	    // A null table, or a NullPointerException from the helper, ends the run without measures.
	    if(currentLunData == null) {
		logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", " Hitachi VSP LUN Information not available");
		return;
	    }
        } catch(NullPointerException np) {
            logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", np.toString());
            return;
	}

	try {

           // Each metric is looked up by its CSV file name. An entry that is not a Hashtable
           // throws ClassCastException, which the outer catch logs, and no rows are added.
           Hashtable lunIops_Tbl = (Hashtable)currentLunData.get("LU_IOPS.CSV");
            Hashtable LUN_TRANSRATE_Tbl = (Hashtable)currentLunData.get("LU_TRANSRATE.CSV");
            Hashtable LUN_SEQ_READ_HIT_Tbl = (Hashtable)currentLunData.get("LU_SEQ_READ_HIT.CSV");
            Hashtable LUN_RND_READ_HIT_Tbl = (Hashtable)currentLunData.get("LU_RND_READ_HIT.CSV");
            Hashtable LUN_SEQ_WRITE_HIT_Tbl = (Hashtable)currentLunData.get("LU_SEQ_WRITE_HIT.CSV");
            Hashtable LUN_RND_WRITE_HIT_Tbl = (Hashtable)currentLunData.get("LU_RND_WRITE_HIT.CSV");
            Hashtable LUN_C2D_TRANS_Tbl = (Hashtable)currentLunData.get("LU_C2D_TRANS.CSV");
            Hashtable LUN_RESPONSE_Tbl = (Hashtable)currentLunData.get("LU_RESPONSE.CSV");

            // All eight tables must be present; if any one is missing, only an error is logged.
            if( (lunIops_Tbl != null) && (LUN_TRANSRATE_Tbl != null) && (LUN_SEQ_READ_HIT_Tbl != null) && (LUN_RND_READ_HIT_Tbl != null) && (LUN_SEQ_WRITE_HIT_Tbl != null) && (LUN_RND_WRITE_HIT_Tbl != null) && (LUN_C2D_TRANS_Tbl != null) && (LUN_RESPONSE_Tbl != null)) {
                String key = "";
                String iops = "";
		String tranRate="";
                String seqReadHit="";
                String rndReadHit = "";
                String seqWriteHit = "";
		String rndWriteHit = "";
		String c2dTrans="";
		String response="";
                    // Only LUNs in the IOPS table get rows; a LUN absent from any other table gets
                    // -5 in that position.
                    for(Enumeration en = lunIops_Tbl.keys(); en.hasMoreElements();) {
                        ArrayList valList = new ArrayList();
                        key = (String)en.nextElement();
                        try{
                                iops = (String)lunIops_Tbl.get(key);
                                // A missing key gives null, and new Double(null) throws, as does
                                // non-numeric text. For example, IOPS "40" with response "abc"
                                // yields 40.0 first and -5.0 eighth.
                                Double raw = new Double(iops);
                                valList.add(raw);
                        }catch(Exception lio){
                                valList.add(new Double("-5"));
                        }
                        try {
                                tranRate = (String)LUN_TRANSRATE_Tbl.get(key);
                                Double raw = new Double(tranRate);
                                valList.add(raw);
                        }catch(Exception lt){
                                valList.add(new Double("-5"));
                        }
			try{
                                seqReadHit = (String)LUN_SEQ_READ_HIT_Tbl.get(key);
                                Double raw = new Double(seqReadHit);
                                valList.add(raw);
                        }catch(Exception lsrh){
                                valList.add(new Double("-5"));
                        }
			try{
                                rndReadHit = (String)LUN_RND_READ_HIT_Tbl.get(key);
                                Double raw = new Double(rndReadHit);
                                valList.add(raw);
                        }catch(Exception lrrh){
                                valList.add(new Double("-5"));
                        }
			try{
                                seqWriteHit = (String)LUN_SEQ_WRITE_HIT_Tbl.get(key);
                                Double raw = new Double(seqWriteHit);
                                valList.add(raw);
                        }catch(Exception lswh){
                                valList.add(new Double("-5"));
                        }
			try{
                                rndWriteHit = (String)LUN_RND_WRITE_HIT_Tbl.get(key);
                                Double raw = new Double(rndWriteHit);
                                valList.add(raw);
                        }catch(Exception lrwh){
                                valList.add(new Double("-5"));
                        }
			try{
                                c2dTrans = (String)LUN_C2D_TRANS_Tbl.get(key);
                                Double raw = new Double(c2dTrans);
                                valList.add(raw);
                        }catch(Exception lct){
                                valList.add(new Double("-5"));
                        }
			try{
                                response = (String)LUN_RESPONSE_Tbl.get(key);
                                Double raw = new Double(response);
                                valList.add(raw);
                        }catch(Exception lr){
                                valList.add(new Double("-5"));
                        }
			// Value order is IOPS, transfer rate, sequential read hit, random read hit, sequential
			// write hit, random write hit, C2D transfer and response; positions identify each
			// value. The row is printed only when the inherited debug flag is set.
			if(debug) vspGxHelper.printOut("[" + getClass().getName() + "]= Hitachi VSP LUN FINAL=> "+key + "==>"+valList);
			addNewMeasure(key, valList);
                    }
            } else {
                logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", " Hitachi VSP LUN measures missing");
            }

        } catch(Exception e) {
            logToErrorFile("Error", "HiVSPGxLunDetTest.computeMeasures", e.toString());
        }
    
    }

    /**
     * Runs a single collection with an empty configuration table.
     */
    public static void main(String strArgs[]) {
        new HiVSPGxLunDetTest(strArgs).computeMeasures(new Hashtable());
    }

}
