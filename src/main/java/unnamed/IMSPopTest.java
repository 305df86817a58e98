/*
 * Runs the counter utility for the popstat object and picks five global counters out of its
 * output. It reports one current-connection value plus four rates. Each rate is the change in a
 * cumulative counter since the previous call, divided by the inherited timeSinceLastTest. The d_p
 * fields hold the previous counts between calls, and b_firstTimeExec marks the first call, which
 * only records them. If any rate is negative, or timeSinceLastTest is not above zero, all four
 * rates report -1.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class IMSPopTest extends GenericTest {
    private  EgUtilities egutil;
    private String s_serverRoot;
    private String s_counterReg;
    private String s_version;
    private String s_cmd;
    /**
     * True until the first parsed run. That run reports -1 rates and only stores baselines.
     */
    private boolean b_firstTimeExec;
        
    //following members are required for 
    //computing dynamic test 
    private double d_pconnsserved;
    private double d_pgoodlogins;
    private double d_pfailedlogins;
    private double d_pfailedconns;

    public IMSPopTest(String[] testParams) {
        super (testParams);

        egutil = EgUtilities.createInstance();

        // These placeholders are overwritten by the parameter values just below.
        s_serverRoot = " ";
        s_counterReg= " ";
	s_version = " ";
	s_cmd = " ";
        b_firstTimeExec = true;//(need for comp. dyn. info)
        d_pconnsserved = -1;
        d_pgoodlogins = -1;
        d_pfailedlogins = -1;
        d_pfailedconns = -1;
        // Five measures: current connections at index 0, then the four rates.
        setMeasureCount (5);

        s_serverRoot = getValueForParam ("serverRoot");
        s_counterReg = getValueForParam ("counterRegistry");
        s_version = getValueForParam("version");
        // A null or 'none' version uses the utility under bin/msg/admin/bin; any other version
        // uses sbin. Both pass the counter registry with -r.
        if(s_version == null || s_version.equalsIgnoreCase("none")){
            s_cmd = s_serverRoot + "/bin/msg/admin/bin/counterutil -o popstat -r " + s_counterReg + "  -n 1";
        }else{
            s_cmd = s_serverRoot + "/sbin/counterutil -o popstat -r " + s_counterReg + "  -n 1";
        }
    }

    // The command prints one counter per line, e.g.
    // global.numconnections [4 bytes]: 0
    @Override
    public void computeMeasures(Hashtable testParams) {

        //this list will hold measure values
        ArrayList al_mesurevalues = new ArrayList(); 
        
        try {
            ArrayList al_exec = null;
            EgAgentTimer agentObj = new EgAgentTimer(null, null, null);
            String sysName = agentObj.getOSName();

            if(sysName.equalsIgnoreCase("Linux") ||
               sysName.equalsIgnoreCase("Solaris")  ||
               sysName.equalsIgnoreCase("AIX")      ||
               sysName.equalsIgnoreCase("HPUX")){

                String cmd = "/bin/sh " + s_cmd;
		// The library search path passed with the command lists the server's bin/msg/lib and lib
		// directories.
		String env_variables[] = {"LD_LIBRARY_PATH=" + s_serverRoot + "/bin/msg/lib:" +
					s_serverRoot + "/lib"};
                al_exec = egutil.getExecOutputLinesForUnix(cmd, env_variables);
                            
            }else if(sysName.startsWith("Windows")){
                // An OS other than the four Unix names or Windows leaves al_exec null, and the
                // check below returns.
                al_exec = egutil.getExecOutputLines(s_cmd);
            }

                // al_exec must hold output lines at index 0 and error lines at index 1. Any error
                // line stops the run with nothing reported.
                if(al_exec == null || al_exec.size() != 2) {
                    System.out.println("IMSPopTest : sun one messanging server al_exec.size() != 2 ");
		    return;
		}

                ArrayList al_errors = (ArrayList)al_exec.get(1);
                if(al_errors.size() != 0) {
                    System.out.println("IMSPopTest : sun one messanging server al_errors.size() != 0 ");
                    System.out.println(al_errors);
                    return;
                }

                ArrayList al_output = (ArrayList)al_exec.get(0);
                String s_propvalused="";
                // A counter missing from the output stays at 0, which the rate step treats as a
                // real reading.
                double connsserved = 0d;
                double goodlogins = 0d;
                double failedlogins = 0d;
                double failedconns = 0d;
                double currconnserved =0d;

		// Each line is tested against all five labels independently, so if a label repeats, its
		// last occurrence wins. A value that does not parse becomes -1.
		for (int i=0; i<al_output.size(); i++) {
                    String sub = (String)al_output.get(i);

                    int fromIndex=0;
                    int tmpind=-1;
                    
                    //extract current conns
                    tmpind = -1;
                    if((tmpind = sub.indexOf("global.numcurrentconnections [4 bytes]:")) != -1) {
                        // The value starts right after the label, wherever it stands in the line;
                        // e.g. "global.numcurrentconnections [4 bytes]: 42" gives 42.
                        s_propvalused = sub.substring(tmpind + "global.numcurrentconnections [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        currconnserved = d_tmpvalue.doubleValue();
                    }

                    //extract  connsersed
                    tmpind = -1;
                    // 'global.numconnections' does not occur inside the current-connections or
                    // failed-connections labels, so those lines are not read twice.
                    if((tmpind = sub.indexOf("global.numconnections [4 bytes]:")) != -1) {
                        s_propvalused = sub.substring(tmpind + "global.numconnections [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        connsserved = d_tmpvalue.doubleValue();
                    }

                    //extract goodlogins 
                    tmpind = -1;
                    if((tmpind = sub.indexOf("global.numgoodlogins [4 bytes]:")) != -1) {
                        s_propvalused = sub.substring(tmpind + "global.numgoodlogins [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        goodlogins = d_tmpvalue.doubleValue();
                    }

                    //extract failedlogins
                    tmpind = -1;
                    if((tmpind = sub.indexOf("global.numfailedlogins [4 bytes]:")) != -1) {
                        s_propvalused = sub.substring(tmpind + "global.numfailedlogins [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        failedlogins = d_tmpvalue.doubleValue();
                    }

                    //extract failedconns
                    tmpind = -1;
                    if((tmpind = sub.indexOf("global.numfailedconnections [4 bytes]:")) != -1) {
                        s_propvalused = sub.substring(tmpind + "global.numfailedconnections [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        failedconns = d_tmpvalue.doubleValue();
                    }

                }

                // Current connections are reported as read, with no delta, even on the first run.
                al_mesurevalues.add(new Double(currconnserved));//0
                double connservedperhour=-1;
                double gloginsperhour   =-1;
                double floginsperhour   =-1; 
                double fconnservedperhour=-1;
                // On the first run the four rates are -1 and the counts become the baselines.
                if(b_firstTimeExec){
                    b_firstTimeExec = false;
                    for(int m=0;m<4;m++)
                        al_mesurevalues.add(new Double(-1));//from 1 to 4
                    d_pconnsserved  = connsserved;
                    d_pgoodlogins   = goodlogins;
                    d_pfailedlogins = failedlogins;
                    d_pfailedconns  = failedconns;
                }else{

                    // E.g. connections 150 then 200 with timeSinceLastTest 0.5 gives a rate of
                    // 100. If timeSinceLastTest is zero or less, the rates keep their -1 defaults
                    // and fail the check below.
                    if(timeSinceLastTest > 0){//if statement added to avoid "divide by zero"
                        connservedperhour   = ((connsserved - d_pconnsserved) / timeSinceLastTest );
                        gloginsperhour      = ((goodlogins  - d_pgoodlogins ) / timeSinceLastTest);
                        floginsperhour      = ((failedlogins- d_pfailedlogins ) / timeSinceLastTest);
                        fconnservedperhour  = ((failedconns - d_pfailedconns ) / timeSinceLastTest);
                    }

                    //lets make sure all rates are positive
                    if(!(connservedperhour >= 0 && gloginsperhour >= 0 && floginsperhour >= 0 && fconnservedperhour >= 0 )){
                        // A negative rate, such as after a counter drop from 200 to 10, turns all
                        // four into -1 instead of reporting a partial set.
                        al_mesurevalues.add(new Double(-1));
                        al_mesurevalues.add(new Double(-1));
                        al_mesurevalues.add(new Double(-1));
                        al_mesurevalues.add(new Double(-1));
                    }
                    else
                    {
                        // Order here fixes measure indexes 1 to 4. The baselines advance below in
                        // both branches, so the next call measures from the current counts.
                        al_mesurevalues.add(new Double(connservedperhour));//1
                        al_mesurevalues.add(new Double(gloginsperhour));//2
                        al_mesurevalues.add(new Double(floginsperhour));//3
                        al_mesurevalues.add(new Double(fconnservedperhour));//4
                    }

                    //lets assign previous values
                    d_pconnsserved  = connsserved;
                    d_pgoodlogins   = goodlogins;
                    d_pfailedlogins = failedlogins;
                    d_pfailedconns  = failedconns;

            }
            //now all data are available, lets report
            if(al_mesurevalues.size() == 5) addNewMeasure (al_mesurevalues);
            else{
                // Any other list length is replaced by five -1 values, so the reported row always
                // has five entries.
                al_mesurevalues = null;
                al_mesurevalues = new ArrayList();
                for(int v=0; v<5 ; v++)
                    al_mesurevalues.add(new Double(-1));
                addNewMeasure (al_mesurevalues);
            }

        }
        catch (Exception e) {
            // An exception from the command, the parsing or addNewMeasure ends the run with only a
            // stack trace printed.
            System.out.println(" Exception in IMSPopTest ");
            e.printStackTrace();
        }
    }
}
