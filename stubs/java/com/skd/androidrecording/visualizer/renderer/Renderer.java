// Stand-in for com.skd.androidrecording.visualizer.renderer.Renderer (androidrecording library), which can't
// be had.
package com.skd.androidrecording.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.skd.androidrecording.visualizer.AudioData;
import com.skd.androidrecording.visualizer.FFTData;

/**
 * Draws one kind of capture into the given rectangle of a VisualizerView.
 */
public abstract class Renderer {

	public abstract void onRender(Canvas canvas, AudioData data, Rect rect);

	public abstract void onRender(Canvas canvas, FFTData data, Rect rect);
}
