/*
 * Runs one SFTP transfer check and reports two measures, availability and response time. The
 * constructor reads each parameter and treats null, "NULL" or "none" (in any case) as unset, which
 * keeps the field default. It then converts the timeout to milliseconds. computeMeasures builds an
 * SftpHelperThread with those settings and polls its done flag until it finishes or the
 * accumulated wait passes the timeout, then adds both values as one measure row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SftpTest extends GenericTest   {
	
	private String user = "";
    private String pass = "none";
    /**
     * The default local path is the agent logs folder under the install directory; the local
     * parameter replaces it.
     */
    private String localFile = EgInstallInfo.getInstallDir() + "/agent/logs";
    private String remoteFile = "";
    private String remoteFolder = "";
    private String cmd = "Get";
	private String privateKeyPath = "none";
	private String privateKeyPass = "";
	/**
	 * Set to true only when a private key path parameter is given; otherwise the path stays
	 * "none".
	 */
	private boolean usePrivateKey = false;
    private int portno = 22;
    /**
     * Holds seconds until the end of the constructor and milliseconds afterwards, which is the
     * unit computeMeasures compares against.
     */
    private int timeOut = 30; //30sec (default)
	
	
	
	public SftpTest(String[] args) {
		super(args);
		
		setMeasureCount(2);
		
		String userVal = getValueForParam("user");
		String passwdVal = getValueForParam("password");
		String privateKeyPathVal = getValueForParam("privatekeypath");
		String privateKeyPassVal = getValueForParam("privatekeypass");
		String remoteFileVal = getValueForParam("remotefile");
		String remoteFolderVal = getValueForParam("remotefolder");
		String lclfileVal = getValueForParam("local");
		String cmdVal = getValueForParam("cmd");
		String timeOutString = getValueForParam("timeout");
		

		
		// A set port text replaces the default 22; text that is not an integer throws
		// NumberFormatException out of the constructor, unlike the timeout below.
		if (portNo != null && !portNo.equalsIgnoreCase("NULL") && !portNo.equalsIgnoreCase("none")) {
            portno = Integer.parseInt(portNo.trim());
        }
		
		
		if(userVal!= null
				&&  !userVal.equalsIgnoreCase("NULL")
				&& !userVal.equalsIgnoreCase("none")) {
			user = userVal.trim();
		}
		
		
		if(passwdVal!= null
				&&  !passwdVal.equalsIgnoreCase("NULL")
				&& !passwdVal.equalsIgnoreCase("none")) {
			pass = passwdVal.trim();
		}
		
		if(privateKeyPathVal!= null
				&&  !privateKeyPathVal.equalsIgnoreCase("NULL")
				&& !privateKeyPathVal.equalsIgnoreCase("none")) {
			privateKeyPath = privateKeyPathVal.trim();
			usePrivateKey=true;
		}
		
		
		
		if(privateKeyPassVal!= null
				&&  !privateKeyPassVal.equalsIgnoreCase("NULL")
				&& !privateKeyPathVal.equalsIgnoreCase("none")) {
			privateKeyPass = privateKeyPassVal.trim();
		}else{
			privateKeyPass = "";
		}
		
		
		if(remoteFileVal!= null
				&&  !remoteFileVal.equalsIgnoreCase("NULL")
				&& !remoteFileVal.equalsIgnoreCase("none")) {
			remoteFile= remoteFileVal.trim();
		}
		
		
		if(remoteFolderVal!= null
				&&  !remoteFolderVal.equalsIgnoreCase("NULL")
				&& !remoteFolderVal.equalsIgnoreCase("none")) {
			remoteFolder= remoteFolderVal.trim();
		}
		
		
		if(lclfileVal!= null
				&& !lclfileVal.equalsIgnoreCase("NULL")
				&& !lclfileVal.equalsIgnoreCase("none")) {
			localFile = lclfileVal.trim();
		}
		
		
		if(cmdVal!= null
				&& !cmdVal.equalsIgnoreCase("NULL")
				&& !cmdVal.equalsIgnoreCase("none")) {
			// Only Get or Put is accepted; anything else leaves the default Get. The trimmed
			// value is stored.
			if(cmdVal.trim().equalsIgnoreCase("Get")||cmdVal.trim().equalsIgnoreCase("Put"))
				cmd = cmdVal.trim();
		}
		
		if(timeOutString!= null
				&& !timeOutString.equalsIgnoreCase("NULL")
				&& !timeOutString.equalsIgnoreCase("none")) {
			
			try{
				// A non-numeric timeout prints a message and keeps the previous value, which is 30
				// by default.
				timeOut = Integer.parseInt(timeOutString.trim());
			}catch(NumberFormatException e){
				System.out.println("time out should be integer");
			}
		}
		
		
		
		
		// Example: a timeout parameter of 45 becomes 45000 here, and the default becomes 30000.
		timeOut = timeOut*1000;  //in milliseconds
		
	}
	
	
	
	/**
	 * The hashtable argument is not read. Only time spent sleeping counts toward the timeout: with
	 * 30000 ms and 250 ms steps, the loop gives up after the 121st poll, when timeTaken reaches
	 * 30250.
	 */
	public void computeMeasures(Hashtable h){
		
		
				
		int success = 0;
		long timeTaken = 0;
		long interval = 250;
		
		SftpHelperThread rt = new SftpHelperThread(targetHost,portno,user,pass,privateKeyPath, usePrivateKey,cmd,remoteFile,remoteFolder,localFile,timeOut,privateKeyPass);
		// poll the helper thread until it is done or the timeout expires
		while (true) {
		    try {
				Thread.sleep(interval);
				if (rt.done) {
				    success = 1;
				    break;
				}else{
					timeTaken += interval;
					if (timeTaken > timeOut){
			         	// The catch swallows anything stop throws, so the loop still ends with
			         	// success 0.
			         	rt.interrupt();
			           try { rt.stop(); } catch (Exception e) { }
			           success = 0;
			           break;
		        	}
				}
		    } catch (Exception e) {
		        System.out.println("connect error");
		    }
		}
		

		// Order matters: availability comes first and response time second, matching the two
		// measures set in the constructor.
		ArrayList values = new ArrayList();
		
		// Availability is 0 after a timeout; response time comes from the helper thread's field
		// even after a timeout, so its value on timeout is whatever the thread left.
		values.add(new Double(success == 1 ? rt.availability : 0));
		values.add(new Double(rt.totalResponseT));
		
		addNewMeasure(values);


	}
	
	
	
	/**
	 * Runs one check from the command line with an empty hashtable.
	 */
	public static void main(String[] args) {
		SftpTest objSftpTest = new SftpTest(args);		
		Hashtable h = new Hashtable();
		objSftpTest.computeMeasures(h);

	}

}
