/*
 * Maps a form type name to an informational popup shown on the given frame through
 * JAVAGUIUTILS.info. Seven known names share one message, and any other name gets a different one.
 * Each message title includes the type name.
 */
package nordeto.gui;

import java.util.function.Consumer;

import javax.swing.JFrame;

public class JRELONMAKER {

   public static void popupJframeForm(JFrame jframe,String formType,RelonDataEntry relon,Consumer<RelonJPanel> callback) {
      System.out.println("make for by formType: " + formType);
      // Comparing from the literal side means a null formType matches none of the names and
      // reaches the final branch without throwing.
      if ("blob".equals(formType)) {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "HAVE TO BUILD THIS.");
      } else if ("string".equals(formType)) {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "HAVE TO BUILD THIS.");
      }else if ("date".equals(formType)) {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "HAVE TO BUILD THIS.");
      }else if ("neuron_list".equals(formType)) {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "HAVE TO BUILD THIS.");
      }else if ("neuron_dd".equals(formType)) {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "HAVE TO BUILD THIS.");
      }else if ("location".equals(formType)) {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "HAVE TO BUILD THIS.");
      }else if ("identity".equals(formType)) {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "HAVE TO BUILD THIS.");
      }else {
         JAVAGUIUTILS.info(jframe, "TODO form for " + formType, "UNHANDLED FORM TYPE.");
      }
   }
}
