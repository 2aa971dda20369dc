/*
 * Routes colored debug text to two places: ANSI-colored lines on standard output through the
 * static printf helpers, and styled runs appended to Swing stream panes through the print*Color
 * methods. The static entry points all go through the shared instance, which the constructor sets;
 * they return without output while no instance exists. setPC copies the pane references from a
 * console frame and, when the main peer stream pane is present, fills the integer-to-Style map
 * that the static helpers use to turn color codes into Styles. Each multi-part print starts a new
 * line, joins its pieces with single spaces, and parks them in the pane's saved_lines while that
 * pane is paused.
 */
package nordeto.utils;

import nordeto.AnnePeerStream.StreamPane;
import nordeto.AnnePeerStream.PeerStreamFrame;
import nordeto.peer.ANNEColors;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class CDEBUG {

    /**
     * Codes 30 to 37 are the standard ANSI foreground color numbers, so getColorStr can put them
     * straight into an escape sequence; the same values are keys into styles for the Swing panes.
     */
    static public int BLACK=30;
    static public int RED=31;
    static public int GREEN=32;
    static public int YELLOW=33;
    static public int BLUE=34;
    static public int PINK=35;
    static public int CYAN=36;
    static public int WHITE=37;
    /**
     * ORANGE sits outside the 30 to 37 range; getColorStr swaps it for RED on the console, while
     * styles maps it to a real orange Style.
     */
    static public int ORANGE=100;

    /**
     * Every Style is created once per instance from this shared context, with no parent style, and
     * gets its foreground color only when initStyles runs.
     */
    public StyleContext styleContext = new StyleContext();
    public Style redStyle = styleContext.addStyle("Red", null);
    public Style orangeStyle = styleContext.addStyle("Orange", null);
    public Style blueStyle = styleContext.addStyle("Blue", null);
    public Style yellowStyle = styleContext.addStyle("Yellow", null);
    public Style greenStyle = styleContext.addStyle("Green", null);
    public Style teilStyle = styleContext.addStyle("Teil", null);
    public Style pinkStyle = styleContext.addStyle("Pink", null);
    public Style whiteStyle = styleContext.addStyle("White", null);
    public Style blackStyle = styleContext.addStyle("Black", null);
    /**
     * The console frame currently attached. The print methods that take no explicit pane, and all
     * the pane variants except the two-part one, return early while this is null.
     */
    public PeerStreamFrame pc = null;
    public StreamPane peerstreamJTP = null;

    public StreamPane signalsStreamJTP = null;
    public StreamPane minerStreamJTP = null;
    public StreamPane clockTimeJTP = null;
    public StreamPane ipAnalysisJTP = null;
    public StreamPane proxyPassThruJTP = null;
    public StreamPane antorStreamJTP = null;
    public StreamPane neuroStreamJTP = null;
    public StreamPane hypergraphdebugJTP = null;




    /**
     * Document of peerstreamJTP, captured in setPC. Every *_inst method without a pane argument
     * writes here, so it must be set before those methods produce output.
     */
    public StyledDocument doc = null;
    /**
     * Maps the int color codes above to Styles. It stays empty until initStyles runs, and before
     * that every lookup returns null, which the static helpers then pass on as the Style.
     */
    public HashMap<Integer, Style> styles = new HashMap<Integer, Style>();
    /**
     * Points at the most recently constructed CDEBUG; every static print or can* helper reads it,
     * so a second construction silently redirects all output.
     */
    static public CDEBUG instance;
    /**
     * Defaults to 40 and is overwritten from the frame in setPC.
     */
    public int chars1 =40;

    /**
     * Returns false when either the shared instance or its signals pane is missing, so callers can
     * test before building a message for that pane. The three can* methods below follow the same
     * two-step null check for their own panes.
     */
    static public Boolean canSigStream(){
        if (instance==null){
            return false;
        }
        if (instance.signalsStreamJTP==null){
            return false;
        }
        return true;
    }


    static public Boolean canAntor(){
        if (instance==null){
            return false;
        }
        if (instance.antorStreamJTP==null){
            return false;
        }
        return true;
    }


    static public Boolean canProxyPassthru(){
        if (instance==null){
            return false;
        }
        if (instance.proxyPassThruJTP==null){
            return false;
        }
        return true;
    }

    static public Boolean canNeuroStream(){
        if (instance==null){
            return false;
        }
        if (instance.neuroStreamJTP==null){
            return false;
        }
        return true;
    }


    /**
     * Registers itself as the shared instance. Nothing else is wired up until setPC is called.
     */
    public CDEBUG(){
        instance = this;
    }

    /**
     * Drops the frame and every pane reference. Because pc becomes null, the default-pane prints
     * and the 3 to 6 part pane prints become no-ops. doc and styles are kept as they were.
     */
    public void disposePeerConsole(){
        this.pc = null;
        peerstreamJTP = null;
        minerStreamJTP = null;
        signalsStreamJTP = null;
        clockTimeJTP = null;
        ipAnalysisJTP = null;
        proxyPassThruJTP = null;
        antorStreamJTP = null;
        neuroStreamJTP = null;
        hypergraphdebugJTP = null;
    }

    /**
     * The order matters: pane fields are copied first, and styling and doc capture happen only if
     * the main peer stream pane exists. A null frame returns right after storing it, leaving the
     * earlier pane fields untouched.
     */
    public void setPC(PeerStreamFrame pc) {
        this.pc = pc;
        if (this.pc == null){ return; }
        peerstreamJTP = pc.peerstreamJTP;
        minerStreamJTP = pc.minerStreamJTP;
        signalsStreamJTP =pc.signalsStreamJTP;
        clockTimeJTP = pc.ctJTP;
        ipAnalysisJTP = pc.ipAnalysisJTP;
        proxyPassThruJTP = pc.proxyPassThruJTP;
        antorStreamJTP  = pc.antorStreamJTP;
        neuroStreamJTP = pc.neuroStreamJTP;
        hypergraphdebugJTP = pc.hypergraphdebugJTP;
        chars1 =pc.chars1;
        // Returning here skips initStyles and the doc capture, so styles stays empty and the
        // default-pane prints keep whatever doc was captured before, if any.
        if (peerstreamJTP == null){ return; }
        initStyles();
        // Holds the pane's own document so the no-pane print methods can append to it without
        // going back through the pane.
        doc= peerstreamJTP.getStyledDocument();
        peerstreamJTP.setStyledDocument(doc);
        peerstreamJTP.setBackground(ANNEColors.COLOR_BLACK);
        peerstreamJTP.setForeground(Color.WHITE);
        peerstreamJTP.setCaretColor(Color.WHITE);
        peerstreamJTP.setVisible(true);
    }
    /**
     * Sets each Style's foreground and registers it under its code. RED, BLUE, YELLOW, GREEN,
     * CYAN, PINK, BLACK, WHITE and ORANGE are the nine keys put here; any other code looks up as
     * null.
     */
    public void initStyles(){
        StyleConstants.setForeground(redStyle, ANNEColors.COLOR_RED);
        styles.put(RED, redStyle);
        StyleConstants.setForeground(blueStyle, ANNEColors.COLOR_BLUE);
        styles.put(BLUE, blueStyle);
        StyleConstants.setForeground(yellowStyle, ANNEColors.COLOR_YELLOW);
        styles.put(YELLOW, yellowStyle);
        StyleConstants.setForeground(greenStyle, ANNEColors.COLOR_GREEN);
        styles.put(GREEN,greenStyle);
        StyleConstants.setForeground(teilStyle, ANNEColors.COLOR_TEIL);
        styles.put(CYAN,teilStyle);
        StyleConstants.setForeground(pinkStyle, ANNEColors.COLOR_PINK);
        styles.put(PINK,pinkStyle);
        StyleConstants.setForeground(blackStyle, Color.BLACK);
        styles.put(BLACK,pinkStyle);
        StyleConstants.setForeground(whiteStyle, Color.WHITE);
        styles.put(WHITE,whiteStyle);
        StyleConstants.setForeground(orangeStyle, ANNEColors.COLOR_ORANGE);
        styles.put(ORANGE,orangeStyle);
    }
    /**
     * Wraps text in an ANSI color escape and a trailing reset. For example, GREEN with "ok" gives
     * ESC[32m, then ok, then ESC[0m. ORANGE (100) is first turned into 31, so it prints red.
     */
    static public String getColorStr(int color_key,String in_txt){
        int color = color_key;
        if (color_key == ORANGE){ color = RED; }
        String color_str = "\033["+color+"m";
        String reset_Str = "\033[0m";
        return color_str + in_txt + reset_Str;
    }

    /**
     * Turns every upper-case <BR> into a newline. The regex is non-greedy, so each <b>...</b> pair
     * is wrapped separately in an ANSI green-on and reset pair. For example, "a<BR><b>x</b>
     * <b>y</b>" becomes "a", a newline, green x, a space, then green y. Lower-case <br> is left as
     * is.
     */
    static public String formatHtmlString(String in_str){
        String out_str = in_str.replace("<BR>","\n");
        String xbold = "32";
        out_str = out_str.replaceAll("<b>(.*?)</b>", "\033["+xbold+"m$1\033[0m");
        return out_str;
    }
    /**
     * Unlike the 3 to 6 part pane variants, this one needs only a non-null pane, not an attached
     * frame. The call appends "\n"+s1 then " "+s2, so print2 of ("A","B") adds a new line reading
     * "A B".
     */
    synchronized public void print2Color_inst_withPane(StreamPane pane,Style c1,String s1,Style c2,String s2){
        if (pane == null){ return; }
        StyledDocument doc2 = pane.getStyledDocument();
        if (doc2 == null){ return; }
        // Once the pane holds more than 200000 characters it is emptied before the new text. This
        // check runs before the pause test, so a paused pane can be cleared too.
        if (doc2.getLength() > 200000){ pane.setText(""); }
        try {
            if (pane.isPaused()==true){
                // While the pane is paused, the pieces go into saved_lines with the same "\n" and
                // " " prefixes they would get when inserted, each in order with its style.
                // Nothing reaches the document in that case.
                pane.saved_lines.put("\n"+s1, c1);
                pane.saved_lines.put(" "+s2, c2);
                return;
            }
            doc2.insertString(doc2.getLength(),"\n"+s1, c1);
            doc2.insertString(doc2.getLength()," "+s2, c2);
        } catch (BadLocationException e) { e.printStackTrace();  }
        // Moving the caret to the end keeps the newest line in view; the paused path returns
        // before this, so a paused pane does not scroll.
        pane.setCaretPosition(doc2.getLength());
    }
    /**
     * Same layout as the pane variant but targets peerstreamJTP through the captured doc. It
     * requires a frame, a doc and the pane, and it has no size cap, so this document only grows.
     */
    synchronized public void print2Color_inst(Style c1,String s1,Style c2,String s2){
        if (pc == null){ return; }
        if (doc == null){ return; }
        if (peerstreamJTP == null){ return; }
        try {
            // While paused, the text is stored in saved_lines with the same prefixes it would get
            // in the document, and nothing is inserted.
            if (peerstreamJTP.isPaused()==true){
                peerstreamJTP.saved_lines.put("\n"+s1, c1);
                peerstreamJTP.saved_lines.put(" "+s2, c2);
                return;
            }
            // Insertion offsets are always the current length, so each piece lands after the
            // previous one and BadLocationException should not arise. If it does, it is printed,
            // and the caret is still moved afterwards.
            doc.insertString(doc.getLength(),"\n"+s1, c1);
            doc.insertString(doc.getLength()," "+s2, c2);
        } catch (BadLocationException e) { e.printStackTrace();  }
        peerstreamJTP.setCaretPosition(doc.getLength());
    }
    /**
     * Three-piece form for peerstreamJTP: ("A","B","C") appends a new line reading "A B C", each
     * word in its own Style. The guards and pause handling match print2Color_inst.
     */
    synchronized public void print3Color_inst(Style c1,String s1,Style c2,String s2,Style c3,String s3){
        if (pc == null){ return; }
        if (doc == null){ return; }
        if (peerstreamJTP == null){ return; }
        try {

            if (peerstreamJTP.isPaused()==true){
                peerstreamJTP.saved_lines.put("\n"+s1, c1);
                peerstreamJTP.saved_lines.put(" "+s2, c2);
                peerstreamJTP.saved_lines.put(" "+s3, c3);
                return;
            }


            doc.insertString(doc.getLength(),"\n"+s1, c1);
            doc.insertString(doc.getLength()," "+s2, c2);
            doc.insertString(doc.getLength()," "+s3, c3);
        } catch (BadLocationException e) { e.printStackTrace(); }
        peerstreamJTP.setCaretPosition(doc.getLength());
    }

    /**
     * Three-piece form for any pane. It returns when no frame is attached, then applies the same
     * size cap, pause buffering and caret move as print2Color_inst_withPane.
     */
    synchronized public void print3Color_inst_withPane(StreamPane pane,Style c1,String s1,Style c2,String s2,Style c3,String s3) {
        if (pc == null) { return; }
        if (pane == null) {  return;  }
        StyledDocument doc2 = pane.getStyledDocument();
        if (doc2 == null){ return; }
        if (doc2.getLength() > 200000){ pane.setText(""); }
        try {
            if (pane.isPaused()==true){
                pane.saved_lines.put("\n"+s1, c1);
                pane.saved_lines.put(" "+s2, c2);
                pane.saved_lines.put(" "+s3, c3);
                return;
            }
            doc2.insertString(doc2.getLength(),"\n"+s1, c1);
            doc2.insertString(doc2.getLength()," "+s2, c2);
            doc2.insertString(doc2.getLength()," "+s3, c3);
        } catch (BadLocationException e) { e.printStackTrace(); }
        pane.setCaretPosition(doc2.getLength());
    }



    /**
     * Four pieces, the first after a newline and the rest after single spaces. All four go either
     * into the document or into saved_lines, never split between them.
     */
    synchronized public void print4Color_inst_withPane(StreamPane pane, Style c1, String s1, Style c2,String s2,Style c3,String s3,Style c4,String s4){
        if (pc == null) { return;  }
        if (pane == null) { return;  }
        StyledDocument doc2 = pane.getStyledDocument();
        if (doc2 == null){ return; }
        if (doc2.getLength() > 200000){ pane.setText(""); }
        try {
            if (pane.isPaused()==true){
                pane.saved_lines.put("\n"+s1, c1);
                pane.saved_lines.put(" "+s2, c2);
                pane.saved_lines.put(" "+s3, c3);
                pane.saved_lines.put(" "+s4, c4);
                return;
            }

            doc2.insertString(doc2.getLength(),"\n"+s1, c1);
            doc2.insertString(doc2.getLength()," "+s2, c2);
            doc2.insertString(doc2.getLength()," "+s3, c3);
            doc2.insertString(doc2.getLength()," "+s4, c4);
        } catch (BadLocationException e) { e.printStackTrace();  }
        pane.setCaretPosition(doc2.getLength());
    }
    synchronized public void print4Color_inst(Style c1,String s1,Style c2,String s2,Style c3,String s3,Style c4,String s4){
        if (pc == null) {
            return;
        }
        if (doc == null){ return; }
        if (peerstreamJTP == null){ return; }

        try {
            if (peerstreamJTP.isPaused()==true){
                peerstreamJTP.saved_lines.put("\n"+s1, c1);
                peerstreamJTP.saved_lines.put(" "+s2, c2);
                peerstreamJTP.saved_lines.put(" "+s3, c3);
                peerstreamJTP.saved_lines.put(" "+s4, c4);
                return;
            }
            doc.insertString(doc.getLength(),"\n"+s1, c1);
            doc.insertString(doc.getLength()," "+s2, c2);
            doc.insertString(doc.getLength()," "+s3, c3);
            doc.insertString(doc.getLength()," "+s4, c4);
        } catch (BadLocationException e) { e.printStackTrace(); }
        peerstreamJTP.setCaretPosition(doc.getLength());
    }
    /**
     * Five-piece pane variant; the order of the steps matches the four-piece version.
     */
    synchronized public void print5Color_inst_withPane(StreamPane pane, Style c1,String s1,Style c2,String s2,Style c3,String s3,Style c4,String s4,Style c5,String s5) {
        if (pc == null) { return; }
        if (pane == null) { return; }
        StyledDocument doc2 = pane.getStyledDocument();
        if (doc2 == null){ return; }
        if (doc2.getLength() > 200000){ pane.setText(""); }
        try {
            if (pane.isPaused()==true){
                pane.saved_lines.put("\n"+s1, c1);
                pane.saved_lines.put(" "+s2, c2);
                pane.saved_lines.put(" "+s3, c3);
                pane.saved_lines.put(" "+s4, c4);
                pane.saved_lines.put(" "+s5, c5);
                return;
            }
            doc2.insertString(doc2.getLength(),"\n"+s1, c1);
            doc2.insertString(doc2.getLength()," "+s2, c2);
            doc2.insertString(doc2.getLength()," "+s3, c3);
            doc2.insertString(doc2.getLength()," "+s4, c4);
            doc2.insertString(doc2.getLength()," "+s5, c5);
        } catch (BadLocationException e) { e.printStackTrace();  }
        pane.setCaretPosition(doc2.getLength());
    }
    /**
     * Six-piece pane variant, the widest layout; the static print6ColorWithPane is its only caller
     * in this class.
     */
    synchronized public void print6Color_inst_withPane(StreamPane pane,Style c1,String s1,Style c2,String s2,Style c3,String s3,Style c4,String s4,Style c5,String s5,Style c6,String s6) {
        if (pc == null) { return; }
        if (pane == null) { return; }
        StyledDocument doc2 = pane.getStyledDocument();
        if (doc2 == null){ return; }
        if (doc2.getLength() > 200000){ pane.setText(""); }
        try {
            if (pane.isPaused()==true){
                pane.saved_lines.put("\n"+s1, c1);
                pane.saved_lines.put(" "+s2, c2);
                pane.saved_lines.put(" "+s3, c3);
                pane.saved_lines.put(" "+s4, c4);
                pane.saved_lines.put(" "+s5, c5);
                pane.saved_lines.put(" "+s6, c6);
                return;
            }
            doc2.insertString(doc2.getLength(), "\n" + s1, c1);
            doc2.insertString(doc2.getLength(), " " + s2, c2);
            doc2.insertString(doc2.getLength(), " " + s3, c3);
            doc2.insertString(doc2.getLength(), " " + s4, c4);
            doc2.insertString(doc2.getLength(), " " + s5, c5);
            doc2.insertString(doc2.getLength(), " " + s6, c6);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        pane.setCaretPosition(doc2.getLength());
    }



    /**
     * Five-piece form for peerstreamJTP without the size cap, following the same guard order as
     * print4Color_inst.
     */
    synchronized public void print5Color_inst(Style c1,String s1,Style c2,String s2,Style c3,String s3,Style c4,String s4,Style c5,String s5){
        if (pc == null){ return; }
        if (doc == null){ return; }
        if (peerstreamJTP == null){ return; }
        try {
            if (peerstreamJTP.isPaused()==true){
                peerstreamJTP.saved_lines.put("\n"+s1, c1);
                peerstreamJTP.saved_lines.put(" "+s2, c2);
                peerstreamJTP.saved_lines.put(" "+s3, c3);
                peerstreamJTP.saved_lines.put(" "+s4, c4);
                peerstreamJTP.saved_lines.put(" "+s5, c5);
                return;
            }
            doc.insertString(doc.getLength(),"\n"+s1, c1);
            doc.insertString(doc.getLength()," "+s2, c2);
            doc.insertString(doc.getLength()," "+s3, c3);
            doc.insertString(doc.getLength()," "+s4, c4);
            doc.insertString(doc.getLength()," "+s5, c5);
        } catch (BadLocationException e) { e.printStackTrace(); }
        peerstreamJTP.setCaretPosition(doc.getLength());
    }
    /**
     * Appends one white line to the peer stream document. It inserts without checking the pause
     * state, holds no lock, and leaves the caret where it is.
     */
    public void printWhite_inst(String msg){

        if (pc == null){ return; }
        if (doc == null){ return; }
        try {
            doc.insertString(doc.getLength(),"\n"+msg, whiteStyle);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
    /**
     * The colored first word is followed by the second argument in white. The five methods below
     * do the same with their own color.
     */
    synchronized public void printRed_inst(String color,String extra){
        print2Color_inst(redStyle,color,whiteStyle,extra);
    }
    synchronized public void printGreen_inst(String yellow,String extra){ print2Color_inst(greenStyle,yellow,whiteStyle,extra); }
    synchronized public void printYellow_inst(String yellow,String extra){ print2Color_inst(yellowStyle,yellow,whiteStyle,extra); }
    synchronized public void printBlue_inst(String blue,String extra){
        print2Color_inst(blueStyle,blue,whiteStyle,extra);
    }
    synchronized public void printPink_inst(String blue,String extra){
        print2Color_inst(pinkStyle,blue,whiteStyle,extra);
    }
    synchronized public void printCyan_inst(String blue,String extra){
        print2Color_inst(teilStyle,blue,whiteStyle,extra);
    }
    /**
     * Console output only, with no pane involved; it works even when no instance exists.
     */
    static public void printf(int c1,String s1){
        System.out.println(getColorStr(c1,s1));
    }
    /**
     * The separating spaces fall outside the escape codes, so they are printed uncolored. The
     * printf3 to printf5 methods extend the same pattern.
     */
    static public void printf2(int c1,String s1,int c2,String s2){
        System.out.println(getColorStr(c1,s1) + " " + getColorStr(c2,s2));
    }
    static public void printf3(int c1,String s1,int c2,String s2,int c3,String s3){
        System.out.println(getColorStr(c1,s1) + " " + getColorStr(c2,s2) + " " + getColorStr(c3,s3));
    }
    static public void printf4(int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4){
        System.out.println(getColorStr(c1,s1) + " " + getColorStr(c2,s2) + " " + getColorStr(c3,s3) + " " + getColorStr(c4,s4));
    }
    static public void printf5(int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4,int c5,String s5){
        System.out.println(getColorStr(c1,s1) + " " + getColorStr(c2,s2) + " " + getColorStr(c3,s3) + " " + getColorStr(c4,s4) + " " + getColorStr(c5,s5));
    }

    /**
     * Resolves each int code through the instance's styles map before delegating. An unknown code,
     * or any code before initStyles has run, resolves to null.
     */
    static public void print2Color(int c1,String s1,int c2,String s2){
        if (instance==null){ return; }
        instance.print2Color_inst(instance.styles.get(c1),s1,instance.styles.get(c2),s2);
    }
    static public void print3Color(int c1,String s1,int c2,String s2,int c3,String s3){
        if (s2.length()!=0 && s3.length()==0 ){
        }
        if (instance==null){ return; }
        instance.print3Color_inst(instance.styles.get(c1),s1,instance.styles.get(c2),s2,instance.styles.get(c3),s3);
    }
    static public void print4Color(int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4){
        if (instance==null){ return; }
        instance.print4Color_inst(instance.styles.get(c1),s1,instance.styles.get(c2),s2,instance.styles.get(c3),s3,instance.styles.get(c4),s4);
    }
    static public void print5Color(int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4,int c5,String s5){
        if (instance==null){ return; }
        instance.print5Color_inst(instance.styles.get(c1),s1,instance.styles.get(c2),s2,instance.styles.get(c3),s3,instance.styles.get(c4),s4,instance.styles.get(c5),s5);
    }

    /**
     * Static bridge for a caller-chosen pane. The pane may be null, in which case the instance
     * method returns at once.
     */
    static public void print2ColorWithPane(StreamPane pane,int c1,String s1,int c2,String s2){
        if (instance==null){ return; }
        instance.print2Color_inst_withPane(pane,instance.styles.get(c1),s1,instance.styles.get(c2),s2);
    }
    static public void print3ColorWithPane(StreamPane pane,int c1,String s1,int c2,String s2,int c3,String s3){
        if (instance==null){ return; }
        instance.print3Color_inst_withPane(pane,instance.styles.get(c1),s1,instance.styles.get(c2),s2,instance.styles.get(c3),s3);
    }
    static public void print4ColorWithPane(StreamPane pane,int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4){
        if (instance==null){ return; }
        instance.print4Color_inst_withPane(pane,instance.styles.get(c1),s1,instance.styles.get(c2),s2,instance.styles.get(c3),s3,instance.styles.get(c4),s4);
    }
    static public void print5ColorWithPane(StreamPane pane,int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4,int c5,String s5){
        if (instance==null){ return; }
        instance.print5Color_inst_withPane(pane,instance.styles.get(c1),s1,instance.styles.get(c2),s2,instance.styles.get(c3),s3,instance.styles.get(c4),s4,instance.styles.get(c5),s5);
    }
    static public void print6ColorWithPane(StreamPane pane,int c1,String s1,int c2,String s2,int c3,String s3,int c4,String s4,int c5,String s5,int c6,String s6){
        if (instance==null){ return; }
        instance.print6Color_inst_withPane(pane,instance.styles.get(c1),s1,instance.styles.get(c2),s2,instance.styles.get(c3),s3,instance.styles.get(c4),s4,instance.styles.get(c5),s5,instance.styles.get(c6),s6);
    }

    /**
     * Shortcut for a red title followed by white detail on the peer stream pane. It is silent when
     * no instance exists or no frame is attached.
     */
    static public void printRed(String title,String ddata) {
        if (instance == null) { return; }
        instance.printRed_inst(title, ddata);
    }

    static public void printGreen(String color,String extra){
        if (instance==null){ return; }
        instance.printGreen_inst(color, extra);
    }
    static public void printYellow(String color,String extra){
        if (instance==null){ return; }
        instance.printYellow_inst(color, extra);
    }

    static public void printBlue(String color,String extra){
        if (instance==null){ return; }
        instance.printBlue_inst(color, extra);
    }

    static public void printPink(String color,String extra){
        if (instance==null){ return; }
        instance.printPink_inst(color, extra);
    }
    static public void printCyan(String color,String extra){
        if (instance==null){ return; }
        instance.printCyan_inst(color, extra);
    }
}
