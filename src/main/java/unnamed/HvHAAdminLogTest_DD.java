/*
 * Copies stored log rows for one entity into report lines and uploads them. Each of the five
 * methods casts the passed EgTest to HvHAAdminLogTest and takes the entity key from info. It then
 * reads a Vector of row strings from the hash for its own category: information, warning, error,
 * critical or verbose. Each row goes to addLine, first through findAndReplace(row, "~*~",
 * fieldSep) unless fieldSep already equals "~*~". The upload happens only when the Vector has
 * rows, and no method here catches exceptions, so upload failures also reach the caller.
 */
package unnamed;

import java.util.Vector;

/**
 * 
 * The class is derived from EgTest_DD. The class is used to form rows for the report.
 * 
 */

public class HvHAAdminLogTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the latest uploadResults call of any method here; it stays false until
	 * the first upload.
	 */
	boolean uploadStatus = false;

	public HvHAAdminLogTest_DD(String name) {
		super(name);
	}
    /**
	 * Adds the stored information event rows of the entity and uploads them.
	 */

    public void Information_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest pObj) {
        String splitter = null;
        
        HvHAAdminLogTest pObject = (HvHAAdminLogTest) pObj;
        // The first character of info is dropped to give the entity key. These methods have
        // no try, so an empty info or a failed cast propagates to the caller.
        String entityNamel = info.substring(1, info.length());
        // For example info "+node1" gives the key "node1" in ddInformationHash; the Vector's
        // elements must be Strings, or the cast in the loop throws.
        Vector vec = (Vector) pObject.ddInformationHash.get(entityNamel);

        // A missing key and an empty Vector both return before any row is added or any upload is
        // made.
        if (vec == null || vec.size() == 0)
            return;

        int size = vec.size();

        for (int i = 0; i < size; i++) {
            splitter = (String) vec.get(i);
            // When fieldSep already equals "~*~", the stored row is added unchanged; otherwise
            // findAndReplace is given the row, "~*~" and fieldSep.
            if (!fieldSep.equals("~*~")) {
                splitter = findAndReplace(splitter, "~*~", fieldSep);
            }
            addLine(splitter);
        }

        // Reached only after at least one row was added; an exception from the upload is not
        // caught here.
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                info, msmtHost, msmtTime, state);
        if (uploadStatus == true) {
        }

    } 
   /**
	 * Adds the stored warning event rows of the entity and uploads them.
	 */
    
    public void Warning_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest pObj) {
        String splitter = null;
        
        HvHAAdminLogTest pObject = (HvHAAdminLogTest) pObj;
        // Same key derivation as Information_count_dd, reading ddWarningHash; the remaining steps
        // are identical.
        String entityNamel = info.substring(1, info.length());
        Vector vec = (Vector) pObject.ddWarningHash.get(entityNamel);

        if (vec == null || vec.size() == 0)
            return;

        int size = vec.size();

        for (int i = 0; i < size; i++) {
            splitter = (String) vec.get(i);
            if (!fieldSep.equals("~*~")) {
                splitter = findAndReplace(splitter, "~*~", fieldSep);
            }
            addLine(splitter);
        }

        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                info, msmtHost, msmtTime, state);
        if (uploadStatus == true) {
        }

    } 
 /**
	 * Adds the stored error event rows of the entity and uploads them.
	 */
    public void Error_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest pObj) {
        String splitter = null;
        
        HvHAAdminLogTest pObject = (HvHAAdminLogTest) pObj;
        // Same key derivation, reading ddErrorHash; missing or empty entries return without
        // uploading.
        String entityNamel = info.substring(1, info.length());
        Vector vec = (Vector) pObject.ddErrorHash.get(entityNamel);

        if (vec == null || vec.size() == 0)
            return;

        int size = vec.size();

        for (int i = 0; i < size; i++) {
            splitter = (String) vec.get(i);
            if (!fieldSep.equals("~*~")) {
                splitter = findAndReplace(splitter, "~*~", fieldSep);
            }
            addLine(splitter);
        }

        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                info, msmtHost, msmtTime, state);
        if (uploadStatus == true) {
        }

    } 
 /**
	 * Adds the stored critical event rows of the entity and uploads them.
	 */
    
    public void Critical_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest pObj) {

        String splitter = null;
        
        HvHAAdminLogTest pObject = (HvHAAdminLogTest) pObj;
        // Same key derivation, reading ddCriticalHash; missing or empty entries return without
        // uploading.
        String entityNamel = info.substring(1, info.length());
        Vector vec = (Vector) pObject.ddCriticalHash.get(entityNamel);

        if (vec == null || vec.size() == 0)
            return;

        int size = vec.size();

        for (int i = 0; i < size; i++) {
            splitter = (String) vec.get(i);
            if (!fieldSep.equals("~*~")) {
                splitter = findAndReplace(splitter, "~*~", fieldSep);
            }
            addLine(splitter);
        }

        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                info, msmtHost, msmtTime, state);
        if (uploadStatus == true) {
        }

    } 

    /**
	 * Adds the stored verbose event rows of the entity and uploads them.
	 */
    public void Verbose_count_dd(String methodName, String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest pObj) {

        String splitter = null;
        
        HvHAAdminLogTest pObject = (HvHAAdminLogTest) pObj;
        // Same key derivation, reading ddVerboseHash; missing or empty entries return without
        // uploading.
        String entityNamel = info.substring(1, info.length());
        Vector vec = (Vector) pObject.ddVerboseHash.get(entityNamel);

        if (vec == null || vec.size() == 0)
            return;

        int size = vec.size();

        for (int i = 0; i < size; i++) {
            splitter = (String) vec.get(i);
            if (!fieldSep.equals("~*~")) {
                splitter = findAndReplace(splitter, "~*~", fieldSep);
            }
            addLine(splitter);
        }

        // As in the other categories, this upload runs only when at least one verbose row was
        // added.
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                info, msmtHost, msmtTime, state);
        if (uploadStatus == true) {
        }

    } 
}
