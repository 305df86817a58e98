/*
 * Reports read/write access, last-modified time and size for configured files and directories, and
 * optionally for the files inside those directories. The constructor parses the FileName,
 * IncludeFilesInDir, IncludeSubDirectories and ExcludePattern parameters into a list and two maps
 * keyed by a label. computeMeasures then walks each configured path, and it and recursiveMethod
 * pass every entry to be reported to addMeasureValues, which adds one row per entry. Exclusion
 * patterns, tested by patternMatch, are applied to files but never to directories.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FileTracking_cf extends GenericTest{

	/**
	 * Holds the raw FileName entries, split on commas and trimmed; each is either "label@path" or
	 * a bare path, and the label is split off in computeMeasures.
	 */
	ArrayList directory_files = new ArrayList();
	/**
	 * Maps a label to its IncludeSubDirectories flag, so "logs@yes" stores logs -> "yes"; a later
	 * token with the same label replaces the earlier one.
	 */
	Hashtable subDir_files = new Hashtable();
	/**
	 * Maps a label to its list of wildcard patterns, so "logs@*.tmp:*.bak" stores logs ->
	 * ["*.tmp", "*.bak"].
	 */
	Hashtable excludePatterns = new Hashtable();
	private boolean searchFile = false;
	
	
	public FileTracking_cf(String[] args) {
		super(args);

		String dirString = getValueForParam("FileName");
		// The literal words "null" and "none" count as no value, which leaves directory_files
		// empty so that computeMeasures returns at once.
		if(dirString != null && dirString.length() > 0 && !dirString.equalsIgnoreCase("null") && !dirString.equalsIgnoreCase("none") )
		{
			String currToken;
			StringTokenizer strTok = new StringTokenizer(dirString, ",");
			int nTokens = strTok.countTokens();

			for (int i = 0; i < nTokens; i++) {
				currToken = strTok.nextToken();
				if (currToken != null) currToken = currToken.trim();
				directory_files.add(currToken);
			}
		}
		
		String includeFiles = getValueForParam("IncludeFilesInDir");
		if(includeFiles != null && includeFiles.length() > 0 && (includeFiles.equalsIgnoreCase("yes") || includeFiles.equalsIgnoreCase("true"))) searchFile = true;
		
		
		String includeSubDirs = getValueForParam("IncludeSubDirectories");
		if(includeSubDirs != null && includeSubDirs.length() > 0){
			String currToken;
			StringTokenizer strTok = new StringTokenizer(includeSubDirs, ",");
			int nTokens = strTok.countTokens();
			for (int i = 0; i < nTokens; i++) {
				currToken = strTok.nextToken();
				
				// Tokens without "@" are dropped, and nothing here is trimmed, so " logs@yes"
				// never matches the trimmed label "logs" from FileName.
				int indx = currToken.indexOf("@");
				if(indx > -1){
					String key = currToken.substring(0,indx);
					String val = currToken.substring((indx + 1));
					subDir_files.put(key,val);
				}
			}
		}
		
		String exclPatterns = getValueForParam("ExcludePattern");
		if(exclPatterns != null && exclPatterns.length() > 0){
			String currToken;
			StringTokenizer strTok = new StringTokenizer(exclPatterns, ",");
			int nTokens = strTok.countTokens();

			for (int i = 0; i < nTokens; i++) {
				currToken = strTok.nextToken();
				
				int indx = currToken.indexOf("@");
				
				ArrayList temp = new ArrayList();
				if(indx > -1){
					
					String key = currToken.substring(0,indx);
					String val = currToken.substring((indx + 1));
					
					StringTokenizer st = new StringTokenizer(val,":");
					while(st.hasMoreTokens()){
						temp.add(st.nextToken());
					}
					
					excludePatterns.put(key,temp);
				}
			}
		}
		setMeasureCount(7);
		setConfigInfoTestFlag(true);
        
	}

	public void computeMeasures(Hashtable currAttrs) {
		if (!meAgentless)
			{
				try	{
					if(directory_files == null || directory_files.size() == 0)
						return;
					
					int nFiles = directory_files.size();
					
					for(int i = 0; i < nFiles; i++){
						
						String pathName = (String)directory_files.get(i);
						String key = "";
						
						// "web@/var/www" gives the label "web" and the path "/var/www", and a bare
						// "/var/www" is both label and path; "@/var/www" gives an empty label,
						// which addMeasureValues replaces with the file's path.
						int indx = pathName.indexOf("@");
						if(indx > -1){
							key = pathName.substring(0,indx);
							if(key != null) key = key.trim();
							pathName = pathName.substring(indx + 1);
						}
						else key = pathName = pathName.trim();
						
						
						if(pathName == null || pathName.length() <= 0)
							continue;
						
						File file = new File(pathName.trim());
						// A missing path produces no row at all.
						if(!file.exists())
							continue;
						
						if(file.isFile())
							addMeasureValues(file,key,false);
						else if(file.isDirectory()){
							
							addMeasureValues(file,key,true);
							if(searchFile){
								
								// "false" stays when subDir_files is empty; otherwise a label
								// absent from the map yields null, which also selects the
								// non-recursive branch.
								String includeSubDir = "false";
								ArrayList exclPatternList = new ArrayList();
								
								if(subDir_files != null && subDir_files.size() > 0)
									includeSubDir = (String)subDir_files.get(key);
								
								if(excludePatterns != null && excludePatterns.size() > 0)
									exclPatternList = (ArrayList)excludePatterns.get(key);
								
								if(includeSubDir != null && (includeSubDir.equalsIgnoreCase("yes") || includeSubDir.equalsIgnoreCase("true")))
									recursiveMethod(file,exclPatternList,key);
								else{
									
									// listFiles returns null when the directory cannot be listed,
									// and such a directory keeps its own row but gets no child
									// rows.
									File[] subFiles = file.listFiles();
									if(subFiles == null) continue;
									for(File eachSubFile : subFiles){
										if(eachSubFile.exists()){ 
											// Without recursion, subdirectories get a row but are
											// not entered.
											if(eachSubFile.isDirectory())
												addMeasureValues(eachSubFile,(key + "\\" + eachSubFile.getName()),true);
											else if(eachSubFile.isFile()){
												
												if(exclPatternList != null && exclPatternList.size()>0){
													
													int patternCount = exclPatternList.size();
													boolean fileExclude = false;
													for(int j=0;j<patternCount;j++){
														String pattern = (String) exclPatternList.get(j);
														if(patternMatch(eachSubFile.getName(), pattern)) {
															fileExclude = true;
															break;
														}
													}
													if(fileExclude) continue;
												}
												
												addMeasureValues(eachSubFile,(key + "\\" + eachSubFile.getName()),false);
											}
										}
									}
								}
							}
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			
		}
	}

	
	/**
	 * Reports every entry below subDir, depth first, naming each by parentFolder plus
	 * backslash-separated names, so label "logs" and file a/b.txt give "logs\a\b.txt". Directories
	 * are always reported and entered, and files are reported unless their name matches a pattern
	 * in excludeExt. An exception is caught inside each call, so it ends only the listing of that
	 * directory, and the caller goes on with its own remaining entries.
	 */
	private void recursiveMethod(File subDir,ArrayList excludeExt,String parentFolder){
		
		try{
			
			File[] subFiles = subDir.listFiles();
			
			for(int i=0;i<subFiles.length;i++){
				
				if(subFiles[i].isDirectory()){ 
					String subFolder = parentFolder + "\\" + subFiles[i].getName();
					addMeasureValues(subFiles[i],subFolder,true);
					recursiveMethod(subFiles[i],excludeExt,subFolder);
				}
				else{
					if(excludeExt != null && excludeExt.size()>0){
						
						int patternCount = excludeExt.size();
						boolean fileExclude = false;
						for(int j=0;j<patternCount;j++){
							
							String pattern = (String) excludeExt.get(j);
							if(patternMatch(subFiles[i].getName(), pattern)) {
								fileExclude = true;
								break;
							}
						}
						if(fileExclude) continue;
					}
							String filePath = parentFolder + "\\" + subFiles[i].getName();
							addMeasureValues(subFiles[i],filePath,false);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * "*" stands for any run of characters; a pattern without "*" is a case-insensitive
	 * whole-string compare, and matching with "*" is case-sensitive. The text pieces between
	 * asterisks must occur in order. For "a*c" against "abc", the prefix "a" and suffix "c" checks
	 * pass, "a" is found at 0, then "c" is found in the rest "bc", so the result is true.
	 */
	private boolean patternMatch(String input, String pattern) {
		boolean matchFound = false;
		boolean frontAsterisk = false;
		boolean backAsterisk = false;
		
		if(pattern.equals("*"))
			return true;
		
		if(pattern.indexOf("*") < 0){
			return input.equalsIgnoreCase(pattern);
		} else {
			// frontAsterisk is true when the pattern does not begin with "*", which means the
			// first piece must start the input; backAsterisk works the same way for the end.
			if (!pattern.startsWith("*"))
				frontAsterisk = true;
			if (!pattern.endsWith("*"))
				backAsterisk = true;
		}

		StringTokenizer strTok = new StringTokenizer(pattern, "*");
		int tcount = strTok.countTokens();
		String tempString = new String(input);

		String[] pString = new String[tcount];

		// A pattern made only of asterisks, such as "**", has no pieces and matches nothing.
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
	

	private void addMeasureValues(File fileIn, String displayName,boolean isDir) {
		
		// Owner and group are always reported as "-", and size stays "-" for directories.
		String m_fileOwner = "-";
		String m_fileGroup = "-";
		String m_size = "-";
		String m_date = "-";
		String m_modes = "-";
		String m_accessMode = "-";
		
		try{
			
			if(displayName == null || displayName.length() == 0)
				displayName = fileIn.getPath();
			
			// m_modes and m_accessMode end up with the same text, such as "Read and can not
			// write".
			m_modes = fileIn.canRead() ? "Read" : "can not read";
			m_accessMode = fileIn.canRead() ? "Read" : "can not read";
			
			m_modes = m_modes + ( fileIn.canWrite() ? " and write" : " and can not write");
			m_accessMode = m_accessMode + ( fileIn.canWrite() ? " and write" : " and can not write");
			
			// File.lastModified returns 0 when the time cannot be read, which formats as the start
			// of the epoch in the local time zone.
			long lastMod = fileIn.lastModified();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			m_date =  sdf.format(new Date(lastMod));
			
			
			if(isDir)
				m_size = "-";
			else
				m_size = Long.toString(fileIn.length());
			
			
			// The order of this list sets the column order of the row: owner, group, size, date,
			// modes, access mode.
			ArrayList measure = new ArrayList();
			measure.add(m_fileOwner);
			measure.add(m_fileGroup);		
			measure.add(m_size);
			measure.add(m_date);
			measure.add(m_modes);
			measure.add(m_accessMode);
			
			addNewMeasure(displayName,measure);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args){
		new FileTracking_cf(args).computeMeasures(new Hashtable());
	}

}
