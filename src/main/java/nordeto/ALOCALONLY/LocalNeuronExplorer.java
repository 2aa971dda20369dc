package nordeto.ALOCALONLY;

import nordeto.ANCRON.AncronFrame;
import nordeto.ANNEGUI;
import nordeto.AnnePeerStream.Neuron;
import nordeto.AnneWallet.ANNEWallet;
import nordeto.AnneWallet.Relon;
import nordeto.AnneWallet.WalletTransactions;
import nordeto.AnneWallet.BroadcastPanel;
import nordeto.AnneWallet.WalletAccount;
import nordeto.gui.GUI_PREFS;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.JLabelAndData;
import nordeto.gui.RelonDataEntry;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.LocalRelons;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.GuiUtils;

import qualelix.util.JSON;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Window listing ghost (local-only) neurons of a circuit. It switches four cards in one
 * CardLayout: table, full details, PIN entry and broadcast confirm. From here ghosts and their
 * local relons are upgraded to the ANNE HYPERGRAPH using the open wallet's active account, a
 * default account after PIN entry, or the node account.
 */
public class LocalNeuronExplorer extends JFrame
{
    public final ANNEGUI annegui;

    private NdeTablePanel ndeTable            =null;
    private JPanel footerRecap              =null;
    private CardLayout cl                   =null;
    private JPanel bodyCardPanels           =null;
    private JPanel cardTable                =null;
    private JPanel cardFullDetails          =null;
    private JPanel cardPIN                  =null;
    private JPanel cardBroadcast            =null;

    private LocalRelonRecap LE                      =null;

    //this should probably be a class that houses additional relons added as well, could possibly clean this up.
    private ArrayList<Long>                     delete_txid_on_success      =null;

    private PinVerifyPanel pwag                    =null;

    public LocalNeuronExplorer(ANNEGUI annegui, int w, int h)
    {
        this.annegui=annegui;
        // Closing the window does nothing by default, so ghost edits are not lost through the
        // window close button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        setMinimumSize(new Dimension(w, h));

        setLayout(new BorderLayout());

        ImageIcon ico2 = ImgTools.loadScaledImageIcon("ghost64_ico.png", 24, 24);
        setIconImage(ico2.getImage());
        setTitle("Ghost/Local neuron Explorer");

        JPanel topArea = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // The ANCRON nid is left out of the recap counts.
        ArrayList<Long> skip_bes = new ArrayList<Long>();
        skip_bes.add(AncronFrame.get_NID_ANCRON());
        LE          =new LocalRelonRecap(this, skip_bes);
        JPanel recap=LE.genRecap();
        topArea.add(recap);
        add(topArea, BorderLayout.NORTH);

        cl                      =new CardLayout();
        bodyCardPanels          =new JPanel(cl);

        cardTable               =new JPanel(new BorderLayout());
        cardFullDetails         =new JPanel(new BorderLayout());
        cardPIN                 =new JPanel(new BorderLayout());
        cardBroadcast           =new JPanel(new BorderLayout());

        // These card names must match the strings given to cl.show below; CardLayout ignores an
        // unknown name and leaves the current card showing.
        bodyCardPanels.add(cardTable,       "cardTable");
        bodyCardPanels.add(cardFullDetails, "cardFullDetails");
        bodyCardPanels.add(cardPIN,         "cardPIN");
        bodyCardPanels.add(cardBroadcast,   "cardBroadcast");

        // The table is given 100 pixels less height than the window, leaving room for the top
        // recap and the footer.
        ndeTable                = new NdeTablePanel(this, w, h - 100);
        cardTable.add(ndeTable, BorderLayout.CENTER);

        add(bodyCardPanels, BorderLayout.CENTER);

        footerRecap             =new JPanel(new FlowLayout());
        add(footerRecap, BorderLayout.SOUTH);

        showTableView();
    }

    /**
     * The refresh goes through the ANNEGUI singleton, not the annegui field.
     */
    public void refreshAll()
    {
        ANNEGUI.getInstance().refreshGhostExplorer();
    }

    /**
     * Only the table view shows the footer recap. The details and PIN views hide it, and the
     * broadcast card leaves it as it was.
     */
    public void showTableView()
    {
        showFooter();
        cl.show(bodyCardPanels, "cardTable");
    }

    public void showTableDetailsView()
    {
        hideFooter();
        cl.show(bodyCardPanels, "cardFullDetails");
    }
    public void showPinView()
    {
        hideFooter();
        cl.show(bodyCardPanels, "cardPIN");

    }
    /**
     * Only one broadcast card is kept; each call replaces the previous one and its callback.
     */
    private BroadcastPanel bi=null;
    /**
     * The callback receives the card's answer, and callers go on only for "ok". The card is shown
     * without touching the footer.
     */
    public void showBroadcastCard(String prompt, Consumer<String> callbackX)
    {
        // The old card is removed first so cardBroadcast never holds two cards in its centre slot.
        if (bi!=null)
        {
            cardBroadcast.remove(bi);
            bi=null;
        }
        bi=new BroadcastPanel(prompt, callbackX);

        cardBroadcast.add(bi, BorderLayout.CENTER);
        cardBroadcast.revalidate();
        cardBroadcast.repaint();

        cl.show(bodyCardPanels, "cardBroadcast");
    }

    /**
     * The PIN card is emptied after each PIN callback, so the next request can add a fresh
     * PinVerifyPanel without stacking two.
     */
    public void wipePINView()
    {
        cardPIN.removeAll();
        cardPIN.revalidate();
        cardPIN.repaint();
    }

    public void clearFullDetails()
    {
        cardFullDetails.removeAll();
        // Children are removed without revalidate, so the layout is only refreshed by a later add
        // or show.
        cardFullDetails.repaint();
    }

    /**
     * With no constraint, BorderLayout puts the panel in CENTER, so only the last panel added
     * since clearFullDetails is laid out.
     */
    public void addToFullDetails(JPanel addme)
    {
        cardFullDetails.add(addme);
        cardFullDetails.repaint();
    }

    public void hideFooter()
    {
        footerRecap.setVisible(false);
        footerRecap.repaint();
    }

    public void showFooter()
    {
        footerRecap.setVisible(true);
        footerRecap.repaint();
    }

    /**
     * Rebuilds the footer from scratch on every call. The upgrade button is added only when at
     * least one neuron is a ghost or has ready relons. Example: one ghost plus two real neurons
     * with 0 ready relons gives valid_to_broadcast=1, so the button shows. Both arguments must be
     * non-null.
     */
    public void loadCircuitTable(Neuron selectedNDE, ArrayList<Neuron> circuit_ndes)
    {
        showTableView();

        CDEBUG.printf(CDEBUG.CYAN, "loadCircuutTable: " + circuit_ndes.size());
        ndeTable.reloadData(circuit_ndes);

        footerRecap.removeAll();

        JLabelAndData circuit=new JLabelAndData("circuit", selectedNDE.getBestName());
        circuit.setForeground2(ANNEColors.COLOR_GREEN);

        JLabelAndData total=new JLabelAndData("total neurons in this circuit", circuit_ndes.size()+"");
        total.setForeground2(ANNEColors.COLOR_YELLOW);

        footerRecap.add(circuit);
        footerRecap.add(total);

        //iterate all and see if any errors State (go into ready etc)
        int valid_to_broadcast=0;
        for(Neuron nde:circuit_ndes)
        {
            if (nde.isLocal())
            {
                valid_to_broadcast++;
            }
            else if (nde.readyRelsForSubmitCnt()>0)
            {
                valid_to_broadcast++;
            }
        }
        if (valid_to_broadcast>0)
        {
            JButton broadcastCircuit=GuiUtils.broadcastFromGhostBtn("upgrade circuit");
            // The button holds the list passed to this call, so a later reload does not change
            // what it broadcasts.
            broadcastCircuit.addActionListener(e -> { upgradeToMainnet(circuit_ndes); } );
            footerRecap.add(broadcastCircuit);
        }

        footerRecap.revalidate();
        footerRecap.repaint();
    }


    /**
     * These three fields carry over between solo and circuit broadcasts. The open-wallet branches
     * set only activeWa and leave pin and bUSING_PRIMARY_WALLET as earlier calls left them.
     */
    private String pin=null;
    private WalletAccount activeWa=null;
    /**
     * Set true only when no wallet and no default account exist; setWalletAndPin sets it false
     * again.
     */
    private Boolean bUSING_PRIMARY_WALLET=false;
    /**
     * Upgrades one neuron and its local ready relons. Relons are sorted into three groups: skips
     * (the target is a bodiless local 9s nid), BE makers (kept only for deletion) and relons to
     * send. An account is then picked, and finishBroadcastSolo runs either at once or after PIN
     * entry.
     */
    public void broadcastSolo(Neuron nde)
    {
        //we have a selected NDE and wish to move it and all relons attached to mainnet.
        //ON success we must reload this rel.

        //NDE must have at least 1 rel to TX
        // create a new neuron.
        // update All units where the old nid appears to the new one.
        // broadcast all relons which have allparts nids. (only doesnt have allparts nid if doesnt have anne nid currently)
        ArrayList<Relon> rels=nde.getAllReady();

        int skips=0;
        int relons=0;
        ArrayList<Relon> rels_to_make=new ArrayList<>();
        // Cleared on every solo broadcast; it collects maker TXIDs that neuronUpgraded receives
        // once the new neuron is made.
        delete_txid_on_success=new ArrayList<>();
        for(Relon rel:rels)
        {
            // Relons already on ANNE are left as they are.
            if (!rel.isLocal())
                continue;

            // A relon whose target is a local 9s nid with no real neuron behind it cannot be sent
            // yet; it is counted in skips and reported in the prompt.
            if (!rel.getRelnNDE().isReal() && Neuron.isLocal9s(rel.getReln().longValue()))
            {
                //i can't be made at the moment, there has to be a mass upgrade again, or copying events etc.
                skips++;
                continue;
            }

            // The BE maker relon is not sent as a child relon; its TXID is only kept for deletion
            // once the upgrade works.
            if (rel.isBEMaker())
            {
                // If the maker's target differs from this neuron's BE nid, the whole broadcast is
                // abandoned before any state or prompt is set up.
                if (!nde.getBeNid().equals(rel.getToA()))
                {
                    CDEBUG.printf(CDEBUG.RED, "WE HAVE  PROBLEM WITH BE CLASS AND BE RELON");
                    return;
                }
                delete_txid_on_success.add(rel.getTXID());
                continue;
            }
            relons++;
            rels_to_make.add(rel);
        }

        // A real neuron with no local relons has nothing to send; a local neuron still goes on
        // because the neuron itself will be made.
        if (rels_to_make.size()==0 && !nde.isLocal())
        {
            CDEBUG.printf(CDEBUG.RED, "NOTHING TO MAKE SMOKEY.  FFS FIX THIS SHIT. TURN OFF THE DAMN BUTTON.");
            return;
        }
        // An open wallet takes priority over the default account pref, which takes priority over
        // the node account.
        if (ANNEGUI.getInstance()!=null && ANNEGUI.getInstance().getWallet()!=null)
        {
            ANNEWallet aw=ANNEGUI.getInstance().getWallet();
            activeWa=aw.getActiveWA();
            finishBroadcastSolo(nde, skips, relons, rels_to_make);
        }
        else
        {
            String defaultnid=GUI_PREFS.getPref("default_wallet_acct");
            if (defaultnid!=null)
            {
                // skips and relons change inside the loop, so they are not effectively final and
                // cannot be captured by the lambda; these copies can.
                int skips2=skips;
                int relons2=relons;
                //but i wonder if its locked
                BiConsumer<String, WalletAccount> callbackFINAL=(pin, walletAcct) ->
                {
                    // Inside the lambda, pin is the callback argument and not the field;
                    // setWalletAndPin copies it to the field. A null pin means the entry was
                    // cancelled.
                    if (pin!=null)
                    {
                        LocalNeuronExplorer.this.setWalletAndPin(pin, walletAcct);
                        wipePINView();
                        finishBroadcastSolo(nde, skips2, relons2, rels_to_make);
                    }
                    else
                    {
                        wipePINView();
                        ndeTable.displayRecordInfo(nde);
                    }
                };
                // The PIN card is filled on the event thread; finishBroadcastSolo runs later from
                // the PIN callback, not from here.
                SwingUtilities.invokeLater(() ->
                {
                    pwag = new PinVerifyPanel(this, annegui, defaultnid, callbackFINAL);
                    cardPIN.add(pwag, BorderLayout.CENTER);
                    cardPIN.revalidate();
                    cardPIN.repaint();
                    showPinView();
                });
            }
            else
            {
                // With no wallet and no default account, the node's own account is used.
                bUSING_PRIMARY_WALLET=true;
                activeWa=new WalletAccount(NetworkParametersAnneBase.getInstance().getNodeAccountId());
                finishBroadcastSolo(nde, skips, relons, rels_to_make);
            }
        }
    }
    /**
     * Builds the confirm prompt and shows the broadcast card. Every send happens inside the card's
     * callback after "ok"; any other answer goes back to the full details card.
     */
    public void finishBroadcastSolo(Neuron nde, int skips, int relons, ArrayList<Relon> rels_to_make)
    {
        if (rels_to_make.size()==0 && !nde.isLocal())
        {
            CDEBUG.printf(CDEBUG.RED, "CATCH THIS EARLIER, NOTHING TO SEND.");
            return;
        }
        // The primary wallet uses the node secret and needs no PIN; any other account must have a
        // PIN to decrypt its ESEED.
        if ((activeWa!=null && bUSING_PRIMARY_WALLET) ||
               (activeWa!=null && !bUSING_PRIMARY_WALLET && pin!=null))
        {
            CDEBUG.printf(CDEBUG.GREEN, "let's go!");
            ArrayList<String> msg=new ArrayList<>();
            msg.add("<BR>You are about to update you ghost neuron to a real neuron on ANNE HYPERGRAPH. ");
            msg.add("<BR>You are broadcasting with acct <b>"+activeWa.getNidlongstr()+"</b> name:"+activeWa.getBestName());
            if (relons>0)
            {
                msg.add("<BR>There will be an additional " + relons + " relon(s) made.");
            }
            if (skips>0)
            {
                msg.add("<BR>" + skips + " relon(s) cannot be made due to referencing other GHOSTS.");
                msg.add("<BR>These relons will be updated for the new nid of this neuron and remain GHOSTS until further action.");
            }
            // Each msg line already starts with <BR> and the join adds another, so lines come out
            // double spaced.
            String prompt=String.join("<BR>", msg);
            Consumer<String> callbackX=(answer) ->
            {
                if (answer.equals("ok"))
                {
                    CDEBUG.printf(CDEBUG.GREEN, "make the TXs");
                    //we have confirmed the pin and so on all to be good.

                    WalletTransactions at=new WalletTransactions();
                    String seed="";
                    // The PIN is checked again inside the callback for accounts other than the
                    // primary wallet.
                    if (!bUSING_PRIMARY_WALLET && (pin== null || pin.length()==0))
                    {
                        CDEBUG.printf(CDEBUG.RED, "this is going to fail.  No PIN!!!");
                        ndeTable.displayRecordInfo(nde);
                        return;
                    }
                    if (!bUSING_PRIMARY_WALLET)
                    {
                        String eseed=activeWa.getESEED();
                        if (eseed==null || eseed.length()==0)
                        {
                            CDEBUG.printf(CDEBUG.RED, "load the eseed from the jo into the alt acct!");
                            ndeTable.displayRecordInfo(nde);
                            return;
                        }
                        //so decrypt it
                        seed=NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, eseed);
                    }
                    else
                    {
                        seed=NetworkParametersAnneBase.getInstance().getNodeSecret();
                    }

                    if (seed==null || seed.length()==0)
                    {
                        CDEBUG.printf(CDEBUG.RED, "Seed extraction fail, this will not work.");
                        ndeTable.displayRecordInfo(nde);
                        return;
                    }

                    CDEBUG.printf(CDEBUG.GREEN, "we have seed, and ready to make TX!");

                    // bDOINGNEURON marks that old_nid has just been replaced, so relons still
                    // pointing at the old nid are caught in the loop below.
                    Boolean bDOINGNEURON=false;
                    // old_nid is read before neuronUpgraded, which is given both the old and the
                    // new nid, so the relon loop can still recognise relons from the old nid.
                    Long old_nid=nde.nid;
                    Long new_nid=null;
                    if (nde.isLocal())
                    {
                        bDOINGNEURON=true;
                        CDEBUG.printf(CDEBUG.GREEN, "upgrading ghost neuron AND ghost relons");

                        //// here we go to make first (!IMPORTANT) MAKE THE NEW BASE NEURON
                        //lets make the NEURON first!

                        Long classinst=AnneConstants.NID_CLASS;
                        // An ntype of 1 makes an instance neuron; null or any other value makes a
                        // class neuron.
                        if (nde.ntype!=null && nde.ntype.equals((byte) 1))
                        {
                            classinst=AnneConstants.NID_INST;
                        }

                        // The neuron is made before any relon, so its new nid exists before relons
                        // are sent. If it fails, nothing is sent and no relon is deleted.
                        new_nid=at.makeKeylessNeuronFull(activeWa, seed, classinst, NidUtils.getUnsignedString(nde.getBeNid()));
                        if (new_nid==null)
                        {
                            CDEBUG.printf(CDEBUG.RED, "this new neuron is bungled");
                            ndeTable.displayRecordInfo(nde);
                            return;
                        }
                        //local generic update all rels and itself
                        nde.neuronUpgraded(delete_txid_on_success, nde.nid, new_nid);
                    }
                    else
                    {
                        CDEBUG.printf(CDEBUG.GREEN, "upgrading ghost relons only");
                    }

                    // This local list differs from the field delete_txid_on_success by one letter.
                    // It holds only relons sent without error in this pass.
                    ArrayList<Long> delete_txids_on_success=new ArrayList<>();
                    JsonArray ja=new JsonArray();
                    //first are the relons from the nde, those will be easier.
                    for(Relon rel:rels_to_make)
                    {
                        //WOOPS!
                        if (rel.getFromNid().equals(activeWa.nid))
                        {
                            //really we should never see this, but for some reason relons from earlier with nextUnit=Wallet Addr come through?
                            continue;
                        }

                        //the only time the new nid should be picked up is if its a local NDE,
                        if ((bDOINGNEURON && rel.getFromNid().equals(old_nid))
                               || Neuron.isLocal9s(rel.getFromNid().longValue()))
                        {
                            //todo, should throw away this TX then, or at least freak out more?
                            CDEBUG.printf(CDEBUG.RED, "ERROR ON UPDATING TO NEW NID.");
                            continue;
                        }

                        //now do it
                        if (rel.getFromNid()!=null && !Neuron.isLocal9s(rel.getFromNid().longValue()))
                        {
                            //fromNID can be wallet nid if relon was created with nextUnitNID defaulted to wallet
                            //but relon updating is already handled in neuronupgrade, you dont accidentially drop it in here.

                            if (rel.getType()==null)
                            {
                                CDEBUG.printf(CDEBUG.RED, "fix this, MRSCATMAN");
                                continue;
                            }
                            if (rel.getToType()==null)
                            {
                                CDEBUG.printf(CDEBUG.RED, "fix this, MRSCATMAN");
                                continue;
                            }
                            // Each relon is sent on its own. A failure is logged, that relon stays
                            // local, and the loop goes on to the next one.
                            JsonObject result = at.buildSignAndSendStandardChildRelon(seed, activeWa,
                                    rel.getFromNid(), rel.getType(), rel.getReln(), rel.getToType(), rel.getToS(), rel.getToA());

                            if (result.get("error") == null)
                            {
                                ja.add(result);
                                delete_txids_on_success.add(rel.getTXID());

                                // now use TXID to get the txid itself from the api and confirm this is sent.
                                // UNTIL you get this confirmed, you really should not delete anything from local mem.
                                Long new_txid = NidUtils.getAsLongFromJSON(result, "transaction");
                                if (new_txid != null)
                                {
                                    // The relon is moved to the ANNE space under the new
                                    // transaction id only when the response carries one; otherwise
                                    // it is still deleted locally.
                                    rel.updateSpace(RelonDataEntry.DATA_SPACE.ANNE, new_txid);
                                }
                            }
                            else
                            {
                                String error = JSON.getAsString(result.get("error"));
                                CDEBUG.printf2(CDEBUG.RED, "problem with TX.", CDEBUG.CYAN, error);
                                System.out.println(rel.getJOForAPIPrint());
                            }
                        }
                        else
                        {
                            CDEBUG.printf(CDEBUG.RED, "fix this, MRSCATMAN");
                        }
                    }
                    //we just blasted all the relons, so clear those out
                    if (delete_txids_on_success.size()>0)
                    {
                        // Deletion runs once after all sends, and only for relons whose send
                        // returned no error.
                        LocalRelons.deleteRelons(delete_txids_on_success, "deleting non needed rels from now nid " + activeWa.nid);
                    }

                    //do anything with the JA?
                    ndeTable.displayRecordInfo(nde);
                }
                else
                {
                    //PUT IT BACK TO THE FULL INFO
                    cl.show(bodyCardPanels, "cardFullDetails");
                }
            };
            showBroadcastCard(prompt, callbackX);

        }
        else
        {
            JAVAGUIUTILS.warn(annegui, "problem extracting key", "We can't continue, sorry.");
        }
    }
    public void setWalletAndPin(String pin, WalletAccount wa)
    {
        // Setting a PIN always means an alternate account, whose ESEED this PIN must decrypt.
        this.pin = pin;
        this.activeWa=wa;
        bUSING_PRIMARY_WALLET=false;
    }

    /**
     * Called from the footer's upgrade button. It picks the account in the same order as
     * broadcastSolo, then continues in finishCircuitBroadcast.
     */
    public void upgradeToMainnet(ArrayList<Neuron> circuit_ndes)
    {
        CDEBUG.printf(CDEBUG.CYAN, "upgrade to mainnet circuit_ndes:"+circuit_ndes.size());

        //kick off pin gathering WITH THIS CIRCUIT to die in the callback
        if (ANNEGUI.getInstance()!=null && ANNEGUI.getInstance().getWallet()!=null)
        {
            ANNEWallet aw=ANNEGUI.getInstance().getWallet();
            activeWa=aw.getActiveWA();
            finishCircuitBroadcast(circuit_ndes);
        }
        else
        {
            //if local only .. might start with a dumb logon screen y use defaults.  Just uses default wallet, and not masternode.

            String defaultnid=GUI_PREFS.getPref("default_wallet_acct");
            if (defaultnid!=null)
            {
                //but i wonder if its locked
                BiConsumer<String, WalletAccount> callbackFINAL=(pin, walletAcct) ->
                {
                    if (pin!=null)
                    {
                        LocalNeuronExplorer.this.setWalletAndPin(pin, walletAcct);
                        wipePINView();
                        finishCircuitBroadcast(circuit_ndes);
                    }
                    else
                    {
                        // On cancel only the PIN card is emptied; unlike the solo path, no other
                        // view is shown.
                        wipePINView();
                    }
                };

                // The PIN view is shown before the panel is added here on the calling thread,
                // unlike the solo path which does this on invokeLater.
                showPinView();
                pwag=new PinVerifyPanel(this, annegui, defaultnid, callbackFINAL);
                pwag.setVisible(true);
                cardPIN.add(pwag, BorderLayout.CENTER);
                cardPIN.revalidate();
                cardPIN.repaint();
            }
            else
            {
                // As in broadcastSolo, the node account is chosen and the broadcast follows.
                bUSING_PRIMARY_WALLET=true;
                activeWa=new WalletAccount(NetworkParametersAnneBase.getInstance().getNodeAccountId());
                finishCircuitBroadcast(circuit_ndes);
            }
        }
    }

    /**
     * Counts ghosts and relons for the prompt. After "ok" it upgrades ghosts in two passes,
     * parents before children, and then sends every local relon of the circuit whose parts are all
     * on ANNE.
     */
    public void finishCircuitBroadcast(ArrayList<Neuron> circuit_ndes)
    {
        CDEBUG.printf(CDEBUG.CYAN, "finishCircuitBroadcast");

        // Without the primary wallet a PIN is needed to decrypt the account's ESEED, so either a
        // missing account or a missing PIN stops here.
        if (activeWa==null || !bUSING_PRIMARY_WALLET && pin==null)
        {
            CDEBUG.printf(CDEBUG.RED, "missing info, can't continue");
            return;
        }

        int nids_to_update=0;
        int relons_to_make=0;

        //make sure the circuit_ndes local will not throw errors (must have a BE)

        ArrayList<Neuron> update_first_ndes=new ArrayList<>();
        for(Neuron nde:circuit_ndes)
        {
            if (nde.isLocal())
            {
                nids_to_update++;
                // Local neurons without a BE nid still count in nids_to_update for the prompt, but
                // are left out of update_first_ndes and are never upgraded.
                if (nde.getBeNid()==null)
                {
                    CDEBUG.printf2(CDEBUG.RED, "Cant create a new neuron with no be nid", CDEBUG.YELLOW, nde.getBestName());
                    continue;
                }
                update_first_ndes.add(nde);
            }
            // Counts every relon of every neuron in the circuit, less one for its maker, so the
            // prompt shows an estimate; a neuron with no relons adds -1.
            relons_to_make+=nde.getSuperRelonCnt()-1; //maker relon doesnt count
        }


        ////////////////////////// PROMPT and if ok, move into cardBroadcast loader that we special
        CDEBUG.printf(CDEBUG.GREEN, "let's go!");
        ArrayList<String> msg=new ArrayList<>();
        msg.add("<BR>You are about to blast " + nids_to_update + " neurons to the ANNE HYPERGRAPH. ");
        msg.add("<BR>You are broadcasting with acct <b>"+activeWa.getNidlongstr()+"</b> name:"+activeWa.getBestName());
        if (relons_to_make>0)
        {
            msg.add("<BR>There will be an estimated additional " + relons_to_make + " relon(s) made.");
        }
        String prompt=String.join("<BR>", msg);

        // The confirm card is shown when a PIN is set or the primary wallet is used; otherwise
        // this method logs and returns after the prompt is built.
        if (bUSING_PRIMARY_WALLET || (pin!=null && pin.length()!=0))
        {
            Consumer<String> callbackX=(answer) ->
            {
                if (answer.equals("ok"))
                {
                    String seed="";
                    //if we had same wallet as masternode (seed available) could be alittle easier.

                    if (!bUSING_PRIMARY_WALLET)
                    {
                        String eseed=activeWa.getESEED();
                        if (eseed==null || eseed.length()==0)
                        {
                            CDEBUG.printf(CDEBUG.RED, "load the eseed from the jo into the alt acct!");
                            return;
                        }

                        //so decrypt it
                        seed=NetworkParametersAnneBase.getInstance().decryptEphemeralOS_data_hex(pin, eseed);
                    }
                    else
                    {
                        seed=NetworkParametersAnneBase.getInstance().getNodeSecret();
                    }

                    if (seed==null || seed.length()==0)
                    {
                        CDEBUG.printf(CDEBUG.RED, "Seed extraction fail, this will not work.");
                        return;
                    }
                    CDEBUG.printf(CDEBUG.GREEN, "make the TXs");

                    //we have confirmed the pin and so on all to be good.

                    WalletTransactions at=new WalletTransactions();

                    // bi is the card made by the previous showBroadcastCard call, and this
                    // callback runs from inside that card, so it is set here.
                    bi.setupBigSend();

                    int neurons_made=0;

                    // This local hides the field of the same name; the field is not touched on the
                    // circuit path.
                    ArrayList<Long> delete_txid_on_success=new ArrayList<>();
                    //////// BLAST GHOST NEURONS FIRST!
                    ArrayList<Neuron> mustBeFirstNDE=new ArrayList<>();
                    ArrayList<Neuron> nextNDES=new ArrayList<>();
                    // Ghosts whose parent is also a ghost are held back to a second pass, so that
                    // each parent has been upgraded to a real nid before any child that points at
                    // it is made.
                    for(Neuron nde:update_first_ndes)
                    {
                        if (nde.parentIsLocal())
                        {
                            // Only one extra level is handled per run. A grandchild whose ghost
                            // parent is also in nextNDES is made only if that parent comes earlier
                            // in the list; otherwise the check in the second pass skips it until
                            // another run.
                            nextNDES.add(nde);
                            continue;
                        }
                        mustBeFirstNDE.add(nde);
                    }
                    //first pass (break it into 2 gaspy)
                    for(Neuron ghostToRealNDE:mustBeFirstNDE)
                    {
                        CDEBUG.printf2(CDEBUG.GREEN, "TRYING TO MAKE REAL NEURON FOR", CDEBUG.GREEN, ghostToRealNDE.getName());

                        //this maker should be typically infront of relons.
                        //because everything gets deleted down there ^^

                        Long txid_of_maker = ghostToRealNDE.getMakerTXID();
                        // The maker TXID is queued only once the real neuron is made, so a
                        // skipped or failed ghost keeps its maker.

                        if (ghostToRealNDE.getBeNid() == null)
                        {
                            CDEBUG.printf(CDEBUG.RED, "GET YOUR SHIT STRAIGHT.  U NEED A BE NID, SCATMAN.");
                            continue;
                        }

                        Long classinst=AnneConstants.NID_CLASS;
                        if (ghostToRealNDE.ntype!=null && ghostToRealNDE.ntype.equals((byte) 1))
                        {
                            classinst=AnneConstants.NID_INST;
                        }

                        Long new_nid=at.makeKeylessNeuronFull(activeWa, seed, classinst, NidUtils.getUnsignedString(ghostToRealNDE.getBeNid()));
                        if (new_nid==null)
                        {
                            //TODO: DB rectify would be best to handle this next time its prompted to do so, but would be nice.
                            CDEBUG.printf(CDEBUG.RED, "NEW NID BUNGLED for "+ghostToRealNDE.getBestName());
                            continue;
                        }
                        // Runs only after a non-null new nid, so relons and the neuron itself are
                        // re-pointed from the old local nid only when the real neuron exists.
                        delete_txid_on_success.add(txid_of_maker);
                        ghostToRealNDE.neuronUpgraded(delete_txid_on_success, ghostToRealNDE.nid, new_nid);
                        neurons_made++;
                        // Progress is shown against update_first_ndes.size(), which counts both
                        // passes, e.g. 2 first-pass and 1 second-pass neurons show 1/3, 2/3, 3/3.
                        bi.updateNeuronsMadeGui(neurons_made, update_first_ndes.size());
                    }
                    //now we can put the 2nds in, the +1 deepers, iterating on the first ones that are there and replacing them
                    for(Neuron ghostToRealNDE:nextNDES)
                    {
                        CDEBUG.printf2(CDEBUG.GREEN, "TRYING TO MAKE REAL NEURON FOR", CDEBUG.GREEN, ghostToRealNDE.getName());

                        Long txid_of_maker = ghostToRealNDE.getMakerTXID();

                        if (ghostToRealNDE.getBeNid() == null)
                        {
                            CDEBUG.printf(CDEBUG.RED, "GET YOUR SHIT STRAIGHT.  U NEED A BE NID, SCATMAN.");
                            continue;
                        }
                        // A parent that failed in the first pass is still local here, so the child
                        // is skipped rather than made against a ghost parent.
                        if (ghostToRealNDE.parentIsLocal())
                        {
                            CDEBUG.printf(CDEBUG.RED, "FFS --------- GET. YOU. SHIT. TOGETHER. ");
                            continue;
                        }

                        Long classinst=AnneConstants.NID_CLASS;
                        if (ghostToRealNDE.ntype!=null && ghostToRealNDE.ntype.equals((byte) 1))
                        {
                            classinst=AnneConstants.NID_INST;
                        }

                        Long new_nid=
                                at.makeKeylessNeuronFull(activeWa, seed, classinst, NidUtils.getUnsignedString(ghostToRealNDE.getBeNid()));

                        if (new_nid==null)
                        {
                            //TODO: DB rectify would be best to handle this next time its prompted to do so, but would be nice.
                            CDEBUG.printf(CDEBUG.RED, "NEW NID BUNGLED for "+ghostToRealNDE.getBestName());
                            continue;
                        }
                        delete_txid_on_success.add(txid_of_maker);
                        ghostToRealNDE.neuronUpgraded(delete_txid_on_success, ghostToRealNDE.nid, new_nid);
                        neurons_made++;
                        bi.updateNeuronsMadeGui(neurons_made, update_first_ndes.size());
                    }

                    int relons_made=0;
                    // The list is replaced rather than added to, so the maker TXIDs gathered
                    // during the neuron passes are not passed to the final deleteRelons call; only
                    // BE makers and relons sent in the relon pass are removed.
                    delete_txid_on_success=new ArrayList<>();

                    //now iterate all NDES in the circuit, and find all relons with ALL PARTS ANNE
                    for(Neuron ghostToRealNDE:circuit_ndes)
                    {
                        // circuit_ndes is the list the button captured. It includes real neurons
                        // and ghosts that were skipped or failed above.
                        ArrayList<Relon> rels = ghostToRealNDE.getAllReady();
                        for(Relon rel:rels)
                        {
                            // BE maker relons are queued for deletion before the isLocal check,
                            // but only once their neuron is no longer a ghost.
                            if (rel.isBEMaker())
                            {
                                //nuke afloat now
                                if (!ghostToRealNDE.isLocal())
                                {
                                    delete_txid_on_success.add(rel.getTXID());
                                }
                                continue;
                            }
                            if (!rel.isLocal())
                                continue;

                            // allPartsAnne is asked only after the neuron passes, so relons whose
                            // ghost ends were just upgraded now count as all-ANNE and go out in
                            // this same run.
                            if (!rel.allPartsAnne(null))
                            {
                                //this could possibly be solved at the NDE level if we had a pin for it right now, but nah.
                                CDEBUG.printf(CDEBUG.RED, "this relon references ghost neurons, it can't be broadcast");
                                continue;
                            }

                            //all parts are on ANNE, so it can be broadcast
                            JsonObject result = at.buildSignAndSendStandardChildRelon(seed, activeWa,
                                    rel.getFromNid(), rel.getType(), rel.getReln(), rel.getToType(), rel.getToS(), rel.getToA());

                            // A relon is queued for local deletion only when the send returns no
                            // "error" member; failed sends stay in local memory so they can be
                            // tried again.
                            if (result.get("error") == null) {
                                delete_txid_on_success.add(rel.getTXID());

                                Long new_txid = NidUtils.getAsLongFromJSON(result, "transaction");
                                if (new_txid != null)
                                {
                                    rel.updateSpace(RelonDataEntry.DATA_SPACE.ANNE, new_txid);
                                }
                                relons_made++;
                                bi.updateRelonsMadeGui(relons_made);
                            }
                            else
                            {
                                String error = JSON.getAsString(result.get("error"));
                                CDEBUG.printf2(CDEBUG.RED, "problem with TX.", CDEBUG.CYAN, error);
                                System.out.println(rel.getJOForAPIPrint());
                            }
                        }
                    }

                    // Deletion runs once, after every send in the relon pass.
                    if (delete_txid_on_success.size()>0)
                    {
                        LocalRelons.deleteRelons(delete_txid_on_success, "deleting non needed rels from now nid " + activeWa.nid);
                    }

                    //get new counts, and go back to the main table.
                    refreshAll();
                }
                else
                {
                    CDEBUG.printf(CDEBUG.RED, "broadcast cancelled");
                    // A cancel also refreshes, so the explorer is rebuilt instead of returning to
                    // a card.
                    refreshAll();
                }
            };
            showBroadcastCard(prompt, callbackX);
        }
        else
        {
            // Reached only with an empty PIN on a non-primary account, because a null PIN already
            // returned at the top.
            CDEBUG.printf(CDEBUG.RED, "this is going to fail.  No PIN!!!");
            return;
        }
    }
}
