/*
 * A Swing window listing one PeerPanel per known peer on our network, under a top bar with an
 * agreement count and buttons including a blacklist wipe and sort actions. The frame keeps _pvs
 * and the scrolled bottomPanel in step: buildPeers and addPeer add panels, the remove methods drop
 * them, and the sort methods re-add them in order. Outside events arrive through inbound_newblock,
 * newFutureTop, refreshPeerEQ and the SR_start/SR_done pair. Each of these looks peers up by UID
 * in Peers and forwards the data to the matching panel.
 */
package nordeto.AnnePeerStream;

import nordeto.ANNE;
import nordeto.ANNEGUI;
import nordeto.AnneBlockchainProcessor;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;
import nordeto.peer.PeerImpl;
import nordeto.peer.PeerStatus;
import nordeto.peer.Peer;
import nordeto.peer.Peers;
import nordeto.utils.CDEBUG;

import qualelix.props.Props;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class PeerListFrame extends JFrame {

    private final ANNEGUI annegui;
    private final AnneBlockchainProcessor BPI;
    /**
     * Panels in display order; every lookup by UID and every sort works on this list, while
     * bottomPanel holds the same panels as Swing children.
     */
    private final ArrayList<PeerPanel> _pvs = new ArrayList<PeerPanel>();
    private final JScrollPane scrollpane;
    private final JPanel topPanel;
    private final JPanel bottomPanel;
    private final JLabel jlt;
    /**
     * Count of listed peers whose getGG is true; refreshXofY recomputes it from scratch, and
     * incrAgreement bumps it without touching the label.
     */
    public int agreement = 0;
    /**
     * Width handed to every PeerPanel this frame creates.
     */
    public int _w = 0;

    public ANNEGUI getANNEGUI() {
        return this.annegui;
        }

    public PeerListFrame(ANNEGUI annegui, final AnneBlockchainProcessor BPI, int w, int h) {
        super();
        _w = w;
        Image windowIcon = ((ImageIcon) IconFontSwing.buildIcon(FontAwesome.USERS, 20f, Color.GREEN)).getImage();
        this.setIconImage(windowIcon);
        this.annegui = annegui;
        this.BPI = BPI;
        this.topPanel = new JPanel(new BorderLayout());
        this.topPanel.setForeground(ANNEColors.COLOR_WHITESMOKE);
        this.topPanel.setBackground(ANNEColors.COLOR_MATTE);
        this.topPanel.setOpaque(true);
        JPanel topRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
        topRow.setVisible(true);
        topRow.setBackground(ANNEColors.COLOR_MATTE);
        topRow.setForeground(ANNEColors.COLOR_WHITESMOKE);
        topRow.setOpaque(true);
        topRow.setVisible(true);
        JPanel westTop = new JPanel(new BorderLayout());
        westTop.setBackground(ANNEColors.COLOR_MATTE);
        westTop.setForeground(ANNEColors.COLOR_WHITESMOKE);
        westTop.setOpaque(true);
        westTop.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
        // Starts at 0 agreeing out of the total peer count; refreshXofY later replaces it with a
        // count of listed peers only.
        jlt = new JLabel("0 of " + Peers.getTotalPeers());
        jlt.setForeground(ANNEColors.COLOR_GREEN);
        jlt.setBackground(ANNEColors.COLOR_MATTE);
        jlt.setFont(new Font("Arial", Font.BOLD, 12));
        jlt.setOpaque(false);
        jlt.setVisible(true);
        westTop.add(jlt, BorderLayout.NORTH);
        JLabel jl = new JLabel("gg peers");
        jl.setForeground(ANNEColors.COLOR_WHITESMOKE);
        jl.setBackground(ANNEColors.COLOR_MATTE);
        jl.setFont(new Font("Arial", Font.BOLD, 9));
        jl.setOpaque(false);
        jl.setVisible(true);
        westTop.add(jl, BorderLayout.SOUTH);
        topRow.add(westTop);
        JPanel middleThingie = new JPanel(new FlowLayout(FlowLayout.LEFT));
        middleThingie.setBackground(ANNEColors.COLOR_MATTE);
        middleThingie.setForeground(ANNEColors.COLOR_WHITESMOKE);
        JButton peerUnblack = new JButton("wipe blacklist", IconFontSwing.buildIcon(FontAwesome.RECYCLE, 18f, ANNEColors.COLOR_WHITESMOKE));
        peerUnblack.setBackground(ANNEColors.COLOR_GREEN);
        peerUnblack.setForeground(ANNEColors.COLOR_WHITESMOKE);
        peerUnblack.setFont(new Font("Arial", Font.BOLD, 11));
        // Clears blacklisted peers and known bad blocks in the processor, then recounts so the
        // label reflects the current list.
        peerUnblack.addActionListener((ActionEvent e) -> {
            BPI.refreshBlacklistedPeers();
            BPI.resetKnownBadBlocks();
            refreshXofY();
            });
        middleThingie.add(peerUnblack);
        topRow.add(middleThingie);
        JPanel btnsEast = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        btnsEast.setBackground(ANNEColors.COLOR_MATTE);
        btnsEast.setForeground(ANNEColors.COLOR_WHITESMOKE);
        btnsEast.setOpaque(true);
        // A Swing component has only one parent, so adding middleThingie here takes it out of
        // topRow and the wipe button ends up inside btnsEast.
        btnsEast.add(middleThingie);
        JButton sortBest = new JButton("", IconFontSwing.buildIcon(FontAwesome.SORT_DESC, 18f, ANNEColors.COLOR_WHITESMOKE));
        sortBest.setBackground(ANNEColors.COLOR_GREEN);
        sortBest.setForeground(ANNEColors.COLOR_WHITESMOKE);
        sortBest.setBorder(null);
        swingutils.setAllSizes(sortBest, new Dimension(28, 28));
        sortBest.addActionListener((ActionEvent e) -> {
            this.sortByBest();
            });
        sortBest.setToolTipText("sort by best COMING SOON");
        JButton sortWorst = new JButton("", IconFontSwing.buildIcon(FontAwesome.SORT_ASC, 18f, ANNEColors.COLOR_WHITESMOKE));
        sortWorst.setBackground(ANNEColors.COLOR_RED);
        sortWorst.setForeground(ANNEColors.COLOR_WHITESMOKE);
        sortWorst.setBorder(null);
        swingutils.setAllSizes(sortWorst, new Dimension(28, 28));
        sortWorst.addActionListener((ActionEvent e) -> {
        System.out.println("worst");
        });
        sortWorst.setToolTipText("sort by worst COMING SOON");
        JButton sortFav = new JButton("", IconFontSwing.buildIcon(FontAwesome.HEART, 18f, ANNEColors.COLOR_WHITESMOKE));
        sortFav.setBackground(ANNEColors.COLOR_BLACK);
        sortFav.setForeground(ANNEColors.COLOR_RED);
        sortFav.setBorder(null);
        swingutils.setAllSizes(sortFav, new Dimension(28, 28));
        sortFav.addActionListener((ActionEvent e) -> {
            this.sortByFav();
            });
        sortFav.setToolTipText("sort by favs COMING SOON");
        btnsEast.add(sortBest);
        btnsEast.add(sortWorst);
        btnsEast.add(sortFav);
        JButton addPeer = new JButton();
        addPeer.setText("+new");
        addPeer.setFont(new Font("Arial", Font.BOLD, 11));
        addPeer.setBackground(ANNEColors.COLOR_BLACK);
        addPeer.setForeground(ANNEColors.COLOR_GREEN);
        addPeer.addActionListener((ActionEvent e) -> {
        JAVAGUIUTILS.info(annegui, "COMING SOON", "add peer manually from here.");
            });
        btnsEast.add(addPeer);
        btnsEast.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        btnsEast.repaint();
        // FlowLayout ignores the constraint, so btnsEast is simply appended after the other
        // children of topRow.
        topRow.add(btnsEast, BorderLayout.CENTER);
        this.topPanel.add(topRow);
        topRow.setVisible(true);
        topPanel.setVisible(true);
        westTop.setVisible(true);
        this.add(this.topPanel, BorderLayout.NORTH);
        this.bottomPanel = new JPanel();
        this.bottomPanel.setBackground(ANNEColors.COLOR_GREEN);
        this.bottomPanel.setForeground(ANNEColors.COLOR_WHITESMOKE);
        this.bottomPanel.setVisible(true);
        this.bottomPanel.setLayout(new BoxLayout(this.bottomPanel, BoxLayout.Y_AXIS));
        // Must run after bottomPanel is created and annegui is assigned, because buildPeers adds
        // panels to bottomPanel and may call the peer console through annegui.
        buildPeers();
        this.scrollpane = new JScrollPane(this.bottomPanel);
        scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The scroll area's preferred height is h minus 80, e.g. a height of 600 gives 520.
        scrollpane.setPreferredSize(new Dimension(w, h - 80));
        scrollpane.getVerticalScrollBar().setUnitIncrement(40);
        this.add(scrollpane, BorderLayout.CENTER);
        this.pack();
        this.setVisible(true);
        }

    /**
     * Paired with SR_done: every current panel gets deactivateSR here, and reactivateSR later;
     * panels added in between miss the first call.
     */
    public final void SR_start() {
        for (PeerPanel pv : _pvs) {
            pv.deactivateSR();
            }
        }

    public final void SR_done() {
        for (PeerPanel pv : _pvs) {
            pv.reactivateSR();
            }
        }

    /**
     * Called by a panel on itself; drops it from both the list and the container, then recounts.
     */
    public final void removeChild(PeerPanel pvChild) {
        _pvs.remove(pvChild);
        this.bottomPanel.remove(pvChild);
        refreshXofY();
        }

    /**
     * Safe to call repeatedly, since peers whose UID already has a panel are skipped. A null
     * collection does nothing. A peer with a null application is kept, and one naming a different
     * network is logged and skipped. A new panel goes into both bottomPanel and _pvs and, when the
     * console exists, is loaded there too.
     */
    public final void buildPeers() {
        final Collection<Peer> peers = Peers.getAllPeers();
        if (peers == null) return;
        final String our_network = ANNE.getPropertyService().getString(Props.NETWORK_NAME);
        for (Peer peer : peers) {
            if ((peer.getApplication() != null) && (!peer.getApplication().equals(our_network))) {
                CDEBUG.printf(CDEBUG.RED, "this peer is on network: " + peer.getApplication() + " (you aren't)");
                continue;
                }
            PeerPanel pv = getPeerViewByUID(peer.getUID());
            if (pv == null) {
                pv = new PeerPanel(this, peer.getUID(), BPI, _w);
                pv.setBorder(BorderFactory.createEmptyBorder());
                pv.setOpaque(false);
                this.bottomPanel.add(pv);
                pv.setVisible(true);
                this._pvs.add(pv);
                if (this.annegui.getPeerConsole() != null) {
                    this.annegui.getPeerConsole().loadPeer(peer.getUID(), peer.getFrenly());
                    }
                }
            else {
                CDEBUG.printf(CDEBUG.CYAN, "already have peer");
                }
            }
        }

    /**
     * Applies to every panel with a matching UID, not just the first.
     */
    public final void toggleDebugButtonOnly(final int uid, final boolean isOnNow) {
        for (PeerPanel pv : _pvs) {
            if (pv.getUID() == uid) {
                pv.toggleDebugButtonOnly(isOnNow);
                }
            }
        }

    /**
     * Does nothing when no panel has this UID; quality is updated only when the peer resolves to a
     * PeerImpl.
     */
    public final void refreshPeerEQ(final PeerStatus eq, int UID) {
        PeerPanel pv = this.getPeerViewByUID(UID);
        if (pv == null) return;
        pv.refreshEq(eq);
        Peer peer = Peers.getPeerByPeerUID(UID);
        if (peer instanceof PeerImpl) pv.updateQuality(((PeerImpl) peer).activeIPA);
        }

    //We got a block somewhere
    public final void inbound_newblock(final int h, final long blockId) {
        // Every panel's future top is cleared, including panels whose peer has left Peers; only
        // peers still present get their common block data refreshed with the new height.
        for (PeerPanel pv : _pvs) {
            pv.wipeFutureTop();
            Peer peer = Peers.getPeerByPeerUID(pv.getUID());
            if (peer == null) continue;
            pv.updateLastKnownCommons(h, peer.getLastKnownCommonID(), peer.getLastKnownCommonHeight(), peer.getLastKnownHeight());
            }
        }

    // Inform peer views there's a new future top on a peer.
    public final void newFutureTop() {
        for (Iterator<PeerPanel> it = _pvs.iterator(); it.hasNext();) {
            PeerPanel pv = it.next();
            // The cast assumes every peer that Peers returns is a PeerImpl; any other Peer type
            // throws here.
            PeerImpl pi = (PeerImpl) Peers.getPeerByPeerUID(pv.getUID());
            if (pi == null) {
                // Removing through the iterator avoids a ConcurrentModificationException; only the
                // list entry is dropped here.
                it.remove();
                continue;
                }
            // Panels are updated only when the peer currently has a future top.
            if (pi.getFutureTop() != null) {
                pv.updateFutureTop(pi.getFutureTop(), pi.getFutureHeight());
                }
            }
        }

    /**
     * Synchronized on the frame, as are the two sort methods. Every panel matching the UID is
     * removed, and the label is recounted after each removal.
     */
    public synchronized final void removePeerByUID(int UID) {
        for (Iterator<PeerPanel> it = _pvs.iterator(); it.hasNext();) {
            PeerPanel pv = it.next();
            if (pv.UID == UID) {
                it.remove();
                this.bottomPanel.remove(pv);
                this.refreshXofY();
                }
            }
        }

    /**
     * Linear scan returning the first panel with this UID, or null when none matches.
     */
    public final PeerPanel getPeerViewByUID(int UID) {
        for (PeerPanel pv : _pvs) {
            if (pv.getUID() == UID) return pv;
            }
        return null;
        }

    /**
     * No-op when the peer has no panel; otherwise it mirrors removeChild.
     */
    public final void removePeer(Peer peer) {
        PeerPanel removeThisOne = this.getPeerViewByUID(peer.getUID());
        if (removeThisOne == null) return;
        this._pvs.remove(removeThisOne);
        this.bottomPanel.remove(removeThisOne);
        this.refreshXofY();
        }

    /**
     * Applies the same network filter as buildPeers. It then returns silently if a panel already
     * has this UID, or if an existing panel's peer announces the same address. Panels whose peer
     * has left Peers are passed over in that address check.
     */
    public final void addPeer(final Peer peer) {
        final String our_network = ANNE.getPropertyService().getString(Props.NETWORK_NAME);
        if ((peer.getApplication() != null) && (!peer.getApplication().equals(our_network))) {
            CDEBUG.printf(CDEBUG.RED, "this peer is on network: " + peer.getApplication() + " (you aren't)");
            return;
            }
        for (PeerPanel pv : _pvs) {
            if (pv.getUID() == peer.getUID()) return;
            Peer peerTest = Peers.getPeerByPeerUID(pv.getUID());
            if (peerTest == null) continue;
            if (peerTest.getAnnouncedAddress().equals(peer.getAnnouncedAddress())) {
                CDEBUG.printf(CDEBUG.RED, "we have a gui for this peer already.");
                CDEBUG.printf(CDEBUG.RED, "WHO IS TRYING TO DO THIS THO????");
                return;
                }
            }

        PeerPanel pv = this.getPeerViewByUID(peer.getUID());
        if (pv == null) {
            pv = new PeerPanel(this, peer.getUID(), BPI, _w);
            pv.setBorder(BorderFactory.createEmptyBorder());
            pv.setOpaque(false);
            this.bottomPanel.add(pv);
            pv.setVisible(true);
            this._pvs.add(pv);
            if (this.annegui.getPeerConsole() != null) {
                this.annegui.getPeerConsole().loadPeer(peer.getUID(), peer.getFrenly());
                }
            }
        else {
            CDEBUG.printf(CDEBUG.CYAN, "already have peer");
            }
        }

    /**
     * Changes only the counter, not the label, and the next refreshXofY overwrites it.
     */
    public final void incrAgreement() {
        this.agreement++;
        }

    /**
     * Example: five panels, one whose peer is gone and three whose peers report getGG, give the
     * text "3 of 4".
     */
    public final void refreshXofY() {
        this.agreement = 0;
        int peers = 0;
        for (PeerPanel pvs : _pvs) {
            Peer peer = Peers.getPeerByPeerUID(pvs.getUID());
            if (peer == null) continue;
            peers++;
            if (peer.getGG()) this.agreement++;
            }
        this.jlt.setText(agreement + " of " + peers);
        }

    /**
     * Panels are all taken out, the list is sorted, then only panels whose peer still exists are
     * put back. Panels whose peer is gone stay in _pvs but are no longer shown. Collections.sort
     * is stable, so favourites and non-favourites each keep their previous relative order.
     */
    synchronized final public void sortByFav() {
        for (PeerPanel pv : _pvs) {
            this.bottomPanel.remove(pv);
            }
        Collections.sort(_pvs, new PVSortFav());
        this.bottomPanel.repaint();
        for (PeerPanel pv : _pvs) {
            Peer peer = Peers.getPeerByPeerUID(pv.UID);
            if (peer == null) continue;
            this.bottomPanel.add(pv);
            }
        this.bottomPanel.repaint();
        }

    /**
     * Same remove, sort and re-add sequence as sortByFav, using PVSortGood.
     */
    synchronized final public void sortByBest() {
        for (PeerPanel pv : _pvs) {
            this.bottomPanel.remove(pv);
            }
        Collections.sort(_pvs, new PVSortGood());
        this.bottomPanel.repaint();
        for (PeerPanel pv : _pvs) {
            Peer peer = Peers.getPeerByPeerUID(pv.UID);
            if (peer == null) continue;
            this.bottomPanel.add(pv);
            }
        this.bottomPanel.repaint();
    }

    /**
     * Orders panels with an existing peer before those without, then peers with getGG true first,
     * then by ggsb from highest to lowest.
     */
    class PVSortGood implements Comparator<PeerPanel> {
        public int compare(PeerPanel pv1, PeerPanel pv2) {
            final Peer p1 = Peers.getPeerByPeerUID(pv1.getUID());
            final Peer p2 = Peers.getPeerByPeerUID(pv2.getUID());
            // Views whose peer has left Peers sort last.
            if (p1 == null || p2 == null) return Boolean.compare(p1 == null, p2 == null);
            if (p1.getGG() && !p2.getGG()) return -1;
            if (!p1.getGG() && p2.getGG()) return 1;
            // Arguments are swapped to sort descending: ggsb 7 against 3 gives compare(3, 7),
            // which is -1, so the 7 comes first.
            return Integer.compare(p2.ggsb(), p1.ggsb());
            }
        }

    // favorites first
    class PVSortFav implements Comparator<PeerPanel> {
        /**
         * Non-favourite pairs and favourite pairs return 0, so the stable sort leaves them in
         * their existing order.
         */
        public int compare(PeerPanel pv1, PeerPanel pv2) {
            if (pv1.bISFAVORITE && !pv2.bISFAVORITE) return -1;
            if (!pv1.bISFAVORITE && pv2.bISFAVORITE) return 1;
            return 0;
            }
        }

    }
