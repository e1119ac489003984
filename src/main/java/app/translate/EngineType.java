/*
 * Names the two translation engines, each with a numeric value (0 or 1) and a description string
 * resource.
 */
package app.translate;

import com.melteto.deeptrans.R;

public enum EngineType {
    LOCAL(0, R.string.engine_local_desc),
    LLM(1, R.string.engine_llm_desc);

    public final int descriptionRes;
    public final int value;

    EngineType(int value, int descriptionRes) {
        this.value = value;
        this.descriptionRes = descriptionRes;
    }
}
