/*
 * Captures a RelativeLayout.LayoutParams in plain serializable fields and builds a fresh
 * equivalent from them. setLayoutParams must run before getLayoutParams, which reads rules.
 */
package com.jalbevia.utils;

import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * Serializable copy of a RelativeLayout.LayoutParams: size, margins and rules.
 */
public class RelativeLayoutParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private int width;
	private int height;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	private int[] rules;

	public void setLayoutParams(RelativeLayout.LayoutParams params) {
		width = params.width;
		height = params.height;
		leftMargin = params.leftMargin;
		topMargin = params.topMargin;
		rightMargin = params.rightMargin;
		bottomMargin = params.bottomMargin;
		// Stored as a separate copy, so the saved rules don't follow later edits to the source
		// array.
		rules = params.getRules().clone();
	}

	public RelativeLayout.LayoutParams getLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		// Each array index is a rule verb; replaying every index with its stored value restores
		// the same rule set.
		for (int verb = 0; verb < rules.length; verb++)
			params.addRule(verb, rules[verb]);
		return params;
	}
}
