package unnamed;

import java.util.Vector;

public class ComFedQueryTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public ComFedQueryTest_DD(String hostName) {
        super(hostName);
    }

    /**
     * Uploads the error lines the reporting test collected for the key
     * named by measName (without its first character).
     */
    public void No_of_errors_dd(String fileName, String errorFileName, String parser, String validation, String start, String end, String measName, String showTime, String showIndex, String timeFormat, EgTest egTest) {

        ComFedQueryTest egt = (ComFedQueryTest) egTest;
        // The key is measName without its first character; measName must be at least one character
        // long.
        String error_key1 = measName.substring(1, measName.length());
        clear();
        Vector temp = (Vector) egt.ht_error_result.get(error_key1);
        // Nothing is uploaded when the key has no entry or no collected lines.
        if(temp == null){
            return;
        }
        int temp2 = temp.size();
        if (temp2 == 0) {
            return;
        }

        for (int j = 0; j < temp2; j++) {
            addLine((String) temp.get(j));
        }

        try {
            // Both outcomes return; only an exception is logged.
            uploadStatus = uploadResults(fileName, errorFileName, validation, start, end, measName, showTime, showIndex, timeFormat);
            if (uploadStatus) {
                return;
            } else {
                return;
            }
        } catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
          
        }
    }
}
