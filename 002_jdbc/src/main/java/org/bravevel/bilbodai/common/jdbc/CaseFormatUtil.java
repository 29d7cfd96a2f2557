/*
 * Turns lower camel case identifiers into lower underscore ones, so userName becomes user_name.
 */
package org.bravevel.bilbodai.common.jdbc;

import com.google.common.base.CaseFormat;

public class CaseFormatUtil {

    public static String camelToUnderScore(String camel) {
        return CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, camel);
    }
}
