/*
 * Holds the result of an expand operation in one of two forms. One is a PLMxJExpandSet given at
 * construction, which ExpandBaseResultSerializer reads through getExpandSet. The other is a set of
 * collections filled by the add methods: instance and representation-instance lists, three
 * string-keyed tables of Hashtables, and a last instance and connection id. Only the String
 * constructor creates those collections; after the other two constructors they are null, and the
 * add methods then throw NullPointerException. Getters return the live collections, so a caller's
 * changes show in this object.
 */
package com.lanvebex.VPLMJWebServices.ws.types;

import com.lanvebex.vplm.data.PLMxJExpandSet;

import java.util.Hashtable;
import java.util.Vector;

public class ExpandBaseResult {

    private PLMxJExpandSet _Expand;



	private Vector  Instances;

	private Hashtable refRephash;
	private Vector  RepInstances;

	private Hashtable cnxhash;
	private ExpandBaseResultInstance   lastInstance;
	private String  lastCnxId;

	private Hashtable refhash;


	/**
	 * Creates empty collections and a blank last instance; the expand set stays null.
	 */
	public ExpandBaseResult(String SessionInfo) {
		Instances = new Vector();
		refRephash = new Hashtable();
		RepInstances = new Vector();
		cnxhash = new Hashtable();
		lastInstance = new ExpandBaseResultInstance() ;
		refhash = new Hashtable();

	}

	public ExpandBaseResult() {
	}

	/**
	 * Keeps only the expand set; the collections stay null.
	 */
	public  ExpandBaseResult(PLMxJExpandSet iExpandSet)
    {
        _Expand = iExpandSet;
    }

    public PLMxJExpandSet getExpandSet()
    {
        return _Expand;
    }

//===========================================
	public   void setlastInstance( ExpandBaseResultInstance iLastInst){

		lastInstance = iLastInst;
    }

	public  ExpandBaseResultInstance  getlastInstance( ){

		return lastInstance;
    }


	public   void setlastCnxID( String iCnxid){

		lastCnxId = iCnxid;
    }

	public  String  getlastCnxID( ){

		return lastCnxId;
    }

//====================================================
	public   void addInstance( ExpandBaseResultInstance iInst){

		Instances.add(iInst);
	}
	public   Vector getInstances(){
		return    Instances   ;
	}

//====================================================

	public   void addinRefRephash(String newkey, Hashtable iTab){
		// A repeated key replaces the earlier table, as Hashtable.put does; a null key or table
		// throws.
		refRephash.put(newkey, iTab );
	}
	public  Hashtable getrefRephash(){
		return    refRephash   ;
	}

//====================================================
	public   void addRepInstance( ExpandBaseResultInstance iRep){
		 RepInstances.add(iRep);

	}
	public   Vector getRepInstances(){
		return    RepInstances   ;
	}


//====================================================
	public   void addIncnxhash(String newCnx, Hashtable iTab ){
		cnxhash.put(newCnx, iTab );
	}
	public  Hashtable getcnxhash(){
		return    cnxhash   ;
	}
//===================================================
	public   void addinRefhash(String newRef, Hashtable iTab ){
		refhash.put(newRef, iTab );
	}
	public  Hashtable getrefhash(){
		return    refhash   ;
	}



}
