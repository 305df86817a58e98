/*
 * Turns Cache Pending Rate data from HitachiVSPHelper into measures. computeMeasures calls
 * setData, takes a table of measure name to value string, and adds each entry as a one-value
 * measure. A value that fails to parse is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPCachePRTest extends GenericTest {

  HitachiVSPHelper vsphelp = null;

    public HiVSPCachePRTest(String[] args) {
        super(args);
        vsphelp   = new HitachiVSPHelper(args);
        setMeasureCount(1);
    }

    /**
     * oldData is ignored. Values come only from the helper's current data.
     */
    public void computeMeasures(Hashtable oldData) {
        vsphelp.setData();
        Hashtable vspData= null;

        try {
            // getVendor Data
            vspData = vsphelp.getVSPCachePRateData();
            if(vspData == null) {
                logToErrorFile("Error", "HiVSPCachePRTest.computeMeasures","Hitachi VSP Cache Pending rate Information not available");
                return;
            }
        } catch (NullPointerException nullObj) {
             logToErrorFile("Error", "HiVSPCachePRTest.computeMeasures", nullObj.toString());
             return;
        }

        String measureName    = "";
        String dataElementId  = "";
        // now go through the computed data
        Enumeration measureEnum = vspData.keys();
        // Enumeration order depends on the Hashtable, so the order of measures is not fixed.
        while (measureEnum.hasMoreElements()) {
             ArrayList measData = new ArrayList();
             String key = (String) measureEnum.nextElement();
             try {
                 String value = (String)vspData.get(key);
                 measData.add( new Double(value) );
             } catch (Exception ex) {
                 // new Double throws on null or non-numeric text, such as "", and the measure is
                 // then -5.0.
                 measData.add( new Double( "-5" ));
             }
             vsphelp.printOut("[" +getClass().getName()  + "]=Hitachi VSP Cache pending rate FINAL=> " +  key + "==>"  + measData);
             addNewMeasure(key,measData);
        }
    }


    /**
     * Runs a single cycle with an empty previous-data table.
     */
    public static void main(String[] args) {
        HiVSPCachePRTest test=new HiVSPCachePRTest(args);
        Hashtable temp=new Hashtable();
        test.computeMeasures(temp);
    }

}
