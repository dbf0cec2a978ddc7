/*
 * Completes both explose and implose at once: each method calls end() on the update, with no
 * step() calls and without touching the layout.
 */
package org.norverio.library.jexplose.animation;

import org.norverio.library.jexplose.AnimationStrategy;
import org.norverio.library.jexplose.core.AnimationUpdate;
import org.norverio.library.jexplose.core.ExploseLayout;

public class NoAnimationStrategy implements AnimationStrategy {

    @Override
    public void explose(ExploseLayout layout, AnimationUpdate update) {
        update.end();
    }

    @Override
    public void implose(ExploseLayout layout, AnimationUpdate update) {
        update.end();
    }
}
