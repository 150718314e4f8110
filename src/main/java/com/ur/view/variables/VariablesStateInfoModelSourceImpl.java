/*
 * Keeps the latest variables map it is given as a VariablesStateInfo and hands it out through one
 * shared recipe. emit replaces the snapshot, and the recipe's provider reads the field on every
 * get, so a provider obtained once still sees later emits.
 */
package com.ur.view.variables;

import com.ur.lang.react.Recipe;
import com.ur.polyscope.program.monitor.VariablesStateInfo;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Turns the displayed variable maps it is fed into the latest {@link VariablesStateInfo}, served as
 * a recipe.
 */
@Singleton
public class VariablesStateInfoModelSourceImpl implements Provider<Recipe<VariablesStateInfo>>, VariablesRawStateConsumer {

    /**
     * Volatile so a snapshot written by emit on one thread is seen by get on another; it starts as
     * an empty map so readers never get null before the first emit.
     */
    private volatile VariablesStateInfo latest = new VariablesStateInfo(Collections.<String, String>emptyMap());

    private final Recipe<VariablesStateInfo> recipe = new Recipe<VariablesStateInfo>() {
	@Override
	public Provider<VariablesStateInfo> lastProvider() {
	    return new Provider<VariablesStateInfo>() {
		@Override
		public VariablesStateInfo get() {
		    return latest;
		}
	    };
	}
    };

    @Override
    public void emit(Map<String, String> variablesMap) {
	latest = new VariablesStateInfo(variablesMap);
    }

    @Override
    public Recipe<VariablesStateInfo> get() {
	return recipe;
    }
}
