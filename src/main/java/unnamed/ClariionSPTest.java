/*
 * Collects per-storage-processor performance measures from naviseccli "getall -sp" output for the
 * main SP and, if configured, a second SP address. For each SP section, the parser records the
 * fault LED state, busy and idle percentages, and cumulative request and block counters. When it
 * reaches the blocks-written line, it emits one measure list for that SP. Counter-based values
 * become rates by diffing against sp_prev, which holds the counters saved at the end of the
 * previous collection for both addresses. A failed command clears that baseline, so the next run
 * reports -5 for every rate.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionSPTest extends GenericTest{

	EgUtilities egu;
	String sanIP = "";
	/**
	 * Address of the second storage processor. It falls back to the additional controller
	 * parameter and becomes "none" when neither is set, which skips the second query.
	 */
	String otherSANIP = null;
	String userName = "";
	String passWord = "";
	String str_timeout = "";
	long tmp_timeout = 300;
	long timeout = 0;

	String cliPath = "";

	String sys_OS = null;

	/**
	 * Per-SP counter tables from earlier collections, keyed by uppercased SP name. It is shared by
	 * both SP queries and merged after each one.
	 */
	private Hashtable sp_prev = null;

	public ClariionSPTest(String[] args) {
		super(args);

		egu = EgUtilities.createInstance();

		sanIP = getValueForParam("Clariion_IP");
		otherSANIP = getValueForParam("alternate_SP_IP");

		if(otherSANIP == null || otherSANIP.trim().length() == 0)
			otherSANIP=getValueForParam("additional_controller_IP");

		userName = getValueForParam("username");
		passWord = getValueForParam("password");
                
                cliPath = getValueForParam("NavisecCLIPath");
                if(cliPath == null) cliPath = "";

		//timeout
		str_timeout = getValueForParam("timeout");
		if( (str_timeout != null) && (str_timeout.trim().length() != 0) ){
                        try{
                                tmp_timeout = Long.parseLong(str_timeout);
                        }
                        catch(Exception e){
                                logToErrorFile("Error","ClariionSPTest.constructor===>timeout",e.toString());
                                tmp_timeout  = 300;
                        }
                }else{
                        tmp_timeout = 300;
                }

		if(sanIP == null || sanIP.trim().length() == 0){
			sanIP = "";
		}

		if(otherSANIP == null || otherSANIP.trim().length() == 0){
			otherSANIP = "none";
		}

		// When no OS name is available the constructor returns here, so the CLI path keeps no
		// trailing separator.
		sys_OS = System.getProperty("os.name");
                if(sys_OS == null){
                        logToErrorFile("Error","ClariionSPTest.constructor","Operating System Name not Found");
                        return;
                }
		sys_OS = sys_OS.trim().toUpperCase();
                
		if(sys_OS.trim().startsWith("WIN")){
        		cliPath.replace('/', '\\' );
        		if(!(cliPath.endsWith("\\"))){
        			cliPath = cliPath + "\\";
        		}
        	}else{
        		// Non-Windows paths use forward slashes and gain a trailing "/" so that
        		// "naviseccli" can be appended.
        		cliPath = cliPath.replace('\\', '/' );
        		if(!(cliPath.endsWith("/"))){
        			cliPath = cliPath + "/";
        		}
        	}
	}

	public void computeMeasures(Hashtable return_value) {

		collectMeasures(return_value,sanIP);

		// The second SP is queried only when an alternate address was found. Both calls add
		// measures and update the same baseline.
		if(!(otherSANIP.equalsIgnoreCase("none"))){
			collectMeasures(return_value,otherSANIP);
		}

	}

	public void collectMeasures(Hashtable return_value,String sp) {
		long tmp_timeout = this.tmp_timeout;

                // The CLI "-t" value is clamped to 3..600. The thread timeout below uses the
                // unclamped field plus 10 seconds.
                if(tmp_timeout < 3){
                        tmp_timeout = 3;
                }
                if(tmp_timeout > 600){
                        tmp_timeout = 600;
                }

		
		String navisecPath = "\"" + cliPath + "naviseccli" + "\"";


		String command =   navisecPath + " -h " + sp + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tmp_timeout + " getall -sp";


		timeout = this.tmp_timeout + 10; //setting timeout based on user input

		ArrayList list_value = executeCommand(command,timeout,command,debug);

		// A null result, or an empty list from an unfinished command, drops the baseline so that
		// stale counters are not diffed later.
		if((list_value == null) || (list_value.size() < 2))
		{
			logToErrorFile("Error:", "ClariionSPTest.computeMeasures", "Storage Processor measures not available");
			sp_prev=null;
			return ;
		}

		ArrayList pos_0 = (ArrayList)list_value.get(0);
		ArrayList pos_1 = (ArrayList)list_value.get(1);

		//check for error in executing the command in list_value.get(1) if any
		if(pos_1 != null && pos_1.size() > 0)
		{
			logToErrorFile("Error:","ClariionSPTest.computeMeasures:", "Command Execution error"+pos_1);
			sp_prev=null;
			return;
		}

		// Unlike the two failure paths above, an empty output keeps the existing baseline.
		if(pos_0 == null || pos_0.size() == 0){
                           logToErrorFile("Error:","ClariionSPTest.computeMeasures", "SP measures not available");
                           return;
        }

		String line = null;

		// Maps each SP name to its counter strings under the keys Reads, Writes, ReadReq,
		// WriteReq, BksRead and BksWrite. This run's rates are diffed against it, and it is then
		// saved to sp_prev.
		Hashtable table = new Hashtable();
		String strSpPort = "";
		// -5 marks a value as unavailable. These strings are declared outside the loop, so they
		// hold the latest value seen in this run.
		String strled = "-5";
		String strbusy = "-5";
		String stridle = "-5";
		String read = "-5";
		String ReadReq = "-5";
		String WriteReq = "-5";
		String BksRead = "-5";
		String BksWrite = "-5";
		String write = "-5";

		for(int i=0;i<pos_0.size(); i=i+1) {
                        line = (String)pos_0.get(i);

                        if(line == null)
                                continue;

                        if (line.length() == 0){
                                 continue;
                        }
                        line = line.toUpperCase().trim();

                        // Each "Storage Processor:" line starts a new SP section. Later counter
                        // lines are stored under this name, for example "SP A".
                        if(line.startsWith("STORAGE PROCESSOR:")){
                                strSpPort = getString(line);

                                table.put(strSpPort,new Hashtable());
                        }
                        else if(line.startsWith("SYSTEM FAULT LED")){

                                // Any LED text other than OFF, including an empty value, reports
                                // 1.
                                strled = getString(line);

                                if((strled.trim()).equalsIgnoreCase("OFF")){
                                        strled = "0";
                                }//end of if
                                else{
					strled = "1";
                                }//end of else
                        }
                        else if(line.startsWith("TOTAL READS")){
                                read = getString(line);


                                // A counter line seen before any SP header is stored under an
                                // empty name. A missing table is created on demand.
                                Hashtable temp_table = (Hashtable)table.get(strSpPort);

                                if(temp_table == null){
					temp_table = new Hashtable();
					table.put(strSpPort,temp_table);
                                }

                                temp_table.put("Reads",read);

                        }
                        else if(line.startsWith("TOTAL WRITES")){
                                write = getString(line);

                                Hashtable temp_table = (Hashtable)table.get(strSpPort);

                                if(temp_table == null){
                                        temp_table = new Hashtable();
                                        table.put(strSpPort,temp_table);
                                }

                                temp_table.put("Writes",write);
                        }
                        else if(line.startsWith("PRCT BUSY"))
                        {
                                strbusy = getString(line);
                        }
                        else if(line.startsWith("PRCT IDLE"))
                       {
                                stridle = getString(line);
                        }
                        else if(line.startsWith("READ_REQUESTS")){

                                ReadReq = getString(line);

                                Hashtable temp_table = (Hashtable)table.get(strSpPort);

                                if(temp_table == null){
                                        temp_table = new Hashtable();
                                        table.put(strSpPort,temp_table);
                                }

                                temp_table.put("ReadReq",ReadReq);
                        }
                        else if(line.startsWith("WRITE_REQUESTS")){

                                WriteReq = getString(line);


                                Hashtable temp_table = (Hashtable)table.get(strSpPort);

                                if(temp_table == null){
                                        temp_table = new Hashtable();
                                        table.put(strSpPort,temp_table);
                                }

                                temp_table.put("WriteReq",WriteReq);
                        }
                        else if(line.startsWith("BLOCKS_READ")){

                                BksRead = getString(line);

                                Hashtable temp_table = (Hashtable)table.get(strSpPort);

                                if(temp_table == null){
                                        temp_table = new Hashtable();
                                        table.put(strSpPort,temp_table);
				}

                                temp_table.put("BksRead",BksRead);
                        }
                        else if(line.startsWith("BLOCKS_WRITTEN")){

                                // The blocks-written line is treated as the end of an SP section.
                                // The measure list for that SP is built and emitted here.
                                BksWrite = getString(line);

                                Hashtable temp_table = (Hashtable)table.get(strSpPort);

                                if(temp_table == null){
                                        temp_table = new Hashtable();
                                        table.put(strSpPort,temp_table);
                                }

                                // The order is fault LED, busy, idle, read rate, write rate, total
                                // rate, blocks read rate, blocks written rate. Unparseable text
                                // becomes -5.
                                ArrayList measures = new ArrayList();
                                 try{
                                        measures.add(new Double(strled));
                                }catch(Exception e){
                                        measures.add(new Double("-5"));
                                }

                                 try{
                                        measures.add(new Double(strbusy));
                                }catch(Exception e){
                                        measures.add(new Double("-5"));
                                }

                                 try{
                                        measures.add(new Double(stridle));
                                }catch(Exception e){
                                        measures.add(new Double("-5"));
                                }

                                double respnRead = 0;
                                double respnWrite = 0;

                                //for Read requests
                                respnRead = getDiffWithTimeStmp(sp_prev,table,strSpPort,"ReadReq");
                                double currReadPerSec = respnRead;
                                measures.add(new Double(respnRead));				

                                //for Write requests
                                respnWrite = getDiffWithTimeStmp(sp_prev,table,strSpPort,"WriteReq");
                                measures.add(new Double(respnWrite));

                                // Total is read rate plus write rate. If either is -5 the total is
                                // also -5 instead of a misleading sum.
                                double curreTranPerSec = currReadPerSec + respnWrite;
                                if(currReadPerSec<0 || respnWrite<0 || curreTranPerSec<0){ curreTranPerSec=-5;}	

                                measures.add(new Double(curreTranPerSec));

                                //for Read block
                                double respKB = getDiffWithTimeStmp(sp_prev,table,strSpPort,"BksRead");
                                measures.add(new Double(respKB));

                                //for Write block
                                respKB = getDiffWithTimeStmp(sp_prev,table,strSpPort,"BksWrite");
                                measures.add(new Double(respKB));
						

				if (debug)
					System.out.println("[ClariionSPTest]=FINAL=>Info ==>"+ strSpPort + "==>" + measures);

                                addNewMeasure(strSpPort,measures);

                        }//end of else if

                }//end of for

		// The baseline is created on first success and merged rather than replaced, so the two SP
		// queries each keep their own entry.
		if(sp_prev == null){
			sp_prev = new Hashtable();
		}
		sp_prev.putAll(table);
	}

	/**
	 * Returns the per-second rate of one counter for one SP as the counter difference divided by
	 * timeSinceLastTest. For example, a ReadReq of 1000 before and 1600 now over 300 gives 2.0. It
	 * returns -5 when there is no baseline, when the SP or counter is missing from either table,
	 * when the counter went down, when the elapsed time is not positive, or when the text does not
	 * parse.
	 */
	private double getDiffWithTimeStmp(Hashtable previous,Hashtable currentTab,String key,String measure){

		String navisecPath = "\"" + cliPath + "naviseccli";
		String command = navisecPath + " -h " + sanIP + " -User " + userName + " -Password "+"*******" + " -scope 0 -t " + tmp_timeout + " getall -sp \"";

		String prev = "";
                String current = "";

		try{

			if(previous == null) {
                                        return -5;
                        }

			if(currentTab ==null) return -5;
			Hashtable prev_tab = (Hashtable)previous.get(key);
                        Hashtable curr_tab = (Hashtable)currentTab.get(key);

                        if(curr_tab==null || prev_tab == null) {
				return -5;
			}//end of if

			current = ((String)curr_tab.get(measure));
			prev = ((String)prev_tab.get(measure));

			if(current == null) return -5;
			if(prev == null) return -5;

			double curr = Double.parseDouble(current);
			double prevs = Double.parseDouble(prev);

			double diff = 0;

			double result = curr - prevs;

			// A negative difference means the counter restarted, so no rate is reported for this
			// interval.
			if(result >= 0){//check for counter reset

					if(timeSinceLastTest > 0){
						result = result/(timeSinceLastTest);
					}
					else{
						result = -5;
					}
				
				
			}
			else{
				result = -5;
			}

			return result;

		}
		catch(Exception e){
			return -5;
		}

	}

	/**
	 * @param str line to be processed
	 * @return string after the last ':' in the line, trimmed
	 */
	private String getString(String str){

		// Returns the text after the last colon, trimmed. For example, "TOTAL READS:   12345"
		// gives "12345".
		String tokenstring = "";


		try{
			StringTokenizer st = new StringTokenizer(str,":");

			while(st.hasMoreTokens()){
				tokenstring = st.nextToken();
			}
			tokenstring = tokenstring.trim();
		}
		catch(Exception e){
			return "None";
		}
		return tokenstring;

	}

	/**
	 * Starts a HitachiUSPThread and waits for it. It returns that thread's output when done, an
	 * empty list if not done, and null if any exception was thrown.
	 */
	private ArrayList executeCommand(String command, long timeOut, String command1,boolean debug) {

		ArrayList list_value = null;
		HitachiUSPThread executor_thread = null;
		try

		{
			if(debug) {
				String displayCommand = command;
				if(passWord != null && passWord.length() != 0){
					displayCommand = command.replace(passWord, "*******");
				}
				System.out.println("[ClariionSPTest].executeCommand() "+"===> Executable Command"+"===>"+displayCommand);
			}

            // Unix-like OS names select the constructor that also receives the OS name. Other
            // hosts use the plain or debug constructor.
            String tmpCommand = command;
            // Unix flavours get the OS-specific executor
            if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0
                 && sys_OS.indexOf("SOLARIS") < 0 && sys_OS.indexOf("SUNOS") < 0)
            {
                if(debug){
                        executor_thread = new HitachiUSPThread(command,timeOut,tmpCommand,debug );
                         }
                        else{
                        executor_thread = new HitachiUSPThread(command,timeOut,tmpCommand );
                         }
            }
            else
            {
                executor_thread = new HitachiUSPThread(command,timeOut,tmpCommand,sys_OS,true);
            }
            if(debug){
                System.out.println("[ClariionSPTest].executeCommand() "+"===> Going to invoke the Execution Thread "+ new Date());
            }

			executor_thread.t.start();

			executor_thread.t.join();
		}

		catch(Exception e)
		{
			logToErrorFile("Error","ClariionSPTest.executeCommand",e.toString());
			return null;
		}

		// The caller treats this empty list as too short and reports the SP measures as
		// unavailable.
		list_value = new ArrayList();
		if (executor_thread.done == true){
			list_value = executor_thread.output;
		}
		return list_value;
	}

	/**
	 * Runs two collections 10 seconds apart. The first fills the baseline, so only the second can
	 * report rates other than -5.
	 */
	public static void main(String[] args) {

		ClariionSPTest clari = new ClariionSPTest(args);
		int i = 0;
		while(i < 2){
			i++;
			clari.computeMeasures(new Hashtable());
			try{
			Thread.sleep(10000);
			} catch (InterruptedException e) {
					e.printStackTrace();
			}
		}
	}


}
