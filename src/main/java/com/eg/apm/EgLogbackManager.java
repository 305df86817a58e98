/*
 * Caches one EgLog per logger name and hands out its Logger. EgLogbackWatcher calls updateConfig
 * to pass reloaded properties to every cached EgLog. A second map keeps a lock object per name,
 * and an EgLog is created inside a synchronized block that checks the cache again first.
 */
package com.eg.apm;

import org.slf4j.Logger;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *	Manages EgLog instances
 **/
public class EgLogbackManager {
	
	private EgLogbackManager(){}
	private static final EgLogbackManager instance = new EgLogbackManager();
	private static final ConcurrentHashMap<String, EgLog> LOGGER_TABLE = new ConcurrentHashMap<String, EgLog>();
	private static final ConcurrentHashMap<String, Object> SYNC_TABLE = new ConcurrentHashMap<String, Object>();
	
	
	public static EgLogbackManager getInstance(){
		return instance;
	}
	
	public Logger getLogger(String loggerName){
		// Fast path: a name already cached returns without touching the lock map.
		if(LOGGER_TABLE.containsKey(loggerName)){
			return LOGGER_TABLE.get(loggerName).getLogger();
		}
		Object object = null;
		if(SYNC_TABLE.containsKey(loggerName)){
			object = SYNC_TABLE.get(loggerName);
		}else{
			object = new Object();
			SYNC_TABLE.put(loggerName, object);
		}
		// Checking again under the lock lets a thread that waited on the same lock object reuse
		// the EgLog stored by the thread before it.
		synchronized (object) {
			if(!LOGGER_TABLE.containsKey(loggerName)){
				EgLog egLog = new EgLog(loggerName);
				LOGGER_TABLE.put(loggerName, egLog);
			}
		}
		return LOGGER_TABLE.get(loggerName).getLogger();
	}
	
	/**
	 * Walks a ConcurrentHashMap key set, which is weakly consistent, so a logger added during the
	 * walk may or may not receive these properties.
	 */
	public void updateConfig(Properties currentProperties) {
		Set<String> keys = LOGGER_TABLE.keySet();
		Iterator<String> itr = keys.iterator();
		while(itr.hasNext()){
			String keyString = itr.next();
			EgLog egLog = LOGGER_TABLE.get(keyString);
			egLog.checkForUpdate(currentProperties);
		}
	}
}
