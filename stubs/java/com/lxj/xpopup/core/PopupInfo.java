// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo (not served): the options of one popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    /** dismiss on the BACK key (null: yes) */
    public Boolean a = Boolean.TRUE;
    /** dismiss on a touch outside the content (null: yes) */
    public Boolean b = Boolean.TRUE;
    /** dark theme */
    public boolean q;
    /** the content takes the key focus when shown (a TV remote drives it) */
    public boolean s;
    /** the content's width in px (0: its own) */
    public int i;
    /** the side it opens from (null: the view's own place) */
    public com.lxj.xpopup.enums.PopupPosition j;
}
