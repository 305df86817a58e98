/*
 * Runs one command on a remote host through the TestGeneric transport, reads a task summary line
 * into five counts and sorts the remaining task lines by status. getTaskOutputs stores the full
 * output in taskListout and returns the counts as a '#'-joined string. seperateTotalTask then
 * reads taskListout and appends each task line to the list for its status, so it must be called
 * after getTaskOutputs on the same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HMCTestGeneric extends TestGeneric {

	/**
	 * Public so HMCTaskTest can take these lists directly; seperateTotalTask appends to them, so a
	 * second call on one instance would add every line again.
	 */
	public ArrayList taskListout = new ArrayList ();
	public ArrayList sleepingTask = new ArrayList ();
	public ArrayList runningTask = new ArrayList ();
	public ArrayList stoppedTask = new ArrayList ();
	public ArrayList zombieTask = new ArrayList ();

	public HMCTestGeneric(String protocol, String tHost, int sshPort, String uname, String passwd) {
		super(protocol, tHost, sshPort, uname, passwd);
	}

    public HMCTestGeneric(String protocol, String tHost, int sshPort, String uname, String passwd, String alencrypt, String alkeyfile) {
                super(protocol, tHost, sshPort, uname, passwd, alencrypt, alkeyfile);
    }

	public HMCTestGeneric(String protocol, String tHost, int sshPort, String uname, String passwd, String alencrypt, String alkeyfile, boolean highSecure) {
                super(protocol, tHost, sshPort, uname, passwd, alencrypt, alkeyfile,highSecure);
    }

	public ArrayList getCommandOutput(String command) {
		try {
			ArrayList fileData = execCommand(command);
			// Null or empty output is returned as null, as is any exception from execCommand.
			if ((fileData == null) || (fileData.size() == 0)) {
				System.out.println("The command execution in [HMCTestGeneric] command  " + command + "  and output  " + fileData);
				return null;
			}
			return fileData;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getTaskOutputs(String command) {
		double total = -5;
		double running = -5;
		double sleeping = -5;
		double stopped = -5;
		double zombie = -5;

		String taskOut = null;
		ArrayList fileData = getCommandOutput(command);
		taskListout = fileData;

		if (taskListout == null || taskListout.size() == 0) {
			return null;
		} else {
			int fileLen = 0, iLen = 0;
			String eachLine = null;

			if ((fileData != null) && (fileData.size() > 0)) {
				fileLen = fileData.size();
				try {
					for (iLen = 0; iLen < fileLen; iLen++) {
						eachLine = (String) fileData.get(iLen);
						if (eachLine != null) {
							eachLine = eachLine.trim();
						}
						if ((eachLine == null) || (eachLine.length() == 0)) {
							continue;
						}
						// Any line containing 'Tasks:' is parsed, and if several match the last
						// one's counts win; e.g. 'Tasks: 120 total, 1 running, 119 sleeping, 0
						// stopped, 0 zombie' splits on commas into five parts giving 120.0, 1.0,
						// 119.0, 0.0 and 0.0.
						if ((eachLine.startsWith("Tasks:") || (eachLine.indexOf("Tasks:") > 0))) {
							StringTokenizer stkz = new StringTokenizer(eachLine, ",");
							if (stkz.countTokens() >= 5) {
								total = getParsingOut(stkz.nextToken(),"total");
								running = getParsingOut(stkz.nextToken(), "running");
								sleeping = getParsingOut(stkz.nextToken(), "sleeping");
								stopped = getParsingOut(stkz.nextToken(), "stopped");
								zombie = getParsingOut(stkz.nextToken(), "zombie");
							}
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				// Counts that were not found stay -5, so output without a summary line still
				// yields '-5.0#-5.0#-5.0#-5.0#-5.0' rather than null.
				taskOut = total + "#" + running + "#" + sleeping + "#" + stopped + "#" + zombie;
			}
			return taskOut;
		}
	}

	/**
	 * Strips the 'Tasks:' prefix, keeps the text before the type word and parses it; e.g. 'Tasks:
	 * 120 total' gives '120' and so 120.0. A missing type word or a non-numeric value returns -5.
	 */
	private double getParsingOut(String line, String type) {
		double output = -5;
		try{
			if(line!=null)
				line=line.trim();
			if( (line==null) || (line.length() == 0) ){
				return -5;
			}
			if( (line.startsWith("Tasks:")) || (line.indexOf("Tasks:") > -1 ) ){
				line = line.substring(line.indexOf(":")+1);
				if(line!=null)
					line=line.trim();
			}
			if(line.indexOf(type) > -1){
				line = line.substring(0,line.indexOf(type));
				if(line!=null) {
					line=line.trim();
					try{
						output = Double.parseDouble(line);
					}catch(Exception excep){
					}
				}
			}
		return output;
		}catch(Exception exception){
			exception.printStackTrace();
		}
		return -5;
	}
	public void seperateTotalTask(){
		String eachLine=null;
		  try{
				 if( (taskListout!=null) && (taskListout.size() > 0) ){
					 int fileLen = taskListout.size(),iLen=0;
					 for(iLen=0;iLen<fileLen;iLen++){
							eachLine = (String)taskListout.get(iLen);
							if(eachLine != null){
								eachLine = eachLine.trim();
							}
							// Skips blank lines, lines holding 'Task:' (which includes the
							// 'Tasks:' summary) and lines starting with 'PID', matching the filter
							// in Total_task_dd.
							if((eachLine == null) || (eachLine.length() == 0)  || (eachLine.startsWith("Task:")) || (eachLine.indexOf("Task:") > -1 ) || (eachLine.startsWith("PID")) ){
									continue;
							}

							StringTokenizer stkz = new StringTokenizer(eachLine);
							// The eighth token is taken as the status letter; e.g. '1234 root 20 0
							// 1000 500 300 S 0.0 0.1 0:00.01 java' goes to sleepingTask. Letters
							// other than s, r, t and z are not kept in any list.
							if(stkz.countTokens() >= 12){  //Logic to ignore the problem of records where info of one input element parameter is missing
							
							stkz.nextToken();
							stkz.nextToken();
							stkz.nextToken();
							stkz.nextToken();
							stkz.nextToken();
							stkz.nextToken();
							stkz.nextToken();

							String status = stkz.nextToken();
							if((status!=null) && (status.length()!=0)){
								status = status.trim();
							}
								if( status.equalsIgnoreCase("s")){
											sleepingTask.add(eachLine);
									}else if( status.equalsIgnoreCase("r")){
											 runningTask.add(eachLine);
									}else if( status.equalsIgnoreCase("t")){
											  stoppedTask.add(eachLine);
									}else if( status.equalsIgnoreCase("z")){
												zombieTask.add(eachLine);
									}
							}

					}

			}
		}catch(Exception exception){
						exception.printStackTrace();
		}
	
	}
}
