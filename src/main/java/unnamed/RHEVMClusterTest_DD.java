/*
 * Supplies the detailed-diagnosis rows for three cluster measures from the detail tables that
 * RHEVMClusterTest filled in its last computeMeasures. Each method strips a leading '+' from info
 * to get the 'dcName:clusterName' key. It then writes one four-column line per stored row with
 * addLine, separated by fieldSep, and calls uploadResults with info exactly as received. When the
 * table, or the rows for the key, are missing or empty, a method returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RHEVMClusterTest_DD extends EgTest_DD
{
  /**
   * Holds the result of the most recent uploadResults call made by any of the three methods.
   */
  boolean uploadStatus = false;
  public RHEVMClusterTest_DD(String name)
  {
    super(name);
  }

   public void Powered_on_vms_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest ip_test_object) 
      {
      String od_dd = info;
      Hashtable vms_pon_table =null;
      try
      {
          // The key is looked up without the '+', but od_dd keeps the original text for the
          // upload.
          if (info.startsWith("+")) 
          {
              info = info.substring(1);
          }
          
          // ip_test_object must be the RHEVMClusterTest that produced the measure. Any other type
          // throws, the exception is printed, and the upload still runs with no lines added.
          vms_pon_table = ((RHEVMClusterTest) ip_test_object).vms_powerdOnDD;
          if(vms_pon_table == null || vms_pon_table.size()<=0)
          {
        	  return;
          }
          
          ArrayList vmsRows = (ArrayList)vms_pon_table.get(info);
          if(vmsRows == null || vmsRows.size()<=0)
          {
        	  return;
          }
          
          int dd_index=vmsRows.size();
          
          ArrayList vmInfo = new ArrayList();
          
          for (int i=0;i< dd_index;i++)
          {
        	 vmInfo = (ArrayList)vmsRows.get(i);
        	 // Powered-on rows have exactly three items; shorter ones are skipped.
        	 if(vmInfo == null || vmInfo.size()<3)
        	 {
        		 continue;
        	 }
        	 String vmName = (String)vmInfo.get(0);
        	 String hostName = (String)vmInfo.get(1);
        	 String dispAddr = (String)vmInfo.get(2);
        	
        	 
             // Columns are VM, status, host and address; the status column is '-' because every VM
             // in this table is up.
             addLine(vmName+ fieldSep +"-"+fieldSep+hostName+fieldSep+dispAddr);
              
          }
        } 
       catch (Exception e)
       {
            e.printStackTrace();
       }

    try 
    {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, od_dd, msmtHost, msmtTime, state);
      if (uploadStatus) 
      {
          return;
      }
    }
    catch (Exception e) 
    {
            // A failed upload is only logged, and uploadStatus keeps its earlier value.
            logToErrorFile("Error", "Exception while uploading");
    } 
  }
   
   
   public void Tot_num_hosts_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest ip_test_object) 
   {
       String od_dd = info;
       Hashtable num_hosts_table =null;
       try
       {
           if (info.startsWith("+")) 
           {
               info = info.substring(1);
           }
           
           num_hosts_table = ((RHEVMClusterTest) ip_test_object).number_hostDD;
           if(num_hosts_table == null || num_hosts_table.size()<=0)
           {
         	  return;
           }
           ArrayList hostRows = (ArrayList)num_hosts_table.get(info);
           if(hostRows == null || hostRows.size()<=0)
           {
         	  return;
           }
                    	  
           int dd_index=hostRows.size();
           ArrayList hostInfo = new ArrayList();
           for (int i=0;i< dd_index;i++)
           {
         	  hostInfo = (ArrayList)hostRows.get(i);
       		 if(hostInfo == null || hostInfo.size()<2)
       		 {
       			 continue;
       		 }
       		 String hostName = (String)hostInfo.get(0);
           	 String hostAddr = (String)hostInfo.get(1);
               // Host rows fill only the last two columns and leave '-' in the VM and status
               // columns.
               addLine("-"+ fieldSep +"-"+fieldSep +hostName+fieldSep+hostAddr);
          }
         } 
        catch (Exception e)
        {
             e.printStackTrace();
        }

     try 
     {
       uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, od_dd, msmtHost, msmtTime, state);
       if (uploadStatus) 
       {
           return;
       }
     }
     catch (Exception e) 
     {
             logToErrorFile("Error", "Exception while uploading");
     } 
   }
   
   public void Other_vms_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest ip_test_object) 
   {
       String od_dd = info;
       Hashtable other_vms_table =null;
       try
       {
           if (info.startsWith("+")) 
           {
               info = info.substring(1);
           }
           
           other_vms_table = ((RHEVMClusterTest) ip_test_object).other_vmsDD;
           if(other_vms_table == null || other_vms_table.size()<=0)
           {
         	  return;
           }
           ArrayList vmsRows = (ArrayList)other_vms_table.get(info);
           if(vmsRows == null || vmsRows.size()<=0)
           {
         	  return;
           }
                    	  
           int dd_index=vmsRows.size();
           
           ArrayList vmInfo = new ArrayList();
           
           for (int i=0;i< dd_index;i++)
           {
        	   vmInfo = (ArrayList)vmsRows.get(i);
        	 // Other-VM rows carry the raw status as their fourth item, which is written into the
        	 // second column.
        	 if(vmInfo == null || vmInfo.size()<4)
        	 {
        		 continue;
        	 }
        	 String vmName = (String)vmInfo.get(0);
        	 String hostName = (String)vmInfo.get(1);
        	 String dispAddr = (String)vmInfo.get(2);
        	 String status = (String)vmInfo.get(3);
               addLine(vmName+ fieldSep +status+fieldSep +hostName+fieldSep+dispAddr);
   
          
           }
         } 
        catch (Exception e)
        {
             e.printStackTrace();
        }

     try 
     {
       uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, od_dd, msmtHost, msmtTime, state);
       if (uploadStatus) 
       {
           return;
       }
     }
     catch (Exception e) 
     {
             logToErrorFile("Error", "Exception while uploading");
     } 
   }
   
}
