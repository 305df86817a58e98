/*
 * Formats one row of CitraTest transaction data into a line and uploads it, skipping the summary
 * row.
 */
package unnamed;

import java.util.Hashtable;

public class CitraTest_DD extends EgTest_DD{

  boolean uploadStatus=false;

  public CitraTest_DD(String fieldSep){
    super(fieldSep);
  }
  
  public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest Test)
  {
    if(! info.equals("+summary")){
      CitraTest CitTest=(CitraTest)Test;
      Hashtable rhs1=new Hashtable();
      rhs1.putAll(CitTest.getTransDD());
      String dataString = "";
      String lDispName = "";
      if( info.indexOf("+") > -1 )
      {
        // The display name is the text after the first plus; info without a plus looks up an empty
        // name, and a missing or empty entry ends the call before any line is added.
        lDispName = info.substring(info.indexOf("+")+1);
      }
      String temp = (String)rhs1.get(lDispName);
      if( (temp == null) || (temp.length() == 0) )
      {
        return;
      }
      // A value "12;abc" becomes "12.0", the field separator, "abc", then a trailing separator; a
      // plain "7" becomes "7.0" plus the separator.
      if (temp.indexOf(";") != -1)
        dataString += Double.parseDouble(temp.substring(0, temp.indexOf(";"))) + fieldSep + temp.substring(temp.indexOf(";") + 1);
      else
        dataString += Double.parseDouble(temp);
      dataString += fieldSep;

      if(dataString.length()>0)
        addLine(dataString);

      try{
        uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus==true){
          return;
        }
        else{
          return;
        }
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    else{
     return; 
    }
  }
}
