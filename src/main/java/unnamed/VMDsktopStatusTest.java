/*
 * Runs a desktop-state script, parses its output into per-pool tables of machines grouped by
 * state, and reports one measure row per pool plus a "Summary" row. computeMeasures gets the
 * script's output lines from executeCmd. It fills the four state tables through addingVmdetails
 * and records pool names through ispoolExists. A second pass counts each pool's entries with
 * addVmCount and hands five values per pool to addNewMeasure. The state tables and pool list are
 * rebuilt at the start of every computeMeasures call, so they hold only the latest run's data.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VMDsktopStatusTest extends VMwareViewBase
    {
    /**
     * Path of the script run by the latest computeMeasures call; overwritten on each call.
     */
    public String cmd = null;
    /**
     * Last detail record built, in the form name;type;pool;status; it is overwritten for each
     * matched machine line.
     */
    String vmdetails = null;
                      
    /**
     * These four tables map a pool name to an ArrayList of detail strings for the machines in that
     * state; all are replaced by fresh tables at the start of computeMeasures.
     */
    public Hashtable Readyvms = null;
    public Hashtable Errorvms = null;
    public Hashtable Maintenancevms = null;
    public Hashtable Deletingvms = null;
    /**
     * Distinct pool names in first-seen order; this order sets the order of the per-pool measure
     * rows.
     */
    ArrayList poolList = null;
    /**
     * Scratch list used only inside addVmCount.
     */
    ArrayList vmDetailList = null;
    
    
    /**
     * Runs one collection pass with an empty threshold table, for standalone use.
     */
    public static void main (String args[])
    {
        VMDsktopStatusTest obj = new VMDsktopStatusTest(args);
        Hashtable mytable = new Hashtable();

        obj.computeMeasures(mytable);
    }
	
	public VMDsktopStatusTest (String[] args)
	{
		super(args);
		// Five values per row: ready, error, maintenance and deleting counts, then the error
		// percentage.
		setMeasureCount(5);
	}
   
   	/**
   	 * Returns list 0 of the exec helper's result as the output lines, or null when the helper
   	 * returns null or fewer than two lists. List 1 is printed when non-empty but does not stop the
   	 * output lines from being returned.
   	 */
   	public ArrayList executeCmd(String cmd){
   	    ArrayList output =null;
        ArrayList alino = null;
    
        output = EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
        
        if ((output != null) && (output.size() >= 2))
        {
            alino = (ArrayList)output.get(0);
                    
            ArrayList alErr = (ArrayList) output.get(1);
                
            if( (alErr != null) && (alErr.size() > 0) )
            {
                String errMsg = alErr.toString();
                System.out.println("errMsg:"+errMsg);
            }
         }
        return alino;
    
   	}
	    
    public void computeMeasures (Hashtable threshHoldTable)
    {
        // totalVm stays 0 unless a Total line appears, which keeps the Summary percentage at 0;
        // the -5.0 values are overwritten for each pool before use.
        double ready = -5.0, error = -5.0, maintenance = -5.0, deleting = -5.0,calculated = -5.0, totalVm = 0.0 ;
        String poolname = null;
        String vmname= null;
        String vmtype= null;
        String vmstate= null;
        String vmstatus=null;
        String vmpool =null;
        poolList = new ArrayList();
        Readyvms = new Hashtable();
        Errorvms = new Hashtable();
        Maintenancevms = new Hashtable();
        Deletingvms = new Hashtable();
        ArrayList alLinesInputVMware = null;
        StringTokenizer vmnameToken = null;
        StringTokenizer st = null;
        StringTokenizer poolToken = null;
		
        // Default script location under the install directory; replaced by the signed-script copy
        // when signed scripts are enabled.
        cmd = EgInstallInfo.getInstallDir()+ "/lib/ViewDesktopState.ps1";
        
        if (EgMainAgent.isPSSignedScriptEnabled)
        {
             cmd = EgInstallInfo.getInstallDir()+ "/bin/PSSignedScripts/lib/ViewDesktopState.ps1";
        }
        
        alLinesInputVMware = executeCmd(cmd);
        
        // No output means no measures at all for this run, not even a Summary row.
        if( alLinesInputVMware == null || alLinesInputVMware.size() == 0)
        {
            return;
        }
        
        int size = alLinesInputVMware.size();
      
        for(int i=0;i < size;i++)
        {
            String vmValue = (String)alLinesInputVMware.get(i);
        
            vmValue = vmValue.trim();
        
            if( vmValue == null || vmValue.length() == 0 )
            {
                continue;
            }
        
            String excoff = vmValue;
            
        
            // A line such as "Total = 12" sets totalVm to 12.0. The text after the first '=' must
            // parse as a number, or Double.valueOf throws NumberFormatException out of this
            // method.
            if(excoff.startsWith("Total"))
            {
                excoff = excoff.substring(excoff.indexOf("=")+1,excoff.length());//For Total.
                excoff= excoff.trim();
                totalVm = Double.valueOf(excoff);
            }
            // Machine lines are ';'-separated with at least four fields: name and type, state,
            // status, and a ','-separated pool field.
            if(excoff.startsWith("VM"))
            {
                st = new StringTokenizer(excoff,";");//For VM value
            
                if(st.countTokens() >=4)
                {
                    vmname= st.nextToken();
                    // Keeps the text after the first '='; with no '=' indexOf gives -1 and the
                    // whole token is kept.
                    vmname= vmname.substring(vmname.indexOf("=")+1,vmname.length());
                    
                    if(vmname == null)
                    {
                        continue;
                    }
                    vmname= vmname.trim();
                    // The value must hold a space, e.g. "VM = desk01 Linked" gives name "desk01"
                    // and type "Linked". A line without a space is skipped entirely, so its pool
                    // is not recorded.
                    int spaceindex =  vmname.indexOf(" ");
                    if (spaceindex >=0){
                        vmtype =vmname.substring(spaceindex+1);
                        vmname =vmname.substring(0,spaceindex);
                        vmname =vmname.trim();
                        vmtype =vmtype.trim();
                        
                        vmstate = st.nextToken();
                        vmstate = vmstate.trim();//For vm state
                   
                        vmstatus = st.nextToken();
                        vmstatus = vmstatus.trim();//For vm status
                    
                        String VMpoolv = st.nextToken();
                        VMpoolv = VMpoolv.trim();//For vm pool
                        poolToken =new StringTokenizer(VMpoolv,",");
                        // Only the first of at least five comma parts is used as the pool field,
                        // and the other four are read and discarded. With fewer parts, poolname
                        // keeps its value from an earlier line, or stays null and the line is
                        // skipped.
                        if(poolToken.countTokens() >=5)
                        {
                            poolname =poolToken.nextToken();    
                            poolToken.nextToken();     
                            poolToken.nextToken();     
                            poolToken.nextToken();     
                            poolToken.nextToken();  
                        }
                        if(poolname == null){
                            continue;
                        }
                        poolname= poolname.trim();
                        // After the trim, "Pool = Sales" becomes " Sales": the text after the
                        // first '=' is not trimmed again, so its leading space is kept in the pool
                        // name.
                        poolname= poolname.substring(poolname.indexOf("=")+1,poolname.length());
                        // The pool is recorded even when the state matches none of the four below,
                        // so such a pool still gets a row of zero counts.
                        boolean poolExists = ispoolExists(poolList,poolname);
                        if( ! poolExists){
                            poolList.add(poolname);
                        }
                        // State matching ignores case, and a machine in any other state is added
                        // to no table.
                        if( vmstate.equalsIgnoreCase("READY"))
                        {
                            vmdetails =vmname+";"+vmtype+";"+poolname+";"+vmstatus;
                            Readyvms =  addingVmdetails(poolname,vmdetails,Readyvms);
                        }
                        else if(vmstate.equalsIgnoreCase("ERROR"))
                        {
                            vmdetails =vmname+";"+vmtype+";"+poolname+";"+vmstatus;
                            Errorvms =  addingVmdetails(poolname,vmdetails,Errorvms);
                        }
                        else if (vmstate.equalsIgnoreCase("MAINTENANCE"))
                        {
                            vmdetails =vmname+";"+vmtype+";"+poolname+";"+vmstatus;
                            Maintenancevms =  addingVmdetails(poolname,vmdetails,Maintenancevms);
                        }
                        else if (vmstate.equalsIgnoreCase("DELETING"))
                        {
                            vmdetails =vmname+";"+vmtype+";"+poolname+";"+vmstatus;
                            Deletingvms =  addingVmdetails(poolname,vmdetails,Deletingvms);
                        }
                    }
                }
            }
   
        }
        vmnameToken = null;
        poolToken = null;
         int size1 = poolList.size();
         double sysReadyCount = 0.0,sysErrorCount = 0.0, sysMainCount = 0.0, sysDeletingCount = 0.0,sysToatlCount = 0.0,sysnum = 0.0;
         
         for(int i=0;i<size1;i++)
         {
               Hashtable PoolVmCounthash = new Hashtable();
               ArrayList PoolvmCountlist = new ArrayList();
               String pool = (String)poolList.get(i);
               
               // addVmCount gives 0.0 when the pool has no entry in that state table.
               ready = addVmCount(Readyvms,pool);
               error = addVmCount(Errorvms,pool);
               maintenance = addVmCount(Maintenancevms,pool); 
               deleting = addVmCount(Deletingvms,pool);  
               // Error share of the pool's counted machines, e.g. 1 error with 3 ready and 1 in
               // maintenance gives 1/5*100 = 20.0; it stays 0 when the pool has no counted
               // machines.
               double sum = ready+error+maintenance+deleting;
               double perCent = 0.0;
               if (sum>0){
                   perCent = (error/sum)*100;
               }
               
               // The add order must match the five-measure order: ready, error, maintenance,
               // deleting, percentage.
               PoolvmCountlist.add(new Double(ready));
               PoolvmCountlist.add(new Double(error));
               PoolvmCountlist.add(new Double(maintenance));
               PoolvmCountlist.add(new Double(deleting));
               PoolvmCountlist.add(new Double(perCent));
               PoolVmCounthash.put(pool,PoolvmCountlist);
               
               sysReadyCount +=ready;
               sysErrorCount +=error;
               sysMainCount +=maintenance;
               sysDeletingCount +=deleting;
               // The row is reported with the pool name as its descriptor.
               addNewMeasure(pool,PoolvmCountlist);
         }  
         // The Summary row is reported only when at least one pool was seen.
         if((poolList != null) && (poolList.size() >0))
         {
             if (totalVm>0){
                 // The Summary percentage divides by the script's reported Total, not the sum of
                 // counted states, e.g. 4 errors with Total = 50 gives 8.0.
                 sysnum = (sysErrorCount/totalVm)*100;
             }
              ArrayList PoolvmCountlist = new ArrayList();
              PoolvmCountlist.add(new Double(sysReadyCount));
              PoolvmCountlist.add(new Double(sysErrorCount));
              PoolvmCountlist.add(new Double(sysMainCount));
              PoolvmCountlist.add(new Double(sysDeletingCount));
              PoolvmCountlist.add(new Double(sysnum));
              addNewMeasure("Summary", PoolvmCountlist);
         }
    }
    
    /**
     * Appends the detail string to the pool's list in vmTable, creating the list on first use, and
     * returns the same table it was given; duplicate strings are kept.
     */
    Hashtable addingVmdetails(String poolname,String vmvdetails, Hashtable vmTable)
    {
          ArrayList vmdlist = null;
          if(vmTable.containsKey(poolname))
          {
              vmdlist  = (ArrayList) vmTable.get(poolname);
              vmdlist.add(vmvdetails);
            }
            else 
            {
                 vmdlist = new ArrayList();
                 vmdlist.add(vmvdetails);
             }
             vmTable.put(poolname,vmdlist);
             
          return vmTable; 
    }
    
    /**
     * Number of detail entries for the pool, or 0.0 when it has no list; the vmDetailList field is
     * used as scratch and cleared after counting.
     */
    private double addVmCount(Hashtable counttable,String pool) 
    {
        double count = 0.0;
        vmDetailList = (ArrayList) counttable.get(pool);
        if( (vmDetailList != null) && (vmDetailList.size() >0) ) 
        {
            count = (double)vmDetailList.size();
            vmDetailList = null;
        }
        
        return count;
    }
    
     /**
      * True only when the list is non-null, non-empty and contains the name by equals.
      */
     private boolean ispoolExists(ArrayList poollist,String poolname)
    {
        boolean isExists = false;
        if( (poollist == null) || (poollist.size() == 0) ) 
        {
            return isExists;
        }
        
        if(poollist.contains(poolname)) 
        {
            isExists = true;
        }
        else
        {
            isExists = false;
        }
        
        return isExists;
    }
}
