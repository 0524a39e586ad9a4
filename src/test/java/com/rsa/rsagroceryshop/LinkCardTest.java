/*
 * Drives the loyalty-card sign-up screen, where the card number and its confirmation are checked
 * against each other and against the server. setUp clears the card length limits and opens the
 * screen. typeCard fills the two fields in either order, and statusShows compares the status
 * icon's bitmap with a mipmap to tell the tick from the cross. After a sign-up, the server is read
 * for the account's member number and whether the card is taken.
 */
package com.rsa.rsagroceryshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.rsa.rsagroceryshop.utils.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Sign-up with a loyalty card: typing or scanning it, its checks against the server, and linking it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkCardTest {
    static final String CARD = "42000000025", EMAIL = "card.holder@example.com";
    @Rule
    public final AppRun run = new AppRun();
    RegisterWithMyCardActivity screen;

    @Before
    public void setUp() throws Exception {
        Utility.MemberCardMinLength = Utility.MemberCardMaxLength = -1;   // no limits set: 11 digits
        // Every test starts from this one screen, which the helpers read through the screen field.
        screen = (RegisterWithMyCardActivity) RegisterTest.open(RegisterWithMyCardActivity.class);
    }

    /** Types the card and its confirmation, the card last when cardLast; the field typed last checks the pair. */
    private void typeCard(String card, String confirmation, boolean cardLast) {
        if (!cardLast) {
            AppRun.type(screen, R.id.edt_cardnumber, card);
        }
        AppRun.type(screen, R.id.edt_confirm_cardnumber, confirmation);
        if (cardLast) {
            AppRun.type(screen, R.id.edt_cardnumber, card);
        }
        // Awaiting a condition that is already true gives the check set off by the last edit its
        // turn before the caller reads the screen.
        AppRun.await(() -> true);
    }

    /** Whether the card status icon is shown with this picture (tick or cross). */
    private boolean statusShows(int picture) {
        ImageView icon = screen.findViewById(R.id.imgCardNoStatus);
        // The icon must be visible and hold a bitmap with the same pixels as the expected picture.
        // Each load of the picture is a new drawable, so the drawables themselves are not
        // compared.
        return icon.getVisibility() == View.VISIBLE && icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().sameAs(((BitmapDrawable) screen.getDrawable(picture)).getBitmap());
    }

    @Test
    public void signUpWithAFreeCardLinksItToTheNewAccount() {
        typeCard(CARD, CARD, false);
        // A matching 11-digit card and confirmation get the tick once the server's check answers.
        assertTrue(AppRun.await(() -> statusShows(R.mipmap.ic_right_card_no)));
        RegisterTest.fillForm(screen, EMAIL);
        RegisterTest.pickStore(screen, 0);                  // an ecom store: on through the shop service
        AppRun.click(screen, R.id.txt_btn_signUp);
        assertTrue(AppRun.next() instanceof MainActivity);
        // After sign-up, the server holds the typed card as the new account's member number and
        // marks the card as taken.
        assertEquals(CARD, run.server.userField(EMAIL, "MemberNumber"));
        assertTrue(run.server.isCardTaken(CARD));
    }

    @Test
    public void aScanFillsBothFieldsWithoutLeadingZerosCutTo11DigitsAndChecksTheCard() {
        Object[][] scans = {     // code read, where the user taps, card entered, status shown
                {"000" + "49999999999" + "1", R.id.linScanRewardsContainer, "49999999999", R.mipmap.ic_wrong_card_no},
                {"00042000000033", R.id.txt_scan_rewardcard, "42000000033", R.mipmap.ic_right_card_no}};
        // Leading zeros are dropped and the rest is cut to 11 digits. "000"+"49999999999"+"1"
        // loses its zeros and last digit, giving the cross. "00042000000033" loses only its zeros,
        // giving the tick. Both tap targets start the scan.
        for (Object[] scan : scans) {
            GmsBarcodeScanning.setNextCode((String) scan[0]);
            AppRun.click(screen, (Integer) scan[1]);
            assertEquals(scan[2], AppRun.text(screen, R.id.edt_cardnumber));
            assertEquals(scan[2], AppRun.text(screen, R.id.edt_confirm_cardnumber));
            assertTrue(AppRun.await(() -> statusShows((Integer) scan[3])));
        }
        // A code with letters is refused with a dialog, and the fields keep the previous scan.
        GmsBarcodeScanning.setNextCode("ABC-123");
        AppRun.click(screen, R.id.txt_scan_rewardcard);
        assertEquals(screen.getString(R.string.Key_scanNoOnly), AppRun.dialogText());
        assertEquals("42000000033", AppRun.text(screen, R.id.edt_cardnumber));
    }

    @Test
    public void badCardNumbersShowTheirErrorsAndAnUnknownCardTheCross() {
        typeCard("49999999999", "49999999999", false);
        assertTrue(AppRun.await(() -> statusShows(R.mipmap.ic_wrong_card_no)));
        assertFalse(screen.isCardValid);
        EditText card = screen.findViewById(R.id.edt_cardnumber), confirmation = screen.findViewById(R.id.edt_confirm_cardnumber);
        // Each case holds the card, the confirmation, the field that should carry the error, and
        // the message: a leading zero, 10 digits, and a confirmation that doesn't match.
        Object[][] cases = {
                {"01234567890", "01234567890", card, screen.getString(R.string.key_cardNotLeadingZero)},
                {"4200000002", "4200000002", card, screen.getString(R.string.key_pleaseEnter) + 11 + screen.getString(R.string.key_digitCardNo)},
                {CARD, "42000000033", confirmation, screen.getString(R.string.key_cardNotMatch)}};
        // Both typing orders are run, since the field typed last runs the pair check. Errors are
        // cleared first, so each case's error comes from its own typing.
        for (boolean cardLast : new boolean[]{false, true}) {
            for (Object[] c : cases) {
                card.setError(null);
                confirmation.setError(null);
                typeCard((String) c[0], (String) c[1], cardLast);
                assertEquals(c[3], String.valueOf(((EditText) c[2]).getError()));
                // Whenever a field carries an error, the status icon is hidden.
                assertEquals(View.GONE, screen.findViewById(R.id.imgCardNoStatus).getVisibility());
            }
        }
    }
}
