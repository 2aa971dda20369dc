/*
 * Drives the wallet from the desktop window the way a user would, with one node and window started
 * for the class. The payment test opens the wallet with a PIN, compares the balance label with the
 * account, sets the node live, adds and onboards a new recipient, checks that an empty amount
 * blocks sending, sends 25, forges a block by hand and finds the payment in the block, in the
 * recipient's balance and in the history table. These steps depend on their order, since each one
 * acts on the window state left by the one before. The cropper test builds its panel directly and
 * waits for the saved file through a future.
 */
package nordeto.AnneWallet;

import static java.util.concurrent.TimeUnit.SECONDS;
import static nordeto.TestWindows.click;
import static nordeto.TestWindows.find;
import static nordeto.TestWindows.onEdt;
import static nordeto.TestWindows.waitWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.TestNode;
import nordeto.TestWindows;
import nordeto.AnnePeerStream.ANNEMODE_FUZZIES_BAR;
import nordeto.crypto.Crypto;
import nordeto.utils.NidUtils;

import normelia.crypto.AnneCrypto;

import qualelix.Account;
import qualelix.Transaction;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wallet as a user opens it from the desktop window: it shows the node account's balance, refuses an empty amount,
 * onboards and pays a second account, and the next block holds the payment, which the wallet then lists. Its profile's
 * image cropper saves the square it shows.
 */
class WalletPaymentTest {

    private static final String CONF = "wallet-payment-test.properties";
    private static final String SEED = "wallet payment test seed 0123456789abcdef0123456789";

    @TempDir
    static Path prefs;

    @BeforeAll
    static void startWindow() throws Exception {
        // Starts the node with its desktop window; the preferences go to the temporary folder.
        TestWindows.startDesktop(CONF, SEED, 19206, prefs);
    }

    @AfterAll
    static void stopWindow() throws Exception {
        TestWindows.stopDesktop(CONF);
    }

    @Test
    void walletShowsBalancePaysSecondAccountAndTheNextBlockHoldsIt() throws Exception {
        // The recipient's seed includes nanoTime, so its account is new on each run and its
        // balance starts empty.
        long nodeNid = AnneCrypto.getInstance().getAddressFromPassphrase(SEED).getSignedLongId();
        String recipientSeed = "wallet payment test recipient " + System.nanoTime(); // a new account on every run
        long recipient = AnneCrypto.getInstance().getAddressFromPassphrase(recipientSeed).getSignedLongId();

        SwingUtilities.invokeLater(ANNEGUI.getInstance().annecoinBtn::doClick); // the window's annecoin button opens the wallet
        Window pinPrompt = waitWindow(w -> w instanceof JDialog && find(w, JPasswordField.class, f -> true) != null);
        onEdt(() -> find(pinPrompt, JPasswordField.class, f -> true).setText("2468"));
        click(pinPrompt, "OK");
        ANNEWallet wallet = (ANNEWallet) waitWindow(w -> w instanceof ANNEWallet);
        // The label shows the balance divided by 100, formatted for the default locale; in an
        // English locale, 4,200,000 NQT shows as "42,000".
        String balance = NumberFormat.getInstance().format(Account.getAccount(nodeNid).getBalanceNQT() / 100L);
        assertTrue(TestNode.waitFor(() -> find(wallet, JLabel.class, l -> balance.equals(l.getText())) != null, 20_000),
            "the wallet shows the node account's balance " + balance);

        // an offline node stays in sync mode: the user sets it live on the desktop window's "prob% live" bar, and the open wallet follows
        assertEquals("SYNC", ANNEWallet.getMode());
        ANNEMODE_FUZZIES_BAR live = find(ANNEGUI.getInstance(), ANNEMODE_FUZZIES_BAR.class, b -> true);
        onEdt(() -> live.dispatchEvent(new MouseEvent(live, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
        assertEquals("LIVE", ANNEWallet.getMode());

        click(wallet, "SEND");
        SendPanel send = wallet.sendPageJP;
        // the recipient is added by its nid ("add new") and onboarded with its public key
        SwingUtilities.invokeLater(() -> send.acctsCombo.comboBox.setSelectedIndex(1));
        Window nidPrompt = waitWindow(w -> w instanceof JDialog && find(w, JOptionPane.class, p -> true) != null);
        onEdt(() -> find(nidPrompt, JTextField.class, f -> true).setText(NidUtils.getUnsignedString(recipient)));
        click(nidPrompt, "OK");
        // The public key is entered as hex, and "set pubKey" onboards the recipient with it.
        onEdt(() -> send.pubKeyTF.setText(NidUtils.bytesToHex(AnneCrypto.getInstance().getPublicKey(recipientSeed))));
        click(send, "set pubKey");

        JTextField amount = send.annecoinINPUT.textField;
        // The field is set to "5" first and then emptied, so the listener sees a change to empty
        // and sets the tooltip.
        onEdt(() -> amount.setText("5"));
        onEdt(() -> amount.setText(""));
        onEdt(() -> { });
        assertEquals("this is lower than the minimum 1", amount.getToolTipText());
        assertFalse(send.btnSend.isEnabled(), "an empty amount cannot be sent");

        // An amount of 25 enables sending; the block should then hold 2500 NQT, which is 25 × 100,
        // the same factor as the balance label.
        onEdt(() -> amount.setText("25"));
        assertTrue(send.btnSend.isEnabled());
        click(send, "send");
        Window broadcast = waitWindow(w -> w instanceof BroadcastDialog);
        click(broadcast, "send!");
        JEditorPane results = find(broadcast, JEditorPane.class, p -> true);
        // Waits up to 10 s for "broadcasted?" in the results; on failure, the text is shown.
        assertTrue(TestNode.waitFor(() -> results.getText().contains("broadcasted?"), 10_000), results.getText());
        assertTrue(find(broadcast, JButton.class, b -> "ok".equals(b.getText())).isShowing(), "a good result offers ok");
        click(broadcast, "ok");
        // Pressing ok must clear BroadcastDialog.instance, so that the dialog can be opened again.
        assertTrue(TestNode.waitFor(() -> BroadcastDialog.instance == null, 5_000), "ok closes the dialog, so it can open again");
        onEdt(() -> broadcast.dispatchEvent(new WindowEvent(broadcast, WindowEvent.WINDOW_CLOSING)));

        ANNE.getBlockchainProcessor().forgeNewBlock(SEED, Crypto.getPublicKey(SEED), 0L, 3600);
        // getRecipientId is compared with equals against a boxed Long; the first match in the last
        // block is taken.
        Transaction payment = ANNE.getBlockchain().getLastBlock().getTransactions().stream()
            .filter(t -> Long.valueOf(recipient).equals(t.getRecipientId())).findFirst().orElse(null);
        assertNotNull(payment, "the next block holds the payment");
        assertEquals(nodeNid, payment.getSenderId());
        assertEquals(2500L, payment.getAmountNQT());
        // Because the account is new, its balance is exactly the amount paid, 2500.
        assertEquals(2500L, Account.getAccount(recipient).getBalanceNQT());

        click(wallet, "transaction history");
        JTable table = find(wallet, JTable.class, t -> true);
        assertTrue(TestNode.waitFor(() -> {
            // Column 1 holds the transaction id as an unsigned string, and column 5 holds the
            // amount as typed.
            for (int r = 0; r < table.getRowCount(); r++) {
                if (NidUtils.getUnsignedString(payment.getId()).equals(table.getValueAt(r, 1))) return "25".equals(table.getValueAt(r, 5));
            }
            return false;
        }, 10_000), "the wallet lists the payment");
    }

    @Test
    void cropperSavesTheSquareInsideTheImageWhenPressedNearItsEdge() throws Exception {
        CompletableFuture<File> saved = new CompletableFuture<>();
        // The image is 100 × 80, and the callback completes the future with the saved file.
        ImageCropPanel cropper = new ImageCropPanel(new BufferedImage(100, 80, BufferedImage.TYPE_INT_ARGB), saved::complete);
        // a press near the lower right corner jumps the 64 px square there, past the image's edge; then ok
        onEdt(() -> {
            // A 64 px square that stays inside a 100 × 80 image can only start between x = 0 and
            // 36 and between y = 0 and 16, so the press at (90, 70) has to be held in.
            cropper.dispatchEvent(new MouseEvent(cropper, MouseEvent.MOUSE_PRESSED, 0, 0, 90, 70, 1, false));
            JButton ok = find(cropper, JButton.class, b -> "ok".equals(b.getText()));
            // ok is pressed with MOUSE_PRESSED instead of a click, because the saving happens on
            // that event.
            ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
        });
        // Waits at most 5 s for the file, then checks that the crop is the full 64 × 64 square.
        BufferedImage crop = ImageIO.read(saved.get(5, SECONDS));
        assertEquals(64, crop.getWidth());
        assertEquals(64, crop.getHeight());
    }
}
