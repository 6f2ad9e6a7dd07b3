package com.solbetor.finder.objects.models;

import java.util.ArrayList;

/**
 * Groups main-screen items into one ordered row backed by an ArrayList.
 */
public class MainScreenRowModel
{
    private ArrayList<MainScreenAdapterModel> items;

    public MainScreenRowModel()
    {
    	items = new ArrayList<MainScreenAdapterModel>();
    }
    
    public void addItem(MainScreenAdapterModel item)
    {
    	items.add(item);
    }
    
    public int getItemCount()
    {
    	return items.size();
    }
    
    /**
     * An index at or past the size throws ArrayIndexOutOfBoundsException here; a negative index
     * reaches ArrayList.get and throws IndexOutOfBoundsException.
     */
    public MainScreenAdapterModel getItem(int index) throws ArrayIndexOutOfBoundsException
    {
    	if (index >= items.size())
    	{
    		throw new ArrayIndexOutOfBoundsException();
    	}
    	
    	return items.get(index);
    }
    
    public void setItem(int index, MainScreenAdapterModel item)
    {
    	items.set(index, item);
    }
    
    /**
     * Returns the backing list itself, so changes made through it alter this row.
     */
    public ArrayList<MainScreenAdapterModel> getItems()
    {
    	return items;
    }
}
