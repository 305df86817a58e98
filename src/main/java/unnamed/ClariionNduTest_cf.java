/*
 * Runs the naviseccli "ndu -list" command against the array and reports one measure row per
 * installed software package. The constructor reads the connection parameters, a timeout and the
 * CLI directory, then normalises that directory for the host OS. computeMeasures builds the
 * command line, runs it through executeCommand and scans the result lines, using getString to take
 * the text after each colon. Package fields build up in locals until the last field of a package
 * record arrives; the row is then added and the locals are reset.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionNduTest_cf extends GenericTest{

	EgUtilities egu;
	String sanIP = "";
	String rptName = "";
	String procName = "";
	String tmpCmd = "";
	String sys_OS = null;
	String arrayName = "";
	String userName="";
	String passWord="";
	String str_timeout = "";
	String cliPath = ""; 
	/**
	 * Default timeout in seconds, kept when the "timeout" parameter is blank or not a number;
	 * computeMeasures clamps a copy of it to 3..600.
	 */
	long tmp_timeout = 300;
	long timeout =0;

	/*****************************************************************************
Test Name	:	ClariionNduTest_cf()
Input	    	:	args[] 
Output	    	:	none
Description	:	reads the NaviSecCLI connection parameters for the NDU test

 *****************************************************************************/
	
	public ClariionNduTest_cf(String args[]){
		super(args);
		this.setConfigInfoTestFlag(true);
		setMeasureCount(7);

		egu = EgUtilities.createInstance();

		this.sanIP = this.getValueForParam("Clariion_IP"); 
		this.userName = this.getValueForParam("username");
		this.passWord = this.getValueForParam("password");
		str_timeout = getValueForParam("timeout");
		this.cliPath = this.getValueForParam("NavisecCLIPath");
		if(this.cliPath == null) this.cliPath = "";

		// "abc" logs the parse error and falls back to 300; an empty or all-blank value also gives
		// 300.
		if((str_timeout!=null) && (str_timeout.trim().length()!=0)){
			try{
				tmp_timeout = Long.parseLong(str_timeout);
			}catch(Exception e){
				logToErrorFile("Error","ClariionNduTest_cf.constructor===>timeout",e.toString());
				tmp_timeout = 300;
			}
		}
		else{
			tmp_timeout = 300;
		}

		rptName = this.reportingName;

		if( this.arrayName == null){
			this.arrayName = "";
		}

		
		if(this.sanIP == null)
		{
			this.sanIP = "";
		}

		this.sys_OS = System.getProperty("os.name");

		if(this.sys_OS == null)
		{
			logToErrorFile("Error","ClariionNduTest_cf.constructor","Operating System Name not Found");
			return;
		}
		// Upper-casing lets the later prefix and indexOf checks ("WIN", "LINUX", "SUNOS") match
		// whatever case the JVM reports.
		sys_OS = sys_OS.trim().toUpperCase();
		if(sys_OS.startsWith("WIN"))
		{
			cliPath.replace('/','\\');
			if( ! cliPath.endsWith("\\") )
			{
				cliPath+= "\\"; 
			}
		}
		else
		{
			// The trailing separator lets computeMeasures append "naviseccli" directly, e.g.
			// "/opt/Navisphere/bin" becomes "/opt/Navisphere/bin/naviseccli".
			cliPath = cliPath.replace('\\','/');
			if( ! cliPath.endsWith("/") )
			{
				cliPath+= "/"; 
			}
		}

	}//end of constructor


	/*****************************************************************************
Name		    :	computeMeasures()
Input	        :	stack1
Output	        :	void
Description	    :	collects Ndu details
	
	
	 *******************************************************************************/
	
	public void computeMeasures(Hashtable stack1){
		
		// The clamp works on a local copy, so the field keeps its configured value, e.g. 900 is
		// sent as "-t 600" while the field stays 900.
		long tmp_timeout = this.tmp_timeout;

		//Minimum timeout to be 3 seconds
		if(tmp_timeout < 3)
		{
			tmp_timeout = 3;
		}
		//Maximum timeout to be 600 seconds
		if(tmp_timeout > 600)
		{
			tmp_timeout = 600;
		}

		// The executable path is quoted so that a directory containing spaces stays one argument;
		// the clamped value is passed to the CLI's own -t option.
		String tmpCmd = "\"" + cliPath +"naviseccli" + "\"" + " -h "+ sanIP+" -User "+ userName +" -Password "+ passWord+" -scope 0 -t "+ tmp_timeout + " " + "ndu -list";
		// The thread wait uses the unclamped field plus 10 seconds, giving the CLI time to hit its
		// own timeout first.
		timeout = this.tmp_timeout + 10;
		ArrayList output = executeCommand(tmpCmd,timeout,tmpCmd,debug);
		// executeCommand returns null on an exception and an empty list when its thread did not
		// finish, so both cases fail here and set configError.
		if((output == null) || (output.size() < 2))
		{
			configError = true;
			logToErrorFile("Error:","ClariionNduTest_cf.computeMeasures","Cache measures not available");
			return;								
		}

		ArrayList resList = (ArrayList)output.get(0);
		ArrayList errorList = (ArrayList)output.get(1);

		if(errorList != null && errorList.size() > 0)
		{
			configError = true;
			logToErrorFile("Error:","ClariionNduTest_cf.computeMeasures:", "Command Execution error" + errorList);
			return;			
		}

		if(resList == null || resList.size() == 0)
		{
			configError = true;
			logToErrorFile("Error:","ClariionNduTest_cf.computeMeasures","Ndu measures not available");
			return;					
		}

		String reslinst = "-";
		String prnumber = "-";
		String revver = "-";
		String reqcommit = "-";
		String revpos = "-";
		String activstate = "-";
		String prcomp = "-";
		String prsysinst = "-";
		String reslinStr ="";
		// Each package is a block of "Field: value" lines; the fields are matched by upper-case
		// prefix so that the CLI's capitalisation does not matter.
		for (int cnt = 0; cnt < resList.size(); cnt++)
		{
			String tmpStr = (String)resList.get(cnt);
			String trimStr = tmpStr.trim();
			if(tmpStr == null || tmpStr.trim().length() == 0)
			{
				continue;
			}
			String uTemp = tmpStr.toUpperCase().trim();


			if(uTemp.startsWith("NAME OF THE SOFTWARE PACKAGE"))
			{
				reslinStr = getString(trimStr,":");
				reslinst = reslinStr;
				// Dashes become spaces in the descriptor, e.g. "Navi-Agent" is reported as "Navi
				// Agent".
				if(reslinst.indexOf("-") > -1)
				{
					reslinst = reslinst.replace('-',' ').trim();
				}
			}

			else if(uTemp.startsWith("REVISION OF THE SOFTWARE PACKAGE"))
			{
				revver = getString(trimStr,":");
			}
			else if(uTemp.startsWith("COMMIT REQUIRED"))
			{
				reqcommit = getString(trimStr,":");
			}
			else if(uTemp.startsWith("REVERT POSSIBLE"))
			{
				revpos = getString(trimStr,":");
			}
			else if (uTemp.startsWith("ACTIVE STATE"))
			{
				activstate = getString(trimStr,":");
			}
			else if(uTemp.startsWith("IS INSTALLATION COMPLETED"))
			{
				prcomp = getString(trimStr,":");
			}
			else if(uTemp.startsWith("IS THIS SYSTEM SOFTWARE"))
			{
				// This field closes a package record, so the six collected values are emitted here
				// in a fixed order; a field missing from the record is sent as "-".
				prsysinst=getString(trimStr,":");
				ArrayList measures = new ArrayList();
				
				measures.add(revver);
				measures.add(reqcommit);
				measures.add(revpos);
				measures.add(activstate);
				measures.add(prcomp);
				measures.add(prsysinst);
				
				if(debug){
					logToErrorFile("Info:","ClariionResumeTest_cf.computeMeasures==>reslinst...",measures.toString() );
					System.out.println("[ClariionResumeTest_cf]=FINAL=>........" + measures);
				}
				// The package name is the descriptor. If a record lacks its name line, the row is
				// added under "-".
				addNewMeasure(reslinst,measures);
				// The reset keeps one package's values from carrying into the next record.
				reslinst = "-";
				prnumber = "-";
				revver = "-";
				reqcommit = "-";
				revpos = "-";
				activstate = "-";
				prcomp = "-";
				prsysinst = "-";
			}

		}//end of for



	}

	/**
	 * Runs the command on a helper thread and blocks on join until it finishes; the caller treats
	 * element 0 of the result as output lines and element 1 as error lines.
	 */
	private ArrayList executeCommand(String tmpCmd,long timeout,String cmd,boolean dbg){
		HitachiUSPThread ht = null;

		try{
			if(dbg)
				System.out.println("[ClariionNduTest_cf].executeCommand() ===> Executable Command===>"+ tmpCmd.replace(" -Password " + passWord, " -Password ****"));
			cmd = tmpCmd;
			// Unix-like OS names use the five-argument thread form; any other OS, such as Windows,
			// uses the debug or plain form.
			if ( (this.sys_OS.indexOf("UNIX") >= 0) ||  (this.sys_OS.indexOf("LINUX") >= 0)

					|| (this.sys_OS.indexOf("SOLARIS") >= 0)  || (this.sys_OS.indexOf("SUNOS") >= 0) ){
						ht = new HitachiUSPThread(tmpCmd,timeout,cmd,this.sys_OS,true);
					}
			else
			{
				if ( dbg )
					ht = new HitachiUSPThread(tmpCmd,timeout,cmd,dbg);
				else
					ht = new HitachiUSPThread(tmpCmd,timeout,cmd);		
			}
			if(dbg)
				System.out.println("[ClariionNduTest_cf].executeCommand() ===> Going to invoke the Execution Thread "+new Date());
			ht.t.start();

			ht.t.join();

		}catch(Exception e){
			logToErrorFile("Error","ClariionNduTest_cf.executeCommand",e.toString());
			return null;
		}
		ArrayList output = new ArrayList();
		// If the thread did not mark itself done, an empty list is returned, which the caller's
		// size check rejects.
		if( ht.done )
			output = ht.output;
		return output;

	}

	/**
	 * Returns the last token after splitting on any character of tok, trimmed, e.g. "Active State:
	 * Yes" gives "Yes". A value that itself contains ':' yields only its last piece, and a null
	 * input returns null.
	 */
	private String getString(String as,String tok){
		String s = "";
		StringTokenizer st = null;
		try{
			st = new StringTokenizer(as,tok);
			while(st.hasMoreTokens()){
				s = st.nextToken();
			}
		}catch(Exception e){
			logToErrorFile("Error:","ClariionNduTest_cf.getString",e.toString());
			return null;
		}

		return s.trim();
	}
	
	/**
	 * Runs one collection outside the agent; computeMeasures does not read the Hashtable it is
	 * given.
	 */
	public static void main(String args[]){
		new ClariionNduTest_cf(args).computeMeasures(new Hashtable());
	}
}
