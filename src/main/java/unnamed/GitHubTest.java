/*
 * Polls the GitHub REST API with Basic authentication for the configured user and produces two
 * outputs. One is a measure row of account and plan figures. The other is follower/following lists
 * that the detailed-diagnosis class reads afterwards. computeMeasures resets the shared tables and
 * calls getGitHubUserDetails first, which also sets the login field. It then calls
 * getGitHubFollowDD once for the followers URL and once for the following URL, and each call files
 * its list under that login. Running the follow lookups before the user lookup would file them
 * under a stale or empty login.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

class GitHubTest extends GenericTest {
    private static final String DEFAULT_SERVICE_URL = "https://api.github.com";
    private final String DEFAULT_URI_SUFFIX = "";
    private String user = "";
    private String password = "";
    private String encodedAuth = "";
    private String login = "";
    /**
     * Maps the login to dataHash; GitHubTest_DD reads it after computeMeasures has run.
     */
    public Hashtable ddHashtable = new Hashtable();
    /**
     * Holds the "followers" and "following" lists; both follow calls write into this one table.
     */
    public Hashtable dataHash = new Hashtable();
    protected static final double DEFAULT_MINUS_FIVE = -5;

    public GitHubTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        this.needAgentlessDD = true;
        String username = this.getValueForParam("username");
        String pass = this.getValueForParam("password");

        // A missing parameter or the value "none" in any case leaves the credential as an empty
        // string.
        if (username != null && !username.equalsIgnoreCase("none")) {
            user = username;
        }

        if (pass != null && !pass.equalsIgnoreCase("none")) {
            password = pass;
        }
    }

    public void computeMeasures(Hashtable hashTable) {
        try {
            // Recomputed on each call so the header reflects the current user and password; the
            // result is Base64 of "user:password".
            encodedAuth = new String(Base64.encode(user + ":" + password));
            // Fresh tables each cycle keep a previous cycle's lists from being reported again.
            ddHashtable = new Hashtable();
            dataHash = new Hashtable();

            String followersUrl = DEFAULT_SERVICE_URL + "/users/" + user + "/followers";
            String followingUrl =  DEFAULT_SERVICE_URL + "/users/" + user + "/following";

            // Holds at most one entry, keyed by login, with the 13-value list built in
            // getGitHubUserDetails.
            Hashtable detailsHash = getGitHubUserDetails();
            if (detailsHash != null && detailsHash.size() > 0) {
                for (String key: (Set<String>)detailsHash.keySet()) {
                    ArrayList innerList = (ArrayList) detailsHash.get(key);
                    if (innerList != null || innerList.size() != 0) {
                        addNewMeasure(key, innerList);
                    }
                }
            }
            // These must follow getGitHubUserDetails, because they key their results by the login
            // field that call sets.
            getGitHubFollowDD(followersUrl);
            getGitHubFollowDD(followingUrl);

        } catch (Throwable t) {
            logToErrorFile("Exception :", "[ " + entity + " ] Exception occured in computeMeasures for ", this.targetHost);
        }
    }

    public Hashtable getGitHubUserDetails() {
        final String uriSuffix = "/user";
        String url = "";
        Hashtable hashtable = new Hashtable();
        ClientResponse response = null;
        try {

            url = DEFAULT_SERVICE_URL + uriSuffix;
            // A new client is created on each call; the response is closed in the finally block.
            WebResource.Builder webResource = Client.create().resource(url).header("Authorization", "Basic " + encodedAuth).type("application/json").accept("application/json");
            response = webResource.get(ClientResponse.class);

            int responseCode = response.getStatus();
            String responseData = response.getEntity(String.class);

            // A 401 only logs, and the method returns an empty table; any status other than 200 or
            // 201 also yields an empty table.
            if (responseCode ==  401) {
                logToErrorFile("ERROR :", "[ " + entity +  " ] Invalid Username or Password. Failed to get GitHub account details for ", this.targetHost);
            } else if ((responseCode == 201 || responseCode == 200) && responseData != null && responseData.trim().length() > 0) {

                ArrayList innerList = new ArrayList();
                Object myObject = new JSONParser().parse(responseData.toString());
                JSONObject jsonObject = (JSONObject)myObject;
                if (jsonObject != null) {

                    // json-simple returns whole numbers as Long, so each field is cast to Long; an
                    // absent field makes the cast chain throw, and the catch then returns the
                    // empty table.
                    double publicRepos = ((Long) jsonObject.get("public_repos")).longValue();
                    double publicGists = ((Long) jsonObject.get("public_gists")).longValue();
                    double privateRepos = ((Long) jsonObject.get("total_private_repos")).longValue();
                    double privateGists = ((Long) jsonObject.get("private_gists")).longValue();
                    double collaborators = ((Long) jsonObject.get("collaborators")).longValue();
                    double followers = ((Long) jsonObject.get("followers")).longValue();
                    double following = ((Long) jsonObject.get("following")).longValue();
                    Long disk_usage = (Long) jsonObject.get("disk_usage");
                    JSONObject plan = (JSONObject) jsonObject.get("plan");
                    Long totalSpace = (Long) plan.get("space");
                    double planCollaborators = ((Long) plan.get("collaborators")).longValue();
                    double planPrivateRepos = ((Long) plan.get("private_repos")).longValue();
                    login = (String) jsonObject.get("login");

                    // disk_usage is divided by 1024, e.g. 2048 gives 2.0. totalSpace unboxes to
                    // long, so dividing by 1048576 is integer division and drops the remainder
                    // before widening, e.g. 3500000 gives 3.0.
                    double diskusageInMB = disk_usage.longValue() / 1024d;
                    double totalInMB = totalSpace / 1048576l;
                    // With 2.0 used of 3.0 this gives about 66.67 percent and 1.0 free; a total of
                    // 0 makes the percentage infinite or NaN.
                    double diskUsePercent = (diskusageInMB / totalInMB) * 100d;
                    double freeSpaceInMB = totalInMB - diskusageInMB;

                    innerList.add(new Double(publicRepos));
                    innerList.add(new Double(publicGists));
                    innerList.add(new Double(privateRepos));
                    innerList.add(new Double(privateGists));
                    innerList.add(new Double(collaborators));
                    innerList.add(new Double(followers));
                    innerList.add(new Double(following));
                    innerList.add(new Double(diskusageInMB));
                    innerList.add(new Double(diskUsePercent));
                    innerList.add(new Double(totalInMB));
                    innerList.add(new Double(planCollaborators));
                    innerList.add(new Double(planPrivateRepos));
                    innerList.add(new Double(freeSpaceInMB));
                    // The list order is the measure order; keep it aligned with the measure
                    // definitions when adding fields.
                    hashtable.put(login, innerList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String exceptionString = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, exceptionString);
        } finally {
            if (response != null) {
                System.out.println("[" + this.entity + "] cLOSING THE Connection ");
                response.close();
                response = null;
            }
        }
        return hashtable;
    }

    public void getGitHubFollowDD(String url) {
        ArrayList innerList = new ArrayList();
        String type = "";
        ClientResponse response = null;
        try {

            // The URL text decides the list key; "followers" is tested first because it does not
            // contain "following".
            if (url.indexOf("followers") > -1) {
                type = "followers";
            } else if (url.indexOf("following") > -1) {
                type = "following";
            }

            WebResource.Builder webResource = Client.create().resource(url).header("Authorization", "Basic " + encodedAuth).type("application/json").accept("application/json");
            response = webResource.get(ClientResponse.class);

            int responseCode = response.getStatus();
            String responseData = response.getEntity(String.class);

            // Unlike getGitHubUserDetails, this is a separate if, but a 401 still skips parsing
            // because the next test needs 200 or 201.
            if (responseCode ==  401) {
                logToErrorFile("ERROR :", "[ " + entity +  " ] Invalid Username or Password. Failed to get GitHub Accounts details for ", this.targetHost);
            }
            if (responseCode == 201 || responseCode == 200) {
                if (responseData != null &&  responseData.trim().length() > 0) {
                    JSONParser parser =  new JSONParser();
                    JSONArray jsonArray = (JSONArray) parser.parse(responseData);
                    for (Iterator iterator = jsonArray.iterator(); iterator.hasNext();) {
                        JSONObject object = (JSONObject) iterator.next();
                        if (object != null) {
                            String login = (String) object.get("login");
                            Long id = (Long) object.get("id");
                            String html_url = (String) object.get("html_url");
                            String gitType = (String) object.get("type");

                            // Each entry is login, id, account type and profile URL joined by
                            // "~!~", one line per account for the diagnosis upload.
                            innerList.add(login + "~!~" + id + "~!~" + gitType + "~!~" + html_url);
                        }
                    }
                    dataHash.put(type, innerList);
                    // The loop's local login is out of scope here, so this uses the field set by
                    // getGitHubUserDetails; both calls store the same dataHash under that key.
                    ddHashtable.put(login, dataHash);
                }
            }
       }  catch (Exception e) {
            e.printStackTrace();
            String exceptionString = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, exceptionString);
        } finally {
            if (response != null) {
                System.out.println("[" + this.entity + "] getGitHubFollowDD closing the connection");
                response.close();
                response = null;
            }
        }
    }
}
