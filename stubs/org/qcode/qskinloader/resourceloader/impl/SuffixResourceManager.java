// Stand-in for QSkinLoader (not served): only the day-mode skin suffix the app sets; no skin is ever loaded.
package org.qcode.qskinloader.resourceloader.impl;

public class SuffixResourceManager {
    public static String mDayModelSkinSuffix;
}
