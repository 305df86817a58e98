/*
 * Reports one status value per virtual machine in two passes over CLI output. The host command's
 * output is first turned into a table from host id to host name, pairing each id line with the
 * latest name line. The VM command's output is then read as records of name, state and ESX server
 * lines; each record's state goes through checkStatus and is stored under "hostName/vmName", the
 * host name coming from the first table. Each entry goes to addNewMeasure, or, when no VM was
 * found, one default list is reported. Both commands are chosen by vnxeVersion.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeVMTest extends VNXeBase {
             /**
              * One value per VM, the converted state; also the length of the default list built
              * when no VM is found.
              */
             private static final int VNXE_VM_MEASURE_COUNT = 1;
            
            public VNXeVMTest(String[] args) {
                    super(args);
                   // Registers that single measure with VNXeBase before any collection runs.
                   super.setMeasureCount(VNXE_VM_MEASURE_COUNT); 
            }
    
            public void computeMeasures(Hashtable params) {
             debugComputeMeasures( params,false );
            }
            
            public void debugComputeMeasures(Hashtable params,boolean isTest) {
            // Delegates with spaIP as the ip argument; commands, paths and timeout come from
            // inherited fields.
            collectMeasures(params,  spaIP,isTest);
            }
        
            public void collectMeasures(Hashtable params, String ip,boolean isTest) {
            try{
            
            /**************************************************************************/
    /*****************************Getting Host Details *****************************/
    /*******************************************************************************/
    Hashtable hostHash = new Hashtable();
    String tmpString = null;
    double dvalue = -5;
    String cmdString = null;
    String inputLine = null;
    ArrayList measureArrayList = null;
           
    // Only "1600" and "3200" select a command, compared without regard to case; any other version
    // leaves cmdString null.
    if (vnxeVersion.equalsIgnoreCase("1600")) {
        cmdString = VNXE_1600_CMDS.get("host");
    } else if (vnxeVersion.equalsIgnoreCase("3200")) {
        cmdString = VNXE_3200_CMDS.get("host");
    }
    tmpString = cmdPath + " " + cmdString;
    if (debug) {
        printOut(cmdPathDebug + " " + cmdString);
    }

    // Entry 0 of the result is read as output lines and entry 1 as error lines; output is decoded
    // as UTF-16.
    ArrayList outarraylist = egu.getExecOutputLines(tmpString, tmp_timeout, tmpString,"UTF-16");
    ArrayList execOutput, execError;
    if (outarraylist != null && !outarraylist.isEmpty() && outarraylist.size() >= 2) {
        execOutput = (ArrayList) outarraylist.get(0);       // lines
        execError = (ArrayList) outarraylist.get(1);

        // Error lines are logged without returning, so output that came back is still parsed.
        if(execError!= null && !execError.isEmpty() && execError.size()>0)
        {
            printOut("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput );
            putErrorMessageToLogfile("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
                printOut("Error in execute commands" ,debug);
                putErrorMessageToLogfile("Error in execute commands");
        }
        else if(execOutput == null || execOutput.isEmpty() || execOutput.size()==0)
        {
            // Empty output ends the whole collection before the VM pass, and no default list is
            // reported.
            printOut("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
            putErrorMessageToLogfile("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
                printOut("Error in execute commands output null" ,debug);
                putErrorMessageToLogfile("Error in execute commands output null");
            return;
        }
    } else {
        // A missing or short result also ends the collection with nothing reported, not even the
        // default list.
        printOut("Error  outarraylist value is null");
        putErrorMessageToLogfile("Error  outarraylist value is null");
        return;
    }

    if (execOutput != null && !execOutput.isEmpty() && execOutput.size() > 0) {
        String hostId = null, hostName = null;
        int counter = execOutput.size();
        for (int i = 0; i < counter; i++) {
            inputLine = (String) execOutput.get(i);
            if (inputLine == null || inputLine.trim().length() == 0) {
                continue;
            }

            inputLine = inputLine.trim();
            // tmpString is reused for the lowercased line; all prefix and substring checks below
            // use it, while values are taken from the original-case inputLine.
            tmpString = inputLine.toLowerCase();
            printOut("OutputLine-------> :" + inputLine , debug);
            printOut("OutputTmpLine-------> :" + tmpString , debug);
            // This message is only logged and the loop goes on, whereas each of the three checks
            // after it stops the whole collection.
            if (tmpString.startsWith("the system was unable to connect to the storage server")) {
                printOut(inputLine);
                putErrorMessageToLogfile(inputLine);
            }
            if (tmpString.startsWith("you do not have access to perform the requested operation")) {
                printOut("Error in Connection either user/pass incorrect : " + inputLine);
                putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + inputLine);
                return;
            }
            if (tmpString.startsWith("internal error on server side")) {
                printOut("Error Internal error on server side : " + inputLine);
                putErrorMessageToLogfile("Error Internal error on server side : " + inputLine);
                return;
            }
            if (tmpString.startsWith("remote server is not available")) {
                printOut("Error Remote server is not available : " + inputLine);
                putErrorMessageToLogfile("Error Remote server is not available : " + inputLine);
                return;
            }
            // The substring test is a quick filter; the tokenizer then requires "id" as a whole
            // whitespace-separated token, so a line such as "valid" does not start a new host.
            if (tmpString.indexOf("id") > -1) {
                StringTokenizer strtoken = new StringTokenizer(tmpString);
                String token = null;
                boolean addhost = false;
                while (strtoken.hasMoreTokens()) {
                    token = strtoken.nextToken();
                    if (token.trim().equalsIgnoreCase("id")) {
                        addhost = true;
                        break;
                    }
                }
                // A new id flushes the previous host with the most recent name. Trace: "ID = h1",
                // "Name = a", "ID = h2", "Name = b" gives put(h1, a) when h2 arrives, and the put
                // after the loop stores (h2, b).
                if (addhost) {
                    String idToken = getTokens(inputLine, "=");
                    if (hostId == null || hostId.trim().length() == 0) {
                        hostId = idToken;
                    } else {
                        if (hostId != null && hostId.trim().length() > 0) {
                            // Hashtable rejects null values, so a second id that arrives before
                            // any name line throws NullPointerException and ends in the catch at
                            // the bottom.
                            hostHash.put(hostId, hostName);
                        }
                        hostId = idToken;
                    }
                }
            }
            // hostName is never cleared, so a host with no name line of its own is stored with the
            // previous host's name.
            if (tmpString.startsWith("name")) {
                hostName = getTokens(inputLine, "=");
                // A value of "-5" from getTokens is stored as "-".
                if (hostName.equalsIgnoreCase("-5")) {
                    hostName = "-";
                }
            }


        }
        if (hostId != null && hostId.trim().length() > 0) {
            // The last host is flushed here unless its id is "-5"; hosts flushed inside the loop
            // get no such check.
            if (!hostId.equalsIgnoreCase("-5")) {
                hostHash.put(hostId, hostName);
            }
        }
    }

    /**************************************************************************/
    /*********************getting VMs details **************************/
    /*******************************************************************************/
    cmdString = null;
    inputLine = null;
    measureArrayList = null;

    if (vnxeVersion.equalsIgnoreCase("1600")) {
        cmdString = VNXE_1600_CMDS.get("VM");
    } else if (vnxeVersion.equalsIgnoreCase("3200")) {
        cmdString = VNXE_3200_CMDS.get("VM");
    }
    tmpString = cmdPath + " " + cmdString;
    if (debug) {
        printOut(cmdPathDebug + " " + cmdString);
    }
    // Maps "hostName/vmName" to a one-element status list.
    Hashtable vmHash = new Hashtable();

    // The VM command is run twice; the first result is discarded and only the second run's output
    // is parsed.
    egu.getExecOutputLines(tmpString, tmp_timeout, tmpString,"UTF-16");
    outarraylist = egu.getExecOutputLines(tmpString, tmp_timeout, tmpString,"UTF-16");
    if (outarraylist != null && !outarraylist.isEmpty() && outarraylist.size() >= 2) {
        execOutput = (ArrayList) outarraylist.get(0);       // lines
        execError = (ArrayList) outarraylist.get(1);

        if(execError!= null && !execError.isEmpty() && execError.size()>0)
        {
            printOut("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
            putErrorMessageToLogfile("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
                printOut("Error in execute commands" ,debug);
                putErrorMessageToLogfile("Error in execute commands");
        }
        else if(execOutput == null || execOutput.isEmpty() || execOutput.size()==0){
             printOut("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput ,debug);
             putErrorMessageToLogfile("[Error] OutputArrayList error line " + execError + " OutputArrayList lines " +execOutput);
                printOut("Error in execute commands output null" ,debug);
                putErrorMessageToLogfile("Error in execute commands output null");
             return;
        }
    }
    else {
        printOut("Error  outarraylist value is null");
        putErrorMessageToLogfile("Error  outarraylist value is null");
        return;
    }

    if (execOutput != null && !execOutput.isEmpty() && execOutput.size() > 0) {
        // These are reset once per pass, not per record, so vmStatus and esxName carry over to a
        // following VM that lacks its own state or esx server line.
        String vmName = null, vmStatus = null, esxName = null;
        dvalue = -5;
        int counter2 = execOutput.size();
        for (int i = 0; i < counter2; i++) {
            inputLine = (String) execOutput.get(i);
            if (inputLine == null || inputLine.trim().length() == 0) {
                continue;
            }
            inputLine = inputLine.trim();
            tmpString = inputLine.toLowerCase();
            printOut("OutputLine-------> :" + inputLine , debug);
            printOut("OutputTmpLine-------> :" + tmpString , debug);
            // Unlike in the host pass, a connection failure here stops the collection.
            if (tmpString.startsWith("the system was unable to connect to the storage server")) {
                printOut(inputLine);
                putErrorMessageToLogfile(inputLine);
                return;
            }
            if (tmpString.startsWith("you do not have access to perform the requested operation")) {
                printOut("Error in Connection either user/pass incorrect : " + inputLine);
                putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + inputLine);
                return;
            }
            if (tmpString.startsWith("internal error on server side")) {
                printOut("Error Internal error on server side : " + inputLine);
                putErrorMessageToLogfile("Error Internal error on server side : " + inputLine);
                return;
            }
            if (tmpString.startsWith("remote server is not available")) {
                printOut("Error Remote server is not available : " + inputLine);
                putErrorMessageToLogfile("Error Remote server is not available : " + inputLine);
                return;
            }
            // Any line containing "name" anywhere, not only at its start, counts as the start of a
            // VM record: the first such line sets vmName and each later one flushes the record
            // before it.
            if (tmpString.indexOf("name") > -1) {
                String nameToken = getTokens(inputLine, "=");
                if (vmName == null || vmName.trim().length() == 0) {
                    vmName = nameToken;
                } else {
                    // a new VM starts: store the previous one under "host/vm"
                    dvalue = checkStatus(vmStatus);
                    ArrayList statusList = new ArrayList();
                    statusList.add(new Double(dvalue));
                    if (vmName != null && vmName.trim().length() > 0) {
                        // The ESX server value is looked up as a host id, and the null check keeps
                        // Hashtable.get from throwing. Trace: esx server = h1 with hostHash {h1 =
                        // esx01} and vmName vm1 gives key "esx01/vm1"; an id missing from hostHash
                        // gives "null/vm1".
                        String esxHostName = esxName == null ? null : (String) hostHash.get(esxName);
                        if (!vmName.equalsIgnoreCase("-5")) {
                            vmHash.put(esxHostName + "/" + vmName, statusList);
                        }
                    }
                    vmName = nameToken;
                }
            }

            // Checked independently of the name test, so one line containing both words updates
            // both fields.
            if (tmpString.indexOf("state") > -1) {
                vmStatus = getTokens(inputLine, "=");
                if (vmStatus.equalsIgnoreCase("-5")) {
                    vmStatus = "-";
                }
            }
            if (tmpString.indexOf("esx server") > -1) {
                // A "-5" value becomes "-", which is then looked up in hostHash like any other id.
                esxName = getTokens(inputLine, "=");
                if (esxName.equalsIgnoreCase("-5")) {
                    esxName = "-";
                }
            }
        }
        // Flushes the last record, which the loop never stores because no later name line follows
        // it.
        dvalue = checkStatus(vmStatus);
        ArrayList statusList = new ArrayList();
        statusList.add(new Double(dvalue));
        if (vmName != null && vmName.trim().length() > 0) {
            tmpString = esxName == null ? null : (String) hostHash.get(esxName);
            if (!vmName.equalsIgnoreCase("-5")) {
                vmHash.put(tmpString + "/" + vmName, statusList);
            }
        }
    }
    /*******************************************************************
     * Adding Measures
     ********************************************************************/
    printOut("VNXE VM hashtable before adding measure : " + vmHash , debug);

    if (vmHash != null && !vmHash.isEmpty() && vmHash.size() > 0) {
        Enumeration enums = vmHash.keys();
        String stringDevice = null;
        // Hashtable order is unspecified, so VMs are reported in no fixed order, each under its
        // "host/vm" key.
        while (enums.hasMoreElements()) {
            stringDevice = (String) enums.nextElement();
            measureArrayList = (ArrayList) vmHash.get(stringDevice);
            printOut("info "+ stringDevice + " measureArrayList "+measureArrayList , debug );
                    if(!isTest){
                            addNewMeasure( stringDevice, measureArrayList);
                    }
        }
        return;
    } else {
        // No VM parsed: one list of VNXE_VM_MEASURE_COUNT values of -5 goes through the
        // single-argument addNewMeasure, with no device name.
        ArrayList defaultArrayList = new ArrayList();
        for (int i = 0; i < VNXE_VM_MEASURE_COUNT; i++) {
            defaultArrayList.add(new Double(-5));
        }
    if(!isTest){
        addNewMeasure(defaultArrayList);
   }
        printOut("Error : Measurelist value is empty.So adding default values");
        putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
        return;
    }
            }catch(Exception e){
        // Any exception, such as a failed cast or a null passed to Hashtable.put, ends the
        // collection here; nothing further is reported.
        printOut("Error in adding measure");
        putErrorMessageToLogfile("Error in adding measure");
        e.printStackTrace();
            }
    }
            
     public static void main (String[] args){
        // Unlike the other mains, runs computeMeasures with isTest false, so parsed values are
        // reported as well as printed.
        new VNXeVMTest(args).computeMeasures(new Hashtable());
     }
 }
