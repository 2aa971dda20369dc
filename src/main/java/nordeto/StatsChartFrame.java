/*
 * Wraps a JFreeChart XY line chart of the given series in a Swing frame, which callers then pack
 * and show.
 */
package nordeto;

import java.awt.Dimension;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeriesCollection;

public class StatsChartFrame extends JFrame {
    public StatsChartFrame(XYSeriesCollection dataset, String title, String xlbl, String ylbl) {

        JFreeChart chart = createChart(dataset, title, xlbl, ylbl);
        ChartPanel chartPanel = new ChartPanel(chart);
        // Preferred size that pack uses to size the frame at 800 by 600 pixels.
        chartPanel.setPreferredSize(new Dimension(800, 600));
        setContentPane(chartPanel);
    }

    public JFreeChart createChart(XYSeriesCollection dataset, String title, String xlbl, String ylbl) {
        // Vertical orientation, with a legend and tooltips and no URL generation.
        JFreeChart chart = ChartFactory.createXYLineChart(
                title,
                xlbl,
                ylbl,
                dataset,
                PlotOrientation.VERTICAL,
                true,
                true,
                false
        );

        return chart;
    }

}
