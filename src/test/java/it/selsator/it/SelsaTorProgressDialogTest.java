/*
 * Shows SelsaTorProgressDialog over a home screen in each of its three view modes and checks what
 * each displays. The billing mode gives its image a view animation and has no send-mail button at
 * all. The token mode shows that button, and tapping it dismisses the dialog. The plain mode hides
 * the button and runs the image's frame animation. show() sets both mode flags before showing the
 * dialog.
 */
package it.selsator.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class SelsaTorProgressDialogTest extends AppTestCase {

    private static SelsaTorProgressDialog show(boolean billingView, boolean tokenView) {
        SelsaTorProgressDialog dialog = SelsaTorProgressDialog.ctor(HomeActivityTest.openHome());
        dialog.setBillingView(billingView);
        dialog.setAutorizationTokenView(tokenView);
        dialog.show();
        return dialog;
    }

    @Test
    public void billingViewRotatesItsImageUntilDismissed() {
        // Both flags are true here, and billing takes precedence: the button view is absent, not
        // merely hidden.
        SelsaTorProgressDialog dialog = show(true, true);

        assertNotNull(dialog.findViewById(R.id.progress_animation).getAnimation());
        assertNull(dialog.findViewById(R.id.progress_send_mail_btn));
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tokenViewButtonDismissesTheDialog() {
        SelsaTorProgressDialog dialog = show(false, true);

        View button = dialog.findViewById(R.id.progress_send_mail_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void plainViewRunsTheFrameAnimationWithoutAButton() {
        SelsaTorProgressDialog dialog = show(false, false);

        assertEquals(View.GONE, dialog.findViewById(R.id.progress_send_mail_btn).getVisibility());
        // Here the drawable itself is an AnimationDrawable that must be running, unlike the view
        // animation checked in the billing test.
        assertTrue(((AnimationDrawable) ((ImageView) dialog.findViewById(R.id.progress_animation)).getDrawable()).isRunning());
    }
}
