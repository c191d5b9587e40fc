// Stand-in for the vivo union SDK's pay request: the fields the host sets, kept by name.
package com.vivo.unionsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

public class VivoPayInfo {
    final Map<String, String> fields;

    private VivoPayInfo(Map<String, String> fields) {
        this.fields = fields;
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<>();

        private Builder set(String name, String value) {
            fields.put(name, value);
            return this;
        }

        public Builder setAppId(String v) { return set("appId", v); }
        public Builder setProductName(String v) { return set("productName", v); }
        public Builder setProductDes(String v) { return set("productDes", v); }
        public Builder setProductPrice(String v) { return set("productPrice", v); }
        public Builder setVivoSignature(String v) { return set("vivoSignature", v); }
        public Builder setUid(String v) { return set("uid", v); }
        public Builder setExtInfo(String v) { return set("extInfo", v); }
        public Builder setTransNo(String v) { return set("transNo", v); }

        public VivoPayInfo build() {
            return new VivoPayInfo(fields);
        }
    }
}
