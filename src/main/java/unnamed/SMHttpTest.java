/*
 * Turns command-line options into per-URL parallel arrays, then runs one unnamed.EgSMHttpGet child
 * JVM per URL and feeds the parsed child output into result sets. The constructor fills the
 * arrays; executeTest reads them, so the constructor must run first. executeTest builds one base
 * java command, adds per-URL arguments, and either runs each command inline through egutil or
 * hands it to an EgSMHttpThread that shares threadList. Inline output goes through
 * processHttpResults; failures build up in errorMsg, with encryptPwdHash giving the text to report
 * for each command.
 */
package unnamed;

import com.eg.EgJavaHome;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SMHttpTest extends EgTest
{
    /**
     * Created in the constructor; executeTest uses it to run each command on the single-threaded
     * path.
     */
    private EgUtilities egutil = null;
    /**
     * urlList, userList, passList, contentList, encodingList, desc and contentMode are parallel
     * arrays indexed by URL position; all but desc default to "none".
     */
    private String[] urlList;
    private String[] userList;
    private String[] passList;
    private String[] contentList;
    private String[] encodingList;
    /**
     * Collects -host, -port and every unrecognised option with its value, passed verbatim to every
     * child command.
     */
    private String argumentsForTest = "";
    private String[] desc;
    private String[] contentMode;
    /**
     * Static, so once one instance sees a Windows OS name it stays true for all instances.
     */
    private static boolean isWindowsOS = false;
    /**
     * Quoted classpath option, set only on Windows, so paths with spaces stay one argument.
     */
    private String param;
    private String cPath;
    /**
     * Filled by getEnvParameters; only the Windows branch of executeTest puts it on the command
     * line.
     */
    private String sysProps = "";
    private String javaPath;

    /**
     * Seconds value forwarded as -timeout; negative input resets it to 10, zero is kept.
     */
    private long timeOut = 10L;
    private Hashtable encryptPwdHash = new Hashtable();


    public static void main(String[] args)
    {
        new SMHttpTest(args).executeTest();
    }

    /**
     * Walks all JVM system properties and appends each kept one as -Dkey="value" to sysProps,
     * space separated. For example java.home=C:\jre\ becomes -Djava.home="C:\jre".
     */
    public void getEnvParameters()
    {
        Properties p = System.getProperties();
        int count = 0;
        Enumeration keys = p.propertyNames();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            String value = (String) p.get(key);
            // Separator keys are dropped before the name filter, so a key such as path.separator
            // never reaches the command.
            if (key.indexOf("separator") >= 0)
            {
                continue;
            }
            if (value.equals(""))
            {
                continue;
            }
            //to remove the \\;  for windows class path
            if ((value).endsWith("\\"))
            {
                value = value.substring(0, value.length() - 1);
            }
            // Keeps a key only if it contains one of the six substrings; indexOf matches anywhere,
            // so longer keys that contain one also pass.
            if (( key.indexOf("sun.boot.library.path")<0 ) && ( key.indexOf("java.runtime.version")<0) &&  (key.indexOf("java.home") <0) && (key.indexOf("java.version")<0) && (key.indexOf("java.ext.dirs")<0) && (key.indexOf("sun.boot.class.path")<0))
            {
                continue;
            }

            // The first entry gets no leading space; later ones are joined with a single space.
            if ((sysProps != null) && (!sysProps.equals("")))
            {
                sysProps += " -D" + key + "=\"" + value + "\"";
            }
            else
            {
                sysProps = "-D" + key + "=\"" + value + "\"";
            }
        }
    }

    /**
     * With fewer than two arguments it prints usage and returns early, leaving every array unset.
     */
    public SMHttpTest(String[] args)
    {
        super(args);
		if (args.length < 2) {
			System.err.println(
			    "Usage: SMHttpTest -url <URL> -proxyHost <proxyHost> -proxyPort <proxyPort> -cookieFile <cookieFile>");
	
			return;
		}
        String url           = null;
        Object obj           = null;
        String contentMatch  = "";
        String credentials   = "";
        String encoding      = "";

        egutil = EgUtilities.createInstance();

        // Each recognised option uses the next argument as its value. -url, -host, -port and
        // -credentials match case-sensitively; -timeout, -content and -encoding do not.
        for(int i=0; i<args.length; i++)
        {
            if (args[i].equals("-url") && i + 1 < args.length)
            {
               url = new String(args[i+1]);
               i++;
            }
            else if (args[i].equals("-host") && i + 1 < args.length)
            {
               targetHost = new String(args[i+1]);
               argumentsForTest += " -host " + targetHost;
               i++;
            }
            else if (args[i].equals("-port") && (i + 1 < args.length))
            {
                portNo = new String(args[i+1]);
                argumentsForTest += " -port " + portNo;
                i++;
            }
            else if (args[i].equalsIgnoreCase("-timeout") && (i + 1 < args.length))
            {
                i++;
                // A non-numeric value throws NumberFormatException out of the constructor.
                timeOut = Long.parseLong(args[i]);
                if (timeOut < 0)
                {
                    timeOut = 10L;
                }
            }
            else if (args[i].equalsIgnoreCase("-content") && (i + 1 < args.length))
            {
                i++;
                contentMatch = args[i];
            }
            else if (args[i].equalsIgnoreCase("-encoding") && (i+1 < args.length))
            {
                i++;
                encoding = args[i];
            }
            else if (args[i].equals("-credentials") && (i + 1 < args.length))
            {
                i++;
                credentials = args[i];
            }
            else
            {
                argumentsForTest += " " + args[i] + " ";
                i++;
                if (i < args.length)
                {
                    argumentsForTest += args[i];
                }
            }
       }

         //populate the arrays
        StringTokenizer tkn = new StringTokenizer(url, "|");
        ArrayList AL = null;
        int counter = 0;
        int numTokens = tkn.countTokens();
        urlList = new String[0];
        if(numTokens > 0)
        {
           urlList = new String[numTokens];
           desc = new String[numTokens];
           for(int i=0; i < numTokens; i++)
           {
               String tokn = tkn.nextToken();
               int pos = tokn.indexOf(":");
               if(pos >= 0)
               {
                    desc[i] = tokn.substring(0, pos);
                    urlList[i] = tokn.substring(pos+1);
               }
           }
        }

        String[] val = null;
        int statusCode = 0;

        // Every slot starts as "none" so each child command always gets a value for these options.
        contentList = new String[urlList.length];
        contentMode = new String[urlList.length];
        encodingList = new String[urlList.length];
        for(int i=0; i < contentList.length; i++)
        {
            contentList[i] = "none";
            contentMode[i] = "none";
            encodingList[i] = "none";
        }

        // -content holds "mode:text" pairs in URL order. "m:Welcome" gives contentMode[0]="m" and
        // contentList[0]="Welcome"; tokens beyond the URL count are ignored.
        tkn = new StringTokenizer(contentMatch, "|");
        int countTokens = tkn.countTokens();
        if(countTokens > 0)
        {
            for(int i=0; i < countTokens; i++)
            {
                if (i >= contentList.length) break;
                String tokn = tkn.nextToken();
                int cpos = tokn.indexOf(":");
                if(cpos >= 0)
                {
                    contentMode[i] = tokn.substring(0, cpos);
                    contentList[i] = tokn.substring(cpos+1);
                }
            }
        }

        //populate the user and pass
        userList = new String[urlList.length];
        passList = new String[urlList.length];
        for(int i=0; i < userList.length; i++)
        {
            userList[i] = "none";
            passList[i] = "none";
        }

        // Split at the first colon, so a password may itself contain colons; pairs map to URLs by
        // position.
        StringTokenizer userTkn = new StringTokenizer(credentials, "|");
        int userTknCount = userTkn.countTokens();
        if(userTknCount > 0)
        {
            for(int i=0; i < userTknCount; i++)
            {
                String tokn = userTkn.nextToken();
                int urlSeparatorPos = tokn.indexOf(":");
                if(urlSeparatorPos >= 0)
                {
                    userList[i] = tokn.substring(0, urlSeparatorPos);
                    passList[i] = tokn.substring(urlSeparatorPos + 1);
                }
            }
        }

        //populate the encoding
        StringTokenizer encTkn = new StringTokenizer(encoding, "|");
        int encCount = encTkn.countTokens();
        if (encCount > 0)
        {
            for (int i=0; i<encCount; i++)
            {
                if (i >= encodingList.length) break;
                String tkn2 = encTkn.nextToken().trim();
                encodingList[i] = tkn2;
            }
        }

        // Field numbers read back from child output must be below this value, or
        // processHttpResults discards them.
        numOutputFields = 12;

        if ((System.getProperty("os.name").toLowerCase().indexOf("win") >= 0))
        {
            isWindowsOS = true;
        }


        //Hack to pass the special characters to cmd.exe
        if (isWindowsOS)
        {
            if (urlList != null)
            {
                for (int ind = 0; ind < urlList.length; ind++)
                {
                    urlList[ind] = replace(urlList[ind], "%", "%%");
                }
            }

            String classPath = System.getProperty("java.class.path");
            param = " -cp \"" + classPath + "\"";

            // Holds the Java home bin directory using Windows separators.
            javaPath = EgJavaHome.getJavaHome();
            javaPath = javaPath + "\\bin\\";
        }


    }

    /**
     * Builds the base launcher, runs or queues one command per URL, waits for all queued threads,
     * then calls updateAllResultSets. Returns true only if errorMsg stayed empty; any exception
     * returns false.
     */
    @Override
    public boolean executeTest()
    {
        try {
            initTest();
            String line = "";
            // Get the Os name.
            String osName = System.getProperty("os.name");
            String osVersion = System.getProperty("java.version");
            String ops = null;


            // This flag is used to check whether the JRE version is higher than 1.5.
            boolean flag = false;
            // String comparison is lexicographic: "1.8.0_292" and "11.0.2" both sort after "1.5",
            // so flag becomes true.
            int res = osVersion.compareTo("1.5");
            if (res > 0)
            {
                flag = true;
            }

            // Lexicographic too: "11.0.2" and "9.0.1" sort after "10.0" (coredump options);
            // "1.8.0" fails that test but beats "1.7" (minidump options); "1.6.0" beats "1.6";
            // "1.5.0" leaves ops null.
            if (osVersion.compareTo("10.0") > 0) {
                ops = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";

                if (osName.toLowerCase().indexOf("win") >= 0) {
                    ops = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
                }
            } else if (osVersion.compareTo("1.7") > 0) {
                ops = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";

                if (osName.toLowerCase().indexOf("win") >= 0) {
                    ops = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
                }
            } else if (osVersion.compareTo("1.6") > 0) {
                ops = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";

                if (osName.toLowerCase().indexOf("win") >= 0) {
                    ops = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
                }
            }

            String java = "java";

            if (ops != null) {
                java = java + " " + ops;
            }

            if (isWindowsOS)
            {
                boolean clientDir = true;
                // -client is added only when flag is set and the bundled jre has a client
                // directory.
                File inProgressFile = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");

                if (!inProgressFile.exists())
                {
                    clientDir = false;
                }

              if (flag && clientDir)
              {
                    // Windows runs through cmd.exe with the bundled jre, classpath and sysProps.
                    // Other systems use the bare java command without -cp or sysProps, and AIX
                    // never gets -client.
                    line = "cmd.exe /c " + EgInstallInfo.getInstallDir() + "/jre/bin/" + java + " -client " + param + " " + sysProps + " unnamed.EgSMHttpGet ";
              }
              else
              {
                    line ="cmd.exe /c " + EgInstallInfo.getInstallDir() + "/jre/bin/" + java + " " + param + " " + sysProps + " unnamed.EgSMHttpGet ";
              }
            }
            else
            {
                if (osName.indexOf("AIX") >= 0)
                {
                    line = java + " unnamed.EgSMHttpGet ";
                }
                else if (flag)
                {
                    line = java + " -client unnamed.EgSMHttpGet ";
                }
                else
                {
                    line = java + " unnamed.EgSMHttpGet ";
                }
            }

            String[] val = null;
            ArrayList AL    = null;
            // Reset on every run so error lookups and messages only reflect this execution.
            encryptPwdHash = new Hashtable();
			errorMsg = "";
			// Shared with each EgSMHttpThread; the wait loops below only poll its size.
			Vector threadList = new Vector();
            for(int i=0; i < urlList.length; i++)
            {
                // Converts "%%" back to "%" on Windows, then URL-encodes so the URL passes as one
                // token. The one-argument URLEncoder.encode uses the platform default charset.
                String url1 = URLEncoder.encode(isWindowsOS ? replace(urlList[i], "%%", "%") : urlList[i]);

                long currentTime = System.currentTimeMillis();

		// The password goes through EgCrypt.encrypt and the user and content are quoted. The same
		// text is the command run and the key getErrString looks up.
		String hashKeyVal = line + " -url " + url1 + " " + argumentsForTest + " -contentMode " + contentMode[i] + " -content \""+contentList[i]+"\" -user \""+userList[i]+"\""+" -pass "+ EgCrypt.encrypt(passList[i]) + " -timeout " + timeOut + " -encoding " + encodingList[i];
		String lineNew = line + " -url " + url1 + " " + argumentsForTest + " -contentMode " + contentMode[i] + " -content \""+contentList[i]+"\" -user \""+userList[i]+"\""+" -pass "+ EgCrypt.encrypt(passList[i]) + " -timeout " + timeOut + " -encoding " + encodingList[i];

                encryptPwdHash.put(hashKeyVal, lineNew);

                System.out.println("executing " + lineNew);


                // Threads are used only for more than one URL with maxThreads above 1; otherwise
                // each command runs inline, one after another.
                if ((urlList.length > 1) && (maxThreads > 1))
                {
                    // Polls every 500 ms while threadList holds maxThreads or more entries; this
                    // loop never removes entries itself.
                    while (threadList.size() >= maxThreads)
                    {
                        suspendForPeriod(500L);
                    }
					EgSMHttpThread thread = new EgSMHttpThread(this, urlList[i], desc[i], hashKeyVal, threadList);
                    currentTime = System.currentTimeMillis();
					// Locks the same monitor as the synchronized processHttpResults.
					synchronized (this)
					{
						threadList.add(thread);
					}
                }
                else
                {
                    currentTime = System.currentTimeMillis();
                    // Needs at least two lists back; only the first is read as output lines, and
                    // anything shorter is recorded as a failure.
                    AL = egutil.getExecOutputLines(hashKeyVal);
                    if(AL != null && AL.size() >= 2)
                    {
                         ArrayList inAL = (ArrayList)AL.get(0);
                         if(inAL != null && inAL.size() != 0)
                         {
                             Exception ex = null;
                             try{
                                 // A parse failure for one URL is recorded and the loop goes on to
                                 // the next URL.
                                 processHttpResults(inAL, urlList[i], desc[i]);
                             }
                             catch(Exception e){
							 	errorMsg += "Error in SMHttpTest for " + getErrString(hashKeyVal) + " Exception is " + e.toString();
                             }
                         }
                         else{
                            errorMsg += "Failed to run " + getErrString(hashKeyVal) + " Output is " + inAL;
                         }
                    }
                    else{
					 	errorMsg += "Failed to run " + getErrString(hashKeyVal) + " AL is " + AL;
                    }
                }
            }
			// Result sets are updated only after every queued thread has left threadList.
			while (threadList.size() > 0)
			{
    			suspendForPeriod(500L);
			}
			updateAllResultSets();
			if (!errorMsg.equals(""))
			{
				return false;
			}
			else
			{
				return true;
			}
        }
        catch(Exception e){
            System.out.println("[SMHttpTest] Exception occured while calling the executeTest : " + e.toString());
            e.printStackTrace();
            return false;
        }
    }


	/**
	 * Returns the text mapped for a command in encryptPwdHash, or the command itself when it has
	 * no entry.
	 */
	public String getErrString(String key)
	{
		if (encryptPwdHash != null && encryptPwdHash.containsKey(key))
		{
			key  = (String) encryptPwdHash.get(key);
		}
		return key;
	}

    /**
     * Each line is "prefix*field*value"; a prefix may contain '*' and is rebuilt from all but the
     * last two tokens. If the prefix has a '+', everything after the first '+' is replaced by
     * desc: "site+x*3*42.5" with desc "Home" gives ("site+Home", 3, 42.5). Lines with fewer than
     * three tokens are skipped, and StringTokenizer collapses repeated '*'.
     */
    public synchronized void processHttpResults(ArrayList AL, String url, String desc)
    {
        for(int i=0; i < AL.size(); i++)
        {
            String value = (String) AL.get(i);
            StringTokenizer st  = new StringTokenizer(value, "*");
            int countTknVal = st.countTokens();

            if(countTknVal >= 3)
            {
                String tmpStr = "";
                // Joins the first countTknVal-2 tokens with '*' between them but not after the
                // last: "a*b*3*1.0" gives "a*b".
                for(int m=0; m < countTknVal-2; m++)
                {
                    tmpStr += st.nextToken();
                    if(m != countTknVal-3)
                    {
                        tmpStr += "*";
                    }
                }
                String urlPrefix = tmpStr;
                int posi = urlPrefix.indexOf("+");
                if(posi >= 0)
                {
                    urlPrefix = urlPrefix.substring(0,posi+1) + desc;
                }
                // A non-numeric field or value throws, which the inline caller records in
                // errorMsg.
                int fieldNo = Integer.parseInt(st.nextToken());
                double dataVal = Double.parseDouble(st.nextToken());
                if(fieldNo < numOutputFields)
                {
                    addValueToResultSet(urlPrefix, fieldNo, dataVal);
                }
            }
        }
    }

    /**
     * Replaces non-overlapping matches from left to right: replace("50%", "%", "%%") gives "50%%";
     * the unmatched tail is appended at the end.
     */
    private String replace(String mainStr, String oldStr, String newStr)
    {
        StringBuffer sb = new StringBuffer();
        while (mainStr.indexOf(oldStr) > -1)
        {
            String prefix = mainStr.substring(0, mainStr.indexOf(oldStr));
            sb.append(prefix + newStr);
            mainStr = mainStr.substring(mainStr.indexOf(oldStr) + oldStr.length(), mainStr.length());
        }
        if (mainStr.length() > 0)
        {
            sb.append(mainStr);
        }
        return sb.toString();
    }
    /**
     * Sleeps until a fixed deadline. An interrupt only ends the current sleep early, and the loop
     * then sleeps again for the remaining time.
     */
    private void suspendForPeriod(long milliSeconds)
    {
        long suspend = System.currentTimeMillis() + milliSeconds;

        while(milliSeconds > 0)
        {
            // check for minimum milliSeconds
            if (milliSeconds < EgAgentCommon.minimumSleep)
            {
                milliSeconds = EgAgentCommon.minimumSleep;
            }
            try
            {
                Thread.sleep(milliSeconds);
            }
            catch(InterruptedException e)
            {
            }
            milliSeconds = suspend - System.currentTimeMillis();
        }
    }
}
