/*
 * Counts, for each configured directory, the files whose size in megabytes reaches a threshold set
 * for that directory, and publishes the count as the directory's single measure. computeMeasures
 * parses the directory list and calls searchFiles, which fills fileCount and ht_largeFile. It then
 * stores a copy of the file table in ddHash for detailed diagnosis.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LargeFileTest extends GenericTest
{
	private static final int measureCount = 1;
	/**
	 * Bytes per megabyte; a 157286400-byte file is 150 MB and counts toward a threshold of 100.
	 */
	private static double divFactor = (1024*1024);

	//directory name : Folder for which no of files over "size" to be checked
	private String directories = null;
	//recursive : true if subdirectory files has to searched too
	private boolean isRecursive = false;
	private double fileCount = 0;
	/**
	 * Maps each directory to its table of matching file paths and sizes in MB; replaced at the
	 * start of every run.
	 */
	public Hashtable ddHash = new Hashtable();
	public Hashtable ht_largeFile = null;
	public LargeFileTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);

		directories = getValueForParam("directories");
		String tmpRecursive = getValueForParam("recursive");
		if(directories != null)
			directories = directories.trim();
		if(tmpRecursive != null)
			tmpRecursive = tmpRecursive.trim();
		if(directories == null || directories.equalsIgnoreCase("none")) {
			System.out.println("LargeFileTest : directories not configured..");
			return;
		}
		// Recursion stays off unless the parameter is one of the accepted words, compared without
		// regard to case.
		if(tmpRecursive != null && (tmpRecursive.equalsIgnoreCase("yes") || tmpRecursive.equalsIgnoreCase("none") ||
			tmpRecursive.equalsIgnoreCase("true") || tmpRecursive.equalsIgnoreCase("y"))) {
			isRecursive = true;
		}
	}

	public void computeMeasures(Hashtable params) {

			ddHash = new Hashtable();
			try {
				// each entry has the form directory@minimumSizeInMB
				StringTokenizer strTokens = new StringTokenizer(directories , ",") ;
				while(strTokens.hasMoreTokens()){
					fileCount = 0;
					ht_largeFile = new Hashtable();
					String tmpStr = strTokens.nextToken().trim() ;
					StringTokenizer strTokens2 = new StringTokenizer(tmpStr , "@") ;
					// Entries that do not split into a directory and a size are skipped. A size
					// that is not a number throws, which ends the loop for all later entries.
					if(strTokens2.countTokens() != 2){
						continue;
					}
					String directory = strTokens2.nextToken().trim();
					double size = Double.parseDouble(strTokens2.nextToken().trim());
					searchFiles(new File(directory), size, isRecursive);
					ArrayList computedValues = new ArrayList();
					computedValues.add(new Double(fileCount));
					addNewMeasure(directory, computedValues);
					// A clone is stored because ht_largeFile is replaced for the next directory.
					ddHash.put(directory, (Hashtable)ht_largeFile.clone());
				}
			} //end of try
			catch (Exception e) {
				System.out.println(" Exception in LargeFileTest");
				e.printStackTrace() ;
		}

	}
    private void searchFiles(File file, double minFileSize, boolean recursive) {
        File[] files;
		double length=0;
        files = file.listFiles();
        // listFiles returns null for a path that is not a readable directory, so such a path adds
        // nothing to the count.
        if ((files == null) ||(files.length == 0)) {
            return;
        } else {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
					length = (double)files[i].length();
					System.out.println(files[i].toString() +" "+length);
					length = length/divFactor;
					if(length >= minFileSize){
						fileCount++;
						String tmpfileName = files[i].getAbsolutePath();
						String fileSize = String.valueOf(length);
						ht_largeFile.put(tmpfileName, fileSize);
					}
                } else if (files[i].isDirectory() && recursive) {
                    searchFiles(files[i], minFileSize, recursive);
                }
            }
        }
     }

	  public void freeTest(){
	  	ht_largeFile = new Hashtable();
	  	ddHash = new Hashtable();

	  }


	public static void main(String[] args)
	{
	}
}
/*
This class implements a test module that is used to
get the total of large size files count under a specified
directory

*/
