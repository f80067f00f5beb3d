/*
 * Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan.autosize), which is not served:
 * holds the design width read from the manifest's meta-data "design_width_in_dp".
 */
package me.jessyan.autosize;

public final class AutoSizeConfig {

    static Integer designWidthInDp;

    private AutoSizeConfig() {
    }
}
