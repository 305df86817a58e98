package unnamed;

import java.util.ArrayList;

/**
 *  This class is a prototype for all classes which report measurements for
 *  E-Gurkha supported management servers. 
 
 */
public class EgManagementTest_DD extends EgTest_DD {
	// whether results uploaded to eGurkha manager 
	private boolean uploadStatus;
	
	/**
	 * Constructs an EgManagementTest.
	 * 	@param tName Name of test.
	 */
	public EgManagementTest_DD(String tName) {
		// call super's constructor
		super(tName);
		
		this.uploadStatus = false;
	}
	
	/**
	 * Gets and sends the measures collected by management server to eGurkha
	 * manager.
	 *	@param thisTest management test whose detailed diagnosis results
	 *					are to be uploaded.
	 */
	public void Eg_Measurename_dd(String methodName,
	        				    		   String measureName,
	        				    		   String targetHost,
				        				   String reportingName,
				        				   String portNo,
				        				   String siteName,
				        				   String info,
				        				   String msmtHost,
				        				   String msmtTime,
				        				   String state,
				        				   EgTest thisTest) {
	    // cast to our EgManagementTest
		EgManagementTest egTest = (EgManagementTest) thisTest;
		
		// default the results to return to the parent
		ArrayList lines = new ArrayList();
	 	
		// A one-character info value, or one with "+*" after its first character, fetches every
		// result for measureName; otherwise the first character is dropped and the rest narrows the
		// fetch.
		if (info != null) if (info.length() == 1 || info.indexOf("+*") > 0) lines = egTest.getDDResults(measureName);
	 	else  if (info.length() > 0) lines = egTest.getDDResults(measureName, info.substring(1));

		// see if anything in the results
		if (lines == null || lines.size() == 0) {
	    		// uhoh... did not get any results!
	    		return;
	    }
		
        // got some data. reset the line buffer

        int numLines = lines.size();
        String oneLine = "";
        ArrayList components = null;

        // Each result line is rebuilt with fieldSep in place of "#~#" before being added.
        for (int index = 0; index < numLines; index++) {
            // get the next output string and make the measurement
        	oneLine = "";
            // Tokenizing keeps empty fields, so "a#~##~#b" gives three fields and joining them
            // back with fieldSep keeps the column count.
            components = myTokenizer((String) lines.get(index), "#~#");
            if ((components != null) && (components.size() > 0)) {
                oneLine += (String) components.get(0); 
                for (int i = 1; i < components.size(); i++) {
                    String temp = (String) components.get(i);
                	oneLine += fieldSep + temp;
                }
            }
            // An empty input line yields no components and so adds nothing.
            if (oneLine.length() > 0) addLine(oneLine);
        }

        // upload our results
	 	try {
        	// A failed upload is only printed; uploadStatus then keeps its earlier value.
        	this.uploadStatus = uploadResults(methodName, 
        										measureName,
        										reportingName, 
        										portNo,
        										siteName,
        										info,
        										msmtHost,
        										msmtTime,
        										state);
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 	}

		// done
	    return;
	}
	
    /**
     * Tokenizes a String into its separate parts based on its delimiters.
     *  @param str String to tokenize
	 *  @param delimiter String of delimeters
     */
     
    // we do it this way, because StringTokenizer does not allow delimiters
	// other than single character. also, the StringTokenizer cannot handle
	// delimiters if there are two delimiters following without a non-delimiter
	// string in between. for example, for a delimiter of "#", "12#34###5"
	// is split into "12, "34" and "5", but the user expects "12, "34", "" and "5".
	
	public ArrayList myTokenizer(String str, String delimiter) {
		// do we have a valid string
		if (str == null || str.length() == 0) return null;

		// create the return buffer
	 	ArrayList lines = new ArrayList();
	 	String aline = null;

	 	// look for the first delimiter
	 	int startIndex = 0;
	 	// Scanning resumes just past each delimiter, so delimiters never overlap: "12#34##5" with
	 	// "#" gives "12", "34", "" and "5".
	 	int endIndex = str.indexOf(delimiter);
	 	int strLength = delimiter.length();
	 	
	 	// iterate over string until no more delimiters found
	 	while (endIndex >= 0) {
	 		aline = str.substring(startIndex, endIndex);
	 		lines.add(aline);
	 		startIndex = endIndex + strLength;
            endIndex = str.indexOf(delimiter, startIndex);
        }
	 	// The text after the last delimiter is always added, even when empty, so a trailing
	 	// delimiter yields a final "" and a string with no delimiter yields itself alone.
	 	aline = str.substring(startIndex);
 		lines.add(aline);

 		// return what we obtained
	 	return lines;
	}

}
