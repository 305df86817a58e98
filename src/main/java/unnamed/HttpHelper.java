/*
 * Runs one HTTP or HTTPS request on its own thread and records reachability, timings, response
 * code, body length and a content check in public fields that a caller reads once done is true.
 * Each constructor stores a pre-built connection and its options and then calls start(), so run()
 * begins before the constructor returns. run() writes any form arguments, connects, follows a
 * bounded number of redirects, reads the body line by line against an include or exclude pattern
 * using patternMatch, saves a Set-cookie header to a file and disconnects. Connect failures are
 * sorted into SSL, unknown-host and other cases, and the last goes through
 * checkForUnsupportedKeyword. Every instance logs through the static, synchronized debugLog, which
 * appends to one shared file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper extends Thread {

    /**
     * Shared by all instances and by debugLog, and built once when the class loads from the
     * install directory.
     */
    private static String execDebugLogFile =   
      com.eg.EgInstallInfo.getInstallDir() +"/agent/logs/http_exec.log";
    /**
     * Static, so setting it makes every instance echo each body line to standard output, as deb
     * does for a single instance.
     */
    public static boolean justPrint = false;

    /**
     * Each constructor sets only one of these two; privateKeyURL records which one run() must use.
     */
    private HttpURLConnection uc;
    private HttpsURLConnection ucs;
	/**
	 * Used only as the component label in debugLog entries; constructors without actURL leave it
	 * empty.
	 */
	private String urlString = "";
	private boolean privateKeyURL = false;

    /**
     * All four times are epoch milliseconds: startTime when run begins, getTime after connect,
     * firstRespTime after redirects and before the body, lastRespTime after the body is read.
     */
    public long getTime = 0;
    public long firstRespTime =0;
    public long lastRespTime =0;
    public long startTime = 0;
    /**
     * 100 once connect succeeds, -5 on an unknown host, 0 otherwise.
     */
    public int tcpConnectionAvailability = 0;
    /**
     * -1 means undecided, 100 means the content check passed or was not requested, 0 means it
     * failed.
     */
    public int contentValidity = -1;
    public int responseCode = -1;
    /**
     * -5 until the body stage is reached; if the server reports no length, it is replaced by the
     * number of characters read.
     */
    public int contentLength = -5;
    public int dnsavail = 100;
	private String cookieFile;
    /**
     * done is set on every exit from run(). status is false only when an argument write fails, a
     * redirect URL is malformed or a later exception occurs; handled connect failures still leave
     * it true.
     */
    public boolean done = false;
    public boolean status = false;
	/**
	 * Package-private and false by default; it gates stack-trace output in
	 * checkForUnsupportedKeyword and in the last catch of run().
	 */
	boolean debug = false;

	private String content = "none";
	private String contentMode = "none";
	/**
	 * Joined with '&' and written as the request body before connecting.
	 */
	private String[] argsList = null;
	private boolean deb = false;
	private boolean followRedirects = true;
	/**
	 * Null or "none" makes run() decode the body as ISO-8859-1.
	 */
	private  String encoding = null;


	/**
	 * Constructors differ only in which options they store. Because each ends with start(), the
	 * connection must already be fully configured, including output enabled when args are given,
	 * since run() may use it at once.
	 */
	public HttpHelper(HttpURLConnection  url,String cookieFile,
				String actURL,boolean callingFrom) {
		uc = url;
		this.cookieFile = cookieFile;
		urlString = actURL;
		start();
	}
	
	/**
	 * HTTPS variants also set privateKeyURL so run() uses the secure connection throughout.
	 */
	public HttpHelper(HttpsURLConnection url,String cookieFile,
				String actURL,boolean callingFrom) {
        ucs = url;
		this.cookieFile = cookieFile;
		privateKeyURL = true;
		urlString = actURL;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
				String encoding,String actURL,boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		this.encoding = encoding;
		urlString = actURL;
        start();
    }

    public HttpHelper(HttpsURLConnection url,String cookieFile,
				String encoding,String actURL,boolean callingFrom) {
        ucs = url;
		this.cookieFile = cookieFile;
		this.encoding = encoding;
		privateKeyURL = true;
		urlString = actURL;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,
				String[] args, String actURL,  boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		urlString = actURL;
		this.argsList = args;
        start();
    }
 
    public HttpHelper(HttpURLConnection url,String cookieFile,
				String[] args, String encoding, String actURL,  boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		this.argsList = args;
		this.encoding = encoding;
		urlString = actURL;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,
				String[] args, boolean deb, 
				boolean followRedirects, String actURL,  boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		this.argsList = args;
		this.deb = deb;
		urlString = actURL;
		this.followRedirects = followRedirects;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,
				String[] args, boolean deb, 
				boolean followRedirects, String encoding, String actURL,   
				boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		this.argsList = args;
		this.deb = deb;
		this.followRedirects = followRedirects;
		urlString = actURL;           
		this.encoding = encoding;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String actURL, boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		urlString = actURL;           
		content = cont;
        start();
    }
    
    public HttpHelper(HttpsURLConnection  url,String cookieFile,
		String mode,String cont, String actURL, boolean callingFrom) {
        ucs = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		privateKeyURL = true;
		urlString = actURL;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String encoding,String actURL, boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.encoding = encoding;
		urlString = actURL;           
        start();
    }
    
    public HttpHelper(HttpsURLConnection  url,String cookieFile,
		String mode,String cont, String encoding,String actURL, boolean callingFrom) {
        ucs = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.encoding = encoding;
		privateKeyURL = true;
		urlString = actURL;           
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String[] args, String actURL, 
						boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		urlString = actURL;           
		this.argsList = args;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,
		String mode,String cont,
		String[] args, String encoding, String actURL, boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.argsList = args;
		this.urlString = actURL;           
		this.encoding = encoding;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String[] args, 
			boolean deb, boolean followRedirects, String actURL, boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.argsList = args;
		this.deb = deb;
		this.urlString = actURL;           
		this.followRedirects = followRedirects;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String[] args, 
		boolean deb, boolean followRedirects, String encoding,String actURL, boolean callingFrom) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.argsList = args;
		this.deb = deb;
		this.followRedirects = followRedirects;
		this.urlString = actURL;           
		this.encoding = encoding;
        start();
    }
    
    /**
     * Variants without actURL log with an empty component label.
     */
    public HttpHelper(HttpURLConnection url,String cookieFile) {
        uc = url;
		this.cookieFile = cookieFile;
        start();
    }
    
    public HttpHelper(HttpsURLConnection url,String cookieFile) {
        ucs = url;
		this.cookieFile = cookieFile;
		privateKeyURL = true;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,String encoding) {
        uc = url;
		this.cookieFile = cookieFile;
		this.encoding = encoding;
        start();
    }
    

    public HttpHelper(HttpsURLConnection url,String cookieFile,String encoding) {
        ucs = url;
		this.cookieFile = cookieFile;
		this.encoding = encoding;
		privateKeyURL = true;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,
      String[] args) {
        uc = url;
		this.cookieFile = cookieFile;
		this.argsList = args;
        start();
    }
 
    public HttpHelper(HttpURLConnection url,String cookieFile,
      String[] args, String encoding) {
        uc = url;
		this.cookieFile = cookieFile;
		this.argsList = args;
		this.encoding = encoding;
        start();
    }

    public HttpHelper(HttpURLConnection url,String cookieFile,
      String[] args, boolean deb,boolean followRedirects) {
        uc = url;
		this.cookieFile = cookieFile;
		this.argsList = args;
		this.deb = deb;
		this.followRedirects = followRedirects;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,
      String[] args, boolean deb,boolean followRedirects, String encoding) {
        uc = url;
		this.cookieFile = cookieFile;
		this.argsList = args;
		this.deb = deb;
		this.followRedirects = followRedirects;
		this.encoding = encoding;
        start();
    }
    
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
        start();
    }
    
    public HttpHelper(HttpsURLConnection  url,String cookieFile,
		String mode,String cont) {
        ucs = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		privateKeyURL = true;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String encoding) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.encoding = encoding;
        start();
    }
    
    public HttpHelper(HttpsURLConnection  url,String cookieFile,
		String mode,String cont, String encoding) {
        ucs = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.encoding = encoding;
		privateKeyURL = true;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String[] args) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.argsList = args;
        start();
    }
    
    public HttpHelper(HttpURLConnection url,String cookieFile,
		String mode,String cont, String[] args, String encoding) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.argsList = args;
		this.encoding = encoding;
        start();
    }
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String[] args, boolean deb,boolean followRedirects) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.argsList = args;
		this.deb = deb;
		this.followRedirects = followRedirects;
        start();
    }
    
    
    public HttpHelper(HttpURLConnection  url,String cookieFile,
		String mode,String cont, String[] args, boolean deb,boolean followRedirects, String encoding) {
        uc = url;
		this.cookieFile = cookieFile;
		contentMode = mode;
		content = cont;
		this.argsList = args;
		this.deb = deb;
		this.followRedirects = followRedirects;
		this.encoding = encoding;
        start();
    }
    
    /**
     * Wildcard match where '*' stands for any run of characters. Without '*', the whole line must
     * equal the pattern, ignoring case; with '*', matching is case-sensitive. For example, "ab*cd"
     * against "abXXcd" passes the prefix and suffix checks, then finds "ab", cuts the line to
     * "XXcd", and finds "cd", so it returns true.
     */
    private boolean patternMatch(String outString, String searchString) 
	{
 		if (searchString.equals("*")) 
		{
			return true;
		}

 		int ir = searchString.indexOf("*");
 		if (ir < 0)
			return (outString.equalsIgnoreCase(searchString));

 		boolean flag = false;
 		boolean startsWithCond = false;
 		boolean endsWithCond = false;

 		// A leading or trailing literal anchors the first or last piece to that end of the line,
 		// so "ab*" fails on "xab" even though "ab" occurs in it.
 		if (!searchString.startsWith("*"))
			startsWithCond = true;

 		if (!searchString.endsWith("*")) 
		{
			endsWithCond = true;
		}

 		StringTokenizer st = new StringTokenizer (searchString,"*");
 		int count = st.countTokens();
 		String newString = new String(outString);

 		String[] patterns = new String[count];

		// Zero pieces happens only for patterns made entirely of '*' other than the single "*"
		// handled above, such as "**".
		if (count <= 0) {
	   		return false;
		}
	
		for (int i = 0; i < count; i++) {
	   		patterns[i] = st.nextToken();
		}
		
		int index = 0;
		if (startsWithCond && !newString.startsWith(patterns[0]))
			return false;

		if (endsWithCond && !newString.endsWith(patterns[count -1]))
			return false;
	
		String s1 = null;
		// Each piece must occur after the previous match, so "b*a" fails on "ab" because the
		// search for "a" starts after "b".
		for (int j = 0; j < count; j++) 
		{ 
   			s1 = patterns[j];
   			if ((index = newString.indexOf(s1)) == -1) 
				return false;

   			flag = true;
   			index += s1.length();
   			newString = new String(newString.substring(index));
 		}
		return flag;
	}

    public void run() {
	    if (deb) 
		{
           debugLog("DEBUG",urlString,"**** start thread at: " + new Date());
		}
		        
        startTime = System.currentTimeMillis();
        responseCode = -1;
        contentLength = -5;

		// The body has to be written before connect() and getResponseCode(). With args
		// {"a=1","b=2"} it sends "a=1&b=2", and closing the writer ends the body. A write failure
		// ends the run with status false and no connect attempt.
		if (argsList != null) {
			PrintWriter out = null;
        	try {
				if (privateKeyURL){
					out = new PrintWriter(ucs.getOutputStream());
				}
				else {
					out = new PrintWriter(uc.getOutputStream());
				}

        		for (int i = 0; i < argsList.length; i++) {
					if (i > 0)
            			out.print("&");
					out.print(argsList[i]);	
				}
        		out.close();
			} catch (Exception e) {
                debugLog("ERROR",urlString,"Exception in HttpHelper - " + e.toString());
				if (out != null) 
				{
                   	try { out.close(); } catch (Exception e1) {}
				}
                done = true;
                status = false;
                return;
			}
		}
            
		try {
		if (privateKeyURL){
			ucs.connect();
		}
		else {
			uc.connect();
		}
		if (deb) {
			debugLog("DEBUG",urlString,"**** Connection is Success ");
		}
		}
        catch (Exception e) {
            String error = e.toString();
            debugLog("DEBUG",urlString,
			"Exception in HttpHelper, checking for valid response - " +e.toString());
            // An SSL exception during connect is recorded as a reachable server answering 200 with
            // an empty, valid body.
            if (error.indexOf("javax.net.ssl.SSLException") >= 0) 
			{
               tcpConnectionAvailability = 100;
               responseCode = 200;
               firstRespTime = System.currentTimeMillis();
               getTime = firstRespTime;
               lastRespTime = firstRespTime;
               contentValidity = 100;
               contentLength = 0;
			} else if (error.indexOf("java.net.UnknownHostException") >= 0) 
			{
					debugLog("ERROR",urlString,"Exception in HttpHelper - " + e.toString());
					if (deb) 
						e.printStackTrace();
                    dnsavail = 0;
                    tcpConnectionAvailability = -5;
            } else 
			{
               checkForUnsupportedKeyword(e);
            }

            // status is true on all three paths; the outcome is carried by the metric fields set
            // above.
            done = true;
            status = true;

			try {
				if (privateKeyURL){
					if (ucs != null)
						ucs.disconnect();
				}
				else 
				{
					if (uc != null)
						uc.disconnect();
				}
			} 
			catch (Exception e1) {}

            return;
        }

        try {
			getTime = System.currentTimeMillis();
            tcpConnectionAvailability = 100;

			if (privateKeyURL){
            	responseCode = ucs.getResponseCode();
			}
			else {
            	responseCode = uc.getResponseCode();
			}

            if (deb) {
               debugLog("DEBUG",urlString,"Response code "+responseCode);
            }

            // A code of 0 is counted as 200 here and again after each redirect.
            if (responseCode == 0) {
               responseCode = 200;
            }

			int times=0;
			while(followRedirects && responseCode > 300 && responseCode <= 400 )
			{
				String newurl = "";
				if (privateKeyURL){
					newurl = this.ucs.getHeaderField("Location");
				}
				else 
				{
					newurl = this.uc.getHeaderField("Location");
				}
                if (deb)
				{
					debugLog("DEBUG",urlString,
					"New URL "+newurl);
                }
				// Without a Location header, the current redirect code stays as the final result.
				if (newurl == null)
				{
					break;
				}

				if (privateKeyURL){
					ucs.disconnect();
				}
				else
					uc.disconnect();

				URL url=null;
				try
				{
					url = new URL(privateKeyURL ? ucs.getURL() : uc.getURL(), newurl);
				}
				catch(MalformedURLException m)
				{
					debugLog("DEBUG",urlString,"HttpHelper - Invalid URL " + newurl);
					status=false;
					done=true;
					return ;
				}
				if (privateKeyURL){
					ucs = (HttpsURLConnection)url.openConnection();
					ucs.setRequestMethod("GET");
					// setFollowRedirects is static and changes the default for every
					// HttpURLConnection created afterwards in the JVM.
					HttpURLConnection.setFollowRedirects(true);
					responseCode = ucs.getResponseCode();
				}
				else
				{
					uc = (HttpURLConnection)url.openConnection();
					uc.setRequestMethod("GET");
					HttpURLConnection.setFollowRedirects(true);
					responseCode = uc.getResponseCode();
				}

				if (responseCode == 0)
				{
					responseCode = 200;
				}

				times++;
				if (times >= 5)
				{
					break;
				}
			}
            firstRespTime = System.currentTimeMillis();

			if (privateKeyURL){
            	contentLength = ucs.getContentLength();
			}
			else {
            	contentLength = uc.getContentLength();
			}
            if (deb) 
			{
            	 debugLog("DEBUG",urlString,"CONTENT "+contentLength);
			}
            // The stream comes from the last connection in the redirect chain, so the content
            // check and length refer to the final page.
            InputStream input = null;
			if (privateKeyURL){
				input = ucs.getInputStream();
			}
			else {
				input = uc.getInputStream();
			}
			if (encoding == null || 
				encoding.equalsIgnoreCase("none"))
			{
				encoding = "ISO-8859-1";
			}
				
			BufferedReader br = new BufferedReader(new InputStreamReader(input,encoding));

			String line;
            int totalCount = 0;

            boolean checkContent = false;
            if (contentMode != null && !contentMode.equals("none"))
			{
               checkContent = true;
            }
            if (checkContent) 
			{
               contentValidity = -1;
            } else 
			{
               contentValidity = 100;
            }
			boolean match = false;
			// Decided once for the whole body; the default "none" contains no '*', so plain
			// substring search is used.
			int ind2 = content.indexOf('*');
			if (ind2 >= 0)
				match = true;

            boolean isInclude = false;
            boolean isExclude = false;
            if (checkContent && (contentMode.startsWith("i") || contentMode.startsWith("I"))) 
				isInclude = true;
            if (checkContent && (contentMode.startsWith("e") || contentMode.startsWith("E"))) 
				isExclude = true;

			try 
			{
            	// Line terminators are not counted, so a computed length is smaller than the byte
            	// count. Checks run only while contentValidity is still -1, so the first matching
            	// line decides, and later lines are only counted or printed.
            	while ((line=br.readLine())!=null) 
				{
					if (deb || justPrint) 
					{
						System.out.println(line);
            		}
              		if (contentLength < 0) 
					{
                 		totalCount +=line.length();
              		}
              		if (contentValidity < 0) 
					{
                 		if (isInclude) 
						{
							boolean found = false;
							if (match)
							{
								boolean val=patternMatch(line, content);
								if (val == true)
									found = true;
							} 
							else
							{
								if (line.indexOf(content) >= 0)
									found = true;
							}
							if (found) 
								contentValidity = 100;
					    } else if (isExclude) 
						{
							boolean found = false;
							if (match)
							{
								boolean val=patternMatch(line, content);
								if (val == true)
									found = true;
							} 
							else
							{
								if (line.indexOf(content) >= 0)
									found = true;
							}
							if (found) 
								contentValidity = 0;
                 		}
					}
				}
            } catch (Exception e) {
                   String err = e.toString();
                   if (!err.contains("Premature EOF")) 
				   {
                    debugLog("DEBUG", urlString,
				"HttpHelper **** exception occured in line 700 (inputStream while loop) " +e.toString());
				}
            }
            br.close();

            if (contentLength < 0) 
			{
               contentLength =totalCount;
            }

            // No hit during the read settles the verdict: an exclude check passes with 100 and an
            // include check fails with 0.
            if (checkContent && (contentMode.startsWith("e") || contentMode.startsWith("E"))) 
			{
               if (contentValidity == -1) 
					contentValidity = 100;
            } else if (checkContent && (contentMode.startsWith("i") || contentMode.startsWith("I"))) 
			{
               if (contentValidity == -1) 
					contentValidity = 0;
            }

			lastRespTime = System.currentTimeMillis();
            // A single header value is written, replacing the file's previous contents; without
            // the header the file is left as it was.
            if (cookieFile != null) 
			{
				String cookieValue= "";
				if (privateKeyURL){
					cookieValue = ucs.getHeaderField("Set-cookie");
				}
				else 
				{
					cookieValue = uc.getHeaderField("Set-cookie");
				}

               if (cookieValue!=null) 
				{
                  File outputFile = new File(cookieFile);
                  PrintWriter out = new PrintWriter(new FileWriter(outputFile));
                  out.println(cookieValue);
                  out.close();
               }

            }
			if (privateKeyURL){
	            ucs.disconnect();
			}
			else {
	            uc.disconnect();
			}

			done = true;
            status = true;
            return;
        } catch (Exception e) {
            String error = e.toString();
            debugLog("DEBUG", urlString,
			"HttpHelper **** Error at line 555 is "+error);
            if (debug) {
               e.printStackTrace();
            }
            status = false;
            done = true;
        }
    }

    /**
     * The result of delete() is ignored, so a file that cannot be removed is skipped silently.
     */
    private void deleteFile(String s) {
        if (s == null) {
            return;
        }
        File f = new File(s);
		if (f != null) f.delete();
    }
	
    // Writes the stack trace to a temp file and treats an SSL "unsupported keyword" error as a valid response
    private void checkForUnsupportedKeyword(Exception e) {
        // The temp file is created in the configured tmp directory, and if that fails the method
        // returns without changing any result field.
        PrintWriter pw = null;
        BufferedReader br = null;
        String line = null;
        String errorFile = null;
        try {
            File dir = new File(com.eg.EgConfigInfo.tmpDir);
            File f = File.createTempFile("eghttp",".txt",dir);
            errorFile = f.getAbsolutePath();
        } catch (Exception e1) {}
        if (errorFile == null) {
            return;
        } 
         
        try {
           if (debug) {
               debugLog("DEBUG", urlString, "check for unsupported keyword..." );
           }
           // The trace is written only when debug is set; otherwise the file stays empty and the
           // first-line check below returns.
           pw = new PrintWriter(new FileOutputStream(errorFile));
           if (debug) {
                e.printStackTrace(pw);
           }
           pw.close();
           br = new BufferedReader(new FileReader(errorFile));
           if (br == null) {
               deleteFile(errorFile);
               return; 
		   }
           line = br.readLine();
           if (debug) {
               debugLog("DEBUG", urlString, "LINE1 "+line );
           }
           if (line == null || line.length() == 0) {
               try {
                   br.close();
               } catch(Exception e1) {}
               deleteFile(errorFile);
               return;
           }
           // The first trace line is the exception's toString and must contain the keyword text.
           if (line.indexOf("unsupported keyword") < 0) {
               try {
                   br.close();
               } catch(Exception e1) {}
               deleteFile(errorFile);
               return;
           }
           line = br.readLine();
           if (debug) {
               debugLog("DEBUG", urlString, "LINE2 "+line );
           }
           if (line == null || line.length() == 0) {
              try {
                   br.close();
              } catch(Exception e1) {}
               deleteFile(errorFile);
               return;
           }
           // The second line is the first stack frame and must name the AVA class; only then is
           // the error counted as a response.
           if (line.indexOf("com.sun.net.ssl.internal.ssl.AVA") < 0) {
               try {
                   br.close();
               } catch(Exception e1) {}
               deleteFile(errorFile);
               return;
           }
           // This sets the same values as the SSL case in run(): reachable, 200, zero length,
           // valid content and all three times equal.
           tcpConnectionAvailability = 100;
           responseCode = 200;
           firstRespTime = System.currentTimeMillis();
           getTime = firstRespTime;
           lastRespTime = firstRespTime;
           contentValidity = 100;
           contentLength = 0;
           br.close();
           deleteFile(errorFile);
        } catch (Exception ee) {
           deleteFile(errorFile);
           try {
                if (pw != null) {
                    pw.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch(Exception e1) {}
        }
    }

	/**
	 * Static and synchronized, so threads from all instances append one entry at a time. Each call
	 * opens the file in append mode and closes it again. An entry looks like "<date> DEBUG <url>
	 * Response code 200".
	 */
	public static synchronized void debugLog (
	    String type, String component, String msg
	) {

	    PrintWriter logWriter   = null;
        EgDateInfo dateInfo     = new EgDateInfo();
        String logDateAndTime   = dateInfo.egetDate(false);

		File ff = new File(execDebugLogFile);
		if (ff.exists()) 
		{
	  		// At 10,000,000 bytes or more, the file is renamed to the ".1" name before writing, so
	  		// the new entry starts a fresh file.
	  		if (ff.length() >= 10000000) 
		    	com.eg.EgInstallInfo.fileRename(execDebugLogFile,
            	execDebugLogFile + ".1");
		}

	    try {
	        logWriter = new PrintWriter(new FileWriter(execDebugLogFile, true));
	    } catch (Exception e ) {
            // If the file cannot be opened, the message is dropped and only this notice goes to
            // standard error.
            System.err.println ("Cannot open log file ");
	        return;
	    }

	    String log = new String (
			logDateAndTime + " " + 
            type + " " + component + " " + msg
	    );
	    logWriter.println (log);
		logWriter.flush();
	    logWriter.close();
	}

}
