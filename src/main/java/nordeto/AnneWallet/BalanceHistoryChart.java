/*
 * Turns a collection of account balance records into a styled JFreeChart line chart of balance
 * against block height, wrapped in a ChartPanel. One pass over the records builds the series and
 * tracks the largest balance and height. Those maxima then fix the axis ranges before the colors,
 * tooltip, legend and title fonts are applied.
 */
package nordeto.AnneWallet;

import nordeto.db.tables.records.AccountBalanceRecord;
import nordeto.peer.ANNEColors;

import java.awt.Font;
import java.util.Collection;

import javax.swing.BorderFactory;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class BalanceHistoryChart
{
	static public ChartPanel makeBalanceHistoryChart(Collection<AccountBalanceRecord> records)
	{
		// Null or empty input yields null rather than an empty chart, so callers must check for
		// null before adding the panel.
		if (records == null || records.size() == 0)
		{
			return null;
		}
		else
		{
			XYSeries series = new XYSeries("Balance Record");
			// Both maxima start at negative infinity so the first record always replaces them; if
			// every value is zero or less, the axes keep their automatic ranges.
			double maxY = Double.NEGATIVE_INFINITY;
			double maxX = Double.NEGATIVE_INFINITY;
			for (AccountBalanceRecord br : records)
			{
				// Integer division by 100 drops the remainder, so a stored balance of 12345 is
				// plotted as 123.
				Long annecoins = br.getBalance() / 100L;
				series.add(br.getHeight(), annecoins);

				if (annecoins > maxY)
				{
					maxY = annecoins;
				}

				int h = br.getHeight();
				if (h > maxX)
				{
					maxX = h;
				}
			}
			XYSeriesCollection dataset = new XYSeriesCollection(series);
			JFreeChart chart = ChartFactory.createXYLineChart("Balance History", "Block#", "Annecoin", dataset);

			chart.setBackgroundPaint(ANNEColors.COLOR_LIGHT_GRAY);

			XYPlot plot = chart.getXYPlot();
			// When its largest value is positive, each axis starts at zero and runs 10% past the largest value seen, so a top balance of
			// 500 gives an upper bound of 550.
			if (maxY > 0d)
			{
				plot.getRangeAxis().setRange(0d, maxY * 1.1d);
			}
			if (maxX > 0d)
			{
				plot.getDomainAxis().setRange(0d, maxX * 1.1d);
			}
			plot.setDomainGridlinePaint(ANNEColors.COLOR_BLACK);
			plot.setRangeGridlinePaint(ANNEColors.COLOR_BLACK);

			plot.setBackgroundPaint(ANNEColors.COLOR_BLACK);
			plot.getRenderer().setSeriesPaint(0, ANNEColors.COLOR_GREEN);

			XYItemRenderer renderer = plot.getRenderer();
			// Each point's tooltip shows its block number and whole-coin balance as stored in the
			// series.
			renderer.setDefaultToolTipGenerator((dataset1, series1, item) -> "X: " + dataset1.getX(series1, item) + ", Y: " + dataset1.getY(series1, item));

			LegendTitle legend = chart.getLegend();
			legend.setBackgroundPaint(ANNEColors.COLOR_LIGHT_GRAY);
			legend.setItemFont(new java.awt.Font("Arial", Font.BOLD, 12));

			TextTitle tt = chart.getTitle();
			tt.setBackgroundPaint(ANNEColors.COLOR_WHITESMOKE);
			tt.setFont(new java.awt.Font("Arial", Font.PLAIN, 14));

			ChartPanel chartPanel = new ChartPanel(chart);
			chartPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
			chartPanel.setBackground(ANNEColors.COLOR_LIGHT_GRAY);

			return chartPanel;
		}
	}

}
