/*
 * Probes each port in the targetPorts parameter with a TCP connection attempt bounded by a
 * timeout. Each port gets three values: whether this host ranks as farm master, availability (100
 * or 0) and response time in seconds. Entries are 'port', 'name:port' or 'name:host:port': the
 * part before the first colon names the measure, and a second colon selects a host other than
 * targetHost. The master ranking comes from running a VBScript through cscript. The connection
 * check is handed to a TcpHelperThread, which doesSocketExist polls until it finishes or the
 * timeout passes. Failed probes report -5 for all three values in passive mode and 0, 0, -1
 * otherwise.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DDCMasterTest extends GenericTest {

    String strhost = null;

    String strport;

    private double farmServerAvail;// is current DDC Master

    private int i_availability;

    private double responseTime;

    private int intPort = 0;

    /**
     * Probe timeout in milliseconds; a valid timeout parameter, given in seconds, replaces it and
     * the new value persists for later runs.
     */
    private int timeOut = 15 * 1000;


    TcpHelperThread probeThread;
    
    private static int measureCount=3;
    
    /**
     * Value reported for every measure of a failed probe when isPassive is set.
     */
    private int defValue = 0; 

    public DDCMasterTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        real_sid=getValueForParam("info");
        if(isPassive){
        defValue=-5;
        }else{
        defValue = 0;
        }
    }

    public void computeMeasures(Hashtable ht) {


        if (this.targetHost == null || this.portNo == null
                || this.targetHost.equals("") || this.portNo.equals("")) {
            setErrorMessage("Unexpected values for target host or target port");
            return;
        }

        // A missing or empty port list ends the run without setting an error message.
        String strPorts = (String) ht.get("targetPorts");

        if (strPorts == null || strPorts.equals("")) {

            return;
        }

        String str_timeOut = (String) ht.get("timeout");
        if (null != str_timeOut) {
            try {
                // A timeout of 20 becomes 20000 ms; a non-numeric value leaves the previous
                // timeout in place.
                timeOut = Integer.parseInt(str_timeOut);
                timeOut = timeOut * 1000;

            } catch (Exception e) {

            }
        }

        StringTokenizer str = new StringTokenizer(strPorts, ",");
        String[] arrPorts = new String[str.countTokens()];
        String[] attrValNames = new String[str.countTokens()];
        ArrayList values = null;
        String strTmpPort = null;
        int index = 0;

        for (int i = 0; i < arrPorts.length; i++) {
            strTmpPort = str.nextToken().trim();
            // First split: 'web:ddc2:80' gives measure name 'web' and remainder 'ddc2:80', while a
            // bare '80' serves as both name and port.
            index = strTmpPort.indexOf(':');
            if (index < 0) {
                arrPorts[i] = strTmpPort;
                attrValNames[i] = strTmpPort;
            } else {

                attrValNames[i] = strTmpPort.substring(0, index);
                arrPorts[i] = strTmpPort.substring(index + 1);
            }
        }

        for (int i = 0; i < arrPorts.length; i++) {
            index = arrPorts[i].indexOf(':');

            String host = targetHost;
            String port = arrPorts[i];

            // Second split: the remainder 'ddc2:80' probes host 'ddc2' on port 80; without a
            // colon, targetHost is probed.
            if (index >= 0) {

                host = arrPorts[i].substring(0, index);
                port = arrPorts[i].substring(index + 1);
            }

            try {

                intPort = Integer.parseInt(port);
            } catch (Exception e) {

                // Entries with a non-numeric port are skipped and produce no measure.
                continue;
            }

            farmServerAvail = getFarmServerAvail();

            long socketStartTime = System.currentTimeMillis();

            if (doesSocketExist(host, intPort)) {
                long socketEndTime = System.currentTimeMillis();

                i_availability = 100;
                responseTime = socketEndTime - socketStartTime;
                values = new ArrayList();

                values.add(new Double(farmServerAvail));
                values.add(new Double(i_availability));
                // Elapsed milliseconds are divided by 1000, so 250 ms is reported as 0.25.
                values.add(new Double(responseTime / 1000));
                addNewMeasure(attrValNames[i], values);
            } else {
                if(isPassive){
                    farmServerAvail = defValue;
                    i_availability=defValue;
                    responseTime=defValue;
                }else{
                    farmServerAvail = 0;
                    i_availability=0;
                    responseTime=-1;
                }
                

                values = new ArrayList();

                values.add(new Double(farmServerAvail));
                values.add(new Double(i_availability));
                values.add(new Double(responseTime));
                addNewMeasure(attrValNames[i], values);

            }
        }

        
    }

    /**
     * Polls the helper thread's done flag in 3 ms steps. Every fifth poll resyncs the elapsed time
     * with the wall clock, and the others add the pause length, so accumulated sleep overshoot is
     * corrected regularly. Once elapsed time reaches timeOut the thread is interrupted and false
     * is returned; otherwise the thread's status is returned.
     */
    private boolean doesSocketExist(String host, int port) {

        probeThread = new TcpHelperThread(host, port, timeOut);

        long totalTime = 0;
        long thisPause = 3;
        long startTime = System.currentTimeMillis();
        long sleep_time;
        int counter = 0;

        while (true) {
            suspendForPeriod(thisPause);
            if (probeThread.done) {

                return probeThread.status;
            }
            counter++;
            if (counter >= 5) {
                counter = 0;
                totalTime = System.currentTimeMillis() - startTime;
            } else {
                totalTime += thisPause;
            }
            if (totalTime >= timeOut) {
                probeThread.interrupt();
                Thread.currentThread();
                Thread.yield();
                probeThread = null;
                return false;
            }
            sleep_time = thisPause;

            // Shortens the last pause so polling stops no later than the timeout.
            if ((timeOut - totalTime) < sleep_time) {
                sleep_time = timeOut - totalTime;
            }

            thisPause = sleep_time;

            if (thisPause <= 0) {
               
                probeThread.interrupt();
                Thread.currentThread();
                Thread.yield();
                probeThread = null;
                return false;
            }
        }
    }

    /**
     * Sleeps until the deadline even when a sleep ends early, retrying with the remaining time and
     * ignoring interruptions.
     */
    private void suspendForPeriod(long period) {
        long endTimeMillis = System.currentTimeMillis() + period;

        while ((endTimeMillis - System.currentTimeMillis()) > 0) {
            try {

                Thread.currentThread().sleep(endTimeMillis
                        - System.currentTimeMillis());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs XenDDCMasterRanking.vbs and reads the first output line: a line such as 'Master: 1'
     * gives 1, and any other number or unparseable text gives 0. It returns -5 when running
     * agentless, when the command result has fewer than two entries or no output lines, or when
     * the first line is null.
     */
    private double getFarmServerAvail() {
	String line = null;
        ArrayList out = null;
        double master = -5;

        
        if(!meAgentless){
        String scriptPath = EgInstallInfo.getInstallDir()
                + "/lib/XenDDCMasterRanking.vbs";

        String cmd1 = "cscript.exe " + scriptPath + " //Nologo";
        EgUtilities egUtil = EgUtilities.createInstance();
        out = egUtil.getExecOutputLines(cmd1);
        if (out == null || out.size() < 2) {

            return master;
        }

        out = (ArrayList) out.get(0);
        if (out == null || out.size() == 0) {
            return master;
        }

        line = (String) out.get(0);
        if (line != null) {
            line = line.trim();
            if (line.length() > 0) {
                if (line.indexOf(":") > -1) {
                    line = line.substring(line.indexOf(":") + 1).trim();
                    try {
                        master = Double.parseDouble(line);
                       
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
            }
            if (master != 1) {

                master = 0;
            }
        }
    
        }
      return master;
    }

}
