/*
 * Runs two widget checks in a plain AppCompatActivity. The first inflates the maintenance layout
 * and requires the full-tank checkbox's button tint to return the theme's colorControlActivated
 * colour in the enabled and checked state. The second runs a circular reveal on a
 * CircularRevealFrameLayout and checks that the layout holds the reveal's centre once the
 * animation has ended.
 */
package app.tint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.ixvivia.logbook.ui.Screens.idle;

import android.animation.Animator;
import android.content.res.ColorStateList;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.circularreveal.CircularRevealCompat;

import com.ixvivia.logbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.reveal.CircularRevealFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest
{
    @Test
    public void fullTankCheckboxIsTintedWithThemeActivatedColor()
    {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.fragment_object_maintenance);
        // Runs the work the inflation posted to the main looper before the tint is read.
        idle();

        MaterialCheckBox fullTank = activity.findViewById(R.id.full_tank);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(fullTank);
        assertNotNull(tint);

        TypedValue activated = new TypedValue();
        fullTank.getContext().getTheme().resolveAttribute(R.attr.colorControlActivated, activated, true);
        // The default 0 is returned only if no state matches, and then the comparison with the
        // theme colour fails unless that colour is itself 0.
        int checked = tint.getColorForState(
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertEquals(activated.data, checked);
    }

    @Test
    public void revealLayoutRunsACircularReveal()
    {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircularRevealFrameLayout layout = new CircularRevealFrameLayout(activity, null);
        activity.setContentView(layout);

        // The reveal is centred at (5, 5) and grows from radius 0 to 10.
        Animator reveal = CircularRevealCompat.createCircularReveal(layout, 5, 5, 0, 10);
        reveal.addListener(CircularRevealCompat.createCircularRevealListener(layout));
        reveal.start();
        // end() jumps to the final values, so the listener has already pushed the reveal state
        // into the layout. centerX must be exactly 5 (delta 0).
        reveal.end();
        assertEquals(5, layout.getRevealInfo().centerX, 0);
    }
}
