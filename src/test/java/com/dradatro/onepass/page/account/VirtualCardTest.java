/*
 * Covers the virtual card screen opened from MainActivity's side menu. It must show the account's
 * OnePass id as text and in the QR image, and replacing the id needs the PIN the server sends when
 * the replace dialog opens. The test first opens and at once dismisses the dialog, to show that a
 * late PIN answer brings no alert. It then reopens the dialog, sees a five-digit id refused on the
 * form, and submits a sixteen-digit id with the PIN. After that both the screen and the server
 * account hold the new id.
 */
package com.dradatro.onepass.page.account;

import static com.dradatro.onepass.page.account.AccountSession.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dradatro.onepass.MainActivity;
import com.dradatro.onepass.TestHost;
import com.sinodynamic.onepass.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import onepass.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VirtualCardTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
    }

    @Test
    public void sideMenuCardShowsTheOnePassIdAndReplacingItNeedsTheSentPin() throws Exception {
        StandInServer.Account a = AccountSession.login(server);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getResideMenu().openMenu(0);
        main.getResideMenu().findViewById(com.special.ResideMenu.R.id.menu_virtualcard).performClick();
        VirtualCardActivity card = follow(main, VirtualCardActivity.class);
        TextView id = (TextView) card.findViewById(R.id.tv_one_pass_id);
        // The TextView is empty until the card request answers. contentEquals compares the account
        // id with the CharSequence it holds.
        assertTrue(AccountSession.settle(() -> a.onePassId.contentEquals(id.getText()), 10000));
        // The QR image must resolve, through AccountSession.qr, to the same id as the text.
        assertEquals(a.onePassId, AccountSession.qr((NetworkImageView) card.findViewById(R.id.niv_qrcode)));

        // Closed at once (back dismisses it), the dialog's PIN answer later changes nothing.
        AccountSession.text(card, card.getString(R.string.general_virtual_card__replace)).performClick();
        // Pending transactions are run so the dialog fragment exists under the tag "dialog" before
        // it is looked up. The second run, after dismiss, makes sure it is gone before the PIN
        // answer arrives.
        card.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        card.getSupportFragmentManager().executePendingTransactions();
        // The PIN request still reached the server even though the dialog closed at once.
        assertTrue(AccountSession.settle(() -> a.cardPin != null, 10000));
        AccountSession.settle(() -> false, 500);
        // Half a second more passes, and no alert came from that answer.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Replace: opening the dialog has the server send a PIN.
        AccountSession.text(card, card.getString(R.string.general_virtual_card__replace)).performClick();
        // With the dialog open this time, the PIN answer shows an alert. Dismissing it leaves the
        // replace dialog ready for input.
        assertTrue(AccountSession.settle(() -> a.cardPin != null && ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        DialogFragment dialog = (DialogFragment) card.getSupportFragmentManager().findFragmentByTag("dialog");
        View v = dialog.getDialog().getWindow().getDecorView();
        ((EditText) v.findViewById(R.id.et_new_one_pass_id)).setText("12345");
        ((EditText) v.findViewById(R.id.et_pin)).setText(a.cardPin);
        v.findViewById(R.id.btn_confirm).performClick();
        // Five digits fail the form's own check. The error is set on the field and the dialog
        // stays open for the next try.
        assertNotNull("a short id is refused on the form", ((EditText) v.findViewById(R.id.et_new_one_pass_id)).getError());

        ((EditText) v.findViewById(R.id.et_new_one_pass_id)).setText("8000111122223333");
        v.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AccountSession.settle(() -> "8000111122223333".contentEquals(id.getText()), 10000));
        // The server account holds the new id as well as the screen.
        assertEquals("8000111122223333", a.onePassId);
    }
}
