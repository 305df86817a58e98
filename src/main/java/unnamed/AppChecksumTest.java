/*
 * Reports, for each monitored file, whether its checksum changed since the previous run, and keeps
 * the last known checksums in an INI file under the agent config folder. The constructor parses
 * the folder list, the exclude patterns and the external-tool switch, then picks the INI file by
 * entity name and deletes it, so stored values start fresh for each new test object. The first
 * computeMeasures call only records a baseline through writeToMasterFile. Later calls compare each
 * file's new checksum with the stored one, report 0 or 1, and record old/new pairs in
 * checkSumDD_Ht for the detail class to read. Checksums come from getChecksumValues, which either
 * runs an external program or computes MD5 itself.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AppChecksumTest extends GenericTest
{
	/**
	 * Keys are the same measure names passed to addNewMeasure for changed files, and each value is
	 * a two-element list of the old checksum then the new one. The table is replaced at the start
	 * of every computeMeasures and in freeTest, so it holds only the latest run's changes.
	 */
	public Hashtable checkSumDD_Ht = new Hashtable();
	/**
	 * Stays null when Directory_path is absent, empty, "null" or "none"; computeMeasures returns
	 * before any checksum work in that case, including the baseline pass.
	 */
	ArrayList checksumFolderList = null;
	private String masterFileLoc = "";
	private String appMasterFileLoc = EgInstallInfo.getInstallDir()+"/agent/config/AppChecksum.ini";
	private String OSmasterFileLoc= EgInstallInfo.getInstallDir()+"/agent/config/OSChecksum.ini";
	/**
	 * Cleared only at the end of writeToMasterFile, so the baseline pass runs once per test object
	 * even if it stops on an error.
	 */
	private boolean firstTime = true;
	private boolean debugOn = true; 
	private EgUtilities egutil =  null;
	/**
	 * Maps an entry's display name to patterns whose matching files are skipped inside that
	 * entry's directory; single-file entries are never filtered.
	 */
	Hashtable excludePatterns = new Hashtable();
	private boolean isWin = false;
	private boolean isWinUseExe = false;
	IniFile reportIni=null;
	
	public AppChecksumTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		//reading debug on parameter here 
		String debugOnStr = this.getValueForParam("DebugOn");
		if((debugOnStr != null) && (debugOnStr.length() > 0))
		{
			debugOnStr = debugOnStr.trim();
			if((debugOnStr.equalsIgnoreCase("true")) || (debugOnStr.equalsIgnoreCase("yes")))
			{
				debugOn = true;
			}
		}
		//reading and storing the values into array list here
		String checkSumPath = this.getValueForParam("Directory_path");
		// Each comma-separated entry is either display@path or a bare path; the split at "@"
		// happens later, in computeMeasures and writeToMasterFile.
		if((checkSumPath != null) && (checkSumPath.length() > 0)
			&& (!checkSumPath.equalsIgnoreCase("null")) &&  (!checkSumPath.equalsIgnoreCase("none")))
		{
			checksumFolderList = new ArrayList();
			checkSumPath = checkSumPath.trim();
			StringTokenizer st = new StringTokenizer(checkSumPath,",");
			while(st.hasMoreTokens())
			{
				String temp = st.nextToken();
				if((temp == null)|| (temp.length() ==0))
					continue;
				temp = temp.trim();
				checksumFolderList.add(temp);
			}
		}
		if(debugOn)
		{
			System.out.println(" [ "+entity+"] checksum FolderList ->"+checksumFolderList);
		}
		String exclude_pattern = this.getValueForParam("Exclude_pattern");
		// Format is key@p1:p2,key2@p3, where the key must equal an entry's display name and the
		// text after the first "@" is split on ":". Entries with no "@" or an empty side are
		// dropped, and a repeated key replaces the earlier list.
		if((exclude_pattern != null) && (exclude_pattern.length() > 0) && (!exclude_pattern.equalsIgnoreCase("none"))
			&& (!exclude_pattern.equalsIgnoreCase("null")))
		{
			StringTokenizer st = new StringTokenizer(exclude_pattern,",");
			int size_comma = st.countTokens();
			for(int i=0; i<size_comma; i++)
			{
				String exl= st.nextToken();
				if((exl == null)|| (exl.length() ==0))
					continue;
				if((exl.equalsIgnoreCase("none")) || (exl.equalsIgnoreCase("null")))
					continue;
				exl = exl.trim();
				int index = exl.indexOf("@");
				ArrayList exArrayList = new ArrayList();
				if(index > -1)
				{
					String keyStr = exl.substring(0,index);
					String  patterns = exl.substring(index+1);
					if((keyStr == null) || (keyStr.length() == 0) || (patterns == null) || (patterns.length() == 0))
						continue;
					keyStr = keyStr.trim();
					patterns = patterns.trim();
					StringTokenizer pattSt = new StringTokenizer(patterns,":");
					while(pattSt.hasMoreTokens())
					{
						String temp = pattSt.nextToken();
						exArrayList.add(temp);
					}
					excludePatterns.put(keyStr,exArrayList);

				}
			}
		}
		if(debugOn)
		{
			System.out.println(" [ "+entity+"] exclude patterns list ->"+excludePatterns);
		}


		// Use_exe accepts yes or true in any case; anything else keeps the in-Java MD5 path.
		String isWinToUse = this.getValueForParam("Use_exe");
		if((isWinToUse != null) && (isWinToUse.length() > 0 ) && (!isWinToUse.equalsIgnoreCase("none"))
			&& (!isWinToUse.equalsIgnoreCase("null")))
		{
			isWinToUse = isWinToUse.trim();
			if(isWinToUse.length() >0)
			{
				if((isWinToUse.equalsIgnoreCase("yes")) || (isWinToUse.equalsIgnoreCase("true")))
				{
					isWinUseExe = true;
				}
			}

		}
		if(debugOn)
		{
			System.out.println(" [ "+entity+"] isWinUseExe ->"+isWinUseExe);
		}
		
		String osName = System.getProperty("os.name");
		if(debugOn)
		{
			System.out.println(" [ "+entity+"] osName ->"+osName);
		}
		if((osName != null) && (osName.trim().length() > 0))
		{
			String osName_toUse = osName.trim().toLowerCase();
			if(osName_toUse.length() > 0)
			{
				// Any OS name containing "win" sets isWin; the external program is used only when
				// this and Use_exe are both true.
				if((osName_toUse.indexOf("windows") > -1) || (osName_toUse.indexOf("win")> -1))
				{
					isWin = true;
				}
			}
		}
		if(debugOn)
		{
			System.out.println(" [ "+entity+"] find os is windows ->"+isWin);
		}
		//creating ini file object here
		try
		{		
		// Entity AppChecksumTest, in any letter case, uses AppChecksum.ini; every other entity
		// uses OSChecksum.ini.
		if(entity.equalsIgnoreCase("AppChecksumTest"))
		{
			masterFileLoc = appMasterFileLoc;
		}
		else
		{
			masterFileLoc = OSmasterFileLoc;
		}
		// After the delete, nothing stored before this object was built is compared against; the
		// first run's baseline refills the file.
		File f = new File(masterFileLoc);
		if(f.exists())
		{
			f.delete();
		}
		reportIni = new com.eg.IniFile(masterFileLoc,true);

		}catch(Exception e) {e.printStackTrace();}
		egutil = EgUtilities.createInstance();
	}
	 
	public void freeTest()
	{
		checkSumDD_Ht = new Hashtable();
	}
	
	public void computeMeasures(Hashtable realParamList1)
	{
		double no_change = -5.0;
		checkSumDD_Ht = new Hashtable();
		try
		{
			// Agentless runs report nothing.
			if(meAgentless)
			{
				return;
			}
			if(debugOn)	
				System.out.println(" [ "+entity+"] checksumFolder List ->"+checksumFolderList+" at started time ->"+(new Date()));
			if((checksumFolderList == null) || (checksumFolderList.size() == 0))
				return;
			// The first call only stores the baseline, so no measure is reported until a later
			// call.
			if(firstTime == false)
			{
				int checksum_size = checksumFolderList.size();
				for(int chk_folder=0; chk_folder < checksum_size; chk_folder++)
				{
					String name = (String)checksumFolderList.get(chk_folder);
					if(debugOn)	
						System.out.println(" [ "+entity+"] name ->"+name);
					if((name == null) || (name.length() == 0))
						continue;
					double measure = no_change;
					name = name.trim();
					// Two tokens give the display name and the path, and one token serves as both.
					// Any other count leaves fp empty and the entry is skipped. For example,
					// "logs@/opt/app/logs" gives mainInfo "logs" and fp "/opt/app/logs".
					StringTokenizer st = new StringTokenizer(name,"@");
					String mainInfo ="";
					String fp ="";
					if(st.countTokens() == 2)
					{
						mainInfo =st.nextToken();
						fp = st.nextToken();

					}
					else if(st.countTokens() == 1)
					{
						mainInfo = st.nextToken();
						fp = mainInfo;
					}
					if(debugOn)	
						System.out.println(" [ "+entity+"] mainInfo ->"+mainInfo+" and fp ->"+fp);
					if((fp == null) ||(fp.length() == 0))
						continue;
					fp = fp.trim();
					File f = new File(fp);
					if(f.exists() == false)
						continue;
					// Only the directory's direct children that are regular files are checked;
					// subdirectories are not descended into.
					if(f.isDirectory())
					{
						File[] flist = f.listFiles();
						int len = 0;
						if((flist == null) || (flist.length <= 0))
							continue;
						len = flist.length;
						for(int file = 0; file < len; file++)
						{
							File tempf = flist[file];
							if((tempf.exists() == false) || (tempf.isFile() == false))
								continue;
							String filePath = tempf.getPath();
							if((filePath == null) || (filePath.length() <=0))
								continue;
							filePath = filePath.trim();
	
							//checking with exclude patterns
							if((excludePatterns != null) && (excludePatterns.size() > 0))
							{
								// Patterns are looked up by display name but tested against the
								// full path, so a pattern such as *.tmp matches through its
								// leading star.
								if(excludePatterns.containsKey(mainInfo))
								{
								ArrayList patternlist = (ArrayList)excludePatterns.get(mainInfo);
								if((patternlist != null) && (patternlist.size() > 0))
								{
									int exl_psize = patternlist.size();
									boolean isEnter = false;
									for(int p =0; p <exl_psize; p++)
									{
										String exName = (String)patternlist.get(p);
										System.out.println("the search pattern ->"+filePath+" and exName ->"+exName);
										if(patternMatch(filePath,exName) == true)
										{
											isEnter	= true;
											break;
										}
									}
									if(isEnter)
										continue;
									}
								}
							}
							String checksumStr = getChecksumValues(filePath);
							if((checksumStr == null) ||(checksumStr.length() == 0))
							{
								System.out.println("the checksum code not available =>"+filePath);
								continue;
							}
							checksumStr = checksumStr.trim();
							// A file with no stored checksum, such as one created after the
							// baseline, is only recorded on this pass and gets its first measure
							// on the next one.
							String prevStored_checksum = reportIni.getValue("CHECKSUM",filePath);
							if((prevStored_checksum == null) ||(prevStored_checksum.length() == 0))
							{
								reportIni.setValue("CHECKSUM",filePath,checksumStr);
								reportIni.saveFile();
							}
							else
							{
								prevStored_checksum = prevStored_checksum.trim();
								String disName = tempf.getName();
								// The comparison ignores case, so the same hex digest in upper or
								// lower case counts as unchanged.
								if(checksumStr.equalsIgnoreCase(prevStored_checksum) == true)
								{
									measure = 0.0;
								}
								else
								{
									measure = 1.0;
									ArrayList chk_DD_list = new ArrayList();
									chk_DD_list.add(prevStored_checksum);
									chk_DD_list.add(checksumStr);
									// This key equals the measure name added below, which is how
									// the detail class finds the old/new pair.
									checkSumDD_Ht.put(mainInfo+"*"+disName,chk_DD_list);
									reportIni.setValue("CHECKSUM",filePath,checksumStr);
									reportIni.saveFile();
								}
								
								// The list holds a single value: 0.0 for unchanged or 1.0 for
								// changed.
								ArrayList numberOfAccountsList =	new ArrayList();
								numberOfAccountsList.add(new Double(measure));
								if(debugOn)
								{
									System.out.println("["+entity+"]"+mainInfo+"*"+disName+" measures at folders->"+numberOfAccountsList);
								}
								addNewMeasure(mainInfo +"*"+disName,numberOfAccountsList);
							}
						}								
					}
					else if(f.isFile())
					{
							String filePath = f.getPath();
							if((filePath == null) || (filePath.length() <=0))
								continue;
							filePath = filePath.trim();
							String checksumStr = getChecksumValues(filePath);
							if((checksumStr == null) ||(checksumStr.length() == 0))
							{
								System.out.println("the checksum code not available =>"+filePath);
								continue;
							}
							checksumStr = checksumStr.trim();
							String prevStored_checksum = reportIni.getValue("CHECKSUM",filePath);
							if((prevStored_checksum == null) ||(prevStored_checksum.length() == 0))
							{
								reportIni.setValue("CHECKSUM",filePath,checksumStr);
								reportIni.saveFile();
							}
							else
							{
								prevStored_checksum = prevStored_checksum.trim();
								String disName = f.getName();
								if(checksumStr.equalsIgnoreCase(prevStored_checksum) == true)
								{
									measure = 0.0;
								}
								else
								{
									//storing DD values
									measure = 1.0;
									ArrayList chk_DD_list = new ArrayList();
									chk_DD_list.add(prevStored_checksum);
									chk_DD_list.add(checksumStr);
									// When no display name was given, mainInfo is the configured
									// path; if that equals File.getPath(), the bare path becomes
									// both the measure key and the detail key.
									if(((mainInfo !=null) && (mainInfo.equalsIgnoreCase(filePath))))
										checkSumDD_Ht.put(filePath,chk_DD_list);
									else
										checkSumDD_Ht.put(mainInfo+"*"+disName,chk_DD_list);
									reportIni.setValue("CHECKSUM",filePath,checksumStr);
									reportIni.saveFile();
								}
								
								ArrayList numberOfAccountsList =	new ArrayList();	
								numberOfAccountsList.add(new Double(measure));
								if(((mainInfo !=null) && (mainInfo.equalsIgnoreCase(filePath))))
								{
									if(debugOn)
									{
										System.out.println("["+entity+"]"+filePath+" measures of file without displayname ->"+numberOfAccountsList);
									}
									addNewMeasure(filePath,numberOfAccountsList);
								}
								else
								{
									if(debugOn)
									{
										System.out.println("["+entity+"]"+mainInfo+"*"+disName+" measures of file ->"+numberOfAccountsList);
									}
									addNewMeasure(mainInfo +"*"+disName,numberOfAccountsList);
								}
							}

					}
				}
			}
			else
			{
				
				if(debugOn)	
					System.out.println(" [ "+entity+"]  enter into firstTime at start time ->"+(new Date()));
				
				writeToMasterFile();
				if(debugOn)	
					System.out.println(" [ "+entity+"] first time return at end time ->"+(new Date()));
				return;
			}
		}
		catch(Exception st)
		{
			String stack =  EgInstallInfo.getStackTraceAsString(st);
			this.logToErrorFile(entity,"Error",stack);
		}
	}
	
	/**
	 * Records the baseline by walking the same entries and exclusions as computeMeasures, but it
	 * only stores each checksum and compares nothing. Missing paths are logged to stderr and
	 * skipped. An exception ends the walk early, yet firstTime is still cleared afterwards.
	 */
	private void writeToMasterFile()
	{
		try
		{
			int checksum_size = checksumFolderList.size();
			for(int chk_folder=0; chk_folder < checksum_size; chk_folder++)
			{
				String name = (String)checksumFolderList.get(chk_folder);
				if((name == null) || (name.length() == 0))
					continue;
				name = name.trim();
				StringTokenizer st = new StringTokenizer(name,"@");
				String mainInfo ="";
				String fp ="";
				if(st.countTokens() == 2)
				{
					mainInfo =st.nextToken();
					fp = st.nextToken();

				}
				else if(st.countTokens() == 1)
				{
					mainInfo = st.nextToken();
					fp = mainInfo;
				}
				if((fp == null) ||(fp.length() == 0))
					continue;
				fp = fp.trim();
				File f = new File(fp);
				if(f.exists() == false)//if given path doesn't exist just log a message
				{
					System.err.println("["+entity+"] folder or file not exists in given path ->"+f);
					continue;
				}
				if(f.isDirectory())
				{
					File[] flist = f.listFiles();
					int len = 0;
					if((flist == null) || (flist.length <= 0))
						continue;
					len = flist.length;
					for(int file = 0; file < len; file++)
					{
						File tempf = flist[file];
						if((tempf.exists() == false) || (tempf.isFile() == false))
							continue;
						String filePath = tempf.getPath();
						if((filePath == null) || (filePath.length() <=0))
							continue;
						filePath = filePath.trim();
						//checking with exclude patterns
						if((excludePatterns != null) && (excludePatterns.size() > 0))
						{
							if(excludePatterns.containsKey(mainInfo))
							{
								ArrayList patternlist = (ArrayList)excludePatterns.get(mainInfo);
								if((patternlist != null) && (patternlist.size() > 0))
								{
								int exl_psize = patternlist.size();
								boolean isEnter = false;
								for(int p =0; p <exl_psize; p++)
								{
									String exName = (String)patternlist.get(p);
									if(patternMatch(filePath,exName) == true)
									{
										isEnter	= true;
										break;
									}
								}
								if(isEnter)
									continue;		
								}
							}
						}		
						String checksumStr = getChecksumValues(filePath);
						if((checksumStr == null) ||(checksumStr.length() == 0))
						{
							System.out.println("the checksum code not availe for given file =>"+filePath);
							continue;
						}
						checksumStr = checksumStr.trim();
						reportIni.setValue("CHECKSUM",filePath,checksumStr);
						// The INI is saved after every value, so entries already written stay on
						// disk if a later file throws.
						reportIni.saveFile();
					}
				}
				else if(f.isFile())
				{
					String filePath = f.getPath();
					if((filePath == null) || (filePath.length() <=0))
						continue;
					filePath = filePath.trim();
					String checksumStr = getChecksumValues(filePath);
					if((checksumStr == null) ||(checksumStr.length() == 0))
					{
						System.out.println("the checksum code not available for given file path =>"+filePath);
						continue;
					}
					checksumStr = checksumStr.trim();
					reportIni.setValue("CHECKSUM",filePath,checksumStr);
					reportIni.saveFile();
				}
			}
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile(entity,"Error",trace);
		}
		if(debugOn)
		{
			System.out.println("write to master end ->"+(new Date()));
			System.out.println("Files are written into master file location masterFileLoc ->"+masterFileLoc);
		}
		firstTime = false;
	}
	
	/**
	 * Wildcard match in which "*" spans any text. A pattern with no star must equal the whole
	 * source, ignoring case. Otherwise, star-free ends are anchored with case-sensitive
	 * startsWith/endsWith, and each piece must then appear in order. For example, "*.log" against
	 * "/var/a.log" has the single token ".log", no start anchor and a passing end anchor, so it
	 * matches.
	 */
	private boolean patternMatch( String source, String pattern)
    	{
		boolean isMatched = false;
		
       		if ( pattern.equals("*") ) 
			return(true);
		
		if ( (pattern.indexOf("*")) < 0 )
		{
			if ( source.equalsIgnoreCase(pattern)  == true )
				return(true);
			return(false);
		}
	
		boolean isStartsWith = false;
		boolean isEndsWith = false;
		
		if ( !pattern.startsWith("*") )
			isStartsWith = true;
		if ( !pattern.endsWith("*") ) 
			isEndsWith = true;
		
		StringTokenizer  stringTokenizer = new StringTokenizer(pattern, "*");
		
		int   counts = stringTokenizer.countTokens();
		String  remainString = new String(source);
		
		String  tokenStrings[] = new String[counts];
		
		// A pattern made only of stars, such as "**", yields no tokens and never matches; a lone
		// "*" was already accepted above.
		if ( counts <= 0 ) 
			return(false);	
	
		for ( int i = 0; i < counts; i++)
			tokenStrings[i] = stringTokenizer.nextToken();
		
		int  index = 0;
		
		if ( isStartsWith )
		{
			if ( !remainString.startsWith(tokenStrings[0]) ) 
			    return(false);
		}	
	
		if ( isEndsWith)
		{
			if ( !remainString.endsWith(tokenStrings[counts-1]) )
			    return(false);
		}
		
		String aToken = null;
		
		
			for ( int i = 0; i < counts ; i++)
			{
			aToken = tokenStrings[i]; 
			if (  (index = remainString.indexOf(aToken) ) == -1 )
				return(false);
			isMatched = true;
			index += aToken.length();
			// Cutting the source after each found piece forces the pieces to appear left to right
			// without overlapping.
			remainString = new String(remainString.substring(index));
			}
		
		return(isMatched);
	}

	/**
	 * Returns an empty string when no checksum can be obtained, and every caller treats that as a
	 * signal to skip the file.
	 */
	private String getChecksumValues(String fp)
	{
		//getting the checksum values
		String checksumStr ="";
		try
		{
			if((isWin == true) && (isWinUseExe == true))
			{
				String cmd = EgInstallInfo.getInstallDir()+"/bin/exf.exe "+fp;
				if(egutil == null)
					egutil = EgUtilities.createInstance();
				if(debugOn)	
					System.out.println("Checksum exe started ->"+(new Date()));
				// The first element of the result is cast to the list of output lines that is
				// scanned below.
				ArrayList list = egutil.getExecOutputLines(cmd);
				if(debugOn)	
					System.out.println("Checksum exe ended ->"+list+" date -->"+(new Date()));
				if((list == null) || (list.size() == 0))
					return checksumStr;
				ArrayList msgArr = (ArrayList)list.get(0);
				if((msgArr == null) || (msgArr.size() == 0))
					return checksumStr;
				int size = msgArr.size();
				for(int i=0; i< size; i++)
				{
					String tempStr = (String)msgArr.get(i);
					if((tempStr == null) ||(tempStr.length() ==0) )
						continue;
					tempStr = tempStr.trim();
					// A line qualifies when both "*" and the path occur after position 0, and the
					// checksum is the text before the first "*". For fp x.txt, the line "ab12
					// *x.txt" gives "ab12".
					if((tempStr.indexOf("*") > 0) && (tempStr.indexOf(fp) > 0))
					{
						checksumStr = tempStr.substring(0,tempStr.indexOf("*"));
						if((checksumStr != null) && (checksumStr.length() > 0) )
						{
							checksumStr = checksumStr.trim();
							break;
						}
					}

				}
			}
			else
			{
		
			checksumStr = getChecksumValuesForWinAndUnix(fp);
			}
		}
		catch(Exception e) {  e.printStackTrace();}
		if(debugOn)	
		{
			System.out.println("["+entity+"] checksum values at end ->"+checksumStr);
		}
		return checksumStr;

	}

	/**
	 * Computes an MD5 digest of the file and returns it as 32 lowercase hex characters. If opening
	 * the file or creating the digest fails, it returns an empty string.
	 */
	private String getChecksumValuesForWinAndUnix(String fpath)
	{
		java.io.FileInputStream fis=null;
		String output	= "";
		try
		{
			
			File f = new File(fpath);
			MessageDigest algorithm = MessageDigest.getInstance("MD5"); 
			fis = new FileInputStream(f);
			// The buffer holds the whole file when it is under 4 MiB (4194304 bytes) and is reused
			// across reads otherwise. An empty file gets a zero-length buffer, read returns 0, and
			// the result is the digest of no input.
			byte[] dataBytes = new byte[(int)Math.min(f.length(), 1024*1024*4)]; 
			int nread=0;
			if(debugOn)
			{
				System.out.println("AppChecksum in unix file read start["+fpath+" at ->"+(new Date()));
			}
			try
			{
				// A read error here is only printed, and the digest still covers the bytes
				// consumed up to that point.
				while((nread = fis.read(dataBytes)) > 0)
				{
					algorithm.update(dataBytes,0,nread);
				}
			}catch(Exception e) {e.printStackTrace();}
			if(debugOn)
			{
				System.out.println("AppCheccksum in unix file read end ["+fpath+"] at ->"+(new Date()));
			}

			byte mdbytes[] = algorithm.digest(); 
			StringBuffer hexString = new StringBuffer(); 
			for (int i=0; i<mdbytes.length; i++) 
			{ 
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
				// byte 0x0A becomes 266, then "10a", then "0a".
				hexString.append(Integer.toString((mdbytes[i] & 0xFF) + 0x100, 16).substring(1)); 
			}
			output = hexString.toString();
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",trace);
		}
		finally
		{
			try
			{
				fis.close();
			}
			catch(Exception e1) 
			{
				e1.printStackTrace();
				String trace = EgInstallInfo.getStackTraceAsString(e1);
				logToErrorFile(entity,"Error",trace);
			}
		}
		if(debugOn)	
		{
			System.out.println("["+entity+"] fpath ->"+fpath+" output ->"+output);
		}
		return(output);

	}
	

	/**
	 * Runs one cycle with an empty parameter table and then sleeps two seconds; with a single
	 * cycle, only the baseline pass executes.
	 */
	public static void main(String[] args)
	{
		AppChecksumTest obj = new AppChecksumTest(args);
		int limit = 1;
		Hashtable realParamList = new Hashtable();
		for(int i=0; i < limit; i++)
		{
			obj.computeMeasures(realParamList);
			try
			{
				Thread.currentThread().sleep(2000);
			}catch(Exception e){}

		}
	}
	

}
