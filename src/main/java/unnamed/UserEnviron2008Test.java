/*
 * Test whose computeMeasures does nothing: it keeps its inherited measure count and flags itself a
 * new dynamic-info test. It exposes three public tables of detail lines keyed by instance, which
 * UserEnviron2008Test_DD reads.
 */
package unnamed;

import java.util.Hashtable;

public class UserEnviron2008Test extends GenericTest {
   public Hashtable ddInformationHash = new Hashtable();
   public Hashtable ddWarningHash = new Hashtable();
   public Hashtable ddErrorHash = new Hashtable();


    public UserEnviron2008Test(String[] params) {
        super(params);
        int newMeasureCount = 0;
        newMeasureCount = measureCount;
        setMeasureCount(newMeasureCount);
        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable params) {

    }


    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
