/*
 * Pairs a wallet account with an optional numeric id, display text and icon, and formats them for
 * display. getText combines the text with the id's unsigned form, while toString uses only the raw
 * text plus an "(ours)" marker.
 */
package nordeto.AnneWallet;

import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;

import javax.swing.Icon;

public class NidLabel{
    WalletAccount wa = null;
    public WalletAccount getWA(){
        return wa;
    }
    private Long nid=null;
    private String text=null;
    private Icon icon;
    public Boolean ours=false;
    public Boolean lblOnly=false;
    public NidLabel(WalletAccount wa,Long nid,String text, Icon icon, Boolean ours, Boolean lblOnly){
        this.wa=wa;
        this.nid=nid;
        // Label-only entries may lack an id; any other entry without one only logs a red warning
        // and is still built.
        if (nid==null && !lblOnly) {
            CDEBUG.printf(CDEBUG.RED," warning, text:"+text+" has no nid");
        }
        this.text=text;
        this.icon=icon;
        this.ours=ours;
        this.lblOnly=lblOnly;
    }
    public Long getNid(){
        return nid;
    }
    public String getText(){
        // With empty text the unsigned id alone is shown, or "" if there is no id either.
        if (text==null || text.length()==0){
            if (nid!=null){
                return NidUtils.getUnsignedString(nid);
            }
            else {
                return "";
            }
        }
        if (nid!=null) {
            // The id is appended only when it differs from the text: text "alice" with nid 5 gives
            // "alice(5)", but text "5" with nid 5 gives just "5".
            if (!text.equals(NidUtils.getUnsignedString(nid)))
                return text+"("+NidUtils.getUnsignedString(nid.longValue())+")";
            else {
                return text;
            }
        }
        else{
            return text;
        }
    }
    public Icon getIcon(){
        return icon;
    }

    @Override
    public String toString(){
        if (ours)
            return text+"(ours)";
        else
            return text;
    }

}
