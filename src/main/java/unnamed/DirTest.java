/*
 * Measures each configured directory: file count, subdirectory count, files modified since the
 * previous poll, and total file size in MB. It reports one row per directory. The directory list
 * and recursion setting are read from the first parameter table that supplies them and reused
 * afterwards. Each pass walks every directory either with DirTestHelper (when use_new_api is set
 * and the version check passes) or with checkDirectory. Both fill the shared counter fields and
 * ModFilesArray. Modified-file name/path pairs are stored per directory in ModFileTable, which
 * DirTest_DD reads to build detail lines.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class DirTest extends GenericTest {

  /**
   * Bytes per megabyte; 5,242,880 bytes reports as 5.0.
   */
  static double BtoMB = 1024.0 * 1024.0;
  long totalSize, numFiles, numSubDirs, numModFiles;


  /**
   * Maps each directory to the time its last scan finished. That time becomes the "modified since"
   * cutoff for the next scan.
   */
  Hashtable lastSeenTime;
  public String dirs[] = null;
  boolean recurse = false;
  /**
   * Holds the modified-file pairs for the directory being scanned. It is moved into ModFileTable
   * and replaced after each directory.
   */
  public ArrayList ModFilesArray = null;
  public Hashtable ModFileTable = null;
	
  //whether JRE is 1.7 or above
  private boolean isJRE17 = false;
  private boolean useNewApi = false;
	 
  public DirTest(String[] args) {
    super(args);
    numFiles = 0;
    numSubDirs = 0;
    numModFiles = 0;
    totalSize = 0;
    lastSeenTime = new Hashtable();
	ModFilesArray = new ArrayList();
	ModFileTable = new Hashtable();
    setMeasureCount(4);

    //check whether the new file API should be used
    String tmp = null;
    tmp = getValueForParam("use_new_api");
    if(tmp != null) {
    	tmp=tmp.trim();
		if (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")) {
			useNewApi = true;
		}
		else {
			useNewApi = false;
		}
    } 
    else {
    	useNewApi = false;
    }
    
    //check the java version
    if(System.getProperty("java.version").compareTo("1.7")>0) {
    	isJRE17 = true;
    } else {
    	isJRE17 = false;
    }
  }
  
  /**
   * Drops the per-directory modified-file details that were kept for detail reporting.
   */
  public void freeTest()  {
  	ModFilesArray = new ArrayList();
  	ModFileTable = new Hashtable();
  }
  
  public void computeMeasures(Hashtable table) {
  	ModFilesArray = new ArrayList();
  	ModFileTable = new Hashtable();
    try {
      //fetch the directories only once
      if (dirs == null || dirs.length == 0) {
        String tmp = (String) table.get("targetDirs");
        if (tmp == null || tmp.equals("")) return;
        StringTokenizer st = new StringTokenizer(tmp, argsSeparator);
        dirs = new String[st.countTokens()];
        if (dirs.length == 0) return;
        for (int i = 0; i < dirs.length; i++) {
          dirs[i] = st.nextToken();
        }
        tmp = (String) table.get("recursive");
        // Recursion is on when "recursive" is absent or "true", ignoring case; any other value
        // leaves it off.
        if (tmp == null || tmp.equalsIgnoreCase("true")) {
          recurse = true;
        }
      }
      long currentTime;
      // The old times are copied before the map is rebuilt. A directory not reached in this pass,
      // for example because an exception stopped the loop, gets no entry, so its next scan uses
      // the current time as its cutoff.
      Hashtable lastTimes = (Hashtable) lastSeenTime.clone();
      lastSeenTime = new Hashtable();
      for (int i = 0; i < dirs.length; i++) {
        numFiles = 0;
        numSubDirs = 0;
        numModFiles = 0;
        totalSize = 0;
        long lastSeenTimeForDir = 0;
        //check if last seen time computed
        if (lastTimes.containsKey(dirs[i])) {
          lastSeenTimeForDir =  ((Long) lastTimes.get(dirs[i])).longValue();
        }
        else {
          // With no earlier scan, the cutoff is now, so files are counted as modified only if
          // their timestamps are later than this moment.
          lastSeenTimeForDir = System.currentTimeMillis();
        }
        
    	System.out.println("[DirTest] useNewApi = " + useNewApi + " isJRE17 ="+isJRE17);
        // The helper runs only when use_new_api is set and the version check passed; otherwise the
        // File-based walk is used.
        if(useNewApi && isJRE17) {
        	DirTestHelper dirTest = new DirTestHelper();
        	System.out.println("[DirTest] calculation for " + dirs[i] + " starts : " + new Date());
        	ArrayList results = dirTest.getDirectoryDetails(dirs[i], recurse, lastSeenTimeForDir);
        	System.out.println("[DirTest] calculation for " + dirs[i] + " ends : " + new Date());
        	// The helper returns an empty list when its walk throws. In that case the counters
        	// stay at zero for this directory.
        	if(results != null && results.size() >= 5) {
        	totalSize = ((Long)results.get(0)).longValue();
        	numFiles = ((Long)results.get(1)).longValue();
        	numSubDirs = ((Long)results.get(2)).longValue();
        	if(recurse) {
        		// In recursive mode the helper's preVisitDirectory also counts the starting
        		// directory itself, so one is subtracted.
        		numSubDirs = numSubDirs - 1;
        	}
        	numModFiles = ((Long)results.get(3)).longValue();
        	
        	//now processing modified files
        	String fileDetails = (String)results.get(4);
        	if(fileDetails != null && fileDetails.length() > 0) {
        	StringTokenizer strToken = new StringTokenizer(fileDetails, "@#@");
        	while(strToken.hasMoreTokens()) {
        		String token = strToken.nextToken();
    			// Each path is split at its last "/" (or "\" if there is no "/") into a name and
    			// the text before it. A path with no separator, or one ending in a separator, is
    			// skipped.
    			int index = token.lastIndexOf("/");
    			//To handle the Windows file separater "\"
    			if(index==-1) {
    				index = token.lastIndexOf("\\");
    				if(index == -1) continue;
    			}
    			String folderName = token.substring(index + 1);
    			if(folderName == null || folderName.trim().length() == 0) continue;
    			ModFilesArray.add(folderName);
    			String fullPath = token.substring(0,index);
    			ModFilesArray.add(fullPath);
        	}
        	}
        	}
        	
        }
        else {
        	checkDirectory(new File(dirs[i]), recurse, lastSeenTimeForDir);
        }
        currentTime = System.currentTimeMillis();

        // The cutoff for the next scan is taken after the walk, so files changed during this scan
        // may not be counted next time.
        lastSeenTime.put(dirs[i], new Long(currentTime));
        ArrayList row = new ArrayList();
        row.add(new Double(numFiles));
        row.add(new Double(numSubDirs));
        row.add(new Double(numModFiles));
        row.add(new Double(totalSize / BtoMB));
        
        addNewMeasure(dirs[i], row);
      	// Only directories with at least one modified file get an entry, so DirTest_DD finds none
      	// for the others.
      	if(ModFilesArray != null && ModFilesArray.size()>0)
      		ModFileTable.put(dirs[i],ModFilesArray);
        ModFilesArray = new ArrayList();
      }

    } catch (Exception excep) {
      String trace = EgInstallInfo.getStackTraceAsString(excep);
      logToErrorFile("Error", entity, trace);
    }
  }

  /**
   * Counts accumulate into the shared fields across recursive calls; computeMeasures resets them
   * before each top-level directory. An unreadable or empty directory returns early with nothing
   * added.
   */
  private void checkDirectory(File dir, boolean recurse,long lastSeenTimeForDir) {
    File[] files = dir.listFiles();
    if(files == null || files.length == 0) {
    	return;
    }
    List filelist = Arrays.asList(files);
    Iterator iterator = filelist.iterator();
    while (iterator.hasNext()) {
      File file = (File) iterator.next();
      if (file.isFile()) {
        totalSize += file.length();
        numFiles++;
        long fileModifiedTime = file.lastModified();
        // The comparison is strictly later than the cutoff. Each match adds two entries, the name
        // and then the full path, which DirTest_DD reads back in pairs.
        if (fileModifiedTime>lastSeenTimeForDir) {
          String str = file.getName();
          ModFilesArray.add(str);
          str=file.getPath();
          ModFilesArray.add(str);
          numModFiles++;
        }
        	
      }
      else {
        // Anything that is not a regular file counts as a subdirectory and is descended into only
        // when recursion is on.
        numSubDirs++;
        if(recurse) {
          checkDirectory(file, recurse, lastSeenTimeForDir);
        }
      }
    }
  }
}
