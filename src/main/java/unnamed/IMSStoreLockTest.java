/*
 * Runs the counter utility for the db_lock object and reads the mboxlist request, release and
 * deadlock counters from its output. Each one is reported as its change since the previous call,
 * divided by the inherited timeSinceLastTest. The d_p fields keep the previous counts, and
 * b_firstTimeExec marks the first call, which reports three -1 values and only stores baselines.
 * If timeSinceLastTest is not above zero or any rate is negative, all three report -1, yet the
 * baselines still move to the current counts.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class IMSStoreLockTest extends GenericTest {
    private  EgUtilities egutil;
    private String s_serverRoot;
    private String s_counterReg;
    private String s_version;
    private String s_cmd;

    //following members are required for 
    //computing dynamic test 
    private double d_pnrequests;
    private double d_pnreleases;
    private double d_pdeadlocks;
    /**
     * True until the first parsed run.
     */
    private boolean b_firstTimeExec;


    public IMSStoreLockTest(String[] testParams) {
        super (testParams);
        
	egutil = EgUtilities.createInstance();
	s_serverRoot = " ";
	s_counterReg= " ";

	s_version = " ";
	s_cmd = " ";
	d_pnrequests =-1;
	d_pnreleases =-1;
	b_firstTimeExec = true;
    	d_pdeadlocks =-1;

        // Three measures: the request, release and deadlock rates, in that order.
        setMeasureCount (3);

        s_serverRoot = getValueForParam ("serverRoot");
        s_counterReg = getValueForParam ("counterRegistry");
        s_version = getValueForParam("version");
        // A null or 'none' version uses the utility under bin/msg/admin/bin, and any other version
        // uses sbin. Both branches set the inherited isDynamicInfoTest flag to true.
        if(s_version == null || s_version.equalsIgnoreCase("none")){
        	s_cmd = s_serverRoot + "/bin/msg/admin/bin/counterutil -o db_lock -r " + s_counterReg + "  -n 1";
        	isDynamicInfoTest = true;
        }else{
        	s_cmd = s_serverRoot + "/sbin/counterutil -o db_lock -r " + s_counterReg + "  -n 1";
        	isDynamicInfoTest = true;
        }
    }
    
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
             // Only bin/msg/lib goes on the library search path passed with the command.
             String env_variables[] = {"LD_LIBRARY_PATH=" + s_serverRoot + "/bin/msg/lib"};
             al_exec = egutil.getExecOutputLinesForUnix( cmd ,env_variables );
	}else if(sysName.startsWith("Windows")){
		// Other OS names leave al_exec null, and the check below returns.
		al_exec = egutil.getExecOutputLines(s_cmd);	
	}

	// Index 0 holds output lines and index 1 error lines. Any error line ends the run without
	// reporting.
	if(al_exec == null || al_exec.size() != 2) {
		System.out.println("IMSStoreLockTest : sun one messanging server al_exec.size() != 2 ");
		return;
	}

	ArrayList al_errors = (ArrayList)al_exec.get(1);
	if(al_errors.size() != 0) {
		System.out.println("IMSStoreLockTest : sun one messanging server al_errors.size() != 0 ");
		System.out.println(al_errors);
		return;
	}

	ArrayList al_output = (ArrayList)al_exec.get(0);
	String s_propvalused="";
	// Counters absent from the output stay 0, and values that fail to parse become -1. Both then
	// enter the rate step as ordinary counts.
	double nrequests = 0d;
	double nreleases = 0d;
	double ndeadlocks= 0d;

        // Every line is checked against all three labels, so if a label repeats, its last
        // occurrence sets the value.
        for (int i=0; i<al_output.size(); i++) {
            			
                String sub = (String)al_output.get(i);

                    int fromIndex=0;
                    int tmpind=-1;
                    
                    //extract nrequests
                    tmpind = -1;
                    if((tmpind = sub.indexOf("mboxlist.nrequests [4 bytes]:")) != -1) {
                        // The value is read from right after the label, wherever it stands in the
                        // line; e.g. "mboxlist.nrequests [4 bytes]: 7" gives 7.
                        s_propvalused = sub.substring(tmpind + "mboxlist.nrequests [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        nrequests = d_tmpvalue.doubleValue();
                    }

                    //extract nreleases
                    tmpind = -1;
                    if((tmpind = sub.indexOf("mboxlist.nreleases [4 bytes]:")) != -1) {
                        s_propvalused = sub.substring(tmpind + "mboxlist.nreleases [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        nreleases = d_tmpvalue.doubleValue();
                    }

                    //extract ndeadlocks
                    tmpind = -1;
                    if((tmpind = sub.indexOf("mboxlist.ndeadlocks [4 bytes]:")) != -1) {
                        s_propvalused = sub.substring(tmpind + "mboxlist.ndeadlocks [4 bytes]:".length(), sub.length());
                        Double d_tmpvalue=null;
                        try{
                            d_tmpvalue = new Double(s_propvalused.trim());
                        }catch(Exception e){
                            d_tmpvalue = new Double(-1);
                        }
                        ndeadlocks = d_tmpvalue.doubleValue();
                    }

        }

        double nrequestsperhour=-1;
        double nreleasesperhour=-1;
        double ndeadlocksperhour=-1; 
        // On the first run three -1 values are reported and the counts become the baselines.
        if(b_firstTimeExec){
        	b_firstTimeExec = false;
        	for(int m=0;m<3;m++)
                	al_mesurevalues.add(new Double(-1));
                d_pnrequests = nrequests;
                d_pnreleases = nreleases;
                d_pdeadlocks = ndeadlocks;
        }else{

        	// E.g. requests 40 then 100 with timeSinceLastTest 2 gives 30. A timeSinceLastTest of
        	// zero or less leaves the -1 defaults, which fail the check below.
        	if(timeSinceLastTest > 0){//if statement added to avoid "divide by zero"
        		nrequestsperhour  = ((nrequests - d_pnrequests) / timeSinceLastTest );
        		nreleasesperhour  = ((nreleases - d_pnreleases) / timeSinceLastTest);
        		ndeadlocksperhour = ((ndeadlocks- d_pdeadlocks) / timeSinceLastTest);
        	}

        	//lets make sure all rates are positive
        	if(!(nrequestsperhour >=0 && nreleasesperhour >=0 && ndeadlocksperhour >=0 )){
                	// A drop in any counter, such as deadlocks 3 then 0, makes all three -1
                	// instead of reporting a negative rate.
                	al_mesurevalues.add(new Double(-1));
                	al_mesurevalues.add(new Double(-1));
                	al_mesurevalues.add(new Double(-1));
                }
		else
		{
               		// Order here matches the measure order set in the constructor.
               		al_mesurevalues.add(new Double(nrequestsperhour));
                	al_mesurevalues.add(new Double(nreleasesperhour));
                	al_mesurevalues.add(new Double(ndeadlocksperhour));
		}

        	//lets assign previous values
        	d_pnrequests = nrequests;
        	d_pnreleases = nreleases;
        	d_pdeadlocks = ndeadlocks;

	    }
        //now all data are available, lets report
        if(al_mesurevalues.size() == 3) addNewMeasure (al_mesurevalues);
        else{
            // Any other length is replaced by three -1 values, so the row always matches the
            // measure count.
            al_mesurevalues = null;
            al_mesurevalues = new ArrayList();
            for(int v=0; v<3 ; v++)   
                al_mesurevalues.add(new Double(-1));
            addNewMeasure (al_mesurevalues);
        }

    }
    catch (Exception e) { e.printStackTrace(); }
 }
}
