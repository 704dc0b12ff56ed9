/*
 * Holds mutable state for one guide theme. Callers set the public flags directly, while private
 * fields are read through getters, and most of them have no setter here.
 */
package com.go.livewallpaper.guide;

import java.util.HashMap;

public class ThemeData {
	public String label = null;
	
	public boolean loaded = false;
	public boolean started = false;
	
	private String name = null;
	private String[] steps = null;
	private String hint = null;	
	
	public boolean visible = false;
	public boolean enabledFlag = false;

	private String defaultValue = "NULL";
	
	private String nullText = "null";
	private String placeholder = "null";
	
	private String suffix = "";
	
	private boolean hasExtras = false;
	
	public boolean skippable = false;
	public boolean animated = false;
	public boolean enabled = true;
	
	private boolean ready = false; 
	public boolean dismissed = false; 
	private boolean finished = false;
	
	private boolean nameHidden = false;
	private boolean backgroundShown = false;
	private int selectedPage = 0;
	
	/**
	 * Untyped map, so keys and values are plain Objects; every instance starts with its own empty
	 * map.
	 */
	private HashMap extras = new HashMap();
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns label whether or not visible is set, because both paths yield the same field.
	 */
	public String getLabel() {
		
		if(visible) {
			return label;
		}
		
		return label;
	}
		
	/**
	 * Keeps the caller's array reference, so later edits to that array show through getSteps.
	 */
	public void setSteps(String[] steps) {
		this.steps = steps;
	}
	
	public String[] getSteps() {
		return steps;
	}

	public boolean isVisible() {
		return visible;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public boolean isNameHidden() {
		return nameHidden;
	}
	
	public boolean isBackgroundShown() {
		return backgroundShown;
	}
	
	public int getSelectedPage() {
		return selectedPage;
	}
}
