package com.lanvebex.VPLMJWebServices.interfaces;

import com.matrixone.jsystem.ws.IMethodData;
import com.matrixone.jsystem.ws.XmlDeserializationException;
import com.matrixone.jsystem.ws.XmlSerializationException;

/**
 * PLM lifecycle service interface.
 */
public interface IPlmLifecycleService
{
   /**
    * Get a description of all the Available Transitions for a given PLMEntity. If state is unknown then
    * all the transitions are provided.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - ListOfPLMID  - Array of the PLMIDs (nullable)</LI>
    *           <LI>Output - 3rd parameter - Out - TransitionDescription:- Description d'un type de 
    *           transition d'état de cycle de vie possible sur les objets (separated by new line).</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void getAvailableTransitions(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * lock an object. Return true if the object is locked else false (very unlikely). If the object is
    * already locked, then locked stays true.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - ListOfPLMID  - Array of the PLMIDs (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - ULong  - Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Input - 4th parameter - In - NameValueSet (nullable)</LI>
    *           <LI>Output - 5th parameter - Out - true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void lock(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * lockList on several object. Return list of boolean in same order as entry list telling if each
    * object was previously locked or not. If at least one object is already locked, every those already
    * locked stays true.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - Array of booleans Array of object to lock (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - Array of PLMID Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Input - 4th parameter - In - Array of NameValueSet (nullable)</LI>
    *           <LI>Output - 5th parameter - Out - true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void lockList(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * unlock an object.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - ListOfPLMID  - Array of the PLMIDs (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - ULong  - Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Input - 4th parameter - In - NameValueSet (nullable)</LI>
    *           <LI>Output - 5th parameter - Out - true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    *            Xml deserialization exception.
    * @throws XmlSerializationException
    *            Xml serialization exception.
    */
   public void unlock(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * unlockList on several object. Return output list of boolean telling if all objects in entry list
    * were successfully unlocked or not.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - Array of booleans Array of object to lock (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - Array of PLMID Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Input - 4th parameter - In - Array of NameValueSet (nullable)</LI>
    *           <LI>Output - 5th parameter - Out - true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    *            Xml deserialization exception.
    * @throws XmlSerializationException
    *            Xml serialization exception.
    */
   public void unlockList(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * update Attributes on several objects. Return list of boolean in same order as entry list telling if
    * each object were successfully updated or not.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - Array of booleans Array of object to lock (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - Array of PLMID Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Input - 4th parameter - In - Array of NameValueSet (nullable)</LI>
    *           <LI>Output - 5th parameter - Out - true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void updateAttributes(IMethodData server) throws XmlDeserializationException, XmlSerializationException;
   
   /**
    * update Attributes on several objects. Return list of boolean in same order as entry list telling if
    * each object were successfully updated or not.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - Array of booleans Array of object to lock (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - Array of PLMID Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Output - 5th parameter - Out - true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void updateAttributesToList(IMethodData server) throws XmlDeserializationException, XmlSerializationException;
   
   /**
    * apply Transitions on several objects. Return list of boolean in same order as entry list telling if
    * each object were successfully updated or not.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - Array of booleans Array of object to lock (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - Array of PLMID Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Output - bool - true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void applyTransitions(IMethodData server) throws XmlDeserializationException, XmlSerializationException;

   /**
    * apply Transitions on several objects. Return list of boolean in same order as entry list telling if
    * each object were successfully updated or not.
    * @param server
    *           <UL>
    *           <LI>Input - 1st parameter - In - string  - Name of the Context (nullable)</LI>
    *           <LI>Input - 2nd parameter - In - Array of booleans Array of object to lock (nullable)</LI>
    *           <LI>Input - 3rd parameter - In - Array of PLMID Lifecycle Transition ID (unsigned long)</LI>
    *           <LI>Return true if the object is locked else false.</LI>
    *           </UL>
    * @throws XmlDeserializationException
    * @throws XmlSerializationException
    */
   public void applyTransitionsToList(IMethodData server) throws XmlDeserializationException, XmlSerializationException;   
}
