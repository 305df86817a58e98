/*
 * Turns event XML strings, held in per-level tables of an AzureWEvtLogTest, into detail rows and
 * uploads them. Each of the five level methods takes the same path: strip a leading "+" from info
 * and look up a list of XML strings in its own table. It then parses each string twice through
 * parsingValues, once for its System part and once for its Data part, and builds one
 * fieldSep-joined row per System table for addLine. Finally it calls uploadResults, unless the
 * table or list was empty. The methods differ only in the table they read and their debug labels,
 * and every call overwrites the shared azureObj and uploadStatus fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Rows are handed to the inherited addLine and sent by the inherited uploadResults, while the
 * inherited fieldSep separates the five columns of each row.
 */
public class AzureWEvtLogTest_DD extends EgTest_DD {


/**
 * Holds the result of the most recent uploadResults call made by any of the five methods; each
 * call overwrites it.
 */
boolean uploadStatus=false;
/**
 * Null until the first call; each call replaces it with that call's egTest, so after a call it
 * holds that call's test object.
 */
AzureWEvtLogTest azureObj=null;

/**
 * Private and never reassigned in this class, so every debug println below runs, writing each
 * list, parsed table, message and row to standard output.
 */
private boolean isDebugOn = true;

	public AzureWEvtLogTest_DD(String name) {
		super(name);
	}

 

	/**
	 * Adds one detail row for each System table of each stored event under info in errTable_dd,
	 * then uploads. targetHost is never read. The upload runs even when parsing returns early or
	 * throws.
	 */
	public void Error_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo,String 	siteName,String info,String msmtHost,String msmtTime,String state,
      	EgTest egTest) 
	{

   String tableKey=info;
   try
   {
			// A leading "+" is removed before the lookup, so "+4625" and "4625" both find the list
			// stored under "4625". A null info throws here and skips straight to the upload.
			if( tableKey.startsWith("+")) {
				tableKey=tableKey.substring(1);
			}
		// Throws ClassCastException for any other EgTest type; the catch below prints it and the
		// upload then runs with no new rows.
		azureObj=(AzureWEvtLogTest)egTest;

      Hashtable mainTable=azureObj.errTable_dd;
   // An absent or empty errTable_dd returns out of the whole method: the return sits inside the
   // try with no finally, so uploadResults below is not reached in this case.
   if(mainTable ==null || mainTable.size()==0)
   return;

      // Each key maps to a list of raw XML strings, one per stored event; a value of another type
      // throws ClassCastException, which is caught, and the upload still runs.
      ArrayList arrList=(ArrayList)mainTable.get(tableKey);


         if(isDebugOn)
         {
         System.out.println("[AzureWEvtLogTest_DD] Error_dd list -->"+arrList);
         }
         
          // A key with no list, or an empty list, also returns without uploading.
          if(arrList ==null ||arrList.size()==0) 
            return;
            
            int cnt=arrList.size();
            
            for(int m=0;m<cnt;m++){
            
            String xmlData =(String)arrList.get(m);
                  // Null or empty strings are skipped one by one, while a non-String element makes
                  // the cast above throw and abandons all remaining events.
                  if(xmlData !=null && xmlData.length() !=0)
            {               

            // The same XML is parsed twice: the System pass yields the header tables that become
            // rows, and the Data pass yields tables whose EventData:Data values form the message.
            ArrayList parsedValues=azureObj.parsingValues(xmlData,"System");
            ArrayList dataValues=azureObj.parsingValues(xmlData,"Data");


            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Error_dd System parsedValues ->"+parsedValues);
            System.out.println("[AzureWEvtLogTest_DD] Error_dd Data parsedValues ->"+dataValues);
            }
            
            // An event with no System tables produces no row even when it has Data, and continue
            // moves to the next stored event instead of leaving the method.
            if(parsedValues==null ||parsedValues.size()==0)
               continue;
            
            // Reset for each event so that one event's Data text never carries into another
            // event's rows.
            String mssgStr="";

            if(dataValues!=null&& dataValues.size()>0)
            {
            
            for(int x=0;x<dataValues.size();x++)
               {
               
               Hashtable parseTabole=(Hashtable)dataValues.get(x);

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Error_dd The parseTable -->"+parseTabole);
               }
               
            
               if(parseTabole ==null||parseTabole.size()==0)
               continue;
            
               // Tables without an EventData:Data entry, or with an empty one, add nothing to the
               // message.
               String  mssgStr_1=(String)parseTabole.get("EventData:Data");
      
                  if(mssgStr_1==null || mssgStr_1.length()<=0)
               continue;

               // Trimming happens after the length check, so a value of only spaces passes it,
               // trims to empty, and if it follows another value leaves a trailing ", ".
               mssgStr_1=mssgStr_1.trim();
            
               // No separator goes before the first value, so Data tables holding " alpha " and
               // "beta" give "alpha, beta".
               if(mssgStr.length()==0)
                  mssgStr=mssgStr_1;
               else
                  mssgStr=mssgStr+", "+mssgStr_1;
               
               }
            
            }


               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Error_dd the value of mssage ->"+mssgStr);
               }
            
         // Every non-empty System table becomes its own row, and all rows from one event carry the
         // same message.
         for(int i=0;i<parsedValues.size();i++)
         {
         Hashtable<String,String> parseTable=(Hashtable<String,String>)parsedValues.get(i);
         if(parseTable!=null && parseTable.size()!=0)
         {
            String eventID=parseTable.get("System:EventID");
            String pvrName=parseTable.get("Provider:Name");
            String timeStr=parseTable.get("TimeCreated:SystemTime");
            String errCode=parseTable.get("System:EventRecordID");
            // Columns run EventID, Provider:Name, TimeCreated:SystemTime, EventRecordID, message;
            // a missing key comes back null from Hashtable.get and is concatenated as the text
            // "null", so a row is still built. For example "4625", "P", "T", "7" and "alpha, beta"
            // give 4625, P, T, 7 and alpha, beta with fieldSep between each.
            String addLine=eventID+fieldSep+pvrName+fieldSep+timeStr+fieldSep+errCode+fieldSep+mssgStr;
            
            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Error_dd addLine==>"+addLine);
            }
            // Rows are added here during parsing, before the uploadResults call that follows the
            // parsing block.
            addLine(addLine);
            
            }
         }
         }
         }
      
         }
   catch(Exception e){
   // Any exception during lookup or parsing stops the remaining events, prints a stack trace and
   // falls through to the upload, so rows added before the failure are still uploaded.
   e.printStackTrace();
   }
	

   try
      {
         	// uploadResults receives the original info, with any "+" still attached, not the
         	// stripped key, and targetHost is not passed on; both branches on the result are
         	// empty, so the status is only stored in uploadStatus.
         	uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
   if(uploadStatus!=true){
   
   	}
      else{
      
         }
        
		       }catch(Exception e)
       {   
		  // An upload exception is written through logToErrorFile with a fixed message and not
		  // rethrown, so the caller never sees it.
		  logToErrorFile("Error","Exception while uploading");
       } 

}

 

/**
 * Same flow as Error_dd but reads infoTable_dd; the same early returns skip the upload when that
 * table or the list under the key is empty.
 */
public void Info_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
EgTest egTest) 
{

   String tableKey=info;
   try
   {
			// The same "+" stripping as Error_dd, so a prefixed info finds the same key.
			if( tableKey.startsWith("+")) {
				tableKey=tableKey.substring(1);
			}
		azureObj=(AzureWEvtLogTest)egTest;

      // Only infoTable_dd is consulted, so an info key stored under a different level table yields
      // no rows here.
      Hashtable mainTable=azureObj.infoTable_dd;
   if(mainTable ==null || mainTable.size()==0)
   return;

      ArrayList arrList=(ArrayList)mainTable.get(tableKey);

         if(isDebugOn)
         {
         System.out.println("[AzureWEvtLogTest_DD] Info_dd list -->"+arrList);
         }
         
          if(arrList ==null ||arrList.size()==0) 
            return;
            
            int cnt=arrList.size();
            
            for(int m=0;m<cnt;m++){
            
            String xmlData =(String)arrList.get(m);
            if(xmlData !=null&& xmlData.length() !=0)
            {

            ArrayList parsedValues=azureObj.parsingValues(xmlData,"System");
            ArrayList dataValues=azureObj.parsingValues(xmlData,"Data");

            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Info_dd System parsedValues ->"+parsedValues);
            System.out.println("[AzureWEvtLogTest_DD] Info_dd Data parsedValues ->"+dataValues);
            }
         
            if(parsedValues==null ||parsedValues.size()==0)
               continue;

            // Reset per event, so Data text from one stored event never reaches the rows of the
            // next.
            String mssgStr="";

            if(dataValues!=null&& dataValues.size()>0)
            {
            
            for(int x=0;x<dataValues.size();x++)
               {
                     
               Hashtable parseTabole=(Hashtable)dataValues.get(x);

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Info_dd The parseTable -->"+parseTabole);
               }
            
               if(parseTabole ==null||parseTabole.size()==0)
               continue;
            
               String  mssgStr_1=(String)parseTabole.get("EventData:Data");

               if(mssgStr_1==null || mssgStr_1.length()<=0)
               continue;

               mssgStr_1=mssgStr_1.trim();
            
               if(mssgStr.length()==0)
                  mssgStr=mssgStr_1;
               else
                  mssgStr=mssgStr+", "+mssgStr_1;
               
               }
            
            }

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Info_dd the value of mssage ->"+mssgStr);
               }
         
         for(int i=0;i<parsedValues.size();i++)
         {
         Hashtable<String,String> parseTable=(Hashtable<String,String>)parsedValues.get(i);
         if(parseTable!=null && parseTable.size()!=0)
         {
            String eventID=parseTable.get("System:EventID");
            String pvrName=parseTable.get("Provider:Name");
            String timeStr=parseTable.get("TimeCreated:SystemTime");
            String errCode=parseTable.get("System:EventRecordID");
            String addLine=eventID+fieldSep+pvrName+fieldSep+timeStr+fieldSep+errCode+fieldSep+mssgStr;
            
            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Info_dd addLine==>"+addLine);
            }
            
            addLine(addLine);
            
            }
         }
         }
         }
      
         }
   catch(Exception e){
   e.printStackTrace();
   }



    try
     {
	 // As in Error_dd, info goes to uploadResults unstripped, and the upload is reached after a
	 // caught exception but not after an early return.
	 uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
       if(uploadStatus!=true){
       
         }
           else{
       
         }
       		       }catch(Exception e)
       {
		  logToErrorFile("Error","Exception while uploading");
       }  
}


/**
 * Matches Info_dd step for step except that the lookup uses warningTable_dd and the debug output
 * is labelled Warning_dd.
 */
public void Warning_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
EgTest egTest) {
	
   String tableKey=info;
   try
   {
			// A null info throws NullPointerException on this call, which is caught below, so only
			// the upload runs.
			if( tableKey.startsWith("+")) {
				tableKey=tableKey.substring(1);
			}
		azureObj=(AzureWEvtLogTest)egTest;

      Hashtable mainTable=azureObj.warningTable_dd;
   if(mainTable ==null || mainTable.size()==0)
   return;

      ArrayList arrList=(ArrayList)mainTable.get(tableKey);

         if(isDebugOn)
         {
         System.out.println("[AzureWEvtLogTest_DD] Warning_dd list -->"+arrList);
         }
         
          if(arrList ==null ||arrList.size()==0) 
            return;
            
            int cnt=arrList.size();
            
            for(int m=0;m<cnt;m++){
            
            String xmlData =(String)arrList.get(m);
            if(xmlData !=null&& xmlData.length() !=0)
            {

            ArrayList parsedValues=azureObj.parsingValues(xmlData,"System");
            ArrayList dataValues=azureObj.parsingValues(xmlData,"Data");

            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Warning_dd System parsedValues ->"+parsedValues);
            System.out.println("[AzureWEvtLogTest_DD] Warning_dd Data parsedValues ->"+dataValues);
            }
         
            if(parsedValues==null ||parsedValues.size()==0)
               continue;

            String mssgStr="";

            if(dataValues!=null&& dataValues.size()>0)
            {
            
            for(int x=0;x<dataValues.size();x++)
               {
                     
               Hashtable parseTabole=(Hashtable)dataValues.get(x);

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Warning_dd The parseTable -->"+parseTabole);
               }
            
               if(parseTabole ==null||parseTabole.size()==0)
               continue;
            
               String  mssgStr_1=(String)parseTabole.get("EventData:Data");

               if(mssgStr_1==null || mssgStr_1.length()<=0)
               continue;

               mssgStr_1=mssgStr_1.trim();
            
               if(mssgStr.length()==0)
                  mssgStr=mssgStr_1;
               else
                  mssgStr=mssgStr+", "+mssgStr_1;
               
               }
            
            }

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Warning_dd the value of mssage ->"+mssgStr);
               }
         
         for(int i=0;i<parsedValues.size();i++)
         {
         Hashtable<String,String> parseTable=(Hashtable<String,String>)parsedValues.get(i);
         if(parseTable!=null && parseTable.size()!=0)
         {
            String eventID=parseTable.get("System:EventID");
            String pvrName=parseTable.get("Provider:Name");
            String timeStr=parseTable.get("TimeCreated:SystemTime");
            String errCode=parseTable.get("System:EventRecordID");
            // Same five-column layout as the other levels, with the message shared by all System
            // tables of the event.
            String addLine=eventID+fieldSep+pvrName+fieldSep+timeStr+fieldSep+errCode+fieldSep+mssgStr;
            
            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Warning_dd addLine==>"+addLine);
            }
            
            addLine(addLine);
            
            }
         }
         }
         }
      
         }
   catch(Exception e){
   e.printStackTrace();
   }



    try
     {
	 // The result is stored in uploadStatus and both branches that test it are empty.
	 uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
       if(uploadStatus!=true){
       
         }
           else{
       
         }
       		       }catch(Exception e)
       {
		  	logToErrorFile("Error","Exception while uploading");
       }  
	
}

 

 

/**
 * Reads critialTable_dd and otherwise follows the same lookup, parse, row and upload steps as the
 * other level methods.
 */
public void Critical_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
EgTest egTest) 
{
	
   String tableKey=info;
   try
   {
			if( tableKey.startsWith("+")) {
				tableKey=tableKey.substring(1);
			}
		azureObj=(AzureWEvtLogTest)egTest;

      // An absent or empty critialTable_dd ends the method here without any upload.
      Hashtable mainTable=azureObj.critialTable_dd;
   if(mainTable ==null || mainTable.size()==0)
   return;

      ArrayList arrList=(ArrayList)mainTable.get(tableKey);

         if(isDebugOn)
         {
         System.out.println("[AzureWEvtLogTest_DD] Critical_dd list -->"+arrList);
         }
         
          if(arrList ==null ||arrList.size()==0) 
            return;
            
            int cnt=arrList.size();
            
            for(int m=0;m<cnt;m++){
            
            String xmlData =(String)arrList.get(m);
            if(xmlData !=null&& xmlData.length() !=0)
            {

            ArrayList parsedValues=azureObj.parsingValues(xmlData,"System");
            ArrayList dataValues=azureObj.parsingValues(xmlData,"Data");

            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Critical_dd System parsedValues ->"+parsedValues);
            System.out.println("[AzureWEvtLogTest_DD] Critical_dd Data parsedValues ->"+dataValues);
            }
         
            if(parsedValues==null ||parsedValues.size()==0)
               continue;

            String mssgStr="";

            if(dataValues!=null&& dataValues.size()>0)
            {
            
            for(int x=0;x<dataValues.size();x++)
               {
                     
               Hashtable parseTabole=(Hashtable)dataValues.get(x);

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Critical_dd The parseTable -->"+parseTabole);
               }
            
               if(parseTabole ==null||parseTabole.size()==0)
               continue;
            
               // Only the EventData:Data entry of each Data table contributes to the message;
               // other keys in those tables are ignored.
               String  mssgStr_1=(String)parseTabole.get("EventData:Data");

               if(mssgStr_1==null || mssgStr_1.length()<=0)
               continue;

               mssgStr_1=mssgStr_1.trim();
            
               if(mssgStr.length()==0)
                  mssgStr=mssgStr_1;
               else
                  mssgStr=mssgStr+", "+mssgStr_1;
               
               }
            
            }

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Critical_dd the value of mssage ->"+mssgStr);
               }
         
         for(int i=0;i<parsedValues.size();i++)
         {
         Hashtable<String,String> parseTable=(Hashtable<String,String>)parsedValues.get(i);
         if(parseTable!=null && parseTable.size()!=0)
         {
            String eventID=parseTable.get("System:EventID");
            String pvrName=parseTable.get("Provider:Name");
            String timeStr=parseTable.get("TimeCreated:SystemTime");
            String errCode=parseTable.get("System:EventRecordID");
            String addLine=eventID+fieldSep+pvrName+fieldSep+timeStr+fieldSep+errCode+fieldSep+mssgStr;
            
            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Critical_dd addLine==>"+addLine);
            }
            
            addLine(addLine);
            
            }
         }
         }
         }
      
         }
   catch(Exception e){
   e.printStackTrace();
   }



       try
       {
        uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
          if(uploadStatus!=true){
       
            }
              else{
       
            }
                 }catch(Exception e)
          {
           logToErrorFile("Error","Exception while uploading");
          }  
	
}

 

 

/**
 * Reads verboseTable_dd; like the other four methods, it adds one row per System table of each
 * stored event and then uploads.
 */
public void Verbose_dd(String methodName, String measureName,String targetHost,String reportingName, String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
EgTest egTest) 
{

   String tableKey=info;
   try
   {
			if( tableKey.startsWith("+")) {
				tableKey=tableKey.substring(1);
			}
		azureObj=(AzureWEvtLogTest)egTest;

      // An absent or empty verboseTable_dd, or an empty list under the key, returns without
      // reaching uploadResults.
      Hashtable mainTable=azureObj.verboseTable_dd;
   if(mainTable ==null || mainTable.size()==0)
   return;

      ArrayList arrList=(ArrayList)mainTable.get(tableKey);

         if(isDebugOn)
         {
         System.out.println("[AzureWEvtLogTest_DD] Verbose_dd list -->"+arrList);
         }
         
          if(arrList ==null ||arrList.size()==0) 
            return;
            
            int cnt=arrList.size();
            
            for(int m=0;m<cnt;m++){
            
            String xmlData =(String)arrList.get(m);
            if(xmlData !=null&& xmlData.length() !=0)
            {

            ArrayList parsedValues=azureObj.parsingValues(xmlData,"System");
            ArrayList dataValues=azureObj.parsingValues(xmlData,"Data");

            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Verbose_dd System parsedValues ->"+parsedValues);
            System.out.println("[AzureWEvtLogTest_DD] Verbose_dd Data parsedValues ->"+dataValues);
            }
         
            if(parsedValues==null ||parsedValues.size()==0)
               continue;

            String mssgStr="";

            if(dataValues!=null&& dataValues.size()>0)
            {
            
            for(int x=0;x<dataValues.size();x++)
               {
                     
               Hashtable parseTabole=(Hashtable)dataValues.get(x);

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Verbose_dd The parseTable -->"+parseTabole);
               }
            
               if(parseTabole ==null||parseTabole.size()==0)
               continue;
            
               String  mssgStr_1=(String)parseTabole.get("EventData:Data");

               if(mssgStr_1==null || mssgStr_1.length()<=0)
               continue;

               mssgStr_1=mssgStr_1.trim();
            
               if(mssgStr.length()==0)
                  mssgStr=mssgStr_1;
               else
                  mssgStr=mssgStr+", "+mssgStr_1;
               
               }
            
            }

               if(isDebugOn)
               {
               System.out.println("[AzureWEvtLogTest_DD] Verbose_dd the value of mssage ->"+mssgStr);
               }
         
         for(int i=0;i<parsedValues.size();i++)
         {
         Hashtable<String,String> parseTable=(Hashtable<String,String>)parsedValues.get(i);
         if(parseTable!=null && parseTable.size()!=0)
         {
            String eventID=parseTable.get("System:EventID");
            String pvrName=parseTable.get("Provider:Name");
            String timeStr=parseTable.get("TimeCreated:SystemTime");
            String errCode=parseTable.get("System:EventRecordID");
            // A null EventID, provider, time or record ID still yields a row, with the text "null"
            // in that column.
            String addLine=eventID+fieldSep+pvrName+fieldSep+timeStr+fieldSep+errCode+fieldSep+mssgStr;
            
            if(isDebugOn)
            {
            System.out.println("[AzureWEvtLogTest_DD] Verbose_dd addLine==>"+addLine);
            }
            
            addLine(addLine);
            
            }
         }
         }
         }
      
         }
   catch(Exception e){
   e.printStackTrace();
   }



       try
       {
        uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
          if(uploadStatus!=true){
       
            }
              else{
       
            }
                 }catch(Exception e)
          {
           // As in the other methods, the exception itself is dropped and only the fixed message
           // reaches the error file.
           logToErrorFile("Error","Exception while uploading");
          }  
	
}

}
