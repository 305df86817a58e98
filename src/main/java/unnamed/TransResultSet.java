package unnamed;

import com.eg.EgAgentTopoInfo;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class uses the shared memory to communicate with WebSiteTransaction Agent.
* This class does the following: checks the shared memory which
* stores the results calculated by the IIS and send the
* Configuration Information to the WebAdaper. If the shared memory is not valid
* it tries to attach to it again before giving the results.
* This class returns the collected results as vectors. null is returned if
* shared Memory is invalid mainly if the DLL crashes.
*/

public class TransResultSet
{
	private int NONE=-1;
	private boolean debug=true;
	public  String errorMsg="Null";
	/**
	 * NONE, -1, marks that no shared memory is attached; every native call that takes this pointer
	 * is guarded by, or resets to, this value.
	 */
	private long sharedMemPtr=NONE;
	EgConfigInfo  configInfo=new EgConfigInfo("agent");

	int numOutputFields=6;/*At present 6 values are collected*/
	private String index;
	private String[][] categoryName;
	private String[][] categoryInfo;
	private String[] webSites;
	private String[][] webSiteAlias;
	private long[] ports;
	private int[] categoryCount;
	private int[] aliasSiteCount;
	private double[][][] categoryResult;  //[Max #websites][Max #categories][numOutputFields]
	private int numWebSites=0;
	private boolean isShmValid=false;
	public Properties aliasToSiteMapping=null;
	private WebSiteTransactionTester testerObject=null;
	/**
	 * These limits size the per-site arrays. They are read from configInfo when the field is
	 * initialised, so they are fixed before either constructor runs.
	 */
	private int MAX_NUM_CATEGORIES=configInfo.maxCategories;
	private int MAX_NUM_WEBSITES=configInfo.maxNumWebSites ;
	private int MAX_NUM_ALIASITES=configInfo.maxAliasSites;
	private EgAgentTopoInfo topoInfo=null;
	private boolean isConfigFileModified=false;

	/**
	   loads the library for communication between java process and the shared memory
	   of web perf agent
	*/
	static{
		System.loadLibrary("TransResultSet");
	}

	public native boolean	detachSharedMemory(long ptrToShmem) ;

	public native long checkSharedMemory() ;
	public native boolean getResult(int appId,double [][]values,int numCats,int numSites,long shmPtr) ;
	public native boolean sendConfigInfo(int index,String [] categories,
		String []info,int numCats,String websiteName,long port,
		String[]aliases,int aliasCount,int websiteCount,long shmPtr);


	public static void main(String arg[])
	{
	}

	public TransResultSet() {
		categoryResult=new double[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES][numOutputFields];
		categoryName=new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
		categoryInfo=new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
	}

	public TransResultSet(WebSiteTransactionTester testerObject) {
		this.testerObject=testerObject;
		categoryResult=new double[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES][numOutputFields];
		categoryName=new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
		categoryInfo=new String[MAX_NUM_WEBSITES][MAX_NUM_CATEGORIES];
	}

	public void stopTest() {
		resetTest();
	}

	private void parseSitePort(Properties webInfo) {
		Enumeration enumeration=webInfo.propertyNames();
		numWebSites=webInfo.size();
		ports=new long[numWebSites];
		webSites=new String[numWebSites];
		for (int i=0;i<numWebSites;i++) {
			webSites[i]=(String)enumeration.nextElement();
			// Every property value must be a numeric port; otherwise parseLong throws
			// NumberFormatException.
			ports[i]=Long.parseLong(webInfo.getProperty(webSites[i]));
		}
	}


	/**
	 * Each entry of info should be of the form
	 * SITEName#PORT or SITEName:PORT
	 * optionally followed by ~ and a list of alias sites separated by '&':
	 * SITEName:PORT~ALIAS1&ALIAS2
	 * The transactions of each site are taken from topoInfo.
	 */
	public boolean setSiteInfo(String[]info,EgAgentTopoInfo topoInfo) {
		isShmValid=false;
		if(info==null || info.length==0) {
			numWebSites=0;
			webSites=null;
			ports=null;
			return false;
		}
		numWebSites=info.length;
		// Extra sites are dropped silently apart from errorMsg; only the first MAX_NUM_WEBSITES
		// entries are used.
		if(numWebSites>MAX_NUM_WEBSITES) {
			errorMsg=new String("Number of websites exceed thelimit webadapter limit "+MAX_NUM_WEBSITES);
			numWebSites=MAX_NUM_WEBSITES;
		}
		webSites=new String[numWebSites];
		ports=new long[numWebSites];
		categoryCount=new int[numWebSites];
		aliasSiteCount=new int[numWebSites];
		this.topoInfo=topoInfo;
		String[] siteNameWithPort=new String[numWebSites];
		String catInfo =null;
		webSiteAlias=new String[numWebSites][MAX_NUM_ALIASITES];
		for(int i=0;i<numWebSites;i++) {
			int pos =info[i].indexOf("~");
			if(pos!=-1) {
				siteNameWithPort[i]=info[i].substring(0,pos);
				catInfo =info[i].substring(pos+1);
			} else {
				siteNameWithPort[i]=info[i];
				catInfo =null;
			}
			if(catInfo ==null)
				aliasSiteCount[i]=0;
			else {
				StringTokenizer st=new StringTokenizer(catInfo ,"&");
				int count=Math.min(st.countTokens(), MAX_NUM_ALIASITES);
				for(int j=0;j<count;j++) {
					// Aliases beyond MAX_NUM_ALIASITES are not kept.
					webSiteAlias[i][j]=st.nextToken();
				}
				aliasSiteCount[i]=count;
			}
		}
		for(int i=0;i<siteNameWithPort.length;i++) {
			int pos =siteNameWithPort[i].indexOf("#");
			// '#' is checked first, so in "a#1:2" the port part is "1:2" and parseLong throws.
			if(pos<0 ) {//new format
				int pos1 =siteNameWithPort[i].indexOf(":");
				if(pos1<0) {
					errorMsg="TransResultSet:setSiteInfo(): site "+siteNameWithPort[i]+" does not have portNo ";
					// Returning here clears the site count, so executeTest reports no valid sites
					// until a complete configuration is set.
					numWebSites=0;
					return false;
				}
				this.webSites[i]=siteNameWithPort[i].substring(0,pos1);
				this.ports[i]=Long.parseLong(siteNameWithPort[i].substring(pos1+1));
			} else {
				this.webSites[i]=siteNameWithPort[i].substring(0,pos);
				this.ports[i]=Long.parseLong(siteNameWithPort[i].substring(pos+1));
			}
		}
		for(int i=0;i<numWebSites;i++) {
			String name=null;
			int pos =siteNameWithPort[i].indexOf("#");
			// The topology lookup takes the host without its port; a site in "host:port" form
			// uses the host already split off above.
			if(pos>0)
				name=siteNameWithPort[i].substring(0,pos);
			else
				name=webSites[i];//new format
			String [] categoryNames=topoInfo.getTransactionsForWebSite(name);
			if(categoryNames==null)
				categoryCount[i]=0;
			else {
				categoryCount[i]=Math.min(categoryNames.length, MAX_NUM_CATEGORIES);
				// Transactions beyond MAX_NUM_CATEGORIES are not kept.
				printAndCopy(categoryNames,categoryName[i]);
				System.out.println("site ="+name+" aliasCount = "+aliasSiteCount[i]);
				for(int j=0;j<categoryCount[i];j++) {
					categoryInfo[i][j]= topoInfo.getPatternForTransaction(name,categoryName[i][j]);
					System.out.println(categoryName[i][j]+"="+categoryInfo[i][j]);
				}
			}
		}
		isShmValid=getSharedMemory();
		return isShmValid;
	}

	/**
	 * attaches to the shared memory if needed and
	 * sends the configuration information of all sites
	 */
	private boolean getSharedMemory() {
		// An existing attachment is reused; only the configuration is sent again.
		if(sharedMemPtr==NONE) {
			try {
				sharedMemPtr=checkSharedMemory();
				if(sharedMemPtr==NONE) {
					System.out.println("Error ="+errorMsg);
					return false;
				}
			} catch (RuntimeException jex) {
				sharedMemPtr=NONE;
				errorMsg=new String("JNI exception incheckShmid() ");
				return false;
			}
		}
		try {//send configuration information
			for(int i=0;i<numWebSites;i++) {
				boolean status=sendConfigInfo(i,categoryName[i],categoryInfo[i],categoryCount[i],webSites[i],ports[i],
					webSiteAlias[i],aliasSiteCount[i],numWebSites,sharedMemPtr);
				if(!status) {//problem: detach shared memory
					resetTest();
					System.out.println("could not send config info to IIS from TransResultSet");
					return false;
				}
			}
		} catch(RuntimeException jex) {//mainly throws when dll crashes
			resetTest();
			errorMsg=" Jni returns false in sendConfigInfo() to IIS ";
			return false;
		}
		try {
			for(int i=0;i<numWebSites;i++) {
				// Results are read once right after configuring, to confirm the shared memory
				// responds. A failure here resets the attachment and returns false.
				boolean status=getResult(i,categoryResult[i],categoryCount[i],numWebSites-1,sharedMemPtr);
				if(!status) {
					System.out.println(errorMsg);
					resetTest();
					return false;
				}
			}
		} catch(RuntimeException jex) {
			resetTest();
			errorMsg=new String("JNI Exception in TransResultSet:getResult() ");
			return false;
		}
		isShmValid=true;
		return true;
	}

	public void resetTest() {
		// Detach is called even when no attachment exists, so the native side receives NONE in
		// that case.
		detachSharedMemory(sharedMemPtr);
		sharedMemPtr=NONE;
		isShmValid=false;
	}

	/**
	 * called by other classes to get results. Each website is modelled as
	 * a Vector holding one double array per category.
	 * null is returned if shared Memory is invalid mainly if the
	 * DLL crashes or configuration not specified properly.
	 */

	public Vector []executeTest() {
		if(numWebSites==0||webSites==null||webSites.length==0) {
			errorMsg= "No valid sites to monitor";
			return null;
		}
		if(!isShmValid)//creates the shared memory also
			if(!getSharedMemory())
				return null;
		Vector [] objectData=new Vector [webSites.length] ;
		int i, j, k ;
		try {
			// The whole buffer is cleared so that categories missing from a site report zeros, not
			// values left from an earlier run.
			for(i=0;i<MAX_NUM_WEBSITES;i++)
				for(j=0;j<MAX_NUM_CATEGORIES;j++)
					for(k=0;k<numOutputFields;k++) {
						categoryResult[i][j][k]=0;
					}
			for (i=0 ; i < numWebSites ; i++) {
				objectData[i]=new Vector();
				boolean status=getResult(i,categoryResult[i],categoryCount[i],numWebSites-1,sharedMemPtr);
				if(!status) {//detach shared memory and return null
					System.out.println(errorMsg);
					resetTest();
					return null;
				}
				int catCount=categoryCount[i];
				// A fresh array per call, so the vectors returned are not overwritten by the next
				// executeTest.
				double [][]details =new double[catCount][numOutputFields];
				System.out.println("WebSite ="+webSites[i]+" catcount="+catCount);
				for(j=0;j<catCount;j++) {
					for(k=0;k<numOutputFields;k++) {
						details[j][k] =categoryResult[i][j][k];
						System.out.print(details[j][k]+"\t");
					}
					System.out.println("");
					objectData[i].add(details[j]);
				}
			}
		} catch (RuntimeException jex) {/*which also shows that the
	   shared memory is invalid */
			System.out.println("TransResultSet: JNI Exception in  getResult() for ");
			// As with other failures, the attachment is reset here, so the next call attaches again.
			resetTest();
			return null;
		}
		return objectData ;
	}
	private void printAndCopy(String[]pr , String []copy) {
		// Copies by reference, as far as copy is long.
		for(int i=0;i<pr.length && i<copy.length;i++)
			copy[i]=pr[i];
	}
}
