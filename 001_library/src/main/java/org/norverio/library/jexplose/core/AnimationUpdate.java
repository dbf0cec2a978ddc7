/*
 * Callback that animation strategies must drive by calling step() and end().
 */
package org.norverio.library.jexplose.core;

public interface AnimationUpdate {
    
    void step();
    
    void end();
}
