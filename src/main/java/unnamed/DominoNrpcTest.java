/*
 * Measures session availability and timing by running an external SessionTest program and parsing
 * its standard output into eight measures. Before each run, computeMeasures checks for a required
 * library under the configured home. It copies the ini file into the temp directory on the first
 * run, or when its modification time changes, and makes sure EXTMGR_ADDINS lists nextpwd.dll. The
 * program gets user, password, server and a tmp directory as arguments, plus an extended PATH; the
 * process handle p is shared by the start and destroy methods.
 */
package unnamed;

import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This test checks the availability and latency of a Domino NRPC session.
 * It runs the SessionTest program and parses its output.
 */

public class DominoNrpcTest extends GenericTest
{

	/**
	 * The running SessionTest process, set when a program starts and cleared by destroy.
	 */
	Process p = null;
	/**
	 * Becomes true only after the first successful ini copy; later calls recopy only when the
	 * source's modification time changes.
	 */
	boolean firstRun = false;
	long msgs_Rcvd = -1;
	long msgs_Sent = -1;
	/**
	 * These measures persist between calls, so a key missing from one run's output leaves the
	 * previous value. They start at -1, and setToInitialValues sets them to 0.
	 */
	double send_Availability = -1, sent_Time_Delay = -1,
        receive_Availability = -1, rcvd_Time = -1,
        avg_Round_Trip_Time = -1, max_Round_Trip_Time = -1;
	
	/**
	 * oldTimeStamp is the source ini's modification time recorded by copyFiles; newTimeStamp is
	 * compared against it.
	 */
	long oldTimeStamp, newTimeStamp;
	String eg_tempFile = null;
	String notes_ini = null;
	String tempDir = EgConfigInfo.tmpDir;
	String pathVar = System.getProperty("java.library.path");
	
	String password = null;
	String username = null;
	String lotusserver = null;
	String reciepient = null;
	String notesHome = null;
	String nHome = null;
	String lotusCmd = null;

	/**
	 * Constructor.
	 */
	public DominoNrpcTest (String[] args)
	{
		super (args);

		setMeasureCount(8);
		
		eg_tempFile = tempDir + "notes.ini";
		lotusserver = targetHost;
		password = getValueForParam("password");
		username = getValueForParam("user");
		notesHome = getValueForParam("noteshome");
		nHome = notesHome;
		lotusCmd = EgInstallInfo.getInstallDir() + "/bin/SessionTest";
		// Adds the notes subfolder of the configured home, the install lib folder and the JVM
		// library path, joined with semicolons; executeSessionTest appends this to the inherited
		// PATH.
		pathVar = notesHome + "\\notes" + ";" + EgInstallInfo.getInstallDir()+ "/lib;" + pathVar;
		// From here notesHome names the tmp directory passed to the program, while nHome keeps the
		// configured home used for the library check and the ini path.
		notesHome = EgInstallInfo.getInstallDir() + "/tmp";
		notes_ini = nHome + "\\notes\\notes.ini";
		
	}


	public static void main(String[] args)
	{
		DominoNrpcTest instance1 = new DominoNrpcTest(args);

		
		Hashtable commandAttrs = new Hashtable();
		commandAttrs.put("password", "password");
		commandAttrs.put("user", "test user");
		commandAttrs.put("noteshome", "d:\\lotus");
		commandAttrs.put("lotusserver", "lotus.example");
		instance1.checkNotesIniFileEntry("d:\\lotus\\notes\\notes.ini");
		instance1.computeMeasures(commandAttrs);
		
		}

	public void computeMeasures(Hashtable h)
	{
		ArrayList arr=new ArrayList();

		// Without this library nothing runs, and all eight measures report 0 with an error
		// message.
		File file = new File(nHome+"/notes/lcppn22.dll");
		if(file.exists()) {
		
			if(!firstRun) {
				if(!copyFiles(notes_ini,eg_tempFile)) {
					setErrorMessage("Error from DominoNrpcTest while copying the notes.ini to the "+tempDir);
					setToInitialValues();
					arr.add(new Double(send_Availability));
					arr.add(new Double(msgs_Sent));
					arr.add(new Double(sent_Time_Delay));
					arr.add(new Double(receive_Availability));
					arr.add(new Double(msgs_Rcvd));
					arr.add(new Double(rcvd_Time));
					arr.add(new Double(avg_Round_Trip_Time));
					arr.add(new Double(max_Round_Trip_Time));

					addNewMeasure(arr);
					return;
				}
				checkNotesIniFileEntry(eg_tempFile);
				firstRun=true;
			} else {
	
			// lastModified returns 0 for a missing file, which differs from the stored stamp and
			// triggers a recopy attempt.
			newTimeStamp = new File(notes_ini).lastModified();
				if(newTimeStamp!=oldTimeStamp){
					copyFiles(notes_ini,eg_tempFile);
					checkNotesIniFileEntry(eg_tempFile);
				}
			}
		
			// Index 0 is the process's standard output and index 1 its error stream; only index 0
			// is parsed.
			BufferedReader[] stderr = executeSessionTest();
			if (stderr!=null && stderr[0]!=null) {
				String input = null;
				try {
					while((input = stderr[0].readLine())!=null) {
							input = input.trim();
							if(input.length()>0) {
								// Each line is "key:value", so "Msgs_sent:12" sets msgs_Sent to
								// 12. A line with fewer than two colon-separated tokens zeroes all
								// measures and parsing continues; an "Error" key zeroes them and
								// stops reading.
								StringTokenizer st = new StringTokenizer(input,":");
								if(st.countTokens()<2) {
									setToInitialValues();
									continue;
								}
								String key = st.nextToken();
								if(key.equals("Error")) {
									setToInitialValues();
									break;
								} else if(key.equals("Send_avail")) {
									send_Availability = Double.parseDouble(st.nextToken());
								} else if(key.equals("Msgs_sent")) {
									msgs_Sent = Long.parseLong(st.nextToken());
								} else if(key.equals("Delay_time_sent")) {
									sent_Time_Delay = Double.parseDouble(st.nextToken());
								} else if(key.equals("Mails in stack")) {
									msgs_Rcvd = Long.parseLong(st.nextToken());
								} else if(key.equals("Receive_avail")) {
									receive_Availability = Double.parseDouble(st.nextToken());
								} else if(key.equals("Receive_time")) {
									rcvd_Time = Double.parseDouble(st.nextToken());
								} else if(key.equals("Avg_roundtrip_time")) {
									avg_Round_Trip_Time = Double.parseDouble(st.nextToken());
								} else if(key.equals("Max_roundtrip_time")) {
									max_Round_Trip_Time = Double.parseDouble(st.nextToken());
								}
							}
					}
					// The eight values go in measure order: send availability, messages sent, send
					// delay, receive availability, messages received, receive time, then average
					// and maximum round trip.
					arr.add(new Double(send_Availability));
					arr.add(new Double(msgs_Sent));
					arr.add(new Double(sent_Time_Delay));
					arr.add(new Double(receive_Availability));
					arr.add(new Double(msgs_Rcvd));
					arr.add(new Double(rcvd_Time));
					arr.add(new Double(avg_Round_Trip_Time));
					arr.add(new Double(max_Round_Trip_Time));

					addNewMeasure(arr);

					try {stderr[0].close();} catch(Exception e) {}
					if(stderr!=null && stderr.length>1 && stderr[1]!=null) {
						try {stderr[1].close();} catch(Exception e) {}
					}

					destroy();
					return;
				} catch (Exception e) {
					try {if(stderr!=null && stderr.length>0 && stderr[0]!=null) {stderr[0].close();}} catch(Exception ex) {}
					if(stderr!=null && stderr.length>1 && stderr[1]!=null) {
						try {stderr[1].close();} catch(Exception ex) {}
					}
					destroy();
				}
				return;
			} else {
				destroy();
				// the command line holds the password, so it is not put into the message
				setErrorMessage("DominoNrpcTest: Failed to execute the SessionTest command");
				setToInitialValues();
				arr.add(new Double(send_Availability));
				arr.add(new Double(msgs_Sent));
				arr.add(new Double(sent_Time_Delay));
				arr.add(new Double(receive_Availability));
				arr.add(new Double(msgs_Rcvd));
				arr.add(new Double(rcvd_Time));
				arr.add(new Double(avg_Round_Trip_Time));
				arr.add(new Double(max_Round_Trip_Time));
				addNewMeasure(arr);
				return;
			}
		} else {
		setErrorMessage("DominoNrpcTest: lcppn22.dll is missing. This file is required for running this test. Pls check the help page....");
		setToInitialValues();
		arr.add(new Double(send_Availability));
		arr.add(new Double(msgs_Sent));
		arr.add(new Double(sent_Time_Delay));
		arr.add(new Double(receive_Availability));
		arr.add(new Double(msgs_Rcvd));
		arr.add(new Double(rcvd_Time));
		arr.add(new Double(avg_Round_Trip_Time));
		arr.add(new Double(max_Round_Trip_Time));
		addNewMeasure(arr);
		return;
			
		}	
	}

	public BufferedReader[] executeProgram(String cmd) {
		Runtime rt=Runtime.getRuntime();
		cmd = cmd.trim();
		try {
			p = rt.exec(cmd);
			BufferedReader[] bf = new BufferedReader[2];
			bf[1] = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			bf[0] = new BufferedReader(new InputStreamReader(p.getInputStream()));
			return bf;
			} catch (Exception e) {
			if(p!=null)
				destroy();
			e.printStackTrace();
			}
			return null;
	}

	private void destroy() {
		if(p!=null) {
			p.destroy();
		}
		p=null;
	}

	/**
	 * Arguments are passed as a list rather than one command string, so a value containing spaces,
	 * such as the user name, stays a single argument.
	 */
	private BufferedReader[] executeSessionTest() {
		ArrayList<String> cmd = new ArrayList<String>();
		cmd.add(lotusCmd);
		cmd.add(username);
		cmd.add(password);
		cmd.add(lotusserver);
		cmd.add(notesHome);
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd);
			Map<String, String> env = pb.environment();
			String pathKey = "PATH";
			// The PATH key is matched case-insensitively, so an existing "Path" entry is extended
			// rather than a second one added; a missing one starts from an empty string.
			for (String key : env.keySet()) {
				if (key.equalsIgnoreCase("PATH")) {
					pathKey = key;
				}
			}
			String path = env.get(pathKey);
			env.put(pathKey, (path == null ? "" : path) + ";" + pathVar);
			p = pb.start();
			BufferedReader[] bf = new BufferedReader[2];
			bf[1] = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			bf[0] = new BufferedReader(new InputStreamReader(p.getInputStream()));
			return bf;
		} catch (Exception e) {
			if(p!=null)
				destroy();
			e.printStackTrace();
		}
		return null;
	}



	private void setToInitialValues()
	{
		send_Availability = 0;
		msgs_Sent = 0;
		sent_Time_Delay = 0;
		msgs_Rcvd = 0;
		receive_Availability = 0;
		rcvd_Time = 0;
		avg_Round_Trip_Time = 0;
		max_Round_Trip_Time = 0;
	}
	
	/**
	 * Records the source's modification time before copying, then copies byte by byte. Any
	 * exception prints the trace and returns false.
	 */
	private boolean copyFiles(String inFile, String outFile) {
	File inputFile = new File(inFile);
	FileInputStream in = null;
	FileOutputStream out = null;
	oldTimeStamp =inputFile.lastModified();
	
		try {
			in = new FileInputStream(inputFile);
			out = new FileOutputStream(outFile);
			int c;
			while ((c = in.read()) != -1) {
				out.write(c);
		   }
			in.close();
			out.flush();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * An absent or empty EXTMGR_ADDINS value becomes "nextpwd.dll" plus a newline. A list lacking
	 * that name (matched case-insensitively), such as "a.dll,b.dll", becomes
	 * "a.dll,b.dll,nextpwd.dll". A value made only of commas yields no tokens and is left
	 * unchanged.
	 */
	private void checkNotesIniFileEntry(String fileName) {
		int isFound = 0;
		IniFile iniFile = new IniFile(fileName,true);
		String name = "";
		String value = iniFile.getValue("Notes","EXTMGR_ADDINS");
		if(value==null||value.length()==0) {
				value="";
				iniFile.setValue("Notes","EXTMGR_ADDINS",value+"nextpwd.dll\n");
				iniFile.saveFile();
				return;
		} else {
			StringTokenizer st = new StringTokenizer(value,",");
			int n = st.countTokens();
			if(n<=0) {
				return;
			}
			for(int i=0;i<n;i++) {
				name = st.nextToken();
				if(name.equalsIgnoreCase("nextpwd.dll")) {
					isFound=1;
				}
			}
			if(isFound==0) {
				iniFile.setValue("Notes","EXTMGR_ADDINS",value+",nextpwd.dll");
                iniFile.saveFile();
			}
		}
		}
	}
