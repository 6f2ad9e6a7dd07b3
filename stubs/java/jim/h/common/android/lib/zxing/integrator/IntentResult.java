// Stand-in for the jim.h zxing library's jim.h.common.android.lib.zxing.integrator.IntentResult: a scan's text and format.
package jim.h.common.android.lib.zxing.integrator;

public final class IntentResult {
    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }
}
