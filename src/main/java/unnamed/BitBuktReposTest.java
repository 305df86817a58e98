/*
 * Collects per-repository statistics from the Bitbucket REST API and hands each repository's
 * numbers to addNewMeasure, along with detailed rows kept in public Hashtables keyed by repository
 * name. The constructor reads the credentials and exclusion list and builds the Basic auth token.
 * computeMeasures gets the repository map, then for each included repository makes a fixed series
 * of GET calls through getJsonObject: branches, tags, issues, pull requests, forks, watchers,
 * downloads, repository details, source, commits, and pull requests by state. getBranchDD and
 * getPullrequestDD turn single JSON entries into detail rows, and Dateformat normalises
 * timestamps. freeTest replaces the detail tables with empty ones.
 */
package unnamed;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Raw ArrayList and Hashtable are used throughout, and JSON values are cast from the untyped
 * json-simple maps, so these warnings are suppressed for the whole class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class BitBuktReposTest extends GenericTest {

    // Every request URL is built as this base, then bitBucketVersion, then resourcePath, the
    // repository path and a resource suffix, ending in a query string. The trailing slash here and
    // the leading slash of resourcePath give a single slash on each side of the version.
    protected static final String DEFAULT_SERVICE_URL = "https://api.bitbucket.org/";
    protected static String bitBucketVersion = "2.0";
    protected static String resourcePath = "/repositories/";
    // Starts the query string, so it must come right after the resource suffix. Only the first
    // page of up to 100 entries is read per call, while the counts taken from a response's "size"
    // field can be larger.
    protected static String pagelength = "?pagelen=100";
    protected static String pullpagelen = "?pagelen=50";
    // The state filters begin with "&", so each must follow a suffix that already opened the query
    // with "?", which here is always pullpagelen.
    protected static String pullOpenState = "&state=OPEN";
    protected static String pullMergedState = "&state=MERGED";
    protected static String pullDeclinedState = "&state=DECLINED";
    protected static String branchDetails = "/refs/branches";
    protected static String tagsDetails = "/refs/tags";
    protected static String issueDetails = "/issues";
    protected static String pullreqstDetails = "/pullrequests";
    protected static String forksDetails = "/forks";
    protected static String watchersDetails = "/watchers";
    protected static String downloadsDetails = "/downloads";
    // One shared instance for the whole class, used only by Dateformat to render epoch
    // milliseconds as text.
    private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();

    // Detail tables, one per kind of data, each mapping a configured repository name to an
    // ArrayList of row lists. computeMeasures fills them and freeTest replaces all fourteen with
    // empty tables.
    public Hashtable sourcehashDD = new Hashtable();
    public ArrayList sourceListDD = new ArrayList();
    public Hashtable commitHashDD = new Hashtable();
    public ArrayList commitListDD = new ArrayList();
    public Hashtable openpullHash = new Hashtable();
    public Hashtable mergedpullHash = new Hashtable();
    public Hashtable declinedpullHash = new Hashtable();
    public Hashtable forksddHash = new Hashtable();
    public Hashtable watchersddHash = new Hashtable();
    public Hashtable downloadsddHash = new Hashtable();
    public Hashtable releaseHash = new Hashtable();
    public Hashtable hotfixHash = new Hashtable();
    public Hashtable featureHash = new Hashtable();
    public Hashtable bugfixHash = new Hashtable();
    public Hashtable otherbranchHash = new Hashtable();
    public Hashtable tagDDHash = new Hashtable();
    // Holds the last parsed response. getJsonObject resets it to null at the start of every call,
    // so it is only meaningful right after that call returns.
    JSONObject resultObj = null;
    private String user = "";
    private String password = "";
    private String excluded_repositories = "none";
    private String encodedAuth = "";
    // Set by computeMeasures for each branch before getBranchDD is called, and read there as the
    // first column of the branch row. getBranchDD therefore depends on this call order and is not
    // self-contained.
    String branchName = "";
    // Names that computeMeasures skips. Matching is exact and case-sensitive against the keys of
    // the repository map.
    protected ArrayList excludedRepos_al = new ArrayList();

    // Reads the Username, password and excluded_repositories parameters and prepares the auth
    // token and exclusion list. Any failure is logged and printed, and construction still
    // finishes, leaving the fields that were not yet set at their defaults.
    public BitBuktReposTest(String[] arrayOfString) {
        super(arrayOfString);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        isNewDynamicInfoTest = true;
        try {
            user = getValueForParam("Username");
            password = getValueForParam("password");
            excluded_repositories = getValueForParam("excluded_repositories");
            // Base64 of "user:password", which getJsonObject sends as an HTTP Basic Authorization
            // header on every request.
            encodedAuth = new String(Base64.encode(user + ":" + password));
            // The value "none", in any case and with surrounding whitespace ignored, means no
            // exclusions. A null parameter also leaves the list empty.
            if (excluded_repositories != null && !excluded_repositories.trim()
                    .equalsIgnoreCase("none")) {
                // Splits on commas only. Tokens are stored exactly as written, so "a, b" stores "
                // b" with a leading space, and that does not match a repository named "b". Empty
                // tokens between consecutive commas are dropped by StringTokenizer.
                StringTokenizer localStringTokenizer = new StringTokenizer(excluded_repositories, ",");
                excludedRepos_al = new ArrayList();
                while (localStringTokenizer.hasMoreTokens()) {
                    String repository = localStringTokenizer.nextToken();
                    excludedRepos_al.add(repository);
                }
            }
        } catch (Exception e) {
            logToErrorFile("Exception :",
                    "[ " + entity + " ] Exception occured in BitBuktReposTest(String args[]) for " + this.targetHost,
                    e.getMessage());
            e.printStackTrace();
        }
    }

    // Replaces each detail table with a new empty Hashtable rather than clearing it, so anything
    // still holding an old table keeps its contents. sourceListDD and commitListDD are not touched
    // here.
    @Override
    public void freeTest() {
        forksddHash = new Hashtable();
        watchersddHash = new Hashtable();
        downloadsddHash = new Hashtable();
        sourcehashDD = new Hashtable();
        commitHashDD = new Hashtable();
        openpullHash = new Hashtable();
        mergedpullHash = new Hashtable();
        declinedpullHash = new Hashtable();
        releaseHash = new Hashtable();
        hotfixHash = new Hashtable();
        featureHash = new Hashtable();
        bugfixHash = new Hashtable();
        otherbranchHash = new Hashtable();
        tagDDHash = new Hashtable();
    }

    // Runs one collection pass. localDate is taken once at the start and serves as "now" for the
    // commit window, so a long pass does not move the window. Any exception escaping the
    // per-repository work is logged, and the rest of the pass ends at that point.
    @Override
    public void computeMeasures(Hashtable arg1) {
        try {
            Date localDate = new Date();
            BitBuktHelper reporataryMap = new BitBuktHelper();
            // The returned map's keys are the configured names, used for exclusion, as
            // detail-table keys and as the measure name. Its values are the repository paths put
            // into the URLs.
            Hashtable reponames = reporataryMap.getRepositoriesList(reportingName, user, encodedAuth);
            if (reponames != null) {
                Set<String> reporatariesSet = reponames.keySet();
                // Iteration follows the Hashtable's key order, which is not the configured order.
                for (String configuredName : reporatariesSet) {
                    if (configuredName != null && excludedRepos_al.contains(configuredName)) {
                        continue;
                    }
                    // Fresh lists for each repository. The detail tables store these list
                    // references, so they must not be shared between repositories.
                    String reporatoryName = (String) reponames.get(configuredName);
                    ArrayList data = new ArrayList();
                    ArrayList pullstates = new ArrayList();
                    ArrayList openpulldata = new ArrayList();
                    ArrayList mergedpulldata = new ArrayList();
                    ArrayList declinedpulldata = new ArrayList();
                    ArrayList forks = new ArrayList();
                    ArrayList watchers = new ArrayList();
                    ArrayList downloads = new ArrayList();
                    ArrayList release = new ArrayList();
                    ArrayList hotfix = new ArrayList();
                    ArrayList features = new ArrayList();
                    ArrayList bugfix = new ArrayList();
                    ArrayList otherbranch = new ArrayList();
                    ArrayList tag = new ArrayList();

                    // The branch call comes first. If it fails, the repository is skipped entirely
                    // and gets no measure row, even when the other calls would succeed.
                    JSONObject branchResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + branchDetails + pagelength);
                    double releasesize = 0;
                    double hotfixsize = 0;
                    double featsize = 0;
                    double bugfixsize = 0;
                    double othbranchsize = 0;
                    double tagsize = 0;
                    if (branchResponse == null) {
                        continue;
                    }
                    // The total branch count comes from the response's "size" field, which covers
                    // every branch. The per-category counts below come only from the entries on
                    // the returned page.
                    double branchsize = ((Long) branchResponse.get("size")).doubleValue();
                    JSONArray branch = (JSONArray) branchResponse.get("values");
                    // Each branch is classified by name prefix, checked in this order: release/,
                    // hotfix/, feature/, bugfix/. For example, "feature/login" counts as a feature
                    // and "develop" counts as other. "master" in any case falls in no category,
                    // although it still counts in branchsize.
                    if (branch != null && !branch.isEmpty()) {
                        int branhcount = branch.size();
                        for (int j = 0; j < branhcount; j++) {
                            JSONObject branchvalues = (JSONObject) branch.get(j);
                            if (branchvalues != null) {
                                // Must be assigned before getBranchDD runs, because that method
                                // copies this field into the row it builds.
                                branchName = (String) branchvalues.get("name");

                                // The same list object is put again after each add. The table
                                // entry therefore always points to the full list, and a category
                                // with no matches gets no entry at all.
                                if (branchName.startsWith("release/")) {
                                    releasesize += 1;
                                    release.add(getBranchDD(branchvalues));
                                    releaseHash.put(configuredName, release);
                                } else if (branchName.startsWith("hotfix/")) {
                                    hotfixsize += 1;
                                    hotfix.add(getBranchDD(branchvalues));
                                    hotfixHash.put(configuredName, hotfix);
                                } else if (branchName.startsWith("feature/")) {
                                    featsize += 1;
                                    features.add(getBranchDD(branchvalues));
                                    featureHash.put(configuredName, features);
                                } else if (branchName.startsWith("bugfix/")) {
                                    bugfixsize += 1;
                                    bugfix.add(getBranchDD(branchvalues));
                                    bugfixHash.put(configuredName, bugfix);
                                } else if (!branchName.startsWith("release/") && !branchName.startsWith(
                                        "hotfix/") && !branchName.startsWith("feature/") && !branchName.startsWith(
                                        "bugfix/") && !branchName.equalsIgnoreCase("master")) {
                                    // Counts every branch that has none of the four prefixes and
                                    // is not master.
                                    othbranchsize += 1;
                                    otherbranch.add(getBranchDD(branchvalues));
                                    otherbranchHash.put(configuredName, otherbranch);
                                }
                            }
                        }
                    }
                    // Tags are read from a single page. Each tag costs one more request, to its
                    // target's self link, to get the commit hash, date, message and author.
                    JSONObject tagsResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + tagsDetails + pagelength);
                    if (tagsResponse != null) {
                        JSONArray tags = (JSONArray) tagsResponse.get("values");
                        if (tags != null && !tags.isEmpty()) {
                            int count = tags.size();
                            for (int tagno = 0; tagno < count; tagno++) {
                                // Fields reset for each tag. Whatever the target lookup cannot
                                // fill stays as an empty string in the row.
                                String tagTargetHash = "", message = "", targetMessage = "";
                                String author = "";
                                String targetDate = "", targetHash = "", date = "";
                                ArrayList tagDetails = new ArrayList();
                                JSONObject tagValues = (JSONObject) tags.get(tagno);
                                if (tagValues != null) {
                                    tagsize += 1;
                                    String tagName = (String) tagValues.get("name");
                                    message = (String) tagValues.get("message");
                                    date = (String) tagValues.get("date");
                                    // Keeps the first 19 characters, year through seconds. This
                                    // drops fractional seconds and any zone suffix before
                                    // Dateformat parses the text.
                                    date = (date != null) ? Dateformat(date.substring(0, 19)) : "";
                                    JSONObject target = (JSONObject) tagValues.get("target");
                                    if (target != null) {
                                        JSONObject links = (JSONObject) target.get("links");
                                        if (links != null) {
                                            JSONObject tagCommitLinks = (JSONObject) links.get("self");
                                            if (tagCommitLinks != null) {
                                                JSONObject detailsRes = getJsonObject((String) tagCommitLinks.get("href"));
                                                if (detailsRes != null) {
                                                    tagTargetHash = (String) detailsRes.get("hash");
                                                    targetDate = (String) detailsRes.get("date");
                                                    targetDate = Dateformat(targetDate.substring(0, 19));
                                                    targetMessage = (String) detailsRes.get("message");
                                                    JSONObject tagauthor = (JSONObject) detailsRes.get("author");
                                                    if (tagauthor != null) {
                                                        JSONObject rawAuthor = (JSONObject) tagauthor.get("user");
                                                        if (rawAuthor != null) {
                                                            author = (String) rawAuthor.get("display_name");
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Tag row layout, in order: name, tag message, tag date,
                                    // target hash, author display name, target commit message,
                                    // target commit date. Consumers of tagDDHash depend on these
                                    // positions.
                                    tagDetails.add(tagName);
                                    tagDetails.add(message);
                                    tagDetails.add(date);
                                    tagDetails.add(tagTargetHash);
                                    tagDetails.add(author);
                                    tagDetails.add(targetMessage);
                                    tagDetails.add(targetDate);
                                    tag.add(tagDetails);
                                }
                            }
                            // Stored only when the tag page has at least one entry. A repository
                            // with no tags gets no entry here, although its tag count is still
                            // recorded as 0.
                            tagDDHash.put(configuredName, tag);
                        }
                    }
                    // -5 marks an issues call that returned nothing. Other counts below stay 0
                    // when their call fails, so only issues (and the repository details) can be
                    // told apart from a real zero.
                    double issuesize = 0;
                    JSONObject issuesResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + issueDetails + pagelength);
                    if (issuesResponse != null) {
                        issuesize = ((Long) issuesResponse.get("size")).doubleValue();
                    } else {
                        issuesize = -5;
                    }

                    double pullsize = 0;
                    // One request carrying all three state filters. Its "size" becomes the total
                    // pull request count, while the per-state counts come from the separate calls
                    // near the end.
                    JSONObject pullReqResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + pullreqstDetails
                                    + pullpagelen + pullOpenState + pullMergedState + pullDeclinedState);
                    if (pullReqResponse != null) {
                        pullsize = ((Long) pullReqResponse.get("size")).doubleValue();
                    }

                    double forkssize = 0;
                    // Fork rows hold the owner nickname, or an empty string if the owner is
                    // missing, followed by the fork name.
                    JSONObject forksResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + forksDetails + pagelength);
                    if (forksResponse != null) {
                        forkssize = ((Long) forksResponse.get("size")).doubleValue();
                        JSONArray forksArray = (JSONArray) forksResponse.get("values");
                        if (forksArray != null && !forksArray.isEmpty()) {
                            int forkscount = forksArray.size();
                            for (int k = 0; k < forkscount; k++) {
                                ArrayList forksno = new ArrayList();
                                JSONObject object = (JSONObject) forksArray.get(k);
                                if (object != null) {
                                    String forksOwnerName = "", forksName = "";
                                    forksName = (String) object.get("name");
                                    JSONObject forksOwner = (JSONObject) object.get("owner");
                                    if (forksOwner != null) {
                                        forksOwnerName = (String) forksOwner.get("nickname");
                                    }
                                    forksno.add(forksOwnerName);
                                    forksno.add(forksName);
                                    forks.add(forksno);
                                }
                            }
                            forksddHash.put(configuredName, forks);
                        }
                    }

                    double Watcherssize = 0;
                    // Watcher rows hold the display name, then the nickname. Both come straight
                    // from the entry and may be null.
                    JSONObject watchersResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + watchersDetails + pagelength);
                    if (watchersResponse != null) {
                        Watcherssize = ((Long) watchersResponse.get("size")).doubleValue();
                        JSONArray watchersArray = (JSONArray) watchersResponse.get("values");
                        if (watchersArray != null && !watchersArray.isEmpty()) {
                            int watcherscount = watchersArray.size();
                            for (int wno = 0; wno < watcherscount; wno++) {
                                JSONObject object = (JSONObject) watchersArray.get(wno);
                                if (object != null) {
                                    String watcherDispname = (String) object.get("display_name");
                                    String watcherName = (String) object.get("nickname");
                                    ArrayList watchersno = new ArrayList();
                                    // Row layout for watchersddHash: display name at index 0,
                                    // nickname at index 1.
                                    watchersno.add(watcherDispname);
                                    watchersno.add(watcherName);
                                    watchers.add(watchersno);
                                }
                            }
                            watchersddHash.put(configuredName, watchers);
                        }
                    }

                    double Downloadstsize = 0;
                    // Download rows hold, in order: file name, size in kilobytes, uploader display
                    // name, download count as a Long, and formatted creation date.
                    JSONObject downloadstResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + downloadsDetails + pagelength);
                    if (downloadstResponse != null) {
                        Downloadstsize = ((Long) downloadstResponse.get("size")).doubleValue();
                        JSONArray downloadsArray = (JSONArray) downloadstResponse.get("values");
                        if (downloadsArray != null && !downloadsArray.isEmpty()) {
                            int downloadscount = downloadsArray.size();
                            for (int ds = 0; ds < downloadscount; ds++) {
                                JSONObject object = (JSONObject) downloadsArray.get(ds);
                                if (object != null) {
                                    Long downcount;
                                    String createdate = "", downloader = "";
                                    double size = 0;
                                    String name = (String) object.get("name");
                                    downcount = (Long) object.get("downloads");
                                    createdate = (String) object.get("created_on");
                                    createdate = Dateformat(createdate.substring(0, 19));
                                    size = ((Long) object.get("size")).doubleValue();
                                    // Bytes to kilobytes. For example, 2048 bytes gives 2.0.
                                    size = size / 1024;
                                    JSONObject downloadedby = (JSONObject) object.get("user");
                                    if (downloadedby != null) {
                                        downloader = (String) downloadedby.get("display_name");
                                    }
                                    ArrayList downloadsno = new ArrayList();
                                    downloadsno.add(name);
                                    downloadsno.add(size);
                                    downloadsno.add(downloader);
                                    downloadsno.add(downcount);
                                    downloadsno.add(createdate);
                                    downloads.add(downloadsno);
                                }
                            }
                            downloadsddHash.put(configuredName, downloads);
                        }
                    }
                    // -5 is the value used for privacy, minutes since update and size when the
                    // repository-details call returns nothing.
                    int isPrivate = -5;
                    String updatin = "";
                    long diff = -5;
                    double size = -5;
                    JSONObject repoResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + pagelength);
                    if (repoResponse != null) {
                        // Maps the boolean to 1 for private and 0 for public, so it can be sent as
                        // a numeric measure.
                        boolean isPrivateRepo = (Boolean) repoResponse.get("is_private");
                        if (isPrivateRepo) {
                            isPrivate = 1;
                        } else {
                            isPrivate = 0;
                        }
                        updatin = (String) repoResponse.get("updated_on");
                        updatin = Dateformat(updatin.substring(0, 19));
                        // Parses the Dateformat output with dd/MM/yyyy HH:mm:ss. The code
                        // therefore relies on dateInfo.egetDate producing text in that pattern,
                        // and a mismatch throws a ParseException that ends the pass.
                        long updatTime = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).parse(updatin).getTime();
                        // minutes since the last update
                        diff = ((new Date()).getTime() - updatTime) / (60L * 1000L);
                        // The size is taken as a long and then divided by 1024 squared to give
                        // megabytes. For example, 5,242,880 bytes gives 5.0.
                        size = ((Long) repoResponse.get("size")).longValue();
                        size = size / (1024.0 * 1024.0);

                    }

                    double sourcesize = 0;
                    // Lists the top of the source tree, one page only. Each listed entry can
                    // trigger two more requests, its history and then that history's first commit,
                    // so up to 100 entries can mean about 200 extra calls.
                    JSONObject sourceResponse = getJsonObject(
                            DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + "/src" + pagelength);
                    if (sourceResponse != null) {
                        JSONArray sourceArray = (JSONArray) sourceResponse.get("values");
                        if (sourceArray != null && !sourceArray.isEmpty()) {
                            ArrayList source = new ArrayList();
                            for (Iterator srciterator = sourceArray.iterator(); srciterator.hasNext(); ) {
                                String filename = "", datecreated = "", commitmessage = "";
                                double filesize = 0;
                                // A new row list is made for every entry, so each row in the
                                // source table is a separate object. The public field ends up
                                // holding only the last row.
                                sourceListDD = new ArrayList();
                                // Counted before the null check, so null entries still add to the
                                // source count even though they produce no row.
                                sourcesize += 1;
                                JSONObject srcval = (JSONObject) srciterator.next();
                                if (srcval == null) {
                                    continue;
                                }
                                filename = (String) srcval.get("path");
                                // Entries without a size, such as directories, count as 0. The
                                // value is converted to megabytes as with the repository size.
                                filesize = (srcval.get("size") != null) ? ((Long) srcval.get("size")).longValue() : 0;
                                filesize = filesize / (1024.0 * 1024.0);
                                JSONObject links = (JSONObject) srcval.get("links");
                                if (links != null) {
                                    JSONObject history = (JSONObject) links.get("history");
                                    if (history != null) {
                                        // Follows the history link and uses only the first commit
                                        // it lists to fill the row's date and message.
                                        JSONObject commits = getJsonObject((String) history.get("href"));
                                        if (commits != null) {
                                            JSONArray commitarray = (JSONArray) commits.get("values");
                                            if (commitarray != null && !commitarray.isEmpty()) {
                                                JSONObject commitvalue = (JSONObject) commitarray.get(0);
                                                if (commitvalue != null) {
                                                    JSONObject commitid = (JSONObject) commitvalue.get("commit");
                                                    if (commitid != null) {
                                                        JSONObject linkss = (JSONObject) commitid.get("links");
                                                        if (linkss != null) {
                                                            JSONObject self = (JSONObject) linkss.get("self");
                                                            if (self != null) {
                                                                JSONObject commitinfo = getJsonObject((String) self.get("href"));
                                                                if (commitinfo != null) {
                                                                    datecreated = (String) commitinfo.get("date");
                                                                    datecreated = Dateformat(datecreated.substring(0, 19));
                                                                    commitmessage = (String) commitinfo.get("message");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Source row layout, in order: path, size in MB, commit date,
                                // commit message. The last two are empty strings when any lookup
                                // in the chain fails.
                                sourceListDD.add(filename);
                                sourceListDD.add(filesize);
                                sourceListDD.add(datecreated);
                                sourceListDD.add(commitmessage);
                                source.add(sourceListDD);
                            }
                            sourcehashDD.put(configuredName, source);
                        }
                    }

                    double commitsize = 0;
                    String urlToSend;
                    urlToSend = DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + "/commits" + pagelength;
                    long nowLong = localDate.getTime();
                    // Start of the commit window, measured back from the pass's "now". For
                    // example, a measurePeriod of 300000 counts only commits from the last 300000
                    // ms, which is five minutes.
                    long startLong = nowLong - measurePeriod;
                    JSONObject commitsResponse = getJsonObject(urlToSend);
                    if (commitsResponse != null) {
                        ArrayList commits = new ArrayList();
                        JSONArray commitsArray = (JSONArray) commitsResponse.get("values");
                        if (commitsArray != null && !commitsArray.isEmpty()) {
                            // Only the first page of up to 100 commits is checked, so commits in
                            // the window beyond that page are not counted.
                            for (Iterator itr = commitsArray.iterator(); itr.hasNext(); ) {
                                String datePart = "";
                                JSONObject object = (JSONObject) itr.next();
                                if (object == null) {
                                    continue;
                                }
                                String dateOnJson = (String) object.get("date");
                                dateOnJson = Dateformat(dateOnJson.substring(0, 19));
                                long commitEpoch = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).parse(dateOnJson).getTime();
                                // only commits made within the current measure period
                                if (commitEpoch >= startLong && commitEpoch <= nowLong) {
                                    // A new row list is made for each commit in the window, so
                                    // rows stored in the table are never shared.
                                    commitListDD = new ArrayList();
                                    commitsize += 1;
                                    String commitId = (String) object.get("hash");
                                    String commitMsg = (String) object.get("message");
                                    String commitDate = (String) object.get("date");
                                    commitDate = Dateformat(commitDate.substring(0, 19));
                                    JSONObject userObj = (JSONObject) object.get("author");
                                    if (userObj != null) {
                                        datePart = (String) userObj.get("raw");
                                    }
                                    // Takes the raw author text up to the first "<". For example,
                                    // "Name <mail>" gives "Name ", with the trailing space kept.
                                    String committedBy = datePart.substring(0, datePart.indexOf("<"));
                                    String buildstate = "";
                                    JSONObject links = (JSONObject) object.get("links");
                                    if (links != null) {
                                        // The build state comes from the first entry of the
                                        // commit's statuses. It is "-" when the statuses list is
                                        // empty, and an empty string when that entry is null.
                                        JSONObject status = (JSONObject) links.get("statuses");
                                        if (status != null) {
                                            JSONObject statusvalue = getJsonObject((String) status.get("href"));
                                            if (statusvalue != null) {
                                                JSONArray statusarray = (JSONArray) statusvalue.get("values");
                                                if (statusarray != null && !statusarray.isEmpty()) {
                                                    JSONObject statusdetails = (JSONObject) statusarray.get(0);
                                                    if (statusdetails != null) {
                                                        buildstate = (String) statusdetails.get("state");
                                                    }
                                                } else {
                                                    buildstate = "-";
                                                }
                                                // Commit row layout, in order: author name, hash,
                                                // message, formatted date, build state.
                                                commitListDD.add(committedBy);
                                                commitListDD.add(commitId);
                                                commitListDD.add(commitMsg);
                                                commitListDD.add(commitDate);
                                                commitListDD.add(buildstate);
                                                commits.add(commitListDD);
                                            }
                                        }
                                    }
                                }
                            }
                            // Stored whenever the commits page is non-empty, even if no commit
                            // fell in the window, in which case the stored list is empty.
                            commitHashDD.put(configuredName, commits);
                        }
                    }

                    double opensize = 0;
                    double mergedsize = 0;
                    double declinedsize = 0;
                    // The order of this list matters: the index checks below map position 0 to
                    // open, 1 to merged and 2 to declined.
                    pullstates.add(pullOpenState);
                    pullstates.add(pullMergedState);
                    pullstates.add(pullDeclinedState);
                    for (int pstates = 0; pstates < pullstates.size(); pstates++) {
                        String pullreqstate = (String) pullstates.get(pstates);
                        JSONObject pullrequestResponse = getJsonObject(
                                DEFAULT_SERVICE_URL + bitBucketVersion + resourcePath + reporatoryName + pullreqstDetails + pullpagelen + pullreqstate);
                        if (pullrequestResponse != null) {
                            // Each per-state count is the "size" of its own filtered request. A
                            // failed request leaves that count at 0.
                            if (pstates == 0) {
                                opensize = ((Long) pullrequestResponse.get("size")).doubleValue();
                            } else if (pstates == 1) {
                                mergedsize = ((Long) pullrequestResponse.get("size")).doubleValue();
                            } else if (pstates == 2) {
                                declinedsize = ((Long) pullrequestResponse.get("size")).doubleValue();
                            }
                            JSONArray pullrequestArray = (JSONArray) pullrequestResponse.get("values");
                            if (pullrequestArray != null && !pullrequestArray.isEmpty()) {
                                for (Iterator itr = pullrequestArray.iterator(); itr.hasNext(); ) {
                                    JSONObject object = (JSONObject) itr.next();
                                    if (object != null) {
                                        // Rows are sorted by the entry's own state field rather
                                        // than by which request returned them. State names are
                                        // compared ignoring case, and other states are dropped.
                                        String stateinfo = (String) object.get("state");
                                        if (stateinfo.equalsIgnoreCase("OPEN")) {
                                            openpulldata.add(getPullrequestDD(object));
                                            openpullHash.put(configuredName, openpulldata);
                                        } else if (stateinfo.equalsIgnoreCase("MERGED")) {
                                            mergedpulldata.add(getPullrequestDD(object));
                                            mergedpullHash.put(configuredName, mergedpulldata);
                                        } else if (stateinfo.equalsIgnoreCase("DECLINED")) {
                                            declinedpulldata.add(getPullrequestDD(object));
                                            declinedpullHash.put(configuredName, declinedpulldata);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The first seven values are always sent, in this fixed order: branches,
                    // issues, total pull requests, forks, watchers, downloads, size in MB.
                    data.add(new Double(branchsize));
                    data.add(new Double(issuesize));
                    data.add(new Double(pullsize));
                    data.add(new Double(forkssize));
                    data.add(new Double(Watcherssize));
                    data.add(new Double(Downloadstsize));
                    data.add(new Double(size));

                    // With more than seven measures configured, thirteen more follow in this fixed
                    // order, giving twenty in all. The consuming side depends on these positions.
                    if (measureCount > 7) {
                        data.add(new Double(sourcesize));
                        data.add(new Double(commitsize));
                        data.add(new Double(isPrivate));
                        data.add(new Double(diff));
                        data.add(new Double(opensize));
                        data.add(new Double(mergedsize));
                        data.add(new Double(declinedsize));
                        data.add(new Double(releasesize));
                        data.add(new Double(hotfixsize));
                        data.add(new Double(featsize));
                        data.add(new Double(bugfixsize));
                        data.add(new Double(othbranchsize));
                        data.add(new Double(tagsize));
                    }
                    addNewMeasure(configuredName, data);
                }
            }
        } catch (Exception e) {
            // Stack trace text is logged under the entity. Once it reaches here, no further
            // repositories are processed in this pass.
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, msg);
        }
    }

    // Builds a five-column branch row: the shared branchName field, the author display name, the
    // formatted commit date, and the status name and state from the first status entry. It makes
    // one extra request for the statuses. Missing parts stay as empty strings, and an exception
    // returns an empty list.
    public ArrayList getBranchDD(JSONObject branchvalues) {
        ArrayList branches = new ArrayList();
        try {
            String builtstate = "", name = "", author = "", date = "";
            // The target holds the branch's head commit. Its statuses link, date and author fill
            // the row.
            JSONObject target = (JSONObject) branchvalues.get("target");
            if (target != null) {
                JSONObject links = (JSONObject) target.get("links");
                if (links != null) {
                    JSONObject statusrepo = (JSONObject) links.get("statuses");
                    if (statusrepo != null) {
                        JSONObject statusvalue = getJsonObject((String) statusrepo.get("href"));
                        if (statusvalue != null) {
                            JSONArray statusarray = (JSONArray) statusvalue.get("values");
                            if (statusarray != null && !statusarray.isEmpty()) {
                                // Only the first status entry is used, and later entries are
                                // ignored.
                                JSONObject statusobj = (JSONObject) statusarray.get(0);
                                if (statusobj != null) {
                                    builtstate = (String) statusobj.get("state");
                                    name = (String) statusobj.get("name");
                                }
                            }
                        }
                    }

                }

                // Read whenever a target exists, even when its links are missing.
                date = (String) target.get("date");
                date = Dateformat(date.substring(0, 19));
                JSONObject commitauthor = (JSONObject) target.get("author");
                if (commitauthor != null) {
                    JSONObject usrobj = (JSONObject) commitauthor.get("user");
                    if (usrobj != null) {
                        author = (String) usrobj.get("display_name");
                    }

                }

            }
            // branchName is the field the caller set just before this call, not a value read from
            // branchvalues.
            branches.add(branchName);
            branches.add(author);
            branches.add(date);
            branches.add(name);
            branches.add(builtstate);
        } catch (Exception e) {
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, msg);
        }
        return branches;
    }

    // Fetches a pull request's full details through its self link and returns eight columns:
    // title, source branch, destination branch, author, comma-joined reviewer names, approval
    // count, created date and updated date. It returns an empty list when the link or the fetch is
    // missing, or when an exception is logged.
    public ArrayList getPullrequestDD(JSONObject value) {
        ArrayList pullrequest = new ArrayList();
        try {
            JSONObject links = (JSONObject) value.get("links");
            if (links != null) {
                JSONObject self = (JSONObject) links.get("self");
                if (self != null) {
                    // One request per pull request, made for every entry of every state page.
                    JSONObject details = getJsonObject((String) self.get("href"));
                    if (details != null) {
                        String targetBranch = "";
                        String sourceBranch = "";
                        String title = (String) details.get("title");
                        JSONObject destinationObject = (JSONObject) details.get("destination");
                        if (destinationObject != null) {
                            JSONObject branchObject = (JSONObject) destinationObject.get("branch");
                            if (branchObject != null) {
                                targetBranch = (String) branchObject.get("name");
                            }
                        }
                        JSONObject sourceObj = (JSONObject) details.get("source");
                        if (sourceObj != null) {
                            JSONObject branchobj = (JSONObject) sourceObj.get("branch");
                            if (branchobj != null) {
                                sourceBranch = (String) branchobj.get("name");
                            }
                        }
                        String author = "";
                        JSONObject usrobj = (JSONObject) details.get("author");
                        if (usrobj != null) {
                            author = (String) usrobj.get("display_name");
                        }

                        // Reviewer names are collected only for the REVIEWER role. The approval
                        // count adds approved REVIEWER entries that have a user to every approved
                        // PARTICIPANT entry. For example, two reviewers with one approved, plus
                        // one approved participant, give "A,B" and 2.0.
                        JSONArray partipantsarray = (JSONArray) details.get("participants");
                        double approvedby = 0.0;
                        String reviewers = "";
                        if (partipantsarray != null && !partipantsarray.isEmpty()) {
                            double revApproved = 0;
                            double parApproved = 0;
                            double apprvTotal = 0;
                            for (int partobj = 0; partobj < partipantsarray.size(); partobj++) {
                                JSONObject participantobj = (JSONObject) partipantsarray.get(partobj);
                                if (participantobj != null) {
                                    String role = (String) participantobj.get("role");
                                    String reviewername = "";
                                    Boolean approved = false;
                                    // Roles are compared ignoring case, and entries with any other
                                    // role add nothing.
                                    if (role.equalsIgnoreCase("REVIEWER")) {
                                        approved = (Boolean) participantobj.get("approved");
                                        JSONObject userobj = (JSONObject) participantobj.get("user");
                                        if (userobj != null) {
                                            reviewername = (String) userobj.get("display_name");
                                            reviewers = appendString(reviewers, reviewername);
                                            if (approved) {
                                                revApproved += 1;
                                            }
                                        }
                                    } else if (role.equalsIgnoreCase("PARTICIPANT")) {
                                        approved = (Boolean) participantobj.get("approved");
                                        JSONObject userobj = (JSONObject) participantobj.get("user");
                                        if (approved) {
                                            parApproved += 1;
                                        }
                                    }

                                }

                            }
                            // Stays 0.0 when there are no participants.
                            apprvTotal = revApproved + parApproved;
                            approvedby = apprvTotal;
                        }

                        String commitDate = "";
                        String commitDateinfo = (String) details.get("created_on");
                        if (commitDateinfo != null) {
                            // Truncated to year-through-seconds, as elsewhere. When created_on is
                            // missing, Dateformat gets an empty string and its parse failure
                            // leaves an empty date.
                            commitDate = commitDateinfo.substring(0, 19);
                        }
                        // Formatted after the null check, so a missing creation date is logged but
                        // does not stop the row from being built.
                        commitDate = Dateformat(commitDate);
                        String updatedOn = "";
                        updatedOn = (String) details.get("updated_on");
                        updatedOn = Dateformat(updatedOn.substring(0, 19));
                        // Row layout for the three pull request tables. The approval count is
                        // stored as a Double, and all other columns are strings.
                        pullrequest.add(title);
                        pullrequest.add(sourceBranch);
                        pullrequest.add(targetBranch);
                        pullrequest.add(author);
                        pullrequest.add(reviewers);
                        pullrequest.add(approvedby);
                        pullrequest.add(commitDate);
                        pullrequest.add(updatedOn);
                    }
                }

            }

        } catch (Exception e) {
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, msg);
        }
        return pullrequest;
    }

    /**
     * Appends sourceString to resultString, comma separated, unless sourceString is blank.
     */
    private String appendString(String resultString, String sourceString) {
        if ((sourceString != null) && (sourceString.trim().length() != 0)) {
            // A blank result takes the new value directly, so the joined list never starts with a
            // comma.
            if (resultString.trim().length() == 0) {
                resultString = sourceString;
            } else {
                resultString = resultString + "," + sourceString;
            }
        }
        return resultString;
    }

    // Sends an authenticated GET to the given URL and parses the body as a JSON object on status
    // 200 or 201. It logs and returns null on 404 or 401. Other statuses, non-object bodies and
    // exceptions all give null, and exceptions are logged with their stack trace.
    public JSONObject getJsonObject(String url) {
        String inputString = "";
        // Reset first, so a failed call never returns the previous call's result.
        resultObj = null;
        try {
            Client restClient = Client.create();
            WebResource webResource;

            webResource = restClient.resource(url);
            ClientResponse restResponse = null;

            // A new Jersey Client is created for each call. The Basic header carries the encoded
            // credentials made in the constructor.
            restResponse = webResource.header("Authorization", "Basic " + encodedAuth)
                    .type("application/json").accept(new String[]{"application/json"}).get(ClientResponse.class);
            int status = restResponse.getStatus();

            // This local variable hides the entity field, which is why the log calls below use
            // this.entity.
            String entity = restResponse.getEntity(String.class);
            // A body that is valid JSON but not an object fails the cast, and the catch leaves the
            // result null.
            if (status == 201 || status == 200) {
                JSONParser parser = new JSONParser();
                resultObj = (JSONObject) parser.parse(entity);
            }

            // Both error statuses return null explicitly. Other statuses fall through and return
            // null because the result was not set.
            if (status == 404) {
                String msg = "Unable to collect the details of repository";
                logToErrorFile("Error", this.entity, msg);
                return null;
            }
            if (status == 401) {
                String msg = "Invalid Username or Password -" + "failed to get bitbucket metrics";
                logToErrorFile("Error", this.entity, msg);
                return null;
            }
        } catch (Exception e) {
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", this.entity, msg);
        }

        return resultObj;
    }

    // Parses an ISO timestamp and shifts it by the local time zone offset before formatting
    private String Dateformat(String rawDate) {
        String formattedDate = "";
        try {
            // The pattern has no zone, so the text is read as local time in the JVM's default time
            // zone.
            Date commitDate = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                    Locale.US)).parse(rawDate);
            Calendar calendar = Calendar.getInstance();
            TimeZone timeZone = calendar.getTimeZone();
            TimeZone targetTZ = TimeZone.getTimeZone(timeZone.getID());
            // Adds the default zone's offset at that instant. For example, an offset of 19,800,000
            // ms moves the time forward by five and a half hours.
            commitDate = new Date(commitDate.getTime() + targetTZ.getOffset(commitDate.getTime()));
            long commitinfo = commitDate.getTime();
            // The result is left as an empty string when parsing fails. Callers that parse this
            // text again then throw.
            formattedDate = dateInfo.egetDate(commitinfo);
        } catch (Exception e) {
            String msg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("ERROR", entity, msg);
        }
        return formattedDate;
    }

}
