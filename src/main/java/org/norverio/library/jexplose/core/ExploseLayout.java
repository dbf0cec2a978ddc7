package org.norverio.library.jexplose.core;

/**
 * Arrangement of a desktop's internal frames made by a LayoutStrategy and played by an
 * AnimationStrategy (explose: frames to the layout, implose: back to their own bounds).
 */
public class ExploseLayout {
}
