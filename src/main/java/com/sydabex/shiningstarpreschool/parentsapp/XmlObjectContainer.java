package com.sydabex.shiningstarpreschool.parentsapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds a list of string maps. LinkedHashMap keeps each object's keys in insertion order.
 */
public class XmlObjectContainer {

    ArrayList<LinkedHashMap<String, String>> ObjectsArray;
    String m_xmlElement;

    XmlObjectContainer()
    {
        ObjectsArray= new ArrayList<LinkedHashMap<String, String>>();  //create an empty array

    }

    public int getNumObjects()  //find the number of objects currently in this container
    {
        return ObjectsArray.size();  //the size of the object array is the number of objects in it
    }

    /**
     * Index must be 0 to getNumObjects()-1; anything else throws IndexOutOfBoundsException.
     */
    public LinkedHashMap<String, String> getObjectItemForGivenObjectIndex(int index)
    {
        //get the actual LinkedHashMap key-mapped object for the index-th object in the array

        return((ObjectsArray.get(index)));
    }

}
