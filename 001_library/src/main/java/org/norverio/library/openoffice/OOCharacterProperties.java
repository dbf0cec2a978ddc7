package org.norverio.library.openoffice;

/**
 * Names of character properties, looked up by string at runtime. Each value must match the
 * property name exactly, because a misspelling is not caught at compile time and only fails when
 * the property is read or set.
 */
public class OOCharacterProperties {

    /**
     * contains the character's Standard font name.
     */
    public static final String CharFontName = "CharFontName";
    /**
     * contains the character's Standard font style-name.
     */
    public static final String CharFontStyleName = "CharFontStyleName";
    /**
     * contains the character's Standard font family.
     */
    public static final String CharFontFamily = "CharFontFamily";
    /**
     * contains the character's Standard font charset.
     */
    public static final String CharFontCharSet = "CharFontCharSet";
    /**
     * contains the character's Standard font pitch.
     */
    public static final String CharFontPitch = "CharFontPitch";
    /**
     * contains the character's font color.
     */
    public static final String CharColor = "CharColor";
    /**
     * contains the character's font height in Standard units.
     */
    public static final String CharHeight = "CharHeight";
    /**
     * contains the character's font underlining style.
     */
    public static final String CharUnderline = "CharUnderline";
    /**
     * contains the character's font weight.
     */
    public static final String CharWeight = "CharWeight";
    /**
     * contains the character's font posture.
     */
    public static final String CharPosture = "CharPosture";
    /**
     * contains the character's font underline color.
     */
    public static final String CharUnderlineColor = "CharUnderlineColor";
    /**
     * specifies whether the character's font underline color has a value.
     */
    public static final String CharUnderlineHasColor = "CharUnderlineHasColor";
}
