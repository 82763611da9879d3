package app.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * EditText input filter preventing entering values out of given range.
 */
public class RangeInputFilter implements InputFilter {

	public float min;
	public float max;

	public RangeInputFilter(float min, float max) {

		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(
			CharSequence source,
			int start,
			int end,
			Spanned dest,
			int dstart,
			int dend
	) {

		try {
			// Text as it would read after the edit
			String newVal = dest.subSequence(0, dstart).toString() +
					source + dest.subSequence(dend, dest.length());

			// A partial entry such as "-" or "." fails to parse and is rejected, so text that is
			// only valid once finished cannot be typed.
			float input = Float.parseFloat(newVal);
			boolean isInRange;

			// Accepts the bounds in either order; with min equal to max, only that one value
			// passes.
			if (max > min) {
				isInRange = input >= min && input <= max;
			} else {
				isInRange = input >= max && input <= min;
			}

			if (isInRange) {
				// Null keeps the edit as typed.
				return null;
			}
		} catch (NumberFormatException ignored) { }

		// Replacing the inserted text with "" drops the keystroke, and the field keeps its
		// previous text.
		return "";
	}
}
