/*
 * Shortens stack traces in one of two ways. Mode 0 keeps frames from the start and end, up to
 * limit in total. Any other mode collapses repeated call sequences, such as deep recursion, to at
 * most limit copies. The one-argument constructor leaves limit at 0.
 */
package app.trace;

import java.util.HashMap;
import java.util.Map;

public class StackTraceTrimmer implements StackTraceFilter {
	public final int mode;
	public int limit;

	public StackTraceTrimmer(int mode) {
		this.mode = mode;
	}

	public StackTraceTrimmer(int limit, int mode) {
		this.mode = mode;
		this.limit = limit;
	}

	@Override
	public StackTraceElement[] filter(StackTraceElement[] stack) {
		switch (mode) {
			case 0:
				// keep the start and the end of the trace, drop the middle
				if (stack.length <= limit) {
					return stack;
				} else {
					StackTraceElement[] newStack = new StackTraceElement[limit];
					// Limit 5 on 20 frames gives tail 2 and head 3, keeping frames 0–2 and 18–19.
					int tail = limit / 2;
					int head = limit - tail;
					System.arraycopy(stack, 0, newStack, 0, head);
					System.arraycopy(stack, stack.length - tail, newStack, head, tail);
					return newStack;
				}

			default:
				// collapse repeated call sequences, keeping at most limit repetitions
				StackTraceElement[] trimmed;
				boolean recursionDetected;
				int recursionLength;
				int recursions = 1;
				int entry = 0;
				// Maps each frame to the index where it was last seen; the stretch from there to i
				// is a candidate repeating cycle.
				Map<StackTraceElement, Integer> last = new HashMap<StackTraceElement, Integer>();
				StackTraceElement[] compressed = new StackTraceElement[stack.length];

				for (int i = 0; i < stack.length; i++) {
					StackTraceElement elem = stack[i];

					recursionLength = 0;
					recursionDetected = last.get(elem) != null;

					if (recursionDetected) {
						recursionLength = last.get(elem);
						// The next cycle must fit in the array and match the previous one frame
						// for frame; otherwise the frame is treated as ordinary.
						if ((i + (i - recursionLength)) <= stack.length) {
							for (int j = 0; j < (i - recursionLength); j++) {
								if (!stack[recursionLength + j].equals(stack[i + j])) {
									recursionDetected = false;
									break;
								}
							}
						} else {
							recursionDetected = false;
						}
					}

					if (recursionDetected) {
						recursionLength = i - last.get(elem);
						// The first copy was already kept as ordinary frames, so counting starts
						// at 1. A B A B A B with limit 2 becomes A B A B.
						if (recursions < limit) {
							System.arraycopy(stack, i, compressed, entry, recursionLength);
							entry += recursionLength;
							recursions++;
						}
						last.put(elem, i);
						// Jumps past the matched cycle; the -1 offsets the loop's own increment.
						i += recursionLength - 1;
					} else {
						// A frame that does not repeat resets the copy count for the next run.
						recursions = 1;
						compressed[entry] = stack[i];
						entry++;
						last.put(elem, i);
					}
				}

				trimmed = new StackTraceElement[entry];
				System.arraycopy(compressed, 0, trimmed, 0, entry);
				// When nothing was removed, the original array is returned.
				return entry < stack.length ? trimmed : stack;
		}
	}
}
