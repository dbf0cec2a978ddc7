package org.norverio.library.jexplose;

import org.norverio.library.jexplose.core.AnimationUpdate;
import org.norverio.library.jexplose.core.ExploseLayout;

/**
 * Strategy for moving frames between their own bounds and a layout; implementations must finish by
 * calling end() on the update object.
 */
public interface AnimationStrategy {
    
    /**
     * Performs explose animation
     * @param layout The layout to controll frame list
     * @param update The object where implementation must call step() and end() method
     */
    void explose(ExploseLayout layout, AnimationUpdate update);
    
    /**
     * Performs implose animation
     * @param layout The layout to controll frame list
     * @param update The object where implementation must call step() and end() method
     */
    void implose(ExploseLayout layout, AnimationUpdate update);
}
