// Stand-in for Cloud Storage's StorageMetadata (not served by any registry): in-memory, see README.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

/** Custom key/value metadata stored with a file. */
public class StorageMetadata {

    private final Map<String, String> customMetadata;

    StorageMetadata(Map<String, String> customMetadata) {
        this.customMetadata = customMetadata;
    }

    public String getCustomMetadata(String key) {
        return customMetadata.get(key);
    }

    public static class Builder {
        private final Map<String, String> customMetadata = new HashMap<String, String>();

        public Builder() {
        }

        public Builder setCustomMetadata(String key, String value) {
            customMetadata.put(key, value);
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(new HashMap<String, String>(customMetadata));
        }
    }
}
