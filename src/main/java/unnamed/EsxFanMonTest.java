/*
 * Reports fan health from the inherited health data, giving each component in its "Fan" table a
 * two-value measure of health state and sensor reading. getAll holds that table, and both freeTest
 * and the start of computeMeasures reset it to an empty table. When isDataCollected returns false,
 * the method returns before reading anything.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class EsxFanMonTest extends EsxHealthBaseReal {

    /**
     * Two measures per component: health state and reading.
     */
    int measurecount = 2;
    public Hashtable getAll = new Hashtable();

    public EsxFanMonTest(String[] args) {
        super(args);
        isNewDynamicInfoTest = true;
        setMeasureCount(measurecount);
    }

    public void freeTest()  // freeTest() to clear the instance variables if used
    {
        getAll = new Hashtable();
    }

    public void computeMeasures(Hashtable hiddenMeasures) {
        getAll = new Hashtable();
        if (!isDataCollected()) {
            return;
        }
        Hashtable healthHash = getHealthData();
        if (healthHash != null && healthHash.size() > 0 && healthHash.containsKey("Fan")) {
            getAll = (Hashtable) healthHash.get("Fan");

            if (getAll != null && getAll.size() > 0) {
                Enumeration keys = getAll.keys();
                String lastName = "";
                Object lastVal = null;
                while (keys.hasMoreElements()) {
                    double AusLLd = -5;
                    String component = (String) keys.nextElement();
                    final ArrayList intList = (ArrayList) getAll.get(component);
                    double value = -5;
                    // Components whose list is null or has fewer than two elements are skipped and
                    // not reported.
                    if ((intList != null) && (intList.size() >= 2)) {
                        ArrayList VmMemSt = new ArrayList();
                        String fanHealth = (String) intList.get(0);
                        // Element 0 must be the health colour String and element 1 a Long. The
                        // reading is divided by 100.0, so 4520 gives 45.2.
                        value = (Long) intList.get(1) / 100.0;

                        // Green, Yellow and Red map to 1, 2 and 3, and Unknown maps to 0, ignoring
                        // case; any other text leaves -5.
                        if (fanHealth.equalsIgnoreCase("Green")) {
                            AusLLd = 1;
                        } else if (fanHealth.equalsIgnoreCase("Yellow")) {
                            AusLLd = 2;
                        } else if (fanHealth.equalsIgnoreCase("Red")) {
                            AusLLd = 3;
                        } else if (fanHealth.equalsIgnoreCase("Unknown")) {
                            AusLLd = 0;
                        }

                        VmMemSt.add(new Double(AusLLd)); // health state
                        VmMemSt.add(new Double(value)); // sensor reading
                        addNewMeasure(component, VmMemSt);
                    }


                }

            }
        }
    }

    public static void main(String a[]) {

        EsxFanMonTest ncw = new EsxFanMonTest(a);
        Hashtable ht = new Hashtable();
        ncw.computeMeasures(ht);
    }
}
