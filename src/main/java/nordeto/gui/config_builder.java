/*
 * Runs a Swing wizard that asks for node settings one question at a time and writes them as
 * key=value lines to a properties file. The constructor creates each question through
 * buildQuestion, which appends it to a list whose order becomes the file's line order. Questions
 * linked from the first one through setNext and the validators are shown; the others are never
 * displayed and only add their default values. A step's next button either calls doNext directly
 * or runs a validator that calls doNext itself or shows an error. doNext records the back link,
 * runs the next step's load callback and swaps the shown panel; a null next makes finalizeConfig
 * write the file.
 */
package nordeto.gui;

import nordeto.utils.NidUtils;

import normelia.crypto.AnneCrypto;
import normelia.entity.AnneAddress;

import qualelix.props.PropertyServiceImpl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jiconfont.icons.font_awesome.FontAwesome;
import jiconfont.swing.IconFontSwing;

public class config_builder extends JFrame {

	/**
	 * Every question in creation order; finalizeConfig writes one property per entry in this
	 * order, whether or not it was shown.
	 */
	private ArrayList<config_question> questions = new ArrayList<config_question>();
	public JPanel panel=null;
	/**
	 * Target file path, overwritten by finalizeConfig.
	 */
	public String pathtomake=null;
	/**
	 * The question panel currently added to the frame; doNext uses it as the back link of a newly
	 * reached question and sets it to null once the file is written.
	 */
	public config_question active_cg = null;


	/**
	 * Opens the wizard for the conf file nordeto.ANNE reads: ./conf/FILE for conf=FILE, else
	 * ./conf/node.properties. The icon font is registered here, as ANNEGUI does.
	 */
	public static void main(String[] args) {
		IconFontSwing.register(FontAwesome.getIconFont());
		String conf = PropertyServiceImpl.CONF_FILE;
		for (String arg : args) {
			// Only the text after "conf=" is kept, and a later conf= argument replaces an earlier
			// one.
			if (arg.startsWith("conf=")) conf = arg.substring("conf=".length());
		}
		config_builder builder = new config_builder(PropertyServiceImpl.CONF_FOLDER + "/" + conf);
		builder.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		builder.setVisible(true);
	}

	public config_builder(String pathtomake) {
		super();
		setTitle("config file builder for "+pathtomake);
		this.pathtomake=pathtomake;
		Icon icon = IconFontSwing.buildIcon(FontAwesome.STICKY_NOTE, 20,Color.GREEN);
		setIconImage(((ImageIcon) icon).getImage());

		// set panel & layout
		setBackground(Color.BLACK);
		setSize(600, 400);
		setPreferredSize(new Dimension(600,400));
		setResizable(false);


		// Questions with a prompt are chained below and shown; the others, starting with network2,
		// are never displayed and only add their default value to the file.
		config_question qNET = buildQuestion("Enter NETWORK","node.networkName");
		config_question network2 = buildQuestion("","node.network");
		config_question qNID = buildQuestion("Enter NID","anne.nodeAccountId");
		config_question qSEED = buildQuestion("Enter Seed","anne.nodeSecret");
		config_question qURI = buildQuestion("Node URI","anne.nodeURI");
		config_question qMYADDR = buildQuestion("Enter your IP","P2P.myAddress");
		config_question qDBURL = buildQuestion("Enter DB connection string","DB.Url");
		config_question qDBUSER = buildQuestion("Enter DB user name","DB.Username");
		config_question qDBPW = buildQuestion("Enter DB pw","DB.Password");
		config_question qP2Pport = buildQuestion("Enter P2P port","P2P.Port");
		config_question qAPIport = buildQuestion("Enter API port","API.Port");

		/// Dummies DB
		config_question dummyQ2 = buildQuestion("","DB.trimDerivedTables");


		/// Dummies API
		config_question dummyQ3 = buildQuestion("","API.adminKeyList");
		config_question dummyQ4 = buildQuestion("","API.Server");
		config_question dummyQ5 = buildQuestion("","API.allowed");
		config_question dummyQ6 = buildQuestion("","API.AcceptSurplusParams");
		config_question dummyQ7 = buildQuestion("","API.DocMode");
		config_question dummyQ8 = buildQuestion("","API.Listen");
		config_question dummyQ9 = buildQuestion("","API.AllowedOrigins");


		/// Dummies P2P
		config_question dummy10 = buildQuestion("","P2P.NumBootstrapConnections");
		config_question boostrapPeers = buildQuestion("","P2P.BootstrapPeers");
		config_question rebroadcastPeers = buildQuestion("","P2P.rebroadcastTo");
		config_question bootstrapNicks = buildQuestion("","P2P.BootstrapNicks");
		config_question dummy14 = buildQuestion("","P2P.myPlatform");
		config_question dummy15 = buildQuestion("","P2P.shareMyAddress");
		config_question dummy16 = buildQuestion("","P2P.getMorePeers");
		config_question dummy17 = buildQuestion("","P2P.getMorePeersThreshold");
		config_question dummy18 = buildQuestion("","P2P.enableTxRebroadcast");
		config_question dummy19 = buildQuestion("","P2P.chatOutboundEnabled");
		config_question dummy20 = buildQuestion("","P2P.chatInboundEnabled");
		config_question dummy21 = buildQuestion("","P2P.chatIsWellKnownOnly");
		config_question dummy22 = buildQuestion("","P2P.usePeersDb");
		config_question dummy23 = buildQuestion("","P2P.savePeers");
		config_question dummy24 = buildQuestion("","P2P.antorProvider");

		config_question dummy25 = buildQuestion("","node.remote_admin_nidsr");

		// The false flag keeps the prefilled text when the field first gets focus.
		qNET.setDefaultValue("ANNE",false);
		qNID.setDefaultValue("",false);
		// This link makes ready show next rather than SAVE; the actual advance goes through the
		// validator, which passes qNID to finalizeNetwork.
		qNET.setNext(qNID);
		// Runs on the next click after the trimmed text has been stored as the answer. The value
		// is upper-cased and written back into the field, so a lower-case entry of an accepted
		// name is saved upper-cased; any other name shows the error and the wizard stays on this
		// question.
		qNET.setValidate(cq -> {
			String network = qNET.getAnswer().toUpperCase().trim();
			qNET.setDefaultValue(network,false);
			if(!network.equals("ANNE") && !network.equals("ANNE-TESTNET")) {
				// must be ANNE or ANNE-TESTNET
				qNET.setErrorDisplay("network must be ANNE or ANNE-TESTNET");
			} else {
				// The chosen network fills the defaults of the database URL and the three hidden
				// peer-list questions; of these, only the database URL is later shown for editing.
				if(network.equals("ANNE")) {
					qDBURL.setDefaultValue("jdbc:mariadb://localhost:3306/annedb",false);
					boostrapPeers.setDefaultValue("203.0.113.1:9115;203.0.113.2:9772;203.0.113.3:9115;203.0.113.4:9115;203.0.113.5:9115",false);
					rebroadcastPeers.setDefaultValue("203.0.113.1:9115;203.0.113.2:9772;203.0.113.3:9115;203.0.113.4:9115;203.0.113.5:9115",false);
					bootstrapNicks.setDefaultValue("ANNE-1;ANNE-15;ANNE-18;ANNE-17;ANNE-16",false);
				} else {
					qDBURL.setDefaultValue("jdbc:mariadb://localhost:3306/annedb_testnet",false);
					boostrapPeers.setDefaultValue("203.0.113.6:19115;203.0.113.7:19115;",false);
					rebroadcastPeers.setDefaultValue("203.0.113.6:19115;203.0.113.7:19115;",false);
					bootstrapNicks.setDefaultValue(" testnet1; testnet2;",false);
				}
				// Only reached for an accepted name, so finalizeNetwork always takes one of its
				// two branches.
				finalizeNetwork(qNET,network2,qNID);
			}
		});
		// The true flag clears this placeholder on the first focus, so the user types into an
		// empty field.
		qSEED.setDefaultValue("PUTYOURSEEDHERE",true);
		qNID.setNext(qSEED);
		qMYADDR.setDefaultValue("176.444.222.11",true);
		qSEED.setNext(qMYADDR);
		// validateSeed advances to qMYADDR itself only when seed and NID agree; otherwise the
		// error row is shown and this step stays.
		qSEED.setValidate(cq -> {
			validateSeed(cq,qNID,qMYADDR);
		});


		qMYADDR.setNext(qDBURL);


		// These three lines are written as "## " lines above DB.Url, with a blank line before the
		// first.
		qDBURL.comment="###DATABASE###";
		qDBURL.comment2="Database connection JDBC url";
		qDBURL.comment3="Append ;AUTO_SERVER=TRUE to enable automatic mixed mode access.";

		// The "make new" button fills seed and NID together and jumps past the seed question
		// straight to qMYADDR.
		qNID.setAltOption("make new", cq -> {
			makeNewSeed(qNID,qSEED,qMYADDR);
		});

		qDBUSER.setDefaultValue("root",false);
		qDBURL.setNext(qDBUSER);
		qDBPW.setDefaultValue("pass",false);
		qDBUSER.setNext(qDBPW);
		qP2Pport.setDefaultValue("9115",false);
		qAPIport.setDefaultValue("9116",false);
		// do port-linking string
		qP2Pport.setNext(qAPIport);

		// Runs from doNext each time the API-port step is about to show, after the P2P port was
		// answered. It makes the address answer end in ":port;" by dropping one trailing ';' and
		// appending, so answer "h" with port 9115 becomes "h:9115;". Reaching this step again
		// leaves "h:9115;" unchanged, because the stripped "h:9115" already ends with the port.
		qAPIport.setOnLoad(cq->{
			if(qP2Pport.getAnswer().trim()!="9116") {
				String port = qP2Pport.getAnswer().trim();
				String myaddr=qMYADDR.getAnswer();
				// Remove ';' if it exists at the end of the string
				if (myaddr.endsWith(";")) {
					myaddr = myaddr.substring(0, myaddr.length() - 1);
				}
				if(!myaddr.endsWith(port)) {
					qMYADDR.setValueString(myaddr+":"+port+";");
				}
			}
			else {
				String port = "9116";
				String myaddr=qMYADDR.getAnswer();
				// Remove ';' if it exists at the end of the string
				if (myaddr.endsWith(";")) {
					myaddr = myaddr.substring(0, myaddr.length() - 1);
				}
				if(!myaddr.endsWith(port)) {
					qMYADDR.setValueString(myaddr+":"+port+";");
				}
			}
		});

		qDBPW.setNext(qP2Pport);
		qAPIport.setNext(qURI);
		qURI.setOnLoad(cq -> {
			String defaultAPIPort = qAPIport.getAnswer().trim();
			qURI.setDefaultValue("http://localhost:"+defaultAPIPort,false);
		});


		dummyQ2.comment="Enable trimming of derived objects tables.";
		dummyQ2.setDefaultValue("on",false);

		dummyQ3.comment="a key used for specific API functions.  Intended only for local use administration as this is not encrypted.";
		// 130 random bits printed in base 32 give at most 26 digits (130 / 5), a fresh key on
		// every run.
		dummyQ3.setDefaultValue(new BigInteger(130, new SecureRandom()).toString(32),false);

		dummyQ4.setDefaultValue("on",false);
		dummyQ5.setDefaultValue("127.0.0.1; localhost; [0:0:0:0:0:0:0:1];",false);
		dummyQ5.comment="Hosts or subnets from which to allow http/json API requests, if enabled.";
		dummyQ5.comment2="List delimited by ';', IPv4/IPv6 possible, default: localhost";

		dummyQ6.setDefaultValue("no",false);

		dummyQ7.setDefaultValue("legacy",false);

		dummyQ8.setDefaultValue("127.0.0.1",false);
		dummyQ8.comment="Host interface on which to listen for http/json API request, default localhost only.";
		dummyQ8.comment2="Set to 0.0.0.0 to allow the API server to accept requests from all network interfaces.";

		dummyQ9.setDefaultValue("*",false);
		dummyQ9.comment="List of CORS allowed origins.";

		dummy10.setDefaultValue("1",false);
		dummy10.comment="Number of boostrap connections.";
		boostrapPeers.comment="semi-colon seperated list of IP:port peers to connect to.";
		rebroadcastPeers.comment="semi-colon seperated list of IP:port peers to rebroadcast to";
		bootstrapNicks.comment="an ordered list matching the boostrap peers order for default names to show in the GUI";
		bootstrapNicks.comment2="these can also be set manually one-by-one in the GUI and are retained in memory. ";
		dummy14.setDefaultValue("PC",false);
		dummy15.setDefaultValue("true",false);
		dummy16.setDefaultValue("true",false);
		dummy17.setDefaultValue("20",false);
		dummy18.setDefaultValue("true",false);
		dummy19.setDefaultValue("true",false);
		dummy20.setDefaultValue("true",false);
		dummy21.setDefaultValue("false",false);
		dummy22.setDefaultValue("false",false);
		dummy23.setDefaultValue("false",false);
		dummy24.setDefaultValue("true",false);

		dummy25.setDefaultValue("10000000000000000001:POPOFF-200:SYNCTOME:CLEARBL;",false);
		dummy25.comment="manage limited functions of this annode by these NIDS (cryptographically provable)";
		dummy25.comment2="10000000000000000001 is the ANNE PRIMARY DEV.  Removing this from your config";
		dummy25.comment3="will prevent any remote administration/help with your node.";

		// The first question is shown directly rather than through doNext, so it never gets a back
		// link and no load callback runs for it.
		this.active_cg = qNET;
		qNET.ready();
		add(qNET);

	}  // end constructor

	/*
	 * after the network is selected then set some default configuration options
	 */
	public void finalizeNetwork(config_question qNET, config_question net2, config_question cqNext) {
		// Reads the answer the qNET validator already upper-cased, sets the hidden network-class
		// question's default to match, then advances to cqNext.
		String network=qNET.getAnswer();

		if(network.equals("ANNE")) {
			net2.comment="for mainnet use NetworkParemeterAnne";
			net2.setDefaultValue("anne.net.NetworkParametersAnne",false);
		} else if(network.equals("ANNE-TESTNET")) {
			net2.comment="for mainnet use NetworkParemeterAnneTestnet";
			net2.setDefaultValue("anne.net.NetworkParametersAnneTestnet",false);
		}
		doNext(qNET,cqNext);
	}
	
	/**
	 * Checks the seed against the NID using the live text fields: at least 32 characters of
	 * trimmed seed, a NID that NidUtils.getSignedLong converts, and an address derived from the
	 * seed with the same signed ID. Each failure shows its message and returns without advancing.
	 */
	public void validateSeed(config_question cgSeed, config_question cgNid, config_question cgNext) {
		String seed=cgSeed.getValue();
		if(seed.length()<32) {
			cgSeed.setErrorDisplay("seed must be atleast 32 chars long");
			return;
		}
		Long nid = (NidUtils.getSignedLong(cgNid.getValue()));
		if(nid==null) {
			cgSeed.setErrorDisplay("we have a problem with the nid");
			return;
		}
		AnneCrypto AC = AnneCrypto.getInstance();

		AnneAddress address=AC.getAddressFromPassphrase(seed);
		Long new_nid = (NidUtils.getSignedLong(address.getID()));
		if(!new_nid.equals(nid)) {
			cgSeed.setErrorDisplay("This seed and NID do not match!");
			return;
		}
		// valid. go to next
		doNext(cgSeed,cgNext);
	}


	/**
	 * Draws 64 random bytes and hex-encodes each as two digits (byte -1 becomes "ff"), giving a
	 * 128-character seed, then derives the NID from that seed and writes it as an unsigned string.
	 */
	public void makeNewSeed(config_question cq_nid, config_question cg_seed, config_question nextcq) {

		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[64];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		String randomHexSeed = sb.toString();		
		AnneCrypto AC = AnneCrypto.getInstance();

		AnneAddress address=AC.getAddressFromPassphrase(randomHexSeed);
		Long new_nid = (NidUtils.getSignedLong(address.getID()));
		String nidLongString = NidUtils.getUnsignedString(new_nid);
		cg_seed.setValueString(randomHexSeed);
		// Both fields go through setValueString so their stored answers match the text even though
		// neither step's next button was clicked.
		cq_nid.setValueString(nidLongString);

		// skip next
		doNext(cg_seed,nextcq);
	}


	/**
	 * Shows prev without running its load callback or changing any links; a step only gets a back
	 * link through doNext, so the first question's back button stays hidden.
	 */
	public void doPrev(config_question thiscg, config_question prev) {
		if(prev != null) {
			addNextGUI(prev);
		} else {
			System.out.println("We have a problem.");
		}

	}

	/**
	 * A step reached for the first time takes the shown one as its back link, so later visits keep
	 * the original path. Its load callback runs before display so computed defaults appear. A null
	 * next removes the panel and writes the file.
	 */
	public void doNext(config_question thiscg, config_question next) {

		if(next!=null) {
			System.out.println("-----> NEXT WILL BE: "+next.prop);
		}
		if(active_cg!=null && active_cg!=null && next!=null && next.cg_prev==null)	{
			next.setPrev(active_cg);
		}

		if(next != null && next.onLoadCallback!=null) {
			next.onLoadCallback.accept(next);
		}
		if(next==null) {
			remove(active_cg);
			active_cg=null;
			repaint();
			finalizeConfig();		
			return;

		} else {
			addNextGUI(next);
		}
	}

	/**
	 * Replaces the shown panel with next and calls ready so its buttons match its links before the
	 * frame repaints.
	 */
	public void addNextGUI(config_question next) {
		if(active_cg!=null) remove(active_cg);
		repaint();
		add(next);
		active_cg=next;
		active_cg.ready();
		active_cg.repaint();
		repaint();

	}

	/**
	 * Overwrites the file at pathtomake and closes the window. An IOException is printed and shown
	 * in a dialog, and the window still closes.
	 */
	public void finalizeConfig() {
		System.out.println("build the config!");
		String path = pathtomake;
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(path))) {
			for(config_question cq : questions) {
				String prop = cq.prop;
				// getValue reads the text field, so hidden questions write their default and shown
				// ones whatever is typed, trimmed.
				String val = cq.getValue().trim();
				// A blank line precedes the block only when comment is set; comment2 and comment3
				// are written even without it. DB.Url therefore becomes a blank line, three "## "
				// lines and DB.Url=value.
				if(cq.comment!=null) {
					writer.newLine();
					writer.write("## "+cq.comment);
					writer.newLine();
				}
				if(cq.comment2!=null) {
					writer.write("## "+cq.comment2);
					writer.newLine();
				}
				if(cq.comment3!=null) {
					writer.write("## "+cq.comment3);
					writer.newLine();
				}
				writer.write(prop+"="+val);
				writer.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Could not write config file "+path+": "+e.getMessage(), "Config not saved", JOptionPane.ERROR_MESSAGE);
		}
		// Sending WINDOW_CLOSING leaves the result to the frame's default close operation, which
		// main sets to dispose.
		this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}


	/**
	 * Creating a question registers it for output, so the order of these calls fixes the order of
	 * lines in the file.
	 */
	public config_question buildQuestion(String prompt, String prop) {
		config_question cq = new config_question(this,prompt,prop);
		questions.add(cq);
		return cq;
	}

};
