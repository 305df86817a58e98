/*
 * Loads a HotSpot heap dump with the NetBeans profiler heap library and prints heap-wide counts
 * and its largest objects by retained size to standard output. main needs exactly three arguments:
 * the dump path, the number of objects to report, and a leak threshold in percent of live bytes.
 * Each big object becomes a tilde-separated record, and records at or above the threshold are
 * repeated as leak suspects. Output is one SUCCESS line, then BigObject lines, then LeakList
 * lines, or FAILURE with a stack trace if heap processing throws.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.netbeans.lib.profiler.heap.Heap;
import org.netbeans.lib.profiler.heap.HeapFactory;
import org.netbeans.lib.profiler.heap.HeapSummary;
import org.netbeans.lib.profiler.heap.Instance;
import org.netbeans.lib.profiler.heap.JavaClass;

public class HotSpotHeapDumpAnalyzer {
    public static void main(String[] args) {
	   int length = args.length;
	   if (length != 3) {
		  System.out
			 .println("[HotSpotHeapDumpAnalyzer] - args length is :"
				+ length + "," + "Exiting...!!!");
		  return;
	   }
	   String path = args[0];
	   String dCount = args[1];
	   String dThres = args[2];
	   int depth = 20;
	   double thres = 30;
	   // An empty or unparsable count, such as "abc" or "  " (which trims to an empty string),
	   // falls back to 20; the threshold below falls back to 30 the same way.
	   if (dCount != null && dCount.length() > 0) {
		  try {
			 depth = Integer.parseInt(dCount.trim());
		  } catch (Exception e) {
			 depth = 20;
		  }
	   }
	   if (dThres != null && dThres.length() > 0) {

		  try {
			 thres = Double.parseDouble(dThres.trim());
		  } catch (Exception e) {
			 thres = 30;
		  }
	   }
	   Collection classLoaders = null;
	   ArrayList bigObjects = new ArrayList();
	   ArrayList leakList = new ArrayList();
	   try {
		  Heap heap = HeapFactory.createHeap(new File(path));
		  List hClasses = heap.getAllClasses();
		  long gc_roots_count = heap.getGCRoots().size();
		  long total_classes = hClasses.size();
		  // getting number of ClassLoader and subclasses
		  int total_loaders = 0;
		  // The loader total is the instance count of java.lang.ClassLoader itself plus the
		  // instance count of each class its getSubClasses returns; it stays 0 when the dump has
		  // no such class.
		  JavaClass classLoader = heap
			 .getJavaClassByName("java.lang.ClassLoader");
		  if (classLoader != null) {
			 total_loaders = classLoader.getInstancesCount();
			 classLoaders = classLoader.getSubClasses();
			 for (Iterator iter = classLoaders.iterator(); iter.hasNext();) {
				JavaClass jc = (JavaClass) iter.next();
				if (jc != null)
				    total_loaders = total_loaders + jc.getInstancesCount();
			 }
		  }
		  // finalqueue length
		  long finalqu_length = 0;
		  JavaClass jcFinalqueue = heap
			 .getJavaClassByName("java.lang.ref.Finalizer");
		  // Reads the static queue field of java.lang.ref.Finalizer and then that object's
		  // queueLength field; any missing link leaves the length at 0.
		  if (jcFinalqueue != null) {
			 Instance queueInstance = (Instance) jcFinalqueue
				.getValueOfStaticField("queue");
			 if (queueInstance != null) {
				Long f = (Long) queueInstance.getValueOfField("queueLength");
				if (f != null)
				    finalqu_length = f.longValue();
			 }
		  }
		  // end of finalqu_length
		  HeapSummary hps = heap.getSummary();

		  long live_bytes = hps.getTotalLiveBytes();
		  long live_objects = hps.getTotalLiveInstances();
		  List big_objects = heap.getBiggestObjectsByRetainedSize(depth);
		  Instance iObj = null;
		  long iid = 0;
		  int iNum = 0;
		  long retSize = 0;
		  long mySize = 0;
		  long reachSize = 0;
		  double perHeap = 0;
		  JavaClass objClass = null;
		  long classsizeinBytes = 0;
		  long classesInsatnceCount = 0;
		  long allInstanceMBs = 0;
		  String bigObjName = null;
		  // Bytes per MiB: 52,428,800 retained bytes divided by 1,048,576 gives 50.0 before
		  // formatting.
		  double limit_size = 1024d * 1024d;
		  for (int ii = 0; ii < big_objects.size(); ii++) {
			 iObj = (Instance) big_objects.get(ii);
			 iid = iObj.getInstanceId();
			 iNum = iObj.getInstanceNumber();
			 retSize = iObj.getRetainedSize();
			 mySize = iObj.getSize();
			 reachSize = iObj.getReachableSize();
			 // Retained size as a percentage of live bytes: 50 MiB retained in a 200 MiB heap
			 // gives 25.0, which is below the default threshold of 30. This is floating-point
			 // division, so a zero live-byte total yields Infinity or NaN instead of an exception.
			 perHeap = (double) retSize / live_bytes * 100;

			 objClass = iObj.getJavaClass();
			 classsizeinBytes = objClass.getAllInstancesSize();
			 classesInsatnceCount = objClass.getInstancesCount();
			 bigObjName = objClass.getName();
			 // An instance of java.lang.Class stands for a class object, so its instance id is
			 // looked up as a JavaClass to report that class's name, instance count and total
			 // instance size. If the lookup throws, the object is dropped from both lists without
			 // any message.
			 if (bigObjName.equals("java.lang.Class")) {
				try {

				    JavaClass jcls = heap.getJavaClassByID(iid);
				    allInstanceMBs = jcls.getAllInstancesSize();
				    classesInsatnceCount = jcls.getInstancesCount();
				    bigObjName = jcls.getName();
				    StringBuffer sb_big_classes = new StringBuffer();
				    sb_big_classes.append(bigObjName);
				    sb_big_classes.append("~");
				    sb_big_classes.append(classesInsatnceCount);
				    sb_big_classes.append("~");
				    sb_big_classes.append(EgDbInfo
					   .formatValue(allInstanceMBs / limit_size));
				    sb_big_classes.append("~");
				    sb_big_classes.append(EgDbInfo
					   .formatValue(retSize / limit_size));
				    sb_big_classes.append("~");
				    sb_big_classes.append(EgDbInfo
					   .formatValue(String.valueOf(perHeap)));

				    bigObjects.add(sb_big_classes.toString());
				    if (perHeap >= thres)
					   leakList.add(sb_big_classes.toString());
				} catch (Exception e) {
				}
			 } else {
				StringBuffer sb_big_classes = new StringBuffer();
				sb_big_classes.append(bigObjName);
				sb_big_classes.append("~");
				sb_big_classes.append(classesInsatnceCount);
				sb_big_classes.append("~");
				sb_big_classes.append(EgDbInfo
				    .formatValue(classsizeinBytes / limit_size));
				sb_big_classes.append("~");
				sb_big_classes.append(EgDbInfo.formatValue(retSize
				    / limit_size));
				sb_big_classes.append("~");
				sb_big_classes.append(EgDbInfo
				    .formatValue(String.valueOf(perHeap)));
				bigObjects.add(sb_big_classes.toString());
				if (perHeap >= thres)
				    leakList.add(sb_big_classes.toString());
			 }
		  }
		  // The SUCCESS fields, in order: class count, GC root count, leak suspect count, live
		  // bytes, live objects, class loader instances, finalizer queue length.
		  int leakcount = leakList.size();
		  System.out.println("SUCCESS:" + total_classes + "," + gc_roots_count
			 + "," + leakcount + "," + live_bytes + "," + live_objects + ","
			 + total_loaders + "," + finalqu_length);
		  int bigsize = bigObjects.size();
		  for (int ii = 0; ii < bigsize; ii++) {
			 String line = (String) bigObjects.get(ii);
			 System.out.println("BigObject:" + line);
		  }
		  for (int jj = 0; jj < leakcount; jj++) {
			 String line = (String) leakList.get(jj);
			 System.out.println("LeakList:" + line);
		  }
	   } catch (Exception e) {
		  System.out.println("FAILURE");
		  System.out.println("Exception while Parsing Heap File..");
		  e.printStackTrace();
	   }
    }
}
