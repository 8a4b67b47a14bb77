/*
 * Records, in a static field, the view group that overlays go into; each call replaces the earlier
 * one.
 */
package com.solsatra.android.ANMP.GloftMOHM.GLUtils;

import android.view.ViewGroup;

/**
 * Keeps the container whose views are laid over the game.
 */
public class TopLayer
{
	private static ViewGroup container;

	public static void SetContainer(ViewGroup viewGroup)
	{
		container = viewGroup;
	}
}
