// Stand-in for XPopup's com.lxj.xpopup.enums.DragOrientation (not served): the direction a
// position popup may be dragged away in.
package com.lxj.xpopup.enums;

public enum DragOrientation {
    DragToUp, DragToBottom, DragToLeft, DragToRight
}
