/*
 * Reports thirteen counters for each instance of the "MSExchangeMTA Connections" object, read
 * locally through EgJNIUtil or over perfmon in agentless mode. Byte columns are scaled to
 * kilobytes. Four running totals are turned into per-call differences against the previous sample
 * of each instance, kept in four hashtables that stopTest empties. Positive queue lengths are
 * gathered into qLens on each call. Each row is reported under a display name from getNameFor,
 * which reads qToNameMap and rebuilds it from the output of the eg_xchgqinfo.vbs script whenever
 * an instance is missing from it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgMtaConnTest extends GenericTest {

    private static int i_measures_count = 13;
    /**
     * In agentless mode, getQToNameMap checks for the remote script only when checkCt is 0, so a
     * check happens once every six calls.
     */
    private static int maxCheckCt = 6;
    private int checkCt = 0;

    EgJNIUtil jni_public = null;
    private static String s_object = "MSExchangeMTA Connections";
    private String[] s_counters =
    {
       "Current Inbound Associations",
       "Current Outbound Associations",
       "Queue Length",
       "Queued Bytes",
       "Total Recipients Queued",
       "Receive Bytes/sec",
       "Send Bytes/sec",
       "Inbound Bytes Total",
       "Outbound Bytes Total",
       "Receive Messages/sec",
       "Send Messages/sec",
       "Inbound Messages Total",
       "Outbound Messages Total"
    };

    /**
     * The constructor appends targetHost as the script argument. This command is used only when
     * meAgentless is false.
     */
    private String cmd = "cmd /c cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/eg_xchgqinfo.vbs ";

    /**
     * These four tables map instance name to that instance's last raw total. They are emptied by
     * stopTest, so the first difference afterwards reports -5.
     */
    private Hashtable prevInboundMsgs = new Hashtable();
    private Hashtable prevOutboundMsgs = new Hashtable();
    private Hashtable prevInboundBytes = new Hashtable();
    private Hashtable prevOutboundBytes = new Hashtable();

    public Hashtable qLens = new Hashtable();

    /**
     * Static, so every object of this class shares the last discovered instance list.
     */
    private static String[] s_instances = null;
    public Hashtable qToNameMap = new Hashtable();

    private void  discoverInstances()
    {
        if ( meAgentless == false )
        {
            s_instances = EgJNIUtil.discoverInstances(s_object);
        }
        else if ( isPerfmon )
        {
            s_instances = EgJNIUtil.discoverPdhInstancesWithTotal( s_object, nbtName );
        }

        return;
    }

    public XchgMtaConnTest( String args[] )
    {
        super(args);

        setMeasureCount( i_measures_count );
        isDynamicInfoTest = true;

        cmd = cmd + targetHost;
    }

    @Override
    public void computeMeasures(Hashtable params) {
        Object[] values = null;
        double[][] vals = null;

        // Rebuilt at the start of each call, so it holds only instances whose queue length was
        // positive in this sample.
        qLens = new Hashtable();

        if (meAgentless && isPerfmon) {
            checkNbt();
            if (nbtName == null) {
                // Returns without stopTest, so the previous totals survive for the next
                // difference.
                return;
            }
        }

        discoverInstances();

        if (s_instances == null || s_instances.length == 0) {
            System.out.println("FROM XchgMtaConnTest No Instances Discovered");
            stopTest();
            return;
        }

        if (jni_public == null) {
            jni_public = new EgJNIUtil();
            if (jni_public == null) {
                stopTest();
                return;
            }

        }

        
        if (meAgentless == false) {
            vals = jni_public.getCounterValue(s_object, s_instances, s_counters);
        } else if (isPerfmon) {
            vals = jni_public.getCounterValue(s_object, s_instances, s_counters, nbtName, "perfmon");
        }


        if (vals == null) {
            stopTest();
            return;
        }

        Double d = null;
        double dval = 0;

        for (int i = 0; i < s_instances.length; i++) {
            ArrayList l = new ArrayList();

            for (int j = 0; j < i_measures_count; j++) {
                if (j == 2 && vals[i][j] > 0) {
                    qLens.put((Object) s_instances[i], new Double(vals[i][j]));
                }

                // Columns 3, 5 and 6 are converted from bytes to kilobytes when positive, for
                // example 2048 becomes 2.
                if (j == 3 || j == 5 || j == 6) {
                    if (vals[i][j] > 0) {
                        vals[i][j] = vals[i][j] / 1024;
                    }
                    l.add(new Double(vals[i][j]));
                    continue;
                } else if (j == 7) //Inbound Bytes
                {
                    // The difference is current total minus the previous total, truncated to a
                    // whole number by longValue. It stays -5 with no previous sample, a negative
                    // reading, or a counter that went down. For example, previous 10240 and
                    // current 30720 give 20480, reported as 20 KB.
                    d = (Double) prevInboundBytes.get(s_instances[i]);
                    dval = -5;
                    if (d != null && vals[i][j] >= 0) {
                        double val = (double) d.longValue();
                        if (val >= 0) {
                            dval = (vals[i][j] - val);
                            if (dval < 0) {
                                dval = -5;
                            }
                        }
                    }
                    // The raw total is stored before scaling, so the next difference is taken in
                    // bytes.
                    prevInboundBytes.put(s_instances[i], (Object) new Double(vals[i][j]));
                    if (dval > 0) {
                        dval = dval / 1024;
                    }
                    l.add(new Double(dval));
                } else if (j == 8) //Outbound Bytes
                {
                    d = (Double) prevOutboundBytes.get(s_instances[i]);
                    dval = -5;
                    if (d != null && vals[i][j] >= 0) {
                        double val = (double) d.longValue();
                        if (val >= 0) {
                            dval = (vals[i][j] - val);
                            if (dval < 0) {
                                dval = -5;
                            }
                        }
                    }
                    prevOutboundBytes.put(s_instances[i], (Object) new Double(vals[i][j]));
                    if (dval > 0) {
                        dval = dval / 1024;
                    }
                    l.add(new Double(dval));
                } else if (j == 11) //Inbound Messages
                {
                    // Message totals use the same difference rule as the byte totals but are not
                    // divided by 1024.
                    d = (Double) prevInboundMsgs.get(s_instances[i]);
                    dval = -5;
                    if (d != null && vals[i][j] >= 0) {
                        double val = (double) d.longValue();
                        if (val >= 0) {
                            dval = (vals[i][j] - val);
                            if (dval < 0) {
                                dval = -5;
                            }
                        }
                    }
                    prevInboundMsgs.put(s_instances[i], (Object) new Double(vals[i][j]));
                    l.add(new Double(dval));
                } else if (j == 12) //Outbound Messages
                {
                    d = (Double) prevOutboundMsgs.get(s_instances[i]);
                    dval = -5;
                    if (d != null && vals[i][j] >= 0) {
                        double val = (double) d.longValue();
                        if (val >= 0) {
                            dval = (vals[i][j] - val);
                            if (dval < 0) {
                                dval = -5;
                            }
                        }
                    }
                    prevOutboundMsgs.put(s_instances[i], (Object) new Double(vals[i][j]));
                    l.add(new Double(dval));
                } else {
                    l.add(new Double(vals[i][j]));
                }

            }

            // If no link name is found, the row is reported under the raw instance name.
            String instName = getNameFor(s_instances[i]);

            addNewMeasure(instName, l);
        }
    }

    /**
     * On a cache miss the whole map is replaced by a fresh script run, so an instance that never
     * appears in the output causes a new run on each call.
     */
    private String getNameFor(String inst) {
        String rslt = (String) qToNameMap.get(inst);
        if (rslt == null) {
            qToNameMap = getQToNameMap();
            rslt = (String) qToNameMap.get(inst);
            if (rslt == null) {
                return inst;
            } else {
                return rslt;
            }
        }
        return rslt;
    }

    private Hashtable getQToNameMap() {
        ArrayList lines = null;

        // Locally, the output needs at least two entries, and the first is taken as the list of
        // stdout lines.
        if (meAgentless == false) {
            EgUtilities util = EgUtilities.createInstance();
            ArrayList vec = util.getExecOutputLines(cmd);
            if (vec == null || vec.size() < 2) {
                return new Hashtable();
            }
            lines = (ArrayList) vec.get(0);
        } else {
            checkNbt();
            if (nbtName == null) {
                return new Hashtable();
            }

            XCmdGeneric xCmdObj = null;
            ArrayList output_lines = null;

            xCmdObj = new XCmdGeneric(nbtName);

            String filepath = EgInstallInfo.getInstallDir() + "/lib/eg_xchgqinfo.vbs";
            // After a check the counter wraps at six. A failed remote run resets it to 0, so the
            // next call checks and copies the script again.
            if (checkCt == 0) {
                if (!xCmdObj.checkForExeOnRemote("eg_xchgqinfo.vbs")) {
                    xCmdObj.copyExeToRemote(filepath, true);
                }
            }
            checkCt++;
            if (checkCt >= maxCheckCt) {
                checkCt = 0;
            }
            output_lines = xCmdObj.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "eg_xchgqinfo.vbs //Nologo");
            // The remote output must have exactly two entries, and the first is the list of lines.
            if (output_lines == null || output_lines.size() != 2) {
                checkCt = 0;
                return new Hashtable();
            }
            lines = (ArrayList) output_lines.get(0);
        }

        if (lines == null || lines.size() == 0) {
            return new Hashtable();
        }

        Hashtable rslt = new Hashtable();

        String name = "";
        String qName = "";

        // Each "LinkName" line sets the current link from the text after its first ']'. The next
        // "QueueName" line maps its queue to that link. For example, "LinkName[1] SiteA" followed
        // by "QueueName[1] Q1" maps Q1 to SiteA. name is then set to null, so a queue with no
        // LinkName before it is skipped.
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            if (line.startsWith("LinkName")) {
                int pos = line.indexOf(']');
                if (pos >= 0) {
                    name = line.substring(pos + 1).trim();
                }
            } else if (line.startsWith("QueueName")) {
                int pos = line.indexOf(']');
                if (pos >= 0) {
                    qName = line.substring(pos + 1).trim();
                    if (name != null && name.length() > 0) {
                        rslt.put(qName, name);
                    }
                    name = null;
                }
            }
        }

        return rslt;

    }

    @Override
    public void stopTest() {
        if (jni_public != null) {
            jni_public.stop();
            jni_public = null;
        }

        prevInboundMsgs = new Hashtable();
        prevOutboundMsgs = new Hashtable();
        prevInboundBytes = new Hashtable();
        prevOutboundBytes = new Hashtable();
    }
}
