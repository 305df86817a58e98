/*
 * Reads the host's storage table, where each key names a store and maps to a list of "name:value"
 * strings. Every store becomes one fourteen-value measure under its lowercased key. Each entry is
 * matched by prefix and its value is taken after the first colon. Sizes are divided down and given
 * an MB suffix, and support flags become Yes or No. Stores whose list is null are skipped, while a
 * missing collection or a null or empty table only sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This is a class that will return the VMKernel storage information. 
 * */

public class VmhStorageInfo_cf extends VmEsxConfigBase {


  public VmhStorageInfo_cf(String[] var_params) {
    super(var_params);
    setMeasureCount(15); // Set the max number of measures for 
    //this class. 
    super.setConfigInfoTestFlag(true); // Host config test flag is set to true.
  }

  public void computeMeasures(Hashtable mdata) {

    Hashtable hashMeasures = null;
    ArrayList measureVals = null;
    // These defaults are declared outside the loop and reset for each store.
    String diskName = "-", capacity = "-", type= "-", version="-";
    String blockSize = "-", path = "-", freeSpace = "-", partition = "-";
    String remoteHost = "-", remotePath = "-", maxFileSize = "-", url = "-";
    String dhs = "No", pfts = "No", rdms= "No"; // DefaultValue for Directory Hierarchy supported.
    if (this.isDataCollected()==true){
      Hashtable hashStorage = getHostStorage();
      if (hashStorage!=null){
        if (hashStorage.size()>0){
          Enumeration keys = hashStorage.keys();

          // Hashtable key order is unspecified, so stores are measured in no fixed order.
          while(keys.hasMoreElements()){

            String storageKey = (String)keys.nextElement();
            // Resetting every field here keeps a value from the previous store from carrying into
            // a store that lacks that entry.
            diskName = "-"; capacity = "-"; type = "-"; version = "-";
            blockSize = "-"; path = "-"; freeSpace = "-"; partition = "-";
            remoteHost = "-"; remotePath = "-"; maxFileSize = "-"; url = "-";
            dhs = "No"; pfts = "No"; rdms = "No";

            // The measure name is all lowercase.
            String measureName = storageKey.toLowerCase();

            // The stored value must be an ArrayList of Strings, or this cast throws.
            measureVals = (ArrayList)hashStorage.get(storageKey);
            if (measureVals!=null){
              for (int j=0; j<measureVals.size(); j++){
                String tempMeasureVal = (String)measureVals.get(j);
                String strName = "";
                String strValue = "";
                // Only the first colon splits, so "remotePath:a:b" gives the value "a:b". An entry
                // with no colon, or one that starts with a colon, leaves the value empty.
                int i = tempMeasureVal.indexOf(":");
                if (i>0){
                  strName = tempMeasureVal.substring(0,i);
                  strValue = tempMeasureVal.substring(i+1,tempMeasureVal.length());
                }
                // The tests use case-sensitive startsWith on the whole entry, and the first match
                // wins. So "Type" needs its capital T, and an entry such as "pathX:1" is taken as
                // path.
                if (tempMeasureVal.startsWith("diskname")==true){
                  diskName = strValue;
                  // An empty disk name, as from "diskname:", falls back to "-".
                  if (diskName.length()==0){
                    diskName = "-";
                  }
                }
                else if  (tempMeasureVal.startsWith("capacity")==true){
                  // Double.parseDouble throws NumberFormatException on an empty or non-numeric
                  // value, which ends the whole method; the same holds for freeSpace and
                  // maxFileSize.
                  double tmpDVal = Double.parseDouble(strValue);

                  // Dividing by 1048576 scales the value, for example 2147483648 becomes 2048.0.
                  // That result is passed to EgConfigUtil.round with 2, and " MB" is appended.
                  double tmpReal = (tmpDVal)/(1024*1024);
                  capacity =  EgConfigUtil.round(tmpReal,2)+" MB" ;
                }
                else if  (tempMeasureVal.startsWith("Type")==true){
                  type = strValue;
                }
                else if  (tempMeasureVal.startsWith("version")==true){
                  version = strValue;
                }
                else if  (tempMeasureVal.startsWith("block size")==true){
                  // Block size is not scaled; the raw value just gets " MB", so "1" becomes "1
                  // MB".
                  blockSize = strValue+" MB";
                }
                else  if  (tempMeasureVal.startsWith("path")==true){
                  path = strValue;
                }
                else if (tempMeasureVal.startsWith("freeSpace")==true){
                  double tmpDVal = Double.parseDouble(strValue);
                  double tmpReal = (tmpDVal)/(1024*1024);
                  // Free space and maxFileSize use the same 1048576 divisor but pass 3 to
                  // EgConfigUtil.round instead of 2.
                  freeSpace =  EgConfigUtil.round(tmpReal,3)+" MB" ;
                }
                else if  (tempMeasureVal.startsWith("partition")==true){
                  partition = strValue;
                }
                else if (tempMeasureVal.startsWith("remoteHost")==true){
                  remoteHost = strValue;
                }
                else if (tempMeasureVal.startsWith("remotePath")==true){
                  remotePath = strValue;
                }
                else if (tempMeasureVal.startsWith("url")==true){
                  url = strValue;
                }
                else if (tempMeasureVal.startsWith("maxFileSize")==true){
                  double tmpDVal = Double.parseDouble(strValue);
                  double tmpReal = (tmpDVal)/(1024*1024);
                  maxFileSize =  EgConfigUtil.round(tmpReal,3)+" MB" ;
                }
                else if (tempMeasureVal.startsWith("directoryHierarchySupported")==true){
                  // Any value other than "true", in any letter case, counts as No, and so does an
                  // empty value.
                  if (strValue.equalsIgnoreCase("true")==true){
                    dhs = "Yes";
                  }
                  else{
                    dhs = "No";
                  }
                }
                else if (tempMeasureVal.startsWith("perFileThinProvisioningSupported")==true){
                  if (strValue.equalsIgnoreCase("true")==true){
                    pfts = "Yes";
                  }
                  else{
                    pfts = "No";
                  }
                }
                else if (tempMeasureVal.startsWith("rawDiskMappingsSupported")==true){
                  if (strValue.equalsIgnoreCase("true")==true){
                    rdms = "Yes";
                  }
                  else{
                    rdms = "No";
                  }
                }
              }

              // If the version is valid, append its first character to the type.
              if (!(version.equalsIgnoreCase("-"))&&
                  ((version!=null)&&(version.length()>0))){
                // Only the version's first character is appended, so type "X" with version "3.31"
                // becomes "X3". With the default "-" the type is left as read.
                String tVersion = version.substring(0,1);
                type = type + tVersion;
              }

              if (diskName==null)
                diskName = "-";
              if (capacity==null)
                capacity = "-";
              if (type==null)
                type = "-";
              if (version==null)
                version = "-";
              if (blockSize==null)
                blockSize = "-";
              if (path==null)
                path = "-";
              if (freeSpace==null)
                freeSpace = "-";
              if (partition==null)
                partition = "-";
              if (remoteHost==null)
                remoteHost = "-";
              if (remotePath==null)
                remotePath = "-";
              if (maxFileSize==null)
                maxFileSize = "-";
              if (url==null)
                url = "-";

              
              // The measure order is disk name, capacity, type, version, block size, path,
              // partition, remote host, remote path, max file size, URL, then the three Yes/No
              // flags.
              measureVals = new ArrayList();
              measureVals.add(diskName);
              measureVals.add(capacity);
              measureVals.add(type);
              measureVals.add(version);
              measureVals.add(blockSize);
              measureVals.add(path);
              measureVals.add(partition);
              measureVals.add(remoteHost);
              measureVals.add(remotePath);
              measureVals.add(maxFileSize);
              measureVals.add(url);
              measureVals.add(dhs);
              measureVals.add(pfts);
              measureVals.add(rdms);

              // Save measureVals to measureName.
              this.addNewMeasure(measureName,measureVals);

            } // Check to see if the arraylist in the storage hashtable was retrieved properly.

          } // While a new Storage.

        } // If Storage Hashtable contains elements
        else {
          super.configError=true;
        }
      } // This is a valid Storage hashtable compete
      else {
        super.configError=true;
      }

    } // Specifies if actual storage valid info was collected
    else {
      super.configError=true;
    }
  } // Method
  
  /**
   * Runs one collection pass with the command-line arguments and an empty data table.
   */
  public static void main(String[] args) {
    String[] params = args;
    Hashtable mdata = new Hashtable();
    VmhStorageInfo_cf cf= new VmhStorageInfo_cf(params);
    cf.computeMeasures(mdata);
  }
}
