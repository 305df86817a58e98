/*
 * Runs the external XChgMailTest program against one mailbox and turns its "name:value" output
 * lines into eight measures. The constructor builds the program's argument array from the mailbox
 * name, organisation and site parameters, and a matching command string used in the error message.
 * computeMeasures resets the values, launches the program, reads its standard output to the end,
 * reports, then closes both streams and destroys the process. The running process is kept in the
 * field p, which executeProgram sets and destroy clears.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

//to test Xchg mailbox thru XchgMailTest program

public class MsXMailTest extends GenericTest {

	/**
	 * The child process of the current run; null when none is running.
	 */
	Process p = null;
    double sendAvail = 0.0;
    double msgs_sent = 0.0;
    double delayTimeSent = 0.0;
    long recd_Msgs = 0;
    double receiveAvail = 0.0;
    double receiveTime = 0.0;
    double avg_Roundtrip_Time = 0.0;
    double max_Roundtrip_Time = 0.0;

	 String Username = "";
    String UserUp = "";
	 String XchgSvr = "";
     String XchgOrgName = "";
     String XchgSiteName = "";
    String reciepient = "";
    String RecipUp = "";

 	String XchgCmd =  "cmd /c " + EgConfigInfo.optEgurkha + "\\bin\\XChgMailTest  ";

	String Xpath = "";

	String[] XchgCmdArgs = null;

    public MsXMailTest(String[] args){
        super(args);
		Xpath = "";

		setMeasureCount(8);

		Username = getValueForParam("xchgMailboxName");
		XchgSvr = targetHost;
		XchgOrgName = getValueForParam("xchgOrgName");
		XchgOrgName = XchgOrgName.toUpperCase();
		XchgSiteName = getValueForParam("xchgSiteName");
		XchgSiteName = XchgSiteName.toUpperCase();

		// Example: org "org1", site "site1" and mailbox "testuser" give Xpath "MS:ORG1/SITE1/" and
		// the second argument "MS:ORG1/SITE1/TESTUSER".
		Xpath = "MS:"+XchgOrgName +"/" + XchgSiteName+"/";
		// command: <mailbox>  MS:<ORG>/<SITE>/<MAILBOX>   <server>
		XchgCmd += Username;
		XchgCmd += "  ";
		XchgCmd += Xpath;
		UserUp = Username.toUpperCase();
		XchgCmd += UserUp;
		XchgCmd += "   ";
		XchgCmd += XchgSvr;
		// Passing an array to exec keeps each value as a single argument even if it contains
		// spaces, unlike the string form, which is split on whitespace.
		XchgCmdArgs = new String[] {
			EgConfigInfo.optEgurkha + "\\bin\\XChgMailTest",
			Username,
			Xpath + UserUp,
			XchgSvr
		};
    }


     /**
      * The hashtable built here is not read by computeMeasures; the test's parameters come from
      * args through the constructor.
      */
     public static void main(String[] args) {

        MsXMailTest SMTPMailTest = new MsXMailTest(args);

		Hashtable dummy = new Hashtable();
		dummy.put("xchgMailboxName","testuser");
		dummy.put("xchgSvr","mailhost.example");
		dummy.put("xchgOrgName","ORG1");
		dummy.put("xchgSiteName","site1");
        SMTPMailTest.computeMeasures(dummy);

    }

	public void computeMeasures(Hashtable measures){
		BufferedReader reader[] = null;
		// Resetting first means a key missing from this run's output is reported as 0 rather than
		// keeping the previous run's value.
		setToInitials();

    	reader = executeProgram(XchgCmdArgs);
        ArrayList valuesList = new ArrayList();
        String line;
        StringTokenizer sc = null;
        String strFromSc = "" ;
		// If launching fails, no measure is added for this poll.
		if(reader == null || reader[0] == null){
			destroy();
            setErrorMessage("MsXMailTest: Failed to execute the command "  + XchgCmd);
			 setToInitials();
            return;
        }
    	try	{
	        while ((line = reader[0].readLine()) != null) {

				line = line.trim();
                if( line.length() <= 0) continue;

				// Example: "send_avail:100" gives key "send_avail" and value 100. Only the second
				// token is parsed, lines with fewer than two tokens are skipped, and unknown keys
				// are ignored.
				sc = new StringTokenizer(line,":");
				if (sc.countTokens() < 2) continue;

				strFromSc = sc.nextToken();

				if (strFromSc.equals("send_avail")){
					sendAvail = Double.parseDouble(sc.nextToken());

				}else if(strFromSc.equals("Msgs_send")){
					// parseLong throws on a value such as "3.0", and the catch below then adds no
					// measure for this poll.
					msgs_sent = Long.parseLong(sc.nextToken());

				}else if(strFromSc.equals("Delay_time_sent")){
					delayTimeSent = Double.parseDouble(sc.nextToken());

				}else if(strFromSc.equals("Mails_in_stack")){
					recd_Msgs = Long.parseLong(sc.nextToken());

				}else if(strFromSc.equals("Receive_avail")){
					receiveAvail = Double.parseDouble(sc.nextToken());

				}else if(strFromSc.equals("Receive_time")){
					receiveTime = Double.parseDouble(sc.nextToken());

				}else if(strFromSc.equals("Avg_roundtrip_time")){
					avg_Roundtrip_Time = Double.parseDouble(sc.nextToken());

				}else if(strFromSc.equals("Max_roundtrip_time")){
					max_Roundtrip_Time = Double.parseDouble(sc.nextToken());

				}
				}
			// The report order differs from the parse order: receive availability comes before the
			// received message count.
			valuesList.add(new Double (sendAvail));
			valuesList.add(new Double (msgs_sent));
			valuesList.add(new Double (delayTimeSent));
			valuesList.add(new Double (receiveAvail));
			valuesList.add(new Double (recd_Msgs));
			valuesList.add(new Double (receiveTime));
			valuesList.add(new Double (avg_Roundtrip_Time));
			valuesList.add(new Double (max_Roundtrip_Time));

        addNewMeasure(valuesList);
		try{reader[0].close();}
		catch(Exception e){}

		if(reader != null){
			if(reader.length > 1 && reader[1] != null){
				try{reader[1].close();}
				catch(Exception e){}
			}
		}
		destroy();
		}
	catch(Exception e){
		try{
				if(reader != null && reader.length > 0 && reader[0] != null)
					reader[0].close();
			}
			catch(Exception ex){}
        if(reader != null){
            if(reader.length > 1 && reader[1] != null){
                try{reader[1].close();}
                catch(Exception ex){}
            }
        }

		 destroy();
    }

	}

	/**
	 * The single-string form lets Runtime.exec split the command on whitespace; of the four
	 * returned slots, only 0 (stdout) and 1 (stderr) are filled.
	 */
	public BufferedReader[] executeProgram(String prog) {
		Runtime rt = Runtime.getRuntime();
		prog = prog.trim();
        try {
            p = rt.exec(prog);
        } catch( Exception e) {
            // exec failed before assigning, so p here can only be a process left from an earlier
            // run.
            if(p != null)
				destroy();
			e.printStackTrace();
            return null;
        }
        BufferedReader[] reader = new BufferedReader[4];
        reader[1] = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        reader[0] = new BufferedReader(new InputStreamReader(p.getInputStream()));
        return reader;
    }

	private BufferedReader[] executeProgram(String[] progArgs) {
		Runtime rt = Runtime.getRuntime();
        try {
            p = rt.exec(progArgs);
        } catch( Exception e) {
            if(p != null)
				destroy();
			e.printStackTrace();
            return null;
        }
        BufferedReader[] reader = new BufferedReader[4];
        reader[1] = new BufferedReader(new InputStreamReader(p.getErrorStream()));
        reader[0] = new BufferedReader(new InputStreamReader(p.getInputStream()));
        return reader;
    }

	private void destroy(){
		if(p != null)
			p.destroy();
		p = null;
	}

	/**
	 * Zeroes every parsed value so each run starts from the same defaults.
	 */
	private void setToInitials()
    {
        sendAvail = 0.0;
        msgs_sent = 0.0;
        delayTimeSent = 0.0;
        recd_Msgs = 0;
        receiveAvail = 0.0;
        receiveTime = 0.0;
        avg_Roundtrip_Time = 0.0;
        max_Roundtrip_Time = 0.0;
    }

}
