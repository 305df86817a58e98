/*
 * Front for the ICM check that picks a JCo 2 or JCo 3 helper from the Jco_version parameter and
 * delegates each call to it. computeMeasures runs the helper, then passes every row the helper
 * produced to addNewMeasure. The detail-line getters expose the helper's lists to the DD uploader.
 * Every method repeats the same version test, so only the helper created in the constructor is
 * used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapIcmTest extends GenericTest {

    AsAbapIcmJco2Test jco2Support = null;
    AsAbapIcmJco3Test jco3Support = null;
    private ArrayList measureArrayList = new ArrayList();
    String jcoVersion = null;

    public AsAbapIcmTest(String argv[]) {

        super(argv);

        jcoVersion = getValueForParam("Jco_version");

        // A missing version, or one starting with '2', selects JCo 2; one starting with '3', such
        // as '3.0', selects JCo 3. Any other value creates no helper, and every method then does
        // nothing or returns null.
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            jco2Support = new AsAbapIcmJco2Test(argv);

        } else if (jcoVersion.startsWith("3")) {
            System.out.println("Constructor  Calling 3 support ");
            jco3Support = new AsAbapIcmJco3Test(argv);
        }


    }

    //
    // This method returns all the measures
    //
    @Override
    public void computeMeasures(Hashtable measures) {

        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            jco2Support.computeMeasures(measures);
            measureArrayList = jco2Support.getMeasureArrayList();
        } else if (jcoVersion.startsWith("3")) {
            jco3Support.computeMeasures(measures);
            measureArrayList = jco3Support.getMeasureArrayList();
        }

        // The helpers empty their measure lists at the start of each run, so only this run's row is
        // added.
        if (measureArrayList != null && measureArrayList.size() > 0 && !measureArrayList.isEmpty()) {
            // Each element is one row of ten Doubles, and the helpers add at most one row per run.
            for (int i = 0; i < measureArrayList.size(); i++) {
                ArrayList temp_measureArrayList = (ArrayList) measureArrayList.get(i);
                System.out.println("Measure ArrayList  :" + temp_measureArrayList);
                addNewMeasure(temp_measureArrayList);
            }
        }
    }

    /**
     * Returns the helper's list itself, so it reflects the latest getICMInfo run.
     */
    public ArrayList getInactiveServiceDDList() {
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            return jco2Support.inActiveServicesDDList;
        } else if (jcoVersion.startsWith("3")) {
            return jco3Support.inActiveServicesDDList;
        } else {
            return null;
        }
    }

    public ArrayList getwaitingThreadsDDList() {

        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            return jco2Support.waitingThreadsDDList;
        } else if (jcoVersion.startsWith("3")) {
            return jco3Support.waitingThreadsDDList;
        } else {
            return null;
        }
    }


    @Override
    public void freeTest() {

        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            jco2Support.freeTest();
        } else if (jcoVersion.startsWith("3")) {
            jco3Support.freeTest();
        }
    }

    /**
     * Builds an instance only to read Jco_version, then runs the matching helper's main with the
     * same argument array.
     */
    public static void main(String argv2[]) {
        for (int i = 0; i < argv2.length; i++) {
            if (argv2[i].equalsIgnoreCase("-password")) {
                argv2[i + 1] = EgCrypt.decrypt(argv2[i + 1]);
                break;
            }
        }
        AsAbapIcmTest asAbapIcmTest = new AsAbapIcmTest(argv2);

        if (asAbapIcmTest.jcoVersion == null || asAbapIcmTest.jcoVersion.startsWith("2")) {
            AsAbapIcmJco2Test.main(argv2);
        } else if (asAbapIcmTest.jcoVersion.startsWith("3")) {
            AsAbapIcmJco3Test.main(argv2);
        }
    }
}
