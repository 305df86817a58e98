/*
 * Builds one configuration measure per storage group from the output of a naviseccli "storagegroup
 * -list" command. The constructor reads the array address, credentials, CLI directory and timeout
 * from the test parameters and normalises the CLI path for the host OS. computeMeasures runs the
 * command through executeCommand, fetches a LUN-number-to-name table from ClariionLunHelper, and
 * then walks the output lines. A storage group name line opens a group, the HBA table and the
 * HLU/ALU table that follow fill per-group lists, and the "Shareable" line emits the group's
 * measure and clears those lists for the next group.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionSGTest_cf extends GenericTest{

	EgUtilities egu;
	ClariionLunHelper lunHelp;
	String sanIP = "";
	String userName = "";
	String passWord = "";
	String sys_OS = null;
	String str_timeout = "";
	/**
	 * Timeout in seconds from the "timeout" parameter. It defaults to 300 when the parameter is
	 * absent, blank or not a number.
	 */
	long tmp_timeout = 300;
	long timeout = 0;

	/**
	 * Directory holding the naviseccli executable. The constructor ensures it ends with a
	 * separator, so the executable name can be appended directly.
	 */
	String cliPath = "";



	public ClariionSGTest_cf(String[] args) {
		super(args);
		lunHelp = new ClariionLunHelper(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(4);
		egu = EgUtilities.createInstance();
		sanIP = getValueForParam("Clariion_IP");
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
                                logToErrorFile("Error","ClariionSGTest_cf.constructor===>timeout",e.toString());
                                tmp_timeout  = 300;
                        }
                }else{
                        tmp_timeout = 300;
                }

		sys_OS = System.getProperty("os.name");
		if(sys_OS == null){
			logToErrorFile("Error","ClariionSGTest_cf.constructor","Operating System Name not Found");
			// With no OS name the constructor stops here, before the CLI path gets its trailing
			// separator and before the IP null check below.
			return;
		}
		sys_OS = sys_OS.trim().toUpperCase();
		
		if(sys_OS.startsWith("WIN")){
               	 	cliPath.replace('/', '\\' );
               	 	if(!(cliPath.endsWith("\\"))){
                        	cliPath = cliPath + "\\";
                	}
        	}else{
                	// On non-Windows hosts backslashes become forward slashes, and a slash is
                	// appended if missing. For example, "opt\navi" becomes "opt/navi/".
                	cliPath = cliPath.replace('\\', '/' );
                	if(!(cliPath.endsWith("/"))){
                        	cliPath = cliPath + "/";
                	}
  		}

		if(sanIP == null){
			sanIP = "";
		}

	}

	public void computeMeasures(Hashtable return_value) {

		long tmp_timeout = this.tmp_timeout;

                // Clamps the timeout passed to naviseccli to the range 3..600. For example, a
                // parameter of 1000 sends "-t 600", and a parameter of 1 sends "-t 3".
                if(tmp_timeout < 3){
                        tmp_timeout = 3;
                }
                if(tmp_timeout > 600){
                        tmp_timeout = 600;
                }

		// Quoting the full executable path keeps directories that contain spaces intact on the
		// command line.
		String navisecPath = "\"" + cliPath + "naviseccli" + "\"";

		String command = navisecPath + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tmp_timeout + " storagegroup -list" ;

		// The thread timeout comes from the unclamped field plus 10 seconds. For example, a
		// parameter of 1000 gives a 600-second CLI timeout but a 1010-second thread timeout.
		timeout = this.tmp_timeout + 10; //setting timeout based on user input

		// Blocks until the command thread finishes. The result is null on an exception, or an
		// empty list if the thread did not report completion.
		ArrayList list_value = executeCommand(command,timeout,command,debug);
		
		// Maps the ALU number text from the HLU/ALU table to a LUN name, and is looked up below
		// for each ALU found.
		Hashtable lunNameTable = lunHelp.getLunName(cliPath,sanIP,userName,passWord,tmp_timeout,sys_OS);
		
		// Both the empty list from an unfinished command and a null result land here, and they are
		// flagged as a configuration error.
		if((list_value == null) || (list_value.size() < 2))
		{
			configError = true;
			logToErrorFile("Error:", "ClariionSGTest_cf.computeMeasures", "Storage Group measures not available");
			return ;
		}
		
		ArrayList pos_0 = (ArrayList)list_value.get(0);
		ArrayList pos_1 = (ArrayList)list_value.get(1);
		//check for error in executing the command in list_value.get(1) if any
		if(pos_1 != null && pos_1.size() > 0)
		{
			configError = true;
			logToErrorFile("Error:","ClariionSGTest_cf.getMeasures", "Command execution error "+pos_1);
			return;
		}
		
		// Anything on the error stream has already returned above, so this only catches a run that
		// produced no standard output at all.
		if(pos_0 == null || pos_0.size() == 0){
                           configError = true;
                           logToErrorFile("Error:","ClariionSGTest_cf.computeMeasures", "Storage group measures not available");
                           return;
                }

		String line = null;
		String strLine = null;

		String storageGroupName = "-";
		String shareable = "-";
		
		int valid = 0;			

		ArrayList lunNames = new ArrayList();
		ArrayList uids = new ArrayList();
		ArrayList ports = new ArrayList();
		ArrayList hbas = new ArrayList();

		String tokens[] = new String[4];
		
		for(int i=0;i<4;i=i+1){
				tokens[i] = new String();
		}

		// The inner table loops advance i themselves and stop on their terminating line. The
		// for-loop increment then moves past that line.
		label: for(int i=0;i<pos_0.size(); i=i+1) {
                        line = (String)pos_0.get(i);
                        // Keeps the original-case text so that the storage group name is reported
                        // as printed, not uppercased.
                        strLine = line.trim();

                        if(line == null){
                                continue label;
                        }

                        if (line.length() == 0){
                                 continue label;
                        }
                        line = line.toUpperCase().trim();
                        if(line.startsWith("STORAGE GROUP NAME")){
				// The name is whatever follows the last colon. For example, "Storage Group Name:
				// SG1" yields "SG1". valid then lets the two table handlers below run for this
				// group.
				storageGroupName = getString(strLine,":");
				valid = 1;	
			}

			// Handling of HBA UID table
			else if(line.startsWith("HBA UID") && (valid == 1)){
				
				// Skips the header line and the separator line beneath it, landing on the first
				// data row.
				i=i+2;
				label1: while(true){
					try{
						line = (String)pos_0.get(i);
						if(line != null){
							// Compared before uppercasing, so the HLU/ALU header must appear
							// exactly in this case to end the HBA rows. An empty line or the end
							// of the list also ends them.
							if(line.startsWith("HLU/ALU")){
								break label1;
							}
						}
						else{
							break label1;
						}
						if(line.length() == 0){
							break label1;
						}
						line = line.toUpperCase().trim();
       		                		StringTokenizer st_line = new StringTokenizer(line, " ");        	                
						int count = 0;
						while (st_line.hasMoreTokens()) {
							// A row with more than four space-separated tokens overflows the
							// array, and the catch below ends the table.
							tokens[count] = st_line.nextToken();
							count++;
        	               				}
						
						uids.add(tokens[0]);
						// The second and third tokens are joined with a colon. For example, tokens
						// "SP" and "A" give "SP:A".
						String temp = tokens[1]+ ":" +tokens[2]; 
						ports.add(temp);
						hbas.add(tokens[3]);
						i++;
					}
					catch(Exception e){
						logToErrorFile("Error:","ClariionSGTest_cf.computeMeasures ",e.toString());
						break label1;
					}
				}
			
			
			}

			// Handling of HLU/ALU pairs table
			else if(line.startsWith("HLU NUMBER") && (valid == 1)){
				
				// As with the HBA table, skips the header and separator to reach the first HLU/ALU
				// pair.
				i=i+2;
				label2: while(true){
					try{
						line = (String)pos_0.get(i);
                                		if(line == null){
	                                           	break label2;
                                		}
					}
					catch(Exception e){
						// Reaching the end of the output before a Shareable line ends this loop,
						// and nothing is emitted for the group.
						break label2;
                                	}
					line = line.trim();
					String upper_line = line.toUpperCase().trim();

					if(upper_line.startsWith("SHAREABLE")){
                                        	shareable = getString(line,":");
						// Clearing valid means stray table headers are ignored until the next
						// storage group name line.
						valid = 0;

						//Created  the storage goup measures and cleared off all values from table to avoid overwritting of values when valid flag goes high.
						ArrayList values = new ArrayList();      	
						// Strips the brackets from the list's text form. For example, [U1, U2]
						// becomes "U1, U2", and an empty list gives "".
						String tmp_uid_str = uids.toString();
						tmp_uid_str = tmp_uid_str.substring(tmp_uid_str.indexOf("[")+1,tmp_uid_str.indexOf("]"));
						values.add(tmp_uid_str);
				
						if ((lunNames != null) && (lunNames.size() != 0)){
							String tmp_lun_str = lunNames.toString();
							tmp_lun_str= tmp_lun_str.substring(tmp_lun_str.indexOf("[")+1,tmp_lun_str.indexOf("]"));
							values.add(tmp_lun_str);
						}//end of if
						else{
							values.add("-");
						}

						// The third value, the shareable flag, is added only when more than three
						// output fields are configured.
						if(numOutputFields > 3){
							values.add(shareable);
						}
						if (debug)
							System.out.println("[ClariionSGTest_cf]Info ==>"+ storageGroupName + "==>" + values);
						addNewMeasure(storageGroupName,values);
					
						//reinitialise object
						lunNames = new ArrayList();
						uids = new ArrayList();
						ports = new ArrayList();
						hbas = new ArrayList();
						values = new ArrayList();
						break label2;		
                                	}
					
					// Takes the last space-separated token of the pair row. For example, "0
					// 5" gives "5", the ALU used as the lookup key.
					String lun_short = getString(upper_line, " ");
					
					// Rows whose ALU has no name, or maps to empty text or "null", add nothing to
					// the LUN list.
					String lunName = (String)lunNameTable.get(lun_short);
					if((lunName != null) && (!lunName.equalsIgnoreCase("null")) && (lunName.length() != 0)){
						lunNames.add(lunName);
					}
						
					i++;
				}

			}//end of else if
	
		} //end of for loop
		
		
	}

	/**
	 * @param str line to be processed
	 * @param token delimiters to split the line on
	 * @return the last token of the line, trimmed
	 */
	private String getString(String str,String token){
		// Returns the last token split on any of the delimiter characters. If there are no tokens
		// it returns "", and "None" if tokenizing throws.
		String tokenstring = "";
		try{
			StringTokenizer st = new StringTokenizer(str,token);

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
	 * Runs the command on a HitachiUSPThread and joins it. It returns that thread's output list
	 * when the thread reports done, an empty list otherwise, and null on an exception.
	 */
	private ArrayList executeCommand(String command, long timeOut, String command1,boolean debug) {

        ArrayList list_value = null;
        HitachiUSPThread executor_thread = null;
        try

        {
        	// The debug echo replaces the password text with asterisks before printing.
        	if(debug) {
        		String displayCommand = command;
        		if(passWord != null && passWord.length() != 0){
        			displayCommand = command.replace(passWord, "*******");
        		}
        		System.out.println("[ClariionSGTest_cf].executeCommand() "+"===> Executable Command"+"===>"+displayCommand);
            }

            // Unix-like hosts use the constructor that also takes the OS name. All other hosts,
            // including Windows, use the plain or debug form.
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
            	System.out.println("[ClariionSGTest_cf].executeCommand() "+"===> Going to invoke the Execution Thread "+ new Date());
            }

        	executor_thread.t.start();

          	executor_thread.t.join();
           }

        catch(Exception e)
        {
          	logToErrorFile("Error","ClariionSGTest_cf.executeCommand",e.toString());
            return null;
        }

        // An empty list here makes the caller's size check fail and report the measures as
        // unavailable.
        list_value = new ArrayList();
        if (executor_thread.done == true){
	        list_value = executor_thread.output;
        }
        return list_value;
    }

	/**
	 * Standalone entry point that runs one collection with the command-line arguments as
	 * parameters.
	 */
	public static void main(String[] args) {

		ClariionSGTest_cf clari = new ClariionSGTest_cf(args);
		Hashtable ret = new Hashtable();
		clari.computeMeasures(ret);
	}
}
