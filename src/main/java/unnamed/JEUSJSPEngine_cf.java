/*
 * Reads the JSP engine settings table from getEngineMeasureData and turns it into one measure row
 * of ten strings in a fixed column order, then hands that row to addNewMeasure unless localDebug
 * is set. A setting absent from the table becomes "-", so the row has ten entries whatever subset
 * of keys is present. computeMeasures and main both call debugComputeMeasures with localDebug
 * false, and exceptions are caught, logged through printOutStackTrace and the stack trace, and not
 * rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handling operation for JEUS JSP Engine
 */
public class JEUSJSPEngine_cf extends JEUSConfBase {
    private static final int MEASURE_COUNT = 10;

    public JEUSJSPEngine_cf(String[] args) {
        super(args);

    }

    public void computeMeasures(Hashtable collectedResult) {
        debugComputeMeasures(collectedResult, false);
    }

    public void debugComputeMeasures(Hashtable collectedResult, boolean localDebug) {
        String debugLogPrefix = "[debugComputeMeasures] : ";
        try {
            // JSP Engine
            Hashtable jspEngineTable = null;
            jspEngineTable = getEngineMeasureData();
            if (jspEngineTable != null && !jspEngineTable.isEmpty() && jspEngineTable.size() > 0) {

                // One row per call: the whole settings table yields a single measure, not one per
                // entry.
                ArrayList measure = new ArrayList();
                String jspWorkDir = "-";
                if (jspEngineTable.containsKey("jsp-work-dir")) {
                    // Concatenation with an empty string turns the stored object into its string
                    // form, e.g. an Integer 30 becomes "30"; a Hashtable holds no null values, so
                    // after containsKey this does not yield "null".
                    jspWorkDir = ""+jspEngineTable.get("jsp-work-dir");
                }
                String javaCompiler = "-";
                if (jspEngineTable.containsKey("java-compiler")) {
                    javaCompiler = ""+jspEngineTable.get("java-compiler");
                }
                String compileOutputDir = "-";
                if (jspEngineTable.containsKey("compile-output-dir")) {
                    compileOutputDir = ""+jspEngineTable.get("compile-output-dir");
                }
                String compileOption = "-";
                if (jspEngineTable.containsKey("compile-option")) {
                    compileOption = ""+jspEngineTable.get("compile-option");
                }
                String compileEncoding = "-";
                if (jspEngineTable.containsKey("compile-encoding")) {
                    compileEncoding = ""+jspEngineTable.get("compile-encoding");
                }
                String checkIncludedJspFile = "-";
                if (jspEngineTable.containsKey("check-included-jspfile")) {
                    checkIncludedJspFile = ""+jspEngineTable.get("check-included-jspfile");
                }
                String keepGenerated = "-";
                if (jspEngineTable.containsKey("keep-generated")) {
                    keepGenerated = ""+jspEngineTable.get("keep-generated");
                }
                String gracefulJspReloading = "-";
                if (jspEngineTable.containsKey("graceful-jsp-reloading")) {
                    gracefulJspReloading = ""+jspEngineTable.get("graceful-jsp-reloading");
                }
                String gracefulJspReloadingPeriod = "-";
                if (jspEngineTable.containsKey("graceful-jsp-reloading-period")) {
                    gracefulJspReloadingPeriod = ""+jspEngineTable.get("graceful-jsp-reloading-period");
                }
                String useInMemeoryCompilation = "-";
                if (jspEngineTable.containsKey("use-in-memory-compilation")) {
                    useInMemeoryCompilation = ""+jspEngineTable.get("use-in-memory-compilation");
                }
                // The add order fixes the column order: work dir, compiler, output dir, option,
                // encoding, included-file check, keep-generated, reloading, reloading period,
                // in-memory compilation. A table holding only "keep-generated" set to true gives
                // [-, -, -, -, -, -, true, -, -, -].
                measure.add(jspWorkDir);
                measure.add(javaCompiler);
                measure.add(compileOutputDir);
                measure.add(compileOption);
                measure.add(compileEncoding);
                measure.add(checkIncludedJspFile);
                measure.add(keepGenerated);
                measure.add(gracefulJspReloading);
                measure.add(gracefulJspReloadingPeriod);
                measure.add(useInMemeoryCompilation);
                printOut(debugLogPrefix + "Measurelist " + measure);
                // With localDebug true the row is printed without being submitted.
                if (!localDebug) {
                    addNewMeasure(measure);
                }
            } else {
                printOut(debugLogPrefix + "Jeus JSP engine hashtable is null or empty " + jspEngineTable);
            }
        } catch (Exception e) {
            // logMessage is filled for printOutStackTrace and cleared afterwards so the text does
            // not stay in the inherited field.
            logMessage = "[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        JEUSJSPEngine_cf aJEUSJSPEngine_cf = new JEUSJSPEngine_cf(args);
        Hashtable tempTable = new Hashtable();
        aJEUSJSPEngine_cf.debugComputeMeasures(tempTable, false);
    }

}
