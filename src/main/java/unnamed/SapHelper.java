/*
 * Prints a single console line when constructed; main only constructs it.
 */
package unnamed;

public class SapHelper {

    public SapHelper () {

        System.out.println ("Calling overrided SAP Helper class");
    }


    public static void main (String[] srgs) {

        new SapHelper ();

    }

}
