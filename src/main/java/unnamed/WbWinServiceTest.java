/*
 * Collects status and resource measures for a configured list of Windows services. The constructor
 * turns the comma-separated ServiceName parameter into quoted names. Each computeMeasures run
 * first calls a service-to-process mapping executable, locally or over XCmdGeneric on an agentless
 * perfmon target, to get each service's status and a matching value. It then takes per-process
 * lines from CpuUtil and joins them to those services by that value. Each reported service gets
 * twelve numbers: its status followed by eleven process figures, or -5 where none are known, and
 * ht_Data keeps the last list reported per key.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WbWinServiceTest extends GenericTest {
    Hashtable ht_Data   = new Hashtable();
    /**
     * Divisors used by collectMeasures to turn byte counts into kilobytes and megabytes.
     */
    private static double kb = 1024.0;
    private static double mb = 1024.0 * 1024.0;
    String ServiceName;
    String newServiceName = null;
    /**
     * The remote executable check runs only while this is 0: on the first remote run, then again
     * each time the counter wraps at maxCheckCt (every 24th run).
     */
    private int checkCt = 0;
    /**
     * Set in the constructor when the 32-bit mapping executable exists in lib; ServiceMethod then
     * pushes that executable to remote hosts instead of the default one.
     */
    boolean isit64agent = false;
    private static int maxCheckCt = 24;
    ArrayList ServiceList = null;

    public WbWinServiceTest(String [] args){
        super(args);

        ServiceName  = getValueForParam("ServiceName");
        ServiceList  =  new ArrayList() ;
        if(ServiceName !=null && !ServiceName.equalsIgnoreCase("none")){
            // Each entry is trimmed and wrapped in double quotes so a name with spaces stays one
            // command-line argument: "Print Spooler, W3SVC" gives "\"Print Spooler\"" and
            // "\"W3SVC\"". A missing parameter or "none" leaves the list empty.
            StringTokenizer st_Col = new StringTokenizer(ServiceName,",");
            while(st_Col.hasMoreTokens()){
                String SName = st_Col.nextToken().trim();
                String Name = "\""+SName+"\"";
                ServiceList.add(Name);
            }
        }
        isit64agent = (new File(EgInstallInfo.getInstallDir() + "/lib/ServiceToProcessMapping32.exe")).exists();
        // Twelve matches the list sizes built by calculateMeasures(int) and collectMeasures.
        setMeasureCount(12);
    }

    public void computeMeasures(Hashtable parameters) {

        // The service order from ServiceMethod fixes the indexes ProcessMethod uses; it reads the
        // last three arguments as parallel arrays of keys, statuses and match values.
        ServiceDetails info = ServiceMethod();
        ProcessMethod(info.getCount(), info.getServiceName(), info.getStatus(), info.getPid() );
    }

    /**
     * Placeholder row for a service with no process data: the status, then eleven -5 values, for
     * twelve in all.
     */
    private ArrayList calculateMeasures(int status) {
        ArrayList alData = new ArrayList();
		alData.add(new Double(status));
		for(int i = 1; i < 12; i++)
		{
			alData.add(new Double(-5));
		}
		return alData;
    }

    /**
     * Copies each key's list into ht_Data and reports it with addNewMeasure; keys come out in the
     * Hashtable's own order, not in service order.
     */
    private void calculateMeasures(Hashtable stData) {
        ArrayList list    =   null;
        String instance_Key = "";
        Enumeration enm   =   stData.keys();
        while(enm.hasMoreElements()){
            String key         = (String)enm.nextElement();
            list = (ArrayList)stData.get(key);
            ht_Data.put(key, list);
            System.out.println("ht_Data:"+ht_Data);
            addNewMeasure(key, list);
        }
    }

///////////////////////// ServiceMethod /////////////////////////////

    private ServiceDetails ServiceMethod() {
        // Runs the mapping executable once for all services and fills a ServiceDetails sized to
        // the service count; any failure returns that object with nothing filled in.
        ArrayList alData = null;
        int len = ServiceList.size();
        ServiceDetails serviceDetails = new ServiceDetails(len);
        String batch_Service = " ";
        // For services A and B this builds two spaces, "A" in quotes, a space, then "B" in quotes,
        // so every name stays space-separated on the command line.
        for (int i = 0; i < len; i++) {
            newServiceName = (String) ServiceList.get(i);
            batch_Service = batch_Service + " " + newServiceName;
        }
        if (!meAgentless) {
            String ServiceCommand = EgInstallInfo.getInstallDir() + "/lib/ServiceToProcessMapping.exe " + batch_Service;
            alData = EgUtilities.createInstance().getExecOutputLines(ServiceCommand);
        } else {
            // Agentless targets are handled only through perfmon; otherwise alData stays null and
            // the empty details are returned below.
            String exeName;
            if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + targetHost;
                    logToErrorFile("ERROR", entity, errorMsg);
                    return serviceDetails;
                }
                XCmdGeneric xcmd = null;
                xcmd = new XCmdGeneric(nbtName);
                exeName = "ServiceToProcessMapping.exe";
                if (isit64agent) {
                    exeName = "ServiceToProcessMapping32.exe";
                }
                String exeLoc = EgInstallInfo.getInstallDir() + "/lib/" + exeName;
                // The executable is copied only when the periodic check finds it missing on the
                // remote host.
                if (checkCt == 0 && !xcmd.checkForExeOnRemote(exeName)) {
                    xcmd.copyExeToRemote(exeLoc, true);
                }
                checkCt++;
                if (checkCt >= maxCheckCt) {
                    checkCt = 0;
                }
                String ServiceCommand = EgInstallInfo.getXCmdRemoteDirectory() + exeName + batch_Service;
                alData = xcmd.executeRemoteCommand(ServiceCommand);
            }
        }
        if (alData == null || alData.size() == 0) {
            return serviceDetails;
        }
        // The first element of the exec result is read as the list of output lines.
        ArrayList alParam = (ArrayList) alData.get(0);
        if (alParam == null || alParam.size() == 0) {
            return serviceDetails;
        }
        len = alParam.size();
        int param_len = 0;
        int inx_Cn = 0;
        for (int i = 0; i < len; i++) {
            String param = (String) alParam.get(i);
            // Lines for services whose key name could not be resolved carry no fields and are
            // skipped.
            if (param.indexOf("Error: GetServiceKeyName failed") > -1) {
                continue;
            }
            // StringTokenizer treats each character of "^^" as a delimiter and merges runs of
            // them, so empty fields are dropped rather than counted.
            StringTokenizer st_Col = new StringTokenizer(param, "^^");
            param_len = st_Col.countTokens();
            // Of the first five tokens, the second is the name, the third the status text and the
            // fifth the match value; the first and fourth are skipped.
            if (param_len >= 5) {
                String PART = st_Col.nextToken();
                String ServiceName = st_Col.nextToken();
                String Status = st_Col.nextToken();
                PART = st_Col.nextToken();
                String Pid = st_Col.nextToken();
                // Stopped maps to 0, Running to 100, and any other state to -5.
                int status = 0;
                if (Status.equalsIgnoreCase("Stopped")) {
                    status = 0;
                } else if (Status.equalsIgnoreCase("Running")) {
                    status = 100;
                } else {
                    status = -5;
                }
                // inx_Cn moves only on parsed lines, so filled slots run without gaps from 0.
                serviceDetails.putData(inx_Cn, ServiceName, status, Pid);
                inx_Cn++;
            }
        }
        return serviceDetails;
    }
///////////////////////// ProcessMethod /////////////////////////////

    private ArrayList ProcessMethod() {
        // Gets one line per process from CpuUtil, locally with the JVM's os.name or remotely
        // through the NetBIOS name. It stops the test and returns null when the name cannot be
        // resolved or no lines come back, and returns null on any exception.
        String operSystem = null;
        ArrayList alData = new ArrayList();
        try {
            Hashtable stData = new Hashtable();
            if (!meAgentless) {
                String name = System.getProperty("os.name");
                CpuUtil cputil = new CpuUtil();
                cputil.setOS(name);
                alData = cputil.execute(false);
            } else if (isPerfmon) {
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return null;
                }
                CpuUtil cputil = new CpuUtil(nbtName);
                cputil.setOS(alos);
                alData = cputil.execute(true);
            }
            if (alData == null || alData.size() == 0) {
                stopTest();
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return alData;
    }

    /**
     * Gives the first index of s in sArray, or -5 when absent; callers test the result against -5.
     */
    int checkString(String[] sArray, String s){
        int inx = -5;
        if (Arrays.asList(sArray).contains(s)) {
            inx =  Arrays.asList(sArray).indexOf(s);
        }
        return inx;
    }
    /**
     * The first pass gives each process line whose fourth token equals a match value the measures
     * of that line under the service's key. The second pass fills in services left unmatched.
     * checkString returns only the first equal index, so a later service with the same match value
     * is handled in the second pass.
     */
    private void ProcessMethod(int size, String[] keyList, int[] status, String[] ServiceName) {
        ArrayList alLt = ProcessMethod();
        ArrayList allCollect = new ArrayList();
        Hashtable stHast = new Hashtable();
        ArrayList alIndex = new ArrayList();
        if (alLt == null || alLt.size() == 0) {
            return;
        }
        int index = -5;
        for (int count = 0; count < alLt.size(); count++) {
            String ServiceDet = (String) alLt.get(count);
            StringTokenizer st_Col = new StringTokenizer(ServiceDet, "|");
            int param_Size = st_Col.countTokens();
            // Lines with fewer than twelve "|"-separated tokens are ignored.
            if (param_Size >= 12) {
                String PID = st_Col.nextToken();
                String ProcessName = st_Col.nextToken();
                String Status = st_Col.nextToken();
                String hostName = st_Col.nextToken();
                int stas = 0;
                String key = "";
                String s_name = "";

                index = checkString(ServiceName, hostName);
                if(index > -5){
                    allCollect = new ArrayList();
                    stas = status[index];
                    key = keyList[index];
                    s_name = ServiceName[index];
                    // collectMeasures tokenizes the whole line again; the tokens read here only
                    // serve the match.
                    stHast.put(key, collectMeasures(ServiceDet, stas));
                    alIndex.add(new Integer(index));
                }
           }
        }
        // Second pass over services not matched above; a status of -5 adds nothing.
        for(int i = 0; i <= size; i++){
            if(!alIndex.contains(new Integer(i))){
                int stas = status[i];
                String key = keyList[i];
                if(stas == 0){
                    // A stopped service gets the placeholder row of 0 and eleven -5 values.
                    stHast.put(key, calculateMeasures(stas));
                }else if(stas == 100){
                    // A running service reuses the list of an earlier matched service with an
                    // equal match value; both keys then refer to the same list object.
                    String win_name = ServiceName[i];
                    String s_key = "";
                    int t = alIndex.size();
                    for(int j = 0; j < t; j++){
                        int idx = ((Integer)alIndex.get(j)).intValue();
                        String exist_name = ServiceName[idx];
                        if(win_name.equals(exist_name)){
                            s_key = keyList[idx];
                            break;
                        }
                    }
                    // An empty s_key means no matched partner, so that running service is left out
                    // of this run.
                    if(s_key != null && s_key.length() > 0){
                        ArrayList temp = (ArrayList)stHast.get(s_key);
                        stHast.put(key, temp);
                    }
                }
            }
        }
        if(stHast == null ||  stHast.size() == 0){
            return;
        }
        calculateMeasures(stHast);
        return ;
    }
    /**
     * Builds the twelve measures from a process line: the status, then tokens 2, 3, 5, 6, 7, 8, 9,
     * 10, 11, 12 and 16. Tokens 6, 8 and 9 are divided by 1024, and tokens 12 and 16 by 1024*1024.
     * Unparseable or negative values come out as -5.
     */
    private ArrayList collectMeasures(String ServiceDet, int status){
        ArrayList allCollect = new ArrayList();
        double dVal = 0, CPUbyte = 0, dNice = 0;
        StringTokenizer st_Col = new StringTokenizer(ServiceDet, "|");
        int param_Size = st_Col.countTokens();
        if (param_Size < 12) {
            return allCollect;
        }
        allCollect.add(new Double(status));
        String PID = st_Col.nextToken();
        double dPidVal = getDouble(st_Col.nextToken());
        // Token 2 is capped at 100, so 140 is reported as 100.
        if (dPidVal > 100) {
            dPidVal = 100;
        }
        allCollect.add(new Double(dPidVal));
        double dMem = getDouble(round(getDouble(st_Col.nextToken()), 2));
        allCollect.add(new Double(dMem));
        // Token 4 is the one ProcessMethod matched on and is not reported.
        String priority = st_Col.nextToken();
        dNice = getDouble(st_Col.nextToken());
        allCollect.add(new Double(dNice));
        // Example: 2048 / 1024 = 2.0, which round turns into "2.00" and getDouble back into 2.0.
        CPUbyte = getDouble(round(getDouble(st_Col.nextToken()) / kb, 2));
        allCollect.add(new Double(CPUbyte));
        dVal = getDouble(round(getDouble(st_Col.nextToken()), 2));
        allCollect.add(new Double(dVal));
        dVal = getDouble(round(getDouble(st_Col.nextToken()) / kb, 2));
        allCollect.add(new Double(dVal));
        dVal = getDouble(round(getDouble(st_Col.nextToken()) / kb, 2));
        allCollect.add(new Double(dVal));
        double Cpu = getDouble(round(getDouble(st_Col.nextToken()), 2));
        allCollect.add(new Double(Cpu));
        dVal = getDouble(st_Col.nextToken());
        allCollect.add(new Double(dVal));
        dVal = getDouble(round(getDouble(st_Col.nextToken()) / mb, 2));
        allCollect.add(new Double(dVal));
        // Tokens 13 to 15 are read only to reach token 16.
        String rss = st_Col.nextToken();
        String share = st_Col.nextToken();
        String txt = st_Col.nextToken();
        dVal = getDouble(round(getDouble(st_Col.nextToken()) / mb, 2));
        allCollect.add(new Double(dVal));
        PID = st_Col.nextToken();
        return allCollect;
    }
    /**
     * Any parse failure, including a null value, yields -5.
     */
    private double getDouble(String value){
        try{
            return Double.parseDouble(value);
        }catch(Exception ex){

        }
        return -5;
    }
    /**
     * Returns a fixed-point string, rounded half up to the given places; any negative value gives
     * "-5.0".
     */
    public String round(double val, int places) {
        if (val < 0)
          return "-5.0";
        // With no decimal places, 2.5 becomes "3".
        if (places <= 0)
          return "" + (int) (val + ((val > 0) ? 0.5 : (-0.5)));
        String result = "";
        if (val < 0) {
          result += "-";
          val = -val;
        }
        // Adds half a unit in the last place, then truncates: 1.234 with two places becomes 1.239,
        // whole part "1", fraction .239.
        val += 0.5 * Math.pow(10, -places);

        if (val >= 1) {
          int whole = (int) val;
          result += whole;
          val -= whole;
        } else
          result += "0";
        if (val > 0) {
          // Adding 1 before scaling keeps leading zeros: for 0.05, the fraction 0.055 gives 105,
          // and dropping the first digit leaves "05", so the result is "0.05".
          String str = "" + (int) ((val + 1) * Math.pow(10, places));
          result += "." + str.substring(1);
        }
        return result;
    }

    public static void main(String args[]) {
       // Runs one collection with an empty parameter table.
       new WbWinServiceTest(args).computeMeasures(new Hashtable());
    }
}
