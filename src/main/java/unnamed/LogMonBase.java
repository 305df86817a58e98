/*
 * Watches one or more log files and collects only the lines added since the previous check, for a
 * subclass to handle in filterLogContents. The constructor parses the logFile, searchPattern and
 * excludePattern parameters. Each computeMeasures call then, for each file, calls
 * isNewContentsAvailable, which clears that file's entry in logContents and refills it with any
 * new lines, before getNewContents reads the entry back. Local files are compared by modification
 * time and byte size. When meAgentless is set, a wc -l line count is fetched over ssh or rexec
 * instead. The last seen values persist between calls in oldLastModified and oldFileSize.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LogMonBase extends GenericTest {
	protected ArrayList tokenArr = null;
	public ArrayList logFileName = null;
	public ArrayList logFilePath = null;
	public Hashtable logContents = new Hashtable();

	private Hashtable oldLastModified = new Hashtable();
	private Hashtable oldFileSize = new Hashtable();

	public RemoteCmdHelper helper = null;

	private static final String SSH = "ssh";
	private static final String REXEC = "rexec";

	protected String [] excludeList = null;
	protected String [] infoList = null;
	public static final String colon = ":", none="none", comma=",", at="@";
	public ArrayList cmdsToApply = new ArrayList();

	/**
	 * Drops every collected entry by replacing logContents with an empty table.
	 */
	public void freeTest() {
		logContents = new Hashtable();
	}

	public LogMonBase(String args[])
	{
		super(args);
		String logName = getValueForParam("logFile");
		String tString = getValueForParam("searchPattern");
		String exString = getValueForParam("excludePattern");

		tokenArr = new ArrayList();
		logFileName = new ArrayList();
		logFilePath = new ArrayList();

		setParameters(logName, tString, exString);
	}

	public void computeMeasures(Hashtable hparams) // can use hparams
    {
		for(int i=0 ; i<logFilePath.size() ; i++) {
			String tempLogPath = (String)logFilePath.get(i);
			String tempLogName = (String)logFileName.get(i);
			ArrayList newContents = null;
			// newContents stays null when isNewContentsAvailable returns false; when the file is
			// unchanged it is the empty list put there at the start of that call.
			if(isNewContentsAvailable(tempLogPath)) {
				newContents =  getNewContents(tempLogPath);
			}

			filterLogContents(tempLogName,newContents);
		}
	}

	public void setRemoteCmds(String[] cmds) {

		// A null array adds nothing; each stored command later receives the tail output through a
		// shell pipe, one run per command.
		if(cmds != null)
		{
			for(int i=0 ; i<cmds.length ; i++) {
				cmdsToApply.add(cmds[i]);
			}
		}
	}

	private void setParameters(String logName, String tString, String exString) {
		StringTokenizer tokenizer1 = new StringTokenizer(logName,comma);
		String tmpStr3 = null;

		while(tokenizer1.hasMoreTokens()) {
			String id = tokenizer1.nextToken();
			// e.g. "app@/var/log/app.log" gives name app and path /var/log/app.log; logFileName
			// and logFilePath stay index-aligned.
			int index = id.indexOf(at);
			//Without "at", the token is both the log file name and the path
			if(index < 0){
				logFileName.add(id);
				logFilePath.add(id);
				// Size -1 marks a file not yet measured, so the first comparison only records a
				// baseline.
				oldLastModified.put(id, new Long(0));
				oldFileSize.put(id, new Long(-1));
			} else {
				String tmpid = id.substring(0,index);
				String fileid = id.substring(index+1);
				logFileName.add(tmpid);
				logFilePath.add(fileid);
				oldLastModified.put(tmpid, new Long(0));
				oldFileSize.put(tmpid, new Long(-1));
			}
		}

		//Initialize the infoList array with default value "none"
			StringTokenizer tokenizer3 = new StringTokenizer(tString,comma);
			int listSize = 0;
			listSize = tokenizer3.countTokens();
			infoList = new String [listSize];
			for(int i=0 ; i<listSize ; i++) {
				tmpStr3 = tokenizer3.nextToken();
				StringTokenizer tst = new StringTokenizer(tmpStr3, colon);
				//If a colon is found, the first token is a part of info
				if(tst.countTokens() == 2){
					infoList[i] = tst.nextToken();
				} else { //Otherwise "none" has to be added
					infoList[i] = none;
				}
				tokenArr.add(tst.nextToken());
			}

		//Read the exclude patterns and store it in excludeList
		StringTokenizer tokenizer2 = new StringTokenizer(exString,comma);
		int exSize = tokenizer2.countTokens();
		excludeList = new String[exSize];
		for(int i=0; i<exSize; i++){
			excludeList[i] = tokenizer2.nextToken();
		}
	}

	protected boolean isNewContentsAvailable(String fileName) {
		boolean toReturn = false;
		// Resetting the entry first means a file with no new lines yields an empty list rather
		// than the previous cycle's lines.
		logContents.put(fileName, new ArrayList());
		if(!meAgentless) {
			File file = new File(fileName);
			if (file.exists()) {
				long lastModified = file.lastModified();
				long size = file.length();
				Long oldFileLastModifiedLong = (Long)oldLastModified.get(fileName);
				Long oldFileSizeLong = (Long)oldFileSize.get(fileName);
				long oldFileModified = 0;
				long lastFileSize = 0;
				if(oldFileLastModifiedLong != null) {
					oldFileModified = oldFileLastModifiedLong.longValue();
				}
				if(oldFileSizeLong != null) {
					lastFileSize = oldFileSizeLong.longValue();
				}

				toReturn = readLogFile(lastModified, size, fileName, oldFileModified, lastFileSize);
			} else {
				// A missing file returns to the first-sighting values, so when it reappears its
				// current size is taken as the baseline instead of being read.
				oldLastModified.put(fileName,new Long(0));
				oldFileSize.put(fileName,new Long(-1));
			}
		} else if(isSSH || isRexec) {
			//Compare the remote line count with the last known one
			String cmd = null;
			if(helper == null){
				String type = null;
				if(isSSH){
					type = SSH;
				}else if(isRexec) {
					type = REXEC;
				}

				helper = new RemoteCmdHelper(type,targetHost, sshPort, aluser, alpassword);
			}

			// quoteArg keeps spaces and shell characters in the path literal for the remote shell.
			cmd = "wc -l "+quoteArg(fileName);

			ArrayList output = helper.execCommand(cmd);

			// Any failure to get a count stores 0 and returns false. From a 0 baseline, the next
			// successful count, e.g. 80, is treated entirely as new and tails 80 lines.
			if(output == null || output.size() ==0){
				oldFileSize.put(fileName, new Long(0));
				return toReturn;
			}

			//Processing the output of the "wc -l" command
			String newFileLine = (String)output.get(0);
			newFileLine = newFileLine.trim();
			StringTokenizer st = new StringTokenizer(newFileLine);
			if(st.countTokens() == 0){
				oldFileSize.put(fileName, new Long(0));
				return toReturn;
			}
			String newFileSize;
			long lastModified = -1;
			try {
				//first take entry is number of lines
				newFileSize = st.nextToken();
				lastModified = Integer.parseInt(newFileSize);
			} catch(Exception nfe) {
				oldFileSize.put(fileName, new Long(0));
				return toReturn;
			}

			Long oldFileSizeLong = (Long)oldFileSize.get(fileName);
			long oldFileModified = 0;

			//If it is the first time then just return false
			if(oldFileSizeLong == null) {
				oldFileSize.put(fileName, new Long(lastModified));
				return toReturn;
			} else {
				oldFileModified = oldFileSizeLong.longValue();
			}

			toReturn = readLogFile(lastModified, oldFileModified, fileName);
		}

		return toReturn;
	}

	 protected ArrayList getNewContents(String fileName) {
		return (ArrayList)logContents.get(fileName);
    }

	/**
	 * Works on line counts despite the parameter names: lastModified is the new count and
	 * oldFileModified the stored one. Growth tails just the difference, e.g. 200 to 250 lines runs
	 * tail -50. A drop stores the new count and returns false, and an equal count returns true
	 * with nothing read.
	 */
	private boolean readLogFile(long lastModified, long oldFileModified, String fileName) {

		long startLine = -1;
		boolean retVal = false;

		if(oldFileModified >= 0) {
			if(lastModified > oldFileModified) {
				startLine = (lastModified - oldFileModified);

				if(helper == null){
					String type = null;
					if(isSSH){
						type = SSH;
					}else if(isRexec){
						type = REXEC;
					}

					helper = new RemoteCmdHelper(type,targetHost, sshPort, aluser, alpassword);
				}
				if( cmdsToApply.size() == 0) {
					ArrayList contents = helper.execCommand("tail -"+startLine+" "+quoteArg(fileName));
					if(contents != null) {
						logContents.put(fileName,contents);
					}
				} else {
					ArrayList finalOutput = new ArrayList();
					int size = cmdsToApply.size();
					ArrayList contents = null;
					// The whole pipeline is sent wrapped in double quotes, so the single-quoted
					// path is escaped again for that context; the quote opened here is closed
					// after each applied command.
					String firstCmd = "\"tail -"+startLine+" "+escapeForDoubleQuotes(quoteArg(fileName));
					for(int i=0 ; i<size ; i++) {
						String appliedCmd = (String)cmdsToApply.get(i);
						contents = helper.execCommand(firstCmd+" | "+appliedCmd+"\"");
						if(contents == null) {
							contents = new ArrayList();
						}
						// There is one list per command, in cmdsToApply order, with an empty list
						// for a command that returned nothing, so positions still match the
						// commands.
						finalOutput.add(contents);
					}
					if(finalOutput != null) {
						logContents.put(fileName,finalOutput);
					}
				}

				oldFileSize.put(fileName,new Long(lastModified));
				retVal = true;
			} else {
				oldFileSize.put(fileName,new Long(lastModified));

				if(lastModified == oldFileModified) {
					retVal = true;
				}
			}
		} else {
			oldFileSize.put(fileName,new Long(lastModified));
		}

		return retVal;
	}

	/**
	 * Needs a stored time other than 0 and a stored size of at least 0; otherwise it only records
	 * a baseline and returns false. e.g. with stored size 1000, now 1500 and a modification time
	 * not earlier, it builds a LogFileReader at 1000 and stores 1500. A smaller size, as after
	 * truncation, stores the new values and returns false.
	 */
	private boolean readLogFile(long lastModified, long fileSize, String fileName,long oldFileLastModified, long lastFileSize) {
		boolean retVal = false;
		if(oldFileLastModified != 0 && lastFileSize >=0) {
			if((lastModified >= oldFileLastModified) && (fileSize > lastFileSize)) {
				//read the lines appended since the last known size
				ArrayList contents = null;
				try {
					LogFileReader reader = new LogFileReader(fileName,lastFileSize);
					contents = reader.readAllLines();
					logContents.put(fileName, contents);
				} catch(Exception ne) {
					ne.printStackTrace();
					oldLastModified.put(fileName, new Long(lastModified));
					oldFileSize.put(fileName, new Long(fileSize));
					logContents.put(fileName,new ArrayList());
					return retVal;
				}

				oldLastModified.put(fileName, new Long(lastModified));
				oldFileSize.put(fileName, new Long(fileSize));

				retVal = true;
			} else {
				oldLastModified.put(fileName, new Long(lastModified));
				oldFileSize.put(fileName, new Long(fileSize));

				if(fileSize == lastFileSize) {
					retVal = true;
				}
			}
		} else {
			oldLastModified.put(fileName, new Long(lastModified));
			oldFileSize.put(fileName, new Long(fileSize));
		}

		return retVal;
	}

    /**
     * Does nothing here; subclasses override it, and newContents may be null or empty.
     */
    public void filterLogContents(String fileName,ArrayList newContents)
    {
    }

	private static String quoteArg(String arg) {
		// e.g. a'b becomes 'a'\''b', which the shell reads back as a'b.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	private static String escapeForDoubleQuotes(String text) {
		StringBuffer sb = new StringBuffer();
		for(int i=0 ; i<text.length() ; i++) {
			char c = text.charAt(i);
			// Backslash, dollar, backquote and double quote are the characters a shell still
			// treats specially inside double quotes.
			if(c == '\\' || c == '$' || c == '`' || c == '"') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
