package com.ixrorio.hsp;

/**
 * HSPTermsViewStyle is an enumerator that sets the viewing style of the Terms page.<br>
 */
public enum HSPTermsViewStyle {
    TERMS_IXRORIO_THIRDPARTY_PUSH,
    TERMS_IXRORIO_PUSH,
    TERMS_THIRDPARTY_PUSH,
    TERMS_PUSH,
    TERMS_IXRORIO_THIRDPARTY,
    TERMS_IXRORIO,
    TERMS_THIRDPARTY,
    TERMS_ONLY,
    PUSH_ONLY,
    TERMS_BI_PUSH,
    TERMS_BI,
    TERMS_IXRORIO_BI_PUSH,
}
