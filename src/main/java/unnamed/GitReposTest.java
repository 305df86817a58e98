/*
 * Polls the GitHub REST API with Basic credentials and, for each repository the account lists that
 * is not excluded, builds one row of measures. The row holds new commits since the previous poll,
 * the open pull request count from the search endpoint, the branch count, and then the
 * open_issues, watchers, stargazers_count, forks and size-in-MB values. computeMeasures drives the
 * flow: getRepositoriesList maps short names to owner/name paths, the count helpers and
 * getReposDetails fill the row, and addNewMeasure records it. Commit totals are kept in
 * prevMeasureHash between runs so only the difference is reported. When that difference is
 * positive, getTotalNoOfCommitsDD stores per-commit rows in ddHashtable for the detail class to
 * read by repository name.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.core.util.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.ws.rs.core.MediaType;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class GitReposTest extends GenericTest
{
    /**
     * Marker placed in a count when the helpers could not obtain it: on a 401, on an unexpected
     * status, or on an exception.
     */
    protected final static double DEFAULT_MINUS_FIVE = -5.0;
    private static final String DEFAULT_SERVICE_URL = "https://api.github.com";
    /**
     * Repository short name mapped to its last positive commit total, as a Double; it survives
     * across computeMeasures calls and is the baseline for the next difference.
     */
    private Hashtable prevMeasureHash = new Hashtable();
    private String username = "";
    private String password = "";
    private String auth = "";
    /**
     * Base64 of "username:password", sent as the Basic Authorization header on every request this
     * class makes.
     */
    private String encodedAuth = "";
    private String excluded_repositories = "";
    /**
     * Lock object for the search requests; being a fresh String per instance, it serialises only
     * calls made through the same test object.
     */
    private String synString = new String();
    /**
     * Repository short name mapped to a list of commit rows with eight fields each;
     * getTotalNoOfCommitsDD fills it, GitReposTest_DD reads it, and freeTest empties it.
     */
    public Hashtable ddHashtable = new Hashtable();
    private Hashtable currMeasuresHt = new Hashtable();
    private final String DEFAULT_URI_SUFFIX = "";
    /**
     * Tokens are stored exactly as split on commas, without trimming, and are compared with the
     * short repository name rather than the owner/name path.
     */
    protected ArrayList excludedRepos_al = new ArrayList();

    public GitReposTest(String[] inParams)
    {
        super(inParams);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        try
        {
            String usernameTemp = getValueForParam("username");
            String passwordTemp = getValueForParam("password");
            // A null value or "none" in any letter case leaves the credential as the empty string.
            if(usernameTemp != null && !usernameTemp.equalsIgnoreCase("none"))   username = usernameTemp;
            if(passwordTemp != null &&!passwordTemp.equalsIgnoreCase("none"))   password = passwordTemp;
            excluded_repositories = getValueForParam("excluded_repositories");

            // Encoded once here, so changes to the credentials after construction are not sent;
            // with both values empty, the encoded string is only the colon.
            encodedAuth = new String(Base64.encode(username + ":" + password));

            // When the parameter is null or "none", the list stays empty from its field
            // initializer and no repository is skipped.
            if(excluded_repositories != null && !excluded_repositories.trim().equalsIgnoreCase("none"))
            {
                StringTokenizer stTokens = new StringTokenizer(excluded_repositories, ",");
                excludedRepos_al = new ArrayList();
                while(stTokens.hasMoreTokens())
                {
                    String repos_name = stTokens.nextToken();
                    excludedRepos_al.add(repos_name);
                }
            }
        }catch(Exception exp)
        {
            // A failure here is only logged, so the test is still built with whatever values were
            // read before the exception.
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, msg);
        }
    }

    public void freeTest()
    {
        // Drops the commit details of the last run by swapping in a new table instead of clearing
        // the shared one.
        ddHashtable = new Hashtable();
    }

    //compute measures for each iteration
    public void computeMeasures(Hashtable inHT)
    {
        String measureURI = null;
        try
        {
            // Null comes back on a 401, on any other non-2xx status, on an empty body, or on an
            // exception, and then no rows are added this run.
            Hashtable repositoriesList_ht = getRepositoriesList();
            if(repositoriesList_ht != null)
            {
                Iterator repositoriesList_iterator = repositoriesList_ht.keySet().iterator();
                currMeasuresHt = new Hashtable();
                while(repositoriesList_iterator.hasNext())
                {
                    String repositoriesName = (String)repositoriesList_iterator.next();
                    // Exclusion matches the short name that keys repositoriesList_ht, so "repo"
                    // excludes it but "owner/repo" does not.
                    if (repositoriesName != null && (excludedRepos_al != null) && (excludedRepos_al.contains(repositoriesName))) continue;
                    double newNumOfCommits_double = 0.0;
                    double numOfCommitsPrevois = 0.0;
                    String repositoriesFullName = (String)repositoriesList_ht.get(repositoriesName);
                    ArrayList measure_arrayList = new ArrayList();
                    Long totalNoOfBranches_longobj = getBranchesCount(repositoriesFullName);
                    Long totalNoOfCommint_longobj = getCommitCountForRepo(repositoriesFullName);
                    // On the first run for a repository there is no baseline, so new commits stay
                    // 0 and no commit details are fetched.
                    if(prevMeasureHash != null && prevMeasureHash.containsKey(repositoriesName))
                    {
                        numOfCommitsPrevois = ((Double)prevMeasureHash.get(repositoriesName)).doubleValue();
                        // Example: a baseline of 40 and a current total of 43 give 3; a failed
                        // fetch of -5 against 40 gives 0, because getDiff rejects a falling value.
                        newNumOfCommits_double = getDiff(totalNoOfCommint_longobj.longValue(),numOfCommitsPrevois);
                        if(newNumOfCommits_double > 0)
                        {
                            // The detail rows are fetched only when commits were added, with the
                            // page size set to that count.
                            getTotalNoOfCommitsDD(repositoriesFullName,repositoriesName,newNumOfCommits_double);
                        }
                    }
                    // The first column is always the new-commit difference, so the column order
                    // is: new commits, search counts, branches, then repository details.
                    measure_arrayList.add(new Double(newNumOfCommits_double));
                    ArrayList measurePathList = getGitSearchURIs(repositoriesFullName);
                    // One column is added per URI in list order; getGitSearchURIs currently
                    // returns one, the open pull request query.
                    for(Iterator iterator = measurePathList.iterator(); iterator.hasNext();)
                    {
                        measureURI = (String)iterator.next();
                        synchronized(synString)
                        {
                            Long noOfCommits_longObj = getTotalCountForMeasure(measureURI);
                            measure_arrayList.add(new Double(noOfCommits_longObj.longValue()));
                        }
                    }
                    // The branch count is appended after every search count, whatever their
                    // number.
                    measure_arrayList.add(new Double(totalNoOfBranches_longobj.longValue()));
                    ArrayList repositoriesDetails_Hash = getReposDetails(repositoriesFullName);
                    // This list is empty after a 401 or any other non-2xx status, which leaves
                    // this repository's row five values shorter.
                    measure_arrayList.addAll(repositoriesDetails_Hash);
                    addNewMeasure(repositoriesName,measure_arrayList);
                    // The baseline moves only for a positive total, so a failed fetch (-5) or a
                    // zero keeps the earlier baseline for the next difference.
                    if(totalNoOfCommint_longobj > 0 && prevMeasureHash !=null)
                         prevMeasureHash.put(repositoriesName,new Double(totalNoOfCommint_longobj.longValue()));

                }//End while repositoriesList_iterator
            }//End if
        }
        catch(Exception exp)
        {
            // Any exception ends the whole loop, so repositories after the failing one get no row
            // this run, while rows already added remain.
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, msg);
        }

    }

    /**
     * Requests one page of the repository's commits sized to the new-commit count, and turns each
     * fully described commit into an eight-field row stored under the short name.
     */
    public void getTotalNoOfCommitsDD(String repositoriesFullName, String repositoriesName,double numOfCommitsNew)
    {
        String response = "";
        String responseForPayment = "";
        ClientResponse clientPaymetResponse = null;
        ArrayList rowList = new ArrayList();
        Client client = null;
        try
        {
            // The cast truncates the count, for example 3.0 becomes per_page=3.
            String paymentStr = "/repos/"+repositoriesFullName+"/commits?per_page="+(int) numOfCommitsNew;
            String paymentFlowURI = DEFAULT_SERVICE_URL+paymentStr;
            client = Client.create();
            clientPaymetResponse = client.resource(paymentFlowURI).header("Authorization", "Basic " + encodedAuth)
                                                .type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                                                .get(ClientResponse.class);
            int statusValueForPayment = clientPaymetResponse.getStatus();
            String responseDDForPayment = clientPaymetResponse.getEntity(String.class);
            // A 401 is only logged here; the status check below then skips parsing, so ddHashtable
            // keeps any earlier entry for this repository.
            if(statusValueForPayment == 401)
            {
                logToErrorFile("Error",entity,"Invalid Username or Password failed to get the dd for commits");
            }
            if(statusValueForPayment == 201 || statusValueForPayment == 200)
            {
                if(responseDDForPayment != null && responseDDForPayment.trim().length() > 0)
                {
                    JSONParser parser = new JSONParser();
                    JSONArray ja = (JSONArray)parser.parse(responseDDForPayment);
                    int iSize = ja.size();
                    for(int j=0; j<iSize;j++)
                    {
                        ArrayList repository_al = new ArrayList();
                        JSONObject objForPayment = (JSONObject)ja.get(j);
                        // A row is built only when commit, author, committer and verification
                        // objects are all present; otherwise that commit is silently skipped.
                        if(objForPayment != null)
                        {
                            JSONObject authorObjForPayment = (JSONObject)objForPayment.get("commit");
                            if(authorObjForPayment != null)
                            {
                                JSONObject authorInnerObjForPayment = (JSONObject)authorObjForPayment.get("author");
                                if(authorInnerObjForPayment != null)
                                {
                                    String authorName = (String)authorInnerObjForPayment.get("name");
                                    String authorEmail = (String)authorInnerObjForPayment.get("email");
                                    JSONObject committerObjForPayment = (JSONObject)authorObjForPayment.get("committer");
                                    if(committerObjForPayment != null)
                                    {
                                        String committerName = (String)committerObjForPayment.get("name");
                                        String committerEmail = (String)committerObjForPayment.get("email");
                                        String Date = (String)committerObjForPayment.get("date");
                                        // dateFormatter gives "" when the date cannot be parsed,
                                        // so the row still has all eight fields.
                                        Date = dateFormatter(Date);
                                        String messageForPayment = (String)authorObjForPayment.get("message");
                                        JSONObject verificationForPayment = (JSONObject)authorObjForPayment.get("verification");
                                        if(verificationForPayment != null)
                                        {
                                            Boolean verifiedForPayment = (Boolean)verificationForPayment.get("verified");
                                            String reasonForPayment = (String)verificationForPayment.get("reason");
                                            // The field order is relied on by Commits_dd, which
                                            // reads positions 0 to 7 in this order.
                                            repository_al.add(authorName);
                                            repository_al.add(authorEmail);
                                            repository_al.add(committerName);
                                            repository_al.add(committerEmail);
                                            repository_al.add(Date);
                                            repository_al.add(messageForPayment);
                                            repository_al.add(verifiedForPayment);
                                            repository_al.add(reasonForPayment);
                                            rowList.add(repository_al);
                                        }// vefications if
                                    } //committerObjForPayment
                                }  // authorInnerObjForPayment if
                            } // authorObjForPayment if
                        }//objForPayment if
                    }//for
                    // Replaces any earlier list for this repository, even with an empty list when
                    // no commit met the checks above.
                    ddHashtable.put(repositoriesName,rowList);
                }//responseForPayment if
            }//state if
        }//try
        catch(Exception exp)
        {
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, msg);
        }
        finally
        {
            if(clientPaymetResponse != null)
            {
                // Closing the response releases its connection; it runs on every path, including
                // the early returns.
                clientPaymetResponse.close();
                clientPaymetResponse = null;
            }
        }
    }
    
    /**
     * Sums the "total" field of each entry in the contributors statistics, for example entries
     * with 12 and 30 give 42. The parameter receives the owner/name path.
     */
    public Long getCommitCountForRepo(String repositoriesName)
    {
        String paymentStr = "/repos/" + repositoriesName+"/stats/contributors";
        ClientResponse clientPaymetResponse = null;
        String response = "";
        ArrayList arrayList = new ArrayList();
        Client client = null;
        // The total stays at -5 unless a 200 or 201 arrives with a non-empty body, so any other
        // status, 202 included, also reports -5.
        long totalCommit = (long) DEFAULT_MINUS_FIVE;
        try
        {
            String paymentFlowURI = DEFAULT_SERVICE_URL+paymentStr;
            client = Client.create();
            clientPaymetResponse = client.resource(paymentFlowURI).header("Authorization", "Basic " + encodedAuth)
                                                .type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                                                .get(ClientResponse.class);
            int statusValueForPayment = clientPaymetResponse.getStatus();
            String responseDDForPayment = clientPaymetResponse.getEntity(String.class);
            if(statusValueForPayment == 401)
            {
                logToErrorFile("ERROR :", "[ "+entity+" ] Invalid Username or Password. Failed to get GitHub Events details for ", targetHost);
                return new Long(totalCommit);
            }
            if(statusValueForPayment == 201 || statusValueForPayment == 200)
            {
                if(responseDDForPayment != null && !responseDDForPayment.trim().equals(""))
                {
                    Hashtable objtblReposAuthorInfo =  new Hashtable();
                    ArrayList repositories_array = new ArrayList();
                    //parse
                    JSONParser parser = new JSONParser();
                    Object obj = parser.parse(responseDDForPayment.toString());
                    JSONArray ja = (JSONArray)obj;
                    Iterator iterator = ja.iterator();
                    // The total is reset to zero only after a body arrives, so an empty array
                    // yields 0 and not -5.
                    totalCommit = 0L;
                    while(iterator.hasNext())
                    {
                        JSONObject authorObj = (JSONObject) iterator.next();
                        if(authorObj != null)
                        {
                            // json-simple parses JSON integers as Long, which is what this cast
                            // expects.
                            totalCommit = totalCommit + ((Long)authorObj.get("total")).longValue();
                        }
                    }
                }
            }

        }
        catch(Exception exp)
        {
            totalCommit = (long) DEFAULT_MINUS_FIVE;
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR",entity,msg);
        }
        finally
        {
            if(clientPaymetResponse != null)
            {
                clientPaymetResponse.close();
                clientPaymetResponse = null;
            }
        }
        return new Long(totalCommit);
    }
    /**
     * Lists the authenticated user's repositories and maps each "name" to its "full_name"
     * (owner/name); two repositories sharing a short name keep only the later one.
     */
    public Hashtable getRepositoriesList()
    {
        ClientResponse clientPaymetResponse = null;
        String response = "";
        ArrayList arrayList = new ArrayList();
        Client client = null;
        String paymentStr = "/user/repos";
        Hashtable nameHashtable = null;
        try
        {
            String paymentFlowURI = DEFAULT_SERVICE_URL+paymentStr;
            client = Client.create();
            clientPaymetResponse = client.resource(paymentFlowURI).header("Authorization", "Basic " + encodedAuth)
                                                .type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                                                .get(ClientResponse.class);
            int statusValueForPayment = clientPaymetResponse.getStatus();
            String responseDDForPayment = clientPaymetResponse.getEntity(String.class);
            if(statusValueForPayment == 401)
            {
                logToErrorFile("ERROR :", "[ "+entity+" ] Invalid Username or Password. Failed to get GitHub Events details for ", targetHost);
                // Returns null, which makes computeMeasures skip the whole run.
                return nameHashtable;
            }
            if(statusValueForPayment == 201 || statusValueForPayment == 200)
            {
                if(responseDDForPayment != null && !responseDDForPayment.trim().equals(""))
                {
                    // The table exists only for a 2xx status with a non-empty body; every other
                    // outcome returns null.
                    nameHashtable = new Hashtable();
                    ArrayList repositories_array = new ArrayList();
                    //parse
                    JSONParser parser = new JSONParser();
                    Object obj = parser.parse(responseDDForPayment.toString());
                    JSONArray ja = (JSONArray)obj;
                    Iterator iterator = ja.iterator();
                    String fullName = "";
                    while(iterator.hasNext())
                    {
                        JSONObject authorObj = (JSONObject) iterator.next();
                        fullName = (String)authorObj.get("full_name");
                        // A missing name or full_name makes Hashtable.put throw; the catch logs
                        // it, and the entries added before it are still returned.
                        nameHashtable.put((String)authorObj.get("name"),fullName);
                    }
                }
            }
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR",entity,msg);
        }
        finally
        {
            if(clientPaymetResponse != null)
            {
                clientPaymetResponse.close();
                clientPaymetResponse = null;
            }
        }
        return nameHashtable;
    }
    /**
     * Returns API paths relative to the service URL; computeMeasures turns each path into one
     * measure column, in list order.
     */
    public ArrayList getGitSearchURIs(String repoFullName)
    {
        ArrayList measureList = new ArrayList();
        // Counts open pull requests in the repository through the issue search endpoint.
        measureList.add("/search/issues?q=is:open+is:pr+repo:"+repoFullName);
        return measureList;
    }
    /**
     * Reads "total_count" from a search response. A 401 or any status other than 200 or 201
     * returns -5, and so does an empty body.
     */
    public Long getTotalCountForMeasure(String measurePath)
    {
        String response = "";
        Long resultCount = (long) DEFAULT_MINUS_FIVE;
        JSONObject responseObj = null;
        ClientResponse clientPaymetResponse = null;
        try
        {
            String url = DEFAULT_SERVICE_URL+measurePath;
            Client client = Client.create();
            clientPaymetResponse = client.resource(url).header("Authorization", "Basic " + encodedAuth)
                                                .type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                                                .get(ClientResponse.class);
            int statusValue = clientPaymetResponse.getStatus();
            String responseDD = clientPaymetResponse.getEntity(String.class);
            if(statusValue == 401)
            {
                logToErrorFile("ERROR :", "[ "+entity+" ] Invalid Username or Password. Failed to get GitHub Events details for ", targetHost);
                return resultCount;
            }
            if(statusValue == 201 || statusValue == 200)
            {
                if(responseDD != null && !responseDD.trim().equals(""))
                {
                    JSONParser parser = new JSONParser();
                    responseObj = (JSONObject)parser.parse(responseDD.toString());
                    resultCount = (Long)responseObj.get("total_count");
                }
            }
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR",entity,msg);
        }
        finally
        {
            if(clientPaymetResponse != null)
            {
                clientPaymetResponse.close();
                clientPaymetResponse = null;
            }
        }
        return resultCount;
    }
    /**
     * Asks for the branch list one per page, so the page count carried in the response's Link
     * header is the branch count.
     */
    public Long getBranchesCount(String repoFullName)
    {
        JSONObject responseObj = null;
        String branch = "https://api.github.com";
        String paymentStr = "/repos/"+ repoFullName + "/branches?per_page=1";
        String lastPageNumber = "";
        JSONObject objForPayment = null;
        long longl = (long) DEFAULT_MINUS_FIVE;
        ClientResponse clientPaymetResponse = null;
        try
        {
            String paymentFlowURI = DEFAULT_SERVICE_URL+paymentStr;
            Client client = Client.create();
            clientPaymetResponse = client.resource(paymentFlowURI).header("Authorization", "Basic " + encodedAuth)
                                                .type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                                                .get(ClientResponse.class);
            int statusValueForPayment = clientPaymetResponse.getStatus();
            String responseDDForPayment = clientPaymetResponse.getEntity(String.class);
            if(statusValueForPayment == 401)
            {
                logToErrorFile("ERROR :", "[ "+entity+" ] Invalid Username or Password. Failed to get GitHub Events details for ", targetHost);
                return new Long((long) DEFAULT_MINUS_FIVE);
            }
            if(statusValueForPayment == 201 || statusValueForPayment == 200)
            {

                String linkPath = "";
                // With no link header, every branch fitted on the single page, so 1 is returned.
                List linkObj = (List)clientPaymetResponse.getHeaders().get("link");
                if(linkObj == null)
                {
                    return 1L;
                }
                if(linkObj != null)
                    linkPath = (String)linkObj.get(linkObj.size()-1);

                if(linkPath == null || (linkPath.indexOf(">;") <= -1))
                    return new Long((long) DEFAULT_MINUS_FIVE);

                // the last page number of a one-per-page listing equals the branch count
                linkPath = linkPath.substring(0, linkPath.lastIndexOf(">;"));
                // Example: a value ending `&page=2>; rel="next", <…per_page=1&page=7>; rel="last"`
                // is cut at the final ">;" and then read after the last "&page=", giving "7". A
                // non-numeric result throws and yields -5.
                String lastPageNum = linkPath.substring(linkPath.lastIndexOf("&page=")+6);
                longl = Long.parseLong(lastPageNum);
            }
        }//Try
        catch(Exception exp)
        {
            longl = (long) DEFAULT_MINUS_FIVE;
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR",entity,msg);
        }
        finally
        {
            if(clientPaymetResponse != null)
            {
                clientPaymetResponse.close();
                clientPaymetResponse = null;
            }
        }
        return new Long(longl);
    }
    /**
     * Returns five values in this order: open_issues, watchers, stargazers_count, forks and size
     * in MB. The list is empty on a 401, on another status, or on an empty body, and holds five -5
     * markers on an exception.
     */
    public ArrayList getReposDetails(String repoFullName)
    {
        String paymentStr = "/repos/"+repoFullName;
        Hashtable nameHashtable = null;
        ClientResponse clientPaymetResponse = null;
        ArrayList repositoriesDetails = new ArrayList();
        try
        {
            String paymentFlowURI = DEFAULT_SERVICE_URL+paymentStr;
            Client client = Client.create();
            clientPaymetResponse = client.resource(paymentFlowURI).header("Authorization", "Basic " + encodedAuth)
                                                .type(MediaType.APPLICATION_JSON).accept(MediaType.APPLICATION_JSON)
                                                .get(ClientResponse.class);
            int statusValueForPayment = clientPaymetResponse.getStatus();
            String responseDDForPayment = clientPaymetResponse.getEntity(String.class);
            if(statusValueForPayment == 401)
            {
                logToErrorFile("ERROR :",
                        "[ " + entity +
                                " ] Invalid Username or Password. Failed to get GitHub Events details for ",
                        targetHost);
                // An empty list here shortens the caller's row instead of filling it with markers.
                return repositoriesDetails;
            }
            if(statusValueForPayment == 201 || statusValueForPayment == 200)
            {
                if(responseDDForPayment != null && !responseDDForPayment.trim().equals(""))
                {
                    JSONParser parser = new JSONParser();
                    Object obj = parser.parse(responseDDForPayment.toString());
                    JSONObject reposDetails = (JSONObject)obj;
                    if(reposDetails != null)
                    {
                        // Every read happens before any add, so a missing field throws while the
                        // list is still empty, and the catch then fills it with exactly five
                        // markers.
                        long longSize = ((Long)reposDetails.get("size")).longValue();
                        long longOpenIssues = ((Long)reposDetails.get("open_issues")).longValue();
                        long longWatchers = ((Long)reposDetails.get("stargazers_count")).longValue();
                        long longForks = ((Long)reposDetails.get("forks")).longValue();
                        long longSubscribers = ((Long)reposDetails.get("watchers")).longValue();
                        // The size field is divided by 1024, for example 2048 becomes 2.0.
                        double longSizeInMB  = longSize / 1024.0;
                        repositoriesDetails.add(new Double(longOpenIssues));
                        repositoriesDetails.add(new Double(longSubscribers));
                        repositoriesDetails.add(new Double(longWatchers));
                        repositoriesDetails.add(new Double(longForks));
                        repositoriesDetails.add(new Double(longSizeInMB));
                    }// size if
                }// responseDDForPayment if
            }// Status if
        }// Try
        catch(Exception exp)
        {
            // The row length is kept at five so later columns keep their positions.
            repositoriesDetails.add(new Double(DEFAULT_MINUS_FIVE));
            repositoriesDetails.add(new Double(DEFAULT_MINUS_FIVE));
            repositoriesDetails.add(new Double(DEFAULT_MINUS_FIVE));
            repositoriesDetails.add(new Double(DEFAULT_MINUS_FIVE));
            repositoriesDetails.add(new Double(DEFAULT_MINUS_FIVE));
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR",entity,msg);
        }
        finally
        {
            if(clientPaymetResponse != null)
            {
                clientPaymetResponse.close();
                clientPaymetResponse = null;
            }
        }
        return repositoriesDetails;
    }

    /**
     * Difference between the current and the previous counter, or 0 when the old value is negative
     * or the counter went down; for example 10 then 7 gives 0.
     */
    private double getDiff(double newVale,double oldVale)
    {
        double diff = 0.0;
        if(oldVale >= 0 && newVale >= oldVale)  diff = newVale - oldVale;
        return diff;
    }

    /**
     * Parses a timestamp written as yyyy-MM-ddTHH:mm:ssZ, shifts it by the default time zone's
     * offset at that instant, and formats it through dateInfo.egetDate. It returns "" on any
     * failure, including null input.
     */
    private String dateFormatter(String utcDate)
    {
        String displayDate = "";
        try
        {
            Locale locale = Locale.US;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", locale);
    
            Date eventDate = sdf.parse(utcDate);
    
            String timezone_Offset = Calendar.getInstance().getTimeZone().getID();
            TimeZone tz = TimeZone.getTimeZone(timezone_Offset);
            // The offset is in milliseconds, for example a +05:30 zone adds 19,800,000.
            Date timezoneDate = new Date(eventDate.getTime() + (tz.getOffset(eventDate.getTime())));
            long eventStartTime = timezoneDate.getTime();
            displayDate = dateInfo.egetDate(eventStartTime);
        }
        catch(Exception exp)
        {
            exp.printStackTrace();
            String msg = EgInstallInfo.getStackTraceAsString(exp);
            logToErrorFile("ERROR", entity, msg);
        }
        return displayDate;
    }
}
