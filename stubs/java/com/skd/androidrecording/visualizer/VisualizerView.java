// Stand-in for com.skd.androidrecording.visualizer.VisualizerView (androidrecording library), which can't be
// had.
package com.skd.androidrecording.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.skd.androidrecording.visualizer.renderer.Renderer;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A view that hands the latest waveform and FFT captures to its renderers on every draw. Captures
 * come from a linked MediaPlayer or are passed in through updateVisualizer / updateVisualizerFFT.
 */
public class VisualizerView extends View {

	private final Set<Renderer> renderers = new LinkedHashSet<>();
	private final Rect rect = new Rect();
	private byte[] bytes;
	private byte[] fftBytes;
	private Visualizer visualizer;

	public VisualizerView(Context context) {
		super(context);
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addRenderer(Renderer renderer) {
		if (renderer != null) {
			renderers.add(renderer);
		}
	}

	/**
	 * Captures the player's output for this view until release().
	 */
	public void link(MediaPlayer player) {
		release();
		visualizer = new Visualizer(player.getAudioSessionId());
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
				updateVisualizer(waveform);
			}

			@Override
			public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
				updateVisualizerFFT(fft);
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, true);
		visualizer.setEnabled(true);
	}

	public void release() {
		if (visualizer != null) {
			visualizer.setEnabled(false);
			visualizer.release();
			visualizer = null;
		}
	}

	public void updateVisualizer(byte[] bytes) {
		this.bytes = bytes;
		invalidate();
	}

	public void updateVisualizerFFT(byte[] bytes) {
		fftBytes = bytes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, getWidth(), getHeight());
		for (Renderer renderer : renderers) {
			if (bytes != null) {
				renderer.onRender(canvas, new AudioData(bytes), rect);
			}
			if (fftBytes != null) {
				renderer.onRender(canvas, new FFTData(fftBytes), rect);
			}
		}
	}
}
