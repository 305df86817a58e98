/*
 * Acts as a front for two user-logon implementations, picking one by the Jco_version parameter. A
 * null value or one starting with "2" uses the JCo 2 helper, and one starting with "3" uses the
 * JCo 3 helper. For any other value, neither helper is created. Every method repeats the same
 * version test and forwards to the chosen helper. computeMeasures also copies the helper's
 * descriptor-to-measure table and registers each entry through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapUsrLgnTest extends GenericTest {
    /**
     * At most one of the two helpers is non-null. Both stay null when Jco_version starts with
     * neither "2" nor "3".
     */
    AsAbapUsrLgnJco2Test jco2Support = null;
    AsAbapUsrLgnJco3Test jco3Support = null;

    private Hashtable measureHashtable = new Hashtable();

    String jcoVersion = null;

    public AsAbapUsrLgnTest(String[] args) {
        super(args);

        jcoVersion = getValueForParam("Jco_version");

        // For example, "2.1" selects JCo 2, "3.0" selects JCo 3, and "4" selects neither.
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            jco2Support = new AsAbapUsrLgnJco2Test(args);
        } else if (jcoVersion.startsWith("3")) {
            jco3Support = new AsAbapUsrLgnJco3Test(args);
        }
    }


    @Override
    public void computeMeasures(Hashtable dataHash) {
        // Delegate to the JCo 2 or JCo 3 implementation
        if (jcoVersion == null || jcoVersion.startsWith("2")) {

            jco2Support.computeMeasures(dataHash);
            // The field is replaced by the helper's table after each run. With an unrecognised
            // version it keeps its previous contents, which start out empty.
            measureHashtable = jco2Support.getMeasureHashtable();

        } else if (jcoVersion.startsWith("3")) {
            System.out.println("Compute measure Calling 3 support ");
            jco3Support.computeMeasures(dataHash);
            measureHashtable = jco3Support.getMeasureHashtable();
        }


        String descriptor = null;
        ArrayList tmpList = null;
        // Hashtable enumeration order is unspecified, so measures are added in no fixed descriptor
        // order.
        for (Enumeration e = measureHashtable.keys(); e != null && e.hasMoreElements();) {
            descriptor = (String) e.nextElement();
            tmpList = (ArrayList) measureHashtable.get(descriptor);
            System.out.println("Info  :" + descriptor + "  Measure ArrayList  :" + tmpList);
            addNewMeasure(descriptor, tmpList);
        }
    }

    /**
     * Returns null for an unrecognised version. AsAbapUsrLgnTest_DD returns without output when it
     * gets null.
     */
    public Hashtable getLogoutDDTable() {
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            return jco2Support.ht_DDLogouts;
        } else if (jcoVersion.startsWith("3")) {
            return jco3Support.ht_DDLogouts;
        }
        return null;
    }

    public ArrayList getLoggedInUsersDD() {
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            return jco2Support.loggedInDDList;
        } else if (jcoVersion.startsWith("3")) {
            return jco3Support.loggedInDDList;
        }
        return null;
    }

    @Override
    public void freeTest() {

        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            jco2Support.freeTest();
        } else if (jcoVersion.startsWith("3")) {
            jco3Support.freeTest();
        }
    }

    public String getTypeKeyForDescriptor(String descriptor) {

        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            return jco2Support.getTypeKeyForDescriptor(descriptor);
        } else if (jcoVersion.startsWith("3")) {
            return jco3Support.getTypeKeyForDescriptor(descriptor);
        }
        return null;
    }

    /**
     * Builds an instance only to read jcoVersion, then hands the same args, with the password
     * already decrypted, to the chosen helper's main.
     */
    public static void main(String[] args) {

        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        AsAbapUsrLgnTest usrLgn = new AsAbapUsrLgnTest(args);

        if (usrLgn.jcoVersion == null || usrLgn.jcoVersion.startsWith("2")) {
            AsAbapUsrLgnJco2Test.main(args);
        } else if (usrLgn.jcoVersion.startsWith("3")) {
            AsAbapUsrLgnJco3Test.main(args);
        }
    }
}
