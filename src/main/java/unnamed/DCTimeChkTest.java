/*
 * Turns the domain controller time section of the shared XDPing output into one availability
 * measure per controller: 1 for a good status, 0 when the bracketed status reads ERROR.
 * computeMeasures first calls collectMetrics so the base class can refresh the section stored
 * under reportingName plus ':DCTimeChkTest'. It then parses two line shapes: 'Date/Time' lines and
 * 'NetRemoteTOD ... failed!' lines. For each controller at availability 0, it stores that line's
 * time or error text in htDD_DCTimeChkTest, keyed by controller name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DCTimeChkTest extends DDCXDPingBase {


    /**
     * Maps controller name to time or error text for failed controllers; it is replaced with an
     * empty table at the start of each run and by freeTest.
     */
    Hashtable htDD_DCTimeChkTest = new Hashtable();
	private ArrayList outputLines = null;

	public static void main(String[] args)
	{
			new DCTimeChkTest(args).computeMeasures(new Hashtable());
    }	

    public DCTimeChkTest(String[] args) 
	{
        super(args);
		setMeasureCount(1);
    }  

	public void freeTest() {
		// New Hashtable
		htDD_DCTimeChkTest = new Hashtable();
	}

    public void computeMeasures(Hashtable arg1) {
		try {

			ArrayList metrics = null;
			// Need to store only error messages for DD purpose
			double availability = -5;
			// Hashtable used for DD to store date and error messages.
			htDD_DCTimeChkTest = new Hashtable();

			collectMetrics();
						if (totalOutputHash != null) {
							if (totalOutputHash.containsKey(reportingName
										+ ":DCTimeChkTest")) {
								outputLines = (ArrayList) totalOutputHash
										.get(reportingName
												+ ":DCTimeChkTest");
							}
						}
            if(outputLines == null || outputLines.size() == 0)
                return;
			int linesCount = outputLines.size();
			String strDateTime = "-";
			String strDC = "-";
			// strDC, strDateTime and availability are declared outside the loop, so a NetRemoteTOD
			// line missing one of its markers keeps the value left by an earlier line.
			for (int i = 0; i < linesCount; i++) {
				String strOutputLine = (String) outputLines.get(i);
				if (strOutputLine == null || strOutputLine.length() == 0){
                    continue;
				}
				strOutputLine = strOutputLine.trim();
                if (strOutputLine.indexOf("Date/Time") != -1) {
                    metrics = new ArrayList();
					strDateTime = strOutputLine.substring(0, strOutputLine
							.lastIndexOf("[")).trim();
					StringTokenizer strTokenizer = new StringTokenizer(
							strOutputLine, ":");
					// For 'Date/Time on DC1 : T [ERROR]', the text before the first colon is
					// 'Date/Time on DC1 ', whose last word 'DC1' becomes the name. strDateTime
					// holds everything before the last '['.
					strDC = strTokenizer.nextToken();
					String strStatus = strOutputLine.substring(strOutputLine
							.indexOf(":"), strOutputLine.length());
					strTokenizer = new StringTokenizer(strDC);
					while (strTokenizer.hasMoreTokens()) {
						strDC = strTokenizer.nextToken();
					}
					if (strDC != null) {
						strDC = strDC.trim();
					}
					// Reads between the last '[' and the final character, so the line must end
					// with ']'. A line with no '[' throws, and the outer catch then skips all
					// remaining lines.
					if (strStatus.substring(
							strStatus.lastIndexOf("[") + 1,
							strStatus.length() - 1).equalsIgnoreCase("ERROR"))
						availability = 0;
					else
						availability = 1;
					metrics.add(new Double(availability));
					addNewMeasure(strDC, metrics);
					if ((availability == 0) && (strDC.length() > 0)
							&& (strDateTime.length() > 0))
						htDD_DCTimeChkTest.put(strDC, strDateTime);
                }
				else if (strOutputLine.indexOf("NetRemoteTOD") != -1) {
					metrics = new ArrayList();
					// For 'NetRemoteTOD from DC2 failed! - Error: E [ERROR]' the name is 'DC2',
					// the stored text is 'E' and the status is 'ERROR'. The offsets 4 and 8 skip
					// 'from' and '- Error:'.
					int startIndex = strOutputLine.indexOf("from");
					int EndIndex = strOutputLine.indexOf("failed!");
					if ((startIndex > 0) && (EndIndex > 0)) {
						strDC = strOutputLine.substring(startIndex + 4,
								EndIndex).trim();
					}
					// to get the error message
					startIndex = strOutputLine.indexOf("- Error:");
					EndIndex = strOutputLine.lastIndexOf("[");
					if ((startIndex > 0) && (EndIndex > 0)) {
						strDateTime = strOutputLine.substring(startIndex + 8,
								EndIndex).trim();
					}
					// to get the status
					startIndex = EndIndex;
					EndIndex = strOutputLine.lastIndexOf("]");
					if ((startIndex > 0) && (EndIndex > 0)) {
						String strStatus = strOutputLine.substring(
								startIndex + 1, EndIndex).trim();
						if (strStatus.equalsIgnoreCase("ERROR"))
							availability = 0;
						else
							availability = 1;
					}
					metrics.add(new Double(availability));
					addNewMeasure(strDC, metrics);
					if ((availability == 0) && (strDC.length() > 0)
							&& (strDateTime.length() > 0))
						htDD_DCTimeChkTest.put(strDC, strDateTime);
				}
			}		

		} catch (Exception ex) {	 		
			System.err.println("Error: " + ex.getMessage());
		}
    }

 
}
