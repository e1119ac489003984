/*
 * Posted when TtsManager starts a speech engine: if the engine has not answered by then, the
 * attempt counts as failed and the next one starts, up to the manager's limit.
 */
package common;

import app.tts.TtsManager;

public final class InitTimeout implements Runnable {
    public final int kind;
    public final TtsManager owner;

    public InitTimeout(int kind, TtsManager owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.released || owner.ready) {
            return;
        }
        owner.initFailed = true;
        owner.initTts();
    }
}
