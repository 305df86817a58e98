/*
 * Serves one accepted profiler socket on its own thread. open wraps the socket in UTF-8 streams
 * and starts the thread. run then reads an authentication message that sets profilerType (BTM,
 * AZURE_BTM, CLR or AZURE_CLR) and registers the connection with ServerSocketCreator. It sends the
 * matching configuration and loops reading text blocks, each stored with a time prefix through
 * Repository, DTMProfilerHelper or DTMAzureHelper. A loop ends when the client closes, a read
 * times out or fails, or setTerminateFlag(true) is seen. open must run before run, because reader,
 * writer and thread are created there.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;

public class ChildThread implements Runnable
{	
	/**
	 * Created in open and set to null by closeIOObjects, so getStreamReader and getStreamWriter
	 * return null before open and after shutdown.
	 */
	private BufferedReader reader = null;
	private Writer writer = null;
	
	/**
	 * Maps test id to Settings. It is filled only by polling ServerSocketCreator in the BTM path,
	 * and only one entry's values are sent to the profiler.
	 */
	private Hashtable hMapSettings = new Hashtable();
	/**
	 * Maps test id to a Hashtable of schema id to name pattern. It is replaced by a shallow clone
	 * on each settings poll, or by an empty table when nothing is returned.
	 */
	private Hashtable hThresholdDetails = new Hashtable();
	/**
	 * Set in open; the exception handlers read its name, so they need open to have run.
	 */
	private Thread thread;
	private Socket socket = null;
	private String threadName = "";
	/**
	 * Suffix of the debug output file, starting at 1 and advanced by logToOutputFile when the
	 * current file passes logFileSizeLimit.
	 */
	private int fileCount=1;
	private String logData="";
	private String proccesThreadName="";

	public static String syncObj= new String("syncobj");
	public static EgDateInfo dateInfo = new EgDateInfo();
	/**
	 * Used twice: as the socket read timeout in open and as the idle limit in getDataFromSocket.
	 */
	public static final long maxTimeOut = 15L * EgConfigInfo.msecPerMin; /* 15 minutes*/  
	
	/**
	 * Stays 0 until the first non-empty read, which keeps the idle-time check in getDataFromSocket
	 * switched off until then.
	 */
	private long lastDataRecivedTime = 0;
	private String profilerType="";
	private String processId="";
	
	private boolean isObjectGraphEnabled = false;
	private long lastObjGraphCheckTime = 0;
	
	/**
	 * Control prefixes for CLR profilers; a message joins a prefix and its fields with "~#~" and
	 * ends with endBlock.
	 */
	private static final String clrData = "-&eGCLRAdd&-";
	private static final String clrObjectGraphData = "-&eGCLRObjectData&-";
	private static final String clrRemove = "-&eGCLRRemove&-";
	private static final String endBlock = "#END_BLOCK#";
	
	/**
	 * Shared by both log methods; each call opens it in append mode, closes it and sets it back to
	 * null.
	 */
	private PrintWriter logWriter;
	
	/**
	 * When error_log grows past this many bytes, it is renamed to error_log.1, replacing any older
	 * backup.
	 */
	private static final int errorFileSizeLimit = 5000000;
	private static final int logFileSizeLimit = 100000000;  /* about 100 MB */
	
	private String fileDir = EgInstallInfo.getInstallDir() + "/agent/logs/dotnetthread/";
	private String errorLogFilePath = fileDir +"error_log";

	/**
	 * Both data loops test this before each read, so a thread blocked in a read sees it only once
	 * that read returns or times out.
	 */
	private boolean isTerminateThread = false;

	/* maximum time to wait for the settings or config to become available (5 min) */
	private static final long threadMaxSleepTime = 5*60*1000;

	public void setTerminateFlag (boolean flag)
	{
		isTerminateThread = flag;
	}
	/**
	 * Only stores the socket; open must be called to create the streams and start the thread.
	 */
	public ChildThread(Socket socket) 
	{
		this.socket = socket;
		fileCount=1;
	}

	/**
	 * Sends the string in chunks of 10240 chars (chars, not bytes), flushing after each. For
	 * example, 25000 chars go as 10240, 10240 and 4520. Any exception is caught and printed here,
	 * so it does not reach the caller.
	 */
	private void sendDataToProfiler(String str_data) throws SocketException, IOException{
		/* the data is sent in parts of 10 KB */
		try
		{
			String str_temp="";
			int ITEM_COUNT = 10;
			int number_of_bytes = (1024*ITEM_COUNT); /*10KB*/
			int part_count = 1;
			while(str_data.length() > number_of_bytes){      
				str_temp = str_data.substring(0,number_of_bytes);
				if(DTMProfilerHelper.debugFlag >= 1){
					System.out.println("["+threadName+"] sending data part - "+part_count +" : " +str_temp);
				}
				writer.write(str_temp);
				writer.flush();
				str_data = str_data.substring(number_of_bytes);
				part_count++;
			}
			// The remainder, or a string of 10240 chars or fewer, goes in one final write; an
			// empty string writes nothing.
			if (str_data.length() > 0)
			{
				if(DTMProfilerHelper.debugFlag >= 1){
					System.out.println("["+threadName+"] sending data part - "+part_count +" : " +str_data);
				}
				writer.write(str_data);
				writer.flush();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads messages until one holds a recognised marker, sleeping 250 ms between reads that hold
	 * none. It gives up after about 60 s of such sleeps; time spent blocked in reads is not
	 * counted. It returns false on a null read or when the CLR form carries no process id.
	 */
	private boolean authendicateProfiler() throws IOException 
	{

		String sLine="";
		boolean isAuthendicated= false;
		int authSleeptTime=0;
		final long  maxTimeToWaitForAuth = 60000;
		try {
			while(authSleeptTime <= maxTimeToWaitForAuth){
				sLine = getDataFromSocket(reader,true);
				if (sLine == null) {
					System.out.println("["+threadName+"] "+threadName+" ClientMsg is NULL !!");
					return false;
				} 
				else 
				{
					sLine = sLine.trim();
					System.out.println("["+threadName+"] authentication code received is " + sLine);
				}
				// A SYN marker means BTM, or AZURE_BTM if the message also contains "Azure"; no
				// process id is taken.
				if(sLine.indexOf("eG_IIS_Monitor_SYN") > -1 ){
					isAuthendicated= true;
					profilerType="BTM";
					if(sLine.indexOf("Azure") > -1 ){
						profilerType="AZURE_BTM";
					}
					break;
				}
				else if(sLine.indexOf("eG_IIS_Monitor_CLR_Ready") > -1){
					isAuthendicated= true;
					// StringTokenizer treats '~' and '#' as separate delimiter characters and
					// skips empty tokens, so "a~#~b" yields two tokens, "a" and "b".
					if(sLine.indexOf("~#~") > -1)
					{
						StringTokenizer stnzr = new StringTokenizer(sLine,"~#~");
						int tokenCount = stnzr.countTokens();
						// With 2 tokens the first becomes processId. With 4 or more, processId is
						// the first token joined by "~#~" to the third. With 3 tokens profilerType
						// stays empty and processId stays empty, so authentication fails.
						if(tokenCount == 2)
						{
							profilerType="CLR";
							processId = stnzr.nextToken();
						}
						else if(tokenCount >= 4)
						{
							profilerType="AZURE_CLR";
							String tId=stnzr.nextToken();
							/* tenant name is not used */
							stnzr.nextToken();
							
							processId = stnzr.nextToken();
							processId = tId+"~#~"+processId;
						}

						// A CLR ready message without "~#~" skips this block, leaving the
						// connection authenticated with an empty profilerType, so run takes
						// neither branch.
						if(processId==null|| processId.trim().length()==0)
							isAuthendicated= false;
						processId = processId.trim();
					}

					break;
				}
				Thread.sleep(250);
				authSleeptTime=authSleeptTime+250;
			}
		}
		catch (InterruptedException e) {
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error","["+threadName+"] ChildThread : ", trace);

		}
		return isAuthendicated;
	}

	public void run() 
	{
		try 
		{
			// The name comes from open, and it also serves as the key for ServerSocketCreator, the
			// helpers and the debug log file name.
			threadName = Thread.currentThread().getName();
			boolean isAuthendicated = authendicateProfiler();
			if(!isAuthendicated){
				System.out.println("[ChildThread] " + threadName +" closing the connection; isAuthendicated -"+ isAuthendicated );
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
				closeIOObjects();
				socket.close();
				return;
			}
			System.out.println("[ChildThread] " + threadName + " profilerType = " +profilerType);
			
			// BTM connections are assigned to an available thread (AZURE_BTM is also registered as
			// a listener) and then get test settings. CLR connections are registered as listeners
			// and get CLR config.
			if(profilerType.equalsIgnoreCase("BTM") || profilerType.equalsIgnoreCase("AZURE_BTM"))
			{
				ServerSocketCreator.getInstance().assignToAvailableThread(threadName,profilerType);
				if(profilerType.equalsIgnoreCase("AZURE_BTM"))
					ServerSocketCreator.getInstance().setToLister(socket, this,profilerType);
				getDotNetTestDetails();
			}
			else if (profilerType.equalsIgnoreCase("CLR") || profilerType.equalsIgnoreCase("AZURE_CLR") )
			{
				ServerSocketCreator.getInstance().setToLister(socket, this,profilerType);
				getNonBtmTestDetails();
			}
		}
		catch (Exception e) 
		{
			ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
			e.printStackTrace();
		}
	}

	/**
	 * Expects at least 5 entries: [0] app names (String), [1] max stack (Integer), [2] level
	 * (Integer), [3] object graph flag (Boolean), [4] perf start flag (Boolean). Null numbers and
	 * flags count as 0. With fewer entries nothing is sent. The fields are sent in a different
	 * order from the list. For example, ["app1",20,2,true,false] becomes
	 * "-&eGCLRAdd&-~#~app1~#~1~#~2~#~20~#~0~#~#END_BLOCK#".
	 */
	public void sendClrConfig(ArrayList clrConfigdata)
	{
		if(clrConfigdata == null || clrConfigdata.size() < 5)
			return;
		String sep="~#~";
		int maxNstack = 0;
		int cancelTime = 0;
		int objectGraph = 0;
		int clrLevel = 0;
		int perfStart = 0;
		String appNames = (String)clrConfigdata.get(0);
		maxNstack = getIntegerValue((Integer)clrConfigdata.get(1));
		clrLevel = getIntegerValue((Integer)clrConfigdata.get(2));
		objectGraph = getIntegerValueOfBoolean((Boolean)clrConfigdata.get(3));
		perfStart = getIntegerValueOfBoolean((Boolean)clrConfigdata.get(4));
		String sData= clrData+sep+appNames+sep+objectGraph +sep + clrLevel +sep+maxNstack+sep+perfStart+sep+ endBlock;

		try{
			sendDataToProfiler(sData);
		}
		catch (Exception e)  {
			System.out.println("[CHildThread] Exception occured for threadName-->"+threadName);
			ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
			e.printStackTrace();
		}

		// Records the object graph state and the time it was enabled; the flag is updated even if
		// sending failed.
		if(objectGraph == 1){
			isObjectGraphEnabled =true;
			lastObjGraphCheckTime=System.currentTimeMillis();
		}
		else{
			isObjectGraphEnabled =false;				
		}
	}
	
	/**
	 * Routes by profilerType; any other type drops the report.
	 */
	private void storeRawData(String threadName,String report){
		if (profilerType.equalsIgnoreCase("CLR"))
			DTMProfilerHelper.getInstance().storeRawData(threadName,report);
		else if (profilerType.equalsIgnoreCase("AZURE_CLR"))
			DTMAzureHelper.getInstance().storeRawData(threadName,report);
	}
	private void storeObjectGraphData(String threadName,StringBuilder report){
		if (profilerType.equalsIgnoreCase("CLR"))
			DTMProfilerHelper.getInstance().storeObjectGraphData(threadName,report);
		else if (profilerType.equalsIgnoreCase("AZURE_CLR"))
			DTMAzureHelper.getInstance().storeObjectGraphData(threadName,report);
	}
	
	
	
	/**
	 * Stops the connection with a remove message if CLR config is disabled. Otherwise it registers
	 * this thread with the helper under processId and waits for config. It then reassembles CLR
	 * reports from the stream until the client closes or termination is requested.
	 */
	private void getNonBtmTestDetails()
	{
		DTMHelperBase clrHelper = null;
		String sep="~#~";
		try
		{
			if (profilerType.equalsIgnoreCase("CLR"))
				clrHelper = DTMProfilerHelper.getInstance();
			else if (profilerType.equalsIgnoreCase("AZURE_CLR"))
				clrHelper = DTMAzureHelper.getInstance();
			
			
			boolean isClrEnabled=DTMHelperBase.isClrConfigEnabled();
			
			if(!isClrEnabled)
			{
				try 
				{
					String sData= clrRemove+sep+endBlock;
					sendDataToProfiler(sData);
					
				}
				catch (SocketException e)  {
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					e.printStackTrace();
				}
				catch (IOException e)  {
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					e.printStackTrace();
				}

				closeSocket(socket);	
				closeIOObjects();
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);

				return;
			}
			// Registration comes before the config poll, so the helper can reach this thread by
			// processId while the config is still missing.
			clrHelper.setChildThread(processId,threadName,this);
			

			ArrayList clrConfigdata = clrHelper.getConfigForChildThd(processId);
			long sleeptime=0;
			// Polls every 5 s for at most 60 rounds, about 5 minutes. Each round fetches first and
			// then sleeps, so the last fetch is still followed by a 5 s sleep.
			while( (clrConfigdata == null || clrConfigdata.size() < 5) && sleeptime < threadMaxSleepTime)
			{
				clrConfigdata = clrHelper.getConfigForChildThd(processId);
				System.out.println("["+threadName+"] Thread.sleep() for 5 sec");
				Thread.sleep(5000);
				sleeptime=sleeptime+5000;
			}
			if(clrConfigdata != null && clrConfigdata.size() >= 5){
				sendClrConfig(clrConfigdata);
			}
			else
			{
				System.out.println("["+threadName+"] Terminating the connection..");
				try 
				{
					String sData= clrRemove+sep+endBlock;
					sendDataToProfiler(sData);
				}
				catch (SocketException e)  {
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					e.printStackTrace();
				}
				catch (IOException e)  {
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					e.printStackTrace();
				}

				closeSocket(socket);	
				closeIOObjects();
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
				return;
			}
			
			String clrDataEndString = "[CLRDATA_END]";
			String clrDataStartMarker = "[CLR]";
			
			// Always true on this path; in getDataFromSocket it only enables the "reading.." debug
			// line.
			boolean isBlockEndFound = true;
			String clrReport="";
			String input = "";
			int readSize = 0;
			String objGraphEndBlock="[CLROBJ_END]";
			String objGraphStartBlock="[OBJ]";
			
			lastObjGraphCheckTime = System.currentTimeMillis();
			
			while (!isTerminateThread)
			{
				input=getDataFromSocket(reader,isBlockEndFound);
		
				// Null means the client closed the stream, the read timed out, the idle limit
				// passed, or the read failed.
				if (input == null)
				{
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					logToOutputFile("socket has been closed correctly from the client end", threadName);
					break;
				}
				/* object graph data is not processed */
				if( (input.indexOf(objGraphStartBlock) == -1) && (input.indexOf(objGraphEndBlock) == -1) )
				{
					logToOutputFile("[CLR] output .. SIZE " + input.length(), threadName);
					readSize = readSize + input.length();
					
					// "[CLR]" markers are removed per chunk, before appending, so a marker split
					// across two reads is kept in the buffer.
					clrReport = clrReport + findAndReplace(input, clrDataStartMarker, "");
					
					// Everything up to and including the last end marker is stored, and the tail
					// waits for the next read. For example, "A[CLRDATA_END]B" stores
					// "A[CLRDATA_END]" and keeps "B".
					int docEndIndex=clrReport.lastIndexOf(clrDataEndString);
					if(docEndIndex==-1)
					{
						continue;
					}
					int reportEnd = docEndIndex + clrDataEndString.length();
					String dataToProcess = clrReport.substring(0, reportEnd);
					clrReport = clrReport.substring(reportEnd);
					
					String logMsg = "[CLR] storing data .. SIZE " + dataToProcess.length() + " with label SIZE " + readSize;
					logToOutputFile(logMsg,threadName);
					
					dataToProcess = getTime() + "#@#" + dataToProcess;
					storeRawData(threadName,dataToProcess);
					
					// Counts chars read since the last stored report, for the debug log only.
					readSize = 0;
				}
			}
			
			// Only the terminate path tells the profiler to remove its config; on client close the
			// loop ends with just removeConnection.
			if (isTerminateThread)
			{
				System.out.println("[" + threadName + "] Closing Thread..");
				try 
				{
					String sData= clrRemove+sep+endBlock;
					sendDataToProfiler(sData);
				}
				catch (SocketException e)  {
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					e.printStackTrace();
				}
				catch (IOException e)  {
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					e.printStackTrace();
				}

				closeSocket(socket);	
				closeIOObjects();
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
			}
			
		}
		catch (Exception e) 
		{
			
			closeSocket(socket);
			closeIOObjects();
			ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "ChildThread : Exception occured; closing thread: "+thread.getName(), trace);
		}
	}

	/**
	 * Waits for test settings, sends one config message and then one threshold message per test.
	 * After that it stores each completed data block in Repository until the client closes or
	 * termination is requested.
	 */
	private void getDotNetTestDetails(){
		try{
			String tempSet="";
			int sleeptime = 0;
			// hMapSettings starts empty, so the first pass always sleeps. Checks happen at 0,
			// 5000, ..., 300000 ms of sleep, allowing up to 61 sleeps and fetches (about 305 s)
			// before giving up.
			while(sleeptime <= threadMaxSleepTime)
			{
				if(hMapSettings != null && hMapSettings.size() != 0)
				{
					break;
				}
				System.out.println("["+threadName+"] sleeping for 5 secs");
				Thread.sleep(5000);
				sleeptime=sleeptime+5000;
				hMapSettings = ServerSocketCreator.getInstance().getAllSettings(profilerType);
				
				Hashtable tempdescThresholdVector = ServerSocketCreator.getInstance().getAllDescriptorThreshold(profilerType);
				if(tempdescThresholdVector != null && tempdescThresholdVector.size() > 0){
					hThresholdDetails = (Hashtable) tempdescThresholdVector.clone();
				}
				else
					hThresholdDetails = new Hashtable();
			}
			if(hMapSettings == null || hMapSettings.size() == 0){
				System.out.println("["+threadName+"] closing thread "+threadName);
				closeSocket(socket);	
				closeIOObjects();
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
				return;
			}
			String xmlTag="",descTreholdData="";
			Iterator itr = hMapSettings.keySet().iterator();
			String testId="";
			boolean isFirst = true;
			Settings eachTest= null;
			while (itr.hasNext()) 
			{
				testId = (String)itr.next();
				// Hashtable key order is unspecified, so the values sent for all tests come from
				// whichever key the iterator returns first.
				if(eachTest==null){
					/* the settings of the first test are sent for all tests */
					eachTest= (Settings)hMapSettings.get(testId);
					descTreholdData=eachTest.getUrlSegments()+"@"+eachTest.getMaxHealthyUrlsPerTestPeriod()+"@"+eachTest.getMaxSlowUrlsPerTestPeriod()+"@"+eachTest.getMaxErrorUrlsPerTestPeriod()+"@"+eachTest.getSlowUrlThreshold()+"@"+eachTest.getStalledUrlThreshold() +"@"+eachTest.getFilteredUrlPatterns()+"@"+eachTest.getHealthyUrlTrace() + "@"+eachTest.getMaxSatalledUrlPerTestPeriod()+"@"+eachTest.getMethodExecCutOff()+"@"+eachTest.getSqlExecCutOff()+"@"+eachTest.getMaxSqlQueryPerTransaction()
					+"@"+eachTest.getShowCookies()+"@"+eachTest.getShowHeader()+"@"+eachTest.getCustomName();
				}
				// The message reads "eG_IIS_Monitor_ACK-&eGAdd&-t1,t2@<15 setting fields joined by
				// @>@END_BLOCK@"; for ids t1 and t2 the ids appear comma-separated after the
				// prefix.
				if(isFirst){
					isFirst = false;
					xmlTag = "eG_IIS_Monitor_ACK"+"-&eGAdd&-"+testId;
				}
				else{
					xmlTag = ","+testId;
				}
				tempSet+=xmlTag;
			}
			// hMapSettings is non-empty here, so tempSet is never blank and the settings part is
			// always appended.
			if(tempSet.trim().length() > 0)
			{
				tempSet+="@"+descTreholdData+"@"+"END_BLOCK"+"@";
			}
			if(DTMProfilerHelper.debugFlag >= 1){
				System.out.println("["+threadName+"] full Config data = "+tempSet);
			}
			try 
			{
				sendDataToProfiler(tempSet);
			} 
			catch (SocketException e)  {
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
				e.printStackTrace();
			}
			catch (IOException e)  {
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
				e.printStackTrace();
			}

			if(hThresholdDetails != null && hThresholdDetails.size() > 0)
			{
				testId = "";
				tempSet="";
				Enumeration schemaEnum = null;
				String schemaId="";
				String schemaPatten = "";
				String customNamePattern = "";

				itr = hThresholdDetails.keySet().iterator();
				while (itr.hasNext()) {
					testId = (String)itr.next();
					tempSet = "";
					schemaId="";
					schemaPatten = "";
					customNamePattern = "";
					Hashtable schemaRegex = (Hashtable)hThresholdDetails.get(testId);
					// Tests with no schema map are skipped. A test whose patterns all lack "*&*"
					// still gets a message, with an empty pattern list.
					if(schemaRegex == null || schemaRegex.size() == 0)
						continue;
					schemaEnum = schemaRegex.keys();
					schemaPatten = "";
					while(schemaEnum.hasMoreElements()){
						schemaId = (String)schemaEnum.nextElement();
						if(schemaId == null)
							continue;
						customNamePattern = (String)schemaRegex.get(schemaId);
						if(customNamePattern == null || customNamePattern.trim().length() == 0)
							continue;
						if(customNamePattern.indexOf("*&*") > -1){
							schemaPatten += schemaId+"*&*"+customNamePattern+"-&-";
						}								
					}
					// Format:
					// "-&eGAddThres&--#-<testId>-#-<sid>*&*<pattern>-&-...-#--&eGEND&-@END_BLOCK@",
					// one message per test.
					tempSet = "-&eGAddThres&--#-"+testId+"-#-"+schemaPatten+"-#-"+"-&eGEND&-"+"@"+"END_BLOCK"+"@";
					if(DTMProfilerHelper.debugFlag >= 1){
						System.out.println("["+threadName+"] full thresoldData = "+tempSet);
					}
					try 
					{
						sendDataToProfiler(tempSet);
					} 
					catch (SocketException e)  {
						ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
						e.printStackTrace();
					}
					catch (IOException e) {
						ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
						e.printStackTrace();
					}
				}
			}

			if(DTMProfilerHelper.debugFlag >= 1){
				System.out.println("["+threadName+"] Authentication Successfull Starting DataCollection Child Thread: "+threadName);
			}
			String finalXML="";
			boolean isBlockEndFound = false;
			String input = "";
			String blockEnd = "[BLOCKEND];=;";
			while (!isTerminateThread)
			{

				input=getDataFromSocket(reader,isBlockEndFound);
				if (input != null)
				{
					finalXML=finalXML+input;
					// As in the CLR loop, everything up to the last "[BLOCKEND];=;" is stored and
					// the rest is kept for the next read. The stored part includes the marker, so
					// it is never empty.
					int docEndIndex=finalXML.lastIndexOf(blockEnd);
					if(docEndIndex != -1)
					{
						isBlockEndFound = true;
						if(DTMProfilerHelper.debugFlag >= 1){
							System.out.println("[ChildThread]: "+ threadName +" complete data has been recieved: ");
						}
						String dataToProcess=finalXML.substring(0,docEndIndex+blockEnd.length());
						finalXML = finalXML.substring(docEndIndex+blockEnd.length());
						if(DTMProfilerHelper.isThreadDebug){

							String logMsg ="dataToProcess SIZE >>" + dataToProcess.length();
							int remainingLength = finalXML.length();
							if(remainingLength > 0)
								logMsg += " ; remaining >>" + remainingLength;
							logToOutputFile(logMsg, threadName);
						}
						
						if(dataToProcess.length() > 0){
							dataToProcess = getTime() + "#@#" + dataToProcess ;
							Repository.getInstance().storeRawData(threadName, dataToProcess);
						}
					}
					else
					{
						// The flag only decides whether the next read writes the "reading.." debug
						// line.
						isBlockEndFound = false;
					}
				}
				else
				{
					ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
					if(DTMProfilerHelper.debugFlag >= 1){
						System.out.println("["+threadName+"]: socket has been closed correctly from the client end");
					}
					break;
				}
			}

			if (isTerminateThread)
			{
				System.out.println("[" + threadName + "] Closing Thread..");
				closeSocket(socket);
				closeIOObjects();	
				ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
			}

		}
		catch (Exception e) 
		{
			closeSocket(socket);	
			closeIOObjects();
			ServerSocketCreator.getInstance().removeConnection(socket,threadName,profilerType);
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "ChildThread : Exception occured; closing thread: "+thread.getName(), trace);

		}

	}

	/**
	 * Set to null after closing so repeated calls do nothing. If closing the reader throws, the
	 * writer close is skipped and the error is logged.
	 */
	private void closeIOObjects()
	{
		try
		{
			if (reader != null) 
			{
				reader.close();
				reader = null;
			}
			if (writer != null) 
			{
				writer.close();
				writer = null;
			}
		} 
		catch (Exception e) 
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "ChildThread : Exception occured while closing IO objects: "+thread.getName(), trace);
		}
	}

	/**
	 * Takes the socket as a parameter, but every caller passes the field. A failed close is
	 * logged.
	 */
	private void closeSocket(Socket socket)
	{
		try{
			if(socket != null )
				socket.close();
		}
		catch(IOException e)
		{
			logToErrorFile("Error","ChildThread", EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * The read timeout makes a blocked read throw SocketTimeoutException after maxTimeOut with no
	 * data; getDataFromSocket treats that as idle shutdown. Errors are logged, not rethrown, and
	 * if stream setup fails the thread is never started.
	 */
	public void open(String threadName) throws IOException 
	{		
		try 
		{
			socket.setSoTimeout((int) maxTimeOut);
			InputStream socketInStream = socket.getInputStream();

			reader = new BufferedReader(new InputStreamReader(socketInStream,"UTF-8"));
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF-8"));
			thread = new Thread(this, threadName);
			if(DTMProfilerHelper.debugFlag >= 1){
				System.out.println("ChildThread: "+threadName+" got created");
			}
			thread.start();
		} 
		catch (Exception e) 
		{
			logToErrorFile("Error","ChildThread : Open() ", EgInstallInfo.getStackTraceAsString(e));
		}		
	}

	/**
	 * Returns up to 64000 chars of whatever one read delivers, not a whole message. It returns ""
	 * for a zero-length read within the idle limit, and null on end of stream, timeout, idle
	 * expiry or any other exception. isFirst only controls the debug log.
	 */
	private String getDataFromSocket(BufferedReader reader, boolean isFirst)
	{
		int size = 64000;
		String tempStr="";
		char[] b= new char[size];
		int readSize=0;

		
		if(isFirst)
		{
			if(DTMProfilerHelper.isThreadDebug){
				logToOutputFile("reading..",threadName);
			}
		}
		try
		{
			readSize = reader.read(b);

			if(readSize > 0){
				tempStr = new String(b,0,readSize);
				lastDataRecivedTime = System.currentTimeMillis();
			}
			else if(readSize == 0)
			{
				// Closing the socket and streams here means later reads fail and return null;
				// callers then remove the connection.
				long difTime = System.currentTimeMillis() - lastDataRecivedTime;					
				if(lastDataRecivedTime >0 && (difTime > maxTimeOut))
				{
					/*means there is no data from profiler for maxTimeOut then closing the thread explicitly*/
					logToOutputFile("Since, there is no data from profiler for 15 mints, Closing the thread explicitly !!",threadName);
					closeSocket(socket);
					closeIOObjects();
					tempStr = null;
				}
			}
			else
			{
				/* end of stream: the client has closed the connection */
				tempStr = null;
			}
		}
		catch (SocketTimeoutException e) {
			/*means there is no data from profiler for maxTimeOut then closing the thread explicitly*/
			logToOutputFile("Since, there is no data from profiler for 15 mints, Closing the thread explicitly !!",threadName);
			closeSocket(socket);
			closeIOObjects();
			return null;
		}
		catch (Exception e) {
			return null;
		}
		return tempStr;
	}

	/**
	 * Appends "time severity location: info" to error_log, creating the directory (one level) and
	 * the file if absent. It rotates first when the file passes errorFileSizeLimit. A null info
	 * writes nothing, and a failure to open prints to stderr and drops the entry.
	 */
	private synchronized void logToErrorFile(String severity,String location,String info){
		java.io.File dirFile=null, backupFile= null,file=null; 
		if(info == null)
			return;
		String errMsg =null;
		String time =dateInfo.egetDate();
		try {

			dirFile = new File(fileDir);
	
			if(!dirFile.exists())
				dirFile.mkdir();

			file = new File(errorLogFilePath);
			if(!file.exists())
				file.createNewFile();

			if(file.length() > errorFileSizeLimit){
				backupFile=new File(fileDir+"error_log" +"."+1);
				if(backupFile.exists())
					backupFile.delete();

				EgInstallInfo.fileRename(file,backupFile);
			}
			logWriter =new PrintWriter(new FileWriter(errorLogFilePath,true));
		}
		catch (Exception e) {
			System.err.println("[ServerSocketCreator] "+"Cannot open log file "+ errorLogFilePath);
			return ;				
		}
		try {
			errMsg = new String( time +" " + severity +" " + location + ": " + info);
			logWriter.println(errMsg);
			logWriter.close();
		}
		catch (Exception e) {
			System.err.println("[ServerSocketCreator] "+"Error while writing into log file "+ errorLogFilePath);
		}
		logWriter=null;
	}
	
	
	/**
	 * Writes only when DTMProfilerHelper.isThreadDebug is set. It appends a getTime-prefixed line
	 * to fileDir/<fileName>_<fileCount>.txt and moves to the next number once the current file
	 * passes logFileSizeLimit.
	 */
	private void logToOutputFile(String data, String fileName)
	{
		String errMsg =null;
		File dirFile =null;
		File file=null;

		if(data == null || !(DTMProfilerHelper.isThreadDebug))
			return;

		dirFile = new File(fileDir);

		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		try {
			String filePath= fileDir+fileName+"_"+fileCount+".txt";
			file = new File(filePath);
			if(!file.exists()){
				file.createNewFile();
			}
			else if(file.length() > logFileSizeLimit)
			{	//file size is greater than logFileSizeLimit then change log file.
				fileCount++;
				filePath = fileDir+fileName+"_"+fileCount+".txt";
				file = new File(filePath);
				file.createNewFile();
			}
			
			logWriter =new PrintWriter(new FileWriter(filePath,true));
		}
		catch (Exception e) {
			System.err.println("Cannot open log file ");
			return ;				
		}
		errMsg = new String(getTime() + " " +data);
		logWriter.println(errMsg);
		logWriter.flush();
		logWriter.close();
		logWriter=null;
	}
	
	/**
	 * A new SimpleDateFormat is built on each call, so no formatter is shared between threads. The
	 * pattern has no year and two spaces after the month. It returns null only if formatting
	 * throws.
	 */
	private String getTime()
	{
		SimpleDateFormat df = null;
		Calendar cal = null;
		String time= null;
		try{
		    df = new SimpleDateFormat("dd/MM  HH:mm:ss.SSS");
		    cal = Calendar.getInstance();		    
		    time = df.format(cal.getTime());
		}
		catch (Exception e) {
		}
		return time;
	}

	/**
	 * Plain, non-regex replacement of every non-overlapping occurrence, left to right. For
	 * example, ("[CLR]a[CLR]b","[CLR]","") appends "", then "a", then the tail "b", giving "ab".
	 * findStr must be non-empty, since indexOf("") is 0 and the string would never shrink.
	 */
	public static String findAndReplace(String mainStr, String findStr,String replaceStr)
	{
		StringBuffer sb = new StringBuffer();

		int indexId =0;
		indexId = mainStr.indexOf(findStr);

		while(indexId >-1 )
		{
			if(indexId==0){
				sb.append(replaceStr);
			}
			else{
				sb.append(mainStr.substring(0,indexId) + replaceStr);
			}

			mainStr = mainStr.substring(indexId+findStr.length());
			indexId = mainStr.indexOf(findStr);               
		}
		if(mainStr.length()>0){
			sb.append(mainStr);
		}
		return sb.toString();
	}



	/**
	 * Null or false gives 0; true gives 1.
	 */
	private int getIntegerValueOfBoolean(Boolean bln)
	{
		int intVal = 0;

		try{
			boolean val = false;
			if(bln != null){
				val = bln.booleanValue();
			}
			if(val)
				intVal = 1;
			else
				intVal = 0;
		}
		catch (Exception e) {
			intVal = 0;
			e.printStackTrace();
		}
		return intVal;
	}

	/**
	 * Null gives 0; otherwise the value is unboxed.
	 */
	private int getIntegerValue(Integer nmber)
	{
		int intVal = 0;

		try{
			if(nmber != null){
				intVal = nmber;
			}
		}
		catch (Exception e) {
			intVal = 0;
			e.printStackTrace();
		}
		return intVal;
	}

	/**
	 * Returns the live stream, or null before open or after closeIOObjects.
	 */
	public BufferedReader getStreamReader(){
		return reader;
	}
	public Writer getStreamWriter(){
		return writer;
	}
}
