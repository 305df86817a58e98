/*
 * Follows web adapter log files in a log directory and adds up per-category request statistics for
 * configured URL patterns. SendConfigValues builds one SlowTransPattern per target and stores them
 * in the static stp array and in ectArray. Each executeTest pass lists the WebAdapterFile* files
 * and orders the changed ones newest first. It reads their new lines and turns each line into
 * host, port, status, URL, bytes and time. The port picks a pattern and the URL picks categories,
 * whose SlowTransResults then get the counts. getResult returns ectArray and flags the counters to
 * be rebuilt at the start of the next pass. Files seen unchanged are queued, and DeleteFiles
 * removes them once they are older than del_days.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SlowTransHelper{

	/**
	 * SlowTransPattern objects in config order; matchCategory scans this list and getResult
	 * returns it.
	 */
	public ArrayList ectArray = new ArrayList();
	public String logFilePath;
	/**
	 * Stays true until the first executeTest pass, which only records file sizes as a baseline so
	 * content already present is never parsed.
	 */
	boolean FirstTime = true;
	/**
	 * Maps a file name to a two-item list [last modified, size] as of the last pass; readAdvLogs
	 * uses it to skip unchanged files and as the read start.
	 */
	public Hashtable holdFileDetails = new Hashtable();
	/**
	 * Names of files found unchanged during a pass; DeleteFiles consumes it and then empties it.
	 */
	ArrayList DeleteFileList = new ArrayList();
	/**
	 * Set by the constructor and by reset(); the next executeTest then rebuilds every counter
	 * before it scans.
	 */
	boolean isReset = false;
	SlowTransThread thread = null;
	/**
	 * Age in whole days beyond which DeleteFiles removes a queued file; findDelDays overwrites it.
	 */
	int del_days = 2;
	/**
	 * Cache from "host:port" to the matched pattern, replaced by an empty table on each pass.
	 */
	Hashtable ectHash = new Hashtable();
	Hashtable transTable = new Hashtable();
	/**
	 * Static, so it is shared by every helper instance; SendConfigValues replaces it and clear()
	 * walks it.
	 */
	static SlowTransPattern stp[] = null;
	String transhost[], transport[];


	public SlowTransHelper(){

		logFilePath = EgInstallInfo.getInstallDir() +"/agent/logs/IISAdvlogs";
		isReset = true;
	}

	
	/**
	 * Returns the file's lines, or null if the file is unchanged since the recorded modified time
	 * and size, missing, empty or unreadable; null or empty details mean a new file, read from its
	 * start.
	 */
	public ArrayList readAdvLogs(String fname, long modified, long size){

		long currModified = 0;
		long currSize = 0;
		ArrayList lineReadList = null;
		ArrayList fDetail = (ArrayList)holdFileDetails.get(fname);

		// The stored size also serves as the position to resume reading from; with no stored entry
		// the read starts at 0.
		if ((fDetail != null)&&(fDetail.size() != 0)){
			currModified = ((Long)fDetail.get(0)).longValue();
			currSize = ((Long)fDetail.get(1)).longValue();
			if ((modified <= currModified)&&(size <= currSize))
				return  null;
		}

		try{
			String fpath = logFilePath+ "\\"+ fname;
			File f = new File(fpath);
		    if (!f.exists()){
		       return  null;
		    }

		   	// A file now shorter than the recorded size was replaced or truncated, so it is read
		   	// from the start; e.g. recorded 5000 and now 1200 gives start 0.
		   	if (f.length() < currSize)
				currSize = 0;
			LogFileReader lfr = new LogFileReader(f, currSize);
				long fsize = lfr.getFileSize();
				lineReadList =lfr.readAllLines();

			if(lineReadList == null)
				return  null;
			// An empty read is reported as null, the same as no data.
			if(lineReadList.size() != 0)
				return lineReadList;
			else
				return  null;
	    }
		catch(FileNotFoundException fnfe){
		  fnfe.printStackTrace();
		}
		catch(Exception err){
		  err.printStackTrace();
		}
		return null;
	}

	public void displayFile(ArrayList lineList){
		if (lineList == null)
			return;
		int size = lineList.size();
		for (int i = 0; i < size; i++){
			String line = (String) lineList.get(i);
		}
	}

	/**
	 * Maps each regular file whose name starts with WebAdapterFile to [modified, size]. The first
	 * pass includes all of them; later passes include only files that are newer or larger than the
	 * stored details. Returns null when the directory has no entries or cannot be listed.
	 */
	public Hashtable checkLatestFiles(){

		Hashtable currentFileHash = new Hashtable();
		File f = null;
		File dirHandle = new File(logFilePath);
		File[] fileInDir = dirHandle.listFiles();

		// listFiles gives null when the path is not a readable directory; pending deletions are
		// dropped in that case too.
		if(fileInDir==null || fileInDir.length==0){
			DeleteFileList.clear();
			return null;
		}

		List flist = Arrays.asList(fileInDir);
		Iterator it = flist.iterator();
		while (it.hasNext()){
			f = (File)it.next();
			if (!f.isFile())
				continue;
			long modified = f.lastModified();
			long size = f.length();
			String fname = f.getName();
			if(!fname.startsWith("WebAdapterFile"))
				continue;

			if (FirstTime){
				ArrayList fileDetails = new ArrayList();
				fileDetails.add(new Long(modified));
				fileDetails.add(new Long(size));
				currentFileHash.put(fname, fileDetails);
			}

			else{
				long currModified = 0;
				long currSize = 0;
				ArrayList fDetail = (ArrayList)holdFileDetails.get(fname);
				if ((fDetail != null)&&(fDetail.size() != 0)){
					currModified = ((Long)fDetail.get(0)).longValue();
					currSize = ((Long)fDetail.get(1)).longValue();
				}
				// A file that is neither newer nor larger counts as unchanged and is queued, not
				// read; e.g. stored (1000, 4096) and now (1000, 4096). A file with no stored entry
				// compares against zeros, so it is included.
				if ((modified <= currModified)&&(size <= currSize)){
					DeleteFileList.add(fname);
					 continue;
				}
				ArrayList fileDetails = new ArrayList();
				fileDetails.add(new Long(modified));
				fileDetails.add(new Long(size));
				currentFileHash.put(fname, fileDetails);
			}
		}

		return currentFileHash;
	}

	/**
	 * Returns the names sorted by modified time, newest first. For each i, any earlier slot with
	 * an older time is swapped with it; e.g. times [1,3,2] become [3,1,2] and then [3,2,1].
	 */
	public ArrayList arrangeOrder(Hashtable files){

		int size = files.size();
		long mtime[] = new long[size];
		long fsize[] = new long[size];
		String fname[] = new String[size];
		Enumeration en = files.keys();
		int j = 0;
		while(en.hasMoreElements()){
			String aname = (String)en.nextElement();
			ArrayList details = (ArrayList)files.get(aname);
			long mod = ((Long)details.get(0)).longValue();
			long size1 = ((Long)details.get(1)).longValue();
			fname[j] = aname;
			mtime[j] = mod;
			fsize[j] = size1;
			j++;
		}
		long tmp;
		long tmp1;
		String tmp2;
		for (int i = 0; i < size; i++){
			for (j = 0; j < i; j++){
				if (mtime[i] > mtime[j]){
					tmp1 = mtime[i];
          			tmp2 = fname[i];
					tmp =  fsize[i];
					mtime[i] = mtime[j];
					fname[i] = fname[j];
					fsize[i] = fsize[j];
					mtime[j] = tmp1;
					fname[j] = tmp2;
					fsize[j] = tmp;
				}
			}
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < size; i++)
		   list.add(fname[i]);
		return list;
	}

	/**
	 * Builds a worker thread around this helper when there is none, or when the existing one
	 * reports that it has not started.
	 */
	public void execute(){

		if (thread == null)
			thread = new SlowTransThread(this);
		else if(!thread.isThreadStarted())
			thread = new SlowTransThread(this);
	}



	/**
	 * Runs one polling pass; exceptions are printed and the pass ends.
	 */
	public void executeTest(){


		Hashtable modifiedFiles = null;
		ArrayList orderedFileList = null;
		String fname = null;

		try{
			// clear() walks stp, so configuration must be sent before the first pass.
			if (isReset){
				clear();
				isReset = false;
			}
			modifiedFiles = checkLatestFiles();
			// The first pass only stores the baseline and returns without parsing anything.
			if (FirstTime){
				FirstTime = false;
				if (modifiedFiles != null)
					holdFileDetails =(Hashtable) modifiedFiles.clone();
				return;
			}

			if (modifiedFiles == null){
				return;
			}
			if (modifiedFiles.size() == 0){
				return;
			}

			orderedFileList = arrangeOrder(modifiedFiles);
			int size = orderedFileList.size();
			// The cache is rebuilt on each pass so it follows the current contents of ectArray.
			ectHash = new Hashtable();
			for (int i = 0; i < size; i++){
				  fname =(String)orderedFileList.get(i);
				ArrayList fDetails = (ArrayList)modifiedFiles.get(fname);
				long modified = ((Long)fDetails.get(0)).longValue();
				long fsize = ((Long)fDetails.get(1)).longValue();


				ArrayList lineList = null;
				lineList = readAdvLogs(fname, modified, fsize);

				// Details are recorded before the lines are checked, so a file that yielded
				// nothing is read again only after it changes.
				holdFileDetails.put(fname , fDetails);
				if ((lineList == null)||(lineList.size() <= 0))
					continue;
				onUrl(lineList);
			}

		}
		catch(Exception err){
			err.printStackTrace();
		}
	}

	/**
	 * Returns the live list and flags the counters for rebuilding on the next executeTest, so
	 * callers should read results before that pass runs.
	 */
	public ArrayList getResult(){
		reset();
		return ectArray;
	}

	public void reset(){
		isReset = true;
	}

	/**
	 * Rebuilds the results of every configured pattern; stp must already have been set by
	 * SendConfigValues.
	 */
	public void clear(){
		int size = stp.length;
		for (int i = 0; i < size; i++){
			clear(stp[i]);
		}
	}

	/**
	 * Gives each category slot a fresh SlowTransResults carrying its name and threshold, which
	 * zeroes every counter.
	 */
	public void clear(SlowTransPattern stp){
		int size = stp.size;
		for (int i = 0; i < size; i++){
			String info = stp.getInfo(i);
			stp.Slowtrans[i] = new SlowTransResults();
			stp.Slowtrans[i].setSiteName(info);
			int thresh = stp.getThresholdValue(i);
			stp.Slowtrans[i].setThreshold(thresh);
		}
	}

	
	/**
	 * Loads the arrays into the pattern and then rebuilds its results; always returns true.
	 */
	public boolean SendConfigValues(int size, String[] info, ArrayList[] patternList, int[] thresh_value, SlowTransPattern stp){

		stp.put(info, patternList, thresh_value, size);
		clear(stp);
		return true;
	}

	/**
	 * config maps targetInfo to a Hashtable of category name to [pattern list, threshold string].
	 * The first size keys from the enumeration each become a pattern. ectArray is overwritten in
	 * place and then cut down to size entries.
	 */
	public void SendConfigValues(Hashtable config, int size){

		stp = new SlowTransPattern[size];
		String targetInfo = null;
		Enumeration e = config.keys();

		for(int i = 0; i < size; i++){
			targetInfo = (String)e.nextElement();
			Hashtable pattern = (Hashtable)config.get(targetInfo);
			int size_1 = pattern.size();
			stp[i] = new SlowTransPattern(size_1,targetInfo);
			assignConfigValues(pattern, targetInfo, stp[i]);
			if (ectArray.size() <= i)
			   ectArray.add(i,stp[i]);
			else
			  ectArray.set(i,stp[i]);
		}
		while (ectArray.size() > size)
			ectArray.remove(ectArray.size() - 1);

	}

	/**
	 * For each category, list index 0 is the pattern list and index 1 the threshold text;
	 * unparsable text leaves the threshold at 0.
	 */
	void assignConfigValues(Hashtable urlPattern, String targetInfo, SlowTransPattern stp){

		int size = urlPattern.size();
		Enumeration e = urlPattern.keys();

		String info[] = new String[size];
		ArrayList patternList[] = new ArrayList[size];
		int thresh_value[] = new int[size];

		for(int i = 0; i < size; i++){

			String info1 = (String)e.nextElement();
			ArrayList list = (ArrayList)urlPattern.get(info1);
			ArrayList patternList1 = (ArrayList)list.get(0);
			String threshold = (String)list.get(1);
			int thresh_value1 = 0;
			try{
				thresh_value1 = Integer.parseInt(threshold.trim());
			}
			catch(Exception err){
				err.printStackTrace();
			}
			info[i] = info1;
			patternList[i] = patternList1;
			thresh_value[i] = thresh_value1;
		}

		SendConfigValues(size, info, patternList, thresh_value, stp);
	}

	/**
	 * Parses log lines with at least 16 space-separated fields: time, date, host, port, status,
	 * path, query, skipped, bytes, skipped, time taken, then two quoted fields, HTTP type, user
	 * agent and remote host.
	 */
	private void onUrl(ArrayList lineList){

		int size = lineList.size();
		for (int i = 0; i < size; i++){

			String line = ((String)lineList.get(i)).trim();
		if (line.startsWith("#"))
			continue;

		StringTokenizer stk = new StringTokenizer(line);
		int num = stk.countTokens();
		// Lines with fewer than 16 tokens are skipped.
		if (num < 16)
			continue;

		String time = stk.nextToken();
		String date = stk.nextToken();
		date = refineString(date);

		String localhost = stk.nextToken();
		localhost = localhost.trim();
		String localport = stk.nextToken();
		SlowTransPattern ectp = (SlowTransPattern)ectHash.get(localhost + ":" + localport);
		if (ectp == null){
			ectp = matchCategory(localhost, localport);
			// Lines whose port matches no configured pattern are dropped; a match is cached under
			// host:port.
			if (ectp == null)
				continue;
			ectHash.put(localhost + ":" + localport, ectp);
		}

		String statusValue = stk.nextToken();
		String path = stk.nextToken();
		// Root and single-character paths are not counted.
		if((path.equals("/"))||(path.length() == 1))
			continue;
		String query = stk.nextToken();
		stk.nextToken();
		String bytesSend = stk.nextToken();
		stk.nextToken();
		String timetaken = stk.nextToken();
		// These two quoted fields are read and discarded; checkspace takes the extra tokens of
		// quoted values that contain spaces.
		checkspace(stk.nextToken(),line, stk);
		checkspace(stk.nextToken(),line, stk);
   		String httpType = checkspace(stk.nextToken(),line, stk);
		String userAgent = checkspace(stk.nextToken(),line, stk);
		String remotehost = stk.nextToken();
		String url = path.trim();
		query= query.trim();
		// A query of "-" or one character is not appended to the URL.
		if((!query.equals("-"))&&(query.length() > 1)){
			url = url + "?" + query;
		}

		ArrayList category = matchSection(ectp, url);

		if (category == null)
			continue;

		if (category.size() == 0)
			continue;

		// The detail string packs host, time, URL, HTTP type, user agent, time taken divided by
		// 1000 and bytes divided by 1024, joined by "~*~"; e.g. time 2500 becomes "2.5000".
		fillResultSet(ectp, category, statusValue, bytesSend, timetaken, remotehost + " "+ time + "~*~" + url + "~*~" + httpType+"~*~" + userAgent+"~*~"+calculate(timetaken, 1000)+"~*~"+calculate(bytesSend, 1024));
		}
		}

	/**
	 * When a token opens a quote but does not close it, further tokens are taken until one ends
	 * with a quote or none remain. The span from the first token to that one is then cut from the
	 * line, which keeps inner spaces. Outer quotes are stripped and the rest trimmed, so tokens
	 * "\"a" and "b\"" give "a b".
	 */
	private  String checkspace(String value, String line, StringTokenizer stk ){
		if(value.startsWith("\"")){
			if(!value.endsWith("\"")){
				boolean endwitht = true;
				String value1 = value;
				while(endwitht){
					if(value1.endsWith("\"")){
						endwitht = false;
						String temp = line.substring(line.indexOf(value));
						value = temp.substring(temp.indexOf(value),temp.indexOf(value1)+value1.length());
					}
					else{
					  value1 = stk.nextToken();
					}

					if(!stk.hasMoreTokens())
						endwitht=false;

			}
			}

		}
		if (value.startsWith("\"")){
			if(value.endsWith("\"")){
				String value1 = value.substring(1);
				value = value1.substring(0,value1.length()-1).trim();
			}
		}
		return value;
	}
	/**
	 * Non-numeric input such as "-" is returned trimmed and unchanged.
	 */
	private String calculate(String value, int divisor){
		String result = value.trim();
		try{
			double disp =  Double.parseDouble(result);
			disp = disp / divisor;
			return round(disp, 4);
		}catch(Exception e){
			return result;
		}
	}
	/**
	 * Rounds to Rpl decimals; e.g. 2.5 with 4 gives 2.50005, units 2, then (0.50005+1)*10^4 =
	 * 15000, so "2.5000".
	 */
	private String round(double Rval, int Rpl){
      // With no decimal places the value is rounded half away from zero to an integer.
      if(Rpl<=0)
        return ""+(int)(Rval+(Rval > 0?.5:-.5));

      String result="";
      if(Rval<0){
 		result+="-";
		Rval=-Rval;
      }

      // Adding half a unit in the last place lets the later truncation round the value.
      Rval+=.5*Math.pow(10,-Rpl);
      if(Rval>=1){
		long units=(long)Rval;
		result+=units;
		Rval-=(double)units;
      }
      else
		result+="0";

      if(Rval>0){
		// Adding 1 before shifting keeps leading zeros; e.g. 0.05005 gives 10500.5, then 10500,
		// then ".0500".
		long shifted=(long)((Rval+1)*Math.pow(10,Rpl));
		String str=""+shifted;
		result+="."+str.substring(1);
      }
      return result;
   }

	/**
	 * Replaces double quotes with spaces and trims the result.
	 */
	private String refineString(String headerDate){
		headerDate = headerDate.replace('"',' ').trim();
		return headerDate;
	}

	/**
	 * A host carrying ":port" supplies the port instead of the port field. Only the port is
	 * compared with each pattern's port, and the first match in ectArray wins.
	 */
	private SlowTransPattern matchCategory(String host, String port){
		int pos = 0;

		for(int i = 0; i < ectArray.size(); i++){
			SlowTransPattern ectp = (SlowTransPattern)ectArray.get(i);
			String patternport = ectp.getPort();
			String newhost = null, newport = null;
			if ((pos = host.indexOf(":")) > 0){
				newhost = host.substring(0, pos);
				newport = host.substring(pos+1);
			}
			else{
				newhost = host;
				newport = port;
			}
				if (patternport.equals(newport))
			return ectp;
		}
		return null;
	}

	/**
	 * Returns the distinct category names with at least one pattern matching the URL.
	 */
	private ArrayList matchSection(SlowTransPattern oct, String target){
		ArrayList category = new ArrayList();
		int patternNum = (oct.getInfo()).length;

		for (int i = 0; i < patternNum; i++){
			String info = oct.getInfo(i);
			ArrayList pattern = oct.getPatternList(i);
			int pnum = pattern.size();
			for (int j = 0; j < pnum; j++){
				String patt = (String) pattern.get(j);
				boolean isMatch = isMatch(target, patt);
				if (isMatch){
 					if (!category.contains(info))
						category.add(info);
				}
			}
		}

		return category;
	}

	/**
	 * Returns true when either side is null or the pattern is "*", and compares case-insensitively
	 * without a star. Otherwise pattern text before a first star must prefix the target, text
	 * after a last star must end it, and all pieces must occur in order. So "/shop*cart" matches
	 * "/Shop/x/cart", while "**" has no pieces and returns false.
	 */
	private boolean isMatch(String target, String pattern){

		if ((target == null)&&(pattern ==null))
			return true;
		if ((target != null)&&(pattern ==null))
			return true;
		if ((target == null)&&(pattern !=null))
			return true;

		if ((pattern.equals("*")))
			return true;

		if (pattern.indexOf("*") < 0)
			 return  target.equalsIgnoreCase(pattern);

		String totarget = target.toLowerCase();
		pattern = pattern.toLowerCase();

		boolean startf = false;
		boolean endf = false;
		boolean match = false;
		int index = 0;

		if (!pattern.startsWith("*"))
			endf = true;
		if (!pattern.endsWith("*"))
			startf = true;

		StringTokenizer stk = new StringTokenizer(pattern, "*");
		int count = stk.countTokens();
		String up = new String(totarget);
		int pos;
		String ptrn[] = new String[count];

		 if (count <=0 )
		 	return  false;
		for (int j = 0; j < count; j++){
			ptrn[j] = stk.nextToken();
		}

		if ((endf)&&(!up.startsWith(ptrn[index])))
			return  false;
		if ((startf)&&(!up.endsWith(ptrn[count -1])))
			return  false;

		for (int j = 0; j < count; j++){
			if ((pos = up.indexOf(ptrn[j])) < 0)
				 return false;
			else{
				match = true;
				up = up.substring(pos + ptrn[j].length());
			}
 		}

		return  match;
 	}

	/**
	 * A non-numeric status counts as 404; non-numeric bytes or time drops the line. Each result
	 * whose name is in category gets the counts, and a time over threshold*1000 also counts as
	 * slow. E.g. threshold 5 and time 6000 add 1 slow request, add 6000 to the slow total and
	 * store ddinfo.
	 */
	private void fillResultSet(SlowTransPattern oct, ArrayList category, String status, String bytes1, String restime, String ddinfo){

		boolean responseType2Category = false;
		boolean responseType3Category = false;
		boolean responseType4Category = false;
		boolean responseType5Category = false;

		status = status.trim();
		int statusVal1 = 0;
		int size = 0;
		try{
			statusVal1 =  new Integer(status).intValue();
		}catch(Exception e){
			statusVal1 = 404;
		}

		if ((statusVal1 >= 200)&&(statusVal1 < 300))
           responseType2Category =  true;
		if ((statusVal1 >= 300)&&(statusVal1 < 400))
		   responseType3Category =  true;
		if ((statusVal1 >= 400)&&(statusVal1 < 500))
		   responseType4Category =  true;
		if (statusVal1 >= 500)
		   responseType5Category =  true;

		int bytes = 0;
		int resptime = 0 ;
		try{

		bytes = new Integer(bytes1).intValue();
		resptime = new Integer(restime).intValue();
		}catch(Exception err){
		 return;
		}


		size = oct.size;
		for (int i = 0; i < size; i++){
			if (!category.contains(oct.Slowtrans[i].getSiteName()))
				continue;
			int thresholddata = (oct.Slowtrans[i].getThreshold())*1000;
			oct.Slowtrans[i].setData('R', 1);
			if (responseType2Category)
				oct.Slowtrans[i].setData('2',1);

			if (responseType3Category)
				oct.Slowtrans[i].setData('3',1);

			if (responseType4Category)
				oct.Slowtrans[i].setData('4',1);

			if (responseType5Category)
				oct.Slowtrans[i].setData('5',1);

			oct.Slowtrans[i].setData('D',bytes);
			oct.Slowtrans[i].setData('T',resptime);
			if (resptime > thresholddata){
				oct.Slowtrans[i].setData('S',1);
				oct.Slowtrans[i].setData('A',resptime);
				oct.Slowtrans[i].setDDValue(ddinfo);
			}
			int minResTime  = oct.Slowtrans[i].getMinResTime();
			int maxResTime  = oct.Slowtrans[i].getMaxResTime();
			// A minimum of 0 is treated as unset, so the first request sets it.
			if((minResTime > resptime)||(minResTime==0)){
				oct.Slowtrans[i].setMinResTime(resptime);
			}
			if((maxResTime < resptime)){
				oct.Slowtrans[i].setMaxResTime(resptime);
			}
		}
	}

	/**
	 * execute must have created the thread first, otherwise it is null.
	 */
	public void stopTest(){

		thread.stopThread();
	}
	public void startTest(){

		thread.startThread();
	}

	/**
	 * Reads IISDelDays from the AGENT_SETTINGS section; a non-numeric value becomes 2.
	 */
	public void findDelDays(){
		IniFile is = new IniFile(EgInstallInfo.getInstallDir() +"/agent/config/eg_tests.ini");
		if(is==null){
			del_days = 2;
		}
		String size = is.getValue("AGENT_SETTINGS", "IISDelDays");
						size=size.trim();
		int num = 0;
		try{
			num =  Integer.parseInt(size);
		}catch(Exception e){
			num = 2;
		}
		del_days=num;

	}
	/**
	 * Deletes queued files whose whole days since last change exceed del_days; with del_days 2, a
	 * file 3 days old goes and one 2 days old stays. The queue is emptied either way.
	 */
	public void DeleteFiles(){

		String fname = null;
		if (DeleteFileList ==null || DeleteFileList.size()==0)
			return;

		int size = DeleteFileList.size();


		for (int i = 0; i < size; i++){
			fname = logFilePath + "\\" + (String)DeleteFileList.get(i);
			File f = new File(fname);
			long l =f.lastModified();
			Date d = new Date(l);
			Date currdate = new Date();
			long diff = (currdate.getTime() - d.getTime()) / EgConfigInfo.msecPerDay;
			if(diff > del_days)
				f.delete();
		}
		DeleteFileList.clear();
	}




}
