package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds the sites, ports, aliases and transaction patterns to be monitored, hands them to the web
 * adapter, and turns its per-transaction results into one Vector of six-value rows per site.
 */
public class TransResultSet2008 
{
	
	private int NONE=-1;
	private boolean debug=true;
	public String errorMsg ="Null";
               
    EgConfigInfo configInfo = new EgConfigInfo("agent");
    
    // total number of parameters requested
    int  numOutputFields = 6;

	private String index;

    // category names per website
    private String[][] categoryName;
    private String[][] categoryInfo;
    private String[] webSites;

	private String[][] webSiteAlias;

	private long[] ports;
    private int[] categoryCount;	// number of categories for each website
    private int[] aliasSiteCount;
	private double[][][] categoryResult; //stores double values 

	
	private int numWebSites=0;
	public Properties aliasToSiteMapping=null;
	
	private WebSiteTransactionTester testerObject = null;
	/**
	 * Array bounds come from the agent configuration; every per-site and per-category array below
	 * is sized by these limits.
	 */
	private int MAX_NUM_CATEGORIES    = configInfo.maxCategories;
	private int MAX_NUM_WEBSITES      = configInfo.maxNumWebSites;
	private int MAX_NUM_ALIASITES     = configInfo.maxAliasSites;

	private EgAgentTopoInfo topoInfo = null;
	private boolean    isConfigFileModified = false;

	WebAdapterHelper wah = new WebAdapterHelper();
	
	
	
	public static void main(String[] args)
    {
    }
    
    public TransResultSet2008()
	{
		// Result and name tables are allocated once at full configured size, so a site's
		// transactions beyond MAX_NUM_CATEGORIES are not kept.
		categoryResult = new double[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES][numOutputFields]; 
		categoryName = new String [MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
		categoryInfo = new String [MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
	}
	
	public TransResultSet2008(WebSiteTransactionTester testerObject)
    {
        this.testerObject           = testerObject;
        categoryResult = new double[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES][numOutputFields]; 
        categoryName = new String [MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
        categoryInfo = new String [MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
    }
	
	public void stopTest()
	{				
	}
	
	/**
	 * Each property name is a site and its value the port; a value that is not a number throws
	 * NumberFormatException.
	 */
	private void parseSitePort(Properties siteport)
	{
			Enumeration enum_in = siteport.propertyNames();
			numWebSites = siteport.size();
			ports = new long[numWebSites];
			webSites = new String[numWebSites];
		
			for(int i=0;i<numWebSites;i++)
			{
				webSites[i] = (String)enum_in.nextElement();
				ports[i] = Long.parseLong(siteport.getProperty(webSites[i]));
			}
	}

    @SuppressWarnings("unchecked")
	public boolean setSiteInfo(String[] sites, EgAgentTopoInfo topoInfo)
    {
    		
		if(sites == null || sites.length == 0)
		{
			numWebSites = 0;
			System.out.println("valid sitealias is null");
			webSites = null;
			ports = null;
			return false;
		}

		// get the information of the required sites, ports and categories etc
		numWebSites = sites.length;
		if(numWebSites>MAX_NUM_WEBSITES)
		{
			errorMsg = new String ("Number of websites exceed thelimit webadapter limit "+MAX_NUM_WEBSITES );
			numWebSites=MAX_NUM_WEBSITES;
		}
		
		webSites = new String[numWebSites];
		ports = new long[numWebSites];
        categoryCount = new int[numWebSites];
		aliasSiteCount=new int [numWebSites];
        this.topoInfo = topoInfo;

		String siteName[]=new String [numWebSites];
        webSiteAlias=new String[numWebSites][MAX_NUM_ALIASITES];
       
		for(int i=0;i<numWebSites;i++)
		{
			String aliasName=null;
			
			// Text after the first "~" is the alias list, split on "&"; for example "web#80~a&b"
			// gives site "web#80" and aliases a and b.
			int index= sites[i].indexOf("~");		
			if(index!=NONE)
			{
				siteName[i]=sites[i].substring(0,index);
				aliasName=sites[i].substring(index+1);
			}
			else
			{
				siteName[i]=sites[i] ;
			}
            
            
			if(aliasName==null)
			{
				aliasSiteCount[i]=0;
			}
			else
			{
				StringTokenizer str=new StringTokenizer(aliasName,"&");
				int countToken=Math.min(str.countTokens(), MAX_NUM_ALIASITES);
				for(int j=0;j<countToken;j++)
				{
					webSiteAlias[i][j]=str.nextToken();
				}
				aliasSiteCount[i]=countToken;
			}
			
		}

        // split each site into host and port ("host#port" or "host:port")
		for(int i=0;i<siteName.length;i++)
		{
			// "#" is looked for before ":", so in "host#8080" the host part may itself hold a
			// colon.
			int ind = siteName[i].indexOf("#");
			if (ind <0)
			{
				int index1= siteName[i].indexOf(":");         
			if(index1<0)
			{
                // One site without a port ends setup at once and returns false before any values
                // are sent to the adapter; the site count is cleared, so executeTest reports no
                // valid sites until a complete configuration is set.
                errorMsg = "TransResultSet:setSiteInfo(): site " + siteName[i] + " does not have portNo ";
                numWebSites = 0;
                return false;  
		    }           	
			webSites[i] =siteName[i].substring(0,index1); 
		        ports[i]=Long.parseLong(siteName[i].substring(index1+1));		
			}
			else
			{
			    webSites[i] =siteName[i].substring(0,ind);	
			    ports[i]=Long.parseLong(siteName[i].substring(ind+1));	      
			}
			
		}

        // gather transactions and transaction patterns for each website
        // TopoInfo.getTransactionsForWebSite(site) needs sitename without port no.
		for(int i=0;i<numWebSites;i++)
		{
			// The topology lookup takes the host without its "#port" suffix; a site in "host:port"
			// form uses the host already split off above.
			int ind = siteName[i].indexOf("#");
			String site;
			if(ind > 0)
				site = siteName[i].substring(0, ind);
			else
				site = webSites[i];
			String[] catName = topoInfo.getTransactionsForWebSite(site);
			if(catName == null)
			{
				// A site without known transactions keeps a category count of zero but is still
				// sent to the adapter.
				categoryCount[i] = 0; 
                continue; // same as at end of for
			}

            categoryCount[i] = Math.min(catName.length, MAX_NUM_CATEGORIES);
            printAndCopy(catName, categoryName[i]);

            for (int j=0; j< categoryCount[i]; j++)
            {
            	categoryInfo[i][j] = topoInfo.getPatternForTransaction(site, categoryName[i][j]);
            	System.out.println(categoryName[i][j]  + "=" + categoryInfo[i][j]);
            }
        }

		// Send Values to Web Adapter
	    //	Provide alias information
	  boolean result = true;
	  // The adapter's list is reset before each configuration so earlier sites are not carried
	  // over.
	  wah.ectArray = new ArrayList();
	  
	  for(int k = 0; k < numWebSites; k++)
	  { 
		result = wah.SendConfigValues(k ,  
			                                       categoryName[k] , 
												   categoryInfo[k] ,
                                                   categoryCount[k] ,
			                                       webSites[k] , 
			                                       ports[k] ,
			                                       webSiteAlias[k],
											       aliasSiteCount[k],
											       numWebSites) ;
		// Sending stops at the first site the adapter rejects, and that false is returned.
		if(result == false)
		{
			result = false;
			break;
		}
				   
	  }
		         
	  return result;
    }

    /**
     * Returns one Vector per configured site, or null when running the test or reading results throws; a site whose
     * adapter entry has no values keeps a null slot.
     */
    public Vector[] executeTest() 
    {
    	Vector[] result=null;
    	
    	if(numWebSites != 0 && webSites!=null && webSites.length != 0)
    	{
			try
			{
				wah.execute();
				
			}
			catch(Exception e)
			{
				errorMsg = "TransResultSet: execute() failed: " + e;
				return null;
			}
			
	    	 result = new Vector[webSites.length];
    		try
			{
			    // Clears the whole table each run so values from an earlier test do not remain.
			    for (int i = 0; i< MAX_NUM_WEBSITES; i++)
    		        for (int j = 0;j< MAX_NUM_CATEGORIES; j++ )
    			        for (int k = 0;k<numOutputFields; k++ ) {
    				        categoryResult[i][j][k]=0; 
    		            }
    
    		    ArrayList resultList =  wah.getResult();//This is the method that returns the arraylist
                for (int i = 0; i < numWebSites; i++)
    		    {
    			    // Results are read by position, so the adapter's list is expected to hold one
    			    // entry per site in configuration order.
    			    EgConfigTrans t = (EgConfigTrans)resultList.get(i);
    			    TransValues[] transValues =t.transValues;
    			    if(transValues==null || transValues.length==0)
    			    {
    				    continue;
    			    }
    			    int cat=t.getCategorycount();
    			    double[][] tempResult = new double[cat][numOutputFields] ; 
				
    			    result[i] = new Vector();

    			    for (int j=0;j<cat;j++)
			         {
				        String data =transValues[j].getData();
				        StringTokenizer strTok=new StringTokenizer(data,"#");
				        // A record with fewer than six fields, and any field that is not a number,
				        // is reported as -5 in place of a measurement.
				        if(strTok.countTokens()<6)
				        {
				    	    for (int k = 0;k<numOutputFields; k++ )
				    		    tempResult[j][k]=-5;
				        }
				        else
				        {
					         for (int k = 0;k<numOutputFields; k++ )
						    {
							   String dataToken=strTok.nextToken();
							   try
							   {
							  	    tempResult[j][k] = new Double(dataToken).doubleValue();
							   }
							   catch(NumberFormatException e)
							   {
								tempResult[j][k] = -5;   
							   }

								System.out.print(tempResult[j][k] + "  ,  ");
							}
							System.out.println() ;
							// Only rows parsed from complete records are added; rows filled with
							// -5 for short records stay out of the Vector.
							result[i].add(tempResult[j]);
				      }
			        }//for
    		    }//for
			}
			catch(RuntimeException e)
			{
				System.out.println("before stack trace");
                e.printStackTrace();
                System.out.println("TransResultSet: JNI Exception in  getResult() for ");
				return null;
			}
    	}
        else {
           errorMsg = "No valid sites to monitor";
        }
		
		return result;
	}

	private void printAndCopy(String[] aCat , String[] mCat)
	{
		for(int i=0;i<aCat.length && i<mCat.length;i++)
			mCat[i]=aCat[i];
	}
}
