/*
 * Shows one named JSON object as a collapsible panel: a top bar of buttons, where the key button
 * adds or removes a scrollable, read-only, pretty-printed HTML view of the object. The other
 * buttons pass the object, its key and the nest path to the NeuronMakerFrame. They set a target
 * while none is set, or map the object once a target exists. Which buttons appear is fixed at
 * construction from nm.bTARGET_IS_SET, and doMaps can add the mapping buttons afterwards.
 */
package nordeto.AnneWallet;

import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class JsonMapperPanel extends JPanel {
    //this is a JPANEL
    public Boolean opened = false;
    /**
     * Null while closed and rebuilt on every open, so the text reflects valueJO at that moment.
     * Closing finds the scroll pane through this field, so it must be non-null whenever opened is
     * true.
     */
    public JEditorPane messagesTextArea = null;
    public int w = 400;
    public JsonObject valueJO = null;
    public NeuronMakerFrame nm = null;
    /**
     * Key path handed to the frame; the constructor seeds it with this panel's key only.
     */
    public ArrayList<String> nest = new ArrayList<>();
    public JButton mapThis = null;
    public JButton mapThis2 = null;
    public JButton setAsTARGET = null; //only created while no target is set
    public JPanel topBar = null; //put buttons here
    public String key = null;

    public JsonMapperPanel(NeuronMakerFrame nm, int w, String key, JsonObject valueJO) {
        nest.add(key);
        this.key = key;
        this.nm = nm;
        this.w = w;
        this.valueJO = valueJO;
        setLayout(new BorderLayout());
        JButton keyBTN = new JButton(key+" (open/close)");
        keyBTN.setBackground(ANNEColors.COLOR_BLACK);
        keyBTN.setForeground(ANNEColors.COLOR_WHITESMOKE);
        JsonMapperPanel panel = this;
        keyBTN.addActionListener(e -> {
            if (opened) {
                opened = false;
                // The editor pane sits in a viewport inside the scroll pane, so the scroll pane,
                // which is the child actually added here, is found as its ancestor.
                remove(SwingUtilities.getAncestorOfClass(JScrollPane.class, messagesTextArea));
                messagesTextArea = null; //to destroy values
                swingutils.RandRChaseUp(panel, 4);

            } else {
                opened = true;
                Gson gson1 = new GsonBuilder().setPrettyPrinting().create();
                String prettyJson = gson1.toJson(valueJO);
                messagesTextArea = new JEditorPane();
                messagesTextArea.setFont(new Font("Arial", Font.PLAIN, 11));
                messagesTextArea.setEditable(false);
                messagesTextArea.setContentType("text/html");
                // Escaping makes markup characters in JSON values show literally instead of being
                // parsed as HTML, and pre keeps Gson's indentation.
                messagesTextArea.setText("<html><body><pre>" + escapeHtml(prettyJson) + "</pre></body></html>");

                messagesTextArea.setPreferredSize(new Dimension(w, 100));

                messagesTextArea.setVisible(true);
                JScrollPane scrollPane = new JScrollPane(messagesTextArea);
                scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                add(scrollPane, BorderLayout.CENTER);
                swingutils.removeBorder(scrollPane);
                swingutils.RandRChaseUp(panel, 4);
            }
        });

        //top bar that has buttons
        topBar = new JPanel();
        topBar.setLayout( new FlowLayout(FlowLayout.LEFT) );
        topBar.setPreferredSize(new Dimension(w, 40));
        JButton zoomThis = new JButton("zoom this");
        zoomThis.addActionListener(e -> {
            // Calls nm.goNext once for each child that is itself a JSON object, each time passing
            // this panel's nest and valueJO rather than the child. For example, an object with two
            // nested objects and one string leads to two calls.
            for (String childKey : valueJO.keySet()) {
                JsonElement childElement = valueJO.get(childKey);
                if (!childElement.isJsonObject()) {
                    continue;
                }
                nm.goNext(nest, valueJO);
            }
        });

        keyBTN.setPreferredSize(new Dimension(w/4, 40));
        keyBTN.setVisible(true);
        zoomThis.setPreferredSize(new Dimension(w/4, 40));
        topBar.add(keyBTN);
        // Decided once here: with no target, the bar offers "set as target" and zoom; with a
        // target, it offers the two mapping buttons and hides zoom.
        if (!nm.bTARGET_IS_SET) {
            setAsTARGET = new JButton("set as target");
            setAsTARGET.setPreferredSize(new Dimension(w/4, 40));
            setAsTARGET.setVisible(true);
            setAsTARGET.addActionListener(e -> {
                // Hides the button before handing this object to the frame, so this panel offers
                // no second click.
                setAsTARGET.setVisible(false);
                setAsTARGET.repaint();
                nm.setTarget(nest, valueJO, key);
            });
            topBar.add(setAsTARGET);
            setAsTARGET.setVisible(true);
            zoomThis.setVisible(true);
            zoomThis.repaint();
        } else {
            mapThis = new JButton("this is the data");
            topBar.add(mapThis);
            mapThis.addActionListener(e -> {
                nm.mapThis(valueJO, key);
            });
            mapThis2 = new JButton("keys are data");
            topBar.add(mapThis2);
            mapThis2.addActionListener(e -> {
                nm.mapThis2(valueJO, key);
            });
            zoomThis.setVisible(false);
            zoomThis.repaint();
        }
        topBar.add(zoomThis);
        add(topBar, BorderLayout.NORTH);
        topBar.setVisible(true);
        topBar.revalidate();
        topBar.repaint();
    }

    /**
     * Appends the two mapping buttons to the already built top bar, and revalidate lets the
     * FlowLayout place them. Each call appends another pair.
     */
    public void doMaps() {
        mapThis = new JButton("this is the data");
        topBar.add(mapThis);
        mapThis.addActionListener(e -> {
            nm.mapThis(valueJO, key);
        });
        mapThis2 = new JButton("keys are data");
        topBar.add(mapThis2);
        mapThis2.addActionListener(e -> {
            nm.mapThis2(valueJO, key);
        });
        topBar.revalidate();
        topBar.repaint();
    }
    /**
     * Turns the five HTML-special characters into entities, e.g. a<b becomes a&lt;b.
     */
    private static String escapeHtml(String text) {
        // Ampersand must be replaced first, or the "&" inside the entities added by the later
        // replacements would be escaped again, e.g. "<" would end up as "&amp;lt;".
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
