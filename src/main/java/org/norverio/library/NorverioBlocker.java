package org.norverio.library;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Blocks user input to chosen components while a modal-like task runs (printing, a media player,
 * a browser frame opened over its parent). One instance is pushed onto the system event queue;
 * while blocking is enabled, mouse and key events aimed at a restricted component, or anything
 * inside one, are dropped; a window (internal frame) opened inside one, such as the task's player
 * or browser, still gets them. All other events pass unchanged.
 */
public class NorverioBlocker extends EventQueue {

	private static NorverioBlocker instance;

	private Component[] restrictedComponents = new Component[0];
	/**
	 * Volatile: it may be set from any thread and is read on the event dispatch thread.
	 */
	private volatile boolean blockingEnabled = false;

	private NorverioBlocker() {
	}

	/** The one blocker, pushed onto the system event queue on first use. */
	public static synchronized NorverioBlocker Instance() {
		if (instance == null) {
			instance = new NorverioBlocker();
			// Pushing makes this the system queue; events already waiting move over to it.
			// Synchronization keeps it to a single push.
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(instance);
		}
		return instance;
	}

	/** Components whose input is dropped while blocking is enabled; replaces the former list. */
	public synchronized void setRestrictedComponents(Component[] restrictedComponents) {
		// A copy is kept, so later changes to the caller's array have no effect.
		this.restrictedComponents = restrictedComponents == null ? new Component[0] : restrictedComponents.clone();
	}

	public void setBlockingEnabled(boolean blockingEnabled) {
		this.blockingEnabled = blockingEnabled;
	}

	@Override
	protected void dispatchEvent(AWTEvent event) {
		// Only input events with a component source are checked; paint, focus, window and other
		// events always pass.
		if (blockingEnabled && event instanceof InputEvent && event.getSource() instanceof Component
				&& isRestricted(target((InputEvent) event))) {
			// swallowed: a restricted component gets no input
			return;
		}
		super.dispatchEvent(event);
	}

	/**
	 * The component the event will reach: native mouse events come from the window and go on to
	 * the deepest component under the mouse, key events go to the focus owner.
	 */
	private static Component target(InputEvent e) {
		Component source = (Component) e.getSource();
		if (e instanceof MouseEvent && source instanceof Container) {
			MouseEvent me = (MouseEvent) e;
			// The mouse position is relative to the source, so the deepest component under it is
			// the real target; with none the source is used.
			Component deepest = SwingUtilities.getDeepestComponentAt(source, me.getX(), me.getY());
			if (deepest != null) {
				return deepest;
			}
		} else if (e instanceof KeyEvent) {
			// The focus owner now, which can differ from the event source.
			Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (owner != null) {
				return owner;
			}
		}
		return source;
	}

	/** In a restricted component, and not in a window (internal frame) opened inside it. */
	private synchronized boolean isRestricted(Component source) {
		for (Component c : restrictedComponents) {
			Component p = source;
			// The walk stops at c or at the first internal frame; so a frame inside c is free,
			// while c itself counts even when it is an internal frame.
			while (p != null && p != c && !(p instanceof JInternalFrame)) {
				p = p.getParent();
			}
			// Null entries are skipped; otherwise a walk ending at null would match them.
			if (c != null && p == c) {
				return true;
			}
		}
		return false;
	}
}
