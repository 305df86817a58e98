/*
 * Turns a component-status listing into one health measure per component. collectMeasures supplies
 * the listing as JSON text in measureHashTable, under "ComponentStatusesOutput:" plus
 * reportingName. computeMeasures clears compontStatus_DDHash and hands the text to
 * parsingJsonCompontStatusValues, which returns a name-to-status table and also records the
 * condition message of each false or unknown component. computeMeasures then maps each status to a
 * number and reports it through addNewMeasure. The message map stays on the instance, where
 * KuberCompntTest_DD reads it for the same cycle.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KuberCompntTest extends KubernetTestBase {

    /**
     * Maps a component name to its condition message, holding only components whose last condition
     * status was false or unknown. KuberCompntTest_DD.Status_dd reads it, and it is replaced with
     * a new map at the start of each computeMeasures and in freeTest.
     */
    public Hashtable compontStatus_DDHash = new Hashtable();

    public KuberCompntTest(String[] configValues) {
        super(configValues);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void freeTest() {
        // Drops the previous run's messages so a later detail lookup cannot find old entries.
        compontStatus_DDHash = new Hashtable();
    }

    @Override
    public void computeMeasures(Hashtable configInfo) {
        // Reset before parsing because the parser only adds entries; without it, a component that
        // has recovered would keep its old message.
        compontStatus_DDHash = new Hashtable();
        try {
            // A tmp Hash to store results
            Hashtable htable = new Hashtable();
            collectMeasures();
            if (measureHashTable == null || measureHashTable.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[KuberCompntTest] measureHashTable is null so it will return !!!");
                }
                return;
            }
            // A non-empty table that lacks this test's own key also ends the run with no measures.
            if (!measureHashTable.containsKey("ComponentStatusesOutput" + ":" + reportingName)) {
                if (isDebugOn) {
                    System.out.println("[KuberCompntTest] measureHashTable is null so it will return !!!");
                }
                return;
            }
            String componentStatuses = (String) measureHashTable.get("ComponentStatusesOutput" + ":" + reportingName);
            // A blank or missing output leaves htable as the empty table made above, so the check
            // below returns without adding measures.
            if (componentStatuses != null && componentStatuses.length() > 0) {
                componentStatuses = componentStatuses.trim();
                htable = parsingJsonCompontStatusValues(componentStatuses);
            }
            if (htable == null || htable.size() == 0) {
                return;
            }
            Enumeration entities = htable.keys();
            while (entities.hasMoreElements()) {
                // 1 = true, 0 = false, 2 = unknown, -5 = no status
                double componentValue = -5;
                String component = (String) entities.nextElement();
                if (component == null) {
                    continue;
                }
                component = component.trim();
                if (component.length() == 0) {
                    continue;
                }
                String componentStatus = (String) htable.get(component);
                // Matching ignores case, so "True" gives 1 and "FALSE" gives 0. Any other text,
                // such as "Healthy", and a blank status both keep the -5 default.
                if (componentStatus != null && componentStatus.trim().length() > 0) {
                    if (componentStatus.equalsIgnoreCase("true")) {
                        componentValue = 1;
                    } else if (componentStatus.equalsIgnoreCase("false")) {
                        componentValue = 0;
                    } else if (componentStatus.equalsIgnoreCase("unknown")) {
                        componentValue = 2;
                    }
                }
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(componentValue));
                if (isDebugOn) {
                    System.out.println("[KuberCompntTest] info ==> " + component + " measureList ==> " + measureList);
                }
                // Adds one single-value measure per component, keyed by its trimmed name.
                addNewMeasure(component, measureList);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    //ComponentStatuses
    private Hashtable parsingJsonCompontStatusValues(String updateNode) {
        JsonObject tmpJson = null;
        JsonObject tmpObj = null;
        // Always returns a table, which is empty when the text does not parse, has no "items"
        // member or has an empty array. Exceptions are printed, and the entries collected so far
        // are returned.
        Hashtable hashTable = new Hashtable();
        try {
            tmpJson = getParsedJsonObject(updateNode);
            if (tmpJson == null) {
                return hashTable;
            }
            if (tmpJson.has("items") == false) {
                return hashTable;
            }
            JsonArray jsonArr = (JsonArray) tmpJson.get("items");
            if (jsonArr == null || jsonArr.size() == 0) {
                if (isDebugOn) {
                    System.out.println("[" + entity + "] parseJsonOut(-) Component status jsonArr object is null. So return empty hash");
                }
                return hashTable;
            }
            String compontName = "";
            String status = "";
            String message = "";
            int size = jsonArr.size();
            for (int i = 0; i < size; i++) {
                compontName = "";
                status = "";
                message = "";
                // Each item must be a JSON object; a non-object item throws a cast exception,
                // which ends the loop and keeps the entries already added.
                tmpObj = (JsonObject) jsonArr.get(i);
                if (tmpObj.has("metadata")) {
                    JsonObject childObj = (JsonObject) tmpObj.get("metadata");
                    if (childObj.has("name")) {
                        // Gson's toString of a string element keeps its surrounding quotes, which
                        // is why the quote character is passed to replace here.
                        compontName = replace(childObj.get("name").toString(), "\"", "");
                    }
                }
                if (tmpObj.has("conditions")) {
                    JsonArray childArray = (JsonArray) tmpObj.get("conditions");
                    if ((childArray != null) && (childArray.size() > 0)) {
                        int childArrayCount = childArray.size();
                        // Each condition overwrites status and message, so with several conditions
                        // the last one carrying each field decides the component's entry.
                        for (int j = 0; j < childArrayCount; j++) {
                            JsonObject childObj = (JsonObject) childArray.get(j);
                            if (childObj.has("status")) {
                                status = replace(childObj.get("status").toString(), "\"", "");
                            }
                            if (childObj.has("message")) {
                                message = replace(childObj.get("message").toString(), "\"", "");
                            }
                        }
                    }
                }
                // unhealthy components keep their condition message for detailed diagnosis
                if ((status != null) && (status.trim().length() > 0) && (((status.equalsIgnoreCase("false")) || (status.equalsIgnoreCase("unknown"))))) {
                    // An item with no metadata name is stored under the empty key, here and in the
                    // table below; computeMeasures skips that key after trimming.
                    compontStatus_DDHash.put(compontName, message);
                }
                // A later item with the same name replaces the earlier status.
                hashTable.put(compontName, status);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return hashTable;
    }
}
