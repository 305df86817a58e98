/*
 * Runs the CLUSTER GROUP command and counts the groups reported online, offline and partially
 * online. The three counts are added as one measure row, or three -5 values when the command
 * yields nothing usable. Offline groups named in the exclude_cluster_offline_groups parameter are
 * not counted. The raw lines for each state are kept in ddHash under "online", "offline" and
 * "partially", and computeMeasures replaces ddHash with a new table before each parse.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClusterGroupTest extends GenericTest
{
  private EgUtilities egutil;
  String s_cmd;
  boolean debug ;
  public Hashtable ddHash = new Hashtable() ;
  /**
   * Lowercased, trimmed group names from the comma-separated exclude parameter; they are used only
   * when isexclude is true.
   */
  ArrayList exc_gp_list = null;
  boolean isexclude = false;
  public static void main(String args[])
  {
    Hashtable initParams=new Hashtable();
    new ClusterGroupTest(args).computeMeasures(initParams);
    
  }
  
  public void freeTest(){
    ddHash = null;
  } 
  
  public ClusterGroupTest(String[] args)
  {
    super(args);
    
    setMeasureCount(3);
    isDynamicInfoTest = true;
    s_cmd = "CLUSTER GROUP";
    String par;
	par = getValueForParam("debug");
	if(par != null && 	(par.equalsIgnoreCase("yes") || par.equalsIgnoreCase("true"))){
	  debug = true;
	}else{
	  debug = false;
	}
	 	
    String s_exc_cluster_offline_groups="none";
    s_exc_cluster_offline_groups = getValueForParam("exclude_cluster_offline_groups");
    
    // A missing parameter or "none" in any letter case turns exclusion off.
    if ((s_exc_cluster_offline_groups==null)||(s_exc_cluster_offline_groups.equalsIgnoreCase("none")))
		s_exc_cluster_offline_groups="none" ;
    exc_gp_list=new ArrayList();
    if (!s_exc_cluster_offline_groups.equalsIgnoreCase("none"))	{
	   StringTokenizer st = new StringTokenizer(s_exc_cluster_offline_groups, ",");
	   while(st.hasMoreTokens())
		  {
			String s_tmp_str=st.nextToken().trim().toLowerCase();		 							
			exc_gp_list.add(s_tmp_str);
		  }
	    isexclude = true;
	   }
  }
  
  public void computeMeasures( Hashtable initParams)
  {
    ddHash= new Hashtable();
    // getCommandOutput returns null on empty output or on any error line, which leads to the -5
    // branch.
    ArrayList a_output = getCommandOutput(s_cmd);
    if(debug)System.out.println(" ARRAYLIST A_OUTPUT is "+a_output);
    if(a_output==null||a_output.size()<=0)
    {
    	ArrayList a_prep = new ArrayList(); 
    	a_prep.add(new Double(-5));
    	a_prep.add(new Double(-5));
    	a_prep.add(new Double(-5));
    	
    	
    	addNewMeasure(a_prep);
      return;
    	
    }
    	
    addNewMeasure( a_output);
  }
  
  public ArrayList getCommandOutput(String s_cmd)
  {
	 double onlinegroups=0;
	 double offlinegroups=0;
	 double partiallygroups=0;
	 
	 ArrayList a_on =new ArrayList();
	 ArrayList a_off =new ArrayList();
	 ArrayList a_prt =new ArrayList();
	 
	 
	 ArrayList a_parsed_output = new ArrayList();
	 ArrayList a_errors=null;
	 ArrayList a_output=null;
	 String S_TEMP;
	 if((s_cmd) == null || (s_cmd.length()==0)){
		 return null;
	 }
	 egutil = EgUtilities.createInstance();
	  
	 ArrayList a_final_output = egutil.getExecOutputLines((s_cmd));
	 	 
	
	
	 if(a_final_output == null || a_final_output.size()==0)
	 {
	   return null;	
	 }
	 else
	 {
		
	   // Element 0 is the list of output lines and element 1 the list of error lines.
	   a_output=(ArrayList) a_final_output.get(0);
	   
	   a_errors=(ArrayList) a_final_output.get(1);
	 
	 }
	
	
	if(a_output == null || a_output.size()==0)
		return null;
	else
 	{
	    if(a_errors == null || a_errors.size()==0)
	    {
	    	for(int j=0;j<a_output.size();j++)
	    	{
	    		S_TEMP=(String)a_output.get(j);
	    		if(debug)System.out.println(" S_TEMP   "+S_TEMP);
	    		
	    		// Blank lines, lines containing "status" and lines starting with "-" are skipped.
	    		// The next check counts a line as online only if it lacks "partially", so
	    		// "Partially Online" adds only to the partially count.
	    		if(S_TEMP == null || S_TEMP.trim().length()==0||(S_TEMP.toLowerCase().indexOf("status") > -1)||(S_TEMP.toLowerCase().startsWith("-")))
	    		   continue;
	    	   else if(S_TEMP.trim().toLowerCase().indexOf("online") > -1 && S_TEMP.trim().toLowerCase().indexOf("partially") == -1)
	    		{
	    	    onlinegroups=onlinegroups+1;
	    	    a_on.add(S_TEMP);
	    	    }
	    	    ddHash.put("online",a_on);
	    	   if (S_TEMP.trim().toLowerCase().indexOf("offline") > -1)
	    	   {
	    		   if(isexclude)	    		  
	    		   {
	    			 // E.g. "SQL Group  NODE1  Offline" gives "SQL Group  NODE1" before "offline",
	    			 // then the text before its last space, "sql group", which is matched against
	    			 // the exclude list.
	    			 String tmp_str=S_TEMP.substring(0,S_TEMP.toLowerCase().indexOf("offline")).trim();
	    			 String gp=tmp_str.substring(0,tmp_str.lastIndexOf(" ")).trim().toLowerCase();		 	
	    			 // An excluded group skips the rest of the loop body, so it is also left out
	    			 // of a_off and the partially count.
	    			 if(exc_gp_list.contains(gp))
	    			 {continue;
	    			 }
	    			 
	    		   }
	    		   
	    		 offlinegroups=offlinegroups+1;
	    	     a_off.add(S_TEMP);
	    	   }
	    	   ddHash.put("offline",a_off);
	    	   if (S_TEMP.trim().toLowerCase().indexOf("partially") > -1)
	    	   {
	    	     partiallygroups=partiallygroups+1;
	    	     a_prt.add(S_TEMP);
	    	    }
	    	   ddHash.put("partially",a_prt);
	    	    	   
	    	   
	        }
	       	     
	     	
	   }
	    else
	    {
	    	if(debug)System.out.println(" ERROR IS   "+a_errors);
	    	return null;
	     	
	    }
	}

	// Counts are returned in the order online, offline, partially, matching the three -5
	// placeholders.
	a_parsed_output.add(new Double(onlinegroups));
	a_parsed_output.add(new Double(offlinegroups));
	a_parsed_output.add(new Double(partiallygroups));
	return a_parsed_output;
	 
  }
  
}
