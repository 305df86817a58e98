/*
 * Collects availability and response-time figures from reports that an external batch run leaves
 * on disk, one pass per configured script. The constructor reads flag/value pairs and splits the
 * script value on '|' into identifier=path entries. Each executeTest call derives a report folder
 * and a marker-file prefix from host, port and identifier, and skips scripts whose folder is
 * absent. For the others it parses the detail and summary files into two-field result rows and
 * then deletes the folder. Marker files created around each parse let the generated batch script
 * wait until parsing is finished before it replaces the folder.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClientTest extends EgTest{

  /**
   * Raw '|'-separated script list as given; scrNames holds its parsed entries, and ClientTester
   * reads scrNames to build the batch script.
   */
  public String script;
  public String outputDir;
  public String userName;
  public String userPasswd;
  public int maxOpenTasks;
  /**
   * Stays empty when no -script flag is given, so executeTest then processes no scripts.
   */
  public String scrNames[] = new String[0];
  /**
   * True until the first executeTest finishes. While it is true, leftover report folders and
   * marker files from an earlier run are removed before each script is processed.
   */
  private boolean firstTime=true;
  private String index;

  public ClientTest (String[] parameters) {
    super(parameters);

    // Two output fields per row: field 0 is availability and field 1 is time, matching the
    // addValueToResultSet calls in executeTest.
    numOutputFields = 2;

    // The host flag must come first or the process exits; later flags may appear in any order.
    if (parameters.length < 2 || !parameters[0].equalsIgnoreCase("-host")) {
		System.err.println("Usage: ClientTest -host <hostName> -port <portNo> -script <sctName> -outputdir <outputdir> -user <userName> -password <password> -maxOpenTasks <maxOpenTasks>");
		System.exit(-1);
    }
	  targetHost = new String(parameters[1]);
    if  (parameters.length > 2) {
        for (int i=2; i<parameters.length; i++) {
	    if (parameters[i].equalsIgnoreCase("-port")) {
		// Each flag consumes the next argument. A flag with no value ends parsing but keeps the
		// values already read.
		if (++i >= parameters.length) {
	            System.err.println("Usage: ClientTest -host <hostName> -port <portNo> -script <sctName> -outputdir <outputdir> -user <userName> -password <password> -maxOpenTasks <maxOpenTasks>");
        	    return;
	        }
		portNo = new String(parameters[i]);
            } else if (parameters[i].equalsIgnoreCase("-script")) {
		if (++i >= parameters.length) {
	            System.err.println("Usage: ClientTest -host <hostName> -port <portNo> -script <sctName> -outputdir <outputdir> -user <userName> -password <password> -maxOpenTasks <maxOpenTasks>");
        	    return;
	        }
		script =  new String(parameters[i]);
		// For example "A=c:\a.bat|B=c:\b.bat" gives two entries; each is split on '=' later, in
		// executeTest and ClientTester.
		StringTokenizer scrTki = new StringTokenizer(script,"|");
	    scrNames = new String[scrTki.countTokens()];
	        int count = 0;
		    while(scrTki.hasMoreTokens() ) {
			scrNames[count++] = scrTki.nextToken() ;
		    }
            } else if (parameters[i].equalsIgnoreCase("-outputdir")) {
			if (++i >= parameters.length) {
		            System.err.println("Usage: ClientTest -host <hostName> -port <portNo> -script <sctName> -outputdir <outputdir> -user <userName> -password <password> -maxOpenTasks <maxOpenTasks>");
	    		    return;
        		}
		outputDir = new String(parameters[i]);
		// A trailing backslash is dropped because report paths are later built as outputDir plus a
		// backslash.
		if(outputDir.charAt(outputDir.length()-1) == '\\') {
		outputDir = outputDir.substring(0,outputDir.length()-1);
		}
            } else if (parameters[i].equalsIgnoreCase("-user")) {
			if (++i >= parameters.length) {
		            System.err.println("Usage: ClientTest -host <hostName> -port <portNo> -script <sctName> -outputdir <outputdir> -user <userName> -password <password> -maxOpenTasks <maxOpenTasks>");
	    		    return;
        		}
		userName = new String(parameters[i]);
            } else if (parameters[i].equalsIgnoreCase("-password")) {
			if (++i >= parameters.length) {
		            System.err.println("Usage: ClientTest -host <hostName> -port <portNo> -script <sctName> -outputdir <outputdir> -user <userName> -password <password> -maxOpenTasks <maxOpenTasks>");
	    		    return;
        		}
		userPasswd  = new String(parameters[i]);
            } else if (parameters[i].equalsIgnoreCase("-maxOpenTasks")) {
			if (++i >= parameters.length) {
		            System.err.println("Usage: ClientTest -host <hostName> -port <portNo> -script <sctName> -outputdir <outputdir> -user <userName> -password <password> -maxOpenTasks <maxOpenTasks>");
	    		    return;
        		}
		try {
		maxOpenTasks  = Integer.parseInt((parameters[i]));
		// Negative or non-numeric values fall back to 0.
		if (maxOpenTasks < 0)
			maxOpenTasks = 0;
	    	} catch (NumberFormatException e) {
			maxOpenTasks = 0;
		}
            }
	}
    }
  } //constructor


	public boolean executeTest(){

	System.out.println("inside execute test");

	initTest();

	String install_dir = EgInstallInfo.getInstallDir();

	String parseFiles = null;

	QAReportDetails qrepo = new QAReportDetails();
	StringTokenizer orgTokens = null;

	QAReportUtils qUtils = new QAReportUtils();
	QAReportSummary qSum = new QAReportSummary();
	double savail,stime;
	savail = 0.0;
	stime = 0.0;
	File recheck = null;

	for( int i=0; i< scrNames.length ; i++ ) {
	      orgTokens = new StringTokenizer(scrNames[i],"=");
	      // Entries that do not split into exactly two '='-separated tokens are reported and
	      // skipped; only the identifier before '=' is used here, and the path token is discarded.
	      if(orgTokens.countTokens() != 2) {
		System.out.println("Script name wrongly entered.\nUsage: Script Identifier=Script File path");
		continue;
	      }

	      String batName = orgTokens.nextToken();
	      orgTokens.nextToken();

		// For host h, port 80 and identifier A this gives outputDir\h 80 A and installDir\tmp\h 80
		// A, the same names ClientTester writes into the batch script.
		String reportDir = outputDir+"\\"+targetHost+" "+portNo+" "+batName;
		parseFiles       = install_dir+"\\tmp\\"+targetHost+" "+portNo+" "+batName;
		System.out.println("reportDir: "+reportDir);
		System.out.println("parseFiles: "+parseFiles);

		if (firstTime) {
			qUtils.removeFolder(reportDir);
  			qUtils.removeFolder(parseFiles+" QAPeB");
  			qUtils.removeFolder(parseFiles+" QAPeD");
			System.out.println("First Time: remove folder called");
		}

		recheck = new File(reportDir);
		// No folder means the batch run has not yet renamed a report into place for this script,
		// so nothing is parsed.
		if(recheck.exists() == false)
			continue;

		try {
			//create the file QAPeB
			System.out.println("parseFiles: \""+parseFiles+" QAPeB");
			// The QAPeB marker signals that parsing has begun; the batch script loops while it
			// exists without QAPeD.
			recheck = new File(parseFiles+" QAPeB");
			if (recheck.createNewFile())
				System.out.println("parsing begin file created");
		} catch (Exception e) {
			e.printStackTrace();
		}

		  // Each key parsed from the Detail file becomes its own row holding availability and
		  // time.
		  String[] params = qUtils.fileAccess(reportDir,"Detail");
      		if (params != null) {
			qrepo.parseReport(params);
		   }

		//get the details out of this
		java.util.Hashtable hash = qrepo.getMeasures();

		for(Enumeration enumi = hash.keys(); enumi.hasMoreElements();) {
			String key = (String)enumi.nextElement();
			index = siteName+""+siteAndInfoSeparator+""+EgTest.configInfo.infoFieldSeparator+key;
			ArrayList a = (ArrayList)hash.get(key);
			savail  = ((Double)a.get(0)).doubleValue();
			stime	= ((Double)a.get(1)).doubleValue();
                        System.out.println("avail: "+savail+"\n time: "+stime);
			addValueToResultSet(index,0,savail);
			addValueToResultSet(index,1,stime);
		}

	      params = qUtils.fileAccess(reportDir,"Script");
	      if (params != null) {
		   qSum.parseReport(params);
		}
	      // Summary figures from the Script file go to a separate row named after the identifier
	      // plus " Total".
	      index = siteName+""+siteAndInfoSeparator+""+EgTest.configInfo.infoFieldSeparator+batName+" Total";
	      ArrayList a = qSum.getMeasures();
	      savail  = ((Double)a.get(0)).doubleValue();
	      stime   = ((Double)a.get(1)).doubleValue();
	      System.out.println("savail: "+savail+"\n stime: "+stime);
	      addValueToResultSet(index,0,savail);
	      addValueToResultSet(index,1,stime);

		try {
			//create the file QAPeD
			recheck = new File(parseFiles+" QAPeD");
			if (recheck.createNewFile())
				System.out.println("parse_delete file created");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//delete the backed up report
		qUtils.removeFolder(reportDir);
		// Results are pushed after each script rather than once at the end.
		updateAllResultSets();
	} //outer for

	// Stale-folder cleanup happens only during the first call; every call returns true.
	if(firstTime == true)
		firstTime = false;
    return true;
  }//executeTest()

}//class
