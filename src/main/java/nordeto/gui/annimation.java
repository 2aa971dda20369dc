/*
 * Fades a black overlay panel over a JFrame using Swing timers. Each fade adds a panel to the
 * frame and changes its background alpha by 0.05 every 30 ms. When the fade finishes it stops the
 * timer, removes the panel and runs the optional callback. fadeIn brings the frame to front first
 * and requests focus at the end, while fadeOut sends the frame to the back at the end. The shorter
 * overloads pass the shared static increment and a null callback.
 */
package nordeto.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

public class annimation {


	 public static Float _incIn = 0.03f;
	 public static Float _incOut = 0.03f;
	 
	 public static void fadeIn(JFrame frame) {
	     fadeIn(frame,_incIn,null);
	 }
	 
	    public static void fadeIn(JFrame frame, Runnable onComplete) {
	        fadeIn(frame,_incIn,onComplete);
	    }
	    
	    public static void fadeIn(JFrame frame, Float incr, Runnable onComplete) {
	        JPanel panel = new JPanel();
	        panel.setBackground(new Color(0, 0, 0, 0));
	        frame.add(panel);
	        frame.toFront();
	        // javax.swing.Timer fires on the event dispatch thread, so the listener can change the
	        // panel and frame directly and stop its own timer.
	        Timer timer = new Timer(30, null);
	        timer.addActionListener(new ActionListener() {
	            float opacity = 0;

	            @Override
	            public void actionPerformed(ActionEvent e) {
	                // Opacity starts at 0 and rises by 0.05 each tick, so the fade takes about 20
	                // ticks, roughly 0.6 s, before the else branch ends it.
	                if (opacity < 1) {
	                    opacity += 0.05f;
	                    panel.setBackground(new Color(0, 0, 0, opacity));
	                } else {
	                    timer.stop();
	                    frame.remove(panel);
	                    frame.requestFocus();
	                    if (onComplete != null) {
	                        onComplete.run();
	                    }
	                }
	            }
	        });
	        timer.start();
	    }
	    
	    
	    
	    public static void fadeOut(JFrame frame) {
	        fadeOut(frame,_incOut,null);
	    }
	    
	    public static void fadeOut(JFrame frame, Runnable onComplete) {
	        fadeOut(frame,_incOut,onComplete);
	    }
	    
	    public static void fadeOut(JFrame frame, Float incr, Runnable onComplete) {
	        JPanel panel = new JPanel();
	        // Starts opaque and the counter starts at 1, lowering each tick until it reaches 0;
	        // then the panel is removed and the frame sent back.
	        panel.setBackground(new Color(0, 0, 0, 1));
	        frame.add(panel);

	        Timer timer = new Timer(30, null);
	        timer.addActionListener(new ActionListener() {
	            float opacity = 1;

	            @Override
	            public void actionPerformed(ActionEvent e) {
	                if (opacity > 0) {
	                    opacity -= 0.05f;
	                    // Float subtraction can leave opacity slightly below 0, and Color's float
	                    // constructor rejects alpha outside 0 to 1, so the value is clamped.
	                    panel.setBackground(new Color(0, 0, 0, Math.max(0f, opacity)));
	                } else {
	                    timer.stop();
	                    frame.remove(panel);
	                    frame.toBack();
	                    if (onComplete != null) {
	                        onComplete.run();
	                    }
	                }
	            }
	        });
	        timer.start();
	    }
	
	  
}
