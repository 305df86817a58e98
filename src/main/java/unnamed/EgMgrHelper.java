/*
 * Runs one background pass that POSTs collected data lines to a manager over HTTP and then trims
 * the local data files those lines came from. The constructor copies the caller's lists and starts
 * the thread. run calls upload, which calls uploadData to build the request, wait for it through
 * checkForTimeout and read the reply. The reply is a list of name=time lines; each time is
 * compared with the time stored on parent to decide which config files to fetch through
 * getHttpFileFromMgr and which parent threads to wake. Afterwards upload removes sent lines, or on
 * failure only caps file length, holding the per-file locks from EgTester.dataFileSync.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each instance does a single upload pass and then ends, so every batch needs a new instance; the
 * creator reads done, uploadTime and uploadFile to learn the outcome.
 */
public class EgMgrHelper extends Thread
{
	/**
	 * Milliseconds spent inside uploadData for this pass, set by upload even when the upload
	 * failed.
	 */
	public long uploadTime = 0;
	/**
	 * Base name, without directory, of the first entry of upFiles, set after the upload attempt.
	 */
	public String uploadFile = null;
	public boolean success = true;
	/**
	 * Set true by run whether upload returned or threw, so a poller waiting on it always sees the
	 * pass end.
	 */
	public boolean done = false;
	public String needToSwitchBack = "";
	/**
	 * Static string used as the monitor around the maintenance-periods download, so all instances
	 * serialize on it.
	 */
	public static String syncHelper = "S";

	/**
	 * Owning agent; supplies addresses, proxy settings, stored file times and the threads this
	 * helper wakes.
	 */
	EgMainAgent parent;

	/**
	 * dataLines holds the lines to send; upFiles and lineCount are parallel, so lineCount at index
	 * i is the number of sent lines taken from upFiles at index i.
	 */
	ArrayList dataLines;
	ArrayList upFiles;
	ArrayList lineCount;
	ArrayList fullRemove;
	public static String entity = "EgMgrUpload";
	/**
	 * Static monitor guarding the shared cluster state kept in EgMgrUpload, such as
	 * managerToReport and the error counters.
	 */
	public static String syncS = "EgMgrHelper";

	/**
	 * Upper bound on lines kept in a data file; the constructor overwrites it from
	 * EgMainAgent.maxLineCount, and being static the latest value applies to every instance.
	 */
	private static long maxLineCount = 3000;
	/**
	 * Fractional spread used by getNextPeriod; with 0.1 the bounds are 1.1 and 0.9 times the base.
	 */
	private static double randomizeFactor = 0.1;
	private static double onePlus = 1.0 + randomizeFactor;
	private static double oneMinus = 1.0 - randomizeFactor;

	private com.eg.EgConfigInfo myconfigInfo;
	
	/**
	 * Returns the period unchanged.
	 */
	public long getRandomPeriod(long period)
	{
		return(period);
	}
    /**
     * Picks a uniform value between 90% and 110% of base; for base 1000 the result lies in 900 to
     * 1100, truncated to a long.
     */
    public long getNextPeriod(long base)
	{
		double high = base*onePlus;
		double low = base*oneMinus;
		return((long)(low + (Math.random()*(high-low))));
	}

	/**
	 * Lists are cloned before the thread starts so the caller can keep changing its own lists; the
	 * clones are shallow, so the element strings and Integers are shared.
	 */
	public EgMgrHelper(EgMainAgent p, ArrayList dLines, ArrayList up, ArrayList lCount, ArrayList rem)
	{
		parent = p;
                // Config is read from parent before start() so the new thread sees it set.
                myconfigInfo = parent.configInfo;
		dataLines = (ArrayList)dLines.clone();
        upFiles = (ArrayList)up.clone();
        lineCount = (ArrayList)lCount.clone();
        fullRemove = (ArrayList)rem.clone();
        maxLineCount = EgMainAgent.maxLineCount;
        // Starting last ensures every field above is assigned before run executes.
        start();
    }

    public void run()
	{
		try
		{
			upload(dataLines, upFiles, lineCount, fullRemove);
			done = true;
		}
		catch (Exception e)
		{
			done = true;
		}
	}

	/**
	 * Counts lines by reading the whole file; returns -1 when the file cannot be opened or read,
	 * which removeLinesFromFile treats as a signal to leave the file alone.
	 */
	private int getLineCount(String fileName)
	{
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new FileReader(fileName));
			String line;
			int count = 0;
			while ((line = in.readLine()) != null)
			{
				count++;
			}
			in.close();
			in = null;
			return(count);
		}
		catch (Exception e)
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
		return(-1);
	}

	/**
	 * Sends the batch, then edits each source file: on success the sent lines are dropped from the
	 * head, on failure nothing is dropped and the file is only capped at maxLineCount. Returns
	 * true for an empty or null batch without touching any file. Needs upFiles to have at least
	 * one entry whenever dataLines is non-empty, since entry 0 is read unconditionally.
	 */
	private boolean upload(ArrayList dataLines, ArrayList upFiles, ArrayList lineCount, ArrayList fullRemove)
	{
		if(dataLines == null || dataLines.size() == 0)
		{
			return true;
		}		

		long startTime = System.currentTimeMillis();
		boolean result = false;
		try
		{
			// Any exception from uploadData is logged here and counted as a failed upload, so the
			// file cleanup below still runs.
			result = uploadData(dataLines);
		}
		catch (Exception e)
		{
			System.out.println("Exception in upload data .... "+e.toString());
			e.printStackTrace();
		}
		uploadTime = System.currentTimeMillis() - startTime;
		String fname = (String)upFiles.get(0);
		File tmpFile = new File(fname);
		uploadFile = tmpFile.getName();
		if(result == true)
		{
			int limit = upFiles.size();
			for(int i = 0; i < limit; i++)
			{
				String fileName = (String)upFiles.get(i);	
		    	String bname = "";	
				String name = "";	
                // The part after the last '/' is the key into EgTester.dataFileSync; a path with
                // no '/' is used whole as the key.
                int pos = fileName.lastIndexOf("/");
                if(pos >= 0)
                {
                    name = fileName.substring(pos+1);
                }
				else
				{
	 				name = fileName;
				}

				// A null lock means no writer registered for this name, so the file is edited
				// without synchronization.
				Vector lock = (Vector)EgTester.dataFileSync.get(name);
				int count = (Integer)lineCount.get(i);
				// fullFile is assigned false right before the test, so the path taken is the
				// partial removal in the else branch.
				boolean fullFile = false;

				if(fullFile==true)
				{
					if (lock != null)
					{
						synchronized(lock)
						{
							try
							{
								removeFile(fileName);
							}
							catch(Exception e)
							{
							}
						}
					}
					else
					{
						try
						{
							removeFile(fileName);
						}
						catch(Exception e)
						{
						}
					}
				}
				else
				{
					// Holding the file's lock keeps writers that use the same lock from appending
					// while the file is rewritten through its temporary copy.
					if (lock != null)
					{
						synchronized(lock)
						{
							try
							{
								// Drops the count sent lines from the head, then enforces
								// maxLineCount; any exception is swallowed so one bad file does
								// not stop the rest.
								removeLinesFromFile(fileName, count);
								File tmp = new File(fileName);
								// A file emptied by the removal is deleted rather than left at
								// zero length.
								if (tmp.exists() && tmp.length() == 0)
								{
									removeFile(tmp);
								}
							}
							catch(Exception e)
							{
							}
						}
					}
					else
					{
						try
						{
							removeLinesFromFile(fileName, count);
							File tmp = new File(fileName);
							if (tmp.exists() && tmp.length() == 0)
							{
								removeFile(tmp);
							}
						}
						catch(Exception e)
						{
						}
					}
				}
			}
		}
		else
		{
			// Failure path: passing 0 keeps every unsent line for a later retry and only trims the
			// oldest lines if the file grew past maxLineCount.
			int limit = upFiles.size();
			for(int i = 0; i < limit; i++)
			{
				String fileName = (String)upFiles.get(i);	
		    	String bname = "";	
				String name = "";	
                int pos = fileName.lastIndexOf("/");
                if(pos >= 0)
                {
                    name = fileName.substring(pos+1);
                }
				else
				{
 				name = fileName;
				}

				Vector lock = (Vector)EgTester.dataFileSync.get(name);
				if (lock != null)
				{		
					synchronized(lock)
					{
						removeLinesFromFile(fileName, 0);
						File tmp = new File(fileName);
						if (tmp.exists() && tmp.length() == 0)
						{
							removeFile(tmp);
						}
					}
				}
				else
				{
					removeLinesFromFile(fileName, 0);
					File tmp = new File(fileName);
					if (tmp.exists() && tmp.length() == 0)
					{
						removeFile(tmp);
					}
				}
			}
		}
		return result;
	}
	/**
	 * Deletes the file if present; errors and the delete result are ignored.
	 */
	public void removeFile(File file)
	{
		try
		{
			if (file.exists())
			{
				file.delete();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Path form of removeFile; builds a File and delegates to the File overload.
	 */
	public void removeFile(String fname)
	{
		try
		{
			File file = new File(fname);
			if (file.exists())
			{
				removeFile(file);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * lineNumber 0 means count only; otherwise the first lineNumber lines are removed and the
	 * remaining count returned. Then, if more than maxLineCount lines remain, the oldest surplus
	 * is removed from the head. Example: 3500 lines, 200 sent, limit 3000: the first pass leaves
	 * 3300, then 300 more are dropped, leaving 3000.
	 */
	private void removeLinesFromFile(String fname, long lineNumber)
	{
		long totalLines = 0;
		if(lineNumber == 0)
		{
			totalLines = getLineCount(fname);
		}
		else
		{
			totalLines = performActualRemove(fname, lineNumber);
		}
		// A negative total means reading or rewriting failed; the file is left as it was.
		if(totalLines < 0)
		{
			return;
		}
		if(totalLines > maxLineCount)
		{
			long diff = totalLines - maxLineCount;
			// Removing from the head discards the oldest lines and keeps the newest maxLineCount.
			totalLines = performActualRemove(fname, totalLines - maxLineCount);
			File tmp = new File(fname);
			if (tmp.exists() && tmp.length() == 0)
			{
				removeFile(tmp);
			}
		}
	}

	private long performActualRemove(String fname, long lineNumber)
	{
		String tempFileName = fname +"_tmp";
		File tempFile = new File(tempFileName);

		PrintWriter out = null;
		BufferedReader in = null;
		try
		{
			// Autoflush is on, so each println is pushed to the temp file as it is written.
			out = new PrintWriter(new FileWriter(tempFile),true);

			int counter = 0;
			in = new BufferedReader(new FileReader(fname));
			String line = null;
			long totalLines = 0;
			while ((line = in.readLine()) != null)
			{
				if(counter >= lineNumber)
				{
					totalLines++;
					out.println(line);
				}
				counter++;
			}
			// Both streams are closed before the copy so the temp file is complete and fname can
			// be reopened for writing.
			out.close();
			in.close();
			// fileCopy rewrites fname in place from the temp file; if it fails it throws a
			// RuntimeException, which the catch below turns into -1.
			fileCopy(tempFileName, fname);
			removeFile(tempFileName);
			return totalLines;
		}
		catch (Exception e)
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception ex)
				{
				}
			}
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (Exception ex)
				{
				}
			}
			removeFile(tempFileName);
			return(-1);
		}
	}

	/**
	 * Overwrites fname line by line with the content of tempFileName. Errors are printed, streams
	 * closed and the exception rethrown wrapped in a RuntimeException so performActualRemove sees
	 * the failure.
	 */
	private void fileCopy(String tempFileName, String fname)
	{
		BufferedReader in = null;
		PrintWriter out = null;
		try
		{
			in = new BufferedReader( new FileReader(tempFileName));
			out = new PrintWriter(new FileWriter(fname));
			String line = null;
			while ((line = in.readLine()) != null)
			{
				out.println(line);
			}
			in.close();
			out.close();
			// PrintWriter does not throw on write errors, so its error flag is checked to surface
			// a failed write as an IOException.
			if (out.checkError())
			{
				throw new java.io.IOException("Write error on " + fname);
			}
		}
		catch (Exception excep)
		{
			excep.printStackTrace();
			if (in != null)
			{
				try{in.close();}catch(Exception e){}
			}
			if (out != null)
			{
				out.close();
			}
			throw new RuntimeException(excep);
		}
	}

	/**
	 * Reads up to numLines lines from the head of the file, passing each through EgCrypt.encrypt
	 * when parent.isEncryptionRequired is set. Returns null when the file is missing or a read
	 * fails. Example: numLines 3 adds lines at counts 0, 1 and 2 and stops when count reaches 3;
	 * with numLines 0 the first line is still added and reading continues to the end without
	 * adding more.
	 */
	private ArrayList getLines(String fname, int numLines)
	{
		BufferedReader in = null;
		File file = new File(fname);
		if (!file.exists())
		{
			return null;
		}
		FileReader ios = null;
		in = null;
		ArrayList lines = new ArrayList();

		try
		{
			ios = new FileReader(file);
			in = new BufferedReader(ios);
			String line = null;
			int count = 0;
			while ((line = in.readLine()) != null)
			{
				if (count <= numLines)
				{
					if(parent.isEncryptionRequired)
					{
						line = EgCrypt.encrypt(line);
					}
					lines.add(line);
					count++;
				}
				if (count == numLines)
				{
					break;
				}
			}
			in.close();
			ios.close();
			ios = null;
			in = null;
			return lines;
		}
		catch (Exception excep)
		{
			if (in != null)
			{
				try{in.close();}catch(Exception e){}
			}
		}
		return null;

	}

	/**
	 * Sends data in one POST and acts on the reply. In cluster mode the target manager is resolved
	 * first and connection failures may switch managers. A 200 reply is parsed into change flags;
	 * those flags then drive file downloads and thread wake-ups, with each shared time rechecked
	 * under its own lock before it is changed. Returns true only after a 200 reply with a
	 * non-empty body is fully processed.
	 */
	private boolean uploadData(ArrayList data)
	{
		if(EgInstallInfo.isClusterSupported)
		{
			// Resolution of the shared manager is done under syncS so concurrent helpers do not
			// each pick a manager at once.
			synchronized(syncS)
			{
				try
				{
					if(EgMgrUpload.managerToReport == null)
					{
						if(EgMgrUpload.agentClusterHelper == null)
						{
							System.out.println("AgentClusterHelper in uploadData of EgMgrHelper is false!!!");
							return false;
						}
						else
						{
							EgMgrUpload.managerToReport = EgMgrUpload.agentClusterHelper.getManagerToUpload(parent);
							if(EgMgrUpload.managerToReport==null)
							{
								System.out.println("Manager to report is Null in EgMgrHelper!!!");
	
								return false;
	
							}
						}
					}
					// After a manager change, the retry counter is reset once at least three tries
					// were made and more than an hour (3600000 ms) has passed since the change.
					if((EgMgrUpload.agentClusterHelper.managerChangeOccured == true)&&(EgMgrUpload.agentClusterHelper.numberOfTimesTried>=3)&&(System.currentTimeMillis()>(EgMgrUpload.agentClusterHelper.timeWhenManagerChangeOccured + 3600000L)))
					{
						EgMgrUpload.agentClusterHelper.setTimesTried(0);
					}
				}
				catch(Exception ex)
				{
					System.out.println("Exception in uploaddata..." + ex);
					ex.printStackTrace();
				}
			}
		}

		URL url=null;
		// Nothing to send counts as success, so upload will still drop zero lines and cap the
		// files.
		if(data == null || data.size() == 0)
		{
			System.out.println("Nothing to upload in EgMgrHelper!!!");
			return true;
		}
		try
		{
			if( EgInstallInfo.isClusterSupported)
			{
				if(EgMgrUpload.managerToReport!=null)
				{
					String urlString = EgMgrUpload.managerToReport.getURL();
					// The upload endpoint is the reporting manager's URL with com.eg.upload
					// appended.
					urlString = urlString + "com.eg.upload";
					url = new URL(urlString);
				}
				else
				{
					parent.logToErrorFile("ERROR", entity, "Manager to report is null in EgMgrHelper!");

					return false;
				}

			}
			else
			{
				// Outside cluster mode the URL is assembled from the URL prefix, parent's manager
				// host and port, and the configured manager path.
				url = new URL(EgInstallInfo.urlPrefix +"//" + parent.mgrIp + ":" + parent.port + myconfigInfo.egMgrUrl + "com.eg.upload");
			}
		}
		catch (MalformedURLException mex)
		{
			// A malformed URL is logged and reported as failure, which leaves the data lines in
			// their files.
			if( EgInstallInfo.isClusterSupported)
			{
				parent.logToErrorFile("ERROR", entity, "Invalid url " + EgMgrUpload.managerToReport.getURL());
			}
			else
			{
				parent.logToErrorFile("ERROR", entity, "Invalid url " + EgInstallInfo.urlPrefix +"//" + parent.mgrIp + ":" + parent.port + myconfigInfo.egMgrUrl + "com.eg.upload");
			}
			return false;
		}

		HttpURLConnection con = null;
		PrintWriter pwrite = null;
		try
		{
			if (parent.isProxySet)
			{
				// The proxy port stays 0 when proxyPort is null or not a number.
				int portNo = 0;
				try
				{
					if(parent.proxyPort!=null)
					{
						portNo=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch (Exception ex){}
				InetSocketAddress proxyaddr = new InetSocketAddress(parent.proxyHost,portNo);
    		    Proxy proxy = new Proxy(Proxy.Type.HTTP,proxyaddr);
				con = (HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				con = (HttpURLConnection)url.openConnection();
			}
			
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "text/html");	

			// Request body order: the literal "a", the Ip= line, the id digest, the Encrypt flag,
			// then each data line as given.
			ArrayList toSend = new ArrayList();
			toSend.add("a");	
			toSend.add("Ip="+parent.ipStr);
			toSend.add(parent.idDigestStr);

			if(EgMainAgent.isEncryptionRequired)
			{
				toSend.add("Encrypt=True");
			}
			else
			{
				toSend.add("Encrypt=False");
			}

			int limit = data.size();
			for(int index = 0; index < limit; index++)
			{
				toSend.add((String)data.get(index));
				System.out.println("Transmitting: " + (String)data.get(index));
			}

			ConnectionThread thread = new ConnectionThread(con, false, toSend);
			ArrayList objs = null;
			int respCode = 0;
			boolean connectionStats = false;

			// The timeout grows with the number of data lines; see checkForTimeout.
			connectionStats = checkForTimeout(thread, limit);
			if (connectionStats)
			{
				objs = thread.data;
				respCode = thread.code;
			}
			System.out.println("Response Code is ..." + respCode);

			// Timeouts and non-200 codes are both raised as ConnectException so they reach the
			// manager-failover handling below.
			if (!connectionStats || respCode != 200)
			{
				throw(new ConnectException());
			}
			else
			{
				// A 200 reply with no lines returns false without counting toward failover.
				if (objs == null || objs.size() == 0)
				{
					return false;
				}

				boolean runTestFound = false;
				boolean controlFound = false;
				boolean downloadFileChanged = false;
				boolean testFileChanged = false;
				int downloadChanged = 0;
				boolean downloadFileChangedForAU = false;
				boolean mgrFileChanged = false;
				boolean threshChanged = false;
				boolean threshFileChanged = false;
				boolean infoGroupChanged=false;

				ArrayList filesToChange = new ArrayList();
				long testFileUpdateTime = 0;
				long autoUpgradeFileUpdateTime = 0;
				long mgrFileUpdateTime = 0;
				long threshFileTime = 0;
				long infoGroupTime = 0;

				int start = 0;// in cluster mode the first response line is the switch-back status
			

				if((EgInstallInfo.isClusterSupported)&&(objs!=null) )
				{
					String managerUnavailable = "0";
					// In cluster mode this first line is read as the switch-back status and
					// printed; parsing of name=time lines starts at index 1.
					managerUnavailable = (String) objs.get(0);
					System.out.println("need to switchback " + managerUnavailable);
					start = 1;

				}

				int limx = objs.size();
				// Lines without '=' are ignored; "control=true" only sets controlFound. Every
				// other value after '=' is parsed as a long, and a non-numeric value throws into
				// the generic catch, making the whole call return false.
				for(int i = start; i < limx; i++)
				{
					String s = (String)objs.get(i);
					int spos = s.indexOf("=");
					if(spos >= 0)
					{
						if(s.equalsIgnoreCase("control=true"))
						{
							controlFound = true;
						}
						else
						{
							long updateTime = 
							Long.parseLong(s.substring(spos+1));
							int k = 0;
							// The first configFile entry the line starts with ends the search; a
							// change is recorded only after the main agent has started and when
							// the time differs.
							for(k = 0; k < parent.configFile.length; k++)
							{
								if(s.startsWith(parent.configFile[k]))
								{
									if((parent.startedMainAgent) &&(parent.configUpdateTime[k]!= updateTime))
									{

										System.out.println("MgrUpload - comparing " + parent.configUpdateTime[k] + " " + updateTime + " " + parent.configFile[k] + " to tell main agent!!!");

										filesToChange.add(parent.configFile[k]);
										downloadFileChanged = true;
									}
									break;
								}
							}
							// k equals the array length only when no main config file matched, so
							// thresholder files are checked only for such lines.
							if(k == parent.configFile.length)
							{
								if((parent.thresholder!=null))
								{
									for(int tx = 0; tx < parent.thresholder.configFile.length; tx++)
									{
										if((s.startsWith(parent.thresholder.configFile[tx]))
										&&(parent.thresholder.configUpdateTime[tx]!= updateTime))
										{
											System.out.println("MgrHelper - comparing thresh " + parent.thresholder.configUpdateTime[tx] + " " + updateTime + " " + parent.configFile[tx] + " to tell thresholder!!!");

											threshChanged = true;
											break;
										}
									}
								}
							}
							// These four prefixes form one else-if chain, so at most one of them
							// applies to a line; the checks after the chain apply to every line
							// independently.
							if(s.startsWith(parent.testInfoFile))
							{
								if((parent.testInfoFileUpdateTime!= updateTime))
								{
										System.out.println("MgrHelper - comparing testinfo " + parent.testInfoFileUpdateTime + " " + updateTime + " to tell testInfo!!!");

									runTestFound = true;
								}
							}
							else if(s.startsWith("udtest"))
							{
								if((parent.downloadTestUpdateTime!= updateTime))
								{
									System.out.println("MgrHelper - comparing downloadTest " + parent.downloadTestUpdateTime + " " + updateTime + " to tell download!!!");
									// managerDownloadTime is static and shared, so it is written
									// under syncS.
									synchronized(syncS)
									{
										EgMgrUpload.managerDownloadTime = updateTime;
										downloadChanged = 1;
									}
								}
							}
							else if(s.startsWith(myconfigInfo.egTestConfigFile))
							{
								if((parent.downloadTestFileTime!= updateTime))
								{
									System.out.println("MgrHelper - comparing downloadTestFile " + parent.downloadTestFileTime + " " + updateTime + " to tell downloadFile!!!");

									testFileChanged = true;
									testFileUpdateTime = updateTime;
								}
							}
							else if (s.startsWith(myconfigInfo.egAgentAutoUpgradeConfigFile))
							{
								if ((parent.downloadAutoUpgradeFileTime != updateTime))
								{
									System.out.println("MgrHelper - comparing Old Time="+myconfigInfo.egAgentAutoUpgradeConfigFile + " New Time= " + parent.downloadAutoUpgradeFileTime + " " + updateTime + " to tell downloadFile!!!");
									downloadFileChangedForAU = true;
									autoUpgradeFileUpdateTime = updateTime;

								}
							}
							if(EgInstallInfo.isClusterSupported)
							{
								if(s.startsWith(myconfigInfo.egManagerConfigFile))
								{
									if((parent.downloadMgrConfigFileTime != updateTime))
									{
										System.out.println("MgrHelper - comparing mgrFile " + parent.downloadMgrConfigFileTime + " " + updateTime + " to tell mgrfile download!!!");
	
										mgrFileChanged = true;
										mgrFileUpdateTime = updateTime;
									}

								}
							}
							if(s.startsWith(EgConfigInfo.egMaintenancePeriodsFile))
							{
								if((parent.maintenanceUpdateTime != updateTime))
								{
									// The time is rechecked under syncHelper and stored only after
									// a successful download, so a failed fetch is retried on the
									// next reply that reports the new time.
									synchronized(syncHelper)
									{
										if((parent.maintenanceUpdateTime != updateTime) && getHttpFileFromMgr(myconfigInfo.getMaintenancePeriodsFile(parent.remote), myconfigInfo.getMaintenancePeriodsFile(parent.local), false))
										{
											parent.maintenanceUpdateTime = updateTime;
										}
									}
								}
							}
							if(s.startsWith(EgConfigInfo.egThresholdConfigFile))
							{
								System.out.println("EgMgrHelper parent.threshFileDownloadTime-------->"+parent.threshFileDownloadTime+" -> "+updateTime);
								if((parent.threshFileDownloadTime != updateTime))
								{
									System.out.println("MgrUpload - comparing "+myconfigInfo.egThresholdConfigFile +" "+ parent.threshFileDownloadTime +" "+ updateTime + " to tell "+"downloadFile!!!");
									threshFileChanged = true;
									threshFileTime = updateTime;									
									System.out.println("EgMgrHelper tellThreshFile-------->"+threshFileChanged+" -> "+threshFileTime);

								}
							}
							if(s.startsWith(EgConfigInfo.egInfoGroupFile))
							{
								System.out.println(
								"EgMgrUpload parent.infoGroupFileDownloadTime-------->"+parent.infoGroupFileDownloadTime+" -> "+updateTime);
								if((parent.infoGroupFileDownloadTime != updateTime))
								{
									System.out.println("MgrUpload - comparing "+myconfigInfo.egInfoGroupFile +" "
									+ parent.infoGroupFileDownloadTime +" "+ updateTime + " to tell "
									+"downloadFile!!!");
									infoGroupChanged = true;
									infoGroupTime=updateTime;									
									System.out.println("EgMgrUpload tellInfoGroupFile-------->"+infoGroupChanged+" -> "+infoGroupTime);

								}
							}
						}
					}
				}
					
				// Logging only: prints the flags when anything changed.
				if((controlFound)||(testFileChanged)||(threshChanged) ||
                    (runTestFound) || (downloadFileChanged) ||
					  (mgrFileChanged)||(threshFileChanged)||(infoGroupChanged))
				{
					System.out.println("MgrHelper: " + new Date() + " " + controlFound + " " + mgrFileChanged + " " + downloadFileChanged + " " + testFileChanged + " " + threshChanged + " " + runTestFound + 
										" " + threshFileChanged + " " + infoGroupChanged);
					System.out.println("Data is " + objs);
				}


				if(controlFound)
				{
					// controlMode is tested again inside controlSync so two helpers cannot both
					// create an AgentControlThread.
					if(!parent.controlMode)
					{
						System.out.println("MgrHelper: To control ..." + new Date());
						synchronized(parent.controlSync)
						{
							System.out.println("MgrHelper: In control ..." + new Date());
							if((!parent.controlMode))
							{
								parent.controlMode = true;
								String mgrUrl = new String(EgInstallInfo.urlPrefix +"//" + parent.mgrIp + ":" + parent.port + myconfigInfo.egMgrUrl);
								AgentControlThread ctThread = new AgentControlThread(parent, mgrUrl);
							}
							System.out.println("MgrHelper: After control ..." + new Date());
						}
					}
					else
					{
						System.out.println("Agent is already in control mode");
					}
				}

				if(EgInstallInfo.isClusterSupported)
				{
					boolean newMgrName = false;
					long oldmgrTime = -1;
					// The new manager-config time is claimed under parent.synch before
					// downloading, and oldmgrTime keeps the previous value so a failed download
					// can put it back.
					if((mgrFileChanged)&&(parent.downloadMgrConfigFileTime != mgrFileUpdateTime))
					{
						System.out.println("MgrUpload: To download mgr config " + new Date());
						synchronized(parent.synch)
						{
							System.out.println("MgrUpload: In download mgr config " + new Date());
							if(parent.downloadMgrConfigFileTime != mgrFileUpdateTime)
							{
								oldmgrTime = parent.downloadMgrConfigFileTime;
								parent.downloadMgrConfigFileTime = mgrFileUpdateTime;
								newMgrName = true;
							}
						}
						System.out.println("MgrUpload: After download mgr config " + new Date());
					}
					if(newMgrName==true)
					{
						System.out.println("MgrHelper: To getHttpFile mgr file " + new Date());
						boolean temp = getHttpFileFromMgr(myconfigInfo.getManagerIniFile( parent.remote),myconfigInfo.getManagerIniFile(parent.local), false);
						if(temp == true)
						{
							// The managers ini is reloaded only after the new file has been
							// fetched.
							EgManagersIniForAgent.getInstance().reloadManagersIni();
						}
						else// restore the old time so that the download is attempted again
						{
							synchronized(parent.synch)
							{
								parent.downloadMgrConfigFileTime=oldmgrTime;
							}
						}
						System.out.println("MgrHelper: After getHttpFile mgr file " + new Date());
					}
				}

				boolean resync = false;
				// The changed main config files are handed to parent only when parent is not
				// already working; resync then wakes parent further down.
				if((downloadFileChanged)&&(!parent.startWork))
				{
					synchronized(parent.syncFlag)
					{
						if(!parent.startWork)
						{
							parent.filesToUpdate = new ArrayList();
							for(int index = 0; index < filesToChange.size(); index++)
							{
								parent.filesToUpdate.add(filesToChange.get(index));
							}
							resync = true;
						}
					}
				}

				// The threshold file time is rechecked under testFileSync and recorded only when
				// the download succeeds.
				if((threshFileChanged)&&(parent.threshFileDownloadTime != threshFileTime))
				{
					System.out.println("MgrHelper: To download Threshold file " + new Date());
					synchronized(parent.testFileSync)
					{
						System.out.println("MgrHelper: In download Threshold file " + new Date());
						if(parent.threshFileDownloadTime != threshFileTime)
						{
							System.out.println("MgrHelper: To get HttpFile for test file " + new Date());
							boolean temp = getHttpFileFromMgr(myconfigInfo.getThresholdsFile(parent.remote), myconfigInfo.getThresholdsFile(parent.local), false);
							if(temp == true)
							{
								parent.threshFileDownloadTime = threshFileTime;
							}
						}
					}
				}

				if((testFileChanged)&&(parent.downloadTestFileTime != testFileUpdateTime))
				{
					boolean testDownloaded = false;
					System.out.println("MgrHelper: To download test file " + new Date());
					synchronized(parent.testFileSync)
					{
						System.out.println("MgrHelper: In download test file " + new Date());
						if(parent.downloadTestFileTime != testFileUpdateTime)
						{
							System.out.println("MgrHelper: To get HttpFile for test file " + new Date());
							// After a successful test-file download parent re-reads test info, the
							// new time is stored and a resync is requested.
							boolean temp = getHttpFileFromMgr(myconfigInfo.getTestsFile(parent.remote), myconfigInfo.getTestsFile(parent.local), false);
							if(temp == true)
							{
								parent.getTestInfo();
								parent.downloadTestFileTime = testFileUpdateTime;
								testDownloaded = true;
								resync = true;
							}
						}
					}
					System.out.println("MgrHelper: After download test file " + new Date());
					if(testDownloaded && EgMainAgent.ddEnabled)
					{
						System.out.println("MgrHelper: To parent timer " + new Date());
						synchronized (parent.timer)
						{
							System.out.println("MgrHelper: In parent timer " + new Date());
							// The mode string is expected as two comma-separated integers; for
							// "5,1" normalFreq becomes 5, badFreq 1 and badFlag false, while a
							// normalFreq of 0 sets badFlag. Fewer than two tokens leaves the
							// values unchanged.
							String mode = parent.timer.getMode(EgMainAgent.ddEnabled);
							StringTokenizer st = new StringTokenizer(mode, ",");
							if(st.countTokens() >= 2)
							{
								EgMainAgent.normalFreq = Integer.parseInt(st.nextToken());
								EgMainAgent.badFreq = Integer.parseInt(st.nextToken());
								if(EgMainAgent.normalFreq == 0)
								{
									EgMainAgent.badFlag = true;
								}
								else
								{
									EgMainAgent.badFlag = false;
								}	
							}
						}
						System.out.println("MgrHelper: After parent timer " + new Date());
					}				
					// For a desktop agent a new test file marks every main config file for
					// refresh, skipping names already listed.
					if(testDownloaded && parent.isDesktopAgent())
					{
						int limit1 = parent.configFile.length;
						for(int index = 0; index < limit1; index++)
						{
							if(!filesToChange.contains(parent.configFile[index]))
							{
								filesToChange.add(parent.configFile[index]);
							}
						}
						downloadFileChanged = true;
						synchronized(parent.syncFlag)
						{
							if(!parent.startWork)
							{
								parent.filesToUpdate = new ArrayList(filesToChange);
								resync = true;
							}
						}
					}
				}


				// The thresholder is woken at most once every five minutes, and only when it is
				// not already working; its state is rechecked under its syncFlag.
				if(((threshChanged)) && (parent.thresholder!=null))
				{
					if(parent.thresholder.startWork == false)
					{
						long miliTime = System.currentTimeMillis();
						long threshSleepPeriod = (EgConfigInfo.msecPerMin * 5);				
						if((miliTime - parent.thresholder.lastInterruptTime) > threshSleepPeriod)
						{
							System.out.println("MgrHelper: To thresholder sync " + new Date());
							synchronized(parent.thresholder.syncFlag)
							{
								System.out.println("MgrHelper: In thresholder sync " + new Date());
								if(parent.thresholder.startWork == false)
								{
									parent.thresholder.startWork = true;
									parent.thresholder.lastInterruptTime = miliTime;
									parent.thresholder.resetThresholdTimes();
									parent.thresholder.isInterrupted = true;							
									parent.thresholder.interrupt();
								}
								System.out.println("MgrHelper: After thresholder sync " + new Date());
							}
						}
					}
				}



				// The test-info thread is woken at most once every three minutes and only when not
				// already working.
				if((runTestFound)&&(parent.testInfoThread!= null))
				{
					long miliTime = System.currentTimeMillis();
					long testInfoSleepPeriod = (EgConfigInfo.msecPerMin * 3);				
					if(((miliTime - parent.testInfoThread.lastInterruptTime) >
                        testInfoSleepPeriod)&&(!parent.testInfoThread.startWork) )
					{
						System.out.println("MgrHelper: To test info thread sync " + new Date());
						synchronized(TestInfoThread.syncFlag)
						{
							System.out.println("MgrHelper: In test info thread sync " + new Date());
							if((!parent.testInfoThread.startWork))
							{
								parent.testInfoThread.lastInterruptTime = miliTime;
								parent.testInfoThread.startWork = true;
								parent.testInfoThread.interrupt();
							}
						}
						System.out.println("MgrHelper: After test info thread sync " + new Date());
					}
				}	
				// The shared manager time is compared again under downloadSync so only one helper
				// starts the download for a given time.
				if((downloadChanged==1)&&(parent.downloadTest!= null)&&(EgMgrUpload.managerDownloadTime > parent.downloadTestUpdateTime))
				{
					System.out.println("MgrHelper: To download sync " + new Date());
					synchronized(parent.downloadSync)
					{
						System.out.println("MgrHelper: In download sync " + new Date());
						if(EgMgrUpload.managerDownloadTime > parent.downloadTestUpdateTime)
						{
							parent.downloadTestUpdateTime = EgMgrUpload.managerDownloadTime;
							parent.downloadTest.download(parent.testsToRun);
						}
					}
					System.out.println("MgrHelper: After download sync " + new Date());
				}
				// The auto-upgrade file time is stored only after a successful download, so a
				// failure is retried on a later reply.
				if(downloadFileChangedForAU==true && parent.downloadAutoUpgradeFileTime != autoUpgradeFileUpdateTime)
				{
					System.out.println("MgrHelper: To download Autoupgrade file " + new Date());

					synchronized(parent.testFileSync)
					{
						System.out.println("MgrHelper: In download Autoupgrade file " + new Date());
						if(parent.downloadAutoUpgradeFileTime != autoUpgradeFileUpdateTime)
						{
							System.out.println("MgrHelper: To get HttpFile for test file " + new Date());
							boolean temp = getHttpFileFromMgr(myconfigInfo.getAutoUpgradeFile(parent.remote), myconfigInfo.getAutoUpgradeFile(parent.local), false);
							if(temp == true)
							{
								parent.downloadAutoUpgradeFileTime = autoUpgradeFileUpdateTime;
							}
						}
					}

				}

				if(resync)
				{
					System.out.println("MgrHelper: To parent sync " + new Date());
					// startWork guards the wake-up so parent is interrupted once even if several
					// helpers request a resync.
					synchronized(parent.syncFlag)
					{
						System.out.println("MgrHelper: In parent sync " + new Date());
						if(parent.startWork == false)
						{
							parent.startWork = true;
							parent.isInterrupted = true;
							parent.interrupt();
						}
					}
					System.out.println("MgrHelper: After parent sync " + new Date());
				}

				// The info-group file is fetched under testFileSync and its time stored only on
				// success.
				if((parent.infoGroupFileDownloadTime != infoGroupTime)&&infoGroupChanged)
				{
					System.out.println("MgrHelper: To download Threshold file " +new Date());

					synchronized(parent.testFileSync)
					{
						System.out.println("MgrHelper: In download Threshold file " + new Date());
						if(parent.infoGroupFileDownloadTime != infoGroupTime)
						{
							System.out.println("MgrHelper: To get HttpFile for test file " + new Date());
							boolean temp = getHttpFileFromMgr(myconfigInfo.getInfoGroupFile(parent.remote),
							myconfigInfo.getInfoGroupFile(parent.local), false);
							if(temp == true)
							{
								parent.infoGroupFileDownloadTime = infoGroupTime;
							}
						}
					}
				}

				return true;
			}
		}
		catch (ConnectException eg)
		{
			System.out.println("MgrHelper: Exception " + new Date() + " " + eg.toString());
			if (pwrite != null)
			{
				try {pwrite.close();}catch(Exception e){}
			}
			// Failover runs only in cluster mode and under syncS, since the error counters and
			// managerToReport are shared by all helpers.
			if(EgInstallInfo.isClusterSupported)
			{
				synchronized(syncS)
				{
					// With computeStateForOldData set, the manager is switched on the third
					// failure inside a five-minute (300000 ms) window. Example: count 0; first
					// failure records the time and makes it 1; two more failures within five
					// minutes reach 3, which resets both counters and switches. A failure after
					// five minutes restarts the window at 1.
					if(EgMgrUpload.computeStateForOldData)
					{
						if(EgMgrUpload.timeSinceLastError == 0)
						{
							EgMgrUpload.timeSinceLastError = System.currentTimeMillis();
							EgMgrUpload.noOfErrorsIn5Mins++;
							return false;
						}
						else
						{
							if(System.currentTimeMillis() - EgMgrUpload.timeSinceLastError >= 300000L)
							{
								EgMgrUpload.noOfErrorsIn5Mins = 1;
								EgMgrUpload.timeSinceLastError = System.currentTimeMillis();
								return false;
							}
							else
							{
								EgMgrUpload.noOfErrorsIn5Mins++;
								if(EgMgrUpload.noOfErrorsIn5Mins >= 3)
								{
									EgMgrUpload.noOfErrorsIn5Mins =0;
									EgMgrUpload.timeSinceLastError = 0;
									EgMgrUpload.agentClusterHelper.switchManager();
									EgMgrUpload.managerToReport  = EgMgrUpload.agentClusterHelper.getNewManagerToReport();
								}
								else
								return false;

							}
						}
					}
					else
					{
						// Otherwise the manager is switched at most once per half minute, on any
						// failure after that gap.
						if(System.currentTimeMillis() - EgMgrUpload.timeSinceLastError >= (EgConfigInfo.msecPerMin/2))
						{
							EgMgrUpload.timeSinceLastError = System.currentTimeMillis();
							EgMgrUpload.agentClusterHelper.switchManager();
							EgMgrUpload.managerToReport  = EgMgrUpload.agentClusterHelper.getNewManagerToReport();
						}

						
	
					}				
						
				}

			}
			return false;
		}
		catch (Exception e)
		{
			System.out.println("MgrHelper: Exception2 " + new Date() + " " + e.toString());
			e.printStackTrace();
			if (pwrite != null)
			{
				try {pwrite.close();}catch(Exception x){}
			}
			System.err.println("Upload problem " + e.toString());
			return false;
		}
	}

	/**
	 * Delegates with writePrivileges set to true.
	 */
	public boolean getHttpFileFromMgr(String filePath, String target)
	{
		return(getHttpFileFromMgr(filePath, target, true));
	}

	/**
	 * Fetches one file from the manager's download endpoint and replaces target only when the
	 * content differs, then records the file's update time on parent for main config files.
	 * filePath must start with homeDir and be at least as long, since the prefix is cut off before
	 * the try block and an out-of-range index would reach the caller. Returns false on timeout,
	 * non-200, empty reply or any error.
	 */
	public boolean getHttpFileFromMgr(String filePath, String target, boolean writePrivileges)
	{
		PrintWriter out = null;
		File tmpFile = null;
		String fName = filePath.substring(myconfigInfo.homeDir.length());
		URL url = null;
		System.out.println("MgrHelper: To getHttpFile " + new Date() + fName + " " + target);
		try
		{
			// The download URL is built from parent's manager host and port and asks for gzip.
			url = new URL(EgInstallInfo.urlPrefix +"//" + parent.mgrIp + ":" + parent.port + myconfigInfo.egMgrUrl + "com.eg.download?gzip=true");
		}
		catch (MalformedURLException mex)
		{
			parent.logToErrorFile("ERROR", entity, "Invalid url " + EgInstallInfo.urlPrefix +"//" + parent.mgrIp + ":" + parent.port + myconfigInfo.egMgrUrl + "download");
			return(false);
		}
		System.out.println(url.toString());
		try
		{
			HttpURLConnection con = null;
			if (parent.isProxySet)
			{
				int portNo = 0;
				try
				{
					if(parent.proxyPort!=null)
					{
						portNo=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch (Exception e){}
				InetSocketAddress proxyaddr = new InetSocketAddress(parent.proxyHost,portNo);
    		    Proxy proxy = new Proxy(Proxy.Type.HTTP,proxyaddr);

				con = (HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				con = (HttpURLConnection)url.openConnection();
			}

			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "text/html");
			ArrayList tmps = new ArrayList();
			tmps.add("Ip="+parent.ipStr);
			tmps.add("File="+ fName);
			tmps.add(parent.idDigestStr);
			// Threshold and info-group requests also carry the host list from
			// parent.getUniqueNicks.
			if(fName.endsWith("eg_thresholds.ini") || 
					fName.endsWith("eg_infogroup.ini") )
			{
				String nicks = parent.getUniqueNicks();
				tmps.add("TargetHosts="+nicks);
			}

			ConnectionThread thread = new ConnectionThread(con, false, tmps);
			ArrayList mgs = null;
			int respCode = 0;
			boolean connectionStats = false;
			System.out.println("MgrHelper: To connect " + new Date() + fName + " " + target);
			// A limit of 0 means the base timeout is used unscaled.
			connectionStats = checkForTimeout(thread, 0);
			if (connectionStats) 
			{
				respCode = thread.code;
				mgs = thread.data;
			}
			out = null;
			System.out.println("MgrHelper: In getHttpFile " + new Date() + " " + target + " flag is " + connectionStats);
			if(!connectionStats)
			{
				parent.logToErrorFile("Warn", entity , "URL Connection timed out ... ");
				return(false);
			}
			System.out.println("MgrUpload: In getHttpFile " + new Date() + " " + target + " code is " + respCode);
			if(respCode != 200)
			{
				parent.logToErrorFile("Warn", entity , "URL Connection returned bad response; Error Code "+respCode);
				return false;
			}
			if((mgs != null)&&(mgs.size()!=0))
			{
				File tmpDirPath = new File(myconfigInfo.tmpDir);
				String failName = null;
				try
				{
					// The body is first written to a temp file named Eg_*.ini in tmpDir so target
					// is untouched until the whole body is written.
					tmpFile = File.createTempFile("Eg_", ".ini", tmpDirPath);
					failName = tmpFile.getAbsolutePath();
					out = new PrintWriter(new FileWriter(tmpFile));
				}
				catch (Exception e)
				{
					parent.logToErrorFile("ERROR", entity , "Cannot open output file " + failName);
					if (out != null)
					{
						out.close();
					}
					if (tmpFile != null)
					{
						try{tmpFile.delete();}
						catch (Exception ex){}
					}
					return(false);
				}

				// first line carries the update time of the file
				String aString = (String)mgs.get(0);
				int limit = mgs.size();
				// Body lines start at index 1 because index 0 holds the update time.
				for(int i = 1; i < limit; i++)
				{
					out.println((String)mgs.get(i));
					if (out.checkError())
					{
						out.close();
						try {tmpFile.delete();} catch(Exception e){}
						return(false);
					}

				}
				if (out != null)
				{
					out.close();
				}
				String tFullName = tmpFile.getAbsolutePath();
				// diffFile returns true on any difference or read error, so an identical target is
				// left as is and the temp file is deleted.
				if (diffFile(tFullName, target) == true)
				{
					EgInstallInfo.fileRename(tFullName,target);
				}
				else
				{
					try
					{
						tmpFile.delete();
					}
					catch (Exception e)
					{
					}
				}
				// The update time is recorded under parent's monitor even when the content was
				// unchanged; files not among parent.configFile are not recorded here. A
				// non-numeric time throws into the catch and returns false, even though target may
				// already have been replaced.
				if (aString != null)
				{
					int tPos = aString.indexOf("=");
					if (tPos >= 0)
					{
						String tNum = aString.substring(tPos + 1);
						long updateTimeOfFile = Long.parseLong(tNum);
						int j=0;
						for(j = 0; j < parent.configFile.length; j++)
						{
							if(fName.endsWith(parent.configFile[j]))
							{
								if(parent.configUpdateTime[j]!= updateTimeOfFile)
								{
									synchronized(parent)
									{
										parent.configUpdateTime[j] = updateTimeOfFile;
										System.out.println("MgrHelper: In getHttpFile " + new Date() + " " + target + " set value for " + fName + " " + updateTimeOfFile);
									}
								}
								break;
							}

						}
					}
				}
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			System.out.println("MgrHelper: In getHttpFile " + new Date() + " " + target + " exception is " + e.toString());
			e.printStackTrace();
			parent.logToErrorFile("Warn", entity, "UrlConnection Failed to " + url.toString());
			if (out != null)
			{
				out.close();
			}
			if (tmpFile != null)
			{
				try
				{
					tmpFile.delete();
				}
				catch (Exception ex)
				{
				}
			}
			return(false);
		}
		return(true);
	}

	/**
	 * Waits for the connection thread by polling its done flag. The timeout is the configured
	 * response timeout times limit/10 when that quotient exceeds 1, capped at five minutes; for
	 * example 45 lines give a factor of 4. Sleeps start at 250 ms, raised to
	 * EgAgentCommon.minimumSleep if that is larger, and the last sleep is shortened to the time
	 * remaining. Returns true once done is seen, false after interrupting and stopping the thread
	 * on timeout.
	 */
	private boolean checkForTimeout(ConnectionThread thread, int limit)
	{
		long timeout = myconfigInfo.getResponseCodeTimeout;

		int x = limit / 10;
		if(x > 1)
		{
			timeout = timeout * x;
		}
		if(timeout > (EgConfigInfo.msecPerMin * 5))
		{
			timeout = (EgConfigInfo.msecPerMin * 5);
		}

		long start = 250;
		long accum = 0;
		while(true)
		{
			long beginTime = System.currentTimeMillis();
			if(start < EgAgentCommon.minimumSleep)
			{
				start = EgAgentCommon.minimumSleep;
			}
			else if(start > (15*EgConfigInfo.msecPerMin))
			{
				start = (15*EgConfigInfo.msecPerMin);
			}
			try
			{
				Thread.currentThread().sleep(start);
			}
			catch (Exception e){}
			// done is checked only after a sleep, so a result is seen no sooner than one sleep
			// interval.
			if(thread.done == true)
			{
				return(true);
			}
			long now = System.currentTimeMillis();
			long endTime = now - beginTime;
			accum += endTime;
			// A negative elapsed time means the clock went backwards; this is treated as a
			// timeout.
			if((accum >= timeout) || endTime < 0)
			{
				thread.interrupt();
				Thread.currentThread().yield();
				thread.stop();
				return(false);	
			}
			else
			{
				// The next sleep is cut to what is left, so total waiting does not run past the
				// timeout.
				long fullWait = start;
				if((timeout - accum) < start)
				{
					fullWait = (timeout - accum);
				}
				start = fullWait;
				if(start <= 0)
				{
					thread.interrupt();
					Thread.currentThread().yield();
					thread.stop();
					return(false);	
				}
			}
		}
	}

	/**
	 * Builds an HTTP Basic authorization value: "Basic " followed by Base64 of data1:data2.
	 */
	public static String encode(String data1, String data2)
	{
		String authStr = data1+":"+data2;
		String encodedAuthStr = com.eg.Base64Coder.encodeString(authStr); 
		String finalStr = new String("Basic " + encodedAuthStr);
		return(finalStr);
	}

	/**
	 * Returns false only when both files can be read and hold the same lines; a difference in
	 * length, a differing line, an extra line or any read error returns true. Comparing lengths
	 * first avoids reading files whose sizes already differ.
	 */
	public static boolean diffFile(String file1, String file2)
	{
		BufferedReader f1 = null;
		BufferedReader f2 = null;
		File A = null;
		File B = null;
		try
		{
			A = new File(file1);
			B = new File(file2);

			if(A == null && B != null) 
			{
				return(true);
			}
			else if(A != null && B == null)
			{
				return(true);
			}
			else if(A == null && B == null)
			{
				return(false);
			}

			if(A.length()!= B.length())
			{
				return(true);
			}

			String line_f1 = "";
			String line_f2 = "";
			f1 = new BufferedReader(new FileReader(A));
			f2 = new BufferedReader(new FileReader(B));
			// Because of short-circuiting, f2 is not read once f1 ends, so one more line is read
			// from f2 below to see whether f2 is longer.
			while((line_f1=f1.readLine())!=null && (line_f2=f2.readLine())!=null)
			{
				if(!line_f1.equals(line_f2))
				{
					f1.close();
					f2.close();
					return(true);
				}
			}
			if(line_f1 == null)
			{
				f1.close();
				if(f2.readLine()== null)
				{
					f2.close();
					return(false);
				}
				else
				{
					f2.close();
					return(true);
				}
			}
			f1.close();
			f2.close();
			return(true);
		}
		catch (Exception ex)
		{
			if(f1 != null)
			{
				try
				{
					f1.close();
				}
				catch (Exception e){}	
			}
			if(f2 != null)
			{
				try
				{
					f2.close();
				}
				catch (Exception e){}	
			}

			// An error, such as a missing target file, counts as a difference, so the caller goes
			// ahead and replaces the target.
			return(true);
		}
	}
}
