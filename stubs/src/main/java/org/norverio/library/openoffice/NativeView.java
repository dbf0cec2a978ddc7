/*
 * Stand-in for the office SDK example class NativeView (a java.awt.Canvas handing its native window
 * to an office frame or to mplayer), written from its callers in this tree (DocumentView,
 * NorverioMPlayer); not the original library, which needs its own JNI library. The native window
 * id comes from JNA instead.
 */
package org.norverio.library.openoffice;

import com.sun.jna.Native;

import java.awt.Canvas;

public class NativeView extends Canvas {

    private static final long serialVersionUID = 1L;

    public NativeView() {
    }

    /**
     * The native window id of this canvas: the HWND on Windows, the X11 window id elsewhere; 0 while
     * the canvas is not displayable (not in a container that is shown), which has no window yet.
     */
    public long getHWND() {
        return isDisplayable() ? Native.getComponentID(this) : 0;
    }
}
