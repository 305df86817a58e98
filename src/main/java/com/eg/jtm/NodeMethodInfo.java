package com.eg.jtm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeSet;

/**
 * The Class NodeMethodInfo.
 */
public class NodeMethodInfo implements Serializable{
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The type. */
	private  String type ="Unknown";
	
	/** The children. */
	private  List<Long> children = null;
	
	 /** The parent. */
	private  NodeMethodInfo parent = null;
	
	/** The start time. */
	private  long startTime =0;
	
	/** The end time. */
	private  long endTime =0;
	
	/** The execution Time. */
	private  long executionTime =-1;
	
	/** The properties. */
	private Map properties = null;	
	
	/** Status of the Node Invocation 0 - Running , 1 - Success, 2 - Errored. */
	private transient int status = 0;
	
	/** Error status of Node record. */
	private transient boolean error = false;
	
	/**
	 * Set only by the constructor that takes urlPatternsMatched, which marks the node where a
	 * traced request starts.
	 */
	private transient boolean isStartComponent = false;
	
	private transient boolean slowURL = false;
	
	private transient boolean errorURL = false;
	
	private transient boolean isStalled = false;
	
	private transient boolean isSQLPresent = false;
	
	/**
	 * Column separator in the string built by getTree; it also goes between the fields of one
	 * node's label.
	 */
	private static final transient String DDCellColSep = "#=#";
	/**
	 * Row separator placed between nodes in the getTree output.
	 */
	private static final transient String DDCellRowSep = "%*%";
	private static final transient String ExtCallSep = "[*#*]";
	
	private transient String urlPatternsMatched =null;
	
	/** The class name. */
	private String className = null;

	/** The method name. */
	private String methodName = null;

	/** The description. */
	private String desc = null;
	
	/**
	 * Key of this node in the shared method map; children are stored by this id, not by reference.
	 */
	private long id ;
	
	/**
	 * Instantiates a new node method info.
	 */
	public NodeMethodInfo()
	{
		isStartComponent = false;
		this.children =  new ArrayList<Long>();		
		id = 0;
	}
	
	/**
	 * Instantiates a new node method info.
	 *
	 * @param className the class name
	 * @param methodName the method name
	 * @param desc the desc
	 * @param parent the parent
	 * @param id the id
	 * @param methodMap the method map
	 */
	public NodeMethodInfo(String className, String methodName, String desc,NodeMethodInfo parent,long id,HashMap<Long,NodeMethodInfo> methodMap)
	{
		this.className = className;
		this.methodName = methodName;
		this.desc = desc;
		this.parent = parent;
		this.children =  new ArrayList<Long>();
		isStartComponent = false;
		this.id = id;
		// Registers the node in the shared map as it is built; an existing entry with the same id
		// is replaced.
		methodMap.put(this.id, this);
	}
	
	/**
	 * Instantiates a new node method info.
	 *
	 * @param className the class name
	 * @param methodName the method name
	 * @param desc the desc
	 * @param parent the parent
	 * @param urlPatternsMatched the url patterns matched
	 * @param id the id
	 * @param methodMap the method map
	 */
	public NodeMethodInfo(String className, String methodName, String desc,NodeMethodInfo parent,String urlPatternsMatched,long id,HashMap<Long,NodeMethodInfo> methodMap)
	{
		this.className = className;
		this.methodName = methodName;
		this.desc = desc;
		this.parent = parent;
		this.urlPatternsMatched = urlPatternsMatched;
		this.children =  new ArrayList<Long>();
		// Only this constructor marks the node as a start component.
		isStartComponent = true;
		this.id = id;
		methodMap.put(this.id, this);		
	}
	
	/**
	 * Gets the learning key.
	 *
	 * @return the learning key
	 */
	public String getLearningKey()
	{
		// Fields joined with "#", e.g. "A#run#()V"; a null part appears as "null".
		return className  + "#" + methodName + "#" + desc;
	}
	
	/**
	 * Gets the method display name.
	 *
	 * @return the method display name
	 */
	public StringBuffer getMethodDisplayName()
	{
		StringBuffer labelName = new StringBuffer();
		labelName.append(className);
		labelName.append(".");
		labelName.append(methodName);
		labelName.append(".");
		labelName.append(desc);
		labelName.append(".");
		return labelName;
	}

	/**
	 * Gets the url patterns matched.
	 *
	 * @return the url patterns matched
	 */
	public String getUrlPatternsMatched(){
		// Reads the value from properties and caches it in the field, so properties must be set
		// before this is called.
		this.urlPatternsMatched = (String)this.properties.get("urlPatternsMatched");
		return this.urlPatternsMatched;
	}
	
	/**
	 * Gets the guid string.
	 *
	 * @return the guid string
	 */
	public String getGuidString(){		
		return (String)this.properties.get("GUID");
	}
	
	/**
	 * Sets the error url.
	 *
	 * @param isErrorURL the new error url
	 */
	public void setErrorURL(boolean isErrorURL){
		
		this.errorURL = isErrorURL;
	}

	/**
	 * Gets the method name.
	 *
	 * @return the method name
	 */
	public String getMethodName() {
		return this.methodName;
	}

	/**
	 * Gets the class name.
	 *
	 * @return the class name
	 */
	public String getClassName() {
		return this.className;
	}
	
	/**
	 * Gets the desc.
	 *
	 * @return the desc
	 */
	public String getDesc(){
		return this.desc;
	}
	
	/**
	 * Gets the raw url.
	 *
	 * @return the raw url
	 */
	public String getRawURL(){
		
		return (String)this.properties.get("requestID");
	}
	
	/**
	 * Gets the child minfos.
	 *
	 * @return the child minfos
	 */
	public List<Long> getChildMinfos(){
		
		return this.children;
	}
	
	/**
	 * Adds the to child info.
	 *
	 * @param methodMap the method map
	 * @param minfo the minfo
	 */
	public void addToChildInfo(HashMap<Long,NodeMethodInfo> methodMap,NodeMethodInfo minfo){
		long id = minfo.getId();
		// The id is appended even if already present, so a child can be listed twice.
		this.children.add(id);
		methodMap.put(id, minfo);
	}
	
	/**
	 * Clear all child infos.
	 *
	 * @param methodMap the method map
	 */
	public void clearAllChildInfos(HashMap<Long,NodeMethodInfo> methodMap){
		int len = this.children.size();
		long childId;
		for(int i=0;i<len;i++){
			// Unboxes the stored Long id before removing it from the map.
			childId = this.children.get(i);
			methodMap.remove(childId);
		}
		// Cleared after the map entries are removed, so every listed id is dropped from the map as
		// well.
		this.children.clear();
	}
	
	/**
	 * Adds the child minfo.
	 *
	 * @param minfo the minfo
	 * @param methodMap the method map
	 */
	void addChildMinfo(NodeMethodInfo minfo,HashMap<Long,NodeMethodInfo>methodMap){
		long id= minfo.getId();
		methodMap.put(id, minfo);
		
		if(!this.children.add(id)){
			methodMap.remove(id);
		}		
	}
	
	/**
	 * Removes the child minfo.
	 *
	 * @param minfo the minfo
	 * @param methodMap the method map
	 */
	void removeChildMinfo(NodeMethodInfo minfo,HashMap<Long,NodeMethodInfo>methodMap){
		long id= minfo.getId();
		
		// The map entry is dropped first and put back below if this node does not list the child.
		methodMap.remove(id);
		
		// A boxed long, so List.remove(Object) runs and removes by value, not by index.
		if(!this.children.remove(id)){
			methodMap.put(id, minfo);
		}	
	}
	

	/**
	 * Gets the parent.
	 *
	 * @return the parent
	 */
	public NodeMethodInfo getParent() 
	{
		return this.parent;
	}

	/**
	 * Sets the parent.
	 *
	 * @param parent the new parent
	 */
	public void setParent(NodeMethodInfo parent) 
	{
		this.parent = parent;
	}

	/**
	 * Gets the start time.
	 *
	 * @return the start time
	 */
	public long getStartTime()
	{
		return startTime;
	}

	
	/**
	 * Sets the start time.
	 *
	 * @param startTime the new start time
	 */
	void setStartTime(long startTime)
	{
		this.startTime = startTime;
		// A new start time puts the node back to running (0), so isCompleted returns false until
		// setEndTime.
		status =0;
	}
	
	/**
	 * Gets the end time.
	 *
	 * @return the end time
	 */
	public long getEndTime()
	{
		return endTime;
	}
	
	/**
	 * Sets the end time.
	 *
	 * @param endTime the new end time
	 * @param error the error
	 */
	void setEndTime(long endTime, boolean error)
	{
		this.endTime = endTime;
		if(error)
		{
			this.error = true;
			// 2 means errored and 1 means success; isCompleted treats any nonzero status as done.
			status = 2;
		}else {
			this.error = false;
			status = 1;
		}			
	}
	
	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public String getType(){
		return this.type;
	}
	
	/**
	 * Sets the type.
	 *
	 * @param type the new type
	 */
	public void setType(String type){
		
		this.type = type;
	}
	
	/**
	 * Gets the execution time.
	 *
	 * @return the execution time
	 */
	public long getExecutionTime(){
		return this.executionTime;		
	}
	
	/**
	 * Resets the execution time to zero.
	 */
	public void setExecutionTime(){
		
		// Sets 0, while a new node starts at -1, so 0 and -1 can be told apart.
		this.executionTime = 0;
	}
	
	/**
	 * Sets the execution time.
	 *
	 * @param exeTime the new execution time
	 */
	public void setExecutionTime(long exeTime){
		
		this.executionTime = exeTime;
		
	}	
	
	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public int getStatus(){
		return this.status;
	}
		
	/**
	 * Gets the properties.
	 *
	 * @return the properties
	 */
	public Map getProperties(){
		return properties;
	}
	
	/**
	 * Sets the properties.
	 *
	 * @param properties the new properties
	 */
	public void setProperties(Map properties){
		this.properties = properties;
	}	
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public long getId(){
		return id;
	}
	
	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(long id){
		this.id =  id;
	}
	
	/**
	 * Checks if is completed.
	 *
	 * @return true, if is completed
	 */
	public boolean isCompleted(){
		// Status 0 is running, set at creation and again by setStartTime.
		if(this.status == 0)
			return false;
		return true;
	}
	
	/**
	 * To simple string.
	 *
	 * @return the string
	 */
	private String toSimpleString() {

		if (this.isStartComponent) {

			return getMethodDisplayName() + " - " + getExecutionTime();
		}else			
			return getMethodDisplayName() + " - " + getExecutionTime();			
		
	}
	
	/**
	 * Prints the nodes.
	 *
	 * @param sb the sb
	 * @param root the root
	 * @param currentNode the current node
	 * @param parentNodeId the parent node id
	 * @param callChainInfo whether all nodes are printed, not only the external call types
	 */
	private void printNodes(StringBuffer sb, NodeMethodInfo root, NodeMethodInfo currentNode, String parentNodeId, boolean callChainInfo) {
				
		// Numbers the whole subtree under this node, with this node as "0".
		HashMap minfoMap = prepareOrderMap();
		if(minfoMap == null || minfoMap.isEmpty())
			return;
		
		TreeSet<String> treeSet = new TreeSet<String>(MethodInfo.LEVEL_KEY_ORDER);
		treeSet.addAll(minfoMap.keySet());
		int childCnt = treeSet.size();
		int childCounter = 1;
		Iterator<String> minfoKeys = treeSet.iterator();
		while(minfoKeys.hasNext()){
			String k = minfoKeys.next();
			NodeMethodInfo minfo = (NodeMethodInfo) minfoMap.get(k);
			String minfoType  = minfo.getType();
		
			// With callChainInfo every node is written; otherwise only the listed call types and
			// "Custom_" types are.
			if(callChainInfo){
				sb.append(k);
				sb.append(DDCellColSep).append(getNodeLabelAndURLParam(minfo, k));
				// The row separator goes only between rows; childCounter counts every key, written
				// or not.
				if(childCounter <childCnt)
					sb.append(DDCellRowSep);
			}else if (minfoType.equals("SQL") || minfoType.equals("HTTP") ||minfoType.equals("THREAD_INIT") || minfoType.equals("THREAD_JOIN")||
					 minfoType.equals("WEBSERVICE") || minfoType.equals("JMS")||minfoType.equals("SAP JCO")  ||minfoType.startsWith("Custom_")){

				sb.append(k);
				sb.append(DDCellColSep).append(getNodeLabelAndURLParam(minfo, k));
				 if(childCounter <childCnt)
				sb.append(DDCellRowSep);
			} 
			childCounter++;
			
		}		
		return;
	}	
	
	/**
	 * Gets the node label.
	 *
	 * @param minfo the minfo
	 * @param k the k
	 * @return the node label
	 */
	private StringBuffer getNodeLabelAndURLParam(NodeMethodInfo minfo, String k) {
		String t = minfo.getType();
		long executionTime = minfo.getExecutionTime();
		StringBuffer u2 = new StringBuffer();
		u2.append(executionTime);
		// One label is executionTime, display name and type, split by the column separator.
		u2.append(DDCellColSep).append(minfo.getMethodDisplayName());
		u2.append(DDCellColSep).append(t);
		return u2;
	}

	String getTree(boolean callChainInfo)
	{
		StringBuffer sb = new StringBuffer();
		printNodes(sb, this, this, "0",callChainInfo);
		return sb.toString();
	}
	
	public boolean isStalled() {
		// Unboxes the property, so properties must be set and hold a Boolean under this key.
		return (Boolean)this.properties.get("isStalled");
	}
	public boolean isSlowURL() {
		return (Boolean)this.properties.get("isSlowURL");
	}
	public boolean isErrorURL() {
		return (Boolean)this.properties.get("isErrorURL");
	}


	public boolean isSQLPresent() {
		return (Boolean)this.properties.get("isSQLPresent");
	}
	public void clearURLTree() {
		try{
			// Drops the child lookup map; after this, prepareOrderMap finds only the root.
			HashMap minfoMap = (HashMap)this.properties.remove("CHILD_MAP");
			
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Numbers the nodes of the tree ("0", "0.0", "0.1", ...) starting at this node.
	 *
	 * @return the map of node number to node
	 */
	private HashMap prepareOrderMap(){
		
		HashMap minfoMap = new HashMap();
		
		try{
			Stack<NodeMethodInfo> invObStack = new Stack();			
			NodeMethodInfo rootNode = this;
			invObStack.push(rootNode);
			HashMap nodeNumberMap = new HashMap();
			nodeNumberMap.put(rootNode, "0");
			minfoMap.put("0", rootNode);
			NodeMethodInfo crntMinfo = null;			
			
			// Child ids are looked up in this node's CHILD_MAP property, not in the map passed to
			// the constructors.
			HashMap childMap = (HashMap)this.properties.get("CHILD_MAP");
		
			
			while(!invObStack.isEmpty()){
				
				// A stack, so the walk is depth first; the string keys set the final order, not
				// the pop order.
				crntMinfo = invObStack.pop();
				String crntMinfoNo = (String)nodeNumberMap.get(crntMinfo) ;
				
				ArrayList methodInfoChildList = (ArrayList)crntMinfo.getChildMinfos();
				
				if(methodInfoChildList!=null && methodInfoChildList.size()>0){					
					
					NodeMethodInfo childMinfo;
					
					for(int i=0; i<methodInfoChildList.size(); i++){
						
						Long childId = (Long)methodInfoChildList.get(i);						
						
						if(childMap!=null && childMap.size()>0){
							childMinfo = (NodeMethodInfo)childMap.get(childId);							
							
							// Skips a child that equals the current node, so a node listing its
							// own id is not pushed again.
							if(!childMinfo.equals(crntMinfo)){	
							
								invObStack.push(childMinfo);								
								// Child i of node "0.1" is numbered "0.1.i", e.g. its third child
								// is "0.1.2".
								nodeNumberMap.put(childMinfo, crntMinfoNo+"."+i);
								minfoMap.put(crntMinfoNo+"."+i, childMinfo);								
							}
						}
					}							
				}				
			}
			
			childMap = null;
			
			
		}catch(Exception e){
			
		}
		
		// If an exception is thrown, the nodes numbered so far are returned, always with "0" for
		// this node.
		return minfoMap;
		
	}
	
}
