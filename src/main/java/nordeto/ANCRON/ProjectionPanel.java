/*
 * Swing panel that lets the user pick a block interval, either from a preset combo box or typed
 * into a text field, and then lists the next nine block heights with estimated wall-clock times.
 * The constructor reads the current height from ANNE.getHeight() and the local time, builds the
 * layout, and keeps the interval in udfBlockOffset, which both the combo box and the project
 * button write. doProjections refreshes the height and time, rebuilds the HTML list and reveals
 * the accept button. A click on that button hides and removes it, then passes "ok" to the caller's
 * Consumer.
 */
package nordeto.ANCRON;

import nordeto.ANNE;
import nordeto.utils.AnneConstants;
import nordeto.gui.JLabelAndData;
import nordeto.gui.swingutils;
import nordeto.peer.ANNEColors;
import nordeto.utils.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ProjectionPanel extends JPanel {
    /**
     * Chain height shown in the top row; it is read from ANNE.getHeight() at construction and
     * again on each projection.
     */
    private int current_block = 0;
    private LocalDateTime currentDateTime = null;
    private DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Interval in blocks between projected runs; it stays 0 until the user chooses one and is what
     * getFreq returns.
     */
    private int udfBlockOffset = 0;
    private JLabelAndData currentTimeJLD = null;
    private JLabelAndData currentBlockJLD = null;
    private JButton acceptScheduleBTN = null;
    private JPanel middleRow = null;
    private JEditorPane projections = null;

    public ProjectionPanel (Consumer<String> callback) {
        current_block = ANNE.getHeight();

        currentDateTime = LocalDateTime.now();
        String formattedCurrentDateTime = currentDateTime.format(formatter);

        setLayout(new BorderLayout());
        JPanel topRow = new JPanel(new BorderLayout());
        middleRow = new JPanel(new FlowLayout(FlowLayout.CENTER));

        JPanel t1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        currentBlockJLD = new JLabelAndData("current block", current_block + "");
        currentBlockJLD.setForeground2(ANNEColors.COLOR_GREEN);
        currentBlockJLD.setValFont(new Font("Arial", Font.BOLD, 13));
        t1.add(currentBlockJLD);

        currentTimeJLD = new JLabelAndData("current time", formattedCurrentDateTime + "");
        currentTimeJLD.setValFont(new Font("Arial", Font.BOLD, 13));
        currentTimeJLD.setForeground2(ANNEColors.COLOR_GREEN);
        t1.add(currentTimeJLD);

        topRow.add(t1, BorderLayout.NORTH);

        JLabel jlbl = new JLabel("choose a block frequency or enter one manually.");

        JPanel t2group = new JPanel(new BorderLayout());

        JPanel muchgayness = new JPanel(new FlowLayout(FlowLayout.CENTER));
        muchgayness.add(jlbl);

        t2group.add(muchgayness, BorderLayout.NORTH);

        JPanel mm2 = new JPanel(new FlowLayout(FlowLayout.CENTER));

        String[] options = {"Select One", "hourly", "daily", "weekly", "lunar cycle", "ANNE yearly"};
        JComboBox<String> comboBox = new JComboBox<>(options);
        mm2.add(comboBox);

        JLabel freq = new JLabel("frequency: ");
        mm2.add(freq);

        JTextField jti = new JTextField(6);
        mm2.add(jti);

        JButton project = new JButton("project");
        mm2.add(project);

        // Parses whatever is in the text field, so a typed value wins over the last combo choice;
        // empty or non-numeric text makes Integer.parseInt throw NumberFormatException, and
        // doProjections then does not run.
        project.addActionListener(e4 -> {
            udfBlockOffset = Integer.parseInt(jti.getText());
            doProjections();
        });

        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each index maps to a preset interval in blocks, and the value is echoed into the
                // text field so the project button parses the same number. Index 0, "Select One",
                // resets it to 0, and choosing an entry does not run projections by itself.
                int selectedIndex = comboBox.getSelectedIndex();

                if (selectedIndex == 0) {
                    udfBlockOffset = 0;
                }
                else if (selectedIndex == 1) {
                    udfBlockOffset = AnneConstants.time_hour;
                }
                else if (selectedIndex == 2) {
                    udfBlockOffset = AnneConstants.time_day;
                }
                else if (selectedIndex == 3) {
                    udfBlockOffset = AnneConstants.time_week;
                }
                else if (selectedIndex == 4) {
                    //29.5 days
                    udfBlockOffset = AnneConstants.time_lunar_cycle;
                }
                else if (selectedIndex == 5) {
                    // The last preset is a literal block count rather than an AnneConstants value.
                    udfBlockOffset = 276120;
                }

                jti.setText(udfBlockOffset + "");

            }
        });

        t2group.add(mm2, BorderLayout.CENTER);

        topRow.add(t2group, BorderLayout.CENTER);

        projections = new JEditorPane();
        projections.setEditable(false);
        projections.setFont(new Font("Arial",Font.PLAIN, 16));
        projections.setContentType("text/html");
        projections.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        // Fixed 400×100 area; nine lines of projections at font size 16 scroll within it.
        JScrollPane projectionsScroll = new JScrollPane(projections);
        swingutils.setAllSizes(projectionsScroll, new Dimension(400, 100));

        projections.setOpaque(false);

        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body></body></html>";
        projections.setText(htmlContent);

        middleRow.add(projectionsScroll);

        acceptScheduleBTN = GuiUtils.submitButton("accept schedule");
        // Hides the button and removes it from this panel before notifying the caller with "ok",
        // so the accept action can be taken only once from this panel.
        acceptScheduleBTN.addActionListener(e5 -> {
            acceptScheduleBTN.setVisible(false);
            remove(acceptScheduleBTN);
            String ok = "ok";
            callback.accept(ok);
        });

        // Kept hidden until doProjections has produced a schedule to accept.
        acceptScheduleBTN.setVisible(false);

        add(topRow, BorderLayout.PAGE_START);
        add(middleRow, BorderLayout.CENTER);
        add(acceptScheduleBTN, BorderLayout.SOUTH);

        revalidate();
    }

    public int getFreq() {
        return udfBlockOffset;
    }

    /**
     * The current height and time are re-read here, so every projection starts from the moment the
     * button is pressed, not from construction.
     */
    public void doProjections() {
        int offset = 0;
        current_block      = ANNE.getHeight();
        currentBlockJLD.updateData(current_block + "");

        currentDateTime = LocalDateTime.now();
        currentTimeJLD.updateData(currentDateTime.format(formatter));

        // The first entry is a bold heading, and all entries are later joined with <BR> into one
        // HTML body.
        ArrayList<String> times = new ArrayList<>();
        times.add("<b>project future runs</b>");
        int future_block = current_block;

        // offset (minutes) and future_block grow by the same step on each of the nine passes, and
        // the minute step is truncated each time. With an interval of 60, each step adds
        // (int)(60*1.87) = 112 minutes, so the lines run from height+60 at +112 min up to
        // height+540 at +1008 min. With an interval of 1, each step adds only 1 minute, and with 0
        // all lines repeat the current block and time.
        for (int i=0;i<9;i++) {
            // offset in minutes, at roughly 1.87 minutes per block
            offset += (int)((udfBlockOffset * (1.87)));
            future_block = future_block + udfBlockOffset;

            LocalDateTime newDateTime = addMinutesToCurrentDateTime(currentDateTime, offset);
            String time = newDateTime.format(formatter);
            System.out.println("FFS " + time);
            times.add("block " + (future_block) + " ~ " + time);
        }

        String html = String.join("<BR>", times);

        String htmlContent = "<html><head><style>body { word-wrap: break-word; }</style></head><body>" + html + "</body></html>";

        // Replaces the whole document, so any earlier projection list is discarded.
        projections.setText(htmlContent);
        System.out.println(htmlContent);
        projections.repaint();
        projections.setVisible(true);

        acceptScheduleBTN.setVisible(true);
        acceptScheduleBTN.repaint();
    }

    /**
     * Static helper; a negative minute count moves the time backwards.
     */
    public static LocalDateTime addMinutesToCurrentDateTime(LocalDateTime dateTime, int minutes) {
        return dateTime.plusMinutes(minutes);
    }




}
