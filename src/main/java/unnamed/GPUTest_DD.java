/*
 * Turns GPU per-process rows and license lines, already gathered into static structures on
 * GPUTestHelper, into result lines for this test and uploads them. Compute_proc_dd looks up the
 * rows for a reporting name and instance. It pulls the value out of each raw "label: value" entry
 * with getToken and joins the values with fieldSep before calling addLine. License_state_dd copies
 * prepared license lines as they are. Both methods call uploadResults after adding lines, but a
 * `return` taken for missing data inside the first try block leaves the method before that upload
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class GPUTest_DD extends EgTest_DD
{
  /**
   * Set by the most recent uploadResults call made by either method.
   */
  boolean uploadStatus = false;

  /**
   * When true, intermediate lists and built lines are printed to standard output.
   */
  public boolean isDebugOn = false;

  public GPUTest_DD(String arg)
  {
    super(arg);
  }

  public void Compute_proc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest thisRef)
  {
    String tInstance = info;
    try
    {
      // A leading "+" is dropped so the instance matches the keys of the per-name table, e.g.
      // "+GPU1" is looked up as "GPU1".
      if (tInstance.startsWith("+"))
      {
        tInstance = tInstance.substring(1);
      }
      // Two-level table: reporting name maps to a table of instance to row list, and each row is
      // an ArrayList of raw "label: value" strings.
      Hashtable mainHash = GPUTestHelper.computeProcess_DD;
      if(mainHash == null || mainHash.size() == 0) return;

      Hashtable subHash = (Hashtable)mainHash.get(reportingName);
      if(subHash == null || subHash.size() == 0) return;

      ArrayList list = (ArrayList)subHash.get(tInstance);
      if (isDebugOn) System.out.println("[GPUTest_DD] Compute_proc_dd -->" + list);

      if(list == null || list.size() == 0) return;

      int size = list.size();
      for (int i=0;i<size;i++)
      {
        ArrayList mList = (ArrayList)list.get(i);
        if (mList == null || mList.size() == 0) continue;
        int tz = mList.size();
        // Three-entry rows are [process id, name, memory], while four-entry rows keep the process
        // id at 0 and name and memory at 2 and 3, with entry 1 skipped; rows of any other size add
        // no line.
        if(tz == 3)
        {
          String tmpProcId = (String)mList.get(0);
          String procId = "N/A";
          if (tmpProcId != null && tmpProcId.length() != 0)
          {
             procId = this.getToken(tmpProcId,"Process ID");
          }
          String tmpName = (String)mList.get(1);
          String name = "N/A";
          if (tmpName != null && tmpName.length() != 0)
          {
              name = this.getToken(tmpName,"Name");
          }
          String tmpGBMemory = (String)mList.get(2);
          String gbMemory = "N/A";
          if (tmpGBMemory != null && tmpGBMemory.length() != 0)
          {
              gbMemory = this.getToken(tmpGBMemory,"Used GPU Memory");
          }
          // Each field stays "N/A" when its raw entry is blank or getToken rejects it, e.g.
          // "1234", "app" and "N/A" joined with fieldSep.
          String temp = procId+fieldSep+name+fieldSep+gbMemory;
          if (isDebugOn) System.out.println("[GPUTest_DD] temp==>"+temp);
          this.addLine(temp);
        }

        else if(tz == 4)
        {
          String tmpProcId = (String)mList.get(0);
          String procId = "N/A";
          if (tmpProcId != null && tmpProcId.length() != 0)
          {
            procId = this.getToken(tmpProcId,"Process ID");
          }

          String tmpName = (String)mList.get(2);
          String name = "N/A";
          if (tmpName != null && tmpName.length() != 0)
          {
              name = this.getToken(tmpName,"Name");
          }
          String tmpGBMemory = (String)mList.get(3);
          String gbMemory = "N/A";
          if (tmpGBMemory != null && tmpGBMemory.length() != 0)
          {
              gbMemory = this.getToken(tmpGBMemory,"Used GPU Memory");
          }
          String temp = procId+fieldSep+name+fieldSep+gbMemory;
          if (isDebugOn) System.out.println("[GPUTest_DD] temp while size is 4==>"+temp);
          this.addLine(temp);
        }
     }
    }
    catch (Exception e)
    {
      // An exception while building lines is only printed, so the upload below still runs with
      // whatever lines were added before it.
      e.printStackTrace();
    }
    
  try
    {
        this.uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if (!(uploadStatus))
        {
          ;
        }
    }
    catch (Exception ex)
    {
      logToErrorFile("Error","Exception while uploading");//NO18N
    }
}

public void License_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state,EgTest thisRef)
{
  String tInstance = info;
    try
    {
            // The instances "++" and "++*" (any case) end the method with no lines and no upload.
            if (tInstance !=null && tInstance.trim().length() > 0 && tInstance.equalsIgnoreCase("++") || tInstance.equalsIgnoreCase("++*"))
            return;
    
      // A flat list of finished lines: blank entries are skipped and the rest are trimmed.
      ArrayList mList = GPUTestHelper.license_DDList;

      if(mList == null || mList.size() == 0) return;

      int size = mList.size();
      for (int i=0;i<size;i++)
      {
        String temp = (String)mList.get(i);
        if(temp == null || temp.length() <= 0) continue;
        this.addLine(temp.trim());
      }      
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    try
    {
        this.uploadStatus = uploadResults(methodName,measureName,reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if (!(uploadStatus))
        {
          ;
        }
    }
    catch (Exception ex)
    {
      logToErrorFile("Error","Exception while uploading");//NO18N
    }
}
/**
 * Splits input on ":" and returns the part after the label when the label contains metrName. With
 * exactly two tokens, the second token is the value. With more, all remaining tokens are rejoined
 * with ":", e.g. "Name : C:\app.exe" gives " C:\app.exe". StringTokenizer drops empty tokens, so
 * "a::b" counts as two tokens. A label mismatch, fewer than two tokens or an unavailability
 * message yields "N/A".
 */
private String getToken(String input,String metrName)
{
   String retValue = "N/A";
   try
   {
     if(input == null || input.length() <= 0) return retValue;
     input = input.trim();

     StringTokenizer st_tokens = new StringTokenizer(input,":");
     if(st_tokens.countTokens() < 2)
     {
         return retValue;
     }

     if(st_tokens.countTokens() == 2)
     {
       String temp = st_tokens.nextToken();
       if(temp == null || temp.trim().length() == 0) return retValue;
       temp = temp.trim();

       // Accepts an exact match in any case, or a case-sensitive substring such as "Used GPU
       // Memory" inside a longer label.
       if(temp.equalsIgnoreCase(metrName) || temp.indexOf(metrName) > -1)
       {
           retValue = st_tokens.nextToken();
           if(retValue == null || retValue.length() <= 0) return "N/A";

           retValue = retValue.trim();
           if( (retValue.indexOf("Not available in WDDM driver model") > -1) || (retValue.indexOf("Not available") > -1) || (retValue.indexOf("Insufficient Permissions") > -1) ||  (retValue.equalsIgnoreCase("Insufficient Permissions")) )
           retValue = "N/A";
       }
     }
     else if(st_tokens.countTokens() > 2)
     {
       String temp = st_tokens.nextToken();
       if(temp == null || temp.trim().length() == 0) return "N/A";
       temp = temp.trim();

       if(temp.equalsIgnoreCase(metrName) || temp.indexOf(metrName) > -1)
       {
         // Unlike the two-token branch, the rejoined value is not trimmed, so a leading space
         // after the first colon is kept.
         retValue = st_tokens.nextToken();
         while(st_tokens.hasMoreTokens())
         {
           retValue += ":"+st_tokens.nextToken();
         }
         if((retValue.indexOf("Not available") > -1) || (retValue.indexOf("Not available in WDDM driver model") > -1) || (retValue.indexOf("Insufficient Permissions") > -1) ||(retValue.equalsIgnoreCase("Insufficient Permissions")))//NO18N
         {
           retValue = "N/A";
         }
       }
     }
   }
   catch(Exception e)
   {
     e.printStackTrace();
   }
   return retValue;
}

}
