/*
 * Keeps one process-wide set of listeners and removes those that report themselves inactive or
 * invisible. Every access locks the set itself, so register, unregister and the two sweeps can run
 * from different threads.
 */
package com.velrodex.sms.observer;

import java.util.HashSet;
import java.util.Iterator;

public class ListenerRegistry {
	
	private static final HashSet<Listener> listeners=new HashSet<Listener>();
	
	public static void removeInactive(){
		synchronized (listeners) {
			Iterator<Listener> iterator=listeners.iterator();
			while(iterator.hasNext()){
				Listener l=iterator.next();
				// Null entries survive the sweep; a HashSet holds at most one null, and it stays
				// until unregister(null) removes it.
				if(l!=null&&!l.isActive()){
					iterator.remove();
				}
			}
		}
	}
	
	public static void removeInvisible(){
		synchronized (listeners) {
			Iterator<Listener> iterator=listeners.iterator();
			while(iterator.hasNext()){
				Listener l=iterator.next();
				if(l!=null&&!l.isVisible()){
					iterator.remove();
				}
			}
		}
	}
	
	public static void register(Listener l){
		synchronized (listeners) {
			listeners.add(l);
		}
	}
	
	public static void unregister(Listener l){
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

}
