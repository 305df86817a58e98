/*
 * Produces a single health value for a storage array by running the command-line tool's faults
 * -list command and scanning each output line for the word FAULTED. The constructor reads the
 * parameters, parses the timeout and gives the CLI folder a trailing separator. computeMeasures
 * builds the command and runs it through executeCommand, which waits on a worker thread. It then
 * records each distinct faulted line in ddList and adds one measure holding the status.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class ClariionFaultTest extends GenericTest  {

	EgUtilities egu;
	/**
	 * Public list of distinct faulted lines. It is a field that the shown code never clears, so
	 * later runs add only lines not already present.
	 */
	public ArrayList ddList = new ArrayList();
	String sanIP = "";
	String userName="";
	String passWord="";
	String str_timeout="";
	String  sys_OS=null;
	long tmp_timeout = 300;
	long timeout = 0;
        String cliPath="";

	public ClariionFaultTest(String[] args) {
        	super(args);
        	// One value per run: the status computed in computeMeasures.
        	setMeasureCount(1);
        	egu = EgUtilities.createInstance();

                sanIP = getValueForParam("Clariion_IP");
                userName = getValueForParam("username");
                passWord = getValueForParam("password");
                str_timeout = getValueForParam("timeout");
        	cliPath = getValueForParam("NavisecCLIPath");
        	if (cliPath == null) cliPath = "";

	        //timeout setting
        	if ((str_timeout == null) || (str_timeout.trim().length() == 0)) {
			tmp_timeout = 300;
        	} else {
			try {
	           	     tmp_timeout = Long.parseLong(str_timeout);
			} catch (Exception e) {
				this.logToErrorFile("Error", "ClariionFaultTest.constructor===>timeout",e.toString());
				tmp_timeout = 300;
			}
		}
		if (sanIP == null) sanIP = "";
        	// Operating System Name
	        sys_OS =  System.getProperty("os.name");
	        if (sys_OS == null) {
	           this.logToErrorFile("Error", "ClariionFaultTest.constructor","Operating System Name not Found");
	           return;
	        }
        	sys_OS = sys_OS.trim().toUpperCase();

	        if (sys_OS.startsWith("WIN")) {
	           cliPath.replace('/','\\');
			if (! cliPath.endsWith("\\") ) {
				cliPath += "\\";
			}
		} else {
	           cliPath = cliPath.replace('\\','/');
			if (! cliPath.endsWith("/") ) {
				cliPath += "/";
			}
		}

	}

/*
 * Reports 1 when no output line mentions a fault, 0 otherwise.
 */

@Override
public void computeMeasures(Hashtable measures) {
		
				
//	naviseccli -h <spa ip> -User <UserName> -Password <password> -scope <0|1> -t <timeout> faults -list 
        long tmp_timeout = this.tmp_timeout;
        // The CLI's -t value is clamped to 3..600 in a local copy, while the outer wait uses the
        // raw field plus 10.
        if (tmp_timeout < 3 ) {
           tmp_timeout = 3;
        }
        if (tmp_timeout > 600 ) {
           tmp_timeout = 600;
        }

	String sCmd = "\"" + cliPath + "naviseccli"+ "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tmp_timeout + " faults -list"; 
	timeout = this.tmp_timeout + 10;

	String mPt = sCmd;

	ArrayList retList=executeCommand(sCmd, timeout ,mPt,debug);
	// Unlike the disk and domain tests, failures here only log and do not set configError; no
	// measure is added for that run.
	if( retList == null || retList.size() < 2  ) { 
               this.logToErrorFile("Error:","ClariionFaultTest.computeMeasures","Fault measures not available");
               return ;
        }

        ArrayList resultSet =(ArrayList)retList.get(0);
        ArrayList errSet =(ArrayList)retList.get(1);
        // Any line on the error list ends the run without a measure.
        if (errSet != null && errSet.size() > 0) {
               this.logToErrorFile("Error:","ClariionFaultTest.computeMeasures","Command execution error " +errSet);
               return ;
        }

	if( resultSet == null || resultSet.size() == 0){ 
               this.logToErrorFile("Error:","ClariionFaultTest.computeMeasures", "Fault measures not available");
               return;
        }

	String status = "1", line="";
	Hashtable list= new Hashtable();
	Hashtable ddMap= new Hashtable();
	int i=0;
	for(int idx=0;idx<resultSet.size();idx++)
	{
		line = ((String)resultSet.get(idx)).trim();
    		// Blank lines are skipped, and the heading that starts with FAULTED SUBSYSTEM is
    		// skipped next, so the heading alone never sets a fault.
    		if(line.length()==0)	continue;
    		String tmp_line = line.toUpperCase().trim();
    		if (tmp_line.startsWith("FAULTED SUBSYSTEM"))	continue;
    		// Any other line containing FAULTED, in any case, sets the status to 0; "Disk 3 :
    		// Faulted", for example, gives 0.
    		if(tmp_line.indexOf("FAULTED") > -1) {
			status = "0";
			String key = "";
			// The trimmed line keeps its original case; contains drops exact duplicates.
			if(tmp_line != null && tmp_line.indexOf("FAULTED") > -1 && !ddList.contains(line)){
				ddList.add(line);
			}
		}
	}
	ArrayList out= new ArrayList();
	// The status string becomes 1.0 or 0.0 as the only value of the measure.
	out.add(new Double(status));
	addNewMeasure(out);
} 

/**
 * Runs the command on the worker's thread and waits for it to end, returning its output when it
 * reports done, an empty list otherwise, or null when setup or the wait throws.
 */
private ArrayList executeCommand(String cmd, long timeout, String mPt,boolean dbg) {

        HitachiUSPThread tObja = null;
	ArrayList localArrList=null;
        ArrayList returnList = null;

        try {
            if (dbg) System.out.println("[ClariionFaultTest].executeCommand() ===> Executable Command===>"+ ((passWord == null || passWord.length() == 0) ? cmd : cmd.replace(passWord, "****")));
            String obj_Name = mPt;
            // Systems whose upper-cased name contains UNIX, LINUX, SOLARIS or SUNOS use the
            // constructor that also takes the OS name.
            if (sys_OS.indexOf("UNIX") < 0  && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0 ) {
                if (dbg) {  tObja = new HitachiUSPThread(cmd, timeout, obj_Name, dbg);
                } else { tObja = new HitachiUSPThread(cmd, timeout, obj_Name);
                }
            } else { 
	        tObja = new HitachiUSPThread(cmd, timeout, obj_Name, sys_OS,true);
            }
            if (dbg) System.out.println("[ClariionFaultTest].executeCommand() ===> Going to invoke the Execution Thread "+ new java.util.Date());

            tObja.t.start();
            tObja.t.join();

        } catch(Exception e) { 
		this.logToErrorFile("Error", "ClariionFaultTest.executeCommand", e.toString() ); 
		return null;  
	}

	returnList = new ArrayList();
        if (tObja.done == true) {
	       localArrList = tObja.output;
	       returnList=localArrList;
        } 
        return returnList;
}


	/**
	 * Runs one collection with the given arguments; computeMeasures does not read the Hashtable it
	 * is passed.
	 */
	public static void main(String args[]) {
		ClariionFaultTest cft = new ClariionFaultTest(args);
		Hashtable args1 = new Hashtable();
		cft.computeMeasures(args1);
	}

}
