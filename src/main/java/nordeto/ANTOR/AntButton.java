package nordeto.ANTOR;

import nordeto.peer.ANNEColors;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Square grid button for one ant. A click reports its index and the error message stored by the
 * most recent status update to the owning panel.
 */
public class AntButton extends JButton {
    public final int ant_index;
    public  int x;
    public  int y;
    public final int size;
    private String error_msg = null;

    public AntButton(AntorPanel antbox, int ant_index, int size) {
        this.ant_index = ant_index;

        this.size = size;

        // Set up the button properties
        setPreferredSize(new Dimension(size, size));

        setMinimumSize(new Dimension(size,size));
        setMaximumSize(new Dimension(size,size));
        setSize(new Dimension(size,size));

        setToolTipText("ant index " + ant_index);

        setText( ant_index + "");

        setFont(new Font("Monospace", Font.BOLD, 8));

        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                    // error_msg is read when the click happens, so it reflects the last
                    // updateStatusGUI call and is null until the first one.
                    antbox.antGuiClicked(ant_index, error_msg);


            }
        });
    }

    /**
     * Stores the error message for later clicks, then maps each status to a background colour. Any
     * status without a branch falls back to whitesmoke.
     */
    public void updateStatusGUI(AntTrack.AntTrackStatus status, String error_msg) {
        this.error_msg = error_msg;
        if (status.equals(AntTrack.AntTrackStatus.ATS_NOT_STARTED)) {
            setBackground(ANNEColors.COLOR_GRAY);
        }
        else if (status.equals(AntTrack.AntTrackStatus.ATS_PENDING))  {
            setBackground(ANNEColors.COLOR_YELLOW);
        }
        else if (status.equals(AntTrack.AntTrackStatus.ATS_FAILED))  {
            setBackground(ANNEColors.COLOR_RED);
        }
        else if (status.equals(AntTrack.AntTrackStatus.ATS_DONE))  {
            setBackground(ANNEColors.COLOR_GREEN);
        }
        else if (status.equals(AntTrack.AntTrackStatus.ATS_SENT))  {
            setBackground(ANNEColors.COLOR_BLUE);
        }
        else if (status.equals(AntTrack.AntTrackStatus.ATS_PRELOADED))  {
            setBackground(ANNEColors.COLOR_PINK);
        }
        else {
            setBackground(ANNEColors.COLOR_WHITESMOKE);
        }

    }
}
