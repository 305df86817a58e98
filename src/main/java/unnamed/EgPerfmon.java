/*
 * Command-line tool that prints what one shared EgJNIUtil reports: objects, the counters and
 * instances of a given object, and current counter values. The constructor does all the work. It
 * scans the arguments from left to right and handles each recognised option when it reaches it, so
 * options run in the order given and a repeated option prints again. Options match
 * case-insensitively in long or one-letter form, and those that need an object name read the
 * argument after them. When the first discovery call of an option returns null or an empty array,
 * that option prints nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

/**
 * <b>Signature: </b> java EgPerfmon [-all][-objects][-counters <valid object
 * name>][-values <valid objectname>][-instances <valid object name>]<br>
 * Crawls through all the objects,instances & counters configured on the system
 * and prints them on the console.
 */
public class EgPerfmon {
    /**
     * One instance serves every option; the local variables ob, ob1 and ob2 below all alias this
     * field.
     */
    EgJNIUtil ob = new EgJNIUtil();

    /**
     * Printed when no arguments are given, or when an option that needs an object name is the last
     * argument.
     */
    String usage = "Usage : java EgPerfmon "
            + " [-all] [-objects] [-counters  <valid object name>] [-values <valid object" +
            "name>] [-instances  <valid object name>]";

    public EgPerfmon(String[] args) {
        // With no arguments the usage text is printed and the constructor returns before anything
        // is discovered.
        if (args.length == 0) {
            System.out.println(usage);
            return;
        }

        if (args == null || args.length == 0) {
            return;
        } else {
            int numOfArgs = args.length;
            int selectedButtons = 0;
            String tfToAppend = "";
            for (int i = 0; i < numOfArgs; i++) {

                String option = args[i];
                // For each discovered object this prints three lines: its name, its counters
                // joined by commas, and its instances joined by commas, with "none" in place of a
                // null or empty list.
                if (option.equalsIgnoreCase("-all") || option.equalsIgnoreCase("-a")) {
                    EgJNIUtil ob = this.ob;
                    String[] arrObjects = ob.discoverObjects();
                    // continue moves on to the next argument, so an empty object list ends this
                    // option without output.
                    if (arrObjects == null || arrObjects.length == 0)
                        continue;
                    int len = arrObjects.length;

                    for (int bb = 0; bb < len; bb++) {
                        System.out.println("Object: " + arrObjects[bb]);
                        EgJNIUtil ob1 = this.ob;
                        String[] countersForObject = ob1.discoverCounters(arrObjects[bb]);
                        if (countersForObject != null &&
                                countersForObject.length != 0) {
                            int lenCounters = countersForObject.length;
                            // The same buffer is used for counters and then instances, so it is
                            // cleared before each list.
                            tfToAppend = "";
                            for (int xx = 0; xx < lenCounters; xx++) {
                                tfToAppend += countersForObject[xx];
                                // The comma is skipped after the last element, so [A, B, C]
                                // becomes "A,B,C" with no trailing separator.
                                if (xx != lenCounters - 1)
                                    tfToAppend += ",";
                            }
                            System.out.println("Counters: " + tfToAppend);
                        } else
                            System.out.println("Counters: none");

                        EgJNIUtil ob2 = this.ob;
                        String[] instancesForObject = ob2.discoverInstances(arrObjects[bb]);
                        if (instancesForObject != null &&
                                instancesForObject.length != 0) {
                            int lenInstances = instancesForObject.length;
                            tfToAppend = "";
                            for (int yy = 0; yy < lenInstances; yy++) {
                                tfToAppend += instancesForObject[yy];
                                if (yy != lenInstances - 1)
                                    tfToAppend += ",";
                            }
                            System.out.println("Instances: " + tfToAppend);
                        } else
                            System.out.println("Instances: none");
                    }
                }
                // This is a fresh if rather than an else-if, so after -all runs the option is also
                // tested against this chain, where it matches no branch.
                if ((option.compareToIgnoreCase("-objects") == 0) ||
                        (option.compareToIgnoreCase("-o") == 0)
                        ) {
                    EgJNIUtil ob = this.ob;
                    String[] arrObjects = ob.discoverObjects();
                    if (arrObjects == null || arrObjects.length == 0)
                        continue;
                    int len = arrObjects.length;
                    System.out.println("Objects");
                    for (int bb = 0; bb < len; bb++) {
                        System.out.println(arrObjects[bb]);
                    }
                } else if ((option.compareToIgnoreCase("-counters") == 0) ||
                        (option.compareToIgnoreCase("-c") == 0)) {
                    // The object name is read from args[i + 1] but not consumed; on the next pass
                    // it is compared as an option and, unless it spells one, matches nothing.
                    if ((i + 1) >= numOfArgs) {
                        System.out.println(usage);
                        continue;
                    }
                    EgJNIUtil ob = this.ob;
                    // Despite its name, arrObjects holds the counter names of the given object
                    // here.
                    String[] arrObjects = ob.discoverCounters(args[i + 1]);
                    if (arrObjects == null || arrObjects.length == 0)
                        continue;
                    int len = arrObjects.length;
                    System.out.println(
                            "----------------------------------------------");
                    System.out.println(
                            "Counters of the object '" + args[i + 1] + "'");
                    System.out.println(
                            "----------------------------------------------");
                    for (int bb = 0; bb < len; bb++) {
                        System.out.println(arrObjects[bb]);
                    }
                } else if ((option.compareToIgnoreCase("-values") == 0) ||
                        (option.compareToIgnoreCase("-v") == 0)) {
                    if ((i + 1) >= numOfArgs) {
                        System.out.println(usage);
                        continue;
                    }
                    String objectName = args[i + 1];
                    // Unlike the other checks, an empty name returns from the constructor, so any
                    // options after it are never processed.
                    if (objectName == null || objectName.length() == 0) {
                        System.out.println(usage);
                        return;
                    }
                    EgJNIUtil ob = this.ob;
                    String[] counters = ob.discoverCounters(objectName);
                    if (counters == null || counters.length == 0) {
                        continue;
                    }
                    // Instances are fetched only after counters are known, because an object with
                    // no counters was already skipped.
                    String[] instances = ob.discoverInstances(objectName);

                    double[][] vals = null;
                    double[] vals1D = null;
                    boolean valid = false;
                    // A non-empty instance list selects the two-dimensional call, with one row per
                    // instance; otherwise a flat array holds one value per counter. valid records
                    // which branch ran.
                    if (instances != null && instances.length > 0) {
                        vals = ob.getCounterValue(objectName, instances, counters);
                        valid = true;
                    } else {
                        vals1D = ob.getCounterValue(objectName, counters);
                    }
                    // Indexing relies on vals having instances.length rows and counters.length
                    // columns. For instances [A, B] and counters [x, y] this prints four lines in
                    // the order A/x, A/y, B/x, B/y.
                    if (valid && vals != null) {
                        for (int instancesIndex = 0; instancesIndex < instances.length; instancesIndex++) {
                            for (int counterIndex = 0; counterIndex < counters.length; counterIndex++) {
                                System.out.println("instance = " + instances[instancesIndex] + " counter = " + counters[counterIndex] +
                                        " = " + vals[instancesIndex][counterIndex]);
                            }
                        }
                    } else {
                        // This also covers the case where the two-dimensional call returned null:
                        // vals1D is then still null, so nothing is printed.
                        if (vals1D != null) {
                            for (int counterIndex = 0; counterIndex < counters.length; counterIndex++) {
                                System.out.println("counter = " + counters[counterIndex] + " = " + vals1D[counterIndex]);
                            }
                        }
                    }
                } else if ((option.compareToIgnoreCase("-instances") == 0) ||
                        (option.compareToIgnoreCase("-i") == 0)) {
                    if ((i + 1) >= numOfArgs) {
                        System.out.println(usage);
                        continue;
                    }
                    EgJNIUtil ob = this.ob;
                    // Here arrObjects holds the instance names of the object named in the next
                    // argument.
                    String[] arrObjects = ob.discoverInstances(args[i + 1]);
                    if (arrObjects == null || arrObjects.length == 0)
                        continue;
                    int len = arrObjects.length;
                    System.out.println(
                            "----------------------------------------------");
                    System.out.println(
                            "Instances of the object '" + args[i + 1] + "'");
                    System.out.println(
                            "----------------------------------------------");
                    for (int bb = 0; bb < len; bb++) {
                        System.out.println(arrObjects[bb]);
                    }
                }

            }
        }
    }


    /**
     * All output is produced while the constructor runs; the object it creates is not used
     * afterwards.
     */
    public static void main(String args[]) {
        EgPerfmon op = new EgPerfmon(args);
    }


}
