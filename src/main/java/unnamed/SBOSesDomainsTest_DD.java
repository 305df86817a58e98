/*
 * Uploads the rows SBOSesDomainsTest collected in domainsddlist as detailed diagnosis, skipping
 * null or empty rows.
 */
package unnamed;

import java.util.ArrayList;

public class SBOSesDomainsTest_DD extends EgTest_DD {
    boolean uploadStatus=false;
    public SBOSesDomainsTest_DD(String name)
    {
        super(name);        
    }
	 /**
	  * An empty or null list returns before anything is uploaded.
	  */
	 public void domaincnt_dd(String ID,String tableName,String excludePatterns,String includePatterns,String columns,String rowHeading,String rowCacheName,String rowSeparator,String key3,String key4,EgTest _test)
    {      
		ArrayList outputLines = ((SBOSesDomainsTest)_test).domainsddlist;
		if(outputLines == null || outputLines.size() == 0)
			return;
		// Arguments bind by position: upload's excludePatterns receives includePatterns, its
		// includePatterns receives columns, and so on, through key3 receiving key4.
		upload(outputLines,ID,tableName,includePatterns,columns,rowHeading,rowCacheName,rowSeparator,key3,key4);
    }
    private void upload(ArrayList outputLines,String ID,String tableName,String excludePatterns,String includePatterns,String columns,String rowHeading,String key1,String key2,String key3)
    {
        String outputLine = null;
        for(int i=0;outputLines.size()>i;i++)
                 {
                     outputLine = (String)outputLines.get(i);
                     if(outputLine == null || outputLine.length() <= 0)
                        continue;
                     addLine(outputLine);
                 }
                 
        try
        {
            // The exception path only logs, so a failed upload leaves uploadStatus at its previous
            // value.
            uploadStatus = uploadResults(ID,tableName, excludePatterns,includePatterns, columns, rowHeading, key1, key2, key3);
            if(uploadStatus == true)        
                return ;
        }catch(Exception te){
            te.printStackTrace();
            logToErrorFile("Error","Exception while uploading");     
        }   
    }
    }
