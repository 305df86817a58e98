/*
 * Walks a recording directory tree, totals the sizes of its regular files, and reports one row of
 * four values: file count, then average, maximum and total size in MB. The constructor reads the
 * location once; each computeMeasures call zeroes the running totals, lets the recursive
 * getFileSize fill them, then converts them and adds the row.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/*
This class recursively finds all the files in the input directory and compute aggregate values.
*/
public class CtxSRStorageTest extends GenericTest{

    private static final double bytesToMB = 1048576d; //denominator 1MB
    private String recordingLocation = "";
	/**
	 * Running totals shared by computeMeasures and the recursive getFileSize; they hold bytes
	 * during the scan and MB afterwards.
	 */
	private double noOfFiles = 0;
	private double avgFileSize = 0;
	private double maxFileSize = 0;
	private double totFileSize = 0;
	private double length = 0;

    public CtxSRStorageTest(String[] args) {
        super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
        String strParameter = getValueForParam("Recording_location");
        // A blank value, or None or Null in any case, leaves recordingLocation empty.
        if( ! (strParameter == null || strParameter.trim().length() <=0 || strParameter.equalsIgnoreCase("None") || strParameter.equalsIgnoreCase("Null"))) {
            recordingLocation = strParameter.trim();
        }
    }

	public void computeMeasures(Hashtable ht) {
		try{
			if(meAgentless){
				System.out.println("[CtxSRStorageTest] agentless model is not supported!.");
				return;
			}
            // The totals are fields that carry over between calls, so they must be zeroed before
            // each scan.
            noOfFiles = 0;
            avgFileSize = 0;
            maxFileSize = 0;
            totFileSize = 0;
            length = 0;
			getFileSize(recordingLocation);
			// Example: files of 1048576 and 3145728 bytes give max 3 MB, total 4 MB and average 2
			// MB; if every file is empty, the average stays 0.
			if(noOfFiles > 0) { //some files exists
				if(maxFileSize > 0) { //find max file size in MB
					maxFileSize = maxFileSize / bytesToMB;
				}
				if(totFileSize >0){ //find tot file size in MB and then average
					totFileSize = totFileSize / bytesToMB;
					avgFileSize = totFileSize/noOfFiles;
				}
			} else { // no files exist
				// With no files found, the count stays 0 and the three size values are reported as
				// -5.
				avgFileSize = -5;
				maxFileSize = -5;
				totFileSize = -5;
			}

			ArrayList ar = new ArrayList();
			ar.add(new Double(noOfFiles));
			ar.add(new Double(avgFileSize));
			ar.add(new Double(maxFileSize));
			ar.add(new Double(totFileSize));
			addNewMeasure(ar);
		}catch(Exception e){
			System.out.println("[CtxSRStorageTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxSRStorageTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
	
	/**
	 * A path whose listing is null, such as a plain file or an unreadable folder, adds nothing; an
	 * exception is printed and ends only the current level of the walk.
	 */
	private void getFileSize(String str) {
		try{
			File fFolder = new File(str);
			if (fFolder != null) {
				File [] files = fFolder.listFiles();
				if((files != null) && (files.length > 0)) {
					for (File f : files) {
						if(f != null) {
							if(f.isDirectory()) {
								getFileSize(f.getAbsolutePath());
							} else {
								length = f.length();
								if( length > maxFileSize) {
									maxFileSize = length;
								}
								noOfFiles +=1;
								totFileSize = totFileSize + length;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

 }
