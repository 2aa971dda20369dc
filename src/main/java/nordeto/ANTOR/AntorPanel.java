package nordeto.ANTOR;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

// The panel for displaying the grid of AntButtons
public class AntorPanel extends JPanel {
    private final Antor antor;
    private final AntButton[] antGuis;
    private AntorFrame antWindow = null;

    /**
     * One button per ant, in the same order as antor.ants, so a button's index maps back to the
     * list. Columns = w / squareSize, e.g. 640 / 32 = 20. If w is below squareSize both grid
     * counts are 0, and GridLayout throws IllegalArgumentException.
     */
    public AntorPanel(AntorFrame antWindow, Antor antor, int w, int h) {
        this.antWindow = antWindow;
        this.antor = antor;
        ArrayList<AntTrack> ants = this.antor.ants;
        int count = ants.size();
        this.antGuis = new AntButton[count];

        int squareSize = calculateSquareSize(count);
        setLayout(new GridLayout(0, w / squareSize)); // Dynamic columns based on panel width

        for (int i = 0; i < count; i++) {
            AntButton ag = new AntButton(this,  i, squareSize);
            antGuis[i] = ag;
            add(ag);
            updateSquareStatus(ag, ants.get(i));  // Initial status update
        }
    }

    /**
     * More than 100 ants use 16 px squares, otherwise 32 px.
     */
    private int calculateSquareSize(int count) {
        // Smaller squares when there are many ants
        if (count > 100) {
            return 16;
        } else {
            return 32;
        }
    }

    private void updateSquareStatus( AntButton ag, AntTrack ant) {
        AntTrack.AntTrackStatus status = ant.getStatus();
        ag.updateStatusGUI(status,ant.getLastEMsg());
        ag.revalidate();
        ag.repaint();  // Force repaint of the updated square

    }

    public void antGuiClicked(int ant_index, String errorMsg) {
        // ant_index is the button's position in antor.ants.
        antWindow.showAntInfo(antor.ants.get(ant_index));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);



        for (AntButton ag : antGuis) {
            ag.repaint();
        }
    }

    public void updateAntBoxGui(AntTrack at) {
        // An ant whose index is beyond the buttons built at construction is ignored.
        if (at.getIndex() < antGuis.length) {
            antGuis[at.getIndex()].updateStatusGUI(at.getStatus(),at.getLastEMsg());
            repaint();  // This repaints the entire panel


        }

    }
}
