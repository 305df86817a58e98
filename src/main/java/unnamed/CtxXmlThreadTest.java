/*
 * Reads three thread counters from a Windows performance object, on this host or a remote one, and
 * reports them as one measurement in the order of counters. Each computeMeasures call first
 * decides whether to read them through a separate EgPerfmon.exe process or in-process through
 * EgJNIUtil, then gathers the values. A separate process prints a line starting with No_Instances=
 * whose #-separated fields become the values. egPerfUtil is created lazily, reused between calls,
 * and released by stopTest when no values or no nbtName could be obtained.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports the XML thread counters of the Citrix MetaFrame Presentation Server perfmon object <br>
 *         Maximum number of XML threads, Number of busy XML threads, Number of XML threads
 */

public class CtxXmlThreadTest extends GenericTest
{
    private static final String obj = "Citrix MetaFrame Presentation Server";
    private static final String counters[] = {"Maximum number of XML threads", "Number of busy XML threads", "Number of XML threads"};
    private EgJNIUtil egPerfUtil = null;
    /**
     * Counts remote runs since the last check for the executable on the remote host; it resets at
     * a randomized threshold so the check is repeated.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 20;
    private String execStr = null;
    private boolean isExec = false;

    private int noOfcount = 1;
    private int interval = 1;
    private String realCmd = "";
    /**
     * Quoted object name followed by the three quoted counter names in the same order as counters,
     * so the parsed fields map to counters by position.
     */
    private static String execCmd = "\""+obj+"\" "+"\""+counters[0]+"\" "+"\""+counters[1]+"\" "+"\""+counters[2]+"\"";



    public CtxXmlThreadTest(String argv[]){
        super(argv);
        setMeasureCount(counters.length);
        isDynamicInfoTest=true;
        execStr = getValueForParam("Separate_process");
        // Local command asking for one sample (noOfcount) at an interval of 1.
        realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd;
    }

    public void computeMeasures(Hashtable dummy){
        boolean nbtChecked = false;
        // A missing value, "none", "null" or "auto" selects the mode from the detected OS; "true"
        // or "yes" forces a separate process; any other value reads in-process.
        if(execStr==null||execStr.equalsIgnoreCase("none")||execStr.equalsIgnoreCase("null")||execStr.equalsIgnoreCase("auto")){

            String tmpOSname="";
            if(!meAgentless){
                WindowsOsHelper helperO=new WindowsOsHelper(reportingName,meAgentless);
                tmpOSname=helperO.setOs();
            }else{
                // In agentless mode, OS detection needs nbtName; without it, the test stops and
                // the cached OS name is dropped.
                checkNbt();
                nbtChecked = true;
                if(nbtName==null){
                    System.out.println("Failed to get NbtName for "+targetHost);
                    WindowsOsHelper.osNameHash.remove(reportingName);
                    stopTest();
                    return;
                }
                WindowsOsHelper helperO=new WindowsOsHelper(nbtName,reportingName,meAgentless);
                tmpOSname=helperO.setOs();
            }
            if(tmpOSname!=null){
                // An OS name containing "2003" reads in-process; any other name, or no name at
                // all, uses a separate process.
                if(tmpOSname.indexOf("2003")>-1){
                    isExec = false;
                }else{
                    isExec = true;
                }
            }else{
                isExec = true;
            }

        }else if(execStr.equalsIgnoreCase("true")||execStr.equalsIgnoreCase("yes")){
            isExec = true;
        }else{
            isExec = false;
        }

        double vals[] = null;
        ArrayList tmpList = null;
        if(!meAgentless){
            if(isExec){

                EgUtilities util=EgUtilities.createInstance();
                tmpList = util.getExecOutputLines(realCmd);
            }else{
                if (egPerfUtil == null) {
                    egPerfUtil = new EgJNIUtil();
                }
                vals = egPerfUtil.getCounterValue(obj, counters);
            }
        }else{
            // Agentless reads happen only when isPerfmon is set; otherwise vals stays null and -5
            // is reported for every counter.
            if(isPerfmon){
                // Skips a second checkNbt call when OS detection already made one in this call.
                if(!nbtChecked){
                    checkNbt();
                    if(nbtName==null){
                        System.out.println("Failed to get NbtName for "+targetHost);
                        stopTest();
                        return;
                    }
                }
                if(isExec){
                    tmpList = null;
                    XCmdGeneric helper = new XCmdGeneric(nbtName);
                    String srcStr = EgInstallInfo.getInstallDir()+"/lib/EgPerfmon.exe";
                    try{
                        // The executable is looked for and copied only when the counter is at 0,
                        // not on every run.
                        if(checkCt==0){
                            if(!helper.checkForExeOnRemote("EgPerfmon.exe")){
                                helper.copyExeToRemote(srcStr,true);
                            }
                        }
                        checkCt++;
                        // With maxCheckCt 20, the threshold is drawn again each run from about 10
                        // to 30, so the check recurs after a varying number of runs.
                        if(checkCt>=getRandom(maxCheckCt)){
                            checkCt=0;
                        }
                    }catch(Exception e){e.printStackTrace();}

                    String cmd = EgInstallInfo.getXCmdRemoteDirectory()+"EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd;
                    tmpList = helper.executeRemoteCommand(cmd);

                }else{
                    if (egPerfUtil == null) {
                        // Called once before the first remote JNI read; its result is not used.
                        EgJNIUtil.isHostAvailable(nbtName);
                        egPerfUtil = new EgJNIUtil();
                    }
                    if(egPerfUtil!=null){
                        vals = egPerfUtil.getCounterValue(obj, counters, nbtName, "perfmon");
                    }
                }
            }
        }
        if(isExec){
            // When the result holds two or more entries, its first entry is taken as the list of
            // output lines.
            if(tmpList!=null && tmpList.size()>=2)
                tmpList = (ArrayList)tmpList.get(0);
            if(tmpList!=null && tmpList.size()>0){
                int len = tmpList.size();
                for(int i =0;i<len;i++){
                    String temp1 = (String)tmpList.get(i);
                    if(temp1!=null){
                        temp1=temp1.trim();
                        // Example: "No_Instances=12#3#8" yields the values 12, 3 and 8 in counters
                        // order. A line with fewer than three fields is ignored.
                        if(temp1.startsWith("No_Instances=")){
                            temp1 = temp1.substring(temp1.indexOf("=")+1);
                            StringTokenizer stk = new StringTokenizer(temp1,"#");
                            if(stk.countTokens()>=3){
                                vals = new double[3];
                                int count = 0;
                                while(stk.hasMoreTokens()){
                                    vals[count] = EgLangInfo.getDoubleValue(stk.nextToken());
                                    count++;
                                }
                            }
                        }
                    }
                }
            }
        }
        ArrayList oneMeasure = new ArrayList();
        // When no values were gathered, the utility is released and -5 is reported for each of the
        // three counters.
        if(vals==null){
            stopTest();
            int len = counters.length;
            for(int  i = 0; i< len;i++){
                oneMeasure.add(new Double(-5d));
            }
        }else{
            int len = vals.length;
            for(int  i = 0; i< len;i++){
                oneMeasure.add(new Double(vals[i]));
            }
        }

        addNewMeasure(oneMeasure);
    }

    public void stopTest(){
        if(egPerfUtil!=null){
            egPerfUtil.stop();
            egPerfUtil=null;
        }
    }

    /**
     * Returns a value between half and one and a half times theNum: for 20, min is 10 and the
     * interval is 20, so a random factor of 0.25 gives 10 + 20 * 0.25 = 15.
     */
    public long getRandom(int theNum){
        double max_d = theNum*1.5;
        double min_d = theNum*.5;
        double interval = max_d - min_d;
        return (long)(min_d+(interval*EgMainAgent.getRandom()));
    }


    /**
     * Runs a single measurement directly with an empty input table.
     */
    public static void main(String args[]){
        CtxXmlThreadTest test = new CtxXmlThreadTest(args);
        test.computeMeasures(new Hashtable());
    }
}
