package com.filters.image.blur;

/**
 * Stand-in for the image filter library's blur, which no registry serves: a box blur over ARGB
 * pixels, each channel alpha included, run once per unit of amount.
 */
public class BlurFilter {

	private int radius = 1;
	private int amount = 1;

	/** The box reaches this many pixels on each side. */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/** How many passes of the box are run. */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/** Returns the blurred pixels of a width x height row-major image. */
	public int[] filter(int[] pixels, int width, int height) {
		int[] out = pixels.clone();
		for (int i = 0; i < amount; i++) {
			out = pass(out, width, height, 1, width);
			out = pass(out, height, width, width, 1);
		}
		return out;
	}

	/** Averages each line of count pixels, step apart, over the box; lines start lineStep apart. */
	private int[] pass(int[] in, int count, int lines, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < count; i++) {
				int from = Math.max(0, i - radius), to = Math.min(count - 1, i + radius);
				int a = 0, r = 0, g = 0, b = 0, n = to - from + 1;
				for (int k = from; k <= to; k++) {
					int c = in[start + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
				}
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}
}
