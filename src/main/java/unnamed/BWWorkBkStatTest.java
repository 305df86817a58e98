/*
 * Turns the rows returned by getData("WORKBOOK") into per-workbook measures and drill-down tables
 * in several passes that share the Hashtable fields below. The first pass groups rows by session
 * and step and, for measure IDs 000015001 and 000015002, records invocations, sessions and steps
 * under the object name. The second pass folds each group's result values into one 19-element
 * invocation list, which is stored under the object name in finalMainObjNameTbl. Titles are then
 * read from RSRWBINDEXT, and applyWBName rekeys the lists by title into mainWBTbl. Sixteen values
 * per title are built from mainWBTbl and optionally passed to addNewMeasure. Finally, makeDDForm
 * and processingOnDD reshape the lists into ddTbl and ddTblQuery, and a per-title countdown in
 * wbIdMaintenanceHW decides when title entries leave the id tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Computes workbook statistics measures from the BW statistics data.
 * 
 * This version has debugging printouts and a main method that runs the
 * computation without adding the measures.
 */



public class BWWorkBkStatTest extends SapBWTblBase {


  /**
   * Columns requested from RSRWBINDEXT; applyWBName reads the title from index 1 of each returned
   * row, which is the second of these columns.
   */
  String wbFields  = "WORKBOOKID,TITLE";
  


  String fields     = "OBJNAME," + "SESSIONUID," + "STEPUID," + "HANDLEID,"+ "EVENTID,"
                              + "STARTTIME," + "UNAME," + "INFOPROV," + "OBJPROP," + "RUNTIME,"+
                              "EVTIME";



  /**
   * Per-run tables, recreated at the start of every debugComputeMeasures call: invocations keyed
   * by name, session and step; grouped raw rows keyed by session and step; final invocation lists,
   * sessions and steps keyed by object name.
   */
  Hashtable invocationsTbl=null;
  Hashtable singleObjRowsTbl=null;
  Hashtable finalMainObjNameTbl=null;
  Hashtable sessTbl=null;
  Hashtable stepTbl=null;
  /**
   * Tables that carry over between runs until freeTest replaces them; mainWBTbl maps a title to
   * its invocation lists, and the two dd tables receive the drill-down strings built at the end of
   * a run.
   */
  Hashtable mainWBTbl=new Hashtable();
  Hashtable ddTbl=new Hashtable();
  /**
   * Filled by applyWBName: wbIdMaintenanceTbl maps title to object name, wbIdBasedWBNameTbl maps
   * object name to title, and wbIdMaintenanceHW holds a per-title countdown that starts at 5.
   */
  Hashtable wbIdMaintenanceTbl=new Hashtable();
  Hashtable wbIdBasedWBNameTbl=new Hashtable();
  Hashtable wbIdMaintenanceHW=new Hashtable();
  Hashtable ddTblQuery=new Hashtable();
  
  
  /**
   * Query rows matched in getQueryVals, keyed by the workbook object name they were found under;
   * later reshaped into ddTblQuery.
   */
  Hashtable queryDDTbl=new Hashtable();

  
  public BWWorkBkStatTest(String[] args)
  {
    
    super(args);
    // Sixteen matches both the number of -5.0 placeholders for an empty period and the sixteen
    // values built per title at the end of debugComputeMeasures.
    setMeasureCount(16);
  }

    

  public void computeMeasures(Hashtable parentSelections)
  {
	  // Passes true so each title's values reach addNewMeasure; main passes false instead.
	  debugComputeMeasures(parentSelections, true);
  }
  
  
	/**
	 * Runs the computation for one measure period; false for doAddNewMeasures skips only the
	 * per-title addNewMeasure calls, not the placeholder list for an empty period.
	 */
	public void debugComputeMeasures(Hashtable parentSelections, boolean doAddNewMeasures)
  {

    Object execDurObj = null;
    Object instantiationDurObj = null;
    Object wbToFirstAccessRunTimeObj = null;
    Object workbookLoadTimeObj = null;
    Object numOfModifyCommObj = null;
    Object numOfRefreshCommObj = null;
    Object exeCommObj = null;
    Object numOfGetSheetCommObj = null;
    Object newCellObj = null;
    Object deltaCellObj = null;
    Object refsObj = null;
    Object execSubDurObj = null;
    
    
    // Only these five tables are reset per run; mainWBTbl, the dd tables and the id/title tables
    // keep entries from earlier runs.
    invocationsTbl=new Hashtable();
    singleObjRowsTbl=new Hashtable();
    finalMainObjNameTbl=new Hashtable();
    sessTbl=new Hashtable();
    stepTbl=new Hashtable();
    Hashtable measureIdTbl=null;
    
    
    
    Hashtable wbData=getData("WORKBOOK");
    
    
    ArrayList measuresList=new ArrayList();
    
    // With no workbook rows, one -5.0 per measure is added and the run ends before any table is
    // built, even when doAddNewMeasures is false.
    if((wbData==null)||(wbData.size()==0))
    {
      
      printOut("No workbooks running for this measure period.... so adding -5.0");
      for(int i=0;i<measureCount;i++)
      {
        measuresList.add(new Double(-5.0));
      }

      

      addNewMeasure(measuresList);
      return;
    }

    
    printOut("Current workbook table is : "+wbData);

    
    
    ArrayList keysList=new ArrayList(wbData.keySet());
    for (int k=0;k<keysList.size();k++)
    
    {

      // A null row list ends the whole method, not just this key, so the later keys and all later
      // passes are skipped.
      ArrayList nextKey=(ArrayList)wbData.get((String)keysList.get(k));
      if(nextKey==null)
      {
        return;
      }
      

      for(int j=0;j<nextKey.size();j++)
      {
        ArrayList rowList=(ArrayList)nextKey.get(j);
        // Columns are read by position: 0 object name, 1 session, 2 step, 3 handle, 4 event, 5
        // measure ID, 7 timestamp; the second pass also reads 8, 9, 10 and 12.
        Object [] rowObj=rowList.toArray();
        String objName=(String)rowObj[0];
        String sessionUID=(String)rowObj[1];
        String stepUID=(String)rowObj[2];
        String handleID=(String)rowObj[3];
        String eventID=(String)rowObj[4];
        String measureID=(String)rowObj[5];
        String timeStamp=(String)rowObj[7];
        // The timestamp gets a "20" prefix and is cut at its first '.', so a value without '.'
        // makes substring throw; the first eight characters (the prefix plus six more) form the
        // date part, the rest the time part, joined by '_' before conversion.
        timeStamp=replaceSymbol(timeStamp);
        timeStamp="20"+(timeStamp);
        timeStamp=timeStamp.substring(0,timeStamp.indexOf("."));
        
        String date=timeStamp.substring(0,8);
        
        String timeEarly=timeStamp.substring(8,timeStamp.length());
        
        timeStamp=date+"_"+timeEarly;
        long stampMilli=timeStampToMillsecond(timeStamp);
        // This check runs after the timestamp parsing, so a malformed timestamp still fails on a
        // row with a blank name; rows that pass are grouped by session and step.
        if((objName == null) || (objName.trim().length() == 0)){
        		continue;
        }
        
        String objTemp=objName+fieldSep+sessionUID+fieldSep+stepUID;
        String multiMain=sessionUID+fieldSep+stepUID;
        addValue(singleObjRowsTbl,multiMain,rowList);
        
        // Only measure IDs 000015001 and 000015002 mark an invocation, and only they feed the
        // tables later used for the session, step and invocation counts.
        if(measureID.equals("000015001")||measureID.equals("000015002"))
        {
          
          addValue(invocationsTbl,objTemp,measureID+fieldSep+handleID);
          addValue(sessTbl,objName,sessionUID);
          addValue(stepTbl,objName,stepUID);
        }
      }

    }
    
    printOut("invocations Table ---->"+invocationsTbl);
    printOut("single objName Table ---->"+singleObjRowsTbl);
    printOut("session Table ---->"+sessTbl);
    printOut("step objName Table ---->"+stepTbl);
    
    
    // Second pass: each session/step group yields at most one invocation list, stored under the
    // object name of its last 000015001/000015002 row.
    keysList=new ArrayList(singleObjRowsTbl.keySet());
    for (int l=0;l<keysList.size();l++)
    {
      // All accumulators start at zero for each group; within a group, aftersheetCount and
      // gosheetCount keep adding across several invocation rows, while querylistCount is reset for
      // each one.
      double runtime=0.0;
      
      double initTime=0.0;
      double otherRunTime=0.0;
      double workbookRunTime=0.0;
      double loadTime=0.0;
      double runTime=0.0;
      String mainObjName = null;
      ArrayList finallist=new ArrayList();
      double querylistCount=0.0;
      double gosheetCount=0.0;
      double aftersheetCount=0.0;
      double numofQuaries=0.0;
      double collectiveTime=0.0;
      
      String keyStr=(String)keysList.get(l);
      ArrayList initialList=(ArrayList)singleObjRowsTbl.get(keyStr);
      for(int m=0;m<initialList.size();m++)
      {
        ArrayList rowList=(ArrayList)initialList.get(m);
        Object [] rowObj=rowList.toArray();
        String objName=(String)rowObj[0];
        String sessionUID=(String)rowObj[1];
        String stepUID=(String)rowObj[2];
        String handleID=(String)rowObj[3];
        String eventID=(String)rowObj[4];
        String measureID=(String)rowObj[5];
        String timeStamp=(String)rowObj[7];
        String infoProv=(String)rowObj[8];
        String objProperty = (String) rowObj[9];
        String runTimeStr=(String)rowObj[10];
        String resultStr=(String)rowObj[12];
        timeStamp=replaceSymbol(timeStamp);
        timeStamp="20"+timeStamp;
        timeStamp=timeStamp.substring(0,timeStamp.indexOf("."));
        
        String tempy=timeStamp.substring(0,8);
        
        String timeEarly=timeStamp.substring(8,timeStamp.length());
        String lifeTime=tempy+"_"+timeEarly;
        long localTime=timeStampToMillsecond(lifeTime);
        // Local form of the row's time, kept at index 3 of the invocation list.
        String localTime11=converToLocalTimeStamp(localTime);
        
        

        
        // Results of 000015004 add up, while 000015003 below overwrites, so only the last such row
        // in the group counts.
        if(measureID.equals("000015004"))   
          runtime+=Double.parseDouble(resultStr);

        
        if(measureID.equals("000015003"))   
        {
          workbookRunTime=new Double(round(Double.parseDouble(resultStr),3)).doubleValue();
        
        }

        // Each invocation row clears finallist and refills its first seven entries, so only the
        // last invocation row's identifiers remain; blank property or runtime strings become "-".
        if(measureID.equals("000015001")||measureID.equals("000015002"))  
        {
        
          if((objName == null) || (objName.trim().length() == 0)){
          		continue;
          }
          
          if((objProperty == null)|| (objProperty.trim().length() == 0)){
          	objProperty ="-";
          }
          if((runTimeStr == null) ||(runTimeStr.trim().length() == 0)){
          	runTimeStr ="-";
          }
          
          mainObjName=objName;
          runTime=new Double(round(Double.parseDouble(resultStr),3)).doubleValue();
          
          

          // The session/step key yields a list of items; each is passed to getQueryVals, whose
          // first token is added to aftersheetCount and whose second to gosheetCount.
          ArrayList sheetIdsList=getInnerQuery(sessionUID+fieldSep+stepUID);

          querylistCount=0.0;
          

          if(sheetIdsList!=null)
          {
        	  querylistCount=sheetIdsList.size();
              for(int x=0;x<sheetIdsList.size();x++)
              {

            	  
                String itemStr=(String)sheetIdsList.get(x);
                
                String measSumList=getQueryVals(itemStr,sessionUID,stepUID,mainObjName);
                String grandStr=measSumList+"";

                
                StringTokenizer strToken=new StringTokenizer(grandStr,fieldSep);
                aftersheetCount+=new Double((String)strToken.nextElement()).doubleValue();
                gosheetCount+=new Double((String)strToken.nextElement()).doubleValue();
              }
          }
          
       
               
          // Recomputed from the running sums, so it covers every invocation row handled so far in
          // this group.
          numofQuaries=aftersheetCount+gosheetCount;
          finallist.clear();
          finallist.add(sessionUID);
          
          finallist.add(stepUID);
          
          finallist.add(handleID);
          
          finallist.add(localTime11);
          
          finallist.add(infoProv);
          
          finallist.add(objProperty);
          
          finallist.add(runTimeStr);
          
        
        }
        // Result values are summed into four groups by measure ID: 005 and 013 into initTime, 017
        // to 020 into otherRunTime, 007, 008, 014 and 015 into loadTime, and 006, 016, 030 to 032
        // and 100 into collectiveTime.
        if(measureID.equals("000015005") || (measureID.equals("000015013")))   
        {
          initTime+=Double.parseDouble(resultStr);
        }
        if(measureID.equals("000015017")||(measureID.equals("000015018"))
            ||(measureID.equals("000015019"))||(measureID.equals("000015020"))
            )   
        {
          otherRunTime+=Double.parseDouble(resultStr);
        }    
        if(measureID.equals("000015007")||measureID.equals("000015008")||(measureID.equals("000015014"))
            ||(measureID.equals("000015015"))
            )  
        {
          loadTime+= Double.parseDouble(resultStr);
        }

        
        

        if(measureID.equals("000015006")||(measureID.equals("000015016"))
            ||(measureID.equals("000015030"))||(measureID.equals("000015031"))
            ||(measureID.equals("000015032"))||(measureID.equals("000015100"))
            )   
        {
        	collectiveTime+= Double.parseDouble(resultStr);
        }
      }
      // The total adds all eight components, the query count included, and is rounded to two
      // places before the parts are; for example, runTime 1.234, loadTime 0.5, numofQuaries 3 and
      // zeros elsewhere give 4.734, stored as 4.73.
      String runtimeStr=round(runTime+loadTime+otherRunTime+initTime+workbookRunTime+runtime+numofQuaries+collectiveTime,2);
      double runtime1=Double.parseDouble(runtimeStr);
      
      runtimeStr=round(runTime,2);
      runTime=Double.parseDouble(runtimeStr);
      
      runtimeStr=round(loadTime,2);
      loadTime=Double.parseDouble(runtimeStr);
      runtimeStr=round(otherRunTime,2);
      otherRunTime=Double.parseDouble(runtimeStr);
      
      runtimeStr=round(initTime,2);
      initTime=Double.parseDouble(runtimeStr);
      runtimeStr=round(runtime,2);
      runtime=Double.parseDouble(runtimeStr);
      runtimeStr=round(initTime,2);
      initTime=Double.parseDouble(runtimeStr);
      
      // Indices 7 to 18 become: total, runTime, query count, load, other run time, init, workbook
      // run time, 000015004 sum, collective time, item count and the two query sums; findAvgOfMeas
      // and makeDDForm read these positions.
      finallist.add(new Double(runtime1));    
      finallist.add(new Double(runTime));        
      finallist.add(new Double(numofQuaries));   
      finallist.add(new Double(loadTime));    
      finallist.add(new Double(otherRunTime));      
      finallist.add(new Double(initTime));     
      finallist.add(new Double(workbookRunTime));
      finallist.add(new Double(runtime));      
      finallist.add(new Double(collectiveTime));   
      finallist.add(new Double(querylistCount));   
      finallist.add(new Double(aftersheetCount));  
      finallist.add(new Double(gosheetCount));    

      // A group without an invocation row never sets mainObjName and is dropped here.
      if(mainObjName==null){
        continue;
      }
      addValue(finalMainObjNameTbl,mainObjName,finallist);
    }
    
    printOut("Final invocations details table -------> "+finalMainObjNameTbl);

    
    
    // Builds the WORKBOOKID IN list for the title lookup from object names that are not already
    // keys of wbIdMaintenanceTbl.
    keysList=new ArrayList(finalMainObjNameTbl.keySet());
    int counter=0;
    int flag=1;
    
    
    
    StringBuffer infoProv=new StringBuffer();
    ArrayList finalWUnbookList=new ArrayList();
    
    
    for (int t=0;t<keysList.size();t++)
    {
      String mainObj=(String)keysList.get(t);
      if(wbIdMaintenanceTbl.containsKey(mainObj))
      {
        continue;
      }
      
      
      // Every name after the first is preceded by two commas, so names A and B give 'A',,'B'.
      if(counter!=0)
      {
        infoProv.append(",");
        infoProv.append(",");

      }
      
      infoProv.append("'"+mainObj+"'");
      if(flag!=0)
      {
        flag=0;
        counter=1;
      }
    }
    
    
    String objNameStr="LANGU = 'EN' AND WORKBOOKID IN ("+infoProv.toString()+")";
    // StringTokenizer skips empty tokens, so the double comma yields none. For example, "...
    // WORKBOOKID IN ('A',,'B')" splits into "... IN ('A'" and "'B')", and the first piece regains
    // a comma because it is not last and lacks "')". With one name or none, the condition has no
    // comma and is kept whole.
    StringTokenizer st=new StringTokenizer(objNameStr,",");
    ArrayList finalList=null;
    if(st.countTokens() > 1){
      while(st.hasMoreElements())
      {
        StringBuffer tempStr=new StringBuffer();
        
        String str1=(String)st.nextElement();
        int firstIndex=str1.indexOf("')");
        tempStr.append(str1);
        if(st.hasMoreElements()&&(firstIndex<=-1))
        {
          tempStr.append(",");
        }
        finalWUnbookList.add(tempStr.toString());
      }
    }else{
    	
      finalWUnbookList.add(objNameStr);
    }
    
    ArrayList workBookList=getTblData("RSRWBINDEXT",wbFields,finalWUnbookList);
    
    printOut("workBookList is : "+workBookList);
    
    
    // Rekeys the invocation lists by title into mainWBTbl and records the title/name mappings that
    // the loop below reads.
    applyWBName(workBookList);

    double refs1=0.0;
    double newCell1=0.0;
    double exeCom1=0.0;
    double loadTime1=0.0;
    double new1Tot=0.0;
    double queryCount=0.0;
    double exeCount=0.0;
    double afterShtCount=0.0;
    Enumeration wbData1=mainWBTbl.keys();
    
    
    // Each rate is invocations divided by measurePeriod/60000; if this quotient is zero, the rate
    // becomes infinite or NaN.
    double measFrequence=measurePeriod/(60*1000);
    while(wbData1.hasMoreElements())
    {
      ArrayList measureNames=new ArrayList();
      String mainObj=(String)wbData1.nextElement();
      
      // The loop key is a title, and its object name comes from wbIdMaintenanceTbl because
      // sessTbl, stepTbl and finalMainObjNameTbl are keyed by object name; titles kept from
      // earlier runs find no entries in these per-run tables and get zero counts.
      String id=(String)wbIdMaintenanceTbl.get(mainObj);
      double session2=findNumOfSessions(id);
      double step=findNumOfSteps(id);
      double numOfInv=findNumOfInvoc(id);
      
      
      double rate=numOfInv/measFrequence;
      
      // The sixteen values are added in a fixed order: sessions, steps, invocations, rate, then
      // the averages of positions 7, 8, 9, 10, 13, 11, 12, 14, 16, 17, 18 and 15.
      double avgRefs=findAvgOfMeas(mainObj,7);
      double avgCells=findAvgOfMeas(mainObj,8);
      double avgDelCells=findAvgOfMeas(mainObj,9);
      double avgResetting=findAvgOfMeas(mainObj,10);
      double avgSubQuery=findAvgOfMeas(mainObj,11);
      double avgAfterCess=findAvgOfMeas(mainObj,12);
      double avgDesign=findAvgOfMeas(mainObj,13);
      double avgScrolling=findAvgOfMeas(mainObj,14);
      double avgConversion=findAvgOfMeas(mainObj,15);
      double avgPublish=findAvgOfMeas(mainObj,16);
      double avgRsrun=findAvgOfMeas(mainObj,17);
      double avgWpl=findAvgOfMeas(mainObj,18);
      
      
      measureNames.add(new Double(session2));
      measureNames.add(new Double(step));
      measureNames.add(new Double(numOfInv));
      measureNames.add(new Double(rate));
      measureNames.add(new Double(avgRefs));
      measureNames.add(new Double(avgCells));
      measureNames.add(new Double(avgDelCells));
      measureNames.add(new Double(avgResetting));
      measureNames.add(new Double(avgDesign));
      measureNames.add(new Double(avgSubQuery));
      measureNames.add(new Double(avgAfterCess));
      measureNames.add(new Double(avgScrolling));
      measureNames.add(new Double(avgPublish));
      measureNames.add(new Double(avgRsrun));
      measureNames.add(new Double(avgWpl));
      measureNames.add(new Double(avgConversion));

      printOut("Work book Name : "+mainObj+"  And It's MeasureList : "+measureNames);

      
   
     
      if(doAddNewMeasures) {
    	  addNewMeasure(mainObj,measureNames);
      } 
      
    }
    
    

    // makeDDForm rewrites mainWBTbl's lists into another column order, so it has to follow the
    // averaging above; processingOnDD then sorts on column 3 of the new layout, the total time.
    makeDDForm(mainWBTbl);
    processingOnDD(mainWBTbl,ddTbl,"WORKBOOK");
    makeColumnAdjustmentForQuery(queryDDTbl,"WORKBOOK");
    processingOnDD(queryDDTbl,ddTblQuery,"QUERY");
    
    printOut("final query tbl for work book is : "+ddTblQuery);

    printOut("final query tbl for work book is : "+ddTblQuery);

    
    // Each countdown drops by one per run, and the title key is removed from all three tables once
    // it reads zero; a title set to 5 during a run reads 4 after it and is removed at the end of
    // the fifth following run unless applyWBName sets it again.
    Enumeration hhEnum=wbIdMaintenanceHW.keys();
    while(hhEnum.hasMoreElements())
    {
      String mainIdObj=(String) hhEnum.nextElement();
      int mainCol=((Integer)wbIdMaintenanceHW.get(mainIdObj)).intValue();
      if(mainCol==0)
      {
        wbIdMaintenanceHW.remove(mainIdObj);
        wbIdMaintenanceTbl.remove(mainIdObj);
        wbIdBasedWBNameTbl.remove(mainIdObj);
      }else{
        mainCol--;
        wbIdMaintenanceHW.put(mainIdObj,new Integer(mainCol));
      }

    }
  }
  
  /**
   * Replaces the tables that otherwise carry over between runs; the id/title tables and their
   * countdowns are left as they are.
   */
  public void freeTest()
  {
    ddTbl=new Hashtable();
    ddTblQuery=new Hashtable();
    queryDDTbl=new Hashtable();
    mainWBTbl=new Hashtable();
  }
  
  /***************************************************************************
   
   * main method for debugging
   ***************************************************************************
   */

  public static void main(String [] args)
  {
	  // Runs one computation with doAddNewMeasures false, so per-title results appear only through
	  // printOut.
	  Hashtable parentSelections = new Hashtable();
	  BWWorkBkStatTest  obj2=new BWWorkBkStatTest(args);
      
      
	  obj2.debugComputeMeasures(parentSelections, false);
  }
  
  
  /**
   * For each object name in finalMainObjNameTbl, picks a title, stores the invocation lists under
   * it and records the mappings in both directions.
   */
  protected void applyWBName(ArrayList workBookList)
  {
    Enumeration eh2=finalMainObjNameTbl.keys();
    while(eh2.hasMoreElements())
    {
      
      String str=(String)eh2.nextElement();
      String title=null;
      // Hashtable.contains tests values, not keys; the values of wbIdMaintenanceTbl are object
      // names, so a name recorded in an earlier run reuses its stored title.
      if(wbIdMaintenanceTbl.contains(str)){
        title=(String)wbIdBasedWBNameTbl.get(str);
      } else if((workBookList!=null)&&(workBookList.size()>0)&&(!workBookList.isEmpty()))
      {
        // A row containing the name supplies element 1 as title, or the name itself when that
        // element is blank; a null or empty row also sets the name, so a row after a match can
        // replace it.
        for(int h=0;h<workBookList.size();h++)
        {
          ArrayList mainList=(ArrayList) workBookList.get(h);
          if((mainList!=null)&&(mainList.size()>0)&&(!mainList.isEmpty()))
          {
            if(mainList.contains(str))
            {
              title=(String)mainList.get(1);
              if((title==null)||(title.trim().length()==0)){
                title=str;
              }
            }
          }else{
            title=str;
          }
        }
      }else{
        title=str;
      }

      // Any case still without a usable title falls back to the object name, so the keys put below
      // are never blank.
      if((title==null)||(title.trim().length()==0)){
        title=str;
      }
      


      
      // Two names with the same title share one mainWBTbl entry, and the later list replaces the
      // earlier; the countdown restarts at 5 each time a name is seen.
      mainWBTbl.put(title,(ArrayList)finalMainObjNameTbl.get(str));
      
      wbIdMaintenanceTbl.put(title,str);
      wbIdBasedWBNameTbl.put(str,title);
      wbIdMaintenanceHW.put(title,new Integer(5));
    }


    printOut("Final WB Measures Main table : "+mainWBTbl);

  }
  

  
  /**
   * Number of entries stored for the name in sessTbl, or 0 when there are none.
   */
  protected double findNumOfSessions(String id)
  {
    double sessions=0.0;
    ArrayList sessObj=(ArrayList)sessTbl.get(id);
    if(sessObj!=null){
      sessions=sessObj.size();
    }
    return sessions;
  }
  
  /**
   * Number of entries stored for the name in stepTbl, or 0 when there are none.
   */
  protected double findNumOfSteps(String idStr)
  {

    double steps=0.0;
    ArrayList stepObj=(ArrayList)stepTbl.get(idStr);
    if(stepObj!=null){
      steps=stepObj.size();
    }
    return steps;
  }
  
  /**
   * Number of invocation lists kept for the name in the second pass, one per session/step group.
   */
  protected double findNumOfInvoc(String id)
  {
    
    double invocObj=0.0;
    ArrayList arrList=(ArrayList)finalMainObjNameTbl.get(id);
    if(arrList!=null){
      invocObj=arrList.size();
    }
    return invocObj;
  }
  
  /**
   * Sums the Double at measurePosition over all lists stored for the title, divides by their count
   * and rounds to three places; values 2.0 and 3.5 give 2.75, and a title missing from mainWBTbl
   * gives 0.
   */
  protected double findAvgOfMeas(String name,int measurePosition)
  {
    double finalDoubleVal=0.0;
    if(mainWBTbl.containsKey(name))
    {
      ArrayList list=(ArrayList)mainWBTbl.get(name);
      for(int b=0;b<list.size();b++)
      {

        ArrayList measuresList=(ArrayList)list.get(b);
        Double measVal=(Double)measuresList.get(measurePosition);
        finalDoubleVal+=measVal.doubleValue();
      }

      finalDoubleVal=finalDoubleVal/list.size();
    }
    return new Double(round(finalDoubleVal,3)).doubleValue();
  }
  
  /**
   * Orders each name's rows through addToSortedList on column 6 for QUERY and on column 3
   * otherwise, then joins each row's elements with fieldSep. Because the size check still adds at
   * size three, at most four joined strings are kept; from six rows, the first four of tempList
   * remain.
   */
  protected void processingOnDD(Hashtable originalTbl,Hashtable resultTable,String str)
  {
    Enumeration eh=originalTbl.keys();
    while(eh.hasMoreElements())
    {
      String nameStr=(String)eh.nextElement();
      ArrayList desireList=(ArrayList)originalTbl.get(nameStr);
      ArrayList tempList=new ArrayList();

      for(int k=0;k<desireList.size();k++)
      {

        ArrayList nextList=(ArrayList)desireList.get(k);
        if(str.equals("QUERY")){
          addToSortedList(tempList,6,nextList,5);
        }else{
        addToSortedList(tempList,3,nextList,5);
        }
      }
      

      ArrayList finalList=new ArrayList();
      
      for(int k1=0;k1<tempList.size();k1++)
      {

        ArrayList tempList1=(ArrayList)tempList.get(k1);
        
        
        StringBuffer tempStrBuff=new StringBuffer();
        for(int k2=0;k2<tempList1.size();k2++)
        {
          tempStrBuff.append(tempList1.get(k2));
            if(!(k2==tempList1.size()-1))
          {
            tempStrBuff.append(fieldSep);

          }

        }
        if(finalList.size()<=3){
          finalList.add(tempStrBuff.toString());
        }
      }
      resultTable.put(nameStr,finalList);
    }

    printOut("Final DD table : "+ddTbl);

  }
  
  
  /**
   * Keeps rows whose elements include both the session and the step ID and files each under
   * innerQuery in queryDDTbl. Positions 9, 10 and 11 are taken from the last matching row, not
   * summed. The result is (9 + 10) and 11 joined by fieldSep: a row with 1.0, 2.0 and 4.0 gives
   * "3.0" and "4.0", and no match gives "0.0" for both.
   */
  public String getQueryVals(String objname,String sessionId,String stpId,String innerQuery)
  {
    ArrayList tempList=null;
    double querySUM=0.0;
    double querCountSum=0.0;
    double afterSheetSum=0.0;
    ArrayList finalQueryList=getQueryValsFromBase(objname);
    if(finalQueryList!=null){
      for(int x=0;x<finalQueryList.size();x++)
      {
      	
        tempList=(ArrayList)finalQueryList.get(x);
        if(! tempList.contains(sessionId) )
        {
          continue;
        }
        if(! tempList.contains(stpId) ){
          continue;
        }
        addValue(queryDDTbl,innerQuery,tempList);
        querySUM=((Double)tempList.get(9)).doubleValue();
        afterSheetSum=((Double)tempList.get(10)).doubleValue();
        querCountSum=((Double)tempList.get(11)).doubleValue();
      }
      
      querySUM=afterSheetSum+querySUM;
    }

    return querySUM+fieldSep+querCountSum;
    
  }
  
  /**
   * Reorders each 19-element list into: info provider, start time, property, twelve numbers,
   * runtime string, session, step and handle. The time fields are rounded to two places, while the
   * counts, workbook run time and collective time are copied as they are; each name's value is
   * replaced in the table.
   */
  private void makeDDForm( Hashtable originalTbl )
  {
    Enumeration eh0=originalTbl.keys();
    while(eh0.hasMoreElements())
    {
      String nameStr=(String)eh0.nextElement();
      ArrayList nextList=(ArrayList)originalTbl.get(nameStr);
      ArrayList finalFinalList=new ArrayList();
      if(nextList!=null)
      {
        for(int h1=0;h1<nextList.size();h1++)
        {
          ArrayList finalFinalList1=new ArrayList();
          
          ArrayList nextList1=(ArrayList)nextList.get(h1);
          String session_UID=(String)nextList1.get(0);
          String step_UID=(String)nextList1.get(1);
          String handle_ID=(String)nextList1.get(2);
          String start_Time=(String)nextList1.get(3);
          String info_Prov=(String)nextList1.get(4);
          String obj_Property=(String)nextList1.get(5);
          String run_Time_Str=(String)nextList1.get(6);
          double total_Time=((Double)nextList1.get(7)).doubleValue();
          double exec_Time=((Double)nextList1.get(8)).doubleValue();
          double no_Of_Queries=((Double)nextList1.get(9)).doubleValue();
          double load_Time=((Double)nextList1.get(10)).doubleValue();
          double other_Run_Time=((Double)nextList1.get(11)).doubleValue();
          double init_Time=((Double)nextList1.get(12)).doubleValue();
          double workbook_Run_Time=((Double)nextList1.get(13)).doubleValue();
          double runtime=((Double)nextList1.get(14)).doubleValue();
          double collective_Time=((Double)nextList1.get(15)).doubleValue();
          double query_List_Count=((Double)nextList1.get(16)).doubleValue();
          double after_Sheet_Count=((Double)nextList1.get(17)).doubleValue();
          double go_Sheet_Count=((Double)nextList1.get(18)).doubleValue();


          String roundVal=round(total_Time,2);
          total_Time=Double.parseDouble(roundVal);
          
          roundVal=round(exec_Time,2);
          exec_Time=Double.parseDouble(roundVal);
          
          roundVal=round(load_Time,2);
          load_Time=Double.parseDouble(roundVal);
          
          roundVal=round(other_Run_Time,2);
          other_Run_Time=Double.parseDouble(roundVal);
          
          roundVal=round(init_Time,2);
          init_Time=Double.parseDouble(roundVal);
          
          roundVal=round(runtime,2);
          runtime=Double.parseDouble(roundVal);
          
          roundVal=round(init_Time,2);
          init_Time=Double.parseDouble(roundVal);
         
          finalFinalList1.add(info_Prov);
          finalFinalList1.add(start_Time);
          finalFinalList1.add(obj_Property);
          finalFinalList1.add( new Double(total_Time));
          finalFinalList1.add( new Double(exec_Time));
          finalFinalList1.add( new Double(no_Of_Queries));
          finalFinalList1.add( new Double(load_Time));
          finalFinalList1.add( new Double(other_Run_Time));
          finalFinalList1.add( new Double(init_Time));
          finalFinalList1.add( new Double(workbook_Run_Time));
          finalFinalList1.add( new Double(runtime));
          finalFinalList1.add( new Double(collective_Time));
          finalFinalList1.add( new Double(query_List_Count));
          finalFinalList1.add( new Double(after_Sheet_Count));
          finalFinalList1.add( new Double(go_Sheet_Count));
          finalFinalList1.add(run_Time_Str);
          finalFinalList1.add(session_UID);
          finalFinalList1.add(step_UID);
          finalFinalList1.add(handle_ID);
          finalFinalList.add(finalFinalList1);
        }
      }

      originalTbl.put(nameStr,finalFinalList);
    }
  }
}
