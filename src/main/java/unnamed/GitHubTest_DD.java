/*
 * Supplies the detailed-diagnosis lines for the followers and following views of GitHubTest. Each
 * view method passes its list key to setDDMeasures. setDDMeasures takes the login from a
 * "+"-prefixed argument and looks up that login's list in the test's ddHashtable. It adds each
 * entry as a line and then uploads the result. It only has data after GitHubTest.computeMeasures
 * has filled ddHashtable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GitHubTest_DD extends EgTest_DD {
    /**
     * Static, so the constructor of each new instance overwrites the value seen by all instances.
     */
    public static String entity = "";
    boolean uploadStatus = false;
    
    private GitHubTest obj = null;

    public GitHubTest_DD(String agent) {
        super(agent);
        entity = agent; 
    }
    
    public void Followers_dd(String relationshipId, String custId, String entityId, String discoverytime, String name, String categoryId, String createdtime, String modifiedtime,String modifedByUser, String agent, EgTest test) {
        try {
            // The last argument selects which list inside the login's table is output; "followers"
            // and "following" match the keys GitHubTest writes.
            setDDMeasures(test, relationshipId, custId, discoverytime, name, categoryId, createdtime, modifiedtime, modifedByUser, agent, "followers");
        } catch (Exception ex) {}
    }
    
    public void Following_dd(String relationshipId, String custId, String entityId, String discoverytime, String name, String categoryId, String createdtime, String modifiedtime,String modifedByUser, String agent, EgTest test) {
        try {
            setDDMeasures(test, relationshipId, custId, discoverytime, name, categoryId, createdtime, modifiedtime, modifedByUser, agent, "following");
        } catch (Exception ex) {}
    }
    
    public void setDDMeasures(EgTest test, String relationshipId, String custId, String discoverytime, String name, String categoryId, String createdtime, String modifiedtime,String modifedByUser, String agent, String value) {
        try {
            obj = (GitHubTest) test;
            Hashtable ddHashtable = obj.ddHashtable;
            // With no data yet, this returns before anything is added and skips the upload as
            // well.
            if (ddHashtable == null || ddHashtable.size() == 0) {
                return;
            }
            // the sixth value carries the login, prefixed with "+"
            String entityId = "";
            // For "+abc" this gives "abc"; without the prefix the key stays empty, no entry
            // matches, and the method returns without uploading.
            if (createdtime.startsWith("+")) {
                entityId = createdtime.substring(1, createdtime.length());
            }
            Hashtable innerHash = (Hashtable) ddHashtable.get(entityId);
            if (innerHash == null || innerHash.size() == 0) {
                return;
            }
            ArrayList ddList = (ArrayList) innerHash.get(value);
            if (ddList == null || ddList.size() == 0) {
                return;
            }
            int listCount = ddList.size();
            // Each entry is already a "~!~"-joined line; null or empty entries are skipped.
            for (int i = 0; i < listCount; i++) {
                String addStr = (String) ddList.get(i);
                if (addStr != null && addStr.length() > 0) {
                    addLine(addStr);
                }
            }
        } catch (Exception ex) {}
        // Runs even when the first block threw, so lines added before a failure are still
        // uploaded.
        try {
            uploadStatus = uploadResults(relationshipId, custId, discoverytime, name, categoryId, createdtime, modifiedtime, modifedByUser, agent);
            if (uploadStatus) {
            } else {
                uploadStatus = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error", this.entity, "Exception while uploading");
        }
    }
}
