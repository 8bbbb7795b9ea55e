// Stand-in for com.skd.androidrecording.visualizer.FFTData (androidrecording library), which can't be had.
package com.skd.androidrecording.visualizer;

/**
 * One FFT capture as android.media.audiofx.Visualizer delivers it: pairs of real and imaginary
 * parts.
 */
public class FFTData {
	public final byte[] bytes;

	public FFTData(byte[] bytes) {
		this.bytes = bytes;
	}
}
