/*
 * Counts log-file lines that contain configured text, in three tiers, and reports the total plus
 * one count per tier. computeMeasures reads the file name, the empty-file rule and the three
 * "*"-separated pattern lists from the passed Hashtable. It scans only when the file's modified
 * time is newer than at the last scan, starting after the lines already counted. linesRead,
 * prev_fileStamp and prev_fileLength carry that position between calls, while the four counters
 * are reset on each call, so each report covers only lines added since the previous scan.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XceptionLogTest extends GenericTest{
	
	String logDir = null;
	String fileName = null;
	String id="XceptionLogTest ";
	String line = null;
	 String patternSeperator = "*";
	   String[] hTrackPatterns;
	   String[] mTrackPatterns;
	   String[] lTrackPatterns;
	   String emptyFile; 
	   long fileStamp = -1;
	   long prev_fileStamp = -1;
	   /**
	    * Number of lines counted so far; -1 means none, so a scan counts from the first line.
	    */
	   long linesRead = -1;
	   long fileLength = -1;
	   long prev_fileLength = -1;
	   int cnt;
	   BufferedReader data = null;
	   ArrayList measureList=null;
	   double numErrorCount=0;
	   double hExCnt=0;
	  double mExCnt=0;
	   double lExCnt=0;
	   File f = null;

	public XceptionLogTest(String[] arr) {
		super(arr);
		setMeasureCount(4);

	}
	@Override
	public void computeMeasures(Hashtable Ch){

		measureList=new ArrayList();
		if (!Ch.containsKey("emptyFile")) {
			setErrorMessage("emptyFile not set");
			return;
		}
	
		if (!Ch.containsKey("logDir")) {
			setErrorMessage("logDir not set");
			return;
		}
		if (!Ch.containsKey("logFile")) {
			setErrorMessage("logFile not set");
			return;
		}
		if (!Ch.containsKey("highPattern")) {
			setErrorMessage("highPattern not set");
			return;
		}

		if (!Ch.containsKey("lowPattern")) {
			setErrorMessage("lowPattern not set");
			return;
		}

		if (!Ch.containsKey("mediumPattern")) {
			setErrorMessage("mediumPattern not set");
			return;
		}
	
		emptyFile = (String)Ch.get("emptyFile");
		// Directory and file name are joined with nothing between them, so logDir must end with a
		// separator.
		fileName = (String)Ch.get("logDir")+(String)Ch.get("logFile");


		try {
			
			
			f = new File(fileName);
			// File.length() returns 0 for a file that does not exist, so a missing file takes the
			// empty-file branch. There, emptyFile set to TRUE in any case reports four zeros, and
			// anything else sets an error and reports nothing.
			fileLength = f.length();
			if (f == null || fileLength == 0) {
				if (emptyFile.equalsIgnoreCase("TRUE")) {
					setVals(0);
					setMeasures();
					return;
				} else {
					setErrorMessage(id + ": File not found or empty file! "
							+ fileName);
					return;
				}
			}
		 } catch (Exception ex) {
				setErrorMessage(id + ":3 " + ex.toString() + fileName);
				return;
		}

		fileStamp = f.lastModified();
		if (fileStamp > prev_fileStamp) {
			if (prev_fileLength > fileLength) {
				linesRead = -1;
			}

			prev_fileStamp = fileStamp;
			prev_fileLength = fileLength;

				hTrackPatterns = getArray((String)Ch.get("highPattern"), patternSeperator);
				
				lTrackPatterns = getArray((String)Ch.get("lowPattern"),  patternSeperator);

				mTrackPatterns = getArray((String)Ch.get("mediumPattern"), patternSeperator);
			

		
			

			try {
				data = new BufferedReader(new FileReader(fileName));
				cnt = 0;
				setVals(0);
				while ((line = data.readLine()) != null) {
					cnt++;
					if (line == null) {
						continue;
					}

					// Each pattern found in the line adds one to its tier and to the total, so a
					// line matching two patterns counts twice.
					if (cnt > linesRead) {
						
							for (int i = 0; i < hTrackPatterns.length; i++) {
								if (line.indexOf(hTrackPatterns[i])>-1){
									hExCnt++;
									numErrorCount++;
								}
								
							}
						
							 for (int i = 0; i<mTrackPatterns.length; i++){
								 if (line.indexOf(mTrackPatterns[i])>-1){
									 mExCnt++;
									 numErrorCount++;
								 }
							 }
						
							 for (int i = 0; i<lTrackPatterns.length; i++){
								 if (line.indexOf(lTrackPatterns[i])>-1){
									 lExCnt++;
									 numErrorCount++;
								 }
							 }
					
			

					}
				}
				
				data.close();
				data = null;

                              

			}catch (Exception ex) {
				// prev_fileStamp is already advanced and linesRead keeps its old value, so this
				// file version is not rescanned. The total is zeroed, while the tier counts keep
				// what was counted before the failure.
				ex.printStackTrace();
				setErrorMessage(id + " :4 " + ex.toString() + fileName);
				numErrorCount=0;
				setMeasures();
				try {
					if (data != null) {
						data.close();
						data = null;
					}
				} catch (Exception ex1) {
				}
				return;
			}

			linesRead = cnt;
		}else{
			
			setVals(0);
		}
		
		setMeasures();


	}
	
	
/**
 * Appends to the list created at the start of computeMeasures, so it runs at most once per call.
 * The order is total, high, medium, low.
 */
private void setMeasures(){

 measureList.add(new Double(numErrorCount));
 measureList.add(new Double(hExCnt));
 measureList.add(new Double(mExCnt));
 measureList.add(new Double(lExCnt));

 addNewMeasure(measureList);

}



    /**
     * Every character of sep is a delimiter and empty tokens are dropped, e.g. "Timeout**Refused"
     * gives Timeout and Refused. An empty pattern string gives an empty array, so that tier never
     * matches.
     */
    private String[] getArray(String pat, String sep) {
		StringTokenizer tokens = new StringTokenizer(pat, sep);
		String arr[] = null;
		if (tokens == null) {
			return null;
		}
		try {
			String element;
			int noOfTokens = tokens.countTokens();
			arr = new String[noOfTokens];
			int cnt = 0;
			while (tokens.hasMoreTokens()) {
				element = tokens.nextToken();
				arr[cnt++] = element;
			}
		} catch (Exception ex) {
			arr = null;
		}
		return arr;
	}



private void setVals(double val){
	
	numErrorCount=val;
	 hExCnt=val;
	  mExCnt=val;
	   lExCnt=val;
	   

}		

}
