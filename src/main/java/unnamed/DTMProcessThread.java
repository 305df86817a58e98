/*
 * Runs as a worker thread that drains raw text messages queued in Repository under the names of
 * its registered child threads. It parses them into Profiled request records and per-key Measures
 * stored back through Repository. Each pass of run walks a snapshot of the live child list, and
 * names moved to the dead list by removeChildThread are drained by checkDeadThreadData until
 * Repository lets them go. processData trims each message to whole blocks with validateData,
 * splits it on ";=;" with myTokenizer, and walks the tokens as a state machine keyed by flag. The
 * thread ends, setting done, once both lists are empty, writing an error log and a debug log under
 * the install's agent/logs/dotnetthread directory on the way.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DTMProcessThread extends Thread {

	/**
	 * Captured once in the constructor so every log line from this instance carries the name given
	 * there.
	 */
	private String currentThreadName = "";
	/**
	 * Suffix of the debug file name; logToOutputFile raises it when dname_N.txt passes
	 * logFileSizeLimit, so writing moves on to dname_2.txt, dname_3.txt and so on.
	 */
	private int fileCount =1;
	/**
	 * Record filled field by field after each REQUEST.START; replaced, not cleared, at the next
	 * one.
	 */
	private Profiled requestObject = null;
	/**
	 * Built when a MEASURES row starts (measureCount 0) and handed to measureObj once field 18
	 * arrives.
	 */
	private RequestsMeasures reqMeasures = null;
	private ArrayList callgraph = null;
	/**
	 * Measures for the current key ser, found or created in Repository; REQUEST.END, MEASURES.END
	 * and completed MEASURES rows all act on it.
	 */
	private Measures measureObj = null;
	/**
	 * Shared by both log methods, each of which opens, writes, closes and nulls it within one
	 * call.
	 */
	private PrintWriter logWriter;	
	/**
	 * Set from outside through setTerminateFlag and read by run on each pass.
	 */
	private boolean terminateThread = false;
	/**
	 * False while processData or a pass of run is working, true after each finished pass and on
	 * exit.
	 */
	public boolean done = false;
	
	/**
	 * Live producer names polled by run; the dead list holds removed names whose queued data may
	 * still need draining, and the hash maps a name to the type given to processData.
	 */
	private Vector childThdList = new Vector();
	private Vector deadChildThdList = new Vector();
	private Hashtable childThreadTypeHash = new Hashtable();
	
	private com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	
	/**
	 * Byte limits: the error log rotates to error_log.1 above 5,000,000 bytes, the debug file
	 * moves to the next fileCount above 100,000,000.
	 */
	private static final int errorFileSizeLimit = 5000000;
	private static final int logFileSizeLimit = 100000000;
	private String fileDir = EgInstallInfo.getInstallDir() 
								+ "/agent/logs/dotnetthread/";
	private String errorLogFilePath = fileDir + "error_log";

	/************************************
		Constructor
	 ************************************/
	public DTMProcessThread(String threadName) {
		setName(threadName);
		currentThreadName = getName();
		// The constructor starts the thread itself, after the name is set and captured.
		start();
	}
	
	/**
	 * Only asks run to stop: run still drains the live and dead queues and returns only when both
	 * lists are empty.
	 */
	public void setTerminateFlag(boolean flag){
		if (DTMProfilerHelper.isThreadDebug) {
			logToOutputFile("terminateThread="+flag,currentThreadName);
		}
			
		this.terminateThread = flag;				
	}
	
	/**
	 * A repeated name is appended to the Vector again, so run polls it once per entry, while the
	 * hash keeps only the latest type.
	 */
	public void addChildThread(String childNameText, String type){
		if(childThdList == null )
			childThdList = new Vector();
		childThreadTypeHash.put(childNameText, type);
		childThdList.add(childNameText);
		if (DTMProfilerHelper.isThreadDebug) {
			logToOutputFile("addChildThread() childThdList="+childThdList,currentThreadName);
		} 
	}
	
	/**
	 * The name moves to the dead list so checkDeadThreadData can still drain what it left queued;
	 * Vector.remove drops only its first occurrence.
	 */
	public void removeChildThread(String childNameText){
		
		if(childThdList != null ){
			childThdList.remove(childNameText);
			if (DTMProfilerHelper.isThreadDebug) {
				logToOutputFile("removeChildThread() childThdList="+childThdList,currentThreadName);
			}
		}
		if(deadChildThdList == null ){
			deadChildThdList = new Vector();
		}
		deadChildThdList.add(childNameText);
	}
	
	/************************************
		Run method
	************************************/
	public void run() {

		try {
			Vector dataToProcess = null;
			while (true) {
				
				// With no live children the dead list is drained once more, and the thread ends
				// only if that leaves it empty; otherwise the loop keeps polling dead names.
				if(childThdList == null || childThdList.size() == 0){
					
					if (DTMProfilerHelper.isThreadDebug) {
						logToOutputFile("childThdList="+childThdList+" ; deadChildThdList ="+deadChildThdList,currentThreadName);
					}
					checkDeadThreadData();
					if(deadChildThdList == null || deadChildThdList.size() == 0){
						logToErrorFile("INFO", currentThreadName,
								"terminating thread...");
						done = true;
						return;
					}
				}
				
				
				if(terminateThread){
					
					if (DTMProfilerHelper.isThreadDebug) {
						logToOutputFile("terminateThread="+terminateThread
								+" ; childThdList="+childThdList+" ; deadChildThdList ="+deadChildThdList,currentThreadName);
					}
					checkDeadThreadData();
					if((childThdList == null || childThdList.size() == 0) 
							&& (deadChildThdList == null || deadChildThdList.size() == 0)){
						logToErrorFile("INFO", currentThreadName,
								"terminating thread...");
						done = true;
						return;
					}
			    }
				
				// A clone is walked so that names added or removed by other threads during the
				// pass do not shift the indices being read.
				Vector dummyChildThdList = (Vector) childThdList.clone();
				
				if(dummyChildThdList == null) continue;
				
				done = false;
				
				int childThdListSize = dummyChildThdList.size();
				for (int t = 0; t < childThdListSize; t++) {
					String thName = (String) dummyChildThdList.get(t);
					
					if(thName == null){
						continue;
					}
					
					dataToProcess = Repository.getInstance().getRawData(thName);

					// The same Vector that was processed is passed to clearRawData; an empty queue
					// costs a 100 ms sleep per name, so a pass over three idle names takes about
					// 300 ms.
					if (null != dataToProcess && dataToProcess.size() != 0) {
						String tp = (String) childThreadTypeHash.get(thName);
						if(tp == null )
							tp="BTM";
						
						processData(dataToProcess,tp);
						Repository.getInstance().clearRawData(thName,dataToProcess);
					} else {
						Thread.sleep(100);
					}	
				}
				if(deadChildThdList != null && deadChildThdList.size() > 0){
					checkDeadThreadData();
				}
				done = true;
			}// end of while
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each dead name's queue is processed, then Repository.clearDataForDeadThread decides whether
	 * the name may go; only names for which it returns true leave deadChildThdList, after the
	 * loop, so the rest are retried on the next call.
	 */
	private void checkDeadThreadData(){
		try{
			Vector removeList = new Vector();
			Vector dummyDeadChildThdList = (Vector) deadChildThdList.clone();
			if(dummyDeadChildThdList == null || dummyDeadChildThdList.size() == 0) return;
			Vector dataToProcess = null;
			int n = dummyDeadChildThdList.size();
			for(int i=0;i<n;i++){
				String thName = (String) dummyDeadChildThdList.get(i);
				
				if(thName == null){
					continue;
				}
				
				dataToProcess = Repository.getInstance().getRawData(thName);

				if (null != dataToProcess && dataToProcess.size() != 0) {
					String tp = (String) childThreadTypeHash.get(thName);
					if(tp == null )
						tp="BTM";
					
					processData(dataToProcess,tp);
					if (DTMProfilerHelper.isThreadDebug) {
						logToOutputFile(" Repository.clearDataForDeadThread() ...",currentThreadName);
					}	
					
								
					if(Repository.getInstance().clearDataForDeadThread(thName,dataToProcess)){
						removeList.add(thName);
						// The type mapping is dropped only on this path; a name released from the
						// empty-queue branch below keeps its entry.
						childThreadTypeHash.remove(thName);
					}
					
				}else{
					
					if(Repository.getInstance().clearDataForDeadThread(thName,dataToProcess))
						removeList.add(thName);
					// Pause of 50 ms per dead name whose queue was empty.
					Thread.sleep(50);
				}	
			}
			if(removeList.size() > 0){
				if (DTMProfilerHelper.isThreadDebug) {
					logToOutputFile(": checkDeadThreadData()...removeList="+removeList,currentThreadName);
				}
				deadChildThdList.removeAll(removeList);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**********************************************************
	  process the message part of the messages received

	  Input :
			-   	Data messages
			-       Thread type
	 **********************************************************/
	private void processData(Vector dataToProcess, String type) { 

		// Parser state is kept in locals across all messages of one call, while requestObject,
		// measureObj and reqMeasures are fields and also persist between calls.
		int nextToken = 0;
		String ser = "";
		
		String dateStr="";
		String dataStr = "";
		String calltreeString="";
		String urlString="";
		String spanType="";
		String mname ="";
		String sqlStmt = "";
		String dbName = "";
		
		int markerStart = 0;
		int markerEnd = 0;
		int fieldcount = 0;
		int measureCount = 0;
		int lastThreadEnd = 0;
		int lastThread=0;
		
		String delim = ";=;";
				
		try {
			done = false;
		
			int n = dataToProcess.size();

			for (int i = 0; i < n; i++) {

				String bufferStr = (String) dataToProcess.get(i);
				if(bufferStr == null || bufferStr.trim().length() == 0){
					if (DTMProfilerHelper.isThreadDebug) {
						logToOutputFile("dataToProcess is null",currentThreadName);
			    	}
					continue;
				}
				
				// Text before "#@#" is split off as dateStr and is only logged; for example
				// "X#@#rest" continues as "rest".
				markerEnd = bufferStr.indexOf("#@#");
				if(markerEnd > -1){
					dateStr=bufferStr.substring(0, markerEnd);
					bufferStr=bufferStr.substring(markerEnd + 3);
					
					if (DTMProfilerHelper.isThreadDebug) {
						logToOutputFile(" dateStr="+dateStr,currentThreadName);
					}
				}
				
				// Everything outside complete blocks is dropped before splitting, so a message
				// with no "[BLOCKEND];=;" yields no tokens.
				bufferStr = validateData(bufferStr);
				ArrayList strArray = myTokenizer(bufferStr.trim(), delim);
				if( (strArray == null) || (strArray.size() == 0) ){
					continue;
				}

				int size = strArray.size();

				for (int j = 0; j < size; j++) {

					String strToken = (String) strArray.get(j);

					if (strToken == null) {
						continue;
					}
					strToken = strToken.trim();

					// A marker token changes nextToken; any other token is read according to the
					// last marker seen, and tokens after markers with no branch here, such as
					// THREAD.START, are ignored.
					if(flag(strToken) != -1){
						nextToken = flag(strToken);
						if (1 == nextToken) {
							fieldcount = 0;
							measureCount = 0;
							requestObject = new Profiled();
							measureObj = null;
						
						} else if (8 == nextToken) {
							
							// A non-numeric spanType throws NumberFormatException, which ends this
							// whole call at the catch below and skips the remaining messages.
							int requestType = Integer.parseInt(spanType);

							if (DTMProfilerHelper.isThreadDebug) {
								logToOutputFile(" Storing for request type and gr.url: " + spanType + " & " + urlString,currentThreadName);
							}							
							measureObj.storeRequestDetails(requestObject,requestType,urlString);
						
						} else if (9 == nextToken) {
							measureCount = 0;
							ser = "";
						} else if (10 == nextToken) {
							mname = "";
						} else if (nextToken == 11) {
							measureObj.decrement();
						} else if (12 == nextToken) {
							ser = "";
						}
						 
					}else if (nextToken == 1) {

						// Fields after REQUEST.START are counted from 0: field 2 is the key, used
						// to find or create the Measures for this type. For example
						// "REQUEST.START;=;a;=;b;=;k" gives field 0 "a", field 1 "b" and key "k".
						if (2 == fieldcount) {
							ser = strToken;
							measureObj = Repository.getInstance().getValue(ser, 1,type);
				
							if (null == measureObj) {
								measureObj = new Measures();
								Repository.getInstance().insert(ser, measureObj,type);
							}
						}

						// Fields 3, 9 and 14 are URL-decoded, field 9 is also kept as urlString,
						// and field 5 becomes spanType for REQUEST.END; every field is then stored
						// in requestObject by its position.
						if (fieldcount == 3 || fieldcount == 9
								|| fieldcount == 14) {
							strToken = decodeUrlString(strToken);
							if(fieldcount == 9){
								urlString = strToken;
							}
							
						} else if (5 == fieldcount) {
							spanType = strToken;
						}
						requestObject.set(fieldcount, strToken);
						fieldcount++;
			
					} else if (nextToken == 3) {
						requestObject.setCallGraph(strToken);
						
					} else if (nextToken == 6) {
						requestObject.externalDetails(strToken);
						
					} else if (nextToken == 9) {

						// The token after MEASURES.START is the key: its Measures is found or
						// created, the top-N limits from Settings are applied if any exist, and
						// increment is called, matched by decrement at MEASURES.END.
						ser = strToken;
						measureObj = Repository.getInstance().getValue(ser, 1,type);
						
						if (null == measureObj) {
							measureObj = new Measures();
							Repository.getInstance().insert(ser, measureObj,type);
						}
						
						Settings settings = ServerSocketCreator.getInstance().getSettings(ser,type);

						if (null != settings) {
							int maxHealthyUrlsPerTestPeriod = settings.getMaxHealthyUrlsPerTestPeriod();
							int maxSlowUrlsPerTestPeriod = settings.getMaxSlowUrlsPerTestPeriod();
							int maxErrorUrlsPerTestPeriod = settings.getMaxErrorUrlsPerTestPeriod();
							measureObj.calculateTopNRequests(maxHealthyUrlsPerTestPeriod,maxSlowUrlsPerTestPeriod,maxErrorUrlsPerTestPeriod);
						}

						measureObj.increment();
						

					} else if (nextToken == 10) {
						// A MEASURES row has 19 fields: field 0 is the URL-decoded name, and
						// fields 1 to 18 are numbers, with unparsable ones counted as 0.0.
						double mvalue = 0.0;

						if (measureCount != 0)
							try {
								mvalue = Double
										.parseDouble((String.valueOf(strToken)).trim());
							} catch (Exception e) {
								mvalue = 0.0;
								
							}

						if (measureCount == 0) {
							reqMeasures = new RequestsMeasures();
							mname = decodeUrlString(strToken);
						} else if (measureCount == 1) {
							reqMeasures.setSlowRequestCount(mvalue);
						} else if (measureCount == 2) {
							reqMeasures.setSlowRequestTime(mvalue);
						}else if (measureCount == 3) {
							reqMeasures.setStalledRequestCount(mvalue);
						}else if (measureCount == 4) {
							reqMeasures.setStalledRequestTime(mvalue);
						}else if (measureCount == 5) {
							reqMeasures.setErrorRequestCount(mvalue);
						}else if (measureCount == 6) {
							reqMeasures.setErrorRequestTime(mvalue);
						}else if (measureCount == 7) {
							reqMeasures.setHealthyRequestCount(mvalue);
						}else if (measureCount == 8) {
							reqMeasures.setHealthyRequestTime(mvalue);
						}else if (measureCount == 9) {
							reqMeasures.setTotalSQLcount(mvalue);
						} else if (measureCount == 10) {

							reqMeasures.setsqlStatementTime(mvalue);
						}  else if (measureCount == 11) {
						
							reqMeasures.setEntryPointSlowRequestCount(mvalue);
						} else if (measureCount == 12) {
							reqMeasures.setEntryPointSlowRequestTime(mvalue);
						}else if (measureCount == 13) {
							reqMeasures.setEntryPointStalledRequestCount(mvalue);
						}else if (measureCount == 14) {
							reqMeasures.setEntryPointStalledRequestTime(mvalue);
						}else if (measureCount == 15) {
							reqMeasures.setEntryPointErrorRequestCount(mvalue);
						}else if (measureCount == 16) {
							reqMeasures.setEntryPointErrorRequestTime(mvalue);
						}else if (measureCount == 17) {
							reqMeasures.setEntryPointHealthyRequestCount(mvalue);
						}else if(measureCount == 18) {
							reqMeasures.setEntryPointHealthyRequestTime(mvalue);
							// Only the last field stores the row, so a row cut short before field
							// 18 is never saved.
							measureObj.setMeasurements(mname, reqMeasures);
						}
						// Wraps after field 18, as 18 + 1 = 19 and 19 % 19 = 0, so a second row
						// can follow directly.
						measureCount = (measureCount + 1) % 19; 
						
					}

				}
			} // end of for
		} catch(NumberFormatException e){
			// Either exception ends only this call; run then clears the batch from Repository as
			// if it had been processed.
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",
					"DTMProcessThread : Exception occured; closing thread: "
							+ currentThreadName, error);
		} catch (Exception e) {
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",
					"DTMProcessThread : Exception occured; closing thread: "
							+ currentThreadName, error);
		}
		
	}
	
	/**********************************************************
     flag : function to get the flag for a string token:
  	      int flag(String)
	**********************************************************/
	int flag(String xMember) {
		// Maps an exact trimmed marker to a code, and -1 marks a data token.
		int xMethod = -1;
		if (xMember.equals("REQUEST.START"))
			xMethod = 1;
		else if(xMember.equals("THREAD.START"))
			xMethod = 2;
		else if (xMember.equals("FUNCTION.START"))
			xMethod = 3;
		else if (xMember.equals("FUNCTION.END"))
			xMethod = 4;
		else if(xMember.equals("THREAD.END"))
			xMethod = 5;
		else if (xMember.equals("DB.START"))
			xMethod = 6;
		else if (xMember.equals("DB.END"))
			xMethod = 7;
		else if (xMember.equals("REQUEST.END"))
			xMethod = 8;
		else if (xMember.equals("MEASURES.START"))
			xMethod = 9;
		else if (xMember.equals("MEASURES"))
			xMethod = 10;
		else if (xMember.equals("MEASURES.END"))
			xMethod = 11;
		else if (xMember.equals("[BLOCKEND]"))
			xMethod = 12;
			
		return xMethod;
	}

	/**********************************************************
      private Arraylist Method  myTokenizer
              method for tokenizing the string based
              on the string token "delimiter"
      Input: String str, String delimiter
    **********************************************************/

	 private ArrayList myTokenizer(String str, String dl) {
		
	        // Every delimiter adds one trimmed piece, empty ones included: "a;=;;=;b" gives ["a",
	        // "", "b"], and a trailing delimiter adds a final "".
	        if((str == null)||  (str.length() == 0)) {
	        	return new ArrayList();
	        }
	        
	        ArrayList arr = new ArrayList();
	        int index = 0;

	        int n = str.indexOf(dl);

	        while(n >= 0) {
	          arr.add(str.substring(index,n).trim());
	          index = n + dl.length();
	          n = str.indexOf(dl,index);
	        }

	        arr.add(str.substring(index).trim());

	        return arr;

	    }
	 
	/**********************************************************
	  Method to write error logs to a error log file

	  Input :  Error type, Thread name, Exception
	**********************************************************/
		private synchronized void logToErrorFile(String eType,String currentThread, String exception){
			// Synchronized, so concurrent calls do not share logWriter while it is open.
			if(exception == null) return;
			
			String sTime = dateInfo.egetDate();
				
		    try{
		    	File errorFileDir = new File(fileDir);
		    	if(!errorFileDir.exists()){
		    		errorFileDir.mkdir();
		    	}		    	
		    
		    	File logFile = new File(errorLogFilePath);
		    	if(!logFile.exists()){
		    		logFile.createNewFile();
		    	}
		    	
		    	// Above the limit, any old error_log.1 is deleted and the current file is renamed
		    	// to it; the FileWriter below then appends to a fresh error_log.
		    	if(logFile.length() > errorFileSizeLimit){
		    		String newFileName = fileDir + "error_log.1";
		    		File newLogFile = new File(newFileName);		    		
		    		if(newLogFile.exists())
		    			newLogFile.delete();
		    		EgInstallInfo.fileRename(logFile, newLogFile);
		    	}
		    	logWriter = new PrintWriter(new FileWriter(errorLogFilePath, true));
		    	
		    }catch(Exception e){
		    	System.err.println("[" + currentThreadName + "] " + "Cannot open log file " + errorLogFilePath);
	        	return;
	        }
		    try{
		    	// Line layout is date, type, thread name, then the message.
		    	String errorString = new String(sTime + " " + eType + " " + currentThread + ": " + exception);
		    	logWriter.println(errorString);
		    	logWriter.close();
		    }catch(Exception e){
		    	System.err.println("[" + currentThreadName + "] " + "Error while writing into log file " + errorLogFilePath);
		    }
		    logWriter = null;
		}
	

	private void logToOutputFile(String errorString, String dname) {

		if (errorString == null) {
			return;
		}
		String logFileName = "";
		File dnamesFileDir = new File(fileDir);
		if (!dnamesFileDir.exists()) {
			dnamesFileDir.mkdir();
		}

		try {

			// The file index only moves forward by one per call, and it starts at 1 for each new
			// instance, which appends to dname_1.txt again.
			logFileName = fileDir + dname + "_" + fileCount + ".txt";
			File logFile = new File(logFileName);

			if (!logFile.exists()) {
				logFile.createNewFile();
			} else if (logFile.length() > logFileSizeLimit) {
				fileCount++;
				logFileName = fileDir + dname + "_" + fileCount + ".txt";
				File newLogFile = new File(logFileName);
				newLogFile.createNewFile();
			}
			logWriter = new PrintWriter(new FileWriter(logFileName, true));

		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}
		String line = getTime() + " " + errorString;
		logWriter.println(line);
		logWriter.flush();
		logWriter.close();
		logWriter = null;
	}

	/**
	 * Keeps only the blocks that begin at a REQUEST.START (preceded by the delimiter) or at a
	 * MEASURES.START, whichever comes first, each running through the next "[BLOCKEND];=;".
	 */
	private String validateData(String data) {
		String xml = "";
		try {
			String blockEnd = "[BLOCKEND];=;";

			while (data != null && data.length() > 0) {
				
				int blockEndIndex = data.indexOf(blockEnd);

				int requestIndex = data.indexOf(";=;REQUEST.START;=;");
				int measuresIndex = data.indexOf("MEASURES.START");
				
				// The block start is the earlier of ";=;REQUEST.START;=;" and "MEASURES.START",
				// whichever is found.
				if(requestIndex == -1 || (measuresIndex != -1 && measuresIndex < requestIndex)){
					requestIndex = measuresIndex;
				}
				
				if (blockEndIndex == -1) {
					break;
				}
				
				int index = data.indexOf(blockEnd)
						+ blockEnd.length();
				
				// A start inside the first block keeps it from that start through the block end;
				// otherwise the whole block is discarded. For example
				// "junk[BLOCKEND];=;;=;REQUEST.START;=;x;=;[BLOCKEND];=;tail" drops
				// "junk[BLOCKEND];=;", keeps the request block, and loses "tail", which has no
				// block end.
				if (requestIndex != -1 && requestIndex < index) {

					if (requestIndex > -1 && index > -1
							&& requestIndex < index) {
						xml = xml + data.substring(requestIndex, index);
						data = data.substring(index);
					}
					continue;
				}

				String removedData = data.substring(0, index);
				if (DTMProfilerHelper.isThreadDebug) {
					logToOutputFile("REMOVE DATA >> SIZE >> "
							+ removedData.length()
							+ " >>" + removedData, currentThreadName);
				}

				data = data.substring(index);

			}

		

		} catch (Exception e) {
			e.printStackTrace();
		}

		return xml;
	}

	/**********************************************************
	  Method to get the system time

	  Input :  None
	 **********************************************************/
	private String getTime() {
		String sTime = null;
		Date gtime = null;
		try{
			Calendar CurrentCal  = Calendar.getInstance();
			gtime  = CurrentCal.getTime();
			// For example 05/03 14:02:09.123; on failure null is returned and the log line begins
			// with "null".
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm:ss.SSS");
			sTime = sdf.format(gtime);
		}catch(Exception e){
			sTime = null;
		}
		return sTime;
	}
	private String decodeUrlString(String str){
		// Decodes "+" to a space and %XX sequences as UTF-8; on malformed input the stack trace is
		// printed and the text is returned unchanged.
		if(str != null){
			try {
				str = URLDecoder.decode(str, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
