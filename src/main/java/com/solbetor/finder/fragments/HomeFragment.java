/*
 * Runs loadData on a newly started thread, then posts onDataReady to the handler from getHandler,
 * so subclasses apply results on that handler's thread.
 */
package com.solbetor.finder.fragments;

public abstract class HomeFragment extends StandardFragment{
	
	protected void startLoading(){
		
		new Thread(new Runnable(){

			@Override
			public void run() {
				
				loadData();
				
				getHandler().post(new Runnable(){

					@Override
					public void run() {
						
						onDataReady();
					}
					
				});
			}
			
		}).start();
	}
	
	public abstract void loadData();
	public abstract void onDataReady();

}
