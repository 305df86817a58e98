/*
 * Reports each LoadModule directive of an Apache config file as its own measure. The parser is
 * created to read the file locally, through perfmon, or over SSH or rexec, depending on the test's
 * mode flags. Each returned entry is split at its last space into a measure key and a single
 * value. Missing credentials, an empty result or any exception set configError instead of adding
 * measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ApacheLoadedModulesTest_cf extends GenericTest {

    String configFile = "";
    ApacheParser ap = null;

    public ApacheLoadedModulesTest_cf(String args[]) {
        super(args);
        setMeasureCount(2);
        // The config file path comes from the ApacheConfig_File test parameter.
        configFile = getValueForParam("ApacheConfig_File");
        setConfigInfoTestFlag(true);
    }

    @Override
    public void computeMeasures(Hashtable measures) {
        try {
            ArrayList values1, modules = new ArrayList();
            String values;
            values = "-";
            if (meAgentless == false) {
                ap = new ApacheParser(configFile);
                ap.parseConfig();
                modules = ap.getAttribute("LoadModule");
            } else if (isPerfmon) {
                ap = new ApacheParser(configFile, "perfmon", targetHost);
                ap.parseConfig();
                modules = ap.getAttribute("LoadModule");
            } else if (isSSH || isRexec) {
                // Either credential equal to "none", in any letter case, stops the run with a
                // logged configuration error.
                if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
                    errorMsg = "Apache Loaded modules  is configured in Agentless and os/aluser can't be NONE for " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    configError = true;
                    return;
                }
                String type = "";
                if (isSSH) {
                    type = "ssh";
                } else if (isRexec) {
                    type = "rexec";
                }
                ap = new ApacheParser(configFile, type, targetHost, sshPort, aluser, alpassword);
                ap.parseConfig();
                modules = ap.getAttribute("LoadModule");
            }
            // This also catches the case where no mode branch ran, which leaves the empty initial
            // list.
            if (modules == null || modules.isEmpty()) {
                configError = true;
                return;
            }

            for (int m = 0; m < modules.size(); m++) {
                String curr = (String) modules.get(m);
                curr = curr.trim();
                // For example, "a b c" gives key "a b" and value "c". An entry with no space
                // throws here, and the catch below sets configError.
                String key = curr.substring(0, curr.lastIndexOf(" "));
                String val = curr.substring(curr.lastIndexOf(" ") + 1);
                values1 = new ArrayList();
                values1.add(val);
                addNewMeasure(key, values1);
            }
        } catch (Exception i) {
            configError = true;
            i.printStackTrace();
        }
    }

    /**
     * Joins the values with commas, so ["x","y"] gives "x,y"; null or empty input gives "-".
     */
    public String getMeasureValue(ArrayList values) {
        String result = "-";
        if (values == null || values.isEmpty()) {
            return result;
        }
        for (int i = 0; i < values.size(); i++) {
            String val = (String) values.get(i);
            if (i == 0) {
                result = val;
            } else {
                result = result + "," + val;
            }
        }
        return result;
    }

    public static void main(String args[]) {
        ApacheLoadedModulesTest_cf apLoadModules = new ApacheLoadedModulesTest_cf(args);
        Hashtable measures = new Hashtable();

        apLoadModules.computeMeasures(measures);
    }
}
