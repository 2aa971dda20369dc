package nordeto.neurons.loaders.politicians;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Name {
	
	 public String first = null;
	 public String middle = null;
	 public String last = null;
	 public String official_full = null;
	 public String suffix = null;
	 public String nickname = null;
	 public String context = ""; //to be populated if prior is parsed with parseOfficalName
	 
	 /**
	  * Sometimes the full name contains stuff in quotes as context; this strips the quoted parts out.
	  * <br><br>
	  * SETS this.context, AND changes  this.official_full
	  * @return the parsed official full
	  */
	 public String parseOfficalName() {
		// Throws NullPointerException if official_full is null.
		String input = official_full;
	    StringBuffer output = new StringBuffer();
	    String context = "";
	    
	    // Each double-quoted span is removed; when there are several, only the last one's text is
	    // kept as context.
	    Pattern pattern = Pattern.compile("\"([^\"]*)\"");
	    Matcher matcher = pattern.matcher(input);
	    while (matcher.find())
	    {
	    	context = matcher.group(1);
	        matcher.appendReplacement(output, "");
	    }
	    matcher.appendTail(output);
	    this.context = context;
	    // With no quotes present, official_full is unchanged and context becomes empty.
	    this.official_full = output.toString();
	    return this.official_full;
	 }
	 /**
	  * Null and empty both count as absent; the hasX checks below follow the same rule.
	  */
	 public Boolean hasMiddle() {
		 if (middle == null) {
			 return false;
		 }
		 if (middle.length() == 0) {
			 return false;
		 }
		 return true;
	 }
	 public Boolean hasFirst() {
		 if (first == null) {
			 return false;
		 }
		 if (first.length() == 0) {
			 return false;
		 }
		 return true;
	 }
	 public Boolean hasLast() {
		 if (last == null) {
			 return false;
		 }
		 if (last.length() == 0) {
			 return false;
		 }
		 return true;
	 }
	 public Boolean hasSuffix() {
		 if (suffix == null) {
			 return false;
		 }
		 if (suffix.length() == 0) {
			 return false;
		 }
		 return true;
	 }
	 public Boolean hasNickname() {
		 if (nickname == null) {
			 return false;
		 }
		 if (nickname.length() == 0) {
			 return false;
		 }
		 return true;
	 }
}
