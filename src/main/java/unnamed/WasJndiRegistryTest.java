/*
 * Reports two JNDI registry measures, bound object count and byte cache size, for each descriptor
 * returned by the inherited SapWasGenericTest helpers. Each pass calls storeMeasures, fetches
 * values for the two keys with getMeasures and normalises each list with procList. The cache size
 * is scaled by 1024, and computeMeasures adds each list as a measure while displayMeasures only
 * prints it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WasJndiRegistryTest extends SapWasGenericTest {

    /**
     * Keys passed to getMeasures; their order sets the order of values in each list.
     */
    private static final String BOUND_OBJECTS = "JNDI/BoundObjs";
    private static final String CACHE_SIZE = "JNDI/ByteCacheSize";

    ArrayList keysList;

    public WasJndiRegistryTest(String[] args) 
    {
        super(args);
        setMeasureCount(2);
        
        isDynamicInfoTest = true;
        if(keysList == null) {
            keysList = new ArrayList();
            keysList.add(BOUND_OBJECTS);
            keysList.add(CACHE_SIZE);
        }
    }

    public void computeMeasures(Hashtable hashtable) 
    {
        storeMeasures();
        // Yields a table from descriptor to its value list for the two keys.
        Hashtable measures = getMeasures(keysList, 2);
        for(Enumeration e = measures.keys(); e.hasMoreElements();) {
            String ek = (String) e.nextElement();
            ArrayList eml = (ArrayList) measures.get(ek);
            procList(eml, false);
            // Index 1 is the cache size; positive values are divided by 1024, e.g. 2048 becomes
            // 2.0, while zero or negative values pass through unchanged.
            double bc = ((Double) eml.get(1)).doubleValue();
            if (bc > 0) {
                eml.set(1, new Double(bc/1024));
            }
            addNewMeasure(ek, eml);
            printOut("Added new measure for descriptor " + ek + " measures : " + eml);
        }
    }
    
    /**
     * Same fetch and scaling as computeMeasures but only prints, without adding measures.
     */
    public void displayMeasures() {
        storeMeasures();
        Hashtable measures = getMeasures(keysList, 2);
        for(Enumeration e = measures.keys(); e.hasMoreElements();) {
            String ek = (String) e.nextElement();
            ArrayList eml = (ArrayList) measures.get(ek);
            procList(eml, false);
            double bc = ((Double) eml.get(1)).doubleValue();
            if (bc > 0) {
                eml.set(1, new Double(bc/1024));
            }
            printOut("Got new measure for descriptor " + ek + " measures : " + eml);
        }
    }
    
    
    public static void main(String[] args) {
        WasJndiRegistryTest wjrt = new WasJndiRegistryTest(args);
        wjrt.decryptPassword();
        int i = 0;
        String ijs = "false";
        // A debug parameter of "true" (any case) prints the values only; anything else, including
        // null, runs a normal pass.
        boolean tds = Boolean.valueOf(wjrt.getValueForParam("debug")).booleanValue();
        wjrt.printOut("debug value is " + tds);
        if (tds) {
           wjrt.displayMeasures();
        wjrt.printOut("Keys : " + wjrt.keysList);
        } else {
            wjrt.computeMeasures(new Hashtable());
        }
    }
}
