package com.eg;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hands out one IniFile per file name to one thread at a time, so that threads changing the same
 * configuration file do not overwrite each other's changes. A thread that holds a file gets the
 * same object again (each getInstance matched by a releaseInstance). A file held longer than
 * two minutes is taken over, so that a thread that never released it cannot block the others.
 */
public class EgConfigFilesSync {

	private static Hashtable instances = new Hashtable();	// file name -> IniFile
	private static Hashtable owners = new Hashtable();		// file name -> Thread
	private static Hashtable counts = new Hashtable();		// file name -> Integer
	private static Hashtable times = new Hashtable();		// file name -> Long, when taken
	private static final Object lock = new Object();
	private static final long TAKE_OVER_AFTER = 2 * 60 * 1000;

	public static IniFile getInstance(String fileName) {
		synchronized (lock) {
			while (true) {
				Thread owner = (Thread) owners.get(fileName);
				if (owner == Thread.currentThread()) {
					counts.put(fileName, Integer.valueOf(((Integer) counts.get(fileName)).intValue() + 1));
					return (IniFile) instances.get(fileName);
				}
				long taken = (owner == null) ? 0 : ((Long) times.get(fileName)).longValue();
				if (owner == null || System.currentTimeMillis() - taken > TAKE_OVER_AFTER) {
					IniFile ini = new IniFile(fileName, true);
					instances.put(fileName, ini);
					owners.put(fileName, Thread.currentThread());
					counts.put(fileName, Integer.valueOf(1));
					times.put(fileName, Long.valueOf(System.currentTimeMillis()));
					return ini;
				}
				try {
					lock.wait(1000);
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
	}

	/** Hands back a file got from getInstance; unknown or null objects are ignored. */
	public static void releaseInstance(IniFile ini) {
		if (ini == null) return;
		synchronized (lock) {
			for (Enumeration e = instances.keys(); e.hasMoreElements();) {
				String fileName = (String) e.nextElement();
				if (instances.get(fileName) != ini) continue;
				int count = ((Integer) counts.get(fileName)).intValue() - 1;
				if (count > 0) {
					counts.put(fileName, Integer.valueOf(count));
				} else {
					instances.remove(fileName);
					owners.remove(fileName);
					counts.remove(fileName);
					times.remove(fileName);
					lock.notifyAll();
				}
				return;
			}
		}
	}
}
