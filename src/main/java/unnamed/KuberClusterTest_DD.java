/*
 * Turns the detail collections held by a KuberClusterTest into uploaded result lines, with one
 * public method per measure. Each method casts the passed EgTest to KuberClusterTest and reads one
 * list or Hashtable field from it. It passes each non-blank entry, or a line built from the entry,
 * to the inherited addLine, then calls the inherited uploadResults once for the whole batch. The
 * outcome of the most recent completed upload is kept in the shared uploadStatus field. A null or
 * empty collection makes a method return without adding lines or uploading. An exception from the
 * upload is reported through logToErrorFile, and any other exception is printed with its stack
 * trace and swallowed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Instances hold no collection data of their own, so what gets uploaded depends only on which
 * method is invoked and on the KuberClusterTest passed to it at that moment.
 */
public class KuberClusterTest_DD extends EgTest_DD {

  /**
   * Every method writes this field, so it reflects only the last uploadResults call that returned.
   * It starts false. It keeps its earlier value when a method finds nothing to upload or when
   * uploadResults throws, because the assignment never completes in those cases.
   */
  public boolean uploadStatus = false;

  /**
   * Hands the name straight to EgTest_DD. Every method reads its data from the abstractTest
   * argument at call time, so no other setup is needed before calling them.
   */
  public KuberClusterTest_DD(String name) {
    super(name);
  }

  /**
   * Adds each non-blank string from added_Node_DDList as one line, then uploads all of them
   * together. If abstractTest is not a KuberClusterTest, the cast throws ClassCastException into
   * the outer catch, so nothing is added or uploaded.
   */
  public void Added_node_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> added_Node_DDList = ((KuberClusterTest) abstractTest).added_Node_DDList;
      // A null list and an empty list are treated alike: the method returns, uploadResults is not
      // called and uploadStatus is left unchanged.
      if (added_Node_DDList != null && added_Node_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        // The size is read once before the loop, so entries appended while it runs are not
        // visited.
        cnt = added_Node_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = added_Node_DDList.get(i);
          // Blankness is tested on the trimmed text, but the line is passed on untrimmed. For
          // example " n1 " is added as " n1 ", while "   " is skipped.
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          // The upload runs after the loop, so one call carries the whole batch. It is still
          // attempted when every entry was blank and no line was added, because the guard above
          // checks only the list size.
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          // Neither branch acts on the result; it survives only in uploadStatus.
          if (uploadStatus == true) {
            // successfully uploaded
          } else {
          }
        } catch (Exception e) {
          // Only the fixed message is logged and the exception object is dropped; uploadStatus
          // keeps its previous value.
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      // Catches failures outside the upload, such as the cast at the top or an entry that is not a
      // String, and prints them instead of rethrowing.
      e.printStackTrace();
    }
  }

  /**
   * Its lines come from the keys of removed_node_DDHash, and the values are never read. Unlike the
   * list-based methods, each key is trimmed before addLine, so " n2 " is added as "n2".
   */
  public void Removed_node_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      Hashtable removed_Node_DDHash = ((KuberClusterTest) abstractTest).removed_node_DDHash;
      if (removed_Node_DDHash != null && removed_Node_DDHash.size() != 0) {
        // Key order follows the Hashtable's internal layout rather than insertion order, so the
        // order of the uploaded lines is unspecified.
        Enumeration removedNodeNames = removed_Node_DDHash.keys();
        while (removedNodeNames.hasMoreElements()) {
          // A non-String key throws ClassCastException here; the outer catch prints it and the
          // upload below is skipped.
          String nodeName = (String) removedNodeNames.nextElement();
          if (nodeName != null && nodeName.trim().length() != 0) {
            addLine(nodeName.trim());
          }
        }
        try {
          // Reached once, after every key has been visited, just as the list-based methods upload
          // after their loop.
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
            // successfully uploaded
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the same list-to-lines flow as Added_node_dd, reading running_Pod_DDList.
   */
  public void Tot_running_pods_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> running_Pod_DDList = ((KuberClusterTest) abstractTest).running_Pod_DDList;
      if (running_Pod_DDList != null && running_Pod_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = running_Pod_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = running_Pod_DDList.get(i);
          // trim removes every character up to and including space, so an entry made only of
          // spaces, tabs or line breaks counts as blank and is skipped.
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds one line per cluster from a list of numbers rather than copying stored strings. The
   * line joins the cluster name and value entries 0, 1 and 2 with "~!~".
   */
  public void Percent_cpu_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      Hashtable cluster_CPU_DDHash = ((KuberClusterTest) abstractTest).cluster_CPU_DDHash;
      if (cluster_CPU_DDHash != null && cluster_CPU_DDHash.size() != 0) {
        Double cpu_limit;
        Double cluster_cpu_request;
        String cpu_limit2;
        String cluster_cpu_request2;
        // Reused across clusters; each addLine call gets a freshly built line, so no text carries
        // over from the previous cluster.
        String line = "";
        Enumeration cluster_CPU_DDKeys = cluster_CPU_DDHash.keys();
        while (cluster_CPU_DDKeys.hasMoreElements()) {
          // A non-String key throws ClassCastException; the outer catch prints it and this call
          // uploads nothing.
          String clustername = (String) cluster_CPU_DDKeys.nextElement();
          if (clustername != null && clustername.trim().length() != 0) {
            // The trimmed name is used for the lookup and in the line. A key stored with
            // surrounding spaces therefore looks up null and is skipped below.
            clustername = clustername.trim();
            ArrayList<Double> cpu_value = (ArrayList<Double>) cluster_CPU_DDHash.get(clustername);
            // A non-empty value list must hold at least three entries. With one or two, get(1) or
            // get(2) throws IndexOutOfBoundsException, the outer catch prints it, and this call
            // uploads nothing.
            if (cpu_value != null && cpu_value.size() != 0) {
              // Entry 0 is joined by string concatenation, so a null there prints as "null".
              // Entries 1 and 2 go through toString, so a null in either throws
              // NullPointerException.
              cpu_limit = cpu_value.get(0);
              cpu_limit2 = (cpu_value.get(1)).toString();
              cluster_cpu_request = cpu_value.get(2);
              cluster_cpu_request2 = cluster_cpu_request.toString();
              // Example: key "c1" with values [2.0, 4.0, 1.5] gives "c1~!~2.0~!~4.0~!~1.5".
              // Entries past index 2 are ignored.
              line = clustername + "~!~" + cpu_limit + "~!~" + cpu_limit2 + "~!~" + cluster_cpu_request2;
              addLine(line);
            }
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Mirrors Percent_cpu_request_dd over cluster_Memory_DDHash, with the same three-entry minimum,
   * the same trimmed-key lookup and the same "~!~" layout.
   */
  public void Percent_memory_request_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      Hashtable cluster_Memory_DDHash = ((KuberClusterTest) abstractTest).cluster_Memory_DDHash;
      if (cluster_Memory_DDHash != null && cluster_Memory_DDHash.size() != 0) {
        Double mem_limit;
        Double cluster_mem_request;
        String mem_limit2;
        String cluster_mem_request2;
        String line = "";
        Enumeration cluster_Memory_DDHashKeys = cluster_Memory_DDHash.keys();
        while (cluster_Memory_DDHashKeys.hasMoreElements()) {
          String clustername = (String) cluster_Memory_DDHashKeys.nextElement();
          if (clustername != null && clustername.trim().length() != 0) {
            clustername = clustername.trim();
            ArrayList<Double> memory_value = (ArrayList<Double>) cluster_Memory_DDHash.get(clustername);
            // An empty value list is skipped quietly, but a list with fewer than three entries
            // ends the whole call in the outer catch before any upload.
            if (memory_value != null && memory_value.size() != 0) {
              mem_limit = memory_value.get(0);
              mem_limit2 = (memory_value.get(1)).toString();
              cluster_mem_request = memory_value.get(2);
              cluster_mem_request2 = cluster_mem_request.toString();
              // Example: key "m1" with values [512.0, 1024.0, 256.0] gives
              // "m1~!~512.0~!~1024.0~!~256.0".
              line = clustername + "~!~" + mem_limit + "~!~" + mem_limit2 + "~!~" + cluster_mem_request2;
              addLine(line);
            }
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the same list-to-lines flow as Added_node_dd over master_Node_DDList.
   */
  public void Master_node_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> master_Node_DDList = ((KuberClusterTest) abstractTest).master_Node_DDList;
      if (master_Node_DDList != null && master_Node_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = master_Node_DDList.size();
        // Entries are visited in ascending index order, so the lines are added in list order.
        for (int i = start; i < cnt; i++) {
          String line = master_Node_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the same list-to-lines flow over worker_Node_DDList; a null or empty list means no
   * upload.
   */
  public void Worker_node_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> worker_Node_DDList = ((KuberClusterTest) abstractTest).worker_Node_DDList;
      if (worker_Node_DDList != null && worker_Node_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = worker_Node_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = worker_Node_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            // The stored string is passed as is; only the blank test uses its trimmed form.
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of pending_Pod_DDList into lines and uploads them as one batch.
   */
  public void Tot_pending_pods_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> pending_Pod_DDList = ((KuberClusterTest) abstractTest).pending_Pod_DDList;
      if (pending_Pod_DDList != null && pending_Pod_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = pending_Pod_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = pending_Pod_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          // A failed upload is not retried, and any lines already added are not re-sent by this
          // method.
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of failed_Pod_DDList into lines and uploads them as one batch.
   */
  public void Tot_failed_pods_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> failed_Pod_DDList = ((KuberClusterTest) abstractTest).failed_Pod_DDList;
      if (failed_Pod_DDList != null && failed_Pod_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = failed_Pod_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = failed_Pod_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of notrunning_node_DDList into lines and uploads them as one
   * batch.
   */
  public void NotRunning_node_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> notrunning_node_DDList = ((KuberClusterTest) abstractTest).notrunning_node_DDList;
      if (notrunning_node_DDList != null && notrunning_node_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = notrunning_node_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = notrunning_node_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of unknown_node_DDList into lines and uploads them as one batch.
   */
  public void Unknown_node_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> unknown_node_DDList = ((KuberClusterTest) abstractTest).unknown_node_DDList;
      if (unknown_node_DDList != null && unknown_node_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = unknown_node_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = unknown_node_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Flattens a Hashtable of per-node string lists. Every non-blank string from every node's list
   * becomes one line, and one upload covers all nodes.
   */
  public void Used_image_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      Hashtable usedImages_DDHash = ((KuberClusterTest) abstractTest).usedImages_DDHash;
      if (usedImages_DDHash != null && usedImages_DDHash.size() != 0) {
        // Nodes are visited in unspecified key order. An imageless node is skipped, and the
        // lines queued for the other nodes are still uploaded.
        Enumeration usedImages_DDHashKeys = usedImages_DDHash.keys();
        while (usedImages_DDHashKeys.hasMoreElements()) {
          // A non-String key, or a value that is not a list of strings, throws ClassCastException.
          // This ends the method in the outer catch without any upload.
          String usednode = (String) usedImages_DDHashKeys.nextElement();
          if (usednode != null && usednode.trim().length() != 0) {
            // Lookup uses the trimmed node name. A key stored with surrounding spaces therefore
            // returns null and that node is skipped below.
            ArrayList<String> used_Images_DDList = (ArrayList<String>) usedImages_DDHash.get(usednode.trim());
            if (used_Images_DDList != null && used_Images_DDList.size() != 0) {
              int start, cnt;

              start = 0;
              cnt = used_Images_DDList.size();
              // Lines keep their order within one node's list, and the node key is not added to
              // them. The node shows up in the output only if the stored strings already contain
              // it.
              for (int i = start; i < cnt; i++) {
                String line = used_Images_DDList.get(i);
                if (line != null && line.trim().length() != 0) {
                  addLine(line);
                }
              }
            }
          }
        }
        // Reached after every node has been visited.
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Walks notUsed_Images_DDHash in the same two levels as Used_image_dd: first the nodes, then
   * each node's strings, with one upload at the end.
   */
  public void Not_used_image_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      Hashtable notUsed_Images_DDHash = ((KuberClusterTest) abstractTest).notUsed_Images_DDHash;
      if (notUsed_Images_DDHash != null && notUsed_Images_DDHash.size() != 0) {
        Enumeration notUsed_Images_DDHashKeys = notUsed_Images_DDHash.keys();
        while (notUsed_Images_DDHashKeys.hasMoreElements()) {
          String notusednode = (String) notUsed_Images_DDHashKeys.nextElement();
          if (notusednode != null && notusednode.trim().length() != 0) {
            // Lookup uses the trimmed node name. A key stored with surrounding spaces returns null
            // and that node is skipped below.
            ArrayList<String> notused_Images_DDList = (ArrayList<String>) notUsed_Images_DDHash.get(notusednode.trim());
            if (notused_Images_DDList != null && notused_Images_DDList.size() != 0) {
              int start, cnt;

              start = 0;
              cnt = notused_Images_DDList.size();
              for (int i = start; i < cnt; i++) {
                String line = notused_Images_DDList.get(i);
                // As in every list loop here, the line is added untrimmed even though the blank
                // test trims it.
                if (line != null && line.trim().length() != 0) {
                  addLine(line);
                }
              }
            }
          }
        }
        // Reached after every node has been visited.
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of disk_pressure_DDList into lines and uploads them as one batch.
   */
  public void Disk_pressure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> disk_pressure_DDList = ((KuberClusterTest) abstractTest).disk_pressure_DDList;
      if (disk_pressure_DDList != null && disk_pressure_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = disk_pressure_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = disk_pressure_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of memory_pressure_DDList into lines and uploads them as one
   * batch.
   */
  public void Memory_pressure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> memory_pressure_DDList = ((KuberClusterTest) abstractTest).memory_pressure_DDList;
      if (memory_pressure_DDList != null && memory_pressure_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = memory_pressure_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = memory_pressure_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of outOfDisk_DDList into lines and uploads them as one batch.
   */
  public void Out_of_disk_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> outOfDisk_DDList = ((KuberClusterTest) abstractTest).outOfDisk_DDList;
      if (outOfDisk_DDList != null && outOfDisk_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = outOfDisk_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = outOfDisk_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of pid_pressure_DDList into lines and uploads them as one batch.
   */
  public void Pid_pressure_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> pid_pressure_DDList = ((KuberClusterTest) abstractTest).pid_pressure_DDList;
      if (pid_pressure_DDList != null && pid_pressure_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = pid_pressure_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = pid_pressure_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of network_unavail_DDList into lines and uploads them as one
   * batch.
   */
  public void Network_unavail_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> network_unavail_DDList = ((KuberClusterTest) abstractTest).network_unavail_DDList;
      if (network_unavail_DDList != null && network_unavail_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = network_unavail_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = network_unavail_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of cpuUtiliz_DDList as they are. No numbers are parsed or
   * computed here, unlike the Percent_ methods.
   */
  public void Avg_cpu_util_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> cpuUtiliz_DDList = ((KuberClusterTest) abstractTest).cpuUtiliz_DDList;
      if (cpuUtiliz_DDList != null && cpuUtiliz_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = cpuUtiliz_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = cpuUtiliz_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of memUtiliz_DDList as they are, with no parsing, then uploads
   * once.
   */
  public void Avg_mem_util_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> memUtiliz_DDList = ((KuberClusterTest) abstractTest).memUtiliz_DDList;
      if (memUtiliz_DDList != null && memUtiliz_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = memUtiliz_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = memUtiliz_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Copies the non-blank strings of zombie_pod_DDList into lines and uploads them as one batch. As
   * with every method here, uploadStatus afterwards holds this call's outcome only if the upload
   * returned.
   */
  public void Zombie_pods_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest abstractTest) {
    try {
      ArrayList<String> zombie_pod_DDList = ((KuberClusterTest) abstractTest).zombie_pod_DDList;
      if (zombie_pod_DDList != null && zombie_pod_DDList.size() != 0) {
        int start, cnt;

        start = 0;
        cnt = zombie_pod_DDList.size();
        for (int i = start; i < cnt; i++) {
          String line = zombie_pod_DDList.get(i);
          if (line != null && line.trim().length() != 0) {
            addLine(line);
          }
        }
        try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
          if (uploadStatus == true) {
          } else {
          }
        } catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
