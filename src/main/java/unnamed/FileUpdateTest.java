/*
 * Counts the files under the installation directory whose last-modified time falls inside a
 * lookback window, and keeps their details for a detail report. computeMeasures sets the skip
 * path; startReading then turns Lookback into timeGap, builds the ignore sets and walks the tree
 * through listAllFiles. Each file that qualifies becomes a new FileUpdateTest that serves only as
 * a record in fileList. The list is sorted newest first through compareTo, each record gets a
 * formatted date, and the count is the single measure.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class FileUpdateTest extends GenericTest implements Comparable {
	
	/**
	 * The time fields are static, so every instance shares them; targetTime = currentTime -
	 * timeGap is the oldest modification time that still counts.
	 */
	static long currentTime;
	static short inpDays;
	static short inpHours;
	static short inpMins;
	static long timeGap;
	static long targetTime;
	
	/**
	 * Both stay null until checkSkipItems fills them, and null means nothing is skipped.
	 */
	Set<String> skipFolders = null;
	Set<String> skipFiles = null;
	
	/**
	 * Holds the result list under the key "fileList"; freeTest replaces it with an empty table.
	 */
	public Hashtable ddHT = null;
	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
	DecimalFormat df = new DecimalFormat("0.0");
	
	/**
	 * Only the instance that runs computeMeasures fills this list, while the record instances
	 * leave it null.
	 */
	List<FileUpdateTest> fileList = null;
	private String fileName = null;
	private long fileModifiedTime = 0;
	private String modifiedTime = null;
	private String fileSize = null;
	static String skipPath;

	public FileUpdateTest(String[] args) {
		
		super(args);
		
		setMeasureCount(1);
		needAgentlessDD = true;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileModifiedTime(long fileModifiedTime) {
		this.fileModifiedTime = fileModifiedTime;
	}

	public long getFileModifiedTime() {
		return fileModifiedTime;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String getModifiedTime() {
		return modifiedTime;
	}
	
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSize() {
		return fileSize;
	}
	
	public void freeTest() 
	{
		ddHT = new Hashtable();
	}
	

	public void computeMeasures(Hashtable currAttrs) {
		ddHT = new Hashtable();
		// Rounding up shows any non-empty file as at least "0.1" KB: 1 byte is 0.00098 KB and is
		// shown as "0.1", while 1024 bytes is shown as "1.0".
		df.setRoundingMode(RoundingMode.UP);
		fileList = new ArrayList();
		
		String fileUpdateSkipPath;
		// Both ends of the pattern are wildcards, so any file whose absolute path contains
		// "manager", then the platform separator, then a dot is skipped.
		if((System.getProperty("os.name").toLowerCase().contains("windows")))
		{
			fileUpdateSkipPath = "*manager\\.*";
		}
		else
		{
			fileUpdateSkipPath = "*manager/.*";
		}
		skipPath=fileUpdateSkipPath;
		
		startReading(getValueForParam("Lookback"),
				getValueForParam("Ignore_Folders"), getValueForParam("Ignore_Extensions"));
		
		if(fileList.size() > 0)
		{
			// compareTo orders by ascending modification time, so the reversed order puts the most
			// recently modified file first.
			Collections.sort(fileList, Collections.reverseOrder());
			formatDate();
		}
			
			
		ddHT.put("fileList", fileList);
		
		// The count is stored as a double, so 3 files give 3.0.
		double fileListSize = fileList.size();
		ArrayList measure = new ArrayList();
		measure.add(fileListSize);
		
		System.out.println("FileUpdateTest count>>"+measure);
		
		addNewMeasure(measure);
	}

	public static void main(String[] args) {

		new FileUpdateTest(args).computeMeasures(new Hashtable());
	}

	private void startReading(String lookBack, String ignoreFolder, String ignoreExtension) {

		String locDir = com.eg.EgInstallInfo.getInstallDir();
		if (locDir != null) {
			
			// A lookback that fails to parse leaves fileList empty, and the measure is then 0.
			if (!validateLookBack(lookBack)) 
				return;
			
			checkSkipItems(ignoreFolder,ignoreExtension);
			
			currentTime = System.currentTimeMillis();
			// Lookback "2H" at currentTime T gives timeGap 7,200,000 ms and targetTime T -
			// 7,200,000.
			targetTime = currentTime - timeGap;

			File dir = new File(locDir);

			try {
				listAllFiles(dir);
			} catch (IOException e) {
				System.err.println("!Problem in reading files");
			}
		}
		else
		{
			System.err.println("!Unable to find eGurkha directory");
		}
	}

	private boolean validateLookBack(String lookBack)
	{
		// The suffix may be in either case, so "30m" means 30 minutes; a suffix other than D, H or
		// M is rejected.
		if (lookBack.length() > 0) 
		{
			String time = lookBack.toUpperCase();

			if (time.endsWith("D"))
			{
				if (isInteger(time.substring(0, time.length() - 1)))
				{
					timeGap = TimeUnit.DAYS.toMillis(Integer.parseInt(time.substring(0, time.length() - 1)));
					return true;
				}
				return false;
			} 
			else if (time.endsWith("H")) 
			{
				if (isInteger(time.substring(0, time.length() - 1)))
				{
					timeGap = TimeUnit.HOURS.toMillis(Integer.parseInt(time.substring(0, time.length() - 1)));
					return true;
				}
				return false;
			}
			else if (time.endsWith("M")) 
			{
				if (isInteger(time.substring(0, time.length() - 1)))
				{
					timeGap = TimeUnit.MINUTES.toMillis(Integer.parseInt(time.substring(0, time.length() - 1)));
					return true;
				}
				return false;
			}
			else 
			{
				System.err.println("!Unable to parse lookback time");
				return false;
			} 
		} 
		else 
		{
			System.err.println("!Required Time> #D/H/M");
			return false;
		} 
	}
	
	private boolean isInteger(String str)
	{
		try
		{
			// The number is parsed only as a test, so a value with spaces or one beyond int range
			// is rejected.
			int a = Integer.parseInt(str);
		}
		catch(Exception e) 
		{
			System.err.println("!Required only whole number of Lookback time");
			return false;
		}
		return true;
	}

	private void checkSkipItems(String ignoreFolder, String ignoreExtension)
	{
		try
		{
			if (ignoreFolder!=null && ignoreFolder.length()>0)
			{
				// Entries are not trimmed, so "logs, tmp" stores " tmp" with a leading space.
				String[] whichItems = ignoreFolder.split(",");

				skipFolders = new HashSet<String>();
				for (String item : whichItems) {
					// Folder entries are wildcard patterns tested against the full absolute path.
					// A plain "logs" matches only a path equal to it, ignoring case, while
					// "*logs*" matches any path that contains it.
					skipFolders.add(item);
				}
			}
			
			if (ignoreExtension!=null && ignoreExtension.length()>0)
			{
				String[] whichItems = ignoreExtension.split(",");

				skipFiles = new HashSet<String>();
				for (String item : whichItems) {
					skipFiles.add(item);
				}
			}
		}
		catch(Exception e) {
			System.err.println("!Unable to process Ignore_Folders/Ignore_Extensions");
		}
	}
	
	private void listAllFiles(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
			{
				// A matching folder is skipped together with everything below it.
				if (!checkFolderPattern(file.getAbsolutePath()))
				{
					listAllFiles(file);	
				}			
			} 
			else 
			{
				String fname = file.getName();
				// The skip path is tested against the absolute path, and the extensions only
				// against the bare file name.
				if (patternMatch(file.getAbsolutePath(), skipPath))
					continue;

				else if (!checkFileExt(fname)) {
					processLastModified(file);
				}
			}
		}
	}

	private boolean checkFolderPattern(String directory)
	{
		if (skipFolders!=null)
		{
			for(String str: skipFolders)
		    {
				if (patternMatch(directory, str))
		            return true;
		    }
		}

	    return false;
	}
	
	private boolean checkFileExt(String fname)
	{
		if (skipFiles!=null)
		{
			for(String str: skipFiles)
		    {
		        // This is a case-sensitive suffix test: ".log" skips "a.log" but not "A.LOG", and
		        // "log" without a dot also skips "catalog".
		        if (fname.endsWith(str))
		            return true;
		    }
		}

	    return false;
	}

	/**
	 * Left false here, which keeps the extension-stripping step in patternMatch active.
	 */
	boolean wide = false;

	private boolean patternMatch(String input, String pattern) {
		boolean matchFound = false;
		boolean frontAsterisk = false;
		boolean backAsterisk = false;
		
		if (pattern.equals("*"))
			return true;

		if (pattern.indexOf("*") < 0) {
			return input.equalsIgnoreCase(pattern);
		} else {
			if (!pattern.startsWith("*"))
				frontAsterisk = true;
			if (!pattern.endsWith("*"))
				backAsterisk = true;
		}

		StringTokenizer strTok = new StringTokenizer(pattern, "*");
		int tcount = strTok.countTokens();
		String tempString = new String(input);

		String[] pString = new String[tcount];

		if (tcount <= 0)
			return false;

		for (int i = 0; i < tcount; i++) {
			pString[i] = strTok.nextToken();
		}

		int cIndex = 0;

		if (frontAsterisk && !tempString.startsWith(pString[0]))
			return false;

		if (backAsterisk && !tempString.endsWith(pString[tcount - 1]))
			return false;

		int matchedIndex = -1;
		String matchString = null;
		for (int i = 0; i < tcount; i++) {
			String searchString = pString[i];

			int extIndex = searchString.lastIndexOf(".");

			// Tokens ending in one of these extensions are matched without the extension
			if ((extIndex >= 0) && (!wide)) {
				if (pString[i].endsWith(".exe") || pString[i].endsWith(".scr") || pString[i].endsWith(".com")
						|| pString[i].endsWith(".bat") || pString[i].endsWith(".pl") || pString[i].endsWith(".vbs")
						|| pString[i].endsWith(".wsf") || pString[i].endsWith(".wav") || pString[i].endsWith(".prn")
						|| pString[i].endsWith(".exe*") || pString[i].endsWith(".scr*") || pString[i].endsWith(".com*")
						|| pString[i].endsWith(".bat*") || pString[i].endsWith(".pl*") || pString[i].endsWith(".vbs*")
						|| pString[i].endsWith(".wsf*") || pString[i].endsWith(".wav*") || pString[i].endsWith(".prn*"))
					searchString = pString[i].substring(0, extIndex);
			}

			// For "*setup.exe*" the single piece is searched as "setup", so any path that contains
			// "setup" matches.
			matchedIndex = tempString.indexOf(searchString);
			if (matchedIndex == -1) {
				matchFound = false;
				break;
			} else {
				matchFound = true;
				cIndex = matchedIndex + searchString.length();
				tempString = new String(tempString.substring(cIndex));
			}
		}
		return matchFound;
	}

	private void processLastModified(File fd) throws IOException {
		
		long modified = fd.lastModified();
		
		
		// A file modified exactly at targetTime still counts.
		if(modified >= (targetTime)) {
			
			// Built with empty arguments, this instance only carries a file's name, time and size.
			FileUpdateTest ps = new FileUpdateTest(new String[] {});
			ps.setFileName(fd.getAbsolutePath());
			ps.setFileModifiedTime(modified);
			ps.setFileSize(getFileSizeKB(fd));
			
			fileList.add(ps);
		}
	}
	
	private String getFileSizeKB(File file)
	{
	    double fileSize = file.length()/1024.0;
	    return df.format(fileSize);
	}
	
	/**
	 * Equal times compare as 0, and Collections.sort is stable, so files with the same time keep
	 * the order of the walk.
	 */
	public int compareTo(Object compareobj) 
	{
		return (this.getFileModifiedTime() < ((FileUpdateTest) compareobj).getFileModifiedTime()) ? -1 : (this.getFileModifiedTime() == ((FileUpdateTest) compareobj).getFileModifiedTime()) ? 0 : 1;
	}
	
	private void formatDate() 
	{
		if (fileList != null && fileList.size() > 0) 
		{
			for (FileUpdateTest file : fileList) 
			{
				// The long value is passed straight to SimpleDateFormat, which accepts a Number,
				// and gives the abbreviated month, the day, the year and a 24-hour time.
				file.setModifiedTime(sdf.format(file.getFileModifiedTime()));
			}
		}
	}
}
