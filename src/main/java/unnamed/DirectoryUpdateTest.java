/*
 * Counts, for each configured directory, the regular files whose last modification is older than a
 * given number of hours, and reports one value per directory under its description. Directory_List
 * holds comma-separated entries of the form "desc@dir" or just "dir". Hours_Older holds either one
 * value for all directories or one value per directory, in the same order. The paths and
 * modification dates of matching files are stored in ddFilePath and ddaccTime under the
 * description, for DirectoryUpdateTest_DD to read.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class  DirectoryUpdateTest extends GenericTest {

	String path = "";
	String hoursold = "";

	public Hashtable ddFilePath = new Hashtable();
	public Hashtable ddaccTime = new Hashtable();	

	public DirectoryUpdateTest(String[] args) {
		super(args);
		setMeasureCount(1);	
		path = getValueForParam("Directory_List");
		hoursold = getValueForParam("Hours_Older"); 
		if (path == null) path = "";
		if (hoursold == null) hoursold = "";
		path   = path.trim();
	}

	public void computeMeasures(Hashtable testParams) {		
		// A directory list of two characters or fewer, or an empty hours list, stops the whole
		// pass.
		if ((path.length() <= 2)||(hoursold.length() < 1)) {
		    logToErrorFile("Error","DirectoryUpdate.computeMeasures","Directory Path not Found");
			return;
		}

        StringTokenizer ptst  = new StringTokenizer(path,",");
		StringTokenizer hrspt = new StringTokenizer(hoursold, ",");
        String hrs = "";
        boolean oneval = false;
        // A single hours value is applied to every path; otherwise the two lists must have equal
        // counts.
        if (hrspt.countTokens() == 1) {
			hrs = hrspt.nextToken();
			oneval = true;			
		}
        if ( oneval == false) {
            if(ptst.countTokens() != hrspt.countTokens()) {
                logToErrorFile("Error","DirectoryUpdate.computeMeasures","hrs val must be either one or equal to Num of paths");
                return;
            }
        }
	
		while(ptst.hasMoreTokens()) {

			ArrayList updateList = new ArrayList();
    		ArrayList ddpathList = new ArrayList();
    		ArrayList accesstimeList = new ArrayList();
			String mdate = null;  
			int fileCount = 0;
			String strip	= "";
			int i = 0;
			String dirProp = ptst.nextToken().trim();
			int dPL = dirProp.length();			
			String desc = "";
			String dir= "";
				 
			// The entry is split at the first "@", so "Logs@/var/log" gives the description "Logs"
			// and the directory "/var/log". Without "@", the path is also used as the description.
			if (dirProp.indexOf("@") > -1) {
				int at = dirProp.indexOf("@");
				dir = dirProp.substring(at+1, dPL);
				desc = dirProp.substring(0,at);
			}
			else {
                dir = dirProp;
                desc = dirProp;
                logToErrorFile("INFO","DirectoryUpdate.computeMeasures","Description for Directory path not given,"+ 
                			"so Directory path as a Description");
			} 
			
			EgInstallInfo.getInstallDir();

			if (oneval == false) hrs = hrspt.nextToken();

			double hours = Double.parseDouble(hrs);
			long   difference;

			// For example, 1.5 hours becomes 5,400,000 ms.
			double hoursInMillis = hours * 3600 * 1000 ; 
			difference = new Double(hoursInMillis).longValue(); 

			File file = new File(dir);	

			if (file.isDirectory()) {							
				try {
					File dirPath[] = file.listFiles();
					if( dirPath == null || dirPath.length == 0) {
					    // An empty or unlistable directory reports 0 but does not update
					    // ddFilePath or ddaccTime, so details from an earlier pass remain under
					    // that description.
					    updateList.add(new Double("0"));			
						addNewMeasure(desc, updateList);
						continue;
					}
					for(i=0; i<dirPath.length; i++) {
						long modTime = 0;
		   				String ddFullpath = dirPath[i].toString().trim();
		   				File  isDir = new File(ddFullpath);
		    			// Subdirectories are neither counted nor descended into; only direct
		    			// entries are checked.
		    			if (isDir.isDirectory()) {
		    				continue;
		    			}
						modTime = dirPath[i].lastModified();								

						// Age is measured from the time of this check, and the comparison is
						// strictly greater. The two detail lists grow together, so their indices
						// stay aligned.
						if (((System.currentTimeMillis() - modTime) > difference) ) { 

							Date md = new Date(modTime);
							mdate = md.toString();								
							fileCount++;
							ddpathList.add(ddFullpath);
							accesstimeList.add(mdate);
						}
					}
			
					updateList.add(new Double(fileCount));

					// The detail lists are stored under the description, not the path, so two
					// entries with the same description overwrite each other.
					ddFilePath.put(desc, ddpathList);			
					ddaccTime.put(desc, accesstimeList);
					addNewMeasure(desc, updateList);							
				}
	   			catch (Exception e) {    
					logToErrorFile("Error","DirectoryUpdate.computeMeasures",e.toString());							
				}      
    		}
			else {
        		// A missing directory is skipped and the remaining paths are still processed.
		    	logToErrorFile("Error","DirectoryUpdate.computeMeasures","Directory does not exist");
			}	
		}   	
	}

	/**
	 * Works backwards from the end of the line with lastIndexOf, so each replacement leaves
	 * earlier match positions unchanged. For example, replace("a.b.c", ".", "/") gives "a/b/c".
	 */
	public static final String replace(String line, String oldString, String newString) {
		StringBuffer sb = new StringBuffer( line );
		int oldLen = oldString.length();
		int i = line.length();
		while ( (i = line.lastIndexOf( oldString, i-1 ) ) > -1 ) {
			sb.replace( i, (i+oldLen), newString );
		}		
		return sb.toString();
	} 

	public static void main(String []args) {

        new DirectoryUpdateTest(args).computeMeasures(new Hashtable());

    }


}
