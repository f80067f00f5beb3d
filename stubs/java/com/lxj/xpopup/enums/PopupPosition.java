// Stand-in for XPopup's com.lxj.xpopup.enums.PopupPosition (not served): the side a drawer or
// attached popup opens from.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
