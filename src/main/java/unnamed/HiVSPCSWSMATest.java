/*
 * Turns Cache Channel Switch data from HitachiVSPHelper into measures. computeMeasures refreshes
 * the helper with setData, fetches a table of measure name to value string, and adds each entry as
 * a one-value measure. Values that don't parse are sent as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPCSWSMATest extends GenericTest {

  HitachiVSPHelper vsphelp = null;

    public HiVSPCSWSMATest(String[] args) {
        super(args);
        vsphelp   = new HitachiVSPHelper(args);
        setMeasureCount(1);
    }

    /**
     * oldData is not read. Each run works only from the helper's fresh data.
     */
    public void computeMeasures(Hashtable oldData) {
        vsphelp.setData();
        Hashtable vspData= null;

        try {
            // getVendor Data
            vspData = vsphelp.getVSPCSWSMAData();
            if(vspData == null) {
                logToErrorFile("Error", "HiVSPCSWSMATest.computeMeasures","Hitachi VSP Cache Channel Switch Information not available");
                return;
            }
        } catch (NullPointerException nullObj) {
             logToErrorFile("Error", "HiVSPCSWSMATest.computeMeasures", nullObj.toString());
             return;
        }

        String measureName    = "";
        String dataElementId  = "";
        // now go through the computed data
        Enumeration measureEnum = vspData.keys();
        // Keys come in Hashtable order, not sorted, so the order of measures can change between
        // runs.
        while (measureEnum.hasMoreElements()) {
             ArrayList measData = new ArrayList();
             String key = (String) measureEnum.nextElement();
             try {
                 String value = (String)vspData.get(key);
                 measData.add( new Double(value) );
             } catch (Exception ex) {
                 // A null or non-numeric value, for example "n/a", makes new Double throw, and the
                 // measure becomes -5.0.
                 measData.add( new Double( "-5" ));
             }
             vsphelp.printOut("[" +getClass().getName()  + "]=Hitachi VSP Cache Channel Switch Information FINAL=> " +  key+ "==>"  + measData);
             addNewMeasure(key,measData);
        }
    }


    /**
     * Runs a single cycle with an empty previous-data table.
     */
    public static void main(String[] args) {
        HiVSPCSWSMATest test=new HiVSPCSWSMATest(args);
        Hashtable temp=new Hashtable();
        test.computeMeasures(temp);
    }

}
