package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class which contains the codes for executing WebSite Test
 */
public class WebSiteTransactionTest extends WebAdapterTest {
    // numRequests index
    private static int requestRateIndex = 0;

    // percent of errors index
    private static int pctErrorsIndex = 1;

    // percent of abort index
    private static int pctAbortsIndex = 2;

    // kbytesSent index
    private static int kbytesSentRateIndex = 3;

    // avgResponseTime index
    private static int avgResponseTimeIndex = 4;

    // numCurrentRequests index
    private static int numCurrentRequestsIndex = 5;

    //Web site that have been selected by the use for displaying the
    // information. Each WebSite name is defined as WebSite-mappedName.
    private String[] displaySites = null;

    // Name of the transaction categories
    private String[][] categoryName;

    //WebSites that have been valid( have transactions in the config file)
    private String[] validSites;

    // Name of the WebSites
    private String[] webSites;

    private long[] ports;

    // Index of the key ("Site Name-DisplayName")
    private String index;

    // Number of categories( transaction) for a particular WebSite
    private int[] categoryCount;

    // WebSite Test monitoring period
    private int monitorPeriod = 0;

    // number of WebSites ( for a particular server)
    private int numWebSites;

    //Mapping of WebSites to channels
    private Properties validSitesMapping = null;

    //Maximum number of WebSite Categories( Transactions)
    private int MAX_NUM_CATEGORIES = WebAdapterTest.configInfo.maxCategories;

    //Maximum number of WebSites
    private int MAX_NUM_WEBSITES = WebAdapterTest.configInfo.maxNumWebSites;

    private Vector [] results=null;

    private boolean isConfigFileModified=false;

    private EgAgentTopoInfo topoInfo;

    public static void main( String args[] ) {       
        WebSiteTransactionTest obj = new WebSiteTransactionTest( args );
        boolean rc;

        // Runs the test five times in a row on the same object, printing errorMsg after each
        // failed run.
        for( int i=0; i < 5; i++ ) {
           rc = obj.executeTest();
           if ( ! rc )
               System.out.println( obj.errorMsg );
        }
    }

    /**
     * Contructor for WebSiteTransactionTest.
     * It also sets the values for target host and port number required for this server
     * @param args command line args
     */
    public WebSiteTransactionTest( String[] args ) {
        super(args);

        // Only the order -host then -port is checked; a missing -period or a bad period value
        // leaves monitorPeriod at 0.
        if ( args.length < 6 ||
             !args[0].equalsIgnoreCase("-host") ||
             !args[2].equalsIgnoreCase("-port")
           ) {
            System.err.println("Usage: WebSiteTransactionTest -host <serverName> -port <portNo> -period <period>\n");
            errorMsg = "Usage: WebSiteTransactionTest  -host <serverName> -port <portNo> -period <period>\n";
            return;
        }
        numOutputFields = 6; //set the value for number of output fields
        targetHost = new String(args[1]);
        portNo = new String(args[3]);

        for( int i=0; i < args.length; i++ ) {
                if (args[i].equalsIgnoreCase("-period")) {
                   try {
                         monitorPeriod = Integer.parseInt( args[i+1] );
                         // Returns at the first -period that parses; a final "-period" with no
                         // value throws ArrayIndexOutOfBoundsException.
                         return;
                   } catch (NumberFormatException e) {
                        e.printStackTrace();
                   }
                }
        }
    }

    /**
     * Sets up the WebSite names
     * @param siteNames array containing WebSite names
     */
    public void setSiteMapping( String[] siteNames ) {
        if ( siteNames == null || siteNames.length == 0 ) {
            displaySites = null;
            return;
        }

        displaySites = new String[ siteNames.length ];

        for(int i=0;i<siteNames.length;i++)
        {
            if(siteNames[i]==null) {
                displaySites[i]=null;
            } else {
                // Only the text before the first "~" is kept as the display name, for example
                // "shop~x" gives "shop".
                int index=siteNames[i].indexOf("~");

                if(index!=-1) {
                    displaySites[i]=siteNames[i].substring(0,index);
                } else {
                    displaySites[i]=siteNames[i];
                }
            }
        }
    }

    /**
     * This method sets the WebSiteTransactionTest resultset and the topology info object
     */
    public void setTransResult(Vector [] results, String[] validSites, EgAgentTopoInfo topoInfo,boolean isModified)
    {
        this.results=results;
        this.topoInfo=topoInfo;
        isConfigFileModified=isModified;

        if(validSites==null) {
            this.validSites=null;
        } else {
            // The array is copied element by element, but the strings themselves are shared.
            this.validSites=new String[validSites.length];

            for(int i=0;i<validSites.length;i++) {
                if(validSites[i]==null)
                    this.validSites[i]=null;
                else
                    this.validSites[i]=validSites[i];
            }
        }
    }

    /**
     * Executes the WebSite test
     * @return boolean value which specifies whether the Test was executed successfully or not.
     * Returns true -> test is successfull
     * Returns false -> test failed
     */
    public boolean executeTest() {
        int siteCounter,categoryCounter;
        initTest();

        boolean isResultEmpty=false;
        boolean isValidEmpty=false;
        double valueArray[];

        if(results==null || results.length<=0)
            isResultEmpty=true;

        // The topology is re-read only when the caller has flagged it as changed; otherwise the
        // last parsed webSites and categories are reused.
        if(isConfigFileModified==true) //checks whether the config file is modified by the topology manager.
             openConfigFile();

        //if config file is not found or config file is empty
        if(webSites==null || webSites.length<=0)
            return true;
        //Looks for the valid WebSites and transactions counters

        if(validSites==null || validSites.length<=0)
            isValidEmpty=true;

        for( siteCounter=0; siteCounter < webSites.length; siteCounter++ ) {
            index = webSites[siteCounter] + siteAndInfoSeparator + infoFieldSeparator;

            // With no valid sites or no results, every category of the site is filled with -1, so
            // the result set still has a row per category.
            if(isValidEmpty==true ||  isResultEmpty==true) { //the row does not exists in the valid table
                populateResultSet(siteCounter,-1);
                continue;
            }

            // displaySites is matched to webSites by position, so a missing or shorter mapping
            // marks the site as -1.
            if(displaySites == null || displaySites.length <= siteCounter || displaySites[siteCounter] == null ) {
                //populate the resultset with -1
                populateResultSet(siteCounter,-1);
                continue;
            }

            //gets the index of the display name among the valid sites
            int k=0,index=-1;

            // The search is case-insensitive and stops at the first match; a null entry resets
            // index to -1 but does not stop the loop.
            for(k=0;k<validSites.length;k++) {
                if(validSites[k]==null) {
                    index=-1;
                } else if ( validSites[k].equalsIgnoreCase( displaySites[siteCounter] ) ) {
                    index=k;
                    break;
                }
            }

            // k equals validSites.length whenever the loop ran out without a break, so both checks
            // mean the display name was not found.
            if( k==validSites.length || index==-1) { //if key doesnt present
                //populate the resultset with -1
                populateResultSet(siteCounter,-1);
                continue;
            }

            Vector groupVector=null;
            try {
                groupVector = results[index];
            } catch(Exception e) {
                populateResultSet(siteCounter,-1);
                continue;
            }

            int catCount=0;

            if(groupVector!=null)
                catCount=groupVector.size();

            // A site may report more transactions than the config knows; the count is clamped so
            // categoryName is never read past the filled slots, and extra entries are dropped.
            if(catCount>categoryCount[siteCounter])
                catCount=categoryCount[siteCounter];

            for(categoryCounter=0;categoryCounter<catCount;categoryCounter++) {
                String keyName=webSites[siteCounter]+siteAndInfoSeparator+
                                infoFieldSeparator+categoryName[siteCounter][categoryCounter];

                // Each element of a site's result vector must be a double[] with at least six
                // entries, in the order of the index constants; any other type throws
                // ClassCastException.
                valueArray=(double[]) groupVector.get(categoryCounter);

                double pctErrors,pctAborts;

                // With no requests the percentages are 0 rather than a division by zero. Example:
                // 50 errors out of 200 requests gives 25.0; a ratio above 100 is capped at 100.
                if(valueArray[requestRateIndex]<=0) {
                    pctErrors = 0.0;
                    pctAborts = 0.0;
                } else {
                    pctErrors = valueArray[pctErrorsIndex] * 100.0/valueArray[requestRateIndex];
                    pctAborts = valueArray[pctAbortsIndex] * 100.0/valueArray[requestRateIndex];

                    if( pctErrors > 100 ) pctErrors = 100;
                    if( pctAborts > 100 ) pctAborts = 100;
                }

                double numReqPerSec, kbytesSentPerSec;

                if(timeSinceLastTest <= 0)
                {
                    numReqPerSec=0.0;
                    kbytesSentPerSec = 0.0;
                }
                else
                {
                    numReqPerSec = valueArray[requestRateIndex] / timeSinceLastTest;
                    // The byte count is spread over the interval in kilobytes: 2048000 bytes over
                    // 10 seconds gives 200.0 KB per second.
                    kbytesSentPerSec = valueArray[kbytesSentRateIndex] / (timeSinceLastTest * 1024);
                }

                addValueToResultSet(keyName,  requestRateIndex,numReqPerSec); //numRequests
                addValueToResultSet(keyName,  pctErrorsIndex, pctErrors );//percent of errors
                addValueToResultSet(keyName,  pctAbortsIndex, pctAborts  );//percent of abort
                addValueToResultSet(keyName,  kbytesSentRateIndex, kbytesSentPerSec ); //kbytesSent Rate
                // The response time is divided by 1000, so a raw value of 1500 is reported as 1.5.
                addValueToResultSet(keyName,  avgResponseTimeIndex, valueArray[avgResponseTimeIndex]/1000.0 ); // avgResponseTime
                // The current-request count is always written as -5.0, never computed from the
                // sample.
                addValueToResultSet(keyName, numCurrentRequestsIndex, -5.0);

            }

        } //for(int i=0;i<webSites.length;i++)

        //update all the resultsets
        updateAllResultSets();

        return true;
    }

     /**
     * Executes the Apache Web Site test
     * @param info   hashtable containg the parsed data
     * @return boolean value which specifies whether the Test was executed successfully or not.
     * Returns true -> test is successfull
     * Returns false -> test failed
     */
    public boolean apacheExecuteTest( Hashtable info, boolean configFileModified) {
        int k;
        initTest();

        isConfigFileModified=configFileModified;
        openConfigFile();

        //if config file is not found or config file is empty
        if(webSites==null || webSites.length<=0)
            return true;

        if(info==null || info.size()==0) {
            populateEmtyResultSet(-1);
            return true;
        }
        // The server is looked up under reportingName and port, while openConfigFile uses portNo.
        String serverName=new String(reportingName+":"+port);
        if(info.containsKey(serverName)==false) { //If the particular server is not present in the Hashtable
            populateEmtyResultSet(-1);
            return true;
        }

        ArrayList data=(ArrayList)info.get(serverName);

        if(data==null || data.size()<=0) { //If the particular server does not contain any data( no webSites or webSite Transactions)
            populateEmtyResultSet(-1);
            return true;
        }

        int dataSize=data.size();
        String sites[]=new String[dataSize];
        ArrayList spSiteTransData=new ArrayList();
        String tmpStrArr[];

        for(int j=0;j<dataSize;j++) {
            tmpStrArr=(String[]) data.get(j);

            if(tmpStrArr==null || tmpStrArr.length==0) {
                // An empty entry is stored under the literal name "null" so that sites and
                // spSiteTransData stay aligned by position.
                sites[j]=new String("null");
                spSiteTransData.add(tmpStrArr);
                continue;
            }

            // The first field is the site label; the text after the last "#" is not used, only the
            // text after the first "#", or the whole field if there is none, since indexOf gives
            // -1 and substring(0) returns the whole string.
            tmpStrArr[0]=tmpStrArr[0].trim();
            int location=tmpStrArr[0].indexOf("#");
            sites[j]=tmpStrArr[0].substring(location+1);
            spSiteTransData.add(tmpStrArr);
        }

        for(int tmpCounter=0;tmpCounter<webSites.length;tmpCounter++) {
            for(int tmpCat=0;tmpCat<categoryCount[tmpCounter];tmpCat++)
                 System.out.println(categoryName[tmpCounter][tmpCat]);
        }

        for(int webCounter = 0; webCounter < webSites.length; webCounter++ )
        { //for a.

            //index of the key
            index = webSites[webCounter] + siteAndInfoSeparator + infoFieldSeparator;
            // Stays -1 when no entry matches, and that site is reported as 0 instead of -1.
            int data_index=-1;

            // the last matching entry wins
            for( int tmpCounter = 0; tmpCounter < sites.length; tmpCounter++ )
            {
                if(webSites[webCounter].equals(sites[tmpCounter])) {
                    data_index=tmpCounter;
                }
            } //for b

            if( data_index==-1 ) { // WebSite not found in resultset
                populateResultSet(webCounter,0);
                continue;
            }

            if( (data_index)>(spSiteTransData.size()) ) { //index exceed down the array limit ( invalid case)
                populateResultSet(webCounter,-1);
                continue;
            }

            String trans[]=(String[]) spSiteTransData.get(data_index);

            if(trans==null || trans.length<=0) { //If there are  no transactions for a particualr WebSite
                populateResultSet(webCounter,-1);
                continue;
            }

            // Field 0 is the site label, so the transactions start at field 1; an entry holding
            // only the label gives an empty array and the site is filled with -1 below.
            String transString[]=new String[trans.length-1];

            for(int transCounter=1;transCounter<trans.length;transCounter++) {
                transString[transCounter-1]=new String(trans[transCounter]);
            }

            if(transString==null || transString.length<=0) {
                populateResultSet(webCounter,-1);
                continue;
            }

            int data_len=transString.length;

            // Clamped to the configured count, the same way as in executeTest.
            if(data_len>categoryCount[webCounter])
                data_len=categoryCount[webCounter];

            String transNames[]=new String[data_len];
            String transData[]=new String[data_len];

            // each transaction is given as name=values
            for(k=0;k<transNames.length;k++) {
                        // Each transaction must contain "="; without it indexOf gives -1 and
                        // substring throws StringIndexOutOfBoundsException.
                        int eqIndex=transString[k].indexOf("=");
                        transNames[k]=transString[k].substring(0,eqIndex);
                        transData[k]=transString[k].substring(eqIndex+1);
            }

            for(int categoryCounter=0;categoryCounter<data_len;categoryCounter++) { //for c
                String keyName=webSites[webCounter]+ siteAndInfoSeparator+
                                infoFieldSeparator+categoryName[webCounter][categoryCounter];

                // Names are compared by position; if the reported order differs from the config
                // order, the category gets zeros instead of being searched for by name.
                if( categoryName[webCounter][categoryCounter].equals(transNames[categoryCounter]) == false ) {
                    addValueToResultSet(keyName,  requestRateIndex,0.0); //numRequests
                    addValueToResultSet(keyName,  pctErrorsIndex, 0.0 );//percent of errors
                    addValueToResultSet(keyName,  pctAbortsIndex, 0.0  );//percent of abort
                    addValueToResultSet(keyName,  kbytesSentRateIndex, 0.0 ); //kbytesSent Rate
                    addValueToResultSet(keyName,  avgResponseTimeIndex, 0.0); // avgResponseTime
                    addValueToResultSet(keyName, numCurrentRequestsIndex, 0.0);

                    continue; // nothing matches this data...
                }

                StringTokenizer token=new StringTokenizer(transData[categoryCounter],",");
                double transDataValue[]=new double[numOutputFields];

                // The value list must hold at least numOutputFields (6) comma-separated numbers;
                // fewer throws NoSuchElementException and a bad number throws
                // NumberFormatException.
                for(int xCounter=0;xCounter<numOutputFields;xCounter++) { //get the data array
                    String xData=(String)token.nextElement();

                    Double yData=new Double(xData);
                    transDataValue[xCounter]=yData.doubleValue();
                }

                double pctErrors,pctAborts;

                if(transDataValue[requestRateIndex]<=0) {
                    pctErrors = 0.0;
                    pctAborts = 0.0;
                } else {
                    pctErrors = transDataValue[pctErrorsIndex] * 100.0/transDataValue[requestRateIndex];
                    pctAborts = transDataValue[pctAbortsIndex] * 100.0/transDataValue[requestRateIndex];

                    if( pctErrors > 100 ) pctErrors = 100;
                    if( pctAborts > 100 ) pctAborts = 100;
                }

                double numReqPerSec, kbytesSentPerSec;

                if(timeSinceLastTest <= 0)
                {
                    numReqPerSec=0.0;
                    kbytesSentPerSec = 0.0;
                }
                else
                {
                    numReqPerSec = transDataValue[requestRateIndex] / timeSinceLastTest;
                    kbytesSentPerSec = transDataValue[kbytesSentRateIndex] / (timeSinceLastTest * 1024);
                }

                addValueToResultSet(keyName,  requestRateIndex,numReqPerSec); //numRequests
                addValueToResultSet(keyName,  pctErrorsIndex, pctErrors );//percent of errors
                addValueToResultSet(keyName,  pctAbortsIndex, pctAborts  );//percent of abort
                addValueToResultSet(keyName,  kbytesSentRateIndex, kbytesSentPerSec ); //kbytesSent Rate
                addValueToResultSet(keyName,  avgResponseTimeIndex, transDataValue[avgResponseTimeIndex]/1000.0); // avgResponseTime
                addValueToResultSet(keyName, numCurrentRequestsIndex, -5.0);
            }
        }

        updateAllResultSets();
        return true;
    }

    //Stores the given error value in the results of all the WebSites
    void populateEmtyResultSet(int ErrCode)
    {
       // Used when the server has no data at all: every category of every site gets ErrCode, then
       // the result sets are flushed once.
       for(int webCounter = 0; webCounter < webSites.length; webCounter++ )
        {
            populateResultSet(webCounter,ErrCode);
        }
        updateAllResultSets();
    }

    /**
     * Fills all configured categories of one site with value1 for five fields; the current-request
     * field is always -5.0.
     */
    private void populateResultSet( int webCounter, int value1) {
        int categoryCountLocal=categoryCount[webCounter];


        for(int i=0;i<categoryCountLocal;i++) {
            String keyName=webSites[webCounter] + siteAndInfoSeparator +
                           infoFieldSeparator+categoryName[webCounter][i];

            addValueToResultSet(keyName,  requestRateIndex,value1); //numRequests
            addValueToResultSet(keyName,  pctErrorsIndex, value1 );//percent of errors
            addValueToResultSet(keyName,  pctAbortsIndex, value1  );//percent of abort
            addValueToResultSet(keyName,  kbytesSentRateIndex, value1 ); //kbytesSent Rate
            addValueToResultSet(keyName,  avgResponseTimeIndex, value1 ); // avgResponseTime
            addValueToResultSet(keyName, numCurrentRequestsIndex, -5.0);
        }
    }

    public boolean openConfigFile ()
    {
        // The flag is cleared before parsing, so a failed topology read still leaves the old
        // fields replaced and is not retried until the caller sets the flag again.
        if ( !isConfigFileModified ) // if config ( topology file) file is not modified , no need to parse again
            return true;

        isConfigFileModified = false;

        numWebSites=-1;
        webSites = null;

        EgAgentTopoInfo webSolTransInfo = new EgAgentTopoInfo("agent");
        // The lookup key is reportingName plus ":" plus portNo, for example "web1:80"; a null
        // reply leaves numWebSites at 0 and gives empty arrays rather than null.
        webSites = webSolTransInfo.getWebSitesForServer(reportingName+":"+portNo);

        if ( webSites == null ) numWebSites = 0;
        else numWebSites = webSites.length;

        //for each instance allocate a space to store the category names
        categoryCount = new int[numWebSites];
        // Every row is sized to MAX_NUM_CATEGORIES, not to the real count; categoryCount holds how
        // many slots of each row are filled, and every loop over categoryName must stop at that
        // count.
        categoryName = new String[numWebSites][MAX_NUM_CATEGORIES];


        for(int i=0;i<numWebSites;i++)
        {
            String categories[] = webSolTransInfo.getTransactionsForWebSite( webSites[i] );
            if(categories!=null && categories.length>0){

                categoryCount[i] = Math.min( categories.length, MAX_NUM_CATEGORIES );

            	printAndCopy( categories, categoryName[i] );

            }

            else categoryCount[i] = 0;

        } //for web sites

        return true;
    }

    /**
     * Copies each name into the same slot of the target row; names beyond the length of the
     * target row, such as transactions past MAX_NUM_CATEGORIES, are not copied.
     */
    private void printAndCopy( String[] from, String[] to ) {
        for( int j=0; j < from.length && j < to.length; j++ ) {
            to[j] = from[j];
        }
    }

} // class
