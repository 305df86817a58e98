/*
 * Reports, per controller host and session, a measure of 1 when the session appears in the current
 * poll and 0 when it was seen in an earlier poll but is now absent. computeMeasures reads
 * controller rows from outputHash after collectMetrics, splits each row's '#'-separated session
 * field into a per-host list, then compares it with prevHash, which persists across polls and only
 * ever grows. A session, once seen, is therefore reported on every later poll, as 0 while missing.
 * When isFarmServer is false, only the row whose host matches hostFQDN is processed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

//Class : XDContSrvTest
public class XDContSrvTest extends XDTestBase
{
   //variables
   private Hashtable prevHash = new Hashtable();
   /**
    * Stays true when the parameter is absent; only "No" or "false" (any case, trimmed) turn it
    * off.
    */
   private boolean isFarmServer = true;

   //Constructor
   public XDContSrvTest(String[] args)
   {
      super(args);
      setMeasureCount(measureCount);
      isNewDynamicInfoTest = true;
      
      //Logic to skip processing on slave nodes
      String strVal = getValueForParam("isFarmServer");
      if (strVal != null)
      {
         strVal = strVal.trim();
         if (strVal.equalsIgnoreCase("No") || strVal.equalsIgnoreCase("false"))
            this.isFarmServer = false;
         else
            this.isFarmServer = true;
      }
   }

   //Data Collection/Processing Section
   @Override
   public void computeMeasures(Hashtable fixedInfoHash)
   {
      try
      {
         collectMetrics();
         if ((outputHash == null) || (outputHash.size() == 0))
            return;
         
         ArrayList ctrlList = (ArrayList)outputHash.get(reportingName + ":" + "Controllers");
         if ((ctrlList == null) || (ctrlList.size() == 0))
            return;

         Hashtable ctrlHash = new Hashtable();

         //Populate sessions list from controller details array list
         int cnt = ctrlList.size();
         for (int nCnt = 0; nCnt < cnt; nCnt++)
         {
            ArrayList ctrlRow = (ArrayList)ctrlList.get(nCnt);
            if ((ctrlRow == null) || (ctrlRow.size() < 3))
               continue;
   
            String host = (String)ctrlRow.get(0);
            // On a non-farm node, rows for other hosts are skipped, so neither this poll nor
            // prevHash ever holds their sessions.
            if (!this.isFarmServer && !(hostFQDN.equalsIgnoreCase(host)))
               continue;
               
            String state = (String)ctrlRow.get(1);
            String regDesk = (String)ctrlRow.get(2);

            String dbServer = "N/A";
            String imgDbSvr = "N/A";
            String sessions = "";
			// The optional columns are read only as far as the row reaches; sessions sit in the
			// sixth column, so a row of 3 to 5 columns leaves sessions empty.
			int nCtrlSize = ctrlRow.size();
			if(nCtrlSize >= 4) {
                dbServer = (String)ctrlRow.get(3);
				
				if(nCtrlSize >= 5) {
					imgDbSvr = (String)ctrlRow.get(4);
					
					if(nCtrlSize >= 6) {
						sessions = (String)ctrlRow.get(5);
					}
				}
			}

            // A host with no session text is left out of ctrlHash, so its earlier sessions get no
            // 0 measures this poll either.
            if ((sessions == null) || (sessions.length() == 0))
               continue;
            
            ArrayList sessionLst = new ArrayList();
            // StringTokenizer drops empty tokens, so "a##b" yields two sessions; trimming makes "
            // a" and "a" compare equal against the previous list.
            StringTokenizer st = new StringTokenizer(sessions, "#");
            int size = st.countTokens();
            
            for (int nNum = 0; nNum < size; nNum++)
            {
               String str = st.nextToken();
               sessionLst.add(str.trim());
            }

            ctrlHash.put(host, sessionLst); 
         }

         if ((ctrlHash == null) || (ctrlHash.size() == 0))
            return;             
         
         //Now populate measures using ctrllHash and prevHash
         Enumeration hostEnum = ctrlHash.keys();             
         while (hostEnum.hasMoreElements())
         {
            String currHost = (String)hostEnum.nextElement();
            ArrayList currSessionLst = (ArrayList)ctrlHash.get(currHost);

            // Example: previous {s1,s2}, current {s2,s3}: host:s2 and host:s3 get 1, s3 is
            // appended, host:s1 gets 0, and prevHash becomes {s1,s2,s3}.
            if (this.prevHash.containsKey(currHost))
            {
               ArrayList prevSessionLst = (ArrayList)this.prevHash.get(currHost);
               ArrayList sessionToAdd = new ArrayList();

               if ((currSessionLst != null) && (prevSessionLst != null))
               {
                  int cntCurrSess = currSessionLst.size();
                  int cntPrevSess = prevSessionLst.size();
      
                  for (int sessNum = 0; sessNum < cntCurrSess; sessNum++)
                  {
                     String csess = (String)currSessionLst.get(sessNum);
                     // The host prefix keeps the same session name on two hosts as separate
                     // measures.
                     String lName = currHost + ":" + csess;
                     ArrayList lValue = new ArrayList();
        
                     lValue.add(new Double (1.00));
                     
                     if (prevSessionLst.contains(csess))
                     {
                        addNewMeasure(lName, lValue);
                     }
                     else
                     {
                        addNewMeasure(lName, lValue);
                        sessionToAdd.add(csess);
                     }
                  }
      
                  //Sessions seen earlier but no longer present are reported as 0
                  for (int prevNum = 0; prevNum < cntPrevSess; prevNum++)
                  { 
                     String psess = (String)prevSessionLst.get(prevNum);
                     String lName = currHost + ":" + psess;
                     ArrayList lValue = new ArrayList();
        
                     lValue.add(new Double (0.00));
                     
                     if (!(currSessionLst.contains(psess)))
                     {
                        addNewMeasure(lName, lValue);
                     }
                  }
               }
               
               if ((sessionToAdd != null) && (sessionToAdd.size() > 0))
               {
                  // The stored list is extended in place, so sessions are never removed from the
                  // history.
                  prevSessionLst.addAll(sessionToAdd);
                  this.prevHash.put(currHost, prevSessionLst);
               }
            }
            else
            {
               // A host seen for the first time reports only 1s; there is no history yet to report
               // 0s against.
               if ((currSessionLst != null) && (currSessionLst.size() > 0))
               {
                  int cntPrev = currSessionLst.size();
                  for (int prvNum = 0; prvNum < cntPrev; prvNum++)
                  { 
                     String psess = (String)currSessionLst.get(prvNum);
                     String lName = currHost + ":" + psess;
                     ArrayList lValue = new ArrayList();
        
                     lValue.add(new Double (1.00));
                     addNewMeasure(lName, lValue);
                  }

                  // The current list itself becomes the history that later polls extend.
                  this.prevHash.put(currHost, currSessionLst);
               }
            }
         }
      }
      catch (Exception ex)
      {
         // Any failure during the poll is logged with its full stack trace under this test's
         // entity instead of being thrown.
         String errorMsg = EgInstallInfo.getStackTraceAsString(ex);
         logToErrorFile("ERROR", this.entity, errorMsg);
      }
   }
}
