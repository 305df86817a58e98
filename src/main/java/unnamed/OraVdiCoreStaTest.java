/*
 * Reports the state of the cacao service module from cacaoadm status output, run locally or
 * through the inherited agentless SSH or rexec path. Each output line is matched against four
 * labels and sets one of four measures: operational state, administrative state, availability and
 * health, recorded in that order. When no output comes back, a status of 0 is recorded with the
 * other three measures at -5.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraVdiCoreStaTest extends OraVdiTestBase {

    EgUtilities egutil = null;

    public OraVdiCoreStaTest(String[] params) {
        super(params);
        setMeasureCount(4);
        egutil = EgUtilities.createInstance();

    }

    @Override
    public void computeMeasures(Hashtable measureTable) {

        String cmd = this.sudoPath + " " + "/usr/sbin/cacaoadm status com.sun.vda.service_module";// CORE service status
        // Each measure stays at -5, unavailable, unless a matching line below sets it.
        double op = -5;
        double admin = -5;
        double avail = -5;
        double health = -5;
        ArrayList output = null;
        try {
            if (!this.meAgentless) {
                output = egutil.getCommandOutputLines(cmd);
            } else {
                // In agentless mode without SSH or rexec no command runs and the status-0 result
                // below is recorded.
                if ((this.isSSH) || (this.isRexec)) {
                    output = getAgentlessMetrics(cmd);
                }
            }
            if ((output == null) || (output.size() == 0)) {
                double status = 0;
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(status));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                addNewMeasure(measureList);
                return;
            }
            int size = output.size();
            String line = "";
            for (int i = 0; i < size; i++) {
                line = (String) output.get(i);
                if ((line == null) || (line.trim().length() == 0)) {// go to next line if this line has no values.
                    continue;
                }
                line = line.trim();
                if (line.indexOf("Operational State:") > -1) {
                    // The state is the text after the first colon, trimmed and compared without
                    // case, so the exact word is needed: ENABLED gives 100, DISABLED gives 0,
                    // anything else leaves -5.
                    int index = line.indexOf(":");
                    if (index > -1) {
                        String state = line.substring(index + 1);
                        if (state != null) {
                            state = state.trim();
                            if (state.equalsIgnoreCase("ENABLED")) {
                                op = 100;
                            } else if (state.equalsIgnoreCase("DISABLED")) {
                                op = 0;
                            }
                        }
                    }
                } else if (line.indexOf("Administrative State:") > -1) {
                    int index = line.indexOf(":");
                    if (index > -1) {
                        String state = line.substring(index + 1);
                        if (state != null) {
                            state = state.trim();
                            // Exact matching keeps UNLOCKED, which gives 100, apart from LOCKED,
                            // which gives 0.
                            if (state.equalsIgnoreCase("UNLOCKED")) {
                                admin = 100;
                            } else if (state.equalsIgnoreCase("LOCKED")) {
                                admin = 0;
                            }
                        }
                    }
                } else if (line.indexOf("Availability Status:") > -1) {
                    int index = line.indexOf(":");
                    if (index > -1) {
                        String state = line.substring(index + 1);
                        if (state != null) {
                            state = state.trim();
                            // Only the text between [ and ] counts. Availability Status:
                            // [OFF_LINE] gives 2, DEPENDENCY gives 1 and FAILED gives 3, and empty
                            // brackets give -5. A value without brackets or with another word
                            // leaves avail unchanged.
                            if (state.indexOf("[") > -1) {
                                index = state.indexOf("[");
                                state = state.substring(index + 1);
                                if (state != null) {
                                    state = state.trim();
                                    if (state.indexOf("]") > -1) {
                                        index = state.indexOf("]");
                                        state = state.substring(0, index);
                                        if ((state != null) && (state.trim().length() != 0)) {
                                            state = state.trim();;
                                            if (state.equalsIgnoreCase("DEPENDENCY")) {
                                                avail = 1;
                                            } else if (state.equalsIgnoreCase("OFF_LINE")) {
                                                avail = 2;
                                            } else if (state.equalsIgnoreCase("FAILED")) {
                                                avail = 3;
                                            }
                                        } else {
                                            avail = -5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (line.indexOf("Module is in good health") > -1) {
                    // Only a line containing Module is in good health sets health, to 100; without
                    // that line health stays -5.
                    if (line.indexOf("good") > -1) {
                        health = 100;
                    } else {
                        health = 0;
                    }
                }
            }
            // A later line with the same label overwrites the earlier value; the order below is
            // the order of the measures.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(op));
            measureList.add(new Double(admin));
            measureList.add(new Double(avail));
            measureList.add(new Double(health));
            addNewMeasure(measureList);

        } catch (Exception e) {
            String errmsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", this.entity, errmsg);
        }

    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        OraVdiCoreStaTest test = new OraVdiCoreStaTest(args);
        test.computeMeasures(params);
    }
}
