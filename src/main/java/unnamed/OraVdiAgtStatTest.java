/*
 * Checks the cacao agent by parsing cacaoadm status output, run locally or through the inherited
 * agentless SSH or rexec path. It records four measures in order: enabled state, the number of SMF
 * monitoring process lines, and the summed memory and CPU percentages of the processes matching
 * those lines. Each matching process also adds a pid and arguments pair to proc_list_DD, which
 * OraVdiAgtStatTest_DD reads to build diagnosis lines. freeTest replaces that list, so entries
 * accumulate across computeMeasures calls until it runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraVdiAgtStatTest extends OraVdiTestBase {

    /**
     * Each element is a two-element list of pid then arguments, read from the test instance by the
     * diagnosis class.
     */
    public ArrayList proc_list_DD = new ArrayList();
    EgUtilities egutil = null;

    public OraVdiAgtStatTest(String[] params) {
        super(params);
        setMeasureCount(4);
        egutil = EgUtilities.createInstance();
    }

    @Override
    public void freeTest() {
        this.proc_list_DD = new ArrayList();
    }

    @Override
    public void computeMeasures(Hashtable measureTable) {

        String cmd = this.sudoPath + " " + "/usr/sbin/cacaoadm status";// status of the cacao agent

        // Each value stays at -5, marking it unavailable, unless the output sets it.
        double enabled = -5;
        double smf = -5;
        double mem_util_total = -5;
        double cpu_util_total = -5;
        ArrayList output = null;
        try {
            if (!this.meAgentless) {
                output = egutil.getCommandOutputLines(cmd);
            } else {
                // In agentless mode without SSH or rexec no command runs, output stays null and
                // the status-0 result below is recorded.
                if ((this.isSSH) || (this.isRexec)) {
                    output = getAgentlessMetrics(cmd);
                    //login in to the remote host through ssh or rexec and executes the command.
                }
            }
            if ((output == null) || (output.size() == 0)) {
                double status = 0;
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(status));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                addNewMeasure(measureList);// record a status of 0 with the other measures unavailable
                return;
            }
            int size = output.size();
            String line = "";
            int x = 0;
            ArrayList smf_res = new ArrayList();// smf monitoring processes are saved in here.
            for (int i = 0; i < size; i++) {
                line = (String) output.get(i);
                if ((line == null) || (line.trim().length() == 0)) {
                    continue;
                }
                line = line.trim();
                // Each line naming the state overwrites enabled, so the last such line decides it.
                if (line.indexOf("ENABLED") > -1) {
                    enabled = 100;
                } else if (line.indexOf("DISABLED") > -1) {
                    enabled = 0;
                }
                x = i;
                // The inner scan reads the lines after this header up to the first Uptime: line,
                // or to the end of output if none appears; the outer loop still goes over those
                // same lines afterwards.
                if (line.indexOf("Smf monitoring process:") > -1) {// each time we find line "Smf monitoring process".
                    for (int j = x + 1; j < size; j++) {// collect lines until an "Uptime:" line is found.
                        line = (String) output.get(j);
                        if ((line == null) || (line.trim().length() == 0)) {
                            continue;
                        }
                        line = line.trim();
                        if (line.indexOf("Uptime:") > -1) {
                            break;
                        } else {
                            smf_res.add(line);
                        }
                    }
                }
            }

            if ((smf_res == null) || (smf_res.size() <= 0)) {// no smf monitoring processes found
            } else {
                // The totals start at 0 once any SMF process line exists, so a line whose
                // processes are not found adds 0 rather than leaving the totals at -5.
                cpu_util_total = 0.0;
                mem_util_total = 0.0;
                smf = smf_res.size();

                for (int i = 0; i < smf; i++) {
                    String module_name = (String) smf_res.get(i);
                    if ((module_name == null) || (module_name.trim().length() == 0)) {
                        continue;
                    }
                    module_name = module_name.trim();

                    String proc_cmd = "ps -e -o pid,pmem,pcpu,args | grep " + module_name;// query details of the monitoring process
                    ArrayList al_proc_out = null;

                    if (!this.meAgentless)
                    {
                        al_proc_out = egutil.getCommandOutputLines(proc_cmd);// runs the command on the local system
                    } else {
                        if ((this.isSSH) || (this.isRexec)) {
                            al_proc_out = getAgentlessMetrics(proc_cmd);

                        }
                    }
                    if ((al_proc_out != null) && (al_proc_out.size() != 0)) {
                        int sizetoLoop = al_proc_out.size();
                        for (int j = 0; j < sizetoLoop; j++) {
                            String alLine = (String) al_proc_out.get(j);
                            if ((alLine == null) || (alLine.trim().length() == 0) | (alLine.indexOf("grep") > -1)) {// skip the grep process itself
                                continue;
                            }
                            alLine = alLine.trim();
                            // Fields are cut at single spaces after trimming each remainder, e.g.
                            // 1234 0.5 1.2 /usr/lib/cacao gives pid 1234, pmem 0.5, pcpu 1.2 and
                            // args /usr/lib/cacao; a line with fewer than four fields is skipped.
                            int sep = alLine.indexOf(" ");
                            if (sep < 0) {
                                continue;
                            }
                            //Section PID of process
                            String pid = alLine.substring(0, sep);
                            alLine = alLine.substring(sep + 1);
                            if (alLine == null) {
                                continue;
                            }
                            alLine = alLine.trim();
                            sep = alLine.indexOf(" ");
                            if (sep < 0) {
                                continue;
                            }
                            //Section PMEM of process
                            String pmem = alLine.substring(0, sep);
                            alLine = alLine.substring(sep + 1);
                            if (alLine == null) {
                                continue;
                            }
                            alLine = alLine.trim();
                            sep = alLine.indexOf(" ");
                            if (sep < 0) {
                                continue;
                            }
                            //Section PCPU of process
                            String pcpu = alLine.substring(0, sep);
                            //Section arguments of process
                            String args = alLine.substring(sep + 1);
                            double mem_util = 0.0;
                            double cpu_util = 0.0;
                            // A value that does not parse adds nothing to its total, but the
                            // process is still recorded in proc_list_DD.
                            if (pmem != null) {
                                pmem = pmem.trim();
                                try {
                                    mem_util = Double.parseDouble(pmem);// summed memory usage of all matching processes
                                    mem_util_total += mem_util;
                                } catch (Exception e) {
                                }
                            }
                            if (pcpu != null) {
                                pcpu = pcpu.trim();
                                try {
                                    cpu_util = Double.parseDouble(pcpu);// summed cpu usage of all matching processes
                                    cpu_util_total += cpu_util;
                                } catch (Exception e) {
                                }
                            }
                            ArrayList proc_result = new ArrayList();
                            proc_result.add(pid);
                            proc_result.add(args);
                            proc_list_DD.add(proc_result);// one entry per process for detailed diagnosis.

                        }
                    }



                }
            }
            // smf is still -5 only when no SMF lines were found, and the totals are then kept at
            // -5 so memory and CPU read as unavailable.
            if (smf < 0) {
                cpu_util_total = -5;
                mem_util_total = -5;
            }
            // The order here is the order of the four measures: enabled, SMF count, memory total,
            // CPU total.
            ArrayList measureList = new ArrayList();
            measureList.add(new Double(enabled));
            measureList.add(new Double(smf));
            measureList.add(new Double(mem_util_total));
            measureList.add(new Double(cpu_util_total));
            addNewMeasure(measureList);

        } catch (Exception e) {
            // A failure before addNewMeasure leaves this run without measures; only the stack
            // trace is logged.
            String errmsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", this.entity, errmsg);
        }

    }

    public static void main(String[] args) {
        Hashtable params = new Hashtable();
        OraVdiAgtStatTest test = new OraVdiAgtStatTest(args);
        test.computeMeasures(params);
    }
}
