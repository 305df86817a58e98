package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Turns security center output for one VM into measures on the owning test. Each product yields a
 * two-value descriptor list via test.addNewMeasure and a detail string in test.userDDHash.
 */
public class VmgWinSecurityTestHelper {
  private VmgWinSecurityTest test=null;
  public VmgWinSecurityTestHelper(VmgWinSecurityTest test) {
      this.test=test;

  }

  public boolean validateVmGuest(VmGuest vm) {
      if(vm==null) {
          System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
          return false;
      }

      return true;
  }

  public boolean validateOutput(ArrayList out,String vmName) {
      // Null or empty output means no security center was reported, so nothing is parsed.
      if(out==null || out.size()==0) {//no security centers present
          System.out.println("["+this.getClass().getName()+"][out is null for "+vmName+"]");
          return false;
      }

      //if there is any ERROR such as wmic: Command not found or access denied
      //we dont wanna use this output for reporting set measures etc.
      //Following logic helps us to that
      boolean flag=true;
      for(int i=0; i<out.size(); i++) {
          String line = (String)out.get(i);
          // Lines are trimmed before the prefix check, so indented error lines still mark the
          // whole output as unusable.
          line = line.trim();
          //check if the output starts with 'Failed to' or 'The system cannot' or 'Couldn't connect'
          if(line.startsWith("Failed to") || line.startsWith("The system cannot") || line.startsWith("Couldn't connect")) {
              flag=false;
              break;
          }
      }

      return flag;
  }

  public void parseWindowsOutput(Hashtable h,ArrayList out,String entity) {

        try{
            VmGuest vm = (VmGuest)h.get("vmg");

            //check VM
            if(! validateVmGuest(vm)) {
                return;
            }

            //Check if output is valid or not
            if(! validateOutput(out,vm.getVmName())) {
                return;
            }

            //get measures
            Hashtable measures=setMeasureHash(out,entity);
            if(measures==null || measures.size()==0) return;

            //add Measures
            String key="";
            ArrayList descriptors=null;
            for(Enumeration enu=measures.keys(); enu.hasMoreElements();) {
                key = (String)enu.nextElement();
                if(key==null || key.length()==0) continue;
                descriptors = (ArrayList)measures.get(key);
                // Needs both values (definition, real-time). Shorter lists are skipped rather than
                // reported partially.
                if(descriptors==null || descriptors.size()<2) continue;

                //now add 2 descriptors to this measure
                test.addNewMeasure(key,descriptors);
            }

        }catch(Exception e) {
            e.printStackTrace();
        }

  }

  /**
   * Builds a table from entity:productType:name to [defV, rtV]. If an exception occurs, whatever
   * was collected up to that point is still returned.
   */
  private Hashtable setMeasureHash(ArrayList out,String entity) {
      String lineTemp="";

      Hashtable measures=new Hashtable();

      //to be used in userDDHash
      String computerName="-";
      String productExecutable="-";
      String signedReportingExe="-";
      String productState="-";

      //to derive
      String name="";
      String productType="";
      double defV=0.0;
      double rtV=0.0;
      try {

          //values for current security center
          String key="";
          String value="";

          //start looping on output list
          int size = out.size();
          for(int i=0; i<size; i++) {
              lineTemp = (String) out.get(i);
              if(lineTemp==null || lineTemp.trim().length()==0) continue;
              lineTemp=lineTemp.trim();

              //get the key and value
              int index = lineTemp.indexOf(":");
              // A line without ':' continues the previous value and keeps the previous key. It is
              // joined with no separator, so "Name: Foo" then "Bar" gives name "FooBar", and that
              // key's handler runs again.
              if(index<0) { //if ':' is not found then the line continues the previous value
                  value=value+lineTemp;
              } else {
                  // Splits on the first ':' only, so a value that itself holds ':' keeps
                  // everything after it.
                  key=lineTemp.substring(0,index);
                  if(key==null || key.trim().length()==0) continue;
                  value=lineTemp.substring(index+1);  //jump ahead of ':'
                  // An empty value skips the line, but the new key is already kept. A following
                  // line without ':' then becomes that key's value.
                  if(value==null || value.trim().length()==0) continue;
              }


              key=key.trim();
              value=value.trim();


              //record values of the current security center
              if(key.equalsIgnoreCase("ComputerName")) {
                  computerName=value;
              }else if(key.equalsIgnoreCase("Name")) {
                  name=value;
              }else if(key.equalsIgnoreCase("ProductType")) {
                  productType=value;
              }else if(key.equalsIgnoreCase("ProductExecutable")) {
                  productExecutable=value;
              }else if(key.equalsIgnoreCase("SignedReportingExe")) {
                  signedReportingExe=value;
              }else if(key.equalsIgnoreCase("DefinitionStatus")) {
                  //set value of defV
                  if(value.equalsIgnoreCase("UP_TO_DATE")) defV=15;
                  else if(value.equalsIgnoreCase("OUT_OF_DATE")) defV=10;
                  else if(value.equalsIgnoreCase("UNKNOWN")) defV=20;
              }else if(key.equalsIgnoreCase("RealTimeProtectionStatus")) {
                  //set value of rtV
                  if(value.equalsIgnoreCase("ON")) rtV=15;
                  else if(value.equalsIgnoreCase("SNOOZED")) rtV=20;
                  else if(value.equalsIgnoreCase("EXPIRED")) rtV=10;
                  else if(value.equalsIgnoreCase("OFF")) rtV=0;
                  else if(value.equalsIgnoreCase("UNKNOWN")) rtV=25;
              }else if(key.equalsIgnoreCase("ProductState")) {
                  // ProductState closes a product record. Properties arriving after it are counted
                  // toward the next product, so the field order in the output matters.
                  productState=value;

                  //productState is the last property of current Security Center
                  //so you have gathered all info about this SC

                  String measure = entity+":"+productType+":"+name;

                  //set the detailed diagnosis string for this measure
                  String userVal=computerName+"~!~"+productExecutable+"~!~"+signedReportingExe+"~!~"+productState;
                  test.userDDHash.put(measure,userVal);

                  //set measures
                  ArrayList descriptors=new ArrayList();
                  // Order matters: definition value first, then real-time value.
                  descriptors.add(new Double(defV));
                  descriptors.add(new Double(rtV));
                  measures.put(measure,descriptors);

                  //reset
                  computerName="-";
                  productExecutable="-";
                  signedReportingExe="-";
                  productState="-";

                  name="";
                  productType="";
                  defV=0.0;
                  rtV=0.0;

              }

          }

      }catch(Exception e) {
          e.printStackTrace();
      }
      return measures;
  }

}
