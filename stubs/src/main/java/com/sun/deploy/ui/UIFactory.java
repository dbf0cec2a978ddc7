/*
 * Stand-in for com.sun.deploy.ui.UIFactory of the Java Web Start / Java Plug-in runtime
 * (deploy.jar, removed from Java 11 on), written from its callers in this tree; not the original
 * library.
 */
package com.sun.deploy.ui;

import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.PointerInfo;
import java.awt.Rectangle;

public final class UIFactory {

    private UIFactory() {
    }

    /** Bounds of the screen the mouse is on; the default screen when the pointer is unknown. */
    public static Rectangle getMouseScreenBounds() {
        PointerInfo pi = MouseInfo.getPointerInfo();
        if (pi != null) {
            return pi.getDevice().getDefaultConfiguration().getBounds();
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds();
    }
}
