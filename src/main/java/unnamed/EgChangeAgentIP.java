/*
 * Rewrites the agent's launch batch file so the agent reports to a different manager host and
 * port. The constructor runs three steps in a fixed order. First it copies the batch file to a
 * "_t" copy. Next it reads the old host and port from the original, takes the new values from the
 * arguments or console prompts, and rewrites the original line by line from the copy. Last it
 * deletes the copy. The host, port, SSL and proxy fields are shared across these steps, and the
 * managers ini helpers also read oldIP and newIP.
 */
package unnamed;

import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EgChangeAgentIP {

	/**
	 * Used only inside createCopy, which opens and closes both streams within the one call.
	 */
	FileInputStream readFile = null ;
	FileOutputStream writeFile = null ;
	/**
	 * Byte count taken from available(); createCopy sizes its buffer from it and copies the file
	 * in a single read and write.
	 */
	int total ;
	/**
	 * Set by changeIP or doWork, then read by the batch-file rewrite and by the managers ini
	 * helpers, so those helpers need one of those two methods to run first.
	 */
	String newIP;
	String oldIP;
	
	String newPort;
	String oldPort;
	
	/**
	 * Both fields hold the last console answer; changeIP and doWork overwrite them before testing.
	 */
	String choice="y";
	String ch = "y";
	/**
	 * After normalisation these hold exactly "true" or "false" and are written verbatim after -ssl
	 * and -highSecurity.
	 */
	String ssl = "false";
	String security = "false";
	/**
	 * These stay null unless a proxy is given, and the rewrite adds proxy options only when both
	 * values of a pair are non-null.
	 */
	String proxyip = null;
	String proxyport = null;
	String proxyuser = null;
	String proxypwd = null;
	String line;
	static com.eg.EgConfigInfo configInfo = new com.eg.EgConfigInfo();
	/**
	 * Computed once when the class loads, before any constructor runs.
	 */
	static String fileName = configInfo.optEgurkha + "/lib/RunAgent.bat";	
    String mgrfile =EgInstallInfo.getInstallDir()+"/agent/config/eg_managers.ini";
	 /**
	  * Built from mgrfile when the object is created, so chgSecionWithNewIP, chgAllEntryWithNewIP
	  * and checkFileExists all work on this one instance.
	  */
	 IniFile managersFile =new IniFile(mgrfile,true);
	
	public static void main(String[] args) throws IOException  {
		new EgChangeAgentIP (args);
	}
	
	/**
	 * createCopy must run first because updateStartManagerBatchFile reads the "_t" copy while it
	 * truncates and rewrites the original. If the final answer in changeIP is No, System.exit ends
	 * the process before cleanUp runs, so the copy stays on disk.
	 */
	public EgChangeAgentIP (String args[]) throws IOException {
		createCopy(fileName) ;
		changeIP (fileName, args);
		cleanUp(fileName) ;
	}
	
	/**
	 * Copies the given file to a file with the "_t" suffix, which is
	 * read back when the original file gets rewritten.
	 */
	public void createCopy (String srcFileName) { 
		long tm = (new Date()).getTime() % 10000;
		
		try {
			readFile = new FileInputStream(srcFileName) ;
			writeFile = new FileOutputStream(srcFileName+"_t") ;
			// For a regular file available() returns the remaining byte count, so the buffer below
			// covers the whole file. If either open fails, the method returns without writing a
			// copy.
			total = readFile.available();
		} catch (IOException x) {
			x.printStackTrace();
			System.out.println(" Error In File Reading ");
			return;
		}
		
		byte bufr[] = new byte[total] ;
		try {
			readFile.read(bufr);
			writeFile.write(bufr);
		} catch (IOException x) {
			System.out.println(" Error In File Reading ");
		}
		try {
			readFile.close(); 
			writeFile.close(); 
		} catch (IOException x1) {
			System.out.println("File Close  Error");
		}
	}
	
	 /**
	  * Interactive path that edits eg_setup.ini instead of the batch file. It takes the first
	  * section, named "host:port", moves all of its variables under a new "newHost:newPort"
	  * section and sets that section's manager and port entries.
	  */
	 public void doWork() throws IOException {
		 System.out.println(" ");
		 System.out.println("This utility would enable the eG agent to report to a different eG Manager");
		 System.out.println("These changes can cause your eG agent to malfunction if you do not");
		 System.out.println("provide the correct information.");
		 System.out.println("The eG Agent should be stopped before running this utility further.");
		 System.out.println(" ");
		 System.out.print("Do you wish to proceed (Yes/No) ? ");
		 BufferedReader br = new BufferedReader (new InputStreamReader (System.in));
         choice = br.readLine();

         if (choice.equalsIgnoreCase("Yes") || choice.equalsIgnoreCase("Y")) {
         	System.out.print("Please enter the IP/Hostname of the eG Manager to which this agent should report: ");
         	BufferedReader brcmd = new BufferedReader (new InputStreamReader (System.in));
	    	
	    	newIP = brcmd.readLine();
	    	
	    	System.out.print("Please enter the Port on the eG Manager to which this agent should report: ");
         	BufferedReader brcmd1 = new BufferedReader (new InputStreamReader (System.in));
	    	
	    	newPort = brcmd1.readLine();
	    	
	    	StringBuffer buffer= new StringBuffer();
	    	buffer.append(com.eg.EgConfigInfo.optEgurkha).append("/agent/config/eg_setup.ini");
	    	String filename = buffer.toString(); 
	    	IniFile ini = new IniFile(filename, true);
	    	String[] subjects = ini.getSubjects();
	    	String subject;
	    	if(subjects == null || subjects.length <= 0) {
	    		return;
	    	} else {	    
	    		subject = subjects[0];
	    	
    			int iposn = subject.indexOf(':');
    			if(iposn < 0) {
    				return;
    			}
    			oldIP = subject.substring(0,iposn);
    			oldPort = subject.substring(iposn + 1);
	    	} 
	    	if(newIP != null && !newIP.equals("") && newPort != null && !newPort.equals("")) {
	    		System.out.println("The agent is currently reporting to the eG Manager on : " + oldIP + " Port : " + oldPort);
	    		System.out.println("The new eG Manager to which agent should report is : " + newIP + " Port : " + newPort);
	    		System.out.print("Please confirm your choice (Yes/No) ? ");
	    		
	    		BufferedReader br2 = new BufferedReader(new InputStreamReader (System.in));
	    		ch = br2.readLine();
	    		if (ch.equalsIgnoreCase("Yes") || ch.equalsIgnoreCase("Y")) {
	    			// make the settings change
	    			System.out.println("Changing IP/HostName settings...");
	    			// Each variable is paired with the value at the same index, so getVariables
	    			// and getAllValues must return them in the same order.
	    			String[] allVars = ini.getVariables(oldIP + ":" + oldPort);
	    			if(allVars != null && allVars.length > 0)
	    			{
	    				Vector allVals = ini.getAllValues(oldIP + ":" + oldPort);
	    				// The old section is removed before the new one is filled, and a single
	    				// saveFile call writes both changes.
	    				ini.deleteSubject(oldIP + ":" + oldPort);
	    				for(int i=0; i< allVars.length; i++)
	    				{
	    					ini.setValue(newIP + ":" + newPort, allVars[i], (String)allVals.get(i));
	    				}
	    				ini.setValue(newIP + ":" + newPort, "manager", newIP);
	    				ini.setValue(newIP + ":" + newPort, "port", newPort);
	    				ini.saveFile();
	    			}
	    		}
	    		// Everything from here on runs whether or not the confirmation above was accepted.
	    		br.close(); 
	    		brcmd.close(); 
	    		brcmd1.close();
	    		br2.close(); 
	    		System.out.println("The settings have been changed successfully!");
	    		System.out.println(" ");
	    		System.out.println("********************************************************** ");
	    		System.out.println("Please execute debugon.bat to run agent in debug mode or   ");
	    		System.out.println("debugoff.bat to run agent in debug off mode                ");
	    		System.out.println("and then restart the agent to effect the changes.           ");
	    		System.out.println("********************************************************** ");
	    		return;
         	}
         	// Reached when the new host or port read from the console is null or empty.
         	System.out.println("Problem  while getting the machine IP's/Port's. Exiting...");
         	return;
         }
         else {
         	System.out.println("Exiting ...");
         	return ;
         }
     } 
	
	
	 /**
	  * With two or more arguments, no prompts are shown. args[0] is the host and args[1] the port.
	  * Arguments 2 and 3 (SSL, trusted certificates) are read together, as are 4 and 5 (proxy
	  * host, port) and 6 and 7 (proxy user, password), so the argument count is expected to be 2,
	  * 4, 6 or 8.
	  */
	 public void changeIP (String fileName, String[] args) throws IOException{
	 	BufferedReader br = null;
	 	security = "false";

	 	// The old values are read from the original batch file before anything is rewritten, and
	 	// the rewrite searches for them.
	 	oldIP = getOldManagerIP(fileName);
	 	oldPort = getOldManagerPort(fileName);
	 	
	 	if (args != null  && args.length >= 2 ) {
     	newIP = args[0];
     	newPort = args[1];
     	if (args.length > 2 ) {
         		ssl = args[2];
         		// "Yes", "Y" or "true" in any case becomes "true". Anything else, such as "N",
         		// becomes "false".
         		if(ssl.equalsIgnoreCase("Yes") ||
         			ssl.equalsIgnoreCase("Y") ||
         			ssl.equalsIgnoreCase("true")) {
         			ssl = "true";
         		} else {
         			ssl = "false";
         		}
         		security = args[3];
         		if(security.equalsIgnoreCase("Yes") ||
         			security.equalsIgnoreCase("Y") ||
         			security.equalsIgnoreCase("true")) {
         			security = "true";
         		} else {
         			security = "false";
         		}
         		if (args.length > 4 ) {
         			proxyip = args[4];
         			proxyport = args[5];
         			if (args.length > 6) {
         				proxyuser = args[6];
         				proxypwd = args[7];
	         		}
    	     	}
         	}
      } else {
         	System.out.println(" ");
         	System.out.println("This utility would enable the eG agent to report to a different eG Manager");
         	System.out.println("These changes can cause your eG agent to malfunction if you do not");
         	System.out.println("provide the correct information.");
         	System.out.println("The eG Agent should be stopped before running this utility further.");
         	System.out.println(" ");
         	System.out.print("Do you wish to proceed (Yes/No)? ");
         	// One reader serves every prompt in this branch and is closed after the rewrite.
         	br = new BufferedReader (new InputStreamReader (System.in));
    
         	choice = br.readLine();
			if (choice.equalsIgnoreCase("Yes")
                 || choice.equalsIgnoreCase("Y")) {
			} else {
        		System.out.println("Exiting ...");
         		return ;
         	}

         
         	System.out.print("Please enter the IP/Hostname of the eG Manager to which this agent should report: ");
			
    		newIP = br.readLine();
			
    		System.out.print("Please enter the Port on the eG Manager to which this agent should report: ");
			
    		newPort = br.readLine();
	
    		System.out.print("Please enter if the eG Manager is SSL enabled (Yes/No)? ");
			
    		ssl = br.readLine();
    		if(ssl.equalsIgnoreCase("Yes") ||
    			ssl.equalsIgnoreCase("Y") ||
    			ssl.equalsIgnoreCase("true")) {
    			ssl = "true";
    		} else {
    			ssl = "false";
    		}
    		// The trusted-certificates question is asked only when SSL is on. Otherwise security
    		// keeps the "false" set at the start of this method.
    		if(ssl.equalsIgnoreCase("true")) {
    			System.out.print("Please enter if the eG Manager is configured to use trusted certificates only (Yes/No)? ");
					
    			security = br.readLine();
    			if(security.equalsIgnoreCase("Yes") ||
    				security.equalsIgnoreCase("Y") ||
    				security.equalsIgnoreCase("true")) {
    				security = "true";
    			} else {
    				security = "false";
    			}
    		}
    		System.out.print("Should the Agent use a proxy server to communicate with the eG Manager (Yes/No)? ");
			
    		ch = br.readLine();
    		if (ch.equalsIgnoreCase("Yes") || ch.equalsIgnoreCase("Y")) {
    			System.out.print("Please enter the proxy IP/Name: ");
				
    			proxyip = br.readLine();
    			System.out.print("Please enter the proxy port: ");
				
    			proxyport = br.readLine();
    			
    			System.out.print("Does the proxy require user authentication (Yes/No)? ");
				
    			ch = br.readLine();
    			if (ch.equalsIgnoreCase("Yes") || ch.equalsIgnoreCase("Y") || ch.equalsIgnoreCase("true")) {
    				System.out.print("Please enter the proxy username: ");
				
    				proxyuser = br.readLine();
    				System.out.print("Please enter the proxy password: ");
				
    				String javaVersion = System.getProperty("java.version");
    				// The versions are compared as strings. "1.8.0_201" and "11.0.2" both compare
    				// at or above "1.6", so the console path runs on those versions, and
    				// readPassword reads without echoing.
    				if(javaVersion.compareTo("1.6") >= 0) {
    					char[] passw = System.console().readPassword();
    					// An empty entry leaves proxypwd at its earlier value, so no
    					// username/password options are written.
    					if(passw != null && passw.length > 0) {
    						proxypwd = String.valueOf(passw);	
    					}
    				} else {
    					proxypwd = br.readLine();
    				}
    			}
    		}

    		//Print IP and old IP
    		System.out.println("The agent is currently reporting to the eG Manager on : " + oldIP + " Port : " + oldPort);
    		System.out.println("The new eG Manager to which agent should report is : " + newIP + " Port : " + newPort);
    		System.out.print("Please confirm your choice (Yes/No) ? ");
		
    		ch = br.readLine();
    		// Only an explicit No or N aborts. Any other reply, including an empty line, goes on
    		// to the rewrite.
    		if (ch.equalsIgnoreCase("No") || ch.equalsIgnoreCase("N")) {
	    		System.out.println("Exiting ...");
    			try {
    				br.close();
    			} catch (Exception x1) {}
    			System.exit(0);
    		}
    		System.out.println("Changing IP/HostName settings...");
    	}
		// All four values must be non-empty. If the batch file has no -manager or -port token,
		// oldIP or oldPort is null and nothing is written.
		if ( newIP != null && !newIP.equals("") && 
    		 oldIP != null && !oldIP.equals("") &&
    		 newPort != null && !newPort.equals("") && 
    		 oldPort != null && !oldPort.equals("")) {
    			updateStartManagerBatchFile(fileName, oldIP, newIP,oldPort,newPort,ssl,security,proxyip,proxyport,proxyuser, proxypwd);
    			
    			try {
    				if(br != null)
    					br.close();
    			} catch (Exception x1) {}
    			
    			// Runs only after the batch file has been rewritten.
    			changeManagersIni();
    			
    			System.out.println("The settings have been changed successfully!");
    			System.out.println(" ");
    			System.out.println("********************************************************** ");
    			System.out.println("Please execute debugon.bat to run agent in debug mode or   ");
    			System.out.println("debugoff.bat to run agent in debug off mode                ");
    			System.out.println("and then restart the agent to effect the changes.           ");
    			System.out.println("********************************************************** ");
    			return;
    		}
    		System.out.println("Problem  while getting the machine IPs/Ports. Exiting...");
    		return;
    }
     public String getOldManagerIP(String fileName) throws IOException {
    	 BufferedReader buf=null;
         try {
       	
             buf= new BufferedReader(new FileReader(fileName));
         } catch (FileNotFoundException f) {
             System.out.println("ERROR: "+ fileName + "File Not Found");
         } catch (IOException e) {
             System.out.println(e);
         }
         String line = "Data";
         int lineNo = 0;
         try {
         	while((line = buf.readLine())!= null) {
          	  if (line.indexOf("-manager") <= 0) continue;
          	  // only the first line mentioning -manager is examined
          	  StringTokenizer stk = new StringTokenizer(line);
          	  int count = stk.countTokens();
          	  for (int i = 0; i < count; i++) {
          		  String tok = stk.nextToken();
          		  tok = tok.trim();
          		  if (tok.equalsIgnoreCase("-manager")) {
          			  if (stk.hasMoreTokens()) {
          				  tok = stk.nextToken();
          				  tok = tok.trim();
          				  return tok;
          			  }
          		  }
          	  }
          	  return null;
             }      
        } catch (IOException e) {
            System.out.println("ERROR : read Error when Writing files");
            e.printStackTrace();
        }
        try {
            buf.close();
        } catch (IOException e1) {
            System.out.println("File Close  Error" + e1);
            e1.printStackTrace();
        }
        return null;
     }
	 
     /**
      * Works like getOldManagerIP but for the -port token. "... -port 7077" yields "7077", and a
      * missing file prints nothing here.
      */
     public String getOldManagerPort(String fileName) throws IOException {	    	
    	 BufferedReader buf=null;
         try {
        	
         buf= new BufferedReader(new FileReader (fileName));
         } catch (FileNotFoundException f) {
         } catch (IOException e) {
             System.out.println(e);
         }
         String line = "Data";
         int lineNo = 0;
         try {
       	  while((line = buf.readLine())!= null) {
       		  if (line.indexOf("-port") <= 0) continue;
       		  // only the first line mentioning -port is examined
       		  StringTokenizer stk = new StringTokenizer(line);
       		  int count = stk.countTokens();
       		  for (int i = 0; i < count; i++) {
       			  String tok = stk.nextToken();
       			  tok = tok.trim();
       			  if (tok.equalsIgnoreCase("-port")) {
       				  if (stk.hasMoreTokens()) {
       					  tok = stk.nextToken();
       					  tok = tok.trim();
       					  return tok;
       				  }
       			  }
       		  }
       		  return null;
       	  }       
        } catch (IOException e) {
            System.out.println("ERROR : read Error when Writing files");
            e.printStackTrace();
        }
        try {
        	buf.close();
        } catch (IOException e1) { 
            System.out.println("File Close  Error" + e1);
            e1.printStackTrace();
        }
        return null;
     }
     /**
      * Reads the "_t" copy and writes the original file line by line. Empty lines are not written
      * back, so they vanish from the rewritten file.
      */
     public void updateStartManagerBatchFile(String fileName, String oldmanager, String newmanager, String oldport, String newport, String ssl, String secure, String proxyip, String proxyport, String proxyname, String proxypassword) 
     {
    	BufferedReader buf=null;    	
    	BufferedWriter buf3 = null;
         try 
         { 
        	buf= new BufferedReader(new FileReader(fileName+"_t"));
        	buf3 = new BufferedWriter(new FileWriter(fileName));
         } catch (FileNotFoundException f) {
             System.out.println("ERROR: File Not Found");
         } catch (IOException e) {
             System.out.println(fileName + " File cannot created");
         }
         String line = "Data";
         int lineNo = 0;
         // The batch file receives the value returned by EgCrypt.encrypt, not the password as
         // typed.
         if( proxypassword != null && proxypassword.length() > 0 )
         	proxypassword = com.eg.EgCrypt.encrypt(proxypassword);	
         do {
             try {
            	 line = buf.readLine();
                if(line!= null && line.length()>0) {					
                	// Comment lines and lines without the old manager or port are copied
                	// unchanged.
                	if (line.indexOf(oldmanager) == -1 && line.indexOf(oldport) == -1 || line.charAt(0) == '#')  {
                		buf3.write(line, 0, line.length());
						buf3.newLine();
                		continue;
                	} 
                	// The host is replaced wherever it appears as a substring of the line, not
                	// only after -manager.
                	if (line.indexOf(oldmanager) != -1)
                		line = replace(line, oldmanager, newmanager);
                	if (line.indexOf(oldport) != -1)
                		line = line.replaceAll("(?i)(?<!\\S)(-port\\s+)" + Pattern.quote(oldport) + "(?!\\S)", "$1" + Matcher.quoteReplacement(newport));
              
                	// Everything from -ssl up to -path is replaced with the new -ssl and
                	// -highSecurity values, so the line must contain -path after -ssl. For "X -ssl
                	// false -highSecurity false -path C:\a -proxyHost p -proxyPort 1" with no new
                	// proxy, the result is "X -ssl true -highSecurity false -path C:\a".
                	if(line.indexOf("-ssl") != -1) {
                		
                		int posSSL = line.indexOf("-ssl");
                		int posPath = line.indexOf("-path");
                		
                		String firstPart= line.substring(0, posSSL);
                		String secondPart= line.substring(posPath);
                		firstPart=firstPart.trim();
                		secondPart=secondPart.trim();
                		String newMainPart = "";
                		newMainPart = " -ssl "+ ssl +" -highSecurity "+secure;
                		
                		// Skips "-path" and the one separator after it, leaving the path value and
                		// anything that follows it.
                		String oldNewPart = secondPart.substring("-path".length() + 1);
                		// Only when old proxy options follow is the value cut at its first space,
                		// which drops them so they can be written afresh. A path containing spaces
                		// would be cut as well.
                		if(oldNewPart.indexOf("-proxyHost") != -1)
                			oldNewPart = oldNewPart.substring(0, oldNewPart.indexOf(" "));
                		newMainPart = newMainPart +" -path " + oldNewPart;
                		// If the new run supplies no proxy, any old proxy options have already
                		// been cut above, so the line ends up with none.
                		if(proxyip != null && proxyport != null ) {
                			newMainPart =newMainPart+" -proxyHost "+ proxyip + " -proxyPort "+ proxyport;		
                		}
                		if(proxyname != null && proxypassword != null ) {
                			newMainPart =newMainPart+" -proxyUsername "+ proxyname + " -proxyPassword "+ proxypassword;		
                		}
                		
                		line=firstPart + newMainPart;
                	}
					buf3.write(line);
					buf3.newLine();
                } 
            } catch (IOException e) {
                System.out.println("ERROR : read Error when Writing files");
            }
          } while (line != null) ;  
          try {
        	  buf.close(); 
        	  buf3.close(); 
          } catch (IOException e1) {
              System.out.println("File Close  Error");
          } 
    }
    /**
     * Deletes the "_t" copy made by createCopy, and the boolean result of delete is not checked.
     */
    void cleanUp(String fileName) {
    	File file = null;
    	try {
    		file = new File(fileName+"_t");
    		file.delete();
    	} catch (NullPointerException n) {
    		System.out.println("File cannot be deleted ");
    		n.printStackTrace();
    	}
    }	
     private String replace(String workline, String oldip, String newip) {
 		int i = 0;
 		while ( (i = workline.indexOf(oldip, i)) >= 0 ) {
 			String ptr1 = workline.substring(0, i);
 			String ptr2 = workline.substring(i + oldip.length());
 			String nptr1 = ptr1 + newip;
 			i = nptr1.length() + 1; 
 			workline = nptr1 + ptr2;
 		}
 		return workline; 
 	}
     
 	/**
 	 * Empties the managers file by deleting it and creating a new empty file, but only if the
 	 * delete succeeded. A missing file stays missing, and any exception is ignored.
 	 */
 	public void changeManagersIni()
 	{
 		try
 		{
 			File fi;
 			FileWriter fw;
 			fi =   new File(mgrfile);
 			boolean del = false;
 			if(fi.exists())
 			{
 				del= fi.delete();
 			}
 			if(del)
 			{
 				fw = new FileWriter(mgrfile);
 				BufferedWriter bw = new BufferedWriter(fw);
 				bw.close();
 			}
 		}
 		catch(Exception e)
 		{
 		}
 		
 	}
 	
 	/**
 	 * Returns true only when the managers file exists, is non-empty and has a PRIMARY or SECONDARY
 	 * section in the instance loaded at construction. On any exception it prints the error and
 	 * returns false.
 	 */
 	public boolean checkFileExists()
 	{	
 		boolean readytoChange =false;
 		try
 		{
 			File fi =   new File(mgrfile);
 			if(!fi.exists()){
 				return false;
 			}
 			if(fi.length()<= 0){
 				return false;
 			}
 			String[] subjects=managersFile.getSubjects();
     		/*
     		 * dynamicSubjects holds the section names of the managers file
     		 */
 			ArrayList dynamicSubjects=new ArrayList();
 			int listsize=subjects.length;
 			for(int i=0;i<listsize;i++){
 				String subject=subjects[i];
 				dynamicSubjects.add(subject);
 			}
 			System.out.println(dynamicSubjects);
 			if(dynamicSubjects.contains("PRIMARY")||dynamicSubjects.contains("SECONDARY")){	
 				readytoChange=true;
 			}	
 		}
 		catch(Exception e)
 		{
 			System.out.println(e);
 		}
 		System.out.println("readytoChange==="+readytoChange);
 		return readytoChange;
 	}
 	
 	
 	/**
 	 * The section named exactly oldIP is copied to a section named newIP before the old one is
 	 * deleted, so its values are read while they still exist.
 	 */
 	public void chgSecionWithNewIP()
 	{
 		String[] subjects=managersFile.getSubjects();
 		int listLength=subjects.length;
 		for(int i=0;i<listLength;i++)
 		{
 			String subject=subjects[i];
 			if(subject.equals(oldIP))
 			{
 				Vector var=managersFile.getVariables(subject,true);
 				Vector val=managersFile.getAllValues(subject);
 				managersFile.setValues(newIP,var, val, true);
 				managersFile.saveFile();
 				managersFile.deleteSubject(oldIP);
 				managersFile.saveFile();
 			}
 		}
 	}
 	
 	/**
 	 * For each section whose variable names or values include oldIP as an exact element, it swaps
 	 * those elements for newIP, deletes the section and writes the collected lists back under the
 	 * same name.
 	 */
 	public void chgAllEntryWithNewIP()
 	{
 		Vector var=new Vector(); 
 		Vector val=new Vector();
 		String[] subjects=managersFile.getSubjects();
 		int listLength=subjects.length;
 		for(int i=0;i<listLength;i++)
 		{
 			String subject=subjects[i];
 			
 			Vector varLocal=managersFile.getVariables(subject,true);
 			Vector valLocal=managersFile.getAllValues(subject,true);
 			
 			if(varLocal.contains(oldIP) || valLocal.contains(oldIP))
 			{
 			if(varLocal.contains(oldIP))
 			{
 				int listSize=varLocal.size();
 				String var_element=null;
 				for(int j=0;j<listSize;j++)
 				{
 					var_element=(String)varLocal.get(j);
 					
 					if(!var_element.equals(oldIP))
 						var.add(var_element);
 					else if(var_element.equals(oldIP))				
 					var.add(IniFile.replace(var_element,oldIP,newIP));
 				}
 			}
 			
 			if(valLocal.contains(oldIP))
 			{
 				int listSize=valLocal.size();
 				String val_element=null;
 				for(int j=0;j<listSize;j++)
 				{
 					val_element=(String)valLocal.get(j);
 					if(!val_element.equals(oldIP))
 						val.add(val_element);
 					else if(val_element.equals(oldIP))
 					val.add(IniFile.replace(val_element,oldIP,newIP));
 				}				
 			}
 			// The section is deleted and saved before the rewrite, so setValues writes into an
 			// empty section rather than merging.
 			managersFile.deleteSubject(subject);
 			managersFile.saveFile();
 			managersFile.setValues(subject,var, val,true);
 			managersFile.saveFile();
 			
 			
 		}
 		}		
 		
 	}

}
