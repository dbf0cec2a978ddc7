package org.norverio.guide;

/**
 * Anchor of the user guide: the JavaHelp set org/norverio/guide/NorverioGuide.hs lies beside
 * this class, and AL.norverioGuideStart loads it through this class's class loader.
 */
public class NorverioGuide {
}
