/*
 * Root model type whose toString renders the object through ActivityEncoder.encode.
 */
package flipboard.model;

import flipboard.json.ActivityEncoder;

public class ModelBase {
    @Override
    public String toString() {
        return ActivityEncoder.encode(this);
    }
}
