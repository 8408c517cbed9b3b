// Stand-in for Boxing's model.config.BoxingConfig (not served here): the picking mode.
package com.bilibili.boxing.model.config;

public class BoxingConfig {
    public enum Mode {
        SINGLE_IMG
    }

    public BoxingConfig(Mode mode) {
    }
}
