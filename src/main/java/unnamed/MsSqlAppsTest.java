/*
 * Collects per-application figures from a SQL Server instance and reports each as a measure named
 * after the application, plus an "all" total. The constructor reads connection settings, exclude
 * patterns and a timeout from test parameters. computeMeasures opens MsSqlDbStats on the master
 * database, fetches the top applications, closes the connection and turns each row into a
 * three-value measure. Names seen in earlier runs stay in allApps, so an application that is
 * absent is reported as zero. infoCaseList and infoCaseHash keep descriptor names stable when
 * spellings differ only in case, and freeTest moves appsDD to lastDD for MsSqlAppsTest_DD to
 * compare against.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MsSqlAppsTest extends GenericTest
{
    public String user;
    public String passwd;
    public String instance=null;
    public String domain="none";
    public String ssl = "false";
    private static final int i_measureCount = 3;
    /**
     * appsDD caches the drill-down rows for the current run, lastDD holds the previous run's rows
     * and actualDD the rows that changed; computeMeasures resets two of them so MsSqlAppsTest_DD
     * fetches afresh each cycle.
     */
    public ArrayList appsDD = null;
    public ArrayList lastDD=null;
    public ArrayList actualDD=null;
    /**
     * Every application name reported in any run so far; the code only ever adds to it.
     */
    private ArrayList allApps = new ArrayList();
    /**
     * Kept after a successful run so the drill-down can reopen its connection; null after a failed
     * run or freeTest.
     */
    public MsSqlDbStats sp=null;
    public String [] excludePatterns=null;
    private boolean isNTLMv2 = false;
    protected int timeoutSecs = 120;
	/**
	 * Maps a lower-cased application name to every spelling of it seen so far; the list size gives
	 * the next __Copy number.
	 */
	private Hashtable infoCaseHash= new Hashtable();
	/**
	 * Descriptor names already passed to addNewMeasure, including __CopyN forms; never cleared.
	 */
	private ArrayList infoCaseList= new ArrayList();


    public MsSqlAppsTest(String[] a)
    { 
        super(a);
		setMeasureCount(MsSqlAppsTest.i_measureCount);
        String tmpStr;

        user = getValueForParam("user");
        
        tmpStr = getValueForParam("password");
        passwd = tmpStr;
        instance = getValueForParam("instance");

		domain = getValueForParam("domain");

        ssl = getValueForParam("ssl");

        String tmpExcludePattern = getValueForParam("excludePattern");

		if(domain==null)
			domain="none";

        // A missing password, or the word NULL or none in any case, means an empty password.
        if (( passwd == null)||( passwd.equalsIgnoreCase("NULL"))||(passwd.equalsIgnoreCase("none"))) passwd = "";
       
        if ( (tmpExcludePattern!=null)&& (!tmpExcludePattern.equalsIgnoreCase("none")) )
        {
            // A comma-separated list such as "tempdb*,*agent" gives two patterns; "none" leaves
            // excludePatterns null, so nothing is excluded.
            StringTokenizer tempSt = new StringTokenizer (tmpExcludePattern,",");
            int ii = tempSt.countTokens();
            excludePatterns = new String[ii];
            for (int jj=0;jj<ii;jj++) excludePatterns[jj] = tempSt.nextToken();
        }
        
        // Only true, yes or y (any case, trimmed) turn NTLMv2 on.
        tmpStr = getValueForParam("isntlmv2");
        if (tmpStr != null && (tmpStr.trim().equalsIgnoreCase("true") || tmpStr.trim().equalsIgnoreCase("yes") || tmpStr.trim().equalsIgnoreCase("y")))
            isNTLMv2 = true;
        else
            isNTLMv2 = false;
        
        // y or yes becomes "true"; any other value, including null, goes to MsSqlDbStats
        // unchanged.
        if ( (ssl!=null) && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")) )
            ssl = "true";
		isDynamicInfoTest=true;
		needAgentlessDD=true;

        tmpStr = getValueForParam("timeout(seconds)");
        // A missing, NULL, none or non-numeric timeout falls back to 120 seconds.
        if (( tmpStr == null)||( tmpStr.equalsIgnoreCase("NULL"))||(tmpStr.equalsIgnoreCase("none")))   tmpStr = "120";
		try
		{
			timeoutSecs = Integer.parseInt(tmpStr);
		}
		catch(Exception e)
		{
			timeoutSecs=120;
		}
    }

    //returns true if ss should be excluded, else returns false
    public boolean excludeInfo(String ss)
    {
        // Each pattern is split on '*' and matches when its pieces occur in ss in order,
        // case-sensitively and without anchoring to either end; e.g. "sql*agent" matches "my sql
        // agent" ("sql" found, then "agent" in the rest) but not "agent sql".
        boolean boo=false;

        if (excludePatterns==null) return false;

        for(int pp=0;pp<excludePatterns.length;pp++)
        {
            // ts starts again from the whole of ss for each pattern.
            String ts = ss;
            String pattern = excludePatterns[pp];
            // A pattern made only of stars yields no tokens, leaves boo false and so never
            // excludes.
            StringTokenizer st = new StringTokenizer(pattern,"*");

            //check whether all tokens of this pattern exist in ss in the same order
            while(  st.hasMoreTokens()  )
            {
                String token = st.nextToken();

                int ind = ts.indexOf(token);

                if (ind<0)
                {
                    boo=false;
                    break;
                }

                boo=true;

                //now go to rest of the string, after this token
                ts = ts.substring(ind+token.length());
            }

            if (boo) return boo;
        }
        return boo;
    }


    public void computeMeasures(Hashtable report)
    {
        try
        {
            appsDD=null;
            actualDD=null;

            // The connection is held only for the getTopApps query; the sp object itself is kept
            // for the drill-down.
            sp = new MsSqlDbStats(targetHost, portNo, "master", user, passwd,domain,instance,ssl,true,isNTLMv2,timeoutSecs);
            sp.setConnection(timeoutSecs);

            ArrayList tempList = sp.getTopApps();
            sp.close();

            ArrayList outMeasList = new ArrayList();

            // Each row is read as [name, value1, value2, value3]. A null list reports every known
            // application with -1 values and an empty list with zeros; neither case applies the
            // exclude patterns or adds an "all" measure.
            if ( (tempList==null)||(tempList.size()==0) )
            {
                double ddd=0d;
                if (tempList==null) ddd=-1d;

                //pass all apps data as ZERO
                for (int kk=0;kk<allApps.size();kk++)
                {
                    ArrayList tmp = new ArrayList();
                    tmp.add(new Double(ddd));
                    tmp.add(new Double(ddd));
                    tmp.add(new Double(ddd));

                    ArrayList tt1=new ArrayList();
                    tt1.add((String)allApps.get(kk));
                    tt1.add(tmp);

                    outMeasList.add(tt1);
                }
            }
            else
            {
                double totalcpu=0d;
                double totalTime=0d;


                    // The clone starts with every known name and loses each name returned this
                    // run, so what is left are apps seen before but absent now, which are reported
                    // as zeros below.
                    ArrayList clonedAllApps = (ArrayList)allApps.clone();

                    for(int jj=0;jj<tempList.size();jj++)
                    {
                        ArrayList measList = new ArrayList(measureCount);

                        ArrayList temp = (ArrayList)tempList.get(jj);

                        String info = (String)temp.get(0);
                        if( !allApps.contains(info) )
                            allApps.add(info);
                        else
                            clonedAllApps.remove(info);

                        // A row missing any value is skipped, but the values read before the null
                        // have already been added to the totals.
                        Double d0 = (Double) temp.get(1);
                        if(d0==null)
                        {
                            continue;
                        }
                        else
                            totalcpu+=d0;

                        Double d1 = (Double) temp.get(2);
                        if(d1==null)
                        {
                            continue;
                        }
                        else
                            totalTime+=d1;

                        Double d2 = (Double) temp.get(3);
                        if(d2==null)
                        {
                            continue;
                        }
                        measList.add(d0);
                        measList.add(d1);
                        measList.add(d2);
                        // Excluded apps are left out of the output but still count in the totals.
                        if (excludeInfo(info)) continue;

                        ArrayList tt=new ArrayList();
                        tt.add(info);
                        tt.add(measList);

                        outMeasList.add(tt);
                    }

                //pass rest of the apps data as ZERO
                for (int kk=0;kk<clonedAllApps.size();kk++)
                {
                    ArrayList tmp = new ArrayList();
                    tmp.add(new Double(0d));
                    tmp.add(new Double(0d));
                    tmp.add(new Double(0d));

                    if (excludeInfo((String)clonedAllApps.get(kk))) continue;

                    ArrayList tt1=new ArrayList();
                    tt1.add((String)clonedAllApps.get(kk));
                    tt1.add(tmp);

                    outMeasList.add(tt1);
                }

                double cpuRatio=0;

                // The "all" ratio is totalTime/totalcpu, e.g. 10 and 4 give 2.5; it stays 0 when
                // totalcpu is 0.
                if (totalcpu>0) cpuRatio = totalTime/totalcpu;

                ArrayList atl = new ArrayList();
                atl.add(new Double(totalcpu));
                atl.add(new Double(totalTime));
                atl.add(new Double(cpuRatio));
                addNewMeasure("all",atl);

            }
			System.out.println(entity + ":outMeasList::"+outMeasList+" targetHost :" +targetHost+" reportingName :" +reportingName +" Port :" +portNo +" Instance : " +instance);

			if (outMeasList!=null && outMeasList.size()>0)
			{
				String measDesc ="";
				String uniqueDesc="";
				for(int i=0;i<outMeasList.size();i++)
				{
						ArrayList tt1=(ArrayList)outMeasList.get(i);	
						String remInfo=(String)tt1.get(0);
						ArrayList remValues=(ArrayList)tt1.get(1);

						boolean isNew=true;
						String lcNewInfo=remInfo.toLowerCase();

						if (infoCaseList!=null && infoCaseList.size()>0)
						{
							// The first stored name that matches decides the descriptor, so a
							// spelling that was once given a __CopyN name keeps it in later runs.
							for (int j=0;j<infoCaseList.size();j++)
							{
									String remDesc=(String)infoCaseList.get(j);
									// A stored name with "__" is compared whole and by its part before the last "__";
									// any other stored name matches on the exact spelling only.
									if(remDesc.indexOf("__")>-1)
									{
										String exactInfo=remDesc.substring(0,remDesc.lastIndexOf("__"));
										System.out.println(entity + ":exactInfo::"+exactInfo);
										if (remInfo.equals(exactInfo) || remInfo.equals(remDesc))
										{
											isNew=false;
											measDesc =remDesc;
											break;
										}
									}
									else if(infoCaseList.contains(remInfo))	
									{
										isNew=false;
										measDesc=remInfo;
										break;
									}
							}
						}
							
						if (isNew)
						{
							System.out.println(entity + ":measDesc is a new info::"+remInfo);						
							if(infoCaseHash!=null && infoCaseHash.size()>0)
							{
								// Example: "App" is stored first; a later "APP" finds key "app"
								// with list [App] of size 1, so it is reported as "APP__Copy1"; in
								// the next run "APP" matches that entry's part before "__" and
								// reuses it.
								if(infoCaseHash.containsKey(lcNewInfo))
								{
									ArrayList remArr=(ArrayList)infoCaseHash.get(lcNewInfo);
									int size=remArr.size();
									//record the info; its measure gets a suffix __CopyN
									String addStr=remInfo;
									remArr.add(addStr);
									infoCaseHash.put(lcNewInfo,remArr);
									String finalStr=remInfo+"__Copy"+size;
									//add this value to list
									measDesc=finalStr;
	                            	infoCaseList.add(finalStr);
								}
								//If not found add new
								else
								{
									ArrayList tmpArr=new ArrayList();
									tmpArr.add(remInfo);
	                            	//add this value to list
                                    infoCaseList.add(remInfo);
									infoCaseHash.put(lcNewInfo,tmpArr);
									measDesc=remInfo;
								}
							}
							//Initially when hash is empty
							else
							{
								ArrayList tmpArr=new ArrayList();
								tmpArr.add(remInfo);
								infoCaseHash.put(lcNewInfo,tmpArr);
	                            //add this value to list
                                infoCaseList.add(remInfo);
								measDesc=remInfo;
							}
						}
						System.out.println(entity + ":Passing measure INFO::"+measDesc+"::"+remValues);
						// Both the returned rows and the zero-filled rows reach addNewMeasure
						// here, after the "all" measure.
						addNewMeasure(measDesc,remValues);
						
				}	
				System.out.println(entity + ":infoCaseList::"+infoCaseList+" targetHost :" +targetHost+" reportingName :" +reportingName +" Port :" +portNo +" Instance : " +instance);
				System.out.println(entity + ":infoCaseHash::"+infoCaseHash+" targetHost :" +targetHost+" reportingName :" +reportingName +" Port :" +portNo +" Instance : " +instance);
	        
			}
        }
        catch (Exception e)
        {
            // Clearing sp makes the drill-down return without querying until a later run succeeds.
            sp.close();
			sp=null;
            logToErrorFile(  "Error :", entity+ " computeMeasures targetHost :" +targetHost+" reportingName :" +reportingName +" Port :" +portNo, e.toString() );
			e.printStackTrace();
        }
    }

    public void freeTest()
    {
        // Keeping this run's rows as lastDD lets the next drill-down list only rows that are new
        // or whose value changed.
        lastDD=appsDD;
        appsDD=null;
        actualDD=null;
        sp=null;
    }

    /**
     * Runs one collection with command-line parameters.
     */
    public static void main(String[] args)
    {
        MsSqlAppsTest sapp = new MsSqlAppsTest(args);
        Hashtable r = new Hashtable();
        sapp.computeMeasures(r);
    }
}
