/*
 * Shows an account's profile setup progress as a vertical list of step rows: pubkey onboarding,
 * hypergraph neuron, identity class, name, then three avatar stages. Rows 1 to 4 each sit above a
 * "next step" row that holds the control for moving that step forward. The constructor builds
 * every row once and ends with resetAll, which puts the rows in their unset state. After
 * setActiveWA, generateSmartNextSteps reads the account's flags to recolour the rows and show only
 * the next-step controls that apply, and displayBestProfileImg picks the most advanced avatar form
 * and passes it with a stage code to refreshProfileImgDisplay. Button handlers call into the
 * ANNEWallet given to the constructor and then usually refresh its active card.
 */
package nordeto.AnneWallet;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.db.tables.records.NarrRecord;
import nordeto.gui.IdentityType;
import nordeto.gui.ImgTools;
import nordeto.gui.JAVAGUIUTILS;
import nordeto.gui.LabelAndButton;
import nordeto.gui.LabelAndJCombo;
import nordeto.gui.RelonWithDelete;
import nordeto.gui.SaveInput;
import nordeto.gui.a2aFileChooser;
import nordeto.gui.a2aFileHelper;
import nordeto.gui.longbool;
import nordeto.gui.setProfileNameAndType;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;

import com.google.gson.JsonObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.filechooser.FileNameExtensionFilter;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class ProfileStepsPanel extends JPanel {
   /**
    * Account read by generateSmartNextSteps, displayBestProfileImg and the avatar button handlers.
    * It starts null and is dereferenced without checks, so setActiveWA has to run before any of
    * them.
    */
   private WalletAccount activeWA = null;

   public void setActiveWA(WalletAccount wa) {
      this.activeWA = wa;
   }

   /**
    * Helper used by resetAll to hide a next-step row and repaint it at once.
    */
   public void hide(NamedValuePanel panel) {
      panel.setVisible(false);
      panel.repaint();
   }

   /**
    * Puts rows 1 to 4 back to red "not ..." text and hides all four next-step rows and the si2,
    * si3 and si4 inputs. Rows 5 to 7 are left alone, because refreshProfileImgDisplay manages
    * them. The constructor calls this last, so the capitalised texts it sets first are replaced at
    * once by these lowercase ones.
    */
   public void resetAll() {
      row1.updateData("not onboarded", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
      row1.repaint();
      row2.updateData("does not exist", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
      row2.repaint();
      row3.updateData("not set", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
      row3.repaint();
      row4.updateData("not set", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
      row4.repaint();
      ns1.setVisible(false);
      ns1.repaint();
      ns2.setVisible(false);
      ns2.repaint();
      ns3.setVisible(false);
      ns3.repaint();
      ns4.setVisible(false);
      ns4.repaint();
      si2.setVisible(false);
      si2.repaint();
      si3.setVisible(false);
      si3.repaint();
      si4.setVisible(false) ;
      si4.repaint();
      this.hide(ns1) ;
      this.hide(ns2) ;
      this.hide(ns3) ;
      this.hide(ns4);
   }

   /**
    * Updates the steps in a fixed order of gates. Neuron, identity and name are checked only when
    * the pubkey is valid, and identity and name only when the neuron exists. Example: valid
    * pubkey, existing neuron, no valid identity type and a name set gives green rows 1, 2 and 4,
    * shows ns3 with si3 re-initialised, and lists each name relation in row4.
    */
   public void generateSmartNextSteps() {
      displayBestProfileImg();
      // getComponents returns an array, so removing entries inside this loop does not disturb the
      // iteration. Only the RelonWithDelete entries from an earlier run are dropped.
      for (Component c : row4.getComponents()) {
         if (c instanceof RelonWithDelete) row4.remove(c);
      }
      if (!activeWA.bPUBKEYVALID) {
         // Stays null unless the wallet reports onboarding as pending and the account returns a
         // height. Either way row1 keeps the text resetAll gave it, since only ns1 changes in this
         // branch.
         Integer pending_height = null;

         if (aw.bONBOARD_pending)
            pending_height = activeWA.getPendingPubKeyOnboarding();
         // Pending: the helper button is hidden and ns1 shows the pending height in blue.
         // Otherwise the button is shown so the user can start onboarding.
         if (pending_height != null) {
            ns1.setVisible(true);
            ns1.btn.setVisible(false);
            ns1.btn.repaint();
            ns1.updateData("ONBOARDING PENDING height " + pending_height, ANNEColors.COLOR_BLUE, ANNEColors.COLOR_WHITESMOKE);
            ns1.revalidate();
            ns1.repaint();
         } else {
            ns1.setVisible(true);
            ns1.btn.setVisible(true);
            ns1.btn.repaint();
            ns1.revalidate();
            ns1.repaint();
         }
      } else {
         // Pubkey is valid, so row1 turns green and the onboarding controls are hidden before the
         // later steps are checked.
         row1.updateData("onboarded", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
         row1.repaint();
         ns1.setVisible(false);
         ns1.repaint();
         if (activeWA.bNEURONEXISTS) {
            row2.updateData("exists", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
            ns2.setVisible(false);
            if (activeWA.bVALID_IDENTITY_TYPE) {
               row3.updateData("exists", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
               ns3.setVisible(false);
            } else {
               // The input is re-initialised with the wallet's current active account, since si3
               // was built with whatever account was active when the constructor ran.
               si3.reinit(aw.getActiveWA());
               si3.setVisible(true);
               si3.repaint();
               ns3.setVisible(true);
               ns3.revalidate();
               ns3.repaint();
            }
            if (activeWA.nameExists()) {
               row4.updateData("is set", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
               // Runs when a name entry is deleted. It tells the account which transaction and
               // name went away, clears the stored name through updateNameJO with an empty string,
               // and refreshes the card.
               BiConsumer<Long, String> callback = (txid_deleted, name_deleted) -> {
                  System.out.println(txid_deleted + " deleted");
                  activeWA.namedDeleted(txid_deleted, name_deleted);
                  aw.updateNameJO(activeWA, "");
                  aw.refreshActiveCard();
               };
               // Adds one deletable entry per name relation each time this runs. Earlier entries
               // are removed from row4 at the start of each run, so they do not stack.
               for (NarrRecord nameRel: activeWA.getNames()) {
                  // The relation id is turned into readable text through the registry. Each entry
                  // keeps its transaction id so the delete button can target that relation.
                  String relName = NeuronRegistry.getTextStatic(nameRel.getReln());
                  RelonWithDelete rwd = new RelonWithDelete(aw, nameRel.getTransactionId(), nameRel.getToS(), relName, callback);
                  row4.add(rwd);
               }
               row4.revalidate();
               row4.repaint();
               ns4.setVisible(false) ;
            } else {
               si4.setVisible(true);
               si4.repaint();
               ns4.setVisible(true);
               ns4.revalidate();
               ns4.repaint();
            }
         } else {
            // No neuron yet. If one is pending, row2 shows blue "pending" and the creation input
            // is hidden. Otherwise si2 is re-initialised and shown so the user can create it.
            if (aw.bNEURON_pending) {
               row2.updateData("pending", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_BLUE);
               ns2.setVisible(false);
               si2.setVisible(false);
               si2.repaint();
               ns2.repaint();
            } else {
               si2.reinit();
               si2.setVisible(true);
               si2.repaint();
               ns2.setVisible(true);
               ns2.revalidate();
               ns2.repaint();
            }
         }
      }
      // Next-step rows were shown or hidden above, so the panel's BoxLayout has to lay itself out
      // again.
      this.revalidate() ;
      this.repaint() ;
   }

   //~ Instance Fields 
   private ANNEWallet aw = null;
   /**
    * Fonts and padding shared by both row factories. The border adds 12 pixels on the left and
    * right of each label.
    */
   Font fontBold = new Font("Arial", Font.BOLD, 16);
   Font fontData = new Font("Arial", Font.PLAIN, 16);
   Border border = BorderFactory.createEmptyBorder(0, 12, 0, 12);

   /**
    * Rows 1 to 4 show the status of the identity steps and rows 5 to 7 the avatar stages. ns1 to
    * ns4 are the next-step rows placed under rows 1 to 4.
    */
   public NamedValuePanel row1, row2, row3, row4, row5, row6, row7;
   public NamedValuePanel ns1, ns2, ns3, ns4;

   public JEditorPane img_explain;

   /**
    * Input panels that the constructor places inside ns4, ns2 and ns3.
    */
   public SaveInput si4;
   public setProfileNameAndType si2;
   public IdentityType si3;

   /**
    * Builds a status row with bold labels, fixed to the panel width w and the given height. Both
    * factories read w, so the constructor must assign it before it builds any row.
    */
   public NamedValuePanel makeProfileDataRow(String name, int height) {
      NamedValuePanel pdr = new NamedValuePanel(name);
      pdr.nameLabel.setFont(this.fontBold);
      pdr.data.setFont(this.fontBold);
      pdr.nameLabel.setBorder(this.border);
      pdr.data.setBorder(this.border);
      swingutils.setAllSizes(pdr, new Dimension(w, height));
      return pdr;
   }

   /**
    * Next-step rows are opaque dark grey with transparent labels, so the grey shows through behind
    * the text. The height gets 6 extra pixels, so a requested 70 becomes 76.
    */
   public NamedValuePanel makeNextStepsRow(String name, int height) {
      NamedValuePanel pdr = new NamedValuePanel(name);
      pdr.setBackground(ANNEColors.COLOR_DARK_GRAY);
      pdr.setOpaque(true);
      pdr.nameLabel.setFont(this.fontBold);
      pdr.nameLabel.setBackground(ANNEColors.COLOR_DARK_GRAY);
      pdr.nameLabel.setForeground(ANNEColors.COLOR_GREEN);
      pdr.nameLabel.setOpaque(false);
      pdr.data.setFont(this.fontBold);
      pdr.data.setOpaque(false);
      pdr.nameLabel.setBorder(this.border);
      pdr.data.setBorder(this.border);
      swingutils.setAllSizes(pdr, new Dimension(w, height + 6));
      return pdr;
   }

   /**
    * Default width. The constructor overwrites it before any row is built.
    */
   public int w = 500 ;

   /**
    * Rows appear top to bottom in the order they are added here, because the layout is a vertical
    * BoxLayout.
    */
   public ProfileStepsPanel(ANNEWallet aw, int w) {
      this.aw = aw;
      this.w  = w ;
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

      // All first four status rows are 30 pixels high, and their next-step rows are asked for 70.
      row1 = makeProfileDataRow("STEP 1: declare pubkey", 30);
      row1.updateData("Not onboarded", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);

      ns1 = makeNextStepsRow("next step", 70);
      ns1.setButton("onboard helper", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_BLUE);
      ns1.btn.setIcon(IconFontSwing.buildIcon(FontAwesome.ARROW_UP, 18f, ANNEColors.COLOR_BLACK));
      // Hides itself, then asks the wallet for accounts that meet the minimum balance. One
      // candidate gets a fixed "use acct" button. Several get a combo box. With none, nothing is
      // added and the button stays hidden until generateSmartNextSteps shows it again.
      ns1.btn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            ns1.btn.setVisible(false);
            ns1.btn.repaint();
            Long minBalanceAnnies = 1200L;
            ArrayList <WalletAccount> can_help = aw.getValidOnboarders(minBalanceAnnies);
            if (can_help.size() == 1) {
               String msg =  "Self onboard" ;
               LabelAndButton lAndb = new LabelAndButton(msg, "use acct " + can_help.get(0).getBestName()) ;
               lAndb.setBackground(ANNEColors.COLOR_DARK_GRAY);
               lAndb.setBtnColors(ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
               lAndb.setBorder(BorderFactory.createEmptyBorder(4, 12, 4, 12));
               lAndb.getBtn().addActionListener(new ActionListener() {
                  @Override
                  public void actionPerformed(ActionEvent e) {
                     // Onboards the active account using the single candidate's nid.
                     aw.doOnboardingSelf(can_help.get(0).nid);
                  }
               }) ;
               ns1.add(lAndb) ;
               ns1.setVisible(true);
               ns1.revalidate();
               ns1.repaint();

            } else if (can_help.size() > 1) {
               String msg =  "Self onboard" ;
               // The combo gets the candidate list and the active account's nid. The chosen entry
               // is acted on by the item listener below.
               LabelAndJCombo lAndc = new LabelAndJCombo(aw, msg, can_help, aw.getActiveWA().nid, "select and acct to send FROM") ;
               lAndc.setBackground(ANNEColors.COLOR_DARK_GRAY);
               lAndc.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 12));
               ns1.add(lAndc) ;
               ns1.setVisible(true);
               ns1.setBackground(ANNEColors.COLOR_DARK_GRAY);
               ns1.revalidate();
               ns1.repaint();
               // Only SELECTED events act, so the DESELECTED event fired for the previous item
               // does not start a second onboarding. Every new selection with a nid calls
               // doOnboardingSelf. A selection without a nid is logged and ignored.
               lAndc.getComboBox().addItemListener((ItemEvent e2) -> {
                  if (e2.getStateChange() == ItemEvent.SELECTED) {
                     NidLabel selectedItem = (NidLabel) lAndc.getComboBox().getSelectedItem();
                     if (selectedItem != null) {
                        Long nid = selectedItem.getNid();
                        if (nid == null) {
                           CDEBUG.printf(CDEBUG.RED, "HOW IS THIS POSSIBLE????  no nid in selected account " + selectedItem.getText());
                           return;
                        }
                        System.out.println("selected nid:" + nid);
                        aw.doOnboardingSelf(nid);
                     }
                  }
               }) ;
            }
         }
      });
      this.add(row1);
      this.add(ns1);

      row2 = makeProfileDataRow("STEP 2: hypergraph neuron", 30);
      row2.updateData("Does not exist", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);

      ns2 = makeNextStepsRow("next step", 70);
      // si2 reports a status string. "ok" hides the input, and any other value is logged while the
      // input stays visible for another try.
      Consumer<String> idAndProfileCb = (status) -> {
         if (status.equals("ok")) {
            si2.setVisible(false);
            si2.repaint();
            ns2.repaint();
         } else {
            CDEBUG.printf(CDEBUG.RED, "status: " + status);
         }
      };
      si2 = new setProfileNameAndType(aw, idAndProfileCb);
      // removeData is called before si2 is added, so ns2 holds the input rather than its data
      // content. ns3 and ns4 follow the same order below.
      ns2.removeData();
      ns2.add(si2);
      ns2.revalidate();
      ns2.repaint();
      this.add(row2);
      this.add(ns2);

      row3 = makeProfileDataRow("STEP 2b: identity class", 30);
      row3.updateData("Not set", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
      ns3 = makeNextStepsRow("next step", 70);
      ns3.setButton("set identity type");
      // Lowercases the chosen identity and maps it to a class constant. Text that matches none of
      // the six names leaves identity_class null and nothing happens. A match only shows an
      // information dialog for now.
      BiConsumer<String, String> setIdentityCallback = (identity, space) -> {

         String IDT = identity.toLowerCase();
         Long identity_class = null;

         // The chain mixes else-if with separate ifs, but the compared strings are all different,
         // so at most one branch sets identity_class.
         if (IDT.equals("individual"))
            identity_class = AnneConstants.NID_ID_INDIV;
         else if (IDT.equals("annode"))
            identity_class = AnneConstants.NID_ID_ANNODE;

         if (IDT.equals("corporation"))
            identity_class = AnneConstants.NID_ID_CORP;
         if (IDT.equals("application"))
            identity_class = AnneConstants.NID_ID_APP;
         if (IDT.equals("miner")) {
            identity_class = AnneConstants.NID_ID_MINER;
         }
         if (IDT.equals("oracle"))
            identity_class = AnneConstants.NID_ID_ORACLE;
         if (identity_class != null) {
            // we have a valid identity_class.
            JAVAGUIUTILS.info(aw, "COMING SOON", "broadcast identity relon " + IDT);
         }
      };
      // Built with the active account at construction time. generateSmartNextSteps calls reinit
      // with the current account later.
      si3 = new IdentityType(setIdentityCallback, aw.getActiveWA());
      ns3.removeData();
      ns3.add(si3);
      ns3.revalidate();
      ns3.repaint();
      this.add(row3);
      this.add(ns3);

      row4 = makeProfileDataRow("STEP 2c: name", 30);
      row4.updateData("Not set", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);

      ns4 = makeNextStepsRow("next step", 70);
      // ns4 and si4 start hidden. Only generateSmartNextSteps shows them, when the neuron exists
      // and no name is set.
      ns4.setVisible(false);

      // NEXT: 4 the name of the identity.
      BiConsumer<String, String> setnamecallback = (name, space) -> {
         // Only the name goes to the wallet; the second callback argument is not passed on.
         aw.setNameOnly(name);
      };
      si4 = new SaveInput("set name", setnamecallback);
      si4.setBackground(ANNEColors.COLOR_DARK_GRAY);
      ns4.removeData();
      si4.setVisible(false);
      ns4.add(si4);
      ns4.revalidate();
      ns4.repaint();
      this.add(row4);
      this.add(ns4);

      // Avatar rows are 64 pixels high, the same size as the icons displayBestProfileImg produces.
      row5 = makeProfileDataRow("STEP 3a: avatar - temp", 64);
      this.add(row5);
      row5.setButton("temporary thumbnail", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_BLACK);
      row5.setButtonIco(IconFontSwing.buildIcon(FontAwesome.PICTURE_O, 24, ANNEColors.COLOR_WHITESMOKE));
      row5.btn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The file chooser runs inside the click handler. A null result means the user
            // cancelled or the file could not be read as an image, and then no cropper opens.
            BufferedImage image = loadImage();
            if (image == null) {
               return;
            }
            // The cropper gets its own frame placed over the wallet window. When the crop is
            // saved, the file's name becomes the cached avatar and the card refreshes. The frame
            // is disposed whether or not a file came back.
            SwingUtilities.invokeLater(() -> {
               // Create the main frame
               JFrame frame = new JFrame("Image Cropper");
               frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
               frame.setSize(800, 600);
               frame.setLocationRelativeTo(aw);
               // Create and add the image panel
               Consumer<File> callback = (theFile) -> {
                  if (theFile != null) {
                     // Store the cropped file's name as the cached avatar.
                     aw.updateCacheAvatar(theFile.getName());
                     aw.refreshActiveCard();
                  }
                  frame.dispose(); // Close the tool
               };
               ImageCropPanel imagePanel = new ImageCropPanel(image, callback);
               frame.add(imagePanel);
               frame.setVisible(true);
            });
         }
      });

      row6 = makeProfileDataRow("STEP 3b: local neuron", 64);
      row6.setButton("set local neuron", ANNEColors.COLOR_BLUE, ANNEColors.COLOR_WHITESMOKE);
      row6.setButtonIco(ImgTools.loadScaledImageIcon("ghost64_ico.png", 18, 18));
      row6.btn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // take the icon in the cache and store it as a local-only file.  Only VISIBLE to you.
            // If the cached file is gone, the cached avatar entry is cleared instead.
            row6.btn.setVisible(false) ;
            row6.btn.repaint() ;
            String fileName = activeWA.getAvatarInCache();
            // The cached avatar name is resolved to a file. If it is gone, the else branch below
            // removes the account's avatar_in_a2acache key and clears the cached avatar.
            File file = a2aFileHelper.getCacheFileByName(fileName);
            Boolean itWorked = false;
            if (file != null) {
               longbool lb = a2aFileChooser.uploadFileToLocalOnly(file);
               // Extension is the text after the last dot, so "me.png" gives "png". A name with no
               // dot gives lastIndexOf -1 and therefore the whole name.
               String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
               // On success the account JSON records the new nid as an unsigned string plus the
               // extension. On failure both local-only keys are removed, so the JSON never keeps
               // half a record.
               itWorked = activeWA.setAvatarInLocalOnly(lb.nid, fileExtension);
               if (itWorked) {
                  JsonObject jo = aw.getAcctFromJO(activeWA.nid);
                  jo.addProperty("avatar_in_a2alocalonly", NidUtils.getUnsignedString(lb.nid));
                  jo.addProperty("avatar_in_a2alocalonly_ext", fileExtension);
               } else {
                  JsonObject jo = aw.getAcctFromJO(activeWA.nid);
                  jo.remove("avatar_in_a2alocalonly");
                  jo.remove("avatar_in_a2alocalonly_ext");
               }
            } else {
               JsonObject jo = aw.getAcctFromJO(activeWA.nid);
               jo.remove("avatar_in_a2acache");
               activeWA.setAvatarInCache(null);
            }

            // Every path ends here, so the changed account JSON is passed on by
            // updateAcctsJO_OS_MEM and the card refreshes.
            aw.updateAcctsJO_OS_MEM();
            aw.refreshActiveCard();
         }
      });
      this.add(row6);

      row7 = makeProfileDataRow("STEP 3c: real img neuron", 64);
      row7.setButton("broadcast img neuron", ANNEColors.COLOR_YELLOW, ANNEColors.COLOR_BLACK);
      row7.btn.setToolTipText("For other peers to see this image it needs to be an image neuron in ANNE.");
      row7.btn.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Sends the local-only file's nid and extension to the wallet, which upgrades that
            // image to a real image neuron. The button is hidden before the call.
            Long fileNid = activeWA.getLocalAvatarInLocalOnly();
            String fileExtension = activeWA.localAvatarNid_ext;
            row7.btn.setVisible(false);
            row7.btn.repaint();
            // upgrade the local-only image to a neuron
            aw.outbound_upgradeGhostImgToReal(fileNid, fileExtension);
            aw.refreshActiveCard();
         }
      });
      row7.setButtonIco(ImgTools.loadScaledImageIcon("ico_broadcast_yellow.png", 40, 26));
      this.add(row7);

      img_explain = new JEditorPane();
      img_explain.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
      img_explain.setEditable(false);
      img_explain.setContentType("text/html");
      this.add(img_explain);

      resetAll();
      this.revalidate();
      this.repaint();
   }

   /**
    * Tries the avatar forms from most to least advanced and hands the first icon that loads to
    * refreshProfileImgDisplay. A linked image neuron file gives code 2, a local-only nid gives 1
    * and a non-empty cached name gives 0. If a local-only nid is set but its icon fails to load,
    * the else-if means the cache is not tried, and the code falls back to -1.
    */
   public void displayBestProfileImg() {
      // codes: 2 image neuron, 1 local-only file, 0 cached thumbnail, -1 none
      ImageIcon bestBig = null;
      Integer code = -1;
      if (activeWA.primary_img_afr != null) {
         File neuronfile = a2aFileHelper.getNeuronsFile(activeWA.primary_img_afr);
         if (neuronfile != null) {
            // The neuron image is cropped to a 64-pixel square. If that fails, the local-only and
            // cached forms are still tried.
            bestBig = ImgTools.smartSquareCropper(neuronfile, 64);
            if (bestBig != null) {
               code = 2;
               this.refreshProfileImgDisplay(bestBig, code);
               return;
            }
         }
      }
      if (activeWA.getLocalAvatarInLocalOnly() != null) {
         bestBig = a2aFileHelper.getLocalIconByNid(activeWA.getLocalAvatarInLocalOnly(), activeWA.localAvatarNid_ext, 64, 64);
         if (bestBig != null) {
            code = 1;
            this.refreshProfileImgDisplay(bestBig, code);
            return;
         }
      } else if (activeWA.getAvatarInCache() != null && activeWA.getAvatarInCache().length() > 0) {
         bestBig = a2aFileHelper.getCacheIconByName(activeWA.getAvatarInCache(), 64, 64);
         if (bestBig != null) {
            code = 0;
            this.refreshProfileImgDisplay(bestBig, code);
            return;
         }
      }
      // Reached when no form produced an icon, so code is still -1 and the icon null.
      this.refreshProfileImgDisplay(null, code);
   }

   /**
    * Arranges rows 5-7 and the help text for one avatar stage. Rows hidden or buttons added in one
    * stage are not always undone in the others.
    */
   public void refreshProfileImgDisplay(ImageIcon ii, Integer code) {
      // No avatar: only row5 and its picker button show, with red "not set" text.
      if (code == -1) {
         // show button - no thumbnail
         row5.setVisible(true);
         row5.btn.setVisible(true);
         row5.btn.repaint();
         row6.setVisible(false);
         row6.repaint();
         row7.setVisible(false);
         row7.repaint();
         row5.updateData("not set", ANNEColors.COLOR_WHITESMOKE, ANNEColors.COLOR_RED);
         row5.repaint();
         String msg = "You can set a local thumbnail image from a file on your computer.  In later steps (when ready) you can document this image on the ANNE Hypergraph.";
         img_explain.setText(msg);
         swingutils.RandRChaseUp(img_explain, 3);

      } else if (code == 0) {
         // show thumbnail
         if (ii != null) {
            // The thumbnail icon stands in for the status text, which becomes empty on a green
            // background.
            row5.data.setIcon(ii);
            row5.updateData("", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
            row5.data.setBorder(null);
            row5.data.repaint();
         }
         row5.setVisible(true);
         // The picker stays available under a new label, and row6 offers converting the cached
         // file into a local neuron.
         row5.btn.setText("change temp thumbnail");
         row5.btn.setVisible(true);
         row5.btn.repaint();
         row6.setVisible(true);
         row6.btn.setVisible(true);
         row6.btn.repaint();
         row7.setVisible(false);
         row7.repaint();
         String msg = "You have a local file that no one but you can see.  You can start the process of turning this local file ";
         msg +=  " into a real ANNE file neuron by first converting it to a local neuron.  This has no annecoin cost associated with it and the file ";
         msg +=  " will show up in your local ANNE Files Library.  Only your direct peers can ANTOR local files you invite them to download from you." ;
         img_explain.setText(msg);
         swingutils.RandRChaseUp(img_explain, 3);

      } else if (code == 1) {
         // show the local neuron image with an option to unset it.
         row5.setVisible(false);
         row5.repaint();
         if (ii != null) {
            // setButton2 adds an "unset" control that unlinks the local-only image from the
            // account. It is added each time this stage is drawn with an icon.
            row6.data.setIcon(ii);
            row6.updateData("", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
            row6.data.setVisible(true);
            row6.data.setBorder(null);
            row6.data.repaint();
            Consumer <String> callback = (rez)-> {
              activeWA.unlinkGhostImg() ;
            } ;
            row6.setButton2("unset", callback) ;
         }
         row6.btn.setVisible(false);
         row6.btn.repaint();
         // The broadcast option in row7 is offered only when the pubkey is onboarded and the
         // neuron exists. Otherwise row7's visibility is left as it was and only its button is
         // hidden.
         if (activeWA.bPUBKEYVALID && activeWA.bNEURONEXISTS) {
            row7.setVisible(true);
            row7.btn.setVisible(true);
            row7.btn.repaint();
         } else {
            row7.btn.setVisible(false);
            row7.btn.repaint();
         }
         String msg = "Your peers can see local files which you grant them access to but this image is not visible to the general public until it is a real neuron on the ANNE Hypergraph.";
         msg += " By upgrading to a real ANNE neuron your annode will be the initial SOLE LOCATION of the file data and this file will propogate to the network via <b>ANTOR requests</b>.  You do not ";
         msg += " have to have a public neuron tied to your profile." ;
         img_explain.setText(msg);
         swingutils.RandRChaseUp(img_explain, 3);
         // A "my files" button is placed inside the help pane only when the account has image
         // neurons. The viewer's selection callback currently just prints the chosen nid.
         ArrayList<Long> fileNids = activeWA.getMyNeuronImgNids();
         if (fileNids.size() > 0) {
            JButton libBTN = new JButton("my files");
            img_explain.add(libBTN);
            libBTN.addActionListener(e-> {
               Consumer<Long> callback = (img_nid)-> {
                  System.out.println(img_nid  + " selected.  Set as main img.") ;
               };
               ThumbnailViewer tnv_frame = new ThumbnailViewer(fileNids, callback);
               tnv_frame.addWindowListener(new WindowAdapter() {
                  @Override
                  public void windowClosing(WindowEvent e) {
                     tnv_frame.dispose();
                  }
               }) ;
            }) ;
         }
      } else if (code == 2) {
         // show the image neuron with an option to remove its link.
         row5.btn.setVisible(false);
         // Image neuron stage: all three step buttons are hidden, and the neuron image is shown in
         // row7.
         row6.btn.setVisible(false);
         row7.btn.setVisible(false);
         row5.btn.repaint();
         row6.btn.repaint();
         row7.btn.repaint();
         if (ii != null) {
            row7.data.setIcon(ii);
            row7.updateData("", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
            row7.data.setVisible(true);
            row7.data.setBorder(null);
            row7.data.repaint();
         }
         Long txid = activeWA.getImgRelonTXID();
         // When the image link has a transaction id, row7 gets a delete entry for it. Deleting
         // unlinks the real image from the account.
         if (txid != null) {
            BiConsumer<Long, String> callback = (txid_deleted, helper) -> {
               System.out.println(txid_deleted + " deleted " + helper);
                    activeWA.unlinkRealImg() ;
            };
            RelonWithDelete rwd = new RelonWithDelete(aw, txid, "profile img link", "", callback);
            row7.add(rwd);
            row7.repaint();
         }
         // Row5 has its text cleared and turns green. Its icon from an earlier stage is not
         // removed here.
         row5.updateData("", ANNEColors.COLOR_BLACK, ANNEColors.COLOR_GREEN);
         row5.repaint();

         String msg = "You can delete the tie from your neuron to this image so it is no longer associated as the primary neuron image.";
         img_explain.setText(msg);
         swingutils.RandRChaseUp(img_explain, 3);
      }
   }

   /**
    * Returns the chosen image or null. Null comes back when the dialog is cancelled, when reading
    * throws, or when ImageIO.read finds no reader for the file. The filter only suggests jpg,
    * jpeg, png and gif; it does not check the file's content.
    */
   private BufferedImage loadImage() {
      JFileChooser fileChooser = new JFileChooser();
      fileChooser.setDialogTitle("Select an Image");
      fileChooser.setFileFilter(new FileNameExtensionFilter("Image files", "jpg", "jpeg", "png", "gif"));
      int userSelection = fileChooser.showOpenDialog(aw);
      if (userSelection == JFileChooser.APPROVE_OPTION) {
         File fileToOpen = fileChooser.getSelectedFile();
         try {
            return ImageIO.read(fileToOpen);
         } catch (IOException e) {
            e.printStackTrace();
            return null;
         }
      }
      return null;
   }

}
