/*
 * Builds the manual input screen from a bundle shaped like the one the main screen sends, edits
 * its fields, and checks the bundle it returns on finishing. It also checks the screen with no
 * extras at all. Focus 2 names the rt field, and gram values come back one lower as bar progress:
 * dose 15 returns 14, residual 30 returns 29.
 */
package net.dorsalix.coffeebrixcalclt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManInputActivityTest {

    @Test
    public void doubleTapInAFieldReturnsTheValuesAndFallbacksOffline() {
        TestSupport.goOffline();
        Bundle sent = new Bundle();
        sent.putInt("focus", 2);
        sent.putFloat("ct", 18.5f);
        sent.putFloat("rt", 22f);
        sent.putFloat("b", 1.4f);
        sent.putInt("dose", 15);
        sent.putInt("brew", 250);
        sent.putInt("res", 30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManInputActivity.class).putExtra("bb", sent);
        ManInputActivity input = Robolectric.buildActivity(ManInputActivity.class, intent).setup().get();
        assertTrue(input.rtInput.isFocused());
        assertEquals("18.5", input.ctInput.getText().toString());

        input.brewInput.setText("");
        input.ctInput.setText("60");
        // 60 is rejected as it is typed, which leaves the field empty.
        assertEquals("", input.ctInput.getText().toString());
        TestSupport.doubleTap(input.rtInput);

        // Even offline, the double tap returns the values and finishes the screen.
        assertTrue(input.isFinishing());
        Bundle back = shadowOf(input).getResultIntent().getBundleExtra("bbback");
        // The emptied fields fall back: temperature to 19 and brew to progress 138. The untouched
        // rt and Brix values come back as sent.
        assertEquals(19f, back.getFloat("ct"), 0f);
        assertEquals(22f, back.getFloat("rt"), 0f);
        assertEquals(1.4f, back.getFloat("b"), 0f);
        assertEquals(14, back.getInt("dose"));
        assertEquals(138, back.getInt("brew"));
        assertEquals(29, back.getInt("res"));
    }

    @Test
    public void instructionsOpenFromTheMenu() {
        // Without the bb bundle the fields start empty.
        ManInputActivity input = Robolectric.buildActivity(ManInputActivity.class).setup().get();
        assertEquals("", input.ctInput.getText().toString());
        shadowOf(input).clickMenuItem(R.id.instructions);
        assertEquals(InstructionsActivity.class.getName(),
                shadowOf(input).getNextStartedActivity().getComponent().getClassName());
    }
}
