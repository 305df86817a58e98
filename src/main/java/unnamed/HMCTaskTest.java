/*
 * Collects one five-value measure of task counts (total, running, sleeping, stopped, zombie) from
 * a remote Linux host over SSH or rexec, and keeps the matching raw task lines for HMCTaskTest_DD.
 * computeMeasures builds an HMCTestGeneric, asks it for a '#'-joined count string, parses that
 * string, then takes that helper's per-status line lists into the five *_DD fields. freeTest
 * replaces those fields with empty lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HMCTaskTest extends GenericTest {

    /**
     * Raw task lines read by HMCTaskTest_DD. Each field is replaced by the helper's list only when
     * its count is positive; otherwise it keeps whatever freeTest or an earlier run left.
     */
    ArrayList totalTaskList_DD = new ArrayList ();
    ArrayList sleepingTask_DD = new ArrayList ();
    ArrayList runningTask_DD = new ArrayList ();;
    ArrayList stoppedTask_DD = new ArrayList ();;
    ArrayList zombieTask_DD = new ArrayList ();;
    boolean highSecure=false;

	public HMCTaskTest(String[] args) {
		super(args);
		setMeasureCount(5);
        needAgentlessDD = true;
        // Only 'yes' or 'true' (any case, surrounding spaces ignored) turn highSecure on; any
        // other value, including 'none' and 'null', leaves it false.
        String encrpType = getValueForParam("high_security");
		if(encrpType!=null && encrpType.trim().length()>0){
		encrpType = encrpType.trim();
			if( (encrpType.equalsIgnoreCase("none")) || (encrpType.equalsIgnoreCase("null")) ){
			}
			else if( (encrpType.equalsIgnoreCase("yes")) || (encrpType.equalsIgnoreCase("true")) ){
		        highSecure=true;
			}
		}
	}

	public void freeTest() {
                 totalTaskList_DD = new ArrayList ();
		 sleepingTask_DD = new ArrayList ();
		 runningTask_DD = new ArrayList ();
 		 stoppedTask_DD = new ArrayList ();
		 zombieTask_DD = new ArrayList ();
	}

	public void computeMeasures(Hashtable appConfig){
			String command = "monhmc -s hmcsvr -n 0";

			HMCTestGeneric hWrap;
			String rawOut = null;
	        double total = -5;
	        double running = -5;
	        double sleeping = -5;
			double stopped = -5;
			double zombie = -5;

	    if(( (isSSH) || (isRexec) ) && (alos.equalsIgnoreCase("LINUX")) ){
                        // Either credential set to 'none' in any case stops the run before a
                        // connection is attempted.
                        if( (aluser.equalsIgnoreCase("NONE")) || (alpassword.equalsIgnoreCase("none")) ){
                                errorMsg = "HMCRmcTaskTest is configured in Agentless and os/aluser can't  be NONE for "+reportingName;
                                logToErrorFile("ERROR",entity,errorMsg);
                                return;
                        }

		        String protocol = "";
				if(isSSH){
					protocol = "ssh";
				}else if(isRexec){
					protocol = "rexec";
				}

				if( highSecure )
		        	hWrap = new HMCTestGeneric(protocol,targetHost,sshPort,aluser,alpassword, alencrypt, alkeyfile,highSecure);
				else
					hWrap = new HMCTestGeneric(protocol,targetHost,sshPort,aluser,alpassword, alencrypt, alkeyfile);

		    rawOut = hWrap.getTaskOutputs(command);

			// Null or empty output means no result came back, so no measure is added.
			if( (rawOut==null) || (rawOut.length() == 0) )
			return;

			try{
					StringTokenizer stkz = null;
					if((rawOut!=null) && (rawOut.length() > 0)){
					stkz = new StringTokenizer(rawOut,"#");
					// A string without exactly five '#' parts leaves all values at -5, yet a
					// measure of five -5 values is still added below; e.g.
					// '120.0#1.0#119.0#0.0#0.0' gives total 120 and running 1.
					if(stkz.countTokens() == 5){
					total =  new Double(stkz.nextToken()).doubleValue();
					running =  new Double(stkz.nextToken()).doubleValue();
					sleeping = new Double(stkz.nextToken()).doubleValue();
					stopped =  new Double(stkz.nextToken()).doubleValue();
					zombie =  new Double(stkz.nextToken()).doubleValue();
					}
                    ArrayList values = new ArrayList();
                    values.add(new Double(total));
                    values.add(new Double(running));
                    values.add(new Double(sleeping));
                    values.add(new Double(stopped));
                    values.add(new Double(zombie));
					// seperateTotalTask must run before the status lists are read, since it is
					// what fills them, and it only runs when total is positive. The fields take
					// the helper's lists by reference.
					if(total > 0 ){
						hWrap.seperateTotalTask();
						totalTaskList_DD = hWrap.taskListout;
					}
					if(running > 0 ){
						runningTask_DD = hWrap.runningTask;
					}
					if(sleeping > 0 ){
						sleepingTask_DD = hWrap.sleepingTask;
					}
					if(stopped > 0 ){
						stoppedTask_DD = hWrap.stoppedTask;
					}
					if(zombie > 0 ){
						zombieTask_DD = hWrap.zombieTask;
					}
					addNewMeasure(values);	
				}
			}
			catch(Exception e){
				// A part that is not a number ends up here, so no measure is added for this run.
				e.printStackTrace();
			}
	    }		
	}

	public static void main(String[] args){
		HMCTaskTest test = new HMCTaskTest(args);
		// Runs a single collection with an empty configuration.
		test.computeMeasures(new Hashtable());
	}
}
