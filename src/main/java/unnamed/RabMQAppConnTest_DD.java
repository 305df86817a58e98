package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RabMQAppConnTest_DD extends EgTest_DD{
  boolean uploadStatus = false; 
  Hashtable ddHashtable = null;
  String className = this.getClass().getName();
  /**
   * 
   * Constructor to set values to class variables
   * @param args
   */
  public RabMQAppConnTest_DD(String args){
    super(args);
    System.out.println(className + " constructor");
    
  }
  
  /**
   * this method is override method from EgTest_DD class. This method will upload 
   * results for given release. To do this it uses base class methods.
   * 
   * 
   *@param productID product id
   *@param releaseID release id
   *@param BuildID build id
   *@param testName test name
   *@param method method name
   *@param target "+" followed by the application key
   *@param lastSuccessfulCopyDate last test date
   *@param test EgTest object
   */
public void count_dd(String productID, String releaseID, String BuildID, String testName, String method, String target, String lastSuccessfulCopyDate, String updateFrequency, String description, EgTest test)
  { 
    try{
       // Reads the detail rows that the matching RabMQAppConnTest built on its last run. If test
       // is of another type, the cast throws and is only logged.
       ddHashtable = ((RabMQAppConnTest)test).rabbitMQApplicationHashDD;
        String appNameStr= "";
        // Only targets beginning with "+" name an application key. Any other target looks up "",
        // which gives no rows unless such a key exists.
        if(target.startsWith("+")){
           appNameStr=target.substring(1, target.length());
        }
        // A key with no rows returns before uploadResults is called.
        ArrayList appDataList = (ArrayList)ddHashtable.get(appNameStr);
        
        if(appDataList == null || appDataList.size() < 1){
          return;
        }
        
        for(int i =0; i < appDataList.size(); i++){
          addLine((String)appDataList.get(i));
        }
    }catch(Exception ee){
      System.out.println("Exception in " + className +".count_dd():"+ee.toString());
      ee.printStackTrace();
    }  
    try{
      
      // The last argument always evaluates to null.
      uploadStatus = uploadResults( productID, releaseID, testName, method, target, lastSuccessfulCopyDate, updateFrequency, description, test == null ? null : null);
      
      if(uploadStatus){
         return;
      }else{
        return;
      }

    }catch(Exception e){
      logToErrorFile("Error", "Exception while uploading " + className);
      e.printStackTrace();
      return;
    }
  } 
}
