/*
 * Flattens a JSON document into rootJson, keyed by paths whose segments are joined with "!DOT!",
 * and turns those paths into a nested display tree. The constructor parses at once through
 * setJsonPaths, which hands objects to readObject and arrays to readArray; these two recurse into
 * each other. Without a parent node each leaf path collects its distinct values as strings; with
 * one, keys passing the parent-node filter keep their raw arrays and objects. getTreeNodes derives
 * parent paths from rootJson's keys, and generateJTree builds the tree from them while filling
 * jTreeNodesFields.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonDataParser {
	private List pathList;
	private HashSet pathNodeList;
	private HashSet dataFields;
	private String json;
    /**
     * Each value is a JSONArray: an empty placeholder for an object or array path, the distinct
     * leaf strings found at that path, or, when filtering, the raw matching arrays and objects.
     */
    JSONObject rootJson = new JSONObject();
    JSONObject jTreeNodesFields = new JSONObject();
    
	private int childCnt=0;
	
	/**
	 * Tree paths already created by generateJTree; it lives on the instance, so the paths outlive
	 * a single call.
	 */
	private HashSet addedKeys=new HashSet();
	private String parentJsonNode=null;
	private boolean isFilterData=false;
	
    JSONParser parser = new JSONParser();
	public JsonDataParser(String json)
	{
		this.json=json;
		this.pathList=new ArrayList();
		this.pathNodeList=new HashSet();
		this.parentJsonNode="";
		setJsonPaths(json);
	}
	
	public JsonDataParser(String json,String parentJsonNode,HashSet dataFields)
	{
		this.json=json;
		this.pathList=new ArrayList();
		this.pathNodeList=new HashSet();
		this.dataFields=dataFields;
		this.parentJsonNode=parentJsonNode;
		// A parent node that is empty or "null" keeps filtering off, so every leaf value is
		// collected.
		if(!isNull(parentJsonNode))
		{
		    isFilterData=true;
		}
		setJsonPaths(json);
	}
	
	public List getPathList() {
		return pathList;
	}
	public HashSet getPathNodeList() {
		return pathNodeList;
	}
	public JSONObject getNodeRootJsonList() {
		return rootJson;
	}

	/**
	 * Only later filtering checks see the new value: nothing is reparsed, and isFilterData keeps
	 * what the constructor chose.
	 */
	public void setParentJsonNode(String parentJsonNode) {
		this.parentJsonNode = parentJsonNode;
	}
	
	/**
	 * The path lists are renewed but rootJson is not cleared. A ParseException is printed and adds
	 * nothing, as does input that parses to a bare string or number.
	 */
	private void setJsonPaths(String json) {
		
	    try
	    {
		    this.pathList=new ArrayList();
		    this.pathNodeList=new HashSet();
	
		    Object obj = parser.parse(json);
	
		    
		    String parentKey="";
		    if(obj!=null && !isNull(json))
		    {
		    	if(obj instanceof JSONObject)
		    	{
		    	  readObject((JSONObject)obj,parentKey,rootJson );
		    	}else if(obj instanceof JSONArray)
		    	{
			    	 readArray((JSONArray)obj,parentKey,rootJson );
		    	}
		    }
		  
	    }catch(ParseException pe){
	      pe.printStackTrace();
	    }
	}

	private void readObject(JSONObject obj,String parentKey,JSONObject parentjObj) 
	{

		if(obj==null || obj.isEmpty())
		{
			return;
		}
	
		Iterator pairs = obj.keySet().iterator();
	    while (pairs.hasNext()) 
	    {
	        String key = (String)pairs.next();
	        Object value = obj.get(key);
	        // A top-level key still carries a leading "!DOT!" during the filter test, so a parent
	        // node containing "!DOT!" can only match a nested key's full path.
	        String jsonPath=parentKey + "!DOT!" + key;
	        boolean isValidKey=true;
	        if(isFilterData)
	        {
	        	// indexOf never returns less than -1, so this passes for any parent node other
	        	// than "root" (any case); "root" passes only for a key spelled exactly so. Inside,
	        	// a dotted parent node must equal the path, while an undotted one accepts every
	        	// key.
	        	if((!isNull(parentJsonNode) && !parentJsonNode.equalsIgnoreCase("root") && parentJsonNode.indexOf("!DOT")>=-1) || parentJsonNode.equals(key))
	        	{
		        	if(parentJsonNode.indexOf("!DOT!")>-1 && !parentJsonNode.equals(jsonPath))
		    		{
		    			isValidKey=false;
		    		}
	        	}else
	        	{
	        		isValidKey=false;
	        	}
	        }
	        if(jsonPath!=null && jsonPath.startsWith("!DOT!"))
	        {
	        	jsonPath=jsonPath.substring(5);
	        }
	        
	        // Unfiltered, an array path gets an empty placeholder that readArray fills, since its
	        // elements share the array's path.
	        if(value!=null && value instanceof JSONArray)
	        {
	        	if(isValidKey)
	           	{
	        		if(isFilterData)
	        		{
	        			JSONArray jArry = (JSONArray)value;
	        			parentjObj.put(jsonPath, jArry);
	        		}else
	        		{
	        			parentjObj.put(jsonPath, new JSONArray());
	        		}
	           	}
	        	readArray((JSONArray)value,jsonPath,parentjObj);
	        }else if(value!=null && value instanceof JSONObject)
	        {
	        	if(value!=null && isNull(value.toString()))
	        	{
	        		value=new JSONObject();
	        	}
	        	if(isValidKey)
	           	{
	        		if(isFilterData)
	        		{
	        			// Every object met at the same path, such as a "p" object inside each
	        			// element of an array, is appended to one JSONArray under that path.
	        			JSONArray objInfoArr = (JSONArray)parentjObj.get(jsonPath);
	        			if(objInfoArr==null)
	        			{
	        				objInfoArr = new JSONArray();
	        			}
	        			objInfoArr.add((JSONObject)value);
	        			parentjObj.put(jsonPath, objInfoArr);
	        		}else
	        		{
	        			parentjObj.put(jsonPath, new JSONArray());
	        		}
	           	}
	        	readObject((JSONObject)value,  jsonPath, parentjObj);
		    }else
		    {
		        // Leaves are collected only without filtering; a JSON null is stored as "null".
		        // pathList gets the path on every occurrence, but the value array keeps each
		        // string once: {"x":[{"y":1},{"y":1},{"y":2}]} gives "x!DOT!y" -> ["1","2"] with
		        // three pathList entries.
		        if(!isFilterData && isValidKey)
		        {
		          pathList.add( jsonPath);
		          JSONArray valArry=null;
		          String valueStr = String.valueOf(value);
			       if(parentjObj!=null && parentjObj.containsKey(jsonPath))
			       {
			    	   valArry = (JSONArray)parentjObj.get(jsonPath);
			       }else
			       {
			    	   valArry=new JSONArray();
			       }
			       
			       if(valArry!=null && !valArry.contains(valueStr))
			       {
			    	   valArry.add(valueStr);
			       }
			       
			       parentjObj.put(jsonPath,  valArry);
		        }
	        }
	    }
	  
	}
	  
	/**
	 * Elements take the array's path with no index, so values from all elements merge under one
	 * key. When filtering, a primitive element is kept only if that path equals the parent node.
	 */
	private void readArray(JSONArray arr,String parentKey,JSONObject parentjObj) 
	{
	   String jsonPath=null;
	   for(int i=0; i< arr.size(); i++)
	   {
	      Object obj = arr.get(i);
	      jsonPath=parentKey;
	      boolean isValidKey=true;
	      if(isFilterData && !parentJsonNode.equals(jsonPath) )
	  	  {
	      	 isValidKey=false;
		  }
	      
	      childCnt++;
	      if(obj instanceof JSONArray)
	      {
	    	  readArray((JSONArray)obj,jsonPath,parentjObj);
	      }else if(obj instanceof JSONObject)
	      {
	    	  readObject((JSONObject) obj,jsonPath,parentjObj);
	      }
	      else 
	      {
	    	  if(isValidKey)
	    	  {
		          pathList.add(jsonPath);
		          JSONArray valArry=null;
		          String valueStr = String.valueOf(obj);
			       if(parentjObj!=null && parentjObj.containsKey(jsonPath))
			       {
			    	   valArry = (JSONArray)parentjObj.get(jsonPath);
			       }else
			       {
			    	   valArry=new JSONArray();
			       }
			       
			       if(valArry!=null && !valArry.contains(valueStr))
			       {
			    	   valArry.add(valueStr);
			       }
			       
			       parentjObj.put(jsonPath,  valArry);
		      }
	      }
	   }
	}
	
	/**
	 * Lists, once each, the parent path of every key that has more than one segment: the tokens
	 * lose their last one and are rejoined with "!DOT!". Errors are printed and the list so far is
	 * returned.
	 */
	public ArrayList getTreeNodes()
	{
		ArrayList l=new ArrayList();
		try
		{
		    ArrayList keyList = null;
		    String dm = "!DOT!";
			for (String key : (Set<String>)getNodeRootJsonList().keySet())									   
			{
			    if(key!=null && key.indexOf(dm)==0)
			    {
			    	key=key.substring(dm.length());
			    }
			    if(key.indexOf(dm)>=0)
			    {
				    keyList = EgUtils.egTokenizer(key,dm,false,false,false);
				    
				    keyList.remove(keyList.size()-1);
				    Iterator kItr = keyList.iterator();
				    int cnt=keyList.size();
				    String nKey="";
				    String nKeyTmp="";
					for(int i=0;i<cnt;i++)
					{
						String tKey=(String)keyList.get(i);
						nKeyTmp=dm +tKey;	
						nKey+=nKeyTmp;
					}
					
					nKey=nKey.substring(dm.length());
					if(!l.contains(nKey))
					{
						l.add(nKey);
					}
			    }
			}
		}catch(Exception e)
		{
		      e.printStackTrace();
		}
		return l;
	}
	
	/**
	 * Walks each parent path's tokens, growing jPathStr one segment at a time under a nameless
	 * root. A known prefix is looked up, a new one gets a node with it as jPath and id, and the
	 * walk descends. On any Throwable an empty object is returned.
	 */
	public  JSONObject generateJTree()
	{
		JSONObject treeRootNode=new JSONObject();
		JSONObject defaultTreeNode=new JSONObject();
		try
		{
			JSONObject jTree=getNodeRootJsonList();
			ArrayList keyList = null;
			ArrayList<String> treeNodes = getTreeNodes();
			int cnt=0;
			Iterator keysItr = getNodeRootJsonList().keySet().iterator();
		    for (String jPath:treeNodes) 
		    {
			    String dm="!DOT!";
			    if(jPath!=null && jPath.indexOf(dm)==0)
			    {
				    jPath=jPath.substring(dm.length());
			    }
			    
			    keyList = EgUtils.egTokenizer(jPath,dm,false,false,false);
			    
			    Iterator kItr = keyList.iterator();
			    int cnt1=keyList.size();
			    JSONObject jNextTreeNode=defaultTreeNode;
			    String nKey="";
			    String jPathStr="";
				for(int i=0;i<cnt1;i++)
				{
					String tKey=(String)keyList.get(i);
					JSONObject jTreeNode=new JSONObject();
					// The token is HTML-escaped before going into the span markup.
					jTreeNode.put("text", "<span class='selectedNode'>" + escapeHtml(tKey) + "</span>");
					jTreeNode.put("leaf", "false");
					
					
					
					JSONArray jNodeFieldArry = null;
					// fields are grouped under the path of the parent node
					nKey=jPathStr;
					if(i==0 || isNull(nKey))
					{
						nKey=tKey;
					}
					
					String tKeyName = nKey;
					
				    	jNodeFieldArry = null;
				    	if(jTreeNodesFields!=null && jTreeNodesFields.containsKey(nKey))
				        {
				    	  	jNodeFieldArry = (JSONArray)jTreeNodesFields.get(nKey);
				        }else
				        {
				    	  	jNodeFieldArry=new JSONArray();
				        }
						
				    	if(i>0)
						{
				    		jPathStr+="!DOT!" + tKey;
						}else
						{
							jPathStr=tKeyName;
						}
				    	
				    	// Only tokens after the first are recorded under their parent prefix: for
				    	// "a!DOT!b", the pass at i == 0 stores "a" with an empty list and the pass
				    	// at i == 1 adds "b" to it.
				    	if(i!=0 && jNodeFieldArry!=null && !jNodeFieldArry.contains(tKey))
				    	{
				    		jNodeFieldArry.add(tKey);
				    	}
				    	
				    	jTreeNodesFields.put(nKey, jNodeFieldArry);
				    	
				    	// Within one call, a known prefix was added as a child of the node for its
				    	// shorter prefix, which is the current node here.
				    	if(addedKeys!=null && addedKeys.contains(jPathStr) )
					    {
				    		jNextTreeNode=findJTreeNode(jNextTreeNode,jPathStr);
					    }else
					    {
							jTreeNode.put("jPath", jPathStr);
							jTreeNode.put("id", jPathStr);
							jTreeNode.put("expanded", "true");
							
							jNextTreeNode = addJTreeChild(jNextTreeNode, jPathStr, jTreeNode);
							
							addedKeys.add(jPathStr);
					    }
					
				}
			   cnt++;
		    }
		    
		    treeRootNode = defaultTreeNode;
		    
		}catch(Throwable t)
		{
			System.out.println("treeRootNode exception---->" + t);
			t.printStackTrace();
		}
		return treeRootNode;
	}
	
	
	private static JSONObject addJTreeChild(JSONObject jNode, String jPath, JSONObject newjNode)
	{
		
		JSONArray jNodeChildrens = null;
		try
		{
	       if(jNode!=null && jNode.containsKey("children"))
	       {
	    	   jNodeChildrens = (JSONArray)jNode.get("children");
	       }else
	       {
	    	   jNodeChildrens=new JSONArray();
	       }
	       
	       jNodeChildrens.add(newjNode);
	       jNode.put("children",  jNodeChildrens);
		}finally
		{
			jNodeChildrens = null;
		}
		return newjNode;
	}

	/**
	 * "&" is replaced first so the entities added after it are not escaped again; null is returned
	 * as null.
	 */
	private static String escapeHtml(String s)
	{
		return s==null ? s : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
	/**
	 * A direct child whose "jPath" matches ends the loop; otherwise each child's subtree is
	 * searched in turn and the last search's result is kept. With no match a new empty object is
	 * returned, not null.
	 */
	private JSONObject findJTreeNode(JSONObject nJNode, String jPath)
	{
		JSONObject jNode = new JSONObject();
		JSONArray jNodeChildrens = null;
		String jNodePath=null;
		try
		{
		      if(nJNode!=null && nJNode.containsKey("children"))
		      {
		    	   jNodeChildrens = (JSONArray)nJNode.get("children");
		      }else
		      {
		    	   jNodeChildrens=new JSONArray();
		      }
		      
		      for(int i=0; i<jNodeChildrens.size(); i++)
		      {
		    	 JSONObject childNode=(JSONObject)jNodeChildrens.get(i);
		    	 
		    	 jNodePath=(String)childNode.get("jPath");
		         if(jNodePath.equals(jPath))
		         {
		             jNode=childNode;
		             break;
		         }else
		         {
		             jNode=findJTreeNode(childNode,jPath);
		         }
		      }
		      
		}catch(Throwable t)
		{
			t.printStackTrace();
		}finally
		{
			jNodeChildrens=null;
			jNodePath=null;
		}
		return jNode;
		
	}
	
	public JSONObject getFieldsForJPath()
	{
	    return jTreeNodesFields;
	}
	
	/**
	 * True for "" and for "null" in any case; a null reference gives false.
	 */
	public boolean isNull(String val)
	{
		boolean result = false;
        if (val != null && (val.length()<=0 || val.equals("") || val.toLowerCase().equalsIgnoreCase("null")))        
        {
          result = true;
        }
        return result;
	}
	
	}
