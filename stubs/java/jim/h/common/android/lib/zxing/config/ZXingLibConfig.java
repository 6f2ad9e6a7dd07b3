// Stand-in for the jim.h zxing library's jim.h.common.android.lib.zxing.config.ZXingLibConfig: the defaults.
package jim.h.common.android.lib.zxing.config;

public class ZXingLibConfig {
}
