/*
 * Turns the "ClusterDisks" lines of the cluster data into one measure per disk, holding a status
 * value, three sizes and a used percentage. computeMeasures walks the lines in order. It carries
 * each disk's fields forward in a chain of '#'-joined strings that starts at a Name line and is
 * complete only at the FreeSpace line. getClusterResourceInfo supplies group, type, state and node
 * details keyed by resource name, and the type, state and node of each fully reported disk are
 * kept in ddHash. FCCluDiskTest_DD reads ddHash, and freeTest replaces it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluDiskTest extends FailOverClusterBase
{
    /**
     * Maps a disk name to its path, volume label and cluster details joined by "~!~", e.g.
     * "path~!~label~!~type~!~state~!~node"; a disk with no cluster details gets "path~!~label~!~".
     */
    public Hashtable ddHash = new Hashtable();
    
    /**
     * Builds the test from the command-line arguments and runs a single collection pass.
     */
    public static void main(String[] z)
    {
        Hashtable ht2 = new Hashtable();
        FCCluDiskTest test = new FCCluDiskTest(z);
        test.computeMeasures(ht2);
    }
    public FCCluDiskTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable ht)
    {
        collectMetrics();
        ArrayList queries = null;
        
        // Each entry is one "Key: value" line, and the loop below relies on their order, from a
        // Name line through to a FreeSpace line for each disk.
        queries = getClusterVauleForKey("ClusterDisks", reportingName);
        
        if(queries == null || queries.size() == 0) return ;
        
        // Can be null when no usable resource lines exist, so every lookup below checks for null
        // first.
        Hashtable clusInfo = getClusterResourceInfo();
        double status = -5, totalSize = 0, freeSize = 0, usedSize = 0, usedPerc = 0;
        String instance = "", strStatus = "", isSharedVolume = "", path = "", vlabel = "", sizeInfo = "", equivDest = "";
        String currentName = "";
        for(int i=0, size = queries.size(); i<size; i++)
        {
            String str = (String) queries.get(i);
            if(str == null || str.length() == 0) continue;

            str = str.trim();
            // Takes everything after the first ':'; a line with no ':' gives indexOf -1, so the
            // whole line becomes the value. An empty value becomes "-" because StringTokenizer
            // skips empty tokens and the seven-field chain would come up short.
            String value = str.substring(str.indexOf(":") + 1);
            
            if(value != null)
            {
                if(value.length() > 0)
                {
                    value = value.trim();
                }
                if(value.length() == 0) value = "-";
            }
            if(str.startsWith("Name"))
            {
                // Starts a new disk; the field lines that follow are chained onto this name.
                currentName = value;
            }
            else if(str.startsWith("Status"))
            {
                strStatus = currentName + "#" + value;
                // Only these three raw codes produce a measure here, holding the status alone with
                // -5 in the four size columns; other codes wait for the FreeSpace line.
                if(value.equalsIgnoreCase("3") || value.equalsIgnoreCase("4") || value.equalsIgnoreCase("130"))
                {
                    String additionalInfo = "";
                    if(clusInfo != null && clusInfo.containsKey(currentName))
                    {
                        additionalInfo = (String) clusInfo.get(currentName);
                        if(additionalInfo != null && additionalInfo.length() > 0)
                        {
                            String[] tokens = additionalInfo.split("~!~", -1);
                            // With fewer than four resource fields the rest of this line is
                            // skipped, so the disk gets no measure at all.
                            if(tokens.length < 4) continue;
                            String resTypeName = tokens[1];
                            String state = tokens[2];
                            String node = tokens[3];
                            additionalInfo = resTypeName + "~!~" + state + "~!~" + node;
                        }
                    }
                    
                    // Raw codes 3, 4 and 130 become 80, 90 and 65, the same values the FreeSpace
                    // branch gives them.
                    if(value.trim().equalsIgnoreCase("3"))
                    {
                        value = "80";
                    }
                    else if(value.trim().equalsIgnoreCase("4"))
                    {
                        value = "90";
                    }
                    else if(value.trim().equalsIgnoreCase("130"))
                    {
                        value = "65";
                    }
                    status = EgLangInfo.getDoubleValue(value.trim());
                    
                    ArrayList metrics = new ArrayList();
                    metrics.add(new Double(status));
                    metrics.add(new Double(-5));
                    metrics.add(new Double(-5));
                    metrics.add(new Double(-5));
                    metrics.add(new Double(-5));
                    
                    String instance2 = currentName;
                    
                    addNewMeasure(instance2, metrics);
                }
            }
            else if(str.startsWith("IsSharedVolume"))
            {
                // Each of these branches appends one field to the chain built so far, so after
                // VolumeLabel it reads name#status#shared#path#label.
                isSharedVolume = strStatus + "#" + value;
            }
            else if(str.startsWith("Path"))
            {
                path = isSharedVolume + "#" + value;
            }
            else if(str.startsWith("VolumeLabel"))
            {
                vlabel = path + "#" + value;
            }
            else if(str.startsWith("TotalSize"))
            {
                sizeInfo = vlabel + "#" + value;
            }
            else if(str.startsWith("FreeSpace"))
            {
                // The chain now holds seven fields, e.g. "disk1#3#False#P#Data#10240#2560"; with
                // fewer than seven tokens the disk is not reported.
                str = sizeInfo + "#" + value;
                //disk1#Status#True#Path#VolumeLabel#128#24569
                StringTokenizer tk = new StringTokenizer(str, "#");
                if(tk.countTokens() >= 7)
                {
                    instance = tk.nextToken();
                    
                    String additionalInfo = "";
                    if(clusInfo != null && clusInfo.containsKey(instance))
                    {
                        additionalInfo = (String) clusInfo.get(instance);
                        if(additionalInfo != null && additionalInfo.length() > 0)
                        {
                            // The stored detail is group~!~type~!~state~!~node and the group is
                            // dropped; with fewer than four fields the continue skips this disk,
                            // giving no measure and no ddHash entry.
                            String[] tokens = additionalInfo.split("~!~", -1);
                            if(tokens.length < 4) continue;
                            String resTypeName = tokens[1];
                            String state = tokens[2];
                            String node = tokens[3];
                            additionalInfo = resTypeName + "~!~" + state + "~!~" + node;
                        }
                    }
                    
                    String freeSpaceStatus = tk.nextToken();
                    String sharedVolume = tk.nextToken();
                    String diskPath = tk.nextToken();
                    String volumeLabel = tk.nextToken();
                    String sTotalSize = tk.nextToken();
                    String sFreeSize = tk.nextToken();
                    
                    
                    // Raw codes map as 2 to 100, 3 to 80, 4 to 90, -1 to 10, 0 to 30, 1 to 50, 128
                    // to 60, 129 to 70 and 130 to 65; any other code is parsed as it stands.
                    if(freeSpaceStatus.trim().equalsIgnoreCase("2"))
                    {
                        freeSpaceStatus = "100";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("3"))
                    {
                        freeSpaceStatus = "80";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("4"))
                    {
                        freeSpaceStatus = "90";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("-1"))
                    {
                        freeSpaceStatus = "10";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("0"))
                    {
                        freeSpaceStatus = "30";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("1"))
                    {
                        freeSpaceStatus = "50";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("128"))
                    {
                        freeSpaceStatus = "60";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("129"))
                    {
                        freeSpaceStatus = "70";
                    }
                    else if(freeSpaceStatus.trim().equalsIgnoreCase("130"))
                    {
                        freeSpaceStatus = "65";
                    }
                    
                    // Shared volumes are left out entirely, with no measure and no ddHash entry.
                    if(sharedVolume.equalsIgnoreCase("True")) continue;
                    
                    status = EgLangInfo.getDoubleValue(freeSpaceStatus.trim());
                    totalSize = EgLangInfo.getDoubleValue(sTotalSize.trim());
                    freeSize = EgLangInfo.getDoubleValue(sFreeSize.trim());
                    
                    // Used size and percentage need a positive total and a non-negative free size,
                    // e.g. total 10240 and free 2560 give used 7680 and 75 percent; otherwise both
                    // are -5.
                    if(totalSize > 0 && freeSize >= 0)
                    {
                        usedSize = totalSize - freeSize;
                        usedPerc = (usedSize / totalSize) * 100;
                    }
                    else
                    {
                        usedSize = -5;
                        usedPerc = -5;
                    }
                    
                    ArrayList metrics = new ArrayList();
                    metrics.add(new Double(status));
                    // Sizes are divided by 1024, e.g. 10240 gives 10; a negative value, or a total
                    // of zero, is reported as -5.
                    metrics.add(new Double(totalSize > 0 ? (totalSize / 1024) : -5));
                    metrics.add(new Double(usedSize >= 0 ? (usedSize / 1024) : -5));
                    metrics.add(new Double(freeSize >= 0 ? (freeSize / 1024) : -5));
                    metrics.add(new Double(usedPerc >= 0 ? usedPerc : -5));
                    
                    addNewMeasure(instance, metrics);
                    
                    // Written only for disks that got a full measure, under the same name passed
                    // to addNewMeasure.
                    ddHash.put(instance, diskPath + "~!~" + volumeLabel + "~!~" + additionalInfo);
                }
            }
        }
    }
    
    /**
     * Reads "ClusterResource" lines of the form name~!~id~!~group~!~type~!~state~!~node and maps
     * each name to group~!~type~!~state~!~node, dropping the id. Lines with fewer than six fields
     * are skipped, and a repeated name keeps its last line. Null is returned when nothing usable
     * is found.
     */
    public Hashtable getClusterResourceInfo()
    {
        Hashtable clusInfo = new Hashtable();
        ArrayList queries = getClusterVauleForKey("ClusterResource", reportingName);
        
        if(queries == null || queries.size() == 0) return null;
        
        for(int i=0, size = queries.size(); i<size; i++)
        {
            String str = (String) queries.get(i);
            if(str == null || str.length() == 0) continue;
            str = str.trim();
            
            //Format: name~!~id~!~group~!~resource type~!~state~!~node
            String[] tokens = str.split("~!~", -1);
            if(tokens.length < 6) continue;
            String name = tokens[0];
            String groupName = tokens[2];
            String resTypeName = tokens[3];
            String state = tokens[4];
            String node = tokens[5];
            
            clusInfo.put(name, groupName + "~!~" + resTypeName + "~!~" + state + "~!~" + node);
        }
        if(clusInfo == null || clusInfo.size() == 0) return null;
        return clusInfo;
    }
    /**
     * Gives the next cycle an empty ddHash, so detail lines from earlier runs are not served.
     */
    public void freeTest()
    {
        this.ddHash = new Hashtable();
    }
}
