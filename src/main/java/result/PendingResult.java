/* A raw activity result: its code and its data. */
package result;

import android.content.Intent;

public final class PendingResult {
    public final int resultCode;
    public final Intent data;

    public PendingResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
