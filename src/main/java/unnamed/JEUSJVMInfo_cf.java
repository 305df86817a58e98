/*
 * Builds one row of thirteen strings from the JVM and server information table returned by
 * getJVMInfoMeasureData and submits it through addNewMeasure unless localDebug is set. Each entry
 * is looked up by its display label, with "-" used for any label the table lacks, and the two
 * values that can span lines are flattened first. Both computeMeasures and main go through
 * debugComputeMeasures with localDebug false, and any exception is caught and logged rather than
 * thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSJVMInfo_cf extends JEUSConfBase {

    private static final int MEASURE_COUNT = 13;

    public JEUSJVMInfo_cf(String[] args) {
        super(args);

    }

    public void computeMeasures(Hashtable collectedResult) {
        debugComputeMeasures(collectedResult, false);
    }

    public void debugComputeMeasures(Hashtable collectedResult, boolean localDebug) {
        String debugLogPrefix = "[debugComputeMeasures] : ";
        try {

            // JVM Info feed the info.
            Hashtable jeusJVMInfoResult = getJVMInfoMeasureData();
            if (jeusJVMInfoResult != null && !jeusJVMInfoResult.isEmpty() && jeusJVMInfoResult.size() > 0) {
                ArrayList measure = new ArrayList();
                // Keys are matched exactly, spaces and case included, so a key spelled "VM
                // Version" in the table would give "-" for the vmVersion lookup below.
                String jeusVersion = jeusJVMInfoResult.containsKey("JEUS Version") ? "" + jeusJVMInfoResult.get("JEUS Version") : "-";
                String patchInfo = jeusJVMInfoResult.containsKey("Patch Information") ? "" + jeusJVMInfoResult.get("Patch Information") : "-";
                String licenseInfo = jeusJVMInfoResult.containsKey("License Information") ? "" + jeusJVMInfoResult.get("License Information") : "-";
                String licenseDue = jeusJVMInfoResult.containsKey("License Due") ? "" + jeusJVMInfoResult.get("License Due") : "-";
                String osName = jeusJVMInfoResult.containsKey("OS Name") ? "" + jeusJVMInfoResult.get("OS Name") : "-";
                String osVersion = jeusJVMInfoResult.containsKey("OS Version") ? "" + jeusJVMInfoResult.get("OS Version") : "-";
                String javaVendor = jeusJVMInfoResult.containsKey("Java Vendor") ? "" + jeusJVMInfoResult.get("Java Vendor") : "-";
                String javaSpecVersion = jeusJVMInfoResult.containsKey("Java Spec Version") ? ""
                        + jeusJVMInfoResult.get("Java Spec Version") : "-";
                String javaVersion = jeusJVMInfoResult.containsKey("Java Version") ? "" + jeusJVMInfoResult.get("Java Version") : "-";
                String vmVersion = jeusJVMInfoResult.containsKey("Vm Version") ? "" + jeusJVMInfoResult.get("Vm Version") : "-";
                String classpath = jeusJVMInfoResult.containsKey("Classpath") ? "" + jeusJVMInfoResult.get("Classpath") : "-";
                String bootingArgument = jeusJVMInfoResult.containsKey("Booting Arguments") ? ""
                        + jeusJVMInfoResult.get("Booting Arguments") : "-";
                String systemProperties = jeusJVMInfoResult.containsKey("System Properties") ? ""
                        + jeusJVMInfoResult.get("System Properties") : "-";

                /*
                 * Multi-line values are flattened into a single line
                 */
                if (bootingArgument.indexOf("\n") > -1) {
                    // Each newline becomes one space, e.g. "-Xms512m\n-Xmx1g" becomes "-Xms512m
                    // -Xmx1g"; a carriage return before the newline is left in place.
                    bootingArgument = bootingArgument.replace("\n", " ");
                }
                // System properties get the same flattening so the row holds no line breaks from
                // either value.
                if (systemProperties.indexOf("\n") > -1) {
                    systemProperties = systemProperties.replace("\n", " ");
                }
                // The add order fixes the column order: JEUS version, patch, license info and due,
                // OS name and version, Java vendor, spec version and version, VM version,
                // classpath, booting arguments, system properties.
                measure.add(jeusVersion);
                measure.add(patchInfo);
                measure.add(licenseInfo);
                measure.add(licenseDue);
                measure.add(osName);
                measure.add(osVersion);
                measure.add(javaVendor);
                measure.add(javaSpecVersion);
                measure.add(javaVersion);
                measure.add(vmVersion);
                measure.add(classpath);
                measure.add(bootingArgument);
                measure.add(systemProperties);
                printOut(debugLogPrefix + "Measure List " + measure);
                // When localDebug is true the row is printed but not submitted.
                if (!localDebug) {
                    addNewMeasure(measure);
                }
            } else {
                printOut(debugLogPrefix + "Jeus JVM measure hashtable is null or empty " + jeusJVMInfoResult);
            }
        } catch (Exception e) {
            // Any failure, including one inside getJVMInfoMeasureData, ends the method here with
            // nothing submitted, since the single add comes last.
            logMessage = "[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        JEUSJVMInfo_cf aJEUSJVMInfo_cf = new JEUSJVMInfo_cf(args);
        Hashtable tempTable = new Hashtable();
        aJEUSJVMInfo_cf.debugComputeMeasures(tempTable, false);
    }

}
