/*
 * Holds a static license check that takes a Context; its body is empty.
 */
package com.prirara.recyclerview;

import android.content.Context;

final class LicenseUtil {

    static void checkLicense(Context context) {
    }

}
