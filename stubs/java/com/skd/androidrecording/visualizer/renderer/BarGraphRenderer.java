// Stand-in for com.skd.androidrecording.visualizer.renderer.BarGraphRenderer (androidrecording library),
// which can't be had.
package com.skd.androidrecording.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.skd.androidrecording.visualizer.AudioData;
import com.skd.androidrecording.visualizer.FFTData;

/**
 * Draws the FFT capture as vertical bars, one per {@code divisions} frequency bins, each as high as
 * the bin's magnitude in decibels. Bars grow down from the top edge or up from the bottom edge.
 */
public class BarGraphRenderer extends Renderer {

	private final int divisions;
	private final Paint paint;
	private final boolean top;

	public BarGraphRenderer(int divisions, Paint paint, boolean top) {
		this.divisions = divisions;
		this.paint = paint;
		this.top = top;
	}

	@Override
	public void onRender(Canvas canvas, AudioData data, Rect rect) {
		// only the FFT is drawn
	}

	@Override
	public void onRender(Canvas canvas, FFTData data, Rect rect) {
		byte[] bytes = data.bytes;
		int bars = bytes.length / divisions;
		for (int i = 0; i < bars && divisions * i + 1 < bytes.length; i++) {
			byte re = bytes[divisions * i];
			byte im = bytes[divisions * i + 1];
			float magnitude = re * re + im * im;
			// 10 * log10 of the squared magnitude; a silent bin gives no bar
			float db = magnitude > 0 ? (float) (10 * Math.log10(magnitude)) : 0;
			float x = rect.left + rect.width() * i / (float) bars;
			float height = db * 2;
			if (top) {
				canvas.drawLine(x, rect.top, x, rect.top + height, paint);
			} else {
				canvas.drawLine(x, rect.bottom, x, rect.bottom - height, paint);
			}
		}
	}
}
