// Stand-in for com.skd.androidrecording.visualizer.AudioData (androidrecording library), which can't be had.
package com.skd.androidrecording.visualizer;

/**
 * One waveform capture: 8-bit unsigned samples.
 */
public class AudioData {
	public final byte[] bytes;

	public AudioData(byte[] bytes) {
		this.bytes = bytes;
	}
}
