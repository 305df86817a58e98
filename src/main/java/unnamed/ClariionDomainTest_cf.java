/*
 * Lists the members of a storage array's domain by running the command-line tool's domain -list
 * command, and adds one measure for each member, keyed by its IP address. The constructor reads
 * the parameters, parses the timeout and gives the CLI folder a trailing separator.
 * computeMeasures builds the command and runs it through executeCommand on a worker thread. It
 * then scans the output, keeping each member's fields in locals until that member's block is
 * complete.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionDomainTest_cf extends GenericTest {

	EgUtilities egu;
	String sanIP = "", procName="", rptName="", tmpCmd="";
	String sys_OS = null;
 	String arrayName = "", userName="", passWord="", str_timeout="", cliPath="";
	long   tmp_timeout = 300;
    	long   timeout = 0;

	public ClariionDomainTest_cf(String[] args) {

        	super(args);

		setConfigInfoTestFlag(true);
		setMeasureCount(5);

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
				this.logToErrorFile("Error", "ClariionDomainTest_cf.constructor===>timeout",e.toString());
				tmp_timeout = 300;
			}
		}

		rptName = this.reportingName;
		if (arrayName == null) arrayName = "";
		if (sanIP == null) sanIP = "";

        	// Operating System Name
        	sys_OS =  System.getProperty("os.name");
        	// Returning here leaves cliPath without a trailing separator and sys_OS null.
        	if (sys_OS == null) {
           		this.logToErrorFile("Error", "ClariionDomainTest_cf.constructor","Operating System Name not Found");
        		return;
        	}
        	sys_OS = sys_OS.trim().toUpperCase();

        	// The separator is needed because the executable name is appended directly to cliPath;
        	// an empty path becomes just the separator.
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
 * The domain listing has one block per SP with the lines
 * Node, IP Address, Name, Port and Secure Port; a measure is added
 * for each block when its Secure Port line is read.
 */

@Override
public void computeMeasures(Hashtable measures) {
	
    	// naviseccli -h <spa ip> -User <UserName> -Password <password> -scope <0|1> -t <timeout> domain -list
        long tmp_timeout = this.tmp_timeout;
        // The CLI's -t value is clamped to 3..600 in a local copy, while the outer wait uses the
        // raw field plus 10.
        if (tmp_timeout < 3 ) {
           tmp_timeout = 3;
        }
        if (tmp_timeout > 600 ) { 
           tmp_timeout = 600;
        }

	String sCmd = "\"" + cliPath + "naviseccli"+ "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tmp_timeout + " domain -list"; 
	timeout = this.tmp_timeout + 10;

	String mPt = sCmd;

	ArrayList retList=executeCommand(sCmd, timeout ,mPt,debug);
	// null or an empty list from executeCommand, meaning launch failure or an unfinished worker,
	// counts as a configuration error.
	if( retList == null || retList.size() < 2  ) { 
               this.configError = true;
               this.logToErrorFile("Error:","ClariionDomainTest_cf.computeMeasures","domain measures not available");
               return ;
        }

        ArrayList resultSet =(ArrayList)retList.get(0);
        ArrayList errSet =(ArrayList)retList.get(1);
        // Any line on the error list fails the run, even if standard output also has data.
        if (errSet != null && errSet.size() > 0) {
               this.configError = true;
               this.logToErrorFile("Error:","ClariionDomainTest_cf.computeMeasures:","Command Execution error" +errSet);
               return ;
        }

	String line="";
	if( resultSet == null || resultSet.size() == 0) { 
               this.configError = true;
               this.logToErrorFile("Error:","ClariionDomainTest_cf.computeMeasures", "Domain measures not available");
               return;
        }

	// "-" marks a field not found. nd is not reset after a block, so a Node value carries over
	// until the next Node line is read.
	String ipAdd="-", nm="-", prt="-", secPrt="-", nd="";
	for(int i=0;i<resultSet.size();i++)
	{
		line = ((String)resultSet.get(i)).trim();
    		if(line == null || line.trim().length()==0)	continue;
		String tmp_line = line.toUpperCase().trim();
		// Each line enters at most one branch: "SECURE PORT" does not start with "PORT", and
		// "NAME" and "NODE" differ in their second letter.
		if (tmp_line.startsWith("NODE")) {
			nd = getString(line,":");
		} else if	(tmp_line.startsWith("IP ADDRESS")) {
			ipAdd = getString(line,":");
		} else if	(tmp_line.startsWith("NAME")) {
			nm = getString(line,":");
		} else if (tmp_line.startsWith("PORT")){
			prt = getString(line,":");			
		} else if (tmp_line.startsWith("SECURE PORT"))	{
			secPrt = getString(line,":");
			// ---Add measures to ArrayList for populating into AMF file--------
			ArrayList opList = new ArrayList();
                     	opList.add(nd);
                     	opList.add(nm);                     
                     	opList.add(prt);
                     	opList.add(secPrt);
			if(debug) {
				this.logToErrorFile("Info:","ClariionDomainTest_cf.computeMeasures==>ipAdd...", ipAdd);
				this.logToErrorFile("Info:","ClariionDomainTest_cf.computeMeasures==>secureList...", opList.toString());				System.out.println("[ClariionDomainTest_cf]=FINAL=>........"+ opList );
			}
			// The IP address is the measure key, not a column, so each row holds only node, name,
			// port and secure port.
			addNewMeasure(ipAdd, opList);

			// Resetting makes a later block that lacks a line show "-" instead of the previous
			// member's value.
			ipAdd ="-";
			nm="-";
			prt="-";
			secPrt="-";
		} 
	}// outer for loop ends              
	
 } // main method ends

/**
 * Runs the command on the worker's thread and waits for it to end, returning its output when it
 * reports done, an empty list otherwise, or null when setup or the wait throws.
 */
private ArrayList executeCommand(String cmd, long timeout, String mPt,boolean dbg) {

        HitachiUSPThread tObja = null;
	ArrayList localArrList=null;
        ArrayList returnList = null;

        try {
            if (dbg) System.out.println("[ClariionDomainTest_cf].executeCommand() ===> Executable Command===>"+ ((passWord == null || passWord.length() == 0) ? cmd : cmd.replace(passWord, "****")));
            String obj_Name = mPt;
            if (sys_OS.indexOf("UNIX") < 0  && sys_OS.indexOf("LINUX") < 0 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0 ) {
                if (dbg) {  tObja = new HitachiUSPThread(cmd, timeout, obj_Name, dbg);
                } else { tObja = new HitachiUSPThread(cmd, timeout, obj_Name);
                }
            } else { 
	        tObja = new HitachiUSPThread(cmd, timeout, obj_Name, sys_OS,true);
            }
            if (dbg) System.out.println("[ClariionDomainTest_cf].executeCommand() ===> Going to invoke the Execution Thread "+ new java.util.Date());

            tObja.t.start();
            tObja.t.join();

        } catch(Exception e) { 
		this.logToErrorFile("Error", "ClariionDomainTest_cf.executeCommand", e.toString() ); 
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
 * Returns the trimmed last piece of the line split on any character of del, so "Port: 80" with ":"
 * gives "80" and "Port:" gives "Port"; it returns null only if tokenizing throws.
 */
private String getString( String line, String del) {

   String param="";
   try {
        StringTokenizer tokenizer = new StringTokenizer(line,del);
        while (tokenizer.hasMoreTokens()) {
		param = tokenizer.nextToken();
        }
   } catch (Exception e) {
         this.logToErrorFile("Error:", "ClariionDomainTest_cf.getString", e.toString());
         return null;
   }
   return param.trim();
}


/**
 * Runs one collection with the given arguments; computeMeasures does not read the Hashtable it is
 * passed.
 */
public static void main(String args[]) {
               ClariionDomainTest_cf dr = new ClariionDomainTest_cf(args);
                Hashtable tab = new Hashtable();
               dr.computeMeasures(tab);
}
}
