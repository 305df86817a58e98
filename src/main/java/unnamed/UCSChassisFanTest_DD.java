/*
 * Builds the detail row for one fan and uploads it. It strips the leading '+' from info to get the
 * dn key, looks up the seven fields UCSChassisFanTest stored under that key and joins them with
 * fieldSep. A missing table, a missing key or a short list returns before the upload; an exception
 * during lookup is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UCSChassisFanTest_DD extends EgTest_DD
{
        boolean uploadStatus = false;
        
        
        public UCSChassisFanTest_DD(String name)
        {
                super(name);
        }

        //info The instance name

        public void OperStat_dd(String methodName,String measureName, 
        String targetHost, String reportingName,String portNo,
        String siteName,String info,String msmtHost,
        String msmtTime,String state, EgTest test)
        {

              String tempStr = null;  
              String key = "";
             
              try
              {
                      
					  // An info without a leading '+' leaves the key empty, which finds no row.
					  if(info.startsWith("+") )
					  {
						 key = info.substring(1);
					  }
                      // The test must be a UCSChassisFanTest; any other type throws into the catch
                      // below.
                      UCSChassisFanTest obj =(UCSChassisFanTest)test;
                      Hashtable chassisFanDDHash = obj.chassisFanDDHash;

                      if(chassisFanDDHash==null || chassisFanDDHash.size()==0 )
                      {
                            return;
                      }
					 
					  if(!chassisFanDDHash.containsKey(key))
					  {
                           return;
					  }

					  ArrayList tempList = (ArrayList)chassisFanDDHash.get(key);
					  
					  // Fewer than seven entries returns without a row, since all seven positions
					  // are read.
					  if(tempList == null || tempList.size() < 7)
					  {
                          return;
					  }

					 String id = (String)tempList.get(0);
					 String model = (String)tempList.get(1);
					 String module = (String)tempList.get(2);
					 String revision = (String)tempList.get(3);
					 String serial = (String)tempList.get(4);
					 String tray = (String)tempList.get(5);
					 String vendor = (String)tempList.get(6);
					
                     // Column order id, model, module, revision, serial, tray, vendor follows the
                     // order in which UCSChassisFanTest added the fields.
                     addLine(id+fieldSep+model+fieldSep+module+fieldSep+revision+fieldSep+serial+fieldSep+tray+fieldSep+vendor);
              }
              catch(Exception e)
              {
                      logToErrorFile("ERROR","UCSChassisFanTest_DD", EgInstallInfo.getStackTraceAsString(e));
                      e.printStackTrace();
              }

           try{

                       // Reached after a row was added or after a caught exception; the early
                       // returns above skip the upload.
                       uploadStatus   = uploadResults( methodName, measureName, reportingName,portNo,
                       siteName,info,msmtHost,msmtTime,state);

                        if(uploadStatus==true)
                        {
                           return;
                        }

                }catch(Exception ex)
                {
                        ex.printStackTrace();

                        logToErrorFile("Error","Exception while uploading");

                }

        }
}
