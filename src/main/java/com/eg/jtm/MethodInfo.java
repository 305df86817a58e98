/*
 * Represents one node of a recorded call tree. It stores the node's own name parts, timing and
 * type, while per-trace data such as flags, URL details and the id-to-node "CHILD_MAP" is read
 * from the properties map. Nodes register themselves in a shared id map when they are built, and
 * list their children by id. getTree calls printNodes, which asks prepareOrderMap to number each
 * reachable node with a dotted level key, sorts those keys with LEVEL_KEY_ORDER, and writes one
 * row per node into a string using the separator constants. setProperties must be called, with the
 * map holding "CHILD_MAP", before a tree can be built past the root.
 */
package com.eg.jtm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

/*
 * This class is created for storing method specific information.
 * Classes can have the HashMap of this class
 * For Example, HashMap(MethodName,MethodInfo) IN THE HashMap, key = methodName 
 * and value = MethodInfo    
 */


public class MethodInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/*
	 * Type of this info, 
	 * for e.g. EJB/JSP/DATABASE etc
	 *  
	 */
	private String type = "Unknown";
	
	/*
	 * Ids of the children of this. 
	 */
	private List<Long> children = null;
	
	/**
	 * The parent is held as a direct reference and is serialized along with this node, whereas
	 * children are held only as ids.
	 */
	private MethodInfo parent = null;

	private long startTime = 0;
	
	private long endTime = 0;
	
	/**
	 * -1 marks the execution time as not yet computed; getExecutionTime fills it in on first use.
	 */
	private long executionTime = -1;

	/*Property of this method */
	private Map properties = null;
	
	/**
	 * The transient fields are not serialized, so after deserialization they fall back to their
	 * Java defaults.
	 */
	private transient int status = 0;
	
	private transient boolean error = false;

	private transient boolean isStartComponent = false;
	
	private transient boolean slowURL = false;

	private transient boolean errorURL = false;
	
	private transient boolean isStalled = false;

	private transient boolean isSQLPresent = false;
	
	/**
	 * These separators are written between the fields of a row and between rows in the text
	 * produced by getTree.
	 */
	private static final transient String DDCellColSep = "#=#";

    private static final transient String DDCellRowSep = "%*%";
    
    private static final transient String ExtCallSep = "[*#*]";

    private transient String urlPatternsMatched = null;
    
    private String  className = null;
    
    private String  methodName = null;
    
    private String  desc = null;
	/**
	 * the id of this method in the call path tree 
	 */
	private long id;
    
	public  MethodInfo()
	{
		
		this.isStartComponent = false;
		children = new ArrayList<Long>();
		id = 0;
	}
	
	/**
	 * The node adds itself to childMapReference under its id; if another node already has that id,
	 * this one replaces it.
	 */
	public MethodInfo(String className ,String methodName, String desc,MethodInfo parent,long id,HashMap<Long, MethodInfo> childMapReference){
		
		this.className = className ;
		this.methodName = methodName ;
		this.desc = desc ;
		this.parent = parent;
		children = new ArrayList<Long>();
		isStartComponent = false;
		this.id = id;
		childMapReference.put(this.id,this);
		
	}
	//constructor for a start component, with the URL patterns it matched.
	public MethodInfo(String className ,String methodName, String desc,MethodInfo parent,String urlPatternsMatched,long id,HashMap<Long, MethodInfo> childMapReference){
		
		this.className = className ;
		this.methodName = methodName ;
		this.desc = desc ;
		this.parent = parent;
		// Unlike the other constructor, this one records the matched URL patterns and marks the
		// node as a start component.
		this.urlPatternsMatched = urlPatternsMatched;
		children = new ArrayList<Long>();
		isStartComponent = true;
		this.id = id;
		childMapReference.put(this.id,this);
		
	}
	

	
	/**
	 * The result has the form "className.methodName.desc." and always ends with a trailing dot.
	 */
	public StringBuffer getMethodDisplayName(){
		StringBuffer methodDisplayName = new StringBuffer();
		methodDisplayName.append(className);
		methodDisplayName.append(".");
		methodDisplayName.append(methodName);
		methodDisplayName.append(".");
		methodDisplayName.append(desc);
		methodDisplayName.append(".");
		return methodDisplayName;
	}
	
	public String getUrlPatternsMatched(){
        // Each call overwrites the cached field from the "PS" property, so properties must be set
        // first.
        urlPatternsMatched = (String) properties.get("PS");
		return urlPatternsMatched;
	}
	
	public String getGuidString(){
		return (String) properties.get("GUID");
	}
	public String getMethodName(){
		return this.methodName;
	}
	
	public String getClassName(){
		return this.className;
	}
	
	public String getDesc(){
		return this.desc;
	}
	
	public String getRawURL(){
		return (String)properties.get("requestID");
	}
	
	public List<Long> getChildMinfos(){
		return this.children;
	}
	
	public MethodInfo getParent(){
		return this.parent;
	}
	
	public long getStartTime(){
		return this.startTime;
	}
	
	public long getEndTime(){
		return this.endTime;
	}
	
	public String getType(){
		return this.type;
	}
	
	public long getExecutionTime(){
		// The value is computed only once, so any later change to the start or end time is not
		// reflected.
		if(executionTime == -1){
			executionTime = endTime - startTime;
			return executionTime;
		}else{
			return executionTime;
		}
	}
	
	public Map getProperties(){
		return this.properties;
	}
	
	public long getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setProperties(Map properties){
		this.properties = properties;
	}
	
	
	/** Orders level keys by their numeric parts, so "0.2" comes before "0.10" and a parent before its children. */
	static final Comparator<String> LEVEL_KEY_ORDER = new Comparator<String>() {
		// The keys must be dotted integers; any other part makes Integer.valueOf throw a
		// NumberFormatException.
		public int compare(String a, String b) {
			String[] pa = a.split("\\.");
			String[] pb = b.split("\\.");
			for (int i = 0; i < pa.length && i < pb.length; i++) {
				int c = Integer.valueOf(pa[i]).compareTo(Integer.valueOf(pb[i]));
				if (c != 0) {
					return c;
				}
			}
			// When all shared parts are equal, the shorter key sorts first. For example, "0.1"
			// comes before "0.1.0".
			return pa.length - pb.length;
		}
	};

	private void printNodes(StringBuffer MISB, MethodInfo rootMinfo, MethodInfo Minfo , String idx, boolean traceAll) {
		// The map always holds at least the root under "0" unless an exception occurs, so the
		// empty check guards only against a null or empty result.
		HashMap levelMap = prepareOrderMap();
	
		
		if(levelMap == null || levelMap.isEmpty())
			return ;
		
		//sorted by level key.
		Set<String> levelKeys = new TreeSet<String>(LEVEL_KEY_ORDER);
		levelKeys.addAll(levelMap.keySet());
		
	
		int levelSize = levelKeys.size();
		int level = 1;
		String keyString = null;
		String methodType = null;
		MethodInfo tempInfo ;
		Iterator<String> itr = levelKeys.iterator();
		while(itr.hasNext()){
			keyString = itr.next();
			tempInfo = (MethodInfo) levelMap.get(keyString);
			methodType = tempInfo.getType();
			
			if(traceAll){
				
				// A row reads key#=#executionTime#=#displayName#=#type. The traceAll flag writes
				// every node, while otherwise only the listed types and those starting with
				// "Custom_" are written.
				MISB.append(keyString);
				
					MISB.append(DDCellColSep).append(getNodeLabelAndURLParam(tempInfo, keyString));
					
					// level counts every sorted key, written or not, and the row separator is
					// appended only before the final key.
					if(level<levelSize){
						MISB.append(DDCellRowSep);
					}
								
			}else if(methodType.equals("SQL") || methodType.equals("HTTP") || methodType.equals("THREAD_INIT") || methodType.equals("THREAD_JOIN") || methodType.equals("WEBSERVICE") || methodType.equals("JMS") || methodType.equals("SAP JCO") || methodType.startsWith("Custom_")){
				
				MISB.append(keyString);
				
				MISB.append(DDCellColSep).append(getNodeLabelAndURLParam(tempInfo, keyString));
				
				if(level<levelSize){
					MISB.append(DDCellRowSep);
				}
				
			}
			level++;
		}	
		
		
	}
	
	/**
	 * nodeIndex is not used here; the row key is written by the caller.
	 */
	private StringBuffer getNodeLabelAndURLParam(MethodInfo nodeMinfo, String nodeIndex) {
		String subCompType =nodeMinfo.getType();

		long nodeExecTime = nodeMinfo.getExecutionTime();
		StringBuffer detailsSB = new StringBuffer();
		detailsSB.append(nodeExecTime);
		
		detailsSB.append(DDCellColSep).append(nodeMinfo.getMethodDisplayName());
		
		detailsSB.append(DDCellColSep).append(subCompType);
		
		return detailsSB;
	}
	
	/**
	 * Both the root and the current node start at this node, with index "0".
	 */
	String getTree(boolean traceAll)
	{
		StringBuffer MISB = new StringBuffer();
		printNodes(MISB, this, this, "0",traceAll);
		return MISB.toString();
	}
	
	public boolean isStalled(){
		// The isStalled, isSlowURL, isErrorURL and isSQLPresent methods all unbox a Boolean from
		// properties, so the key must be present or the call throws a NullPointerException.
		return ((Boolean) properties.get("isStalled")).booleanValue();
	}
	
	public boolean isSlowURL(){
		return ((Boolean) properties.get("isSlowURL")).booleanValue();
	}
	
	public boolean isErrorURL(){
		return ((Boolean) properties.get("isErrorURL")).booleanValue();
	}
	
	public boolean isSQLPresent(){
		return ((Boolean) properties.get("isSQLPresent")).booleanValue();
	}
	
	public void clearURLTree(){
		try{
			// Removing "CHILD_MAP" leaves prepareOrderMap unable to resolve any children, so later
			// trees contain only the root. Any exception, such as one from unset properties, is
			// ignored.
			HashMap map = (HashMap) properties.remove("CHILD_MAP");
		}catch(Exception e){
			
		}
	}
	/**
	 * Converts the call tree into a map from level keys ("0", "0.1", ...) to the method infos
	 */
	private HashMap prepareOrderMap(){

		HashMap levelMap = new HashMap();
		try{
			// Popping from a stack walks the tree depth first, but every node is given its key
			// before it is popped.
			Stack<MethodInfo> blocks = new Stack<MethodInfo>();

			MethodInfo thisInfo = this;
			blocks.push(thisInfo);

			HashMap<MethodInfo,String> orderMap = new HashMap<MethodInfo,String>();

			orderMap.put(thisInfo, "0");
			levelMap.put("0", thisInfo);
			
			// All child ids are resolved through this node's own "CHILD_MAP", so this method is
			// meant to be called on the root.
			HashMap<Long, MethodInfo> childMap = (HashMap<Long, MethodInfo>)properties.get("CHILD_MAP");
			while(!blocks.isEmpty()){
				thisInfo = blocks.pop();
				String orderString = orderMap.get(thisInfo);

				ArrayList<Long> MIList = (ArrayList<Long>) thisInfo.getChildMinfos();
				Long tempId ;
				if(MIList != null && MIList.size() >0){
					MethodInfo tempInfo ;
					for(int k = 0 ; k<MIList.size();k++){

						tempId = MIList.get(k);
						
						if(childMap != null && childMap.size() >0){


							tempInfo = childMap.get(tempId);
							// A child that resolves to the node currently being expanded is
							// skipped, which prevents a self-loop.
							if(!tempInfo.equals(thisInfo)){
								blocks.push(tempInfo);
								// The child key is the parent key plus the child's position in the
								// list. For example, the third child of "0" gets "0.2", and that
								// child's first child gets "0.2.0".
								orderMap.put(tempInfo,orderString+"."+k);
								levelMap.put(orderString+"."+k,tempInfo); //These are level-wise stored data
							}
						}				
					}
				}

			}
			blocks = null;
		}catch(Exception e){
			
		}
		// If an exception is thrown during the walk, it is swallowed and the keys gathered so far
		// are returned.
		return levelMap;
	}
}
