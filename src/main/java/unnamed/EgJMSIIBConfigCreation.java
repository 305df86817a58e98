/*
 * Interactively builds the JNDI context configuration and JMS administration definitions used to
 * read an integration node's statistics topics. The constructor settles the install directory and
 * makes sure its lib/IIB folder exists. createFiles then reads every answer from the console in a
 * fixed order: first the namespace location (file system or LDAP), which it uses to write
 * eG_IIB_CF.config. It then asks for the queue manager connection details, which it uses to write
 * eG_IIB_JMS.defs. It appends a summary of each stage to a log file in the same folder. main
 * simply runs the constructor and then createFiles, and getPassword is the line reader used for
 * the LDAP password when a console is attached.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.PushbackInputStream;
import java.util.Arrays;

/**
 * Interactively creates the JMS configuration files for IBM Integration Bus monitoring.
 * This will create the following files. <BR> 
 * 1.eG_IIB_CF.config <BR> 
 * 2.eG_IIB_JMS.defs <BR>
 * eG_IIB_CF.config: This file has the PROVIDER_URL and related settings used to locate the factory object. <BR> 
 * eG_IIB_JMS.defs: This file has the definitions of the topic connection factory and the topics.
 *
 */

public class EgJMSIIBConfigCreation {
    /**
     * createFiles sets exactly one of these flags from the first prompt; isFileBased then picks
     * the context factory, the provider URL form and the namespace label in the summary.
     */
    boolean isFileBased = false;
    boolean isLDAPBased = false;
    String eGurkha_Install_path = EgInstallInfo.getInstallDir();
    String eGurkha_Lib_Install_path = null;
    /**
     * Holds no trailing slash, so every file path built from it adds "/" before the file name.
     */
    String eGurkha_Lib_IIB_Install_path = null;
    /**
     * Upper-cased os.name, so a single startsWith("WIN") test covers values such as "Windows 10".
     */
    String sys_OS = null;
    private String fileSeperator = System.getProperty("file.separator");

     /**
      * Only args[0] is read; with no arguments the install directory comes from EgInstallInfo.
      */
     public EgJMSIIBConfigCreation (String[] args) {
    		
	if (args.length == 0) {
	    eGurkha_Install_path = EgInstallInfo.getInstallDir();
	}
	else {
	    eGurkha_Install_path = args[0];
	}

	sys_OS = System.getProperty("os.name").toUpperCase();
	// A missing or blank directory falls back to a fixed default chosen by operating system.
	if ((eGurkha_Install_path == null) || (eGurkha_Install_path.trim().length() == 0)) {
	    if (sys_OS.trim().startsWith("WIN")) {
		eGurkha_Install_path = "C:/eGurkha/";
	    }
	    else {
		eGurkha_Install_path = "/opt/egurkha/";
	    }
	}
	// The trailing slash lets "lib/" be appended directly; for example "/opt/x" leads to
	// "/opt/x/lib/IIB".
	if (!eGurkha_Install_path.endsWith("/")) {
	    eGurkha_Install_path = eGurkha_Install_path + "/";
	}
	int index = eGurkha_Install_path.indexOf('\\');
	if (index > -1) {
	 	    	    	   	    
	}
	// The trailing slash is checked before this replacement, so "C:\eGurkha" becomes "C:\eGurkha/"
	// and then "C:/eGurkha/".
	eGurkha_Install_path = findAndReplaceString(eGurkha_Install_path,"\\","/");

	System.out.println("eGurkha_Install_path   :"  + eGurkha_Install_path);
	
	eGurkha_Lib_Install_path = eGurkha_Install_path + "lib/";
	eGurkha_Lib_IIB_Install_path = eGurkha_Lib_Install_path + "IIB";
	boolean fFolderExists  = false;
	File eGurkha_Lib_IIB_Install_path_Folder = new File (eGurkha_Lib_IIB_Install_path);
	
	if(eGurkha_Lib_IIB_Install_path_Folder.exists()){
	   fFolderExists  = true;
	}
	else{
		System.out.println("IIB Dir not found ,Now folder recreating process starts");
		// mkdirs also creates missing parents; if it fails, only a message is printed, and the
		// later file writes in createFiles fail into its outer catch.
		if(eGurkha_Lib_IIB_Install_path_Folder.mkdirs()){
		fFolderExists  = true;
		System.out.println("Successfully created  IIB directory at eGurkha" + fileSeperator + "lib location");
		}
		else{
		 
			fFolderExists  = false;
			System.out.println("Failed  to create IIB directory at eGurkha" + fileSeperator + "lib location");
		}
		
	
	}	
    }

    /**
     * Asks its questions in a fixed order on one reader, so piped input must give the answers in
     * that same order; each run overwrites both output files and appends to both logs.
     */
    public void createFiles () {
	PrintWriter pWrityCF = null;
	PrintWriter pWriterCOMLDAP = null;
	PrintWriter pJmsDefs = null;
	File JNDIConfig = null;
	File ComLdapFile = null;
	File JmsDefs = null;
	String isLDAPSSl = "No";
	String userDN = "none";
	String name = null;
	String host = null;
	String port = null;
	String usrID = null;
	// Closing this reader in the finally block also closes System.in.
	BufferedReader cons = null;

	try {
	    cons = new BufferedReader (new InputStreamReader (System.in) );
	    String pwdStr = null;

	    String FSAndLDAPType = null;
	    System.out.println("Where is the JNDI namespace located?");
	    System.out.println("1.File System");
	    System.out.println("2.LDAP Server");
	    System.out.print("Enter your choice [1] :");
	    FSAndLDAPType = cons.readLine();
	    // Only an answer starting with "2" selects LDAP; "1", any other text, an empty line or end
	    // of input (null) all select the file system.
	    if ((FSAndLDAPType != null) && (FSAndLDAPType.trim().length() != 0)) {
		if (FSAndLDAPType.startsWith("2")) {
		    isLDAPBased = true;
		}
		else {
		    isFileBased = true;
		}
	    }
	    else {
		isFileBased = true;
	    }
	    String provider_url = "";
	    String provider_URLFile = null;
	    // Both branches write to this one path, and FileOutputStream truncates any earlier
	    // content.
	    String filePath = eGurkha_Lib_IIB_Install_path+"/eG_IIB_CF.config";
	    if (isFileBased) {
		String provider_URLCOM = null;
		JNDIConfig = new File (filePath);
		pWrityCF = new PrintWriter (new FileOutputStream (JNDIConfig));
		pWrityCF.println("INITIAL_CONTEXT_FACTORY=" + "com.sun.jndi.fscontext.RefFSContextFactory");
		if (sys_OS.trim().startsWith("WIN")) {
		    provider_URLCOM = "PROVIDER_URL=file:/" + 	eGurkha_Lib_IIB_Install_path ;
		    provider_URLFile = "file:/" + 	eGurkha_Lib_IIB_Install_path ; 
		}
		else {
		    provider_URLCOM = "PROVIDER_URL=file://" +	eGurkha_Lib_IIB_Install_path;
		    provider_URLFile = "file://" +	eGurkha_Lib_IIB_Install_path; 
		}
		pWrityCF.println(provider_URLCOM);
		pWrityCF.println("SECURITY_AUTHENTICATION=none");
		pWrityCF. close ();
		pWrityCF = null;
		// Log text repeating the written settings with a timestamp and a separator line for the
		// append-only log.
		provider_url = " INITIAL_CONTEXT_FACTORY=" + "com.sun.jndi.fscontext.RefFSContextFactory" + "\n "+provider_URLCOM+
		"\n SECURITY_AUTHENTICATION=none" + "\n Last log file modified time : " + new java.util.Date()+ "\n-----------------------------------------------\n"; 
	    }
	    else {
		String ldapIPAddress = null;
		String ldapPort = null;
		java.util.StringTokenizer strTok = null;
		java.util.StringTokenizer comTok = null;
		int strCount = 0;

		String comstr = null;
		bufferClose : {
		    System.out.print("Enter the IP address of the LDAP server :");
		    ldapIPAddress = cons.readLine();
		    // A null from end of input is kept as is, and string concatenation later writes it as
		    // "null".
		    if (ldapIPAddress != null) {
			ldapIPAddress = ldapIPAddress.trim();
		    }
		    System.out.print("Enter the LDAP Listener port :");
		    ldapPort = cons.readLine();
		    if (ldapPort != null) {
			ldapPort = ldapPort.trim();
		    }
		    boolean isSSL = false;
		    System.out.print("Is the LDAP server SSL enabled? Yes/No [No] :");
		    isLDAPSSl = cons.readLine();
		    // Only "Yes" in any case enables SSL; every other answer is reset to "No", so the
		    // summary's equalsIgnoreCase test later never sees null.
		    if ((isLDAPSSl != null) && (isLDAPSSl.trim().length() != 0)) {
			if (isLDAPSSl.equalsIgnoreCase("Yes")) {
			    isSSL = true;
			}
			else {
			    isSSL = false;
			    isLDAPSSl = "No";
			}

		    }
		    else {
			isSSL = false;
			isLDAPSSl = "No";
		    }
		    System.out.print("Enter the User DN  :");
		    userDN = cons.readLine();
		    if (userDN != null) {
			userDN = userDN.trim();
		    }
		    char[] pwdChar = null;
		    try {
			// Without an interactive console, the password is read as a plain line from the shared
			// reader; otherwise getPassword reads System.in directly.
			if (System.console() == null) {
			    System.out.print("Enter your password: ");
			    String pwdLine = cons.readLine();
			    if ((pwdLine != null) && (pwdLine.length() != 0)) {
				pwdChar = pwdLine.toCharArray();
			    }
			}
			else {
			    pwdChar = getPassword(System.in, "Enter your password: ");
			}

		    }
		    catch (IOException pe) {
			// Any read failure is printed and treated like an empty entry, leaving pwdChar null.
			pe.printStackTrace();

		    }
		    catch (Exception pe) {
			pe.printStackTrace();
		    }
		    // With no password, pwdStr stays null and goes into the file through string
		    // concatenation.
		    if (pwdChar == null) {
			System.out.println("No password entered");
		    }
		    else {
			pwdStr = String.valueOf(pwdChar);
		    }

		    ComLdapFile = new File (filePath);
		    pWriterCOMLDAP = new PrintWriter (new FileOutputStream (ComLdapFile));
		    pWriterCOMLDAP.println("INITIAL_CONTEXT_FACTORY=" + "com.sun.jndi.ldap.LdapCtxFactory");
		    if (isSSL) {
			comstr = "PROVIDER_URL=ldaps://" + ldapIPAddress + ":" + ldapPort + "/" + userDN;
			provider_URLFile = "ldaps://" + ldapIPAddress + ":" + ldapPort + "/" + userDN;
		    }
		    else {
			comstr = "PROVIDER_URL=ldap://" + ldapIPAddress + ":" + ldapPort + "/" + userDN;
			provider_URLFile = "ldap://" + ldapIPAddress + ":" + ldapPort + "/" + userDN;
		    }
		    pWriterCOMLDAP.println(comstr);
		    pWriterCOMLDAP.println("SECURITY_AUTHENTICATION=" + "simple");
		    pWriterCOMLDAP.println("PROVIDER_USERDN=" + userDN);
		    
		    // The password goes only into the config file; the log text built below leaves this
		    // line out.
		    pWriterCOMLDAP.println("PROVIDER_PASSWORD=" + pwdStr);
		    pWriterCOMLDAP.println("USE_INITIAL_DIR_CONTEXT=" + "TRUE");
		    pWriterCOMLDAP.println("NAME_PREFIX=" + "cn=");
		    pWriterCOMLDAP.close();
		    pWriterCOMLDAP = null;
		    provider_url = " INITIAL_CONTEXT_FACTORY=" + "com.sun.jndi.ldap.LdapCtxFactory" + " \n "+comstr+
		    "\n SECURITY_AUTHENTICATION=" + "simple" + "\n PROVIDER_USERDN=" + userDN +
		    "\n USE_INITIAL_DIR_CONTEXT=" + "TRUE" + "\n NAME_PREFIX=" + "cn=" + "\n Last log file modified time : " + new java.util.Date()+ "\n-----------------------------------------------\n";		    
		}
	    }
	    // A failure while logging is printed and does not stop the prompts that follow.
	    try{
	    	String testFile = eGurkha_Lib_IIB_Install_path+"/eG_IIB_CF_config.log";
	    	File f = new File(testFile);
	    	if (!f.exists()) {
	    		f.createNewFile();
	    	}
	        // Append mode adds each run's block after the earlier ones.
	        BufferedWriter out = new BufferedWriter(new FileWriter(testFile, true));
	        
	        out.write(provider_url);
	        out.close();
	        System.out.println("Done");
	}catch (IOException e) {
		e.printStackTrace();
	}catch (Exception e) {
		e.printStackTrace();
	}

	    System.out.println("\n\n");
	    
	    // These answers are trimmed but not checked; a blank answer goes into the definitions as
	    // an empty string.
	    String hostStr = null;
	    System.out.print("Enter the host IP address on which the IBM Integration Bus is installed  :");
	    hostStr= cons.readLine();
	    if (hostStr != null) {
		hostStr = hostStr.trim();
	    }
	    String qnameStr = null;
	    System.out.print("Enter the name of the QManager :");
	    qnameStr= cons.readLine();
	    if (qnameStr != null) {
		qnameStr = qnameStr.trim();
	    }
	    String intnodestr = null;
	    System.out.print("Enter the name of the Integration node :");
	    intnodestr= cons.readLine();
	    if (intnodestr != null) {
		intnodestr = intnodestr.trim();
	    }
	     
	    String portStr = null;
	    System.out.print("Enter the port on which the QManager listens :");
	    portStr= cons.readLine();
	    if (portStr != null) {
		portStr = portStr.trim();
	    }
	     
	    String svrconnStr = null;
	    String systemDefStr = "SYSTEM.DEF.SVRCONN";
	    System.out.print("Name the SVRCONN Channel that is to be used for monitoring [" + systemDefStr + "]:");
	    svrconnStr= cons.readLine();
	    // A blank or missing answer selects the default SYSTEM.DEF.SVRCONN channel.
	    if ((svrconnStr != null) && (svrconnStr.trim().length() > 0)) {
		svrconnStr = svrconnStr.trim();
	    }
	    else {
		svrconnStr = systemDefStr;
	    }

	    
	    String filePathJMS = eGurkha_Lib_IIB_Install_path+"/eG_IIB_JMS.defs";
		  JmsDefs = new File (filePathJMS);
	    pJmsDefs = new PrintWriter (new FileOutputStream (JmsDefs));
	    pJmsDefs.println("# Define a TopicConnectionFactory and Topics for Windows and Unix(AIX, Linux, Solaris and HP-UX)");
	    pJmsDefs.println("# Only parameters being overridden from their default values are specified.");
	    pJmsDefs.println("# This sets up a MQ client binding.");
	    pJmsDefs.println("");

	    //	TopicConnectionFactory
	    pJmsDefs.println("");
	    pJmsDefs.println("");
	    String tcFactoryString = "eG_TCF_" + hostStr + "_" + portStr;
	    // Each object is deleted before it is defined, so a rerun replaces definitions left by an
	    // earlier run.
	    pJmsDefs.println("DELETE TCF(" + tcFactoryString + ") +");
	    pJmsDefs.println("");
	    pJmsDefs.println("DEF TCF(" + tcFactoryString + ") +");
	    pJmsDefs.println("TRANSPORT(CLIENT) +");
	    pJmsDefs.println("QMANAGER(" + qnameStr + ") +");
	    pJmsDefs.println("HOSTNAME(" + hostStr + ") +");
	    pJmsDefs.println("PORT(" + portStr + ")+");
	    pJmsDefs.println("CHANNEL(" + svrconnStr + ")");

	    //	Resource Stats
	    pJmsDefs.println("");
	    String resourceStatsStr = "eG_Res_Topic_" + hostStr + "_" + portStr;
	    pJmsDefs.println("DELETE T(" + resourceStatsStr + ")+");
	    pJmsDefs.println("");
	    pJmsDefs.println("DEF T(" + resourceStatsStr + ")+");
	    pJmsDefs.println("BVER(V1) +");
	    // With node "NODE1" this gives "$SYS/Broker/NODE1/ResourceStatistics/#"; the trailing # is
	    // the multi-level wildcard covering every subtopic.
	    pJmsDefs.println("TOPIC($SYS/Broker/" + intnodestr + "/ResourceStatistics/#)");

	    //  Message Stats
	    pJmsDefs.println("");
	    String msgStatsStr = "eG_Msg_Topic_" + hostStr + "_" + portStr;
	    pJmsDefs.println("DELETE T(" + msgStatsStr + ")+");
	    pJmsDefs.println("");
	    pJmsDefs.println("DEF T(" + msgStatsStr + ")+");
	    pJmsDefs.println("BVER(V1) +");
	    pJmsDefs.println("TOPIC($SYS/Broker/" + intnodestr + "/StatisticsAccounting/#)");

	    // Display Context and end
	    pJmsDefs.println("");
	    pJmsDefs.println("DISPLAY CTX");
	    pJmsDefs.println("END");
	    pJmsDefs.println("");
	    pJmsDefs.close();
	    pJmsDefs = null;
		String namespace = "";
	    // Lists the values the tests must be configured with; it is printed and also appended to
	    // eG_IIB_test_config.log.
	    StringBuffer configInfo = new StringBuffer();
	    configInfo.append("**********************************************************************************\n");
	    configInfo.append("Following are the parameters that need to be provided while configuring the tests:\n");
	    configInfo.append("HOST = " + hostStr + "\n");	    
	    configInfo.append("QMANAGER NAME = " + qnameStr + "\n");
	    configInfo.append("QMANAGER PORT = " + portStr + "\n");
	    configInfo.append("INTEGRATION NODE  NAME = " + intnodestr + "\n");	    
		    configInfo.append("");
	    namespace = "File";
	    if (!isFileBased) {
	    	namespace = "LDAP";
	    }
	    configInfo.append("JNDI NAMESPACE LOCATION = " + namespace+ "\n");
	    String ssl = "No";
	    // isLDAPSSl keeps its initial "No" in the file-system branch, so this test is safe for
	    // both namespaces.
	    if (isLDAPSSl.equalsIgnoreCase("Yes")) {
	    	ssl = "Yes";
	    }
	    configInfo.append("SSL = " + ssl + "\n");
	    configInfo.append("USERDN ==> "+ userDN+ "\n");
	    // This is the bare URL, without the "PROVIDER_URL=" prefix written to the config file.
	    configInfo.append("JNDI PROVIDER URL ==> " + provider_URLFile +"\n");
	    configInfo.append("TOPICCONNECTIONFACTORY = " + tcFactoryString + "\n");
	    configInfo.append("JMS RESOURCE STATS = " + resourceStatsStr + "\n");
	    configInfo.append("JMS FLOW STATS = " + msgStatsStr + "\n");
	    configInfo.append("Last log file modified time : " + new java.util.Date() + "\n");
	    configInfo.append("**********************************************************************************\n");

	    System.out.println(configInfo.toString());
	    try{
	    	String testFile = eGurkha_Lib_IIB_Install_path+"/eG_IIB_test_config.log";
	    	File f = new File(testFile);
	    	if (!f.exists()) {
	    		f.createNewFile();
	    	}
	        BufferedWriter out = new BufferedWriter(new FileWriter(testFile, true));
	        
	        out.write(configInfo.toString());
	        out.close();
	}catch (IOException e) {
		e.printStackTrace();
	}catch (Exception e) {
		e.printStackTrace();
	}
	}
	
	catch (Exception e) {
	    // Reached when a prompt or file write throws; the remaining steps are skipped. Writers are
	    // nulled after each normal close, so none is closed twice here or in finally.
	    try {
		if (pWrityCF != null) {
		    pWrityCF. close ();
		    pWrityCF = null;
		}
		if (pWriterCOMLDAP != null) {
		    pWriterCOMLDAP. close ();
		    pWriterCOMLDAP = null;
		}
		if (pJmsDefs != null) {
		    pJmsDefs. close ();
		    pJmsDefs = null;
		}
	    }
	    catch (Exception ignore) {
	    }
	    e.printStackTrace();
	}
	finally {
	    // Runs on every path and closes the reader plus any writer still left open.
	    try {
		if (cons != null) {
		    cons.close();
		}
	    }
	    catch (Exception ignore) {}
	    try {
		if (pWrityCF != null) {
		    pWrityCF. close ();
		    pWrityCF = null;
		}
	    }
	    catch (Exception ignore) {}
	    try {
		if (pWriterCOMLDAP != null) {
		    pWriterCOMLDAP. close ();
		    pWriterCOMLDAP = null;
		}
	    }
	    catch (Exception ignore) {}
	    try {
		if (pJmsDefs != null) {
		    pJmsDefs.close();
		    pJmsDefs = null;
		}
	    }
	    catch (Exception ignore) {}
	}
    }

    /**
     * Runs the EgJMSIIBConfigCreation class from the command line
     * Usage java EgJMSIIBConfigCreation egurkha_install_path
     * egurkha_install_path is the eG install directory
     * e.g C:\\eGurkha
     * /opt/egurkha
     * @param args 
     */
    public static void main (String[] args) {
	// The constructor must run first because it resolves the folder that createFiles writes into.
	EgJMSIIBConfigCreation jmsLDAP = new EgJMSIIBConfigCreation(args);
	jmsLDAP.createFiles();
    }
    
    /**
     * Replaces every occurrence. Each pass appends the text before the first match plus the
     * replacement, then cuts the source after that match; "a\b\c" yields "a/", then "b/", then the
     * rest "c", giving "a/b/c".
     */
    protected String findAndReplaceString (String sourceText, String searchText, String replacetext) {
	StringBuffer sb = new StringBuffer();
	int prevIndex = 0;
	int index = sourceText.indexOf(searchText);
	while (index > -1) {

	    sb.append(sourceText.substring(prevIndex, sourceText.indexOf(searchText)) +replacetext);
	    sourceText = sourceText.substring(sourceText.indexOf(searchText) +searchText.length(), sourceText.length());

	    index = sourceText.indexOf(searchText);
	}

	// Appends whatever follows the last match; with no match at all, this is the whole input
	// unchanged.
	if (sourceText.length() > 0) {
	    sb.append(sourceText);
	}

	return (sb.toString());
    }

    /**
     * Reads one line byte by byte, turning each byte into one char. It stops at '\n', "\r\n", a
     * '\r' at end of stream, or end of stream, and returns null if no characters were read.
     */
    public static final char[] getPassword (InputStream in, String msg) throws IOException {
	// The MaskThread runs on its own thread while the line is read and is told to stop once
	// reading ends.
	MaskThread mt = new MaskThread(msg);
	Thread masker = new Thread(mt);
	masker. start();

	// The buffer starts at 128 chars and dest counts the free slots left.
	char[] buffer = new char[128];
	char[] prevBuffer = buffer;
	int i = 0, dest = buffer.length;
	int c;
	boolean isTermialated = false;
	while (!isTermialated) {
	    switch (c = in.read()) {
	    case -1:
	    case '\n':
		isTermialated = true;
		break;
	    case '\r':
		int c2 = in.read();
		// A '\r' followed by another byte pushes that byte back and falls through, so the '\r'
		// itself is stored. The wrapper exists only in this local variable.
		if ((c2 != '\n') && (c2 != -1)) {
		    if (!(in instanceof PushbackInputStream)) {
			in = new PushbackInputStream(in);
		    }

		    ((PushbackInputStream) in).unread(c2);
		}
		else {
		    isTermialated = true;
		    break;
		}
		// a lone carriage return is kept as part of the input
	    default:
		// The buffer grows when full: at the 129th char (i=128) a 256-char buffer is made, dest
		// becomes 256-128-1=127, and the old buffer is blanked with spaces.
		if (--dest < 0) {
		    prevBuffer = buffer;
		    buffer = new char[i + 128];
		    dest = buffer.length -i -1;
		    System.arraycopy(prevBuffer, 0, buffer, 0, i);
		    Arrays.fill(prevBuffer, ' ');
		    prevBuffer = buffer;
		}
		buffer[i++] = (char) c;
		break;
	    }
	}

	mt.stopMasking();
	// Returns null for an empty line or immediate end of stream, which createFiles reports as no
	// password.
	if (i == 0) {
	    return null;
	}
	// Copies exactly i chars into the result and blanks the working buffer, so only the returned
	// array holds the password.
	char[] pass = new char[i];
	System.arraycopy(buffer, 0, pass, 0, i);
	Arrays.fill(buffer, ' ');
	return pass;
    }

}
