// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo (not served): the options of one popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    /** dismiss on the BACK key (null: yes) */
    public Boolean a = Boolean.TRUE;
    /** dismiss on a touch outside the content (null: yes) */
    public Boolean b = Boolean.TRUE;
    /** dark theme */
    public boolean q;
}
