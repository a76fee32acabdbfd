/*
 * Relays application and session start and end events to up to two listeners, where the first
 * listener's boolean result decides whether the second runs. getInterp hands back whichever
 * listener is set, cast to Compiler.
 */
package object.buildin;

import unnamed.Compiler;

// Forwards events to Interp first; SubInterp only gets them when Interp did not handle them
public class Listener implements appEventListener{
		
	public appEventListener Interp;	
	public appEventListener SubInterp;	
			
	public Listener(){}
	
	public boolean Application_OnEnd(){
		// Stays false when Interp is null, so SubInterp still receives the event.
		boolean defSub=false;
		if(Interp!=null){
			defSub = Interp.Application_OnEnd();
		}
		if(SubInterp!=null && !defSub){
			SubInterp.Application_OnEnd();
		}
		// Returns true whatever either listener returned.
		return true;
	}
	
	public boolean Application_OnStart(){
		boolean defSub=false;
		if(Interp!=null){
			defSub = Interp.Application_OnStart();
		}
		if(SubInterp!=null && !defSub){
			SubInterp.Application_OnStart();
		}
		return true;
	}
	
	public boolean Session_OnEnd(){
		boolean defSub=false;
		if(Interp!=null){
			defSub = Interp.Session_OnEnd();
		}
		if(SubInterp!=null && !defSub){
			SubInterp.Session_OnEnd();
		}
		return true;
	}
	
	public boolean Session_OnStart(){
		boolean defSub=false;
		if(Interp!=null){
			defSub = Interp.Session_OnStart();
		}
		if(SubInterp!=null && !defSub){
			SubInterp.Session_OnStart();
		}
		return true;		
	}
	
	/**
	 * Replaces any earlier listener rather than adding to it.
	 */
	public void addInterp(appEventListener i){
		Interp=i;
	}
	public void addSubInterp(appEventListener i){
		SubInterp=i;
	}

	/**
	 * Prefers Interp. Returns null when neither is set, and the cast throws ClassCastException if
	 * the chosen listener is not a Compiler.
	 */
	public Compiler getInterp(){
		if(Interp!=null){
			return (Compiler)Interp;
		}else if(SubInterp!=null){
			return (Compiler)SubInterp;			
		}else{
			return null;
		}
	}
}
