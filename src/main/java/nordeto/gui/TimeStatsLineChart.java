/*
 * Builds and immediately shows a line chart of peer count against height from a list of TimeStat
 * samples. Its constructor turns each sample into one XY point and tracks the largest peer count
 * to size the Y axis. It then wraps the chart in a ChartPanel and opens that in its own new
 * window.
 */
package nordeto.gui;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class TimeStatsLineChart extends JPanel {

    public TimeStatsLineChart(ArrayList<TimeStat> pts) {
       
        XYSeries series = new XYSeries("Data Points");
        
        // Y should be shown ranged after the related data.
        double maxY = Double.NEGATIVE_INFINITY;
        

        // An empty list leaves maxY at negative infinity, so the range override below is skipped
        // and JFreeChart's automatic range applies.
        for (TimeStat pt : pts) {
            series.add(pt.h, pt.getGG());
            if(pt.getGG()>maxY) {
                 maxY = pt.getGG();
            }
        }
        

        XYSeriesCollection dataset = new XYSeriesCollection(series);
     
        JFreeChart chart = ChartFactory.createXYLineChart(
            "block height and peers",
            "height",
            "gg peers",
            dataset
        );

        // Customize the plot
        XYPlot plot = chart.getXYPlot();
       
        // Only a positive maximum pins the axis to start at zero with 10% headroom; for example, a
        // peak of 50 peers gives a range of 0 to 55.
        if (maxY > 0) {
            plot.getRangeAxis().setRange(0, maxY*1.1);
        }
        
        XYItemRenderer renderer = plot.getRenderer();
 
        // Tooltips show the raw x (height) and y (peer count) of the hovered point.
        renderer.setDefaultToolTipGenerator((dataset1, series1, item) -> 
            "X: " + dataset1.getX(series1, item) + ", Y: " + dataset1.getY(series1, item)
        );

       
        ChartPanel chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new java.awt.Dimension(800, 400));

       
        JFrame frame = new JFrame("Line Chart");
        // Closing this chart window closes only the chart, not the application.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(chartPanel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

}
