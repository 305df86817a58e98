/*
 * Runs one HTTP check per configured URL and combines the results into a single set of measures.
 * The constructor parses the command-line flags into parallel per-URL arrays, each indexed like
 * urlList. It also works out the java command prefix. computeMeasures builds one child-JVM command
 * per URL and runs it, either inline or through worker threads capped at maxThreads.
 * processHttpResults parses each child's output into resultSetArray and the three detail lists,
 * and computeMeasures then sums and averages what it stored. freeTest clears those stores so the
 * next run starts empty.
 */
package unnamed;

import com.eg.EgURL;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MultiHttpTest extends GenericTest
{
	
	private String[] encodingList;
	private String[] contentList;
	private String[] userList,passList;
	private String[] urlList;
	private String argumentsForTest = "";
	private String[] desc, contentMode;
	private static boolean isWindowsOS = false;
	private String param;
	private String cPath;
	private String extraOptions = "";
	private String javaPath;
	private String[] privateKeyFileList;
	private String[] privateKeyPassList;
	/**
	 * Seconds passed to each child as -timeout; a negative value given on the command line falls
	 * back to 10.
	 */
	private long timeOut = 10;
	private ArrayList procList = new ArrayList();
	/**
	 * Maps each executed command to the form shown in error text, so getErrString never prints the
	 * executed form when a mapping exists.
	 */
	private Hashtable encryptPwdHash = new Hashtable();
	/**
	 * Keyed by URL description, one list of parsed values per URL; a repeated description
	 * overwrites the earlier URL's list.
	 */
	private Hashtable resultSetArray = new Hashtable();
	/**
	 * Rows of the form description~!~url~!~value~!~value~!~value, read by MultiHttpTest_DD during
	 * upload; the tcp and dns lists below use the same layout.
	 */
	public ArrayList webAvailabilityDD = new ArrayList();
    public ArrayList tcpAvailabilityDD = new ArrayList();
    public ArrayList dnsAvailabilityDD = new ArrayList();
     private EgUtilities egutil = null;
	private String javaCmd = "java ";
	/**
	 * Number of URLs whose value at index 9 was exactly 0 or 100; it is the divisor for that
	 * measure and is reset after use.
	 */
	private int counts = 0;

	public static void main(String[] args)
	{
		MultiHttpTest iTest = new MultiHttpTest(args);
		Hashtable entityHash = new Hashtable();
		iTest.computeMeasures(entityHash);		
	}

	public MultiHttpTest(String[] args)
	{
		super(args);		
		setMeasureCount(measureCount);	
		egutil =  EgUtilities.createInstance();	
		String tempURL = null;
		String tempContentMode = "";
		String tempUserStr = "";
		String tempEncodingStr = "";
		String tempprivateKeyStr = "";
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-urls") && (i+1 < args.length))
			{
				tempURL = args[++i]; 
				while (i+1 < args.length && !args[i+1].startsWith("-"))
				{
					tempURL = tempURL + " " + args[++i]; 
				}
				tempURL = new String(tempURL);
			}
			else if (args[i].equals("-host") && (i+1 < args.length))
			{
				targetHost = new String(args[++i]);
				argumentsForTest = argumentsForTest + " -host " + targetHost;
			}
			else if (args[i].equals("-port") && (i+1 < args.length))
			{
				portNo = new String(args[++i]);
				argumentsForTest = argumentsForTest + " -port " + portNo;
			}
			else if (args[i].equalsIgnoreCase("-timeout") && i+1 < args.length)
			{
				timeOut = Long.parseLong(args[++i]);
				if (timeOut < 0)
				{
					timeOut = 10;
				}
			}
			else
			{
				// Any other flag is forwarded to each child together with the token after it, so
				// every unrecognised flag must take exactly one value.
				argumentsForTest = argumentsForTest + " " + args[i] + " " + args[++i];
			}
		}
		
		//
		// Split the URL(s) on | char - each entry is description:url
		//
		StringTokenizer tokens = new StringTokenizer(tempURL,"|");
		String tokString = null;
		int count = 0;
		int tokCount = tokens.countTokens();
                urlList = new String[0];
                if (tokCount > 0) {
                 urlList = new String[tokCount];
		 desc = new String[tokCount];
		
		for (count = 0; count < tokCount; count++)
		{
			tokString = tokens.nextToken().trim();
                        int pos = tokString.indexOf(":");
                        if (pos < 0) continue;
                        this.desc[count] = tokString.substring(0,pos);
			this.urlList[count] = tokString.substring(pos+1);
		}
                }
                 if (tokCount > 1)
                 {
                       // With several URLs the inherited timeout is scaled by their count; for
                       // example, three URLs triple it.
                       timeout = timeout * tokCount;
                       defaultTimeout = timeout;
                  }

		// Every per-URL option array starts at "none" and has the same length as urlList, so index
		// i in computeMeasures is valid for each array.
		contentList = new String[urlList.length];
		contentMode = new String[urlList.length];
		encodingList = new String[urlList.length];
		for (int i=0; i<contentList.length; i++)
		{
			contentList[i] = "none";
			contentMode[i] ="none";
			encodingList[i] = "none";
		}
		StringTokenizer contentModeTokens = new StringTokenizer(tempContentMode,"|");
		int contentModeCount = contentModeTokens.countTokens();
		if (contentModeCount > 0){
			 for (count = 0; count < contentModeCount; count ++)
	        {
                tokString = contentModeTokens.nextToken().trim();
                int pos = tokString.indexOf(":");
                if (pos < 0) continue;
                contentMode[count] = tokString.substring(0,pos);
				contentList[count] = tokString.substring(pos+1);
        } 
           }
		
		
		userList = new String[urlList.length];
		passList = new String[urlList.length];
		for (int i=0; i<userList.length; i++)
		{
			userList[i] = "none";
			passList[i] = "none";
		}
		StringTokenizer tokensu = new StringTokenizer(tempUserStr,"|");
		int tokenCount1 = tokensu.countTokens();
                if (tokenCount1 > 0) {
                for (count = 0; count < tokenCount1; count ++)
                {
                        tokString = tokensu.nextToken().trim();
                        int pos = tokString.indexOf(":");
                        if (pos < 0) continue;
                        if (count >= userList.length) break;
                        userList[count] = tokString.substring(0,pos);
			passList[count] = tokString.substring(pos+1);
			
                }
           }
	
		privateKeyFileList = new String[urlList.length];
		privateKeyPassList = new String[urlList.length];
		for (int i=0; i<privateKeyFileList.length; i++)
		{
			privateKeyFileList[i] = "none";
			privateKeyPassList[i] = "none";
		}
		StringTokenizer tokenizePrivateKey = new StringTokenizer(tempprivateKeyStr,"|");
		int tokenCount3 = tokenizePrivateKey.countTokens();
                if (tokenCount3 > 0) {
                for (count = 0; count < tokenCount3; count ++)
                {
			// Private-key entries beyond the number of URLs are ignored.
			if (count == userList.length) break;
                        tokString = tokenizePrivateKey.nextToken().trim();
			// An entry beginning with "none" is split at its first ':' into the file and the
			// encrypted password, and the password is decrypted.
			if(tokString != null && tokString.startsWith("none"))
			{
            if (tokString.indexOf(":") > -1)
			{
				privateKeyFileList[count] = tokString.substring(0,tokString.indexOf(":"));
				String temp = tokString.substring(tokString.indexOf(":") + 1);
				privateKeyPassList[count] = EgCrypt.decrypt(temp);
			}
			}
			else 
			{ if (tokString.indexOf(":") > -1)
			{
				// entry is name:file:encryptedPassword, or file:encryptedPassword without a drive letter
				String name = tokString.substring(0,tokString.indexOf(":"));
				String str = tokString.substring(tokString.indexOf(":") + 1);
				String pwd = str.substring(str.indexOf(":") + 1);
				
				// If the remainder still holds a ':', the first part was a drive letter:
				// "C:\k.pem:xyz" gives file "C:\k.pem" and password "xyz", while "k.pem:xyz" gives
				// file "k.pem" and password "xyz".
				privateKeyFileList[count] = str.indexOf(":") < 0 ? name : name+":"+str.substring(0,str.indexOf(":"));
				privateKeyPassList[count] = EgCrypt.decrypt(pwd);
			}
			}
				
                }
           }
	
	
		StringTokenizer tokensEncoding = new StringTokenizer(tempEncodingStr,"|");
		int tokenCount2 = tokensEncoding.countTokens();
		 if (tokenCount2 > 0) {
                for (count = 0; count < tokenCount2; count ++)
                {
                        tokString = tokensEncoding.nextToken().trim();
                        encodingList[count] = tokString;
			
                }
           }
      String os = System.getProperty("os.name").toLowerCase();
	 String version = System.getProperty("java.version");
	 boolean useCommandLine = false;
	 String crash_options = null;
	 boolean isJRE = true;
	 // The version string is compared as text: "1.8.0_292" is after "1.7" because '8' > '7', but
	 // not after "10.0" because '.' sorts before '0'.
	 if (version.compareTo("1.5") > 0)
	 {
	 		useCommandLine = true;	
	 }
	 if (os.indexOf("win") >= 0)
	 {
	 	isWindowsOS = true;		
	 }
	 // Child JVMs are told to write crash files to the null device; the flag set depends on the
	 // version band, and NUL replaces /dev/null on Windows.
	 if (version.compareTo("10.0") > 0) {
      crash_options = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateCoredumpOnCrash";
      if(isWindowsOS)
      crash_options = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateCoredumpOnCrash";
      } else if (version.compareTo("1.7") > 0) {
      crash_options = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null -XX:-CreateMinidumpOnCrash";
      if(isWindowsOS)
      crash_options = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL -XX:-CreateMinidumpOnCrash";
      } else if (version.compareTo("1.6") > 0) {
      crash_options = "-XX:ErrorFile=/dev/null -XX:HeapDumpPath=/dev/null";
      if(isWindowsOS)
      crash_options = "-XX:ErrorFile=NUL -XX:HeapDumpPath=NUL";
     }
      if(crash_options != null)
      javaCmd += crash_options+" ";
      
	if(isWindowsOS)
	 {
	 	File f_client = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
		if(!f_client.exists())
		  isJRE = false;		 	
		String classPath = System.getProperty("java.class.path");
		// On Windows the child classpath lists three jars from the install's lib directory,
		// separated by ';' and quoted as a whole; specification 1.3 uses a different jar list.
		param = " -Djsse.enableSNIExtension=false -cp \""+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar;"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar;"+EgInstallInfo.getInstallDir()+"/lib/dnsjava.jar\"";
                String javaSpecifiVersion = System.getProperty("java.specification.version");
                if ((javaSpecifiVersion != null) && javaSpecifiVersion.equalsIgnoreCase("1.3"))
                {
                    param =  " -Djsse.enableSNIExtension=false -cp \""+EgInstallInfo.getInstallDir()+"/lib/eg_agent.jar;"+EgInstallInfo.getInstallDir()+"/lib/eg_util.jar;"+EgInstallInfo.getInstallDir()+"/lib/jnet.jar;"+EgInstallInfo.getInstallDir()+"/lib/jcert.jar;"+EgInstallInfo.getInstallDir()+"/lib/jsse.jar;\"";
                }
	    javaPath = EgInstallInfo.getInstallDir()+"/jre/bin/";
	    String cmd = ""; 
	  	if (urlList!= null)
		   {
		   	for (int i=0; i < urlList.length ; i++)
		   	{
		   			if (isWindowsOS)
		   			{
		   				// "-client" is added only when the version is after "1.5" and the
		   				// install's jre/bin/client directory exists.
		   				if(useCommandLine && isJRE)
		   				{	
		   					cmd = javaPath + javaCmd +"-client "+ param + " " + extraOptions + " unnamed.EgHttpGet "+" -url "+ urlList[i];
				 		 	cmd = new String(cmd);
	  				 		procList.add(cmd);	 	 		
		   				}
						else
						{
							cmd = javaPath + javaCmd + param + " " + extraOptions + " unnamed.EgHttpGet " +" -url "+ urlList[i];
							cmd = new String(cmd);
							procList.add(cmd);
						}
		   			 }
		   	}
		  }
	  }  
	}

	public void computeMeasures(Hashtable entityHashMap)
	{
		try
		{
			String cmd = "";
			String osName = System.getProperty("os.name");
			String version = System.getProperty("java.version");
			boolean useCommandLine = false;
	 		if (version.compareTo("1.5") > 0)
	 		{
	 			useCommandLine = true;	
	 		}
			
			// The command prefix differs by platform: Windows runs the install's JRE through
			// "cmd.exe /c" with the classpath built in the constructor, AIX uses plain java, and
			// other systems add -client after version "1.5".
			if(isWindowsOS)
			{ 
				boolean isJRE = true;
				File f_client = new File(EgInstallInfo.getInstallDir()+"/jre/bin/client");
				if(!f_client.exists())
	 	   			isJRE = false;
				    
				if(useCommandLine && isJRE )
				   	cmd = "cmd.exe /c " +javaPath+ javaCmd +  "-client "+ param + " " + extraOptions + " unnamed.EgHttpGet ";
				else
					cmd = "cmd.exe /c " +javaPath+ javaCmd + param + " " + extraOptions + " unnamed.EgHttpGet ";
			}
			else if ( osName.indexOf("AIX")  >= 0)
			{
				cmd = javaCmd +  "unnamed.EgHttpGet ";
			}
			else
			{
				if(useCommandLine )
				    cmd = javaCmd +  "-client unnamed.EgHttpGet ";
				else
					cmd = javaCmd + "unnamed.EgHttpGet ";
			}
			long timeout;
                        ArrayList al = null;
			encryptPwdHash = new Hashtable();
			errorMsg = "";
			Vector threads = new Vector();

			for (int i=0; i < urlList.length ; i++)
			{
			String processUrl = urlList[i];
			// The query string is URL-decoded, and any remaining '%' escapes are decoded across
			// the whole URL, so the single encoding step below starts from plain text; for
			// example, "?q=a%20b" becomes "?q=a b".
			if (processUrl.indexOf("?") > -1)
			{
        			int index = processUrl.indexOf("?");
        			processUrl = processUrl.substring(0, index) + "?" + java.net.URLDecoder.decode (processUrl.substring(index + 1));
			}
			if (processUrl.indexOf("%") > -1)
			{
			
				 EgURL nssmobj = new EgURL (processUrl);
				 processUrl = nssmobj.getDecodedURL();
			}
			
			// A URL whose encoding throws is logged and skipped; a null encoding is reported as
			// invalid and produces no command.
			EgURL nssmobj = new EgURL (processUrl);
		 	String encodedURL = null;
			try
			{
			 encodedURL = nssmobj.getEncodedURL ();
			 }catch(Exception e){
			 String moreErrorDetail = EgInstallInfo.getStackTraceAsString(e);
			 System.err.println(moreErrorDetail);
			 continue;
			}
			if(encodedURL == null) 
		{
			System.err.println("[HTTPTest] " + reportingName  +" Given URL is not valid. " + processUrl);
		}
		else
		{
				
				 timeout = System.currentTimeMillis();
				// encryptCommand is executed; normalCommand is the form shown in error messages
				String encryptCommand = cmd +" -url " + "\"" + encodedURL + "\"" + " " + argumentsForTest + " -contentMode "+ contentMode[i]+" -privateKeyFile " + privateKeyFileList[i] + " -privateKeyPass " + privateKeyPassList[i]+" -content "+"\""+EgCrypt.encrypt(contentList[i])+"\"" + " -user " + "\""+userList[i]+"\"" + " -pass " + passList[i] + " -timeout " + timeOut + " -encoding "+ encodingList[i];
				
				String normalCommand = cmd  +" -url " + "\"" +encodedURL + "\"" + " " + argumentsForTest + " -contentMode "+ contentMode[i]+" -privateKeyFile " + privateKeyFileList[i] + " -privateKeyPass " + privateKeyPassList[i]+" -content "+"\""+contentList[i]+"\"" + " -user " + "\""+userList[i] +"\"" + " -pass " + EgCrypt.encrypt(passList[i]) + " -timeout " + timeOut + " -encoding "+ encodingList[i];
				
				// The executed command carries encrypted content and a plain password, while the
				// display form carries plain content and an encrypted password; this map lets
				// error text use the display form.
				encryptPwdHash.put(encryptCommand, normalCommand);
				// Worker threads are used only with more than one URL and maxThreads above 1;
				// otherwise each command runs inline in order.
				if ((urlList.length > 1) && (this.maxThreads > 1))
				{
					// Polls every 500 ms until fewer than maxThreads workers remain in the shared
					// vector before adding another.
					while (threads.size() >= maxThreads)
					{
						suspendForPeriod(500);
					}
					EgMultiHttpThread httpThread = new EgMultiHttpThread(this, urlList[i], desc[i], encryptCommand, threads);
					timeout = System.currentTimeMillis();
					synchronized (this)
					{
						threads.add(httpThread);
					}
			
				}
				else
				{
					timeout = System.currentTimeMillis();
					
					// Element 0 of the result is taken as the child's output lines, and the result
					// must have at least two elements, or the run is recorded as failed in
					// errorMsg.
					al = egutil.getExecOutputLines(encryptCommand);
					
					if (al != null && al.size() >= 2)
					{
						ArrayList chkOutput = (ArrayList)al.get(0);
						if (chkOutput != null && chkOutput.size() != 0)
						{
							try
							{
								processHttpResults(chkOutput, urlList[i], desc[i]);
							}
							catch(Exception e)
							{
								errorMsg = errorMsg + "Error in MultiHttpTest for " + getErrString(encryptCommand) + " Exception is " + e.toString();
							}
							
						}
						else
						{
							errorMsg = errorMsg + "Failed to run " + getErrString(encryptCommand) + " Output is " + chkOutput;
						}
					}
					else
					{
						errorMsg = errorMsg + "Failed to run " + getErrString(encryptCommand) + " AL is " + al;
					}
				}
				
			}
			}
			
			
			// Waits until the shared thread vector is empty; nothing else in this method bounds
			// the wait.
			while (threads.size() > 0)
			{
				//Sleep for a while
				suspendForPeriod(500);
			}
			
			// Sum the non-negative values of every URL's measures
			ArrayList finalVector = new ArrayList();
			// Combines the per-URL lists index by index.
			if (resultSetArray != null && resultSetArray.size() > 0)
		 	{
			    double dvalue;
				Enumeration enumKeys = resultSetArray.keys();
				while (enumKeys.hasMoreElements())
				{
					String key = (String) enumKeys.nextElement();
					ArrayList currentVector = (ArrayList) resultSetArray.get(key);
					if (currentVector != null && currentVector.size() > 0)
					{
						// The first list is copied as is, negatives included, and later lists are
						// added with negatives on either side counted as 0; values -1 then 3 sum
						// to 3.
						if (finalVector.size() == 0)
						{
							for (int k=0; k < currentVector.size(); k++)
							{
								dvalue = ((Double) currentVector.get(k)).doubleValue();
                                                               
								finalVector.add(new Double(dvalue));
							}
						}
						else
						{
							ArrayList tmpFinal = new ArrayList();
							for (int k=0; k < currentVector.size(); k++)
							{
							    double a1 = 0.0;
                                                            double a2 = 0.0;
                                                            if(((Double) currentVector.get(k)).doubleValue() > 0.0)
                                                               a1 = ((Double) currentVector.get(k)).doubleValue();
                                                            if(((Double) finalVector.get(k)).doubleValue() > 0.0)
                                                               a2 = ((Double) finalVector.get(k)).doubleValue();
								
								double dummy = a1+a2;
									tmpFinal.add(new Double(a1 + a2));
								
							}
							finalVector = (ArrayList) tmpFinal.clone();
						}
					}
				}
			}
				if (finalVector != null && finalVector.size() > 0 && resultSetArray != null && resultSetArray.size() > 0)
				{
                                 ArrayList finalArray = new ArrayList();
				 // Only indices 0, 2 and 9 are reported; 0 and 2 are divided by the number of
				 // stored URLs, so two URLs with 100 and 0 at index 0 give 50.
				 int hashSize = resultSetArray.size();
				 int vectorSize = finalVector.size();
				 for (int k=0; k < vectorSize; k++)
		                 {
                                     if( k == 0 || k == 2 )
				     {
				 	double dvalue = ((Double) finalVector.get(k)).doubleValue()/hashSize;
					finalArray.add(new Double(dvalue));
				     }
                                       else if (k == 9)
				     {
                                        // Index 9 is averaged over the URLs counted by
                                        // processHttpResults, and -5 is reported when none were
                                        // counted.
                                        if( counts > 0)
				        {
				            double dvalue = ((Double) finalVector.get(k)).doubleValue()/counts;
					    finalArray.add(new Double(dvalue));
                                            counts = 0;
                                        }
                                        else
					    finalArray.add(new Double(-5));
					}
			          }
                                 addNewMeasure(finalArray);
 				}
		}
		catch(Exception e)
		{
			String errorString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error:", this.entity, errorString);
		}
		
	}
	
	/**
	 * Synchronized so concurrent calls do not interleave updates to the shared lists, the counter
	 * and resultSetArray. Each output line must yield at least three '*'-separated tokens to be
	 * kept, and at least ten kept lines are needed, or get(9) throws.
	 */
	public synchronized void processHttpResults(ArrayList output, String processUrl, String desc)
	{
		
		String dtoken = "~!~";
		double dvalue;
		
		ArrayList clocks = new ArrayList();
		for (int k = 0; k < output.size(); k++)
		{
		    String outData = (String) output.get(k);
		   
		    // each line is name*status*value, where the name may itself contain '*'
		    StringTokenizer sTokenStr = new StringTokenizer(outData,"*");
		    int solt = sTokenStr.countTokens();
		     if (solt >= 3)	
		     {
		        String mData = "";
		        // All tokens except the last two are rejoined with '*' as the name; "a*b+x*0*12.5"
		        // gives name "a*b+x", status 0 and value 12.5.
		        for (int i=0; i<solt-2; i++)
		        {
		    	    String temp = sTokenStr.nextToken();
                mData+=temp;
		    	if (i!=solt-3)
		    	   mData+="*";
		        }
			String dispName = "";
			int datap = mData.indexOf("+");
			if (datap >= 0)
		        dispName =  mData.substring(0,datap+1)+desc;
		   
			String tmpStr = sTokenStr.nextToken();
			 
			int retVal = Integer.parseInt(tmpStr);

			tmpStr = sTokenStr.nextToken();
			
			dvalue = Double.parseDouble(tmpStr);
			clocks.add(new Double(dvalue));				 	
		     }
                    
		}
                   // Each detail row fills only its own value column and puts -5 in the other two;
                   // index 0 goes to web, 2 to tcp and 9 to dns.
                   String webString = desc + dtoken + processUrl + dtoken + clocks.get(0)  + dtoken + -5+ dtoken + -5;
                        webAvailabilityDD.add(webString);
                    String tcpString =  desc + dtoken + processUrl + dtoken + -5 + dtoken + clocks.get(2)  + dtoken + -5;
                        tcpAvailabilityDD.add(tcpString);
                    String dnsString =  desc + dtoken + processUrl + dtoken + -5 + dtoken + -5 + dtoken + clocks.get(9);
                        dnsAvailabilityDD.add(dnsString);
				  
		    // Only an index-9 value of exactly 0 or 100 raises counts, which computeMeasures uses
		    // as the divisor for that measure.
		    double value = (Double)clocks.get(9);
                    if(value == 100 || value == 0)
                       counts++;
                resultSetArray.put(desc,clocks);
	}
	
	/**
	 * Returns the display form recorded for an executed command, or the command unchanged if no
	 * mapping exists.
	 */
	public String getErrString(String encryptString)
	{
		if (encryptPwdHash != null && encryptPwdHash.containsKey(encryptString))
		{
			return (String) encryptPwdHash.get(encryptString);
		}
		return encryptString;
	}
	
	/**
	 * Sleeps until the deadline, re-measuring the time left after each wake-up, so an interrupted
	 * sleep only shortens one step.
	 */
	private void suspendForPeriod(long howLong)
	{
		long currentTime = System.currentTimeMillis();
		long waitUntil = currentTime + howLong;
		long timeLeft = howLong;
		
		while(timeLeft > 0)
		{
			// Each step lasts at least the minimum sleep, so the total can overshoot howLong by up
			// to that minimum.
			if (timeLeft < EgAgentCommon.minimumSleep)
				timeLeft = EgAgentCommon.minimumSleep;
			
			try{Thread.sleep(timeLeft);} catch (InterruptedException e){}
			
			currentTime = System.currentTimeMillis();
			timeLeft = waitUntil - currentTime;
		}
	}
	
	/**
	 * Replaces every occurrence: replace("a-b-c", "-", "+") appends "a+" and "b+", then the
	 * leftover "c", giving "a+b+c".
	 */
	private String replace (String sourceString, String subString, String str)
{
 StringBuffer tmpString = new StringBuffer();
 while (sourceString.indexOf(subString) > -1)
  {
    String tmp = sourceString.substring(0,sourceString.indexOf(subString));
    tmp = tmp + str;
    tmpString.append(tmp);
    sourceString = sourceString.substring (sourceString.indexOf(subString) + subString.length(), sourceString.length());
  }
 if (sourceString.length() > 0)
    tmpString.append(sourceString);
  
 return tmpString.toString();
}

	/**
	 * Swaps in empty stores so results from one run are not summed into the next; the detail lists
	 * are read by MultiHttpTest_DD, so they must be uploaded before this runs.
	 */
	public void freeTest(){
		resultSetArray = null;
        resultSetArray = new Hashtable();
        webAvailabilityDD = null;
        webAvailabilityDD = new ArrayList();
                    
        tcpAvailabilityDD = null;				
        tcpAvailabilityDD = new ArrayList();
        dnsAvailabilityDD = null;				
        dnsAvailabilityDD = new ArrayList();	
	}

}
