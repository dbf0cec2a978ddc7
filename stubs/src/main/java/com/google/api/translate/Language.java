/*
 * Stand-in for com.google.api.translate.Language of the old Google AJAX Language API client,
 * written from its callers in this tree; not the original library. That service was shut down;
 * only the list of language codes the callers offer in their combo boxes is kept.
 */
package com.google.api.translate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Language {

    /** Language codes (ISO 639-1, plus zh-CN/zh-TW) the service accepted. */
    public static final List<String> validLanguages = Collections.unmodifiableList(Arrays.asList(
            "sq", "ar", "bg", "ca", "zh-CN", "zh-TW", "hr", "cs", "da", "nl", "en", "et", "tl", "fi",
            "fr", "gl", "de", "el", "iw", "hi", "hu", "id", "it", "ja", "ko", "lv", "lt", "mt", "no",
            "pl", "pt", "ro", "ru", "sr", "sk", "sl", "es", "sv", "th", "tr", "uk", "vi"));

    private Language() {
    }
}
