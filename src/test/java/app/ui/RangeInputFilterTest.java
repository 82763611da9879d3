package app.ui;

import static org.junit.Assert.assertEquals;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    /** What the filter makes of typing text at the end of a field that holds field. */
    private static CharSequence type(RangeInputFilter filter, String field, String text) {
        return filter.filter(text, 0, text.length(), new SpannedString(field), field.length(), field.length());
    }

    @Test
    public void keepsEditsInRangeAndDropsTheRest() {
        RangeInputFilter temperature = new RangeInputFilter(0, 55);
        // InputFilter's contract: null keeps the typed text, an empty string drops it.
        assertEquals(null, type(temperature, "5", "5"));
        // 55.0 is kept, so the upper bound is inclusive.
        assertEquals(null, type(temperature, "55", ".0"));
        assertEquals("", type(temperature, "5", "6"));
        // Partial numbers do not parse, so they cannot be typed.
        assertEquals("", type(temperature, "", "."));
        assertEquals("", type(temperature, "", "-"));
        // Replacing a selection checks the text as it would read afterwards.
        assertEquals(null, temperature.filter("4", 0, 1, new SpannedString("59"), 1, 2));

        // Bounds given high first behave the same as 0 to 55.
        RangeInputFilter reversed = new RangeInputFilter(55, 0);
        assertEquals(null, type(reversed, "5", "5"));
        assertEquals("", type(reversed, "5", "6"));
    }
}
